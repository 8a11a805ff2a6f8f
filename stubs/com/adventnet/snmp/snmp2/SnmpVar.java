// Stand-in for an outside library: base of the SNMP value types; each value maps to an SNMP4J variable for the wire.
package com.adventnet.snmp.snmp2;

import org.snmp4j.smi.Counter32;
import org.snmp4j.smi.Counter64;
import org.snmp4j.smi.Integer32;
import org.snmp4j.smi.IpAddress;
import org.snmp4j.smi.Null;
import org.snmp4j.smi.OID;
import org.snmp4j.smi.OctetString;
import org.snmp4j.smi.Opaque;
import org.snmp4j.smi.TimeTicks;
import org.snmp4j.smi.UnsignedInteger32;
import org.snmp4j.smi.Variable;

/**
 * An SNMP value. getType() gives its ASN.1 tag (2 INTEGER, 4 OCTET STRING, 5 NULL, 6 OID,
 * 64 IpAddress, 65 Counter, 66 Gauge/Unsigned32, 67 TimeTicks, 68 Opaque, 70 Counter64).
 */
public abstract class SnmpVar
{
	/** The value as an SNMP4J variable. */
	abstract Variable toVariable();

	/**
	 * Builds a value of the given tag from its text; null for a tag it does not know.
	 */
	public static SnmpVar createVariable(String value, byte type)
	{
		switch (type)
		{
			case 2: return new SnmpInt(Integer.parseInt(value.trim()));
			case 4: return new SnmpString(value);
			case 5: return new SnmpNull();
			case 6: return new SnmpOID(value);
			case 64: return new SnmpIpAddress(value);
			case 65: return new SnmpCounter(Long.parseLong(value.trim()));
			case 66: return new SnmpGauge(Long.parseLong(value.trim()));
			case 67: return new SnmpTimeticks(Long.parseLong(value.trim()));
		}
		return null;
	}

	/** Wraps a decoded SNMP4J variable. */
	static SnmpVar fromVariable(Variable v)
	{
		if (v instanceof Integer32)
			return new SnmpInt(((Integer32) v).getValue());
		if (v instanceof IpAddress)
			return new SnmpIpAddress(((IpAddress) v).getInetAddress().getHostAddress());
		if (v instanceof Opaque)
			return new SnmpOpaque(((Opaque) v).getValue());
		if (v instanceof OctetString)
			return new SnmpString(((OctetString) v).getValue());
		if (v instanceof OID)
			return new SnmpOID(((OID) v).getValue());
		if (v instanceof Counter32)
			return new SnmpCounter(((Counter32) v).getValue());
		if (v instanceof TimeTicks)
			return new SnmpTimeticks(((TimeTicks) v).getValue());
		if (v instanceof UnsignedInteger32)
			return new SnmpGauge(((UnsignedInteger32) v).getValue());
		if (v instanceof Counter64)
			return new SnmpCounter64(new long[] {((Counter64) v).getValue(), ((Counter64) v).getValue() >>> 32});
		if (v instanceof Null && v.getSyntax() != 5)
			return new SnmpNull((byte) v.getSyntax());
		return new SnmpNull();
	}

	public byte getType()
	{
		return (byte) toVariable().getSyntax();
	}

	/** The value as a Java object: Integer, String or Long. */
	public Object getVarObject()
	{
		return toValue();
	}

	/** The value: Integer, String, Long, or int[] for an OID. */
	public abstract Object toValue();

	public String toString()
	{
		return toVariable().toString();
	}

	public boolean equals(Object o)
	{
		return (o instanceof SnmpVar) && toVariable().equals(((SnmpVar) o).toVariable());
	}

	public int hashCode()
	{
		return toVariable().hashCode();
	}
}
