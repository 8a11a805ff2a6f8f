/*
 * Serves SNMP get, get-next and set requests on the notification filter profile table, whose rows
 * live in a table object obtained from the agent's SnmpAPI. Alongside that table the handler keeps
 * a sorted Vector of each row's instance arcs. Get-next walks this Vector to find the following
 * row, and addRow and remove change the table and the Vector together so they stay in step. Sets
 * can build a row across several varbinds through a pending entry and apply RowStatus transitions.
 * Destroyed rows are parked in a map, and a later set can restore them from there. After a set
 * completes, the change is reported to a remote v3 client if the agent has one; otherwise it is
 * written back to the XML or serialized file chosen at construction.
 */
package com.adventnet.snmp.snmp2.agent.notification;

import com.adventnet.snmp.snmp2.SnmpAPI;
import com.adventnet.snmp.snmp2.SnmpInt;
import com.adventnet.snmp.snmp2.SnmpNotifyFilterProfileEntry;
import com.adventnet.snmp.snmp2.SnmpNotifyFilterProfileTable;
import com.adventnet.snmp.snmp2.SnmpNull;
import com.adventnet.snmp.snmp2.SnmpString;
import com.adventnet.snmp.snmp2.SnmpVar;
import com.adventnet.snmp.snmp2.SnmpVarBind;
import com.adventnet.snmp.snmp2.agent.AgentNode;
import com.adventnet.snmp.snmp2.agent.AgentSnmpException;
import com.adventnet.snmp.snmp2.agent.AgentUtil;
import com.adventnet.snmp.snmp2.agent.BaseSnmpStore;
import com.adventnet.snmp.snmp2.agent.BaseTableRequestHandler;
import com.adventnet.snmp.snmp2.agent.SnmpAgent;
import com.adventnet.snmp.snmp2.agent.VarBindRequestEvent;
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
 *  Request Handler for the SnmpNotifyFilterProfileTable Object.
 * <P>
 * getXXX is implemented for all the variables, also setXXX is implemented for the variables
 * that are programmatically allowed to change
 */
public class SnmpNotifyFilterProfileTableRequestHandler extends BaseTableRequestHandler  {
    
    /** The columns for SnmpNotifyFilterProfileName */
    static final int SNMPNOTIFYFILTERPROFILENAME = 1;
    /** The columns for SnmpNotifyFilterProfileStorType */
    final static int SNMPNOTIFYFILTERPROFILESTORTYPE = 2;
    /** The columns for SnmpNotifyFilterProfileRowStatus */
    final static int SNMPNOTIFYFILTERPROFILEROWSTATUS = 3;
    
    /** The number of Columns available in SnmpNotifyFilterProfileEntry along with SubId */
    final static int COLUMNCOUNT = 3;
    
    /**
     * Holds rows removed by a destroy set, keyed by the string form of their instance arcs. A
     * later set of RowStatus value 7 at the same instance takes the row out of this map and puts
     * it back in the table. Entries stay here until they are restored that way.
     */
    private Hashtable virtualEntries = null;
    
    /** The table Identifier oid of SnmpNotifyFilterProfileTable.
     */
    private final static int[] snmpNotifyFilterProfileTableOidRep =
    {
        1,3,6,1,6,3,13,1,2,1
    };
    
    /** Holds the reference of SnmpAgent */
    SnmpAgent agentName =null ;
    
    /** Holds the reference of SnmpAPI */
    SnmpAPI api = null;
    
    /** Holds the reference of SnmpNotifyFilterProfileTable */
    SnmpNotifyFilterProfileTable notifyFilterProfileTable = null ;
    
    /** Holds the reference of Vector that is utilized to hold the oid of SnmpNotifyFilterProfileEntry */
    Vector snmpNotifyFilterProfileEntryVector = null;
    /** Holds the reference of XMLToVector Object */
    SnmpNotifyFilterProfileTableXMLToVector xmlToVector = null;
    
    /** Holds the format of the SnmpNotifyFilterProfileTable.*/
    String format = null;
    
    /** Holds the fileDir path */
    String fileDir = null;
    
    /**
     * Row being assembled from the varbinds of one multi-varbind set, before a RowStatus
     * createAndWait or createAndGo adds it to the table. Column sets on a missing row write into
     * it. It is reset to null when a new request or row starts, so it is not reused for a
     * different row.
     */
    private SnmpNotifyFilterProfileEntry entryToAdd = null;
    
    /**
     * RowStatus values handled by processSetRequest. Values 1 to 6 are the standard RowStatus
     * codes. VIRTUAL (7) is a code of this handler that asks for a row parked by destroy to be
     * restored.
     */
    private static final int ACTIVE = 1;
    private static final int NOT_IN_SERVICE = 2;
    private static final int NOT_READY = 3;
    private static final int CREATE_AND_GO = 4;
    private static final int CREATE_AND_WAIT = 5;
    private static final int DESTROY = 6;
    private static final int VIRTUAL = 7;
    
    /** Logger instance */
    private Log snmpLog = null;
    
    /** Creates new SnmpNotifyFilterProfileTableRequestHandler */
    public SnmpNotifyFilterProfileTableRequestHandler(SnmpAgent agentName)
    {
        createLogger();
        virtualEntries = new Hashtable();
        this.agentName = agentName;
        // The agent must be a BaseSnmpStore, or this cast throws ClassCastException. The table
        // this handler serves comes from that agent's SnmpAPI rather than being created here.
        api = ((BaseSnmpStore)this.agentName).getSnmpAPI();
        notifyFilterProfileTable = api.getNotifyFilterProfileTable();
        
        notifyFilterProfileTable = api.getNotifyFilterProfileTable();
        
        // Starts empty, so with this constructor the instance list only learns about rows added
        // through addRow, for example via createAndAddSnmpNotifyFilterProfileEntry or
        // setTableVector. Rows already in the API's table are not indexed for get-next.
        snmpNotifyFilterProfileEntryVector = new Vector(1);
    }
    
