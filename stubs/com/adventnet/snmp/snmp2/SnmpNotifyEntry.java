// Stand-in for the outside SNMP library: one row of the snmpNotifyTable (RFC 3413).
package com.adventnet.snmp.snmp2;

import java.io.Serializable;

/**
 * A snmpNotifyTable row, indexed by snmpNotifyName (IMPLIED).
 */
public class SnmpNotifyEntry implements Serializable {

    private byte[] notifyName;

    private byte[] notifyTag = new byte[0];

    private int notifyType = 1;

    private int storageType = 3;

    private int rowStatus;

    public SnmpNotifyEntry(byte[] notifyName) {
        this.notifyName = notifyName;
    }

    /** The row index, snmpNotifyName, as a String. */
    public Object getKey() {
        return new String(notifyName);
    }

    public byte[] getNotifyTag() {
        return notifyTag;
    }

    /** 1 trap, 2 inform. */
    public int getNotifyType() {
        return notifyType;
    }

    public int getRowStatus() {
        return rowStatus;
    }

    public int getStorageType() {
        return storageType;
    }

    public void setNotifyTag(byte[] notifyTag) {
        this.notifyTag = notifyTag;
    }

    public void setNotifyType(Integer notifyType) {
        this.notifyType = notifyType.intValue();
    }

    public void setRowStatus(int rowStatus) {
        this.rowStatus = rowStatus;
    }

    public void setStorageType(Integer storageType) {
        this.storageType = storageType.intValue();
    }
}
