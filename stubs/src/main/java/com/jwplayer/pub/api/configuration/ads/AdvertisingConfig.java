// Stand-in for the JW Player Android SDK (com.jwplayer), which no registry serves: a plain stand-in
// player with only the members this app calls; a part the player factory wires in, holding what it is given.
package com.jwplayer.pub.api.configuration.ads;

/**
 * Ads of a player: the ad tag (a VMAP URL).
 */
public abstract class AdvertisingConfig {
    private final String tag;

    protected AdvertisingConfig(String tag) {
        this.tag = tag;
    }

    public String getTag() {
        return tag;
    }
}
