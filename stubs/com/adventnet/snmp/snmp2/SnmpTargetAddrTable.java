// Stand-in for the outside SNMP library: the snmpTargetAddrTable (RFC 3413), kept in memory.
package com.adventnet.snmp.snmp2;

/**
 * The rows of the snmpTargetAddrTable, looked up by snmpTargetAddrName.
 */
public class SnmpTargetAddrTable extends SnmpTable {

    protected Object[] key(Object entry) {
        return new Object[] {((SnmpTargetAddrEntry) entry).getTargetAddrName()};
    }

    /** Adds the row; false if a row of that name is already there. */
    public boolean addEntry(SnmpTargetAddrEntry entry) {
        return add(entry);
    }

    public SnmpTargetAddrEntry getEntry(byte[] targetAddrName) {
        return (SnmpTargetAddrEntry) find(targetAddrName);
    }

    public void removeEntry(SnmpTargetAddrEntry entry) {
        entries.removeElement(entry);
    }
}
