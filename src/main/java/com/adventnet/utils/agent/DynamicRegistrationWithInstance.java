/*
 * Serves an SNMP table of proxy registrations, one row per sub-agent, indexed by an OID and an
 * instance OID, with columns for host, port, version, community, timeout, retries and row status.
 * Rows live in tModelComplete, and proxyTable groups them by OID string into DynamicSnmpProxy
 * objects that are announced to the RegistrationListener as "modify" and "remove" events. GET and
 * GETNEXT read columns, and SET builds, changes, activates or destroys rows following the
 * RowStatus values. After each SET the update listener writes the table to file. No registration
 * event is sent until addRegistrationListener supplies a listener; setTableVector and setFileName
 * repeat the registration for rows already loaded.
 */
package com.adventnet.utils.agent;

import com.adventnet.snmp.snmp2.SnmpInt;
import com.adventnet.snmp.snmp2.SnmpNull;
import com.adventnet.snmp.snmp2.SnmpOID;
import com.adventnet.snmp.snmp2.SnmpString;
import com.adventnet.snmp.snmp2.SnmpVar;
import com.adventnet.snmp.snmp2.SnmpVarBind;
import com.adventnet.snmp.snmp2.agent.AgentNode;
import com.adventnet.snmp.snmp2.agent.AgentSnmpException;
import com.adventnet.snmp.snmp2.agent.AgentUtil;
import com.adventnet.snmp.snmp2.agent.RegistrationEvent;
import com.adventnet.snmp.snmp2.agent.RegistrationListener;
import com.adventnet.snmp.snmp2.agent.SimpleRequestHandler;
import com.adventnet.snmp.snmp2.agent.SnmpAgent;
import com.adventnet.snmp.snmp2.agent.SnmpProxy;
import com.adventnet.snmp.snmp2.agent.VarBindAndFailure;
import com.adventnet.snmp.snmp2.agent.VarBindRequestEvent;
import com.adventnet.utilities.common.UpdateListener;
import com.adventnet.utilities.logging.Log;
import com.adventnet.utilities.logging.LogFactory;

import java.io.File;
import java.util.Hashtable;
import java.util.Vector;

public class DynamicRegistrationWithInstance extends SimpleRequestHandler 
{
    /**
     * Base OID of the table entry. In a request OID the column subid sits at position
     * registeredOid.length, and the row index is the part from the next position on, so a request
     * needs at least registeredOid.length + 2 subids to name a row.
     */
    private  int[] registeredOid={1,3,6,1,4,1,2162,10,3,1,2,3,4,1};

    /**
     * Keeps the table on disk. It is set as the update listener and is given this handler; it
     * stays null when the boolean constructor is called with false.
     */
    DynamicWithInstanceXMLToVector fileToVector = null;

    /**
     * Static, so every instance shares one separator; the constructors also copy it into the
     * helper class's static field before building the helper.
     */
    public static String fieldSeparator = "|";
    
    
    // column subids
    static final int PROXYENTRYOID=1;
    static final int PROXYENTRYINSTANCE=2;
    static final int PROXYINSHOST=3;
    static final int PROXYINSPORTNUMBER=4;
    static final int PROXYINSVERSION=5;
    static final int PROXYINSCOMMUNITY=6;
    static final int PROXYINSTIMEOUT=7;
    static final int PROXYINSRETRIES=8;
    /**
     * Row status is the only column a GET can read while a row is not ACTIVE; the other columns
     * then give SnmpNull or noAccess.
     */
    static final int PROXYINSROWSTATUS=9;

    /**
     * Hashtable of registered oids.
     * Contains the oid as the key, and the DynamicSnmpProxy handling it as value.
     */
    Hashtable proxyTable=new Hashtable();

    static String DEFAULTINSTANCE = ".0.0";

    /**
     * Holds every row, looked up by the index array; getTableVector hands out its element vector
     * directly.
     */
    AgentTableModel tModelComplete = null;

    /**
     * Reaches the file helper only through the three-argument constructor and setFToVPersistence.
     */
    private boolean fToVPersistence=true;

    /**
     * When false, the boolean constructor creates no file helper, and getFieldSeparator returns
     * null while setFieldSeparator and setFileName do nothing.
     */
    private boolean persistence = true;

    /**
     * Trap settings are handed to a SubAgentPoller only when checkSubAgentHeartBeat builds one, so
     * later setter calls affect only pollers started afterwards.
     */
    int trapPort = 8002;
    String managerHost = "localhost";
    int trapVersion = 1;

    Vector addVector = null ;// contains a vector of <String> objects.

    /**
     * The link-up and link-down OIDs are given to the heartbeat poller and are not used anywhere
     * else in this class.
     */
    private String linkUpOid = new String(".1.3.6.1.4.1.2162.10.3.1.6.1");

    private String linkDownOid = new String(".1.3.6.1.4.1.2162.10.3.1.6.2");

    /**
     * Only setFileName writes this field; getFileName rebuilds the path from dirStr and fileStr
     * instead.
     */
    private String fileName = new StringBuffer("conf").append(File.separator).append("ProxyTable.xml").toString();

    private String dirStr = "conf";

    private String fileStr = "ProxyTable.xml";

    /**
     * Pending row for an index not yet in the table. Column SETs for that index collect here, and
     * a later CREATE_AND_WAIT or CREATE_AND_GO in the same request turns it into the real row.
     * processSetRequest clears it at the start of each new row.
     */
    private DynamicRegistrationEntry entryToAdd = null;

    // row status values
    private static final int ACTIVE = 1;
    private static final int NOT_IN_SERVICE = 2;
    private static final int NOT_READY = 3;
    private static final int CREATE_AND_GO = 4;
    private static final int CREATE_AND_WAIT = 5;
    /**
     * Values outside ACTIVE..DESTROY are refused by processSetRequest, and NOT_READY can never be
     * set by a manager.
     */
    private static final int DESTROY = 6;



    /**
     * Its writeIntoFile runs after each handled SET and after setTableVector; while it is null
     * nothing is written.
     */
    UpdateListener listener = null;
    /**
     * Only one registration listener is held at a time; a second addRegistrationListener call is
     * ignored until removeRegistrationListener clears this one.
     */
    RegistrationListener agent = null;

    /**
     * Filled by createLogger; if LogFactory throws, it stays null.
     */
    private Log snmpLog = null;

    public DynamicRegistrationWithInstance()
    {
        createLogger();
        tModelComplete = new AgentTableModel();
        // The helper's static separator is set before the helper is built and again on the
        // instance, so both carry the same value.
        DynamicWithInstanceXMLToVector.fieldSeparator = fieldSeparator;
        fileToVector = new DynamicWithInstanceXMLToVector(dirStr, fileStr);
        fileToVector.setFieldSeparator(fieldSeparator);
        addUpdateListener(fileToVector);
        fileToVector.setTableRequestHandler( this );
    }

