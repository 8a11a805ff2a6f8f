package com.adventnet.snmp.snmp2.agent;

import com.adventnet.snmp.snmp2.SecurityProvider;
import com.adventnet.snmp.snmp2.Snmp3Message;
import com.adventnet.snmp.snmp2.SnmpAPI;
import com.adventnet.snmp.snmp2.SnmpEngineEntry;
import com.adventnet.snmp.snmp2.SnmpEngineTable;
import com.adventnet.snmp.snmp2.SnmpException;
import com.adventnet.snmp.snmp2.SnmpMessage;
import com.adventnet.snmp.snmp2.SnmpNull;
import com.adventnet.snmp.snmp2.SnmpOID;
import com.adventnet.snmp.snmp2.SnmpPDU;
import com.adventnet.snmp.snmp2.SnmpSession;
import com.adventnet.snmp.snmp2.SnmpVar;
import com.adventnet.snmp.snmp2.SnmpVarBind;
import com.adventnet.snmp.snmp2.agent.community.SnmpCommunityTableRequestHandler;
import com.adventnet.snmp.snmp2.agent.notification.SnmpNotifyFilterProfileTableRequestHandler;
import com.adventnet.snmp.snmp2.agent.notification.SnmpNotifyFilterTableRequestHandler;
import com.adventnet.snmp.snmp2.agent.notification.SnmpNotifyTableRequestHandler;
import com.adventnet.snmp.snmp2.agent.usm.UsmUserTableRequestHandler;
import com.adventnet.snmp.snmp2.agent.vacm.VacmAccessTableRequestHandler;
import com.adventnet.snmp.snmp2.agent.vacm.VacmContextTableRequestHandler;
import com.adventnet.snmp.snmp2.agent.vacm.VacmSecurityToGroupTableRequestHandler;
import com.adventnet.snmp.snmp2.agent.vacm.VacmViewTreeFamilyTableRequestHandler;
import com.adventnet.snmp.snmp2.vacm.SnmpVacm;
import com.adventnet.utilities.ui.event.ActionHandlerEvent;
import com.adventnet.utilities.ui.event.ActionHandlerListener;
import com.adventnet.utilities.xml.dom.XMLDataReader;
import com.adventnet.utilities.xml.dom.XMLNode;
import com.adventnet.utils.agent.AgentParamOptions;
import com.adventnet.utils.agent.ThreadScheduler;
import com.adventnet.utils.agent.utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.util.Enumeration;
import java.util.Hashtable;

/**
*
* Provides methods to create and run a SNMP Agent.
* This also establishes communication with the SNMP Manager. This Snmp
* Agent can send traps and respond to GetRequests, GetNextRequests and SetRequests.
* Incoming PDU's are dispatched to the PDU request handler of this Snmp Agent.
*/

public class SnmpAgent extends BaseSnmpAgent {

    private boolean coldStartFlag = false;
    private boolean warmStart = true;
    boolean windowsSubAgent = false;
    boolean v3UserConfig = false;    
    boolean mibSupportForAdaptor = false;    
    String  v3AdaptorStorage = "XML File";      
    boolean isV3Adaptor = false;     
    private String         ipAddress = null;
        
    SnmpEngineEntry entry;
    SnmpEngineTable   table;
    private SnmpV3Handler     snmpV3Handler = null;    
    AclTable aclTable = null;
    private boolean spinLockFlag = false;
    boolean debug = true;
    public static String homeDirectory = new File(".").getAbsolutePath();
    private SnmpPDU respPdu = null;
    private String [] props = {"False", "Solaris", "sample-agent", "enterprises"};
    public RemoteV3Client remoteV3Client = null;
    V3Initialiser  v3Initialiser = null;
    boolean isRemoteConfigurable = true;
	boolean viewBasedFlag = false;
    private AgentParamOptions  options;
    private String [] args;
    protected static ActionHandlerListener actionHandlerListener;

    public SnmpAgent(){
        super();
        initSnmpAgent();
    }

    /**
     *
     * @param port port number at which the SnmpAgent will listen for the PDU's when made standalone
     */
    public SnmpAgent(int port){
        super(port);
        super.port = port;
        initSnmpAgent();
    }

    /**
     * @param localIPAddress selects a local IP(interface) to bind the SnmpAgent
     */
    public SnmpAgent(String localIPAddress){
        super(localIPAddress);
        this.ipAddress = localIPAddress;
        initSnmpAgent();
    }

    /**
     *
     * @param localAddress selecting the local ipaddress(interface) with a portnumber
     * @param port port number at which the SnmpAgent will listen for the PDU's when made standalone
     */
    public SnmpAgent(String localAddress,int port){
        super(localAddress,port);
        this.ipAddress = localAddress;
        super.port = port;
        initSnmpAgent();
    }

    /**
     * Registers the ActionHandler
     */
    public void addActionHandler(ActionHandlerListener actionHandlerListener) {
        SnmpAgent.actionHandlerListener = actionHandlerListener;
    }
    /**
     * Adds the RemoteV3Client.
     */
    public void addRemoteV3Client(RemoteV3Client remoteV3Client){
        snmpLog.trace("@@@@@ inside addRemoteV3Client @@@@@\n");
        if(remoteV3Client!=null){
            this.remoteV3Client = remoteV3Client;
        }

    }

