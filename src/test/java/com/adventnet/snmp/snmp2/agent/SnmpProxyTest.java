package com.adventnet.snmp.snmp2.agent;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.beans.BeanInfo;
import java.beans.Introspector;
import java.beans.MethodDescriptor;
import java.beans.PropertyDescriptor;
import java.util.HashSet;
import java.util.Set;

import org.junit.jupiter.api.Test;
import org.snmp4j.PDU;
import org.snmp4j.mp.SnmpConstants;
import org.snmp4j.smi.OID;
import org.snmp4j.smi.OctetString;
import org.snmp4j.smi.VariableBinding;

/**
 * An SnmpProxy wired to the agent as AgentMain builds it forwards a subtree to a second agent.
 */
public class SnmpProxyTest {

    /** The trap filter table: the second agent serves it, the proxying agent does not. */
    public static final String SUBTREE = ".1.3.6.1.4.1.2162.10.3.1.2.3.5";
    /** Community column of the second agent's filter row for 127.0.0.1:162. */
    public static final String CELL = "1.3.6.1.4.1.2162.10.3.1.2.3.5.1.4.1.4.127.0.0.1.162";
    /**
     * Community written into the second agent's filter row. It is read back through the proxy to
     * show where answers come from.
     */
    public static final OctetString SUB_VALUE = new OctetString("from-sub-agent");

    /** A second agent as AgentMain builds it, serving a trap filter table with one row (CELL). */
    public static AgentFixture startSubAgent() throws Exception {
        AgentFixture sub = AgentFixture.start("-v", "v2c", "-w", "private");
        TrapTableRequestHandler table = new TrapTableRequestHandler(sub.agent);
        table.createAndAddTrapFilteringEntry("127.0.0.1", 162, SUB_VALUE.toString());
        // Registered after the second agent is already running.
        table.addRegistrationListener(sub.agent.getRegistrationListener());
        return sub;
    }

    @Test
    void getGetNextAndSetUnderTheSubtreeAreAnsweredByTheSecondAgent() throws Exception {
        // Resources close in reverse order, so the proxying agent stops before the second agent.
        try (AgentFixture sub = startSubAgent(); AgentFixture f = AgentFixture.start("-v", "v2c", "-w", "private")) {
            // The caller's wiring (SnmpProxy javadoc).
            SnmpProxy proxy = new SnmpProxy();
            proxy.setAgentHost("127.0.0.1");
            proxy.setAgentPortNumber(sub.port);
            proxy.setRegisteredOid(SUBTREE);
            proxy.setVersion(2);
            // Short timeout so the GETNEXT against the stopped second agent ends quickly.
            proxy.setAgentTimeOut(500);
            proxy.addRegistrationListener(f.agent.getRegistrationListener());
            try {
                PDU r = f.get(SnmpConstants.version2c, "public", CELL);
                assertEquals(0, r.getErrorStatus());
                assertEquals(SUB_VALUE, r.get(0).getVariable());

                // A GETNEXT from the community column's prefix lands on CELL, the table's only
                // row.
                r = f.getNext(SnmpConstants.version2c, "public", SUBTREE.substring(1) + ".1.4");
                assertEquals(0, r.getErrorStatus());
                assertEquals(new OID(CELL), r.get(0).getOid());
                assertEquals(SUB_VALUE, r.get(0).getVariable());

                r = f.set(SnmpConstants.version2c, "private", new VariableBinding(new OID(CELL), new OctetString("changed")));
                assertEquals(0, r.getErrorStatus());
                // Read back straight from the second agent, not through the proxy.
                assertEquals(new OctetString("changed"), sub.get(SnmpConstants.version2c, "public", CELL).get(0).getVariable());

                // The host column is not writable: the second agent refuses, and so does the proxy.
                r = f.set(SnmpConstants.version2c, "private",
                        new VariableBinding(new OID(CELL.replace("5.1.4.1.4", "5.1.2.1.4")), new OctetString("x")));
                assertEquals(SnmpConstants.SNMP_ERROR_NOT_WRITEABLE, r.getErrorStatus());
                assertEquals(1, r.getErrorIndex());

                // A failed SET whose old values the write community may not read sets none of them back.
                r = f.set(SnmpConstants.version2c, "private", new VariableBinding(new OID(CELL), new OctetString("lost")),
                        new VariableBinding(new OID(CELL.replace("5.1.4.1.4", "5.1.2.1.4")), new OctetString("x")));
                assertEquals(SnmpConstants.SNMP_ERROR_NOT_WRITEABLE, r.getErrorStatus());
                // The first varbind's "lost" did not stay either.
                assertEquals(new OctetString("changed"), sub.get(SnmpConstants.version2c, "public", CELL).get(0).getVariable());

                // With the second agent down a GETNEXT is answered genErr.
                sub.agent.stopSnmpAgent();
                r = f.getNext(SnmpConstants.version2c, "public", SUBTREE.substring(1));
                assertEquals(SnmpConstants.SNMP_ERROR_GENERAL_ERROR, r.getErrorStatus());
            } finally {
                // In a finally block so the proxy's session never outlives the test, even after a
                // failed assertion.
                proxy.stopProxySession();
            }
        }
    }

    @Test
    void beanInfoDescribesTheProxy() throws Exception {
        BeanInfo info = Introspector.getBeanInfo(SnmpProxy.class);
        Set<String> names = new HashSet<>();
        for (PropertyDescriptor p : info.getPropertyDescriptors()) {
            names.add(p.getName());
        }
        // Exactly these properties, no more.
        assertEquals(Set.of("agentHost", "agentPortNumber", "agentTimeOut", "registeredOid"), names);
        names.clear();
        for (MethodDescriptor m : info.getMethodDescriptors()) {
            names.add(m.getName());
        }
        assertTrue(names.containsAll(Set.of("getRequest", "getNextRequest", "setRequest")), names.toString());
        assertNotNull(info.getEventSetDescriptors());
        // The event set's first listener method is the registration callback.
        assertEquals("registrationPerformed", info.getEventSetDescriptors()[0].getListenerMethods()[0].getName());
    }
}
