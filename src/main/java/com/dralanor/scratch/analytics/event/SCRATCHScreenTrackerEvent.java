/*
 * Describes a screen view for analytics: the Builder collects a screen id and custom dimensions,
 * and build() hands both to the private constructor for trackers to read.
 */
package com.dralanor.scratch.analytics.event;

import com.dralanor.scratch.analytics.SCRATCHAnalytics;

import java.util.HashMap;
import java.util.Map;

public class SCRATCHScreenTrackerEvent {

    /**
     * Package-private so the UI event can prefix its screen id the same way screen views do.
     */
    static final String SCREEN_ID_PREFIX = "screen-";
    private String screenId;
    private Map<EventKey, Object> dimensions = new HashMap<>();

    private SCRATCHScreenTrackerEvent(String screenId, Map<EventKey, Object> dimensions) {
        this.screenId = screenId;
        this.dimensions = dimensions;
    }

    public String getScreenId() {
        // Checked on every call, so "home" reads as "screen-home" only while showEventsPrefix()
        // returns true.
        return SCRATCHAnalytics.showEventsPrefix() ? SCREEN_ID_PREFIX + screenId : screenId;
    }

    public Map<EventKey, Object> getDimensions() {
        return dimensions;
    }

    public static class Builder {
        private String screenId;
        private Map<EventKey, Object> dimensions = new HashMap<>();

        public Builder(String screenId) {
            this.screenId = screenId;
        }

        public Builder addDimension(EventKey eventKey, Object value) {
            dimensions.put(eventKey, value);
            return this;
        }

        public SCRATCHScreenTrackerEvent build() {
            return new SCRATCHScreenTrackerEvent(this.screenId, this.dimensions);
        }

    }

}
