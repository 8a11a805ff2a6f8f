package com.adventnet.snmp.snmp2.agent;

import java.util.Vector;

/**
 * The rows (AclEntry) of the community ACL table. The vector may be the agent's own community
 * vector, so that the ACL table over SNMP and BaseSnmpAgent.authenticate* work on the same rows.
 */
public class BaseAclTable {

	private Vector tableVector = null;

	/**
	 * @param tableVector the rows, used as given (not copied)
	 */
	public BaseAclTable(Vector tableVector) {
		// Not copied, so rows added through the agent show here, and the other way round.
		this.tableVector = tableVector;
	}

	/**
	 * Adds the entry unless the vector already holds it; a table model over the same vector may
	 * have added it already.
	 */
	public void addAclEntry(AclEntry entry) {
		// AclEntry does not override equals, so this skips only the same object. A second entry
		// for the same community is still added.
		if (!tableVector.contains(entry))
			tableVector.addElement(entry);
	}

	public Vector getTableVector() {
		return tableVector;
	}

	/**
	 * Told when the rows changed over SNMP; the rows are kept in memory only.
	 */
	public void setModified(boolean modified) {
	}
}
