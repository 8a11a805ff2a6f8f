package com.adventnet.utils.agent;

/**
 * Keeps the rows of DynamicRegistrationWithInstance in a file, by default conf/ProxyTable.xml,
 * in the XML form of DynamicXMLToVector with the extra column entryInstance, or with
 * fToVPersistence in the text form
 * oid|entryInstance|host|port|version|community|timeout|retries|rowStatus|, one row per line,
 * with fieldSeparator between the fields.
 */
public class DynamicWithInstanceXMLToVector extends DynamicXMLToVector
{
	/**
	 * Static: setting it on one instance changes the separator for every instance. It is used as a
	 * StringTokenizer delimiter set, so each of its characters splits a line.
	 */
	public static String fieldSeparator = "|";
	private DynamicRegistrationWithInstance handler = null;

	public DynamicWithInstanceXMLToVector(String dirStr, String fileName)
	{
		super(dirStr, fileName);
		columns = new String[] { "oid", "entryInstance", "host", "port", "version", "community", "timeout", "retries", "rowStatus" };
		textColumns = columns;
		indexColumn = "entryInstance";
	}

	public String getFieldSeparator()
	{
		return fieldSeparator;
	}

	public void setFieldSeparator(String separator)
	{
		fieldSeparator = separator;
	}

	/** Reads the file and hands its rows to the handler. */
	public void setTableRequestHandler(DynamicRegistrationWithInstance handler)
	{
		this.handler = handler;
		// setFToVPersistence must be called before this for the text form to be read.
		handler.setTableVector(readRows());
	}

	public void writeIntoFile()
	{
		if (handler != null)
			writeRows(handler.getTableVector());
	}

	String separator()
	{
		return fieldSeparator;
	}
}
