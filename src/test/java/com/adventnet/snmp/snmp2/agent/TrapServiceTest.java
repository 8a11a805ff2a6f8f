/*
 * Starts an agent through the fixture and checks where and how its trap service delivers
 * notifications. SNMP4J receivers answer informs after an optional delay. The tests cover the
 * coldStart and authenticationFailure traps sent to the -t manager. They also cover traps sent
 * only to active rows of the forwarding table, row creation and rollback through SETs, and rows
 * read back from their files after a restart. Blocking informs, an authenticated v3 trap, and
 * delivery to targets defined in the SNMP notify and target tables are checked too. Rows are
 * always created over SNMP with the write community "private".
 */
package com.adventnet.snmp.snmp2.agent;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.util.Vector;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;
import org.snmp4j.CommandResponder;
import org.snmp4j.CommandResponderEvent;
import org.snmp4j.MessageDispatcherImpl;
import org.snmp4j.PDU;
import org.snmp4j.PDUv1;
import org.snmp4j.Snmp;
import org.snmp4j.mp.MPv1;
import org.snmp4j.mp.MPv2c;
import org.snmp4j.mp.MPv3;
import org.snmp4j.mp.SnmpConstants;
import org.snmp4j.mp.StatusInformation;
import org.snmp4j.security.AuthMD5;
import org.snmp4j.security.SecurityLevel;
import org.snmp4j.security.SecurityProtocols;
import org.snmp4j.security.USM;
import org.snmp4j.security.UsmUser;
import org.snmp4j.smi.Integer32;
import org.snmp4j.smi.OID;
import org.snmp4j.smi.OctetString;
import org.snmp4j.smi.UdpAddress;
import org.snmp4j.smi.UnsignedInteger32;
import org.snmp4j.smi.VariableBinding;
import org.snmp4j.transport.DefaultUdpTransportMapping;

/**
 * Traps and informs of the trap service joined to the agent as AgentMain builds it, received by
 * an SNMP4J receiver on 127.0.0.1.
 */
public class TrapServiceTest {

    /**
     * Entry OID of the forwarding table. row() appends a column and a row index to it.
     */
    static final String TABLE = "1.3.6.1.4.1.2162.10.3.1.2.2.1.1";
    static final OID COLD_START = SnmpConstants.coldStart;

    /** An SNMP4J trap receiver on 127.0.0.1 that answers informs after a delay. */
    static class Receiver implements CommandResponder, AutoCloseable {
        /**
         * Filled by processPdu on the SNMP4J listener thread and drained by the test thread
         * through next().
         */
        final BlockingQueue<CommandResponderEvent<?>> received = new LinkedBlockingQueue<>();
        final Snmp snmp;
        /**
         * Kept in a field so a test can add v3 users the receiver authenticates.
         */
        final USM usm;
        final int port;
        /**
         * Milliseconds processPdu sleeps before answering an inform. At 0 it answers at once.
         */
        long answerDelay = 0;

        Receiver() throws IOException {
            // Max-compatibility protocols include MD5 authentication, which the v3 test's user
            // needs. The engine ID is generated locally and the boot count is 0.
            usm = new USM(new SecurityProtocols(SecurityProtocols.SecurityProtocolSet.maxCompatibility),
                    new OctetString(MPv3.createLocalEngineID()), 0);
            // Models for v1, v2c and v3 are all registered, so the receiver accepts traps and
            // informs of any version.
            MessageDispatcherImpl dispatcher = new MessageDispatcherImpl();
            dispatcher.addMessageProcessingModel(new MPv1());
            dispatcher.addMessageProcessingModel(new MPv2c());
            dispatcher.addMessageProcessingModel(new MPv3(usm));
            // Binding to port 0 gets an ephemeral port. The real port is read back after listen()
            // and given to the agent as a target.
            DefaultUdpTransportMapping transport = new DefaultUdpTransportMapping(new UdpAddress("127.0.0.1/0"));
            snmp = new Snmp(dispatcher, transport);
            snmp.addCommandResponder(this);
            snmp.listen();
            port = transport.getListenAddress().getPort();
        }

