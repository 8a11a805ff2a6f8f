package com.adventnet.utils.agent;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Vector;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.snmp4j.CommandResponder;
import org.snmp4j.CommandResponderEvent;
import org.snmp4j.PDU;
import org.snmp4j.Snmp;
import org.snmp4j.mp.MessageProcessingModel;
import org.snmp4j.mp.SnmpConstants;
import org.snmp4j.smi.Address;
import org.snmp4j.smi.Integer32;
import org.snmp4j.smi.Null;
import org.snmp4j.smi.OID;
import org.snmp4j.smi.OctetString;
import org.snmp4j.smi.UdpAddress;
import org.snmp4j.smi.UnsignedInteger32;
import org.snmp4j.smi.Variable;
import org.snmp4j.smi.VariableBinding;
import org.snmp4j.transport.DefaultUdpTransportMapping;

import com.adventnet.snmp.snmp2.agent.AgentFixture;
import com.adventnet.snmp.snmp2.agent.SnmpProxyTest;

/**
 * The three proxy tables of the agent as AgentMain builds it: a row made by SET registers a
 * second agent (the sub-agent) for an OID until the row is destroyed, and again after a restart.
 */
public class DynamicRegistrationTest {

    /**
     * Entry OIDs of the three proxy tables; a cell is entry.column.index, as create builds it.
     */
    static final String BY_OID = "1.3.6.1.4.1.2162.10.3.1.2.3.2.1";
    static final String BY_CONTEXT = "1.3.6.1.4.1.2162.10.3.1.2.3.3.1";
    static final String BY_INSTANCE = "1.3.6.1.4.1.2162.10.3.1.2.3.4.1";
    /** The OID registered: the sub-agent's trap filter table (its entry for the instance table). */
    static final String OID_INDEX = index(SnmpProxyTest.SUBTREE);
    static final String ENTRY_INDEX = index(SnmpProxyTest.SUBTREE + ".1");

    static AgentFixture sub;

    /** A length-prefixed OID, as the tables' indexes start. */
    static String index(String oid) {
        // The leading dot is dropped only for parsing; the count is put before the dotted OID, so
        // index(".1.3.6.1") is "4.1.3.6.1".
        int[] arcs = new OID(oid.substring(1)).getValue();
        return arcs.length + oid;
    }

    @BeforeAll
    static void startSubAgent() throws Exception {
        // One sub-agent serves every test in the class and is closed once after them all.
        sub = SnmpProxyTest.startSubAgent();
    }

    @AfterAll
    static void stopSubAgent() throws Exception {
        sub.close();
    }

    /** SET of a new row: the given index columns, then host, the port, version 2, community, timeout, retries, createAndGo. */
    static PDU create(AgentFixture f, String table, String rowIndex, int firstColumn, int port) throws Exception {
        String row = "." + rowIndex;
        // All seven columns go in one SET, createAndGo (4) among them. firstColumn is 2 for the
        // OID table and 3 for the other two, as the tests pass it.
        return f.set(SnmpConstants.version2c, "private",
                new VariableBinding(new OID(table + "." + firstColumn + row), new OctetString("127.0.0.1")),
                new VariableBinding(new OID(table + "." + (firstColumn + 1) + row), new UnsignedInteger32(port)),
                new VariableBinding(new OID(table + "." + (firstColumn + 2) + row), new Integer32(2)),
                new VariableBinding(new OID(table + "." + (firstColumn + 3) + row), new OctetString("public")),
                new VariableBinding(new OID(table + "." + (firstColumn + 4) + row), new UnsignedInteger32(2000)),
                new VariableBinding(new OID(table + "." + (firstColumn + 5) + row), new UnsignedInteger32(0)),
                new VariableBinding(new OID(table + "." + (firstColumn + 6) + row), new Integer32(4)));
    }

    /** GET and GETNEXT under the registered OID give the sub-agent's answer. */
    static void assertAnsweredBySubAgent(AgentFixture f, String community) throws Exception {
        PDU r = f.get(SnmpConstants.version2c, community, SnmpProxyTest.CELL);
        assertNotNull(r, "answer to GET");
        assertEquals(SnmpProxyTest.SUB_VALUE, r.get(0).getVariable());
        // GETNEXT under the subtree must land on CELL with the sub-agent's value, so walks are
        // forwarded as well as GET.
        r = f.getNext(SnmpConstants.version2c, community, SnmpProxyTest.SUBTREE.substring(1) + ".1.4");
        assertEquals(new OID(SnmpProxyTest.CELL), r.get(0).getOid());
        assertEquals(SnmpProxyTest.SUB_VALUE, r.get(0).getVariable());
    }

