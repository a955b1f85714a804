/*
 * Downloads one release as a cascade of queued downloaders. download() queues a release
 * downloader; on success a PDF issue queues a single media download, and any other issue queues
 * one downloader per section. Each section then queues page downloaders for its headline blocks
 * and contents, and each page queues its articles, media and chapter contents. Every queued
 * downloader raises a queued counter and every success raises a finished counter, and their ratio
 * drives a progress subject that only ever rises. All subscriptions go through one subscription
 * manager, which stop() cancels and replaces after removing this edition's downloaders from the
 * shared queue.
 */
package com.evtevia.kit.download.editionManager;

import com.dralanor.scratch.core.SCRATCHCollectionUtils;
import com.dralanor.scratch.core.SCRATCHStringUtils;
import com.dralanor.scratch.core.event.SCRATCHBehaviorSubject;
import com.dralanor.scratch.core.event.SCRATCHConsumer2;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservableCallbackWithWeakParent;
import com.dralanor.scratch.core.event.SCRATCHObservableImpl;
import com.dralanor.scratch.core.event.SCRATCHObservables;
import com.dralanor.scratch.core.event.SCRATCHOptional;
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;
import com.dralanor.scratch.core.event.function.SCRATCHMappers;
import com.dralanor.scratch.core.filter.SCRATCHFilters;
import com.dralanor.scratch.core.storage.descriptor.SCRATCHFileDescriptor;
import com.evtevia.kit.download.downloader.Downloader;
import com.evtevia.kit.download.downloader.DownloaderMetadata;
import com.evtevia.kit.download.downloader.DownloaderMetadataImpl;
import com.evtevia.kit.download.downloader.MediaDownloader;
import com.evtevia.kit.download.downloader.MetadataType;
import com.evtevia.kit.download.downloader.PageDownloader;
import com.evtevia.kit.download.downloader.ReleaseDownloader;
import com.evtevia.kit.download.downloader.SectionDownloader;
import com.evtevia.kit.download.downloader.factory.DownloaderFactory;
import com.evtevia.kit.download.downloader.queue.DownloadQueueFilter;
import com.evtevia.kit.download.downloader.queue.DownloaderQueue;
import com.evtevia.kit.download.progress.factory.DownloadProgressFactory;
import com.evtevia.kit.model.BlockType;
import com.evtevia.kit.model.KITBlock;
import com.evtevia.kit.model.KITChapter;
import com.evtevia.kit.model.KITPage;
import com.evtevia.kit.model.content.Content;
import com.evtevia.kit.model.content.ContentType;
import com.evtevia.kit.model.issue.Issue;
import com.evtevia.kit.model.release.KITRelease;
import com.evtevia.kit.model.release.KITReleaseExcerpt;
import com.evtevia.kit.model.section.Section;
import com.evtevia.kit.model.section.SectionExcerpt;
import com.evtevia.kit.service.EditionState;
import com.evtevia.kit.service.StringService;
import com.evtevia.kit.storage.FileDescriptor;

import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import javax.annotation.Nonnull;

public class FullEditionManagerImpl implements FullEditionManager {

    /**
     * Non-final because stop() cancels this manager and swaps in a new one, so later download()
     * calls can subscribe again.
     */
    private SCRATCHSubscriptionManager subscriptionManager = new SCRATCHSubscriptionManager();

    private final SCRATCHBehaviorSubject<EditionState> statusObservable = SCRATCHObservables.behaviorSubject(EditionState.NOT_DOWNLOADED);
    /**
     * Replaced by resetDownloadProgress(), which runs on every downloadProgress() and stop() call,
     * so a subscriber only sees updates until the next swap.
     */
    private SCRATCHBehaviorSubject<Double> downloadProgress = SCRATCHObservables.behaviorSubject(0d);
    /**
     * Null until download() runs; kept so resetReadyToOpen() can clean up the previous progress
     * before a new one is created.
     */
    private SCRATCHObservableImpl<Integer> readyToOpenProgress;
    /**
     * Stays empty until a PDF issue's media download succeeds; whether it is present is also fed
     * into the ready-to-open progress as the "downloading a PDF" flag.
     */
    private final SCRATCHBehaviorSubject<SCRATCHOptional<String>> pdfUrl = SCRATCHObservables.behaviorSubject(SCRATCHOptional.empty());

    /**
     * Progress is finished divided by queued; for example, 3 finished of 4 queued gives 0.75.
     */
    private AtomicInteger downloadersQueued = new AtomicInteger(0);
    private AtomicInteger downloadersFinished = new AtomicInteger(0);

