package com.adventnet.utils.agent;

/**
 * Thrown when a file the agent needs is missing or lacks the needed permission.
 */
public class FileException extends Exception {

	public FileException(String message) {
		// The message is returned by getMessage().
		super(message);
	}
}
