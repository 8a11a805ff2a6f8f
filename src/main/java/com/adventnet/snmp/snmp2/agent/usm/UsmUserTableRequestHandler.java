/*
 * Serves SNMP get, get-next and set requests for the USM user table, keeping the security
 * provider's user table and a sorted vector of row instances in step. Each row's instance is built
 * from its engine ID and user name, and get-next walks that sorted vector to find the following
 * row. Set requests can create rows column by column through the shared entryToAdd, clone rows,
 * apply key changes, move rows through row-status values and park destroyed rows in virtualEntries
 * for a later restore. After a set, changes go to the agent's remote v3 client if it has one,
 * otherwise to the XML file writer when XML persistence was chosen.
 */
package com.adventnet.snmp.snmp2.agent.usm;

import com.adventnet.snmp.snmp2.SnmpAPI;
import com.adventnet.snmp.snmp2.SnmpEngineEntry;
import com.adventnet.snmp.snmp2.SnmpInt;
import com.adventnet.snmp.snmp2.SnmpOID;
import com.adventnet.snmp.snmp2.SnmpString;
import com.adventnet.snmp.snmp2.SnmpVar;
import com.adventnet.snmp.snmp2.SnmpVarBind;
import com.adventnet.snmp.snmp2.agent.AgentNode;
import com.adventnet.snmp.snmp2.agent.AgentSnmpException;
import com.adventnet.snmp.snmp2.agent.AgentUtil;
import com.adventnet.snmp.snmp2.agent.BaseSnmpAgent;
import com.adventnet.snmp.snmp2.agent.BaseSnmpStore;
import com.adventnet.snmp.snmp2.agent.SimpleRequestHandler;
import com.adventnet.snmp.snmp2.agent.SnmpAgent;
import com.adventnet.snmp.snmp2.agent.VarBindRequestEvent;
import com.adventnet.snmp.snmp2.usm.USMUserEntry;
import com.adventnet.snmp.snmp2.usm.USMUserTable;
import com.adventnet.snmp.snmp2.usm.USMUtils;
import com.adventnet.utilities.logging.Log;
import com.adventnet.utilities.logging.LogFactory;
import com.adventnet.utils.agent.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Request handler for one conceptual table whose entry OID is usmUserTableOidRep; column numbers 1
 * to 13 arrive as the node's sub-identifier and select the branch in the get and set paths.
 */
