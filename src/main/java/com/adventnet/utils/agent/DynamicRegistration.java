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
import java.util.Vector;

/**
 * This class provides dynamic registration from v1/v2 subagent.  
 * This class will be used for registering a sub agent with a port or host.  
 * Whenever a Subagent is down, it will be recognised by the DynamicRegistration class.  
 * A locally bound request handler is provided, which hands over all the requests to the
 * SubAgent once it is registered.  
 * If the requirement need to provide the services for a set of SubAgents which has to be
 * fixed at the construction of the class,
 * and the set of subagents should not undergo change, then TableRegistration is used.  
 * A manager client can dynamically register fixed agents to the parent agent. <br>
 * In Case of Agent Register Unregister model, all the registerd agents are persisted into disk
 * regularly without making use of any fixed period of updation of XML file. For this default constructor is avialable
 * with default file location - conf/ProxyTable.xml.
 * <P>
 * For example to register two MIB implementations with a host and port,
 * the following code can be used.
 * <P>
 * <CODE>
 * <pre>
 * DynamicRegistration dal= new DynamicRegistration();
 * agent.addRegistrationListener(dal);
 * DynamicRegistrationEntry dtemp= new DynamicRegistrationEntry();
 * dtemp.setInstanceOID(new int[] {1,3,6,1,4,1,2162,10,3,1,2,3,2,1,1,1512});
 * SnmpVar var1= SnmpVar.createVariable("1.3.6.1.4.1.2162.10.3.1.2.3.3.1",SnmpVar.ASN_OBJECTID);
 * dtemp.setOid(var1);
 * SnmpVar var2 = SnmpVar.createVariable("192.168.2.30",(byte)4);
 * dtemp.setHost(var2);
 * var2 = SnmpVar.createVariable("161",(byte)0);
 * dtemp.setPort(var2);
 * var2 = SnmpVar.createVariable("161",(byte)0);
 * dtemp.setVersion(var2);
 * var2= SnmpVar.createVariable("public",(byte)4);
 * dtemp.setCommunity(var2);
 * var2 = SnmpVar.createVariable("1000",(byte)0);
 * dtemp.setTimeOut(var2);
 * var2 = SnmpVar.createVariable("2", (byte)0);
 * dtemp.setRetries(var2);
 * var2 = SnmpVar.createVariable("1",(byte)0);
 * dtemp.setRowStatus(var2);
 * dal.setPersistence(false);
 * dal.setTableVector(a);
 * agent.addRequestHandler(dal);
 * agent.addRegistrationListener(dal);
 * </pre>
 * </CODE>
 * <p>
 * The proxy subagent will be registered only when the DynamicRegitration class is added as a 
 * RegistrationListener to an Agent. After this happnes all the proxy subagents present in the 
 * DynamicRegistration class can be accessed through the Agent on which it is registered.
 *
 * When a new row addition is done via a SET to the DynamicRegistration Model, if the row status variable that is 
 * set to the SET PDU is row Status Active then Oid is checked for a valid value. If it is not set and also
 * the variable corresponds to row deletion, then the Oid variable need not be set. the proxy subagent attributes
 * will get configured only when the row status is Active. It will get added into the MO model of the parent agent.
 *
 * Whenever the proxy subagent entries are deleted from the MO model, it will get unregisterd from the MIB Tree and
 * will no longer be accessible.
 *
 * While updating any of the attributes of the proxy subagent entry, to the model, any row can be SET Deactive before
 * or after the change. And after that, row status has to set to Active to refresh the values on MIBTree.
 *
 * Even unsetting the values it self might not give error, but it will take effect from the row ACTIVE state only. 
 * At this time, if row is not Active.
 *
 * @see RegistrationListener
 * @see SimpleRequestHandler
 */
public  class DynamicRegistration extends SimpleRequestHandler{

     static String className = null;
     private int[] registeredOid = {1,3,6,1,4, 1, 2162 ,10, 3, 1, 2, 3, 2, 1};
    /**
     * The representation of the AgentTableModel instance. <p>
     */
    AgentTableModel tModelComplete = null;
    DynamicXMLToVector fileToVector = null;
    /**
     * The representation of the cloumn OID. <p>
     */
    final static int PROXYOID = 1;
    /**
     * The representation of the cloumn OID. <p>
     */
    final static int PROXYHOST=2;
    /**
     * The representation of the cloumn OID. <p>
     */
    final static int PROXYPORTNUMBER=3;
    /**
     * The representation of the cloumn OID. <p>
     */
    final static int PROXYVERSION = 4;
    /**
     * The representation of the cloumn OID. <p>
     */
    final static int PROXYCOMMUNITY = 5;
    /**
     * The representation of the cloumn OID. <p>
     */
    final static int PROXYTIMEOUT = 6;
    /**
     * The representation of the cloumn OID. <p>
     */
    final static int PROXYRETRIES = 7;
    /**
     * The representation of the cloumn OID. <p>
     */
    final static int PROXYROWSTATUS = 8;
    /**
     * Used to determine if the requests need to be persisited to a flat file.
     */
    private boolean persistence = true;
    private boolean fToVPersistence = true; 
   /**
    * The representation of the filename.<p>
    * The filename which stores all the registered sub agents through the dynamic registration.
    */
    private String fileName = new StringBuffer("conf").
            append(File.separator).append("ProxyTable.xml").toString();
    private String dirStr = "conf";
    private String fileStr = "ProxyTable.xml";