    /**
     * Counter stamped onto page and custom downloader metadata; reset to 0 by download() and
     * pre-incremented, so the first gets 1.
     */
    private int logicalIndex = 0;

    private final DownloaderFactory downloaderFactory;
    private final DownloaderQueue downloaderQueue;
    private final DownloadProgressFactory downloadProgressFactory;
    private final KITReleaseExcerpt releaseExcerpt;
    private final StringService stringService;

    public FullEditionManagerImpl(DownloaderFactory downloaderFactory, DownloaderQueue downloaderQueue, DownloadProgressFactory downloadProgressFactory, KITReleaseExcerpt releaseExcerpt, StringService stringService) {
        this.downloaderFactory = downloaderFactory;
        this.downloaderQueue = downloaderQueue;
        this.downloadProgressFactory = downloadProgressFactory;
        this.releaseExcerpt = releaseExcerpt;
        this.stringService = stringService;

        // Subscribing here lets the state become READY_TO_OPEN without download() ever being
        // called.
        observeInstantReadyToOpen();
    }

    /**
     * Starts both counters from zero for a new download run.
     */
    private void resetDownloadProgressInfo() {
        downloadersQueued = new AtomicInteger(0);
        downloadersFinished = new AtomicInteger(0);
    }

    private void observeInstantReadyToOpen() {
        // first() takes only the first answer; a false result leaves the state as it is, and the
        // weak-parent callback hands over the manager as l.
        downloadProgressFactory.editionReadyToOpenInstantProgress(releaseExcerpt.id()).first().subscribe(new SCRATCHObservableCallbackWithWeakParent<Boolean, FullEditionManagerImpl>(subscriptionManager, this) {
            @Override
            protected void onEvent(Boolean result, @Nonnull FullEditionManagerImpl l) {
                if (result) {
                    l.statusObservable.notifyEvent(EditionState.READY_TO_OPEN);
                }
            }
        });
    }

    /**
     * Any earlier progress is cleaned up first, so repeated download() calls do not leave an old
     * progress alive.
     */
    private void observeReadyToOpen() {
        resetReadyToOpen();

        final SCRATCHObservable<Boolean> isDownloadingPdfObservable = pdfUrl.map(SCRATCHMappers.<String>isPresent());
        readyToOpenProgress = downloadProgressFactory.editionReadyToOpenProgress(releaseExcerpt.id(), isDownloadingPdfObservable);
        // Values below 100 are ignored; only the first emission equal to 100 switches the state to
        // READY_TO_OPEN.
        readyToOpenProgress.filter(SCRATCHFilters.isEqualTo(100)).first().subscribe(subscriptionManager, this, new SCRATCHConsumer2<Integer, FullEditionManagerImpl>() {
            @Override
            public void accept(Integer integer, FullEditionManagerImpl fullEditionManager) {
                fullEditionManager.statusObservable.notifyEvent(EditionState.READY_TO_OPEN);
            }
        });
    }

    /**
     * Order: reset the logical index, start watching ready-to-open, publish DOWNLOADING, zero the
     * counters, and only then queue the release downloader.
     */
    public void download() {
        logicalIndex = 0;
        observeReadyToOpen();
        statusObservable.notifyEvent(EditionState.DOWNLOADING);
        resetDownloadProgressInfo();

        // Tags the release download with this release's id, which is the edition id that the
        // stop() filter compares against.
        final DownloaderMetadataImpl metadata = DownloaderMetadataImpl.builder().type(MetadataType.EDITION_DISPLAY).editionId(releaseExcerpt.id()).build();
        final ReleaseDownloader editionDownloader = downloaderFactory.releaseDownloader(releaseExcerpt.id(), metadata);
        // Queued before subscribing, so downloadersQueued already includes it when its success is
        // counted.
        addDownloaderToQueue(editionDownloader);
        // Only the first successful status carrying non-null data continues; failures and empty
        // results never trigger child downloads.
        editionDownloader
                .downloadStatus()
                .filter(SCRATCHFilters.<KITRelease>isSuccess())
                .map(SCRATCHMappers.<KITRelease>getData())
                .filter(SCRATCHFilters.<KITRelease>isNotNull())
                .first()
                .subscribe(subscriptionManager, this, new SCRATCHConsumer2<KITRelease, FullEditionManagerImpl>() {
                    @Override
                    public void accept(KITRelease kitRelease, FullEditionManagerImpl fullEditionManager) {
                        DownloaderMetadata downloaderMetadata = editionDownloader.metadata();
                        // Falls back to empty metadata so child metadata can still be built when
                        // the downloader reports none.
                        if (downloaderMetadata == null) {
                            downloaderMetadata = DownloaderMetadataImpl.builder().build();
                        }
                        // Passing false counts this completion in the ratio but publishes no
                        // progress; the count shows up at the next page, media or custom
                        // completion.
                        fullEditionManager.handleDownloaderResponse(false);
                        fullEditionManager.handleEditionResponse(kitRelease, downloaderMetadata);
                    }
                });
    }

