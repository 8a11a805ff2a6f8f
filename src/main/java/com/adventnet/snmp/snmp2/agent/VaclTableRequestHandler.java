package com.adventnet.snmp.snmp2.agent;

import com.adventnet.utilities.common.AgentException;
import com.adventnet.utils.agent.utils;

/**
 * Builds the rows of the View Access Control List Table.
 * @see           com.adventnet.snmp.snmp2.agent.VaclEntry
 */
public class VaclTableRequestHandler
{
    /**
     * Creates an active row for the community with the given views. The instance of the row is
     * the community as a length-prefixed string index, so "public" gives {6,112,117,98,108,105,99}.
     * @return the row, or null when the views are null.
     */
    public static VaclEntry createVaclEntry(String community, String[] views)
    {
        VaclEntry entry = new VaclEntry();
        try
        {
            String mibViews = null;
            if (views != null)
            {
                // The views are joined with ";", so {"a","b"} gives "a;b" and an empty array gives
                // "".
                mibViews = "";
                for (int i = 0; i < views.length; i++)
                {
                    mibViews += (i == 0 ? "" : ";") + views[i];
                }
            }
            entry.setAclCommunity(community);
            entry.setMibViews(mibViews);
        }
        catch (AgentException ae)
        {
            // A failed setter gives null, and no instance OID is set.
            return null;
        }
        // The prefix is the number of characters, followed by one sub-id per character.
        entry.setInstanceOID(utils.addIntArrays(new int[] { community.length() },
                                                utils.stringToIntegerArray(community)));
        return entry;
    }
}
