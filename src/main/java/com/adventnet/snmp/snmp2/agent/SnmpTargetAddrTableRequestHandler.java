/*
 * Answers SNMP get, get-next and set requests for a table of target-address rows. The rows live in
 * the agent's SnmpAPI and are keyed by entry name. A sorted vector of integer index arrays, one
 * per row and derived from the row's name, is kept in step with that table so get-next can walk
 * rows in order; addRow and remove change both together. Within one multi-varbind set, column sets
 * can build a pending row in entryToAdd, and RowStatus values create, activate or destroy rows.
 * Destroyed rows are parked in virtualEntries so a later VIRTUAL(7) set can restore them. After
 * each set that does not throw, the change goes to a remote v3 client if the agent has one;
 * otherwise it is written to an XML or serialized file, as chosen by the constructor's format.
 */
package com.adventnet.snmp.snmp2.agent;

import com.adventnet.snmp.snmp2.SnmpAPI;
import com.adventnet.snmp.snmp2.SnmpInt;
import com.adventnet.snmp.snmp2.SnmpNull;
import com.adventnet.snmp.snmp2.SnmpOID;
import com.adventnet.snmp.snmp2.SnmpString;
import com.adventnet.snmp.snmp2.SnmpTargetAddrEntry;
import com.adventnet.snmp.snmp2.SnmpTargetAddrTable;
import com.adventnet.snmp.snmp2.SnmpTargetParamsEntry;
import com.adventnet.snmp.snmp2.SnmpVar;
import com.adventnet.snmp.snmp2.SnmpVarBind;
import com.adventnet.utilities.common.AgentException;
import com.adventnet.utilities.logging.Log;
import com.adventnet.utilities.logging.LogFactory;
import com.adventnet.utils.agent.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

/*
 * Implements the SnmpTargetAddrTable & SnmpTargetAddrEntry.
 * Handles the Request specific to the TargetAddr Table.
 */
public class SnmpTargetAddrTableRequestHandler extends SimpleRequestHandler {

    /**
     * Column sub-identifiers. A request OID is the table prefix, then one of these column numbers,
     * then the instance index derived from the entry name.
     */
    static final int SNMPTARGETADDRNAME = 1;
    static final int SNMPTARGETADDRTDOMAIN = 2;
    static final int SNMPTARGETADDRTADDRESS = 3;
    static final int SNMPTARGETADDRTIMEOUT = 4;
    static final int SNMPTARGETADDRRETRYCOUNT = 5;
    static final int SNMPTARGETADDRTAGLIST = 6;
    static final int SNMPTARGETADDRPARAMS = 7;
    static final int SNMPTARGETADDRSTORAGETYPE = 8;
    static final int SNMPTARGETADDRROWSTATUS = 9;
    static final int COLUMNCOUNT = 8;
    /**
     * Cast to BaseSnmpStore in the constructors to reach the SnmpAPI, and asked for a remote v3
     * client after every set.
     */
    SnmpAgent agentName;
    /**
     * Table prefix, ten sub-ids long. Its length is the position of the column number in a request
     * OID, and the instance index starts one position later. Shared and returned by the getters as
     * is, so callers must not modify it.
     */
    private static final int[] snmpTargetAddrTableOidRep = new int[] {1, 3, 6, 1, 6, 3, 12, 1, 2, 1};
    /**
     * Rows removed by destroy(6), keyed by the string form of their index array, so a set of
     * VIRTUAL(7) on the same index can put them back into the table.
     */
    private Hashtable virtualEntries = null;
    SnmpAPI api = null;
    /**
     * The API's shared table. Rows are looked up with the entry name as bytes.
     */
    SnmpTargetAddrTable targetAddrTable = null;
    /**
     * Sorted int[] instance indexes, one per row. Get-next depends on this order and on the vector
     * matching targetAddrTable, which is why addRow and remove re-sort after every change.
     */
    Vector snmpTargetAddrEntryVector = null;
    /**
     * Set only for the "xml" format; it rewrites the XML file after a set.
     */
    SnmpTargetAddrTableXMLToVector xmlToVector = null;
    String format = null;
    /**
     * Full path dir/fileName, used for both loading and saving when the format is "ser".
     */
    String fileDir = null;
    /**
     * Pending new row assembled from several column varbinds of one set request. It is cleared
     * when AgentUtil.startsRow reports the start of a new row, and it is added to the table by
     * createAndWait(5) or createAndGo(4).
     */
    private SnmpTargetAddrEntry entryToAdd = null;
    /**
     * Standard RowStatus values 1 to 6, plus VIRTUAL(7), which this handler uses to restore a
     * parked destroyed row.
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
	 * Constructor.
	 */
    public SnmpTargetAddrTableRequestHandler(SnmpAgent agentName) {
        // The logger is created first because the request methods call snmpLog.debug directly.
        createLogger();
        virtualEntries = new Hashtable();
        this.agentName = agentName;
        // The agent must be a BaseSnmpStore, or this cast throws ClassCastException.
        api = ((BaseSnmpStore)this.agentName).getSnmpAPI();
        this.targetAddrTable = api.getTargetAddrTable();
        // Unlike the four-argument constructor, this one leaves the index vector empty instead of
        // filling it from rows already in the table.
        snmpTargetAddrEntryVector = new Vector(1);
    }

