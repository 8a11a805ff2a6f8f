package com.adventnet.snmp.snmp2.agent;

import com.adventnet.snmp.snmp2.SnmpAPI;
import com.adventnet.snmp.snmp2.SnmpClient;
import com.adventnet.snmp.snmp2.SnmpException;
import com.adventnet.snmp.snmp2.SnmpPDU;
import com.adventnet.snmp.snmp2.SnmpSession;
import com.adventnet.utilities.logging.Log;
import com.adventnet.utilities.logging.LogFactory;
import com.adventnet.utils.agent.AgentTableModel;

import java.io.Serializable;
import java.util.Vector;

/**
 * Listens on a port for trap PDUs, optionally keeps only those from agents listed in a table
 * model, and passes them to the registered listener as TrapRequestEvents.
 */
public class SnmpTrapReceiverService extends SnmpStore implements SnmpClient, Serializable
{

    private transient SnmpAPI api;
    private AgentSnmpDecoder decoder = null;
    private long startTime =1L;
    SnmpSession receiverSession;
    boolean callbackThread = true;
    private static final int ENTERPRISE_SPECIFIC = 6;
    private boolean subAgentAddressFlag =true;
    private boolean started = false;
    private int port = -1;
	protected TrapRequestListener trapListener = null;
    AgentTableModel tModelComplete;

    private Log snmpLog=null;


    /**
     * Constructor of SnmpTrapReceiverService Class.
     * While constructing this object it will perform the initializing task of opening the Trap Receiver Session.
     * @param port It tells the port number from which this service listens for Traps.
     */
    public SnmpTrapReceiverService(int port)
    {
        // The logger must exist before setPort, because setPort restarts the session and logs
        // while doing so.
        createLogger();
        // This overload does no range check and always restarts the session. An
        // AgentRuntimeException from opening the session is outside the try below, so it leaves
        // the constructor.
        setPort(port);

        try{
          initTrapReceiverSession();
        }
        catch(Exception e)
        {
            snmpLog.error("Exception occured while starting Trap Receiver Session",e);
        }
    }


    /**
     * adds this client to the session and opens that session.
     *
     * @returns true on success
     * @throws AgentRuntimeException if the session cannot be opened
     */
    private boolean addClientAndOpenSession() throws AgentRuntimeException
    {
        // An existing API object is reused. Each call creates a new session.
        if (api == null)
            api = getSnmpAPI();
        session = new SnmpSession (api);
        if (session!=null)
            session.addSnmpClient(this);


        snmpLog.debug("Starting SnmpSession at port : "+port);
        session.setLocalPort(port);
        try {
            session.open();
            // Set only once open succeeds. A failed open is logged and rethrown as
            // AgentRuntimeException.
            started = true;
            return true;
        }
        catch (Exception e)
        {
            snmpLog.error  ("Exception occured while trying to open SnmpSession : "+session.getLocalPort(),e);
            throw new AgentRuntimeException("Failure in opening SnmpSession");
        }
    }

    /**
     * Registers a listener for SNMP Traps.
     * @param listener varaible bindings listener
     */
	public void addTrapRequestListener(TrapRequestListener listener)
    {
		// Only one listener is kept, and a later call replaces the earlier one.
		this.trapListener = listener;
	}


    /**
     * SNMP threads may call this to check whether the PDU is to be processed or not.
     * Since all the trap pdu requests could be processed, this method always return true.
     */
    public boolean authenticate(SnmpPDU pdu, String community)
    {
        // The decoding is only for debug logging. When present, the text before "Version" is cut
        // off. Every PDU is accepted.
        if(decoder != null)
        {
            decoder.decode(pdu.getData());

            String result = decoder.getResultString();

            if(result != null)
            {
                if (result.indexOf("Version") == -1) {
                    snmpLog.debug("\nDecoded Request PDU:\n\n"+result);
                }
                else
                {
                    result = (result.substring(result.indexOf("Version")));
                    snmpLog.debug("\nDecoded Request PDU:\n\n"+result);
                }
            }
            String error = decoder.getErrorString();

            if(error != null)
                snmpLog.debug(error);
        }

        snmpLog.debug("PDU received at port : " + port);

        return true;
    }


