// Stand-in for an outside library: the usmUserTable (RFC 3414); keeps SNMP4J's USM in step with its active rows.
package com.adventnet.snmp.snmp2.usm;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.Vector;

import org.snmp4j.security.AuthMD5;
import org.snmp4j.security.AuthSHA;
import org.snmp4j.security.PrivAES128;
import org.snmp4j.security.PrivDES;
import org.snmp4j.security.USM;
import org.snmp4j.smi.OID;
import org.snmp4j.smi.OctetString;

/**
 * Rows keyed by (engine ID, user name). Every active row (status 1) is a localised user of the
 * engine's USM; adding, removing or changing a row (its keys, protocols or status) updates it.
 */
public class USMUserTable
{
	USM usm;
	private Vector entries = new Vector();

	/** Ties the table to the USM that authenticates the engine's messages. */
	public void setUSM(USM usm)
	{
		this.usm = usm;
	}

	public synchronized boolean addEntry(USMUserEntry entry)
	{
		if (getEntry(entry.getUserName(), entry.getEngineID()) != null)
			return false;
		entries.addElement(entry);
		entry.table = this;
		update(entry);
		return true;
	}

	public synchronized void removeEntry(USMUserEntry entry)
	{
		entries.removeElement(entry);
		entry.table = null;
		if (usm != null && entry.getEngineID() != null && entry.getUserName() != null)
			usm.removeUser(new OctetString(entry.getEngineID()), new OctetString(entry.getUserName()));
	}

	public synchronized void modifyEntry(USMUserEntry entry)
	{
		update(entry);
	}

	public synchronized USMUserEntry getEntry(byte[] userName, byte[] engineID)
	{
		for (int i = 0; i < entries.size(); i++)
		{
			USMUserEntry e = (USMUserEntry) entries.elementAt(i);
			if (Arrays.equals(e.getUserName(), userName) && Arrays.equals(e.getEngineID(), engineID))
				return e;
		}
		return null;
	}

	public Enumeration getEnumeration()
	{
		return ((Vector) entries.clone()).elements();
	}

	/** Puts the row into the USM when active, takes it out otherwise. */
	synchronized void update(USMUserEntry e)
	{
		if (usm == null || e.getEngineID() == null || e.getUserName() == null || !entries.contains(e))
			return;
		OctetString engine = new OctetString(e.getEngineID());
		OctetString name = new OctetString(e.getUserName());
		usm.removeUser(engine, name);
		if (e.getUserStatus() != 1)
			return;
		OID auth = authProtocol(e.getAuthProtocol());
		OID priv = auth == null ? null : privProtocol(e.getPrivProtocol());
		usm.addLocalizedUser(e.getEngineID(), name, auth, auth == null ? null : e.getAuthKey(),
			priv, priv == null ? null : e.getPrivKey());
	}

	static OID authProtocol(int code)
	{
		return code == 21 ? AuthMD5.ID : code == 22 ? AuthSHA.ID : null;
	}

	static OID privProtocol(int code)
	{
		return code == 50 ? PrivDES.ID : code == 49 ? PrivAES128.ID : null;
	}

	/** Rows are stored in a database only when the engine says so, which it never does here. */
	public void readFromDatabase()
	{
	}

	public synchronized void serialize(ObjectOutputStream out)
	{
		try
		{
			out.writeObject(entries);
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
	}

	public synchronized void deSerialize(ObjectInputStream in) throws IOException, ClassNotFoundException
	{
		Vector v = (Vector) in.readObject();
		for (int i = 0; i < v.size(); i++)
			addEntry((USMUserEntry) v.elementAt(i));
	}
}
