package com.adventnet.snmp.snmp2.agent;

/**
 * The v1/v2c trap forwarding table that the trap service serves at
 * .1.3.6.1.4.1.2162.10.3.1.2.2.1.1 and keeps in its file (see <code>BaseTrapForwardingTable</code>).
 */
public class SimpleTrapForwardingTable extends BaseTrapForwardingTable
{
}
