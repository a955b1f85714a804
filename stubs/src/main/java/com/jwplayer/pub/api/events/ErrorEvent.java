// Stand-in for the JW Player Android SDK (com.jwplayer), which no registry serves: a plain stand-in
// player with only the members this app calls; a part the player factory wires in, holding what it is given.
package com.jwplayer.pub.api.events;

import com.jwplayer.pub.api.JWPlayer;

public class ErrorEvent {
    private final JWPlayer player;
    private final String message;
    private final Exception exception;

    public ErrorEvent(JWPlayer player, String message, Exception exception) {
        this.player = player;
        this.message = message;
        this.exception = exception;
    }

    public JWPlayer getPlayer() {
        return player;
    }

    public String getMessage() {
        return message;
    }

    public Exception getException() {
        return exception;
    }
}
