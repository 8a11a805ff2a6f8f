package com.adventnet.utils.agent;

/**
 * Keeps the rows of DynamicRegistrationWithCommunity in a file, by default conf/ProxyTable.xml,
 * in the XML form of DynamicXMLToVector with the extra column proxyContextName, or with
 * fToVPersistence in the text form
 * oid|proxyContextName|host|port|version|community|timeout|retries|rowStatus|, one row per line.
 */
public class DynamicWithCommunityXMLToVector extends DynamicXMLToVector
{
	private DynamicRegistrationWithCommunity handler = null;

	public DynamicWithCommunityXMLToVector(String dirStr, String fileName)
	{
		super(dirStr, fileName);
		// The text form uses the same columns, in the same order, as the XML form.
		columns = new String[] { "oid", "proxyContextName", "host", "port", "version", "community", "timeout", "retries", "rowStatus" };
		textColumns = columns;
		// In a shared XML file, rows with a proxyContextName column belong to this table.
		indexColumn = "proxyContextName";
	}

	/** Reads the file and hands its rows to the handler. */
	public void setTableRequestHandler(DynamicRegistrationWithCommunity handler)
	{
		this.handler = handler;
		// Reads at once, so setFToVPersistence must be called before this to pick the text form.
		handler.setTableVector(readRows());
	}

	public void writeIntoFile()
	{
		if (handler != null)
			writeRows(handler.getTableVector());
	}
}
