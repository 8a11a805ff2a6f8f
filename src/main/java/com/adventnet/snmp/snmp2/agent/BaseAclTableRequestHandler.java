/*
 * Serves SNMP get, get-next and set requests against an access-control table, on top of the
 * AgentTableModel held in tModelComplete. Each row is keyed by a community string and holds an
 * access level, managers and a row status. The constructor and setTableVector load rows from a
 * BaseAclTable. Alongside the model the handler keeps two derived vectors: a full copy, and a
 * read-only view without read-write or write-only rows. Get paths use the read-only view when the
 * caller's own row has read-only access. Sets follow row-status codes: values from several
 * varbinds collect in entryToAdd until a status varbind inserts the row, and destroyed rows are
 * parked in virtualEntries so that status 7 can restore them.
 */
package com.adventnet.snmp.snmp2.agent;

import com.adventnet.snmp.snmp2.SnmpInt;
import com.adventnet.snmp.snmp2.SnmpNull;
import com.adventnet.snmp.snmp2.SnmpString;
import com.adventnet.snmp.snmp2.SnmpVar;
import com.adventnet.snmp.snmp2.SnmpVarBind;
import com.adventnet.utilities.common.AgentException;
import com.adventnet.utilities.logging.Log;
import com.adventnet.utilities.logging.LogFactory;
import com.adventnet.utils.agent.AgentTableModel;
import com.adventnet.utils.agent.utils;

import java.util.Hashtable;
import java.util.Vector;

/**
 * Subclasses may supply their own row object through getAclEntryInstance, but addRow and
 * getReadOnlyVector cast rows to AclEntry, so that object must be an AclEntry.
 */
public abstract class BaseAclTableRequestHandler extends BaseTableRequestHandler {
    /**
     * Column sub-ids of a table entry; processSetRequest switches on the matched node's sub-id
     * against these, and getSubidList reports the same four values.
     */
    static final int ACLCOMMUNITY = 1;
    static final int ACLACCESS = 2;
    static final int ACLMANAGERS = 3;
    static final int ACLSTATUS = 4;
    static final int COLUMNCOUNT = 3;
    /**
     * Stored by the constructor; nothing in this class reads it.
     */
    private BaseSnmpAgent agentName;
    /**
     * Copy of the table elements without READ_WRITE or WRITE_ONLY rows. setTableVector, addRow and
     * every access set rebuild it, remove trims it, and getReadOnlyModel wraps it for read-only
     * callers.
     */
    private Vector readOnlyVector = null ;
    /**
     * Shallow clone of the model's elements, refreshed by setTableVector and addRow and trimmed by
     * remove; it is not read anywhere else here.
     */
    private Vector fullTableVector = null ;
    public BaseAclTable aclTable = null;
    /**
     * Static, so setOidRep and setRegisteredOid change the OID for every instance. Request OIDs
     * carry the column sub-id right after this prefix and the row index one position further.
     */
    private static int[] aclTableOidRep = new int[] { 1, 3, 6, 1, 4, 1, 2162, 10, 3, 1, 2, 1, 1, 1 };
    /**
     * Rows removed by destroy(6), keyed by the string form of their instance OID; a later set of
     * status 7 on the same index re-adds the row.
     */
    private Hashtable virtualEntries = null;
    /**
     * Row being assembled from the varbinds of a multi-varbind set; it stays out of the model
     * until a createAndWait or createAndGo status varbind inserts it.
     */
    private AclEntryInterface entryToAdd = null;
    /**
     * Row-status codes used by the get and set paths; VIRTUAL (7) is reported for an existing row
     * probed with destroy, and setting it restores a destroyed row.
     */
    private static final int ACTIVE = 1;
    private static final int NOT_IN_SERVICE = 2;
    private static final int NOT_READY = 3;
    private static final int CREATE_AND_GO = 4;
    private static final int CREATE_AND_WAIT = 5;
    private static final int DESTROY = 6;
    private static final int VIRTUAL = 7;
    /**
     * Set by createLogger; if LogFactory throws it stays null, yet every request method calls
     * debug on it.
     */
    private Log snmpLog = null;

    /**
     * Sets none of the fields that the two-argument constructor prepares (logger, model, ACL
     * table, virtualEntries, agent).
     */
    public BaseAclTableRequestHandler() {
    }