    /**
     * Adds the V3Initialiser.
     * @param v3Initialiser the V3Initialiser; ignored if null
     */

    public void addV3Initialiser(V3Initialiser v3Initialiser){

        snmpLog.trace("@@@@@ inside addV3Initialiser @@@@@\n");
        if(v3Initialiser!=null){
            this.v3Initialiser = v3Initialiser;
        }
    }

    /**
     * Returns whether authentication of the incoming version3 PDU failed.
     * @param api the SnmpAPI instance
     * @param pdu the incoming version3 SnmpPDU
     */
    private boolean authenticate(SnmpAPI api,SnmpPDU pdu){
        snmpLog.trace("@@@@@ inside authenticate SnmpAPI SnmpPDU @@@@@\n");
        // The PDU message must be an Snmp3Message, or the cast throws.
        return ((Snmp3Message)pdu.getMsg()).isAuthenticationFailed();
    }


    /**
     * Authenticates the incoming PDU in version1,2 or 3.
     * @param pdu the incoming SnmpPDU that needs to be authenticated
     * @param communityString the community used for version1 and version2 PDUs
     */
    public boolean authenticate(SnmpPDU pdu,String communityString){
        // When view-based access is on, every PDU passes here, including null, and access is left
        // to the view checks.
        if(viewBasedFlag){
            snmpLog.trace("@@@@@ inside authenticate ViewBasedFlag @@@@@\n");
            return true;
        }

        snmpLog.trace("@@@@@ inside authenticate SnmpPDU String @@@@@\n");
        if(pdu != null){
            // Decoding only writes to the debug log. It runs before the version check so both
            // v1/v2c and v3 requests get logged.
            decodePdu(pdu);
            if(pdu.getVersion()!=3){
                if(super.authenticateReceivedCommunity(pdu,communityString)){                    
                    return true;
                } else
                    return false;
            }else {
                SnmpMessage msg = pdu.getMsg();
                if(msg instanceof Snmp3Message) {
                    if(((Snmp3Message)msg).isAuthenticationFailed()){
                        snmpLog.fatal("***** Authentication failed in v3!!! *****");
                        return false;
                    }else{
                        return true;
                    }
                }
                
                // A version 3 PDU whose message is not an Snmp3Message is rejected.
                return false;
                
            }

        }else{
            snmpLog.debug("SnmpPDU received in the authenticate is null");
            return false;
        }
    }

    /**
     * Handles inform requests directly; other PDUs are version checked
     * and scheduled for processing by the PDU request handler.
     * 
     * @param sess the session the PDU was received on
     * @param pdu the received PDU
     * @param requestID the request id of the callback
     * @return true if a valid PDU was processed successfully.
     */
    public boolean callback(SnmpSession sess, SnmpPDU pdu, int requestID) {
        snmpLog.trace("@@@@@ inside callback @@@@@\n");
        if (pdu != null) {            
            // -90 is the inform-request tag 0xA6 as a signed byte. Informs are answered here
            // without the request-handler or version checks that follow.
            if (pdu.getCommand() == -90) {
                snmpLog.debug("Inform request message reached ");
                handleInformRequest(sess,pdu,requestID);
                return true;
            }
            
            if(pduRequestHdlr == null){
                snmpLog.debug("***** Error:: No Listener for the PDU *****");
                return false;
            }
            
            if(!checkVersion(pdu))
                return false;
            
            // Version 3 PDUs that failed authentication are dropped before VACM is refreshed and
            // the request is scheduled. Every v3 arrival also clears the spin lock flag.
            if (pdu.getVersion() == 3) {            
                spinLockFlag = false;
                if (((Snmp3Message) pdu.getMsg()).isAuthenticationFailed()) {
                    return false;
                }          
                
                snmpV3Handler.setSnmpVacm();  
            }            
            
            scheduleAndProcessRequestEvent(this,pdu);
            
            return true;
        }
        return false;
    }        

    protected void decodePdu(SnmpPDU pdu) {
        
        // The decoder is created lazily on first use and then reused for every later PDU.
        if(decoder == null){            
            decoder = new AgentSnmpDecoder(api);
            decoder.addDecodeListener(new com.adventnet.snmp.snmp2.agent.DecodeListenerImpl());
            decoder.initializeDecoder(api);
        }
        
        if(decoder != null){
            decoder.decode(pdu.getData());
            String str = decoder.getResultString();
                                    
            if (str != null) {                                
                // When the decoded text contains "Version", anything before its first occurrence
                // is dropped from the log.
                if(str.indexOf("Version")==-1){
                    snmpLog.debug(new StringBuffer("\nDecoded Request PDU:\n\n").append(str).toString());                
                }else{
                    String strmsg =str.substring(str.indexOf("Version"));
                    snmpLog.debug(new StringBuffer("\nDecoded Request PDU:\n\n").append(strmsg).toString());                
                }
            }
            
            if (decoder.getErrorString() != null) {
                snmpLog.debug(decoder.getErrorString());                
            }
        }
    }


