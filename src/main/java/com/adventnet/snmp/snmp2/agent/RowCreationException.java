package com.adventnet.snmp.snmp2.agent;

/**
 * Thrown when a table row cannot be created.
 */
public class RowCreationException extends Exception
{
}
