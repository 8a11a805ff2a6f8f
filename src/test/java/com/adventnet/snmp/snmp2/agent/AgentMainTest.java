/*
 * Checks the ways the agent starts. A startup XML file can be written into a fresh agent
 * directory, or command-line options can be given. A v3 start must print no missing-file
 * exception, and a constructor given a UDP port that is already bound must throw
 * AgentRuntimeException. Each test opens its fixture in try-with-resources, so the agent is closed
 * even when an assertion fails.
 */
package com.adventnet.snmp.snmp2.agent;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.net.DatagramSocket;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.snmp4j.PDU;
import org.snmp4j.mp.SnmpConstants;
import org.snmp4j.smi.OctetString;
import org.snmp4j.smi.VariableBinding;

/** The start: AgentMain from conf/agent_startup_conf.xml and from command-line options. */
class AgentMainTest {

    /**
     * Instance OIDs (trailing .0) of the MIB-II sysDescr and sysContact scalars. The first is
     * read, the second written.
     */
    static final String SYS_DESCR = "1.3.6.1.2.1.1.1.0";
    static final String SYS_CONTACT = "1.3.6.1.2.1.1.4.0";

    @Test
    void startsFromTheConfFileWhenNoOptionIsGiven() throws Exception {
        // The conf file is written into a new agent directory before the start, so the agent reads
        // these params. No command-line option overrides them.
        Path dir = AgentFixture.newAgentDir();
        // A free port is put in the file, so the assertion on f.port below can tell that the port
        // came from the conf file.
        int port = AgentFixture.freePort();
        Files.writeString(dir.resolve("conf").resolve("agent_startup_conf.xml"),
                "<AgentStartupConf>\n"
                + "  <param name=\"port\" value=\"" + port + "\"/>\n"
                + "  <param name=\"version\" value=\"v2c\"/>\n"
                + "  <param name=\"community\" value=\"confRead\"/>\n"
                + "  <param name=\"writeCommunity\" value=\"confWrite\"/>\n"
                + "  <param name=\"Logging_Level(1-6)\" value=\"2\"/>\n"
                + "</AgentStartupConf>\n");
        try (AgentFixture f = AgentFixture.start(dir)) {
            assertEquals(port, f.port);
            // Uses the read community from the file. A zero error status and an OctetString value
            // show that the community was accepted.
            PDU r = f.get(SnmpConstants.version2c, "confRead", SYS_DESCR);
            assertNotNull(r);
            assertEquals(0, r.getErrorStatus());
            assertTrue(r.get(0).getVariable() instanceof OctetString);
            // Uses the write community from the file. A zero error status shows that the SET was
            // allowed.
            r = f.set(SnmpConstants.version2c, "confWrite", new VariableBinding(new org.snmp4j.smi.OID(SYS_CONTACT), new OctetString("ops")));
            assertNotNull(r);
            assertEquals(0, r.getErrorStatus());
        }
    }

    @Test
    void startsFromCommandLineOptions() throws Exception {
        // With -v v1, only v1 messages are answered. The community options replace the file's
        // values.
        try (AgentFixture f = AgentFixture.start("-v", "v1", "-c", "cmdRead", "-w", "cmdWrite", "-d", "2")) {
            PDU r = f.get(SnmpConstants.version1, "cmdRead", SYS_DESCR);
            assertNotNull(r);
            assertEquals(0, r.getErrorStatus());
            // the agent runs v1: a v2c request is dropped
            assertNull(f.get(SnmpConstants.version2c, "cmdRead", SYS_DESCR));
        }
    }

    @Test
    void aV3StartFromTheShippedConfFindsEveryFile() throws Exception {
        // stderr is swapped for an autoflushing buffer, so any exception text printed while the v3
        // agent starts and stops is captured.
        PrintStream err = System.err;
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        System.setErr(new PrintStream(buf, true));
        // The body is empty: starting and then closing the agent is the whole exercise.
        try (AgentFixture f = AgentFixture.start("-v", "v3")) {
        } finally {
            // Restored in finally, so later tests print to the real stderr even if the start
            // throws.
            System.setErr(err);
        }
        assertFalse(buf.toString().contains("FileNotFoundException"), buf.toString());
    }

    @Test
    void anAgentOnAPortInUseFailsToStart() throws Exception {
        // The socket holds a free port for as long as the try block runs, so the agent's own bind
        // on that port must fail.
        try (DatagramSocket taken = new DatagramSocket(AgentFixture.freePort())) {
            assertThrows(AgentRuntimeException.class, () -> new SnmpAgent(taken.getLocalPort()));
        }
    }
}
