/*
 * Builds the JSON mapper registry that pairs each model class with its mapper, and can publish
 * that registry as a singleton in an Itch scope so other code resolves it by the
 * SCRATCHJsonMapperRegistry type.
 */
package com.evtevia.kit.tomovetoscratch;

import com.dralanor.itch.core.ItchScope;
import com.dralanor.scratch.model.mapping.json.SCRATCHJsonMapperRegistry;
import com.dralanor.scratch.model.mapping.json.impl.SCRATCHJsonMapperRegistryImpl;
import com.evtevia.kit.model.KITAdConfig;
import com.evtevia.kit.model.KITAdConfigMapper;
import com.evtevia.kit.model.KITBreakingNews;
import com.evtevia.kit.model.KITBreakingNewsMapper;
import com.evtevia.kit.model.KITBriefs;
import com.evtevia.kit.model.KITBriefsMapper;
import com.evtevia.kit.model.KITCalendar;
import com.evtevia.kit.model.KITCalendarEvent;
import com.evtevia.kit.model.KITCalendarEventMapper;
import com.evtevia.kit.model.KITCalendarMapper;
import com.evtevia.kit.model.KITMedia;
import com.evtevia.kit.model.KITMediaMapper;
import com.evtevia.kit.model.KITPage;
import com.evtevia.kit.model.KITPageMapper;
import com.evtevia.kit.model.KITRuntimeConfig;
import com.evtevia.kit.model.KITRuntimeConfigMapper;
import com.evtevia.kit.model.KITSavedEditionProgress;
import com.evtevia.kit.model.KITSavedEditionProgressMapper;
import com.evtevia.kit.model.cinema.KITCinemaInfo;
import com.evtevia.kit.model.cinema.KITCinemaInfoMapper;
import com.evtevia.kit.model.content.Content;
import com.evtevia.kit.model.content.ContentMapper;
import com.evtevia.kit.model.distribution.Distribution;
import com.evtevia.kit.model.distribution.DistributionMapper;
import com.evtevia.kit.model.issue.Issue;
import com.evtevia.kit.model.issue.IssueMapper;
import com.evtevia.kit.model.evdarix.EvdaRixCatalog;
import com.evtevia.kit.model.evdarix.EvdaRixCatalogMapper;
import com.evtevia.kit.model.release.KITRelease;
import com.evtevia.kit.model.release.KITReleaseMapper;
import com.evtevia.kit.model.section.Section;
import com.evtevia.kit.model.section.SectionMapper;
import com.evtevia.kit.model.weather.KITWeather;
import com.evtevia.kit.model.weather.KITWeatherMapper;

public class SCRATCHJsonMapperRegistryConfigurator {

    /**
     * Each call makes a new registry with new mapper instances, so registries from two calls share
     * no mapper objects; a model class not added here has no mapper registered in the result.
     */
    public SCRATCHJsonMapperRegistry createMapperRegistry() {
        SCRATCHJsonMapperRegistryImpl configuration = new SCRATCHJsonMapperRegistryImpl();
        // Seventeen model classes are registered, each once; supporting another model type means
        // adding its class and mapper pair to this list.
        configuration.add(Section.class, new SectionMapper());
        configuration.add(KITPage.class, new KITPageMapper());
        configuration.add(KITCalendar.class, new KITCalendarMapper());
        configuration.add(KITCalendarEvent.class, new KITCalendarEventMapper());
        configuration.add(KITCinemaInfo.class, new KITCinemaInfoMapper());
        configuration.add(KITBriefs.class, new KITBriefsMapper());
        configuration.add(KITBreakingNews.class, new KITBreakingNewsMapper());
        configuration.add(KITWeather.class, new KITWeatherMapper());
        configuration.add(KITAdConfig.class, new KITAdConfigMapper());
        configuration.add(KITMedia.class, new KITMediaMapper());
        configuration.add(KITRuntimeConfig.class, new KITRuntimeConfigMapper());
        configuration.add(EvdaRixCatalog.class, new EvdaRixCatalogMapper());
        configuration.add(KITSavedEditionProgress.class, new KITSavedEditionProgressMapper());
        configuration.add(Content.class, new ContentMapper());
        configuration.add(Issue.class, new IssueMapper());
        configuration.add(Distribution.class, new DistributionMapper());
        configuration.add(KITRelease.class, new KITReleaseMapper());
        // Returned under the interface type, so callers see only the registry contract.
        return configuration;
    }

    public void addToScope(ItchScope scope) {
        // Registers one registry built at this moment, so everything resolved from the scope
        // shares it; later calls to createMapperRegistry don't change it.
        scope.addSingleton(SCRATCHJsonMapperRegistry.class, createMapperRegistry());
    }
}
