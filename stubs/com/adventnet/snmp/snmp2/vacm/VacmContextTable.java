// Stand-in for the outside SNMP library: the vacmContextTable (RFC 3415), kept in memory.
package com.adventnet.snmp.snmp2.vacm;

import com.adventnet.snmp.snmp2.SnmpTable;

/**
 * The contexts of the vacmContextTable, looked up by name.
 */
public class VacmContextTable extends SnmpTable {

    protected Object[] key(Object entry) {
        return new Object[] {((VacmContextEntry) entry).getContextName()};
    }

    /** Adds the row; false if a context of that name is already there. */
    public boolean addEntry(VacmContextEntry entry) {
        return add(entry);
    }

    public VacmContextEntry getEntry(byte[] contextName) {
        return (VacmContextEntry) find(contextName);
    }

    public void removeEntry(VacmContextEntry entry) {
        entries.removeElement(entry);
    }
}
