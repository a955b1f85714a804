/*
 * Builds a new SpecialEditionsServiceImpl on every get call. The nineteen service and factory
 * dependencies are looked up in the Itch scope by type, each with empty qualifiers. The last
 * argument, the distribution id, is a string resolved by the scope's property resolver from the
 * "{specialEditionDistributionId}" placeholder, so each created service watches whichever
 * distribution that property names. The arguments follow the constructor's parameter order, and
 * because several parameters share no type with another, adding or reordering a constructor
 * parameter means updating this call in the same order.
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

public final class SpecialEditionsServiceImpl_ItchProvider extends ItchNewInstanceProvider<SpecialEditionsServiceImpl>
{
    @Override
    public SpecialEditionsServiceImpl get()
    {
        return new SpecialEditionsServiceImpl(scope.get(ItchType.of(KITProviderFactory.class), ItchQualifierValues.empty()), scope.get(ItchType.of(KITViewModelFactory.class), ItchQualifierValues.empty()), scope.get(ItchType.of(DownloaderFactory.class), ItchQualifierValues.empty()), scope.get(ItchType.of(DownloadProgressFactory.class), ItchQualifierValues.empty()), scope.get(ItchType.of(DownloaderQueue.class), ItchQualifierValues.empty()), scope.get(ItchType.of(EditionCleaner.class), ItchQualifierValues.empty()), scope.get(ItchType.of(ThumbnailService.class), ItchQualifierValues.empty()), scope.get(ItchType.of(SCRATCHConnectivityService.class), ItchQualifierValues.empty()), scope.get(ItchType.of(SCRATCHApplicationState.class), ItchQualifierValues.empty()), scope.get(ItchType.of(PreviewState.class), ItchQualifierValues.empty()), scope.get(ItchType.of(SettingService.class), ItchQualifierValues.empty()), scope.get(ItchType.of(SCRATCHKeyValueStorage.class), ItchQualifierValues.empty()), scope.get(ItchType.of(CacheValidatorFactory.class), ItchQualifierValues.empty()), scope.get(ItchType.of(FileDescriptorBuilder.class), ItchQualifierValues.empty()), scope.get(ItchType.of(StorageSystem.class), ItchQualifierValues.empty()), scope.get(ItchType.of(SCRATCHOperationQueue.class), ItchQualifierValues.empty()), scope.get(ItchType.of(KITReadingPositionService.class), ItchQualifierValues.empty()), scope.get(ItchType.of(KITSavedEditionProgressService.class), ItchQualifierValues.empty()), scope.get(ItchType.of(StringService.class), ItchQualifierValues.empty()), scope.getPropertyResolver().resolve("{specialEditionDistributionId}"));
    }
}