    /**
     * With persistence false no file helper is created and listener stays null, so SETs are kept
     * only in memory.
     */
    public DynamicRegistrationWithInstance(boolean persistence)
    {
        createLogger();
        this.persistence = persistence;
        tModelComplete = new AgentTableModel();
        DynamicWithInstanceXMLToVector.fieldSeparator = fieldSeparator;
        if(persistence) {
            fileToVector = new DynamicWithInstanceXMLToVector(dirStr, fileStr);
            fileToVector.setFieldSeparator(fieldSeparator);
            addUpdateListener(fileToVector);
            fileToVector.setTableRequestHandler(this);
        }
    }

    /**
     * A null dirStr or fileStr keeps the default "conf" or "ProxyTable.xml"; the fileName field is
     * not updated here.
     */
    public DynamicRegistrationWithInstance(boolean fToVPersistence, String dirStr, String fileStr) {
        createLogger();
        this.fToVPersistence=fToVPersistence;
        if(dirStr!=null) {
            this.dirStr = dirStr;
        }
        if(fileStr!=null) {
            this.fileStr = fileStr;
        }
        tModelComplete = new AgentTableModel();
        DynamicWithInstanceXMLToVector.fieldSeparator = fieldSeparator;
        // persistence is still at its default of true here, so this constructor always builds the
        // helper and hands it the fToVPersistence flag.
        if(persistence) {
            fileToVector = new DynamicWithInstanceXMLToVector(this.dirStr,this.fileStr);
            fileToVector.setFToVPersistence(fToVPersistence);
            fileToVector.setFieldSeparator(fieldSeparator);
            addUpdateListener(fileToVector);
            fileToVector.setTableRequestHandler(this);
        }
    }

    /**
     * The first listener wins. It receives a "modify" event for the table's own base OID with the
     * column subids, so requests under the table reach this handler, and then each existing row is
     * registered.
     */
    public void addRegistrationListener(RegistrationListener agent)
    {
        snmpLog.trace("inside addRegistrationListener");
        if ( this.agent != null )
            return;

        this.agent = agent;
        
        String regoid = utils.intArrayToString(registeredOid);
        RegistrationEvent regevent = new RegistrationEvent(this,regoid,getSubidList(),"modify");
        this.agent.registrationPerformed(regevent);
        // Rows that were loaded before any listener existed, for example from the file, are
        // registered only at this point.
        if(getTableVector().size() > 0)
            doInitialRegistration();
    }

    /**
     * Same as the other overload, except that the table's own registration event is sent only when
     * sendRegEvent is true; existing rows are registered either way.
     */
    public void addRegistrationListener ( RegistrationListener agent, boolean sendRegEvent  ) {
        snmpLog.trace("inside addRegistrationListener");
        if ( this.agent != null )
        {
            return;
        }
	this.agent = agent;
	if(sendRegEvent) {
	    String regOid = utils.intArrayToString(registeredOid);
	    RegistrationEvent regEvent = new RegistrationEvent(this, regOid, getSubidList(), "modify" );
	    this.agent.registrationPerformed(regEvent);
	}
        if ( getTableVector().size() > 0 ) {
            doInitialRegistration();
        }
    }

    private void addRow(DynamicRegistrationEntry proxyTableEntry) throws AgentSnmpException
    {
        tModelComplete.addRow(proxyTableEntry);
    }

    public void addUpdateListener(UpdateListener listener)
    {
        this.listener = listener;
    }

    /**
     * val is the column's old value. A null old value means the column is being filled for the
     * first time, so the entry's counter drops by one. The status becomes NOT_IN_SERVICE once the
     * counter is 0 and NOT_READY otherwise: for example, with a counter of 2 the first new column
     * gives NOT_READY and the second gives NOT_IN_SERVICE.
     */
    private void changeToNotInService(DynamicRegistrationEntry proxyentrytorow, Object val) throws AgentSnmpException
    {
        if(val == null)
        {
            proxyentrytorow.decrementCount();
        }
        if(proxyentrytorow.getCount() == 0)
        {
            proxyentrytorow.setRowStatus(new SnmpInt(NOT_IN_SERVICE));
        }
        else
        {
            proxyentrytorow.setRowStatus(new SnmpInt(NOT_READY));
        }
    }
    
    /**
     * True only when the stored status parses to ACTIVE (1). A non-numeric or null status makes
     * parseInt throw NumberFormatException, which is caught and gives false.
     */
    boolean checkForRowStatus(DynamicRegistrationEntry proxyTableEntry) throws AgentSnmpException
    {
        try{
            int val = Integer.parseInt(proxyTableEntry.getRowStatus());

            if( val != ACTIVE ) {
                return false;
            }
        }
        catch(NumberFormatException nfe){
            return false;
        }
        return true;
    }

    /**
     * Checks that the OID part of a row index starts with subid 1. Any other value raises a
     * bad-value error through AgentUtil, which makes the SET fail.
     */
    private boolean checkForValidOid(SnmpVar oid) throws AgentSnmpException {
        int[] oidVals = utils.stringToIntArray(oid.toString());
        if(oidVals[0] != 1) {
            snmpLog.warn("Invalid Oid for registration");
            snmpLog.debug("registration failed");
            AgentUtil.throwBadValue("Oid");
            return false;
        }
        return true;
    }

    /**
     * Does nothing unless isHeartBeatRequired is set. Missing arguments default to a poll interval
     * of 5000, 1 retry and a timeout of 1000. The poller gets the current row vector, the
     * registration listener held in the field, this handler and the SnmpAgent parameter, which has
     * the same name as the field.
     */
    public void checkSubAgentHeartBeat(boolean isHeartBeatRequired, 
    Long heartBeatPollInterval, 
    Integer timeOut,
    Integer retries,
    SnmpAgent agent)
    {
        if(isHeartBeatRequired){
            if(heartBeatPollInterval == null){
                heartBeatPollInterval = new Long("5000");
            }
            if(retries == null){
                retries = new Integer("1");
            }
            if(timeOut == null){
                timeOut = new Integer("1000");
            }
            SubAgentPoller _poller = new SubAgentPoller(getTableVector(),this.agent,this,heartBeatPollInterval.longValue(),timeOut.intValue(),retries.intValue());
            _poller.setAgent(agent);
            _poller.setTrapPort(trapPort);
            _poller.setManagerHost(managerHost);
            _poller.setTrapVersion(trapVersion);
            _poller.setExtraVarBinds(addVector);
            _poller.setLinkUpOidForInstance(linkUpOid);
            _poller.setLinkDownOidForInstance(linkDownOid);
            _poller.start();

        }
    }

