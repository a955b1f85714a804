/*
 * Creates a new ThumbnailServiceImpl on each get. Each of its eight collaborators is looked up in
 * the provider's scope by type with empty qualifiers, and nothing is cached between calls.
 */
package com.evtevia.kit.service;

import com.dralanor.itch.core.provider.ItchNewInstanceProvider;
import com.dralanor.itch.core.qualifier.ItchQualifierValues;
import com.dralanor.itch.core.type.ItchType;
import com.dralanor.scratch.core.operation.SCRATCHDispatchQueue;
import com.dralanor.scratch.core.operation.SCRATCHOperationQueue;
import com.dralanor.scratch.viewmodel.layout.LayoutFactory;
import com.evtevia.kit.api.MediaDownloaderFactory;
import com.evtevia.kit.storage.FileDescriptorBuilder;
import com.evtevia.kit.storage.StorageSystem;

public final class ThumbnailServiceImpl_ItchProvider extends ItchNewInstanceProvider<ThumbnailServiceImpl> {
    @Override
    public ThumbnailServiceImpl get() {
        // Argument order must match the constructor: operation queue, dispatch queue, storage
        // system, descriptor builder, image service, layout factory, media downloader factory,
        // string service.
        return new ThumbnailServiceImpl(scope.get(ItchType.of(SCRATCHOperationQueue.class), ItchQualifierValues.empty()), scope.get(ItchType.of(SCRATCHDispatchQueue.class), ItchQualifierValues.empty()), scope.get(ItchType.of(StorageSystem.class), ItchQualifierValues.empty()), scope.get(ItchType.of(FileDescriptorBuilder.class), ItchQualifierValues.empty()), scope.get(ItchType.of(ImageService.class), ItchQualifierValues.empty()), scope.get(ItchType.of(LayoutFactory.class), ItchQualifierValues.empty()), scope.get(ItchType.of(MediaDownloaderFactory.class), ItchQualifierValues.empty()), scope.get(ItchType.of(StringService.class), ItchQualifierValues.empty()));
    }
}
