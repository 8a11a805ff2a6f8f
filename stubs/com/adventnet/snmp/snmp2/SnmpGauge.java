// Stand-in for an outside library: SNMP Gauge32 value; a received tag 66 value is a gauge, and so an unsigned int too.
package com.adventnet.snmp.snmp2;

import org.snmp4j.smi.Gauge32;
import org.snmp4j.smi.Variable;

public class SnmpGauge extends SnmpUnsignedInt
{
	public SnmpGauge(long value)
	{
		super(value);
	}

	Variable toVariable()
	{
		return new Gauge32(value);
	}
}
