/*
 * Lets callers replace the media, organization and anonymous ids, and observe the media id.
 */
package com.evtevia.kit.service;

import com.dralanor.scratch.core.event.SCRATCHObservable;

public interface ApplicationConfigService {
    void updateMediaId(String apiMediaId);

    void updateOrganizationId(String organizationId);

    SCRATCHObservable<String> mediaId();

    void updateAnonymousId(String anonymousId);
}
