/*
 * Builds a new MediaConstProvider on every get() call, passing in the FileConstReader that the
 * scope resolves by type with an empty qualifier.
 */
package com.evtevia.kit.layout;

import com.dralanor.itch.core.provider.ItchNewInstanceProvider;
import com.dralanor.itch.core.qualifier.ItchQualifierValues;
import com.dralanor.itch.core.type.ItchType;

@SuppressWarnings("unused")
public final class MediaConstProvider_ItchProvider extends ItchNewInstanceProvider<MediaConstProvider> {
    @Override
    public MediaConstProvider get() {
        return new MediaConstProvider(this.scope.get(ItchType.of(FileConstReader.class), ItchQualifierValues.empty()));
    }
}
