package com.adventnet.snmp.snmp2.agent;

import com.adventnet.snmp.snmp2.SnmpAPI;
import com.adventnet.snmp.snmp2.SnmpException;
import com.adventnet.snmp.snmp2.SnmpPDU;
import com.adventnet.snmp.snmp2.SnmpSession;
import com.adventnet.snmp.snmp2.SnmpVarBind;
import com.adventnet.utilities.logging.Log;
import com.adventnet.utilities.logging.LogFactory;
import com.adventnet.utils.agent.utils;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Vector;

/**
 * Class that performs SNMP Requests on a remote SNMP Agent to retrieve 
 * and serve data via the Proxy Agent. 
 * It fits into the Agent Model as an ordinary MO.
 * <p><P>
 * The SnmpProxy object is registered at an OID (see setRegisteredOid) and
 * forwards every Get, GetNext and Set request it receives for that subtree
 * to the target agent set with setAgentHost / setAgentPortNumber.
 * The varbinds of the response are copied back into the request,
 * and errors returned by the target agent are passed on as failures.
 * <CODE> 
 * <br> A.setAgentHost(T),  A.setAgentPortNumber(161),<br>
 * A.setRegisteredOid(.3.4),  A.setVersion(version); <br>
 * </CODE>
 */

public class SnmpProxy extends SnmpStore implements VarBindRequestListener ,Serializable
{
	String agentHost = "localhost";
	private AgentSnmpDecoder decoder = null;
	int agentPortNumber = 161;
	long agentTimeOut = 5000;
	protected SnmpPDU pdu = null;
	SnmpSession proxySession = null;	
	SnmpAPI api;
	String community = null;
	boolean userBasedCommunityPolicy = true;
	String registeredOid=".1.3.6.1.2";
	private boolean proxyTimeOuts = false;
	private int version;
	int retries = 0;
	/**
	 * 1 means requests are forwarded to the target agent; any other value makes Get, GetNext and
	 * Set fail without sending anything.
	 */
	int status = 1; 
	private Log snmpLog = null;

 	/** Creates the logger and initiates the proxy session. */

public SnmpProxy()
	{
		// The logger must exist before the session is opened, because the catch block below logs
		// through snmpLog.
		createLogger(); 
		try
		{
			// A failure here is only logged, so the proxy can still be built with a null
			// proxySession; getRespPdu() then rejects every request until startProxySession()
			// succeeds.
			initProxySession(); //initialise the proxy session
		}
		catch(Exception exc)
		{
			snmpLog.error(new StringBuffer(" error occured while retrying to init ").append(exc).toString());
			if(utils.debugLevel == 3) exc.printStackTrace(); 
		}
	}


 	/** 
	* Registers the proxy at the registered OID with the given listener.
	*/

public void addRegistrationListener(RegistrationListener rl)
	{

		// The proxy registers as a single entry for the whole registeredOid subtree, passing -1 as
		// the only sub-identifier.
		rl.registrationPerformed(new RegistrationEvent(this,registeredOid,new int[]{-1}));
		snmpLog.info("registration performed for proxy");
	}


 	/** To convert the errcode for the benefit of a v1 manager. */

private void convertV2ErrorToV1Error(SnmpPDU pdu)
	{
		// Version 0 responses already carry v1 error codes, so they are left unchanged.
		if(pdu.getVersion() == 0 )
			return; // got v1 pdu on proxy; it is proper
		
		// Every v2 error status is mapped to one of three v1 codes: bad value (3), no such name
		// (2) or general error (5). Codes not listed here are kept as they are.
		byte errcode = (byte)pdu.getErrstat();
		if(errcode == 10 || errcode == 9 ||
			errcode == 7 || errcode == 8
			|| errcode == 12)
			pdu.setErrstat(3  ); //set to bad value;
		else
			if(errcode == 6 || errcode == 11
			|| errcode == 17 || errcode == 18 || 
			errcode == 16)
				pdu.setErrstat(2); //set to no such name
			else
				if(errcode == 13 || 
				errcode == 14 || 
				errcode == 15)
				pdu.setErrstat(5); //set to general error
	}

	private void createLogger()     {
	try {
        snmpLog=LogFactory.getInstance("SNMP");
	} catch(Exception e) { e.printStackTrace();}
	}

