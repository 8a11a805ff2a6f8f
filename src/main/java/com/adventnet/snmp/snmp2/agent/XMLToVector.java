package com.adventnet.snmp.snmp2.agent;

import com.adventnet.utilities.common.UpdateListener;
import com.adventnet.utilities.logging.Log;
import com.adventnet.utilities.logging.LogFactory;
import com.adventnet.utilities.xml.dom.XMLDataReader;
import com.adventnet.utilities.xml.dom.XMLDataWriter;
import com.adventnet.utilities.xml.dom.XMLNode;
import com.adventnet.utils.agent.TableEntry;
import com.adventnet.utils.agent.utils;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;
import java.util.regex.Pattern;

/**
 * This class handles reading from and writing to the file which is used in <code>SimpleTrapForwardingTable</code> functionality.
 */
public class XMLToVector implements Runnable, UpdateListener
{
    protected ForwardingTable forTable = null; 
    static final int MANAGERHOSTTYPE = 1; // col id for manager host type
    static final int MANAGERHOST = 2;	  // col id for managerhost
    static final int MANAGERPORT = 3;  // col id for managerport

    static final int VERSION = 4;      // col id for version
    static final int COMMUNITY = 5;    // col id for community
    static final int TIMEOUT = 6;      // col id for timeout 
    static final int RETRIES = 7;      // col id for retries
    static final int ROWSTATUS = 8;    // col id for status
    
    static final String[] columnNames = {"managerHostType", "managerHost", "managerPort",  
					 "version", "community",
					 "timeOut", "retries", "rowStatus"}; 
    
    protected Vector tableVector = null;
    int refreshTime;
    long lastModified;

    private String dirStr = "conf";
    private String fileName = "traptable.txt";
    protected String name = dirStr + File.separator +  fileName ;
    
    protected String fieldSeparator = "|"; 
    protected SimpleTrapForwardingTable handler = null;

    // if true, the table gets persisted as VToF file.
    // else will be persisted as xml file. 
    protected boolean fToVPersistence = true;
 
    private Log snmpLog = null;
    
    /**
     * Default constructor.
     */
    public XMLToVector()
    {
	createLogger();
    }
    
    /**
     * Sets the directory name and file name to read from. It creates the directory if needed and reads the table from the file.
     *
     * @param dirName
     *        The directory name.
     * @param fileName
     *        The file name.
     */
    public XMLToVector(String dirName , String fileName)
    {  	
	createLogger();
	if(dirName == null) 
	    dirStr = "conf";
	else
	    dirStr = dirName; 
	
	File f = new File(dirStr); 

	if(f.exists() == false)
	    f.mkdirs();

	try
	    {
		if(!utils.checkFilePerms( dirName   + File.separator + fileName , "rw"))
		    {
			System.out.println("There is no read-write permission for the file "+fileName);
		    }
	    }
	catch(Exception e)
	    {
		File file = new File(dirName   + File.separator + fileName );
		if(file.exists())
		    {
			System.out.println(e + "\n");
		    }
	    }

	// In this constructor the time is taken from the directory, not the table file.
	lastModified = f.lastModified(); 

	if(fileName == null)
	    this.fileName = "trapTable.txt";
	else
	    this.fileName = fileName; 
	
	// The path is built from the fileName argument, so a null fileName appears in name as "null"
	// even though a default was set above.
	name = dirStr + File.separator + fileName; 
	
	tableVector = new Vector();
	try
	    {
	    	readFromFile();
	    }
	catch(Exception e)
	    {
	    	e.printStackTrace();
	    }
    }
    
