// Stand-in for an outside library: SNMP NULL value, also carrying the v2 exception values.
package com.adventnet.snmp.snmp2;

import org.snmp4j.smi.Null;
import org.snmp4j.smi.Variable;

public class SnmpNull extends SnmpVar
{
	public static final byte NOSUCHOBJECTEXP = -128;
	public static final byte NOSUCHINSTANCEEXP = -127;
	public static final byte ENDOFMIBVIEWEXP = -126;

	private byte error = 0;

	public SnmpNull()
	{
	}

	/** A null carrying an exception tag: -128 noSuchObject, -127 noSuchInstance, -126 endOfMibView. */
	public SnmpNull(byte error)
	{
		this.error = error;
	}

	public Object toValue()
	{
		return null;
	}

	Variable toVariable()
	{
		if (error == NOSUCHOBJECTEXP)
			return Null.noSuchObject;
		if (error == NOSUCHINSTANCEEXP)
			return Null.noSuchInstance;
		if (error == ENDOFMIBVIEWEXP)
			return Null.endOfMibView;
		return new Null();
	}
}
