/*
 * Checks the system, snmp and snmpSet groups of a single agent, sending GET, GETNEXT and SET
 * requests through the fixture's SNMP4J manager. The agent is started once for the whole class,
 * with read community public and write community private. Because the tests share that agent, they
 * read counters and serials first and then assert relative changes rather than absolute values.
 */
package com.adventnet.snmp.snmp2.agent;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.snmp4j.PDU;
import org.snmp4j.mp.SnmpConstants;
import org.snmp4j.smi.Integer32;
import org.snmp4j.smi.OID;
import org.snmp4j.smi.OctetString;
import org.snmp4j.smi.TimeTicks;
import org.snmp4j.smi.Variable;
import org.snmp4j.smi.VariableBinding;

/**
 * The groups AgentMain registers: system (SystemGroupHandler), snmp (SnmpRequestHandler over the
 * session's SnmpGroup) and snmpSet (SnmpSetRequestHandler over SnmpSetInstrument), asked by an
 * SNMP4J manager.
 */
class SnmpGroupsTest
{
	/**
	 * SNMP4J version constants, passed per request to choose v1 or v2c PDUs.
	 */
	static final int V1 = SnmpConstants.version1, V2C = SnmpConstants.version2c;
	/**
	 * Subtree prefixes of the MIB-II system and snmp groups; the tests append a sub-id and the .0
	 * instance.
	 */
	static final String SYSTEM = "1.3.6.1.2.1.1", SNMP = "1.3.6.1.2.1.11";
	/**
	 * The snmpSetSerialNo instance: a SET succeeds only when it carries the current value.
	 */
	static final String SET_SERIAL_NO = "1.3.6.1.6.3.1.1.6.1.0";

	static AgentFixture f;

	@BeforeAll
	static void start() throws Exception
	{
		// Started once for all tests in the class, so state written by one test is visible to the
		// others.
		f = AgentFixture.start("-v", "v2c", "-c", "public", "-w", "private");
	}

	@AfterAll
	static void stop() throws Exception
	{
		f.close();
	}

	/**
	 * Fails the test when the manager returned null, meaning no response, and otherwise returns
	 * the PDU so callers can chain getters.
	 */
	static PDU answer(PDU r)
	{
		assertNotNull(r, "no response");
		return r;
	}

	/**
	 * Sends a one-varbind SET with the write community and requires an answer.
	 */
	static PDU set(int version, String oid, Variable value) throws Exception
	{
		return answer(f.set(version, "private", new VariableBinding(new OID(oid), value)));
	}

	@Test
	void systemGroupAnswersGetAndWalk() throws Exception
	{
		// Reads sysDescr, sysObjectID, sysUpTime and sysServices in one GET; the response keeps
		// the request order, so indexes 0 to 3 match them.
		PDU r = answer(f.get(V2C, "public", SYSTEM + ".1.0", SYSTEM + ".2.0", SYSTEM + ".3.0", SYSTEM + ".7.0"));
		assertEquals(0, r.getErrorStatus());
		assertTrue(r.get(0).getVariable().toString().length() > 0);
		assertEquals(new OID("1.3.6.1.4.1.2162.10.3"), r.get(1).getVariable());
		assertTrue(r.get(2).getVariable() instanceof TimeTicks);
		assertEquals(new Integer32(72), r.get(3).getVariable());

		// GETNEXT on the bare group OID yields its first leaf, sysDescr.0, and GETNEXT from
		// sysUpTime.0 yields the next leaf, sysContact.0.
		r = answer(f.getNext(V2C, "public", SYSTEM, SYSTEM + ".3.0"));
		assertEquals(new OID(SYSTEM + ".1.0"), r.get(0).getOid());
		assertEquals(new OID(SYSTEM + ".4.0"), r.get(1).getOid());

		// sysLocation is writable, sysDescr is not
		assertEquals(0, set(V2C, SYSTEM + ".6.0", new OctetString("rack 7")).getErrorStatus());
		assertEquals(new OctetString("rack 7"), answer(f.get(V2C, "public", SYSTEM + ".6.0")).get(0).getVariable());
		// sysDescr is read-only, so v2c answers notWritable with error index 1, the 1-based
		// position of the failing varbind.
		r = set(V2C, SYSTEM + ".1.0", new OctetString("x"));
		assertEquals(PDU.notWritable, r.getErrorStatus());
		assertEquals(1, r.getErrorIndex());
	}

