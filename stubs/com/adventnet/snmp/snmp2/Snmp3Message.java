// Stand-in for an outside library: an SNMPv3 message (security flags, authentication result).
package com.adventnet.snmp.snmp2;

public class Snmp3Message extends SnmpMessage
{
	boolean authenticationFailed = false;
	/** msgFlags: bit 0 auth, bit 1 priv. */
	byte msgFlags = 0;
	SecurityProvider securityProvider;

	/** True when the received message failed USM authentication. */
	public boolean isAuthenticationFailed()
	{
		return authenticationFailed;
	}

	public byte getMsgFlags()
	{
		return msgFlags;
	}

	public void setMsgFlags(byte msgFlags)
	{
		this.msgFlags = msgFlags;
	}

	public void setSecurityProvider(SecurityProvider securityProvider)
	{
		this.securityProvider = securityProvider;
	}
}
