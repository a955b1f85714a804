// Stand-in for the JW Player Android SDK (com.longtailvideo.jwplayer), which no registry serves: a plain stand-in
// player with only the members this app calls; a part the player factory wires in, holding what it is given.
package com.longtailvideo.jwplayer.core.events.processors.groups;

import com.jwplayer.pub.api.JWPlayer;
import com.longtailvideo.jwplayer.core.events.dispatchers.EventDispatcher;
import com.longtailvideo.jwplayer.core.events.dispatchers.MetadataEventDispatcher;
import com.longtailvideo.jwplayer.core.events.dispatchers.PlaybackEventDispatcher;
import com.longtailvideo.jwplayer.core.events.dispatchers.QualityEventDispatcher;
import java.util.ArrayList;

/**
 * One dispatcher of each event type, and the listeners told once the player is ready.
 */
public class EventMessageDispatchers {
    public final EventDispatcher adDispatcher;
    public final EventDispatcher playlistDispatcher;
    public final PlaybackEventDispatcher playbackDispatcher;
    public final EventDispatcher audioDispatcher;
    public final EventDispatcher bufferDispatcher;
    public final EventDispatcher captionsDispatcher;
    public final EventDispatcher controlsDispatcher;
    public final MetadataEventDispatcher metadataDispatcher;
    public final QualityEventDispatcher qualityDispatcher;
    public final EventDispatcher relatedDispatcher;
    public final EventDispatcher sharingDispatcher;
    public final EventDispatcher pipDispatcher;
    public final EventDispatcher seekDispatcher;
    public final EventDispatcher viewabilityDispatcher;
    public final EventDispatcher volumeDispatcher;
    public final EventDispatcher generalDispatcher;
    public final EventDispatcher resizeDispatcher;
    public final EventDispatcher castDispatcher;
    public final ArrayList<JWPlayer.PlayerInitializationListener> initializationListeners;

    public EventMessageDispatchers(EventDispatcher adDispatcher, EventDispatcher playlistDispatcher, PlaybackEventDispatcher playbackDispatcher, EventDispatcher audioDispatcher, EventDispatcher bufferDispatcher, EventDispatcher captionsDispatcher, EventDispatcher controlsDispatcher, MetadataEventDispatcher metadataDispatcher, QualityEventDispatcher qualityDispatcher, EventDispatcher relatedDispatcher, EventDispatcher sharingDispatcher, EventDispatcher pipDispatcher, EventDispatcher seekDispatcher, EventDispatcher viewabilityDispatcher, EventDispatcher volumeDispatcher, EventDispatcher generalDispatcher, EventDispatcher resizeDispatcher, EventDispatcher castDispatcher,
                                   ArrayList<JWPlayer.PlayerInitializationListener> initializationListeners) {
        this.adDispatcher = adDispatcher;
        this.playlistDispatcher = playlistDispatcher;
        this.playbackDispatcher = playbackDispatcher;
        this.audioDispatcher = audioDispatcher;
        this.bufferDispatcher = bufferDispatcher;
        this.captionsDispatcher = captionsDispatcher;
        this.controlsDispatcher = controlsDispatcher;
        this.metadataDispatcher = metadataDispatcher;
        this.qualityDispatcher = qualityDispatcher;
        this.relatedDispatcher = relatedDispatcher;
        this.sharingDispatcher = sharingDispatcher;
        this.pipDispatcher = pipDispatcher;
        this.seekDispatcher = seekDispatcher;
        this.viewabilityDispatcher = viewabilityDispatcher;
        this.volumeDispatcher = volumeDispatcher;
        this.generalDispatcher = generalDispatcher;
        this.resizeDispatcher = resizeDispatcher;
        this.castDispatcher = castDispatcher;
        this.initializationListeners = initializationListeners;
    }
}
