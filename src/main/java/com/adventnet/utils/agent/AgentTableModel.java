package com.adventnet.utils.agent;

import com.adventnet.snmp.snmp2.agent.AgentSnmpException;
import com.adventnet.snmp.snmp2.agent.AgentUtil;
import com.adventnet.utilities.logging.Log;
import com.adventnet.utilities.logging.LogFactory;

import java.util.Vector;

/**
  This is the helper class of the TableModelListener. If
  the TableModelListener is not registered to the
  TableSupport class then the operations on the table are
  performed using the instance of this class.
 */
public class AgentTableModel {
    /**
     * Once a TableModelListener is registered, tblElements is set to null, and all listener-aware
     * methods delegate before touching it.
     */
    int noOfColumns = -1;
    private java.util.Vector tblElements;
    int rowStatusPos = -1;
    TableModelListener modelListener = null;
    private Log snmpLog=null;

/**
  Creates a TableModel object.
*/
    public AgentTableModel (){
        createLogger();
        tblElements = new java.util.Vector ();
    }
/**
  This method is to add a table entry to the table.
  @param entry The entry to be added to the table.
  */
    public void addRow(TableEntry entry) throws AgentSnmpException {
        // With a listener registered the row goes to the listener, and any exception it throws is
        // reported only as a generic AgentSnmpException.
        if(modelListener != null) {
            try {
                modelListener.addRow(entry);
            } catch(Exception e) {
                throw new AgentSnmpException("row cannot be added ");
            }
            return;
        }
        // Duplicates are found by a linear scan because the vector is only sorted after the append
        // below.
        if(isExists(entry.getInstanceOID()))  {
            snmpLog.warn(" Duplicate row for adding ");
            throw  new AgentSnmpException(" Duplicate row");
        }
        tblElements.addElement(entry);
        // The binary searches (findExactLocation, findInsertLocation, findNextLocation) need
        // ascending instance OID order, so every append is followed by a full re-sort.
        sort(tblElements);
    }

/**
  Adds a TableModelListener to the TableModel.
  @param listener The TableModelListener for this TableModel.
  */
    public void addTableModelListener(TableModelListener listener) {
        if (listener == null)
            return;
        // A null listener is ignored, so the local table survives a call with null.
        modelListener = listener;
        // The local rows are discarded; after this size() returns -1 and the listener owns all
        // data.
        tblElements.removeAllElements();
        tblElements = null;
    }

    private void createLogger() {
        try {
            snmpLog=LogFactory.getInstance("SNMP");
        }catch (Exception ex) {
            ex.printStackTrace();
        }
    }
/**
  This method is used to delete a row in the table.
  @param entry The table entry to be deleted.
  @exception If it could not delete the row then throws
  this exception.
*/
    public void deleteRow (TableEntry entry) throws AgentSnmpException{
        if(modelListener != null) {
            try {
                modelListener.deleteRow(entry.getInstanceOID());
            } catch(Exception e) {
                throw new AgentSnmpException("row cannot be deleted ");
            }
            return;
        }
        // Existence is tested by instance OID, but removal below matches by the entry's equals
        // method.
        if(!isExists(entry.getInstanceOID()) )  {
            throw new AgentSnmpException(" row doesn't exist ");
        }
        tblElements.removeElement(entry);
    }

/**
  Deletes a row which has the given instance.
  @param instanceOid The instance oid of the row that has to be deleted.
  @exception Thrown if it could not delete the row.
*/
    public void deleteRow(int[] instanceOid) throws AgentSnmpException {
        if(modelListener != null) {
            try {
                modelListener.deleteRow(instanceOid);
            } catch(Exception e) {
                throw new AgentSnmpException("row cannot be deleted ");
            }
            return;
        }
        // An unknown instance is silently ignored here, while tableDeleteRow(int[]) throws for the
        // same case.
        TableEntry entry = get(instanceOid);
        if(entry == null) return;
        deleteRow(entry);
    }

