package com.adventnet.snmp.snmp2.agent.vacm;

import com.adventnet.snmp.snmp2.SnmpInt;
import com.adventnet.snmp.snmp2.SnmpVar;
import com.adventnet.snmp.snmp2.SnmpVarBind;
import com.adventnet.snmp.snmp2.agent.AgentNode;
import com.adventnet.snmp.snmp2.agent.AgentSnmpException;
import com.adventnet.snmp.snmp2.agent.AgentUtil;
import com.adventnet.snmp.snmp2.agent.BaseSnmpStore;
import com.adventnet.snmp.snmp2.agent.SimpleRequestHandler;
import com.adventnet.snmp.snmp2.agent.SnmpAgent;
import com.adventnet.snmp.snmp2.agent.VarBindRequestEvent;
import com.adventnet.snmp.snmp2.vacm.SnmpVacm;
import com.adventnet.snmp.snmp2.vacm.VacmViewTreeTable;

/**
 * Serves vacmViewSpinLock (RFC 3415, .1.3.6.1.6.3.16.1.5.1.0), a TestAndIncr kept by the view
 * tree table: a SET with the current value advances it, any other value is an
 * inconsistentValue.
 */
public class VacmMIBViewsRequestHandler extends SimpleRequestHandler {

    static final int VACMVIEWSPINLOCK = 1;

    private static final int[] vacmMIBViewsOidRep = {1, 3, 6, 1, 6, 3, 16, 1, 5};

    private SnmpAgent agentName;

    public VacmMIBViewsRequestHandler(SnmpAgent agent) {
        agentName = agent;
    }

    public int[] getOidRep() {
        return vacmMIBViewsOidRep;
    }

    protected int[] getSubidList() {
        return new int[] {VACMVIEWSPINLOCK};
    }

    private VacmViewTreeTable getViewTable() {
        return ((SnmpVacm) ((BaseSnmpStore) agentName).getSnmpAPI().getACMProvider().getAccessControlModel(3)).getViewTable();
    }

    private void checkInstance(SnmpVarBind varBind, AgentNode node, VarBindRequestEvent req) throws AgentSnmpException {
        int[] reqoid = (int[]) varBind.getObjectID().toValue();
        if (node == null || node.getSubId() != VACMVIEWSPINLOCK || reqoid.length != vacmMIBViewsOidRep.length + 2 || reqoid[reqoid.length - 1] != 0) {
            AgentUtil.throwNoSuchInstance(req.getVersion());
        }
    }

    protected void processGetRequest(SnmpVarBind varBind, AgentNode node, VarBindRequestEvent req) throws AgentSnmpException {
        checkInstance(varBind, node, req);
        varBind.setVariable(new SnmpInt(getViewTable().getSpinLock()));
    }

    protected void processGetNextRequest(SnmpVarBind varBind, AgentNode node, VarBindRequestEvent req) throws AgentSnmpException {
        int[] reqoid = (int[]) varBind.getObjectID().toValue();
        if (node == null || reqoid.length >= vacmMIBViewsOidRep.length + 2) {
            AgentUtil.throwNoNextObject();
        }
        varBind.setVariable(new SnmpInt(getViewTable().getSpinLock()));
        varBind.setObjectID(AgentUtil.getScalarSnmpOID(vacmMIBViewsOidRep, VACMVIEWSPINLOCK));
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
        VacmViewTreeTable viewTable = getViewTable();
        if (req.isRollback()) {
            viewTable.setSpinLock(value);
            return;
        }
        if (value != viewTable.getSpinLock()) {
            AgentUtil.throwInconsistentValue();
        }
        viewTable.setSpinLock(value == Integer.MAX_VALUE ? 0 : value + 1);
    }
}
