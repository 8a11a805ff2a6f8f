package com.adventnet.snmp.snmp2.agent;

import com.adventnet.snmp.snmp2.SnmpAPI;
import com.adventnet.snmp.snmp2.SnmpException;
import com.adventnet.snmp.snmp2.SnmpNull;
import com.adventnet.snmp.snmp2.SnmpOID;
import com.adventnet.snmp.snmp2.SnmpPDU;
import com.adventnet.snmp.snmp2.SnmpVarBind;
import com.adventnet.utilities.logging.Log;
import com.adventnet.utilities.logging.LogFactory;
import com.adventnet.utils.agent.utils;

import java.util.Hashtable;
import java.util.Vector;

/**
 * The dispatcher of an agent's requests, given to the agent with addSnmpPduRequestListener; the
 * handlers register their subtrees with it (RegistrationListener).
 * <P>The varbinds of each request are split among the VarBindRequestListenerHolders of the
 * registered subtrees. GET, GETNEXT (walking on from subtree to subtree), GETBULK and SET are
 * answered in the request PDU itself, which is sent back with the agent's send. Before a SET the
 * old values are read; when a varbind fails, the varbinds already written are set back to them.
 * The agent's AccessListener decides which varbinds may be read or written.
 * <P>Usage: <code>PduRequestHandler h = new PduRequestHandler(agent);
 * agent.addSnmpPduRequestListener(h); handler.addRegistrationListener(h);</code>
 */
public class PduRequestHandler implements SnmpPduRequestListener, RegistrationListener
{
	private BaseSnmpAgent agent;
	private VarBindRequestListenerManager manager;
	private Log snmpLog = LogFactory.getInstance("SNMP");

	/**
	 * @param agent the agent whose requests are answered
	 */
	public PduRequestHandler(BaseSnmpAgent agent)
	{
		this.agent = agent;
		manager = new VarBindRequestListenerManager(this);
	}

	/**
	 * Registers the subtree of the event with the listener that serves it (the proxy of the event,
	 * else its source), or unregisters it when the status is "remove".
	 */
	public synchronized void registrationPerformed(RegistrationEvent event)
	{
		snmpLog.trace("@@@@@ inside registrationPerformed @@@@@\n");
		if("remove".equals(event.getStatus()))
		{
			manager.unregister(utils.stringToIntArray(event.getOid()));
			return;
		}
		// A proxy is registered as such, so split passes it any OID under its subtree. The
		// listener must be a VarBindRequestListener or the cast throws. A failed registration is
		// only logged.
		Object listener = event.getProxy() != null ? event.getProxy() : event.getSource();
		try
		{
			manager.register((VarBindRequestListener)listener, event.getOid(), event.getSubidList(), listener instanceof SnmpProxy);
		}catch(RegistrationException e){
			snmpLog.error("Registration failed for " + event.getOid());
		}
	}

	/**
	 * Answers a GET, GETNEXT, GETBULK or SET request and sends the answer.
	 */
	public synchronized void processSnmpPduRequest(SnmpPduRequestEvent event)
	{
		snmpLog.trace("@@@@@ inside processSnmpPduRequest @@@@@\n");
		SnmpPDU pdu = event.getSnmpPDU();
		byte command = pdu.getCommand();
		// Any other PDU is ignored and gets no answer.
		if(command != -96 && command != -95 && command != -91 && command != -93)
			return;
		Vector varbinds = pdu.getVariableBindings();
		Vector request = new Vector();
		Vector oids = new Vector();
		// Handlers write their answers into these same varbinds, so the request is copied first
		// for an error answer.
		for(int i = 0; i < varbinds.size(); i++)
		{
			SnmpVarBind vb = (SnmpVarBind)varbinds.elementAt(i);
			request.addElement(new SnmpVarBind(vb.getObjectID(), vb.getVariable()));
			oids.addElement(vb.getObjectID());
		}
		AgentResource r = resource(pdu, oids);
		try
		{
			if(command == -96)
				processGet(pdu, r);
			else if(command == -95)
				processGetNext(pdu, r);
			else if(command == -91)
				processGetBulk(pdu, r);
			else
				processSet(pdu, r);
		}catch(AgentSnmpException e){
			// The error is already in the PDU's status and index.
			snmpLog.debug("Request failed: errstat " + pdu.getErrstat() + " errindex " + pdu.getErrindex());
		}
		// An error answer carries the varbinds of the request.
		if(pdu.getErrstat() != 0)
		{
			// Refilled in place, since the PDU itself is sent back, not a copy.
			varbinds.removeAllElements();
			for(int i = 0; i < request.size(); i++)
				varbinds.addElement(request.elementAt(i));
		}
		pdu.setCommand(SnmpAPI.GET_RESPONSE_MSG);
		try
		{
			agent.send(pdu);
		}catch(SnmpException e){
			snmpLog.error("Response not sent: " + e.getMessage());
		}
	}

