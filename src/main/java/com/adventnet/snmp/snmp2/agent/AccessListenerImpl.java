package com.adventnet.snmp.snmp2.agent;

import com.adventnet.snmp.snmp2.SnmpAPI;
import com.adventnet.snmp.snmp2.SnmpOID;
import com.adventnet.snmp.snmp2.SnmpPDU;
import com.adventnet.snmp.snmp2.vacm.SnmpVacm;
import com.adventnet.utils.agent.utils;

/**
 * The access check of the agent: the view-based access control model for SNMPv3 requests (and
 * for v1/v2c when the API maps communities to security names), and for v1/v2c, when the agent's
 * v1v2 access control is on, the views that the community is given in its access control table.
 */
public class AccessListenerImpl implements AccessListener
{
	public boolean isAccessAllowed(BaseSnmpAgent agent, SnmpPDU pdu, SnmpOID oid)
	{
		SnmpAPI api = agent.getSnmpAPI();
		// A v3 request always goes through the VACM check. v1/v2c goes through it only when the
		// API maps communities to security names.
		if(pdu.getVersion() == 3 || api.isCommunityAuthentication())
		{
			// A null model lets the request pass this check.
			SnmpVacm vacm = (SnmpVacm)api.getACMProvider().getAccessControlModel(3);
			// 1 is accessAllowed
			if(vacm != null && vacm.isAccessAllowed(pdu, oid) != 1)
				return false;
		}
		// This check comes after VACM, so a v1/v2c request must pass both. A request without a
		// community skips it.
		if(pdu.getVersion() != 3 && agent.getV1v2AccessControl() && pdu.getCommunity() != null)
		{
			// A community without views in the table is not restricted.
			String[] views = (String[])agent.getV1v2AccessControlTable().get(pdu.getCommunity());
			if(views != null)
			{
				int[] o = (int[])oid.toValue();
				for(int i = 0; i < views.length; i++)
				{
					// Each view is an OID string. The OID is allowed when it lies in the subtree
					// of any one of them.
					if(AgentUtil.isInSubTree(utils.stringToIntArray(views[i]), o))
						return true;
				}
				return false;
			}
		}
		return true;
	}
}
