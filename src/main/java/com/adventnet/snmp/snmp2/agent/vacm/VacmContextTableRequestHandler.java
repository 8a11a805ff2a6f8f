/*
 * Serves SNMP GET, GETNEXT and SET for an agent's VACM context table, backed by the
 * VacmContextTable of the agent's VACM access control model. Alongside that table it keeps
 * vacmContextEntryVector, a sorted list of row instances (the context name length followed by the
 * name's bytes) used to walk rows in order for GETNEXT. addRow, remove and setTableVector keep the
 * two collections in step. The context name is the only readable column and no column is writable,
 * but a SET whose value is the integer -1 removes a row. The table can be persisted as XML through
 * VacmContextTableXMLToVector, or as a serialized object file, rewritten after a SET.
 */
package com.adventnet.snmp.snmp2.agent.vacm;

import com.adventnet.snmp.snmp2.SnmpInt;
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
import com.adventnet.snmp.snmp2.vacm.VacmContextEntry;
import com.adventnet.snmp.snmp2.vacm.VacmContextTable;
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
import java.util.Vector;

/**
 * A class that represents the VacmContextTable. It contains the methods 
 * to write to and get the values of the vacmContextTable .
 */

public class VacmContextTableRequestHandler extends SimpleRequestHandler {
		/**
		 * This is the sub-id of the only column, the context name, as found right after the entry
		 * OID.
		 */
		static final int VACMCONTEXTNAME = 1;
		protected SnmpAgent agentName;
    /**
     * Entry OID. A full instance OID is these ten sub-ids, then the column sub-id, then the
     * instance, so a request shorter than twelve sub-ids carries no instance.
     */
    private static final int[] vacmContextTableOidRep = { 1,3,6,1,6,3,16,1,1,1};
		private VacmContextTableXMLToVector xmlToVector = null;
		
		/**
		 * In a SET this integer value asks for the row to be removed; GET also places it in the
		 * varbind before rejecting a missing row.
		 */
		private final static int REMOVE_ENTRY = -1;
    VacmContextTable vacmContextTable = null;
		/**
		 * The instances are re-sorted after every change so utils.getNextInstance can find the
		 * successor of a requested instance.
		 */
		Vector vacmContextEntryVector = null;
		/**
		 * format stays null with the non-persistent constructor, which turns off the write after
		 * SET; fileDir is set only for the ser format with a file name.
		 */
		String format=null;
		String fileDir=null;
		private Log snmpLog=null;

    /**
     * Constructs the VacmContextTableRequestHandler without persistence
     * @param agent: agent whose vacm context table is handled
     */
    public VacmContextTableRequestHandler(SnmpAgent agent) {
				createLogger();
        agentName=agent;
        // The agent must be a BaseSnmpStore for this cast to succeed.
        vacmContextTable = ((SnmpVacm)(((BaseSnmpStore)agentName).getSnmpAPI().getACMProvider().getAccessControlModel(3))).getContextTable();
      	vacmContextEntryVector = new Vector(1);
  }

    /**
     * Constructs the VacmContextTableRequestHandler for the serialized vacm agent 
     * @param agent: agent whose vacm context table is handled
		 * @param dir: directory where the files are serialized
		 * @param fileName: filename to be serialized
		 * @param format: format to be serialized in
     */
    public VacmContextTableRequestHandler(SnmpAgent agent, String dir, String fileName, String format) {
				createLogger();
        agentName=agent;
				this.format=format;	
        vacmContextTable = ((SnmpVacm)(((BaseSnmpStore)agentName).getSnmpAPI().getACMProvider().getAccessControlModel(3))).getContextTable();
      	vacmContextEntryVector = new Vector(1);
				// A null directory falls back to a relative conf directory; format must not be
				// null, since equals is called on it.
				if(dir==null)
				{
        	dir="conf";
				}
				if(this.format.equals("xml"))
				{
        	// The XML file is written at once, so it reflects the table as it stands at
        	// construction. The base class's write-each-time option is disabled, leaving the
        	// writes to processSetRequest.
        	xmlToVector = new VacmContextTableXMLToVector(dir,fileName);
        	xmlToVector.setTableRequestHandler(this);
        	addUpdateListener(xmlToVector);
        	xmlToVector.writeIntoFile();
        	super.setWriteEachTime(false);
				}
				else if(this.format.equals("ser"))
				{
				 	// Without a file name nothing is read, but rows already in the table still get
				 	// instances below; a read failure is printed and construction continues.
				 	if(fileName != null){
            fileDir=dir+File.separator+fileName;	 
						try{
            	FileInputStream fstream=new FileInputStream(fileDir);
            	ObjectInputStream p = new ObjectInputStream(fstream);
            	vacmContextTable.deSerialize(p);
						}catch(Exception e){
							e.printStackTrace();
						}	
				 		}
          	// Instances are built from the table's entries only on the ser path, so GETNEXT can
          	// walk rows loaded from the file.
          	if(vacmContextTable!=null)
           	{
            	Enumeration viewEnum = vacmContextTable.getEnumeration();
            	while (viewEnum.hasMoreElements()) {
                VacmContextEntry vacmContextEntry = (VacmContextEntry) viewEnum.nextElement();
                int[] instance = createInstance(vacmContextEntry.getContextName());
                vacmContextEntryVector.addElement(instance);
            		}
           	}
				 }
				 utils.sort(vacmContextEntryVector);
  }
	
