package com.adventnet.snmp.snmp2.agent;

import com.adventnet.snmp.snmp2.SnmpAPI;
import com.adventnet.snmp.snmp2.SnmpException;
import com.adventnet.snmp.snmp2.usm.USMUserEntry;
import com.adventnet.snmp.snmp2.usm.USMUserTable;
import com.adventnet.snmp.snmp2.usm.USMUtils;

import java.io.File;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.Vector;

/**
 * SNMPv3 engine helper of SnmpV3Handler: makes the engine ID from the agent's address and port,
 * keeps the names of the files the v3 tables are serialised to, and moves the USM users to a new
 * engine ID.
 */
public class SnmpV3 {

    /** Prefix of the file that SnmpV3Handler.serializeTable writes the engine ID to. */
    public static String constFileName = "conf" + File.separator + "EngineID_";

    /** File that SnmpV3Handler.serializeTable writes the v3 tables to. */
    public static String fileName = "conf" + File.separator + "SnmpV3Tables.ser";

    private SnmpAPI api;

    public SnmpV3(int port, String localAddress, SnmpAPI api) {
        this.api = api;
    }

    /**
     * The engine ID of an agent at this address and port: the address bytes followed by the low
     * byte of the port (AgentUtil.genEngineID).
     */
    public byte[] genEngineID(String localAddress, int port) {
        return AgentUtil.genEngineID(localAddress, port);
    }

    /**
     * @throws SnmpException if the name is null or empty
     */
    public void setSerializeFileName(String name) throws SnmpException {
        // A name of only blanks is refused as well as an empty one.
        if (name == null || name.trim().length() == 0) {
            throw new SnmpException("Invalid serialize file name");
        }
        // fileName is static, so this changes the file for every SnmpV3, not just this one.
        fileName = name;
    }

    /**
     * Moves every USM user of another engine ID to the given one; keys are localised again from
     * the user's passwords. The boots do not enter the keys.
     */
    public void updateUSMTable(byte[] engineID, int boots) {
        USMUserTable table = (USMUserTable) api.getSecurityProvider().getTable(3);
        if (table == null || engineID == null) {
            return;
        }
        // The entries are copied first because the loop below removes and adds entries of the same
        // table.
        Vector entries = new Vector();
        for (Enumeration e = table.getEnumeration(); e.hasMoreElements();) {
            entries.addElement(e.nextElement());
        }
        for (int i = 0; i < entries.size(); i++) {
            USMUserEntry entry = (USMUserEntry) entries.elementAt(i);
            // Users already under this engine ID are left as they are.
            if (Arrays.equals(entry.getEngineID(), engineID)) {
                continue;
            }
            USMUserEntry newEntry = (USMUserEntry) entry.copy(engineID, entry.getUserName());
            int authProtocol = entry.getAuthProtocol();
            byte[] password = entry.getAuthPassword();
            // Localised keys depend on the engine ID, so they have to be derived again from the
            // stored password for the new one.
            if (authProtocol != 20 && password != null) {
                newEntry.setAuthKey(USMUtils.password_to_key(authProtocol, password, password.length, engineID));
            }
            password = entry.getPrivPassword();
            if (entry.getPrivProtocol() != 51 && password != null) {
                // The privacy key is derived with the auth protocol's hash, not with the privacy
                // protocol.
                byte[] key = USMUtils.password_to_key(authProtocol, password, password.length, engineID);
                // DES and AES-128 take 16 bytes; a SHA key is cut to that, as the handler does.
                newEntry.setPrivKey(Arrays.copyOf(key, 16));
            }
            // The old entry is removed, so each user ends up under the new engine ID only.
            table.removeEntry(entry);
            table.addEntry(newEntry);
        }
    }
}
