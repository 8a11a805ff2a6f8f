// Stand-in for the outside SNMP library: the vacmContextTable (RFC 3415), kept in memory.
package com.adventnet.snmp.snmp2.vacm;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.UncheckedIOException;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.Vector;

/**
 * The contexts of the vacmContextTable, looked up by name.
 */
public class VacmContextTable {

    private Vector entries = new Vector();

    /** Adds the row; false if a context of that name is already there. */
    public boolean addEntry(VacmContextEntry entry) {
        synchronized (entries) {
            if (getEntry(entry.getContextName()) != null) {
                return false;
            }
            entries.addElement(entry);
            return true;
        }
    }

    public VacmContextEntry getEntry(byte[] contextName) {
        for (Enumeration e = entries.elements(); e.hasMoreElements();) {
            VacmContextEntry entry = (VacmContextEntry) e.nextElement();
            if (Arrays.equals(entry.getContextName(), contextName)) {
                return entry;
            }
        }
        return null;
    }

    public Enumeration getEnumeration() {
        return entries.elements();
    }

    public void removeEntry(VacmContextEntry entry) {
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