 	/**
	* Creates a <CODE>ProxyPduEvent</CODE> object. <br>

	* @param pdu the SnmpPDU packet to be sent to the target SNMP Agent
	* @param convError the Error String generated while converting SnmpPDU to String 
	* @return ProxyPduEvent
	*/

	private ProxyPduEvent createProxyPduEvent(SnmpPDU pdu,String convError)
	{
		return new ProxyPduEvent(this,pdu,convError);
	}

	public String getAgentHost()
	{
		return agentHost;
	}

	public int getAgentPortNumber()
	{
		return agentPortNumber;
	}

	public long getAgentTimeOut()
	{
		return agentTimeOut;
	}

	/** getNextRequest on Proxied MO. We delegate the GetNext to the target Agent by sending 
	* out a GETNEXT PDU.

	* @param vre A VarBindRequestEvent packet received by the SnmpProxyAgent
	* @param ar AgentResource passed on by the SnmpProxyAgent */

public void  getNextRequest(VarBindRequestEvent vre, AgentResource ar)throws AgentSnmpException
	{
		Vector errVec = new Vector();

		if (status == 1)
		{
			// A null list means every varbind was answered; otherwise the list holds a single
			// failure.
			Vector oddVector=this.getRespPdu(vre, (byte) -95); // GETNEXT
			vre.setFailedList(oddVector);				
		}
		else
{
			// With the row not active, the whole request fails with error status 5, reported
			// against the first varbind (index 0).
			errVec.addElement(new VarBindAndFailure(new AgentSnmpException("Proxy Failed", (byte) 5), 0));
			vre.setFailedList(errVec);
		}
	}


	public String getRegisteredOid()
	{
		return registeredOid;
	}
 	/** getRequest on the Proxied MO. 
	* We delegate the Get to the target Agent by sending out a GET PDU.

	* @param vre A VarBindRequestEvent packet received by the SnmpProxyAgent */

	public void  getRequest(VarBindRequestEvent vre)throws AgentSnmpException
	{
		if (status == 1)
		{
			Vector oddVector=this.getRespPdu(vre, (byte) -96); // GET
			vre.setFailedList(oddVector);	
		}
		else
		{
		         // Get and Set throw in this state, while GetNext reports the failure through the
		         // failed list.
		         AgentUtil.throwGenErr(vre.getVersion());
		}
	}