	private void processGet(SnmpPDU pdu, AgentResource r) throws AgentSnmpException
	{
		Vector holders = new Vector();
		Hashtable groups = new Hashtable();
		split(pdu, r, holders, groups);
		// Holders run in the order of their first varbind. report throws once an error status is
		// set, which skips the remaining holders.
		for(int i = 0; i < holders.size(); i++)
		{
			VarBindRequestListenerHolder holder = (VarBindRequestListenerHolder)holders.elementAt(i);
			Vector binds = (Vector)groups.get(holder);
			Vector failed = null;
			try
			{
				failed = holder.processGetVarBinds(pdu, binds, r);
			}catch(AgentSnmpException e){
				// A listener's exception counts against the first varbind it was given.
				failed = failure(e, binds);
			}
			report(holder, failed, binds, r);
		}
	}

	private void processGetNext(SnmpPDU pdu, AgentResource r) throws AgentSnmpException
	{
		Vector varbinds = pdu.getVariableBindings();
		for(int i = 0; i < varbinds.size(); i++)
		{
			SnmpVarBind vb = (SnmpVarBind)varbinds.elementAt(i);
			SnmpOID request = vb.getObjectID();
			if(!getNext(pdu, vb, i, r))
			{
				// getNext leaves the last OID it tried, so an exhausted varbind answers with its
				// request OID.
				vb.setObjectID(request);
				try
				{
					AgentUtil.throwEndOfMibView(pdu.getVersion());
				}catch(AgentSnmpException e){
					fail(new VarBindAndFailure(e, i), r);
				}
			}
		}
	}

	private void processGetBulk(SnmpPDU pdu, AgentResource r) throws AgentSnmpException
	{
		Vector varbinds = pdu.getVariableBindings();
		// Cloned because the answer is built in this same Vector.
		Vector request = (Vector)varbinds.clone();
		// Clamped to 0..size: nonRepeaters 5 with 3 varbinds makes all 3 non-repeaters.
		int nonRepeaters = Math.min(Math.max(pdu.getNonRepeaters(), 0), request.size());
		// A value of 0 or less gives no repetitions. The answer holds at most nonRepeaters +
		// maxRepetitions × repeaters varbinds: 1 non-repeater, 3 repetitions and 2 repeaters give
		// 7.
		int maxRepetitions = pdu.getMaxRepetitions();
		// On the wire these two are the error status and index of the answer.
		pdu.setErrstat(0);
		pdu.setErrindex(0);
		varbinds.removeAllElements();
		for(int i = 0; i < nonRepeaters; i++)
		{
			SnmpOID from = ((SnmpVarBind)request.elementAt(i)).getObjectID();
			SnmpVarBind vb = bulkNext(pdu, from, r);
			varbinds.addElement(vb != null ? vb : new SnmpVarBind(from, new SnmpNull((byte)-126)));
		}
		Vector last = new Vector();
		for(int i = nonRepeaters; i < request.size(); i++)
			last.addElement(((SnmpVarBind)request.elementAt(i)).getObjectID());
		boolean[] ended = new boolean[last.size()];
		boolean more = last.size() > 0;
		// The repetitions stop early once every repeated varbind is at the end of the MIB view.
		for(int k = 0; k < maxRepetitions && more; k++)
		{
			more = false;
			for(int i = 0; i < last.size(); i++)
			{
				SnmpVarBind vb = ended[i] ? null : bulkNext(pdu, (SnmpOID)last.elementAt(i), r);
				if(vb == null)
				{
					// An ended varbind keeps giving endOfMibView at its last OID while the others
					// still move on.
					ended[i] = true;
					vb = new SnmpVarBind((SnmpOID)last.elementAt(i), new SnmpNull((byte)-126));
				}
				else
					more = true;
				varbinds.addElement(vb);
				// The next repetition starts from this answer.
				last.setElementAt(vb.getObjectID(), i);
			}
		}
	}

