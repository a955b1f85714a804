// Stand-in for the JW Player Android SDK (com.jwplayer), which no registry serves: a plain stand-in
// player with only the members this app calls; the player itself.
package com.jwplayer.api;

import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.webkit.WebView;
import android.widget.VideoView;
import androidx.lifecycle.Lifecycle;
import com.jwplayer.pub.api.JWPlayer;
import com.jwplayer.pub.api.configuration.PlayerConfig;
import com.jwplayer.pub.api.events.CompleteEvent;
import com.jwplayer.pub.api.events.ErrorEvent;
import com.jwplayer.pub.api.events.EventType;
import com.jwplayer.pub.api.events.PauseEvent;
import com.jwplayer.pub.api.events.PlayEvent;
import com.jwplayer.pub.api.events.listeners.EventListener;
import com.jwplayer.pub.api.events.listeners.VideoPlayerEvents;
import com.jwplayer.pub.api.license.LicenseUtil;
import com.jwplayer.pub.view.JWPlayerView;
import com.jwplayer.ui.ControlsViewManager;
import com.jwplayer.ui.UiDispatcher;
import com.jwplayer.ui.UiManager;
import com.longtailvideo.jwplayer.AccessibilityController;
import com.longtailvideo.jwplayer.analytics.AnalyticsCollector;
import com.longtailvideo.jwplayer.core.PlayerCore;
import com.longtailvideo.jwplayer.core.PlayerPlugins;
import com.longtailvideo.jwplayer.core.V8Bridge;
import com.longtailvideo.jwplayer.core.update.VersionChecker;
import com.longtailvideo.jwplayer.core.events.dispatchers.PlaybackEventDispatcher;
import com.longtailvideo.jwplayer.core.events.handlers.PlaybackHandler;
import com.longtailvideo.jwplayer.core.events.handlers.AdvertisingHandler;
import com.longtailvideo.jwplayer.core.events.handlers.AudioHandler;
import com.longtailvideo.jwplayer.core.events.handlers.BufferHandler;
import com.longtailvideo.jwplayer.core.events.handlers.CaptionsHandler;
import com.longtailvideo.jwplayer.core.events.handlers.ControlsHandler;
import com.longtailvideo.jwplayer.core.events.handlers.MetadataHandler;
import com.longtailvideo.jwplayer.core.events.handlers.PlaylistHandler;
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
import com.longtailvideo.jwplayer.external.player.ExternalPlayer;
import com.longtailvideo.jwplayer.external.player.ExternalPlayerReceiver;
import com.longtailvideo.jwplayer.external.player.ExternalPlayerSender;
import com.longtailvideo.jwplayer.fullscreen.FullscreenManager;
import com.longtailvideo.jwplayer.pip.PipManager;
import com.longtailvideo.jwplayer.player.ExoPlayerSettingImpl;
import com.longtailvideo.jwplayer.player.ViewManager;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

/**
 * The stand-in player: plays the first playlist item in the view's VideoView and reports play,
 * pause, complete and error to the listeners, on the player queue. Before playing it checks the
 * licence key, and reports an error instead when the licence is not valid.
 */
public class PlayerImpl implements JWPlayer, JWPlayer.PlayerInitializationListener {
    private final Handler queue;
    private final JWPlayerView container;
    private final PlayerCore core;
    private final FullscreenManager fullscreenManager;
    /**
     * Listeners are kept per type, but dispatch calls back only PLAY, PAUSE, COMPLETE and ERROR
     * listeners, so listeners added for any other EventType are stored and never called, whereas
     * JW Player also fires events such as time, buffer and seek.
     */
    private final Map<EventType, List<EventListener>> listeners = new EnumMap<>(EventType.class);

