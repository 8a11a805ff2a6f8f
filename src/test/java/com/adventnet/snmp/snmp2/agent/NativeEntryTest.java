/*
 * Drives the agent through the entry point that a native Windows caller would use. It calls
 * nativeInit on the fixture's directory, then getValue for a GET, a GETNEXT and a SET of
 * sysContact, and finally a GET of an OID the agent does not serve, to see the error form. Results
 * come back as NativeSnmpVar objects carrying errstat, type, value and a dot-prefixed oid.
 */
package com.adventnet.snmp.snmp2.agent;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;

import org.junit.jupiter.api.Test;

/**
 * The Windows sub-agent entry, called from Java where the native caller stands: nativeInit, then
 * getValue with the unsigned PDU tags 160 (GET), 161 (GETNEXT) and 163 (SET).
 */
class NativeEntryTest {

    @Test
    void getGetNextSetAndTheErrorForm() throws Exception {
        AgentFixture f = AgentFixture.start("-v", "v2c");
        SnmpAgent agent = f.agent;
        try {
            agent.nativeInit(null, f.dir.toString());

            // Type 4 is the ASN.1 OCTET STRING tag, and the returned OID carries a leading dot
            // although the request had none.
            NativeSnmpVar v = agent.getValue("1.3.6.1.2.1.1.4.0", (byte) 160);
            assertEquals(0, v.errstat);
            assertEquals(4, v.type);
            assertEquals(".1.3.6.1.2.1.1.4.0", v.oid);

            v = agent.getValue("1.3.6.1.2.1.1.4", (byte) 161);
            assertEquals(0, v.errstat);
            assertEquals(".1.3.6.1.2.1.1.4.0", v.oid);

            v = agent.getValue(new NativeSnmpVar("native admin", (byte) 4, "1.3.6.1.2.1.1.4.0"), (byte) 163);
            assertEquals(0, v.errstat);
            assertEquals("native admin", v.value);
            assertEquals("native admin", agent.getValue("1.3.6.1.2.1.1.4.0", (byte) 160).value);

            // An unserved OID comes back with type 5, the ASN.1 NULL tag, and a nonzero errstat
            // rather than an exception.
            v = agent.getValue("1.3.6.1.4.1.99999.1.0", (byte) 160);
            assertEquals(5, v.type);
            assertNotEquals(0, v.errstat);
        } finally {
            // Turns sub-agent mode off before closing, even when an assertion failed.
            agent.setWindowsSubAgent(false);
            f.close();
        }
    }
}