	/**
	 * @return a new varbind with the object that follows <code>from</code>, or null at the end of
	 * the MIB view
	 */
	private SnmpVarBind bulkNext(SnmpPDU pdu, SnmpOID from, AgentResource r) throws AgentSnmpException
	{
		SnmpVarBind vb = new SnmpVarBind(from, new SnmpNull());
		// The index is used only on the non-bulk path, which a GETBULK never takes.
		return getNext(pdu, vb, 0, r) ? vb : null;
	}

	private void processSet(SnmpPDU pdu, AgentResource r) throws AgentSnmpException
	{
		Vector holders = new Vector();
		Hashtable groups = new Hashtable();
		split(pdu, r, holders, groups);
		// The old values, read before anything is written, for the rollback.
		SnmpPDU old = AgentUtil.copyPDUWdVarbind(pdu);
		AgentResource rollback = resource(old, r.originalOIDList);
		rollback.rollback = true;
		Hashtable oldGroups = new Hashtable();
		for(int i = 0; i < holders.size(); i++)
		{
			VarBindRequestListenerHolder holder = (VarBindRequestListenerHolder)holders.elementAt(i);
			Vector binds = (Vector)groups.get(holder);
			Vector oldBinds = new Vector();
			for(int k = 0; k < binds.size(); k++)
			{
				VarBindAndGlobalIndex b = (VarBindAndGlobalIndex)binds.elementAt(k);
				holder.addVarBind(old.getVariableBinding(b.globalIndex), b.globalIndex, oldBinds, b.node);
			}
			oldGroups.put(holder, oldBinds);
			try
			{
				holder.processGetVarBinds(old, oldBinds, rollback);
			}catch(AgentSnmpException e){
				snmpLog.debug("Old values not read: " + e.getMessage());
			}
			// Only the values that were read are set back: a varbind that still holds the value of
			// the request was not read (a proxy's sub-agent may refuse the read), and setting it
			// back would write the new value.
			for(int k = oldBinds.size() - 1; k >= 0; k--)
			{
				VarBindAndGlobalIndex b = (VarBindAndGlobalIndex)oldBinds.elementAt(k);
				if(b.varbind.getVariable() == pdu.getVariableBinding(b.globalIndex).getVariable())
					oldBinds.removeElementAt(k);
			}
		}
		for(int i = 0; i < holders.size(); i++)
		{
			VarBindRequestListenerHolder holder = (VarBindRequestListenerHolder)holders.elementAt(i);
			Vector binds = (Vector)groups.get(holder);
			Vector failed = null;
			try
			{
				failed = holder.processSetVarBinds(pdu, binds, r);
			}catch(AgentSnmpException e){
				failed = failure(e, binds);
			}
			if(failed != null && failed.size() > 0)
			{
				// Starts past the end so that any failure index is lower. The lowest failing
				// varbind bounds the rollback.
				int at = pdu.getVariableBindings().size();
				for(int k = 0; k < failed.size(); k++)
					at = Math.min(at, ((VarBindAndFailure)failed.elementAt(k)).getErrindex());
				try
				{
					report(holder, failed, binds, r);
				}catch(AgentSnmpException e){
				}
				// A failure that left only an exception value (a missing instance) is noCreation.
				if(pdu.getErrstat() == 0)
					setErrstatAndErrIndex(pdu.getVersion() == 0 ? (byte)2 : (byte)11, at, r);
				// The rollback's PDU takes the same error status.
				old.setErrstat(pdu.getErrstat());
				// Holders after the failed one were never written, so they are not set back.
				rollback(holders, i, at, oldGroups, rollback);
				// Ends the request with the error already in the PDU.
				throw new AgentSnmpException("Set failed", (byte)pdu.getErrstat());
			}
		}
	}

