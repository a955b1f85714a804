// Stand-in for the JW Player Android SDK (com.jwplayer), which no registry serves: a plain stand-in
// player with only the members this app calls; a part the player factory wires in, holding what it is given.
package com.jwplayer.pub.api;

import com.jwplayer.pub.api.events.EventType;
import com.jwplayer.pub.api.events.listeners.EventListener;

public interface JWPlayer {
    boolean addListener(EventType type, EventListener listener);

    boolean removeListener(EventType type, EventListener listener);

    boolean getFullscreen();

    void setFullscreen(boolean fullscreen, boolean allowRotation);

    interface PlayerInitializationListener {
        void onPlayerInitialized(JWPlayer player);
    }
}
