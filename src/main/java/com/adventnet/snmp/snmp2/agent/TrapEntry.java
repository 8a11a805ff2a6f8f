package com.adventnet.snmp.snmp2.agent;

import com.adventnet.utilities.common.AgentException;
import com.adventnet.utils.agent.RowStatusHandlerInterface;
import com.adventnet.utils.agent.utils;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * A row of the trap filter table (TrapTableRequestHandler): the agent whose traps are let
 * through, by address type, host, trap port and community, and the row status.
 * The instance is the address type, the host length, the host sub-ids and the port.
 */
public class TrapEntry extends BaseTableEntry implements RowStatusHandlerInterface
{
	/**
	 * Address type 1 unless set otherwise.
	 */
	Integer agentHostType = new Integer(1);
	public String agentHost = null;
	/**
	 * 162 is the standard SNMP trap port.
	 */
	int agentTrapPortNumber = 162;
	public String agentCommunity = null;
	public Integer agentStatus = null;
	private int count = 0;

	/** Builds the instance OID from the address type, host and port. */
	public void computeInstanceOID()
	{
		// With type 1, a host of four sub-ids h1 to h4 and port 162, the instance is
		// 1.4.h1.h2.h3.h4.162.
		int[] host = utils.stringToIntArray(agentHost);
		int[] typeAndLength = new int[] { getAgentHostType().intValue(), host.length };
		setInstanceOID(utils.addIntArrays(utils.addIntArrays(typeAndLength, host), new int[] { agentTrapPortNumber }));
	}

	public String getAgentCommunity()
	{
		return agentCommunity;
	}

	public String getAgentHost()
	{
		return agentHost;
	}

	/** The address type, 1 (IPv4) when none was given. */
	public Integer getAgentHostType()
	{
		return agentHostType;
	}

	public Integer getAgentStatus()
	{
		return agentStatus;
	}

	public int getAgentTrapPortNumber()
	{
		return agentTrapPortNumber;
	}

	public int getCount()
	{
		return count;
	}

	/** The row reports its failures against the first varbind. */
	public int getIndex()
	{
		return 0;
	}

	public void setAgentCommunity(String community)
	{
		agentCommunity = community;
	}

	public void setAgentHost(String host)
	{
		agentHost = host;
	}

	public void setAgentHostType(Integer type)
	{
		agentHostType = type;
	}

	public void setAgentStatus(Integer status)
	{
		agentStatus = status;
	}

	public void setAgentTrapPortNumber(int port)
	{
		agentTrapPortNumber = port;
	}

	/**
	 * Applies the column values gathered from a SET, keyed by column number
	 * (TrapTableRequestHandler.AGENTCOMMUNITY, AGENTSTATUS).
	 */
	public void setAttributes(Hashtable newCols, Vector colVect)
	{
		// Only community and status are taken; host, type and port make the index and are not
		// changed by a SET.
		for (Enumeration e = newCols.keys(); e.hasMoreElements();)
		{
			Integer col = (Integer) e.nextElement();
			if (col.intValue() == TrapTableRequestHandler.AGENTCOMMUNITY)
				agentCommunity = (String) newCols.get(col);
			else if (col.intValue() == TrapTableRequestHandler.AGENTSTATUS)
				agentStatus = (Integer) newCols.get(col);
		}
	}

	public void setrowStatus(Integer status) throws AgentException
	{
		// Writes the same field as setAgentStatus.
		agentStatus = status;
	}

	public void setCount(int count)
	{
		this.count = count;
	}
}
