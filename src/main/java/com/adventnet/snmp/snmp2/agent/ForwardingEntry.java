package com.adventnet.snmp.snmp2.agent;

import com.adventnet.utilities.common.AgentException;
import com.adventnet.utils.agent.RowStatusHandlerInterface;

import java.net.InetAddress;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * A row of the v1/v2c trap forwarding table: the manager (host type, host, port, which also make
 * the row's index), the version (1 = v1, 2 = v2c), community, timeout, retries and RowStatus.
 */
public class ForwardingEntry extends BaseTableEntry implements RowStatusHandlerInterface, TrapForwardingEntryInterface
{
	/**
	 * These are the only columns setAttributes writes; any other column, such as the index columns
	 * below 4, is ignored.
	 */
	static final int VERSION = 4, COMMUNITY = 5, TIMEOUT = 6, RETRIES = 7, ROWSTATUS = 8;

	private Integer managerHostType = null;
	private String managerHost = null;
	private Integer managerPort = null;
	private Integer version = null;
	private String community = null;
	private Long timeOut = null;
	private Long retries = null;
	private Integer managerStatus = null;
	private int count = 0;
	private int index = 0;

	public void decrementCount()
	{
		count--;
	}

	public int getCount()
	{
		return count;
	}

	/**
	 * Returns the varbind position reported when setAttributes fails.
	 */
	public int getIndex()
	{
		return index;
	}

	/**
	 * Returns the index set by a SET request, or else the one made of host type, host and port.
	 */
	public int[] getInstanceOID()
	{
		int[] instanceOID = super.getInstanceOID();
		// An index given by a SET wins. With no host or no port there is nothing to build from, so
		// null is returned.
		if(instanceOID != null || managerHost == null || managerPort == null)
			return instanceOID;
		return makeIndex(managerHostType, managerHost, managerPort.intValue());
	}

	/**
	 * Builds the index of a forwarding row: host type, the length of the address, its octets
	 * (host type 1) or characters, and the port.
	 */
	static int[] makeIndex(Integer hostType, String host, int port)
	{
		// A null host type counts as 1.
		int type = (hostType == null) ? 1 : hostType.intValue();
		int[] addr = null;
		if(type == 1)
		{
			try
			{
				// getByName may resolve a name, and an IPv6 address gives 16 octets. If the lookup
				// throws, the characters are used instead.
				byte[] b = InetAddress.getByName(host).getAddress();
				addr = new int[b.length];
				for(int i = 0; i < b.length; i++)
					addr[i] = b[i] & 0xff;
			}
			catch(Exception e)
			{
			}
		}
		if(addr == null)
		{
			// For other types, or when the lookup failed, each character code is one subid: "ab"
			// gives 97, 98.
			addr = new int[host.length()];
			for(int i = 0; i < addr.length; i++)
				addr[i] = host.charAt(i);
		}
		int[] oid = new int[addr.length + 3];
		oid[0] = type;
		oid[1] = addr.length;
		System.arraycopy(addr, 0, oid, 2, addr.length);
		oid[oid.length - 1] = port;
		return oid;
	}

	public Integer getManagerHostType()
	{
		return managerHostType;
	}

	public String getV1v2ManagerCommunity()
	{
		return community;
	}

	public String getV1v2ManagerHost() throws AgentSnmpException
	{
		return managerHost;
	}

	public Integer getV1v2ManagerPort() throws AgentSnmpException
	{
		return managerPort;
	}

	public Long getV1v2ManagerRetries()
	{
		return retries;
	}

	public Integer getV1v2ManagerStatus() throws AgentSnmpException
	{
		return managerStatus;
	}

	public Long getV1v2ManagerTimeOut()
	{
		return timeOut;
	}

	public Integer getV1v2ManagerVersion()
	{
		return version;
	}

	/**
	 * Applies the values of a SET, keyed by column (4 version to 8 RowStatus).
	 */
	public void setAttributes(Hashtable values, Vector attributeTypes)
	{
		// Each value must already have the Java type it is cast to here. Otherwise a
		// ClassCastException stops the loop part way, and the columns set before it stay set.
		for(Enumeration e = values.keys(); e.hasMoreElements();)
		{
			Integer column = (Integer)e.nextElement();
			Object value = values.get(column);
			switch(column.intValue())
			{
			case VERSION: version = (Integer)value; break;
			case COMMUNITY: community = (String)value; break;
			case TIMEOUT: timeOut = (Long)value; break;
			case RETRIES: retries = (Long)value; break;
			case ROWSTATUS: managerStatus = (Integer)value; break;
			default: break;
			}
		}
	}

	public void setCount(int count)
	{
		this.count = count;
	}

	public void setManagerHostType(Integer managerHostType)
	{
		this.managerHostType = managerHostType;
	}

	public void setrowStatus(Integer status) throws AgentException
	{
		managerStatus = status;
	}

	public void setV1v2ManagerCommunity(String community)
	{
		this.community = community;
	}

	public void setV1v2ManagerHost(String managerHost)
	{
		this.managerHost = managerHost;
	}

	public void setV1v2ManagerPort(Integer managerPort)
	{
		this.managerPort = managerPort;
	}

	public void setV1v2ManagerRetries(Long retries)
	{
		this.retries = retries;
	}

	public void setV1v2ManagerStatus(Integer managerStatus)
	{
		this.managerStatus = managerStatus;
	}

	public void setV1v2ManagerTimeOut(Long timeOut)
	{
		this.timeOut = timeOut;
	}

	public void setV1v2ManagerVersion(Integer version)
	{
		this.version = version;
	}
}
