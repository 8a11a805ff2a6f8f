/*
 * Keeps the target address extension rows in an XML file and converts between that file and
 * SnmpTargetAddrExtEntry objects for SnmpTargetAddrExtTableRequestHandler. The file lies in a conf
 * directory under the agent directory, or in conf when there is none. It holds a Table element
 * with one row element per entry, and each row has column elements whose name and value attributes
 * give the base row name, the mask and the MMS. Reading builds entries through the handler;
 * writing asks the handler for its current rows.
 */
package com.adventnet.snmp.snmp2.agent;

import com.adventnet.snmp.snmp2.SnmpTargetAddrExtEntry;
import com.adventnet.utilities.common.UpdateListener;
import com.adventnet.utilities.xml.dom.XMLDataReader;
import com.adventnet.utilities.xml.dom.XMLDataWriter;
import com.adventnet.utilities.xml.dom.XMLNode;
import com.adventnet.utils.SnmpUtils;
import com.adventnet.utils.agent.utils;

import java.io.File;
import java.io.RandomAccessFile;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

class SnmpTargetAddrExtTableXMLToVector implements UpdateListener
{	
	/**
	 * Positions in columnNames, counted from 1, used only for the file. They differ from the
	 * handler's column subids, where the mask is 1 and the MMS is 2.
	 */
	static final int SNMPTARGETADDRNAME=1, 
					 SNMPTARGETADDRTMASK=2,
					 SNMPTARGETADDRMMS=3;

	static final String[] columnNames={"snmpTargetAddrName", 
											   "snmpTargetAddrTMask", 
											   "snmpTargetAddrMMS"};
	private String dirStr = null;

	private String fileName = null;

	private String name = null;
	
	private Vector tableVector=null;

	private SnmpTargetAddrExtTableRequestHandler handler=null;

	/**
	 * The handler is stored before readFromFile, because building entries from the file goes
	 * through it.
	 */
	public SnmpTargetAddrExtTableXMLToVector(SnmpTargetAddrExtTableRequestHandler handler,String path,String file)
	{
		String agentDir=AgentUtil.getAgentDir();
        if(agentDir != null){
            dirStr=agentDir+File.separator+"conf";    
        }else{
            dirStr="conf";
        }

		this.handler = handler;

		/* create the directory if it does not exist */
		File f=new File(dirStr);
		if(!f.exists())
		{
			f.mkdirs();
		}

		if(file == null)
		{
			this.fileName = "SnmpTargetAddrExtTable.xml";
		}
		else
		{
			this.fileName = file;
		}
		this.name = dirStr +File.separator +this.fileName ;

		tableVector = new Vector();
		try
		{
			readFromFile();
		}
		catch(Exception ex)
		{
			// a missing or unreadable file leaves the table empty
		}

	}

    /**
     * No handler is stored here, so readFromFile fails at the first row and the table stays empty.
     * setTableRequestHandler loads the file once a handler is given.
     */
    public SnmpTargetAddrExtTableXMLToVector(String path, String file)
    {
        String agentDir=AgentUtil.getAgentDir();
        if(agentDir != null)
        {
            dirStr=agentDir+File.separator+"conf";
        }
        else
		{
            dirStr="conf";
        }
        /* create the directory if it does not exist */
        File f=new File(dirStr);
        if(!f.exists())
        {
            f.mkdirs();

        }
        if(file == null)
        {
            this.fileName = "SnmpTargetAddrExtTable.xml";
        }
        else          this.fileName = file;
        
        this.name = this.dirStr +File.separator +this.fileName ;
       
        tableVector = new Vector();
        try
        {
            readFromFile();
        }
        catch(Exception ex){
            // a missing or unreadable file leaves the table empty
        }

    }

	/**
	 * Returns the 1-based position of the name, or -1 for an unknown or null name; readFromFile
	 * then ignores that column.
	 */
	public static int getColumnId(String column)
	{
		for(int i=0;i<columnNames.length;i++)
		{
			if(columnNames[i].equals(column))
			{
				return i+1;
			}
		}
		return -1;
	}	

	/**
	 * Renders one column as text for the file. An unknown column, or an exception while reading
	 * the entry, gives null, and a mask rendered as exactly "00" is written as an empty value.
	 */
	public String getColumnValue(SnmpTargetAddrExtEntry entry,String columnName)
	{ 
		String colValue=null;
		int index=getColumnId(columnName);
		try
		{
			switch(index)
			{
			case SNMPTARGETADDRNAME 		: colValue = new String(entry.getTargetAddrEntry().getTargetAddrName());
				                                 break;
			case SNMPTARGETADDRTMASK		: byte[] b = entry.getSnmpTargetAddrTMask();
											  colValue = new String(SnmpUtils.getByteString(b,0,b.length)) ;
											  if(colValue.equals("00"))
											  {
												  colValue = "";
											  }
				                              break;
			case SNMPTARGETADDRMMS          : int mmsval = entry.getSnmpTargetAddrMMS();		
			                                  colValue = String.valueOf(mmsval) ;
				                              break;
			}
		}
		catch(Exception classCat)
		{
			System.out.println("Exception"+classCat.getMessage());
		}
		return colValue;
	}

