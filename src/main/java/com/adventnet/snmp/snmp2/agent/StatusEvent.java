package com.adventnet.snmp.snmp2.agent;

import java.util.EventObject;

/**
 * A change of the agent's state (started, stopped); nothing here reads its message, so only the
 * source is kept.
 */
public class StatusEvent extends EventObject
{
	public StatusEvent(Object source, String message)
	{
		// getSource() is all a listener can read from the event.
		super(source);
	}
}
