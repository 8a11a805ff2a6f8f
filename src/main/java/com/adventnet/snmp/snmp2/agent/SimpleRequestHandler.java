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

public class SimpleRequestHandler {
    protected UpdateListener listener;

    public SimpleRequestHandler() {
    }

    public void addRegistrationListener(RegistrationListener a0) {
    }

    public void addUpdateListener(UpdateListener a0) {
    }

    public int[] getOidRep() {
        return null;
    }

    protected int[] getSubidList() {
        return null;
    }

    protected void processGetNextRequest(SnmpVarBind a0, AgentNode a1, VarBindRequestEvent a2) throws AgentSnmpException {
    }

    protected void processGetNextRequest(Vector a0, Vector a1, VarBindRequestEvent a2) {
    }

    protected void processGetRequest(SnmpVarBind a0, AgentNode a1, VarBindRequestEvent a2) throws AgentSnmpException {
    }

    protected void processGetRequest(Vector a0, Vector a1, VarBindRequestEvent a2) {
    }

    protected void processSetRequest(SnmpVarBind a0, AgentNode a1, VarBindRequestEvent a2) throws AgentSnmpException {
    }

    protected void processSetRequest(Vector a0, Vector a1, VarBindRequestEvent a2) {
    }

    public void removeRegistrationListener(RegistrationListener a0) {
    }

    public void removeUpdateListener() {
    }

    public void setWriteEachTime(boolean a0) {
    }
}
