package com.evtevia.kit.viewmodel;

import com.evtevia.kit.layout.evtevia.ZoomableImageComponent;

/**
 * View model for one visual (image and media info) of a slideshow.
 */
public interface SlideshowVisualViewModel extends BaseViewModel {
    /**
     * A ZoomableImageComponent, unlike the plain ImageComponent used for the slideshow thumbnail.
     */
    ZoomableImageComponent getImage();

    MediaInfoViewModel getMediaInfo();
}
