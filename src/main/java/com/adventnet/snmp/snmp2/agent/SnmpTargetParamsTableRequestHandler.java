/*
 * Serves SNMP GET, GETNEXT and SET requests for the rows of the agent's SnmpTargetParamsTable,
 * each row indexed by its params name turned into an instance OID. A sorted vector of those
 * instance OIDs is kept beside the table so GETNEXT can walk rows in order, and addRow and remove
 * update both together. SETs write column values into existing rows, or into a pending entry that
 * a later RowStatus createAndWait or createAndGo adds. Rows removed by destroy are held in a side
 * table and can be put back with RowStatus 7. After each SET the change goes to a remote v3 client
 * if one exists, or else the table is saved as XML or as a serialized file.
 */
package com.adventnet.snmp.snmp2.agent;

import com.adventnet.snmp.snmp2.SnmpAPI;
import com.adventnet.snmp.snmp2.SnmpInt;
import com.adventnet.snmp.snmp2.SnmpNull;
import com.adventnet.snmp.snmp2.SnmpString;
import com.adventnet.snmp.snmp2.SnmpTargetParamsEntry;
import com.adventnet.snmp.snmp2.SnmpTargetParamsTable;
import com.adventnet.snmp.snmp2.SnmpVar;
import com.adventnet.snmp.snmp2.SnmpVarBind;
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
 * Implements the request handlers for the table,
 * snmpTargetParamsTable. The operations that can be done on
 * the table includes adding, deleting and modifying the table.
 */
public class SnmpTargetParamsTableRequestHandler extends BaseTableRequestHandler
{

    /**
     * The owning agent; it must also be a BaseSnmpStore, since both constructors cast it to reach
     * the SnmpAPI, and processSetRequest asks it for a remote v3 client after each SET.
     */
    SnmpAgent agentName = null;

    /**
     * Column sub-identifiers of the entry, as they appear in the OID right after the entry OID,
     * matching getSubidList. The RowStatus column number 7 equals VIRTUAL, and the get paths rely
     * on that to treat the RowStatus column specially.
     */
    static final int SNMPTARGETPARAMSNAME = 1;
    static final int SNMPTARGETPARAMSMPMODEL = 2;
    static final int SNMPTARGETPARAMSSECURITYMODEL = 3;
    static final int SNMPTARGETPARAMSSECURITYNAME = 4;
    static final int SNMPTARGETPARAMSSECURITYLEVEL = 5;
    static final int SNMPTARGETPARAMSSTORAGETYPE = 6;
    static final int SNMPTARGETPARAMSROWSTATUS = 7;
    static final int COLUMNCOUNT = 6;
    /**
     * OID of the table entry. A full columnar OID is this, then the column number at position 10,
     * then the instance from position 11 on; 1.3.6.1.6.3.12.1.3.1.2 followed by an instance names
     * the MP model of that row.
     */
    private static final int[] snmpTargetParamsTableOidRep = {1,3,6,1,6,3,12,1,3,1};
    
    /**
     * Rows removed by a RowStatus destroy, keyed by the string form of their instance OID; a SET
     * of RowStatus 7 on that instance re-adds the row and drops it from here.
     */
    private Hashtable virtualEntries = null;
    SnmpAPI api = null;
    SnmpTargetParamsTable targetParamsTable = null;
    /**
     * Instance OIDs (int arrays) of the rows added through this handler, re-sorted after each add
     * and remove so GETNEXT can find the following instance.
     */
    Vector snmpTargetParamsEntryVector = null;
    SnmpTargetParamsTableXMLToVector xmlToVector = null;
    String format = null;
    String fileDir = null;
    /**
     * Pending row built from column SETs for an instance that has no row yet, until a RowStatus
     * createAndWait or createAndGo in the same request adds it.
     */
    private SnmpTargetParamsEntry entryToAdd = null;

    /**
     * RowStatus values 1 to 6 accepted in SETs; VIRTUAL (7) is an extra value this handler accepts
     * to restore a destroyed row.
     */
    private static final int ACTIVE = 1;
    private static final int NOT_IN_SERVICE = 2;
    private static final int NOT_READY = 3;
    private static final int CREATE_AND_GO = 4;
    private static final int CREATE_AND_WAIT = 5;
    private static final int DESTROY = 6;
    private static final int VIRTUAL = 7;

    /**
     * Set by createLogger, which both constructors call first.
     */
    private Log snmpLog = null;
    
    /**
     * Builds a handler with no persistence: format stays null, so processSetRequest neither writes
     * XML nor serializes. The instance vector starts empty and only addRow fills it, so rows
     * already in the API's table answer GET but are not reached by GETNEXT until added through
     * this handler.
     */
    public SnmpTargetParamsTableRequestHandler(SnmpAgent a){
        createLogger();
        virtualEntries = new Hashtable();
        agentName =a;
        api = ((BaseSnmpStore)agentName).getSnmpAPI();
        targetParamsTable = api.getTargetParamsTable();
        snmpTargetParamsEntryVector = new Vector(1);
    }
    
