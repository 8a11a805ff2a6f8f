package com.adventnet.snmp.snmp2.agent;

import com.adventnet.snmp.snmp2.SnmpInt;
import com.adventnet.snmp.snmp2.SnmpString;
import com.adventnet.snmp.snmp2.SnmpVar;
import com.adventnet.snmp.snmp2.SnmpVarBind;
import com.adventnet.utilities.common.AgentException;
import com.adventnet.utilities.logging.Log;
import com.adventnet.utilities.logging.LogFactory;
import com.adventnet.utils.agent.AgentTableModel;
import com.adventnet.utils.agent.utils;

import java.util.Hashtable;
import java.util.Vector;

/**
 * This defines default Request Handler for TrapDestTable.
 * This class provides the functionality for agent supported operations of GetRequest, GetNext Request and
   SetRequest.
 */

public class TrapTableRequestHandler extends SimpleRequestHandler

{
	static final int AGENTHOSTTYPE = 1;
	static final int AGENTHOST = 2;
	static final int AGENTTRAPPORTNUMBER = 3;
	static final int AGENTCOMMUNITY = 4;
	static final int AGENTSTATUS = 5;
	static final int COLUMNCOUNT = 2;
	private TrapTableXMLToVector fileToVector = null;
	private boolean persistence = true;
	private boolean fToVPersistence = false;
	SnmpAgent agentName = null;
	AgentTableModel tModelComplete = null;
	private static final int[] trapTableOidRep =
			{ 1, 3, 6, 1, 4, 1, 2162, 10, 3, 1, 2, 3, 5, 1 };
	private Hashtable virtualEntries = null;
	private static Hashtable mibVarHash = null;
	private String tableName = "TrapTable.xml";
	private String tableDirectory = "conf";
	private TrapEntry entryToAdd = null;
	// RowStatus values
	private final static int ACTIVE = 1;
	private final static int NOT_IN_SERVICE = 2;
	private final static int NOT_READY = 3;
	private final static int CREATE_AND_GO = 4;
	private final static int CREATE_AND_WAIT = 5;
	private final static int DESTROY = 6;
	private final static int VIRTUAL = 7;
	/**
	 * The names map to the same column numbers as the AGENT* constants.
	 */
	static
	{
		if (mibVarHash == null)
		{
			mibVarHash = new Hashtable();
		}
		mibVarHash.put("AGENTHOSTTYPE", new Integer(1));
		mibVarHash.put("AGENTHOST", new Integer(2));
		mibVarHash.put("AGENTTRAPPORTNUMBER", new Integer(3));
		mibVarHash.put("AGENTCOMMUNITY", new Integer(4));
		mibVarHash.put("AGENTSTATUS", new Integer(5));
	}

	private Log snmpLog = null;

	public TrapTableRequestHandler(SnmpAgent agentName)
	{
		createLogger();
		virtualEntries = new Hashtable();
		tModelComplete = new AgentTableModel();
		this.agentName = agentName;
	}

	public TrapTableRequestHandler(SnmpAgent agentName, String dir, String fileName, boolean persistence)
	{
		createLogger();
		virtualEntries = new Hashtable();
		tModelComplete = new AgentTableModel();
		virtualEntries = new Hashtable();
		this.agentName = agentName;
		// Read failures are ignored, so the table starts with whatever the file supplied, or
		// empty.
		TrapTableXMLToVector fToV = new TrapTableXMLToVector(dir, fileName, this.agentName, persistence);
		try
		{
			fToV.readFromFile();
		}
		catch (Exception e)
		{

		}
		fToV.setTableRequestHandler(this);
		addUpdateListener(fToV);
		// Writes to file are left to the update listener after each set, not done on every change.
		super.setWriteEachTime(false);
	}

	private void addRow(TrapEntry entry) throws AgentSnmpException
	{
		tModelComplete.addRow(entry);
	}

	private void changeToNotInService(TrapEntry rowToFix, Object rowKey) throws AgentException
	{
		// A row whose count is zero goes to NOT_IN_SERVICE. Any other count leaves it NOT_READY.
		if (rowToFix.getCount() == 0)
		{
			rowToFix.setAgentStatus(new Integer(NOT_IN_SERVICE));
		}
		else
		{
			rowToFix.setAgentStatus(new Integer(NOT_READY));
		}
	}

	/** Returns true if the RowStatus of the specified Trap Filtering entry is ACTIVE.
	 */

