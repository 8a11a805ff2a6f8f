package com.adventnet.snmp.snmp2.agent;

import com.adventnet.snmp.snmp2.SnmpInt;
import com.adventnet.snmp.snmp2.SnmpString;
import com.adventnet.snmp.snmp2.SnmpUnsignedInt;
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
 * Provides Template for Base Trap Forwarding Table RequestHandler
 */
public class BaseTrapForwardingTable extends SimpleRequestHandler implements TrapForwardingTableInterface 
{

	static final int MANAGERHOSTTYPE = 1,MANAGERHOST = 2,MANAGERPORT = 3,VERSION = 4,COMMUNITY = 5,
			TIMEOUT=6,RETRIES=7,ROWSTATUS=8,COLUMNCOUNT=5;

	int[] forwardingTableOidRep = new int[] {1, 3, 6, 1, 4, 1, 2162, 10, 3, 1, 2, 2, 1, 1};

	private Hashtable virtualEntries = null;

	BaseForwardingTable forwardingTable = null;

	AgentTableModel tModelComplete = null;
	
	private ForwardingEntry entryToAdd= null;

	private static final int ACTIVE =1,NOT_IN_SERVICE=2,NOT_READY=3, 
	CREATE_AND_GO=4,CREATE_AND_WAIT=5, DESTROY = 6,VIRTUAL=7;

	private Log snmpLog = null;


	public BaseTrapForwardingTable()
	{
		createLogger();
		tModelComplete = new AgentTableModel();
	}

	public BaseTrapForwardingTable(BaseForwardingTable forwardingTable)
	{
		createLogger();
		tModelComplete = new AgentTableModel();
		this.forwardingTable = forwardingTable;
		setTableVector(this.forwardingTable.getTableVector());
	}


	private void addRow(ForwardingEntry vTFE) throws AgentSnmpException
	{
		tModelComplete.addRow(vTFE);
	}

	private void changeToNotInService(ForwardingEntry vTFE,Object value) throws AgentSnmpException
	{
		// A null value counts as losing a contributor; the row becomes 2 when the count reaches
		// zero and 3 otherwise.
		if(value==null)
			vTFE.decrementCount();
		if(vTFE.getCount()==0)
			vTFE.setV1v2ManagerStatus(new Integer(2));
		else
			vTFE.setV1v2ManagerStatus(new Integer(3));
	}




	/**
	 * Checks for the Row Status
	 * @param vTFE - The entry to be checked.
	 * @return boolean - True if the row Status is active, 
	 * false if otherwise
	 * @throws AgentSnmpException
	 */
	boolean checkForRowStatus(ForwardingEntry vTFE) throws AgentSnmpException
	{ 
		if(vTFE.getV1v2ManagerStatus().intValue() == ACTIVE) 
			return true; 
		else
			return false; 
	} 

	/**
	 * @param managerHostType - V1v2ManagerHostType.
	 * @param managerHost - V1v2ManagerHost.
	 * @param managerPort  - V1v2ManagerPort.
	 * @param version  - V1v2ManagerVersion.
	 * @param community  - V1v2ManagerCommunity.
	 * @param timeOut  - V1v2ManagerTimeOut.
	 * @param retries  - V1v2ManagerRetries.
	 * @return ForwardingEntry - the created ForwardingEntry.
	 */
	public static ForwardingEntry createForwardingEntry(Integer managerHostType,String managerHost,Integer managerPort,
			Integer version,String community,Long timeOut,Long retries)
	{
		// Rows made without an explicit status start as 1.
		return createForwardingEntry(managerHostType,managerHost,managerPort,version,community,timeOut,retries,new Integer(1));
	}


	/**
	 * @param managerHostType - V1v2ManagerHostType.
	 * @param managerHost - V1v2ManagerHost.
	 * @param managerPort  - V1v2ManagerPort.
	 * @param version  - V1v2ManagerVersion.
	 * @param community  - V1v2ManagerCommunity.
	 * @param timeOut  - V1v2ManagerTimeOut.
	 * @param retries  - V1v2ManagerRetries.
	 * @param managerStatus  - V1v2ManagerStatus.
	 * @return ForwardingEntry - the created ForwardingEntry.
	 */
	public static ForwardingEntry createForwardingEntry(Integer managerHostType,String managerHost,Integer managerPort,
			Integer version,String community,Long timeOut,Long retries,Integer managerStatus)
	{
		ForwardingEntry vTFE = new ForwardingEntry();
		int managerStatusInt=managerStatus.intValue();
		// Only status values 1 to 5 are accepted; anything else, or any setter failure, yields
		// null.
		if(managerStatusInt<1||managerStatusInt>5)
			return null;
		try
		{
			vTFE.setManagerHostType(managerHostType);
			vTFE.setV1v2ManagerHost(managerHost);
			vTFE.setV1v2ManagerPort(managerPort);
			vTFE.setV1v2ManagerVersion(version);
			vTFE.setV1v2ManagerCommunity(community);
			vTFE.setV1v2ManagerTimeOut(timeOut);
			vTFE.setV1v2ManagerRetries(retries);
			vTFE.setV1v2ManagerStatus(managerStatus);
			return vTFE;
		}
		catch(Exception ex)
		{
			return null;
		}

	}

