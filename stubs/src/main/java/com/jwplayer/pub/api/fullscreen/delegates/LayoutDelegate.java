// Stand-in for the JW Player Android SDK (com.jwplayer), which no registry serves: a plain stand-in
// player with only the members this app calls; a part the player factory wires in, holding what it is given.
package com.jwplayer.pub.api.fullscreen.delegates;

import android.app.Dialog;
import android.view.ViewGroup;
import com.jwplayer.pub.view.JWPlayerView;

/**
 * Moves the player view between its place in the layout and the fullscreen dialog.
 */
public abstract class LayoutDelegate {
    protected final JWPlayerView playerView;
    protected final Dialog dialog;
    private ViewGroup originalParent;
    private int originalIndex;
    protected ViewGroup.LayoutParams layoutParams;

    protected LayoutDelegate(JWPlayerView playerView, Dialog dialog) {
        this.playerView = playerView;
        this.dialog = dialog;
    }

    public void setLayoutParams(ViewGroup.LayoutParams layoutParams) {
        this.layoutParams = layoutParams;
    }

    public void onFullscreenRequested() {
        if (!(playerView.getParent() instanceof ViewGroup)) return;
        originalParent = (ViewGroup) playerView.getParent();
        originalIndex = originalParent.indexOfChild(playerView);
        originalParent.removeView(playerView);
        dialog.setContentView(playerView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        dialog.show();
    }

    public void onFullscreenExitRequested() {
        if (originalParent == null) return;
        if (playerView.getParent() instanceof ViewGroup) ((ViewGroup) playerView.getParent()).removeView(playerView);
        dialog.dismiss();
        originalParent.addView(playerView, originalIndex, layoutParams != null ? layoutParams : playerView.getLayoutParams());
        originalParent = null;
    }
}
