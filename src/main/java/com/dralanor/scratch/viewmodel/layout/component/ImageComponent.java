/*
 * Declares only getters for an image component's file, tint, style, effects, caching, placeholder
 * and content placement, plus two nested enums that those getters return.
 */
package com.dralanor.scratch.viewmodel.layout.component;

import com.dralanor.scratch.core.storage.descriptor.SCRATCHFileDescriptor;
import com.dralanor.scratch.viewmodel.ImageResource;
import com.dralanor.scratch.viewmodel.components.image.ImageViewModel;

import java.util.List;

import javax.annotation.Nullable;

public interface ImageComponent extends Component, ImageViewModel {
    enum ContentAlignment {
        START,
        END,
        CENTER
    }
    
    enum Style {
        IDENTITY,
        ROUNDED,
        CROPPED,
        BOTTOM_CROPPED
    }
    
    /**
     * Every getter here may return null, so callers must handle a missing value.
     */
    @Nullable
    SCRATCHFileDescriptor getFile();

    @Nullable
    ComponentRGBColor getTintColor();

    @Nullable
    Style getStyle();

    @Nullable
    List<String> getEffects();

    @Nullable
    Boolean getCachingEnabled();

    @Nullable
    ImageResource getPlaceholder();

    @Nullable
    ContentAlignment getContentAlignment();
}
