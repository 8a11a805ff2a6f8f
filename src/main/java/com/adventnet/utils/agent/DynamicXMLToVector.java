package com.adventnet.utils.agent;

import com.adventnet.snmp.snmp2.SnmpOID;
import com.adventnet.snmp.snmp2.agent.AgentUtil;
import com.adventnet.utilities.common.UpdateListener;
import com.adventnet.utilities.logging.Log;
import com.adventnet.utilities.logging.LogFactory;
import com.adventnet.utilities.xml.dom.XMLDataReader;
import com.adventnet.utilities.xml.dom.XMLDataWriter;
import com.adventnet.utilities.xml.dom.XMLNode;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.RandomAccessFile;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Keeps the rows of DynamicRegistration in a file, by default conf/ProxyTable.xml (under the
 * agent directory when AgentUtil has one):
 * <pre>
 * &lt;Table&gt;
 *   &lt;row&gt;&lt;column name="oid" value=".1.3.6.1.4.1.2162.4"/&gt;&lt;column name="host" value="localhost"/&gt; ...&lt;/row&gt;
 * &lt;/Table&gt;
 * </pre>
 * with the columns oid, host, port, version, community, timeout, retries and rowStatus; a column
 * with no value is left out. The three proxy tables may share the XML file: each reads and
 * rewrites only its own rows, told apart by their index column. With fToVPersistence set, the rows are kept in the text form of
 * DynamicFileToVector instead (oid|host|port|timeout|community|rowStatus|, one row per line),
 * read and written by a DynamicFileToVector when the flag is set before the handler is given.
 * The file is read when the handler is set and written whenever the handler's rows change.
 * DynamicWithCommunityXMLToVector and DynamicWithInstanceXMLToVector keep the other two proxy
 * tables the same way, each with its own index column and a text form of one row per line.
 */
public class DynamicXMLToVector implements UpdateListener
{
	String dirStr = null;
	String fileName = null;
	String name = null;
	boolean fToVPersistence = false;
	/** The column names of the XML form. */
	String[] columns = { "oid", "host", "port", "version", "community", "timeout", "retries", "rowStatus" };
	/** The columns of the text form, in their order on a line; here those of DynamicFileToVector. */
	String[] textColumns = { "oid", "host", "port", "timeout", "community", "rowStatus" };
	/** The index column that marks this table's rows in a shared XML file; none here. */
	String indexColumn = null;
	private DynamicRegistration handler = null;
	private DynamicFileToVector textFile = null;
	Log snmpLog = null;

	public DynamicXMLToVector(String dirStr, String fileName)
	{
		snmpLog = LogFactory.getInstance("SNMP");
		this.dirStr = (dirStr == null) ? "." : dirStr;
		// A relative directory is taken under the agent directory when one is set.
		if (AgentUtil.getAgentDir() != null && !new File(this.dirStr).isAbsolute())
			this.dirStr = AgentUtil.getAgentDir() + File.separator + this.dirStr;
		this.fileName = fileName;
		// With agent directory /opt/agent, dirStr "conf" and fileName ProxyTable.xml, name becomes
		// /opt/agent/conf/ProxyTable.xml; an absolute dirStr is kept as it is.
		this.name = this.dirStr + File.separator + fileName;
		File dir = new File(this.dirStr);
		// Made up front so the first write does not fail on a missing directory.
		if (!dir.exists())
			dir.mkdirs();
	}

	/** true keeps the rows in the text form, false (the default) in XML. */
	public void setFToVPersistence(boolean fToVPersistence)
	{
		this.fToVPersistence = fToVPersistence;
		// Dropping the text handler sends later writes back to XML.
		if (!fToVPersistence)
			textFile = null;
	}

	/** Reads the file and hands its rows to the handler. */
	public void setTableRequestHandler(DynamicRegistration handler)
	{
		this.handler = handler;
		if (fToVPersistence)
		{
			// Reading and writing are then left to DynamicFileToVector; this class's readRows and
			// writeRows are not used for this table.
			textFile = new DynamicFileToVector(dirStr, fileName);
			textFile.setTableRequestHandler(handler);
		}
		else
			handler.setTableVector(readRows());
	}