    /**
     * These variables will be used in case of Heart Beat check.
     */
    int trapPort = 8002;
    String managerHost = "localhost";
    int trapVersion = 1;
    Vector addVector = null;
    private String linkUpOid =new String(".1.3.6.1.4.1.2162.10.3.1.4.1");
    private String linkDownOid = new String(".1.3.6.1.4.1.2162.10.3.1.4.2");
    private DynamicRegistrationEntry entryToAdd = null;
    /**
     * Represents the value to active the row. <p>
     */
    private static final int ACTIVE = 1;
    /**
     * Represents the value to inactive the row. <p>
     */
    private static final int NOT_IN_SERVICE = 2;
    /**
     * Represents the value of intermediate state in the rw creation lifecyle. <p>
     */
    private static final int NOT_READY = 3;
    /**
     * Represents the value for creating and activating a row. <p>
     */
    private static final int CREATE_AND_GO = 4;
    /**
     * Represents the VALUE FOR CREATING THE ROW.
     */
    private static final int CREATE_AND_WAIT = 5;
    /**
     * The value to destroy the created row.
     */
    private static final int DESTROY = 6;
    /**
     * An UpdateListener that will be notified whenever the vector gets updated.
     */
    UpdateListener listener = null;
    /**
     * The RegisterationListener.
     */
    RegistrationListener agent = null; 
    private Log snmpLog=null;
   /**
    * Creates a DynamicRegistration Object.
    */
    public DynamicRegistration() {
        createLogger();
        tModelComplete = new AgentTableModel();
        fileToVector = new DynamicXMLToVector(dirStr, fileStr);
        addUpdateListener(fileToVector);
        fileToVector.setTableRequestHandler(this);
    }//end of DynamicRegistration
    /**
     * Creates a DynamicRegistration Object.
     * @param persistence 
     * If persistence is true DynamicRegisteration entries are persisted into the flat-file.
     * If it is false, it wont be persisted into the flat-file.
     */
    public DynamicRegistration(boolean persistence) {
        createLogger();
        this.persistence = persistence;
        tModelComplete = new AgentTableModel();
        if(persistence) {
            fileToVector = new DynamicXMLToVector(dirStr, fileStr);
            addUpdateListener(fileToVector);
            fileToVector.setTableRequestHandler(this);
        }
    }//end of DynamicRegistration
    /**
     * Creates a DynamicRegistration Object.
     * @param fToVPersistence the persistence value passed on to the file handler.
     * @param dirStr the directory of the persistence file.
     * @param fileStr the name of the persistence file.
     */
    public DynamicRegistration(boolean fToVPersistence, String dirStr, String fileStr) {
        createLogger();
        this.fToVPersistence = fToVPersistence;
        tModelComplete = new AgentTableModel();
        this.dirStr = dirStr;
        this.fileStr = fileStr;
        // This tests the field, which is still true here, so the file handler is always created by
        // this constructor.
        if(persistence) {
            fileToVector = new DynamicXMLToVector(dirStr, this.fileStr);
            fileToVector.setFToVPersistence(fToVPersistence);
            addUpdateListener(fileToVector);
            fileToVector.setTableRequestHandler(this);
        }
    }//end of DynamicRegistration
    /**This constructor takes class type of the model as an argument.
     *Takes the Complete Class name as input.
     *@param className The name of the complete class which is to be 
     *added as a registration entry.
     *@param persistence when it is true DynamicRegistration entries will be persisted into the flat-file.
     */
    public DynamicRegistration(String className,boolean persistence){
        createLogger();
        // className is static, so the last constructor that is given a class name sets it for
        // every instance and for the static factories.
        DynamicRegistration.className = className;
        this.persistence = persistence;
        tModelComplete = new AgentTableModel();
        if(persistence) {
            fileToVector = new DynamicXMLToVector(dirStr, fileStr);
            addUpdateListener(fileToVector);
            fileToVector.setTableRequestHandler(this);
        }
    }
    /**
     * Assigns a registration listener to the DynamicRegistration class.
     * @param agent The RegistrationListener
     */
    public void addRegistrationListener(RegistrationListener agent)
    {
        snmpLog.trace("inside addRegistrationListener");        
        // Only one listener can be attached at a time. Later calls are ignored until
        // removeRegistrationListener clears the current one.
        if ( this.agent != null)
            return ;            
        this.agent = agent;
        // This registers the table's own columns 1 to 8 under the registered prefix. The subagent
        // rows are registered afterwards, because they need the agent to already be set.
        String s = utils.intArrayToString(registeredOid);
        RegistrationEvent revent = new 
                RegistrationEvent(this, s, getSubidList(), 
                                      "modify");
        this.agent.registrationPerformed(revent);
        //checking for xml stored proxy entry, if present then do the initial registration
        if(getTableVector().size()>0){
            doInitialRegistration();
        }
    }//end of addRegistrationListener

    /**
     * Assigns a registration listener to the DynamicRegistration class and if it is true 
     * registers this class as a Modify type else it won't.
     *
     * @param agent The RegistrationListener.
     * @param registerAsNew Registers this class with the listener if it is true.
     */
    public void addRegistrationListener(RegistrationListener agent, boolean registerAsNew) {
        snmpLog.trace("inside addRegistrationListener");
        if ( this.agent != null) {
            return;
        }             
        this.agent = agent;
        // When registerAsNew is false, the table's own columns are not registered with the agent,
        // but the stored subagent rows still are.
        if(registerAsNew) {
            String s = utils.intArrayToString(registeredOid);
            RegistrationEvent revent = new 
                RegistrationEvent(this, s, getSubidList(),
                                  "modify");
            this.agent.registrationPerformed(revent);
        }
        //checking for xml stored proxy entry, if present then do the initial registration
        if(getTableVector().size()>0){
            doInitialRegistration();
        }
    }//end of addRegistrationListener

    /**
     * Adds a row to the model with the given values.
     * @param myDRE The row for the AgentTableModel
     * @exception AgentSnmpException 
     */
    private void addRow(DynamicRegistrationEntry myDRE) throws AgentSnmpException{
        tModelComplete.addRow(myDRE);
    }//end of addRow

  
    /**
     * Sets the UpdateListener notified whenever the table changes.
     * @param _listener The UpdateListener that is added
     */
    public void addUpdateListener(UpdateListener _listener){
        listener = _listener;
    }

    /**
     * Changes the rowstatus to NOT_IN_SERVICE according to whether the instance is old
     * or new.
     * @param old The DynamicRegistrationEntry for the particular row.
     * @param notificationRequired needs to decide whether we need to decrement the count for this
     * @exception AgentSnmpException 
     */
    private void changeToNotInService(DynamicRegistrationEntry old, Object notificationRequired) throws AgentSnmpException {
                       
        // A null second argument means the column being changed had no value before, so one fewer
        // column is outstanding and the count drops. A non-null previous value leaves the count as
        // it is. The row becomes NOT_IN_SERVICE only when the count is zero; otherwise it stays
        // NOT_READY.
        if (notificationRequired == null)
            old.decrementCount();
        if (old.getCount() == 0)
            old.setRowStatus(new SnmpInt(NOT_IN_SERVICE));
        else
            old.setRowStatus(new SnmpInt(NOT_READY));
        
    }//end of changeToNotInService

   /**
    * checks whether the user has set the correct value for the variable.
    * @param DRE The DynamicRegistrationEntry to be checked.
    */
    boolean checkForRowStatus(DynamicRegistrationEntry DRE) throws AgentSnmpException
    {
        try{
            int rowStatus = Integer.parseInt(DRE.getRowStatus());
            if (rowStatus == ACTIVE)
                return true;
            else return false;
        } catch  (NumberFormatException e)
            {
                return false;
            }
    }
    /**
     * Checks for the valid oid.
     * @param var the SnmpVar containing the Oid.
     * @return true if it is a valid Oid, else false.
     * @exception AgentSnmpException 
     */
    private boolean checkForValidOid(SnmpVar var) throws AgentSnmpException {
        int[] aa = utils.stringToIntArray(var.toString());
        
        /* Oid should always be inside iso Tree that is 1. */
        if (aa[0] != 1)
        {
            snmpLog.info("Invalid Oid for registration"); 
            snmpLog.error("registration failed");
            AgentUtil.throwBadValue("Oid");
            return false;
        }//end of if (aa[0]!=1)
        
        // Only the first sub-identifier is checked: any OID starting with 1 passes, whatever its
        // length. An OID whose first arc is not 1 is rejected through throwBadValue, so the false
        // return is reached only if that call returns normally.
        return true;
    }//end of checkforValidOid
    
    /**
     * Starts a SubAgentPoller for the registered subagents if check is true.
     * Missing values are replaced by defaults.
     */
    public void checkSubAgentHeartBeat(boolean check,Long delayTime,Integer retries,Integer timeOut,SnmpAgent agent) {
        if(!check)
            return;
        // These defaults apply only to missing arguments: a 5000 ms delay, 1000 retries and a
        // timeout of 1.
        if(delayTime==null) {  
            delayTime = new Long("5000");
        }
        if(retries==null) {
            retries = new Integer("1000");
        }
        if(timeOut==null) {
            timeOut = new Integer("1");
        }
        // The poller is given the listener registered through addRegistrationListener, and the
        // SnmpAgent passed to this method is set on it separately.
        SubAgentPoller poller = new SubAgentPoller(getTableVector(),this.agent,this,delayTime.longValue(),retries.intValue(),timeOut.intValue());
        poller.setAgent(agent);
        poller.setTrapPort(trapPort);
        poller.setManagerHost(managerHost);
        poller.setExtraVarBinds(addVector);
        poller.setTrapVersion(trapVersion);
        poller.setLinkUpOidForOid(linkUpOid);
        poller.setLinkDownOidForOid(linkDownOid);
        poller.start();
    }
    
