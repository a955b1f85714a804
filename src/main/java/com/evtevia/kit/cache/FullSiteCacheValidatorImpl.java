/*
 * Validates a media's site cache: one site validator plus one validator per section of its root
 * section, combined into a single all-valid answer. Each validateSite() call first cancels
 * everything from the previous call, including the part validators, and starts over with a new
 * manager.
 */
package com.evtevia.kit.cache;

import com.dralanor.scratch.core.SCRATCHCollectionUtils;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservableCallbackWithWeakParent;
import com.dralanor.scratch.core.event.SCRATCHObservableCombineLatest;
import com.dralanor.scratch.core.event.SCRATCHObservableImpl;
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;
import com.evtevia.kit.cache.factory.CacheValidatorFactory;
import com.evtevia.kit.model.KITMedia;
import com.evtevia.kit.model.section.SectionExcerpt;

public class FullSiteCacheValidatorImpl implements FullSiteCacheValidator {

    private SCRATCHSubscriptionManager subscriptionManager = new SCRATCHSubscriptionManager();
    private final CacheValidatorFactory cacheValidatorFactory;

    public FullSiteCacheValidatorImpl(CacheValidatorFactory cacheValidatorFactory) {
        this.cacheValidatorFactory = cacheValidatorFactory;
    }

    @Override
    public SCRATCHObservable<Boolean> validateSite(final KITMedia media) {
        // Swaps in a new manager, so a previous call's validators and callback no longer report
        // into this call.
        cancel();
        final SCRATCHObservableImpl<Boolean> validationObservable = new SCRATCHObservableImpl<>(true);
        // Null media is reported valid without building any validator.
        if(media == null) {
            validationObservable.notifyEvent(true);
        } else {
            buildCombineLatest(media).first().subscribe(new SCRATCHObservableCallbackWithWeakParent<Object[], FullSiteCacheValidatorImpl>(subscriptionManager, this) {
                @Override
                protected void onEvent(Object[] objects, FullSiteCacheValidatorImpl parent) {
                    // True only if every combined verdict is true; unlike the edition version,
                    // nothing is deleted here.
                    boolean allValid = parent.isAllValid(objects);
                    validationObservable.notifyEvent(allValid);
                }
            });
        }

        return validationObservable;
    }

    @Override
    public void cancel() {
        subscriptionManager.cancel();
        // Makes the next validateSite() register into a fresh manager.
        subscriptionManager = new SCRATCHSubscriptionManager();
    }

    private SCRATCHObservableCombineLatest buildCombineLatest(KITMedia media) {

        SCRATCHObservableCombineLatest.Builder builder = new SCRATCHObservableCombineLatest.Builder();

        SiteCacheValidator siteCacheValidator = cacheValidatorFactory.siteCacheValidator();
        subscriptionManager.add(siteCacheValidator);
        // The site validator is always added, so the combination has at least one entry.
        builder.addObservable(siteCacheValidator.validate());
        // A missing root section or an empty section list leaves only the site verdict.
        if(media != null && media.rootSection() != null && SCRATCHCollectionUtils.isNotEmpty(media.rootSection().sections())) {
            for(SectionExcerpt sectionExcerpt : media.rootSection().sections()) {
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
            // Stops at the first false entry; e.g. [true, true] gives true and [true, false] gives
            // false.
            if(!(Boolean)obj) {
                return allValid;
            }
        }
        allValid = true;

        return allValid;
    }
}
