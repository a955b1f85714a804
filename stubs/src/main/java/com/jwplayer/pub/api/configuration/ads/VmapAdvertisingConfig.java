// Stand-in for the JW Player Android SDK (com.jwplayer), which no registry serves: a plain stand-in
// player with only the members this app calls; a part the player factory wires in, holding what it is given.
package com.jwplayer.pub.api.configuration.ads;

public class VmapAdvertisingConfig extends AdvertisingConfig {
    VmapAdvertisingConfig(String tag) {
        super(tag);
    }

    public static class Builder {
        private String tag;

        public Builder tag(String tag) {
            this.tag = tag;
            return this;
        }

        public VmapAdvertisingConfig build() {
            return new VmapAdvertisingConfig(tag);
        }
    }
}