        /** This method will do a binary search in the tblElements and give the
            exact location of the instanceOid.
            @return Returns the index of the instanceOID in the tblElements. If the given
            instance is not present then it returns -1.
            @param instanceOid The instance for which the location is to be found.
        */
    public int findExactLocation(int[] instanceOid)
    {
        // Requires tblElements sorted ascending by instance OID; returns -1 when absent.
        int size = tblElements.size();
        switch(size)
        {
            case 0:return -1;
            case 1:
                if(AgentUtil.compareTo(instanceOid, ((TableEntry) tblElements.firstElement()).getInstanceOID()) == 0)
                    return 0;
                return -1;
            default:
                int low = 0, high = size-1, mid;
                // The loop runs while at least three candidates remain and leaves one or two in
                // low..high, with low never above high.
                while(low < high - 1)
                {
                    // mid rounds up, e.g. low 0 and high 4 give mid 2, while low 0 and high 3 give
                    // mid 2.
                    mid = (low + high + 1)/2;
                    int temp = AgentUtil.compareTo(instanceOid, ((TableEntry) tblElements.elementAt(mid)).getInstanceOID());
                    if(temp == 0)
                        return(mid);
                    else if(temp > 0)
                        low = mid + 1;
                    else
                        high = mid - 1;
                }
                if(low < high)
                {
                    // Only the results -1, 0 and 1 are matched; any other value falls through to
                    // the single check of low below.
                    switch(AgentUtil.compareTo(instanceOid, ((TableEntry) tblElements.elementAt(low)).getInstanceOID()))
                    {
                        case -1: return -1;
                        case  0: return low;
                        case  1: if(AgentUtil.compareTo(instanceOid, ((TableEntry) tblElements.elementAt(high)).getInstanceOID()) == 0)
                                return high;
                            else
                                return -1;
                        default:
                            break;
                    }
                }
                if(AgentUtil.compareTo(instanceOid, ((TableEntry) tblElements.elementAt(low)).getInstanceOID()) == 0)
                    return low;
                else
                    return -1;

        }
    }

    /** This method will do a binary search in the tblElements and give the
        insert location of the instanceOid to maintain the ordering.
        @return Returns the index in which the instance has to be inserted in tblElements,
        or -1 if the instance already exists.
        @param instanceOid On which instance search is to be made.
    */

    public int findInsertLocation(int[] instanceOid)
    {
        // Returns the index that keeps the order, in the range 0 to size, or -1 when the OID
        // already exists.
        int size = tblElements.size(),
            temp;
        switch(size)
        {
            case 0:return 0;
            case 1: temp = AgentUtil.compareTo(instanceOid, ((TableEntry) tblElements.firstElement()).getInstanceOID());
                if(temp == 0) return -1;
                else if(temp > 0) return 1;
                else return 0;
            default:
                int low = 0, high = size-1, mid;
                // With OIDs 1, 3, 5 and input 4: mid 1 compares greater, so low becomes 2, the
                // loop ends with low equal to high, and the check below returns 2.
                while(low < high - 1)
                {
                    mid = (low + high + 1)/2;
                    temp = AgentUtil.compareTo(instanceOid, ((TableEntry) tblElements.elementAt(mid)).getInstanceOID());
                    if(temp == 0)
                        return(-1);
                    else if(temp > 0)
                        low = mid + 1;
                    else
                        high = mid - 1;
                }
                // Two candidates remain, so the result is low, high, or high+1 when the OID is
                // above both.
                if(low < high)
                {
                    temp = AgentUtil.compareTo(instanceOid, ((TableEntry)tblElements.elementAt(low)).getInstanceOID());
                    if(temp == 0)
                        return -1;
                    else if(temp < 0)
                        return(low);
                    else
                    {
                        temp = AgentUtil.compareTo(instanceOid, ((TableEntry) tblElements.elementAt(high)).getInstanceOID());
                        if(temp == 0)
                            return -1;
                        else if(temp < 0)
                            return(high);
                        else
                            return(high+1);
                    }
                }
                temp = AgentUtil.compareTo(instanceOid, ((TableEntry)tblElements.elementAt(low)).getInstanceOID());
                if(temp == 0)
                    return -1;
                else if(temp > 0)
                    return(low+1);
                else
                    return(low);
        }
    }

