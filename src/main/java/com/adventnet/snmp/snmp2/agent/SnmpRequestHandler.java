/*
 * Answers SNMP GET, GET-NEXT and SET requests for the scalar objects under the prefix
 * 1.3.6.1.2.1.11, reading and writing them through a SnmpInstrument built for the parent
 * AgentSnmpGroup. Each process method first checks the requested OID against the seven-element
 * prefix. It then switches on a tree sub-id to pick one instrument getter or setter and stores the
 * result in the var-bind as an SnmpCounter or SnmpInt. GET and SET dispatch on the sub-id of the
 * matched node, while GET-NEXT dispatches on the nearest leaf cell found from the requested OID.
 * Missing nodes, unknown sub-ids and null instrument values are each reported through an AgentUtil
 * error helper rather than by returning a value.
 */
package com.adventnet.snmp.snmp2.agent;

import com.adventnet.snmp.snmp2.SnmpCounter;
import com.adventnet.snmp.snmp2.SnmpInt;
import com.adventnet.snmp.snmp2.SnmpVar;
import com.adventnet.snmp.snmp2.SnmpVarBind;
import com.adventnet.utils.btree.TreeCell;

/**
 * Handler for one group of scalars, holding one instrument per instance, so every value it returns
 * comes from that instrument's getters and the one writable value goes to its setter.
 */
class SnmpRequestHandler extends SimpleRequestHandler
{
	/**
	 * Sub-id constants: each value is the arc under snmpOidRep that names one scalar, and each is
	 * a case label in all three process switches. Values 7 and 23 have no constant, so those arcs
	 * fall to the default branch of every switch.
	 */
	static final int SNMPINPKTS = 1;
	static final int SNMPOUTPKTS = 2;
	static final int SNMPINBADVERSIONS = 3;
	static final int SNMPINBADCOMMUNITYNAMES = 4;
	static final int SNMPINBADCOMMUNITYUSES = 5;
	static final int SNMPINASNPARSEERRS = 6;
	static final int SNMPINTOOBIGS = 8;
	static final int SNMPINNOSUCHNAMES = 9;
	static final int SNMPINBADVALUES = 10;
	static final int SNMPINREADONLYS = 11;
	static final int SNMPINGENERRS = 12;
	static final int SNMPINTOTALREQVARS = 13;
	static final int SNMPINTOTALSETVARS = 14;
	static final int SNMPINGETREQUESTS = 15;
	static final int SNMPINGETNEXTS = 16;
	static final int SNMPINSETREQUESTS = 17;
	static final int SNMPINGETRESPONSES = 18;
	static final int SNMPINTRAPS = 19;
	static final int SNMPOUTTOOBIGS = 20;
	static final int SNMPOUTNOSUCHNAMES = 21;
	static final int SNMPOUTBADVALUES = 22;
	static final int SNMPOUTGENERRS = 24;
	static final int SNMPOUTGETREQUESTS = 25;
	static final int SNMPOUTGETNEXTS = 26;
	static final int SNMPOUTSETREQUESTS = 27;
	static final int SNMPOUTGETRESPONSES = 28;
	static final int SNMPOUTTRAPS = 29;
	/**
	 * Sub-id 30 is the only object read as an Integer and wrapped as SnmpInt, and the only one
	 * that processSetRequest passes to the instrument; every other constant names a Long counter.
	 */
	static final int SNMPENABLEAUTHENTRAPS = 30;
	/**
	 * Sub-ids 31 and 32 are refused on SET with a read-only error, not the no-access error the
	 * counters 1 to 29 get.
	 */
	static final int SNMPSILENTDROPS = 31;
	static final int SNMPPROXYDROPS = 32;

	/**
	 * Seven-element prefix of the snmp group in the standard MIB-II tree. Its length of 7 is the
	 * base for every OID length check below, so a full scalar instance is prefix plus sub-id plus
	 * one instance arc, nine elements in all.
	 */
	int[] snmpOidRep =
	{
		1,3,6,1,2,1,11,
	};

	/**
	 * Parent group given to the constructor; in this class it is only handed on to the instrument.
	 */
	private AgentSnmpGroup agentName ;
	
	/**
	 * Source of every GET and GET-NEXT value and target of the one SET. It is replaced in the
	 * constructor, so the process methods never see the null initializer.
	 */
	SnmpInstrument instrument = null;

	/**
	 * Builds a fresh SnmpInstrument per handler and points it at the parent before any request can
	 * reach it. Two handlers for the same parent therefore hold separate instrument objects.
	 */
	public SnmpRequestHandler(AgentSnmpGroup parent)
	{
		this.agentName = parent;

		instrument = new SnmpInstrument();
		instrument.setAgentRef(this.agentName);
	}
	
	/**
	 * Returns the prefix array itself, not a copy, so a caller that writes into it changes the
	 * base of every length check and rebuilt OID in this handler.
	 */
	public int[] getOidRep()
	{
		return snmpOidRep;
	}
	/**
	 * Lists the 30 sub-ids this handler answers for, ascending and matching the constants above,
	 * with 7 and 23 left out. A new array is built on each call, so callers may change the result
	 * without touching later calls.
	 */
	protected int[] getSubidList()
	{
		int[] subids =
		{
			1,2,3,4,5,6,8,9,10,11,12,13,14,15,16,17,18,19,20,21,22,24,25,26,27,28,29,30,31,32,
		};
		return subids;
	}

