// Stand-in for an outside library: SNMP Unsigned32 value (tag 66, shared with Gauge32).
package com.adventnet.snmp.snmp2;

import org.snmp4j.smi.UnsignedInteger32;
import org.snmp4j.smi.Variable;

public class SnmpUnsignedInt extends SnmpVar
{
	long value;

	public SnmpUnsignedInt(long value)
	{
		this.value = value & 0xFFFFFFFFL;
	}

	public Object toValue()
	{
		return Long.valueOf(value);
	}

	Variable toVariable()
	{
		return new UnsignedInteger32(value);
	}
}
