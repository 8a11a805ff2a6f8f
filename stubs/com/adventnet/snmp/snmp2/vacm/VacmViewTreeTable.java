// Stand-in for the outside SNMP library: the vacmViewTreeFamilyTable (RFC 3415), kept in memory by view.
package com.adventnet.snmp.snmp2.vacm;

import java.util.Arrays;
import java.util.Vector;

import com.adventnet.snmp.snmp2.SnmpTable;

/**
 * The vacmViewTreeFamilyTable, one VacmViewTreeEntry per view name. Changes
 * carry the spin lock value the caller read with getSpinLock, and are
 * refused when it is not the current one.
 */
public class VacmViewTreeTable extends SnmpTable {

    private int spinLock;

    protected Object[] key(Object entry) {
        return new Object[] {((VacmViewTreeEntry) entry).getFamilyViewName()};
    }

    /**
     * Adds the family to the view; false if the spin lock is not the current
     * one or the view already has a family with that subtree.
     */
    public boolean addEntry(VacmFamilyEntry entry, byte[] viewName, int lock) {
        synchronized (entries) {
            if (lock != spinLock) {
                return false;
            }
            VacmViewTreeEntry view = getEntry(viewName);
            if (view == null) {
                view = new VacmViewTreeEntry(viewName);
                entries.addElement(view);
            }
            Vector families = view.getFamilyEntries();
            for (int i = 0; i < families.size(); i++) {
                if (Arrays.equals(((VacmFamilyEntry) families.elementAt(i)).getFamilySubTree(),
                        entry.getFamilySubTree())) {
                    return false;
                }
            }
            families.addElement(entry);
            return true;
        }
    }

    public VacmViewTreeEntry getEntry(byte[] viewName) {
        return (VacmViewTreeEntry) find(viewName);
    }

    public int getSpinLock() {
        return spinLock;
    }

    /** Sets the spin lock (vacmViewSpinLock, advanced by its manager SETs). */
    public void setSpinLock(int spinLock) {
        this.spinLock = spinLock;
    }

    /**
     * Removes the family from the view, and the view once it has no families
     * left; false if the spin lock is not the current one or the family is
     * not there.
     */
    public boolean removeEntry(VacmFamilyEntry entry, byte[] viewName, int lock) {
        synchronized (entries) {
            VacmViewTreeEntry view = getEntry(viewName);
            if (lock != spinLock || view == null || !view.getFamilyEntries().removeElement(entry)) {
                return false;
            }
            if (view.getFamilyEntries().isEmpty()) {
                entries.removeElement(view);
            }
            return true;
        }
    }
}