	/**
	 * @param managerHost - V1v2ManagerHost.
	 * @param managerPort  - V1v2ManagerPort.
	 * @param version  - V1v2ManagerVersion.
	 * @param community  - V1v2ManagerCommunity.
	 * @param timeOut  - V1v2ManagerTimeOut.
	 * @param retries  - V1v2ManagerRetries.
	 * @return ForwardingEntry - the created ForwardingEntry.
	 */
	public static ForwardingEntry createForwardingEntry(String managerHost,Integer managerPort,Integer version,String community,Long timeOut,Long retries)
	{
		// These overloads always use host type 1.
		return createForwardingEntry(new Integer(1),managerHost,managerPort,version,community,timeOut,retries,new Integer(1));
	}

	/**
	 * @param managerHost - V1v2ManagerHost.
	 * @param managerPort  - V1v2ManagerPort.
	 * @param version  - V1v2ManagerVersion.
	 * @param community  - V1v2ManagerCommunity.
	 * @param timeOut  - V1v2ManagerTimeOut.
	 * @param retries  - V1v2ManagerRetries.
	 * @param managerStatus  - V1v2ManagerStatus.
	 * @return ForwardingEntry - the created ForwardingEntry.
	 */
	public static ForwardingEntry createForwardingEntry(String managerHost,Integer managerPort,Integer version,String community,Long timeOut,Long retries,Integer managerStatus)
	{
		return createForwardingEntry(new Integer(1),managerHost,managerPort,version,community,timeOut,retries,managerStatus);
	}

	private void createLogger() {
		try
		{
			snmpLog = LogFactory.getInstance("SNMP");
		}catch (Exception ex)
		{
			ex.printStackTrace();
		}
	}

	/**
	 * Gets the ForwardingEntry corresponding to the given index in the TrapForwardingTable
	 * If the index is not available ,null is returned
	 * @param index int
	 * @return ForwardingEntry
	 */
	public ForwardingEntry getForwardingEntry(int index) 
	{
		return (ForwardingEntry)tModelComplete.getEntryAt(index);
	}

	/**
	 * Returns the number of rows in the table
	 * @return int
	 */
	public int getNumRows() 
	{
		return tModelComplete.size();
	}

	/**
	 * Returns the OID prefix of the table
	 * @return int[]
	 */
	public int[] getOidRep() 
	{
		return forwardingTableOidRep;
	}

	/**
	 * Returns the Row Identifiers of the table
	 * @return int[]
	 */
	protected int[] getSubidList() 
	{
		// Columns 1 to 8, matching the column constants above.
		int[] subids = {1,2,3,4,5,6,7,8};
		return subids;
	}

	/**
	 * Returns the ForwardingEntries of the TrapForwardingTable.
	 * @return Vector
	 * @see ForwardingEntry
	 */
	public Vector getTableVector() 
	{ 
		return tModelComplete.getTableElements();
	}

	/**
	 * Gets the V1v2ManagerHost in the entry corresponding to the given index
	 * If the index is not available, null is returned
	 * @param index int
	 * @return String
	 */
	public String getV1v2ManagerHost(int index) 
	{
		ForwardingEntry vTFE = (ForwardingEntry)tModelComplete.getEntryAt(index);
		if(vTFE==null)return null;
		String userSpecificName = null;
		try{
			userSpecificName = vTFE.getV1v2ManagerHost().toString();
		}catch(AgentSnmpException ex)
		{
			return null;
		}
		return userSpecificName;
	}

