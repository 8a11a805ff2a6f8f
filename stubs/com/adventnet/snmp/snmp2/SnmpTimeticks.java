// Stand-in for an outside library: SNMP TimeTicks value (hundredths of a second).
package com.adventnet.snmp.snmp2;

import org.snmp4j.smi.TimeTicks;
import org.snmp4j.smi.Variable;

public class SnmpTimeticks extends SnmpVar
{
	private long value;

	public SnmpTimeticks(long value)
	{
		this.value = value & 0xFFFFFFFFL;
	}

	public Object toValue()
	{
		return Long.valueOf(value);
	}

	public String toString()
	{
		return String.valueOf(value);
	}

	Variable toVariable()
	{
		return new TimeTicks(value);
	}
}
