package com.adventnet.snmp.snmp2.agent;

import com.adventnet.snmp.snmp2.ProtocolOptions;

import java.io.IOException;

import org.snmp4j.smi.TcpAddress;
import org.snmp4j.transport.DefaultTcpTransportMapping;

/**
 * The agent's transport for SNMP over TCP, which SnmpSession loads by this class name when the
 * protocol is 2. It listens on the local port of the ProtocolOptions, answers a request over
 * the connection it came in on, and opens a connection for a trap to a manager.
 */
public class AgentTcpTransportImpl extends DefaultTcpTransportMapping
{
	public AgentTcpTransportImpl(ProtocolOptions options) throws IOException
	{
		// true makes the mapping accept incoming connections on the local port. A port of 0 takes
		// any free port.
		super(new TcpAddress(options.getLocalPort()), true);
	}
}