    /**
     * Creates the row, checks the sub-agent answers, restarts the agent and checks again, then
     * destroys the row and checks it does not.
     */
    static void registerRestartAndDestroy(String table, String rowIndex, int firstColumn, String community) throws Exception {
        // The SETs use "private", the community given here with -w.
        AgentFixture f = AgentFixture.start("-v", "v2c", "-w", "private");
        try {
            assertEquals(0, create(f, table, rowIndex, firstColumn, sub.port).getErrorStatus(), "row created");
            assertAnsweredBySubAgent(f, community);
        } finally {
            f.close();
        }
        // Checked after close: the restart below gets the row only from this directory.
        assertTrue(new String(Files.readAllBytes(f.conf("ProxyTable.xml"))).contains(SnmpProxyTest.SUBTREE));

        f = AgentFixture.start(f.dir, "-v", "v2c", "-w", "private");
        try {
            assertAnsweredBySubAgent(f, community);
            // RowStatus destroy (6), set on the status column alone.
            PDU r = f.set(SnmpConstants.version2c, "private",
                    new VariableBinding(new OID(table + "." + (firstColumn + 6) + "." + rowIndex), new Integer32(6)));
            assertEquals(0, r.getErrorStatus(), "row destroyed");
            r = f.get(SnmpConstants.version2c, "public", SnmpProxyTest.CELL);
            assertNotEquals(SnmpProxyTest.SUB_VALUE, r.get(0).getVariable());
            r = f.getNext(SnmpConstants.version2c, "public", SnmpProxyTest.SUBTREE.substring(1) + ".1.4");
            assertNotEquals(new OID(SnmpProxyTest.CELL), r.get(0).getOid());
        } finally {
            f.close();
        }
    }

    @Test
    void rowByOid() throws Exception {
        registerRestartAndDestroy(BY_OID, OID_INDEX, 2, "public");
    }

    /** Requests with the context name as community go to the sub-agent; the agent accepts that community. */
    @Test
    void rowByOidAndContext() throws Exception {
        // The context "ctx" is indexed as its length 3 then its character codes 99, 116, 120.
        registerRestartAndDestroy(BY_CONTEXT, OID_INDEX + ".3.99.116.120", 3, "ctx");
    }

    /** The row serves the instances starting with 1 under the filter table's entry. */
    @Test
    void rowByOidAndInstance() throws Exception {
        registerRestartAndDestroy(BY_INSTANCE, ENTRY_INDEX + ".1.1", 3, "public");
    }

    /** The text form (DynamicFileToVector) writes the Long port and timeout and reads them back. */
    @Test
    void rowsKeptInTheTextForm(@TempDir Path tmp) throws Exception {
        String dir = tmp.toString();
        Vector rows = new Vector();
        rows.addElement(DynamicRegistration.createDynamicRegistrationEntry(SnmpProxyTest.SUBTREE, "127.0.0.1",
                Integer.valueOf(1161), Integer.valueOf(2), "public", Long.valueOf(1500), Long.valueOf(0)));
        new DynamicRegistration(true, dir, "ProxyTable.txt").setTableVector(rows);

        // A second instance on the same file reads the row back, so setTableVector has written it.
        Vector read = new DynamicRegistration(true, dir, "ProxyTable.txt").getTableVector();
        assertEquals(1, read.size());
        DynamicRegistrationEntry row = (DynamicRegistrationEntry) read.elementAt(0);
        assertEquals(SnmpProxyTest.SUBTREE, row.getOid());
        assertEquals("1161", row.getPort());
        assertEquals("1500", row.getTimeOut());
        // No status was passed, yet the row reads back as 1.
        assertEquals("1", row.getRowStatus());
    }

