/*
 * Holds the snmpNotifyTable rows in a Vector and persists them as XML in the agent's conf
 * directory. The constructor builds the path and loads the file. setTableRequestHandler hands the
 * loaded vector to the request handler. Later, writeIntoFile takes the handler's current vector
 * and writes every row back. Reading and writing share columnNames, and getColumnId maps a column
 * name to its id 1 to 5. If writeIntoFile runs before a handler is set, it writes the vector as
 * loaded.
 */
package com.adventnet.snmp.snmp2.agent.notification;

import com.adventnet.snmp.snmp2.SnmpNotifyEntry;
import com.adventnet.snmp.snmp2.agent.AgentUtil;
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
 * Keeps the snmpNotifyTable rows in a Vector, loaded from and written back to an XML file in the
 * agent's conf directory.
 */
class SnmpNotifyTableXMLToVector implements UpdateListener {

    /**
     * Each id is its position in columnNames plus one, which is the value getColumnId returns.
     */
    static final int SNMPNOTIFYNAME = 1;
    static final int SNMPNOTIFYTAG = 2;
    static final int SNMPNOTIFYTYPE = 3;
    static final int SNMPNOTIFYSTORAGETYPE = 4;
    static final int SNMPNOTIFYROWSTATUS = 5;
    static final String[] columnNames = {"snmpNotifyName", "snmpNotifyTag", "snmpNotifyType", "snmpNotifyStorageType", "snmpNotifyRowStatus"};

    private String dirStr = null;
    private String fileName = null;
    private String name = null;
    private Vector tableVector = null;
    private SnmpNotifyTableRequestHandler handler = null;

    /**
     * The file lives in the "conf" folder under the agent directory; the directory argument is
     * not used. A null file name selects SnmpNotifyTable.xml.
     */
    public SnmpNotifyTableXMLToVector(String directory, String filename) {
        // Without an agent directory, "conf" is relative to the working directory.
        String agentDir = AgentUtil.getAgentDir();
        if (agentDir != null) {
            dirStr = agentDir + File.separator + "conf";
        } else {
            dirStr = "conf";
        }
        File file = new File(dirStr);
        // The directory is created so that a later writeIntoFile can create the file.
        if (!file.exists()) {
            file.mkdirs();
        }
        if (filename == null) {
            fileName = "SnmpNotifyTable.xml";
        } else {
            fileName = filename;
        }
        name = dirStr + File.separator + fileName;
        // The vector is created before the read, so a failed read leaves an empty table rather
        // than null.
        tableVector = new Vector();
        // A missing or unreadable file leaves the table empty.
        try {
            readFromFile();
        } catch (Exception e) {
        }
    }

    /**
     * A linear search over the names. An unknown or null name returns -1, because equals(null) is
     * false.
     */
    public static int getColumnId(String val) {
        for (int i = 0; i < columnNames.length; i++) {
            if (columnNames[i].equals(val)) {
                return i + 1;
            }
        }
        return -1;
    }

    public String getColumnValue(SnmpNotifyEntry row, String columnId) {
        String value = null;
        switch (getColumnId(columnId)) {
            case SNMPNOTIFYNAME:
                // The row key is cast to String and used as the notify name.
                value = (String) row.getKey();
                break;
            case SNMPNOTIFYTAG:
                // An unset tag is written as an empty string, so the file always has a value
                // attribute for it.
                value = row.getNotifyTag() == null ? "" : new String(row.getNotifyTag());
                break;
            case SNMPNOTIFYTYPE:
                value = String.valueOf(row.getNotifyType());
                break;
            case SNMPNOTIFYSTORAGETYPE:
                value = String.valueOf(row.getStorageType());
                break;
            case SNMPNOTIFYROWSTATUS:
                value = String.valueOf(row.getRowStatus());
                break;
        }
        return value;
    }

