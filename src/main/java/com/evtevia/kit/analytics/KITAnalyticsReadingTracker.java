/*
 * Translates reading-position changes into analytics calls. Once started, it subscribes to the
 * edition, section and page observables. A non-null edition sends a Reader screen view and is kept
 * as the release, and each section is cached. A page of a known content type opens a viewing whose
 * properties are built from the cached section, the content and the release; any other page,
 * including null, closes the current viewing. start may be called again, because it cancels the
 * previous subscriptions first.
 */
package com.evtevia.kit.analytics;

import com.dralanor.scratch.analytics.event.EventKey;
import com.dralanor.scratch.core.event.SCRATCHCancelable;
import com.dralanor.scratch.core.event.SCRATCHConsumer2;
import com.dralanor.scratch.core.event.SCRATCHObservableCallbackWithWeakParent;
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;
import com.evtevia.kit.model.content.Content;
import com.evtevia.kit.model.release.KITRelease;
import com.evtevia.kit.model.section.SectionExcerpt;
import com.evtevia.kit.service.KITReadingPositionService;
import com.evtevia.kit.service.Startable;
import com.evtevia.kit.util.KITAnalyticsHelper;

import java.util.Map;

public class KITAnalyticsReadingTracker implements Startable, SCRATCHCancelable {

    /**
     * Replaced on each start; after a cancel, the old manager stays referenced until then.
     */
    private SCRATCHSubscriptionManager subscriptionManager;
    private final KITReadingPositionService readingPositionService;
    private final AnalyticsService analyticsService;
    /**
     * Latest section reported by the position service, read whenever a page arrives.
     */
    private SectionExcerpt currentSection;
    private KITRelease release;

    public KITAnalyticsReadingTracker(KITReadingPositionService readingPositionService,
                                      AnalyticsService analyticsService) {
        currentSection = null;

        this.readingPositionService = readingPositionService;
        this.analyticsService = analyticsService;
    }

    @Override
    public void start() {
        // Cancelling first keeps a second start from leaving two sets of subscriptions that each
        // deliver every change.
        stop();

        subscriptionManager = new SCRATCHSubscriptionManager();
        // Edition and section are subscribed before page, so if each observable emits its current
        // value on subscription, the first page is tracked with the current release and section.
        observeEdition();
        observeSection();
        observePage();
    }

    @Override
    public void stop() {
        // Only the section is reset; the release survives until the next edition arrives.
        currentSection = null;

        cancel();
    }

    @Override
    public void cancel() {
        // Null until the first start, so cancelling before start does nothing.
        if (subscriptionManager != null) {
            subscriptionManager.cancel();
        }
    }

    private void observeEdition() {
        readingPositionService.getEdition()
                .subscribe(subscriptionManager, this, (edition, tracker) -> {
                    tracker.trackEdition(edition);
                });
    }

    private void observePage() {
        readingPositionService.getPage()
                .subscribe(new SCRATCHObservableCallbackWithWeakParent<Content, KITAnalyticsReadingTracker>(subscriptionManager, this) {
                    @Override
                    protected void onEvent(Content content, KITAnalyticsReadingTracker parent) {
                        parent.trackPage(content);
                    }
                });
    }

    private void observeSection() {
        readingPositionService.getSection()
                .subscribe(subscriptionManager, this, new SCRATCHConsumer2<SectionExcerpt, KITAnalyticsReadingTracker>() {
                    @Override
                    public void accept(SectionExcerpt section,
                                       KITAnalyticsReadingTracker tracker) {
                        tracker.currentSection = section;
                    }
                });
    }

    private void trackEdition(KITRelease edition) {
        // A null edition sends no screen view but still clears the stored release; a non-null one
        // also closes any open viewing, because READER allows stop viewing.
        if (edition != null) {
            analyticsService.trackScreen(KITAnalyticScreen.READER);
        }

        release = edition;
    }

    private void trackPage(Content content) {
        AnalyticEvent eventKey = null;
        // Types outside the five listed cases, and null content or a null type, leave eventKey
        // null.
        if (content != null && content.type() != null) {
            switch (content.type()) {
                case article:
                    eventKey = KITAnalyticEvent.ARTICLE;
                    break;
                case dossier:
                    eventKey = KITAnalyticEvent.DOSSIER;
                    break;
                case calendar:
                    eventKey = KITAnalyticEvent.CALENDAR;
                    break;
                case slideshow:
                    eventKey = KITAnalyticEvent.SLIDESHOW;
                    break;
                case poll:
                    eventKey = KITAnalyticEvent.QUESTION;
                    break;
            }
        }

        // For example, an article page opens an Article viewing keyed by the content id and closes
        // any viewing of another page; a page of an unmapped type just closes the viewing.
        if (eventKey != null) {
            Map<EventKey, Object> prop = KITAnalyticsHelper.buildPageTrackedProperties(currentSection, content, release);
            analyticsService.startViewing(eventKey, content.id(), prop);
        } else {
            analyticsService.stopViewing();
        }
    }
}
