// Stand-in for an outside library: a row of the usmUserTable (RFC 3414); changes to keys, protocols or status reach SNMP4J's USM through its table.
package com.adventnet.snmp.snmp2.usm;

import java.io.Serializable;

import com.adventnet.snmp.snmp2.SnmpEngineEntry;

/**
 * Protocol codes: auth 20 none, 21 MD5, 22 SHA; priv 51 none, 50 DES, 49 AES. Keys are localised
 * to the engine ID of the row.
 */
public class USMUserEntry implements Serializable
{
	transient USMUserTable table;

	private byte[] engineID;
	private byte[] userName;
	private int authProtocol = 20;
	private int privProtocol = 51;
	private byte[] authKey;
	private byte[] privKey;
	private byte[] authPassword;
	private byte[] privPassword;
	private int storageType = 3;
	private int userStatus = 0;
	private int[] userCloneFrom = {0, 0};
	private byte[] userPublic = new byte[0];
	private byte securityLevel;
	private SnmpEngineEntry engineEntry;

	public USMUserEntry()
	{
	}

	public USMUserEntry(byte[] userName, byte[] engineID)
	{
		this.userName = userName;
		this.engineID = engineID;
	}

	/** This user under another engine ID and name (usmUserCloneFrom): same protocols and keys. */
	public Object copy(byte[] engineID, byte[] userName)
	{
		USMUserEntry e = new USMUserEntry(userName, engineID);
		e.authProtocol = authProtocol;
		e.privProtocol = privProtocol;
		e.authKey = authKey;
		e.privKey = privKey;
		e.authPassword = authPassword;
		e.privPassword = privPassword;
		e.storageType = storageType;
		e.securityLevel = securityLevel;
		e.engineEntry = engineEntry;
		return e;
	}

	private void changed()
	{
		if (table != null)
			table.update(this);
	}

	public byte[] getEngineID()
	{
		return engineID;
	}

	public byte[] getUserName()
	{
		return userName;
	}

	/** The security name is the user name. */
	public byte[] getSecurityName()
	{
		return userName;
	}

	public int getAuthProtocol()
	{
		return authProtocol;
	}

	public void setAuthProtocol(int authProtocol)
	{
		this.authProtocol = authProtocol;
		changed();
	}

	public int getPrivProtocol()
	{
		return privProtocol;
	}

	public void setPrivProtocol(int privProtocol)
	{
		this.privProtocol = privProtocol;
		changed();
	}

	public byte[] getAuthKey()
	{
		return authKey;
	}

	public void setAuthKey(byte[] authKey)
	{
		this.authKey = authKey;
		changed();
	}

	public byte[] getPrivKey()
	{
		return privKey;
	}

	public void setPrivKey(byte[] privKey)
	{
		this.privKey = privKey;
		changed();
	}

	public byte[] getAuthPassword()
	{
		return authPassword;
	}

	public void setAuthPassword(byte[] authPassword)
	{
		this.authPassword = authPassword;
	}

	public byte[] getPrivPassword()
	{
		return privPassword;
	}

	public void setPrivPassword(byte[] privPassword)
	{
		this.privPassword = privPassword;
	}

	public int getStorageType()
	{
		return storageType;
	}

	public void setStorageType(int storageType)
	{
		this.storageType = storageType;
	}

	/** RowStatus: the user is known to the USM only while this is 1 (active). */
	public int getUserStatus()
	{
		return userStatus;
	}

	public void setUserStatus(int userStatus)
	{
		this.userStatus = userStatus;
		changed();
	}

	public int[] getUserCloneFrom()
	{
		return userCloneFrom;
	}

	public void setUserCloneFrom(int[] userCloneFrom)
	{
		this.userCloneFrom = userCloneFrom;
	}

	public byte[] getUserPublic()
	{
		return userPublic;
	}

	public void setUserPublic(byte[] userPublic)
	{
		this.userPublic = userPublic;
	}

	public void setSecurityLevel(byte securityLevel)
	{
		this.securityLevel = securityLevel;
	}

	/** Nothing here reads whether the user changed its own key. */
	public void setOwnKeyChange(boolean ownKeyChange)
	{
	}

	public void setEngineEntry(SnmpEngineEntry engineEntry)
	{
		this.engineEntry = engineEntry;
	}
}
