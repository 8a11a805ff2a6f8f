/*
 * Loads the VACL rows from a file in the agent's conf directory and saves them back. The
 * constructor works out the path once into name, and both readFromFile and writeIntoFile use it.
 * fToVPersistence chooses between the separator text format and the XML format, for reading and
 * writing alike. Each parsed row goes through addRow, which splits the views and builds the entry
 * with VaclTableRequestHandler.createVaclEntry. writeIntoFile writes out the table's current
 * vector in the same format.
 */
package com.adventnet.snmp.snmp2.agent;

import com.adventnet.utilities.logging.Log;
import com.adventnet.utilities.logging.LogFactory;
import com.adventnet.utilities.xml.dom.XMLDataReader;
import com.adventnet.utilities.xml.dom.XMLDataWriter;
import com.adventnet.utilities.xml.dom.XMLNode;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Reads the View Access Control List Table from its file under the conf directory of the agent
 * into the VaclTable, and writes it back. The file is XML, or "|" separated text lines
 * "community|views|status|" when fToVPersistence is set.
 */
public class VaclTableXMLToVector
{
    /**
     * These strings are both the XML name attributes and the order in which values are written.
     */
    static final String[] columnNames = { "aclCommunity", "mibViews", "viewStatus" };

    private VaclTable vaclTable = null;
    private boolean fToVPersistence = false;
    private String fieldSeparator = "|";
    private String name = null;

    private Log snmpLog = LogFactory.getInstance("SNMP");

    /**
     * Reads the file, when it exists, into the table's vector.
     */
    public VaclTableXMLToVector(SnmpAgent agentName, VaclTable vaclTable, boolean fToVPersistence, String fileName)
    {
        this.vaclTable = vaclTable;
        this.fToVPersistence = fToVPersistence;
        // Without an agent directory, the path "conf" is relative to the working directory.
        String dirStr = "conf";
        if (AgentUtil.getAgentDir() != null)
            dirStr = AgentUtil.getAgentDir() + File.separator + "conf";
        File dir = new File(dirStr);
        // The directory is created up front so that a later writeIntoFile has somewhere to write.
        if (!dir.exists())
            dir.mkdirs();
        name = dirStr + File.separator + fileName;
        // A missing file leaves the table's vector as it was.
        if (new File(name).exists())
        {
            try
            {
                vaclTable.setTableVector(readFromFile());
            }
            catch (Exception e)
            {
                // A read error is only logged, and the table is left as it was.
                snmpLog.error("Error in reading the file " + name + " : " + e);
            }
        }
    }

    private Vector readFromFile() throws Exception
    {
        Vector rows = new Vector();
        if (fToVPersistence)
        {
            BufferedReader in = new BufferedReader(new FileReader(name));
            String line;
            try
            {
                while ((line = in.readLine()) != null)
                {
                    // StringTokenizer merges consecutive separators. For example, "public||1|"
                    // yields two tokens and is skipped below.
                    StringTokenizer tok = new StringTokenizer(line.trim(), fieldSeparator);
                    // Comment lines are skipped, as are lines with fewer than three fields. Fields
                    // after the third are ignored.
                    if (line.startsWith("#") || tok.countTokens() < 3)
                        continue;
                    addRow(rows, tok.nextToken(), tok.nextToken(), tok.nextToken());
                }
            }
            finally
            {
                // The reader is closed even when a row fails to parse.
                in.close();
            }
            return rows;
        }
        XMLDataReader xmlRead = new XMLDataReader(name, false);
        Enumeration rowEnum = xmlRead.getRootChildNodes().elements();
        while (rowEnum.hasMoreElements())
        {
            XMLNode rowNode = (XMLNode) rowEnum.nextElement();
            // Only element nodes (DOM type 1) named row, in any letter case, are taken as rows.
            if (rowNode.getNodeType() != 1 || !rowNode.getNodeName().equalsIgnoreCase("row"))
                continue;
            Hashtable values = new Hashtable();
            Enumeration colEnum = rowNode.children();
            while (colEnum.hasMoreElements())
            {
                // A column without both a name and a value is ignored. If a name repeats, its
                // later value replaces the earlier one.
                Hashtable attList = ((XMLNode) colEnum.nextElement()).getAttributeList();
                if (attList.get("name") != null && attList.get("value") != null)
                    values.put(attList.get("name"), attList.get("value"));
            }
            // A column that is missing reaches addRow as null.
            addRow(rows, (String) values.get(columnNames[0]), (String) values.get(columnNames[1]),
                   (String) values.get(columnNames[2]));
        }
        return rows;
    }

    private void addRow(Vector rows, String community, String views, String status) throws Exception
    {
        // Rows without a community or views are dropped. A missing status is allowed.
        if (community == null || views == null)
            return;
        // Reverses the ";" join done by createVaclEntry. For example, "a;b" becomes {"a","b"}.
        StringTokenizer st = new StringTokenizer(views, ";");
        String[] view = new String[st.countTokens()];
        for (int i = 0; i < view.length; i++)
            view[i] = st.nextToken();
        VaclEntry entry = VaclTableRequestHandler.createVaclEntry(community, view);
        if (status != null)
            entry.setViewStatus(Integer.valueOf(status.trim()));
        rows.addElement(entry);
    }

    /**
     * Writes the rows of the table into the file.
     */
    public void writeIntoFile()
    {
        Vector rows = vaclTable.getTableVector();
        try
        {
            if (fToVPersistence)
            {
                StringBuffer buf = new StringBuffer();
                for (int i = 0; i < rows.size(); i++)
                {
                    VaclEntry entry = (VaclEntry) rows.elementAt(i);
                    // Each line is community|views|status|. The trailing separator produces no
                    // extra token when the file is read back.
                    buf.append(entry.getAclCommunity() + fieldSeparator + entry.getMibViews()
                               + fieldSeparator + entry.getViewStatus() + fieldSeparator + "\n");
                }
                // FileWriter replaces whatever the file held before.
                FileWriter out = new FileWriter(name);
                out.write(buf.toString());
                out.close();
                return;
            }
            // Builds the same Table/row/column structure with name and value attributes that
            // readFromFile expects.
            XMLNode table = new XMLNode();
            table.setNodeName("Table");
            table.setNodeType(1);
            for (int i = 0; i < rows.size(); i++)
            {
                VaclEntry entry = (VaclEntry) rows.elementAt(i);
                String[] values = { entry.getAclCommunity(), entry.getMibViews(),
                                    String.valueOf(entry.getViewStatus()) };
                XMLNode row = new XMLNode();
                row.setNodeName("row");
                row.setNodeType(1);
                table.addChildNode(row);
                for (int j = 0; j < columnNames.length; j++)
                {
                    XMLNode column = new XMLNode();
                    column.setNodeName("column");
                    column.setNodeType(1);
                    row.addChildNode(column);
                    column.setAttribute("name", columnNames[j]);
                    column.setAttribute("value", values[j]);
                }
            }
            // Building the writer writes the tree to the file.
            new XMLDataWriter(name, table);
        }
        catch (Exception e)
        {
            // A write error is only logged and never reaches the caller.
            snmpLog.error("Error in writing the file " + name + " : " + e);
        }
    }
}
