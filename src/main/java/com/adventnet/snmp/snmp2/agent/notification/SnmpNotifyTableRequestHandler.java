package com.adventnet.snmp.snmp2.agent.notification;

import com.adventnet.snmp.snmp2.SnmpAPI;
import com.adventnet.snmp.snmp2.SnmpInt;
import com.adventnet.snmp.snmp2.SnmpNotifyEntry;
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
* This class handles the SetRequests ,GetRequests and GetNextRequests made for
* the objects in the SnmpNotifyTable.
*/

public class SnmpNotifyTableRequestHandler extends BaseTableRequestHandler{

  static final int SNMPNOTIFYNAME            = 1 ;
  static final int SNMPNOTIFYTAG             = 2 ;
  static final int SNMPNOTIFYTYPE            = 3 ;
  static final int SNMPNOTIFYSTORAGETYPE     = 4 ;
  static final int SNMPNOTIFYROWSTATUS       = 5 ;
  static final int COLUMNCOUNT = 4;

  /**
   * Holds rows removed by a rowStatus destroy(6) SET, keyed by the dotted instance string. A later
   * SET of rowStatus to VIRTUAL takes the row out of here and adds it back to the table.
   */
  private Hashtable virtualEntries = null;

  SnmpAgent agentName = null ;
  SnmpAPI api = null ;
  SnmpNotifyTable notifyTable = null;

  /**
   * Instance sub-id arrays for every row, kept sorted so GETNEXT can walk rows in order. addRow
   * and remove keep it in step with notifyTable.
   */
  Vector snmpNotifyEntryVector = null ;

  SnmpNotifyTableXMLToVector xmlToVector  = null;

  String format = null;

  /**
   * Table prefix up to and including the entry sub-id, 10 sub-ids long. In a request OID, index 10
   * is the column and the instance starts at index 11. So an OID needs at least 12 sub-ids to name
   * an instance.
   */
  private static final int[] snmpNotifyTableOidRep =
    {1 , 3 , 6 , 1 , 6 , 3, 13, 1, 1, 1};//from snmpNotifyTable

  /**
   * Collects column values for a row that is not yet in the table, across the varbinds of one SET
   * request. It is reset on the first varbind of each request. It reaches the table only when a
   * createAndWait or createAndGo rowStatus varbind in the same request adds it.
   */
  private SnmpNotifyEntry entryToAdd = null ;


  /**
  * Constant value for Active
  */
  private static final int ACTIVE = 1;
  /**
  * Constant value for NotInService
  */
  private static final int NOT_IN_SERVICE = 2;
  /**
  * Constant value for NotReady
  */
  private static final int NOT_READY = 3;
  /**
  * Constant value for CreateAndGo
  */
  private static final int CREATE_AND_GO = 4;
  /**
  * Constant value for CreateAndWait
  */
  private static final int CREATE_AND_WAIT = 5;
  /**
  * Constant value for Destroy
  */
  private static final int DESTROY = 6;

  /**
   * Value 7 lies outside the RowStatus range 1..6 and is used only inside this class. A GET whose
   * rowStatus varbind carries destroy(6) on an existing row is answered with 7. A SET of 7 puts a
   * row destroyed earlier back from virtualEntries.
   */
  private static final int VIRTUAL = 7;

  private Log snmpLog = null;

  /**
   * Takes the SnmpAgent instance of the SnmpAPI instance.
   * @param agentName The SnmpAgent isntance of the snmpAPI instance
   */

  public SnmpNotifyTableRequestHandler(SnmpAgent agentName)
  {
	  // Every request path logs through snmpLog. If LogFactory fails here, snmpLog stays null and
	  // the first debug call throws NullPointerException.
	  createLogger();
	  virtualEntries = new Hashtable();
    this.agentName = agentName;
    // The agent must be a BaseSnmpStore, or this cast throws ClassCastException.
    api = ((BaseSnmpStore)this.agentName).getSnmpAPI();
    notifyTable = api.getNotifyTable();
    snmpNotifyEntryVector = new Vector(1);

	
  }

