/*
 * Maps sub-ids 1 to 3 of the group to three counters that are read from the agent's SnmpAPI on
 * each request and wrapped as SnmpCounter. GET and GETNEXT handling come from
 * ScalarGroupRequestHandler.
 */
package com.adventnet.snmp.snmp2.agent;

import com.adventnet.snmp.snmp2.SnmpAPI;
import com.adventnet.snmp.snmp2.SnmpCounter;
import com.adventnet.snmp.snmp2.SnmpVar;

/**
 * Serves the snmpMPDStats group (RFC 3412, .1.3.6.1.6.3.11.2.1): the message processing counters
 * that the session keeps in the agent's SnmpAPI. All are read-only.
 */
public class SnmpMPDStatsRequestHandler extends ScalarGroupRequestHandler {

    static final int SNMPUNKNOWNSECURITYMODELS = 1;
    static final int SNMPINVALIDMSGS = 2;
    static final int SNMPUNKNOWNPDUHANDLERS = 3;

    public SnmpMPDStatsRequestHandler(SnmpAgent agent) {
        // The count 3 must match the cases in getValue, because the superclass serves sub-ids 1 to
        // count.
        super(agent, new int[] {1, 3, 6, 1, 6, 3, 11, 2, 1}, 3);
    }

    protected SnmpVar getValue(int subId) throws AgentSnmpException {
        SnmpAPI api = agentName.getSnmpAPI();
        switch (subId) {
            case SNMPUNKNOWNSECURITYMODELS:
                return new SnmpCounter(api.getSnmpUnknownSecurityModels());
            case SNMPINVALIDMSGS:
                return new SnmpCounter(api.getSnmpInvalidMsgs());
            case SNMPUNKNOWNPDUHANDLERS:
                return new SnmpCounter(api.getSnmpUnknownPDUHandlers());
        }
        // The return after this throw exists because Java cannot see that the call never returns
        // normally.
        AgentUtil.throwNoSuchInstance();
        return null;
    }
}
