package com.adventnet.snmp.snmp2.agent;

import com.adventnet.snmp.snmp2.SnmpPDU;

import java.util.EventObject;

/**
 * Event raised by an SnmpProxy for a PDU it sends to the target agent, with the error text
 * of converting that PDU, if any.
 */
public class ProxyPduEvent extends EventObject
{
	SnmpPDU pdu;
	String convError;

	public ProxyPduEvent(Object source, SnmpPDU pdu, String convError)
	{
		super(source);
		this.pdu = pdu;
		this.convError = convError;
	}
}
