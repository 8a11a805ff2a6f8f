package com.adventnet.snmp.snmp2.agent;

import com.adventnet.snmp.snmp2.SnmpGroup;

/**
 * The agent as seen by the snmp group handler (SnmpRequestHandler): it gives the SnmpGroup of the
 * agent's session, where the counters are kept.
 */
public class AgentSnmpGroup
{
	BaseSnmpAgent agent = null;

	/**
	 * @param agent the agent whose snmp group is served
	 */
	public AgentSnmpGroup(BaseSnmpAgent agent)
	{
		this.agent = agent;
	}

	/**
	 * @return the SnmpGroup of the agent's session, or null before the session is opened
	 */
	SnmpGroup getSnmpGroup()
	{
		// Read on each call rather than kept, so a session opened after construction is still
		// found.
		return agent.getSnmpGroup();
	}
}
