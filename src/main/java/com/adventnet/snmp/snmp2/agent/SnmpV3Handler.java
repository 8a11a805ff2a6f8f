/*
 * Sets up the SNMPv3 side of an agent: it fixes the engine ID and boot count, then creates the
 * request handlers that serve the USM, VACM, community, target and notification MIB tables and
 * attaches them to the agent's registration listener. One of two entry points does the setup,
 * doV3Initialization or initialiseV3Settings, and each creates the shared SnmpV3 object only while
 * the snmpV3 field is still null. Engine boots are read from a file, raised by one and written
 * back. The compliance flag must be set before either entry point runs for the statistics handlers
 * to be created. serializeTable later writes the tables through the handlers those entry points
 * created.
 */
package com.adventnet.snmp.snmp2.agent;

import com.adventnet.snmp.snmp2.SnmpAPI;
import com.adventnet.snmp.snmp2.SnmpEngineEntry;
import com.adventnet.snmp.snmp2.SnmpEngineTable;
import com.adventnet.snmp.snmp2.SnmpException;
import com.adventnet.snmp.snmp2.agent.community.SnmpCommunityTableRequestHandler;
import com.adventnet.snmp.snmp2.agent.notification.SnmpNotifyFilterProfileTableRequestHandler;
import com.adventnet.snmp.snmp2.agent.notification.SnmpNotifyFilterTableRequestHandler;
import com.adventnet.snmp.snmp2.agent.notification.SnmpNotifyTableRequestHandler;
import com.adventnet.snmp.snmp2.agent.usm.UsmStatsRequestHandler;
import com.adventnet.snmp.snmp2.agent.usm.UsmUserRequestHandler;
import com.adventnet.snmp.snmp2.agent.usm.UsmUserTableRequestHandler;
import com.adventnet.snmp.snmp2.agent.vacm.VacmAccessTableRequestHandler;
import com.adventnet.snmp.snmp2.agent.vacm.VacmContextTableRequestHandler;
import com.adventnet.snmp.snmp2.agent.vacm.VacmMIBViewsRequestHandler;
import com.adventnet.snmp.snmp2.agent.vacm.VacmSecurityToGroupTableRequestHandler;
import com.adventnet.snmp.snmp2.agent.vacm.VacmViewTreeFamilyTableRequestHandler;
import com.adventnet.snmp.snmp2.security.community.SnmpCommunityTable;
import com.adventnet.snmp.snmp2.usm.USMUserTable;
import com.adventnet.snmp.snmp2.vacm.SnmpVacm;
import com.adventnet.utilities.logging.Log;
import com.adventnet.utilities.logging.LogFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.ObjectOutputStream;
import java.util.Enumeration;

/**
 * Holds the SnmpV3 object, the VACM model and every table request handler, so that the
 * initialisation methods, serializeTable and the getters all work on the same instances.
 */
class SnmpV3Handler {

    SnmpAPI api = null;
    SnmpAgent agent = null;
    SnmpVacm vacm = null;
    /**
     * Stays null until an initialisation path creates it; the null check also decides whether
     * setSerializeFileName writes the static default or hands the name to this object.
     */
    SnmpV3 snmpV3 = null;
    /**
     * Copied from the static SnmpV3.fileName when the handler is constructed, so a later change to
     * that static value does not show up here.
     */
    String fileName = SnmpV3.fileName;

    UsmUserRequestHandler usmUserListener = null;
    UsmUserTableRequestHandler usmUserTableListener = null;

    private VacmContextTableRequestHandler vacmContextTableListener = null;
    private VacmSecurityToGroupTableRequestHandler vacmSecurityToGroupTableListener = null;
    private VacmAccessTableRequestHandler vacmAccessTableListener = null;
    private VacmViewTreeFamilyTableRequestHandler vacmViewTreeFamilyTableListener = null;
    private VacmMIBViewsRequestHandler vacmMIBViewsListener = null;

    private SnmpCommunityTableRequestHandler snmpCommunityTableListener = null;

    private SnmpTargetAddrTableRequestHandler snmpTargetAddrTableListener = null;

    private SnmpTargetObjectsRequestHandler snmpTargetObjectsListener = null;

    private SnmpTargetAddrExtTableRequestHandler snmpTargetAddrExtTableListener = null;

    private SnmpTargetParamsTableRequestHandler snmpTargetParamsTableListener = null;

    private SnmpNotifyTableRequestHandler snmpNotifyTableListener = null;

    private SnmpNotifyFilterTableRequestHandler snmpNotifyFilterTableListener = null;

    private SnmpNotifyFilterProfileTableRequestHandler snmpNotifyFilterProfileTableListener = null;

