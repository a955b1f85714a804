// Stand-in for the JW Player Android SDK (com.longtailvideo.jwplayer), which no registry serves: a plain stand-in
// player with only the members this app calls; a part the player factory wires in, holding what it is given.
package com.longtailvideo.jwplayer.player;

import android.os.Handler;
import androidx.lifecycle.Lifecycle;
import com.jwplayer.pub.view.JWPlayerView;
import com.longtailvideo.jwplayer.core.PlayerCore;
import com.longtailvideo.jwplayer.core.events.handlers.AdvertisingHandler;
import com.longtailvideo.jwplayer.core.events.handlers.GeneralHandler;
import com.longtailvideo.jwplayer.core.events.handlers.ViewabilityHandler;
import java.util.ArrayList;
import java.util.List;

public class ViewManager {
    private final List<ViewabilityHandler> viewabilityHandlers = new ArrayList<>();

    public ViewManager(Lifecycle lifecycle, Handler queue, JWPlayerView container, PlayerCore core, GeneralHandler general, AdvertisingHandler advertising) {
    }

    public void addViewabilityHandler(ViewabilityHandler handler) {
        viewabilityHandlers.add(handler);
    }
}
