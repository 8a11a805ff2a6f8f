package com.adventnet.snmp.snmp2.agent;

/**
 * Registers and unregisters the OID subtrees that handlers serve.
 */
public interface RegistrationListener
{
	/**
	 * The event's status says whether to add or remove the subtree.
	 */
	void registrationPerformed(RegistrationEvent event);
}
