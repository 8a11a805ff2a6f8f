/*
 * Implements an SNMP agent on top of BaseSnmpStore: it opens the inherited session with itself
 * registered as client, authenticates incoming PDUs by community string and manager address, and
 * hands requests to a single SnmpPduRequestListener, either directly or through a ThreadScheduler
 * when async mode is on. Communities come from aclTable when it is set, otherwise from
 * communityVector, and the read and write community setters rewrite the access of entries in
 * communityVector. Traps (cold or warm start, authentication failure and other generic traps) are
 * built here and sent by trapListener, with trap counters kept in the AuthenticationListener or
 * locally. Changing port, version or protocol goes through restartSnmpAgent, which stops the
 * session, configures a fresh one and reopens it.
 */
package com.adventnet.snmp.snmp2.agent;

import com.adventnet.snmp.snmp2.ProtocolOptions;
import com.adventnet.snmp.snmp2.SnmpAPI;
import com.adventnet.snmp.snmp2.SnmpClient;
import com.adventnet.snmp.snmp2.SnmpException;
import com.adventnet.snmp.snmp2.SnmpGroup;
import com.adventnet.snmp.snmp2.SnmpPDU;
import com.adventnet.snmp.snmp2.SnmpSession;
import com.adventnet.snmp.snmp2.SnmpVarBind;
import com.adventnet.utilities.common.AgentException;
import com.adventnet.utilities.common.UpdateListener;
import com.adventnet.utilities.logging.Log;
import com.adventnet.utilities.logging.LogFactory;
import com.adventnet.utils.agent.RegistrationListenerException;
import com.adventnet.utils.agent.ThreadScheduler;
import com.adventnet.utils.agent.utils;

import java.io.Serializable;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Random;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Acts as the SnmpClient of its own session, so incoming PDUs arrive in callback and responses
 * leave through send.
 */
public class  BaseSnmpAgent extends BaseSnmpStore implements PropertyRegistrationListener,SnmpClient,Serializable
{
	/**
	 * Filled lazily by getSnmpGroup; stopSnmpAgent does nothing while it is null, and decodePdu
	 * hands it to the decoder.
	 */
	protected transient SnmpAPI api;
	public AgentSnmpDecoder decoder = null;
	/**
	 * Set when a trap is counted locally because no AuthenticationListener was present;
	 * addAuthenticationListener then seeds the new listener with outTraps.
	 */
	private boolean coldStartFlag = false;
	/**
	 * Chooses the startup trap in restartSnmpAgent: true sends warmStart (generic 1), false sends
	 * coldStart (generic 0) and is then reset to true. Changing the port or the version clears it.
	 */
	private boolean warmStart = true;

	public static final int ENABLE_SNMP_AUTHEN_TRAPS = 1;
	boolean isStartUpTrapDisabled = false;
	boolean isAuthTrapsDisabled = false;
	private String ipAddress   = null;
	boolean  asyncMode = false;
	/**
	 * Thread pool size handed to the scheduler; setMaxThreads keeps it within 1..THREAD_LIMIT.
	 */
	private int MAX_THREADS = 1;
    private final int THREAD_LIMIT = 20;
	protected ThreadScheduler  AgentScheduler = null;
	/**
	 * Static, so every agent in the JVM shares it. Keys are built from ipAddress and port, and
	 * killSnmpAgent stops and clears all entries.
	 */
	protected static Hashtable schedulerHash  = new Hashtable();
	/**
	 * Base for getUpTime, in milliseconds.
	 */
	public long startTime = 1;
	public BaseAclTable aclTable = null;
	protected Log snmpLog = null;
	int errstat=0;
	transient SnmpPDU recdPdu = null;

	/**
	 * Numeric SNMP version as set by setSnmpVersion: 0 for v1, 1 for v2c, 2 for v2. The default 1
	 * matches snmpVersion "v2c", and PDUs with a higher version are dropped.
	 */
	protected int versionInInt = 1;
	protected String snmpVersion = new String("v2c");

	boolean callbackThread = true;

	protected AgentUtil  utilities;
	/**
	 * The one request handler; addSnmpPduRequestListener refuses a second while this is set.
	 */
	protected SnmpPduRequestListener pduRequestHdlr = null;
	protected boolean started = false;
	public static final int TRANSPORT_PROVIDER = 2;

	/**
	 * -1 means no port was given; the scheduler keys then leave the port out.
	 */
	protected int  port = -1;
	/**
	 * Holds AclEntryInterface entries. It is used for authentication whenever aclTable is null,
	 * and always by getReadCommunity, getWriteCommunity and handleSetCommunity.
	 */
	Vector communityVector = new Vector();
	UpdateListener communityWriter = null;
	protected StatusListener statusListener = null;
	AuthenticationListener authListener = null;
    public BaseSnmpTrapService   trapListener =  null;
	/**
	 * Selects the third argument of every TrapRequestEvent built here: 0 when true, 1 when false.
	 */
	boolean trapSourceDefault = true;
	SystemGroupHandler systemGroupHandler = null;
	RegistrationListener registrationlistener = null;
	SystemGroupInstrument sgl = null;
	BaseSysORTableRequestHandler sysORTableListener = null;
	/**
	 * Local trap count, used only while no AuthenticationListener is set.
	 */
	int  outTraps=0;
	private SnmpSetRequestHandler snmpSetGroupListener      = null;
	boolean viewBasedFlag=false;
	private AccessListener accessListener = null;
    boolean v1v2AccessControl = false;
	private Hashtable v1v2AccessControlTable = new Hashtable();

	public BaseSnmpAgent()
	{
		createLogger();
	}
/**
 *
 * @param port
 */
	public BaseSnmpAgent(int port)
	{
		super(port);
		this.port = port;
		createLogger();
	}
/**
 *
 * @param ipAddress
 */
	public BaseSnmpAgent(String ipAddress)
	{
		super(ipAddress);
		this.ipAddress = ipAddress;
		createLogger();
	}
/**
 *
 * @param ipAddress
 * @param port
 */
	public BaseSnmpAgent(String ipAddress,int port)
	{
		super(ipAddress,port);
		this.ipAddress = ipAddress;
		this.port = port;
		createLogger();
	}

	/**
	 *
	 * @param accessListener
	 */
    public void addAccessListener(AccessListener accessListener)
	{
		this.accessListener = accessListener;
	}

	/**
	 *
	 * @param authListener
	 */
    public void addAuthenticationListener(AuthenticationListener authListener)
	{
		snmpLog.trace("@@@@@ inside addAuthenticationListener @@@@@\n");
		if(authListener != null)
		{
			this.authListener = authListener;
			// Traps counted before the listener existed are handed to it as its starting count.
			if(coldStartFlag)
				authListener.setSnmpOutTraps(new Long(outTraps));
		}
	}

	/**
	 * adds client and opens session.
	 */
	protected boolean addClientAndOpenSession()throws AgentRuntimeException
	{
		snmpLog.trace("@@@@@ inside addClientAndOpenSession @@@@@\n");
		// Registering this object before opening lets the session deliver packets to callback from
		// the first one received.
		if(super.session != null)
		{
			super.session.addSnmpClient((SnmpClient)this);
		}

		snmpLog.debug("Starting SnmpSession at port : "+port);
		try
		{
			// Any failure to open becomes an AgentRuntimeException, so the method either returns
			// true or throws; started stays false on failure.
			super.session.open();
			if(statusListener!=null)
				statusListener.processStatus(createStatusEvent("\nAgent started at port "+port+"\n"));
		}
		catch(Exception e)
		{
			snmpLog.error("Exception occured while trying to open SnmpSession");
			throw new AgentRuntimeException("Failure in opening SnmpSession");
		}

		started = true;
		return true;
	}