    /**
     * Sets the directory name and file name to read from. It creates the directory if needed and reads the table from the file.
     *
     * @param dirName
     *        The directory name.
     * @param fileName
     *        The file name. 
     * @param table
     *        Instance of ForwardingTable
     * @param fToVPersistence
     *        VtoF persistence flag default is true.
     */
    public XMLToVector(String dirName , String fileName, ForwardingTable table, boolean fToVPersistence)
    {  	
	createLogger();
	if(dirName != null)
	    dirStr = dirName;
	else
	    {
		// With no directory given, the agent directory's conf folder is used, or a relative conf
		// folder if that is unknown.
		String dirPath = AgentUtil.getAgentDir();
		if(dirPath != null)
		    {
			dirStr = dirPath + File.separator + "conf";
		    }
		else
		    dirStr = "conf";
	    }
	File f = new File(dirStr); 
	forTable = table;
	this.fToVPersistence = fToVPersistence;
	if(f.exists() == false)
	    f.mkdirs();
	
	try
	    {
		if(!utils.checkFilePerms( dirStr   + File.separator + fileName , "rw"))
		    {
			System.out.println("There is no read-write permission for the file "+fileName);
		    }
	    }
	catch(Exception e)
	    {
		File file = new File(dirStr   + File.separator + fileName );
		if(file.exists())
		    {
			System.out.println(e + "\n");
		    }
	    }

	lastModified = f.lastModified(); 

	if(fileName == null)
	    this.fileName = "trapTable.txt";
	else
	    this.fileName = fileName; 
	
	name = dirStr + File.separator + fileName; 
	
	// The table's own Vector is shared, so reading the file fills the ForwardingTable directly.
	tableVector = forTable.getTableVector();
	try
	    {
	    	readFromFile();
	    }
	catch(Exception e)
	    {
	    	e.printStackTrace();
	    }
    }

    private void createLogger()
    {
	try
	    {
		snmpLog = LogFactory.getInstance("SNMP");
	    }
	catch(Exception ex)
	    {
		ex.printStackTrace();
	    }
    }
    /**
     * Returns the column id for the specified column name.
     *
     * @param colName
     *        The column name.
     *
     * @return <code>int</code> The identity of the column.
     */
    public static int getColumnId(String colName)
    { 
	// Column ids are one-based positions in columnNames, matching the MANAGERHOSTTYPE to ROWSTATUS
	// constants; an unknown name gives -1.
	for(int i = 0 ; i < columnNames.length ; i++)
	    {
		if(columnNames[i].equals(colName))
		    return (i + 1);
	    }
	return -1;
    }
    
    /**
     * Returns the value of the specified object with respect to the specified column name.
     *
     * @param object
     *        The object.
     * @param colName
     *        The column name.
     *
     * @return <code>String</code> The value of the column.
     */
    public String getColumnValue(ForwardingEntry object , String colName)
    {
	// Stays null for an unknown column or when a getter throws.
	String value = null; 
	int colId = getColumnId(colName); 

	try
	    {
	    	switch(colId)
	    	    {
		    case 1 :  
		    	value = String.valueOf(String.valueOf(object.getManagerHostType()));
		    	break; 
	    	    
		    case 2 :  
		    	value = String.valueOf(object.getV1v2ManagerHost());
		    	break; 
	    	    
		    case 3 : 
		    	value = String.valueOf(String.valueOf(object.getV1v2ManagerPort()));
		    	break;
	    	    
		    case 4:  
		    	value = String.valueOf(String.valueOf(object.getV1v2ManagerVersion()));
		    	break;
	    	    
		    case 5:  
		    	value = String.valueOf(object.getV1v2ManagerCommunity());
		    	break;
	    	    
		    case 6:  
		    	value = String.valueOf(String.valueOf(object.getV1v2ManagerTimeOut()));
		    	break;
	    	    
		    case 7:  
		    	value = String.valueOf(String.valueOf(object.getV1v2ManagerRetries()));
		    	break;
	    	    
		    case 8:  
		    	value = String.valueOf(String.valueOf(object.getV1v2ManagerStatus()));
		    	break;
	    	    
		    default: 
			break;
	    	    }
	    }
	catch(Exception e)
	    {
	    	System.out.println("Exception "+ e.getMessage());
	    }
	return value;
    } //end of getColumnValue
    
