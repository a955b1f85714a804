/*
 * Declares a startable, cancelable service whose ad configuration is exposed as a writable
 * SCRATCHObservableImpl.
 */
package com.evtevia.kit.service;

import com.dralanor.scratch.core.event.SCRATCHCancelable;
import com.dralanor.scratch.core.event.SCRATCHObservableImpl;
import com.evtevia.kit.model.KITAdConfig;

public interface AdConfigService extends SCRATCHCancelable, Startable {
    SCRATCHObservableImpl<KITAdConfig> adConfig();
}
