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

public class TrapRequestEvent {
    public TrapRequestEvent(Object a0) {
    }

    public TrapRequestEvent(Object a0, Vector a1, int a2, String a3, int a4) {
    }

    public String getAgentAddress() {
        return null;
    }

    public String getEnterpriseOID() {
        return null;
    }

    public int getSourceForTrapInfo() {
        return 0;
    }

    public boolean getSubAgent() {
        return false;
    }

    public long getTimeTicks() {
        return 0;
    }

    public int getTrapIndex() {
        return 0;
    }

    public Vector getVarBinds() {
        return null;
    }

    public void setAgentAddress(String a0) {
    }

    public void setSourceForTrapInfo(int a0) {
    }

    public void setTimeTicks(long a0) {
    }
}