    /**
    	This method will do a binary search in the tblElements and give the
        next object location of the instanceOid. If there is no element
        after the instance then it returns -1.
        @return Returns the index of the next object of the instance in tblElements.
        @param instanceOid In which instance the next object is needed.
    */
    public int findNextLocation(int[] instanceOid)
    {
        // Returns the index of the first entry strictly greater than instanceOid, or -1 when there
        // is none.
        int size = tblElements.size();
        switch(size)
        {
            case 0:return -1;
            case 1: if(AgentUtil.compareTo(instanceOid, ((TableEntry) tblElements.firstElement()).getInstanceOID()) < 0)
                    return 0;
                else
                    return -1;
            default:
                int low = 0, high = size-1, mid;
                while(low < high - 1)
                {
                    mid = (low + high + 1)/2;
                    int temp = AgentUtil.compareTo(instanceOid, ((TableEntry) tblElements.elementAt(mid)).getInstanceOID());
                    // mid is always below high, so mid+1 is still a valid index here.
                    if(temp == 0)
                        return(mid+1);
                    else if(temp > 0)
                        low = mid + 1;
                    else
                        high = mid;
                }
                if(low < high)
                {
                    int temp = AgentUtil.compareTo(instanceOid, ((TableEntry) tblElements.elementAt(low)).getInstanceOID());
                    if(temp < 0)
                        return(low);
                    else if(temp == 0)
                        return(low+1);
                    else
                    {
                        temp = AgentUtil.compareTo(instanceOid, ((TableEntry) tblElements.elementAt(high)).getInstanceOID());
                        if(temp < 0)
                            return(high);
                        else if(temp == 0)
                            return(high+1);
                        else
                            return(-1);
                    }
                }
                int temp = AgentUtil.compareTo(instanceOid, ((TableEntry) tblElements.elementAt(low)).getInstanceOID());
                if(temp < 0)
                    return(low);
                else if(temp == 0)
                    return(low+1);
                else
                    return(-1);
        }
    }

    /**
      Gets the table row which has the exact instance as
      the specified instanceOid.
      @return The matching table entry, or null if there is no such entry.
      @param instanceOid The instance oid of the row to be fetched.
    */

    public TableEntry get(int[] instanceOid) {
        // A linear scan that does not depend on sort order and returns the first exact match;
        // tableGet is the binary-search variant.
        if(modelListener != null)
            return modelListener.get(instanceOid);

        int size = tblElements.size();
        TableEntry entry = null;

        for(int i = 0; i < size; i++) {
            entry = (TableEntry) tblElements.elementAt(i);
            if(AgentUtil.compareTo(instanceOid, entry.getInstanceOID()) ==  0) {
                return entry;
            }
        }
        return null;
    }
    /**
     This method returns the table entry at the specified location.
     @param index The index can be any integer between 0 to n-1.
     @return This method returns null if the index is outside the range
      */
    public TableEntry getEntryAt(int index) {
        // With a listener registered the rows are read from the listener's elements.
        Vector elements = (modelListener != null) ? modelListener.getTableElements() : tblElements;
        if(index < 0)
            return null;
        if(index >= elements.size()) return null;
        return (TableEntry) elements.elementAt(index);
    }
    /**
      Gets the first entry in the entries list.
      @return The first entry, and null if there is no such entry
    */
    public TableEntry getFirstEntry() {
        if(modelListener != null) {
            return modelListener.getFirstEntry();
        }
        TableEntry entry = null;
        // firstElement throws on an empty vector; that case is turned into null.
        try {
            entry = (TableEntry) tblElements.firstElement ();
        }
        catch ( Exception e ){
        }

        return entry;
    }
    /**
      Gets the last entry in the entries list.
      @return The last entry, and null if there is no such entry
    */
    public TableEntry getLastEntry() {
        TableEntry entry = null;
        try {
            entry = (TableEntry) (modelListener != null ? modelListener.getTableElements() : tblElements).lastElement ();
        }
        catch ( Exception e ){
        }

        return entry;
    }

