/*
 * Keeps no spin lock value of its own: every get and set goes to the view tree table of the VACM
 * model, found afresh through the agent's access control provider.
 */
package com.adventnet.snmp.snmp2.agent.vacm;

import com.adventnet.snmp.snmp2.agent.BaseSnmpStore;
import com.adventnet.snmp.snmp2.agent.SnmpAgent;
import com.adventnet.snmp.snmp2.agent.SpinLockRequestHandler;
import com.adventnet.snmp.snmp2.vacm.SnmpVacm;
import com.adventnet.snmp.snmp2.vacm.VacmViewTreeTable;

/**
 * Serves vacmViewSpinLock (RFC 3415, .1.3.6.1.6.3.16.1.5.1.0), kept by the view tree table.
 */
public class VacmMIBViewsRequestHandler extends SpinLockRequestHandler {

    private SnmpAgent agentName;

    public VacmMIBViewsRequestHandler(SnmpAgent agent) {
        super(new int[] {1, 3, 6, 1, 6, 3, 16, 1, 5});
        agentName = agent;
    }

    private VacmViewTreeTable getViewTable() {
        // Takes access control model 3 and casts it to SnmpVacm; the agent must also be a
        // BaseSnmpStore, or the cast throws ClassCastException.
        return ((SnmpVacm) ((BaseSnmpStore) agentName).getSnmpAPI().getACMProvider().getAccessControlModel(3)).getViewTable();
    }

    protected int getSpinLock() {
        return getViewTable().getSpinLock();
    }

    protected void setSpinLock(int spinLock) {
        getViewTable().setSpinLock(spinLock);
    }
}
