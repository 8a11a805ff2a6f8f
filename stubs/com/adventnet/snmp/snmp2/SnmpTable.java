// Stand-in for the outside SNMP library: the in-memory store of rows that its configuration tables share.
package com.adventnet.snmp.snmp2;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.UncheckedIOException;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.Vector;

/**
 * Rows kept in a Vector and looked up by their index, which each table
 * gives with key(entry).
 */
public abstract class SnmpTable {

    protected Vector entries = new Vector();

    /** The index of the row, compared with Arrays.deepEquals to the keys of a lookup. */
    protected abstract Object[] key(Object entry);

    /** Adds the row; false if a row with the same index is already there. */
    protected boolean add(Object entry) {
        synchronized (entries) {
            if (find(key(entry)) != null) {
                return false;
            }
            entries.addElement(entry);
            return true;
        }
    }

    /** The row whose index is keys, or null. */
    protected Object find(Object... keys) {
        for (Enumeration e = entries.elements(); e.hasMoreElements();) {
            Object entry = e.nextElement();
            if (Arrays.deepEquals(key(entry), keys)) {
                return entry;
            }
        }
        return null;
    }

    public Enumeration getEnumeration() {
        return entries.elements();
    }

    /** Writes the rows to the stream as one object. */
    public void serialize(ObjectOutputStream out) {
        try {
            out.writeObject(entries);
            out.flush();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** Replaces the rows with those read from the stream. */
    public void deSerialize(ObjectInputStream in) {
        try {
            entries = (Vector) in.readObject();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }
}