    /**
     * Builds a persisting handler. format must not be null, because equals is called on it; dir
     * falls back to "conf" when null. With "xml" the XML helper is registered as update listener
     * and asked to write now. With "ser" the table is read from dir/obj when obj is given, and
     * each loaded row's key becomes an instance OID in the walk vector.
     */
    public SnmpTargetParamsTableRequestHandler(SnmpAgent a, String dir, 
    String obj, String format){
        createLogger();
        virtualEntries = new Hashtable();
        agentName =a;
        this.format=format;
        api = ((BaseSnmpStore)agentName).getSnmpAPI();
        targetParamsTable = api.getTargetParamsTable();
        snmpTargetParamsEntryVector = new Vector(1);
        if(dir == null)
            dir = "conf";
        if(this.format.equals("xml")){
            xmlToVector = new SnmpTargetParamsTableXMLToVector(
                                                     dir, obj);
            addUpdateListener(xmlToVector);
            xmlToVector.setTableRequestHandler(this);
            xmlToVector.writeIntoFile();
            // Per-change writing in the base class is turned off, so in this handler saves happen
            // through the writeIntoFile call in processSetRequest.
            super.setWriteEachTime(false);
        }
        else if (this.format.equals("ser")){
            if(obj != null){
                fileDir =  dir + File.separator + obj ;
                try{
                    FileInputStream input = new FileInputStream( fileDir );
                    ObjectInputStream in = new ObjectInputStream(input);
                    // A failed read is only printed; construction continues with whatever the
                    // table already holds.
                    targetParamsTable.deSerialize( in );
                }
                catch(Exception e){
                    e.printStackTrace();
                }
            }
            if(targetParamsTable != null){
                Enumeration e = targetParamsTable.getEnumeration();
                while(e.hasMoreElements()){
                    SnmpTargetParamsEntry entry = 
                            (SnmpTargetParamsEntry)e.nextElement();
                    // The entry key is cast to a String, taken to be the params name; its bytes go
                    // through the same conversion as other instance OIDs so GET and GETNEXT find
                    // these rows.
                    byte[] inst = ((String)entry.getKey()).getBytes();
                    int[] instOid = createInstanceOID(inst);
                    snmpTargetParamsEntryVector.addElement(instOid);
                }
            }
        }
        // Sorted once here so GETNEXT ordering holds from the first request.
        utils.sort(snmpTargetParamsEntryVector);
    }

    /**
     * This method adds the row to the SnmpTargetParamsTable object and
     * also adds the index of the row in the vector that is used for doing
     * the SNMP operations.
     *
     * @param entry The SnmpTargetParamsEntry which is to be added.
     * @param oid   The index of the entry in the vector.
     * @return      True if operation is successful.
     * @throws AgentSnmpException If snmp operation is not successful for 
     * any reason.
     */
    private boolean addRow(SnmpTargetParamsEntry entry, int[] oid) 
    throws AgentSnmpException
    {
        // The return value is addEntry's result; the vector is re-sorted after each insert because
        // getNextInstance walks it in order.
        boolean success = targetParamsTable.addEntry(entry);
       
        snmpTargetParamsEntryVector.addElement(oid);
        utils.sort(snmpTargetParamsEntryVector);
        return success;
    }
    
    /**
     * This method checks whether the row status of the passed 
     * entry is valid for doing an SNMP operation on it.
     *
     * @param entry The SnmpTargetParamsEntry
     * @return      True if rowstatus is active or notInService, otherwise false.
     * @throws AgentException If snmp operation is not successful for 
     * any reason.
     */
    boolean checkForRowStatus(SnmpTargetParamsEntry entry) 
    throws AgentException
    {
        // Only active (1) and notInService (2) count as usable; notReady, the create values and
        // destroy all give false. The get paths use this to hide the columns of such rows.
        if(!((entry.getRowStatus() == ACTIVE) ||
          (entry.getRowStatus() == NOT_IN_SERVICE)))
            return false;
        return true;
    }
    
    /**
     * Helper method to create entry and add that entry in the snmptargetparamstable.
     *  
     * @param paramsName       The paramsName of the snmptargetparams.
     * @param mPModel          The mpModel of the snmptargetparams entry.
     * @param securityModel    The securityModel of the snmptargetparams entry.
     * @param securityName     The securityName of the snmptargetparams entry.
     * @param securityLevel    The securityLevel of the snmptargetparams entry.
     * @param storageType      The storageType of the snmptargetparams entry.
     * @param rowstatus        The rowstatus of the snmptargetparams entry.
     * 
     * @return True if the entry is successfully added.
     */
    public boolean createAndAddSnmpTargetParamsEntry(String paramsName, 
    Integer mPModel, Integer securityModel, String securityName, 
    Integer securityLevel, Integer storageType, Integer rowstatus)
    {
        // Exceptions from building the entry propagate, since that call sits outside the try;
        // exceptions from the add are swallowed and reported as false.
        SnmpTargetParamsEntry entry = createSnmpTargetParamsEntry(paramsName, 
                                              mPModel, securityModel,
                                              securityName, securityLevel, 
                                              storageType, rowstatus);
        try
        {
            return addRow(entry ,createInstanceOID(entry.getParamsName()));
        }
        catch(Exception e){ }
        return false;
    }
    
    /**
     * Decodes the index bytes with the platform charset and passes the string to
     * utils.stringToIntegerArray. The get paths go back with utils.integerArrayToString and
     * getBytes, so both directions must stay paired for lookups to match.
     */
    private int[] createInstanceOID(byte[] index){
        int[] oid = new int[index.length];
        String paramsName = new String(index);
        int[] instOid = utils.stringToIntegerArray(paramsName);
        return instOid;
    }
    
