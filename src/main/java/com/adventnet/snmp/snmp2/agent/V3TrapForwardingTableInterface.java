package com.adventnet.snmp.snmp2.agent;

/**
 * The v3 trap forwarding table as the trap service reads it: one row per manager with the
 * user, context and security level the trap is sent with.
 */
public interface V3TrapForwardingTableInterface
{
	/** Returns the manager host of the row, or null. */
	public String getManagerHost(int index);

	/** Returns the manager port of the row, or -1. */
	public int getManagerPort(int index);

	/** Returns the RowStatus of the row, or -1. */
	public int getRowStatus(int index);

	/** Returns the row at the index, or null. */
	public V3ForwardingEntry getV3ForwardingEntry(int index);

	/**
	 * Returns the context name of the row, or null when there is no row.
	 */
	public String getV3ManagerUserContextName(int index);

	/**
	 * Returns the user name of the row, or null when there is no row.
	 */
	public String getV3ManagerUserName(int index);

	/**
	 * Returns the security model, or -1 when there is no row or the model is unset.
	 */
	public int getV3ManagerUserSecModel(int index);

	/** Returns the msgFlags security level (0 noAuthNoPriv, 1 authNoPriv, 3 authPriv). */
	public int getV3SecurityLevel(int index);
}
