package com.adventnet.snmp.snmp2.agent;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.snmp4j.PDU;
import org.snmp4j.mp.SnmpConstants;
import org.snmp4j.smi.Integer32;
import org.snmp4j.smi.OID;
import org.snmp4j.smi.OctetString;
import org.snmp4j.smi.VariableBinding;

/**
 * The community ACL table over SNMP (BaseAclTableRequestHandler at .1.3.6.1.4.1.2162.10.3.1.2.1.1.1
 * over AgentTableModel) as AgentMain joins it: rows set there are the communities the agent
 * accepts.
 */
class AclTableTest
{
	static final int V2C = SnmpConstants.version2c;
	/**
	 * Column OIDs of the ACL entry end here; a column number and the community's index are
	 * appended.
	 */
	static final String ACL = "1.3.6.1.4.1.2162.10.3.1.2.1.1.1.";
	static final String SYS_DESCR = "1.3.6.1.2.1.1.1.0";

	static AgentFixture f;

	@BeforeAll
	static void start() throws Exception
	{
		// "public" reads and "private" writes; every SET in this class uses "private".
		f = AgentFixture.start("-v", "v2c", "-c", "public", "-w", "private");
		// Shortened because several checks expect no answer at all, which costs a full timeout
		// each.
		f.timeout = 1000;
	}

	@AfterAll
	static void stop() throws Exception
	{
		f.close();
	}

	/** The column OID of the row for community: its length, then its characters. */
	static OID column(int col, String community)
	{
		// Example: column 2 of "guest" is ACL + "2.5.103.117.101.115.116", the length 5 and then
		// one sub-id per character.
		OID oid = new OID(ACL + col + "." + community.length());
		for(char c : community.toCharArray())
			oid.append(c);
		return oid;
	}

	static PDU set(VariableBinding... vbs) throws Exception
	{
		PDU r = f.set(V2C, "private", vbs);
		assertNotNull(r, "no response");
		return r;
	}

	@Test
	void communitiesAreAddedChangedAndRemovedAtRunTime() throws Exception
	{
		// An unknown community gets no response, so the manager returns null.
		assertNull(f.get(V2C, "guest", SYS_DESCR));

		// Access (column 2) and row status 4 (column 4) in one PDU create the row in one step.
		PDU r = set(new VariableBinding(column(2, "guest"), new Integer32(AclEntry.READ_ONLY)),
			new VariableBinding(column(4, "guest"), new Integer32(4)));
		assertEquals(0, r.getErrorStatus());
		r = f.get(V2C, "guest", SYS_DESCR);
		assertNotNull(r);
		assertEquals(0, r.getErrorStatus());
		// GETNEXT from column 1 at length 5 reaches guest's row first, since "public" has length 6
		// and sorts after it.
		r = f.getNext(V2C, "guest", ACL + "1." + 5);
		assertEquals(column(1, "guest"), r.get(0).getOid());
		assertEquals(new OctetString("guest"), r.get(0).getVariable());

		// no access: the community is still known, so the request is answered with an error
		assertEquals(0, set(new VariableBinding(column(2, "guest"), new Integer32(AclEntry.NO_ACCESS))).getErrorStatus());
		r = f.get(V2C, "guest", SYS_DESCR);
		assertNotNull(r);
		assertEquals(PDU.authorizationError, r.getErrorStatus());

		// Row status 6 removes the row, so guest is unknown again and gets no answer.
		assertEquals(0, set(new VariableBinding(column(4, "guest"), new Integer32(6))).getErrorStatus());
		assertNull(f.get(V2C, "guest", SYS_DESCR));
	}

	@Test
	void rowsAreCreatedOnlyThroughTheRowStatus() throws Exception
	{
		// a column alone cannot create a row, the community column is not writable, and an
		// existing row cannot be created again
		PDU r = set(new VariableBinding(column(2, "other"), new Integer32(AclEntry.READ_ONLY)));
		assertEquals(PDU.noCreation, r.getErrorStatus());
		r = set(new VariableBinding(column(1, "public"), new OctetString("x")));
		assertEquals(PDU.noAccess, r.getErrorStatus());
		// Row status 4 on an existing row.
		r = set(new VariableBinding(column(4, "public"), new Integer32(4)));
		assertEquals(PDU.badValue, r.getErrorStatus());
		assertNull(f.get(V2C, "other", SYS_DESCR));
		assertEquals(0, f.get(V2C, "public", SYS_DESCR).getErrorStatus());
	}
}
