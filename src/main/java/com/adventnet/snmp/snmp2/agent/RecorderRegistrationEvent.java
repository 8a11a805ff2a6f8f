package com.adventnet.snmp.snmp2.agent;

/**
 * Event type named by SnmpProxyBeanInfo for a recorder registration method of a bean. The
 * bean info loads this class by name, so it must exist for the bean to be introspected;
 * nothing else uses it.
 */
public class RecorderRegistrationEvent
{
}
