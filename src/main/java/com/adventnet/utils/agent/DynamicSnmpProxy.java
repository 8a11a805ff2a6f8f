package com.adventnet.utils.agent;

import com.adventnet.snmp.snmp2.SnmpVarBind;
import com.adventnet.snmp.snmp2.agent.AgentResource;
import com.adventnet.snmp.snmp2.agent.AgentSnmpException;
import com.adventnet.snmp.snmp2.agent.AgentUtil;
import com.adventnet.snmp.snmp2.agent.SnmpProxy;
import com.adventnet.snmp.snmp2.agent.VarBindRequestEvent;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * The proxy registered for one OID by DynamicRegistrationWithCommunity (mode 1) or
 * DynamicRegistrationWithInstance (mode 2). Several rows of those tables may share the OID;
 * for each request the proxy picks the row that serves it and forwards the request to that
 * row's sub-agent with the row's port, version, community, timeout and retries.
 * <ul>
 * <li>Mode 1 (context): the row whose context name equals the community of the request.
 * <li>Mode 2 (instance): the row whose instance starts the part of the first varbind's OID
 *     that follows the registered OID and the column; for GETNEXT, when no row matches, the
 *     first row whose instance comes after that part, else the first row.
 * </ul>
 * A GET or GETNEXT that no row serves is answered as if nothing were registered at the OID;
 * other requests that no active row serves fail as the SnmpProxy fails requests of a row that is
 * not active.
 */
public class DynamicSnmpProxy extends SnmpProxy
{
	/** Mode 1: the rows served, as keys. */
	public Hashtable entryTable = new Hashtable();
	/** Mode 2: the rows served, sorted by instance (see sort()). */
	public Vector entryVector = new Vector();
	/** Mode 2: the OID this proxy is registered for. */
	public String registeredOid = null;
	private int mode;

	/**
	 * @param mode 1 to pick rows by context name, 2 to pick them by instance
	 */
	public DynamicSnmpProxy(int mode)
	{
		this.mode = mode;
	}

	/**
	 * The request methods are synchronized because useEntry rewrites the proxy's shared host, port
	 * and community before forwarding; without that, two requests at once could reach each other's
	 * sub-agent.
	 */
	public synchronized void getNextRequest(VarBindRequestEvent vre, AgentResource ar) throws AgentSnmpException
	{
		DynamicRegistrationEntry entry = findEntry(vre, true);
		// No row for the request: the walk goes on past the registered OID.
		if (entry == null)
			AgentUtil.throwEndOfMibView(vre.getVersion());
		useEntry(entry);
		super.getNextRequest(vre, ar);
	}

	public synchronized void getRequest(VarBindRequestEvent vre) throws AgentSnmpException
	{
		DynamicRegistrationEntry entry = findEntry(vre, false);
		if (entry == null)
			AgentUtil.throwNoSuchObject(vre.getVersion());
		useEntry(entry);
		super.getRequest(vre);
	}

	public synchronized void setRequest(VarBindRequestEvent vre) throws AgentSnmpException
	{
		// No null check: with no row, useEntry marks the proxy not active, so super.setRequest
		// fails the request.
		useEntry(findEntry(vre, false));
		super.setRequest(vre);
	}

	/** Sorts entryVector by the rows' instance OIDs. */
	public void sort()
	{
		utils.sort(entryVector);
	}

	private DynamicRegistrationEntry findEntry(VarBindRequestEvent vre, boolean next)
	{
		if (mode == 1)
		{
			for (Enumeration e = entryTable.keys(); e.hasMoreElements();)
			{
				DynamicRegistrationEntry entry = (DynamicRegistrationEntry) e.nextElement();
				// A request with no community matches no row; when several rows share a context
				// name, the one returned depends on Hashtable order.
				if (vre.getCommunity() != null && vre.getCommunity().equals(entry.getProxyContextName()))
					return entry;
			}
			return null;
		}
		if (entryVector.size() == 0 || vre.getVarBindList().size() == 0)
			return null;
		int[] reqOid = (int[]) ((SnmpVarBind) vre.getVarBindList().elementAt(0)).getObjectID().toValue();
		int skip = utils.stringToIntArray(registeredOid).length + 1;
		int[] reqInstance = new int[Math.max(reqOid.length - skip, 0)];
		System.arraycopy(reqOid, reqOid.length - reqInstance.length, reqInstance, 0, reqInstance.length);
		for (int i = 0; i < entryVector.size(); i++)
		{
			DynamicRegistrationEntry entry = (DynamicRegistrationEntry) entryVector.elementAt(i);
			int[] instance = utils.stringToIntArray(entry.getEntryInstance());
			if (utils.isInSubTree(instance, reqInstance))
				return entry;
			// Relies on entryVector being sorted (see sort()), so the first row past the request
			// is the nearest one for the walk.
			if (next && AgentUtil.compareTo(reqInstance, instance) < 0)
				return entry;
		}
		// A GETNEXT past every row wraps to the first row; a GET gets none.
		return next ? (DynamicRegistrationEntry) entryVector.elementAt(0) : null;
	}

	/** Points the proxy at the row's sub-agent, or makes it fail requests when no active row. */
	private void useEntry(DynamicRegistrationEntry entry)
	{
		// Only RowStatus "1" counts as active.
		if (entry == null || !"1".equals(entry.getRowStatus()) || entry.getHost() == null || entry.getPort() == null)
		{
			setRowStatus(2);
			return;
		}
		setAgentHost(entry.getHost());
		setAgentPortNumber(Integer.parseInt(entry.getPort()));
		// A non-numeric timeout, retries or version throws NumberFormatException out of the
		// request.
		setAgentTimeOut(Long.parseLong(entry.getTimeOut()));
		setRetries(Integer.parseInt(entry.getRetries()));
		setVersion(Integer.parseInt(entry.getVersion()));
		setUserBasedCommunityPolicy(true);
		setCommunity(entry.getCommunity());
		setRowStatus(1);
	}
}
