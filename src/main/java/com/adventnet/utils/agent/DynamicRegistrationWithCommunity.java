package com.adventnet.utils.agent;

import com.adventnet.snmp.snmp2.SnmpInt;
import com.adventnet.snmp.snmp2.SnmpNull;
import com.adventnet.snmp.snmp2.SnmpOID;
import com.adventnet.snmp.snmp2.SnmpString;
import com.adventnet.snmp.snmp2.SnmpVar;
import com.adventnet.snmp.snmp2.SnmpVarBind;
import com.adventnet.snmp.snmp2.agent.AclEntry;
import com.adventnet.snmp.snmp2.agent.AclEntryInterface;
import com.adventnet.snmp.snmp2.agent.AgentNode;
import com.adventnet.snmp.snmp2.agent.AgentSnmpException;
import com.adventnet.snmp.snmp2.agent.AgentUtil;
import com.adventnet.snmp.snmp2.agent.BaseAclTableRequestHandler;
import com.adventnet.snmp.snmp2.agent.BaseSnmpAgent;
import com.adventnet.snmp.snmp2.agent.BaseTableEntry;
import com.adventnet.snmp.snmp2.agent.RegistrationEvent;
import com.adventnet.snmp.snmp2.agent.RegistrationListener;
import com.adventnet.snmp.snmp2.agent.SimpleRequestHandler;
import com.adventnet.snmp.snmp2.agent.SnmpAgent;
import com.adventnet.snmp.snmp2.agent.VarBindAndFailure;
import com.adventnet.snmp.snmp2.agent.VarBindRequestEvent;
import com.adventnet.utilities.common.CommonUtils;
import com.adventnet.utilities.common.UpdateListener;
import com.adventnet.utilities.logging.Log;
import com.adventnet.utilities.logging.LogFactory;

import java.io.File;
import java.util.Hashtable;
import java.util.Vector;

/**
 * This is a specialized, reusable implementation of a dynamic registration
 * mechanism. This uses a <code>TableModel</code> for saving the registration
 * data temporarily.
 * 
 * This implementation of a dynamic registration mechanism uses an XML file
 * for storing the registration data. This can be used along with the appropriate
 * GUI component to allow the users to use GUI to change the registration
 * info for the subagents.
 */
public class DynamicRegistrationWithCommunity extends SimpleRequestHandler {
	/**
	 * Table entry OID. Column numbers sit at position registeredOid.length of a request OID and
	 * the row instance starts one position later, so every request needs at least
	 * registeredOid.length + 2 sub-identifiers.
	 */
	private int[] registeredOid = {1, 3, 6, 1, 4, 1, 2162, 10, 3, 1, 2, 3, 3, 1};

	private DynamicWithCommunityXMLToVector fileToVector = null;

	private boolean persistence = true;

	private boolean fToVPersistence = true;

	private SnmpAgent agentRef = null;

    static final int PROXYCONTEXTOID = 1;
	
	static final int PROXYCONTEXTNAME = 2;

	static final int PROXYCONTEXTHOST = 3;

	static final int PROXYCONTEXTPORTNUMBER = 4;

	static final int PROXYCONTEXTVERSION = 5;

	static final int PROXYCONTEXTCOMMUNITY = 6;

	static final int PROXYCONTEXTTIMEOUT = 7;

	static final int PROXYCONTEXTRETRIES = 8;

	static final int PROXYCONTEXTROWSTATUS = 9;

	Hashtable proxyTable = new Hashtable();

	AgentTableModel tModelComplete = null;

	/**
	 * Default path. getFileName builds the name from dirStr and fileStr rather than from this
	 * field.
	 */
	private String fileName = new StringBuffer("conf").append(File.separator)
			.append("ProxyTable.xml").toString();

	private String dirStr = "conf";

	private String fileStr = "ProxyTable.xml";

	int trapPort = 8002;

	String managerHost = "localhost";

	int trapVersion = 1;

	Vector addVector = null;

	private String linkUpOid = new String(".1.3.6.1.4.1.2162.10.3.1.5.1");

	private String linkDownOid = new String(".1.3.6.1.4.1.2162.10.3.1.5.2");

	private DynamicRegistrationEntry entryToAdd = null;

	/**
	 * SMIv2 RowStatus values. The range checks use ACTIVE..DESTROY and ACTIVE..CREATE_AND_WAIT.
	 */
	private final static int ACTIVE = 1;

	private final static int NOT_IN_SERVICE = 2;

	private final static int NOT_READY = 3;

	private final static int CREATE_AND_GO = 4;

	private final static int CREATE_AND_WAIT = 5;

	private final static int DESTROY = 6;

	UpdateListener listener = null;
	
	RegistrationListener agent = null;

	private Log snmpLog = null;

	/**
	 * Constructs a <code>DynamicRegistrationWithCommunity</code> object for the given
	 * <code>Agent</code>.
	 * 
	 * @param agentRef
	 *            A reference to the <code>SnmpAgent</code> to which this
	 *            registration table has to be associated with.
	 */
	public DynamicRegistrationWithCommunity(SnmpAgent agentRef) {
		createLogger();
		tModelComplete = new AgentTableModel();
		this.agentRef = agentRef;
		// Persistence defaults to true, so this constructor always sets up the XML file handler.
		if (persistence) {
			fileToVector = new DynamicWithCommunityXMLToVector(dirStr, fileStr);
			addUpdateListener(fileToVector);
			fileToVector.setTableRequestHandler(this);
		}
	}

        /**
         * A null dirStr or fileStr keeps the default "conf" or "ProxyTable.xml". Persistence is
         * always on here, and only fToVPersistence is passed to the file handler.
         */
        public DynamicRegistrationWithCommunity(SnmpAgent agentRef, String dirStr, String fileStr, boolean fToVPersistence) {
		createLogger();
		tModelComplete = new AgentTableModel();			
		if( dirStr != null){
			this.dirStr = dirStr;
		}
		if( fileStr != null){			
			this.fileStr = fileStr;
		}
                this.fToVPersistence = fToVPersistence;                
		this.agentRef = agentRef;
		if (persistence) {
			fileToVector = new DynamicWithCommunityXMLToVector(this.dirStr, this.fileStr);
                        fileToVector.setFToVPersistence(fToVPersistence);
			addUpdateListener(fileToVector);
			fileToVector.setTableRequestHandler(this);
		}

	}
	/**
	 * Constructs a <code>DynamicRegistrationWithCommunity</code> object for the given
	 * <code>Agent</code>.
	 * 
	 * @param agentRef
	 *            A reference to the <code>SnmpAgent</code> to which this
	 *            registration table has to be associated with and whether
	 *            persistence is required or not.
	 * @param persistence
	 *            Whether persistence is required or not.
	 */

	public DynamicRegistrationWithCommunity(SnmpAgent agentRef, boolean persistence) {
		createLogger();
		tModelComplete = new AgentTableModel();
		this.agentRef = agentRef;
		this.persistence = persistence;
		// With persistence false no file handler is created and sets are never written to disk.
		if (persistence) {
			fileToVector = new DynamicWithCommunityXMLToVector(dirStr, fileStr);
			addUpdateListener(fileToVector);
			fileToVector.setTableRequestHandler(this);
		}

	}

