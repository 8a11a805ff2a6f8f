// Stand-in for an outside library: SNMP INTEGER value.
package com.adventnet.snmp.snmp2;

import org.snmp4j.smi.Integer32;
import org.snmp4j.smi.Variable;

public class SnmpInt extends SnmpVar
{
	private int value;

	public SnmpInt(int value)
	{
		this.value = value;
	}

	public int intValue()
	{
		return value;
	}

	public Object toValue()
	{
		return Integer.valueOf(value);
	}

	Variable toVariable()
	{
		return new Integer32(value);
	}
}
