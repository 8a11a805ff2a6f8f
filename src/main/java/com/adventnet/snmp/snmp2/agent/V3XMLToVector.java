/*
 * Loads and saves the v3 trap forwarding table as a list of V3ForwardingEntry rows. The rows live
 * either in an XML file of row and column elements or, when fToVPersistence is set, in a text file
 * with one separator-delimited line per row. readFromFile picks the format from the file's first
 * line and fills tableVector, replacing any row that has the same instance OID. writeIntoFile
 * takes the current rows from the V3ForwardingTable, sorts them and writes them in the chosen
 * format. run polls the file's modification time and, on a change, reloads the file and pushes the
 * new vector to the forwarding table and to any request handler; every path goes through name and
 * the column order of columnNames.
 */
package com.adventnet.snmp.snmp2.agent;

import com.adventnet.utilities.common.UpdateListener;
import com.adventnet.utilities.logging.Log;
import com.adventnet.utilities.logging.LogFactory;
import com.adventnet.utilities.xml.dom.XMLDataReader;
import com.adventnet.utilities.xml.dom.XMLDataWriter;
import com.adventnet.utilities.xml.dom.XMLNode;
import com.adventnet.utils.agent.TableEntry;
import com.adventnet.utils.agent.utils;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;
import java.util.regex.Pattern;

public class V3XMLToVector extends XMLToVector implements UpdateListener
{
    /**
     * Column ids, 1-based and in the same order as columnNames; getColumnId turns a column name
     * into one of these, and both readers switch on them.
     */
    static final int V3MANAGERHOSTTYPE = 1;
    static final int MANAGERHOST = 2;
    static final int MANAGERPORT = 3;
    static final int MANAGERVERSION = 4;
    static final int MANAGERCOMMUNITY = 5;
    static final int V3MANAGERUSERNAME = 6;
    static final int V3MANAGERUSERSECMODEL = 7;
    static final int V3SECURITYLEVEL = 8;
    static final int V3MANAGERUSERCONTEXTNAME = 9;
    static final int MANAGERTIMEOUT = 10;
    static final int MANAGERRETRIES = 11;
    static final int ROWSTATUS = 12;

    /**
     * Attribute names written to and read from the XML column elements; position i holds the
     * column whose id is i+1.
     */
    static final String columnNames[] =
    {
             "v3ManagerHostType", "v3ManagerHost", "v3ManagerPort",
             "v3ManagerVersion", "v3ManagerCommunity", "v3ManagerUserName", 
	     "v3ManagerUserSecModel", "v3SecurityLevel", "v3ManagerUserContextName",
             "v3ManagerTimeOut", "v3ManagerRetries", "v3RowStatus"
    };

    /**
     * Default directory and file name; the path actually read and written is name, which the
     * constructors build from these or from their arguments.
     */
    private String dirStr = "conf";

    private String fileName = "v3traptable.txt";

    /**
     * Forwarding table whose vector the writers read and run replaces; the first constructor
     * leaves it null, and the writers then use tableVector as it stands.
     */
    V3ForwardingTable v3Table = null;
    private Log snmpLog=null;

    /**
     * Creates the directory if it is absent, builds name from the directory and the given file
     * name (or its default), and loads any existing rows into a new empty vector, ignoring every
     * read error.
     */
    public V3XMLToVector(String dirStr, String fileName) 
    {
        createLogger();

        if(dirStr == null)
        {
            this.dirStr = "conf";
        }
        else
        {
            this.dirStr = dirStr;
        }

        File file = new File(this.dirStr);

        if(!file.exists())
        {
            file.mkdirs();
        }

        if(fileName == null)
        {
            fileName = "v3trapTable.txt";
        }
        else
        {
            this.fileName = fileName;
        }

        this.name = this.dirStr+File.separator+fileName;
        tableVector = new Vector();

        try
        {
            this.readFromFile();
        }
        catch(Exception exception) { }

    }