  String fileDir 				= null;

/**
   *Takes the SnmpAgent instance of the SnmpAPI instance and passes the file name
   *from whose contents will be read for the values of the SnmpNotifyTable and
   *the format.

   * @param agentName The SnmpAgent of the SnmpAPI instance
   * @param baseDir the directory where the conf file is present.
   * @param confFileName Name of the file which contains MIB data
   * @param format Format of the configuration file
   */
  public SnmpNotifyTableRequestHandler(SnmpAgent agentName, String baseDir, String confFileName, String format)
  {
    createLogger();

	  virtualEntries = new Hashtable();
    this.agentName = agentName ;
    this.format = format ;

    api = ((BaseSnmpStore)this.agentName).getSnmpAPI();
    notifyTable = api.getNotifyTable();
    snmpNotifyEntryVector = new Vector(1);
    if(baseDir == null)
    {
      // With no base directory given, files are resolved under "conf".
      baseDir = "conf"; //NO I18N
    }

    // format is compared with equals, so a null format throws NullPointerException in this
    // constructor.
    if(this.format.equals("xml")) //NO I18N
    {
       xmlToVector = new SnmpNotifyTableXMLToVector(baseDir, confFileName);
       this.addUpdateListener(xmlToVector);
       xmlToVector.setTableRequestHandler(this);
       xmlToVector.writeIntoFile();
	   // With xml, the update listener registered above writes the file, so the base class is told
	   // not to write on each change.
	   super.setWriteEachTime(false);
    }
    else if(this.format.equals("ser")) //NO I18N
    {
      // A file that is missing or fails to read only prints a stack trace. The agent then starts
      // with whatever the table already holds.
      if(confFileName != null)
      {
        fileDir = baseDir+File.separator+confFileName;

        try
        {
          FileInputStream fistream = new FileInputStream(fileDir);
          ObjectInputStream infile = new ObjectInputStream(fistream);
          notifyTable.deSerialize(infile);
        }
        catch(Exception oie)
        {
          oie.printStackTrace();
        }
      }
      // Rebuilds the sorted instance list from the rows now in the table, so GETNEXT can see them.
      if(notifyTable != null)
      {
        Enumeration entryEnum = notifyTable.getEnumeration();
        int [] instanceOid = null ;
        while(entryEnum.hasMoreElements())
        {
          SnmpNotifyEntry temp = (SnmpNotifyEntry) entryEnum.nextElement();
          // Each row key string is parsed by utils.stringToIntegerArray into the sub-ids that
          // order the instance list.
          byte [] temp1 = ((String)temp.getKey()).getBytes();
          instanceOid = createInstanceOID(temp1);
          snmpNotifyEntryVector.addElement(instanceOid);
        }
      }
    }
    // GETNEXT relies on this order, since firstElement must be the lowest instance.
    utils.sort(snmpNotifyEntryVector);
  }

  /**
   * Adds the row to the table and its instance to the sorted list, passing on addEntry's result.
   */
  private boolean addRow(SnmpNotifyEntry snmpNotifyRow, int [] instanceOid) throws AgentSnmpException
  {
    boolean return_ = notifyTable.addEntry(snmpNotifyRow);
    snmpNotifyEntryVector.addElement(instanceOid);
    utils.sort(snmpNotifyEntryVector);
    return return_;
  }

  /**
   * Only active(1) and notInService(2) rows expose their column values to GET.
   */
  boolean checkForRowStatus(SnmpNotifyEntry temp) throws AgentException
  {
    int rowStatus = temp.getRowStatus();
    if((rowStatus == ACTIVE) || (rowStatus == NOT_IN_SERVICE))
        return true;
    else
      return false;
  }

  /**
   * Creates a SnmpNotifyEntry and adds it to the notifyEntryTable.
   * @param notifyName The snmpNotifyName of the SnmpNotifyEntry
   * @param notifyTag The snmpNotifyTag of the SnmpNotifyEntry
   * @param notifyType The snmpNotifyType of the SnmpNotifyEntry
   * @param storageType The snmpNotifyStorageType of the SnmpNotifyEntry
   * @param rowStatus The snmpNotifyRowStatos of the SnmpNotifyEntry
   */
  public boolean createAndAddSnmpNotifyEntry(String notifyName, String notifyTag,
  Integer notifyType, Integer storageType, Integer rowStatus)
  {
    byte[] instanceOid = notifyName.getBytes();
    SnmpNotifyEntry entry = createSnmpNotifyEntry(notifyName, notifyTag, notifyType,
    storageType,rowStatus); // creating an SnmpNotifyEntry and return it
    // The instance is taken from the entry's key, so it matches what GET and GETNEXT build from
    // the table.
    instanceOid = ((String)entry.getKey()).getBytes();
    int [] entryRep = createInstanceOID(instanceOid);
    try
    {
      this.addRow(entry,entryRep);
      return true;
    }
    catch(Exception e)
    {
      // Any failure to add is reported only as false.
      return false;
    }

  }

  private int [] createInstanceOID(byte[] temp1)
  {
    int [] instanceOid = new int[temp1.length];
    String keyValueToString = new String(temp1);
    instanceOid = utils.stringToIntegerArray(keyValueToString);
    return instanceOid;
  }

  private void createLogger()
  {
	  try
		{
		  snmpLog = LogFactory.getInstance("SNMP");
		}
		catch (Exception ex)
		{
		  ex.printStackTrace();
		}
  }



  /**
   * Creates and returns a SnmpNotifyEntry with the values passed in.
   * @param notifyName The snmpNotifyName of the SnmpNotifyEntry
   * @param notifyTag The snmpNotifyTag of the SnmpNotifyEntry
   * @param notifyType The snmpNotifyType of the SnmpNotifyEntry
   * @param storageType The snmpNotifyStorageType of the SnmpNotifyEntry
   * @param rowStatus The snmpNotifyRowStatos of the SnmpNotifyEntry
   */

