// Stand-in for the outside common library: look-up of the running agent.
package com.adventnet.utilities.common;

/**
 * Common helpers.
 */
public class CommonUtils {

    /**
     * Returns the running agent. Nothing in the agent's own code makes itself
     * known here, so no agent is known and null is returned; callers pass
     * their agent to their constructors.
     */
    public static Object getAgentReference() {
        return null;
    }
}
