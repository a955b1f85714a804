/*
 * Downloads what a release needs before its headline can be opened, and reports through
 * readyToOpen when that is done. download() first enqueues a release downloader. On that
 * downloader's first successful result it enqueues a downloader for the root section, and on the
 * section's first success it handles only that section's first block, with every downloader going
 * onto the shared downloaderQueue. Each step subscribes through the current subscriptionManager,
 * so cancel() or a new download() drops every pending step of the earlier run. A non-headline
 * first block signals readiness as soon as the section arrives, while a headline block waits until
 * each queued media file reports 100.
 */
package com.evtevia.kit.download.editionManager;

import com.dralanor.scratch.core.SCRATCHCollectionUtils;
import com.dralanor.scratch.core.SCRATCHStringUtils;
import com.dralanor.scratch.core.event.SCRATCHConsumer2;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservableCombineLatest;
import com.dralanor.scratch.core.event.SCRATCHObservableImpl;
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;
import com.dralanor.scratch.core.event.function.SCRATCHMappers;
import com.dralanor.scratch.core.filter.SCRATCHFilter;
import com.dralanor.scratch.core.filter.SCRATCHFilters;
import com.evtevia.kit.download.downloader.DownloaderMetadata;
import com.evtevia.kit.download.downloader.DownloaderMetadataImpl;
import com.evtevia.kit.download.downloader.MediaDownloader;
import com.evtevia.kit.download.downloader.MetadataType;
import com.evtevia.kit.download.downloader.ReleaseDownloader;
import com.evtevia.kit.download.downloader.SectionDownloader;
import com.evtevia.kit.download.downloader.factory.DownloaderFactory;
import com.evtevia.kit.download.downloader.queue.DownloaderQueue;
import com.evtevia.kit.download.progress.factory.DownloadProgressFactory;
import com.evtevia.kit.model.BlockType;
import com.evtevia.kit.model.KITBlock;
import com.evtevia.kit.model.content.Content;
import com.evtevia.kit.model.release.KITRelease;
import com.evtevia.kit.model.release.KITReleaseExcerpt;
import com.evtevia.kit.model.section.Section;
import com.evtevia.kit.model.section.SectionExcerpt;
import com.evtevia.kit.service.StringService;

public class HeadlineEditionManagerImpl implements HeadlineEditionManager {
    private final DownloaderFactory downloaderFactory;
    private final DownloaderQueue downloaderQueue;
    private final DownloadProgressFactory downloadProgressFactory;

    private final KITReleaseExcerpt releaseExcerpt;
    private final StringService stringService;

    /**
     * Emits false when a download starts and true once this run's media is ready; consumers read
     * it through readyToOpen().
     */
    private final SCRATCHObservableImpl<Boolean> readyToOpen = new SCRATCHObservableImpl<>(true, false);
    /**
     * Not final because download() replaces it, so callbacks registered by an earlier run cannot
     * fire into a later one.
     */
    private SCRATCHSubscriptionManager subscriptionManager = new SCRATCHSubscriptionManager();

    public HeadlineEditionManagerImpl(final DownloaderFactory downloaderFactory,
                                      final DownloaderQueue downloaderQueue,
                                      final DownloadProgressFactory downloadProgressFactory,
                                      final KITReleaseExcerpt releaseExcerpt,
                                      final StringService stringService) {
        this.downloaderFactory = downloaderFactory;
        this.downloaderQueue = downloaderQueue;
        this.downloadProgressFactory = downloadProgressFactory;
        this.releaseExcerpt = releaseExcerpt;
        this.stringService = stringService;
    }

    @Override
    public void download() {
        // Cancels the chain left by any earlier call before a fresh manager is built, so two runs
        // never feed readyToOpen at the same time.
        subscriptionManager.cancel();
        subscriptionManager = new SCRATCHSubscriptionManager();

        // Resets readiness so observers see false until this run completes, even if an earlier run
        // had already reported true.
        readyToOpen.notifyEvent(false);

        // Tags the request with the release id and THUMBNAIL_CREATION; the downloader's metadata,
        // read back after success, is what the section and media downloaders receive.
        final DownloaderMetadataImpl requestMetadata = DownloaderMetadataImpl.builder()
                .editionId(releaseExcerpt.id())
                .type(MetadataType.THUMBNAIL_CREATION)
                .build();

        final ReleaseDownloader editionDownloader = downloaderFactory.releaseDownloader(releaseExcerpt.id(), requestMetadata);
        downloaderQueue.add(editionDownloader);

        // Only the first successful status with non-null data moves the chain on; failures and
        // intermediate states are filtered out, and first() ends the subscription after one
        // release.
        editionDownloader.downloadStatus()
                .filter(SCRATCHFilters.isSuccess())
                .map(SCRATCHMappers.<KITRelease>getData())
                .filter(SCRATCHFilters.isNotNull())
                .first()
                .subscribe(subscriptionManager, this, new SCRATCHConsumer2<KITRelease, HeadlineEditionManagerImpl>() {
                    @Override
                    public void accept(final KITRelease edition, final HeadlineEditionManagerImpl editionManager) {
                        // Falls back to empty metadata when the downloader has none, so the next
                        // downloader always gets a non-null value; the manager arrives as the
                        // callback's second argument instead of being captured.
                        final DownloaderMetadata currentMetadata = editionDownloader.metadata();
                        final DownloaderMetadata downloaderMetadata = (currentMetadata != null ? currentMetadata : DownloaderMetadataImpl.builder().build());
                        editionManager.handleEditionResponse(edition, downloaderMetadata);
                    }
                });
    }

