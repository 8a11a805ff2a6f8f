// Stand-in for the outside SNMP library: one row of the snmpNotifyFilterProfileTable (RFC 3413).
package com.adventnet.snmp.snmp2;

import java.io.Serializable;

/**
 * A snmpNotifyFilterProfileTable row, indexed by snmpTargetParamsName
 * (IMPLIED); it names the filter profile used for that target.
 */
public class SnmpNotifyFilterProfileEntry implements Serializable {

    private byte[] paramsName;

    private byte[] filterProfileName = new byte[0];

    private int storageType = 3;

    private int rowStatus;

    public SnmpNotifyFilterProfileEntry(byte[] paramsName) {
        this.paramsName = paramsName;
    }

    public byte[] getFilterProfileName() {
        return filterProfileName;
    }

    /** The row index, the target params name, as a String. */
    public Object getKey() {
        return new String(paramsName);
    }

    public int getRowStatus() {
        return rowStatus;
    }

    public int getStorageType() {
        return storageType;
    }

    public void setFilterProfileName(byte[] filterProfileName) {
        this.filterProfileName = filterProfileName;
    }

    public void setRowStatus(int rowStatus) {
        this.rowStatus = rowStatus;
    }

    public void setStorageType(Integer storageType) {
        this.storageType = storageType.intValue();
    }
}
