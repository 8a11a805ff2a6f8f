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

public class SnmpSession extends Thread {
    public SnmpSession(SnmpAPI a0) {
    }

    public void addSnmpClient(SnmpClient a0) {
    }

    public void close() {
    }

    public String[] getLocalAddresses() {
        return null;
    }

    public int getLocalPort() {
        return 0;
    }

    public SnmpAPI getSnmpAPI() {
        return null;
    }

    public Vector getSnmpClients() {
        return null;
    }

    public int getVersion() {
        return 0;
    }

    public void open() throws SnmpException {
    }

    public void removeSnmpClient(SnmpClient a0) {
    }

    public int send(SnmpPDU a0) {
        return 0;
    }

    public Vector sendNotification(SnmpPDU a0) throws SnmpException {
        return null;
    }

    public void setCallbackthread(boolean a0) {
    }

    public void setCommunity(String a0) {
    }

    public void setLocalAddresses(String[] a0) {
    }

    public void setLocalPort(int a0) {
    }

    public void setPeername(String a0) {
    }

    public void setProtocol(int a0) {
    }

    public void setProtocolOptions(ProtocolOptions a0) {
    }

    public void setRemotePort(int a0) {
    }

    public void setTimeout(int a0) {
    }

    public void setTransportProvider(String a0) {
    }

    public void setVersion(int a0) {
    }

    public SnmpPDU syncSend(SnmpPDU a0) throws SnmpException {
        return null;
    }
}
