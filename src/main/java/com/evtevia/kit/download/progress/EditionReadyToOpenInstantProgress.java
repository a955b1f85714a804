/*
 * Checks once per connection whether the release's ready-to-open resources all exist, as
 * ProgressHelper reports it, instead of following downloads as they happen. connect() queues a
 * task on the IO queue, and that task runs the check and forwards a successful Boolean result as
 * the only event.
 */
package com.evtevia.kit.download.progress;

import com.dralanor.scratch.core.event.SCRATCHColdObservable;
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;
import com.evtevia.kit.service.IOQueue;
import com.evtevia.kit.storage.FileDescriptorBuilder;
import com.evtevia.kit.storage.StorageSystem;
import com.evtevia.kit.tomovetoscratch.SCRATCHConsumerWithWeakParent;
import com.evtevia.kit.tomovetoscratch.SCRATCHQueueTaskWithWeakParent;

import javax.annotation.Nonnull;

public class EditionReadyToOpenInstantProgress extends SCRATCHColdObservable<Boolean> {
    private final ProgressHelper progressHelper;
    private final String releaseId;
    private final IOQueue ioQueue;

    public EditionReadyToOpenInstantProgress(final FileDescriptorBuilder fileDescriptorBuilder,
                                             final StorageSystem storageSystem,
                                             final String releaseId,
                                             final IOQueue ioQueue
    ) {
        // The helper is built here from the storage collaborators rather than passed in.
        this.progressHelper = new ProgressHelper(fileDescriptorBuilder, storageSystem);
        this.releaseId = releaseId;
        this.ioQueue = ioQueue;
    }

    @Override
    protected void connect(SCRATCHSubscriptionManager subscriptionManager) {
        // Runs the check on the IO queue rather than on the subscribing thread; the task receives
        // this instance back as the argument of run.
        ioQueue.add(new SCRATCHQueueTaskWithWeakParent<EditionReadyToOpenInstantProgress>(EditionReadyToOpenInstantProgress.this) {
            @Override
            protected void run(final EditionReadyToOpenInstantProgress parent) {
                parent.verifyReadyToOpen();
            }
        });
    }

    private void verifyReadyToOpen() {
        // Only a success callback is attached, so a failed check emits nothing and subscribers
        // keep waiting; no completion follows the value either.
        progressHelper.editionResourcesReadyToOpenAllExists(releaseId)
                .onSuccess(new SCRATCHConsumerWithWeakParent<Boolean, EditionReadyToOpenInstantProgress>(EditionReadyToOpenInstantProgress.this) {
                    @Override
                    protected void accept(Boolean result, @Nonnull final EditionReadyToOpenInstantProgress editionReadyToOpenInstantProgress) {
                        editionReadyToOpenInstantProgress.notifyEvent(result);
                    }
                });
    }
}
