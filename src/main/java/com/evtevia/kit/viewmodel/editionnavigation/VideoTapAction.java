/*
 * Asks the navigation listener to present the given video component on tap, and skips the call
 * when the component is null.
 */
package com.evtevia.kit.viewmodel.editionnavigation;

import com.evtevia.kit.layout.navigation.NavigationListener;
import com.evtevia.kit.layout.evtevia.VideoComponent;

public class VideoTapAction extends BaseAction {

    private final VideoComponent videoComponent;

    public VideoTapAction(NavigationListener navigationListener, VideoComponent videoComponent) {
        super(navigationListener);
        this.videoComponent = videoComponent;
    }

    @Override
    public void perform() {
        if (videoComponent != null) {
            navigationListener.presentVideo(videoComponent);
        }
    }
}