	/**
	 * Gets the V1v2ManagerPort in the entry corresponding to the given index
	 * If the index or the port is not available, -1 is returned
	 * @param index int
	 * @return int
	 */
	public int getV1v2ManagerPort(int index) 
	{
		ForwardingEntry vTFE = (ForwardingEntry)tModelComplete.getEntryAt(index);
		if(vTFE==null)return -1;

		Integer managerPort = null;
		try {
			managerPort = (Integer)vTFE.getV1v2ManagerPort();
			if (managerPort == null)
				return -1;
		} catch(AgentSnmpException ex)
		{
			return -1;
		}
		return ( managerPort.intValue());
	}

	/**
	 * Gets the V1v2ManagerStatus in the entry corresponding to the given index
	 * If the index is not available, -1 is returned
	 * @param index int
	 * @return int
	 */
	public int getV1v2ManagerStatus(int index) 
	{
		ForwardingEntry vTFE = (ForwardingEntry)tModelComplete.getEntryAt(index);
		if(vTFE==null)return -1;
		Object Ver = null;
		String staffid = null;
		try
		{
			Ver = vTFE.getV1v2ManagerStatus();
			staffid = Ver.toString();
			staffid = staffid.trim();
		}catch(AgentSnmpException ex){
			return -1;
		}
		// Returned as the status's trimmed text parsed back to an integer; a non-numeric text
		// throws.
		return new Integer(staffid);
	}

	/**
	 * Processes the next OID in the tree. Requests processReadRequest to read into the MIB
	 * @param wildBindingList Vector
	 * @param wildObjList Vector
	 * @param reqEvent VarBindRequestEvent
	 */
	protected void processGetNextRequest(Vector wildBindingList, Vector wildObjList, VarBindRequestEvent reqEvent) 
	{
		boolean process = true;
		ForwardingEntry vTFE = null;
		int i=0;
		SnmpVarBind bind = null;
		Hashtable indexTable = new Hashtable();
		Hashtable table = new Hashtable();
		Vector vec = new Vector();
		Vector failed = new Vector();
		Vector notIncluded = new Vector();
		Vector newList = null;
		VarBindAndFailure vbFailure = null;
		int location = 0;
		//* Group the varbinds by instance; those without an instance start from the first entry
		for(i=0;i<wildBindingList.size();i++)
		{
			bind = (SnmpVarBind)wildBindingList.elementAt(i);     
			// Each varbind is mapped to its position in the request so failures can be reported
			// against the right index.
			indexTable.put(bind, new Integer(i));
			int[] oid = (int[])bind.getObjectID().toValue();
			// An OID needs the table prefix, a column subid and at least one index subid to name
			// an instance; shorter ones are collected and walked from the first entry.
			if(oid.length<forwardingTableOidRep.length+2) 
			{
				notIncluded.addElement(bind);
			}
			else 
			{
				// The instance key is everything after prefix plus column, so varbinds for
				// different columns of the same row share one group.
				String instance = utils.intArrayToString(AgentUtil.getInstance(oid, forwardingTableOidRep.length+1));

				if(!table.containsKey(instance)) 
				{
					vec.addElement(instance);
					newList = new Vector();
					newList.addElement(bind);
					table.put(instance,newList);
				}
				else 
				{   
					newList = (Vector)table.get(instance);
					newList.addElement(bind);
					table.put(instance,newList);
				}

			}
		}
		if(notIncluded.size() > 0) 
		{
			// "FIRST" is a marker key for varbinds with no instance part; it is checked before the
			// key is parsed as an OID.
			vec.addElement("FIRST");
			table.put("FIRST",notIncluded);
		}
		//* Move on to following entries until one can be read or the table ends
		for(i=0;i<vec.size();i++) 
		{
			process = true;
			String instance = (String)vec.elementAt(i);
			newList = (Vector)table.get(instance);
			if (instance.equals("FIRST"))
			{
				vTFE = (ForwardingEntry)tModelComplete.getFirstEntry();
			}
			else 
			{
				int[] oid = utils.stringToIntArray(instance);
				vTFE = (ForwardingEntry)tModelComplete.getNext(oid);
			}
			// A row whose read reports any failure is skipped and the next row is tried, so a
			// non-active row is passed over on GET-NEXT.
			while (vTFE!=null && process)
			{
				Vector readFailures = processReadRequest(reqEvent,vTFE,newList,indexTable);
				if(readFailures.size() > 0) 
					vTFE = (ForwardingEntry)tModelComplete.getNext(vTFE.getInstanceOID());
				else
					process = false;
			}
			// Only when the walk runs off the end of the table does every varbind in the group get
			// a no-next-object failure, each at its original request position.
			if (vTFE == null) 
			{
				for (location=0;location<newList.size();location++) 
				{
					bind = (SnmpVarBind)newList.elementAt(location);
					try
					{
						AgentUtil.throwNoNextObject();
					}
					catch(AgentSnmpException ase)
					{
						int loc = ((Integer)indexTable.get(bind)).intValue();
						vbFailure = new VarBindAndFailure(ase,loc);
						failed.addElement(vbFailure);
					}
				}
			}
		}
		reqEvent.setFailedList(failed);
	}

