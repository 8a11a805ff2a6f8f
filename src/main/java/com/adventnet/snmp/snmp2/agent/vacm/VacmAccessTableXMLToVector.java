/*
 * Persists the agent's VACM access table as XML and loads it back. Built with a request handler,
 * it resolves a conf directory under the agent directory (or a relative conf), creates it if
 * needed, and reads the file. Each row is handed to the handler's createAndAddVacmAccessEntry, and
 * a missing or unreadable file is ignored. writeIntoFile walks the handler's group-access entries
 * and rewrites the whole file, one row element per access entry with one column element per name
 * in columnNames. The handler must be set before readFromFile, which calls it for every row.
 */
package com.adventnet.snmp.snmp2.agent.vacm;

import com.adventnet.snmp.snmp2.agent.AgentUtil;
import com.adventnet.snmp.snmp2.vacm.VacmAccessEntry;
import com.adventnet.snmp.snmp2.vacm.VacmGroupAccessEntry;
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
 * A class that represents the VacmAccessTable. It contains the methods 
 * to write into a xml file and to set and get the values in the table  
 */

class VacmAccessTableXMLToVector implements UpdateListener {

	/**
	 * Column ids match one-based positions in columnNames, so getColumnId("vacmGroupName") is 1
	 * and getColumnId("vacmAccessStatus") is 10.
	 */
	static final int VACMGROUPNAME = 1;
	static final int VACMACCESSCONTEXTPREFIX = 2;
	static final int VACMACCESSSECURITYMODEL = 3;
	static final int VACMACCESSSECURITYLEVEL = 4;
	static final int VACMACCESSCONTEXTMATCH = 5;
	static final int VACMACCESSREADVIEWNAME = 6;
	static final int VACMACCESSWRITEVIEWNAME = 7;
	static final int VACMACCESSNOTIFYVIEWNAME = 8;
	static final int VACMACCESSSTORAGETYPE = 9;
	static final int VACMACCESSSTATUS = 10;
	/**
	 * This order defines both the column ids and the order in which writeIntoFile emits column
	 * elements for each row.
	 */
	static final String[] columnNames = {"vacmGroupName", "vacmAccessContextPrefix", "vacmAccessSecurityModel", "vacmAccessSecurityLevel", "vacmAccessContextMatch", "vacmAccessReadViewName", "vacmAccessWriteViewName", "vacmAccessNotifyViewName", "vacmAccessStorageType", "vacmAccessStatus"};

	private String dirStr = null;
	private String fileName = null;
	/**
	 * name holds the full path dirStr + separator + fileName and is the one path used by both
	 * readFromFile and writeIntoFile.
	 */
	private String name = null;
	private Vector tableVector = null;
	private VacmAccessTableRequestHandler handler = null;
 
	/**
	 * Constructs the VacmAccessTableXMLToVector 
	 */
	public VacmAccessTableXMLToVector(VacmAccessTableRequestHandler temphandler,String directory,String filename) {
		// The conf directory lives under the agent directory when one is reported; otherwise it is
		// resolved relative to the working directory.
		String agentDir=AgentUtil.getAgentDir();
                if (agentDir != null) {
                	dirStr = agentDir + File.separator + "conf";
                } else {
                	dirStr = "conf";
                }       
		handler = temphandler;
		File fileBase = new File(dirStr);
		if(!fileBase.exists())
		{
			// mkdirs also creates any missing parent directories; its result is not checked.
			fileBase.mkdirs();
		}
		if(filename == null)
		{			
			fileName="VacmAccessTable.xml";
		}
		else
		{
			fileName=filename;
		}
		name=dirStr+File.separator+fileName;
                // Any failure here, including a missing file (the RandomAccessFile open throws),
                // leaves the handler's table as it was and the object still usable.
                try {
                        readFromFile();
                } catch (Exception e) {
                }
	}
	/**
	 * Constructs the VacmAccessTableXMLToVector 
	 */
	public VacmAccessTableXMLToVector(String directory,String filename) {
		String agentDir=AgentUtil.getAgentDir();
                if (agentDir != null) {
                       	dirStr = agentDir + File.separator + "conf";
                } else {
               	        dirStr = "conf";
                }       
		File fileBase = new File(dirStr);
		if(!fileBase.exists())
		{
			fileBase.mkdirs();
		}
		if(filename == null)
		{			
			fileName="VacmAccessTable.xml";
		}
		else
		{
			fileName=filename;
		}
		name=dirStr+File.separator+fileName;
		// This constructor neither reads the file nor sets a handler, so setTableRequestHandler
		// must be called before readFromFile; writeIntoFile without a handler writes an empty
		// table.
		tableVector = new Vector();

	}
	/**
	 * Gets the type of columns 
	 *
	 * @param colname column name
	 * @return integer value of columns
	 */

