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

public class V3Initialiser {
    public void initialiseCommunityTable(SnmpCommunityTable a0) {
    }

    public void initialiseNotifyFilterProfileTable(SnmpNotifyFilterProfileTable a0) {
    }

    public void initialiseNotifyFilterTable(SnmpNotifyFilterTable a0) {
    }

    public void initialiseNotifyTable(SnmpNotifyTable a0) {
    }

    public void initialiseTargetAddrExtTable(SnmpTargetAddrExtTable a0) {
    }

    public void initialiseTargetAddrTable(SnmpTargetAddrTable a0) {
    }

    public void initialiseTargetParamsTable(SnmpTargetParamsTable a0) {
    }

    public void initialiseUsmUserTable(USMUserTable a0) {
    }

    public void initialiseVacmAccessTable(VacmGroupAccessTable a0) {
    }

    public void initialiseVacmContextTable(VacmContextTable a0) {
    }

    public void initialiseVacmGroupTable(VacmGroupTable a0) {
    }

    public void initialiseVacmViewTreeTable(VacmViewTreeTable a0) {
    }
}
