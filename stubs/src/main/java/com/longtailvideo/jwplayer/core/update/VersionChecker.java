// Stand-in for the JW Player Android SDK (com.longtailvideo.jwplayer), which no registry serves: a plain stand-in
// player with only the members this app calls; a part the player factory wires in, holding what it is given.
package com.longtailvideo.jwplayer.core.update;

import android.content.Context;
import androidx.lifecycle.Lifecycle;

public class VersionChecker {
    public final String version;

    private VersionChecker(String version) {
        this.version = version;
    }

    public static VersionChecker create(Context context, Lifecycle lifecycle, String version) {
        return new VersionChecker(version);
    }
}
