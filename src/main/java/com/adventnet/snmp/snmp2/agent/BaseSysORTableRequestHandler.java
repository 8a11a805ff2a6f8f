package com.adventnet.snmp.snmp2.agent;

/**
 * The sysORTable handler of an agent; BaseSnmpAgent.addSysORTableListener only keeps it.
 */
public class BaseSysORTableRequestHandler
{
}
