// Stand-in for the outside SNMP library: the access control models of an SnmpAPI.
package com.adventnet.snmp.snmp2;

import com.adventnet.snmp.snmp2.vacm.SnmpVacm;

/**
 * Holds the access control models; model 3 is the View-based Access
 * Control Model (SnmpVacm).
 */
public class ACMProvider {

    private SnmpVacm vacm = new SnmpVacm();

    /** Returns the model of that number: the SnmpVacm for 3, null for others. */
    public Object getAccessControlModel(int model) {
        if (model == 3) {
            return vacm;
        }
        return null;
    }
}
