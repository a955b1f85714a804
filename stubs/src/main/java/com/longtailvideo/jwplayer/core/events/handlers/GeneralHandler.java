// Stand-in for the JW Player Android SDK (com.longtailvideo.jwplayer), which no registry serves: a plain stand-in
// player with only the members this app calls; a part the player factory wires in, holding what it is given.
package com.longtailvideo.jwplayer.core.events.handlers;

import android.os.Handler;

public class GeneralHandler extends EventHandler {
    public GeneralHandler(Handler queue) {
        super(queue);
    }
}