    /**
     * Creates the Vector as an instance.
     */
    public void initTableVector()
    {
	tableVector = new Vector();
    }
    
    /**
     * Reads from the file to an Vector.
     *
     * @exception Exception.
     */

    private void readFromFToVFile() throws  Exception
    {
	int columnIndex = 0 ;
	String av = null ;
	RandomAccessFile file = null;
	name = name.trim();
	
	av = "r";
	try
	    {
		utils.checkFilePerms( name , av );
	    }
	catch(Exception e)
	    {
		throw new AgentSnmpException("Exception while getting file value: " + e.toString());
	    }
	try
	    {
		file = new RandomAccessFile(name, av);
	    }
	catch(Exception e)
	    {
		if( e instanceof IOException )
		    {
			throw new AgentSnmpException("Error in opening file: "+name+ "\n" +e+ "\n");
		    }
	    }

	try 
	    {			
		// Loops by byte position rather than on readLine returning null, so a trailing line
		// without a newline is still read.
		while( file.length() > file.getFilePointer() )
		    {
			String str = null ;
			str = file.readLine();  
			
			ForwardingEntry sTable = new ForwardingEntry();
			
			// Lines starting with "#" are comments and are skipped; they are kept on write by
			// writeIntoFToVFile.
			if( !str.startsWith( "#" ) )
			    {
				// The tokenizer only tells whether the line holds a value: it merges consecutive
				// separators, so the fields are split, where an empty field stays a field.
				StringTokenizer tokens = new StringTokenizer( str , fieldSeparator );
				String fields[] = str.split( Pattern.quote( fieldSeparator ) );
				if( tokens.hasMoreElements() )
				    {
					columnIndex = 0;
					// A line with exactly 7 fields has no managerHostType column; it gets host
					// type 1, and columnIndex is advanced so the first token is parsed as
					// managerHost.
					int i[] = new int[1];
					
					// a line with 7 fields has no managerHostType; it defaults to 1
					if(fields.length == 7)
					    {
						sTable.setManagerHostType(new Integer(1));
						columnIndex++;
					    }
					
					for( int f = 0; f < fields.length; f++ )
					    {
						columnIndex++ ;
						// A field the writer wrote as null was never set, and stays unset.
						if( fields[f].equals( "null" ) )
						    continue;
						
						switch( columnIndex )
						    {
						    case MANAGERHOSTTYPE : sTable.setManagerHostType( new Integer( Integer.parseInt(fields[f]) ) );  
							break; 
							
						    case MANAGERHOST :  sTable.setV1v2ManagerHost( fields[f] );
							break; 
							
						    case MANAGERPORT : String str4 = fields[f];
							if(str4 != null)
							    str4 = str4.trim();
							try
							    {
								int port = Integer.parseInt(str4);
								sTable.setV1v2ManagerPort( new Integer( port ) );
							    }
							catch(NumberFormatException e)
							    {
								// An unparsable port falls back to 162 instead of failing the
								// whole file; other numeric columns throw and abort the read.
								sTable.setV1v2ManagerPort(new Integer(162));
							    }			    
							break;
							
						    case VERSION : sTable.setV1v2ManagerVersion( new Integer( Integer.parseInt(fields[f]) ) );
							break;
							
						    case COMMUNITY : sTable.setV1v2ManagerCommunity( fields[f] ) ;
							break;
							
						    // Timeout and retries are parsed as int and then widened to Long, so
						    // values beyond the int range fail to parse.
						    case TIMEOUT : sTable.setV1v2ManagerTimeOut( new Long( Integer.parseInt( fields[f] ) ) );
							break; 
							
						    case RETRIES : sTable.setV1v2ManagerRetries( new Long( Integer.parseInt( fields[f] ) ) );
							break; 
							
						    case ROWSTATUS : sTable.setV1v2ManagerStatus( new Integer( Integer.parseInt(fields[f]) ) );
							break; 
							
						    default : break; 
						    }
					    }
					tableVector.addElement( sTable );
				    }
			    }
		    }
	    }
	catch(Exception e)
	    {
		e.printStackTrace();
		// Any parse error stops reading at that line; entries already added stay in tableVector
		// and the file is not closed.
		throw new AgentSnmpException("Error in parsing file: "+ name + "\n" +e+ "\n");
	    }
	
	try
	    {
		file.close();
	    }
	catch(IOException e)
	    {
		throw new AgentSnmpException("Error in closing file: "+name+"\n" +e+ "\n");
	    }
    }
    