	/**
	 * Sets back the old values of a failed SET: every varbind of the holders before the failed
	 * one, and the varbinds of the failed holder before the failed varbind, last first.
	 * @param failedIndex the index in the PDU of the failed varbind
	 */
	private void rollback(Vector holders, int failedHolder, int failedIndex, Hashtable oldGroups, AgentResource r)
	{
		// Holders run from last to first. In the failed holder only varbinds with a lower PDU
		// index are set back: a failure at 3 sets back its varbinds 0 to 2.
		for(int i = failedHolder; i >= 0; i--)
		{
			VarBindRequestListenerHolder holder = (VarBindRequestListenerHolder)holders.elementAt(i);
			Vector oldBinds = (Vector)oldGroups.get(holder);
			Vector binds = new Vector();
			for(int k = 0; k < oldBinds.size(); k++)
			{
				VarBindAndGlobalIndex b = (VarBindAndGlobalIndex)oldBinds.elementAt(k);
				if(i < failedHolder || b.globalIndex < failedIndex)
					binds.addElement(b);
			}
			if(binds.size() == 0)
				continue;
			try
			{
				holder.processSetVarBinds(r.pdu, binds, r);
			}catch(AgentSnmpException e){
				// A failed set-back is logged, and the earlier holders are still set back.
				snmpLog.error("Rollback failed: " + e.getMessage());
			}
		}
	}

	/**
	 * Walks on from the varbind's OID, leaf by leaf of the registration tree, to the next object
	 * that a listener answers and that may be read; the answer is left in the varbind.
	 * @param index the index of the varbind in the PDU
	 * @return false at the end of the MIB view
	 */
	private boolean getNext(SnmpPDU pdu, SnmpVarBind vb, int index, AgentResource r) throws AgentSnmpException
	{
		int[] oid = (int[])vb.getObjectID().toValue();
		// The leaf that holds the OID, or the next leaf after it. null ends the walk.
		AgentNode leaf = manager.tree.getLeafCell(oid);
		while(leaf != null)
		{
			VarBindRequestListenerHolder holder = manager.tree.getVarBindRequestListenerHolder(leaf);
			// A leaf after the OID is asked from its own OID.
			if(!AgentUtil.isInSubTree((int[])leaf.getKey(), oid))
				oid = (int[])leaf.getKey();
			vb.setObjectID(new SnmpOID(oid));
			vb.setVariable(new SnmpNull());
			boolean answered = false;
			if(pdu.getCommand() == -91)
			{
				holder.setRequestCell(leaf);
				try
				{
					answered = holder.processGetBulkRequest(pdu, vb, r) == null;
				}catch(AgentSnmpException e){
					answered = false;
				}
			}
			else
				answered = getNext(holder, pdu, vb, leaf, index, r);
			int[] answer = (int[])vb.getObjectID().toValue();
			// Only an answer strictly past the asked OID counts, so the walk never stands still or
			// goes back.
			if(answered && AgentUtil.compareTo(answer, oid) > 0)
			{
				if(isAccessAllowed(pdu, vb.getObjectID()))
					return true;
				// Outside the view: walk on from the answer.
				oid = answer;
				// The leaf is looked up again for the answer, which may lie in a later subtree.
				leaf = manager.tree.getLeafCell(oid);
			}
			else
				leaf = (AgentNode)leaf.getNextLeafCell();
		}
		return false;
	}

