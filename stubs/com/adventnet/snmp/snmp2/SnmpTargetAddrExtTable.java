// Stand-in for the outside SNMP library: the snmpTargetAddrExtTable (RFC 3584), kept in memory.
package com.adventnet.snmp.snmp2;

/**
 * The rows of the snmpTargetAddrExtTable, looked up by the name of the
 * snmpTargetAddrTable row they extend.
 */
public class SnmpTargetAddrExtTable extends SnmpTable {

    protected Object[] key(Object entry) {
        SnmpTargetAddrEntry addr = ((SnmpTargetAddrExtEntry) entry).getTargetAddrEntry();
        return new Object[] {addr == null ? null : addr.getTargetAddrName()};
    }

    /** Adds the row; false if a row for that target address is already there. */
    public boolean addEntry(SnmpTargetAddrExtEntry entry) {
        return add(entry);
    }

    public SnmpTargetAddrExtEntry getEntry(byte[] targetAddrName) {
        return (SnmpTargetAddrExtEntry) find(targetAddrName);
    }

    public void removeEntry(SnmpTargetAddrExtEntry entry) {
        entries.removeElement(entry);
    }
}
