/*
 * Component that shows at most one image resource, which may be null.
 */
package com.dralanor.scratch.viewmodel.components.image;

import com.dralanor.scratch.viewmodel.ImageResource;
import com.dralanor.scratch.viewmodel.components.ComponentViewModel;

import javax.annotation.Nullable;

public interface ImageViewModel extends ComponentViewModel {
    @Nullable
    ImageResource getImageResource();
}
