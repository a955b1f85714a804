/*
 * Declares a briefs fetch that returns an operation for a path.
 */
package com.evtevia.kit.api;

import com.dralanor.scratch.core.operation.SCRATCHOperation;
import com.evtevia.kit.model.KITBriefs;

public interface BriefsHttpService {
    SCRATCHOperation<KITBriefs> getBriefs(String path);
}
