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

public class VarBindRequestEvent {
    public String agentAddress;

    public Vector globalIndexList;

    public VarBindRequestListenerHolder holder;

    public Vector leafNodes;

    public Vector originalOIDList;

    public SnmpPDU pdu;

    public AgentNode registeredNode;

    public Vector varbindList;

    public VarBindRequestEvent(PduRequestHandler a0, SnmpPDU a1) {
    }

    public String getCommunity() {
        return null;
    }

    public byte[] getData() {
        return null;
    }

    public Vector getFailedList() {
        return null;
    }

    public SnmpPDU getSnmpPDU() {
        return null;
    }

    public Vector getVarBindList() {
        return null;
    }

    public int getVersion() {
        return 0;
    }

    public boolean isRemoveEntry() {
        return false;
    }

    public boolean isRollback() {
        return false;
    }

    public void setAgentVersion(String a0) {
    }

    public void setFailedList(Vector a0) {
    }

    public void setHolderKey(int[] a0) {
    }

    public void setRemoveEntry(boolean a0) {
    }

    public void setRollback(boolean a0) {
    }
}
