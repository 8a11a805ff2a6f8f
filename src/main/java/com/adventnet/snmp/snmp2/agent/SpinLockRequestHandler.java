package com.adventnet.snmp.snmp2.agent;

import com.adventnet.snmp.snmp2.SnmpInt;
import com.adventnet.snmp.snmp2.SnmpVar;
import com.adventnet.snmp.snmp2.SnmpVarBind;

/**
 * Superclass of the handlers of a TestAndIncr spin lock, the one scalar getOidRep().1.0: a SET
 * with the current value advances it, any other value is an inconsistentValue. On rollback the
 * value given is put back as it is.
 */
public abstract class SpinLockRequestHandler extends SimpleRequestHandler {

    static final int SPINLOCK = 1;

    private final int[] oidRep;

    /**
     * The lock starts at 0 for every new handler.
     */
    private int spinLock = 0;

    protected SpinLockRequestHandler(int[] oidRep) {
        this.oidRep = oidRep;
    }

    public int[] getOidRep() {
        return oidRep;
    }

    protected int[] getSubidList() {
        return new int[] {SPINLOCK};
    }

    /** The current value; kept here unless a subclass keeps it elsewhere. */
    protected int getSpinLock() {
        return spinLock;
    }

    protected void setSpinLock(int spinLock) {
        this.spinLock = spinLock;
    }

    /** Told after each SET whether the lock was advanced (false on a rollback or a wrong value). */
    protected void lockChecked(boolean advanced) {
    }

    private void checkInstance(SnmpVarBind varBind, AgentNode node, VarBindRequestEvent req) throws AgentSnmpException {
        int[] reqoid = (int[]) varBind.getObjectID().toValue();
        // The only instance is prefix.1.0, one more sub-id than the prefix plus the 0; with the
        // 8-id snmpTarget prefix that is 10 sub-ids.
        if (node == null || node.getSubId() != SPINLOCK || reqoid.length != oidRep.length + 2 || reqoid[reqoid.length - 1] != 0) {
            AgentUtil.throwNoSuchInstance(req.getVersion());
        }
    }

    protected void processGetRequest(SnmpVarBind varBind, AgentNode node, VarBindRequestEvent req) throws AgentSnmpException {
        checkInstance(varBind, node, req);
        varBind.setVariable(new SnmpInt(getSpinLock()));
    }

    protected void processGetNextRequest(SnmpVarBind varBind, AgentNode node, VarBindRequestEvent req) throws AgentSnmpException {
        int[] reqoid = (int[]) varBind.getObjectID().toValue();
        // An OID as long as the instance, or longer, is at or past the only scalar; anything
        // shorter gets the lock.
        if (node == null || reqoid.length >= oidRep.length + 2) {
            AgentUtil.throwNoNextObject();
        }
        varBind.setVariable(new SnmpInt(getSpinLock()));
        varBind.setObjectID(AgentUtil.getScalarSnmpOID(oidRep, SPINLOCK));
    }

    protected void processSetRequest(SnmpVarBind varBind, AgentNode node, VarBindRequestEvent req) throws AgentSnmpException {
        checkInstance(varBind, node, req);
        SnmpVar var = varBind.getVariable();
        if (!(var instanceof SnmpInt)) {
            AgentUtil.throwWrongType(req.getVersion());
        }
        int value = ((SnmpInt) var).intValue();
        // A rollback carries the value to restore, so it is stored without the test.
        if (req.isRollback()) {
            setSpinLock(value);
            lockChecked(false);
            return;
        }
        // On a wrong value the lock is left unchanged, so another manager's pending SET still
        // matches.
        if (value != getSpinLock()) {
            lockChecked(false);
            AgentUtil.throwInconsistentValue();
        }
        // TestAndIncr wraps to 0 after 2147483647; value + 1 would overflow to a negative.
        setSpinLock(value == Integer.MAX_VALUE ? 0 : value + 1);
        lockChecked(true);
    }
}
