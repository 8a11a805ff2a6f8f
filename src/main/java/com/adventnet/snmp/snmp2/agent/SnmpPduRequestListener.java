package com.adventnet.snmp.snmp2.agent;

/**
 * Answers the request PDUs that the agent receives.
 */
public interface SnmpPduRequestListener
{
	/**
	 * Called with each request PDU the agent receives; the event's source is the agent.
	 */
	void processSnmpPduRequest(SnmpPduRequestEvent event);
}
