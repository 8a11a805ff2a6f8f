/*
 * Keeps the target-params table in memory as a Vector of SnmpTargetParamsEntry rows and persists
 * it as an XML conf file. The constructor builds the file path, creating the conf directory if
 * needed, and loads any existing rows through readFromFile. setTableRequestHandler sorts the
 * loaded Vector and passes it to the handler. writeIntoFile then takes the handler's current
 * Vector back and turns each row into one "row" element. Each row holds one "column" element per
 * name in columnNames, which is the same layout readFromFile parses, so a written file can be read
 * again.
 */
package com.adventnet.snmp.snmp2.agent;

import com.adventnet.snmp.snmp2.SnmpTargetParamsEntry;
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


class SnmpTargetParamsTableXMLToVector implements UpdateListener
{
    static final int        SNMPTARGETPARAMSNAME               = 1;
    static final int        SNMPTARGETPARAMSMPMODEL            = 2;
    static final int        SNMPTARGETPARAMSSECURITYMODEL      = 3;
    static final int        SNMPTARGETPARAMSSECURITYNAME       = 4;
    static final int        SNMPTARGETPARAMSSECURITYLEVEL      = 5;
    static final int        SNMPTARGETPARAMSSTORAGETYPE        = 6;
    static final int        SNMPTARGETPARAMSROWSTATUS          = 7;
    /**
     * Column ids are positions in this array plus one, so the order here must match the constants
     * above: entry 0 is id 1, SNMPTARGETPARAMSNAME, and entry 6 is id 7,
     * SNMPTARGETPARAMSROWSTATUS.
     */
    static final String[]   columnNames =   {
                                                "snmpTargetParamsName",
                                                "snmpTargetParamsMPModel",
                                                "snmpTargetParamsSecurityModel",
                                                "snmpTargetParamsSecurityName",
                                                "snmpTargetParamsSecurityLevel",
                                                "snmpTargetParamsStorageType",
                                                "snmpTargetParamsRowStatus"
                                            };
    /**
     * The conf directory: "conf" under the agent directory, or a relative "conf" when no agent
     * directory is known.
     */
    private     String      dirStr = null;
    private     String      fileName = null;
    private     String      name = null;
    private     Vector      tableVector = null;
    /**
     * Stays null until setTableRequestHandler is called; while null, writeIntoFile writes the
     * Vector loaded by readFromFile.
     */
    private     SnmpTargetParamsTableRequestHandler handler = null;

