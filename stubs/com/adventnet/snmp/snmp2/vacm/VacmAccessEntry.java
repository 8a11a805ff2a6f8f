// SKELETON (generated) - to be written for real
package com.adventnet.snmp.snmp2.vacm;

import java.util.*;
import java.io.*;
import java.net.*;
import java.sql.*;
import com.adventnet.snmp.snmp2.*;
import com.adventnet.snmp.snmp2.agent.*;
import com.adventnet.snmp.snmp2.usm.*;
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

public class VacmAccessEntry {
    public VacmAccessEntry(int a0, byte[] a1, byte a2) {
    }

    public int getContextMatch() {
        return 0;
    }

    public byte[] getContextPrefix() {
        return null;
    }

    public byte[] getNotifyView() {
        return null;
    }

    public byte[] getReadView() {
        return null;
    }

    public byte getSecurityLevel() {
        return 0;
    }

    public int getSecurityModel() {
        return 0;
    }

    public int getStorageType() {
        return 0;
    }

    public int getVacmAccessStatus() {
        return 0;
    }

    public byte[] getWriteView() {
        return null;
    }

    public void setContextMatch(Integer a0) {
    }

    public void setNotifyView(byte[] a0) {
    }

    public void setReadView(byte[] a0) {
    }

    public void setStorageType(Integer a0) {
    }

    public void setVacmAccessStatus(int a0) {
    }

    public void setWriteView(byte[] a0) {
    }
}
