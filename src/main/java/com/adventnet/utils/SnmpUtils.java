package com.adventnet.utils;

/**
 * Small helpers for SNMP values held as bytes.
 */
public class SnmpUtils {

	/**
	 * Returns the bytes from offset, length bytes long, as text with two hex digits per byte, e.g.
	 * {0x0A, (byte)0xFF} gives "0aff".
	 */
	public static String getByteString(byte[] data, int offset, int length) {
		StringBuffer sb = new StringBuffer();
		for (int i = offset; i < offset + length; i++) {
			// Masking with 0xFF maps a signed byte to 0 to 255, so -1 gives "ff". Values below 16
			// get a leading zero so that each byte gives two digits.
			int b = data[i] & 0xFF;
			if (b < 16)
				sb.append('0');
			sb.append(Integer.toHexString(b));
		}
		return sb.toString();
	}
}
