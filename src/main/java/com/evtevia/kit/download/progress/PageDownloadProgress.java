/*
 * Tracks a page's download as the average progress of everything it references. connect() stores
 * the manager and queues an IO task that watches storage for the page's KITPage. Once the page
 * loads, one media progress stream is made for each media URL and a nested PageDownloadProgress
 * for each article, and the base class averages them all. The nesting repeats for every article,
 * so a page reaches 100 only after its articles and their own media do.
 */
package com.evtevia.kit.download.progress;

import com.dralanor.scratch.core.event.SCRATCHConsumer2;
import com.dralanor.scratch.core.event.SCRATCHObservableCombineLatest;
import com.dralanor.scratch.core.event.SCRATCHStateData;
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;
import com.evtevia.kit.download.progress.factory.DownloadProgressFactory;
import com.evtevia.kit.model.KITPage;
import com.evtevia.kit.model.content.Content;
import com.evtevia.kit.service.IOQueue;
import com.evtevia.kit.storage.FileDescriptor;
import com.evtevia.kit.storage.FileDescriptorBuilder;
import com.evtevia.kit.storage.StorageSystem;
import com.evtevia.kit.tomovetoscratch.SCRATCHQueueTaskWithWeakParent;

public class PageDownloadProgress extends BaseDownloadProgress {
    private final Content content;

    public PageDownloadProgress(final DownloadProgressFactory downloadProgressFactory,
                                final FileDescriptorBuilder fileDescriptorBuilder,
                                final StorageSystem storageSystem,
                                final Content content,
                                final IOQueue ioQueue
    ) {
        super(downloadProgressFactory, fileDescriptorBuilder, storageSystem, ioQueue);
        this.content = content;
    }

    @Override
    protected void connect(SCRATCHSubscriptionManager subscriptionManager) {
        super.connect(subscriptionManager);

        // The storage watch starts on the IO queue; the task hands this instance back to
        // runPageDownloadProgressTask.
        ioQueue.add(new PageDownloadProgressTask(PageDownloadProgress.this));
    }

    private void runPageDownloadProgressTask() {
        // The descriptor comes from the content itself; nothing is emitted until the KITPage
        // loads, and the callers' startWith(0) covers that wait.
        FileDescriptor pageDescriptor = fileDescriptorBuilder.buildPageDescriptor(content);

        // Only the first successful load is used, so later updates to the stored page do not
        // rebuild the child list.
        storageSystem
                .watchForResource(pageDescriptor, KITPage.class)
                .filter(SCRATCHStateData::isSuccess)
                .map(SCRATCHStateData::getData)
                .first()
                .subscribe(subscriptionManager, this, new SCRATCHConsumer2<KITPage, PageDownloadProgress>() {
                    @Override
                    public void accept(KITPage kitPage, final PageDownloadProgress pageDownloadProgress) {
                        pageDownloadProgress.observePageResources(kitPage);
                    }
                });

    }

    private void observePageResources(final KITPage page) {
        SCRATCHObservableCombineLatest.Builder builder = new SCRATCHObservableCombineLatest.Builder();

        // Each media file and each article weigh the same in the average whatever their size;
        // example: two media files at 100 and one article at 40 give 240 / 3 = 80.
        for (String media : page.getAllMediaUrls()) {
            builder.addObservable(downloadProgressFactory.mediaDownloadProgress(media).startWith(0));
        }

        // articles() may be null, in which case only media count; if the combined array arrives
        // empty, the base class reports 100.
        if (page.articles() != null) {
            for (Content childContent : page.articles()) {
                builder.addObservable(downloadProgressFactory.pageDownloadProgress(childContent).startWith(0));
            }
        }

        createCombinedObservable(builder);
    }

    /**
     * ########### PRIVATE Tasks
     */

    private static class PageDownloadProgressTask extends SCRATCHQueueTaskWithWeakParent<PageDownloadProgress> {
        PageDownloadProgressTask(PageDownloadProgress parent) {
            super(parent);
        }

        @Override
        protected void run(PageDownloadProgress parent) {
            parent.runPageDownloadProgressTask();
        }

    }

}
