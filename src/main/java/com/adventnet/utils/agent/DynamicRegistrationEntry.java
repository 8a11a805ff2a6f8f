// SKELETON (generated) - to be written for real
package com.adventnet.utils.agent;

import java.util.*;
import java.io.*;
import java.net.*;
import java.sql.*;
import com.adventnet.snmp.snmp2.*;
import com.adventnet.snmp.snmp2.agent.*;
import com.adventnet.snmp.snmp2.usm.*;
import com.adventnet.snmp.snmp2.vacm.*;
import com.adventnet.snmp.snmp2.security.community.*;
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

public class DynamicRegistrationEntry extends BaseTableEntry {
    public String community;

    public String host;

    public boolean isOid;

    public SnmpOID oid;

    public Long port;

    public Integer rowStatus;

    public Long timeout;

    public DynamicRegistrationEntry() {
    }

    public DynamicRegistrationEntry(String a0) {
    }

    public void decrementCount() {
    }

    public String getCommunity() {
        return null;
    }

    public int getCount() {
        return 0;
    }

    public String getEntryInstance() {
        return null;
    }

    public String getHost() {
        return null;
    }

    public String getOid() {
        return null;
    }

    public String getPort() {
        return null;
    }

    public SnmpProxy getProxyCommand() {
        return null;
    }

    public String getProxyContextName() {
        return null;
    }

    public String getRetries() {
        return null;
    }

    public String getRowStatus() {
        return null;
    }

    public String getTimeOut() {
        return null;
    }

    public String getVersion() {
        return null;
    }

    public boolean isOid() {
        return false;
    }

    public void setCommunity(SnmpVar a0) {
    }

    public void setEntryInstance(SnmpVar a0) {
    }

    public void setHost(SnmpVar a0) {
    }

    public void setOid(SnmpVar a0) {
    }

    public void setPort(SnmpVar a0) {
    }

    public void setProxyContextName(SnmpVar a0) {
    }

    public void setRetries(SnmpVar a0) {
    }

    public void setRowStatus(SnmpVar a0) {
    }

    public void setTimeOut(SnmpVar a0) {
    }

    public void setVersion(SnmpVar a0) {
    }
}
