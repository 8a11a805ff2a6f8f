/*
 * Each test starts an agent with "-v v3" through AgentFixture, registers authUser, then changes
 * tables with authNoPriv v3 SETs and checks them with GETs as the same user. Names become OID
 * indexes through index(), and column OIDs are built as entry, column number, index. The set and
 * get helpers fail the test on any response error. Where the XML files under conf are checked,
 * they are read after the try-with-resources block closes the agent. A second start on the same
 * directory shows that the agent reloads the rows from those files.
 */
package com.adventnet.snmp.snmp2.agent;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.snmp4j.PDU;
import org.snmp4j.security.AuthMD5;
import org.snmp4j.security.SecurityLevel;
import org.snmp4j.smi.Integer32;
import org.snmp4j.smi.OID;
import org.snmp4j.smi.OctetString;
import org.snmp4j.smi.Variable;
import org.snmp4j.smi.VariableBinding;

/**
 * Rows of the SNMP-COMMUNITY-MIB, SNMP-TARGET-MIB and SNMP-NOTIFICATION-MIB tables created by SET
 * on the agent AgentMain builds with -v v3, read back, and found in their XML files and in the
 * agent after it restarts; and a change by SET to a snmpTargetAddrExtTable row kept the same way;
 * two rows made by one SET; a row that a failed SET destroyed and put back; octets of 0x80 and
 * above read back as set.
 */
class V3ConfigTablesTest {

    /**
     * Column OIDs are formed as ENTRY + "." + column + "." + index; each constant ends at the
     * entry, without a column.
     */
    static final String COMMUNITY_ENTRY = "1.3.6.1.6.3.18.1.1.1";
    static final String TARGET_ADDR_ENTRY = "1.3.6.1.6.3.12.1.2.1";
    static final String PARAMS_ENTRY = "1.3.6.1.6.3.12.1.3.1";
    static final String TARGET_ADDR_EXT_ENTRY = "1.3.6.1.6.3.18.1.2.1";
    static final String NOTIFY_ENTRY = "1.3.6.1.6.3.13.1.1.1";
    static final String VIEW_ENTRY = "1.3.6.1.6.3.16.1.5.2.1";

    /** Implied octet-string index: the characters of the name. */
    static String index(String name) {
        // The index has no length prefix, only one sub-identifier per byte, so "tgt1" gives
        // 116.103.116.49.
        StringBuilder sb = new StringBuilder();
        for (byte b : name.getBytes()) {
            // The & 0xFF keeps bytes of 0x80 and above positive, for example 233 rather than -23.
            // The dot goes before every byte but the first.
            sb.append(sb.length() == 0 ? "" : ".").append(b & 0xFF);
        }
        return sb.toString();
    }

    static VariableBinding vb(String oid, Variable value) {
        return new VariableBinding(new OID(oid), value);
    }

    /**
     * The user gets MD5 authentication and null for the last two arguments, which fits the
     * AUTH_NOPRIV level that set and get send at.
     */
    static AgentFixture start(Path dir) throws Exception {
        AgentFixture f = AgentFixture.start(dir, "-v", "v3");
        f.addUser("authUser", AuthMD5.ID, "authUser", null, null);
        return f;
    }

    static void set(AgentFixture f, VariableBinding... vbs) throws Exception {
        // Concatenating the response to "" puts the whole PDU in the failure message when the
        // error status is not 0.
        PDU r = f.v3("authUser", SecurityLevel.AUTH_NOPRIV, PDU.SET, vbs);
        assertNotNull(r);
        assertEquals(0, r.getErrorStatus(), "" + r);
    }

    static Variable get(AgentFixture f, String oid) throws Exception {
        PDU r = f.v3Get("authUser", SecurityLevel.AUTH_NOPRIV, oid);
        assertNotNull(r);
        assertEquals(0, r.getErrorStatus(), "" + r);
        // Only the first variable binding is returned; callers ask for one OID at a time.
        return r.get(0).getVariable();
    }

