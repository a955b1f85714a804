// Stand-in for the JW Player Android SDK (com.longtailvideo.jwplayer), which no registry serves: a plain stand-in
// player with only the members this app calls; a part the player factory wires in, holding what it is given.
package com.longtailvideo.jwplayer.core;

import android.os.Handler;
import android.webkit.WebView;
import com.jwplayer.api.serialization.json.PlaylistItemJsonHelper;
import com.jwplayer.pub.api.configuration.PlayerConfig;

public class V8Bridge {
    public V8Bridge(Handler queue, WebView webView, PlayerConfig config, PlaylistItemJsonHelper jsonHelper) {
    }
}
