// Stand-in for the outside SNMP library: one row of the vacmAccessTable (RFC 3415).
package com.adventnet.snmp.snmp2.vacm;

import java.io.Serializable;

/**
 * The access rights of a group for a context prefix, security model and
 * level: the read, write and notify view names. The group name is held by
 * the VacmGroupAccessEntry the row belongs to.
 */
public class VacmAccessEntry implements Serializable {

    private int securityModel;

    private byte[] contextPrefix;

    private byte securityLevel;

    private int contextMatch = 1;

    private byte[] readView = new byte[0];

    private byte[] writeView = new byte[0];

    private byte[] notifyView = new byte[0];

    private int storageType = 3;

    private int status;

    public VacmAccessEntry(int securityModel, byte[] contextPrefix, byte securityLevel) {
        this.securityModel = securityModel;
        this.contextPrefix = contextPrefix;
        this.securityLevel = securityLevel;
    }

    /** 1 exact, 2 prefix. */
    public int getContextMatch() {
        return contextMatch;
    }

    public byte[] getContextPrefix() {
        return contextPrefix;
    }

    public byte[] getNotifyView() {
        return notifyView;
    }

    public byte[] getReadView() {
        return readView;
    }

    /** 1 noAuthNoPriv, 2 authNoPriv, 3 authPriv. */
    public byte getSecurityLevel() {
        return securityLevel;
    }

    /** 0 any, 1 v1, 2 v2c, 3 USM. */
    public int getSecurityModel() {
        return securityModel;
    }

    public int getStorageType() {
        return storageType;
    }

    public int getVacmAccessStatus() {
        return status;
    }

    public byte[] getWriteView() {
        return writeView;
    }

    public void setContextMatch(Integer contextMatch) {
        this.contextMatch = contextMatch.intValue();
    }

    public void setNotifyView(byte[] notifyView) {
        this.notifyView = notifyView;
    }

    public void setReadView(byte[] readView) {
        this.readView = readView;
    }

    public void setStorageType(Integer storageType) {
        this.storageType = storageType.intValue();
    }

    public void setVacmAccessStatus(int status) {
        this.status = status;
    }

    public void setWriteView(byte[] writeView) {
        this.writeView = writeView;
    }
}
