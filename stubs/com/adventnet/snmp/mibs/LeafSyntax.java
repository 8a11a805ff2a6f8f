// Stand-in for the outside MIB library: the SYNTAX of a leaf object, its name and ASN.1 type tag.
package com.adventnet.snmp.mibs;

/**
 * The syntax of a scalar or column: the name as written in the MIB (RowStatus, DisplayString,
 * INTEGER ...) and the ASN.1 tag of its base type (2 INTEGER, 4 OCTET STRING, 6 OBJECT IDENTIFIER,
 * 64 IpAddress, 65 Counter, 66 Gauge, 67 TimeTicks).
 */
public class LeafSyntax
{
    private String name;

    private byte type;

    LeafSyntax(String name, byte type)
    {
        this.name = name;
        this.type = type;
    }

    public String getName()
    {
        return name;
    }

    public byte getType()
    {
        return type;
    }
}