    private void createLogger()
    {
        try
        {
           // On failure the stack trace is printed and snmpLog stays null.
           snmpLog = LogFactory.getInstance("SNMP");
        }
        catch (Exception e)
        {
           e.printStackTrace();
        }
    }
    
    /**
     * Helper method to create the snmpTargetParamsEntry.
     *
     * @param paramsName       The paramsName of the snmptargetparams.
     * @param mPModel          The mpModel of the snmptargetparams entry.
     * @param securityModel    The securityModel of the snmptargetparams entry.
     * @param securityName     The securityName of the snmptargetparams entry.
     * @param securityLevel    The securityLevel of the snmptargetparams entry.
     * @param storageType      The storageType of the snmptargetparams entry.
     * @param rowstatus        The rowstatus of the snmptargetparams entry.
     *
     * @return                 The SnmpTargetParamsEntry object.
     */
    public static SnmpTargetParamsEntry createSnmpTargetParamsEntry(
                           String paramsName,
                           Integer mPModel, Integer securityModel,
                           String securityName, Integer securityLevel, 
                           Integer storageType, Integer rowstatus)
    {
        // Every argument is dereferenced, so none may be null. The security level is narrowed to a
        // byte: 3 stays 3, while 257 is stored as 1.
        byte[] paramsNameBytes = paramsName.getBytes();
        SnmpTargetParamsEntry entry = 
            new SnmpTargetParamsEntry(paramsNameBytes);
        entry.setParamsMPModel(mPModel);
        entry.setParamsSecurityModel(securityModel);
        entry.setParamsSecurityName(securityName.getBytes());
        entry.setParamsSecurityLevel(securityLevel.byteValue());
        entry.setStorageType(storageType);
        entry.setRowStatus(rowstatus);
        return entry;
    }

    /**
     * Returns the shared static array itself, so callers must not change its elements; every
     * request path reads it to split OIDs.
     */
    public int[] getOidRep()
    {
        return snmpTargetParamsTableOidRep;
    }

    public static int[] getSnmpTargetParamsTableOidRep()
    {
        return snmpTargetParamsTableOidRep;
    }

    /**
     * Columns 1 through 7, the same numbers as the SNMPTARGETPARAMS constants.
     */
    protected int[] getSubidList(){    
        int[] col = { 1 , 2 , 3 , 4 , 5 , 6 , 7};
        return col;
    }
    
    /**
     * Holds entry objects, not instance OIDs, so its contents differ from
     * snmpTargetParamsEntryVector; the copy is sorted with utils.sort before it is returned.
     */
    public Vector getTableVector() {
        Vector returnValue=  new Vector();
        Enumeration e = targetParamsTable.getEnumeration();
        while(e.hasMoreElements()){
            returnValue.addElement(
                            (SnmpTargetParamsEntry)e.nextElement());
        }
        utils.sort(returnValue);
        return returnValue;
    }
    
    /**
     * Finds the next row after the requested instance in the sorted vector and answers the column
     * given by the node's sub-id. With a single varbind, rows whose column read fails are skipped
     * and the next instance is tried; with several varbinds the first failure is passed on.
     */
    protected void processGetNextRequest(SnmpVarBind vb, 
    AgentNode req, VarBindRequestEvent e) 
    throws AgentSnmpException
    {
        snmpLog.debug(
        "SnmpTargetParamsTableRequestHandler : processGetNextRequest ");
        SnmpTargetParamsEntry entry = null;
        byte[] index = null;
        int[] oid = (int[])vb.getObjectID().toValue();
        snmpLog.debug(
        "SnmpTargetParamsTableRequestHandler : processGetNextRequest : oid " +
                "= " +utils.intArrayToString(oid));
        int[] nextOid = null;
        int[] getOid = null;
        // Fewer than table-OID length plus two sub-ids means there is no instance part, as with
        // entry.column of 11 sub-ids, so the walk starts at the first stored instance; an empty
        // vector has no first element to take.
        if(oid.length < snmpTargetParamsTableOidRep.length + 2){
            if(snmpTargetParamsEntryVector == null || 
            snmpTargetParamsEntryVector.size() == 0){
                AgentUtil.throwNoNextObject();
            }
            nextOid = (int[])snmpTargetParamsEntryVector.firstElement();
        }
        else {
            // The instance begins after the entry OID and the column, at position 11;
            // getNextInstance gives the next stored instance after it, or null at the end of the
            // table.
            getOid = AgentUtil.getInstance(oid 
            , snmpTargetParamsTableOidRep.length + 1);
            nextOid = utils.getNextInstance(snmpTargetParamsEntryVector,
            getOid);
            if(nextOid == null)
                AgentUtil.throwNoNextObject();
        }
        // Instance OID back to the table key: integer array to string to bytes, the reverse of
        // createInstanceOID.
        index = utils.integerArrayToString(nextOid).getBytes();
        entry = targetParamsTable.getEntry(index);
        while(entry != null)
        {
            snmpLog.debug(
            "SnmpTargetParamsTableRequestHandler : processGetNextRequest : entry is not null");
            try
            {
                // On success the delegate sets both the value and the OID of the row found, so the
                // response names the next object.
                processGetRequest(vb,req.getSubId(), e, entry , index);
                return;
            }
            catch (AgentSnmpException  ex)
            {
                 // In a multi-varbind request the error is logged as a warning and passed up
                 // instead of moving on to another row.
                 if(e.getVarBindList().size() > 1){
                    utils.handleWarning(ex);
                    snmpLog.debug(
                    "SnmpTargetParamsTableRequestHandler : processGetNextRequest : Throwing Exception -> MultiVar");
                    throw ex;
                }
                // Single varbind: step past the failing row and try the next instance; the loop
                // ends when a read succeeds or no instance is left.
                nextOid = utils.getNextInstance(snmpTargetParamsEntryVector,
                nextOid);
                if(nextOid == null)
                    AgentUtil.throwNoNextObject();
                index = utils.integerArrayToString(nextOid).getBytes();
                entry = targetParamsTable.getEntry(index);
            }
        }
        // Reached when a stored instance has no matching row in the table.
        if (entry == null)
        {
            snmpLog.debug(
            "SnmpTargetParamsTableRequestHandler : processGetNextRequest : Throwing NoNextObject -> Entry is null");
            AgentUtil.throwNoNextObject();
        }
    }

