package com.adventnet.snmp.snmp2.agent.usm;

import com.adventnet.snmp.snmp2.agent.AgentUtil;
import com.adventnet.snmp.snmp2.usm.USMUserEntry;
import com.adventnet.snmp.snmp2.usm.USMUtils;
import com.adventnet.utilities.common.UpdateListener;
import com.adventnet.utilities.xml.dom.XMLDataReader;
import com.adventnet.utilities.xml.dom.XMLDataWriter;
import com.adventnet.utilities.xml.dom.XMLNode;
import com.adventnet.utils.agent.utils;

import java.io.File;
import java.io.RandomAccessFile;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * A class that represents the usmUserTable in an XML file of the agent's conf directory.
 * Protocols are written as the codes the handler uses (20 noAuth, 21 MD5, 22 SHA, 51 noPriv,
 * 50 DES, 49 AES). A user is written with its passwords while its keys are still the ones the
 * passwords give; after a key change it is written with its localised keys in hex instead.
 */
class UsmUserTableXMLToVector implements UpdateListener {

	/**
	 * Column numbers start at 1, and columnNames holds column n at index n - 1. The reader and the
	 * writer both index this way, so the two must stay in the same order.
	 */
	static final int USMUSERNAME = 1;
	static final int USMUSERSECURITYLEVEL = 2;
	static final int USMUSERCLONEFROM = 3;
	static final int USMUSERAUTHPROTOCOL = 4;
	static final int USMUSERPRIVPROTOCOL = 5;
	static final int USMUSERPUBLIC = 6;
	static final int USMUSERAUTHPASSWORD = 7;
	static final int USMUSERPRIVPASSWORD = 8;
	static final int USMUSERAUTHKEY = 9;
	static final int USMUSERPRIVKEY = 10;
	static final int USMUSERSTORAGETYPE = 11;
	static final int USMUSERSTATUS = 12;
	static final String[] columnNames = {"usmUserName", "usmUserSecurityLevel", "usmUserCloneFrom", "usmUserAuthProtocol", "usmUserPrivProtocol", "usmUserPublic", "usmUserAuthPassword", "usmUserPrivPassword", "usmUserAuthKey", "usmUserPrivKey", "usmUserStorageType", "usmUserStatus"};

	private String dirStr = null;
	private String fileName = null;
	private String name = null;
	private UsmUserTableRequestHandler handler = null;

	/**
	 * The file lives in the "conf" folder under the agent directory; the directory argument is
	 * not used. A null file name selects UsmUserTable.xml. The users of the file are added to the
	 * handler's table here.
	 */
	public UsmUserTableXMLToVector(String directory, String filename, UsmUserTableRequestHandler temphandler) {
		String agentDir = AgentUtil.getAgentDir();
		if (agentDir != null) {
			dirStr = agentDir + File.separator + "conf";
		} else {
			dirStr = "conf";
		}
		handler = temphandler;
		File fileBase = new File(dirStr);
		if (!fileBase.exists()) {
			fileBase.mkdirs();
		}
		if (filename == null) {
			fileName = "UsmUserTable.xml";
		} else {
			fileName = filename;
		}
		name = dirStr + File.separator + fileName;
		// A missing or unreadable file leaves the table empty.
		try {
			readFromFile();
		} catch (Exception e) {
		}
	}

