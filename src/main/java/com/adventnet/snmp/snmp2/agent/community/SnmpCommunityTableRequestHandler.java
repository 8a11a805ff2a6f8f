/*
 * Serves SNMP get, getnext and set requests for the community table rooted at the OID held in
 * snmpCommunityTableOidRep, using the SnmpCommunityTable obtained from the agent's SnmpAPI as the
 * store of rows. Two structures share the row state and are kept in step by addRow and remove:
 * communityTable holds the entries, and snmpCommunityEntryVector holds their instance OIDs,
 * re-sorted after each change, which getnext walks to find the following row. During a set,
 * entryToAdd carries a row that is being built across several varbinds, and virtualEntries keeps
 * destroyed rows so that a row-status value of 7 can bring them back. After a set succeeds, the
 * change goes to the agent's remote v3 client if there is one; otherwise it is written to an XML
 * or serialized file, chosen by format.
 */
package com.adventnet.snmp.snmp2.agent.community;

import com.adventnet.snmp.snmp2.SnmpAPI;
import com.adventnet.snmp.snmp2.SnmpInt;
import com.adventnet.snmp.snmp2.SnmpNull;
import com.adventnet.snmp.snmp2.SnmpString;
import com.adventnet.snmp.snmp2.SnmpVar;
import com.adventnet.snmp.snmp2.SnmpVarBind;
import com.adventnet.snmp.snmp2.agent.AgentNode;
import com.adventnet.snmp.snmp2.agent.AgentSnmpException;
import com.adventnet.snmp.snmp2.agent.AgentUtil;
import com.adventnet.snmp.snmp2.agent.BaseSnmpStore;
import com.adventnet.snmp.snmp2.agent.SimpleRequestHandler;
import com.adventnet.snmp.snmp2.agent.SnmpAgent;
import com.adventnet.snmp.snmp2.agent.VarBindRequestEvent;
import com.adventnet.snmp.snmp2.security.community.SnmpCommunityEntry;
import com.adventnet.snmp.snmp2.security.community.SnmpCommunityTable;
import com.adventnet.utilities.common.AgentException;
import com.adventnet.utilities.logging.Log;
import com.adventnet.utilities.logging.LogFactory;
import com.adventnet.utils.agent.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
* Hanldes various protocol requests for the SnmpCommunityTable.
*/
public class SnmpCommunityTableRequestHandler extends SimpleRequestHandler 
{
	/**
	 * Column sub-identifiers: the request OID holds the column at position 10, just after the
	 * table OID, and the instance from position 11, e.g. ...1.1.1.2.<instance> names the community
	 * name column.
	 */
	static final int SNMPCOMMUNITYINDEX				= 1 ;
	static final int SNMPCOMMUNITYNAME 					= 2 ;
	static final int SNMPCOMMUNITYSECURITYNAME 			= 3 ;
	static final int SNMPCOMMUNITYCONTEXTENGINEID 		= 4 ;
	static final int SNMPCOMMUNITYCONTEXTNAME 			= 5 ;
	static final int SNMPCOMMUNITYTRANSPORTTAG	 		= 6 ;
	static final int SNMPCOMMUNITYSTORAGETYPE 			= 7 ;
	static final int SNMPCOMMUNITYSTATUS 				= 8 ;
	   static final int COLUMNCOUNT							= 7	;
	   /**
	    * The agent this handler serves; it is cast to BaseSnmpStore to reach the SnmpAPI, and
	    * after each set it is asked for a remote v3 client to notify.
	    */
	   SnmpAgent		    					               	agentName			= null ;
	   /**
	    * Returned as is by both getters, so every caller shares this one array and must not change
	    * its elements.
	    */
	   private static final int [] snmpCommunityTableOidRep = {1,3,6,1,6,3,18,1,1,1} ;
	   /**
	    * Rows removed by destroy(6), keyed by utils.intArrayToString of their instance OID, so
	    * that rowstatus 7 can re-add them.
	    */
	   private Hashtable 								    virtualEntries		= null;
	   SnmpAPI										  	api					= null ;
	   SnmpCommunityTable								    communityTable		= null ;

	   /**
	    * Instance OIDs (int arrays) of the rows, sorted by utils.sort after each add or remove;
	    * getnext reads its order from here, not from the table.
	    */
	   Vector										  snmpCommunityEntryVector	= null ;
       
	   /**
	    * Created only when format is "xml"; it is registered as an update listener and is told to
	    * write the file after each set.
	    */
	   SnmpCommunityTableXMLToVector  					xmlToVector  			= null ; 
       /**
        * Stays null with the first constructor, so processSetRequest then persists nothing.
        */
       String                                                 format                  = null ;
       /**
        * Path of the serialized table, dir plus file; set only for the "ser" format when a file
        * name is given.
        */
       String                                                 fileDir                 = null ;

	// To store the entry which is to be added in case of row status or not ready or 
	// multivarbind requests
	private SnmpCommunityEntry 						entryToAdd 			= null ;
	// Row Status values
	private static final int ACTIVE				= 1 ;
    private static final int NOT_IN_SERVICE		= 2 ;
	private static final int NOT_READY			= 3 ;
	private static final int CREATE_AND_GO		= 4 ;
	private static final int CREATE_AND_WAIT	= 5 ;
	private static final int DESTROY			= 6 ;
	/**
	 * Not a standard row status: a set with 7 restores a destroyed row, and a get whose varbind
	 * already holds 6 on an existing row is answered with 7.
	 */
	private static final int VIRTUAL			= 7;

	/**
	 * Filled by createLogger; it stays null if LogFactory throws.
	 */
	private Log snmpLog 				  = null ;

	/** 
	* Creates a new SnmpCommunityTableRequestHandler and binds the specified Agent
	* and the oid.
	* @param agent to bind.
	*/
	
	public SnmpCommunityTableRequestHandler(SnmpAgent agentName)
	{
		// No file is read or written here, and the instance vector starts empty; rows reach it
		// through addRow or setTableVector.
		createLogger() ;
		this.virtualEntries = new Hashtable();
		this.agentName = agentName ;
	    // The agent must be a BaseSnmpStore, or this cast throws ClassCastException.
	    api = ((BaseSnmpStore)this.agentName).getSnmpAPI() ;
		communityTable = (SnmpCommunityTable) api.getCommunityTable() ;
		snmpCommunityEntryVector	 = new Vector(1) ;
	}

