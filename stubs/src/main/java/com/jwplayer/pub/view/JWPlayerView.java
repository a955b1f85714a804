// Stand-in for the JW Player Android SDK (com.jwplayer), which no registry serves: a plain stand-in
// player with only the members this app calls; a part the player factory wires in, holding what it is given.
package com.jwplayer.pub.view;

import android.content.Context;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.VideoView;
import com.jwplayer.ui.views.ControlsContainerView;

/**
 * The player's view: a platform VideoView under the controls container.
 */
public class JWPlayerView extends FrameLayout {
    private final VideoView videoView;
    private final ControlsContainerView controlsContainer;

    public JWPlayerView(Context context) {
        super(context);
        setBackgroundColor(0xFF000000);
        videoView = new VideoView(context);
        addView(videoView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
        controlsContainer = new ControlsContainerView(context);
        addView(controlsContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public ControlsContainerView getControlsContainer() {
        return controlsContainer;
    }

    public VideoView getVideoView() {
        return videoView;
    }
}
