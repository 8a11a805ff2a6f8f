// Stand-in for the outside SNMP library: the snmpNotifyFilterProfileTable (RFC 3413), kept in memory.
package com.adventnet.snmp.snmp2;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.UncheckedIOException;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.Vector;

/**
 * The rows of the snmpNotifyFilterProfileTable, looked up by snmpTargetParamsName.
 */
public class SnmpNotifyFilterProfileTable {

    private Vector entries = new Vector();

    /** Adds the row; false if a row for those params is already there. */
    public boolean addEntry(SnmpNotifyFilterProfileEntry entry) {
        synchronized (entries) {
            if (getEntry(((String) entry.getKey()).getBytes()) != null) {
                return false;
            }
            entries.addElement(entry);
            return true;
        }
    }

    public SnmpNotifyFilterProfileEntry getEntry(byte[] paramsName) {
        for (Enumeration e = entries.elements(); e.hasMoreElements();) {
            SnmpNotifyFilterProfileEntry entry = (SnmpNotifyFilterProfileEntry) e.nextElement();
            if (Arrays.equals(((String) entry.getKey()).getBytes(), paramsName)) {
                return entry;
            }
        }
        return null;
    }

    public Enumeration getEnumeration() {
        return entries.elements();
    }

    public void removeEntry(SnmpNotifyFilterProfileEntry entry) {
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
