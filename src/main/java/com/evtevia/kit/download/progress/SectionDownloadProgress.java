/*
 * Tracks download progress for one section by waiting for its Section file and then combining the
 * progress of each tracked page into one observable. Connecting queues a task on the IO queue.
 * That task watches storage, takes the first successfully loaded Section and registers a child
 * page progress for each selected content. Pages are taken from the section's contents and from
 * each headline block, limited per list, and every child starts at 0 before being fed to
 * createCombinedObservable.
 */
package com.evtevia.kit.download.progress;

import com.dralanor.scratch.core.SCRATCHCollectionUtils;
import com.dralanor.scratch.core.event.SCRATCHConsumer2;
import com.dralanor.scratch.core.event.SCRATCHObservableCombineLatest;
import com.dralanor.scratch.core.event.SCRATCHStateData;
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;
import com.evtevia.kit.download.progress.factory.DownloadProgressFactory;
import com.evtevia.kit.model.BlockType;
import com.evtevia.kit.model.KITBlock;
import com.evtevia.kit.model.content.Content;
import com.evtevia.kit.model.section.Section;
import com.evtevia.kit.model.section.SectionExcerpt;
import com.evtevia.kit.service.IOQueue;
import com.evtevia.kit.storage.FileDescriptor;
import com.evtevia.kit.storage.FileDescriptorBuilder;
import com.evtevia.kit.storage.StorageSystem;
import com.evtevia.kit.tomovetoscratch.SCRATCHQueueTaskWithWeakParent;

import java.util.List;

public class SectionDownloadProgress extends BaseDownloadProgress {
    private final SectionExcerpt sectionExcerpt;
    /**
     * Limit on downloadable pages per content list. It applies separately to the section contents
     * and to each headline block.
     */
    private final int numberOfPagesToTrack;

    public SectionDownloadProgress(final int numberOfPagesToTrack,
                                   final DownloadProgressFactory downloadProgressFactory,
                                   final FileDescriptorBuilder fileDescriptorBuilder,
                                   final StorageSystem storageSystem,
                                   final SectionExcerpt sectionExcerpt,
                                   final IOQueue ioQueue) {
        super(downloadProgressFactory, fileDescriptorBuilder, storageSystem,ioQueue);
        this.sectionExcerpt = sectionExcerpt;
        this.numberOfPagesToTrack = numberOfPagesToTrack;
    }

    /**
     * super.connect runs first so that subscriptionManager, used later by the queued task, is set
     * up by the base class before the task can run.
     */
    @Override
    protected void connect(final SCRATCHSubscriptionManager subscriptionManager) {
        super.connect(subscriptionManager);
        // The task holds this progress only weakly and calls back into it when the queue runs it.
        ioQueue.add(new SectionDownloadProgressTask(this));
    }

    private void runSectionDownloadProgressTask() {
        final FileDescriptor fileDescriptor = fileDescriptorBuilder.buildSectionDescriptor(sectionExcerpt);
        // Only the first successful state is used, so later changes to the stored section do not
        // add or remove tracked pages.
        storageSystem.watchForResource(fileDescriptor, Section.class)
                .filter(SCRATCHStateData::isSuccess)
                .map(SCRATCHStateData::getData)
                .first()
                .subscribe(subscriptionManager, this, new SCRATCHConsumer2<Section, SectionDownloadProgress>() {
                    @Override
                    public void accept(final Section section, final SectionDownloadProgress sectionDownloadProgress) {
                        sectionDownloadProgress.observeSectionResources(section);
                    }
                });
    }

    /**
     * Section contents are added before block contents, which fixes the order of observables in
     * the combined builder.
     */
    private void observeSectionResources(final Section section) {
        SCRATCHObservableCombineLatest.Builder builder = new SCRATCHObservableCombineLatest.Builder();

        processPageContents(builder, section.contents());
        processBlockContents(builder, section.blocks());

        createCombinedObservable(builder);
    }

    private void processPageContents(SCRATCHObservableCombineLatest.Builder builder, final List<Content> sectionContents) {
        // Null or empty lists add nothing.
        if (!SCRATCHCollectionUtils.isNotEmpty(sectionContents)) {
            return;
        }

        // The counter is local, so each call, including one per headline block, gets its own
        // numberOfPagesToTrack allowance. With a limit of 2 and two headline blocks, up to 2 pages
        // from the section plus 2 per block are tracked.
        int numberOfIncludedPageContents = 0;
        for (final Content pageContent : sectionContents) {
            if (pageContent.isDownloadablePageType()) {
                if (numberOfIncludedPageContents >= numberOfPagesToTrack) {
                    break;
                }

                spawnChildDownloadProgress(builder, pageContent);
                numberOfIncludedPageContents++;
            }
        }
    }

    /**
     * Blocks of any other type are ignored.
     */
    private void processBlockContents(SCRATCHObservableCombineLatest.Builder builder, final List<KITBlock> blocks) {
        if (!SCRATCHCollectionUtils.isNotEmpty(blocks)) {
            return;
        }

        for (final KITBlock block : blocks) {
            if (block.type() == BlockType.headline) {
                processPageContents(builder, block.contents());
            }
        }
    }

    /**
     * Casts obj to Content, so only Content values may be passed. startWith(0) gives each child a
     * value from the start, which a combine-latest needs before it can emit.
     */
    private<T> void spawnChildDownloadProgress(SCRATCHObservableCombineLatest.Builder builder, T obj) {
        builder.addObservable(downloadProgressFactory.pageDownloadProgress((Content) obj).startWith(0));
    }

    /**
     * Queue task whose run simply forwards to the parent's runSectionDownloadProgressTask.
     */
    private static class SectionDownloadProgressTask extends SCRATCHQueueTaskWithWeakParent<SectionDownloadProgress> {
        SectionDownloadProgressTask(final SectionDownloadProgress parent) {
            super(parent);
        }

        @Override
        protected void run(SectionDownloadProgress parent) {
            parent.runSectionDownloadProgressTask();
        }
    }
}
