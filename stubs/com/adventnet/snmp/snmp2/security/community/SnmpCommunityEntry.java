// SKELETON (generated) - to be written for real
package com.adventnet.snmp.snmp2.security.community;

import java.util.*;
import java.io.*;
import java.net.*;
import java.sql.*;
import com.adventnet.snmp.snmp2.*;
import com.adventnet.snmp.snmp2.agent.*;
import com.adventnet.snmp.snmp2.usm.*;
import com.adventnet.snmp.snmp2.vacm.*;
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

public class SnmpCommunityEntry {
    public SnmpCommunityEntry(byte[] a0) {
    }

    public byte[] getCommunityIndex() {
        return null;
    }

    public byte[] getCommunityName() {
        return null;
    }

    public byte[] getContextEngineID() {
        return null;
    }

    public byte[] getContextName() {
        return null;
    }

    public Object getKey() {
        return null;
    }

    public Object getKey(byte[] a0) {
        return null;
    }

    public int getRowStatus() {
        return 0;
    }

    public byte[] getSecurityName() {
        return null;
    }

    public int getStorageType() {
        return 0;
    }

    public byte[] getTransportTag() {
        return null;
    }

    public void setCommunityName(byte[] a0) {
    }

    public void setContextEngineID(byte[] a0) {
    }

    public void setContextName(byte[] a0) {
    }

    public void setRowStatus(int a0) {
    }

    public void setSecurityName(byte[] a0) {
    }

    public void setStorageType(Integer a0) {
    }

    public void setTransportTag(byte[] a0) {
    }
}
