package com.adventnet.snmp.snmp2.agent;

import com.adventnet.utils.btree.TreeCell;

/**
 * The registration tree of the dispatcher: one AgentNode per sub-identifier of every registered
 * OID. OIDs are given as int[].
 */
public class AgentTree
{
	/**
	 * The root has no sub-id, and removeCell never takes it out.
	 */
	AgentNode root = new AgentNode();

	/**
	 * Returns the cell of <code>oid</code>, creating the missing cells on its path.
	 */
	AgentNode addCell(int[] oid)
	{
		AgentNode c = root;
		for(int i = 0; i < oid.length; i++)
		{
			// Existing cells are reused. Adding 1.3.6 to a tree holding 1.3 creates only the cell
			// for 6.
			AgentNode n = (AgentNode)c.getChild(oid[i]);
			if(n == null)
				n = new AgentNode(c, oid[i]);
			c = n;
		}
		return c;
	}

	/**
	 * Takes out <code>cell</code> and then each parent left with neither children nor a holder.
	 */
	void removeCell(AgentNode cell)
	{
		while(cell != root && cell.isLeaf() && cell.holder == null)
		{
			AgentNode parent = (AgentNode)cell.getParent();
			cell.remove();
			cell = parent;
		}
	}

	/**
	 * @return the cell of exactly this OID, or null
	 */
	public TreeCell getCell(Object oid)
	{
		return getCell(oid, true);
	}

	/**
	 * @param oid the OID as int[]
	 * @param exact true for the cell of exactly this OID (or null), false for the deepest cell on
	 * its path (the root when no cell matches)
	 */
	public TreeCell getCell(Object oid, boolean exact)
	{
		int[] o = (int[])oid;
		AgentNode c = root;
		for(int i = 0; i < o.length; i++)
		{
			AgentNode n = (AgentNode)c.getChild(o[i]);
			if(n == null)
				return exact ? null : c;
			c = n;
		}
		return c;
	}

	/**
	 * @return the first leaf that holds <code>oid</code> in its subtree or comes after it, or null
	 */
	AgentNode getLeafCell(int[] oid)
	{
		// A root without children would be its own nearest leaf, so null is returned instead.
		if(root.isLeaf())
			return null;
		return (AgentNode)root.getNearestLeafCell(oid);
	}

	/**
	 * @return the first cell with a holder whose OID comes after <code>oid</code>, or null
	 */
	public TreeCell getNextRegisteredCell(Object oid)
	{
		// Walks every cell in order from the root, so the cost grows with the tree. A holder at
		// exactly oid is skipped, because the comparison must be greater than 0.
		for(AgentNode c = root; c != null; c = (AgentNode)c.getNextCell())
		{
			if(c.holder != null && AgentUtil.compareTo((int[])c.getKey(), (int[])oid) > 0)
				return c;
		}
		return null;
	}

	/**
	 * @return the holder that serves <code>node</code>, else the first holder after it; null when
	 * there is none
	 */
	public VarBindRequestListenerHolder getNextVarBindRequestListenerHolder(AgentNode node)
	{
		if(node == null)
			return null;
		// The holder of the node or of a cell above it comes before any holder further on.
		VarBindRequestListenerHolder h = getVarBindRequestListenerHolder(node);
		if(h != null)
			return h;
		for(AgentNode c = (AgentNode)node.getNextCell(); c != null; c = (AgentNode)c.getNextCell())
		{
			if(c.holder != null)
				return c.holder;
		}
		return null;
	}

	/**
	 * @return the cell just before the cell of <code>oid</code> (see getCell) in OID order, or null
	 */
	public TreeCell getPreviousCell(Object oid, boolean exact)
	{
		TreeCell cell = getCell(oid, exact);
		TreeCell prev = null;
		// When cell is null the loop runs to the end; when cell is the root, prev stays null.
		for(TreeCell c = root; c != null && c != cell; c = c.getNextCell())
			prev = c;
		return cell == null ? null : prev;
	}

	/**
	 * @return the holder registered at <code>node</code> or at the nearest cell above it, or null
	 */
	public VarBindRequestListenerHolder getVarBindRequestListenerHolder(AgentNode node)
	{
		// The nearest holder wins, so a handler registered deeper serves its subtree instead of
		// one above.
		for(AgentNode c = node; c != null; c = (AgentNode)c.getParent())
		{
			if(c.holder != null)
				return c.holder;
		}
		return null;
	}
}
