package com.adventnet.snmp.snmp2.agent;

import com.adventnet.snmp.snmp2.SnmpVarBind;
import com.adventnet.utilities.common.UpdateListener;
import com.adventnet.utilities.logging.Log;
import com.adventnet.utilities.logging.LogFactory;
import com.adventnet.utils.agent.utils;

import java.util.Vector;

/**
 * Superclass of the handlers of a registered subtree. A subclass names its subtree with
 * getOidRep() and the sub-ids it serves under it with getSubidList(), and answers one varbind at a
 * time in processGetRequest, processGetNextRequest and processSetRequest, throwing an
 * AgentSnmpException for a failed varbind; or it overrides the Vector forms to take all the
 * varbinds of a request at once.
 */
public class SimpleRequestHandler implements VarBindRequestListener
{
	/** told to write the table after each SET while writeEachTime is on */
	protected UpdateListener listener = null;
	/**
	 * On by default, so each SET through setRequest has the update listener write the table.
	 */
	private boolean writeEachTime = true;
	private Log snmpLog = LogFactory.getInstance("SNMP");

	/**
	 * Registers the subtree of getOidRep(), with the sub-ids of getSubidList(), with
	 * <code>listener</code>.
	 */
	public void addRegistrationListener(RegistrationListener listener)
	{
		// The sub-ids are sent with the OID, so the listener knows which cells under getOidRep()
		// to route here.
		listener.registrationPerformed(new RegistrationEvent(this, utils.intArrayToString(getOidRep()), getSubidList()));
	}

	public void addUpdateListener(UpdateListener listener)
	{
		// Only one update listener is kept; a second call replaces the first.
		this.listener = listener;
	}

	/**
	 * @return the OID of the subtree served; null here, subclasses give theirs
	 */
	public int[] getOidRep()
	{
		return null;
	}

	/**
	 * @return the sub-ids served under getOidRep(); null for the whole subtree
	 */
	protected int[] getSubidList()
	{
		return null;
	}

	public void getRequest(VarBindRequestEvent event) throws AgentSnmpException
	{
		// leafNodes holds one AgentNode per varbind, in the same order as the varbind list; the
		// Vector forms pair them by index.
		processGetRequest(event.getVarBindList(), event.leafNodes, event);
	}

	public void getNextRequest(VarBindRequestEvent event, AgentResource resource) throws AgentSnmpException
	{
		// The resource argument is not passed on.
		processGetNextRequest(event.getVarBindList(), event.leafNodes, event);
	}

	public void setRequest(VarBindRequestEvent event) throws AgentSnmpException
	{
		processSetRequest(event.getVarBindList(), event.leafNodes, event);
		// Runs even when a varbind failed, because the Vector form records the failure instead of
		// throwing.
		if(writeEachTime && listener != null)
			listener.writeIntoFile();
	}

	/**
	 * Answers a GET for one varbind: sets its value, or throws.
	 * @param node the cell of the registered sub-id that the varbind falls under
	 */
	protected void processGetRequest(SnmpVarBind varbind, AgentNode node, VarBindRequestEvent event) throws AgentSnmpException
	{
		AgentUtil.throwNoSuchInstance(event.getVersion());
	}

	/**
	 * Answers a GETNEXT for one varbind: sets the OID and value of the next object under the
	 * node's sub-id, or throws (noNextObject when there is none).
	 */
	protected void processGetNextRequest(SnmpVarBind varbind, AgentNode node, VarBindRequestEvent event) throws AgentSnmpException
	{
		AgentUtil.throwNoNextObject();
	}

	/**
	 * Writes the value of one varbind, or throws.
	 */
	protected void processSetRequest(SnmpVarBind varbind, AgentNode node, VarBindRequestEvent event) throws AgentSnmpException
	{
		AgentUtil.throwNotWritable(event.getVersion());
	}

	/**
	 * Calls processGetRequest for each varbind and puts the failures in the event's failed list.
	 * @param varbinds the SnmpVarBinds of the request for this handler
	 * @param nodes the AgentNode of each varbind
	 */
	protected void processGetRequest(Vector varbinds, Vector nodes, VarBindRequestEvent event)
	{
		// Every varbind is tried; a failure is recorded with its index rather than thrown, so the
		// others are still answered.
		Vector failed = new Vector();
		for(int i = 0; i < varbinds.size(); i++)
		{
			try
			{
				processGetRequest((SnmpVarBind)varbinds.elementAt(i), (AgentNode)nodes.elementAt(i), event);
			}catch(AgentSnmpException e){
				failed.addElement(new VarBindAndFailure(e, i));
			}
		}
		// The failed list is set only when something failed, so a request with no failures leaves
		// the event's list as it was.
		if(failed.size() > 0)
			event.setFailedList(failed);
	}

	/**
	 * Calls processGetNextRequest for each varbind and puts the failures in the event's failed
	 * list.
	 */
	protected void processGetNextRequest(Vector varbinds, Vector nodes, VarBindRequestEvent event)
	{
		Vector failed = new Vector();
		// Same per-index recording as GET, so one missing next object does not stop the rest.
		for(int i = 0; i < varbinds.size(); i++)
		{
			try
			{
				processGetNextRequest((SnmpVarBind)varbinds.elementAt(i), (AgentNode)nodes.elementAt(i), event);
			}catch(AgentSnmpException e){
				failed.addElement(new VarBindAndFailure(e, i));
			}
		}
		if(failed.size() > 0)
			event.setFailedList(failed);
	}

	/**
	 * Calls processSetRequest for each varbind until one fails, and puts that failure in the
	 * event's failed list.
	 */
	protected void processSetRequest(Vector varbinds, Vector nodes, VarBindRequestEvent event)
	{
		// Stops at the first failure; the varbinds before it have already been written.
		for(int i = 0; i < varbinds.size(); i++)
		{
			try
			{
				processSetRequest((SnmpVarBind)varbinds.elementAt(i), (AgentNode)nodes.elementAt(i), event);
			}catch(AgentSnmpException e){
				snmpLog.debug("SET failed at " + ((SnmpVarBind)varbinds.elementAt(i)).getObjectID() + ": " + e.getMessage());
				// The list holds only that one failure, indexed by the varbind's position among
				// this handler's varbinds.
				Vector failed = new Vector();
				failed.addElement(new VarBindAndFailure(e, i));
				event.setFailedList(failed);
				return;
			}
		}
	}

	/**
	 * Unregisters the subtree of getOidRep() from <code>listener</code>.
	 */
	public void removeRegistrationListener(RegistrationListener listener)
	{
		// Built with the same OID and sub-ids as the registration, so the listener can match the
		// subtree and drop it.
		listener.registrationPerformed(new RegistrationEvent(this, utils.intArrayToString(getOidRep()), getSubidList(), "remove"));
	}

	public void removeUpdateListener()
	{
		// This also stops the write after each SET, since setRequest checks for a null listener.
		listener = null;
	}

	/**
	 * @param writeEachTime false when the handler has its update listener write the table itself
	 */
	public void setWriteEachTime(boolean writeEachTime)
	{
		this.writeEachTime = writeEachTime;
	}
}