    /**
     * Create a dynamicRegistrationEntry. We give the instanceOID, host,port,community and 
     * the other values of the proxy agent. GetNext PDUs sent to the parent agent for the 
     * column values corresponding to these instances will result in a forwarding to the 
     * proxy agent.
     *
     * @param Oid The Oid of the proxy subagent being registered.
     * @param host The host where the subagent is running.
     * @param port The port at which the subagent is listening for SNMP requests.
     * @param version The version of the protocol.
     * @param community The community of the proxy subagent.
     * @param time The timeout of the proxy subagent.
     * @param retries The number of retries to be done before timing out.
     * @return DynamicRegistrationEntry a DynamicRegistrationEntry
     */
    public static DynamicRegistrationEntry createDynamicRegistrationEntry(String Oid,String host,Integer port,Integer version,String community, Long time,
                                                                          Long retries)
    {
        DynamicRegistrationEntry aa = new DynamicRegistrationEntry(className);
        try  {
            int[] dd = utils.stringToIntArray(Oid);
            // The instance index is the OID prefixed with its own length, for example "1.3.6"
            // becomes {3,1,3,6}. This matches the length-prefixed lookups used in getProxyCommand
            // and SET.
            aa.setInstanceOID(utils.addIntArrays(new int[] {dd.length}, dd));
            aa.setOid(SnmpVar.createVariable(Oid,(byte)6));
            aa.setHost(SnmpVar.createVariable(host,(byte)4));
            aa.setVersion(SnmpVar.createVariable(version.toString(),(byte)2));
            aa.setCommunity(SnmpVar.createVariable(community,(byte)4));
            aa.setTimeOut(SnmpVar.createVariable(time.toString(),(byte)66));
            aa.setPort(SnmpVar.createVariable(port.toString(),(byte)66));
            aa.setRetries(SnmpVar.createVariable(retries.toString(),(byte)66));
            // Rows built by this factory start ACTIVE, so they are registered as soon as the table
            // reaches an agent.
            aa.setRowStatus(SnmpVar.createVariable(new Integer(ACTIVE).toString(),(byte)2));
            return (aa);
        }
        catch  (Exception e) {
            // Any conversion failure, such as a null argument or an unparseable value, makes this
            // factory return null instead of throwing.
            return null;
        }
    }

    /**
     *
     * Create a dynamicRegistrationEntry. We give the instanceOID, host,port,community and 
     * the other values of the proxy agent. GetNext PDUs sent to the parent agent for the 
     * column values corresponding to these instances will result in a forwarding to the 
     * proxy agent.
     * @param Oid The Oid of the proxy subagent being registered.
     * @param host The host where the subagent is running.
     * @param port The port at which the subagent is listening for SNMP requests.
     * @param version The version of the protocol.
     * @param community The community of the proxy subagent.
     * @param time The timeout of the proxy subagent.
     * @param retries The number of retries to be done before timing out.
     * @param rowStatus The rowStatus
     * @return DynamicRegistrationEntry a DynamicRegistrationEntry
     */
    public static DynamicRegistrationEntry createDynamicRegistrationEntry(String Oid,String host,Integer port,Integer version,String community, Long time,
                                                                          Long retries,Integer	rowStatus)
    {
        int tempRowStatus = rowStatus.intValue();
        // Destroy (6) and anything outside 1..6 are refused, so these callers can only build rows
        // with status 1..5.
        if ((tempRowStatus < 1) || (tempRowStatus > 5))
            return null;
        DynamicRegistrationEntry aa = new DynamicRegistrationEntry(className);
        try  {
            int[] dd = utils.stringToIntArray(Oid);
            aa.setInstanceOID(utils.addIntArrays(new int[] {dd.length}, dd));
            aa.setOid(SnmpVar.createVariable(Oid,(byte)6));
            aa.setHost(SnmpVar.createVariable(host,(byte)4));
            aa.setVersion(SnmpVar.createVariable(version.toString(),(byte)2));
            aa.setCommunity(SnmpVar.createVariable(community,(byte)4));
            aa.setTimeOut(SnmpVar.createVariable(time.toString(),(byte)66));
            aa.setPort(SnmpVar.createVariable(port.toString(),(byte)66));
            aa.setRetries(SnmpVar.createVariable(retries.toString(),(byte)66));
            aa.setRowStatus(SnmpVar.createVariable(rowStatus.toString(),(byte)2));
            return (aa);
        }
        catch  (Exception e) {
            return null;
        }
    } 


    /**
     * Create a dynamicRegistrationEntry. We give the instanceOID, host,port and community of the proxy agent.
     * GetNext PDUs sent to the parent agent for the column values corresponding to these instances
     * will result in a forwarding to the proxy agent.
     *
     * @param Oid The Oid of the proxy subagent being registered.
     * @param host The host where the subagent is running.
     * @param community The community of the proxy subagent.
     * @param time The timeout of the proxy subagent.
     * @param port The port at which the subagent is listening for SNMP requests.
     * @return DynamicRegistrationEntry a DynamicRegistrationEntry
     */
    public static DynamicRegistrationEntry createDynamicRegistrationEntry(String Oid,String host,String community,long time, int port)
    {
        DynamicRegistrationEntry aa = new DynamicRegistrationEntry(className);
        try  {
            int[] dd = utils.stringToIntArray(Oid);
            aa.setInstanceOID(utils.addIntArrays(new int[] {dd.length}, dd));
            aa.setOid(SnmpVar.createVariable(Oid,(byte)6));
            aa.setHost(SnmpVar.createVariable(host,(byte)4));
            aa.setCommunity(SnmpVar.createVariable(community,(byte)4));
            // This variant sets no version or retries. It encodes the timeout and port with type 2
            // rather than the type 66 used by the other factories.
            aa.setTimeOut(SnmpVar.createVariable(new Long(time).toString(),(byte)2));
            aa.setPort(SnmpVar.createVariable(new Integer(port).toString(),(byte)2));
            aa.setRowStatus(SnmpVar.createVariable(new Integer(ACTIVE).toString(),(byte)2));
            return (aa);
        }
        catch  (Exception e) {
            return null;
        }
    }
   
