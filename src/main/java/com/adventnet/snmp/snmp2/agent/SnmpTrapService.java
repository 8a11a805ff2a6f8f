package com.adventnet.snmp.snmp2.agent;

import com.adventnet.snmp.snmp2.Snmp3Message;
import com.adventnet.snmp.snmp2.SnmpAPI;
import com.adventnet.snmp.snmp2.SnmpException;
import com.adventnet.snmp.snmp2.SnmpOID;
import com.adventnet.snmp.snmp2.SnmpPDU;
import com.adventnet.snmp.snmp2.SnmpSession;
import com.adventnet.snmp.snmp2.SnmpVar;
import com.adventnet.snmp.snmp2.SnmpVarBind;
import com.adventnet.snmp.snmp2.usm.USMUserEntry;
import com.adventnet.snmp.snmp2.usm.USMUserTable;
import com.adventnet.snmp.snmp2.usm.USMUtils;
import com.adventnet.snmp.snmp2.vacm.SnmpVacm;
import com.adventnet.utilities.logging.Log;
import com.adventnet.utilities.logging.LogFactory;
import com.adventnet.utils.agent.utils;

import java.io.File;
import java.util.Enumeration;
import java.util.Vector;

/**
 * The module used to send Traps.
 * <BR>
 * <P>
 * To use an SNMP Agent SnmpTrapService has to be initialized and 
 * put the trap information in the SnmpTrapVarBind and a SnmpTrap object.
 * Put the PDU in the SnmpTrap Object and send the SnmpTrap to the 
 * SnmpTrapService to send the Traps.
 * <BR>
 * Example:
 * <PRE>
 * SnmpSyntax v;
 * v = new SnmpInt(4);
 * SnmpTrapVarBind tv =new SnmpTrapVarBind("testTrap",new SnmpOID(".1.3.6.1.4.1.2162.10.3.1.0") ,v,0);
 *
 * SnmpTrap trap = new SnmpTrap();
 * trap.setNotificationOID(tv.getObjectID().toString());
 * trap.setTimeStamp(1111l);
 * Vector vbs = new Vector();
 * vbs.addElement(tv);
 * trap.setVarbinds(vbs);
 * </PRE>
 *
 * <PRE>
 * //If includeDefaultVarBinds = true following varbinds are added.
 * sysObjectID 
 * SysUptime
 * SnmpTrapEnterprise 
 * </PRE>
 * <P>
 * <BR>
 * <PRE>
 * //send the filled SnmpTrap to the Manager.
 * snmpTrapService.sendTrap(trap);
 * </PRE>
 *
 **/
public class SnmpTrapService extends BaseSnmpTrapService
{ 
      private Log snmpLog = null;
      private boolean fToVPersistence = true;
      boolean selectedPort = false ; 
      SnmpPDU trapPDU = new SnmpPDU();
      boolean isReliableTraps = true;
      V3ForwardingTable v3ForTable = null;
      ForwardingTable forTable = null;
      private AgentSnmpDecoder snmpDecoder = null;
      private String localAddress = "localhost";
      private String sessionAddress = "localhost";
      
      private String userName = "noAuthUser";
      private String contextName = "noAuth";
      private int securityModel = 3;
      String trapPathName = "conf";
      String trapTableName ="V1V2TrapForwardingTable.xml"; //NO I18N
      String v3TrapTableName ="V3TrapForwardingTable.xml"; //NO I18N
      SimpleTrapForwardingTable hdlr = null;
      boolean isPersistence = true;  
      XMLToVector fileToVector = null;
      
      /** 
       * Used to handle Native Traps using this Boolean
       */
      static boolean trapSet = false;
      /**
       * The Trap Object 
       */
      static NativeSnmpTrap snmpTrap = null;
      private byte securityLevel = 1;

      //For reliable traps
      int numRowsforRelTraps = 0;
      NotificationLogTableRequestHandler notifHdlr1;
      NotificationVarbindTableRequestHandler notifVarHdlr1;
      
  /**
   * Creates a new SnmpTrapService
   */
  public SnmpTrapService()
  {
      super();
           
     createLogger();
  }

  
      /**
       * The SnmpTrapService is constructed with the port number specified. 
       *@param port the port on which the session is required
       */
      public SnmpTrapService(int port)
      {   
          super(port);
          createLogger();
          // This constructor opens a separate trap session bound to the given port.
          setTrapSessionPort(port);
          selectedPort = true;
          setUsesSeperateSession(true);
          getLocalAddress();
      }
      
      /**
       * The SnmpTrapService is constructed with the host and port number specified. 
       * @param host the host
       * @param port the port number
       */
      public SnmpTrapService(String host, int port)
      {
          super(host,port);
          createLogger();
      }
      /**
       * To construct the TrapService with all the necessary tables
       *
       */
      public SnmpTrapService(String mibPathName , String mibModuleName , boolean isPersistence)
      {
          super();
          
          createLogger();
          setUsesSeperateSession(true);
          
          // setTrapPathName splits the path and builds the tables. The name and persistence calls
          // that follow may rebuild them.
          setTrapPathName(mibPathName);
          setTrapTableName(mibModuleName);
          trapTableName = mibModuleName; 
          setV3TrapTableName(mibModuleName); //for v3 traps
          setFToVPersistence(isPersistence); 
          
          getLocalAddress();
      }
      
