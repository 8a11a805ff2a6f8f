package com.adventnet.snmp.snmp2.agent;

import com.adventnet.snmp.snmp2.SnmpInt;
import com.adventnet.snmp.snmp2.SnmpVar;
import com.adventnet.snmp.snmp2.SnmpVarBind;

/**
 * Serves snmpTargetSpinLock (RFC 3413, .1.3.6.1.6.3.12.1.1.0), a TestAndIncr: a SET with the
 * current value advances it, any other value is an inconsistentValue.
 */
public class SnmpTargetObjectsRequestHandler extends SimpleRequestHandler {

    static final int SNMPTARGETSPINLOCK = 1;

    private static final int[] snmpTargetObjectsOidRep = {1, 3, 6, 1, 6, 3, 12, 1};

    private int spinLock = 0;

    public SnmpTargetObjectsRequestHandler(SnmpAgent agent) {
    }

    public int[] getOidRep() {
        return snmpTargetObjectsOidRep;
    }

    protected int[] getSubidList() {
        return new int[] {SNMPTARGETSPINLOCK};
    }

    private void checkInstance(SnmpVarBind varBind, AgentNode node, VarBindRequestEvent req) throws AgentSnmpException {
        int[] reqoid = (int[]) varBind.getObjectID().toValue();
        if (node == null || node.getSubId() != SNMPTARGETSPINLOCK || reqoid.length != snmpTargetObjectsOidRep.length + 2 || reqoid[reqoid.length - 1] != 0) {
            AgentUtil.throwNoSuchInstance(req.getVersion());
        }
    }

    protected void processGetRequest(SnmpVarBind varBind, AgentNode node, VarBindRequestEvent req) throws AgentSnmpException {
        checkInstance(varBind, node, req);
        varBind.setVariable(new SnmpInt(spinLock));
    }

    protected void processGetNextRequest(SnmpVarBind varBind, AgentNode node, VarBindRequestEvent req) throws AgentSnmpException {
        int[] reqoid = (int[]) varBind.getObjectID().toValue();
        if (node == null || reqoid.length >= snmpTargetObjectsOidRep.length + 2) {
            AgentUtil.throwNoNextObject();
        }
        varBind.setVariable(new SnmpInt(spinLock));
        varBind.setObjectID(AgentUtil.getScalarSnmpOID(snmpTargetObjectsOidRep, SNMPTARGETSPINLOCK));
    }

    /**
     * On rollback the value given is put back as it is.
     */
    protected void processSetRequest(SnmpVarBind varBind, AgentNode node, VarBindRequestEvent req) throws AgentSnmpException {
        checkInstance(varBind, node, req);
        SnmpVar var = varBind.getVariable();
        if (!(var instanceof SnmpInt)) {
            AgentUtil.throwWrongType(req.getVersion());
        }
        int value = ((SnmpInt) var).intValue();
        if (req.isRollback()) {
            spinLock = value;
            return;
        }
        if (value != spinLock) {
            AgentUtil.throwInconsistentValue();
        }
        spinLock = (spinLock == Integer.MAX_VALUE) ? 0 : spinLock + 1;
    }
}
