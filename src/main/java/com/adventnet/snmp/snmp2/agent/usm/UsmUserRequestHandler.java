package com.adventnet.snmp.snmp2.agent.usm;

import com.adventnet.snmp.snmp2.agent.SnmpAgent;
import com.adventnet.snmp.snmp2.agent.SpinLockRequestHandler;

/**
 * Serves usmUserSpinLock (RFC 3414, .1.3.6.1.6.3.15.1.2.1.0). A SET that advances it tells the
 * agent (SnmpAgent.setSpinLock) that the usmUserTable changes of the same request may go ahead.
 */
public class UsmUserRequestHandler extends SpinLockRequestHandler {

    private SnmpAgent agentName;

    public UsmUserRequestHandler(SnmpAgent agent) {
        super(new int[] {1, 3, 6, 1, 6, 3, 15, 1, 2});
        agentName = agent;
    }

    /**
     * The agent is told the outcome either way, so a SET that does not advance the lock also
     * reaches setSpinLock, with false.
     */
    protected void lockChecked(boolean advanced) {
        agentName.setSpinLock(advanced);
    }
}