    /** Creates a new SnmpNotifyFilterProfileTableRequestHandler using the default
     * formatter
     *
     * @param agentName an instance of SnmpAgent
     * @param dirName the directory in which the the file is present
     * @param fileName the name of the file which has the entries
     * @param format the format of the file
     */
    
    public SnmpNotifyFilterProfileTableRequestHandler(SnmpAgent agentName ,String dirName , String fileName, String format)
    {
        createLogger();
        virtualEntries = new Hashtable();
        this.agentName = agentName;
        this.format = format;
        api = ((BaseSnmpStore)this.agentName).getSnmpAPI();
        notifyFilterProfileTable = api.getNotifyFilterProfileTable();
        
        notifyFilterProfileTable = api.getNotifyFilterProfileTable();
        
        snmpNotifyFilterProfileEntryVector = new Vector(1);
        
        // A null directory falls back to the relative directory conf, which is resolved against
        // the process's working directory.
        if( dirName == null )
        {
            //Default conf directory
            dirName = "conf";
        }
        
        // Only xml and ser are handled. Any other format leaves the instance list empty, and later
        // sets write no file because neither branch in processSetRequest matches. A null format
        // throws NullPointerException here.
        if(this.format.equals("xml"))
        {
            // The XML helper is registered as an update listener and given a back reference to
            // this handler before it writes the current table contents.
            xmlToVector = new SnmpNotifyFilterProfileTableXMLToVector(dirName , fileName);
            /*
             * SnmpNotifyFilterProfileTableXMLToVector listens to changes in the table
             */
            this.addUpdateListener(xmlToVector) ;
            xmlToVector.setTableRequestHandler(this);
            /* Writes the current table contents to the file while the agent loads
             */
            xmlToVector.writeIntoFile();
            // Passes false to the base class's setWriteEachTime. For this format,
            // processSetRequest itself calls writeIntoFile after each set that completes.
            super.setWriteEachTime(false);
        }
        
        else if(this.format.equals("ser"))
        {
            if(fileName != null)
            {
                // With a null file name nothing is read, but the enumeration below still indexes
                // whatever the table already holds.
                fileDir = dirName+File.separator+fileName;
                try {
                    FileInputStream fileStream = new FileInputStream(fileDir);
                    ObjectInputStream f = new ObjectInputStream(fileStream);
                    // Reads the saved table into the API's table object. Any failure, such as a
                    // missing file, is only printed, so the agent starts with whatever the table
                    // already held.
                    notifyFilterProfileTable.deSerialize(f);
                }
                catch(Exception e){
                    e.printStackTrace();
                } //end of catch
            }
            
            if(notifyFilterProfileTable != null)
            {
                // Indexes every row now in the table, loaded or not, by turning its String key
                // back into instance arcs with createInstance.
                Enumeration notifyFilterProfileTableEnum = notifyFilterProfileTable.getEnumeration();
                int[] temp = null;
                while( notifyFilterProfileTableEnum.hasMoreElements())
                {
                    byte[] bt = ((String)((SnmpNotifyFilterProfileEntry)notifyFilterProfileTableEnum.nextElement()).getKey()).getBytes();
                    temp = createInstance( bt );
                    snmpNotifyFilterProfileEntryVector.addElement( temp );
                } //end of while
            }  //end of notifyFilterProfileTable != null
        } //end of ser
        // Sorting puts the instances in the order that get-next relies on. It runs for every
        // format, including the still-empty list left by the xml branch.
        utils.sort( snmpNotifyFilterProfileEntryVector ) ;
    }
    
    /**
     * Adds the entry with table index
     */
    private boolean addRow(SnmpNotifyFilterProfileEntry filterProfileEntry , int[] instance)
    throws AgentSnmpException
    {
        // The instance is appended and the list re-sorted whatever addEntry returns, and that
        // return value is passed back to the caller. The table and the list must change together,
        // because get-next finds rows through the list but reads them from the table.
        boolean flag = notifyFilterProfileTable.addEntry(filterProfileEntry);
        snmpNotifyFilterProfileEntryVector.addElement(instance);
        utils.sort(snmpNotifyFilterProfileEntryVector);
        return flag;
    }
    
    /**
     * True only for rows that are active(1) or notInService(2). processGetRequest uses it to hide
     * every column but RowStatus of rows in any other state, such as notReady(3) after
     * createAndWait.
     */
    boolean checkForRowStatus(SnmpNotifyFilterProfileEntry filterProfileEntry) throws AgentException{
        if(( filterProfileEntry.getRowStatus() == ACTIVE )||( filterProfileEntry.getRowStatus() == NOT_IN_SERVICE)){
            return true;
        } else {
            return false;
        }
    }
    