    /**
     * Builds an ACTIVE row from plain values. The index is the OID's length, then the OID, then
     * the instance's length, then the instance: an OID that converts to [1,3,6] with an instance
     * [0,0] gives [3,1,3,6,2,0,0]. The type bytes follow SNMP tags: 4 for OCTET STRING, 6 for
     * OBJECT IDENTIFIER, 2 for INTEGER and 0x42 for Gauge32/Unsigned32. Any exception, including a
     * null argument, yields null.
     */
    public static DynamicRegistrationEntry createDynamicRegistrationEntry(String oid,
            String instance,
            String subAgentHost,
            Integer subAgentPort,
            Integer subAgentVersion,
            String community,
            Long timeOut,
            Long retries)
    {
        DynamicRegistrationEntry entry= new DynamicRegistrationEntry();
        try{
            int oids[] = utils.stringToIntArray(oid);
            entry.setInstanceOID(
                utils.addIntArrays( utils.addIntArrays( new int[]{oids.length} , oids), 
                utils.addIntArrays( new int[]{utils.stringToIntArray(instance).length} , utils.stringToIntArray(instance) )));
            entry.setEntryInstance(SnmpVar.createVariable(instance,(byte)4));
            entry.setOid(SnmpVar.createVariable(oid,(byte)6));
            entry.setHost(SnmpVar.createVariable(subAgentHost,(byte)4));
            entry.setCommunity(SnmpVar.createVariable(community,(byte)4));
            entry.setVersion(SnmpVar.createVariable(subAgentVersion.toString(),(byte)2));
            entry.setRetries(SnmpVar.createVariable(retries.toString(),(byte)0x42));
            entry.setTimeOut(SnmpVar.createVariable(timeOut.toString(),(byte)0x42));
            entry.setPort(SnmpVar.createVariable(subAgentPort.toString(),(byte)0x42));
            entry.setRowStatus(SnmpVar.createVariable(new Integer(ACTIVE).toString(),(byte)2));
            return entry;
        }catch(Exception e){
            return null;
        }
    }

    /**
     * Like the overload above, but it takes the row status from the caller and returns null for
     * any value outside 1..5, so DESTROY is refused. rowStatus is read before the try block, so a
     * null rowStatus throws instead of returning null.
     */
    public static DynamicRegistrationEntry createDynamicRegistrationEntry( String oid,
                                                                                    String instance,
                                                                                    String host,
                                                                                    Integer port,
                                                                                    Integer version,
                                                                                    String community,
                                                                                    Long timeout,
                                                                                    Long retries, 
																					Integer rowStatus )
    {
		int rowStatusVal = rowStatus.intValue();

		if (!(rowStatusVal >=1 && rowStatusVal <=5) ) {
			return null;
		}
        DynamicRegistrationEntry entry= new DynamicRegistrationEntry();
        try{
            int oids[] = utils.stringToIntArray(oid);
            entry.setInstanceOID(
                utils.addIntArrays( utils.addIntArrays( new int[]{oids.length} , oids), 
                utils.addIntArrays( new int[]{utils.stringToIntArray(instance).length} , utils.stringToIntArray(instance) )));
            entry.setEntryInstance(SnmpVar.createVariable(instance,(byte)4));
            entry.setOid(SnmpVar.createVariable(oid,(byte)6));
            entry.setHost(SnmpVar.createVariable(host,(byte)4));
            entry.setCommunity(SnmpVar.createVariable(community,(byte)4));
            entry.setVersion(SnmpVar.createVariable(version.toString(),(byte)2));
            entry.setRetries(SnmpVar.createVariable(retries.toString(),(byte)0x42));
            entry.setTimeOut(SnmpVar.createVariable(timeout.toString(),(byte)0x42));
            entry.setPort(SnmpVar.createVariable(port.toString(),(byte)0x42));
            entry.setRowStatus(SnmpVar.createVariable(rowStatus.toString(),(byte)2));
            return entry;
        }catch(Exception e){
            return null;
        }
    }

	/**
	 * The instance comes before the OID in this argument list. Timeout and port are stored as
	 * INTEGER (tag 2), version and retries are left unset, and the status is ACTIVE.
	 */
	public static DynamicRegistrationEntry createDynamicRegistrationEntry (String instance, String oid, String host, String community, long timeout, int _port) {

        DynamicRegistrationEntry entry= new DynamicRegistrationEntry();
        try{
            int oids[] = utils.stringToIntArray(oid);
            entry.setInstanceOID(
                utils.addIntArrays( utils.addIntArrays( new int[]{oids.length} , oids), 
                utils.addIntArrays( new int[]{utils.stringToIntArray(instance).length} , utils.stringToIntArray(instance) )));
            entry.setEntryInstance( SnmpVar.createVariable( instance, (byte)4));
            entry.setOid( SnmpVar.createVariable(oid,(byte)6));
            entry.setHost( SnmpVar.createVariable(host,(byte)4));
            entry.setCommunity(SnmpVar.createVariable(community,(byte)4));
            entry.setTimeOut(SnmpVar.createVariable(new Long(timeout).toString(),(byte)2));
            entry.setPort(SnmpVar.createVariable(new Integer(_port).toString(),(byte)2));
            entry.setRowStatus(SnmpVar.createVariable(new Integer(ACTIVE).toString(),(byte)2));
            return entry;
        }catch(Exception e){
            return null;
        }


	}

	/**
	 * A failure is only printed, and snmpLog then stays null.
	 */
	private void createLogger () {

        try {
            snmpLog =LogFactory.getInstance("SNMP");
        }
        catch(Exception e) {
            e.printStackTrace();
        }
    }

    
     /*
     Method to perform initial registration of the entries.
     */

    private void doInitialRegistration()
    {
        // For each row, takes its OID's proxy out of proxyTable (or makes a new one), adds the
        // row, sorts, and puts the proxy back. registerSubAgent then sends an event only while
        // that proxy holds at most one row, so later rows for the same OID join the registration
        // already made.
        Vector vec = getTableVector();
        DynamicRegistrationEntry ptentry = null;
        DynamicSnmpProxy dat = null;
        try{
            for (int i=0;i<vec.size();i++)
            {
                ptentry = (DynamicRegistrationEntry)vec.elementAt(i);
                dat = (DynamicSnmpProxy)proxyTable.remove(ptentry.getOid());

                if(dat == null) {
                    dat = new DynamicSnmpProxy(2);
                }
                dat.registeredOid = ptentry.getOid();
                dat.entryVector.addElement(ptentry);
                dat.sort();
                proxyTable.put(ptentry.getOid(),dat);
                snmpLog.debug(new StringBuffer().append("*** Registering for OID:").append(ptentry.getOid()).append("-->with Instance:").append(ptentry.getEntryInstance()).append("@").append(ptentry.getHost()).append(":").append(ptentry.getPort()).append(" ***").toString());

                registerSubAgent(dat,new SnmpOID(ptentry.getOid()),ptentry);
            }
        } catch (Exception e) {
            // Any exception ends the loop, so the rows after the failing one stay unregistered.
            snmpLog.error("Exception ocurred while initialising DynamicWithInstanceFileToVector");
        }
    }
    