	/**
	 * Adds each user of the file to the handler's table. A column left out of a row takes its
	 * default: no authentication, no privacy, storage type 3 (nonVolatile), status 1 (active).
	 */
	public void readFromFile() throws Exception {
		// Opening the file for reading throws if it is missing or unreadable, so such a file ends
		// the read before any XML is parsed.
		RandomAccessFile raf = new RandomAccessFile(name, "r");
		raf.close();
		XMLDataReader xml = new XMLDataReader(name.trim(), false);
		Enumeration rows = xml.getRootChildNodes().elements();
		while (rows.hasMoreElements()) {
			XMLNode node = (XMLNode) rows.nextElement();
			// Only type-1 nodes named "row", in any letter case, become users; other children of
			// the root are skipped.
			if (node.getNodeType() == 1 && node.getNodeName().equalsIgnoreCase("row")) {
				Hashtable values = new Hashtable();
				Enumeration cols = node.children();
				while (cols.hasMoreElements()) {
					Hashtable ht = ((XMLNode) cols.nextElement()).getAttributeList();
					// A column without its name or value attribute is dropped and so takes its
					// default below. If a name appears twice, the last value wins.
					if (ht.get("name") != null && ht.get("value") != null) {
						values.put(ht.get("name"), ht.get("value"));
					}
				}
				String userName = (String) values.get(columnNames[USMUSERNAME - 1]);
				// A non-numeric value in a numeric column throws NumberFormatException, which ends
				// the whole read. Users added from earlier rows stay in the table.
				Integer securityLevel = new Integer(getValue(values, USMUSERSECURITYLEVEL, "0"));
				String cloneFrom = getValue(values, USMUSERCLONEFROM, "0.0");
				Integer authProtocol = new Integer(getValue(values, USMUSERAUTHPROTOCOL, "20"));
				Integer privProtocol = new Integer(getValue(values, USMUSERPRIVPROTOCOL, "51"));
				String userPublic = getValue(values, USMUSERPUBLIC, "");
				Integer storageType = new Integer(getValue(values, USMUSERSTORAGETYPE, "3"));
				Integer status = new Integer(getValue(values, USMUSERSTATUS, "1"));
				String authKey = getValue(values, USMUSERAUTHKEY, "");
				// A non-empty usmUserAuthKey marks a row written after a key change. The hex keys
				// are used and any passwords in the row are ignored; an empty privacy key is
				// passed as null.
				if (authKey.length() > 0) {
					String privKey = getValue(values, USMUSERPRIVKEY, "");
					handler.createAndAddUSMUserEntry(userName, securityLevel, cloneFrom, authProtocol, privProtocol, userPublic,
							utils.getMaskBytes(authKey), privKey.length() > 0 ? utils.getMaskBytes(privKey) : null, storageType, status);
				} else {
					// Without keys, the keys come from the passwords; a missing password is passed
					// as an empty string.
					handler.createAndAddUSMUserEntry(userName, securityLevel, cloneFrom, authProtocol, privProtocol, userPublic,
							getValue(values, USMUSERAUTHPASSWORD, ""), getValue(values, USMUSERPRIVPASSWORD, ""), storageType, status);
				}
			}
		}
	}

	private String getValue(Hashtable values, int column, String defaultValue) {
		String value = (String) values.get(columnNames[column - 1]);
		return value == null ? defaultValue : value;
	}

