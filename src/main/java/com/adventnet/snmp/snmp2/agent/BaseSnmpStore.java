package com.adventnet.snmp.snmp2.agent;

import com.adventnet.snmp.snmp2.ProtocolOptions;
import com.adventnet.snmp.snmp2.SnmpAPI;
import com.adventnet.snmp.snmp2.SnmpSession;

import java.util.Enumeration;

/**
 * Common base of the agent and the trap service: the SnmpAPI, shared by every store of the JVM,
 * and the store's SnmpSession. The session of a started agent is kept in Cache.cache under
 * "SESSION" followed by its local address, where the trap service finds it.
 */
public class BaseSnmpStore
{
	/**
	 * One API for the JVM, made by the first caller of getSnmpAPI.
	 */
	private static SnmpAPI snmpApi = null;

	protected int debugLevel = 0;
	protected String localAddress = null;
	/** 2 selects the TCP transport provider, anything else UDP */
	protected int protocol = 0;
	protected transient SnmpSession session = null;
	private boolean debug = false;

	public BaseSnmpStore()
	{
		// Every constructor makes a session at once; initSession replaces it later.
		session = new SnmpSession(getSnmpAPI());
	}

	/**
	 * @param port the local port of the session; 0 takes any free port
	 */
	public BaseSnmpStore(int port)
	{
		this();
		session.setLocalPort(port);
	}

	/**
	 * @param localAddress the local address that the session binds
	 */
	public BaseSnmpStore(String localAddress)
	{
		this.localAddress = localAddress;
		session = new SnmpSession(getSnmpAPI());
		session.setLocalAddresses(new String[] {localAddress});
	}

	public BaseSnmpStore(String localAddress, int port)
	{
		this(localAddress);
		session.setLocalPort(port);
	}

	/**
	 * @param host the remote host, or null
	 * @param port the remote port, or 0
	 * @param localPort the local port
	 */
	public ProtocolOptions createProtocolOptions(String host, int port, int localPort)
	{
		return new ProtocolOptions(host, port, localPort);
	}

	public Object getFromCache(String key)
	{
		return Cache.cache.get(key);
	}

	/**
	 * @return the SnmpAPI shared by every store
	 */
	public SnmpAPI getSnmpAPI()
	{
		// The class lock keeps two stores built at once in different threads from each making
		// their own API.
		synchronized(BaseSnmpStore.class)
		{
			if(snmpApi == null)
				snmpApi = new SnmpAPI();
			return snmpApi;
		}
	}

	/**
	 * @return the session of the started agent, or null
	 */
	public SnmpSession getSnmpSession()
	{
		// An agent with no local address is kept under "SESSION" itself, so it is tried first.
		// "TRAP-SESSION" does not start with "SESSION", so the trap session is never returned
		// here. With several agents, the one found depends on Hashtable order.
		Object s = getFromCache("SESSION");
		for(Enumeration e = Cache.cache.keys(); s == null && e.hasMoreElements();)
		{
			String key = (String)e.nextElement();
			if(key.startsWith("SESSION"))
				s = getFromCache(key);
		}
		return (SnmpSession)s;
	}

	/**
	 * @return the session of the agent started on this local address, or null
	 */
	public SnmpSession getSnmpSession(String localAddress)
	{
		return (SnmpSession)getFromCache("SESSION" + localAddress);
	}

	/**
	 * Creates a new session for the store, bound to its local address if it has one, and keeps it
	 * in the cache. The caller sets its port and opens it.
	 */
	protected void initSession()
	{
		session = new SnmpSession(getSnmpAPI());
		if(localAddress != null)
			session.setLocalAddresses(new String[] {localAddress});
		// Same key as getSnmpSession builds. Any session kept under that key is replaced in the
		// cache.
		putInCache("SESSION" + (localAddress == null ? "" : localAddress), session);
	}

	/**
	 * Gets the store ready to be used without an agent session, making its SnmpAPI.
	 */
	public void initSnmpStore(Object store)
	{
		getSnmpAPI();
	}

	public boolean isDebug()
	{
		return debug;
	}

	/**
	 * Closes every session kept in the cache and empties it.
	 */
	public static void killSnmpAgent()
	{
		// Only SnmpSession values are closed; flags and other entries are just dropped by clear.
		for(Enumeration e = Cache.cache.elements(); e.hasMoreElements();)
		{
			Object o = e.nextElement();
			if(o instanceof SnmpSession)
				((SnmpSession)o).close();
		}
		Cache.cache.clear();
	}

	public void putInCache(String key, Object value)
	{
		Cache.cache.put(key, value);
	}

	public void setDebug(boolean debug)
	{
		this.debug = debug;
		// The API is shared, so this turns debug on or off for every store in the JVM.
		getSnmpAPI().setDebug(debug);
	}
}
