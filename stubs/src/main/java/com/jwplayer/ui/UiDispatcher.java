// Stand-in for the JW Player Android SDK (com.jwplayer), which no registry serves: a plain stand-in
// player with only the members this app calls; a part the player factory wires in, holding what it is given.
package com.jwplayer.ui;

import android.os.Handler;
import android.view.accessibility.AccessibilityManager;
import androidx.lifecycle.Lifecycle;
import com.longtailvideo.jwplayer.core.events.handlers.AdvertisingHandler;
import com.longtailvideo.jwplayer.core.events.handlers.CastHandler;
import com.longtailvideo.jwplayer.core.events.handlers.PlaybackHandler;
import com.longtailvideo.jwplayer.core.events.handlers.PlaylistHandler;

public class UiDispatcher {
    public UiDispatcher(Lifecycle lifecycle, Handler queue, PlaybackHandler playback, PlaylistHandler playlist, AdvertisingHandler advertising,
                        CastHandler cast, AccessibilityManager accessibilityManager) {
    }
}