	/**
	 * Constructor.
         * @param dir Directory containing the files
         * @param fileName Table persisting file name
         * @param format File format - "xml"/"ser"
         */
    public SnmpTargetAddrTableRequestHandler(SnmpAgent agentName, String dir, String fileName, String format) {
        createLogger();
        virtualEntries = new Hashtable();
        this.agentName = agentName;
        this.format = format;
        api = ((BaseSnmpStore)this.agentName).getSnmpAPI();
        this.targetAddrTable = api.getTargetAddrTable();
        snmpTargetAddrEntryVector = new Vector(1);
        // A null directory falls back to the relative directory "conf".
        if (dir == null) {
            dir = "conf";
        }
        // The format string picks the persistence route: "xml" delegates to
        // SnmpTargetAddrTableXMLToVector, "ser" uses Java object streams. Any other value loads
        // nothing and saves nothing to files.
        if (this.format.equals("xml")) {
            xmlToVector = new SnmpTargetAddrTableXMLToVector(dir, fileName, this);
            // The XML helper is registered as a listener and given this handler. writeIntoFile
            // runs once here as well as after each set.
            this.addUpdateListener(xmlToVector);
            xmlToVector.setTableRequestHandler(this);
            xmlToVector.writeIntoFile();
            super.setWriteEachTime(false);
        }
        else if (this.format.equals("ser")) {
            // With a file name, the table is deserialized from dir/fileName. Any failure, such as
            // a missing file, is printed and ignored, so the table keeps whatever rows it already
            // had.
            if(fileName != null){
                this.fileDir = dir+File.separator+fileName;
                try{
                    FileInputStream fis = new FileInputStream(fileDir);
                    ObjectInputStream ois = new ObjectInputStream(fis);
                    this.targetAddrTable.deSerialize(ois);
                }
                catch(Exception ex) {
                    ex.printStackTrace();
                }
            }
            // One index array per loaded row is added, so get-next can reach rows that came from
            // the file.
            if (this.targetAddrTable != null) {
                Enumeration en = this.targetAddrTable.getEnumeration();
                while (en.hasMoreElements()) {
                    SnmpTargetAddrEntry entry = (SnmpTargetAddrEntry) en.nextElement();
                    int[] currInstance = createInstanceOID(entry.getTargetAddrName());
                    snmpTargetAddrEntryVector.addElement(currInstance);
                }
            }
        }
        // Sorted once at the end so the vector is ordered before the first get-next.
        utils.sort(snmpTargetAddrEntryVector);
    }

    /**
     * The row goes into the table and its index is appended to the vector whatever addEntry
     * returns. The vector is then re-sorted so get-next order holds. The table's boolean result is
     * passed back.
     */
    private boolean addRow(SnmpTargetAddrEntry newEntry, int[] oid) throws AgentSnmpException {
        boolean result = targetAddrTable.addEntry(newEntry);
        snmpTargetAddrEntryVector.addElement(oid);
        utils.sort(snmpTargetAddrEntryVector);
        return result;
    }

    /**
     * True only for active(1) and notInService(2). processGetRequest uses it to allow only the
     * RowStatus column on rows in any other state.
     */
    boolean checkForRowStatus(SnmpTargetAddrEntry entry) throws AgentException {
        if (entry.getRowStatus() == 1 || entry.getRowStatus() == 2) {
            return true;
        }
        return false;
    }

	/**
	 * This can be used to Add a SnmpTargetAddrEntry from the Program.
         * @param targetAddrName Name of the Entry
         * @param tDomain TDomain
         * @param targetAddress TargetAddress
         * @param timeout Timeout
         * @param retryCount Retry Count
         * @param tagList Tags
         * @param paramsName The Params Name
         * @param storageType Storage Type
         * @param rowStatus Row Status
         * @return boolean states the succeeded operation.
	 */
    public boolean createAndAddSnmpTargetAddrEntry(String targetAddrName, String tDomain, String targetAddress, Integer timeout, Integer retryCount, String tagList,String paramsName, Integer storageType, Integer rowStatus) {
        // Exceptions while adding the row give false. Exceptions thrown while building the entry,
        // such as a bad port number, are outside the try and reach the caller.
        boolean stat = false;
        SnmpTargetAddrEntry newEntry = this.createSnmpTargetAddrEntry(targetAddrName, tDomain, targetAddress, timeout, retryCount, tagList, paramsName, storageType, rowStatus);
        try {
            stat = this.addRow(newEntry, createInstanceOID(newEntry.getTargetAddrName()));
        }
        catch (Exception ex) {
            stat = false;
        }
        return stat;
    }

    /**
     * The entry name's bytes become a String, and utils.stringToIntegerArray turns it into the int
     * array used both as the OID instance suffix and as the index vector element.
     */
    private int[] createInstanceOID(byte[] targetAddrName) {
        int[] columnArr = new int[targetAddrName.length];
        columnArr = utils.stringToIntegerArray(new String(targetAddrName));
        return columnArr;
    }