    /**
     * Called when a PDU arrives. Only trap PDUs are handled: if a table model
     * is set, the trap is forwarded only when its remote host, port and (for
     * non-V3 PDUs) community match an active entry; otherwise it is forwarded as is.
     */
    public boolean callback(SnmpSession s, SnmpPDU pdu, int id) {

        snmpLog.trace(" @@@@@ Callback of SNMP TrapReceiver Service @@@@@ ");

        int command = pdu.getCommand();

        // -92: V1 trap PDU, -89: V2 trap PDU
        if ((command != -92) && (command != -89)) {
            snmpLog.debug ("Non Trap Request Arrived");
            return false;
        }

        snmpLog.trace(" @@@@@ Trap Received at Trap Receiver Service @@@@@ ");


       // With no table model, every trap is forwarded unfiltered.
       if(tModelComplete == null)
       {
           snmpLog.trace(" @@@@@ Trap Forwarded Without Filtering @@@@@ ");
           forwardPduToManagers(pdu);
       }
       else
       {

           //Let us make some filtering.
           snmpLog.trace(" @@@@@ Inside Filtering Trap @@@@@ "); 	
           String pduRemoteHost = pdu.getRemoteHost();
           int pduRemotePort = pdu.getRemotePort();
           String pduCommStr = pdu.getCommunity();
           String colHost, colCommStr;
           int colPort;
           Vector tableVector = tModelComplete.getTableElements();
           // The trap is forwarded once for each matching entry, so two matching entries forward
           // it twice.
           for(int j=0;j<tableVector.size();j++)
           {
               TrapEntry te = (TrapEntry)tableVector.elementAt(j);
               try
               {
                   if(te.getAgentStatus().intValue() != 1) continue;
                   colHost = te.getAgentHost();
                   colPort = te.getAgentTrapPortNumber();
                   colCommStr = te.getAgentCommunity();
                   // V3 PDUs carry no community string here, so they are matched on remote host
                   // and port only.
                   if(pdu.getVersion()==3)
                   {
                       if(pduRemoteHost.equals(colHost) && pduRemotePort==colPort)
                       {
                           snmpLog.trace(" @@@@@ Passed the Filtering @@@@@ ");
                           forwardPduToManagers(pdu);
                       }
                   }
                   else
                   {
                       if(pduRemoteHost.equals(colHost) && pduRemotePort==colPort && pduCommStr.equals(colCommStr))				
                       {	
                           snmpLog.trace(" @@@@@ Passed the Filtering @@@@@ ");
                           forwardPduToManagers(pdu);      
                       }
                   }
               }
               catch(Exception e)
               {
                   snmpLog.error("Error occured while forwarding received Trap ",e);
               }
           }
       }

        // Returns false in every case.
        return false;

    }
    /**
     * Creates the SnmpLogger. This object will be used through out the SNMP specific tasks
     * in this class.
     */
    private void createLogger()
    {
        try
        {
            snmpLog=LogFactory.getInstance("SNMP");
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }

    }

    /**
     * Flow of control comes here if debug mode is turned on for
     * the agent. User can generate their own debug messages using this method.
     * Or the response handlers can be self-chained to this class to get the debug messages.
     */
    public void debugPrint(String s) {
        System.err.println(s);
    }
    /**
     * This private method does the job of sending the traps
     * to the managers. User can also see this method doing some
     * more functions (V1 Traps related). The specific trap types arrived
     * will be checks here for converting them to different generic formats.
     *
     * @param pdu The trap arrived from subagent to be send to various managers.
     */
    private void forwardPduToManagers(SnmpPDU pdu)
    {
        snmpLog.trace(" @@@@@ Entering Forwarding Trap @@@@@ ");
        // Kept as the enterprise for V2 traps. Only V1 traps carry their own enterprise.
        String enterprise = ".1.3.6.1.2.1.11";
        int command = pdu.getCommand();
        int trapType = -1;
        String hostOfTrapAgent = null;
        long upTime = 0;

        if ((command != -92) && (command != -89)) return;
        // Coming from V1 agent
        if(command == -92) {
            enterprise = ((SnmpPDU)pdu).getEnterprise().toString();
        }

        // A generic type of 6 is replaced by the specific type, e.g. generic 6 with specific 5
        // gives 5, while generic 2 stays 2.
        trapType = (pdu.getTrapType() == ENTERPRISE_SPECIFIC)?pdu.getSpecificType():pdu.getTrapType();
        // For V2 traps the host is the packet's source address, and for V1 it is the agent-address
        // field of the PDU.
        hostOfTrapAgent = (command == -89)?(pdu.getAddress().getHostAddress()):(pdu.getAgentAddress().getHostAddress());
        upTime = pdu.getUpTime();


        TrapRequestEvent tre = new TrapRequestEvent(this,pdu.getVariableBindings(), 1, enterprise, trapType);

        tre.setTimeTicks(upTime);

        if(subAgentAddressFlag) tre.setAgentAddress(hostOfTrapAgent);

        // A trap that arrives before a listener is set through addTrapRequestListener is dropped.
        if (this.trapListener == null) return;
        this.trapListener.addTrapRequest(tre);

        snmpLog.trace(" @@@@@ Successfully forwarded the received Trap @@@@@ ");

    }