  public static SnmpNotifyEntry createSnmpNotifyEntry(String notifyName, String notifyTag,
  Integer notifyType, Integer storageType, Integer rowStatus)
  {
    // notifyName and notifyTag must be non-null, because getBytes is called on both.
    SnmpNotifyEntry snmpNotifyRow = new SnmpNotifyEntry(notifyName.getBytes());
    snmpNotifyRow.setNotifyTag(notifyTag.getBytes());
    snmpNotifyRow.setNotifyType(notifyType);
    snmpNotifyRow.setStorageType(storageType);
    snmpNotifyRow.setRowStatus(rowStatus);
    return snmpNotifyRow;
  }

  public int[] getOidRep() {
    return snmpNotifyTableOidRep;
  }

  /**
   * Returns the OID representation of the SnmpNotifyEntry table
   */
  public static int[] getSnmpNotifyTableOidRep() {
    return snmpNotifyTableOidRep;
  }

  protected int [] getSubidList()
  {
	// All five columns, including the not-accessible index, are registered with the base handler.
	return new int[] {SNMPNOTIFYNAME , SNMPNOTIFYTAG , SNMPNOTIFYTYPE,
				SNMPNOTIFYSTORAGETYPE , SNMPNOTIFYROWSTATUS};

 }

  /**
   * Returns the SnmpNotifyTable as a Vector.
   */
  public Vector getTableVector()
  {
    Vector vector = new Vector();
    Enumeration e = notifyTable.getEnumeration();
    while (e.hasMoreElements())
    {
      vector.addElement((SnmpNotifyEntry) e.nextElement());
    }
    return vector;
  }

  /**
   * Overrides the definition in the BaseSubidHandler.
   * Handles the getNext operation on the SnmpNotifyTable columnar entries.
   * If the entry is present then this method would return the ObjectID and value
   * for it. If the entry is not presentthen the supplied MIB file is searched for
   * the next available entry and respective values are returned.
   * @param obj SnmpVarBind that is to be filled with the next OID and value
   * @param node AgentNode that is to be used. This has the SubID and the name.
   * @param event VarBindRequestEvent
   * @throws AgentSnmpException Thrown when the supplied entry is not found in the
   * MIB file or the request did not succeed because of other reasons.
   */

  protected void processGetNextRequest(SnmpVarBind obj, AgentNode node,
  VarBindRequestEvent event)
  throws AgentSnmpException
  {
	snmpLog.debug("SnmpNotifyTableRequestHandler : processGetNextRequest ");	//NO I18N
    int [] oidRep = (int [])obj.getObjectID().toValue();

	snmpLog.debug("SnmpNotifyTableRequestHandler : processGetNextRequest : oid = " + utils.intArrayToString(oidRep));	//NO I18N


    int [] instance = null;
    byte[] instanceBytes = null;
    // OIDs with no instance part start the walk at the lowest row. An empty table ends the walk
    // with noNextObject.
    if(oidRep.length < snmpNotifyTableOidRep.length+2) {
      if(snmpNotifyEntryVector == null || snmpNotifyEntryVector.size() == 0) {
        AgentUtil.throwNoNextObject();
      }
      instance = (int [])snmpNotifyEntryVector.firstElement();
    }
    else  {
       instance = AgentUtil.getInstance(oidRep, snmpNotifyTableOidRep.length+1);
       instance = utils.getNextInstance(snmpNotifyEntryVector, instance);
       if(instance == null) {
        AgentUtil.throwNoNextObject();

      }
    }

    instanceBytes = utils.integerArrayToString(instance).getBytes();
    SnmpNotifyEntry entry = null;
    entry = (SnmpNotifyEntry)notifyTable.getEntry(instanceBytes);
    // GETNEXT stays in the requested column. For a single varbind, a row that fails is skipped and
    // the next instance is tried. With several varbinds the failure is rethrown instead.
    while(entry != null)
    {
	    snmpLog.debug("SnmpNotifyTableRequestHandler : processGetNextRequest : entry is not null");	//NO I18N
      try
      {
        processGetRequest(obj,node.getSubId(),event,entry,instanceBytes);
        return;
      }
      catch(AgentSnmpException sne)
      {
        if(event.getVarBindList().size() > 1) {
            utils.handleWarning(sne);
	    		snmpLog.debug("SnmpNotifyTableRequestHandler : processGetNextRequest : Throwing Exception -> MultiVar");	//NO I18N
            throw sne;
        }
        else
        {
          instance = utils.getNextInstance(snmpNotifyEntryVector,instance);
          if(instance == null) {
            AgentUtil.throwNoNextObject();
          }
          instanceBytes = utils.integerArrayToString(instance).getBytes();
          entry = (SnmpNotifyEntry)notifyTable.getEntry(instanceBytes);
        }
      }
    }
    if(entry == null)
    {
	    snmpLog.debug("SnmpNotifyTableRequestHandler : processGetNextRequest : Throwing NoNextObject -> Entry is null");	//NO I18N
      AgentUtil.throwNoNextObject();
    }
  }

