// Stand-in for an outside library: the message a PDU came in; keeps what SNMP4J needs to answer it.
package com.adventnet.snmp.snmp2;

import org.snmp4j.CommandResponderEvent;

public class SnmpMessage
{
	/** The request as SNMP4J delivered it; null for a PDU not received. */
	CommandResponderEvent event;
}