	/**
	* Sends the PDU and gets a response back from the sub_Agent 
	* <BR>Can be overridden in a subclass if access to the 
	* synchronous methods in the "snmp" package is desired. 
	* The responsibility to initialise the SnmpSession, the SnmpTarget remotePort,etc, 
	* if necessary, shifts to such a subclass. */

protected SnmpPDU getRespPdu()throws AgentSnmpException
		{
			snmpLog.debug("PDU reached Proxy Command"); 
			String errorStringstr =null;

			// These checks run before any network work, so a misconfigured proxy fails fast with
			// an AgentSnmpException.
			if (agentHost == null)
			{
				throw new AgentSnmpException("AgentHostname is null");
			}
			if (agentPortNumber <= 0)
			{
				throw new AgentSnmpException(new StringBuffer("AgentPortNumber is ").append(agentPortNumber).toString());
			}
			if (proxySession == null)
			{
				throw new AgentSnmpException("Proxy Session was not initaialized");
			}	
			if (pdu == null)
			{
				throw new AgentSnmpException("PDU is not set");
			}
			try
			{
                                                                  
				// The host name is resolved again on every request, so a changed agentHost takes
				// effect on the next call; resolution failure ends in the UnknownHostException
				// handler.
				pdu.setAddress(InetAddress.getByName(agentHost));
				pdu.setRemotePort(agentPortNumber);
				pdu.setRetries(retries);		
				// The long timeout is narrowed to int, so values above Integer.MAX_VALUE do not
				// keep their value.
				proxySession.setTimeout((int)agentTimeOut);
				snmpLog.debug(new StringBuffer("Proxying the received PDU to ").append(agentHost).append(":").append(agentPortNumber).toString());
				SnmpPDU respPdu=proxySession.syncSend(pdu); // sync send pdu to targetAgent
			
				// The decoder is created once, on first use, and then reused for the logging of
				// every later request.
				if (decoder == null)
				{
					decoder = new AgentSnmpDecoder(api);
					decoder.addDecodeListener(new DecodeListenerImpl());
					decoder.initializeDecoder(api);
				}

				if (decoder != null )
				{
					decoder.decode(pdu.getData());
					errorStringstr =decoder.getResultString();
					if (errorStringstr != null )
					{
						if (errorStringstr.indexOf("Version") == -1)
							snmpLog.debug(new StringBuffer("\nSent To The SubAgent:\n\n").append(errorStringstr).toString());
						else
						{
							// Text before "Version" in the decoded dump is dropped, so the log
							// starts at the version field.
							errorStringstr = errorStringstr.substring(errorStringstr.indexOf("Version"));
							snmpLog.debug(new StringBuffer("\nSent To The SubAgent:\n\n").append(errorStringstr).toString());
						}
					}
					if(decoder.getErrorString()!=null)
					snmpLog.debug(decoder.getErrorString());
				}
				// A null response is returned as is; the caller reports it as "no response".
				if (respPdu == null)
				{
					snmpLog.debug("SnmpPDU is null");
				}
				else
				{
					snmpLog.debug("SnmpPDU is not null");
					if (decoder != null )
					{
						decoder.decode(respPdu.getData());
						errorStringstr =decoder.getResultString();
						if (errorStringstr != null )
						{
							if (errorStringstr.indexOf("Version") == -1)
								snmpLog.debug(new StringBuffer("\nReceived From The SubAgent:\n\n").append(errorStringstr).toString());
							else
							{
								errorStringstr = errorStringstr.substring(errorStringstr.indexOf("Version"));
								snmpLog.debug(new StringBuffer("\nReceived From The SubAgent:\n\n").append(errorStringstr.trim()).toString());
							}
						}
					}
				}

				return respPdu;
			
			}
			catch (SnmpException e)
			{
				snmpLog.error("Error::problem in proxying");
				snmpLog.debug("SnmpException is caught");
				throw new AgentSnmpException(new StringBuffer("Problem in sending pdu").append(e).toString());
			}
			catch (UnknownHostException u)
			{
				snmpLog.error("Error::Invalid proxy agent address");
				snmpLog.error(new StringBuffer("Unknown host exception is caught ").append(u.getMessage()).toString());
				throw new AgentSnmpException(new StringBuffer("Problem in getting Inetaddress").append(u).toString());
			}
		}