	/**
	 * Fills varBind with the value of the scalar named by the nearest leaf cell and rewrites its
	 * OID to that scalar. A null node, or a request of nine or more elements, is signalled as no
	 * next object. So 1.3.6.1.2.1.11 (7 elements) and 1.3.6.1.2.1.11.4 (8) go on to the leaf
	 * lookup, while 1.3.6.1.2.1.11.4.0 (9) stops here.
	 */
	protected void processGetNextRequest(SnmpVarBind varBind, AgentNode node,VarBindRequestEvent req)throws AgentSnmpException
	{

		if(node == null)
		{
			AgentUtil.throwNoNextObject();
		}
		
		Object value=null;
		// Raw sub-ids of the requested OID; this method tests only its length and otherwise hands
		// the whole array to the leaf lookup.
		int[] reqoid = (int[]) varBind.getObjectID().toValue();
		
		if(reqoid.length >= (snmpOidRep.length+2))
		{
			AgentUtil.throwNoNextObject();
		}

		// Which scalar answers is decided by this tree lookup. The switch reads the leaf's sub-id,
		// not any arc of reqoid, so the answered object is whatever leaf the lookup returns for
		// the requested OID.
		TreeCell nextLeaf = node.getNearestLeafCell(reqoid);
		
		int uid = nextLeaf.getSubId();

		// Every case follows one pattern: call the instrument getter, signal no next object if it
		// returned null, wrap the Long as an SnmpCounter, and store it as the var-bind's variable.
		switch (uid){
		case SnmpRequestHandler.SNMPINPKTS:
			{
				Long snmpInPkts = (Long)instrument.getSnmpInPkts();

				// A null reading is reported as no next object rather than being stored as an
				// empty counter.
				if (snmpInPkts == null)
					AgentUtil.throwNoNextObject();

				value = new SnmpCounter((Long)snmpInPkts);

				varBind.setVariable((SnmpVar)value);

			}
			break;
		case SnmpRequestHandler.SNMPOUTPKTS:
			{
				Long snmpOutPkts = (Long)instrument.getSnmpOutPkts();

				if (snmpOutPkts == null)
					AgentUtil.throwNoNextObject();

				value = new SnmpCounter((Long)snmpOutPkts);

				varBind.setVariable((SnmpVar)value);

			}
			break;
		case SnmpRequestHandler.SNMPINBADVERSIONS:
			{
				Long snmpInBadVersions = (Long)instrument.getSnmpInBadVersions();

				if (snmpInBadVersions == null)
					AgentUtil.throwNoNextObject();

				value = new SnmpCounter((Long)snmpInBadVersions);

				varBind.setVariable((SnmpVar)value);

			}
			break;
		case SnmpRequestHandler.SNMPINBADCOMMUNITYNAMES:
			{
				Long snmpInBadCommunityNames = (Long)instrument.getSnmpInBadCommunityNames();

				if (snmpInBadCommunityNames == null)
					AgentUtil.throwNoNextObject();

				value = new SnmpCounter((Long)snmpInBadCommunityNames);

				varBind.setVariable((SnmpVar)value);

			}
			break;
		case SnmpRequestHandler.SNMPINBADCOMMUNITYUSES:
			{
				Long snmpInBadCommunityUses = (Long)instrument.getSnmpInBadCommunityUses();

				if (snmpInBadCommunityUses == null)
					AgentUtil.throwNoNextObject();

				value = new SnmpCounter((Long)snmpInBadCommunityUses);

				varBind.setVariable((SnmpVar)value);

			}
			break;
		case SnmpRequestHandler.SNMPINASNPARSEERRS:
			{
				Long snmpInASNParseErrs = (Long)instrument.getSnmpInASNParseErrs();

				if (snmpInASNParseErrs == null)
					AgentUtil.throwNoNextObject();

				value = new SnmpCounter((Long)snmpInASNParseErrs);

				varBind.setVariable((SnmpVar)value);

			}
			break;
		case SnmpRequestHandler.SNMPINTOOBIGS:
			{
				Long snmpInTooBigs = (Long)instrument.getSnmpInTooBigs();

				if (snmpInTooBigs == null)
					AgentUtil.throwNoNextObject();

				value = new SnmpCounter((Long)snmpInTooBigs);

				varBind.setVariable((SnmpVar)value);

			}
			break;
		case SnmpRequestHandler.SNMPINNOSUCHNAMES:
			{
				Long snmpInNoSuchNames = (Long)instrument.getSnmpInNoSuchNames();

				if (snmpInNoSuchNames == null)
					AgentUtil.throwNoNextObject();

				value = new SnmpCounter((Long)snmpInNoSuchNames);

				varBind.setVariable((SnmpVar)value);

			}
			break;
		case SnmpRequestHandler.SNMPINBADVALUES:
			{
				Long snmpInBadValues = (Long)instrument.getSnmpInBadValues();

				if (snmpInBadValues == null)
					AgentUtil.throwNoNextObject();

				value = new SnmpCounter((Long)snmpInBadValues);

				varBind.setVariable((SnmpVar)value);

			}
			break;
		case SnmpRequestHandler.SNMPINREADONLYS:
			{
				Long snmpInReadOnlys = (Long)instrument.getSnmpInReadOnlys();

				if (snmpInReadOnlys == null)
					AgentUtil.throwNoNextObject();

				value = new SnmpCounter((Long)snmpInReadOnlys);

				varBind.setVariable((SnmpVar)value);

			}
			break;
		case SnmpRequestHandler.SNMPINGENERRS:
			{
				Long snmpInGenErrs = (Long)instrument.getSnmpInGenErrs();

				if (snmpInGenErrs == null)
					AgentUtil.throwNoNextObject();

				value = new SnmpCounter((Long)snmpInGenErrs);

				varBind.setVariable((SnmpVar)value);

			}
			break;
		case SnmpRequestHandler.SNMPINTOTALREQVARS:
			{
				Long snmpInTotalReqVars = (Long)instrument.getSnmpInTotalReqVars();

				if (snmpInTotalReqVars == null)
					AgentUtil.throwNoNextObject();

				value = new SnmpCounter((Long)snmpInTotalReqVars);

				varBind.setVariable((SnmpVar)value);

			}
			break;
		case SnmpRequestHandler.SNMPINTOTALSETVARS:
			{
				Long snmpInTotalSetVars = (Long)instrument.getSnmpInTotalSetVars();

				if (snmpInTotalSetVars == null)
					AgentUtil.throwNoNextObject();

				value = new SnmpCounter((Long)snmpInTotalSetVars);

				varBind.setVariable((SnmpVar)value);

			}
			break;
		case SnmpRequestHandler.SNMPINGETREQUESTS:
			{
				Long snmpInGetRequests = (Long)instrument.getSnmpInGetRequests();

				if (snmpInGetRequests == null)
					AgentUtil.throwNoNextObject();

				value = new SnmpCounter((Long)snmpInGetRequests);

				varBind.setVariable((SnmpVar)value);

			}
			break;
		case SnmpRequestHandler.SNMPINGETNEXTS:
			{
				Long snmpInGetNexts = (Long)instrument.getSnmpInGetNexts();

				if (snmpInGetNexts == null)
					AgentUtil.throwNoNextObject();

				value = new SnmpCounter((Long)snmpInGetNexts);

				varBind.setVariable((SnmpVar)value);

			}
			break;
		case SnmpRequestHandler.SNMPINSETREQUESTS:
			{
				Long snmpInSetRequests = (Long)instrument.getSnmpInSetRequests();

				if (snmpInSetRequests == null)
					AgentUtil.throwNoNextObject();

				value = new SnmpCounter((Long)snmpInSetRequests);

				varBind.setVariable((SnmpVar)value);

			}
			break;
		case SnmpRequestHandler.SNMPINGETRESPONSES:
			{
				Long snmpInGetResponses = (Long)instrument.getSnmpInGetResponses();

				if (snmpInGetResponses == null)
					AgentUtil.throwNoNextObject();

				value = new SnmpCounter((Long)snmpInGetResponses);

				varBind.setVariable((SnmpVar)value);

			}
			break;
		case SnmpRequestHandler.SNMPINTRAPS:
			{
				Long snmpInTraps = (Long)instrument.getSnmpInTraps();

				if (snmpInTraps == null)
					AgentUtil.throwNoNextObject();

				value = new SnmpCounter((Long)snmpInTraps);

				varBind.setVariable((SnmpVar)value);

			}
			break;
		case SnmpRequestHandler.SNMPOUTTOOBIGS:
			{
				Long snmpOutTooBigs = (Long)instrument.getSnmpOutTooBigs();

				if (snmpOutTooBigs == null)
					AgentUtil.throwNoNextObject();

				value = new SnmpCounter((Long)snmpOutTooBigs);

				varBind.setVariable((SnmpVar)value);

			}
			break;
		case SnmpRequestHandler.SNMPOUTNOSUCHNAMES:
			{
				Long snmpOutNoSuchNames = (Long)instrument.getSnmpOutNoSuchNames();

				if (snmpOutNoSuchNames == null)
					AgentUtil.throwNoNextObject();

				value = new SnmpCounter((Long)snmpOutNoSuchNames);

				varBind.setVariable((SnmpVar)value);

			}
			break;
		case SnmpRequestHandler.SNMPOUTBADVALUES:
			{
				Long snmpOutBadValues = (Long)instrument.getSnmpOutBadValues();

				if (snmpOutBadValues == null)
					AgentUtil.throwNoNextObject();

				value = new SnmpCounter((Long)snmpOutBadValues);

				varBind.setVariable((SnmpVar)value);

			}
			break;
		case SnmpRequestHandler.SNMPOUTGENERRS:
			{
				Long snmpOutGenErrs = (Long)instrument.getSnmpOutGenErrs();

				if (snmpOutGenErrs == null)
					AgentUtil.throwNoNextObject();

				value = new SnmpCounter((Long)snmpOutGenErrs);

				varBind.setVariable((SnmpVar)value);

			}
			break;
		case SnmpRequestHandler.SNMPOUTGETREQUESTS:
			{
				Long snmpOutGetRequests = (Long)instrument.getSnmpOutGetRequests();

				if (snmpOutGetRequests == null)
					AgentUtil.throwNoNextObject();

				value = new SnmpCounter((Long)snmpOutGetRequests);

				varBind.setVariable((SnmpVar)value);

			}
			break;
		case SnmpRequestHandler.SNMPOUTGETNEXTS:
			{
				Long snmpOutGetNexts = (Long)instrument.getSnmpOutGetNexts();

				if (snmpOutGetNexts == null)
					AgentUtil.throwNoNextObject();

				value = new SnmpCounter((Long)snmpOutGetNexts);

				varBind.setVariable((SnmpVar)value);

			}
			break;
		case SnmpRequestHandler.SNMPOUTSETREQUESTS:
			{
				Long snmpOutSetRequests = (Long)instrument.getSnmpOutSetRequests();

				if (snmpOutSetRequests == null)
					AgentUtil.throwNoNextObject();

				value = new SnmpCounter((Long)snmpOutSetRequests);

				varBind.setVariable((SnmpVar)value);

			}
			break;
		case SnmpRequestHandler.SNMPOUTGETRESPONSES:
			{
				Long snmpOutGetResponses = (Long)instrument.getSnmpOutGetResponses();

				if (snmpOutGetResponses == null)
					AgentUtil.throwNoNextObject();

				value = new SnmpCounter((Long)snmpOutGetResponses);

				varBind.setVariable((SnmpVar)value);

			}
			break;
		case SnmpRequestHandler.SNMPOUTTRAPS:
			{
				Long snmpOutTraps = (Long)instrument.getSnmpOutTraps();

				if (snmpOutTraps == null)
					AgentUtil.throwNoNextObject();

				value = new SnmpCounter((Long)snmpOutTraps);

				varBind.setVariable((SnmpVar)value);

			}
			break;
		// Only GET-NEXT case whose getter yields an Integer, so it is wrapped as SnmpInt rather
		// than SnmpCounter.
		case SnmpRequestHandler.SNMPENABLEAUTHENTRAPS:
			{
				Integer snmpEnableAuthenTraps = (Integer)instrument.getSnmpEnableAuthenTraps();

				if (snmpEnableAuthenTraps == null)
					AgentUtil.throwNoNextObject();

				value = new SnmpInt((Integer)snmpEnableAuthenTraps);

				varBind.setVariable((SnmpVar)value);

			}
			break;
		// Sub-ids 31 and 32 are read the same way as the other counters here, even though SET
		// treats them differently.
		case SnmpRequestHandler.SNMPSILENTDROPS:
			{
				Long snmpSilentDrops = (Long)instrument.getSnmpSilentDrops();

				if (snmpSilentDrops == null)
					AgentUtil.throwNoNextObject();

				value = new SnmpCounter((Long)snmpSilentDrops);

				varBind.setVariable((SnmpVar)value);

			}
			break;
		case SnmpRequestHandler.SNMPPROXYDROPS:
			{
				Long snmpProxyDrops = (Long)instrument.getSnmpProxyDrops();

				if (snmpProxyDrops == null)
					AgentUtil.throwNoNextObject();

				value = new SnmpCounter((Long)snmpProxyDrops);

				varBind.setVariable((SnmpVar)value);

			}
			break;
			// Leaf sub-ids with no case, such as 7 or 23, also end as no next object, and the OID
			// is then not rewritten by this path.
			default:
			AgentUtil.throwNoNextObject();
		}
		//Setting the next physical instance in varBind
		varBind.setObjectID(AgentUtil.getScalarSnmpOID(snmpOidRep, nextLeaf.getSubId()));
		
	}
	