    private UsmStatsRequestHandler usmStatsRequestHandler = null;

    private SnmpEngineRequestHandler snmpEngineRequestHandler = null;

    private SnmpMPDStatsRequestHandler snmpMPDStatsListener = null;

    /**
     * The conf folder under the agent directory; it is the folder for the XML and .ser table files
     * and for the default engine-boots file.
     */
    private String agentDir = AgentUtil.getAgentDir() + File.separator + "conf";

    /**
     * False by default; both initialisation paths read it at their end, so setSnmpV3Compliance
     * must be called before them.
     */
    private boolean snmpV3Compliance = false;

    private Log snmpLog = null;

    public SnmpV3Handler(SnmpAgent agent, SnmpAPI api) {
	createLogger();
	this.agent = agent;
	this.api = api;
	// The VACM model (access-control model 3) is fetched only when the agent's version string
	// contains "3", for example "v1v2v3"; otherwise vacm stays null until setSnmpVacm or
	// setAcmUsed fills it.
	if (((BaseSnmpAgent) agent).getSnmpVersion().indexOf("3") != -1) {
	    this.vacm = (SnmpVacm) api.getACMProvider().getAccessControlModel(3);
	}
    }

    private void createLogger() {
	try {
	    // If the factory throws, the stack trace is printed and snmpLog keeps its null value.
	    snmpLog = LogFactory.getInstance("SNMP");
	} catch (Exception ex) {
	    ex.printStackTrace();
	}
    }

    public void doV3Initialization() {

	int count = 0;
	// The guard makes the engine setup run once; on later calls only the compliance step at the
	// end runs again.
	if (snmpV3 == null) {
	    snmpV3 = new SnmpV3(((BaseSnmpAgent) agent).getPort(), ((BaseSnmpAgent) agent).getLocalAddress(), api);
	    // When the API keeps its v3 data in a database, this method neither touches the boot count
	    // nor the engine ID.
	    if (!api.isV3DatabaseFlag()) {
		initV3Settings();

		try {
		    // A failed read is logged, but count is then taken from the API regardless, so it
		    // becomes whatever boot value the API currently holds.
		    api.deSerializeEngineBoots();
		} catch (Exception e) {
		    snmpLog.info("Initializing the Value of EngineBoots...........");
		    count = 0;
		}
		count = api.getSnmpEngineBoots();
		// The boot count goes up by one on each start-up; for example a stored value of 4 becomes
		// 5, which is set on the API and written back below.
		count++;
		byte[] engineid;

		// The result of this call is discarded; the engine ID actually used is picked by the null
		// check that follows.
		snmpV3.genEngineID(((BaseSnmpAgent) agent).getLocalAddress(), ((BaseSnmpAgent) agent).getPort());
		// An engine ID already set on the API wins over a freshly generated one.
		if (api.getSnmpEngineID() == null) {
		    engineid = snmpV3.genEngineID(((BaseSnmpAgent) agent).getLocalAddress(),
		            ((BaseSnmpAgent) agent).getPort());
		} else {
		    engineid = api.getSnmpEngineID();
		}

		// Engine time restarts at 0 together with the new boot count, and the ID is set on the API
		// before the boots are serialized.
		api.setSnmpEngineTime(0);
		api.setSnmpEngineID(engineid);
		api.setSnmpEngineBoots(count);
		try {
		    api.serializeEngineBoots();
		} catch (Exception e) {
		    this.snmpLog
		            .error("Exception while Serialization of engine boots " + e.getMessage());

		}
	    }
	}

	if (this.snmpV3Compliance) {
	    initializeAndRegisterForV3Compliance();
	}

    }

