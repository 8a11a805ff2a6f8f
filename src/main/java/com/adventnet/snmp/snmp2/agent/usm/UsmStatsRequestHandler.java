package com.adventnet.snmp.snmp2.agent.usm;

import com.adventnet.snmp.snmp2.SnmpAPI;
import com.adventnet.snmp.snmp2.SnmpCounter;
import com.adventnet.snmp.snmp2.SnmpVarBind;
import com.adventnet.snmp.snmp2.agent.AgentNode;
import com.adventnet.snmp.snmp2.agent.AgentSnmpException;
import com.adventnet.snmp.snmp2.agent.AgentUtil;
import com.adventnet.snmp.snmp2.agent.BaseSnmpStore;
import com.adventnet.snmp.snmp2.agent.SimpleRequestHandler;
import com.adventnet.snmp.snmp2.agent.SnmpAgent;
import com.adventnet.snmp.snmp2.agent.VarBindRequestEvent;

/**
 * Serves the usmStats group (RFC 3414, .1.3.6.1.6.3.15.1.1): the counters of the USM that the
 * session keeps in the agent's SnmpAPI. All are read-only.
 */
public class UsmStatsRequestHandler extends SimpleRequestHandler {

    static final int USMSTATSUNSUPPORTEDSECLEVELS = 1;
    static final int USMSTATSNOTINTIMEWINDOWS = 2;
    static final int USMSTATSUNKNOWNUSERNAMES = 3;
    static final int USMSTATSUNKNOWNENGINEIDS = 4;
    static final int USMSTATSWRONGDIGESTS = 5;
    static final int USMSTATSDECRYPTIONERRORS = 6;

    private static final int[] usmStatsOidRep = {1, 3, 6, 1, 6, 3, 15, 1, 1};

    private SnmpAgent agentName;

    public UsmStatsRequestHandler(SnmpAgent agent) {
        agentName = agent;
    }

    public int[] getOidRep() {
        return usmStatsOidRep;
    }

    protected int[] getSubidList() {
        return new int[] {1, 2, 3, 4, 5, 6};
    }

    private SnmpCounter getValue(int subId) throws AgentSnmpException {
        SnmpAPI api = ((BaseSnmpStore) agentName).getSnmpAPI();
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
        return null;
    }

    /**
     * Answers a GET of one scalar instance: prefix, sub-id, then 0.
     */
    protected void processGetRequest(SnmpVarBind varBind, AgentNode node, VarBindRequestEvent req) throws AgentSnmpException {
        int[] reqoid = (int[]) varBind.getObjectID().toValue();
        if (node == null || reqoid.length != usmStatsOidRep.length + 2 || reqoid[reqoid.length - 1] != 0) {
            AgentUtil.throwNoSuchInstance(req.getVersion());
        }
        varBind.setVariable(getValue(node.getSubId()));
    }

    /**
     * Answers a GETNEXT with the nearest scalar after the requested OID.
     */
    protected void processGetNextRequest(SnmpVarBind varBind, AgentNode node, VarBindRequestEvent req) throws AgentSnmpException {
        int[] reqoid = (int[]) varBind.getObjectID().toValue();
        if (node == null || reqoid.length >= usmStatsOidRep.length + 2) {
            AgentUtil.throwNoNextObject();
        }
        int uid = node.getNearestLeafCell(reqoid).getSubId();
        varBind.setVariable(getValue(uid));
        varBind.setObjectID(AgentUtil.getScalarSnmpOID(usmStatsOidRep, uid));
    }

    protected void processSetRequest(SnmpVarBind varBind, AgentNode node, VarBindRequestEvent req) throws AgentSnmpException {
        AgentUtil.throwNotWritable(req.getVersion());
    }
}
