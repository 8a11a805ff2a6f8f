package com.adventnet.utils.agent;

import com.adventnet.utilities.common.AgentException;

/**
 * A table row whose RowStatus column is handled by the generic row status code of
 * AgentUtil.validateAndSetRowStatus.
 */
public interface RowStatusHandlerInterface extends TableEntry {

	/**
	 * @param count the position of the row, as given by the table handler
	 */
	void setCount(int count);

	/**
	 * The index sub-ids only; the OIDs of the row's columns end with them.
	 */
	void setInstanceOID(int[] instanceOID);

	void setrowStatus(Integer rowStatus) throws AgentException;
}