	public static int getColumnId(String colname)
	{
		String cName;
		for (int i=0;i<columnNames.length;i++)
		{
			cName = columnNames[i];
			if (cName.equals(colname))
			{
				return (i+1);
			}
		}
		// An unknown or null name matches nothing and gives -1.
		return -1;
	}
    /**
     * return string value of column
     * @param vacmAccessEntry entry for which column belongs to
     * @param colname the column to be read from
     * @return string value for the column 
     */
	public String getColumnValue(VacmAccessEntry vacmAccessEntry,String colname)
	{
		String retVal = null;
		// vacmGroupName (id 1) and unknown names match no case, so the result stays null; the
		// group name belongs to the group entry, which is why writeIntoFile fills that column
		// separately.
		int colNum = getColumnId(colname);
		try
		{
			switch (colNum)
			{
				case VACMACCESSCONTEXTPREFIX:
					// Byte-array fields are turned into Strings with the platform default charset.
					retVal = String.valueOf( new String(vacmAccessEntry.getContextPrefix()));
					break;
				case VACMACCESSSECURITYMODEL:
					retVal = String.valueOf(vacmAccessEntry.getSecurityModel());
					break;
				case VACMACCESSSECURITYLEVEL:
					retVal = String.valueOf(vacmAccessEntry.getSecurityLevel());
					break;
				case VACMACCESSCONTEXTMATCH:
					retVal = String.valueOf(vacmAccessEntry. getContextMatch());
					break;
				case VACMACCESSREADVIEWNAME:
					retVal = String.valueOf( new String( vacmAccessEntry.getReadView()));
					break;
				case VACMACCESSWRITEVIEWNAME:
					retVal = String.valueOf( new String( vacmAccessEntry.getWriteView()));
					break;
				case VACMACCESSNOTIFYVIEWNAME:
					retVal = String.valueOf( new String( vacmAccessEntry.getNotifyView()));
					break;
				case VACMACCESSSTORAGETYPE:
					retVal = String.valueOf( vacmAccessEntry.getStorageType());
					break;
				case VACMACCESSSTATUS:
					retVal = String.valueOf( vacmAccessEntry.getVacmAccessStatus());
					break;

			}
		}
		catch(Exception e)
		{
			// On failure the message is printed and null is returned.
			System.out.println("Exception"+e.getMessage());
		}
		return retVal;
		
	}
    /**
     * Reads from the file 
     *
     * @exception exception thrown while reading from file 
     */
       