  protected void processGetRequest(SnmpVarBind obj,int req, VarBindRequestEvent event,
  SnmpNotifyEntry entry, byte [] instanceBytes)
  throws AgentSnmpException
  {
    try {

      if(entry == null)
      {
		snmpLog.debug("SnmpNotifyTableRequestHandler : processGetRequest : Throwing NoSuchInstance -> entry is null");	//NO I18N
        AgentUtil.throwNoSuchInstance(event.getVersion());
      }

      // Rows that are neither active nor notInService hide every column except rowStatus (5). In a
      // multi-varbind request the varbind gets a null value and the column OID instead of failing
      // the whole request.
      if((checkForRowStatus(entry) == false) && (req != 5))
      {
        if(event.getVarBindList().size() > 1) {
          obj.setVariable(new SnmpNull()) ;
          obj.setObjectID(AgentUtil.getColumnarOid(snmpNotifyTableOidRep,req,
          createInstanceOID(instanceBytes)));
          return;
        }
        AgentUtil.throwNoAccess(event.getVersion());
      }

      snmpLog.debug("SnmpNotifyTableRequestHandler : processGetRequest : req = " + req);	//NO I18N


      switch(req)
      {
        // snmpNotifyName is the table index and cannot be read as a column.
        case SNMPNOTIFYNAME  :    //snmpNotifyName
              AgentUtil.throwNoAccess(event.getVersion());
              break;
        case SNMPNOTIFYTAG   :    //snmpNotifyTag
               String notifyTag = new String(entry.getNotifyTag());
               if(notifyTag == null) {
                 AgentUtil.throwNoSuchInstance(event.getVersion());
               }
               obj.setVariable(new SnmpString(notifyTag));
               break;

        case SNMPNOTIFYTYPE  :    //snmpNotifyType
               Integer type = new Integer(entry.getNotifyType()) ;
               if(type == null) {
                 AgentUtil.throwNoSuchInstance(event.getVersion());
               }
               obj.setVariable(new SnmpInt(type)) ;
               break;

        case SNMPNOTIFYSTORAGETYPE : //snmpNotifyStorageType
               Integer storageType = new Integer(entry.getStorageType()) ;
               if(storageType == null)
               {
                 AgentUtil.throwNoSuchInstance(event.getVersion());
              }
               obj.setVariable(new SnmpInt(storageType)) ;
               break;

        case SNMPNOTIFYROWSTATUS: //snmpNotifyRowStatus
               Integer rowStatus = new Integer(entry.getRowStatus()) ;
               if(rowStatus == null)
               {
                 AgentUtil.throwNoSuchInstance(event.getVersion());
               }
               obj.setVariable(new SnmpInt(rowStatus));
               break;
         default :
		   snmpLog.debug("SnmpNotifyTableRequestHandler : processGetRequest : Throwing NoSuchInstance -> default ");	//NO I18N
           AgentUtil.throwNoSuchInstance(event.getVersion());
               break;
      }//switch
    }
    catch(Exception e) {
      // Every failure leaves as AgentSnmpException. The code of an AgentException is used for both
      // code arguments. Any other exception becomes noSuchInstance.
      if(e instanceof AgentException)  {
        AgentException ae = (AgentException)e;
        AgentSnmpException ase = new AgentSnmpException(ae.getMessage(),ae.getExceptionCode(),ae.getExceptionCode());
        utils.handleError(ase);
        throw ase;
      }
      else if(e instanceof AgentSnmpException) {
        utils.handleError((AgentSnmpException)e);
        throw (AgentSnmpException)e;
      }
      else {
        utils.handleError(e);
        AgentUtil.throwNoSuchInstance(event.getVersion());
      }
    }
    // Writes the found row's columnar OID back into the varbind, which is what lets GETNEXT return
    // the OID of the row it moved to.
    obj.setObjectID(AgentUtil.getColumnarOid(snmpNotifyTableOidRep,req,
    createInstanceOID((((String)entry.getKey()).getBytes()))));
  }

/**
   * Overrides the definition in the BaseSubidHandler.
   * Handles the get request on the SnmpNoyifyTable columnar entries.
   * If the entry is present then this method would return the value of it.
   * If the entry is not present then it throws an AgentSnmpException.
   * @param obj SnmpVarBind that is to be filled with the OID and respective value
   * @param node AgentNode that is to be used. This has the SubID and the name
   * @param event VarBindRequestEvent
   * @throws AgentSnmpException Thrown when the supplied entry is not found in the
   * MIB file or the request did not succeed because of other reasons.
   */

