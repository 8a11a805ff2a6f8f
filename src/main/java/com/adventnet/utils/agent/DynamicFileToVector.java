package com.adventnet.utils.agent;

import com.adventnet.snmp.snmp2.SnmpOID;
import com.adventnet.snmp.snmp2.agent.AgentSnmpException;
import com.adventnet.utilities.common.UpdateListener;
import com.adventnet.utilities.logging.Log;
import com.adventnet.utilities.logging.LogFactory;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Enumeration;
import java.util.StringTokenizer;
import java.util.Vector;

/**
*   Class used to readFormatedInput from the file and store that into
*   the vector and it gives clean output to the written file by keeping
*   the comments in file.
*/
public class DynamicFileToVector implements UpdateListener {
    /**
     * These are the 1-based field positions in a line, oid|host|port|timeout|community|rowStatus,
     * shared by the reader and the writer switches.
     */
    static final int OID = 1;
    static final int HOST = 2;
    static final int PORT = 3;
    static final int TIMEOUT = 4;
    static final int COMMUNITY = 5;
    static final int ROWSTATUS = 6;

    private String dirStr= null;
    private String fileName = null;
    private String name = null;
    private String fieldSeparator = "|";

    private Vector tableVector = null;
    private DynamicRegistration handler = null;
    private Log snmpLog = null;
/**
*   Initalizing vector to tableVector and calls the readFromFile.
*/
    public DynamicFileToVector (String dirstr, String filename) {

        createLogger();
        if ( dirstr == null)
            dirstr = "";
        this.dirStr = dirstr;
        File dirFile = new File(this.dirStr);
        if ( !dirFile.exists() ){
            dirFile.mkdirs();
        }
        this.fileName = filename;
        // With no directory, the file name alone is used, relative to the working directory.
        if ( "".equals(this.dirStr) )
            this.name = this.fileName;
        else
            this.name = this.dirStr + java.io.File.separator + this.fileName;

        tableVector = new Vector ();

        // Read errors are logged, and tableVector keeps whatever lines were parsed before the
        // failure.
        try {
           readFromFile ();
        }
        catch ( Exception e ){
            snmpLog.error("Error in loading file: " + this.name + " : " + e);
        }

    }

    private void createLogger() {

        try{
            snmpLog = LogFactory.getInstance ( "SNMP" );
        }catch(Exception ex){
            ex.printStackTrace();
        }
    }

/** Reading from the File and store that enry in vector. */
    private void readFromFile () throws Exception {
        RandomAccessFile inFile = null;
        this.name = this.name.trim();
        try {
            // A failed permission check is only logged, and reading still goes ahead.
            utils.checkFilePerms ( this.name,"r" );
        }
        catch ( Exception ie ){
            snmpLog.error(ie.toString());
        }

        try{
            // Opening in "rw" mode creates the file when it does not exist yet.
            inFile = new RandomAccessFile(name, "rw");
        }catch(Exception ie){
            if(ie instanceof IOException)
                throw new AgentSnmpException("Error in opening file: " + name);
        }

        String lineStr = null;
        try {
            while(inFile.length() > inFile.getFilePointer()){

  //Reading a line from the File
                lineStr = inFile.readLine();
                snmpLog.info ( "Read Line = " + lineStr );
                DynamicRegistrationEntry entry = new DynamicRegistrationEntry (
                        DynamicRegistration.className );//Entry
                // Comment lines are skipped; an entry is still built for them and then dropped.
                if ( lineStr.startsWith ( "#" ) )  //Comment ?
                    continue;

                // StringTokenizer skips empty fields, so an empty field shifts every later value
                // into the previous position, e.g. "oid||161" puts 161 into host.
                StringTokenizer fields = new StringTokenizer ( lineStr, this.fieldSeparator );

  //If only the line contains the fields
                if ( fields.hasMoreElements () ){
                    int j = 0;
                    String ftoken = null;
                    int[] instance = null;
                    int[] instanceLen = null;

                    while ( fields.hasMoreElements () ){
                        j++;
                        switch ( j ){
                            case OID:
                                ftoken = fields.nextToken ();
                                instance = utils.stringToIntArray ( ftoken );
                                // The parsed OID is prefixed with its own length, e.g. {1,3,6}
                                // becomes {3,1,3,6}, before it is appended to the entry's instance
                                // OID.
                                instanceLen = utils.addIntArrays (new int[]{instance.length},instance );
                                entry.setInstanceOID (utils.addIntArrays ( entry.getInstanceOID (), instanceLen ));
                                entry.oid = new SnmpOID ( ftoken );
                                entry.isOid = true;
                                break;
                            case HOST:
                                ftoken = fields.nextToken ();
                                entry.host = new String ( ftoken );
                                break;
                            case PORT:
                                ftoken = fields.nextToken ();
                                // A port, timeout or row status written as null stays unset;
                                // other non-numeric text throws here, which aborts parsing of
                                // the rest of the file.
                                entry.port = "null".equals ( ftoken ) ? null : new Long ( ftoken );
                                break;
                            case TIMEOUT:
                                ftoken = fields.nextToken ();
                                entry.timeout = "null".equals ( ftoken ) ? null : new Long ( ftoken );
                                break;
                            case COMMUNITY:
                                ftoken = fields.nextToken ();
                                entry.community = new String ( ftoken );
                                break;

                            case ROWSTATUS:
                                ftoken = fields.nextToken ();
                                entry.rowStatus = "null".equals ( ftoken ) ? null : new Integer ( ftoken );
                                break;
                            default:
                                break;

                        }
                    }
                    // A line with fewer than six fields is still added, with the missing fields
                    // left unset.
                    tableVector.addElement ( entry );
                }
            }
        }catch(Exception ie){
            snmpLog.error("Exception ocurred"+ie);
            throw new AgentSnmpException("Error in parsing file: " + name);
        }
        try {
            inFile.close();
        }
        catch ( IOException ie ){
            throw new AgentSnmpException("Error in closing file: " + name);
        }
    }

/**
 * This method is used to register the main DynamicRegistration
 * class.Also we sort the entry in table vector before
 * intialising it to the main class.
 */
    public void setTableRequestHandler (DynamicRegistration table) {
        this.handler = table;
        // The vector is sorted in place and then handed to the handler, so both share the same
        // object.
        utils.sort (this.tableVector);
        this.handler.setTableVector (this.tableVector);
    }

/*  When any request arrived in the manager then this write
 *  method is used to write those entry added or deleted to
 *  the file.
 *  In case any exception in writing to the file this will
 *  maintain the old version of that file. */

