/*
 * Creates a new EditionCleanerImpl on every get call. It takes the file descriptor builder and the
 * storage system from the Itch scope without qualifiers, in the order the constructor expects.
 */
package com.evtevia.kit.editionCleaner;

import com.dralanor.itch.core.provider.ItchNewInstanceProvider;
import com.dralanor.itch.core.qualifier.ItchQualifierValues;
import com.dralanor.itch.core.type.ItchType;
import com.evtevia.kit.storage.FileDescriptorBuilder;
import com.evtevia.kit.storage.StorageSystem;

public final class EditionCleanerImpl_ItchProvider extends ItchNewInstanceProvider<EditionCleanerImpl>
{
    @Override
    public EditionCleanerImpl get()
    {
        return new EditionCleanerImpl(this.scope.get(ItchType.of(FileDescriptorBuilder.class), ItchQualifierValues.empty()), this.scope.get(ItchType.of(StorageSystem.class), ItchQualifierValues.empty()));
    }
}
