/*
 * Serves SNMP GET, GETNEXT and SET for a table whose rows hold a transport mask and a maximum
 * message size, keyed by the name of a row in the base target address table. Rows live in the
 * SnmpTargetAddrExtTable taken from the agent's SnmpAPI. snmpTargetAddrExtEntryVector holds each
 * row's instance OID in sorted order, and GETNEXT walks it to find the following row. The second
 * constructor loads saved rows from an XML file, through SnmpTargetAddrExtTableXMLToVector, or
 * from a serialized file. A SET that reaches the end of processSetRequest is reported to a remote
 * V3 client if one exists, and otherwise saved again in the loaded format.
 */
package com.adventnet.snmp.snmp2.agent;

import com.adventnet.snmp.snmp2.SnmpAPI;
import com.adventnet.snmp.snmp2.SnmpInt;
import com.adventnet.snmp.snmp2.SnmpString;
import com.adventnet.snmp.snmp2.SnmpTargetAddrExtEntry;
import com.adventnet.snmp.snmp2.SnmpTargetAddrExtTable;
import com.adventnet.snmp.snmp2.SnmpTargetAddrTable;
import com.adventnet.snmp.snmp2.SnmpVar;
import com.adventnet.snmp.snmp2.SnmpVarBind;
import com.adventnet.utilities.common.AgentException;
import com.adventnet.utilities.logging.Log;
import com.adventnet.utilities.logging.LogFactory;
import com.adventnet.utils.agent.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.math.BigInteger;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class SnmpTargetAddrExtTableRequestHandler extends SimpleRequestHandler {
    /**
     * Column subids under the table entry OID: 1 is the transport mask and 2 the maximum message
     * size. Both GET and SET switch on these values.
     */
    static final int 
	SNMPTARGETADDRTMASK = 1, SNMPTARGETADDRMMS= 2;

    SnmpAgent agentName; 
    /**
     * Rows created by the latest non-rollback SET, keyed by entry; a rollback may delete only a
     * row found here. It stays null until such a SET creates a row.
     */
    Hashtable atomicTable = null;
    SnmpAPI api = null;
    /**
     * The table OID has 10 subids. A column OID adds the column subid at position 10 and the
     * instance subids from position 11, so a full instance OID has at least 12 subids.
     */
    private static final int[] snmpTargetAddrExtTableOidRep = {1,3,6,1,6,3,18,1,2,1};
    /**
     * Sentinel value -1, written into the varbind by GET for a missing row and read by SET during
     * a rollback as a request to delete the row.
     */
    private static final int REMOVE_ENTRY = -1;
    SnmpTargetAddrExtTable targetAddrExtTable = null;
    SnmpTargetAddrTable targetAddrTable = null;
    /**
     * Sorted int[] instance OIDs, one per row, kept in step with targetAddrExtTable by each add
     * and remove in this class; GETNEXT finds its next row only through this vector.
     */
    Vector snmpTargetAddrExtEntryVector = null;
	SnmpTargetAddrExtTableXMLToVector xmlToVector=null;
	String format=null;
	String fileDir=null;
	private Log snmpLog = null;

    public SnmpTargetAddrExtTableRequestHandler(SnmpAgent agentName) {

		createLogger();
		this.agentName = agentName;
		api = ((BaseSnmpStore)this.agentName).getSnmpAPI();
		targetAddrExtTable = api.getTargetAddrExtTable();
        targetAddrTable = api.getTargetAddrTable();
        snmpTargetAddrExtEntryVector = new Vector(1);

	}

	public SnmpTargetAddrExtTableRequestHandler(SnmpAgent agentName, String path, String name, String format) {


		
		createLogger();
		this.agentName = agentName;
		this.format = format;
		api = ((BaseSnmpStore)this.agentName).getSnmpAPI();
		targetAddrExtTable = api.getTargetAddrExtTable();
        targetAddrTable = api.getTargetAddrTable();
        snmpTargetAddrExtEntryVector = new Vector(1);

	
		if(path == null)
        {
            path = "conf";
        }
        if(format.equals("xml"))
        {
            // The helper reads the file in its constructor. setTableRequestHandler then passes
            // those rows to setTableVector, which adds them to the table and to the instance
            // vector, and writeIntoFile rewrites the file from the table as it now stands.
            xmlToVector = new SnmpTargetAddrExtTableXMLToVector(this,path,name);
            addUpdateListener(xmlToVector);
			xmlToVector.setTableRequestHandler(this);
            xmlToVector.writeIntoFile();
            super.setWriteEachTime(false);
        }
        else if(format.equals("ser"))
        {
            try
            {
                if(name != null)
                {
                    FileInputStream fin = new FileInputStream(path+File.separator+name);
                    ObjectInputStream istream=new ObjectInputStream(fin);
                    targetAddrExtTable.deSerialize(istream);
                    
                }
            }
            catch(Exception e)
            {
                e.printStackTrace();
            }
            if(targetAddrExtTable != null)
            {
                Enumeration enumeration = targetAddrExtTable.getEnumeration();
                while(enumeration.hasMoreElements())
                {
                    int index[] = createInstanceOID(((SnmpTargetAddrExtEntry)enumeration.nextElement()).getTargetAddrEntry().getTargetAddrName());
                    snmpTargetAddrExtEntryVector.addElement(index);
                  
                }
            }
        }
		// setTableVector and the ser loop both append without sorting, so this single sort gives
		// the vector the order that GETNEXT needs.
		utils.sort(snmpTargetAddrExtEntryVector);
	
	}

	private boolean checkTargetAddrName(byte[] name)
    {

		if(api.getTargetAddrTable().getEntry(name) == null)
		{
			return false;
		}
		else
        {
            return true;
        }
    }

    /**
     * Returns false when the table refuses the entry, and the instance vector is then left
     * unchanged; on success the vector is sorted again so GETNEXT stays ordered.
     */
    public boolean createAndAddSnmpTargetAddrExtEntry(String name, Integer mms, String tMask) {

        SnmpTargetAddrExtEntry entry = createSnmpTargetAddrExtEntry(name, mms, tMask);
        boolean status = targetAddrExtTable.addEntry(entry);
        if(status)
        {
            int[] index = createInstanceOID(entry.getTargetAddrEntry().getTargetAddrName());
            snmpTargetAddrExtEntryVector.addElement(index);
            utils.sort(snmpTargetAddrExtEntryVector);
        }
        return status;
    }

    /**
     * Instance subids are whatever utils.stringToIntegerArray yields for the name text. The
     * request paths map them back to name bytes with utils.integerArrayToString, so the two must
     * round-trip for lookups to find rows.
     */
    private int[] createInstanceOID(byte[] index)
    {

        int[] oid = new int[index.length];
        String instance = new String(index) ;
        oid = utils.stringToIntegerArray(instance);
        return oid;

    }

	
	private void createLogger()
    {
        try
        {
            snmpLog = LogFactory.getInstance("SNMP");
        }
        catch(Exception ex)
        {
            ex.printStackTrace();
        }

    }

	/**
	 * Builds a row from the mask hex text and the MMS, and links it to the base row with the same
	 * name. Any exception, such as a mask that is not 12 hex digits or a null mms, is logged and
	 * returns null instead of propagating.
	 */
	public SnmpTargetAddrExtEntry createSnmpTargetAddrExtEntry(String targetAddrEntryName, Integer mms, String tMask)
    {
		SnmpTargetAddrExtEntry entry;
		try
        {
            entry = new SnmpTargetAddrExtEntry(getSnmpTargetAddrTMask(tMask),mms.intValue());
            entry.setTargetAddrEntry(api.getTargetAddrTable().getEntry(targetAddrEntryName.getBytes()));
            return entry;

        }
        catch (Exception ex)
        {
            this.snmpLog.debug("The SnmpTargetAddrEntry is null");
            return null;
        }
	}

    public int[] getOidRep()
    {
        return snmpTargetAddrExtTableOidRep;
    }

	public static int[] getSnmpTargetAddrExtTableOidRep()
    {
		return snmpTargetAddrExtTableOidRep;
	}
	
	/**
	 * Expects exactly 12 hex digits, with "" treated as twelve zeros. BigInteger.toByteArray adds
	 * a sign byte when the top bit is set: "FFFFFFFFFFFF" gives 7 bytes, trimmed to 6. Leading
	 * zeros are padded back: "00000000FFFF" gives the 6 bytes 00 00 00 00 FF FF. Non-hex text
	 * throws NumberFormatException.
	 */
	private byte[] getSnmpTargetAddrTMask(String Tmask) throws Exception
    {
		if(Tmask.equals(""))
        {
            Tmask = "000000000000";
            
        }
		if(Tmask.length() == 12)
        {
			BigInteger b1=new BigInteger(Tmask,16);     
			byte[] buff = null ;
			buff = b1.toByteArray();
			byte[] buff1 = new byte[6];
			// drop the leading sign byte of a 6-byte mask, or pad a shorter one with leading zeros
			if(buff.length != 6)
            {
				int n = Math.min(buff.length, 6);
				System.arraycopy(buff,buff.length-n,buff1,6-n,n);
				buff = buff1;
                
			}
			return buff;
		}
		else
        {
            throw new AgentSnmpException("The length crosses 12");
        }
	}

	protected int[] getSubidList()
    {
        int [] elements = {1,2};
        return elements;
	}

    /**
     * Copies every row into a new vector sorted by utils.sort. The XML helper writes the file from
     * this vector, so the order in the file follows that sort.
     */
    public Vector getTableVector()
    {
        Vector tableVector = new Vector();

        Enumeration enumeration = null;
        
		enumeration = targetAddrExtTable.getEnumeration();
        

        while(enumeration.hasMoreElements())
        {
            tableVector.addElement((SnmpTargetAddrExtEntry)enumeration.nextElement());
        }
        utils.sort(tableVector);
        return tableVector;
    }

    /**
     * Finds the first row after the requested instance that yields a value for column
     * node.getSubId(). An OID too short to hold an instance, such as the table OID (10 subids) or
     * a bare column (11), starts at the first row. Otherwise the subids from position 11 are
     * located in the sorted vector. The column never changes here; when the rows run out,
     * NoNextObject is raised.
     */
    protected void processGetNextRequest(SnmpVarBind varBind, AgentNode node, VarBindRequestEvent event) throws AgentSnmpException
    {
        this.snmpLog.debug("SnmpTargetAddrExtTableRequestHandler : processGetNextRequest ");
        SnmpVar var = null;
        int[] oid               = (int[]) varBind.getObjectID().toValue();
	    
        snmpLog.debug("SnmpTargetAddrExtTableRequestHandler : processGetNextRequest : oid = "+utils.intArrayToString(oid));
	    SnmpVar[] resolvedIndex = null;
	    int[] instance          = null;
	    int[] instanceOID=null;
	    boolean getFirst = false;

        if(oid.length < snmpTargetAddrExtTableOidRep.length + 2)
        {
            if((snmpTargetAddrExtEntryVector == null) || (snmpTargetAddrExtEntryVector.size() == 0))
            {
                AgentUtil.throwNoNextObject();
                
            }
            else
            {
                 getFirst = true;
        
            }
			
        }
        else
        {
            instance = AgentUtil.getInstance(oid, snmpTargetAddrExtTableOidRep.length+1);
		    instanceOID = utils.getNextInstance(snmpTargetAddrExtEntryVector, instance);
            if(instanceOID == null)
            {
                AgentUtil.throwNoNextObject();
                
            }
        }
        if(getFirst)
        {
            instanceOID = (int[])(snmpTargetAddrExtEntryVector.firstElement());
        }

        byte[] instanceByte = utils.integerArrayToString(instanceOID).getBytes();
   	
	    SnmpTargetAddrExtEntry entry = null;
        entry = targetAddrExtTable.getEntry(instanceByte);

	    while(entry != null)
        {
            this.snmpLog.debug("SnmpTargetAddrExtTableRequestHandler : processGetNextRequest : entry is not null");
            try
            {
		        // On success this also sets the varbind OID to this row's column OID, which is the
		        // OID a GETNEXT response carries.
		        processGetRequest(varBind, node.getSubId(), event, entry, instanceByte);
				return;
		    
		    }
	        catch(AgentSnmpException e)
            {
	            instanceOID = utils.getNextInstance(snmpTargetAddrExtEntryVector, instanceOID);
		        if(instanceOID == null)
                {
			        AgentUtil.throwNoNextObject();
                }      
			    instanceByte = utils.integerArrayToString(instanceOID).getBytes();
		        entry = targetAddrExtTable.getEntry(instanceByte);
            }
		}
		if(entry == null)
        {
            this.snmpLog.debug("SnmpTargetAddrExtTableRequestHandler : processGetNextRequest : Throwing NoNextObject -> Entry is null");
			AgentUtil.throwNoNextObject();
        }		
    }
	
	/**
	 * Fills the varbind for column req of a row already found, then sets its OID to the table OID,
	 * the column and the instance built from the row's name bytes. An AgentException is converted
	 * using its exception code for both code arguments. Any other non-agent exception becomes
	 * NoSuchInstance. utils.handleError is called in each case.
	 */
	protected void processGetRequest(SnmpVarBind varBind, int req, VarBindRequestEvent event, SnmpTargetAddrExtEntry entry, byte[] index) throws AgentSnmpException
    {
		try
        {
            SnmpVar resolvedVar = null;
            snmpLog.debug("SnmpTargetAddrExtTableRequestHandler : processGetRequest : req = "+req);
			switch(req)
            {
				case SNMPTARGETADDRTMASK :
                    // The mask bytes are returned as an octet string holding the raw bytes.
                    byte[] tMask=entry.getSnmpTargetAddrTMask();
					if(tMask!=null)
					{
					varBind.setVariable(new SnmpString(tMask));
					}
					else
						AgentUtil.throwNoSuchInstance(event.getVersion());
					
					break;
			case SNMPTARGETADDRMMS:
				Integer mms = new Integer(entry.getSnmpTargetAddrMMS());
			
				if(mms!=null)
				{
					varBind.setVariable(new SnmpInt((Integer)mms));
				}
				else
					AgentUtil.throwNoSuchInstance(event.getVersion());
				break;
			default:
                this.snmpLog.debug("SnmpTargetAddrExtTableRequestHandler : processGetRequest : Throwing NoSuchInstance -> default ");
                AgentUtil.throwNoSuchInstance(event.getVersion());

			}
		}
		catch(Exception ex)
        {
			if(ex instanceof AgentException)
            {
				AgentException ae = (AgentException)ex;
				AgentSnmpException ase=new AgentSnmpException(ae.getMessage(),ae.getExceptionCode(),ae.getExceptionCode());
				utils.handleError(ase);
				throw ase;
			}
			else if(ex instanceof AgentSnmpException)
            {
				utils.handleError((AgentSnmpException)ex);
				throw (AgentSnmpException)ex;
			}
			else
            {
				utils.handleError(ex);
				AgentUtil.throwNoSuchInstance(event.getVersion());
			}
		}
		/* Set the columnar OID of the instance */

		int[] tableId = {};
		int[] instanceOid = createInstanceOID(index);
		// For a name that maps to subids i1..in and req 2, the OID becomes
		// 1.3.6.1.6.3.18.1.2.1.2.i1..in.
		tableId = (int[]) AgentUtil.getColumnarOid(snmpTargetAddrExtTableOidRep,req,instanceOid).toValue();
		varBind.setObjectID(tableId);
	}


	/**
	 * Handles an exact GET: the column is oid[10] and the instance is everything from position 11.
	 * For example, 1.3.6.1.6.3.18.1.2.1.1 followed by a name's subids asks for that row's mask,
	 * while the same OID with only 11 subids has no instance and raises NoSuchInstance.
	 */
	protected void processGetRequest(SnmpVarBind varBind, AgentNode node, VarBindRequestEvent event) throws AgentSnmpException
    {
        SnmpTargetAddrExtEntry entry = null;
        int[] oid = (int[]) varBind.getObjectID().toValue();
        snmpLog.debug("SnmpTargetAddrExtTableRequestHandler : processGetRequest ");
        snmpLog.debug("SnmpTargetAddrExtTableRequestHandler : processGetRequest : oid = "+utils.intArrayToString(oid));
        if (oid.length < snmpTargetAddrExtTableOidRep.length + 2)
        {
			/* Throw NoSuchInstance exception */
            AgentUtil.throwNoSuchInstance(event.getVersion());
        }
        int[] instance = AgentUtil.getInstance(oid, snmpTargetAddrExtTableOidRep.length+1);

		byte[]  index = utils.integerArrayToString(instance).getBytes();
		entry = targetAddrExtTable.getEntry(index);

		int req = oid[snmpTargetAddrExtTableOidRep.length];
        
        if(entry == null)
        {
            // Entry does not exist
            varBind.setVariable(new SnmpInt(REMOVE_ENTRY));
            snmpLog.debug("SnmpTargetAddrExtTableRequestHandler : processGetRequest : Throwing NoSuchInstance -> entry is null");
            AgentUtil.throwNoSuchInstance(event.getVersion());
        }   
		processGetRequest(varBind, req, event, entry, index);
		// Sets the OID again from the request's own instance subids, replacing the OID built from
		// the row name.
		int[] tableId = (int[]) AgentUtil.getColumnarOid(snmpTargetAddrExtTableOidRep,req,instance).toValue();
		varBind.setObjectID(tableId);

	}
	
	/**
	 * Sets one column of the row named by the instance, creating the row first if it does not
	 * exist yet. The instance is decoded as a single OCTET STRING index, and that name must
	 * already exist in the base target address table. A row created here is removed again if
	 * anything later fails.
	 */
	protected void processSetRequest(SnmpVarBind varBind, AgentNode node, VarBindRequestEvent event) throws AgentSnmpException
    {

		/* Get the OID Representation */		
		SnmpVar resolvedVar = null;
		int[] oid = (int[]) varBind.getObjectID().toValue();
		Vector tableEntries=new Vector();;
        snmpLog.debug("SnmpTargetAddrExtTableRequestHandler : processSetRequest ");
        snmpLog.debug("SnmpTargetAddrExtTableRequestHandler : processSetRequest : oid = "+utils.intArrayToString(oid));
		//check for noCreation

		if(oid.length < snmpTargetAddrExtTableOidRep.length+2)
        {
			AgentUtil.throwNoCreation(event.getVersion());
        }
		int[] instance = AgentUtil.getInstance(oid, snmpTargetAddrExtTableOidRep.length+1);

		SnmpVar[] indexVar = new SnmpVar[0];
		// 4 is the OCTET STRING tag of the index
        indexVar = AgentUtil.resolveIndex(instance, new byte[] {4},new boolean[] {true});

		byte[] index = ((String)indexVar[0].getVarObject()).getBytes();

		SnmpTargetAddrExtEntry entry = targetAddrExtTable.getEntry(index);
		boolean added = false;
		try
        {
			SnmpVar rowStatus=varBind.getVariable();
			if(rowStatus instanceof SnmpInt)
		    {
		        int status=((Integer)rowStatus.getVarObject()).intValue();

                // Rollback removal: a value of -1 for an existing row that atomicTable recorded
                // deletes that row. It then returns before any column update or save.
                if(status == REMOVE_ENTRY && entry !=null && event.isRollback() &&  atomicTable.get(entry)!=null && event.isRemoveEntry())
                {
					remove(entry, instance);
                    atomicTable.remove(entry);
                    return;

                }

            }  
			if(indexVar == null)
            {
                this.snmpLog.debug("SnmpTargetAddrExtTableRequestHandler : processSetRequest : Throwing BadValue -> indexVar is null");
				AgentUtil.throwBadValue("Rowstatus");
            }
	
			//To Check if coressponding index (SnmpTargetAddrTable) is available or not.
			if(!checkTargetAddrName(index))
            {
                snmpLog.debug("VacmAccessTableRequestHandler : processSetRequest : Throwing NoSuchInstance -> External index not available");
                AgentUtil.throwNoSuchInstance(event.getVersion());
            }	
			// Creates an empty row bound to the base row so the column below has a row to set. The
			// instance vector is updated and sorted at once so GETNEXT sees the new row.
			if(entry == null)
            {
				entry = new SnmpTargetAddrExtEntry();
				entry.setTargetAddrEntry(targetAddrTable.getEntry(index));
				targetAddrExtTable.addEntry(entry);
				/* Update temporary vector */
				snmpTargetAddrExtEntryVector.addElement(instance);
				utils.sort(snmpTargetAddrExtEntryVector);
				
				if(!event.isRollback())
                {
					// A new table is made each time, so only the row created by the most recent
					// non-rollback SET is remembered.
					atomicTable=new Hashtable();
					atomicTable.put(entry,new Object());
                }
				
				added = true;
			}
			int req = node.getSubId();
            snmpLog.debug("SnmpTargetAddrExtTableRequestHandler : processSetRequest : req = "+req);
			switch(req)
            {
				case SNMPTARGETADDRTMASK :
                	if(!(rowStatus instanceof SnmpString))
                    {
                		AgentUtil.throwWrongType(event.getVersion());
                    }
                	// The text must pass getSnmpTargetAddrTMask. If it does not, the exception is
                	// caught below, the new row is dropped and the error is converted.
                	entry.setSnmpTargetAddrTMask(getSnmpTargetAddrTMask(((String)rowStatus.getVarObject())));
                	break;
			case SNMPTARGETADDRMMS:
				if(!(rowStatus instanceof SnmpInt))
                {
                    AgentUtil.throwWrongType(event.getVersion());
                }
			
				entry.setSnmpTargetAddrMMS((Integer)rowStatus.getVarObject());
				break;


            default:
                this.snmpLog.debug("SnmpTargetAddrExtTableRequestHandler : processSetRequest : Throwing NoSuchInstance -> default");
                AgentUtil.throwNoSuchInstance(event.getVersion());

			}
		}
		catch(Exception e)
        {
			// Removes the row created in this call, so a failed SET leaves no new row in either
			// the table or the instance vector.
			if(added)
            {
                remove(entry, instance);
            }
			if(e instanceof AgentException)
            {
				AgentException ae=(AgentException)e;
				AgentSnmpException ase=AgentUtil.convertToAgentSnmpException(event.getVersion(), ae);
				utils.handleError(ase);
				throw ase;
			}
			else if(e instanceof AgentSnmpException)
            {
				utils.handleError((AgentSnmpException)e);
				throw (AgentSnmpException)e;
			}
			else
            {
				utils.handleError(e);
				AgentUtil.throwGenErr();
			}
		}
        // Saving happens only after a SET that did not return early. A remote V3 client is told
        // about the row; otherwise the whole table is saved in the loaded format, and XML write
        // errors are only logged.
        if(agentName.getRemoteV3Client() != null)
        {
            agentName.getRemoteV3Client().snmpTargetAddrExtEntryAdded(targetAddrExtTable, entry);
        }
	    else if(format!=null)
		{
            if(this.format.equals("xml"))
			{
				try
                {
					xmlToVector.writeIntoFile();
				}
			    catch(Exception ex)
                {
                    snmpLog.error("Exception: The Entry is not proper to be written");
                }
			}
			else if(this.format.equals("ser"))
            {
                agentName.serializeTable();
            }
		}	

	}
	//method used to remove and entry which is added	
	private void remove(SnmpTargetAddrExtEntry entry, int[] instance) throws AgentSnmpException
    {
		targetAddrExtTable.removeEntry(entry);
		int size = snmpTargetAddrExtEntryVector.size();
		for(int i = 0; i < size; i++)
        {
			int[] oid=(int[])snmpTargetAddrExtEntryVector.elementAt(i);
			if(AgentUtil.compareTo(oid,instance)==0)
            {
				snmpTargetAddrExtEntryVector.removeElement(oid);
				break;
			}
		}
		utils.sort(snmpTargetAddrExtEntryVector);
	}

	public void serialize(ObjectOutputStream ostream)
    {
        targetAddrExtTable.serialize(ostream);
    }

	//set the entry which are read from xml file.
	public void setTableVector(Vector tableEntries)
    {
        int size = tableEntries.size();
        for(int i = 0; i < size; i++)
        {
            SnmpTargetAddrExtEntry entry = (SnmpTargetAddrExtEntry)tableEntries.elementAt(i);
            // Entries the table refuses are skipped and get no instance. The vector is not sorted
            // here; the xml constructor sorts it after loading.
            boolean status = targetAddrExtTable.addEntry(entry);
            if(status)
            {
                int[] index = createInstanceOID(entry.getTargetAddrEntry().getTargetAddrName());
                snmpTargetAddrExtEntryVector.addElement(index);
            }
        }
	}
}
