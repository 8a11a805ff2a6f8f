package com.adventnet.snmp.snmp2.agent;

import com.adventnet.utilities.common.AgentException;
import com.adventnet.utils.agent.RowStatusHandlerInterface;

/**
 * A row of the v3 trap forwarding table: the manager (host type, host, port, which also make the
 * row's index), version, community, the user, security model, security level and context the
 * trap is sent with, timeout, retries and RowStatus.
 */
public class V3ForwardingEntry extends BaseTableEntry implements RowStatusHandlerInterface, TrapForwardingEntryInterface
{
	private Integer hostType = null;
	private String host = null;
	/**
	 * Port 162 and version 3 unless set otherwise.
	 */
	private int port = 162;
	private int version = 3;
	private String community = null;
	private String userName = null;
	private Integer userSecModel = null;
	private Integer securityLevel = null;
	private String contextName = null;
	private Long timeOut = null;
	private Long retries = null;
	private Integer rowStatus = null;

	/**
	 * Returns the index set by a SET request, or else the one made of host type, host and port.
	 */
	public int[] getInstanceOID()
	{
		int[] instanceOID = super.getInstanceOID();
		// Null when neither a SET index nor a host is set.
		if(instanceOID != null || host == null)
			return instanceOID;
		// Made again on each call and not stored, so later host or port changes show in the index.
		return ForwardingEntry.makeIndex(hostType, host, port);
	}

	public String getV3ManagerCommunity()
	{
		return community;
	}

	public String getV3ManagerHost()
	{
		return host;
	}

	public Integer getV3ManagerHostType()
	{
		return hostType;
	}

	public int getV3ManagerPort()
	{
		return port;
	}

	public Long getV3ManagerRetries()
	{
		return retries;
	}

	public Long getV3ManagerTimeOut()
	{
		return timeOut;
	}

	public String getV3ManagerUserContextName()
	{
		return contextName;
	}

	public String getV3ManagerUserName()
	{
		return userName;
	}

	public Integer getV3ManagerUserSecModel()
	{
		return userSecModel;
	}

	public int getV3ManagerVersion()
	{
		return version;
	}

	public Integer getV3RowStatus()
	{
		return rowStatus;
	}

	public Integer getV3SecurityLevel()
	{
		return securityLevel;
	}

	/**
	 * This row keeps no count.
	 */
	public void setCount(int count)
	{
	}

	public void setrowStatus(Integer status) throws AgentException
	{
		rowStatus = status;
	}

	public void setV3ManagerCommunity(String community)
	{
		this.community = community;
	}

	public void setV3ManagerHost(String host)
	{
		this.host = host;
	}

	public void setV3ManagerHostType(Integer hostType)
	{
		this.hostType = hostType;
	}

	public void setV3ManagerPort(Integer port)
	{
		// A null port throws NullPointerException.
		this.port = port.intValue();
	}

	public void setV3ManagerRetries(Long retries)
	{
		this.retries = retries;
	}

	public void setV3ManagerTimeOut(Long timeOut)
	{
		this.timeOut = timeOut;
	}

	public void setV3ManagerUserContextName(String contextName)
	{
		this.contextName = contextName;
	}

	public void setV3ManagerUserName(String userName)
	{
		this.userName = userName;
	}

	public void setV3ManagerUserSecModel(Long model)
	{
		// Long.intValue keeps only the low 32 bits of the model number.
		userSecModel = new Integer(model.intValue());
	}

	public void setV3ManagerVersion(Integer version)
	{
		// A null version throws NullPointerException.
		this.version = version.intValue();
	}

	/**
	 * Writes the same field as setrowStatus.
	 */
	public void setV3RowStatus(Integer rowStatus)
	{
		this.rowStatus = rowStatus;
	}

	public void setV3SecurityLevel(Integer securityLevel)
	{
		this.securityLevel = securityLevel;
	}
}
