// Stand-in for the JW Player Android SDK (com.jwplayer), which no registry serves: a plain stand-in
// player with only the members this app calls; a part the player factory wires in, holding what it is given.
package com.jwplayer.ui;

import android.os.Handler;
import androidx.mediarouter.media.MediaRouter;
import com.google.android.gms.cast.framework.SessionManager;
import com.jwplayer.assets.AssetLoader;
import com.jwplayer.pub.api.JWPlayer;
import com.jwplayer.ui.images.requests.ImageRequester;
import com.jwplayer.ui.presenters.PresenterCollection;
import com.longtailvideo.jwplayer.core.PlayerCore;
import com.longtailvideo.jwplayer.core.events.handlers.PlayerQueueListener;
import com.longtailvideo.jwplayer.core.events.processors.groups.HandlerGroup;
import java.util.ArrayList;

public class UiManager {
    public UiManager(PresenterCollection presenters, HandlerGroup perspectiveOne, HandlerGroup perspectiveTwo, PlayerCore core, Handler queue,
                     UiDispatcher uiDispatcher, ArrayList<JWPlayer.PlayerInitializationListener> initializationListeners, AssetLoader assetLoader,
                     MediaRouter mediaRouter, SessionManager sessionManager, PlayerQueueListener queueListener, ImageRequester imageRequester) {
    }
}
