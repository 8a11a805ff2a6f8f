// Stand-in for an outside library: SNMP Opaque value.
package com.adventnet.snmp.snmp2;

import org.snmp4j.smi.Opaque;
import org.snmp4j.smi.Variable;

public class SnmpOpaque extends SnmpVar
{
	private byte[] value;

	public SnmpOpaque(byte[] value)
	{
		this.value = value;
	}

	public Object toValue()
	{
		return value;
	}

	Variable toVariable()
	{
		return new Opaque(value);
	}
}