    /**
     * A PDF issue downloads only the localized PDF file and no sections; any other issue fans out
     * to its sections.
     */
    private void handleEditionResponse(KITRelease release, DownloaderMetadata metadata) {
        Issue issue = release.issue();
        if (issue.isPdf()) {
            this.spawnMediaDownloader(stringService.issueLocaleFromLocalizedEntry(issue.locales()).pdfUrl(), metadata)
                    .subscribe(subscriptionManager, this, (fileDescriptor, me) -> {
                        // Maps the downloaded file to its generated path; notifyEventIfChanged
                        // publishes it only when it differs from the current value.
                        SCRATCHOptional<String> generatedFilePath = fileDescriptor.map(SCRATCHFileDescriptor::getGeneratedFilePath);
                        me.pdfUrl.notifyEventIfChanged(generatedFilePath);
                        }
                    );
        } else {
            this.spawnSectionDownloaders(issue.sections(), metadata);
        }
    }

    /**
     * A null or empty list queues nothing and leaves the counters untouched.
     */
    private void spawnSectionDownloaders(List<SectionExcerpt> sectionExcerpts, DownloaderMetadata metadata) {
        if (SCRATCHCollectionUtils.isEmpty(sectionExcerpts)) {
            return;
        }
        int sectionIndex = 0;
        for (SectionExcerpt section : sectionExcerpts) {
            // Each section gets a 0-based index in list order; with three sections that is 0, 1
            // and 2.
            final SectionDownloader sectionDownloader = downloaderFactory.sectionDownloader(section, addSectionIndexToMetadata(metadata, sectionIndex));
            sectionIndex++;
            addDownloaderToQueue(sectionDownloader);
            sectionDownloader
                    .downloadStatus()
                    .filter(SCRATCHFilters.<Section>isSuccess())
                    .map(SCRATCHMappers.<Section>getData())
                    .filter(SCRATCHFilters.<Section>isNotNull())
                    .first()
                    .subscribe(subscriptionManager, this, new SCRATCHConsumer2<Section, FullEditionManagerImpl>() {
                        @Override
                        public void accept(Section section, FullEditionManagerImpl fullEditionManager) {
                            DownloaderMetadata downloaderMetadata = sectionDownloader.metadata();
                            if (downloaderMetadata == null) {
                                downloaderMetadata = DownloaderMetadataImpl.builder().build();
                            }
                            // Section completions count toward the ratio without publishing
                            // progress, like the release download.
                            fullEditionManager.handleDownloaderResponse(false);
                            fullEditionManager.handleSectionResponse(section, downloaderMetadata);
                        }
                    });
        }
    }

    /**
     * Headline blocks run before the section's own contents, so their pages get lower logical
     * indexes.
     */
    private void handleSectionResponse(Section section, DownloaderMetadata metadata) {
        spawnBlockDownloaders(section.blocks(), metadata);
        spawnPageDownloaders(section.contents(), metadata, true);
    }

    /**
     * Only headline blocks are expanded; blocks of any other type are skipped.
     */
    private void spawnBlockDownloaders(List<KITBlock> blocks, DownloaderMetadata metadata) {
        if (SCRATCHCollectionUtils.isEmpty(blocks)) {
            return;
        }
        for (KITBlock block : blocks) {
            if (block.type() == BlockType.headline) {
                spawnPageDownloaders(block.contents(), metadata, true);
            }
        }
    }