    /**
     * Returns the AclTable instance of the SnmpAgent
     * @return the AclTable instance of the SnmpAgent
     */
    public AclTable getAclTableInstance(){
        return aclTable;
    }

    /**
     * Returns the engine boots serialized file name
     */
    public String getEngineBootsFileName(){
        snmpLog.trace("@@@@@ inside getEngineBootsFileName @@@@@\n");
        if(api != null){
            return api.GetEngineBootsSerializeFileName();
        }
        return null;
    }

    private int getParamId(String s) {

        // Maps a startup-config parameter name, ignoring surrounding whitespace, to the id that
        // readValuesFromConf switches on. Unknown names give -1 and are ignored there.
        if (s.trim().equals("Logging_Level(1-6)")) {
            return 0;
        }
        else if (s.trim().equals("community")) {
            return 8;
        }
        else if (s.trim().equals("writeCommunity")) {
            return 9;
        }

        else if (s.trim().equals("MIB_file")) {
            return 1;
        }

        else if (s.trim().equals("port")) {
            return 2;
        }

        else if (s.trim().equals("version")) {
            return 6;
        }

        else if (s.trim().equals("TrapSendingPort")) {
            return 7;
        }

        else {
            return -1;

        }
    }

    public RemoteV3Client getRemoteV3Client(){
        return remoteV3Client;
    }

    /**
     * Returns the serialize file name for serializing the USMUserTable
     * @returns  serialize file Name
     * @see #setSerializeFileName
     */
    public String getSerializeFileName() {
        return (snmpV3Handler.fileName);
    }

    /**
     * To get the SnmpCommunityTableRequestHandler
     * @return SnmpCommunityTableRequestHandler you have been set earlier
     */
    public SnmpCommunityTableRequestHandler getSnmpCommunityTableListener() {
        return snmpV3Handler.getSnmpCommunityTableListener() ;
    }

    /**
     * Returns the listener that is currently set for handling SNMP Snmp-Notification-Filter-Profile-Table related PDU's.
     *@return listener
    */
    public SnmpNotifyFilterProfileTableRequestHandler getSnmpNotifyFilterProfileTableListener(){
        return snmpV3Handler.getSnmpNotifyFilterProfileTableListener() ;
    }

    /**
     * Returns the listener that is currently set for handling SNMP Snmp-Notification-Filter-Table related PDU's.
     *@return listener
    */
    public SnmpNotifyFilterTableRequestHandler getSnmpNotifyFilterTableListener(){
        return snmpV3Handler.getSnmpNotifyFilterTableListener() ;
    }

    /**
     * Returns the listener that is currently set for handling SNMP Snmp-Notify-Table related PDU's.
     *@return listener
    */
    public SnmpNotifyTableRequestHandler getSnmpNotifyTableListener() {
        return snmpV3Handler.getSnmpNotifyTableListener() ;
    }

    /**
     * Returns the listener that is currently set for handling SNMP Snmp-Target-Addr-Ext-Table related PDU's.
     *@return listener
    */
    public SnmpTargetAddrExtTableRequestHandler getSnmpTargetAddrExtTableListener () {
        return snmpV3Handler.getSnmpTargetAddrExtTableListener() ;
    }

    /**
     * Returns the listener that is currently set for handling SNMP Snmp-Target-Addr-Table related PDU's.
     *@return listener
    */
    public SnmpTargetAddrTableRequestHandler getSnmpTargetAddrTableListener () {
        return snmpV3Handler.getSnmpTargetAddrTableListener() ;
    }

    /**
     * Returns the listener that is currently set for handling SNMP Snmp-Target-Params-Table related PDU's.
     *
     */
    public  SnmpTargetParamsTableRequestHandler getSnmpTargetParamsTableListener () {
        return snmpV3Handler.getSnmpTargetParamsTableListener() ;
    }

    /**
     * Returns the SnmpVacm instance
     * @return SnmpVacm instance
     */

    public SnmpVacm getSnmpVacm(){
        return snmpV3Handler.getSnmpVacm();
    }


    public boolean getSpinLock(){
    	return spinLockFlag;
    }

    public String [] getSubAgent() {
        return props;
    }

    public  UsmUserTableRequestHandler getUsmUserTableListener() {
        return snmpV3Handler.getUsmUserTableListener();
    }

    /**
     * Returns the storage type of the adaptor in case a V3Adaptor is configured
     * @returns storage String
     * @see #initializeAdaptorV3Settings
     */
    public String getV3AdaptorStorageMode() {
       return v3AdaptorStorage;
    }


    /**
     * Returns the flag indicating whether external V3 user configuration is enabled.
     *
     */
    public boolean getV3Configuration(){
        return v3UserConfig;
    }


    /**
     * Returns the V3 initializer instance of the SnmpAgent
     * @return the V3Initialiser instance of the SnmpAgent
     */
    public V3Initialiser getV3Initialiser(){
        snmpLog.trace("@@@@@ inside getV3Initialiser @@@@@\n");
        return v3Initialiser;
    }