	/**
	 *
	 * @param registrationlistener
	 */
	public void addRegistrationListener(RegistrationListener registrationlistener)
	{
		snmpLog.trace("@@@@@ inside addRegistrationListener @@@@@\n");
		this.registrationlistener = registrationlistener;
		// Rebuilding the system group handler passes the new registration listener to it.
		if(sgl != null)
			addSystemGroupListener(sgl);
	}


/**
 *
 * @param pduRequestHdlr
 */
	public void addSnmpPduRequestListener(SnmpPduRequestListener pduRequestHdlr) throws RegistrationListenerException
	{
		snmpLog.trace("@@@@@ inside addSnmpPduRequestListener @@@@@\n");
		// A handler that is also a RegistrationListener becomes the registration listener.
		if(pduRequestHdlr instanceof RegistrationListener){
			registrationlistener= (RegistrationListener)pduRequestHdlr;
        }
		// Only one handler at a time; it must be removed before another can be added.
		if(this.pduRequestHdlr != null){
			throw new RegistrationListenerException("SnmpAgent is a Unicast Bean");
        }
		this.pduRequestHdlr = pduRequestHdlr;
		// The scheduler is started here only when async mode is already on.
		startScheduler();
	}
/**
 *
 * @param snmpset
 */
	public void addSnmpSetGroupListener(SnmpSetRequestHandler snmpset)
	{
		snmpLog.trace("@@@@@ inside addSnmpSetGroupListener @@@@@\n");
		snmpSetGroupListener = snmpset;
		// The set handler receives the registration listener now only if one is already known.
		if(registrationlistener != null)
			snmpSetGroupListener.addRegistrationListener(registrationlistener);
	}

	/**
	 *
	 * @param sysORTableListener
	 */
    public void addSysORTableListener(BaseSysORTableRequestHandler sysORTableListener)
	{
		snmpLog.trace("@@@@@ inside addSysORTableListener @@@@@\n");
		if(sysORTableListener !=null)
			this.sysORTableListener=sysORTableListener;
	}

	/**
	 *
	 * @param sgl
	 */
	public void addSystemGroupListener(SystemGroupInstrument sgl)
	{
		snmpLog.trace("@@@@@ inside addSystemGroupListener @@@@@\n");
		if(sgl!=null)
		{
			this.sgl = sgl;
			// A new SystemGroupHandler wraps the instrument on each call, replacing the previous
			// handler.
			systemGroupHandler = new SystemGroupHandler(this.sgl);
			if(registrationlistener != null)
				systemGroupHandler.addRegistrationListener(registrationlistener);

		}
	}

	/**
	 *
	 * @param trapListener
	 */
    public void addTrapRequestListener(TrapRequestListener trapListener)
	{
		snmpLog.trace("@@@@@ inside addTrapRequestListener @@@@@\n");
		// The cast requires a BaseSnmpTrapService; any other TrapRequestListener raises
		// ClassCastException.
		this.trapListener = (BaseSnmpTrapService)trapListener;
	}

   /** This method tries to verify the community
 	*received in the SnmpPDU from the Console
 	*/
	public boolean authenticate(SnmpPDU pdu,String recdCommunity)
	{
		// A PDU without its raw message is rejected before decoding, and no trap is sent for it.
		if(pdu == null || pdu.getMsg() == null)
		{
			snmpLog.debug("SnmpPDU received in the authenticate is null");
			return false;
		}

		// Decoding only logs the request contents; it does not change the PDU.
		decodePdu(pdu);

		if(!authenticateReceivedCommunity(pdu,recdCommunity))
			return false;
		else
			return true;
	}

	/**
	 * Returns true only when the community matches a read community for a non-SET request or a
	 * write community for a SET, and the manager passes checkManagerAccess (skipped over the TCP
	 * transport provider). A known community used for the wrong operation or from a disallowed
	 * manager gets an error response; an unknown or null community gets an authentication trap or
	 * a bad-name count and no response. Example: a SET with a read-only community matches only the
	 * read list, so oidFound becomes true and the error response is sent.
	 */
	protected boolean authenticateReceivedCommunity(SnmpPDU pdu,String recdCommunity)
	{
  		// READ_WRITE communities appear in both the read and the write arrays, so they pass
  		// whichever loop fits the command.
  		String readCommunity[] = getReadCommunities();
		String writeCommunity[] = getWriteCommunities();
  		String noAccessCommunity[] = getNoAccessCommunities();

		snmpLog.debug("PDU received at port : "+port);
  		// Null community: with a listener, send an authenticationFailure trap when its enable
  		// value equals ENABLE_SNMP_AUTHEN_TRAPS, otherwise only count a bad community name;
  		// without a listener, send the trap unless isAuthTrapsDisabled.
  		if(pdu.getCommunity() == null)
  		{
  			try
  			{
				if(authListener != null)
  				{
					if((authListener.getSnmpEnableAuthenTraps()).intValue() == ENABLE_SNMP_AUTHEN_TRAPS)
  					{
  						sendAuthenticationFailureTrap(new Vector(),true);
  						incrementSnmpOutTraps();
					}
  					else
  						authListener.setSnmpInBadCommunityNames(new Long(authListener.getSnmpInBadCommunityNames().longValue()+1));
  				}
				else if(!isAuthTrapsDisabled)
  				{
  					sendAuthenticationFailureTrap(new Vector(),true);
  					incrementSnmpOutTraps();
  				}
			}catch(Exception e){}
			snmpLog.fatal("***** Authentication failed for null community!!! *****");
  			return false;
  		}
		boolean oidFound = false;
		for(int i=0;i<readCommunity.length;i++)
		{
			if(pdu.getCommunity().equals(readCommunity[i]))
  			{
  				if(pdu.getCommand() != SnmpAPI.SET_REQ_MSG)
  				{
  					// Over the TCP transport provider the manager address list is not checked.
  					if(super.protocol == TRANSPORT_PROVIDER)
  						return true;
  					if(checkManagerAccess(readCommunity[i],pdu.getAddress()))
  						return true;
  				}
				// Reached when the community matches but the command does not fit or the manager
				// is not allowed; this leads to the error response below rather than a trap.
				oidFound = true;
			}
  		}
		for(int i=0;i<writeCommunity.length;i++)
		{
			if(pdu.getCommunity().equals(writeCommunity[i]))
  			{
  				if(pdu.getCommand() == SnmpAPI.SET_REQ_MSG)
  				{
					if(super.protocol == TRANSPORT_PROVIDER)
						return true;
  					if(checkManagerAccess(writeCommunity[i],pdu.getAddress()))
  						return true;
  				}
				oidFound = true;
			}
  		}
		// No-access communities count as known, so they also get the error response instead of a
		// trap.
		for(int i=0;i<noAccessCommunity.length;i++)
		{
			if(pdu.getCommunity().equals(noAccessCommunity[i]))
				oidFound = true;
		}

		// Unknown community: the same trap-or-count choice as for a null community.
		if(!oidFound)
		{
			try
			{
				if(authListener != null)
  				{
					if((authListener.getSnmpEnableAuthenTraps()).intValue() == ENABLE_SNMP_AUTHEN_TRAPS)
		  			{
	  					sendAuthenticationFailureTrap(new Vector(),true);
	  					incrementSnmpOutTraps();
					}
  					else
  						authListener.setSnmpInBadCommunityNames(new Long(authListener.getSnmpInBadCommunityNames().longValue()+1));
				}
				else if(!isAuthTrapsDisabled)
  				{
					sendAuthenticationFailureTrap(new Vector(),true);
  					incrementSnmpOutTraps();
  				}
			}catch(Exception e){
				e.printStackTrace();
			}
			return false;
		}
		try
		{
			// A known community used wrongly is counted as a bad community use.
			if(authListener != null)
				authListener.setSnmpInBadCommunityUses(new Long(authListener.getSnmpInBadCommunityUses().longValue()+1));
		}catch(Exception e){
			e.printStackTrace();
		}
		// SNMPv1 (version 0) has no authorizationError status, so noSuchName is used there. The
		// request PDU is turned into a response in place, with errindex 1, and passed to send.
		if(pdu.getVersion() == 0 )
			pdu.setErrstat(SnmpAPI.NOSUCHNAME);
		else
			pdu.setErrstat(SnmpAPI.AUTHORIZATIONERROR);
		pdu.setErrindex(1);
		pdu.setCommand(SnmpAPI.GET_RESPONSE_MSG);
		try
		{
			send(pdu);
		}catch(Exception e)
		{
			e.printStackTrace();
		}
		snmpLog.fatal("***** Authentication failed for "+pdu.getCommunity()+" community!!! *****");
		return false;
	}

/**
 *
 * @param session
 * @param p
 */
	public boolean callback(SnmpSession session, SnmpPDU p,int community)
	{
		snmpLog.trace("@@@@@ inside callback @@@@@\n");

		if(p != null)
		{
			// inform request
			if ( p.getCommand() == (byte)0xA6 )
			{
				snmpLog.debug("Inform request message reached ");
				handleInformRequest(session,p,community);
				return true;
			}
			if(pduRequestHdlr == null)
			{
				snmpLog.debug("***** Error:: No Listener for the PDU *****");
				return false;
			}
			// PDUs newer than the configured version are dropped without a response.
			if(!checkVersion(p))
				return false;

			// callback does not call authenticate; the handler or scheduler receives the PDU as it
			// arrived.
			return scheduleAndProcessRequestEvent(this,p);

		}
		return false;
	}

