/*
 * Builds SNMP v1 trap and v2c trap or inform PDUs for an agent and prepares the trap session they
 * go out on. The target is either one configured manager or every active row of a trap forwarding
 * table. A request comes in through a sendTrap overload or addTrapRequest, which picks a path by
 * the event's source flag. sendTrapDefault uses the service's own manager, community, enterprise
 * and trap index, while sendTrapToManagers walks the table. Both paths take sysUpTime.0 and
 * snmpTrapOID.0 out of the caller's varbinds, add the matching header, append the rest and pass
 * the PDU to sendTrap(SnmpPDU, ...), which sets peer, port and community on the session from
 * getTrapSession. Sessions and the separate-session flag live in the shared cache under
 * "TRAP-SESSION" and "SEPERATE_TRAP", and agentAddr, managerPort and version are swapped during a
 * send and put back afterwards.
 */
package com.adventnet.snmp.snmp2.agent;

import com.adventnet.snmp.snmp2.ProtocolOptions;
import com.adventnet.snmp.snmp2.SnmpAPI;
import com.adventnet.snmp.snmp2.SnmpClient;
import com.adventnet.snmp.snmp2.SnmpException;
import com.adventnet.snmp.snmp2.SnmpOID;
import com.adventnet.snmp.snmp2.SnmpPDU;
import com.adventnet.snmp.snmp2.SnmpSession;
import com.adventnet.snmp.snmp2.SnmpTimeticks;
import com.adventnet.snmp.snmp2.SnmpVar;
import com.adventnet.snmp.snmp2.SnmpVarBind;
import com.adventnet.utilities.logging.Log;
import com.adventnet.utilities.logging.LogFactory;
import com.adventnet.utils.agent.utils;

import java.net.InetAddress;
import java.util.Enumeration;
import java.util.Vector;

/**
 * The class <CODE>BaseSnmpTrapService</CODE> is used for sending traps or inform requests from the agent.
 */

public class BaseSnmpTrapService extends BaseSnmpStore implements TrapRequestListener
{

	/**
	 * When true, v2 headers get the InformRequest tag 0xA6 instead of the SNMPv2-Trap tag 0xA7.
	 */
	protected boolean isInformRequest = false;
	/**
	 * Set by the port-taking constructors; a newly built trap session then uses sessionPort as its
	 * local port.
	 */
	public boolean selectedPort = false;
	/**
	 * Holds the last PDU passed to sendTrap(SnmpPDU, ...) and is replaced on every such call.
	 */
	SnmpPDU trapPDU = new SnmpPDU();
	/**
	 * When false, sendTrap() and sendTrap(Long) mark their events with source 1, which routes them
	 * through the forwarding table.
	 */
	boolean trapSourceDefault = true;
	/**
	 * Manager table read by sendTrapToManagersInTable; while it is null, addTrapRequest drops
	 * table-routed requests.
	 */
	TrapForwardingTableInterface tfTable = null;
	/**
	 * Set only when the table given to setTrapForwardingTable is a BaseForwardingTable.
	 */
	BaseForwardingTable forTable = null;
	/**
	 * Records the path of the last request: false for the forwarding table, true for the default
	 * manager.
	 */
	boolean trapSource = true;
	/**
	 * Replaced by a new decoder on every printDecodedPDU call.
	 */
	private AgentSnmpDecoder snmpDecoder=null;

    /**
     * Address the trap session binds to; getLocalAddress replaces a null value with the local host
     * name, or with "localhost" if that lookup fails.
     */
    private String localAddress = "localhost";
	/**
	 * Address last applied to a rebuilt trap session; when it differs from localAddress,
	 * initSeperateTrapSession builds a new session.
	 */
	private String sessionAddress = "localhost";
	int rowIndex = 0;
	/**
	 * Version for default sends, limited to 0..3 by setVersion. sendTrap(Object, ...) overwrites
	 * it with a table row's version, and sendTrapToManagers restores it.
	 */
	int version = 0;
	/**
	 * When a trap's OID equals this group OID exactly, the trap index is treated as a generic trap
	 * type.
	 */
	SnmpOID enterprise = new SnmpOID(".1.3.6.1.2.1.11");
	/**
	 * Used whenever an event carries trap index 0.
	 */
	int trapIndex = 0;
	String community = "public";
	String managerHost = "localhost";
	/**
	 * Default manager port, overwritten by each forwarding row in sendTrap(Object, ...) until
	 * sendTrapToManagers restores it.
	 */
	int managerPort = 162;
	/**
	 * Resolved into the v1 agent-address field; an event may override it for a single send.
	 */
	String agentAddr = "localhost";
	/**
	 * Fallback varbinds for events that carry none.
	 */
	Vector varb = null;
    RegistrationListener listener = null;
    /**
     * Handler whose OID is registered with the listener; doRegistration does nothing while it is
     * null.
     */
    BaseTrapForwardingTable hdlr = null;
	protected Log snmpLog = null;
	/**
	 * Local port of the trap session when selectedPort is set, and the local port in the protocol
	 * 2 options.
	 */
	int sessionPort = 8002;

