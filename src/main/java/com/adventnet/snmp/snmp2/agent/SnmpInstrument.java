/*
 * Exposes the counters of an SnmpGroup as boxed getters and a few setters. Each call looks the
 * group up again through getGroup, so no value is cached and the group the agent holds at that
 * moment is always the one read. setAgentRef must be called first. Until then every getter returns
 * null and the three counter setters do nothing. setSnmpEnableAuthenTraps instead checks its
 * argument and then raises genErr.
 */
package com.adventnet.snmp.snmp2.agent;

import com.adventnet.snmp.snmp2.SnmpGroup;
import com.adventnet.snmp.snmp2.SnmpInt;
import com.adventnet.snmp.snmp2.SnmpVar;

/**
 * The values of the snmp group (RFC 1213, .1.3.6.1.2.1.11) read by SnmpRequestHandler, taken from
 * the SnmpGroup of the agent's session. Each getter returns null while the agent has no session.
 * <p>
 * It is also the agent's AuthenticationListener: setAgentRef registers it, so the bad community
 * names and uses and the traps that BaseSnmpAgent counts go into the same SnmpGroup, and
 * snmpEnableAuthenTraps decides whether an authentication failure sends a trap.
 */
public class SnmpInstrument implements AuthenticationListener
{
	/**
	 * Stays null until setAgentRef is called; getGroup treats null as having no group.
	 */
	private AgentSnmpGroup agentRef = null;

	/**
	 * Sets the agent whose counters are read and adds this instrument to it as its
	 * AuthenticationListener.
	 */
	public void setAgentRef(AgentSnmpGroup agentRef)
	{
		this.agentRef = agentRef;
		// A null agentRef, or one whose agent is null, fails here with a NullPointerException
		// after the field has already been assigned.
		agentRef.agent.addAuthenticationListener(this);
	}

	/**
	 * A null returned from getSnmpGroup is handled the same way as a missing agent, because every
	 * caller checks the result for null.
	 */
	private SnmpGroup getGroup()
	{
		if(agentRef == null)
			return null;
		return agentRef.getSnmpGroup();
	}

	public Long getSnmpInPkts()
	{
		SnmpGroup group = getGroup();
		// The counter is copied into a new Long, so the caller holds a snapshot that does not
		// follow later increments.
		return group == null ? null : new Long(group.getSnmpInPkts());
	}

	public Long getSnmpOutPkts()
	{
		SnmpGroup group = getGroup();
		return group == null ? null : new Long(group.getSnmpOutPkts());
	}

	public Long getSnmpInBadVersions()
	{
		SnmpGroup group = getGroup();
		return group == null ? null : new Long(group.getSnmpInBadVersions());
	}

	public Long getSnmpInBadCommunityNames()
	{
		SnmpGroup group = getGroup();
		return group == null ? null : new Long(group.getSnmpInBadCommunityNames());
	}

	/**
	 * Only bad community names, bad community uses and out traps have counter setters here; every
	 * other counter is read-only through this class.
	 */
	public void setSnmpInBadCommunityNames(Long value)
	{
		// The Long is unboxed only when a group exists, so a null value throws
		// NullPointerException then and is silently ignored otherwise.
		SnmpGroup group = getGroup();
		if(group != null)
			group.setSnmpInBadCommunityNames(value.longValue());
	}

	public Long getSnmpInBadCommunityUses()
	{
		SnmpGroup group = getGroup();
		return group == null ? null : new Long(group.getSnmpInBadCommunityUses());
	}

	public void setSnmpInBadCommunityUses(Long value)
	{
		SnmpGroup group = getGroup();
		if(group != null)
			group.setSnmpInBadCommunityUses(value.longValue());
	}

	public Long getSnmpInASNParseErrs()
	{
		SnmpGroup group = getGroup();
		return group == null ? null : new Long(group.getSnmpInASNParseErrs());
	}

	public Long getSnmpInTooBigs()
	{
		SnmpGroup group = getGroup();
		return group == null ? null : new Long(group.getSnmpInTooBigs());
	}

	public Long getSnmpInNoSuchNames()
	{
		SnmpGroup group = getGroup();
		return group == null ? null : new Long(group.getSnmpInNoSuchNames());
	}

	public Long getSnmpInBadValues()
	{
		SnmpGroup group = getGroup();
		return group == null ? null : new Long(group.getSnmpInBadValues());
	}

	public Long getSnmpInReadOnlys()
	{
		SnmpGroup group = getGroup();
		return group == null ? null : new Long(group.getSnmpInReadOnlys());
	}

	public Long getSnmpInGenErrs()
	{
		SnmpGroup group = getGroup();
		return group == null ? null : new Long(group.getSnmpInGenErrs());
	}