	/**
	 * Processes get request by grouping the varbinds per instance and reading
	 * the requested attributes of each entry through processReadRequest.
	 * For a missing entry, an INTEGER RowStatus varbind is set to destroy.
	 * @param wildBindingList Vector
	 * @param wildObjList Vector
	 * @param reqEvent VarBindRequestEvent
	 */
	protected void processGetRequest(Vector wildBindingList, Vector wildObjList,VarBindRequestEvent reqEvent)
	{
		SnmpVarBind bind = null;
		Hashtable indexTable = new Hashtable();
		Vector indexSequence =  new Vector();
		Hashtable entryTable = new Hashtable();
		Vector vec = null;
		ForwardingEntry vTFE = null;
		String instance = null;
		int i,j,loc,type;
		Vector failed = new Vector();
		int[] bindOid = null;
		//* Get the required attributes from the given varbindlist here
		for(i=0;i<wildBindingList.size();i++) 
		{
			bind = (SnmpVarBind)wildBindingList.elementAt(i);
			indexTable.put(bind,new Integer(i));
			bindOid = (int[])bind.getObjectID().toValue();
			try {
				if(bindOid.length < forwardingTableOidRep.length+2)
					AgentUtil.throwNoSuchInstance(reqEvent.getVersion());
				instance = utils.intArrayToString(AgentUtil.getInstance(bindOid,forwardingTableOidRep.length+1));
				if(!entryTable.containsKey(instance)) 
				{
					indexSequence.addElement(instance);
					vec = new Vector();
					vec.addElement(bind);
					entryTable.put(instance,vec);
				}
				else 
				{
					vec = (Vector)entryTable.get(instance);
					vec.addElement(bind);
					entryTable.put(instance,vec);
				}
			} catch (AgentSnmpException ase) 
			{
				VarBindAndFailure vbFailure = new VarBindAndFailure(ase,i);
				failed.addElement(vbFailure);
			}
		}
		//* Retrieve the attributes for each of the given entry
		for (i=0;i<indexSequence.size();i++) 
		{
			instance = (String)indexSequence.elementAt(i);
			int[] oid = utils.stringToIntArray(instance);
			vTFE = (ForwardingEntry)tModelComplete.get(oid);
			vec = (Vector)entryTable.get(instance);
			if(vTFE==null)
			{
				for(j=0;j<vec.size();j++)
				{
					bind = (SnmpVarBind)vec.elementAt(j);
					int[] tempOid = (int[])bind.getObjectID().toValue();
					// The column subid sits right after the table prefix, e.g. prefix length 14
					// puts it at offset 14.
					type = tempOid[forwardingTableOidRep.length];
					// 2 is the INTEGER variable type
					if((type==ROWSTATUS)&&(bind.getVariable().getType() == 2))
						bind.setVariable(new SnmpInt(DESTROY));
					try
					{
						AgentUtil.throwNoSuchInstance(reqEvent.getVersion());
					}
					catch(AgentSnmpException ase)
					{
						loc = ((Integer)indexTable.get(bind)).intValue();
						VarBindAndFailure vbFailure = new VarBindAndFailure(ase,loc);
						failed.addElement(vbFailure);
					}
				}
			}
			else 
			{
				vec = processReadRequest(reqEvent,vTFE,vec,indexTable);
				for(j=0;j<vec.size();j++)
					failed.addElement((VarBindAndFailure)vec.elementAt(j));
			}
		}
		// During rollback the failed list is left as it was.
		if (!reqEvent.isRollback())
			reqEvent.setFailedList(failed);
	}