	public BaseSnmpTrapService()
	{
		super();
		// The logger must exist before setUsesSeperateSession, because that call builds a session
		// and can log.
		createLogger();
		// Besides storing the flag, this calls getTrapSession, so a trap session is opened during
		// construction.
		setUsesSeperateSession(true);
		// Only fills localAddress if it is null; the returned value is not used.
		getLocalAddress();

	}

	public BaseSnmpTrapService(int trapSessionPort) {
		super();
		createLogger();
		// The port and selectedPort must be set before setUsesSeperateSession opens the session,
		// or the session is not bound to this port.
		setTrapSessionPort(trapSessionPort);
		selectedPort = true;
		setUsesSeperateSession(true);
		getLocalAddress();
	}

	public BaseSnmpTrapService(String ipAddr, int trapSessionPort) {
		super();
		createLogger();
		setTrapSessionPort(trapSessionPort);
		selectedPort = true;
		// Set before the session is built so that the first trap session binds to ipAddr.
		setLocalAddress(ipAddr);
		setUsesSeperateSession(true);
		getLocalAddress();


	}

	/**
	 * Sets the registration listener if none is set yet and then calls
	 * doRegistration to register the handler with it.
	 */
    public void addRegistrationListener(RegistrationListener listener) {
        // A listener that is already set is kept and the argument is ignored, but doRegistration
        // still runs against the kept listener.
        if(this.listener ==null)
            this.listener = listener;

		 doRegistration();
    }

	protected void addSnmpV1TrapHeader(SnmpPDU trapPDU, SnmpSession session,
										SnmpOID oid, int intTrapIndex,
										long lTimeTicks)
	{
		// Sets session version 0, the v1 Trap tag 0xA4, the enterprise, the agent address and the
		// trap types; an exception from any setter is logged and leaves the PDU partly filled.
		snmpLog.debug("Snmp Version 1 Trap ");

		session.setVersion(0);
		trapPDU.setCommand(( byte ) 0xA4 );

		try
		{

			trapPDU.setEnterprise(oid);

			InetAddress agentAddress = null;

			try {
				agentAddress = InetAddress.getByName(agentAddr);
			}
			catch (Exception e) {
				// A failed lookup is only logged; the null address then makes the next step use
				// the local host.
				snmpLog.error
					(new StringBuffer("Unknown host ").append(e).toString());
			}

			if (agentAddress == null)
				trapPDU.setAgentAddress(InetAddress.getLocalHost());
			else
				trapPDU.setAgentAddress(agentAddress);

			// Example: enterprise .1.3.6.1.2.1.11 with index 2 gives generic type 2 and specific
			// type 0, while any other enterprise with index 2 gives generic type 6
			// (enterpriseSpecific) and specific type 2.
			if (oidEqualsSnmp((int[]) oid.toValue()))
			{
				trapPDU.setTrapType(intTrapIndex);
                trapPDU.setSpecificType(0);
			}
			else
			{
				trapPDU.setTrapType(6);
				trapPDU.setSpecificType(intTrapIndex);
			}

			trapPDU.setUpTime( lTimeTicks );
		}
		catch ( Exception e)
		{
			snmpLog.error(new StringBuffer("error in while adding snmpv1 Trap Headers : ").append(e).toString());
		}
	}

	/*
	  adds snmpv2 header
	*/
    protected void addSnmpV2TrapHeader(SnmpPDU trapPDU, SnmpSession session
										, SnmpOID oid, int inTrapIndex,
										long lTimeTicks)
	{
		// Appends the two varbinds a v2 notification starts with: sysUpTime.0 carrying the ticks,
		// then snmpTrapOID.0 carrying the trap OID.
		snmpLog.info("Snmp Version V2c Trap");

         SnmpVarBind siv=null;
	 SnmpOID so=null;
	 SnmpTimeticks stt=null;

	 if (isInformRequest)		//inform request
	 {
	     trapPDU.setCommand(( byte ) 0xA6 );

	 }
	 else		//trap pdu
	 {
	     trapPDU.setCommand(( byte ) 0xA7 );
	 }
         //addVarBind as 1st var bind
         so = new SnmpOID(".1.3.6.1.2.1.1.3.0");
         stt = new SnmpTimeticks( lTimeTicks );
	 siv = new SnmpVarBind(so,stt);

         trapPDU.addVariableBinding(siv);

         //addVarBind as 2nd var bind;
	 so = new SnmpOID(".1.3.6.1.6.3.1.1.4.1.0");

         if (oidEqualsSnmp((int[]) oid.toValue()))
         {

             // Only indexes 0..5 pass. An out-of-range index returns after sysUpTime.0 is already
             // added, so the PDU then has no snmpTrapOID.0 varbind.
             if (inTrapIndex < 0 || inTrapIndex > 5 )
             {
		 snmpLog.warn(new StringBuffer("Wrong trap index ").append(inTrapIndex).toString());

		 snmpLog.info("Generic traps need to have trapIndex  between 1 to 5");
                 return;
             }

			// for generic traps following is the trap OID
			oid = new SnmpOID(new StringBuffer(".1.3.6.1.6.3.1.1.5.").append(inTrapIndex+1).toString());

         }
         else
	 {
	     // The index is appended as a last sub-id, so .1.2.3 with index 3 becomes .1.2.3.3; index
	     // 0 leaves the OID unchanged.
	     if (inTrapIndex != 0)
			oid = new SnmpOID(new StringBuffer(String.valueOf(oid.toString())).append(".").
			append(inTrapIndex).toString());
	 }


	 siv = new SnmpVarBind(so,oid);

         trapPDU.addVariableBinding(siv);

	 }

