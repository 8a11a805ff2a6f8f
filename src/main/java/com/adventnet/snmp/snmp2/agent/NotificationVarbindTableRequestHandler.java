package com.adventnet.snmp.snmp2.agent;

import com.adventnet.snmp.snmp2.SnmpInt;
import com.adventnet.snmp.snmp2.SnmpPDU;
import com.adventnet.snmp.snmp2.SnmpVar;
import com.adventnet.snmp.snmp2.SnmpVarBind;

import java.util.Vector;

/**
 * Logs the varbinds of the traps the trap service sends in the nlmLogVariableTable of the
 * NOTIFICATION-LOG-MIB (.1.3.6.1.2.1.92.1.3.2.1), read-only: nlmLogVariableID (column 2),
 * nlmLogVariableValueType (column 3) and the value column of that type (4 to 12), indexed by the
 * default log name (""), nlmLogIndex (as in the nlmLogTable) and nlmLogVariableIndex.
 */
public class NotificationVarbindTableRequestHandler extends NotificationLogTableRequestHandler
{
	int[] varbindOidRep = {1, 3, 6, 1, 2, 1, 92, 1, 3, 2, 1};

	/** SnmpVar types in the order of nlmLogVariableValueType (1 counter32 to 9 opaque). */
	static final byte[] valueTypes = {65, 66, 67, 2, 64, 4, 6, 70, 68};

	public int[] getOidRep()
	{
		return varbindOidRep;
	}

	protected int[] getSubidList()
	{
		int[] subids = {2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12};
		return subids;
	}

	/**
	 * Logs the varbinds of the trap that was just sent (not sysUpTime and snmpTrapOID), dropping
	 * the oldest rows beyond numRows traps.
	 */
	public void setTrapVarBindDetails(SnmpPDU pdu, int numRows)
	{
		// A trap without varbinds still takes an index. This counter belongs to this handler, so
		// it lines up with the nlmLogTable only when both handlers log every trap.
		logIndex++;
		Vector vbs = pdu.getVariableBindings();
		// A v1 trap has no sysUpTime or snmpTrapOID varbinds, so all of its varbinds are logged.
		int first = (pdu.getCommand() == (byte)0xA4) ? 0 : 2;
		for(int i = first; i < vbs.size(); i++)
		{
			SnmpVarBind vb = (SnmpVarBind)vbs.elementAt(i);
			SnmpVar var = vb.getVariable();
			SnmpVar[] columns = new SnmpVar[13];
			columns[2] = vb.getObjectID();
			for(int t = 0; t < valueTypes.length; t++)
			{
				// A type not in the table leaves only column 2 set.
				if(valueTypes[t] == var.getType())
				{
					columns[3] = new SnmpInt(t + 1);
					columns[t + 4] = var;
				}
			}
			rows.addElement(columns);
			instances.addElement(new int[] {0, logIndex, i - first + 1});
		}
		// Drops whole traps, not single rows: with numRows 2 and logIndex 5, the rows of trap 3
		// and earlier go.
		while(numRows > 0 && instances.size() > 0 && ((int[])instances.elementAt(0))[1] <= logIndex - numRows)
		{
			rows.removeElementAt(0);
			instances.removeElementAt(0);
		}
	}
}