	boolean checkForRowStatus(TrapEntry entry) throws AgentException
	{
		// Only ACTIVE (1) counts as active. NOT_IN_SERVICE and NOT_READY rows do not.
		if (entry.getAgentStatus().intValue() == ACTIVE)
		{
			return true;
		}
		return false;
	}

	/** This method creates and add a new entry with the specified parameters
	 *  to the TrapFilteringTable with the given RowStatus.
	 *  @param agentHost The Entity from which to receive trap messages
	 *  @param agentTrapPortNumber The port number which the agent would be listening to
	 *         with respect to the agentHost
	 *  @param agentCommunity The community string with whichtraps has to be received
	 *
	 */
	public void createAndAddTrapFilteringEntry(Integer agentType, String agentHost, Integer agentTrapPortNumber, String agentCommunity, Integer RowStatus)
	{
		TrapEntry temp = new TrapEntry();
		temp = createTrapFilteringEntry(agentType, agentHost, agentTrapPortNumber, agentCommunity, RowStatus);
		try
		{
			addRow(temp);
		}
		catch (Exception e)
		{
			snmpLog.error("Exception while adding TrapFiletering Entry " + e.getMessage());
		}
	}

	/** This method creates and add a new entry with the specified parameters
	 *  to the TrapFilteringTable. A RowStatus of ACTIVE is set and the default agentType
	 *  taken is "IP"
	 *  @param agentHost The Entity from which to receive trap messages
	 *  @param agentTrapPortNumber The port number which the agent would be listening to
	 *         with respect to the agentHost
	 *  @param agentCommunity The community string with whichtraps has to be received
	 */
	public void createAndAddTrapFilteringEntry(String agentHost, int agentTrapPortNumber, String agentCommunity)
	{
		TrapEntry temp = new TrapEntry();
		temp = createTrapFilteringEntry(agentHost, agentTrapPortNumber, agentCommunity);
		try
		{
			addRow(temp);
		}
		catch (Exception e)
		{
			snmpLog.error("Exception while adding TrapFiletering Entry " + e.getMessage());
		}
	}

	/** This method creates and add a new entry with the specified parameters
	 *  to the TrapFilteringTable and a default agentType taken as "IP".
	 *  @param agentHost The Entity from which to receive trap messages
	 *  @param agentTrapPortNumber The port number which the agent would be listening to
	 *         with respect to the agentHost
	 *  @param agentCommunity The community string with which traps has to be received
	 *  @param RowStatus The row status in which the row is created and added to the table
	 */
	public void createAndAddTrapFilteringEntry(String agentHost, Integer agentTrapPortNumber, String agentCommunity, Integer RowStatus)
	{
		TrapEntry temp = new TrapEntry();
		// Address type 1 is used when none is given.
		temp = createTrapFilteringEntry(new Integer(1), agentHost, agentTrapPortNumber, agentCommunity, RowStatus);
		try
		{
			addRow(temp);
		}
		catch (Exception e)
		{
			snmpLog.error("Exception while adding TrapFiletering Entry " + e.getMessage());
		}
	}

