// Stand-in for the outside SNMP library: one row of the snmpCommunityTable (RFC 3584).
package com.adventnet.snmp.snmp2.security.community;

import java.io.Serializable;

/**
 * A snmpCommunityTable row, indexed by snmpCommunityIndex (IMPLIED): maps a
 * community string to a security name, context engine ID and context name.
 */
public class SnmpCommunityEntry implements Serializable {

    private byte[] communityIndex;

    private byte[] communityName = new byte[0];

    private byte[] securityName = new byte[0];

    private byte[] contextEngineID = new byte[0];

    private byte[] contextName = new byte[0];

    private byte[] transportTag = new byte[0];

    private int storageType = 3;

    private int rowStatus;

    public SnmpCommunityEntry(byte[] communityIndex) {
        this.communityIndex = communityIndex;
    }

    public byte[] getCommunityIndex() {
        return communityIndex;
    }

    public byte[] getCommunityName() {
        return communityName;
    }

    public byte[] getContextEngineID() {
        return contextEngineID;
    }

    public byte[] getContextName() {
        return contextName;
    }

    /** The row index, snmpCommunityIndex, as a String. */
    public Object getKey() {
        return getKey(communityIndex);
    }

    /** The key for the given index octets. */
    public Object getKey(byte[] index) {
        return new String(index);
    }

    public int getRowStatus() {
        return rowStatus;
    }

    public byte[] getSecurityName() {
        return securityName;
    }

    public int getStorageType() {
        return storageType;
    }

    public byte[] getTransportTag() {
        return transportTag;
    }

    public void setCommunityName(byte[] communityName) {
        this.communityName = communityName;
    }

    public void setContextEngineID(byte[] contextEngineID) {
        this.contextEngineID = contextEngineID;
    }

    public void setContextName(byte[] contextName) {
        this.contextName = contextName;
    }

    public void setRowStatus(int rowStatus) {
        this.rowStatus = rowStatus;
    }

    public void setSecurityName(byte[] securityName) {
        this.securityName = securityName;
    }

    public void setStorageType(Integer storageType) {
        this.storageType = storageType.intValue();
    }

    public void setTransportTag(byte[] transportTag) {
        this.transportTag = transportTag;
    }
}