    @Test
    void rowsCreatedBySetAreReadBackAndKeptAcrossARestart() throws Exception {
        // The two XML files are written before start so that the agent loads tgt0 as an existing
        // row.
        Path dir = AgentFixture.newAgentDir();
        // an existing target and its snmpTargetAddrExtTable row, whose MMS is changed by SET below
        Files.writeString(dir.resolve("conf/SnmpTargetAddrTable.xml"), "<Table><row>"
                + "<column name=\"snmpTargetAddrName\" value=\"tgt0\"/>"
                + "<column name=\"snmpTargetAddrTAddress\" value=\"127.0.0.1#162\"/></row></Table>");
        Files.writeString(dir.resolve("conf/SnmpTargetAddrExtTable.xml"), "<Table><row>"
                + "<column name=\"snmpTargetAddrName\" value=\"tgt0\"/>"
                + "<column name=\"snmpTargetAddrMMS\" value=\"484\"/></row></Table>");
        String comm = index("comm1");
        String tgt = index("tgt1");
        String ntf = index("ntf1");
        // In every creating SET the RowStatus column gets 4 (createAndGo), so each row is created
        // and activated in one request. Notify column 3 is set to 1.
        try (AgentFixture f = start(dir)) {
            set(f, vb(COMMUNITY_ENTRY + ".2." + comm, new OctetString("secret1")),
                    vb(COMMUNITY_ENTRY + ".3." + comm, new OctetString("public")),
                    vb(COMMUNITY_ENTRY + ".5." + comm, new OctetString("")),
                    vb(COMMUNITY_ENTRY + ".8." + comm, new Integer32(4)));
            set(f, vb(TARGET_ADDR_ENTRY + ".2." + tgt, new OID("1.3.6.1.6.1.1")),
                    vb(TARGET_ADDR_ENTRY + ".3." + tgt, new OctetString("127.0.0.1#162")),
                    vb(TARGET_ADDR_ENTRY + ".6." + tgt, new OctetString("tag1")),
                    vb(TARGET_ADDR_ENTRY + ".9." + tgt, new Integer32(4)));
            set(f, vb(TARGET_ADDR_EXT_ENTRY + ".2." + index("tgt0"), new Integer32(1400)));
            set(f, vb(TARGET_ADDR_EXT_ENTRY + ".2." + tgt, new Integer32(1300)));
            set(f, vb(NOTIFY_ENTRY + ".2." + ntf, new OctetString("tag1")),
                    vb(NOTIFY_ENTRY + ".3." + ntf, new Integer32(1)),
                    vb(NOTIFY_ENTRY + ".5." + ntf, new Integer32(4)));

            // These GETs read the rows while the agent that made them is still running. Both the
            // changed tgt0 MMS (484 to 1400) and the new tgt1 row are checked.
            assertEquals(new OctetString("secret1"), get(f, COMMUNITY_ENTRY + ".2." + comm));
            assertEquals(new OctetString("tag1"), get(f, TARGET_ADDR_ENTRY + ".6." + tgt));
            assertEquals(new Integer32(1400), get(f, TARGET_ADDR_EXT_ENTRY + ".2." + index("tgt0")));
            assertEquals(new Integer32(1300), get(f, TARGET_ADDR_EXT_ENTRY + ".2." + tgt));
            assertEquals(new OctetString("tag1"), get(f, NOTIFY_ENTRY + ".2." + ntf));
        }
        // The agent is closed here, so these reads show what it left on disk.
        assertTrue(Files.readString(dir.resolve("conf/SnmpCommunityTable.xml")).contains("secret1"));
        assertTrue(Files.readString(dir.resolve("conf/SnmpTargetAddrTable.xml")).contains("127.0.0.1#162"));
        assertTrue(Files.readString(dir.resolve("conf/SnmpTargetAddrExtTable.xml")).contains("1400"));
        assertTrue(Files.readString(dir.resolve("conf/SnmpTargetAddrExtTable.xml")).contains("1300"));
        assertTrue(Files.readString(dir.resolve("conf/SnmpNotifyTable.xml")).contains("ntf1"));

        // The agent is started again on the same directory, and the values must come back from the
        // files.
        try (AgentFixture f = start(dir)) {
            assertEquals(new OctetString("secret1"), get(f, COMMUNITY_ENTRY + ".2." + comm));
            assertEquals(new OctetString("tag1"), get(f, TARGET_ADDR_ENTRY + ".6." + tgt));
            assertEquals(new Integer32(1400), get(f, TARGET_ADDR_EXT_ENTRY + ".2." + index("tgt0")));
            assertEquals(new Integer32(1300), get(f, TARGET_ADDR_EXT_ENTRY + ".2." + tgt));
            assertEquals(new OctetString("tag1"), get(f, NOTIFY_ENTRY + ".2." + ntf));
        }
    }

