package com.adventnet.utils.agent;

import java.util.Vector;

/**
 * Keeps the rows of an AgentTableModel in place of the model's own vector, once added to it
 * with addTableModelListener.
 */
public interface TableModelListener
{
	void addRow(TableEntry entry) throws Exception;

	void deleteRow(int[] instance) throws Exception;

	/**
	 * @return the row of exactly this instance, or null
	 */
	TableEntry get(int[] instance);

	TableEntry getFirstEntry();

	/**
	 * @return the first row whose instance comes after this one, or null
	 */
	TableEntry getNext(int[] instance);

	Vector getTableElements();

	/**
	 * Replaces all the rows at once.
	 */
	void setTableElements(Vector elements);
}
