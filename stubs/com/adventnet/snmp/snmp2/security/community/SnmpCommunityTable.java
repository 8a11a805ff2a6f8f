// Stand-in for the outside SNMP library: the snmpCommunityTable (RFC 3584), kept in memory.
package com.adventnet.snmp.snmp2.security.community;

import com.adventnet.snmp.snmp2.SnmpTable;

/**
 * The rows of the snmpCommunityTable, looked up by snmpCommunityIndex.
 */
public class SnmpCommunityTable extends SnmpTable {

    protected Object[] key(Object entry) {
        return new Object[] {((SnmpCommunityEntry) entry).getCommunityIndex()};
    }

    /** Adds the row; false if a row of that name is already there. */
    public boolean addEntry(SnmpCommunityEntry entry) {
        return add(entry);
    }

    public SnmpCommunityEntry getEntry(byte[] communityIndex) {
        return (SnmpCommunityEntry) find(communityIndex);
    }

    public void removeEntry(SnmpCommunityEntry entry) {
        entries.removeElement(entry);
    }
}
