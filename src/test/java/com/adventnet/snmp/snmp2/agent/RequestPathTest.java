/*
 * Runs SNMP4J GET, GETNEXT, GETBULK and SET requests through a BaseSnmpAgent whose
 * PduRequestHandler dispatches each varbind to registered handlers. One agent and one manager are
 * started once for the class and shared by every test. A third handler, registered under
 * .1.3.6.1.4.1.99998, throws on GETNEXT. The tests check walks across subtrees, the v1 error form
 * against the v2c exception values, genErr for a listener fault, and that a SET with one refused
 * varbind changes no value.
 */
package com.adventnet.snmp.snmp2.agent;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;

import com.adventnet.snmp.snmp2.SnmpInt;
import com.adventnet.snmp.snmp2.SnmpVarBind;

import java.net.DatagramSocket;
import java.util.Hashtable;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.snmp4j.CommunityTarget;
import org.snmp4j.PDU;
import org.snmp4j.Snmp;
import org.snmp4j.mp.SnmpConstants;
import org.snmp4j.smi.Integer32;
import org.snmp4j.smi.Null;
import org.snmp4j.smi.OID;
import org.snmp4j.smi.OctetString;
import org.snmp4j.smi.UdpAddress;
import org.snmp4j.smi.Variable;
import org.snmp4j.smi.VariableBinding;
import org.snmp4j.transport.DefaultUdpTransportMapping;

/**
 * The request path of a BaseSnmpAgent with a PduRequestHandler and two registered subtrees of
 * scalars, .1.3.6.1.4.1.99999.1 (sub-ids 1-3) and .1.3.6.1.4.1.99999.5 (sub-ids 1-2), asked by an
 * SNMP4J manager.
 */
class RequestPathTest
{
	/**
	 * Both prefixes end in a dot, so a sub-id and instance arc can be appended directly. For
	 * example, A + "2.0" is the instance of sub-id 2.
	 */
	static final String A = "1.3.6.1.4.1.99999.1.", B = "1.3.6.1.4.1.99999.5.";

	/** Scalars sub-id.0 under oid, valued 100 * last arc of oid + sub-id; negative values refused. */
	static class Scalars extends SimpleRequestHandler
	{
		/**
		 * Registration root of this handler. Each scalar instance is this root, then a sub-id,
		 * then 0.
		 */
		int[] oid;
		/**
		 * Maps Integer sub-id to Integer value. It is read by GET and GETNEXT and overwritten by
		 * SET.
		 */
		Hashtable values = new Hashtable();

		/**
		 * Fills sub-ids 1..n with 100 times the root's last arc plus the sub-id. With root
		 * ...99999.1 and n = 3, the values are 101, 102 and 103; with ...99999.5 and n = 2, they
		 * are 501 and 502.
		 */
		Scalars(int[] oid, int n)
		{
			this.oid = oid;
			for(int i = 1; i <= n; i++)
				values.put(i, 100 * oid[oid.length - 1] + i);
		}

		public int[] getOidRep()
		{
			return oid;
		}

		/**
		 * Reports sub-ids 1 through values.size(), which matches the keys the constructor puts.
		 */
		protected int[] getSubidList()
		{
			int[] s = new int[values.size()];
			for(int i = 0; i < s.length; i++)
				s[i] = i + 1;
			return s;
		}

		/**
		 * A valid instance is exactly root + sub-id + 0, that is, two arcs longer than the root
		 * with a final 0. A + "2.5" is two arcs longer but ends in 5, so it raises noSuchInstance
		 * in the request's version form. A + "2.0" passes.
		 */
		void checkInstance(SnmpVarBind vb, VarBindRequestEvent ev) throws AgentSnmpException
		{
			int[] o = (int[])vb.getObjectID().toValue();
			if(o.length != oid.length + 2 || o[o.length - 1] != 0)
				AgentUtil.throwNoSuchInstance(ev.getVersion());
		}

		/**
		 * The instance is checked before the value is read, so a bad instance never returns a
		 * value.
		 */
		protected void processGetRequest(SnmpVarBind vb, AgentNode node, VarBindRequestEvent ev) throws AgentSnmpException
		{
			checkInstance(vb, ev);
			vb.setVariable(new SnmpInt((Integer)values.get(node.getSubId())));
		}

		/**
		 * An OID at least as long as an instance (root + 2 arcs) is at or past this scalar's only
		 * instance, so there is no next object here. The tests expect GETNEXT on A + "3.0" to
		 * continue at B + "1.0". A shorter OID, such as the root or root + sub-id, gets that
		 * sub-id's .0 instance.
		 */
		protected void processGetNextRequest(SnmpVarBind vb, AgentNode node, VarBindRequestEvent ev) throws AgentSnmpException
		{
			if(((int[])vb.getObjectID().toValue()).length >= oid.length + 2)
				AgentUtil.throwNoNextObject();
			vb.setVariable(new SnmpInt((Integer)values.get(node.getSubId())));
			// The requested OID is replaced with the scalar OID built from root and sub-id, so the
			// response names the object actually returned.
			vb.setObjectID(AgentUtil.getScalarSnmpOID(oid, node.getSubId()));
		}

