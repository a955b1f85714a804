/*
 * Checks a whole release, with its edition and sections, and reports overall validity.
 */
package com.evtevia.kit.cache;

import com.dralanor.scratch.core.event.SCRATCHCancelable;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.evtevia.kit.model.release.KITRelease;

public interface FullEditionCacheValidator extends SCRATCHCancelable {
    SCRATCHObservable<Boolean> validateEdition(KITRelease edition);
}