	/** 
	* Creates a new SnmpCommunityTableRequestHandler and binds the specified Agent,
	* directory,filename and format
	* @param agent to bind,dir in which file should exist,filename in which the
	* SnmpCommunityTable will be serialised,format in which the file should be handled.
	*/
   
	public SnmpCommunityTableRequestHandler(SnmpAgent agentName , String dir , String file  , String format ) 
	{
		createLogger() ;
		this.virtualEntries = new Hashtable();
		this.agentName = agentName ;
        this.format = format ;
	    api = ((BaseSnmpStore)this.agentName).getSnmpAPI() ;
		communityTable = (SnmpCommunityTable) api.getCommunityTable() ;
		snmpCommunityEntryVector	 = new Vector(1) ;
		// A null directory falls back to "conf".
		if(dir == null )
			dir = "conf" ;
		// format must not be null, since equals is called on it directly.
		if(this.format.equals("xml")) {
			xmlToVector = new SnmpCommunityTableXMLToVector( dir , file );
			// The XML helper gets a back-reference to this handler and the superclass's
			// write-each-time flag is turned off, so file writing for sets goes through
			// processSetRequest instead.
			addUpdateListener(xmlToVector);
			xmlToVector.setTableRequestHandler(this);
			super.setWriteEachTime(false);
			xmlToVector.writeIntoFile();
        } 
        else if ( this.format.equals("ser")) {
			// Without a file name nothing is read, but entries already in the table are still
			// listed below.
			if ( file != null ) { 
        		this.fileDir = dir+File.separator+file;   
        		try {
        			FileInputStream in = new FileInputStream(this.fileDir);
        			ObjectInputStream ois = new ObjectInputStream(in);
        			// Any read failure is only printed; the table keeps whatever it held and
        			// construction goes on.
        			communityTable.deSerialize(ois);
               	} catch(Exception e) { 
                    e.printStackTrace();
                }
			}
			if (communityTable != null) {
   				// Each entry's key string is turned back into an instance OID so that getnext can
   				// reach rows loaded from the file.
   				Enumeration communityEnum = communityTable.getEnumeration();
   				int[] el = null;
   				while (communityEnum.hasMoreElements()) {
       				SnmpCommunityEntry entry = (SnmpCommunityEntry) communityEnum.nextElement();
       				byte[] index = ((String) entry.getKey()).getBytes();
       				el = createInstanceOID(index);
                        snmpCommunityEntryVector.addElement(el);
                }
    		}
    	}
        // sorting the input vector
        utils.sort(snmpCommunityEntryVector);
	}
    
	/**
	 * Adds to the table first, then appends the instance OID and re-sorts so getnext sees the new
	 * row in order; returns what addEntry reported.
	 */
	private boolean addRow ( SnmpCommunityEntry entry , int [] instanceOid ) throws AgentSnmpException
	{
		boolean r  				= communityTable.addEntry(entry);
		snmpCommunityEntryVector.addElement(instanceOid);
		utils.sort(snmpCommunityEntryVector);
		return r ;
	}

	/**
	 * True only for active(1); notInService(2), notReady(3) and any other value count as not
	 * active.
	 */
	boolean checkForRowStatus(SnmpCommunityEntry entry) throws AgentException
	{
		if ( entry.getRowStatus() == ACTIVE )
			return true ;
		return false ;
	}

	/** 
	* Creates and adds the SnmpCommunityEntry with the snmpCommunity entries specified as arguments.
	* @param parameteres of snmpCommunityEntry
	*/

	public boolean createAndAddCommunityEntry ( String communityIndex , String communityName , String securityName , 
        String contextEngineID , String contextName , String transportTag , Integer storageType , Integer rowStatus )
    {
        // A null argument fails inside createCommunityEntry, before the try, so it is thrown
        // instead of being turned into false.
        SnmpCommunityEntry commEntry = createCommunityEntry ( communityIndex , communityName , 
                                                              securityName , contextEngineID , contextName , transportTag , 
                                                              storageType , rowStatus ) ;
		try {
        // The instance OID comes from the same index string used as the entry key, so the vector
        // and the table refer to the same row.
        int [] entryInstance = createInstanceOID (communityIndex.getBytes()) ;
        return addRow (commEntry , entryInstance ) ;
		}catch ( Exception excep ) { return false;}
	}	
    
	/** 
	* Creates the SnmpCommunityEntry with the snmpCommunity entries specified as arguments.
	* @param parameteres of snmpCommunityEntry
	*/

	public static SnmpCommunityEntry createCommunityEntry ( String communityIndex , 
		String communityName , String securityName , String contextEngineID , String contextName ,
        String transportTag , Integer storageType , Integer rowStatus)
    {
		// Every string is turned into bytes with the platform default charset; a null string
		// argument throws NullPointerException.
		SnmpCommunityEntry snmpCommunityEntry = new SnmpCommunityEntry ( communityIndex.getBytes() ) ; 
		snmpCommunityEntry.setCommunityName(communityName.getBytes() ) ;
		snmpCommunityEntry.setSecurityName(securityName.getBytes() ) ;
		snmpCommunityEntry.setContextEngineID( contextEngineID.getBytes() ) ;
		snmpCommunityEntry.setContextName(contextName.getBytes() ) ;
		snmpCommunityEntry.setTransportTag( transportTag.getBytes() ) ;
		snmpCommunityEntry.setStorageType( storageType ) ;
		snmpCommunityEntry.setRowStatus( rowStatus ) ;
		return snmpCommunityEntry ;
	}
	
	/**
	 * The result comes from utils.stringToIntegerArray on the decoded string, and the array sized
	 * from bdata is replaced; this is the reverse of the
	 * utils.integerArrayToString(...).getBytes() used to build table keys.
	 */
	private int [] createInstanceOID (byte [] bdata )
	{
		int [] el = new int[bdata.length];
		String stringIP = new String ( bdata ) ;
		el = utils.stringToIntegerArray ( stringIP) ;
		return el ;
	}