    public void addTrapRequest( TrapRequestEvent event ) {
	// Source 1 routes the request through the forwarding table; any other value uses the default
	// manager fields.
	if (event.getSourceForTrapInfo()==1)
	{
	    if (tfTable == null) {
		snmpLog.warn("There is no TrapForwardingTable ");
		return;
	    }
	    trapSource = false;
	    sendTrapToManagers(event);
	}
	else
	{
	    trapSource = true;
	    sendTrapDefault(event);
	}
    }

   /**
	 * closeTrapSession
	 * closes the session used for sending traps.
	 */
	 public synchronized void closeTrapSession()
	 {
	   // Closes only a cached session that is still alive. The cache entry stays, so
	   // initSeperateTrapSession later finds it dead and builds a new one.
	   SnmpSession trapSession = (SnmpSession)getFromCache( "TRAP-SESSION" );

	   if(trapSession == null)
		return;
	   else
	   {
		if (trapSession.isAlive() == false)
			return;
	   }

	   trapSession.close();
	   trapSession=null;
         }

	 private void createLogger()
	 {
		try
		{
			snmpLog = LogFactory.getInstance("SNMP");
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}



	public ProtocolOptions createProtocolOptions(String host, int port, int localPort) {
                return super.createProtocolOptions(host, port, localPort);
		}


    /**
     * Sends a "modify" event carrying the handler's OID both as a trimmed string and as an int
     * array. With a null listener the NullPointerException is caught like any other failure.
     */
    protected void doRegistration()
    {

         // Registers the handler with the registration listener.

         if (hdlr == null)
            return;

	 String oidAversion;
	 int[] oidAsint;
	 oidAversion = utils.intArrayToString(hdlr.getOidRep());
	 oidAsint = hdlr.getSubidList();

         try
         {
	     RegistrationEvent event = new RegistrationEvent(hdlr ,oidAversion.trim(), oidAsint);
            event.setStatus("modify");
            listener.registrationPerformed(event);
         }
         catch(Exception e)
         {
               // A RegistrationException is logged with the OID; other failures are printed only
               // at debug level 3.
               if (e instanceof RegistrationException)
               {
		   snmpLog.error(new StringBuffer(" Listener exists for ").append(oidAversion).toString());
               }
               else if(utils.debugLevel == 3)
                {
                     e.printStackTrace();
                }

          }

   }


  	 public String getAgentAddr()
  	 {
  	    return agentAddr;
  	 }


  	 public String getCommunity()
  	 {
  	    return community;
  	 }


  	 public String getEnterpriseOID()
  	 {
  	    return enterprise.toString();
  	 }


  	 public boolean getInformFlag()
  	 {
  	    return isInformRequest;
  	 }


	 /**
	  * Resolves a null address lazily, so the host lookup runs only once unless
	  * setLocalAddress(null) is called again.
	  */
	 public String getLocalAddress() {
	     if (localAddress == null) {
		       try {
			   localAddress = InetAddress.getLocalHost().getHostName();
		     }catch(Exception e){
			 snmpLog.error(new StringBuffer("The Trap Host is not in a network").append(e).toString());
			 localAddress = "localhost";
		     }
	     }
	     return localAddress;
	 }


	 public String getManagerHost()
	 {
	    return managerHost;
  	 }


  	 public int getManagerPort()
  	 {
  	    return managerPort;
  	 }


	 public TrapForwardingTableInterface getTrapForwardingTable()
	 {
	     return tfTable;
	 }

	public int getTrapIndex()
	{
	    return trapIndex;
	}


	protected synchronized SnmpSession getTrapSession()
	{
		// The separate-session flag or protocol 2 uses the dedicated cached session. Otherwise the
		// dedicated one is closed and the agent session for localAddress is reused, or the default
		// agent session if there is none.
		if ( isUsesSeperateSession() )
		{
			return initSeperateTrapSession();
		}
		else if (protocol == 2)
		{
			return initSeperateTrapSession();
		}
		else
	 	{
			closeTrapSession();

			if (getSnmpSession(localAddress) !=null)
			{
				return getSnmpSession(localAddress);
			}
			else
			{
				return getSnmpSession();
			}
	 	}

	}

	private int getTrapSessionPort()
	{
	 return sessionPort;
	}

  	 public Vector getVarbind()
  	 {
  	    return varb;
  	 }


	 public int getVersion()
	 {
	     return version;
	 }


	/**
	 * initSeperateTrapSession
	 *
	 * This method open a seperate snmp session for sending traps and informs
	 *
	 */
    protected synchronized SnmpSession initSeperateTrapSession() {

	// The cached "TRAP-SESSION" is reused only while it is alive and bound to the current local
	// address. For protocol 2 a cached session of another protocol is closed and a TCP one built,
	// which picks up the clients of every cached "SESSION*" agent session.
	SnmpSession session = (SnmpSession)getFromCache( "TRAP-SESSION" );
	if (protocol == 2 && session != null && session.getProtocol() != 2)
	{
		session.close();
		session = null;
	}

	String	localAddresses [] = null; 
	if ( session != null )
	{
		// Applies the current localAddress to the cached session and reads back what the session
		// reports; that value decides below whether the binding differs.
		session.setLocalAddresses(new String[] {localAddress});
		localAddresses  = session.getLocalAddresses();
	} 
	if ( session == null || (session.isAlive () == false ) || !sessionAddress.equals(localAddress) ||
			(session.getLocalAddresses() != null && session.getLocalAddresses().length >0 &&
				!session.getLocalAddresses()[0].equals(localAddress)) )
	{
	    SnmpAPI api = getSnmpAPI();
	    snmpLog.info("opening new trap session");

	    if ( session != null && session.isAlive() )
		session.close();
	    session = new SnmpSession(api);

	    if ( selectedPort )
		session.setLocalPort(sessionPort);

	    // The session is cached before it is opened, so it stays cached even if open fails below.
	    putInCache( "TRAP-SESSION", session);
		if (protocol == 2)
		{
			// add the clients of the cached agent sessions to the trap session
			Enumeration keys = Cache.cache.keys();
			while ( keys.hasMoreElements() )
			{
				String key = ( String ) keys.nextElement();
				if ( key.startsWith( "SESSION" ) )
				{
					SnmpSession getSession = (SnmpSession) Cache.cache.get( key );
					Vector clients = getSession.getSnmpClients();
					if ( clients != null )
					{
						for ( int i = 0; i < clients.size ( ); i++ )
						{
							session.addSnmpClient( (SnmpClient) clients.elementAt(i) );
						}
					}
				}
			}


			session.setTransportProvider("com.adventnet.snmp.snmp2.agent.AgentTcpTransportImpl");
			session.setProtocol(protocol);
			// Host null and port 0 leave only the local port, sessionPort, set in the options.
			session.setProtocolOptions(createProtocolOptions(null, 0, sessionPort));

		}
		else 
		{
			// Binds only to a non-null address that differs from the last one applied, then
			// records it so later calls can reuse the session.
			if ( ( !sessionAddress.equals(localAddress) || ( localAddresses != null && localAddresses.length >0 && !localAddresses [0].equals(localAddress)))  && localAddress != null ) 
			{
				session.setLocalAddresses(new String[] {localAddress});
				sessionAddress = localAddress;
			}
		}

			// An SnmpException from open is ignored, so the returned session may not be alive.
			try
			{
			  session.open();
			}
			catch (SnmpException e) {
	    		}
	}


	return session;

    }

	private void initTableVector()
	{
	}

	public boolean isTrapSessionAlive()
	{

		SnmpSession tSession = null;

		if (isUsesSeperateSession())
		{
			tSession = (SnmpSession)getFromCache("TRAP-SESSION");
			if (tSession == null)
			return false;
			return tSession.isAlive();
		}

		// In shared-session mode the agent session is checked as a Thread, so its liveness is the
		// thread's.
		Thread tThread = getSnmpSession();

		if (tThread == null)
		{
			return false;
		}

		return(tThread.isAlive());
	}

	public boolean isTrapSourceDefault() {
	    return trapSourceDefault;
	}


    public boolean isUsesSeperateSession()
	{
    	Boolean is_sess_trap = (Boolean) Cache.cache.get("SEPERATE_TRAP");
		// A missing cache entry counts as "no separate session".
		if ( is_sess_trap == null )
			return false;
    	return is_sess_trap.booleanValue();
	}


	/**
	 * checks whether the oid is the oid of the snmp group (.1.3.6.1.2.1.11)
	 */
        protected boolean oidEqualsSnmp(SnmpOID oid)
   	{
		return oidEqualsSnmp((int[]) oid.toValue());


   	}


   	/**
	 *  checks whether the oid is the oid of the snmp group (.1.3.6.1.2.1.11)
	 */
        protected boolean oidEqualsSnmp(int[] oid)
   	{
   		//of the snmp mib
   		int[] oldOID = {1,3,6,1,2,1,11} ;

   		// All seven sub-ids must match; a longer OID such as .1.3.6.1.2.1.11.1 fails the length
   		// test.
   		if (oldOID.length != oid.length)
   		  return false;

   		for (int i = 0; i < oid.length; i++)
   		    if (oid[i] != oldOID[i])
   			 return false;

   		return true;

        }
	protected void printDecodedPDU(SnmpPDU pdu)
	{
       // A new decoder decodes the PDU's encoded bytes, and the result is logged at debug level.
       snmpDecoder = new AgentSnmpDecoder(getSnmpAPI());

	snmpDecoder.initializeDecoder(getSnmpAPI());


	snmpDecoder.decode(pdu.getData());

        String tmp = null;
	String tmp1 = null;
	String tmpOut = null;


	if (snmpDecoder.getResultString() != null)
	{
	    tmp = snmpDecoder.getResultString();


	    // Text before "Version" is logged on its own, and the part from "Version" on is logged
	    // under the "Encoded Trap PDU" heading.
	    if(tmp.indexOf("Version") == -1 )
	    {
		snmpLog.debug(new StringBuffer("\nEncoded Trap PDU:\n\n").append(tmp.trim()).toString());
	    }
	    else
	    {
		tmpOut = tmp.substring(0,tmp.indexOf("Version"));

		snmpLog.debug(tmpOut.trim());

		tmp1 = tmp.substring(tmp.indexOf("Version"));

		snmpLog.debug(new StringBuffer("\nEncoded Trap PDU:\n\n").append(tmp1.trim()).toString());
	    }
	}

	if (snmpDecoder.getErrorString() != null)
	{
	    snmpLog.debug(snmpDecoder.getErrorString());
	}
	snmpLog.debug("-----------------------------------------------------------");

	}

    /**
     * Acts only when the argument equals the current listener. Without a handler the listener is
     * just cleared; with one a "remove" event is sent first, and the listener is cleared even if
     * that event fails.
     */
    public void removeRegistrationListener(RegistrationListener listener) {
	// Deregisters the handler from the listener.

	if( (this.listener != null) && ( this.listener.equals(listener)) && (hdlr == null)) {
	    this.listener = null;
	} else if( (this.listener != null) && ( this.listener.equals(listener))) {
	    String oidAversion =  utils.intArrayToString(hdlr.getOidRep());

            int[] oidAsint =  hdlr.getSubidList();
	    try {
		RegistrationEvent event = new RegistrationEvent(hdlr , oidAversion.trim(), oidAsint, "remove");
		this.listener.registrationPerformed(event);
	    }catch(Exception e) {
		if (e instanceof RegistrationException){
		    snmpLog.error(new StringBuffer(" Listener exists for ").append(oidAversion).toString());
		} else if(utils.debugLevel == 3) {
		    e.printStackTrace();
		}
	    }
	    this.listener = null;
	}
    }

	public void sendTrap() {
	    // Builds an event sourced from this service that carries none of its own trap data, so
	    // sendTrapDefault or sendTrapToManagers fills in the defaults.
	    TrapRequestEvent event = new TrapRequestEvent(this);
	    if (!trapSourceDefault)
		event.setSourceForTrapInfo(1);
		addTrapRequest(event);
	}

	 protected void sendTrap(SnmpPDU trapPDU, String host, int port, String community)
	 {
		// For protocol 2 the session version is set from the field: 0 stays 0 and anything higher
		// becomes 1. For every protocol the peer host and port are set on the shared session.
		this.trapPDU = trapPDU;
		// This may return a newly built session. For protocol 2 the session is reconfigured and
		// opened again on every call.
		SnmpSession trapSession = getTrapSession();

		if (protocol == 2)
		{
			if ( version == 0 )
				trapSession.setVersion(0);
			else if ((version >= 1))
				trapSession.setVersion(1);
			else
				trapSession.setVersion(version);
			trapSession.setProtocol(protocol);
			trapSession.setProtocolOptions(createProtocolOptions(null, 0, sessionPort));
			trapSession.setTransportProvider("com.adventnet.snmp.snmp2.agent.AgentTcpTransportImpl");

	 		try
			{
			  trapSession.open();
			}
			catch (SnmpException e)
			{
			  e.printStackTrace();
	    		}
		}
		trapSession.setPeername(host);
		trapSession.setRemotePort(port);

		trapSession.setCommunity(community);


	 }



	/**
	 *  Sends the trap described by the given event.
	 */

	public void sendTrap(TrapRequestEvent event) {
	    addTrapRequest(event);
	}

	public void sendTrap(Long value) {
	    TrapRequestEvent event = new TrapRequestEvent(this);
		// The given ticks become the event's ticks, which end up in the sysUpTime.0 varbind or the
		// v1 uptime field.
		event.setTimeTicks(value);
	    if (!trapSourceDefault)
		event.setSourceForTrapInfo(1);
		addTrapRequest(event);
	}

   /**
    *
     * sends traps using the Object specified . If the object is a ForwardingEntry,
     * the manager settings are taken from it.
     *
     * @param managerObj object describing the manager to send the trap
     * @param oid trap oid
     * @param community  community string
     * @param intTrapIndex trapIndex
     * @param lTimeTicks sysUpTime
     * @param veBind   list of varbinds

     */

			public void sendTrap(Object managerObj, SnmpOID oid,String community,int intTrapIndex,long lTimeTicks,Vector veBind)
			{
				// Used here only for the header builders; the v1 builder sets its version to 0.
				SnmpSession session = getTrapSession();

				String host=null;
				// Defaults used when managerObj is not a ForwardingEntry or a getter throws; in
				// the first case host stays null.
				int retries = 0;
				long timeout = 1000;


				if (managerObj instanceof ForwardingEntry)
				{
					ForwardingEntry	manager=null;
				{

				manager = (ForwardingEntry) managerObj;
					try
					{
						host=manager.getV1v2ManagerHost();
						// These values are written into shared fields; sendTrapToManagers puts the
						// manager's back after the loop over the rows.
						managerPort = manager.getV1v2ManagerPort();
						version = manager.getV1v2ManagerVersion();
						retries = manager.getV1v2ManagerRetries().intValue();
						timeout = manager.getV1v2ManagerTimeOut().intValue();
						// Replaces the community argument for this send only.
						community = manager.getV1v2ManagerCommunity();
					}
					catch(Exception e)
					{
						e.printStackTrace();
					}
				}


			}

			SnmpPDU trapPDU = new SnmpPDU();
			trapPDU.setRetries(retries);
			trapPDU.setTimeout((int)timeout);
			trapPDU.setCommunity(community);

			// Removes sysUpTime.0 and snmpTrapOID.0 from the caller's list and takes the ticks and
			// trap OID from them, so the header does not repeat them. Example: [sysUpTime.0=500,
			// snmpTrapOID.0=.1.2.3, x] gives ticks 500, OID .1.2.3 and list [x]. The header
			// builder then still appends a non-zero trap index to that OID.
			if ( veBind != null )
			{
				Vector tmpVector = new Vector();
				int bindSize = veBind.size();
				String oIDValue = null;
				for (int i = 0; i < bindSize ; i++)
				{
					// An element that is not an SnmpVarBind throws a ClassCastException here,
					// before the later catch is reached.
					SnmpVarBind sv = (SnmpVarBind) veBind.elementAt(i);
					oIDValue = sv.getObjectID().toString();
					if ( oIDValue.equals(".1.3.6.1.2.1.1.3.0"))
					{
						SnmpVar var = sv.getVariable();
						lTimeTicks = ((Long)var.toValue()).longValue();
					}
					else if (oIDValue.equals(".1.3.6.1.6.3.1.1.4.1.0"))
					{
						SnmpVar var = sv.getVariable();
						oid = new SnmpOID((int[]) var.toValue());
					}

					else
					{
						tmpVector.addElement(veBind.elementAt(i));
					}

				}
				veBind = tmpVector ;
				tmpVector = null ;
			}

			// A row version of 1 gets a v1 header and PDU version 0. Any other version gets a v2
			// header, but PDU version 1 is set only for version 2.
			if (version == 1)
			{
			 addSnmpV1TrapHeader(trapPDU,session,oid,intTrapIndex,lTimeTicks);

			 trapPDU.setVersion(0);

			}
			else
			{
			   addSnmpV2TrapHeader(trapPDU,session,oid,intTrapIndex,lTimeTicks);

		           //since both v2 and v3 uses version 1 of SnmpPDU
			   if (version == 2)
			     trapPDU.setVersion(1);
			}



			 if ( veBind != null )
			 {
				for (int count1 = 0;  count1 < veBind.size();  count1++)
				{
					SnmpVarBind sv = null;

					try
					{
						sv = (SnmpVarBind)veBind.elementAt(count1);
					}
					catch (ClassCastException e)
					{
						snmpLog.info("Invalid Varbind Vector");
						return;
					}

					trapPDU.addVariableBinding(sv);
				}
		   }
		   else
		   {
			   snmpLog.debug("Varbinds is null;  No Varbindings added ");
		   }

		   // Rows with versions other than 1 or 2 get a PDU built but never passed on.
		   if (version == 1 || version == 2) //send only for 1 and 2
			 sendTrap(trapPDU, host, managerPort, community);


			}


	 /**
	  * Unlike the table path, 0 selects v1 and any higher version selects v2 with PDU version 1,
	  * and the PDU is always passed on to the given host and port.
	  */
	 public void sendTrap(String host,int port,SnmpOID oid,String community,int intTrapIndex,long lTimeTicks,Vector veBind,int version)
   	 {
		SnmpSession session = getTrapSession();

		SnmpPDU trapPDU = new SnmpPDU();

  		// Stored in the shared field, which sendTrap(SnmpPDU, ...) reads for protocol 2 sessions.
  		this.version = version;

		if ( veBind != null )
		{
			Vector tmpVector = new Vector();
			int bindSize = veBind.size();
			String oIDValue = null;
			for (int i = 0; i < bindSize ; i++)
			{
				SnmpVarBind sv = (SnmpVarBind) veBind.elementAt(i);
				oIDValue = sv.getObjectID().toString();
				if ( oIDValue.equals(".1.3.6.1.2.1.1.3.0"))
				{
					SnmpVar var = sv.getVariable();
					lTimeTicks = ((Long)var.toValue()).longValue();
				}
				else if (oIDValue.equals(".1.3.6.1.6.3.1.1.4.1.0"))
				{
					SnmpVar var = sv.getVariable();
					oid = new SnmpOID((int[]) var.toValue());
				}

				else
				{
					tmpVector.addElement(veBind.elementAt(i));
				}

			}
			veBind = tmpVector ;
			tmpVector = null ;
		}

		// A negative version gets no header and is still passed on.
		if (version == 0)
		{
		 addSnmpV1TrapHeader(trapPDU,session,oid,intTrapIndex,lTimeTicks);

		 trapPDU.setVersion(0);

		}
		else if ((version >= 1))
		{
		   addSnmpV2TrapHeader(trapPDU,session,oid,intTrapIndex,lTimeTicks);

			//since both v2 and v3 uses version 1 of SnmpPDU
		   trapPDU.setVersion(1);
		}


		 if ( veBind != null )
		 {
		    for (int count1 = 0;  count1 < veBind.size();  count1++)
		    {
			 SnmpVarBind sv = null;

				try
				{
					sv = (SnmpVarBind)veBind.elementAt(count1);
				}
	    			catch (ClassCastException e)
				{
					snmpLog.info("Invalid Varbind Vector");
					return;
				}

                	trapPDU.addVariableBinding(sv);
			}
    		 }
		  else
		  {
			  snmpLog.debug("Varbinds is null; No Varbindings added");
		  }

		  sendTrap(trapPDU, host, port, community);



        }

  protected void sendTrapDefault( TrapRequestEvent event ) {

	String temp = null;
	// An address carried by the event replaces agentAddr for this send only and is put back after
	// it.
	String newAgentAddr = event.getAgentAddress();
	if ( newAgentAddr != null ) {
	    temp = agentAddr;
	    agentAddr = newAgentAddr;
	}

	int version = getVersion();

	// Event values win; null varbinds or enterprise and trap index 0 fall back to the service
	// defaults.
	Vector veBind = event.getVarBinds();
	if ( event.getVarBinds() == null)
	    veBind=varb;
	String enterprise = event.getEnterpriseOID();
	if ( enterprise == null )
	    enterprise = getEnterpriseOID();
	int intTrapIndex = event.getTrapIndex();
	if ( intTrapIndex  == 0 )
	    intTrapIndex = getTrapIndex();
	SnmpOID oid = new SnmpOID(enterprise);
	String community = getCommunity();
	// These reassign the fields from their own getters, so they change only when a subclass
	// overrides the getters.
	managerHost = getManagerHost();
	managerPort = getManagerPort();
	long lTimeTicks = event.getTimeTicks(); 

	sendTrap(managerHost,managerPort,oid, community, intTrapIndex,lTimeTicks,veBind,version);

	if ( temp != null )
	    agentAddr = temp;
    }

	/**
	 *
	 * sends trap to all managers found in the trap forwarding table
	 *
	 * @param event the trap request event
	 */
	protected void sendTrapToManagers( TrapRequestEvent event )
	{
		String temp = null;
		String newAgentAddr = event.getAgentAddress();
		if ( newAgentAddr != null)
		{
			temp = agentAddr;
			agentAddr = newAgentAddr;
		}

		// Saved before the table loop, because each row's send overwrites these fields.
		int version = getVersion();
		int port = getManagerPort();

		Vector veBind = event.getVarBinds();

		if(veBind== null)
			veBind=varb;

		String enterprise = event.getEnterpriseOID();
		if(enterprise == null)
    		   enterprise = getEnterpriseOID();

		int intTrapIndex = event.getTrapIndex();
		if(intTrapIndex  == 0)
			intTrapIndex = getTrapIndex();

		SnmpOID oid = new SnmpOID(enterprise);
		String community =  getCommunity();
		long lTimeTicks = event.getTimeTicks(); 

	// The SnmpOID was just constructed, so this test is false on this path.
	if(oid == null && intTrapIndex < 6)
			oid = new SnmpOID(".1.3.6.1.2.1.11");

	sendTrapToManagersInTable(oid, community, intTrapIndex, lTimeTicks, veBind, version);
	// Each row's send sets managerPort and version from the row; the manager's values are put back.
	this.version = version;
	managerPort = port;
	//restore the agent address
	if(temp != null)
		agentAddr = temp;
	}

	/**
	 * send traps to managers present in the table. To be overriden by the user
	 * if he needs to implement this.
	 *
	 * @param oid trap oid
	 * @param community community string
	 * @param intTrapIndex trapIndex
	 * @param lTimeTicks sysUpTime
	 * @param veBind list of varbinds
	 * @param version snmp version
	 */
	protected void sendTrapToManagersInTable(SnmpOID oid, String community, int intTrapIndex,
											long lTimeTicks, Vector veBind,int version )
	{

		// The table's monitor is held for the whole loop, so the row count read once stays in use
		// for every row.
		synchronized(tfTable)
		{
			if ( tfTable instanceof TrapForwardingTableInterface )
			{

				int UserRows =  tfTable.getNumRows();

			for (rowIndex = 0; rowIndex < UserRows; rowIndex++)
			{
				String managerHost = null;
				int managerPort = -1;


				// manager host of this row
				managerHost = tfTable.getV1v2ManagerHost(rowIndex);

				if ( managerHost != null)
				{
					// Only rows with a non-null host and status 1 get a trap; the row's forwarding
					// entry supplies host, port, version, retries, timeout and community.
					if ( tfTable.getV1v2ManagerStatus(rowIndex) ==  1 )
					{
						managerPort = tfTable.getV1v2ManagerPort(rowIndex);
						if ( managerPort == -1 || managerPort == 0 )
						{
							managerPort = 162;
						}
					sendTrap(tfTable.getForwardingEntry(rowIndex), oid, community, intTrapIndex, lTimeTicks,  veBind);
				}
				}

			}
		  }
		}
	}

	public void setAgentAddr( String address ) 			//set ip address of the agent
	{

		  agentAddr = address;
	}

	public void setCommunity( String community ) 			//set the community of the agent
	{

		  this.community = community;
	}

	public void setDebug(boolean debug) {
		super.setDebug(debug);
		// Turning debug on raises the utils debug level to 3, which enables the stack traces in
		// doRegistration and removeRegistrationListener; turning it off does not lower it.
		if(debug)
			utils.setDebugLevel(3);

	}


	public void setDefaultTrap(boolean isDefault) {
		this.trapSourceDefault = isDefault;
	}

	public void setEnterpriseOID(String ent) {
			enterprise = new SnmpOID(ent);
	}



	public void setForwardingEntryOID(String oid)
	{
		    // Needs a handler from setHandler first.
		    hdlr.setOidRep(utils.stringToIntArray(oid));
	}
    	public void setHandler(BaseTrapForwardingTable handler) {
		 hdlr = handler;
     }
    public void setInformFlag(boolean isInform)
    {
        isInformRequest = isInform;
    }

	public void setLocalAddress( String address ) {
		this.localAddress = address;
	}

	public void setManagerHost(String host)  			//set the host of the trap manager
	{

		  managerHost = host;
	}


	public void setManagerPort(int port)  				//set the port of an trap manager
	{

		  managerPort = port;
	}


	public void setProtocol(int prot)
	{
		// Value 2 selects the TCP transport path in initSeperateTrapSession and sendTrap(SnmpPDU,
		// ...).
		protocol = prot;
	}



	public void setTrapForwardingTable(TrapForwardingTableInterface table)
	{
		tfTable = table;
		if ( tfTable instanceof BaseForwardingTable )
			forTable = (BaseForwardingTable) tfTable;
	}



	public void setTrapIndex(int index)
	{
	  trapIndex = index;
	}

	// Sets the session used for sending traps
	public void setTrapSession(SnmpSession session) {
	    // initSeperateTrapSession still replaces this session if it is dead or bound to another
	    // address.
	    putInCache("TRAP-SESSION",session);
	}




	protected void setTrapSessionPort(int port)
	{
	     sessionPort = port;
	}


	public void setTrapSourceDefault(boolean trapSource) {
	    trapSourceDefault = trapSource;
	    initTableVector();
	}

	// Sets the flag for using a separate trap session
	public void setUsesSeperateSession(boolean flag)
	{
	  putInCache("SEPERATE_TRAP",new Boolean(flag));
		// When the flag is true this opens or reuses the dedicated session at once. When it is
		// false and protocol is not 2, any dedicated session is closed.
		SnmpSession session =  getTrapSession();
	}


    	public void setVarbind(Vector list)
    	{
    	   varb = list;
    	}


	public void setVersion( int version )
	{
	   // An out-of-range value is ignored and the previous version is kept.
	   if ( version < 0 || version > 3 )
	      return ;
          this.version = version;

	}


	 /**
	  *
	  * validates a trap; this implementation accepts every trap
	  *
	  * @param trap trapPDU
	  * @param addr IP Address of the trap originator
	  * @param port  Port of trap originator
	  */
	public boolean validateTrap(SnmpPDU trap, String addr, int port)
	{

          // Every trap passes, whatever its PDU, address or port.
          return true;

   	 }

}