    /**
     * Reads from the file into a Vector.
     *
     * @exception Exception.
     */
    protected void readFromFile() throws  Exception
    {
	RandomAccessFile file = null ;
	try 
	    {
		file = new RandomAccessFile( name,"r");
		// The vector is cleared only once the file has opened; a missing file leaves the current
		// entries untouched.
		tableVector.removeAllElements();
	    }
	catch(FileNotFoundException e)
	    {
		snmpLog.debug("The File "+ name + " is not found, it has been created");
		return;
	    }
	String nextLine = file.readLine();
	if(nextLine == null)
	  {
	    file.close();
	    return;
	  }
	else if((fToVPersistence == true) && (nextLine.indexOf("xml version") == -1))
	    {
		// This path opens the file a second time; the handle opened here is closed first.
		file.close();
		readFromFToVFile();
		return;
	    }
	XMLDataReader dataReader = new XMLDataReader( name.trim() , false );
	Vector RowChildNodes = dataReader.getRootChildNodes(); 
	Object Row = null;
	Hashtable hashT;
	
	for(Enumeration row = RowChildNodes.elements(); row.hasMoreElements();)
	    {
		Row = (Object)row.nextElement();
		// Only element nodes (type 1) named "row", matched ignoring case, become entries; text and
		// other nodes between rows are skipped.
		if(!(((XMLNode)Row).getNodeType() == 1) || !(((XMLNode)Row).getNodeName().equalsIgnoreCase("row")))
		    continue;
		
		ForwardingEntry sTab =  new ForwardingEntry();
		
		for(Enumeration c_col = ((XMLNode)Row).children(); c_col.hasMoreElements();)
		    {
			Object column_node = (XMLNode)c_col.nextElement(); 
			hashT = ((XMLNode)column_node).getAttributeList();
			// This local shadows the field name, so the error message below still uses the field,
			// which holds the file path.
			String name = (String)hashT.get("name");
			String value = (String)hashT.get("value");
			int colId = 0 ;
			
			int[] values = new int[1];
			colId = getColumnId(name);
			switch(colId)
			    {
			    case 1 :
				// Parsed only to make a non-numeric host type throw here before it is stored.
				Integer.parseInt(value);
				sTab.setManagerHostType(new Integer(value));
				break; 
				
			    case 2 : try 
				{
				    sTab.setV1v2ManagerHost(value);
				}
			    catch(Exception ie)
				{
				}
				break; 
				
			    case 3 : if(value != null)
				value = value.trim();
				try
				    {
					int manPort = Integer.parseInt(value); 
					sTab.setV1v2ManagerPort(new Integer(manPort));
				    }
				catch(NumberFormatException e)
				    {
					sTab.setV1v2ManagerPort(new Integer(162));
				    }			    
				break;
				
			    case 4:  sTab.setV1v2ManagerVersion( new Integer( Integer.parseInt(value) ) );
				break;
				
			    case 5 : sTab.setV1v2ManagerCommunity( value ) ;
				break;
				
			    case 6: sTab.setV1v2ManagerTimeOut( new Long( Integer.parseInt( value ) ) );
				break; 
				
			    case 7 : sTab.setV1v2ManagerRetries( new Long( Integer.parseInt( value ) ) );
				break; 
				
			    case 8 : sTab.setV1v2ManagerStatus( new Integer( Integer.parseInt(value) ) );
				break;
				
			    default : break; 
			    }
			
		    }
		// A row whose instance OID matches an existing entry replaces it in place; otherwise it is
		// appended, so duplicate rows in the file keep only the last one.
		boolean flag = false;
		int i = 0;
		for(; i < tableVector.size(); i++)
		    {
			TableEntry table = (TableEntry)tableVector.elementAt(i);
			if(AgentUtil.compareTo(table.getInstanceOID(), sTab.getInstanceOID()) == 0)
			    {
				tableVector.setElementAt(sTab, i);
				flag = true;
				break;
			    }
		    }
		if(flag == false)
		    tableVector.addElement( sTab );
	    }

	try
	    {
		file.close();
	    }
	catch(IOException e)
	    {
		throw new AgentSnmpException("Error in closing file: "+ name + "\n" +e+ "\n");
	    }
    }
    