    public void writeIntoFile (){

        File oldFile = null;
        File newFile = null;
        try{

            // The handler's vector is the current state, so it replaces the one read at startup.
            if ( this.handler != null )
                this.tableVector = handler.getTableVector ();

            Vector entries = new Vector ();
            DynamicRegistrationEntry entry = null;
            for ( int i=0; i<tableVector.size (); i++ ){

                entry = (DynamicRegistrationEntry )tableVector.elementAt (i);

                // Each entry contributes exactly six values in field order; the loop below relies
                // on that grouping.
                entries.addElement ( entry.oid.toString ());
                entries.addElement ( entry.host);
                entries.addElement ( entry.port );
                entries.addElement ( entry.timeout );
                entries.addElement ( entry.community);
                entries.addElement ( entry.rowStatus );
            }

/* Creating the New file to store the next version data into it */

            File f = new File (this.dirStr);
            if ( !f.exists() ){
                f.mkdir();
            }
            // An empty file is created when missing, so the read of old comments below has a file
            // to open.
            File newfile = new File(f, fileName);
            if( !newfile.exists()){
                try{
                    FileOutputStream nfile = new FileOutputStream(newfile);
                }
                catch ( IOException ie ) {
                    ie.printStackTrace ();
                }
            }

            // A permission failure throws into the catch below, and the file is left untouched.
            utils.checkFilePerms(this.name, "rw"  );
            RandomAccessFile outFile = new RandomAccessFile(this.name, "rw");

            String str = null;
            StringBuffer tempStr = new StringBuffer();

/* Checking the old file and taking the comments alone from that file */

            while(outFile.length() > outFile.getFilePointer()){

                str = outFile.readLine();
                str=str.trim();
                // Only comment lines survive from the old file, and they are placed before all
                // data lines.
                if ( str.startsWith ( "#" ) )    //Adding Comment
                    tempStr.append(str+"\n");
                if ( str.startsWith ( "\n" ) )    //Appending new Line
                    tempStr.append("\n");
            }
            outFile.close();

/*  Using DataOutputStream and FileOutputStream to write the string
 *  to a new file by that name, keeping the old file as a backup. */

            DataOutputStream outtofile;
            FileOutputStream fs = null;
            int jjj=0;
            for(Enumeration f_enum = entries.elements();  f_enum.hasMoreElements() ; ) {
               jjj++;
                switch ( jjj ){

                    case OID:
                        tempStr.append ((String )f_enum.nextElement ());
                        tempStr.append ("|");
                    break;

                    case HOST:
                        tempStr.append ((String )f_enum.nextElement ());
                        tempStr.append ("|");
                    break;

                    case PORT:
                        tempStr.append ((Long )f_enum.nextElement ());
                        tempStr.append ("|");
                    break;

                    case TIMEOUT:
                        tempStr.append ((Long )f_enum.nextElement ());
                        tempStr.append ("|");
                    break;

                    case COMMUNITY:
                        tempStr.append ((String )f_enum.nextElement ());
                        tempStr.append ("|");
                    break;

                    case ROWSTATUS:
                        tempStr.append ((Integer )f_enum.nextElement ());
                        tempStr.append ("|");
                        // Resetting the counter after the sixth field ends one entry's line, so
                        // the next value starts a new line at OID.
                        jjj = 0;
                        tempStr.append("\n");
                    break;
                    default :
                    break;

                }  //End of Switch
            } //End of for loop

            oldFile = new File(name);
            newFile = new File(this.dirStr + File.separator+"_"+fileName);
            // The current file is kept as "_" plus the file name until the new content is written.
            oldFile.renameTo(newFile);
            fs = new FileOutputStream(this.name);
            outtofile  = new DataOutputStream(fs);
            // writeBytes writes only the low byte of each char.
            outtofile.writeBytes(tempStr.toString());
            fs.close();
        }catch(Exception e){
            // On failure the backup is renamed back so the previous content is kept.
            if ( newFile != null )
                newFile.renameTo(oldFile);
            snmpLog.error("Exception while creating file "+e );
        }
        // The backup is deleted on both the success and the failure path.
        if ( newFile != null )
            newFile.delete();
    }

}  ///// End of File Manipulation Class ////
