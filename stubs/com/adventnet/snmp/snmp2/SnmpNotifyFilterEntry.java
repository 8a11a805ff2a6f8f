// Stand-in for the outside SNMP library: one row of the snmpNotifyFilterTable (RFC 3413).
package com.adventnet.snmp.snmp2;

import java.io.Serializable;

/**
 * A snmpNotifyFilterTable row, indexed by the filter profile name and the
 * subtree (IMPLIED).
 */
public class SnmpNotifyFilterEntry implements Serializable {

    private byte[] filterProfileName;

    private int[] filterSubTree;

    private byte[] filterMask = new byte[0];

    private int filterType = 1;

    private int storageType = 3;

    private int rowStatus;

    public SnmpNotifyFilterEntry(byte[] filterProfileName, int[] filterSubTree) {
        this.filterProfileName = filterProfileName;
        this.filterSubTree = filterSubTree;
    }

    public byte[] getFilterMask() {
        return filterMask;
    }

    public byte[] getFilterProfileName() {
        return filterProfileName;
    }

    public int[] getFilterSubTree() {
        return filterSubTree;
    }

    /** 1 included, 2 excluded. */
    public int getFilterType() {
        return filterType;
    }

    public int getRowStatus() {
        return rowStatus;
    }

    public int getStorageType() {
        return storageType;
    }

    public void setFilterMask(byte[] filterMask) {
        this.filterMask = filterMask;
    }

    public void setFilterType(Integer filterType) {
        this.filterType = filterType.intValue();
    }

    public void setRowStatus(int rowStatus) {
        this.rowStatus = rowStatus;
    }

    public void setStorageType(Integer storageType) {
        this.storageType = storageType.intValue();
    }
}