    private Vector dryRun(VarBindRequestEvent sve)
    {
        Vector varBindVector = sve.getVarBindList();
        Vector resultVector = new Vector();
        for(int i=0;i<varBindVector.size();i++)
        {
			SnmpVarBind vb = (SnmpVarBind)varBindVector.elementAt(i);
            VarBindAndFailure vbaf= processDryRunVarBind(vb,i);
            if(vbaf!=null) {
                resultVector.addElement(vbaf);
            }
        }
        return resultVector;
    }

    // implementation of accessor methods for the private variables in
    // DynamicRegistrationWithInstance
    
    public Vector getExtraVarBind(){
        return addVector;
    }

    /**
     * Returns null when persistence is off or when no file helper exists.
     */
    public String getFieldSeparator() {
        if(!persistence) {
            return null;
        }
        else {
            if(fileToVector!=null) {
                return fileToVector.getFieldSeparator();
            }
            else {
                return null;
            }
        }
    }

    /**
     * Built from dirStr and fileStr. After setFileName("x.xml"), dirStr is "./", so on a system
     * whose separator is "/" this returns ".//x.xml".
     */
    public String getFileName() {
        String returnStr = new StringBuffer( String.valueOf( dirStr ) ).append( File.separator ).append( fileStr ).toString();
        return returnStr;
    }

    public String getLinkDownOid() {
        return linkDownOid;
    }

    public String getLinkUpOid() {
        return linkUpOid;
    }

    /**
     * Despite the parameter name, the lookup key is an OID string as stored in proxyTable; null
     * input, a missing table or a string without a dot gives null.
     */
    public SnmpProxy getProxyCommand(String instance){
        if(proxyTable == null || instance == null || instance.indexOf(".") == -1){
            return null;
        }
        return (SnmpProxy)proxyTable.get(instance);
    }

    // get the registered Oid as a String instance...
    public String getRegisteredOid() {
        String str = utils.intArrayToString( registeredOid );
        return str;
    }

    /**
     * These column subids go into the "modify" event that registers the table itself.
     */
    protected int[] getSubidList()
    {
        return new int[]{ PROXYENTRYOID ,
                          PROXYENTRYINSTANCE,
                          PROXYINSHOST,
                          PROXYINSPORTNUMBER, 
			  PROXYINSVERSION,
                          PROXYINSCOMMUNITY,
                          PROXYINSTIMEOUT,
                          PROXYINSRETRIES,
                          PROXYINSROWSTATUS};
    }

    public Vector getTableVector()
    {
        return tModelComplete.getTableElements();
    }

    public boolean isPersistence() {
        return persistence;
    }
    
    private VarBindAndFailure processDryRunVarBind(SnmpVarBind vb, int index)
    {
        int oidval[] = (int[])vb.getObjectID().toValue();
        String oidstr = null;
        SnmpVar var = vb.getVariable();
        snmpLog.info(new StringBuffer(" SnmpVar value ").append(var.toString()).toString());

        if(oidval.length < registeredOid.length + 2)
        {
            return new VarBindAndFailure(index,(byte)2,(byte)0);
        }

        int curindex[] = AgentUtil.getInstance(oidval,registeredOid.length + 1);
        DynamicRegistrationEntry exists = (DynamicRegistrationEntry)tModelComplete.get(curindex);

        if(exists != null)
        {
            return new VarBindAndFailure(index,(byte)6,(byte)0);
        }

        switch(oidval[registeredOid.length])
        {
            case PROXYENTRYOID:

                snmpLog.info(new StringBuffer(" Case 1: oid").append(var.toString()).toString());

                break;

            case PROXYENTRYINSTANCE:

                snmpLog.info(" Case 2: host");

                break;
        }
        return null;
    }

    /**
     * A request OID too short to carry an index starts from the first row; otherwise it starts
     * from the row after the given index. When reading a row fails and the request has a single
     * varbind, the next row is tried. With several varbinds the error is passed up, although a
     * non-active row there yields SnmpNull rather than an error.
     */
    protected void processGetNextRequest(SnmpVarBind sv, AgentNode node, VarBindRequestEvent vre) throws AgentSnmpException
    {
        DynamicRegistrationEntry entry = null;
        int[] oid = (int[])sv.getObjectID().toValue();
        DynamicSnmpProxy proxy=null;
        SnmpVar vbinstance =null;
        if(oid.length < registeredOid.length + 2)
        {
            entry =(DynamicRegistrationEntry)tModelComplete.getFirstEntry();
        }
        else
        {
            int[] oidindex=AgentUtil.getInstance(oid, registeredOid.length + 1);
            entry =(DynamicRegistrationEntry)tModelComplete.getNext(oidindex);
        }
        while (entry!=null)
        {
            try{
                processGetRequest(sv,node.getSubId(),vre,entry);
                return;
            }
            catch(AgentSnmpException ase){
                if(vre.getVarBindList().size() > 1){
                    throw ase;
                }
                else{
                    entry =(DynamicRegistrationEntry)tModelComplete.getNextEntry(entry);
                }
            }
        }
        // Reaching this point means no row was left to read, so GETNEXT reports that there is no
        // next object.
        if (entry==null)
        {
            AgentUtil.throwNoNextObject();
        }
    }

