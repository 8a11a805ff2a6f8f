/*
 * Sends real v1 and v2c requests to one agent that has read community public and write community
 * private. Checks which requests are answered, which are refused with an error and which are
 * dropped, and how the SNMP group's bad-community counters move.
 */
package com.adventnet.snmp.snmp2.agent;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.snmp4j.PDU;
import org.snmp4j.mp.SnmpConstants;
import org.snmp4j.smi.OID;
import org.snmp4j.smi.OctetString;
import org.snmp4j.smi.VariableBinding;

/**
 * Community access of the agent AgentMain builds (BaseSnmpAgent.authenticate*, checkManagerAccess):
 * read and write communities, the managers allowed per community, and the snmpInBadCommunityNames
 * and snmpInBadCommunityUses counters kept through the agent's AuthenticationListener.
 */
class CommunityAccessTest
{
	static final int V1 = SnmpConstants.version1, V2C = SnmpConstants.version2c;
	static final String SYS_DESCR = "1.3.6.1.2.1.1.1.0", SYS_CONTACT = "1.3.6.1.2.1.1.4.0";
	static final String BAD_NAMES = "1.3.6.1.2.1.11.4.0", BAD_USES = "1.3.6.1.2.1.11.5.0";

	static AgentFixture f;

	@BeforeAll
	static void start() throws Exception
	{
		f = AgentFixture.start("-v", "v2c", "-c", "public", "-w", "private");
		// A dropped request shows up only as a timeout, so a short timeout keeps those tests
		// quick.
		f.timeout = 1000;
	}

	@AfterAll
	static void stop() throws Exception
	{
		f.close();
	}

	/**
	 * Reads the counter with the valid read community, so the read itself adds to neither bad
	 * counter.
	 */
	static long counter(String oid) throws Exception
	{
		PDU r = f.get(V2C, "public", oid);
		assertNotNull(r, "no response");
		return r.get(0).getVariable().toLong();
	}

	static PDU setContact(int version, String community) throws Exception
	{
		return f.set(version, community, new VariableBinding(new OID(SYS_CONTACT), new OctetString("ops")));
	}

	@Test
	void anUnknownCommunityIsRefusedAndCounted() throws Exception
	{
		long names = counter(BAD_NAMES);
		assertNull(f.get(V2C, "nosuch", SYS_DESCR));
		assertNull(f.get(V1, "nosuch", SYS_DESCR));
		// An unknown community gets no reply in either version and adds one to
		// snmpInBadCommunityNames per request.
		assertEquals(names + 2, counter(BAD_NAMES));
	}

	@Test
	void aKnownCommunityWithTheWrongAccessGetsAnErrorAndIsCounted() throws Exception
	{
		long uses = counter(BAD_USES);
		long names = counter(BAD_NAMES);
		// the read community may not SET, the write community (write only) may not GET
		PDU r = setContact(V2C, "public");
		assertNotNull(r);
		assertEquals(PDU.authorizationError, r.getErrorStatus());
		assertEquals(1, r.getErrorIndex());
		r = f.get(V1, "private", SYS_DESCR);
		assertNotNull(r);
		// SNMPv1 has no authorizationError, so a GET with the write-only community comes back as
		// noSuchName.
		assertEquals(PDU.noSuchName, r.getErrorStatus());
		// Both misuses count in snmpInBadCommunityUses, not in the bad-names counter.
		assertEquals(uses + 2, counter(BAD_USES));
		assertEquals(names, counter(BAD_NAMES));
	}

	@Test
	void onlyTheManagersListedForACommunityMayUseIt() throws Exception
	{
		// An empty manager list lets no manager use "far". The community is still known, so the
		// request is answered with authorizationError rather than dropped.
		AclEntry entry = BaseAclTableRequestHandler.createAclEntry("far", AclEntry.READ_ONLY, "");
		f.agent.getCommunityVector().addElement(entry);
		try
		{
			PDU r = f.get(V2C, "far", SYS_DESCR);
			assertNotNull(r);
			assertEquals(PDU.authorizationError, r.getErrorStatus());

			entry.setAclManagers("localhost;127.0.0.1");
			r = f.get(V2C, "far", SYS_DESCR);
			assertNotNull(r);
			assertEquals(0, r.getErrorStatus());
		}
		finally
		{
			// The agent is shared by the class, so the entry comes out again even when an
			// assertion fails.
			f.agent.getCommunityVector().removeElement(entry);
		}
	}
}
