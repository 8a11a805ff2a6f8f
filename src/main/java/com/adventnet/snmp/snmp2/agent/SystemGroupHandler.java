/*
 * Answers GET, GETNEXT and SET for the seven system scalars by reading and writing a
 * SystemGroupInstrument, which holds all the values; this handler keeps none. GET and SET first
 * pass checkInstance, then getValue maps the node's sub-id to a typed SnmpVar, or to null when the
 * instrument has nothing. GETNEXT instead asks the node for the nearest leaf and rewrites the
 * varbind's OID to that leaf's instance.
 */
package com.adventnet.snmp.snmp2.agent;

import com.adventnet.snmp.snmp2.SnmpInt;
import com.adventnet.snmp.snmp2.SnmpOID;
import com.adventnet.snmp.snmp2.SnmpString;
import com.adventnet.snmp.snmp2.SnmpTimeticks;
import com.adventnet.snmp.snmp2.SnmpVar;
import com.adventnet.snmp.snmp2.SnmpVarBind;
import com.adventnet.utils.btree.TreeCell;

/**
 * Serves the system group (.1.3.6.1.2.1.1, sub-ids 1 to 7) from a SystemGroupInstrument. Instance
 * OIDs are the prefix, the sub-id, then 0, as in SnmpRequestHandler.
 */
public class SystemGroupHandler extends SimpleRequestHandler
{
	static final int SYSDESCR = 1;
	static final int SYSOBJECTID = 2;
	static final int SYSUPTIME = 3;
	static final int SYSCONTACT = 4;
	static final int SYSNAME = 5;
	static final int SYSLOCATION = 6;
	static final int SYSSERVICES = 7;

	/**
	 * Seven sub-ids, so a full instance OID has nine.
	 */
	int[] systemOidRep =
	{
		1,3,6,1,2,1,1,
	};

	SystemGroupInstrument instrument = null;

	public SystemGroupHandler(SystemGroupInstrument instrument)
	{
		this.instrument = instrument;
	}

	public int[] getOidRep()
	{
		return systemOidRep;
	}

	protected int[] getSubidList()
	{
		// A new array is built on each call.
		int[] subids =
		{
			1,2,3,4,5,6,7,
		};
		return subids;
	}

	/**
	 * Same rules as SnmpRequestHandler: an OID holding a full instance has no next object here,
	 * otherwise the nearest leaf gives the value.
	 */
	protected void processGetNextRequest(SnmpVarBind varBind, AgentNode node,VarBindRequestEvent req)throws AgentSnmpException
	{
		if(node == null)
		{
			AgentUtil.throwNoNextObject();
		}
		int[] reqoid = (int[]) varBind.getObjectID().toValue();
		// With the 7-sub-id prefix, any OID of 9 or more sub-ids, such as .1.3.6.1.2.1.1.3.0, ends
		// the walk here.
		if(reqoid.length >= (systemOidRep.length+2))
		{
			AgentUtil.throwNoNextObject();
		}
		// The leaf is looked up from the requested OID, not from the node's own sub-id.
		TreeCell nextLeaf = node.getNearestLeafCell(reqoid);
		if(nextLeaf == null)
		{
			AgentUtil.throwNoNextObject();
		}
		SnmpVar value = getValue(nextLeaf.getSubId());
		// A scalar the instrument leaves null ends the walk here rather than moving on to a later
		// sub-id.
		if(value == null)
		{
			AgentUtil.throwNoNextObject();
		}
		varBind.setVariable(value);
		// The reply carries the leaf's instance OID, built from the prefix and the leaf's sub-id,
		// not the OID that was asked for.
		varBind.setObjectID(AgentUtil.getScalarSnmpOID(systemOidRep, nextLeaf.getSubId()));
	}

	protected void processGetRequest(SnmpVarBind varBind, AgentNode node,VarBindRequestEvent req)throws AgentSnmpException
	{
		// Runs first, so a null node or a malformed instance is reported as noSuchInstance before
		// the sub-id is read.
		checkInstance(varBind, node, req);
		SnmpVar value = getValue(node.getSubId());
		if(value == null)
		{
			AgentUtil.throwNoSuchInstance(req.getVersion());
		}
		varBind.setVariable(value);
		varBind.setObjectID(AgentUtil.getScalarSnmpOID(systemOidRep, node.getSubId()));
	}

	/**
	 * sysContact, sysName and sysLocation take an OCTET STRING; the other scalars are read-only.
	 */
	protected void processSetRequest(SnmpVarBind varBind, AgentNode node,VarBindRequestEvent req)throws AgentSnmpException
	{
		checkInstance(varBind, node, req);
		int uid = node.getSubId();
		// Writability is checked before the type, so a SET of sysDescr with any type reports
		// notWritable.
		if(uid != SYSCONTACT && uid != SYSNAME && uid != SYSLOCATION)
		{
			AgentUtil.throwNotWritable(req.getVersion());
		}
		SnmpVar var = varBind.getVariable();
		if(!(var instanceof SnmpString))
		{
			AgentUtil.throwWrongType(req.getVersion());
		}
		String value = (String) var.getVarObject();
		// No default is needed, since the check above lets only these three sub-ids through.
		switch (uid){
		case SYSCONTACT:
			instrument.setSysContact(value);
			break;
		case SYSNAME:
			instrument.setSysName(value);
			break;
		case SYSLOCATION:
			instrument.setSysLocation(value);
			break;
		}
	}

	/**
	 * Only prefix.subid.0 exists.
	 */
	private void checkInstance(SnmpVarBind varBind, AgentNode node,VarBindRequestEvent req)throws AgentSnmpException
	{
		if(node == null)
		{
			AgentUtil.throwNoSuchInstance(req.getVersion());
		}
		int[] reqoid = (int[]) varBind.getObjectID().toValue();
		// For example .1.3.6.1.2.1.1.5.0 passes (nine sub-ids, last 0); .1.3.6.1.2.1.1.5.1 and
		// .1.3.6.1.2.1.1.5 fail.
		if(reqoid.length != systemOidRep.length + 2 || reqoid[reqoid.length-1] != 0)
		{
			AgentUtil.throwNoSuchInstance(req.getVersion());
		}
	}

	/**
	 * @return the value of one scalar, or null when the instrument has none
	 */
	private SnmpVar getValue(int uid)
	{
		switch (uid){
		case SYSDESCR:
			// A null from the instrument becomes null, which callers turn into noSuchInstance or
			// no next object.
			return instrument.getSysDescr() == null ? null : new SnmpString(instrument.getSysDescr());
		case SYSOBJECTID:
			return instrument.getSysObjectID() == null ? null : new SnmpOID(instrument.getSysObjectID());
		case SYSUPTIME:
			// No null check, because getSysUpTime always builds a new Long from the agent's
			// uptime.
			return new SnmpTimeticks(instrument.getSysUpTime().longValue());
		case SYSCONTACT:
			return instrument.getSysContact() == null ? null : new SnmpString(instrument.getSysContact());
		case SYSNAME:
			return instrument.getSysName() == null ? null : new SnmpString(instrument.getSysName());
		case SYSLOCATION:
			return instrument.getSysLocation() == null ? null : new SnmpString(instrument.getSysLocation());
		case SYSSERVICES:
			// The instrument starts this at 72.
			return instrument.getSysServices() == null ? null : new SnmpInt(instrument.getSysServices().intValue());
		}
		// Sub-ids outside 1 to 7 give null.
		return null;
	}
}
