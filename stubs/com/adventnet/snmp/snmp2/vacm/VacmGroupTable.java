// Stand-in for the outside SNMP library: the vacmSecurityToGroupTable (RFC 3415), kept in memory.
package com.adventnet.snmp.snmp2.vacm;

import com.adventnet.snmp.snmp2.SnmpTable;

/**
 * The rows of the vacmSecurityToGroupTable, looked up by security model and name.
 */
public class VacmGroupTable extends SnmpTable {

    protected Object[] key(Object entry) {
        VacmGroupEntry e = (VacmGroupEntry) entry;
        return new Object[] {e.getSecurityModel(), e.getSecurityName()};
    }

    /** Adds the row; false if a row for that model and name is already there. */
    public boolean addEntry(VacmGroupEntry entry) {
        return add(entry);
    }

    public VacmGroupEntry getEntry(int securityModel, byte[] securityName) {
        return (VacmGroupEntry) find(securityModel, securityName);
    }

    public void removeEntry(VacmGroupEntry entry) {
        entries.removeElement(entry);
    }
}