        @Override
        public <A extends org.snmp4j.smi.Address> void processPdu(CommandResponderEvent<A> e) {
            PDU pdu = e.getPDU();
            // An inform needs a response. The clone keeps the request ID and varbinds, and the
            // type and error fields are reset. The response is returned through the event's
            // dispatcher with its state reference so the sender can match it.
            if (pdu.getType() == PDU.INFORM) {
                try {
                    Thread.sleep(answerDelay);
                    PDU response = (PDU) pdu.clone();
                    response.setType(PDU.RESPONSE);
                    response.setErrorStatus(0);
                    response.setErrorIndex(0);
                    e.getMessageDispatcher().returnResponsePdu(e.getMessageProcessingModel(), e.getSecurityModel(),
                            e.getSecurityName(), e.getSecurityLevel(), response, e.getMaxSizeResponsePDU(),
                            e.getStateReference(), new StatusInformation());
                } catch (Exception ex) {
                    // Wraps the checked sleep and send exceptions so the processPdu override can
                    // rethrow them.
                    throw new RuntimeException(ex);
                }
            }
            // Every PDU is queued, after any inform has been answered.
            received.add(e);
        }

        CommandResponderEvent<?> next(long ms) throws InterruptedException {
            // Returns null when nothing arrives within ms milliseconds.
            return received.poll(ms, TimeUnit.MILLISECONDS);
        }

        /** The next trap whose generic type (v1) or snmpTrapOID (v2) is the given one. */
        PDU nextTrap(OID trapOid) throws InterruptedException {
            // Discards events that are not the wanted trap. Each wait is 5 s, so the loop ends
            // with null once 5 s pass with no PDU.
            for (CommandResponderEvent<?> e; (e = next(5000)) != null; ) {
                PDU pdu = e.getPDU();
                if (pdu instanceof PDUv1) {
                    // A v1 generic trap number g corresponds to snmpTraps.(g + 1); for example,
                    // coldStart (0) maps to snmpTraps.1. Enterprise-specific (6) has no such OID
                    // and is excluded by generic < 6.
                    int generic = ((PDUv1) pdu).getGenericTrap();
                    if (generic < 6 && trapOid.equals(new OID(SnmpConstants.snmpTraps).append(generic + 1)))
                        return pdu;
                } else if (trapOid.equals(pdu.getVariable(SnmpConstants.snmpTrapOID))) {
                    return pdu;
                }
            }
            return null;
        }

        @Override
        public void close() throws IOException {
            snmp.close();
        }
    }

    static SnmpTrapService trapService(AgentFixture f) {
        // The cast assumes the agent's trapListener is the SnmpTrapService, as these tests rely
        // on.
        return (SnmpTrapService) f.agent.trapListener;
    }

    /** Index of a forwarding row for 127.0.0.1 and the port: host type 1, 4 octets, port. */
    static String row(int column, int port) {
        return TABLE + "." + column + ".1.4.127.0.0.1." + port;
    }

    /**
     * Creates a forwarding row in one SET with createAndGo(4) on column 8, plus version, community
     * and two unsigned columns. The receiver-service test uses it too.
     */
    static PDU addRow(AgentFixture f, int port, int version) throws IOException {
        return f.set(SnmpConstants.version2c, "private",
                new VariableBinding(new OID(row(8, port)), new Integer32(4)),
                new VariableBinding(new OID(row(4, port)), new Integer32(version)),
                new VariableBinding(new OID(row(5, port)), new OctetString("public")),
                new VariableBinding(new OID(row(6, port)), new UnsignedInteger32(2000)),
                new VariableBinding(new OID(row(7, port)), new UnsignedInteger32(0)));
    }

