// Stand-in for the JW Player Android SDK (com.jwplayer), which no registry serves: a plain stand-in
// player with only the members this app calls; a part the player factory wires in, holding what it is given.
package com.jwplayer.pub.api.configuration.ads.ima;

import com.jwplayer.pub.api.configuration.ads.AdvertisingConfig;

public class ImaVmapAdvertisingConfig extends AdvertisingConfig {
    ImaVmapAdvertisingConfig(String tag) {
        super(tag);
    }

    public static class Builder {
        private String tag;

        public Builder tag(String tag) {
            this.tag = tag;
            return this;
        }

        public ImaVmapAdvertisingConfig build() {
            return new ImaVmapAdvertisingConfig(tag);
        }
    }
}
