// Stand-in for the outside SNMP library: the vacmAccessTable (RFC 3415), kept in memory by group.
package com.adventnet.snmp.snmp2.vacm;

import java.util.Arrays;
import java.util.Vector;

import com.adventnet.snmp.snmp2.SnmpTable;

/**
 * The vacmAccessTable, one VacmGroupAccessEntry per group name.
 */
public class VacmGroupAccessTable extends SnmpTable {

    protected Object[] key(Object entry) {
        return new Object[] {((VacmGroupAccessEntry) entry).getGroupName()};
    }

    /**
     * Adds the row to the group; false if the group already has a row with
     * the same context prefix, security model and level.
     */
    public boolean addEntry(VacmAccessEntry entry, byte[] groupName) {
        synchronized (entries) {
            VacmGroupAccessEntry group = getEntry(groupName);
            if (group == null) {
                group = new VacmGroupAccessEntry(groupName);
                entries.addElement(group);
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
        return (VacmGroupAccessEntry) find(groupName);
    }

    public void removeAllEntries() {
        entries.removeAllElements();
    }

    /** Removes the row from the group, and the group once it has no rows left. */
    public void removeEntry(VacmAccessEntry entry, byte[] groupName) {
        synchronized (entries) {
            VacmGroupAccessEntry group = getEntry(groupName);
            if (group == null) {
                return;
            }
            group.getAccessEntries().removeElement(entry);
            if (group.getAccessEntries().isEmpty()) {
                entries.removeElement(group);
            }
        }
    }
}