    /**
     * On failure the stack trace is printed and snmpLog stays null.
     */
    private void createLogger() {
        try {
            snmpLog = LogFactory.getInstance("SNMP");
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }

	/**
	 * Creates and Returns a object of SnmpTargetAddrEntry.
         * @param targetAddrName Name of the Entry
         * @param tDomain TDomain
         * @param targetAddress TargetAddress
         * @param timeout Timeout
         * @param retryCount Retry Count
         * @param tagList Tags
         * @param paramsName The Params Name
         * @param storageType Storage Type
         * @param rowStatus Row Status
         * @return SnmpTargetAddrEntry
	 */
    public SnmpTargetAddrEntry createSnmpTargetAddrEntry(String targetAddrName,
                                                         String tDomain,
                                                         String targetAddress,
                                                         Integer timeout,
                                                         Integer retryCount,
                                                         String tagList,
                                                         String paramsName,
                                                         Integer storageType,
                                                         Integer rowStatus) {
        // The name bytes are the row key used by targetAddrTable.getEntry.
        SnmpTargetAddrEntry targetAddrEntry = new SnmpTargetAddrEntry(targetAddrName.getBytes());
        // tDomain is given as a dotted OID string and stored as an int array.
        targetAddrEntry.setTargetAddressTDomain(utils.stringToIntArray(tDomain));
        StringTokenizer st = new StringTokenizer(targetAddress,"#");
        while (st.hasMoreTokens()) {
            String host = st.nextToken();
            targetAddrEntry.setTargetHost(host);
            int port = Integer.parseInt(st.nextToken());
            targetAddrEntry.setTargetPort(port);
        }
        targetAddrEntry.setTargetAddrTimeout(timeout);
        targetAddrEntry.setTargetAddrRetryCount(retryCount);
        targetAddrEntry.setTagList(tagList);
        // The params link is resolved by looking up paramsName, as bytes, in the API's params
        // table.
        targetAddrEntry.setTargetAddrParams(this.api.getTargetParamsTable().getEntry(paramsName.getBytes()));
        targetAddrEntry.setStorageType(storageType);
        targetAddrEntry.setRowStatus(rowStatus);
        return targetAddrEntry;
    }

	/**
	 * Returns the shared prefix array, not a copy.
	 */
	public int[] getOidRep() {
        return snmpTargetAddrTableOidRep;
    }

	/**
	 * Returns the int[] representation of the Table OID .
     * @return int[] 
     */
    public static int[] getSnmpTargetAddrTableOidRep() {
        return snmpTargetAddrTableOidRep;
    }

	/**
	 * All nine column ids in column order, from name(1) to rowStatus(9).
	 */
	protected int[] getSubidList() {
        return new int[] {SNMPTARGETADDRNAME,
                          SNMPTARGETADDRTDOMAIN,
                          SNMPTARGETADDRTADDRESS,
                          SNMPTARGETADDRTIMEOUT,
                          SNMPTARGETADDRRETRYCOUNT,
                          SNMPTARGETADDRTAGLIST,
                          SNMPTARGETADDRPARAMS,
                          SNMPTARGETADDRSTORAGETYPE,
                          SNMPTARGETADDRROWSTATUS};
    }

	/**
	 * Returns all the Entries in the Table as a Vector.
     * @return Vector containing all the SnmpTargetAddrEntries.
     */
    public Vector getTableVector() {
        // Collects the entry objects themselves, not index arrays, and orders them with the same
        // utils.sort helper used for the index vector.
        Vector resultVect = new Vector();
        Enumeration enu = this.targetAddrTable.getEnumeration();
        while (enu.hasMoreElements()) {
            resultVect.addElement((SnmpTargetAddrEntry)enu.nextElement());
        }
        utils.sort(resultVect);
        return resultVect;
    }

    public byte[] getTargetAddrTAddress(String ipaddr, String port) {
        byte[] tAddrValue = new byte[6];
        int portNumber = Integer.parseInt(port);   
        StringTokenizer st = new StringTokenizer(ipaddr,".");
        byte[] ip = new byte[st.countTokens()];
        int count = 0;
        while (st.hasMoreTokens()) {
            ip[count++] = (byte)Integer.parseInt(st.nextToken());
        }
        System.arraycopy(ip,0,tAddrValue,0,ip.length);
        byte[] pnum = new byte[2];
        pnum[0] = (byte)((portNumber >> 8) & 0xFF);
        pnum[1] = (byte)(portNumber & 0xFF);
        System.arraycopy(pnum,0,tAddrValue,ip.length,pnum.length);
        return tAddrValue;
    }

	/**
	 * For the requested column, finds the next row in index order. It fills the varbind through
	 * the five-argument processGetRequest, which also rewrites the varbind OID to the answering
	 * row.
	 */
	protected void processGetNextRequest(SnmpVarBind varBind,
                                         AgentNode populatedNode,
                                         VarBindRequestEvent requestEvent) throws AgentSnmpException {
        snmpLog.debug("SnmpTargetAddrTableRequestHandler : processGetNextRequest ");
        SnmpTargetAddrEntry entry = null;
        int[] oid1 = (int[])varBind.getObjectID().toValue();
        snmpLog.debug("SnmpTargetAddrTableRequestHandler : processGetNextRequest : oid = " + utils.intArrayToString(oid1));
        int[] nOid = null;
        // An OID with no instance part, only the prefix and at most a column, starts at the first
        // row in the sorted vector. An empty vector means nothing follows.
        if (oid1.length < snmpTargetAddrTableOidRep.length + 2) {
            if (snmpTargetAddrEntryVector == null || snmpTargetAddrEntryVector.size() == 0) {
                AgentUtil.throwNoNextObject();
            }
            nOid = (int[])snmpTargetAddrEntryVector.firstElement();
        }
        else {
            // Get the instance oid (Last Encoded part)
            int[] instance = AgentUtil.getInstance(oid1, snmpTargetAddrTableOidRep.length + 1);
            // utils.getNextInstance gives the first stored index after the requested one, or null
            // when the request is at or past the last row.
            nOid = utils.getNextInstance(snmpTargetAddrEntryVector, instance);
            if (nOid == null) {
                AgentUtil.throwNoNextObject();
            }
        }
        // The index array is turned back into the name string to look up the row, the reverse of
        // createInstanceOID.
        byte[] instanceOId = utils.integerArrayToString(nOid).getBytes();
        entry = (SnmpTargetAddrEntry)targetAddrTable.getEntry(instanceOId);
        // Tries rows in order until one answers. If a row refuses, for example noAccess on a row
        // that is not active, a single-varbind request moves on to the next row. A multi-varbind
        // request rethrows instead, so its other varbinds are not shifted to other rows.
        while (entry != null) {
            snmpLog.debug("SnmpTargetAddrTableRequestHandler : processGetNextRequest : entry is not null");
            try {
                // The column stays the one from the populated node; only the row advances.
                this.processGetRequest(varBind, populatedNode.getSubId(), requestEvent, entry, instanceOId);
                return;
            }
            catch (AgentSnmpException exc) {
                if (requestEvent.getVarBindList().size() > 1) {
                    utils.handleWarning(exc);
                    snmpLog.debug("SnmpTargetAddrTableRequestHandler : processGetNextRequest : Throwing Exception -> MultiVar");
                    throw exc;
                }
                else {
                    nOid = utils.getNextInstance(snmpTargetAddrEntryVector, nOid);
                    if (nOid == null) {
                        AgentUtil.throwNoNextObject();
                    }
                    instanceOId = utils.integerArrayToString(nOid).getBytes();
                    entry = (SnmpTargetAddrEntry)targetAddrTable.getEntry(instanceOId);
                }
            }
        }
        if (entry == null) {
            snmpLog.debug("SnmpTargetAddrTableRequestHandler : processGetNextRequest : Throwing NoNextObject -> Entry is null");
            AgentUtil.throwNoNextObject();
        }
        
    }

	/**
	 * Reads one column of a known row into the varbind and sets the varbind OID to
	 * prefix.column.index for that row.
	 */
	protected void processGetRequest(SnmpVarBind varBind,
                                     int reqSubId,
                                     VarBindRequestEvent requestEvent,
                                     SnmpTargetAddrEntry entry,
                                     byte[] instanceOid) throws AgentSnmpException {
        try {
            SnmpVar var = null;
            if (entry == null) {
                snmpLog.debug("SnmpTargetAddrTableRequestHandler : processGetRequest : Throwing NoSuchInstance -> entry is null");
                AgentUtil.throwNoSuchInstance(requestEvent.getVersion());
            }
            // Rows that are not active(1) or notInService(2) expose only RowStatus. In a
            // multi-varbind request the other columns come back as SnmpNull at their proper OID,
            // so the rest of the PDU still gets answered. A lone varbind gets noAccess instead.
            if (!checkForRowStatus(entry) && reqSubId != SNMPTARGETADDRROWSTATUS) {
                if (requestEvent.getVarBindList().size() > 1) {
                    var = new SnmpNull();
                    varBind.setVariable(var);
                    int[] oid = (int[]) AgentUtil.getColumnarOid(snmpTargetAddrTableOidRep, reqSubId, createInstanceOID(entry.getTargetAddrName())).toValue();
                    varBind.setObjectID(oid);
                    return;
                }
                else {
                    AgentUtil.throwNoAccess(requestEvent.getVersion());
                }
            }
            snmpLog.debug("SnmpTargetAddrTableRequestHandler : processGetRequest : req = " + reqSubId);
            switch (reqSubId) {
                // The name column serves only as the index, so reading it gives noAccess.
                case SNMPTARGETADDRNAME:
                        AgentUtil.throwNoAccess(requestEvent.getVersion());
                        break;
                case SNMPTARGETADDRTDOMAIN:
                            // The stored int array is turned into a dotted string and returned as
                            // an OID value.
                            int[] tDomain = ((SnmpTargetAddrEntry)entry).getTargetAddressTDomain();
                            if (tDomain == null) {
                                AgentUtil.throwNoSuchInstance(requestEvent.getVersion());
                            }
                                                        String domain = new String(utils.intArrayToString(tDomain));
                            var = new SnmpOID(domain);
                            break;
                case SNMPTARGETADDRTADDRESS:
                                // Returned as a raw octet string, for example the 6 bytes built by
                                // getTargetAddrTAddress.
                                byte[] tAddress = ((SnmpTargetAddrEntry)entry).getTargetAddrTAddress();
                                if (tAddress == null) {
                                        AgentUtil.throwNoSuchInstance(requestEvent.getVersion());
                                }
                                                                var = new SnmpString(tAddress);
                                break;
                case SNMPTARGETADDRTIMEOUT:
                                Integer timeOut = new Integer((int)((SnmpTargetAddrEntry)entry).getTargetAddrTimeout());
                                if (timeOut == null) {
                                        AgentUtil.throwNoSuchInstance(requestEvent.getVersion());
                                }
                                var = new SnmpInt((Integer)timeOut);
                                break;
                case SNMPTARGETADDRRETRYCOUNT:
                                Integer retryCount = new Integer((int)((SnmpTargetAddrEntry)entry).getTargetAddrRetryCount());
                                if (retryCount == null) {
                                        AgentUtil.throwNoSuchInstance(requestEvent.getVersion());
                                }
                                var = new SnmpInt((Integer)retryCount);
                                break;
                case SNMPTARGETADDRTAGLIST:
                                String tagList = (String)((SnmpTargetAddrEntry)entry).getTagList();
                                if (tagList == null) {
                                        AgentUtil.throwNoSuchInstance(requestEvent.getVersion());
                                }
                        var = new SnmpString(tagList.toString());
                                break;
                case SNMPTARGETADDRPARAMS:
                    // The value is the name held by the linked params entry, not a lookup in the
                    // params table.
                    byte[] paramName = ((SnmpTargetAddrEntry)entry).getTargetAddrParams().getParamsName();
                    if(paramName == null){
                        AgentUtil.throwNoSuchInstance(requestEvent.getVersion());
                    }
                    var = new SnmpString(new String(paramName));
                break;
                case SNMPTARGETADDRSTORAGETYPE:
                    Integer storageType = new Integer((int)((SnmpTargetAddrEntry)entry).getStorageType());
                    if(storageType == null){
                        AgentUtil.throwNoSuchInstance(requestEvent.getVersion());
                    }
                    var = new SnmpInt((Integer)storageType);
                 break;
                case SNMPTARGETADDRROWSTATUS:
                        Integer rowStatus = new Integer((int)((SnmpTargetAddrEntry)entry).getRowStatus());
                        if(rowStatus == null){
                                AgentUtil.throwNoSuchInstance(requestEvent.getVersion());
                        }
                        var = new SnmpInt((Integer)rowStatus);
                        break;
                default:
                    snmpLog.debug("SnmpTargetAddrTableRequestHandler : processGetRequest : Throwing NoSuchInstance -> default ");
                    AgentUtil.throwNoSuchInstance(requestEvent.getVersion());
                 break;
            }
            // Reached only when the switch picked a column without throwing.
            varBind.setVariable(var);
        }
        catch (Exception e) {
            // Errors are reported through utils.handleError and re-thrown as AgentSnmpException.
            // An AgentException is rewrapped with its exception code used for both code arguments.
            // Any other exception, such as a NullPointerException from a missing params link,
            // becomes noSuchInstance.
            if (e instanceof AgentException  ) {
                AgentException ase = (AgentException)e;
                AgentSnmpException se = new AgentSnmpException(ase.getMessage(),ase.getExceptionCode(),ase.getExceptionCode());
                utils.handleError(se);
                throw se;
            }
            else if ( e instanceof AgentSnmpException) {
                utils.handleError((AgentSnmpException)e);
                throw (AgentSnmpException)e;
            }
            utils.handleError(e);
            AgentUtil.throwNoSuchInstance(requestEvent.getVersion());
        }
        // The response OID is rebuilt from the entry's own name, so get-next answers carry the OID
        // of the row actually found.
        int[] oid = (int[]) AgentUtil.getColumnarOid(snmpTargetAddrTableOidRep, reqSubId, createInstanceOID(entry.getTargetAddrName())).toValue();
        varBind.setObjectID(oid);
    }

    /**
     * Serves a plain get: splits the OID into column and instance, finds the row by name, and
     * delegates the column read.
     */
    protected void processGetRequest(SnmpVarBind varBind,
                                     AgentNode populatedNode,
                                     VarBindRequestEvent requestEvent) throws AgentSnmpException {
        SnmpTargetAddrEntry entry = null;
        int[] oid1 = (int[])varBind.getObjectID().toValue();
        snmpLog.debug("SnmpTargetAddrTableRequestHandler : processGetRequest ");
        snmpLog.debug("SnmpTargetAddrTableRequestHandler : processGetRequest : oid = " + utils.intArrayToString(oid1));
        // Fewer than prefix + 2 sub-ids means no column and instance, so no instance can match.
        if (oid1.length < snmpTargetAddrTableOidRep.length + 2) {
            AgentUtil.throwNoSuchInstance(requestEvent.getVersion());
        }
        int[] instance = AgentUtil.getInstance(oid1, snmpTargetAddrTableOidRep.length + 1);
        byte[] instanceOID = utils.integerArrayToString(instance).getBytes();
        entry = (SnmpTargetAddrEntry)targetAddrTable.getEntry(instanceOID);
        // The column sub-id sits directly after the prefix, at position 10.
        int reqSubId = oid1[snmpTargetAddrTableOidRep.length];
        if (entry == null) {
            // For a missing row, a RowStatus varbind carrying an INTEGER (ASN.1 tag 2) is set to
            // destroy(6) before noSuchInstance is thrown.
            if (reqSubId == SNMPTARGETADDRROWSTATUS && ((SnmpVar)varBind.getVariable()).getType() == 2) {
                varBind.setVariable(new SnmpInt(DESTROY));
            }
            snmpLog.debug("SnmpTargetAddrTableRequestHandler : processGetRequest : Throwing NoSuchInstance -> entry is null");
            AgentUtil.throwNoSuchInstance(requestEvent.getVersion());
        }
        else if (reqSubId == SNMPTARGETADDRROWSTATUS) {
            SnmpVar entryVar = (SnmpVar)varBind.getVariable();
            if (entryVar.getType() == 2 && ((Integer)entryVar.getVarObject()).intValue() == DESTROY) {
                varBind.setVariable(new SnmpInt(VIRTUAL));
                return;
            }
         }
        processGetRequest(varBind, reqSubId, requestEvent, entry, instanceOID);
        // The OID is set again from the requested instance array, after the delegate set it from
        // the entry name.
        int[] oid = (int[]) AgentUtil.getColumnarOid(snmpTargetAddrTableOidRep, reqSubId, instance).toValue();
        varBind.setObjectID(oid);
    }

    /**
     * Applies one column write. For a row that does not exist, multi-varbind requests collect
     * values in entryToAdd until a RowStatus create adds it. After a write that does not throw,
     * the change goes to a remote v3 client or to the configured file.
     */
    protected void processSetRequest(SnmpVarBind varBind,
                                     AgentNode populatedNode,
                                     VarBindRequestEvent requestEvent) throws AgentSnmpException {
        // A varbind that starts a new row drops any pending entry left from an earlier row.
        if (AgentUtil.startsRow(varBind, requestEvent, snmpTargetAddrTableOidRep.length)) {
            entryToAdd = null;
        }
        SnmpTargetAddrEntry entry = null;
        int[] oid = (int[])varBind.getObjectID().toValue();
        Vector byteVec = new Vector();
        snmpLog.debug("SnmpTargetAddrTableRequestHandler : processSetRequest ");
        snmpLog.debug("SnmpTargetAddrTableRequestHandler : processSetRequest : oid = " + utils.intArrayToString(oid));
        // Without both a column and an instance there is no row to create.
        if (oid.length < snmpTargetAddrTableOidRep.length + 2) {
                AgentUtil.throwNoCreation(requestEvent.getVersion());
        }
        int[] indexOid = AgentUtil.getInstance(oid, snmpTargetAddrTableOidRep.length + 1);
        SnmpVar reqData = (SnmpVar)varBind.getVariable();
        SnmpVar[] indices = new SnmpVar[1];
        // The instance is decoded as a single string index. A null result means the index could
        // not be decoded, which is reported as noCreation.
        indices = AgentUtil.resolveIndex(indexOid, new byte[] {SnmpAPI.STRING}, new boolean[] {true});
        if (indices == null) {
            AgentUtil.throwNoCreation(requestEvent.getVersion());
        }
                        // The decoded string's bytes are the row key, the same form
                        // createSnmpTargetAddrEntry uses.
                        byte[] name =  ((String)indices[0].getVarObject()).getBytes();
        boolean flag_add = false;
        entry = (SnmpTargetAddrEntry)targetAddrTable.getEntry(name);
        try {
            // A row with storage type readOnly(5) rejects a write to any column with badValue.
            if(entry != null){
                // storage type readOnly(5)
                if(entry.getStorageType() == 5){
                        AgentUtil.throwBadValue();
                 }
             }
        if (indices == null) {
            snmpLog.debug("SnmpTargetAddrTableRequestHandler : processSetRequest : Throwing BadValue -> indexVar is null");
            AgentUtil.throwBadValue("Rowstatus");
        }
        // The column is taken from the populated node, not read from the OID.
        int reqSubId = populatedNode.getSubId();
        snmpLog.debug("SnmpTargetAddrTableRequestHandler : processSetRequest : req = " + reqSubId);
        switch (reqSubId) {
            case SNMPTARGETADDRNAME:
                snmpLog.debug("SnmpTargetAddrTableRequestHandler : processSetRequest : Throwing NoAccess -> No Access for variable");
                AgentUtil.throwNoAccess(requestEvent.getVersion());
                break;
            // Each column below follows one pattern. The value type must match, or genErr is
            // thrown. An existing row is updated in place whatever its status. A missing row in a
            // multi-varbind request creates or reuses entryToAdd, while a missing row in a
            // single-varbind request gets noSuchInstance, because a lone column write cannot
            // create a row.
            case SNMPTARGETADDRTDOMAIN:
                if (reqData instanceof SnmpOID) {
                    String tDomainName = (String)reqData.getVarObject();
                    if (entry == null) {
                        if (entryToAdd == null) {
                            if (requestEvent.getVarBindList().size() > 1) {
                                snmpLog.debug("SnmpTargetAddrTableRequestHandler : processSetRequest : Creating New entry -> MultiVar request");
                                entryToAdd = new SnmpTargetAddrEntry(name);
                            }
                            else {
                                snmpLog.debug("SnmpTargetAddrTableRequestHandler : processSetRequest : Throwing NoSuchInstance -> Single varbind request");
                                AgentUtil.throwNoSuchInstance(requestEvent.getVersion());
                            }
                        }
                        entryToAdd.setTargetAddressTDomain(utils.stringToIntArray(tDomainName));
                    }
                    else if (checkForRowStatus(entry) == true) {
                        entry.setTargetAddressTDomain(utils.stringToIntArray(tDomainName));
                     }
                     else {
                            entry.setTargetAddressTDomain(utils.stringToIntArray(tDomainName));
                     }
                }
                else {
                     AgentUtil.throwGenErr();
                }
                    break;
            case SNMPTARGETADDRTADDRESS:
                if (reqData instanceof SnmpString) {
                        String  addressPort = (String) reqData.getVarObject();
                        int number = addressPort.indexOf("#");
                        String address = addressPort.substring(0,number);
                        String port =  addressPort.substring(number+1);
                        if (entry == null) {
                            if (entryToAdd == null) {
                                if (requestEvent.getVarBindList().size() > 1) {
                                        snmpLog.debug("SnmpTargetAddrTableRequestHandler : processSetRequest : Creating New entry -> MultiVar request");
                                        entryToAdd = new SnmpTargetAddrEntry(name);
                                }
                                else {
                                        snmpLog.debug("SnmpTargetAddrTableRequestHandler : processSetRequest : Throwing NoSuchInstance -> Single varbind request");
                                        AgentUtil.throwNoSuchInstance(requestEvent.getVersion());
                                }
                        }
                        entryToAdd.setTargetAddrTAddress(getTargetAddrTAddress(address, port));
                    }
                        else if (checkForRowStatus(entry) == true) {
                                entry.setTargetAddrTAddress(getTargetAddrTAddress(address, port));
                    }
                    else {
                                entry.setTargetAddrTAddress(getTargetAddrTAddress(address, port));
                    }
                }
                else {
                        AgentUtil.throwGenErr();
                }
                    break;
            // Timeout and the columns after it take the integer from the SnmpInt as it is, with no
            // range check.
            case SNMPTARGETADDRTIMEOUT:
                if (reqData instanceof SnmpInt) {
                    Integer timeOut = (Integer) (reqData.getVarObject());
                    if (entry == null) {
                        if (entryToAdd == null) {
                            if (requestEvent.getVarBindList().size() > 1) {
                                snmpLog.debug("SnmpTargetAddrTableRequestHandler : processSetRequest : Creating New entry -> MultiVar request");
                                entryToAdd = new SnmpTargetAddrEntry(name);
                            }
                            else {
                                snmpLog.debug("SnmpTargetAddrTableRequestHandler : processSetRequest : Throwing NoSuchInstance -> Single varbind request");
                                AgentUtil.throwNoSuchInstance(requestEvent.getVersion());
                            }
                        }
                        entryToAdd.setTargetAddrTimeout(timeOut);
                    }
                    else if (checkForRowStatus(entry) == true) {
                            entry.setTargetAddrTimeout(timeOut);
                    }
                    else {
                            entry.setTargetAddrTimeout(timeOut);
                    }
                }
                else {
                 AgentUtil.throwGenErr();
                }
                break;
            case SNMPTARGETADDRRETRYCOUNT:
                if (reqData instanceof SnmpInt) {
                        Integer retryCount = (Integer) (reqData.getVarObject());
                        if (entry == null) {
                            if(entryToAdd == null) {
                                if ( requestEvent.getVarBindList().size() > 1) {
                                        snmpLog.debug("SnmpTargetAddrTableRequestHandler : processSetRequest : Creating New entry -> MultiVar request");
                                        entryToAdd = new SnmpTargetAddrEntry(name);
                                }
                                else {
                                        snmpLog.debug("SnmpTargetAddrTableRequestHandler : processSetRequest : Throwing NoSuchInstance -> Single varbind request");
                                        AgentUtil.throwNoSuchInstance(requestEvent.getVersion());
                                }
                            }
                            entryToAdd.setTargetAddrRetryCount(retryCount);
                        }
                        else if (checkForRowStatus(entry) == true) {
                                entry.setTargetAddrRetryCount(retryCount);
                        }
                        else {
                                entry.setTargetAddrRetryCount(retryCount);
                        }
                }
                else {
                        AgentUtil.throwGenErr();
                }
                    break;
            case SNMPTARGETADDRTAGLIST:
                if (reqData instanceof SnmpString) {
                        String tagList = (String) reqData.getVarObject();
                        if (entry == null) {
                            if (entryToAdd == null) {
                                if (requestEvent.getVarBindList().size() > 1) {
                                        snmpLog.debug("SnmpTargetAddrTableRequestHandler : processSetRequest : Creating New entry -> MultiVar request");
                                        entryToAdd = new SnmpTargetAddrEntry(name);
                                }
                                else {
                                        snmpLog.debug("SnmpTargetAddrTableRequestHandler : processSetRequest : Throwing NoSuchInstance -> Single varbind request");
                                        AgentUtil.throwNoSuchInstance(requestEvent.getVersion());
                                }
                            }
                            entryToAdd.setTagList(tagList);
                        }
                        else if (checkForRowStatus(entry) == true) {
                                entry.setTagList(tagList);
                    }
                        else {
                                entry.setTagList(tagList);
                        }
                }
                else {
                     AgentUtil.throwGenErr();
                }
                break;
            // The params link is a new SnmpTargetParamsEntry holding only the given name. Unlike
            // createSnmpTargetAddrEntry, it is not looked up in the params table.
            case SNMPTARGETADDRPARAMS:
                if (reqData instanceof SnmpString) {
                        String paramName = (String) reqData.getVarObject();
                        if (entry == null) {
                                if (entryToAdd == null) {
                                        if(requestEvent.getVarBindList().size() > 1) {
                                                snmpLog.debug("SnmpTargetAddrTableRequestHandler : processSetRequest : Creating New entry -> MultiVar request");
                                                entryToAdd = new SnmpTargetAddrEntry(name);
                                        }
                                        else {
                                                snmpLog.debug("SnmpTargetAddrTableRequestHandler : processSetRequest : Throwing NoSuchInstance -> Single varbind request");
                                                AgentUtil.throwNoSuchInstance(requestEvent.getVersion());
                                        }
                                }
                                entryToAdd.setTargetAddrParams(new SnmpTargetParamsEntry(paramName.getBytes()));
                        }
                        else if (checkForRowStatus(entry) == true) {
                            entry.setTargetAddrParams(new SnmpTargetParamsEntry(paramName.getBytes()));
                        }
                        else {
                                entry.setTargetAddrParams(new SnmpTargetParamsEntry(paramName.getBytes()));
                        }
                }
                else {
                        AgentUtil.throwGenErr();
                }
                break;
            case SNMPTARGETADDRSTORAGETYPE:
                if (reqData instanceof SnmpInt) {
                    Integer storageType = (Integer) (reqData.getVarObject());
                    if (entry == null) {
                        if (entryToAdd == null) {
                            if (requestEvent.getVarBindList().size() > 1) {
                                snmpLog.debug("SnmpTargetAddrTableRequestHandler : processSetRequest : Creating New entry -> MultiVar request");
                                entryToAdd = new SnmpTargetAddrEntry(name);
                            }
                            else {
                                snmpLog.debug("SnmpTargetAddrTableRequestHandler : processSetRequest : Throwing NoSuchInstance -> Single varbind request");
                                AgentUtil.throwNoSuchInstance(requestEvent.getVersion());
                            }
                        }
                        entryToAdd.setStorageType(storageType);
                    }
                    else if (checkForRowStatus(entry) == true) {
                        entry.setStorageType(storageType);
                    } 
                    else {
                        entry.setStorageType(storageType);
                    }
                }
                else {
                    AgentUtil.throwGenErr();
                }
                break;
            case SNMPTARGETADDRROWSTATUS:
                // A value that is not an SnmpInt throws ClassCastException here, which the catch
                // reports as genErr.
                int stat = ((SnmpInt)reqData).intValue();
                SnmpTargetAddrEntry availableEntry = null;
                // VIRTUAL(7) restores a row parked by an earlier destroy, found by the string form
                // of the index. It is added back to the table and the vector, then removed from
                // the parked set.
                if (stat == VIRTUAL) { // virtual support
                    availableEntry = (SnmpTargetAddrEntry)virtualEntries.get(utils.intArrayToString(indexOid));
                    if (availableEntry == null) {
                        AgentUtil.throwNoSuchInstance(requestEvent.getVersion());
                    }
                    addRow(availableEntry, indexOid);
                    virtualEntries.remove(utils.intArrayToString(indexOid));
                    entry = availableEntry;
                    break;
                }
                // After VIRTUAL is handled, only values 1 to 6 are accepted.
                if (stat < ACTIVE || stat > DESTROY) {
                    snmpLog.debug("SnmpTargetAddrTableRequestHandler : processSetRequest : Throwing NoSuchInstance -> Invalid RowStatus value");
                    AgentUtil.throwNoSuchInstance(requestEvent.getVersion());
                }
                // notReady(3) is a state the agent sets itself; a manager may not write it.
                if (stat == NOT_READY) {
                    snmpLog.debug("SnmpTargetAddrTableRequestHandler : processSetRequest : Throwing NoAccess -> RowStatus value is notReady(3)");
                    AgentUtil.throwNoAccess(requestEvent.getVersion());
                }
                // createAndWait(5) needs an absent row. It adds the pending entry, or a new empty
                // one, to the table right away and marks it notReady(3), so later sets in other
                // requests find it as an existing row.
                if (stat == CREATE_AND_WAIT) {
                    if (entry != null) {
                        snmpLog.debug("SnmpTargetAddrTableRequestHandler : processSetRequest : Throwing BadValue -> Entry already exists (5)");
                        AgentUtil.throwBadValue("Rowstatus");
                    }
                    if (entryToAdd == null) {
                        snmpLog.debug("SnmpTargetAddrTableRequestHandler : processSetRequest : Creating new entry -> CreateAndWait(5)");
                        entryToAdd = new SnmpTargetAddrEntry(name);
                    }
                    entry = entryToAdd;
                    addRow(entry, indexOid);
                    entry.setRowStatus(NOT_READY);
                }
                // notInService(2) applies only to an existing row, and stores the requested value.
                if (stat == NOT_IN_SERVICE) {
                    if (entry == null) {
                        snmpLog.debug("SnmpTargetAddrTableRequestHandler : processSetRequest : Throwing BadValue -> entry is null notInService(2)");
                        AgentUtil.throwBadValue("Rowstatus");
                    }
                    entry.setRowStatus((Integer)((SnmpVar)varBind.getVariable()).getVarObject());
                }
                // createAndGo(4) needs an absent row and adds the pending or a new entry.
                // active(1) needs the row to exist already. Both end with the row set to
                // active(1).
                if (stat == CREATE_AND_GO || stat == ACTIVE) {
                    if (stat == CREATE_AND_GO) {
                        if (entry != null) {
                            snmpLog.debug("SnmpTargetAddrTableRequestHandler : processSetRequest : Throwing BadValue -> createAndGo(4) or active(1)");
                            AgentUtil.throwBadValue("Rowstatus");
                        }
                        if (entry == null) {
                            if (entryToAdd != null) {
                                entry = entryToAdd;
                            }
                            else {
                                snmpLog.debug("SnmpTargetAddrTableRequestHandler : processSetRequest : Creating new entry -> createAndGo(4) or active(1)");
                                entry = new SnmpTargetAddrEntry(name);
                            }
                            addRow(entry, indexOid);
                        }
                        else {
                            snmpLog.debug("SnmpTargetAddrTableRequestHandler : processSetRequest : Throwing BadValue -> Entry already exists (4) or (1)");
                            AgentUtil.throwBadValue("Rowstatus");
                        }
                    }
                    if (stat == ACTIVE && entry == null) {
                        snmpLog.debug("SnmpTargetAddrTableRequestHandler : processSetRequest : Throwing BadValue -> Entry is null active(1)");
                        AgentUtil.throwBadValue("Rowstatus");
                    }
                    entry.setRowStatus(ACTIVE);
                }
                // destroy(6) needs an existing row. Rows with storage permanent(4) or readOnly(5)
                // are refused with badValue. Other rows are parked in virtualEntries under the
                // string form of their name-derived index, the same key form the VIRTUAL branch
                // looks up, then removed from the table and the vector.
                if (stat == DESTROY) {
                    if (entry == null) {
                        snmpLog.debug("SnmpTargetAddrTableRequestHandler : processSetRequest : Throwing NoSuchInstance -> Entry dosen't exist destroy(6)");
                        AgentUtil.throwNoSuchInstance(requestEvent.getVersion());
                    }
                    else {
                        // storage types permanent(4) and readOnly(5) cannot be destroyed
                        if (entry.getStorageType() == 4 || entry.getStorageType() == 5) {
                                AgentUtil.throwBadValue();
                        }	
                        
                        //virtual support
                        virtualEntries.put(utils.intArrayToString(createInstanceOID(name)), entry); 
                                    
                        remove(entry, indexOid);
                    }
                }
                break;
                default:
                        snmpLog.debug("SnmpTargetAddrTableRequestHandler : processSetRequest : Throwing NoSuchInstance -> default");
                        AgentUtil.throwNoSuchInstance(requestEvent.getVersion());
                    break;
            }
        }
        catch (Exception e) {
            if (flag_add ) {
                remove(entry, indexOid);
            }
            // Errors follow the same scheme as in processGetRequest, except that an unexpected
            // exception becomes genErr instead of noSuchInstance.
            if (e instanceof AgentException  ) {
            AgentException ase = (AgentException)e;
            AgentSnmpException se = new AgentSnmpException(ase.getMessage(),ase.getExceptionCode(),ase.getExceptionCode());
            utils.handleError(se);
            throw  se;
        }
        else if ( e instanceof AgentSnmpException) {
                utils.handleError((AgentSnmpException)e);
            throw (AgentSnmpException)e;
        }
            utils.handleError(e);
            AgentUtil.throwGenErr();
        }
        // With a remote v3 client, a RowStatus write is reported as a delete for destroy(6) and as
        // an add for createAndGo(4) or createAndWait(5). Any other RowStatus value, VIRTUAL
        // restores included, and every other column write are reported as a modify. In this branch
        // nothing is written to a file.
        if (agentName.getRemoteV3Client() != null ) {
            if(populatedNode.getSubId() == SNMPTARGETADDRROWSTATUS){
                SnmpInt rowStatusVal = (SnmpInt)varBind.getVariable();
                if (rowStatusVal.intValue() == DESTROY) {
                    agentName.getRemoteV3Client().snmpTargetAddrEntryDeleted(targetAddrTable,entry);
                }
                else {
                    if (rowStatusVal.intValue() == CREATE_AND_GO || rowStatusVal.intValue() == CREATE_AND_WAIT ) {
                        agentName.getRemoteV3Client().snmpTargetAddrEntryAdded(targetAddrTable,entry);
                    }
                    else {
                        agentName.getRemoteV3Client().snmpTargetAddrEntryModified(targetAddrTable,entry);
                    }
                }
            }
            else {
                agentName.getRemoteV3Client().snmpTargetAddrEntryModified(targetAddrTable,entry);
            }
        }
        else if(this.format != null){
            // The XML helper rewrites its file after every successful set. A failure is only
            // logged, so the request still succeeds.
            if(this.format.equals("xml")){
                try{
                    xmlToVector.writeIntoFile();
    }
                catch(Exception ex){
                    this.snmpLog.error("Exception: The Entry is not proper to be written");
                }
            }
            else if(this.format.equals("ser")){
                try{
                    // For "ser", the whole table is serialized again to fileDir after each
                    // successful set. A failure is only logged.
                    FileOutputStream fos = new FileOutputStream(fileDir);
                    ObjectOutputStream oos = new ObjectOutputStream(fos);
                    this.serialize(oos);
                    oos.close();
                }
                catch(Exception ex) {
                    this.snmpLog.error("Exception while serializing the file "+fileDir );
                }
            }
        }
    }

    /**
     * Removes the row from the table, then the first vector element equal to oid under
     * AgentUtil.compareTo, then re-sorts. The vector is left unchanged if no element matches.
     */
    private void remove(SnmpTargetAddrEntry entry, int[] oid) throws AgentSnmpException {
        targetAddrTable.removeEntry(entry);
        int size = snmpTargetAddrEntryVector.size();
        int co = 0;
        for (co = 0; co < size; co++) {
            int[] valArr = (int[])snmpTargetAddrEntryVector.elementAt(co);
            if (AgentUtil.compareTo(valArr, oid) == 0) {
                snmpTargetAddrEntryVector.removeElement(valArr);
                break;
            }
        }
        utils.sort(snmpTargetAddrEntryVector);
    }

    /**
     * Implements the serialize method for TargetAddrTable.
     * Persists the contents of the table
     * @param out the required output stream
     */
    public void serialize(ObjectOutputStream out){
        // Delegates to the shared table, so the stream holds every row it contains, not just rows
        // added here.
        this.targetAddrTable.serialize(out);
    }

    /**
	 * Creates and Adds all the Entries in the vector.
         * @param vect Vector containing all the SnmpTargetAddrEntries.
         */
    public void setTableVector(Vector vect) {
        // Each entry is added with its name-derived index. An entry that throws is skipped
        // silently, so the rest are still added.
        int len = vect.size();
        for (int count = 0; count < len; count++) {
            SnmpTargetAddrEntry targetAddrEntry = (SnmpTargetAddrEntry)vect.elementAt(count);
            try {
                this.addRow(targetAddrEntry, createInstanceOID(targetAddrEntry.getTargetAddrName()));
            }
            catch (Exception e) {
            }
        }
    }

}
