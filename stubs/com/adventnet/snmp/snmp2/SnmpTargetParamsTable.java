// Stand-in for the outside SNMP library: the snmpTargetParamsTable (RFC 3413), kept in memory.
package com.adventnet.snmp.snmp2;

/**
 * The rows of the snmpTargetParamsTable, looked up by snmpTargetParamsName.
 */
public class SnmpTargetParamsTable extends SnmpTable {

    protected Object[] key(Object entry) {
        return new Object[] {((String) ((SnmpTargetParamsEntry) entry).getKey()).getBytes()};
    }

    /** Adds the row; false if a row of that name is already there. */
    public boolean addEntry(SnmpTargetParamsEntry entry) {
        return add(entry);
    }

    public SnmpTargetParamsEntry getEntry(byte[] paramsName) {
        return (SnmpTargetParamsEntry) find(paramsName);
    }

    public void removeEntry(SnmpTargetParamsEntry entry) {
        entries.removeElement(entry);
    }
}
