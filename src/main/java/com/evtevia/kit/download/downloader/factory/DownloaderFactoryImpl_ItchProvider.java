/*
 * Supplies DownloaderFactoryImpl to the Itch dependency scope. Each get call resolves all eighteen
 * constructor dependencies from the inherited scope by type, each with empty qualifier values, and
 * builds a new factory from them. Every lookup is unqualified, so no named or qualified variant of
 * any service is ever chosen here.
 */
package com.evtevia.kit.download.downloader.factory;

import com.dralanor.itch.core.provider.ItchNewInstanceProvider;
import com.dralanor.itch.core.qualifier.ItchQualifierValues;
import com.dralanor.itch.core.type.ItchType;
import com.dralanor.scratch.core.timer.SCRATCHTimer;
import com.evtevia.kit.api.AdHttpService;
import com.evtevia.kit.api.BriefsHttpService;
import com.evtevia.kit.api.CinemaHttpService;
import com.evtevia.kit.api.ConfigHttpService;
import com.evtevia.kit.api.CrosswordHttpService;
import com.evtevia.kit.api.DistributionHttpService;
import com.evtevia.kit.api.EditionHttpService;
import com.evtevia.kit.api.MediaDownloaderFactory;
import com.evtevia.kit.api.EvdaRixHttpService;
import com.evtevia.kit.api.SiteHttpService;
import com.evtevia.kit.api.WeatherHttpService;
import com.evtevia.kit.service.IOQueue;
import com.evtevia.kit.service.StringService;
import com.evtevia.kit.storage.EtagLocalStorage;
import com.evtevia.kit.storage.FileDescriptorBuilder;
import com.evtevia.kit.storage.StorageSystem;
import com.evtevia.kit.util.MediaPathModifier;

/**
 * Extends the new-instance provider base, whose scope field get reads every dependency from.
 */
public final class DownloaderFactoryImpl_ItchProvider extends ItchNewInstanceProvider<DownloaderFactoryImpl> {
  @Override
  public DownloaderFactoryImpl get() {
    // Arguments follow the constructor's parameter order exactly. Since all eighteen types differ,
    // a wrong order would fail to compile rather than wire the wrong service. A new object is made
    // on every call, so each get returns a distinct factory with its own empty custom registry,
    // and registrations on one are not seen by another.
    return new DownloaderFactoryImpl(scope.get(ItchType.of(SiteHttpService.class), ItchQualifierValues.empty()), scope.get(ItchType.of(EditionHttpService.class), ItchQualifierValues.empty()), scope.get(ItchType.of(BriefsHttpService.class), ItchQualifierValues.empty()), scope.get(ItchType.of(CinemaHttpService.class), ItchQualifierValues.empty()), scope.get(ItchType.of(WeatherHttpService.class), ItchQualifierValues.empty()), scope.get(ItchType.of(CrosswordHttpService.class), ItchQualifierValues.empty()), scope.get(ItchType.of(MediaDownloaderFactory.class), ItchQualifierValues.empty()), scope.get(ItchType.of(StorageSystem.class), ItchQualifierValues.empty()), scope.get(ItchType.of(FileDescriptorBuilder.class), ItchQualifierValues.empty()), scope.get(ItchType.of(IOQueue.class), ItchQualifierValues.empty()), scope.get(ItchType.of(EtagLocalStorage.class), ItchQualifierValues.empty()), scope.get(ItchType.of(AdHttpService.class), ItchQualifierValues.empty()), scope.get(ItchType.of(MediaPathModifier.class), ItchQualifierValues.empty()), scope.get(ItchType.of(ConfigHttpService.class), ItchQualifierValues.empty()), scope.get(ItchType.of(EvdaRixHttpService.class), ItchQualifierValues.empty()), scope.get(ItchType.of(DistributionHttpService.class), ItchQualifierValues.empty()), scope.get(ItchType.of(SCRATCHTimer.Factory.class), ItchQualifierValues.empty()), scope.get(ItchType.of(StringService.class), ItchQualifierValues.empty()));
  }
}
