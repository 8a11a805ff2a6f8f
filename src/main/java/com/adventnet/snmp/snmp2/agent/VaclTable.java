package com.adventnet.snmp.snmp2.agent;

import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * This class maintains the information on the View Access Control List Table.This class is a container for the 
 * table entries.This class provides different methods for manipulating the table entries ,such as adding a new 
 * table entry ,deleting a table entry,providing the storage mechanism for the table entries.
 * @see           com.adventnet.snmp.snmp2.agent.VaclEntry
 */

public class VaclTable 
{

  
  
    SnmpAgent agentName      = null;
    VaclEntry vaclEntry      = null;
    VaclTableXMLToVector vaclWriter = null;
    boolean     storage           = true;
    String      storageType       = "xml";
    String      fileName          = "ViewAccessControlTable.xml";
    boolean     modified          = true;
    Vector      vaclVec           = new Vector();
  
    /**
     * Null fileName or xml keeps the defaults "ViewAccessControlTable.xml" and "xml". Access
     * control is switched on in the agent first. setAccessForEntries runs after storeData, so it
     * registers the views of whatever entries vaclVec holds at that point.
     */
    public VaclTable(SnmpAgent agentRef,String fileName,String xml)
    {
        this.agentName = agentRef;
        if (fileName != null)
          this.fileName = fileName; 
        if(xml !=null)
          this.storageType = xml;
        ((BaseSnmpAgent) agentName).setV1v2AccessControl(true);  
        // storage is still true here, so this always creates the writer and writes the file.
        storeData(this.storageType);
        setAccessForEntries();
    } 
    
    /**
     * With storage off, no writer is created, storeData does nothing and getVaclTableXMLToVector
     * returns null.
     */
    public VaclTable(SnmpAgent agentRef)
    {
        this.agentName = agentRef;
        ((BaseSnmpAgent) agentName).setV1v2AccessControl(true);  
        this.storage   = false;
    } 
    
    /**
     * Method for retrieving the vector of table entries.
     */
    public Vector getTableVector() 
    {
      return vaclVec;
     
    }
   
    /**
     * Method for setting the vector of table entries.
     */
    public void setTableVector(Vector vec) 
    {
        // Replaces the list without registering the new entries' views in the agent; only the
        // modified flag is set.
        vaclVec = vec;
        modified = true;
    }
    
    /**
     * Method for creating the instance of VACL entry.
     * @return VaclEntry Entry in the table.
     */
    public VaclEntry getVaclEntryInstance()
    {
        return new VaclEntry();
    }
    
    /**
     * Method for obtaining the instance of VaclTableXMLToVector.The instance can be used to access the methods of VaclTableXMLToVector
     * @return VaclTableXMLToVector
     */
    public VaclTableXMLToVector getVaclTableXMLToVector()
    {
        return vaclWriter;
    }
    
    /**
     * Method for verifying whether the table has been modified.
     * @return boolean
     */
    public boolean isModified() 
    {
        return modified;
    }
    
    /**
     * Method for setting whether the table has been modified.
     */
    public void setModified(boolean mod) 
    {
        this.modified = mod;
    }
    
    /**
     * Method for verifying whether the table has the storage mechanism specified for it.
     * @return boolean
     */
    public boolean isStorage() 
    {
        return storage;
    }
    
    /**
     * Method for setting the storage mechanism for the table entries.
     */ 
    public void setStorage(boolean store) 
    {
        this.storage = store;
    }
    
    /**
     * Method for removing the access restriction of the entry's community from the agent.
     */
    public void removeAccess(VaclEntry entry)
    {
      // Access is keyed by community string. If the agent has no table, nothing changes; otherwise
      // the table is handed back even when the removal failed.
      Hashtable        v1v2AccessControlTable = ((BaseSnmpAgent) agentName).getV1v2AccessControlTable();
      
      if (v1v2AccessControlTable != null)
      {  
          try
          {
              v1v2AccessControlTable.remove(entry.getAclCommunity());    
          }
          catch (Exception ex) 
          {
          }
         ((BaseSnmpAgent) agentName).setV1v2AccessControlTable(v1v2AccessControlTable);
      } 
      
    }
    
