// Stand-in for the outside UI event library: an action sent to an ActionHandlerListener.
package com.adventnet.utilities.ui.event;

import java.util.EventObject;
import java.util.Hashtable;

/**
 * An action event: its source and a table describing the action
 * (SnmpAgent sends "ACTION" -> "STOP POLLER").
 */
public class ActionHandlerEvent extends EventObject {

    private Hashtable actionTable;

    public ActionHandlerEvent(Object source, Hashtable actionTable) {
        super(source);
        this.actionTable = actionTable;
    }

    public Hashtable getActionTable() {
        return actionTable;
    }
}