	/**
	 * True only when every byte is printable ASCII, 0x20 to 0x7e; an empty array counts as text.
	 * Bytes are signed, so anything above 0x7f is negative and fails the first test.
	 */
	private static boolean isText(byte[] value) {
		for (int i = 0; i < value.length; i++) {
			if (value[i] < 0x20 || value[i] > 0x7e) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Returns true while the keys of the user are the ones its passwords give.
	 */
	private boolean keysFromPasswords(USMUserEntry entry) {
		int authProtocol = entry.getAuthProtocol();
		// 20 is noAuth: the user has no keys to compare, so the passwords are written.
		if (authProtocol == 20) {
			return true;
		}
		byte[] authPassword = entry.getAuthPassword();
		if (authPassword == null || authPassword.length == 0) {
			return false;
		}
		byte[] engineID = entry.getEngineID();
		// The key is compared with one derived again from the password and the user's engine ID.
		// Any difference means the key was changed after creation.
		if (!Arrays.equals(entry.getAuthKey(), USMUtils.password_to_key(authProtocol, authPassword, authPassword.length, engineID))) {
			return false;
		}
		// 51 is noPriv: with no privacy key, the authentication check alone decides.
		if (entry.getPrivProtocol() == 51) {
			return true;
		}
		byte[] privPassword = entry.getPrivPassword();
		byte[] privKey = entry.getPrivKey();
		if (privPassword == null || privPassword.length == 0 || privKey == null) {
			return false;
		}
		// The privacy key is derived with the authentication protocol and may be shorter than the
		// derived key, so only its leading bytes are compared. For example, a 16-byte key is
		// checked against the first 16 bytes of a 20-byte SHA result.
		byte[] key = USMUtils.password_to_key(authProtocol, privPassword, privPassword.length, engineID);
		return key != null && key.length >= privKey.length && Arrays.equals(privKey, Arrays.copyOf(key, privKey.length));
	}

	/**
	 * Writes the users of the table to the file, replacing its contents.
	 */
	public void writeIntoFile() {
		Vector v1 = handler.getTableVector();
		XMLNode mainNode = new XMLNode();
		mainNode.setNodeName("Table");
		mainNode.setNodeType(1);
		for (int i = 0; i < v1.size(); i++) {
			USMUserEntry entry = (USMUserEntry) v1.elementAt(i);
			String[] values = new String[columnNames.length];
			// The level is derived from the protocols, not read from the entry: 0 without
			// authentication, 1 with authentication only, and 3 with both. For example, protocols
			// 22 and 50 give 3.
			int level = 0;
			if (entry.getAuthProtocol() != 20) {
				level = entry.getPrivProtocol() != 51 ? 3 : 1;
			}
			values[USMUSERNAME - 1] = new String(entry.getUserName());
			values[USMUSERSECURITYLEVEL - 1] = String.valueOf(level);
			// The first character of the intArrayToString result is dropped. A missing clone-from
			// is written as 0.0, the same default readFromFile uses.
			values[USMUSERCLONEFROM - 1] = entry.getUserCloneFrom() == null ? "0.0" : utils.intArrayToString(entry.getUserCloneFrom()).substring(1);
			values[USMUSERAUTHPROTOCOL - 1] = String.valueOf(entry.getAuthProtocol());
			values[USMUSERPRIVPROTOCOL - 1] = String.valueOf(entry.getPrivProtocol());
			// usmUserPublic is written only while it is text; a key change leaves binary octets there.
			if (entry.getUserPublic() != null && isText(entry.getUserPublic())) {
				values[USMUSERPUBLIC - 1] = new String(entry.getUserPublic());
			}
			// Passwords and keys are never both written. A row with a non-empty key is read back
			// through the keys.
			if (keysFromPasswords(entry)) {
				values[USMUSERAUTHPASSWORD - 1] = entry.getAuthPassword() == null ? "" : new String(entry.getAuthPassword());
				values[USMUSERPRIVPASSWORD - 1] = entry.getPrivPassword() == null ? "" : new String(entry.getPrivPassword());
			} else {
				values[USMUSERAUTHKEY - 1] = entry.getAuthKey() == null ? "" : utils.getMaskString(entry.getAuthKey());
				values[USMUSERPRIVKEY - 1] = entry.getPrivKey() == null ? "" : utils.getMaskString(entry.getPrivKey());
			}
			values[USMUSERSTORAGETYPE - 1] = String.valueOf(entry.getStorageType());
			values[USMUSERSTATUS - 1] = String.valueOf(entry.getUserStatus());

			XMLNode rowNode = new XMLNode();
			rowNode.setNodeName("row");
			rowNode.setNodeType(1);
			mainNode.addChildNode(rowNode);
			for (int j = 0; j < columnNames.length; j++) {
				// Columns left null here are omitted from the row: a non-text public value, and
				// whichever of passwords or keys was not chosen. Reading the file back gives them
				// their defaults.
				if (values[j] == null) {
					continue;
				}
				XMLNode colNode = new XMLNode();
				colNode.setNodeName("column");
				colNode.setNodeType(1);
				rowNode.addChildNode(colNode);
				colNode.setAttribute("name", columnNames[j]);
				colNode.setAttribute("value", values[j]);
			}
		}
		new XMLDataWriter(name, mainNode);
	}
}
