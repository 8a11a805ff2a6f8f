package com.adventnet.snmp.snmp2.agent;

import com.adventnet.snmp.snmp2.SnmpAPI;
import com.adventnet.snmp.snmp2.SnmpCounter;
import com.adventnet.snmp.snmp2.SnmpCounter64;
import com.adventnet.snmp.snmp2.SnmpInt;
import com.adventnet.snmp.snmp2.SnmpIpAddress;
import com.adventnet.snmp.snmp2.SnmpOID;
import com.adventnet.snmp.snmp2.SnmpOpaque;
import com.adventnet.snmp.snmp2.SnmpPDU;
import com.adventnet.snmp.snmp2.SnmpString;
import com.adventnet.snmp.snmp2.SnmpTimeticks;
import com.adventnet.snmp.snmp2.SnmpUnsignedInt;
import com.adventnet.snmp.snmp2.SnmpVar;
import com.adventnet.snmp.snmp2.SnmpVarBind;
import com.adventnet.utilities.common.AgentException;
import com.adventnet.utilities.logging.Log;
import com.adventnet.utilities.logging.LogFactory;
import com.adventnet.utils.agent.AgentTableModel;
import com.adventnet.utils.agent.RowStatusHandlerInterface;
import com.adventnet.utils.agent.utils;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Utility class with an array of utilities that is useful in different places
 * across the module.
 */
public class AgentUtil {

	private SnmpAPI api = null;
	private BaseSnmpAgent agent;
	static byte SNMP_ERR_MASKERR = (byte) 119;
	public static byte SNMP_REQUEST_TIMEOUT = (byte) 120;
	static byte SNMP_PROXY_ERR = (byte) 121;
	private static final int ACTIVE = 1;
	private static final int NOT_IN_SERVICE = 2;
	private static final int NOT_READY = 3;
	private static final int CREATE_AND_GO = 4;
	private static final int CREATE_AND_WAIT = 5;
	private static final int DESTROY = 6;
	private static final int VIRTUAL = 7;
	public static String agentDir = "."; // Specifies the directory of the Agent
											// or file

	public static Log snmpLog = null;

	public AgentUtil(SnmpAPI api, BaseSnmpAgent agentObj) {
		setAPI(api);
		agent = agentObj;
	}

	/**
	 * Function to get the int value of the unsigned byte object.
	 * 
	 * @param byteValue the byte representation of the value
	 * @return the int representation of the value.
	 */
	public static int byteToInt(byte byteValue) {
		// The byte is masked to 0 to 255, so (byte) -1 gives 255 rather than -1.
		int unsignedInt = (int) byteValue & 0xff;
		return unsignedInt;
	}

	/**
	 * Function that compares an int Objid with another.
	 * 
	 * @param oid1 the int Objid oid1.
	 * @param oid2 the int Objid oid2.
	 * 
	 * @return -1 if oid1<oid2 0 if oid1=oid2 1 if oid1>oid2.
	 */
	public static int compareTo(int[] oid1, int[] oid2) {
		// A null oid sorts before everything else, including another null, so two nulls compare as
		// -1.
		if (oid1 == null) {
			return -1;
		}
		if (oid2 == null) {
			return 1;
		}
		int minSize = getMinSize(oid1, oid2);
		for (int i = 0; i < minSize; i++) {
			if (oid1[i] > oid2[i]) {
				return 1;
			} else if (oid1[i] < oid2[i]) {
				return -1;
			}
		}
		// When one oid is a prefix of the other, the shorter one sorts first.
		if (oid1.length < oid2.length) {
			return -1;
		} else if (oid1.length > oid2.length) {
			return 1;
		} else {
			return 0;
		}
	}

	public static AgentSnmpException convertToAgentSnmpException(int reqVer,
			AgentException exp) {
		switch (exp.getExceptionCode()) {
		case 3: // badValue
			return new AgentSnmpException("Bad Value ", (byte) 3);

		case 5: // genErr
			// Version 0 gets only the v1 error statuses: the v2-only codes are mapped to badValue
			// (3), noSuchName (2) or genErr (5).
			if (reqVer == 0) {
				return new AgentSnmpException("General error ", (byte) 5);
			} else if (reqVer >= 1) {
				return new AgentSnmpException("General error", (byte) 5);
			}
			break;
		case 7: // wrongType
			if (reqVer == 0) {
				return new AgentSnmpException("Bad Value", (byte) 3);
			} else if (reqVer >= 1) {
				return new AgentSnmpException("Wrong Type ", (byte) 7);
			}
			break;
		case 8: // wrongLength
			if (reqVer == 0) {
				return new AgentSnmpException("Bad Value ", (byte) 3);
			} else if (reqVer >= 1) {
				return new AgentSnmpException("Wrong Length ", (byte) 8);
			}
			break;
		case 10: // wrongValue
			if (reqVer == 0) {
				return new AgentSnmpException("Bad Value ", (byte) 3);
			} else if (reqVer >= 1) {
				return new AgentSnmpException("Wrong Value ", (byte) 10);
			}
			break;
		case 11: // noCreation
			if (reqVer == 0) {
				return new AgentSnmpException("No Such Name", (byte) 2);
			} else if (reqVer >= 1) {
				return new AgentSnmpException("No Creation ", (byte) 11);
			}
			break;
		case 12: // inconsistentValue
			if (reqVer == 0) {
				return new AgentSnmpException("Bad Value ", (byte) 3);
			} else if (reqVer >= 1) {
				return new AgentSnmpException("Inconsistent Value ", (byte) 12);
			}
			break;
		case 13: // resourceUnavailable
			if (reqVer == 0) {
				return new AgentSnmpException("General error ", (byte) 5);
			} else if (reqVer >= 1) {
				return new AgentSnmpException("Resource Unavailable ", (byte) 13);
			}
			break;
		case 14: // commitFailed
			if (reqVer == 0) {
				return new AgentSnmpException("General error ", (byte) 5);
			} else if (reqVer >= 1) {
				return new AgentSnmpException("Commit Failed ", (byte) 14);
			}
			break;
		case 15: // undoFailed
			if (reqVer == 0) {
				return new AgentSnmpException("General error ", (byte) 5);
			} else if (reqVer >= 1) {
				return new AgentSnmpException("Undo Failed ", (byte) 15);
			}
			break;
		case 17: // notWritable
			if (reqVer == 0) {
				return new AgentSnmpException("No Such Name", (byte) 2);
			} else if (reqVer >= 1) {
				return new AgentSnmpException("Not Writable ", (byte) 17);
			}
			break;
		case 18: // inconsistentName
			if (reqVer == 0) {
				return new AgentSnmpException("No Such Name ", (byte) 2);
			} else if (reqVer >= 1) {
				return new AgentSnmpException("Inconsistent Name ", (byte) 18);
			}
			break;
		default:
			return new AgentSnmpException("General error ", (byte) 5);

		}
		return new AgentSnmpException("General error ", (byte) 5);
	}

	static String convertToHex(int i) {
        String st1 = "";
        int left = i % 16;
        int right = i / 16;
        String l;
    l = new Integer(left).toString();
        if(left>=10){
    	    switch(left){
    	    	case 10: l = String.valueOf('a');
    	    	         break;
    	    	case 11: l = String.valueOf('b');
            	         break;
    	    	case 12: l = String.valueOf('c');
	         	         break;
    	    	case 13: l = String.valueOf('d');
	     	             break;
    	    	case 14: l = String.valueOf('e');
	         	         break;
    	    	case 15: l = String.valueOf('f');
	     	             break;
            }
        }
        // The value is split by integer division into a high and a low hex digit, so only values
        // below 256 give a two-digit byte literal; 65 gives "(byte)0x41".
        st1 = "(byte)0x"+(new Integer(right).toString())+l;
        return st1;
    }

    public static String [] convertToHexFormat(String s) { 
 	 
        String [] str1 = new String[s.length()]; 
        int l = s.length();
 
        for( int i=0; i<l; i++){ 
             char c =s.charAt(i); 
             // Each char is widened to its int code before it is formatted.
             str1[i] = convertToHex(c);
        } 
    return str1; 
    } 

