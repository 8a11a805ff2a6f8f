package com.adventnet.snmp.snmp2.agent;

/**
 * The v1/v2c trap forwarding table as the trap service reads it: one row per manager.
 */
public interface TrapForwardingTableInterface
{
	/** Returns the row at the index, or null. */
	public ForwardingEntry getForwardingEntry(int index);

	/** Returns the number of rows. */
	public int getNumRows();

	/** Returns the manager host of the row, or null. */
	public String getV1v2ManagerHost(int index);

	/** Returns the manager port of the row, or -1. */
	public int getV1v2ManagerPort(int index);

	/** Returns the RowStatus of the row, or -1. */
	public int getV1v2ManagerStatus(int index);
}