	/**
	 * Produces a vector of variable binds with attributes changed as requested by 
	 * the process reqeustes processGetRequest,processGetNextRequest.
	 * If the OID has the suffix RowStatus and vartype is int and value is
	 * 6 then it is changed to 7.
	 * @param reqEvent VarBindRequestEvent
	 * @param vTFE ForwardingEntry
	 * @param wildBindingList Vector
	 * @param indexTable Hashtable
	 * @return Vector
	 */
	protected Vector processReadRequest(VarBindRequestEvent reqEvent,ForwardingEntry vTFE,Vector wildBindingList,
			Hashtable indexTable)
	{
		SnmpVarBind bind = null;
		SnmpVar var = null;
		Vector vec = new Vector();
		int i,type,loc;
		Object value = null;
		for(i=0;i<wildBindingList.size();i++) 
		{
			bind = (SnmpVarBind)wildBindingList.elementAt(i);
			int[] bindOid = (int[])bind.getObjectID().toValue();
			// An OID that stops at the prefix has no column, so it is treated as column 1.
			if(bindOid.length < forwardingTableOidRep.length+1) 
				type = MANAGERHOSTTYPE;
			else
				type = bindOid[forwardingTableOidRep.length];
			// 2 is the INTEGER variable type
			if((type == ROWSTATUS)&&((var = bind.getVariable()).getType() == 2)&&(((Integer)(var.getVarObject())).intValue() == DESTROY))
				bind.setVariable(new SnmpInt(VIRTUAL));//VIRTUAL
			else
			{
			try {
				// A row that is not active only exposes its RowStatus column.
				if(!(checkForRowStatus(vTFE)) && (type!=ROWSTATUS)) 
					{
						// In a multi-varbind request the varbind is re-pointed at this row and
						// skipped without a failure; with a single varbind the read fails with
						// no-access.
						if(((VarBindRequestEvent)reqEvent).getVarBindList().size() > 1) 
						{
							// continue here skips the OID rewrite below, which has already been
							// done.
							bind.setObjectID(AgentUtil.getColumnarOid(forwardingTableOidRep, type, vTFE.getInstanceOID()));
							continue;
						}
						else
							 AgentUtil.throwNoAccess(reqEvent.getVersion());
					}
				switch(type)
				{
				// The index columns host type, host and port are not readable; reading them always
				// fails with no-such-instance.
				case MANAGERHOSTTYPE:
					AgentUtil.throwNoSuchInstance(reqEvent.getVersion());
					break;
				case MANAGERHOST:
					AgentUtil.throwNoSuchInstance(reqEvent.getVersion());
					break;
				case MANAGERPORT:
					AgentUtil.throwNoSuchInstance(reqEvent.getVersion());
					break;
				case VERSION:
					value = vTFE.getV1v2ManagerVersion();
					if (value == null)AgentUtil.throwNoSuchInstance(reqEvent.getVersion());
					bind.setVariable(new SnmpInt(((Integer)value).intValue()));
					break;
				case COMMUNITY:
					value = vTFE.getV1v2ManagerCommunity();
					if(value == null) AgentUtil.throwNoSuchInstance(reqEvent.getVersion());
					bind.setVariable(new SnmpString((String)value));
					break;
				case TIMEOUT:
					value = vTFE.getV1v2ManagerTimeOut();
					if(value == null) AgentUtil.throwNoSuchInstance(reqEvent.getVersion());
					bind.setVariable(new SnmpUnsignedInt(((Long)value).longValue()));
					break;
				case RETRIES:
					value = vTFE.getV1v2ManagerRetries();
					if(value == null) AgentUtil.throwNoSuchInstance(reqEvent.getVersion());
					bind.setVariable(new SnmpUnsignedInt(((Long)value).longValue()));
					break;
				case ROWSTATUS:
					value = vTFE.getV1v2ManagerStatus();
					if(value == null) AgentUtil.throwNoSuchInstance(reqEvent.getVersion());
					bind.setVariable(new SnmpInt(((Integer)value).intValue()));
					break;
				default:
					AgentUtil.throwNoSuchInstance(reqEvent.getVersion());
				}
				
				}
			catch(Exception ex)
			{
				// Every failure is recorded with the varbind's original position; exceptions of
				// unknown kind are reported with error status 5.
				loc = ((Integer)indexTable.get(bind)).intValue();
				if(ex instanceof AgentException)
	    		{
	            AgentSnmpException asn = 
	            		AgentUtil.convertToAgentSnmpException(reqEvent.getVersion(),(AgentException)ex);    
	            utils.handleError(asn);
	    		VarBindAndFailure vbFailure = new VarBindAndFailure(asn,loc);
	    			vec.addElement(vbFailure);
	    		}
	    		else if (ex instanceof AgentSnmpException)
	    		{
	    			utils.handleError((AgentSnmpException)ex);
	    			VarBindAndFailure vbFailure = new VarBindAndFailure((AgentSnmpException)ex,loc);
	    			vec.addElement(vbFailure);
	    		}
	    		else
	    		{
	    			utils.handleError((Exception)ex);
	    			VarBindAndFailure vbFailure = new VarBindAndFailure(new AgentSnmpException("Exception occurred: ",(byte)5),loc);
	    			vec.addElement(vbFailure);
	    		}
			}
			// The OID is rewritten to column plus this row's instance so a GET-NEXT answer names
			// the row actually read.
			bind.setObjectID(AgentUtil.getColumnarOid(forwardingTableOidRep, type, vTFE.getInstanceOID()));
			}
		}
		return vec;
	}

