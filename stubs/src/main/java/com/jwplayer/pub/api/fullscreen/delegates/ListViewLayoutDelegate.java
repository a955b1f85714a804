// Stand-in for the JW Player Android SDK (com.jwplayer), which no registry serves: a plain stand-in
// player with only the members this app calls; a part the player factory wires in, holding what it is given.
package com.jwplayer.pub.api.fullscreen.delegates;

import android.app.Dialog;
import android.os.Handler;
import com.jwplayer.pub.view.JWPlayerView;

public class ListViewLayoutDelegate extends LayoutDelegate {
    public ListViewLayoutDelegate(JWPlayerView playerView, Dialog dialog) {
        super(playerView, dialog);
    }
}
