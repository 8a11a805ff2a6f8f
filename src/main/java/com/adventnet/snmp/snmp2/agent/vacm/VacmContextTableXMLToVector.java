package com.adventnet.snmp.snmp2.agent.vacm;

import com.adventnet.snmp.snmp2.agent.AgentUtil;
import com.adventnet.snmp.snmp2.vacm.VacmContextEntry;
import com.adventnet.utilities.common.UpdateListener;
import com.adventnet.utilities.xml.dom.XMLDataReader;
import com.adventnet.utilities.xml.dom.XMLDataWriter;
import com.adventnet.utilities.xml.dom.XMLNode;

import java.io.File;
import java.io.RandomAccessFile;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Keeps the vacmContextTable rows in a Vector, loaded from and written back to an XML file in the
 * agent's conf directory.
 */
class VacmContextTableXMLToVector implements UpdateListener {

	/**
	 * Column 1 is columnNames[0].
	 */
	static final int VACMCONTEXTNAME = 1;
	static final String[] columnNames = {"vacmContextName"};

	private String dirStr = null;
	private String fileName = null;
	private String name = null;
	private Vector tableVector = null;
	private VacmContextTableRequestHandler handler = null;

	/**
	 * The file lives in the "conf" folder under the agent directory; the directory argument is
	 * not used. A null file name selects VacmContextTable.xml.
	 */
	public VacmContextTableXMLToVector(String directory, String filename) {
		String agentDir = AgentUtil.getAgentDir();
		if (agentDir != null) {
			dirStr = agentDir + File.separator + "conf";
		} else {
			dirStr = "conf";
		}
		File fileBase = new File(dirStr);
		if (!fileBase.exists()) {
			fileBase.mkdirs();
		}
		if (filename == null) {
			fileName = "VacmContextTable.xml";
		} else {
			fileName = filename;
		}
		name = dirStr + File.separator + fileName;
		// Rows read in the constructor are kept here until setTableRequestHandler hands this
		// Vector to the handler.
		tableVector = new Vector();
		// A missing or unreadable file leaves the table empty.
		try {
			readFromFile();
		} catch (Exception e) {
		}
	}

	/**
	 * Returns the column number counted from 1, or -1 for an unknown or null name.
	 */
	public static int getColumnId(String colname) {
		for (int i = 0; i < columnNames.length; i++) {
			if (columnNames[i].equals(colname)) {
				return (i + 1);
			}
		}
		return -1;
	}

	/**
	 * Reads the rows of the file into the Vector.
	 */
	public void readFromFile() throws Exception {
		RandomAccessFile raf = new RandomAccessFile(name, "r");
		raf.close();
		XMLDataReader xml = new XMLDataReader(name.trim(), false);
		Enumeration rows = xml.getRootChildNodes().elements();
		while (rows.hasMoreElements()) {
			XMLNode node = (XMLNode) rows.nextElement();
			if (node.getNodeType() == 1 && node.getNodeName().equalsIgnoreCase("row")) {
				// A row without this column gets the empty context name.
				String vacmContextName = "";
				Enumeration cols = node.children();
				while (cols.hasMoreElements()) {
					Hashtable ht = ((XMLNode) cols.nextElement()).getAttributeList();
					// If the column appears twice, the last one wins. A missing value attribute
					// gives a null name.
					if (getColumnId((String) ht.get("name")) == VACMCONTEXTNAME) {
						vacmContextName = (String) ht.get("value");
					}
				}
				tableVector.addElement(VacmContextTableRequestHandler.createVacmContextEntry(vacmContextName));
			}
		}
	}

	/**
	 * Hands the rows read from the file to the handler.
	 */
	public void setTableRequestHandler(VacmContextTableRequestHandler handler) {
		this.handler = handler;
		this.handler.setTableVector(tableVector);
	}

	/**
	 * Writes the rows of the table to the file, replacing its contents.
	 */
	public void writeIntoFile() {
		// Before a handler is set, the rows written are those read from the file; after that, they
		// are the handler's current rows.
		if (handler != null) {
			tableVector = handler.getTableVector();
		}
		XMLNode mainNode = new XMLNode();
		mainNode.setNodeName("Table");
		mainNode.setNodeType(1);
		for (int i = 0; i < tableVector.size(); i++) {
			VacmContextEntry entry = (VacmContextEntry) tableVector.elementAt(i);
			XMLNode rowNode = new XMLNode();
			rowNode.setNodeName("row");
			rowNode.setNodeType(1);
			mainNode.addChildNode(rowNode);
			XMLNode colNode = new XMLNode();
			colNode.setNodeName("column");
			colNode.setNodeType(1);
			rowNode.addChildNode(colNode);
			colNode.setAttribute("name", columnNames[0]);
			colNode.setAttribute("value", new String(entry.getContextName()));
		}
		new XMLDataWriter(name, mainNode);
	}
}
