/*
 * Supplies a new DownloadProgressFactoryImpl on every get call. It resolves the file descriptor
 * builder, the storage system and the IO queue from the Itch scope without qualifiers, in the
 * constructor's parameter order.
 */
package com.evtevia.kit.download.progress.factory;

import com.dralanor.itch.core.provider.ItchNewInstanceProvider;
import com.dralanor.itch.core.qualifier.ItchQualifierValues;
import com.dralanor.itch.core.type.ItchType;
import com.evtevia.kit.service.IOQueue;
import com.evtevia.kit.storage.FileDescriptorBuilder;
import com.evtevia.kit.storage.StorageSystem;

public final class DownloadProgressFactoryImpl_ItchProvider extends ItchNewInstanceProvider<DownloadProgressFactoryImpl>
{
    @Override
    public DownloadProgressFactoryImpl get()
    {
        return new DownloadProgressFactoryImpl(scope.get(ItchType.of(FileDescriptorBuilder.class), ItchQualifierValues.empty()), this.scope.get(ItchType.of(StorageSystem.class), ItchQualifierValues.empty()), this.scope.get(ItchType.of(IOQueue.class), ItchQualifierValues.empty()));
    }
}