		private boolean addRow(VacmContextEntry vacmContextEntry, int[] instance) throws AgentSnmpException
	{
			 // The instance is recorded only when the table accepts the entry, keeping both
			 // collections consistent, and the vector is re-sorted for GETNEXT.
			 boolean statusVal = vacmContextTable.addEntry(vacmContextEntry);
       if (statusVal) {
          vacmContextEntryVector.addElement(instance);
          utils.sort(vacmContextEntryVector);
       }
       return statusVal;

  }
	
		public boolean createAndAddVacmContextEntry(String contextName) {
				byte[] contextNameOctetString = contextName.getBytes();
        // Returns false instead of throwing when the entry cannot be built or added; the name is
        // encoded with the platform default charset.
        VacmContextEntry vacmContextEntry = createVacmContextEntry(contextName);
        try {
            int[] instance = createInstance(vacmContextEntry.getContextName());
        		boolean temp =(this.addRow(vacmContextEntry, instance));
            return temp;
        }
        catch (Exception e) {
        	 return false;
        }
		}
		
		 /**
		  * Builds an OID instance as the name length followed by one sub-id per name byte, so a
		  * two-byte name becomes a three-element array starting with 2, and an empty name gives
		  * the single sub-id 0.
		  */
		 private int[] createInstance( byte[] name) {
        int namelen = name.length;
        int[] instance = new int[namelen + 1];
        instance[0] = namelen;
        utils.arraycopy(name, 0, instance, 1, namelen);
        return instance;
    }
		
		private void createLogger()
    {
			try
			{
                snmpLog = LogFactory.getInstance("SNMP");
			}
			catch(Exception e)
			{
                e.printStackTrace();
			}

    }
	/**
     * Constructs the VacmContextEntry used to create vacmContextEntry
     * @param contextName: name of context to be added
     */

    public static VacmContextEntry createVacmContextEntry(String contextName) {
        return new VacmContextEntry( contextName.getBytes());
    }

	/**
     * @return oidRep : Returns the oidRep
     */
		

    public int[] getOidRep() {
        return vacmContextTableOidRep;
    }

    /**
     * @return int []: Returns the reverse registration information.
     */
		
   protected int[] getSubidList() {
      // Column 1 is the only column registered with the agent.
      return new int[] { VACMCONTEXTNAME };
   }
	
  /**
     *Returns the table Vector.
     * @return table Vector
     */
		
      public Vector getTableVector() {
       	// Builds a new Vector of the table's current entries; adding to or removing from it leaves
       	// the table unchanged.
       	Vector temp = new Vector();
       	Enumeration e = vacmContextTable.getEnumeration();
       	while(e.hasMoreElements()) {
       	    temp.addElement((VacmContextEntry) e.nextElement());
       	}
      	return temp;
   }
	
      /**
     * @return oidRep : Returns the oidRep
     */
		
      public static int[] getVacmContextTableOidRep() {
         return vacmContextTableOidRep;
      }
	
		/* (non-Javadoc)
     * @see com.adventnet.snmp.snmp2.agent.SimpleRequestHandler#processGetNextRequest(com.adventnet.snmp.snmp2.SnmpVarBind, com.adventnet.snmp.snmp2.agent.AgentNode, com.adventnet.snmp.snmp2.agent.VarBindRequestEvent)
     */
	