	/**
	 * Processes set request by parsing the oid and also validates the attributes to be set.
	 * @param wildBindingList Vector
	 * @param wildObjList Vector
	 * @param reqEvent VarBindRequestEvent
	 */
	protected void processSetRequest(Vector wildBindingList, Vector wildObjList,VarBindRequestEvent reqEvent) 
	{
		SnmpVarBind bind = null;
		int[] bindOid = null;
		Hashtable indexTable = new Hashtable();
		Hashtable entryTable = new Hashtable();
		Vector indexSequence = new Vector();
		Vector vec,failed;
		int i,j;
		VarBindAndFailure vbFailure = null;
		failed = new Vector(); 
		String instance = null;
		//* parse the oid and obtain the bindings for each instance
		for(i=0;i<wildBindingList.size();i++) 
		{
			bind = (SnmpVarBind)wildBindingList.elementAt(i);
			indexTable.put(bind,new Integer(i));
			bindOid = (int[])bind.getObjectID().toValue();
			try {
				// A set with no instance part cannot create a row, so it fails with no-creation.
				if(bindOid.length < forwardingTableOidRep.length+2)
					AgentUtil.throwNoCreation(reqEvent.getVersion());
				instance = utils.intArrayToString(AgentUtil.getInstance(bindOid,forwardingTableOidRep.length+1));
				if(!entryTable.containsKey(instance)) 
				{
					indexSequence.addElement(instance);
					vec = new Vector();
					vec.addElement(bind);
					entryTable.put(instance,vec);
				}
				else 
				{
					vec = (Vector)entryTable.get(instance);
					vec.addElement(bind);
					entryTable.put(instance,vec);
				}
			} catch(AgentSnmpException ase){
				vbFailure = new VarBindAndFailure(ase,i);
				failed.addElement(vbFailure);
				((VarBindRequestEvent)reqEvent).setFailedList(failed);
				// The first bad OID stops parsing; groups already collected are still written
				// below.
				break;
			}
		}
		//* Get the entries corresponding to the oids and process the varbinds		
		for(i=0;i<indexSequence.size();i++) 
		{
			instance = (String)indexSequence.elementAt(i);
			vec = (Vector)entryTable.get(instance);
			vec = processWriteRequest(instance,vec,reqEvent,indexTable);
			int size = vec.size();
			if(size != 0) 
			{
				for(j=0;j<size;j++) 
					failed.addElement((VarBindAndFailure)vec.elementAt(j));
				// Processing stops at the first instance that reports any failure; later instances
				// are not written.
				break;
			}
			else continue;
		}
		// The listener and the backing table are notified even when the set failed.
		if(listener!=null)
			listener.writeIntoFile();
		if(forwardingTable!=null)
			forwardingTable.setModified(true);
		((VarBindRequestEvent)reqEvent).setFailedList(failed);
	}

