/*
 * Declares the two property fields of the slideshow visual model, mediaInfo and image, which
 * SlideshowVisualViewModelImpl uses as keys. It hands their fixed list to the base meta class.
 */
package com.evtevia.kit.viewmodel;

import com.dralanor.scratch.model.impl.SCRATCHBaseModelMeta;
import com.dralanor.scratch.viewmodel.PropertyField;
import com.evtevia.kit.layout.evtevia.ZoomableImageComponent;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Slide show visual View Model Meta
 *
 */
public class SlideshowVisualViewModelMeta extends SCRATCHBaseModelMeta<SlideshowVisualViewModelImpl> {
    /**
     * The arguments are the field name, the getter and setter names on the model, and the value
     * class.
     */
    public final static PropertyField<MediaInfoViewModel> mediaInfo = new PropertyField<>("mediaInfo", "getMediaInfo", "setMediaInfo", MediaInfoViewModel.class);
    public final static PropertyField<ZoomableImageComponent> image = new PropertyField<>("image", "getImage", "setImage", ZoomableImageComponent.class);
    /**
     * The list order is mediaInfo then image, and it cannot be modified.
     */
    public final static List<? extends PropertyField> propertyFields = Collections.unmodifiableList(Arrays.asList(mediaInfo, image));

    public SlideshowVisualViewModelMeta(SlideshowVisualViewModelImpl model, boolean nonNullConstructors, boolean interceptorInitialEvent) {
        super(model, nonNullConstructors, interceptorInitialEvent, propertyFields);
    }
}
