// Stand-in for the outside SNMP library: the vacmAccessTable rows of one group (RFC 3415).
package com.adventnet.snmp.snmp2.vacm;

import java.io.Serializable;
import java.util.Vector;

/**
 * A group name and its VacmAccessEntry rows.
 */
public class VacmGroupAccessEntry implements Serializable {

    private byte[] groupName;

    private Vector accessEntries = new Vector();

    VacmGroupAccessEntry(byte[] groupName) {
        this.groupName = groupName;
    }

    public Vector getAccessEntries() {
        return accessEntries;
    }

    public byte[] getGroupName() {
        return groupName;
    }
}
