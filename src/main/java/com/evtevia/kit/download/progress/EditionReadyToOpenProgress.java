/*
 * Emits a download percentage for a release until it is ready to open. connect() stores the
 * manager and queues an IO task that watches storage for the release file, and the first
 * successful load decides which rule applies from its issue. A PDF issue waits for pdfComplete to
 * turn true and then reports 100. An issue with sections has the base class average the progress
 * of its root section and, when there is one, its second listed section. An issue with no sections
 * reports 100 at once.
 */
package com.evtevia.kit.download.progress;

import com.dralanor.scratch.core.SCRATCHCollectionUtils;
import com.dralanor.scratch.core.event.SCRATCHConsumer2;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservableCombineLatest;
import com.dralanor.scratch.core.event.SCRATCHStateData;
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;
import com.dralanor.scratch.core.filter.SCRATCHFilters;
import com.evtevia.kit.download.progress.factory.DownloadProgressFactory;
import com.evtevia.kit.model.issue.Issue;
import com.evtevia.kit.model.release.KITRelease;
import com.evtevia.kit.model.section.SectionExcerpt;
import com.evtevia.kit.service.IOQueue;
import com.evtevia.kit.storage.FileDescriptor;
import com.evtevia.kit.storage.FileDescriptorBuilder;
import com.evtevia.kit.storage.StorageSystem;
import com.evtevia.kit.tomovetoscratch.SCRATCHQueueTaskWithWeakParent;

import java.util.List;

public class EditionReadyToOpenProgress extends BaseDownloadProgress {
    private final String releaseId;
    /**
     * Read only for PDF issues, where its first true value marks the release complete.
     */
    private final SCRATCHObservable<Boolean> pdfComplete;

    public EditionReadyToOpenProgress(final DownloadProgressFactory downloadProgressFactory,
                                      final FileDescriptorBuilder fileDescriptorBuilder,
                                      final StorageSystem storageSystem,
                                      final String releaseId,
                                      final SCRATCHObservable<Boolean> pdfComplete,
                                      final IOQueue ioQueue
    ) {
        super(downloadProgressFactory, fileDescriptorBuilder, storageSystem, ioQueue);
        this.releaseId = releaseId;
        this.pdfComplete = pdfComplete;
    }

    @Override
    protected void connect(SCRATCHSubscriptionManager subscriptionManager) {
        super.connect(subscriptionManager);

        // Storage is watched from the IO queue; the task hands this instance back to
        // runEditionReadyToOpenProgressTask.
        ioQueue.add(new EditionReadyToOpenProgressTask(EditionReadyToOpenProgress.this));
    }

    private void runEditionReadyToOpenProgressTask() {
        final FileDescriptor edition = fileDescriptorBuilder.buildReleaseFileDescriptor(releaseId);
        // first() keeps only the first successful load, so later changes to the stored release do
        // not re-evaluate the issue.
        storageSystem
                .watchForResource(edition, KITRelease.class)
                .filter(SCRATCHStateData::isSuccess)
                .map(SCRATCHStateData::getData)
                .first()
                .subscribe(subscriptionManager, this, new SCRATCHConsumer2<KITRelease, EditionReadyToOpenProgress>() {

                    @Override
                    public void accept(KITRelease edition, final EditionReadyToOpenProgress editionReadyToOpenProgress) {
                        editionReadyToOpenProgress.observeEditionResources(edition.issue());
                    }

                });
    }

    private void observeEditionResources(final Issue issue) {
        final List<SectionExcerpt> sections = issue.sections();

        // A PDF issue skips section progress entirely, even when it lists sections.
        if (issue.isPdf()) {
            pdfComplete.filter(SCRATCHFilters.<Boolean>isTrue())
                    .first()
                    .subscribe(subscriptionManager, this, (pdfComplete, editionReadyToOpenProgress) -> editionReadyToOpenProgress.notifyComplete());

        } else if (SCRATCHCollectionUtils.isNotEmpty(sections)) {
            SCRATCHObservableCombineLatest.Builder builder = new SCRATCHObservableCombineLatest.Builder();

            // The root section is tracked with depth Integer.MAX_VALUE and each child stream
            // starts at 0; example: root at 100 and second section at 40 average to 70.
            spawnChildDownloadProgress(builder, issue.rootSection(), Integer.MAX_VALUE);

            // Uses sections.get(1) at depth 2; with a single listed section, only the root is
            // tracked.
            if (sections.size() > 1) {
                spawnChildDownloadProgress(builder, sections.get(1), 2);
            }

            createCombinedObservable(builder);
        } else {
            // Neither a PDF nor any sections, so there is nothing to wait for.
            notifyComplete();
        }
    }

    private void notifyComplete() {
        // Unlike a 100 reached through createCombinedObservable, this path does not cancel the
        // subscription manager.
        notifyEventIfChanged(100);
    }

    private <T> void spawnChildDownloadProgress(final SCRATCHObservableCombineLatest.Builder builder, T item, int depth) {
        // The generic item is cast to SectionExcerpt, so any other type fails here with
        // ClassCastException.
        builder.addObservable(downloadProgressFactory.sectionDownloadProgress((SectionExcerpt) item, depth)
                .startWith(0));
    }

    /**
     * ########### PRIVATE Tasks
     */

    private static class EditionReadyToOpenProgressTask extends SCRATCHQueueTaskWithWeakParent<EditionReadyToOpenProgress> {
        EditionReadyToOpenProgressTask(EditionReadyToOpenProgress parent) {
            super(parent);
        }

        @Override
        protected void run(EditionReadyToOpenProgress parent) {
            parent.runEditionReadyToOpenProgressTask();
        }

    }

}