    /**
     * A null directory falls back to the agent directory's conf subfolder, or to conf when no
     * agent directory is known; a null file name defaults to a .txt file for text persistence and
     * to a .xml file otherwise.
     */
    public V3XMLToVector(String dirStr, String fileName, V3ForwardingTable v3Table, 
                                boolean fToVPersistence) 
    {
        createLogger();
	if (dirStr != null)
	{
            this.dirStr = dirStr;
	}
	else
	{
		String dir = AgentUtil.getAgentDir();
		if ( dir != null)
		{
			this.dirStr = dir+File.separator+"conf";
		}
		else
		{
            	this.dirStr = "conf";
		}
	}	

        File file = new File(this.dirStr);
        this.v3Table = v3Table;
        this.fToVPersistence = fToVPersistence;

        if(!file.exists())
        {
            file.mkdirs();
        }

        if(fileName == null)
        {
            if(fToVPersistence)
            {
                fileName = "V3TrapForwardingTable.txt";
            }
            else
            {
                fileName = "V3TrapForwardingTable.xml";
            }
        }
        else
        {
            this.fileName = fileName;
        }

        this.name = this.dirStr+File.separator+fileName;
        // Rows are loaded into the vector that v3Table returns, so the read below fills that
        // vector.
        tableVector = v3Table.getTableVector();

        try
        {
            this.readFromFile();
        }
        catch(Exception exception) 
        {
           // Read failures are swallowed here, and only a FileNotFoundException is logged.
           if(exception instanceof java.io.FileNotFoundException)
           {
              snmpLog.debug("The File "+name+" is not found, it has been created");
           }
        }
    }

