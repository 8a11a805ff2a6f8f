// Stand-in for an outside library: SNMP Counter32 value.
package com.adventnet.snmp.snmp2;

import org.snmp4j.smi.Counter32;
import org.snmp4j.smi.Variable;

public class SnmpCounter extends SnmpVar
{
	private long value;

	public SnmpCounter(long value)
	{
		this.value = value & 0xFFFFFFFFL;
	}

	public Object toValue()
	{
		return Long.valueOf(value);
	}

	Variable toVariable()
	{
		return new Counter32(value);
	}
}