    public BaseAclTableRequestHandler(BaseSnmpAgent agentName, BaseAclTable aclTable) {
        this.createLogger();
        // The model must exist before setTableVector, which loads rows into it and derives both
        // vectors from it.
        this.tModelComplete = new AgentTableModel();
        this.aclTable = aclTable;
        Vector tableVector = this.aclTable.getTableVector();
        // utils.sort is applied to the vector obtained from the ACL table, and that same vector is
        // then loaded as the table content.
        utils.sort(tableVector);
        this.setTableVector(tableVector);
        this.virtualEntries = new Hashtable();
        this.agentName = agentName;
    }

    /**
     * Inserts the row into both the model and the backing BaseAclTable, then rebuilds
     * fullTableVector and readOnlyVector from the model so the read-only view reflects the new
     * row's access. The AclEntry cast fails for any other row type.
     */
    private void addRow(AclEntryInterface aei) throws AgentSnmpException {
        this.tModelComplete.addRow(aei);
        this.aclTable.addAclEntry((AclEntry)aei);
        this.fullTableVector = (Vector) this.tModelComplete.getTableElements().clone();
        this.readOnlyVector= this.getReadOnlyVector(this.tModelComplete.getTableElements());
    }

    /**
     * Only sets the status to notInService (2); the value argument is ignored.
     */
    private void changeToNotInService(AclEntryInterface aEI, Object value)
            throws AgentException {
        aEI.setAclStatus(new Integer(NOT_IN_SERVICE));
    }

    /**
     * True only for status active (1). For any other status, get returns noAccess or a null value,
     * and column sets demote the row to notInService. A null status throws NullPointerException on
     * unboxing.
     */
    boolean checkForRowStatus(AclEntryInterface remoteEntry) throws AgentException {
        if(remoteEntry.getAclStatus().intValue() == ACTIVE)
            return true;
        else
            return false;
    }
    //Below are the convenience methods for the user to create entries in acl table as
    //per his requirement
    //When user wants to create a simple entry he calls this method to create and return an entry.
    //the second parameter is the access type
    public static AclEntry createAclEntry(String community,int access,String managers){
        // Access must lie in the inclusive range NO_ACCESS..READ_WRITE, otherwise null is
        // returned. The instance OID is the community's int array with its length prepended (a
        // six-element array gives a seven-element index starting with 6), the same form the get
        // paths build to find the caller's own row.
        if(access >= AclEntry.NO_ACCESS && access <= AclEntry.READ_WRITE){

            AclEntry ae=new AclEntry();
            try{
                int[] commArray = utils.stringToIntegerArray(community);
                ae.setInstanceOID(utils.addIntArrays(new int[] {commArray.length},commArray));
                ae.setAclCommunity(community);
                ae.setAclAccess(new Integer(access));
                ae.setAclManagers(managers);
                ae.setAclStatus(new Integer(ACTIVE));
                return ae;
            }
            catch(Exception e){
                // Any failure while converting the community or setting fields returns null
                // instead of throwing.
                return null;
            }
        }
        else {
            return null;
        }
    }

    /**
     * Behaves like the int overload; a null access throws NullPointerException on unboxing, before
     * the try block is reached.
     */
    public static AclEntry createAclEntry(String community,Integer access,String managers){
        if(access.intValue() >= AclEntry.NO_ACCESS && access.intValue() <= AclEntry.READ_WRITE){

            AclEntry ae=new AclEntry();
            try{
                int[] commArray = utils.stringToIntegerArray(community);
                ae.setInstanceOID(utils.addIntArrays(new int[] {commArray.length},commArray));
                ae.setAclCommunity(community);
                ae.setAclAccess(access);
                ae.setAclManagers(managers);
                ae.setAclStatus(new Integer(ACTIVE));
                return ae;
            }
            catch(Exception e){
                return null;
            }

        }
        else{
            return null;
        }
    }

