package com.adventnet.utils.agent;

import com.adventnet.snmp.snmp2.SnmpOID;
import com.adventnet.snmp.snmp2.SnmpVar;
import com.adventnet.snmp.snmp2.agent.BaseTableEntry;
import com.adventnet.snmp.snmp2.agent.SnmpProxy;
import com.adventnet.utilities.logging.Log;
import com.adventnet.utilities.logging.LogFactory;

/**
 * A row of the proxy tables (DynamicRegistration, DynamicRegistrationWithCommunity and
 * DynamicRegistrationWithInstance): the OID a sub-agent serves, where the sub-agent listens
 * and how to talk to it. The index of a row starts with the length-prefixed OID. The columns
 * are set from SnmpVars and read back as strings; a column never set reads as null, except the
 * OID (taken from the index) and version, timeout and retries, which start at 1 (SNMPv1),
 * 5000 ms and 0 like the SnmpProxy defaults.
 */
public class DynamicRegistrationEntry extends BaseTableEntry
{
	public SnmpOID oid = null;
	public boolean isOid = false;
	public String host = null;
	public Long port = null;
	/**
	 * In ms; read back as a string and parsed with Long.parseLong by DynamicSnmpProxy.
	 */
	public Long timeout = new Long(5000);
	public String community = null;
	public Integer rowStatus = null;
	/**
	 * Kept as strings, but DynamicSnmpProxy and SubAgentPoller parse them with Integer.parseInt,
	 * so a set value must be numeric; in SubAgentPoller version "2" polls with SNMPv2c and any
	 * other value with v1.
	 */
	String version = "1";
	String retries = "0";
	String proxyContextName = null;
	String entryInstance = null;

	private int count = 0;
	private String className = null;
	private SnmpProxy proxyCommand = null;
	private Log snmpLog = LogFactory.getInstance("SNMP");

	public DynamicRegistrationEntry()
	{
	}

	/**
	 * @param className the SnmpProxy subclass that serves this row, or null for SnmpProxy
	 */
	public DynamicRegistrationEntry(String className)
	{
		this.className = className;
	}

	/** Counts down one of the columns still to be set, not below zero. */
	public void decrementCount()
	{
		if (count > 0)
			count--;
	}

	public int getCount()
	{
		return count;
	}

	public String getCommunity()
	{
		return community;
	}

	public String getEntryInstance()
	{
		return entryInstance;
	}

	public String getHost()
	{
		return host;
	}

	/**
	 * The OID column; until it is set, the OID that starts the row's index (its first sub-id
	 * is the OID's length), or null when the row has no index yet.
	 */
	public String getOid()
	{
		if (oid != null)
			return oid.toString();
		int[] index = getInstanceOID();
		// The index must hold the length and that many sub-ids after it: {3,1,3,6,9} gives 1.3.6,
		// while {3,1,3} is too short and gives null.
		if (index == null || index.length == 0 || index.length <= index[0])
			return null;
		int[] indexOid = new int[index[0]];
		System.arraycopy(index, 1, indexOid, 0, indexOid.length);
		return new SnmpOID(indexOid).toString();
	}

	public String getPort()
	{
		return (port == null) ? null : port.toString();
	}

	/**
	 * Returns the proxy that forwards requests for this row, made on first use from the class
	 * name given to the constructor (SnmpProxy when none).
	 */
	public SnmpProxy getProxyCommand()
	{
		if (proxyCommand == null)
		{
			if (className != null)
			{
				try
				{
					// The class needs a public no-argument constructor; a missing class, a failed
					// construction or a class that is not an SnmpProxy is logged and falls through
					// to the default.
					proxyCommand = (SnmpProxy) Class.forName(className).newInstance();
				}
				catch (Exception e)
				{
					snmpLog.error("Cannot create proxy of class " + className + " : " + e);
				}
			}
			// Set even after a failed load, so the class is tried only once and later calls return
			// the same proxy.
			if (proxyCommand == null)
				proxyCommand = new SnmpProxy();
		}
		return proxyCommand;
	}

	public String getProxyContextName()
	{
		return proxyContextName;
	}

	public String getRetries()
	{
		return retries;
	}

	public String getRowStatus()
	{
		return (rowStatus == null) ? null : rowStatus.toString();
	}

	public String getTimeOut()
	{
		return (timeout == null) ? null : timeout.toString();
	}

	public String getVersion()
	{
		return version;
	}

	/** True once the OID column has been set. */
	public boolean isOid()
	{
		return isOid;
	}

	public void setCommunity(SnmpVar var)
	{
		community = var.toString();
	}

	public void setEntryInstance(SnmpVar var)
	{
		entryInstance = var.toString();
	}

	public void setHost(SnmpVar var)
	{
		host = var.toString();
	}

	public void setOid(SnmpVar var)
	{
		oid = new SnmpOID(var.toString());
		isOid = true;
	}

	public void setPort(SnmpVar var)
	{
		// Here, in setRowStatus and in setTimeOut, a non-numeric value throws
		// NumberFormatException and leaves the old value in place.
		port = new Long(var.toString());
	}

	public void setProxyContextName(SnmpVar var)
	{
		proxyContextName = var.toString();
	}

	public void setRetries(SnmpVar var)
	{
		retries = var.toString();
	}

	public void setRowStatus(SnmpVar var)
	{
		rowStatus = new Integer(var.toString());
	}

	public void setTimeOut(SnmpVar var)
	{
		timeout = new Long(var.toString());
	}

	public void setVersion(SnmpVar var)
	{
		version = var.toString();
	}
}