 	/**
	 * Builds a PDU of the given command from the request, sends it and
	 * checks if we have got any response at all. 
	 * If we have got one, we make sure that there 
	 * are as many varbinds as we sent out 
	 * If both conditions are satisfied, we substitute the 
	 * sent-vector with the received one.<br>
	 * If no response is received, a single failure is returned.
	 * @param vre the request received by the proxy
	 * @param command the command of the PDU to be sent
	 * @return the list of failures, or null on success
	 */

protected Vector getRespPdu(VarBindRequestEvent vre, byte command)
	{
		// Each request replaces the shared pdu field, which the no-argument getRespPdu() then
		// sends.
		this.pdu = new SnmpPDU();
		this.pdu.setCommand(command);
		this.pdu.setData(vre.getData());
		// The configured community is used only when the policy is enabled and a community is set;
		// otherwise the manager's community is passed through.
		if(this.isUserBasedCommunityPolicy() && community != null)
			this.pdu.setCommunity(community);
		else
			this.pdu.setCommunity(vre.getCommunity());
		  this.pdu.setVersion(version);
		Vector receivedVector = vre.getVarBindList();
		SnmpPDU respPdu = null;
		Vector err = new Vector();

		for(int i = 0 ; i < receivedVector.size() ; i++)
		{
			// The varbinds are added in the request order, so response varbind i can be matched to
			// request varbind i below.
			this.pdu.addVariableBinding((SnmpVarBind)(receivedVector.elementAt(i)));
		}
		 try{	       	  
			// Any AgentSnmpException is only logged here, leaving respPdu null so it is handled as
			// a missing response.
			respPdu= this.getRespPdu();
		 	}
			catch(AgentSnmpException ex)
			{
				snmpLog.fatal("Failure in getting response from proxy");
				snmpLog.info("Got exception in Proxy Command");
				if(utils.debugLevel == 3){ex.printStackTrace();}
			}
		if (respPdu == null)
		{
			// With proxyTimeOuts false, no response is reported as error status 5; with it true,
			// as a request timeout.
			if (!proxyTimeOuts)
				err.addElement(new VarBindAndFailure(new AgentSnmpException("Proxy Failed", (byte) 5) , 0));
				//the failure is reported against the first varbind
			else
				err.addElement(new VarBindAndFailure(new AgentSnmpException("Proxy Failed", AgentUtil.SNMP_REQUEST_TIMEOUT) , 0));
			return err;
		}
		
		Vector receivedResponseVector = respPdu.getVariableBindings();
		// The response is copied back by position, so a different varbind count cannot be mapped
		// and becomes a genErr.
		if (receivedResponseVector.size() != receivedVector.size())
		{
			//report a genErr against the first varbind
			snmpLog.info(" Proxy Command failed ");	
			snmpLog.info(new StringBuffer(" Sent varbinds #: ").append(receivedVector.size()).toString());
			snmpLog.info(new StringBuffer(" Got varbinds #: ").append(receivedResponseVector.size()).toString());
			try
			{
		               AgentUtil.throwGenErr(vre.getVersion());
			}

			catch(AgentSnmpException ex)
				{ 
					err.addElement(new VarBindAndFailure(ex , 0));
					return err;
				}
		}

		// check if the pdu received from the subagent has an error

		if(respPdu.getErrstat()!= 0)
		{
			// version 1 here is v2c toward the sub agent, because setVersion stores 2 as 1. Codes
			// are converted only when the manager speaks v1.
			if( (vre.getVersion() == 0) && (version == 1))
			{       //we should convert the error into v1 style error
				convertV2ErrorToV1Error(respPdu); 
			}
			  snmpLog.error(new StringBuffer("Proxy Failed!!! with ErrStat = ").append(respPdu.getErrstat()).toString());
		       	  AgentSnmpException exp=new AgentSnmpException();
			   exp.setErrstat((byte)respPdu.getErrstat());
			  	// SNMP error index is 1-based, while the failed list is 0-based. For example,
			  	// errindex 3 becomes 2; errindex 0 (no varbind named) is reported against the first.
			  	err.addElement(new VarBindAndFailure(exp , Math.max(respPdu.getErrindex()-1, 0)));	
			     return err;
		}
			
	
		for (int i = 0; i < receivedResponseVector.size() ; i++)
		{
			//when talking v2c to the sub agent, a varbind carrying an
			//exception is reported as a failure for that varbind
			if( (version == 1) && ((byte)((SnmpVarBind)receivedResponseVector.elementAt(i)).getErrindex()) != 0)
			{
				AgentSnmpException exp=new AgentSnmpException();
				exp.setErrstat((byte)2);
				err.addElement(new VarBindAndFailure(exp , i));
				return err ;
			} 

			SnmpVarBind one = (SnmpVarBind)receivedResponseVector.elementAt(i);
			SnmpVarBind two = (SnmpVarBind)receivedVector.elementAt(i);
			// The OID is copied as well as the value, because for GetNext the response OID differs
			// from the one requested.
			two.setObjectID(one.getObjectID());
			two.setVariable(one.getVariable());

		}
		// null tells the caller that every varbind was answered.
		return null;

	}


	public int getRetries()
	{
		return retries;
	}

	public int getRowStatus()
	{
		return status;
	}

        public int[] getSubidList()
        {
                return null;
        }

    public int getVersion()
    {
        return version;
    }
             
	/** Gets the key appropriate to the given target  */

	String getkey()
	{
		// The key is the host and port concatenated with no separator, e.g. "localhost" and 161
		// give "localhost161".
		return new String(agentHost+Integer.toString(agentPortNumber));
	}

	/** Gets the Snmp Session for sending requests  */
	void initProxySession()throws SnmpException
		{
			api = getSnmpAPI();
			proxySession = getProxySession();

		}

	/** Does a check for the liveness of the proxy sessioin */

	public boolean isProxySessionAlive()
		{
			if (proxySession == null)
			{
				return false;
			}
			return proxySession.isAlive();
		}


	public boolean isProxyTimeOuts()
		{
			return proxyTimeOuts;
		}

	/** If true, the community set with setCommunity (when not null) is used in the
	* proxied PDU; otherwise the community of the received request is used. */

	public boolean isUserBasedCommunityPolicy()
		{
			return userBasedCommunityPolicy;
		}

/* Nothing is restored on deserialization. */

private void readObject(ObjectInputStream s) throws IOException, ClassNotFoundException
	{
	}

