/*
 * Serves SNMP GET, GETNEXT and SET requests for the VACM security-to-group table, using the group
 * table of the agent's access control model 3 as its store. A sorted vector of int index arrays
 * (security model, name length, name bytes) mirrors the table's rows; GETNEXT walks it, and addRow
 * and remove keep it in step with the group table. A SET may build one row across several varbinds
 * through the shared entryToAdd field, which is cleared when a varbind starts a new row. Destroyed
 * rows are kept in virtualEntries, so a later status of 7 can put them back. After each SET, the
 * change goes to a remote v3 client if the agent has one; otherwise the table is saved in the
 * configured xml or ser format.
 */
package com.adventnet.snmp.snmp2.agent.vacm;

import com.adventnet.snmp.snmp2.SnmpAPI;
import com.adventnet.snmp.snmp2.SnmpInt;
import com.adventnet.snmp.snmp2.SnmpNull;
import com.adventnet.snmp.snmp2.SnmpString;
import com.adventnet.snmp.snmp2.SnmpVar;
import com.adventnet.snmp.snmp2.SnmpVarBind;
import com.adventnet.snmp.snmp2.agent.AgentNode;
import com.adventnet.snmp.snmp2.agent.AgentSnmpException;
import com.adventnet.snmp.snmp2.agent.AgentUtil;
import com.adventnet.snmp.snmp2.agent.BaseSnmpStore;
import com.adventnet.snmp.snmp2.agent.SimpleRequestHandler;
import com.adventnet.snmp.snmp2.agent.SnmpAgent;
import com.adventnet.snmp.snmp2.agent.VarBindRequestEvent;
import com.adventnet.snmp.snmp2.vacm.SnmpVacm;
import com.adventnet.snmp.snmp2.vacm.VacmGroupEntry;
import com.adventnet.snmp.snmp2.vacm.VacmGroupTable;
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
import java.util.Vector;

/**
 * <code>VacmSecurityToGroupTableRequestHandler</code> is the 
 * implementation of the VACM-MIB vacmSecurityToGroupTable.
 * <p>
 * When the column set is vacmSecurityToGroupStatus: <br>
 * <li> createAndGo (4) - If the entry does not exist it is added with
 * ACTIVE status, otherwise <b>badValue</b> is thrown.
 * <li> createAndWait (5) - If a row with this index already exists then
 * <b>badValue</b> is thrown, otherwise the row is added with status notReady(3).
 * <li> vacmGroupEntry.setVacmGroupStatus() - 
 * <ul>
 *       <li>If value sent is ACTIVE (1) and the entry is null, <b>badValue</b>
 *       <li>If value sent is NOT_IN_SERVICE(2)- if entry is null 
 * <b>badValue</b>
 *       <li>If value sent is NOT_READY(3), <b>noAccess</b> thrown
 *       <li>If the value sent is DESTROY(6), then if the entry exists it will 
 * be removed, otherwise a <b>noSuchInstance</b> is thrown
 * </ul>
 */

public class VacmSecurityToGroupTableRequestHandler extends SimpleRequestHandler
{
    /**
     * Column sub-identifiers. The column is the number that follows the entry OID in a request, at
     * index 10 of the request OID.
     */
    static final int VACMSECURITYMODEL                     = 1;
    static final int VACMSECURITYNAME                      = 2;
    static final int VACMGROUPNAME                         = 3;
    static final int VACMSECURITYTOGROUPSTORAGETYPE        = 4;
    static final int VACMSECURITYTOGROUPSTATUS             = 5;

    /**
     * The agent that owns the ACM provider and, when one is set, the remote v3 client that gets
     * notice of each set.
     */
    protected SnmpAgent agentName = null;

    /**
     * Set only when the format is "xml". The constructor registers it as an update listener, and
     * processSetRequest asks it to rewrite the file after every set.
     */
    private VacmSecurityToGroupTableXMLToVector xmlToVector = null;

    /**
     * OID of the table entry, with ten sub-identifiers, so a request OID needs at least twelve to
     * carry a column and an instance.
     */
    private static final int[] vacmSecurityToGroupTableOidRep = new int[]
	{
	1, 3, 6, 1, 6, 3, 16, 1, 2, 1
    };

