/*
 * Base for progress streams that emit a percentage by averaging the latest values of child
 * progress streams. Subclasses call super.connect to store the subscription manager and start
 * their own work, then pass a combine-latest builder of child streams to createCombinedObservable.
 * That method emits the integer mean of the children and cancels the subscriptions once the mean
 * reaches 100.
 */
package com.evtevia.kit.download.progress;

import com.dralanor.scratch.core.event.SCRATCHColdObservable;
import com.dralanor.scratch.core.event.SCRATCHConsumer2;
import com.dralanor.scratch.core.event.SCRATCHObservableCombineLatest;
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;
import com.evtevia.kit.download.progress.factory.DownloadProgressFactory;
import com.evtevia.kit.service.IOQueue;
import com.evtevia.kit.storage.FileDescriptorBuilder;
import com.evtevia.kit.storage.StorageSystem;

public abstract class BaseDownloadProgress extends SCRATCHColdObservable<Integer> {
    /**
     * Set only in connect and swapped for a new instance by cancel, so createCombinedObservable
     * must not run before connect.
     */
    protected SCRATCHSubscriptionManager subscriptionManager;

    protected final DownloadProgressFactory downloadProgressFactory;
    protected final FileDescriptorBuilder fileDescriptorBuilder;
    protected final StorageSystem storageSystem;
    protected final IOQueue ioQueue;

    BaseDownloadProgress(final DownloadProgressFactory downloadProgressFactory,
                         final FileDescriptorBuilder fileDescriptorBuilder,
                         final StorageSystem storageSystem,
                         final IOQueue ioQueue) {
        this.downloadProgressFactory = downloadProgressFactory;
        this.fileDescriptorBuilder = fileDescriptorBuilder;
        this.storageSystem = storageSystem;
        this.ioQueue = ioQueue;
    }

    @Override
    protected void connect(final SCRATCHSubscriptionManager subscriptionManager) {
        this.subscriptionManager = subscriptionManager;
    }

    /**
     * Each combined event is an array holding the latest value of each child, in the order the
     * children were added to the builder.
     */
    protected void createCombinedObservable(SCRATCHObservableCombineLatest.Builder builder) {
        builder.build().subscribe(subscriptionManager, this, new SCRATCHConsumer2<Object[], BaseDownloadProgress>() {
            @Override
            public void accept(Object[] children, final BaseDownloadProgress progress) {
                // Example: children [100, 50, 0] sum to 150, and integer division by 3 emits 50;
                // [100, 99] gives 99, so with values of at most 100 the mean reaches 100 only when
                // every child does.
                if (children.length > 0) {
                    int total = 0;

                    for (Object child : children) {
                        total += (Integer) child;
                    }

                    total /= children.length;

                    progress.notifyEvent(total);

                    // Cancelling at 100 stops listening to the children, along with any storage
                    // watch a subclass registered on the same manager.
                    if (total == 100) {
                        progress.cancel();
                    }
                } else {
                    // An empty child array counts as done.
                    progress.notifyEvent(100);

                    progress.cancel();
                }
            }
        });
    }

    private void cancel() {
        subscriptionManager.cancel();
        // Replaced so that any later subscription made through the field goes to a new manager
        // rather than the cancelled one.
        subscriptionManager = new SCRATCHSubscriptionManager();
    }
}
