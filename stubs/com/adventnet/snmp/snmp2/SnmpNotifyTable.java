// Stand-in for the outside SNMP library: the snmpNotifyTable (RFC 3413), kept in memory.
package com.adventnet.snmp.snmp2;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.UncheckedIOException;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.Vector;

/**
 * The rows of the snmpNotifyTable, looked up by snmpNotifyName.
 */
public class SnmpNotifyTable {

    private Vector entries = new Vector();

    /** Adds the row; false if a row of that name is already there. */
    public boolean addEntry(SnmpNotifyEntry entry) {
        synchronized (entries) {
            if (getEntry(((String) entry.getKey()).getBytes()) != null) {
                return false;
            }
            entries.addElement(entry);
            return true;
        }
    }

    public SnmpNotifyEntry getEntry(byte[] notifyName) {
        for (Enumeration e = entries.elements(); e.hasMoreElements();) {
            SnmpNotifyEntry entry = (SnmpNotifyEntry) e.nextElement();
            if (Arrays.equals(((String) entry.getKey()).getBytes(), notifyName)) {
                return entry;
            }
        }
        return null;
    }

    public Enumeration getEnumeration() {
        return entries.elements();
    }

    public void removeEntry(SnmpNotifyEntry entry) {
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
