package com.adventnet.snmp.snmp2.agent;

import org.junit.jupiter.api.Test;
import org.snmp4j.PDU;
import org.snmp4j.mp.SnmpConstants;
import org.snmp4j.smi.*;

public class H7ScratchTest {
    @Test
    void t() throws Exception {
        try (AgentFixture f = AgentFixture.start("-v", "v2c")) {
            System.out.println("SETPRIV " + f.set(SnmpConstants.version2c, "private", new VariableBinding(new OID("1.3.6.1.2.1.1.4.0"), new OctetString("x"))));
            System.out.println("GETPRIV " + f.get(SnmpConstants.version2c, "private", "1.3.6.1.2.1.1.4.0"));
        }
    }
}