      /**  
       * Constructs the TrapService in the given persistence storage.
       * Caution : Storage has to exist as TrapForwardingTable won't be updated.
       *
       */
      public SnmpTrapService(boolean isPersistence)
      {
          super();
          
          createLogger();
          setUsesSeperateSession(true);
          // Only the flag is set. The tables are not created or loaded here.
          this.isPersistence = isPersistence;
          getLocalAddress();
      }
  
     protected void addSnmpV2TrapHeader(SnmpPDU pdu , SnmpSession trapSession , SnmpOID trapType , int trapNumber , long upTime)
      { 
          snmpLog.info("Snmp Version V2c Trap");
          Object sysUpInstance=null;
          Object snmpTrapOIDInstance=null;
          Object buildTrapOIDVar = null; 
          
          // Versions 1 and 3 are set explicitly, and any other value is passed through unchanged.
          if( version == 1 )
             trapSession.setVersion(1);
          else if( version == 3 )
             trapSession.setVersion(3);
          else
          {    
            trapSession.setVersion(version);
          }
          super.addSnmpV2TrapHeader(pdu,trapSession,trapType,trapNumber,upTime);
      }
      
        
  /**
   * Add the Trap to the Destinations Specified in the TrapForwardingTable
   *
   *<p>
   * The Client can use SnmpTrap object which has information to be sent and
   * can configure the TrapForwardingTable to remember which all managers have to receive which type of Trap.
   *<p>
   *
   * The Default destination is the first manager entry in the TrapForwardingTable.
   * Default Managers are set as part of TrapForwardingTable
   * 
   * 
   */
  public void addTrapRequest(TrapRequestEvent tre)
  {
      // A subagent does not send traps itself. It stores a native trap and raises the flag for the
      // peer to pick up.
      if(tre.getSubAgent() == true) 
      { 
         sendTrapToMaster(tre);
         return;
      }
      
      if (utils.getDebugLevel() == 3) 
       snmpLog.debug("-----------------------------------------------------------"); //NO I18N
      snmpLog.debug("Trap reached SnmpTrapService");
      // Source 3 and source 2 are rejected. Source 1 needs a forwarding table. Any other value
      // sends to the default destination.
      if(tre.getSourceForTrapInfo() == 3)
      {
          snmpLog.debug(" This Trap Listener doesnt provide "+
          " any MIB support use Snmp Trap");    
          snmpLog.debug(" if you need MIB support"); //NO I18N
          snmpLog.debug(" Unable to processTrap returning "); //NO I18N
          return;
      }
      else if(tre.getSourceForTrapInfo() == 2)
      {
          snmpLog.warn(" No ACL support in this ACLTrapImpl for this "); //NO I18N
          snmpLog.debug(" Unable to processTrap returning "); //NO I18N
          return;
      }
      
      else if(tre.getSourceForTrapInfo() == 1)
      {
       if(tfTable == null) 
       {
           snmpLog.warn("There is no TrapForwardingTable "); //NO I18N
           return;
       }
       trapSource = false;
       sendTrapToManagers(tre);
      }
      else
      {
         trapSource = true  ;
         sendTrapDefault(tre);
      }
  }


    private void createLogger()
     {
     try
      {
         snmpLog =  LogFactory.getInstance("SNMP"); //NO I18N
      }
      catch (Exception ex)
      {
         ex.printStackTrace();
      }
     }
  
  /**
   * Register for Requests to the IODs mentioned in TrapForwardingTable if required
   *
   */
  protected void doRegistration()
  {
    if(fileToVector == null)
    {  
        initTableVector();
    }
    super.doRegistration();
  }
   
  private void doReliableTrapsRegistration()
  {
     if(notifHdlr1 != null)
      {
           String tmp = utils.intArrayToString(notifHdlr1.getOidRep());
           int[] tmpOidRep = notifHdlr1.getSubidList();
           try
           {
           RegistrationEvent rev = new RegistrationEvent(notifHdlr1,tmp.trim(),tmpOidRep);
           rev.setStatus("modify");
           listener.registrationPerformed(rev);
          }
          catch (Exception e)
          {
              // A RegistrationException means a listener is already registered for this OID. Other
              // exceptions are printed only at debug level 3.
              if(e instanceof RegistrationException )
              {
                 snmpLog.error(new StringBuffer(" Listener exists for ").append(tmp).toString());
              }
              else
               if(utils.debugLevel == 3)
                e.printStackTrace();
          }
      }

       if(notifVarHdlr1 != null)
       {
           String tmp = utils.intArrayToString(notifVarHdlr1.getOidRep());
           int[] tmpOidRep = notifVarHdlr1.getSubidList();
           try
           {
               RegistrationEvent rev = new RegistrationEvent(notifVarHdlr1,tmp.trim(),tmpOidRep);
               rev.setStatus("modify");
               listener.registrationPerformed(rev);

           }
           catch (Exception e)
           {
            if(e instanceof RegistrationException )
              {
                 snmpLog.error(new StringBuffer(" Listener exists for ").append(tmp).toString());
              }
               else
                   if(utils.debugLevel == 3)
                         e.printStackTrace();
           }
        }
           
 }
  public String getContextName()
  {
    return  this.contextName;
  } 
  public byte getSecurityLevel()
  {
      return securityLevel;
  }
  public int getSecurityModel()
  {
      return this.securityModel;
  }
  /**
   * Used to signal the Peer to send a 
   * Native Trap when ready.
   */
  public static boolean getTrapFlag()
  {
    // The flag is read once and cleared: only the first call after setTrapFlag(true) returns true.
    if(trapSet)
    {    
        trapSet = false;
        return true;
    } 
    else
    {
        return false;
    }
  }
  /**
   * When the SnmpTrapService acts as subAgent to a Peer,
   * the peer is signalled to send out a Native Trap to be bridged 
   * by the Peer.	
   * 
   * This method is to be used by the Peer's SnmpAgent to get to the
   * Trap Object and to send it along with other Varbinds.
   *
   * To embed the Trap in a PDU, initialize a Vector of No Of Varbinds Set in Selection
   * Put all the Varbinds in the same order they appear in the Table
   * Then add the Vector along with the EnterpriseOID and SpecificTrap
   * and Generic Trap type given by getTrapConfig()
   *<pre>
   *       NativeSnmpTrap trap = (NativeSnmpTrap)snmpTrapService.getTrapObject();
   *       Vector agentTrapVars= (Vector)trap.getVarbinds();
   *       new SnmpAgentTrap(trap.getEnterpriseOID(), (String) trap.getTrapConfig().get("SpecificTrap"),((Integer) trap.getTrapConfig().get("GenericTrapType")).intValue(),trap.getTimeTicks(),agentTrapVars);
   *</pre>
   */
  public static NativeSnmpTrap getTrapObject()
  {
    return snmpTrap;
  }
  

