// Stand-in for the outside SNMP library: the vacmAccessTable (RFC 3415), kept in memory by group.
package com.adventnet.snmp.snmp2.vacm;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.UncheckedIOException;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.Vector;

/**
 * The vacmAccessTable, one VacmGroupAccessEntry per group name.
 */
public class VacmGroupAccessTable {

    private Vector groups = new Vector();

    /**
     * Adds the row to the group; false if the group already has a row with
     * the same context prefix, security model and level.
     */
    public boolean addEntry(VacmAccessEntry entry, byte[] groupName) {
        synchronized (groups) {
            VacmGroupAccessEntry group = getEntry(groupName);
            if (group == null) {
                group = new VacmGroupAccessEntry(groupName);
                groups.addElement(group);
            }
            Vector rows = group.getAccessEntries();
            for (int i = 0; i < rows.size(); i++) {
                VacmAccessEntry row = (VacmAccessEntry) rows.elementAt(i);
                if (Arrays.equals(row.getContextPrefix(), entry.getContextPrefix())
                        && row.getSecurityModel() == entry.getSecurityModel()
                        && row.getSecurityLevel() == entry.getSecurityLevel()) {
                    return false;
                }
            }
            rows.addElement(entry);
            return true;
        }
    }

    public VacmGroupAccessEntry getEntry(byte[] groupName) {
        for (Enumeration e = groups.elements(); e.hasMoreElements();) {
            VacmGroupAccessEntry group = (VacmGroupAccessEntry) e.nextElement();
            if (Arrays.equals(group.getGroupName(), groupName)) {
                return group;
            }
        }
        return null;
    }

    /** Enumerates the VacmGroupAccessEntry of each group. */
    public Enumeration getEnumeration() {
        return groups.elements();
    }

    public void removeAllEntries() {
        groups.removeAllElements();
    }

    /** Removes the row from the group, and the group once it has no rows left. */
    public void removeEntry(VacmAccessEntry entry, byte[] groupName) {
        synchronized (groups) {
            VacmGroupAccessEntry group = getEntry(groupName);
            if (group == null) {
                return;
            }
            group.getAccessEntries().removeElement(entry);
            if (group.getAccessEntries().isEmpty()) {
                groups.removeElement(group);
            }
        }
    }

    /** Writes the groups to the stream as one object. */
    public void serialize(ObjectOutputStream out) {
        try {
            out.writeObject(groups);
            out.flush();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** Replaces the groups with those read from the stream. */
    public void deSerialize(ObjectInputStream in) {
        try {
            groups = (Vector) in.readObject();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }
}
