package com.adventnet.utils.agent;

/**
 * Thrown when a listener cannot be added to the agent.
 */
public class RegistrationListenerException extends Exception
{
	public RegistrationListenerException(String message)
	{
		// The message is returned by getMessage().
		super(message);
	}
}
