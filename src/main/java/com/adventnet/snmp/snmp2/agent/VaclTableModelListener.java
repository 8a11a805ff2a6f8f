/*
 * Keeps the rows of the view access control table in a sorted Vector and keeps them in step with
 * the agent's v1/v2 access control Hashtable, which maps a community to its array of view names.
 * addRow, deleteRow and setTableElements write to both the rows and that Hashtable. get,
 * getFirstEntry and getNext read rows; when no VaclTable is attached, they first refresh the row's
 * views and status from the Hashtable. With a VaclTable attached, the listener works on the
 * table's own Vector object, so rows added here also show up in that table.
 */
package com.adventnet.snmp.snmp2.agent;

import com.adventnet.utils.agent.TableEntry;
import com.adventnet.utils.agent.TableModelListener;
import com.adventnet.utils.agent.utils;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.NoSuchElementException;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * This class sends and receives the information to and fro the entries of the View Access Control List Table and the
 * @see           com.adventnet.utils.agent.TableRequestHandler class
 */


public class VaclTableModelListener implements TableModelListener{
    
    private Vector tableElements = null;
	private SnmpAgent agentRef = null;
	private VaclTable vaclTable = null;
    
	public VaclTableModelListener(SnmpAgent agent){
		agentRef = agent;
		// getTableElements reads tableElements.size(), so the empty Vector must exist before that
		// call.
		tableElements = new Vector();
		tableElements = getTableElements();
		utils.sort(tableElements);
	}
    
    public VaclTableModelListener(SnmpAgent agent,VaclTable vacl){
		agentRef = agent;
		vaclTable = vacl;
		tableElements = new Vector();
		// Shares the VaclTable's Vector rather than copying it.
		tableElements = vaclTable.getTableVector();
		utils.sort(tableElements);
	}
	
 public void addRow(TableEntry row)throws Exception
	{
        
        VaclEntry vaclEntry = (VaclEntry) row;
		Hashtable v1v2AccessControlTable = ((BaseSnmpAgent)agentRef).getV1v2AccessControlTable();
		
		if (v1v2AccessControlTable == null)
			v1v2AccessControlTable = new Hashtable();
			
			
			try{
				String [] views=null;
				// A views string such as "a;b" gives the array {"a","b"}; empty tokens between
				// separators are dropped.
				StringTokenizer st = new StringTokenizer(vaclEntry.getMibViews(),";");
				int count = st.countTokens();
				views = new String[count];
				for (int i = 0; i < count; i++)
					views[i] = st.nextToken();
				// An existing mapping for the community is kept; the row is still appended below.
				if (v1v2AccessControlTable.get(vaclEntry.getAclCommunity()) == null){
					v1v2AccessControlTable.put(vaclEntry.getAclCommunity(), views);
					((BaseSnmpAgent)agentRef).setV1v2AccessControlTable(v1v2AccessControlTable);
				}
			}catch(Exception e){
				throw e;
			}
		
		tableElements.addElement(vaclEntry);
		utils.sort(tableElements);
		
    }
    public void deleteRow(int []index)throws Exception
	{
	    // Drops the first sub-identifier of the index; the remaining ones are turned into the key
	    // used in the access control Hashtable.
	    int[] temp1 = new int[index.length-1];
	    for(int i=0;i<temp1.length;i++)
	           temp1[i] = index[i+1];
	    String temp2 = utils.integerArrayToString(temp1); 
        BaseTableEntry  vaclEntry;
            
        for(int i=0;i<tableElements.size();i++){
	        vaclEntry = (VaclEntry)tableElements.elementAt(i);
	        // Only rows whose instance OID equals the whole index are removed.
	        if(AgentUtil.compareTo(vaclEntry.getInstanceOID(),index)==0){
	            tableElements.removeElement(vaclEntry);
	        }
	    }
		
		Hashtable v1v2AccessControlTable = ((BaseSnmpAgent)agentRef).getV1v2AccessControlTable();
	   
	    // The access control entry is removed only when the key built from the index is present.
	    if (v1v2AccessControlTable.get(temp2)!=null){
	        v1v2AccessControlTable.remove(temp2);
	        ((BaseSnmpAgent)agentRef).setV1v2AccessControlTable(v1v2AccessControlTable);
	    }
		
    }
    
