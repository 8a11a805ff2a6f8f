package com.adventnet.utils.agent;

/**
 * Takes the errors, warnings and trace messages of the agent utilities in place of the standard
 * output; set with utils.setAgentErrorListener.
 */
public interface AgentErrorListener {

	/**
	 * Each severity has two forms, one taking an exception and one taking a ready message.
	 */
	void handleError(Exception e);

	void handleError(String message);

	void handleTrace(Exception e);

	void handleTrace(String message);

	void handleWarning(Exception e);

	void handleWarning(String message);
}