    /**
     * Fills vb with the value of column req for entry, then sets vb's OID to that column of the
     * entry's own instance. index is used only to name the OID when an unusable row is answered
     * with a null in a multi-varbind request.
     */
    protected void processGetRequest(SnmpVarBind vb, int req,
    VarBindRequestEvent event, SnmpTargetParamsEntry entry , byte[] index) 
    throws AgentSnmpException
    {
        AgentSnmpException agentex = null;
        try
        {
            if (entry == null)
            {
                snmpLog.debug(
                "SnmpTargetParamsTableRequestHandler : processGetRequest : Throwing NoSuchInstance -> entry is null");
                AgentUtil.throwNoSuchInstance(event.getVersion());
            }
            // Rows not active or notInService hide every column except 7, the RowStatus column,
            // because VIRTUAL has that same number. A notReady row asked for column 2 gives
            // noAccess alone, or an SnmpNull for that varbind when others share the request so
            // they can still be answered.
            if (! checkForRowStatus(entry) && req != VIRTUAL)
            {
                if(event.getVarBindList().size() > 1){
                    vb.setVariable(new SnmpNull());
                    vb.setObjectID(AgentUtil.getColumnarOid(
                    snmpTargetParamsTableOidRep, req, createInstanceOID(
                    index)));
                    return;
                }
                AgentUtil.throwNoAccess(event.getVersion());
            }
            snmpLog.debug(
           "SnmpTargetParamsTableRequestHandler : processGetRequest : req = "+req);
            switch(req)
            {
            // The params name is the index and always gives noAccess when read as a column.
            case SNMPTARGETPARAMSNAME:
                AgentUtil.throwNoAccess(event.getVersion());
                break;

            case SNMPTARGETPARAMSMPMODEL:
                Integer iobj = new Integer(entry.getParamsMPModel());
                if (iobj == null)
                    AgentUtil.throwNoSuchInstance(event.getVersion());
                vb.setVariable(new SnmpInt( (Integer) iobj));
                break;

            case SNMPTARGETPARAMSSECURITYMODEL:
                iobj = new Integer(entry.getParamsSecurityModel());
                if (iobj == null)
                    AgentUtil.throwNoSuchInstance(event.getVersion());
                vb.setVariable(new SnmpInt( (Integer) iobj));
                break;

            case SNMPTARGETPARAMSSECURITYNAME:
                // Security name bytes are decoded with the platform charset for the response.
                String obj = new String (entry.getParamsSecurityName());
                if (obj == null)
                    AgentUtil.throwNoSuchInstance(event.getVersion());
                vb.setVariable(new SnmpString( (String) obj));
                break;

            case SNMPTARGETPARAMSSECURITYLEVEL:
                iobj = new Integer(entry.getParamsSecurityLevel());
                if (iobj == null)
                    AgentUtil.throwNoSuchInstance(event.getVersion());
                vb.setVariable(new SnmpInt( (Integer) iobj));
                break;

            case SNMPTARGETPARAMSSTORAGETYPE:
                iobj = new Integer(entry.getStorageType());
                if (iobj == null)
                    AgentUtil.throwNoSuchInstance(event.getVersion());
                vb.setVariable(new SnmpInt( (Integer) iobj));
                break;

            case SNMPTARGETPARAMSROWSTATUS:
                iobj = new Integer(entry.getRowStatus());
                if (iobj == null)
                    AgentUtil.throwNoSuchInstance(event.getVersion());
                vb.setVariable(new SnmpInt( (Integer) iobj));
                break;
            default:
                snmpLog.debug(
                "SnmpTargetParamsTableRequestHandler : processGetRequest : Throwing NoSuchInstance -> default ");
                AgentUtil.throwNoSuchInstance(event.getVersion());
                break;
            }

        }
        catch (Exception ex)
        {
            // An AgentException is rewrapped as AgentSnmpException with its code given for both
            // code arguments, an AgentSnmpException is rethrown after handling, and anything else
            // is turned into noSuchInstance.
            if (ex instanceof AgentException)
            {
                AgentException e1 = (AgentException) ex;
                agentex = new AgentSnmpException(e1.getMessage(),
                    e1.getExceptionCode(),
                    e1.getExceptionCode());
                utils.handleError(agentex);
                throw agentex;
            }

            else if (ex instanceof AgentSnmpException)
            {
                utils.handleError( (AgentSnmpException) ex);
                throw (AgentSnmpException) ex;

            }
            else
            {
                utils.handleError(ex);
                AgentUtil.throwNoSuchInstance(event.getVersion());
            }
        }
                 // The response OID is rebuilt from the entry's own params name, so a GETNEXT
                 // answer points at the row actually read.
                 vb.setObjectID(AgentUtil.getColumnarOid(snmpTargetParamsTableOidRep,
                                                 req, createInstanceOID(entry.getParamsName())));
    }