	private void createLogger()
	{
		try
		{
		 // A failure here is only printed and snmpLog stays null.
		 this.snmpLog = LogFactory.getInstance("SNMP");
		}
		catch ( Exception excep )
		{
			excep.printStackTrace() ;
		}

	}
	/** 
	* Returns the OID of snmpCommunityTable provided by the handler.
	* @return The OID value.
	*/

	public int[] getOidRep() 
	{
		return snmpCommunityTableOidRep;
	}

	/** 
	* Returns the OID of snmpCommunityTable.
	* @return The OID value.
	*/

	public static int[] getSnmpCommunityTableOidRep() 
	{
		return snmpCommunityTableOidRep;
	}
	
	/** 
	* Returns the SubId's of all the Columns in snmpCommunityTable.
	* @return The SubId's.
	*/

	protected int[] getSubidList()
	{
		// All eight columns, 1 through 8, including the index column, which answers gets and sets
		// with noAccess.
		int[] requestsList = {SNMPCOMMUNITYINDEX ,SNMPCOMMUNITYNAME ,
			                  SNMPCOMMUNITYSECURITYNAME ,SNMPCOMMUNITYCONTEXTENGINEID , SNMPCOMMUNITYCONTEXTNAME ,
				              SNMPCOMMUNITYTRANSPORTTAG , SNMPCOMMUNITYSTORAGETYPE , SNMPCOMMUNITYSTATUS } ;
		return requestsList;
	}
    
	/** 
	* Retrieves the CommunityTable loaded with data is returned back
	* @return The Vector.
	*/
    
    public Vector getTableVector() {
        // Builds a new Vector in the table's enumeration order; an absent table gives an empty
        // vector instead of null.
        Vector communityValue = new Vector();
        if (communityTable != null) {
            Enumeration communityEnumeration = communityTable.getEnumeration();
            while (communityEnumeration.hasMoreElements()) {
                SnmpCommunityEntry entry = (SnmpCommunityEntry) communityEnumeration.nextElement();
                communityValue.addElement(entry);
            }
        } else {
            return communityValue;
        }
        return communityValue;
    }

	/*
	* The processGetNextRequest entry point for the getnext request. The getnext request
	* returns the varbind which contains the next OID value in the table.
	*/

	protected void processGetNextRequest(SnmpVarBind varBind ,AgentNode requestedNode, 
										 VarBindRequestEvent varBindRequestEvent) throws AgentSnmpException
	{
		
		snmpLog.debug("SnmpCommunityTableRequestHandler : processGetNextRequest ");

		SnmpCommunityEntry entry = null ;
		
		// The full requested OID; its length decides between starting at the first row and
		// continuing after a given instance.
		int [] oid = (int [] ) varBind.getObjectID().toValue() ;
		
		snmpLog.debug("SnmpCommunityTableRequestHandler : processGetNextRequest : "+
			"oid = "+utils.intArrayToString(oid) );

		int [] inetOid = null ;

		// checking the length of inputoid that the request has the index part or not 

		if ( oid.length < snmpCommunityTableOidRep.length+ 2 ) 
		{
			// Without an index part the first record is sent.
			// if the table is empty then it will throw the NoNextObject exception 

			if ( snmpCommunityEntryVector == null || snmpCommunityEntryVector.size() == 0 )
				AgentUtil.throwNoNextObject ( ) ;

			// The vector is sorted, so its first element is the first row; e.g. a request naming
			// only table and column (11 sub-ids) gets that row.
			inetOid = ( int []) snmpCommunityEntryVector.firstElement() ;
			
		}
		else
		{
		
			// The instance part starts at position 11; the following instance is taken from the
			// sorted vector, and null there means the walk has passed the last row.
			int [] tablePart = AgentUtil.getInstance ( oid , snmpCommunityTableOidRep.length+1 ) ;
			inetOid = utils.getNextInstance(this.snmpCommunityEntryVector, tablePart) ;
			if( inetOid == null )
				AgentUtil.throwNoNextObject ( ) ;
		}

		// Converts the instance OID back into the key bytes the table is indexed by.
		byte [] indexDataBuf = utils.integerArrayToString(inetOid).getBytes() ;
		
		entry = communityTable.getEntry (indexDataBuf) ;
		
		// Tries the requested column on the candidate row; e.g. in a single-varbind request a
		// non-active row answers noAccess for column 2, so the catch below moves on to the next
		// instance until one answers or the vector ends.
		while( entry != null ) {

			snmpLog.debug("SnmpCommunityTableRequestHandler : processGetNextRequest : "+
				          "entry is not null");

			try
			{
				processGetRequest(varBind ,requestedNode.getSubId() , varBindRequestEvent ,entry , indexDataBuf ) ;
				// If the request succeeds , then return from the processGetNextRequest method. Otherwise,
				// proceed to the next instance.
				return ;
			}
			catch ( AgentSnmpException excep )
			{
				// With several varbinds the error is passed up instead of skipping to another row.
				if ( varBindRequestEvent.getVarBindList().size() > 1 )
				{
                                        utils.handleWarning(excep);
					snmpLog.debug("SnmpCommunityTableRequestHandler : processGetNextRequest : Throwing Exception -> MultiVar");
					throw excep ;
				}
				// Steps from the failed instance, not from the requested one, so each failing row
				// is tried at most once.
				inetOid = utils.getNextInstance(this.snmpCommunityEntryVector, inetOid);
				if( inetOid == null )
					AgentUtil.throwNoNextObject ( ) ;
				indexDataBuf = utils.integerArrayToString(inetOid).getBytes() ;
				entry = communityTable.getEntry(indexDataBuf) ;
				continue ;
			}
			
		}

		// Reached when an OID in the vector has no entry in the table.
		if( entry == null )
		{
			snmpLog.debug("SnmpCommunityTableRequestHandler : processGetNextRequest : "+
		         	"Throwing NoNextObject -> Entry is null");
			AgentUtil.throwNoNextObject (  ) ;
		}
	}
	
	/*
	* The processGetRequest entry point for the get request. The get request
	* returns the variable which contains OID value for the requested oid from
	* the table.
	*/