	public void writeIntoFile()
	{
		// textFile goes first, so rows kept in the text form are never written as XML.
		if (textFile != null)
			textFile.writeIntoFile();
		else if (handler != null)
			writeRows(handler.getTableVector());
	}

	/** The separator of the text form. */
	String separator()
	{
		return "|";
	}

	/** Returns the rows of the file; a missing or unreadable file gives no rows. */
	Vector readRows()
	{
		Vector rows = new Vector();
		if (!new File(name).exists())
			return rows;
		try
		{
			if (fToVPersistence)
			{
				RandomAccessFile raf = new RandomAccessFile(name, "r");
				String line;
				// RandomAccessFile.readLine maps each byte to one char, which matches writeBytes
				// in writeRows keeping only the low byte of each char.
				while ((line = raf.readLine()) != null)
				{
					if (line.startsWith("#") || line.trim().length() == 0)
						continue;
					StringTokenizer tok = new StringTokenizer(line, separator());
					DynamicRegistrationEntry entry = new DynamicRegistrationEntry(DynamicRegistration.className);
					// Fields are taken in textColumns order; a short line leaves the remaining
					// columns at their defaults.
					for (int i = 0; i < textColumns.length && tok.hasMoreTokens(); i++)
						setColumn(entry, textColumns[i], tok.nextToken());
					addRow(rows, entry);
				}
				raf.close();
				return rows;
			}
			Vector rowNodes = new XMLDataReader(name, false).getRootChildNodes();
			for (int i = 0; i < rowNodes.size(); i++)
			{
				XMLNode row = (XMLNode) rowNodes.elementAt(i);
				// Rows of the other proxy tables sharing the file are skipped.
				if (!isOwnRow(row))
					continue;
				DynamicRegistrationEntry entry = new DynamicRegistrationEntry(DynamicRegistration.className);
				for (Enumeration e = row.children(); e.hasMoreElements();)
				{
					Hashtable att = ((XMLNode) e.nextElement()).getAttributeList();
					// Columns with no name or no value, or with a name setColumn does not know,
					// are ignored.
					setColumn(entry, (String) att.get("name"), (String) att.get("value"));
				}
				addRow(rows, entry);
			}
		}
		catch (Exception e)
		{
			// Any failure, including a non-numeric port, timeout or rowStatus, ends the read; the
			// rows read before it are still returned.
			snmpLog.error("Error in reading file " + name + " : " + e);
		}
		return rows;
	}

	/** Writes the rows to the file, in the text form or in XML. */
	void writeRows(Vector rows)
	{
		try
		{
			if (fToVPersistence)
			{
				StringBuffer text = new StringBuffer();
				for (int i = 0; i < rows.size(); i++)
				{
					for (int j = 0; j < textColumns.length; j++)
						text.append(getColumn((DynamicRegistrationEntry) rows.elementAt(i), textColumns[j])).append(separator());
					text.append("\n");
				}
				// The file is rewritten whole on every change.
				DataOutputStream out = new DataOutputStream(new FileOutputStream(name));
				out.writeBytes(text.toString());
				out.close();
				return;
			}
			XMLNode table = new XMLNode();
			table.setNodeName("Table");
			table.setNodeType(1);
			// The rows of the other proxy tables sharing the file are kept as they are.
			if (new File(name).exists())
			{
				Vector rowNodes = new XMLDataReader(name, false).getRootChildNodes();
				for (int i = 0; i < rowNodes.size(); i++)
				{
					if (!isOwnRow((XMLNode) rowNodes.elementAt(i)))
						table.addChildNode((XMLNode) rowNodes.elementAt(i));
				}
			}
			// This table's rows follow the kept ones, so they end up after the other tables' rows.
			for (int i = 0; i < rows.size(); i++)
			{
				XMLNode row = new XMLNode();
				row.setNodeName("row");
				row.setNodeType(1);
				table.addChildNode(row);
				for (int j = 0; j < columns.length; j++)
				{
					String value = getColumn((DynamicRegistrationEntry) rows.elementAt(i), columns[j]);
					// Absent columns are left out rather than written as empty values.
					if (value == null)
						continue;
					XMLNode column = new XMLNode();
					column.setNodeName("column");
					column.setNodeType(1);
					column.setAttribute("name", columns[j]);
					column.setAttribute("value", value);
					row.addChildNode(column);
				}
			}
			new XMLDataWriter(name, table);
		}
		catch (Exception e)
		{
			snmpLog.error("Error in writing file " + name + " : " + e);
		}
	}

