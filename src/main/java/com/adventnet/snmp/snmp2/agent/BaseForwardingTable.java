package com.adventnet.snmp.snmp2.agent;

import java.util.Vector;

/**
 * Rows of a trap forwarding table kept in memory; <code>ForwardingTable</code> and
 * <code>V3ForwardingTable</code> also keep them in a file.
 */
public class BaseForwardingTable
{
	protected Vector tableVector = new Vector();
	protected boolean modified = false;

	public Vector getTableVector()
	{
		return tableVector;
	}

	/**
	 * Marks the rows as changed since they were last stored.
	 */
	public void setModified(boolean modified)
	{
		this.modified = modified;
	}

	public void setTableVector(Vector tableVector)
	{
		this.tableVector = tableVector;
	}
}
