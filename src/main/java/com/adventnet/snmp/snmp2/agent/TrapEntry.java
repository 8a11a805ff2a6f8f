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

public class TrapEntry extends BaseTableEntry implements RowStatusHandlerInterface {
    public String agentCommunity;

    public String agentHost;

    public Integer agentStatus;

    public TrapEntry() {
    }

    public void computeInstanceOID() {
    }

    public String getAgentCommunity() {
        return null;
    }

    public String getAgentHost() {
        return null;
    }

    public Integer getAgentHostType() {
        return null;
    }

    public Integer getAgentStatus() {
        return null;
    }

    public int getAgentTrapPortNumber() {
        return 0;
    }

    public int getCount() {
        return 0;
    }

    public int getIndex() {
        return 0;
    }

    public void setAgentCommunity(String a0) {
    }

    public void setAgentHost(String a0) {
    }

    public void setAgentHostType(Integer a0) {
    }

    public void setAgentStatus(Integer a0) {
    }

    public void setAgentTrapPortNumber(int a0) {
    }

    public void setAttributes(Hashtable a0, Vector a1) {
    }

    public void setrowStatus(Integer a0) throws AgentException {
    }

    public void setCount(int a0) {
    }

}