	/**
	 * Opening the file with RandomAccessFile throws before any parsing when the file is missing.
	 * The values live outside the row loop, so a row without a column reuses the previous row's
	 * value; the first row defaults to an empty name and mask and an MMS of 1. A non-numeric MMS
	 * throws and ends the read, keeping earlier rows.
	 */
	public void readFromFile() throws Exception
	{
		/* Open the file */
		RandomAccessFile file = null;
		file = new RandomAccessFile(this.name,"r");
		
		XMLDataReader xmldatareader=new XMLDataReader(this.name.trim(),false);
                Vector rootNode=xmldatareader.getRootChildNodes();
	
		XMLNode node;
		
		String name=new String();
		String tmask=new String();
		Integer mmsval=new Integer(1);
		
		for(Enumeration e=rootNode.elements();e.hasMoreElements();)
		{
			node=(XMLNode)e.nextElement();
			if((node.getNodeType()==1)&&node.getNodeName().equalsIgnoreCase("row"))
			{
			
				for(Enumeration e1=node.children();e1.hasMoreElements();)
				{
					XMLNode attrNode=(XMLNode)e1.nextElement();
					Hashtable hash=attrNode.getAttributeList();
					String colName = (String)hash.get("name");
					String colValue =(String)hash.get("value");
					int index[]=new int[1];
					index[0]=getColumnId(colName);

					String colValueArray=colValue;

					switch(index[0])
					{
					case SNMPTARGETADDRNAME			: name	=new String(colValueArray);
													  break;
					case SNMPTARGETADDRTMASK		: tmask	=new String(colValueArray);
													  break;
					case SNMPTARGETADDRMMS			: mmsval=new Integer(colValueArray);
													  break;	
					}
				}
				//creating a new entry.
				
					SnmpTargetAddrExtEntry entry=handler.createSnmpTargetAddrExtEntry(name,mmsval,tmask);
					boolean addFlag=true;
					for(int count=0;count<tableVector.size();count++)
					{
					}
					if(addFlag)
					{
						tableVector.addElement(entry);
					}
			}
		}
	}

  /**
   * Loads the file only when no handler was set before, as after the two-argument constructor. The
   * rows are then sorted and handed to the handler, which adds them to its table.
   */
  public void setTableRequestHandler(SnmpTargetAddrExtTableRequestHandler handler)
    {
        boolean load = (this.handler == null);
        this.handler = handler;
        if(load)
        {
            tableVector = new Vector();
            try
            {
                readFromFile();
            }
            catch(Exception ex)
            {
                // a missing or unreadable file leaves the table empty
            }
        }
        utils.sort(tableVector);
        this.handler.setTableVector(tableVector);
    }

	/**
	 * Takes the current rows from the handler when one is set, then builds a row node holding all
	 * three columns for each entry, in sorted order.
	 */
	public void writeIntoFile()
	{
		RandomAccessFile file=null;
		
		XMLNode node=null;
		XMLDataWriter xmldatawriter=null;

		if(this.handler != null)
        {
            this.tableVector = this.handler.getTableVector();
		}
		utils.sort(tableVector);

		node =new XMLNode();
                    
        node.setNodeName("Table");
        node.setNodeType(1);

		for(int i=0;i<tableVector.size();i++)
        {
			XMLNode rootChildNode=new XMLNode();
            rootChildNode.setNodeName("row");
            rootChildNode.setNodeType(1);
            node.addChildNode(rootChildNode);
            
            SnmpTargetAddrExtEntry entry = (SnmpTargetAddrExtEntry)(tableVector.elementAt(i));

			for(int j=0;j<columnNames.length;j++)
            {
           		XMLNode chNode;
			   
           	   	chNode =new XMLNode();
		       	
		     	chNode.setNodeName("column");
                chNode.setNodeType(1);
                rootChildNode.addChildNode(chNode);

				chNode.setAttribute("name",columnNames[j]);
                String value=getColumnValue(entry,columnNames[j]);		
		     	chNode.setAttribute("value",value);

		    }
		}
		//write the node into xml file.
			
		xmldatawriter=new XMLDataWriter(this.name,node);
	}
}
