/*
 * Mirrors the SNMP notify filter table between an XML file in the agent's conf directory and a
 * Vector of SnmpNotifyFilterEntry objects. The constructor resolves the path and runs
 * readFromFile, which collects each row element's column values as strings and numbers and builds
 * an entry with SnmpNotifyFilterTableRequestHandler.createSnmpNotifyFilterEntry.
 * setTableRequestHandler sorts that Vector and hands it to the handler. writeIntoFile takes the
 * handler's Vector back, sorts it, and emits six column nodes per entry. getColumnValue renders
 * the subtree and mask through utils helpers for those nodes. Column ids are array positions plus
 * one, tying the constants to columnNames.
 */
package com.adventnet.snmp.snmp2.agent.notification;

import com.adventnet.snmp.snmp2.SnmpNotifyFilterEntry;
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
class SnmpNotifyFilterTableXMLToVector implements UpdateListener
{
	/**
	 * Each id is the position of its name in columnNames plus one; getColumnId relies on this, and
	 * so do both switch statements.
	 */
	static final int    SNMPNOTIFYFILTERPROFILENAME    = 1;
	static final int    SNMPNOTIFYFILTERSUBTREE        = 2;
	static final int    SNMPNOTIFYFILTERMASK           = 3;
	static final int    SNMPNOTIFYFILTERTYPE           = 4;
	static final int    SNMPNOTIFYFILTERSTORAGETYPE    = 5; 
	static final int    SNMPNOTIFYFILTERROWSTATUS      = 6;
	

	/**
	 * Six names, one per id constant. Their order fixes the ids and the column order written for
	 * each row.
	 */
	static final String columnNames[] = { "snmpNotifyFilterProfileName",
                                              "snmpNotifyFilterSubtree",
											  "snmpNotifyFilterMask",
											  "snmpNotifyFilterType",
                                              "snmpNotifyFilterStorageType",
                                              "snmpNotifyFilterRowStatus"
										    }; 

        private String dirStr = null;
        private String fileName = null;
        /**
         * Full path of the XML file, shared by readFromFile and writeIntoFile.
         */
        private String name = null;
        /**
         * Holds the entries from the file. The handler receives it in setTableRequestHandler, and
         * writeIntoFile replaces it with the handler's Vector.
         */
        private Vector tableVector = null;
        /**
         * Null until setTableRequestHandler. While null, writeIntoFile saves the entries loaded at
         * construction.
         */
        private SnmpNotifyFilterTableRequestHandler handler = null;
        
