/*
 * Loads a whitespace separated text file of V3 trap forwarding entries into a Vector when
 * constructed, and writes the rows back to the same file. setForwardingTableRequestHandler passes
 * that Vector to a SimpleTrapForwardingTable. writeIntoFile takes the handler's current rows when
 * a handler is set. The constructor swallows any read exception, so a missing or unreadable file
 * leaves an empty table. run loops forever, sleeping one second and then calling writeIntoFile.
 */
package com.adventnet.snmp.snmp2.agent;

import com.adventnet.utilities.common.UpdateListener;
import com.adventnet.utilities.logging.Log;
import com.adventnet.utilities.logging.LogFactory;
import com.adventnet.utils.agent.utils;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Enumeration;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * It extends FileToVector. It reads entry from File and also writes entry and reset to File 
 * (i.e simple Entry forwarding table in case of V3 Trap is used )
 */
public class V3FileToVector extends FileToVector implements UpdateListener
{
  /**
   * Field positions on a text line. ROWSTATUS is 4, sitting between the port and the user name.
   */
  static final int ID			       = 1;
  static final int MANAGERHOST         = 2;
  static final int MANAGERPORT         = 3;
  static final int V3MANAGERUSERNAME   = 5;
  static final int V3MANAGERUSERSECMODEL = 6;

  static final int V3MANAGERUSERCONTEXTNAME = 7;
 
  static final int ROWSTATUS           = 4;

  Vector tableVector				   = null;

  /**
   * Default location only; the constructor always replaces dirStr, fileName and name.
   */
  private String dirStr 	           = new String("mibs" + File.separator + "datafiles");
  private String fileName 	           = "testtable.txt";
  private String name		           = dirStr + File.separator + fileName;
  /**
   * Each of space, tab, CR and LF is a separator, and runs of them count as one, so no field value
   * can contain whitespace.
   */
  private String fieldSeparator        = " \t\n\r";

  SimpleTrapForwardingTable handler    = null;
  private Log snmpLog = null;