	/**
	 * Asks the holder for the object after the varbind's OID under <code>leaf</code>.
	 * @return true when answered; false when the listener has nothing more there
	 */
	private boolean getNext(VarBindRequestListenerHolder holder, SnmpPDU pdu, SnmpVarBind vb, AgentNode leaf, int index, AgentResource r) throws AgentSnmpException
	{
		AgentResource step = resource(pdu, r.originalOIDList);
		step.requestOID = vb.getObjectID();
		step.requestCell = leaf;
		Vector binds = new Vector();
		holder.addVarBind(vb, index, binds, leaf);
		Vector failed = null;
		try
		{
			failed = holder.processGetNextVarBinds(pdu, binds, step, false);
		}catch(AgentSnmpException e){
			failed = failure(e, binds);
		}
		// No failure means the varbind was answered.
		if(failed == null || failed.size() == 0)
			return true;
		VarBindAndFailure f = (VarBindAndFailure)failed.elementAt(0);
		byte errstat = f.getErrstat();
		// No object, no such name and no access mean nothing more to read here; other errors end
		// the request.
		if(errstat == 0 || errstat == 2 || errstat == 6 || isErrValue(errstat) || isErrValue(f.getErrvalue()))
			return false;
		// A proxy marks its failure SNMP_PROXY_ERR, which the manager gets as genErr.
		if(errstat == AgentUtil.SNMP_PROXY_ERR)
			f.setErrstat((byte)5);
		// report throws when it sets an error status, which ends the request.
		report(holder, failed, binds, step);
		return false;
	}

	/**
	 * Splits the varbinds of the PDU among the holders of their subtrees: the groups of
	 * VarBindAndGlobalIndex are kept in <code>groups</code> under their holders, which are listed
	 * in <code>holders</code> in the order of their first varbind. A varbind that may not be
	 * reached, or that no holder serves, fails here.
	 */
	private void split(SnmpPDU pdu, AgentResource r, Vector holders, Hashtable groups) throws AgentSnmpException
	{
		Vector varbinds = pdu.getVariableBindings();
		for(int i = 0; i < varbinds.size(); i++)
		{
			SnmpVarBind vb = (SnmpVarBind)varbinds.elementAt(i);
			// No node, or no holder for it, makes the varbind fail as unserved.
			AgentNode node = (AgentNode)manager.tree.getCell(vb.getObjectID().toValue(), false);
			VarBindRequestListenerHolder holder = manager.tree.getVarBindRequestListenerHolder(node);
			try
			{
				// Outside the view a SET gets noAccess, a GET the answer for a missing object.
				boolean allowed = isAccessAllowed(pdu, vb.getObjectID());
				if(!allowed && pdu.getCommand() == -93)
					AgentUtil.throwNoAccess(pdu.getVersion());
				// A holder that is not a proxy must know the column of the OID. A proxy takes any
				// OID under its subtree.
				if(!allowed || holder == null || (!holder.isProxy() && holder.getSubId(vb) == -1))
				{
					if(pdu.getCommand() == -93)
						AgentUtil.throwNoCreation(pdu.getVersion());
					AgentUtil.throwNoSuchObject(pdu.getVersion());
				}
			}catch(AgentSnmpException e){
				// For v1, fail throws, which ends the split and the request. For later versions
				// the split goes on with the next varbind.
				fail(new VarBindAndFailure(e, i), r);
				continue;
			}
			Vector group = (Vector)groups.get(holder);
			if(group == null)
			{
				group = new Vector();
				groups.put(holder, group);
				holders.addElement(holder);
			}
			holder.addVarBind(vb, i, group, node);
		}
	}

