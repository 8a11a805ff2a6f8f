// Stand-in for the outside SNMP library: one row of the vacmViewTreeFamilyTable (RFC 3415).
package com.adventnet.snmp.snmp2.vacm;

import java.io.Serializable;

/**
 * A view tree family: a subtree with a mask, included in or excluded from
 * the view it belongs to.
 */
public class VacmFamilyEntry implements Serializable {

    private byte[] viewName;

    private int[] subTree;

    private byte[] mask = new byte[0];

    private int type = 1;

    private int storageType = 3;

    private int status;

    public VacmFamilyEntry(byte[] viewName, int[] subTree) {
        this.viewName = viewName;
        this.subTree = subTree;
    }

    public byte[] getFamilyMask() {
        return mask;
    }

    public int getFamilyStatus() {
        return status;
    }

    public int getFamilyStorageType() {
        return storageType;
    }

    public int[] getFamilySubTree() {
        return subTree;
    }

    /** 1 included, 2 excluded. */
    public int getFamilyType() {
        return type;
    }

    public byte[] getFamilyViewName() {
        return viewName;
    }

    public void setFamilyMask(byte[] mask) {
        this.mask = mask;
    }

    public void setFamilyStatus(int status) {
        this.status = status;
    }

    public void setFamilyStorageType(Integer storageType) {
        this.storageType = storageType.intValue();
    }

    public void setFamilyType(Integer type) {
        this.type = type.intValue();
    }

    /**
     * Whether the OID is in this family: it has at least the subtree's
     * sub-identifiers and equals the subtree wherever the mask bit is 1
     * (bits past the end of the mask count as 1).
     */
    boolean contains(int[] oid) {
        if (oid.length < subTree.length) {
            return false;
        }
        for (int i = 0; i < subTree.length; i++) {
            boolean maskBit = i / 8 >= mask.length || (mask[i / 8] & (0x80 >> (i % 8))) != 0;
            if (maskBit && oid[i] != subTree[i]) {
                return false;
            }
        }
        return true;
    }
}