    /**
     * This stub keeps only queue, container, core and fullscreenManager and ignores every other
     * argument, so the ads, captions, casting, quality and analytics features that JW Player
     * offers have no effect here.
     */
    public PlayerImpl(Lifecycle lifecycle, Handler queue, JWPlayerView container, WebView webView, PlayerCore core, VersionChecker versionChecker,
                      PlayerPlugins plugins, FullscreenManager fullscreenManager, AccessibilityController accessibilityController,
                      ExternalPlayerReceiver externalPlayerReceiver, V8Bridge v8Bridge, ExternalPlayerSender externalPlayerSender,
                      ExoPlayerSettingImpl exoPlayerSetting, ApiAddon apiAddon, AnalyticsCollector analyticsCollector, ViewManager viewManager,
                      PlaybackEventDispatcher playbackDispatcher, ViewabilityHandler viewabilityOne,
                      PlaybackHandler playback,
                      AdvertisingHandler advertising,
                      AudioHandler audio,
                      BufferHandler buffer,
                      CaptionsHandler captions,
                      ControlsHandler controls,
                      MetadataHandler metadata,
                      PlaylistHandler playlist,
                      QualityHandler quality,
                      RelatedHandler related,
                      SharingHandler sharing,
                      PipHandler pip,
                      SeekHandler seek,
                      ViewabilityHandler viewability,
                      VolumeHandler volume,
                      GeneralHandler general,
                      ResizeHandler resize,
                      CastHandler cast,
                      UiManager uiManager, UiDispatcher uiDispatcher, ControlsViewManager controlsViewManager, PipManager pipManager,
                      ExternalPlayer externalPlayer) {
        this.queue = queue;
        this.container = container;
        this.core = core;
        this.fullscreenManager = fullscreenManager;
        // Checked and started once the factory has handed the player to its listeners.
        queue.post(new Runnable() {
            @Override
            public void run() {
                onPlayerInitialized(PlayerImpl.this);
            }
        });
    }

    @Override
    public void onPlayerInitialized(JWPlayer player) {
        String licenseError = LicenseUtil.checkLicense(container.getContext());
        if (licenseError != null) {
            dispatch(EventType.ERROR, new ErrorEvent(this, licenseError, null));
            return;
        }
        PlayerConfig config = core.configProvider.get();
        if (config.getPlaylist().isEmpty() || config.getPlaylist().get(0).getFile() == null) {
            dispatch(EventType.ERROR, new ErrorEvent(this, "Empty playlist", null));
            return;
        }
        final VideoView video = container.getVideoView();
        video.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                if (core.configProvider.get().getAutostart()) play();
            }
        });
        video.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                dispatch(EventType.COMPLETE, new CompleteEvent(PlayerImpl.this));
            }
        });
        video.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                dispatch(EventType.ERROR, new ErrorEvent(PlayerImpl.this, "Playback error " + what + "/" + extra, null));
                return true;
            }
        });
        video.setVideoURI(Uri.parse(config.getPlaylist().get(0).getFile()));
    }

    /**
     * This stub queues the PLAY event as soon as start() is called, without waiting for frames; JW
     * Player fires onPlay when its state changes to playing.
     */
    public void play() {
        container.getVideoView().start();
        dispatch(EventType.PLAY, new PlayEvent(this));
    }

    /**
     * As with play(), PAUSE is queued at once with no check of whether the video was playing, so
     * pausing an idle player still reports a pause.
     */
    public void pause() {
        container.getVideoView().pause();
        dispatch(EventType.PAUSE, new PauseEvent(this));
    }

    private void dispatch(final EventType type, final Object event) {
        queue.post(new Runnable() {
            @Override
            public void run() {
                List<EventListener> list = listeners.get(type);
                if (list == null) return;
                for (EventListener listener : new ArrayList<>(list)) {
                    if (type == EventType.PLAY && listener instanceof VideoPlayerEvents.OnPlayListener) {
                        ((VideoPlayerEvents.OnPlayListener) listener).onPlay((PlayEvent) event);
                    } else if (type == EventType.PAUSE && listener instanceof VideoPlayerEvents.OnPauseListener) {
                        ((VideoPlayerEvents.OnPauseListener) listener).onPause((PauseEvent) event);
                    } else if (type == EventType.COMPLETE && listener instanceof VideoPlayerEvents.OnCompleteListener) {
                        ((VideoPlayerEvents.OnCompleteListener) listener).onComplete((CompleteEvent) event);
                    } else if (type == EventType.ERROR && listener instanceof VideoPlayerEvents.OnErrorListener) {
                        ((VideoPlayerEvents.OnErrorListener) listener).onError((ErrorEvent) event);
                    }
                }
            }
        });
    }

    @Override
    public boolean addListener(EventType type, EventListener listener) {
        List<EventListener> list = listeners.get(type);
        if (list == null) {
            list = new ArrayList<>();
            listeners.put(type, list);
        }
        if (list.contains(listener)) return false;
        return list.add(listener);
    }

    @Override
    public boolean removeListener(EventType type, EventListener listener) {
        List<EventListener> list = listeners.get(type);
        return list != null && list.remove(listener);
    }

    @Override
    public boolean getFullscreen() {
        return fullscreenManager.isFullscreen();
    }

    @Override
    public void setFullscreen(boolean fullscreen, boolean allowRotation) {
        fullscreenManager.setFullscreen(fullscreen, allowRotation);
    }
}
