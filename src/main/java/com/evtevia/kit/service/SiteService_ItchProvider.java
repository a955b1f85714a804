/*
 * Builds a new SiteService on every get call by looking up each constructor dependency in the Itch
 * scope by type with empty qualifiers, in the constructor's parameter order. Each instance starts
 * listening to connectivity and application state as soon as it is built.
 */
package com.evtevia.kit.service;

import com.dralanor.itch.core.provider.ItchNewInstanceProvider;
import com.dralanor.itch.core.qualifier.ItchQualifierValues;
import com.dralanor.itch.core.type.ItchType;
import com.dralanor.scratch.core.applicationstate.SCRATCHApplicationState;
import com.dralanor.scratch.core.connectivity.SCRATCHConnectivityService;
import com.evtevia.kit.cache.factory.CacheValidatorFactory;
import com.evtevia.kit.download.downloader.factory.DownloaderFactory;
import com.evtevia.kit.download.downloader.queue.DownloaderQueue;
import com.evtevia.kit.provider.KITProviderFactory;
import com.evtevia.kit.tomovetoscratch.SCRATCHRecurringTimerFactory;

public final class SiteService_ItchProvider extends ItchNewInstanceProvider<SiteService>
{
    @Override
    public SiteService get()
    {
        return new SiteService(scope.get(ItchType.of(KITProviderFactory.class), ItchQualifierValues.empty()), scope.get(ItchType.of(DownloaderFactory.class), ItchQualifierValues.empty()), scope.get(ItchType.of(DownloaderQueue.class), ItchQualifierValues.empty()), scope.get(ItchType.of(SCRATCHRecurringTimerFactory.class), ItchQualifierValues.empty()), scope.get(ItchType.of(SCRATCHConnectivityService.class), ItchQualifierValues.empty()), scope.get(ItchType.of(SCRATCHApplicationState.class), ItchQualifierValues.empty()), scope.get(ItchType.of(CacheValidatorFactory.class), ItchQualifierValues.empty()));
    }
}
