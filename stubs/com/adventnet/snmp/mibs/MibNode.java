// Stand-in for the outside MIB library: one node of the MIB tree built from the loaded MIB files.
package com.adventnet.snmp.mibs;

import java.util.Vector;

/**
 * A node of the MIB tree. Leaves (scalars and table columns) have a syntax; the other nodes
 * (OBJECT IDENTIFIER assignments, tables and table entries) have none.
 */
public class MibNode
{
    String label;

    int subid;

    int[] oid;

    MibNode parent;

    Vector childList = new Vector();

    LeafSyntax syntax = null;

    int access = 0;

    boolean table = false;

    Vector indexNames = null;

    MibNode(MibNode parent, int subid, String label)
    {
        this.parent = parent;
        this.subid = subid;
        this.label = label;
        if (parent == null)
        {
            oid = new int[0];
            return;
        }
        oid = new int[parent.oid.length + 1];
        System.arraycopy(parent.oid, 0, oid, 0, parent.oid.length);
        oid[parent.oid.length] = subid;
        // children are kept in the order of their sub-identifiers
        int i = 0;
        while (i < parent.childList.size() && ((MibNode) parent.childList.elementAt(i)).subid < subid)
        {
            i++;
        }
        parent.childList.insertElementAt(this, i);
    }

    MibNode getChild(int subid)
    {
        for (int i = 0; i < childList.size(); i++)
        {
            MibNode child = (MibNode) childList.elementAt(i);
            if (child.subid == subid)
            {
                return child;
            }
        }
        return null;
    }

    /**
     * 43690 read-only, 43706 read-write or read-create, 0 not-accessible.
     */
    public int getAccess()
    {
        return access;
    }

    public Vector getChildList()
    {
        return childList;
    }

    /**
     * The index nodes of the table entry this node is, or whose column it is; null elsewhere.
     */
    public Object getIndexes(MibOperations mibOps)
    {
        MibNode entry = isTableEntry() ? this : (isTableColumn() ? parent : null);
        if (entry == null || entry.indexNames == null)
        {
            return null;
        }
        Vector indexes = new Vector();
        for (int i = 0; i < entry.indexNames.size(); i++)
        {
            MibNode index = mibOps.getMibNode((String) entry.indexNames.elementAt(i));
            if (index != null)
            {
                indexes.addElement(index);
            }
        }
        return indexes;
    }

    /**
     * The names in the INDEX clause of a table entry; null for other nodes.
     */
    public Vector getIndexNames()
    {
        return indexNames;
    }

    public String getLabel()
    {
        return label;
    }

    /**
     * The next node with a syntax after this one in the order of the tree, or null at its end.
     */
    public MibNode getNextLeafNode()
    {
        MibNode node = this;
        while (true)
        {
            if (node.childList.size() > 0)
            {
                node = (MibNode) node.childList.firstElement();
            }
            else
            {
                while (node.parent != null
                        && node.parent.childList.lastElement() == node)
                {
                    node = node.parent;
                }
                if (node.parent == null)
                {
                    return null;
                }
                node = (MibNode) node.parent.childList.elementAt(node.parent.childList.indexOf(node) + 1);
            }
            if (node.syntax != null)
            {
                return node;
            }
        }
    }

    public int[] getOID()
    {
        return oid;
    }

    public MibNode getParent()
    {
        return parent;
    }

    public int getSubid()
    {
        return subid;
    }

    public LeafSyntax getSyntax()
    {
        return syntax;
    }

    public boolean isScalar()
    {
        return syntax != null && !isTableColumn();
    }

    public boolean isTable()
    {
        return table;
    }

    public boolean isTableColumn()
    {
        return parent != null && parent.isTableEntry();
    }

    public boolean isTableEntry()
    {
        return parent != null && parent.table;
    }
}
