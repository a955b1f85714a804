// Stand-in for the JW Player Android SDK (com.longtailvideo.jwplayer), which no registry serves: a plain stand-in
// player with only the members this app calls; a part the player factory wires in, holding what it is given.
package com.longtailvideo.jwplayer.core.events.processors.groups;

import com.longtailvideo.jwplayer.core.events.handlers.AdvertisingHandler;
import com.longtailvideo.jwplayer.core.events.handlers.PlaylistHandler;
import com.longtailvideo.jwplayer.core.events.handlers.PlaybackHandler;
import com.longtailvideo.jwplayer.core.events.handlers.AudioHandler;
import com.longtailvideo.jwplayer.core.events.handlers.BufferHandler;
import com.longtailvideo.jwplayer.core.events.handlers.CaptionsHandler;
import com.longtailvideo.jwplayer.core.events.handlers.ControlsHandler;
import com.longtailvideo.jwplayer.core.events.handlers.MetadataHandler;
import com.longtailvideo.jwplayer.core.events.handlers.QualityHandler;
import com.longtailvideo.jwplayer.core.events.handlers.RelatedHandler;
import com.longtailvideo.jwplayer.core.events.handlers.SharingHandler;
import com.longtailvideo.jwplayer.core.events.handlers.PipHandler;
import com.longtailvideo.jwplayer.core.events.handlers.SeekHandler;
import com.longtailvideo.jwplayer.core.events.handlers.ViewabilityHandler;
import com.longtailvideo.jwplayer.core.events.handlers.VolumeHandler;
import com.longtailvideo.jwplayer.core.events.handlers.GeneralHandler;
import com.longtailvideo.jwplayer.core.events.handlers.ResizeHandler;
import com.longtailvideo.jwplayer.core.events.handlers.CastHandler;

/**
 * One handler of each event type.
 */
public class HandlerGroup {
    public final AdvertisingHandler advertising;
    public final PlaylistHandler playlist;
    public final PlaybackHandler playback;
    public final AudioHandler audio;
    public final BufferHandler buffer;
    public final CaptionsHandler captions;
    public final ControlsHandler controls;
    public final MetadataHandler metadata;
    public final QualityHandler quality;
    public final RelatedHandler related;
    public final SharingHandler sharing;
    public final PipHandler pip;
    public final SeekHandler seek;
    public final ViewabilityHandler viewability;
    public final VolumeHandler volume;
    public final GeneralHandler general;
    public final ResizeHandler resize;
    public final CastHandler cast;

    public HandlerGroup(AdvertisingHandler advertising, PlaylistHandler playlist, PlaybackHandler playback, AudioHandler audio, BufferHandler buffer, CaptionsHandler captions, ControlsHandler controls, MetadataHandler metadata, QualityHandler quality, RelatedHandler related, SharingHandler sharing, PipHandler pip, SeekHandler seek, ViewabilityHandler viewability, VolumeHandler volume, GeneralHandler general, ResizeHandler resize, CastHandler cast) {
        this.advertising = advertising;
        this.playlist = playlist;
        this.playback = playback;
        this.audio = audio;
        this.buffer = buffer;
        this.captions = captions;
        this.controls = controls;
        this.metadata = metadata;
        this.quality = quality;
        this.related = related;
        this.sharing = sharing;
        this.pip = pip;
        this.seek = seek;
        this.viewability = viewability;
        this.volume = volume;
        this.general = general;
        this.resize = resize;
        this.cast = cast;
    }
}
