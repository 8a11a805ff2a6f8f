package com.adventnet.snmp.snmp2.agent;

/**
 * An object ordered by its OID key.
 */
public interface ComparableObject
{
	/**
	 * @return -1, 0 or 1 as this object's key is lower than, equal to or higher than that of o
	 */
	int compareTo(Object o);

	/**
	 * @return the OID key as int[]
	 */
	Object getKey();
}