     protected void processGetNextRequest(SnmpVarBind reqVb, AgentNode node, VarBindRequestEvent event)
          throws AgentSnmpException {
        snmpLog.debug("VacmContextTableRequestHandler : processGetNextRequest ");
        VacmContextEntry vacmContextEntry = null;
      	int[] oid = (int[]) reqVb.getObjectID().toValue();
        snmpLog.debug("VacmContextTableRequestHandler : processGetNextRequest : oid = "+utils.intArrayToString(oid));
        int[] outofboundsInstance = null;
        int[] outofboundsoid = null;
        // With no instance in the request, the walk starts at the first stored row, or reports the
        // end of the table when there are none.
        if (oid.length < (vacmContextTableOidRep.length + 2)) {
            if ((vacmContextEntryVector == null) || (vacmContextEntryVector.size() == 0)) {
               AgentUtil.throwNoNextObject();
            }
           	outofboundsInstance = (int[]) vacmContextEntryVector.firstElement();

       	} else {
              // Otherwise the instance after the column sub-id is taken and its successor in
              // sorted order is found. For example, a request ending in column 1 and instance
              // {1,97} moves to the first stored instance that sorts after it.
              int[] reqinst = AgentUtil.getInstance(oid, vacmContextTableOidRep.length + 1);
              outofboundsInstance = utils.getNextInstance(vacmContextEntryVector, reqinst);

              if (outofboundsInstance == null) {
                    AgentUtil.throwNoNextObject();
              }
         		}
				    // The length prefix tells how many of the following sub-ids are turned back
				    // into context-name bytes for the table lookup.
				    int namelen1 = outofboundsInstance[0];
				    byte[] byt_instance1 = new byte[namelen1];
				    utils.arraycopy(outofboundsInstance, 1, byt_instance1, 0, namelen1);
         	 	vacmContextEntry = vacmContextTable.getEntry(byt_instance1);
         while (vacmContextEntry != null) {
            snmpLog.debug("VacmContextTableRequestHandler : processGetNextRequest : entry is not null");
            try {
                 // Answering from the row also rewrites the varbind OID to that row's instance, so
                 // the response names the row actually returned.
                 processGetRequest(reqVb, node.getSubId(), event, vacmContextEntry);
							   return;
             }catch (AgentSnmpException ae) {
             
                // If the column cannot be read for this row, such as any column other than 1, the
                // walk moves on to the next instance; such a column ends in NoNextObject once all
                // rows have been tried.
                outofboundsInstance = utils.getNextInstance(vacmContextEntryVector, outofboundsInstance);
                if (outofboundsInstance == null) {
                     AgentUtil.throwNoNextObject();
								}
                int namelen2 = outofboundsInstance[0];
                byte[] byt_instance2 = new byte[namelen2];
                utils.arraycopy(outofboundsInstance, 1, byt_instance2, 0, namelen2);
                vacmContextEntry = vacmContextTable.getEntry(byt_instance2);
             }
              
          }
          // Reached when a stored instance has no matching entry in the table.
          if (vacmContextEntry == null) {
              snmpLog.debug("VacmContextTableRequestHandler : processGetNextRequest : Throwing NoNextObject -> Entry is null");
            	AgentUtil.throwNoNextObject();
          }

       }

      /**
       * Fills the varbind for one row and column: column 1 yields the context name as an
       * SnmpString, and any other column raises NoSuchInstance. Agent exceptions propagate as
       * AgentSnmpException, and on success the varbind OID is set to the entry OID, the column and
       * the instance rebuilt from the entry's name.
       */
      protected void processGetRequest(SnmpVarBind reqVb, int req, VarBindRequestEvent event, VacmContextEntry vacmContextEntry) throws AgentSnmpException {

        try {
            SnmpVar gVar = null;
            snmpLog.debug("VacmContextTableRequestHandler : processGetRequest : req = "+req);
            switch (req) {
            case (VACMCONTEXTNAME): {
                     byte[] name = vacmContextEntry.getContextName();
                     if (name == null) {
                         AgentUtil.throwNoSuchInstance(event.getVersion());
											}
                     String str = new String((byte[]) name);
                     gVar = new SnmpString(str);
					 				if (gVar != null) {
         				reqVb.setVariable(gVar);
            }
									break;
								}
              default:
										snmpLog.debug("VacmContextTableRequestHandler : processGetRequest : Throwing NoSuchInstance -> default ");
              	  	AgentUtil.throwNoSuchInstance(event.getVersion());
            }
      
					} catch (Exception ex) {
            if (ex instanceof AgentSnmpException) throw ((AgentSnmpException) ex);
            if (ex instanceof AgentException) {
              AgentException e = (AgentException) ex;
              throw new AgentSnmpException(e.getMessage(), e.getExceptionCode(), e.getExceptionCode());
						}
        	}
        reqVb.setObjectID(AgentUtil.getColumnarOid(vacmContextTableOidRep, req, createInstance((byte[]) vacmContextEntry.getContextName())));
      }

