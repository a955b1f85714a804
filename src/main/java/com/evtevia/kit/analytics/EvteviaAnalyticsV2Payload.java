/*
 * Read-only view of the nine string fields sent in a V2 analytics payload, each of which may be
 * null.
 */
package com.evtevia.kit.analytics;

import javax.annotation.Nullable;

public interface EvteviaAnalyticsV2Payload {
        @Nullable String organizationId();

        @Nullable String mediaId();

        @Nullable String anonymousId();

        @Nullable String issueId();

        @Nullable String sectionId();

        @Nullable String contentId();

        @Nullable String contentTags();

        @Nullable String readerId();

        @Nullable String readerTags();
}