	static SnmpPDU copyPDU(SnmpPDU in) {
		SnmpPDU out = AgentUtil.copyPDUWoVarBinds(in);
		if (out == null) {
			return null;
		}

		Vector varBindList = in.getVariableBindings();
		Enumeration varBindEnum = varBindList.elements();
		while (varBindEnum.hasMoreElements()) {
			// The copy shares the same varbind objects as the input PDU, so changing a binding in
			// one PDU also changes it in the other.
			out.addVariableBinding(((SnmpVarBind) varBindEnum.nextElement()));
		}
		return out;
	}

	public static SnmpPDU copyPDUWdVarbind(SnmpPDU in) {
		SnmpPDU out = AgentUtil.copyPDUWoVarBinds(in);
		if (out == null) {
			return null;
		}

		Vector varBindList = in.getVariableBindings();
		Enumeration varBindEnum = varBindList.elements();
		while (varBindEnum.hasMoreElements()) {
			SnmpVarBind curVarBind = (SnmpVarBind) varBindEnum.nextElement();
			// New varbind objects are built here, so the two PDUs do not share their bindings.
			out.addVariableBinding(new SnmpVarBind(curVarBind.getObjectID(),
					curVarBind.getVariable()));
		}
		return out;
	}

	public static SnmpPDU copyPDUWoVarBinds(SnmpPDU in) {
		SnmpPDU out = null;
		// The PDU is copied first and then every binding is removed from the front, index 0 each
		// time, so the copy keeps the header fields but no varbinds.
		out = in.copy();
		// Setting the SnmpAPI specific protocol options
		// on the out PDU.
		out.setProtocolOptions(in.getProtocolOptions());
		int varBindListSize = out.getVariableBindings().size();
		for (int i = 0; i < varBindListSize; i++) {
			out.removeVariableBinding(0);
		}
		return out;
	}