	/**
	 * Answers a GET only for a full scalar instance. The node must be non-null, the OID must have
	 * exactly nine elements (prefix of 7, sub-id, instance), and the second element of what
	 * AgentUtil.getInstance returns for reqoid and the prefix length must be 0. For example,
	 * 1.3.6.1.2.1.11.4 has 8 elements and fails the length test with a no-such-instance error.
	 */
	protected void processGetRequest(SnmpVarBind varBind, AgentNode node,VarBindRequestEvent req)throws AgentSnmpException
	{
	
		if(node == null)
		{
			// Each failure passes req.getVersion(), so the error the helper builds depends on the
			// version of the incoming request.
			AgentUtil.throwNoSuchInstance(req.getVersion());
		}
		
		int[] reqoid = (int[]) varBind.getObjectID().toValue();

		// Exactly prefix length plus two; shorter or longer OIDs are refused here, unlike
		// GET-NEXT, which accepts anything under nine.
		if(!(reqoid.length == snmpOidRep.length + 2))
		{
			AgentUtil.throwNoSuchInstance(req.getVersion());
		}

		// Instance part is taken past the seven prefix elements; only its second element is
		// tested, and it must be 0.
		int[] id = AgentUtil.getInstance(reqoid, snmpOidRep.length);
		
		if(id[1] != 0)
		{
			AgentUtil.throwNoSuchInstance(req.getVersion());
		}
		
		Object value=null;
		
		// Unlike GET-NEXT, the value is chosen by the matched node's own sub-id, so the node
		// passed in decides which getter runs; reqoid is used only for the length and instance
		// checks.
		int uid = node.getSubId();

		switch (uid){
		// Same pattern as GET-NEXT, but a null getter result becomes a no-such-instance error
		// instead of no next object.
		case SnmpRequestHandler.SNMPINPKTS:
			{
				Long snmpInPkts = (Long)instrument.getSnmpInPkts();

				if (snmpInPkts == null)
					AgentUtil.throwNoSuchInstance(req.getVersion());

				value = new SnmpCounter((Long)snmpInPkts);

				varBind.setVariable((SnmpVar)value);

			}
			break;
		case SnmpRequestHandler.SNMPOUTPKTS:
			{
				Long snmpOutPkts = (Long)instrument.getSnmpOutPkts();

				if (snmpOutPkts == null)
					AgentUtil.throwNoSuchInstance(req.getVersion());

				value = new SnmpCounter((Long)snmpOutPkts);

				varBind.setVariable((SnmpVar)value);

			}
			break;
		case SnmpRequestHandler.SNMPINBADVERSIONS:
			{
				Long snmpInBadVersions = (Long)instrument.getSnmpInBadVersions();

				if (snmpInBadVersions == null)
					AgentUtil.throwNoSuchInstance(req.getVersion());

				value = new SnmpCounter((Long)snmpInBadVersions);

				varBind.setVariable((SnmpVar)value);

			}
			break;
		case SnmpRequestHandler.SNMPINBADCOMMUNITYNAMES:
			{
				Long snmpInBadCommunityNames = (Long)instrument.getSnmpInBadCommunityNames();

				if (snmpInBadCommunityNames == null)
					AgentUtil.throwNoSuchInstance(req.getVersion());

				value = new SnmpCounter((Long)snmpInBadCommunityNames);

				varBind.setVariable((SnmpVar)value);

			}
			break;
		case SnmpRequestHandler.SNMPINBADCOMMUNITYUSES:
			{
				Long snmpInBadCommunityUses = (Long)instrument.getSnmpInBadCommunityUses();

				if (snmpInBadCommunityUses == null)
					AgentUtil.throwNoSuchInstance(req.getVersion());

				value = new SnmpCounter((Long)snmpInBadCommunityUses);

				varBind.setVariable((SnmpVar)value);

			}
			break;
		case SnmpRequestHandler.SNMPINASNPARSEERRS:
			{
				Long snmpInASNParseErrs = (Long)instrument.getSnmpInASNParseErrs();

				if (snmpInASNParseErrs == null)
					AgentUtil.throwNoSuchInstance(req.getVersion());

				value = new SnmpCounter((Long)snmpInASNParseErrs);

				varBind.setVariable((SnmpVar)value);

			}
			break;
		case SnmpRequestHandler.SNMPINTOOBIGS:
			{
				Long snmpInTooBigs = (Long)instrument.getSnmpInTooBigs();

				if (snmpInTooBigs == null)
					AgentUtil.throwNoSuchInstance(req.getVersion());

				value = new SnmpCounter((Long)snmpInTooBigs);

				varBind.setVariable((SnmpVar)value);

			}
			break;
		case SnmpRequestHandler.SNMPINNOSUCHNAMES:
			{
				Long snmpInNoSuchNames = (Long)instrument.getSnmpInNoSuchNames();

				if (snmpInNoSuchNames == null)
					AgentUtil.throwNoSuchInstance(req.getVersion());

				value = new SnmpCounter((Long)snmpInNoSuchNames);

				varBind.setVariable((SnmpVar)value);

			}
			break;
		case SnmpRequestHandler.SNMPINBADVALUES:
			{
				Long snmpInBadValues = (Long)instrument.getSnmpInBadValues();

				if (snmpInBadValues == null)
					AgentUtil.throwNoSuchInstance(req.getVersion());

				value = new SnmpCounter((Long)snmpInBadValues);

				varBind.setVariable((SnmpVar)value);

			}
			break;
		case SnmpRequestHandler.SNMPINREADONLYS:
			{
				Long snmpInReadOnlys = (Long)instrument.getSnmpInReadOnlys();

				if (snmpInReadOnlys == null)
					AgentUtil.throwNoSuchInstance(req.getVersion());

				value = new SnmpCounter((Long)snmpInReadOnlys);

				varBind.setVariable((SnmpVar)value);

			}
			break;
		case SnmpRequestHandler.SNMPINGENERRS:
			{
				Long snmpInGenErrs = (Long)instrument.getSnmpInGenErrs();

				if (snmpInGenErrs == null)
					AgentUtil.throwNoSuchInstance(req.getVersion());

				value = new SnmpCounter((Long)snmpInGenErrs);

				varBind.setVariable((SnmpVar)value);

			}
			break;
		case SnmpRequestHandler.SNMPINTOTALREQVARS:
			{
				Long snmpInTotalReqVars = (Long)instrument.getSnmpInTotalReqVars();

				if (snmpInTotalReqVars == null)
					AgentUtil.throwNoSuchInstance(req.getVersion());

				value = new SnmpCounter((Long)snmpInTotalReqVars);

				varBind.setVariable((SnmpVar)value);

			}
			break;
		case SnmpRequestHandler.SNMPINTOTALSETVARS:
			{
				Long snmpInTotalSetVars = (Long)instrument.getSnmpInTotalSetVars();

				if (snmpInTotalSetVars == null)
					AgentUtil.throwNoSuchInstance(req.getVersion());

				value = new SnmpCounter((Long)snmpInTotalSetVars);

				varBind.setVariable((SnmpVar)value);

			}
			break;
		case SnmpRequestHandler.SNMPINGETREQUESTS:
			{
				Long snmpInGetRequests = (Long)instrument.getSnmpInGetRequests();

				if (snmpInGetRequests == null)
					AgentUtil.throwNoSuchInstance(req.getVersion());

				value = new SnmpCounter((Long)snmpInGetRequests);

				varBind.setVariable((SnmpVar)value);

			}
			break;
		case SnmpRequestHandler.SNMPINGETNEXTS:
			{
				Long snmpInGetNexts = (Long)instrument.getSnmpInGetNexts();

				if (snmpInGetNexts == null)
					AgentUtil.throwNoSuchInstance(req.getVersion());

				value = new SnmpCounter((Long)snmpInGetNexts);

				varBind.setVariable((SnmpVar)value);

			}
			break;
		case SnmpRequestHandler.SNMPINSETREQUESTS:
			{
				Long snmpInSetRequests = (Long)instrument.getSnmpInSetRequests();

				if (snmpInSetRequests == null)
					AgentUtil.throwNoSuchInstance(req.getVersion());

				value = new SnmpCounter((Long)snmpInSetRequests);

				varBind.setVariable((SnmpVar)value);

			}
			break;
		case SnmpRequestHandler.SNMPINGETRESPONSES:
			{
				Long snmpInGetResponses = (Long)instrument.getSnmpInGetResponses();

				if (snmpInGetResponses == null)
					AgentUtil.throwNoSuchInstance(req.getVersion());

				value = new SnmpCounter((Long)snmpInGetResponses);

				varBind.setVariable((SnmpVar)value);

			}
			break;
		case SnmpRequestHandler.SNMPINTRAPS:
			{
				Long snmpInTraps = (Long)instrument.getSnmpInTraps();

				if (snmpInTraps == null)
					AgentUtil.throwNoSuchInstance(req.getVersion());

				value = new SnmpCounter((Long)snmpInTraps);

				varBind.setVariable((SnmpVar)value);

			}
			break;
		case SnmpRequestHandler.SNMPOUTTOOBIGS:
			{
				Long snmpOutTooBigs = (Long)instrument.getSnmpOutTooBigs();

				if (snmpOutTooBigs == null)
					AgentUtil.throwNoSuchInstance(req.getVersion());

				value = new SnmpCounter((Long)snmpOutTooBigs);

				varBind.setVariable((SnmpVar)value);

			}
			break;
		case SnmpRequestHandler.SNMPOUTNOSUCHNAMES:
			{
				Long snmpOutNoSuchNames = (Long)instrument.getSnmpOutNoSuchNames();

				if (snmpOutNoSuchNames == null)
					AgentUtil.throwNoSuchInstance(req.getVersion());

				value = new SnmpCounter((Long)snmpOutNoSuchNames);

				varBind.setVariable((SnmpVar)value);

			}
			break;
		case SnmpRequestHandler.SNMPOUTBADVALUES:
			{
				Long snmpOutBadValues = (Long)instrument.getSnmpOutBadValues();

				if (snmpOutBadValues == null)
					AgentUtil.throwNoSuchInstance(req.getVersion());

				value = new SnmpCounter((Long)snmpOutBadValues);

				varBind.setVariable((SnmpVar)value);

			}
			break;
		case SnmpRequestHandler.SNMPOUTGENERRS:
			{
				Long snmpOutGenErrs = (Long)instrument.getSnmpOutGenErrs();

				if (snmpOutGenErrs == null)
					AgentUtil.throwNoSuchInstance(req.getVersion());

				value = new SnmpCounter((Long)snmpOutGenErrs);

				varBind.setVariable((SnmpVar)value);

			}
			break;
		case SnmpRequestHandler.SNMPOUTGETREQUESTS:
			{
				Long snmpOutGetRequests = (Long)instrument.getSnmpOutGetRequests();

				if (snmpOutGetRequests == null)
					AgentUtil.throwNoSuchInstance(req.getVersion());

				value = new SnmpCounter((Long)snmpOutGetRequests);

				varBind.setVariable((SnmpVar)value);

			}
			break;
		case SnmpRequestHandler.SNMPOUTGETNEXTS:
			{
				Long snmpOutGetNexts = (Long)instrument.getSnmpOutGetNexts();

				if (snmpOutGetNexts == null)
					AgentUtil.throwNoSuchInstance(req.getVersion());

				value = new SnmpCounter((Long)snmpOutGetNexts);

				varBind.setVariable((SnmpVar)value);

			}
			break;
		case SnmpRequestHandler.SNMPOUTSETREQUESTS:
			{
				Long snmpOutSetRequests = (Long)instrument.getSnmpOutSetRequests();

				if (snmpOutSetRequests == null)
					AgentUtil.throwNoSuchInstance(req.getVersion());

				value = new SnmpCounter((Long)snmpOutSetRequests);

				varBind.setVariable((SnmpVar)value);

			}
			break;
		case SnmpRequestHandler.SNMPOUTGETRESPONSES:
			{
				Long snmpOutGetResponses = (Long)instrument.getSnmpOutGetResponses();

				if (snmpOutGetResponses == null)
					AgentUtil.throwNoSuchInstance(req.getVersion());

				value = new SnmpCounter((Long)snmpOutGetResponses);

				varBind.setVariable((SnmpVar)value);

			}
			break;
		case SnmpRequestHandler.SNMPOUTTRAPS:
			{
				Long snmpOutTraps = (Long)instrument.getSnmpOutTraps();

				if (snmpOutTraps == null)
					AgentUtil.throwNoSuchInstance(req.getVersion());

				value = new SnmpCounter((Long)snmpOutTraps);

				varBind.setVariable((SnmpVar)value);

			}
			break;
		// Integer reading, wrapped as SnmpInt; a null still yields no-such-instance.
		case SnmpRequestHandler.SNMPENABLEAUTHENTRAPS:
			{
				Integer snmpEnableAuthenTraps = (Integer)instrument.getSnmpEnableAuthenTraps();

				if (snmpEnableAuthenTraps == null)
					AgentUtil.throwNoSuchInstance(req.getVersion());

				value = new SnmpInt((Integer)snmpEnableAuthenTraps);

				varBind.setVariable((SnmpVar)value);

			}
			break;
		case SnmpRequestHandler.SNMPSILENTDROPS:
			{
				Long snmpSilentDrops = (Long)instrument.getSnmpSilentDrops();

				if (snmpSilentDrops == null)
					AgentUtil.throwNoSuchInstance(req.getVersion());

				value = new SnmpCounter((Long)snmpSilentDrops);

				varBind.setVariable((SnmpVar)value);

			}
			break;
		case SnmpRequestHandler.SNMPPROXYDROPS:
			{
				Long snmpProxyDrops = (Long)instrument.getSnmpProxyDrops();

				if (snmpProxyDrops == null)
					AgentUtil.throwNoSuchInstance(req.getVersion());

				value = new SnmpCounter((Long)snmpProxyDrops);

				varBind.setVariable((SnmpVar)value);

			}
			break;
			// Sub-ids without a case, such as 7 or 23, get the same no-such-instance error as a
			// null node.
			default:
			AgentUtil.throwNoSuchInstance(req.getVersion());
		}
		
		// Rebuilds the response OID from the prefix and the node's sub-id through
		// AgentUtil.getScalarSnmpOID instead of echoing the requester's array.
		varBind.setObjectID(AgentUtil.getScalarSnmpOID(snmpOidRep, node.getSubId()));
	}