	protected void processGetRequest (SnmpVarBind varBind , int req , VarBindRequestEvent varBindRequestEvent ,
		SnmpCommunityEntry entry , byte [] indexDataBuf ) throws AgentSnmpException 
	{
	   // All failures inside are mapped at the catch below: AgentException becomes
	   // AgentSnmpException with its code, AgentSnmpException is rethrown, and anything else
	   // becomes noSuchInstance.
	   try
	   {
		Object varValue = null ;
		if ( entry == null )
		{
			snmpLog.debug("SnmpCommunityTableRequestHandler : processGetRequest : "+
		         	"Throwing NoSuchInstance -> entry is null");
			AgentUtil.throwNoSuchInstance( varBindRequestEvent.getVersion() );
		}
		// Only the row status column is readable for a row that is not active
			if ( !checkForRowStatus (entry) && req != SNMPCOMMUNITYSTATUS )
			{
				// in multivarbind request we should send the correspoding error code.
				if ( varBindRequestEvent.getVarBindList().size() > 1 )
				{
					// In a multi-varbind request a non-active row yields SnmpNull at the column
					// OID instead of an error, so the other varbinds can still be answered; the
					// early return skips the OID step at the end.
					varBind.setVariable (new SnmpNull()) ;
					varBind.setObjectID ( AgentUtil.getColumnarOid (
													snmpCommunityTableOidRep , req , createInstanceOID(indexDataBuf) ));
					return	;

				}
				AgentUtil.throwNoAccess ( varBindRequestEvent.getVersion() ) ;
			}

		snmpLog.debug("SnmpCommunityTableRequestHandler : processGetRequest : "+
		    "req = "+req);
		// req is the column sub-id; values outside 1 to 8 fall to default and give noSuchInstance.
		switch(req) {
		case SNMPCOMMUNITYINDEX :
			// The index column is not readable.
			AgentUtil.throwNoAccess ( varBindRequestEvent.getVersion() ) ;
			break;
		case SNMPCOMMUNITYNAME : 
			varValue = entry.getCommunityName();
			if (varValue == null) {
				AgentUtil.throwNoSuchInstance ( varBindRequestEvent.getVersion());
				}
			// String columns hold byte arrays that are decoded with the default charset and sent
			// as SnmpString.
			varBind.setVariable( new SnmpString( new String((byte [] )varValue )));
			break;
		case SNMPCOMMUNITYSECURITYNAME :  
			varValue = entry.getSecurityName();
			if (varValue == null) {
				AgentUtil.throwNoSuchInstance (varBindRequestEvent.getVersion());
				}
			varBind.setVariable( new SnmpString( new String((byte [] )varValue )));
			break;
		case SNMPCOMMUNITYCONTEXTENGINEID :	 
			varValue = entry.getContextEngineID();
			if (varValue == null ) {
				AgentUtil.throwNoSuchInstance ( varBindRequestEvent.getVersion() );
				}
			varBind.setVariable( new SnmpString (new String((byte [] )varValue )));
	 		break;	
		case SNMPCOMMUNITYCONTEXTNAME :   
			varValue = entry.getContextName();
			if ( varValue == null ) {
				AgentUtil.throwNoSuchInstance ( varBindRequestEvent.getVersion());
				}
			varBind.setVariable( new SnmpString( new String((byte [] )varValue )));
			break;
		case SNMPCOMMUNITYTRANSPORTTAG	 :  
			varValue = entry.getTransportTag() ;
			if ( varValue == null ) {
				AgentUtil.throwNoSuchInstance ( varBindRequestEvent.getVersion());
				}
			varBind.setVariable( new SnmpString( new String((byte [] )varValue )));
			break;
		case SNMPCOMMUNITYSTORAGETYPE :	
			// Storage type and row status are ints on the entry and go out as SnmpInt.
			varValue = new Integer(entry.getStorageType()) ;
			if ( varValue == null ) {
				AgentUtil.throwNoSuchInstance ( varBindRequestEvent.getVersion());
				}
			varBind.setVariable( new SnmpInt( (Integer ) varValue ) ) ;
			break;
		case SNMPCOMMUNITYSTATUS :
			varValue = new Integer( entry.getRowStatus()) ;
			if ( varValue == null ) {
				AgentUtil.throwNoSuchInstance(varBindRequestEvent.getVersion());
				}
			varBind.setVariable( new SnmpInt( (Integer ) varValue  ));
			break;
		default:
			snmpLog.debug("SnmpCommunityTableRequestHandler : processGetRequest : "+
		          "Throwing NoSuchInstance -> default ");
			AgentUtil.throwNoSuchInstance (varBindRequestEvent.getVersion()); 
		}
	   }
	   catch( Exception exception )
	   {
		if( exception instanceof AgentException ){
			AgentException ae = (AgentException) exception;
			// The same exception code is passed for both code arguments of the new exception.
			AgentSnmpException ase = new AgentSnmpException (ae.getMessage(), ae.getExceptionCode() ,
														ae.getExceptionCode()) ; 
			utils.handleError(ase);
			throw ase ;
		}
		if( exception instanceof AgentSnmpException ){
			AgentSnmpException ase = (AgentSnmpException) exception;
			utils.handleError(ase);
			throw ase;
		}
		// Any other exception, such as a failed cast, is reported as noSuchInstance.
		utils.handleError(exception);
		AgentUtil.throwNoSuchInstance( varBindRequestEvent.getVersion() );
	   }
		// The OID is rebuilt from the row's own key, so a getnext reply carries the instance of
		// the row actually read; e.g. a getnext from row A column 2 answers at table.2.<next row>.
		varBind.setObjectID(AgentUtil.getColumnarOid(snmpCommunityTableOidRep , req , 
						                                     createInstanceOID (((String) entry.getKey()).getBytes() )));
		
	}

	/*
	* The processGetRequest entry point for the get request. The get request
	* returns the variable which contains OID value for the requested oid from
	* the table.
	*/