    /**
     * Fills sv with one column of the given row. For a row that is not ACTIVE, only the row-status
     * column is read: with several varbinds any other column gets SnmpNull under that row's OID,
     * and with one varbind it raises noAccess. Port, version and timeout are parsed from their
     * stored text into SnmpInt.
     */
    protected void processGetRequest(SnmpVarBind  sv,int nodeSubId,VarBindRequestEvent vre,DynamicRegistrationEntry entry)
    throws AgentSnmpException{
        String str="";
        if(entry==null){
            AgentUtil.throwNoSuchInstance(vre.getVersion());
        }
        if(!checkForRowStatus(entry) && nodeSubId != PROXYINSROWSTATUS){        
            if(vre.getVarBindList().size() > 1){
                sv.setVariable(new SnmpNull());
                int[] index = (int[]) AgentUtil.getColumnarOid( registeredOid , nodeSubId , entry.getInstanceOID()).toValue();
                sv.setObjectID(index);
                return;
            }
            else{
                AgentUtil.throwNoAccess(vre.getVersion());
            }
        }
        switch(nodeSubId) {
            case PROXYENTRYOID:{
                str=entry.getOid();
                if(str==null){
                    AgentUtil.throwNoSuchInstance(vre.getVersion());
                }
                sv.setVariable(new SnmpOID((String)str));
                break;
            }
            case PROXYENTRYINSTANCE:{
                str=entry.getEntryInstance();
                if(str==null){
                    AgentUtil.throwNoSuchInstance(vre.getVersion());
                }
                sv.setVariable(new SnmpOID((String)str));
                break;
            }
            case PROXYINSHOST:{
                str=entry.getHost();
                if(str==null){
                    AgentUtil.throwNoSuchInstance(vre.getVersion());
                }
                sv.setVariable(new SnmpString((String)str));
                break;
            }
            case PROXYINSPORTNUMBER:{
                str=entry.getPort();
                if(str==null){
                    AgentUtil.throwNoSuchInstance(vre.getVersion());
                }
                sv.setVariable(new SnmpInt(Integer.parseInt((String)str)));
                break;
            }
            case PROXYINSVERSION:{
                str=entry.getVersion();
                if(str==null) {
                    AgentUtil.throwNoSuchInstance(vre.getVersion());
                }
                sv.setVariable(new SnmpInt(Integer.parseInt((String)str)));
                break;
            }
            case PROXYINSCOMMUNITY:{
                str=entry.getCommunity();
                if(str==null) {
                    AgentUtil.throwNoSuchInstance(vre.getVersion());
                }
                sv.setVariable(new SnmpString((String)str));
                break;
            }
            case PROXYINSTIMEOUT:{
                str=entry.getTimeOut();
                if(str==null) {
                    AgentUtil.throwNoSuchInstance(vre.getVersion());
                }
                sv.setVariable(new SnmpInt(Integer.parseInt((String)str)));
                break;
            }
            case PROXYINSRETRIES:{
                str=entry.getRetries();
                if(str==null) {
                    AgentUtil.throwNoSuchInstance(vre.getVersion());
                }
                sv.setVariable(new SnmpString((String)str));
                break;
            }
            case PROXYINSROWSTATUS:{
                str=entry.getRowStatus();
                if(str==null) {
                    AgentUtil.throwNoSuchInstance(vre.getVersion());
                }

                SnmpInt value=null;
                try{
                    value=new SnmpInt(Integer.parseInt((String)str));
                }
                catch(Exception e) {
                    snmpLog.error("Number format exception in rowstatus");
                }
                sv.setVariable(value);
                break;
            }
            default :
            {
                AgentUtil.throwNoSuchInstance(vre.getVersion());
            }
        }
        // sets the objectID
        int[] index = (int[]) AgentUtil.getColumnarOid( registeredOid , nodeSubId , entry.getInstanceOID()).toValue();
        sv.setObjectID(index);
        
    }

    /**
     * Needs an exact index match. The column is taken from the request OID at position
     * registeredOid.length, not from the node, and the reply OID is then set again from the
     * requested index.
     */
    protected void processGetRequest(SnmpVarBind sv,AgentNode node,VarBindRequestEvent vre)throws AgentSnmpException
    {
        DynamicRegistrationEntry entry = null;
        int[] oid = (int[])sv.getObjectID().toValue();
        if(oid.length < registeredOid.length + 2) {
            AgentUtil.throwNoSuchInstance(vre.getVersion());
        }
        int[] oidindex=AgentUtil.getInstance(oid, registeredOid.length + 1);
        entry = (DynamicRegistrationEntry)tModelComplete.get(oidindex);
        if(entry == null){
            AgentUtil.throwNoSuchInstance(vre.getVersion());
        }
        
        int nodeSubId = oid[registeredOid.length];

        processGetRequest(sv,nodeSubId,vre,entry);

        int index[]= (int[]) AgentUtil.getColumnarOid(registeredOid,nodeSubId,oidindex).toValue();
        sv.setObjectID(index);
    }

