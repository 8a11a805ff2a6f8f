package com.adventnet.snmp.snmp2.agent;

import com.adventnet.utilities.logging.Log;
import com.adventnet.utilities.logging.LogFactory;

/**
 * Given each message that an AgentSnmpDecoder decodes; writes its bytes in hex to the trace log.
 */
public class DecodeListenerImpl
{
	private Log snmpLog = LogFactory.getInstance("SNMP");

	/**
	 * @param data the bytes of the message
	 * @param text the decoded text, or null
	 */
	public void decoded(byte[] data, String text)
	{
		StringBuffer hex = new StringBuffer();
		// OR-ing 0x100 keeps two hex digits per byte: 0x0a gives "10a", which is cut to "0a". A
		// newline follows every sixteenth byte.
		for(int i = 0; i < data.length; i++)
			hex.append(Integer.toHexString((data[i] & 0xff) | 0x100).substring(1)).append(i % 16 == 15 ? "\n" : " ");
		snmpLog.trace("Message bytes:\n" + hex);
	}
}
