package com.adventnet.snmp.snmp2.agent;

import com.adventnet.snmp.snmp2.SnmpPDU;

import java.util.EventObject;

/**
 * A request PDU received by the agent (the source), for its SnmpPduRequestListener.
 */
public class SnmpPduRequestEvent extends EventObject
{
	private SnmpPDU pdu;

	public SnmpPduRequestEvent(Object source, SnmpPDU pdu)
	{
		super(source);
		// The same PDU object is kept, and the listener reads the request from it.
		this.pdu = pdu;
	}

	public SnmpPDU getSnmpPDU()
	{
		return pdu;
	}
}
