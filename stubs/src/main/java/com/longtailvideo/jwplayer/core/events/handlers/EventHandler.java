// Stand-in for the JW Player Android SDK (com.longtailvideo.jwplayer), which no registry serves: a plain stand-in
// player with only the members this app calls; a part the player factory wires in, holding what it is given.
package com.longtailvideo.jwplayer.core.events.handlers;

import android.os.Handler;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Base of the event handlers: listeners registered per event type, called on the player queue.
 */
public class EventHandler {
    protected final Handler queue;
    private final List<Object> listeners = new CopyOnWriteArrayList<>();

    public EventHandler(Handler queue) {
        this.queue = queue;
    }

    public void addListener(Object listener) {
        if (!listeners.contains(listener)) listeners.add(listener);
    }

    public void removeListener(Object listener) {
        listeners.remove(listener);
    }

    public List<Object> getListeners() {
        return listeners;
    }
}