    protected void processSetRequest(SnmpVarBind sv,AgentNode node,VarBindRequestEvent vre)throws AgentSnmpException
    {
        // The pending new row is reset when processing the first varbind of a request or of
        // another row, so columns set for the same row build up one entryToAdd.
        if(AgentUtil.startsRow(sv, vre, registeredOid.length)){
            entryToAdd = null;
        }

        DynamicRegistrationEntry entry=null;
        DynamicRegistrationEntry entrytoadd=null;
        int[] oid = (int[])sv.getObjectID().toValue();
        if(oid.length < registeredOid.length + 2)
        {
            AgentUtil.throwNoSuchInstance(vre.getVersion());
        }
        int[] oidindex=AgentUtil.getInstance(oid, registeredOid.length + 1);
        // entry is the existing row for this index, or null when the SET is creating a new one.
        entry =(DynamicRegistrationEntry)tModelComplete.get(oidindex);

        DynamicSnmpProxy dat=null;


        SnmpOID oid1=null;
        // The index without its leading length, for example [3,1,3,6,2,0,0] becomes [1,3,6,2,0,0],
        // so checkForValidOid tests the first subid of the OID part.
        SnmpVar proxyinstance=resolveInstanceOID(oidindex);

        if(!checkForValidOid(proxyinstance)) {
            return;
        }


        // On row creation, resolveIndex splits the index into these two values: the OID and the
        // instance.
        SnmpVar proxyval[] = new SnmpVar[2];
        // both index parts are OBJECT IDENTIFIERs
        byte indtypes[]={6,6};
        SnmpVar proxyoid=null;
        SnmpVar proxycommand=sv.getVariable();
        SnmpVar entryinst=null;
        switch(node.getSubId())
        {
            // The OID and instance columns are fixed by the index itself, so a SET on either
            // always raises noAccess.
            case PROXYENTRYOID:
            {
                snmpLog.debug("InstanceBasedProxyTableRequestHandler : processSetRequest : Throwing NoAccess -> No Access for variable");
                AgentUtil.throwNoAccess(vre.getVersion());
                break;
            }
            case PROXYENTRYINSTANCE:
            {
                snmpLog.debug("InstanceBasedProxyTableRequestHandler : processSetRequest : Throwing NoAccess -> No Access for variable");
                AgentUtil.throwNoAccess(vre.getVersion());
                break;
            } 
            // Each writable column follows the same three-way rule. For a row not yet in the
            // table, the value goes into entryToAdd together with the index. An ACTIVE row is
            // simply overwritten. Any other row first passes the old value to changeToNotInService
            // so its status can move toward NOT_IN_SERVICE.
            case PROXYINSHOST:
            {
                if(entry==null){
                    if(entryToAdd == null){
                        entryToAdd = new DynamicRegistrationEntry();
                    }
                    entryToAdd.setInstanceOID(oidindex);
                    entryToAdd.setHost(proxycommand);
                    break;
                }
                if(checkForRowStatus(entry)) {
                    entry.setHost(proxycommand);
                }
                else{
                    changeToNotInService(entry,entry.getHost());
                    entry.setHost(proxycommand);
                }
                break;
            }
            case PROXYINSPORTNUMBER:
            {
                if(entry==null){
                    if(entryToAdd == null){
                        entryToAdd = new DynamicRegistrationEntry();
                    }
                    entryToAdd.setInstanceOID(oidindex);
                    entryToAdd.setPort(proxycommand);
                    break;
                }
                if(checkForRowStatus(entry)) {
                    entry.setPort(proxycommand);
                }
                else{
                    changeToNotInService(entry,entry.getPort());
                    entry.setPort(proxycommand);
                }
                break;
            }
            case PROXYINSCOMMUNITY:
            {
                if(entry==null){
                    if(entryToAdd == null){
                        entryToAdd = new DynamicRegistrationEntry();
                    }
                    entryToAdd.setInstanceOID(oidindex);
                    entryToAdd.setCommunity(proxycommand);
                    break;
                }
                if(checkForRowStatus(entry)) {
                    entry.setCommunity(proxycommand);
                }
                else{
                    changeToNotInService(entry,entry.getCommunity());
                    entry.setCommunity(proxycommand);
                }
                break;
            }
            case PROXYINSTIMEOUT:
            {
                if(entry==null){
                    if(entryToAdd == null){
                        entryToAdd = new DynamicRegistrationEntry();
                    }
                    entryToAdd.setInstanceOID(oidindex);
                    entryToAdd.setTimeOut(proxycommand);
                    break;
                }
                if(checkForRowStatus(entry)) {
                     entry.setTimeOut(proxycommand);
                }
                else{
                    changeToNotInService(entry,entry.getTimeOut());
                    entry.setTimeOut(proxycommand);
                }
                break;
            }
            case PROXYINSRETRIES:
            {
                if(entry==null){
                    if(entryToAdd == null){
                        entryToAdd = new DynamicRegistrationEntry();
                    }
                    entryToAdd.setInstanceOID(oidindex);
                    entryToAdd.setRetries(proxycommand);
                    break;
                }
                if(checkForRowStatus(entry)) {
                    entry.setRetries(proxycommand);
                }
                else{
                    changeToNotInService(entry,entry.getRetries());
                    entry.setRetries(proxycommand);
                }
                break;
            }

            case PROXYINSVERSION:
			{
                if(entry==null){
                    if(entryToAdd == null){
                        entryToAdd = new DynamicRegistrationEntry();
                    }
                    entryToAdd.setInstanceOID(oidindex);
                    entryToAdd.setVersion(proxycommand);
                    break;
                }
                if(checkForRowStatus(entry)) {
                    entry.setVersion(proxycommand);
                }
                else{
                    changeToNotInService(entry,entry.getVersion());
                    entry.setVersion(proxycommand);
                }
                break;

			}

            case PROXYINSROWSTATUS:
            {
                int value=((SnmpInt)proxycommand).intValue();
				// Status values outside 1..6 raise noSuchInstance, and NOT_READY raises noAccess
				// because only the agent assigns it.
				if (value < ACTIVE || value > DESTROY) {
					AgentUtil.throwNoSuchInstance(vre.getVersion());
				}
               
				if (value == NOT_READY) {
					AgentUtil.throwNoAccess(vre.getVersion());
				}
				
                // CREATE_AND_WAIT is refused for an existing row or an index that cannot be split
                // into two OIDs. The pending entryToAdd, carrying any columns set earlier in the
                // request, becomes the row and joins the proxy for its OID, but no registration
                // event is sent. The status is set to NOT_READY and then re-evaluated with a
                // non-null value, so the counter is not decremented.
                if(value==CREATE_AND_WAIT) 
				{
                    if(entry!=null){
                        AgentUtil.throwBadValue("Rowstatus");
                    }
                    proxyval= AgentUtil.resolveIndex(oidindex,indtypes);
                    if(proxyval == null) {
                        AgentUtil.throwBadValue("Rowstatus");
                    }
                    if(entryToAdd == null){
                        entryToAdd = new DynamicRegistrationEntry();
                    }
                    entry = entryToAdd;
                    entry.setInstanceOID(oidindex);
                    addRow(entry);

                    entry.setOid(proxyval[0]);
                    entry.setEntryInstance(proxyval[1]);
                    dat=(DynamicSnmpProxy)proxyTable.remove(entry.getOid());
                    if(dat==null) {
                        dat=new DynamicSnmpProxy(2);
                    }
                    dat.entryVector.addElement(entry);
                    dat.sort();
                    proxyTable.put(entry.getOid(),dat);
                    dat.registeredOid=entry.getOid();

                    entry.setRowStatus (new SnmpInt (NOT_READY));
                    changeToNotInService(entry,entry.getRowStatus());
                }
                // removeSubAgent is called with false, so the row stays in its proxy's list and a
                // "remove" event goes out only if that list was already empty. The new status is
                // stored on the row and also pushed to the object returned by getProxyCommand.
                if(value==NOT_IN_SERVICE)
                {
                    if(entry==null)
                    {
                        AgentUtil.throwBadValue("Rowstatus");
                    }
                    
					removeSubAgent (entry,false);

					entry.setRowStatus(proxycommand);
                    entry.getProxyCommand().setRowStatus(Integer.parseInt(entry.getRowStatus()));
                }
                // CREATE_AND_GO needs a splittable index and no existing row, and it reuses a
                // pending entryToAdd if there is one. ACTIVE needs an existing row. Both end with
                // status ACTIVE and a registration attempt.
                if(value==CREATE_AND_GO||value==ACTIVE)
                {
                    if(value==CREATE_AND_GO)
                    {
                        proxyval= AgentUtil.resolveIndex(oidindex,indtypes);
                        if(proxyval == null) {
                            AgentUtil.throwBadValue("Rowstatus");
                        }
                        if(entry==null)
                        {
                            if (entryToAdd != null) {
                                    entry = entryToAdd;
                            }
                            else {
                                    entry = new DynamicRegistrationEntry();
                            }
                            entry.setOid(proxyval[0]);
                            entry.setEntryInstance(proxyval[1]);
                            entry.setInstanceOID(oidindex);
                            addRow(entry);
                            entry.setOid(proxyval[0]);
                            DynamicSnmpProxy dat1=(DynamicSnmpProxy)proxyTable.remove(entry.getOid());
                            if(dat1==null) {
                                dat1=new DynamicSnmpProxy(2);
                            }
                            dat1.entryVector.addElement(entry);
                            dat1.sort();

                            proxyTable.put(entry.getOid(),dat1);
                            dat1.registeredOid=entry.getOid();
                        }
                        else
                        {
                            AgentUtil.throwBadValue("Rowstatus");
                        }
                        entry.setOid(proxyval[0]);
                        entry.setEntryInstance(proxyval[1]);
                    }
                    if(value==ACTIVE)
                    {
                        if(entry==null){
                            AgentUtil.throwBadValue("Rowstatus");
                        }
                    }
                    
                    entry.setRowStatus(new SnmpInt(ACTIVE));

                    dat=(DynamicSnmpProxy)proxyTable.get(entry.getOid());

                    try{
                        // The index without its length prefix is kept only as a fallback OID, used
                        // when entry.isOid() is false.
                        oid1=resolveInstanceOID(oidindex);
                    }
                    catch(Exception e)
                    {
                        snmpLog.error(new StringBuffer(" Error ").append(e).toString());
                        if ( utils.debugLevel == 3 )							e.printStackTrace(); 
                        return;
                    }
                    if(!entry.isOid()) {
                        entry.setOid(oid1);
                    }
                    // The first row for an OID gives a proxy with one row and sends the event. A
                    // second instance under the same OID makes the size 2, so it only joins the
                    // existing registration.
                    registerSubAgent(dat,new SnmpOID(entry.getOid()),entry);
                }
                // The row leaves the table first, then removeSubAgent with true drops it from its
                // proxy. Removing the last row for an OID deletes the proxyTable key and sends
                // "remove". DESTROY on an unknown index changes nothing, but the file is still
                // written.
                if(value==DESTROY&&entry!=null) {
                    remove(entry);
                    removeSubAgent (entry, true);
                }
                break;
            }
            default :
            {
                AgentUtil.throwNoSuchInstance(vre.getVersion());
            }
        }
        // Reached only when the varbind was handled without an exception, so a failed SET does not
        // rewrite the file.
        if ( listener != null ) {
             // write into file
             listener.writeIntoFile();
        }
    }
    
