/*
 * Checks the download queue wired to a comparator provider that reads a live reading-position
 * service, so the order depends on the position at the moment the queue picks, not on insertion
 * order. Each TestDownloader appends its name to the shared log when started, with "!" when the
 * start is forced, and records whether it was cancelled. The tests read start order and slot use
 * from that log. The first test expects four starts at once and a fifth only after one finishes.
 * Later tests cover a duplicate add, a later position change, removal by metadata filter, reading
 * order on equal weight, and an edition manager's stop.
 */
package com.evtevia.kit.download.downloader.queue;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservableImpl;
import com.dralanor.scratch.core.event.SCRATCHObservables;
import com.dralanor.scratch.core.event.SCRATCHStateData;
import com.evtevia.kit.download.downloader.Downloader;
import com.evtevia.kit.download.downloader.DownloaderMetadata;
import com.evtevia.kit.download.downloader.DownloaderMetadataImpl;
import com.evtevia.kit.download.editionManager.FullEditionManagerImpl;
import com.evtevia.kit.download.progress.factory.DownloadProgressFactory;
import com.evtevia.kit.model.content.ContentImpl;
import com.evtevia.kit.model.release.KITReleaseExcerptImpl;
import com.evtevia.kit.model.release.KITReleaseImpl;
import com.evtevia.kit.model.section.SectionExcerptImpl;
import com.evtevia.kit.service.KITReadingPositionService;
import com.evtevia.kit.service.KITReadingPositionServiceImpl_ItchProvider;

import org.junit.Test;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The download queue as the kit wires it: reading position -> comparator provider -> queue. */
public class DownloaderQueueImplTest {
    /**
     * JUnit 4 builds a new test instance for each test method, so every test starts with an empty
     * log. Each TestDownloader is an inner class and appends to this one list.
     */
    private final List<String> log = new ArrayList<>();
    /**
     * The same position service instance goes to the comparator provider below. Updating it after
     * downloaders are queued still changes which one the queue starts next, as the second test
     * expects.
     */
    private final KITReadingPositionService position = new KITReadingPositionServiceImpl_ItchProvider().get();
    private final DownloaderQueueImpl queue = new DownloaderQueueImpl(new DownloaderQueueComparatorProvider(position));

    @Test
    public void startsFourByReadingPositionAndFillsEachFreedSlot() {
        // The position must be set before the add, because the queue starts downloaders during
        // add().
        position.updateEdition(KITReleaseImpl.builder().id("e1").build());
        position.updateSection(SectionExcerptImpl.builder().id("s1").build());
        position.updatePage(ContentImpl.builder().id("p1").build());
        TestDownloader otherEdition = new TestDownloader("otherEdition", "e2", null, null);
        TestDownloader otherSection = new TestDownloader("otherSection", "e1", "s2", null);
        TestDownloader currentSection = new TestDownloader("currentSection", "e1", "s1", null);
        TestDownloader currentPage = new TestDownloader("currentPage", "e1", "s1", "p1");
        TestDownloader otherEditionSection = new TestDownloader("otherEditionSection", "e2", "s9", null);

        // The list deliberately begins with the lowest-ranked downloader. The expected log shows
        // the order follows the match with edition e1, section s1 and page p1, not list order.
        queue.add(Arrays.<Downloader>asList(otherEditionSection, otherEdition, otherSection, currentSection, currentPage));
        // Only four names are expected, so otherEditionSection waits for a free slot.
        assertEquals(Arrays.asList("currentPage", "currentSection", "otherSection", "otherEdition"), log);

        // Signalling the end of currentSection frees its slot. The test expects the waiting
        // downloader to start and the finished one to be cancelled.
        currentSection.finished.notifyEvent(true);
        assertEquals("otherEditionSection", log.get(4));
        assertTrue(currentSection.cancelled);
    }

