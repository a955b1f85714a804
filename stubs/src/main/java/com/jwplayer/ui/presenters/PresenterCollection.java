// Stand-in for the JW Player Android SDK (com.jwplayer), which no registry serves: a plain stand-in
// player with only the members this app calls; a part the player factory wires in, holding what it is given.
package com.jwplayer.ui.presenters;

import com.longtailvideo.jwplayer.core.events.handlers.AdvertisingHandler;
import com.longtailvideo.jwplayer.core.events.handlers.GeneralHandler;
import com.longtailvideo.jwplayer.core.events.handlers.PlaybackHandler;
import com.longtailvideo.jwplayer.core.events.handlers.PlaylistHandler;

public class PresenterCollection {
    public PresenterCollection(GeneralHandler general, PlaybackHandler playback, PlaylistHandler playlist, AdvertisingHandler advertising) {
    }
}