    /**
     * This Method is used to create the log.
     */
    private void createLogger()
    {
        try
        {
            snmpLog=LogFactory.getInstance("SNMP");
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Linear search of columnNames that returns the position plus one, so "v3ManagerPort" at index
     * 2 gives 3, which is MANAGERPORT. An unknown or null name gives -1, which matches no case in
     * the callers' switches.
     */
    public static int getColumnId( String colName )
    {
        for( int i=0; i < columnNames.length; i++ )
        {
             if( columnNames[i].equals( colName ) )
             {
                  return i+1;
             }
        }
        return -1;
    }

    /**
     * Returns a column's value as text for the XML writer. String concatenation turns a null
     * getter result into the text "null", which readFromFile skips when reading it back. An
     * unknown column gives null, and an exception from a getter is printed and also yields null.
     */
    public String getColumnValue( V3ForwardingEntry entry,String colName)
    {
        String str = null;
        int i = getColumnId( colName );
        try
        {
           switch( i )
           {
               case V3MANAGERHOSTTYPE : str = String.valueOf(entry.getV3ManagerHostType()+""); break;
               case MANAGERHOST : str = entry.getV3ManagerHost()+""; break;
               case MANAGERPORT : str = String.valueOf(entry.getV3ManagerPort()+""); break;
               case MANAGERVERSION : str = String.valueOf(entry.getV3ManagerVersion()+""); break;
               case MANAGERCOMMUNITY : str = entry.getV3ManagerCommunity()+""; break;
               case V3MANAGERUSERNAME : str = entry.getV3ManagerUserName()+""; break;
               case V3MANAGERUSERSECMODEL : str = String.valueOf(entry.getV3ManagerUserSecModel()+""); break;
               case V3SECURITYLEVEL : str = String.valueOf(entry.getV3SecurityLevel()+""); break;
               case V3MANAGERUSERCONTEXTNAME : str = entry.getV3ManagerUserContextName()+""; break;
               case MANAGERTIMEOUT : str=String.valueOf(entry.getV3ManagerTimeOut()+""); break;
               case MANAGERRETRIES : str = String.valueOf(entry.getV3ManagerRetries()+""); break;
               case ROWSTATUS : str = String.valueOf(entry.getV3RowStatus()+""); break;
           }
       }
       catch (Exception e)
       {
           System.out.println("Exception "+e.getMessage());
        }
        return str;

    }

    /**
     * Parses the text format: each line that does not start with # becomes one entry, with its
     * fields in column order separated by fieldSeparator. Any parse error aborts the whole read
     * with an AgentSnmpException, and rows parsed before it stay in tableVector.
     */
    private void readFromFToVFile() throws Exception
    {
        RandomAccessFile raf = null;
        name = name.trim();

        try
        {
            // A failed read-permission check is rethrown as AgentSnmpException before the file is
            // opened.
            utils.checkFilePerms(name, "r");
        }
        catch(Exception e)
        {  
            throw new AgentSnmpException("Exception while getting file value: "+e.toString());
        }

        try
        {
            raf = new RandomAccessFile(name, "r");
        }
        catch (Exception e)
        {
            if( e instanceof java.io.IOException)
            {
                throw new AgentSnmpException("Error in opening file: "+name+"\n"+e+"\n");
            }
        }

        try
        {
            // readLine reads up to the next line end, so the loop stops once the file pointer
            // reaches the file length.
            while(raf.length()>raf.getFilePointer())
            {
                  String entry = null;
                  entry = raf.readLine();

                  V3ForwardingEntry tableEntry = new V3ForwardingEntry();

                  if(!entry.startsWith("#"))
                  {
                      // The tokenizer only tells whether the line holds a value: it merges
                      // consecutive separators, so the fields are split, where an empty field
                      // (the default context) stays a field.
                      StringTokenizer strTok = null;
                      strTok = new StringTokenizer(entry,fieldSeparator);
                      String fields[] = entry.split(Pattern.quote(fieldSeparator));

                      int idx = 0;
                      int tempInt[] = new int[1];

                      if(strTok.hasMoreElements())
                      {
                          // The writer ends every field with a separator, and split drops trailing
                          // empty strings, so a current line gives 12 fields. An 11-field line is
                          // the older layout without host type, which is set to 1: its field 0
                          // lands on column 2 (host) and field 10 on column 12 (row status).
                          if ( fields.length == 11 ) //previous format (without hosttype)
                          {
                              tableEntry.setV3ManagerHostType(new Integer(1)); // ipaddress
                              idx ++;
                          }
                          // idx is the column id for field f: f+1 normally and f+2 in the 11-field
                          // layout; fields beyond column 12 fall to the default case and are
                          // ignored.
                          for(int f = 0; f < fields.length; f++)
                          {
                               idx++;
                               // A field the writer wrote as null was never set, and stays unset.
                               if(fields[f].equals("null"))
                                   continue;
                               switch(idx)
                               {
                                    case 1: tableEntry.setV3ManagerHostType(new Integer(Integer.parseInt(fields[f])));
                                            break;
 
                                    case 2: tableEntry.setV3ManagerHost(fields[f]);
                                            break;

                                    case 3: tableEntry.setV3ManagerPort(new Integer(Integer.parseInt(fields[f])));
                                            break;

                                    case 4: tableEntry.setV3ManagerVersion(new Integer(Integer.parseInt(fields[f])));
                                            break;

                                    case 5: tableEntry.setV3ManagerCommunity(fields[f]);
                                            break;

                                    case 6: tableEntry.setV3ManagerUserName(fields[f]);
                                            break;

                                    case 7: tableEntry.setV3ManagerUserSecModel(new Long(Long.parseLong(fields[f])));
                                            break;

                                    case 8: tableEntry.setV3SecurityLevel(new Integer(Integer.parseInt(fields[f])));
                                            break;

                                    case 9: tableEntry.setV3ManagerUserContextName(fields[f]);
                                            break;

                                    case 10: tableEntry.setV3ManagerTimeOut(new Long(Long.parseLong(fields[f])));
                                              break;

                                    case 11: tableEntry.setV3ManagerRetries(new Long(Long.parseLong(fields[f])));
                                            break;

                                    case 12: tableEntry.setV3RowStatus(new Integer(Integer.parseInt(fields[f])));
                                            break;

                                    default: break;

                             }
                          }
                          // An entry with the same instance OID as one already held replaces it in
                          // place, otherwise it is appended, so the last line for an OID wins.
                          boolean inserted = false;
                          for(int i = 0; i < tableVector.size(); i++)
                          {
                              if(AgentUtil.compareTo(((TableEntry) tableVector.elementAt(i)).getInstanceOID(), tableEntry.getInstanceOID()) == 0)
                              {
                                  tableVector.setElementAt(tableEntry, i);
                                  inserted = true;
                                  break;
                              }
                          }

                          if(!inserted)
                          {
                              tableVector.addElement(tableEntry);
                          }
                      }
                }
            }
        }
        catch(Exception e)
        {
            e.printStackTrace();
            throw new AgentSnmpException("Error in parsing file: "+name);
        }
         try
         {
             raf.close();
         }
         catch (IOException e)
         {
             throw new AgentSnmpException("Error in closing file: "+name);
         }
    }

    /**
     * Reloads tableVector from name. The vector is cleared only once the file opens, so a missing
     * file leaves the current rows untouched. With text persistence, a first line without "xml
     * version" sends the read to readFromFToVFile. Otherwise the file is parsed as XML, and each
     * row element's column children give name and value attributes.
     */
    protected void readFromFile() throws Exception 
    {
        RandomAccessFile dis = null; 
        try
        {
            dis = new RandomAccessFile(name, "r");
            tableVector.removeAllElements();
        }
        catch(FileNotFoundException fnfe)
        {
           snmpLog.debug("The File "+name+" is not found, it has been created");
           return;
        }

        if(fToVPersistence)
        {
            // This read only sniffs the format; the XML reader below opens the file again by its
            // path.
            String firstLine = dis.readLine();

            if(firstLine.indexOf("xml version") == -1)
            {
               dis.close();
               readFromFToVFile();
               return;
            }
        }
        XMLDataReader reader = null;
        reader = new XMLDataReader(name.trim(),false);
	Enumeration rowlist = reader.getRootChildNodes().elements();

        Enumeration columnList = null;
        XMLNode rowNode = null;

        while(rowlist.hasMoreElements())
        {
              rowNode = (XMLNode)rowlist.nextElement();
	      // Only type-1 nodes named row, in any letter case, become entries; other children of the
	      // root are skipped.
	      if(rowNode.getNodeType() == 1)
	      {
                 if(rowNode.getNodeName().equalsIgnoreCase("row"))
                 {
                     V3ForwardingEntry table = new V3ForwardingEntry();
                     columnList = null;
                     columnList = rowNode.children();

                     while(columnList.hasMoreElements())
                     {
                           XMLNode column = null;
                           column = (XMLNode)columnList.nextElement();
                           Hashtable columnHashtable = column.getAttributeList();
                           String columnName = (String)columnHashtable.get("name");
                           String columnValue = (String)columnHashtable.get("value");

                           // Columns are matched by their name attribute, not by position. An
                           // unknown name (id -1) is ignored, and a missing column leaves the
                           // entry's own default.
                           int colId = getColumnId(columnName);

                           // A column the writer saved as null was never set, and stays unset.
                           if("null".equals(columnValue))
                               continue;

                           int tempInt[] = new int[1];
                           switch(colId)
                           {

                                case V3MANAGERHOSTTYPE : table.setV3ManagerHostType(new Integer(Integer.parseInt(columnValue)));
                                                   break;

                                case MANAGERHOST : try
                                                          {
                                                              table.setV3ManagerHost(columnValue);

                                                          }
                                                          catch(Exception e){}

                                                   break;
                                // A port that is missing or not a number falls back to 162; the
                                // value is trimmed first, so padded digits still parse.
                                case MANAGERPORT: if(columnValue != null)
                                                  columnValue = columnValue.trim();
                                                  try
                                                  {
                                                      int val = Integer.parseInt(columnValue);
                                                      table.setV3ManagerPort(new Integer(val));
                                                  }
				      		  catch(NumberFormatException ne)
						  {
						  	table.setV3ManagerPort(new Integer(162));
						  }
                                                  break;

                                case MANAGERVERSION : table.setV3ManagerVersion(new Integer(Integer.parseInt(columnValue)));
                                                     break;

                                case MANAGERCOMMUNITY : table.setV3ManagerCommunity(columnValue);
                                                      break;

                                case V3MANAGERUSERNAME : table.setV3ManagerUserName(columnValue);
                                                      break;

                                // An unparsable security model falls back to 3, and an unparsable
                                // security level, just below, falls back to 1. Host type, version,
                                // timeout, retries and row status have no fallback, and a bad
                                // value in any of them ends the read with the exception.
                                case V3MANAGERUSERSECMODEL : try{
                                                           
                                                            table.setV3ManagerUserSecModel(new Long(Integer.parseInt(columnValue)));
                                                           }
                                                           catch(NumberFormatException ne)
                                                           {
                                                              table.setV3ManagerUserSecModel(new Long(3L));
                                                           }

                                                           break;

                                case V3SECURITYLEVEL : try{

                                                           table.setV3SecurityLevel(new Integer(Integer.parseInt(columnValue.trim())));
                                                       }
                                                       catch(NumberFormatException ne)
                                                       {
                                                          table.setV3SecurityLevel(new Integer(1));
                                                       }

                                                      break;

                                case V3MANAGERUSERCONTEXTNAME : table.setV3ManagerUserContextName(columnValue);
                                                             break;

                                case MANAGERTIMEOUT : table.setV3ManagerTimeOut(new Long(Integer.parseInt(columnValue)));
                                                    break;

                                case MANAGERRETRIES : table.setV3ManagerRetries(new Long(Integer.parseInt(columnValue)));
                                                     break;

                                case ROWSTATUS : table.setV3RowStatus(new Integer(Integer.parseInt(columnValue)));

                                                   break;
                           }
    
                     }
                     // Same rule as in the text reader: a row whose instance OID is already held
                     // replaces that element; otherwise it is appended.
                     boolean inserted = false;
                     for(int i = 0; i < tableVector.size(); i++)
                     {
                         if(AgentUtil.compareTo(((TableEntry) tableVector.elementAt(i)).getInstanceOID(), table.getInstanceOID()) == 0)
                         {
                             tableVector.setElementAt(table, i);
                             inserted = true;
                             break;
                         }
                     }

                    if(!inserted)
                    {
                        tableVector.addElement(table);
                    }
               }

	    }
	}
	try
        {
            dis.close();

        }
        catch (IOException e)
        {
            throw new AgentSnmpException("Error in closing file: "+name+"\n"+e+"\n");
        }

    }

    /**
     * Watcher loop meant for its own thread. Every refreshTime milliseconds it compares the file's
     * modification time with lastModified and, on any difference, reloads, sorts and hands the
     * vector to v3Table and to the handler if one is set. It never returns: an exception in one
     * pass is printed and logged, and the next pass follows after the sleep.
     */
    public void run()
    {
        while(true)
        {
            try
            {
		Thread.sleep(refreshTime);
                File file = new File(name);
                if(file.exists())
                {
                    // The test is for inequality, not for a newer time, so a file restored with an
                    // older timestamp is reloaded too.
                    if(file.lastModified() != lastModified)
                    {
                        lastModified = file.lastModified();
                        initTableVector();
                        readFromFile();
                        utils.sort(tableVector);
                        v3Table.setTableVector(tableVector);

                        if(handler != null)
                        {
                            handler.setTableVector(tableVector);
                        }
                    }
                }
            }
            catch(Exception e)
            {
                System.out.println("Exception occured while updating the values from TrapForwarding Table xml/txt file");
                snmpLog.error("Exception occured while updating the values from TrapForwarding Table xml/txt file");
                snmpLog.error(e.toString(),e.fillInStackTrace());
            }
        }
    }

    /**
     * Stores the handler and gives it the current vector at once; run passes later reloads to the
     * same handler.
     */
    public void setForwardingTableRequestHandler(SimpleTrapForwardingTable handler)
    {
        snmpLog.trace("Inside setForwardingTableRequestHandler ......................");
        snmpLog.info("tableVector = "+tableVector);
        this.handler = handler;
        this.handler.setTableVector(tableVector);
    }

    /**
     * Rewrites the text file: comment lines of the current file are kept at the top, followed by
     * one line per sorted entry. The old file is then deleted and the buffer written in its place.
     * Errors are logged and never thrown to the caller.
     */
    private void writeIntoFToVFile()
    {
        try
        {
            StringBuffer buff = null;

            // Takes the rows from the forwarding table when one is set, then sorts them, so lines
            // are written in sorted order.
            if(v3Table != null)
            {
                tableVector = v3Table.getTableVector();
            }

            utils.sort(tableVector);

            File file = null;
            file = new File(dirStr);

            if(!file.exists())
            {
                file.mkdir();
            }

            file = new File(file,fileName);

            // An empty file is created when none exists, so that the permission check and the read
            // below have a file to open.
            if(!file.exists())
            {
                try
                {
                    FileOutputStream tempFile = null;
                    tempFile = new FileOutputStream(file);
                    tempFile.close();
                }
                catch(IOException ioe)
                {
                    snmpLog.error("Error while writing to file");
                }
            }

            utils.checkFilePerms(name, "rw");

            RandomAccessFile raf = new RandomAccessFile(name, "rw");

            String line = null;

            buff = new StringBuffer();

            // keep the comment lines of the existing file
            while(raf.length()>raf.getFilePointer())
            {
		line = raf.readLine();
                line = line.trim();

                // Lines are trimmed before the check, so an indented # line is kept without its
                // indent. Data lines are dropped here because they are rebuilt from the vector.
                if(line.startsWith("#"))
                {
                      buff.append(line+"\n");
                }

		if(line.startsWith("\n"))
        	{
                    buff.append("\n");
            	}
            }
            raf.close();

            try
            {
                // Field order must match the case numbers in readFromFToVFile, host type first.
                // Every field, the last one included, is followed by fieldSeparator, and a null
                // value is written as the text null.
                for(int i = 0; i < tableVector.size(); i++)
                {
                    V3ForwardingEntry entry = (V3ForwardingEntry)tableVector.elementAt(i);
		    buff.append(entry.getV3ManagerHostType());
		    buff.append(fieldSeparator);
                    buff.append(entry.getV3ManagerHost());
                    buff.append(fieldSeparator);
                    buff.append(entry.getV3ManagerPort());
                    buff.append(fieldSeparator);
                    buff.append(entry.getV3ManagerVersion());
                    buff.append(fieldSeparator);
                    buff.append(entry.getV3ManagerCommunity());
                    buff.append(fieldSeparator);
                    buff.append(entry.getV3ManagerUserName());
                    buff.append(fieldSeparator);
                    buff.append(entry.getV3ManagerUserSecModel());
                    buff.append(fieldSeparator);
                    buff.append(entry.getV3SecurityLevel());
                    buff.append(fieldSeparator);
                    buff.append(entry.getV3ManagerUserContextName());
                    buff.append(fieldSeparator);
                    buff.append(entry.getV3ManagerTimeOut());
                    buff.append(fieldSeparator);
                    buff.append(entry.getV3ManagerRetries());
                    buff.append(fieldSeparator);
                    buff.append(entry.getV3RowStatus());
                    buff.append(fieldSeparator);
                    buff.append("\n");
                }
            }
            catch(Exception e)
            {
                snmpLog.error("Exception while writing into file : "+fileName);
            }

            new File(name).delete();

            // writeBytes keeps only the low byte of each char, so the buffer is written as one
            // byte per character.
            FileOutputStream fos = new FileOutputStream(name);
            DataOutputStream dos = new DataOutputStream(fos);
            dos.writeBytes(buff.toString());
            
            fos.close();
            dos.close();
        }
        catch(Exception ioex)
        {
            snmpLog.error("Exception while writing into File"+fileName);
        }
    }

    /**
     * Saves the table. Text persistence goes to writeIntoFToVFile. Otherwise the sorted rows
     * become a Table element with one row element per entry and, under each row, one column
     * element per columnNames entry with name and value attributes, which readFromFile reads back.
     * The tree and the path are handed to XMLDataWriter.
     */
    public void writeIntoFile()
    {
        if(fToVPersistence)
        {
            writeIntoFToVFile();
            return;
        }

        XMLNode table = null;
        XMLNode row   = null;
        XMLNode item  = null;

        if(v3Table != null)
        {
            tableVector = v3Table.getTableVector();
        }

        utils.sort(tableVector);

        table = new XMLNode();
        table.setNodeName("Table");
        table.setNodeType(1);

        for(int i = 0; i < tableVector.size(); i++)
        {
            row = new XMLNode();
            row.setNodeName("row");
            row.setNodeType(1);

            table.addChildNode(row);
            V3ForwardingEntry entry = (V3ForwardingEntry)tableVector.elementAt(i);

            for(int j = 0; j < columnNames.length; j++)
            {
                item = new XMLNode();
                item.setNodeName("column");
                item.setNodeType(1);
                row.addChildNode(item);
                item.setAttribute("name",columnNames[j]);
                item.setAttribute("value",getColumnValue(entry,columnNames[j]));
            }
        }

        new XMLDataWriter(name,table);
    }
}
