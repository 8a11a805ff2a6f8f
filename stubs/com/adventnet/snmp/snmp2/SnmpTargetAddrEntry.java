// SKELETON (generated) - to be written for real
package com.adventnet.snmp.snmp2;

import java.util.*;
import java.io.*;
import java.net.*;
import java.sql.*;
import com.adventnet.snmp.snmp2.agent.*;
import com.adventnet.snmp.snmp2.usm.*;
import com.adventnet.snmp.snmp2.vacm.*;
import com.adventnet.snmp.snmp2.security.community.*;
import com.adventnet.utils.agent.*;
import com.adventnet.utils.btree.*;
import com.adventnet.utilities.common.*;
import com.adventnet.utilities.logging.*;
import com.adventnet.utilities.xml.dom.*;
import com.adventnet.utilities.ui.event.*;
import com.adventnet.snmp.mibs.*;
import com.adventnet.snmp.snmp2.agent.usm.*;
import com.adventnet.snmp.snmp2.agent.vacm.*;
import com.adventnet.snmp.snmp2.agent.notification.*;
import com.adventnet.snmp.snmp2.agent.community.*;

public class SnmpTargetAddrEntry {
    public SnmpTargetAddrEntry(byte[] a0) {
    }

    public int getRowStatus() {
        return 0;
    }

    public int getStorageType() {
        return 0;
    }

    public String getTagList() {
        return null;
    }

    public int[] getTargetAddressTDomain() {
        return null;
    }

    public byte[] getTargetAddrName() {
        return null;
    }

    public SnmpTargetParamsEntry getTargetAddrParams() {
        return null;
    }

    public int getTargetAddrRetryCount() {
        return 0;
    }

    public byte[] getTargetAddrTAddress() {
        return null;
    }

    public int getTargetAddrTimeout() {
        return 0;
    }

    public void setRowStatus(int a0) {
    }

    public void setStorageType(Integer a0) {
    }

    public void setTagList(String a0) {
    }

    public void setTargetAddressTDomain(int[] a0) {
    }

    public void setTargetAddrParams(SnmpTargetParamsEntry a0) {
    }

    public void setTargetAddrRetryCount(Integer a0) {
    }

    public void setTargetAddrTAddress(byte[] a0) {
    }

    public void setTargetAddrTimeout(Integer a0) {
    }

    public void setTargetHost(String a0) {
    }

    public void setTargetPort(int a0) {
    }
}
