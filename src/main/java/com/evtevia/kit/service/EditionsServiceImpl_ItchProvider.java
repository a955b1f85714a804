/*
 * Builds an EditionsServiceImpl for an Itch scope. get() calls the constructor with nineteen
 * dependencies looked up in the scope by type, each with empty qualifier values, and a twentieth
 * argument taken from the scope's property resolver. Because get() calls new, each call returns a
 * separate instance.
 */
package com.evtevia.kit.service;

import com.dralanor.itch.core.provider.ItchNewInstanceProvider;
import com.dralanor.itch.core.qualifier.ItchQualifierValues;
import com.dralanor.itch.core.type.ItchType;
import com.dralanor.scratch.core.applicationstate.SCRATCHApplicationState;
import com.dralanor.scratch.core.connectivity.SCRATCHConnectivityService;
import com.dralanor.scratch.core.operation.SCRATCHOperationQueue;
import com.dralanor.scratch.core.storage.SCRATCHKeyValueStorage;
import com.evtevia.kit.cache.factory.CacheValidatorFactory;
import com.evtevia.kit.download.downloader.factory.DownloaderFactory;
import com.evtevia.kit.download.downloader.queue.DownloaderQueue;
import com.evtevia.kit.download.progress.factory.DownloadProgressFactory;
import com.evtevia.kit.editionCleaner.EditionCleaner;
import com.evtevia.kit.preview.PreviewState;
import com.evtevia.kit.provider.KITProviderFactory;
import com.evtevia.kit.storage.FileDescriptorBuilder;
import com.evtevia.kit.storage.StorageSystem;
import com.evtevia.kit.viewmodel.KITViewModelFactory;

public final class EditionsServiceImpl_ItchProvider
  extends ItchNewInstanceProvider<EditionsServiceImpl> {
  @Override
  public EditionsServiceImpl get() {
    // Arguments must stay in constructor parameter order, and no qualifiers are passed, so each
    // type is resolved as a plain binding. The last argument is the distribution id, the resolved
    // "{editionDistributionId}" placeholder, which the service later passes to the distribution
    // provider in start().
    return new EditionsServiceImpl(
      /*param 1*/scope.get(ItchType.of(KITProviderFactory.class), ItchQualifierValues.empty()),
      /*param 2*/scope.get(ItchType.of(KITViewModelFactory.class), ItchQualifierValues.empty()),
      /*param 3*/scope.get(ItchType.of(DownloaderFactory.class), ItchQualifierValues.empty()),
      /*param 4*/scope.get(ItchType.of(DownloadProgressFactory.class), ItchQualifierValues.empty()),
      /*param 5*/scope.get(ItchType.of(DownloaderQueue.class), ItchQualifierValues.empty()),
      /*param 6*/scope.get(ItchType.of(EditionCleaner.class), ItchQualifierValues.empty()),
      /*param 7*/scope.get(ItchType.of(ThumbnailService.class), ItchQualifierValues.empty()),
      /*param 8*/scope.get(ItchType.of(SCRATCHConnectivityService.class), ItchQualifierValues.empty()),
      /*param 9*/scope.get(ItchType.of(SCRATCHApplicationState.class), ItchQualifierValues.empty()),
      /*param 10*/scope.get(ItchType.of(PreviewState.class), ItchQualifierValues.empty()),
      /*param 11*/scope.get(ItchType.of(SettingService.class), ItchQualifierValues.empty()),
      /*param 12*/scope.get(ItchType.of(SCRATCHKeyValueStorage.class), ItchQualifierValues.empty()),
      /*param 13*/scope.get(ItchType.of(CacheValidatorFactory.class), ItchQualifierValues.empty()),
      /*param 14*/scope.get(ItchType.of(FileDescriptorBuilder.class), ItchQualifierValues.empty()),
      /*param 15*/scope.get(ItchType.of(StorageSystem.class), ItchQualifierValues.empty()),
      /*param 16*/scope.get(ItchType.of(SCRATCHOperationQueue.class), ItchQualifierValues.empty()),
      /*param 17*/scope.get(ItchType.of(KITReadingPositionService.class), ItchQualifierValues.empty()),
      /*param 18*/scope.get(ItchType.of(KITSavedEditionProgressService.class), ItchQualifierValues.empty()),
      /*param 19*/scope.get(ItchType.of(StringService.class), ItchQualifierValues.empty()),
      /*param 20*/scope.getPropertyResolver().resolve("{editionDistributionId}")
    );
  }
}
