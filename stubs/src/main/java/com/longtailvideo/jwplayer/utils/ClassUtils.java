// Stand-in for the JW Player Android SDK (com.longtailvideo.jwplayer), which no registry serves: a plain stand-in
// player with only the members this app calls; a part the player factory wires in, holding what it is given.
package com.longtailvideo.jwplayer.utils;

public final class ClassUtils {
    private ClassUtils() {
    }

    /**
     * The first of the named classes that can be loaded, or null.
     */
    public static Class<?> findClass(String... names) {
        for (String name : names) {
            try {
                return Class.forName(name);
            } catch (ClassNotFoundException | LinkageError e) {
                // try the next name
            }
        }
        return null;
    }
}