    /**
    	Gets the next instance of the instanceOid in the table
    	model.
        @param instanceOid The instance oid whose next row is needed.
    */
    public TableEntry getNext(int[] instanceOid) {
        // The linear scan relies on ascending order: it returns the first entry above instanceOid,
        // or the entry after an exact match.
        if(modelListener != null)
            return modelListener.getNext(instanceOid);
        TableEntry entry = null;
        int size = tblElements.size();
        if(size == 0) return null;
        TableEntry startEntry = getFirstEntry();
        int compValue = AgentUtil.compareTo(instanceOid, startEntry.getInstanceOID());
        if(compValue < 0) {
            entry = startEntry;
        } else if(compValue == 0) {
            // The successor is looked up by the entry's equals method, not by its OID.
            entry = getNextEntry(startEntry);
        }
        else {
            for(int i = 1; i < size; i++) {
                entry = (TableEntry) tblElements.elementAt(i);
                compValue = AgentUtil.compareTo(instanceOid, entry.getInstanceOID());
                if(compValue < 0) {
                    return entry;
                }
                else if(compValue == 0) {
                    entry = getNextEntry(entry);
                    return entry;
                }
            }
            return null;
        }
        return entry;
    }
/**
  Gets the next entry to the specified entry.
  @param entry The entry whose next entry is needed.
  @return The next entry of the specified table entry,
  and null if there is no such entry.
*/

    public TableEntry getNextEntry (TableEntry entry) {
        if(modelListener != null)
            return (TableEntry) modelListener.getNext(entry.getInstanceOID());

        // If the entry is not found, or is the last element, there is no successor and null is
        // returned.
        int pos = tblElements.indexOf(entry); //By default it uses equals method of entry
        if(pos == -1 || pos >= tblElements.size()-1)
            return null;
        else
            return (TableEntry)tblElements.elementAt (pos+1);
    }


    /**
        Getting all elements in a vector
    */
    public Vector getTableElements() {
        if(modelListener != null )
            return modelListener.getTableElements();
        // This returns the live vector, so callers that change it change the table and can break
        // the ordering the searches rely on.
        return tblElements;
    }

/**
  This method is used to insert a table entry
  into the table depending upon the order of the
  instance oid. This insertion can happen at any
  position.
  @param entry The table entry which has to be inserted.
  @exception If it could not insert the entry then throws this exception.
  */

    public void insertRow(TableEntry entry) throws AgentSnmpException{
        if(modelListener != null) {
            try {
                modelListener.addRow(entry);
            } catch(Exception e) {
                throw new AgentSnmpException("row cannot be inserted ");
            }
            return;
        }
        // Inserting at the searched position keeps the order without re-sorting; -1 marks a
        // duplicate.
        int loc = findInsertLocation(entry.getInstanceOID());
        if(loc  == -1) {
            snmpLog.warn(" Duplicate row for adding ");
            throw  new AgentSnmpException(" Duplicate row");
        }
        try {
            // A failed insert is printed and not reported to the caller.
            tblElements.insertElementAt(entry, loc);
        }catch(Exception e) {
            e.printStackTrace();
        }
    }

    /**
        This method will search if the Instance <B>exactly</B> matches
        and exists in the vector.
        @return Returns true if the instanceOid exactly matches in the Vector.
        @param instance The instance OID to be checked.
    */
    private boolean isExists(int[] instance)
    {
        for(int i = tblElements.size()-1; i >= 0 ;i--)
        {
            if(AgentUtil.compareTo(instance, ((TableEntry) tblElements.elementAt(i)).getInstanceOID()) == 0)
                return true;
        }
        return false;
    }
    /**
     * A binary-search existence test, valid only while the vector is sorted; isExists is the
     * order-independent linear form.
     */
    private boolean isExistsInstance(int[] instance)
    {
        return findExactLocation(instance) != (-1);
    }

        /**
        This method will search if the instance1 is lexicographically lower than instance2.
        @return Returns true if the instance1 is strictly lower.
        @param instance1 The instance OID to be checked.
        @param instance2 The instance OID to compare against.
    */
    private boolean isLessThan(int[] instance1, int[] instance2)
    {
        int temp = AgentUtil.compareTo(instance1, instance2);
        if(temp < 0) return true;
        else return false;
    }

    void printEntryList() {
        System.out.println ( " ****** Printing the table Entries ***** ");
        for ( int i=0; i<tblElements.size (); i++ ){
            TableEntry te = (TableEntry) tblElements.elementAt (i);
            System.out.println(utils.intArrayToString(te.getInstanceOID()));
        }
        System.out.println ( " ****** End of all entries ***** ");
    }

    /**
      Removes the TableModelListener.
    */
    public void removeTableModelListener() {
        modelListener = null;
        if(tblElements == null)
            tblElements = new java.util.Vector ();
    }

