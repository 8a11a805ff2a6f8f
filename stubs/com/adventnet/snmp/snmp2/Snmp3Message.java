// Stand-in for an outside library: an SNMPv3 message (security flags, authentication result).
package com.adventnet.snmp.snmp2;

public class Snmp3Message extends SnmpMessage
{
	boolean authenticationFailed = false;
	/** msgFlags: bit 0 auth, bit 1 priv. */
	byte msgFlags = 0;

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

	/** The session signs with its API's security provider, so the one given here is not kept. */
	public void setSecurityProvider(SecurityProvider securityProvider)
	{
	}
}
