/*
 * Serves SNMP get, get-next and set requests for the notify filter table held by the agent's
 * SnmpAPI, naming each row by an instance made of the profile name length, the profile name bytes,
 * then the filter subtree sub-ids. The API's table holds the rows, while
 * snmpNotifyFilterEntryVector holds their instance arrays in sorted order; addRow and remove
 * update both, so get-next can walk the rows in order. A set may build a row across several
 * varbinds in entryToAdd before a create row status adds it. A destroyed row is kept in
 * virtualEntries, so a later set of status 7 can put it back. After each successful set the change
 * goes to the agent's remote v3 client or, when there is none, to the xml or serialized file
 * chosen at construction.
 */
package com.adventnet.snmp.snmp2.agent.notification;

import com.adventnet.snmp.snmp2.SnmpAPI;
import com.adventnet.snmp.snmp2.SnmpInt;
import com.adventnet.snmp.snmp2.SnmpNotifyFilterEntry;
import com.adventnet.snmp.snmp2.SnmpNotifyFilterTable;
import com.adventnet.snmp.snmp2.SnmpNotifyTable;
import com.adventnet.snmp.snmp2.SnmpNull;
import com.adventnet.snmp.snmp2.SnmpString;
import com.adventnet.snmp.snmp2.SnmpVar;
import com.adventnet.snmp.snmp2.SnmpVarBind;
import com.adventnet.snmp.snmp2.agent.AgentNode;
import com.adventnet.snmp.snmp2.agent.AgentSnmpException;
import com.adventnet.snmp.snmp2.agent.AgentUtil;
import com.adventnet.snmp.snmp2.agent.BaseSnmpStore;
import com.adventnet.snmp.snmp2.agent.BaseTableRequestHandler;
import com.adventnet.snmp.snmp2.agent.SnmpAgent;
import com.adventnet.snmp.snmp2.agent.VarBindRequestEvent;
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
 * Class design for SnmpNotifyFilterTable
 */  

public class SnmpNotifyFilterTableRequestHandler extends BaseTableRequestHandler
{
	/**
	 * Column sub-ids of the table entry; get reads the column from the OID element right after the
	 * table prefix, set reads it from agentNode.getSubId(), and both switch on these values.
	 */
	static final int SNMPNOTIFYFILTERSUBTREE     = 1;
	static final int SNMPNOTIFYFILTERMASK        = 2;
	static final int SNMPNOTIFYFILTERTYPE        = 3;
	static final int SNMPNOTIFYFILTERSTORAGETYPE = 4;
	static final int SNMPNOTIFYFILTERROWSTATUS   = 5;
    static final int COLUMNCOUNT                 = 4;
	
	
	/**
	 * Agent this handler serves; the constructors cast it to BaseSnmpStore to reach the SnmpAPI,
	 * and processSetRequest asks it for a remote v3 client before deciding how to publish a
	 * change.
	 */
	SnmpAgent agentName                               = null;
	/**
	 * Rows removed by a destroy set, keyed by the string form of an instance, so that a set of row
	 * status VIRTUAL for that instance can add the row back through addRow.
	 */
	private Hashtable virtualEntries                  = null;
	SnmpAPI api                                       = null;
	SnmpNotifyFilterTable notifyFilterTable           = null;
	SnmpNotifyTable notifyTable                       = null;
	/**
	 * Instance arrays in the layout built by createInstance, one per row added through addRow and
	 * kept sorted; get-next relies on this order, so every change goes through addRow or remove,
	 * which re-sort it.
	 */
	Vector snmpNotifyFilterEntryVector                = null;
	/**
	 * Only created when format is xml; it is registered as an update listener and written to after
	 * each set handled without a remote v3 client.
	 */
	SnmpNotifyFilterTableXMLToVector xmlToVector      = null;
	/**
	 * Persistence mode chosen at construction: xml, ser, or null from the first constructor, in
	 * which case sets write no file.
	 */
	String format                                     = null;
	/**
	 * Path of the serialized file, made of directory, separator and file name; it is set only in
	 * ser mode with a file name, and it is used again for writing after each set.
	 */
	String fileDir                                    = null;
	/**
	 * Row being built across the varbinds of one multi-varbind set before a create row status adds
	 * it to the table.
	 */
	private SnmpNotifyFilterEntry entryToAdd          = null;	

	/**
	 * RowStatus values accepted by sets; 1 to 6 are checked by range, while VIRTUAL is handled
	 * before that check as a restore of a destroyed row.
	 */
	private static final int ACTIVE          = 1;		
	private static final int NOT_IN_SERVICE  = 2;		
	private static final int NOT_READY       = 3;  
	private static final int CREATE_AND_GO   = 4;		
	private static final int CREATE_AND_WAIT = 5;
	private static final int DESTROY         = 6;		
	private static final int VIRTUAL         = 7;		
	
    private Log snmpLog  = null;

	/**
	 * Entry OID prefix, ten sub-ids long; a request OID puts the column right after it and the
	 * instance after that, so an OID shorter than prefix plus two names no row. Both getters
	 * return this array itself, not a copy.
	 */
	private static final int[] snmpNotifyFilterTableOidRep = 
	{1, 3, 6, 1, 6, 3, 13, 1, 3, 1};

