// Stand-in for the JW Player Android SDK (com.longtailvideo.jwplayer), which no registry serves: a plain stand-in
// player with only the members this app calls; a part the player factory wires in, holding what it is given.
package com.longtailvideo.jwplayer.core;

import android.content.Context;
import android.webkit.WebView;

public class EnvironmentDetector {
    public EnvironmentDetector(Context context, WebView webView) {
    }
}