    /**
    * To get the VacmAccessTableRequestHandler
    * @return vacmAccessTableListener, you have been set earlier
    */
    public  VacmAccessTableRequestHandler getVacmAccessTableListener() {
        return snmpV3Handler.getVacmAccessTableListener() ;
    }

    /**
    * To get the VacmContextTableRequestHandler
    * @return vacmContextTableListener, you might have been set earlier
    */
    public  VacmContextTableRequestHandler getVacmContextTableListener() {
        return snmpV3Handler.getVacmContextTableListener() ;
    }

    /**
    * To get the VacmSecurityToGroupTableRequestHandler
    * @return vacmSTGTableListener, you might have been set earlier
    */
    public VacmSecurityToGroupTableRequestHandler getVacmSecurityToGroupTableListener() {
        return snmpV3Handler.getVacmSecurityToGroupTableListener();
    }


    /**
     * To get the current VacmViewTreeFamilyTableRequestHandler.
     * @return current VacmViewTreeFamilyTableRequestHandler
     */
    public VacmViewTreeFamilyTableRequestHandler getVacmViewTreeFamilyTableListener() {
        return snmpV3Handler.getVacmViewTreeFamilyTableListener();
    }


    /**
     * Sends a single varbind request to the PDU request handler and returns
     * the variable of the response PDU captured by send().
     */

    SnmpVar getValue(SnmpVarBind sb, byte command) throws AgentSnmpException,RowCreationException {

        snmpLog.trace("@@@@@ inside getValue SnmpVarBind byte @@@@@\n");
        SnmpPDU pdu = new SnmpPDU();

        pdu.addVariableBinding(sb);
        pdu.setCommand(command);
        SnmpPduRequestEvent req = new SnmpPduRequestEvent(this, pdu) ;

        try {
            pduRequestHdlr.processSnmpPduRequest(req);
        }
        catch (Exception e) {
            // AgentSnmpException passes through unchanged so its errstat survives. Any other
            // failure becomes a generic error.
            if (e instanceof AgentSnmpException) {
                throw (AgentSnmpException) e;
            }

            AgentUtil.throwGenErr();
        }

        // respPdu is only set by send() when running as a Windows sub-agent, so this path relies
        // on the request handler replying synchronously through send() on the same agent.
        SnmpPDU rpdu = respPdu;

        if (rpdu == null) {
            AgentUtil.throwGenErr();
        }

        // A non-zero error status in the response becomes an AgentSnmpException carrying the same
        // status byte.
        if (rpdu.getErrstat() != 0) {
            throw new AgentSnmpException(SnmpException.exceptionString((byte)rpdu.getErrstat()),(byte)rpdu.getErrstat());
        }

        SnmpVarBind svb = rpdu.getVariableBinding(0);

        if (svb == null) {
            AgentUtil.throwGenErr();
        }

        // Writes the responder's OID back into the caller's varbind. For a GETNEXT this is the OID
        // of the next object, which callers then read from sb.
        sb.setObjectID(svb.getObjectID());

        // Cleared after a successful read so the next call cannot pick up this response. The error
        // paths above return before reaching this, so a failed response stays in respPdu.
        respPdu = null;

        return svb.getVariable();
    }

    /**
     * Processes the request for the given native variable and returns the
     * result as a NativeSnmpVar.
     */
    NativeSnmpVar getValue(NativeSnmpVar nsb, byte command) throws AgentSnmpException,RowCreationException {

        snmpLog.trace("@@@@@ inside getValue NativeSnmpVar byte @@@@@\n");
        SnmpVarBind sb=null;
        errstat = 0;
        SnmpVar sv = null;

        // The native side passes unsigned PDU tags 160, 161 and 163. Cast to a byte they become
        // -96, -95 and -93, which is what the request handler expects.
        if ((command & 0xFF) == 160) {
            command = -96;
            sb = new SnmpVarBind(new SnmpOID(nsb.oid), new SnmpNull());
        } else if ((command & 0xFF) == 161) {
            command = -95;
            sb = new SnmpVarBind(new SnmpOID(nsb.oid), new SnmpNull());
        } else if ((command & 0xFF) == 163) {
            command = -93;
            try {
                // A SET builds its varbind from the native value; GET and GETNEXT send a null
                // value. For any other command sb stays null.
                sb = new SnmpVarBind(new SnmpOID(nsb.oid), SnmpVar.createVariable(nsb.value,nsb.type));
            } catch (Exception e1) {
                snmpLog.debug(new StringBuffer("Exception: ").append(e1).append("\n").toString());
            }
        }
        snmpLog.trace("\tBefore calling getvalue\n");

        try {
            sv = (SnmpVar)getValue(sb, command);

            snmpLog.trace(new StringBuffer().append("\tresult: ").append(sv).append("  type: ").append(sv.getType()).append("\n").toString());

        } catch (AgentSnmpException e) {
            snmpLog.debug(e.toString());
            // An exception's own errstat takes priority over the field errstat, which is reset to
            // 0 at entry and may be set while the request runs. Error results use type 5 with
            // "seterror" as the value.
            if (e.errstat!=0) {
                return (new NativeSnmpVar("seterror",(byte)5, utils.intArrayToString((int [])(sb.getObjectID().toValue())),e.errstat) );
            } else if (errstat!=0) {
                return (new NativeSnmpVar("seterror",(byte)5, utils.intArrayToString((int [])(sb.getObjectID().toValue())),(byte)errstat) );
            }
        }catch(Exception e) {
            snmpLog.error(new StringBuffer("exc: ").append(e).append("\n").toString());

        }
        if (sv == null) {
            return (new NativeSnmpVar("seterror",(byte)5, nsb.oid,(byte)(errstat == 0 ? 5 : errstat)) );
        }
        return (new NativeSnmpVar(sv.toString(), sv.getType(),utils.intArrayToString((int [])(sb.getObjectID().toValue()))));
    }



