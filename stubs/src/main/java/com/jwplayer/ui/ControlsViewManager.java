// Stand-in for the JW Player Android SDK (com.jwplayer), which no registry serves: a plain stand-in
// player with only the members this app calls; a part the player factory wires in, holding what it is given.
package com.jwplayer.ui;

import android.os.Handler;
import androidx.lifecycle.LifecycleOwner;
import com.jwplayer.ui.views.ControlsContainerView;

public class ControlsViewManager {
    public ControlsViewManager(ControlsContainerView controls, Handler queue, UiManager uiManager, LifecycleOwner owner) {
    }
}
