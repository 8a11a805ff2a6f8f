package com.adventnet.snmp.snmp2.agent;

import com.adventnet.snmp.snmp2.SnmpVar;
import com.adventnet.snmp.snmp2.SnmpVarBind;

/**
 * Superclass of the handlers of a group of read-only scalars getOidRep().n.0, n = 1 to the count
 * given, whose values the subclass gives with getValue.
 */
public abstract class ScalarGroupRequestHandler extends SimpleRequestHandler {

    /**
     * Holds the SnmpAgent itself; subclasses read the agent's SnmpAPI through it.
     */
    protected SnmpAgent agentName;

    private final int[] oidRep;

    private final int count;

    protected ScalarGroupRequestHandler(SnmpAgent agent, int[] oidRep, int count) {
        agentName = agent;
        this.oidRep = oidRep;
        this.count = count;
    }

    public int[] getOidRep() {
        return oidRep;
    }

    /**
     * Sub-ids 1 to count, so count 4 gives {1, 2, 3, 4}.
     */
    protected int[] getSubidList() {
        int[] subids = new int[count];
        for (int i = 0; i < count; i++) {
            subids[i] = i + 1;
        }
        return subids;
    }

    /**
     * @return the value of the scalar with that sub-id; throws no-such-instance for another sub-id
     */
    protected abstract SnmpVar getValue(int subId) throws AgentSnmpException;

    /**
     * Answers a GET of one scalar instance: prefix, sub-id, then 0.
     */
    protected void processGetRequest(SnmpVarBind varBind, AgentNode node, VarBindRequestEvent req) throws AgentSnmpException {
        int[] reqoid = (int[]) varBind.getObjectID().toValue();
        // The OID must be prefix, sub-id, 0; with a 9-long prefix that is exactly 11 sub-ids
        // ending in 0.
        if (node == null || reqoid.length != oidRep.length + 2 || reqoid[reqoid.length - 1] != 0) {
            AgentUtil.throwNoSuchInstance(req.getVersion());
        }
        varBind.setVariable(getValue(node.getSubId()));
    }

    /**
     * Answers a GETNEXT with the nearest scalar after the requested OID.
     */
    protected void processGetNextRequest(SnmpVarBind varBind, AgentNode node, VarBindRequestEvent req) throws AgentSnmpException {
        int[] reqoid = (int[]) varBind.getObjectID().toValue();
        // With a 9-long prefix, any OID of 11 or more sub-ids gets noNextObject from this handler.
        if (node == null || reqoid.length >= oidRep.length + 2) {
            AgentUtil.throwNoNextObject();
        }
        // The nearest leaf's sub-id picks the scalar returned, as prefix.uid.0.
        int uid = node.getNearestLeafCell(reqoid).getSubId();
        varBind.setVariable(getValue(uid));
        varBind.setObjectID(AgentUtil.getScalarSnmpOID(oidRep, uid));
    }
}
