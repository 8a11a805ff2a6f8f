// Stand-in for the outside SNMP library: the snmpTargetParamsTable (RFC 3413), kept in memory.
package com.adventnet.snmp.snmp2;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.UncheckedIOException;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.Vector;

/**
 * The rows of the snmpTargetParamsTable, looked up by snmpTargetParamsName.
 */
public class SnmpTargetParamsTable {

    private Vector entries = new Vector();

    /** Adds the row; false if a row of that name is already there. */
    public boolean addEntry(SnmpTargetParamsEntry entry) {
        synchronized (entries) {
            if (getEntry(((String) entry.getKey()).getBytes()) != null) {
                return false;
            }
            entries.addElement(entry);
            return true;
        }
    }

    public SnmpTargetParamsEntry getEntry(byte[] paramsName) {
        for (Enumeration e = entries.elements(); e.hasMoreElements();) {
            SnmpTargetParamsEntry entry = (SnmpTargetParamsEntry) e.nextElement();
            if (Arrays.equals(((String) entry.getKey()).getBytes(), paramsName)) {
                return entry;
            }
        }
        return null;
    }

    public Enumeration getEnumeration() {
        return entries.elements();
    }

    public void removeEntry(SnmpTargetParamsEntry entry) {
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
