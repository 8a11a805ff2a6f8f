// Stand-in for the outside SNMP library: the vacmViewTreeFamilyTable (RFC 3415), kept in memory by view.
package com.adventnet.snmp.snmp2.vacm;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.UncheckedIOException;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.Vector;

/**
 * The vacmViewTreeFamilyTable, one VacmViewTreeEntry per view name. Changes
 * carry the spin lock value the caller read with getSpinLock, and are
 * refused when it is not the current one.
 */
public class VacmViewTreeTable {

    private Vector views = new Vector();

    private int spinLock;

    /**
     * Adds the family to the view; false if the spin lock is not the current
     * one or the view already has a family with that subtree.
     */
    public boolean addEntry(VacmFamilyEntry entry, byte[] viewName, int lock) {
        synchronized (views) {
            if (lock != spinLock) {
                return false;
            }
            VacmViewTreeEntry view = getEntry(viewName);
            if (view == null) {
                view = new VacmViewTreeEntry(viewName);
                views.addElement(view);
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
        for (Enumeration e = views.elements(); e.hasMoreElements();) {
            VacmViewTreeEntry view = (VacmViewTreeEntry) e.nextElement();
            if (Arrays.equals(view.getFamilyViewName(), viewName)) {
                return view;
            }
        }
        return null;
    }

    /** Enumerates the VacmViewTreeEntry of each view. */
    public Enumeration getEnumeration() {
        return views.elements();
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
        synchronized (views) {
            VacmViewTreeEntry view = getEntry(viewName);
            if (lock != spinLock || view == null || !view.getFamilyEntries().removeElement(entry)) {
                return false;
            }
            if (view.getFamilyEntries().isEmpty()) {
                views.removeElement(view);
            }
            return true;
        }
    }

    /** Writes the views to the stream as one object. */
    public void serialize(ObjectOutputStream out) {
        try {
            out.writeObject(views);
            out.flush();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** Replaces the views with those read from the stream. */
    public void deSerialize(ObjectInputStream in) {
        try {
            views = (Vector) in.readObject();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }
}