    /**
     * Queries the given oid and returns the result as a NativeSnmpVar.
     *
     * @param oid the oid that is to be queried
     * @param command the PDU type
     */
    NativeSnmpVar getValue(String oid, byte command) throws AgentSnmpException,RowCreationException{


        snmpLog.trace("@@@@@ inside getValue String byte @@@@@\n");
        errstat = 0;
        snmpLog.trace(new StringBuffer().append("\tInside getvalue : ").append(oid).append("\n").toString());

        // A get-style request sends a null value. Only the OID matters to the handler.
        SnmpVarBind sb = new SnmpVarBind(new SnmpOID(oid), new SnmpNull());

        SnmpVar sv = null;

        if ((command & 0xFF) == 160) {
            command = -96;
        } else if ((command & 0xFF) == 161) {
            command = -95;
        } else if ((command & 0xFF) == 163) {
            command = -93;
        }
        snmpLog.info("\tBefore calling getvalue\n");
        try {
            sv = (SnmpVar)getValue(sb, command);
            snmpLog.info("\tAfter calling getvalue\n");
            snmpLog.trace(new StringBuffer().append("\tresult: ").append(sv).append("\n").toString());
        } catch (Exception e) {
            snmpLog.debug(new StringBuffer().append("exception: ").append(e).append("\n").toString());
            if ( e instanceof AgentSnmpException) {

                // Error results use type 5. A specific errstat gives "geterror"; otherwise the
                // status is forced to 5 if nothing else set one, and the result is "generror".
                if (((AgentSnmpException)e).errstat!=0) {
                    return (new NativeSnmpVar("geterror",(byte)5, utils.intArrayToString((int [])(sb.getObjectID().toValue())),((AgentSnmpException)e).errstat) );
                } else if (errstat==0) {
                    errstat = 5;
                }
                return (new NativeSnmpVar("generror",(byte)5, utils.intArrayToString((int [])(sb.getObjectID().toValue())),(byte)errstat) );


            } else{
                if (errstat==0)
                    errstat = 5;
                return (new NativeSnmpVar("generror",(byte)5, utils.intArrayToString((int [])(sb.getObjectID().toValue())),(byte)errstat) );
            }

        }


        return (new NativeSnmpVar(sv.toString(), sv.getType(),utils.intArrayToString((int [])(sb.getObjectID().toValue()))));
    }

    public boolean getViewBasedFlag(){       
        return viewBasedFlag;
    }


    public boolean getWindowsSubAgent() {
        return windowsSubAgent;
    }
 

    /**
     * Shared by every constructor. It builds the V3 handler before opening the session and then
     * records the session's first local address.
     */
    void initSnmpAgent() {
        snmpLog.trace("@@@@@ inside initSnmpAgent @@@@@\n");
            api = getSnmpAPI();
        // Clearing the engine ID before the V3 handler is built leaves ID selection to the API.
        api.setSnmpEngineID(null);        
         
    snmpV3Handler   = new SnmpV3Handler(this, api);                                        
           
    startTime =System.currentTimeMillis();
    // Read and write communities both start as "public" until they are changed through the setters
    // or the startup configuration.
    setReadCommunity("public");
    setWriteCommunity("public");
            // A failure to open the session leaves the constructor, as the next line needs an open
            // session.
            try {
            	addClientAndOpenSession();
            } catch (AgentRuntimeException e) {        
            	throw e;
        }               
    localAddress = session.getLocalAddresses()[0];
        snmpV3Handler.setAcmUsed(true);
        
        
    }

    /**
     * Initializes the V3Adaptor settings for SnmpAgent.
     * @param settingsParams A String denoting the type of storage choosen by user for storing the SnmpV3 Settings of SnmpAgent.
     * @param addMibSupport A boolean flag to indicate whether MIB support to be provided or not.
     */
    public void initializeAdaptorV3Settings(String settingsParams, boolean addMibSupport) {
        v3AdaptorStorage=settingsParams;
        mibSupportForAdaptor=addMibSupport;
        isV3Adaptor=true;
        if(mibSupportForAdaptor){
        	getSnmpAPI().setCommunityAuthentication(true);
        	getSnmpAPI().setNotificationFiltering(true);
        }
       
        snmpV3Handler.doV3Initialization("conf",v3AdaptorStorage,mibSupportForAdaptor);
    }

