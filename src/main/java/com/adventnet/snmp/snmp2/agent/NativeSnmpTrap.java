package com.adventnet.snmp.snmp2.agent;

import java.util.Hashtable;
import java.util.Vector;

/**
 * A trap kept for a native peer agent to send: enterprise OID, trap type, time stamp and the
 * varbinds as <code>NativeSnmpVar</code>s. The trap type follows the v1 rules of the trap service:
 * under the snmp group (.1.3.6.1.2.1.11) the index is the generic type, otherwise the generic type
 * is 6 (enterpriseSpecific) and the index the specific type.
 */
public class NativeSnmpTrap
{
	private String enterpriseOID = null;
	private long timeTicks = 0;
	private Vector varbinds = null;
	private Hashtable trapConfig = new Hashtable();

	public NativeSnmpTrap(String enterpriseOID, int trapIndex, long timeTicks, Vector varbinds) throws AgentSnmpException
	{
		if(enterpriseOID == null)
			throw new AgentSnmpException("No enterprise OID for the trap");
		this.enterpriseOID = enterpriseOID;
		this.timeTicks = timeTicks;
		// The caller's Vector is kept, not copied.
		this.varbinds = varbinds;
		// A leading dot is ignored, so ".1.3.6.1.2.1.11" matches too. An OID that only starts with
		// it does not match.
		String oid = enterpriseOID.startsWith(".") ? enterpriseOID.substring(1) : enterpriseOID;
		if(oid.equals("1.3.6.1.2.1.11"))
		{
			trapConfig.put("GenericTrapType", new Integer(trapIndex));
			trapConfig.put("SpecificTrap", "0");
		}
		else
		{
			// Example: enterprise .1.3.6.1.4.1.99 with index 3 gives generic 6 and specific "3".
			// The specific type is a String in both branches.
			trapConfig.put("GenericTrapType", new Integer(6));
			trapConfig.put("SpecificTrap", String.valueOf(trapIndex));
		}
	}

	public String getEnterpriseOID()
	{
		return enterpriseOID;
	}

	public long getTimeTicks()
	{
		return timeTicks;
	}

	/**
	 * Returns "GenericTrapType" (Integer) and "SpecificTrap" (String).
	 */
	public Hashtable getTrapConfig()
	{
		return trapConfig;
	}

	public Vector getVarbinds()
	{
		return varbinds;
	}
}