    /** Creates entry and adds an entry into the SnmpNotifyFilterProfileTable .
     * @param snmpNotifyFilterProfileName used as the index
     * @param snmpNotifyFilterProfileProfileName corresponds to SnmpNotifyFilterProfileName-column
     * @param snmpNotifyFilterProfileStorType corresponds to SnmpNotifyFilterProfileStorType-column
     * @param snmpNotifyFilterProfileRowStatus corresponds to SnmpNotifyFilterProfileRowStatus-column
     * @return true if the entry is added else false
     */
    public boolean createAndAddSnmpNotifyFilterProfileEntry(String snmpNotifyFilterProfileName,
            String snmpNotifyFilterProfileProfileName,
            Integer snmpNotifyFilterProfileStorType,
            Integer snmpNotifyFilterProfileRowStatus)
    {
        // Builds the entry outside the try block, so a null name or profile name throws
        // NullPointerException from getBytes before anything is added, and that exception is not
        // caught here.
        SnmpNotifyFilterProfileEntry entry =
        createSnmpNotifyFilterProfileEntry(snmpNotifyFilterProfileName, snmpNotifyFilterProfileProfileName, snmpNotifyFilterProfileStorType, snmpNotifyFilterProfileRowStatus);
        // The entry's String key is turned back into instance arcs, so the sorted list gets the
        // same instance the table stores the row under.
        int[] instance = createInstance( ((String)entry.getKey()).getBytes() );
        try
        {
            // Returns true whenever addRow throws nothing, even if the table's addEntry reported
            // false. Only an exception gives false.
            addRow(entry, instance);
            return true;
        }
        catch(Exception e)
        {
            return false;
        }
    }
    
    /**
     * Converts a key in its stored byte form back to instance arcs by parsing it as a String with
     * utils.stringToIntegerArray. It reverses the utils.integerArrayToString(...).getBytes() step
     * that the request methods use to build keys from instances.
     */
    private int[] createInstance( byte[] bt )
    {
        int[] instance = new int[bt.length];
        return utils.stringToIntegerArray( new String(bt) ) ;
    }
    
    private void createLogger()
    {
        try
        {
            // A failure here is printed and not rethrown, and the request methods log through
            // snmpLog without a null check.
            snmpLog = LogFactory.getInstance("SNMP") ;
        }
        catch(Exception ex)
        {
            ex.printStackTrace();
        }
    }
    
    /** creating new SnmpNotifyFilterProfileEntry with the values passed
     * @param snmpNotifyFilterProfileName used as the index
     * @param snmpNotifyFilterProfileProfileName corresponds to SnmpNotifyFilterProfileName-column
     * @param snmpNotifyFilterProfileStorType corresponds to SnmpNotifyFilterProfileStorType-column
     * @param snmpNotifyFilterProfileRowStatus corresponds to SnmpNotifyFilterProfileRowStatus-column
     * @return SnmpNotifyFilterProfileEntry with the values assigned to it
     */
    public static SnmpNotifyFilterProfileEntry createSnmpNotifyFilterProfileEntry(
            String snmpNotifyFilterProfileName, String snmpNotifyFilterProfileProfileName,
            Integer snmpNotifyFilterProfileStorType, Integer snmpNotifyFilterProfileRowStatus)
    {
        // The first argument is the table index: its bytes become the entry key. The profile name
        // column is set separately from the second argument, so the two strings may differ.
        SnmpNotifyFilterProfileEntry entry = new
        SnmpNotifyFilterProfileEntry(snmpNotifyFilterProfileName.getBytes());
        entry.setFilterProfileName(snmpNotifyFilterProfileProfileName.getBytes());
        entry.setStorageType(snmpNotifyFilterProfileStorType);
        entry.setRowStatus(snmpNotifyFilterProfileRowStatus);
        return entry;
    }
    
    
    /** Returns the oid Identifier of the SnmpNotifyFilterProfileTable
     * @return int[] which corresponds to Oid of the SnmpNotifyFilterProfileTable
     */
    public int[] getOidRep()
    {
        return snmpNotifyFilterProfileTableOidRep;
    }
    