    /**
     * Answers a GET by taking the column from position 10 of the OID and the instance after it,
     * finding the row by the instance's key and delegating to the five-argument form. Unlike
     * GETNEXT, the column comes from the OID, not from the node.
     */
    protected void processGetRequest(SnmpVarBind vb, AgentNode req, VarBindRequestEvent e) 
    throws AgentSnmpException
    {
        SnmpTargetParamsEntry entry = null;
        byte[] index = null;
        int[] oid = (int[])vb.getObjectID().toValue();
        snmpLog.debug("SnmpTargetParamsTableRequestHandler : processGetRequest ");
        snmpLog.debug(
        "SnmpTargetParamsTableRequestHandler : processGetRequest : oid = "+utils.intArrayToString(oid));
        // An OID without an instance part cannot name a cell.
        if(oid.length < snmpTargetParamsTableOidRep.length + 2){
            AgentUtil.throwNoSuchInstance(e.getVersion());
        }
        int[] getOid = AgentUtil.getInstance(oid , snmpTargetParamsTableOidRep.length + 1);
        index = utils.integerArrayToString(getOid).getBytes();
        entry = targetParamsTable.getEntry(index);
        int req1 = oid[snmpTargetParamsTableOidRep.length];
        if (entry == null)
        {
            // For a missing row, a RowStatus GET whose varbind carries an integer has that value
            // replaced with 6 before noSuchInstance is raised.
            if(req1 == VIRTUAL && (vb.getVariable().getType() == 
            SnmpAPI.INTEGER)){
                vb.setVariable(new SnmpInt(DESTROY));
            } 
            snmpLog.debug(
            "SnmpTargetParamsTableRequestHandler : processGetRequest : Throwing NoSuchInstance -> entry is null");
            AgentUtil.throwNoSuchInstance(e.getVersion());
        }
        else if(req1 == VIRTUAL){
            SnmpVar var = vb.getVariable();
            if(var.getType() == SnmpAPI.INTEGER){
                int toCreateVirtual = ((Integer)
                var.getVarObject()).intValue();
                if(toCreateVirtual == DESTROY){
                    vb.setVariable(new SnmpInt(VIRTUAL));
                    return;
                }
            }
        }
        processGetRequest(vb, req1 , e, entry, index);
        // Replaces the OID set inside the delegate with one built from the requested instance.
        vb.setObjectID(AgentUtil.getColumnarOid(snmpTargetParamsTableOidRep,
						req1, getOid));
    }

