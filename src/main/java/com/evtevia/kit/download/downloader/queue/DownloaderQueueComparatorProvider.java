/*
 * Orders waiting downloads so the ones nearest the reader's position start first. The constructor
 * subscribes to the reading-position service's edition, section and page streams and keeps the
 * latest value of each in a field. createNew copies those fields into a comparator, so each sort
 * uses one fixed position. The comparator sums weights for matching the current edition, section
 * or page, for how deep the metadata goes, for the type's priority and for a lower index than the
 * other downloader, and puts the higher total first.
 */
package com.evtevia.kit.download.downloader.queue;

import com.dralanor.scratch.core.event.SCRATCHConsumer2;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;
import com.evtevia.kit.download.downloader.Downloader;
import com.evtevia.kit.download.downloader.DownloaderMetadata;
import com.evtevia.kit.model.content.Content;
import com.evtevia.kit.model.release.KITRelease;
import com.evtevia.kit.model.section.SectionExcerpt;
import com.evtevia.kit.service.KITReadingPositionService;

import java.util.Comparator;

public class DownloaderQueueComparatorProvider {
    /**
     * Depth weights: at most one of MEDIA, PAGE, MEDIA_IN_SECTION, SECTION or EDITION is added,
     * and whole editions or sections get more than single pages or media.
     */
    private static final int MEDIA_WEIGHT = 1;
    private static final int PAGE_WEIGHT = 2;
    private static final int MEDIA_IN_SECTION_WEIGHT = 3;
    private static final int GREATER_LOGICAL_WEIGHT = 5;
    private static final int SECTION_WEIGHT = 20;
    private static final int EDITION_WEIGHT = 25;
    private static final int GREATER_SECTION_WEIGHT = 15;
    /**
     * These are summed, so a downloader for the current page of the current section in the current
     * release gets 7000 before depth, type and index weights.
     */
    private static final int CURRENT_EDITION_WEIGHT = 1000;
    private static final int CURRENT_SECTION_WEIGHT = 2000;
    private static final int CURRENT_PAGE_WEIGHT = 4000;

    private KITRelease release;
    private SectionExcerpt currentSection;
    private Content currentPage;

    /**
     * Static, so one manager holds the subscriptions of every provider instance.
     */
    private static final SCRATCHSubscriptionManager subscriptionManager = new SCRATCHSubscriptionManager();

    public DownloaderQueueComparatorProvider(KITReadingPositionService readingPositionService) {
        // Each callback only stores the latest value; a null edition, section or page leaves that
        // criterion unmatched in the comparator.
        readingPositionService.getEdition().subscribe(
                subscriptionManager, this, (release, comparatorProvider) -> {
                    comparatorProvider.release = release;
                });

        readingPositionService.getSection()
                .subscribe(subscriptionManager, this,
                        (currentSection, downloaderQueueComparatorProvider) -> downloaderQueueComparatorProvider.currentSection = currentSection);

        readingPositionService.getPage()
                .subscribe(subscriptionManager, this,
                        (currentPage, downloaderQueueComparatorProvider) -> downloaderQueueComparatorProvider.currentPage = currentPage);
    }

    public Comparator<Downloader> createNew() {
        // The fields are read now, so position changes after this call do not affect a sort
        // already using the comparator.
        return new DownloadQueueComparator(release, currentSection, currentPage);
    }

    class DownloadQueueComparator implements Comparator<Downloader> {
        private final KITRelease release;
        private final SectionExcerpt currentSection;
        private final Content currentPage;

        DownloadQueueComparator(final KITRelease release, final SectionExcerpt currentSection, final Content currentPage) {
            super();
            this.release = release;
            this.currentSection = currentSection;
            this.currentPage = currentPage;
        }

        @Override
        public int compare(final Downloader lhs, final Downloader rhs) {
            // The index weight depends on the other downloader: lhs with logicalIndex 2 against
            // rhs with 4 gets +5, while rhs gets 0.
            final int lhsPriority = getWeightForDownloader(lhs) + addIndexWeight(lhs, rhs);
            final int rhsPriority = getWeightForDownloader(rhs) + addIndexWeight(rhs, lhs);

            // The higher total returns -1, so an ascending sort puts the most urgent downloader at
            // index 0.
            if (lhsPriority > rhsPriority) {
                return -1;
            } else if (lhsPriority < rhsPriority) {
                return 1;
            }
            return 0;
        }

        private int getWeightForDownloader(final Downloader downloader) {
            int priority = 0;
            DownloaderMetadata downloaderMetadata = downloader.metadata();
            if (downloaderMetadata != null) {
                if (release != null && downloaderMetadata.editionId() != null && downloaderMetadata.editionId().equals(release.id())) {
                    priority += CURRENT_EDITION_WEIGHT;
                }

                if (currentSection != null && downloaderMetadata.sectionId() != null && downloaderMetadata.sectionId().equals(currentSection.id())) {
                    priority += CURRENT_SECTION_WEIGHT;
                }

                if (currentPage != null && downloaderMetadata.pageId() != null && downloaderMetadata.pageId().equals(currentPage.id())) {
                    priority += CURRENT_PAGE_WEIGHT;
                }

                // Checked from most to least specific, and only the first shape that matches
                // counts: edition, section and page ids without a media id give 2, while edition,
                // section and media without a page give 3.
                if (downloaderMetadata.editionId() != null && downloaderMetadata.sectionId() != null && downloaderMetadata.pageId() != null && downloaderMetadata.mediaId() != null) {
                    priority += MEDIA_WEIGHT;
                } else if (downloaderMetadata.editionId() != null && downloaderMetadata.sectionId() != null && downloaderMetadata.pageId() != null) {
                    priority += PAGE_WEIGHT;
                } else if (downloaderMetadata.editionId() != null && downloaderMetadata.sectionId() != null && downloaderMetadata.mediaId() != null) {
                    priority += MEDIA_IN_SECTION_WEIGHT;
                } else if (downloaderMetadata.editionId() != null && downloaderMetadata.sectionId() != null) {
                    priority += SECTION_WEIGHT;
                } else if (downloaderMetadata.editionId() != null) {
                    priority += EDITION_WEIGHT;
                }

                if (downloaderMetadata.type() != null) {
                    // Example: the section matches the current one, the edition is set but not
                    // current, there is no page or media id, and the type priority is 3, giving
                    // 2000 + 20 + 30 = 2050.
                    priority += downloaderMetadata.type().getPriority() * 10;
                }
            }
            return priority;
        }

        /**
         * Section indexes are compared only when lhs's logical index is not lower: with logical
         * indexes 5 and 5 and section indexes 1 and 2, lhs gets +15.
         */
        private int addIndexWeight(final Downloader lhs, final Downloader rhs) {
            if (lhs.metadata() != null && rhs.metadata() != null) {
                if (lhs.metadata().logicalIndex() < rhs.metadata().logicalIndex()) {
                    return GREATER_LOGICAL_WEIGHT;
                } else if (lhs.metadata().sectionIndex() < rhs.metadata().sectionIndex()) {
                    return GREATER_SECTION_WEIGHT;
                }
            }
            return 0;
        }
    }
}