    public  SnmpTargetParamsTableXMLToVector(String tableName,String filename)
    {
        String agentDir = AgentUtil.getAgentDir();

        if (agentDir != null)
            dirStr = agentDir + File.separator + "conf";
        else
            dirStr = "conf";

        File    file = new File(dirStr);
        if(!file.exists())
        {
            file.mkdirs();
        }
        if(filename==null)
        {
            this.fileName="SnmpTargetParamsTable.xml";
        }
        else
        {
            this.fileName=filename;
        }
        // Full path of the conf file, used by both readFromFile and writeIntoFile.
        name = dirStr + File.separator + this.fileName;

        // Vector used for storing the given entries
        tableVector = new Vector();

        // Any read failure, such as a missing file or a non-numeric value, is ignored here, so the
        // table keeps the rows added before the failure and may be empty.
        try
        {
            readFromFile();
        }
        catch(Exception e) {}
    }
    /**************************************************************
     * Return the column-id for a given column-name.
     *************************************************************/
    public  static  int     getColumnId(String val)
    {
        // Matching is exact and case-sensitive. An unknown or null name returns -1, which matches
        // no case in the switch statements that use it. For example, "snmpTargetParamsMPModel" is
        // at index 1 and returns 2.
        int     index = -1;
        for (int i=0;i<columnNames.length; i++)
        {
            if (columnNames[i].equals(val))
            {
                index = i+1;
                break;
            }
        }
        return index;
    }
    /*****************************************************************
     * Return the column value based on the column name....
     ****************************************************************/
    public  String  getColumnValue(SnmpTargetParamsEntry row,String columnId)
    {
        String      value = null;
        int         id = getColumnId(columnId);
        byte[]  tmp = null;

        try {
            // An unknown column id matches no case, so the method returns null rather than an
            // empty string.
            switch(id)
            {
              case SNMPTARGETPARAMSNAME :
                        // A null name becomes "" so the column is written with an empty value. The
                        // bytes are decoded with the platform default charset.
                        if((tmp = row.getParamsName()) != null)
                            value = new String(tmp);
                        else value = "";
                        break;
              case SNMPTARGETPARAMSMPMODEL :
                        value = String.valueOf(row.getParamsMPModel());
                        break;
              case SNMPTARGETPARAMSSECURITYMODEL :
                          value = String.valueOf(row.getParamsSecurityModel());
                          break;
              case SNMPTARGETPARAMSSECURITYNAME :
                          // Any exception from reading or decoding the security name, including a
                          // null byte array, gives "".
                          try{
                          value = new String(row.getParamsSecurityName());
                          }catch(Exception exc) { value = ""; }
                          break;
              case SNMPTARGETPARAMSSECURITYLEVEL :
                          value = String.valueOf(row.getParamsSecurityLevel());
                          break;
              case SNMPTARGETPARAMSSTORAGETYPE :
                          value = String.valueOf(row.getStorageType());
                          break;
              case SNMPTARGETPARAMSROWSTATUS :
                          value = String.valueOf(row.getRowStatus());
                          break;
            }
        } catch(Exception exc)
        {
            System.out.println("Exception"+exc.getMessage());
        }
        return value;
    }

    //***************************************************
    /* Read the stored conf file into the Vector
     */
    //***************************************************
    public  void readFromFile() throws Exception
	{
        Hashtable   attributeList=null;
        Enumeration children = null;
		SnmpTargetParamsEntry targetBasedCache = null;

        // fails with an exception if the conf file does not exist
        RandomAccessFile raf = new RandomAccessFile(name , "r");
        XMLDataReader dataReader = new XMLDataReader(name.trim(), false);

        Vector childNodes = dataReader.getRootChildNodes();
        // These values are declared once, outside the loop, so each row starts from the values of
        // the previous row. The defaults shown apply only to columns missing from the first row.
        String  SnmpTargetParamsName =  new String();
        Integer SnmpTargetParamsMPModel  =  new Integer(1);
        Integer SnmpTargetParamsSecurityModel =  new Integer(3);
        String  SnmpTargetParamsSecurityName =  new String();
        Integer SnmpTargetParamsSecurityLevel  = new Integer(0);
        Integer SnmpTargetParamStorageType =  new Integer(3);
        Integer SnmpTargetParamRowStatus =  new Integer(1);
        String  attributeName = null;
        String  attributeValue = null;
        Enumeration e = childNodes.elements();

        while(e.hasMoreElements())
        {
            XMLNode     xnode = (XMLNode)e.nextElement();
            // Only nodes of type 1 whose name is "row", ignoring case, are read as table rows. Any
            // other node is skipped.
            if(xnode.getNodeType()==1)
            {
                if(xnode.getNodeName().equalsIgnoreCase("row"))
                {
                    for(children=xnode.children();children.hasMoreElements();)
                    {
                        // Every child of a row is read as a column through its "name" and "value"
                        // attributes. A column whose name is not in columnNames is ignored.
                        attributeList=((XMLNode)children.nextElement()).getAttributeList();
                        attributeName=(String)attributeList.get("name");
                        attributeValue=(String)attributeList.get("value");

                        int[] id = new int[1];
                        switch(getColumnId(attributeName))
                        {
                            case SNMPTARGETPARAMSNAME      :
                                SnmpTargetParamsName = new String(attributeValue);
								break;
                            case SNMPTARGETPARAMSMPMODEL   :
                                // Integer.parseInt throws NumberFormatException for a non-numeric
                                // or missing value. That exception ends readFromFile, and the rows
                                // already added stay in the Vector.
                                SnmpTargetParamsMPModel = new Integer(Integer.parseInt(attributeValue));
                                 break;
                            case SNMPTARGETPARAMSSECURITYMODEL :
                                SnmpTargetParamsSecurityModel =  new Integer(Integer.parseInt(attributeValue));
                                break;
                            case SNMPTARGETPARAMSSECURITYNAME  :
                                SnmpTargetParamsSecurityName =  new String(attributeValue);						  break;
                            case SNMPTARGETPARAMSSECURITYLEVEL :
                                SnmpTargetParamsSecurityLevel  = new Integer(Integer.parseInt(attributeValue));
                                break;
                            case SNMPTARGETPARAMSSTORAGETYPE   :
                                SnmpTargetParamStorageType = new Integer(Integer.parseInt(attributeValue));
                                break;
                            case SNMPTARGETPARAMSROWSTATUS     :
                                SnmpTargetParamRowStatus   = new Integer(Integer.parseInt(attributeValue));
                                break;
                        }
                    }
                   // The request handler builds the entry from the collected column values, and
                   // the entry is added at the end of the Vector.
                   targetBasedCache = SnmpTargetParamsTableRequestHandler.createSnmpTargetParamsEntry(SnmpTargetParamsName,SnmpTargetParamsMPModel,SnmpTargetParamsSecurityModel,SnmpTargetParamsSecurityName,SnmpTargetParamsSecurityLevel,SnmpTargetParamStorageType,SnmpTargetParamRowStatus);
					boolean exists = false;

					for(int ii=0;ii<tableVector.size();ii++)
					{
					}
					if(!exists)
					{
					    tableVector.addElement(targetBasedCache);
					}
                }
            }
        }
	}