	@Test
	void snmpGroupCountsWhatTheSessionSees() throws Exception
	{
		// Counters are shared with the other tests, so a baseline is read first.
		long before = answer(f.get(V2C, "public", SNMP + ".1.0")).get(0).getVariable().toLong();
		PDU r = answer(f.get(V2C, "public", SNMP + ".1.0", SNMP + ".15.0"));
		assertEquals(0, r.getErrorStatus());
		// Only the one GET between the two reads raised snmpInPkts, which gives before + 1.
		assertEquals(before + 1, r.get(0).getVariable().toLong());
		// snmpInGetRequests has counted at least the two GETs this test has already sent.
		assertTrue(r.get(1).getVariable().toLong() >= 2);

		// snmpInTotalReqVars and snmpInTotalSetVars count the variables of answered GETs and SETs
		r = answer(f.get(V2C, "public", SNMP + ".13.0", SNMP + ".14.0"));
		long req = r.get(0).getVariable().toLong(), set = r.get(1).getVariable().toLong();
		assertEquals(0, set(V2C, SYSTEM + ".6.0", new OctetString("rack 7")).getErrorStatus());
		r = answer(f.get(V2C, "public", SNMP + ".13.0", SNMP + ".14.0"));
		// Between the two readings, one two-variable GET and the one-varbind SET were counted, so
		// the counters rise by 2 and by 1.
		assertEquals(req + 2, r.get(0).getVariable().toLong());
		assertEquals(set + 1, r.get(1).getVariable().toLong());

		// the walk goes leaf to leaf and skips the sub-ids 7 and 23 that the group has not
		r = answer(f.getNext(V2C, "public", SNMP, SNMP + ".6.0", SNMP + ".22.0"));
		// Each varbind is answered on its own: the bare group OID gives snmpInPkts.0 (sub-id 1),
		// 6.0 gives 8.0, and 22.0 gives 24.0.
		assertEquals(new OID(SNMP + ".1.0"), r.get(0).getOid());
		assertEquals(new OID(SNMP + ".8.0"), r.get(1).getOid());
		assertEquals(new OID(SNMP + ".24.0"), r.get(2).getOid());
	}

	@Test
	void aSetOfAMissingInstanceIsNoCreationAndRolledBack() throws Exception
	{
		// The current sysContact is kept so the rollback can be checked against it.
		Variable contact = answer(f.get(V2C, "public", SYSTEM + ".4.0")).get(0).getVariable();
		PDU r = answer(f.set(V2C, "private", new VariableBinding(new OID(SYSTEM + ".4.0"), new OctetString("X")),
			new VariableBinding(new OID(SYSTEM + ".4.1"), new OctetString("x"))));
		// The second varbind names instance .1 of a scalar, which cannot be created; index 2
		// points at it, and the "X" written by the first varbind must not remain.
		assertEquals(PDU.noCreation, r.getErrorStatus());
		assertEquals(2, r.getErrorIndex());
		assertEquals(contact, answer(f.get(V2C, "public", SYSTEM + ".4.0")).get(0).getVariable());
	}

	@Test
	void snmpEnableAuthenTrapsTakesOnlyEnabledOrDisabled() throws Exception
	{
		// The test starts from enabled(1), and the finally block puts that value back because the
		// agent is shared.
		assertEquals(new Integer32(1), answer(f.get(V2C, "public", SNMP + ".30.0")).get(0).getVariable());
		try
		{
			// 3 is outside enabled(1) and disabled(2), so the value is refused as badValue.
			PDU r = set(V2C, SNMP + ".30.0", new Integer32(3));
			assertEquals(PDU.badValue, r.getErrorStatus());
			assertEquals(0, set(V2C, SNMP + ".30.0", new Integer32(2)).getErrorStatus());
			assertEquals(new Integer32(2), answer(f.get(V2C, "public", SNMP + ".30.0")).get(0).getVariable());
			// the counters are read-only
			assertEquals(PDU.noAccess, set(V2C, SNMP + ".1.0", new Integer32(0)).getErrorStatus());
		}
		finally
		{
			set(V2C, SNMP + ".30.0", new Integer32(1));
		}
	}

	@Test
	void snmpSetSerialNoAdvancesOnlyOnTheCurrentValue() throws Exception
	{
		// The current serial is read first, because the SET must echo it exactly.
		int serial = answer(f.get(V2C, "public", SET_SERIAL_NO)).get(0).getVariable().toInt();
		PDU r = set(V2C, SET_SERIAL_NO, new Integer32(serial));
		assertEquals(0, r.getErrorStatus());
		// A successful SET advances the stored serial by one.
		assertEquals(new Integer32(serial + 1), answer(f.get(V2C, "public", SET_SERIAL_NO)).get(0).getVariable());

		// the old value no longer matches: inconsistentValue, badValue in v1, and no change
		r = set(V2C, SET_SERIAL_NO, new Integer32(serial));
		assertEquals(PDU.inconsistentValue, r.getErrorStatus());
		assertEquals(1, r.getErrorIndex());
		// The same mismatch over v1 maps to badValue, since v1 has no inconsistentValue status.
		assertEquals(PDU.badValue, set(V1, SET_SERIAL_NO, new Integer32(serial)).getErrorStatus());
		assertEquals(new Integer32(serial + 1), answer(f.get(V2C, "public", SET_SERIAL_NO)).get(0).getVariable());

		// the current value with a varbind that fails: the SET is rolled back, the value stays
		r = answer(f.set(V2C, "private", new VariableBinding(new OID(SET_SERIAL_NO), new Integer32(serial + 1)),
			new VariableBinding(new OID(SYSTEM + ".1.0"), new OctetString("x"))));
		// Here the serial matches, but the sysDescr varbind fails with notWritable at index 2, so
		// the serial must still read serial + 1 and not serial + 2.
		assertEquals(PDU.notWritable, r.getErrorStatus());
		assertEquals(2, r.getErrorIndex());
		assertEquals(new Integer32(serial + 1), answer(f.get(V2C, "public", SET_SERIAL_NO)).get(0).getVariable());
	}
}
