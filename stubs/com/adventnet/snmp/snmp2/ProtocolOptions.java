// Stand-in for an outside library: settings of a session's transport (remote host and port, local port).
package com.adventnet.snmp.snmp2;

public class ProtocolOptions
{
	private String remoteHost;
	private int remotePort;
	private int localPort;

	/** A null host and port 0 leave the peer to each PDU; local port 0 takes any free port. */
	public ProtocolOptions(String remoteHost, int remotePort, int localPort)
	{
		this.remoteHost = remoteHost;
		this.remotePort = remotePort;
		this.localPort = localPort;
	}

	public String getRemoteHost()
	{
		return remoteHost;
	}

	public int getRemotePort()
	{
		return remotePort;
	}

	public int getLocalPort()
	{
		return localPort;
	}
}
