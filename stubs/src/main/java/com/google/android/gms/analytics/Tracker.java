/*
 * Stand-in for Google Analytics' Tracker (play-services-analytics, not served by any registry).
 * It keeps the values set on it and merges them into each hit; send() hands the hit to nobody,
 * since no analytics service is reached from here.
 */
package com.google.android.gms.analytics;

import java.util.HashMap;
import java.util.Map;

public class Tracker {
    private final Map<String, String> values = new HashMap<>();

    public void set(String key, String value) {
        values.put(key, value);
    }

    public void setScreenName(String screenName) {
        set("&cd", screenName);
    }

    public void send(Map<String, String> params) {
        final Map<String, String> hit = new HashMap<>(values);
        hit.putAll(params);
    }
}
