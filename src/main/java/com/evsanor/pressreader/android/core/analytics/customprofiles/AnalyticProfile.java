/*
 * Describes one analytics profile: its tracker type, id, tracker id, version and an optional map
 * from event name to URL pattern. JsonParser builds it from JSON that may use lower- or upper-case
 * keys, and getEvent is how trackers fetch the pattern for an event.
 */
package com.evsanor.pressreader.android.core.analytics.customprofiles;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.annotations.Expose;
import com.evsanor.pressreader.android.utils.json.JsonHelper;

import java.util.HashMap;

public final class AnalyticProfile {

    @Expose public int type;
    @Expose public String id;
    @Expose public String trackerID;
    @Expose public AnalyticsProfileConfig config;
    @Expose public long version;

    /**
     * Returns configured event pattern.
     * @param type event type.
     * @return configured event pattern, or null if none is configured.
     */
    public String getEvent(String type) {
        // Returns null both when no config was parsed and when the event has no entry.
        if (config == null || !config.events.containsKey(type)) {
            return null;
        }

        return config.events.get(type);
    }

    public static final class JsonParser {

        public static AnalyticProfile parse(JsonElement json) {
            AnalyticProfile profile = new AnalyticProfile();
            JsonObject object = json.getAsJsonObject();

            // Each array lists the alternative key spellings accepted for the field.
            profile.type = JsonHelper.getFromKeys(object, 0, -1, new String[]{"type", "Type", "trackerType"});
            profile.id = JsonHelper.getFromKeys(object, null, new String[]{"id", "Id"});
            profile.trackerID = JsonHelper.getFromKeys(object, null, new String[]{"trackerId", "TrackerId"});
            profile.version = JsonHelper.getFromKeys(object, 0L, -1L, new String[]{"version", "Version"});
            JsonObject config = JsonHelper.getAsJsonObjectFromKeys(object, "Config", "config");
            if (config != null) {
                parseConfig(profile, config);
            }
            return profile;
        }

        /**
         * Lowercase "events" with name and pattern keys is tried first, then "Events" with Name
         * and Pattern. When neither is an array, config stays null and getEvent returns null for
         * every type. A repeated name keeps the later pattern, and an entry lacking its name or
         * pattern makes get return null, so getAsString throws.
         */
        private static void parseConfig(AnalyticProfile profile, JsonElement element) {
            JsonObject object = element.getAsJsonObject();
            if (object.has("events") && object.get("events").isJsonArray()) {
                JsonArray list = object.getAsJsonArray("events");
                profile.config = new AnalyticsProfileConfig();
                for (JsonElement e : list) {
                    object = e.getAsJsonObject();
                    profile.config.events.put(object.get("name").getAsString(), object.get("pattern").getAsString());
                }
            } else if (object.has("Events") && object.get("Events").isJsonArray()) {
                JsonArray list = object.getAsJsonArray("Events");
                profile.config = new AnalyticsProfileConfig();
                for (JsonElement e : list) {
                    object = e.getAsJsonObject();
                    profile.config.events.put(object.get("Name").getAsString(), object.get("Pattern").getAsString());
                }
            }

        }
    }

    public static final class AnalyticsProfileConfig {
        /**
         * These names are the keys that AnalyticProfileTracker looks up in events.
         */
        static final String EVENT_DOWNLOAD = "issue.download";
        static final String EVENT_ISSUE_OPEN = "issue.open";
        static final String EVENT_PAGE_PREVIEW = "pageview.preview";
        static final String EVENT_PAGE_ZOOM = "pageview.zoom";
        static final String EVENT_ARTICLE_PREVIEW = "article.preview";
        static final String EVENT_ARTICLE_DETAILED = "article.detailed";

        /**
         * Maps event name to its URL pattern.
         */
        @Expose public HashMap<String, String> events;

        public AnalyticsProfileConfig() {
            events = new HashMap<>();
        }
    }

}
