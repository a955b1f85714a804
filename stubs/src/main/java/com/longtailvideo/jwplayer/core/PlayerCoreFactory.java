// Stand-in for the JW Player Android SDK (com.longtailvideo.jwplayer), which no registry serves: a plain stand-in
// player with only the members this app calls; a part the player factory wires in, holding what it is given.
package com.longtailvideo.jwplayer.core;

import android.content.Context;
import android.os.Handler;
import android.view.ViewGroup;
import android.webkit.WebView;
import androidx.lifecycle.Lifecycle;
import androidx.mediarouter.media.MediaRouter;
import com.google.android.gms.cast.framework.CastContext;
import com.jwplayer.api.ApiAddon;
import com.jwplayer.pub.api.JWPlayer;
import com.jwplayer.pub.api.configuration.PlayerConfig;
import com.jwplayer.pub.view.JWPlayerView;
import com.jwplayer.ui.views.ControlsContainerView;
import com.longtailvideo.jwplayer.analytics.AnalyticsCollector;
import com.longtailvideo.jwplayer.core.events.PlaylistItemHelper;
import com.longtailvideo.jwplayer.core.events.handlers.PlayerQueueListener;
import com.longtailvideo.jwplayer.core.events.processors.groups.HandlerAddon;
import com.longtailvideo.jwplayer.external.player.ExternalPlayerReceiver;
import com.longtailvideo.jwplayer.external.player.ExternalPlayerSender;
import com.longtailvideo.jwplayer.fullscreen.FullscreenManager;
import com.longtailvideo.jwplayer.player.ExoPlayerSettingImpl;
import java.util.ArrayList;

public final class PlayerCoreFactory {
    private PlayerCoreFactory() {
    }

    public static CreatedCore create(Context context, Lifecycle lifecycle, PlayerConfig config, JWPlayerView container, ViewGroup controlsRoot,
                                     WebView webView, EnvironmentDetector environmentDetector, PlaylistItemHelper playlistItemHelper,
                                     AnalyticsCollector analyticsCollector, ExternalPlayerReceiver externalPlayerReceiver,
                                     ExoPlayerSettingImpl exoPlayerSetting, ApiAddon apiAddon, HandlerAddon handlerAddon, CastContext castContext,
                                     MediaRouter mediaRouter, Handler queue, ExternalPlayerSender externalPlayerSender,
                                     ControlsContainerView controls, ArrayList<JWPlayer.PlayerInitializationListener> initializationListeners,
                                     PlayerQueueListener queueListener) {
        PlayerCore core = new PlayerCore(config, new PlayerPlugins(), new FullscreenManager(container));
        return new CreatedCore(core, new PlayerModel(config));
    }

    public static final class CreatedCore {
        public final PlayerCore core;
        public final PlayerModel playerModel;

        CreatedCore(PlayerCore core, PlayerModel playerModel) {
            this.core = core;
            this.playerModel = playerModel;
        }
    }

    /**
     * What the player plays: its configuration.
     */
    public static final class PlayerModel {
        public final PlayerConfig config;

        PlayerModel(PlayerConfig config) {
            this.config = config;
        }
    }
}
