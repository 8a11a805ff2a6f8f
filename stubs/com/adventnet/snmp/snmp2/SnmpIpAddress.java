// Stand-in for an outside library: SNMP IpAddress value.
package com.adventnet.snmp.snmp2;

import org.snmp4j.smi.IpAddress;
import org.snmp4j.smi.Variable;

public class SnmpIpAddress extends SnmpVar
{
	private IpAddress value;

	/** A dotted address or a host name. */
	public SnmpIpAddress(String host)
	{
		value = new IpAddress(host);
	}

	public Object toValue()
	{
		return value.toString();
	}

	Variable toVariable()
	{
		return value;
	}
}