    /**
     * Also takes the status, accepted only in the range 1..5 (active through createAndWait) and
     * stored as given, so a row can be built as notInService or with a create code.
     */
    public static AclEntry createAclEntry(String community,Integer access,String managers, Integer status){
        if(access.intValue() >= AclEntry.NO_ACCESS && access.intValue() <= AclEntry.READ_WRITE){
            // Integer.parseInt(ACTIVE+"") evaluates to ACTIVE itself. The status is unboxed here,
            // so a null status throws NullPointerException.
            if(status < Integer.parseInt(ACTIVE+"") || status > Integer.parseInt(CREATE_AND_WAIT+"")){
                return null;
            }
            AclEntry ae=new AclEntry();
            try{
                int[] commArray = utils.stringToIntegerArray(community);
                ae.setInstanceOID(utils.addIntArrays(new int[] {commArray.length},commArray));
                ae.setAclCommunity(community);
                ae.setAclAccess(access);
                ae.setAclManagers(managers);
                ae.setAclStatus(status);
                return ae;
            }
            catch(Exception e){
                return null;
            }
        }
        else{
            return null;
        }
    }

    /**
     * On failure the stack trace is printed and snmpLog remains null.
     */
    private void createLogger() {
        try {
            this.snmpLog = LogFactory.getInstance(
                    "SNMP");
        }
        catch(Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Factory for rows created by set requests; processSetRequest uses it whenever no pending row
     * exists.
     */
    public AclEntryInterface getAclEntryInstance(){
        return new AclEntry();
    }
    /**
     * Returns the shared static array itself, so a caller that changes its elements changes the
     * OID for every handler.
     */
    public static int[] getAclTableOidRep() {
        return aclTableOidRep;
    }

    public int[] getOidRep() {
        return BaseAclTableRequestHandler.aclTableOidRep;
    }

    /**
     * A new model is built on each read-only request, over whatever readOnlyVector held after its
     * last rebuild.
     */
    private AgentTableModel getReadOnlyModel() {
        AgentTableModel model = new AgentTableModel();
        model.setTableElements(this.readOnlyVector);
        return model;
    }

    /**
     * Works on a clone, so the caller's vector is not changed, and drops every row whose access is
     * READ_WRITE or WRITE_ONLY.
     */
    private Vector getReadOnlyVector(Vector tableElements) {
        Vector result = (Vector) tableElements.clone();
        try{
            for(int i=0; i<result.size(); i++){
                AclEntry tempEntry = (AclEntry) result.elementAt(i);
                if(tempEntry.getAclAccess().intValue() == AclEntry.READ_WRITE ||
                   tempEntry.getAclAccess().intValue() == AclEntry.WRITE_ONLY){
                    result.removeElement(tempEntry);
                    // Steps back so the element shifted into slot i is checked. For [read-write,
                    // read-only, write-only], index 0 is removed, read-only is re-checked at 0 and
                    // kept, then write-only is removed at 1.
                    i--;
                }
            }
        }catch(Exception exc){}
        return result;
    }

    public String getRegisteredOid() {
        return utils.intArrayToString(aclTableOidRep);
    }

    /**
     * The four column sub-ids this handler answers: community, access, managers and status.
     */
    protected int[] getSubidList() {
        return new int[] { 1, 2, 3, 4 };
    }

    /**
     * Walks rows in the chosen view from the requested index until one column value can be
     * returned, then rewrites the varbind OID to that row.
     */
    protected void processGetNextRequest(SnmpVarBind snmp, AgentNode nodeInfo,
            VarBindRequestEvent event) throws AgentSnmpException {

        this.snmpLog.debug(
                "AclTableRequestHandler : processGetNextRequest ");
        //Use the read-only view of the table for read-only communities
        String community = event.getCommunity();
        boolean isReadOnly = false;
        // With no community the full view is used.
        if(community != null){
            int[] commArray = utils.stringToIntegerArray(community);
            int[] remoteAuthName = utils.addIntArrays(new int[] {commArray.length}, commArray);
            // The caller's own row is looked up in the full model by its length-prefixed
            // community. If there is no such row, the NullPointerException from entry being null
            // is caught and the full view stays selected.
            AclEntryInterface entry = (AclEntryInterface)this.tModelComplete.get(remoteAuthName);
            try{
                if(entry.getAclAccess().intValue() == AclEntry.READ_ONLY)
                    isReadOnly = true;
            }catch(Exception exc){}
        }
        // Read-only callers walk a view without read-write or write-only rows, so those rows are
        // never returned to them.
        AgentTableModel model = isReadOnly ? this.getReadOnlyModel() : this.tModelComplete;
        Object entry = null;
        int[] oid = (int[])snmp.getObjectID().toValue();
        this.snmpLog.debug(
                "AclTableRequestHandler : processGetNextRequest : oid = "
                + utils.intArrayToString(oid));
        entry = null;
        // An OID too short to hold both a column and an index sub-id (fewer than 16 sub-ids with
        // the 14-sub-id prefix) starts at the first row. Otherwise getNext returns the row after
        // the index that follows the column.
        if (oid.length < this.aclTableOidRep.length + 2) {
            entry = model.getFirstEntry();
        }
        else {
            int[] index = AgentUtil.getInstance(oid,
                    this.aclTableOidRep.length + 1);
            entry = model.getNext(index);
        }
        while (entry != null) {
            this.snmpLog.debug(
                    "AclTableRequestHandler : processGetNextRequest : entry is not null");
            try {
                // The column comes from the matched node, not from the OID; processGetRequest
                // fills the value and moves the OID to this row.
                this.processGetRequest(snmp,
                        nodeInfo.getSubId(), event, (AclEntryInterface)
                        entry);
                return;
            }
            catch (AgentSnmpException e) {
                // In a multi-varbind request the failure is rethrown; with a single varbind the
                // loop moves on to the next row.
                if (event.getVarBindList().size() > 1) {
                    utils.handleWarning(e);
                    this.snmpLog.debug(
                            "AclTableRequestHandler : processGetNextRequest : Throwing Exception -> MultiVar");
                    throw e;
                }
            }
            // getNextEntry follows the same view, so filtered rows are skipped here as well.
            entry = model.getNextEntry((com.adventnet.utils.agent.TableEntry) entry);
        }
        // Only reached once the rows are exhausted, since a success returns; it reports that no
        // next object exists.
        if(entry == null) {
            this.snmpLog.debug(
                    "AclTableRequestHandler : processGetNextRequest : Throwing NoNextObject -> Entry is null");
            AgentUtil.throwNoNextObject();
        }
    }

    /**
     * Fills the varbind value for column req of a known row, then sets the varbind OID to table
     * prefix, column and the row's instance OID.
     */
    protected void processGetRequest(SnmpVarBind snmp, int req,
            VarBindRequestEvent event, AclEntryInterface entry)
    throws AgentSnmpException {
        try {
            // A missing row yields noSuchInstance for the request's SNMP version.
            if (entry == null) {
                this.snmpLog.debug(
                        "AclTableRequestHandler : processGetRequest : Throwing NoSuchInstance -> entry is null");
                AgentUtil.throwNoSuchInstance(event.getVersion());
            }
            // Without braces, the following if/else is the body of this if. For a non-active row,
            // any column other than status gives a SnmpNull value at its proper OID in a
            // multi-varbind request, or noAccess on its own. Column 4 is always readable.
            if (!this.checkForRowStatus(entry) && req != 4) //4 - rowstatus
            //row status shld always be accessible
            if (event.getVarBindList().size() > 1) {
                snmp.setVariable( new SnmpNull());
                snmp.setObjectID(
                        AgentUtil.getColumnarOid(
                        this.aclTableOidRep, req,
                        entry.getInstanceOID()));
                return;
            }
            else
                AgentUtil.throwNoAccess(event.getVersion());

            this.snmpLog.debug(
                    "AclTableRequestHandler : processGetRequest : req = "
                    +req);
            // Columns 1 and 3 are returned as strings and 2 and 4 as integers; any other column
            // gives noSuchInstance.
            switch (req) {
                case 1: {
                    String com = entry.getAclCommunity();
                    snmp.setVariable(new SnmpString(com));
                }
                break;
                case 2: {
                    int acccess = entry.getAclAccess().intValue();
                    snmp.setVariable(new SnmpInt(acccess));
                }
                break;
                case 3: {
                    String managers = entry.getAclManagers();
                    snmp.setVariable(new
                            SnmpString(managers));
                }
                break;
                case 4: {
                    int rowStatus = entry.getAclStatus().intValue();
                    snmp.setVariable(new SnmpInt(rowStatus));
                }
                break;
                default:
                    this.snmpLog.debug(
                            "AclTableRequestHandler : processGetRequest : Throwing NoSuchInstance -> default ");
                    AgentUtil.throwNoSuchInstance(event.getVersion());
            }
        }
        catch(Exception e) {
            // An AgentException is rewrapped as an AgentSnmpException, with its code passed as
            // both code arguments. An AgentSnmpException is rethrown. Any other exception is only
            // passed to handleError, and execution continues to set the OID.
            if (e instanceof AgentException) {
                AgentException myExc = (AgentException) e;
                AgentSnmpException myExc1 =
                        new AgentSnmpException(myExc.getMessage(),
                        myExc.getExceptionCode(),
                        myExc.getExceptionCode());
                utils.handleError(myExc1);
                throw myExc1;
            }
            else {
                if(e instanceof AgentSnmpException){
                    utils.handleError((AgentSnmpException)e);
                    throw (AgentSnmpException)e;
                }
                utils.handleError(e);
            }
        }
        // For get-next this moves the varbind from the requested OID to the row that actually
        // supplied the value.
        snmp.setObjectID(
                AgentUtil.getColumnarOid(
                this.aclTableOidRep, req,
                entry.getInstanceOID()));
    }
    /**
     * Parses column and index from the OID, finds the row in the view that fits the caller, and
     * handles the status-column probes before delegating.
     */
    protected void processGetRequest(SnmpVarBind snmp, AgentNode nodeInfo,
            VarBindRequestEvent event) throws AgentSnmpException {
        String community = event.getCommunity();
        boolean isReadOnly = false;
        if(community != null){
            int[] commArray = utils.stringToIntegerArray(community);
            int[] remoteAuthName = utils.addIntArrays(new int[] {commArray.length}, commArray);
            AclEntryInterface entry = (AclEntryInterface)this.tModelComplete.get(remoteAuthName);
            try{
                if(entry.getAclAccess().intValue() == AclEntry.READ_ONLY)
                    isReadOnly = true;
            }catch(Exception exc){}
        }
        int[] index = null;
        int col = 0;
        int[] oid = (int[])snmp.getObjectID().toValue();
        this.snmpLog.debug(
                "AclTableRequestHandler : processGetRequest ");
        this.snmpLog.debug(
                "AclTableRequestHandler : processGetRequest : oid = "
                + utils.intArrayToString(oid));
        // Without at least one index sub-id after the column there is no instance to read.
        if (oid.length < this.aclTableOidRep.length + 2) {
            AgentUtil.throwNoSuchInstance(event.getVersion());
        }
        index = AgentUtil.getInstance(oid,
                this.aclTableOidRep.length + 1);
        //Use the read-only view of the table for read-only communities
        AgentTableModel model = isReadOnly ? this.getReadOnlyModel() : this.tModelComplete;
        // The lookup uses the chosen view, so read-only callers get noSuchInstance for read-write
        // and write-only rows.
        AclEntryInterface entry = (AclEntryInterface)model.get(index);
        // The column is the sub-id right after the table prefix.
        col = oid[this.aclTableOidRep.length];
        if (entry == null) {
            // For a missing row probed on the status column with a value of type 2, the reply
            // value becomes destroy (6) before noSuchInstance is thrown.
            if(col==4 && snmp.getVariable().getType() == 2) {
                snmp.setVariable(new
                        SnmpInt(DESTROY));
            }
            this.snmpLog.debug(
                    "AclTableRequestHandler : processGetRequest : Throwing NoSuchInstance -> entry is null");
            AgentUtil.throwNoSuchInstance(event.getVersion());
        }else if(col==4) {
            SnmpVar retVar=(snmp.getVariable());
            //an existing row queried with destroy(6) is reported as virtual(7)
            if((retVar.getType()==2) &&
                    ((Integer) retVar.getVarObject()).intValue() ==
                    DESTROY) {
                // Returns before processGetRequest, so the row is not read and the OID is left as
                // requested.
                snmp.setVariable(new SnmpInt(VIRTUAL));
                return;
            }
        }
        // Column validity and the row-status check happen inside this call.
        this.processGetRequest(snmp, col,
                event, entry);
        // Sets the OID from the parsed index; processGetRequest has already set it from the row's
        // instance OID.
        snmp.setObjectID(
                AgentUtil.getColumnarOid(
                this.aclTableOidRep, col, index));
    }
    /**
     * Applies one varbind of a set to the full model. Column sets update an existing row or build
     * a pending one, and status sets create, activate, suspend, destroy or restore rows. The
     * backing table is marked modified only if no exception occurs.
     */
    protected void processSetRequest(SnmpVarBind snmp, AgentNode nodeInfo,
            VarBindRequestEvent event) throws AgentSnmpException {
        // entryToAdd is cleared at the first varbind of a request or of another row, so values set
        // by earlier varbinds of the same row survive until a later row-status varbind adds it.
        if(AgentUtil.startsRow(snmp, event, aclTableOidRep.length))
            entryToAdd = null;
        Object entry = null;
        int[] oid = (int[])snmp.getObjectID().toValue();
        Vector retVector = new Vector();
        this.snmpLog.debug(
                "AclTableRequestHandler : processSetRequest ");
        this.snmpLog.debug(
                "AclTableRequestHandler : processSetRequest : oid = "
                + utils.intArrayToString(oid));
        // An OID without both a column and an index cannot name a row, so creation is refused.
        if (oid.length < this.aclTableOidRep.length + 2) {
            AgentUtil.throwNoCreation(event.getVersion());
        }
        int[] index = AgentUtil.getInstance(oid,
                this.aclTableOidRep.length + 1);
        // Sets always use the full model, whatever the caller's access level.
        entry = this.tModelComplete.get(index);
        try{
            SnmpVar value=null;
            value = snmp.getVariable();
            SnmpVar[] indexVar =
                    new SnmpVar[1];
            // resolveIndex decodes the index using the type list {4}; a null result is reported as
            // a bad value. indexVar[0] later supplies the community for newly inserted rows.
            indexVar = AgentUtil.resolveIndex(index,
                    new byte[] {4});
            if (indexVar == null) {
                this.snmpLog.debug(
                        "AclTableRequestHandler : processSetRequest : Throwing BadValue -> indexVar is null" );
                AgentUtil.throwBadValue("Rowstatus");
            }
            // The column comes from the matched node's sub-id.
            int req = nodeInfo.getSubId();
            this.snmpLog.debug(
                    "AclTableRequestHandler : processSetRequest : req = "
                    + req);
            switch (req) {
                case ACLACCESS: {
                    if (!(value instanceof
                            SnmpInt)) {
                        AgentUtil.throwGenErr();
                    }
                    int acclevel = ((Integer) value.getVarObject()).intValue();
                    // A missing row can only be started as a pending row in a multi-varbind
                    // request; a single varbind cannot create one. The pending row receives the
                    // index and the value but is not in the table yet.
                    if (entry == null) {
                        if(entryToAdd == null){
                            if(event.getVarBindList().size() > 1){
                                this.snmpLog.debug(
                                        "AclTableRequestHandler : processSetRequest : Creating New entry -> MultiVar request");
                                entryToAdd = getAclEntryInstance();
                            } else {
                                this.snmpLog.debug(
                                        "AclTableRequestHandler : processSetRequest : Throwing NoSuchInstance -> Single varbind request");
                                AgentUtil.throwNoCreation(event.getVersion());
                            }
                        }
                        entryToAdd.setInstanceOID(index);
                        entryToAdd.setAclAccess(new Integer(acclevel));
                    }
                    else if (this.checkForRowStatus( (AclEntryInterface)
                    entry)) {
                        ((AclEntryInterface) entry).setAclAccess
                                (new Integer(acclevel));
                    }
                    else {
                        // An existing row that is not active is set to notInService before the
                        // change, while an active row is updated in place and keeps its status.
                        this.changeToNotInService( (AclEntryInterface)
                                entry, null);
                        (
                                (AclEntryInterface) entry).setAclAccess(new
                                Integer(acclevel));
                    }
                    // Access decides membership in the read-only view, so the view is rebuilt
                    // after every access set.
                    this.readOnlyVector= this.getReadOnlyVector(this.tModelComplete.getTableElements());
                }
                break;
                // The community forms the row index, so it is never writable.
                case ACLCOMMUNITY: {
                    this.snmpLog.debug(
                            "AclTableRequestHandler : processSetRequest : Throwing NoAccess -> No Access for variable");
                    AgentUtil.throwNoAccess(event.getVersion());
                }
                break;
                // Follows the same flow as the access column; the view is not rebuilt because
                // managers do not affect it.
                case ACLMANAGERS: {
                    if (!(value instanceof
                            SnmpString)) {
                        AgentUtil.throwGenErr();
                    }
                    String accMgrIP = (String) value.getVarObject();
                    if (entry == null) {
                        if(entryToAdd == null){
                            if(event.getVarBindList().size() > 1){
                                this.snmpLog.debug(
                                        "AclTableRequestHandler : processSetRequest : Creating New entry -> MultiVar request");
                                entryToAdd = getAclEntryInstance();
                            } else {
                                this.snmpLog.debug(
                                        "AclTableRequestHandler : processSetRequest : Throwing NoSuchInstance -> Single varbind request");
                                AgentUtil.throwNoCreation(event.getVersion());
                            }
                        }
                        entryToAdd.setInstanceOID(index);
                        entryToAdd.setAclManagers(accMgrIP);
                    }
                    else if (this.checkForRowStatus( (AclEntryInterface)
                    entry)) {
                        ((AclEntryInterface) entry).setAclManagers
                                (accMgrIP);
                    }
                    else {
                        this.changeToNotInService( (AclEntryInterface)
                                entry, null);
                        (
                                (AclEntryInterface) entry).setAclManagers(
                                accMgrIP);
                    }
                }
                break;
                case ACLSTATUS: {
                    // The value is cast to SnmpInt without a type check.
                    int rowStatus = ((SnmpInt) value).intValue();
                    if(rowStatus == VIRTUAL) {
                        // Restores the row parked by a destroy on this index; without one,
                        // creation is refused. The break skips the checks below, and setModified
                        // still runs after the switch.
                        AclEntryInterface virtualEntry = (AclEntryInterface) virtualEntries.get(utils.intArrayToString((int[])index));
                        if(virtualEntry == null){
                            AgentUtil.throwNoCreation(event.getVersion());
                        }
                        this.addRow(virtualEntry);
                        this.virtualEntries.remove(utils.intArrayToString(index));
                        break;
                    }
                    // Only codes 1..6 are accepted, and notReady (3) is refused as well.
                    if(rowStatus<ACTIVE || rowStatus>DESTROY) {
                        this.snmpLog.debug(
                                "AclTableRequestHandler : processSetRequest : Throwing NoSuchInstance -> Invalid RowStatus value");
                        AgentUtil.throwNoCreation(event.getVersion());
                    }
                    if(rowStatus ==NOT_READY) {
                        this.snmpLog.debug(
                                "AclTableRequestHandler : processSetRequest : Throwing NoAccess -> RowStatus value is notReady(3)");
                        AgentUtil.throwNoCreation(event.getVersion());
                    }
                    // createAndWait requires that no row exists at this index.
                    if(rowStatus==CREATE_AND_WAIT) {
                        if(entry!=null) {
                            this.snmpLog.debug(
                                    "AclTableRequestHandler : processSetRequest : Throwing BadValue -> Entry already exists (5)");
                            AgentUtil.throwBadValue("Rowstatus");
                        }
                        if(entryToAdd == null){
                            this.snmpLog.debug(
                                    "AclTableRequestHandler : processSetRequest : Creating new entry -> CreateAndWait(5)");
                            entryToAdd = getAclEntryInstance();
                        }
                        // Values set by earlier varbinds for this row are kept. The row enters the
                        // model and the ACL table, takes its community from the decoded index, and
                        // is left notInService.
                        entry = entryToAdd;
                        ((AclEntryInterface) entry).setInstanceOID(index);
                        this.addRow((AclEntryInterface) entry);
                        ((AclEntryInterface) entry).setAclCommunity
                                ((String) indexVar[0].getVarObject());
                        this.changeToNotInService( (AclEntryInterface)
                                entry, null);
                    }
                    // Requires an existing row; its status is copied from the request value, which
                    // is 2 here.
                    if(rowStatus==NOT_IN_SERVICE) {
                        if(entry==null) {
                            this.snmpLog.debug(
                                    "AclTableRequestHandler : processSetRequest : Throwing BadValue -> entry is null notInService(2)");
                            AgentUtil.throwBadValue("Rowstatus");
                        }
                        ((AclEntryInterface) entry).setAclStatus
                                ((Integer) value.getVarObject());
                    }
                    // createAndGo requires a missing row and inserts the pending row or a fresh
                    // one, using the index as its OID and the decoded index as its community.
                    // active requires an existing row. Both set the status to active (1).
                    if(rowStatus==CREATE_AND_GO || rowStatus==ACTIVE) {
                        if(rowStatus==CREATE_AND_GO) {
                            if(entry!=null) {
                                this.snmpLog.debug(
                                        "AclTableRequestHandler : processSetRequest : Throwing BadValue -> createAndGo(4) or active(1)");
                                AgentUtil.throwBadValue(
                                        "Rowstatus");
                            }
                            if(entry == null){
                                if(entryToAdd != null)
                                    entry = entryToAdd;
                                else{
                                    this.snmpLog.debug(
                                            "AclTableRequestHandler : processSetRequest : Creating new entry -> createAndGo(4) or active(1)");
                                    entry = getAclEntryInstance();
                                }
                                ((AclEntryInterface) entry).setInstanceOID(index);
                                this.addRow((AclEntryInterface) entry);
                            }else{
                                this.snmpLog.debug(
                                        "AclTableRequestHandler : processSetRequest : Throwing BadValue -> Entry already exists (4) or (1)");
                                AgentUtil.throwBadValue(
                                        "Rowstatus");
                            }
                            ((AclEntryInterface) entry).setAclCommunity
                                    ((String) indexVar[0].getVarObject());
                        }
                        if(rowStatus==ACTIVE) {
                            if(entry==null) {
                                this.snmpLog.debug(
                                        "AclTableRequestHandler : processSetRequest : Throwing BadValue -> Entry is null active(1)");
                                AgentUtil.throwBadValue("Rowstatus");
                            }
                        }
                        ((AclEntryInterface) entry).setAclStatus(new
                                Integer(1));
                    }
                    // A missing row is refused. An existing row is parked in virtualEntries under
                    // its instance OID string, then removed from the model and both vectors.
                    if(rowStatus==DESTROY) {
                        if(entry==null) {
                            this.snmpLog.debug(
                                    "AclTableRequestHandler : processSetRequest : Throwing NoSuchInstance -> Entry dosen't exist destroy(6)");
                            AgentUtil.throwNoCreation(event.getVersion());
                        }
                        else {
                            this.virtualEntries.put(utils.intArrayToString(((AclEntryInterface) entry).getInstanceOID()), (AclEntryInterface) entry);
                            this.remove((AclEntryInterface) entry);
                            break;
                        }
                    }
                }
                break;
                default:
                    this.snmpLog.debug(
                            "AclTableRequestHandler : processSetRequest : Throwing NoSuchInstance -> default");
                    AgentUtil.throwNoCreation(event.getVersion());
            }
            // Only reached if the switch completes without an exception.
            this.aclTable.setModified(true);
        }
        catch(Exception e) {
            // Handled the same way as in processGetRequest; any exception means setModified is not
            // called.
            if (e instanceof AgentException) {
                AgentException myExc = (AgentException) e;
                AgentSnmpException myExc1 =
                        new AgentSnmpException(myExc.getMessage(),
                        myExc.getExceptionCode(),
                        myExc.getExceptionCode());
                utils.handleError(myExc1);
                throw myExc1;
            }
            else {
                if(e instanceof AgentSnmpException){
                    utils.handleError((AgentSnmpException)e);
                    throw (AgentSnmpException)e;
                }
                utils.handleError(e);
            }
        }
    }
    /**
     * Deletes the row from the model and from both derived vectors; readOnlyVector holds it only
     * if its access kept it in the view.
     */
    private void remove(AclEntryInterface entry) throws AgentSnmpException{
        this.tModelComplete.deleteRow(entry);
        if(this.readOnlyVector.contains(entry))
            this.readOnlyVector.removeElement(entry);
        this.fullTableVector.removeElement(entry);
    }
    /**
     * Replaces the static OID shared by all instances; the array is stored as passed, not copied.
     */
    public void setOidRep(int[] oidRep) {
        BaseAclTableRequestHandler.aclTableOidRep = oidRep;
    }

    /**
     * Parses the dotted string form into the shared static OID, which affects every handler.
     */
    public void setRegisteredOid(String registeredOid) {
        BaseAclTableRequestHandler.aclTableOidRep = utils.stringToIntArray(registeredOid);
    }
    /**
     * Loads the model with the given vector and rebuilds both derived vectors: fullTableVector as
     * a shallow clone and readOnlyVector as a filtered copy. tModelComplete must already be set.
     */
    public void setTableVector(Vector tableVector) {
        this.tModelComplete.setTableElements(tableVector);
        this.fullTableVector = (Vector) tableVector.clone();
        this.readOnlyVector= this.getReadOnlyVector(tableVector);
    }
}
