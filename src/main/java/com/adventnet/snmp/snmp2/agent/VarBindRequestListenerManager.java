package com.adventnet.snmp.snmp2.agent;

import com.adventnet.utilities.logging.Log;
import com.adventnet.utilities.logging.LogFactory;
import com.adventnet.utils.agent.utils;

import java.util.Vector;

/**
 * Keeps the registered VarBindRequestListeners of a PduRequestHandler in its registration tree:
 * the cell of each registered OID holds its VarBindRequestListenerHolder, and each sub-id that
 * the listener serves under it gets a cell of its own.
 */
public class VarBindRequestListenerManager
{
	public AgentTree tree = new AgentTree();
	private PduRequestHandler pduRequestHandler;
	private Log snmpLog = LogFactory.getInstance("SNMP");

	VarBindRequestListenerManager(PduRequestHandler pduRequestHandler)
	{
		this.pduRequestHandler = pduRequestHandler;
	}

	public PduRequestHandler getPduRequestHandler()
	{
		return pduRequestHandler;
	}

	/**
	 * Registers <code>listener</code> for the subtree of <code>oid</code>, in place of any listener
	 * registered there before.
	 * @param oid the OID in dotted form
	 * @param subidList the sub-ids served under the OID; null, {-1} or a list starting with 0 for
	 * the whole subtree
	 * @param proxy true when the listener is a proxy
	 */
	void register(VarBindRequestListener listener, String oid, int[] subidList, boolean proxy) throws RegistrationException
	{
		VarBindRequestListenerHolder holder = new VarBindRequestListenerHolder(listener, this, oid);
		// Unregistering first makes a second registration at the same OID replace the holder and
		// its sub-id cells.
		unregister(holder.getIntOID());
		AgentNode cell = tree.addCell(holder.getIntOID());
		cell.holder = holder;
		cell.proxy = proxy;
		// The cell and the holder point at each other, and unregister clears the cell side.
		holder.node = cell;
		holder.setProxy(proxy);
		// With null, an empty list or a negative first element such as {-1}, no sub-id list is set
		// on the holder.
		if(subidList != null && subidList.length > 0 && subidList[0] >= 0)
		{
			holder.setSubidList(subidList);
			// A list starting with 0 stands for the whole subtree and gets no cells of its own.
			for(int i = 0; subidList[0] > 0 && i < subidList.length; i++)
			{
				// An existing cell is kept, so a sub-id listed twice gets one cell.
				if(cell.getChild(subidList[i]) == null)
					new AgentNode(cell, subidList[i]);
			}
		}
		snmpLog.debug("Registered " + oid);
	}

	/**
	 * Removes the listener registered at <code>oid</code> (int[]), with the cells of its sub-ids.
	 */
	void unregister(int[] oid)
	{
		AgentNode cell = (AgentNode)tree.getCell(oid);
		// An unknown OID, or a cell with no holder, is a no-op, so intermediate cells are never
		// removed here.
		if(cell == null || cell.holder == null)
			return;
		cell.holder = null;
		cell.proxy = false;
		// The list is cloned because child.remove() changes the children while the loop runs.
		Vector children = (Vector)cell.getChildren().clone();
		for(int i = 0; i < children.size(); i++)
		{
			AgentNode child = (AgentNode)children.elementAt(i);
			// Only childless cells without a holder go. Cells with a listener of their own, or
			// with children, stay.
			if(child.isLeaf() && child.holder == null)
				child.remove();
		}
		tree.removeCell(cell);
		snmpLog.debug("Unregistered " + utils.intArrayToString(oid));
	}
}
