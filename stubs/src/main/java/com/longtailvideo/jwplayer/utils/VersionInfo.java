// Stand-in for the JW Player Android SDK (com.longtailvideo.jwplayer), which no registry serves: a plain stand-in
// player with only the members this app calls; a part the player factory wires in, holding what it is given.
package com.longtailvideo.jwplayer.utils;

public final class VersionInfo {
    private VersionInfo() {
    }

    public static String get() {
        return "4.0.0-standin";
    }
}
