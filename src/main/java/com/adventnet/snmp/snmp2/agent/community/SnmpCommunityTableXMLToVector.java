/*
 * Loads the SNMP community table from an XML file in the agent's conf directory into a Vector of
 * SnmpCommunityEntry objects, and writes that Vector back out in the same shape. The constructor
 * works out the path and calls readFromFile, which turns the column children of each row element
 * into one entry through SnmpCommunityTableRequestHandler.createCommunityEntry.
 * setTableRequestHandler sorts the loaded Vector and passes it to the handler. writeIntoFile later
 * takes the handler's current Vector, sorts it and rebuilds the XML tree, using getColumnValue for
 * each column. The id constants and columnNames must stay in step, because getColumnId derives an
 * id from a name's position in the array.
 */
package com.adventnet.snmp.snmp2.agent.community;

import com.adventnet.snmp.snmp2.agent.AgentUtil;
import com.adventnet.snmp.snmp2.security.community.SnmpCommunityEntry;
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
 * This class is used for reading and writing the data from XML to Vector and vice versa
 */
class SnmpCommunityTableXMLToVector implements UpdateListener
{
	/**
	 * Column ids are 1-based and must equal the position of the matching name in columnNames plus
	 * one. getColumnId computes ids that way, and the switches in getColumnValue and readFromFile
	 * compare against these constants.
	 */
	static final int    SNMPCOMMUNITYINDEX        = 1;
	static final int    SNMPCOMMUNITYNAME         = 2;
	static final int    SNMPCOMMUNITYSECURITYNAME = 3;
	static final int    SNMPCOMMUNITYCONTEXTENGINEID   = 4;
	static final int    SNMPCOMMUNITYCONTEXTNAME       = 5;
	static final int    SNMPCOMMUNITYTRANSPORTTAG      = 6;
	static final int    SNMPCOMMUNITYSTORAGETYPE       = 7;
	static final int    SNMPCOMMUNITYSTATUS            = 8;

	/**
	 * The array order fixes the column ids. It also sets the order in which writeIntoFile emits
	 * column nodes for each row: eight names, one per id constant.
	 */
	static final String columnNames[] = { "snmpCommunityIndex",
                                              "snmpCommunityName",
											  "snmpCommunitySecurityName",
											  "snmpCommunityContextEngineID",
                                              "snmpCommunityContextName",
                                              "snmpCommunityTransportTag",
											  "snmpCommunityStorageType",
											  "snmpCommunityStatus"                                              
										    }; 

        private String dirStr = null;
        private String fileName = null;
        /**
         * Full path of the XML file: dirStr, then the separator, then fileName. Both readFromFile
         * and writeIntoFile use it.
         */
        private String name = null;
        /**
         * Holds the entries read at construction. After setTableRequestHandler it is the Vector
         * handed to the handler, and writeIntoFile replaces it with the handler's Vector before
         * saving.
         */
        private Vector tableVector = null;
        /**
         * Null until setTableRequestHandler runs. While it is null, writeIntoFile saves the Vector
         * loaded at construction.
         */
        private SnmpCommunityTableRequestHandler handler = null;
        
        /**
         * Constructor for SnmpCommunityTableXMLToVector
         * @param userDir
         * @param fname
         */
        public SnmpCommunityTableXMLToVector(String userDir, String fname)
        {
                // When the agent directory is known, the file lives in its conf subdirectory; for
                // example, /opt/agent gives /opt/agent/conf. Otherwise conf is resolved against
                // the working directory.
                String dir = AgentUtil.getAgentDir();
                
                File path = null;
                if(dir != null) {
                        dirStr = dir + File.separator + "conf";
                }
                else {
                        dirStr = "conf";
                }
                // The directory, with any missing parents, is created before anything is read, so
                // it exists for a later writeIntoFile even when no file was present.
                path = new File(dirStr);
                if(!(path.exists()))
                        path.mkdirs();
                
                // A null file name falls back to SnmpCommunityTable.xml inside dirStr.
                if(fname == null)
                	fileName = "SnmpCommunityTable.xml" ;
                else
                    fileName = fname;
                name  = dirStr + File.separator + fileName;
                // The Vector is created before reading, so a failed read still leaves a non-null,
                // possibly empty table.
                tableVector = new Vector();
                
                // Read errors, including a missing file, are printed and do not escape the
                // constructor. Rows added before the failure stay in tableVector.
                try {
                        readFromFile();
                }
                catch(Exception e) {
                	e.printStackTrace();
                }
        }
        
        /**
         * Get the Columnid for a particular column name
         * @param columnName
         * @return columnId, or -1 if the name is unknown
         */
        public static int getColumnId(String columnName)
        {
 
                int idx = -1;
                
                // This is a linear search that returns the position plus one. For example,
                // snmpCommunityName sits at index 1 and yields 2, which equals SNMPCOMMUNITYNAME.
                // A null or unknown name never matches, so the result stays -1.
                for(int i =0; i<columnNames.length;i++)
                {
                        if(columnNames[i].equals(columnName))
                        {
                                idx = i + 1;
                                break;
                        }
                }
                
                return idx;
        }
        