  protected void processGetRequest(SnmpVarBind reqVb, AgentNode node, VarBindRequestEvent event) throws AgentSnmpException {
        VacmContextEntry vacmContextEntry = null;
        int[] oid = (int[]) reqVb.getObjectID().toValue();
        snmpLog.debug("VacmContextTableRequestHandler : processGetRequest ");
        snmpLog.debug("VacmContextTableRequestHandler : processGetRequest : oid = "+utils.intArrayToString(oid));
        // Fewer than twelve sub-ids means there is no instance, so there is nothing to get.
        if (oid.length < (vacmContextTableOidRep.length + 2)) {
            AgentUtil.throwNoSuchInstance(event.getVersion());
			}

        int[] instanceVar = AgentUtil.getInstance(oid, vacmContextTableOidRep.length + 1);
        int namelen = instanceVar[0];
        // The length prefix must fit in the sub-ids that follow it, so an instance {3,97,98}
        // claims three bytes but carries two and is rejected.
        if (namelen < 0 || namelen > instanceVar.length - 1) {
            AgentUtil.throwNoSuchInstance(event.getVersion());
        }
        byte[] byt_instance2 = new byte[namelen];
        utils.arraycopy(instanceVar, 1, byt_instance2, 0, namelen);
        vacmContextEntry = vacmContextTable.getEntry(byt_instance2);


        // Here the column comes from the request OID, while GETNEXT uses the node's sub-id.
        int req_cnt = oid[vacmContextTableOidRep.length];
				
       	if (vacmContextEntry == null) {
		       	// For a row that does not exist, the removal marker is placed in the varbind
		       	// before NoSuchInstance is raised.
		       	reqVb.setVariable(new SnmpInt(REMOVE_ENTRY));
					  snmpLog.debug("VacmContextTableRequestHandler : processGetRequest : Throwing NoSuchInstance -> entry is null");
            AgentUtil.throwNoSuchInstance(event.getVersion());
      	}
				
        processGetRequest(reqVb, req_cnt, event, vacmContextEntry);
        reqVb.setObjectID(AgentUtil.getColumnarOid(vacmContextTableOidRep, req_cnt, instanceVar));
   }
	