	public Long getSnmpInTotalReqVars()
	{
		SnmpGroup group = getGroup();
		return group == null ? null : new Long(group.getSnmpInTotalReqVars());
	}

	public Long getSnmpInTotalSetVars()
	{
		SnmpGroup group = getGroup();
		return group == null ? null : new Long(group.getSnmpInTotalSetVars());
	}

	public Long getSnmpInGetRequests()
	{
		SnmpGroup group = getGroup();
		return group == null ? null : new Long(group.getSnmpInGetRequests());
	}

	public Long getSnmpInGetNexts()
	{
		SnmpGroup group = getGroup();
		return group == null ? null : new Long(group.getSnmpInGetNexts());
	}

	public Long getSnmpInSetRequests()
	{
		SnmpGroup group = getGroup();
		return group == null ? null : new Long(group.getSnmpInSetRequests());
	}

	public Long getSnmpInGetResponses()
	{
		SnmpGroup group = getGroup();
		return group == null ? null : new Long(group.getSnmpInGetResponses());
	}

	public Long getSnmpInTraps()
	{
		SnmpGroup group = getGroup();
		return group == null ? null : new Long(group.getSnmpInTraps());
	}

	public Long getSnmpOutTooBigs()
	{
		SnmpGroup group = getGroup();
		return group == null ? null : new Long(group.getSnmpOutTooBigs());
	}

	public Long getSnmpOutNoSuchNames()
	{
		SnmpGroup group = getGroup();
		return group == null ? null : new Long(group.getSnmpOutNoSuchNames());
	}

	public Long getSnmpOutBadValues()
	{
		SnmpGroup group = getGroup();
		return group == null ? null : new Long(group.getSnmpOutBadValues());
	}

	public Long getSnmpOutGenErrs()
	{
		SnmpGroup group = getGroup();
		return group == null ? null : new Long(group.getSnmpOutGenErrs());
	}

	public Long getSnmpOutGetRequests()
	{
		SnmpGroup group = getGroup();
		return group == null ? null : new Long(group.getSnmpOutGetRequests());
	}

	public Long getSnmpOutGetNexts()
	{
		SnmpGroup group = getGroup();
		return group == null ? null : new Long(group.getSnmpOutGetNexts());
	}

	public Long getSnmpOutSetRequests()
	{
		SnmpGroup group = getGroup();
		return group == null ? null : new Long(group.getSnmpOutSetRequests());
	}

	public Long getSnmpOutGetResponses()
	{
		SnmpGroup group = getGroup();
		return group == null ? null : new Long(group.getSnmpOutGetResponses());
	}

	public Long getSnmpOutTraps()
	{
		SnmpGroup group = getGroup();
		return group == null ? null : new Long(group.getSnmpOutTraps());
	}

	public void setSnmpOutTraps(Long value)
	{
		SnmpGroup group = getGroup();
		if(group != null)
			group.setSnmpOutTraps(value.longValue());
	}

	public Long getSnmpSilentDrops()
	{
		SnmpGroup group = getGroup();
		return group == null ? null : new Long(group.getSnmpSilentDrops());
	}

	public Long getSnmpProxyDrops()
	{
		SnmpGroup group = getGroup();
		return group == null ? null : new Long(group.getSnmpProxyDrops());
	}

	/**
	 * This is returned as an Integer rather than a Long because it is an enumeration: 1 means
	 * enabled and 2 means disabled.
	 */
	public Integer getSnmpEnableAuthenTraps()
	{
		SnmpGroup group = getGroup();
		return group == null ? null : new Integer(group.getSnmpEnableAuthenTraps());
	}

	/**
	 * Takes enabled(1) or disabled(2); any other value or type is a bad value.
	 */
	public void setSnmpEnableAuthenTraps(SnmpVar var) throws AgentSnmpException
	{
		// The type is checked before the value, so a non-integer gets badValue instead of a
		// ClassCastException at the cast below.
		if(!(var instanceof SnmpInt))
			AgentUtil.throwBadValue("snmpEnableAuthenTraps");
		int value = ((SnmpInt)var).intValue();
		// For example, 0 or 3 is refused here, before the group is looked up, so a bad value is
		// reported even when no agent is set.
		if(value != 1 && value != 2)
			AgentUtil.throwBadValue("snmpEnableAuthenTraps");
		SnmpGroup group = getGroup();
		// Reached only with a valid value; with no group there is nowhere to store it, so genErr
		// is raised.
		if(group == null)
			AgentUtil.throwGenErr();
		group.SetSnmpEnableAuthenTraps(value);
	}
}