	/**
	 * Sets the <code>RegistrationListener</code> to this
	 * <code>RegistrationTable</code>. This determines the OIDs to be
	 * registered.
	 *
	 * @param agent The <code>RegistrationListener</code> to be set.
	 *
	 */
	public void addRegistrationListener(RegistrationListener agent) {
		snmpLog.trace("inside addRegistrationListener");
		// Only the first listener is kept. Later calls are ignored until
		// removeRegistrationListener clears it.
		if(this.agent != null){
			return ;
		}
		this.agent = agent;
		String oid = utils.intArrayToString( registeredOid );
		// Registers the table OID with columns 1..9 first. Each existing row is then registered
		// under its own OID.
		RegistrationEvent rge = new RegistrationEvent(this, oid, getSubidList(), "modify");
		this.agent.registrationPerformed(rge);
		if (getTableVector().size() > 0) {
			doInitialRegistration();
		}
	}
	
	/**
	 * Sets the <code>RegistrationListener</code> to this
	 * <code>RegistrationTable</code>. This determines the OIDs to be
	 * registered. This method provides you the option of whether the 
	 * oid itself has to be registered on primary agent or not.
	 *
	 * @param agent The <code>RegistrationListener</code> to be set.
	 * @param regRequired Whether the oid has to be registered with the 
	 *						primary agent or not.
	 *
	 */
	public void addRegistrationListener(RegistrationListener agent, boolean regRequired) {
		snmpLog.trace("inside addRegistrationListener");
		if(this.agent != null){
			return ;
		}
		this.agent = agent;
		// With regRequired false the table OID itself is not registered, but existing rows still
		// are.
		if (regRequired) {
			String oid = utils.intArrayToString( registeredOid );
			RegistrationEvent rge = new RegistrationEvent(this, oid, getSubidList(), "modify");
			this.agent.registrationPerformed(rge);
		}
		if (getTableVector().size() > 0) {
			doInitialRegistration();
		}
	}	
	private void addRow(DynamicRegistrationEntry dre) throws AgentSnmpException {
		tModelComplete.addRow(dre);
	}

	
	/**
	 *  Adds the listener to listen to update events.
	 *  If persistence is ON then an instance of DynamicWithCommunityXMLToVector
	 *  will be added as update listener in the constructor.
	*/
	public void addUpdateListener(UpdateListener update) {
		listener = update;
	}

	/**
	 * A column set for the first time (previous value null) decrements the entry's count. The row
	 * becomes NOT_IN_SERVICE only when the count reaches zero and stays NOT_READY otherwise, so
	 * setting an existing column again never moves it forward.
	 */
	private void changeToNotInService(DynamicRegistrationEntry dre,
			Object currentObj) throws AgentSnmpException {
		if (currentObj == null) {
			dre.decrementCount();
		}
		if (dre.getCount() == 0) {
			dre.setRowStatus(new SnmpInt(NOT_IN_SERVICE));
		} else {
			dre.setRowStatus(new SnmpInt(NOT_READY));
		}
	}

	boolean checkForRowStatus(DynamicRegistrationEntry deb)
			throws AgentSnmpException {
		try {

			String status = deb.getRowStatus();
			// A status that is not a number counts as not ACTIVE.
			if (Integer.parseInt(status) == ACTIVE)
				return true;
			else
				return false;
		} catch (NumberFormatException ne) {
			return false;
		}

	}

	private boolean checkForValidOid( SnmpVar oid ) throws AgentSnmpException
	{
	   // Only the first sub-identifier is checked, and it must be 1.
	   if(utils.stringToIntArray(oid.toString())[0] != 1)
	   {	
          snmpLog.warn("Invalid Oid for registration");
		  snmpLog.error("registration failed");	
		  AgentUtil.throwBadValue("Oid");	
		  return false;	      
	   }	
	   return true;
	}	

	/**
	 * Invoke this method if you want the subagents to be intimated of poll
	 * failure through a link down trap and successful poll through a link up
	 * trap.
	 * 
	 * @param status
	 *            Whether poller has to be turned ON or not.
	 * @param heartbeat
	 *            A <code>Poller</code> will be started with the specified
	 *            heartbeat interval. If <code>null</code> is specified then
	 *            5000 msec is taken as the default value if status is true.
	 * @param interval
	 *            The sleeping interval of the poller. If <code>null</code> is
	 *            specified then 1000 msec is taken as the default value if
	 *            status is true.
	 * @param retries
	 *            The number of retries the poller will have to do before
	 *            intimating the subagent via trap. If <code>null</code> is
	 *            specified then 1 is taken as the default value if status is
	 *            true.
	 * @param agent
	 *            A reference to the <code>Agent</code> to which this
	 *            registration table has been associated with.
	 * 
	 *  
	 */
	public void checkSubAgentHeartBeat(boolean status, Long heartbeat,
			Integer interval, Integer retries, SnmpAgent agent) {
		if (status == true) {
			// Defaults when no value is given: heartbeat 5000, interval 1000 and retries 1.
			if (heartbeat == null) {
				heartbeat = new Long("5000");
			}
			if (interval == null) {
				interval = new Integer("1000");
			}
			if (retries == null) {
				retries = new Integer("1");
			}
			// The poller gets the registration listener, this table and the given agent. Trap
			// port, host, version and link OIDs are copied at start, so later setters affect only
			// pollers started afterwards.
			SubAgentPoller poller = new SubAgentPoller(getTableVector(),
					this.agent, this, heartbeat.longValue(), interval
							.intValue(), retries.intValue());
			poller.setAgent(agent);
			poller.setTrapPort(trapPort);
			poller.setManagerHost(managerHost);
			poller.setTrapVersion(trapVersion);
			poller.setExtraVarBinds(addVector);
			poller.setLinkUpOidForContext(linkUpOid);
			poller.setLinkDownOidForContext(linkDownOid);
			poller.start();
		}
	}

