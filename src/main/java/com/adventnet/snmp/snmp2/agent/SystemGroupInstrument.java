package com.adventnet.snmp.snmp2.agent;

import java.net.InetAddress;

/**
 * Holds the values of the system group (RFC 1213): sysDescr, sysObjectID, sysUpTime (read from the
 * agent), sysContact, sysName, sysLocation and sysServices. sysContact, sysName and sysLocation
 * are writable.
 */
public class SystemGroupInstrument
{
	private BaseSnmpAgent agent = null;
	private String sysDescr = null;
	private String sysObjectID = ".1.3.6.1.4.1.2162.10.3";
	/**
	 * Non-null defaults, so these scalars are served even if never set.
	 */
	private String sysContact = "";
	private String sysName = "";
	private String sysLocation = "";
	/** application (layer 7) and end-to-end (layer 4) services */
	private Integer sysServices = new Integer(72);

	/**
	 * @param agent the agent whose uptime is sysUpTime
	 */
	public SystemGroupInstrument(BaseSnmpAgent agent)
	{
		this.agent = agent;
		// Built once here; later changes to the system properties do not show.
		sysDescr = "SNMP Agent, Java "+System.getProperty("java.version")+", "
			+System.getProperty("os.name")+" "+System.getProperty("os.version");
		// If the host name cannot be found, sysName stays empty and no error is raised.
		try
		{
			sysName = InetAddress.getLocalHost().getHostName();
		}catch(Exception e){}
	}

	public String getSysDescr()
	{
		return sysDescr;
	}

	public String getSysObjectID()
	{
		return sysObjectID;
	}

	/**
	 * @return the agent's uptime in hundredths of a second
	 */
	public Long getSysUpTime()
	{
		return new Long(agent.getUpTime());
	}

	public String getSysContact()
	{
		return sysContact;
	}

	public void setSysContact(String sysContact)
	{
		this.sysContact = sysContact;
	}

	public String getSysName()
	{
		return sysName;
	}

	public void setSysName(String sysName)
	{
		this.sysName = sysName;
	}

	public String getSysLocation()
	{
		return sysLocation;
	}

	public void setSysLocation(String sysLocation)
	{
		this.sysLocation = sysLocation;
	}

	public Integer getSysServices()
	{
		return sysServices;
	}
}
