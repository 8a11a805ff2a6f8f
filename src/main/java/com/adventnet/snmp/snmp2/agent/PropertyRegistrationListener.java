package com.adventnet.snmp.snmp2.agent;

import java.util.EventListener;

/**
 * Marks the agent as the bean that takes registrations of request listeners.
 */
public interface PropertyRegistrationListener extends EventListener
{
}