  public String getTrapPathName()
  {
    return new String(trapPathName + File.separator + trapTableName);
  }
  
  public String getTrapTableName()
  {
      return trapTableName;    
  }
  
  public String getUserName()
  {
      return userName;
  }

  public String getV3TrapTableName()
  {
      return v3TrapTableName;
  }
  private void initTableVector()
  {
     Vector tst = null; 
     
    // loop through the SnmpSession(s) in the Cache and
    // determine the version
    for (Enumeration e = Cache.cache.keys(); e.hasMoreElements(); )
    {
      String tmp = (String)e.nextElement();
      if (tmp.startsWith("SESSION"))
      {
        SnmpSession s = (SnmpSession)Cache.cache.get(tmp);
        // The first cached session with a key starting with "SESSION" and a version above 1
        // decides the version. If there is none, the current version is kept.
        if(s.getVersion() > 1 )  
        {
            version = s.getVersion();
            break;
        }
      }
    } 
  
    // here we load the classes based on the version of the Snmp message
    
    if(version == 3)
    {
        if(!trapSourceDefault)
        {
            // The handler is replaced only when there is none or when it is the class for the
            // other SNMP version.
            if ((hdlr == null) || ((hdlr != null) && (hdlr instanceof SimpleTrapForwardingTable)))
            {
                hdlr  = new V3SimpleTrapForwardingTable();
            }
            //update the file if persistence is true
            if(isPersistence && (fileToVector == null) )
               fileToVector = new V3XMLToVector(trapPathName,v3TrapTableName);
        }
        else
        {
            hdlr = null;
            fileToVector = null;
        }
    }
    else
    {
        if(!trapSourceDefault)
        { 
            if ((hdlr == null) || ((hdlr != null) && (hdlr instanceof V3SimpleTrapForwardingTable)))
            {
                hdlr  = new SimpleTrapForwardingTable();
            }
            //update the file if persistence is true
            if(isPersistence && (fileToVector == null) )
               fileToVector = new XMLToVector(trapPathName,trapTableName);
    
        }
        else
        {
            hdlr = null;
            fileToVector = null;
        }
    }
          
    super.setHandler(hdlr);
    if(hdlr != null)
        setTrapForwardingTable(hdlr);
    
    // This runs only when both the handler and the writer were set above. It wires them together
    // so that table edits are written back to the file.
    if(!trapSourceDefault && isPersistence)
    {
        hdlr.addUpdateListener(fileToVector); 
        fileToVector.setForwardingTableRequestHandler(hdlr); 
    }
    
  }
   
    public boolean isPersistence()
    {
        return isPersistence;
    }
    
    public boolean isReliableTraps()
    {
      return this.isReliableTraps;
    }


