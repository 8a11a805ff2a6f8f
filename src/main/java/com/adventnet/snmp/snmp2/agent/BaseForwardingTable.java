package com.adventnet.snmp.snmp2.agent;

import java.util.Vector;

/**
 * Rows of a trap forwarding table kept in a file, as text ("txt") or XML ("xml"), through the
 * writer that <code>ForwardingTable</code> or <code>V3ForwardingTable</code> gives it.
 */
public abstract class BaseForwardingTable
{
	protected Vector tableVector = new Vector();
	protected String fileName = null;
	protected XMLToVector writer = null;
	/**
	 * On by default, so every modified notice writes the file.
	 */
	private boolean storage = true;

	public Vector getTableVector()
	{
		return tableVector;
	}

	public void setTableVector(Vector tableVector)
	{
		this.tableVector = tableVector;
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
		// A false flag writes nothing and leaves storage as it is.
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
		// Any value but "txt", including null, selects XML.
		writer.setFToVPersistence("txt".equals(format));
	}

	/**
	 * Turns storage on and writes the rows in the given format ("txt" or "xml").
	 */
	public void storeData(String format)
	{
		// Storage is turned on first, so later setModified calls keep writing in the new format.
		storage = true;
		setStorageString(format);
		writer.writeIntoFile();
	}
}
