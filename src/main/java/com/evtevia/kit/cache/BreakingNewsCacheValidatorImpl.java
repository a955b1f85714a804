/*
 * Validates each content of a breaking news item by creating and starting one page validator per
 * content. The results are not collected, because each page validator deletes its own stale pages.
 */
package com.evtevia.kit.cache;

import com.dralanor.scratch.core.SCRATCHCollectionUtils;
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;
import com.evtevia.kit.cache.factory.CacheValidatorFactory;
import com.evtevia.kit.model.KITBreakingNews;
import com.evtevia.kit.model.content.Content;

import java.util.List;

public class BreakingNewsCacheValidatorImpl implements BreakingNewsCacheValidator {

    private SCRATCHSubscriptionManager subscriptionManager = new SCRATCHSubscriptionManager();
    private final CacheValidatorFactory cacheValidatorFactory;

    public BreakingNewsCacheValidatorImpl(CacheValidatorFactory cacheValidatorFactory) {
        this.cacheValidatorFactory = cacheValidatorFactory;
    }

    @Override
    public void validate(final KITBreakingNews breakingNews) {
        // A null item, or one with no contents, does nothing.
        if(breakingNews != null && SCRATCHCollectionUtils.isNotEmpty(breakingNews.contents())) {
            validateContents(breakingNews.contents());
        }

    }

    @Override
    public void cancel() {
        subscriptionManager.cancel();
    }

    private void validateContents(List<Content> contents) {
        for(Content content : contents) {
            PageCacheValidator pageCacheValidator = cacheValidatorFactory.pageCacheValidator(content);
            // Each page validator is kept in the manager so cancel() stops every one of them; the
            // observables they return are ignored.
            subscriptionManager.add(pageCacheValidator);
            pageCacheValidator.validate();
        }
    }
}
