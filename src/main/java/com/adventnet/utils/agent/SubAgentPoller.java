package com.adventnet.utils.agent;

import com.adventnet.snmp.snmp2.SnmpAPI;
import com.adventnet.snmp.snmp2.SnmpNull;
import com.adventnet.snmp.snmp2.SnmpOID;
import com.adventnet.snmp.snmp2.SnmpPDU;
import com.adventnet.snmp.snmp2.SnmpSession;
import com.adventnet.snmp.snmp2.SnmpTimeticks;
import com.adventnet.snmp.snmp2.SnmpVarBind;
import com.adventnet.snmp.snmp2.agent.RegistrationListener;
import com.adventnet.snmp.snmp2.agent.SimpleRequestHandler;
import com.adventnet.snmp.snmp2.agent.SnmpAgent;
import com.adventnet.utilities.logging.Log;
import com.adventnet.utilities.logging.LogFactory;

import java.net.InetAddress;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Heartbeat of the sub-agents registered in a proxy table (DynamicRegistration,
 * DynamicRegistrationWithCommunity, DynamicRegistrationWithInstance). Every poll interval each
 * active row's sub-agent is sent a GETNEXT on the row's OID, with the poller's timeout and
 * retries and the row's community; a sub-agent that stops answering causes one linkDown trap, and
 * one linkUp trap when it answers again. The traps go to the manager host and trap port set on
 * the poller, as v1 traps for trap version 0 and v2c traps otherwise, carrying the extra varbinds
 * (SnmpVarBinds, or OID strings sent with a null value).
 */
public class SubAgentPoller extends Thread
{
	private Vector rows;
	private long pollInterval;
	private int timeout;
	private int retries;
	private SnmpAgent agent = null;
	private int trapPort = 162;
	private String managerHost = "localhost";
	/**
	 * 1 sends v2c traps; only 0 sends v1 traps.
	 */
	private int trapVersion = 1;
	private Vector extraVarBinds = null;
	private String linkUpOid = null;
	private String linkDownOid = null;
	/** The rows whose sub-agent did not answer the last poll. */
	private Hashtable down = new Hashtable();
	private SnmpSession session = null;
	/**
	 * Gives the trap uptime when no agent is set.
	 */
	private long startTime = System.currentTimeMillis();
	private Log snmpLog = LogFactory.getInstance("SNMP");

	/**
	 * @param rows the rows of the proxy table (its live vector)
	 * @param listener the registration listener of the table
	 * @param handler the proxy table
	 * @param pollInterval the time between two polls, in ms
	 * @param timeout the time to wait for an answer, in ms
	 * @param retries the number of times a poll is sent again before the sub-agent counts as down
	 */
	public SubAgentPoller(Vector rows, RegistrationListener listener, SimpleRequestHandler handler, long pollInterval, int timeout, int retries)
	{
		this.rows = rows;
		this.pollInterval = pollInterval;
		this.timeout = timeout;
		this.retries = retries;
		// A daemon thread, so the poller never keeps the JVM running.
		setDaemon(true);
	}

	public void run()
	{
		try
		{
			// One session serves every poll and trap; its timeout applies to each try of a poll.
			session = new SnmpSession(new SnmpAPI());
			session.setTimeout(timeout);
			session.open();
		}
		catch (Exception e)
		{
			snmpLog.error("SubAgentPoller cannot open its session : " + e);
			return;
		}
		while (true)
		{
			try
			{
				// Sleeps first, so the first poll comes one interval after start; an interrupt
				// ends the thread.
				Thread.sleep(pollInterval);
			}
			catch (InterruptedException e)
			{
				return;
			}
			// Polls a copy, so rows added or removed during a round do not disturb it; they count
			// from the next round.
			Object[] entries = rows.toArray();
			for (int i = 0; i < entries.length; i++)
			{
				DynamicRegistrationEntry entry = (DynamicRegistrationEntry) entries[i];
				if (!"1".equals(entry.getRowStatus()) || entry.getHost() == null || entry.getPort() == null)
					continue;
				boolean answered = poll(entry);
				// put returns null only when the row was not already down, and remove returns
				// non-null only when it was, so each change of state sends one trap rather than
				// one per poll.
				if (!answered && down.put(entry, entry) == null)
					sendTrap(linkDownOid, entry);
				else if (answered && down.remove(entry) != null)
					sendTrap(linkUpOid, entry);
			}
		}
	}

