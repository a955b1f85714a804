/*
 * Describes a UI event for analytics. The Builder takes the event id up front and an optional
 * screen id, action, label and dimensions through chained calls, and build() passes them to the
 * private constructor. The id getters add their prefixes at read time, depending on
 * SCRATCHAnalytics.showEventsPrefix().
 */
package com.dralanor.scratch.analytics.event;

import com.dralanor.scratch.analytics.SCRATCHAnalytics;

import java.util.HashMap;
import java.util.Map;

public class SCRATCHUiEventTrackerEvent {

    private static final String UI_EVENT_ID_PREFIX = "ui-";

    private final String eventId;
    private final String screenId;
    private final String eventAction;
    private final String eventLabel;

    private Map<EventKey, Object> dimensions = new HashMap<>();

    private SCRATCHUiEventTrackerEvent(String eventId, String screenId, Map<EventKey, Object> dimensions, String eventAction, String eventLabel) {
        this.eventId = eventId;
        this.screenId = screenId;
        this.dimensions = dimensions;
        this.eventAction = eventAction;
        this.eventLabel = eventLabel;
    }

    public String getUiEventId() {
        // With the prefix on, id "play" reads as "ui-play"; because of string concatenation this
        // returns null only when the prefix is off and no id was given.
        return SCRATCHAnalytics.showEventsPrefix() ? UI_EVENT_ID_PREFIX + eventId : eventId;
    }

    public String getScreenId() {
        // Borrows the screen event's prefix so a UI event names its screen the same way a screen
        // view does, e.g. "home" as "screen-home"; a missing screen id stays null so the tracker
        // can skip it.
        if (screenId != null) {
            return SCRATCHAnalytics.showEventsPrefix() ? SCRATCHScreenTrackerEvent.SCREEN_ID_PREFIX + screenId : screenId;
        }
        return null;
    }

    public Map<EventKey, Object> getDimensions() {
        return dimensions;
    }

    public String getEventAction() {
        return eventAction;
    }

    public String getEventLabel() {
        return eventLabel;
    }

    public static class Builder {
        private String eventId;
        private String screenId;
        private String eventAction;
        private String eventLabel;

        private Map<EventKey, Object> dimensions = new HashMap<>();

        public Builder(String eventId) {
            this.eventId = eventId;
        }

        public Builder screenId(String screenId) {
            this.screenId = screenId;
            return this;
        }

        public Builder addDimension(EventKey eventKey, Object value) {
            dimensions.put(eventKey, value);
            return this;
        }

        public Builder setEventAction(String eventAction) {
            this.eventAction = eventAction;
            return this;
        }

        public Builder setEventLabel(String eventLabel) {
            this.eventLabel = eventLabel;
            return this;
        }

        public SCRATCHUiEventTrackerEvent build() {
            return new SCRATCHUiEventTrackerEvent(this.eventId, this.screenId, dimensions, eventAction, eventLabel);
        }
    }

}