	private void createLogger()
	{
		try
		{
			this.snmpLog = LogFactory.getInstance("SNMP");
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
	}

	/** Creates a new  entry with the specified parameters. The RowStatus is set to ACTIVE. 
	 *  @param agentType The type of Address of the Entity from which to receive
	 *                    trap messages
	 *  @param agentHost The Entity from which to receive trap messages
	 *  @param agentTrapPortNumber The port number which the agent would be listening to
	 *         with respect to the agentHost
	 *  @param agentCommunity The community string with wich traps has to be received
	 */

	public static TrapEntry createTrapFilteringEntry(Integer agentType, String agentHost, int agentTrapPortNumber, String agentCommunity)
	{
		TrapEntry temp = new TrapEntry();
		// The port is boxed, and the row is created with RowStatus 1 (ACTIVE).
		return createTrapFilteringEntry(agentType, agentHost, new Integer(agentTrapPortNumber), agentCommunity, new Integer(1));
	}

	/** Creates a new  entry with the specified parameters. 
	 *  @param agentType The type of Address of the Entity from which to receive
	 *                    trap messages
	 *  @param agentHost The Entity from which to receive trap messages
	 *  @param agentTrapPortNumber The port number which the agent would be listening to
	 *         with respect to the agentHost
	 *  @param agentCommunity The community string with wich traps has to be received
	 *  @param RowStatus Sets the Row the row status in ACTIVE,CREATE_AND_GO, NOT_IN_SERVICE,
	 *                          NOT_READY, CREATE_AND_WAIT
	 */

	public static TrapEntry createTrapFilteringEntry(Integer agentType, String agentHost, Integer agentTrapPortNumber, String agentCommunity, Integer RowStatus)
	{
		TrapEntry temp = new TrapEntry();
		int value = RowStatus.intValue();
		// Only RowStatus values 1 to 5 are accepted. DESTROY, VIRTUAL or any other value returns
		// null, and so does a host string that cannot be converted.
		if (value >= ACTIVE && value <= CREATE_AND_WAIT)
		{
			int[] tempHost;
			try
			{
				tempHost = utils.stringToIntArray(agentHost);
				int tempTypeHost[] = new int[2];
				tempTypeHost[0] = agentType.intValue();
				tempTypeHost[1] = tempHost.length;
				// The instance OID is the address type, the host length, the host sub-ids and then
				// the port. For example, type 1, a host that converts to four sub-ids a.b.c.d and
				// port 162 give {1, 4, a, b, c, d, 162}.
				int[] instance = utils.addIntArrays(utils.addIntArrays(tempTypeHost, tempHost), new int[] { agentTrapPortNumber.intValue() });
				temp.setInstanceOID(instance);
				temp.setAgentHost(agentHost);
				temp.setAgentTrapPortNumber(agentTrapPortNumber);
				temp.setAgentCommunity(agentCommunity);
				temp.setAgentStatus(new Integer(value));
			}
			catch (Exception e)
			{
				return null;
			}
			return temp;
		}
		return null;
	}

	/** Creates a new  entry with the specified parameters 
	 *  with default value of AgentType set to 1
	 *  @param agentHost The Entity from which to receive trap messages 
	 *  @param agentTrapPortNumber The port number which the agent would be listening to
	 *         with respect to the agentHost
	 *  @param agentCommunity The community string with wich traps has to be received.
	 *                        The entry is created with RowStatus ACTIVE
	 */

	public static TrapEntry createTrapFilteringEntry(String agentHost, int agentTrapPortNumber, String agentCommunity)
	{
		TrapEntry temp = new TrapEntry();
		return createTrapFilteringEntry(new Integer(1), agentHost, new Integer(agentTrapPortNumber), agentCommunity, new Integer(1));
	}

	/** Creates a new  entry with the specified parameters 
	 *  with default value of AgentType set to 1
	 *  @param agentHost The Entity from which to receive trap messages 
	 *  @param agentTrapPortNumber The port number which the agent would be listening to
	 *         with respect to the agentHost
	 *  @param agentCommunity The community string with wich traps has to be received.
	 *  @param RowStatus Sets the Row the row status in ACTIVE,CREATE_AND_GO, NOT_IN_SERVICE,
	 *                          NOT_READY, CREATE_AND_WAIT
	 */

	public static TrapEntry createTrapFilteringEntry(String agentHost, Integer agentTrapPortNumber, String agentCommunity, Integer RowStatus)
	{
		return createTrapFilteringEntry(new Integer(1), agentHost, agentTrapPortNumber, agentCommunity, RowStatus);
	}

	public AgentTableModel getAgentTableModel()
	{
		if (tModelComplete != null)
		{
			return (tModelComplete);
		}
		return null;
	}

	/**
	 * This method provides the accessor method for SnmpTrapDestTable Objects created in this class
	 * objects.
	 */

	public static Hashtable getMibVarHash()
	{
		return mibVarHash;
	}


	public Hashtable getObjectHash() {
		return mibVarHash;
	}

	public int[] getOidRep()
	{
		return trapTableOidRep;
	}

	protected int[] getSubidList()
	{
		// These are the five column sub-ids, 1 to 5, of the table.
		return new int[] { 1, 2, 3, 4, 5 };
	}

	public Vector getTableVector()
	{
		return tModelComplete.getTableElements();
	}

	public TrapEntry getTrapEntryInstance()
	{
		return new TrapEntry();
	}

	/**
	 * Returns the base identifier for trapFilteringEntry Object.
	 */
	public static int[] getTrapTableOidRep()
	{
		return trapTableOidRep;
	}

	/**
	 * The table is loaded only when persistence is on. A read failure leaves it unchanged.
	 */
	void initTableVector()
	{
		if (persistence)
		{
			fileToVector = new TrapTableXMLToVector(tableDirectory, tableName, agentName);
			try
			{
				fileToVector.readFromFile();
			}
			catch (Exception e)
			{
			}
			fileToVector.setTableRequestHandler(this);
		}
	}

	protected void processGetNextRequest(Vector varBinds, Vector weirdOids, VarBindRequestEvent ev)
	{
		SnmpVarBind bind = null;
		int[] inSubid = null;
		Hashtable instanceHash = new Hashtable();
		Hashtable outSubids = new Hashtable();
		Vector instances = new Vector();
		Vector binds = null;
		String instance = null;
		Vector stringInstances = null;
		Vector tempSubids = null;
		Vector tempInstances = null;
		Vector failedList = new Vector();
		Vector failedBinds = null;
		Vector tempVect = new Vector();
		TrapEntry rowCursor = null;
		int version = 0;
		int status = 0;
		int currentIndex = 0;
		Integer mapIndex = null;
		int size = varBinds.size();
		for (int i = 0; i < size; i++)
		{
			bind = (SnmpVarBind) varBinds.elementAt(i);
			mapIndex = new Integer(i);
			outSubids.put(bind, mapIndex);
			inSubid = (int[]) bind.getObjectID().toValue();
			// The base OID has 14 sub-ids, so a full request needs at least 16: the column at
			// position 14 and at least one instance sub-id after it. Shorter OIDs start the walk
			// from the first row.
			if (inSubid.length < trapTableOidRep.length + 2)
			{
				tempVect.addElement(bind);
			}
			else
			{
				// The instance starts after the column sub-id, so binds that differ only by column
				// share one instance key and are served from the same row.
				instance = utils.intArrayToString(AgentUtil.getInstance(inSubid, trapTableOidRep.length + 1));
				if (!(instanceHash.containsKey(instance)))
				{
					instances.addElement(instance);
					binds = new Vector();
					binds.addElement(bind);
					instanceHash.put(instance, binds);
				}
				else
				{
					binds = (Vector) instanceHash.get(instance);
					binds.addElement(bind);
					instanceHash.put(instance, binds);
				}
			}
		}
		if (tempVect.size() > 0)
		{
			// "FIRST" is a marker key for the group of short OIDs. It is added after the real
			// instances, so those groups are handled first.
			instances.addElement("FIRST");
			instanceHash.put("FIRST", tempVect);
		}
		int tempSize = instances.size();
		for (int i = 0; i < tempSize; i++)
		{
			instance = (String) instances.elementAt(i);
			binds = (Vector) instanceHash.get(instance);
			if (instance.equals("FIRST"))
			{
				rowCursor = (TrapEntry) tModelComplete.getFirstEntry();
			}
			else
			{
				int[] tempInstance = utils.stringToIntArray(instance);
				rowCursor = ((TrapEntry) tModelComplete.getNext(tempInstance));
			}
			// The cursor moves to the next row only while the current row reports failures. The
			// first row that serves every bind in the group ends the walk.
			while (rowCursor != null)
			{
				tempSubids = processReadRequest(ev, rowCursor, binds, outSubids);
				if (tempSubids.size() <= 0)
				{
					break;
				}

				rowCursor = ((TrapEntry) tModelComplete.getNext(rowCursor.getInstanceOID()));
			}
			// Running off the end of the table turns every bind in the group into a no-next-object
			// failure, mapped back to its original request index.
			if (rowCursor == null)
			{
				int tempSizeNew = binds.size();
				for (int loop = 0; loop < tempSizeNew; loop++)
				{
					bind = (SnmpVarBind) binds.elementAt(loop);
					try
					{
						AgentUtil.throwNoNextObject();
					}
					catch (AgentSnmpException ase)
					{
						mapIndex = (Integer) outSubids.get(bind);
						VarBindAndFailure vbf = new VarBindAndFailure(ase, mapIndex.intValue());
						failedList.addElement(vbf);
					}
				}
			}
		}
		ev.setFailedList(failedList);
	}

	protected void processGetRequest(Vector varBinds, Vector weirdOids, VarBindRequestEvent ev)
	{
		SnmpVarBind bind = null;
		int size = varBinds.size();
		int[] inSubid = null;
		Hashtable instanceHash = new Hashtable();
		Hashtable outSubids = new Hashtable();
		Vector instances = new Vector();
		Vector binds = null;
		String instance = null;
		Vector stringInstances = null;
		Vector tempSubids = null;
		Vector tempInstances = null;
		Vector failedList = new Vector();
		Vector failedBinds = null;
		TrapEntry rowCursor = null;
		int version = 0;
		int status = 0;
		int currentIndex = 0;
		Integer mapIndex = null;
		for (int i = 0; i < size; i++)
		{
			bind = (SnmpVarBind) varBinds.elementAt(i);
			mapIndex = new Integer(i);
			outSubids.put(bind, mapIndex);
			inSubid = (int[]) bind.getObjectID().toValue();
			try
			{
				if (inSubid.length < trapTableOidRep.length + 2)
				{
					AgentUtil.throwNoSuchInstance(ev.getVersion());
				}
				instance = utils.intArrayToString(AgentUtil.getInstance(inSubid, trapTableOidRep.length + 1));
				if (!(instanceHash.containsKey(instance)))
				{
					instances.addElement(instance);
					binds = new Vector();
					binds.addElement(bind);
					instanceHash.put(instance, binds);
				}
				else
				{
					binds = (Vector) instanceHash.get(instance);
					binds.addElement(bind);
					instanceHash.put(instance, binds);
				}
			}
			catch (AgentSnmpException ase)
			{
				VarBindAndFailure vbf = new VarBindAndFailure(ase, i);
				failedList.addElement(vbf);
			}
		}
		int tempSize = instances.size();
		for (int i = 0; i < tempSize; i++)
		{
			instance = (String) instances.elementAt(i);
			int[] tempInstance = utils.stringToIntArray(instance);
			TrapEntry entry = (TrapEntry) tModelComplete.get(tempInstance);
			binds = (Vector) instanceHash.get(instance);
			if (entry == null)
			{
				int AVar[] = null;
				int tempSizeNew = binds.size();
				SnmpVarBind bindTemp = null;
				for (int loop = 0; loop < tempSizeNew; loop++)
				{
					bindTemp = (SnmpVarBind) binds.elementAt(loop);
					AVar = (int[]) bindTemp.getObjectID().toValue();
					// An integer status request on a missing row is answered as DESTROY
					if (AVar[trapTableOidRep.length] == AGENTSTATUS && bindTemp.getVariable().getType() == 2)
					{
						bindTemp.setVariable(new SnmpInt(DESTROY));
					}
					try
					{
						AgentUtil.throwNoSuchInstance(ev.getVersion());
					}
					catch (AgentSnmpException ase)
					{
						mapIndex = (Integer) outSubids.get(bindTemp);
						VarBindAndFailure vbf = new VarBindAndFailure(ase, mapIndex.intValue());
						failedList.addElement(vbf);
					}
				}
			}
			else
			{
				Vector tempVect = processReadRequest(ev, entry, binds, outSubids);
				for (int tempLoop = 0; tempLoop < tempVect.size(); tempLoop++)
				{
					VarBindAndFailure failBind = (VarBindAndFailure) tempVect.elementAt(tempLoop);
					failedList.addElement(failBind);
				}
			}
		}
		// During rollback, the failures collected here are not reported.
		if (!ev.isRollback())
		{
			ev.setFailedList(failedList);
		}
	}

	protected Vector processReadRequest(VarBindRequestEvent ev, TrapEntry cursor, Vector binds, Hashtable outSubids)
	{
		SnmpVarBind bind = null;
		int[] inSubid = null;
		int[] outSubid = null;
		int col = 0;
		Vector tempInstances = null;
		Vector failedBinds = new Vector();
		int version = 0;
		int status = 0;
		int currentIndex = 0;
		Integer mapIndex = null;
		SnmpVar var = null;
		int versionSnmp = ev.getVersion();
		int size = binds.size();
		for (int i = 0; i < size; i++)
		{
			bind = (SnmpVarBind) binds.elementAt(i);
			inSubid = (int[]) bind.getObjectID().toValue();
			// An OID with no column sub-id is read as column 1.
			if (inSubid.length < trapTableOidRep.length + 1)
			{
				col = 1;
			}
			else
			{
				col = inSubid[trapTableOidRep.length];
			}
			// An integer DESTROY value on the status column is answered as VIRTUAL
			if (col == AGENTSTATUS && (var = bind.getVariable()).getType() == 2 && ((Integer) var.getVarObject()).intValue() == 6)
			{
				bind.setVariable(new SnmpInt(VIRTUAL));
			}
			else
			{
				try
				{
					// A row that is not ACTIVE exposes only its status column. Other columns fall
					// to the else branch.
					if ((checkForRowStatus(cursor)) || col == AGENTSTATUS)
					{
						var = null;
						switch (col)
						{
						case AGENTHOSTTYPE:
							{
								AgentUtil.throwNoSuchInstance(ev.getVersion());
							}
						case AGENTHOST:
							{
								AgentUtil.throwNoSuchInstance(ev.getVersion());
							}
						case AGENTTRAPPORTNUMBER:
							{
								AgentUtil.throwNoSuchInstance(ev.getVersion());
							}
						case AGENTCOMMUNITY:
							{
								String varObject = cursor.getAgentCommunity();
								if (varObject == null)
								{
									AgentUtil.throwNoSuchInstance(ev.getVersion());
								}
								else
								{
									bind.setVariable(new SnmpString((String) varObject));
									break;
								}
							}
						case AGENTSTATUS:
							{
								Integer varObject = cursor.getAgentStatus();
								if (varObject == null)
								{
									AgentUtil.throwNoSuchInstance(ev.getVersion());
								}
								else
								{
									bind.setVariable(new SnmpInt(varObject));
									break;
								}
							}
						default:
							{
								AgentUtil.throwNoSuchInstance(ev.getVersion());
							}
						}
					}
					else
					{
						// In a request with more than one varbind, a column on an inactive row is
						// repositioned to this row's column OID without a failure. A
						// single-varbind request gets noAccess instead.
						if (ev.getVarBindList().size() > 1)
						{
							bind.setObjectID(AgentUtil.getColumnarOid(trapTableOidRep, col, cursor.getInstanceOID()));
							continue;
						}
						else
						{
							AgentUtil.throwNoAccess(ev.getVersion());
						}
					}
				}
				catch (Exception e)
				{
					mapIndex = (Integer) outSubids.get(bind);
					if (e instanceof AgentException)
					{
						AgentException ae = (AgentException) e;
						AgentSnmpException exception = AgentUtil.convertToAgentSnmpException(versionSnmp, ae);
						utils.handleError(exception);
						VarBindAndFailure vbf = new VarBindAndFailure(exception, mapIndex.intValue());
						failedBinds.addElement(vbf);
					}
					else if (e instanceof AgentSnmpException)
					{
						utils.handleError((AgentSnmpException) e);
						VarBindAndFailure vbf = new VarBindAndFailure((AgentSnmpException) e, mapIndex.intValue());
						failedBinds.addElement(vbf);
					}
					else
					{
					utils.handleError(e);
					// Error status 5 is the SNMP genErr code. It is used for any exception that is
					// not an agent exception.
					AgentSnmpException tempEx = new AgentSnmpException("Exception occurred: ", (byte) 5);
					VarBindAndFailure vbf = new VarBindAndFailure(tempEx, mapIndex.intValue());
					failedBinds.addElement(vbf);
					}
				}
				// The reply OID is always rewritten to this row's column and instance. For
				// get-next, this is what moves the bind forward.
				outSubid = (int[]) AgentUtil.getColumnarOid(trapTableOidRep, col, cursor.getInstanceOID()).toValue();
				bind.setObjectID(outSubid);
			}
		}
		return failedBinds;
	}

	protected void processSetRequest(Vector varBinds, Vector weirdOids, VarBindRequestEvent ev)
	{
		SnmpVarBind bind = null;
		int size = varBinds.size();
		int[] inSubid = null;
		Hashtable instanceHash = new Hashtable();
		Hashtable outSubids = new Hashtable();
		Vector instances = new Vector();
		Vector binds = null;
		String instance = null;
		int tempInstance[] = null;
		Vector stringInstances = null;
		Vector tempSubids = null;
		Vector tempInstances = null;
		Vector failedList = new Vector();
		Vector failedBinds = null;
		TrapEntry rowCursor = null;
		int version = 0;
		int status = 0;
		int currentIndex = 0;
		Integer mapIndex = null;
		int col = 0;
		for (int i = 0; i < size; i++)
		{
			bind = (SnmpVarBind) varBinds.elementAt(i);
			mapIndex = new Integer(i);
			outSubids.put(bind, mapIndex);
			inSubid = (int[]) bind.getObjectID().toValue();
			try
			{
				// A set OID with no instance part cannot create a row, so it fails with
				// noCreation.
				if (inSubid.length < trapTableOidRep.length + 2)
				{
					AgentUtil.throwNoCreation(ev.getVersion());
				}
				instance = utils.intArrayToString(AgentUtil.getInstance(inSubid, trapTableOidRep.length + 1));
				col = inSubid[trapTableOidRep.length];
				if (!(instanceHash.containsKey(instance)))
				{
					instances.addElement(instance);
					binds = new Vector();
					binds.addElement(bind);
					instanceHash.put(instance, binds);
				}
				else
				{
					binds = (Vector) instanceHash.get(instance);
					binds.addElement(bind);
					instanceHash.put(instance, binds);
				}
			}
			catch (AgentSnmpException ase)
			{
				VarBindAndFailure vbf = new VarBindAndFailure(ase, i);
				failedList.addElement(vbf);
				// The first malformed bind stops the grouping. Binds after it are not grouped or
				// written.
				ev.setFailedList(failedList);
				break;
			}
		}
		int tempSize = instances.size();
		for (int i = 0; i < tempSize; i++)
		{
			instance = (String) instances.elementAt(i);
			binds = (Vector) instanceHash.get(instance);
			tempInstances = processWriteRequest(instance, binds, ev, outSubids);
			int tempSizeNew = tempInstances.size();
			if (tempSizeNew > 0)
			{
				for (int loop = 0; loop < tempSizeNew; loop++)
				{
					VarBindAndFailure vbf = (VarBindAndFailure) tempInstances.elementAt(loop);
					failedList.addElement(vbf);
				}
				// Processing stops at the first instance group that reports failures. Later groups
				// are left untouched.
				break;
			}
		}
		// The listener writes the table to file after every set, even a failed one. This works
		// with setWriteEachTime(false) in the constructor.
		if (listener != null)
		{
			listener.writeIntoFile();
		}
		ev.setFailedList(failedList);
	}

	public Vector processWriteRequest(String instance, Vector binds, VarBindRequestEvent ev, Hashtable outSubids)
	{
		int[] inSubid = null;
		int[] outSubid = null;
		int col = 0;
		String[] indexFields =
				{ "InetAddressType", "InetAddress", "Unsigned32", "DisplayString", "RowStatus" };
		Vector colVect, tempInstances = null;
		SnmpVarBind bind = null;
		SnmpVar[] indexVars;
		SnmpVar var = null;
		boolean rowStatusChanged;
		Hashtable newCols = new Hashtable();
		Vector failedBinds = new Vector();
		int version = 0;
		int status = 0;
		int currentIndex = 0;
		Integer mapIndex = null;
		int tempSize;
		TrapEntry entry = null;
		Object Or = null;
		colVect = new Vector();
		bind = null;
		int[] tempInstance = utils.stringToIntArray(instance);
		try
		{
			var = null;
			indexVars = new SnmpVar[3];
			byte[] indexFieldTypes =
					{ 2, 4, 66 };
			// The index is resolved as INTEGER (2), OCTET STRING (4) and Unsigned32/Gauge32 (66),
			// matching address type, host and port.
			indexVars = AgentUtil.resolveIndex(tempInstance, indexFieldTypes, indexFields);
			if (indexVars == null)
			{
				AgentUtil.throwWrongValue(ev.getVersion());
			}
		}
		catch (Exception e)
		{
			bind = (SnmpVarBind) binds.elementAt(0);
			mapIndex = (Integer) outSubids.get(bind);
			// Any index failure is charged to the first bind of the group, and the cast expects an
			// AgentSnmpException.
			failedBinds.addElement(new VarBindAndFailure((AgentSnmpException) e, mapIndex.intValue()));
			return failedBinds;
		}
		entry = (TrapEntry) tModelComplete.get(tempInstance);
		if (entry != null)
		{
			try
			{
				if (!checkForRowStatus(entry))
				{
					// Writing to an existing row that is not ACTIVE moves it to NOT_READY, unless
					// a status bind later in the same group replaces this value.
					newCols.put(new Integer(AGENTSTATUS), new Integer(NOT_READY));
				}
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
		tempSize = binds.size();
		for (int loop = 0; loop < tempSize; loop++)
		{
			try
			{
				bind = (SnmpVarBind) binds.elementAt(loop);
				inSubid = (int[]) bind.getObjectID().toValue();
				// The column sub-id sits right after the 14-sub-id base OID.
				col = inSubid[trapTableOidRep.length];
				var = null;
				var = bind.getVariable();
				switch (col)
				{
				case AGENTHOSTTYPE:
					{
						AgentUtil.throwNotWritable(ev.getVersion());
					}
				case AGENTHOST:
					{
						AgentUtil.throwNotWritable(ev.getVersion());
					}
				case AGENTTRAPPORTNUMBER:
					{
						AgentUtil.throwNotWritable(ev.getVersion());
						break;
					}
				case AGENTCOMMUNITY:
					{
						if (!(var instanceof SnmpString))
						{
							AgentUtil.throwWrongType(ev.getVersion());
						}
						String temp = (String) var.getVarObject();
						if (entry == null)
						{
							AgentUtil.throwNoCreation(ev.getVersion());
						}
						else
						{
							newCols.put(new Integer(AGENTCOMMUNITY), temp);
						}
						colVect.addElement(new Integer(AGENTCOMMUNITY));
						break;
					}
				case AGENTSTATUS:
					{
						// A status value that is not an SnmpInt throws a ClassCastException, which
						// is reported as genErr below.
						int tempState = ((SnmpInt) var).intValue();
						if (newCols.size() > 0)
						{
							newCols.remove(new Integer(AGENTSTATUS));
						}
						if (entry == null)
						{
							// entryToAdd is an instance field, so a pending new row is shared
							// across calls on this handler.
							entryToAdd = new TrapEntry();
						}
						TrapEntry tmp = entry;
						TrapEntry newTmp = entryToAdd;
						// Row creation, activation and deletion are all decided by
						// validateAndSetRowStatus, using virtualEntries for rows that are not yet
						// committed.
						boolean ret = AgentUtil.validateAndSetRowStatus(var, ev, virtualEntries, tmp, newTmp, tempInstance, tModelComplete, NOT_IN_SERVICE, agentName, "TrapFilteringTableRequestHandler");
						if (ret)
						{
							if (entry == null)
							{
								entry = entryToAdd;
							}
							// The index fields of the row are set from the resolved index, not
							// from any bind value.
							entry.setAgentHostType(((Integer) indexVars[0].getVarObject()));
							entry.setAgentHost(((String) indexVars[1].getVarObject()));
							// Unsigned32 resolves to a Long and is narrowed to int for the port.
							entry.setAgentTrapPortNumber((int) (((Long) indexVars[2].getVarObject()).intValue()));
						}
						// A row created with CREATE_AND_WAIT is left NOT_READY
						if (tempState == CREATE_AND_WAIT)
						{
							newCols.put(new Integer(AGENTSTATUS), new Integer(NOT_READY));
						}
						if (tempState == DESTROY)
						{
							// DESTROY drops all pending column changes, so setAttributes below is
							// skipped for this row.
							entry = null;
							newCols.clear();
						}
						colVect.addElement(new Integer(AGENTSTATUS));
						break;
					}
				default:
					{
						AgentUtil.throwNoCreation(ev.getVersion());
					}
				}
			}
			catch (Exception e)
			{
				// During rollback, pending column values are discarded before the failure is
				// recorded.
				if (ev.isRollback())
				{
					newCols.clear();
				}
				mapIndex = (Integer) outSubids.get(bind);
				if (e instanceof AgentException)
				{
					AgentException ae = (AgentException) e;
					AgentSnmpException exception = AgentUtil.convertToAgentSnmpException(ev.getVersion(), ae);
					failedBinds.addElement(new VarBindAndFailure(exception, mapIndex.intValue()));
					utils.handleError(exception);
					break;
				}
				else if (e instanceof AgentSnmpException)
				{
					utils.handleError((AgentSnmpException) e);
					failedBinds.addElement(new VarBindAndFailure((AgentSnmpException) e, mapIndex.intValue()));
					break;
				}
				else
				{
					utils.handleError(e);
					AgentSnmpException tempEx = new AgentSnmpException("Exception occurred: ", (byte) 5);
					failedBinds.addElement(new VarBindAndFailure(tempEx, mapIndex.intValue()));
					break;
				}
			}
		}
		// Attributes are applied only when at least one column change is pending and no bind
		// failed, using the values gathered from all binds of the row.
		if (newCols.size() > 0 && failedBinds.size() == 0)
		{
			try
			{
				entry.setAttributes(newCols, colVect);
			}
			catch (Exception e)
			{
				if (e instanceof AgentException)
				{
					AgentException ae = (AgentException) e;
					AgentSnmpException exception = AgentUtil.convertToAgentSnmpException(ev.getVersion(), ae);
					// A failure here is indexed by the entry's index, not by a varbind position.
					failedBinds.addElement(new VarBindAndFailure(exception, entry.getIndex()));
				}
				else
				{
					e.printStackTrace();
				}
			}
		}
		return failedBinds;
	}

	private void remove(TrapEntry rowToDelete) throws AgentSnmpException
	{
		tModelComplete.deleteRow(rowToDelete);
	}

	public void setTableVector(Vector vector)
	{
		// The vector is sorted before it becomes the table contents, and it is sorted in place.
		utils.sort(vector);
		tModelComplete.setTableElements(vector);
	}

}
