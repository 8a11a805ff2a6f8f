package com.adventnet.snmp.snmp2.agent;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;

import org.junit.jupiter.api.Test;
import org.snmp4j.CommandResponderEvent;
import org.snmp4j.CommunityTarget;
import org.snmp4j.PDU;
import org.snmp4j.Snmp;
import org.snmp4j.mp.SnmpConstants;
import org.snmp4j.smi.Address;
import org.snmp4j.smi.Integer32;
import org.snmp4j.smi.OID;
import org.snmp4j.smi.OctetString;
import org.snmp4j.smi.TimeTicks;
import org.snmp4j.smi.UdpAddress;
import org.snmp4j.smi.VariableBinding;
import org.snmp4j.transport.DefaultUdpTransportMapping;

/**
 * The trap receiver wired to the agent as AgentMain builds it: traps from the agents of active
 * rows of the trap filter table go on through the forwarding table to an SNMP4J receiver.
 */
public class TrapReceiverServiceTest {

    static final String FILTER = "1.3.6.1.4.1.2162.10.3.1.2.3.5.1";
    static final OID MARK = new OID("1.3.6.1.4.1.2162.99.1");

    /** Filter table cell of the row for 127.0.0.1 and the port. */
    static String filterRow(int column, int port) {
        return FILTER + "." + column + ".1.4.127.0.0.1." + port;
    }

    /** An SNMP4J sender on its own 127.0.0.1 port (the port the filter table names). */
    static class Sender implements AutoCloseable {
        final Snmp snmp;
        final int port;

        Sender() throws Exception {
            DefaultUdpTransportMapping transport = new DefaultUdpTransportMapping(new UdpAddress("127.0.0.1/0"));
            snmp = new Snmp(transport);
            snmp.listen();
            port = transport.getListenAddress().getPort();
        }

        void trap(int receiverPort, String mark) throws Exception {
            PDU pdu = new PDU();
            pdu.setType(PDU.TRAP);
            pdu.add(new VariableBinding(SnmpConstants.sysUpTime, new TimeTicks(100)));
            pdu.add(new VariableBinding(SnmpConstants.snmpTrapOID, new OID("1.3.6.1.4.1.2162.99.0.1")));
            pdu.add(new VariableBinding(MARK, new OctetString(mark)));
            CommunityTarget<Address> target = new CommunityTarget<>(new UdpAddress("127.0.0.1/" + receiverPort), new OctetString("public"));
            target.setVersion(SnmpConstants.version2c);
            snmp.send(pdu, target);
        }

        @Override
        public void close() throws Exception {
            snmp.close();
        }
    }

    @Test
    void trapsOfActiveFilterRowsAreForwardedAndOthersDropped() throws Exception {
        try (TrapServiceTest.Receiver manager = new TrapServiceTest.Receiver();
             Sender named = new Sender(); Sender inactive = new Sender(); Sender unknown = new Sender();
             AgentFixture f = AgentFixture.start("-v", "v2c", "-w", "private")) {
            // The caller's wiring: the filter table served over SNMP and kept in conf/TrapTable.xml,
            // the receiver filtering by it and handing the traps to the agent's trap service.
            TrapTableRequestHandler filter = new TrapTableRequestHandler(f.agent, "conf", "TrapTable.xml", false);
            filter.addRegistrationListener(f.agent.getRegistrationListener());
            int receiverPort = AgentFixture.freePort();
            SnmpTrapReceiverService receiver = new SnmpTrapReceiverService(receiverPort);
            receiver.setAgentTableModel(filter.getAgentTableModel());
            receiver.addTrapRequestListener(f.agent.trapListener);
            try {
                assertEquals(0, TrapServiceTest.addRow(f, manager.port, 2).getErrorStatus());

                for (Sender s : new Sender[] {named, inactive}) {
                    PDU response = f.set(SnmpConstants.version2c, "private",
                            new VariableBinding(new OID(filterRow(5, s.port)), new Integer32(4)),
                            new VariableBinding(new OID(filterRow(4, s.port)), new OctetString("public")));
                    assertEquals(0, response.getErrorStatus(), "createAndGo of the filter row");
                }
                // notInService(2)
                PDU response = f.set(SnmpConstants.version2c, "private",
                        new VariableBinding(new OID(filterRow(5, inactive.port)), new Integer32(2)));
                assertEquals(0, response.getErrorStatus(), "filter row set notInService");
                // only the status column of a row that is not active can be read
                assertEquals(SnmpConstants.SNMP_ERROR_NO_ACCESS,
                        f.get(SnmpConstants.version2c, "public", filterRow(4, inactive.port)).getErrorStatus());
                // a SET that fails on its second varbind leaves the row as it was
                response = f.set(SnmpConstants.version2c, "private",
                        new VariableBinding(new OID(filterRow(4, inactive.port)), new OctetString("changed")),
                        new VariableBinding(new OID(filterRow(2, inactive.port)), new OctetString("x")));
                assertEquals(PDU.notWritable, response.getErrorStatus());
                assertEquals(new Integer32(2), f.get(SnmpConstants.version2c, "public", filterRow(5, inactive.port)).get(0).getVariable());

                String file = new String(Files.readAllBytes(f.conf("TrapTable.xml")));
                assertTrue(file.contains("\"" + named.port + "\"") && file.contains("127.0.0.1"), file);

                unknown.trap(receiverPort, "unknown");
                inactive.trap(receiverPort, "inactive");
                named.trap(receiverPort, "named");

                CommandResponderEvent<?> first = manager.next(5000);
                assertNotNull(first, "trap forwarded");
                assertEquals(new OctetString("named"), first.getPDU().getVariable(MARK));
                assertNull(manager.next(500), "the other traps are dropped");
            } finally {
                receiver.stopTrapReceiverService();
            }
        }
    }
}