	/**
	 * Applies the same node, length and instance checks as processGetRequest, then routes by the
	 * node's sub-id. Only sub-id 30 reaches the instrument. The counters 1 to 29 get no-access, 31
	 * and 32 get read-only, and unknown sub-ids get no-such-instance. Unlike GET, the var-bind OID
	 * is left as received.
	 */
	protected void processSetRequest(SnmpVarBind varBind, AgentNode node,VarBindRequestEvent req)throws AgentSnmpException
	{
		if(node == null)
		{
			AgentUtil.throwNoSuchInstance(req.getVersion());
		}
		
		int[] reqoid = (int[]) varBind.getObjectID().toValue();

		// Same nine-element rule as GET, so a SET on 1.3.6.1.2.1.11.30 without the instance arc is
		// refused before any access check.
		if(!(reqoid.length == snmpOidRep.length + 2))
		{
			AgentUtil.throwNoSuchInstance(req.getVersion());
		}

		int[] id = AgentUtil.getInstance(reqoid, snmpOidRep.length);
		
		if(id[1] != 0)
		{
			AgentUtil.throwNoSuchInstance(req.getVersion());
		}

		// Fetched before the switch but used only in the sub-id 30 case; this method passes it on
		// as received, with no type or range check of its own.
		SnmpVar var = varBind.getVariable();

		int uid = node.getSubId();

		switch (uid){
		// No-access is the answer for each counter in this run of cases, from SNMPINPKTS through
		// SNMPOUTTRAPS.
		case SnmpRequestHandler.SNMPINPKTS:
			{
		AgentUtil.throwNoAccess(req.getVersion());

			}
			break;
		case SnmpRequestHandler.SNMPOUTPKTS:
			{
		AgentUtil.throwNoAccess(req.getVersion());

			}
			break;
		case SnmpRequestHandler.SNMPINBADVERSIONS:
			{
		AgentUtil.throwNoAccess(req.getVersion());

			}
			break;
		case SnmpRequestHandler.SNMPINBADCOMMUNITYNAMES:
			{
		AgentUtil.throwNoAccess(req.getVersion());

			}
			break;
		case SnmpRequestHandler.SNMPINBADCOMMUNITYUSES:
			{
		AgentUtil.throwNoAccess(req.getVersion());

			}
			break;
		case SnmpRequestHandler.SNMPINASNPARSEERRS:
			{
		AgentUtil.throwNoAccess(req.getVersion());

			}
			break;
		case SnmpRequestHandler.SNMPINTOOBIGS:
			{
		AgentUtil.throwNoAccess(req.getVersion());

			}
			break;
		case SnmpRequestHandler.SNMPINNOSUCHNAMES:
			{
		AgentUtil.throwNoAccess(req.getVersion());

			}
			break;
		case SnmpRequestHandler.SNMPINBADVALUES:
			{
		AgentUtil.throwNoAccess(req.getVersion());

			}
			break;
		case SnmpRequestHandler.SNMPINREADONLYS:
			{
		AgentUtil.throwNoAccess(req.getVersion());

			}
			break;
		case SnmpRequestHandler.SNMPINGENERRS:
			{
		AgentUtil.throwNoAccess(req.getVersion());

			}
			break;
		case SnmpRequestHandler.SNMPINTOTALREQVARS:
			{
		AgentUtil.throwNoAccess(req.getVersion());

			}
			break;
		case SnmpRequestHandler.SNMPINTOTALSETVARS:
			{
		AgentUtil.throwNoAccess(req.getVersion());

			}
			break;
		case SnmpRequestHandler.SNMPINGETREQUESTS:
			{
		AgentUtil.throwNoAccess(req.getVersion());

			}
			break;
		case SnmpRequestHandler.SNMPINGETNEXTS:
			{
		AgentUtil.throwNoAccess(req.getVersion());

			}
			break;
		case SnmpRequestHandler.SNMPINSETREQUESTS:
			{
		AgentUtil.throwNoAccess(req.getVersion());

			}
			break;
		case SnmpRequestHandler.SNMPINGETRESPONSES:
			{
		AgentUtil.throwNoAccess(req.getVersion());

			}
			break;
		case SnmpRequestHandler.SNMPINTRAPS:
			{
		AgentUtil.throwNoAccess(req.getVersion());

			}
			break;
		case SnmpRequestHandler.SNMPOUTTOOBIGS:
			{
		AgentUtil.throwNoAccess(req.getVersion());

			}
			break;
		case SnmpRequestHandler.SNMPOUTNOSUCHNAMES:
			{
		AgentUtil.throwNoAccess(req.getVersion());

			}
			break;
		case SnmpRequestHandler.SNMPOUTBADVALUES:
			{
		AgentUtil.throwNoAccess(req.getVersion());

			}
			break;
		case SnmpRequestHandler.SNMPOUTGENERRS:
			{
		AgentUtil.throwNoAccess(req.getVersion());

			}
			break;
		case SnmpRequestHandler.SNMPOUTGETREQUESTS:
			{
		AgentUtil.throwNoAccess(req.getVersion());

			}
			break;
		case SnmpRequestHandler.SNMPOUTGETNEXTS:
			{
		AgentUtil.throwNoAccess(req.getVersion());

			}
			break;
		case SnmpRequestHandler.SNMPOUTSETREQUESTS:
			{
		AgentUtil.throwNoAccess(req.getVersion());

			}
			break;
		case SnmpRequestHandler.SNMPOUTGETRESPONSES:
			{
		AgentUtil.throwNoAccess(req.getVersion());

			}
			break;
		case SnmpRequestHandler.SNMPOUTTRAPS:
			{
		AgentUtil.throwNoAccess(req.getVersion());

			}
			break;
		// The one writable object: the request's SnmpVar goes straight to the instrument's setter,
		// so any conversion or checking of the new value happens there, not here.
		case SnmpRequestHandler.SNMPENABLEAUTHENTRAPS:
			{
		instrument.setSnmpEnableAuthenTraps((SnmpVar)(((SnmpVar)var)));

			}
			break;
		// Read-only error rather than no-access, for this sub-id and the next one.
		case SnmpRequestHandler.SNMPSILENTDROPS:
			{
		AgentUtil.throwReadOnly(req.getVersion());

			}
			break;
		case SnmpRequestHandler.SNMPPROXYDROPS:
			{
		AgentUtil.throwReadOnly(req.getVersion());

			}
			break;
			// Unknown sub-ids, including 7 and 23, get no-such-instance, matching GET.
			default:
			AgentUtil.throwNoSuchInstance(req.getVersion());
		}
	}
}
