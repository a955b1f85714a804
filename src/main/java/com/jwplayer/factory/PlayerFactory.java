/*
 * Builds a ready-to-use JWPlayer by wiring every event path and subsystem in one static call. For
 * each event category it creates two handlers of the same type on a shared message queue, plus a
 * processor and a dispatcher bound to the WebView. The first handler of each pair goes into one
 * HandlerGroup and the second into another. PlayerCoreFactory builds the core from these pieces;
 * the UI, accessibility, picture-in-picture and PlayerImpl objects are then layered on top, the UI
 * pieces mostly fed from the first group and PlayerImpl from the second. Two kinds of work are
 * deferred by posting to the message queue, in this order: installing a default fullscreen
 * handler, then notifying every initialization listener.
 */
package com.jwplayer.factory;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.util.Log;
import android.util.Rational;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.accessibility.AccessibilityManager;
import android.webkit.WebView;
import android.widget.ListView;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.mediarouter.media.MediaRouter;

import com.android.volley.toolbox.Volley;
import com.google.android.gms.cast.framework.CastContext;
import com.jwplayer.api.ApiAddon;
import com.jwplayer.api.PlayerImpl;
import com.jwplayer.api.serialization.json.JsonHelperProvider;
import com.jwplayer.api.serialization.json.PlaylistItemJsonHelper;
import com.jwplayer.assets.AssetLoader;
import com.jwplayer.pub.api.JWPlayer;
import com.jwplayer.pub.api.configuration.PlayerConfig;
import com.jwplayer.pub.api.fullscreen.ExtensibleFullscreenHandler;
import com.jwplayer.pub.api.fullscreen.delegates.DeviceOrientationDelegate;
import com.jwplayer.pub.api.fullscreen.delegates.DialogLayoutDelegate;
import com.jwplayer.pub.api.fullscreen.delegates.LayoutDelegate;
import com.jwplayer.pub.api.fullscreen.delegates.ListViewLayoutDelegate;
import com.jwplayer.pub.api.fullscreen.delegates.RecyclerViewLayoutDelegate;
import com.jwplayer.pub.api.fullscreen.delegates.SystemUiDelegate;
import com.jwplayer.pub.view.JWPlayerView;
import com.jwplayer.ui.ControlsViewManager;
import com.jwplayer.ui.UiDispatcher;
import com.jwplayer.ui.UiManager;
import com.jwplayer.ui.images.requests.ImageRequestFactory;
import com.jwplayer.ui.images.requests.ImageRequester;
import com.jwplayer.ui.presenters.PresenterCollection;
import com.jwplayer.ui.views.ControlsContainerView;
import com.longtailvideo.jwplayer.AccessibilityController;
import com.longtailvideo.jwplayer.analytics.AnalyticsApiControl;
import com.longtailvideo.jwplayer.analytics.AnalyticsCollector;
import com.longtailvideo.jwplayer.analytics.AnalyticsHandler;
import com.longtailvideo.jwplayer.core.EnvironmentDetector;
import com.longtailvideo.jwplayer.core.PlayerCore;
import com.longtailvideo.jwplayer.core.PlayerCoreFactory;
import com.longtailvideo.jwplayer.core.PlayerPlugins;
import com.longtailvideo.jwplayer.core.V8Bridge;
import com.longtailvideo.jwplayer.core.events.PlaylistItemHelper;
import com.longtailvideo.jwplayer.core.events.dispatchers.EventDispatcher;
import com.longtailvideo.jwplayer.core.events.dispatchers.MetadataEventDispatcher;
import com.longtailvideo.jwplayer.core.events.dispatchers.PlaybackEventDispatcher;
import com.longtailvideo.jwplayer.core.events.dispatchers.QualityEventDispatcher;
import com.longtailvideo.jwplayer.core.events.handlers.AdvertisingHandler;
import com.longtailvideo.jwplayer.core.events.handlers.AudioHandler;
import com.longtailvideo.jwplayer.core.events.handlers.BufferHandler;
import com.longtailvideo.jwplayer.core.events.handlers.CaptionsHandler;
import com.longtailvideo.jwplayer.core.events.handlers.CastHandler;
import com.longtailvideo.jwplayer.core.events.handlers.ControlsHandler;
import com.longtailvideo.jwplayer.core.events.handlers.GeneralHandler;
import com.longtailvideo.jwplayer.core.events.handlers.MetadataHandler;
import com.longtailvideo.jwplayer.core.events.handlers.PipHandler;
import com.longtailvideo.jwplayer.core.events.handlers.PlaybackHandler;
import com.longtailvideo.jwplayer.core.events.handlers.PlayerQueueListener;
import com.longtailvideo.jwplayer.core.events.handlers.PlaylistHandler;
import com.longtailvideo.jwplayer.core.events.handlers.QualityHandler;
import com.longtailvideo.jwplayer.core.events.handlers.RelatedHandler;
import com.longtailvideo.jwplayer.core.events.handlers.ResizeHandler;
import com.longtailvideo.jwplayer.core.events.handlers.SeekHandler;
import com.longtailvideo.jwplayer.core.events.handlers.SharingHandler;
import com.longtailvideo.jwplayer.core.events.handlers.ViewabilityHandler;
import com.longtailvideo.jwplayer.core.events.handlers.VolumeHandler;
import com.longtailvideo.jwplayer.core.events.listeners.AdvertisingListener;
import com.longtailvideo.jwplayer.core.events.listeners.AudioListener;
import com.longtailvideo.jwplayer.core.events.listeners.BufferListener;
import com.longtailvideo.jwplayer.core.events.listeners.CaptionsListener;
import com.longtailvideo.jwplayer.core.events.listeners.CastListener;
import com.longtailvideo.jwplayer.core.events.listeners.ControlsListener;
import com.longtailvideo.jwplayer.core.events.listeners.GeneralListener;
import com.longtailvideo.jwplayer.core.events.listeners.PipListener;
import com.longtailvideo.jwplayer.core.events.listeners.PlaylistListener;
import com.longtailvideo.jwplayer.core.events.listeners.RelatedListener;
import com.longtailvideo.jwplayer.core.events.listeners.ResizeListener;
import com.longtailvideo.jwplayer.core.events.listeners.SeekListener;
import com.longtailvideo.jwplayer.core.events.listeners.SharingListener;
import com.longtailvideo.jwplayer.core.events.listeners.ViewabilityListener;
import com.longtailvideo.jwplayer.core.events.listeners.VolumeListener;
import com.longtailvideo.jwplayer.core.events.processors.AdvertisingProcessor;
import com.longtailvideo.jwplayer.core.events.processors.AudioProcessor;
import com.longtailvideo.jwplayer.core.events.processors.BufferProcessor;
import com.longtailvideo.jwplayer.core.events.processors.CaptionsProcessor;
import com.longtailvideo.jwplayer.core.events.processors.CastProcessor;
import com.longtailvideo.jwplayer.core.events.processors.ControlsProcessor;
import com.longtailvideo.jwplayer.core.events.processors.DispatcherFactory;
import com.longtailvideo.jwplayer.core.events.processors.GeneralProcessor;
import com.longtailvideo.jwplayer.core.events.processors.HeartbeatHandler;
import com.longtailvideo.jwplayer.core.events.processors.MetadataProcessor;
import com.longtailvideo.jwplayer.core.events.processors.PipProcessor;
import com.longtailvideo.jwplayer.core.events.processors.PlaybackMessageProcessor;
import com.longtailvideo.jwplayer.core.events.processors.PlaylistProcessor;
import com.longtailvideo.jwplayer.core.events.processors.QualityProcessor;
import com.longtailvideo.jwplayer.core.events.processors.RelatedProcessor;
import com.longtailvideo.jwplayer.core.events.processors.ResizeProcessor;
import com.longtailvideo.jwplayer.core.events.processors.SeekProcessor;
import com.longtailvideo.jwplayer.core.events.processors.SharingProcessor;
import com.longtailvideo.jwplayer.core.events.processors.ViewabilityProcessor;
import com.longtailvideo.jwplayer.core.events.processors.VolumeProcessor;
import com.longtailvideo.jwplayer.core.events.processors.groups.EventMessageDispatchers;
import com.longtailvideo.jwplayer.core.events.processors.groups.HandlerAddon;
import com.longtailvideo.jwplayer.core.events.processors.groups.HandlerGroup;
import com.longtailvideo.jwplayer.core.update.VersionChecker;
import com.longtailvideo.jwplayer.external.player.ExternalPlayer;
import com.longtailvideo.jwplayer.external.player.ExternalPlayerReceiver;
import com.longtailvideo.jwplayer.external.player.ExternalPlayerSender;
import com.longtailvideo.jwplayer.fullscreen.FullscreenDialog;
import com.longtailvideo.jwplayer.fullscreen.FullscreenManager;
import com.longtailvideo.jwplayer.pip.PipManager;
import com.longtailvideo.jwplayer.player.ExoPlayerSettingImpl;
import com.longtailvideo.jwplayer.player.ViewManager;
import com.longtailvideo.jwplayer.utils.ClassUtils;
import com.longtailvideo.jwplayer.utils.GoogleServicesUtils;
import com.longtailvideo.jwplayer.utils.OptionalLibrary;
import com.longtailvideo.jwplayer.utils.PlatformUtils;
import com.longtailvideo.jwplayer.utils.VersionInfo;

