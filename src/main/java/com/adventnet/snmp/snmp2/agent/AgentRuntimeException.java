package com.adventnet.snmp.snmp2.agent;

/**
 * Thrown when the agent cannot be started or run.
 */
public class AgentRuntimeException extends RuntimeException
{
	/**
	 * Unchecked, so it passes through start-up code that declares no exceptions.
	 */
	public AgentRuntimeException(String message)
	{
		super(message);
	}
}
