// SKELETON (generated) - to be written for real
package com.adventnet.snmp.snmp2.usm;

import java.util.*;
import java.io.*;
import java.net.*;
import java.sql.*;
import com.adventnet.snmp.snmp2.*;
import com.adventnet.snmp.snmp2.agent.*;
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

public class USMUserEntry {
    public USMUserEntry() {
    }

    public USMUserEntry(byte[] a0, byte[] a1) {
    }

    public Object copy(byte[] a0, byte[] a1) {
        return null;
    }

    public byte[] getAuthKey() {
        return null;
    }

    public byte[] getAuthPassword() {
        return null;
    }

    public int getAuthProtocol() {
        return 0;
    }

    public byte[] getEngineID() {
        return null;
    }

    public byte[] getPrivKey() {
        return null;
    }

    public byte[] getPrivPassword() {
        return null;
    }

    public int getPrivProtocol() {
        return 0;
    }

    public byte[] getSecurityName() {
        return null;
    }

    public int getStorageType() {
        return 0;
    }

    public int[] getUserCloneFrom() {
        return null;
    }

    public byte[] getUserName() {
        return null;
    }

    public byte[] getUserPublic() {
        return null;
    }

    public int getUserStatus() {
        return 0;
    }

    public void setAuthKey(byte[] a0) {
    }

    public void setAuthPassword(byte[] a0) {
    }

    public void setAuthProtocol(int a0) {
    }

    public void setEngineEntry(SnmpEngineEntry a0) {
    }

    public void setOwnKeyChange(boolean a0) {
    }

    public void setPrivKey(byte[] a0) {
    }

    public void setPrivPassword(byte[] a0) {
    }

    public void setPrivProtocol(int a0) {
    }

    public void setSecurityLevel(byte a0) {
    }

    public void setStorageType(int a0) {
    }

    public void setUserCloneFrom(int[] a0) {
    }

    public void setUserPublic(byte[] a0) {
    }

    public void setUserStatus(int a0) {
    }
}