	/**
	 * Creates a <code>DynamicRegistrationEntry</code>.
	 * 
	 * @return A <code>DynamicRegistrationEntry</code> object used to create
	 *         the specified row.If the row creation fails null value is
	 *         returned.
	 * 
	 * &nbsp;
	 * 
	 */
	public static DynamicRegistrationEntry createDynamicRegistrationEntry(
			String oidValue, String host, String community, long timeout,
			int port) {
		// DynamicRegistrationEntry will be returned
		DynamicRegistrationEntry dre = new DynamicRegistrationEntry();
		try {
			// Retrieve the value from the inputs regarding oid,
			// community,timeout,port
			int[] oid = utils.stringToIntArray(oidValue);
			// Prepare the index values: length-prefixed oid followed by
			// the length-prefixed community.
			oid = utils.addIntArrays(new int[] { oid.length }, oid);
			int[] contexName = utils.stringToIntegerArray(community);
			contexName = utils.addIntArrays(new int[] { contexName.length },
					contexName);
			oid = utils.addIntArrays(oid, contexName);
			// Set the index values
			dre.setInstanceOID(oid);
			// Set values for the oid,host,community,timeout,port and rowstatus
			dre.setOid(SnmpVar.createVariable(oidValue, (byte) 6));
			dre.setHost(SnmpVar.createVariable(host, (byte) 4));
			dre.setCommunity(SnmpVar.createVariable(community,
					(byte) 4));
			dre.setTimeOut(SnmpVar.createVariable(new Long(timeout).toString(),
					(byte) 2));
			dre.setPort(SnmpVar
					.createVariable(new Integer(port).toString(),
							(byte) 2));
			dre.setRowStatus(SnmpVar
					.createVariable(new Integer(DynamicRegistrationWithCommunity.ACTIVE)
							.toString(), (byte) 2));
		} catch (Exception e) {
			// Any failure during parsing or conversion gives null instead of a partial entry.
			return null;
		}
		return dre;
	}
    /**
	 * Creates a <code>DynamicRegistrationEntry</code>.
	 * 
	 * @return A <code>DynamicRegistrationEntry</code> object used to create
	 *         the specified row.If the row creation fails null value is
	 *         returned.
	 * 
	 * &nbsp;
	 * 
	 */
	public static DynamicRegistrationEntry createDynamicRegistrationEntry(
			String oidValue,String proxyContextName, String host, Integer port, Integer version, String community,
            Long timeout,Long retries) {
		// DynamicRegistrationEntry will be returned
		DynamicRegistrationEntry dre = new DynamicRegistrationEntry();
		// Any failure, including a null Integer or Long argument, makes the method return null
		// instead of a half-filled entry.
		try {
			// Retrieve the value from the inputs regarding oid,
			// community,timeout,port
			int[] oid = utils.stringToIntArray(oidValue);
			// Prepare the index values: length-prefixed oid followed by
			// the length-prefixed context name.
			oid = utils.addIntArrays(new int[] { oid.length }, oid);
			int[] contexName = utils.stringToIntegerArray(proxyContextName);
			contexName = utils.addIntArrays(new int[] { contexName.length },
					contexName);
			oid = utils.addIntArrays(oid, contexName);
			// Set the index values
			dre.setInstanceOID(oid);
			// Set values for the oid,host,community,timeout,port and rowstatus
			dre.setOid(SnmpVar.createVariable(oidValue, (byte) 6));
			dre.setHost(SnmpVar.createVariable(host, (byte) 4));
            dre.setProxyContextName(SnmpVar.createVariable(proxyContextName,(byte) 4));
			dre.setCommunity(SnmpVar.createVariable(community,(byte) 4));
			dre.setVersion(SnmpVar.createVariable(version.toString(),(byte) 2));
			// Tag 66 is the SMI application type used for Gauge32/Unsigned32 values.
			dre.setRetries(SnmpVar.createVariable(retries.toString(),(byte) 66));
			dre.setTimeOut(SnmpVar.createVariable(timeout.toString(),(byte) 66));
			dre.setPort(SnmpVar.createVariable(port.toString(),(byte) 66));
			dre.setRowStatus(SnmpVar.createVariable(new Integer(DynamicRegistrationWithCommunity.ACTIVE).toString(), (byte) 2));
		} catch (Exception e) {
			return null;
		}
		return dre;
	}
    /**
     * Creates a <code>DynamicRegistrationEntry</code>.
     *
     * @return A <code>DynamicRegistrationEntry</code> object used to create
     *         the specified row.If the row creation fails null value is
     *         returned.
     *         
     *         &nbsp;
     * 
     */
     public static DynamicRegistrationEntry createDynamicRegistrationEntry(
			String oidValue,String proxyContextName, String host, Integer port,
            Integer version, String community,Long timeout,Long retries,Integer status) {
		// Only row status values from ACTIVE to CREATE_AND_WAIT are accepted.
		int statusValue = status.intValue();
		if (statusValue  < DynamicRegistrationWithCommunity.ACTIVE || statusValue  > DynamicRegistrationWithCommunity.CREATE_AND_WAIT ){
			return null;
		}
		// DynamicRegistrationEntry will be returned
		DynamicRegistrationEntry dre = null;
		dre = new DynamicRegistrationEntry();
		try {
			// Retrieve the value from the inputs regarding oid,
			// community,timeout,port
			int[] oid = utils.stringToIntArray(oidValue);
			// Prepare the index values: length-prefixed oid followed by
			// the length-prefixed context name.
			oid = utils.addIntArrays(new int[] { oid.length }, oid);
			int[] contexName = utils.stringToIntegerArray(proxyContextName);
			contexName = utils.addIntArrays(new int[] { contexName.length },
					contexName);
			oid = utils.addIntArrays(oid, contexName);
			// Set the index values
			dre.setInstanceOID(oid);
			// Set values for the oid,host,community,timeout,port and rowstatus
			dre.setOid(SnmpVar.createVariable(oidValue, (byte) 6));
			dre.setHost(SnmpVar.createVariable(host, (byte) 4));
            dre.setProxyContextName(SnmpVar.createVariable(proxyContextName,(byte) 4));
			dre.setCommunity(SnmpVar.createVariable(community,(byte) 4));
			dre.setVersion(SnmpVar.createVariable(version.toString(),(byte) 2));
			dre.setRetries(SnmpVar.createVariable(retries.toString(),(byte) 66));
			dre.setTimeOut(SnmpVar.createVariable(timeout.toString(),(byte) 66));
			dre.setPort(SnmpVar.createVariable(port.toString(),(byte) 66));
			dre.setRowStatus(SnmpVar.createVariable(status.toString(), (byte) 2));
         }
		 catch (Exception e) {
			return null;
		 }
		return dre;
		}

