package com.adventnet.snmp.snmp2.agent;

/**
 * The v3 trap forwarding table (rows of <code>V3ForwardingEntry</code>), kept in its file
 * through <code>V3XMLToVector</code>.
 */
public class V3ForwardingTable extends BaseForwardingTable
{
	/**
	 * Reads the rows from the file in the directory (the agent's conf directory when null).
	 */
	public V3ForwardingTable(String dirName, String fileName)
	{
		this.fileName = fileName;
		// The writer is handed this table, so it can fill it with the rows it reads from the file.
		writer = new V3XMLToVector(dirName, fileName, this, true);
	}
}
