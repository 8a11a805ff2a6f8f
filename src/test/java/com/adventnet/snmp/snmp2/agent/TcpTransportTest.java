/*
 * Runs an agent over TCP and checks both directions. An SNMP4J manager sends a GET to the agent
 * over TCP, and an SNMP4J TCP listener on an ephemeral port collects the traps the agent's trap
 * service sends. The trap service is switched to TCP before the agent itself, so the start trap
 * the agent sends on switching already travels over TCP. Received traps reach the test through a
 * blocking queue that is polled with a timeout.
 */
package com.adventnet.snmp.snmp2.agent;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;

import java.net.ServerSocket;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;
import org.snmp4j.CommandResponder;
import org.snmp4j.CommandResponderEvent;
import org.snmp4j.CommunityTarget;
import org.snmp4j.PDU;
import org.snmp4j.Snmp;
import org.snmp4j.mp.SnmpConstants;
import org.snmp4j.smi.Address;
import org.snmp4j.smi.OID;
import org.snmp4j.smi.OctetString;
import org.snmp4j.smi.TcpAddress;
import org.snmp4j.smi.VariableBinding;
import org.snmp4j.transport.DefaultTcpTransportMapping;

/**
 * SNMP over TCP (protocol 2): the agent as AgentMain builds it answers an SNMP4J manager over
 * TCP, and its trap service sends a trap over TCP to an SNMP4J TCP listener.
 */
public class TcpTransportTest {

    /**
     * Binds port 0, then closes the socket and returns the port the OS chose as free.
     */
    static int freeTcpPort() throws Exception {
        try (ServerSocket s = new ServerSocket(0)) {
            return s.getLocalPort();
        }
    }

    @Test
    void agentAnswersAndTrapGoesOutOverTcp() throws Exception {
        BlockingQueue<PDU> traps = new LinkedBlockingQueue<>();
        DefaultTcpTransportMapping listenerTransport = new DefaultTcpTransportMapping(new TcpAddress("127.0.0.1/0"));
        Snmp listener = new Snmp(listenerTransport);
        listener.addCommandResponder(new CommandResponder() {
            public <A extends Address> void processPdu(CommandResponderEvent<A> e) {
                // Called from the SNMP4J transport rather than the test thread, so traps are
                // handed over through a thread-safe queue.
                traps.add(e.getPDU());
            }
        });
        listener.listen();
        int trapPort = listenerTransport.getListenAddress().getPort();
        // The manager's TCP transport binds no fixed port, and listen starts it so responses can
        // be received.
        Snmp manager = new Snmp(new DefaultTcpTransportMapping());
        manager.listen();
        try (AgentFixture f = AgentFixture.start("-v", "v2c", "-t", String.valueOf(trapPort))) {
            SnmpTrapService service = (SnmpTrapService) f.agent.trapListener;
            // The trap service gets its own session port before its protocol changes.
            service.setTrapSessionPort(freeTcpPort());
            // Protocol 2 is TCP; the trap service is switched first, and the agent's own switch
            // follows.
            service.setProtocol(2);
            f.agent.setProtocol(2);

            CommunityTarget<Address> target = new CommunityTarget<>(new TcpAddress("127.0.0.1/" + f.port), new OctetString("public"));
            target.setVersion(SnmpConstants.version2c);
            target.setTimeout(2000);
            PDU get = new PDU();
            get.setType(PDU.GET);
            get.add(new VariableBinding(new OID("1.3.6.1.2.1.1.1.0")));
            // getResponse is null if no answer arrived within the 2000 ms timeout.
            PDU response = manager.send(get, target).getResponse();
            assertNotNull(response, "answer over TCP");
            assertEquals(0, response.getErrorStatus());

            // the restart of setProtocol(2) sent the start trap over TCP; a second trap goes
            // out on the same TCP trap session
            PDU start = traps.poll(5, TimeUnit.SECONDS);
            assertNotNull(start, "start trap over TCP");
            // The start trap arrives as a v1 trap PDU.
            assertEquals(PDU.V1TRAP, start.getType());
            service.sendTrap();
            assertNotNull(traps.poll(5, TimeUnit.SECONDS), "trap over TCP");
        } finally {
            // Both SNMP4J sessions are closed even when an assertion fails; the fixture has
            // already been closed by try-with-resources.
            manager.close();
            listener.close();
        }
    }
}