    /**
     * This method is to set the tableElements to the table.
     * @param entries The table elements are set by this Vector containing elements.
     */
    public void setTableElements(Vector entries) {
        // The vector is stored as given, not copied or sorted; the binary searches assume it is
        // already ascending by instance OID.
        snmpLog.trace("inside tableModel setTableElements");
        if(modelListener != null) {
            modelListener.setTableElements(entries);
            return;
        }
        this.tblElements = entries;
    }

/**
  Gets the number of entries in the table.
  @return Size of the table. The return value will be -1
  if the tblElements is not set.
*/
    public int size() {
        return (tblElements == null ? -1 : tblElements.size());
    }

    // Shell sort of the table entries by instance OID
    private void sort(Vector ol) {
        int N = ol.size();
        if (N < 2) return;
        int incr = N >> 1;
        while (incr > 0) {
            for (int i = incr; i < N; i++) {
                for (int j = i-incr; j >= 0; j -= incr) {
                    if (isLessThan(((TableEntry) ol.elementAt(j)).getInstanceOID(), ((TableEntry) ol.elementAt(j+incr)).getInstanceOID()))
                        break;
                    else
                        swap(ol, j, j+incr);
                }
            }
            incr = incr >> 1;
        }
    }

    private void swap(Vector ol, int one, int two) {
        Object temp =  ol.elementAt(one);
        ol.setElementAt(ol.elementAt(two), one);
        ol.setElementAt(temp, two);
    }

    /**
      Deletes the specified row.
      @param entry The table entry of the row that has to be deleted.
      @exception If it could not delete the row then throws this exception.
      @see com.adventnet.utils.agent.AgentTableModel#deleteRow
    */
    public void tableDeleteRow  (TableEntry entry) throws AgentSnmpException{
        if(modelListener != null) {
            try {
                modelListener.deleteRow(entry.getInstanceOID());
            } catch(Exception e) {
                throw new AgentSnmpException("table row cannot be deleted ");
            }
            return;
        }
        // Existence is checked by binary search, which needs sorted entries; removal still matches
        // by equals.
        if(!isExistsInstance(entry.getInstanceOID()) )  {
            throw new AgentSnmpException(" row doesn't exist ");
        }
         tblElements.removeElement(entry);
    }

/**
  Deletes a row given the instanceOID.
  @param instanceOid The instance oid of the row that has to be deleted.
  @exception Thrown if it could not delete the row.
*/

    public void tableDeleteRow(int[] instanceOid) throws AgentSnmpException {

      if(modelListener != null){
        try {
          modelListener.deleteRow(instanceOid);
        } catch(Exception e) {
          throw new AgentSnmpException("table row doesn't exists ");
        }
        return;
      }

      // Unlike deleteRow(int[]), a missing instance raises an exception here.
      TableEntry entry = tableGet(instanceOid);
      if(entry==null)
          throw new AgentSnmpException(" row doesn't exists ");
      tableDeleteRow(entry);
    }

    /**
      Gets the table entry which has the exact instance as
      the specified instanceOid.
      @return The matching table entry, or null if there is no such entry.
      @param instanceOid The instance oid of the row to be fetched.
    */

   public TableEntry tableGet(int[] instanceOid) {
     if(modelListener != null)
         return (TableEntry) modelListener.get(instanceOid);
     int index=0;

       // findExactLocation requires tblElements sorted ascending by instance OID.
       index = findExactLocation(instanceOid);
       if(index==(-1)){
         return null;
       }

       return (TableEntry) tblElements.elementAt(index);
   }

/**
  Gets the next instance of the instanceOid in the table
  model.
  @param instanceOid The instance oid whose next row is needed.
  @return The next instance to the instanceOid if it is present else null.
*/

    public TableEntry tableGetNext(int[] instanceOid) {
       if(modelListener != null)
         return (TableEntry) modelListener.getNext(instanceOid);
       int nextLoc,size = 0;
       size = tblElements.size();
       nextLoc = findNextLocation(instanceOid);
       // findNextLocation may return size when the match is the last row, so both bounds are
       // checked.
       if((nextLoc<0) || (nextLoc>=size))
         return null;
       return (TableEntry) tblElements.elementAt(nextLoc);
    }

}
