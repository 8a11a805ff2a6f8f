// Stand-in for the outside SNMP library: one row of the snmpTargetParamsTable (RFC 3413).
package com.adventnet.snmp.snmp2;

import java.io.Serializable;

/**
 * A snmpTargetParamsTable row, indexed by snmpTargetParamsName (IMPLIED):
 * the message processing model, security model, name and level used to
 * send to a target.
 */
public class SnmpTargetParamsEntry implements Serializable {

    private byte[] paramsName;

    private int mpModel;

    private int securityModel;

    private byte[] securityName = new byte[0];

    private int securityLevel = 1;

    private int storageType = 3;

    private int rowStatus;

    public SnmpTargetParamsEntry(byte[] paramsName) {
        this.paramsName = paramsName;
    }

    /** The row index, snmpTargetParamsName, as a String. */
    public Object getKey() {
        return new String(paramsName);
    }

    public int getParamsMPModel() {
        return mpModel;
    }

    public byte[] getParamsName() {
        return paramsName;
    }

    public int getParamsSecurityLevel() {
        return securityLevel;
    }

    public int getParamsSecurityModel() {
        return securityModel;
    }

    public byte[] getParamsSecurityName() {
        return securityName;
    }

    public int getRowStatus() {
        return rowStatus;
    }

    public int getStorageType() {
        return storageType;
    }

    public void setParamsMPModel(Integer mpModel) {
        this.mpModel = mpModel.intValue();
    }

    public void setParamsSecurityLevel(byte securityLevel) {
        this.securityLevel = securityLevel;
    }

    public void setParamsSecurityModel(Integer securityModel) {
        this.securityModel = securityModel.intValue();
    }

    public void setParamsSecurityName(byte[] securityName) {
        this.securityName = securityName;
    }

    public void setRowStatus(int rowStatus) {
        this.rowStatus = rowStatus;
    }

    public void setStorageType(Integer storageType) {
        this.storageType = storageType.intValue();
    }
}