  protected void processGetRequest(SnmpVarBind obj, AgentNode node,
  VarBindRequestEvent event)
  throws AgentSnmpException
  {
    int[] reqInstance = null;
    byte[] instanceBytes = null;

    int[] oidRep = (int [])obj.getObjectID().toValue();

	snmpLog.debug("SnmpNotifyTableRequestHandler : processGetRequest ");	//NO I18N
	snmpLog.debug("SnmpNotifyTableRequestHandler : processGetRequest : oid = " + utils.intArrayToString(oidRep));	//NO I18N
	SnmpNotifyEntry entry = null ;

	if(oidRep.length < snmpNotifyTableOidRep.length+2)
	{
		AgentUtil.throwNoSuchInstance(event.getVersion());
	}
	reqInstance = AgentUtil.getInstance(oidRep, snmpNotifyTableOidRep.length+1);
	instanceBytes = utils.integerArrayToString(reqInstance).getBytes();
	entry = (SnmpNotifyEntry)notifyTable.getEntry(instanceBytes);
	// The column sub-id sits right after the table prefix.
	int req = oidRep[snmpNotifyTableOidRep.length];
	if(entry == null)
	{
		// type 2 is INTEGER
		if(req == SNMPNOTIFYROWSTATUS && (obj.getVariable().getType() == 2))
        {
			SnmpInt value = new SnmpInt(DESTROY);
			obj.setVariable(value);
		}

		snmpLog.debug("SnmpNotifyTableRequestHandler : processGetRequest : Throwing NoSuchInstance -> entry is null");	//NO I18N
        AgentUtil.throwNoSuchInstance(event.getVersion());
	}
	else
	{
		// For an existing row, a rowStatus varbind that already holds the INTEGER destroy(6) is
		// answered with VIRTUAL and returns at once. The row is not read and the OID is not
		// rewritten.
		if(req == SNMPNOTIFYROWSTATUS)
		{
			SnmpVar test = obj.getVariable();
			int type = test.getType();
			if(type == 2)
			{
				int value = ((Integer)test.getVarObject()).intValue();
				if(value == DESTROY){
					obj.setVariable(new SnmpInt(VIRTUAL));
					return ;
				}

			}//if
		}//if SNMPNOTIFYROWSTATUS
	}//if else entry == null
	processGetRequest(obj, req, event, entry, instanceBytes);
    obj.setObjectID(AgentUtil.getColumnarOid(snmpNotifyTableOidRep,req,reqInstance));
}

  /**
   * Overrides the definition in the BaseSubidHandler.
   * Handles the set request on the SnmpNotifyTable columnar entries.
   * If there already exists an entry then this method would try to set the value
   * of the field provided in the request.Else it prepares a SnmpNotifyEntry object
   * with the values in the request and adds the object to the notifyTable.
   * @param obj SnmpVarBind that is to be filled with the OID and respective value
   * @param node AgentNode that is to be used. This has the SubID and the name
   * @param event VarBindRequestEvent
   * @throws AgentSnmpException Thrown when the supplied entry is not found in the
   * MIB file or the request did not succeed because of other reasons.
   */