    /**
     * The handler set is chosen by vacmStorageType alone, and it must match one of "XML File",
     * "Serialization" or "Runtime Memory" exactly (case-sensitive equals); any other value creates
     * no handlers. The notification and community handlers are created only when isNotifications
     * is true.
     */
    public void doV3Initialization(String userStorageType, String vacmStorageType,
            boolean isNotifications) {

	doV3Initialization();
	// Each table handler gets the conf folder, its own table file name and the format tag "xml".
	if (vacmStorageType.equals("XML File")) {
	    this.usmUserListener = new UsmUserRequestHandler(agent);
	    this.usmUserTableListener = new UsmUserTableRequestHandler(agent, this.agentDir,
	            "UsmUserTable.xml", "xml");
	    this.vacmMIBViewsListener = new VacmMIBViewsRequestHandler(agent);
	    this.vacmContextTableListener = new VacmContextTableRequestHandler(agent, this.agentDir,
	            "VacmContextTable.xml", "xml");
	    this.vacmSecurityToGroupTableListener = new VacmSecurityToGroupTableRequestHandler(agent,
	            this.agentDir, "VacmSecurityToGroupTable.xml", "xml");
	    this.vacmAccessTableListener = new VacmAccessTableRequestHandler(agent, this.agentDir,
	            "VacmAccessTable.xml", "xml");
	    this.vacmViewTreeFamilyTableListener = new VacmViewTreeFamilyTableRequestHandler(agent,
	            this.agentDir, "VacmViewTreeFamilyTable.xml", "xml");
	    if (isNotifications) {

		this.snmpCommunityTableListener = new SnmpCommunityTableRequestHandler(agent,
		        this.agentDir, "SnmpCommunityTable.xml", "xml");
		this.snmpTargetObjectsListener = new SnmpTargetObjectsRequestHandler(agent);
		this.snmpTargetParamsTableListener = new SnmpTargetParamsTableRequestHandler(agent,
		        this.agentDir, "SnmpTargetParamsTable.xml", "xml");
		this.snmpTargetAddrTableListener = new SnmpTargetAddrTableRequestHandler(agent,
		        this.agentDir, "SnmpTargetAddrTable.xml", "xml");
		this.snmpTargetAddrExtTableListener = new SnmpTargetAddrExtTableRequestHandler(agent,
		        this.agentDir, "SnmpTargetAddrExtTable.xml", "xml");
		this.snmpNotifyTableListener = new SnmpNotifyTableRequestHandler(agent, this.agentDir,
		        "SnmpNotifyTable.xml", "xml");
		this.snmpNotifyFilterTableListener = new SnmpNotifyFilterTableRequestHandler(agent,
		        this.agentDir, "SnmpNotifyFilterTable.xml", "xml");
		this.snmpNotifyFilterProfileTableListener = new SnmpNotifyFilterProfileTableRequestHandler(
		        agent, this.agentDir, "SnmpNotifyFilterProfileTable.xml", "xml");

	    }
	} else if (vacmStorageType.equals("Serialization")) {
	    // Same handlers as the XML branch, but with .ser file names and the format tag "ser".
	    this.usmUserListener = new UsmUserRequestHandler(agent);
	    this.usmUserTableListener = new UsmUserTableRequestHandler(agent, this.agentDir,
	            "UsmUserTable.ser", "ser");
	    this.vacmMIBViewsListener = new VacmMIBViewsRequestHandler(agent);
	    this.vacmContextTableListener = new VacmContextTableRequestHandler(agent, this.agentDir,
	            "VacmContextTable.ser", "ser");
	    this.vacmSecurityToGroupTableListener = new VacmSecurityToGroupTableRequestHandler(agent,
	            this.agentDir, "VacmSecurityToGroupTable.ser", "ser");
	    this.vacmAccessTableListener = new VacmAccessTableRequestHandler(agent, this.agentDir,
	            "VacmAccessTable.ser", "ser");
	    this.vacmViewTreeFamilyTableListener = new VacmViewTreeFamilyTableRequestHandler(agent,
	            this.agentDir, "VacmViewTreeFamilyTable.ser", "ser");

	    if (isNotifications) {

		this.snmpCommunityTableListener = new SnmpCommunityTableRequestHandler(agent,
		        this.agentDir, "SnmpCommunityTable.ser", "ser");
		this.snmpTargetObjectsListener = new SnmpTargetObjectsRequestHandler(agent);
		this.snmpTargetParamsTableListener = new SnmpTargetParamsTableRequestHandler(agent,
		        this.agentDir, "SnmpTargetParamsTable.ser", "ser");
		this.snmpTargetAddrTableListener = new SnmpTargetAddrTableRequestHandler(agent,
		        this.agentDir, "SnmpTargetAddrTable.ser", "ser");
		this.snmpTargetAddrExtTableListener = new SnmpTargetAddrExtTableRequestHandler(agent,
		        this.agentDir, "SnmpTargetAddrExtTable.ser", "ser");
		this.snmpNotifyTableListener = new SnmpNotifyTableRequestHandler(agent, this.agentDir,
		        "SnmpNotifyTable.ser", "ser");
		this.snmpNotifyFilterTableListener = new SnmpNotifyFilterTableRequestHandler(agent,
		        this.agentDir, "SnmpNotifyFilterTable.ser", "ser");
		this.snmpNotifyFilterProfileTableListener = new SnmpNotifyFilterProfileTableRequestHandler(
		        agent, this.agentDir, "SnmpNotifyFilterProfileTable.ser",
		        "ser");

	    }
	} else if (vacmStorageType.equals("Runtime Memory")) {
	    // These handlers get only the agent, with no folder or file name.
	    this.usmUserListener = new UsmUserRequestHandler(agent);
	    this.usmUserTableListener = new UsmUserTableRequestHandler(agent);
	    this.vacmMIBViewsListener = new VacmMIBViewsRequestHandler(agent);
	    this.vacmContextTableListener = new VacmContextTableRequestHandler(agent);
	    this.vacmSecurityToGroupTableListener = new VacmSecurityToGroupTableRequestHandler(agent);
	    this.vacmAccessTableListener = new VacmAccessTableRequestHandler(agent);
	    this.vacmViewTreeFamilyTableListener = new VacmViewTreeFamilyTableRequestHandler(agent);
	    if (isNotifications) {

		this.snmpCommunityTableListener = new SnmpCommunityTableRequestHandler(agent);
		this.snmpTargetObjectsListener = new SnmpTargetObjectsRequestHandler(agent);
		this.snmpTargetParamsTableListener = new SnmpTargetParamsTableRequestHandler(agent);
		this.snmpTargetAddrTableListener = new SnmpTargetAddrTableRequestHandler(agent);
		this.snmpTargetAddrExtTableListener = new SnmpTargetAddrExtTableRequestHandler(agent);
		this.snmpNotifyTableListener = new SnmpNotifyTableRequestHandler(agent);
		this.snmpNotifyFilterTableListener = new SnmpNotifyFilterTableRequestHandler(agent);
		this.snmpNotifyFilterProfileTableListener = new SnmpNotifyFilterProfileTableRequestHandler(
		        agent);

	    }
	}

	// Handlers are attached only when the agent has a registration listener; the notification
	// handlers are attached under the same flag that created them above.
	RegistrationListener regListener = ((BaseSnmpAgent) agent).getRegistrationListener();
	if (regListener != null) {
	    this.usmUserListener.addRegistrationListener(regListener);
	    this.usmUserTableListener.addRegistrationListener(regListener);
	    this.vacmMIBViewsListener.addRegistrationListener(regListener);
	    this.vacmContextTableListener.addRegistrationListener(regListener);
	    this.vacmSecurityToGroupTableListener.addRegistrationListener(regListener);
	    this.vacmAccessTableListener.addRegistrationListener(regListener);
	    this.vacmViewTreeFamilyTableListener.addRegistrationListener(regListener);
	    if (isNotifications) {
		this.snmpCommunityTableListener.addRegistrationListener(regListener);
		this.snmpTargetObjectsListener.addRegistrationListener(regListener);
		this.snmpTargetParamsTableListener.addRegistrationListener(regListener);
		this.snmpTargetAddrTableListener.addRegistrationListener(regListener);
		this.snmpTargetAddrExtTableListener.addRegistrationListener(regListener);
		this.snmpNotifyTableListener.addRegistrationListener(regListener);
		this.snmpNotifyFilterTableListener.addRegistrationListener(regListener);
		this.snmpNotifyFilterProfileTableListener.addRegistrationListener(regListener);
	    }
	}
    }

