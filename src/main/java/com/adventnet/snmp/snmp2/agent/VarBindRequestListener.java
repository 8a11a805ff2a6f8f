package com.adventnet.snmp.snmp2.agent;

/**
 * Serves the varbinds of a registered subtree. The dispatcher hands each listener the varbinds of
 * a request that fall in its subtree; failures go into the event's failed list.
 */
public interface VarBindRequestListener
{
	/**
	 * isRollback() on the event tells an ordinary request from an old-value read or an undo.
	 */
	void getRequest(VarBindRequestEvent event) throws AgentSnmpException;

	void getNextRequest(VarBindRequestEvent event, AgentResource resource) throws AgentSnmpException;

	void setRequest(VarBindRequestEvent event) throws AgentSnmpException;
}
