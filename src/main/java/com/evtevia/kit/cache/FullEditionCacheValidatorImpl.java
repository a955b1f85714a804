/*
 * Validates a release as a whole: one validator for the release itself plus one per section of its
 * issue, combined into a single answer. The release is valid only when every part reports true;
 * otherwise its thumbnail is deleted too. Each validateEdition() call drops the previous call's
 * callback through an internal child manager. The part validators stay in the outer manager until
 * cancel().
 */
package com.evtevia.kit.cache;

import com.dralanor.scratch.core.SCRATCHCollectionUtils;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservableCallbackWithWeakParent;
import com.dralanor.scratch.core.event.SCRATCHObservableCombineLatest;
import com.dralanor.scratch.core.event.SCRATCHObservableImpl;
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;
import com.evtevia.kit.cache.factory.CacheValidatorFactory;
import com.evtevia.kit.model.issue.Issue;
import com.evtevia.kit.model.release.KITRelease;
import com.evtevia.kit.model.section.SectionExcerpt;
import com.evtevia.kit.storage.FileDescriptor;
import com.evtevia.kit.storage.FileDescriptorBuilder;
import com.evtevia.kit.storage.StorageSystem;

public class FullEditionCacheValidatorImpl implements FullEditionCacheValidator {

    private final SCRATCHSubscriptionManager subscriptionManager = new SCRATCHSubscriptionManager();
    /**
     * Child of subscriptionManager that holds only the current call's combine callback; replaced
     * on every validateEdition().
     */
    private SCRATCHSubscriptionManager internalSubscriptionManager = new SCRATCHSubscriptionManager();
    private final CacheValidatorFactory cacheValidatorFactory;
    private final FileDescriptorBuilder fileDescriptorBuilder;
    private final StorageSystem storageSystem;

    public FullEditionCacheValidatorImpl(CacheValidatorFactory cacheValidatorFactory, FileDescriptorBuilder fileDescriptorBuilder, StorageSystem storageSystem) {
        this.cacheValidatorFactory = cacheValidatorFactory;
        this.fileDescriptorBuilder = fileDescriptorBuilder;
        this.storageSystem = storageSystem;
    }

    @Override
    public SCRATCHObservable<Boolean> validateEdition(final KITRelease release) {
        // Drops the previous call's callback so that an earlier release can no longer report or
        // delete its thumbnail.
        internalSubscriptionManager.cancel();
        internalSubscriptionManager = subscriptionManager.add(new SCRATCHSubscriptionManager());
        final SCRATCHObservableImpl<Boolean> validationObservable = new SCRATCHObservableImpl<>(true);
        // A null release has nothing to check and is reported valid.
        if(release == null) {
            validationObservable.notifyEvent(true);
        } else {
            buildCombineLatest(release).first().subscribe(new SCRATCHObservableCallbackWithWeakParent<Object[], FullEditionCacheValidatorImpl>(internalSubscriptionManager, this) {
                @Override
                protected void onEvent(Object[] objects, FullEditionCacheValidatorImpl parent) {
                    // isAllValid treats each array entry as one part's Boolean verdict.
                    boolean allValid = isAllValid(objects);
                    if(!allValid) {
                        // An invalid part also removes the release thumbnail; the part validators
                        // delete their own files.
                        parent.deleteThumbnail(release);
                    }
                    validationObservable.notifyEvent(allValid);
                }
            });
        }

        return validationObservable;
    }

    @Override
    public void cancel() {
        subscriptionManager.cancel();
    }

    @SuppressWarnings("unchecked")
    private SCRATCHObservableCombineLatest buildCombineLatest(KITRelease edition) {

        SCRATCHObservableCombineLatest.Builder builder = new SCRATCHObservableCombineLatest.Builder();

        // edition
        EditionCacheValidator editionValidator = cacheValidatorFactory.editionCacheValidator(edition);
        // Kept in the outer manager, not the per-call one, so these validators live until cancel()
        // even after a later call replaces the callback.
        subscriptionManager.add(editionValidator);
        builder.addObservable(editionValidator.validate());

        // sections
        Issue issue = edition.issue();
        // No issue, or an issue without sections, leaves only the edition's own verdict in the
        // combination.
        if(issue != null && SCRATCHCollectionUtils.isNotEmpty(issue.sections())) {
            for(SectionExcerpt sectionExcerpt : issue.sections()) {
                SectionCacheValidator sectionValidator = cacheValidatorFactory.sectionCacheValidator(sectionExcerpt);
                subscriptionManager.add(sectionValidator);
                builder.addObservable(sectionValidator.validate());
            }
        }

        return builder.build();
    }

    private boolean isAllValid(Object[] objects) {
        boolean allValid = false;
        for(Object obj : objects) {
            // Returns false at the first false entry, so [true, false, true] stops at the second;
            // all true, or an empty array, gives true.
            if(!(Boolean)obj) {
                return allValid;
            }
        }

        allValid = true;

        return allValid;
    }

    private void deleteThumbnail(KITRelease release) {
        // The thumbnail path is built from the release id only.
        FileDescriptor thumbnailDescriptor = fileDescriptorBuilder.buildThumbnailDescriptor(release.id());
        storageSystem.delete(thumbnailDescriptor);
    }
}
