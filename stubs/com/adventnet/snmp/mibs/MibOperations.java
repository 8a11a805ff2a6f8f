// Stand-in for the outside MIB library: the MIB tree of the loaded modules, with lookups by OID and by name.
package com.adventnet.snmp.mibs;

import com.adventnet.snmp.snmp2.SnmpOID;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Holds the tree of the loaded MIB modules. The SMI nodes from iso down to enterprises are known
 * from the start; a definition whose parent is not known yet waits until a later module brings it.
 */
public class MibOperations
{
    private static final String SMI = "SMI DEFINITIONS ::= BEGIN"
            + " org OBJECT IDENTIFIER ::= { iso 3 } dod OBJECT IDENTIFIER ::= { org 6 }"
            + " internet OBJECT IDENTIFIER ::= { dod 1 } mgmt OBJECT IDENTIFIER ::= { internet 2 }"
            + " mib-2 OBJECT IDENTIFIER ::= { mgmt 1 } experimental OBJECT IDENTIFIER ::= { internet 3 }"
            + " private OBJECT IDENTIFIER ::= { internet 4 } enterprises OBJECT IDENTIFIER ::= { private 1 }"
            + " END";

    /** base syntaxes and common textual conventions -> ASN.1 tag */
    private static final Hashtable BASE_TYPES = new Hashtable();

    static
    {
        String[] names = { "INTEGER", "Integer32", "RowStatus", "TruthValue", "StorageType",
                "TestAndIncr", "InterfaceIndex", "TimeInterval", "OCTET STRING", "DisplayString",
                "PhysAddress", "MacAddress", "DateAndTime", "SnmpAdminString", "OwnerString", "BITS",
                "OBJECT IDENTIFIER", "AutonomousType", "RowPointer", "VariablePointer", "IpAddress",
                "NetworkAddress", "Counter", "Counter32", "Gauge", "Gauge32", "Unsigned32",
                "TimeTicks", "TimeStamp" };
        int[] tags = { 2, 2, 2, 2, 2, 2, 2, 2, 4, 4, 4, 4, 4, 4, 4, 4, 6, 6, 6, 6, 64, 64, 65, 65,
                66, 66, 66, 67, 67 };
        for (int i = 0; i < names.length; i++)
        {
            BASE_TYPES.put(names[i], Byte.valueOf((byte) tags[i]));
        }
    }

    private MibNode root = new MibNode(null, 0, "");

    private Vector modules = new Vector();

    /** label -> the first node placed with it */
    private Hashtable labels = new Hashtable();

    /** textual conventions of all loaded modules */
    private Hashtable types = new Hashtable();

    private Vector pending = new Vector();

    public MibOperations()
    {
        labels.put("iso", new MibNode(root, 1, "iso"));
        addModule(new MibModule(null, SMI), false);
    }

    public Enumeration getMibModules()
    {
        return modules.elements();
    }

    /**
     * The deepest node on the path of the OID, so an instance OID gives its column or scalar.
     */
    public MibNode getMibNode(SnmpOID oid)
    {
        int[] sub = (int[]) oid.toValue();
        MibNode node = root;
        MibNode found = null;
        for (int i = 0; i < sub.length; i++)
        {
            node = node.getChild(sub[i]);
            if (node == null)
            {
                break;
            }
            found = node;
        }
        return found;
    }

    /**
     * The node of the given label.
     */
    public MibNode getMibNode(String name)
    {
        return (MibNode) labels.get(name);
    }

    /**
     * Places the definitions of the module in the tree, and those of earlier modules that waited
     * for a parent it brings.
     */
    void addModule(MibModule module, boolean listed)
    {
        if (listed)
        {
            modules.addElement(module);
        }
        types.putAll(module.types);
        pending.addAll(module.defs);
        boolean placed = true;
        while (placed)
        {
            placed = false;
            for (int i = 0; i < pending.size(); i++)
            {
                MibModule.Def d = (MibModule.Def) pending.elementAt(i);
                MibNode node = (MibNode) d.module.labels.get(d.parent);
                if (node == null)
                {
                    node = (MibNode) labels.get(d.parent);
                }
                if (node == null)
                {
                    continue;
                }
                for (int k = 0; k < d.subids.length; k++)
                {
                    MibNode child = node.getChild(d.subids[k]);
                    if (child == null)
                    {
                        child = new MibNode(node, d.subids[k], String.valueOf(d.subids[k]));
                    }
                    node = child;
                }
                place(node, d);
                pending.removeElementAt(i--);
                placed = true;
            }
        }
    }

    private void place(MibNode node, MibModule.Def d)
    {
        // a node already named by an earlier module keeps its name
        if (Character.isDigit(node.label.charAt(0)))
        {
            node.label = d.label;
        }
        d.module.labels.put(d.label, node);
        if (labels.get(d.label) == null)
        {
            labels.put(d.label, node);
        }
        node.table = d.table;
        if (d.indexNames != null)
        {
            node.indexNames = d.indexNames;
        }
        if (d.access != null)
        {
            node.access = "read-only".equals(d.access) ? 43690
                    : ("read-write".equals(d.access) || "read-create".equals(d.access)
                            || "write-only".equals(d.access)) ? 43706 : 0;
        }
        // a table and its entry are no leaves
        if (d.syntax != null && !d.table && !(node.parent != null && node.parent.table))
        {
            String base = d.syntax;
            for (int n = 0; n < 8 && types.get(base) != null && BASE_TYPES.get(base) == null; n++)
            {
                base = (String) types.get(base);
            }
            Byte tag = (Byte) BASE_TYPES.get(base);
            node.syntax = new LeafSyntax(d.syntax, tag == null ? (byte) 4 : tag.byteValue());
        }
    }
}