  // ---------------------------------------------------------------------------
  /**
   * Sets the global variables, creates the directory and reads the file
   */
  public V3FileToVector (String dirStr, String fileName)
  {
    createLogger();
    snmpLog.trace("Inside V3FileToVector Constructor ");
    snmpLog.info( "dirStr = "+dirStr+":::::: fileName = "+fileName);
    // The given dirStr is used as is, without the agent directory prefix that the trap table class
    // adds.
    this.dirStr = dirStr;

    File f = new File (dirStr);
    if (f.exists () == false)
    {
      f.mkdirs ();
    }
    this.fileName = fileName;
    this.name = dirStr + File.separator + fileName;
    tableVector = new Vector ();
    try
    {
      readFromFile();
    } 
    catch (Exception exp)
    {
    }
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
  // ---------------------------------------------------------------------------
  /**
   * Reads from the file into the tableVector
   */
  private void readFromFile () throws Exception
  {
    RandomAccessFile raf = null;
	name = name.trim ();

	snmpLog.trace("Inside readFromFile ::::::::::::"+name);
    try
    {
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
      while (raf.length () > raf.getFilePointer ())
      {
	    val = null;
		val = raf.readLine ();
		snmpLog.info("read line = "+val);

		// A new entry is made for every line; only lines that are not comments and yield tokens
		// are added.
		V3ForwardingEntry entry = new V3ForwardingEntry();

		if (!val.startsWith ("#"))
		{
   	  	  StringTokenizer tok = new StringTokenizer (val, fieldSeparator);
	      if (tok.hasMoreElements ())
		  {
	    	int index=0;
	    	int[] outVBCount = new int[1];
	        while (tok.hasMoreElements ())
		{
		  index++;
		  // The first column (ID) is not read
		  switch (index)
		  {
            // Index 1 has no case and consumes no token, so the first token on the line becomes
            // the host. For example "mgr 162 1 user1 3 ctx" gives host mgr, port 162, status 1,
            // user user1, model 3 and context ctx.
            case MANAGERHOST:
              entry.setV3ManagerHost(tok.nextToken ());
              break;

	    case MANAGERPORT:
              String portNoStr = tok.nextToken();
              if (portNoStr != null)
                portNoStr = portNoStr.trim();
              try
              {
	        // A port that does not parse falls back to 162; other numeric fields that fail to
	        // parse abort the read.
	        int iPort = (Integer.parseInt(portNoStr));
 		entry.setV3ManagerPort(new Integer(iPort));
              }
              catch (NumberFormatException nfe)
              {
		entry.setV3ManagerPort(new Integer(162));
              }
              break;
                  
		case ROWSTATUS:
	      entry.setV3RowStatus(new Integer(Integer.parseInt(tok.nextToken ())));
	      break;
		case V3MANAGERUSERNAME:
		  entry.setV3ManagerUserName(tok.nextToken());
		  break;
		case V3MANAGERUSERSECMODEL:
		  // The model is parsed as an int and stored as a Long.
		  entry.setV3ManagerUserSecModel(new Long(Integer.parseInt(tok.nextToken())));
		  break;
		case V3MANAGERUSERCONTEXTNAME:
		  entry.setV3ManagerUserContextName(tok.nextToken());
		  break;
	      }// switch ends here
	    }
        // Rows are appended in file order with no OID check, so duplicate lines stay as separate
        // entries.
        tableVector.addElement (entry);


	  }//if ends here
	} // !# ends here
      } // while(raf.long..) ends here
    }
    catch (Exception e)
    {
      // A parse error stops the read; entries added before it stay in tableVector.
      e.printStackTrace ();
      throw new AgentSnmpException ("Error in parsing file: "+name+ "\n"+e+"\n");
    }
    try
    {
      raf.close ();
    }
    catch (IOException ioe)
    {
      throw new AgentSnmpException ("Error in closing file: "+name+ "\n"+ioe+"\n");
    }
  }

  // ---------------------------------------------------------------------------
  /**
   * Writes the tableVector into the file every second.
   */
  public void run ()
  {
    // Exceptions from the sleep or the write are printed and the loop goes on; nothing inside the
    // loop ends it.
    while (true)
    {
      try
      {
        Thread.sleep (1000);
      }
      catch (Exception e)
      {
        e.printStackTrace ();
      }
      try
      {
        writeIntoFile ();
      }
      catch (Exception e)
      {
        e.printStackTrace ();
      }
    }
  }// run ends here

  public void setForwardingTableRequestHandler (SimpleTrapForwardingTable handler)
  {
	snmpLog.trace("Inside setForwardingTableRequestHandler ......................");
	snmpLog.info("tableVector = "+tableVector);
    this.handler = handler;
    // The vector loaded at construction goes to the handler; later saves take their rows from
    // handler.getTableVector.
    this.handler.setTableVector(tableVector);
  }

  public void writeIntoFile ()
  {
    try
    {
      // Every exception in this method is swallowed by the empty catch at the end, so a failed
      // save is not reported.
      if (handler != null)
      {
		snmpLog.info("HANDLER IS NOT NULL");
        tableVector = handler.getTableVector ();
      }
      else
	    snmpLog.info("HANDLER IS NULL");

  	  // Six values are collected per entry in the order readFromFile reads them: host, port, row
  	  // status, user name, security model and context name.
  	  Vector columnarvalues = new Vector ();
      V3ForwardingEntry temp = null;

      for (int cnt=0; cnt<tableVector.size (); cnt++)
      {
        temp = (V3ForwardingEntry) tableVector.elementAt (cnt);
		columnarvalues.addElement(temp.getV3ManagerHost());
		columnarvalues.addElement(temp.getV3ManagerPort());
		columnarvalues.addElement(temp.getV3RowStatus());
		columnarvalues.addElement(temp.getV3ManagerUserName());
		columnarvalues.addElement(temp.getV3ManagerUserSecModel());
			columnarvalues.addElement(temp.getV3ManagerUserContextName());
      }

      String val = null;
      File filedirectory = new File(dirStr);
	  if (!filedirectory.exists())
		filedirectory.mkdir();
      File fname = new File(filedirectory ,fileName);

      // Creates an empty file when none exists, so that the permission check and the comment read
      // pass find a file.
      if(fname.exists() == false)
      {
	    try
	    {
	      FileOutputStream fos = new FileOutputStream(fname);
	    }
	    catch (IOException ioe)
  	    {
          ioe.printStackTrace();
  	    }
      }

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

      Enumeration enu;
      int cnt = 0;
      enu = columnarvalues.elements();
      while(enu.hasMoreElements())
      {
	 // Each case casts to the type collected at that position; the sixth value ends the line.
	 switch(++cnt)
	 {
  	   case 1 :
             fileVals.append((String)enu.nextElement());
	     fileVals.append("\t");
		 break;
	  case 2:
		 fileVals.append((Integer)enu.nextElement());
	     fileVals.append("\t");
	     break;
          case 3:
             fileVals.append((Integer)enu.nextElement());
	     fileVals.append("\t");
	     break;
	  case 4:
	     fileVals.append((String)enu.nextElement());
	     fileVals.append("\t");
	     break;
	  case 5:
             fileVals.append((Integer)enu.nextElement());
             fileVals.append("\t");
	     break;
	  case 6:
	     fileVals.append((String)enu.nextElement());
	     fileVals.append("\n");
	     // Resetting cnt makes the next value start a new line at position 1. For example mgr,
	     // 162, 1, user1, 3 and ctx become those six values separated by tabs, followed by a
	     // newline.
	     cnt=0;
	     break;

	 }
      }
	 File actual = new File (name);
     // No backup copy is made here: the existing file is deleted and then written afresh.
     actual.delete ();
	 FileOutputStream fout = new FileOutputStream (name);
	 DataOutputStream dout = new DataOutputStream (fout);
	 // writeBytes keeps only the low byte of each char.
	 dout.writeBytes (fileVals.toString ());
	 fout.close ();
     }//try ends here
     catch (Exception e)
     {
     }
  }//writefromtable ends here


}//class ends here