    /**
     * A null handle does nothing. If the proxy already holds more than one row, the row is only
     * added to its list if missing, because the proxy is already registered. Otherwise an SnmpOID
     * handle sends a "modify" event with the proxy as handler and the subid list {-1}. Failures
     * are logged and not rethrown.
     */
    public void registerSubAgent(DynamicSnmpProxy dat,SnmpVar handle,DynamicRegistrationEntry entry)
    {
        if(handle == null ) {
            return;
        }
        if(dat.entryVector.size()> 1 )
        {
            if(!dat.entryVector.contains(entry)){
                dat.entryVector.addElement(entry);
                dat.sort();
            }
            return;
        }
        snmpLog.debug(new StringBuffer().append("** Registering Sub Agent for ").append(entry.getOid()).append(" OID **").toString());
        
        if(handle instanceof SnmpOID){
            snmpLog.info(" Var instance of SnmpOID ");
            try{
                RegistrationEvent regevent=new RegistrationEvent(this,dat,handle.toString(),new int[]{-1},"modify");
                agent.registrationPerformed(regevent);
            }
            catch(Exception e){
                e.printStackTrace();
                snmpLog.error("sub agent registration  failed!!!");
                snmpLog.error(new StringBuffer(" Caught Reg Exception : 529 ").append(e.getMessage()).toString());
            }
        }
    }

    /**
     * A failure from deleteRow is ignored, and the caller still goes on to removeSubAgent.
     */
    private void remove(DynamicRegistrationEntry proxyTableEntry){
        try{
            tModelComplete.deleteRow(proxyTableEntry);
        }
        catch(Exception e) {}
    }

    /**
     * Clears the listener only when the argument equals the one held; any other listener leaves it
     * in place.
     */
    public void removeRegistrationListener(RegistrationListener agent)
    {
        if (this.agent == null)
            return;
        if ( this.agent.equals(agent) )
            this.agent =  null;
    }
    
    
    /**
     * Always drops the row from its OID's proxy. When that empties the list, the proxyTable key is
     * removed and a "remove" event is sent. A missing proxy or a null listener ends in a caught
     * exception that is only logged.
     */
    public void removeSubAgent(DynamicRegistrationEntry entry)
    {
        try
        {
            DynamicSnmpProxy dp=(DynamicSnmpProxy)proxyTable.get(entry.getOid());
            snmpLog.debug(new StringBuffer().append("*** Unregistering Sub Agent: ").append(entry.getOid()).append("@").append(entry.getHost()).append(":").append(entry.getPort()).append(" ***").toString());
            dp.entryVector.removeElement(entry);
            if(dp.entryVector.size()==0) {
                proxyTable.remove(entry.getOid());
            }
            if(dp.entryVector.size()==0){
                RegistrationEvent regevent=new RegistrationEvent(this,dp,entry.getOid(),null,"remove");
                agent.registrationPerformed(regevent);
            }
        }
        catch(Exception e)
        {
            e.printStackTrace();
            snmpLog.error("Exception :: while removing subagent");
        }
    }

    /**
     * Same as the one-argument form, except the row leaves the proxy's list only when
     * removeFromVector is true; with false, an event is sent only if the list was already empty.
     */
    public void removeSubAgent(DynamicRegistrationEntry entry,boolean removeFromVector)
    {
        try
        {
            DynamicSnmpProxy dp=(DynamicSnmpProxy)proxyTable.get(entry.getOid());
            snmpLog.debug(new StringBuffer().append("*** Unregistering Sub Agent: ").append(entry.getOid()).append("@").append(entry.getHost()).append(":").append(entry.getPort()).append(" ***").toString());
            if(removeFromVector){
                dp.entryVector.removeElement(entry);
            }
            if(dp.entryVector.size()==0) {
                proxyTable.remove(entry.getOid());
            }
            if(dp.entryVector.size()==0){
                RegistrationEvent regevent=new RegistrationEvent(this,dp,entry.getOid(),null,"remove");
                agent.registrationPerformed(regevent);
            }
        }
        catch(Exception e)
        {
            e.printStackTrace();
            snmpLog.error("Exception :: while removing subagent");
        }
    }

    public void removeUpdateListener()
    {
        this.listener = null;
    }

