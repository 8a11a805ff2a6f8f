package com.adventnet.snmp.snmp2.agent;

import com.adventnet.snmp.snmp2.SnmpVarBind;

/**
 * A varbind of the request with the tree cell that serves it and its index in the whole PDU.
 */
public class VarBindAndGlobalIndex
{
	public SnmpVarBind varbind;
	public AgentNode node;
	/**
	 * The position of the varbind in the whole PDU, unlike the per-listener index of
	 * VarBindAndFailure.
	 */
	public int globalIndex;

	public VarBindAndGlobalIndex(SnmpVarBind varbind, AgentNode node, int globalIndex)
	{
		this.varbind = varbind;
		this.node = node;
		this.globalIndex = globalIndex;
	}
}
