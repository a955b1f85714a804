/*
 * Contract for checking the cached pages of a breaking news item; cancellable.
 */
package com.evtevia.kit.cache;

import com.dralanor.scratch.core.event.SCRATCHCancelable;
import com.evtevia.kit.model.KITBreakingNews;

public interface BreakingNewsCacheValidator extends SCRATCHCancelable {
    void validate(KITBreakingNews breakingNews);
}
