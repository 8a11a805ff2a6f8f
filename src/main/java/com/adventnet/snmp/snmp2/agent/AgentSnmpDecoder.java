package com.adventnet.snmp.snmp2.agent;

import com.adventnet.snmp.snmp2.SnmpAPI;

import java.nio.ByteBuffer;
import java.util.Vector;

import org.snmp4j.PDU;
import org.snmp4j.PDUv1;
import org.snmp4j.asn1.BER;
import org.snmp4j.asn1.BERInputStream;
import org.snmp4j.smi.Integer32;
import org.snmp4j.smi.OctetString;

/**
 * Turns the bytes of an SNMP message into text for the debug log: the version, and for v1 and
 * v2c the community and the PDU (SNMP4J decodes the BER). The decode listeners are given each
 * message.
 */
public class AgentSnmpDecoder
{
	private String resultString = null;
	private String errorString = null;
	private Vector listeners = new Vector();

	public AgentSnmpDecoder(SnmpAPI api)
	{
	}

	public void addDecodeListener(DecodeListenerImpl listener)
	{
		listeners.addElement(listener);
	}

	/**
	 * Decodes one message; the text is then read with getResultString, or the reason it could
	 * not be decoded with getErrorString. No bytes give neither.
	 */
	public void decode(byte[] data)
	{
		// Cleared first so the strings of a previous message never show with this one.
		resultString = null;
		errorString = null;
		if(data == null)
			return;
		try
		{
			BERInputStream in = new BERInputStream(ByteBuffer.wrap(data));
			// Skips the header of the outer SEQUENCE, so the stream stands at the version integer.
			BER.decodeHeader(in, new BER.MutableByte());
			Integer32 version = new Integer32();
			version.decodeBER(in);
			// A v3 message is not decoded further; only its version and byte length are reported.
			if(version.getValue() == 3)
				resultString = "Version: v3\nMessage length: " + data.length;
			else
			{
				OctetString community = new OctetString();
				community.decodeBER(in);
				// Version 0 is v1, whose trap layout needs PDUv1. Any other value is read as v2c.
				PDU pdu = version.getValue() == 0 ? new PDUv1() : new PDU();
				pdu.decodeBER(in);
				resultString = "Version: " + (version.getValue() == 0 ? "v1" : "v2c") + "\nCommunity: " + community + "\n" + pdu;
			}
		}catch(Exception e){
			// resultString stays null, since it is assigned only after the whole message decoded.
			errorString = "Message not decoded: " + e;
		}
		// Listeners are told also on a failed decode, with a null result. For null data they are
		// not called.
		for(int i = 0; i < listeners.size(); i++)
			((DecodeListenerImpl)listeners.elementAt(i)).decoded(data, resultString);
	}

	public String getErrorString()
	{
		return errorString;
	}

	public String getResultString()
	{
		return resultString;
	}

	/**
	 * Gets the decoder ready for the messages of this API.
	 */
	public void initializeDecoder(SnmpAPI api)
	{
		resultString = null;
		errorString = null;
	}
}