    /** Returns the oid Identifier of the SnmpNotifyFilterProfileTable
     * @return int[] which corresponds to Oid of the SnmpNotifyFilterProfileTable
     */
    public static int[] getSnmpNotifyFilterProfileTableOidRep()
    {
        return snmpNotifyFilterProfileTableOidRep;
    }
    
    
    /**
     * Retuns common subId list that are available for this MIB Object.
     */
    protected int[] getSubidList()
    {
        // The column sub-identifiers 1 to 3, matching the three column constants above.
        return new int[]{1,2,3};
    }
    
    
    /**
     * Copies the table's entries into a new Vector in enumeration order. The caller may change the
     * returned Vector without changing the table, but its elements are the same row objects the
     * table holds.
     */
    public Vector getTableVector()
    {
        Vector v = new Vector();
        Enumeration enum1 = notifyFilterProfileTable.getEnumeration();
        
        while( enum1.hasMoreElements() )
        {
            v.addElement( (SnmpNotifyFilterProfileEntry)enum1.nextElement());
        }
        
        return v;
    }
    
    
    /** Method for processGetNextRequest */
    protected void processGetNextRequest(SnmpVarBind varBind,AgentNode node,
            VarBindRequestEvent aReq)
            throws AgentSnmpException
    {
        snmpLog.debug("SnmpNotifyFilterProfileTableRequestHandler : processGetNextRequest ");
        SnmpNotifyFilterProfileEntry row = null ;
        // The varbind's OID is the 10 arcs of snmpNotifyFilterProfileTableOidRep, then a column
        // arc, then the instance arcs.
        int[] oid = (int[])varBind.getObjectID().toValue();
        snmpLog.debug("SnmpNotifyFilterProfileTableRequestHandler : processGetNextRequest : oid = "+utils.intArrayToString(oid));
        
        byte[] keyBytes = null ;
        int[] instance      = null ;
        // Fewer than 12 arcs means no instance was given, for example the 10 identifier arcs plus
        // column 3. In that case get-next starts from the smallest instance in the sorted list,
        // and an empty list means there is no next object.
        if(oid.length < snmpNotifyFilterProfileTableOidRep.length + 2)
        {
            if( snmpNotifyFilterProfileEntryVector == null || snmpNotifyFilterProfileEntryVector.size() == 0 )
            {
                AgentUtil.throwNoNextObject() ;
            }
            instance = (int[])snmpNotifyFilterProfileEntryVector.firstElement() ;
        }
        else
        {
            // The instance arcs start at index 11, just past the column arc at index 10.
            // utils.getNextInstance then picks the stored instance that follows them in the sorted
            // list, or returns null if none follows.
            int[] t = AgentUtil.getInstance( oid , snmpNotifyFilterProfileTableOidRep.length + 1 ) ;
            
            instance = utils.getNextInstance( snmpNotifyFilterProfileEntryVector , t ) ;
            if( instance == null )
            {
                AgentUtil.throwNoNextObject() ;
            }
        }
        // The instance is turned into the String-based byte key under which the table stores rows.
        keyBytes = utils.integerArrayToString( instance ).getBytes();
        row  = notifyFilterProfileTable.getEntry( keyBytes );
        while( row != null )
        {
            snmpLog.debug("SnmpNotifyFilterProfileTableRequestHandler : processGetNextRequest : entry is not null");
            try{
                // Reads the column given by this node's sub-identifier for the found row. A normal
                // return ends the walk.
                processGetRequest(varBind,node.getSubId(), aReq, row , keyBytes);
                return ; // for the entry has been found
            }
            catch(AgentSnmpException exp)
            {
                // In a multi-varbind request the error goes back to the caller. A single-varbind
                // get-next instead skips the row and tries the next instance. This happens, for
                // example, when a row that is not active or notInService is asked for a column
                // other than RowStatus.
                if( aReq.getVarBindList().size() > 1 )
                {
                    utils.handleWarning( exp ) ;
                    snmpLog.debug("SnmpNotifyFilterProfileTableRequestHandler : processGetNextRequest : Throwing Exception -> MultiVar");
                    throw exp ;
                }
                // Advances past the failing instance in the sorted list. When the list runs out,
                // noNextObject ends the request.
                instance = utils.getNextInstance( snmpNotifyFilterProfileEntryVector , instance ) ;
                if( instance == null )
                {
                    AgentUtil.throwNoNextObject() ;
                }
                keyBytes = utils.integerArrayToString( instance ).getBytes();
                row  = notifyFilterProfileTable.getEntry( keyBytes );
            }
        }
        // Reached when the table returns no row for the chosen instance.
        if(row == null )
        {
            snmpLog.debug("SnmpNotifyFilterProfileTableRequestHandler : processGetNextRequest : Throwing NoNextObject -> Entry is null");
            AgentUtil.throwNoNextObject();
        }
    }//end of processGetNextRequest
    
    /**
     * Fills the varbind with one column of a known row and points its OID at that column and the
     * row's own instance; both get and get-next use it. req is the column number. keyBytes is the
     * row's key, used here only to rebuild the OID when a hidden column is answered with a null.
     */
    protected void processGetRequest(SnmpVarBind varBind,  int req,
            VarBindRequestEvent aReq, SnmpNotifyFilterProfileEntry row, byte[] keyBytes)
            throws AgentSnmpException
    {
        try {
            String s_temp = null;
            Integer i_temp = null;
            if (row == null)
            {
                snmpLog.debug("SnmpNotifyFilterProfileTableRequestHandler : processGetRequest : Throwing NoSuchInstance -> entry is null");
                AgentUtil.throwNoSuchInstance( aReq.getVersion() );
            }
            // Rows that are neither active nor notInService only expose the rowStatus column
            if( (!checkForRowStatus(row)) && (req != SNMPNOTIFYFILTERPROFILEROWSTATUS ) )
            {
                // In a multi-varbind request, a hidden column is answered with a null value at its
                // columnar OID instead of failing the whole request. A single-varbind request gets
                // noAccess instead.
                if( aReq.getVarBindList().size() > 1 )
                {
                    varBind.setVariable( new SnmpNull() );
                    varBind.setObjectID(  AgentUtil.getColumnarOid(snmpNotifyFilterProfileTableOidRep, req, createInstance(keyBytes) ));
                    return;
                }
                AgentUtil.throwNoAccess( aReq.getVersion() ) ;
            }
            snmpLog.debug("SnmpNotifyFilterProfileTableRequestHandler : processGetRequest : req = "+req);
            // Each case reads one column from the row and wraps it as that column's SNMP type: an
            // octet string for the profile name, and integers for storage type and RowStatus.
            switch (req)
            {
                case SNMPNOTIFYFILTERPROFILENAME :
                    s_temp = new String(row.getFilterProfileName());
                    if (s_temp == null)
                    {
                        AgentUtil.throwNoSuchInstance( aReq.getVersion() ) ;
                    }
                    varBind.setVariable(new SnmpString((String)s_temp));
                    break;
                    
                case SNMPNOTIFYFILTERPROFILESTORTYPE :
                    i_temp = new Integer(row.getStorageType());
                    if (i_temp == null)
                    {
                        AgentUtil.throwNoSuchInstance( aReq.getVersion() ) ;
                    }
                    varBind.setVariable(new SnmpInt((Integer)i_temp));
                    break;
                    
                case SNMPNOTIFYFILTERPROFILEROWSTATUS :
                    i_temp = new Integer(row.getRowStatus());
                    if (i_temp == null)
                    {
                        AgentUtil.throwNoSuchInstance( aReq.getVersion() ) ;
                    }
                    varBind.setVariable(new SnmpInt((Integer)i_temp));
                    break;
                    
                default :
                    snmpLog.debug("SnmpNotifyFilterProfileTableRequestHandler : processGetRequest : Throwing NoSuchInstance -> default ");
                    AgentUtil.throwNoSuchInstance( aReq.getVersion() ) ;
                    
            }
        }
        catch (Exception e) {
            // Errors are rethrown as AgentSnmpException so callers see one exception type. An
            // AgentException's code is passed as both code arguments, and any other exception
            // becomes noSuchInstance.
            if( e instanceof AgentException )
            {
                AgentException ae = (AgentException)e;
                AgentSnmpException tex = new AgentSnmpException( ae.getMessage() , ae.getExceptionCode() , ae.getExceptionCode() );
                utils.handleError( tex ) ;
                throw tex ;
            }
            else if( e instanceof AgentSnmpException )
            {
                utils.handleError((AgentSnmpException)e);
                throw (AgentSnmpException)e ;
            }
            utils.handleError( e ) ;
            AgentUtil.throwNoSuchInstance( aReq.getVersion() ) ;
        }
        // Sets the response OID from the row's own key rather than from the request. This is what
        // makes get-next report the OID of the row it found.
        varBind.setObjectID(  AgentUtil.getColumnarOid(snmpNotifyFilterProfileTableOidRep, req,
        createInstance( ((String)row.getKey()).getBytes() ))  );
    }//end of processGetRequest
    