    @Test
    void coldStartOnStartAndAuthenticationFailureOnWrongCommunity() throws Exception {
        try (Receiver r = new Receiver();
             AgentFixture f = AgentFixture.start("-v", "v2c", "-w", "private", "-t", String.valueOf(r.port))) {
            // The trap sent on start reaches the -t port in v1 form.
            PDU cold = r.nextTrap(COLD_START);
            assertNotNull(cold, "coldStart trap on start");
            assertEquals(PDU.V1TRAP, cold.getType());

            // snmpEnableAuthenTraps.0 = enabled(1)
            f.set(SnmpConstants.version2c, "private",
                    new VariableBinding(new OID("1.3.6.1.2.1.11.30.0"), new Integer32(1)));
            // After authentication traps are enabled, a GET with an unknown community must produce
            // an authenticationFailure trap.
            f.get(SnmpConstants.version2c, "wrong-community", "1.3.6.1.2.1.1.1.0");
            assertNotNull(r.nextTrap(SnmpConstants.authenticationFailure), "authenticationFailure trap");
        }
    }

    @Test
    void v2cTrapGoesToActiveRowsOfTheForwardingTableOnly() throws Exception {
        // m is the -t manager, and r1 to r3 become forwarding rows. Each receiver is closed by the
        // try-with-resources.
        try (Receiver r1 = new Receiver(); Receiver r2 = new Receiver(); Receiver r3 = new Receiver(); Receiver m = new Receiver();
             AgentFixture f = AgentFixture.start("-v", "v2c", "-w", "private", "-t", String.valueOf(m.port))) {
            for (Receiver r : new Receiver[] {r1, r2, r3}) {
                PDU response = addRow(f, r.port, 2);
                assertNotNull(response);
                assertEquals(0, response.getErrorStatus(), "row for " + r.port);
            }
            // notInService(2)
            PDU response = f.set(SnmpConstants.version2c, "private",
                    new VariableBinding(new OID(row(8, r3.port)), new Integer32(2)));
            // The third row is now notInService and must not get traps.
            assertEquals(0, response.getErrorStatus());

            SnmpTrapService service = trapService(f);
            // With the default trap off, sendTrap() delivers to the forwarding table, as the
            // checks below show.
            service.setDefaultTrap(false);
            service.sendTrap();

            for (Receiver r : new Receiver[] {r1, r2}) {
                PDU trap = r.nextTrap(COLD_START);
                assertNotNull(trap, "trap to active row " + r.port);
                // The rows were created with version 2, so their traps arrive as v2 TRAP PDUs, not
                // V1TRAP.
                assertEquals(PDU.TRAP, trap.getType());
            }
            // Waits 1 s for any PDU to r3.
            assertNull(r3.next(1000), "no trap to the notInService row");

            // The agent's next own trap goes to the -t manager again, as v1.
            service.setDefaultTrap(true);
            f.set(SnmpConstants.version2c, "private",
                    new VariableBinding(new OID("1.3.6.1.2.1.11.30.0"), new Integer32(1)));
            f.get(SnmpConstants.version2c, "wrong-community", "1.3.6.1.2.1.1.1.0");
            PDU auth = m.nextTrap(SnmpConstants.authenticationFailure);
            assertNotNull(auth, "authenticationFailure to the -t manager");
            assertEquals(PDU.V1TRAP, auth.getType());
        }
    }

    @Test
    void aRowIsCreatedWhateverTheOrderOfItsColumns() throws Exception {
        try (AgentFixture f = AgentFixture.start("-v", "v2c", "-w", "private")) {
            int port = AgentFixture.freePort();
            // The RowStatus column comes last, after the columns it needs, and the row is still
            // created.
            PDU response = f.set(SnmpConstants.version2c, "private",
                    new VariableBinding(new OID(row(5, port)), new OctetString("public")),
                    new VariableBinding(new OID(row(4, port)), new Integer32(2)),
                    new VariableBinding(new OID(row(8, port)), new Integer32(4)));
            assertEquals(0, response.getErrorStatus(), "" + response);
            assertEquals(new OctetString("public"), f.get(SnmpConstants.version2c, "public", row(5, port)).get(0).getVariable());

            // A SET that fails on its second varbind leaves a notInService row as it was.
            f.set(SnmpConstants.version2c, "private", new VariableBinding(new OID(row(8, port)), new Integer32(2)));
            // Column 4 takes an Integer, so the OctetString fails with wrongType. The check that
            // follows shows the row still notInService.
            response = f.set(SnmpConstants.version2c, "private",
                    new VariableBinding(new OID(row(5, port)), new OctetString("changed")),
                    new VariableBinding(new OID(row(4, port)), new OctetString("x")));
            assertEquals(PDU.wrongType, response.getErrorStatus());
            assertEquals(new Integer32(2), f.get(SnmpConstants.version2c, "public", row(8, port)).get(0).getVariable());
            f.set(SnmpConstants.version2c, "private", new VariableBinding(new OID(row(8, port)), new Integer32(1)));
            // After the row is activated, column 5 still reads "public", not "changed", so the
            // first varbind of the failed SET did not stay.
            assertEquals(new OctetString("public"), f.get(SnmpConstants.version2c, "public", row(5, port)).get(0).getVariable());
        }
    }

