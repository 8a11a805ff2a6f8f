package com.adventnet.snmp.snmp2.agent;

import com.adventnet.snmp.snmp2.SnmpVarBind;
import com.adventnet.utilities.logging.Log;
import com.adventnet.utilities.logging.LogFactory;
import com.adventnet.utils.agent.AgentTableModel;
import com.adventnet.utils.agent.utils;

/**
 * Superclass of the table handlers that keep their rows in an AgentTableModel.
 */
public class BaseTableRequestHandler extends SimpleRequestHandler
{
	/** the rows of the table */
	protected AgentTableModel tModelComplete = null;
	private Log snmpLog = LogFactory.getInstance("SNMP");

	/**
	 * Describes a change of the table.
	 * @param command the PDU command (-93 for SET)
	 * @param column the column's sub-id
	 * @param varbind the varbind that makes the change
	 * @param oid the OID of the varbind
	 */
	protected Object createChangeEvent(byte command, int column, SnmpVarBind varbind, int[] oid)
	{
		// Commands are signed bytes, so the SET tag 0xA3 (163) shows as 163 - 256 = -93.
		return "command " + command + " column " + column + " on " + utils.intArrayToString(oid) + " value " + varbind.getVariable();
	}

	/**
	 * Reports a change of the table made by a request; no change listener is kept, so the change
	 * is logged.
	 */
	protected void fireChangeEvent(Object event)
	{
		// Logged at debug level, so with debug logging off a change leaves no trace.
		snmpLog.debug("Table change: " + event);
	}
}
