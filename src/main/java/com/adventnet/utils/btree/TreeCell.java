package com.adventnet.utils.btree;

import com.adventnet.snmp.snmp2.agent.AgentUtil;

import java.util.Vector;

/**
 * A cell of an OID tree: one sub-identifier, its parent and its children, kept in ascending
 * order. The key of a cell is the whole OID from the root down to it, so walking the cells in
 * order (getNextCell) visits the OIDs in ascending order.
 */
public class TreeCell
{
	private TreeCell parent = null;
	private int subId = -1;
	private int[] key = new int[0];
	private Vector children = new Vector();

	/**
	 * Creates the root cell, whose key is the empty OID.
	 */
	public TreeCell()
	{
	}

	/**
	 * Creates the cell for <code>subId</code> under <code>parent</code>, among its children in
	 * ascending order.
	 */
	public TreeCell(TreeCell parent, int subId)
	{
		this.parent = parent;
		this.subId = subId;
		// Example: parent key {1, 3, 6} and subId 1 give key {1, 3, 6, 1}.
		key = new int[parent.key.length + 1];
		System.arraycopy(parent.key, 0, key, 0, parent.key.length);
		key[parent.key.length] = subId;
		int i = 0;
		// Stops at the first sibling not below subId, which keeps children ascending; a second
		// cell with an equal subId goes before the first, and getChild then returns the new one.
		while(i < parent.children.size() && ((TreeCell)parent.children.elementAt(i)).subId < subId)
			i++;
		parent.children.insertElementAt(this, i);
	}

	/**
	 * @return the child cell for subId, or null
	 */
	public TreeCell getChild(int subId)
	{
		for(int i = 0; i < children.size(); i++)
		{
			TreeCell c = (TreeCell)children.elementAt(i);
			if(c.subId == subId)
				return c;
		}
		return null;
	}

	/**
	 * @return the children of this cell, in ascending order
	 */
	public Vector getChildren()
	{
		// The live Vector, not a copy: changing it changes the tree and its walk order.
		return children;
	}

	/**
	 * @return the OID of this cell as int[]
	 */
	public Object getKey()
	{
		return key;
	}

	/**
	 * Returns the first leaf, from this cell on in OID order, that holds <code>oid</code> in its
	 * subtree or comes after it; null when there is none.
	 */
	public TreeCell getNearestLeafCell(int[] oid)
	{
		TreeCell c = this;
		while(c != null)
		{
			// Inner cells are passed over even when they match, so only leaves are returned.
			if(c.isLeaf() && (AgentUtil.isInSubTree(c.key, oid) || AgentUtil.compareTo(c.key, oid) > 0))
				return c;
			c = c.getNextCell();
		}
		return null;
	}

	/**
	 * @return the cell that follows this one in OID order: its first child, else the next sibling
	 * of this cell or of the nearest parent that has one; null after the last cell
	 */
	public TreeCell getNextCell()
	{
		if(!children.isEmpty())
			return (TreeCell)children.firstElement();
		TreeCell c = this;
		while(c.parent != null)
		{
			// indexOf matches by identity here, since TreeCell does not override equals; each
			// level costs a scan of the siblings.
			int i = c.parent.children.indexOf(c);
			if(i + 1 < c.parent.children.size())
				return (TreeCell)c.parent.children.elementAt(i + 1);
			c = c.parent;
		}
		return null;
	}

	/**
	 * @return the first leaf after this cell in OID order, or null
	 */
	public TreeCell getNextLeafCell()
	{
		TreeCell c = getNextCell();
		while(c != null && !c.isLeaf())
			c = c.getNextCell();
		return c;
	}

	public TreeCell getParent()
	{
		return parent;
	}

	public int getSubId()
	{
		return subId;
	}

	public boolean isLeaf()
	{
		return children.isEmpty();
	}

	/**
	 * Takes this cell, with its subtree, out of its parent.
	 */
	public void remove()
	{
		// The root has no parent, so this does nothing for it; a removed cell keeps its parent
		// field and key.
		if(parent != null)
			parent.children.removeElement(this);
	}
}