        /**
         * Get the value for a column for a particular entry
         * @param entry
         * @param columnName
         * @return columnVal
         */
        public String getColumnValue(SnmpCommunityEntry entry,String columnName)
        {
                String columnVal = null;
                // An unknown name gives -1, which matches no case, so the method then returns
                // null.
                int columnId = getColumnId(columnName);
                try
                {
                        switch(columnId)
                        {
                                case SNMPCOMMUNITYINDEX:
                                	{
                                		// The index is held as bytes and saved through
                                		// entry.getKey, so the saved text is whatever that key
                                		// turns into. The outer String.valueOf receives a String
                                		// and returns it unchanged. A null index is saved as an
                                		// empty string.
                                		byte[] communityIndexbyte = entry.getCommunityIndex();
                                		if(communityIndexbyte != null) {
                                			columnVal = String.valueOf(String.valueOf((Object) entry.getKey(communityIndexbyte)));
                                		}
                                		else {
                                			columnVal = "";
                                		}
                                		break;
                                	}
                                
                                case SNMPCOMMUNITYNAME:
                                	{
                                		// Byte-valued columns become text through new String,
                                		// which decodes with the platform default charset. A null
                                		// buffer is saved as an empty string rather than null.
                                		byte[] communityNameBuf = entry.getCommunityName();
                                		if(communityNameBuf != null) {
                                			columnVal =  new String(communityNameBuf);     	
                                		}
                                		else {
                                			columnVal = "";
                                		}
                                		break;
                                	}
                                case SNMPCOMMUNITYSECURITYNAME:
                                	{
                                		byte[] securityNameBuf =	entry.getSecurityName();
                                		if(securityNameBuf != null) {
                                			columnVal = new String(securityNameBuf);	
                                		}
                                		else {
                                			columnVal = "";
                                		}
                                		break;
                                	}
                                case SNMPCOMMUNITYCONTEXTENGINEID:
                                	{
                                		byte[] contextEngineIDBuf = entry.getContextEngineID();
                                		if(contextEngineIDBuf != null) {
                                			columnVal = new String(contextEngineIDBuf);
                                		}
                                		else
                                			columnVal = "";
                                		break;
                                	}
                                case SNMPCOMMUNITYCONTEXTNAME:
                                	{
                                	        byte[] contextNameBuf = entry.getContextName();
                                	        if(contextNameBuf != null) {
                                	        	columnVal = new String(contextNameBuf);    
                                	        }
                                	        else {
                                	        	columnVal = "";
                                	        }
                                	        break;
                                	}
                                case SNMPCOMMUNITYTRANSPORTTAG:
                                	{
                                		byte[] transportTagBuf = entry.getTransportTag();
                                		if(transportTagBuf != null) {
                                			columnVal = new String(transportTagBuf);
                                		}
                                		else {
                                			columnVal = "";
                                		}
                                		break;
                                	}
                                case SNMPCOMMUNITYSTORAGETYPE:
                                	{
                                		// Storage type and row status are saved as text made by
                                		// String.valueOf; readFromFile parses them back with
                                		// Integer.parseInt.
                                		columnVal = String.valueOf(entry.getStorageType());
                                		break;
                                	}
                                case SNMPCOMMUNITYSTATUS:
			                        {
			                        	columnVal = String.valueOf(entry.getRowStatus());
		                        		break;
			                        }
                        }
                }
                catch(Exception e)
                {
                        // An exception from an entry getter is only printed. columnVal then holds
                        // whatever it had, which is null if no branch finished.
                        System.out.println("Exception"+e.getMessage());
                }
                
                return columnVal;
                
        }
        
