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

public class SnmpPDU {
    public SnmpPDU() {
    }

    public void addVariableBinding(SnmpVarBind a0) {
    }

    public SnmpPDU copy() {
        return null;
    }

    public InetAddress getAddress() {
        return null;
    }

    public InetAddress getAgentAddress() {
        return null;
    }

    public byte getCommand() {
        return 0;
    }

    public String getCommunity() {
        return null;
    }

    public byte[] getData() {
        return null;
    }

    public SnmpOID getEnterprise() {
        return null;
    }

    public int getErrindex() {
        return 0;
    }

    public int getErrstat() {
        return 0;
    }

    public SnmpMessage getMsg() {
        return null;
    }

    public ProtocolOptions getProtocolOptions() {
        return null;
    }

    public String getRemoteHost() {
        return null;
    }

    public int getRemotePort() {
        return 0;
    }

    public int getSpecificType() {
        return 0;
    }

    public int getTrapType() {
        return 0;
    }

    public long getUpTime() {
        return 0;
    }

    public byte[] getUserName() {
        return null;
    }

    public SnmpVarBind getVariableBinding(int a0) {
        return null;
    }

    public Vector getVariableBindings() {
        return null;
    }

    public int getVersion() {
        return 0;
    }

    public void removeVariableBinding(int a0) {
    }

    public void setAddress(InetAddress a0) {
    }

    public void setAgentAddress(InetAddress a0) {
    }

    public void setCommand(byte a0) {
    }

    public void setCommunity(String a0) {
    }

    public void setContextName(byte[] a0) {
    }

    public void setData(byte[] a0) {
    }

    public void setEnterprise(SnmpOID a0) {
    }

    public void setErrindex(int a0) {
    }

    public void setErrstat(int a0) {
    }

    public void setProtocolOptions(ProtocolOptions a0) {
    }

    public void setRemoteHost(String a0) {
    }

    public void setRemotePort(int a0) {
    }

    public void setRetries(int a0) {
    }

    public void setSecurityModel(int a0) {
    }

    public void setSpecificType(int a0) {
    }

    public void setTimeout(int a0) {
    }

    public void setTrapType(int a0) {
    }

    public void setUpTime(long a0) {
    }

    public void setUserName(byte[] a0) {
    }

    public void setVersion(int a0) {
    }
}