	/**
	 * Creates the necessary logger used in this class.
	 */
	private void createLogger() {
		try {
			snmpLog = LogFactory.getInstance("SNMP");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void doInitialRegistration() {
		Vector allVector = getTableVector();
		DynamicRegistrationEntry dre = null;
		DynamicSnmpProxy dspRef = null;
		try {
			for (int i = 0; i < allVector.size(); i++) {
				dre = (DynamicRegistrationEntry) allVector.elementAt(i);
				// The group is taken out and put back under the same OID key, so several rows with
				// one OID end up in a single DynamicSnmpProxy.
				dspRef = (DynamicSnmpProxy) proxyTable.remove(dre.getOid());
				if (dspRef == null)
					dspRef = new DynamicSnmpProxy(1);//the mode to be based on context
				dspRef.entryTable.put(dre, new Object());
				proxyTable.put(dre.getOid(), dspRef);
				// The context name is given to the agent's community list again, as at creation.
				updateCommuntiyToAcl(dre.getProxyContextName(), AclEntry.READ_WRITE, "0:0:0:0");
				snmpLog.debug(new StringBuffer(
						"** Registering SubAgent for OID:").append(
						dre.getOid()).append("-->").append("Community:")
						.append(dre.getProxyContextName()).append("@").append(
								dre.getHost()).append(":").append(
								dre.getPort()).append(" **").toString());
				registerSubAgent(dspRef, new SnmpOID(dre.getOid()), dre);
			}
		}

		catch (Exception e) {
			// One failing row ends the loop, and rows after it are not registered.
			snmpLog
					.error("Exception ocurred while initialising DynamicWithCommunityXMLToVector");
		}
	}

	/**
	 * Returns one failure per rejected varbind, keyed by its index. An empty vector means every
	 * varbind passed.
	 */
	private Vector dryRun(VarBindRequestEvent requestEventRef){
		Vector vbList = requestEventRef.getVarBindList();
		Vector failureList = new Vector();
		VarBindAndFailure varBindAndFailure = null;
		SnmpVarBind varBindRef = null;

	  	for(int index = 0;index < vbList.size();index++){
			varBindRef = (SnmpVarBind)vbList.elementAt(index);
			varBindAndFailure = processDryRunVarBind(varBindRef,index);
			if(varBindAndFailure != null){
				failureList.addElement(varBindAndFailure);
			}
		}

		return failureList;
	}

	/**
	 *  Retrieves the extra varbinds to be appended in the trap to be sent 
	 *  to the manager..
	*/
	public Vector getExtraVarBind() {
		return addVector;
	}

	/**
	 *  Returns the name of file used for persistence purpose.
	*/
	public String getFileName() {
		return new StringBuffer(dirStr).append(File.separator).append(
				fileStr).toString();
	}

	/**
	 * Returns the OID set as link down Oid for context based subagents.
	*/
	public String getLinkDownOid() {
		return linkDownOid;
	}

	/**
	 * Returns the oid value set as link up Oid for context based subagents.
	 *  
	*/
	public String getLinkUpOid() {
		return linkUpOid;
	}

	/**
	 *  Returns the oid instance which is registered with the primary
	 *  agent.
	*/
	public String getRegisteredOid() {
		return utils.intArrayToString(registeredOid);
	}

	/**
	 * Columns 1 to 9, matching the PROXYCONTEXT constants.
	 */
	protected int[] getSubidList() {
		return (new int[] { 1, 2, 3,4,5,6,7,8,9});
	}

	/**
	 *  Returns the <code>Vector</code> associated with this Registration mechanism.
	*/
	public Vector getTableVector() {
		return (tModelComplete.getTableElements());
	}

	/**
	 *  Returns <code>true</code> or <code>false</code> depending upon
	 *  whether the persistence mechanism is available or not.
	*/
	public boolean isPersistence() {
		return persistence;
	}
	private VarBindAndFailure processDryRunVarBind(SnmpVarBind varBindRef,int index){
		int[] requestedOIDAc = null;
		SnmpVar snmpvarRef = varBindRef.getVariable();
		requestedOIDAc = (int[] ) varBindRef.getObjectID().toValue();

		snmpLog.info(new StringBuffer(" SnmpVar value ").append(snmpvarRef.toString()).toString());

		byte errorCode = 0;
		
		// Too short to hold a column and an instance.
		if (requestedOIDAc.length < (registeredOid.length + 2)) 
			return (new VarBindAndFailure(index,(byte) 2, errorCode));
			
	
		int[] oidRef = null;
		oidRef = AgentUtil.getInstance(requestedOIDAc, registeredOid.length + 1);
		// A value for an instance that already has a row is reported as a failure for this varbind
		// index.
		if(tModelComplete.get(oidRef) != null)
			return  new VarBindAndFailure(index,(byte) 6, errorCode); 
		switch (requestedOIDAc[registeredOid.length]) 
		{
	
					case PROXYCONTEXTOID :
					{
						snmpLog
						     .info(new StringBuffer(" Case 1: oid")
								.append(snmpvarRef.toString())
								.toString());
					
						
						break;
					}
	
					case PROXYCONTEXTNAME :
					  snmpLog.info(" Case 2: host");
					  
					break;	

					}
		return null;

	}
	protected void processGetNextRequest(SnmpVarBind varBindRef,
			AgentNode requestedOID, VarBindRequestEvent requestEventRef)
			throws AgentSnmpException {
		int[] requestedOIDAc = null;
		DynamicRegistrationEntry trapDeb = null;

		requestedOIDAc = (int[]) varBindRef.getObjectID().toValue();
		int[] oidRef = null;

		// An OID that stops at the column, or above it, starts the walk at the first row.
		if (requestedOIDAc.length < (registeredOid.length + 2)) {
			trapDeb = (DynamicRegistrationEntry) tModelComplete
					.getFirstEntry();
		} else {
			oidRef = AgentUtil.getInstance(requestedOIDAc,
					registeredOid.length + 1);
			trapDeb = (DynamicRegistrationEntry) tModelComplete.getNext(oidRef);

		}

		while (trapDeb != null) {
			try {
				processGetRequest(varBindRef, requestedOID.getSubId(),
						requestEventRef, trapDeb);
				break;
			} catch (AgentSnmpException e) {
				// With a single varbind, rows that refuse the column are skipped until one answers
				// or the table ends. With several varbinds the error is passed up for that
				// varbind.
				if (requestEventRef.getVarBindList().size() <= 1) {
					trapDeb = (DynamicRegistrationEntry) tModelComplete
							.getNextEntry(trapDeb);
				} else {
					throw e;
				}
			}
		}
		if (trapDeb == null) {
			AgentUtil.throwNoNextObject();
		}
	}

	protected void processGetRequest(SnmpVarBind varBindRef,
			int requestedSubId, VarBindRequestEvent requestEventRef,
			DynamicRegistrationEntry storedVarEntry) throws AgentSnmpException {

		if (storedVarEntry == null) {
			AgentUtil.throwNoSuchInstance(requestEventRef.getVersion());
		}

		// A row that is not ACTIVE exposes only its RowStatus column. In a multi-varbind request
		// the other columns come back as SnmpNull with their columnar OID instead of failing the
		// whole PDU.
		if ((!checkForRowStatus(storedVarEntry)&&(requestedSubId!=PROXYCONTEXTROWSTATUS))) {
			if (requestEventRef.getVarBindList().size() > 1) {
				varBindRef.setVariable(new SnmpNull());
				varBindRef.setObjectID(AgentUtil.getColumnarOid(registeredOid,
						requestedSubId, storedVarEntry.getInstanceOID()));
				return;
			}
			AgentUtil.throwNoAccess(requestEventRef.getVersion());
		}
		switch (requestedSubId) {
		case PROXYCONTEXTOID: {
			String tempRef = storedVarEntry.getOid();
			if (tempRef == null)
				AgentUtil.throwNoSuchInstance(requestEventRef.getVersion());
			varBindRef.setVariable(new SnmpOID(tempRef));
			break;
		}
		case PROXYCONTEXTNAME: {
			String tempRef = storedVarEntry.getProxyContextName();
			if (tempRef == null)
				AgentUtil.throwNoSuchInstance(requestEventRef.getVersion());
			varBindRef.setVariable(new SnmpString(tempRef));
			break;
		}
		case PROXYCONTEXTHOST: {
			String tempRef = storedVarEntry.getHost();
			if (tempRef == null)
				AgentUtil.throwNoSuchInstance(requestEventRef.getVersion());			
			varBindRef.setVariable(new SnmpString(tempRef));
			break;
		}
		case PROXYCONTEXTPORTNUMBER: {
			String tempRef = storedVarEntry.getPort();
			if (tempRef == null)
				AgentUtil.throwNoSuchInstance(requestEventRef.getVersion());			
			varBindRef.setVariable(new SnmpInt(Integer.parseInt(tempRef)));
			break;
		}
		case PROXYCONTEXTVERSION: {
			String tempRef = storedVarEntry.getVersion();
			if (tempRef == null)
				AgentUtil.throwNoSuchInstance(requestEventRef.getVersion());
			varBindRef.setVariable(new SnmpString(tempRef));
			break;
		}
		case PROXYCONTEXTCOMMUNITY: {
			String tempRef = storedVarEntry.getCommunity();
			if (tempRef == null)
				AgentUtil.throwNoSuchInstance(requestEventRef.getVersion());			
			varBindRef.setVariable(new SnmpString(tempRef));
			break;
		}
		case PROXYCONTEXTTIMEOUT: {
			String tempRef = storedVarEntry.getTimeOut();
			if (tempRef == null)
				AgentUtil.throwNoSuchInstance(requestEventRef.getVersion());			
			varBindRef.setVariable(new SnmpInt(Integer.parseInt(tempRef)));
			break;
		}
		case PROXYCONTEXTRETRIES: {
			String tempRef = storedVarEntry.getRetries();
			if (tempRef == null)
				AgentUtil.throwNoSuchInstance(requestEventRef.getVersion());			
			varBindRef.setVariable(new SnmpInt(Integer.parseInt(tempRef)));
			break;
		}
		case PROXYCONTEXTROWSTATUS: {
			String tempRef = null;
			tempRef = storedVarEntry.getRowStatus();
			if (tempRef == null)
				AgentUtil.throwNoSuchInstance(requestEventRef.getVersion());
			SnmpInt rowStatusInt = null;
			try {
				rowStatusInt = new SnmpInt(Integer.parseInt(tempRef));
			}

			catch (Exception e) {
				snmpLog.error("Number format exception in rowstatus");
			}
			varBindRef.setVariable(rowStatusInt);
			break;

		}
		default: {
			AgentUtil.throwNoSuchInstance(requestEventRef.getVersion());
			break;
		}
		}
		varBindRef.setObjectID(AgentUtil.getColumnarOid(registeredOid,
				requestedSubId, storedVarEntry.getInstanceOID()));
	}

	protected void processGetRequest(SnmpVarBind varBindRef,
			AgentNode requestedOID, VarBindRequestEvent requestEventRef)
			throws AgentSnmpException {
		DynamicRegistrationEntry trapDeb = null;
		int[] requestedOIDAc = null;
		requestedOIDAc = (int[]) varBindRef.getObjectID().toValue();
		int requestedSubId = 0;
		if (requestedOIDAc.length < (registeredOid.length + 2)) {
			AgentUtil.throwNoSuchInstance(requestEventRef.getVersion());
		}
		int[] oidRef = AgentUtil.getInstance(requestedOIDAc,
				registeredOid.length + 1);

		trapDeb = (DynamicRegistrationEntry) tModelComplete.get(oidRef);
		if (trapDeb == null) {
			AgentUtil.throwNoSuchInstance(requestEventRef.getVersion());
		}
		// Column number taken from the position just after registeredOid.
		requestedSubId = requestedOIDAc[registeredOid.length];
		processGetRequest(varBindRef, requestedSubId, requestEventRef, trapDeb);
		varBindRef.setObjectID(AgentUtil.getColumnarOid(registeredOid,
				requestedSubId, oidRef));
	}

	protected void processSetRequest(SnmpVarBind varBindRef,
			AgentNode requestedOID, VarBindRequestEvent requestEventRef)
			throws AgentSnmpException {

		// A varbind that starts a new row clears the pending entry, so columns set earlier in the
		// same request build up in entryToAdd until a RowStatus of CREATE_AND_WAIT or
		// CREATE_AND_GO turns it into a real row.
		if (AgentUtil.startsRow(varBindRef, requestEventRef, registeredOid.length)) {
			entryToAdd = null;
		}
		int[] requestedOIDAc = null;
		requestedOIDAc = (int[]) varBindRef.getObjectID().toValue();
		if (requestedOIDAc.length < (registeredOid.length + 2)) {
			AgentUtil.throwNoSuchInstance(requestEventRef.getVersion());
		}
		int[] oidRef = AgentUtil.getInstance(requestedOIDAc,
				registeredOid.length + 1);	
		DynamicRegistrationEntry storedVarEntry = (DynamicRegistrationEntry) tModelComplete
				.get(oidRef);
		SnmpVar oidVar = null;
		int rowStatusNo = 0;
		oidVar = resolveInstanceOID(oidRef);
		if(!checkForValidOid(oidVar))
			return;
	    SnmpVar[] varFuncs = null;
		// index types: OID followed by OCTET STRING
		byte[] filter = new byte[2];
		filter[0] = 6;
		filter[1] = 4;
		switch (requestedOID.getSubId()) {
		// The OID and context name columns form the index and cannot be written directly. They
		// come only from the instance OID at row creation.
		case PROXYCONTEXTOID:
		    snmpLog.debug("ContextBasedProxyTableRequestHandler : processSetRequest : Throwing NoAccess -> "
                          +"No Access for variable");
		    AgentUtil.throwNoAccess(requestEventRef.getVersion());
		    break;
        case PROXYCONTEXTNAME:
            snmpLog.debug("ContextBasedProxyTableRequestHandler : processSetRequest : Throwing NoAccess -> "
                          +"No Access for variable");
			AgentUtil.throwNoAccess(requestEventRef.getVersion());
			break;
		case PROXYCONTEXTHOST: {
			if (storedVarEntry == null) {
				if (entryToAdd == null) {
					entryToAdd = new DynamicRegistrationEntry();
				}
				entryToAdd.setInstanceOID(oidRef);
                updateCommuntiyToAcl(entryToAdd.getCommunity(),
						AclEntry.READ_WRITE, "0:0:0:0");
				entryToAdd.setHost(varBindRef.getVariable());

			} else {
				// ACTIVE rows are changed in place. Any other row first goes through
				// changeToNotInService, which uses the old column value to decide whether the
				// count drops.
				if (checkForRowStatus(storedVarEntry)) {
					storedVarEntry.setHost(varBindRef.getVariable());
				} else {
					changeToNotInService(storedVarEntry, storedVarEntry
							.getHost());
					storedVarEntry.setHost(varBindRef.getVariable());
				}
			}
			break;
		}

		case PROXYCONTEXTPORTNUMBER: {
			if (storedVarEntry == null) {
				if (entryToAdd == null) {
					entryToAdd = new DynamicRegistrationEntry();
				}
				entryToAdd.setInstanceOID(oidRef);

				updateCommuntiyToAcl(entryToAdd.getCommunity(),
						AclEntry.READ_WRITE, "0:0:0:0");
				entryToAdd.setPort(varBindRef.getVariable());
			} else {
				if (checkForRowStatus(storedVarEntry)) {
					storedVarEntry.setPort(varBindRef.getVariable());
				} else {
					changeToNotInService(storedVarEntry, storedVarEntry
							.getPort());
					storedVarEntry.setPort(varBindRef.getVariable());
				}
			}
			break;
		}

		case PROXYCONTEXTVERSION: {
			if (storedVarEntry == null) {
				if (entryToAdd == null) {
					entryToAdd = new DynamicRegistrationEntry();
				}
				entryToAdd.setInstanceOID(oidRef);

				updateCommuntiyToAcl(entryToAdd.getCommunity(),
						AclEntry.READ_WRITE, "0:0:0:0");
				entryToAdd.setVersion(varBindRef.getVariable());
			} else {
				if (checkForRowStatus(storedVarEntry)) {
					storedVarEntry.setVersion(varBindRef.getVariable());
				} else {
					changeToNotInService(storedVarEntry, storedVarEntry
							.getVersion());
					storedVarEntry.setVersion(varBindRef.getVariable());
				}
			}
			break;
		}
		case PROXYCONTEXTCOMMUNITY: {
			if (storedVarEntry == null) {
				if (entryToAdd == null) {
					entryToAdd = new DynamicRegistrationEntry();
				}
				entryToAdd.setInstanceOID(oidRef);

				updateCommuntiyToAcl(entryToAdd.getCommunity(),
						AclEntry.READ_WRITE, "0:0:0:0");
				entryToAdd.setCommunity(varBindRef.getVariable());
			} else {
				if (checkForRowStatus(storedVarEntry)) {
					storedVarEntry.setCommunity(varBindRef.getVariable());
				} else {
					changeToNotInService(storedVarEntry, storedVarEntry
							.getCommunity());
					storedVarEntry.setCommunity(varBindRef.getVariable());
				}
			}
			break;

		}
		case PROXYCONTEXTTIMEOUT: {
			if (storedVarEntry == null) {
				if (entryToAdd == null) {
					entryToAdd = new DynamicRegistrationEntry();
				}
				entryToAdd.setInstanceOID(oidRef);

				updateCommuntiyToAcl(entryToAdd.getCommunity(),
						AclEntry.READ_WRITE, "0:0:0:0");
				entryToAdd.setTimeOut(varBindRef.getVariable());
			} else {
				if (checkForRowStatus(storedVarEntry)) {
					storedVarEntry.setTimeOut(varBindRef.getVariable());
				} else {
					changeToNotInService(storedVarEntry, storedVarEntry
							.getTimeOut());
					storedVarEntry.setTimeOut(varBindRef.getVariable());
				}
			}
			break;
		}

		case PROXYCONTEXTRETRIES: {
			if (storedVarEntry == null) {
				if (entryToAdd == null) {
					entryToAdd = new DynamicRegistrationEntry();
				}
				entryToAdd.setInstanceOID(oidRef);
				updateCommuntiyToAcl(entryToAdd.getCommunity(),
						AclEntry.READ_WRITE, "0:0:0:0");
				entryToAdd.setRetries(varBindRef.getVariable());
			} else {
				if (checkForRowStatus(storedVarEntry)) {
					storedVarEntry.setRetries(varBindRef.getVariable());
				} else {
					changeToNotInService(storedVarEntry, storedVarEntry
							.getRetries());
					storedVarEntry.setRetries(varBindRef.getVariable());
				}
			}
			break;
		}

		case PROXYCONTEXTROWSTATUS: {
			rowStatusNo = ((SnmpInt) varBindRef.getVariable()).intValue();
			// Values outside ACTIVE..DESTROY are rejected. NOT_READY cannot be written by a
			// manager, in line with the SMIv2 RowStatus rules.
			if (rowStatusNo < ACTIVE || rowStatusNo > DESTROY) {
				AgentUtil.throwNoSuchInstance(requestEventRef.getVersion());
			}
			// If rowstatus is NOT_READY then noAccess is thrown
			if (rowStatusNo == NOT_READY) {
				AgentUtil.throwNoAccess(requestEventRef.getVersion());
			}
               // If rowstatus is CREATE_AND_WAIT
			if (rowStatusNo == CREATE_AND_WAIT) {
				// CREATE_AND_WAIT needs a row that does not exist yet. It also needs an index that
				// parses as an OID followed by an OCTET STRING, which become the OID and context
				// name columns.
				if (storedVarEntry != null) {
					// The row must not already exist
					AgentUtil.throwBadValue("Rowstatus");
				} else {
					// The index component must be assigned values
					varFuncs = AgentUtil.resolveIndex(oidRef, filter);
					if (varFuncs == null) {
						AgentUtil.throwBadValue("Rowstatus");
					}
					if (entryToAdd == null) {
						entryToAdd = new DynamicRegistrationEntry();
					}
					storedVarEntry = entryToAdd;
					storedVarEntry.setInstanceOID(oidRef);
					addRow(storedVarEntry);
					DynamicSnmpProxy dspRef = (DynamicSnmpProxy) proxyTable
							.remove(storedVarEntry.getOid());
					if (dspRef == null)
						dspRef = new DynamicSnmpProxy(1);//the mode to be based on 
                                                                     //context	
					dspRef.entryTable.put(storedVarEntry, new Object());
					storedVarEntry.setOid(varFuncs[0]);
                                        storedVarEntry.setProxyContextName(varFuncs[1]);
					updateCommuntiyToAcl(varFuncs[1].toString(),
							AclEntry.READ_WRITE, "0:0:0:0");

					proxyTable.put(storedVarEntry.getOid(), dspRef);
					storedVarEntry.setRowStatus(new SnmpInt(NOT_READY));
					// The row status was just set, so currentObj is non-null and the count is not
					// decremented. The row ends up NOT_IN_SERVICE only if its count is already
					// zero.
					changeToNotInService(storedVarEntry, storedVarEntry
							.getRowStatus());
				}
			}
			// If rowstatus is set to NOT_IN_SERVICE
			if (rowStatusNo == NOT_IN_SERVICE) {
				if (storedVarEntry == null) {
					// the attempt of setting NOT_IN_SERVICE is invalid because
					// the row did not exist.
					AgentUtil.throwBadValue("Rowstatus");
				}
				// Passing false keeps the row in its proxy group, so the OID stays registered
				// while other members, including this one, remain.
				removeSubAgent(storedVarEntry, false);
				storedVarEntry.setRowStatus(varBindRef.getVariable());
			}
			// If rowstatus is set to CREATE_AND_GO or ACTIVE
			if (rowStatusNo == CREATE_AND_GO || rowStatusNo == ACTIVE) {
				if (rowStatusNo == CREATE_AND_GO) {
					// The index component must be assigned values
					varFuncs = AgentUtil.resolveIndex(oidRef, filter);
					if (varFuncs == null) {
						AgentUtil.throwBadValue("Rowstatus");
					}
					// CREATE_AND_GO on an existing row is rejected. A new row takes the pending
					// entry if columns were set earlier in the same request.
					if (storedVarEntry == null) {
						if (entryToAdd != null) {
							storedVarEntry = entryToAdd;
						} else
							storedVarEntry = new DynamicRegistrationEntry();
						storedVarEntry.setInstanceOID(oidRef);
						addRow(storedVarEntry);
						DynamicSnmpProxy dspRef = (DynamicSnmpProxy) proxyTable
								.remove(storedVarEntry.getOid());
						if (dspRef == null)
							dspRef = new DynamicSnmpProxy(1);//the mode to be based on context
						dspRef.entryTable.put(storedVarEntry, new Object());
						storedVarEntry.setOid(varFuncs[0]);
                                                storedVarEntry.setProxyContextName(varFuncs[1]);
						updateCommuntiyToAcl(varFuncs[1].toString(),
								AclEntry.READ_WRITE, "0:0:0:0");

						proxyTable.put(storedVarEntry.getOid(), dspRef);
					} else {
						AgentUtil.throwBadValue("Rowstatus");
					}
					storedVarEntry.setOid(varFuncs[0]);
                                        storedVarEntry.setProxyContextName(varFuncs[1]);
					
				}
				// ACTIVE is accepted only for an existing row. CREATE_AND_GO has already created
				// one by this point.
				if (rowStatusNo == ACTIVE && storedVarEntry == null)
					AgentUtil.throwBadValue("Rowstatus");

				storedVarEntry.setRowStatus(new SnmpInt(ACTIVE));
				DynamicSnmpProxy dspRef = (DynamicSnmpProxy) proxyTable
						.get(storedVarEntry.getOid());
				oidVar = null;
				try {
					oidVar = resolveInstanceOID(oidRef);
				} catch (Exception e) {
					snmpLog.error(new StringBuffer(" Error ").append(e)
							.toString());
					if (utils.debugLevel == 3)
						e.printStackTrace();
					return;
				}
				// A row without an OID takes it from the instance index, that is, everything after
				// the leading length.
				if (!storedVarEntry.isOid()) {
					storedVarEntry.setOid(oidVar);

				}
				registerSubAgent(dspRef, new SnmpOID(storedVarEntry.getOid()),
						storedVarEntry);
			}
			// When the command is DESTROY
			if (rowStatusNo == DESTROY && storedVarEntry != null) {
				remove(storedVarEntry);
				removeSubAgent(storedVarEntry, true);
			}
			break;
		}
		default:
			AgentUtil.throwNoSuchInstance(requestEventRef.getVersion());
			break;
		}

		// Every set that completes without an exception rewrites the persistence file. A set that
		// throws leaves the file untouched.
		if (listener != null && persistence) {
			listener.writeIntoFile();

		}

	}

	

	private void registerSubAgent(DynamicSnmpProxy dspEntry, SnmpVar oidVar,
			DynamicRegistrationEntry dreDetails) {
		if (oidVar == null) {
			return;
		}
		// Rows with the same OID share one DynamicSnmpProxy. The registration event goes out only
		// when the group holds exactly this row, so the first row for an OID registers and later
		// rows for that OID do not.
		if (dspEntry.entryTable.size() > 1) {
			return;
		} else if (dspEntry.entryTable.get(dreDetails) == null) {
			return;
		}
		snmpLog.debug(new StringBuffer("** Registering Sub Agent: ").append(
				dreDetails.getOid()).append("@").append(
				dreDetails.getHost()).append(":").append(
				dreDetails.getPort()).append(" **").toString());
		if (oidVar instanceof SnmpOID) {
			snmpLog.info(" Var instance of SnmpOID ");
			try {
				RegistrationEvent rge = new RegistrationEvent(this, dspEntry,
						oidVar.toString(), new int[] { -1 },
						"modify");
				agent.registrationPerformed(rge);
			} catch (Exception e) {
				e.printStackTrace();
				snmpLog.error("sub agent registration  failed!!!");
				snmpLog.error(new StringBuffer(" Caught Reg Exception : 529 ")
						.append(e.getMessage()).toString());
			}
		}
	}

	/**
	 * Delete failures are ignored.
	 */
	private void remove(DynamicRegistrationEntry temp) {
		try {
			tModelComplete.deleteRow(temp);
		} catch (Exception e) {
		}
	}

    /**
	 *  Removes the <code>RegistrationListener</code> associated with this 
	 *  Registration table.
	*/
	public void removeRegistrationListener(RegistrationListener agent) {
		if (this.agent == null) {
			return;
		}
		// Only the listener that was set can clear itself. Any other argument is ignored.
		if (this.agent.equals(agent))
			this.agent = null;
	}

	/**
	 * With flag true the row leaves its OID group first. The group is dropped and a "remove" event
	 * sent only once the group is empty. With flag false the row stays in the group, so nothing is
	 * unregistered while it is present. Any exception, such as a missing group, is only logged.
	 */
	private void removeSubAgent(DynamicRegistrationEntry dreEntry,
			boolean flag) {
		try {
			DynamicSnmpProxy dspRef = (DynamicSnmpProxy) proxyTable.get(dreEntry
					.getOid());
			snmpLog.debug(new StringBuffer("** Unregistering Sub Agent: ")
					.append(dreEntry.getOid()).append("@").append(
							dreEntry.getHost()).append(":").append(
							dreEntry.getPort()).append(" **").toString());
			if (flag) {
				dspRef.entryTable.remove(dreEntry);
			}
			if (dspRef.entryTable.size() == 0) {
				proxyTable.remove(dreEntry.getOid());
			}
			if (dspRef.entryTable.size() == 0) {
				RegistrationEvent rge = new RegistrationEvent(this, dspRef,
						dreEntry.getOid(), null, "remove");

				agent.registrationPerformed(rge);
			}
		} catch (Exception ex) {
			snmpLog.error("Exception :: while removing subagent");
		}
	}

	/**
	 * Removes the update listener I.E DynamicWithCommunityXMLToVector.
	 */
	public void removeUpdateListener() {
		listener = null;
	}

	/**
	 * Drops the leading OID length prefix and keeps everything after it. {3, 1, 3, 6, 2, x, y}
	 * becomes {1, 3, 6, 2, x, y}, and an instance shorter than three sub-identifiers gives null.
	 */
	private SnmpOID resolveInstanceOID(int[] oid) {
		if (oid.length < 3)
			return null;
		int[] ref = new int[oid.length - 1];
		for (int index = 1; index < oid.length; index++) {
			ref[index - 1] = oid[index];
		}
		return new SnmpOID(ref);
	}

	private void setCommunity(DynamicSnmpProxy dspRef, SnmpVar var) {
		if (var instanceof SnmpString) {
			dspRef.setUserBasedCommunityPolicy(true);
			dspRef.setCommunity(var.toString());
		}
	}
	
	/**
	 *  Sets the extra varbinds to be appended in the trap to be sent 
	 *  to the manager.
	*/
	public void setExtraVarBind(Vector v) {
		addVector = v;
	}
        /**
	 *  Sets whether the registration data is persisted to the file and
	 *  rewrites the file accordingly.
	*/
       public void setFToVPersistence(boolean fToVPersistence) {
            // The file is rewritten at once with the new setting.
            this.fToVPersistence = fToVPersistence;
            if( fileToVector != null){
                fileToVector.setFToVPersistence(fToVPersistence);
                fileToVector.writeIntoFile();
            }

        }

	/**
	 *  Sets the dynamic registration xml file name. 
	 *  Default: "conf/ProxyTable.xml".
	*/
	public void setFileName(String name) {
		// Ignored while persistence is off. A bare file name with no directory is placed in ".".
		if (persistence == false) {
			snmpLog.debug("The persistence of ContextBasedProxyTable is OFF");
			return;
		}
		File file1 = new File(name);
		dirStr = file1.getParent();
		snmpLog.info(new StringBuffer("The dirStr in dynCom = ").append(dirStr)
				.toString());
		fileStr = file1.getName();
		snmpLog.info(new StringBuffer("The filestr in dynCom = ").append(
				fileStr).toString());
		if (dirStr == null)
			dirStr = ".";
		fileName = new StringBuffer(dirStr).append(File.separator).append(
				fileStr).toString();
		// The new DynamicWithCommunityXMLToVector replaces the current update listener. Rows are
		// registered again if a listener is present.
		fileToVector = new DynamicWithCommunityXMLToVector(dirStr, fileStr);
		addUpdateListener(fileToVector);
		fileToVector.setTableRequestHandler(this);

		if (agent != null && getTableVector().size() > 0) {
			doInitialRegistration();
		}
	}

	private void setHost(DynamicSnmpProxy dspEntry, SnmpVar var) {
		if (var instanceof SnmpString)
			dspEntry.setAgentHost(var.toString());
	}

	/**
	 * Sets the OID of the link down trap to be sent to the manager for a context based
	 * subagent.
	 */
	public void setLinkDownOid(String link) {
		linkDownOid = link;
	}

	/**
	 * Sets the OID of the link up trap to be sent to the manager for a context based
	 * subagent.
	 * 
	 */
	public void setLinkUpOid(String link) {
		linkUpOid = link;
	}

	/**
	 *  Sets the manager host to which the traps will be sent for context based subagents.
	*/
	public void setManagerHost(String host) {
		managerHost = host;
	}
        /** Set whether persistence has to be used or not. 
         * This persistence mechanism writes the entries in
         * <code>RegistrationTable</code> to
         * a file specified using the <code>setFileName</code> method. 
         * Whenever the component is initialized, the contents are read from the
         * file. By setting to true, you complete the persistence mechanism and
         * recording of data also happens.
         *
         */
public void setPersistence(boolean persistence) 
	{
		this.persistence = persistence;
		if (persistence) 
		{
                	// Turning persistence on reuses the existing file handler when both it and the
                	// listener are set. Turning it off only detaches the listener.
                	if ((fileToVector == null) ||(listener == null)) 
                 	{
                                fileToVector = new DynamicWithCommunityXMLToVector(dirStr, fileStr);
                                addUpdateListener(fileToVector);
                                fileToVector.setTableRequestHandler(this);
                        }
		} 
		else
		{
                	removeUpdateListener();
                }
        }

    /**
	 * Sets the OID instance which has to be registered with the primary
	 * agent, that is, only this OID should be registered with 
	 * the primary agent and not the entire registration OID.
	 *
	*/
	public void setRegisteredOid(String oidS) {
		// An unparseable OID is logged and the previous value kept. Changing it after rows exist
		// moves the column and instance positions used to parse every request.
		int oidInt[] = null;
		try {
			oidInt = utils.stringToIntArray(oidS);
		} catch (Exception e) {
			snmpLog.error(" Exception occured while trying ");
			snmpLog.error(new StringBuffer(" to convert : ").append(e)
					.toString());
		}
		if( oidInt != null)
			registeredOid = oidInt;
	}
	private void setSubAgentPort(DynamicSnmpProxy dspEntry, SnmpVar var) {
		if (var instanceof SnmpInt)
			dspEntry.setAgentPortNumber(((SnmpInt) var).intValue());
	}

	private void setSubAgentTimeOut(DynamicSnmpProxy dspEntry, SnmpVar var) {
		if (var instanceof SnmpInt)
			dspEntry.setAgentTimeOut(((SnmpInt) var).intValue());
	}

	/**
	 *  Sets the associated <code>Vector</code>.
	*/
	public void setTableVector(Vector table) {
		// Existing rows are unregistered before the new rows replace them. The new vector is
		// sorted, persisted, and registered only if a listener is present.
		Vector allVector = getTableVector();
		if (allVector.size() > 0) {
			unRegisterCurrentVector();
		}
		utils.sort(table);
		tModelComplete.setTableElements(table);

		if (listener != null && persistence) {
			listener.writeIntoFile();
		}
		if (agent != null && getTableVector().size() > 0) {
			doInitialRegistration();
		}
	}

	/**
	 * Sets the trap port number of the manager.
	*/
	public void setTrapPort(int port) {
		trapPort = port;
	}

	/**
	 *  Sets the trap version number for context based subagents.
	*/
	public void setTrapVersion(int version) {
		trapVersion = version;
	}
	

	/**
	 * Without a registration listener this returns before clearing proxyTable, so the old OID
	 * groups are kept.
	 */
	private void unRegisterCurrentVector() {
		Vector allVector = getTableVector();
		DynamicRegistrationEntry dre = null;
		if (agent == null) {
			return;
		}
		for (int i = 0; i < allVector.size(); i++) {
			dre = (DynamicRegistrationEntry) allVector.elementAt(i);
			try {

				snmpLog.info(new StringBuffer("Unregistering for ").append(
						dre.getOid()).toString());
				RegistrationEvent rge = new RegistrationEvent(this, null, dre
						.getOid(), null, "remove");
				agent.registrationPerformed(rge);

			} catch (Exception e) {
				snmpLog.error("unregistering sub agent failed!!!");
			}
                }
		proxyTable.clear();
	}
	/**
	 * Adds a read-write ACL entry with IP access "0:0:0:0" for the given name. Nothing is added if
	 * the agent already has an entry with the same instance OID. Returns true only when an entry
	 * was appended. The agent must be a BaseSnmpAgent because of the cast.
	 */
	private boolean updateCommuntiyToAcl(String community, int accessLevel,
			String ipAccess) {
		BaseTableEntry aclEntry = BaseAclTableRequestHandler.createAclEntry(community,
				accessLevel, ipAccess);
		Vector communityVector = null;
		if (aclEntry != null) {
			// With no agent passed to the constructor, the agent is looked up through CommonUtils
			// on first use.
			if (agentRef == null) {
                agentRef = (SnmpAgent) CommonUtils.getAgentReference();
            }
		    communityVector = ((BaseSnmpAgent) agentRef).getCommunityVector();
			for (int i = 0; i < communityVector.size(); i++) {
				int result = AgentUtil
						.compareTo(((AclEntryInterface) communityVector
								.elementAt(i)).getInstanceOID(), aclEntry
								.getInstanceOID());
				if (result == 0) {
					return false;
				}
			}
			communityVector.addElement(aclEntry);
			if (communityVector.size() > 0) {
				((BaseSnmpAgent) agentRef).setCommunityVector(communityVector);
				return true;
			}
			return false;

		} else
			return false;
	}

}
