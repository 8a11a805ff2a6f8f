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

public class SnmpAPI extends Thread {
    public static final int AUTHORIZATIONERROR = 16;

    public static final byte GET_RESPONSE_MSG = (byte) 0xA2;

    public static final byte INTEGER = 2;

    public static final int NOSUCHNAME = 2;

    public static final byte OCTET_STRING = 4;

    public static final byte SET_REQ_MSG = (byte) 0xA3;

    public static final byte STRING = 4;

    public void deSerializeEngineBoots() {
    }

    public ACMProvider getACMProvider() {
        return null;
    }

    public Object getCommunityTable() {
        return null;
    }

    public boolean getDebug() {
        return false;
    }

    public String GetEngineBootsSerializeFileName() {
        return null;
    }

    public SnmpNotifyFilterProfileTable getNotifyFilterProfileTable() {
        return null;
    }

    public SnmpNotifyFilterTable getNotifyFilterTable() {
        return null;
    }

    public SnmpNotifyTable getNotifyTable() {
        return null;
    }

    public SecurityProvider getSecurityProvider() {
        return null;
    }

    public SnmpEngineTable getSnmpEngine() {
        return null;
    }

    public int getSnmpEngineBoots() {
        return 0;
    }

    public byte[] getSnmpEngineID() {
        return null;
    }

    public SnmpGroup getSnmpGroup(String a0, int a1) {
        return null;
    }

    public SnmpTargetAddrExtTable getTargetAddrExtTable() {
        return null;
    }

    public SnmpTargetAddrTable getTargetAddrTable() {
        return null;
    }

    public SnmpTargetParamsTable getTargetParamsTable() {
        return null;
    }

    public boolean isCommunityAuthentication() {
        return false;
    }

    public boolean isNotificationFiltering() {
        return false;
    }

    public boolean isV3DatabaseFlag() {
        return false;
    }

    public void serializeEngineBoots() {
    }

    public void setCommunityAuthentication(boolean a0) {
    }

    public void setDebug(boolean a0) {
    }

    public void setEngineBootsSerializeFileName(String a0) {
    }

    public void setNotificationFiltering(boolean a0) {
    }

    public void setSnmpEngineBoots(int a0) {
    }

    public void setSnmpEngineID(byte[] a0) {
    }

    public void setSnmpEngineTime(int a0) {
    }
}
