// Stand-in for the JW Player Android SDK (com.longtailvideo.jwplayer), which no registry serves: a plain stand-in
// player with only the members this app calls; a part the player factory wires in, holding what it is given.
package com.longtailvideo.jwplayer.fullscreen;

import com.jwplayer.pub.api.fullscreen.FullscreenHandler;
import com.jwplayer.pub.view.JWPlayerView;

/**
 * Holds the fullscreen handler of a player view and whether the player is fullscreen.
 */
public class FullscreenManager {
    public FullscreenHandler fullscreenHandler;
    private final JWPlayerView container;
    private boolean fullscreen;

    public FullscreenManager(JWPlayerView container) {
        this.container = container;
    }

    public void setFullscreenHandler(FullscreenHandler handler) {
        this.fullscreenHandler = handler;
    }

    public boolean isFullscreen() {
        return fullscreen;
    }

    public void setFullscreen(boolean fullscreen, boolean allowRotation) {
        if (this.fullscreen == fullscreen) return;
        this.fullscreen = fullscreen;
        if (fullscreenHandler != null) {
            if (fullscreen) fullscreenHandler.onFullscreenRequested();
            else fullscreenHandler.onFullscreenExitRequested();
        }
    }
}