	boolean checkManagerAccess(String community,InetAddress nmsAddress)
	{
		snmpLog.trace("@@@@@ inside checkManagerAccess @@@@@\n");

		for (Enumeration e = (getInetAddresses(community,nmsAddress)).elements() ; e.hasMoreElements() ;) {
			InetAddress ad = (InetAddress)e.nextElement();
			if(nmsAddress.equals(ad))
				return true;
			else if(nmsAddress.toString().indexOf("127.0.0.1")!=-1)
			{
				try
				{
					if(InetAddress.getLocalHost().equals(ad))
						return true;
				}catch(Exception e1){return false;}
			}
			else if(nmsAddress.toString().indexOf("0:0:0:0:0:0:0:1")!=-1)
			{
				// IPv6 addresses are preferred for this local host lookup, and the property is
				// switched back when the lookup does not match.
				System.getProperties().put("java.net.preferInet6Addresses","true");
				try
				{
					if(InetAddress.getLocalHost().equals(ad))
						return true;
				}catch(Exception e1){
				snmpLog.trace("No access for manager .... "+ad);
				return false;}
				System.getProperties().put("java.net.preferInet6Addresses","false");
			}

		}
		return false;
	}

	/**
	 * Example: with versionInInt 0 (v1), a v2c PDU (version 1) is dropped, while v1 PDUs pass.
	 */
	protected boolean checkVersion(SnmpPDU pdu)
	{
		snmpLog.trace("@@@@@ inside checkVersion @@@@@\n");

		if(pdu.getVersion() > versionInInt)
		{
			snmpLog.fatal("***** PDU dropped!!! - higher version pdu received *****");
			return false;
		}
		return true;
	}

	private void createLogger()
	{
		try
		{
			// Looked up under the name "SNMP"; errors are only printed.
			snmpLog = LogFactory.getInstance("SNMP");
		}catch(Exception e){e.printStackTrace();}
	}

/**
 *
 * @param host
 * @param protocol
 * @param port
 */
	public ProtocolOptions createProtocolOptions(String host, int protocol, int port)
	{
		return super.createProtocolOptions(host,protocol,port);
	}

	private SnmpPduRequestEvent createSnmpPduRequestEvent(Object source, SnmpPDU p)
	{
		snmpLog.trace("@@@@@ inside createSnmpPduRequestEvent @@@@@\n");

		return new SnmpPduRequestEvent(source,p);
	}

	/**
	 *
	 * @param message
	 */
	protected StatusEvent createStatusEvent(String message)
	{
		snmpLog.trace("@@@@@ inside createStatusEvent @@@@@\n");

		return new StatusEvent(this,message);
	}

/**
 *
 * @param generic
 * @param var
 */
	private TrapRequestEvent createTrapRequestEvent(int generic, Vector var)
	{
		// A null var is replaced by an empty vector so the event always has a varbind list. The
		// uptime stamped on it comes from getUpTime, in hundredths of a second.
		snmpLog.trace("@@@@@ inside createTrapRequestEvent @@@@@\n");

		if(var==null){
			var=new Vector();
		}
		TrapRequestEvent TrapRequestEvent=null;
		if(trapSourceDefault)
		{
			TrapRequestEvent = new TrapRequestEvent(this,var,0,".1.3.6.1.2.1.11",generic);
		}
		else
			TrapRequestEvent = new TrapRequestEvent(this,var,1,".1.3.6.1.2.1.11",generic);
		TrapRequestEvent.setTimeTicks(getUpTime());
		return TrapRequestEvent;
	}
/**
 *
 * @param a
 */
	public void debugPrint(String a)
	{
		System.err.println(a);
	}

	/**
	 * decodes the pdu and logs the result.
	 */
	protected void decodePdu(SnmpPDU p)
	{
		// The decoder is created on first use with whatever api holds at that moment.
		if (decoder ==null)
		{
			decoder =new AgentSnmpDecoder(api);
			decoder.initializeDecoder(api);
		}
		if (decoder != null)
		{
			decoder.decode(p.getData());
			String resultString = decoder.getResultString();


			if(resultString!=null){
				// Text before the first "Version" is cut off so the log starts there; output
				// without that word is logged whole.
				if(resultString.indexOf("Version") == -1){
					snmpLog.debug("\nDecoded Request PDU:\n\n"+resultString);
				}
				else{
					resultString = resultString.substring(resultString.indexOf("Version"));
            		snmpLog.debug("\nDecoded Request PDU:\n\n"+resultString);
				}
			}
			if (decoder.getErrorString()!=null)
			{
				snmpLog.debug(decoder.getErrorString());
			}
		}
	}


	public void disableAuthTraps(boolean isAuthTrapsDisabled)
	{
		this.isAuthTrapsDisabled = isAuthTrapsDisabled;
	}


    public void disableStartUpTrap(boolean isStartUpTrapDisabled)
	{
		this.isStartUpTrapDisabled = isStartUpTrapDisabled;
	}