    public	void	setTableRequestHandler(SnmpTargetParamsTableRequestHandler handler)
    {
        // The handler receives this same Vector object after sorting. Changes it makes there are
        // what writeIntoFile picks up again through getTableVector.
        this.handler = handler;
        // sort the table before adding it to the table store
        utils.sort(tableVector);
        this.handler.setTableVector(tableVector);
    }


    //***************************************************
    /* Write the Vector into the conf file..
     */
    //***************************************************
    public  void writeIntoFile()
    {
        XMLNode     rootNode = null;
        XMLNode     childNode = null;
        XMLNode     columnNode = null;
        SnmpTargetParamsEntry targetBasedCache = null;

        // Once a handler is set, its Vector replaces the local one, so rows added or removed
        // through the handler are the ones persisted.
        if(handler != null)
            tableVector = handler.getTableVector();

        utils.sort(tableVector);

        // The tree is Table, then one row per entry, then one column per column name. Values come
        // from getColumnValue, so numbers are written as decimal strings that readFromFile can
        // parse back.
        rootNode = new XMLNode();
        rootNode.setNodeName("Table");
        rootNode.setNodeType(1);


        for(int i=0;i<tableVector.size();i++)
        {
            childNode=new XMLNode();
            childNode.setNodeName("row");
            childNode.setNodeType(1);
            rootNode.addChildNode(childNode);

            targetBasedCache = (SnmpTargetParamsEntry)tableVector.elementAt(i);

            for(int j=0;j<columnNames.length;j++)
            {
                columnNode=new XMLNode();
                columnNode.setNodeName("column");
                columnNode.setNodeType(1);
                childNode.addChildNode(columnNode);

                columnNode.setAttribute("name",columnNames[j]);
                columnNode.setAttribute("value",getColumnValue(targetBasedCache,columnNames[j]));
            }
        }

        // The writer is given the conf file path and the finished tree; the object is not kept
        // afterwards.
        XMLDataWriter xmlwriter =new XMLDataWriter(name,rootNode);
    }
}