    /** Method for processGetRequest */
    protected void processGetRequest(SnmpVarBind varBind,AgentNode node,
            VarBindRequestEvent aReq)
            throws AgentSnmpException
    {
        SnmpNotifyFilterProfileEntry row = null ;
        
        // Answers a get for one column of the row named by the request's instance arcs. RowStatus
        // gets whose varbind carries an integer value are handled specially before the common
        // column read.
        int[] oid = (int[])varBind.getObjectID().toValue();
        snmpLog.debug("SnmpNotifyFilterProfileTableRequestHandler : processGetRequest ");
        snmpLog.debug("SnmpNotifyFilterProfileTableRequestHandler : processGetRequest : oid = "+utils.intArrayToString(oid));
        
        byte[] keyBytes = null ;
        int[] instance      = null ;
        // A get must name a full instance. Fewer than 12 arcs, such as the 10 identifier arcs plus
        // a column, leaves none and gives noSuchInstance.
        if(oid.length < snmpNotifyFilterProfileTableOidRep.length + 2)
        {
            AgentUtil.throwNoSuchInstance(aReq.getVersion());
        }
        instance = AgentUtil.getInstance( oid , snmpNotifyFilterProfileTableOidRep.length + 1 ) ;
        keyBytes = utils.integerArrayToString( instance ).getBytes();
        row  = notifyFilterProfileTable.getEntry( keyBytes );
        // The arc right after the 10 identifier arcs is the column; for example, a value of 3
        // selects RowStatus.
        int req = oid[ snmpNotifyFilterProfileTableOidRep.length ];
        if(row == null )
        {
            // For a missing row, a RowStatus get whose varbind carries a type 2 value has
            // DESTROY(6) written into that varbind before noSuchInstance is raised.
            if(req == SNMPNOTIFYFILTERPROFILEROWSTATUS && (varBind.getVariable().getType() == 2))
            {
                varBind.setVariable(new SnmpInt(DESTROY));
            }
            snmpLog.debug("SnmpNotifyFilterProfileTableRequestHandler : processGetRequest : Throwing NoSuchInstance -> entry is null");
            AgentUtil.throwNoSuchInstance(aReq.getVersion());
        }
        else if(req == SNMPNOTIFYFILTERPROFILEROWSTATUS  )
        {
            SnmpVar var = varBind.getVariable();
            // Type 2 values are read as Integer below. A get carrying DESTROY(6) on an existing
            // row is answered with VIRTUAL(7) and returns early, leaving the varbind's OID as
            // received.
            if(var.getType() == 2)
            {
                Integer intObject = (Integer)var.getVarObject();
                if(intObject.intValue() == DESTROY)
                {
                    varBind.setVariable(new SnmpInt(VIRTUAL));
                    return ;
                }
            }
        }
        // The OID set afterwards uses the instance from the request, which matches the key that
        // processGetRequest already used to find the row.
        processGetRequest( varBind, req , aReq, row , keyBytes);
        varBind.setObjectID( AgentUtil.getColumnarOid(  snmpNotifyFilterProfileTableOidRep
        , req
        , instance  )
        );
    }//end of processGetRequest
    