	public void genPort()
	{
		// Addition binds tighter than &, so the sum is masked to 16 bits and the result is in
		// 0..65535. Example: nextInt() = -8192 gives 0, and nextInt() = 100 gives 8292.
		port=new   Random().nextInt()+8192  &   0xFFFF;
	}

/**
 * @return the accesslistener for the community.
 */
	public AccessListener getAccessListener()
	{
		return accessListener;
	}

/**
 *
 * @return AsyncModeOn
 * if true it defines that the request will
 * be sent to the listeners asynchronously.
 */
	public boolean getAsyncMode()
	{
		return asyncMode;
	}

/**
 *
 * @return communityVector
 */
	public Vector getCommunityVector()
	{
		return communityVector;
	}

	/**
	 *
	 * @return the level of debugging
	 */
	public int getDebugLevel()
	{
		return super.debugLevel;
	}

	/**
	 * Builds the list of manager addresses allowed for a community, read from that community's ACL
	 * entry.
	 */
	Vector getInetAddresses(String community,  InetAddress address)
	{
		snmpLog.trace("@@@@@ inside getInetAddress @@@@@\n");

		try
		{

			Vector hosts = new Vector();
			AclEntry acl = null;
			Vector communities = null;
			// aclTable takes precedence over communityVector.
			if(aclTable!=null){
				communities = aclTable.getTableVector();
			}
			else{
				communities = communityVector;
			}
			for(int i=0;i<communities.size();i++)
			{
 				acl = (AclEntry)communities.elementAt(i);
				try
				{
 					// The search stops at the first entry for the community; its managers field
 					// lists hosts separated by ';'.
 					if((acl.getAclCommunity()).equals(community))
 					{
 						break;
 					}
				}
				catch(AgentException e){}
 			}
			Vector v = new Vector();
			try
			{
				StringTokenizer st  = new StringTokenizer(acl.getAclManagers(),";");
				while (st.hasMoreTokens()) {
					v.addElement(st.nextToken());
				}
			}
			catch(AgentException e){  }
			InetAddress inetadd=null;
			if ( ( v != null ) && ( v.size() > 0 ) )
			{
 				for (Enumeration e = v.elements() ; e.hasMoreElements() ;)
				{
					String host = (String)e.nextElement();
					// any manager is allowed
					if(host.equals("0:0:0:0"))
					{
 						hosts.addElement(address);
						return hosts;
 					}
					try
					{
						inetadd = InetAddress.getByName(host);
					}
					catch(UnknownHostException e1){continue;}
					hosts.addElement(inetadd);
				}

				return hosts;
			}

			return hosts;
       	}
        catch(Exception e){e.printStackTrace();return null;}

	}


/**
 *
 * @return String of LocalAddress
 */
	public String getLocalAddress()
	{
		return super.localAddress;
	}


/**
 *
 * @return MAX_THREADS
 */
	public int getMaxThreads()
	{
		return MAX_THREADS;
	}

	String[] getNoAccessCommunities()
	{
		return handleGetCommunities(AclEntry.NO_ACCESS);
	}

/**
 *
 * @return PORT at which the agent is listening.
 */
	public int getPort()
	{
		return port;
	}

	public String[] getReadCommunities()
	{
		return handleGetCommunities(AclEntry.READ_ONLY);
	}

/**
  *@return the first active community with read access, or null
  */
	public String getReadCommunity()
	{
		snmpLog.trace("@@@@@ inside getReadCommunity @@@@@\n");

		// Reads only communityVector, never aclTable; status 1 marks an active entry.
		// restartSnmpAgent uses the result as the session community, and null comes back when no
		// active entry allows reading.
		for(int i=0;i<communityVector.size();i++)
		{
			try
			{
				AclEntryInterface aei = (AclEntryInterface)communityVector.elementAt(i);
				if(((aei.getAclAccess()).intValue() == AclEntry.READ_ONLY ||
					(aei.getAclAccess()).intValue() == AclEntry.READ_WRITE )&&
					(aei.getAclStatus()).intValue() == 1)	// community is active
						return aei.getAclCommunity();
			}catch(AgentException e){e.printStackTrace();}
		}
		return null;
	}

	public RegistrationListener getRegistrationListener()
	{
		snmpLog.trace("@@@@@ inside getRegistrationListener @@@@@\n");

		// Derived from the handler, not from the registrationlistener field.
		if(pduRequestHdlr instanceof RegistrationListener)
			return  (RegistrationListener)pduRequestHdlr;

		return null;
	}

	public SnmpGroup getSnmpGroup()
	{
		snmpLog.trace("@@@@@ inside getSnmpGroup @@@@@\n");
		// api is fetched on first use; the group is looked up by local address and current port.
		if(api == null)
			api =getSnmpAPI();
		return api.getSnmpGroup(super.localAddress, getPort());
	}

	public String getSnmpVersion()
	{
		return snmpVersion ;
	}

	/**
	 * @return system group listener.
	 */
	public SystemGroupInstrument getSystemGroupListener()
	{
		return sgl;
	}


	/**
	 *@return upTime of the agent.
	 */
	public long getUpTime()
	{
		// Converts elapsed milliseconds into SNMP time ticks of 10 ms: 2500 ms after startTime
		// gives 250.
		return ( System.currentTimeMillis() - startTime)/10;
	}

/**
 *
 * @return v1v2AccessControl
 */
  	public boolean getV1v2AccessControl()
  	{
  		return v1v2AccessControl;
  	}

/**
 *
 * @return v1v2AccessControlTable.
 */
     	public Hashtable getV1v2AccessControlTable()
     	{
     		return v1v2AccessControlTable;
     	}

 	public String[] getWriteCommunities()
	{
		return handleGetCommunities(AclEntry.WRITE_ONLY);
 	}

	public String getWriteCommunity()
	{
		snmpLog.trace("@@@@@ inside getWriteCommunity @@@@@\n");

		// Mirrors getReadCommunity: first active entry in communityVector with WRITE_ONLY or
		// READ_WRITE access, or null.
		for(int i=0;i<communityVector.size();i++)
		{
			try
			{
				AclEntryInterface aei = (AclEntryInterface)communityVector.elementAt(i);
				if(((aei.getAclAccess()).intValue() == AclEntry.WRITE_ONLY ||
					(aei.getAclAccess()).intValue() == AclEntry.READ_WRITE )&&
					(aei.getAclStatus()).intValue() == 1)	// community is active
						return aei.getAclCommunity();
			}catch(AgentException e){e.printStackTrace();}
		}
		return null;
	}

