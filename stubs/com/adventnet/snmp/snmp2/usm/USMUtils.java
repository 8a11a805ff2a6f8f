// Stand-in for an outside library: USM key helpers (RFC 3414 key localisation and key change), done by SNMP4J's MD5 and SHA protocols.
package com.adventnet.snmp.snmp2.usm;

import org.snmp4j.security.AuthMD5;
import org.snmp4j.security.AuthSHA;
import org.snmp4j.security.AuthenticationProtocol;
import org.snmp4j.security.PrivDES;
import org.snmp4j.security.UsmUser;
import org.snmp4j.smi.OctetString;

import com.adventnet.snmp.snmp2.SnmpException;
import com.adventnet.snmp.snmp2.SnmpSession;

/** Protocol codes: 20 noAuth, 21 MD5, 22 SHA; 51 noPriv, 50 DES, 49 AES. */
public class USMUtils
{
	private static AuthenticationProtocol auth(int code)
	{
		return code == 21 ? new AuthMD5() : code == 22 ? new AuthSHA() : null;
	}

	/** The key of the first length bytes of the password, localised to the engine ID; null without auth protocol. */
	public static byte[] password_to_key(int authProtocol, byte[] password, int length, byte[] engineID)
	{
		AuthenticationProtocol a = auth(authProtocol);
		if (a == null)
			return null;
		byte[] p = new byte[length];
		System.arraycopy(password, 0, p, 0, length);
		return a.passwordToKey(new OctetString(p), engineID);
	}

	/** Key length of an auth or priv protocol. */
	public static int getKeyLength(int protocol)
	{
		switch (protocol)
		{
			case 21: case 50: case 49: return 16;
			case 22: return 20;
		}
		return 0;
	}

	/** Digest length of an auth protocol. */
	public static int getHashLength(int authProtocol)
	{
		return getKeyLength(authProtocol);
	}

	/**
	 * The new key given by a KeyChange value (RFC 3414 section 5): keyChange is random || delta,
	 * each keyLength long, hashed with the auth protocol over the current key. The new key is also
	 * copied into newKey (keyLength bytes).
	 */
	public static byte[] getKey(int authProtocol, boolean decode, int keyLength, int hashLength,
		byte[] keyChange, byte[] currentKey, byte[] newKey)
	{
		byte[] random = new byte[keyLength];
		byte[] delta = new byte[keyLength];
		System.arraycopy(keyChange, 0, random, 0, keyLength);
		System.arraycopy(keyChange, keyLength, delta, 0, keyLength);
		byte[] r = auth(authProtocol).changeDelta(currentKey, delta, random);
		System.arraycopy(r, r.length - keyLength, newKey, 0, keyLength);
		return (byte[]) newKey.clone();
	}

	/**
	 * Makes the user known to the session's USM by its passwords (DES privacy when a privacy
	 * password is given), so that SNMP4J discovers the peer's engine and localises the keys to it.
	 */
	public static void init_v3_parameters(String user, int authProtocol, String authPassword, String privPassword,
		String host, int port, SnmpSession session) throws SnmpException
	{
		USMUserTable table = (USMUserTable) session.getSnmpAPI().getSecurityProvider().getTable(3);
		if (table == null || table.usm == null)
			throw new SnmpException("No USM user table");
		AuthenticationProtocol a = auth(authProtocol);
		boolean priv = a != null && privPassword != null && privPassword.length() > 0;
		table.usm.addUser(new OctetString(user), new UsmUser(new OctetString(user),
			a == null ? null : a.getID(), a == null ? null : new OctetString(authPassword),
			priv ? PrivDES.ID : null, priv ? new OctetString(privPassword) : null));
	}
}
