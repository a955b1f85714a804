// Stand-in for the JW Player Android SDK (com.jwplayer), which no registry serves: a plain stand-in
// player with only the members this app calls; a part the player factory wires in, holding what it is given.
package com.jwplayer.pub.api.fullscreen;

import android.view.ViewGroup;
import com.jwplayer.pub.api.fullscreen.delegates.DeviceOrientationDelegate;
import com.jwplayer.pub.api.fullscreen.delegates.LayoutDelegate;
import com.jwplayer.pub.api.fullscreen.delegates.SystemUiDelegate;

public class ExtensibleFullscreenHandler implements FullscreenHandler {
    private final LayoutDelegate layoutDelegate;
    private final DeviceOrientationDelegate orientationDelegate;
    private final SystemUiDelegate systemUiDelegate;

    public ExtensibleFullscreenHandler(LayoutDelegate layoutDelegate, DeviceOrientationDelegate orientationDelegate, SystemUiDelegate systemUiDelegate) {
        this.layoutDelegate = layoutDelegate;
        this.orientationDelegate = orientationDelegate;
        this.systemUiDelegate = systemUiDelegate;
    }

    @Override
    public void onFullscreenRequested() {
        orientationDelegate.setFullscreen(true);
        layoutDelegate.onFullscreenRequested();
        systemUiDelegate.setFullscreen(true);
    }

    @Override
    public void onFullscreenExitRequested() {
        systemUiDelegate.setFullscreen(false);
        layoutDelegate.onFullscreenExitRequested();
        orientationDelegate.setFullscreen(false);
    }

    @Override
    public void updateLayoutParams(ViewGroup.LayoutParams layoutParams) {
        layoutDelegate.setLayoutParams(layoutParams);
    }
}