	/**
	 * Returns the active communities allowed for mode, in table order with duplicates kept:
	 * READ_ONLY and WRITE_ONLY also take READ_WRITE entries, NO_ACCESS only exact ones, and any
	 * other mode gives an empty array. Example: a (READ_WRITE, status 1), b (READ_ONLY, status 1),
	 * c (READ_ONLY, status 2) give {a, b} for READ_ONLY and {a} for WRITE_ONLY.
	 */
	String[] handleGetCommunities(int mode)
	{
		snmpLog.trace("@@@@@ inside handleGetCommunities @@@@@\n");

		Vector v = new Vector();
		if(aclTable == null){
			for(int i=0;i<communityVector.size();i++)
			{
				try
				{
					AclEntryInterface aei = (AclEntryInterface)communityVector.elementAt(i);
					if(mode == AclEntry.READ_ONLY )
					{
	  					if(((aei.getAclAccess()).intValue() == AclEntry.READ_ONLY ||
		   				    (aei.getAclAccess()).intValue() == AclEntry.READ_WRITE )&&
							(aei.getAclStatus()).intValue() == 1) {// community is active
	    						v.addElement(aei.getAclCommunity());
            				}
					}
					else if(mode == AclEntry.WRITE_ONLY)
				    	{
						 if(((aei.getAclAccess()).intValue() == AclEntry.WRITE_ONLY ||
						    (aei.getAclAccess()).intValue() == AclEntry.READ_WRITE )&&
							(aei.getAclStatus()).intValue() == 1) {// community is active
	    							v.addElement(aei.getAclCommunity());
             					}
					}
					else if(mode == AclEntry.NO_ACCESS)
		    			{
						if( (aei.getAclAccess()).intValue() == AclEntry.NO_ACCESS &&
			  			    (aei.getAclStatus()).intValue() == 1) {// community is active
		    					v.addElement(aei.getAclCommunity());
             				}
		  			}
				}catch(AgentException e){e.printStackTrace();}
			}
		}
		else{
			// The same filter applied to the entries of aclTable.
			for(int i=0;i<aclTable.getTableVector().size();i++)
			{
				try
				{
					AclEntryInterface aei = (AclEntryInterface)aclTable.getTableVector().elementAt(i);
					if(mode == AclEntry.READ_ONLY )
				  	{
						if(((aei.getAclAccess()).intValue() == AclEntry.READ_ONLY ||
							(aei.getAclAccess()).intValue() == AclEntry.READ_WRITE )&&
							(aei.getAclStatus()).intValue() == 1) // community is active
						v.addElement(aei.getAclCommunity());
		        		}
					else if(mode == AclEntry.WRITE_ONLY)
					{
						if(((aei.getAclAccess()).intValue() == AclEntry.WRITE_ONLY ||
							(aei.getAclAccess()).intValue() == AclEntry.READ_WRITE )&&
							(aei.getAclStatus()).intValue() == 1) // community is active
							v.addElement(aei.getAclCommunity());
					}
					else if(mode == AclEntry.NO_ACCESS)
					{
						if( (aei.getAclAccess()).intValue() == AclEntry.NO_ACCESS &&
							(aei.getAclStatus()).intValue() == 1)// community is active
						v.addElement(aei.getAclCommunity());
					}
				}catch(AgentException e){e.printStackTrace();}
			}
		}
		String roc[] = new String[v.size()];
		for(int i=0;i<v.size();i++)
		{
			roc[i] = (String)v.elementAt(i);
		}
		return roc;
	}

	/**
	 *
	 * @param access true for read communities, false for write communities
	 */
	String[] handleGetCommunities(boolean access)
	{
		if(access == true)
			return handleGetCommunities(AclEntry.READ_ONLY);
		else
			return handleGetCommunities(AclEntry.WRITE_ONLY);
	}

/**
 * Invoked when an InformRequest message is received; only logs it.
 *
 * @param session
 * @param pdu
 * @param client_port
 */
	public boolean handleInformRequest(SnmpSession session, SnmpPDU pdu, int client_port)
	{
		snmpLog.trace("@@@@@ inside handleInformRequest @@@@@\n");

		snmpLog.debug("***** Inform request message received *****");
		return true;
	}

/**
 * This method add entries to the community vector. If the community entry
 * already exists within the vector, then the access of the community
 * will be checked. If the previous access is different from the present access
 * then both reading and writing access will be given to that community.
 * And if the community entry does not exists in the vector, a entry is added
 * to the vector with the specified accessPermission
 */
	void handleSetCommunity(String community, boolean readAccess, String[] objectIDArray) throws AgentException
	{
		snmpLog.trace("@@@@@ inside handleSetCommunity @@@@@\n");

		AclEntryInterface newAclEntry = null;
		int k;

		// Every other entry whose community is not in objectIDArray loses the kind of access being
		// set; the entry for community itself is kept for merging. Example: with public
		// (READ_WRITE) and private (READ_ONLY), setReadCommunity("admin") turns public into
		// WRITE_ONLY, private into NO_ACCESS, and appends admin as READ_ONLY.
		for(int i=0;i<communityVector.size();i++)
		{
			AclEntryInterface aei = (AclEntryInterface)communityVector.elementAt(i);
			if(!(aei.getAclCommunity()).equals(community))
			{
				k=0;
				if(readAccess)
				{
					for(k=0;k<objectIDArray.length;k++)
					{
						if((objectIDArray[k]).equals(aei.getAclCommunity()))
							break;
					}
					// k reaches the array length only when the entry's community is not listed.
					if(k >= objectIDArray.length)
					{
						if((aei.getAclAccess()).intValue() == AclEntry.READ_ONLY )
						{
							aei.setAclAccess(new Integer(AclEntry.NO_ACCESS));
						}
						else if((aei.getAclAccess()).intValue() == AclEntry.READ_WRITE )
						{
							aei.setAclAccess(new Integer(AclEntry.WRITE_ONLY));
						}
					}
				}
				else
				{
					for(k=0;k<objectIDArray.length;k++)
					{
						if((objectIDArray[k]).equals(aei.getAclCommunity()))
							break;
					}
					if(k >= objectIDArray.length)
					{
						if((aei.getAclAccess()).intValue() == AclEntry.WRITE_ONLY )
						{
							aei.setAclAccess(new Integer(AclEntry.NO_ACCESS));
						}
						else if((aei.getAclAccess()).intValue() == AclEntry.READ_WRITE )
						{
							aei.setAclAccess(new Integer(AclEntry.READ_ONLY));
						}
					}
				}
			}
			else {
				newAclEntry = aei;
			}
		}
		// A new entry is appended with only the requested access.
		if(newAclEntry == null)		// community entry does not exists
		{
			newAclEntry = new AclEntry();
			communityVector.addElement(newAclEntry);
			if(readAccess)
				newAclEntry.setAclAccess(new Integer(AclEntry.READ_ONLY));
			else
				newAclEntry.setAclAccess(new Integer(AclEntry.WRITE_ONLY));
		}
		else
		{
			// An existing entry keeps its other access: WRITE_ONLY plus read becomes READ_WRITE,
			// NO_ACCESS plus read becomes READ_ONLY; the write branch is symmetric.
			if(readAccess)
			{
				if((newAclEntry.getAclAccess()).intValue() == AclEntry.WRITE_ONLY ||
						(newAclEntry.getAclAccess()).intValue() == AclEntry.READ_WRITE)
					newAclEntry.setAclAccess(new Integer(AclEntry.READ_WRITE));
				else
					newAclEntry.setAclAccess(new Integer(AclEntry.READ_ONLY));
			}
			else
			{
				if((newAclEntry.getAclAccess()).intValue() == AclEntry.READ_ONLY ||
						(newAclEntry.getAclAccess()).intValue() == AclEntry.READ_WRITE)
					newAclEntry.setAclAccess(new Integer(AclEntry.READ_WRITE));
				else
					newAclEntry.setAclAccess(new Integer(AclEntry.WRITE_ONLY));
			}
		}
		newAclEntry.setAclCommunity(community);
		// Status 1 marks the entry active, which every community lookup here requires.
		newAclEntry.setAclStatus(new Integer(1));

  		// The instance OID is the array from utils.stringToIntegerArray prefixed with its length;
  		// a 6-element array gives an OID starting with 6.
  		int intArray[] = utils.stringToIntegerArray(community);
		newAclEntry.setInstanceOID(utils.addIntArrays(new int[] {intArray.length},intArray));
	}