        /**
         * read the table data from the xml file and load into table vector to handle requests
         */
        public void readFromFile()throws Exception {
                File file = null;
                RandomAccessFile fin = null;

                // Opening the path read-only makes a missing file fail here, with
                // FileNotFoundException, before any parsing starts.
                fin = new RandomAccessFile(name,"r");
                XMLDataReader reader = new XMLDataReader(name.trim(),false);
                XMLNode root = null;
               Vector vt = reader.getRootChildNodes();
                
                // These are the values used when a row lacks a column. They are declared once,
                // outside the row loop, so a column missing from a later row keeps the value read
                // for an earlier row; it does not return to these defaults.
                String communityIndex = new String("public");
                String securityName = new String("noAuthUser");
                String communityname = new String("public");
		String contextName = new String("noAuth");        
                String contextEngineID = new String("127.0.0.18001");
                String transportTag = new String("public");
                Integer storageType = new Integer(3);
                Integer rowStatus = new Integer(1);
                
                SnmpCommunityEntry entry = null;
                
                root =null;
   
                String str = null;
                String colName = null;
                String colVal = null;
                int columnId = -1;
                // Only children that pass the row filter below become entries. Any other node is
                // skipped without affecting the values held in the locals.
                for(Enumeration e = vt.elements(); e.hasMoreElements(); ) {
                        root = (XMLNode) e.nextElement();
                        
                        // only element nodes named "row" hold table entries
                        if(root.getNodeType() == 1) {
                                str = root.getNodeName();
                                if(!(str.equalsIgnoreCase("row"))) {
                                        continue;
                                }
                        }
                        else {
                                continue;
                        }
                        
                        // Each child of a row is expected to carry name and value attributes, the
                        // shape writeIntoFile produces. A child whose name is absent or unknown
                        // gets id -1 and is ignored.
                        Enumeration d = root.children() ;
                        for(;d.hasMoreElements();) {
                                
                                XMLNode child = (XMLNode) d.nextElement();
                                Hashtable atribs = child.getAttributeList();
                                colName = (String) atribs.get("name");
                                colVal = (String)atribs.get("value");
                                columnId = getColumnId(colName);
                                
                                switch(columnId) {
                                        
                                        case SNMPCOMMUNITYINDEX:
                                                // If a known string column has no value attribute,
                                                // new String(null) throws NullPointerException. That
                                                // ends the read for this row and all later ones.
                                                communityIndex = new String(colVal);
                                                break;
                                        
                                        case SNMPCOMMUNITYNAME:
                                                communityname = new String(colVal);
                                                break;
                                        
                                        case SNMPCOMMUNITYSECURITYNAME:
                                                securityName = new String(colVal);
                                                break;
                                        case SNMPCOMMUNITYCONTEXTENGINEID:
                                                contextEngineID = new String(colVal);
                                                break;
                                        case SNMPCOMMUNITYCONTEXTNAME:
                                                contextName = new String(colVal);
                                                break;                  
                                        case SNMPCOMMUNITYTRANSPORTTAG:
                                                transportTag = new String(colVal);
                                			break;

                                        case SNMPCOMMUNITYSTORAGETYPE:
                                                // Non-numeric text throws NumberFormatException
                                                // here, which also ends the read; rows already added
                                                // are kept.
                                                int i = Integer.parseInt(colVal);
                                                storageType = new Integer(i);
                                                break;

                                        case SNMPCOMMUNITYSTATUS:
                                                int j = Integer.parseInt(colVal);
                                                rowStatus = new Integer(j);
                                                break;

                                }
                        }// Ending of innermost for
                
                	// One entry is built for every row element, even one with no recognised
                	// columns. Such a row takes the current defaults or the values carried over
                	// from earlier rows.
                	entry = SnmpCommunityTableRequestHandler.createCommunityEntry(communityIndex,communityname,securityName,contextEngineID,contextName,transportTag,storageType,rowStatus);
                	tableVector.addElement(entry);
                }// Ending of outermost for
        }
        
        /**
         * Set the tableRequestHandler for Table
         * @param handler
         */
        public void setTableRequestHandler(SnmpCommunityTableRequestHandler handler) {
                // Call this after construction. The Vector read from the file is sorted with
                // utils.sort and then handed to the handler, so the handler starts with the loaded
                // rows. A null handler fails with NullPointerException at setTableVector.
                this.handler = handler;
                utils.sort(tableVector);
                this.handler.setTableVector(tableVector);
        }
        
        /**
         * write the table data from the table vector and load into xml files for future use
         */
        public void writeIntoFile() {
                File file = null;
                RandomAccessFile fin = null;
                XMLDataWriter writer =null;
                XMLNode node = null,root=null;
                
                
                // Taking the handler's Vector picks up rows that were added or changed through the
                // handler. From here on, the field refers to that Vector.
                if(handler != null) 
                        tableVector = handler.getTableVector();
                
                // Rows are sorted with utils.sort before output, so the file holds them in that
                // order.
                utils.sort(tableVector);
                // Root, row and column nodes all get type 1 and the names readFromFile looks for,
                // so the saved rows pass its row filter on the next load.
                root = new XMLNode();
                root.setNodeName("Table");
                root.setNodeType(1);
                for(int i=0;i<tableVector.size();i++) {
                        node = new XMLNode();
                        node.setNodeName("row");
                        node.setNodeType(1);
                        root.addChildNode(node);
                        
                        SnmpCommunityEntry entry = (SnmpCommunityEntry)tableVector.elementAt(i);
                        
                        // Each row gets one column node per columnNames entry, eight here, in
                        // array order, each with name and value attributes taken from
                        // getColumnValue.
                        for(int j =0;j<columnNames.length;j++)  {
                                XMLNode theNode = new XMLNode();
                                theNode.setNodeName("column");
                                theNode.setNodeType(1);
                                node.addChildNode(theNode);
                                
                                theNode.setAttribute("name",columnNames[j]);
                                theNode.setAttribute("value",getColumnValue(entry,columnNames[j]));
                        }
                        
                }
                
                // The finished tree is handed to XMLDataWriter with the same path that
                // readFromFile opens.
                writer = new XMLDataWriter(name,root);
                
                
        }
                   
}