    /**
     * To check whether VACM is remote configurable or not.
     */

    public boolean isRemoteConfigurable(){
        return isRemoteConfigurable;
    }

    /**
     * To get the flag indicating whether VACM is on in SNMPv3 compliant mode.
     * Returns true if VACM is ON in SNMPv3 compliant mode, false otherwise.
     */
    public boolean isSnmpV3Compliance(){
        snmpLog.trace("@@@@@ inside isSnmpV3Compliance @@@@@\n");
        boolean snmpV3Compliance = false;
        if (snmpVersion.equalsIgnoreCase("v3")){

            snmpV3Compliance = snmpV3Handler.isSnmpV3Compliance() ;
        }

        return snmpV3Compliance;
    }

    public static void killSnmpAgent() {
        
        if (actionHandlerListener != null) {
            Hashtable actionTable = new Hashtable();
            actionTable.put("ACTION", "STOP POLLER");
            ActionHandlerEvent ae = new ActionHandlerEvent(new Object(), actionTable);
            actionHandlerListener.handleAction(ae);
        }
        BaseSnmpStore.killSnmpAgent();
        
        // Stops every scheduler thread after the poller and store have been told to stop, then
        // empties the table so nothing can restart them.
        Enumeration elements = schedulerHash.elements();
        while (elements.hasMoreElements()) {
            ((ThreadScheduler)elements.nextElement()).STOP_THIS();
        }
        schedulerHash.clear();
    }

    
     public void nativeInit(String fileName, String paramsFileName) {
         snmpLog.trace("@@@@@ inside nativeInit @@@@@\n");
        snmpLog.info("Initialising the SnmpAgent with mib FILE : ");
        if(fileName !=null && fileName.trim().length()!=0) {
            snmpLog.info(fileName);                        
        }

		// The native entry point always runs as a Windows sub-agent, so replies are captured by
		// send() instead of going out on the network.
		setWindowsSubAgent(true);
     
        this.setSnmpVersion("v2c");
        this.setLocalAddress("0.0.0.0");
        try {
            snmpLog.info(new StringBuffer("Loading Mib file: ").append(fileName).toString());
              // paramsFileName must be non-null. A null value throws inside this try, so utilities
              // is never created, and the failure is only logged.
              homeDirectory = paramsFileName.trim();
              this.utilities = new AgentUtil(api,this);
            } catch (Exception e) {
                snmpLog.error(e.toString());
           }
     

    }


     public static void nativeStdOutErr(String parameterFileName){
         try {       
             // This redirects both stdout and stderr of the whole JVM to one autoflushing file,
             // and it overwrites that file on each call.
             FileOutputStream fs= new FileOutputStream(parameterFileName);
             PrintStream fout = new PrintStream(fs,true);
             System.setOut(fout);
             System.setErr(fout);
         } catch (IOException e) {
             e.printStackTrace();
         }
     }
    /**
     * Reads various parameters from Startup Configuration conf file
     * @param options AgentParamOptions object
     * @param configDirectoryPath Configuration directory path (conf)
     */
     
    public void readValuesFromConf(AgentParamOptions options , String configDirectoryPath) {
                
        this.options = options;
        // Each option owns a fixed pair of slots, a flag followed by its value, so the order
        // handed to options.init is always -d, -m, -p, -f, -v, -t, -c, -w whatever order the XML
        // lists them in.
        args = new String[16];
        String configFilePath = configDirectoryPath + File.separator +"conf"+File.separator +"agent_startup_conf.xml";

        try {
            XMLDataReader xml = new XMLDataReader(configFilePath.trim(),false);
            Enumeration agent_elements = xml.getRootChildNodes().elements();

            while (agent_elements.hasMoreElements()) {               
                XMLNode x = (XMLNode) agent_elements.nextElement();
                Hashtable node_attributes1 = x.getAttributeList();
                String name1 = (String) node_attributes1.get("name");
                String value1 = (String) node_attributes1.get("value");
                // name1 is trimmed inside getParamId, so an element with no name attribute throws
                // there and ends the whole read through the catch below.
                int paramType = getParamId(name1);
                
                

                // An element without a value attribute is skipped, and its flag is left out of
                // args as well.
                if (value1 != null) {
                    switch (paramType) {
                        case 8:
                            args[12] = "-c";
                            args[13] = value1;
                            break;

                        case 9:
                            args[14] = "-w";
                            args[15] = value1;
                            break;

                        case 1:
                            args[2] = "-m";
                            args[3] = value1;
                            break;

                         case 2:
                            args[4] = "-p";
                            args[5] = value1;
                            break;

                         case 0:                                                    
                            args[0] = "-d";
                            args[1] = value1;
                            break;

                        case 6:                            
                            args[8] = "-v";
                            args[9] = value1;
                            break;

                        case 7:
                           args[10] = "-t";
                           args[11] = value1;
                           break;
                        
                        // getParamId never returns 4, so this pair of slots is only filled if that
                        // mapping gains an entry for it.
                        case 4:
                           args[6] = "-f";
                           args[7] = value1;
                           break;
                    }
                }
            }
        }catch (Exception e) {
            snmpLog.fatal("Exception occured while reading from Agent Startup Config file.");
        }


        /*
         * Removing null elements from args array and storing in temp
         * then passing the compacted array to AgentParamOptions.init.
         */
        int j=0;
        // Compacts args by shifting each non-null entry left by the count of nulls seen so far.
        // For example, with only "-c x" set at 12 and 13, j reaches 12 at index 12, so they land
        // in temp[0] and temp[1] and num is 16 - 14 = 2.
        String[] temp = new String[args.length];
        for(int i=0; i < args.length; i++){
         if(args[i]==null)
            j++;
        else
            temp[i-j] = args[i];
        }
        int num = (args.length)-j;
        String[] args_new = new String[num];
        System.arraycopy(temp, 0, args_new, 0, num);
        options.init(args_new);
    }