        /**
         * Constructor for SnmpNotifyFilterTableXMLToVector
         * @param userDir
         * @param fname
         */
        public SnmpNotifyFilterTableXMLToVector(String userDir, String fname)
        {
                // The conf subdirectory of the agent directory is used when that directory is
                // known; otherwise conf is taken relative to the working directory.
                String dir = AgentUtil.getAgentDir();
                
                File path = null;
                if(dir != null) {
                        dirStr = dir + File.separator + "conf";
                }
                else {
                        dirStr = "conf";
                }
                // The directory and any missing parents are created so writeIntoFile can save even
                // when nothing was read.
                path = new File(dirStr);
                if(!(path.exists()))
                        path.mkdirs();
                
                // A null file name means SnmpNotifyFilterTable.xml inside dirStr.
                if(fname == null)
                	fileName = "SnmpNotifyFilterTable.xml" ;
                
                else
                    fileName = fname;
                name  = dirStr + File.separator + fileName;
                // Created before the read, so the table is empty rather than null after a failed
                // read. Rows added before a failure are kept.
                tableVector = new Vector();
                
                try {
                        readFromFile();
                }
                catch(Exception e) {
                	// a missing or unreadable file is ignored silently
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
                
                // Returns the position plus one. For example, snmpNotifyFilterMask at index 2
                // yields 3, which is SNMPNOTIFYFILTERMASK. A null or unknown name leaves -1.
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
        public String getColumnValue(SnmpNotifyFilterEntry entry,String columnName)
        {
                String columnVal = null;
                // An id of -1 matches no case, so an unknown name yields null.
                int columnId = getColumnId(columnName);
                try
                {
                        switch(columnId)
                        {
                                case SNMPNOTIFYFILTERPROFILENAME:
                                	{
                                	   // Unlike the other byte columns here, the profile name has
                                	   // no null check. A null name throws inside the try, and the
                                	   // method returns null after printing the message.
                                	   columnVal = new String(entry.getFilterProfileName());
                                		
                                		
                                		break;
                                	}
                                
                                case SNMPNOTIFYFILTERSUBTREE:
                                	{
                                	  // The subtree is held as an int array and saved as text by
                                	  // utils.intArrayToString. A null subtree becomes an empty
                                	  // string.
                                	  int[] filtersubtree = entry.getFilterSubTree();
                                		if(filtersubtree != null) 
                                		columnVal = utils.intArrayToString(filtersubtree);     	
                                		else 
                                		columnVal = "";
                                		
                                		break;
                                	}
                                case SNMPNOTIFYFILTERMASK:
		                	{
		                		// The mask bytes are saved as text by utils.getMaskString, and a
		                		// null mask as an empty string. readFromFile hands that text back
		                		// to createSnmpNotifyFilterEntry unchanged.
		                		byte[] filtermask = entry.getFilterMask();
                                		if(filtermask != null)  
                                		columnVal = utils.getMaskString(filtermask);     	 
                                		else 
                                		columnVal = "";
                                		
                                		break;
                                	}
                                case SNMPNOTIFYFILTERTYPE:
		                	{
                                		
                    				// Filter type, storage type and row status are saved as text
                    				// made by String.valueOf, which readFromFile parses back with
                    				// Integer.parseInt.
                    				columnVal = String.valueOf(entry.getFilterType());
                    				break;
		                	}
                                case SNMPNOTIFYFILTERSTORAGETYPE:
	                    	{
	                    		columnVal = String.valueOf(entry.getStorageType());
	                    		break;
	                    	}
                                case SNMPNOTIFYFILTERROWSTATUS:
		                    {
		                    	columnVal = String.valueOf(entry.getRowStatus());
	                    		break;
		                    }
                                
                          
                        }
                }
                catch(Exception e)
                {
                        // Getter exceptions are only printed. The result is whatever columnVal
                        // held, null if no branch finished.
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

                // Opening the path read-only makes a missing file throw FileNotFoundException
                // here, which the constructor swallows.
                fin = new RandomAccessFile(name,"r");
                XMLDataReader reader = new XMLDataReader(name.trim(),false);
                XMLNode root = null;
               Vector vt = reader.getRootChildNodes();

                // The strings default to empty, filter type and row status to 1, and storage type
                // to 3. These locals persist across rows, so a column missing from a later row
                // keeps the value read for an earlier row.
                String Sprofilename = new String();
                String filterSubTree = new String();
                String filterMask = new String();
                Integer filterType = new Integer(1);
                Integer storageType = new Integer(3);
                Integer rowStatus = new Integer(1);
                
                
                SnmpNotifyFilterEntry entry = null;
                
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
                        
                        // Each child is read through its name and value attributes, the shape
                        // writeIntoFile writes. A child with an absent or unknown name maps to -1
                        // and is ignored.
                        Enumeration d = root.children() ;
                        for(;d.hasMoreElements();) {
                                
                                XMLNode child = (XMLNode) d.nextElement();
                                Hashtable atribs = child.getAttributeList();
                                colName = (String) atribs.get("name");
                                colVal = (String)atribs.get("value");
                                columnId = getColumnId(colName);
                                
                                switch(columnId) {
                                        
                                        case SNMPNOTIFYFILTERPROFILENAME:
                                        	    
                                           // Subtree and mask stay as strings here; converting
                                           // them is left to createSnmpNotifyFilterEntry. A known
                                           // column with no value attribute makes new String(null)
                                           // throw, ending the read.
                                           Sprofilename = new String(colVal);
                                            break;
                                        case SNMPNOTIFYFILTERSUBTREE:
                                        	    filterSubTree = new String(colVal);
                                                break;

                                    	case SNMPNOTIFYFILTERMASK:
                                        	    filterMask = new String(colVal);
                                                break; 
                                    	case SNMPNOTIFYFILTERTYPE:
                                    		// Non-numeric text throws NumberFormatException and
                                    		// ends the read; entries built for earlier rows are
                                    		// kept.
                                    		int j = Integer.parseInt(colVal);
                                    		filterType = new Integer(j);
                                    		break;

                                    	case SNMPNOTIFYFILTERSTORAGETYPE:
                                    		int k = Integer.parseInt(colVal);
                                    		storageType = new Integer(k);
                                    		break;

                                    	case SNMPNOTIFYFILTERROWSTATUS:
                                    		int l= Integer.parseInt(colVal);
                                    		rowStatus = new Integer(l);
                                    		break;         
                                       

                                }
                        }// Ending of innermost for
                
                	// An entry is built for every row element, including one with no recognised
                	// columns, which then takes the defaults or carried-over values.
                	entry = SnmpNotifyFilterTableRequestHandler.createSnmpNotifyFilterEntry(Sprofilename,filterSubTree,filterMask,filterType,storageType,rowStatus);
                	tableVector.addElement(entry);
                }// Ending of outermost for
        }
        
        /**
         * Set the tableRequestHandler for Table
         * @param handler
         */
        public void setTableRequestHandler(SnmpNotifyFilterTableRequestHandler handler) {
                // Call after construction. The loaded Vector is sorted with utils.sort and then
                // passed to the handler. A null handler throws NullPointerException at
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
                
                
                // Using the handler's Vector saves changes made through the handler, and the field
                // refers to that Vector from then on.
                if(handler != null) 
                        tableVector = handler.getTableVector();
                
                utils.sort(tableVector);
                // All nodes use type 1 with the Table, row and column names, so readFromFile
                // accepts the saved rows on the next load.
                root = new XMLNode();
                root.setNodeName("Table");
                root.setNodeType(1);
                for(int i=0;i<tableVector.size();i++) {
                        node = new XMLNode();
                        node.setNodeName("row");
                        node.setNodeType(1);
                        root.addChildNode(node);
                        
                        SnmpNotifyFilterEntry entry = (SnmpNotifyFilterEntry)tableVector.elementAt(i);
                        
                        // Each row receives six column nodes in columnNames order, each with name
                        // and value attributes from getColumnValue.
                        for(int j =0;j<columnNames.length;j++)  {
                                XMLNode theNode = new XMLNode();
                                theNode.setNodeName("column");
                                theNode.setNodeType(1);
                                node.addChildNode(theNode);
                                
                                theNode.setAttribute("name",columnNames[j]);
                                theNode.setAttribute("value",getColumnValue(entry,columnNames[j]));
                        }
                        
                }
                
                // The tree goes to XMLDataWriter with the same path that readFromFile opens, so
                // the next construction loads these rows.
                writer = new XMLDataWriter(name,root);
                
                
        }
                    
}