	/**
	 * This method is called internally by processSetRequest.The varbinds are processed
	 * and entries are created if they are required
	 * @param instance String
	 * @param wildBindingList Vector
	 * @param reqEvent VarBindRequestEvent
	 * @param indexTable Hashtable
	 * @return Vector
	 */
	public Vector processWriteRequest(String instance,Vector wildBindingList,VarBindRequestEvent reqEvent,Hashtable indexTable) 
	{
		SnmpVarBind bind = null;
		SnmpVar var = null;
		// One type name per column, in column order 1 to 8.
		String[] validTypes = {"InetAddressType","InetAddress","Integer32","Integer32","DisplayString","Unsigned32","Unsigned32","RowStatus"};
		int[] bindOid = null;
		ForwardingEntry vTFE = null;
		Vector attributeTypeList = new Vector(); 
		VarBindAndFailure vbFailure = null;
		Hashtable valuesHastable = new Hashtable();
		Vector failed = new Vector(); 
		int type = 0, loc = 0, j=0;
		Object value = null;
		SnmpVar[] object = null;
		int[] oid = utils.stringToIntArray(instance);
		try {
			// The index is decoded as three parts, host type, host and port; an index that cannot
			// be decoded fails on the first varbind of the group with wrong-value.
			object = AgentUtil.resolveIndex(oid,new byte[]{2,4,2},validTypes);
			if(object==null) 
				AgentUtil.throwWrongValue(reqEvent.getVersion());
		}
		catch(Exception ase){
			bind = (SnmpVarBind)wildBindingList.elementAt(0);
			loc = ((Integer)indexTable.get(bind)).intValue();
			vbFailure = new VarBindAndFailure((AgentSnmpException)ase,loc);
			failed.addElement(vbFailure);
			return failed;
		}
		vTFE = (ForwardingEntry)tModelComplete.get(oid);
		if(vTFE==null)
			wildBindingList = rowStatusFirst(wildBindingList);
		if(vTFE!=null) 
		{
			try {
				// A row that already exists but is not active is given RowStatus 3 unless a
				// RowStatus varbind in this request replaces it.
				if(!(checkForRowStatus(vTFE))) 
				{
					valuesHastable.put(new Integer(ROWSTATUS),new Integer(NOT_READY));
				}}
				catch (Exception ex) {
					ex.printStackTrace();
				}
		}
		for(j=0;j<wildBindingList.size();j++)
		{
			try {
				bind = (SnmpVarBind)wildBindingList.elementAt(j);
				bindOid = (int[])bind.getObjectID().toValue();
				// The column subid follows the prefix; a shorter OID throws here and is reported
				// as a generic failure.
				type = bindOid[forwardingTableOidRep.length];
				var = bind.getVariable();
				switch(type) {
				case MANAGERHOSTTYPE:
					// Index columns come from the instance OID and are never set directly.
					AgentUtil.throwNotWritable(reqEvent.getVersion());
					break;
				case MANAGERHOST:
					AgentUtil.throwNotWritable(reqEvent.getVersion());
					break;
				case MANAGERPORT:
					AgentUtil.throwNotWritable(reqEvent.getVersion());
					break;
				case VERSION:
					if(!(var instanceof SnmpInt))
						AgentUtil.throwWrongType(reqEvent.getVersion());
					value = (Integer)(var.getVarObject());
					// Non-index columns can only change an existing row; sending them for a
					// missing row gives no-creation.
					if(vTFE==null)
						AgentUtil.throwNoCreation(reqEvent.getVersion());
					else
						valuesHastable.put(new Integer(VERSION),(Integer)value);
					attributeTypeList.addElement(new Integer(VERSION));
					break;
				case COMMUNITY:
					if(!(var instanceof SnmpString))
						AgentUtil.throwWrongType(reqEvent.getVersion());
					String vString = (String)var.getVarObject();
					if(vTFE==null)
						AgentUtil.throwNoCreation(reqEvent.getVersion());
					else
						valuesHastable.put(new Integer(COMMUNITY),(String)vString);
					attributeTypeList.addElement(new Integer(COMMUNITY));
					break;
				case TIMEOUT:
					if(!(var instanceof SnmpUnsignedInt))
						AgentUtil.throwWrongType(reqEvent.getVersion());
					value = (Long)(var.getVarObject());
					if(vTFE==null)
						AgentUtil.throwNoCreation(reqEvent.getVersion());
					else
						valuesHastable.put(new Integer(TIMEOUT),(Long)value);
					attributeTypeList.addElement(new Integer(TIMEOUT));
					break;
				case RETRIES:
					if(!(var instanceof SnmpUnsignedInt))
						AgentUtil.throwWrongType(reqEvent.getVersion());
					value = (Long)(var.getVarObject());
					if(vTFE==null)
						AgentUtil.throwNoCreation(reqEvent.getVersion());
					else
						valuesHastable.put(new Integer(RETRIES),(Long)value);
					attributeTypeList.addElement(new Integer(RETRIES));	
					break;
				case ROWSTATUS:
					int status = ((SnmpInt)var).intValue();
					// An explicit RowStatus supersedes the 3 queued for a non-active row.
					if((valuesHastable.size()>0)&&(valuesHastable.containsKey(new Integer(ROWSTATUS))))
							valuesHastable.remove(new Integer(ROWSTATUS));
					if(vTFE==null)
						entryToAdd = new ForwardingEntry();
					if(AgentUtil.validateAndSetRowStatus(var,reqEvent,virtualEntries,vTFE,entryToAdd,oid,tModelComplete,5,null,"V1v2TrapForwardingTableRequestHandler"))
					{
						if(vTFE==null)
							vTFE = entryToAdd;
						// A newly accepted row gets its host type, host and port from the decoded
						// index.
						vTFE.setManagerHostType((Integer)object[0].getVarObject());
						vTFE.setV1v2ManagerHost((String)object[1].getVarObject());
						vTFE.setV1v2ManagerPort((Integer)object[2].getVarObject());
					}
					// Create-and-wait leaves the row at 3 until it is completed.
					if (status==CREATE_AND_WAIT)
						valuesHastable.put(new Integer(ROWSTATUS),new Integer(NOT_READY));
					// On destroy the row reference and all queued values are dropped, so nothing
					// is applied afterwards.
					if(status==DESTROY) {
						vTFE = null;
						valuesHastable.clear();
					}
					attributeTypeList.addElement(new Integer(ROWSTATUS));	
					break;
				default:AgentUtil.throwNoCreation(reqEvent.getVersion());
				}//end switch
			} //end try
			catch(Exception ase){
				// During rollback, queued values are discarded so nothing from this group is
				// applied.
				if(((VarBindRequestEvent)reqEvent).isRollback())
					valuesHastable.clear();
				loc = ((Integer)indexTable.get(bind)).intValue();
				if(ase instanceof AgentException)
				{
					AgentException ae = (AgentException)ase;
					AgentSnmpException asn = AgentUtil.convertToAgentSnmpException(reqEvent.getVersion(),ae);
					vbFailure = new VarBindAndFailure(asn,loc);
					failed.addElement(vbFailure);
					utils.handleError(asn);
					break;
				}
				else if (ase instanceof AgentSnmpException)
				{
					utils.handleError((AgentSnmpException)ase);
					vbFailure = new VarBindAndFailure((AgentSnmpException)ase,loc);
					failed.addElement(vbFailure);
					break;
				}
				else
				{
					utils.handleError((Exception)ase);
					vbFailure = new VarBindAndFailure(new AgentSnmpException("Exception occurred: ",(byte)5),loc);
					failed.addElement(vbFailure);
					break;
				}
			}
		}//end for	
		// All queued values are applied together after the varbind loop, and only when no varbind
		// failed, so a failing varbind leaves the row as it was.
		if(valuesHastable.size()>0 && failed.size()==0)
		{
		try{
		vTFE.setAttributes(valuesHastable,attributeTypeList);
		}catch(Exception ex)
		{if(ex instanceof AgentException)
		{
			AgentException ae = (AgentException)ex;
			AgentSnmpException asn = AgentUtil.convertToAgentSnmpException(reqEvent.getVersion(),ae);
			// A failure while applying values is reported at the entry's index, not a varbind
			// position.
			vbFailure = new VarBindAndFailure(asn,vTFE.getIndex());
			failed.addElement(vbFailure);
		}
		else ex.printStackTrace();
		}
		}
		return failed;
	}

