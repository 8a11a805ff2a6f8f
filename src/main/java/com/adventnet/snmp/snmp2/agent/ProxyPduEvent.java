package com.adventnet.snmp.snmp2.agent;

import com.adventnet.snmp.snmp2.SnmpPDU;

import java.util.EventObject;

/**
 * Event raised by an SnmpProxy for a PDU it sends to the target agent; nothing here reads the PDU
 * or the error text of converting it, so only the source is kept.
 */
public class ProxyPduEvent extends EventObject
{
	public ProxyPduEvent(Object source, SnmpPDU pdu, String convError)
	{
		// The pdu and convError arguments are dropped; getSource() is all a listener can read.
		super(source);
	}
}