    private boolean registerUSM(){
        SecurityProvider sp = api.getSecurityProvider();
        boolean flag = false;
        // Security model 3 is registered only when it is missing, and the method reports true only
        // if this call both registered it and created its table. If it was already present, the
        // result is false.
        if (!sp.isSupportedSecurityModel(3)){
            flag = sp.registerSecurityModel(3, "com.adventnet.snmp.snmp2.usm.USMUserTable", "com.adventnet.snmp.snmp2.usm.USMUserEntry");
            try {
                sp.createTable(3);
            } catch (SnmpException e) {
                flag = false;
            }
        }
        return flag;
    }

    /**
     * Removes the Remote V3Client.
     */
    public void removeRemoteV3Client(){
        snmpLog.trace("@@@@@ inside removeRemoteV3Client @@@@@\n");
        if(remoteV3Client != null)
            remoteV3Client = null;
    }

    public boolean restartSnmpAgent(int port) throws AgentRuntimeException {
        snmpLog.trace("@@@@@ inside restartSnmpAgent @@@@@\n");
        if(windowsSubAgent) return false;
        stopSnmpAgent();
        snmpLog.debug(".....restarting SnmpSession.....");
        // Changing the port turns the next startup trap into coldStart (0) instead of warmStart
        // (1). After that trap is sent the flag goes back to warm.
        if(this.port != port) {
            warmStart = false;
        }
        this.port = port;
        initSession();
        // Protocol 2 uses the agent's TCP transport on this.port. Every other protocol just
        // rebinds the local port.
        if(protocol != 2){
            session.setLocalPort(port);
        }else{
            session.setProtocol(protocol);
            session.setProtocolOptions(createProtocolOptions(null, 0, this.port));
            session.setTransportProvider("com.adventnet.snmp.snmp2.agent.AgentTcpTransportImpl");
        }
        session.setCommunity(getReadCommunity());
        session.setVersion(versionInInt);
        // For v3 the access-control module is enabled, and the full V3 setup is redone only when
        // external user configuration is on. Any other version unregisters the USM table and
        // security model 3.
        if(v3UserConfig){
            if(versionInInt == 3){               
                snmpV3Handler.setAcmUsed(true);
                snmpV3Handler.doV3Initialization();
            }else{
                snmpV3Handler.unregisterUSMTable();
                unregisterUSM();
            }
        }else{
            if(versionInInt == 3){
                snmpV3Handler.setAcmUsed(true);
            }else{
                snmpV3Handler.unregisterUSMTable();
                unregisterUSM();
            }
        }
        
        // If the session fails to open, the access listener, startup trap and callback thread are
        // never set up.
        if(!addClientAndOpenSession()){
            return false;
        }
        
        addAccessListener(new AccessListenerImpl());
        
        if (trapListener != null && !isStartUpTrapDisabled) {                                                             
            // generic trap 1 is warmStart, 0 is coldStart
            if (warmStart) 
                sendGenericTrap(1,null);            
            else {
                sendGenericTrap(0,null);
                warmStart = true;
            }                                                            
        } 
        setEnableAuthenTraps();
        
        session.setCallbackthread(callbackThread);
        return true;

    }

    public synchronized void send(SnmpPDU pdu) throws SnmpException {
        snmpLog.trace("@@@@@ inside send @@@@@\n");
        // As a Windows sub-agent no packet is sent. The PDU is kept in respPdu for getValue to
        // read, and the method is synchronized so callers cannot interleave through this method.
        if (windowsSubAgent) {
            respPdu = pdu;
            return;
        }
        super.send(pdu);
    }

    public void serializeTable(){
        snmpV3Handler.serializeTable();
    }

    /**
     * Sets the AclTable instance for SnmpAgent
     * @param alct the AclTable instance
     */
    public void setAclTableInstance(AclTable alct){
        super.aclTable = aclTable = alct;
    }

    public void setDebug(boolean debug) {
        this.debug = debug;
        super.setDebug(debug);
    }

    public void setDebugOff() {
        this.debug = false;
        this.debugLevel = 0;
        setDebug(this.debug);
    }

    public void setDebugOn() {
        this.debug = true;
        this.debugLevel = 2;
        setDebug(this.debug);
    }

