/*
 * Stand-in for the Killswitch client library, outside code that asks a remote kill service
 * whether this application version must be blocked and then shows that service's dialog. Neither
 * the library nor the service can be had, so this stand-in has no remote answer to act on: it
 * never blocks the application and shows nothing.
 */
package com.dralanor.gokillswitch;

import android.app.Activity;

public final class Killswitch {
    private static final Killswitch INSTANCE = new Killswitch();

    private Killswitch() {
    }

    public static Killswitch getInstance() {
        return INSTANCE;
    }

    /**
     * The real client asks the service with the API key and shows its dialog with the theme over
     * the activity; without the service there is nothing to show.
     */
    public void engage(Activity activity, String apiKey, int themeResId) {
    }
}
