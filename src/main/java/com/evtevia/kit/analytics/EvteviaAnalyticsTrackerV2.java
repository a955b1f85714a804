/*
 * Turns UI tracker events into V2 analytics HTTP calls. The constructor stores the organization
 * id, reads or creates a persistent anonymous id, and subscribes to the media id and, when an
 * account service is given, to the current user profile, keeping the latest value of each in
 * fields. doTrackUiEvent then takes the event action as the path, builds a payload from those
 * cached values and the event's dimensions, and starts the send at once. Values that have not yet
 * arrived are sent as null.
 */
package com.evtevia.kit.analytics;

import com.dralanor.scratch.analytics.event.EventKey;
import com.dralanor.scratch.analytics.event.SCRATCHUiEventTrackerEvent;
import com.dralanor.scratch.core.event.SCRATCHConsumer2;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.storage.SCRATCHKeyValueStorage;
import com.evtevia.kit.account.AccountProfile;
import com.evtevia.kit.account.AccountService;
import com.evtevia.kit.service.EvteviaAnalyticsV2HttpService;
import com.evtevia.kit.util.KITAnalyticsHelper;

import java.util.UUID;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public class EvteviaAnalyticsTrackerV2 extends BaseEvteviaAnalyticsTracker {
    /**
     * Storage key for the anonymous id; it is read on every construction, so the same id is reused
     * for as long as the storage keeps it.
     */
    private static final String ANONYMOUS_KEY = "anonymous_id";
    private final EvteviaAnalyticsV2HttpService httpService;

    private final String organizationId;
    private final String anonymousValue;
    /**
     * Both fields are written only by the observable callbacks in the constructor and are null
     * until the first emission.
     */
    private String mediaId = null;
    private AccountProfile currentUserProfile;

    public EvteviaAnalyticsTrackerV2(@Nullable final String organizationId,
                                    @Nonnull final SCRATCHObservable<String> mediaIdObservable,
                                    @Nonnull final SCRATCHKeyValueStorage storage,
                                    @Nullable final AccountService accountService,
                                    @Nonnull final SCRATCHObservable<Boolean> debugModeObservable,
                                    @Nonnull final EvteviaAnalyticsV2HttpService httpService) {
        super(debugModeObservable);
        this.organizationId = organizationId;
        this.anonymousValue = getOrCreateAnonymousValue(storage);
        this.httpService = httpService;

        // The callback receives the tracker as its second argument and writes the field through
        // it; both subscriptions are held by the inherited subscriptionManager.
        mediaIdObservable.subscribe(subscriptionManager, this, new SCRATCHConsumer2<String, EvteviaAnalyticsTrackerV2>() {
            @Override
            public void accept(String mediaId, EvteviaAnalyticsTrackerV2 tracker) {
                tracker.mediaId = mediaId;
            }
        });

        // Without an account service the profile stays null, so every payload has a null readerId.
        if (accountService != null) {
            accountService.currentUserProfile().subscribe(subscriptionManager, this, new SCRATCHConsumer2<AccountProfile, EvteviaAnalyticsTrackerV2>() {
                @Override
                public void accept(AccountProfile currentUserProfile, EvteviaAnalyticsTrackerV2 tracker) {
                    tracker.currentUserProfile = currentUserProfile;
                }
            });
        }
    }

    /**
     * On first use a random UUID is stored under the key and then read back; later calls just read
     * it. The empty-string default applies only if the key is still missing after the put.
     */
    private String getOrCreateAnonymousValue(@Nonnull SCRATCHKeyValueStorage storage) {
        if (!storage.contains(ANONYMOUS_KEY)) {
            storage.putString(ANONYMOUS_KEY, UUID.randomUUID().toString());
        }
        return storage.getString(ANONYMOUS_KEY, "");
    }

    @Override
    void doTrackUiEvent(SCRATCHUiEventTrackerEvent event) {
        // The action is lowercased to form the event name, so "Open" and "OPEN" are sent to the
        // same path; the started operation is not kept, so it cannot be cancelled from here.
        httpService.sendAnalytic(event.getEventAction().toLowerCase(), buildParameters(event)).start();
    }

    private EvteviaAnalyticsV2Payload buildParameters(SCRATCHUiEventTrackerEvent event) {
        // Reads the field once, so the null check and the email() call both use the same profile
        // even if the subscription replaces it in between.
        AccountProfile profile = currentUserProfile;
        return EvteviaAnalyticsV2PayloadImpl.builder()
                .organizationId(organizationId)
                .mediaId(mediaId)

                // reader informations
                .readerId(profile != null ? profile.email() : null)
                .readerTags("")

                // anonymous informations
                .anonymousId(anonymousValue)

                // issue informations
                .issueId(dimensionValue(event, KITAnalyticsHelper.ISSUE_ID_KEY))

                // content informations
                .contentId(dimensionValue(event, KITAnalyticsHelper.CONTENT_ID_KEY))
                .contentTags("")

                // section informations
                .sectionId(dimensionValue(event, KITAnalyticsHelper.SECTION_ID_KEY))
                .build();
    }

    /**
     * Returns the dimension's toString(), or null when the event has no value for that key, so
     * payload fields for absent dimensions are null.
     */
    private String dimensionValue(SCRATCHUiEventTrackerEvent event, EventKey key) {
        Object value = event.getDimensions().get(key);

        if (value != null) {
            return value.toString();
        } else {
            return null;
        }
    }
}