	public void incrementSnmpOutTraps() throws AgentSnmpException
	{
		snmpLog.trace("@@@@@ inside incrementSnmpOutTraps @@@@@\n");

		// With a listener the count goes to it; otherwise outTraps grows here and coldStartFlag
		// records that a later listener must be seeded.
		if(authListener != null){
	   		authListener.setSnmpOutTraps(new Long(authListener.getSnmpOutTraps().longValue()+1));
	    	}
		else
		{
			outTraps++;
			coldStartFlag = true;
		}
	}
/**
 * @return CallBack Thread.
 */
	public boolean isCallbackThread()
	{
		return callbackThread;
	}

	/**
	 * @return true if agent started else false
	 */
	public boolean isStarted()
	{
		return started;
	}

	public boolean isTrapSourceDefault()
	{
		return trapSourceDefault;
	}

	public static void killSnmpAgent()
	{
		// Static: kills the store first, then stops every scheduler registered by any agent in
		// this JVM and empties the shared table.
		BaseSnmpStore.killSnmpAgent();
		for (Enumeration e = schedulerHash.elements() ; e.hasMoreElements() ;)
		{
			ThreadScheduler ts = (ThreadScheduler)e.nextElement();
		  	ts.STOP_THIS();
			ts = null;
	 	}
 		schedulerHash.clear();
	}

/**
 * Removes the AuthenticationListener of this Agent.
 */
	public void removeAuthenticationListener()
	{
		snmpLog.trace("@@@@@ inside removeAuthenticationListener @@@@@\n");
		authListener = null;
	}

/**
 *
 * @param client
 */
	public void removeSnmpClient(SnmpClient client)
	{
		if(super.session != null)
		{
			super.session.removeSnmpClient(client);
		}

	}

 /**
 * Removes an SnmpPDURequestListener to the list of the listeners of this Agent.
 *
 * @param pduRequestListener the listener which is already added to the list of
 * listeners.
 */
  	public void removeSnmpPduRequestListener(SnmpPduRequestListener pduRequestListener)
	{
		snmpLog.trace("@@@@@ inside removeSnmpPduRequestListener @@@@@\n");
		// The argument is not compared; whatever handler is set is removed. In async mode the
		// scheduler is stopped and dropped, so a later add creates a new one.
		pduRequestHdlr = null;
		if(asyncMode && AgentScheduler != null)
		{
		  	AgentScheduler.STOP_THIS();
		  	AgentScheduler = null;
		}
	}

/**
 * Removes an SysORTableRequestListener to the list of the listeners of this Agent.
 *
 */
  	public void removeSysORTableListener()
	{
		sysORTableListener = null;
	}

	public void restartSnmpAgent() throws AgentRuntimeException
	{
  		// Restarts on the current port, so the port comparison in the overload does not clear
  		// warmStart.
  		restartSnmpAgent(port);
 	}

/**
 *
 * This will Stop the agent and will start it again from the specified port.
 */
	public boolean restartSnmpAgent(int port) throws AgentRuntimeException
	{
		snmpLog.trace("@@@@@ inside restartSnmpAgent @@@@@\n");

		// The old session is closed first; initSession then creates a new one, which is configured
		// fully before addClientAndOpenSession opens it.
		stopSnmpAgent();
		snmpLog.debug(".....restarting SnmpSession.....");
		// A different port turns the startup trap into coldStart.
		if(this.port != port)
			warmStart = false;

		this.port = port;
		initSession();
		// Over UDP only the local port is set; the TCP transport provider needs the protocol,
		// options carrying the port and the transport class name instead.
		if(super.protocol != TRANSPORT_PROVIDER)
			super.session.setLocalPort(port);
		else
		{
			super.session.setProtocol(super.protocol);
			super.session.setProtocolOptions(createProtocolOptions(null,0,this.port));
			super.session.setTransportProvider("com.adventnet.snmp.snmp2.agent.AgentTcpTransportImpl");
		}
		// The session community is the first active read community, which can be null.
		super.session.setCommunity(getReadCommunity());
		super.session.setVersion(versionInInt);
		if(!addClientAndOpenSession()) return false;
		// The startup trap goes out only after the session is open, and only when a trap service
		// exists and startup traps are not disabled.
		if(trapListener != null && !isStartUpTrapDisabled)
		{
			// generic trap 1 = warmStart, 0 = coldStart
			if(warmStart)
				sendGenericTrap(1,null);
			else
			{
				sendGenericTrap(0,null);
				warmStart = true;
			}
		}
		// Authentication traps are enabled in the SNMP group of the new session on every restart.
		setEnableAuthenTraps();
		super.session.setCallbackthread(callbackThread);
		return true;
	}
/**
 *
 * @param obj
 * @param p
 */
	protected boolean scheduleAndProcessRequestEvent(Object obj, SnmpPDU p)
	{
		// In async mode the event is queued on the scheduler, and true means only that it was
		// queued; otherwise the handler runs on the calling thread. Exceptions are printed and
		// give false.
		SnmpPduRequestEvent snmpEvent = createSnmpPduRequestEvent(obj,p);
		try
		{
			if(asyncMode)
			{
				AgentScheduler.scheduleEvent(snmpEvent);
				return true;
			}
	 		pduRequestHdlr.processSnmpPduRequest(snmpEvent);
	 		return true;
		 }catch(Exception ex){
		 	ex.printStackTrace();
		 }
		 return false;
	}

/**
 * Method for sending the SnmpPDU .
 *
 * @param snmpPDU SnmpPDU is the object to send.
 */
	public synchronized void send(SnmpPDU snmpPDU) throws SnmpException
	{
 		snmpLog.trace("@@@@@ inside send @@@@@\n");

		// The session is treated as a Thread and must be running; otherwise SnmpException is
		// thrown.
		if ( ( super.session != null ) && (((Thread)super.session).isAlive() ) )
		{
			if(snmpPDU == null)
				throw new SnmpException(" Error trying to send null pdu ");
  			// A PDU newer than the session's version is dropped, logged, without an exception.
  			if(super.session.getVersion() < snmpPDU.getVersion())
			{
				snmpLog.fatal("***** Higher Version PDU received... *****");
				snmpLog.fatal("***** PDU dropped *****");
				return ;
			}
			// The session version is switched to the PDU's for this one send and restored
			// afterwards, also when sending fails. Example: a session at 1 (v2c) sending a v1
			// response (0) runs at 0, then goes back to 1.
			int version = super.session.getVersion();
			super.session.setVersion(snmpPDU.getVersion());
			try
			{
				super.session.send(snmpPDU);
				// The sent PDU is decoded only for logging.
				decodePdu(snmpPDU);
			}catch(Exception e){
				super.session.setVersion(version);
				snmpLog.fatal("***** Exception in sending PDU *****\n");
				// Other exceptions are wrapped in SnmpException, keeping their message.
				if(e instanceof SnmpException)
					throw (SnmpException)e;
				else
					throw new SnmpException(e.getMessage());
			}
			super.session.setVersion(version);
  		}
		else
		{
			snmpLog.warn("session already closed");
			snmpLog.error("sending pdu response failed");
			throw new SnmpException(" Session is not alive ");
		}
	}

/**
 *
 * @param vbs
 * @param isCommunityIncorrect
 */
	public void sendAuthenticationFailureTrap(Vector vbs,boolean isCommunityIncorrect)
	{
		snmpLog.trace("@@@@@ inside sendAuthenticationFailureTrap @@@@@\n");


		// generic trap 4 = authenticationFailure
		TrapRequestEvent trap = createTrapRequestEvent(4,vbs);
	   	// trapListener must be set; the calls in authenticateReceivedCommunity sit inside try
	   	// blocks.
	   	trapListener.sendTrap(trap);
		try
		{
			// isCommunityIncorrect picks the counter: bad community names when true, bad community
			// uses when false.
			if(authListener != null)
			{
				if (isCommunityIncorrect)
		       			authListener.setSnmpInBadCommunityNames(new Long(authListener.getSnmpInBadCommunityNames().longValue()+1));
		       		else
 			   		authListener.setSnmpInBadCommunityUses(new Long(authListener.getSnmpInBadCommunityUses().longValue()+1));
			}
		}catch(Exception  e){}
 	}

/**
 *
 * @param generic
 * @param varbinds
 */
	public void sendGenericTrap(int generic,Vector varbinds)
	{
		// Generic numbers outside 0..5 and authenticationFailure (4, sent only through
		// sendAuthenticationFailureTrap) are ignored without a log entry; sendGenericTrap(6, v)
		// returns at once.
		snmpLog.trace("@@@@@ inside sendGenericTrap @@@@@\n");

		// only generic traps 0..5 except authenticationFailure (4)
		if(generic < 0 || generic == 4 || generic > 5)
		{
			return;
		}
		// linkDown, linkUp and egpNeighborLoss need varbinds
		if(generic == 2 ||
	            generic == 3 || generic == 5)
		{
			// For 2, 3 and 5 a null vector drops the trap, while an empty vector skips the OID
			// checks and is sent.
			if(varbinds == null)
				return;
			try{
				if(varbinds.size() > 0)
	                	{
		                	// linkDown and linkUp require the first varbind's OID to equal the
		                	// fixed string; for 5 a first varbind with the other fixed OID is
		                	// refused.
		                	SnmpVarBind firstVar = (SnmpVarBind)varbinds.firstElement();
					if(generic == 2 || generic == 3)
					{
						if(!firstVar.getObjectID().toString().equals(".1.3.6.1.2.1.2.2.1.1"))
							return;
					}
					else
					{
						if(firstVar.getObjectID().toString().equals(".1.3.6.1.2.1.8.5.1.2"))
							return;
					}
				}
			}catch(Exception e){
				snmpLog.warn("Trying to send invalid trap");
				return;
			}
		}
		// Each trap that passes is counted through incrementSnmpOutTraps, with counting errors
		// ignored.
		TrapRequestEvent trap = createTrapRequestEvent(generic,varbinds);
   		trapListener.sendTrap(trap);		
		try
		{
			incrementSnmpOutTraps();
		}catch(Exception  e){}
	}

