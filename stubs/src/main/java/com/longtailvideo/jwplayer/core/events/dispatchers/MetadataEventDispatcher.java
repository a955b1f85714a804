// Stand-in for the JW Player Android SDK (com.longtailvideo.jwplayer), which no registry serves: a plain stand-in
// player with only the members this app calls; a part the player factory wires in, holding what it is given.
package com.longtailvideo.jwplayer.core.events.dispatchers;

import android.os.Handler;
import android.webkit.WebView;
import com.longtailvideo.jwplayer.core.events.handlers.MetadataHandler;
import com.longtailvideo.jwplayer.core.events.processors.MetadataProcessor;

public class MetadataEventDispatcher extends EventDispatcher {
    public MetadataEventDispatcher(Handler threadHandler, Handler queue, WebView webView, String name, MetadataProcessor processor, MetadataHandler[] handlers) {
        super(queue, webView, name, processor, handlers);
    }
}