	/**
	 * Does nothing; the proxy does not de-register itself.

	@param rl RegistrationListener object passed in */

public void removeRegistrationListener(RegistrationListener rl)
	{
	// as a proxy we do not de-register ourselves
	}


 	/**
	 * Sets the hostname of the target SNMP Agent 
	 * @param hname A hostname. 
	 */

	public void setAgentHost(String hname)
	{
		agentHost = hname;
	}


	public void setAgentPortNumber(int num)
	{
		agentPortNumber = num;
	}


	public void setAgentTimeOut(long timeout)
	{

		agentTimeOut = timeout;
	}




	/**
	 * This is done to take the community name specified by the user,
	 * which will be used in the PDU formation when the user based
	 * community policy is enabled.
	 * @param community the community string to be entereed in the outgoing <b>SnmpPDU</b>
	 */

	public void setCommunity(String community)
		{
		 this.community =community;
		}
	

	/**
	 * Decides which error is reported when no response is received from the target Agent:
	 * a request timeout error if true, a general error otherwise.

	 * @param bool true to report timeouts; default value is false
	 */

	public void setProxyTimeOuts( boolean bool)
		{
			proxyTimeOuts = bool;
		}



/** Sets the OID at which the proxy is registered
		*@param registeredOid OID at which we are registered */ 

	public void setRegisteredOid(String registeredOid)
	{
		this.registeredOid=registeredOid;
	}

      /**setRequest on MO. 
	* We delegate the Set to the target Agent by sending out a SET PDU. */


public void setRequest(VarBindRequestEvent vre)throws AgentSnmpException
		{
			if (status == 1)
			{
				Vector oddVector=this.getRespPdu(vre, (byte) -93); // SET
				if (oddVector == null || oddVector.size() == 0)
				{
					//DO NOTHING
				}
				else
				{
					snmpLog.error("Got an error during set from proxy");
				}	
				vre.setFailedList(oddVector);
			}
			else
			{
			         AgentUtil.throwGenErr(vre.getVersion());
			}
		}


	public void setRetries(int noOfRetries)
	{
		retries = noOfRetries;
	}

	public void setRowStatus(int value)
	{
		status = value;
	}


	/** Sets if the user wants to set the community of the proxy based on the community  of the master agent
	* @param bool true or false */

public void setUserBasedCommunityPolicy(boolean bool)
	{
		userBasedCommunityPolicy = bool;
	}

	/** 
	* Sets the version to be used by the Proxy Agent while talking to the Sub Agent
	* <p>
        * @param version An integer representing SNMP protocol version (0 to 2); 2 is stored as 1 and 1 as 0. 
	* @see com.adventnet.snmp.snmp2.SnmpAPI
	* @exception IllegalArgumentException This exception is  thrown when a wrong value for verison is set
	*/

public void setVersion(int version)throws IllegalArgumentException
{
	// Only 0 to 2 are accepted. The value is stored in the form the PDU uses: 2 becomes 1, 1
	// becomes 0, and 0 stays 0.
	if( (version < 0) || (version > 2) )
	{
		throw new IllegalArgumentException(new StringBuffer("Invalid SNMP Version value --> not supported by SnmpProxy : ").append(version).toString());
	}
	else
	{
		if( version == 2)
			this.version = 1;
		else
			if( version == 1)
				this.version = 0;
			else
				this.version = version;
	}
}

	/** Starts the Session from the stopped state */

	public void startProxySession()
		{
			try
			{
				initProxySession();
			}
			catch(Exception exc)
			{
				snmpLog.info(" The following exception occured ");
				snmpLog.error(new StringBuffer(" trying to open ProxySession ").append(exc).toString());
				if(utils.debugLevel == 3) exc.printStackTrace();
			}

		}
	


 	/**
	* Stops the session of the Proxy and the underlying API thread.
	*/

	public synchronized void stopProxySession()throws SnmpException
	{
		snmpLog.trace("inside SnmpProxy.stopProxySession");
		// Nothing is done if the API thread was never created or has already stopped, so repeated
		// calls are harmless.
		if(api == null) return;
		if(!api.isAlive()) return;

		if (proxySession != null)
		{
			proxySession.close();
			api.stop();	
			// The field is cleared so getRespPdu() rejects requests until the session is started
			// again.
			proxySession = null;
		}
		else
		{
			api.stop();	
		}
	}

/* Nothing is written on serialization. */

private void writeObject(ObjectOutputStream s) throws IOException
	{
	}

}
