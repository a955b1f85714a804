// Stand-in for the JW Player Android SDK (com.jwplayer), which no registry serves: a plain stand-in
// player with only the members this app calls; a part the player factory wires in, holding what it is given.
package com.jwplayer.ui.images.requests;

import com.android.volley.RequestQueue;
import com.longtailvideo.jwplayer.core.events.handlers.GeneralHandler;
import com.longtailvideo.jwplayer.core.events.handlers.PlaylistHandler;
import com.longtailvideo.jwplayer.core.events.handlers.SeekHandler;

public class ImageRequester {
    public ImageRequester(RequestQueue queue, PlaylistHandler playlist, SeekHandler seek, GeneralHandler general, ImageRequestFactory factory) {
    }
}
