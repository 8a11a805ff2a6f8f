package com.adventnet.snmp.snmp2.agent;

/**
 * Thrown when a subtree cannot be registered.
 */
public class RegistrationException extends Exception
{
}
