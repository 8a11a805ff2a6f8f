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

public class RemoteV3Client {
    public void snmpCommunityEntryAdded(SnmpCommunityTable a0, SnmpCommunityEntry a1) {
    }

    public void snmpCommunityEntryDeleted(SnmpCommunityTable a0, SnmpCommunityEntry a1) {
    }

    public void snmpCommunityEntryModified(SnmpCommunityTable a0, SnmpCommunityEntry a1) {
    }

    public void snmpNotifyEntryAdded(SnmpNotifyTable a0, SnmpNotifyEntry a1) {
    }

    public void snmpNotifyEntryDeleted(SnmpNotifyTable a0, SnmpNotifyEntry a1) {
    }

    public void snmpNotifyEntryModified(SnmpNotifyTable a0, SnmpNotifyEntry a1) {
    }

    public void snmpNotifyFilterEntryAdded(SnmpNotifyFilterTable a0, SnmpNotifyFilterEntry a1) {
    }

    public void snmpNotifyFilterEntryDeleted(SnmpNotifyFilterTable a0, SnmpNotifyFilterEntry a1) {
    }

    public void snmpNotifyFilterEntryModified(SnmpNotifyFilterTable a0, SnmpNotifyFilterEntry a1) {
    }

    public void snmpNotifyFilterProfileEntryAdded(SnmpNotifyFilterProfileTable a0, SnmpNotifyFilterProfileEntry a1) {
    }

    public void snmpNotifyFilterProfileEntryDeleted(SnmpNotifyFilterProfileTable a0, SnmpNotifyFilterProfileEntry a1) {
    }

    public void snmpNotifyFilterProfileEntryModified(SnmpNotifyFilterProfileTable a0, SnmpNotifyFilterProfileEntry a1) {
    }

    public void snmpTargetAddrEntryAdded(SnmpTargetAddrTable a0, SnmpTargetAddrEntry a1) {
    }

    public void snmpTargetAddrEntryDeleted(SnmpTargetAddrTable a0, SnmpTargetAddrEntry a1) {
    }

    public void snmpTargetAddrEntryModified(SnmpTargetAddrTable a0, SnmpTargetAddrEntry a1) {
    }

    public void snmpTargetAddrExtEntryAdded(SnmpTargetAddrExtTable a0, SnmpTargetAddrExtEntry a1) {
    }

    public void snmpTargetParamsEntryAdded(SnmpTargetParamsTable a0, SnmpTargetParamsEntry a1) {
    }

    public void snmpTargetParamsEntryDeleted(SnmpTargetParamsTable a0, SnmpTargetParamsEntry a1) {
    }

    public void snmpTargetParamsEntryModified(SnmpTargetParamsTable a0, SnmpTargetParamsEntry a1) {
    }

    public void usmUserEntryAdded(USMUserTable a0, USMUserEntry a1) {
    }

    public void usmUserEntryDeleted(USMUserTable a0, USMUserEntry a1) {
    }

    public void usmUserEntryModified(USMUserTable a0, USMUserEntry a1) {
    }

    public void vacmAccessEntryAdded(VacmGroupAccessTable a0, VacmAccessEntry a1) {
    }

    public void vacmAccessEntryDeleted(VacmGroupAccessTable a0, VacmAccessEntry a1) {
    }

    public void vacmAccessEntryModified(VacmGroupAccessTable a0, VacmAccessEntry a1) {
    }

    public void vacmGroupEntryAdded(VacmGroupTable a0, VacmGroupEntry a1) {
    }

    public void vacmGroupEntryDeleted(VacmGroupTable a0, VacmGroupEntry a1) {
    }

    public void vacmGroupEntryModified(VacmGroupTable a0, VacmGroupEntry a1) {
    }

    public void vacmViewTreeEntryAdded(VacmViewTreeTable a0, VacmFamilyEntry a1) {
    }

    public void vacmViewTreeEntryDeleted(VacmViewTreeTable a0, VacmFamilyEntry a1) {
    }

    public void vacmViewTreeEntryModified(VacmViewTreeTable a0, VacmFamilyEntry a1) {
    }
}
