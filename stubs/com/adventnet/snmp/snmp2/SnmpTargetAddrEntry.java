// Stand-in for the outside SNMP library: one row of the snmpTargetAddrTable (RFC 3413).
package com.adventnet.snmp.snmp2;

import java.io.Serializable;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Arrays;

/**
 * A snmpTargetAddrTable row, indexed by snmpTargetAddrName (IMPLIED). The
 * transport address is kept as 6 octets, the IPv4 address followed by the
 * port, low octet first, the layout that SnmpTargetAddrTableRequestHandler
 * builds; setTargetHost and setTargetPort fill the same octets.
 */
public class SnmpTargetAddrEntry implements Serializable {

    private byte[] targetAddrName;

    private int[] tDomain;

    private byte[] tAddress;

    private int timeout = 1500;

    private int retryCount = 3;

    private String tagList = "";

    private SnmpTargetParamsEntry params;

    private int storageType = 3;

    private int rowStatus;

    public SnmpTargetAddrEntry(byte[] targetAddrName) {
        this.targetAddrName = targetAddrName;
    }

    public int getRowStatus() {
        return rowStatus;
    }

    public int getStorageType() {
        return storageType;
    }

    /** The tags, separated by white space. */
    public String getTagList() {
        return tagList;
    }

    public int[] getTargetAddressTDomain() {
        return tDomain;
    }

    public byte[] getTargetAddrName() {
        return targetAddrName;
    }

    public SnmpTargetParamsEntry getTargetAddrParams() {
        return params;
    }

    public int getTargetAddrRetryCount() {
        return retryCount;
    }

    public byte[] getTargetAddrTAddress() {
        return tAddress;
    }

    /** In hundredths of a second. */
    public int getTargetAddrTimeout() {
        return timeout;
    }

    /** The address octets of the transport address as text, null when not set. */
    public String getTargetHost() {
        if (tAddress == null) {
            return null;
        }
        try {
            return InetAddress.getByAddress(Arrays.copyOf(tAddress, tAddress.length - 2)).getHostAddress();
        } catch (UnknownHostException e) {
            return null;
        }
    }

    /** The port octets of the transport address, high octet first; 0 when not set. */
    public int getTargetPort() {
        if (tAddress == null) {
            return 0;
        }
        return ((tAddress[tAddress.length - 2] & 0xFF) << 8) | (tAddress[tAddress.length - 1] & 0xFF);
    }

    public void setRowStatus(int rowStatus) {
        this.rowStatus = rowStatus;
    }

    public void setStorageType(Integer storageType) {
        this.storageType = storageType.intValue();
    }

    public void setTagList(String tagList) {
        this.tagList = tagList;
    }

    public void setTargetAddressTDomain(int[] tDomain) {
        this.tDomain = tDomain;
    }

    public void setTargetAddrParams(SnmpTargetParamsEntry params) {
        this.params = params;
    }

    public void setTargetAddrRetryCount(Integer retryCount) {
        this.retryCount = retryCount.intValue();
    }

    public void setTargetAddrTAddress(byte[] tAddress) {
        this.tAddress = tAddress;
    }

    public void setTargetAddrTimeout(Integer timeout) {
        this.timeout = timeout.intValue();
    }

    /** Sets the address octets of the transport address from a host name or address. */
    public void setTargetHost(String host) {
        byte[] ip;
        try {
            ip = InetAddress.getByName(host).getAddress();
        } catch (UnknownHostException e) {
            throw new IllegalArgumentException("Unknown host " + host);
        }
        byte[] address = new byte[ip.length + 2];
        System.arraycopy(ip, 0, address, 0, ip.length);
        if (tAddress != null && tAddress.length >= 2) {
            System.arraycopy(tAddress, tAddress.length - 2, address, ip.length, 2);
        }
        tAddress = address;
    }

    /** Sets the port octets of the transport address, high octet first. */
    public void setTargetPort(int port) {
        if (tAddress == null) {
            tAddress = new byte[6];
        }
        tAddress[tAddress.length - 2] = (byte) ((port >> 8) & 0xFF);
        tAddress[tAddress.length - 1] = (byte) (port & 0xFF);
    }
}
