// Stand-in for the outside SNMP library: one row of the vacmSecurityToGroupTable (RFC 3415).
package com.adventnet.snmp.snmp2.vacm;

import java.io.Serializable;

/**
 * Maps a security model and security name to a group name.
 */
public class VacmGroupEntry implements Serializable {

    private int securityModel;

    private byte[] securityName;

    private byte[] groupName = new byte[0];

    private int storageType = 3;

    private int status;

    public VacmGroupEntry(int securityModel, byte[] securityName) {
        this.securityModel = securityModel;
        this.securityName = securityName;
    }

    public int getSecurityModel() {
        return securityModel;
    }

    public byte[] getSecurityName() {
        return securityName;
    }

    public byte[] getVacmGroupName() {
        return groupName;
    }

    public int getVacmGroupStatus() {
        return status;
    }

    public int getVacmGroupStorageType() {
        return storageType;
    }

    public void setVacmGroupName(byte[] groupName) {
        this.groupName = groupName;
    }

    public void setVacmGroupStatus(int status) {
        this.status = status;
    }

    public void setVacmGroupStorageType(Integer storageType) {
        this.storageType = storageType.intValue();
    }
}