    /** A manager session on 127.0.0.1 that puts the requests and traps it receives in the queue. */
    static Snmp receiver(BlockingQueue<CommandResponderEvent> received) throws Exception {
        // Port 0 lets the system choose a free port; port() reports the one bound.
        Snmp snmp = new Snmp(new DefaultUdpTransportMapping(new UdpAddress("127.0.0.1/0")));
        snmp.addCommandResponder(new CommandResponder() {
            public <A extends Address> void processPdu(CommandResponderEvent<A> e) {
                received.add(e);
            }
        });
        snmp.listen();
        return snmp;
    }

    static int port(Snmp snmp) {
        return ((UdpAddress) snmp.getMessageDispatcher().getTransportMappings().iterator().next().getListenAddress()).getPort();
    }

    /** The snmpTrapOID of the next v2c trap within ten seconds (the agent's v1 coldStart is passed over). */
    static Variable nextTrapOid(BlockingQueue<CommandResponderEvent> traps) throws Exception {
        CommandResponderEvent e;
        // PDU.TRAP is the v2c trap type, so the v1 coldStart is skipped. Each poll waits up to ten
        // seconds and a timeout returns null.
        do {
            e = traps.poll(10, TimeUnit.SECONDS);
        } while (e != null && e.getPDU().getType() != PDU.TRAP);
        return e == null ? null : e.getPDU().getVariable(SnmpConstants.snmpTrapOID);
    }

    /** Other communities see nothing at the OID of a context row: GETNEXT goes past it, GET finds no object. */
    @Test
    void contextRowLeavesOtherCommunitiesAlone() throws Exception {
        try (AgentFixture f = AgentFixture.start("-v", "v2c", "-w", "private")) {
            assertEquals(0, create(f, BY_CONTEXT, OID_INDEX + ".3.99.116.120", 3, sub.port).getErrorStatus());
            PDU r = f.getNext(SnmpConstants.version2c, "public", SnmpProxyTest.SUBTREE.substring(1));
            assertEquals(0, r.getErrorStatus());
            // The agent's own next object past the subtree: the context row showed "public"
            // nothing.
            assertEquals(new OID("1.3.6.1.6.3.1.1.6.1.0"), r.get(0).getOid());
            r = f.get(SnmpConstants.version2c, "public", SnmpProxyTest.CELL);
            assertEquals(Null.noSuchObject, r.get(0).getVariable());
        }
    }

    /** A row made by SET asks its sub-agent in the row's version (2: v2c). */
    @Test
    void newRowByOidAsksInItsVersion() throws Exception {
        BlockingQueue<CommandResponderEvent> requests = new LinkedBlockingQueue<>();
        try (Snmp probe = receiver(requests); AgentFixture f = AgentFixture.start("-v", "v2c", "-w", "private")) {
            create(f, BY_OID, OID_INDEX, 2, port(probe));
            // The probe never answers; the GET only has to reach it, so a short timeout keeps the
            // test quick.
            f.timeout = 100;
            f.get(SnmpConstants.version2c, "public", SnmpProxyTest.CELL);
            assertEquals(MessageProcessingModel.MPv2c, requests.poll(5, TimeUnit.SECONDS).getMessageProcessingModel());
        }
    }

    /** The agent as AgentMain builds it sends linkDown to the -t port when a row's sub-agent stops, linkUp when it is back. */
    @Test
    void linkDownWhenTheSubAgentStopsAndLinkUpWhenItAnswersAgain() throws Exception {
        // Outside the try-with-resources because it is restarted under the same variable; the
        // finally closes whichever instance is current.
        AgentFixture second = AgentFixture.start("-v", "v2c", "-w", "private");
        BlockingQueue<CommandResponderEvent> traps = new LinkedBlockingQueue<>();
        try (Snmp manager = receiver(traps);
             AgentFixture f = AgentFixture.start("-v", "v2c", "-w", "private", "-t", String.valueOf(port(manager)))) {
            create(f, BY_OID, OID_INDEX, 2, second.port);
            second.close();
            assertEquals(new OID("1.3.6.1.4.1.2162.10.3.1.4.2"), nextTrapOid(traps), "linkDown");
            // Same directory and port, so the row made above reaches it again.
            second = AgentFixture.start(second.dir, "-v", "v2c", "-p", String.valueOf(second.port));
            assertEquals(new OID("1.3.6.1.4.1.2162.10.3.1.4.1"), nextTrapOid(traps), "linkUp");
        } finally {
            second.close();
        }
    }
}