    /** Method for processSetRequest */
    protected void processSetRequest(SnmpVarBind varBind,AgentNode node,
            VarBindRequestEvent aReq)
            throws AgentSnmpException
    {
        // A new request or row begins at its first varbind, so any row left half-built by an
        // earlier request or row is dropped here.
        if( AgentUtil.startsRow( varBind, aReq, snmpNotifyFilterProfileTableOidRep.length ) )
        {
            entryToAdd = null ;
        }
        
        SnmpNotifyFilterProfileEntry row = null ;
        int[] oid = (int[])varBind.getObjectID().toValue();
        Vector newRows = new Vector();
        
        snmpLog.debug("SnmpNotifyFilterProfileTableRequestHandler : processSetRequest ");
        
        //Test if there is Listener configured
        fireChangeEvent(createChangeEvent((byte)-93, node.getSubId() , varBind , oid ));
        snmpLog.debug("SnmpNotifyFilterProfileTableRequestHandler : processSetRequest : oid = "+utils.intArrayToString(oid));
        
        byte[] keyBytes = null ;
        int[] instance      = null ;
        
        // The change event above has already been fired by this point, even when the set then
        // fails. Without instance arcs there is no row to create, so the request fails with
        // noCreation before any column is examined.
        if(oid.length < snmpNotifyFilterProfileTableOidRep.length + 2)
        {
            AgentUtil.throwNoCreation( aReq.getVersion() ) ;
        }
        instance = AgentUtil.getInstance( oid , snmpNotifyFilterProfileTableOidRep.length + 1 ) ;
        keyBytes = utils.integerArrayToString( instance ).getBytes();
        // row is null when the instance names no existing row, and each column case below treats
        // that as a creation attempt.
        row  = notifyFilterProfileTable.getEntry( keyBytes );
        boolean errorOccured = false;
        
        try
        {
            // Rows with storage type 5, which the destroy branch below calls readOnly, reject
            // every column set with badValue, RowStatus included.
            if(row != null && row.getStorageType() == 5 )
            {
                AgentUtil.throwBadValue();
            }
            SnmpVar var = varBind.getVariable();
            SnmpVar[] indexVar = new SnmpVar[1];
            
            // Checks the instance arcs as one index of type 4, matching the OCTET STRING name
            // column. A null result rejects the set with badValue.
            indexVar = AgentUtil.resolveIndex( instance, new byte[]{4}, new boolean[]{true} )  ;
            if(indexVar == null)
            {
                snmpLog.debug("SnmpNotifyFilterProfileTableRequestHandler : processSetRequest : Throwing BadValue -> indexVar is null");
                AgentUtil.throwBadValue("Rowstatus");
            }
            // The column is taken from the node's sub-identifier, not from the OID.
            int req = node.getSubId();
            snmpLog.debug("SnmpNotifyFilterProfileTableRequestHandler : processSetRequest : req = "+req);
            switch (req)
            {
                case SNMPNOTIFYFILTERPROFILENAME ://OCTET STRING
                    if (!(var instanceof SnmpString))
                    {
                        AgentUtil.throwGenErr();
                    }
                    String string = (String)var.getVarObject() ;
                    // For a missing row, a column set only fills entryToAdd. This needs more than
                    // one varbind, so that a RowStatus varbind in the same request can add the
                    // row; a lone column set on a missing row gets noSuchInstance.
                    if( row == null )
                    {
                        if( entryToAdd == null )
                        {
                            if( aReq.getVarBindList().size() > 1 )
                            {
                                snmpLog.debug("SnmpNotifyFilterProfileTableRequestHandler : processSetRequest : Creating New entry -> MultiVar request");
                                entryToAdd = new SnmpNotifyFilterProfileEntry( keyBytes ) ;
                            }
                            else
                            {
                                snmpLog.debug("SnmpNotifyFilterProfileTableRequestHandler : processSetRequest : Throwing NoSuchInstance -> Single varbind request");
                                AgentUtil.throwNoSuchInstance( aReq.getVersion() );
                            }
                        }
                        // The value goes to the pending entry, which is not yet in the table. Gets
                        // cannot see it until a createAndWait or createAndGo in this request adds
                        // the entry.
                        entryToAdd.setFilterProfileName( string.getBytes() ) ;
                    }
                    else
                    {
                        // An existing row takes the new value in place, whatever its RowStatus.
                        if( checkForRowStatus( row ) )
                        {
                            row.setFilterProfileName(string.getBytes());
                        }
                        else
                        {
                            row.setFilterProfileName(string.getBytes());
                        }
                    }
                    break;
                    
                case SNMPNOTIFYFILTERPROFILESTORTYPE ://INTEGER
                    if (!(var instanceof SnmpInt))
                    {
                        AgentUtil.throwGenErr();
                    }
                    Integer integer  = (Integer)var.getVarObject();
                    
                    // Uses the same creation logic as the name column. For a missing row, a
                    // multi-varbind request stores the value on entryToAdd, and a single varbind
                    // gets noSuchInstance.
                    if( row == null )
                    {
                        if( entryToAdd == null )
                        {
                            if( aReq.getVarBindList().size() > 1 )
                            {
                                snmpLog.debug("SnmpNotifyFilterProfileTableRequestHandler : processSetRequest : Creating New entry -> MultiVar request");
                                entryToAdd = new SnmpNotifyFilterProfileEntry( keyBytes ) ;
                            }
                            else
                            {
                                snmpLog.debug("SnmpNotifyFilterProfileTableRequestHandler : processSetRequest : Throwing NoSuchInstance -> Single varbind request");
                                AgentUtil.throwNoSuchInstance( aReq.getVersion() );
                            }
                        }
                        entryToAdd.setStorageType( integer ) ;
                    }
                    else
                    {
                        if( checkForRowStatus(row) )
                        {
                            row.setStorageType(integer);
                        }
                        else
                        {
                            row.setStorageType(integer);
                        }
                    }
                    break;
                    
                case SNMPNOTIFYFILTERPROFILEROWSTATUS ://RowStatus
                    // The cast expects an SnmpInt. Any other value type throws ClassCastException,
                    // which the catch block below turns into genErr.
                    SnmpInt snmp = (SnmpInt)var  ;
                    
                    int rwStatus = snmp.intValue();
                    // Restores a row saved by an earlier destroy at this instance.
                    if(rwStatus==VIRTUAL)
                    {
                        // VIRTUAL(7) puts back a row that destroy parked in virtualEntries under
                        // the same instance string, and the row keeps the RowStatus it had when
                        // destroyed. With nothing parked there, the set gets noSuchInstance.
                        SnmpNotifyFilterProfileEntry entry1 = (SnmpNotifyFilterProfileEntry)virtualEntries.get(utils.intArrayToString(instance));
                        if(entry1 == null)
                        {
                            AgentUtil.throwNoSuchInstance(aReq.getVersion());
                        }
                        addRow(entry1, instance);
                        // The row is removed from the map only after addRow returns, so an add
                        // that throws leaves it parked.
                        virtualEntries.remove(utils.intArrayToString(instance));
                        row = entry1;
                        break ;
                    }
                    // Apart from 7, only the six RowStatus codes are accepted; for example, 0 or 8
                    // gives noSuchInstance.
                    if(!(rwStatus >= 1 && rwStatus<=6)){
                        snmpLog.debug("SnmpNotifyFilterProfileTableRequestHandler : processSetRequest : Throwing NoSuchInstance -> Invalid RowStatus value");
                        AgentUtil.throwNoSuchInstance( aReq.getVersion() );
                    }
                    
                    // notReady(3) is a state the handler sets itself after createAndWait, and a
                    // set may not request it.
                    if(rwStatus == NOT_READY )
                    {
                        snmpLog.debug("SnmpNotifyFilterProfileTableRequestHandler : processSetRequest : Throwing NoAccess -> RowStatus value is notReady(3)");
                        AgentUtil.throwNoAccess( aReq.getVersion() ) ;
                    }
                    // createAndWait(5) adds the row at once, taking any columns already set on
                    // entryToAdd in this request. It marks the row notReady(3), so gets hide its
                    // other columns until it is activated.
                    if(rwStatus == CREATE_AND_WAIT )
                    {
                        if( row != null )
                        {
                            snmpLog.debug("SnmpNotifyFilterProfileTableRequestHandler : processSetRequest : Throwing BadValue -> Entry already exists (5)");
                            AgentUtil.throwBadValue( "Rowstatus" ) ;
                        }
                        if( entryToAdd == null )
                        {
                            snmpLog.debug("SnmpNotifyFilterProfileTableRequestHandler : processSetRequest : Creating new entry -> CreateAndWait(5)");
                            entryToAdd = new SnmpNotifyFilterProfileEntry( keyBytes ) ;
                        }
                        row = entryToAdd ;
                        addRow(row,instance);
                        row.setRowStatus(NOT_READY);
                    }
                    // notInService(2) needs an existing row, and the requested value itself is
                    // stored as the new status.
                    if(rwStatus == NOT_IN_SERVICE)
                    {
                        if(row == null)
                        {
                            snmpLog.debug("SnmpNotifyFilterProfileTableRequestHandler : processSetRequest : Throwing BadValue -> entry is null notInService(2)");
                            AgentUtil.throwBadValue("Rowstatus");
                        }
                        row.setRowStatus((Integer)var.getVarObject());
                    }
                    // createAndGo(4) must find no row, and adds entryToAdd if earlier varbinds
                    // built one, or a new empty entry otherwise. active(1) must find an existing
                    // row. Both cases end by setting ACTIVE on the row.
                    if(rwStatus == CREATE_AND_GO || rwStatus == ACTIVE)
                    {
                        if(rwStatus == CREATE_AND_GO)
                        {
                            if( row != null ){
                                snmpLog.debug("SnmpNotifyFilterProfileTableRequestHandler : processSetRequest : Throwing BadValue -> createAndGo(4) or active(1)");
                                AgentUtil.throwBadValue( "Rowstatus" );
                            }
                            if( row == null )
                            {
                                if( entryToAdd != null )
                                {
                                    row = entryToAdd ;
                                }
                                else
                                {
                                    snmpLog.debug("SnmpNotifyFilterProfileTableRequestHandler : processSetRequest : Creating new entry -> createAndGo(4) or active(1)");
                                    row = new SnmpNotifyFilterProfileEntry( keyBytes ) ;
                                }
                                addRow(row, instance);
                            }
                            else
                            {
                                snmpLog.debug("SnmpNotifyFilterProfileTableRequestHandler : processSetRequest : Throwing BadValue -> Entry already exists (4) or (1)");
                                AgentUtil.throwBadValue( "Rowstatus" );                            }
                        }
                        // For active(1) a missing row is rejected here. For createAndGo, row has
                        // been set by this point.
                        if( rwStatus == ACTIVE && row == null )
                        {
                            snmpLog.debug("SnmpNotifyFilterProfileTableRequestHandler : processSetRequest : Throwing BadValue -> Entry is null active(1)");
                            AgentUtil.throwBadValue( "Rowstatus" ) ;
                        }
                        row.setRowStatus(ACTIVE);
                    }//end of createAndGo
                    // destroy(6) keeps the removed row in virtualEntries, so a later set of 7 can
                    // restore it. Any row already parked under that instance is replaced.
                    if(rwStatus == DESTROY)
                    {
                        if(row == null)
                        {
                            snmpLog.debug("SnmpNotifyFilterProfileTableRequestHandler : processSetRequest : Throwing NoSuchInstance -> Entry dosen't exist destroy(6)");
                            AgentUtil.throwNoSuchInstance( aReq.getVersion() );
                        }
                        // permanent(4) and readOnly(5) rows cannot be destroyed
                        if(row.getStorageType()==4 || row.getStorageType()==5)
                        {
                            AgentUtil.throwBadValue();
                        }
                        else
                        {
                            // The key is turned back into instance arcs before the map key is
                            // built, so it matches the string that the VIRTUAL branch builds from
                            // the request instance.
                            virtualEntries.put(utils.intArrayToString(createInstance( keyBytes )),row);
                            remove( row, instance );
                        }
                    }//end of destroy
                    break;
                    
                default :
                    snmpLog.debug("SnmpNotifyFilterProfileTableRequestHandler : processSetRequest : Throwing NoSuchInstance -> default");
                    AgentUtil.throwNoSuchInstance( aReq.getVersion() ) ;
            } //end of switch
        }//end of try
        catch (Exception e) {
            if( errorOccured )
            {
                remove( row, instance ) ;
            }
            // As in processGetRequest, errors leave as AgentSnmpException. Any other exception,
            // such as a ClassCastException from a wrong value type, becomes genErr.
            if( e instanceof AgentException )
            {
                AgentException ae = (AgentException)e;
                AgentSnmpException tex = new AgentSnmpException( ae.getMessage() , ae.getExceptionCode() , ae.getExceptionCode() );
                utils.handleError( tex ) ;
                throw tex ;
            }
            else if( e instanceof AgentSnmpException )
            {
                utils.handleError((AgentSnmpException)e);
                throw (AgentSnmpException)e ;
            }
            utils.handleError( e ) ;
            AgentUtil.throwGenErr() ;
        }
        /* Remote V3 Client */
        if(agentName.getRemoteV3Client() != null)
        {
            // A remote v3 client, when present, is told about the set, and no file is written. A
            // RowStatus value of 6 reports a deletion, and 4 or 5 reports an addition. Any other
            // value, 7 for a restore included, reports a modification, as does a set of any other
            // column.
            if(node.getSubId() == SNMPNOTIFYFILTERPROFILEROWSTATUS )
            {
                SnmpInt snmpInt = (SnmpInt)varBind.getVariable();
                if(snmpInt.intValue() == 6)
                {
                    agentName.getRemoteV3Client().snmpNotifyFilterProfileEntryDeleted( this.notifyFilterProfileTable , row);
                }
                else if(snmpInt.intValue() == 4 || snmpInt.intValue() == 5)
                {
                    agentName.getRemoteV3Client().snmpNotifyFilterProfileEntryAdded( this.notifyFilterProfileTable , row);
                }
                else
                {
                    agentName.getRemoteV3Client().snmpNotifyFilterProfileEntryModified( this.notifyFilterProfileTable , row);
                }
            }
            else
            {
                agentName.getRemoteV3Client().snmpNotifyFilterProfileEntryModified( this.notifyFilterProfileTable , row);
            }
        }
        
        else if(format != null )
        {
            // With no remote client, the whole table is saved after each set: the XML helper
            // rewrites its file, or the table is serialized over fileDir. Failures are only
            // logged, so the set itself still succeeds.
            if(format.equals("xml"))
            {
                try
                {
                    xmlToVector.writeIntoFile();
                }
                catch(Exception ex)
                {
                    snmpLog.error("Exception: The Entry is not proper to be written");
                }
            }
            else if(format.equals("ser"))
            {
                try
                {
                    // Opens fileDir for writing, replacing its previous contents, and writes the
                    // whole table through serialize.
                    FileOutputStream fileStream = new FileOutputStream(fileDir);
                    ObjectOutputStream f = new ObjectOutputStream(fileStream);
                    serialize(f);
                    f.close();
                } //end of try
                catch(Exception e)
                {
                    snmpLog.error("Exception while serializing the file "+fileDir );
                } //end of catch
            } //end of ser
        }//end of else
    }//end of processSetRequest
    
