// Stand-in for an outside library: an SNMP engine known by its address and port, with its engine ID.
package com.adventnet.snmp.snmp2;

import java.io.Serializable;

public class SnmpEngineEntry implements Serializable
{
	private String address;
	private int port;
	private byte[] engineID;

	public SnmpEngineEntry(String address, int port)
	{
		this.address = address;
		this.port = port;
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
