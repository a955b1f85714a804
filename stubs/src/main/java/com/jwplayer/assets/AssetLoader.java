// Stand-in for the JW Player Android SDK (com.jwplayer), which no registry serves: a plain stand-in
// player with only the members this app calls; a part the player factory wires in, holding what it is given.
package com.jwplayer.assets;

import android.content.Context;
import com.longtailvideo.jwplayer.core.events.handlers.PlaylistHandler;

public class AssetLoader {
    public AssetLoader(Context context, PlaylistHandler playlist) {
    }
}