    @Test
    void forwardingRowsAreReadAgainFromTheirFilesAfterRestart() throws Exception {
        // {version, table, RowStatus column, column set empty}: the v1/v2c table's community, the
        // v3 table's context; the other columns stay unset and are written as null.
        for (String[] t : new String[][] {{"v2c", TABLE, "8", "5"}, {"v3", "1.3.6.1.4.1.2162.10.3.1.2.2.2.1", "12", "9"}}) {
            // A fresh port in the index keeps the two iterations' rows apart.
            String index = ".1.4.127.0.0.1." + AgentFixture.freePort();
            String status = t[1] + "." + t[2] + index, empty = t[1] + "." + t[3] + index;
            // Not in try-with-resources, because first.dir is needed after this agent is closed.
            AgentFixture first = AgentFixture.start("-v", t[0], "-w", "private");
            try {
                assertEquals(0, first.set(SnmpConstants.version2c, "private", new VariableBinding(new OID(status), new Integer32(4)),
                        new VariableBinding(new OID(empty), new OctetString(""))).getErrorStatus());
            } finally {
                // Closed before the second agent starts on the same directory, so the row can only
                // come back from the files.
                first.close();
            }
            try (AgentFixture again = AgentFixture.start(first.dir, "-v", t[0], "-w", "private")) {
                PDU response = again.get(SnmpConstants.version2c, "public", status, empty);
                assertEquals(0, response.getErrorStatus(), t[0]);
                // createAndGo leaves the row active(1) after the restart.
                assertEquals(new Integer32(1), response.get(0).getVariable(), t[0]);
                // The column set empty reads back as an empty string.
                assertEquals(new OctetString(""), response.get(1).getVariable(), t[0]);
            }
        }
    }