    /**
     * Boxes the engine ID into a Byte array so serializeTable can write it as one object. The ID
     * comes from the API, or is generated from the agent's address and port when the API has none.
     * A null ID makes engID.length throw inside the try, and that is rethrown as an Exception with
     * the message "EngineID is null".
     */
    private Byte[] getEngineIDObject() throws Exception {
	byte[] engID = null;
	if (api.getSnmpEngineID() == null) {
	    engID = snmpV3.genEngineID(((BaseSnmpAgent) agent).getLocalAddress(),
	            ((BaseSnmpAgent) agent).getPort());
	} else {
	    engID = api.getSnmpEngineID();
	}

	try {
	    Byte[] engineIDObject = new Byte[engID.length];
	    for (int i = 0; i < engID.length; i++) {
		engineIDObject[i] = new Byte(engID[i]);
	    }
	    return engineIDObject;
	} catch (Exception ex) {
	    throw new Exception("EngineID is null");
	}
    }

    /**
     * Each getter returns null until an initialisation path has created that handler; the
     * notification and target getters stay null unless notifications or the matching API flags
     * were enabled.
     */
    public SnmpCommunityTableRequestHandler getSnmpCommunityTableListener() {
	return this.snmpCommunityTableListener;
    }

    public SnmpNotifyFilterProfileTableRequestHandler getSnmpNotifyFilterProfileTableListener() {
	return this.snmpNotifyFilterProfileTableListener;
    }

    public SnmpNotifyFilterTableRequestHandler getSnmpNotifyFilterTableListener() {
	return this.snmpNotifyFilterTableListener;
    }

