// Stand-in for the JW Player Android SDK (com.longtailvideo.jwplayer), which no registry serves: a plain stand-in
// player with only the members this app calls; a part the player factory wires in, holding what it is given.
package com.longtailvideo.jwplayer;

import com.jwplayer.pub.api.JWPlayer;
import com.longtailvideo.jwplayer.core.PlayerCoreFactory;
import com.longtailvideo.jwplayer.core.events.handlers.PlaybackHandler;
import com.longtailvideo.jwplayer.core.events.handlers.PlaylistHandler;
import com.longtailvideo.jwplayer.core.events.handlers.SeekHandler;

public class AccessibilityController implements JWPlayer.PlayerInitializationListener {
    public AccessibilityController(SeekHandler seek, PlaybackHandler playback, PlaylistHandler playlist, PlayerCoreFactory.PlayerModel model) {
    }

    @Override
    public void onPlayerInitialized(JWPlayer player) {
    }
}