    @Test
    void informWaitsForTheAnswer() throws Exception {
        try (Receiver r = new Receiver();
             AgentFixture f = AgentFixture.start("-v", "v2c", "-w", "private", "-t", String.valueOf(r.port))) {
            // Consumes the trap sent on start, so the next event is the inform.
            assertNotNull(r.next(5000), "start trap");
            r.answerDelay = 500;
            SnmpTrapService service = trapService(f);
            service.setVersion(1);
            // With the inform flag on, sendTrap() sends an inform. The timing below shows it
            // returns only after the receiver's delayed answer.
            service.setInformFlag(true);
            long start = System.nanoTime();
            service.sendTrap();
            long took = TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - start);

            CommandResponderEvent<?> e = r.next(1000);
            assertNotNull(e, "inform received");
            assertEquals(PDU.INFORM, e.getPDU().getType());
            // The threshold of 450 ms is below the 500 ms answer delay to allow for timer
            // granularity.
            assertTrue(took >= 450, "sendTrap returned after the answer, took " + took + " ms");
        }
    }

    @Test
    void v3TrapIsAuthenticatedByTheReceiver() throws Exception {
        try (Receiver r = new Receiver();
             AgentFixture f = AgentFixture.start("-v", "v3", "-w", "private", "-t", String.valueOf(AgentFixture.freePort()))) {
            // The receiver's user has MD5 authentication with key "authUser" and no privacy.
            r.usm.addUser(new OctetString("authUser"),
                    new UsmUser(new OctetString("authUser"), AuthMD5.ID, new OctetString("authUser"), null, null));
            // Notification filtering is turned off for this send.
            f.agent.getSnmpAPI().setNotificationFiltering(false);
            SnmpTrapService service = trapService(f);
            service.setDefaultTrap(true);
            service.setVersion(3);
            service.setUserName("authUser");
            service.setContextName("");
            // Level 1 is the value under which the receiver is expected to report authNoPriv
            // below.
            service.setSecurityLevel((byte) 1);
            // Sent straight to the receiver's port, not to the -t port, which is an unused free
            // port here.
            service.sendTrap("localhost", r.port, new com.adventnet.snmp.snmp2.SnmpOID(".1.3.6.1.2.1.11"),
                    "public", 0, 0L, new Vector(), 3);

            CommandResponderEvent<?> e = r.next(5000);
            assertNotNull(e, "v3 trap authenticated");
            assertEquals(SecurityLevel.AUTH_NOPRIV, e.getSecurityLevel());
            // The trap is identified as coldStart by its snmpTrapOID varbind.
            assertEquals(COLD_START, e.getPDU().getVariable(SnmpConstants.snmpTrapOID));
        }
    }

    @Test
    void notificationTargetsComeFromTheNotifyAndTargetTables() throws Exception {
        try (Receiver r = new Receiver(); Receiver other = new Receiver();
             AgentFixture f = AgentFixture.start("-v", "v3", "-w", "private", "-t", String.valueOf(other.port))) {
            // rows indexed by their IMPLIED names; snmpTargetParamsTable: "p" = v2c, community public, noAuthNoPriv
            String params = "1.3.6.1.6.3.12.1.3.1.";
            // Each name is a single character, so its index is that character's code as one arc.
            // Column 7 is RowStatus, set to createAndGo(4).
            String p = ".112";
            f.set(SnmpConstants.version2c, "private",
                    new VariableBinding(new OID(params + "7" + p), new Integer32(4)),
                    new VariableBinding(new OID(params + "2" + p), new Integer32(1)),
                    new VariableBinding(new OID(params + "3" + p), new Integer32(2)),
                    new VariableBinding(new OID(params + "4" + p), new OctetString("public")),
                    new VariableBinding(new OID(params + "5" + p), new Integer32(1)));
            // snmpTargetAddrTable: "a" = udp 127.0.0.1:r.port (the handler takes "host#port"), tag "t", params "p"
            String addr = "1.3.6.1.6.3.12.1.2.1.";
            // Column 9 is RowStatus. Column 2 is the transport domain OID for UDP, column 3 the
            // address, column 6 the tag list and column 7 the params name.
            String a = ".97";
            f.set(SnmpConstants.version2c, "private",
                    new VariableBinding(new OID(addr + "9" + a), new Integer32(4)),
                    new VariableBinding(new OID(addr + "2" + a), new OID("1.3.6.1.6.1.1")),
                    new VariableBinding(new OID(addr + "3" + a), new OctetString("127.0.0.1#" + r.port)),
                    new VariableBinding(new OID(addr + "6" + a), new OctetString("t")),
                    new VariableBinding(new OID(addr + "7" + a), new OctetString("p")));
            // snmpNotifyTable: "n" = tag "t", trap(1)
            String notify = "1.3.6.1.6.3.13.1.1.1.";
            // Column 5 is RowStatus, column 2 the tag matched against the address rows, and column
            // 3 the notify type.
            String n = ".110";
            f.set(SnmpConstants.version2c, "private",
                    new VariableBinding(new OID(notify + "5" + n), new Integer32(4)),
                    new VariableBinding(new OID(notify + "2" + n), new OctetString("t")),
                    new VariableBinding(new OID(notify + "3" + n), new Integer32(1)));

            // The agent's own trap, sent as the trap service's default v3 user that the shipped conf/ holds
            f.set(SnmpConstants.version2c, "private",
                    new VariableBinding(new OID("1.3.6.1.2.1.11.30.0"), new Integer32(1)));
            // The wrong community triggers authenticationFailure. It must reach r, which is named
            // only by the target table, rather than the -t manager "other".
            f.get(SnmpConstants.version2c, "wrong-community", "1.3.6.1.2.1.1.1.0");
            assertNotNull(r.nextTrap(SnmpConstants.authenticationFailure), "trap to the target of the notify table");
        }
    }
}