    /**
     * Rows removed by destroy(6), keyed by the string form of their index, so that a set of status
     * 7 can add them back.
     */
    private Hashtable virtualEntries = null;
    /**
     * The group table of access control model 3, which every lookup, add and remove goes through.
     */
    VacmGroupTable vacmSecurityToGroupTable = null;
    /**
     * Index arrays of all rows, each laid out as createInstance builds it. It is re-sorted after
     * every change because the GETNEXT walk reads its order.
     */
    Vector vacmSecurityToGroupEntryVector = null;
    /**
     * "xml", "ser" or null. With null, as the one-argument constructor leaves it, sets are not
     * written to any file.
     */
    String format = null;
    /**
     * Full path of the ser file, built only when the format is "ser" and a file name is given.
     */
    String fileDir = null;  
    /**
     * A row under construction during a multi-varbind set. Column sets on a missing row fill it
     * in, and a later createAndGo or createAndWait in the same request adds it to the table.
     */
    private VacmGroupEntry entryToAdd = null;
    /**
     * RowStatus values, plus 7, which this handler uses for a row restored from virtualEntries.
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
     * Constructs <code>VacmSecurityToGroupTableRequestHandler</code> with the
     * specified <code>SnmpAgent</code> with the security username, group and storage type properties
     * of Vacm group configured via the API.
     * @param agent a valid <code>SnmpAgent</code>.
     */
    public VacmSecurityToGroupTableRequestHandler(SnmpAgent agent)
    {
	// The logger comes first, because every request method writes debug lines through it.
	createLogger();
	virtualEntries = new Hashtable();
	this.agentName = agent;
	// The group table is obtained through casts to BaseSnmpStore and SnmpVacm, so the agent must
	// be a BaseSnmpStore whose model 3 is a SnmpVacm.
	vacmSecurityToGroupTable =
	    (((SnmpVacm)((BaseSnmpStore)this.agentName).getSnmpAPI().
		getACMProvider().getAccessControlModel(3)).
		getGroupTable());
	// No rows are read in here, so the index vector stays empty until rows are added through
	// createAndAddVacmGroupEntry, setTableVector or SET requests.
	vacmSecurityToGroupEntryVector = new Vector(1);
    }

    /**
     * Constructs <code>VacmSecurityToGroupTableRequestHandler</code> with the
     * specified <code>SnmpAgent</code> with the security username, group and storage type properties
     * of Vacm group read from the specified file.
     * @param agent a valid <code>SnmpAgent</code>.
     * @param dir Base directory for conf file ("conf" if null).
     * @param fileName Name of conf file.
     * @param format Format of conf file.
     */
    public VacmSecurityToGroupTableRequestHandler(SnmpAgent agent, String dir, 
	    String fileName, String format)
    {
	createLogger();
	virtualEntries = new Hashtable();
	this.agentName = agent;
	this.format = format;
	vacmSecurityToGroupTable = 
	    (((SnmpVacm)((BaseSnmpStore)this.agentName).getSnmpAPI().
		getACMProvider().getAccessControlModel(3)).
		getGroupTable());
	vacmSecurityToGroupEntryVector = new Vector(1);
	// A null directory falls back to the relative "conf" directory.
	if(dir == null) {
	    dir = "conf";
	}
	// format must be non-null here, since equals is called on it.
	if(this.format.equals("xml"))
	{
	    // The helper gets a back reference to this handler and writes the file once. Per-set
	    // writing is then left to this class, so setWriteEachTime(false) turns off the base
	    // class's own saving.
	    xmlToVector = new VacmSecurityToGroupTableXMLToVector(dir, fileName);
	    addUpdateListener(xmlToVector);
	    xmlToVector.setTableRequestHandler(this);
	    xmlToVector.writeIntoFile();
	    super.setWriteEachTime(false);
	}
	else if(this.format.equals("ser"))
	{
	    if (fileName != null) {
		fileDir = new StringBuffer().append(dir).append(File.separator).append(fileName).toString();
		try {
		    // A missing or unreadable file only prints a stack trace, and the table keeps whatever
		    // entries it already held.
		    FileInputStream fin = new FileInputStream(fileDir);
		    ObjectInputStream in = 
			new ObjectInputStream(fin);
		    vacmSecurityToGroupTable.deSerialize(in);
		}
		catch(Exception ex)
		{
		    ex.printStackTrace();
		}
	    }
	    if (vacmSecurityToGroupTable != null)
	    {
		// The index vector is rebuilt from every entry now in the table. For example, model 3 with
		// name "ab" gives [3, 2, 97, 98].
		Enumeration e = 
		    vacmSecurityToGroupTable.getEnumeration();
		while(e.hasMoreElements())
		{
		    VacmGroupEntry groupEntry = (VacmGroupEntry)
			e.nextElement();
		    int[] indices = createInstance(
			    groupEntry.getSecurityModel(),
			    groupEntry.getSecurityName());
		    vacmSecurityToGroupEntryVector.addElement(indices);
		}
	    }
	}
	// Sorting runs for every format, so GETNEXT starts from an ordered vector.
	utils.sort(vacmSecurityToGroupEntryVector);
    }

    /**
     * Add a new vacmGroupEntry to the table.
     * @param newEntry The vacmGroupEntry to be added.
     * @param instance The new entry's instance
     * @return <code>true</code> if the value is added, <code>false</code> otherwise.
     */
    private boolean addRow(VacmGroupEntry newEntry, int[] instance)
	    throws AgentSnmpException
    {
	// The index is recorded only when the group table accepts the entry, so the vector never holds
	// an index that addEntry refused.
	boolean status = 
	    vacmSecurityToGroupTable.addEntry(newEntry);
	if(status) {
	    vacmSecurityToGroupEntryVector.addElement(instance);
	    utils.sort(vacmSecurityToGroupEntryVector);
	}
	return status;
    }

    /**
     * Only ACTIVE(1) counts as usable. Rows in any other status can be read only in the status
     * column.
     */
    boolean checkForRowStatus(VacmGroupEntry entry) 
	throws AgentException
    {
	int status = entry.getVacmGroupStatus();
	if(status == ACTIVE)
	    return true;
	return false;
    }
    
