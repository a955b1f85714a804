/*
 * At construction, copies values from the application config into the Itch dynamic property
 * resolver under fixed key names so they can be resolved elsewhere. Keys whose values are optional
 * are written only when present. It then sets the anonymous id from the device id, or a random
 * UUID as fallback, and sets both the organization and media ids to the organization id. The
 * update methods rewrite the same keys later, and only the media id is also published on an
 * observable.
 */
package com.evtevia.kit.service;

import com.dralanor.itch.core.property.ItchDynamicPropertyResolver;
import com.dralanor.scratch.core.SCRATCHStringUtils;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservableImpl;
import com.evtevia.kit.model.KITApplicationConfig;
import com.evtevia.temp.service.device.DeviceService;

import java.util.UUID;

public class ApplicationConfigServiceImpl implements ApplicationConfigService {
    private final SCRATCHObservableImpl<String> mediaIdObservable = new SCRATCHObservableImpl<>(true);

    private final ItchDynamicPropertyResolver dynamicPropertyResolver;

    public ApplicationConfigServiceImpl(ItchDynamicPropertyResolver dynamicPropertyResolver, KITApplicationConfig ApplicationConfig, DeviceService deviceService) {
        this.dynamicPropertyResolver = dynamicPropertyResolver;

        dynamicPropertyResolver.put("apiBaseUrl", ApplicationConfig.evteviaBaseUrl());
        dynamicPropertyResolver.put("documentsBaseUrl", ApplicationConfig.documentsBaseUrl());
        dynamicPropertyResolver.put("evteviaAnalyticsApiKey", ApplicationConfig.evteviaAnalyticsApiKey());
        dynamicPropertyResolver.put("evteviaAnalyticsBaseUrl", ApplicationConfig.evteviaAnalyticsBaseUrl());
        dynamicPropertyResolver.put("evteviaAnalyticsOrigin", ApplicationConfig.evteviaAnalyticsOrigin());
        dynamicPropertyResolver.put("evteviaWeatherBaseUrl", ApplicationConfig.evteviaWeatherBaseUrl());
        // Debug builds may vote on a poll more than once.
        dynamicPropertyResolver.put("questionVoteNoLimit", Boolean.TRUE.equals(ApplicationConfig.debugMode()));

        // Both edition keys depend on editionsDistributionId alone; the special-edition key is
        // written even when its own value is null.
        if (ApplicationConfig.editionsDistributionId() != null) {
            dynamicPropertyResolver.put("editionDistributionId", ApplicationConfig.editionsDistributionId());
            dynamicPropertyResolver.put("specialEditionDistributionId", ApplicationConfig.specialEditionsDistributionId());
        }

        // This URL and the next two are stored only when isNotEmpty holds, so otherwise the key
        // stays unset.
        if (SCRATCHStringUtils.isNotEmpty(ApplicationConfig.authenticationBaseUrl())) {
            dynamicPropertyResolver.put("authenticationBaseUrl", ApplicationConfig.authenticationBaseUrl());
        }

        if (SCRATCHStringUtils.isNotEmpty(ApplicationConfig.readersBaseUrl())) {
            dynamicPropertyResolver.put("readersBaseUrl", ApplicationConfig.readersBaseUrl());
        }

        if (SCRATCHStringUtils.isNotEmpty(ApplicationConfig.evdaRixApiUrl())) {
            dynamicPropertyResolver.put("evdaRixApiUrl", ApplicationConfig.evdaRixApiUrl());
        }

        // The UUID is created on every construction, since Java evaluates arguments first; it is
        // used only when defaultString falls back from the device id.
        updateAnonymousId(SCRATCHStringUtils.defaultString(
                deviceService.getDeviceId(),
                UUID.randomUUID().toString()));
        updateOrganizationId(ApplicationConfig.organizationId());
        // The organization is the media: telemetry reports its id under "media_id".
        updateMediaId(ApplicationConfig.organizationId());
    }

    public void updateMediaId(String mediaId) {
        dynamicPropertyResolver.put("apiMediaId", mediaId);
        // The resolver is written before subscribers are notified, so a subscriber reading
        // apiMediaId already sees the new value.
        mediaIdObservable.notifyEventIfChanged(mediaId);
    }

    public void updateOrganizationId(String organizationId) {
        // Unlike the media id, this and the anonymous id are only written to the resolver and are
        // not published.
        dynamicPropertyResolver.put("apiOrganizationId", organizationId);
    }

    public void updateAnonymousId(String anonymousId) {
        dynamicPropertyResolver.put("apiAnonymousId", anonymousId);
    }

    public SCRATCHObservable<String> mediaId() {
        return mediaIdObservable;
    }
}