    /**
     * Implements the logging by the new logger.
     */
    private void createLogger() {
        try{
            snmpLog=LogFactory.getInstance("SNMP");
        }
        catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Whenever, a vector is set, we register the entries in the vector.
     */
    private void doInitialRegistration()
    {        
        Vector vec = getTableVector();
        DynamicRegistrationEntry myDRE=null;
        SnmpProxy mySnmpCommunicator=null;
            for (int i = 0; i < vec.size(); i++)
            {
              try {
                myDRE = (DynamicRegistrationEntry)vec.elementAt(i);
                snmpLog.info(new StringBuffer("Registering for ").
                             append(fileStr).append(myDRE.getOid()).toString());
                
                mySnmpCommunicator = myDRE.getProxyCommand();
                mySnmpCommunicator.setRegisteredOid(myDRE.getOid());
                
                mySnmpCommunicator.setAgentHost(myDRE.getHost());
                mySnmpCommunicator.
                    setAgentPortNumber(Integer.parseInt(myDRE.getPort()));
                mySnmpCommunicator.setAgentTimeOut(new Long(myDRE.getTimeOut()));
                mySnmpCommunicator.setUserBasedCommunityPolicy(true);
                mySnmpCommunicator.setCommunity(myDRE.getCommunity());
                mySnmpCommunicator.setVersion(Integer.parseInt(myDRE.getVersion()));
                mySnmpCommunicator.setRetries(Integer.parseInt(myDRE.getRetries()));         
                // Rows loaded from storage are registered whatever their row status, which is
                // copied onto the proxy.
                mySnmpCommunicator.setRowStatus(Integer.parseInt(myDRE.getRowStatus()));
                registerSubAgent(mySnmpCommunicator, new SnmpOID(myDRE.getOid()), myDRE);
                
              } catch (Exception exc)
                {
                snmpLog.error("Exception ocurred while initialising DynamicFileToVector");
                }
            }                
    }
    /**
     * For each of the varbind, the operation is validated. 
     * If an error is detected it is added to the vector as a VarBindAndFailure.
     */
    private Vector dryRun(VarBindRequestEvent reqEvent){

        Vector input = reqEvent.getVarBindList();
        Vector failure = new Vector();
        VarBindAndFailure rb = null;
        int size = input.size();
        for(int index=0;index<size;index++){
            rb=processDryRunVarBind((SnmpVarBind)input.elementAt(index),index);
            if(rb!=null){
                failure.addElement(rb);
            }
        }
        return failure;

    }
    /**
     * Returns the extra variable binding added by the user.
     * @return Vector containing extra varBind.
     */
    public Vector getExtraVarBind() {
        return addVector;
    }
     //return filename
    /**
     *Returns the FileName with its relative Path that 
     *is used to Store the values in the Parser Object.
     */
    public String getFileName()
    {
        return dirStr+File.separator+fileStr;
    }//end of getFileName
    
    /**
     * Returns the whole DynamicRegistration Vector.
     * The Complete information of all the Dynamic Entries are held inside this Vector.
     */
    public java.util.Vector getTableVector(){
        return tModelComplete.getTableElements();        
    }//end of getTableVector
   
    /**
     * Returns the Oid to be sent for linkUpTrap.
     * @return String linkUp Oid
     */
    public String getLinkUpOid() {
        return linkUpOid;
    }

    /**
     * Returns the Oid to be sent for linkDownTrap.
     * @return String linkDown Oid
     */
    public String getLinkDownOid() {
        return linkDownOid;
    }
    

    /**
     * This method returns a proxy agent when oid is a string.
     * @param oid The oid as a string representing the instance.
     * @return The SnmpProxy of the proxy subagent.
     */
    public SnmpProxy getProxyCommand(String oid){
        // A string with no dot is not treated as an OID, so it matches no row and null is
        // returned.
        if((oid==null)||(oid.indexOf(".")==-1)){
            return null;
        }
        int[] intOid=utils.stringToIntArray(oid);
        // The lookup key must carry the same length prefix used when the row was created.
        intOid=utils.addIntArrays(new int[] {intOid.length}, intOid);
        DynamicRegistrationEntry myDRE = (DynamicRegistrationEntry)tModelComplete.get(intOid);
        if(myDRE==null)
            return null;
        return myDRE.getProxyCommand();
    }
    
    /**
     * Returns the oid in the string.
     * @return String the registered oid.
     */
    public String getRegisteredOid() {
        return utils.intArrayToString(registeredOid);
    }//end of getRegisteredOid
    /**
     * Specifies the columns in the row.
     */
    protected int[] getSubidList()
    {
        int[] temp = new int[] {1, 2, 3,4,5,6,7,8};
        return (temp);
    }//end of getSubidList
    
    /**
     * Returns true if persistence is set true.
     * @return boolean persistence to check if the data is getting persisted or not.
     */
    public boolean isPersistence() {
        return persistence;
    }

    /**
     * Validates the specified varbind.
     * @return VarBindAndFailure
     */
    private VarBindAndFailure processDryRunVarBind(SnmpVarBind vb, int index) {

        int[] objId = (int[])vb.getObjectID().toValue();
        SnmpVar var=null;
        var=vb.getVariable();
        snmpLog.info(new StringBuffer(" SnmpVar value ").
                          append(var.toString()).toString());
        // An OID needs at least the table prefix, a column and one index sub-identifier. For
        // example, the 14-arc prefix needs at least 16 arcs.
        if(objId.length<registeredOid.length+2){
            
            return new VarBindAndFailure(index,(byte)2,(byte)0);    // no such name value
        }
        
        // The instance starts after the prefix and the column sub-identifier. With a 14-arc prefix
        // it starts at position 15.
        int[] instance=AgentUtil.getInstance(objId, registeredOid.length+1);

        // The dry run rejects any varbind for an existing row with error 6. In this check, a SET
        // may only touch rows that do not exist yet.
        if(tModelComplete.get(instance)!=null){
            return new VarBindAndFailure(index,(byte)6,(byte)0);    // row already exists
        } 
          
        // The column sub-identifier directly follows the registered prefix. Columns other than 1
        // and 2 produce no log line and pass validation.
        switch(objId[registeredOid.length]){
        case PROXYOID :
            snmpLog.info(new StringBuffer(" Case 1: oid").
                              append(var.toString()).toString());
        break;
        case PROXYHOST :
            snmpLog.info(" Case 2: host");
        break;
        }

        
        return null;
    }


    /**
     * Get the next value in the table upon receiving a getNext request from the parent agent.
     * This can be overriden to provide any implementation wished by the user.
     * @param varBind The SnmpVarBind which is passed in the incoming pdu.
     * @param revrequest The AgentNode that is obtained.
     * @param reqEvent The VarbinTable Request Event.
     * @exception AgentSnmpException 
     */
    protected void processGetNextRequest(SnmpVarBind varBind, 
                                         AgentNode revrequest,
					 VarBindRequestEvent reqEvent) 
        throws AgentSnmpException {

        DynamicRegistrationEntry myDRE=null;
        int[] objId = (int[])varBind.getObjectID().toValue();
        int[] instance;
        // An OID too short to carry an instance makes getNext start from the first row of the
        // table.
        if(objId.length<registeredOid.length+2){
            myDRE=(DynamicRegistrationEntry)tModelComplete.getFirstEntry();
        }
        else{
            instance=AgentUtil.getInstance(objId, registeredOid.length+1);
            myDRE=(DynamicRegistrationEntry)tModelComplete.getNext(instance);
        }
        // Rows that fail the get, for example inactive rows, are skipped until a readable row is
        // found. This skipping happens only when the request carries a single varbind; with
        // several varbinds the error is rethrown.
        while(myDRE!=null){
            try{
                processGetRequest(varBind, 
                                  revrequest.getSubId(), reqEvent, myDRE);
                break;
            }catch(AgentSnmpException ae){
                if(reqEvent.getVarBindList().size()>1) throw ae;
                myDRE=(DynamicRegistrationEntry)tModelComplete.getNextEntry(myDRE);
            }
        }
        
        // Running past the last row ends the walk with noNextObject.
        if(myDRE==null)
            AgentUtil.throwNoNextObject();
    }//end of processGetNextRequest
   
    /** 
     * Implements the method defined in the SimpleRequestHandler Class.
     * For a particular column, Get the value for the instance specified in varBind and 
     * sets the value in the given DRE.
     * @param varBind The SnmpVarBind Obj
     * @param getColumn the value of column for which the value has be got
     * @param reqEvent The VarBinTable RequestEvent
     * @param myDRE The DRE which is got based on the oid in the varBind
     * @exception AgentSnmpException 
     */
    protected void processGetRequest(SnmpVarBind varBind, int getColumn, 
				     VarBindRequestEvent reqEvent, DynamicRegistrationEntry myDRE)
        throws AgentSnmpException {
        SnmpVar var=null;
        if(myDRE==null){
            AgentUtil.throwNoSuchInstance(reqEvent.getVersion());
        }

        //If the row status is not ACTIVE and the getRequest is not for 
        //rowStatus column, then it will return either noAccess or 
        //returns with SnmpNull value and continues processing the other varbinds.
        if((!checkForRowStatus(myDRE))&&(getColumn!=PROXYROWSTATUS)){
            if(reqEvent.getVarBindList().size()>1) {
                varBind.setVariable(new SnmpNull());
                varBind.setObjectID(AgentUtil.getColumnarOid(registeredOid, 
                                                             getColumn,
                                                             myDRE.getInstanceOID()));
                return;
            }
            AgentUtil.throwNoAccess(reqEvent.getVersion());
        }


        switch(getColumn){
        case PROXYOID :
            String oid=myDRE.getOid();
            if(oid==null)
                AgentUtil.throwNoSuchInstance(reqEvent.getVersion());
            var = new SnmpOID((String)oid);
            varBind.setVariable(var);
        break;
        case PROXYHOST :
            String host=myDRE.getHost();
            if(host==null)
                AgentUtil.throwNoSuchInstance(reqEvent.getVersion());
            var = new SnmpString((String)host);
            varBind.setVariable(var);
        break;
        case PROXYPORTNUMBER :
            String port=myDRE.getPort();
            if(port==null)
                AgentUtil.throwNoSuchInstance(reqEvent.getVersion());
            var = new SnmpInt(Integer.parseInt((String)port));
            varBind.setVariable(var);
        break;
        case PROXYVERSION :
            String version=myDRE.getVersion();
            if(version==null)
                AgentUtil.throwNoSuchInstance(reqEvent.getVersion());
            var = new SnmpInt(Integer.parseInt((String)version));
            varBind.setVariable(var);
        break;
        case PROXYCOMMUNITY :
            String community=myDRE.getCommunity();
            if(community==null)
                AgentUtil.throwNoSuchInstance(reqEvent.getVersion());
            var = new SnmpString((String)community);
            varBind.setVariable(var);
        break;
        case PROXYTIMEOUT :
            String timeout=myDRE.getTimeOut();
            if(timeout==null)
                AgentUtil.throwNoSuchInstance(reqEvent.getVersion());
            var = new SnmpInt(Integer.parseInt((String)timeout));
            varBind.setVariable(var);
        break;
       
        case PROXYRETRIES :
            String retries=myDRE.getRetries();
            if(retries==null)
                AgentUtil.throwNoSuchInstance(reqEvent.getVersion());
            var = new SnmpInt(Integer.parseInt((String)retries));
            varBind.setVariable(var);
        break;
        case PROXYROWSTATUS :
            String rowStatus=myDRE.getRowStatus();
            if(rowStatus==null)
                AgentUtil.throwNoSuchInstance(reqEvent.getVersion());
            SnmpInt val=null;
            try{
                val = new SnmpInt(Integer.parseInt((String)rowStatus));
            }catch(Exception e){
                snmpLog.error("Number format exception in rowstatus");
            }
            // A rowStatus string that does not parse is logged, and the varbind then carries a
            // null variable.
            varBind.setVariable(val);
        break;  
        default :
            AgentUtil.throwNoSuchInstance(reqEvent.getVersion());
        }//end of switch case        
        varBind.setObjectID(AgentUtil.getColumnarOid(registeredOid, 
                                                     getColumn,
                                                     myDRE.getInstanceOID()));
    }//end of processGetRequest.

    /**
     * Called by the Agent when a get request is received for this requestHandler.
     * @param varBind The SnmpVarBind obj
     * @param revrequest The AgentNode
     * @param reqEvent reqEvent VarBinTable reqeust Event
     * @exception AgentSnmpException 
     */
    protected void processGetRequest(SnmpVarBind varBind, AgentNode revrequest,
			          VarBindRequestEvent reqEvent) 
        throws AgentSnmpException {
        
        DynamicRegistrationEntry myDRE=null;
        int[] objId = (int[])varBind.getObjectID().toValue();
        if(objId.length<registeredOid.length+2){
            AgentUtil.throwNoSuchInstance(reqEvent.getVersion());
        }
        int[] instance=AgentUtil.getInstance(objId, registeredOid.length+1);
        myDRE=(DynamicRegistrationEntry)tModelComplete.get(instance);
        if(myDRE==null)
            AgentUtil.throwNoSuchInstance(reqEvent.getVersion());

        int getColumn=objId[registeredOid.length];
        processGetRequest(varBind, getColumn, reqEvent, myDRE);
        // The response OID is rebuilt from the registered prefix, the column and the request's
        // instance.
        varBind.setObjectID(AgentUtil.getColumnarOid(registeredOid, 
                                                     getColumn, instance));
    }//end of processGetRequest
  

    /**
     * Called to perfrom the set operation based on the objId specified in the varBind.
     * All the column variables are set with the values which are sent in the PDU's varbind.
     * @param varBind The SnmpVarBind obj
     * @param revrequest The AgentNode
     * @param reqEvent reqEvent VarBinTable reqeust Event
     * @exception AgentSnmpException 
     */
    protected void processSetRequest(SnmpVarBind varBind, AgentNode revrequest,
			         VarBindRequestEvent reqEvent) 
        throws AgentSnmpException {

        // A SET can carry several varbinds for the same new row, so entryToAdd collects them
        // across calls. It is cleared when the first varbind of a PDU or of another row is
        // processed, so a request or row never inherits a half-built row from an earlier one.
        if (AgentUtil.startsRow(varBind, reqEvent, registeredOid.length))
            entryToAdd = null;
        DynamicRegistrationEntry myDRE=null;
        int[] objId = (int[])varBind.getObjectID().toValue();
        int[] instance;
        if(objId.length<registeredOid.length+2){
            AgentUtil.throwNoSuchInstance(reqEvent.getVersion());
        }
        instance=AgentUtil.getInstance(objId, registeredOid.length+1);
        myDRE=(DynamicRegistrationEntry)tModelComplete.get(instance);
		SnmpVar[] resolvedId=null;
        // The instance must resolve to an OID under iso (first arc 1). The instance is
        // length-prefixed, so resolveInstanceOID drops the first element; an instance shorter than
        // three elements resolves to null.
        if (!checkForValidOid(resolveInstanceOID(instance)))
            return;

		byte[] typeArray={(byte)6};
		switch(revrequest.getSubId()){
        case PROXYOID :
            if (!checkForValidOid(varBind.getVariable()))
                return;
            if (myDRE == null)
			{
                if (entryToAdd == null)
                    entryToAdd = new DynamicRegistrationEntry(className);
                entryToAdd.setInstanceOID(instance);
                entryToAdd.setOid(varBind.getVariable());
            }
            else
            {
                if (checkForRowStatus(myDRE))
                    myDRE.setOid(varBind.getVariable());
                else {
                    changeToNotInService(myDRE,myDRE.getOid());
                    myDRE.setOid(varBind.getVariable());
                }
            }//end of else if(myDRE==null)
        break;

        case PROXYHOST :                        
            if(myDRE==null) {
                if (entryToAdd == null)
                    entryToAdd=new DynamicRegistrationEntry(className) ;
                setHost(entryToAdd.getProxyCommand(),varBind.getVariable());
                entryToAdd.setInstanceOID(instance);
                entryToAdd.setHost(varBind.getVariable());
            }
            else{
                SnmpProxy sagent = myDRE.getProxyCommand();
                setHost(sagent, varBind.getVariable());
                if (checkForRowStatus(myDRE))
                    myDRE.setHost(varBind.getVariable());
                else {
                    changeToNotInService(myDRE,myDRE.getHost());
                    myDRE.setHost(varBind.getVariable());
                }
                sagent.setAgentHost(myDRE.getHost());
            } // end of if else myDRE==null
        break;

        case PROXYPORTNUMBER :

            if(myDRE==null) {
                if (entryToAdd == null)
                    entryToAdd=new DynamicRegistrationEntry(className) ;
                setSubAgentPort(entryToAdd.getProxyCommand(),varBind.getVariable());
                entryToAdd.setInstanceOID(instance);
                entryToAdd.setPort(varBind.getVariable());
            }
            else{

                SnmpProxy sagent = myDRE.getProxyCommand();
                setSubAgentPort(sagent, varBind.getVariable());
                if (checkForRowStatus(myDRE))
                    myDRE.setPort(varBind.getVariable());
                else {
                    changeToNotInService(myDRE,myDRE.getPort());
                    myDRE.setPort(varBind.getVariable());
                }
                sagent.setAgentPortNumber(Integer.parseInt(myDRE.getPort()));
            } // end of if else myDRE==null

        break;

        case PROXYVERSION :	
            if (myDRE == null)
            {
                if (entryToAdd == null)
                    entryToAdd = new DynamicRegistrationEntry(className);
                SnmpProxy mySnmp = entryToAdd.getProxyCommand();
                entryToAdd.setInstanceOID(instance);
                entryToAdd.setVersion(varBind.getVariable());
                mySnmp.setVersion(Integer.parseInt(entryToAdd.getVersion()));
            }
            else
            {
                SnmpProxy mySnmp = myDRE.getProxyCommand();
                if (checkForRowStatus(myDRE))
                    myDRE.setVersion(varBind.getVariable());
                else {
                    changeToNotInService(myDRE,myDRE.getVersion());
                    myDRE.setVersion(varBind.getVariable());
                }
                mySnmp.setVersion(Integer.parseInt(myDRE.getVersion()));
                
            } // end of if else myDRE == null
            break;

        case PROXYCOMMUNITY :
            if(myDRE==null) {
                if (entryToAdd == null)
                    entryToAdd=new DynamicRegistrationEntry(className) ;
                setCommunity(entryToAdd.getProxyCommand(),varBind.getVariable());
                entryToAdd.setInstanceOID(instance);
                entryToAdd.setCommunity(varBind.getVariable());

            }
            else{
                SnmpProxy sagent = myDRE.getProxyCommand();

                setCommunity(sagent, varBind.getVariable());
                if (checkForRowStatus(myDRE))
                    myDRE.setCommunity(varBind.getVariable());
                else {
                    changeToNotInService(myDRE, myDRE.getCommunity());
                    myDRE.setCommunity(varBind.getVariable());
                }

                sagent.setCommunity(myDRE.getCommunity());
            } // end of if else myDRE==null
        break;

        case PROXYTIMEOUT:
            if (myDRE==null) {
                if (entryToAdd == null)
                    entryToAdd=new DynamicRegistrationEntry(className) ;
                setSubAgentTimeOut(entryToAdd.getProxyCommand(),varBind.getVariable());
                entryToAdd.setInstanceOID(instance);
                entryToAdd.setTimeOut(varBind.getVariable());
            }
            else{
                SnmpProxy sagent = myDRE.getProxyCommand();

                setSubAgentTimeOut(sagent, varBind.getVariable());
                if (checkForRowStatus(myDRE))
                    myDRE.setTimeOut(varBind.getVariable());
                else {
                    changeToNotInService(myDRE, myDRE.getTimeOut());
                    myDRE.setTimeOut(varBind.getVariable());
                }
                
                sagent.setAgentTimeOut(new Long(myDRE.getTimeOut()));
            } // end of if else myDRE==null
        break;
        case PROXYRETRIES:
            if (myDRE==null) {
                if (entryToAdd == null)
                    entryToAdd=new DynamicRegistrationEntry(className);
                SnmpProxy sagent = entryToAdd.getProxyCommand();
                setSubAgentRetries(sagent, varBind.getVariable());
                entryToAdd.setInstanceOID(instance);
                entryToAdd.setRetries(varBind.getVariable());
				
            }
            else{
                SnmpProxy sagent = myDRE.getProxyCommand();

                setSubAgentRetries(sagent, varBind.getVariable());
                if (checkForRowStatus(myDRE))
                    myDRE.setRetries(varBind.getVariable());
                else {
                    changeToNotInService(myDRE, myDRE.getRetries());
                    myDRE.setRetries(varBind.getVariable());
                }
                sagent.setRetries(Integer.parseInt(myDRE.getRetries()));
            } // end of if else myDRE==null
			
        break;
        case PROXYROWSTATUS:
            int givenAction = ((SnmpInt)varBind.getVariable()).intValue();
            // Values outside 1..6 are rejected. notReady (3) cannot be written, because it is only
            // ever a state the agent sets itself.
            if ((givenAction < 1) || (givenAction > 6))
                AgentUtil.throwNoSuchInstance(reqEvent.getVersion());
            if (givenAction == NOT_READY)
                AgentUtil.throwNoAccess(reqEvent.getVersion());
            if (givenAction == CREATE_AND_WAIT) {
                if (myDRE != null)
                    AgentUtil.throwBadValue("Rowstatus");
                // The index must decode as a single length-prefixed OID (type 6). That decoded OID
                // becomes the default registered OID for the new row.
                resolvedId=AgentUtil.resolveIndex(instance,typeArray);
                if(resolvedId==null)
                    AgentUtil.throwBadValue("Rowstatus");
                if (entryToAdd == null)
                    entryToAdd = new DynamicRegistrationEntry(className);
                myDRE = entryToAdd;
                myDRE.setInstanceOID(instance);
                addRow(myDRE);
                myDRE.setOid(resolvedId[0]);
                myDRE.setRowStatus(new SnmpInt(NOT_READY));
                // A row made with createAndWait is added as NOT_READY, then passed through
                // changeToNotInService. That call decrements the entry's count, because the row
                // status it is given is not null. The row ends as NOT_IN_SERVICE if the count
                // reaches zero, or otherwise stays NOT_READY.
                changeToNotInService(myDRE,myDRE.getRowStatus());

            }
            if (givenAction == NOT_IN_SERVICE)// setting not in Service value
            {
                if (myDRE == null)
                    AgentUtil.throwBadValue("Rowstatus");
                myDRE.setRowStatus(varBind.getVariable());
                SnmpProxy mySnmpCommunicator = myDRE.getProxyCommand();
                mySnmpCommunicator.setRowStatus(Integer.parseInt(myDRE.getRowStatus()));

            }
                
            // Both createAndGo and active end here by setting the row ACTIVE and registering the
            // proxy with the parent agent. createAndGo first creates the row, and fails if the row
            // already exists. Active fails if no row exists.
            if ((givenAction == CREATE_AND_GO) || (givenAction == ACTIVE))// set whether CREATE_AND_GO or active
            {
                if (givenAction == CREATE_AND_GO)
                {
                    resolvedId=AgentUtil.resolveIndex(instance,typeArray);
                    if(resolvedId==null)
                        AgentUtil.throwBadValue("Rowstatus");
                    if (myDRE == null)
                    {
                        if (entryToAdd != null)
                            myDRE = entryToAdd;
                        else
                            myDRE = new DynamicRegistrationEntry(className);
                        myDRE.setInstanceOID(instance);
						addRow(myDRE);						
                    }
                    else
                        AgentUtil.throwBadValue("Rowstatus");
                    myDRE.setOid(resolvedId[0]);
                }
                if ((givenAction == ACTIVE) && (myDRE == null))
                    AgentUtil.throwBadValue("Rowstatus"); // throw bad value to locate the rowstatus column since without row it cannot be Active

                myDRE.setRowStatus(new SnmpInt(ACTIVE));
                SnmpProxy  mySnmpCommunicator = myDRE.getProxyCommand();
                mySnmpCommunicator.setRowStatus(Integer.parseInt(myDRE.getRowStatus()));
                SnmpOID registeredOid=null;

                try   {
                    registeredOid=resolveInstanceOID(instance);
                }
                catch  (Exception e) {
                    
                    snmpLog.error(" Error "+e);
                    if(utils.debugLevel==3)
                        e.printStackTrace();
                     // If the instance cannot be resolved, the row stays ACTIVE in the model but
                     // is never registered. The return also skips the file write at the end of
                     // this method.
                     return;
                }

                
                
                // If no Oid column was SET, the subagent is registered under the OID resolved from
                // the row's instance index.
                if(!myDRE.isOid()) {
                    myDRE.setOid(registeredOid);
                }

                registerSubAgent(mySnmpCommunicator, 
                                 new SnmpOID(myDRE.getOid()), myDRE);

            }

            // Destroy on a missing row does nothing and reports no error. Otherwise the row is
            // deleted from the model first and then unregistered from the MIB tree.
            if (givenAction == DESTROY) {
                if (myDRE != null)
				{
					remove(myDRE);
					removeSubAgent(myDRE);
                } 
            }
            break;
        default:
            AgentUtil.throwNoSuchInstance(reqEvent.getVersion());
            
    }//end of switch for choising the column
    // After every successful SET varbind the whole table is rewritten to the persistence file. A
    // varbind that throws never reaches this line.
    if(listener!=null){
        listener.writeIntoFile();
    }

  }//end of processSetRequest


    /**
     * registerSubAgent
     *
     * Registers a sub agent so that we can then forward the rest
     * of the Oids to the sub agent.
     *
     * @param subAgent SnmpProxy which implements a method to forward to 
     * sub agent.
     * @param oid Oid of the sub agent.
     * @param myDRE the DRE corresponding to the sub agent which is getting registered.
     */
    private void registerSubAgent(SnmpProxy subAgent, SnmpVar oid,
                                  DynamicRegistrationEntry myDRE) {
        
        if(oid==null)
            return;
        
        snmpLog.debug(new StringBuffer("** Registering Sub Agent: ").
                              append(myDRE.getOid()).append( "@" ).
                              append(myDRE.getHost()).append(":").
                              append(myDRE.getPort()).append( " **").
                              toString());        
        if (oid instanceof SnmpOID)
        {
            RegistrationEvent revent;
            snmpLog.info(" Var instance of SnmpOID ");
            try {
                
                revent = new  
                    RegistrationEvent(this, 
                                          subAgent, oid.toString(), 
                                          new int[] {-1}, 
                                          "modify");
                agent.registrationPerformed(revent);
            }  catch (Exception e) {
                e.printStackTrace();
                snmpLog.error("sub agent registration  failed!!!");
                snmpLog.error(new StringBuffer(" Caught Reg Exception : 529 ").
                                  append(e.getMessage()).toString());
        }//end of catch
        }//end of if (oid instanceof SnmpOID)
    }//end of registerSubAgent  


    /**
     * Deletes row X in the Registration Table.
     * @param myDRE The row to be deleted.
     */
    private void remove(DynamicRegistrationEntry myDRE) {
        try {
               
            tModelComplete.deleteRow(myDRE);
        } catch (Exception exc) {}
    }//end of remov


    /**
     * Removes a registration listener from the DynamicRegistration class.
     * @param revent The RegistrationListener to be removed
     */ 
    public void removeRegistrationListener(RegistrationListener revent)
    {
        if (agent == null)
            return ;
        
        if (agent.equals(revent)) {
            agent = null;
        }
        
    }//end of removeRegistrationListener


    /**
     * Whenever the entry is deleted from the models, we need to unregister that
     * entry from the tree.
     *
     * @param myDRE The DRE corresponding to the deleted row.
     */
    private void removeSubAgent(DynamicRegistrationEntry myDRE) {
        
        snmpLog.debug(new StringBuffer("** Unregistering Sub Agent: ").
                          append(myDRE.getOid()).append("@").
                          append(myDRE.getHost()).append(":").
                          append(myDRE.getPort()).append(" **").toString());
        try
        {
            RegistrationEvent revent = new 
                RegistrationEvent(this, myDRE.getProxyCommand(), 
                                      myDRE.getOid(), null,
                                      "remove");
            agent.registrationPerformed(revent);
        } catch (Exception e) {
            snmpLog.error("Exception :: while removing subagent");
        }

    }//end of removeSubAgent


    /**
     *Removes All the UpdateListeners added to the VarbindTableReq.
     */
    public void removeUpdateListener(){
        listener=null;
    }



    /**
     * This converts the array of "instance" indexes to an appropriate SnmpOID 
     * which is meant to be the registered OID with the Manager.
     * @param inst Array of instances
     * @return SnmpOID value for the instance oid.
     */
    private SnmpOID resolveInstanceOID(int[] inst) {
        // The instance holds a leading length followed by the OID arcs. Dropping the length gives
        // the OID: for example {3,1,2,3} becomes 1.2.3.
        if (inst.length < 3)
            return null;
        int[] retInst = new int[inst.length - 1];
        // This copy skips index 0, the length prefix.
        for (int i = 1; i < inst.length ; i++)
        {
            retInst[i - 1] = inst[i];
        }
        SnmpOID ret = new SnmpOID(retInst);
        return ret;
    }
    
    /**
     * Sets the proxy agent community.
     * It accepts only the string value for community and so it is converted into string and taken.
     * @param v2Snmp SnmpProxy obj
     * @param value string value for community.
     */
    private void setCommunity(SnmpProxy v2Snmp, SnmpVar value) {
        // Only string values update the proxy's community; other types are ignored here.
        if (value instanceof SnmpString) {
            v2Snmp.setUserBasedCommunityPolicy(true);
            v2Snmp.setCommunity(value.toString());
        }
    }
   
    /**
     * Sets the value to be sent as extra varBind whenever for sending linkUpDown
     * traps. Providing this will result in addition of extra varBind to both linkUp and
     * linkDown traps.
     * @param vector The Vector of varBinds that are to be added to linkUp/Down Traps
     */
    public void setExtraVarBind(Vector vector) {
        addVector = vector;
    }

    /**
     *Sets the persistence for FileToVector
     *If value is true, values will be persisted into the flat-file else it 
     *wont be persisted into the flat-file when ever the DynamicRegisteration Vetcor is updated.
     *@param value value of fToVPersistence 
     */
    public void setFToVPersistence(boolean value)
    {
        fToVPersistence = value;
        // A file is written only when a listener exists, since fileToVector is created together
        // with the listener.
        if(listener != null) {
            fileToVector.setFToVPersistence(value);
            listener.writeIntoFile();
        }
    }

    /**
     * Sets the FileName with its relative Path 
     * that is used to Store the values in the Parser Object.
     *@param filName FileName.
     */
    public void setFileName(String filName)
    {
        // With persistence off, the new file name is ignored entirely.
        if(!persistence) return;
        File f =new File(filName);
        dirStr = f.getParent();
        snmpLog.info(new StringBuffer("The dirStr in dyn = ").
                         append(dirStr).toString());
        fileStr = f.getName();         
        snmpLog.info(new StringBuffer("The filestr in dyn = ").
                         append(fileStr).toString());
        fileName=filName;
        fileToVector = new DynamicXMLToVector(dirStr, fileStr);
        addUpdateListener(fileToVector);
        fileToVector.setTableRequestHandler(this);
        if (agent != null && getTableVector().size() > 0) {
            doInitialRegistration();
        }       
    }//end of setFileName


   
    /**
     * sets the host.
     * @param  v2Snmp the SnmpProxy Obect
     * @param value the SnmvpVar(SnmpString) which contains the host
     */
    private void setHost(SnmpProxy v2Snmp, SnmpVar value) {
        if (value instanceof SnmpString) {
            v2Snmp.setAgentHost(value.toString());
        }

    }

    /**
     * Sets the Oid to be sent for LinkDown Trap
     *@param value linkDownOid 
     */
    public void setLinkDownOid(String value){
        linkDownOid = value;
    }
    
    /**
     * Sets the Oid to be sent for LinkUp Trap
     *@param value linkUpOid. 
     */
    public void setLinkUpOid(String value){
        linkUpOid = value;
    }

    
    /**
     * Sets the host to which the trap is to be sent. 
     * @param host The host to where the traps should be send
     */
    public void setManagerHost(String host) {
        managerHost = host;
    }
    
    /**
     * Sets the perisistence value.
     * If set to true, the registrations are persisted into the flat-file else 
     * they wont be persisted into the flat-file.(Initially set to true)
     * @param value persisted is true or false
     */
    public void setPersistence(boolean value){
        persistence = value;
        if(persistence) {
         //create the file handler again if none is attached
            if(!(fileToVector!=null && listener!=null)) {
                fileToVector = new DynamicXMLToVector(dirStr, fileStr);
                addUpdateListener(fileToVector);
                fileToVector.setTableRequestHandler(this);
            }
        } else {
            removeUpdateListener();
        }     
    }
  
    /**
     * Set the oid in the string.
     * @param oid The registeredOid as a string.
     */
    public void setRegisteredOid(String oid) {
        int[] temp = null;
        try {
            temp = utils.stringToIntArray(oid);
        } catch (Exception e) {
            snmpLog.error(" Exception occured while trying ");
            snmpLog.error(new StringBuffer(" to convert : ").append(e).toString());
        }
        if (temp != null){
            registeredOid = temp;
        }
    }//end of setRegisteredOid
   
    /**
     * Sets the port for the proxy agent
     * @param v2Snmp SnmpProxy obj
     * @param value Long value for port
     */
    private void setSubAgentPort(SnmpProxy v2Snmp, SnmpVar value) {
        // Only Long values update the live proxy here. Other types are still stored on the entry
        // by the caller.
        if (value.getVarObject() instanceof Long)
            v2Snmp.setAgentPortNumber(((Long)value.getVarObject()).intValue());
    }

    /**
     * sets the retries for the proxy agent.
     * @param v2Snmp SnmpProxy Object
     * @param value Long value for retries.
     */
    private void setSubAgentRetries(SnmpProxy v2Snmp, SnmpVar value) {
        if (value.getVarObject() instanceof Long)
            v2Snmp.setRetries(((Long)value.getVarObject()).intValue());
    }

    /**
     * Sets the timeout of for proxy agent
     * @param v2Snmp SnmpProxy Object value
     * @param value Long value for Timeout
     */
    private void setSubAgentTimeOut(SnmpProxy v2Snmp, SnmpVar value) {
        if (value.getVarObject() instanceof Long)
            v2Snmp.setAgentTimeOut((Long)value.getVarObject());
    }
    /**
     *Sets the Registration Vector to be the value as specifed by 
     *the specified Vector.
     *@param newvec Vector with the values that will be over written.
     */
    public void setTableVector(java.util.Vector newvec) {
        if(newvec.size()>0){
            // Only the first element is type-checked; the rest are cast when they are registered.
            if(!(newvec.firstElement() instanceof TableEntry)){
                snmpLog.warn("The vector should contain DynamicRegistration Entry objects");
                return;
            }
        }

                
        // Old rows are unregistered from the agent before the new vector replaces them, so no
        // stale subagent stays reachable.
        if(getTableVector().size()>0)
            unRegisterCurrentVector();

        // The rows are sorted before they are stored, which getNext ordering relies on.
        utils.sort(newvec);

        tModelComplete.setTableElements(newvec);
        if(listener!=null){
            listener.writeIntoFile();
        }
        
        if (agent != null && getTableVector().size() > 0)
            doInitialRegistration();

    }//end of setTableVector()

    /**
     *Sets the trap port.
     *@param value The TrapPort that is to be set for this class.
     */
    public void setTrapPort(int value) {
        trapPort = value;
    }

    /**
     *Sets the TrapVersion. 
     * @param value TrapVersion.
     */
    public void setTrapVersion(int value) {
        trapVersion = value;
    }
    /**
     * All the entries are unEegistered before registering the new entries.
     *
     */    
    private void unRegisterCurrentVector() {

        Vector currVec = getTableVector();
        DynamicRegistrationEntry temp = null;
        // Without an agent nothing was registered, so there is nothing to undo.
        if (agent == null)
            return;         
        for (int i = 0; i < currVec.size(); i++) {
            temp = (DynamicRegistrationEntry)currVec.elementAt(i);
            try {

                snmpLog.info(new StringBuffer("Unregistering for ").
                                   append(temp.getOid()).toString());
   
                RegistrationEvent revent = new 
                    RegistrationEvent(this, null, 
                                          temp.getOid(), null, 
                                          "remove");
                agent.registrationPerformed(revent);
            } catch (Exception e) {
                e.printStackTrace();
                snmpLog.error("unregistering sub agent failed!!!");
                
            }//end of catch
        }//end of for(in=0;i<currVec.size();i++)
    }//end of unregisterCurrentVector
}//end of class
