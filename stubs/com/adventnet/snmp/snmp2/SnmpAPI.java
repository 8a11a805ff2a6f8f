// Stand-in for an outside library: the SNMP engine shared by sessions (engine ID, boots, time, SNMP4J's USM and MPv3, v3 tables, counters).
package com.adventnet.snmp.snmp2;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Hashtable;
import java.util.Vector;

import org.snmp4j.SNMP4JSettings;
import org.snmp4j.event.CounterEvent;
import org.snmp4j.event.CounterListener;
import org.snmp4j.mp.CounterSupport;
import org.snmp4j.mp.MPv3;
import org.snmp4j.mp.SnmpConstants;
import org.snmp4j.security.AuthMD5;
import org.snmp4j.security.AuthSHA;
import org.snmp4j.security.PrivAES128;
import org.snmp4j.security.PrivDES;
import org.snmp4j.security.SecurityModel;
import org.snmp4j.security.SecurityModels;
import org.snmp4j.security.SecurityProtocols;
import org.snmp4j.security.USM;
import org.snmp4j.smi.Counter32;
import org.snmp4j.smi.OctetString;

import com.adventnet.snmp.snmp2.security.community.SnmpCommunityTable;

/**
 * One SNMP engine. Its thread only marks the API as in use (isAlive) until stopped. v3 messages of
 * every session go through the one USM and MPv3 held here, which count usmStats and the MPD stats
 * read with the getters below.
 */
public class SnmpAPI extends Thread implements CounterListener
{
	public static final int NOSUCHNAME = 2;
	public static final int AUTHORIZATIONERROR = 16;
	public static final byte INTEGER = 2;
	public static final byte OCTET_STRING = 4;
	public static final byte STRING = 4;
	public static final byte GET_RESPONSE_MSG = (byte) 0xA2;
	public static final byte SET_REQ_MSG = (byte) 0xA3;

	private byte[] engineID = null;
	private int engineBoots = 0;
	private String engineBootsFile = null;
	private boolean debug = false;
	private boolean communityAuthentication = false;
	private boolean notificationFiltering = false;
	private boolean v3DatabaseFlag = false;

	final USM usm;
	final MPv3 mpv3;
	private Hashtable counters = new Hashtable();
	Vector sessions = new Vector();

	private SecurityProvider securityProvider = new SecurityProvider(this);
	private ACMProvider acmProvider = new ACMProvider();
	private SnmpEngineTable engineTable = new SnmpEngineTable();
	private SnmpCommunityTable communityTable = new SnmpCommunityTable();
	private SnmpTargetAddrTable targetAddrTable = new SnmpTargetAddrTable();
	private SnmpTargetAddrExtTable targetAddrExtTable = new SnmpTargetAddrExtTable();
	private SnmpTargetParamsTable targetParamsTable = new SnmpTargetParamsTable();
	private SnmpNotifyTable notifyTable = new SnmpNotifyTable();
	private SnmpNotifyFilterTable notifyFilterTable = new SnmpNotifyFilterTable();
	private SnmpNotifyFilterProfileTable notifyFilterProfileTable = new SnmpNotifyFilterProfileTable();

	public SnmpAPI()
	{
		SecurityProtocols protocols = SecurityProtocols.getInstance();
		protocols.addAuthenticationProtocol(new AuthMD5());
		protocols.addAuthenticationProtocol(new AuthSHA());
		protocols.addPrivacyProtocol(new PrivDES());
		protocols.addPrivacyProtocol(new PrivAES128());
		CounterSupport counterSupport = new CounterSupport();
		counterSupport.addCounterListener(this);
		byte[] id = MPv3.createLocalEngineID();
		usm = new USM(protocols, new OctetString(id), 0, counterSupport);
		mpv3 = new MPv3(id, null, protocols, SecurityModels.getCollection(new SecurityModel[] {usm}), counterSupport);
		// Reports go out at noAuthNoPriv where the request's level cannot be used (unknown user,
		// unsupported level, wrong digest), so that the manager can read them.
		SNMP4JSettings.setReportSecurityLevelStrategy(SNMP4JSettings.ReportSecurityLevelStrategy.noAuthNoPrivIfNeeded);
		// The USM (security model 3) is there from the start; the agent only ever unregisters it.
		securityProvider.registerSecurityModel(3, "com.adventnet.snmp.snmp2.usm.USMUserTable", "com.adventnet.snmp.snmp2.usm.USMUserEntry");
		try
		{
			securityProvider.createTable(3);
		}
		catch (SnmpException e)
		{
		}
		setDaemon(true);
		start();
	}

	public void run()
	{
		synchronized (this)
		{
			try
			{
				wait();
			}
			catch (InterruptedException e)
			{
			}
		}
	}

	/** Counts an SNMP4J counter event of the USM or MPv3 and gives the report its value. */
	public void incrementCounter(CounterEvent event)
	{
		String oid = event.getOid().toDottedString();
		long value;
		synchronized (counters)
		{
			Long old = (Long) counters.get(oid);
			value = (old == null ? 0 : old.longValue()) + event.getIncrement();
			counters.put(oid, Long.valueOf(value));
		}
		event.setCurrentValue(new Counter32(value));
	}

	long getCounter(String oid)
	{
		Long value = (Long) counters.get(oid);
		return value == null ? 0 : value.longValue();
	}

