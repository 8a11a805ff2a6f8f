package com.adventnet.snmp.snmp2.agent;

import com.adventnet.utilities.common.AgentException;
import com.adventnet.utils.agent.TableEntry;

/**
 * A row of the community ACL table: the community, its access (AclEntry.NO_ACCESS to
 * AclEntry.READ_WRITE), the managers allowed to use it as a ';'-separated list ("0:0:0:0" for
 * any manager) and the row status (1 active).
 */
public interface AclEntryInterface extends TableEntry {

	/**
	 * One of the AclEntry constants, 0 to 3.
	 */
	Integer getAclAccess();

	String getAclCommunity() throws AgentException;

	String getAclManagers() throws AgentException;

	Integer getAclStatus();

	void setAclAccess(Integer access);

	void setAclCommunity(String community);

	void setAclManagers(String managers);

	void setAclStatus(Integer status);

	/**
	 * For the community "ab" the instance OID is 2.97.98: the length, then the character codes.
	 */
	void setInstanceOID(int[] instanceOID);
}