	/**
	 * Puts the failures that a holder returned (indexed in the PDU) in the answer, through the
	 * holder, which takes them indexed in its own list. Stops the request once an error status is
	 * set.
	 */
	private void report(VarBindRequestListenerHolder holder, Vector failed, Vector binds, AgentResource r) throws AgentSnmpException
	{
		if(failed == null || failed.size() == 0)
			return;
		Vector local = new Vector();
		for(int i = 0; i < failed.size(); i++)
		{
			VarBindAndFailure f = (VarBindAndFailure)failed.elementAt(i);
			for(int k = 0; k < binds.size(); k++)
			{
				// Failures for varbinds that are not in binds are dropped.
				if(((VarBindAndGlobalIndex)binds.elementAt(k)).globalIndex == f.getErrindex())
					local.addElement(new VarBindAndFailure(k, f.getErrstat(), f.getErrvalue()));
			}
		}
		holder.varbindList = binds;
		holder.processFailedVarBindList(local, new VarBindRequestEvent(this, r.pdu), r.pdu.getCommand(), r);
		if(r.pdu.getErrstat() != 0)
			throw new AgentSnmpException("Error Occured", (byte)r.pdu.getErrstat());
	}

	/**
	 * Puts the failure of a varbind found by the dispatcher itself in the answer: for SNMPv2c and
	 * above an exception value in the varbind, else the error status and index, after which the
	 * request stops.
	 */
	private void fail(VarBindAndFailure f, AgentResource r) throws AgentSnmpException
	{
		// Version 0 is SNMPv1, which has no exception values.
		if(r.pdu.getVersion() != 0 && isErrValue(f.getErrvalue()))
		{
			r.pdu.getVariableBinding(f.getErrindex()).setVariable(new SnmpNull(f.getErrvalue()));
			return;
		}
		// A failure without a status counts as genErr (5).
		setErrstatAndErrIndex(f.getErrstat() != 0 ? f.getErrstat() : 5, f.getErrindex(), r);
		throw new AgentSnmpException("Error Occured", f.getErrstat());
	}

	/**
	 * @return the failure list of a listener's exception, against the first varbind it was given
	 */
	private Vector failure(AgentSnmpException e, Vector binds)
	{
		Vector failed = new Vector();
		// binds must not be empty, since firstElement throws on an empty Vector.
		failed.addElement(new VarBindAndFailure(e, ((VarBindAndGlobalIndex)binds.firstElement()).globalIndex));
		return failed;
	}

	private boolean isAccessAllowed(SnmpPDU pdu, SnmpOID oid)
	{
		AccessListener access = agent.getAccessListener();
		// With no AccessListener, every OID may be read and written.
		return access == null || access.isAccessAllowed(agent, pdu, oid);
	}

	/**
	 * @return true for the exception values noSuchObject, noSuchInstance and endOfMibView
	 */
	private boolean isErrValue(byte b)
	{
		return b == -128 || b == -127 || b == -126;
	}

	private AgentResource resource(SnmpPDU pdu, Vector originalOIDList)
	{
		AgentResource r = new AgentResource();
		r.agent = agent;
		r.pdu = pdu;
		r.originalOIDList = originalOIDList;
		return r;
	}

	/**
	 * Sets the error index of the answer to the varbind at <code>index</code> (0-based) of the PDU.
	 */
	public void setErrindex(int index, AgentResource r)
	{
		// SNMP counts the error index from 1, so index 0 gives 1.
		r.pdu.setErrindex(index + 1);
	}

	public void setErrstat(byte errstat, AgentResource r)
	{
		r.pdu.setErrstat(errstat);
	}

	/**
	 * Sets the error status of the answer, and its error index to the varbind at
	 * <code>index</code> (0-based) of the PDU.
	 */
	public void setErrstatAndErrIndex(byte errstat, int index, AgentResource r)
	{
		setErrstat(errstat, r);
		setErrindex(index, r);
	}

	/**
	 * Puts <code>var</code> at <code>index</code> in the varbinds of the PDU.
	 */
	public void setVarBind(SnmpVarBind var, int index, SnmpPDU pdu)
	{
		pdu.getVariableBindings().setElementAt(var, index);
	}
}
