// Stand-in for the JW Player Android SDK (com.longtailvideo.jwplayer), which no registry serves: a plain stand-in
// player with only the members this app calls; a part the player factory wires in, holding what it is given.
package com.longtailvideo.jwplayer.core.events.dispatchers;

import android.os.Handler;
import android.webkit.WebView;
import com.longtailvideo.jwplayer.core.events.handlers.EventHandler;

/**
 * Hands each event to every handler of its pair, on the player queue.
 */
public class EventDispatcher {
    protected final Handler queue;
    protected final String name;
    protected final EventHandler[] handlers;

    public EventDispatcher(Handler queue, WebView webView, String name, Object processor, EventHandler[] handlers) {
        this.queue = queue;
        this.name = name;
        this.handlers = handlers;
    }

    public EventHandler[] getHandlers() {
        return handlers;
    }
}
