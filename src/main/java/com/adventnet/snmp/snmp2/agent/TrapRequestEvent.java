package com.adventnet.snmp.snmp2.agent;

import java.util.EventObject;
import java.util.Vector;

/**
 * Describes one trap to be sent by a <code>TrapRequestListener</code>: its varbinds, enterprise
 * OID, trap index, time stamp and where the managers come from. Values left unset (null, 0) are
 * taken from the trap service.
 */
public class TrapRequestEvent extends EventObject
{
	/**
	 * The Vector is kept as given, so later changes by the caller show in the trap.
	 */
	Vector varBinds = null;
	int sourceForTrapInfo = 0;
	String enterpriseOID = null;
	int trapIndex = 0;
	/**
	 * 0 means the trap service supplies the time stamp.
	 */
	long timeTicks = 0;
	String agentAddress = null;
	/**
	 * No setter here, so only subclasses or this package can mark a trap for a master agent.
	 */
	protected boolean subAgent = false;

	/**
	 * @param source the object that raises the trap
	 */
	public TrapRequestEvent(Object source)
	{
		super(source);
	}

	/**
	 * @param source the object that raises the trap
	 * @param varBinds the varbinds of the trap
	 * @param sourceForTrapInfo 0 for the service's own manager, 1 for the managers of the forwarding table
	 * @param enterpriseOID the enterprise OID
	 * @param trapIndex the generic or specific trap number
	 */
	public TrapRequestEvent(Object source, Vector varBinds, int sourceForTrapInfo, String enterpriseOID, int trapIndex)
	{
		// Time stamp and agent address stay unset and are left to the trap service.
		super(source);
		this.varBinds = varBinds;
		this.sourceForTrapInfo = sourceForTrapInfo;
		this.enterpriseOID = enterpriseOID;
		this.trapIndex = trapIndex;
	}

	public String getAgentAddress()
	{
		return agentAddress;
	}

	public String getEnterpriseOID()
	{
		return enterpriseOID;
	}

	public int getSourceForTrapInfo()
	{
		return sourceForTrapInfo;
	}

	/**
	 * Returns true when the trap is to be handed to a master agent instead of being sent.
	 */
	public boolean getSubAgent()
	{
		return subAgent;
	}

	public long getTimeTicks()
	{
		return timeTicks;
	}

	public int getTrapIndex()
	{
		return trapIndex;
	}

	public Vector getVarBinds()
	{
		return varBinds;
	}

	public void setAgentAddress(String agentAddress)
	{
		this.agentAddress = agentAddress;
	}

	public void setSourceForTrapInfo(int source)
	{
		sourceForTrapInfo = source;
	}

	public void setTimeTicks(long timeTicks)
	{
		this.timeTicks = timeTicks;
	}
}
