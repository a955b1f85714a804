package com.evtevia.kit.api;

import com.dralanor.scratch.core.operation.SCRATCHOperation;
import com.evtevia.kit.model.KITAdConfig;

/**
 * Fetches the ad configuration at the given path, relative to the implementation's base URL.
 */
public interface AdHttpService {
    /**
     * @param path              API Path {path}
     * @return SCRATCHOperation
     */
    SCRATCHOperation<KITAdConfig> getAdConfig(String path);
}
