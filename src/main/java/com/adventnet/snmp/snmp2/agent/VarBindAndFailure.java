package com.adventnet.snmp.snmp2.agent;

/**
 * A failed varbind: its error status, its exception value (see AgentSnmpException) and its index
 * in the request.
 */
public class VarBindAndFailure
{
	/**
	 * errindex is the position in the list the listener was handed, not in the PDU.
	 */
	private int errindex;
	private byte errstat;
	private byte errvalue;

	public VarBindAndFailure(AgentSnmpException e, int errindex)
	{
		// Only the status and value are copied. The exception itself is not kept.
		this(errindex, e.errstat, e.errvalue);
	}

	public VarBindAndFailure(int errindex, byte errstat, byte errvalue)
	{
		this.errindex = errindex;
		this.errstat = errstat;
		this.errvalue = errvalue;
	}

	public int getErrindex()
	{
		return errindex;
	}

	public byte getErrstat()
	{
		return errstat;
	}

	public byte getErrvalue()
	{
		return errvalue;
	}

	/**
	 * errvalue has no setter, so it stays as built.
	 */
	public void setErrindex(int errindex)
	{
		this.errindex = errindex;
	}

	public void setErrstat(byte errstat)
	{
		this.errstat = errstat;
	}
}
