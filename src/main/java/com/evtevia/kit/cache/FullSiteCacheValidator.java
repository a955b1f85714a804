/*
 * Checks the whole site cache for a media and reports overall validity.
 */
package com.evtevia.kit.cache;

import com.dralanor.scratch.core.event.SCRATCHCancelable;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.evtevia.kit.model.KITMedia;

public interface FullSiteCacheValidator extends SCRATCHCancelable {
    SCRATCHObservable<Boolean> validateSite(KITMedia media);
}