    public SnmpNotifyTableRequestHandler getSnmpNotifyTableListener() {
	return this.snmpNotifyTableListener;
    }

    public SnmpTargetAddrExtTableRequestHandler getSnmpTargetAddrExtTableListener() {
	return this.snmpTargetAddrExtTableListener;
    }

    public SnmpTargetAddrTableRequestHandler getSnmpTargetAddrTableListener() {
	return this.snmpTargetAddrTableListener;
    }

    public SnmpTargetParamsTableRequestHandler getSnmpTargetParamsTableListener() {
	return this.snmpTargetParamsTableListener;
    }

    public SnmpVacm getSnmpVacm() {
	return this.vacm;
    }

    public UsmUserTableRequestHandler getUsmUserTableListener() {
	return this.usmUserTableListener;
    }

    public VacmAccessTableRequestHandler getVacmAccessTableListener() {
	return this.vacmAccessTableListener;
    }

    public VacmContextTableRequestHandler getVacmContextTableListener() {
	return this.vacmContextTableListener;
    }

    public VacmSecurityToGroupTableRequestHandler getVacmSecurityToGroupTableListener() {
	return this.vacmSecurityToGroupTableListener;
    }

    public VacmViewTreeFamilyTableRequestHandler getVacmViewTreeFamilyTableListener() {
	return this.vacmViewTreeFamilyTableListener;
    }

    /**
     * Sets the engine-boots file path on the API; it must run before deSerializeEngineBoots and
     * serializeEngineBoots so both use the same file.
     */
    private void initV3Settings() {
	// by default engineboots are serialized in the agent conf dir
	if (agent.getEngineBootsFileName() != null) {
	    api.setEngineBootsSerializeFileName(agent.getEngineBootsFileName());
	} else {
	    api.setEngineBootsSerializeFileName(this.agentDir + File.separator + "engineboots.ser");
	}

    }

