// Stand-in for the outside SNMP library: the snmpNotifyFilterProfileTable (RFC 3413), kept in memory.
package com.adventnet.snmp.snmp2;

/**
 * The rows of the snmpNotifyFilterProfileTable, looked up by snmpTargetParamsName.
 */
public class SnmpNotifyFilterProfileTable extends SnmpTable {

    protected Object[] key(Object entry) {
        return new Object[] {((String) ((SnmpNotifyFilterProfileEntry) entry).getKey()).getBytes()};
    }

    /** Adds the row; false if a row for those params is already there. */
    public boolean addEntry(SnmpNotifyFilterProfileEntry entry) {
        return add(entry);
    }

    public SnmpNotifyFilterProfileEntry getEntry(byte[] paramsName) {
        return (SnmpNotifyFilterProfileEntry) find(paramsName);
    }

    public void removeEntry(SnmpNotifyFilterProfileEntry entry) {
        entries.removeElement(entry);
    }
}
