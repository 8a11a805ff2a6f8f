// Stand-in for the outside SNMP library: one row of the vacmContextTable (RFC 3415).
package com.adventnet.snmp.snmp2.vacm;

import java.io.Serializable;

/**
 * A context the agent holds, by name.
 */
public class VacmContextEntry implements Serializable {

    private byte[] contextName;

    public VacmContextEntry(byte[] contextName) {
        this.contextName = contextName;
    }

    public byte[] getContextName() {
        return contextName;
    }
}
