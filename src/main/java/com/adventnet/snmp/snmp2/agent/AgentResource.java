package com.adventnet.snmp.snmp2.agent;

import com.adventnet.snmp.snmp2.SnmpOID;
import com.adventnet.snmp.snmp2.SnmpPDU;
import com.adventnet.snmp.snmp2.SnmpVarBind;

import java.util.Vector;

/**
 * Scratch state of one request, passed from the PduRequestHandler through the holders to the
 * listeners. The GETNEXT fields describe where the walk of the current varbind stands.
 */
public class AgentResource
{
	/** the agent that received the request */
	public BaseSnmpAgent agent;
	/** the PDU being answered; the error status and index of the answer are set on it */
	public SnmpPDU pdu;
	/** the OIDs of the request as they came in */
	public Vector originalOIDList;
	/** true while old values are read before a SET, and while a failed SET is undone */
	public boolean rollback;
	/** set when a listener asked for its entry to be removed */
	public boolean removeEntry;

	/**
	 * Every field from here starts null or false, so code reading it must handle a walk that has
	 * not yet set it.
	 */
	public SnmpOID requestOID;
	public AgentNode requestCell;
	public AgentNode responseCell;
	public String fullResponseCell;
	public AgentNode actualNextCell;
	public AgentNode nextLeafCell;
	public AgentNode nextProxyCell;
	public AgentNode previousProxyCell;
	public Object previousProxyResponse;
	public boolean previousCellResponse;
	public boolean errStatCell;
	public boolean reqResponseSame;
	public VarBindRequestListenerHolder prevHolder;
	public AgentNode prevNode;
	public SnmpVarBind getbulkVarbind;
}