    /**
     * Creates and add a new entry of the <code>vacmGroupEntry</code>
     * to the SNMP table.
     * @param securityModel the security model.
     * @param securityName the name of the security user.
     * @param groupName the name of the group.
     * @param storageType the storage type.
     * @param rowStatus the status of the row.
     * @return true if the entry is added, false otherwise.
     */
    public boolean createAndAddVacmGroupEntry (Integer securityModel,
	    String securityName, 
	    String groupName, 
	    Integer storageType,
	    Integer rowStatus)
    {
	// The index comes from String.getBytes, which uses the platform default charset, so the name
	// bytes must match those that createVacmGroupEntry stores.
	VacmGroupEntry entry = createVacmGroupEntry(securityModel,
	    securityName, 
	    groupName,
	    storageType,
	    rowStatus);
	int[] indices = createInstance(securityModel.intValue(), securityName.getBytes());
	// Returns false both when addEntry refuses the entry and when anything throws, so callers
	// cannot tell these two cases apart.
	try {
	    return addRow(entry, indices);
	}
	catch(Exception ex) {
	    return false;
	}
    }

    // instance = securityModel, name length, name bytes
    private int[] createInstance(int securityModel, byte[] securityName) {
	// The length sub-identifier lets an OCTET STRING index be decoded from an OID. For model 3 and
	// name "ab", nameLength is 2 and the result is [3, 2, 97, 98].
	int nameLength = securityName.length;
	int[] instance = new int[nameLength+2];
	instance[0] = securityModel;
	instance[1] = nameLength;
	utils.arraycopy(securityName, 0, instance, 2, nameLength);
	return instance;
    }

    private void createLogger() {
	try { 
	    // On failure snmpLog stays null, and the request methods, which log without checking,
	    // would then throw.
	    this.snmpLog = LogFactory.getInstance("SNMP");
	} catch(Exception e) {
	    e.printStackTrace();
	}
    }

    /**
     * Creates a vacmGroupEntry with the specified parameters
     * @param securityModel the security model.
     * @param securityName the security user name.
     * @param groupName the name of the group.
     * @param storageType the storage type.
     * @param rowStatus the status of the row.
     * @return The created vacmGroupEntry.
     */
    public static VacmGroupEntry createVacmGroupEntry (Integer securityModel,
	    String securityName, 
	    String groupName, 
	    Integer storageType,
	    Integer rowStatus)
    {
	// The entry is built with only its two index values, and the other three columns are set
	// afterwards. A null securityModel, securityName or groupName throws NullPointerException
	// while unboxing or calling getBytes.
	VacmGroupEntry entry = null;
	entry = new VacmGroupEntry(
		securityModel.intValue(), securityName.getBytes());
	entry.setVacmGroupName(groupName.getBytes());
	entry.setVacmGroupStorageType(storageType);
	entry.setVacmGroupStatus(rowStatus);
	return entry;
    }

    public int[] getOidRep() {
	// The same static array is returned each time, so a caller that changes it changes it for
	// every handler.
	return vacmSecurityToGroupTableOidRep;
    }

    protected int[] getSubidList()
    {
	// All five columns are listed, including the two index columns that get and set always answer
	// with noAccess.
	return new int[]{VACMSECURITYMODEL, VACMSECURITYNAME, VACMGROUPNAME, VACMSECURITYTOGROUPSTORAGETYPE, VACMSECURITYTOGROUPSTATUS};
    }

    /**
     * Returns a Vector of <code>vacmGroupEntry</code> object.
     */
    public Vector getTableVector() {
	// The returned Vector is a new container, but the entries in it are the live table entries.
	Vector returnVector = new Vector();
	Enumeration e = 
	    vacmSecurityToGroupTable.getEnumeration();
	while(e.hasMoreElements())
	{
	    returnVector.addElement((VacmGroupEntry)e.nextElement());
	}
	return returnVector;
    }

    public static int[] getVacmSecurityToGroupTableOidRep() {
	return vacmSecurityToGroupTableOidRep;
    }

