package com.adventnet.snmp.snmp2.agent;

import com.adventnet.snmp.snmp2.SnmpOID;
import com.adventnet.snmp.snmp2.SnmpPDU;

/**
 * Decides, for the dispatcher, whether the sender of a request may reach an object.
 */
public interface AccessListener
{
	/**
	 * @param agent the agent that received the request
	 * @param pdu the request; its command tells a read (GET, GETNEXT, GETBULK) from a write (SET)
	 * @param oid the OID of the varbind (for GETNEXT and GETBULK, of the answer)
	 * @return true when the access is allowed
	 */
	boolean isAccessAllowed(BaseSnmpAgent agent, SnmpPDU pdu, SnmpOID oid);
}
