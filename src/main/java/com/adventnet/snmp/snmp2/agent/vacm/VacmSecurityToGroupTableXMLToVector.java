/*
 * Loads the rows of an XML file into a Vector of VacmGroupEntry objects when constructed, and
 * writes the table back to that file on demand. setTableRequestHandler hands that same Vector to
 * the handler. writeIntoFile then takes the handler's current Vector, so rows changed through SNMP
 * reach the file. getColumnId maps each column name in the file to its number 1 to 5, and
 * getColumnValue turns each entry field back into text for writing.
 */
package com.adventnet.snmp.snmp2.agent.vacm;

import com.adventnet.snmp.snmp2.agent.AgentUtil;
import com.adventnet.snmp.snmp2.vacm.VacmGroupEntry;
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
 * Keeps the vacmSecurityToGroupTable rows in a Vector, loaded from and written back to an XML
 * file in the agent's conf directory.
 */
class VacmSecurityToGroupTableXMLToVector implements UpdateListener {

	/**
	 * Column numbers start at 1 and index columnNames at number minus 1, so the constants and the
	 * array must change together.
	 */
	static final int VACMSECURITYMODEL = 1;
	static final int VACMSECURITYNAME = 2;
	static final int VACMGROUPNAME = 3;
	static final int VACMSECURITYTOGROUPSTORAGETYPE = 4;
	static final int VACMSECURITYTOGROUPSTATUS = 5;
	static final String[] columnNames = {"vacmSecurityModel", "vacmSecurityName", "vacmGroupName", "vacmSecurityToGroupStorageType", "vacmSecurityToGroupStatus"};

	private String dirStr = null;
	private String fileName = null;
	private String name = null;
	/**
	 * Holds the rows read from the file until a handler is set; once a handler is set,
	 * writeIntoFile replaces it with the handler's Vector.
	 */
	private Vector tableVector = null;
	private VacmSecurityToGroupTableRequestHandler handler = null;

	/**
	 * The file lives in the "conf" folder under the agent directory; the directory argument is
	 * not used. A null file name selects VacmSecurityToGroupTable.xml.
	 */
	public VacmSecurityToGroupTableXMLToVector(String directory, String filename) {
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
			fileName = "VacmSecurityToGroupTable.xml";
		} else {
			fileName = filename;
		}
		name = dirStr + File.separator + fileName;
		tableVector = new Vector();
		// A missing or unreadable file leaves the table empty.
		try {
			readFromFile();
		} catch (Exception e) {
		}
	}

	/**
	 * Returns -1 for an unknown or null name, which matches no case in the switches; for example,
	 * "vacmGroupName" gives 3.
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
	 * Returns null for a name getColumnId does not know.
	 */
	public String getColumnValue(VacmGroupEntry entry, String colname) {
		String retVal = null;
		switch (getColumnId(colname)) {
			case VACMSECURITYMODEL:
				retVal = String.valueOf(entry.getSecurityModel());
				break;
			case VACMSECURITYNAME:
				retVal = new String(entry.getSecurityName());
				break;
			case VACMGROUPNAME:
				retVal = new String(entry.getVacmGroupName());
				break;
			case VACMSECURITYTOGROUPSTORAGETYPE:
				retVal = String.valueOf(entry.getVacmGroupStorageType());
				break;
			case VACMSECURITYTOGROUPSTATUS:
				retVal = String.valueOf(entry.getVacmGroupStatus());
				break;
		}
		return retVal;
	}

	/**
	 * Reads the rows of the file into the Vector. A column left out of a row takes its default:
	 * model 3 (USM), storage type 3 (nonVolatile), status 1 (active).
	 */
	public void readFromFile() throws Exception {
		// Opening the file read-only first makes a missing file throw before parsing starts; the
		// constructor catches that and leaves the table empty.
		RandomAccessFile raf = new RandomAccessFile(name, "r");
		raf.close();
		XMLDataReader xml = new XMLDataReader(name.trim(), false);
		Enumeration rows = xml.getRootChildNodes().elements();
		while (rows.hasMoreElements()) {
			XMLNode node = (XMLNode) rows.nextElement();
			// Only element nodes named row, in any letter case, produce an entry; other children
			// of the root are skipped.
			if (node.getNodeType() == 1 && node.getNodeName().equalsIgnoreCase("row")) {
				Integer vacmSecurityModel = new Integer(3);
				String vacmSecurityName = "";
				String vacmGroupName = "";
				Integer vacmSecurityToGroupStorageType = new Integer(3);
				Integer vacmSecurityToGroupStatus = new Integer(1);
				Enumeration cols = node.children();
				while (cols.hasMoreElements()) {
					Hashtable ht = ((XMLNode) cols.nextElement()).getAttributeList();
					String value = (String) ht.get("value");
					// A column with an unknown name is ignored, and a repeated column keeps its
					// last value. A non-numeric model, storage type or status throws
					// NumberFormatException, which ends the read but keeps the rows already added.
					switch (getColumnId((String) ht.get("name"))) {
						case VACMSECURITYMODEL:
							vacmSecurityModel = new Integer(Integer.parseInt(value));
							break;
						case VACMSECURITYNAME:
							vacmSecurityName = value;
							break;
						case VACMGROUPNAME:
							vacmGroupName = value;
							break;
						case VACMSECURITYTOGROUPSTORAGETYPE:
							vacmSecurityToGroupStorageType = new Integer(Integer.parseInt(value));
							break;
						case VACMSECURITYTOGROUPSTATUS:
							vacmSecurityToGroupStatus = new Integer(Integer.parseInt(value));
							break;
					}
				}
				// Rows are added in file order, with no check for duplicates.
				tableVector.addElement(VacmSecurityToGroupTableRequestHandler.createVacmGroupEntry(vacmSecurityModel, vacmSecurityName, vacmGroupName, vacmSecurityToGroupStorageType, vacmSecurityToGroupStatus));
			}
		}
	}

	/**
	 * Hands the rows read from the file to the handler.
	 */
	public void setTableRequestHandler(VacmSecurityToGroupTableRequestHandler handler) {
		this.handler = handler;
		this.handler.setTableVector(tableVector);
	}

	/**
	 * Writes the rows of the table to the file, replacing its contents.
	 */
	public void writeIntoFile() {
		// With no handler set, the rows read from the file are written back unchanged.
		if (handler != null) {
			tableVector = handler.getTableVector();
		}
		XMLNode mainNode = new XMLNode();
		mainNode.setNodeName("Table");
		mainNode.setNodeType(1);
		for (int i = 0; i < tableVector.size(); i++) {
			VacmGroupEntry entry = (VacmGroupEntry) tableVector.elementAt(i);
			XMLNode rowNode = new XMLNode();
			rowNode.setNodeName("row");
			rowNode.setNodeType(1);
			mainNode.addChildNode(rowNode);
			// Every column is written for every row, so reading the file back sets all five values
			// explicitly instead of using defaults.
			for (int j = 0; j < columnNames.length; j++) {
				XMLNode colNode = new XMLNode();
				colNode.setNodeName("column");
				colNode.setNodeType(1);
				rowNode.addChildNode(colNode);
				colNode.setAttribute("name", columnNames[j]);
				colNode.setAttribute("value", getColumnValue(entry, columnNames[j]));
			}
		}
		new XMLDataWriter(name, mainNode);
	}
}
