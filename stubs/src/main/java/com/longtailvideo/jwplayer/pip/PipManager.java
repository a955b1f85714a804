// Stand-in for the JW Player Android SDK (com.longtailvideo.jwplayer), which no registry serves: a plain stand-in
// player with only the members this app calls; a part the player factory wires in, holding what it is given.
package com.longtailvideo.jwplayer.pip;

import android.util.Rational;
import androidx.lifecycle.Lifecycle;
import com.jwplayer.pub.view.JWPlayerView;
import com.jwplayer.ui.UiManager;
import com.longtailvideo.jwplayer.core.PlayerCore;
import com.longtailvideo.jwplayer.core.PlayerPlugins;
import com.longtailvideo.jwplayer.core.events.dispatchers.PlaybackEventDispatcher;
import com.longtailvideo.jwplayer.core.events.handlers.AdvertisingHandler;
import com.longtailvideo.jwplayer.core.events.handlers.PipHandler;
import com.longtailvideo.jwplayer.core.events.handlers.PlaybackHandler;

public class PipManager {
    public PipManager(PlayerCore core, UiManager uiManager, PlayerPlugins plugins, PlaybackEventDispatcher playbackDispatcher,
                      PlaybackHandler playback, AdvertisingHandler advertising, PipHandler[] pipHandlers, JWPlayerView container,
                      Rational minAspectRatio, Rational maxAspectRatio, Lifecycle lifecycle) {
    }
}
