package com.adventnet.snmp.snmp2.agent;

/**
 * The v3 trap forwarding table (rows of <code>V3ForwardingEntry</code>) kept in a file, as text
 * ("txt") or XML ("xml"), through <code>V3XMLToVector</code>.
 */
public class V3ForwardingTable extends BaseForwardingTable
{
	private String fileName = null;
	private boolean storage = true;
	private V3XMLToVector writer = null;

	/**
	 * Reads the rows from the file in the directory (the agent's conf directory when null).
	 */
	public V3ForwardingTable(String dirName, String fileName)
	{
		this.fileName = fileName;
		writer = new V3XMLToVector(dirName, fileName, this, true);
	}

	public String getFileName()
	{
		return fileName;
	}

	/**
	 * Writes the rows to the file when they changed and storage is on.
	 */
	public void setModified(boolean modified)
	{
		super.setModified(modified);
		if(modified && storage)
			writer.writeIntoFile();
	}

	/**
	 * Turns writing the rows to the file on or off.
	 */
	public void setStorage(boolean storage)
	{
		this.storage = storage;
	}

	/**
	 * Selects the file format: "txt" or "xml".
	 */
	public void setStorageString(String format)
	{
		writer.setFToVPersistence("txt".equals(format));
	}

	/**
	 * Turns storage on and writes the rows in the given format ("txt" or "xml").
	 */
	public void storeData(String format)
	{
		storage = true;
		setStorageString(format);
		writer.writeIntoFile();
	}
}
