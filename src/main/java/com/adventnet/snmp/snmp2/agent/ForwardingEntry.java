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

public class ForwardingEntry extends BaseTableEntry implements RowStatusHandlerInterface {
    public ForwardingEntry() {
    }

    public void decrementCount() {
    }

    public int getCount() {
        return 0;
    }

    public int getIndex() {
        return 0;
    }

    public Integer getManagerHostType() {
        return null;
    }

    public String getV1v2ManagerCommunity() {
        return null;
    }

    public String getV1v2ManagerHost() throws AgentSnmpException {
        return null;
    }

    public Integer getV1v2ManagerPort() throws AgentSnmpException {
        return null;
    }

    public Long getV1v2ManagerRetries() {
        return null;
    }

    public Integer getV1v2ManagerStatus() throws AgentSnmpException {
        return null;
    }

    public Long getV1v2ManagerTimeOut() {
        return null;
    }

    public Integer getV1v2ManagerVersion() {
        return null;
    }

    public void setAttributes(Hashtable a0, Vector a1) {
    }

    public void setManagerHostType(Integer a0) {
    }

    public void setV1v2ManagerCommunity(String a0) {
    }

    public void setV1v2ManagerHost(String a0) {
    }

    public void setV1v2ManagerPort(Integer a0) {
    }

    public void setV1v2ManagerRetries(Long a0) {
    }

    public void setV1v2ManagerStatus(Integer a0) {
    }

    public void setV1v2ManagerTimeOut(Long a0) {
    }

    public void setV1v2ManagerVersion(Integer a0) {
    }

    public void setrowStatus(Integer a0) throws AgentException {
    }

    public void setCount(int a0) {
    }

}
