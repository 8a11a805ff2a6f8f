package com.adventnet.snmp.snmp2.agent;

/**
 * Keeps the counters of the snmp group that the agent updates itself when a community is refused
 * and when it sends a trap, and the snmpEnableAuthenTraps setting.
 */
public interface AuthenticationListener
{
	/**
	 * @return 1 when authenticationFailure traps are enabled
	 */
	Integer getSnmpEnableAuthenTraps();

	/**
	 * Long holds the whole Counter32 range, up to 4294967295, which an int cannot.
	 */
	Long getSnmpInBadCommunityNames();

	void setSnmpInBadCommunityNames(Long value);

	Long getSnmpInBadCommunityUses();

	void setSnmpInBadCommunityUses(Long value);

	Long getSnmpOutTraps();

	void setSnmpOutTraps(Long value);
}