 /**
  * Applies one varbind of a SET to the row named by the instance. Column values for an absent row
  * go into entryToAdd, which only a multi-varbind request may start; RowStatus then creates,
  * activates, suspends, destroys or restores the row. After the column has been applied, the
  * remote v3 client is told, or else the table is written out in the configured format.
  */
 protected void processSetRequest(SnmpVarBind vb, AgentNode node , VarBindRequestEvent e) 
 throws AgentSnmpException
 {
    // entryToAdd carries column values across the varbinds of one row in a SET. It is cleared when
    // the first varbind of a request or of another row arrives, so values set earlier for the same
    // row reach the row that createAndWait or createAndGo adds later.
    if( AgentUtil.startsRow(vb, e, snmpTargetParamsTableOidRep.length))
        entryToAdd = null;
    
    AgentSnmpException agentex = null;
    byte[] index = null;
    int oid[] = (int[])vb.getObjectID().toValue();
    Vector newRow = new Vector();
    snmpLog.debug(
     "SnmpTargetParamsTableRequestHandler : processSetRequest ");
    snmpLog.debug(
    "SnmpTargetParamsTableRequestHandler : processSetRequest : oid = "+utils.intArrayToString(oid));
    // No instance part means no row can be named, so creation is refused.
    if(oid.length < snmpTargetParamsTableOidRep.length + 2){ 
        AgentUtil.throwNoCreation(e.getVersion());
    }
    int[] getOid =  AgentUtil.getInstance(oid , snmpTargetParamsTableOidRep.length + 1);
     SnmpVar o = vb.getVariable();
    SnmpVar[] rowStatus = new SnmpVar[1];

    // The instance is read as a single OCTET STRING index; when no index value results, creation
    // is refused.
    SnmpVar indexVar[] = AgentUtil.resolveIndex(getOid  , new byte[]
        {SnmpAPI.OCTET_STRING} , new boolean[] { true});
    if(indexVar[0] == null){
        AgentUtil.throwNoCreation(e.getVersion());
    }
    index = ((String)indexVar[0].getVarObject()).getBytes();
   
    SnmpTargetParamsEntry entry = targetParamsTable.getEntry(index);
    
    boolean remove = false;
    try {
       
     
        if(entry != null){
            // Rows with storage type 5 (readOnly in the StorageType convention) refuse every
            // column SET with badValue.
            if(entry.getStorageType() == 5)
                AgentUtil.throwBadValue();
        }
        if(indexVar == null){
            snmpLog.debug(
            "SnmpTargetParamsTableRequestHandler : processSetRequest : Throwing BadValue -> indexVar is null");
            AgentUtil.throwBadValue("Rowstatus");
        }
        // The column comes from the node's sub-id; RowStatus is 7.
        int req = node.getSubId();
        snmpLog.debug(
        "SnmpTargetParamsTableRequestHandler : processSetRequest : req = "+req);

        switch (req)
        {
        case SNMPTARGETPARAMSNAME:
            snmpLog.debug(
            "SnmpTargetParamsTableRequestHandler : processSetRequest : Throwing NoAccess -> No Access for variable");
            AgentUtil.throwNoAccess(e.getVersion());
            break;

        // Columns 2 to 6 share one pattern: check the value type (genErr otherwise), then write
        // into the existing row in any row status, or into entryToAdd when no row exists. A lone
        // varbind for an absent row gives noSuchInstance, as no RowStatus create can follow in the
        // same request.
        case SNMPTARGETPARAMSMPMODEL:
            if (!(o instanceof SnmpInt))
            {
                AgentUtil.throwGenErr();
            }
            Object value1 = (Object) (Integer) o.getVarObject();
            if (entry == null){
                if(entryToAdd == null){
                    if(e.getVarBindList().size() > 1){
                        snmpLog.debug(
                        "SnmpTargetParamsTableRequestHandler : processSetRequest : Creating New entry -> MultiVar request");
                        // Created once per row; later columns of the same row in this request
                        // reuse it because entryToAdd is then no longer null.
                        entryToAdd = new SnmpTargetParamsEntry(index);
                    }
                    else {
                        snmpLog.debug(
                        "SnmpTargetParamsTableRequestHandler : processSetRequest : Throwing NoSuchInstance -> Single varbind request");
                        AgentUtil.throwNoSuchInstance(e.getVersion());
                    }
                }
                entryToAdd.setParamsMPModel((Integer)value1);
                break;
            }
            if (checkForRowStatus(entry))
            {
                entry.setParamsMPModel( (Integer)value1);
                break;
            }
            entry.setParamsMPModel((Integer)value1);
            break;

        case SNMPTARGETPARAMSSECURITYMODEL:
            if (!(o instanceof SnmpInt))
            {
                AgentUtil.throwGenErr();
            }
            value1 = (Object) (Integer) o.getVarObject();
            if (entry == null){
                if(entryToAdd == null){
                    if(e.getVarBindList().size() > 1){
                        snmpLog.debug(
                        "SnmpTargetParamsTableRequestHandler : processSetRequest : Creating New entry -> MultiVar request");
                        entryToAdd = new SnmpTargetParamsEntry(index);
                    }
                    else {
                        snmpLog.debug(
                        "SnmpTargetParamsTableRequestHandler : processSetRequest : Throwing NoSuchInstance -> Single varbind request");
                        AgentUtil.throwNoSuchInstance(e.getVersion());
                    }
                }
                entryToAdd.setParamsSecurityModel((Integer)value1);
                break;
            }
            if (checkForRowStatus(entry))
            {
                entry.setParamsSecurityModel( (Integer)value1);
                break;
            }
            entry.setParamsSecurityModel( (Integer)value1);
            break;

        case SNMPTARGETPARAMSSECURITYNAME:
            if (!(o instanceof SnmpString))
            {
                AgentUtil.throwGenErr();
            }
            String value2 = (String) o.getVarObject();
            if (entry == null){
                if(entryToAdd == null){
                    if(e.getVarBindList().size() > 1){
                        snmpLog.debug(
                        "SnmpTargetParamsTableRequestHandler : processSetRequest : Creating New entry -> MultiVar request");
                        entryToAdd = new SnmpTargetParamsEntry(index);
                    }
                    else {
                        snmpLog.debug(
                        "SnmpTargetParamsTableRequestHandler : processSetRequest : Throwing NoSuchInstance -> Single varbind request");
                        AgentUtil.throwNoSuchInstance(e.getVersion());
                    }
                }
               entryToAdd.setParamsSecurityName(value2.getBytes());                
                break;
            }
            if (checkForRowStatus(entry))
            {
                entry.setParamsSecurityName(value2.getBytes());
                break;
            }
            entry.setParamsSecurityName(value2.getBytes());
            break;

        case SNMPTARGETPARAMSSECURITYLEVEL:
            if (!(o instanceof SnmpInt))
            {
                AgentUtil.throwGenErr();
            }
            value1 = (Object) (Integer) o.getVarObject();
            if (entry == null){
                if(entryToAdd == null){
                    if(e.getVarBindList().size() > 1){
                        snmpLog.debug(
                        "SnmpTargetParamsTableRequestHandler : processSetRequest : Creating New entry -> MultiVar request");
                        entryToAdd = new SnmpTargetParamsEntry(index);
                    }
                    else {
                        snmpLog.debug(
                        "SnmpTargetParamsTableRequestHandler : processSetRequest : Throwing NoSuchInstance -> Single varbind request");
                        AgentUtil.throwNoSuchInstance(e.getVersion());
                    }
                }
                // Narrowed to a byte, so 3 is stored as 3 and 258 as 2.
                entryToAdd.setParamsSecurityLevel( (byte) ( (Integer) value1).intValue());
                break;
            }
            if (checkForRowStatus(entry))
            {
                entry.setParamsSecurityLevel( (byte) ( (Integer) value1).intValue());
                break;
            }
            entry.setParamsSecurityLevel( (byte) ( (Integer) value1).intValue());
            break;

        case SNMPTARGETPARAMSSTORAGETYPE:
            if (!(o instanceof SnmpInt))
            {
                AgentUtil.throwGenErr();
            }
            value1 = (Object) (Integer) o.getVarObject();
            if (entry == null){
                if(entryToAdd == null){
                    if(e.getVarBindList().size() > 1){
                        snmpLog.debug(
                        "SnmpTargetParamsTableRequestHandler : processSetRequest : Creating New entry -> MultiVar request");
                        entryToAdd = new SnmpTargetParamsEntry(index);
                    }
                    else {
                        snmpLog.debug(
                        "SnmpTargetParamsTableRequestHandler : processSetRequest : Throwing NoSuchInstance -> Single varbind request");
                        AgentUtil.throwNoSuchInstance(e.getVersion());
                    }
                }
                entryToAdd.setStorageType((Integer)value1);
                break;
            }
            if (checkForRowStatus(entry))
            {
                entry.setStorageType( (Integer) value1);
                break;
            }
            entry.setStorageType( (Integer) value1);
            break;

        case SNMPTARGETPARAMSROWSTATUS:
           
            // A value that is not an SnmpInt fails this cast and ends as genErr through the catch
            // below.
            int setrow = ( (SnmpInt) o).intValue();
            // Restore: the row stashed by a destroy on this instance is re-added to the table and
            // vector and taken out of virtualEntries; with no stashed row the SET gives
            // noSuchInstance.
            if(setrow == VIRTUAL){
                SnmpTargetParamsEntry virtualEntry = (SnmpTargetParamsEntry)virtualEntries.get(utils.intArrayToString(getOid));
                if(virtualEntry == null)
                    AgentUtil.throwNoSuchInstance(e.getVersion());
                addRow(virtualEntry , getOid);
                virtualEntries.remove(utils.intArrayToString(getOid));
                entry = virtualEntry;
                break;
            }
            // Values outside 1..7 are refused. Value 7 has been handled above.
            if(!(setrow == ACTIVE || setrow == NOT_IN_SERVICE || 
                         setrow == NOT_READY || setrow == CREATE_AND_GO || 
                         setrow == CREATE_AND_WAIT || setrow == DESTROY ))
            {
                snmpLog.debug(
                "SnmpTargetParamsTableRequestHandler : processSetRequest : Throwing NoSuchInstance -> Invalid RowStatus value");
                AgentUtil.throwNoSuchInstance(e.getVersion());
            }
			// Setting notReady is refused with noAccess.
			if(setrow==NOT_READY)
            {
                snmpLog.debug(
                "SnmpTargetParamsTableRequestHandler : processSetRequest : Throwing NoAccess -> RowStatus value is notReady(3)");
                AgentUtil.throwNoAccess(e.getVersion());
            }
            // createAndWait needs a free instance. The pending entryToAdd, with any column values
            // set earlier in the request, is added as it is, or a bare entry when no column came
            // first; its row status is not changed here.
            if (setrow == CREATE_AND_WAIT){   
                if(entry != null){
                    snmpLog.debug(
                    "SnmpTargetParamsTableRequestHandler : processSetRequest : Throwing BadValue -> Entry already exists (5)");
                    AgentUtil.throwBadValue("Rowstatus");
                }    
                if(entryToAdd == null){
                    snmpLog.debug(
                    "SnmpTargetParamsTableRequestHandler : processSetRequest : Creating new entry -> CreateAndWait(5)");
                    entryToAdd = new SnmpTargetParamsEntry(index);
                }
                entry = entryToAdd;
                addRow(entry , getOid);
            }
            // notInService needs an existing row and stores 2 as its status.
            if(setrow == NOT_IN_SERVICE){
                if(entry == null ){
                    snmpLog.debug(
                    "SnmpTargetParamsTableRequestHandler : processSetRequest : Throwing BadValue -> entry is null notInService(2)");
                    AgentUtil.throwBadValue("Rowstatus");
                }
                entry.setRowStatus((Integer)o.getVarObject());
            }
            // createAndGo needs a free instance and adds entryToAdd or a bare entry, as
            // createAndWait does; active needs an existing row. Both end with row status 1,
            // because the unbraced if just below guards only the null check.
            if(setrow == CREATE_AND_GO || setrow == ACTIVE){                
                                
                if (setrow == CREATE_AND_GO){
                    if(entry != null){
                        snmpLog.debug(
                        "SnmpTargetParamsTableRequestHandler : processSetRequest : Throwing BadValue -> createAndGo(4) or active(1)");
                        AgentUtil.throwBadValue("Rowstatus");
                    }
                    if(entry == null){
                        if(entryToAdd != null)
                            entry = entryToAdd;
                        else {
                        snmpLog.debug(
                        "SnmpTargetParamsTableRequestHandler : processSetRequest : Creating new entry -> createAndGo(4) or active(1)");
                        entry = new SnmpTargetParamsEntry(index);
                    }
                        addRow(entry , getOid);
                    }
                    else {
                        snmpLog.debug(
                        "SnmpTargetParamsTableRequestHandler : processSetRequest : Throwing BadValue -> Entry already exists (4) or (1)");
                        AgentUtil.throwBadValue("Rowstatus");
                    }
                }
                if(setrow == ACTIVE)
                    if(entry == null){
                        snmpLog.debug(
                        "SnmpTargetParamsTableRequestHandler : processSetRequest : Throwing BadValue -> Entry is null active(1)");
                        AgentUtil.throwBadValue("Rowstatus");
                    }
                entry.setRowStatus(1);
            }
            // destroy needs an existing row whose storage type is neither 4 nor 5 (permanent,
            // readOnly); the row is stashed in virtualEntries under its instance string so value 7
            // can bring it back, then taken out of the table and vector.
            if(setrow == DESTROY){        
                if(entry == null){
                    snmpLog.debug("SnmpTargetParamsTableRequestHandler : processSetRequest : Throwing NoSuchInstance -> Entry dosen't exist destroy(6)");
                    AgentUtil.throwNoSuchInstance(e.getVersion());
                }
                int storageType = entry.getStorageType();
                if(storageType == 4 || storageType == 5)
                    AgentUtil.throwBadValue();
                virtualEntries.put(utils.intArrayToString(createInstanceOID(entry.getParamsName())) , entry);
                remove(entry , getOid);
            }
            break;

        default:
            snmpLog.debug(
            "SnmpTargetParamsTableRequestHandler : processSetRequest : Throwing NoSuchInstance -> default");
            AgentUtil.throwNoSuchInstance(e.getVersion());
            break;
        }
    }
    catch (Exception ex)
    {
        if(remove)
            remove(entry , getOid);
        // Same error mapping as the get path, except that unexpected exceptions, such as a failed
        // cast, become genErr.
        if (ex instanceof AgentException)
        {
            AgentException e1 = (AgentException) ex;
            agentex = new AgentSnmpException(e1.getMessage(),
                                             e1.getExceptionCode(),
                                             e1.getExceptionCode());
            utils.handleError(agentex);
            throw agentex;
        }

        else if (ex instanceof AgentSnmpException)
        {
            utils.handleError( (AgentSnmpException) ex);
            throw (AgentSnmpException) ex;

        }
        else
        {
            utils.handleError(ex);
            AgentUtil.throwGenErr();
        }
    }
    
    // A RowStatus SET of 6 reports a deletion, 4 or 5 an addition, and any other value, including
    // 1, 2 and 7, a modification; SETs of other columns report a modification. File saving is done
    // only when no remote v3 client is present.
    if (agentName.getRemoteV3Client() != null)
    {
        if(node.getSubId() == VIRTUAL){
            SnmpInt rowstatus = (SnmpInt) vb.getVariable();
            if (rowstatus.intValue() == 6)
            {
            	agentName.getRemoteV3Client().snmpTargetParamsEntryDeleted(
            			targetParamsTable, entry);
            }
            else if (rowstatus.intValue() == 4 || rowstatus.intValue() == 5)
            {
            	agentName.getRemoteV3Client().snmpTargetParamsEntryAdded(
            			targetParamsTable, entry);
            }
            else
            {
            	agentName.getRemoteV3Client().snmpTargetParamsEntryModified(
            			targetParamsTable, entry);
            }
        }
        else{
   	  		agentName.getRemoteV3Client().snmpTargetParamsEntryModified(
			         	targetParamsTable, entry);
        }
    }
    else if(format != null){
        // Write failures are logged and not raised, so the SET itself still succeeds.
        if(format.equals("xml")){
            try{
                xmlToVector.writeIntoFile(); 
            }
            catch(Exception ex){
                snmpLog.error(
                "Exception: The Entry is not proper to be written");
            }
        }
        else if(format.equals("ser")){
            // The whole table is re-serialized to the file given at construction after each SET
            // varbind.
            try{
                FileOutputStream output = new FileOutputStream(
		                  fileDir );
                ObjectOutputStream out = new ObjectOutputStream(output);
                serialize(out);
                out.close();
            }
            catch(Exception ex){
                snmpLog.error("Exception while serializing the file " + fileDir);
            }
        }
    }
 }
    