import java.util.ArrayList;

/**
 * Holds only the static createPlayer and keeps no fields, so each call builds a separate object
 * graph; the exceptions are the CastContext and MediaRouter, which come from their libraries'
 * shared getInstance-style accessors.
 */
public final class PlayerFactory {

    // Kind of scrolling container that holds the player view
    private enum AdapterType {
        /**
         * Chosen when no RecyclerView or ListView ancestor is found; it selects the plain
         * DialogLayoutDelegate.
         */
        GenericView,
        RecyclerView,
        ListView
    }

    /**
     * Builds the player synchronously and returns it at once, but the default fullscreen handler
     * and the onPlayerInitialized callbacks only happen later, when the message queue's looper
     * runs the posted tasks. The calling thread must have a Looper, because the argument-less
     * Handler constructors below bind to it. lifecycleOwner and container must be non-null since
     * both are dereferenced directly. playerInitializationListener may be null: it is still added
     * to the list but skipped when notifying.
     */
    public static JWPlayer createPlayer(Context context,
                                        LifecycleOwner lifecycleOwner,
                                        JWPlayerView container,
                                        ViewGroup controlsRoot,
                                        WebView webView,
                                        PlayerConfig playerConfig,
                                        JWPlayer.PlayerInitializationListener playerInitializationListener) {
        // Both stay null unless every Cast condition below holds; downstream code then receives
        // null, for example UiManager gets a null session manager instead of
        // castContext.getSessionManager().
        CastContext castContext = null;
        MediaRouter mediaRouter = null;

        // Cast support needs both the optional CHROMECAST library entry to be available and the
        // Cast library to be detected for this context; this is evaluated even when casting is
        // disabled.
        boolean googleLibsPresent = OptionalLibrary.CHROMECAST.isAvailable() && GoogleServicesUtils.isCastLibraryPresent(context);

        // Because of && short-circuiting, Play Services availability is only queried when casting
        // is not disabled. The shared instances are fetched with the application context rather
        // than the caller's context.
        if (!PlatformUtils.isCastDisabled() && GoogleServicesUtils.isPlayServicesAvailable(context) && googleLibsPresent) {
            castContext = CastContext.getSharedInstance(context.getApplicationContext());
            mediaRouter = MediaRouter.getInstance(context.getApplicationContext());
        }

        // Bound to the calling thread's Looper. This single queue is handed to every handler,
        // dispatcher and manager below, so work posted through it runs on that thread in the order
        // it was posted.
        Handler messageQueue = new Handler();
        // One list instance, shared with EventMessageDispatchers, PlayerCoreFactory and UiManager.
        // This method itself adds the external player sender, the accessibility controller and
        // finally the caller's listener, and the loop at the end notifies whatever the list holds
        // at that point.
        ArrayList<JWPlayer.PlayerInitializationListener> playerInitializationListeners = new ArrayList<>();
        // The same queue-backed listener instance is passed to both PlayerCoreFactory and
        // UiManager.
        PlayerQueueListener playerQueueListener = new PlayerQueueListener(messageQueue);

        // Analytics
        Handler mainThreadHandler = new Handler(context.getMainLooper());
        // Analytics are chained handler to API control to collector. Unlike messageQueue, this
        // handler uses the context's main looper explicitly, so it targets the main thread
        // whichever thread calls createPlayer.
        AnalyticsHandler cae = new AnalyticsHandler(mainThreadHandler);
        AnalyticsApiControl casApiControl = new AnalyticsApiControl(cae);
        AnalyticsCollector analyticsCollector = new AnalyticsCollector(casApiControl);

        // Built from the application context and the WebView; it is only passed on to
        // PlayerCoreFactory.
        final EnvironmentDetector environmentDetector = new EnvironmentDetector(context.getApplicationContext(), webView);
        final PlaylistItemHelper playlistItemHelper = new PlaylistItemHelper();

        // Advertising
        final AdvertisingHandler cadImaClientHandler = new AdvertisingHandler(messageQueue);
        final AdvertisingHandler imaAdvertisingMessageHandler = new AdvertisingHandler(messageQueue);
        AdvertisingProcessor advertisingHelper = new AdvertisingProcessor();
        // Most categories below follow this pattern: two handlers on messageQueue, a processor,
        // and a dispatcher created with a handler-name string, the listener interface and both
        // handlers. The first handler of each pair later joins perspectiveOneHandlers and the
        // second joins perspectiveTwoHandlers.
        EventDispatcher adDispatcher = DispatcherFactory.createDispatcher(messageQueue, webView, "AdvertisingEventHandler", advertisingHelper, AdvertisingListener.class, new AdvertisingHandler[]{cadImaClientHandler, imaAdvertisingMessageHandler});

        // Playlist
        final PlaylistHandler flashPlaylistManagerHandler = new PlaylistHandler(messageQueue);
        // The first playlist handler and the first advertising handler are constructor inputs for
        // the playback, metadata and seek handlers, so these two categories must be created before
        // those three.
        final PlaylistHandler playlistMessageHandler = new PlaylistHandler(messageQueue);
        // Both the playlist and related processors get their JSON helper from JsonHelperProvider;
        // the provider is called once more later, for V8Bridge.
        PlaylistProcessor playlistHelper = new PlaylistProcessor(JsonHelperProvider.providePlaylistItemJsonHelperInstance());
        EventDispatcher playlistDispatcher = DispatcherFactory.createDispatcher(messageQueue, webView, "PlaylistEventHandler", playlistHelper, PlaylistListener.class, new PlaylistHandler[]{flashPlaylistManagerHandler, playlistMessageHandler});

        // Playlist Item (both handlers share the first playlist and advertising handlers)
        final PlaybackHandler flashPlaylistItemManagerHandler = new PlaybackHandler(messageQueue, flashPlaylistManagerHandler, cadImaClientHandler);
        final PlaybackHandler playlistItemMessageHandler = new PlaybackHandler(messageQueue, flashPlaylistManagerHandler, cadImaClientHandler);

        // Playback
        HeartbeatHandler playbackHeartbeatHandler = new HeartbeatHandler();
        PlaybackMessageProcessor playbackEventProcessor = new PlaybackMessageProcessor();
        // Playback, metadata and quality use dedicated dispatcher classes instead of
        // DispatcherFactory. Each of them also gets its own new Handler on the calling thread in
        // addition to messageQueue, and the playback one additionally takes the heartbeat handler.
        PlaybackEventDispatcher playbackDispatcher = new PlaybackEventDispatcher(new Handler(), messageQueue, webView, "PlaybackEventHandler", playbackEventProcessor, new PlaybackHandler[]{flashPlaylistItemManagerHandler, playlistItemMessageHandler}, playbackHeartbeatHandler);
        final AudioHandler flashAudioHandler = new AudioHandler(messageQueue);
        final AudioHandler audioMessageHandler = new AudioHandler(messageQueue);
        AudioProcessor audioHelper = new AudioProcessor();
        EventDispatcher audioDispatcher = DispatcherFactory.createDispatcher(messageQueue, webView, "AudioEventHandler", audioHelper, AudioListener.class, new AudioHandler[]{flashAudioHandler, audioMessageHandler});

        // Buffer
        final BufferHandler flashBufferHandler = new BufferHandler(messageQueue);
        final BufferHandler bufferMessageHandler = new BufferHandler(messageQueue);
        BufferProcessor bufferHelper = new BufferProcessor();
        EventDispatcher bufferDispatcher = DispatcherFactory.createDispatcher(messageQueue, webView, "BufferEventHandler", bufferHelper, BufferListener.class, new BufferHandler[]{flashBufferHandler, bufferMessageHandler});

        // Captions
        final CaptionsHandler flashCaptionsHandler = new CaptionsHandler(messageQueue);
        final CaptionsHandler captionsMessageHandler = new CaptionsHandler(messageQueue);
        CaptionsProcessor captionHelper = new CaptionsProcessor();
        EventDispatcher captionsDispatcher = DispatcherFactory.createDispatcher(messageQueue, webView, "CaptionsEventHandler", captionHelper, CaptionsListener.class, new CaptionsHandler[]{flashCaptionsHandler, captionsMessageHandler});

        // Controls
        final ControlsHandler flashControlsHandler = new ControlsHandler(messageQueue);
        final ControlsHandler controlsMessageHandler = new ControlsHandler(messageQueue);
        ControlsProcessor controlsHelper = new ControlsProcessor();
        EventDispatcher controlsDispatcher = DispatcherFactory.createDispatcher(messageQueue, webView, "ControlsEventHandler", controlsHelper, ControlsListener.class, new ControlsHandler[]{flashControlsHandler, controlsMessageHandler});

        // Metadata
        final MetadataHandler castMetaHandler = new MetadataHandler(messageQueue, flashPlaylistManagerHandler, cadImaClientHandler);
        // Like the playback pair, both metadata handlers receive the first playlist and first
        // advertising handlers; the seek pair further down is built the same way.
        final MetadataHandler metadataMessageHandler = new MetadataHandler(messageQueue, flashPlaylistManagerHandler, cadImaClientHandler);
        MetadataProcessor metadataProcessor = new MetadataProcessor();
        MetadataEventDispatcher metadataDispatcher = new MetadataEventDispatcher(new Handler(), messageQueue, webView, "MetadataEventHandler", metadataProcessor, new MetadataHandler[]{castMetaHandler, metadataMessageHandler});

        // Quality
        final QualityHandler castQualityHandler = new QualityHandler(messageQueue);
        final QualityHandler qualityMessageHandler = new QualityHandler(messageQueue);
        QualityProcessor qualityProcessor = new QualityProcessor();
        QualityEventDispatcher qualityDispatcher = new QualityEventDispatcher(new Handler(), messageQueue, webView, "QualityEventHandler", qualityProcessor, new QualityHandler[]{castQualityHandler, qualityMessageHandler});

        // Related
        final RelatedHandler nativeRelatedHandler = new RelatedHandler(messageQueue);
        final RelatedHandler relatedMessageHandler = new RelatedHandler(messageQueue);
        RelatedProcessor relatedHelper = new RelatedProcessor(JsonHelperProvider.providePlaylistItemJsonHelperInstance());
        // Related, sharing and PiP use createFeatureDispatcher, which takes one extra trailing
        // argument compared with createDispatcher: a lowercase key, here "related", "sharing" or
        // "pip".
        EventDispatcher relatedDispatcher = DispatcherFactory.createFeatureDispatcher(messageQueue, webView, "RelatedEventHandler", relatedHelper, RelatedListener.class, new RelatedHandler[]{nativeRelatedHandler, relatedMessageHandler}, "related");

        // Sharing
        final SharingHandler nativeShareHandler = new SharingHandler(messageQueue);
        final SharingHandler sharingMessageHandler = new SharingHandler(messageQueue);
        SharingProcessor sharingHelper = new SharingProcessor();
        EventDispatcher sharingDispatcher = DispatcherFactory.createFeatureDispatcher(messageQueue, webView, "SharingEventHandler", sharingHelper, SharingListener.class, new SharingHandler[]{nativeShareHandler, sharingMessageHandler}, "sharing");

        // PIP
        final PipHandler castPipHandler = new PipHandler(messageQueue);
        final PipHandler pipMessageHandler = new PipHandler(messageQueue);
        PipProcessor pipHelper = new PipProcessor();
        EventDispatcher pipDispatcher = DispatcherFactory.createFeatureDispatcher(messageQueue, webView, "PipEventHandler", pipHelper, PipListener.class, new PipHandler[]{castPipHandler, pipMessageHandler}, "pip");

        // Seek
        final SeekHandler castSeekHandler = new SeekHandler(messageQueue, flashPlaylistManagerHandler, cadImaClientHandler);
        final SeekHandler seekMessageHandler = new SeekHandler(messageQueue, flashPlaylistManagerHandler, cadImaClientHandler);
        SeekProcessor seekHelper = new SeekProcessor();
        EventDispatcher seekDispatcher = DispatcherFactory.createDispatcher(messageQueue, webView, "SeekEventHandler", seekHelper, SeekListener.class, new SeekHandler[]{castSeekHandler, seekMessageHandler});

        // Viewability
        final ViewabilityHandler castViewabilityHandler = new ViewabilityHandler(messageQueue);
        final ViewabilityHandler viewabilityMessageHandler = new ViewabilityHandler(messageQueue);
        ViewabilityProcessor viewabilityHelper = new ViewabilityProcessor();
        EventDispatcher viewabilityDispatcher = DispatcherFactory.createDispatcher(messageQueue, webView, "ViewabilityEventHandler", viewabilityHelper, ViewabilityListener.class, new ViewabilityHandler[]{castViewabilityHandler, viewabilityMessageHandler});

        // Volume
        final VolumeHandler castVolumeHandler = new VolumeHandler(messageQueue);
        final VolumeHandler volumeMessageHandler = new VolumeHandler(messageQueue);
        VolumeProcessor volumeHelper = new VolumeProcessor();
        EventDispatcher volumeDispatcher = DispatcherFactory.createDispatcher(messageQueue, webView, "VolumeEventHandler", volumeHelper, VolumeListener.class, new VolumeHandler[]{castVolumeHandler, volumeMessageHandler});

        // General
        final GeneralHandler castGeneralHandler = new GeneralHandler(messageQueue);
        final GeneralHandler generalMessageHandler = new GeneralHandler(messageQueue);
        GeneralProcessor generalHelper = new GeneralProcessor();
        EventDispatcher generalDispatcher = DispatcherFactory.createDispatcher(messageQueue, webView, "GeneralEventHandler", generalHelper, GeneralListener.class, new GeneralHandler[]{castGeneralHandler, generalMessageHandler});

        // Resize has no section marker but follows the same two-handler, processor and dispatcher
        // pattern.
        final ResizeHandler castResizeHandler = new ResizeHandler(messageQueue);
        final ResizeHandler resizeMessageHandler = new ResizeHandler(messageQueue);
        ResizeProcessor resizeHelper = new ResizeProcessor();
        EventDispatcher resizeDispatcher = DispatcherFactory.createDispatcher(messageQueue, webView, "ResizeEventHandler", resizeHelper, ResizeListener.class, new ResizeHandler[]{castResizeHandler, resizeMessageHandler});

        // Cast
        final CastHandler flashCastHandler = new CastHandler(messageQueue);
        final CastHandler castMessageHandler = new CastHandler(messageQueue);
        CastProcessor castHelper = new CastProcessor();
        EventDispatcher castDispatcher = DispatcherFactory.createDispatcher(messageQueue, webView, "CastEventHandler", castHelper, CastListener.class, new CastHandler[]{flashCastHandler, castMessageHandler});

        // Arguments are positional: 18 dispatchers in category order, followed by the shared
        // listener list. Adding a category therefore means extending this call, both HandlerGroup
        // calls and the PlayerImpl argument list together.
        EventMessageDispatchers eventMessageDispatchers = new EventMessageDispatchers(adDispatcher, playlistDispatcher, playbackDispatcher, audioDispatcher, bufferDispatcher,
                captionsDispatcher, controlsDispatcher, metadataDispatcher, qualityDispatcher, relatedDispatcher, sharingDispatcher, pipDispatcher, seekDispatcher,
                viewabilityDispatcher, volumeDispatcher, generalDispatcher, resizeDispatcher, castDispatcher, playerInitializationListeners);

        // The first handler of every pair, in the same category order as the dispatchers; the
        // first PlaybackHandler sits third, after advertising and playlist.
        HandlerGroup perspectiveOneHandlers = new HandlerGroup(cadImaClientHandler, flashPlaylistManagerHandler, flashPlaylistItemManagerHandler, flashAudioHandler, flashBufferHandler,
                flashCaptionsHandler, flashControlsHandler, castMetaHandler, castQualityHandler, nativeRelatedHandler, nativeShareHandler,
                castPipHandler, castSeekHandler, castViewabilityHandler, castVolumeHandler, castGeneralHandler, castResizeHandler, flashCastHandler);

        // The second handler of every pair, in the same 18-slot order; PlayerImpl later receives
        // every member of this group.
        HandlerGroup perspectiveTwoHandlers = new HandlerGroup(imaAdvertisingMessageHandler, playlistMessageHandler, playlistItemMessageHandler,
                audioMessageHandler, bufferMessageHandler, captionsMessageHandler, controlsMessageHandler, metadataMessageHandler, qualityMessageHandler,
                relatedMessageHandler, sharingMessageHandler, pipMessageHandler, seekMessageHandler, viewabilityMessageHandler, volumeMessageHandler,
                generalMessageHandler, resizeMessageHandler, castMessageHandler);

        // Bundles the dispatchers and both groups; all code after PlayerCoreFactory.create reads
        // handlers through handlerAddon's fields rather than through the local variables.
        HandlerAddon handlerAddon = new HandlerAddon(eventMessageDispatchers, perspectiveOneHandlers, perspectiveTwoHandlers);

        ExternalPlayerReceiver externalPlayerToReceive = new ExternalPlayerReceiver();
        ExternalPlayerSender externalPlayerSender = new ExternalPlayerSender();
        // The sender is both passed to the core and registered as an initialization listener; it
        // is the first listener this method adds.
        playerInitializationListeners.add(externalPlayerSender);

        ExoPlayerSettingImpl exoPlayerSettingAddon = new ExoPlayerSettingImpl();

        ApiAddon apiAddon = new ApiAddon();

        // Taken from the JWPlayerView and passed both to the core and to ControlsViewManager.
        ControlsContainerView controlsAddon = container.getControlsContainer();
        new ViewabilityAddon();
        new OptionalFeatureAddon();

        // Core creation needs nearly everything built so far. CreatedCore exposes the core and a
        // player model, and the model is reused by AccessibilityController and ExternalPlayer.
        PlayerCoreFactory.CreatedCore createdCore = PlayerCoreFactory.create(context, lifecycleOwner.getLifecycle(), playerConfig, container, controlsRoot, webView, environmentDetector,
                playlistItemHelper, analyticsCollector, externalPlayerToReceive, exoPlayerSettingAddon, apiAddon, handlerAddon, castContext, mediaRouter, messageQueue, externalPlayerSender,
                controlsAddon, playerInitializationListeners, playerQueueListener);
        final PlayerCore playerCoreInstance = createdCore.core;
        // Tied to the same lifecycle and given VersionInfo.get(); it is only handed on to
        // PlayerImpl.
        final VersionChecker versionChecker = VersionChecker.create(context, lifecycleOwner.getLifecycle(), VersionInfo.get());
        final PlayerPlugins playerPlugins = playerCoreInstance.plugins;
        final FullscreenManager fullScreenManager = playerCoreInstance.fullscreenManager;
        PlaylistItemJsonHelper playlistItemHelperInstance = JsonHelperProvider.providePlaylistItemJsonHelperInstance();

        // Reads its configuration from the core's config provider, so it can only be created after
        // the core.
        final V8Bridge v8Bridge = new V8Bridge(messageQueue, webView, playerCoreInstance.configProvider.get(), playlistItemHelperInstance);
        // Starts with the first group's general and advertising handlers; the viewability handlers
        // of both groups are attached just below.
        ViewManager viewManager = new ViewManager(lifecycleOwner.getLifecycle(), messageQueue, container, playerCoreInstance, handlerAddon.perspectiveOneHandlers.general,
                handlerAddon.perspectiveOneHandlers.advertising);
        // Observes the first group's seek, playback and playlist handlers, and is registered as an
        // initialization listener right after the external player sender.
        AccessibilityController accessibilityManager = new AccessibilityController(handlerAddon.perspectiveOneHandlers.seek, handlerAddon.perspectiveOneHandlers.playback, handlerAddon.perspectiveOneHandlers.playlist, createdCore.playerModel);
        playerInitializationListeners.add(accessibilityManager);
        AccessibilityManager androidAccessibilityManager = (AccessibilityManager) context.getSystemService(Context.ACCESSIBILITY_SERVICE);
        // Receives the system accessibility service from the line above alongside the first
        // group's playback, playlist, advertising and cast handlers.
        UiDispatcher uiDispatcher = new UiDispatcher(lifecycleOwner.getLifecycle(), messageQueue, handlerAddon.perspectiveOneHandlers.playback, handlerAddon.perspectiveOneHandlers.playlist, handlerAddon.perspectiveOneHandlers.advertising, handlerAddon.perspectiveOneHandlers.cast, androidAccessibilityManager);
        // ViewManager gets one viewability handler from each group; PlayerImpl separately receives
        // the first-group one as well.
        viewManager.addViewabilityHandler(handlerAddon.perspectiveOneHandlers.viewability);
        viewManager.addViewabilityHandler(handlerAddon.perspectiveTwoHandlers.viewability);
        PresenterCollection presenterCollection = new PresenterCollection(handlerAddon.perspectiveOneHandlers.general, handlerAddon.perspectiveOneHandlers.playback, handlerAddon.perspectiveOneHandlers.playlist, handlerAddon.perspectiveOneHandlers.advertising);
        AssetLoader javaAssetLoader = new AssetLoader(context, handlerAddon.perspectiveOneHandlers.playlist);
        // A new Volley request queue is created from the context on every createPlayer call.
        ImageRequester imageRequester = new ImageRequester(Volley.newRequestQueue(context), handlerAddon.perspectiveOneHandlers.playlist, handlerAddon.perspectiveOneHandlers.seek,
                handlerAddon.perspectiveOneHandlers.general, new ImageRequestFactory());
        // Given both groups and the shared listener list. The Cast session manager is only looked
        // up when a CastContext was obtained; otherwise UiManager receives null for both
        // mediaRouter and the session manager.
        final UiManager uiManagerInstance = new UiManager(presenterCollection, handlerAddon.perspectiveOneHandlers, handlerAddon.perspectiveTwoHandlers, playerCoreInstance, messageQueue, uiDispatcher,
                playerInitializationListeners, javaAssetLoader, mediaRouter, castContext != null ? castContext.getSessionManager() : null,
                playerQueueListener, imageRequester);
        ControlsViewManager controlsViewManager = new ControlsViewManager(controlsAddon, messageQueue, uiManagerInstance, lifecycleOwner);

        // Both PiP handlers, first group then second, are handed to PipManager as one array.
        PipHandler[] pipModuleProviders = new PipHandler[]{handlerAddon.perspectiveOneHandlers.pip, handlerAddon.perspectiveTwoHandlers.pip};
        // pipMin evaluates to 0.42 and pipMax to 2.3; they are passed to PipManager as its lower
        // and upper bound arguments, in that order.
        Rational pipMin = new Rational(42, 100);
        Rational pipMax = new Rational(23, 10);
        PipManager pipModuleManager = new PipManager(playerCoreInstance, uiManagerInstance, playerPlugins, handlerAddon.dispatchers.playbackDispatcher, handlerAddon.perspectiveTwoHandlers.playback, handlerAddon.perspectiveOneHandlers.advertising,
                pipModuleProviders, container, pipMin, pipMax, lifecycleOwner.getLifecycle());
        // PipManager needs the finished core, so the core cannot receive it at construction; the
        // manager is stored into the core's field afterwards.
        playerCoreInstance.pipManager = pipModuleManager;

        // Wraps the same player model that AccessibilityController was given.
        final ExternalPlayer externalPlayer = new ExternalPlayer(createdCore.playerModel);

        // The returned object. Its long positional argument list takes the second group's handlers
        // one by one plus the first group's viewability handler, so the argument order must match
        // the PlayerImpl constructor exactly.
        JWPlayer player = new PlayerImpl(
                lifecycleOwner.getLifecycle(),
                messageQueue,
                container,
                webView,
                playerCoreInstance,
                versionChecker,
                playerPlugins,
                fullScreenManager,
                accessibilityManager,
                externalPlayerToReceive,
                v8Bridge,
                externalPlayerSender,
                exoPlayerSettingAddon, apiAddon,
                analyticsCollector,
                viewManager,
                handlerAddon.dispatchers.playbackDispatcher,
                handlerAddon.perspectiveOneHandlers.viewability,
                handlerAddon.perspectiveTwoHandlers.playback,
                handlerAddon.perspectiveTwoHandlers.advertising,
                handlerAddon.perspectiveTwoHandlers.audio,
                handlerAddon.perspectiveTwoHandlers.buffer,
                handlerAddon.perspectiveTwoHandlers.captions,
                handlerAddon.perspectiveTwoHandlers.controls,
                handlerAddon.perspectiveTwoHandlers.metadata,
                handlerAddon.perspectiveTwoHandlers.playlist,
                handlerAddon.perspectiveTwoHandlers.quality,
                handlerAddon.perspectiveTwoHandlers.related,
                handlerAddon.perspectiveTwoHandlers.sharing,
                handlerAddon.perspectiveTwoHandlers.pip,
                handlerAddon.perspectiveTwoHandlers.seek,
                handlerAddon.perspectiveTwoHandlers.viewability,
                handlerAddon.perspectiveTwoHandlers.volume,
                handlerAddon.perspectiveTwoHandlers.general,
                handlerAddon.perspectiveTwoHandlers.resize,
                handlerAddon.perspectiveTwoHandlers.cast,
                uiManagerInstance,
                uiDispatcher,
                controlsViewManager,
                pipModuleManager,
                externalPlayer
        );

        // Added last, so the caller's listener is notified after the sender and the accessibility
        // controller; a null value is accepted here and filtered in the loop below.
        playerInitializationListeners.add(playerInitializationListener);

        // Runs on the queue after createPlayer has returned. Because it is posted before the
        // listener notifications, fullscreen setup has finished, with a handler either installed
        // or skipped, before any onPlayerInitialized call.
        messageQueue.post(() -> {
            ViewGroup.LayoutParams layoutParams = container.getLayoutParams();

            // Pass the current layout params to an existing fullscreen handler, otherwise build a default one.
            if (fullScreenManager.fullscreenHandler != null) {
                fullScreenManager.fullscreenHandler.updateLayoutParams(layoutParams);
            }
            // Reached only when no handler was set: a default one is assembled from the Activity,
            // a dialog and three delegates.
            if (fullScreenManager.fullscreenHandler == null) {
                // The dialog and delegates below all need an Activity. Without one, the task logs
                // and returns, leaving fullscreenHandler null so fullscreen stays disabled.
                if (!(context instanceof Activity)) {
                    Log.w("JWPlayer", "Can't create a default fullscreen handler, fullscreen disabled.  To re-enable provide a fullscreen handler via JWPlayerView.SetFullScreenHandler() ");
                    return;
                }

                // Starts as GenericView and is only upgraded by walking up the container's parent
                // chain.
                AdapterType recyclerAdapter = AdapterType.GenericView;
                // Looked up by name so that RecyclerView support stays optional; a null result
                // skips the RecyclerView walk entirely.
                Class<?> aclass = ClassUtils.findClass("androidx.recyclerview.widget.RecyclerView", "androidx.recyclerview.widget.RecyclerView");
                if (aclass != null) {
                    ViewParent findRecyclerView = container.getParent();
                    while (findRecyclerView != null) {
                        // isInstance also matches subclasses of RecyclerView.
                        if (aclass.isInstance(findRecyclerView)) {
                            recyclerAdapter = AdapterType.RecyclerView;
                            break;
                        }
                        findRecyclerView = findRecyclerView.getParent();
                    }
                }
                // The ListView walk only runs when no RecyclerView ancestor was found, so
                // RecyclerView wins regardless of depth. For example, a container inside a
                // ListView that itself sits inside a RecyclerView yields RecyclerView.
                if (recyclerAdapter == AdapterType.GenericView) {
                    ViewParent findListView = container.getParent();
                    while (findListView != null) {
                        // instanceof also matches any ListView subclass.
                        if (findListView instanceof ListView) {
                            recyclerAdapter = AdapterType.ListView;
                            break;
                        }
                        findListView = findListView.getParent();
                    }
                }

                // The cast cannot fail, because non-Activity contexts already returned above.
                Activity activity = (Activity) context;
                Lifecycle lifecycle = lifecycleOwner.getLifecycle();
                // Targets the Activity's main looper and is shared by the system UI delegate, the
                // orientation delegate and the RecyclerView layout delegate.
                Handler postHandler = new Handler(activity.getMainLooper());
                // Created with the Activity and the container's own context. The decor view of its
                // window is what SystemUiDelegate is given, and the dialog itself goes to
                // whichever layout delegate is chosen.
                Dialog dialog = new FullscreenDialog(activity, container.getContext());
                SystemUiDelegate systemUiDelegate = new SystemUiDelegate(activity, lifecycle, postHandler, dialog.getWindow().getDecorView());
                DeviceOrientationDelegate deviceOrientationDelegate = new DeviceOrientationDelegate(activity, lifecycle, postHandler);
                LayoutDelegate layoutDelegate;
                // Picks the layout delegate that matches the detected container; only the
                // RecyclerView variant also receives postHandler.
                switch (recyclerAdapter) {
                    case GenericView:
                        layoutDelegate = new DialogLayoutDelegate(container, dialog);
                        break;
                    case ListView:
                        layoutDelegate = new ListViewLayoutDelegate(container, dialog);
                        break;
                    case RecyclerView:
                        layoutDelegate = new RecyclerViewLayoutDelegate(container, postHandler, dialog);
                        break;
                    default:
                        return;
                }
                // Installs the assembled default through the manager's setter, combining the
                // layout, orientation and system UI delegates.
                fullScreenManager.setFullscreenHandler(new ExtensibleFullscreenHandler(layoutDelegate, deviceOrientationDelegate, systemUiDelegate));
            }
        });


        // Send the player instance to all listeners
        for (JWPlayer.PlayerInitializationListener nextListener : playerInitializationListeners) {
            // Null entries, such as a null listener passed to createPlayer, are skipped. Each
            // remaining listener gets its own posted task, so callbacks run in list order and
            // after the fullscreen task.
            if (nextListener != null) {
                messageQueue.post(() -> nextListener.onPlayerInitialized(player));
            }
        }

        // Returned before any posted task runs, so callers must not assume onPlayerInitialized has
        // fired or that a default fullscreen handler exists yet.
        return player;
    }
}
