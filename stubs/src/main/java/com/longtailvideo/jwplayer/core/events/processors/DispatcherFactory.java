// Stand-in for the JW Player Android SDK (com.longtailvideo.jwplayer), which no registry serves: a plain stand-in
// player with only the members this app calls; a part the player factory wires in, holding what it is given.
package com.longtailvideo.jwplayer.core.events.processors;

import android.os.Handler;
import android.webkit.WebView;
import com.longtailvideo.jwplayer.core.events.dispatchers.EventDispatcher;
import com.longtailvideo.jwplayer.core.events.handlers.EventHandler;

public final class DispatcherFactory {
    private DispatcherFactory() {
    }

    public static <H extends EventHandler> EventDispatcher createDispatcher(Handler queue, WebView webView, String name, Object processor,
                                                                         Class<?> listenerType, H[] handlers) {
        return new EventDispatcher(queue, webView, name, processor, handlers);
    }

    public static <H extends EventHandler> EventDispatcher createFeatureDispatcher(Handler queue, WebView webView, String name, Object processor,
                                                                                Class<?> listenerType, H[] handlers, String feature) {
        return new EventDispatcher(queue, webView, name, processor, handlers);
    }
}
