package com.adventnet.snmp.snmp2.agent;

/**
 * Listener that sends the traps the agent raises.
 */
public interface TrapRequestListener
{
	/**
	 * Sends the trap described by the event.
	 */
	public void addTrapRequest(TrapRequestEvent event);
}
