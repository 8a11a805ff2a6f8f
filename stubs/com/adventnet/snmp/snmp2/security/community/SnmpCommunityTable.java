// Stand-in for the outside SNMP library: the snmpCommunityTable (RFC 3584), kept in memory.
package com.adventnet.snmp.snmp2.security.community;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.UncheckedIOException;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.Vector;

/**
 * The rows of the snmpCommunityTable, looked up by snmpCommunityIndex.
 */
public class SnmpCommunityTable {

    private Vector entries = new Vector();

    /** Adds the row; false if a row of that name is already there. */
    public boolean addEntry(SnmpCommunityEntry entry) {
        synchronized (entries) {
            if (getEntry(entry.getCommunityIndex()) != null) {
                return false;
            }
            entries.addElement(entry);
            return true;
        }
    }

    public SnmpCommunityEntry getEntry(byte[] communityIndex) {
        for (Enumeration e = entries.elements(); e.hasMoreElements();) {
            SnmpCommunityEntry entry = (SnmpCommunityEntry) e.nextElement();
            if (Arrays.equals(entry.getCommunityIndex(), communityIndex)) {
                return entry;
            }
        }
        return null;
    }

    public Enumeration getEnumeration() {
        return entries.elements();
    }

    public void removeEntry(SnmpCommunityEntry entry) {
        entries.removeElement(entry);
    }

    /** Writes the rows to the stream as one object. */
    public void serialize(ObjectOutputStream out) {
        try {
            out.writeObject(entries);
            out.flush();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** Replaces the rows with those read from the stream. */
    public void deSerialize(ObjectInputStream in) {
        try {
            entries = (Vector) in.readObject();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }
}
