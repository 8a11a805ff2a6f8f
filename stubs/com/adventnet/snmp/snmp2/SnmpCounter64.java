// Stand-in for an outside library: SNMP Counter64 value, given as {low 32 bits, high 32 bits}.
package com.adventnet.snmp.snmp2;

import org.snmp4j.smi.Counter64;
import org.snmp4j.smi.Variable;

public class SnmpCounter64 extends SnmpVar
{
	private long value;

	public SnmpCounter64(long[] value)
	{
		this.value = (value[0] & 0xFFFFFFFFL) | (value[1] << 32);
	}

	public Object toValue()
	{
		return Long.valueOf(value);
	}

	Variable toVariable()
	{
		return new Counter64(value);
	}
}