    @Test
    void twoRowsCreatedByOneSetKeepTheirOwnColumns() throws Exception {
        // Two distinct indexes, "two1" and "two2", are created in one PDU. Column 4 differs
        // ("public" against "private"), so a mix-up between the rows would show.
        String p = index("two1"), q = index("two2");
        try (AgentFixture f = start(AgentFixture.newAgentDir())) {
            set(f, vb(PARAMS_ENTRY + ".4." + p, new OctetString("public")), vb(PARAMS_ENTRY + ".7." + p, new Integer32(4)),
                    vb(PARAMS_ENTRY + ".4." + q, new OctetString("private")), vb(PARAMS_ENTRY + ".7." + q, new Integer32(4)));

            assertEquals(new OctetString("public"), get(f, PARAMS_ENTRY + ".4." + p));
            assertEquals(new OctetString("private"), get(f, PARAMS_ENTRY + ".4." + q));
        }
    }

    @Test
    void aRowDestroyedByAFailedSetIsBackInItsFile() throws Exception {
        String tgt = index("tgt3");
        try (AgentFixture f = start(AgentFixture.newAgentDir())) {
            set(f, vb(TARGET_ADDR_ENTRY + ".2." + tgt, new OID("1.3.6.1.6.1.1")),
                    vb(TARGET_ADDR_ENTRY + ".3." + tgt, new OctetString("127.0.0.1#162")),
                    vb(TARGET_ADDR_ENTRY + ".9." + tgt, new Integer32(4)));
            // destroy, then sysDescr.0, which is not writable: the SET fails and is rolled back
            PDU r = f.v3("authUser", SecurityLevel.AUTH_NOPRIV, PDU.SET, vb(TARGET_ADDR_ENTRY + ".9." + tgt, new Integer32(6)),
                    vb("1.3.6.1.2.1.1.1.0", new OctetString("x")));
            // The first binding sets RowStatus 6 (destroy); the second is refused as notWritable,
            // so the whole SET must undo the destroy.
            assertEquals(PDU.notWritable, r.getErrorStatus());

            // RowStatus 1 (active) shows the row came back in the agent. The file check shows the
            // rollback also restored it on disk.
            assertEquals(new Integer32(1), get(f, TARGET_ADDR_ENTRY + ".9." + tgt));
            assertTrue(Files.readString(f.conf("SnmpTargetAddrTable.xml")).contains("tgt3"));
        }
    }

    @Test
    void octetsOfAnyValueReadBackAsSet() throws Exception {
        String tgt = index("tgt2");
        String view = "2.118.49.4.1.3.6.1"; // view "v1", subtree 1.3.6.1
        // 0xE9 is at or above 0x80, so it tests that high octets are not altered or sign-extended
        // on the way in or out.
        OctetString tag = new OctetString(new byte[] {'t', (byte) 0xE9});
        try (AgentFixture f = start(AgentFixture.newAgentDir())) {
            set(f, vb(TARGET_ADDR_ENTRY + ".2." + tgt, new OID("1.3.6.1.6.1.1")),
                    vb(TARGET_ADDR_ENTRY + ".3." + tgt, new OctetString("127.0.0.1#162")),
                    vb(TARGET_ADDR_ENTRY + ".6." + tgt, tag), vb(TARGET_ADDR_ENTRY + ".9." + tgt, new Integer32(4)));
            set(f, vb(VIEW_ENTRY + ".3." + view, new OctetString("ff80")), vb(VIEW_ENTRY + ".6." + view, new Integer32(4)));

            // address octets, then the port high octet first
            assertEquals(OctetString.fromHexString("7f:00:00:01:00:a2"), get(f, TARGET_ADDR_ENTRY + ".3." + tgt));
            assertEquals(tag, get(f, TARGET_ADDR_ENTRY + ".6." + tgt));
            // The mask was set with the OctetString of the text "ff80"; the read-back is compared
            // with the two octets ff:80.
            assertEquals(OctetString.fromHexString("ff:80"), get(f, VIEW_ENTRY + ".3." + view));
        }
    }
}