    /**
     * Used to refresh trap table. 
     *
     * @param refreshTime
     *        The interval time.
     */
    public void refreshTrapTable(int refreshTime) 
    {
	this.refreshTime = refreshTime; 
	Thread t = new Thread(this);
	t.start();
    }
    
    /**
     * Polls the file every refreshTime milliseconds and reloads only when its modification time
     * changes; the first poll compares against the time read in the constructor.
     */
    public void run()
    {
	while(true)
	    {
		try
		    {
			Thread.sleep(refreshTime);
			File f = new File(name); 
			
			if(f.exists() == true)
			    {
				if(f.lastModified() != lastModified)
				    {
					lastModified = f.lastModified(); 
					// A fresh Vector is built so that the table and handler get a new object
					// rather than one being refilled while in use.
					initTableVector();
					readFromFile();
					utils.sort(tableVector);
					// forTable must be set, so the poller needs the constructor that takes a
					// ForwardingTable; otherwise each changed file throws and is retried on the
					// next poll.
					forTable.setTableVector(tableVector);
					if(handler != null)
					    handler.setTableVector(tableVector);
				    }
			    }
			
		    }
		catch(Exception e)
		    {
			System.out.println("Thread Exception occur") ;
		    }
	    }
    }//  end of run() method
	
    /**
     * set VtoF flag for persistence as false, if you want to persist the file as xml format.
     * otherwise it is persisted as VtoF format.
     * default is true.
     * @param flag
     *        boolean VtoF flag.
     */
    public void setFToVPersistence(boolean flag)
    {
	fToVPersistence = flag;
    }
    
    /**
     * Registers ForwardingTableRequestHandler.
     */
    public void setForwardingTableRequestHandler(SimpleTrapForwardingTable handler)
    {
	this.handler = handler;
	// The handler gets the current Vector at once; run() passes it each reloaded Vector later.
	this.handler.setTableVector(tableVector);
    }
    