	public static void createLogger() {
		try {
			snmpLog = LogFactory.getInstance("SNMP");
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/*
	 * Generates an engine id from the IP address of the host followed by the
	 * port; falls back to the bytes of host and port when the host cannot be
	 * resolved.
	 */
	public static byte[] genEngineID(String host, int port) {
		byte[] defEngineID = null;
		try {
			byte[] temp1 = InetAddress.getByName(host).getAddress();
			// Only the low byte of the port is kept, so ports 161 and 417 give the same last byte.
			byte[] temp2 = { new Integer(port).byteValue() };
			defEngineID = new byte[(temp1.length + temp2.length)];
			for (int i = 0; i < temp1.length; i++) {
				defEngineID[i] = temp1[i];
			}
			for (int i = 0; i < temp2.length; i++) {
				defEngineID[temp1.length + i] = temp2[i];
			}
		} catch (UnknownHostException ue) {
			// If the host cannot be resolved, the id is the host text followed by the decimal
			// port, encoded with the default charset.
			String temp3 = new String(host + port);
			defEngineID = temp3.getBytes();
			return defEngineID;
		}
		return defEngineID;
	}

	/**
	 * Function that enables clients to get the present Agent directory where
	 * files are placed.
	 * 
	 * @return the String containing the Agent directory.
	 */
	public static String getAgentDir() {
		return agentDir;
	}

	/**
	 * This method takes the TimeStamp string and converts it into a byte array
	 * eight or eleven bytes long.
	 * 
	 * @param pvalue
	 *            The timestamp string separated ','
	 * @return the byte array eight or eleven byte long.
	 */
	public static byte[] getBytes(String pvalue) {
		String value = null;
		try {
			value = pvalue.trim();
			StringTokenizer dateTime4 = new StringTokenizer(value, ",");
			if (dateTime4.countTokens() < 2 || (dateTime4.countTokens() > 3))
				return null;
			String date = dateTime4.nextToken();
			StringTokenizer dateTime3 = new StringTokenizer(date, "-");
			if (dateTime3.countTokens() < 3)
				return null;
			int y = Integer.parseInt(dateTime3.nextToken());
			if (!isValidYear(y))
				return null;
			// Every field is written as zero-padded hex and then cut into byte pairs below; the
			// year takes four digits, so 2000 becomes "07d0" and then the bytes 0x07 and 0xD0.
			String fyear = Integer.toHexString(y);
			StringBuffer fyear1 = new StringBuffer(fyear);
			for (int i = 0; i < (4 - fyear.length()); i++)
				fyear1.insert(0, 0);
			String fyear2 = fyear1.toString();
			int m = Integer.parseInt(dateTime3.nextToken());
			if (!isValidMonth(m))
				return null;
			String fmonth = Integer.toHexString(m);
			StringBuffer fmonth1 = new StringBuffer(fmonth);
			for (int i = 0; i < (2 - fmonth.length()); i++)
				fmonth1.insert(0, 0);
			String fmonth2 = fmonth1.toString();
			int d = Integer.parseInt(dateTime3.nextToken());
			if (!isValidDay(d))
				return null;
			String fday = Integer.toHexString(d);
			StringBuffer fday1 = new StringBuffer(fday);
			for (int i = 0; i < (2 - fday.length()); i++)
				fday1.insert(0, 0);
			String fday2 = fday1.toString();
			String time = dateTime4.nextToken();
			// The seconds and deci-seconds are split on '.', so the time must have exactly four
			// parts, as in "13:30:15.0".
			StringTokenizer dateTime2 = new StringTokenizer(time, ":.");
			if (dateTime2.countTokens() != 4)
				return null;
			int h = Integer.parseInt(dateTime2.nextToken());
			if (!isValidHour(h))
				return null;
			String fhour = Integer.toHexString(h);
			StringBuffer fhour1 = new StringBuffer(fhour);
			for (int i = 0; i < (2 - fhour.length()); i++)
				fhour1.insert(0, 0);
			String fhour2 = fhour1.toString();
			int min = Integer.parseInt(dateTime2.nextToken());
			if (!isValidMin(min))
				return null;
			String fmin = Integer.toHexString(min);
			StringBuffer fmin1 = new StringBuffer(fmin);
			for (int i = 0; i < (2 - fmin.length()); i++)
				fmin1.insert(0, 0);
			String fmin2 = fmin1.toString();
			int s = Integer.parseInt(dateTime2.nextToken());
			if (!isValidSec(s))
				return null;
			String fsec = Integer.toHexString(s);
			StringBuffer fsec1 = new StringBuffer(fsec);
			for (int i = 0; i < (2 - fsec.length()); i++)
				fsec1.insert(0, 0);
			String fsec2 = fsec1.toString();
			int ds = Integer.parseInt(dateTime2.nextToken());
			if (!isValidDsec(ds))
				return null;
			String fds = Integer.toHexString(ds);
			StringBuffer fds1 = new StringBuffer(fds);
			for (int i = 0; i < (2 - fds.length()); i++)
				fds1.insert(0, 0);
			String fds2 = fds1.toString();
			String timeZone = null;
			byte[] timeSt;
			String hex;
			if (dateTime4.hasMoreTokens()) {
				timeZone = dateTime4.nextToken();
				String fdir = null;
				char dir = ' ';
				// The sign is searched anywhere in the zone token, but the hours are read starting
				// at the second character, so the sign must come first.
				if (timeZone.indexOf("+") != -1) {
					dir = '+';
					fdir = "2b";
				} else if (timeZone.indexOf("-") != -1) {
					dir = '-';
					fdir = "2d";
				}
				if (!isValidDir(dir))
					return null;
				String utc = timeZone.substring(1);
				StringTokenizer dateTime = new StringTokenizer(utc, ":");
				if (dateTime.countTokens() != 2)
					return null;
				int hutc = Integer.parseInt(dateTime.nextToken());
				if (!isValidHutc(hutc))
					return null;
				String fhutc = Integer.toHexString(hutc);
				StringBuffer fhutc1 = new StringBuffer(fhutc);
				for (int i = 0; i < (2 - fhutc.length()); i++)
					fhutc1.insert(0, 0);
				String fhutc2 = fhutc1.toString();
				int mutc = Integer.parseInt(dateTime.nextToken());
				if (!isValidMutc(mutc))
					return null;
				String fmutc = Integer.toHexString(mutc);
				StringBuffer fmutc1 = new StringBuffer(fmutc);
				for (int i = 0; i < (2 - fmutc.length()); i++)
					fmutc1.insert(0, 0);
				String fmutc2 = fmutc1.toString();
				timeSt = new byte[11];
				hex = fyear2 + fmonth2 + fday2 + fhour2 + fmin2 + fsec2
						+ fds2 + fdir + fhutc2 + fmutc2;
			} else {
				timeSt = new byte[8];
				hex = fyear2 + fmonth2 + fday2 + fhour2 + fmin2 + fsec2 + fds2;
			}
			// Each pair of hex digits becomes one byte; the string is 16 or 22 digits long, which
			// fills the 8-byte or 11-byte array exactly.
			for (int i = 0; i < hex.length() - 1; i += 2) {
				String output3 = hex.substring(i, (i + 2));
				int decimal = Integer.parseInt(output3, 16);
				timeSt[i / 2] = (byte) decimal;
			}
			return timeSt;
		} catch (NumberFormatException num) {
			return null;
		}
	}

	/**
	 * Builds the SnmpOID of a column instance from the entry oid, the column
	 * number and the instance oid.
	 * 
	 * @param base the entry oid.
	 * @param col_index the column number.
	 * @param ind the instance oid.
	 *
	 * @return SnmpOID object corresponding to the column instance.
	 */
	public static SnmpOID getColumnSnmpOID(int[] base, int col_index, int[] ind) {
		int[] temp1 = { col_index };
		int[] temp2 = utils.addIntArrays(base, temp1);
		int[] oid = utils.addIntArrays(temp2, ind);
		return new SnmpOID(oid);
	}

	/**
	 * Function used to convert an entry oid, a column number and the instance
	 * oid to a SnmpOID Object.
	 * 
	 * @param oid the entry oid.
	 * @param clmn the column number.
	 * @param indxoid the instance oid.
	 *
	 * @return SnmpOID object corresponding to the columnar oid and instance
	 *         oid.
	 */
	public static SnmpOID getColumnarOid(int[] oid, int clmn, int[] indxoid) {
		int[] temp = { clmn };
		oid = utils.addIntArrays(oid, temp);
		oid = utils.addIntArrays(oid, indxoid);
		return new SnmpOID(oid);
	}

	public static SnmpOID getColumnarOid(int[] oid, int[] indxoid) {
		oid = utils.addIntArrays(oid, indxoid);
		return new SnmpOID(oid);
	}

	/**
	 * Gets the instance oid from a given oid.
	 * 
	 * @param oid
	 *            The object identifier.
	 * @param startIndex
	 *            The start index.
	 * @return The instance oid.
	 */
	public static int[] getInstance(int[] oid, int startIndex) {
		int[] index = new int[(oid.length - startIndex)];
		for (int j = startIndex; j < oid.length; j++) {
			index[j - startIndex] = oid[j];
		}
		return index;
	}

	/**
	 * Function to return the minimum size of the given arrays.
	 * 
	 * @param a1 the objid a1.
	 * @param a2 the objid a2.
	 *
	 * @return the minimum size of a1 and a2.
	 */
	static int getMinSize(int[] a1, int[] a2) {
		int a1len = a1.length;
		int a2len = a2.length;
		return ((a1len < a2len) ? a1len : a2len);
	}

	/**
	 * To get the next identifier of the oid array
	 * 
	 * @param oid
	 *            array of int
	 * @param ident
	 *            int value
	 * @return the first element of oid greater than ident, or -1 if there is
	 *         none
	 */
	public static int getNextIdentifier(int[] oid, int ident) {
		if (oid == null) {
			return (-1);
		}
		for (int i = 0; i < oid.length; i++) {
			if (oid[i] > ident) {
				return oid[i];
			}
		}
		return (-1);
	}

	/**
	 * Function to return the byte [] for the given instance oid string, using
	 * the platform's default charset.
	 * 
	 * @param s The instance string.
	 * @return byte[] The byte[] corresponding to the instance string, or null
	 *         if s is null.
	 */
	public static byte[] getOctetBytes(String s) {
		byte[] retVal = null;
		if (s != null) {
			retVal = s.getBytes();
		}
		return retVal;
	}

	/**
	 * Builds the SnmpOID of a scalar instance by appending 0 to the given oid.
	 * 
	 * @param base the oid of the scalar object.
	 *
	 * @return SnmpOID object corresponding to the scalar instance.
	 */
	public static SnmpOID getScalarSnmpOID(int[] base) {
		int[] temp1 = { 0 };
		int[] temp2 = utils.addIntArrays(base, temp1);
		return new SnmpOID(temp2);
	}

	/**
	 * Builds the SnmpOID of a scalar instance by appending the column index and
	 * 0 to the given oid.
	 * 
	 * @param base the parent oid.
	 * @param col_index the sub-identifier of the scalar object.
	 *
	 * @return SnmpOID object corresponding to the scalar instance.
	 */
	public static SnmpOID getScalarSnmpOID(int[] base, int col_index) {
		int[] temp2 = { col_index, 0 };
		int[] temp3 = utils.addIntArrays(base, temp2);
		return new SnmpOID(temp3);
	}

	/**
	 * Convenience API for converting the timestamp of type DateAndTime in byte
	 * array form to a string. Handles both mandatory and optional fields. The
	    * method throws  IllegalArgumentException if the resulting byte array is
	    * of an invalid length.
	 * 
	 * @param ch The byte array eight or eleven byte long.
	 * @return the date and time in string form separated by ','.
	 */
	public static String getString(byte[] ch) throws IllegalArgumentException {
		byte[] ch1 = properArray(ch);
		int length = ch1.length;
		// The nibble array is twice the input length, so only 8-byte and 11-byte inputs pass.
		if (!(length == 8 * 2 || length == 11 * 2))
			throw new IllegalArgumentException(
					"The byte [] length should be either 8 or 11");
		String s = "";
		// Each field is rebuilt from its nibbles, with four nibbles for the 16-bit year and two
		// for each one-byte field; the year bytes 0x07 0xD0 give 7*256 + 13*16 + 0 = 2000.
		s += ch1[0] * 16 * 16 * 16 + ch1[1] * 16 * 16 + ch1[2] * 16 + ch1[3];
		s += "-";
		s += ch1[4] * 16 + ch1[5];
		s += "-";
		s += ch1[6] * 16 + ch1[7];
		s += ",";
		s += ch1[8] * 16 + ch1[9];
		s += ":";
		s += ch1[10] * 16 + ch1[11];
		s += ":";
		s += ch1[12] * 16 + ch1[13];
		s += ".";
		s += ch1[14] * 16 + ch1[15];
		if (length > 2 * 8) {
			s += ",";
			// The direction byte is printed as a character, so 0x2b gives '+' and 0x2d gives '-'.
			s += (char) (ch1[16] * 16 + ch1[17]);
			s += ch1[18] * 16 + ch1[19];
			s += ":";
			s += ch1[20] * 16 + ch1[21];
		}
		return s;
	}

	/**
	 * 
	 * Checks whether the instance Values of the columnar objects are consistent
	    * or not.
	 * 
	 * @param varBindList the varbindlist.
	 * @param index the index value.
	 * @param objs the list of objects.
	 * @return <code>true</code> if an address type was given and every address
	 *         object holds a valid value for it.
	 * @throws AgentException if anything goes wrong.
	 */
	public static boolean isConsistentInetVal(Vector varBindList, int index,
			String[] objs) throws AgentException {
		SnmpVar var = null;
		String oid = null;
		Vector contains = new Vector();
		int i = index;
		int indexVal = -1;
		int intObj;
		while (i < varBindList.size()) {
			var = ((SnmpVarBind) varBindList.elementAt(i)).getVariable();
			oid = ((SnmpVarBind) varBindList.elementAt(i)).getObjectID()
					.toString();
			if (objs[0].equals(oid)) {
				// A new address type is accepted only before any type has been seen or once every
				// address object of the previous group is present; a type arriving while a group
				// is half done makes the set inconsistent.
				if (indexVal == -1 || contains.size() == (objs.length - 1)) {
					intObj = ((Integer) var.getVarObject()).intValue();
					// Changing the address type discards the addresses collected so far, because
					// they were checked against the old type.
					if (intObj != indexVal)
						contains.removeAllElements();
					indexVal = intObj;
				} else {
					return false;
				}
			} else {
				for (int j = 1; j < objs.length; j++) {
					if (objs[j].equals(oid)) {
						try {
							String val = (String) var.getVarObject();
							if (!isValidInetAddress(indexVal, val)) {
								return false;
							}
							if (!contains.contains(oid))
								contains.addElement(oid);
						} catch (Exception e) {
							// A non-string value, or an address that does not parse, is reported
							// as wrongValue (10) through the AgentException.
							throw new AgentException("", (byte) 10);
						}
					}
				}
			}
			i++;
		}
		if (indexVal < 0)
			return false;
		return (contains.size() == (objs.length - 1));
	}

	/**
	 * Method to check whether the oid is contained in the subtree of the base
	 * oid.
	 * 
	 * @param base
	 *            the base oid.
	 * @param oid
	 *            the value oid whose containment is checked.
	 * @return true if the oid is contained in the subtree otherwise false.
	 */
	public static boolean isInSubTree(int[] base, int[] oid) {
		if (oid == null) {
			return false;
		}
		if (oid.length < base.length) {
			return false;
		}
		for (int i = 0; i < base.length; i++) {
			if (oid[i] != base[i]) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Utility method for checking the non-existence of a next node in a tree.
	 *
	 * @param obj1 the int oid, whose return oid is used as the value in the
	 *          value varbind.
	 * @param obj2 the oid, which id requested in the pdu.
	 * @return true if the obj passed is not instance of int[].
	 */
	public static boolean isNoMiddleTree(Object obj1, Object obj2) {
		int[] oid1 = null;
		int[] oid2 = null;
		try {
			oid1 = (int[]) obj1;
			oid2 = (int[]) obj2;
		} catch (Exception e) {
			return true;
		}
		// The shorter oid is moved into oid1 so that the loop below never reads past its end.
		if (oid2.length < oid1.length) {
			int[] temp = oid1;
			oid1 = oid2;
			oid2 = temp;
		}
		for (int i = 0; i < oid1.length; i++) {
			// Sub-identifiers that differ by at most one still count as adjacent; any larger gap
			// within the shorter oid means there is a node between the two, and the method returns
			// false.
			if (oid1[i] != oid2[i]) {
				if (oid1[i] + 1 >= oid2[i] && oid1[i] <= oid2[i] + 1)
					continue;
				else
					return false;
			}
		}
		return true;
	}

	private static boolean isValidDate(String value) {
		StringTokenizer dateTime = new StringTokenizer(value, "-");
		if (dateTime.countTokens() != 3)
			return false;
		String y = dateTime.nextToken();
		// The year is checked by character count and by value, with the same range of 0 to 65536
		// that isValidYear uses.
		if (y.length() > 5)
			return false;
		String m = dateTime.nextToken();
		if (m.length() > 2 || m.length() < 1)
			return false;
		String d = dateTime.nextToken();
		if (d.length() > 2 || d.length() < 1)
			return false;
		int year, month, day;
		try {
			year = Integer.parseInt(y);
			if (year < 0 || year > 65536)
				return false;
			month = Integer.parseInt(m);
			if (month < 1 || month > 12)
				return false;
			day = Integer.parseInt(d);
			if (day < 1 || day > 31)
				return false;
		} catch (NumberFormatException nume) {
			return false;
		}
		return true;
	}

	public static boolean isValidDateAndTime(String value) {
		StringTokenizer dateTime4 = new StringTokenizer(value, ",");
		if (dateTime4.countTokens() < 2 || dateTime4.countTokens() > 3)
			return false;
		String date = dateTime4.nextToken();
		String time = dateTime4.nextToken();
		String timeZone = null;
		if (dateTime4.hasMoreTokens())
			timeZone = dateTime4.nextToken();
		if (!isValidDate(date))
			return false;
		if (!isValidTime(time))
			return false;
		if (timeZone != null) {
			if (!isValidTimeZone(timeZone))
				return false;
		}
		return true;
	}

	private static boolean isValidDay(int d) throws IllegalArgumentException {
		if (d >= 1 && d <= 31)
			return true;
		return false;
	}

	private static boolean isValidDir(char dir) throws IllegalArgumentException {
		if (dir != '+' && dir != '-')
			return false;
		return true;
	}

	private static boolean isValidDsec(int ds) throws IllegalArgumentException {
		// Deci-seconds are a single digit, from 0 to 9.
		if (ds >= 0 && ds <= 9)
			return true;
		return false;
	}

	private static boolean isValidHour(int h) throws IllegalArgumentException {
		if (h >= 0 && h <= 23)
			return true;
		return false;
	}

	private static boolean isValidHutc(int hutc)
			throws IllegalArgumentException {
		// Hours ahead of or behind UTC are limited to 0 to 13.
		if (hutc >= 0 && hutc <= 13)
			return true;
		return false;
	}

	/*
	 * 
	 * Method to check for validity of the value set based on the syntax of the
	 * internet addresses.
	 * 
	 * @param addrType the address type. @param value the value to be set for
	 * the varbind (as string)
	 * 
	 * @return true if the given value is valid based on syntax, otherwise
	 * false.
	 * 
	 * @throws AgentException in case of invalid values other than type or size.
	 */
	public static boolean isValidInetAddress(int addrType, String value)
			throws AgentException {
		StringTokenizer octet = null;
		if (addrType == 1) {
			octet = new StringTokenizer(value, ".");
			if (value.indexOf(".") == -1) {
				return false;
			} else if (octet.countTokens() == 4) {
				while (octet.hasMoreTokens()) {
					try {
						int element = Integer.parseInt(octet.nextToken());
						if (element >= 0 && element <= 255) {
							continue;
						} else {
							throw new AgentException("", (byte) 10);
						}
					} catch (NumberFormatException ne) {
						throw new AgentException("", (byte) 10);
					}
				}
			} else {
				throw new AgentException("", (byte) 10);
			}
		} else if (addrType == 2) {
			String double_octet = "";
			octet = new StringTokenizer(value, ":");
			if (value.indexOf(":") == -1) {
				return false;
			} else if (octet.countTokens() <= 8) {
				while (octet.hasMoreTokens()) {
					try {
						// Each part is read as hexadecimal, so the value "fe80::1" splits into
						// fe80 and 1 and both pass the 0 to 65535 check.
						double_octet = octet.nextToken(":");
						int element = Long.valueOf(double_octet, 16).intValue();
						if (element >= 0 && element <= 65535) {
							continue;
						} else {
							throw new AgentException("", (byte) 10);
						}
					} catch (NumberFormatException ne) {
						// A dotted IPv4 part ends the check of the address
						octet = new StringTokenizer(double_octet, ".");
						if (double_octet.indexOf(".") == -1
								|| octet.countTokens() != 4) {
							throw new AgentException("", (byte) 10);
						} else {
							while (octet.hasMoreTokens()) {
								try {

									int element = Integer.parseInt(octet
											.nextToken());
									if (element >= 0 && element <= 255) {
										continue;
									} else {
										throw new AgentException("",
												(byte) 10);
									}

								} catch (NumberFormatException nf) {
									throw new AgentException("", (byte) 10);
								}
							}
							return true;
						}
					}
				}
			} else {
				throw new AgentException("", (byte) 10);
			}
		} else if (addrType == 0 || addrType == 16) {
			return true;
		} else {
			return false;
		}
		return true;
	}

	private static boolean isValidMin(int min)
			throws IllegalArgumentException {
		if (min >= 0 && min <= 59)
			return true;
		return false;
	}

	private static boolean isValidMonth(int month)
			throws IllegalArgumentException {
		if (month >= 1 && month <= 12)
			return true;
		return false;
	}

	private static boolean isValidMutc(int mutc)
			throws IllegalArgumentException {
		if (mutc >= 0 && mutc <= 59)
			return true;
		return false;
	}

	private static boolean isValidSec(int sec)
			throws IllegalArgumentException {
		// A value of 60 is accepted here.
		if (sec >= 0 && sec <= 60)
			return true;
		return false;
	}

	private static boolean isValidTime(String value) {
		StringTokenizer dateTime = new StringTokenizer(value, ":");
		if (dateTime.countTokens() != 3)
			return false;
		String h = dateTime.nextToken();
		if (h.length() > 2 || h.length() < 1)
			return false;
		String m = dateTime.nextToken();
		if (m.length() > 2 || m.length() < 1)
			return false;
		String s = dateTime.nextToken();
		StringTokenizer dateTime1 = new StringTokenizer(s, ".");
		if (dateTime1.countTokens() != 2)
			return false;
		String sec = dateTime1.nextToken();
		if (sec.length() > 2 || sec.length() < 1)
			return false;
		String nsec = dateTime1.nextToken();
		if (nsec.length() != 1)
			return false;
		int hour, minute, seconds, nseconds;
		try {
			hour = Integer.parseInt(h);
			if (hour < 0 || hour > 23)
				return false;
			minute = Integer.parseInt(m);
			if (minute < 0 || minute > 59)
				return false;
			seconds = Integer.parseInt(sec);
			// Seconds are limited to 0 to 59 here, while isValidSec, which getBytes uses, also
			// accepts 60.
			if (seconds < 0 || seconds > 59)
				return false;
			nseconds = Integer.parseInt(nsec);
			if (nseconds < 0 || nseconds > 9)
				return false;
		} catch (NumberFormatException nume) {
			return false;
		}
		return true;
	}

	private static boolean isValidTimeZone(String value) {
		StringTokenizer timeZone = new StringTokenizer(value, ":");
		if (timeZone.countTokens() != 2)
			return false;
		String s = timeZone.nextToken();
		char sign = s.charAt(0);
		if (sign != '+' && sign != '-')
			return false;
		String hutc = s.substring(1);
		if (hutc.length() < 1 || hutc.length() > 2)
			return false;
		String mutc = timeZone.nextToken();
		if (mutc.length() < 1 || mutc.length() > 2)
			return false;
		int hourutc, minuteutc;
		try {
			hourutc = Integer.parseInt(hutc);
			// Zone hours up to 23 pass here, but getBytes accepts only 0 to 13.
			if (hourutc < 0 || hourutc > 23)
				return false;
			minuteutc = Integer.parseInt(mutc);
			if (minuteutc < 0 || minuteutc > 59)
				return false;
		} catch (NumberFormatException nume) {
			return false;
		}
		return true;
	}

	private static boolean isValidYear(int y)
			throws IllegalArgumentException {
		// The year must fit the 16-bit field, but 65536 is still allowed through.
		if (y >= 0 && y <= 65536)
			return true;
		return false;
	}

	/**
	 * Forms the instanceOID from the given oid, leaving out the length
	 * sub-identifiers of the variable length index objects.
	 * 
	 * @param oid the oid for which the instance oid need to form.
	 * @param syntax the syntax value of the instance to be formed.
	 * @param implied the entries to specify, if a index object is implied
	 *            object
	 * @param oidNoLength the resultant instance.
	 * @return 1 if every index object was handled, 0 if not, -1 if the oid is
	 *         shorter than a given length.
	 */
	public static int makeInstanceOIDWithoutLength(int[] oid, byte[] syntax,
			boolean[] implied, int[] oidNoLength) {
		int count = 0;
		int cLen = oid.length;
		int cOffset = 0;
		int oOffset = 0;
		int len, siz;
		// The loop also stops when the oid runs out, so a short oid leaves count below the number
		// of syntaxes and the method returns 0.
		for (int i = 0; i < syntax.length && cOffset < cLen; i++) {
			switch (syntax[i]) {
			case 2: // INTEGER
				oidNoLength[oOffset++] = oid[cOffset++];
				count++;
				break;
			case 4: // OCTET STRING
			case 6: // OBJECT IDENTIFIER
				if (!implied[i]) {
					// For a non-implied string or oid the length sub-identifier is read and
					// dropped, and only the following sub-identifiers are copied into the result.
					len = oid[cOffset++];
					for (int k = 0; k < len; k++) {
						if (cOffset >= cLen)
							return -1;
						oidNoLength[oOffset++] = oid[cOffset++];
					}
				} else if (implied[i] && cOffset < cLen) {
					while (cOffset < cLen)
						oidNoLength[oOffset++] = oid[cOffset++];
				}
				count++;
				break;
			case 64: // IpAddress
				siz = 4;
				for (int k = 0; k < siz; k++) {
					if (cOffset >= cLen)
						return -1;
					oidNoLength[oOffset++] = oid[cOffset++];
				}
				count++;
				break;
			case 65: // Counter
				long[] ln = { 0, oid[cOffset] };
				long cl = ln[1];
				oidNoLength[oOffset++] = (int) cl;
				cOffset++;
				count++;
				break;
			case 66: // Gauge
				oidNoLength[oOffset++] = (int) oid[cOffset++];
				count++;
				break;
			case 67: // TimeTicks
				oidNoLength[oOffset++] = (int) oid[cOffset++];
				count++;
				break;
			case 68: // Opaque
				if (!implied[i]) {
					len = oid[cOffset++];
					for (int k = 0; k < len; k++) {
						if (cOffset >= cLen)
							return -1;
						oidNoLength[oOffset++] = oid[cOffset++];
					}
				} else if (implied[i] && cOffset < cLen) {
					oidNoLength[oOffset++] = oid[cOffset++];
				}
				count++;
				break;
			case 70: // Counter64
				long[] value = { 0, oid[cOffset] };
				cOffset++;
				oidNoLength[oOffset++] = (int) value[1];
				count++;
				break;
			default:
				// An unknown syntax is not counted, so the result will be 0, and no oid
				// sub-identifier is consumed for it.
				String syn = new String(syntax);
				System.out.println("Type " + syn + " Not handled");
				break;
			}
		}

		if (count == syntax.length)
			return 1;
		else
			return 0;
	}

	public static String printOctets(byte[] data, int length) {
		StringBuffer res = new StringBuffer();
		int nlIndex = 0;
		int max = 20;

		// The length is capped at the array size, so a length that is too large does not read past
		// the end.
		if (data.length < length) {
			length = data.length;
		}

		for (int i = 0; i < length; i++) {
			// A line break is added before every 21st byte, so each line holds 20 bytes.
			if (nlIndex++ > max - 1) {
				nlIndex = 1;
				res.append("\n");
			}
			String strVal = Integer.toString(byteToInt(data[i]), 16);
			if (strVal.length() < 2) {
				strVal = "0" + strVal;
			}
			res.append(strVal + " ");
		}

		return res.toString();
	}

	/**
	 * Splits every byte of the given array into its high and low nibble.
	 * 
	 * @param ch3
	 *            byte array eight or eleven byte long.
	 * @return an array twice as long holding one nibble per element.
	 */
	private static byte[] properArray(byte[] ch3) {
		byte[] dateTime4 = new byte[ch3.length * 2];
		int i = 0;
		for (int j = 0; j < ch3.length; j++) {
			dateTime4[i] = (byte) ((ch3[j] >> 4) & 0xf);
			i++;
			dateTime4[i] = (byte) (ch3[j] & 0xf);
			i++;
		}
		return dateTime4;
	}

	/**
	 * Used to resolve the SnmpVars from the given oid and a known syntax for
	 * the corresponding objects that indices a columnar object.
	 * 
	 * @param moid
	 *            the oid in the form of int.
	 * @param objSyntax
	 *            the syntax of the indice objects
	 * @return the SnmpVars corresponding the given oid and syntax
	 */
	public static SnmpVar[] resolveIndex(int[] moid, byte[] objSyntax) {
		boolean[] imp = new boolean[objSyntax.length];
		for (int i = 0; i < objSyntax.length; i++)
			imp[i] = false;
		String[] str = new String[objSyntax.length];
		for (int i = 0; i < str.length; i++)
			str[i] = "unknown";
		SnmpVar[] indices = resolveIndex(moid, objSyntax, str, imp);
		return indices;
	}

	/**
	 * Used to resolve the SnmpVars from the given oid and a known TC
	    * names for the corresponding objects that indices a columnar object.
	 * 
	 * @param moid the oid in the form of int.
	 * @param objSyntax the syntax of the indice objects
	 * @param objNames the TC names of the corresponding objects
	 * @return the SnmpVars corresponding the given oid and syntax
	 */
	public static SnmpVar[] resolveIndex(int[] moid, byte[] objSyntax,
			String[] objNames) {
		boolean[] imp = new boolean[objSyntax.length];
		for (int i = 0; i < objSyntax.length; i++)
			imp[i] = false;
		return resolveIndex(moid, objSyntax, objNames, imp);
	}

	/**
	 * Used to resolve the SnmpVars from the given oid and a known TC names for
	    * the  corresponding objects that indices a columnar object.
	 * 
	 * @param moid the oid in the form of int.
	 * @param objSyntax the syntax of the indice objects
	 * @param objNames the TC names of the corresponding objects
	 * @param implied the entries to specify, if a index object is implied
	 *            object
	 * @return the SnmpVars corresponding the given oid and syntax
	 */
	public static SnmpVar[] resolveIndex(int[] moid, byte[] objSyntax,
			String[] objNames, boolean[] implied) {
		int count = objSyntax.length;
		int len = 0;
		int olen, siz;
		SnmpVar[] indices = new SnmpVar[count];
		int addrType = 0;
		for (int i = 0; i < count; i++) {
			switch (objSyntax[i]) {
			case 2: // INTEGER
				if (moid.length < 1)
					return null;
				int num = moid[0];
				SnmpInt sint = new SnmpInt(num);
				if (objNames[i].equals("InetAddressType"))
					addrType = sint.intValue();
				indices[i] = sint;
				len = 1;
				int[] inst = new int[moid.length - len];
				for (int j = 0; j < inst.length; j++)
					inst[j] = moid[j + len];
				moid = inst;
				break;

			case 4: // OCTET STRING
				if (moid.length < 2 && !implied[i])
					return null;
				SnmpString sstring = null;
				// An implied string takes every remaining sub-identifier and empties the oid, so
				// only the last index object can be implied.
				if (implied[i]) {
					StringBuffer bf = new StringBuffer();
					for (int j = 0; j < moid.length; j++) {
						char ch = (char) moid[j];
						bf.append(ch);
					}
					sstring = new SnmpString(bf.toString());
					indices[i] = sstring;
					moid = new int[0];
				} else {
					// The first sub-identifier is the string length; it must leave room for that
					// many octets after it, so for {3, 97, 98, 99} len is 4 and three characters
					// are read.
					if (moid[0] < 0 || moid[0] >= moid.length)
						return null;
					len = moid[0] + 1;
					if (moid.length < len)
						return null;
					StringBuffer bf = new StringBuffer();
					// The rendering depends on the InetAddressType index resolved before this one,
					// so the type must come earlier in the index list than the address.
					if (objNames[i].equals("InetAddress")) {
						for (int j = 1; j < len; j++) {
							if (addrType == 2) {
								if ((j % 2) == 1) {
									int grp = (j + 1 < len) ? ((moid[j] << 8) | moid[j + 1]) : moid[j];
									bf.append(Integer.toHexString(grp));
									if (j + 2 < len) {
										bf.append(":");
									}
								}
							} else if (addrType == 1) {
								bf.append(moid[j]);
								if (j != (len - 1)) {
									bf.append(".");
								}
							} else if (addrType == 0 || addrType == 16) {
								char ch = (char) moid[j];
								bf.append(ch);
							}
						}
					} else {
						for (int j = 1; j < len; j++) {
							char ch = (char) moid[j];
							bf.append(ch);
						}
					}
					sstring = new SnmpString(bf.toString());
					try {
						// Only a non-implied InetAddress index is checked against the current
						// address type, which stays 0 unless an earlier INTEGER index is named
						// InetAddressType; with type 0 any string passes.
						if (objNames[i].equals("InetAddress")
								&& !isValidInetAddress(addrType, sstring.toString())) {
							return null;
						}
					} catch (AgentException ap) {
						return null;
					}
					indices[i] = sstring;
					inst = new int[moid.length - len];
					for (int j = 0; j < inst.length; j++)
						inst[j] = moid[j + len];
					moid = inst;
				}
				break;

			case 6: // OBJECT IDENTIFIER
				if (moid.length < 2 && !implied[i])
					return null;
				SnmpOID soid = null;
				if (implied[i]) {
					soid = new SnmpOID(moid);
					indices[i] = soid;
					moid = (new int[0]);
				} else {
					if (moid[0] < 0 || moid[0] >= moid.length)
						return null;
					len = moid[0] + 1;
					int[] objs = new int[len - 1];
					for (int j = 1; j < len; j++)
						objs[j - 1] = moid[j];
					soid = new SnmpOID(objs);
					indices[i] = soid;
					inst = new int[moid.length - len];
					for (int j = 0; j < inst.length; j++)
						inst[j] = moid[j + len];
					moid = inst;
				}
				break;

			case 64: // IpAddress
				if (moid.length < 4)
					return null;
				siz = 4;
				StringBuffer st3 = new StringBuffer();

				for (int j = 0; j < siz; j++) {

					if (moid[j] > 255 || moid[j] < 0)
						return null;

					st3.append(Integer.toString(moid[j]));

					if (j < (siz - 1))
						st3.append(".");
				}

				SnmpIpAddress ipAdr = new SnmpIpAddress(st3.toString());
				indices[i] = ipAdr;
				inst = new int[moid.length - siz];
				for (int j = 0; j < inst.length; j++)
					inst[j] = moid[j + siz];
				moid = inst;
				break;

			case 65: // Counter
				if (moid.length < 1)
					return null;
				long lo = moid[0];
				SnmpCounter cnt = new SnmpCounter(lo);
				indices[i] = cnt;
				len = 1;
				inst = new int[moid.length - len];
				for (int j = 0; j < inst.length; j++)
					inst[j] = moid[j + len];
				moid = inst;
				break;

			case 66: // Gauge
				if (moid.length < 1)
					return null;
				long gval = moid[0];
				SnmpUnsignedInt unInt = new SnmpUnsignedInt(gval);
				indices[i] = unInt;
				len = 1;
				inst = new int[moid.length - len];
				for (int j = 0; j < inst.length; j++)
					inst[j] = moid[j + len];
				moid = inst;
				break;

			case 67: // TimeTicks
				if (moid.length < 1)
					return null;
				long tick = moid[0];
				SnmpTimeticks tks = new SnmpTimeticks(tick);
				indices[i] = tks;
				len = 1;
				inst = new int[moid.length - len];
				for (int j = 0; j < inst.length; j++)
					inst[j] = moid[j + len];
				moid = inst;
				break;

			case 68: // Opaque
				if (moid.length < 2 && !implied[i])
					return null;
				SnmpOpaque sopaque = null;
				if (implied[i]) {
					byte[] bytes = new byte[moid.length];
					for (int j = 0; j < moid.length; j++)
						bytes[j] = (byte) moid[j];
					sopaque = new SnmpOpaque(bytes);
					indices[i] = sopaque;
					moid = new int[0];
				} else {
					// The length is limited to 65535 before the array is allocated, so a large
					// first sub-identifier cannot drive the allocation.
					if (moid[0] < 0 || moid[0] > 65535)
						return null;
					olen = moid[0] + 1;
					if (moid.length < olen)
						return null;
					byte[] opaqueChars = new byte[moid[0]];
					for (int j = 1; j < olen; j++)
						opaqueChars[j - 1] = (byte) moid[j];
					sopaque = new SnmpOpaque(opaqueChars);
					indices[i] = sopaque;
					inst = new int[moid.length - olen];
					for (int j = 0; j < inst.length; j++)
						inst[j] = moid[j + olen];
					moid = inst;
				}
				break;

			case 70: // Counter64
				if (moid.length < 1)
					return null;
				// The index sub-identifier is masked to its unsigned 32-bit value and placed in
				// the first slot of the pair, so an index of -1 becomes 4294967295 rather than a
				// negative count.
				long[] cl = { ((long) moid[0]) & 0xffffffffL, 0 };
				SnmpCounter64 cnt64 = new SnmpCounter64(cl);
				indices[i] = cnt64;
				len = 1;
				inst = new int[moid.length - len];
				for (int j = 0; j < inst.length; j++)
					inst[j] = moid[j + len];
				moid = inst;
				break;

			default:
				String syn = new String(objSyntax);
				System.out.println("Type " + syn + " Not handled");
				indices[i] = null;
				break;
			}
		}

		// Leftover sub-identifiers mean the oid does not match the index syntax, so the whole
		// resolution fails rather than returning a partial result.
		if (moid.length > 0)
			return null;
		return indices;
	}

	/**
	 * Used to resolve the SnmpVars from the given oid and a known syntax for the
	    * corresponding objects that indices a columnar object.
	 * 
	 * @param moid the oid in the form of int.
	 * @param objSyntax the syntax of the indice objects
	 * @param implied the entries to specify, if a index object is implied
	 *            object
	 * @return the SnmpVars corresponding the given oid and syntax
	 */
	public static SnmpVar[] resolveIndex(int[] moid, byte[] objSyntax,
			boolean[] implied) {
		String[] str = new String[objSyntax.length];
		for (int i = 0; i < str.length; i++)
			str[i] = "unknown";
		SnmpVar[] indices = resolveIndex(moid, objSyntax, str, implied);
		return indices;
	}

	/**
	 * Function to set the api object previously instantiated in the SnmpAgent
	 * class.
	 * 
	 * @param api_obj the api object instantiated in the SnmpAgent class.
	 */
	void setAPI(SnmpAPI api_obj) {
		api = api_obj;
	}

	/**
	 * Function that enables user to set the present Agent directory where files
	 * are placed.
	 * 
	 * @param agentDirec the String containing the directory of the Agent.
	 */
	public static void setAgentDir(String agentDirec) {
		agentDir = agentDirec;
	}

	/**
	 * To set the error status index,error index. of the pdu.
	 * 
	 * @param pdu
	 *            The reference to the pdu.
	 * @param errIndex
	 *            The error index.
	 * @param errStatus
	 *            The error status.
	 */
	static void setErrIndexAndErrStat(SnmpPDU pdu, int errIndex, int errStatus) {
		pdu.setErrindex(errIndex);
		pdu.setErrstat(errStatus);
	}

	/**
	 * Gives the string with the first character converted to the Uppercase.
	 * 
	 * @param string
	 *            the name of the object.
	 * @return string with the first character capitalized.
	 */
	public static String stringFirstCharToUpper(String string) {
		// A string of length 1 gives an empty rest; an empty string throws
		// StringIndexOutOfBoundsException.
		String restStr = string.substring(1);
		String str = string.substring(0, 1);
		String ch = str.toUpperCase();
		String value = ch + restStr;
		return value;
	}

	public static void throwBadValue() throws AgentSnmpException {
		throwBadValue(" ");
	}

	public static void throwBadValue(String msg) throws AgentSnmpException {
		throw new AgentSnmpException("BadValue : " + msg, (byte) 3);
	}

	public static void throwCommitFailed(int version)
			throws AgentSnmpException {
		if (version == 0) {
			throw new AgentSnmpException("General error ", (byte) 5);
		} else if (version >= 1) {
			throw new AgentSnmpException("Commit Failed ", (byte) 14);
		}
	}

	public static void throwEndOfMibView(int version)
			throws AgentSnmpException {
		// Version 0 gets a plain noSuchName (2), while later versions also carry the value -126 as
		// the second byte.
		if (version == 0) {
			throw new AgentSnmpException(" End of Mib encountered\n",
					(byte) 2);
		} else if (version >= 1) {
			throw new AgentSnmpException(" End of Mib encountered\n",
					(byte) 2, (byte) -126);
		}
	}

	public static void throwGenErr() throws AgentSnmpException {
		throw new AgentSnmpException("Exception occurred: ", (byte) 5);
	}

	public static void throwGenErr(int version) throws AgentSnmpException {
		AgentUtil.throwGenErr();
	}

	public static void throwInconsistentName(int version)
			throws AgentSnmpException {
		if (version == 0) {
			throw new AgentSnmpException("No Such Name ", (byte) 2);
		} else if (version >= 1) {
			throw new AgentSnmpException("Inconsistent Name ", (byte) 18);
		}
	}

	public static void throwInconsistentValue() throws AgentSnmpException {
		AgentUtil.throwInconsistentValue(" ");
	}

	public static void throwInconsistentValue(int version)
			throws AgentSnmpException {
		if (version == 0) {
			throw new AgentSnmpException("Bad Value ", (byte) 3);
		} else if (version >= 1) {
			throw new AgentSnmpException("Inconsistent Value ", (byte) 12);
		}
	}

	public static void throwInconsistentValue(String msg)
			throws AgentSnmpException {
		throw new AgentSnmpException("InconsistentValue : " + msg, (byte) 12);
	}

	static void throwMaskErr() throws AgentSnmpException {
		throw new AgentSnmpException("Exception occurred: ", SNMP_ERR_MASKERR);
	}

	public static void throwNoAccess(int version)
			throws AgentSnmpException {
		if (version == 0) {
			throw new AgentSnmpException("No such name ", (byte) 2);
		} else if (version >= 1) {
			// Later versions get notAccessible (6) as both the error status and the second byte.
			throw new AgentSnmpException("NotAccessible ", (byte) 6, (byte) 6);
		}
	}

	public static void throwNoCreation(int version)
			throws AgentSnmpException {
		if (version == 0) {
			throw new AgentSnmpException("No Such Name ", (byte) 2);
		} else if (version >= 1) {
			throw new AgentSnmpException("No Creation ", (byte) 11);
		}
	}

	public void throwNoNextNode(int version) throws AgentSnmpException {
		if (version == 0) {
			throw new AgentSnmpException("No next node in this MIB",
					(byte) 2);
		} else if (version >= 1) {
			throw new AgentSnmpException("No next node in this MIB",
					(byte) 2, (byte) -128);
		}
	}

	public static void throwNoNextObject() throws AgentSnmpException {
		throw new AgentSnmpException(" No Next Object \n", (byte) 2,
				(byte) -126);
	}

	public static void throwNoSuchInstance() throws AgentSnmpException {
		throw new AgentSnmpException("No such instance", (byte) 2,
				(byte) -127);
	}

	public static void throwNoSuchInstance(int version)
			throws AgentSnmpException {
		if (version == 0) {
			throw new AgentSnmpException("No such instance ", (byte) 2);
		} else if (version >= 1) {
			// For later versions the exception value -127 is used as both the status and the
			// second byte.
			throw new AgentSnmpException("No such instance", (byte) -127,
					(byte) -127);
		}
	}

	public static void throwNoSuchObject() throws AgentSnmpException {
		throw new AgentSnmpException("No such Object in the MIB", (byte) 2,
				(byte) -128);
	}

	public static void throwNoSuchObject(int version)
			throws AgentSnmpException {
		if (version == 0) {
			throw new AgentSnmpException("No such Object in the MIB",
					(byte) 2);
		} else if (version >= 1) {
			// For later versions the exception value -128 is used as both the status and the
			// second byte.
			throw new AgentSnmpException("No such Object in the MIB",
					(byte) -128, (byte) -128);
		}
	}

	public static void throwNotWritable(int version)
			throws AgentSnmpException {
		if (version == 0) {
			throw new AgentSnmpException("No Such Name ", (byte) 2);
		} else if (version >= 1) {
			throw new AgentSnmpException("Not Writable ", (byte) 17);
		}
	}

	public static void throwReadOnly(int version) throws AgentSnmpException {
		if (version == 0) {
			throw new AgentSnmpException("No such name ", (byte) 2);
		} else if (version >= 1) {
			throw new AgentSnmpException("Read-Only", (byte) 4, (byte) 4);
		}
	}

	public static void throwResourceUnavailable(int version)
			throws AgentSnmpException {
		if (version == 0) {
			throw new AgentSnmpException("General error ", (byte) 5);
		} else if (version >= 1) {
			throw new AgentSnmpException("Resource Unavailable ", (byte) 13);
		}
	}

	public static void throwTooBig(int version) throws AgentSnmpException {
		// The first branch catches every version of 0 or above, so tooBig never carries the second
		// status byte.
		if (version >= 0) {
			throw new AgentSnmpException("TooBig", (byte) 1);
		} else if (version >= 1) {
			throw new AgentSnmpException("TooBig", (byte) 1, (byte) 1);
		}
	}

	public static void throwUndoFailed(int version) throws AgentSnmpException {
		if (version == 0) {
			throw new AgentSnmpException("General error ", (byte) 5);
		} else if (version >= 1) {
			throw new AgentSnmpException("Undo Failed ", (byte) 15);
		}
	}

	public static void throwWrongLength(int version) throws AgentSnmpException {
		if (version == 0) {
			throw new AgentSnmpException("Bad Value ", (byte) 3);
		} else if (version >= 1) {
			throw new AgentSnmpException("Wrong Length ", (byte) 8);
		}
	}

	public static void throwWrongType(int version) throws AgentSnmpException {
		if (version == 0) {
			throw new AgentSnmpException("Bad Value ", (byte) 3);
		} else if (version >= 1) {
			throw new AgentSnmpException("Wrong Type ", (byte) 7);
		}
	}

	public static void throwWrongValue(int version) throws AgentSnmpException {
		if (version == 0) {
			throw new AgentSnmpException("Bad Value ", (byte) 3);
		} else if (version >= 1) {
			throw new AgentSnmpException("Wrong Value ", (byte) 10);
		}
	}

	/**
	 * Tells whether a SET's varbind starts another row: it is the first varbind of the request, or
	 * the varbind before it names another instance. A handler drops the row it was building there,
	 * so that the columns of one new row never go into another.
	 * @param prefixLength the length of the table's entry OID, which the column follows
	 */
	public static boolean startsRow(SnmpVarBind varbind, VarBindRequestEvent event, int prefixLength) {
		Vector list = event.getVarBindList();
		int at = list.indexOf(varbind);
		if (at <= 0)
			return true;
		int[] oid = (int[]) varbind.getObjectID().toValue();
		int[] before = (int[]) ((SnmpVarBind) list.elementAt(at - 1)).getObjectID().toValue();
		if (oid.length != before.length)
			return true;
		for (int i = prefixLength + 1; i < oid.length; i++)
			if (oid[i] != before[i])
				return true;
		return false;
	}

	public static boolean validateAndSetRowStatus(SnmpVar var,
			VarBindRequestEvent vbre, Hashtable tempTable,
			RowStatusHandlerInterface rsvbc, RowStatusHandlerInterface ph1,
			int[] rowIndex, AgentTableModel atm, int indx, BaseSnmpAgent agent,
			String methodName) throws AgentSnmpException {

		if (snmpLog == null)
			AgentUtil.createLogger();
		int rstatus = ((SnmpInt) var).intValue();
		// A row that was held in tempTable after a destroy is put back into the table model, and
		// the entry is removed from tempTable.
		if (rstatus == VIRTUAL) {
			RowStatusHandlerInterface ro = (RowStatusHandlerInterface) tempTable
					.get(utils.intArrayToString(rowIndex));
			if (ro == null) {
				AgentUtil.throwInconsistentName(vbre.getVersion());
			}
			atm.addRow(ro);
			tempTable.remove(utils.intArrayToString(rowIndex));
			return false;
		}
		// Values outside 1 to 6 are reported as inconsistentValue, or badValue for version 0, even
		// though the log line says NoSuchInstance.
		if (rstatus < ACTIVE || rstatus > DESTROY) {
			snmpLog.debug(methodName
					+ " : processSetRequest : Throwing NoSuchInstance -> Invalid RowStatus value");
			AgentUtil.throwInconsistentValue(vbre.getVersion());
			return false;
		}
		if (rstatus == NOT_READY) {
			snmpLog.debug(methodName
					+ " : processSetRequest : Throwing NoAccess -> RowStatus value is notReady(3)");
			AgentUtil.throwNoAccess(vbre.getVersion());
			return false;
		}
		if (rstatus == CREATE_AND_WAIT) {
			if (rsvbc != null) {
				snmpLog.debug(methodName
						+ " : processSetRequest : Throwing InconsistentValue -> Entry already exists (5)");
				AgentUtil.throwInconsistentValue(vbre.getVersion());
				return false;
			} else {
				snmpLog.debug(methodName
						+ " : processSetRequest : Creating new entry -> CreateAndWait(5)");
				RowStatusHandlerInterface tempObj = ph1;
				tempObj.setInstanceOID(rowIndex);
				tempObj.setCount(indx);
				atm.addRow(tempObj);
				return true;
			}
		}
		// notInService stores the requested status on an existing row and then carries on, and
		// because it matches none of the branches below the method returns false.
		if (rstatus == NOT_IN_SERVICE) {
			if (rsvbc == null) {
				snmpLog.debug(methodName
						+ " : processSetRequest : Throwing InconsistentValue -> entry is null notInService(2)");
				AgentUtil.throwInconsistentValue(vbre.getVersion());
				return false;
			} else {
				try {
					rsvbc.setrowStatus((Integer) var.getVarObject());
				} catch (AgentException ae) {
					throw convertToAgentSnmpException(vbre.getVersion(), ae);
				}
			}
		}
		if (rstatus == CREATE_AND_GO || rstatus == ACTIVE) {
			if (rstatus == CREATE_AND_GO) {
				if (rsvbc != null) {
					snmpLog.debug(methodName
							+ " : processSetRequest : Throwing InconsistentValue -> createAndGo(4) ");
					AgentUtil.throwInconsistentValue(vbre.getVersion());
					return false;
				} else {
					snmpLog.debug(methodName
							+ " : processSetRequest : Creating new entry -> createAndGo(4) or active(1)");
					// The prototype handler passed in as ph1 becomes the new row itself, so the
					// same object is placed in the table.
					rsvbc = ph1;
					rsvbc.setInstanceOID(rowIndex);
					rsvbc.setCount(indx);
					atm.addRow(rsvbc);
				}
			}
			if (rstatus == ACTIVE && rsvbc == null) {
				snmpLog.debug(methodName
						+ " : processSetRequest : Throwing InconsistentValue -> Entry is null active(1)");
				AgentUtil.throwInconsistentValue(vbre.getVersion());
				return false;
			}
			try {
				rsvbc.setrowStatus(new Integer(ACTIVE));
			} catch (AgentException ae) {
				throw convertToAgentSnmpException(vbre.getVersion(), ae);
			}
			return true;
		}
		if (rstatus == DESTROY) {
			if (rsvbc != null) {
				// A destroyed row is kept in tempTable under its instance string, so that a later
				// VIRTUAL status can restore it.
				tempTable.put(utils.intArrayToString(rsvbc.getInstanceOID()),
						rsvbc);
				atm.deleteRow(rsvbc);
				return false;
			} else {
				snmpLog.debug(methodName
						+ " : processSetRequest : Throwing NoSuchInstance -> Entry dosen't exist destroy(6)");
				AgentUtil.throwInconsistentName(vbre.getVersion());
				return false;
			}
		}
		return false;
	}
}
