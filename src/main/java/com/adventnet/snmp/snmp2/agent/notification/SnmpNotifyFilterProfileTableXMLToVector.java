/*
 * Keeps the SNMP notify filter profile table in an XML file in the agent's conf directory and
 * mirrors it in a Vector of SnmpNotifyFilterProfileEntry objects. Construction resolves the path
 * and calls readFromFile, which builds one entry per row element from its column children through
 * SnmpNotifyFilterProfileTableRequestHandler.createSnmpNotifyFilterProfileEntry.
 * setTableRequestHandler sorts that Vector and gives it to the handler. writeIntoFile takes the
 * handler's Vector back, sorts it and writes one row with four column nodes per entry, filled by
 * getColumnValue. Column ids come from positions in columnNames, so the constants and the array
 * must stay aligned.
 */
package com.adventnet.snmp.snmp2.agent.notification;

import com.adventnet.snmp.snmp2.SnmpNotifyFilterProfileEntry;
import com.adventnet.snmp.snmp2.agent.AgentUtil;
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
class SnmpNotifyFilterProfileTableXMLToVector implements UpdateListener
{
	/**
	 * Ids are 1-based: each equals the position of its name in columnNames plus one, which is how
	 * getColumnId maps names to them.
	 */
	static final int    SNMPTARGETPARAMSNAME                  = 1;
	static final int    SNMPNOTIFYFILTERPROFILENAME           = 2;
	static final int    SNMPNOTIFYFILTERPROFILESTORTYPE       = 3;
	static final int    SNMPNOTIFYFILTERPROFILEROWSTATUS      = 4;
	

	/**
	 * Four names, one per id constant. Their order sets the ids and the order of column nodes in
	 * every saved row.
	 */
	static final String columnNames[] = { "snmpTargetParamsName",
                                              "snmpNotifyFilterProfileName",
											  "snmpNotifyFilterProfileStorType",
											  "snmpNotifyFilterProfileRowStatus"                                                                                            
										    }; 

        private String dirStr = null;
        private String fileName = null;
        /**
         * Full path of the XML file, used by both readFromFile and writeIntoFile.
         */
        private String name = null;
        /**
         * Holds the entries read at construction. It is shared with the handler after
         * setTableRequestHandler, and replaced by the handler's Vector in writeIntoFile.
         */
        private Vector tableVector = null;
        /**
         * Stays null until setTableRequestHandler. Without a handler, writeIntoFile saves the
         * Vector loaded at construction.
         */
        private SnmpNotifyFilterProfileTableRequestHandler handler = null;
        
