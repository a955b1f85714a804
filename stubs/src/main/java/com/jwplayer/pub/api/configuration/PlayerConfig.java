// Stand-in for the JW Player Android SDK (com.jwplayer), which no registry serves: a plain stand-in
// player with only the members this app calls; a part the player factory wires in, holding what it is given.
package com.jwplayer.pub.api.configuration;

import com.jwplayer.pub.api.configuration.ads.AdvertisingConfig;
import com.jwplayer.pub.api.media.playlists.PlaylistItem;
import java.util.ArrayList;
import java.util.List;

public class PlayerConfig {
    private final List<PlaylistItem> playlist;
    private final boolean preload;
    private final boolean autostart;
    private final AdvertisingConfig advertisingConfig;

    PlayerConfig(Builder builder) {
        this.playlist = builder.playlist != null ? new ArrayList<>(builder.playlist) : new ArrayList<PlaylistItem>();
        this.preload = builder.preload;
        this.autostart = builder.autostart;
        this.advertisingConfig = builder.advertisingConfig;
    }

    public List<PlaylistItem> getPlaylist() {
        return playlist;
    }

    public boolean getPreload() {
        return preload;
    }

    public boolean getAutostart() {
        return autostart;
    }

    public AdvertisingConfig getAdvertisingConfig() {
        return advertisingConfig;
    }

    public static class Builder {
        private List<PlaylistItem> playlist;
        private boolean preload = true;
        private boolean autostart = false;
        private AdvertisingConfig advertisingConfig;

        public Builder playlist(List<PlaylistItem> playlist) {
            this.playlist = playlist;
            return this;
        }

        public Builder preload(boolean preload) {
            this.preload = preload;
            return this;
        }

        public Builder autostart(boolean autostart) {
            this.autostart = autostart;
            return this;
        }

        public Builder advertisingConfig(AdvertisingConfig advertisingConfig) {
            this.advertisingConfig = advertisingConfig;
            return this;
        }

        public PlayerConfig build() {
            return new PlayerConfig(this);
        }
    }
}
