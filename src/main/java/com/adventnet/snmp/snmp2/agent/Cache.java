package com.adventnet.snmp.snmp2.agent;

import java.util.Hashtable;

/**
 * The table shared by every store of the JVM: the agent sessions under keys starting with
 * "SESSION", the trap session under "TRAP-SESSION", and flags.
 */
public class Cache
{
	/**
	 * Hashtable methods are synchronized, so stores in different threads can share it. Null keys
	 * and values are refused.
	 */
	public static Hashtable cache = new Hashtable();
}
