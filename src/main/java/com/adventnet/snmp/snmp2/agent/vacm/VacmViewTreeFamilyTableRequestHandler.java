/*
 * Serves SNMP get, get-next and set requests for the view tree family table, where each row is a
 * VacmFamilyEntry held in the agent's VacmViewTreeTable. Rows are addressed by an instance of the
 * form [name length, name bytes, subtree length, subtree sub-ids]. A sorted Vector of these
 * instances sets get-next order, and addRow and remove keep it in step with the table. Set
 * requests follow RowStatus rules: a pending entry collects column values across the varbinds of
 * one request until the row is created. Destroyed rows are kept aside and can be restored with
 * status VIRTUAL. After a set varbind is handled, the change is either reported to a remote V3
 * client or written out in XML or serialized form.
 */
package com.adventnet.snmp.snmp2.agent.vacm;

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
import com.adventnet.snmp.snmp2.vacm.VacmFamilyEntry;
import com.adventnet.snmp.snmp2.vacm.VacmViewTreeEntry;
import com.adventnet.snmp.snmp2.vacm.VacmViewTreeTable;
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

public class VacmViewTreeFamilyTableRequestHandler extends SimpleRequestHandler 
{
	/**
	 * Agent whose API supplies the access control model holding the view table; later also asked
	 * for a remote V3 client after each set.
	 */
	protected SnmpAgent agentName;

	/**
	 * Column sub-ids of a table entry, read from the OID position right after the entry OID.
	 * Columns 1 and 2 are the row index and are never readable or writable here.
	 */
	static final int VACMVIEWTREEFAMILYVIEWNAME   = 1   ;
	static final int VACMVIEWTREEFAMILYSUBTREE    = 2   ;
	static final int VACMVIEWTREEFAMILYMASK       = 3   ;
	static final int VACMVIEWTREEFAMILYTYPE       = 4   ;
	static final int VACMVIEWTREEFAMILYSTORAGETYPE = 5   ;
	static final int VACMVIEWTREEFAMILYSTATUS     = 6   ;

	/**
	 * Rows removed by a destroy, keyed by the string form of their instance, so a later set of
	 * status VIRTUAL can put them back.
	 */
	private Hashtable virtualEntries 	= null;

	VacmViewTreeTable vacmViewTreeTable 	= null;
	/**
	 * Every row instance as an int[] in the encoded index form, kept sorted so get-next can walk
	 * rows in order.
	 */
	Vector vacmFamilyEntryVector 			= null;
	/**
	 * Persistence mode: "xml", "ser", or null when the short constructor is used; null disables
	 * file writes after a set.
	 */
	String format 							= null;
	/**
	 * Full path of the serialized file, used only in "ser" mode.
	 */
	String fileDir 							= null;
	VacmViewTreeFamilyTableXMLToVector xmlToVector = null;

	/**
	 * Entry OID of the table; request OIDs carry the column at this array's length and the
	 * instance after it.
	 */
	private static final int[] vacmViewTreeFamilyTableOidRep = {1,3,6,1,6,3,16,1,5,2,1};

	/**
	 * Row being built across the varbinds of one multi-varbind set request before a create status
	 * adds it to the table; reset when a new row or request starts.
	 */
	private VacmFamilyEntry entryToAdd = null;

	/**
	 * RowStatus codes 1 to 6 as used by set requests. VIRTUAL lies outside that range and is
	 * handled before the range check.
	 */
	private static final int ACTIVE 		= 1;
	private static final int NOT_IN_SERVICE = 2;
	private static final int NOT_READY 		= 3;
	private static final int CREATE_AND_GO 	= 4;
	private static final int CREATE_AND_WAIT= 5;
	private static final int DESTROY 		= 6;
	private static final int VIRTUAL 		= 7;
	/**
	 * Spin lock value recorded for each entry added through addRow, dropped again by remove.
	 */
	private Hashtable lockHash 				= new Hashtable();

	private Log snmpLog 					= null;

	/**
	 * Constructor
	 */
	public VacmViewTreeFamilyTableRequestHandler(SnmpAgent agentName) 
	{
		createLogger();
		virtualEntries  = new Hashtable();
		this.agentName 		= agentName;

		// Takes the view table from access control model 3 of the agent's API, cast to SnmpVacm.
		// The agent must be a BaseSnmpStore or this cast fails.
		vacmViewTreeTable 	= (VacmViewTreeTable) ((SnmpVacm)(((BaseSnmpStore)this.agentName).getSnmpAPI().getACMProvider().
				getAccessControlModel(3))).getViewTable();

		// Starts empty; this constructor loads no stored rows, so get-next finds nothing until
		// rows are added.
		vacmFamilyEntryVector = new Vector(1);

	}