	public void readFromFile() throws Exception {
                XMLNode rowNode = null;
                // Opening the file first makes a missing file fail with FileNotFoundException
                // before any XML parsing.
                RandomAccessFile randReader=new RandomAccessFile(name,"r");
                XMLDataReader xml = new XMLDataReader(name.trim(), false);
                Vector rowNodes = xml.getRootChildNodes();
		String vacmGroupName = null;
		String vacmAccessContextPrefix = null;
		// These are the defaults for columns a row omits; because the variables are declared
		// outside the row loop, a later row that omits a column inherits the previous row's value,
		// not the default.
		Integer vacmAccessSecurityModel =new Integer(3);
		Integer vacmAccessSecurityLevel =new Integer(0);
		Integer vacmAccessContextMatch = new Integer(1);
		String vacmAccessReadViewName = null;
		String vacmAccessWriteViewName = null;
		String vacmAccessNotifyViewName = null;
		Integer vacmAccessStorageType = new Integer(3);
		Integer vacmAccessStatus = new Integer(1);
                Enumeration enm1 = rowNodes.elements();
                while(enm1.hasMoreElements()) {
                        XMLNode node = (XMLNode)enm1.nextElement();
                        // Type 1 is the DOM element node type; other nodes, and elements not named
                        // row (case-insensitive), are skipped.
                        if(node.getNodeType() == 1)
                        {
                                if(node.getNodeName().equalsIgnoreCase("row"))
                                {
                                        rowNode = node;
                                        Enumeration enumer = rowNode.children();
                                        while(enumer.hasMoreElements())
                                        {
						XMLNode colNode = (XMLNode)enumer.nextElement();
						Hashtable ht = colNode.getAttributeList();
						String name = (String)ht.get("name");
						String value = (String)ht.get("value");
						int[] subid = new int[1];
						// Unknown column names give -1 and are ignored; a non-numeric value in an
						// integer column throws NumberFormatException, which ends the whole read.
						int req_cnt = getColumnId(name); 
						switch(req_cnt)
						{
							case VACMGROUPNAME : 
										vacmGroupName = new String(value);
										break;
							case VACMACCESSCONTEXTPREFIX:
										vacmAccessContextPrefix = new String(value);
										break;
									
							case VACMACCESSSECURITYMODEL:
										vacmAccessSecurityModel = new Integer(Integer.parseInt(value));
										break;
							case VACMACCESSSECURITYLEVEL:
										vacmAccessSecurityLevel = new Integer(Integer.parseInt(value));
										break;
							case VACMACCESSCONTEXTMATCH:
										vacmAccessContextMatch = new Integer(Integer.parseInt(value));
										break;
							case VACMACCESSREADVIEWNAME:
										vacmAccessReadViewName = new String(value);
										break;
							case VACMACCESSWRITEVIEWNAME:
										vacmAccessWriteViewName = new String(value);
										break;
							case VACMACCESSNOTIFYVIEWNAME:
										vacmAccessNotifyViewName = new String(value);
										break;
							case VACMACCESSSTORAGETYPE:
										vacmAccessStorageType = new Integer(Integer.parseInt(value));
										break;
							case VACMACCESSSTATUS:
										vacmAccessStatus = new Integer(Integer.parseInt(value));
										break;
						}
					}
					// One entry is created per row element, after all of its columns are read.
					handler.createAndAddVacmAccessEntry(vacmGroupName, vacmAccessContextPrefix, vacmAccessSecurityModel, vacmAccessSecurityLevel, vacmAccessContextMatch, vacmAccessReadViewName, vacmAccessWriteViewName, vacmAccessNotifyViewName, vacmAccessStorageType, vacmAccessStatus);

                                }
                        }  
		}
	}
	 
    /**
     * Sets the Handler for the table 
     *
     * @param handler handler for the table
     */
        
	public void setTableRequestHandler(VacmAccessTableRequestHandler handler)
	{
		this.handler = handler;
	}

    /**
     * Writes the content of the table to the file
     */
        
	public void writeIntoFile() {
			XMLNode rowNode = null;
			XMLNode colNode = null;
			Vector v1 = new Vector();
			XMLNode mainNode = new XMLNode();
			mainNode.setNodeName("Table");
			mainNode.setNodeType(1);
			// With no handler, v1 stays empty and a bare Table element is written.
			if(handler !=null)
			{
				v1 = handler.getGroupAccessTableVector();
			}
			// The group entries are ordered with utils.sort, so rows come out in the same order
			// each time.
			utils.sort(v1);
			int gsize = v1.size();
			for(int i=0;i<gsize;i++)
			{
				VacmGroupAccessEntry groupAccess = (VacmGroupAccessEntry)v1.elementAt(i);
				Vector accessEntryVector = groupAccess.getAccessEntries();
				String groupName = new String(groupAccess.getGroupName());
				for(int j=0;j<accessEntryVector.size();j++)
				{
					rowNode = new XMLNode();
					rowNode.setNodeName("row");
					rowNode.setNodeType(1);
					mainNode.addChildNode(rowNode);
					VacmAccessEntry vacmEntry = (VacmAccessEntry)accessEntryVector.elementAt(j);
					for (int col_cnt=0;col_cnt<columnNames.length;col_cnt++)
					{	
						colNode = new XMLNode();
						colNode.setNodeName("column");
						colNode.setNodeType(1);
						rowNode.addChildNode(colNode);
						colNode.setAttribute("name",columnNames[col_cnt]);
						// The group name comes from the enclosing group entry because
						// getColumnValue returns null for that column.
						if(columnNames[col_cnt].equals("vacmGroupName"))
						{
							colNode.setAttribute("value", groupName);
						}
						else
						{
							colNode.setAttribute("value", getColumnValue(vacmEntry, columnNames[col_cnt]));
						}
					}
				}
			}
				// The tree is handed to XMLDataWriter with the same path readFromFile opens, so a
				// written file can be read back.
				XMLDataWriter xml = new XMLDataWriter(name,mainNode);
	}

}
