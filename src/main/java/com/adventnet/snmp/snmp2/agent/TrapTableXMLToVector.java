/*
 * Keeps an in-memory Vector of TrapEntry rows in step with a datafile, loading it with
 * readFromFile and saving it with writeIntoFile. setTableRequestHandler sorts the loaded rows and
 * passes them to a TrapTableRequestHandler. Once a handler is set, each save first takes the
 * handler's current vector, so edits made through the handler are what get written. While loading,
 * each row is keyed by the instance OID its TrapEntry computes, and a row whose OID is already
 * present replaces the earlier one. The column numbers 1 to 5 tie together the columnNames array,
 * the field order on a text line and the switch cases.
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
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

// Reads the trap table from the datafile (XML, or field separated text when
// fToVPersistence is set) and writes it back to the datafile.

class TrapTableXMLToVector implements UpdateListener
{
  /**
   * Column numbers are 1-based: each is its position in columnNames plus one, which is what
   * getColumnId returns. The text reader also uses them as the field position on a line.
   */
  static final int AGENTHOSTTYPE = 1;
  static final int AGENTHOST = 2;
  static final int AGENTTRAPPORTNUMBER = 3;
  static final int AGENTCOMMUNITY = 4;
  static final int AGENTSTATUS = 5;
  /**
   * These names serve as the name attribute of each XML column element and as the lookup keys for
   * getColumnId, so their order must match the constants above.
   */
  static final String[] columnNames = {
                                        "agentHostType",
                                        "agentHost",
                                        "agentTrapPortNumber",
                                        "agentCommunity",
                                        "agentStatus"
  };

  /**
   * Resolved directory: the agent directory joined with the given or default conf subdirectory, or
   * a relative path when AgentUtil reports no agent directory.
   */
  private String dirStr	    = null;
  private String fileName   = null;
  private String name	    = null;
  /**
   * Rows as loaded; on each write it is replaced by the handler's vector once a handler is set.
   */
  private Vector tableVector = null;
  private TrapTableRequestHandler handler = null;
  private SnmpAgent agentName;
  /**
   * Selects the field separated text format instead of XML, for both reading and writing.
   */
  private boolean fToVPersistence = false;
  /**
   * StringTokenizer treats consecutive separators as one, so an empty field produces no token and
   * the fields after it shift left.
   */
  private String fieldSeparator = "|";

  private Log snmpLog = null;

  // -----------------------------------------------------------------------
  /**
   *	Sets the global variables
   */
  public TrapTableXMLToVector (String dirStr, String fileName, SnmpAgent agentName)
  {
     // Example: with an agent directory of agentHome and null dirStr and fileName, name becomes
     // agentHome, conf and TrapFilteringTable.xml joined by File.separator.
     createLogger();
     this.agentName = agentName;
     String agentDir = AgentUtil.getAgentDir ();
     if (agentDir != null)
     {
        if (dirStr != null)
        {
          this.dirStr = agentDir + File.separator + dirStr;
        }
        else
           this.dirStr = agentDir + File.separator + "conf";
     }
     else
     {
        if (dirStr != null)
          this.dirStr = dirStr;
        else
          this.dirStr = "conf";
     }

     // The directory tree is created up front so that a later write can create the file inside it.
     File f = new File (this.dirStr);
     if (f.exists ()==false)
     {
       f.mkdirs ();
     }
	 if (fileName == null)
     {
	  	this.fileName = "TrapFilteringTable.xml";
     }
	 else
      this.fileName = fileName;

	 this.name = this.dirStr + File.separator + this.fileName;
	 this.tableVector = new Vector();
  }

  /**
   * Resolves the path the same way as the other constructor, but when no file name is given the
   * default follows the chosen format: .txt for text persistence, .xml otherwise.
   */
  public TrapTableXMLToVector (String dirStr, String fileName, SnmpAgent agentName, boolean fToVPersistence)
  {
    createLogger();
    this.agentName = agentName;
    this.fToVPersistence = fToVPersistence;
    String agentDir = AgentUtil.getAgentDir ();
    if (agentDir != null)
    {
      if (dirStr != null)
      {
        this.dirStr = agentDir + File.separator + dirStr;
      }
      else
        this.dirStr = agentDir + File.separator + "conf";
    }
    else
    {
      if (dirStr != null)
        this.dirStr = dirStr;
      else
        this.dirStr = "conf";
    }

    File f = new File (this.dirStr);
    if (f.exists () == false)
    {
      f.mkdirs ();
    }
    if (fileName == null)
    {
      if(fToVPersistence)
        this.fileName = "TrapFilteringTable.txt";
      else
        this.fileName = "TrapFilteringTable.xml";
    }
    else
      this.fileName = fileName;

    this.name = this.dirStr + File.separator + this.fileName;
    this.tableVector = new Vector();
  }

  /**
   * If LogFactory throws, the stack trace is printed and snmpLog stays null.
   */
  private void createLogger ()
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

  // -----------------------------------------------------------------------
  /**
   *	Returns the column index
   */
   public static int getColumnId (String columnName)
   {
      // Linear search; for example "agentHost" sits at index 1 and maps to 2, which is AGENTHOST.
      // Unknown names give -1, which matches no switch case in this class.
      for (int i= 0; i < columnNames.length ; i++)
      {
	      if (columnNames[i].equals (columnName))
	      {
	        return (i + 1);
	      }
      }

      return -1;
   }

   // -----------------------------------------------------------------------
   /**
    *	Returns the value of the column in the formatted manner
    */
   public String getColumnValue (TrapEntry entry, String columnName)
   {
	  String value = null;
	  // An unknown column name matches no case, so the method returns null.
	  int columnid = getColumnId (columnName);
	  try
	  {
       switch (columnid)
       {
	 case AGENTHOSTTYPE:
	   value = String.valueOf(String.valueOf(entry.getAgentHostType ()));
	   break;
	 case AGENTHOST:
	   value = String.valueOf(entry.getAgentHost ());
	   break;
          case AGENTTRAPPORTNUMBER:
           value = String.valueOf (entry.getAgentTrapPortNumber ());
           break;
          case AGENTCOMMUNITY:
           value = String.valueOf (entry.getAgentCommunity ());
           break;
	 case AGENTSTATUS:
	   value = String.valueOf(String.valueOf(entry.getAgentStatus ()));
	   break;
       }
	  }
	  catch (Exception e)
	  {
	   System.out.println ("Exception" + e.getMessage ());
	  }

	 return value;
   }

  private void readFromFToVFile() throws Exception
  {
    RandomAccessFile raf = null;
    // Trimmed so that stray whitespace in the configured path does not break the permission check
    // or the open.
    name = name.trim ();
    try
    {
      // A failed permission check is rethrown as AgentSnmpException before any file is opened.
      utils.checkFilePerms(name, "r");
    }
    catch (Exception e)
    {
      throw new AgentSnmpException("Exception while getting file value: " + e.toString ());
    }

    try
    {
      raf = new RandomAccessFile (name, "r");
    }
    catch (Exception e)
    {
      if (e instanceof IOException)
        throw new AgentSnmpException ("Error in opening file: "+name+ "\n"+e+"\n");
    }

    String val = null;
    try
    {
      // Reads one line per pass until the file pointer reaches the file length. Lines starting
      // with # are skipped, and a line that yields no tokens adds no row.
      while (raf.length () > raf.getFilePointer ())
      {
        val = null;
        val = raf.readLine ();
        TrapEntry entry = new TrapEntry();
        if (!val.startsWith ("#"))
        {
          StringTokenizer tok = new StringTokenizer (val, fieldSeparator);
          if (tok.hasMoreElements ())
          {
            int index=0;
            int[] outVBCount = new int[1];

            // Lines without the host type column default to host type 1
            if(tok.countTokens()== 4)
            {
              // Advancing index past 1 makes the four tokens land on columns 2 to 5. For example
              // "host1|162|public|1" gives host type 1, host host1, port 162, community public and
              // status 1.
              index++;
              entry.setAgentHostType(new Integer(1));
            }

            while (tok.hasMoreElements ())
            {
              index++;
              switch (index)
              {
                case AGENTHOSTTYPE:
                  entry.setAgentHostType(new Integer(Integer.parseInt(tok.nextToken())));
                  break;
                case AGENTHOST:
                  entry.setAgentHost(tok.nextToken());
                  break;
                case AGENTTRAPPORTNUMBER:
                  // A port that does not parse falls back to 162. A bad number in the host type or
                  // status column instead aborts the whole read through the outer catch.
                  String portNoStr = tok.nextToken();
                  if (portNoStr != null)
                    portNoStr = portNoStr.trim ();
                  try
                  {
                    entry.setAgentTrapPortNumber (Integer.parseInt(portNoStr));
                  }
                  catch (NumberFormatException nfe)
                  {
                    entry.setAgentTrapPortNumber(162);
                  }
                  break;
                case AGENTCOMMUNITY:
                  entry.setAgentCommunity(tok.nextToken());
                  break;
                case AGENTSTATUS:
                  entry.setAgentStatus(new Integer(Integer.parseInt(tok.nextToken())));
                  break;
              }
            }
            // The OID computed from the parsed fields is the row key. A row with an OID already in
            // tableVector replaces it in place, so the last duplicate in the file wins.
            entry.computeInstanceOID ();
            boolean entryExist = false;
            for (int cnt=0; cnt<tableVector.size (); cnt++)
            {
              if (AgentUtil.compareTo (((TableEntry)tableVector.elementAt (cnt)).getInstanceOID(), entry.getInstanceOID()) == 0)
              {
                tableVector.setElementAt (entry, cnt);
                entryExist = true;
                break;
              }
            }
            if (entryExist == false)
              tableVector.addElement (entry);
          }
        }
      }
    }
    catch (Exception e)
    {
      // Any parse error is reported as a single AgentSnmpException naming the file; rows added
      // before the error stay in tableVector.
      e.printStackTrace ();
      throw new AgentSnmpException("Error in parsing file: "+name);
    }
    try
    {
      raf.close ();
    }
    catch (IOException ioe)
    {
      throw new AgentSnmpException ("Error in closing file: "+name);
    }
  }
   // -----------------------------------------------------------------------
   /**
    *	Reads from the file into the tableVector
    */
   public void readFromFile () throws Exception
   {
     // Only in text mode is the first line examined. A file whose first line is missing or lacks
     // "xml version" is read as field separated text, while an XML file is still parsed as XML.
     RandomAccessFile raf = new RandomAccessFile(name, "r");  
     if(fToVPersistence)
     {
       String val = raf.readLine();
       if(val == null || val.indexOf("xml version") == -1)
       {
         readFromFToVFile();
         return;
       }
     }
          XMLNode tempXMLNode = null;
          // Each root child that is an element (node type 1) named row becomes one TrapEntry,
          // built from the name and value attributes of its column children.
          XMLDataReader xmlRead = new XMLDataReader(name.trim(),false);
          Vector rowNodes = xmlRead.getRootChildNodes();
          Hashtable attList = null;
          String attName = null;
		  String attVal = null;
          int rowLevel = 1;
          Enumeration rowEnum = rowNodes.elements();
	        while(rowEnum.hasMoreElements())
          {
            tempXMLNode=(XMLNode)rowEnum.nextElement();
	    TrapEntry trapEntry = new TrapEntry();
          if(tempXMLNode.getNodeType() == 1 && tempXMLNode.getNodeName().equalsIgnoreCase("row"))
	  {
	   Enumeration colEnum = tempXMLNode.children();
	   while(colEnum.hasMoreElements())
	   {
	 	tempXMLNode = (XMLNode) colEnum.nextElement();
		attList = tempXMLNode.getAttributeList();
		attName = (String)attList.get("name");
		attVal = (String)attList.get("value");
            int[] innerOutInstanceCount = new int[1];
            // A column with an unknown name gives -1 and is ignored. A non-numeric value in a
            // numeric column throws NumberFormatException out of this method.
            int instanceId = getColumnId (attName);
            switch (instanceId)
            {
              case AGENTHOSTTYPE:
                int iVal =Integer.parseInt(attVal);
                trapEntry.setAgentHostType(new Integer(attVal));
                break;
              case AGENTHOST:
                trapEntry.agentHost = new String(attVal);
                break;
              case AGENTTRAPPORTNUMBER:
                trapEntry.setAgentTrapPortNumber(new Integer(attVal));
                break;
              case AGENTCOMMUNITY:
                trapEntry.agentCommunity = new String(attVal);
                break;
              case AGENTSTATUS:
                trapEntry.agentStatus= new Integer(attVal);
                break;
            }
          }
          // Uses the same OID-based replace-or-append as the text reader.
          trapEntry.computeInstanceOID ();
          boolean entryExist = false;
          for (int cnt=0; cnt<tableVector.size (); cnt++)
          {
            if (AgentUtil.compareTo (((TableEntry)tableVector.elementAt (cnt)).getInstanceOID(), trapEntry.getInstanceOID()) == 0)
            {
              tableVector.setElementAt (trapEntry, cnt);
              entryExist = true;
              break;
            }
          }
          if (entryExist == false)
            tableVector.addElement (trapEntry);
          }
       }
      }

   // -----------------------------------------------------------------------
   /**
    *	Handler for this Table
    */
   public void setTableRequestHandler (TrapTableRequestHandler handler)
   {
      // Sorting before the handoff gives the handler its rows in OID order. Later writes take
      // their rows from the handler's getTableVector.
      this.handler = handler;

      // Sorting the vector before passing it to the handler
      utils.sort(tableVector);
      this.handler.setTableVector (tableVector);
    }

  /**
   * Rebuilds the text file: comment lines from the existing file come first, then one line per row
   * in OID order. Every field is followed by the separator, for example 1|host1|162|public|1| .
   */
  private void writeIntoFToVFile()
  {
    File backup = null;
    File actual = null;
    if(handler != null)
    {
      tableVector = handler.getTableVector();
    }
    // Sorting the tableVector according to oids of the instances
    utils.sort(tableVector);
    String val = null;
    File filedirectory = new File(dirStr);
    if(!filedirectory.exists())
    {
      filedirectory.mkdirs();
    }
    File fname = new File(filedirectory , fileName);

    // Creates an empty file when none exists, so that the permission check and read pass below
    // find a file.
    if(fname.exists() == false)
    {
      try
      {
        FileOutputStream fos = new FileOutputStream(fname);
      }
      catch (IOException ioe)
      {
        snmpLog.error("Error while writing to file");
      }
    }
    try
    {
      utils.checkFilePerms(name, "rw");
      RandomAccessFile raf = new RandomAccessFile (name, "rw");
      val = null;
      StringBuffer fileVals = new StringBuffer ();
      // Keep the comment lines of the existing file
      while (raf.length () > raf.getFilePointer ())
      {
        val = raf.readLine ().trim ();
        if (val.startsWith ("#"))
          fileVals.append (val + "\n");

        if (val.startsWith ("\n"))
          fileVals.append ("\n");
      }
      raf.close ();
      Vector valArray = new Vector ();
      try
      {
        for (int cnt=0; cnt<tableVector.size (); cnt++)
        {
          TrapEntry temp = (TrapEntry) tableVector.elementAt (cnt);

          // Fields are written in column order 1 to 5, matching what readFromFToVFile expects, so
          // the file can be read back.
          fileVals.append (temp.getAgentHostType ());
          fileVals.append (fieldSeparator);
          fileVals.append (temp.getAgentHost ());
          fileVals.append (fieldSeparator);
          fileVals.append (temp.getAgentTrapPortNumber ());
          fileVals.append (fieldSeparator);
          fileVals.append (temp.getAgentCommunity ());
          fileVals.append (fieldSeparator);
          fileVals.append (temp.getAgentStatus ());
          fileVals.append (fieldSeparator);
          fileVals.append ("\n");
        }
      }
      catch (Exception ee)
      {
        System.out.println("Exception while writing into file : " + fileName);
      }
      // The old file is renamed to the same name with a leading underscore before the new one is
      // written. If any later step fails, the copy is renamed back; after the attempt, whatever
      // remains at the backup path is deleted.
      actual = new File (name);
      backup = new File (dirStr+File.separator+"_"+fileName);
      actual.renameTo (backup);
      FileOutputStream fout = new FileOutputStream (name);
      DataOutputStream dout = new DataOutputStream (fout);
      // writeBytes keeps only the low byte of each char, so characters beyond that range are not
      // written as they were.
      dout.writeBytes (fileVals.toString ());
      fout.close ();
    }
    catch (Exception e)
    {
      // backup is assigned only just before the rename, so a failure at the permission check or
      // the read pass leaves the original file where it was.
      if (backup != null)
      backup.renameTo(actual);
      System.out.println ("Exception while creating file " + e);
    }
    if (backup != null)
      backup.delete ();
  }

   // -----------------------------------------------------------------------
   /**
    *	Writes the tableVector into the file.
    */
   public void writeIntoFile ()
   {
   	// Text mode delegates entirely to writeIntoFToVFile. The XML path builds a Table element
   	// holding one row element per entry, each with one column element per name in columnNames.
   	if(fToVPersistence)
     {
       writeIntoFToVFile();
       return;
     }
   XMLDataWriter dtwr = null;
     // When a handler is set its current rows are written, so changes made through the handler
     // reach the file.
     if (handler != null)
      tableVector = handler.getTableVector();

    // Sorting the tableVector according to oids of the instances
    utils.sort(tableVector);
      XMLNode firstNode = new XMLNode();
              firstNode.setNodeName("Table");
              firstNode.setNodeType(1);

    for (int cnt=0; cnt<tableVector.size (); cnt++)
       {
	  XMLNode secNode = new XMLNode();
	  secNode.setNodeName("row");
          secNode.setNodeType(1);
       	  firstNode.addChildNode(secNode);

         TrapEntry temp = (TrapEntry) tableVector.elementAt (cnt);

            for (int index=0; index< columnNames.length; index++)
            {
	      XMLNode thirdNode = new XMLNode();
	      thirdNode.setNodeName("column");
              thirdNode.setNodeType(1);
       	      secNode.addChildNode(thirdNode);
              thirdNode.setAttribute("name",columnNames[index]);
	      // The value text comes from getColumnValue; a column whose getter throws gets a null
	      // value.
	      thirdNode.setAttribute("value",getColumnValue(temp,columnNames[index]));
	    }
        }
        // The node tree and the file path are handed to XMLDataWriter; nothing else in this method
        // touches the file.
        dtwr = new XMLDataWriter(name, firstNode);
     }
}