    /**
     * Removes the entry from the table and the first vector element equal to oid by
     * AgentUtil.compareTo; if none matches, only the table changes.
     */
    private void remove(SnmpTargetParamsEntry entry , int[] oid) 
    throws AgentSnmpException
    {
        targetParamsTable.removeEntry(entry);
        int size = snmpTargetParamsEntryVector.size();
        for(int i =0; i < size ; i++ ){
            int[] oids = (int[])snmpTargetParamsEntryVector.elementAt(i);
            int compare = AgentUtil.compareTo(oids , oid);
            if(compare == 0){
                snmpTargetParamsEntryVector.removeElement(oids);
                break;
            }
        }
        utils.sort(snmpTargetParamsEntryVector);
    }
    
    /**
     * Writes the table through its own serialize; processSetRequest closes the stream after this
     * call.
     */
    public void serialize(ObjectOutputStream out ){
        targetParamsTable.serialize(out);
    }
    
    /**
     * Adds each entry of the given vector as a row, with its instance OID built from the params
     * name, on top of any rows already present. Elements must be SnmpTargetParamsEntry objects, as
     * the cast sits outside the try; a failure while adding one row is swallowed so the rest still
     * load.
     */
    public void setTableVector(Vector inputVector) {
		int i=0;
		int vectorSize=inputVector.size();
		SnmpTargetParamsEntry entry=null;
		for(i=0;i<vectorSize;i++) {
			entry=(SnmpTargetParamsEntry)inputVector.elementAt(i);
			try {
				addRow(entry,createInstanceOID(entry.getParamsName()));
			}catch(Exception e){ }
		}
	}
    	
}