    public TableEntry get(int []index)
	{
		
		int[] temp1 = new int[index.length-1];
	    for(int i=0;i<temp1.length;i++)
	           temp1[i] = index[i+1];
	    // The same key that deleteRow builds; it is needed only for the refresh below.
	    String temp2 = utils.integerArrayToString(temp1); 
		VaclEntry vaclEntry = null;
		for(int i = 0; i<tableElements.size(); i++){
			vaclEntry = (VaclEntry)tableElements.elementAt(i);
			if(AgentUtil.compareTo(vaclEntry.getInstanceOID(),index)==0)
			{
			    vaclEntry.setAgentRef(agentRef);
				break;
			}
			// Reset on each miss, so when no row matches, the loop ends with null.
			vaclEntry = null;
		}

		if(vaclEntry==null)
    			return null;
		
       	// With a VaclTable, the row is returned as stored and the Hashtable is not consulted.
       	if(vaclTable!=null)
		   return vaclEntry;
    
		Hashtable v1v2AccessControlTable = ((BaseSnmpAgent)agentRef).getV1v2AccessControlTable();
    	try{
    		if(v1v2AccessControlTable.get(temp2)!=null)
    		{
    			String [] views = (String [])v1v2AccessControlTable.get(temp2);
    			String tempStr = "";
    			// Joins the views with a ';' after each one, so {"a","b"} becomes "a;b;".
    			for(int i=0; i<views.length; i++)
    				tempStr += views[i]+";";
    			
    			vaclEntry.setMibViews(tempStr);
           		// A status of 1 marks the row as active, matching the rule that only active rows
           		// are put into the Hashtable.
           		vaclEntry.setViewStatus(new Integer(1));
    			return vaclEntry;
    		}
    		else
       			return vaclEntry;
    	}catch(Exception e){
    		e.printStackTrace();
    		return null;
    	}	

	}
     public TableEntry getFirstEntry()
	{
	
		VaclEntry vaclEntry=null;
        try
        {
            // firstElement throws on an empty Vector, which becomes a null result.
            vaclEntry = (VaclEntry)tableElements.firstElement();
        }
        catch(NoSuchElementException ne)
        {
            return null;
        }
        if(vaclTable!=null)
            return vaclEntry;
        vaclEntry.setAgentRef(agentRef);
        
    		Hashtable v1v2AccessControlTable = ((BaseSnmpAgent)agentRef).getV1v2AccessControlTable();
    	
    	    try{
        		// Unlike get, the lookup key here is the row's community, not a key built from an
        		// index.
        		if(v1v2AccessControlTable.get(vaclEntry.getAclCommunity())!=null)
        		{
        			String [] views = (String [])v1v2AccessControlTable.get(vaclEntry.getAclCommunity());
        			String tempStr = "";
        			for(int i=0; i<views.length; i++)
        				tempStr += views[i]+";";
        			
        			vaclEntry.setMibViews(tempStr);
        			vaclEntry.setViewStatus(new Integer(1));
        			return vaclEntry;
        		}
        		else
            			return vaclEntry;
    		
    		}catch(Exception e){
    			e.printStackTrace();
    			return null;
    		}
  }
    
   public TableEntry getNext(int []index)
	{
		VaclEntry vaclEntry = null;
        // Fetched before the loop; when a VaclTable is attached it is not used.
        Hashtable v1v2AccessControlTable = ((BaseSnmpAgent)agentRef).getV1v2AccessControlTable();
		try{
		for(int i = 0; i<tableElements.size(); i++){
			vaclEntry = (VaclEntry)tableElements.elementAt(i);
			if(AgentUtil.compareTo(vaclEntry.getInstanceOID(),index)>0)
			{
				// The next row is the first one above index in list order, which relies on the
				// sort.
				vaclEntry.setAgentRef(agentRef);
				break;
			}
			// Reset on each miss, so an index at or past the last row leaves null.
			vaclEntry = null;
		}
        if(vaclTable!=null)
            return vaclEntry;
		
	    // When no row follows the index, the call on the null entry throws and the catch returns
	    // null.
	    if (v1v2AccessControlTable.get(vaclEntry.getAclCommunity())!=null){
    			String [] views = (String [])v1v2AccessControlTable.get(vaclEntry.getAclCommunity());
    			String tempStr = "";
    			for(int i=0; i<views.length; i++)
    				tempStr += views[i]+";";
    			
    			vaclEntry.setMibViews(tempStr);
           		vaclEntry.setViewStatus(new Integer(1));
    			return vaclEntry;
    	}
    	else
       		return vaclEntry;
		}catch(Exception e){
		    return null;
		}
	}

/**
 * Method for adding the entries built from the agent's v1/v2 access control table to the table elements.
 */

 public Vector getTableElements()
	{
    		Hashtable access = ((BaseSnmpAgent)agentRef).getV1v2AccessControlTable();
    		Enumeration keys = access.keys();
    		String key = "";
    		BaseTableEntry vaclEntry;
    		boolean add = false;
    		while(keys.hasMoreElements())
    		{
    			key = (String)keys.nextElement();
    			// Builds one row per community in the access control Hashtable; a null result is
    			// skipped.
    			vaclEntry = VaclTableRequestHandler.createVaclEntry(key,(String [])access.get(key));
    			if(vaclEntry!=null){
                    add = true;
                    for(int i=0;i<tableElements.size();i++){
                        VaclEntry existingvaclEntry = (VaclEntry)tableElements.elementAt(i);
                        // Rows whose instance OID is already present are not added again.
                        if(AgentUtil.compareTo(vaclEntry.getInstanceOID(),existingvaclEntry.getInstanceOID())==0){
                	    add = false;
                	    break;
            	       }
            	    }
            	    if(add){
            		    tableElements.addElement(vaclEntry);
            	    }
       	        } 
    		}
    		// Returns the same Vector that was filled in place, not a copy.
    		return tableElements;
	}

/**
 * Method for setting the table elements and rebuilding the agent's v1/v2 access control table from them.
 */
public void setTableElements(Vector elems)
	{
        // The rows are sorted first so that get and getNext can scan them in order.
        utils.sort(elems);
        // A fresh Hashtable replaces the agent's whole table, so communities without an active row
        // are dropped.
        Hashtable table = new Hashtable();
        VaclEntry vaclEntry=null;
        for (int i=0;i<elems.size();i++)
        {
              vaclEntry = (VaclEntry)elems.elementAt(i);
              try
              {  
                 // Only rows with status 1 get an access control entry.
                 if(vaclEntry.getViewStatus().intValue() == 1)
                 {
                   StringTokenizer st = new StringTokenizer(vaclEntry.getMibViews(), ";");
                   String []views = new String[st.countTokens()];
                   // countTokens is read before any token is taken, so it equals the array length.
                   int len = st.countTokens();
                   int j = 0;
                   while (j < len)
                   {
                     views[j++] = st.nextToken();
                   }
                   table.put(vaclEntry.getAclCommunity(),views); 
                 }  
              }
              catch (Exception ex) 
              { 
                   // A failing row is skipped; the other rows are still processed.
                   ex.printStackTrace(); 
              }
        }        
  
        tableElements = elems;
        ((BaseSnmpAgent)agentRef).setV1v2AccessControlTable(table);
	}

}
