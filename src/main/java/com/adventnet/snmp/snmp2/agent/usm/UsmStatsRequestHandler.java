/*
 * Answers requests for the six read-only usmStats counters. Each call reads the counter's current
 * value from the agent's SnmpAPI and wraps it as an SnmpCounter. The superclass is given the
 * group's base OID and the number 6, which equals the highest sub-identifier handled here.
 */
package com.adventnet.snmp.snmp2.agent.usm;

import com.adventnet.snmp.snmp2.SnmpAPI;
import com.adventnet.snmp.snmp2.SnmpCounter;
import com.adventnet.snmp.snmp2.SnmpVar;
import com.adventnet.snmp.snmp2.agent.AgentSnmpException;
import com.adventnet.snmp.snmp2.agent.AgentUtil;
import com.adventnet.snmp.snmp2.agent.ScalarGroupRequestHandler;
import com.adventnet.snmp.snmp2.agent.SnmpAgent;

/**
 * Serves the usmStats group (RFC 3414, .1.3.6.1.6.3.15.1.1): the counters of the USM that the
 * session keeps in the agent's SnmpAPI. All are read-only.
 */
public class UsmStatsRequestHandler extends ScalarGroupRequestHandler {

    /**
     * Sub-identifiers under the base OID, following the RFC order; for example, 3 selects
     * usmStatsUnknownUserNames, .1.3.6.1.6.3.15.1.1.3.
     */
    static final int USMSTATSUNSUPPORTEDSECLEVELS = 1;
    static final int USMSTATSNOTINTIMEWINDOWS = 2;
    static final int USMSTATSUNKNOWNUSERNAMES = 3;
    static final int USMSTATSUNKNOWNENGINEIDS = 4;
    static final int USMSTATSWRONGDIGESTS = 5;
    static final int USMSTATSDECRYPTIONERRORS = 6;

    public UsmStatsRequestHandler(SnmpAgent agent) {
        super(agent, new int[] {1, 3, 6, 1, 6, 3, 15, 1, 1}, 6);
    }

    /**
     * The API is fetched on each call, so every read returns the counter as it stands now; any
     * sub-identifier outside 1 to 6 falls out of the switch.
     */
    protected SnmpVar getValue(int subId) throws AgentSnmpException {
        SnmpAPI api = agentName.getSnmpAPI();
        switch (subId) {
            case USMSTATSUNSUPPORTEDSECLEVELS:
                return new SnmpCounter(api.getUsmStatsUnsupportedSecLevels());
            case USMSTATSNOTINTIMEWINDOWS:
                return new SnmpCounter(api.getUsmStatsNotInTimeWindows());
            case USMSTATSUNKNOWNUSERNAMES:
                return new SnmpCounter(api.getUsmStatsUnknownUserNames());
            case USMSTATSUNKNOWNENGINEIDS:
                return new SnmpCounter(api.getUsmStatsUnknownEngineIDs());
            case USMSTATSWRONGDIGESTS:
                return new SnmpCounter(api.getUsmStatsWrongDigests());
            case USMSTATSDECRYPTIONERRORS:
                return new SnmpCounter(api.getUsmStatsDecryptionErrors());
        }
        AgentUtil.throwNoSuchInstance();
        // Java requires this return because the compiler cannot see that the call above throws.
        return null;
    }
}
