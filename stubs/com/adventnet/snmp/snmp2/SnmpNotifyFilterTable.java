// Stand-in for the outside SNMP library: the snmpNotifyFilterTable (RFC 3413), kept in memory.
package com.adventnet.snmp.snmp2;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.UncheckedIOException;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.Vector;

/**
 * The rows of the snmpNotifyFilterTable, looked up by profile name and
 * subtree.
 */
public class SnmpNotifyFilterTable {

    private Vector entries = new Vector();

    /** Adds the row; false if a row with that profile name and subtree is already there. */
    public boolean addEntry(SnmpNotifyFilterEntry entry) {
        synchronized (entries) {
            if (getEntry(entry.getFilterProfileName(), entry.getFilterSubTree()) != null) {
                return false;
            }
            entries.addElement(entry);
            return true;
        }
    }

    public SnmpNotifyFilterEntry getEntry(byte[] filterProfileName, int[] filterSubTree) {
        for (Enumeration e = entries.elements(); e.hasMoreElements();) {
            SnmpNotifyFilterEntry entry = (SnmpNotifyFilterEntry) e.nextElement();
            if (Arrays.equals(entry.getFilterProfileName(), filterProfileName)
                    && Arrays.equals(entry.getFilterSubTree(), filterSubTree)) {
                return entry;
            }
        }
        return null;
    }

    public Enumeration getEnumeration() {
        return entries.elements();
    }

    public void removeEntry(SnmpNotifyFilterEntry entry) {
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