  protected void processSetRequest(SnmpVarBind obj, AgentNode node,
  VarBindRequestEvent event)
  throws AgentSnmpException
  {
    // The first varbind of a SET request or of another row drops the column values left pending
    // by an earlier request or row.
    if(AgentUtil.startsRow(obj, event, snmpNotifyTableOidRep.length))
    {
      entryToAdd = null;
    }
    int[] reqInstance = null;
    byte[] instanceBytes = null;
    int[] oidRep = (int [])obj.getObjectID().toValue();
    SnmpVar[] indexVariable = new SnmpVar[1];
    Vector possibleObjectIDVector = new Vector();
    boolean touched = false;
    snmpLog.debug("SnmpNotifyTableRequestHandler : processSetRequest ");	//NO I18N
    snmpLog.debug("SnmpNotifyTableRequestHandler : processSetRequest : oid = " + utils.intArrayToString(oidRep));	//NO I18N

    SnmpNotifyEntry entry = null ;

    // An OID with no instance part cannot name a row to create.
    if(oidRep.length < snmpNotifyTableOidRep.length+2) {
      AgentUtil.throwNoCreation(event.getVersion());
    }
    reqInstance = AgentUtil.getInstance(oidRep, snmpNotifyTableOidRep.length+1);
    SnmpVar var = obj.getVariable();
    // index is a single OCTET STRING (type 4)
    indexVariable = AgentUtil.resolveIndex(reqInstance, new byte[] { 4 },
    new boolean[] { true });
    instanceBytes = ((String)indexVariable[0].getVarObject()).getBytes() ;
	entry = (SnmpNotifyEntry)notifyTable.getEntry(instanceBytes);

    try {
      // In the SNMPv2-TC StorageType, 5 is readOnly. Every column of such a row refuses SET with
      // badValue.
      if(entry != null && entry.getStorageType() == 5)
      {
        AgentUtil.throwBadValue() ;
      }
    
      int req;
      if(indexVariable == null) {
      	snmpLog.debug("SnmpNotifyTableRequestHandler : processSetRequest : Throwing BadValue -> indexVar is null");	//NO I18N
		  AgentUtil.throwBadValue("Rowstatus");		//NO I18N
      }
      req = node.getSubId();
	snmpLog.debug("SnmpNotifyTableRequestHandler : processSetRequest : req = " + req);	//NO I18N

      switch(req)
      {
        // snmpNotifyName is the index and cannot be written.
        case SNMPNOTIFYNAME          :    //snmpNotifyName
              snmpLog.debug("SnmpNotifyTableRequestHandler : processSetRequest : Throwing NoAccess -> No Access for variable");	//NO I18N
              AgentUtil.throwNoAccess(event.getVersion());
              break;

        case SNMPNOTIFYTAG           :    //snmpNotifyTag
               if(!(var instanceof SnmpString))
               {
                 AgentUtil.throwGenErr();
               }
               String value0 = (String)var.getVarObject();
               if(entry == null)
               {
				 // A column SET on a missing row may start a pending entry only inside a
				 // multi-varbind request. A single varbind cannot create a row and gets
				 // noSuchInstance.
				 if(entryToAdd == null){
					if(event.getVarBindList().size() > 1){
						snmpLog.debug("SnmpNotifyTableRequestHandler : processSetRequest : Creating New entry -> MultiVar request");	//NO I18N
						entryToAdd = new SnmpNotifyEntry(instanceBytes);
					}
					else {
						snmpLog.debug("SnmpNotifyTableRequestHandler : processSetRequest : Throwing NoSuchInstance -> Single varbind request");	//NO I18N
						AgentUtil.throwNoSuchInstance(event.getVersion());
					}
				}
				entryToAdd.setNotifyTag(value0.getBytes()) ;

			   }//if entry == null
			   else
			   {
			   	   if(checkForRowStatus(entry) == false)
				   {
					 entry.setNotifyTag(value0.getBytes()) ;
					 break ;
				   }
					entry.setNotifyTag(value0.getBytes()) ;
			   }//else
			   break;

        case SNMPNOTIFYTYPE          :    //snmpNotifyType
               if(!(var instanceof SnmpInt)) {
                 AgentUtil.throwGenErr();
               }
               Integer value1 = (Integer)var.getVarObject();
               if(entry == null)
               {
				   if(entryToAdd == null){
						if(event.getVarBindList().size() > 1){
						  snmpLog.debug("SnmpNotifyTableRequestHandler : processSetRequest : Creating New entry -> MultiVar request");		//NO I18N
						  entryToAdd = new SnmpNotifyEntry(instanceBytes);
						}
						else {
						  snmpLog.debug("SnmpNotifyTableRequestHandler : processSetRequest : Throwing NoSuchInstance -> Single varbind request");		//NO I18N
						  AgentUtil.throwNoSuchInstance(event.getVersion());
						}
				   }
				   entryToAdd.setNotifyType(value1) ;
               }
               else
               {
                   if(checkForRowStatus(entry) == false)
				   {
					 entry.setNotifyType(value1);
					 break ;
				   }
					entry.setNotifyType(value1);
               }//else
               break;

        case SNMPNOTIFYSTORAGETYPE   :    //snmpNotifyStorageType
               if(!(var instanceof SnmpInt)) {
                 AgentUtil.throwGenErr();
               }
               Integer value2 = (Integer)var.getVarObject() ;
               if(entry == null)
               {
				  if(entryToAdd == null){
						if(event.getVarBindList().size() > 1){
						  snmpLog.debug("SnmpNotifyTableRequestHandler : processSetRequest : Creating New entry -> MultiVar request");		//NO I18N
						  entryToAdd = new SnmpNotifyEntry(instanceBytes);
						}
						else {
						  snmpLog.debug("SnmpNotifyTableRequestHandler : processSetRequest : Throwing NoSuchInstance -> Single varbind request");		//NO I18N
						  AgentUtil.throwNoSuchInstance(event.getVersion());
						}
				   }
				   entryToAdd.setStorageType(value2) ;
               }//if entry == null
               else
               {
					if(checkForRowStatus(entry) == false)
					{
						entry.setStorageType(value2) ;
						break ;
					}
					entry.setStorageType(value2) ;
               }//else
               break;

        case SNMPNOTIFYROWSTATUS     :    //snmpNotifyRowStatus
             // A value that is not an SnmpInt raises ClassCastException. The catch below turns it
             // into genErr.
             int value3 =  ((SnmpInt) var).intValue();
			 // Restores a row parked by destroy; the remote-client notification or file write
			 // follows as for any other change.
			 if(value3 == VIRTUAL){
				SnmpNotifyEntry temp = (SnmpNotifyEntry)virtualEntries.get(utils.intArrayToString(reqInstance));
				if(temp == null){
				 AgentUtil.throwNoSuchInstance(event.getVersion());
				}
				addRow(temp, reqInstance);
				virtualEntries.remove(utils.intArrayToString(reqInstance));
				entry = temp;
				break;
			}
             // Only RowStatus values 1..6 pass. Anything else gets noSuchInstance.
             if( value3 < ACTIVE || value3 > DESTROY)
             {
				snmpLog.debug("SnmpNotifyTableRequestHandler : processSetRequest : Throwing NoSuchInstance -> Invalid RowStatus value");		//NO I18N
               AgentUtil.throwNoSuchInstance(event.getVersion());
             }
             // notReady(3) is never accepted from a manager.
             if(value3 == NOT_READY)
             {
				snmpLog.debug("SnmpNotifyTableRequestHandler : processSetRequest : Throwing NoAccess -> RowStatus value is notReady(3)");		//NO I18N
               AgentUtil.throwNoAccess(event.getVersion());
             }
             // createAndWait adds the row to the table immediately, using any columns set earlier
             // in the same request. An existing row is rejected.
             if(value3 == CREATE_AND_WAIT )
             {
               if(entry != null)
               {
				   snmpLog.debug("SnmpNotifyTableRequestHandler : processSetRequest : Throwing BadValue -> Entry already exists (5)");		//NO I18N
                  AgentUtil.throwBadValue("Rowstatus");		//NO I18N
               }
               if(entryToAdd == null){
                 snmpLog.debug("SnmpNotifyTableRequestHandler : processSetRequest : Creating new entry -> CreateAndWait(5)");		//NO I18N
                 entryToAdd = new SnmpNotifyEntry(instanceBytes);
               }
			   entry = entryToAdd;
               addRow(entry,reqInstance);
             }
			 // notInService applies only to a row already in the table.
			 if(value3 == NOT_IN_SERVICE)
			 {
				 if(entry == null)
				 {
					snmpLog.debug("SnmpNotifyTableRequestHandler : processSetRequest : Throwing BadValue -> entry is null notInService(2)");		//NO I18N
			        AgentUtil.throwBadValue("Rowstatus");		//NO I18N
				 }
				 entry.setRowStatus(((Integer)var.getVarObject()).intValue());
			 }
             // createAndGo needs the row to be absent, and active needs it to be present. Both
             // paths end with the row set to active.
             if((value3 == CREATE_AND_GO) || (value3 == ACTIVE))
             {
			   if(value3 == CREATE_AND_GO)
			   {
                   if(entry != null)
                   {
					  snmpLog.debug("SnmpNotifyTableRequestHandler : processSetRequest : Throwing BadValue -> createAndGo(4) or active(1)");		//NO I18N
                     AgentUtil.throwBadValue("Rowstatus");		//NO I18N
                   }
               	   if(entry == null)
               	   {
                      SnmpNotifyEntry tempEntry = null ;
                      if(entryToAdd != null){
                    	      tempEntry = entryToAdd;
                      }
                      else {
						    snmpLog.debug("SnmpNotifyTableRequestHandler : processSetRequest : Creating new entry -> createAndGo(4) or active(1)");		//NO I18N
                        tempEntry = new SnmpNotifyEntry(instanceBytes);

                      }
					  entry = tempEntry;
                   	  addRow(tempEntry,reqInstance);
               	   }
                   else
                   {
					   snmpLog.debug("SnmpNotifyTableRequestHandler : processSetRequest : Throwing BadValue -> Entry already exists (4) or (1)");		//NO I18N
                      AgentUtil.throwBadValue("Rowstatus");		//NO I18N
                   }
			   }//(==CREATE_AND_GO)
			   if (value3 == ACTIVE)
			   {
				   if(entry == null)
				   {
				   		snmpLog.debug("SnmpNotifyTableRequestHandler : processSetRequest : Throwing BadValue -> Entry is null active(1)");		//NO I18N
				        AgentUtil.throwBadValue("Rowstatus");		//NO I18N
				   }
			   }
               entry.setRowStatus(ACTIVE);
             }//(==CREATE_AND_GO OR == ACTIVE)
             if(value3 == DESTROY)
             {
               if(entry != null)
               {
                   // In the SNMPv2-TC StorageType, 4 is permanent and 5 is readOnly. Rows with
                   // either storage type cannot be destroyed.
                   if(entry.getStorageType() == 4 || entry.getStorageType() == 5)
                   {
					   AgentUtil.throwBadValue();
					   break;
                   }
                   // The row is parked under the dotted form of its key, the same form the VIRTUAL
                   // branch looks up with the request instance.
                   String key = utils.intArrayToString(createInstanceOID(((String)entry.getKey()).getBytes()));
                   virtualEntries.put(key, entry);
                   remove(entry, reqInstance);
               }
               else
               {
                   snmpLog.debug("SnmpNotifyTableRequestHandler : processSetRequest : Throwing NoSuchInstance -> Entry dosen't exist destroy(6)");		//NO I18N
                   AgentUtil.throwNoSuchInstance(event.getVersion());
               }
             }
             break;

        default                      :
			 snmpLog.debug("SnmpNotifyTableRequestHandler : processSetRequest : Throwing NoSuchInstance -> default");		//NO I18N
             AgentUtil.throwNoSuchInstance(event.getVersion());
             break;
      }
    }//Inner try over
    catch(Exception e) {
		if(touched == true){
			remove(entry,reqInstance);
 		}
      if(e instanceof AgentException)  {
        AgentException ae = (AgentException)e;
        AgentSnmpException ase = new AgentSnmpException(ae.getMessage(),ae.getExceptionCode(),ae.getExceptionCode());
        utils.handleError(ase);
        throw ase;
      }
      else if(e instanceof AgentSnmpException) {
        utils.handleError((AgentSnmpException)e);
        throw (AgentSnmpException)e;
      }
      else {
        utils.handleError(e);
        AgentUtil.throwGenErr();
      }
    }
    // After a successful SET, a remote v3 client is told about the change if one is set, and the
    // file is not written. Otherwise the table is saved in the configured format after every
    // varbind. createAndWait and createAndGo count as added, destroy as deleted, and all other
    // values as modified.
    if(agentName.getRemoteV3Client() != null)
    {
      if (node.getSubId() == SNMPNOTIFYROWSTATUS)
      {
          SnmpInt temp = (SnmpInt) obj.getVariable();
          if(temp.intValue() == DESTROY)
          {
            agentName.getRemoteV3Client().snmpNotifyEntryDeleted(notifyTable , entry);
          }
          else if((temp.intValue() == CREATE_AND_GO) || (temp.intValue() == CREATE_AND_WAIT))
          {
            agentName.getRemoteV3Client().snmpNotifyEntryAdded(notifyTable , entry);
          }
          else
          {
          agentName.getRemoteV3Client().snmpNotifyEntryModified(notifyTable , entry);
          }
      }
      else
      {
        agentName.getRemoteV3Client().snmpNotifyEntryModified(notifyTable , entry);
      }
    }//if for Remote Client
    else  if(format != null)
    {
     if(format.equals("xml")) //NO I18N
     {
       try
       {
         xmlToVector.writeIntoFile();
       }
       catch(Exception xml)
       {
         snmpLog.error("Exception: The Entry is not proper to be written");		//NO I18N
       }
     }
     else if(format.equals("ser")) //NO I18N
     {
		try{
            FileOutputStream fostream = new FileOutputStream(fileDir);
            ObjectOutputStream outfile = new ObjectOutputStream(fostream);
            serialize(outfile);
            outfile.close();
          }
		catch(Exception oie){
            snmpLog.error("Exception while serializing the file " + fileDir);		//NO I18N
          }
    }
   }//else if for other format types
}

/**
 * Removes the row from the table and the first matching instance from the sorted list. An instance
 * with no match leaves the list unchanged.
 */
private void remove(SnmpNotifyEntry entry, int [] reqInstance) throws AgentSnmpException {
	notifyTable.removeEntry(entry);
	int[] instanceToCompare = null ;
	int size = snmpNotifyEntryVector.size();
	for(int index = 0; index < size; ++index ){
		instanceToCompare = (int[])snmpNotifyEntryVector.elementAt(index);
	 	if(!(( AgentUtil.compareTo( instanceToCompare,reqInstance)) == 0))
			continue;
	 	snmpNotifyEntryVector.removeElement(instanceToCompare);
	 	break;
	}//for
	utils.sort(snmpNotifyEntryVector);
}

/**
* Serializes the value of the <code>notifyTable</code> and writes the data
* into the specified file.
* @param objInFile The ObjectOutputStream instance of the specified file.
*
*/
public void serialize(ObjectOutputStream objInFile)
{
   notifyTable.serialize(objInFile);
}

    /**
      * Adds the SnmpNotifyEntry rows of the given Vector to the snmpNotifyTable.
      * @param tempVec the Vector of entries to add
      */
     public void setTableVector(Vector tempVec)
     {
		// A row that fails to add is skipped silently, so the remaining rows are still loaded.
		int size = tempVec.size();
		for(int index = 0;index < size; ++index){
			 SnmpNotifyEntry row = (SnmpNotifyEntry)tempVec.elementAt(index);
			 try{
				 this.addRow((SnmpNotifyEntry)row, createInstanceOID(((String)row.getKey()).getBytes()));
			 }
			 catch(Exception agent){
			 }
		}//for
	}

}//class over
