// Stand-in for an outside library: SNMP OBJECT IDENTIFIER value, written ".1.3.6...".
package com.adventnet.snmp.snmp2;

import org.snmp4j.smi.OID;
import org.snmp4j.smi.Variable;

public class SnmpOID extends SnmpVar
{
	private int[] value;

	/** Dotted text, with or without the leading dot. */
	public SnmpOID(String oid)
	{
		String s = oid.trim();
		if (s.startsWith("."))
			s = s.substring(1);
		value = new OID(s).getValue();
	}

	public SnmpOID(int[] value)
	{
		this.value = value;
	}

	public int[] toIntArray()
	{
		return value;
	}

	public Object toValue()
	{
		return value;
	}

	public Object getVarObject()
	{
		return toString();
	}

	public String toString()
	{
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < value.length; i++)
			sb.append('.').append(value[i] & 0xFFFFFFFFL);
		return sb.toString();
	}

	Variable toVariable()
	{
		return new OID(value);
	}
}