    /**
     * external_data items go to a custom downloader chosen by template, downloadable page types go
     * to a page downloader, and all other items are ignored.
     */
    private void spawnPageDownloaders(List<Content> pages, DownloaderMetadata metadata, boolean downloadChapterBody) {
        if (SCRATCHCollectionUtils.isEmpty(pages)) {
            return;
        }

        for (final Content contentItem : pages) {
            if (contentItem.type() == ContentType.external_data) {
                // The logical index is taken before the null check, so a null downloader from the
                // factory still uses up an index.
                final Downloader downloader = downloaderFactory.customDownloader(contentItem.template(), contentItem, addLogicalIndexToMetadata(metadata));

                // When the factory returns null, nothing is queued or counted for this item.
                if (downloader != null) {
                    addDownloaderToQueue(downloader);
                    // A custom download's result is not used further; its success only counts
                    // toward progress.
                    downloader.downloadStatus().filter(SCRATCHFilters.isSuccess())
                            .map(SCRATCHMappers.getData())
                            .filter(SCRATCHFilters.isNotNull())
                            .first()
                            .subscribe(subscriptionManager, this, new SCRATCHConsumer2<Object, FullEditionManagerImpl>() {
                                @Override
                                public void accept(Object result, FullEditionManagerImpl l) {
                                    l.handleDownloaderResponse(true);
                                }
                            });
                }
            } else if (contentItem.isDownloadablePageType()) {
                final PageDownloader downloader = downloaderFactory.pageDownloader(contentItem, addLogicalIndexToMetadata(metadata));
                addDownloaderToQueue(downloader);
                downloader.downloadStatus().filter(SCRATCHFilters.isSuccess())
                        .map(SCRATCHMappers.getData())
                        .filter(SCRATCHFilters.isNotNull())
                        .first()
                        .subscribe(subscriptionManager, this, new SCRATCHConsumer2<KITPage, FullEditionManagerImpl>() {
                            @Override
                            public void accept(KITPage page, FullEditionManagerImpl l) {
                                DownloaderMetadata downloaderMetadata = downloader.metadata();
                                if (downloaderMetadata == null) {
                                    downloaderMetadata = DownloaderMetadataImpl.builder().build();
                                }
                                l.handleDownloaderResponse(true);
                                // The flag comes from the caller: true for section, block and
                                // article pages, false for pages found inside a chapter body.
                                l.handlePageResponse(page, downloaderMetadata, downloadChapterBody);
                            }
                        });
            }
        }
    }

    /**
     * A null page queues nothing; otherwise its articles, media and (if requested) chapter
     * contents are queued, all with the page's metadata.
     */
    private void handlePageResponse(KITPage page, DownloaderMetadata metadata, boolean downloadChapterBody) {
        if (page == null) {
            return;
        }

        if (page.articles() != null) {
            // Articles recurse with the flag set to true, so nesting depth is set only by the
            // data.
            spawnPageDownloaders(page.articles(), metadata, true);
        }
        for (String mediaUrl : page.getAllMediaUrls()) {
            spawnMediaDownloader(mediaUrl, metadata);
        }
        // Chapter contents recurse with false, so pages reached from a chapter body do not expand
        // their own chapter bodies.
        if (downloadChapterBody) {
            List<KITChapter> chapter = stringService.contentLocaleFromLocalizedEntry(page.locales()).body();
            // nullSafe lets a null body loop zero times.
            for (KITChapter c : SCRATCHCollectionUtils.nullSafe(chapter)) {
                if (c.contents() != null) {
                    spawnPageDownloaders(c.contents(), metadata, false);
                }
            }
        }
    }

    /**
     * A null or empty URL queues nothing and returns an observable of an empty optional, so
     * callers can subscribe the same way in both cases.
     */
    private SCRATCHObservable<SCRATCHOptional<FileDescriptor>> spawnMediaDownloader(String mediaUrl, DownloaderMetadata metadata) {
        if (!SCRATCHStringUtils.isNullOrEmpty(mediaUrl)) {
            MediaDownloader downloader = downloaderFactory.mediaDownloader(mediaUrl, metadata);

            addDownloaderToQueue(downloader);

            SCRATCHObservable<FileDescriptor> observable = downloader.downloadStatus()
                    .filter(SCRATCHFilters.<FileDescriptor>isSuccess())
                    .map(SCRATCHMappers.<FileDescriptor>getData())
                    .filter(SCRATCHFilters.<FileDescriptor>isNotNull())
                    .first()
                    .share();

            observable.subscribe(subscriptionManager, this, (fileDescriptor, me) -> me.handleDownloaderResponse(true));
            return observable.map(SCRATCHOptional::ofNullable);
        } else {
            return SCRATCHObservables.justEmptyOptional();
        }
    }

