package com.adventnet.snmp.snmp2.agent.vacm;

import com.adventnet.snmp.snmp2.agent.AgentUtil;
import com.adventnet.snmp.snmp2.vacm.VacmFamilyEntry;
import com.adventnet.utilities.common.UpdateListener;
import com.adventnet.utilities.xml.dom.XMLDataReader;
import com.adventnet.utilities.xml.dom.XMLDataWriter;
import com.adventnet.utilities.xml.dom.XMLNode;
import com.adventnet.utils.agent.utils;

import java.io.File;
import java.io.RandomAccessFile;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * A class that represents the VacmViewTreeFamilyTable in an XML file of the agent's conf
 * directory. The subtree is written in dotted form, the mask as hex digits.
 */
class VacmViewTreeFamilyTableXMLToVector implements UpdateListener {

	/**
	 * Column numbers start at 1, and columnNames[n - 1] names column n. writeIntoFile emits the
	 * columns in this order.
	 */
	static final int VACMVIEWTREEFAMILYVIEWNAME = 1;
	static final int VACMVIEWTREEFAMILYSUBTREE = 2;
	static final int VACMVIEWTREEFAMILYMASK = 3;
	static final int VACMVIEWTREEFAMILYTYPE = 4;
	static final int VACMVIEWTREEFAMILYSTORAGETYPE = 5;
	static final int VACMVIEWTREEFAMILYSTATUS = 6;
	static final String[] columnNames = {"vacmViewTreeFamilyViewName", "vacmViewTreeFamilySubtree", "vacmViewTreeFamilyMask", "vacmViewTreeFamilyType", "vacmViewTreeFamilyStorageType", "vacmViewTreeFamilyStatus"};

	private String dirStr = null;
	private String fileName = null;
	private String name = null;
	private VacmViewTreeFamilyTableRequestHandler handler = null;

	/**
	 * The file lives in the "conf" folder under the agent directory; the directory argument is
	 * not used. A null file name selects VacmViewTreeFamilyTable.xml. The rows of the file are
	 * added to the handler's table here.
	 */
	public VacmViewTreeFamilyTableXMLToVector(VacmViewTreeFamilyTableRequestHandler temphandler, String directory, String filename) {
		String agentDir = AgentUtil.getAgentDir();
		if (agentDir != null) {
			dirStr = agentDir + File.separator + "conf";
		} else {
			dirStr = "conf";
		}
		// The handler must be set before readFromFile runs below, because each row of the file is
		// added to it directly.
		handler = temphandler;
		File fileBase = new File(dirStr);
		if (!fileBase.exists()) {
			fileBase.mkdirs();
		}
		if (filename == null) {
			fileName = "VacmViewTreeFamilyTable.xml";
		} else {
			fileName = filename;
		}
		name = dirStr + File.separator + fileName;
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

	public String getColumnValue(VacmFamilyEntry entry, String colname) {
		String retVal = null;
		switch (getColumnId(colname)) {
			case VACMVIEWTREEFAMILYVIEWNAME:
				retVal = new String(entry.getFamilyViewName());
				break;
			case VACMVIEWTREEFAMILYSUBTREE:
				// The first character of the intArrayToString result is dropped before the subtree
				// is written.
				retVal = utils.intArrayToString(entry.getFamilySubTree()).substring(1);
				break;
			case VACMVIEWTREEFAMILYMASK:
				// A null mask is written as an empty string, the same value readFromFile uses as
				// the default.
				retVal = entry.getFamilyMask() == null ? "" : utils.getMaskString(entry.getFamilyMask());
				break;
			case VACMVIEWTREEFAMILYTYPE:
				retVal = String.valueOf(entry.getFamilyType());
				break;
			case VACMVIEWTREEFAMILYSTORAGETYPE:
				retVal = String.valueOf(entry.getFamilyStorageType());
				break;
			case VACMVIEWTREEFAMILYSTATUS:
				retVal = String.valueOf(entry.getFamilyStatus());
				break;
		}
		return retVal;
	}

	/**
	 * Adds each row of the file to the handler's table. A column left out of a row takes its
	 * default: empty mask, type 1 (included), storage type 3 (nonVolatile), status 1 (active).
	 */
	public void readFromFile() throws Exception {
		RandomAccessFile raf = new RandomAccessFile(name, "r");
		raf.close();
		XMLDataReader xml = new XMLDataReader(name.trim(), false);
		Enumeration rows = xml.getRootChildNodes().elements();
		while (rows.hasMoreElements()) {
			XMLNode node = (XMLNode) rows.nextElement();
			if (node.getNodeType() == 1 && node.getNodeName().equalsIgnoreCase("row")) {
				String viewName = "";
				// A row without a subtree passes an empty subtree to the handler.
				String subtree = "";
				String mask = "";
				Integer type = new Integer(1);
				Integer storageType = new Integer(3);
				Integer status = new Integer(1);
				Enumeration cols = node.children();
				while (cols.hasMoreElements()) {
					Hashtable ht = ((XMLNode) cols.nextElement()).getAttributeList();
					// A column without a value attribute gives null. The text columns take it as
					// is, while the numeric ones throw NumberFormatException, which ends the read;
					// rows added before stay in the handler's table.
					String value = (String) ht.get("value");
					// An unknown column name gives -1 and is skipped. A repeated column keeps its
					// last value.
					switch (getColumnId((String) ht.get("name"))) {
						case VACMVIEWTREEFAMILYVIEWNAME:
							viewName = value;
							break;
						case VACMVIEWTREEFAMILYSUBTREE:
							subtree = value;
							break;
						case VACMVIEWTREEFAMILYMASK:
							mask = value;
							break;
						case VACMVIEWTREEFAMILYTYPE:
							type = new Integer(Integer.parseInt(value));
							break;
						case VACMVIEWTREEFAMILYSTORAGETYPE:
							storageType = new Integer(Integer.parseInt(value));
							break;
						case VACMVIEWTREEFAMILYSTATUS:
							status = new Integer(Integer.parseInt(value));
							break;
					}
				}
				handler.createAndAddVacmFamilyEntry(viewName, subtree, mask, type, storageType, status);
			}
		}
	}

	/**
	 * Writes the rows of the table to the file, replacing its contents.
	 */
	public void writeIntoFile() {
		// Rows come only from the handler, which the constructor sets.
		Vector v1 = handler.getFamilyTableVector();
		XMLNode mainNode = new XMLNode();
		mainNode.setNodeName("Table");
		mainNode.setNodeType(1);
		for (int i = 0; i < v1.size(); i++) {
			VacmFamilyEntry entry = (VacmFamilyEntry) v1.elementAt(i);
			XMLNode rowNode = new XMLNode();
			rowNode.setNodeName("row");
			rowNode.setNodeType(1);
			mainNode.addChildNode(rowNode);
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