    /**
     * Initialises the SNMPv3 tables, through the agent's V3Initialiser when one
     * is set, and registers their request handlers.
     */
    public void initialiseV3Settings() {

	// Only the path without a V3Initialiser changes this count; it is then used for the boot value
	// and for updateUSMTable.
	int count = 0;

	// there is a v3Initialiser
	if (agent.getV3Initialiser() != null) {
	    // get the references to the underlying provider and initialise
	    V3Initialiser v3Initialiser = agent.getV3Initialiser();
	    // Each table is taken straight from the security provider or the VACM model (model 3) and
	    // handed to the initialiser to fill. In this branch the SnmpV3 object is not created and
	    // the engine boots are left as they are.
	    v3Initialiser.initialiseUsmUserTable((USMUserTable) api.getSecurityProvider().getTable(
	            3));
	    v3Initialiser
	            .initialiseVacmContextTable(((SnmpVacm) api.getACMProvider().getAccessControlModel(
	                    3)).getContextTable());
	    v3Initialiser
	            .initialiseVacmGroupTable(((SnmpVacm) api.getACMProvider().getAccessControlModel(
	                    3)).getGroupTable());
	    v3Initialiser
	            .initialiseVacmAccessTable(((SnmpVacm) api.getACMProvider().getAccessControlModel(
	                    3)).getGroupAccessTable());
	    v3Initialiser
	            .initialiseVacmViewTreeTable(((SnmpVacm) api.getACMProvider().getAccessControlModel(
	                    3)).getViewTable());

	    // Community and target-address tables are handed over only with community authentication
	    // on, and target-params and notify tables only with notification filtering on; the same
	    // flags guard their registration further down.
	    if (api.isCommunityAuthentication()) {
		v3Initialiser.initialiseCommunityTable((SnmpCommunityTable) api.getCommunityTable());
		v3Initialiser.initialiseTargetAddrTable(api.getTargetAddrTable());
		v3Initialiser.initialiseTargetAddrExtTable(api.getTargetAddrExtTable());
	    }
	    if (api.isNotificationFiltering()) {
		v3Initialiser.initialiseTargetParamsTable(api.getTargetParamsTable());
		v3Initialiser.initialiseNotifyTable(api.getNotifyTable());
		v3Initialiser.initialiseNotifyFilterTable(api.getNotifyFilterTable());
		v3Initialiser.initialiseNotifyFilterProfileTable(api.getNotifyFilterProfileTable());
	    }
	} else if (snmpV3 == null) {
	    snmpV3 = new SnmpV3(((BaseSnmpAgent) agent).getPort(),
		    ((BaseSnmpAgent) agent).getLocalAddress(), api);
	    if (!api.isV3DatabaseFlag()) {
		initV3Settings();

		try {
		    api.deSerializeEngineBoots();
		} catch (Exception e) {
		    snmpLog.info("Initializing the Value of EngineBoots...........");
		    count = 0;
		}
		count = api.getSnmpEngineBoots();
		count++;
		byte[] engineid;
		snmpV3.genEngineID(((BaseSnmpAgent) agent).getLocalAddress(),
		        ((BaseSnmpAgent) agent).getPort());
		if (api.getSnmpEngineID() == null) {
		    engineid = snmpV3.genEngineID(((BaseSnmpAgent) agent).getLocalAddress(),
		            ((BaseSnmpAgent) agent).getPort());
		} else {
		    engineid = api.getSnmpEngineID();
		}

		api.setSnmpEngineTime(0);
		api.setSnmpEngineID(engineid);
		api.setSnmpEngineBoots(count);
		try {
		    api.serializeEngineBoots();
		} catch (Exception e) {
		    this.snmpLog
		            .error("Exception while Serialization of engine boots " + e.getMessage());

		}
		// Runs after the engine ID and boot count are set, so the USM user table is updated with
		// the values just stored; doV3Initialization does not make this call.
		snmpV3.updateUSMTable(engineid, count);
	    } else {
		try {

		    // Only the first entry of the engine table gives the engine ID. If the table is empty,
		    // nextElement throws, the user table is not read, and the failure is only logged at
		    // debug level.
		    SnmpEngineTable engineTable = api.getSnmpEngine();
		    engineTable.readFromDatabase();
		    Enumeration engineIdEnum = engineTable.getEnumeration();
		    SnmpEngineEntry engineEntry = (SnmpEngineEntry) engineIdEnum.nextElement();
		    api.setSnmpEngineID(engineEntry.getEngineID());
		    USMUserTable userTable = (USMUserTable) api.getSecurityProvider().getTable(
		            3);
		    userTable.readFromDatabase();
		}

		catch (Exception e) {
		    snmpLog.debug("***** Exception initializing V3 values from Database *****");
		}
	    }

	}
	// Registration runs on every path. Each register method returns at once when the agent has no
	// registration listener, and the VACM tables are registered only for a remotely configurable
	// agent.
	registerUSMTable();
	if (agent.isRemoteConfigurable()) {
	    registerVACMTable();
	}
	initializeSnmpTargetObjectsGroup();
	if (api.isCommunityAuthentication()) {
	    snmpLog.info("Registering the Community and Target Addr tables... ");
	    registerCommunityAndTargetAddrTable();
	}
	if (api.isNotificationFiltering()) {
	    snmpLog.info("Registering the TargetAddrParamsTable and Notification tables... ");
	    registerTargetAddrParamsTable();
	    registerNotificationsTable();
	}

	if (this.snmpV3Compliance) {
	    initializeAndRegisterForV3Compliance();
	}
    }

    /**
     * The USM statistics, engine and MPD statistics handlers are created only when a registration
     * listener exists, so without one they stay null.
     */
    private void initializeAndRegisterForV3Compliance() {
	RegistrationListener regListener = ((BaseSnmpAgent) agent).getRegistrationListener();
	if (regListener != null) {
	    this.usmStatsRequestHandler = new UsmStatsRequestHandler(agent);
	    this.usmStatsRequestHandler.addRegistrationListener(regListener);
	    this.snmpEngineRequestHandler = new SnmpEngineRequestHandler(agent);
	    this.snmpEngineRequestHandler.addRegistrationListener(regListener);
	    this.snmpMPDStatsListener = new SnmpMPDStatsRequestHandler(agent);
	    this.snmpMPDStatsListener.addRegistrationListener(regListener);
	}
    }

    /**
     * Builds a new target-objects handler on each call and replaces any earlier one in the field.
     */
    private void initializeSnmpTargetObjectsGroup() {
	RegistrationListener regListener = ((BaseSnmpAgent) agent).getRegistrationListener();
	if (regListener != null) {
	    this.snmpTargetObjectsListener = new SnmpTargetObjectsRequestHandler(agent);
	    this.snmpTargetObjectsListener.addRegistrationListener(regListener);
	}

    }

    public boolean isSnmpV3Compliance() {
	return this.snmpV3Compliance;
    }