	/**
	 * Builds a handler with no file persistence: format stays null, so processSetRequest writes
	 * nothing to disk, and the instance vector stays empty until rows come through addRow,
	 * createAndAddSnmpNotifyFilterEntry or setTableVector.
	 */
	public SnmpNotifyFilterTableRequestHandler(SnmpAgent agentName){

        createLogger();
		virtualEntries = new Hashtable();
		this.agentName = agentName;
		api = ((BaseSnmpStore)this.agentName).getSnmpAPI();
		notifyFilterTable = api.getNotifyFilterTable();
		notifyTable = api.getNotifyTable();
		snmpNotifyFilterEntryVector = new Vector(1);
	}
	
	/**
	 * Same setup as the other constructor, plus file persistence in the given format; format must
	 * not be null here, since it is compared with equals.
	 */
	public SnmpNotifyFilterTableRequestHandler(SnmpAgent agentName, String directory, String fileName, String format)
	{
         createLogger();
		 virtualEntries = new Hashtable();
		 this.agentName = agentName;
		 this.format = format;
		 api = ((BaseSnmpStore)this.agentName).getSnmpAPI();
		 notifyFilterTable = api.getNotifyFilterTable();
		 notifyTable = api.getNotifyTable();
		 snmpNotifyFilterEntryVector = new Vector(1);
		 // A null directory falls back to the relative directory conf.
		 if(directory == null) {
		 	directory = "conf";
		 }
		 // xml mode hands storage to the XML helper, writes the file once now and turns off the
		 // base class's write-each-time setting.
		 if(this.format.equals("xml")) {
		 	xmlToVector = new SnmpNotifyFilterTableXMLToVector(directory,fileName); 
		 	addUpdateListener(xmlToVector);
		 	xmlToVector.setTableRequestHandler(this);
		 	xmlToVector.writeIntoFile();
		 	super.setWriteEachTime(false);
	     }
		 else if(this.format.equals("ser")) {
		 	if(fileName != null) {
			 	fileDir = directory + File.separator + fileName;
			 	try {
			 		FileInputStream fis = new FileInputStream(fileDir);
			 		ObjectInputStream ois = new ObjectInputStream(fis);
					notifyFilterTable.deSerialize(ois);
			 	}
			 	catch(Exception e) {
			 		e.printStackTrace();
			 	}
		 	}
		 	if(notifyFilterTable != null) {
				Enumeration enu = notifyFilterTable.getEnumeration();
				while(enu.hasMoreElements()) {
					SnmpNotifyFilterEntry entry = (SnmpNotifyFilterEntry)enu.nextElement();
                    int[] instance = createInstance(entry.getFilterProfileName(), entry.getFilterSubTree());
					snmpNotifyFilterEntryVector.addElement(instance);
                }
		 	}
		 }
         // Sorted once at the end so get-next sees rows in instance order, whatever order the
         // table enumerated them in.
         utils.sort(snmpNotifyFilterEntryVector);
	}
	
	/**
	 * Adds the row to the shared table and its instance to the sorted vector; the returned flag is
	 * addEntry's result, and the instance is appended and the vector re-sorted either way. The
	 * byte array argument is not read.
	 */
	private boolean addRow(SnmpNotifyFilterEntry row,byte[] bytes, int[] instance)throws AgentSnmpException{		
		boolean bool                = false;
		bool = notifyFilterTable.addEntry(row);			
		snmpNotifyFilterEntryVector.addElement(instance);		
		utils.sort(snmpNotifyFilterEntryVector);
		return bool;
	}
        
        /**
         * True only for active(1) or notInService(2); gets of any column other than row status are
         * refused for rows in other states.
         */
        boolean checkForRowStatus(SnmpNotifyFilterEntry row)throws AgentException{
            int st = row.getRowStatus();
            if(st != ACTIVE && st != NOT_IN_SERVICE){
                return false;
            }
            return true;
        }
	
	/**
	 * Builds a row from text values and adds it: subTree is parsed by utils.stringToIntArray and
	 * mask by utils.getMaskBytes. Returns false only if addRow throws; the table's own addEntry
	 * result is not passed on.
	 */
	public boolean createAndAddSnmpNotifyFilterEntry(String str, String subTree, String mask, Integer type, Integer storageType, Integer status)
	{
		byte[] name      = str.getBytes();
		SnmpNotifyFilterEntry row = createSnmpNotifyFilterEntry(str, subTree, mask,type, storageType, status);
		int[] instance   = createInstance(name, utils.stringToIntArray(subTree));
		try{
			addRow(row,name, instance);
		}catch(Exception e){
			return false;
		}
		return true;	
	}
	
	/**
	 * Encodes a row index as a length-prefixed profile name followed by the subtree with no
	 * length. Example: name bytes {97,98} and subtree {1,3,6} give {2,97,98,1,3,6}, of length 1 +
	 * 2 + 3 = 6.
	 */
	private int[] createInstance(byte[] profileName, int[]filterSubTree){
		int snmpNotifyFilterProfileNameLength = profileName.length;
        int [] instance = new int[1 + snmpNotifyFilterProfileNameLength + filterSubTree.length];
        int k = 0;
        instance[k++] = snmpNotifyFilterProfileNameLength;
        int instanceLength = instance.length; 
        utils.arraycopy(profileName, 0, instance,1,snmpNotifyFilterProfileNameLength);  
        k = 0;
        // Subtree sub-ids fill the slots after the name, from index name length + 1 to the end.
        for(int i = snmpNotifyFilterProfileNameLength + 1;i<instanceLength;i++){
        	instance[i] = filterSubTree[k];
        	k++;
        }
       	return instance;
	}
	