    protected void processGetNextRequest(SnmpVarBind currBindNode,
	    AgentNode node,
	    VarBindRequestEvent event)
	    throws AgentSnmpException
    {
	// A GETNEXT stays within the column given by node.getSubId() and moves only across rows, in
	// the order of the sorted index vector.
	snmpLog.debug("VacmSecurityToGroupTableRequestHandler : processGetNextRequest ");
	VacmGroupEntry vacmSecToGroup = null;
	int[] instance = null;
	int[] requestOid = (int[])currBindNode.getObjectID().toValue();
	snmpLog.debug("VacmSecurityToGroupTableRequestHandler : processGetNextRequest : oid = "+utils.intArrayToString(requestOid));
	int[] indices = null;
	byte[] securityNameBytes = null;
	// An OID that ends at the column or earlier, such as table.3 with eleven sub-identifiers,
	// starts at the first row. An empty vector is reported as the end of the table.
	if (requestOid.length < vacmSecurityToGroupTableOidRep.length+2)
	{
	    if (vacmSecurityToGroupEntryVector == null ||
		    vacmSecurityToGroupEntryVector.size() == 0
		)
		AgentUtil.throwNoNextObject();
	    indices = (int[])vacmSecurityToGroupEntryVector.firstElement();
	}
	else {
	    // The instance starts after the table OID and the column, at index 11, and getNextInstance
	    // returns the stored index that follows it.
	    instance = AgentUtil.getInstance(requestOid, vacmSecurityToGroupTableOidRep.length+1);
	    indices = utils.getNextInstance(vacmSecurityToGroupEntryVector, instance);		
	    if(indices == null) {
		AgentUtil.throwNoNextObject();
	    }
	}
	// The index array is decoded back into the model and the name bytes, which are the lookup keys
	// of the group table.
	int securityModel = indices[0];
	int securityNameLength = indices[1];
	securityNameBytes = new byte[securityNameLength];
	utils.arraycopy(indices, 2 , securityNameBytes, 0, securityNameLength);
	vacmSecToGroup = vacmSecurityToGroupTable.getEntry (securityModel, securityNameBytes);
	// When a row fails, for example with noAccess on an index column or a row that is not active,
	// a single-varbind request moves on to the next row. A multi-varbind request passes the error
	// up instead.
	while (vacmSecToGroup != null)
	{
	    snmpLog.debug("VacmSecurityToGroupTableRequestHandler : processGetNextRequest : entry is not null");
	    try {
		processGetRequest(currBindNode, node.getSubId(), event, vacmSecToGroup);
		return;
	    }
	    catch(AgentSnmpException ae) {
		if(event.getVarBindList().size() > 1) {
		    snmpLog.debug("VacmSecurityToGroupTableRequestHandler : processGetNextRequest : Throwing Exception -> MultiVar");
		    throw ae;
		}
		indices = utils.getNextInstance(
		    vacmSecurityToGroupEntryVector, indices);
		if (indices == null)
		{
		    AgentUtil.throwNoNextObject();
		}
		securityModel = indices[0];
		securityNameLength = indices[1];
		securityNameBytes = new byte[securityNameLength];
		utils.arraycopy(indices, 2 , securityNameBytes, 0, securityNameLength);
		vacmSecToGroup = vacmSecurityToGroupTable.getEntry(
			securityModel, securityNameBytes);
	    }
	}
	// Reached when the index vector names a row that the group table no longer holds.
	if(vacmSecToGroup == null)
	{
	    snmpLog.debug("VacmSecurityToGroupTableRequestHandler : processGetNextRequest : Throwing NoNextObject -> Entry is null");
	    AgentUtil.throwNoNextObject();
	}
    }

    protected void processGetRequest(SnmpVarBind currBindNode,
	    int subidIndex,
	    VarBindRequestEvent event,
	    VacmGroupEntry vacmSecToGroup)
	    throws AgentSnmpException
    {
	try
	{
	    Integer returnIntVal = null;
	    if (vacmSecToGroup == null)
	    {
		snmpLog.debug("VacmSecurityToGroupTableRequestHandler : processGetRequest : Throwing NoSuchInstance -> entry is null");
		AgentUtil.throwNoSuchInstance(event.getVersion());
	    }

	    // Rows that are not active expose only their status. In a multi-varbind request the other
	    // columns come back as SnmpNull with the right OID, so the rest of the PDU can still be
	    // answered; a single varbind gets noAccess.
	    if(!checkForRowStatus(vacmSecToGroup) && subidIndex != VACMSECURITYTOGROUPSTATUS) {
		if(event.getVarBindList().size() > 1) {
		    currBindNode.setVariable(new SnmpNull());
		    currBindNode.setObjectID(AgentUtil.getColumnarOid(
				vacmSecurityToGroupTableOidRep, subidIndex, createInstance(vacmSecToGroup.getSecurityModel(), vacmSecToGroup.getSecurityName())));
		    return;
		}
		else {
		    AgentUtil.throwNoAccess(event.getVersion());
		}
	    }
	    snmpLog.debug ("VacmSecurityToGroupTableRequestHandler : processGetRequest : req = "+subidIndex);
	    switch(subidIndex)
	    {
		// The index columns are not readable, so both always give noAccess.
		case VACMSECURITYMODEL:
		    AgentUtil.throwNoAccess(event.getVersion());
		    break;
		case VACMSECURITYNAME:
		    AgentUtil.throwNoAccess(event.getVersion());
		    break;
		case VACMGROUPNAME:
		    // The group name bytes are turned into a String with the platform default charset.
		    byte[] gpName = vacmSecToGroup.getVacmGroupName();
		    if (gpName == null) 
			AgentUtil.throwNoSuchInstance(event.getVersion());
		    currBindNode.setVariable(new SnmpString(new String(gpName)));
		    break;
		case VACMSECURITYTOGROUPSTORAGETYPE:
		    returnIntVal = new Integer(vacmSecToGroup.getVacmGroupStorageType());
		    if (returnIntVal == null) 
			AgentUtil.throwNoSuchInstance(event.getVersion());
		    currBindNode.setVariable(new SnmpInt(returnIntVal.intValue()));
		    break;
		case VACMSECURITYTOGROUPSTATUS:
		    returnIntVal = new Integer(vacmSecToGroup.getVacmGroupStatus());
		    if (returnIntVal == null) 
			AgentUtil.throwNoSuchInstance(event.getVersion());
		    currBindNode.setVariable(new SnmpInt(returnIntVal.intValue()));
		    break;
		default:
		    snmpLog.debug("VacmSecurityToGroupTableRequestHandler : processGetRequest : Throwing NoSuchInstance -> default ");
		    AgentUtil.throwNoSuchInstance(event.getVersion());
	    }
	}
	catch(Exception ex)
	{
	    // AgentSnmpException passes through unchanged. An AgentException, such as one thrown by
	    // checkForRowStatus, is wrapped, with its code used for both code arguments.
	    if(ex instanceof AgentSnmpException) {
		throw((AgentSnmpException)ex);
	    }
	    if (ex instanceof AgentException)
	    {
		AgentException aex = (AgentException)ex;
		throw new AgentSnmpException(aex.getMessage(),
			aex.getExceptionCode(),aex.getExceptionCode());
	    }
	}
	// The response OID is rebuilt from the entry's own index, which GETNEXT needs so that the
	// reply names the row it actually found.
	currBindNode.setObjectID(AgentUtil.getColumnarOid(
		    vacmSecurityToGroupTableOidRep, subidIndex, createInstance(vacmSecToGroup.getSecurityModel(), vacmSecToGroup.getSecurityName())));        
    }