	public long getUsmStatsUnsupportedSecLevels()
	{
		return getCounter(SnmpConstants.usmStatsUnsupportedSecLevels.toDottedString());
	}

	public long getUsmStatsNotInTimeWindows()
	{
		return getCounter(SnmpConstants.usmStatsNotInTimeWindows.toDottedString());
	}

	public long getUsmStatsUnknownUserNames()
	{
		return getCounter(SnmpConstants.usmStatsUnknownUserNames.toDottedString());
	}

	public long getUsmStatsUnknownEngineIDs()
	{
		return getCounter(SnmpConstants.usmStatsUnknownEngineIDs.toDottedString());
	}

	public long getUsmStatsWrongDigests()
	{
		return getCounter(SnmpConstants.usmStatsWrongDigests.toDottedString());
	}

	public long getUsmStatsDecryptionErrors()
	{
		return getCounter(SnmpConstants.usmStatsDecryptionErrors.toDottedString());
	}

	public long getSnmpUnknownSecurityModels()
	{
		return getCounter(SnmpConstants.snmpUnknownSecurityModels.toDottedString());
	}

	public long getSnmpInvalidMsgs()
	{
		return getCounter(SnmpConstants.snmpInvalidMsgs.toDottedString());
	}

	public long getSnmpUnknownPDUHandlers()
	{
		return getCounter(SnmpConstants.snmpUnknownPDUHandlers.toDottedString());
	}

	/** The snmp group of the open session on this local address (null: any) and port. */
	public SnmpGroup getSnmpGroup(String localAddress, int port)
	{
		synchronized (sessions)
		{
			for (int i = 0; i < sessions.size(); i++)
			{
				SnmpSession s = (SnmpSession) sessions.elementAt(i);
				String[] addrs = s.getLocalAddresses();
				if (s.getLocalPort() == port && (localAddress == null || addrs == null ||
					addrs[0].equals(localAddress) || addrs[0].equals("0.0.0.0")))
					return s.group;
			}
		}
		return null;
	}

	public byte[] getSnmpEngineID()
	{
		return engineID;
	}

	/** Sets the local engine ID; null clears it (the engine keeps answering under its previous ID). */
	public void setSnmpEngineID(byte[] id)
	{
		engineID = id;
		if (id != null)
		{
			mpv3.setLocalEngineID(id);
			usm.setLocalEngine(new OctetString(id), engineBoots, usm.getEngineTime());
		}
	}

	public int getSnmpEngineBoots()
	{
		return engineBoots;
	}

	public void setSnmpEngineBoots(int boots)
	{
		engineBoots = boots;
		usm.setEngineBoots(boots);
	}

	public int getSnmpEngineTime()
	{
		return usm.getEngineTime();
	}

	public void setSnmpEngineTime(int time)
	{
		usm.setLocalEngine(usm.getLocalEngineID(), engineBoots, time);
	}

	public void setEngineBootsSerializeFileName(String fileName)
	{
		engineBootsFile = fileName;
	}

	public String GetEngineBootsSerializeFileName()
	{
		return engineBootsFile;
	}

	/** Writes the boots counter to the file named with setEngineBootsSerializeFileName. */
	public void serializeEngineBoots() throws IOException
	{
		File f = new File(engineBootsFile);
		if (f.getParentFile() != null)
			f.getParentFile().mkdirs();
		ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(f));
		out.writeInt(engineBoots);
		out.close();
	}

	/** Reads the boots counter from that file. */
	public void deSerializeEngineBoots() throws IOException
	{
		ObjectInputStream in = new ObjectInputStream(new FileInputStream(engineBootsFile));
		setSnmpEngineBoots(in.readInt());
		in.close();
	}

	public boolean getDebug()
	{
		return debug;
	}

	public void setDebug(boolean debug)
	{
		this.debug = debug;
	}

	public boolean isCommunityAuthentication()
	{
		return communityAuthentication;
	}

	public void setCommunityAuthentication(boolean flag)
	{
		communityAuthentication = flag;
	}

	public boolean isNotificationFiltering()
	{
		return notificationFiltering;
	}

	public void setNotificationFiltering(boolean flag)
	{
		notificationFiltering = flag;
	}

	/** v3 tables are kept in files, never in a database, here. */
	public boolean isV3DatabaseFlag()
	{
		return v3DatabaseFlag;
	}

	public SecurityProvider getSecurityProvider()
	{
		return securityProvider;
	}

	public ACMProvider getACMProvider()
	{
		return acmProvider;
	}

	public SnmpEngineTable getSnmpEngine()
	{
		return engineTable;
	}

	public Object getCommunityTable()
	{
		return communityTable;
	}

	public SnmpTargetAddrTable getTargetAddrTable()
	{
		return targetAddrTable;
	}

	public SnmpTargetAddrExtTable getTargetAddrExtTable()
	{
		return targetAddrExtTable;
	}

	public SnmpTargetParamsTable getTargetParamsTable()
	{
		return targetParamsTable;
	}

	public SnmpNotifyTable getNotifyTable()
	{
		return notifyTable;
	}

	public SnmpNotifyFilterTable getNotifyFilterTable()
	{
		return notifyFilterTable;
	}

	public SnmpNotifyFilterProfileTable getNotifyFilterProfileTable()
	{
		return notifyFilterProfileTable;
	}
}