    /**
     * Method for setting the access restriction for a table entry.
     */
    public void setAccess(VaclEntry entry)
    {
        try 
        { 
            // Only entries whose view status is 1 get access. A null status throws, the exception
            // is swallowed, and the entry gets no access.
            if(entry.getViewStatus().intValue() == 1)
            {
                Hashtable        v1v2AccessControlTable = ((BaseSnmpAgent) agentName).getV1v2AccessControlTable();
                // A missing agent table is replaced by a new one, which is handed to the agent
                // below.
                if (v1v2AccessControlTable == null)
                  v1v2AccessControlTable = new Hashtable(); 
                try
                {
                    // Views are separated by ';' and empty tokens are dropped, so "a;;b" gives
                    // {"a","b"}. put replaces any views already stored for the same community.
                    StringTokenizer st = new StringTokenizer(entry.getMibViews(), ";");
                    String []views = new String[st.countTokens()];
                    int i = 0;
                    while (st.hasMoreTokens())
                    {
                        views[i++] = st.nextToken();
                    }
                    v1v2AccessControlTable.put(entry.getAclCommunity(),views);
                }
                catch (Exception ex) 
                {
                }
                ((BaseSnmpAgent) agentName).setV1v2AccessControlTable(v1v2AccessControlTable);
            } 
        } 
        catch (Exception ex1) 
        {
        } 
    }     
    
    /**
     * This method can be used to set the access restrictions for the entries of the table after retrieving them from the XML file.
     */
    private void setAccessForEntries()
    {
        VaclEntry tableEntry = null;
        for(int i = 0;i<vaclVec.size();i++)
        {
           tableEntry = (VaclEntry)vaclVec.elementAt(i); 
           setAccess(tableEntry);
       }
    }
    
    /**
     * Method to externally trigger the update of the entries in the table upon modification.
     */
    public void storeData()
    {
        storeData(storageType);
    }
    
    /**
     * Method to update the entries in the table upon modification while the application is running.
     */
    protected void storeData(String xml)
    {
               
        if(storage)
        {
            this.storageType = xml;
	        // The writer is built only once. A later call with a different type changes
	        // storageType but not the mode of the existing writer. "xml" selects the false flag
	        // and any other value selects true.
	        if(vaclWriter == null)
	        {
	            if (xml.equals("xml"))
		         vaclWriter = new VaclTableXMLToVector(agentName,this,false,fileName);
	            else
		         vaclWriter = new VaclTableXMLToVector(agentName,this,true,fileName);
	        }
        
  	        vaclWriter.writeIntoFile();
        }           
    }
    
    /**
     * Method for checking the uniqueness of the table entry.This entry has to be unique.Otherwise,it will not be entered in the table.
     */
    public boolean addVaclEntry(VaclEntry entry)
    { 
        
        String              community = null;
    
        if (entry != null)
        {  
           try 
           {
                community = ((VaclEntry) entry).getAclCommunity(); 	 
           }  
           catch (Exception ex) 
           {
           }
 	
           // Entries are unique by community string only. Access is applied before the entry is
           // appended, and the file is rewritten only while storage is on.
           if (getVaclEntry(community) == null) 
           {  
                setAccess(entry);
                vaclVec.addElement(entry);
                if (storage)
                {
                    storeData(storageType);
                }
                return true;
	       } 
	       else 
	       {
                return false;
	       }  
        } 
        else 
        {
            return false;
        } 
    
    }
    
    
    
    // checks whether the given community exists in the agent's community vector
    public boolean checkExternalAclCommunity(String community) 
    {
          
        AclEntry  aclEntry  = null;
        Vector    vec       = null;
        
        try 
        {
            // If the community vector cannot be read, vec stays null, the loop throws, and the
            // method returns false.
            vec = ((BaseSnmpAgent) agentName).getCommunityVector();  
        }
        catch(Exception ex) 
        {
        }
        
        try 
        {
            for (int i = 0;i < vec.size();i++) 
            {
                aclEntry = (AclEntry) vec.elementAt(i);
        
                if ((aclEntry.getAclCommunity()).equals(community)) 
                {
                    return true;
                }
            }
            return false;
        } 
        catch (Exception ex) 
        {
        }
        return false;
    
    }
    
    
    /**
     * Method for obtaining the entry of the table by passing the name of the community string.
     */
    public VaclEntry getVaclEntry(String name) 
    {    

        VaclEntry entry = null;
        int       size  = vaclVec.size();
        for (int i = 0;i <size;i++) 
        {
	         entry = (VaclEntry) vaclVec.elementAt(i);
             if (entry != null)
              {  
                try 
                {
                    // The match is exact and case-sensitive, and null entries are skipped. An
                    // exception stops the search and returns null.
                    if (name.equals(entry.getAclCommunity())) 
                    {
                        return entry;
                    } 	
                } 
                catch (Exception ex) 
                {
                   ex.printStackTrace();
                   return null;
                }
               } 
        }
        return null; 
    
    }
}
