package com.adventnet.snmp.snmp2.agent;

import com.adventnet.snmp.snmp2.SnmpAPI;
import com.adventnet.snmp.snmp2.SnmpInt;
import com.adventnet.snmp.snmp2.SnmpString;
import com.adventnet.snmp.snmp2.SnmpVar;
import com.adventnet.snmp.snmp2.SnmpVarBind;

/**
 * Serves the snmpEngine group (RFC 3411, .1.3.6.1.6.3.10.2.1): engine ID, boots and time from the
 * agent's SnmpAPI, and the largest message the engine handles. All are read-only.
 */
public class SnmpEngineRequestHandler extends SimpleRequestHandler {

    static final int SNMPENGINEID = 1;
    static final int SNMPENGINEBOOTS = 2;
    static final int SNMPENGINETIME = 3;
    static final int SNMPENGINEMAXMESSAGESIZE = 4;

    /** Largest SNMP message over UDP. */
    static final int MAXMESSAGESIZE = 65507;

    private static final int[] snmpEngineOidRep = {1, 3, 6, 1, 6, 3, 10, 2, 1};

    private SnmpAgent agentName;

    public SnmpEngineRequestHandler(SnmpAgent agent) {
        agentName = agent;
    }

    public int[] getOidRep() {
        return snmpEngineOidRep;
    }

    protected int[] getSubidList() {
        return new int[] {1, 2, 3, 4};
    }

    private SnmpVar getValue(int subId) throws AgentSnmpException {
        SnmpAPI api = agentName.getSnmpAPI();
        switch (subId) {
            case SNMPENGINEID:
                return new SnmpString(api.getSnmpEngineID());
            case SNMPENGINEBOOTS:
                return new SnmpInt(api.getSnmpEngineBoots());
            case SNMPENGINETIME:
                return new SnmpInt(api.getSnmpEngineTime());
            case SNMPENGINEMAXMESSAGESIZE:
                return new SnmpInt(MAXMESSAGESIZE);
        }
        AgentUtil.throwNoSuchInstance();
        return null;
    }

    /**
     * Answers a GET of one scalar instance: prefix, sub-id, then 0.
     */
    protected void processGetRequest(SnmpVarBind varBind, AgentNode node, VarBindRequestEvent req) throws AgentSnmpException {
        int[] reqoid = (int[]) varBind.getObjectID().toValue();
        if (node == null || reqoid.length != snmpEngineOidRep.length + 2 || reqoid[reqoid.length - 1] != 0) {
            AgentUtil.throwNoSuchInstance(req.getVersion());
        }
        varBind.setVariable(getValue(node.getSubId()));
    }

    /**
     * Answers a GETNEXT with the nearest scalar after the requested OID.
     */
    protected void processGetNextRequest(SnmpVarBind varBind, AgentNode node, VarBindRequestEvent req) throws AgentSnmpException {
        int[] reqoid = (int[]) varBind.getObjectID().toValue();
        if (node == null || reqoid.length >= snmpEngineOidRep.length + 2) {
            AgentUtil.throwNoNextObject();
        }
        int uid = node.getNearestLeafCell(reqoid).getSubId();
        varBind.setVariable(getValue(uid));
        varBind.setObjectID(AgentUtil.getScalarSnmpOID(snmpEngineOidRep, uid));
    }

    protected void processSetRequest(SnmpVarBind varBind, AgentNode node, VarBindRequestEvent req) throws AgentSnmpException {
        AgentUtil.throwNotWritable(req.getVersion());
    }
}
