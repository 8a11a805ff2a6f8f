/*
 * Serves SNMP get, get-next and set requests for the VACM access table. Each row's instance suffix
 * (length-prefixed group name, length-prefixed context prefix, security model, security level)
 * maps to a VacmAccessEntry held in a VacmGroupAccessTable obtained from the agent's access
 * control provider. vacmAccessEntryVector holds the sorted suffixes that get-next walks, and row
 * additions and removals go through addRow and remove so the list and the table change together.
 * Set requests collect values for a missing row in entryToAdd across varbinds, drive the RowStatus
 * transitions and keep destroyed rows in inconsistentEntries. After each successful set the
 * handler notifies a remote client if one is present, and otherwise writes the table as XML or as
 * serialized objects.
 */
package com.adventnet.snmp.snmp2.agent.vacm;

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
import com.adventnet.snmp.snmp2.vacm.SnmpVacm;
import com.adventnet.snmp.snmp2.vacm.VacmAccessEntry;
import com.adventnet.snmp.snmp2.vacm.VacmGroupAccessEntry;
import com.adventnet.snmp.snmp2.vacm.VacmGroupAccessTable;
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
 * This class extends the <code>SimpleRequestHandler</code>class and it handles all the requests related to vacmAccessTable
 */
public class VacmAccessTableRequestHandler
	extends SimpleRequestHandler {
		
	/**
	 * Column sub-identifiers 1 to 9 of a table entry. The get and set handlers switch on these
	 * values, and getSubidList returns them in this order.
	 */
	static final int VACMACCESSCONTEXTPREFIX = 1;
	static final int VACMACCESSSECURITYMODEL = 2;
	static final int VACMACCESSSECURITYLEVEL = 3;
	static final int VACMACCESSCONTEXTMATCH = 4;
	static final int VACMACCESSREADVIEWNAME = 5;
	static final int VACMACCESSWRITEVIEWNAME = 6;
	static final int VACMACCESSNOTIFYVIEWNAME = 7;
	static final int VACMACCESSSTORAGETYPE = 8;
	static final int VACMACCESSSTATUS = 9;
	
	/**
	 * snmpAgent instance
	 */
	protected SnmpAgent agentName;
	
	/**
	 * Reference to xml to vector converter
	 */
	VacmAccessTableXMLToVector xmlToVector = null;		 
	
	/**
	 * oid of the vacmAccessTable
	 */
	private static final int[] vacmAccessTableOidRep =
		new int[] { 1, 3, 6, 1, 6, 3, 16, 1, 4, 1 }; //1.3.6.1.6.3.16.1.4.1
	
	/**
	 * Entries removed by destroy, kept so they can be restored with the virtual row status
	 */
	private Hashtable inconsistentEntries = null;
	
	/**
	 * VacmGroupAccess table object
	 */
	VacmGroupAccessTable vacmGroupAccessTable = null;
	
	/**
	 * sorted instance suffixes of all the entries
	 */
	Vector vacmAccessEntryVector = null;
	
	/**
	 * string of the format file which will be xml or ser
	 */
	String format = null ;
	
	/**
	 * filename to which the table is serialized
	 */
	String fileName = null;

	/**
	 * entry being built across the varbinds of a set request
	 */
	private VacmAccessEntry entryToAdd = null;
	
	/**
	 * RowStatus values compared with the integer set on column 9. VIRTUAL (7) lies outside the
	 * 1..6 range that processSetRequest checks, and it is handled before that check.
	 */
	private static final int ACTIVE = 1;
	private static final int NOT_IN_SERVICE = 2;
	private static final int NOT_READY = 3;
	private static final int CREATE_AND_GO = 4;
	private static final int CREATE_AND_WAIT = 5;
	private static final int DESTROY = 6;
	private static final int VIRTUAL = 7;

	
	/**
	 * Assigned in createLogger, and stays null if LogFactory throws there.
	 */
	private Log snmpLog = null;

	/**
	 * Constructor for VacmAccessTableRequestHandler
	 * @param snmpAgent
      */
	public VacmAccessTableRequestHandler( SnmpAgent snmpAgent)
	{								
		createLogger();
		
		// The keys of this table are the string forms of instance suffixes, and its values are the
		// entries removed by destroy.
		inconsistentEntries = new Hashtable();
		agentName = snmpAgent;
		// The agent must be a BaseSnmpStore whose access control model is an SnmpVacm, or these
		// casts throw ClassCastException. The handler and the agent then work on the same group
		// access table object.
		vacmGroupAccessTable = ( (SnmpVacm) ( (BaseSnmpStore) agentName ).getSnmpAPI().getACMProvider()
				.getAccessControlModel(3)
		).getGroupAccessTable();
		// This constructor leaves the list empty. Suffixes reach it only through addRow,
		// setTableValues or setTableVector, so get-next cannot reach rows already in the shared
		// table until one of those adds them.
		vacmAccessEntryVector = new Vector(1);
			
	}
	
	/**
	 * Constructor for VacmAccessTableRequestHandler
	 * @param snmpAgent
	 * @param dir
	 * @param serializedFileName
	 * @param formatType
	 */	
	public VacmAccessTableRequestHandler( SnmpAgent snmpAgent, String dir ,String serializedFileName, String formatType)
	{								
		createLogger();
			
		inconsistentEntries = new Hashtable();
		agentName = snmpAgent;
		format = formatType;
		vacmGroupAccessTable = ( (SnmpVacm) ( (BaseSnmpStore) agentName ).getSnmpAPI().getACMProvider()
				.getAccessControlModel(3)
		).getGroupAccessTable();
		vacmAccessEntryVector = new Vector(1);

		// A null directory falls back to the relative path "conf", which is resolved against the
		// process working directory.
		if( dir == null )
		{
			dir = "conf";
		}
		// formatType must not be null, because calling equals on it would throw
		// NullPointerException. A value other than "xml" or "ser" loads nothing and leaves format
		// set, so processSetRequest later writes nothing either.
		if( format.equals("xml"))
		{            		            
			// In XML mode the converter is registered as an update listener and written once at
			// start. Because setWriteEachTime is passed false, processSetRequest calls
			// writeIntoFile itself after each set.
			xmlToVector = new VacmAccessTableXMLToVector( this ,dir, serializedFileName);
			addUpdateListener( xmlToVector );
			xmlToVector.writeIntoFile();
			super.setWriteEachTime( false );
			
		}
		else if(format.equals("ser"))
		{
			// In ser mode the table is loaded from dir/serializedFileName when a name is given.
			// fileName is also the target that processSetRequest rewrites after each set, so it
			// stays null when no name is given.
			if(serializedFileName != null)
			{	
				fileName = dir+File.separator+serializedFileName;
				try
				{
					FileInputStream fis = new FileInputStream( fileName );
					ObjectInputStream iis =    new ObjectInputStream( fis );
					vacmGroupAccessTable.deSerialize( iis );					
				}		
				catch ( Exception ex )
				{
					ex.printStackTrace();
				}
			}
			// Rebuilds the suffix list from every access entry of every group, so get-next can
			// reach the rows that were just loaded.
			if( vacmGroupAccessTable!= null )
			{
				Enumeration vacmGroupAccessEntriesEnum = vacmGroupAccessTable.getEnumeration();
				while ( vacmGroupAccessEntriesEnum.hasMoreElements() )
				{
								
					VacmGroupAccessEntry vacmGroupAccessEntry = (VacmGroupAccessEntry)vacmGroupAccessEntriesEnum.nextElement();
					byte[] groupName = vacmGroupAccessEntry.getGroupName();
					Vector vacmAccessEntries = vacmGroupAccessEntry.getAccessEntries();
					int size = vacmAccessEntries.size();
					for( int j=0; j <size ; j++)
					{
						VacmAccessEntry vacmAccessEntry = (VacmAccessEntry)vacmAccessEntries.elementAt( j );
						int[] suffix = createInstance( groupName , vacmAccessEntry.getContextPrefix(), vacmAccessEntry.getSecurityModel(), vacmAccessEntry.getSecurityLevel() );
						vacmAccessEntryVector.addElement( suffix );							
					}
				}			
			}
		}
		// Both modes end with a sort. Every method that changes the list sorts it again, so
		// utils.getNextInstance always sees the suffixes in order.
		utils.sort( vacmAccessEntryVector );
	}
	/**
	 * adds a row to the table
	 * @param vacmEntry
	 * @param groupName
	 * @param suffix
	 * @throws AgentSnmpException
	 */
	
	private boolean addRow( VacmAccessEntry vacmEntry, byte[] groupName, int[] suffix) throws AgentSnmpException
	{
		// The suffix is appended whatever addEntry returns and without any duplicate check.
		// Callers must therefore check first that the index is not already in use, as the
		// createAndWait and createAndGo paths do.
		boolean result = vacmGroupAccessTable.addEntry( vacmEntry , groupName);
		vacmAccessEntryVector.addElement( suffix );
		utils.sort( vacmAccessEntryVector );
	
		return result;
	}
	
	/**
	 * Returns true only when the row status is 1 (ACTIVE). The get path uses this to hide every
	 * column except status on rows that are not active.
	 */
	boolean checkForRowStatus( VacmAccessEntry entry) throws AgentException
	{
		if( entry.getVacmAccessStatus() != 1 )
		{
			return false;
		}
		else 
		{
			return true ;
		}		
	}
	
	/**
	 * this should be used if one would like to add the rows to this table programmatically
	 * @param groupName  - String
	 * @param contextID - String
	 * @param securityModel - Integer
	 * @param securityLevel - Integer
	 * @param matchType - Integer
	 * @param readViewName - String
	 * @param writeViewName - String
	 * @param notifyViewName - String
	 * @param storageType - Integer
	 * @param status - Integer
	 */
	public boolean createAndAddVacmAccessEntry( String groupName , String contextID, Integer securityModel, Integer securityLevel , Integer matchType, String readViewName, String writeViewName , String notifyViewName, Integer storageType, Integer status)
	{
		// String.getBytes uses the platform default charset, so a non-ASCII group name or context
		// ID becomes several suffix components per character. A null argument throws here, before
		// the try block.
		byte[] vacmGroupName = groupName.getBytes();
		// Exceptions thrown while building the entry, such as null view names, occur outside the
		// try block and propagate to the caller.
		VacmAccessEntry vacmAccessEntry = createVacmAccessEntry( contextID , securityModel , securityLevel , matchType , readViewName , writeViewName , notifyViewName ,  storageType,  status);
		// securityLevel is narrowed to a byte to match the entry's stored level. A value above 127
		// wraps to a negative number.
		int[] suffix = createInstance( vacmGroupName, contextID.getBytes(), securityModel, securityLevel.byteValue() );
		try
		{
			// The boolean returned by addRow is discarded, so true means only that no exception
			// was thrown.
			addRow( vacmAccessEntry, vacmGroupName, suffix );
			return true;
		}
		catch( Exception e )
		{
			return false;
		}		
	}
	
	/**
	 * creates the suffix of the table.
	 * @param groupName
	 * @param contextPrefix
	 * @param securityModel
	 * @param securityLevel
	 */
	
    private int[] createInstance( byte[] groupName, byte[] contextPrefix, int securityModel, byte securityLevel )
    {               
        // Encodes the row index as [group length, group bytes, prefix length, prefix bytes, model,
        // level]. For example, group "ab", prefix "c", model 3 and level 2 give
        // {2,97,98,1,99,3,2}, whose length is 2+1+4 = 7.
        int gNameLen    = groupName.length;
        int cPrefixLen = contextPrefix.length;
        int vacmAccessTableSuffixLen = gNameLen + cPrefixLen + 4;
        int[] vacmAccessTableSuffix = new int[ vacmAccessTableSuffixLen ];
        vacmAccessTableSuffix[0] = gNameLen;
        utils.arraycopy( groupName, 0, vacmAccessTableSuffix, 1, gNameLen );
        vacmAccessTableSuffix[ gNameLen+1 ] = cPrefixLen ;
        utils.arraycopy( contextPrefix, 0, vacmAccessTableSuffix, gNameLen+2, cPrefixLen );
        vacmAccessTableSuffix[vacmAccessTableSuffixLen-2] = securityModel;
        // The byte level is widened to int, so a negative byte stays negative in the suffix.
        vacmAccessTableSuffix[vacmAccessTableSuffixLen-1] = securityLevel;
        return vacmAccessTableSuffix;
    }

    /**
     * checks that the length subidentifiers of an instance suffix match its actual length.
     * @param suffix
     */
    private static boolean isWellFormedInstance( int[] suffix )
    {
        // Four is the length of a suffix with an empty group and an empty prefix: two zero
        // lengths, then the model and the level.
        if( suffix == null || suffix.length < 4 )
        {
            return false;
        }
        int gNameLen = suffix[0];
        // The group length must leave room for the prefix length and the two trailing values. This
        // also keeps the read of suffix[gNameLen+1] in bounds.
        if( gNameLen < 0 || gNameLen > suffix.length - 4 )
        {
            return false;
        }
        int cPrefixLen = suffix[ gNameLen+1 ];
        // The prefix length must account exactly for the rest. For {2,97,98,1,99,3,2}, 7-2-4 = 1
        // equals suffix[3] = 1. One extra trailing value would make it 2 and reject the suffix.
        return cPrefixLen >= 0 && cPrefixLen == suffix.length - gNameLen - 4;
    }

	private void createLogger() {
		
		// Failures are printed and swallowed, which leaves snmpLog null.
		try{
			snmpLog = LogFactory.getInstance("SNMP");
		}catch(Exception e) { e.printStackTrace();}
	}
	
	/**
	 * static method to create VacmAccessEntry object
	 * @param contextID         String
	 * @param securityModel     Integer
	 * @param securityLevel     Integer
	 * @param contextMatch      Integer
	 * @param viewReadName      String
	 * @param viewWriteName     String
	 * @param viewNotifyName    String
	 * @param storageType       Integer
	 * @param storageStatus     Integer
	 * @return VacmAccessEntry object
	 */
	public static VacmAccessEntry createVacmAccessEntry( String contextID,  Integer securityModel, Integer securityLevel, Integer contextMatch, String viewReadName, String viewWriteName, String viewNotifyName, Integer storageType,  Integer storageStatus )
	{
		VacmAccessEntry vacmAE;
		// A null string or Integer argument throws NullPointerException at getBytes or byteValue.
		// The security level is narrowed to a byte, as it is in createInstance.
		vacmAE =  new VacmAccessEntry( securityModel, contextID.getBytes() , securityLevel.byteValue() );
		vacmAE.setContextMatch( contextMatch );
		vacmAE.setReadView( viewReadName.getBytes() );
		vacmAE.setWriteView( viewWriteName.getBytes() );
		vacmAE.setNotifyView( viewNotifyName.getBytes() );
		vacmAE.setStorageType( storageType );
		vacmAE.setVacmAccessStatus( storageStatus );	
		
		return vacmAE;
	}
	
	public Vector getGroupAccessTableVector()
    {
        // Collects the group entries, in the table's enumeration order, into a new Vector on each
        // call.
        Vector grpAccTableVector = new Vector();
        Enumeration enumAccessEntries = vacmGroupAccessTable.getEnumeration();
        while ( enumAccessEntries.hasMoreElements() )
        {
            grpAccTableVector.addElement( (VacmGroupAccessEntry) enumAccessEntries.nextElement() );
        }
        return grpAccTableVector;
    }
	
	public int[] getOidRep()
	{
		return vacmAccessTableOidRep;
	}
	
	protected int[] getSubidList()
	{
		// Lists all nine columns, including the three index columns that both get and set refuse
		// with noAccess.
		return new int[] { VACMACCESSCONTEXTPREFIX , VACMACCESSSECURITYMODEL, VACMACCESSSECURITYLEVEL, VACMACCESSCONTEXTMATCH, VACMACCESSREADVIEWNAME, VACMACCESSWRITEVIEWNAME, VACMACCESSNOTIFYVIEWNAME, VACMACCESSSTORAGETYPE, VACMACCESSSTATUS };
	}
	
	public Hashtable getTableValues()
    {
        // Maps each group name, decoded with the default charset, to that group's Vector of access
        // entries. A null table yields an empty map rather than an error.
        Hashtable htGroupAccessTable = new Hashtable();
        if( vacmGroupAccessTable == null )
        {                                      
            return htGroupAccessTable;
        }
        Enumeration enum1 = vacmGroupAccessTable.getEnumeration();
        while(enum1.hasMoreElements())
        {
            VacmGroupAccessEntry grpEnt = (VacmGroupAccessEntry)enum1.nextElement();
            byte[] groupName     = grpEnt.getGroupName();
            Vector accessEntries = grpEnt.getAccessEntries();
            htGroupAccessTable.put( new String(groupName) , accessEntries );
        }
        return htGroupAccessTable;
    }
	
	public Vector getTableVector() {
        // Flattens the access entries of every group into a single Vector, in group enumeration
        // order.
        Vector vct = new Vector();
        Enumeration enum1 = vacmGroupAccessTable.getEnumeration();
        while(enum1.hasMoreElements())
        {
            VacmGroupAccessEntry grpEnt = (VacmGroupAccessEntry)enum1.nextElement();
            grpEnt.getGroupName();
            Vector accessEntries = grpEnt.getAccessEntries();
            for( int i=0; i<accessEntries.size(); i++)
            {
                vct.addElement( (VacmAccessEntry)accessEntries.elementAt( i ) );
            }
           
        }
        return vct;
    }
	public static int[] getVacmAccessTableOidRep()
	{
		// Returns the same static array as getOidRep, so callers must not modify it.
		return vacmAccessTableOidRep;
	}
	
	/**
	 * invoked when a GET NEXT PDU is received.
	 * the next existing entry is identified and the value of the requested column is set.
	 * Throws a <code>NoNextObject</code> exception if there is no next entry.
	 * @param var    
	 * @param currentNode
	 * @param varBindRequestEvent
	 * @throws AgentSnmpException
	 * @see    com.adventnet.snmp.snmp2.agent.VarBindRequestEvent
	 * @see    com.adventnet.snmp.snmp2.agent.AgentUtil
	 */
	protected void processGetNextRequest( SnmpVarBind var , AgentNode currentNode , VarBindRequestEvent varBindRequestEvent ) throws AgentSnmpException
	{
		snmpLog.debug( "VacmAccessTableRequestHandler : processGetNextRequest ");

			VacmGroupAccessEntry vacmGroupAccessEntry  = null;
			VacmAccessEntry vacmAccessEntry = null;
			int[] nextVacmAccessTableOid = null;
			int[] currentOid = (int[])var.getObjectID().toValue();
			snmpLog.debug( "VacmAccessTableRequestHandler : processGetNextRequest : oid = "+utils.intArrayToString( currentOid ));
			byte[] deserializedGroupName = null;
			byte[] deserializedContextPrefix = null;
			int next_securityModel = 0;
			byte next_securityLevel = 0;
			
			// An OID with fewer than table length + 2 sub-ids (12 here) has no instance part, so
			// the walk starts at the smallest suffix. It throws noNextObject when the list is
			// empty.
			if( currentOid.length < (vacmAccessTableOidRep.length+2) )
			{
				if( vacmAccessEntryVector == null || vacmAccessEntryVector.size() == 0 )
				{
					AgentUtil.throwNoNextObject();
				}					
				nextVacmAccessTableOid = (int[]) vacmAccessEntryVector.firstElement();
			}
			else
			{
				// The instance starts after the table OID and the column sub-id. The next suffix
				// in sorted order after it is the row that answers the request.
				int[] suffix = AgentUtil.getInstance( currentOid , vacmAccessTableOidRep.length + 1 );
				nextVacmAccessTableOid = utils.getNextInstance( vacmAccessEntryVector , suffix);
				if( nextVacmAccessTableOid == null )
				{
					AgentUtil.throwNoNextObject();
				}
			}

				// Decodes the chosen suffix back into group name, context prefix, model and level,
				// reversing createInstance. For {2,97,98,1,99,3,2}, the group is "ab", the prefix
				// is "c", the model is 3 and the level is 2.
				int index=0;
				int ownerLen = nextVacmAccessTableOid[index++];
				deserializedGroupName  = new byte[ownerLen];
				utils.arraycopy(nextVacmAccessTableOid,1,deserializedGroupName,0,ownerLen);
				index=1+ownerLen;
				vacmGroupAccessEntry = vacmGroupAccessTable.getEntry( deserializedGroupName ); 
			
				int cPrefLen = nextVacmAccessTableOid[index++];
				deserializedContextPrefix = new byte[cPrefLen];
				utils.arraycopy(nextVacmAccessTableOid,index,deserializedContextPrefix,0,cPrefLen);
				index=1+ownerLen+1+cPrefLen;
				next_securityModel = nextVacmAccessTableOid[index++];
				next_securityLevel = (byte) nextVacmAccessTableOid[index++];
			
			// Searches the group's entries linearly for one whose prefix, model and level all
			// match. If none matches, vacmAccessEntry ends null.
			Vector vacmAccessEntries = vacmGroupAccessEntry.getAccessEntries();
			int vacmAccessEntriesLen = vacmAccessEntries.size();
			for(int k=0; k<vacmAccessEntriesLen; k++) 
			{
				vacmAccessEntry = (VacmAccessEntry)vacmAccessEntries.elementAt(k);
				if( utils.compareTo( vacmAccessEntry.getContextPrefix() ,  deserializedContextPrefix ) != 0 || vacmAccessEntry.getSecurityModel() != next_securityModel || vacmAccessEntry.getSecurityLevel() != next_securityLevel )
				{
					vacmAccessEntry = null;
				}
				else
				{
					break;
				}
			}
			// On failure of a single-varbind request, move on to the following entry
			while( vacmAccessEntry != null )
			{
				snmpLog.debug( "VacmAccessTableRequestHandler : processGetNextRequest : entry is not null" );
				try
				{
					// Reads the requested column of the row that was found. The column reader also
					// rewrites the varbind OID to that row's instance, which is how the next OID
					// is returned.
					processGetRequest( var , currentNode.getSubId() , varBindRequestEvent , vacmAccessEntry , deserializedGroupName );		
					return;			
				}	
				catch( AgentSnmpException exc )
				{
					// In a multi-varbind request the error is passed up unchanged. With one
					// varbind, the walk moves on to the following suffix and retries, so rows that
					// refuse the column (for example, inactive rows that throw noAccess) are
					// skipped.
					if( varBindRequestEvent.getVarBindList().size() > 1 )
					{
						snmpLog.debug( "VacmAccessTableRequestHandler : processGetNextRequest : Throwing Exception -> MultiVar" );
						throw exc;
					}
					else
					{
						// Repeats the decoding and search above for the next suffix. A null result
						// from getNextInstance ends the walk with noNextObject.
						nextVacmAccessTableOid = utils.getNextInstance(vacmAccessEntryVector,nextVacmAccessTableOid);
						if(nextVacmAccessTableOid == null )
						{
							AgentUtil.throwNoNextObject();
						}
						int index1=0;
						int ownerLen1 = nextVacmAccessTableOid[index1++];
						deserializedGroupName  = new byte[ownerLen1];
						utils.arraycopy(nextVacmAccessTableOid,1,deserializedGroupName,0,ownerLen1);

						index1=1+ownerLen1;
						vacmGroupAccessEntry = vacmGroupAccessTable.getEntry( deserializedGroupName ); 
						
						int cPrefLen1 = nextVacmAccessTableOid[index1++];
						deserializedContextPrefix = new byte[cPrefLen1];
						utils.arraycopy(nextVacmAccessTableOid,index1,deserializedContextPrefix,0,cPrefLen1);
																
						index1=1+ownerLen1+1+cPrefLen1;
						next_securityModel = nextVacmAccessTableOid[index1++];
						next_securityLevel = (byte) nextVacmAccessTableOid[index1++];
												
						vacmAccessEntries = vacmGroupAccessEntry.getAccessEntries();
						vacmAccessEntriesLen = vacmAccessEntries.size();
						for(int k=0; k<vacmAccessEntriesLen; k++) 
						{
							vacmAccessEntry = (VacmAccessEntry)vacmAccessEntries.elementAt(k);
							if( utils.compareTo( vacmAccessEntry.getContextPrefix() ,  deserializedContextPrefix ) != 0 || vacmAccessEntry.getSecurityModel() != next_securityModel || vacmAccessEntry.getSecurityLevel() != next_securityLevel )
							{
								vacmAccessEntry = null;
							}
							else
							{
								break;
							}
						}
					}
				}
			}
			// Reached when the decoded suffix matched no entry in its group.
			if( vacmAccessEntry == null )				
			{
				snmpLog.debug( "VacmAccessTableRequestHandler : processGetNextRequest : Throwing NoNextObject -> Entry is null" );
				AgentUtil.throwNoNextObject();				
			}				
		
	}
	/**
	 * Fills var with column req of vacmAE and sets its OID to table.req.instance. groupName is
	 * needed only to rebuild that instance, because the entry does not hold its own group name.
	 */
	protected void processGetRequest( SnmpVarBind var , int req , VarBindRequestEvent evt , VacmAccessEntry vacmAE , byte[] groupName) throws AgentSnmpException
	{
		
		try
		{
			Object variable = null;
			if( vacmAE == null)
			{
				snmpLog.debug( "VacmAccessTableRequestHandler : processGetRequest : Throwing NoSuchInstance -> entry is null" );
			    AgentUtil.throwNoSuchInstance( evt.getVersion() );
			}
            // A row that is not active exposes only its status column. In a multi-varbind request
            // the other columns come back as null values at their proper OID, so the rest of the
            // request still succeeds. A single varbind fails with noAccess.
            if( checkForRowStatus( vacmAE ) == false && req != VACMACCESSSTATUS)
            {
                if( evt.getVarBindList().size()> 1 )
                {
                    var.setVariable( new SnmpNull() );
                    var.setObjectID( AgentUtil.getColumnarOid( vacmAccessTableOidRep, req, createInstance( groupName, vacmAE.getContextPrefix(), vacmAE.getSecurityModel(), vacmAE.getSecurityLevel() )) );
                    return;
                }
                AgentUtil.throwNoAccess( evt.getVersion() );
            }
			snmpLog.debug( "VacmAccessTableRequestHandler : processGetRequest : req = "+req );
			switch( req )
			{
				// The three index columns cannot be read and always fail with noAccess.
				case VACMACCESSCONTEXTPREFIX :
					AgentUtil.throwNoAccess( evt.getVersion() );
					break;
				case VACMACCESSSECURITYMODEL :
					AgentUtil.throwNoAccess( evt.getVersion() );
					break;
				case VACMACCESSSECURITYLEVEL :
					AgentUtil.throwNoAccess( evt.getVersion() );
					break;
				case VACMACCESSCONTEXTMATCH :
                    // Context match and storage type are returned as integers. The view names are
                    // returned as strings built from their bytes with the default charset.
                    variable = new Integer( vacmAE.getContextMatch() );
					if( variable == null )
					{
						AgentUtil.throwNoSuchInstance( evt.getVersion() );
					}
					var.setVariable( new SnmpInt( (Integer) variable ) );
					break;
				case VACMACCESSREADVIEWNAME :
					variable = vacmAE.getReadView();
					if( variable == null )
					{
						AgentUtil.throwNoSuchInstance( evt.getVersion() );
					}
					var.setVariable( new SnmpString( new String(  (byte[]) variable ) ) );
					break;
				case VACMACCESSWRITEVIEWNAME :
					variable = vacmAE.getWriteView();
					if( variable == null )
					{
						AgentUtil.throwNoSuchInstance( evt.getVersion() );
					}
					var.setVariable( new SnmpString( new String( (byte[]) variable ) ) );
					break;
				case VACMACCESSNOTIFYVIEWNAME :
					variable = vacmAE.getNotifyView();
					if( variable == null )
					{
						AgentUtil.throwNoSuchInstance( evt.getVersion() );
					}
					var.setVariable( new SnmpString(new String( (byte[])variable ) ));
					break;
				case VACMACCESSSTORAGETYPE :
                    variable = new Integer( vacmAE.getStorageType() );
					if( variable == null )
					{
						AgentUtil.throwNoSuchInstance( evt.getVersion() );
					}
                    var.setVariable( new SnmpInt( (Integer) variable ) );
					break;                           
				case VACMACCESSSTATUS: 
					variable = new Integer( vacmAE.getVacmAccessStatus() );
					if( variable == null )
					{
						AgentUtil.throwNoSuchInstance( evt.getVersion() );
					}					
					var.setVariable( new SnmpInt( (Integer) variable ) );
					break;
				default: 
					snmpLog.debug( "VacmAccessTableRequestHandler : processGetRequest : Throwing NoSuchInstance -> default ");
				    AgentUtil.throwNoSuchInstance(evt.getVersion());
			}
		}
		catch( Exception exc )
		{
			// An AgentSnmpException passes through unchanged, and an AgentException is converted
			// with its code kept. Any other exception is swallowed, and the method goes on to set
			// the OID.
			if( exc instanceof AgentSnmpException )
			{
			   throw (AgentSnmpException)exc;
			}
			else if( exc instanceof AgentException )
			{
			   AgentException ex = (AgentException)exc;
               throw new AgentSnmpException( ex.getMessage(), ex.getExceptionCode(), ex.getExceptionCode() );
			}
		}		
		// Reached only on success. The instance is rebuilt from the entry's own fields, which
		// equal the suffix the entry was found by.
		var.setObjectID(AgentUtil.getColumnarOid(vacmAccessTableOidRep, req, createInstance( groupName, vacmAE.getContextPrefix(), vacmAE.getSecurityModel(), vacmAE.getSecurityLevel() )));			
	}	
	/**
	 * This is the get entry point. It decodes the instance from the requested OID, finds the
	 * matching entry and hands off to the column reader.
	 */
	protected void processGetRequest(SnmpVarBind var, AgentNode currentNode, VarBindRequestEvent varBindRequestEvent) throws AgentSnmpException
	{

			
		VacmGroupAccessEntry groupAccessEntry = null;
		VacmAccessEntry vacmAE = null;
		int[] currentOid = (int[])var.getObjectID().toValue();
        snmpLog.debug( "VacmAccessTableRequestHandler : processGetRequest " );
        snmpLog.debug( "VacmAccessTableRequestHandler : processGetRequest : oid = "+utils.intArrayToString( currentOid ));
		if( currentOid.length < (vacmAccessTableOidRep.length+2) )
		{
			AgentUtil.throwNoSuchInstance( varBindRequestEvent.getVersion() );
		}
			
		int[] suffix = AgentUtil.getInstance( currentOid , vacmAccessTableOidRep.length + 1 );
		// A malformed suffix is rejected before decoding, so the array copies below stay within
		// bounds.
		if( !isWellFormedInstance( suffix ) )
		{
			AgentUtil.throwNoSuchInstance( varBindRequestEvent.getVersion() );
		}

		int index=0;
		int ownerLen = suffix[index++];
		byte[] deserializedGroupName  = new byte[ownerLen];
		utils.arraycopy(suffix,1,deserializedGroupName,0,ownerLen);
			
		index=1+ownerLen;
		groupAccessEntry = vacmGroupAccessTable.getEntry( deserializedGroupName ); 
		int cPrefLen = suffix[index++];
		byte[] deserializedContextPrefix = new byte[cPrefLen];
		utils.arraycopy( suffix,index,deserializedContextPrefix,0,cPrefLen );						
									
		index=1+ownerLen+1+cPrefLen;
		int deserializedSecurityModel = suffix[index++];
		byte deserializedSecurityLevel = (byte) suffix[index++]; 
       
		if( groupAccessEntry != null )
		{
			Vector vacmAccessEntries = groupAccessEntry.getAccessEntries();
			int vacmAccessEntriesLen = vacmAccessEntries.size();
			for(int k=0; k<vacmAccessEntriesLen; k++) 
			{
				vacmAE = (VacmAccessEntry) vacmAccessEntries.elementAt(k);
				if( ( utils.compareTo( vacmAE.getContextPrefix() , deserializedContextPrefix) != 0 ) || (vacmAE.getSecurityModel() != deserializedSecurityModel) || (vacmAE.getSecurityLevel() != deserializedSecurityLevel)) 
				{
					vacmAE = null;
				}
				else
				{
					break;			
				}
			}
		}
		// The column is the sub-id immediately after the table OID, at position 10, and is taken
		// from the OID rather than from currentNode.
		int req = currentOid[vacmAccessTableOidRep.length];
		if( vacmAE == null)
		{
		    // For a missing row, if the status varbind already holds a value of type code 2, that
		    // value is replaced with 6 before noSuchInstance is thrown.
		    if( req == VACMACCESSSTATUS && var.getVariable().getType() == 2 )
		    {
		        var.setVariable( new SnmpInt( 6 ) );
		    }     
            snmpLog.debug( "VacmAccessTableRequestHandler : processGetRequest : Throwing NoSuchInstance -> entry is null" );
            AgentUtil.throwNoSuchInstance( varBindRequestEvent.getVersion() );
		}
		else
		{
	        //Status SubID = 9
		    if( req == VACMACCESSSTATUS )
		    {
		        SnmpVar brpVar = var.getVariable();
		        // For an existing row, if the status varbind already holds type code 2 with value
		        // 6, the varbind is answered with 7 and the method returns early without reading
		        // the row.
		        if( brpVar.getType() == 2 && ((Integer)brpVar.getVarObject()).intValue() == 6 )
		        {
		            var.setVariable( new SnmpInt( 7 ) );
		            return;
		        }
		    }	
		}
		processGetRequest( var , req , varBindRequestEvent , vacmAE , deserializedGroupName );

		// Sets the OID again, this time from the requested suffix, after the column reader set it
		// from the entry.
		var.setObjectID(AgentUtil.getColumnarOid(vacmAccessTableOidRep, req, suffix ));
	}

	protected void processSetRequest( SnmpVarBind var , AgentNode currentNode , VarBindRequestEvent varBindRequestEvent ) throws AgentSnmpException
	{
		// entryToAdd collects column values for a row that does not exist yet. It is cleared at
		// the first varbind of a request or of another row, so values from an earlier set request
		// or row are never carried into this one.
		if( AgentUtil.startsRow( var, varBindRequestEvent, vacmAccessTableOidRep.length ))
		{
		    entryToAdd = null;
		}
		
		VacmGroupAccessEntry groupAccessEntry = null;
		VacmAccessEntry vacmAE = null;
		int[] currentOid = (int[])var.getObjectID().toValue();
        snmpLog.debug( "VacmAccessTableRequestHandler : processSetRequest " );
        snmpLog.debug( "VacmAccessTableRequestHandler : processSetRequest : oid = "+utils.intArrayToString( currentOid ));
		// An OID without an instance part, or with a malformed one, cannot name a row, so it fails
		// with noCreation.
		if( currentOid.length < (vacmAccessTableOidRep.length+2) )
		{
			AgentUtil.throwNoCreation( varBindRequestEvent.getVersion() );
		}
		int[] suffix = AgentUtil.getInstance(currentOid,vacmAccessTableOidRep.length+1);
		if( !isWellFormedInstance( suffix ) )
		{
			AgentUtil.throwNoCreation( varBindRequestEvent.getVersion() );
		}
				
		int index=0;
		int ownerLen = suffix[index++];
		byte[] deserializedGroupName  = new byte[ownerLen];
		utils.arraycopy(suffix,1,deserializedGroupName,0,ownerLen);
		index=1+ownerLen;
		
		groupAccessEntry = vacmGroupAccessTable.getEntry( deserializedGroupName ); 
		
		
		int cPrefLen = suffix[index++];
		byte[] deserializedContextPrefix = new byte[cPrefLen];
		utils.arraycopy( suffix,index,deserializedContextPrefix,0,cPrefLen );
			
		index=1+ownerLen+1+cPrefLen;
		int deserializedSecurityModel = suffix[index++];
		byte deserializedSecurityLevel = (byte) suffix[index++];
		
		// Same linear match as in get. vacmAE stays null when the row does not exist yet.
		if( groupAccessEntry != null )
		{
			Vector vacmAccessEntries = groupAccessEntry.getAccessEntries();
			int vacmAccessEntriesLen = vacmAccessEntries.size();
			for(int k=0; k<vacmAccessEntriesLen; k++) 
			{
				vacmAE = (VacmAccessEntry) vacmAccessEntries.elementAt(k);
				if( ( utils.compareTo( vacmAE.getContextPrefix() , deserializedContextPrefix) != 0 ) || (vacmAE.getSecurityModel() != deserializedSecurityModel) || (vacmAE.getSecurityLevel() != deserializedSecurityLevel)) 
				{
					vacmAE = null;
				}
				else
				{
					break;			
				}
			}
		}
       
		try
		{
            
			if( vacmAE != null )
			{
				// Rows with storage type 5 cannot be changed through any column, including status.
				if( vacmAE.getStorageType() == 5 )
				{
					AgentUtil.throwBadValue();
				}
			}
			
			SnmpVar varVal = var.getVariable();
           // index syntaxes: group name, context prefix, security model, security level
          if( AgentUtil.resolveIndex( suffix, new byte[] { 4, 4, 2, 2 } ) == null )
          {
                 snmpLog.debug( "VacmAccessTableRequestHandler : processSetRequest : Throwing BadValue -> indexVar is null" );
                 AgentUtil.throwBadValue( "Rowstatus" );
          }  
			
			// Unlike get, the set path takes the column from currentNode.
			int req = currentNode.getSubId();
			snmpLog.debug( "VacmAccessTableRequestHandler : processSetRequest : req = "+req );
			switch( req )
			{
				case VACMACCESSCONTEXTPREFIX :				
            		snmpLog.debug( "VacmAccessTableRequestHandler : processSetRequest : Throwing NoAccess -> No Access for variable" );
					AgentUtil.throwNoAccess( varBindRequestEvent.getVersion() );
					break;
				case VACMACCESSSECURITYMODEL :
            		snmpLog.debug( "VacmAccessTableRequestHandler : processSetRequest : Throwing NoAccess -> No Access for variable" );
					AgentUtil.throwNoAccess( varBindRequestEvent.getVersion() );					
					break;
				case VACMACCESSSECURITYLEVEL :
            		snmpLog.debug( "VacmAccessTableRequestHandler : processSetRequest : Throwing NoAccess -> No Access for variable" );
					AgentUtil.throwNoAccess( varBindRequestEvent.getVersion() );					
					break;
				// For a row not yet in the table, column values are stored in entryToAdd. That
				// entry is created only when the request carries more than one varbind, so a
				// single-varbind set on a missing row fails with noSuchInstance. The entry reaches
				// the table only when a status varbind in the same request sets createAndWait or
				// createAndGo.
				case VACMACCESSCONTEXTMATCH :
					if( !( varVal instanceof SnmpInt ) )
					{
						// A value of the wrong syntax fails with genErr before anything is stored.
						AgentUtil.throwGenErr();
					}
					Integer val = (Integer)varVal.getVarObject();
					if( vacmAE == null )
					{
						if( entryToAdd == null )
						{
                            if( varBindRequestEvent.getVarBindList().size() > 1 )
                            {
                                snmpLog.debug( "VacmAccessTableRequestHandler : processSetRequest : Creating New entry -> MultiVar request" );
                                entryToAdd = new VacmAccessEntry( deserializedSecurityModel , deserializedContextPrefix , deserializedSecurityLevel );
                            }
                            else
                            {
                                snmpLog.debug( "VacmAccessTableRequestHandler : processSetRequest : Throwing NoSuchInstance -> Single varbind request" );
                                AgentUtil.throwNoSuchInstance( varBindRequestEvent.getVersion() );
                            }
                        }
                        
                        entryToAdd.setContextMatch( val );
					}
					else
					{
                        // Existing rows are updated in place whatever their status, and the change
                        // is immediately visible in the shared table.
                        if( checkForRowStatus( vacmAE ) == true )  
                        {
                            ((VacmAccessEntry)vacmAE).setContextMatch((Integer)varVal.getVarObject());
                        }
                        else
                        {
                            ((VacmAccessEntry)vacmAE).setContextMatch((Integer)varVal.getVarObject());
                        }
					}
						   
					break;
				case VACMACCESSREADVIEWNAME :
					// View names are stored as the bytes of the string in the default charset. The
					// same applies to the write and notify views below.
					if( !( varVal instanceof SnmpString ) )
					{
						AgentUtil.throwGenErr();
					}
					String readval = (String)varVal.getVarObject();
					if( vacmAE == null )
					{
						if( entryToAdd == null )
						{
                            if( varBindRequestEvent.getVarBindList().size() > 1 )
                            {
                                snmpLog.debug( "VacmAccessTableRequestHandler : processSetRequest : Creating New entry -> MultiVar request" );
                                entryToAdd = new VacmAccessEntry( deserializedSecurityModel , deserializedContextPrefix , deserializedSecurityLevel );
                            }
                            else
                            {
                                snmpLog.debug( "VacmAccessTableRequestHandler : processSetRequest : Throwing NoSuchInstance -> Single varbind request" );
                                AgentUtil.throwNoSuchInstance( varBindRequestEvent.getVersion() );
                            }
                        }
                        
                        entryToAdd.setReadView( readval.getBytes() );
					}
					else
					{
                        if( checkForRowStatus( vacmAE ) == true )  
                        {
                            ((VacmAccessEntry)vacmAE).setReadView((readval).getBytes());
                        }
                        else
                        {
                            ((VacmAccessEntry)vacmAE).setReadView((readval).getBytes());
                        }
					}
						   
					break;				
				// Same flow as the read view: a pending row uses entryToAdd, and an existing row
				// is changed in place.
				case VACMACCESSWRITEVIEWNAME :
					if( !( varVal instanceof SnmpString ) )
					{
						AgentUtil.throwGenErr();
					}
					String writeval = (String)varVal.getVarObject();
					if( vacmAE == null )
					{
						if( entryToAdd == null )
						{
                            if( varBindRequestEvent.getVarBindList().size() > 1 )
                            {
                                snmpLog.debug( "VacmAccessTableRequestHandler : processSetRequest : Creating New entry -> MultiVar request" );
                                entryToAdd = new VacmAccessEntry( deserializedSecurityModel , deserializedContextPrefix , deserializedSecurityLevel );
                            }
                            else
                            {
                                snmpLog.debug( "VacmAccessTableRequestHandler : processSetRequest : Throwing NoSuchInstance -> Single varbind request" );
                                AgentUtil.throwNoSuchInstance( varBindRequestEvent.getVersion() );
                            }
                        }
                        
                        entryToAdd.setWriteView( writeval.getBytes() );
					}
					else
					{
                        if( checkForRowStatus( vacmAE ) == true )  
                        {
                            ((VacmAccessEntry)vacmAE).setWriteView((writeval).getBytes());
                        }
                        else
                        {
                            ((VacmAccessEntry)vacmAE).setWriteView((writeval).getBytes());
                        }
					}
						   
					break;
				// Same flow as the read view, for the notify view name.
				case VACMACCESSNOTIFYVIEWNAME :
					if( !( varVal instanceof SnmpString ) )
					{
						AgentUtil.throwGenErr();
					}
					String notifyval = (String)varVal.getVarObject();
					if( vacmAE == null )
					{
						if( entryToAdd == null )
						{
                            if( varBindRequestEvent.getVarBindList().size() > 1 )
                            {
                                snmpLog.debug( "VacmAccessTableRequestHandler : processSetRequest : Creating New entry -> MultiVar request" );
                                entryToAdd = new VacmAccessEntry( deserializedSecurityModel , deserializedContextPrefix , deserializedSecurityLevel );
                            }
                            else
                            {
                                snmpLog.debug( "VacmAccessTableRequestHandler : processSetRequest : Throwing NoSuchInstance -> Single varbind request" );
                                AgentUtil.throwNoSuchInstance( varBindRequestEvent.getVersion() );
                            }
                        }
                        
                        entryToAdd.setNotifyView( notifyval.getBytes() );
					}
					else
					{
                        if( checkForRowStatus( vacmAE ) == true )  
                        {
                            ((VacmAccessEntry)vacmAE).setNotifyView((notifyval).getBytes());
                        }
                        else
                        {
                            ((VacmAccessEntry)vacmAE).setNotifyView((notifyval).getBytes());
                        }
					}
						   
					break;
				// The storage type is stored as given, with no range check at this point.
				case VACMACCESSSTORAGETYPE :		
					if( !( varVal instanceof SnmpInt ) )
					{
						AgentUtil.throwGenErr();
					}
					Integer storageTypeval = (Integer)varVal.getVarObject();
					if( vacmAE == null )
					{
						if( entryToAdd == null )
						{
                            if( varBindRequestEvent.getVarBindList().size() > 1 )
                            {
                                snmpLog.debug( "VacmAccessTableRequestHandler : processSetRequest : Creating New entry -> MultiVar request" );
                                entryToAdd = new VacmAccessEntry( deserializedSecurityModel , deserializedContextPrefix , deserializedSecurityLevel );
                            }
                            else
                            {
                                snmpLog.debug( "VacmAccessTableRequestHandler : processSetRequest : Throwing NoSuchInstance -> Single varbind request" );
                                AgentUtil.throwNoSuchInstance( varBindRequestEvent.getVersion() );
                            }
                        }
                        
                        entryToAdd.setStorageType( storageTypeval );
					}
					else
					{
                        if( checkForRowStatus( vacmAE ) == true )  
                        {
                            ((VacmAccessEntry)vacmAE).setStorageType((Integer)(varVal.getVarObject()) );
                        }
                        else
                        {
                            ((VacmAccessEntry)vacmAE).setStorageType((Integer)(varVal.getVarObject()) );
                        }
					}
						   
					break;	                                
			case VACMACCESSSTATUS :
					
				// The cast assumes an integer value. Any other type throws ClassCastException,
				// which the catch below rethrows as a RuntimeException.
				int vacmRowStatus = ((SnmpInt) varVal ).intValue();
				
				// Status 7 is local to this handler. It re-inserts an entry kept by an earlier
				// destroy under the same index string, then drops it from inconsistentEntries so
				// it can be restored only once.
				if( vacmRowStatus == VIRTUAL )
				{
					VacmAccessEntry entry = (VacmAccessEntry)inconsistentEntries.get( utils.intArrayToString( suffix )) ;
					if( entry == null )
					{  
						AgentUtil.throwNoSuchInstance( varBindRequestEvent.getVersion() );
					}
					else
					{
						addRow( entry , deserializedGroupName , suffix );							
					}
					inconsistentEntries.remove( utils.intArrayToString( suffix ) );
					vacmAE = entry;
					break;
				}
				// Any value outside 1..6 other than 7 fails with noSuchInstance.
				if( vacmRowStatus < ACTIVE || vacmRowStatus > DESTROY )
				{
					snmpLog.debug( "VacmAccessTableRequestHandler : processSetRequest : Throwing NoSuchInstance -> Invalid RowStatus value" );
					AgentUtil.throwNoSuchInstance( varBindRequestEvent.getVersion() );
				}
				
				// notReady can only be assigned by the agent, as createAndWait does below, and
				// never by a manager.
				if( vacmRowStatus == NOT_READY )
				{
					snmpLog.debug( "VacmAccessTableRequestHandler : processSetRequest : Throwing NoAccess -> RowStatus value is notReady(3)" );
					AgentUtil.throwNoAccess( varBindRequestEvent.getVersion() );
				}
				else if( vacmRowStatus == CREATE_AND_WAIT )
				{
					//-- If entry at given index is not null then Throwing BADVALUE -- //
					if( vacmAE != null )
					{
						snmpLog.debug( "VacmAccessTableRequestHandler : processSetRequest : Throwing BadValue -> Entry already exists (5)" );
						AgentUtil.throwBadValue( "Rowstatus" );
					}
					// Reuses the entry filled by earlier column varbinds of this request, or
					// otherwise starts a blank one. The row is then added to the table and marked
					// NOT_READY (3) until it is activated.
					if( entryToAdd == null )
					{	
						snmpLog.debug( "VacmAccessTableRequestHandler : processSetRequest : Creating new entry -> CreateAndWait(5)" );                 
						entryToAdd = new VacmAccessEntry( deserializedSecurityModel , deserializedContextPrefix , deserializedSecurityLevel );                         
					}
					vacmAE = entryToAdd;
					addRow( vacmAE , deserializedGroupName , suffix );							
					vacmAE.setVacmAccessStatus( NOT_READY );
				}
				// notInService requires an existing row and stores 2 as its status.
				if( vacmRowStatus == NOT_IN_SERVICE )
				{
					if( vacmAE == null )
					{
						snmpLog.debug( "VacmAccessTableRequestHandler : processSetRequest : Throwing BadValue -> entry is null notInService(2)" );
						AgentUtil.throwBadValue( "Rowstatus" );
					}
					vacmAE.setVacmAccessStatus( ((Integer)varVal.getVarObject()).intValue() );
				}
				// createAndGo adds the pending entry, or a new blank one, only when the index is
				// free. active requires a row that already exists. Both paths end with status 1.
				if( vacmRowStatus == CREATE_AND_GO || vacmRowStatus == ACTIVE )
				{
					if( vacmRowStatus == CREATE_AND_GO )
					{
						//-- If entry at given index is not null then Throwing BADVALUE -- //
						if( vacmAE == null )
						{
							if( entryToAdd != null )
							{
								vacmAE = entryToAdd;
							}
							else
							{
								snmpLog.debug( "VacmAccessTableRequestHandler : processSetRequest : Creating new entry -> createAndGo(4) or active(1)" );						            							
								vacmAE = new VacmAccessEntry( deserializedSecurityModel , deserializedContextPrefix , deserializedSecurityLevel );						        
							}
							addRow( vacmAE , deserializedGroupName , suffix );
						}
						else
						{
							snmpLog.debug( "VacmAccessTableRequestHandler : processSetRequest : Throwing BadValue -> Entry already exists (4) or (1)" );
							AgentUtil.throwBadValue( "Rowstatus" );                                
						}
					}
						
					if( vacmRowStatus == ACTIVE )
					{
						if( vacmAE == null)
						{
							snmpLog.debug( "VacmAccessTableRequestHandler : processSetRequest : Throwing BadValue -> Entry is null active(1)" );
							AgentUtil.throwBadValue( "Rowstatus" );
						}
					}
					vacmAE.setVacmAccessStatus( ACTIVE );
					
				}
				// Rows with storage type 4 or 5 cannot be destroyed. Any other row is stored under
				// its rebuilt suffix, which equals suffix, so a later status 7 on the same index
				// can restore it once.
				if( vacmRowStatus == DESTROY )
				{
					if( vacmAE == null) 
					{
						snmpLog.debug( "VacmAccessTableRequestHandler : processSetRequest : Throwing NoSuchInstance -> Entry dosen't exist destroy(6)" );
						AgentUtil.throwNoSuchInstance(varBindRequestEvent.getVersion());
					}
					if( vacmAE.getStorageType() == 4 ||  vacmAE.getStorageType() == 5 )
					{
						AgentUtil.throwBadValue();
					}
					else
					{
						// keep the removed entry so that it can be restored later
						inconsistentEntries.put( utils.intArrayToString( createInstance( deserializedGroupName, vacmAE.getContextPrefix(), vacmAE.getSecurityModel(), vacmAE.getSecurityLevel() ) ), vacmAE );
						remove( vacmAE , deserializedGroupName , suffix  );				
					}
				}
				break;	
		    default :
		    {
		        snmpLog.debug( "VacmAccessTableRequestHandler : processSetRequest : Throwing NoSuchInstance -> default" );
		        AgentUtil.throwNoSuchInstance( varBindRequestEvent.getVersion() );
            }
			}
		}
		catch(Exception exc)
		{
			// AgentException is converted with its code kept, and AgentSnmpException and
			// RuntimeException propagate. Any other checked exception is dropped, and processing
			// continues to the notification step.
			if( exc instanceof AgentException )
			{
               AgentException ex = (AgentException)exc;
               throw new AgentSnmpException( ex.getMessage(), ex.getExceptionCode(), ex.getExceptionCode() );
			}
			else if( exc instanceof AgentSnmpException )
			{
               throw (AgentSnmpException)exc;
			}
			else if( exc instanceof RuntimeException )
			{
               throw (RuntimeException)exc;
			}
		}
		// After a successful set, a remote client, if present, is told about the change: status 6
		// as a deletion, 4 or 5 as an addition, and anything else as a modification. Without a
		// remote client, the table is persisted in the configured format.
		if( agentName.getRemoteV3Client() != null )
		{
			if( currentNode.getSubId() == 9 )
			{
				// This cast holds because a status set that reached this point was already read as
				// an SnmpInt above.
				SnmpInt id = (SnmpInt)var.getVariable();
				if( id.intValue() == 6)
					agentName.getRemoteV3Client().vacmAccessEntryDeleted( vacmGroupAccessTable , vacmAE); 
				else if( id.intValue() == 4 || id.intValue() == 5 )
					agentName.getRemoteV3Client().vacmAccessEntryAdded( vacmGroupAccessTable , vacmAE);
				else
					agentName.getRemoteV3Client().vacmAccessEntryModified( vacmGroupAccessTable , vacmAE);
			}
			else
			{
				agentName.getRemoteV3Client().vacmAccessEntryModified( vacmGroupAccessTable , vacmAE);
			}
		}
		else
		{		
			// format is null when the one-argument constructor was used, and then nothing is
			// written.
			if( format != null )
			{
				if( format.equals("xml"))
				{	
					xmlToVector.writeIntoFile();
				}
				else if( format.equals("ser"))
				{
					try 
					{
						// The whole table is rewritten to fileName after every successful set. A
						// failure is logged, and the set still counts as successful.
						FileOutputStream fos = new FileOutputStream( fileName );
						ObjectOutputStream oos = new ObjectOutputStream( fos );
						serialize( oos );
						oos.close();
					}
					catch ( Exception exc ) 
					{
						snmpLog.error( "Exception while serializing the file "+fileName );
					}
				}
			}
		}
	}
	private void remove( VacmAccessEntry vacmAE , byte[] deserializedGroupName , int[] suffix )
	{
	    // Removes the entry from the table, then the first suffix in the list that compares equal
	    // to the given one, then sorts the list again.
	    vacmGroupAccessTable.removeEntry( vacmAE , deserializedGroupName );
	    int vectorSize = vacmAccessEntryVector.size();
	    for( int i=0; i<vectorSize; i++ )
	    {               
	        int[] oltSuffix = (int[])vacmAccessEntryVector.elementAt( i );
	        if( AgentUtil.compareTo( oltSuffix , suffix ) == 0 )
	        {
	            vacmAccessEntryVector.removeElement(oltSuffix);
	            break;
	        }
	    }
	    utils.sort( vacmAccessEntryVector );
	}
	public void serialize( ObjectOutputStream oos )
	{
		// Writes the shared group access table to the given stream. The ser constructor reads this
		// form back through deSerialize.
		vacmGroupAccessTable.serialize(oos);
	}
	public boolean setTableValues(Hashtable htGroupAccessTable)
    {
        // Replaces the whole table and suffix list from a map of group name to a Vector of access
        // entries, the shape that getTableValues returns. It returns false and changes nothing
        // when either the map or the table is null.
        if(( htGroupAccessTable == null ) || ( vacmGroupAccessTable == null ))
        {
            return false;
        }
        vacmGroupAccessTable.removeAllEntries();
        vacmAccessEntryVector.removeAllElements();
        
        Enumeration enumGroupNames  = htGroupAccessTable.keys();
        while(enumGroupNames.hasMoreElements())
        {
            String name = (String)enumGroupNames.nextElement();
            Vector vacmAccessEntries = (Vector)htGroupAccessTable.get(name);
            // Each map value must be a Vector of VacmAccessEntry, or the casts throw. Group names
            // are converted back to bytes with the default charset, both for the suffix and for
            // the table key.
            int s = vacmAccessEntries.size();
            for(int i=0; i<s; i++) 
            {
                VacmAccessEntry vacmAccessEntry = (VacmAccessEntry)vacmAccessEntries.elementAt(i);
                int[] suffix = createInstance( name.getBytes() , vacmAccessEntry.getContextPrefix(), vacmAccessEntry.getSecurityModel(), vacmAccessEntry.getSecurityLevel() );                
                vacmAccessEntryVector.addElement(suffix); 
                vacmGroupAccessTable.addEntry( vacmAccessEntry , name.getBytes() );
            }
        }        
        utils.sort( vacmAccessEntryVector );
        return true;
    }
	public void setTableVector( Vector vct)
	{
		// Appends the given entries to the table and the suffix list without clearing either, then
		// sorts the list once at the end.
		for( int j=0; j < vct.size(); j++)
		{
			VacmAccessEntry vacmAccessEntry = (VacmAccessEntry)vct.elementAt( j );
			int[] suffix = createInstance( vacmAccessEntry.getContextPrefix() , vacmAccessEntry.getContextPrefix(), vacmAccessEntry.getSecurityModel(), vacmAccessEntry.getSecurityLevel() );
			vacmAccessEntryVector.addElement( suffix );
			vacmGroupAccessTable.addEntry( vacmAccessEntry, vacmAccessEntry.getContextPrefix() );
		}		
		utils.sort( vacmAccessEntryVector );
	}
}