	protected void processGetRequest ( SnmpVarBind varBind, AgentNode requestNode , VarBindRequestEvent varBindRequestEvent )
														throws AgentSnmpException {

		SnmpCommunityEntry entry = null ;
		int[] indexOID = null ;
		byte[] indexDataBuf = null;
		
		int[] oid					  = (int[]) varBind.getObjectID().toValue();
		
		snmpLog.debug("SnmpCommunityTableRequestHandler : processGetRequest ");
		snmpLog.debug("SnmpCommunityTableRequestHandler : processGetRequest : "+
		    "oid = "+utils.intArrayToString(oid) );

		// Checking the length of the OID. If there is no instance part in the OID,
		// then throw the NoSuchInstance exception
		if ( oid.length < snmpCommunityTableOidRep.length+ 2 ) 
		{
			AgentUtil.throwNoSuchInstance ( varBindRequestEvent.getVersion() );			
		}
		
		indexOID = AgentUtil.getInstance (oid , snmpCommunityTableOidRep.length+1 ) ;

		indexDataBuf = utils.integerArrayToString(indexOID).getBytes() ;
		
		entry = communityTable.getEntry (indexDataBuf) ;
		
		final int row_status = SNMPCOMMUNITYSTATUS ;
		// The column is read from the OID itself, e.g. 8 in ...1.1.1.8.<instance> selects the row
		// status.
		int req		= oid [ snmpCommunityTableOidRep.length ] ;

		if ( entry == null )
		{
			// For a missing row, an integer rowstatus varbind is set to destroy(6)
			// before NoSuchInstance is thrown.
			if (req == row_status && varBind.getVariable().getType() == 2) 
			{
				varBind.setVariable( new SnmpInt(6));
			}
			snmpLog.debug("SnmpCommunityTableRequestHandler : processGetRequest : "+
			"Throwing NoSuchInstance -> entry is null");
			AgentUtil.throwNoSuchInstance(varBindRequestEvent.getVersion());
		}
		else 
		{
			// For an existing row, a row-status varbind that already holds integer 6 is answered
			// with 7 and returns at once, without reading the row or rewriting the OID.
			if( req == row_status  ) {
				SnmpVar snmpVar = varBind.getVariable();
				if (snmpVar.getType() == 2) {
					Integer temp = (Integer) snmpVar.getVarObject();
					if(temp.intValue() == 6)
					{
						varBind.setVariable( new SnmpInt(7));
						return;
					}
				}

			}
		}
		
		// The inner call sets the value; the OID is then set again from the requested instance.
		processGetRequest(varBind , req , varBindRequestEvent , entry ,indexDataBuf ) ;
		
		varBind.setObjectID(AgentUtil.getColumnarOid(snmpCommunityTableOidRep , req , indexOID));
		
	}

	/*
	* The processSetRequest entry point for the set request. The SET request
	* sets the value for the requested oid in the table.
	*/