    /**
     * All three handlers share the conf folder and the "ser" format tag but get no file name.
     */
    private void registerCommunityAndTargetAddrTable() {
	if (((BaseSnmpAgent) agent).getRegistrationListener() == null) {
	    return;
	}
	RegistrationListener regListener = ((BaseSnmpAgent) agent).getRegistrationListener();
	this.snmpCommunityTableListener = new SnmpCommunityTableRequestHandler(agent, this.agentDir,
	        null, "ser");
	this.snmpCommunityTableListener.addRegistrationListener(regListener);
	this.snmpTargetAddrTableListener = new SnmpTargetAddrTableRequestHandler(agent,
	        this.agentDir, null, "ser");
	this.snmpTargetAddrTableListener.addRegistrationListener(regListener);
	this.snmpTargetAddrExtTableListener = new SnmpTargetAddrExtTableRequestHandler(agent,
	        this.agentDir, null, "ser");
	this.snmpTargetAddrExtTableListener.addRegistrationListener(regListener);
    }

    /**
     * Builds the notify, notify-filter and filter-profile handlers in the same way, with the conf
     * folder, no file name and the "ser" format.
     */
    private void registerNotificationsTable() {
	if (((BaseSnmpAgent) agent).getRegistrationListener() == null) {
	    return;
	}
	RegistrationListener regListener = ((BaseSnmpAgent) agent).getRegistrationListener();
	this.snmpNotifyTableListener = new SnmpNotifyTableRequestHandler(agent, this.agentDir, null,
	        "ser");
	this.snmpNotifyTableListener.addRegistrationListener(regListener);
	this.snmpNotifyFilterTableListener = new SnmpNotifyFilterTableRequestHandler(agent,
	        this.agentDir, null, "ser");
	this.snmpNotifyFilterTableListener.addRegistrationListener(regListener);
	this.snmpNotifyFilterProfileTableListener = new SnmpNotifyFilterProfileTableRequestHandler(
	        agent, this.agentDir, null, "ser");
	this.snmpNotifyFilterProfileTableListener.addRegistrationListener(regListener);
    }

    private void registerTargetAddrParamsTable() {
	if (((BaseSnmpAgent) agent).getRegistrationListener() == null) {
	    return;
	}
	RegistrationListener regListener = ((BaseSnmpAgent) agent).getRegistrationListener();
	this.snmpTargetParamsTableListener = new SnmpTargetParamsTableRequestHandler(agent,
	        this.agentDir, null, "ser");
	this.snmpTargetParamsTableListener.addRegistrationListener(regListener);
    }

    /**
     * Replaces any handlers made by doV3Initialization with new ones attached to the current
     * listener.
     */
    private void registerUSMTable() {
	if (((BaseSnmpAgent) agent).getRegistrationListener() == null) {
	    return;
	}
	snmpLog.info("Registering USM tables... ");
	RegistrationListener regListener = ((BaseSnmpAgent) agent).getRegistrationListener();
	this.usmUserListener = new UsmUserRequestHandler(agent);
	this.usmUserListener.addRegistrationListener(regListener);
	this.usmUserTableListener = new UsmUserTableRequestHandler(agent, this.agentDir, null,
	        "ser");
	this.usmUserTableListener.addRegistrationListener(regListener);
    }

    /**
     * Unlike the other register methods, this one logs when the listener is missing; the MIB-views
     * handler takes only the agent.
     */
    private void registerVACMTable() {
	if (((BaseSnmpAgent) agent).getRegistrationListener() == null) {
	    snmpLog.info("vacm Table registration code ...  pduHdlr ===== null ");
	    return;
	}

	snmpLog.info("Registering VACM Tables... ");
	RegistrationListener regListener = ((BaseSnmpAgent) agent).getRegistrationListener();
	this.vacmContextTableListener = new VacmContextTableRequestHandler(agent, this.agentDir,
	        null, "ser");
	this.vacmContextTableListener.addRegistrationListener(regListener);
	this.vacmSecurityToGroupTableListener = new VacmSecurityToGroupTableRequestHandler(agent,
	        this.agentDir, null, "ser");
	this.vacmSecurityToGroupTableListener.addRegistrationListener(regListener);
	this.vacmAccessTableListener = new VacmAccessTableRequestHandler(agent, this.agentDir, null,
	        "ser");
	this.vacmAccessTableListener.addRegistrationListener(regListener);
	this.vacmViewTreeFamilyTableListener = new VacmViewTreeFamilyTableRequestHandler(agent,
	        this.agentDir, null, "ser");
	this.vacmViewTreeFamilyTableListener.addRegistrationListener(regListener);
	this.vacmMIBViewsListener = new VacmMIBViewsRequestHandler(agent);
	this.vacmMIBViewsListener.addRegistrationListener(regListener);
    }