	private Vector rowStatusFirst(Vector bindList)
	{
		Vector ordered = new Vector();
		Vector others = new Vector();
		for(int k=0;k<bindList.size();k++)
		{
			SnmpVarBind vb = (SnmpVarBind)bindList.elementAt(k);
			int[] vbOid = (int[])vb.getObjectID().toValue();
			if(vbOid.length>forwardingTableOidRep.length && vbOid[forwardingTableOidRep.length]==ROWSTATUS)
				ordered.addElement(vb);
			else
				others.addElement(vb);
		}
		for(int k=0;k<others.size();k++)
			ordered.addElement(others.elementAt(k));
		return ordered;
	}

	private void remove(ForwardingEntry vTFE) 
	{
		try
		{
			tModelComplete.deleteRow(vTFE);
		}catch(Exception ex){}
	}

	/**
	 * Set OID Representation. By default it is the java representation format.
	 * @param newOidRep int[]
	 */

	void setOidRep(int[] newOidRep) 
	{
		forwardingTableOidRep = newOidRep;
	}

	/**
	 * Sets the TableVector. All the elements in the existing table will be replaced by the elements in
	 * the given Vector passed as the parameter.
	 * @param tableVector Vector
	 * @see ForwardingEntry
	 */
	public void setTableVector(Vector tableVector) 
	{
		// The vector is sorted before the model takes it, and virtual entries are reset.
		utils.sort(tableVector);
		virtualEntries = new Hashtable();
		tModelComplete.setTableElements(tableVector);
		// An empty table does not trigger a write through the listener.
		if (listener!=null && tableVector.size()!=0)
			listener.writeIntoFile();
		if(forwardingTable!=null)
			forwardingTable.setTableVector(tableVector);
	}
}
