/*
 * Declares one asynchronous check, attemptToNavigate, that answers with a promised Boolean.
 */
package com.evtevia.kit.util;

import com.dralanor.scratch.core.event.SCRATCHPromise;

import javax.annotation.Nonnull;

public interface ArticleNavigationBlocker {

    @Nonnull
    SCRATCHPromise<Boolean> attemptToNavigate();
}