		/**
		 * The instance check and the refusal of negative values both come before the store. A
		 * wrongValue therefore leaves this handler's value unchanged.
		 */
		protected void processSetRequest(SnmpVarBind vb, AgentNode node, VarBindRequestEvent ev) throws AgentSnmpException
		{
			checkInstance(vb, ev);
			int v = ((SnmpInt)vb.getVariable()).intValue();
			if(v < 0)
				AgentUtil.throwWrongValue(ev.getVersion());
			values.put(node.getSubId(), v);
		}
	}

	static BaseSnmpAgent agent;
	static Snmp snmp;
	static int port;

	@BeforeAll
	static void start() throws Exception
	{
		// Binds port 0 to learn a free port, then closes the socket at the end of the try so the
		// agent can bind that port.
		try(DatagramSocket s = new DatagramSocket(0))
		{
			port = s.getLocalPort();
		}
		agent = new BaseSnmpAgent("127.0.0.1", port);
		agent.setReadCommunity("public");
		// Read and write communities are the same, so send() can use "public" for every request
		// type, SET included.
		agent.setWriteCommunity("public");
		// The handler listens for the agent's PDUs, and each Scalars registers its subtree with it
		// through addRegistrationListener.
		PduRequestHandler handler = new PduRequestHandler(agent);
		agent.addSnmpPduRequestListener(handler);
		new Scalars(new int[] {1, 3, 6, 1, 4, 1, 99999, 1}, 3).addRegistrationListener(handler);
		new Scalars(new int[] {1, 3, 6, 1, 4, 1, 99999, 5}, 2).addRegistrationListener(handler);
		// a listener that fails on GETNEXT, before the others
		new Scalars(new int[] {1, 3, 6, 1, 4, 1, 99998}, 1) {
			// Throws instead of answering. The v1/v2c error test expects genErr at index 1 for a
			// GETNEXT into this subtree, not the next registered object.
			protected void processGetNextRequest(SnmpVarBind vb, AgentNode node, VarBindRequestEvent ev)
			{
				throw new IllegalStateException("listener fault");
			}
		}.addRegistrationListener(handler);
		// The agent is restarted only after all three handlers are registered.
		agent.restartSnmpAgent();
		// The manager listens on an ephemeral UDP port to receive responses.
		snmp = new Snmp(new DefaultUdpTransportMapping());
		snmp.listen();
	}

	@AfterAll
	static void stop() throws Exception
	{
		agent.stopSnmpAgent();
		snmp.close();
	}

	/**
	 * Builds one PDU of the given type from the varbinds and sends it with community "public". It
	 * fails the test when no response arrives.
	 */
	static PDU send(int version, int type, VariableBinding... vbs) throws Exception
	{
		CommunityTarget target = new CommunityTarget(new UdpAddress("127.0.0.1/" + port), new OctetString("public"));
		target.setVersion(version);
		// A timeout of 2 s with no retries makes a dropped request fail the assertion quickly.
		target.setTimeout(2000);
		target.setRetries(0);
		PDU pdu = new PDU();
		pdu.setType(type);
		for(VariableBinding vb : vbs)
			pdu.add(vb);
		// For GETBULK, the first varbind is a non-repeater answered once, and the rest are
		// repeated up to 4 times. Two varbinds can therefore give at most 1 + 4 = 5 results.
		if(type == PDU.GETBULK)
		{
			pdu.setNonRepeaters(1);
			pdu.setMaxRepetitions(4);
		}
		// getResponse() is null when the request timed out.
		PDU response = snmp.send(pdu, target).getResponse();
		assertNotNull(response, "no response");
		return response;
	}

	static VariableBinding vb(String oid)
	{
		return new VariableBinding(new OID(oid));
	}

	static void assertVb(PDU response, int i, String oid, Variable value)
	{
		assertEquals(new OID(oid), response.get(i).getOid());
		assertEquals(value, response.get(i).getVariable());
	}

