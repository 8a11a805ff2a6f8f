package com.adventnet.snmp.snmp2.agent;

import com.adventnet.utils.btree.TreeCell;

/**
 * A cell of the agent's registration tree. The cell of a registered OID holds the
 * VarBindRequestListenerHolder of that subtree; the cells under it are the registered sub-ids
 * (the columns or scalars that the handler serves).
 */
public class AgentNode extends TreeCell
{
	/**
	 * Null for cells that only lie on the path to a registered OID. AgentTree.removeCell takes out
	 * only such cells, and only when they have no children.
	 */
	VarBindRequestListenerHolder holder = null;
	boolean proxy = false;

	/**
	 * Creates the root of the tree.
	 */
	AgentNode()
	{
	}

	AgentNode(AgentNode parent, int subId)
	{
		// AgentTree.addCell relies on this constructor to link the new cell under parent.
		super(parent, subId);
	}

	/**
	 * @return true when the subtree of this cell is registered by a proxy (SnmpProxy) rather than
	 * a local handler
	 */
	public boolean isProxy()
	{
		return proxy;
	}
}