	/**
	 * Gives the row its instance (the length-prefixed OID, followed by the length-prefixed
	 * context name or instance when the row has one) and adds it; a row without an OID is dropped.
	 */
	private void addRow(Vector rows, DynamicRegistrationEntry entry)
	{
		// Checks the field rather than getOid(), since the row has no instance to fall back on
		// yet.
		if (entry.oid == null)
			return;
		int[] oid = utils.stringToIntArray(entry.getOid());
		// Example: OID 1.3.6 with instance 4.2 gives the index {3,1,3,6,2,4,2}; a context name
		// takes precedence over an instance.
		int[] index = utils.addIntArrays(new int[] { oid.length }, oid);
		int[] second = null;
		if (entry.getProxyContextName() != null)
			second = utils.stringToIntegerArray(entry.getProxyContextName());
		else if (entry.getEntryInstance() != null)
			second = utils.stringToIntArray(entry.getEntryInstance());
		if (second != null)
			index = utils.addIntArrays(index, utils.addIntArrays(new int[] { second.length }, second));
		entry.setInstanceOID(index);
		rows.addElement(entry);
	}

	/**
	 * True for a row element of this table: the three proxy tables may share one XML file, and
	 * a row belongs to the table whose index column (proxyContextName, entryInstance or none)
	 * it has.
	 */
	private boolean isOwnRow(XMLNode row)
	{
		// Non-row elements belong to no table, so writeRows keeps them as they are.
		if (!row.getNodeName().equalsIgnoreCase("row"))
			return false;
		String rowIndexColumn = null;
		for (Enumeration e = row.children(); e.hasMoreElements();)
		{
			String column = (String) ((XMLNode) e.nextElement()).getAttributeList().get("name");
			if ("proxyContextName".equals(column) || "entryInstance".equals(column))
				rowIndexColumn = column;
		}
		// A row with neither index column belongs only to the table that has none
		// (DynamicRegistration); when a row has both, the one listed last decides.
		return (rowIndexColumn == null) ? (indexColumn == null) : rowIndexColumn.equals(indexColumn);
	}

	private static String getColumn(DynamicRegistrationEntry entry, String column)
	{
		if (column.equals("oid"))
			return entry.getOid();
		if (column.equals("proxyContextName"))
			return entry.getProxyContextName();
		if (column.equals("entryInstance"))
			return entry.getEntryInstance();
		if (column.equals("host"))
			return entry.getHost();
		if (column.equals("port"))
			return entry.getPort();
		if (column.equals("version"))
			return entry.getVersion();
		if (column.equals("community"))
			return entry.getCommunity();
		if (column.equals("timeout"))
			return entry.getTimeOut();
		if (column.equals("retries"))
			return entry.getRetries();
		if (column.equals("rowStatus"))
			return entry.getRowStatus();
		// Unknown columns give null, which writeRows leaves out of XML and writes as "null" in
		// text.
		return null;
	}

	private static void setColumn(DynamicRegistrationEntry entry, String column, String value)
	{
		// The text "null" stands for a column never set, which is how writeRows writes such a
		// column.
		if (column == null || value == null || value.equals("null"))
			return;
		// A non-numeric port, timeout or rowStatus throws NumberFormatException, which readRows
		// catches.
		if (column.equals("oid"))
		{
			entry.oid = new SnmpOID(value);
			entry.isOid = true;
		}
		else if (column.equals("proxyContextName"))
			entry.proxyContextName = value;
		else if (column.equals("entryInstance"))
			entry.entryInstance = value;
		else if (column.equals("host"))
			entry.host = value;
		else if (column.equals("port"))
			entry.port = new Long(value);
		else if (column.equals("version"))
			entry.version = value;
		else if (column.equals("community"))
			entry.community = value;
		else if (column.equals("timeout"))
			entry.timeout = new Long(value);
		else if (column.equals("retries"))
			entry.retries = value;
		else if (column.equals("rowStatus"))
			entry.rowStatus = new Integer(value);
	}
}
