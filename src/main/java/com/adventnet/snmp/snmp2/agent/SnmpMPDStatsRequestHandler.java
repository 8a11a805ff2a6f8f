package com.adventnet.snmp.snmp2.agent;

import com.adventnet.snmp.snmp2.SnmpAPI;
import com.adventnet.snmp.snmp2.SnmpCounter;
import com.adventnet.snmp.snmp2.SnmpVarBind;

/**
 * Serves the snmpMPDStats group (RFC 3412, .1.3.6.1.6.3.11.2.1): the message processing counters
 * that the session keeps in the agent's SnmpAPI. All are read-only.
 */
public class SnmpMPDStatsRequestHandler extends SimpleRequestHandler {

    static final int SNMPUNKNOWNSECURITYMODELS = 1;
    static final int SNMPINVALIDMSGS = 2;
    static final int SNMPUNKNOWNPDUHANDLERS = 3;

    private static final int[] snmpMPDStatsOidRep = {1, 3, 6, 1, 6, 3, 11, 2, 1};

    private SnmpAgent agentName;

    public SnmpMPDStatsRequestHandler(SnmpAgent agent) {
        agentName = agent;
    }

    public int[] getOidRep() {
        return snmpMPDStatsOidRep;
    }

    protected int[] getSubidList() {
        return new int[] {1, 2, 3};
    }

    private SnmpCounter getValue(int subId) throws AgentSnmpException {
        SnmpAPI api = agentName.getSnmpAPI();
        switch (subId) {
            case SNMPUNKNOWNSECURITYMODELS:
                return new SnmpCounter(api.getSnmpUnknownSecurityModels());
            case SNMPINVALIDMSGS:
                return new SnmpCounter(api.getSnmpInvalidMsgs());
            case SNMPUNKNOWNPDUHANDLERS:
                return new SnmpCounter(api.getSnmpUnknownPDUHandlers());
        }
        AgentUtil.throwNoSuchInstance();
        return null;
    }

    /**
     * Answers a GET of one scalar instance: prefix, sub-id, then 0.
     */
    protected void processGetRequest(SnmpVarBind varBind, AgentNode node, VarBindRequestEvent req) throws AgentSnmpException {
        int[] reqoid = (int[]) varBind.getObjectID().toValue();
        if (node == null || reqoid.length != snmpMPDStatsOidRep.length + 2 || reqoid[reqoid.length - 1] != 0) {
            AgentUtil.throwNoSuchInstance(req.getVersion());
        }
        varBind.setVariable(getValue(node.getSubId()));
    }

    /**
     * Answers a GETNEXT with the nearest scalar after the requested OID.
     */
    protected void processGetNextRequest(SnmpVarBind varBind, AgentNode node, VarBindRequestEvent req) throws AgentSnmpException {
        int[] reqoid = (int[]) varBind.getObjectID().toValue();
        if (node == null || reqoid.length >= snmpMPDStatsOidRep.length + 2) {
            AgentUtil.throwNoNextObject();
        }
        int uid = node.getNearestLeafCell(reqoid).getSubId();
        varBind.setVariable(getValue(uid));
        varBind.setObjectID(AgentUtil.getScalarSnmpOID(snmpMPDStatsOidRep, uid));
    }

    protected void processSetRequest(SnmpVarBind varBind, AgentNode node, VarBindRequestEvent req) throws AgentSnmpException {
        AgentUtil.throwNotWritable(req.getVersion());
    }
}