	/**
	 * Looks up the shared SNMP logger; a lookup failure is only printed.
	 */
	private void createLogger()
	{
		try{
			snmpLog   = LogFactory.getInstance("SNMP"); 
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	 /**
	  * Static factory used by createAndAddSnmpNotifyFilterEntry; it only builds the row and adds
	  * it to no table.
	  */
	 public static SnmpNotifyFilterEntry createSnmpNotifyFilterEntry(
		String profileName,
		String subTree,
		String mask,
		Integer type,
		Integer storageType,
		Integer status)
	{
           
		byte[] name = profileName.getBytes();
        SnmpNotifyFilterEntry row = new SnmpNotifyFilterEntry(name, utils.stringToIntArray(subTree));
        row.setFilterMask(utils.getMaskBytes(mask));
        row.setFilterType(type);
        row.setStorageType(storageType);
        row.setRowStatus(status);
		return row;
	}
        
    public  int[] getOidRep (){	
		return  snmpNotifyFilterTableOidRep;
	}
	   
    public static int[]getSnmpNotifyFilterTableOidRep()
    {
		return snmpNotifyFilterTableOidRep;	
    }
	
	/**
	 * Lists all five column sub-ids, including the not-accessible subtree column that both get and
	 * set reject.
	 */
	protected int[] getSubidList()
	{
		return new int[] {SNMPNOTIFYFILTERSUBTREE, SNMPNOTIFYFILTERMASK, SNMPNOTIFYFILTERTYPE, SNMPNOTIFYFILTERSTORAGETYPE, SNMPNOTIFYFILTERROWSTATUS};
	}
	
	/**
	 * Returns a new Vector of the table's current entries in enumeration order; the elements are
	 * the table's own entry objects.
	 */
	public Vector getTableVector(){
		Vector data = new Vector();
		Enumeration enu = notifyFilterTable.getEnumeration();
		while (enu.hasMoreElements()) {
			data.addElement((SnmpNotifyFilterEntry)enu.nextElement());
		}
		return data;
	}
	
   /**
    * @param varBind The SnmpVarBind whose next value is to be returned.
    * @param agentNode The AgentNode that was created for this oid in the MIB tree
    * @param event The VarBindRequestEvent which contains varBind
    * @exception AgentSnmpException Thrown when a get-next operation cannot be performed.
    */
    protected void processGetNextRequest(SnmpVarBind varBind, AgentNode agentNode, VarBindRequestEvent event)
                             throws AgentSnmpException 
	{
		// Finds the first row after the requested instance, or the first row overall when the OID
		// stops at the column, and answers it through the row-level processGetRequest; the column
		// comes from agentNode, so the walk stays in one column and moves only to later rows.
		snmpLog.debug("SnmpNotifyFilterTableRequestHandler : processGetNextRequest ");
		byte[] profname              = null;
		int[] snmpNotifyFilterSubtree   = null;
		int[] instance               = null;
		int[] oid                    = (int[]) varBind.getObjectID().toValue();
		snmpLog.debug("SnmpNotifyFilterTableRequestHandler : processGetNextRequest : oid = "+utils.intArrayToString(oid));
		
		int[] nextInstance =  null;
		// Prefix, column and at least one instance sub-id: with the ten-element prefix, an OID of
		// twelve or more elements.
		if(oid.length >= snmpNotifyFilterTableOidRep.length + 2) {
			instance = AgentUtil.getInstance(oid, snmpNotifyFilterTableOidRep.length + 1);
			nextInstance = utils.getNextInstance(snmpNotifyFilterEntryVector,instance);			
			if(nextInstance == null) {
				AgentUtil.throwNoNextObject();
			}
		}
		else {
			// An OID that ends at the column or earlier starts at the lowest instance in the
			// vector; an empty vector means there is no next object.
			if(snmpNotifyFilterEntryVector == null || snmpNotifyFilterEntryVector.size() == 0) {
				AgentUtil.throwNoNextObject();
			}
			nextInstance = (int[])snmpNotifyFilterEntryVector.firstElement();
		}
		// Splits the instance back into profile name and subtree, the reverse of createInstance:
		// for {2,97,98,1,3,6}, keylen is 2, the name is {97,98} and the subtree is {1,3,6}.
		int keylen = nextInstance[0];
		profname = new byte[keylen];
		snmpNotifyFilterSubtree = new int[nextInstance.length - (keylen + 1)];
		int k = 0;
    	utils.arraycopy(nextInstance,1,profname,0,keylen);
		k = 0;
		for(int i = keylen + 1; i < nextInstance.length; i++){
			snmpNotifyFilterSubtree[k] = nextInstance[i];
			k++;
		}
        SnmpNotifyFilterEntry row = null;

		// An instance in the vector with no matching table row leaves row null and ends in
		// NoNextObject below.
		row = notifyFilterTable.getEntry(profname, snmpNotifyFilterSubtree);
		
		// Each pass tries one row; a failed single-varbind get moves on to the next instance, so
		// rows that cannot be read in this column are skipped rather than reported.
		while(row != null)
		{
			snmpLog.debug("SnmpNotifyFilterTableRequestHandler : processGetNextRequest : entry is not null");
			try{
				processGetRequest(varBind, agentNode.getSubId(), event, row, profname);
				break;
			}
			catch(AgentSnmpException ase)
			{	
				// With several varbinds the error is raised instead of moving on; an inactive row
				// does not reach this point in that case, because processGetRequest answers it
				// with a null value.
				if(event.getVarBindList().size() > 1) 
				{
					utils.handleWarning(ase);
					snmpLog.debug("SnmpNotifyFilterTableRequestHandler : processGetNextRequest : Throwing Exception -> MultiVar");
					throw ase;
				}
				
				nextInstance = utils.getNextInstance(snmpNotifyFilterEntryVector,nextInstance);
				if(nextInstance == null) {
					AgentUtil.throwNoNextObject();
				}
				keylen = nextInstance[0];
				profname = new byte[keylen];
				snmpNotifyFilterSubtree = new int[nextInstance.length - (keylen + 1)];
				k = 0;
				utils.arraycopy(nextInstance,1,profname,0,keylen);
				k = 0;
				for(int i = keylen + 1; i < nextInstance.length; i++){
					snmpNotifyFilterSubtree[k] = nextInstance[i];
					k++;
				}
		 		row = notifyFilterTable.getEntry(profname, snmpNotifyFilterSubtree);			
			}
		}

		if(row == null)
		{	
			snmpLog.debug("SnmpNotifyFilterTableRequestHandler : processGetNextRequest : Throwing NoNextObject -> Entry is null");
			AgentUtil.throwNoNextObject();
		}
	}
	  
    /**
     * @param varBind The SnmpVarBind whose value is to be returned.
     * @param req Subid of the column specified in varBind
     * @param event The VarBindRequestEvent which contains varBind
     * @param row The SnmpNotifyFilterEntry which corresponds to this varBind
     * @param profname The profile name part of the entry's instance
     * @exception AgentSnmpException Thrown when a get operation cannot be performed.
     */
    protected void processGetRequest(SnmpVarBind varBind, int req, VarBindRequestEvent event, SnmpNotifyFilterEntry row, byte[] profname)
		throws AgentSnmpException
	{
		
		// Fills varBind with column req of row and, on success, sets its OID to prefix, column and
		// the instance rebuilt from profname and the row's subtree; every failure leaves as an
		// AgentSnmpException.
		SnmpVar var = null;
		try
		{
			if(row == null) {
				snmpLog.debug("SnmpNotifyFilterTableRequestHandler : processGetRequest : Throwing NoSuchInstance -> entry is null");
				AgentUtil.throwNoSuchInstance(event.getVersion());
			}
			// Rows that are not active or notInService expose only their row status; in a
			// multi-varbind request their other columns come back as a null value under the proper
			// OID, while a single varbind fails with NoAccess.
			if (!checkForRowStatus(row) && req != SNMPNOTIFYFILTERROWSTATUS) {
                if(event.getVarBindList().size() > 1) 
                {
                    varBind.setVariable(new SnmpNull());
                    varBind.setObjectID(AgentUtil.getColumnarOid(snmpNotifyFilterTableOidRep, req, createInstance(profname, row.getFilterSubTree())));
                    return;
                } 
                else 
                {
                	AgentUtil.throwNoAccess(event.getVersion());
                }	
            }                   		
			snmpLog.debug("SnmpNotifyFilterTableRequestHandler : processGetRequest : req = "+req);

			switch(req) 
			{
		
				// The subtree column is part of the index and cannot be read.
				case SNMPNOTIFYFILTERSUBTREE:
					AgentUtil.throwNoAccess(event.getVersion());
					break;
			
				// A row with no mask gives NoSuchInstance rather than an empty string.
				case SNMPNOTIFYFILTERMASK:
					byte[] mask = row.getFilterMask();
					if(mask == null) {
						AgentUtil.throwNoSuchInstance(event.getVersion());
					} 
					var = new SnmpString(mask);
					varBind.setVariable(var);
					break;
			
				case SNMPNOTIFYFILTERTYPE:
					Integer i = new Integer(row.getFilterType());
					if(i == null) {
						AgentUtil.throwNoSuchInstance(event.getVersion());
					}
					var = new SnmpInt(i);
					varBind.setVariable(var);
					break;
			
				case SNMPNOTIFYFILTERSTORAGETYPE:
					i = new Integer(row.getStorageType());
					if(i == null) {
						AgentUtil.throwNoSuchInstance(event.getVersion());
					}
					var = new SnmpInt(i);
					varBind.setVariable(var);
					break;
			
				case SNMPNOTIFYFILTERROWSTATUS:
					i = new Integer(row.getRowStatus());
					if(i == null) {
						AgentUtil.throwNoSuchInstance(event.getVersion());
					}
					var = new SnmpInt(i);
					varBind.setVariable(var);
					break;
		
				default:
					snmpLog.debug("SnmpNotifyFilterTableRequestHandler : processGetRequest : Throwing NoSuchInstance -> default ");
					AgentUtil.throwNoSuchInstance(event.getVersion());
			}
		}
		catch(Exception e)
		{
			// An AgentException becomes an AgentSnmpException that carries its exception code, an
			// AgentSnmpException passes through unchanged, and anything else becomes
			// NoSuchInstance, each after being reported through utils.handleError.
			if (e instanceof AgentException)
        	{
            	AgentException ae = (AgentException)e;
            	AgentSnmpException ase = new AgentSnmpException(ae.getMessage(), 
                                            ae.getExceptionCode(), 
                                            ae.getExceptionCode());
            	utils.handleError(ase);
            	throw ase;
        	}

        	if(e instanceof AgentSnmpException)
        	{
            	utils.handleError((AgentSnmpException)e);
            	throw (AgentSnmpException)e;
        	} 
			utils.handleError(e);
			AgentUtil.throwNoSuchInstance(event.getVersion()); 
		}			
		// Reached only when nothing was thrown, since every catch path ends by throwing.
		varBind.setObjectID(AgentUtil.getColumnarOid(snmpNotifyFilterTableOidRep, req, createInstance(profname, row.getFilterSubTree())));
	}  
  
    /**
     * @param varBind The SnmpVarBind whose value is to be returned.
     * @param agentNode The AgentNode that was created for this oid in the MIB tree
     * @param event The VarBindRequestEvent which contains varBind
     * @exception AgentSnmpException Thrown when a get operation cannot be performed.
     */
	protected void processGetRequest(SnmpVarBind varBind, AgentNode agentNode, VarBindRequestEvent event)
		throws AgentSnmpException  
	{
		// Handles a plain get: decodes the instance, looks up the row and passes it to the
		// row-level processGetRequest, except in the row status cases below, which change the
		// varbind value and then throw or return.
		SnmpNotifyFilterEntry entry = null;
		int[] oid = (int[]) varBind.getObjectID().toValue();
		snmpLog.debug("SnmpNotifyFilterTableRequestHandler : processGetRequest ");
		snmpLog.debug("SnmpNotifyFilterTableRequestHandler : processGetRequest : oid = "+utils.intArrayToString(oid));
		int req = 0;
		// Without a column and at least one instance sub-id the OID names no row.
		if(oid.length < snmpNotifyFilterTableOidRep.length + 2) {
			AgentUtil.throwNoSuchInstance(event.getVersion());
		}
		int[] instance = AgentUtil.getInstance(oid, snmpNotifyFilterTableOidRep.length + 1);	
		// The first instance sub-id is the name length and must fit in the sub-ids after it: for
		// {2,97,98,1,3} it is 2, while a value of 5 would exceed the 4 that follow and give
		// NoSuchInstance.
		int keylen = instance[0];
		if(keylen < 0 || keylen > instance.length - 1) {
			AgentUtil.throwNoSuchInstance(event.getVersion());
		}
		byte[]profname = new byte[keylen];
		int[] snmpNotifyFilterSubtree = new int[instance.length - (keylen + 1)];
		int k = 0;
    	utils.arraycopy(instance,1,profname,0,keylen);
		k = 0;
		for(int i = keylen + 1; i < instance.length; i++){
			snmpNotifyFilterSubtree[k] = instance[i];
			k++;
		}
	 	entry = notifyFilterTable.getEntry(profname, snmpNotifyFilterSubtree);
		// The column sub-id sits just after the ten-element prefix.
		req = oid[snmpNotifyFilterTableOidRep.length];
                
        // For a missing row, a row status get whose varbind holds an INTEGER gets DESTROY written
        // into that value before NoSuchInstance is thrown.
        if(entry == null) {
            if(req == SNMPNOTIFYFILTERROWSTATUS ) {
                // 2 is the INTEGER type tag
                if(varBind.getVariable().getType() == 2) {
                    varBind.setVariable(new SnmpInt(DESTROY));
                }
            }
            snmpLog.debug("SnmpNotifyFilterTableRequestHandler : processGetRequest : Throwing NoSuchInstance -> entry is null");
            AgentUtil.throwNoSuchInstance(event.getVersion());
        }
        else{
            // For an existing row, a row status get whose varbind already holds INTEGER DESTROY is
            // answered with VIRTUAL and returns at once, skipping the row-level checks and leaving
            // the OID unchanged.
            if(req == SNMPNOTIFYFILTERROWSTATUS ) {	
            	SnmpVar var = varBind.getVariable();
            	if(var.getType() == 2){
                	int flag = ((Integer)var.getVarObject()).intValue();
                	if(flag == DESTROY) {
	                    varBind.setVariable(new SnmpInt(VIRTUAL));
                    	return;
                	}					
            	}
            }
        }			
		processGetRequest(varBind, req, event, entry,profname);
		// Sets the OID again from the request's own instance, after the row-level call set it from
		// the rebuilt one.
		varBind.setObjectID(AgentUtil.getColumnarOid(snmpNotifyFilterTableOidRep, req, instance));
	}

	/**
	 * @param varBind The SnmpVarBind whose value is to be set.
     * @param agentNode The AgentNode that was created for this oid in the MIB tree.
     * @param event The VarBindRequestEvent which contains varBind.
     * @exception AgentSnmpException Thrown when a set operation cannot be performed.
	 */	
	protected void processSetRequest(SnmpVarBind varBind, AgentNode agentNode, VarBindRequestEvent event)
		throws AgentSnmpException
	{
		// entryToAdd carries a row under construction across the varbinds of one multi-varbind
		// set. It is reset on the first varbind and whenever a varbind names another row, so a
		// pending row is never reused for an earlier request or a different row.
		if(AgentUtil.startsRow(varBind, event, snmpNotifyFilterTableOidRep.length))
		{
		  	entryToAdd = null;
		}
		 
		int[] oid = (int[]) varBind.getObjectID().toValue();
		new Vector();
		snmpLog.debug("SnmpNotifyFilterTableRequestHandler : processSetRequest ");
		snmpLog.debug("SnmpNotifyFilterTableRequestHandler : processSetRequest : oid = "+utils.intArrayToString(oid));
		
		// Creating or changing a row needs a column and an instance; a shorter OID names no row.
		if(oid.length < snmpNotifyFilterTableOidRep.length + 2) {
			AgentUtil.throwNoCreation(event.getVersion());
		}
		
		int[] snmpNotifyFilterEntryInstance = AgentUtil.getInstance(oid, snmpNotifyFilterTableOidRep.length + 1);
		SnmpVar var = varBind.getVariable();
		// index types: OCTET STRING (4) and OBJECT IDENTIFIER (6)
		SnmpVar[]indexVar = AgentUtil.resolveIndex(snmpNotifyFilterEntryInstance, new byte[] {4, 6}, new boolean[] {false, true});
		// The first resolved index value is the profile name as a String, turned into bytes; the
		// second is the subtree as text, parsed into sub-ids by utils.stringToIntArray.
		byte[] profilename = ((String)indexVar[0].getVarObject()).getBytes();
		int[] snmpNotifyFilterSubtree = utils.stringToIntArray((String)indexVar[1].getVarObject());
		SnmpNotifyFilterEntry entry    = null;
		boolean created         = false;		
		int req               = 0;
		// Existing row for this index, if any; the switch below uses it to decide whether to edit
		// that row, start a pending row or reject the set.
		entry = notifyFilterTable.getEntry(profilename, snmpNotifyFilterSubtree);

		try
		{  
			// storage type 5 is readOnly
			if(entry != null && entry.getStorageType() == 5)
			{
				AgentUtil.throwBadValue();    
			}

			if(indexVar == null) {
				snmpLog.debug("SnmpNotifyFilterTableRequestHandler : processSetRequest : Throwing BadValue -> indexVar is null");
				AgentUtil.throwBadValue("Rowstatus");
            }

			// The column comes from the MIB node the varbind matched, not from the OID.
			req = agentNode.getSubId();
			snmpLog.debug("SnmpNotifyFilterTableRequestHandler : processSetRequest : req = "+req);		
			switch(req) 
			{
				case SNMPNOTIFYFILTERSUBTREE:
					snmpLog.debug("SnmpNotifyFilterTableRequestHandler : processSetRequest : Throwing NoAccess -> No Access for variable");
					AgentUtil.throwNoAccess(event.getVersion());
					break;
		
				case SNMPNOTIFYFILTERMASK:
					if(!(var instanceof SnmpString)) {
						AgentUtil.throwGenErr();
					}
					String mask = (String)var.getVarObject();
					// For a row not yet in the table the value goes into entryToAdd, and only a
					// multi-varbind set may start one; a single varbind for a missing row fails
					// with NoSuchInstance. The pending row joins the table only when a create row
					// status is set.
					if(entry == null){ 
						if(entryToAdd == null)
						{
		  					if(event.getVarBindList().size() > 1) 
		  					{
								snmpLog.debug("SnmpNotifyFilterTableRequestHandler : processSetRequest : Creating New entry -> MultiVar request");	
		  						entryToAdd = new SnmpNotifyFilterEntry(profilename, snmpNotifyFilterSubtree);
		  					} 
		  					else 
		  					{
		  						snmpLog.debug("SnmpNotifyFilterTableRequestHandler : processSetRequest : Throwing NoSuchInstance -> Single varbind request");
		  						AgentUtil.throwNoSuchInstance(event.getVersion());
		  					}	
						}	
						entryToAdd.setFilterMask(utils.getMaskBytes(mask));
					}
					else 
					{
						// An existing row takes the new value whatever its row status.
						if(checkForRowStatus(entry)) 
						{
							entry.setFilterMask(utils.getMaskBytes(mask));
						} 
						else 
						{
							entry.setFilterMask(utils.getMaskBytes(mask));
						}
					}
					break;
		
					// Same pattern as the mask column, applied to the filter type.
					case SNMPNOTIFYFILTERTYPE:
						if(!(var instanceof SnmpInt)) {
							AgentUtil.throwGenErr();
						}
						Integer type = (Integer)var.getVarObject();
						if(entry == null){
							if(entryToAdd == null)
							{
		  						if(event.getVarBindList().size() > 1) 
		  						{
									snmpLog.debug("SnmpNotifyFilterTableRequestHandler : processSetRequest : Creating New entry -> MultiVar request");
		  							entryToAdd = new SnmpNotifyFilterEntry(profilename, snmpNotifyFilterSubtree);
		  						} 
		  						else 
		  						{
									snmpLog.debug("SnmpNotifyFilterTableRequestHandler : processSetRequest : Throwing NoSuchInstance -> Single varbind request");
		  							AgentUtil.throwNoSuchInstance(event.getVersion());
		  						}	
							}
							entryToAdd.setFilterType(type);					
						}
						else 
						{
							if(checkForRowStatus(entry)) 
							{
								entry.setFilterType(type);
							} 
							else 
							{
								entry.setFilterType(type);
							}
						}
						break;
			
					// Same pattern again for the storage type; a row already at storage type 5
					// never gets here, because the check before the switch rejects it.
					case SNMPNOTIFYFILTERSTORAGETYPE:
						if(!(var instanceof SnmpInt)) {
							AgentUtil.throwGenErr();
						}
						Integer storageType = (Integer)var.getVarObject();
						if(entry == null){
							if(entryToAdd == null)
							{
		  						if(event.getVarBindList().size() > 1) 
								{
									snmpLog.debug("SnmpNotifyFilterTableRequestHandler : processSetRequest : Creating New entry -> MultiVar request");
		  							entryToAdd = new SnmpNotifyFilterEntry(profilename, snmpNotifyFilterSubtree);
		  						} 
		  						else 
		  						{
									snmpLog.debug("SnmpNotifyFilterTableRequestHandler : processSetRequest : Throwing NoSuchInstance -> Single varbind request");
									AgentUtil.throwNoSuchInstance(event.getVersion());
		  						}	
							}
							entryToAdd.setStorageType(storageType);					
						}
						else 
						{
							if(checkForRowStatus(entry)) 
							{
								entry.setStorageType(storageType);
							} 
							else 
							{
								entry.setStorageType(storageType);
							}
						}
						break;
			
					// The status cases below are separate ifs rather than else-ifs, so every
					// status value passes through all of them but matches only its own.
					case SNMPNOTIFYFILTERROWSTATUS:
						int st = ((SnmpInt)var).intValue();
						// VIRTUAL restores a row stored by an earlier destroy: the row is re-added
						// through addRow under the request instance and removed from
						// virtualEntries; if nothing is stored, the set fails with NoSuchInstance.
						if(st == VIRTUAL) {
							SnmpNotifyFilterEntry row = (SnmpNotifyFilterEntry)virtualEntries.get(utils.intArrayToString(snmpNotifyFilterEntryInstance));
							if(row == null){
								AgentUtil.throwNoSuchInstance(event.getVersion()); 
							}
							addRow(row, profilename,snmpNotifyFilterEntryInstance);
							virtualEntries.remove(utils.intArrayToString(snmpNotifyFilterEntryInstance));
							entry = row;
							break;
						}
						// Apart from VIRTUAL, only 1 to 6 are valid, and notReady(3) is in range
						// but cannot be set directly.
						if((st < ACTIVE) || (st > DESTROY)) {
							snmpLog.debug("SnmpNotifyFilterTableRequestHandler : processSetRequest : Throwing NoSuchInstance -> Invalid RowStatus value");
							AgentUtil.throwNoSuchInstance(event.getVersion());
						}
						if(st == NOT_READY) {
							snmpLog.debug("SnmpNotifyFilterTableRequestHandler : processSetRequest : Throwing NoAccess -> RowStatus value is notReady(3)");
							AgentUtil.throwNoAccess(event.getVersion());
						}
						// createAndWait adds the pending row, with any columns set earlier in the
						// request, or else a fresh empty row, to the table at once and marks it
						// notReady; gets of its other columns are refused until it is set active
						// or notInService.
						if (st == CREATE_AND_WAIT){
							if(entry != null){
								snmpLog.debug("SnmpNotifyFilterTableRequestHandler : processSetRequest : Throwing BadValue -> Entry already exists (5)");
								AgentUtil.throwBadValue("Rowstatus");
							}
							if(entryToAdd == null) {
								snmpLog.debug("SnmpNotifyFilterTableRequestHandler : processSetRequest : Creating new entry -> CreateAndWait(5)");	
                                entryToAdd = new SnmpNotifyFilterEntry(profilename, snmpNotifyFilterSubtree);
                            }
                            entry = entryToAdd;						
                            addRow(entryToAdd,profilename, snmpNotifyFilterEntryInstance);
							entry.setRowStatus(NOT_READY);
						}
						// notInService only changes an existing row, and the status is copied from
						// the varbind value.
						if(st == NOT_IN_SERVICE) {
							if(entry == null){
								snmpLog.debug("SnmpNotifyFilterTableRequestHandler : processSetRequest : Throwing BadValue -> entry is null notInService(2)");
								AgentUtil.throwBadValue("Rowstatus");
							}
							entry.setRowStatus((Integer) var.getVarObject());
						}
						// createAndGo must name a missing row; it adds the pending row or a fresh
						// one, then reaches the shared step that sets the row active. A plain
						// active requires the row to exist already.
						if(st == CREATE_AND_GO || st == ACTIVE) {
							if(st == CREATE_AND_GO ) {
								if(entry != null ) {
									snmpLog.debug("SnmpNotifyFilterTableRequestHandler : processSetRequest : Throwing BadValue -> createAndGo(4) or active(1)");
									AgentUtil.throwBadValue("Rowstatus");
								}
								if(entry == null){
		  							if(entryToAdd != null){
		  								entry = entryToAdd;
		  							} 
		  							else 
		  							{	
										snmpLog.debug("SnmpNotifyFilterTableRequestHandler : processSetRequest : Creating new entry -> createAndGo(4) or active(1)");
		  								entry = new SnmpNotifyFilterEntry(profilename, snmpNotifyFilterSubtree);
		  							}
									addRow(entry, profilename, snmpNotifyFilterEntryInstance);
								} 
								else 
								{
									snmpLog.debug("SnmpNotifyFilterTableRequestHandler : processSetRequest : Throwing BadValue -> Entry already exists (4) or (1)");
									AgentUtil.throwBadValue("Rowstatus");
								}
							}
							if(st == ACTIVE && entry == null){
								snmpLog.debug("SnmpNotifyFilterTableRequestHandler : processSetRequest : Throwing BadValue -> Entry is null active(1)");
								AgentUtil.throwBadValue("Rowstatus");
							}
							entry.setRowStatus(1);
						}
						// destroy needs an existing row whose storage type is neither 5 nor 4; the
						// row is stored in virtualEntries under its rebuilt instance and then
						// removed from both the table and the vector.
						if(st == DESTROY) {
							if(entry == null) {
								snmpLog.debug("SnmpNotifyFilterTableRequestHandler : processSetRequest : Throwing NoSuchInstance -> Entry dosen't exist destroy(6)");	
								AgentUtil.throwNoSuchInstance(event.getVersion());
								}
							else{
								// storage types 5 (readOnly) and 4 (permanent) cannot be destroyed
								if(entry.getStorageType() == 5 || entry.getStorageType() == 4){
									 AgentUtil.throwBadValue();  
								}
								else{
									virtualEntries.put(utils.intArrayToString(createInstance(profilename, snmpNotifyFilterSubtree)), entry);
									remove(entry,profilename,snmpNotifyFilterEntryInstance);
								}
							}
						}
						break;
	
					default:
						snmpLog.debug("SnmpNotifyFilterTableRequestHandler : processSetRequest : Throwing NoSuchInstance -> default");
						AgentUtil.throwNoSuchInstance(event.getVersion());		
			}
		} 
		catch(Exception e) 
		{
			if(created) {
				remove(entry,profilename,snmpNotifyFilterEntryInstance);
			}
			// Failures are converted as in the row-level processGetRequest, except that unexpected
			// exceptions become GenErr instead of NoSuchInstance.
			if (e instanceof AgentException)
        	{
            	AgentException ae = (AgentException)e;
            	AgentSnmpException ase = new AgentSnmpException(ae.getMessage(), 
                                            ae.getExceptionCode(), 
                                            ae.getExceptionCode());
            	utils.handleError(ase);
            	throw ase;
        	}

        	if(e instanceof AgentSnmpException)
        	{
				utils.handleError((AgentSnmpException)e);
            	throw (AgentSnmpException)e;
			}
			
			utils.handleError(e);
			AgentUtil.throwGenErr();
		}

		// With a remote v3 client the change is reported to it instead of being written to a file:
		// destroy as a deletion, createAndWait or createAndGo as an addition, and any other status
		// or column as a modification.
		if(this.agentName.getRemoteV3Client() != null){
			if(agentNode.getSubId() == SNMPNOTIFYFILTERROWSTATUS){
				SnmpInt rowStatus = (SnmpInt)varBind.getVariable();
				if(rowStatus.intValue() == DESTROY){
					agentName.getRemoteV3Client().snmpNotifyFilterEntryDeleted(notifyFilterTable, entry);
                }
                else if(rowStatus.intValue() == CREATE_AND_WAIT || rowStatus.intValue() == CREATE_AND_GO){
					agentName.getRemoteV3Client().snmpNotifyFilterEntryAdded(notifyFilterTable, entry);
                } 
				else{
					agentName.getRemoteV3Client().snmpNotifyFilterEntryModified(notifyFilterTable, entry);
				}	
			} 
			else{
				agentName.getRemoteV3Client().snmpNotifyFilterEntryModified(notifyFilterTable, entry);
			}	
		} 
		else{
			// Without a remote client the whole table is saved after each varbind set, in the
			// format chosen at construction; write errors are only logged, so the set still
			// succeeds.
			if(format != null){
				if(format.equals("xml")) {
					try{
						xmlToVector.writeIntoFile();
					}
					catch(Exception e){
						snmpLog.error("Exception: The Entry is not proper to be written");
					}
				}
				else if(format.equals("ser")) {
					// The serialized file is rewritten from the start with the full table.
					try {
						FileOutputStream fos = new FileOutputStream(fileDir);
						ObjectOutputStream oos = new ObjectOutputStream(fos);
						serialize(oos);
						oos.close();
					}
					catch(Exception e){
						snmpLog.error("Exception while serializing the file "+fileDir);	
					}
				}
			}	
		}

	}
	
	/**
	 * Undoes addRow: removes the row from the table and the first vector element that
	 * AgentUtil.compareTo finds equal to entryInstance; the name argument is not read.
	 */
	private void remove(SnmpNotifyFilterEntry row, byte[]name,int[] entryInstance) throws AgentSnmpException{		
		notifyFilterTable.removeEntry(row);
		int vectorSize = snmpNotifyFilterEntryVector.size();
		for(int j=0; j<vectorSize; j++){
			int[]instance = (int[])snmpNotifyFilterEntryVector.elementAt(j);	
			if(AgentUtil.compareTo(instance, entryInstance) == 0){

				snmpNotifyFilterEntryVector.removeElement(instance);
				break;
            }
		}
		utils.sort(snmpNotifyFilterEntryVector);
	}
	
	/**
	 * Writes the table through its own serialize method; the ser branch of processSetRequest calls
	 * this after each set.
	 */
	public void serialize(ObjectOutputStream oos)
	{
		notifyFilterTable.serialize(oos); 
	}
	
	/**
	 * Adds each row of the given vector through addRow, building its instance from the row's own
	 * profile name and subtree.
	 */
	public void setTableVector(Vector snmpNotifyFilterTableVector)
	{
		int size = snmpNotifyFilterTableVector.size();
		for(int i = 0; i < size; i++) {
			SnmpNotifyFilterEntry row = (SnmpNotifyFilterEntry)snmpNotifyFilterTableVector.elementAt(i);
			byte[] profilename = row.getFilterProfileName();
			// A row that fails to add is skipped silently, so the rest of the vector is still
			// loaded.
			try {
				addRow(row, profilename,createInstance(profilename, row.getFilterSubTree()));		
			} 
			catch (Exception e) 
			{                           
			}
		}
	}
}
