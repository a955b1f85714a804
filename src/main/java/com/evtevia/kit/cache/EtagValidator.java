/*
 * Checks whether the etag stored locally for a URL still matches the remote one.
 */
package com.evtevia.kit.cache;

import com.dralanor.scratch.core.event.SCRATCHCancelable;
import com.dralanor.scratch.core.event.SCRATCHObservable;

public interface EtagValidator extends SCRATCHCancelable {
    SCRATCHObservable<Boolean> validateRemoteEtag(String remoteUrl);
}
