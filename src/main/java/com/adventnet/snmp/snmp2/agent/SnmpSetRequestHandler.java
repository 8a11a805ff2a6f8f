package com.adventnet.snmp.snmp2.agent;

import com.adventnet.snmp.snmp2.SnmpInt;
import com.adventnet.snmp.snmp2.SnmpVar;
import com.adventnet.snmp.snmp2.SnmpVarBind;
import com.adventnet.utilities.common.AgentException;
import com.adventnet.utils.btree.TreeCell;

/**
 * Serves the snmpSet group of SNMPv2-MIB (.1.3.6.1.6.3.1.1.6): snmpSetSerialNo, the advisory lock
 * kept by SnmpSetInstrument. A SET succeeds only with the current value, which it then advances;
 * any other value gets inconsistentValue (badValue for v1).
 */
public class SnmpSetRequestHandler extends SimpleRequestHandler
{
	static final int SNMPSETSERIALNO = 1;

	int[] snmpSetOidRep =
	{
		1,3,6,1,6,3,1,1,6,
	};

	/**
	 * The serial number is read and written only through this instrument.
	 */
	SnmpSetInstrument instrument = new SnmpSetInstrument();

	public int[] getOidRep()
	{
		return snmpSetOidRep;
	}

	protected int[] getSubidList()
	{
		int[] subids =
		{
			SNMPSETSERIALNO,
		};
		return subids;
	}

	protected void processGetNextRequest(SnmpVarBind varBind, AgentNode node,VarBindRequestEvent req)throws AgentSnmpException
	{
		if(node == null)
		{
			AgentUtil.throwNoNextObject();
		}
		int[] reqoid = (int[]) varBind.getObjectID().toValue();
		// With the 9-long prefix, an OID of 11 or more sub-ids is at or past snmpSetSerialNo.0,
		// the only object served.
		if(reqoid.length >= (snmpSetOidRep.length+2))
		{
			AgentUtil.throwNoNextObject();
		}
		TreeCell nextLeaf = node.getNearestLeafCell(reqoid);
		// The nearest leaf must be the serial number; anything else means there is no next object
		// here.
		if(nextLeaf == null || nextLeaf.getSubId() != SNMPSETSERIALNO)
		{
			AgentUtil.throwNoNextObject();
		}
		varBind.setVariable(getSnmpSetSerialNo());
		varBind.setObjectID(AgentUtil.getScalarSnmpOID(snmpSetOidRep, SNMPSETSERIALNO));
	}

	protected void processGetRequest(SnmpVarBind varBind, AgentNode node,VarBindRequestEvent req)throws AgentSnmpException
	{
		checkInstance(varBind, node, req);
		varBind.setVariable(getSnmpSetSerialNo());
		// Always answers with the snmpSetSerialNo.0 OID, the only instance checkInstance accepts.
		varBind.setObjectID(AgentUtil.getScalarSnmpOID(snmpSetOidRep, SNMPSETSERIALNO));
	}

	/**
	 * The value must be an INTEGER; SnmpSetInstrument decides whether it matches. The rollback of
	 * a failed SET puts the old value back as it is.
	 */
	protected void processSetRequest(SnmpVarBind varBind, AgentNode node,VarBindRequestEvent req)throws AgentSnmpException
	{
		checkInstance(varBind, node, req);
		SnmpVar var = varBind.getVariable();
		if(!(var instanceof SnmpInt))
		{
			AgentUtil.throwWrongType(req.getVersion());
		}
		// Writes the field directly, bypassing setSnmpSetSerialNo, so the restore is neither
		// checked against the current value nor advanced.
		if(req.isRollback())
		{
			instrument.snmpSetSerialNo = (Integer)var.getVarObject();
			return;
		}
		try
		{
			instrument.setSnmpSetSerialNo((Integer)var.getVarObject());
		}
		catch(AgentException e)
		{
			// The instrument's failure is mapped by request version, so v1 and later versions each
			// get their own error.
			throw AgentUtil.convertToAgentSnmpException(req.getVersion(), e);
		}
	}

	/**
	 * Only snmpSetSerialNo.0 exists; anything else is no-such-instance.
	 */
	private void checkInstance(SnmpVarBind varBind, AgentNode node,VarBindRequestEvent req)throws AgentSnmpException
	{
		int[] reqoid = (int[]) varBind.getObjectID().toValue();
		// For the 9-long prefix the OID must be exactly 11 sub-ids: prefix, 1, 0.
		if(node == null || node.getSubId() != SNMPSETSERIALNO || reqoid.length != snmpSetOidRep.length + 2
			|| reqoid[reqoid.length-1] != 0)
		{
			AgentUtil.throwNoSuchInstance(req.getVersion());
		}
	}

	private SnmpVar getSnmpSetSerialNo() throws AgentSnmpException
	{
		try
		{
			return new SnmpInt(instrument.getSnmpSetSerialNo().intValue());
		}
		catch(AgentException e)
		{
			// Unlike the SET path, the error is not mapped by version; the instrument's exception
			// code is kept as it is.
			throw new AgentSnmpException(e.getMessage(), e.getExceptionCode());
		}
	}
}