    /**
     * This method serializes all the SNMPv3 MIB tables managed by snmp
     * toolKit.
     */
    public void serializeTable() {
	// The main file path comes from the static SnmpV3.fileName. The engine-ID file is
	// SnmpV3.constFileName with the main file's base name appended, so with fileName "conf/v3.ser"
	// the second file is constFileName followed by "v3.ser".
	String filename = SnmpV3.fileName;
	String constFilename = SnmpV3.constFileName;
	String completeConstFileName = "";
	File serializeFile = new File(filename);
	if (serializeFile != null) {
	    serializeFile.getAbsolutePath();
	    String base = serializeFile.getName();
	    constFilename = constFilename + base;
	} else {
	    snmpLog.error("File not found." + serializeFile);
	    return;
	}
	Byte[] engineIDObject;
	try {
	    // The engine ID is fetched before any file is opened, so a missing ID returns here and
	    // neither file is created or truncated.
	    engineIDObject = getEngineIDObject();
	} catch (Exception ex) {
	    snmpLog.error("EngineID is null");
	    return;
	}
	try {
	    FileOutputStream filestream = new FileOutputStream(filename);
	    ObjectOutputStream objStream = new ObjectOutputStream(filestream);
	    FileOutputStream snmpV3Stream = new FileOutputStream(constFilename);
	    ObjectOutputStream snmpV3objStream = new ObjectOutputStream(snmpV3Stream);
	    // The engine ID goes to its own file; the tables below all go into the main file one after
	    // another.
	    snmpV3objStream.writeObject(engineIDObject);
	    // The write order is fixed: context, group, access, view tree, USM users, then the
	    // community and target-address tables when community authentication is on, then target
	    // params and the three notify tables when notification filtering is on. A reader has to
	    // follow the same order and the same flags.
	    this.vacmContextTableListener.serialize(objStream);
	    this.vacmSecurityToGroupTableListener.serialize(objStream);
	    this.vacmAccessTableListener.serialize(objStream);
	    this.vacmViewTreeFamilyTableListener.serialize(objStream);
	    this.usmUserTableListener.serialize(objStream);
	    if (api.isCommunityAuthentication()) {
		this.snmpCommunityTableListener.serialize(objStream);
		this.snmpTargetAddrTableListener.serialize(objStream);
		this.snmpTargetAddrExtTableListener.serialize(objStream);
	    }
	    if (api.isNotificationFiltering()) {
		this.snmpTargetParamsTableListener.serialize(objStream);
		this.snmpNotifyTableListener.serialize(objStream);
		this.snmpNotifyFilterTableListener.serialize(objStream);
		this.snmpNotifyFilterProfileTableListener.serialize(objStream);
	    }
	    snmpV3objStream.flush();
	    snmpV3objStream.close();
	    objStream.flush();
	    objStream.close();
	} catch (Exception e) {
	    System.err.println("Exception occured during serialization " + e.toString());
	}
    }

    /**
     * Fetches the VACM model again on each call, and only for a version string containing "3";
     * with no model returned the flag is not passed on.
     */
    public void setAcmUsed(boolean acmUsed) {
	if (((BaseSnmpAgent) agent).getSnmpVersion().indexOf("3") != -1) {
	    this.vacm = (SnmpVacm) api.getACMProvider().getAccessControlModel(3);
	    if (this.vacm != null) {
		this.vacm.setAcmUsed(acmUsed);
	    }
	}
    }

    /**
     * Before any initialisation the name goes into the static SnmpV3.fileName, which
     * serializeTable reads; after that it is passed to the existing SnmpV3 object.
     */
    public void setSerializeFileName(String filename) throws SnmpException {

	if (this.snmpV3 == null) {
	    SnmpV3.fileName = filename;
	    return;
	}
	this.snmpV3.setSerializeFileName(filename);
    }

    public void setSnmpV3Compliance(boolean snmpV3Compliance) {

	this.snmpV3Compliance = snmpV3Compliance;
    }

    /**
     * Unlike the constructor and setAcmUsed, this fetches model 3 without checking the agent's
     * version string.
     */
    public void setSnmpVacm() {

	this.vacm = (SnmpVacm) api.getACMProvider().getAccessControlModel(3);
    }

    /**
     * The USM handlers are detached only when a listener and both handlers exist; the handler
     * fields keep their references afterwards.
     */
    void unregisterUSMTable() {
	if ((((BaseSnmpAgent) agent).getRegistrationListener() != null)
	        && ((this.usmUserListener != null) && (this.usmUserTableListener != null))) {
	    RegistrationListener regListener = ((BaseSnmpAgent) agent).getRegistrationListener();
	    this.usmUserListener.removeRegistrationListener(regListener);
	    this.usmUserTableListener.removeRegistrationListener(regListener);
	}
    }
}
