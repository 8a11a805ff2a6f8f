// Stand-in for the outside SNMP library: the vacmViewTreeFamilyTable rows of one view (RFC 3415).
package com.adventnet.snmp.snmp2.vacm;

import java.io.Serializable;
import java.util.Vector;

/**
 * A view name and its VacmFamilyEntry rows.
 */
public class VacmViewTreeEntry implements Serializable {

    private byte[] viewName;

    private Vector familyEntries = new Vector();

    VacmViewTreeEntry(byte[] viewName) {
        this.viewName = viewName;
    }

    public Vector getFamilyEntries() {
        return familyEntries;
    }

    public byte[] getFamilyViewName() {
        return viewName;
    }
}
