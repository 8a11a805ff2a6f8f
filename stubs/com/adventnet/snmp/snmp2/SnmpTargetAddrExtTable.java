// Stand-in for the outside SNMP library: the snmpTargetAddrExtTable (RFC 3584), kept in memory.
package com.adventnet.snmp.snmp2;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.UncheckedIOException;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.Vector;

/**
 * The rows of the snmpTargetAddrExtTable, looked up by the name of the
 * snmpTargetAddrTable row they extend.
 */
public class SnmpTargetAddrExtTable {

    private Vector entries = new Vector();

    /** Adds the row; false if a row for that target address is already there. */
    public boolean addEntry(SnmpTargetAddrExtEntry entry) {
        synchronized (entries) {
            if (getEntry(entry.getTargetAddrEntry().getTargetAddrName()) != null) {
                return false;
            }
            entries.addElement(entry);
            return true;
        }
    }

    public SnmpTargetAddrExtEntry getEntry(byte[] targetAddrName) {
        for (Enumeration e = entries.elements(); e.hasMoreElements();) {
            SnmpTargetAddrExtEntry entry = (SnmpTargetAddrExtEntry) e.nextElement();
            if (entry.getTargetAddrEntry() != null
                    && Arrays.equals(entry.getTargetAddrEntry().getTargetAddrName(), targetAddrName)) {
                return entry;
            }
        }
        return null;
    }

    public Enumeration getEnumeration() {
        return entries.elements();
    }

    public void removeEntry(SnmpTargetAddrExtEntry entry) {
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