    /**
     * Removes the row object from the table, then finds the first list element whose arcs compare
     * equal to instance by a linear scan and removes it. If no element matches, the list is left
     * as it was.
     */
    private void remove( SnmpNotifyFilterProfileEntry row , int[] instance ) throws AgentSnmpException
    {
        notifyFilterProfileTable.removeEntry(row);
        int size = snmpNotifyFilterProfileEntryVector.size() ;
        for( int i = 0 ; i < size ; i++ )
        {
            int[] temp = (int[] )snmpNotifyFilterProfileEntryVector.elementAt( i ) ;
            if( AgentUtil.compareTo( temp , instance ) == 0 )
            {
                snmpNotifyFilterProfileEntryVector.removeElement( temp ) ;
                break ;
            }
        }
        utils.sort( snmpNotifyFilterProfileEntryVector ) ;
    }
    
    /** Method for serialize */
    public void serialize(ObjectOutputStream f)
    {
        // Writes the API's table object to the stream. The caller opens and closes the stream, as
        // processSetRequest does for the ser format.
        notifyFilterProfileTable.serialize(f);
    }
    
    /**
     * Adds each entry in the list to the table and to the instance list, indexing it from its own
     * key.
     */
    public void setTableVector(Vector pList)
    {
        int size = pList.size() ;
        for(int i = 0 ; i < size ; i++ )
        {
            SnmpNotifyFilterProfileEntry entry = (SnmpNotifyFilterProfileEntry)pList.elementAt(i);
            try
            {
                // An exception on one entry is swallowed and the loop goes on, so the remaining
                // entries are still added.
                addRow(entry, createInstance( ((String)entry.getKey()).getBytes() ));
            }
            catch(Exception e)
            {
            }
        }
    }
}
