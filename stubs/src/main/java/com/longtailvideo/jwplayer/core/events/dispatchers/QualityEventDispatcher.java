// Stand-in for the JW Player Android SDK (com.longtailvideo.jwplayer), which no registry serves: a plain stand-in
// player with only the members this app calls; a part the player factory wires in, holding what it is given.
package com.longtailvideo.jwplayer.core.events.dispatchers;

import android.os.Handler;
import android.webkit.WebView;
import com.longtailvideo.jwplayer.core.events.handlers.QualityHandler;
import com.longtailvideo.jwplayer.core.events.processors.QualityProcessor;

public class QualityEventDispatcher extends EventDispatcher {
    public QualityEventDispatcher(Handler threadHandler, Handler queue, WebView webView, String name, QualityProcessor processor, QualityHandler[] handlers) {
        super(queue, webView, name, processor, handlers);
    }
}
