// Stand-in for an outside library: SNMP OCTET STRING value.
package com.adventnet.snmp.snmp2;

import java.nio.charset.StandardCharsets;

import org.snmp4j.smi.OctetString;
import org.snmp4j.smi.Variable;

/** Characters 0-255 stand for the octets one to one, so any octets survive the text form. */
public class SnmpString extends SnmpVar
{
	private byte[] value;

	public SnmpString(String value)
	{
		this.value = value.getBytes(StandardCharsets.ISO_8859_1);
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
		return new String(value, StandardCharsets.ISO_8859_1);
	}

	public String toString()
	{
		return new String(value, StandardCharsets.ISO_8859_1);
	}

	Variable toVariable()
	{
		return new OctetString(value);
	}
}
