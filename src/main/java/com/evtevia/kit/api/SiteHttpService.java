/*
 * Declares asynchronous fetches of a site's media and of one section, each addressed by a request
 * path.
 */
package com.evtevia.kit.api;

import com.dralanor.scratch.core.operation.SCRATCHOperation;
import com.evtevia.kit.model.KITMedia;
import com.evtevia.kit.model.section.Section;

public interface SiteHttpService {
    SCRATCHOperation<KITMedia> getSite(final String path);
    SCRATCHOperation<Section> getSection(final String path);
}
