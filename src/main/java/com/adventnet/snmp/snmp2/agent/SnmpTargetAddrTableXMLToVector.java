/*
 * Stores the snmpTargetAddr rows for the agent. The constructor resolves the file path, creates
 * the conf folder when needed and loads the rows through readFromFile. setTableRequestHandler then
 * hands that Vector to the handler. writeIntoFile is the UpdateListener callback: it takes the
 * handler's current Vector and rebuilds the whole XML document, writing one row element with one
 * column element per column. getColumnId and getColumnValue convert between column names, 1-based
 * ids and string values, and are used both when reading and when writing.
 */
package com.adventnet.snmp.snmp2.agent;

import com.adventnet.snmp.snmp2.SnmpTargetAddrEntry;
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
 * Keeps the snmpTargetAddr rows in a Vector, loaded from and written back to an XML file in the
 * agent's conf directory. The TDomain is written as a dotted OID, the TAddress as "host#port",
 * the params as the name of the snmpTargetParams row.
 */
class SnmpTargetAddrTableXMLToVector implements UpdateListener
{
    /**
     * Each id is one more than its position in columnNames, because getColumnId returns index plus
     * one, so the constants and the array order must stay aligned.
     */
    static final int        SNMPTARGETADDRNAME          = 1;
    static final int        SNMPTARGETADDRTDOMAIN       = 2;
    static final int        SNMPTARGETADDRTADDRESS      = 3;
    static final int        SNMPTARGETADDRTIMEOUT       = 4;
    static final int        SNMPTARGETADDRRETRYCOUNT    = 5;
    static final int        SNMPTARGETADDRTAGLIST       = 6;
    static final int        SNMPTARGETADDRPARAMS        = 7;
    static final int        SNMPTARGETADDRSTORAGETYPE   = 8;
    static final int        SNMPTARGETADDRROWSTATUS     = 9;
    /**
     * These names are written to the file and also matched when reading, so renaming one makes
     * existing files lose that column on load; the column then keeps its default.
     */
    static final String[]   columnNames =   {
                                                "snmpTargetAddrName",
                                                "snmpTargetAddrTDomain",
                                                "snmpTargetAddrTAddress",
                                                "snmpTargetAddrTimeout",
                                                "snmpTargetAddrRetryCount",
                                                "snmpTargetAddrTagList",
                                                "snmpTargetAddrParams",
                                                "snmpTargetAddrStorageType",
                                                "snmpTargetAddrRowStatus"
                                            };
    private     String      dirStr = null;
    /**
     * Holds the full path of the file, dirStr plus fileName, which both reading and writing use.
     */
    private     String      fileName = null;
    private     String      name = null;
    /**
     * Replaced by the handler's Vector in writeIntoFile whenever a handler is set.
     */
    private     Vector      tableVector = null;
    private     SnmpTargetAddrTableRequestHandler handler = null;

    /**
     * The file lives in the "conf" folder under the agent directory; the directory argument is
     * not used. A null file name selects SnmpTargetAddrTable.xml. The handler builds the entries
     * of the rows read.
     */
    public  SnmpTargetAddrTableXMLToVector(String tableName, String filename, SnmpTargetAddrTableRequestHandler handler)
    {
        // When this is null, "conf" is resolved against the working directory of the process.
        String agentDir = AgentUtil.getAgentDir();

        if (agentDir != null)
            dirStr = agentDir + File.separator + "conf";
        else
            dirStr = "conf";

        File    file = new File(dirStr);
        if(!file.exists())
        {
            // The result of mkdirs is ignored; if the folder cannot be made, the read below fails
            // and that failure is swallowed.
            file.mkdirs();
        }
        if(filename==null)
        {
            this.fileName="SnmpTargetAddrTable.xml";
        }
        else
        {
            this.fileName=filename;
        }
        name = dirStr + File.separator + this.fileName;
        this.handler = handler;
        tableVector = new Vector();

        // A missing or unreadable file leaves the table empty.
        try
        {
            // The rows are built by the handler given to this constructor. A null handler throws
            // on the first row, so nothing is loaded. A non-numeric timeout in the third row keeps
            // the first two rows and drops that row and every later one.
            readFromFile();
        }
        catch(Exception e) {}
    }

    public  static  int     getColumnId(String val)
    {
        // The match is exact and case-sensitive. For example, "snmpTargetAddrTimeout" gives 4,
        // while an unknown or null name gives -1.
        for (int i=0;i<columnNames.length; i++)
        {
            if (columnNames[i].equals(val))
            {
                return i+1;
            }
        }
        return -1;
    }

    public  String  getColumnValue(SnmpTargetAddrEntry row,String columnId)
    {
        // Stays null for an unknown column name, since no case matches.
        String      value = null;
        switch(getColumnId(columnId))
        {
          case SNMPTARGETADDRNAME :
                    value = new String(row.getTargetAddrName());
                    break;
          case SNMPTARGETADDRTDOMAIN :
                    // substring(1) drops the first character of the dotted string, giving the same
                    // form as the reader's default domain 1.3.6.1.6.1.1.
                    value = utils.intArrayToString(row.getTargetAddressTDomain()).substring(1);
                    break;
          case SNMPTARGETADDRTADDRESS :
                    // Host h and port 162 give "h#162"; the reader passes this string unchanged to
                    // createSnmpTargetAddrEntry.
                    value = row.getTargetHost() + "#" + row.getTargetPort();
                    break;
          case SNMPTARGETADDRTIMEOUT :
                    value = String.valueOf(row.getTargetAddrTimeout());
                    break;
          case SNMPTARGETADDRRETRYCOUNT :
                    value = String.valueOf(row.getTargetAddrRetryCount());
                    break;
          case SNMPTARGETADDRTAGLIST :
                    // A missing tag list or params row is written as an empty string, which
                    // matches the reader's default for that column.
                    value = row.getTagList() == null ? "" : row.getTagList();
                    break;
          case SNMPTARGETADDRPARAMS :
                    value = row.getTargetAddrParams() == null ? "" : new String(row.getTargetAddrParams().getParamsName());
                    break;
          case SNMPTARGETADDRSTORAGETYPE :
                    value = String.valueOf(row.getStorageType());
                    break;
          case SNMPTARGETADDRROWSTATUS :
                    value = String.valueOf(row.getRowStatus());
                    break;
        }
        return value;
    }