    protected void processGetRequest(SnmpVarBind currBindNode,
	    AgentNode node,
	    VarBindRequestEvent event)
	    throws AgentSnmpException
    {
	VacmGroupEntry vacmSecToGroup = null;
	int[] instance = null;
	int[] requestOid = (int[])currBindNode.getObjectID().toValue();
	snmpLog.debug("VacmSecurityToGroupTableRequestHandler : processGetRequest ");
	snmpLog.debug("VacmSecurityToGroupTableRequestHandler : processGetRequest : oid = "+utils.intArrayToString(requestOid));
	// OIDs with no instance part have no row to match, so they give noSuchInstance.
	if (requestOid.length < vacmSecurityToGroupTableOidRep.length+2)
	{
	    AgentUtil.throwNoSuchInstance(event.getVersion());
	}
	instance = AgentUtil.getInstance(requestOid, vacmSecurityToGroupTableOidRep.length+1);
	// Rejects instances whose stated name length does not fit. For example, [3, 5, 97, 98] claims
	// five name bytes but carries only two.
	if (instance.length < 2 || instance[1] < 0 || instance[1] > instance.length - 2)
	{
	    AgentUtil.throwNoSuchInstance(event.getVersion());
	}
	int securityModel = instance[0];
	int securityNameLength = instance[1];
	byte[] securityNameBytes = new byte[securityNameLength];
	utils.arraycopy(instance, 2, securityNameBytes, 0, securityNameLength);
	vacmSecToGroup = vacmSecurityToGroupTable.getEntry(securityModel, securityNameBytes);
	// The column is the sub-identifier right after the table OID, at index 10.
	int requestSubId = requestOid[vacmSecurityToGroupTableOidRep.length];
	if (vacmSecToGroup == null) {
	    // The DESTROY value is put into the varbind before noSuchInstance is raised, and only when
	    // the request carries an INTEGER.
	    if(requestSubId == VACMSECURITYTOGROUPSTATUS &&
		    currBindNode.getVariable().getType() == SnmpAPI.INTEGER) {
		// missing row: report its status as destroy(6)
		currBindNode.setVariable(new SnmpInt(DESTROY)); 
	    }
	    snmpLog.debug("VacmSecurityToGroupTableRequestHandler : processGetRequest : Throwing NoSuchInstance -> entry is null");
	    AgentUtil.throwNoSuchInstance(event.getVersion());
	}
	else if(requestSubId == VACMSECURITYTOGROUPSTATUS) {
	    // When the request varbind carries destroy(6) for an existing row, the method returns at
	    // once. The column is not read and the OID is not set again.
	    SnmpVar var = currBindNode.getVariable();
	    if(var.getType() == SnmpAPI.INTEGER && 
		    ((Integer)var.getVarObject()).intValue() == DESTROY) {
		// existing row asked with destroy(6) is answered with virtual(7)
		currBindNode.setVariable(new SnmpInt(VIRTUAL)); 
		return;
	    }
	}
	// The three-argument check above has already made sure the name length fits before the array
	// copy runs.
	processGetRequest(currBindNode, requestSubId, event, vacmSecToGroup);
	currBindNode.setObjectID(AgentUtil.getColumnarOid(
		    vacmSecurityToGroupTableOidRep, requestSubId, instance));
    }

