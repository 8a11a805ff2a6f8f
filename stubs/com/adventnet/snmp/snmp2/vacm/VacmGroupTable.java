// Stand-in for the outside SNMP library: the vacmSecurityToGroupTable (RFC 3415), kept in memory.
package com.adventnet.snmp.snmp2.vacm;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.UncheckedIOException;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.Vector;

/**
 * The rows of the vacmSecurityToGroupTable, looked up by security model and name.
 */
public class VacmGroupTable {

    private Vector entries = new Vector();

    /** Adds the row; false if a row for that model and name is already there. */
    public boolean addEntry(VacmGroupEntry entry) {
        synchronized (entries) {
            if (getEntry(entry.getSecurityModel(), entry.getSecurityName()) != null) {
                return false;
            }
            entries.addElement(entry);
            return true;
        }
    }

    public VacmGroupEntry getEntry(int securityModel, byte[] securityName) {
        for (Enumeration e = entries.elements(); e.hasMoreElements();) {
            VacmGroupEntry entry = (VacmGroupEntry) e.nextElement();
            if (entry.getSecurityModel() == securityModel && Arrays.equals(entry.getSecurityName(), securityName)) {
                return entry;
            }
        }
        return null;
    }

    public Enumeration getEnumeration() {
        return entries.elements();
    }

    public void removeEntry(VacmGroupEntry entry) {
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
