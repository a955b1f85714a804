/*
 * Lets article navigation always go ahead: attemptToNavigate returns an already resolved promise
 * of true, with no check and no prompt.
 */
package com.evtevia.editions.utils;

import com.dralanor.scratch.core.event.SCRATCHPromise;
import com.evtevia.kit.util.ArticleNavigationBlocker;

import javax.annotation.Nonnull;

public class ArticleNavigationNonBlockingBlocker implements ArticleNavigationBlocker {

    @Nonnull
    @Override
    public SCRATCHPromise<Boolean> attemptToNavigate() {
        return SCRATCHPromise.resolved(true);
    }
}