    /**
     * Handles a set request on a column of the table.
     */
    protected void processSetRequest(SnmpVarBind currBindNode,
	    AgentNode node,
	    VarBindRequestEvent event)
	    throws AgentSnmpException
    {  
	// The pending entry is cleared when this varbind starts a new row, so a partly built row does
	// not carry over into the next row or request.
	if(AgentUtil.startsRow(currBindNode, event, vacmSecurityToGroupTableOidRep.length)) {
	    entryToAdd = null;
	}
	VacmGroupEntry vacmSecToGroup = null;
	int[] instance = null;
	int[] requestOid = (int[])currBindNode.getObjectID().toValue();
	snmpLog.debug("VacmSecurityToGroupTableRequestHandler : processSetRequest ");
	snmpLog.debug("VacmSecurityToGroupTableRequestHandler : processSetRequest : oid = "+utils.intArrayToString(requestOid));
	// A SET with no instance, or with a malformed one, is refused as noCreation rather than
	// noSuchInstance, because it cannot name a row to create.
	if (requestOid.length < vacmSecurityToGroupTableOidRep.length+2)
	{
	    AgentUtil.throwNoCreation(event.getVersion());
	}
	instance = AgentUtil.getInstance(requestOid, vacmSecurityToGroupTableOidRep.length+1);
	if (instance.length < 2 || instance[1] < 0 || instance[1] > instance.length - 2)
	{
	    AgentUtil.throwNoCreation(event.getVersion());
	}
	int securityModel = instance[0];
	int securityNameLength = instance[1];
	byte[] securityNameBytes = new byte[securityNameLength];
	utils.arraycopy(instance, 2, securityNameBytes, 0, securityNameLength);
	vacmSecToGroup = vacmSecurityToGroupTable.getEntry(securityModel, securityNameBytes);
	try
	{
	    if(vacmSecToGroup != null && vacmSecToGroup.getVacmGroupStorageType() == CREATE_AND_WAIT) { 
		AgentUtil.throwBadValue();
	    }
	    SnmpVar varBind = currBindNode.getVariable();
	    SnmpVar[] oidVectorArr = new SnmpVar[2];
	    // index types: INTEGER (2), OCTET STRING (4)
	    if (AgentUtil.resolveIndex(instance, new byte[]{2, 4}) == null)
	    {
		snmpLog.debug("VacmSecurityToGroupTableRequestHandler : processSetRequest : Throwing BadValue -> indexVar is null");
		AgentUtil.throwBadValue("Rowstatus");
	    }
	    // The column comes from the node here, while the get path reads it from the OID.
	    int requestSubId = node.getSubId();
	    snmpLog.debug ("VacmSecurityToGroupTableRequestHandler : processSetRequest : req = "+requestSubId);
	    switch(requestSubId)
	    {
		// The index columns come from the OID itself and cannot be set.
		case VACMSECURITYMODEL:
		    snmpLog.debug("VacmSecurityToGroupTableRequestHandler : processSetRequest : Throwing NoAccess -> No Access for variable");
		    AgentUtil.throwNoAccess(event.getVersion());
		    break;
		case VACMSECURITYNAME:
		    snmpLog.debug("VacmSecurityToGroupTableRequestHandler : processSetRequest : Throwing NoAccess -> No Access for variable");
		    AgentUtil.throwNoAccess(event.getVersion());
		    break;
		case VACMGROUPNAME:
		    if(!(varBind instanceof SnmpString))
			AgentUtil.throwGenErr();
		    String groupName = (String)((SnmpString)varBind).getVarObject();
		    // A column set on a missing row is allowed only in a multi-varbind request. It fills
		    // entryToAdd, which is not yet in the table, and waits for a createAndGo or
		    // createAndWait in the same request to add it.
		    if (vacmSecToGroup == null) {
			if(entryToAdd == null) {
			    if(event.getVarBindList().size() > 1) {
				snmpLog.debug("VacmSecurityToGroupTableRequestHandler : processSetRequest : Creating New entry -> MultiVar request");
				entryToAdd = new VacmGroupEntry(securityModel, securityNameBytes);
			    }
			    else {
				snmpLog.debug("VacmSecurityToGroupTableRequestHandler : processSetRequest : Throwing NoSuchInstance -> Single varbind request");
				AgentUtil.throwNoSuchInstance(event.getVersion());
			    }
			} 
			entryToAdd.setVacmGroupName(groupName.getBytes());
			break;
		    }
		    else if(checkForRowStatus(vacmSecToGroup)) {
			vacmSecToGroup.setVacmGroupName(groupName.getBytes());
		    }
		    else {
			vacmSecToGroup.setVacmGroupName(groupName.getBytes());
		    }
		    break;
		case VACMSECURITYTOGROUPSTORAGETYPE:
		    if(!(varBind instanceof SnmpInt))
			AgentUtil.throwGenErr();
		    Integer storageType = (Integer)varBind.getVarObject();
		    // Storage type follows the same rule as the group name: pending in a multi-varbind
		    // request, noSuchInstance as a single varbind.
		    if (vacmSecToGroup == null) {
			if(entryToAdd == null) {
			    if(event.getVarBindList().size() > 1) {
				snmpLog.debug("VacmSecurityToGroupTableRequestHandler : processSetRequest : Creating New entry -> MultiVar request");
				entryToAdd = new VacmGroupEntry(securityModel, securityNameBytes);
			    }
			    else {
				snmpLog.debug("VacmSecurityToGroupTableRequestHandler : processSetRequest : Throwing NoSuchInstance -> Single varbind request");
				AgentUtil.throwNoSuchInstance(event.getVersion());
			    }
			}
			entryToAdd.setVacmGroupStorageType(storageType);
			break;
		    }
		    else if(checkForRowStatus(vacmSecToGroup)) {
			vacmSecToGroup.setVacmGroupStorageType(storageType);
		    }
		    else {
			vacmSecToGroup.setVacmGroupStorageType(storageType);
		    }
		    break;
		case VACMSECURITYTOGROUPSTATUS:
		    int status = ((SnmpInt)varBind).intValue(); 
		    // Value 7 adds back a row saved by an earlier destroy, matched by the string form of
		    // the index. The break skips the RowStatus handling below, and a missing saved row
		    // gives noSuchInstance.
		    if(status == VIRTUAL) {
			VacmGroupEntry ventry = (VacmGroupEntry)virtualEntries.get(utils.intArrayToString(instance));
			if(ventry == null) {
			    AgentUtil.throwNoSuchInstance(event.getVersion());
			}
			else {
			    addRow(ventry, instance);
			    virtualEntries.remove(utils.intArrayToString(instance));
			    vacmSecToGroup = ventry;
			    break;
			}
		    }
		    // Outside 1 to 6 the value is refused, so only the six RowStatus values reach the
		    // cases below.
		    if(status < ACTIVE || status > DESTROY) {
			snmpLog.debug("VacmSecurityToGroupTableRequestHandler : processSetRequest : Throwing NoSuchInstance -> Invalid RowStatus value");
			AgentUtil.throwNoSuchInstance(event.getVersion());
		    }
		    // notReady(3) is a state the agent sets itself, so a manager cannot write it.
		    if(status == NOT_READY) {
			snmpLog.debug("VacmSecurityToGroupTableRequestHandler : processSetRequest : Throwing NoAccess -> RowStatus value is notReady(3)");
			AgentUtil.throwNoAccess(event.getVersion());
		    }
		    // The row is added at once with status notReady(3) and reuses entryToAdd if earlier
		    // varbinds in this request filled it.
		    if (status == CREATE_AND_WAIT)
		    {  // create a new entry with status notReady and if it exists throw bad value
			if(vacmSecToGroup != null) {
			    snmpLog.debug("VacmSecurityToGroupTableRequestHandler : processSetRequest : Throwing BadValue -> Entry already exists (5)");
			    AgentUtil.throwBadValue("Rowstatus");
			}
			if(entryToAdd == null) {
			    snmpLog.debug("VacmSecurityToGroupTableRequestHandler : processSetRequest : Creating new entry -> CreateAndWait(5)");
			    entryToAdd = new VacmGroupEntry(securityModel, securityNameBytes);
			}
			vacmSecToGroup = entryToAdd;
			addRow(vacmSecToGroup, instance);
			vacmSecToGroup.setVacmGroupStatus(NOT_READY);
		    }
		    // notInService(2) needs an existing row and stores the value taken from the varbind.
		    if(status == NOT_IN_SERVICE) {
			if(vacmSecToGroup == null) {
			    snmpLog.debug("VacmSecurityToGroupTableRequestHandler : processSetRequest : Throwing BadValue -> entry is null notInService(2)");
			    AgentUtil.throwBadValue("Rowstatus");
			}
			vacmSecToGroup.setVacmGroupStatus(((Integer)varBind.getVarObject()).intValue());
		    }
		    if(status == CREATE_AND_GO || status == ACTIVE) { //createAndGo(4) or active(1)
			// createAndGo uses the pending entry when there is one, adds it to the table, and then
			// falls through to the shared step below that sets the row to ACTIVE. active(1) does
			// the same on an existing row.
			if(status == CREATE_AND_GO) {
			    if(vacmSecToGroup == null) {
				if(entryToAdd != null) {
				    vacmSecToGroup = entryToAdd;
				}
				else {
				    snmpLog.debug("VacmSecurityToGroupTableRequestHandler : processSetRequest : Creating new entry -> createAndGo(4) or active(1)");
				    vacmSecToGroup = new VacmGroupEntry(securityModel, securityNameBytes);
				}
				addRow(vacmSecToGroup, instance);
			    }             
			    else {
				snmpLog.debug("VacmSecurityToGroupTableRequestHandler : processSetRequest : Throwing BadValue -> Entry already exists (4) or (1)");
				AgentUtil.throwBadValue("Rowstatus");
			    }
			}
			if(status == ACTIVE && vacmSecToGroup == null) {
			    snmpLog.debug("VacmSecurityToGroupTableRequestHandler : processSetRequest : Throwing BadValue -> Entry is null active(1)");
			    AgentUtil.throwBadValue("Rowstatus");
			}
			vacmSecToGroup.setVacmGroupStatus(ACTIVE);
		    }
		    if (status == DESTROY)
		    {
			// Before removal, the row is saved under the string form of its rebuilt index, which
			// has the same layout as the instance that a later status-7 set looks up.
			if(vacmSecToGroup != null) {
			    if(vacmSecToGroup.getVacmGroupStorageType() == CREATE_AND_GO ||
				    vacmSecToGroup.getVacmGroupStorageType() == CREATE_AND_WAIT) {
				AgentUtil.throwBadValue();
			    }
			    else {
				virtualEntries.put(
				    utils.intArrayToString(
				    createInstance(vacmSecToGroup.getSecurityModel(), 
				    vacmSecToGroup.getSecurityName())), 
				    vacmSecToGroup);
				remove(vacmSecToGroup, instance);
			    }
			}
			else {
			    snmpLog.debug("VacmSecurityToGroupTableRequestHandler : processSetRequest : Throwing NoSuchInstance -> Entry dosen't exist destroy(6)");
			    AgentUtil.throwNoSuchInstance(event.getVersion());
			}
		    }
		    break;
		default:
		    snmpLog.debug("VacmSecurityToGroupTableRequestHandler : processSetRequest : Throwing NoSuchInstance -> default");
		    AgentUtil.throwNoSuchInstance(event.getVersion());
	    }
	}
	catch (Exception e)
	{
	    // An AgentException is wrapped in an AgentSnmpException. Other kinds of exception end here
	    // without being rethrown, so processing goes on to the notice or save step.
	    if (e instanceof AgentException)
	    {
		AgentException agentException = (AgentException)e;
		throw new AgentSnmpException(agentException.getMessage(),
			agentException.getExceptionCode(),
			agentException.getExceptionCode());
	    }
	    if(e instanceof AgentSnmpException) {
		throw ((AgentSnmpException)e);
	    }
	}
	// A remote v3 client takes the place of file saving. For the status column, the kind of notice
	// follows the value sent: 6 means deleted, 4 or 5 means added, and any other value means
	// modified.
	if(this.agentName.getRemoteV3Client() != null) {
	    if (node.getSubId() == VACMSECURITYTOGROUPSTATUS)
	    {
		// The cast assumes the status varbind carries an SnmpInt.
		SnmpInt statusObj = (SnmpInt)(currBindNode.getVariable());
		if(statusObj.intValue() == DESTROY) {
		    this.agentName.getRemoteV3Client().vacmGroupEntryDeleted(vacmSecurityToGroupTable, vacmSecToGroup);
		}
		else if(statusObj.intValue() == CREATE_AND_GO || statusObj.intValue() == CREATE_AND_WAIT){
		    this.agentName.getRemoteV3Client().vacmGroupEntryAdded(vacmSecurityToGroupTable, vacmSecToGroup);
		}
		else {
		    this.agentName.getRemoteV3Client().vacmGroupEntryModified(vacmSecurityToGroupTable, vacmSecToGroup);
		}
	    }
	    else {
		this.agentName.getRemoteV3Client().vacmGroupEntryModified(vacmSecurityToGroupTable, vacmSecToGroup);
	    }
	}
	else if(format != null) {
	    if(format.equals("xml"))
	    {
		xmlToVector.writeIntoFile();
	    }
	    else if(format.equals("ser"))
	    {
		try
		{
		    // The ser file is rewritten in full from the current group table. A failure is only
		    // logged, and the change stays in memory.
		    FileOutputStream fout = new FileOutputStream(fileDir);
		    ObjectOutputStream out = new ObjectOutputStream(fout);
		    serialize(out);
		    out.close();
		}
		catch(Exception e)
		{
		    snmpLog.error(new StringBuffer().append("Exception while serializing the file ").append(fileDir).toString());
		}
	    }
	}
    }
    
