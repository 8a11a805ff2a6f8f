package com.adventnet.snmp.snmp2.agent;

import com.adventnet.snmp.snmp2.SnmpAPI;
import com.adventnet.snmp.snmp2.SnmpException;
import com.adventnet.snmp.snmp2.SnmpSession;

/**
 * Holds the SnmpAPI and the sessions of the proxy (SnmpProxy) and of the trap receiver
 * (SnmpTrapReceiverService). Each store has its own SnmpAPI, made on first use.
 */
public class SnmpStore
{
	protected SnmpSession session;
	/**
	 * Because the field is transient, a deserialized store has no SnmpAPI and makes a new one on
	 * first use.
	 */
	private transient SnmpAPI api = null;

	/** Returns the SnmpAPI of this store, made on the first call. */
	public SnmpAPI getSnmpAPI()
	{
		if (api == null)
			api = new SnmpAPI();
		return api;
	}

	/** Returns a new session of this store's API, opened for sending requests. */
	public SnmpSession getProxySession() throws SnmpException
	{
		// Each call makes and opens a new session; none is kept in the session field.
		SnmpSession proxySession = new SnmpSession(getSnmpAPI());
		proxySession.open();
		return proxySession;
	}

	/** Returns a new session of this store's API; the caller sets its port and opens it. */
	public SnmpSession getTrapReceiverSession()
	{
		// Shares this store's SnmpAPI with the proxy sessions.
		return new SnmpSession(getSnmpAPI());
	}
}
