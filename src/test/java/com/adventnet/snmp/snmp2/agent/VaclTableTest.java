/*
 * Starts agents through AgentFixture with a view file that limits the community "public" to some
 * subtrees, then checks over SNMP4J that GET and GETNEXT answer only inside those views. It also
 * checks that a row changed through VaclTable and stored is used after a restart, and that the txt
 * form and VaclTableModelListener keep rows ordered by index. Each agent is closed by
 * try-with-resources, so each test leaves no agent running.
 */
package com.adventnet.snmp.snmp2.agent;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.snmp4j.PDU;
import org.snmp4j.mp.SnmpConstants;
import org.snmp4j.smi.Null;
import org.snmp4j.smi.OID;
import org.snmp4j.smi.VariableBinding;

import com.adventnet.utils.agent.AgentTableModel;

/**
 * View-based access for v1/v2c communities, kept in conf/ViewAccessControlTable.xml, with the
 * agent as AgentMain builds it.
 */
class VaclTableTest {

    /**
     * SYSTEM is the MIB-2 system group and SYS_DESCR is sysDescr.0 inside it, while SNMP_IN_PKTS
     * is snmpInPkts.0 in the snmp group, outside the system view.
     */
    static final String SYSTEM = "1.3.6.1.2.1.1";
    static final String SYS_DESCR = "1.3.6.1.2.1.1.1.0";
    static final String SNMP_IN_PKTS = "1.3.6.1.2.1.11.1.0";

    /** A new agent dir whose view table limits "public" to the given views. */
    static Path dirWithViews(String views) throws Exception {
        Path dir = AgentFixture.newAgentDir();
        // The file overwrites the one newAgentDir placed in conf and holds one active row
        // (viewStatus 1). A view is a dotted OID with a leading dot, and several are joined by
        // ';', as at the change below.
        Files.writeString(dir.resolve("conf").resolve("ViewAccessControlTable.xml"),
                "<?xml version=\"1.0\"?>\n<Table><row>"
                + "<column name=\"aclCommunity\" value=\"public\"/>"
                + "<column name=\"mibViews\" value=\"" + views + "\"/>"
                + "<column name=\"viewStatus\" value=\"1\"/></row></Table>\n");
        return dir;
    }

    @Test
    void communityLimitedToSystemGroupReadsOnlyThere() throws Exception {
        try (AgentFixture f = AgentFixture.start(dirWithViews("." + SYSTEM), "-v", "v2c")) {
            // outside the view: as for a missing object, the other varbind answered
            PDU r = f.get(SnmpConstants.version2c, "public", SYS_DESCR, SNMP_IN_PKTS);
            // In v2c the out-of-view varbind becomes a noSuchObject exception while the error
            // status stays 0 and sysDescr is still answered.
            assertEquals(0, r.getErrorStatus());
            assertTrue(!r.get(0).isException());
            assertEquals(Null.noSuchObject, r.get(1).getVariable());
            // v1 has no per-varbind exceptions, so the same denial fails the whole request with
            // noSuchName.
            assertEquals(PDU.noSuchName, f.get(SnmpConstants.version1, "public", SNMP_IN_PKTS).getErrorStatus());

            // the walk stays in the system group and ends there
            String oid = SYSTEM;
            // Each GETNEXT starts from the OID last returned, and the loop stops on an error
            // status or an exception value.
            int steps = 0;
            while (true) {
                r = f.getNext(SnmpConstants.version2c, "public", oid);
                VariableBinding vb = r.get(0);
                if (r.getErrorStatus() != 0 || vb.isException()) {
                    break;
                }
                assertTrue(vb.getOid().startsWith(new OID(SYSTEM)), vb.toString());
                oid = vb.getOid().toString();
                // Bounds the walk to 100 steps, so a walk that never leaves the group fails
                // instead of hanging.
                assertTrue(++steps < 100);
            }
            // Requires at least one object read, so the walk cannot pass by ending at once.
            assertTrue(steps > 0);
            // The object after the last one in system lies outside the view, so the agent answers
            // endOfMibView rather than stepping further.
            assertEquals(Null.endOfMibView, r.get(0).getVariable());
        }
    }

    @Test
    void changedViewsAreFoundInTheFileAfterRestart() throws Exception {
        // The directory is kept so the second start reads the same conf files.
        Path dir = dirWithViews("." + SYSTEM);
        try (AgentFixture f = AgentFixture.start(dir, "-v", "v2c")) {
            // Confirms the old view still denies snmpInPkts before the row is changed.
            assertEquals(Null.noSuchObject, f.get(SnmpConstants.version2c, "public", SNMP_IN_PKTS).get(0).getVariable());
            // the table read again from its file, its row changed and stored
            VaclTable table = new VaclTable(f.agent, null, null);
            VaclEntry entry = table.getVaclEntry("public");
            // Adds the snmp group (.1.3.6.1.2.1.11) as a second view after system.
            entry.setMibViews("." + SYSTEM + ";.1.3.6.1.2.1.11");
            table.setAccess(entry);
            // storeData writes the changed row to the file the second start reads; the answer for
            // snmpInPkts after the restart shows that it did.
            table.storeData();
        }
        try (AgentFixture f = AgentFixture.start(dir, "-v", "v2c")) {
            PDU r = f.get(SnmpConstants.version2c, "public", SNMP_IN_PKTS);
            assertEquals(0, r.getErrorStatus());
            assertTrue(!r.get(0).isException());
        }
    }

    @Test
    void textFormAndModelListenerKeepTheRowsInOrder() throws Exception {
        try (AgentFixture f = AgentFixture.start("-v", "v2c")) {
            VaclTable table = new VaclTable(f.agent, "ViewAccessControlTable.txt", "txt");
            table.addVaclEntry(VaclTableRequestHandler.createVaclEntry("sys", new String[] { ".1.3.6.1.2.1.1" }));
            table.addVaclEntry(VaclTableRequestHandler.createVaclEntry("abc", new String[] { ".1.3.6.1.2.1.1", ".1.3.6.1.2.1.11" }));
            table.addVaclEntry(VaclTableRequestHandler.createVaclEntry("mno", new String[] { ".1.3" }));

            // A fresh table on the same file sees all three rows with no store call between, so
            // each addVaclEntry call is written to the text file as it is made.
            VaclTable read = new VaclTable(f.agent, "ViewAccessControlTable.txt", "txt");
            assertEquals(3, read.getTableVector().size());
            // The two views of "abc" come back joined by ';' in the order they were given.
            assertEquals(".1.3.6.1.2.1.1;.1.3.6.1.2.1.11", read.getVaclEntry("abc").getMibViews());

            AgentTableModel model = new AgentTableModel();
            // The listener ties the model to the rows read back. An index is the community's
            // length followed by its characters, so "abc" is {3,'a','b','c'}.
            model.addTableModelListener(new VaclTableModelListener(f.agent, read));
            // {0} sorts before every {3,...} index, so the first row in index order comes back:
            // "abc", although "sys" was added first.
            assertEquals("abc", ((VaclEntry) model.getNext(new int[] { 0 })).getAclCommunity());
            // between abc and mno: the next row, not the last
            assertEquals("mno", ((VaclEntry) model.getNext(new int[] { 3, 'b' })).getAclCommunity());
            assertEquals("sys", ((VaclEntry) model.getNext(new int[] { 3, 'm', 'n', 'o' })).getAclCommunity());
            // Nothing sorts after "sys", the last index, so getNext gives null.
            assertNull(model.getNext(new int[] { 3, 's', 'y', 's' }));
        }
    }
}
