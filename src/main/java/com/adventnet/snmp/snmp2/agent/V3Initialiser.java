/*
 * Declares one callback per SNMPv3 configuration table that the agent keeps. Each method receives
 * one table object to fill with rows and returns nothing. The interface fixes only the set of
 * tables and the type handed to each; which methods are called, and in what order, is decided by
 * the agent that holds the implementation.
 */
package com.adventnet.snmp.snmp2.agent;

import com.adventnet.snmp.snmp2.SnmpNotifyFilterProfileTable;
import com.adventnet.snmp.snmp2.SnmpNotifyFilterTable;
import com.adventnet.snmp.snmp2.SnmpNotifyTable;
import com.adventnet.snmp.snmp2.SnmpTargetAddrExtTable;
import com.adventnet.snmp.snmp2.SnmpTargetAddrTable;
import com.adventnet.snmp.snmp2.SnmpTargetParamsTable;
import com.adventnet.snmp.snmp2.security.community.SnmpCommunityTable;
import com.adventnet.snmp.snmp2.usm.USMUserTable;
import com.adventnet.snmp.snmp2.vacm.VacmContextTable;
import com.adventnet.snmp.snmp2.vacm.VacmGroupAccessTable;
import com.adventnet.snmp.snmp2.vacm.VacmGroupTable;
import com.adventnet.snmp.snmp2.vacm.VacmViewTreeTable;

/**
 * Fills the v3 tables of the agent instead of the files, when set on the agent
 * (SnmpAgent.addV3Initialiser).
 */
public interface V3Initialiser {
    /**
     * Receives the community table used for v1/v2c-style access alongside the v3 tables.
     */
    void initialiseCommunityTable(SnmpCommunityTable table);

    void initialiseNotifyFilterProfileTable(SnmpNotifyFilterProfileTable table);

    void initialiseNotifyFilterTable(SnmpNotifyFilterTable table);

    void initialiseNotifyTable(SnmpNotifyTable table);

    void initialiseTargetAddrExtTable(SnmpTargetAddrExtTable table);

    void initialiseTargetAddrTable(SnmpTargetAddrTable table);

    void initialiseTargetParamsTable(SnmpTargetParamsTable table);

    /**
     * Receives the USM user table in which the v3 users are defined.
     */
    void initialiseUsmUserTable(USMUserTable table);

    /**
     * The access table is handed over as a VacmGroupAccessTable, although the method name says
     * Access.
     */
    void initialiseVacmAccessTable(VacmGroupAccessTable table);

    void initialiseVacmContextTable(VacmContextTable table);

    void initialiseVacmGroupTable(VacmGroupTable table);

    void initialiseVacmViewTreeTable(VacmViewTreeTable table);
}
