package com.adventnet.snmp.snmp2.agent;

/**
 * An object ordered by its OID key.
 */
public interface ComparableObject
{
	/**
	 * @return the OID key as int[]
	 */
	Object getKey();
}
