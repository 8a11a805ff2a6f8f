// Stand-in for an outside library: the table of SNMP engines, read from the v3 database when one is used.
package com.adventnet.snmp.snmp2;

import java.util.Enumeration;
import java.util.Vector;

public class SnmpEngineTable
{
	private Vector entries = new Vector();

	public Enumeration getEnumeration()
	{
		return entries.elements();
	}

	/** No v3 database is used here (SnmpAPI.isV3DatabaseFlag() is false), so there is nothing to read. */
	public void readFromDatabase()
	{
	}
}
