/*
 * Only supplies the OID prefix; SpinLockRequestHandler does every GET, GETNEXT and SET, and the
 * agent is unused.
 */
package com.adventnet.snmp.snmp2.agent;

/**
 * Serves snmpTargetSpinLock (RFC 3413, .1.3.6.1.6.3.12.1.1.0).
 */
public class SnmpTargetObjectsRequestHandler extends SpinLockRequestHandler {

    public SnmpTargetObjectsRequestHandler(SnmpAgent agent) {
        super(new int[] {1, 3, 6, 1, 6, 3, 12, 1});
    }
}