    /**
     * This method returns the present port being used by the SnmpTrapReceiverService for listening to Trap PDUs.
     * @return port The port being used by this service from which this service is listening for TrapPDUs.
     */
    public int getPort()
    {
        return port;
    }
    /**
     * This method returns the time elapsed since the Agent started listening for the Dummy trap messages.
     * The method is used to compute the TimeTicks field present in the trap PDU. The computation takes place in the ms till this point and converted to 0.01s. Returns type long because the range of int is inadequate for this process.
     *
     * @return long Time(ms) elapsed(converted to .01s) since the Agent started listening for the dummy Traps.
     */
    public long getUpTime () {
        // Elapsed milliseconds divided by 10 gives hundredths of a second, e.g. 1500 ms gives 150.
        return ((System.currentTimeMillis() - startTime)/10);
    }
    void initTrapReceiverSession() throws SnmpException
    {
        api = getSnmpAPI();

        try
        {
            // Failures are ignored, and receiverSession keeps its previous value.
            receiverSession = getTrapReceiverSession();
        }
        catch(Exception e)
        {
        }
    }

    /**
     * returns true if the agent address of the received<br>Trap is set to agent's address
     * @returns boolean
     */
    public boolean isAgentAddressFlag(){
        return subAgentAddressFlag;
    }
    /**
     * The SessionThread running this session can be used
     * as a callback thread or as just an event generator. If
     * used as callback thread, PDUs are handled in the same thread
     * that is listening on a DatagramSocket. In case of Trap Service the
     * processes can take time, and the receipt of subsequent traps are
     * found to be taking than normal.
     * So on a busy system, set this flag to false, and so the callbacks
     * (processing of Traps) will be made in a different thread than the session thread.
     */
    public boolean isCallbackThread() {
        return callbackThread;
    }

    /**
     * Tells whether the service is started or not.
     */
    public boolean isStarted()
    {
        return started;
    }
    /**
     * This method stops the exiting session, and recreates it and then restarts
     * listening for Trap PDUs from the User Specified port.
     *
     * @returns boolean true when the session has been reopened.
     */

    public boolean restartTrapReceiverService ()  throws AgentRuntimeException
    {
        snmpLog.trace("inside restartSnmpTrapReceiverService");
        // When the API object has not been set yet, stop returns at once, so on the first start
        // this only opens the session.
        stopTrapReceiverService ();
        snmpLog.debug (".....restarting TrapReceiverSession.....");
        session = getTrapReceiverSession();
        session.setLocalPort(port);
        if (!addClientAndOpenSession())
            return false;
        // The callback-thread setting is applied again to the new session.
        session.setCallbackthread(callbackThread);
        return true;
    }
    /**
     * Set whether the agent address of the Trap received<br> contains the address of the subagent, or the parent agent
     * @param flag boolean true means that the address of the subagent is present as the agent address
     */
    public void setAgentAddressFlag(boolean f){
        subAgentAddressFlag = f;
    }

    /**
     * Set the AgentTableModel for Trap Filtering
     * @param tm Reference to one of the AgentTableModel's  for having information about what traps to listen from where and what community.
     */
    public void setAgentTableModel(AgentTableModel tm)
    {
        tModelComplete = tm;
    }

    /**
     * sets the callback options to the session.
     * @param bool true implies the Session creates its own
     * callback thread. false implies only internal events are created
     */
    public void setCallbackThread(boolean bool) {
        callbackThread = bool;
        // Requires a session. After stopTrapReceiverService the session may be null.
        session.setCallbackthread(bool);
        return;
    }

    /**
     * Use this method to set the port that this service can listen for the Traps.
     * It also restarts the Trap Receiver Session.
     *
     * @param port The port on which the trap receiver service should listen for receiving SnmpTrapPDUs.
     */
    public void setPort(int port) throws AgentRuntimeException
    {
        // Unlike setPort(int, boolean), this neither checks the range nor skips an unchanged port.
        this.port=port;
		restartTrapReceiverService();
    }
    /**
     * Changes the port on which the SnmpTrapReceiverService is listening;
     * invalid or unchanged ports are ignored.
     * @throws AgentRuntimeException
     */
    public void setPort(int p,boolean restart) throws AgentRuntimeException {
        // Ports outside 0..65535 are logged and ignored. An unchanged port does nothing, and a
        // restart happens only when asked for.
        if (p<0 || p>65535){
            snmpLog.debug("***** Trying to set invalid port value " + p + " *****");
            return;
        }
        else if (port==p)
            return;
        else
            port=p;

        if (restart)
            restartTrapReceiverService();
    }
    public synchronized void stopTrapReceiverService()
    {
        snmpLog.trace("inside stopSnmpTrapReceiverService");
        // A null API object means the service was never started.
        if (api == null)
            return;


        if (session == null )
        {
            snmpLog.debug("***** Trying to stop unopened session *****");
            return;
        }
        try
        {
            snmpLog.debug("stopping the receiverSession.....");
            session.close();
            started = false;
           //  check if session is closed

            for (int i = 0 ; i < 50 ; i++)
            {
                if(!session.isAlive()) {
                    session = null;
                    return;
                }
                Thread.sleep(20);
            }
        }
        catch(Exception e)
        {
            snmpLog.error("Exception::Session already closed ",e);
        }
    }
}
