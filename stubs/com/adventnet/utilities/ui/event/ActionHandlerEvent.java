// Stand-in for the outside UI event library: an action sent to an ActionHandlerListener.
package com.adventnet.utilities.ui.event;

import java.util.EventObject;
import java.util.Hashtable;

/**
 * An action event from its source (SnmpAgent sends "ACTION" -> "STOP POLLER"); nothing here reads
 * the action table, so only the source is kept.
 */
public class ActionHandlerEvent extends EventObject {

    public ActionHandlerEvent(Object source, Hashtable actionTable) {
        super(source);
    }
}
