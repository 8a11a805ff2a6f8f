package com.adventnet.utils.agent;

/**
 * A row of a table, known by its instance OID (the index part of its OIDs).
 */
public interface TableEntry
{
	/**
	 * Only the index sub-ids; the OIDs of the row's columns end with them.
	 */
	int[] getInstanceOID();
}
