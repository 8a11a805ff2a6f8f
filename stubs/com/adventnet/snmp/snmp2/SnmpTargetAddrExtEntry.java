// Stand-in for the outside SNMP library: one row of the snmpTargetAddrExtTable (RFC 3584).
package com.adventnet.snmp.snmp2;

import java.io.Serializable;

/**
 * A snmpTargetAddrExtTable row: the mask and maximum message size that
 * extend one snmpTargetAddrTable row, whose name is the index.
 */
public class SnmpTargetAddrExtEntry implements Serializable {

    private byte[] tMask = new byte[0];

    private int mms = 484;

    private SnmpTargetAddrEntry targetAddrEntry;

    public SnmpTargetAddrExtEntry() {
    }

    public SnmpTargetAddrExtEntry(byte[] tMask, int mms) {
        this.tMask = tMask;
        this.mms = mms;
    }

    public int getSnmpTargetAddrMMS() {
        return mms;
    }

    public byte[] getSnmpTargetAddrTMask() {
        return tMask;
    }

    public SnmpTargetAddrEntry getTargetAddrEntry() {
        return targetAddrEntry;
    }

    public void setSnmpTargetAddrMMS(Integer mms) {
        this.mms = mms.intValue();
    }

    public void setSnmpTargetAddrTMask(byte[] tMask) {
        this.tMask = tMask;
    }

    public void setTargetAddrEntry(SnmpTargetAddrEntry targetAddrEntry) {
        this.targetAddrEntry = targetAddrEntry;
    }
}