    /**
     * This method is used to write Vector into VtoF file.
     */
    private void writeIntoFToVFile()
    {
	try
	    {
		if(forTable != null)
		    tableVector = forTable.getTableVector();
		utils.sort(tableVector);
		File file = null ;
		File filePath = new File(dirStr);
		if(!filePath.exists())
		    filePath.mkdir();
		file = new File(filePath, fileName); 
		
		if(!file.exists())
		    {
			try
			    {
			  	(new FileOutputStream(file)).close();
			    }
			catch(IOException e)
			  {
			    e.printStackTrace();
			    snmpLog.debug("Error while writing to file");
			  }
		    }	    
		utils.checkFilePerms(name , "rw");
		RandomAccessFile filePointer  = new RandomAccessFile(name ,"rw" ); 
		String lineString = null ;
		StringBuffer fileBuffer = new StringBuffer() ;
			
		// Only "#" comment lines of the old file are kept; all data lines are rebuilt from
		// tableVector.
		while( filePointer.length() > filePointer.getFilePointer() )
		    {
			lineString = filePointer.readLine().trim();
			
			if( lineString.startsWith("#") )
			    fileBuffer.append( lineString + "\n" );
		    
			if( lineString.startsWith("\n"))
			    fileBuffer.append("\n");
		    }
		filePointer.close();
		
		ForwardingEntry object = null;
		try
		    {
			for( int i=0 ; i < tableVector.size() ; i++ )
			    {
				object = (ForwardingEntry) tableVector.elementAt(i);  
				// Every row is written with all 8 fields, host type first, and a trailing
				// separator.
				fileBuffer.append(object.getManagerHostType());
				fileBuffer.append( fieldSeparator ); 
				
				fileBuffer.append(object.getV1v2ManagerHost());
				fileBuffer.append( fieldSeparator ); 
				
				fileBuffer.append(object.getV1v2ManagerPort());
				fileBuffer.append( fieldSeparator ); 	
				
				fileBuffer.append(object.getV1v2ManagerVersion());
				fileBuffer.append( fieldSeparator ); 					
				
				fileBuffer.append(object.getV1v2ManagerCommunity());
				fileBuffer.append( fieldSeparator ); 					
				
				fileBuffer.append(object.getV1v2ManagerTimeOut());
				fileBuffer.append( fieldSeparator ); 					
				
				fileBuffer.append(object.getV1v2ManagerRetries());
				fileBuffer.append( fieldSeparator ); 						
				
				fileBuffer.append(object.getV1v2ManagerStatus());
				fileBuffer.append( fieldSeparator ); 
				fileBuffer.append( "\n" ); 
			    }	 
		    }
		catch(Exception e)
		    {
			// A failure here keeps rows appended so far, and the partial buffer is still written
			// below.
			snmpLog.error("Exception while writing into file : "+ fileName);
		    }
		
		File f = new File(name);
		// The old file is deleted before the new content is written, so a failure between these
		// steps leaves no table file.
		f.delete();
		FileOutputStream fos = new FileOutputStream( name ); 
		DataOutputStream	trapWriter = new DataOutputStream(fos); 
		// writeBytes keeps only the low byte of each char, so non-ASCII text in host or community
		// is not preserved.
		trapWriter.writeBytes(fileBuffer.toString());
		fos.close();
		trapWriter.close();
		
	    }
	catch(Exception e)
	    {
		e.printStackTrace();
	    }
    }
    /**
     * Writes the <code>Vector</code> into the table file.
     */

    public void writeIntoFile()
    {
	// The format follows fToVPersistence at write time, not the format of the file that was read.
	if(fToVPersistence == true)
	    {
		writeIntoFToVFile();
		return;
	    }

	ForwardingEntry object = null;	   
	XMLNode RowNode = null;
	XMLNode ColumnNode = null;		
	
	// With a ForwardingTable set, its current Vector is written, not the one loaded here.
	if(forTable != null)
	    tableVector = forTable.getTableVector();
	utils.sort(tableVector);
	XMLNode RootNode = new XMLNode();
	RootNode.setNodeName("Table");
	RootNode.setNodeType(1);
	for(int col = 0; col < tableVector.size(); col++)
	    {
		RowNode = new XMLNode();
		RowNode.setNodeName("row");
		RowNode.setNodeType(1);
		RootNode.addChildNode(RowNode);
		object = (ForwardingEntry)tableVector.elementAt(col);
		for(int len = 0; len < columnNames.length; len++)
		    {    
		        ColumnNode = new XMLNode();
		        ColumnNode.setNodeName("column");
		        ColumnNode.setNodeType(1);
		        RowNode.addChildNode(ColumnNode);
		    	ColumnNode.setAttribute("name", columnNames[len]);
		   	ColumnNode.setAttribute("value" , getColumnValue(object,columnNames[len]));
		    }
	    }
	 // Each column is written as a "column" element with name and value attributes, the form
	 // readFromFile reads back.
	 new XMLDataWriter(name, RootNode);   
    }
    
}
