// Stand-in for an outside library: SNMP OCTET STRING value.
package com.adventnet.snmp.snmp2;

import org.snmp4j.smi.OctetString;
import org.snmp4j.smi.Variable;

public class SnmpString extends SnmpVar
{
	private byte[] value;

	public SnmpString(String value)
	{
		this.value = value.getBytes();
	}

	public SnmpString(byte[] value)
	{
		this.value = value;
	}

	/** The raw octets. */
	public byte[] toBytes()
	{
		return value;
	}

	public Object toValue()
	{
		return new String(value);
	}

	public String toString()
	{
		return new String(value);
	}

	Variable toVariable()
	{
		return new OctetString(value);
	}
}
