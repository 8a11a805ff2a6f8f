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

public class SubAgentPoller extends Thread {
    public SubAgentPoller(Vector a0, RegistrationListener a1, SimpleRequestHandler a2, long a3, int a4, int a5) {
    }

    public void setAgent(SnmpAgent a0) {
    }

    public void setExtraVarBinds(Vector a0) {
    }

    public void setLinkDownOidForContext(String a0) {
    }

    public void setLinkDownOidForInstance(String a0) {
    }

    public void setLinkDownOidForOid(String a0) {
    }

    public void setLinkUpOidForContext(String a0) {
    }

    public void setLinkUpOidForInstance(String a0) {
    }

    public void setLinkUpOidForOid(String a0) {
    }

    public void setManagerHost(String a0) {
    }

    public void setTrapPort(int a0) {
    }

    public void setTrapVersion(int a0) {
    }
}
