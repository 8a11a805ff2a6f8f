// Stand-in for an outside library: an SNMP PDU with its message header fields; SnmpSession turns it into SNMP4J PDUs.
package com.adventnet.snmp.snmp2;

import java.net.InetAddress;
import java.util.Vector;

/**
 * Command tags are signed bytes (-96 GET, -95 GETNEXT, -94 RESPONSE, -93 SET, -92 v1 TRAP,
 * -91 GETBULK, -90 INFORM, -89 v2 TRAP, -88 REPORT); versions 0 v1, 1 v2c, 3 v3. For GETBULK
 * errstat holds non-repeaters and errindex max-repetitions, as on the wire.
 */
public class SnmpPDU
{
	private byte command;
	private int reqid;
	private int errstat;
	private int errindex;
	private int version;
	private String community;
	private InetAddress address;
	private String remoteHost;
	private int remotePort;
	private Vector varbinds = new Vector();
	private byte[] data;
	private SnmpMessage msg = new Snmp3Message();
	private ProtocolOptions protocolOptions;
	private int retries;
	private int timeout;

	private SnmpOID enterprise;
	private InetAddress agentAddress;
	private int trapType;
	private int specificType;
	private long upTime;

	private int securityModel = 3;
	private byte[] userName;
	private byte[] contextName;

	/** A copy of the header fields and of the list of varbinds (the varbinds themselves are shared). */
	public SnmpPDU copy()
	{
		SnmpPDU p = new SnmpPDU();
		p.command = command;
		p.reqid = reqid;
		p.errstat = errstat;
		p.errindex = errindex;
		p.version = version;
		p.community = community;
		p.address = address;
		p.remoteHost = remoteHost;
		p.remotePort = remotePort;
		p.varbinds = (Vector) varbinds.clone();
		p.data = data;
		p.msg = msg;
		p.protocolOptions = protocolOptions;
		p.retries = retries;
		p.timeout = timeout;
		p.enterprise = enterprise;
		p.agentAddress = agentAddress;
		p.trapType = trapType;
		p.specificType = specificType;
		p.upTime = upTime;
		p.securityModel = securityModel;
		p.userName = userName;
		p.contextName = contextName;
		return p;
	}

	public void addVariableBinding(SnmpVarBind vb)
	{
		varbinds.addElement(vb);
	}

	public SnmpVarBind getVariableBinding(int i)
	{
		if (i < 0 || i >= varbinds.size())
			return null;
		return (SnmpVarBind) varbinds.elementAt(i);
	}

	public Vector getVariableBindings()
	{
		return varbinds;
	}

	public void removeVariableBinding(int i)
	{
		varbinds.removeElementAt(i);
	}

	public byte getCommand()
	{
		return command;
	}

	public void setCommand(byte command)
	{
		this.command = command;
	}

	public int getReqid()
	{
		return reqid;
	}

	public void setReqid(int reqid)
	{
		this.reqid = reqid;
	}

	public int getErrstat()
	{
		return errstat;
	}

	public void setErrstat(int errstat)
	{
		this.errstat = errstat;
	}

	/** 1-based index of the varbind in error. */
	public int getErrindex()
	{
		return errindex;
	}

	public void setErrindex(int errindex)
	{
		this.errindex = errindex;
	}

	/** GETBULK non-repeaters (the errstat field). */
	public int getNonRepeaters()
	{
		return errstat;
	}

	/** GETBULK max-repetitions (the errindex field). */
	public int getMaxRepetitions()
	{
		return errindex;
	}

	public int getVersion()
	{
		return version;
	}

	public void setVersion(int version)
	{
		this.version = version;
	}

	public String getCommunity()
	{
		return community;
	}

	public void setCommunity(String community)
	{
		this.community = community;
	}

	/** The peer's address: the sender of a received PDU, the destination of one to send. */
	public InetAddress getAddress()
	{
		if (address == null && remoteHost != null)
		{
			try
			{
				return InetAddress.getByName(remoteHost);
			}
			catch (Exception e)
			{
				return null;
			}
		}
		return address;
	}

	public void setAddress(InetAddress address)
	{
		this.address = address;
		this.remoteHost = null;
	}

	public String getRemoteHost()
	{
		if (remoteHost == null && address != null)
			return address.getHostAddress();
		return remoteHost;
	}

	public void setRemoteHost(String remoteHost)
	{
		this.remoteHost = remoteHost;
		this.address = null;
	}

	public int getRemotePort()
	{
		return remotePort;
	}

	public void setRemotePort(int remotePort)
	{
		this.remotePort = remotePort;
	}

	/** The encoded message: as received, or as last sent. */
	public byte[] getData()
	{
		return data;
	}

	public void setData(byte[] data)
	{
		this.data = data;
	}

	/** The message the PDU came in (an Snmp3Message for v3), or the v3 settings of one to send. */
	public SnmpMessage getMsg()
	{
		return msg;
	}

	void setMsg(SnmpMessage msg)
	{
		this.msg = msg;
	}

	public ProtocolOptions getProtocolOptions()
	{
		return protocolOptions;
	}

	public void setProtocolOptions(ProtocolOptions protocolOptions)
	{
		this.protocolOptions = protocolOptions;
	}

	public int getRetries()
	{
		return retries;
	}

	public void setRetries(int retries)
	{
		this.retries = retries;
	}

	/** Timeout of a synchronous request in milliseconds; 0 takes the session's. */
	public int getTimeout()
	{
		return timeout;
	}

	public void setTimeout(int timeout)
	{
		this.timeout = timeout;
	}

	public SnmpOID getEnterprise()
	{
		return enterprise;
	}

	public void setEnterprise(SnmpOID enterprise)
	{
		this.enterprise = enterprise;
	}

	public InetAddress getAgentAddress()
	{
		return agentAddress;
	}

	public void setAgentAddress(InetAddress agentAddress)
	{
		this.agentAddress = agentAddress;
	}

	public int getTrapType()
	{
		return trapType;
	}

	public void setTrapType(int trapType)
	{
		this.trapType = trapType;
	}

	public int getSpecificType()
	{
		return specificType;
	}

	public void setSpecificType(int specificType)
	{
		this.specificType = specificType;
	}

	public long getUpTime()
	{
		return upTime;
	}

	public void setUpTime(long upTime)
	{
		this.upTime = upTime;
	}

	public int getSecurityModel()
	{
		return securityModel;
	}

	public void setSecurityModel(int securityModel)
	{
		this.securityModel = securityModel;
	}

	/** v3 security name (for v1/v2c with community authentication, the community's). */
	public byte[] getUserName()
	{
		return userName;
	}

	public void setUserName(byte[] userName)
	{
		this.userName = userName;
	}

	public byte[] getContextName()
	{
		return contextName;
	}

	public void setContextName(byte[] contextName)
	{
		this.contextName = contextName;
	}
}
