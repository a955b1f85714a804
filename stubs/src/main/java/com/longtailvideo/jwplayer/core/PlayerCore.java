// Stand-in for the JW Player Android SDK (com.longtailvideo.jwplayer), which no registry serves: a plain stand-in
// player with only the members this app calls; a part the player factory wires in, holding what it is given.
package com.longtailvideo.jwplayer.core;

import com.jwplayer.pub.api.configuration.PlayerConfig;
import com.longtailvideo.jwplayer.fullscreen.FullscreenManager;
import com.longtailvideo.jwplayer.pip.PipManager;

/**
 * The player's core state: its configuration, plugins, fullscreen and picture-in-picture managers.
 */
public class PlayerCore {
    public final PlayerPlugins plugins;
    public final FullscreenManager fullscreenManager;
    public final ConfigProvider configProvider;
    public PipManager pipManager;

    public PlayerCore(final PlayerConfig config, PlayerPlugins plugins, FullscreenManager fullscreenManager) {
        this.plugins = plugins;
        this.fullscreenManager = fullscreenManager;
        this.configProvider = new ConfigProvider() {
            @Override
            public PlayerConfig get() {
                return config;
            }
        };
    }

    public interface ConfigProvider {
        PlayerConfig get();
    }
}