    /**
     * Reads the rows of the file into the Vector. A column left out of a row takes its default:
     * type 1 (trap), storage type 3 (nonVolatile), status 1 (active).
     */
    public void readFromFile() throws Exception {
        // Opening the file read-only and closing it again makes a missing file fail with
        // FileNotFoundException before XML parsing begins.
        RandomAccessFile raf = new RandomAccessFile(name, "r");
        raf.close();
        XMLDataReader dataReader = new XMLDataReader(name.trim(), false);
        Enumeration e = dataReader.getRootChildNodes().elements();
        while (e.hasMoreElements()) {
            XMLNode xnode = (XMLNode) e.nextElement();
            // Only element nodes (DOM type 1) named row, in any letter case, become rows.
            if (xnode.getNodeType() == 1 && xnode.getNodeName().equalsIgnoreCase("row")) {
                // The name and tag start empty, so a row without them is still created, with "" as
                // its name and tag.
                String notifyName = "";
                String notifyTag = "";
                Integer notifyType = new Integer(1);
                Integer storageType = new Integer(3);
                Integer rowStatus = new Integer(1);
                for (Enumeration children = xnode.children(); children.hasMoreElements();) {
                    Hashtable attributeList = ((XMLNode) children.nextElement()).getAttributeList();
                    String attributeValue = (String) attributeList.get("value");
                    // An unknown or missing column name returns -1, matches no case, and is
                    // ignored.
                    switch (getColumnId((String) attributeList.get("name"))) {
                        case SNMPNOTIFYNAME:
                            notifyName = attributeValue;
                            break;
                        case SNMPNOTIFYTAG:
                            notifyTag = attributeValue;
                            break;
                        case SNMPNOTIFYTYPE:
                            // A numeric column without a value attribute makes parseInt throw.
                            // That stops the read, and rows added before it stay in the vector.
                            notifyType = new Integer(Integer.parseInt(attributeValue));
                            break;
                        case SNMPNOTIFYSTORAGETYPE:
                            storageType = new Integer(Integer.parseInt(attributeValue));
                            break;
                        case SNMPNOTIFYROWSTATUS:
                            rowStatus = new Integer(Integer.parseInt(attributeValue));
                            break;
                    }
                }
                // Each row is built by SnmpNotifyTableRequestHandler.createSnmpNotifyEntry from
                // the values collected or defaulted above.
                tableVector.addElement(SnmpNotifyTableRequestHandler.createSnmpNotifyEntry(notifyName, notifyTag, notifyType, storageType, rowStatus));
            }
        }
    }

    /**
     * Hands the rows read from the file to the handler.
     */
    public void setTableRequestHandler(SnmpNotifyTableRequestHandler handler) {
        this.handler = handler;
        // Hands the loaded vector to the handler, so the rows read from the file are the ones it
        // starts with.
        this.handler.setTableVector(tableVector);
    }

    /**
     * Writes the rows of the table to the file, replacing its contents.
     */
    public void writeIntoFile() {
        if (handler != null) {
            // Picks up the handler's current vector, so changes made through requests are the ones
            // written.
            tableVector = handler.getTableVector();
        }
        XMLNode rootNode = new XMLNode();
        rootNode.setNodeName("Table");
        rootNode.setNodeType(1);
        for (int i = 0; i < tableVector.size(); i++) {
            SnmpNotifyEntry entry = (SnmpNotifyEntry) tableVector.elementAt(i);
            XMLNode childNode = new XMLNode();
            childNode.setNodeName("row");
            childNode.setNodeType(1);
            rootNode.addChildNode(childNode);
            for (int j = 0; j < columnNames.length; j++) {
                XMLNode columnNode = new XMLNode();
                columnNode.setNodeName("column");
                columnNode.setNodeType(1);
                childNode.addChildNode(columnNode);
                columnNode.setAttribute("name", columnNames[j]);
                // Every row gets all five columns in a fixed order, each value rendered by
                // getColumnValue.
                columnNode.setAttribute("value", getColumnValue(entry, columnNames[j]));
            }
        }
        // Building the writer writes the tree to the file.
        new XMLDataWriter(name, rootNode);
    }
}
