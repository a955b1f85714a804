/*
 * Creates a FileDescriptorBuilderImpl for the Itch container. It resolves the
 * {localStorageBasePath} placeholder through the scope's property resolver, and fetches the media
 * path modifier, the API URL helper and the property resolver from the scope without qualifiers.
 * The resolved path is only a prefix, because the builder appends its own folder to it.
 */
package com.evtevia.kit.storage;

import com.dralanor.itch.core.property.ItchPropertyResolver;
import com.dralanor.itch.core.provider.ItchNewInstanceProvider;
import com.dralanor.itch.core.qualifier.ItchQualifierValues;
import com.dralanor.itch.core.type.ItchType;
import com.evtevia.kit.util.ApiUrlHelper;
import com.evtevia.kit.util.MediaPathModifier;

public final class FileDescriptorBuilderImpl_ItchProvider extends ItchNewInstanceProvider<FileDescriptorBuilderImpl> {
    @Override
    public FileDescriptorBuilderImpl get() {
        return new FileDescriptorBuilderImpl(scope.getPropertyResolver().resolve("{localStorageBasePath}"), scope.get(ItchType.of(MediaPathModifier.class), ItchQualifierValues.empty()), scope.get(ItchType.of(ApiUrlHelper.class), ItchQualifierValues.empty()), scope.get(ItchType.of(ItchPropertyResolver.class), ItchQualifierValues.empty()));
    }
}