 /**
   * This will be called by the NativeSNMPServer during initialisation 
   * to set the DataStore(supplied by snmpapi) 
   * into TrapService
   */
   public void nativeInitTrapService()
   {
       initSnmpStore(this);
       setUsesSeperateSession(true);
   } 

/**
 * Used to print the decoded pdu. For debugging purposes.
 */
protected void printDecodedPDU(SnmpPDU pdu)
{
        // A new decoder is built on every call.
        snmpDecoder =  new AgentSnmpDecoder(getSnmpAPI());
        snmpDecoder.addDecodeListener(new DecodeListenerImpl());
        snmpDecoder.initializeDecoder(getSnmpAPI());

        byte []data = pdu.getData();

        snmpDecoder.decode(data);
        
        String usefulData = snmpDecoder.getResultString();
        
        if(usefulData != null)
        {
            // Text before "Version" is logged on its own, so that the encoded PDU dump begins at
            // the version field.
            if(usefulData.indexOf("Version") == -1)
              {
                  snmpLog.debug(new StringBuffer("\nEncoded Trap PDU:\n\n").append(usefulData.trim()).toString());
              }
            else
              {
                  snmpLog.debug((usefulData.substring(0,usefulData.indexOf("Version"))).trim());
                  usefulData = usefulData.substring(usefulData.indexOf("Version"));
                  snmpLog.debug( new StringBuffer("\nEncoded Trap PDU:\n\n").append(usefulData.trim()).toString());
              }
        }
        if(snmpDecoder.getErrorString() != null)
            snmpLog.debug(snmpDecoder.getErrorString());
        
        snmpLog.debug("-----------------------------------------------------------"); //NO I18N
}

/**
 *overridden in order to support Notification Filtering
 */
protected void sendTrap(SnmpPDU pdu, String host, int port, String community)
{
    // The PDU is kept so the reliable-trap handlers can log it after the send, whatever the
    // outcome.
    this.trapPDU = pdu;
    SnmpSession trapSession = getTrapSession();
    super.sendTrap(pdu, host, port, community); 
    SnmpAPI snmpAPI = getSnmpAPI();

    // With filtering on, sendNotification picks the targets. A null result means the trap was
    // filtered out, and in that case the reliable-trap logging below is skipped.
    if(snmpAPI.isNotificationFiltering()) //not use the traditional send method, instead use sendNotification which supports Trap Filtering
     {
        try 
        {
            snmpLog.debug(new StringBuffer("Sending Trap to ").append(host).append(":").append(port).toString());
            // API debug output is turned off during the send and restored afterwards, so only the
            // decoded dump below is logged.
            boolean oldDebug = snmpAPI.getDebug();
            snmpAPI.setDebug(false);
            Vector v = trapSession.sendNotification(pdu);
            snmpAPI.setDebug(oldDebug);
      
              if(v == null) //validateTrap returned false
                 return;

            for (int i = 0; i <v.size() ; i++)
            {
                try
                {
                    SnmpPDU tmpPDU = (SnmpPDU)v.elementAt(i);
                    printDecodedPDU(tmpPDU);
                }
                catch (Exception e)
                {
                    snmpLog.error(new StringBuffer("Exception while decoding pdu: ").append(e.getMessage()).toString());
                }
            }

        } 
        catch (SnmpException e) 
        {
            snmpLog.error(new StringBuffer("Error::sending trap to manager : ").append(host).toString()); //NO I18N

            snmpLog.error(new StringBuffer("Sending PDU").append(e.getMessage()).toString()); //NO I18N
        }
     }
    else //use the more traditional approach toward trap Sending
    {
        SnmpPDU rPdu = null;
        try
        {
            snmpLog.debug(new StringBuffer("Sending Trap to ").append(host).append(":").append(port).toString());
            boolean oldDebug = snmpAPI.getDebug();
            snmpAPI.setDebug(false);
            
            // Nothing is sent or printed unless validateTrap accepts this host and port.
            boolean vTrap = validateTrap(pdu, host, port);
            if(vTrap)//validateTrap returned true, the Trap can be sent
            {
                if(trapSession != null) 
                {
                    // Informs wait for a response with syncSend. For v3, the user parameters are
                    // set up first. Plain traps are sent without waiting.
                    if(isInformRequest)
                    {
                        if(version == 3)
                            setV3Parameters(trapSession, pdu);
                        rPdu = trapSession.syncSend(pdu);
                    }
                    else
                        trapSession.send(pdu);
                }
                else
                    snmpLog.warn("Unable to Open Seperate Trap Session"); //NO I18N

                    snmpAPI.setDebug(oldDebug);
                    printDecodedPDU(pdu);
                    if(rPdu != null)
                        printDecodedPDU(rPdu);
            }
                    
        } 
        catch (SnmpException e) 
        {
           snmpLog.error(new StringBuffer("Error::sending trap to manager : ").append(host).toString()); //NO I18N
           snmpLog.debug(new StringBuffer("Sending PDU").append(e.getMessage()).toString()); //NO I18N
        }
    }

    //Logs reliable trap info to Sub Agent
    if(trapPDU != null )
    {
        if(notifHdlr1 != null)
          {
              notifHdlr1.setTrapDetails(trapPDU,numRowsforRelTraps);
              notifVarHdlr1.setTrapVarBindDetails(trapPDU,numRowsforRelTraps);
          }
    } 
    
 }

public void sendTrap(Object oTfwdEntry , SnmpOID trapType , String community , int trapNumber , long timeTicks , Vector vbs)
{
     SnmpSession trapSession = getTrapSession();
     String mgrHost= null;
     int mgrRetries = 0;
     // These defaults (0 retries, 1000 timeout) remain when the entry is of neither type or a
     // getter throws.
     long mgrTimeOut = 1000;
     
     if( oTfwdEntry instanceof ForwardingEntry){
     ForwardingEntry tfwdEntry;
     tfwdEntry = (ForwardingEntry) oTfwdEntry ;
     try
     {
         mgrHost = tfwdEntry.getV1v2ManagerHost();
         managerPort = tfwdEntry.getV1v2ManagerPort();
         version = tfwdEntry.getV1v2ManagerVersion();     
         mgrRetries = tfwdEntry.getV1v2ManagerRetries().intValue();
         mgrTimeOut =  tfwdEntry.getV1v2ManagerTimeOut().intValue();
         community = tfwdEntry.getV1v2ManagerCommunity();
      }
       catch(Exception e)
       {
           e.printStackTrace();
       }
     }
     else if( oTfwdEntry instanceof V3ForwardingEntry)
     {
         V3ForwardingEntry tfwdEntry;

         tfwdEntry = (V3ForwardingEntry) oTfwdEntry ;
         try
         {
             mgrHost = tfwdEntry.getV3ManagerHost();
             managerPort = tfwdEntry.getV3ManagerPort();
             version = tfwdEntry.getV3ManagerVersion();
             mgrRetries = tfwdEntry.getV3ManagerRetries().intValue();
             mgrTimeOut =  tfwdEntry.getV3ManagerTimeOut().intValue();
             community = tfwdEntry.getV3ManagerCommunity();
         }catch(Exception e)
         {
             e.printStackTrace();
         }

     }
     
 
     SnmpPDU pdu = new SnmpPDU();
     pdu.setRetries(mgrRetries);
     pdu.setTimeout((int)mgrTimeOut);
     pdu.setCommunity(community);  
     
     // sysUpTime and snmpTrapOID varbinds go into the trap header instead of the varbind list
    Vector newVbs = null;
    if(vbs != null)
    {    
        newVbs =  new Vector();
     int len = vbs.size();
     for(int i = 0; i < len;i++)
     {
        SnmpVarBind vb = (SnmpVarBind)vbs.elementAt(i);

        String oid = vb.getObjectID().toString();
        // A sysUpTime varbind supplies the header's time ticks and is not copied into the list.
        // Its value must be a Long, or the cast throws ClassCastException.
        if(oid.equals(".1.3.6.1.2.1.1.3.0")) //NO I18N
        {
            SnmpVar var = vb.getVariable();
            timeTicks = ((Long)var.toValue()).longValue(); 
        }
        else
        {    
            // An snmpTrapOID varbind replaces trapType and is also dropped from the list. Its
            // value must be an int array.
            if( (oid.equals(".1.3.6.1.6.3.1.1.4.1.0")) ) //NO I18N
            {
                SnmpVar var = vb.getVariable();
                trapType = new SnmpOID((int[])var.toValue());
            }
            else
                newVbs.addElement((SnmpVarBind)vbs.elementAt(i));
        }
     }
     vbs = newVbs;
     newVbs = null;
   }
   
     
     
   // The version field maps to the PDU version as 1 to 0, 2 to 1, and anything else to 3. For
   // example, a forwarding entry with version 2 produces a PDU with version 1.
   if(version == 1 )
   {
       addSnmpV1TrapHeader(pdu,trapSession,trapType,trapNumber,timeTicks);
       pdu.setVersion(0);
    
   }
   else
   { 
        addSnmpV2TrapHeader(pdu,trapSession,trapType,trapNumber,timeTicks);
        if( version == 2)  
            pdu.setVersion(1);
        else
            pdu.setVersion(3);
   }
   
   if(vbs != null)
   {
     for (int i = 0;i<vbs.size();i++)
     {
        SnmpVarBind vb = null;
        try { vb =(SnmpVarBind)vbs.elementAt(i); }
        catch (ClassCastException e) 
        {
		snmpLog.info("Invalid Varbind Vector"); //NO I18N
		return;
        }
        pdu.addVariableBinding(vb);
     }
   }
   else
   {
       snmpLog.debug("Varbinds is null;  No Varbindings added "); //NO I18N
   }
   if(version == 3)
   {
       	SnmpAPI s = getSnmpAPI();
       	((Snmp3Message)pdu.getMsg()).setSecurityProvider(s.getSecurityProvider());
       	SnmpVacm acm = (SnmpVacm) s.getACMProvider().getAccessControlModel(3);
       
       	pdu.setVersion(3);
       	// When trapSource is true, the agent's own user, context, model and level are used.
       	// Otherwise the settings come from the forwarding entry or the table row.
       	if(trapSource) 
       	{
           pdu.setSecurityModel(securityModel);
           pdu.setUserName(userName.getBytes());
           pdu.setContextName((contextName.getBytes()));
           ((Snmp3Message)pdu.getMsg()).setMsgFlags(securityLevel);
       	}
       	else
       	{
           try{
               // The cast assumes a V3ForwardingEntry. Any exception is printed, and the values
               // already set on the PDU stay in place.
               V3ForwardingEntry entry = (V3ForwardingEntry) oTfwdEntry ;
               pdu.setRetries(entry.getV3ManagerRetries().intValue());
               pdu.setTimeout(entry.getV3ManagerTimeOut().intValue());
               pdu.setCommunity(entry.getV3ManagerCommunity());  
               pdu.setSecurityModel(entry.getV3ManagerUserSecModel().intValue());
               pdu.setUserName(entry.getV3ManagerUserName().getBytes());
               pdu.setContextName((entry.getV3ManagerUserContextName().getBytes()));
               ((Snmp3Message)pdu.getMsg()).setMsgFlags((byte)entry.getV3SecurityLevel().byteValue());
               pdu.setRemoteHost(entry.getV3ManagerHost());
               pdu.setRemotePort(entry.getV3ManagerPort());
       }catch(Exception e){
           e.printStackTrace();
           }             
       	}
           	
       	
       Vector vb =null;
       int authorised =1;
       vb = pdu.getVariableBindings();
       int sz = vb.size();
   
       // Index 0 is never checked. At index 1 the variable's value is taken as the OID to check,
       // while later indexes are checked by their own object ID. Any code other than 1 from
       // isAccessAllowed stops the loop and blocks the send.
       for(int i= 1;i < sz;i++)
       {	
            SnmpVarBind dummyVb = (SnmpVarBind)vb.elementAt(i);
            SnmpOID result = null;
            if( i == 1 )
               result = (SnmpOID)dummyVb.getVariable();
            else 
               result = dummyVb.getObjectID();
               
            int aclCode = acm.isAccessAllowed(pdu,result);
           
            if(aclCode != 1) 
            {
                snmpLog.error(new StringBuffer("Access Not allowed for Trap ").append(aclCode).toString()); //NO I18N
                authorised=0;
                break;
            }
       }
            
            if (authorised == 1)
                sendTrap(pdu, mgrHost, managerPort, community);
            
        }
        else
           sendTrap(pdu,mgrHost,managerPort,community);
    }

public void sendTrap(String mgrHost , int mgrPort, SnmpOID trapType , String community , int trapNumber , long timeTicks , Vector vbs , int version)
{
     SnmpSession trapSession = getTrapSession();
    
     SnmpPDU pdu = new SnmpPDU();
     this.version  = version;
     
     // sysUpTime and snmpTrapOID varbinds go into the trap header instead of the varbind list
    Vector newVbs = null;
    if(vbs != null)
    {    
        newVbs =  new Vector();
     int len = vbs.size();
     for(int i = 0; i < len;i++)
     {
        SnmpVarBind vb = (SnmpVarBind)vbs.elementAt(i);

        String oid = vb.getObjectID().toString();
        // sysUpTime and snmpTrapOID varbinds are taken out of the list and used as header values,
        // as in the forwarding-entry overload.
        if(oid.equals(".1.3.6.1.2.1.1.3.0")) //NO I18N
        {
            SnmpVar var = vb.getVariable();
            timeTicks = ((Long)var.toValue()).longValue(); 
        }
        else
        {    
            if( (oid.equals(".1.3.6.1.6.3.1.1.4.1.0")) ) //NO I18N
            {
                SnmpVar var = vb.getVariable();
                trapType = new SnmpOID((int[])var.toValue());
            }
            else
                newVbs.addElement((SnmpVarBind)vbs.elementAt(i));
        }
     }
     vbs = newVbs;
     newVbs = null;
   }
   
     
   // This overload takes the PDU version directly: 0 gives a v1 header. Any positive value gives a
   // v2 header with PDU version 1, which is raised to 3 further down when version is 3. A negative
   // version adds no header at all.
   if(version == 0)
   {
       addSnmpV1TrapHeader(pdu,trapSession,trapType,trapNumber,timeTicks);
       pdu.setVersion(0);
    
   }
   else if(version >= 1 )
   { 
        addSnmpV2TrapHeader(pdu,trapSession,trapType,trapNumber,timeTicks);
        pdu.setVersion(1);
   }
   
   if(vbs != null)
   {
     for (int i = 0;i<vbs.size();i++)
     {
        SnmpVarBind vb = null;
        try { vb =(SnmpVarBind)vbs.elementAt(i); }
        catch (ClassCastException e) 
        {
		snmpLog.info("Invalid Varbind Vector"); //NO I18N
		return;
        }
        pdu.addVariableBinding(vb);
     }
   }
   else
   {
       snmpLog.debug("Varbinds is null; No Varbindings added"); //NO I18N
   }
   if(version == 3)
   {
       SnmpAPI s = getSnmpAPI();
       ((Snmp3Message)pdu.getMsg()).setSecurityProvider(s.getSecurityProvider());
       SnmpVacm acm = (SnmpVacm) s.getACMProvider().getAccessControlModel(3);
       pdu.setVersion(3);
       if(trapSource) 
       {
           pdu.setSecurityModel(securityModel);
           pdu.setUserName(userName.getBytes());
           pdu.setContextName((contextName.getBytes()));
           ((Snmp3Message)pdu.getMsg()).setMsgFlags(securityLevel);
       }
       else
       {
           // rowIndex comes from the loop in sendTrapToManagersInTable, so this branch gives
           // meaningful values only when reached from inside that loop.
           V3TrapForwardingTableInterface tfTable = (V3TrapForwardingTableInterface )this.tfTable;
           pdu.setSecurityModel(tfTable.getV3ManagerUserSecModel(rowIndex));
           pdu.setUserName(tfTable.getV3ManagerUserName(rowIndex).getBytes());
           pdu.setContextName((tfTable.getV3ManagerUserContextName(rowIndex).getBytes()));
           ((Snmp3Message)pdu.getMsg()).setMsgFlags((byte)tfTable.getV3SecurityLevel(rowIndex));
       }
       
       Vector vb = null;
       int authorised =1;
       vb = pdu.getVariableBindings();
       int sz = vb.size();
   
        // Same check as the forwarding-entry overload: skip index 0, check the value at index 1 as
        // an OID, and check the names of later varbinds. The first denial drops the trap without
        // logging.
        for(int i= 1;i < sz;i++)
        {
            SnmpVarBind dummyVb = (SnmpVarBind)vb.elementAt(i);
       
            SnmpOID result = null;   
            if( i == 1 )
                result = (SnmpOID)dummyVb.getVariable();
            else 
                result = dummyVb.getObjectID();
           
            int aclCode = acm.isAccessAllowed(pdu,result);
           
            if(aclCode != 1) 
            {
                authorised=0;
                break;
            }
       }
    
            if (authorised == 1)
                sendTrap(pdu, mgrHost, mgrPort, community);
            
        }
        else
           sendTrap(pdu, mgrHost, mgrPort, community);
    }

protected void sendTrapToManagersInTable(SnmpOID trapType , String contextName , int trapNumber , long upTime , Vector vbs , int version)
{
	TrapForwardingTableInterface stfTable = this.tfTable;
    int numRows = 0; 
    String managerHost = null;
    int managerPort = -1;
    TrapForwardingEntryInterface tfwdEntry = null;
       
    if(stfTable instanceof V3TrapForwardingTableInterface)
    {
    	// The table is locked so the row count cannot change during the loop. rowIndex is a field,
    	// and the other sendTrap overload reads it for the row's v3 user settings.
    	synchronized(stfTable)
      	{
    		numRows = stfTable.getNumRows();
        
        	for(rowIndex = 0; rowIndex < numRows; rowIndex++)
        	{
        		V3TrapForwardingTableInterface vstfti = null;
            	tfwdEntry = null;
            	vstfti = ( V3TrapForwardingTableInterface )stfTable;
            	if( vstfti.getManagerHost(rowIndex)!=null )  
               		if( vstfti.getRowStatus(rowIndex) == 1 ) 
               		{  
               			managerPort = vstfti.getManagerPort(rowIndex);
               			// A port of -1 or 0 is treated as unset and becomes 162. This local value
               			// is not passed on, because the called sendTrap reads the port again from
               			// the entry.
               			if((managerPort == -1) || (managerPort == 0))
                    			managerPort = 162;
               				// Only rows that have a host and a row status of 1 are sent.
               				sendTrap( (Object) vstfti.getV3ForwardingEntry(rowIndex), trapType,contextName,trapNumber,upTime,vbs);
             		} 
         	}
      	}
	}
	else if(stfTable instanceof TrapForwardingTableInterface)
	{
		super.sendTrapToManagersInTable(trapType, contextName, trapNumber, upTime, vbs, version);
	}
}

private void sendTrapToMaster(TrapRequestEvent tre)
{ 
        int tIndex = 0;
        String entOID = null;
        Vector tmpVBs = null;
        NativeSnmpVar nSnmpVar = null;
        Vector nativeVars = new Vector();
        long tTicks =0;
        NativeSnmpTrap tObj = null;
        
         entOID = tre.getEnterpriseOID();
         // A null enterprise OID and a trap index of 0 fall back to the service's own values.
         if(entOID == null)// The ENTID is set directly in the getEnterpriseOID of the Trap
            entOID = getEnterpriseOID();

         tIndex = tre.getTrapIndex();
         if(tIndex == 0)
            tIndex = getTrapIndex();
         
         tmpVBs = tre.getVarBinds();
         // The event's varbind list must not be null. Each varbind is turned into a native var
         // that holds its value as a string, its type and its OID.
         for (int i = 0; i < tmpVBs.size() ;i++ )
         {
            SnmpVarBind tmpvb = (SnmpVarBind)tmpVBs.elementAt(i);
            SnmpVar tmpVar = tmpvb.getVariable();
            nSnmpVar = new NativeSnmpVar(tmpVar.toValue().toString(),tmpVar.getType(),tmpvb.getObjectID().toString()); 
            nativeVars.addElement(nSnmpVar); 
         }
            
        tTicks = tre.getTimeTicks();

       try
        {
          // If construction fails, tObj stays null, and null is still stored and flagged.
          tObj = new NativeSnmpTrap(entOID,tIndex,tTicks,nativeVars);
        }
        catch (AgentSnmpException ex)
        {
            snmpLog.error(new StringBuffer("Exception while initialising Trap ").append(ex.toString()).toString());
        }
        
        /*
              * Setting the Native Trap Object 
              *
              */
         setTrapObject(tObj);

        /*
         * Setting this to true;
         */
        setTrapFlag(true);


 }
      
 
  public void setContextName(String cxtName)
  {
     this.contextName = cxtName;
  }
  /**
   * to make File to Vector persistence true or false.
   *
   */
  public void setFToVPersistence(boolean bVal)
  {
    fToVPersistence = bVal;
    if(forTable != null) 
     {
        // true selects "txt" storage and false selects "xml". Only the first non-null target among
        // forTable, v3ForTable and fileToVector is updated.
        if(bVal == true)
            forTable.setStorageString("txt");
        else  
            forTable.setStorageString("xml");
     }
     else if(v3ForTable != null)
     {
         if(bVal == true)
            v3ForTable.setStorageString("txt");
        else  
            v3ForTable.setStorageString("xml");
     }
    else if( fileToVector != null)
    {
        // reset persistence of XMLWriter
        fileToVector.setFToVPersistence(bVal);
        // The writer's contents are written out immediately with the new setting.
        fileToVector.writeIntoFile();
    }
   
  }
  /**
   * Set the SimpleTrapForwardingTable  for this Agent 
   * can be overriden by SnmpAPI 
   * to make use of Notification Filtering for Forwarding
   *
   */
  public void setHandler(SimpleTrapForwardingTable aHdlr)
  {
      super.setHandler(aHdlr);
      this.hdlr = aHdlr ;
      // The writer is pointed at the new handler so that later saves use it.
      if(fileToVector != null)
           fileToVector.setForwardingTableRequestHandler(hdlr);
  }
  /**
   * Turns the persistence on and off  on the 
   * TrapForwardingTable. If persistence is made true, 
   * the TrapForwardingTable is read off from the file and 
   * edited in memory and then written into the file repeatedly 
   * whenever any edit is made to the TrapForwardingTable.
   * If it is made false, persistence for the TrapForwardingTable 
   * will be made false, though it doesn't have any effect if it 
   * the Tables are read off only initially but not written later.
   *
   */
  public void setPersistence(boolean persistence)
  {
      this.isPersistence = persistence ; 
    
      
      if(forTable !=null)
      {
          // Turning persistence on stores the table as xml. Turning it off only disables storage
          // and leaves existing files in place.
          if(persistence == true)
          {
            forTable.storeData("xml");
          }
          else
          {
            forTable.setStorage(false);
          }
      }
      else if(v3ForTable != null)
      {
          if(persistence ==true)
            v3ForTable.storeData("xml");
          else
            v3ForTable.setStorage(false);
      }
      else
      {
          // When neither forwarding table is set, turning persistence on rebuilds the handler and
          // writer, and turning it off detaches the update listener.
          if(persistence)
            initTableVector();
          else if(hdlr != null)
            hdlr.removeUpdateListener();
      }
  }
  /**
   * Used to configure the time interval for the Trap Table refresh
   */
  public void setRefreshTrapTable(int timeInterval)
  {
	 // fileToVector must have been created first, or this throws NullPointerException.
	 fileToVector.refreshTrapTable(timeInterval); 
  }
  /**
   * To set the trap ID generation Feature ON
   *
   */
  public void  setReliableTraps(boolean reliableTraps , int numRows)
  {
      this.isReliableTraps = reliableTraps;
      this.numRowsforRelTraps = numRows;
      // Each handler is created only once. Registration runs again on every call with status
      // "modify".
      if(this.isReliableTraps)
      {
          if(notifHdlr1 == null)
            notifHdlr1 = new NotificationLogTableRequestHandler();
          if( notifVarHdlr1 == null )
            notifVarHdlr1 = new NotificationVarbindTableRequestHandler();
          doReliableTrapsRegistration();
      }
  }
  public void setSecurityLevel(byte level)
  {
      this.securityLevel  = level;
  }
  public void setSecurityModel(int model)
  {
      this.securityModel = model;
  }
  /**
   * Used to signal the Peer to send a 
   * Native Trap when ready.
   */
  public synchronized static void setTrapFlag(boolean value)
  {
    // The static flag is shared by all instances. The peer clears it by reading it through
    // getTrapFlag.
    trapSet = value;

  }
 /**
   * Sets the TrapForwardingTable used for forwarding the traps.
   */
  public void setTrapForwardingTable(TrapForwardingTableInterface atfTable)
  {
      // Adopting a file-backed table also takes its file name as the table name.
      this.tfTable = atfTable;
      if(this.tfTable instanceof ForwardingTable )
      {
          forTable = (ForwardingTable) this.tfTable;
          
          trapTableName = forTable.getFileName() ;
      }
      if(this.tfTable instanceof V3ForwardingTable)
      { 
          v3ForTable = (V3ForwardingTable) this.tfTable;
          v3TrapTableName = v3ForTable.getFileName();
      }
      
  }
      
