package com.adventnet.snmp.snmp2.agent;

import java.util.Vector;

/**
 * The community ACL table of an SnmpAgent (SnmpAgent.setAclTableInstance).
 */
public class AclTable extends BaseAclTable {

	/**
	 * @param tableVector the rows, used as given; pass agent.getCommunityVector() to share them
	 * with the agent
	 */
	public AclTable(Vector tableVector) {
		// The rows are shared, not copied, so a change on either side shows on the other.
		super(tableVector);
	}
}