        /**
         * Constructor for SnmpNotifyFilterProfileTableXMLToVector
         * @param userDir
         * @param fname
         */
        public SnmpNotifyFilterProfileTableXMLToVector(String userDir, String fname)
        {
                // With a known agent directory the file goes in its conf subdirectory; otherwise
                // conf is relative to the working directory.
                String dir = AgentUtil.getAgentDir();
                
                File path = null;
                if(dir != null) {
                        dirStr = dir + File.separator + "conf";
                }
                else {
                        dirStr = "conf";
                }
                // Creating the directory and any missing parents here means writeIntoFile has a
                // place to write even when no file was read.
                path = new File(dirStr);
                if(!(path.exists()))
                        path.mkdirs();
                
                // A null file name selects SnmpNotifyFilterProfileTable.xml inside dirStr.
                if(fname == null)
                	fileName = "SnmpNotifyFilterProfileTable.xml" ;
                
                else
                    fileName = fname;
                
                name  = dirStr + File.separator + fileName;
                // Created before reading, so a failed read leaves an empty table rather than a
                // null one.
                tableVector = new Vector();
                
                // Read failures, a missing file included, are printed and kept inside the
                // constructor. Entries added before the failure remain.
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
                
                // Returns the position plus one. For example, snmpNotifyFilterProfileStorType at
                // index 2 yields 3, which is SNMPNOTIFYFILTERPROFILESTORTYPE. A null or unknown
                // name gives -1.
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
        public String getColumnValue(SnmpNotifyFilterProfileEntry entry,String columnName)
        {
                String columnVal = null;
                // An id of -1 matches no case, so an unknown column name yields null.
                int columnId = getColumnId(columnName);
                try
                {
                        switch(columnId)
                        {
                                case SNMPTARGETPARAMSNAME:
                                	{
                                		
                                		// The target params name column is not read from a field:
                                		// its text comes from entry.getKey(). The outer
                                		// String.valueOf gets a String and returns it as is, and a
                                		// null key becomes the text "null".
                                		columnVal = String.valueOf(String.valueOf((Object) entry.getKey()));
                                		
                                		break;
                                	}
                                
                                case SNMPNOTIFYFILTERPROFILENAME:
                                	{
                                		// The profile name bytes are decoded with the platform
                                		// default charset. A null name is saved as an empty
                                		// string.
                                		byte[] filterprofilename = entry.getFilterProfileName();
                                		if(filterprofilename != null) {
                                			columnVal = new String(filterprofilename);     	
                                		}
                                		else {
                                			columnVal = "";
                                		}
                                		break;
                                	}
                                
                                case SNMPNOTIFYFILTERPROFILESTORTYPE:
			                    {
			                    	// Storage type and row status are saved as text made by
			                    	// String.valueOf, which readFromFile parses back with
			                    	// Integer.parseInt.
			                    	columnVal = String.valueOf(entry.getStorageType());
			                    	break;
			                    }
                                case SNMPNOTIFYFILTERPROFILEROWSTATUS:
			                    {
			                    	columnVal = String.valueOf(entry.getRowStatus());
		                    		break;
		                    	}
                                
                             
                        }
                }
                catch(Exception e)
                {
                        // A getter exception is only printed, and the method then returns whatever
                        // columnVal held, null if no branch completed.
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

                // Read-only opening makes a missing file throw FileNotFoundException here, before
                // the XML is parsed.
                fin = new RandomAccessFile(name,"r");
                XMLDataReader reader = new XMLDataReader(name.trim(),false);
                XMLNode root = null;
                Vector vt = reader.getRootChildNodes();
                
                // Both names default to empty strings and the numbers to 3 and 1. As they live
                // outside the row loop, a column missing from a later row keeps the value from an
                // earlier row.
                String targetParamsName = new String();
                String filterProfileName = new String();
                Integer storageType = new Integer(3);
                Integer rowStatus = new Integer(1);
                
                
                SnmpNotifyFilterProfileEntry entry = null;
                
                root =null;
   
                String str = null;
                String colName = null;
                String colVal = null;
                int columnId = -1;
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
                        
                        // Each child is read through its name and value attributes, as written by
                        // writeIntoFile. A child with an absent or unknown name maps to -1 and is
                        // skipped.
                        Enumeration d = root.children() ;
                        for(;d.hasMoreElements();) {
                                
                                XMLNode child = (XMLNode) d.nextElement();
                                Hashtable atribs = child.getAttributeList();
                                colName = (String) atribs.get("name");
                                colVal = (String)atribs.get("value");
                                columnId = getColumnId(colName);
                                
                                switch(columnId) {
                                        
                                        case SNMPTARGETPARAMSNAME:
                                        	
                                        	
                                        	// A missing value attribute makes new String(null)
                                        	// throw NullPointerException, stopping the read for
                                        	// this row and the rest.
                                        	targetParamsName = new String(colVal);
                                        	
                                        	
											break;
                                        
                                        case SNMPNOTIFYFILTERPROFILENAME:
                                        	filterProfileName = new String(colVal);
                                             
                                                break;
                                        
                                        case SNMPNOTIFYFILTERPROFILESTORTYPE:
                                    		// Non-numeric text throws NumberFormatException, which
                                    		// also stops the read; rows added so far stay in
                                    		// tableVector.
                                    		int i = Integer.parseInt(colVal);
                                    		storageType = new Integer(i);
                                    		break;

                                    	case SNMPNOTIFYFILTERPROFILEROWSTATUS:
                                    		int j = Integer.parseInt(colVal);
                                    		rowStatus = new Integer(j);
                                    		break; 
                                       

                                }
                        }// Ending of innermost for
                
                	// Every row element yields an entry, even one without recognised columns,
                	// which then uses the defaults or carried-over values.
                	entry = SnmpNotifyFilterProfileTableRequestHandler.createSnmpNotifyFilterProfileEntry(targetParamsName,filterProfileName,storageType,rowStatus);
                	tableVector.addElement(entry);
                }// Ending of outermost for
        }
        
        /**
         * Set the tableRequestHandler for Table
         * @param handler
         */
        public void setTableRequestHandler(SnmpNotifyFilterProfileTableRequestHandler handler) {
                // Call after construction. The loaded Vector is sorted with utils.sort and then
                // given to the handler. Passing null fails with NullPointerException at
                // setTableVector.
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
                
                
                // Pulling the handler's Vector picks up changes made through the handler. The
                // field keeps referring to that Vector afterwards.
                if(handler != null) 
                        tableVector = handler.getTableVector();
                
                utils.sort(tableVector);
                // Root, row and column nodes use type 1 and the names readFromFile filters on, so
                // the output loads again on the next construction.
                root = new XMLNode();
                root.setNodeName("Table");
                root.setNodeType(1);
                for(int i=0;i<tableVector.size();i++) {
                        node = new XMLNode();
                        node.setNodeName("row");
                        node.setNodeType(1);
                        root.addChildNode(node);
                        
                        SnmpNotifyFilterProfileEntry entry = (SnmpNotifyFilterProfileEntry)tableVector.elementAt(i);
                        
                        // Each row gets four column nodes, in columnNames order, each carrying the
                        // column name and the text from getColumnValue.
                        for(int j =0;j<columnNames.length;j++)  {
                                XMLNode theNode = new XMLNode();
                                theNode.setNodeName("column");
                                theNode.setNodeType(1);
                                node.addChildNode(theNode);
                                
                                theNode.setAttribute("name",columnNames[j]);
                                theNode.setAttribute("value",getColumnValue(entry,columnNames[j]));
                        }
                        
                }
                
                // The tree is given to XMLDataWriter with the same path that readFromFile opens.
                writer = new XMLDataWriter(name,root);
                
                
        }
                   
}