	protected void processSetRequest(SnmpVarBind varBind,AgentNode requestNode, VarBindRequestEvent varBindRequestEvent )
															throws AgentSnmpException
	{
		byte [] data =null ;
		SnmpCommunityEntry entry = null ;
		int[] indexOID = null ;

		int[] oid					= (int[]) varBind.getObjectID().toValue();
		// the first varbind of a request or of another row clears the pending entry of the row before

		if ( AgentUtil.startsRow ( varBind , varBindRequestEvent , snmpCommunityTableOidRep.length ) )
			 entryToAdd = null ;
		SnmpVar []indexVar = null ;
		
		snmpLog.debug("SnmpCommunityTableRequestHandler : processSetRequest ");
		snmpLog.debug("SnmpCommunityTableRequestHandler : processSetRequest : "+
		    "oid = "+utils.intArrayToString(oid) );

		// Without an instance part no row can be created.
		if ( oid.length < snmpCommunityTableOidRep.length+ 2) 			
	 	{
			 AgentUtil.throwNoCreation ( varBindRequestEvent.getVersion() );
		}

		indexOID = AgentUtil.getInstance(oid , snmpCommunityTableOidRep.length+1);

		SnmpVar varValue = varBind.getVariable() ;
		
		// The instance is resolved as one index component using the given type and flag arrays; a
		// null result means it could not be resolved.
		indexVar	= AgentUtil.resolveIndex ( indexOID , new byte [] {4} , new boolean [] {true} ) ;

		if (indexVar == null) 
		{
			AgentUtil.throwNoCreation ( varBindRequestEvent.getVersion() ) ;
		}
		
		// The index's string value, as bytes, is the key used to look the row up in the table.
		data = ( (String) indexVar[0].getVarObject()).getBytes() ;
		
		entry = communityTable.getEntry (data) ;
		// if entry is null we should check if it is not called in an multivarbind request and the status
		// is not equal to 5 .
		boolean created	=  false ; 

		try{
		// readOnly(5) rows cannot be changed
		if ( entry != null && entry.getStorageType() == 5 )
		{
			AgentUtil.throwBadValue () ;
		}
	 	
		if( indexVar == null )
		{
	 	    snmpLog.debug("SnmpCommunityTableRequestHandler : processSetRequest : "+
		          "Throwing BadValue -> indexVar is null");
            AgentUtil.throwBadValue ( "Rowstatus") ; 
		}

		// Local copies of the column constants serve as the case labels below.
		final int SnmpCommunityTableIndex				= SNMPCOMMUNITYINDEX ;
		final int SnmpCommunityTableName 				= SNMPCOMMUNITYNAME ;
		final int SnmpCommunityTableSecurityName 		= SNMPCOMMUNITYSECURITYNAME ;
		final int SnmpCommunityTableContextEngineID 	= SNMPCOMMUNITYCONTEXTENGINEID ;
		final int SnmpCommunityTableCotnextName 		= SNMPCOMMUNITYCONTEXTNAME ;
		final int SnmpCommunityTableTransportTag		= SNMPCOMMUNITYTRANSPORTTAG ;
		final int SnmpCommunityTableStorageType 		= SNMPCOMMUNITYSTORAGETYPE ;
		final int SnmpCommunityTableRowStatus	 		= SNMPCOMMUNITYSTATUS ;

		// The column comes from the matched node's sub-id, not from the OID array.
		int req	= requestNode.getSubId();

		snmpLog.debug("SnmpCommunityTableRequestHandler : processSetRequest : "+
		    "req = "+req);
		switch(req) {
		
		// The index column cannot be written.
		case SnmpCommunityTableIndex :
			snmpLog.debug("SnmpCommunityTableRequestHandler : processSetRequest : "+
		          "Throwing NoAccess -> No Access for variable");
			AgentUtil.throwNoAccess ( varBindRequestEvent.getVersion() )  ;
			break ;
		
		case SnmpCommunityTableName: 
			// A non-string value gives genErr. For a missing row, a multi-varbind request starts a
			// pending entryToAdd holding the value, while a single varbind gets noSuchInstance; an
			// existing row takes the value directly, active or not. E.g. setting name and
			// rowstatus 4 in one request puts the name into entryToAdd, which createAndGo then
			// adds.
			if ( !(varValue instanceof SnmpString)) AgentUtil.throwGenErr ( ) ;
			String name		= (String)varValue.getVarObject() ;
			if ( entry == null ){
				if ( entryToAdd == null )
				{	 
					if ( varBindRequestEvent.getVarBindList().size() > 1 )
					{
						snmpLog.debug("SnmpCommunityTableRequestHandler : processSetRequest : "+
		      				"Creating New entry -> MultiVar request");
						entryToAdd = new SnmpCommunityEntry(data) ;
					}
					else
					{
						snmpLog.debug("SnmpCommunityTableRequestHandler : processSetRequest : "+
		      				"Throwing NoSuchInstance -> Single varbind request");
						AgentUtil.throwNoSuchInstance( varBindRequestEvent.getVersion() );
					}
				}
				entryToAdd.setCommunityName ( name.getBytes() ) ;
				
				break ;
			}
			if ( checkForRowStatus(entry) == true )
			{
				entry.setCommunityName ( name.getBytes() ) ;
				break;
			}
			entry.setCommunityName ( name.getBytes() ) ;
			break ;
			
		case SnmpCommunityTableSecurityName : 
			// Same pattern as the name column: pending entry for a missing row in a multi-varbind
			// request, direct write otherwise.
			if ( !(varValue instanceof SnmpString)) AgentUtil.throwGenErr ( ) ;
			String securityName	= (String) varValue.getVarObject() ;
			if ( entry == null){
				if ( entryToAdd == null )
				{
					if ( varBindRequestEvent.getVarBindList().size() > 1 )
					{
						snmpLog.debug("SnmpCommunityTableRequestHandler : processSetRequest : "+
		      				"Creating New entry -> MultiVar request");
						entryToAdd = new SnmpCommunityEntry(data) ;
					}
					else
					{
						snmpLog.debug("SnmpCommunityTableRequestHandler : processSetRequest : "+
		          			"Throwing NoSuchInstance -> Single varbind request");
						AgentUtil.throwNoSuchInstance( varBindRequestEvent.getVersion() ) ;
					}
				}
				entryToAdd.setSecurityName(securityName.getBytes()) ;
				break ;
			}
			if ( checkForRowStatus(entry) == true )
			{
				entry.setSecurityName ( securityName.getBytes() ) ;
				break ;
			}
			entry.setSecurityName ( securityName.getBytes() ) ;
			break ;
			
		case SnmpCommunityTableContextEngineID : 
			// Same pattern as the name column, storing the context engine ID bytes.
			if ( !(varValue instanceof SnmpString)) AgentUtil.throwGenErr ( ) ;
			String contextEngineID	= (String) varValue.getVarObject();
			if ( entry == null)
			{
				if ( entryToAdd == null )
				{
					if ( varBindRequestEvent.getVarBindList().size() > 1 )
					{
						snmpLog.debug("SnmpCommunityTableRequestHandler : processSetRequest : "+
		      				"Creating New entry -> MultiVar request");
						entryToAdd = new SnmpCommunityEntry(data) ;
					}
					else
					{
						snmpLog.debug("SnmpCommunityTableRequestHandler : processSetRequest : "+
		          			"Throwing NoSuchInstance -> Single varbind request");
						AgentUtil.throwNoSuchInstance( varBindRequestEvent.getVersion() )  ;
					}
				}
				entryToAdd.setContextEngineID(contextEngineID.getBytes() ) ;
				
				break ;
			}
			if ( checkForRowStatus(entry) == true )
			{
				entry.setContextEngineID ( contextEngineID.getBytes() ) ;
				break ;
			}
			entry.setContextEngineID ( contextEngineID.getBytes() ) ;
			break ;
			
		case SnmpCommunityTableCotnextName : 
			// Same pattern as the name column, storing the context name bytes.
			if ( !(varValue instanceof SnmpString)) AgentUtil.throwGenErr ( ) ;
			String contextName	= (String) varValue.getVarObject();
			if ( entry == null)
			{
				if ( entryToAdd == null )
				{
					if ( varBindRequestEvent.getVarBindList().size() > 1 )
					{
						snmpLog.debug("SnmpCommunityTableRequestHandler : processSetRequest : "+
		      				"Creating New entry -> MultiVar request");
						entryToAdd = new SnmpCommunityEntry(data) ;
					}
					else
					{
						snmpLog.debug("SnmpCommunityTableRequestHandler : processSetRequest : "+
		          			"Throwing NoSuchInstance -> Single varbind request");
						AgentUtil.throwNoSuchInstance( varBindRequestEvent.getVersion() )  ;
					}
				}
				entryToAdd.setContextName ( contextName.getBytes() ) ;
				
				break ;
			}
			if ( checkForRowStatus(entry) == true )
			{
				entry.setContextName(contextName.getBytes() ) ;
				break ;
			}
			entry.setContextName(contextName.getBytes() ) ;
			break ;
			
		case SnmpCommunityTableTransportTag: 
			// Same pattern as the name column, storing the transport tag bytes.
			if ( !(varValue instanceof SnmpString)) AgentUtil.throwGenErr ( ) ;
		   	String transportTag	= (String) varValue.getVarObject() ;
			if ( entry == null)
			{
				if ( entryToAdd == null )
				{
					if ( varBindRequestEvent.getVarBindList().size() > 1 )
					{
						snmpLog.debug("SnmpCommunityTableRequestHandler : processSetRequest : "+
		      				"Creating New entry -> MultiVar request");
						entryToAdd = new SnmpCommunityEntry(data) ;
					}
					else
					{
						snmpLog.debug("SnmpCommunityTableRequestHandler : processSetRequest : "+
		          			"Throwing NoSuchInstance -> Single varbind request");
						AgentUtil.throwNoSuchInstance( varBindRequestEvent.getVersion() ) ;
					}
				}
				entryToAdd.setTransportTag ( transportTag.getBytes()) ;
				
				break ;
			}
			if ( checkForRowStatus(entry) == true )
			{
				entry.setTransportTag ( transportTag.getBytes() ) ;
				break ;
			}
			entry.setTransportTag ( transportTag.getBytes() ) ;
			break ;
			
		case SnmpCommunityTableStorageType : 
			// Storage type must arrive as SnmpInt; otherwise it follows the same pattern as the
			// string columns.
			if ( !(varValue instanceof SnmpInt)) AgentUtil.throwGenErr ( ) ;
			Integer storageType	= (Integer) varValue.getVarObject() ;
			if ( entry == null)
			{
				if ( entryToAdd == null )
				{
					if ( varBindRequestEvent.getVarBindList().size() > 1 )
					{
						snmpLog.debug("SnmpCommunityTableRequestHandler : processSetRequest : "+
		      				"Creating New entry -> MultiVar request");
						entryToAdd = new SnmpCommunityEntry(data) ; 
					}
					else
					{
						snmpLog.debug("SnmpCommunityTableRequestHandler : processSetRequest : "+
		          			"Throwing NoSuchInstance -> Single varbind request");
						AgentUtil.throwNoSuchInstance( varBindRequestEvent.getVersion() ); 
					}
				}
				entryToAdd.setStorageType ( storageType ) ;
				
				break ;
			}
			if ( checkForRowStatus(entry) == true )
			{
				entry.setStorageType ( storageType ) ;
				break ;
			}
			entry.setStorageType ( storageType ) ;

			break ;
			
		case SnmpCommunityTableRowStatus: 
			/**
			 * The assumption in the row status is that the notinservice state is set after creating the row status.
			 * so the user should be able to see the entry. if it is giving notinservice and entry is null it should 
			 * be ammended.
			 */
			int value	= ((SnmpInt) varValue).intValue() ;
			// 7 re-adds a destroyed row through addRow, with the state it had when destroyed, and
			// drops it from virtualEntries; without a saved row it gives noSuchInstance.
			if ( value == VIRTUAL ) {
				// restores a previously destroyed entry
				SnmpCommunityEntry tempEntry = (SnmpCommunityEntry) virtualEntries.get((utils.intArrayToString(indexOID)));
				if ( tempEntry == null ) {
        			AgentUtil.throwNoSuchInstance(varBindRequestEvent.getVersion());
				}

				addRow(tempEntry , indexOID);
				virtualEntries.remove(utils.intArrayToString(indexOID));
				entry = tempEntry ;
				break ;
			}
			// Apart from 7, only 1 to 6 are accepted.
			if ( value < ACTIVE || value > DESTROY )
			{	
				snmpLog.debug("SnmpCommunityTableRequestHandler : processSetRequest : "+
		          "Throwing NoSuchInstance -> Invalid RowStatus value");
				AgentUtil.throwNoSuchInstance ( varBindRequestEvent.getVersion() ) ;
			}
			// notReady(3) cannot be set by a manager.
			if ( value == NOT_READY )
			{
				snmpLog.debug("SnmpCommunityTableRequestHandler : processSetRequest : "+
		          "Throwing NoAccess -> RowStatus value is notReady(3)");
				AgentUtil.throwNoAccess ( varBindRequestEvent.getVersion() ) ;
			}
			// createAndWait needs a missing row; it reuses the pending entry built by earlier
			// varbinds of this request, or a new one, adds it and marks it notReady(3).
			if ( value == CREATE_AND_WAIT )
			{
				// Excute this only if the entry is newly added.
				if ( entry != null )
				{
					snmpLog.debug("SnmpCommunityTableRequestHandler : processSetRequest : "+
		          		"Throwing BadValue -> Entry already exists (5)");
					AgentUtil.throwBadValue ( "Rowstatus") ;
				}
				// Adding a new Entry.
				if ( entryToAdd == null )
				{
					snmpLog.debug("SnmpCommunityTableRequestHandler : processSetRequest : "+
		          				"Creating new entry -> CreateAndWait(5)");

					// Create and add a new entry.
					entryToAdd = new SnmpCommunityEntry ( data ) ;
				}
				entry  = entryToAdd ;
				addRow(entry , indexOID);
				entry.setRowStatus(NOT_READY) ;
			}
			// notInService applies only to an existing row and stores the requested 2 directly.
			if ( value == NOT_IN_SERVICE )
			{
				if ( entry == null )
				{
					snmpLog.debug("SnmpCommunityTableRequestHandler : processSetRequest : "+
		          		"Throwing BadValue -> entry is null notInService(2)");
					AgentUtil.throwBadValue ( "Rowstatus") ;
				}
				entry.setRowStatus ( (Integer)varValue.getVarObject() ) ; 
			}
			// createAndGo needs a missing row and adds the pending or a new entry; active needs an
			// existing row; both then set the status to active(1).
			if ( value == CREATE_AND_GO || value == ACTIVE )
			{
				if ( value == CREATE_AND_GO )
				{
					if ( entry != null )
					{
						snmpLog.debug("SnmpCommunityTableRequestHandler : processSetRequest : "+
		          			"Throwing BadValue -> createAndGo(4) or active(1)");
						AgentUtil.throwBadValue ( "Rowstatus") ;
					}
					if ( entry == null )
					{ 
						// Adding a new Entry.
						if ( entryToAdd != null )
							entry = entryToAdd ;
						else
						{
							snmpLog.debug("SnmpCommunityTableRequestHandler : processSetRequest : "+
		          				"Creating new entry -> createAndGo(4) or active(1)");
						 	entry = new SnmpCommunityEntry ( data ) ;
						}
						// Excute this only if the entry is newly added.
						addRow(entry , indexOID);
					}
					else
					{
						snmpLog.debug("SnmpCommunityTableRequestHandler : processSetRequest : "+
		          		"Throwing BadValue -> Entry already exists (4) or (1)");
						AgentUtil.throwBadValue ( "Rowstatus") ;
					}
				}
				if ( value == ACTIVE )
					if ( entry == null )
					{
						snmpLog.debug("SnmpCommunityTableRequestHandler : processSetRequest : "+
		          			"Throwing BadValue -> Entry is null active(1)");
						AgentUtil.throwBadValue ( "Rowstatus") ;
					}
				// Change row status to active
				entry.setRowStatus(ACTIVE) ;
			}
			if ( value == DESTROY  )
			{
				if ( entry == null )
				{
					snmpLog.debug("SnmpCommunityTableRequestHandler : processSetRequest : "+
		          			"Throwing NoSuchInstance -> Entry dosen't exist destroy(6)");
					AgentUtil.throwNoSuchInstance ( varBindRequestEvent.getVersion() ) ;
				}
				// permanent(4) and readOnly(5) entries cannot be destroyed;
				// destroyed entries are kept so they can be restored later
				if(entry.getStorageType() == 4 || entry.getStorageType() == 5)
				{
					AgentUtil.throwBadValue();
				}
				else {
					// The map key is built from the entry's own key in the same string form used
					// for restore by indexOID, and the row then leaves both the table and the
					// vector.
					virtualEntries.put(utils.intArrayToString(createInstanceOID(((String) entry.getKey()).getBytes())) , entry);
					remove ( entry , indexOID ) ;
				}
			}
			break ; 


		// A column outside 1 to 8 gives noSuchInstance.
		default:
			snmpLog.debug("SnmpCommunityTableRequestHandler : processSetRequest : "+
		          "Throwing NoSuchInstance -> default");
			
			AgentUtil.throwNoSuchInstance ( varBindRequestEvent.getVersion() );
			
		}	
		
		}catch( Exception excep )
		{
			if ( created == true )
				remove ( entry , indexOID ) ;
			// Same mapping as in processGetRequest, except that unknown exceptions become genErr
			// here.
			if( excep instanceof AgentException ){
				AgentException ae = (AgentException) excep;
				AgentSnmpException ase = new AgentSnmpException (ae.getMessage(), ae.getExceptionCode() , ae.getExceptionCode()) ; 
				utils.handleError(ase);
				throw ase ;
			}
			if( excep instanceof AgentSnmpException ){
				AgentSnmpException ase = (AgentSnmpException) excep;
				utils.handleError(ase);
				throw ase ;
			}
			utils.handleError(excep);
			AgentUtil.throwGenErr () ;
		}

		// Reached only when the set succeeded. With a remote v3 client, a row-status set of 6
		// reports a deletion, 4 or 5 an addition and any other status a change; sets of other
		// columns report a change.
		if (agentName.getRemoteV3Client() != null) {
            if(requestNode.getSubId() == 8){                     
                        // Safe to cast because the row-status case already read this value as
                        // SnmpInt.
                        SnmpInt rowState = (SnmpInt)varBind.getVariable();
                        if(rowState.intValue() == 6){
                            agentName.getRemoteV3Client().snmpCommunityEntryDeleted(communityTable,entry);
                        }
                        else if((rowState.intValue() == 4) || (rowState.intValue() == 5)) {
                            agentName.getRemoteV3Client().snmpCommunityEntryAdded(communityTable,entry);
                        }
                        else{                                      
                            agentName.getRemoteV3Client().snmpCommunityEntryModified(communityTable,entry);
                        }    
            }
            else{                                      
                        agentName.getRemoteV3Client().snmpCommunityEntryModified(communityTable,entry);
            }
                       
                        
        } else if (format != null) {
            if(format.equals("xml")) {
    			try {
        			// A write failure is only logged; the set itself still succeeds.
        			xmlToVector.writeIntoFile();
    			} catch ( Exception el ) {
        			snmpLog.error("Exception: The Entry is not proper to be written");
    			}
            } else if (format.equals("ser")){
				try {
					// The whole table is rewritten to fileDir on each set; any failure, including
					// a missing file path, is only logged.
					FileOutputStream fileOutputStream = new FileOutputStream(fileDir);
                    ObjectOutputStream oos                  =   new ObjectOutputStream(fileOutputStream);
                    serialize(oos);
                    oos.close();
				} catch(Exception e) {
					snmpLog.error("Exception while serializing the file "+fileDir);
				}
			}
        }
			
	} 
	