	public VacmViewTreeFamilyTableRequestHandler(SnmpAgent agentName, String dirName, String fileName, String format) 
	{
		createLogger();

		virtualEntries  = new Hashtable();

		this.agentName 		= agentName;
		this.format 		= format;

		vacmViewTreeTable 	= (VacmViewTreeTable) ((SnmpVacm)(((BaseSnmpStore)this.agentName).getSnmpAPI().getACMProvider().
				getAccessControlModel(3))).getViewTable();

		vacmFamilyEntryVector = new Vector(1);
		// A null directory falls back to the relative "conf" directory.
		if(dirName== null)
		{
			dirName = "conf";// NOI18N
		}
		if(format.equals("xml"))// NOI18N
		{
			// In XML mode the converter is registered as an update listener and writes the file
			// once now. setWriteEachTime(false) is then passed to the superclass.
			xmlToVector = new VacmViewTreeFamilyTableXMLToVector(this,dirName,fileName);
			addUpdateListener(xmlToVector);
			xmlToVector.writeIntoFile();
			super.setWriteEachTime(false);
		}
		else if (format.equals("ser"))// NOI18N
		{
			// Built before the null check, so the path always exists for later writes in "ser"
			// mode.
			fileDir = new StringBuffer(dirName).append(File.separator).append(fileName).toString();
			if(fileName != null)
			{
				try
				{
					FileInputStream 	fStream = new FileInputStream(fileDir);
					ObjectInputStream 	oStream = new ObjectInputStream(fStream);
					// Loads stored rows into the shared view table; any read failure is printed
					// and startup goes on with whatever the table holds.
					vacmViewTreeTable.deSerialize(oStream);
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}
			if(vacmViewTreeTable != null)
			{
				// Rebuilds the instance index from every family entry of every view, so get-next
				// sees rows loaded from the file.
				Enumeration viewTreeEntryEnum = vacmViewTreeTable.getEnumeration();
				while (viewTreeEntryEnum.hasMoreElements())
				{
					VacmViewTreeEntry 	vacmViewTreeEntry = (VacmViewTreeEntry) 
						viewTreeEntryEnum.nextElement();

					byte[] 		viewName 	= vacmViewTreeEntry.getFamilyViewName();
					Vector 		entryVector = vacmViewTreeEntry.getFamilyEntries();
					int 		size 		= entryVector.size();
					for(int i = 0; i < size; i++) 
					{
						int[] uniqueInst = createInstance(viewName,((VacmFamilyEntry)
									entryVector.elementAt(i)).getFamilySubTree());
						vacmFamilyEntryVector.addElement(uniqueInst);
					}
				}
			}
		}
		// Sorting is required because get-next relies on the order of this Vector.
		utils.sort(vacmFamilyEntryVector);
	}

	/**
	 * Adds a row to the view tree table and records its instance in the VacmFamilyEntry Vector.
	 */
	private void addRow(VacmFamilyEntry vacmFamilyEntry, byte[] viewName, int [] instance) throws AgentSnmpException 
	{
		// The table's current spin lock is read and passed straight back to addEntry; a false
		// result leaves the index untouched and becomes badValue.
		int spinLock = vacmViewTreeTable.getSpinLock();
		if(vacmViewTreeTable.addEntry(vacmFamilyEntry,viewName,spinLock))
		{
			// The instance is appended and the Vector resorted so the sorted order holds for
			// get-next.
			vacmFamilyEntryVector.addElement(instance);
			utils.sort(vacmFamilyEntryVector);
			lockHash.put(vacmFamilyEntry,new Integer(spinLock));
		}
		else
		{
			AgentUtil.throwBadValue();
		}
	}

	/**
	 * True only when the entry's status is ACTIVE(1); callers use it to decide whether non-status
	 * columns may be read.
	 */
	boolean checkForRowStatus(VacmFamilyEntry vacmFamilyEntry) throws AgentException
	{    
		if(vacmFamilyEntry.getFamilyStatus() == ACTIVE)
		{
			return true;
		}
		return false;
	}

	/**
	 * Public method for adding a row directly into the VacmFamilyEntry Vector.
	 * <li> familySubTree in OID format : Example : 1.3.6.1.2.1 </li>
	 * @param familyViewName Name of the view
	 * @param familySubTree Subtree of the family
	 * @param familyMask Mask value
	 * @param familyType Type of the view
	 * @param familyStorageType Storagetype
	 * @param familyStatus status 
	 */
	public boolean createAndAddVacmFamilyEntry(String familyViewName,String familySubTree,
			String familyMask,Integer familyType,Integer familyStorageType,
			Integer familyStatus)
	{
		// The view name is turned into bytes with the platform default charset; the same bytes
		// form both the table key and the instance prefix.
		byte[] familyViewNameBytes  = familyViewName.getBytes();
		int[] subTreeInt 			= utils.stringToIntArray(familySubTree);
		VacmFamilyEntry vacmFamilyEntry = createVacmFamilyEntry(familyViewName,
				familySubTree,familyMask,
				familyType,familyStorageType,
				familyStatus);

		int[] uniqueInstance = createInstance(familyViewNameBytes,subTreeInt);

		// Any failure from addRow, such as the table rejecting the entry, is reported as false
		// rather than thrown.
		try
		{
			addRow(vacmFamilyEntry,familyViewNameBytes,uniqueInstance);
		}
		catch(Exception e)
		{
			return false;
		}
		return true;  
	}

	/**
	 * Checks that an instance can be decoded without going out of bounds. Example
	 * {2,97,98,3,1,3,6}: length 7, len 2 is at most 5, and noOfSub 3 is at most 7-2-2=3, so it
	 * passes. Trailing sub-ids past noOfSub are allowed.
	 */
	private static boolean isValidInstance(int[] instance)
	{
		if(instance == null || instance.length < 2)
		{
			return false;
		}
		int len = instance[0];
		if(len < 0 || len > instance.length - 2)
		{
			return false;
		}
		int noOfSub = instance[len+1];
		return noOfSub >= 0 && noOfSub <= instance.length - len - 2;
	}

	/**
	 * Encodes name and subtree as [len, name bytes, noOfSub, sub-ids]. Example: name bytes {97,98}
	 * with subtree 1.3.6 gives {2,97,98,3,1,3,6}, length 2+3+2=7.
	 */
	private int[] createInstance(byte[] familyViewNameBytes,int[] subTreeInt)
	{
		int len 		= familyViewNameBytes.length;
		int noOfSub 	= subTreeInt.length;
		int [] instance = new int[len+noOfSub+2];
		instance[0] = len;
		utils.arraycopy(familyViewNameBytes, 0, instance, 1, len);
		instance[len+1] = noOfSub;
		for(int i= 0; i<noOfSub; i++)
			instance[len+2+i] = subTreeInt[i];
		return instance;
	}

	private void createLogger()
	{
		try
		{
			// A failure here is only printed, which leaves snmpLog null for the debug calls in the
			// request methods.
			snmpLog = LogFactory.getInstance("SNMP");
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Public method for creating a VacmFamilyEntry and returning it.
	 * <li> familySubTree in OID format : Example : 1.3.6.1.2.1 </li>
	 * @param familyViewName Name of the view
	 * @param familySubTree Subtree of the family
	 * @param familyMask Mask value
	 * @param familyType Type of the view
	 * @param familyStorageType Storagetype
	 * @param familyStatus status 
	 */
	public static VacmFamilyEntry createVacmFamilyEntry(String familyViewName, 
			String familySubTree, String familyMask, Integer familyType, Integer familyStorageType,
			Integer familyStatus)
	{
		byte[] familyViewNameBytes  = familyViewName.getBytes();
		int[] subTreeInt 			= utils.stringToIntArray(familySubTree);
		// Builds the entry from the view name bytes and the parsed OID subtree; the mask string
		// goes through utils.getMaskBytes before it is stored.
		VacmFamilyEntry vacmFamilyEntry = new VacmFamilyEntry(familyViewNameBytes, subTreeInt);

		vacmFamilyEntry.setFamilyMask(utils.getMaskBytes(familyMask));
		vacmFamilyEntry.setFamilyType(familyType);
		vacmFamilyEntry.setFamilyStorageType(familyStorageType);
		vacmFamilyEntry.setFamilyStatus(familyStatus);
		return vacmFamilyEntry;
	}

	/**
	 * Flattens the family entries of every view tree entry into one new Vector; the entries
	 * themselves are shared with the table.
	 */
	public Vector getFamilyTableVector()
	{
		Vector vector 					= new Vector();
		Enumeration viewTreeEntryEnum = vacmViewTreeTable.getEnumeration();
		while (viewTreeEntryEnum.hasMoreElements())
		{
			VacmViewTreeEntry vacmViewTreeEntry = (VacmViewTreeEntry) viewTreeEntryEnum.nextElement();
			Vector entryVector = vacmViewTreeEntry.getFamilyEntries();
			int size = entryVector.size();
			for(int i = 0; i < size; i++) 
			{
				VacmFamilyEntry entry = (VacmFamilyEntry)entryVector.elementAt(i);
				vector.addElement(entry);
			}
		}
		return vector;
	}

	public int[] getOidRep()
	{
		return vacmViewTreeFamilyTableOidRep;
	}

	/**
	 * The six column sub-ids this handler answers for.
	 */
	protected int[] getSubidList()
	{
		int[] subIds={VACMVIEWTREEFAMILYVIEWNAME,VACMVIEWTREEFAMILYSUBTREE,
			VACMVIEWTREEFAMILYMASK,VACMVIEWTREEFAMILYTYPE,VACMVIEWTREEFAMILYSTORAGETYPE,
			VACMVIEWTREEFAMILYSTATUS};
		return subIds;
	}

	public static int[] getVacmViewTreeFamilyTableOidRep() 
	{
		return  vacmViewTreeFamilyTableOidRep ;
	}   

	/**
	 * Collects the view tree entries, one per view name, into a new Vector without copying them.
	 */
	public Vector getViewTreeTableVector()
	{
		Vector vector 					= new Vector();
		Enumeration viewTreeEntryEnum 	= vacmViewTreeTable.getEnumeration();
		while (viewTreeEntryEnum.hasMoreElements())
		{
			VacmViewTreeEntry vacmViewTreeEntry = (VacmViewTreeEntry) viewTreeEntryEnum.nextElement();
			vector.addElement(vacmViewTreeEntry);
		}
		return vector;
	}

	// data retrieval functions
	protected void processGetNextRequest(SnmpVarBind varBind, AgentNode agent, VarBindRequestEvent event) throws AgentSnmpException 
	{
		// Control flow: pick the next instance from the sorted index, find its entry, then try to
		// read the requested column; on failure try the following instance.
		snmpLog.debug("VacmViewTreeFamilyTableRequestHandler : processGetNextRequest ");// NOI18N
		VacmFamilyEntry vacmFamilyEntry     = null;

		int[] instanceOid			 = (int[]) varBind.getObjectID().toValue();

		snmpLog.debug( new StringBuffer("VacmViewTreeFamilyTableRequestHandler : processGetNextRequest : oid = "). // NOI18N
				append(utils.intArrayToString(instanceOid)).toString());

		Object rsult = null;
		Object nextApp = null;
		int[] nextvbs=null;
		// An OID shorter than entry OID plus column plus one instance sub-id holds no instance, so
		// the walk starts at the first sorted row.
		if(instanceOid.length < vacmViewTreeFamilyTableOidRep.length+2) 
		{
			if(vacmFamilyEntryVector == null || vacmFamilyEntryVector.size()==0)
			{
				AgentUtil.throwNoNextObject();
			}
			nextvbs = (int[]) vacmFamilyEntryVector.firstElement();
		}
		else
		{
			// get the instance Id for the variable.
			int[] tmpInst = AgentUtil.getInstance(instanceOid,vacmViewTreeFamilyTableOidRep.length+1);
			nextvbs = utils.getNextInstance(vacmFamilyEntryVector,tmpInst);
			if(nextvbs == null)
			{
				AgentUtil.throwNoNextObject();
			}
		}
		// Decodes the chosen instance back into view name bytes and subtree to look up the
		// matching entry.
		int len = nextvbs[0];
		byte[] familyViewNameBytes = new byte[len];
		utils.arraycopy(nextvbs,1,familyViewNameBytes,0,len);

		VacmViewTreeEntry vacmViewTreeEntry = vacmViewTreeTable.getEntry(familyViewNameBytes);
		int noOfSub = nextvbs[len+1];  

		int[] subTreeInt            = new int[noOfSub];
		for(int i = 0; i < noOfSub; i++)
		{
			subTreeInt[i] = nextvbs[len+2+i];
		}
		Vector entryVector = vacmViewTreeEntry.getFamilyEntries();
		int size = entryVector.size();
		// Linear search of the view's family entries for one whose subtree equals the decoded one;
		// the variable ends as null when none matches.
		for(int i = 0; i < size; i++) 
		{
			vacmFamilyEntry = (VacmFamilyEntry)entryVector.elementAt(i);
			if(utils.compareTo(vacmFamilyEntry.getFamilySubTree(),subTreeInt)==0)
			{
				break;
			}
			else
			{
				vacmFamilyEntry = null;
			}
		}
		while (vacmFamilyEntry != null)
		{
			snmpLog.debug("VacmViewTreeFamilyTableRequestHandler : processGetNextRequest : entry is not null"); // NOI18N
			try
			{
				// processGetRequest also rewrites the varbind OID to column plus this row's
				// instance, which is what moves the get-next forward.
				processGetRequest(varBind, agent.getSubId(), event,vacmFamilyEntry);
				break;
			}
			catch (AgentSnmpException ex)
			{
				// In a multi-varbind request the error is passed on as is. Only a single-varbind
				// request goes on to the next row, for example past rows that are not active.
				if(event.getVarBindList().size() > 1)
				{
					snmpLog.debug("VacmViewTreeFamilyTableRequestHandler : processGetNextRequest : Throwing Exception -> MultiVar");// NOI18N
					throw ex;
				}
				// Steps from the instance just tried, not from the request OID, so each retry
				// advances by one row.
				nextvbs = utils.getNextInstance(vacmFamilyEntryVector,nextvbs);
				if(nextvbs == null)
				{
					AgentUtil.throwNoNextObject();
				}
				len = nextvbs[0];
				familyViewNameBytes = new byte[len];
				utils.arraycopy(nextvbs,1,familyViewNameBytes,0,len);
				vacmViewTreeEntry = vacmViewTreeTable.getEntry(familyViewNameBytes);
				noOfSub = nextvbs[len+1];  
				subTreeInt            = new int[noOfSub];
				for(int i = 0; i < noOfSub; i++)
				{
					subTreeInt[i] = nextvbs[len+2+i];
				}

				entryVector = vacmViewTreeEntry.getFamilyEntries();
				size = entryVector.size();
				for(int i = 0; i < size; i++) 
				{
					vacmFamilyEntry = (VacmFamilyEntry)entryVector.elementAt(i);
					if(utils.compareTo(vacmFamilyEntry.getFamilySubTree(),subTreeInt)==0)
					{
						break;
					}
					else
					{
						vacmFamilyEntry = null;
					}
				}
			}
		}
		// Reached when the last decoded instance matched no entry in its view.
		if(vacmFamilyEntry == null) // End of iteration
		{
			snmpLog.debug("VacmViewTreeFamilyTableRequestHandler : processGetNextRequest : Throwing NoNextObject -> Entry is null");// NOI18N
			AgentUtil.throwNoNextObject();
		}
	}

	/**
	 * Getrequest
	 */
	protected void processGetRequest(SnmpVarBind varBind, int req, VarBindRequestEvent event,VacmFamilyEntry vacmFamilyEntry ) throws AgentSnmpException 
	{
		try
		{
			Object result = null;
			// The row lookup for the instance found no entry.
			if(vacmFamilyEntry == null)
			{
				snmpLog.debug("VacmViewTreeFamilyTableRequestHandler : processGetRequest : Throwing NoSuchInstance -> entry is null");// NOI18N
				AgentUtil.throwNoSuchInstance(event.getVersion());
			}
			// Rows not ACTIVE expose only their status column. In a multi-varbind request the
			// other columns read as SnmpNull, but still under the row's OID, rather than failing
			// the whole request.
			if(!checkForRowStatus(vacmFamilyEntry) && req != VACMVIEWTREEFAMILYSTATUS)
			{
				if(event.getVarBindList().size() > 1)
				{
					varBind.setVariable(new SnmpNull());
					varBind.setObjectID(AgentUtil.getColumnarOid(vacmViewTreeFamilyTableOidRep, req,
								createInstance(vacmFamilyEntry.getFamilyViewName(),vacmFamilyEntry.getFamilySubTree())));
					return;
				}
				AgentUtil.throwNoAccess(event.getVersion());

			}
			snmpLog.debug(new StringBuffer("VacmViewTreeFamilyTableRequestHandler : processGetRequest : req = ").// NOI18N
					append(req).toString());
			switch(req)
			{
				// View name and subtree are index columns and are reported as noAccess on any
				// read.
				case VACMVIEWTREEFAMILYVIEWNAME:
					{
						AgentUtil.throwNoAccess(event.getVersion());
						break;
					}
				case VACMVIEWTREEFAMILYSUBTREE:
					{
						AgentUtil.throwNoAccess(event.getVersion());
						break;
					}
				case VACMVIEWTREEFAMILYMASK:
					{
						// A row whose mask was never set has no mask value to return, so the read
						// fails with noSuchInstance.
						byte[] returnVal = vacmFamilyEntry.getFamilyMask();
						if(returnVal ==null)
						{
							AgentUtil.throwNoSuchInstance(event.getVersion());
						}
						varBind.setVariable(new SnmpString(returnVal));
						break;
					}
				case VACMVIEWTREEFAMILYTYPE:
					{
						Integer returnVal = new Integer(vacmFamilyEntry.getFamilyType());
						if(returnVal ==null)
						{
							AgentUtil.throwNoSuchInstance(event.getVersion());
						}
						varBind.setVariable(new SnmpInt(returnVal));
						break;
					}
				case VACMVIEWTREEFAMILYSTORAGETYPE:
					{
						Integer returnVal = new Integer(vacmFamilyEntry.getFamilyStorageType());
						if(returnVal ==null)
						{
							AgentUtil.throwNoSuchInstance(event.getVersion());
						}
						varBind.setVariable(new SnmpInt(returnVal));
						break;
					}
				case VACMVIEWTREEFAMILYSTATUS:
					{
						Integer returnVal = new Integer(vacmFamilyEntry.getFamilyStatus());
						if(returnVal ==null)
						{
							AgentUtil.throwNoSuchInstance(event.getVersion());
						}
						varBind.setVariable(new SnmpInt(returnVal));
						break;
					}

				default:
					{
						snmpLog.debug("VacmViewTreeFamilyTableRequestHandler : processGetRequest : Throwing NoSuchInstance -> default ");// NOI18N
						AgentUtil.throwNoSuchInstance(event.getVersion());
						break;
					}
			}
			//catch the agent exception and rethrow it
		}
		catch(Exception e)
		{
			// Agent exceptions keep their own error; AgentException is wrapped with its code used
			// for both code arguments of AgentSnmpException.
			if(e instanceof AgentSnmpException)
			{
				throw (AgentSnmpException)e;
			}
			if(e instanceof AgentException)
			{
				AgentException agentException = (AgentException)e;
				throw new AgentSnmpException(((AgentException)agentException).getMessage(),
						agentException.getExceptionCode(), agentException.getExceptionCode());
			}
		}

		// Sets the response OID to entry OID, column, then the instance rebuilt from the entry's
		// own name and subtree.
		varBind.setObjectID(AgentUtil.getColumnarOid(vacmViewTreeFamilyTableOidRep, req,
					createInstance(vacmFamilyEntry.getFamilyViewName(),vacmFamilyEntry.getFamilySubTree())));
	}

	/**
	 * Getrequest
	 */
	protected void processGetRequest(SnmpVarBind varBind, AgentNode agent, VarBindRequestEvent event) throws AgentSnmpException 
	{
		VacmFamilyEntry vacmFamilyEntry = null;
		int[] instance 				 = null;
		int[] instanceOid            = null;
		int vbInstCount;

		instanceOid			 = (int[]) varBind.getObjectID().toValue();

		snmpLog.debug("VacmViewTreeFamilyTableRequestHandler : processGetReqest ");// NOI18N

		snmpLog.debug( new StringBuffer("VacmViewTreeFamilyTableRequestHandler : processGetRequest : oid = ").// NOI18N
				append(utils.intArrayToString(instanceOid)).toString());

		vbInstCount = instanceOid.length;
		// A get must name a column and at least one instance sub-id, or there is no row to read.
		if(vbInstCount < vacmViewTreeFamilyTableOidRep.length+2)
		{
			AgentUtil.throwNoSuchInstance(event.getVersion());
		}
		// get the instance Id for the variable.
		instance = AgentUtil.getInstance(instanceOid,vacmViewTreeFamilyTableOidRep.length+1);  
		// Rejects instances whose length fields do not fit the array before they are used as array
		// bounds below.
		if(!isValidInstance(instance))
		{
			AgentUtil.throwNoSuchInstance(event.getVersion());
		}
		int len = instance[0];
		byte[] familyViewNameBytes = new byte[len];
		utils.arraycopy(instance,1,familyViewNameBytes,0,len);

		VacmViewTreeEntry vacmViewTreeEntry = vacmViewTreeTable.getEntry(familyViewNameBytes);
		int noOfSub = instance[len+1];  

		int[] subTreeInt            = new int[noOfSub];
		for(int i = 0; i < noOfSub; i++)
		{
			subTreeInt[i] = instance[len+2+i];
		}

		// A view name with no view tree entry leaves the entry null, which becomes noSuchInstance
		// below.
		if(vacmViewTreeEntry != null)
		{
			Vector entryVector = vacmViewTreeEntry.getFamilyEntries();
			int size = entryVector.size();
			for(int i = 0; i < size; i++) 
			{
				vacmFamilyEntry = (VacmFamilyEntry)entryVector.elementAt(i);
				if(utils.compareTo(vacmFamilyEntry.getFamilySubTree(),subTreeInt)==0)
				{
					break;
				}
				else
				{
					vacmFamilyEntry = null;
				}
			}
		}
		// The column is the sub-id right after the entry OID.
		int req = instanceOid[vacmViewTreeFamilyTableOidRep.length];
		if(vacmFamilyEntry == null)
		{
			// For a missing row, an integer already in the status varbind is replaced with DESTROY
			// before noSuchInstance is thrown.
			if(req == VACMVIEWTREEFAMILYSTATUS)
			{
				SnmpVar var =varBind.getVariable();
				// type 2 is an integer value
				if(var.getType() == 2)
				{
					varBind.setVariable(new SnmpInt(DESTROY));
				}
			}
			snmpLog.debug("VacmViewTreeFamilyTableRequestHandler : processGetRequest : Throwing NoSuchInstance -> entry is null");// NOI18N
			AgentUtil.throwNoSuchInstance(event.getVersion());
		}
		else if(req == VACMVIEWTREEFAMILYSTATUS)
		{
			SnmpVar var =varBind.getVariable();
			// For an existing row, a status varbind already carrying DESTROY is answered with
			// VIRTUAL and returned at once, without the OID rewrite below.
			if(var.getType() == 2 && ((Integer)var.getVarObject()).intValue() == DESTROY)
			{
				varBind.setVariable(new SnmpInt(VIRTUAL));
				return ;
			}
		}
		processGetRequest(varBind, req, event,vacmFamilyEntry);

		// Resets the OID to the instance as parsed from the request, overwriting the one
		// processGetRequest built from the entry.
		varBind.setObjectID(AgentUtil.getColumnarOid(vacmViewTreeFamilyTableOidRep, req,
					instance));
	}

	/**
	 * Set request.
	 */
	protected void processSetRequest(SnmpVarBind varBind, AgentNode agent, VarBindRequestEvent event) throws AgentSnmpException 
	{
		// The first varbind of a request or of another row resets the pending row, so later columns
		// of the same row keep adding to one entry.
		if(AgentUtil.startsRow(varBind, event, vacmViewTreeFamilyTableOidRep.length))
		{
			entryToAdd = null;
		}
		VacmFamilyEntry vacmFamilyEntry = null;
		int[] instance  = null;

		int[] instanceOid = (int[]) varBind.getObjectID().toValue();
		snmpLog.debug("VacmViewTreeFamilyTableRequestHandler : processSetRequest ");// NOI18N

		snmpLog.debug(new StringBuffer("VacmViewTreeFamilyTableRequestHandler : processSetRequest : oid = ").// NOI18N
				append(utils.intArrayToString(instanceOid)).toString());

		// An OID without an instance cannot name a row, so the set is refused as noCreation.
		if(instanceOid.length < vacmViewTreeFamilyTableOidRep.length+2)
		{
			AgentUtil.throwNoCreation(event.getVersion());
		}
		// get the instance Id for the variable.
		instance = AgentUtil.getInstance(instanceOid,vacmViewTreeFamilyTableOidRep.length+1);  
		if(!isValidInstance(instance))
		{
			AgentUtil.throwNoCreation(event.getVersion());
		}
		int len = instance[0];
		byte[] familyViewNameBytes = new byte[len];
		utils.arraycopy(instance,1,familyViewNameBytes,0,len);

		VacmViewTreeEntry vacmViewTreeEntry = vacmViewTreeTable.getEntry(familyViewNameBytes);
		int noOfSub = instance[len+1];  

		int[] subTreeInt            = new int[noOfSub];
		for(int i = 0; i < noOfSub; i++)
		{
			subTreeInt[i] = instance[len+2+i];
		}

		if(vacmViewTreeEntry != null)
		{
			Vector entryVector = vacmViewTreeEntry.getFamilyEntries();
			int size = entryVector.size();
			for(int i = 0; i < size; i++) 
			{
				vacmFamilyEntry = (VacmFamilyEntry)entryVector.elementAt(i);
				if(utils.compareTo(vacmFamilyEntry.getFamilySubTree(),subTreeInt)==0)
				{
					break;
				}
				else
				{
					vacmFamilyEntry = null;
				}
			}
		}
		try{
			if((vacmFamilyEntry != null))
			{
				// An existing row with storage type 5 rejects every set with badValue.
				if(vacmFamilyEntry.getFamilyStorageType() == 5)
				{
					AgentUtil.throwBadValue();
				}
			}

			// Index layout hint given to AgentUtil.resolveIndex; a null result means the instance
			// did not resolve and the set fails as badValue.
			byte[] rowSatusMode = {VACMVIEWTREEFAMILYTYPE,
				VACMVIEWTREEFAMILYSTATUS};
			SnmpVar var =varBind.getVariable();
			SnmpVar[] indexVar = new SnmpVar[2];
			indexVar = AgentUtil.resolveIndex(instance,rowSatusMode);
			if(indexVar == null)
			{
				snmpLog.debug("VacmViewTreeFamilyTableRequestHandler : processSetRequest : Throwing BadValue -> indexVar is null");// NOI18N
				AgentUtil.throwBadValue("Rowstatus");// NOI18N
			}
			// Unlike get, set takes the column from the agent node's sub-id rather than from the
			// OID.
			int req = agent.getSubId();

			snmpLog.debug(new StringBuffer("VacmViewTreeFamilyTableRequestHandler : processSetRequest : req = ").// NOI18N
					append(req).toString());

			switch(req)
			{
				case VACMVIEWTREEFAMILYVIEWNAME:
					{
						snmpLog.debug("VacmViewTreeFamilyTableRequestHandler : processSetRequest : Throwing NoAccess -> No Access for variable");// NOI18N
						AgentUtil.throwNoAccess(event.getVersion());
						break;
					}
				case VACMVIEWTREEFAMILYSUBTREE:
					{
						snmpLog.debug("VacmViewTreeFamilyTableRequestHandler : processSetRequest : Throwing NoAccess -> No Access for variable");// NOI18N
						AgentUtil.throwNoAccess(event.getVersion());
						break;
					}
				case VACMVIEWTREEFAMILYMASK:
					{
						var = (SnmpVar)var;
						if(!(var instanceof SnmpString))
						{ AgentUtil.throwGenErr(); 
						}
						String value = (String)var.getVarObject(); 
						// Setting a column on a missing row starts a pending entry only inside a
						// multi-varbind request, so a later status varbind can create the row with
						// this value; a lone column set on a missing row fails with
						// noSuchInstance.
						if(vacmFamilyEntry == null)
						{
							if(entryToAdd ==null)
							{
								if(event.getVarBindList().size() > 1)
								{
									snmpLog.debug("VacmViewTreeFamilyTableRequestHandler : processSetRequest : Creating New entry -> MultiVar request");// NOI18N
									entryToAdd = new VacmFamilyEntry(familyViewNameBytes,subTreeInt);
								}
								else
								{
									snmpLog.debug("VacmViewTreeFamilyTableRequestHandler : processSetRequest : Throwing NoSuchInstance -> Single varbind request");// NOI18N
									AgentUtil.throwNoSuchInstance(event.getVersion());
								}
							}
							entryToAdd.setFamilyMask(utils.getMaskBytes(value));
						}
						else
						{
							// Both branches store the mask, so the value changes whatever the row
							// status.
							if(checkForRowStatus(vacmFamilyEntry))
							{
								vacmFamilyEntry.setFamilyMask(utils.getMaskBytes(value));
							}
							else
							{
								vacmFamilyEntry.setFamilyMask(utils.getMaskBytes(value));
							}
						}
						break;
					}
				case VACMVIEWTREEFAMILYTYPE:
					{
						var = (SnmpVar)var;
						if(!(var instanceof SnmpInt))
						{ AgentUtil.throwGenErr(); 
						}
						Integer value = (Integer)var.getVarObject(); 
						// Same pending-entry rule as for the mask column: a missing row is only
						// started inside a multi-varbind request.
						if(vacmFamilyEntry == null)
						{
							if(entryToAdd ==null)
							{
								if(event.getVarBindList().size() > 1)
								{
									snmpLog.debug("VacmViewTreeFamilyTableRequestHandler : processSetRequest : Creating New entry -> MultiVar request");// NOI18N
									entryToAdd = new VacmFamilyEntry(familyViewNameBytes,subTreeInt);
								}
								else
								{
									snmpLog.debug("VacmViewTreeFamilyTableRequestHandler : processSetRequest : Throwing NoSuchInstance -> Single varbind request");// NOI18N
									AgentUtil.throwNoSuchInstance(event.getVersion());
								}
							}
							entryToAdd.setFamilyType(value);
						}
						else
						{
							if(checkForRowStatus(vacmFamilyEntry))
							{
								vacmFamilyEntry.setFamilyType(value);
							}
							else
							{
								vacmFamilyEntry.setFamilyType(value);
							}
						}
						break;
					}
				case VACMVIEWTREEFAMILYSTORAGETYPE:
					{
						var = (SnmpVar)var;
						if(!(var instanceof SnmpInt))
						{ AgentUtil.throwGenErr(); 
						}
						Integer value = (Integer)var.getVarObject(); 
						// Same pending-entry rule again; the storage type stored here is what
						// later blocks set and destroy for values 4 and 5.
						if(vacmFamilyEntry == null)
						{
							if(entryToAdd ==null)
							{
								if(event.getVarBindList().size() > 1)
								{
									snmpLog.debug("VacmViewTreeFamilyTableRequestHandler : processSetRequest : Creating New entry -> MultiVar request");// NOI18N
									entryToAdd = new VacmFamilyEntry(familyViewNameBytes,subTreeInt);
								}
								else
								{
									snmpLog.debug("VacmViewTreeFamilyTableRequestHandler : processSetRequest : Throwing NoSuchInstance -> Single varbind request");// NOI18N
									AgentUtil.throwNoSuchInstance(event.getVersion());
								}
							}
							entryToAdd.setFamilyStorageType(value);
						}
						else
						{
							if(checkForRowStatus(vacmFamilyEntry))
							{
								vacmFamilyEntry.setFamilyStorageType(value);
							}
							else
							{
								vacmFamilyEntry.setFamilyStorageType(value);
							}
						}
						break;
					}
				case VACMVIEWTREEFAMILYSTATUS:
					// Assumes the value is an SnmpInt. Any other type fails the cast, and the
					// catch below reports the failure as a general error.
					int value = ((SnmpInt)var).intValue(); 
					// VIRTUAL restores a row stashed by an earlier destroy.
					if(value == VIRTUAL)
					{
						// Looks up a row saved by an earlier destroy, using the same string key
						// built from its instance, then adds it back and drops it from the saved
						// set.
						vacmFamilyEntry = ((VacmFamilyEntry)(virtualEntries.get(utils.intArrayToString(instance))));
						if(vacmFamilyEntry == null)
						{
							AgentUtil.throwNoSuchInstance(event.getVersion());
						}
						addRow(vacmFamilyEntry,familyViewNameBytes,instance);
						virtualEntries.remove(utils.intArrayToString(instance));
						break ;
					}
					// Values outside 1 to 6, other than VIRTUAL, are answered with noSuchInstance.
					if(value < ACTIVE || value > DESTROY)
					{
						snmpLog.debug("VacmViewTreeFamilyTableRequestHandler : processSetRequest : Throwing NoSuchInstance -> Invalid RowStatus value");// NOI18N
						AgentUtil.throwNoSuchInstance(event.getVersion());
					}
					if(value == NOT_READY)// status is notready(3)
					{

						snmpLog.debug("VacmViewTreeFamilyTableRequestHandler : processSetRequest : Throwing NoAccess -> RowStatus value is notReady(3)");// NOI18N
						AgentUtil.throwNoAccess(event.getVersion());
					}
					// createAndWait requires the row to be absent. It adds the pending entry, so
					// earlier column values in the same request carry over, then marks it
					// NOT_READY.
					if(value == CREATE_AND_WAIT)// value is createandwait(5)
					{
						if(vacmFamilyEntry != null)
						{
							snmpLog.debug("VacmViewTreeFamilyTableRequestHandler : processSetRequest : Throwing BadValue -> Entry already exists (5)");// NOI18N
							AgentUtil.throwBadValue("Rowstatus");// NOI18N
						}
						if(entryToAdd == null)
						{
							snmpLog.debug("VacmViewTreeFamilyTableRequestHandler : processSetRequest : Creating new entry -> CreateAndWait(5)");// NOI18N
							entryToAdd = new VacmFamilyEntry(familyViewNameBytes,subTreeInt);
						}
						vacmFamilyEntry = entryToAdd;
						addRow(vacmFamilyEntry,familyViewNameBytes,instance);            
						vacmFamilyEntry.setFamilyStatus(NOT_READY);
					}
					// notInService requires an existing row and stores the value straight from the
					// varbind.
					if(value == NOT_IN_SERVICE) // value is notinservice(2)
					{            
						if(vacmFamilyEntry == null)
						{
							snmpLog.debug("VacmViewTreeFamilyTableRequestHandler : processSetRequest : Throwing BadValue -> entry is null notInService(2)");// NOI18N
							AgentUtil.throwBadValue("Rowstatus");// NOI18N
						}
						vacmFamilyEntry.setFamilyStatus((Integer)var.getVarObject());
					}
					// createAndGo needs an absent row and adds either the pending entry or a fresh
					// one; active needs an existing row. Both end with status ACTIVE.
					if(value == CREATE_AND_GO || value == ACTIVE )// value is createandgo(4) or active(1)
					{
						if(value == CREATE_AND_GO)// value is createandgo(4)
						{
							if(vacmFamilyEntry == null)
							{   
								if(entryToAdd != null)
								{
									vacmFamilyEntry = entryToAdd;
								}    
								else
								{
									snmpLog.debug("VacmViewTreeFamilyTableRequestHandler : processSetRequest : Creating new entry -> createAndGo(4) or active(1)");// NOI18N
									vacmFamilyEntry = new VacmFamilyEntry(familyViewNameBytes,subTreeInt);
								}
								addRow(vacmFamilyEntry,familyViewNameBytes,instance);            
							}  
							else
							{
								snmpLog.debug("VacmViewTreeFamilyTableRequestHandler : processSetRequest : Throwing BadValue -> Entry already exists (4) or (1)");// NOI18N
								AgentUtil.throwBadValue("Rowstatus");// NOI18N
							}

						}
						if(value == ACTIVE && vacmFamilyEntry == null)
						{
							snmpLog.debug("VacmViewTreeFamilyTableRequestHandler : processSetRequest : Throwing BadValue -> Entry is null active(1)");// NOI18N
							AgentUtil.throwBadValue("Rowstatus");// NOI18N
						}
						vacmFamilyEntry.setFamilyStatus(ACTIVE);
					}
					// Storage types 4 and 5 cannot be destroyed. Otherwise the entry is saved in
					// virtualEntries before removal so status VIRTUAL can restore it.
					if(value == DESTROY) // value is destroy(6)
					{
						if(vacmFamilyEntry != null)
						{
							if(vacmFamilyEntry.getFamilyStorageType() == 4 ||
									vacmFamilyEntry.getFamilyStorageType() == 5)
							{
								AgentUtil.throwBadValue(); 
							}
							virtualEntries.put(utils.intArrayToString(
										createInstance(vacmFamilyEntry.getFamilyViewName(),
											vacmFamilyEntry.getFamilySubTree())),vacmFamilyEntry);
							remove(vacmFamilyEntry,familyViewNameBytes,instance); 
						}
						else
						{
							snmpLog.debug("VacmViewTreeFamilyTableRequestHandler : processSetRequest : Throwing NoSuchInstance -> Entry dosen't exist destroy(6)");// NOI18N
							AgentUtil.throwNoSuchInstance(event.getVersion());
						}
					}
					break;
				default:
					{
						snmpLog.debug("VacmViewTreeFamilyTableRequestHandler : processSetRequest : Throwing NoSuchInstance -> default");// NOI18N
						AgentUtil.throwNoSuchInstance(event.getVersion());
						break;
					}
			}
		}
		catch(Exception e)
		{
			// AgentException is converted to the agent's exception type and AgentSnmpException
			// passes through; any other failure, such as a wrong value type, becomes genErr.
			if(e instanceof AgentException)
			{
				AgentException agentException = (AgentException)e;
				throw new AgentSnmpException(agentException.getMessage(),
						agentException.getExceptionCode(), agentException.getExceptionCode());
			}

			if(e instanceof AgentSnmpException)
			{
				throw (AgentSnmpException)e;
			}
			AgentUtil.throwGenErr();
		}


		// With a remote V3 client the change is reported to it instead of being written to a file.
		// The status value picks delete, add or modify; any other column counts as a modify.
		if(agentName.getRemoteV3Client() != null)
		{
			if(agent.getSubId() == VACMVIEWTREEFAMILYSTATUS)
			{
				// This cast assumes the status varbind holds an SnmpInt, which the status case
				// already required to get this far.
				SnmpInt var = (SnmpInt)(varBind.getVariable());
				if(var.intValue() == DESTROY)// value is destroy(6)
				{
					agentName.getRemoteV3Client().vacmViewTreeEntryDeleted(vacmViewTreeTable,vacmFamilyEntry);
				}
				else if(var.intValue() == CREATE_AND_GO || var.intValue() ==CREATE_AND_WAIT   )// value is createandGo(4) or createandwait(5)
				{
					agentName.getRemoteV3Client().vacmViewTreeEntryAdded(vacmViewTreeTable,vacmFamilyEntry);
				}
				else
				{
					agentName.getRemoteV3Client().vacmViewTreeEntryModified(vacmViewTreeTable,vacmFamilyEntry);
				}
			}
			else
			{
				agentName.getRemoteV3Client().vacmViewTreeEntryModified(vacmViewTreeTable,vacmFamilyEntry);
			}
		}
		else
		{
			// Without a remote client the table is saved after each handled set varbind, through
			// the XML converter or by serializing the whole view table to fileDir.
			if(format != null)
			{
				if(format.equals("xml"))// NOI18N
				{
					xmlToVector.writeIntoFile();
				}
				else if(format.equals("ser"))// NOI18N
				{
					try
					{
						FileOutputStream    fileout     = new FileOutputStream(fileDir);
						ObjectOutputStream  oos         = new ObjectOutputStream(fileout);
						this.serialize(oos);
						oos.close();
					}
					catch(Exception pse)
					{
						// A write failure is only logged; the set itself still succeeds.
						snmpLog.error(new StringBuffer("Exception while serializing the file ").append(fileDir).toString());// NOI18N
					}
				}
			}
		}
	}//processSetRequest()

	private void remove(VacmFamilyEntry vacmFamilyEntry, byte[] familyViewNameBytes,int uniqueInstance[]) throws AgentSnmpException 
	{
		// Removal follows the same spin-lock pattern as addRow; if the table refuses, the index is
		// left as it was and badValue is thrown.
		int spinLock = vacmViewTreeTable.getSpinLock();
		if(vacmViewTreeTable.removeEntry(vacmFamilyEntry,familyViewNameBytes,spinLock))
		{
			int size = vacmFamilyEntryVector.size();
			for(int i = 0; i < size; i++) 
			{
				int[] inst = (int[])vacmFamilyEntryVector.elementAt(i);
				// Finds the stored instance by value, since the array passed in is a different
				// object from the one kept in the Vector.
				if(AgentUtil.compareTo(inst, uniqueInstance) == 0)
				{
					vacmFamilyEntryVector.removeElement(inst);
					break;
				}
			}
			vacmFamilyEntryVector.removeElement(uniqueInstance);
			utils.sort(vacmFamilyEntryVector);
			lockHash.remove(vacmFamilyEntry);
		}
		else
		{
			AgentUtil.throwBadValue();
		}
	}

	/**
	 * Writes the whole shared view table, not only the rows this handler added.
	 */
	public void serialize(ObjectOutputStream aStream) 
	{
		vacmViewTreeTable.serialize(aStream);
	}

	/**
	 * Adds each given entry to the view table with the current spin lock and appends its encoded
	 * instance to the index; addEntry results are not checked.
	 */
	public void setTableVector(Vector vector)
	{
		int size = vector.size();
		for(int i=0;i<size;i++)
		{
			VacmFamilyEntry vacmFamilyEntry = (VacmFamilyEntry)(vector.elementAt(i));
			vacmViewTreeTable.addEntry(vacmFamilyEntry,vacmFamilyEntry.getFamilyViewName(),vacmViewTreeTable.getSpinLock());
			vacmFamilyEntryVector.addElement(createInstance(vacmFamilyEntry.getFamilyViewName(),vacmFamilyEntry.getFamilySubTree()));
		}
	}
}
