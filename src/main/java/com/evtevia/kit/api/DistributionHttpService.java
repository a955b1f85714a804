/*
 * Declares two calls that each take a request path: one yields a distribution operation, one a
 * release operation.
 */
package com.evtevia.kit.api;

import com.dralanor.scratch.core.operation.SCRATCHOperation;
import com.evtevia.kit.model.distribution.Distribution;
import com.evtevia.kit.model.release.KITRelease;

public interface DistributionHttpService {
    SCRATCHOperation<Distribution> getDistribution(final String path);
    SCRATCHOperation<KITRelease> getRelease(final String path);
}