	public boolean setAgentScheduler(ThreadScheduler newScheduler)
	{
		// The key includes whichever of ipAddress and port are set: port 161 with no address gives
		// "SCHEDULER161". An existing key is overwritten, the previous scheduler is not stopped,
		// and the result is always true.
		AgentScheduler = newScheduler;
		if(ipAddress!=null && port!=-1){
			schedulerHash.put("SCHEDULER"+ipAddress+port, AgentScheduler);
		}
		else if(ipAddress!=null){
			 schedulerHash.put("SCHEDULER"+ipAddress, AgentScheduler);
		}
		else if(port!=-1)
		{
			 schedulerHash.put("SCHEDULER"+port, AgentScheduler);
		}
		else
			schedulerHash.put("SCHEDULER", AgentScheduler);
		return true;
	}

	public boolean setAsyncMode(boolean asyncMode)
	{
		snmpLog.trace("@@@@@ inside setAsyncMode @@@@@\n");

		// Enabling starts the scheduler only if a handler is already set; disabling does not stop
		// a running scheduler. The return value is the new mode.
		this.asyncMode = asyncMode;
		if(this.asyncMode)
    	{
			startScheduler();
		}
		return asyncMode;
	}

/**
 * Setter method for the callback thread. If set to true,
 * callback from the SnmpSession will be performed in a seperate
 * thread.
 */
	public void setCallbackThread(boolean callbackThread)
	{
		this.callbackThread = callbackThread;
		// Requires an existing session; the value is also reapplied on each restart.
		super.session.setCallbackthread(callbackThread);
	}


/**
 *
 * @param communityEntries
 */
	public void setCommunityVector(Vector communityEntries)
	{
		snmpLog.trace("@@@@@ inside setCommunityVector @@@@@\n");

		// The given vector is kept by reference, and the community writer, if any, persists it.
		this.communityVector = communityEntries;
		if(communityWriter != null)
			communityWriter.writeIntoFile();
	}

/**
 *
 * @param debugLevel
 */
	public void setDebugLevel(int debugLevel)
	{
		snmpLog.trace("@@@@@ inside setDebugLevel @@@@@\n");
		super.debugLevel = debugLevel;
		// The logger level follows the stored debug level.
		snmpLog.setLoggingLevel(super.debugLevel);
	}

	/**
	 *
	 * @param trapSourceDefault
	 */
	public void setDefaultTrap(boolean trapSourceDefault)
	{
		// The debug level is reapplied before tracing, and the choice is then forwarded to the
		// trap service.
		snmpLog.setLoggingLevel(super.debugLevel);
		snmpLog.trace("@@@@@ inside setTrapSourceDefault @@@@@\n");
		this.trapSourceDefault = trapSourceDefault;
		if(trapListener != null)
		{
		 	trapListener.setDefaultTrap(this.trapSourceDefault);
	 	}
	}

	protected void setEnableAuthenTraps()
	{
		// Writes ENABLE_SNMP_AUTHEN_TRAPS into the SNMP group for this local address and port.
		SnmpGroup snmpGroup = getSnmpGroup();
		if(snmpGroup != null )
		{
			snmpGroup.SetSnmpEnableAuthenTraps(ENABLE_SNMP_AUTHEN_TRAPS);
		}
	}


	public void setLocalAddress(String address)throws AgentRuntimeException
	{
		super.localAddress = address;
	}

	/**
	 * This method should be called if multithreading has to be enabled.
	 * The parameter is the maximum number of threads in the threadpool.
	 * The maximum number of threads is limited to 20 by default.
	 */

	public boolean setMaxThreads(int MAX_THREADS)
	{
		snmpLog.trace("@@@@@ inside setMaxThreads @@@@@\n");

		// Example: 25 is above THREAD_LIMIT, so false is returned and the count stays as it was.
		if(MAX_THREADS < 1 || MAX_THREADS > THREAD_LIMIT)
		{
			return false;
		}
		this.MAX_THREADS = MAX_THREADS;
		// The scheduler is rebuilt with the new size only when a handler is set and async mode is
		// on; otherwise the value waits for the next startScheduler and false is returned.
		if(pduRequestHdlr !=null &&  asyncMode)
		{
			if(AgentScheduler!=null && AgentScheduler.isAlive())
      			{
				AgentScheduler.STOP_THIS();
				AgentScheduler = null;
			}
			startScheduler();
			return true;
		}
		return false;
	}

/**
 * Sets the port and restarts the agent.
 *
 * @param port
 * @exception AgentRuntimeException
 */
	public void setPort(int port)throws AgentRuntimeException
	{
		setPort(port,true);
	}

/**
 * Sets the port; invalid values are ignored. The agent is restarted
 * if flag is true.
 *
 * @param port
 * @param flag
 * @exception AgentRuntimeException
 */

