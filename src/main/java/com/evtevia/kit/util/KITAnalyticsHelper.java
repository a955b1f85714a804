/*
 * Builds analytics event properties under five EventKey constants, each pairing an index with a
 * name. buildProperties is the shared step: it returns a one-entry map when the optional holds a
 * value and an empty map otherwise, so absent inputs leave their keys out instead of storing null.
 * buildPageTrackedProperties merges four such maps built from an optional section, content and
 * release. The remaining helpers format strings.
 */
package com.evtevia.kit.util;

import com.dralanor.scratch.analytics.event.EventKey;
import com.dralanor.scratch.core.event.SCRATCHOptional;
import com.evtevia.kit.model.content.Content;
import com.evtevia.kit.model.deserializer.TimeZoneAwareDateSerializer;
import com.evtevia.kit.model.issue.IssueExcerpt;
import com.evtevia.kit.model.release.KITRelease;
import com.evtevia.kit.model.release.KITReleaseExcerpt;
import com.evtevia.kit.model.section.SectionExcerpt;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public class KITAnalyticsHelper {

    /**
     * Indexes 0 to 4 are distinct, and each is paired with its name in the EventKey constants
     * below.
     */
    public static final int CALENDAR_EVENT_KEY_INDEX = 0;
    public static final int SECTION_KEY_EVENT_KEY_INDEX = 1;
    public static final int ISSUE_EVENT_KEY_INDEX = 2;
    public static final int CONTENT_ID_EVENT_KEY_INDEX = 3;
    public static final int SECTION_ID_EVENT_KEY_INDEX = 4;

    public static final String CALENDAR_EVENT_KEY_NAME = "CalendarType";
    public static final String SECTION_KEY_EVENT_KEY_NAME = "sectionKey";
    public static final String ISSUE_EVENT_KEY_NAME = "issue";
    public static final String CONTENT_ID_EVENT_KEY_NAME = "contentId";
    public static final String SECTION_ID_EVENT_KEY_NAME = "sectionId";

    public static final EventKey CALENDAR_KEY = new EventKey(CALENDAR_EVENT_KEY_INDEX, CALENDAR_EVENT_KEY_NAME);
    public static final EventKey SECTION_KEY = new EventKey(SECTION_KEY_EVENT_KEY_INDEX, SECTION_KEY_EVENT_KEY_NAME);
    public static final EventKey ISSUE_ID_KEY = new EventKey(ISSUE_EVENT_KEY_INDEX, ISSUE_EVENT_KEY_NAME);
    public static final EventKey CONTENT_ID_KEY = new EventKey(CONTENT_ID_EVENT_KEY_INDEX, CONTENT_ID_EVENT_KEY_NAME);
    public static final EventKey SECTION_ID_KEY = new EventKey(SECTION_ID_EVENT_KEY_INDEX, SECTION_ID_EVENT_KEY_NAME);

    /**
     * Capitalizes the first character and lowercases the rest, so 'bREAKING' gives 'Breaking'.
     * Input must have at least one character, since substring(0, 1) throws on an empty string.
     */
    public static String toAnalyticsString(String input) {
        return input.substring(0, 1).toUpperCase() + input.substring(1).toLowerCase();
    }

    @Nonnull
    public static Map<EventKey, Object> buildSectionProperties(@Nullable String sectionName) {
        // A null section name yields an empty map rather than an entry holding null.
        return buildProperties(SECTION_KEY, SCRATCHOptional.ofNullable(sectionName));
    }

    @Nonnull
    public static String buildEventTrackingId(@Nonnull String orderCode, @Nonnull Date issueDate) {
        // Joins the order code and the issue date, formatted by TimeZoneAwareDateSerializer, with
        // a slash.
        return orderCode + "/" + TimeZoneAwareDateSerializer.format(issueDate);
    }

    @Nonnull
    public static Map<EventKey, Object> buildPageTrackedProperties(@Nullable SectionExcerpt sectionExcerpt,
                                                                   @Nullable Content content,
                                                                   @Nullable KITRelease release) {
        // The section id is stored under both SECTION_KEY and SECTION_ID_KEY. When only content is
        // present, the result holds just CONTENT_ID_KEY.
        Map<EventKey, Object> properties = new HashMap<>(buildProperties(SECTION_KEY, SCRATCHOptional.ofNullable(sectionExcerpt).map(SectionExcerpt::id)));
        properties.putAll(buildProperties(SECTION_ID_KEY, SCRATCHOptional.ofNullable(sectionExcerpt).map(SectionExcerpt::id)));
        properties.putAll(buildProperties(CONTENT_ID_KEY, SCRATCHOptional.ofNullable(content).map(Content::id)));
        // The issue id is reached through the release's issue, and a null release leaves
        // ISSUE_ID_KEY out. KITReleaseExcerpt::issue is applied to a KITRelease, so KITRelease is
        // a subtype of that excerpt type.
        properties.putAll(buildProperties(ISSUE_ID_KEY, SCRATCHOptional.ofNullable(release).map(KITReleaseExcerpt::issue).map(IssueExcerpt::id)));
        return properties;
    }

    private static Map<EventKey, Object> buildProperties(EventKey eventKey, SCRATCHOptional<String> value) {
        Map<EventKey, Object> properties = new HashMap<>();
        if (value.isPresent()) {
            properties.put(eventKey, value.get());
        }
        return properties;
    }
}