    /**
     * The table entry is removed first. Then the first index in the vector equal to the instance
     * is dropped, so the two stay matched.
     */
    private void remove(VacmGroupEntry entry, int[] instance) {
	vacmSecurityToGroupTable.removeEntry(entry);
	int size = vacmSecurityToGroupEntryVector.size();
	for(int i = 0; i < size; i++) {
	    int[] indices = (int[])vacmSecurityToGroupEntryVector.elementAt(i);
	    if(AgentUtil.compareTo(indices, instance) == 0) {
		vacmSecurityToGroupEntryVector.removeElement(indices);
		break;
	    }
	}
	utils.sort(vacmSecurityToGroupEntryVector);
    }

    /**
     * Writes the group table to the stream, and the ser constructor reads it back with
     * deSerialize.
     */
    public void serialize(ObjectOutputStream out) {
	vacmSecurityToGroupTable.serialize(out);
    }

    /**
     * Set a vector of <code>vacmGroupEntry</code> objects.
     * @param entryVector A vector of <code>vacmGroupEntry</code> objects.
     */
    public void setTableVector(Vector entryVector)
    {
	// Each entry is added through addRow, so the index vector grows only for entries that the
	// group table accepts. Entries that fail are skipped.
	Vector oldVector = new Vector();
	int size = entryVector.size();
	for(int i = 0; i < size; i++) {
	    VacmGroupEntry entry = 
		(VacmGroupEntry)entryVector.elementAt(i);
	    try {
		addRow(entry, createInstance(entry.getSecurityModel(), entry.getSecurityName()));
	    }
	    catch(Exception e) {
	    }
	}
    }
}
