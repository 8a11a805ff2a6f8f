// SKELETON (generated) - to be written for real
package com.adventnet.snmp.snmp2.agent;

import java.util.*;
import java.io.*;
import java.net.*;
import java.sql.*;
import com.adventnet.snmp.snmp2.*;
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

public class BaseSnmpStore {
    protected int debugLevel;

    protected String localAddress;

    protected int protocol;

    protected SnmpSession session;

    public BaseSnmpStore() {
    }

    public BaseSnmpStore(String a0) {
    }

    public BaseSnmpStore(String a0, int a1) {
    }

    public BaseSnmpStore(int a0) {
    }

    public ProtocolOptions createProtocolOptions(String a0, int a1, int a2) {
        return null;
    }

    public Object getFromCache(String a0) {
        return null;
    }

    public SnmpAPI getSnmpAPI() {
        return null;
    }

    public SnmpSession getSnmpSession() {
        return null;
    }

    public SnmpSession getSnmpSession(String a0) {
        return null;
    }

    protected void initSession() {
    }

    public void initSnmpStore(Object a0) {
    }

    public static void killSnmpAgent() {
    }

    public void putInCache(String a0, Object a1) {
    }

    public void setDebug(boolean a0) {
    }
}
