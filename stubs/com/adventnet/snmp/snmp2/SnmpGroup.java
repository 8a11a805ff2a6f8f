// Stand-in for an outside library: the SNMPv2-MIB snmp group counters of what one session receives and sends.
package com.adventnet.snmp.snmp2;

import org.snmp4j.PDU;

/**
 * Counted by SnmpSession: packets in and out, bad versions, ASN.1 parse errors, PDUs by type
 * in and out, error statuses of received and sent responses, and the variables read or set by
 * the requests that were answered without error. The agent keeps the bad community names and
 * uses and the out traps itself through the setters; nothing counts proxy drops, as no request
 * is dropped by the proxy.
 */
public class SnmpGroup
{
	long inPkts, outPkts, inBadVersions, inBadCommunityNames, inBadCommunityUses, inASNParseErrs;
	long inTooBigs, inNoSuchNames, inBadValues, inReadOnlys, inGenErrs;
	long inGetRequests, inGetNexts, inSetRequests, inGetResponses, inTraps;
	long outTooBigs, outNoSuchNames, outBadValues, outGenErrs;
	long outGetRequests, outGetNexts, outSetRequests, outGetResponses, outTraps;
	long inTotalReqVars, inTotalSetVars, silentDrops, proxyDrops;
	int enableAuthenTraps = 2;

	/** Counts a PDU received (in true) or sent. */
	synchronized void count(SnmpPDU pdu, boolean in)
	{
		switch (pdu.getCommand())
		{
			case -96: if (in) inGetRequests++; else outGetRequests++; break;
			case -95: if (in) inGetNexts++; else outGetNexts++; break;
			case -93: if (in) inSetRequests++; else outSetRequests++; break;
			case -92: case -89: if (in) inTraps++; break;
			case -94:
				if (in) inGetResponses++; else outGetResponses++;
				switch (pdu.getErrstat())
				{
					case 1: if (in) inTooBigs++; else outTooBigs++; break;
					case 2: if (in) inNoSuchNames++; else outNoSuchNames++; break;
					case 3: if (in) inBadValues++; else outBadValues++; break;
					case 4: if (in) inReadOnlys++; break;
					case 5: if (in) inGenErrs++; else outGenErrs++; break;
				}
				// An answer without error counts the variables its GET, GETNEXT or SET read or set.
				int request = in || pdu.getErrstat() != 0 || pdu.getMsg() == null || pdu.getMsg().event == null ? 0 : pdu.getMsg().event.getPDU().getType();
				for (int i = 0; i < pdu.getVariableBindings().size(); i++)
				{
					if (((SnmpVarBind) pdu.getVariableBindings().elementAt(i)).getErrindex() != 0)
						continue;
					if (request == PDU.GET || request == PDU.GETNEXT) inTotalReqVars++;
					else if (request == PDU.SET) inTotalSetVars++;
				}
				break;
		}
	}

	public synchronized long getSnmpInPkts() { return inPkts; }
	public synchronized long getSnmpOutPkts() { return outPkts; }
	public synchronized long getSnmpInBadVersions() { return inBadVersions; }
	public synchronized long getSnmpInBadCommunityNames() { return inBadCommunityNames; }
	public synchronized long getSnmpInBadCommunityUses() { return inBadCommunityUses; }
	public synchronized long getSnmpInASNParseErrs() { return inASNParseErrs; }
	public synchronized long getSnmpInTooBigs() { return inTooBigs; }
	public synchronized long getSnmpInNoSuchNames() { return inNoSuchNames; }
	public synchronized long getSnmpInBadValues() { return inBadValues; }
	public synchronized long getSnmpInReadOnlys() { return inReadOnlys; }
	public synchronized long getSnmpInGenErrs() { return inGenErrs; }
	public synchronized long getSnmpInTotalReqVars() { return inTotalReqVars; }
	public synchronized long getSnmpInTotalSetVars() { return inTotalSetVars; }
	public synchronized long getSnmpInGetRequests() { return inGetRequests; }
	public synchronized long getSnmpInGetNexts() { return inGetNexts; }
	public synchronized long getSnmpInSetRequests() { return inSetRequests; }
	public synchronized long getSnmpInGetResponses() { return inGetResponses; }
	public synchronized long getSnmpInTraps() { return inTraps; }
	public synchronized long getSnmpOutTooBigs() { return outTooBigs; }
	public synchronized long getSnmpOutNoSuchNames() { return outNoSuchNames; }
	public synchronized long getSnmpOutBadValues() { return outBadValues; }
	public synchronized long getSnmpOutGenErrs() { return outGenErrs; }
	public synchronized long getSnmpOutGetRequests() { return outGetRequests; }
	public synchronized long getSnmpOutGetNexts() { return outGetNexts; }
	public synchronized long getSnmpOutSetRequests() { return outSetRequests; }
	public synchronized long getSnmpOutGetResponses() { return outGetResponses; }
	public synchronized long getSnmpOutTraps() { return outTraps; }
	public synchronized long getSnmpSilentDrops() { return silentDrops; }
	public synchronized long getSnmpProxyDrops() { return proxyDrops; }

	public synchronized void setSnmpInBadCommunityNames(long value) { inBadCommunityNames = value; }
	public synchronized void setSnmpInBadCommunityUses(long value) { inBadCommunityUses = value; }
	public synchronized void setSnmpOutTraps(long value) { outTraps = value; }

	/** snmpEnableAuthenTraps: 1 enabled, 2 disabled. */
	public int getSnmpEnableAuthenTraps()
	{
		return enableAuthenTraps;
	}

	public void SetSnmpEnableAuthenTraps(int value)
	{
		enableAuthenTraps = value;
	}
}
