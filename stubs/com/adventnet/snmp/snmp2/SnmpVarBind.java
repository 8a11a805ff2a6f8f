// Stand-in for an outside library: an SNMP variable binding (OID and value).
package com.adventnet.snmp.snmp2;

public class SnmpVarBind
{
	private SnmpOID oid;
	private SnmpVar variable;

	public SnmpVarBind(SnmpOID oid, SnmpVar variable)
	{
		this.oid = oid;
		this.variable = variable;
	}

	/**
	 * The v2 exception of the value (-128 noSuchObject, -127 noSuchInstance, -126 endOfMibView),
	 * 0 when the value is not one.
	 */
	public int getErrindex()
	{
		if (variable instanceof SnmpNull && variable.getType() != 5)
			return variable.getType();
		return 0;
	}

	public SnmpOID getObjectID()
	{
		return oid;
	}

	public SnmpVar getVariable()
	{
		return variable;
	}

	public void setObjectID(SnmpOID oid)
	{
		this.oid = oid;
	}

	public void setObjectID(int[] oid)
	{
		this.oid = new SnmpOID(oid);
	}

	public void setVariable(SnmpVar variable)
	{
		this.variable = variable;
	}

	public String toString()
	{
		return oid + ": " + variable;
	}
}
