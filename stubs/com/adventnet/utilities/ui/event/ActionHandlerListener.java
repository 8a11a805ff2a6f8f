// Stand-in for the outside UI event library: receives ActionHandlerEvents.
package com.adventnet.utilities.ui.event;

public interface ActionHandlerListener {

    void handleAction(ActionHandlerEvent event);
}