    /**
     * When the issue has no root section the chain stops here, and readyToOpen stays false for
     * this run.
     */
    private void handleEditionResponse(final KITRelease edition, final DownloaderMetadata downloaderMetadata) {
        final Section rootSection = edition.issue().rootSection();

        if (rootSection != null) {
            spawnFirstSectionDownloaders(rootSection, downloaderMetadata);
        }
    }

    /**
     * Enqueues one downloader for the given section and waits for its first successful, non-null
     * Section.
     */
    private void spawnFirstSectionDownloaders(final SectionExcerpt section, final DownloaderMetadata downloaderMetadata) {
        final SectionDownloader sectionDownloader = downloaderFactory.sectionDownloader(section, downloaderMetadata);
        downloaderQueue.add(sectionDownloader);

        sectionDownloader.downloadStatus().filter(SCRATCHFilters.isSuccess())
                .map(SCRATCHMappers.<Section>getData())
                .filter(SCRATCHFilters.isNotNull())
                .first()
                .subscribe(subscriptionManager, this, new SCRATCHConsumer2<Section, HeadlineEditionManagerImpl>() {
                    @Override
                    public void accept(Section section, final HeadlineEditionManagerImpl editionManager) {
                        final DownloaderMetadata currentMetadata = sectionDownloader.metadata();
                        final DownloaderMetadata downloaderMetadata = (currentMetadata != null ? currentMetadata : DownloaderMetadataImpl.builder().build());
                        editionManager.handleSectionResponse(section, downloaderMetadata);
                    }
                });
    }

    /**
     * Only the section's first block decides readiness; a section with no blocks leaves
     * readyToOpen at false.
     */
    private void handleSectionResponse(final Section section, DownloaderMetadata downloaderMetadata) {
        if (SCRATCHCollectionUtils.isNotEmpty(section.blocks())) {
            spawnBlockDownloaders(section.blocks().get(0), downloaderMetadata);
        }
    }

    /**
     * A headline block makes readiness wait on its media; any other block type counts as ready at
     * once.
     */
    private void spawnBlockDownloaders(final KITBlock block, final DownloaderMetadata downloaderMetadata) {
        if (block.type() == BlockType.headline) {
            if (SCRATCHCollectionUtils.isNotEmpty(block.contents())) {
                SCRATCHObservableCombineLatest.Builder builder = new SCRATCHObservableCombineLatest.Builder();
                for (Content content : block.contents()) {
                    // Contents without a main visual URL are skipped, so they neither start a
                    // download nor hold back readiness.
                    String mediaPath = content.mainVisualUrl(stringService);

                    if (SCRATCHStringUtils.isNotEmpty(mediaPath)) {
                        spawnMediaDownloader(mediaPath, downloaderMetadata);
                        // startWith(0) gives each progress stream a value before its file exists,
                        // so the combine-latest stream emits right away and the check below sees 0
                        // instead of waiting.
                        builder.addObservable(downloadProgressFactory.mediaDownloadProgress(mediaPath)
                                .startWith(0));
                    }
                }

                builder.build().filter(new SCRATCHFilter<Object[]>() {
                    @Override
                    public boolean passesFilter(final Object[] objectProgress) {
                        // Example: progress [100, 40] fails at the second entry and the loop
                        // breaks, while [100, 100] passes; an empty array also passes because
                        // isComplete starts true.
                        boolean isComplete = true;

                        if (objectProgress.length > 0) {
                            for (Object progress : objectProgress) {
                                if ((Integer) progress != 100) {
                                    isComplete = false;
                                    break;
                                }
                            }

                        }

                        return isComplete;
                    }
                })
                        .first()
                        .subscribe(subscriptionManager, this, new SCRATCHConsumer2<Object[], HeadlineEditionManagerImpl>() {
                            @Override
                            public void accept(final Object[] objectData, final HeadlineEditionManagerImpl editionManager) {
                                // Because of first() above, this fires at most once per run.
                                editionManager.dispatchReadyToOpen();
                            }

                        });
            }
        } else {
            dispatchReadyToOpen();
        }
    }

    private void spawnMediaDownloader(final String mediaPath, final DownloaderMetadata downloaderMetadata) {
        if (!SCRATCHStringUtils.isNullOrEmpty(mediaPath)) {
            MediaDownloader mediaDownloader = downloaderFactory.mediaDownloader(mediaPath, downloaderMetadata);
            downloaderQueue.add(mediaDownloader);
        }
    }

    @Override
    public SCRATCHObservable<Boolean> readyToOpen() {
        return readyToOpen;
    }

    private void dispatchReadyToOpen() {
        // Publishes true, then cancels the current manager so no more callbacks of this run fire;
        // a new download() is needed to start over.
        readyToOpen.notifyEvent(true);
        this.cancel();
    }

    @Override
    public void cancel() {
        // Cancels only the current run's subscriptions; downloaders already added to the queue are
        // not removed here.
        subscriptionManager.cancel();
    }

}