    /**
     * Reads the rows of the file into the Vector. A column left out of a row takes its default:
     * UDP domain, timeout 1500, retry count 3, storage type 3 (nonVolatile), status 1 (active).
     */
    public  void readFromFile() throws Exception
    {
        // Opening the file and closing it at once makes a missing file throw FileNotFoundException
        // before any XML reader is created.
        RandomAccessFile raf = new RandomAccessFile(name , "r");
        raf.close();
        XMLDataReader dataReader = new XMLDataReader(name.trim(), false);
        Enumeration e = dataReader.getRootChildNodes().elements();
        while(e.hasMoreElements())
        {
            XMLNode     xnode = (XMLNode)e.nextElement();
            // Node type 1 is the DOM element type, so only element children named row, in any
            // letter case, become rows.
            if(xnode.getNodeType()==1 && xnode.getNodeName().equalsIgnoreCase("row"))
            {
                String  targetAddrName = "";
                String  tDomain = "1.3.6.1.6.1.1";
                String  targetAddress = "";
                Integer timeout = new Integer(1500);
                Integer retryCount = new Integer(3);
                String  tagList = "";
                String  paramsName = "";
                Integer storageType = new Integer(3);
                Integer rowStatus = new Integer(1);
                for(Enumeration children=xnode.children();children.hasMoreElements();)
                {
                    Hashtable attributeList=((XMLNode)children.nextElement()).getAttributeList();
                    // A column whose name attribute is missing or unknown gets id -1 and is
                    // skipped. A non-numeric value in timeout, retry count, storage type or status
                    // throws out of the load.
                    String attributeValue=(String)attributeList.get("value");
                    switch(getColumnId((String)attributeList.get("name")))
                    {
                        case SNMPTARGETADDRNAME :
                            targetAddrName = attributeValue;
                            break;
                        case SNMPTARGETADDRTDOMAIN :
                            tDomain = attributeValue;
                            break;
                        case SNMPTARGETADDRTADDRESS :
                            targetAddress = attributeValue;
                            break;
                        case SNMPTARGETADDRTIMEOUT :
                            timeout = new Integer(Integer.parseInt(attributeValue));
                            break;
                        case SNMPTARGETADDRRETRYCOUNT :
                            retryCount = new Integer(Integer.parseInt(attributeValue));
                            break;
                        case SNMPTARGETADDRTAGLIST :
                            tagList = attributeValue;
                            break;
                        case SNMPTARGETADDRPARAMS :
                            paramsName = attributeValue;
                            break;
                        case SNMPTARGETADDRSTORAGETYPE :
                            storageType = new Integer(Integer.parseInt(attributeValue));
                            break;
                        case SNMPTARGETADDRROWSTATUS :
                            rowStatus = new Integer(Integer.parseInt(attributeValue));
                            break;
                    }
                }
                // If a column repeats within a row, its last value wins. Rows are added without
                // any check for duplicate names.
                tableVector.addElement(handler.createSnmpTargetAddrEntry(targetAddrName, tDomain, targetAddress, timeout, retryCount, tagList, paramsName, storageType, rowStatus));
            }
        }
    }

    /**
     * Hands the rows read from the file to the handler.
     */
    public  void    setTableRequestHandler(SnmpTargetAddrTableRequestHandler handler)
    {
        // Call this after construction so the handler receives the rows that were loaded from the
        // file.
        this.handler = handler;
        this.handler.setTableVector(tableVector);
    }

    /**
     * Writes the rows of the table to the file, replacing its contents.
     */
    public  void writeIntoFile()
    {
        // Without a handler, the Vector read at construction is written back unchanged.
        if(handler != null)
            tableVector = handler.getTableVector();

        XMLNode rootNode = new XMLNode();
        rootNode.setNodeName("Table");
        rootNode.setNodeType(1);
        for(int i=0;i<tableVector.size();i++)
        {
            XMLNode childNode=new XMLNode();
            childNode.setNodeName("row");
            childNode.setNodeType(1);
            rootNode.addChildNode(childNode);

            SnmpTargetAddrEntry entry = (SnmpTargetAddrEntry)tableVector.elementAt(i);
            for(int j=0;j<columnNames.length;j++)
            {
                XMLNode columnNode=new XMLNode();
                columnNode.setNodeName("column");
                columnNode.setNodeType(1);
                childNode.addChildNode(columnNode);
                columnNode.setAttribute("name",columnNames[j]);
                columnNode.setAttribute("value",getColumnValue(entry,columnNames[j]));
            }
        }
        // The writer is created only to write rootNode to the file at name, so nothing is kept.
        new XMLDataWriter(name,rootNode);
    }
}