    /**
     * Example: with 10 queued, the fourth success gives 4 / 10 = 0.4. Queued is raised before each
     * subscription, so it is at least 1 here.
     */
    private void handleDownloaderResponse(boolean contributeInProgress) {
        downloadersFinished.incrementAndGet();
        // The ratio can fall when new downloaders are queued (4/5 = 0.8, then 5 more queued gives
        // 5/10 = 0.5), which is why notifyProgress only publishes increases.
        float progress = (float) downloadersFinished.get() / downloadersQueued.get();
        notifyProgress(contributeInProgress, progress);
    }

    private void notifyProgress(boolean contributeInProgress, double value) {
        if (contributeInProgress) {
            // A missing last value counts as 0; a value equal to or below the last one is dropped.
            if (value > (downloadProgress.getLastResult() != null ? downloadProgress.getLastResult() : 0)) {
                downloadProgress.notifyEvent(value);
            }
        }
    }

    private void addDownloaderToQueue(Downloader<?> downloader) {
        // Counted before the downloader is added, so the total already includes it when its
        // completion callback is set up.
        downloadersQueued.incrementAndGet();
        downloaderQueue.add(downloader);
    }

    private DownloaderMetadata addLogicalIndexToMetadata(DownloaderMetadata metadata) {
        logicalIndex++;
        // Shared across all sections, so indexes run across the whole edition in the order
        // downloaders are created.
        return DownloaderMetadataImpl.builder(metadata).logicalIndex(logicalIndex).build();
    }

    private DownloaderMetadata addSectionIndexToMetadata(DownloaderMetadata metadata, int index) {
        return DownloaderMetadataImpl.builder(metadata).sectionIndex(index).build();
    }

    @Override
    public void stop() {
        // Removes queued downloaders of this edition that are not display types.
        final DownloadQueueFilter filter = new FullEditionManagerDownloadQueueFilter();
        downloaderQueue.remove(filter);
        // Cancelling stops every pending callback; the new manager lets later subscriptions work.
        // State, pdfUrl and the counters are left untouched.
        subscriptionManager.cancel();
        subscriptionManager = new SCRATCHSubscriptionManager();
        resetReadyToOpen();
        resetDownloadProgress();
    }

    @Override
    public void clean() {
        // Only resets the published state; running downloads and pdfUrl are not touched.
        statusObservable.notifyEvent(EditionState.NOT_DOWNLOADED);
    }

    @Override
    public void lostConnection() {
        stop();
        // stop() cancelled the instant-ready subscription too, so it is set up again on the new
        // manager.
        observeInstantReadyToOpen();
    }

    @Nonnull
    public SCRATCHObservable<SCRATCHOptional<String>> pdfUrl() {
        return pdfUrl;
    }

    /**
     * Each call swaps in a fresh subject starting at 0 and returns that one.
     */
    public SCRATCHObservable<Double> downloadProgress() {
        resetDownloadProgress();
        return downloadProgress;
    }

    public SCRATCHObservable<EditionState> state() {
        return statusObservable;
    }

    @Override
    public void cancel() {
        // Cancelling the manager is the same as stopping it.
        stop();
    }

    private void resetReadyToOpen() {
        if (readyToOpenProgress != null) {
            // Setting the field to null afterwards makes a repeated call do nothing.
            readyToOpenProgress.cleanup();
            readyToOpenProgress = null;
        }
    }

    private void resetDownloadProgress() {
        if (downloadProgress != null) {
            // The old subject is cleaned up, and the new one starts at 0, so later increases are
            // compared against 0.
            downloadProgress.cleanup();
            downloadProgress = SCRATCHObservables.behaviorSubject(0d);
        }
    }

    /**
     * Inner class so it can read the enclosing manager's releaseExcerpt.
     */
    public class FullEditionManagerDownloadQueueFilter implements DownloadQueueFilter {

        @Override
        public boolean shouldFilter(Downloader downloader) {
            // True only when the downloader has metadata whose edition id is non-null and equal to
            // this release's id, this release's id is non-null, and the type is not a display
            // type.
            return downloader.metadata() != null && (downloader.metadata().editionId()) != null && (releaseExcerpt.id() != null) && !isDisplayType(downloader)
                    && downloader.metadata().editionId().equals(releaseExcerpt.id());
        }

        private boolean isDisplayType(Downloader downloader) {
            // Missing metadata or a missing type counts as not a display type.
            if (downloader.metadata() == null || downloader.metadata().type() == null) {
                return false;
            }
            return downloader.metadata().type().isDisplayType();
        }
    }
}