    /**
     * Drops the leading length subid of a row index: [3,1,3,6,2,0,0] gives [1,3,6,2,0,0]. An index
     * shorter than 3 subids gives null.
     */
    private SnmpOID resolveInstanceOID(int[] oid)
    {
        if(oid.length < 3)
        {
            return null;
        }
        int len = oid.length -1;
        int[] arr = new int[len];
        for(int i=1;i<oid.length;i++)
        {
            arr[i-1]=oid[i];
        }
        return new SnmpOID(arr);

    }

    

    private void setCommunity(DynamicSnmpProxy proxyCom,SnmpVar proxyVar){
        if( proxyVar instanceof SnmpString ) {
            proxyCom.setUserBasedCommunityPolicy(true);
            String value=proxyVar.toString();
            proxyCom.setCommunity(value);
        }
    }

    // pass in it a vector of <String> that should be added
    // into each of the TrapVarBind Vector.
    public void setExtraVarBind(Vector extraVarBind){
        this.addVector = extraVarBind;
    }

    /**
     * Besides storing the flag, an existing helper is told of it and writes the file at once.
     */
    public void setFToVPersistence(boolean flag) {
        this.fToVPersistence = flag;
        if(fileToVector!=null) {
            fileToVector.setFToVPersistence(flag);
            fileToVector.writeIntoFile();
        }
    }

    /**
     * Ignored when persistence is off. The static field is shared by every instance of this class.
     */
    public void setFieldSeparator(String separator) {
        if(!persistence) {
            return;
        }
        else {
            if(fileToVector!=null) {
                fileToVector.setFieldSeparator(separator);
            }
            DynamicRegistrationWithInstance.fieldSeparator = separator;
        }
    }
    
    /**
     * sets the filename.
     */
    public void setFileName( String fileName) {
        // Ignored when persistence is off. A bare file name has no parent, so dirStr becomes "./".
        // A new file helper replaces the old one as the update listener, and rows already in the
        // table are registered again if a listener is present.
        if ( !persistence )	{
		return;
	}
        File fileHandle = new File( fileName );
        dirStr = fileHandle.getParent();
        if ( dirStr == null ) {
            dirStr = new StringBuffer().append( "." ).append( File.separator ).toString() ;
        }
        snmpLog.info(new StringBuffer("The dirStr in dynIns = ").append( dirStr ).toString());
        fileStr = fileHandle.getName();
        snmpLog.info(new StringBuffer("The filestr in dynIns = ").append( fileStr ).toString());
        this.fileName = fileName;
        fileToVector = new DynamicWithInstanceXMLToVector( dirStr, fileStr );
        addUpdateListener( fileToVector ) ;
        fileToVector.setTableRequestHandler( this ) ;
        if ( agent != null && getTableVector().size() > 0 )
            doInitialRegistration();
    }
    
    private void setHost(DynamicSnmpProxy proxyCom,SnmpVar proxyVar){
        if(proxyVar instanceof SnmpString){
            proxyCom.setAgentHost(proxyVar.toString());
        }
    }

    public void setLinkDownOid(String linkDownOid) {
        this.linkDownOid = linkDownOid;
    }

    public void setLinkUpOid(String linkUpOid) {
        this.linkUpOid = linkUpOid;
    }

    public void setManagerHost(String hostStr) {
        this.managerHost = hostStr;
    }

    /**
     * Turning persistence on builds a new helper only if there is none or the listener was
     * cleared. Turning it off only drops the listener, so the helper object remains but nothing is
     * written.
     */
    public void setPersistence(boolean persists) {
        this.persistence = persists;
        if (persistence){
            if ( fileToVector == null || listener == null ) {
                fileToVector = new DynamicWithInstanceXMLToVector(dirStr, fileStr);
                addUpdateListener(fileToVector);
                fileToVector.setTableRequestHandler(this);
            }
		}
        else {
            removeUpdateListener();
        }
    }

    // set the instance OID which will be used for register
    public void setRegisteredOid(String registeredOid) {
        int[] oidInt = null;
        try {
            oidInt = utils.stringToIntArray( registeredOid );
        }
        catch(Exception e) {
            snmpLog.error(" Exception occured while trying ");
            snmpLog.error(new StringBuffer(" to convert : ").append( e ).toString());
        }
        if(oidInt!=null) {
            this.registeredOid = oidInt ;
        }
    }

    private void setSubAgentPort(DynamicSnmpProxy proxyCom,SnmpVar proxyVar){
        if(proxyVar instanceof SnmpInt){
            proxyCom.setAgentPortNumber(((SnmpInt)proxyVar).intValue());
        }
    }

    private void setSubAgentTimeOut(DynamicSnmpProxy proxyCom,SnmpVar proxyVar){
        if(proxyVar instanceof SnmpInt){
            proxyCom.setAgentTimeOut(((SnmpInt)proxyVar).intValue());
        }
    }

    /**
     * Unregisters the current rows if there are any, then sorts the given vector in place and
     * makes it the table. After that it writes the file and registers the new rows, but only if a
     * listener exists.
     */
    public void setTableVector(Vector tableVector){
        if(getTableVector().size() > 0) {
            unRegisterCurrentVector();
        }
        utils.sort(tableVector);
        tModelComplete.setTableElements(tableVector);
        if(listener != null) {
             // write into file
             listener.writeIntoFile();
        }
        if (agent != null && getTableVector().size() > 0 )
        {
            doInitialRegistration();
        }
    }
    
    public void setTrapPort(int port){
        this.trapPort = port;
    }

    public void setTrapVersion(int version){
        this.trapVersion = version;
    }
    
    /**
     * With no listener it returns early and leaves proxyTable as it is. Otherwise it sends one
     * "remove" event per row, with a null handler, so an OID shared by several rows is removed
     * several times. proxyTable is cleared only after the loop.
     */
    private void unRegisterCurrentVector(){
        Vector tableVector = getTableVector();
        DynamicRegistrationEntry entry = null;
        DynamicSnmpProxy dat=null;
        if(agent == null){
            return;
        }
        for(int i=0;i<tableVector.size();i++){
            entry =(DynamicRegistrationEntry)tableVector.elementAt(i);
            try {
                snmpLog.debug(new StringBuffer().append("*** UnRegistering for OID:").append(entry.getOid()).append("-->with Instance:").append(entry.getEntryInstance()).append("@").append(entry.getHost()).append(":").append(entry.getPort()).append(" ***").toString());
                RegistrationEvent regevent=new RegistrationEvent(this,( SnmpProxy )null,entry.getOid(),null,"remove");
                agent.registrationPerformed(regevent);
            }
            catch(Exception e) {
                snmpLog.error("unregistering sub agent failed!!!");
            }
        }
        proxyTable.clear();
    }
}
