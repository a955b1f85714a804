/*
 * Carries one backend call for analytics. The Builder gathers a URL and custom dimensions, build()
 * passes them to the private constructor, and a tracker reads them back through the getters. The
 * event id is the same constant for every instance.
 */
package com.dralanor.scratch.analytics.event;

import com.dralanor.scratch.analytics.SCRATCHAnalytics;

import java.util.HashMap;
import java.util.Map;

public class SCRATCHBackendCallTrackerEvent {
    private static final String BACKEND_CALL_ID = "backend-call";
    private static final String URL_PREFIX = "url-";

    private String url;
    private Map<EventKey, Object> dimensions = new HashMap<>();

    private SCRATCHBackendCallTrackerEvent(String url, Map<EventKey, Object> dimensions) {
        this.url = url;
        this.dimensions = dimensions;
    }

    public String getUrl() {
        // The prefix is decided on each call from SCRATCHAnalytics.showEventsPrefix(), so "/login"
        // reads as "url-/login" while that returns true and as "/login" otherwise.
        return SCRATCHAnalytics.showEventsPrefix() ? URL_PREFIX + url : url;
    }

    public Map<EventKey, Object> getDimensions() {
        return dimensions;
    }

    public String getEventId() {
        return BACKEND_CALL_ID;
    }

    public static class Builder {
        private String url;
        private Map<EventKey, Object> dimensions = new HashMap<>();

        public Builder(String url) {
            this.url = url;
        }

        public Builder addDimension(EventKey eventKey, Object value) {
            dimensions.put(eventKey, value);
            return this;
        }

        public SCRATCHBackendCallTrackerEvent build() {
            // The builder's own map is handed over, not copied, so dimensions added to the builder
            // after build() also appear in this event.
            return new SCRATCHBackendCallTrackerEvent(this.url, this.dimensions);
        }
    }
}
