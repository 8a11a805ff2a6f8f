package com.adventnet.snmp.snmp2.agent;

/**
 * The v1/v2c trap forwarding table (rows of <code>ForwardingEntry</code>), kept in its file
 * through <code>XMLToVector</code>.
 */
public class ForwardingTable extends BaseForwardingTable
{
	/**
	 * Reads the rows from the file in the directory (the agent's conf directory when null).
	 */
	public ForwardingTable(String dirName, String fileName)
	{
		// Set before the writer is made, since the writer is handed this table.
		this.fileName = fileName;
		writer = new XMLToVector(dirName, fileName, this, true);
	}
}
