/*
 * Declares one call turning a request path into a runtime-configuration operation.
 */
package com.evtevia.kit.api;

import com.dralanor.scratch.core.operation.SCRATCHOperation;
import com.evtevia.kit.model.KITRuntimeConfig;

public interface ConfigHttpService {
    SCRATCHOperation<KITRuntimeConfig> getConfig(final String path);
}