  /** 
   * Sets the Native Trap Object.
   */
  public static synchronized void setTrapObject(NativeSnmpTrap aTrapObj)
  {
    snmpTrap = aTrapObj;
  }
  
  public void setTrapPathName(String trapPath)
  {
    String trapPath1 = utils.changeToSystemURL(trapPath);
    // The path is split at the last separator. For example, "conf/T.xml" gives the path "conf" and
    // the table name "T.xml". A path with no separator gives the current directory as the path.
    trapTableName = trapPath1.substring(trapPath1.lastIndexOf(File.separator)+1, trapPath1.length());
    trapPathName = (trapPath1.lastIndexOf(File.separator) == -1) ? "." : trapPath1.substring(0,trapPath1.lastIndexOf(File.separator));
    try{
        initTableVector();
    }
    catch(Exception e)
    {
        // Only a failure in initTableVector marks the path as not set.
        trapPathName = "Not Set Properly";
    }
  }
 

  public void setTrapTableName(String tmpTrapTableName)
  {
     trapTableName = tmpTrapTableName ;
     initTableVector();
  }
  
  public void setUserName(String uName)
  {
      userName = uName;
  }
  
  private void setV3Parameters( SnmpSession ses , SnmpPDU pdu )
  {
      
      String uName = new String(pdu.getUserName());
      USMUserTable userTable = (USMUserTable) ses.getSnmpAPI().getSecurityProvider().getTable(3);
      
      // USM parameters are initialised only when a user table exists and it holds an entry for the
      // PDU's user and the local engine ID.
      if(userTable != null)
      {    
          USMUserEntry usmUserEntry = userTable.getEntry(pdu.getUserName(),
              ses.getSnmpAPI().getSnmpEngineID());
          if(usmUserEntry != null)
          {           
              try
              {
                  USMUtils.init_v3_parameters( uName,
                                      usmUserEntry.getAuthProtocol(),
                                      new String(usmUserEntry.getAuthPassword()),                   
                                      new String(usmUserEntry.getPrivPassword()),                   
                                      pdu.getRemoteHost(), pdu.getRemotePort(),ses);

              }
              catch(SnmpException e)
              {
                  e.printStackTrace();
              }
          }
      }
  
  }
  
  public void setV3TrapTableName(String v3TrapPath)
  {
     v3TrapTableName = v3TrapPath ;
     initTableVector();
  } 
 
 public void setWriter(XMLToVector writer)
 {
    fileToVector = writer;
 }
 
     
}
