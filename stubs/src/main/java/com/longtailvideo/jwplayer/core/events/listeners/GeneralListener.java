// Stand-in for the JW Player Android SDK (com.longtailvideo.jwplayer), which no registry serves: a plain stand-in
// player with only the members this app calls; a listener type that names one group of events.
package com.longtailvideo.jwplayer.core.events.listeners;

public interface GeneralListener {
}