	/**
	 * Removes the entry from the table, then the first vector element equal to el by
	 * AgentUtil.compareTo; the break stops the loop before it indexes past the shrunk vector.
	 */
	private void remove (SnmpCommunityEntry entry , int [] el ) throws AgentSnmpException
	{
 		communityTable.removeEntry(entry) ;		
		int size = snmpCommunityEntryVector.size() ;
		for ( int count = 0 ;count < size ; count++ )
		{
			int[] temp = (int[]) snmpCommunityEntryVector.elementAt(count) ;
			if ( AgentUtil.compareTo (temp ,el) == 0 )
			{
				snmpCommunityEntryVector.removeElement(temp);
 				break ;
			}
		}
		// Re-sorted so that getnext keeps seeing the rows in order.
		utils.sort(snmpCommunityEntryVector);
	}
    /** 
    * Calls serialize on the community Table
    */
 
    public void serialize(ObjectOutputStream oos) {
        // Writes the community table to the given stream; the caller opens and closes it.
        communityTable.serialize(oos);
    }
    
    /** 
     * Sets the CommunityTable loaded with data 
     *
     */
    
    
    public void setTableVector(Vector communityVector) {
        // Each entry is added through addRow with an instance OID derived from its key, so table
        // and vector stay matched; a failing entry is logged and skipped and the rest are still
        // added.
        int communityVectorCount = communityVector.size();
        byte [] index = null ;
        for ( int count = 0 ;count < communityVectorCount ; count++ ) {
            SnmpCommunityEntry entry = (SnmpCommunityEntry) communityVector.elementAt(count);
            try {
                index = ((String) entry.getKey()).getBytes() ; 
				int [] temp = createInstanceOID(index);
				addRow( entry , temp);
            } catch ( Exception excep) {
                snmpLog.error("Error while adding the SnmpCommunityEntry");
            }
        }
    }

}
