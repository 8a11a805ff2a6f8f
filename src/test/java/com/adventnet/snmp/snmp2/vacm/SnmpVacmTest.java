package com.adventnet.snmp.snmp2.vacm;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

import com.adventnet.snmp.snmp2.Snmp3Message;
import com.adventnet.snmp.snmp2.SnmpOID;
import com.adventnet.snmp.snmp2.SnmpPDU;

/**
 * The RFC 3415 rules of SnmpVacm.isAccessAllowed, on which every v3 access
 * decision and the trap service's notify check rest.
 */
class SnmpVacmTest {

    private static final byte GET = -96, SET = -93;

    @Test
    void decidesByGroupContextLevelAndView() {
        SnmpVacm vacm = new SnmpVacm();
        vacm.setAcmUsed(true);
        vacm.getContextTable().addEntry(new VacmContextEntry("".getBytes()));
        vacm.getContextTable().addEntry(new VacmContextEntry("ctxA".getBytes()));
        group(vacm, 3, "alice", "g1", 1);
        group(vacm, 3, "bob", "g2", 2);
        access(vacm, "g1", "", 1, 2, "mib2");
        access(vacm, "g1", "c", 2, 1, "mib2");
        access(vacm, "g1", "ctx", 2, 1, "ent");
        access(vacm, "g2", "", 1, 1, "mib2");
        family(vacm, "mib2", "1.3.6.1.2.1", new byte[0], 1);
        // excludes 1.3.6.1.2.1.1.<any>.0: mask bit 8 is 0, bit 9 is 1
        family(vacm, "mib2", "1.3.6.1.2.1.1.9.0", new byte[] {(byte) 0xFE, (byte) 0x80}, 2);
        family(vacm, "ent", "1.3.6.1.4.1", new byte[0], 1);

        // view: included subtree, the longer masked exclusion, a mismatch where the mask bit is 1
        assertEquals(1, check(vacm, GET, "alice", "", 1, "1.3.6.1.2.1.2.1.0"));
        assertEquals(2, check(vacm, GET, "alice", "", 1, "1.3.6.1.2.1.1.5.0"));
        assertEquals(1, check(vacm, GET, "alice", "", 1, "1.3.6.1.2.1.1.5.1"));
        assertEquals(2, check(vacm, GET, "alice", "", 1, "1.3.6.1.4.1.9"));
        // level: the "" row asks authNoPriv
        assertEquals(6, check(vacm, GET, "alice", "", 0, "1.3.6.1.2.1.2.1.0"));
        // context: longest matching prefix ("ctx" over "c") picks the view; unknown context refused
        assertEquals(1, check(vacm, GET, "alice", "ctxA", 0, "1.3.6.1.4.1.9"));
        assertEquals(2, check(vacm, GET, "alice", "ctxA", 0, "1.3.6.1.2.1.2.1.0"));
        assertEquals(4, check(vacm, GET, "alice", "ctxB", 0, "1.3.6.1.4.1.9"));
        // group: not active, unknown name
        assertEquals(5, check(vacm, GET, "bob", "", 0, "1.3.6.1.2.1.2.1.0"));
        assertEquals(5, check(vacm, GET, "eve", "", 0, "1.3.6.1.2.1.2.1.0"));
        // SET uses the write view, which is not set
        assertEquals(3, check(vacm, SET, "alice", "", 1, "1.3.6.1.2.1.2.1.0"));
    }

    private static void group(SnmpVacm vacm, int model, String name, String group, int status) {
        VacmGroupEntry entry = new VacmGroupEntry(model, name.getBytes());
        entry.setVacmGroupName(group.getBytes());
        entry.setVacmGroupStatus(status);
        vacm.getGroupTable().addEntry(entry);
    }

    private static void access(SnmpVacm vacm, String group, String prefix, int match, int level, String readView) {
        VacmAccessEntry entry = new VacmAccessEntry(3, prefix.getBytes(), (byte) level);
        entry.setContextMatch(match);
        entry.setReadView(readView.getBytes());
        entry.setVacmAccessStatus(1);
        vacm.getGroupAccessTable().addEntry(entry, group.getBytes());
    }

    private static void family(SnmpVacm vacm, String view, String subtree, byte[] mask, int type) {
        VacmFamilyEntry entry = new VacmFamilyEntry(view.getBytes(), new SnmpOID(subtree).toIntArray());
        entry.setFamilyMask(mask);
        entry.setFamilyType(type);
        entry.setFamilyStatus(1);
        VacmViewTreeTable table = vacm.getViewTable();
        table.addEntry(entry, view.getBytes(), table.getSpinLock());
    }

    private static int check(SnmpVacm vacm, byte command, String user, String context, int flags, String oid) {
        SnmpPDU pdu = new SnmpPDU();
        pdu.setVersion(3);
        pdu.setCommand(command);
        pdu.setSecurityModel(3);
        pdu.setUserName(user.getBytes());
        pdu.setContextName(context.getBytes());
        ((Snmp3Message) pdu.getMsg()).setMsgFlags((byte) flags);
        return vacm.isAccessAllowed(pdu, new SnmpOID(oid));
    }
}