	@Test
	void getAndGetNextWalkFromSubtreeToSubtree() throws Exception
	{
		PDU r = send(SnmpConstants.version2c, PDU.GET, vb(A + "2.0"), vb(B + "1.0"));
		assertEquals(0, r.getErrorStatus());
		assertVb(r, 0, A + "2.0", new Integer32(102));
		assertVb(r, 1, B + "1.0", new Integer32(501));

		// GETNEXT on the enterprise prefix 1.3.6.1.4.1.99999 lands on the first scalar A1.0 (101).
		// GETNEXT on A3.0, the last instance of A, crosses to B1.0 (501).
		r = send(SnmpConstants.version1, PDU.GETNEXT, vb("1.3.6.1.4.1.99999"), vb(A + "3.0"));
		assertEquals(0, r.getErrorStatus());
		assertVb(r, 0, A + "1.0", new Integer32(101));
		assertVb(r, 1, B + "1.0", new Integer32(501));
	}

	@Test
	void getBulkRepeatsToTheEndOfTheMibView() throws Exception
	{
		// Traced: the non-repeater A1.0 gives A2.0 = 102. The repeater A3 gives A3.0 = 103, then
		// B1.0 = 501, then B2.0 = 502. The fourth repetition runs off the view and gives
		// endOfMibView at B2.0. That makes 5 varbinds.
		PDU r = send(SnmpConstants.version2c, PDU.GETBULK, vb(A + "1.0"), vb(A + "3"));
		assertEquals(0, r.getErrorStatus());
		assertEquals(5, r.size());
		assertVb(r, 0, A + "2.0", new Integer32(102));
		assertVb(r, 1, A + "3.0", new Integer32(103));
		assertVb(r, 2, B + "1.0", new Integer32(501));
		assertVb(r, 3, B + "2.0", new Integer32(502));
		assertVb(r, 4, B + "2.0", Null.endOfMibView);
	}

	@Test
	void v1AndV2cErrorForms() throws Exception
	{
		// v1: noSuchName at the first failed varbind, the request's varbinds sent back
		PDU r = send(SnmpConstants.version1, PDU.GET, vb(A + "2.0"), vb(A + "9.0"));
		// The v1 error index is 1-based, so 2 names A + "9.0". Varbind 0 comes back as the
		// request's Null, not 102.
		assertEquals(PDU.noSuchName, r.getErrorStatus());
		assertEquals(2, r.getErrorIndex());
		assertVb(r, 0, A + "2.0", new Null());
		// GETNEXT past B2.0, the last registered instance, has nothing to return. In v1 that is
		// noSuchName at index 2.
		r = send(SnmpConstants.version1, PDU.GETNEXT, vb(A + "1.0"), vb(B + "2.0"));
		assertEquals(PDU.noSuchName, r.getErrorStatus());
		assertEquals(2, r.getErrorIndex());

		// v2c: exception values in the varbinds, no error status
		r = send(SnmpConstants.version2c, PDU.GET, vb(A + "2.0"), vb(A + "9.0"), vb(A + "2.5"), vb(A.substring(0, A.length() - 1)));
		assertEquals(0, r.getErrorStatus());
		assertVb(r, 0, A + "2.0", new Integer32(102));
		assertVb(r, 1, A + "9.0", Null.noSuchObject);
		assertVb(r, 2, A + "2.5", Null.noSuchInstance);
		assertVb(r, 3, A.substring(0, A.length() - 1), Null.noSuchObject);
		r = send(SnmpConstants.version2c, PDU.GETNEXT, vb(A + "1.0"), vb(B + "2.0"));
		assertEquals(0, r.getErrorStatus());
		assertVb(r, 0, A + "2.0", new Integer32(102));
		assertVb(r, 1, B + "2.0", Null.endOfMibView);

		// a listener's fault on GETNEXT is genErr, not the object after it
		r = send(SnmpConstants.version2c, PDU.GETNEXT, vb("1.3.6.1.4.1.99998"));
		assertEquals(PDU.genErr, r.getErrorStatus());
		assertEquals(1, r.getErrorIndex());
	}

	@Test
	void failedSetIsRolledBack() throws Exception
	{
		// The second varbind is negative and is refused with wrongValue at index 2. The GET after
		// it shows A1.0 still 101 and B1.0 still 501, so neither the varbind before nor the one
		// after the refused value remains set.
		PDU r = send(SnmpConstants.version2c, PDU.SET, new VariableBinding(new OID(A + "1.0"), new Integer32(7)),
			new VariableBinding(new OID(A + "2.0"), new Integer32(-1)), new VariableBinding(new OID(B + "1.0"), new Integer32(8)));
		assertEquals(PDU.wrongValue, r.getErrorStatus());
		assertEquals(2, r.getErrorIndex());

		r = send(SnmpConstants.version2c, PDU.GET, vb(A + "1.0"), vb(A + "2.0"), vb(B + "1.0"));
		assertVb(r, 0, A + "1.0", new Integer32(101));
		assertVb(r, 1, A + "2.0", new Integer32(102));
		assertVb(r, 2, B + "1.0", new Integer32(501));
	}
}
