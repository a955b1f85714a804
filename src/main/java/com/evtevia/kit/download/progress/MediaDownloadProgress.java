/*
 * Emits 100 for a media file once storage reports it present, and nothing before that; the callers
 * shown prefix it with startWith(0) to get a starting value. connect() stores the subscription
 * manager and queues an IO task that builds the media descriptor and watches storage for it. The
 * first successful watch result emits 100 and dispatches completion, while an empty path emits 100
 * at once.
 */
package com.evtevia.kit.download.progress;

import com.dralanor.scratch.core.SCRATCHStringUtils;
import com.dralanor.scratch.core.event.SCRATCHConsumer2;
import com.dralanor.scratch.core.event.SCRATCHStateData;
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;
import com.evtevia.kit.download.progress.factory.DownloadProgressFactory;
import com.evtevia.kit.service.IOQueue;
import com.evtevia.kit.storage.FileDescriptor;
import com.evtevia.kit.storage.FileDescriptorBuilder;
import com.evtevia.kit.storage.StorageSystem;
import com.evtevia.kit.tomovetoscratch.SCRATCHQueueTaskWithWeakParent;

public class MediaDownloadProgress extends BaseDownloadProgress {
    /**
     * A null or empty path is treated as already downloaded.
     */
    private final String mediaPath;

    public MediaDownloadProgress(final DownloadProgressFactory downloadProgressFactory,
                                 final FileDescriptorBuilder fileDescriptorBuilder,
                                 final StorageSystem storageSystem,
                                 final String mediaPath,
                                 final IOQueue ioQueue
    ) {
        super(downloadProgressFactory, fileDescriptorBuilder, storageSystem, ioQueue);

        this.mediaPath = mediaPath;
    }

    @Override
    protected void connect(SCRATCHSubscriptionManager subscriptionManager) {
        super.connect(subscriptionManager);

        // The storage watch starts on the IO queue; the task hands this instance back to
        // runMediaDownloadProgressTask.
        ioQueue.add(new MediaDownloadProgressTask(MediaDownloadProgress.this));
    }

    private void runMediaDownloadProgressTask() {
        if (SCRATCHStringUtils.isNotEmpty(mediaPath)) {
            FileDescriptor mediaDescriptor = fileDescriptorBuilder.buildMediaDescriptor(mediaPath);

            // Only the arrival of the first success matters; the FileDescriptor carried by the
            // event is not inspected.
            storageSystem
                    .watchForResource(mediaDescriptor, FileDescriptor.class)
                    .filter(SCRATCHStateData::isSuccess)
                    .map(SCRATCHStateData::getData)
                    .first()
                    .subscribe(subscriptionManager, this, new SCRATCHConsumer2<FileDescriptor, MediaDownloadProgress>() {
                        @Override
                        public void accept(FileDescriptor fileDescriptor, final MediaDownloadProgress mediaDownloadProgress) {
                            mediaDownloadProgress.notifyIfCompleted();
                        }
                    });
        } else {
            // An empty path reports 100 without dispatchOnCompleted, unlike the watched path.
            notifyEvent(100);
        }
    }

    private void notifyIfCompleted() {
        // Emits 100 before completing so subscribers receive the final value ahead of the
        // completion signal.
        notifyEvent(100);

        dispatchOnCompleted();
    }

    /**
     * ########### PRIVATE Tasks
     */

    private static class MediaDownloadProgressTask extends SCRATCHQueueTaskWithWeakParent<MediaDownloadProgress> {
        MediaDownloadProgressTask(MediaDownloadProgress parent) {
            super(parent);
        }

        @Override
        protected void run(MediaDownloadProgress parent) {
            parent.runMediaDownloadProgressTask();
        }

    }

}
