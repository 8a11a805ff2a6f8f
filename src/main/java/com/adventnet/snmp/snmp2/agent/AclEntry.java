package com.adventnet.snmp.snmp2.agent;

import com.adventnet.utilities.common.AgentException;

/**
 * A row of the community ACL table. The instance OID is the community's length followed by its
 * characters.
 * <p>
 * A new entry has no access and may be used from any manager ("0:0:0:0"), so that a community set
 * with BaseSnmpAgent.setReadCommunity or created by a single createAndGo is usable as soon as its
 * access is given.
 */
public class AclEntry extends BaseTableEntry implements AclEntryInterface {

	/**
	 * READ_WRITE (3) holds both bits of READ_ONLY (1) and WRITE_ONLY (2).
	 */
	public static final int NO_ACCESS = 0;

	public static final int READ_ONLY = 1;

	public static final int WRITE_ONLY = 2;

	public static final int READ_WRITE = 3;

	private String aclCommunity = null;
	/**
	 * A new row grants nothing until its access is set.
	 */
	private Integer aclAccess = new Integer(NO_ACCESS);
	private String aclManagers = "0:0:0:0";
	/**
	 * Null until the row status is set, so a new row is not active (1).
	 */
	private Integer aclStatus = null;

	public Integer getAclAccess() {
		return aclAccess;
	}

	public String getAclCommunity() throws AgentException {
		return aclCommunity;
	}

	public String getAclManagers() throws AgentException {
		return aclManagers;
	}

	public Integer getAclStatus() {
		return aclStatus;
	}

	public void setAclAccess(Integer aclAccess) {
		this.aclAccess = aclAccess;
	}

	public void setAclCommunity(String aclCommunity) {
		this.aclCommunity = aclCommunity;
	}

	public void setAclManagers(String aclManagers) {
		this.aclManagers = aclManagers;
	}

	public void setAclStatus(Integer aclStatus) {
		this.aclStatus = aclStatus;
	}
}
