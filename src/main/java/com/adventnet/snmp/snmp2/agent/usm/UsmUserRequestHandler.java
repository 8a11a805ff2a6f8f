package com.adventnet.snmp.snmp2.agent.usm;

import com.adventnet.snmp.snmp2.SnmpInt;
import com.adventnet.snmp.snmp2.SnmpVar;
import com.adventnet.snmp.snmp2.SnmpVarBind;
import com.adventnet.snmp.snmp2.agent.AgentNode;
import com.adventnet.snmp.snmp2.agent.AgentSnmpException;
import com.adventnet.snmp.snmp2.agent.AgentUtil;
import com.adventnet.snmp.snmp2.agent.SimpleRequestHandler;
import com.adventnet.snmp.snmp2.agent.SnmpAgent;
import com.adventnet.snmp.snmp2.agent.VarBindRequestEvent;

/**
 * Serves usmUserSpinLock (RFC 3414, .1.3.6.1.6.3.15.1.2.1.0), a TestAndIncr. A SET with the
 * current value advances it and tells the agent (SnmpAgent.setSpinLock) that the usmUserTable
 * changes of the same request may go ahead; any other value is an inconsistentValue.
 */
public class UsmUserRequestHandler extends SimpleRequestHandler {

    static final int USMUSERSPINLOCK = 1;

    private static final int[] usmUserOidRep = {1, 3, 6, 1, 6, 3, 15, 1, 2};

    private SnmpAgent agentName;

    private int spinLock = 0;

    public UsmUserRequestHandler(SnmpAgent agent) {
        agentName = agent;
    }

    public int[] getOidRep() {
        return usmUserOidRep;
    }

    protected int[] getSubidList() {
        return new int[] {USMUSERSPINLOCK};
    }

    private void checkInstance(SnmpVarBind varBind, AgentNode node, VarBindRequestEvent req) throws AgentSnmpException {
        int[] reqoid = (int[]) varBind.getObjectID().toValue();
        if (node == null || node.getSubId() != USMUSERSPINLOCK || reqoid.length != usmUserOidRep.length + 2 || reqoid[reqoid.length - 1] != 0) {
            AgentUtil.throwNoSuchInstance(req.getVersion());
        }
    }

    protected void processGetRequest(SnmpVarBind varBind, AgentNode node, VarBindRequestEvent req) throws AgentSnmpException {
        checkInstance(varBind, node, req);
        varBind.setVariable(new SnmpInt(spinLock));
    }

    protected void processGetNextRequest(SnmpVarBind varBind, AgentNode node, VarBindRequestEvent req) throws AgentSnmpException {
        int[] reqoid = (int[]) varBind.getObjectID().toValue();
        if (node == null || reqoid.length >= usmUserOidRep.length + 2) {
            AgentUtil.throwNoNextObject();
        }
        varBind.setVariable(new SnmpInt(spinLock));
        varBind.setObjectID(AgentUtil.getScalarSnmpOID(usmUserOidRep, USMUSERSPINLOCK));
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
            agentName.setSpinLock(false);
            return;
        }
        if (value != spinLock) {
            agentName.setSpinLock(false);
            AgentUtil.throwInconsistentValue();
        }
        spinLock = (spinLock == Integer.MAX_VALUE) ? 0 : spinLock + 1;
        agentName.setSpinLock(true);
    }
}
