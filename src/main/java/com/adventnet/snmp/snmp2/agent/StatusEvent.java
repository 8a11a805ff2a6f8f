package com.adventnet.snmp.snmp2.agent;

import java.util.EventObject;

/**
 * A change of the agent's state (started, stopped), with its message.
 */
public class StatusEvent extends EventObject
{
	private String message;

	public StatusEvent(Object source, String message)
	{
		super(source);
		this.message = message;
	}

	public String toString()
	{
		return message;
	}
}