	 protected void processSetRequest(SnmpVarBind reqVb, AgentNode node, VarBindRequestEvent event) throws AgentSnmpException {
				 
         	Object oldObj = null;
            VacmContextEntry vacmContextEntry = null;
            int[] oid = (int[]) reqVb.getObjectID().toValue();
            snmpLog.debug("VacmContextTableRequestHandler : processSetRequest : oid = "+utils.intArrayToString(oid));
            // Without an instance no row can be addressed, so the request is refused as not
            // creatable; a bad length prefix below is refused the same way.
            if (oid.length < vacmContextTableOidRep.length + 2) {
                AgentUtil.throwNoCreation(event.getVersion());
           	}
            int[] reqInstance = AgentUtil.getInstance(oid, vacmContextTableOidRep.length + 1);
            int namelen = reqInstance[0];
            if (namelen < 0 || namelen > reqInstance.length - 1) {
                AgentUtil.throwNoCreation(event.getVersion());
            }
            byte[] byt_instance2 = new byte[namelen];
            utils.arraycopy(reqInstance, 1, byt_instance2, 0, namelen);
            vacmContextEntry = vacmContextTable.getEntry(byt_instance2);
				
				 try {
            	SnmpVar reqVar =reqVb.getVariable();
             	// An integer value of -1 removes the row if it exists and returns before the
             	// persistence step below; a missing row is accepted without error.
             	if (reqVar instanceof SnmpInt && ((Integer) (reqVar.getVarObject())).intValue() == REMOVE_ENTRY) {
                 	if (vacmContextEntry != null) {
		                 remove(vacmContextEntry, reqInstance);	
                 	}	
                return;   //remove has been called and we return from here after the removing.
                
             	}	
              
             	// The instance must resolve as a single octet-string index (ASN.1 tag 4).
             	SnmpVar[] indexVar = AgentUtil.resolveIndex(reqInstance,new byte []{4});
             	if (indexVar == null) {				
	             	snmpLog.debug("VacmContextTableRequestHandler : processSetRequest : Throwing BadValue -> indexVar is null");
	             	AgentUtil.throwBadValue("Rowstatus");
             	}
            		
            	int req_cnt = node.getSubId();
						
              snmpLog.debug("VacmContextTableRequestHandler : processSetRequest : req = "+req_cnt);	
              switch (req_cnt) {
		         			// The context name column is read-only, so this case always ends in
		         			// NoAccess; an entry built for a missing row is not added to the
		         			// table.
		         			case (VACMCONTEXTNAME):{
									snmpLog.debug("VacmContextTableRequestHandler : processSetRequest : Throwing NoAccess -> No Access for variable");
		              if(vacmContextEntry==null)
		              	vacmContextEntry = new VacmContextEntry(byt_instance2);
									
		              AgentUtil.throwNoAccess(event.getVersion());
		              break;
		            		}
					  				default:
										snmpLog.debug("VacmContextTableRequestHandler : processSetRequest : Throwing NoSuchInstance -> default");
		                  AgentUtil.throwNoSuchInstance(event.getVersion());
              	}
				 	} catch (Exception ex) {
           	  	// Agent exceptions are converted or rethrown so the caller sees an
           	  	// AgentSnmpException; other exceptions fall through to the persistence step.
           	  	if (ex instanceof AgentException) {
               		AgentException e = (AgentException) ex;
                	throw new AgentSnmpException(e.getMessage(), e.getExceptionCode(), e.getExceptionCode());
            	} else if (ex instanceof AgentSnmpException) {
              	  throw ((AgentSnmpException) ex);
            	}
        	} 
				// After a SET the whole table is saved: xml rewrites the file through the helper,
				// while ser writes the table to fileDir as an object stream and logs any failure.
				if(format!=null){
						if(format.equals("xml"))
						{
								xmlToVector.writeIntoFile();
						}
						else if(format.equals("ser"))
						{
            	    try {
                    FileOutputStream fout=new FileOutputStream(fileDir);
                    ObjectOutputStream p = new ObjectOutputStream (fout);
                    serialize(p);
                    p.close();
                    } catch (Exception e) {
                    		snmpLog.error("Exception while serializing the file "+fileDir);
                    }
           	} 		
				}
     	}
	 



		/**
		 * Removes the entry from the table and the first matching instance from the sorted vector,
		 * then re-sorts the vector.
		 */
		private void remove(VacmContextEntry entry, int[] instance) {
		     		vacmContextTable.removeEntry(entry);
		            int size = vacmContextEntryVector.size();
		            for (int i = 0; i < size; i++) {
		                int[] compInstance = (int[]) vacmContextEntryVector.elementAt(i);
		                if (AgentUtil.compareTo(compInstance, instance) == 0) {
		                    vacmContextEntryVector.removeElement(compInstance);
		                    break;		
		                	}
		            	}
		            utils.sort( vacmContextEntryVector);
		 	}

    
	
    /**
     * Writes through the table's own serialize method; the caller closes the stream, as
     * processSetRequest does.
     */
    public void serialize(ObjectOutputStream p)
 		{
         vacmContextTable.serialize(p);
  	}

	
	 /**
     *Sets the Vector given to populate the table where the content of the vector is 
		 *converted as appropriate entries and then added to the table. 
     * @param dummy table Vector
		 * To populate the table.
     */
		
    public void setTableVector(Vector dummy) {
       	Vector tempKey = new Vector();
       	VacmContextEntry vacmContextEntry = null;
       	int size = dummy.size();
      	for (int i = 0; i < size; i++) {
            // Each element must be a VacmContextEntry, or the cast throws.
            vacmContextEntry = (VacmContextEntry) dummy.elementAt(i);
            int[] instance = createInstance(vacmContextEntry.getContextName());
            // Entries the table rejects get no instance, so the vector mirrors only rows actually
            // added; it is re-sorted once, after the loop.
            if (vacmContextTable.addEntry(vacmContextEntry)) {
                vacmContextEntryVector.addElement(instance);
            }
       }
       utils.sort(vacmContextEntryVector);
   }

}
