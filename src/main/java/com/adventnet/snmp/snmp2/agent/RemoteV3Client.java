/*
 * Declares one callback per kind of change for each v3 configuration table, and each callback is
 * given the changed table together with the row involved. The community, notify, notify filter,
 * notify filter profile, target address, target params, USM user and the three VACM tables each
 * have an added, a deleted and a modified method. The target address extension table has only an
 * added method. An implementer must provide every method, including those it leaves empty.
 */
package com.adventnet.snmp.snmp2.agent;

import com.adventnet.snmp.snmp2.SnmpNotifyEntry;
import com.adventnet.snmp.snmp2.SnmpNotifyFilterEntry;
import com.adventnet.snmp.snmp2.SnmpNotifyFilterProfileEntry;
import com.adventnet.snmp.snmp2.SnmpNotifyFilterProfileTable;
import com.adventnet.snmp.snmp2.SnmpNotifyFilterTable;
import com.adventnet.snmp.snmp2.SnmpNotifyTable;
import com.adventnet.snmp.snmp2.SnmpTargetAddrEntry;
import com.adventnet.snmp.snmp2.SnmpTargetAddrExtEntry;
import com.adventnet.snmp.snmp2.SnmpTargetAddrExtTable;
import com.adventnet.snmp.snmp2.SnmpTargetAddrTable;
import com.adventnet.snmp.snmp2.SnmpTargetParamsEntry;
import com.adventnet.snmp.snmp2.SnmpTargetParamsTable;
import com.adventnet.snmp.snmp2.security.community.SnmpCommunityEntry;
import com.adventnet.snmp.snmp2.security.community.SnmpCommunityTable;
import com.adventnet.snmp.snmp2.usm.USMUserEntry;
import com.adventnet.snmp.snmp2.usm.USMUserTable;
import com.adventnet.snmp.snmp2.vacm.VacmAccessEntry;
import com.adventnet.snmp.snmp2.vacm.VacmFamilyEntry;
import com.adventnet.snmp.snmp2.vacm.VacmGroupAccessTable;
import com.adventnet.snmp.snmp2.vacm.VacmGroupEntry;
import com.adventnet.snmp.snmp2.vacm.VacmGroupTable;
import com.adventnet.snmp.snmp2.vacm.VacmViewTreeTable;

/**
 * Told by the v3 configuration table handlers of every row added, deleted or modified over SNMP.
 * When one is set on the agent (SnmpAgent.addRemoteV3Client) the handlers leave the keeping of the
 * rows to it and write no file.
 */
public interface RemoteV3Client {
    /**
     * Each callback receives the table as well as the row, so an implementation can read the rest
     * of that table without keeping its own reference to it.
     */
    void snmpCommunityEntryAdded(SnmpCommunityTable table, SnmpCommunityEntry entry);

    void snmpCommunityEntryDeleted(SnmpCommunityTable table, SnmpCommunityEntry entry);

    void snmpCommunityEntryModified(SnmpCommunityTable table, SnmpCommunityEntry entry);

    /**
     * The notify callbacks and the two notify filter groups below follow the same pattern: one
     * method each for added, deleted and modified rows.
     */
    void snmpNotifyEntryAdded(SnmpNotifyTable table, SnmpNotifyEntry entry);

    void snmpNotifyEntryDeleted(SnmpNotifyTable table, SnmpNotifyEntry entry);

    void snmpNotifyEntryModified(SnmpNotifyTable table, SnmpNotifyEntry entry);

    void snmpNotifyFilterEntryAdded(SnmpNotifyFilterTable table, SnmpNotifyFilterEntry entry);

    void snmpNotifyFilterEntryDeleted(SnmpNotifyFilterTable table, SnmpNotifyFilterEntry entry);

    void snmpNotifyFilterEntryModified(SnmpNotifyFilterTable table, SnmpNotifyFilterEntry entry);

    void snmpNotifyFilterProfileEntryAdded(SnmpNotifyFilterProfileTable table, SnmpNotifyFilterProfileEntry entry);

    void snmpNotifyFilterProfileEntryDeleted(SnmpNotifyFilterProfileTable table, SnmpNotifyFilterProfileEntry entry);

    void snmpNotifyFilterProfileEntryModified(SnmpNotifyFilterProfileTable table, SnmpNotifyFilterProfileEntry entry);

    /**
     * Target address rows have all three callbacks, unlike their extension table just below.
     */
    void snmpTargetAddrEntryAdded(SnmpTargetAddrTable table, SnmpTargetAddrEntry entry);

    void snmpTargetAddrEntryDeleted(SnmpTargetAddrTable table, SnmpTargetAddrEntry entry);

    void snmpTargetAddrEntryModified(SnmpTargetAddrTable table, SnmpTargetAddrEntry entry);

    /**
     * The extension table of target addresses has only this added callback, so deletions or
     * changes of its rows are not reported through this interface.
     */
    void snmpTargetAddrExtEntryAdded(SnmpTargetAddrExtTable table, SnmpTargetAddrExtEntry entry);

    void snmpTargetParamsEntryAdded(SnmpTargetParamsTable table, SnmpTargetParamsEntry entry);

    void snmpTargetParamsEntryDeleted(SnmpTargetParamsTable table, SnmpTargetParamsEntry entry);

    void snmpTargetParamsEntryModified(SnmpTargetParamsTable table, SnmpTargetParamsEntry entry);

    /**
     * USM user rows are passed as USMUserEntry objects from USMUserTable.
     */
    void usmUserEntryAdded(USMUserTable table, USMUserEntry entry);

    void usmUserEntryDeleted(USMUserTable table, USMUserEntry entry);

    void usmUserEntryModified(USMUserTable table, USMUserEntry entry);

    /**
     * Access rows belong to VacmGroupAccessTable, so every access callback takes that table type
     * rather than a separate access table.
     */
    void vacmAccessEntryAdded(VacmGroupAccessTable table, VacmAccessEntry entry);

    void vacmAccessEntryDeleted(VacmGroupAccessTable table, VacmAccessEntry entry);

    void vacmAccessEntryModified(VacmGroupAccessTable table, VacmAccessEntry entry);

    /**
     * Group rows are reported with the VacmGroupTable that holds them.
     */
    void vacmGroupEntryAdded(VacmGroupTable table, VacmGroupEntry entry);

    void vacmGroupEntryDeleted(VacmGroupTable table, VacmGroupEntry entry);

    void vacmGroupEntryModified(VacmGroupTable table, VacmGroupEntry entry);

    /**
     * View tree rows arrive as VacmFamilyEntry objects from VacmViewTreeTable.
     */
    void vacmViewTreeEntryAdded(VacmViewTreeTable table, VacmFamilyEntry entry);

    void vacmViewTreeEntryDeleted(VacmViewTreeTable table, VacmFamilyEntry entry);

    void vacmViewTreeEntryModified(VacmViewTreeTable table, VacmFamilyEntry entry);
}
