// Stand-in for an outside library: an SNMP engine known by its address and port, with its engine ID.
package com.adventnet.snmp.snmp2;

import java.io.Serializable;

public class SnmpEngineEntry implements Serializable
{
	private byte[] engineID;

	/** Only the engine ID is read here, so the address and port are not kept. */
	public SnmpEngineEntry(String address, int port)
	{
	}

	public byte[] getEngineID()
	{
		return engineID;
	}

	public void setEngineID(byte[] engineID)
	{
		this.engineID = engineID;
	}
}
