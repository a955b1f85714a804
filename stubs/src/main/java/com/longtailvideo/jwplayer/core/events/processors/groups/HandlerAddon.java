// Stand-in for the JW Player Android SDK (com.longtailvideo.jwplayer), which no registry serves: a plain stand-in
// player with only the members this app calls; a part the player factory wires in, holding what it is given.
package com.longtailvideo.jwplayer.core.events.processors.groups;

public class HandlerAddon {
    public final EventMessageDispatchers dispatchers;
    public final HandlerGroup perspectiveOneHandlers;
    public final HandlerGroup perspectiveTwoHandlers;

    public HandlerAddon(EventMessageDispatchers dispatchers, HandlerGroup perspectiveOneHandlers, HandlerGroup perspectiveTwoHandlers) {
        this.dispatchers = dispatchers;
        this.perspectiveOneHandlers = perspectiveOneHandlers;
        this.perspectiveTwoHandlers = perspectiveTwoHandlers;
    }
}
