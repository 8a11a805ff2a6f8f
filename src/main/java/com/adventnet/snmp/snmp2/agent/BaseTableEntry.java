package com.adventnet.snmp.snmp2.agent;

import com.adventnet.utils.agent.TableEntry;

/**
 * Superclass of the rows of the agent's tables: the instance OID of the row and the agent that
 * the row belongs to.
 */
public class BaseTableEntry implements TableEntry
{
	/**
	 * Null for a row never given an agent with setAgentRef.
	 */
	protected SnmpAgent agentName = null;
	/**
	 * Null until set. For an AclEntry it is the community's length followed by its characters.
	 */
	private int[] instanceOID = null;

	public int[] getInstanceOID()
	{
		return instanceOID;
	}

	public void setAgentRef(SnmpAgent agentName)
	{
		this.agentName = agentName;
	}

	public void setInstanceOID(int[] instanceOID)
	{
		this.instanceOID = instanceOID;
	}
}
