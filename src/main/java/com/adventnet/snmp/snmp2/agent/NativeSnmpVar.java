package com.adventnet.snmp.snmp2.agent;

/**
 * A variable as the native (Windows sub-agent) side reads it: the value as text, the SNMP type
 * tag and the OID as text. The error form carries the error status of a failed request.
 */
public class NativeSnmpVar {

    public String oid;

    public byte type;

    public String value;

    /** Error status of the request; 0 when the value is good. */
    public byte errstat = 0;

    /**
     * Leaves errstat at 0, so a variable built this way counts as good. The fields are public and
     * may be changed after construction.
     */
    public NativeSnmpVar(String value, byte type, String oid) {
        this.value = value;
        this.type = type;
        this.oid = oid;
    }

    public NativeSnmpVar(String value, byte type, String oid, byte errstat) {
        this(value, type, oid);
        this.errstat = errstat;
    }
}
