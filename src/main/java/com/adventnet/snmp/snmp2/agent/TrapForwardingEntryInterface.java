package com.adventnet.snmp.snmp2.agent;

/**
 * Marks a row of a trap forwarding table (<code>ForwardingEntry</code>, <code>V3ForwardingEntry</code>).
 */
public interface TrapForwardingEntryInterface
{
}
