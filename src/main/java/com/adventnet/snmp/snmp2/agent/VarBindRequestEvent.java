package com.adventnet.snmp.snmp2.agent;

import com.adventnet.snmp.snmp2.SnmpPDU;

import java.util.EventObject;
import java.util.Vector;

/**
 * The event handed to a VarBindRequestListener: the request PDU, the varbinds of the request that
 * fall in the listener's subtree, with their tree cells and their indexes in the PDU, and the list
 * of the varbinds that failed (VarBindAndFailure, indexed within varbindList).
 */
public class VarBindRequestEvent extends EventObject
{
	public SnmpPDU pdu;
	public VarBindRequestListenerHolder holder;
	public AgentNode registeredNode;
	/** the varbinds (SnmpVarBind) for this listener */
	public Vector varbindList;
	/** the index (Integer) of each varbind in the PDU */
	public Vector globalIndexList;
	/** the tree cell (AgentNode) of each varbind */
	public Vector leafNodes;
	public Vector originalOIDList;
	public String agentAddress;

	/**
	 * Null until setFailedList is called. A listener that never calls it leaves getFailedList
	 * returning null.
	 */
	private Vector failedList = null;
	private boolean rollback = false;
	private boolean removeEntry = false;

	public VarBindRequestEvent(PduRequestHandler source, SnmpPDU pdu)
	{
		// The pdu must not be null, since every getter below reads from it.
		super(source);
		this.pdu = pdu;
	}

	public String getCommunity()
	{
		// Read from the PDU on each call. Nothing is cached here.
		return pdu.getCommunity();
	}

	public byte[] getData()
	{
		return pdu.getData();
	}

	public Vector getFailedList()
	{
		return failedList;
	}

	public SnmpPDU getSnmpPDU()
	{
		return pdu;
	}

	public Vector getVarBindList()
	{
		return varbindList;
	}

	/**
	 * @return the version of the request: 0 v1, 1 v2c, 3 v3
	 */
	public int getVersion()
	{
		return pdu.getVersion();
	}

	/**
	 * @return true when the listener is to remove the entry it created, during a rollback
	 */
	public boolean isRemoveEntry()
	{
		return removeEntry;
	}

	/**
	 * @return true while old values are read before a SET and while a failed SET is undone
	 */
	public boolean isRollback()
	{
		return rollback;
	}

	/** Nothing here reads the agent version. */
	public void setAgentVersion(String agentVersion)
	{
	}

	public void setFailedList(Vector failedList)
	{
		// The list is stored as given. It replaces any earlier list rather than adding to it.
		this.failedList = failedList;
	}

	/** Nothing here reads the holder key. */
	public void setHolderKey(int[] holderKey)
	{
	}

	public void setRemoveEntry(boolean removeEntry)
	{
		this.removeEntry = removeEntry;
	}

	public void setRollback(boolean rollback)
	{
		// The dispatcher sets this. It is true while old values are read before a SET and while a
		// failed SET is undone.
		this.rollback = rollback;
	}
}
