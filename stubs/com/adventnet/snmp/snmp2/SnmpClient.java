// Stand-in for an outside library: receiver of the PDUs a session gets.
package com.adventnet.snmp.snmp2;

public interface SnmpClient
{
	/** Whether the received PDU with this community is accepted. */
	boolean authenticate(SnmpPDU pdu, String community);

	/** Delivers an accepted PDU; true when the client handled it. */
	boolean callback(SnmpSession session, SnmpPDU pdu, int reqid);
}