public class UsmUserTableRequestHandler
extends SimpleRequestHandler
{
    /**
     * Column sub-identifiers of a table entry; they are the same numbers returned by getSubidList
     * and matched by the switch statements in processGetRequest and processSetRequest.
     */
    static final int USMUSERENGINEID = 1;
    static final int USMUSERNAME = 2;
    static final int USMUSERSECURITYNAME = 3;
    static final int USMUSERCLONEFROM = 4;
    static final int USMUSERAUTHPROTOCOL = 5;
    static final int USMUSERAUTHKEYCHANGE = 6;
    static final int USMUSEROWNAUTHKEYCHANGE = 7;
    static final int USMUSERPRIVPROTOCOL = 8;
    static final int USMUSERPRIVKEYCHANGE = 9;
    static final int USMUSEROWNPRIVKEYCHANGE = 10;
    static final int USMUSERPUBLIC = 11;
    static final int USMUSERSTORAGETYPE = 12;
    static final int USMUSERSTATUS = 13;
    private static final int invalidValue = -1;
    /**
     * Protocol OIDs reported for the auth and privacy columns; getProtocolValue and getProtocolOID
     * translate between these arrays and the numeric protocol codes stored in each USMUserEntry
     * (20, 21, 22 for auth, 51, 50, 49 for privacy).
     */
    public static final int[] USM_NO_AUTH_PROTOCOL = { 1, 3, 6, 1, 6, 3, 10, 1, 1, 1 };
    public static final int[] USM_HMAC_MD5_PROTOCOL = { 1, 3, 6, 1, 6, 3, 10, 1, 1, 2 };
    public static final int[] USM_HMAC_SHA_AUTH_PROTOCOL = { 1, 3, 6, 1, 6, 3, 10, 1, 1, 3 };
    public static final int[] USM_NO_PRIV_PROTOCOL = { 1, 3, 6, 1, 6, 3, 10, 1, 2, 1 };
    public static final int[] USM_DES_PRIV_PROTOCOL = { 1, 3, 6, 1, 6, 3, 10, 1, 2, 2 };
    public static final int[] USM_AES_PRIV_PROTOCOL = { 1, 3, 6, 1, 6, 3, 10, 1, 2, 4 };
    /**
     * The OID 0.0 as a two-element array of zeros; a row whose cloneFrom equals it is treated
     * differently by the key-change and protocol checks in processSetRequest.
     */
    private static final int zeroDotZero[] =  new int [ 2] ;
    /**
     * Entry OID of the table; a full variable OID is this prefix (11 sub-identifiers), then the
     * column, then the row instance, so the column sits at index 11 and the instance starts at
     * index 12.
     */
    private static final int usmUserTableOidRep[] = { 1, 3, 6, 1, 6, 3, 15, 1, 2, 2, 1 };
    /**
     * Rows removed by a destroy, keyed by the string form of their instance, so that a later row
     * status of 7 (VIRTUAL) on the same instance can put the row back.
     */
    private Hashtable virtualEntries = null;
    private SnmpAPI api = null;
    private USMUserTable usmUserTable = null;
    /**
     * Sorted list of int[] instances, one per row added through this handler; it must match
     * usmUserTable, because get-next finds rows only through this vector.
     */
    private Vector usmEntryVector = null;
    protected SnmpAgent agentName;
    public UsmUserTableXMLToVector xmlToVector = null;
    /**
     * Row under construction or being changed by the current set request; it is cleared when
     * AgentUtil.startsRow reports a new row, and later varbinds of the same request reuse it.
     */
    private USMUserEntry entryToAdd = null;
    /**
     * Row-status values compared against in case 13 of processSetRequest; 7 is this handler's own
     * value for restoring a destroyed row from virtualEntries.
     */
    private static final int ACTIVE = 1;
    private static final int NOT_IN_SERVICE = 2;
    private static final int NOT_READY = 3;
    private static final int CREATE_AND_GO = 4;
    private static final int CREATE_AND_WAIT = 5;
    private static final int DESTROY = 6; 
    private static final int VIRTUAL = 7;
    private Log snmpLog = null;
    
    
    /**
     * Builds a handler with no persistence: the user table is fetched from the agent's security
     * provider (table 3) and the instance vector starts empty, so rows become visible to get-next
     * only when added through this handler.
     */
    public UsmUserTableRequestHandler(final SnmpAgent agentNameRef) {
        this.snmpLog = null;
        this.createLogger();
        this.virtualEntries = new Hashtable();
        this.agentName = agentNameRef;
        this.usmEntryVector = new Vector(1);
        // The table object is shared with the security provider; rows added here are the ones the
        // provider sees.
        this.usmUserTable = (USMUserTable)((BaseSnmpStore)this.agentName).getSnmpAPI().getSecurityProvider().getTable(3);
    }
    
    /**
     * Builds the handler and loads persisted rows; persistenceType "xml" hands storage to a
     * UsmUserTableXMLToVector, "ser" reads a serialized table from configDir/fileName, and
     * configDir defaults to "conf" when null.
     */
    public UsmUserTableRequestHandler(final SnmpAgent agentNameRef, String configDir, final String fileName, final String persistenceType) {
        this.snmpLog = null;
        this.createLogger();
        final int[] defaultCloneFrom = { 1, 3, 6, 1, 6, 3, 15, 1, 2, 2, 1, 4 };
        this.virtualEntries = new Hashtable();
        this.agentName = agentNameRef;
        this.usmEntryVector = new Vector(1);
        this.usmUserTable = (USMUserTable)((BaseSnmpStore)this.agentName).getSnmpAPI().getSecurityProvider().getTable(3);
        if (configDir == null) {
            configDir = "conf";
        }
        // XML mode registers the file writer as an update listener and writes the file once at
        // startup; setWriteEachTime(false) is set on the superclass right after.
        if (persistenceType.equals("xml")) {
            this.xmlToVector = new UsmUserTableXMLToVector(configDir, fileName, this);
            this.addUpdateListener(this.xmlToVector);
            this.xmlToVector.writeIntoFile();
            super.setWriteEachTime(false);
        }
        else if (persistenceType.equals("ser")) {
            // Deserialization errors are only printed, so a missing or unreadable file leaves the
            // table as the provider supplied it and construction continues.
            if (fileName != null) {
                try {
                    final FileInputStream fi = new FileInputStream(String.valueOf(configDir) + File.separator + fileName);
                    final ObjectInputStream stream = new ObjectInputStream(fi);
                    this.usmUserTable.deSerialize(stream);
                }
                catch (Exception exp) {
                    exp.printStackTrace();
                }
            }
            // Every row now in the table gets its instance added to the vector, so rows loaded
            // from the file are reachable by get-next; rows whose cloneFrom is 0.0 get column 4 of
            // the table as their cloneFrom.
            if (this.usmUserTable != null) {
                this.usmUserTable.getEnumeration();
                final Enumeration usmUserEnums = this.usmUserTable.getEnumeration();
                while (usmUserEnums.hasMoreElements()) {
                    final USMUserEntry entry = (USMUserEntry)usmUserEnums.nextElement();
                    final int[] instance = this.createInstance(entry.getEngineID(), entry.getUserName());
                    this.usmEntryVector.addElement(instance);
                    if (utils.compareTo(entry.getUserCloneFrom(), UsmUserTableRequestHandler.zeroDotZero) == 0) {
                        entry.setUserCloneFrom(defaultCloneFrom);
                    }
                }
            }
        }
        // Sorting once after the loop puts the vector in the order getNextInstance relies on.
        utils.sort(this.usmEntryVector);
    }
    
    /**
     * The instance enters the vector only when the table accepts the entry, so a refused entry
     * leaves no orphan instance; returns the table's result.
     */
    private boolean addRow(final USMUserEntry entry) throws AgentSnmpException {
        final int[] instance = this.createInstance(entry.getEngineID(), entry.getUserName());
        final boolean flag = this.usmUserTable.addEntry(entry);
        if (flag) {
            this.usmEntryVector.addElement(instance);
            utils.sort(this.usmEntryVector);
        }
        return flag;
    }
    
    /**
     * Adds the entry without checking the table's result; the instance placed in the vector is
     * recomputed from the entry's own engine ID and user name.
     */
    private void addRow(final USMUserEntry entry, final int[] instance) throws AgentSnmpException {
        final int[] instance2 = this.createInstance(entry.getEngineID(), entry.getUserName());
        this.usmUserTable.addEntry(entry);
        this.usmEntryVector.addElement(instance2);
        utils.sort(this.usmEntryVector);
    }
    
    private void changeToNotInService(final USMUserEntry entry, final Object reqObj) throws AgentSnmpException {
    }
    
    /**
     * True only when the row's status is 1 (ACTIVE).
     */
    boolean checkForRowStatus(final USMUserEntry entry) throws AgentSnmpException {
        final int status = entry.getUserStatus();
        if (status == 1) {
            return true;
        }
        return false;
    }
    
    /**
     * Reports whether any varbind in the request targets the row-status column: its OID must start
     * with the table entry prefix followed by 13. For example
     * 1.3.6.1.6.3.15.1.2.2.1.13.3.5.6.7.2.97.98 matches, while column 12 of the same row does not.
     */
    private boolean checkForRowStatus(final Vector vBVec) {
        final int[] oid = { 1, 3, 6, 1, 6, 3, 15, 1, 2, 2, 1, 13 };
        final int oidLength = oid.length;
        for (int i = 0; i < vBVec.size(); ++i) {
            final SnmpVarBind vb = (SnmpVarBind)vBVec.elementAt(i);
            final int[] vbOid = (int[])vb.getObjectID().toValue();
            // OIDs shorter than the prefix are skipped so the arraycopy below cannot run past
            // their end.
            if (vbOid.length < oidLength) {
                continue;
            }
            final int[] prefix = new int[oidLength];
            System.arraycopy(vbOid, 0, prefix, 0, oidLength);
            if (utils.compareTo(prefix, oid) == 0) {
                return true;
            }
        }
        return false;
    }
    
    /**
     * Convenience creation from password strings: builds the entry with createUsmUserEntry and
     * adds it with addRow; any exception is printed and reported as false.
     */
    public boolean createAndAddUSMUserEntry(final String securityName, final Integer securityLevel, final String cloneFrom, final Integer authProtocol, final Integer privProtocol, final String userPublic, final String authKey, final String privKey, final Integer storageType, final Integer status) {
        final USMUserEntry entry = this.createUsmUserEntry(securityName, securityLevel, cloneFrom, authProtocol, privProtocol, userPublic, authKey, privKey, storageType, status);
        try {
            return this.addRow(entry);
        }
        catch (Exception exp) {
            exp.printStackTrace();
            return false;
        }
    }
    
    /**
     * Same as the string-password version, but the keys are passed through as byte arrays and
     * stored unchanged.
     */
    public boolean createAndAddUSMUserEntry(final String securityName, final Integer securityLevel, final String cloneFrom, final Integer authProtocol, final Integer privProtocol, final String userPublic, final byte[] authKey, final byte[] privKey, final Integer storageType, final Integer status) {
        final USMUserEntry entry = this.createUsmUserEntry(securityName, securityLevel, cloneFrom, authProtocol, privProtocol, userPublic, authKey, privKey, storageType, status);
        try {
            return this.addRow(entry);
        }
        catch (Exception exp) {
            exp.printStackTrace();
            return false;
        }
    }
    
    // Instance layout: engine ID length, engine ID, user name length, user name.
    private int[] createInstance(final byte[] engineID, final byte[] userName) {
        // For engine ID bytes 5,6,7 and user name "ab" the instance is {3, 5, 6, 7, 2, 97, 98}: 3
        // + 2 + 2 = 7 elements.
        final int engineIdLength = engineID.length;
        final int userNameLength = userName.length;
        final int[] instance = new int[engineIdLength + userNameLength + 2];
        instance[0] = engineIdLength;
        utils.arraycopy(engineID, 0, instance, 1, engineIdLength);
        instance[engineIdLength + 1] = userNameLength;
        utils.arraycopy(userName, 0, instance, engineIdLength + 2, userNameLength);
        return instance;
    }
    
    /**
     * A logger failure is printed but leaves snmpLog null, and the request paths call
     * snmpLog.debug unguarded.
     */
    private void createLogger() {
        try {
            this.snmpLog = LogFactory.getInstance("SNMP");
        }
        catch (Exception exp) {
            exp.printStackTrace();
        }
    }
    
    /**
     * Used by the set path to register a row it has just built: adds the entry to the table, adds
     * its instance to the vector and re-sorts; the instance argument is not consulted, the entry's
     * own fields decide it.
     */
    void createUsmUserEntry(final USMUserEntry entry, final int[] instance) {
        final int[] instanceArr = this.createInstance(entry.getEngineID(), entry.getUserName());
        this.usmUserTable.addEntry(entry);
        this.usmEntryVector.addElement(instanceArr);
        utils.sort(this.usmEntryVector);
    }
    
    /**
     * Builds an entry for the agent's own engine ID from plain passwords. Keys are localized with
     * USMUtils.password_to_key against that engine ID; the storage type and row status are set
     * only inside the auth branch, so with authProtocol null they stay at the entry's defaults.
     */
    public USMUserEntry createUsmUserEntry(final String securityName, final Integer securityLevel, final String cloneFrom, final Integer authProtocol, final Integer privProtocol, final String userPublic, final String authKey, final String privKey, final Integer storageType, final Integer status) {
        final byte[] snmpEngineID = ((BaseSnmpStore)this.agentName).getSnmpAPI().getSnmpEngineID();
        final USMUserEntry entry = new USMUserEntry(securityName.getBytes(), snmpEngineID);
        if (authProtocol != null) {
            entry.setAuthProtocol(authProtocol);
            entry.setAuthPassword(authKey.getBytes());
            byte[] newKey = null;
            // No key is derived for protocol 20 (the no-auth OID) or an empty password; the stored
            // auth key is then null.
            if (authProtocol != 20 && !authKey.equals("")) {
                newKey = USMUtils.password_to_key(authProtocol, authKey.getBytes(), authKey.getBytes().length, snmpEngineID);
            }
            entry.setAuthKey(newKey);
            entry.setStorageType(storageType);
            entry.setUserStatus(status);
        }
        // The privacy key is derived with the auth protocol's algorithm, so authProtocol must be
        // non-null whenever privProtocol is given, or the unboxing here fails.
        if (privProtocol != null) {
            entry.setPrivProtocol(privProtocol);
            entry.setPrivPassword(privKey.getBytes());
            byte[] newKey = null;
            if (privProtocol != 51 && !privKey.equals("")) {
                newKey = USMUtils.password_to_key((int)authProtocol, privKey.getBytes(), privKey.getBytes().length, snmpEngineID);
                // With auth protocol 22 (the HMAC-SHA OID) only the first 16 bytes of the derived
                // key are kept as the privacy key.
                if (authProtocol == 22) {
                    final byte[] aesKey = new byte[16];
                    if (newKey != null) {
                        System.arraycopy(newKey, 0, aesKey, 0, 16);
                        newKey = aesKey;
                    }
                }
            }
            entry.setPrivKey(newKey);
        }
        // The security level Integer is narrowed to a byte; a null value here fails on unboxing.
        entry.setSecurityLevel((byte)(int)securityLevel);
        // The entry's engine entry records the agent's local address and port together with its
        // engine ID.
        final SnmpEngineEntry snmpEngineEntry = new SnmpEngineEntry(((BaseSnmpAgent)this.agentName).getLocalAddress(), ((BaseSnmpAgent)this.agentName).getPort());
        snmpEngineEntry.setEngineID(snmpEngineID);
        entry.setEngineEntry(snmpEngineEntry);
        final int[] cloneFromValue = utils.stringToIntArray(cloneFrom);
        final int[] defaultCloneFrom = { 1, 3, 6, 1, 6, 3, 15, 1, 2, 2, 1, 4 };
        // The choice looks at the new entry's own cloneFrom, not at the cloneFrom argument: when
        // the fresh entry holds 0.0 it gets column 4 of the table, and the argument is stored only
        // when the entry's value differs from 0.0.
        if (utils.compareTo(entry.getUserCloneFrom(), UsmUserTableRequestHandler.zeroDotZero) == 0) {
            entry.setUserCloneFrom(defaultCloneFrom);
        }
        else {
            entry.setUserCloneFrom(cloneFromValue);
        }
        // The public value string is turned into bytes by AgentUtil.getOctetBytes before being
        // stored.
        entry.setUserPublic(AgentUtil.getOctetBytes(userPublic));
        return entry;
    }
    
    /**
     * Byte-array variant of entry creation: keys are stored exactly as given, with no password
     * localization or truncation; the remaining steps match the string-password version.
     */
    public USMUserEntry createUsmUserEntry(final String securityName, final Integer securityLevel, final String cloneFrom, final Integer authProtocol, final Integer privProtocol, final String userPublic, final byte[] authKey, final byte[] privKey, final Integer storageType, final Integer status) {
        final byte[] snmpEngineID = ((BaseSnmpStore)this.agentName).getSnmpAPI().getSnmpEngineID();
        final USMUserEntry entry = new USMUserEntry(securityName.getBytes(), snmpEngineID);
        if (authProtocol != null) {
            entry.setAuthProtocol(authProtocol);
            entry.setAuthKey(authKey);
            entry.setStorageType(storageType);
            entry.setUserStatus(status);
        }
        if (privProtocol != null) {
            entry.setPrivProtocol(privProtocol);
            entry.setPrivKey(privKey);
        }
        entry.setSecurityLevel((byte)(int)securityLevel);
        final SnmpEngineEntry snmpEngineEntry = new SnmpEngineEntry(((BaseSnmpAgent)this.agentName).getLocalAddress(), ((BaseSnmpAgent)this.agentName).getPort());
        snmpEngineEntry.setEngineID(snmpEngineID);
        entry.setEngineEntry(snmpEngineEntry);
        final int[] cloneFromValue = utils.stringToIntArray(cloneFrom);
        final int[] defaultCloneFrom = { 1, 3, 6, 1, 6, 3, 15, 1, 2, 2, 1, 4 };
        if (utils.compareTo(entry.getUserCloneFrom(), UsmUserTableRequestHandler.zeroDotZero) == 0) {
            entry.setUserCloneFrom(defaultCloneFrom);
        }
        else {
            entry.setUserCloneFrom(cloneFromValue);
        }
        entry.setUserPublic(AgentUtil.getOctetBytes(userPublic));
        return entry;
    }
    
    /**
     * Debug output: prints each instance in the vector, one tab-separated line per row.
     */
    void display() {
        for (int i = 0; i < this.usmEntryVector.size(); ++i) {
            final int[] instance = (int[])this.usmEntryVector.elementAt(i);
            System.out.println("The instance value is ");
            for (int j = 0; j < instance.length; ++j) {
                System.out.print(String.valueOf(instance[j]) + "\t");
            }
            System.out.println("");
        }
    }
    
    protected SnmpAgent getAgentRef() {
        return this.agentName;
    }
    
    /**
     * Reverses createInstance for the engine ID: from {3, 5, 6, 7, 2, 97, 98} it reads length 3
     * and returns bytes 5, 6, 7. Callers check isValidInstance first, because no bounds are
     * checked here.
     */
    private byte[] getEngineId(final int[] instance) {
        final int engineIDLength = instance[0];
        final byte[] engineID = new byte[engineIDLength];
        utils.arraycopy(instance, 1, engineID, 0, engineIDLength);
        return engineID;
    }
    
    /**
     * Gets the sub-identifiers of an OID value; a null array becomes a badValue error. The
     * returned array is a fresh clone. A non-OID value fails in the cast.
     */
    private int[] getIntArray(final SnmpVar var) throws AgentSnmpException {
        final SnmpOID id = (SnmpOID)var;
        final int[] temp = id.toIntArray();
        if (temp == null) {
            AgentUtil.throwBadValue();
        }
        return temp.clone();
    }
    
    /**
     * Turns a key-change value into a new key. The value must be exactly twice the protocol's key
     * length (validateKeyLength); the current key, the change and a keyLength-sized buffer dt go
     * to USMUtils.getKey with the auth protocol, and after the call dt is stored as the user's
     * public value.
     */
    private byte[] getNewKeyFromKeyChange(final USMUserEntry entry, final byte[] keyChange, final boolean isPriv, final boolean usedByManager) throws AgentSnmpException {
        // Changes made through the manager-facing columns (6 and 9) are refused with
        // inconsistentValue while the row's cloneFrom is still 0.0; own-key changes (7 and 10)
        // skip this check.
        if (usedByManager && utils.compareTo(entry.getUserCloneFrom(), UsmUserTableRequestHandler.zeroDotZero) == 0) {
            AgentUtil.throwInconsistentValue();
        }
        final int ownKeyChangeLength = keyChange.length;
        final int newKey = -1;
        int protocol = -1;
        if (isPriv) {
            protocol = entry.getPrivProtocol();
        }
        else {
            protocol = entry.getAuthProtocol();
        }
        if (!this.validateKeyLength(protocol, ownKeyChangeLength)) {
            AgentUtil.throwInconsistentValue();
        }
        final int keyLength = USMUtils.getKeyLength(protocol);
        final byte[] dt = new byte[keyLength];
        final byte[] ownKey = null;
        byte[] userKey = null;
        if (isPriv) {
            userKey = entry.getPrivKey();
        }
        else {
            userKey = entry.getAuthKey();
        }
        final int authProtocol = entry.getAuthProtocol();
        byte[] newPrivKey = null;
        // The fourth argument is 16 for privacy keys and the auth protocol's hash length for auth
        // keys.
        if (isPriv) {
            newPrivKey = USMUtils.getKey(authProtocol, true, keyLength, 16, keyChange, userKey, dt);
        }
        else {
            newPrivKey = USMUtils.getKey(authProtocol, true, keyLength, USMUtils.getHashLength(authProtocol), keyChange, userKey, dt);
        }
        entry.setUserPublic(dt);
        return newPrivKey;
    }
    
    /**
     * Returns the table entry OID shared with getUsmUserTableOidRep; callers receive the array
     * itself, not a copy.
     */
    public int[] getOidRep() {
        return UsmUserTableRequestHandler.usmUserTableOidRep;
    }
    
    /**
     * Maps a stored protocol code back to its OID; an unknown code gives null.
     */
    private int[] getProtocolOID(final int protocolValue) {
        switch (protocolValue) {
            case 20: {
                return UsmUserTableRequestHandler.USM_NO_AUTH_PROTOCOL;
            }
            case 21: {
                return UsmUserTableRequestHandler.USM_HMAC_MD5_PROTOCOL;
            }
            case 22: {
                return UsmUserTableRequestHandler.USM_HMAC_SHA_AUTH_PROTOCOL;
            }
            case 51: {
                return UsmUserTableRequestHandler.USM_NO_PRIV_PROTOCOL;
            }
            case 50: {
                return UsmUserTableRequestHandler.USM_DES_PRIV_PROTOCOL;
            }
            case 49: {
                return UsmUserTableRequestHandler.USM_AES_PRIV_PROTOCOL;
            }
            default: {
                return null;
            }
        }
    }
    
    /**
     * Maps an OID from a request to a protocol code by exact comparison with each known OID;
     * anything else gives -1, which setAuthProtocol and setPrivProtocol reject.
     */
    private int getProtocolValue(final int[] oid) {
        if (utils.compareTo(oid, UsmUserTableRequestHandler.USM_NO_AUTH_PROTOCOL) == 0) {
            return 20;
        }
        if (utils.compareTo(oid, UsmUserTableRequestHandler.USM_HMAC_MD5_PROTOCOL) == 0) {
            return 21;
        }
        if (utils.compareTo(oid, UsmUserTableRequestHandler.USM_HMAC_SHA_AUTH_PROTOCOL) == 0) {
            return 22;
        }
        if (utils.compareTo(oid, UsmUserTableRequestHandler.USM_NO_PRIV_PROTOCOL) == 0) {
            return 51;
        }
        if (utils.compareTo(oid, UsmUserTableRequestHandler.USM_DES_PRIV_PROTOCOL) == 0) {
            return 50;
        }
        if (utils.compareTo(oid, UsmUserTableRequestHandler.USM_AES_PRIV_PROTOCOL) == 0) {
            return 49;
        }
        return -1;
    }
    
    /**
     * Columns 1 to 13 of the table entry that this handler answers for.
     */
    protected int[] getSubidList() {
        final int subids[] = { 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13 };

        return subids;
    }
    
    /**
     * Snapshot of all rows currently in the user table, in the table's enumeration order; later
     * table changes do not alter the returned vector.
     */
    public Vector getTableVector() {
        final Vector result = new Vector();
        final Enumeration enumValues = this.usmUserTable.getEnumeration();
        while (enumValues.hasMoreElements()) {
            final USMUserEntry entry = (USMUserEntry)enumValues.nextElement();
            result.addElement(entry);
        }
        return result;
    }
    
    /**
     * Looks up the row addressed by an instance, returning null for a malformed instance instead
     * of failing.
     */
    private USMUserEntry getUSMUserEntryForInstance(final int[] instance) {
        if (!this.isValidInstance(instance)) {
            return null;
        }
        final byte[] engineID = this.getEngineId(instance);
        final byte[] securityName = this.getUserName(instance);
        return this.usmUserTable.getEntry(securityName, engineID);
    }
    
    /**
     * Reverses createInstance for the user name: from {3, 5, 6, 7, 2, 97, 98} it reads the length
     * 2 at index 4 and returns bytes 97, 98.
     */
    private byte[] getUserName(final int[] instance) {
        final int engineIDLength = instance[0];
        final int userNameLength = instance[engineIDLength + 1];
        final byte[] userName = new byte[userNameLength];
        utils.arraycopy(instance, engineIDLength + 2, userName, 0, userNameLength);
        return userName;
    }
    
    public static int[] getUsmUserTableOidRep() {
        return UsmUserTableRequestHandler.usmUserTableOidRep;
    }
    
    /**
     * Checks that both length fields point inside the array, which keeps getEngineId and
     * getUserName in bounds; trailing extra elements are accepted.
     */
    private boolean isValidInstance(final int[] instance) {
        if (instance == null || instance.length < 2) {
            return false;
        }
        final int engineIDLength = instance[0];
        // engineIDLength at most length - 2 guarantees the user-name length slot at index
        // engineIDLength + 1 exists. For {3, 5, 6, 7, 2, 97, 98}: 3 ≤ 5, then the name length 2 ≤
        // 7 - 3 - 2 = 2, so it is valid.
        if (engineIDLength < 0 || engineIDLength > instance.length - 2) {
            return false;
        }
        final int userNameLength = instance[engineIDLength + 1];
        return userNameLength >= 0 && userNameLength <= instance.length - engineIDLength - 2;
    }
    
    private void printBytes(final byte[] userName) {
        for (int byteLength = userName.length, i = 0; i < byteLength; ++i) {
            System.out.print("\t" + userName[i]);
        }
        System.out.print("\n");
    }
    
    /**
     * Answers get-next within the node's column: it starts at the first row when the OID carries
     * no instance, otherwise at the row after the given instance, and keeps moving to later rows
     * while the single-varbind request cannot be answered.
     */
    protected void processGetNextRequest(final SnmpVarBind opVb, final AgentNode node, final VarBindRequestEvent reqEvent) throws AgentSnmpException {
        this.snmpLog.debug("UsmUserTableRequestHandler : processGetNextRequest ");
        int[] nextInstance = null;
        byte[] userName = null;
        byte[] engineID = null;
        final int[] oid = (int[])opVb.getObjectID().toValue();
        int[] newInstance = null;
        USMUserEntry nextEntry = null;
        // An OID ending at the column (or before it) starts the walk at the first row; an empty
        // table gives noNextObject.
        if (oid.length < UsmUserTableRequestHandler.usmUserTableOidRep.length + 2) {
            if (this.usmEntryVector == null || this.usmEntryVector.size() == 0) {
                AgentUtil.throwNoNextObject();
            }
            nextInstance = (int[])this.usmEntryVector.firstElement();
        }
        else {
            // The instance starts after the table prefix and the column; getNextInstance returns
            // the next larger instance in the sorted vector.
            newInstance = AgentUtil.getInstance(oid, UsmUserTableRequestHandler.usmUserTableOidRep.length + 1);
            nextInstance = utils.getNextInstance(this.usmEntryVector, newInstance);
            if (nextInstance == null) {
                AgentUtil.throwNoNextObject();
            }
        }
        userName = this.getUserName(nextInstance);
        engineID = this.getEngineId(nextInstance);
        nextEntry = this.usmUserTable.getEntry(userName, engineID);
        // A row whose column cannot be read (for example columns 1 and 2, which throw noAccess) is
        // skipped by trying the next instance.
        while (nextEntry != null) {
            try {
                this.processGetRequest(opVb, node.getSubId(), reqEvent, nextEntry);
                return;
            }
            catch (AgentSnmpException e) {
                // With more than one varbind the error is passed on instead of searching further
                // rows.
                if (reqEvent.getVarBindList().size() > 1) {
                    this.snmpLog.debug("UsmUserTableRequestHandler : processGetNextRequest : Throwing Exception -> MultiVar");
                    throw e;
                }
                nextInstance = utils.getNextInstance(this.usmEntryVector, nextInstance);
                if (nextInstance == null) {
                    AgentUtil.throwNoNextObject();
                }
                userName = this.getUserName(nextInstance);
                engineID = this.getEngineId(nextInstance);
                nextEntry = this.usmUserTable.getEntry(userName, engineID);
            }
        }
        if (nextEntry == null) {
            AgentUtil.throwNoNextObject();
        }
    }
    
    /**
     * Fills the varbind from one row's column and sets its OID to table prefix, column and the
     * row's instance. Columns 1 and 2 throw noAccess; cloneFrom (4) reads as 0.0 and the
     * key-change columns (6, 7, 9, 10) read as empty strings, except during rollback, when the
     * stored cloneFrom or key is returned so it can be written back.
     */
    protected void processGetRequest(final SnmpVarBind opVb, final int subId, final VarBindRequestEvent reqEvent, final USMUserEntry entry) throws AgentSnmpException {
        SnmpVar opVar = null;
        // A null entry raises noSuchInstance, so the switch below always works on a real row.
        if (entry == null) {
            this.snmpLog.debug("UsmUserTableRequestHandler : processGetRequest : Throwing NoSuchInstance -> entry is null");
            AgentUtil.throwNoSuchInstance(reqEvent.getVersion());
        }
        this.snmpLog.debug("UsmUserTableRequestHandler : processGetRequest : req = " + subId);
        switch (subId) {
            case 1: {
            	AgentUtil.throwNoAccess(reqEvent.getVersion());
                break;
            }
            case 2: {
            	AgentUtil.throwNoAccess(reqEvent.getVersion());
                break;
            }
            case 3: {
                final byte[] securityName = entry.getSecurityName();
                if (securityName == null) {
                    AgentUtil.throwNoSuchInstance(reqEvent.getVersion());
                }
                opVar = new SnmpString(new String(securityName));
                opVb.setVariable(opVar);
                break;
            }
            case 4: {
                SnmpOID cloneOid = new SnmpOID(".0.0");
                if (reqEvent.isRollback()) {
                    cloneOid = new SnmpOID(entry.getUserCloneFrom());
                }
                opVar = cloneOid;
                opVb.setVariable(opVar);
                break;
            }
            // An auth protocol code with no known OID gives a null array to the SnmpOID
            // constructor.
            case 5: {
                final int[] protocolOID = null;
                final int authProtocol = entry.getAuthProtocol();
                final int[] returnOid = this.getProtocolOID(authProtocol);
                final SnmpOID authProt = new SnmpOID(returnOid);
                opVar = authProt;
                opVb.setVariable(opVar);
                break;
            }
            case 6: {
                SnmpString keychange = new SnmpString("");
                if (reqEvent.isRollback()) {
                    keychange = new SnmpString(entry.getAuthKey());
                }
                opVar = keychange;
                opVb.setVariable(opVar);
                break;
            }
            // During rollback column 7 returns the auth key and column 10 the privacy key, the
            // same values as columns 6 and 9.
            case 7: {
                SnmpString keychange = new SnmpString("");
                if (reqEvent.isRollback()) {
                    keychange = new SnmpString(entry.getAuthKey());
                }
                opVar = keychange;
                opVb.setVariable(opVar);
                break;
            }
            case 8: {
                final int[] protocolOID = null;
                final int privProtocol = entry.getPrivProtocol();
                final int[] returnOid2 = this.getProtocolOID(privProtocol);
                final SnmpOID privProt = new SnmpOID(returnOid2);
                opVar = privProt;
                opVb.setVariable(opVar);
                break;
            }
            case 9: {
                SnmpString keychange = new SnmpString("");
                if (reqEvent.isRollback()) {
                    keychange = new SnmpString(entry.getPrivKey());
                }
                opVar = keychange;
                opVb.setVariable(opVar);
                break;
            }
            case 10: {
                SnmpString keychange = new SnmpString("");
                if (reqEvent.isRollback()) {
                    keychange = new SnmpString(entry.getPrivKey());
                }
                opVar = keychange;
                opVb.setVariable(opVar);
                break;
            }
            case 11: {
                final byte[] userPublic = entry.getUserPublic();
                if (userPublic == null) {
                    AgentUtil.throwNoSuchInstance(reqEvent.getVersion());
                }
                opVar = new SnmpString(userPublic);
                opVb.setVariable(opVar);
                break;
            }
            // Storage type and row status are returned as integers straight from the entry.
            case 12: {
                final int storageType = entry.getStorageType();
                opVar = new SnmpInt(storageType);
                opVb.setVariable(opVar);
                break;
            }
            case 13: {
                final int status = entry.getUserStatus();
                opVar = new SnmpInt(status);
                opVb.setVariable(opVar);
                break;
            }
            default: {
                this.snmpLog.debug("UsmUserTableRequestHandler : processGetRequest : Throwing NoSuchInstance -> default ");
                AgentUtil.throwNoSuchInstance(reqEvent.getVersion());
                break;
            }
        }
        // The reply OID is rebuilt from the entry, so get-next replies name the row actually found
        // rather than the requested instance.
        opVb.setObjectID(AgentUtil.getColumnarOid(UsmUserTableRequestHandler.usmUserTableOidRep, subId, this.createInstance(entry.getEngineID(), entry.getUserName())));
    }
    
    /**
     * Handles a get on one cell: the column is read from index 11 of the OID and the instance from
     * index 12 on. Besides plain reads it rewrites the varbind value in two row-status cases,
     * shown below.
     */
    protected void processGetRequest(final SnmpVarBind opVb, final AgentNode node, final VarBindRequestEvent reqEvent) throws AgentSnmpException {
        this.snmpLog.debug("UsmUserTableRequestHandler : processGetRequest ");
        int[] entryOid = null;
        final int[] oid = (int[])opVb.getObjectID().toValue();
        // An OID too short to hold a column and at least one instance element is noSuchInstance.
        if (oid.length < UsmUserTableRequestHandler.usmUserTableOidRep.length + 2) {
            AgentUtil.throwNoSuchInstance(reqEvent.getVersion());
        }
        entryOid = AgentUtil.getInstance(oid, UsmUserTableRequestHandler.usmUserTableOidRep.length + 1);
        if (!this.isValidInstance(entryOid)) {
            AgentUtil.throwNoSuchInstance(reqEvent.getVersion());
        }
        final byte[] userName = this.getUserName(entryOid);
        final byte[] engineID = this.getEngineId(entryOid);
        final USMUserEntry entry = this.usmUserTable.getEntry(userName, engineID);
        final int subId = oid[UsmUserTableRequestHandler.usmUserTableOidRep.length];
        if (entry == null) {
            // For a missing row and column 13, an integer value (type code 2) in the varbind is
            // replaced by 6 before noSuchInstance is raised.
            if (subId == 13) {
                final SnmpVar var = opVb.getVariable();
                if (var.getType() == 2) {
                    opVb.setVariable(new SnmpInt(6));
                }
            }
            this.snmpLog.debug("UsmUserTableRequestHandler : processGetRequest : Throwing NoSuchInstance -> entry is null");
            AgentUtil.throwNoSuchInstance(reqEvent.getVersion());
        }
        else if (subId == 13) {
            final SnmpVar var = opVb.getVariable();
            if (var.getType() == 2) {
                final Object var2 = var.getVarObject();
                final int asInt = (int)var2;
                if (asInt == 6) {
                    opVb.setVariable(new SnmpInt(7));
                    return;
                }
            }
        }
        // The reply OID is reset to the requested instance after the column has been filled.
        this.processGetRequest(opVb, subId, reqEvent, entry);
        opVb.setObjectID(AgentUtil.getColumnarOid(UsmUserTableRequestHandler.usmUserTableOidRep, subId, entryOid));
    }
    
    /**
     * Applies one varbind of a set request. It finds or begins the row, checks access and
     * consistency for the column, updates the entry and, for new rows, registers them through
     * createUsmUserEntry. Afterwards it reports the change to the remote v3 client or rewrites the
     * XML file. entryToAdd links the varbinds that address one row.
     */
    protected void processSetRequest(final SnmpVarBind opVb, final AgentNode node, final VarBindRequestEvent reqEvent) throws AgentSnmpException {
        this.snmpLog.debug("UsmUserTableRequestHandler : processSetRequest ");
        boolean doCreate = false;
        final boolean isRollback = reqEvent.isRollback();
        USMUserEntry entry = null;
        // The table is fetched again from the security provider here and used only for modifyEntry
        // calls when the API's v3 database flag is set.
        final USMUserTable userTable = (USMUserTable)((BaseSnmpStore)this.agentName).getSnmpAPI().getSecurityProvider().getTable(3);
        // When this varbind starts a new row, the row carried over from the previous one is
        // dropped.
        if (AgentUtil.startsRow(opVb, reqEvent, UsmUserTableRequestHandler.usmUserTableOidRep.length)) {
            this.entryToAdd = null;
        }
        final int[] oid = (int[])opVb.getObjectID().toValue();
        if (oid.length < UsmUserTableRequestHandler.usmUserTableOidRep.length + 2) {
            AgentUtil.throwNoCreation(reqEvent.getVersion());
        }
        // An OID without a valid instance cannot name a row and is reported as noCreation.
        final int[] entryOid = AgentUtil.getInstance(oid, UsmUserTableRequestHandler.usmUserTableOidRep.length + 1);
        if (!this.isValidInstance(entryOid)) {
            AgentUtil.throwNoCreation(reqEvent.getVersion());
        }
        final byte[] userName = this.getUserName(entryOid);
        final byte[] engineID = this.getEngineId(entryOid);
        entry = this.usmUserTable.getEntry(userName, engineID);
        final int subId = node.getSubId();
        // Rows with storage type 5 cannot be changed by any column.
        if (entry != null) {
            this.entryToAdd = entry;
            if (entry.getStorageType() == 5) {
                AgentUtil.throwBadValue();
            }
        }
        else {
            // A set on a missing row must include a row-status varbind for the table, otherwise
            // badValue.
            final Vector vector = reqEvent.getVarBindList();
            final boolean checkRowStatus = this.checkForRowStatus(vector);
            if (!checkRowStatus) {
                AgentUtil.throwBadValue();
            }
            // A missing row is begun from a non-status column only when the request carries more
            // than one varbind; doCreate then makes the column branches below register the new
            // row.
            if (this.entryToAdd == null && subId != 13) {
                if (vector.size() > 1) {
                    this.entryToAdd = new USMUserEntry(userName, engineID);
                    doCreate = true;
                }
                else {
                    AgentUtil.throwNoSuchInstance(reqEvent.getVersion());
                }
            }
        }
        final SnmpVar var = opVb.getVariable();
        SnmpVar[] tempBind = new SnmpVar[2];
        // The instance must resolve as two index parts with type codes 4 and 4; a null result is
        // reported as badValue.
        final SnmpVar[] result = AgentUtil.resolveIndex(entryOid, new byte[] { 4, 4 });
        if (result == null) {
            AgentUtil.throwBadValue("Rowstatus");
        }
        // The agent's spin-lock flag is read once here for cloneFrom; key-change columns read it
        // again.
        final boolean spinLock = this.agentName.getSpinLock();
        switch (subId) {
            case 1: {
            	AgentUtil.throwNoAccess(reqEvent.getVersion());
                break;
            }
            case 2: {
            	AgentUtil.throwNoAccess(reqEvent.getVersion());
                break;
            }
            case 3: {
            	AgentUtil.throwNoAccess(reqEvent.getVersion());
                break;
            }
            // CloneFrom needs the spin-lock flag. On a new row its value must name a column of an
            // active row of this table; that row is copied under the new engine ID and user name
            // and added.
            case 4: {
                if (!spinLock) {
                    AgentUtil.throwInconsistentValue();
                }
                if (doCreate) {
                    if (!(var instanceof SnmpOID)) {
                        AgentUtil.throwGenErr();
                    }
                    final int[] cloneFromValue = this.getIntArray(var);
                    final int masterOidLength = UsmUserTableRequestHandler.usmUserTableOidRep.length;
                    // The value is a full column OID, so the cloned row's instance starts after
                    // the 11-element prefix and the column. For a 19-element value
                    // 1.3.6.1.6.3.15.1.2.2.1.4.3.5.6.7.2.97.98 this gives 19 - 11 - 1 = 7
                    // elements, {3, 5, 6, 7, 2, 97, 98}.
                    final int itemOidLength = cloneFromValue.length - masterOidLength - 1;
                    if (itemOidLength <= 0) {
                        AgentUtil.throwInconsistentValue();
                    }
                    final int[] itemOid = new int[itemOidLength];
                    System.arraycopy(cloneFromValue, masterOidLength + 1, itemOid, 0, itemOidLength);
                    final USMUserEntry cloneEntry = this.getUSMUserEntryForInstance(itemOid);
                    if (cloneEntry == null || cloneEntry.getUserStatus() != 1) {
                        AgentUtil.throwInconsistentValue();
                    }
                    // The copy is added before its cloneFrom is set, so the table already holds
                    // the row when the value is stored.
                    entry = (USMUserEntry)cloneEntry.copy(engineID, userName);
                    this.createUsmUserEntry(entry, entryOid);
                    entry.setUserCloneFrom(cloneFromValue);
                    break;
                }
                // On an existing row the value is stored as given, with no check that it names an
                // active row.
                entry.setUserCloneFrom(this.getIntArray(var));
                break;
            }
            // A new row is registered and given the auth protocol; setAuthProtocol rejects privacy
            // codes and unknown OIDs.
            case 5: {
                if (!(var instanceof SnmpOID)) {
                    AgentUtil.throwWrongType(reqEvent.getVersion());
                }
                if (doCreate) {
                    this.createUsmUserEntry(this.entryToAdd, entryOid);
                    entry = this.entryToAdd;
                    final int[] tempvalue = this.getIntArray(var);
                    this.setAuthProtocol(this.entryToAdd, tempvalue);
                    break;
                }
                // usmUser is true when the row's cloneFrom is not 0.0. In that case, outside
                // rollback, the request is accepted only when the new auth code is 20 and the
                // row's privacy code is 51.
                final boolean changeToUsm = utils.compareTo(entry.getUserCloneFrom(), UsmUserTableRequestHandler.zeroDotZero) == 0;
                final boolean usmUser = changeToUsm ? false : true;
                final int[] protocol = this.getIntArray(var);
                final int authProtocol = this.getProtocolValue(protocol);
                final int privProtocol = entry.getPrivProtocol();
                if (!isRollback && usmUser) {
                    if (authProtocol != 20) {
                        AgentUtil.throwInconsistentValue();
                    }
                    if (privProtocol != 51) {
                        AgentUtil.throwInconsistentValue();
                    }
                }
                // Protocol 20 (no auth) is refused while the row still has a privacy protocol
                // other than 51.
                if (authProtocol == 20 && privProtocol != 51) {
                    AgentUtil.throwInconsistentValue();
                }
                this.setAuthProtocol(entry, protocol);
                break;
            }
            // AuthKeyChange needs the spin-lock flag. On a new row the value is stored directly as
            // the auth key; on an existing row it is run through getNewKeyFromKeyChange.
            case 6: {
                if (!this.agentName.getSpinLock()) {
                    AgentUtil.throwInconsistentValue();
                }
                if (doCreate) {
                    byte[] keyChange = ((SnmpString)var).toBytes();
                    this.entryToAdd.setAuthKey(keyChange);
                    if (((BaseSnmpStore)this.agentName).getSnmpAPI().isV3DatabaseFlag()) {
                        userTable.modifyEntry(this.entryToAdd);
                    }
                    break;
                }
                final SnmpVar myvar = opVb.getVariable();
                final SnmpString myString = (SnmpString)myvar;
                final byte[] keyChange = myString.toBytes();
                byte[] newAuthKey = null;
                // A rollback value is the stored key itself (see the get path), so it is cloned
                // and stored as is instead of decoded.
                if (isRollback) {
                    newAuthKey = keyChange.clone();
                }
                else {
                    newAuthKey = this.getNewKeyFromKeyChange(entry, keyChange, false, true);
                }
                if (newAuthKey != null) {
                    entry.setAuthKey(newAuthKey);
                }
                if (((BaseSnmpStore)this.agentName).getSnmpAPI().isV3DatabaseFlag()) {
                    userTable.modifyEntry(entry);
                }
                break;
            }
            // OwnAuthKeyChange is refused on a new row. Otherwise the row must be active, the
            // spin-lock flag set, and the row's user name must equal the user name of the request
            // PDU, or noAccess is raised.
            case 7: {
                if (doCreate) {
                    AgentUtil.throwInconsistentValue();
                    break;
                }
                if (!this.agentName.getSpinLock()) {
                    AgentUtil.throwInconsistentValue();
                }
                final int userStatus = entry.getUserStatus();
                if (userStatus != 1) {
                    AgentUtil.throwInconsistentValue();
                }
                final byte[] userNameInRequest = reqEvent.getSnmpPDU().getUserName();
                final int result2 = utils.compareTo(userName, userNameInRequest);
                if (result2 != 0) {
                    AgentUtil.throwNoAccess(reqEvent.getVersion());
                }
                final byte[] oldKey = entry.getAuthKey();
                final SnmpVar vv = opVb.getVariable();
                final SnmpString ownKeyChangeAsSnmpString = (SnmpString)vv;
                final byte[] keyChange = ownKeyChangeAsSnmpString.toBytes();
                byte[] newAuthKey = null;
                if (isRollback) {
                    newAuthKey = keyChange.clone();
                }
                else {
                    newAuthKey = this.getNewKeyFromKeyChange(entry, keyChange, false, false);
                }
                if (newAuthKey != null) {
                    // The row is marked as having an own key change except during rollback, when
                    // the flag is cleared.
                    entry.setOwnKeyChange(!isRollback);
                    entry.setAuthKey(newAuthKey);
                }
                if (((BaseSnmpStore)this.agentName).getSnmpAPI().isV3DatabaseFlag()) {
                    userTable.modifyEntry(entry);
                }
                break;
            }
            // Privacy protocol: a new row is registered and given the protocol. On an existing
            // row, outside rollback, a row whose cloneFrom is not 0.0 accepts only 51, while any
            // other row refuses a privacy protocol when its auth protocol is 20.
            case 8: {
                if (!(var instanceof SnmpOID)) {
                    AgentUtil.throwWrongType(reqEvent.getVersion());
                }
                if (doCreate) {
                    this.createUsmUserEntry(this.entryToAdd, entryOid);
                    entry = this.entryToAdd;
                    final int[] tempvalue = this.getIntArray(var);
                    this.setPrivProtocol(this.entryToAdd, tempvalue);
                    break;
                }
                final boolean changeToUsm = utils.compareTo(entry.getUserCloneFrom(), UsmUserTableRequestHandler.zeroDotZero) == 0;
                final boolean usmUser = changeToUsm ? false : true;
                final int[] protocol = this.getIntArray(var);
                final int privProtocol = this.getProtocolValue(protocol);
                final int authProtocol = entry.getAuthProtocol();
                if (!isRollback) {
                    if (usmUser) {
                        if (privProtocol != 51) {
                            AgentUtil.throwInconsistentValue();
                        }
                    }
                    else if (authProtocol == 20) {
                        AgentUtil.throwInconsistentValue();
                    }
                }
                this.setPrivProtocol(entry, protocol);
                break;
            }
            // PrivKeyChange follows the same steps as column 6, using the privacy protocol's key
            // length and, for a new row, storing the value directly as the privacy key.
            case 9: {
                if (!this.agentName.getSpinLock()) {
                    AgentUtil.throwInconsistentValue();
                }
                if (doCreate) {
                    byte[] keyChange = ((SnmpString)var).toBytes();
                    this.entryToAdd.setPrivKey(keyChange);
                    if (((BaseSnmpStore)this.agentName).getSnmpAPI().isV3DatabaseFlag()) {
                        userTable.modifyEntry(this.entryToAdd);
                    }
                    break;
                }
                final SnmpVar myvar = opVb.getVariable();
                final SnmpString myString = (SnmpString)myvar;
                final byte[] keyChange = myString.toBytes();
                byte[] newPrivKey = null;
                if (isRollback) {
                    newPrivKey = keyChange.clone();
                }
                else {
                    newPrivKey = this.getNewKeyFromKeyChange(entry, keyChange, true, true);
                }
                // As in createUsmUserEntry, auth protocol 22 keeps only the first 16 bytes of the
                // new privacy key.
                if (newPrivKey != null) {
                    final int authProtocol = entry.getAuthProtocol();
                    if (authProtocol == 22) {
                        final byte[] authBytes = new byte[16];
                        System.arraycopy(newPrivKey, 0, authBytes, 0, 16);
                        entry.setPrivKey(authBytes);
                    }
                    else {
                        entry.setPrivKey(newPrivKey);
                    }
                    if (((BaseSnmpStore)this.agentName).getSnmpAPI().isV3DatabaseFlag()) {
                        userTable.modifyEntry(entry);
                    }
                }
                break;
            }
            // OwnPrivKeyChange requires an existing, active row, the spin-lock flag and a request
            // PDU from the row's own user, then stores the new privacy key.
            case 10: {
                if (entry == null) {
                    AgentUtil.throwInconsistentValue();
                }
                if (!this.agentName.getSpinLock()) {
                    AgentUtil.throwInconsistentValue();
                }
                final int userStatus = entry.getUserStatus();
                if (userStatus != 1) {
                    AgentUtil.throwInconsistentValue();
                }
                final byte[] userNameInRequest = reqEvent.getSnmpPDU().getUserName();
                final int result2 = utils.compareTo(userName, userNameInRequest);
                if (result2 != 0) {
                    AgentUtil.throwNoAccess(reqEvent.getVersion());
                }
                final SnmpVar vv = opVb.getVariable();
                final SnmpString ownPrivKeyChangeAsSnmpString = (SnmpString)vv;
                final byte[] keyChange = ownPrivKeyChangeAsSnmpString.toBytes();
                byte[] newPrivKey = null;
                if (isRollback) {
                    newPrivKey = keyChange.clone();
                }
                else {
                    newPrivKey = this.getNewKeyFromKeyChange(entry, keyChange, true, false);
                }
                if (newPrivKey != null) {
                    final int authProtocol = entry.getAuthProtocol();
                    entry.setOwnKeyChange(!isRollback);
                    if (authProtocol == 22) {
                        final byte[] authBytes = new byte[16];
                        System.arraycopy(newPrivKey, 0, authBytes, 0, 16);
                        entry.setPrivKey(authBytes);
                    }
                    else {
                        entry.setPrivKey(newPrivKey);
                    }
                    if (((BaseSnmpStore)this.agentName).getSnmpAPI().isV3DatabaseFlag()) {
                        userTable.modifyEntry(entry);
                    }
                }
                break;
            }
            // UsmUserPublic must be an octet string; a new row is registered before its public
            // value is set.
            case 11: {
                if (doCreate) {
                    if (!(var instanceof SnmpString)) {
                        AgentUtil.throwGenErr();
                    }
                    final SnmpVar myvar = opVb.getVariable();
                    final SnmpString myString = (SnmpString)myvar;
                    final byte[] publicKey = myString.toBytes();
                    this.createUsmUserEntry(this.entryToAdd, entryOid);
                    entry = this.entryToAdd;
                    this.entryToAdd.setUserPublic(publicKey);
                    break;
                }
                if (!(var instanceof SnmpString)) {
                    AgentUtil.throwGenErr();
                }
                final SnmpString myString2 = (SnmpString)var;
                entry.setUserPublic(myString2.toBytes());
                break;
            }
            // Storage type is stored without a range check; a non-integer value fails in the cast.
            case 12: {
                if (doCreate) {
                    this.entryToAdd.setStorageType(((SnmpInt)var).intValue());
                    break;
                }
                entry.setStorageType(((SnmpInt)var).intValue());
                break;
            }
            // Row status: values 1 to 6 take the branches below, 7 restores a row from
            // virtualEntries, and anything else is noSuchInstance.
            case 13: {
                final int status = ((SnmpInt)var).intValue();
                // Restoring re-adds the entry kept by a previous destroy on the same instance,
                // removes it from virtualEntries and reports it here, then returns, so the
                // notification code at the end of the method is skipped.
                if (status == 7) {
                    final USMUserEntry srcEntry = (USMUserEntry)this.virtualEntries.get(utils.intArrayToString(entryOid));
                    if (srcEntry == null) {
                        AgentUtil.throwNoSuchInstance(reqEvent.getVersion());
                    }
                    this.addRow(srcEntry, entryOid);
                    final USMUserEntry activeEntry = srcEntry;
                    this.virtualEntries.remove(utils.intArrayToString(entryOid));
                    if (this.agentName.getRemoteV3Client() != null) {
                        this.agentName.getRemoteV3Client().usmUserEntryAdded(this.usmUserTable, activeEntry);
                    }
                    else if (this.xmlToVector != null) {
                        this.xmlToVector.writeIntoFile();
                    }
                    return;
                }
                if (status >= 1 && status <= 6) {
                    // createAndWait is refused when it is the only varbind and the row exists. The
                    // row is created when none is under construction, and its status becomes 3
                    // (NOT_READY).
                    if (status == 5) {
                        if (reqEvent.getVarBindList().size() == 1 && entry != null) {
                            AgentUtil.throwBadValue("Rowstatus");
                        }
                        if (this.entryToAdd == null) {
                            entry = (this.entryToAdd = new USMUserEntry(userName, engineID));
                            this.createUsmUserEntry(entry, entryOid);
                        }
                        entry.setUserStatus(3);
                        break;
                    }
                    // notInService needs an existing row and is stored directly.
                    if (status == 2) {
                        if (entry == null) {
                            AgentUtil.throwBadValue("Rowstatus");
                        }
                        entry.setUserStatus(status);
                        break;
                    }
                    else {
                        if (status == 4 || status == 1) {
                            if (status == 4) {
                                // createAndGo is refused when it is the only varbind or the row
                                // already exists; the row under construction (or a new one) is
                                // added with status 3 and then set to 1 just below.
                                if (reqEvent.getVarBindList().size() == 1 || entry != null) {
                                    AgentUtil.throwBadValue("Rowstatus");
                                }
                                if (entry == null) {
                                    if (this.entryToAdd != null) {
                                        entry = this.entryToAdd;
                                    }
                                    else {
                                        entry = new USMUserEntry(userName, engineID);
                                    }
                                }
                                else {
                                    AgentUtil.throwBadValue("Rowstatus");
                                }
                                this.createUsmUserEntry(entry, entryOid);
                                entry.setUserStatus(3);
                            }
                            else if (status == 1 && entry == null) {
                                AgentUtil.throwBadValue("Rowstatus");
                            }
                            // Both createAndGo and active end with status 1; active on a missing
                            // row is refused above. A value of 3 matches no branch and leaves the
                            // row unchanged.
                            entry.setUserStatus(1);
                        }
                        if (status != 6) {
                            break;
                        }
                        if (entry == null) {
                            AgentUtil.throwNoSuchInstance(reqEvent.getVersion());
                        }
                        final int storageType = entry.getStorageType();
                        // Destroy is refused with wrongValue for storage types 4 and 5.
                        if (storageType == 4 || storageType == 5) {
                            AgentUtil.throwWrongValue(reqEvent.getVersion());
                        }
                        else {
                            // The row is kept in virtualEntries before removal so that a status of
                            // 7 can bring it back.
                            this.virtualEntries.put(utils.intArrayToString(entryOid), entry);
                            this.remove(entry, entryOid);
                            break;
                        }
                        break;
                    }
                }
                else {
                    AgentUtil.throwNoSuchInstance(reqEvent.getVersion());
                    break;
                }
            }
            default: {
                AgentUtil.throwNoSuchInstance(reqEvent.getVersion());
                break;
            }
        }
        // Status 6 reports a deletion and 4 or 7 an addition; any other status, and any column
        // other than 4, 5, 8 or 11 when doCreate is set, reports a modification.
        if (this.agentName.getRemoteV3Client() != null) {
            if (subId == 13) {
                final SnmpInt asSnmpInt = (SnmpInt)var;
                if (asSnmpInt.intValue() == 6) {
                    this.agentName.getRemoteV3Client().usmUserEntryDeleted(this.usmUserTable, entry);
                }
                else if (asSnmpInt.intValue() == 4 || asSnmpInt.intValue() == 7) {
                    this.agentName.getRemoteV3Client().usmUserEntryAdded(this.usmUserTable, entry);
                }
                else {
                    this.agentName.getRemoteV3Client().usmUserEntryModified(this.usmUserTable, entry);
                }
            }
            else if ((subId == 4 || subId == 5 || subId == 8 || subId == 11) && doCreate) {
                // Columns 4, 5, 8 and 11 are the ones that register a new row, so with doCreate
                // they report an addition.
                this.agentName.getRemoteV3Client().usmUserEntryAdded(this.usmUserTable, entry);
            }
            else {
                this.agentName.getRemoteV3Client().usmUserEntryModified(this.usmUserTable, entry);
            }
        }
        else if (this.xmlToVector != null) {
            // Without a remote v3 client the XML file, if configured, is rewritten after each set.
            this.xmlToVector.writeIntoFile();
        }
    }
    
    /**
     * Removes a row from the table and its instance from the vector, then re-sorts; any exception
     * is silently ignored.
     */
    private void remove(final USMUserEntry usmUserEntry, final int[] instance) {
        try {
            this.usmUserTable.removeEntry(usmUserEntry);
            // Instances are compared by value, so a different array with the same contents is
            // still found.
            for (int counter = 0; counter < this.usmEntryVector.size(); ++counter) {
                final int[] instanceTemp = (int[])this.usmEntryVector.elementAt(counter);
                if (AgentUtil.compareTo(instance, instanceTemp) == 0) {
                    this.usmEntryVector.removeElement(instanceTemp);
                }
            }
            utils.sort(this.usmEntryVector);
        }
        catch (Exception ex) {}
    }
    
    /**
     * Writes the user table to the stream; the ser constructor reads this format back through
     * deSerialize.
     */
    public void serialize(final ObjectOutputStream out) {
        this.usmUserTable.serialize(out);
    }
    
    /**
     * Stores the auth code for a known OID; -1 (unknown) and the privacy codes 51, 50 and 49 give
     * inconsistentValue.
     */
    public void setAuthProtocol(final USMUserEntry entry, final int[] oidFromManager) throws AgentSnmpException {
        final int protocol = this.getProtocolValue(oidFromManager);
        if (protocol == -1 || protocol == 51 || protocol == 50 || protocol == 49) {
            AgentUtil.throwInconsistentValue();
        }
        entry.setAuthProtocol(protocol);
    }
    
    /**
     * Only the privacy codes 51 and 50 pass this check; anything else gives inconsistentValue.
     */
    public void setPrivProtocol(final USMUserEntry entry, final int[] oidFromManager) throws AgentSnmpException {
        final int protocol = this.getProtocolValue(oidFromManager);
        if (protocol != 51 && protocol != 50 || protocol == 49) {
            AgentUtil.throwInconsistentValue();
        }
        entry.setPrivProtocol(protocol);
    }
    
    /**
     * Adds each entry through addRow so its instance is indexed; entries that fail, including
     * non-USMUserEntry elements, are skipped.
     */
    public void setTableVector(final Vector entries) {
        for (int sizeOfVector = entries.size(), i = 0; i < sizeOfVector; ++i) {
            try {
                final USMUserEntry entry = (USMUserEntry)entries.elementAt(i);
                this.addRow(entry);
            }
            catch (Exception exp) {}
        }
    }
    
    /**
     * A key-change value must be twice the key length: if getKeyLength returns 16, exactly 32
     * bytes are accepted.
     */
    boolean validateKeyLength(final int protocol, final int keyBytesLength) {
        final int keyLength = USMUtils.getKeyLength(protocol);
        final int calValue = 2 * keyLength;
        return calValue == keyBytesLength;
    }
}
