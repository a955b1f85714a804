/*
 * Declares a lazy operation that fetches the ETag for a given path.
 */
package com.evtevia.kit.api;

import com.dralanor.scratch.core.operation.SCRATCHOperation;
import com.evtevia.kit.model.KITEtag;

public interface EtagHttpService {

    SCRATCHOperation<KITEtag> getEtag(String path);

}
