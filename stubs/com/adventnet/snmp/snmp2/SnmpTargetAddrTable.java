// Stand-in for the outside SNMP library: the snmpTargetAddrTable (RFC 3413), kept in memory.
package com.adventnet.snmp.snmp2;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.UncheckedIOException;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.Vector;

/**
 * The rows of the snmpTargetAddrTable, looked up by snmpTargetAddrName.
 */
public class SnmpTargetAddrTable {

    private Vector entries = new Vector();

    /** Adds the row; false if a row of that name is already there. */
    public boolean addEntry(SnmpTargetAddrEntry entry) {
        synchronized (entries) {
            if (getEntry(entry.getTargetAddrName()) != null) {
                return false;
            }
            entries.addElement(entry);
            return true;
        }
    }

    public SnmpTargetAddrEntry getEntry(byte[] targetAddrName) {
        for (Enumeration e = entries.elements(); e.hasMoreElements();) {
            SnmpTargetAddrEntry entry = (SnmpTargetAddrEntry) e.nextElement();
            if (Arrays.equals(entry.getTargetAddrName(), targetAddrName)) {
                return entry;
            }
        }
        return null;
    }

    public Enumeration getEnumeration() {
        return entries.elements();
    }

    public void removeEntry(SnmpTargetAddrEntry entry) {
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