 	public void setPort(int port, boolean flag)throws AgentRuntimeException
	{
		// Out-of-range ports are ignored with a debug message and the same port does nothing;
		// 70000 returns at once, while 1610 restarts when flag is true.
		if(port < 0 || port > 65535)
		{
			snmpLog.debug("***** Trying to set invalid port value "+port+" *****");
			return;
		}
		if(this.port == port)
			return;
		this.port = port;
		// Clearing warmStart makes the next restart send coldStart, even one made later when flag
		// is false.
		warmStart = false;
  		if(flag)
  			restartSnmpAgent();
	}


/**
 *
 * @param protocol
 */
	public void setProtocol(int protocol)
	{
		super.protocol = protocol;
		// The protocol takes effect only through this immediate restart.
		restartSnmpAgent();
	}

/**
 *
 * @param communities
 */
  	public void setReadCommunities(String[] communities)
 	{
		snmpLog.trace("@@@@@ inside setReadCommunities @@@@@\n");

 		// Each community is merged with the full array, so listed communities keep each other's
 		// read access while unlisted ones lose it; a failing entry is printed and the rest
 		// proceed.
 		for(int i=0;i<communities.length;i++)
 		{
 			try
 			{
  				handleSetCommunity(communities[i],true,communities);
 			}catch(AgentException e){e.printStackTrace();}
		}
		if(communityWriter != null)
			communityWriter.writeIntoFile();
  	}

/**
 *
 * @param community
 */
	public void setReadCommunity(String community)
	{
		snmpLog.trace("@@@@@ inside setReadCommunity @@@@@\n");

		try
		{
			handleSetCommunity(community,true,new String[] {community});
		}catch(AgentException e){e.printStackTrace();}
		if(communityWriter != null)
			communityWriter.writeIntoFile();
	}

	public void setSnmpVersion(String version)
	{
		setSnmpVersion(version, true);
	}

	public void setSnmpVersion(String version, boolean restart)
	{
		snmpLog.trace("@@@@@ inside setSnmpVersion @@@@@\n");

		if(version == null)
			return;
		if(version.equalsIgnoreCase(snmpVersion))
			return;
		// Matching is by substring, ignoring case, and tests "v1" before "v2c" before "v2" because
		// "v2c" also contains "v2". Example: "V2C" gives 1 and "v2" gives 2, while "v3" is
		// rejected and nothing changes. A name equal to the current one, ignoring case, returns
		// earlier.
		if(version.toLowerCase().indexOf("v1")!=-1)
			versionInInt = 0;
		else
		{
			if(version.toLowerCase().indexOf("v2c")!=-1)
				versionInInt = 1;
			else
			{
				if(version.toLowerCase().indexOf("v2")!=-1)
					versionInInt = 2;
				else
				{
					snmpLog.debug("***** Trying to set invalid Snmp Version "+version);
					return;
				}
			}
		}
		// The string is stored as given, and warmStart is cleared so the restart sends coldStart.
		snmpVersion = version;
		warmStart = false;
		if(restart)
			restartSnmpAgent();
	}


/**
 *
 * @param started
 */
	public void setStarted(boolean started)
	{
		 this.started = started;
	}

/**
 *
 * @param v1v2AccessControl
 */
     	public void setV1v2AccessControl(boolean v1v2AccessControl)
 	{
 		this.v1v2AccessControl = v1v2AccessControl;
 	}

/**
 *
 * @param v1v2AccessControlTable
 */
	public void setV1v2AccessControlTable(Hashtable v1v2AccessControlTable)
	{
		this.v1v2AccessControlTable = v1v2AccessControlTable;
	}


	public void setWarmStart(boolean warmStart)
	{
		this.warmStart = warmStart;
	}

	public void setWriteCommunities(String[] communities)
	{
		snmpLog.trace("@@@@@ inside setWriteCommunities @@@@@\n");

		for(int i=0;i<communities.length;i++)
		{
			try
			{
  				// Same merge as setReadCommunities, applied to write access.
  				handleSetCommunity(communities[i],false,communities);
			}catch(AgentException e){e.printStackTrace();}
		}
		if(communityWriter != null)
			communityWriter.writeIntoFile();
	}

/**
 *
 * @param community
 */
	public void setWriteCommunity(String community)
	{
		snmpLog.trace("@@@@@ inside setWriteCommunity @@@@@\n");

		try
		{
			handleSetCommunity(community,false,new String[] {community});
		}catch(AgentException e){e.printStackTrace();}
		if(communityWriter != null)
			communityWriter.writeIntoFile();
	}

/**
 *
 * @return schedulerCreated
 */
	private boolean startScheduler()
	{
		snmpLog.trace("@@@@@ inside startScheduler @@@@@\n");


		// Does nothing and returns false unless a handler exists and async mode is on.
		if(pduRequestHdlr !=null && asyncMode )
		{
			if(AgentScheduler==null)
		   	{
		   		AgentScheduler = new ThreadScheduler("Agent");
		   		// With both address and port set, the scheduler is stored under the
		   		// address-plus-port key and also under the address-only key, since the second test
		   		// is a separate if.
		   		if(ipAddress!=null && port!=-1){
					schedulerHash.put("SCHEDULER"+ipAddress+port, AgentScheduler);
				}
		   		if(ipAddress!=null){
		   			schedulerHash.put("SCHEDULER"+ipAddress, AgentScheduler);
		   		}
	   			else if(port!=-1)
		   		{
		   			schedulerHash.put("SCHEDULER"+port, AgentScheduler);
	       		}
	   			else
	   			{
		   			schedulerHash.put("SCHEDULER", AgentScheduler);
	   			}
		   	}
			// A new or existing scheduler gets the current thread count and handler; the thread is
			// started only if it is not yet running.
			AgentScheduler.setMaxThreads(MAX_THREADS);
	        	AgentScheduler.setPduListener(pduRequestHdlr);
	        	if(!AgentScheduler.isAlive())
	        		AgentScheduler.start();
	        	return true;
		}
		return false;
	}
/**
 * stop the session.
 */
      	public synchronized void stopSnmpAgent()
      	{
		snmpLog.trace("@@@@@ inside stopSnmpAgent @@@@@\n");

		// With no api there is nothing to stop.
		if(api == null)
			return;
		if((super.session)==null)
		{
			snmpLog.warn("inside stopSnmpAgent");
			return;
		}
		try
		{
			snmpLog.debug("stopping the SnmpSession.....");
			super.session.close();
			if(statusListener!=null)
			{
				statusListener.processStatus(createStatusEvent("\nAgent stopped at port "+port+"\n"));
			}
			started = false;
			// Waits up to 50 × 20 ms = 1 s for the session thread to end; only then is the
			// reference cleared, so a session still alive after that stays referenced.
			for(int i=0;i<50;i++)
			{
				if (!((Thread)super.session).isAlive())
				{
					super.session = null;
					return;
				}
				Thread.sleep(20);
			}
		}catch(Exception e){
            snmpLog.error("Exception::Session already closed ");
            // The stack trace is printed only at utils debug level 3.
            if (utils.debugLevel == 3)
                e.printStackTrace();
        }
	}
}
