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

public class V3ForwardingEntry extends BaseTableEntry {
    public V3ForwardingEntry() {
    }

    public String getV3ManagerCommunity() {
        return null;
    }

    public String getV3ManagerHost() {
        return null;
    }

    public Integer getV3ManagerHostType() {
        return null;
    }

    public int getV3ManagerPort() {
        return 0;
    }

    public Long getV3ManagerRetries() {
        return null;
    }

    public Long getV3ManagerTimeOut() {
        return null;
    }

    public String getV3ManagerUserContextName() {
        return null;
    }

    public String getV3ManagerUserName() {
        return null;
    }

    public Integer getV3ManagerUserSecModel() {
        return null;
    }

    public int getV3ManagerVersion() {
        return 0;
    }

    public Integer getV3RowStatus() {
        return null;
    }

    public Integer getV3SecurityLevel() {
        return null;
    }

    public void setV3ManagerCommunity(String a0) {
    }

    public void setV3ManagerHost(String a0) {
    }

    public void setV3ManagerHostType(Integer a0) {
    }

    public void setV3ManagerPort(Integer a0) {
    }

    public void setV3ManagerRetries(Long a0) {
    }

    public void setV3ManagerTimeOut(Long a0) {
    }

    public void setV3ManagerUserContextName(String a0) {
    }

    public void setV3ManagerUserName(String a0) {
    }

    public void setV3ManagerUserSecModel(Long a0) {
    }

    public void setV3ManagerVersion(Integer a0) {
    }

    public void setV3RowStatus(Integer a0) {
    }

    public void setV3SecurityLevel(Integer a0) {
    }
}
