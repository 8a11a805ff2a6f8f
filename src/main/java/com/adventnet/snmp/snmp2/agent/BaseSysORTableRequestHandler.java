package com.adventnet.snmp.snmp2.agent;

import com.adventnet.snmp.snmp2.SnmpOID;
import com.adventnet.snmp.snmp2.SnmpString;
import com.adventnet.snmp.snmp2.SnmpTimeticks;
import com.adventnet.snmp.snmp2.SnmpVarBind;
import com.adventnet.utils.agent.AgentTableModel;

/**
 * Serves sysORTable (.1.3.6.1.2.1.1.9.1, SNMPv2-MIB): one row per MIB module the agent implements,
 * indexed by sysORIndex, with the columns sysORID (2), sysORDescr (3) and sysORUpTime (4). All
 * columns are read-only; rows are added with addSysOREntry.
 */
public class BaseSysORTableRequestHandler extends BaseTableRequestHandler
{
	static final int SYSORID = 2;
	static final int SYSORDESCR = 3;
	static final int SYSORUPTIME = 4;

	int[] sysORTableOidRep = { 1,3,6,1,2,1,1,9,1 };

	private BaseSnmpAgent agentName = null;

	/**
	 * @param agentName the agent whose uptime stamps the rows added
	 */
	public BaseSysORTableRequestHandler(BaseSnmpAgent agentName)
	{
		this.agentName = agentName;
		tModelComplete = new AgentTableModel();
	}

	/**
	 * Adds a row under the next free sysORIndex, stamped with the agent's current uptime.
	 *
	 * @param sysORID the OID of the MIB module, e.g. ".1.3.6.1.6.3.1"
	 * @param sysORDescr its description
	 */
	public void addSysOREntry(String sysORID, String sysORDescr) throws AgentSnmpException
	{
		SysOREntry entry = new SysOREntry();
		entry.setInstanceOID(new int[] { tModelComplete.size()+1 });
		entry.sysORID = sysORID;
		entry.sysORDescr = sysORDescr;
		entry.sysORUpTime = agentName.getUpTime();
		tModelComplete.addRow(entry);
	}

	public int[] getOidRep()
	{
		return sysORTableOidRep;
	}

	protected int[] getSubidList()
	{
		return new int[] { SYSORID, SYSORDESCR, SYSORUPTIME };
	}

	protected void processGetRequest(SnmpVarBind varBind, AgentNode node,VarBindRequestEvent req)throws AgentSnmpException
	{
		int[] oid = (int[]) varBind.getObjectID().toValue();
		if(node == null || oid.length != sysORTableOidRep.length + 2)
		{
			AgentUtil.throwNoSuchInstance(req.getVersion());
		}
		int[] index = AgentUtil.getInstance(oid, sysORTableOidRep.length + 1);
		SysOREntry entry = (SysOREntry) tModelComplete.get(index);
		if(entry == null)
		{
			AgentUtil.throwNoSuchInstance(req.getVersion());
		}
		setValue(varBind, node.getSubId(), entry);
	}

	/**
	 * Gives the column of the first row after the requested index; the rows of one column are
	 * walked here, the next column is the caller's.
	 */
	protected void processGetNextRequest(SnmpVarBind varBind, AgentNode node,VarBindRequestEvent req)throws AgentSnmpException
	{
		if(node == null)
		{
			AgentUtil.throwNoNextObject();
		}
		int[] oid = (int[]) varBind.getObjectID().toValue();
		SysOREntry entry = null;
		if(oid.length < sysORTableOidRep.length + 2)
			entry = (SysOREntry) tModelComplete.getFirstEntry();
		else
			entry = (SysOREntry) tModelComplete.getNext(AgentUtil.getInstance(oid, sysORTableOidRep.length + 1));
		if(entry == null)
		{
			AgentUtil.throwNoNextObject();
		}
		setValue(varBind, node.getSubId(), entry);
	}

	protected void processSetRequest(SnmpVarBind varBind, AgentNode node,VarBindRequestEvent req)throws AgentSnmpException
	{
		AgentUtil.throwNotWritable(req.getVersion());
	}

	private void setValue(SnmpVarBind varBind, int col, SysOREntry entry) throws AgentSnmpException
	{
		switch (col){
		case SYSORID:
			varBind.setVariable(new SnmpOID(entry.sysORID));
			break;
		case SYSORDESCR:
			varBind.setVariable(new SnmpString(entry.sysORDescr));
			break;
		case SYSORUPTIME:
			varBind.setVariable(new SnmpTimeticks(entry.sysORUpTime));
			break;
		default:
			AgentUtil.throwNoSuchInstance();
		}
		varBind.setObjectID(AgentUtil.getColumnarOid(sysORTableOidRep, col, entry.getInstanceOID()));
	}

	/**
	 * One row of sysORTable.
	 */
	static class SysOREntry extends BaseTableEntry
	{
		String sysORID = null;
		String sysORDescr = null;
		long sysORUpTime = 0;
	}
}