    /**
     * Sets the engine boots serialized file name
     * @param fileName Name of the File in which engineboots are exported and imported.
     */
    public void setEngineBootsFileName(String fileName){
        snmpLog.trace("@@@@@ inside setEngineBootsFileName @@@@@\n");
        if(api != null){
            api.setEngineBootsSerializeFileName(fileName);
        }
    }

    /**
     * Specify the serialized file name for the USMUserTable.
     * @param fileName serialize file Name
     * @see #getSerializeFileName
     */
    public void setSerializeFileName(String fileName) throws SnmpException{
        snmpV3Handler.setSerializeFileName(fileName);
    }

    /**
     * To set the flag indicating whether VACM security is on SNMPv3 compliant mode.
     * @param boolValue true indicates VACM security is on in SNMPv3 compliant mode else false.
     */
    public void setSnmpV3Compliance(boolean boolValue){
        snmpLog.trace("@@@@@ inside setSnmpV3Compliance @@@@@\n");
        if (snmpVersion.equalsIgnoreCase("v3")){
            snmpV3Handler.setSnmpV3Compliance(boolValue) ;
        }
    }

    public void setSnmpVersion(String s,boolean flag) {
        snmpLog.trace("@@@@@ inside setSnmpVersion @@@@@\n");
        if (s == null)
            return;

        // Setting the version already in use returns early and does not clear warmStart or restart
        // the agent.
        if(s.equalsIgnoreCase(snmpVersion)) {
            return;
        }else {
            // The checks run in order, so "v2c" matches before the broader "v2" test. Any string
            // containing "v1" maps to 0 even if it also names another version.
            if (s.toLowerCase().indexOf("v1") != -1) {
                versionInInt = 0;
            }else if (s.toLowerCase().indexOf("v2c") != -1) {
                versionInInt = 1;
            }else if (s.toLowerCase().indexOf("v2") != -1) {
                versionInInt = 2;
            }else if (s.toLowerCase().indexOf("v3") != -1) {

                versionInInt = 3;

            }else {
                snmpLog.debug("***** Trying to set invalid Snmp Version "+s);
                return;
            }

            snmpVersion = s;
        }
        // Any real version change makes the next restart send a coldStart trap.
        warmStart = false;

        if (flag)
            restartSnmpAgent();
    }

    public void setSpinLock(boolean flag){
    	 spinLockFlag = flag;
    }
    
    /**
     * Sets the sub agent properties of this SnmpAgent.
     */
    public void setSubAgent( String[] sub ) {
        snmpLog.trace("@@@@@ inside setSubAgent @@@@@\n");
        // props is given a fresh array. sub must be non-null, because its length is read here.
        props = new String[sub.length];
        for(int i=0;i < sub.length;i++)
            props[i] = sub[i];
    }

    public void setTrapSourceDefault(boolean flag) {
        // This also reapplies the current debugLevel to the logger as a side effect.
        super.snmpLog.setLoggingLevel(debugLevel);
        snmpLog.trace("@@@@@ inside setTrapSourceDefault @@@@@\n");
        trapSourceDefault =flag;
        if(trapListener != null) {
            trapListener.setTrapSourceDefault(flag);
        }
    }

    /**
     * To enable or disable external V3 user configuration.
     * @param boolValue true indicates external V3 configuration is allowed else false.
     */
    public void setV3Configuration(boolean boolValue){
        v3UserConfig = boolValue;
    }


    /**
     * To set the flag indicating whether VACM is on in remote or local configuration mode.
     * @param boolValue true indicates VACM is on in remote configuration mode else false.
     */
    public void setVacmRemoteConfiguration(boolean boolValue){
        isRemoteConfigurable = boolValue;

    }

	public void setViewBasedFlag(boolean flag){
		viewBasedFlag = flag;
	}

    public void setWindowsSubAgent(boolean flag) {
        windowsSubAgent = flag;
    }

    public synchronized void stopSnmpAgent() {
        snmpLog.trace("@@@@@ inside stopSnmpAgent @@@@@\n");
        // A Windows sub-agent has no session of its own to stop, so this returns at once.
        // restartSnmpAgent likewise refuses to restart it.
        if (windowsSubAgent)
            return;
        if (api == null) {
            return;
        }

        if (session == null){
            snmpLog.warn("inside stopSnmpAgent");
            return;
        }

        try
        {           
            snmpLog.debug("stopping the SnmpSession.....");          
            session.close();            
                        
            if (statusListener != null) {
                statusListener.processStatus(createStatusEvent(
                    new StringBuffer().append("\nAgent stopped at port ").append(port).append("\n").toString()));
            }
           started = false;
            // wait up to about one second for the session thread to end
            for (int i =0; i< 50; i++) {
                if (!((Thread)session).isAlive()) {
                    session = null;
                    break;
                } else {
                    Thread.sleep(20);
                }
            }

        }
        catch(Exception e)
        {
            snmpLog.error("Exception::Session already closed ");
            if(utils.debugLevel == 3){
                e.printStackTrace();
            }
        }
        
    }

    private boolean unregisterUSM(){
        return (api.getSecurityProvider()).unRegisterSecurityModel(3);
    }
    
}
