// Stand-in for the outside SNMP library: the snmpNotifyFilterTable (RFC 3413), kept in memory.
package com.adventnet.snmp.snmp2;

/**
 * The rows of the snmpNotifyFilterTable, looked up by profile name and
 * subtree.
 */
public class SnmpNotifyFilterTable extends SnmpTable {

    protected Object[] key(Object entry) {
        SnmpNotifyFilterEntry e = (SnmpNotifyFilterEntry) entry;
        return new Object[] {e.getFilterProfileName(), e.getFilterSubTree()};
    }

    /** Adds the row; false if a row with that profile name and subtree is already there. */
    public boolean addEntry(SnmpNotifyFilterEntry entry) {
        return add(entry);
    }

    public SnmpNotifyFilterEntry getEntry(byte[] filterProfileName, int[] filterSubTree) {
        return (SnmpNotifyFilterEntry) find(filterProfileName, filterSubTree);
    }

    public void removeEntry(SnmpNotifyFilterEntry entry) {
        entries.removeElement(entry);
    }
}
