package com.adventnet.snmp.snmp2.agent;

import com.adventnet.snmp.snmp2.SnmpOID;
import com.adventnet.snmp.snmp2.SnmpPDU;
import com.adventnet.snmp.snmp2.SnmpTimeticks;
import com.adventnet.snmp.snmp2.SnmpVar;
import com.adventnet.snmp.snmp2.SnmpVarBind;

import java.util.Vector;

/**
 * Logs the traps the trap service sends in the nlmLogTable of the NOTIFICATION-LOG-MIB
 * (.1.3.6.1.2.1.92.1.3.1.1), read-only: nlmLogTime (column 2) and nlmLogNotificationID (column 9)
 * of each trap, indexed by the default log name ("") and nlmLogIndex, which counts from 1. Only
 * the latest rows are kept, as many as the trap service asks for.
 */
public class NotificationLogTableRequestHandler extends SimpleRequestHandler
{
	int[] logOidRep = {1, 3, 6, 1, 2, 1, 92, 1, 3, 1, 1};

	/** Each row is an SnmpVar[] of its columns (null where not served), in index order. */
	protected Vector rows = new Vector();
	/** The instance OID of each row. */
	protected Vector instances = new Vector();
	protected int logIndex = 0;

	public int[] getOidRep()
	{
		return logOidRep;
	}

	protected int[] getSubidList()
	{
		int[] subids = {2, 9};
		return subids;
	}

	/**
	 * Returns the sysUpTime and the notification OID of the trap (for a v1 trap, the OID that
	 * RFC 3584 maps its generic and specific type to).
	 */
	static SnmpVar[] trapHeader(SnmpPDU pdu)
	{
		Vector vbs = pdu.getVariableBindings();
		// 0xA4 is the SNMPv1 trap PDU. A v2 notification carries sysUpTime and snmpTrapOID as its
		// first two varbinds. One with fewer than two falls through to the v1 fields.
		if(pdu.getCommand() != (byte)0xA4 && vbs.size() >= 2)
			return new SnmpVar[] {((SnmpVarBind)vbs.elementAt(0)).getVariable(), ((SnmpVarBind)vbs.elementAt(1)).getVariable()};
		String oid;
		// Example: generic type 2 gives .1.3.6.1.6.3.1.1.5.3. Enterprise .1.3.6.1.4.1.99 with
		// specific type 7 gives .1.3.6.1.4.1.99.0.7.
		if(pdu.getTrapType() < 6)
			oid = ".1.3.6.1.6.3.1.1.5." + (pdu.getTrapType() + 1);
		else
			oid = pdu.getEnterprise().toString() + ".0." + pdu.getSpecificType();
		return new SnmpVar[] {new SnmpTimeticks(pdu.getUpTime()), new SnmpOID(oid)};
	}

	/**
	 * Adds a row for the trap, dropping the oldest rows beyond numRows.
	 */
	protected void addRow(int[] instance, SnmpVar[] columns, int numRows)
	{
		rows.addElement(columns);
		instances.addElement(instance);
		// rows and instances stay parallel: one element is added to each and they are dropped
		// together from the front. A numRows of 0 or less keeps every row.
		while(numRows > 0 && rows.size() > numRows)
		{
			rows.removeElementAt(0);
			instances.removeElementAt(0);
		}
	}

	/**
	 * Logs the trap that was just sent.
	 */
	public void setTrapDetails(SnmpPDU pdu, int numRows)
	{
		SnmpVar[] header = trapHeader(pdu);
		// Sized 10 so that column 9 fits. The other slots stay null and are not served.
		SnmpVar[] columns = new SnmpVar[10];
		columns[2] = header[0];
		columns[9] = header[1];
		// Never reset, so indexes keep rising after old rows are dropped.
		logIndex++;
		// The leading 0 is the length of the empty log name.
		addRow(new int[] {0, logIndex}, columns, numRows);
	}

	private SnmpVar value(int row, int column)
	{
		SnmpVar[] columns = (SnmpVar[])rows.elementAt(row);
		// A column outside the array, or one that is not set, gives null and so noSuchInstance.
		return (column > 0 && column < columns.length) ? columns[column] : null;
	}

	protected void processGetRequest(Vector wildBindingList, Vector wildObjList, VarBindRequestEvent reqEvent)
	{
		Vector failed = new Vector();
		int prefix = getOidRep().length;
		for(int i = 0; i < wildBindingList.size(); i++)
		{
			SnmpVarBind bind = (SnmpVarBind)wildBindingList.elementAt(i);
			int[] oid = (int[])bind.getObjectID().toValue();
			SnmpVar var = null;
			// Needs a column and at least one instance subid after the entry OID, and the instance
			// must match exactly.
			if(oid.length > prefix + 1)
			{
				int[] instance = AgentUtil.getInstance(oid, prefix + 1);
				for(int r = 0; r < instances.size() && var == null; r++)
					if(AgentUtil.compareTo(instance, (int[])instances.elementAt(r)) == 0)
						var = value(r, oid[prefix]);
			}
			if(var != null)
				bind.setVariable(var);
			else
			{
				try
				{
					AgentUtil.throwNoSuchInstance(reqEvent.getVersion());
				}
				catch(AgentSnmpException ase)
				{
					failed.addElement(new VarBindAndFailure(ase, i));
				}
			}
		}
		reqEvent.setFailedList(failed);
	}

	/**
	 * Walks the served columns in order, each over the rows in index order.
	 */
	protected void processGetNextRequest(Vector wildBindingList, Vector wildObjList, VarBindRequestEvent reqEvent)
	{
		Vector failed = new Vector();
		int prefix = getOidRep().length;
		for(int i = 0; i < wildBindingList.size(); i++)
		{
			SnmpVarBind bind = (SnmpVarBind)wildBindingList.elementAt(i);
			int[] oid = (int[])bind.getObjectID().toValue();
			// An OID that ends at the entry starts from the first column. Rows are in index order,
			// so the first row past the instance is the next one. For example, column 2 with
			// instance {0, 5} answers {0, 6}, and after its last row the walk moves to column 9.
			int column = (oid.length > prefix) ? oid[prefix] : 0;
			int[] instance = (oid.length > prefix + 1) ? AgentUtil.getInstance(oid, prefix + 1) : new int[0];
			boolean found = false;
			int[] subids = getSubidList();
			for(int c = 0; c < subids.length && !found; c++)
			{
				if(subids[c] < column)
					continue;
				for(int r = 0; r < rows.size() && !found; r++)
				{
					int[] rowInstance = (int[])instances.elementAt(r);
					if(subids[c] == column && AgentUtil.compareTo(rowInstance, instance) <= 0)
						continue;
					SnmpVar var = value(r, subids[c]);
					if(var != null)
					{
						bind.setVariable(var);
						bind.setObjectID(AgentUtil.getColumnarOid(getOidRep(), subids[c], rowInstance));
						found = true;
					}
				}
			}
			if(!found)
			{
				try
				{
					AgentUtil.throwNoNextObject();
				}
				catch(AgentSnmpException ase)
				{
					failed.addElement(new VarBindAndFailure(ase, i));
				}
			}
		}
		reqEvent.setFailedList(failed);
	}
}