    @Test
    public void picksByTheLatestPositionRestartsDuplicatesAndRemovesByFilter() {
        List<TestDownloader> running = new ArrayList<>();
        // Four downloaders on editions r0 to r3 fill every slot, so e2 and e3 below can only wait.
        for (int i = 0; i < 4; i++) {
            running.add(new TestDownloader("running" + i, "r" + i, null, null));
        }
        queue.add(new ArrayList<Downloader>(running));
        TestDownloader e2 = new TestDownloader("e2", "e2", null, null);
        TestDownloader e3 = new TestDownloader("e3", "e3", null, null);
        queue.add(Arrays.<Downloader>asList(e2, e3));
        // Adding a downloader that is already running is expected to start it again with
        // forceDownload, logged as "running0!" at index 4, rather than queue a second copy.
        queue.add(running.get(0));
        assertEquals("running0!", log.get(4));

        // The position moves to e3 only after e2 and e3 are queued, yet e3 is expected to start
        // first. Ranking therefore happens when a slot frees, not when items are added.
        position.updateEdition(KITReleaseImpl.builder().id("e3").build());
        // The filter built from running1's metadata is expected to cancel that running downloader,
        // which frees exactly one slot.
        queue.remove(new DownloaderMetadataDownloadQueueFilter(running.get(1).metadata()));
        assertTrue(running.get(1).cancelled);
        assertEquals("e3", log.get(5));
        // Six entries mean only one pending downloader started, so e2 is still waiting.
        assertEquals(6, log.size());
    }

    @Test
    public void equalWeightsStartInReadingOrderSectionBeforePage() {
        // No position is set in this test, so all three weigh the same. They are expected to start
        // by section index first, then by logical index: s0p3 before s1p1 despite its higher
        // logical index.
        queue.add(Arrays.<Downloader>asList(
                new TestDownloader("s1p2", DownloaderMetadataImpl.builder().editionId("e").sectionIndex(1).logicalIndex(2).build()),
                new TestDownloader("s1p1", DownloaderMetadataImpl.builder().editionId("e").sectionIndex(1).logicalIndex(1).build()),
                new TestDownloader("s0p3", DownloaderMetadataImpl.builder().editionId("e").sectionIndex(0).logicalIndex(3).build())));

        assertEquals(Arrays.asList("s0p3", "s1p1", "s1p2"), log);
    }

    @Test
    public void stoppingAnEditionRemovesItsDownloadersAndLeavesThoseWithoutMetadata() {
        // Every method of this progress factory returns SCRATCHObservables.justFalse(), so the
        // edition manager can be built without real progress tracking.
        DownloadProgressFactory progress = (DownloadProgressFactory) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{DownloadProgressFactory.class}, (proxy, method, args) -> SCRATCHObservables.justFalse());
        FullEditionManagerImpl edition = new FullEditionManagerImpl(null, queue, progress, KITReleaseExcerptImpl.builder().id("e1").build(), null);
        // config carries null metadata, which stands for a downloader tied to no edition.
        TestDownloader config = new TestDownloader("config", null);
        TestDownloader page = new TestDownloader("page", "e1", "s1", "p1");
        queue.add(Arrays.<Downloader>asList(config, page));

        // stop() is expected to cancel only downloaders whose metadata names edition e1. The one
        // without metadata stays queued and uncancelled.
        edition.stop();
        assertTrue(page.cancelled);
        assertFalse(config.cancelled);
    }

    /**
     * The class is non-static so that start() can write to the enclosing test's log.
     */
    private class TestDownloader implements Downloader<Void> {
        final String name;
        final DownloaderMetadata metadata;
        final SCRATCHObservableImpl<Boolean> finished = new SCRATCHObservableImpl<>(true);
        boolean cancelled;

        /**
         * Ids that are passed as null leave that part of the metadata empty. For example,
         * otherEdition has only an edition id.
         */
        TestDownloader(String name, String editionId, String sectionId, String pageId) {
            this(name, DownloaderMetadataImpl.builder().editionId(editionId).sectionId(sectionId).pageId(pageId).build());
        }

        TestDownloader(String name, DownloaderMetadata metadata) {
            this.name = name;
            this.metadata = metadata;
        }

        @Override public SCRATCHObservable<Boolean> downloadFinished() { return finished; }
        @Override public SCRATCHObservable<SCRATCHStateData<Void>> downloadStatus() { return null; }
        @Override public void start() { log.add(name); }
        /**
         * The "!" suffix lets a test tell a forced restart from a first start.
         */
        @Override public void start(boolean forceDownload) { log.add(name + "!"); }
        @Override public DownloaderMetadata metadata() { return metadata; }
        @Override public void cancel() { cancelled = true; }
    }
}
