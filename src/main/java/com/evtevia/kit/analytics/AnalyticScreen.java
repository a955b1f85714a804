package com.evtevia.kit.analytics;

/**
 * Marker type; its toString() names the screen in each page view.
 */
public interface AnalyticScreen {
    /**
     * Gives the possibility to the {@link AnalyticScreen} to tell
     * the tracker to prevent or not to stop viewing when a new screen is send to the tracker
     * @return true if stop viewing of previous screen is allowed, false otherwise
     */
    boolean allowsStopViewing();
}
