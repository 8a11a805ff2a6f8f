/*
 * Holds one row of a community-to-views table and keeps the agent's v1/v2 access control table,
 * reached through agentName, in step with it. mibViews is a semicolon-separated list of views; it
 * is split into a String array and stored under aclCommunity. The status decides whether that key
 * is stored or removed. Both setters key by the current aclCommunity, so the community must be set
 * before the views or the status for a change to land under the right key.
 */
package com.adventnet.snmp.snmp2.agent;

import com.adventnet.utilities.common.AgentException;
import com.adventnet.utils.agent.TableEntry;

import java.io.Serializable;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class VaclEntry extends BaseTableEntry implements TableEntry, Serializable
{
        protected String aclCommunity = "public";

        protected String mibViews = ".1.3";     

        protected Integer viewStatus=new Integer(1); // active

        protected int[] instanceOID;    

        public String getAclCommunity() throws AgentException
        {
                return aclCommunity;
        }

        public String getMibViews() throws AgentException
        {
                return mibViews;
        }

        public Integer getViewStatus() throws AgentException
        {
                return viewStatus;
        }

        /**
         * Only replaces the field; an entry already stored under the old community stays in the
         * access control table.
         */
        public void setAclCommunity(String aclCommunity) throws AgentException
        {
                this.aclCommunity = aclCommunity;
        }


        public void setMibViews(String mibViews) throws AgentException
        {
                // A null list is rejected with an AgentException and leaves the entry unchanged.
                if ( mibViews == null)
                {
                    throw new AgentException("",(byte) 3);
                } 
                if ( agentName != null)
                {
                    Hashtable v1v2AccessControlTable = agentName.getV1v2AccessControlTable();
                    // For example ".1.3.6.1.2;.1.3.6.1.4" becomes the array {".1.3.6.1.2",
                    // ".1.3.6.1.4"}; the tokenizer skips empty pieces between two semicolons.
                    StringTokenizer strToken = new StringTokenizer ( mibViews , ";");
                    String view[] = new String[strToken.countTokens()];
                    for ( int i=0; i<view.length ; i++)
                    {
                        view[i] = strToken.nextToken();
                    }
                
                    // Views are stored for statuses 1, 3, 4 and 5 but not for 2 or 6; the table is
                    // written back to the agent in every case.
                    if ( ( viewStatus.intValue() != 2 ) && ( viewStatus.intValue() != 6 ) )
                    {
                        v1v2AccessControlTable.put ( aclCommunity , view  );
                    }
                    agentName.setV1v2AccessControlTable ( v1v2AccessControlTable );
                }
                this.mibViews = mibViews;
        }


        public void setViewStatus(Integer viewStatus) throws AgentException
        {
                if ( viewStatus == null)
                {
                    throw new AgentException("",(byte) 3);
                }
                // Status values from 1 to 6 are accepted. Values 2 to 6 remove the community from
                // the access control table, and 1 (re)installs its views.
                if ( (viewStatus.intValue() < 1 )|| (viewStatus.intValue() > 6 ))
                {
                    throw new AgentException("",(byte) 3);
                }
                if ( agentName != null)
                {
                    Hashtable v1v2AccessControlTable = agentName.getV1v2AccessControlTable();
                    if ( ( viewStatus.intValue() > 1 ) &&
( viewStatus.intValue() <= 6 ))
                    {
                        v1v2AccessControlTable.remove ( aclCommunity );
                    }
                    else if(viewStatus.intValue() == 1)
                    {
                    		StringTokenizer strToken = new StringTokenizer ( mibViews , ";");
                    		String view[] = new String[strToken.countTokens()];
                    		for ( int i=0; i<view.length ; i++)
                    		{
                    			view[i] = strToken.nextToken();
                    		}
                	
                    		v1v2AccessControlTable.put ( aclCommunity , view  );

                    
                    }
                    agentName.setV1v2AccessControlTable ( v1v2AccessControlTable );
                }
                this.viewStatus = viewStatus;
        }

        /**
         * Lenient form of setViewStatus: a null or out-of-range status is dropped silently, and
         * the current status is kept.
         */
        public void setrowStatus(Integer viewStatus)
        {
                try
                {
                    setViewStatus(viewStatus);
                }
                catch ( AgentException ae )
                {
                       // an invalid status is ignored
                }
        }

        /**
         * With the default values this gives public-->".1.3":Status-->1.
         */
        public String toString()
        {
                String str = aclCommunity+"-->"+'"'+mibViews+'"'+":Status-->"+viewStatus;
                return str;
        }

}
