// Stand-in for the outside SNMP library: the snmpNotifyTable (RFC 3413), kept in memory.
package com.adventnet.snmp.snmp2;

/**
 * The rows of the snmpNotifyTable, looked up by snmpNotifyName.
 */
public class SnmpNotifyTable extends SnmpTable {

    protected Object[] key(Object entry) {
        return new Object[] {((String) ((SnmpNotifyEntry) entry).getKey()).getBytes()};
    }

    /** Adds the row; false if a row of that name is already there. */
    public boolean addEntry(SnmpNotifyEntry entry) {
        return add(entry);
    }

    public SnmpNotifyEntry getEntry(byte[] notifyName) {
        return (SnmpNotifyEntry) find(notifyName);
    }

    public void removeEntry(SnmpNotifyEntry entry) {
        entries.removeElement(entry);
    }
}
