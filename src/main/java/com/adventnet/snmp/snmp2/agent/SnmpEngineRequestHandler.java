package com.adventnet.snmp.snmp2.agent;

import com.adventnet.snmp.snmp2.SnmpAPI;
import com.adventnet.snmp.snmp2.SnmpInt;
import com.adventnet.snmp.snmp2.SnmpString;
import com.adventnet.snmp.snmp2.SnmpVar;

/**
 * Serves the snmpEngine group (RFC 3411, .1.3.6.1.6.3.10.2.1): engine ID, boots and time from the
 * agent's SnmpAPI, and the largest message the engine handles. All are read-only.
 */
public class SnmpEngineRequestHandler extends ScalarGroupRequestHandler {

    static final int SNMPENGINEID = 1;
    static final int SNMPENGINEBOOTS = 2;
    static final int SNMPENGINETIME = 3;
    static final int SNMPENGINEMAXMESSAGESIZE = 4;

    /** Largest SNMP message over UDP. */
    static final int MAXMESSAGESIZE = 65507;

    public SnmpEngineRequestHandler(SnmpAgent agent) {
        // A 9-sub-id prefix and 4 scalars, so snmpEngineID.0 is 1.3.6.1.6.3.10.2.1.1.0.
        super(agent, new int[] {1, 3, 6, 1, 6, 3, 10, 2, 1}, 4);
    }

    protected SnmpVar getValue(int subId) throws AgentSnmpException {
        SnmpAPI api = agentName.getSnmpAPI();
        switch (subId) {
            case SNMPENGINEID:
                return new SnmpString(api.getSnmpEngineID());
            case SNMPENGINEBOOTS:
                return new SnmpInt(api.getSnmpEngineBoots());
            case SNMPENGINETIME:
                return new SnmpInt(api.getSnmpEngineTime());
            case SNMPENGINEMAXMESSAGESIZE:
                // A fixed value, not read from the SnmpAPI.
                return new SnmpInt(MAXMESSAGESIZE);
        }
        // Sub-ids outside 1 to 4 get no-such-instance; the null return is there only because the
        // throw happens in a called method.
        AgentUtil.throwNoSuchInstance();
        return null;
    }
}