	/** Sends a GETNEXT on the row's OID to its sub-agent; true when any answer comes back. */
	private boolean poll(DynamicRegistrationEntry entry)
	{
		try
		{
			SnmpPDU pdu = new SnmpPDU();
			pdu.setCommand((byte) -95);
			pdu.setAddress(InetAddress.getByName(entry.getHost()));
			pdu.setRemotePort(Integer.parseInt(entry.getPort()));
			// Rows without a community are polled with "public".
			pdu.setCommunity((entry.getCommunity() == null) ? "public" : entry.getCommunity());
			// Row version "2" polls as v2c (1) and any other as v1 (0); a non-numeric version
			// throws and counts as no answer.
			pdu.setVersion(Integer.parseInt(entry.getVersion()) == 2 ? 1 : 0);
			pdu.setRetries(retries);
			// A GETNEXT rather than a GET, so the sub-agent answers whenever any object lies under
			// or after the OID.
			pdu.addVariableBinding(new SnmpVarBind(new SnmpOID(entry.getOid()), new SnmpNull()));
			// An error response also counts as an answer; only a missing response marks the
			// sub-agent down.
			return session.syncSend(pdu) != null;
		}
		catch (Exception e)
		{
			snmpLog.debug("Poll of sub-agent " + entry.getHost() + ":" + entry.getPort() + " failed : " + e);
			return false;
		}
	}

	/** Sends the linkUp or linkDown trap for a row. */
	private void sendTrap(String trapOid, DynamicRegistrationEntry entry)
	{
		snmpLog.info("Sub-agent " + entry.getHost() + ":" + entry.getPort() + " for " + entry.getOid() + " : trap " + trapOid);
		try
		{
			// Timeticks are hundredths of a second: 12345 ms since start gives 1234.
			long upTime = (agent != null) ? agent.getUpTime() : (System.currentTimeMillis() - startTime) / 10;
			SnmpPDU trap = new SnmpPDU();
			trap.setAddress(InetAddress.getByName(managerHost));
			trap.setRemotePort(trapPort);
			trap.setCommunity((agent != null && agent.getReadCommunity() != null) ? agent.getReadCommunity() : "public");
			if (trapVersion == 0)
			{
				// v1: the trap OID's parent is the enterprise, its last sub-id the specific type.
				int[] oid = utils.stringToIntArray(trapOid);
				// Example: trap OID .1.2.3.7 gives enterprise .1.2.3 and specific type 7, sent
				// with generic type 6 (enterpriseSpecific).
				int[] enterprise = new int[oid.length - 1];
				System.arraycopy(oid, 0, enterprise, 0, enterprise.length);
				trap.setVersion(0);
				trap.setCommand((byte) -92);
				trap.setEnterprise(new SnmpOID(enterprise));
				trap.setAgentAddress(InetAddress.getLocalHost());
				trap.setTrapType(6);
				trap.setSpecificType(oid[oid.length - 1]);
				trap.setUpTime(upTime);
			}
			else
			{
				trap.setVersion(1);
				trap.setCommand((byte) -89);
				// sysUpTime.0 and snmpTrapOID.0 must be the first two varbinds of an SNMPv2 trap;
				// the extra varbinds come after them.
				trap.addVariableBinding(new SnmpVarBind(new SnmpOID(".1.3.6.1.2.1.1.3.0"), new SnmpTimeticks(upTime)));
				trap.addVariableBinding(new SnmpVarBind(new SnmpOID(".1.3.6.1.6.3.1.1.4.1.0"), new SnmpOID(trapOid)));
			}
			for (int i = 0; extraVarBinds != null && i < extraVarBinds.size(); i++)
			{
				Object extra = extraVarBinds.elementAt(i);
				if (extra instanceof SnmpVarBind)
					trap.addVariableBinding((SnmpVarBind) extra);
				else
					trap.addVariableBinding(new SnmpVarBind(new SnmpOID(extra.toString()), new SnmpNull()));
			}
			// Sent without waiting for an answer; a failure is only logged.
			session.send(trap);
		}
		catch (Exception e)
		{
			snmpLog.error("Cannot send trap " + trapOid + " : " + e);
		}
	}

	public void setAgent(SnmpAgent agent)
	{
		this.agent = agent;
	}

	/** Varbinds added to every linkUp and linkDown trap. */
	public void setExtraVarBinds(Vector extraVarBinds)
	{
		this.extraVarBinds = extraVarBinds;
	}

	/**
	 * The three linkDown setters share one field, so the last call wins.
	 */
	public void setLinkDownOidForContext(String oid)
	{
		linkDownOid = oid;
	}

	public void setLinkDownOidForInstance(String oid)
	{
		linkDownOid = oid;
	}

	public void setLinkDownOidForOid(String oid)
	{
		linkDownOid = oid;
	}

	/**
	 * The three linkUp setters share one field, so the last call wins.
	 */
	public void setLinkUpOidForContext(String oid)
	{
		linkUpOid = oid;
	}

	public void setLinkUpOidForInstance(String oid)
	{
		linkUpOid = oid;
	}

	public void setLinkUpOidForOid(String oid)
	{
		linkUpOid = oid;
	}

	public void setManagerHost(String host)
	{
		managerHost = host;
	}

	public void setTrapPort(int port)
	{
		trapPort = port;
	}

	public void setTrapVersion(int version)
	{
		trapVersion = version;
	}
}
