package com.adventnet.snmp.snmp2.agent;

/**
 * An SNMP error raised while a request is served: the error status and, for SNMPv2c and above,
 * the exception value (-128 noSuchObject, -127 noSuchInstance, -126 endOfMibView) put in the
 * varbind instead.
 */
public class AgentSnmpException extends Exception
{
	/**
	 * 0 is noError. setErrstat replaces the value given to the constructor.
	 */
	public byte errstat = 0;
	/**
	 * 0 means no exception value. -128 to -126 fit a signed byte, -128 being its lowest value.
	 */
	public byte errvalue = 0;

	public AgentSnmpException()
	{
	}

	public AgentSnmpException(String message)
	{
		super(message);
	}

	public AgentSnmpException(String message, byte errstat)
	{
		super(message);
		this.errstat = errstat;
	}

	public AgentSnmpException(String message, byte errstat, byte errvalue)
	{
		super(message);
		this.errstat = errstat;
		this.errvalue = errvalue;
	}

	public void setErrstat(byte errstat)
	{
		this.errstat = errstat;
	}
}
