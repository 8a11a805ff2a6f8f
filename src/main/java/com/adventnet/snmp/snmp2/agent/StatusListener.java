package com.adventnet.snmp.snmp2.agent;

/**
 * Told when the agent starts or stops.
 */
public interface StatusListener
{
	/**
	 * The event carries only its source, not the message.
	 */
	void processStatus(StatusEvent event);
}
