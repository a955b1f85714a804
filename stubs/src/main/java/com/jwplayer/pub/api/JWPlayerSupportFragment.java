// Stand-in for the JW Player Android SDK (com.jwplayer), which no registry serves: a plain stand-in
// player with only the members this app calls; a part the player factory wires in, holding what it is given.
package com.jwplayer.pub.api;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.LifecycleOwner;
import com.jwplayer.pub.api.configuration.PlayerConfig;
import com.jwplayer.pub.view.JWPlayerView;

/**
 * Fragment holding one player view. The player is built in onCreate, so it exists once the
 * fragment transaction that adds the fragment has run.
 */
public class JWPlayerSupportFragment extends Fragment {
    private PlayerConfig config;
    private JWPlayerView playerView;
    private JWPlayer player;

    public static JWPlayerSupportFragment newInstance(PlayerConfig config) {
        JWPlayerSupportFragment fragment = new JWPlayerSupportFragment();
        fragment.config = config;
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (config == null) config = new PlayerConfig.Builder().build();
        playerView = new JWPlayerView(requireActivity());
        player = createPlayer(requireActivity(), this, playerView, config);
    }

    /**
     * The SDK's player factory (com.jwplayer.factory.PlayerFactory) is built from the app sources,
     * so it is looked up by name here.
     */
    private static JWPlayer createPlayer(Context context, LifecycleOwner owner, JWPlayerView view, PlayerConfig config) {
        try {
            return (JWPlayer) Class.forName("com.jwplayer.factory.PlayerFactory")
                    .getMethod("createPlayer", Context.class, LifecycleOwner.class, JWPlayerView.class, ViewGroup.class,
                            WebView.class, PlayerConfig.class, JWPlayer.PlayerInitializationListener.class)
                    .invoke(null, context, owner, view, view, null, config, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("No JW Player factory", e);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (playerView.getParent() instanceof ViewGroup) ((ViewGroup) playerView.getParent()).removeView(playerView);
        return playerView;
    }

    public JWPlayer getPlayer() {
        return player;
    }
}
