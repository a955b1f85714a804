/*
 * Declares the five typed property keys of the header view model and passes them as one
 * unmodifiable list to the base meta class, together with the model instance and its two flags.
 * HeaderViewModelImpl reads and writes every field through these static keys, and each key's
 * setter name matches one of its setters.
 */
package com.evtevia.kit.viewmodel;

import com.dralanor.scratch.model.impl.SCRATCHBaseModelMeta;
import com.dralanor.scratch.viewmodel.PropertyField;
import com.dralanor.scratch.viewmodel.layout.component.ButtonComponent;
import com.dralanor.scratch.viewmodel.layout.component.Component;
import com.evtevia.kit.model.VisualType;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class HeaderViewModelMeta extends SCRATCHBaseModelMeta<HeaderViewModelImpl> {
    /**
     * Each key carries its value type, so getField and updateField on HeaderViewModelImpl are
     * typed by the key passed in.
     */
    public final static PropertyField<ButtonComponent> infoButton = new PropertyField<>("infoButton", "infoButton", "setInfoButton", ButtonComponent.class);
    public final static PropertyField<Component> visual = new PropertyField<>("visual", "visual", "setVisual", Component.class);
    public final static PropertyField<SlideshowViewModel> slideshow = new PropertyField<>("slideshow", "slideshow", "setSlideshow", SlideshowViewModel.class);
    public final static PropertyField<VisualType> visualType = new PropertyField<>("visualType", "visualType", "setVisualType", VisualType.class);
    public final static PropertyField<HeaderStyleViewModel> style = new PropertyField<>("style", "style", "setStyle", HeaderStyleViewModel.class);

    /**
     * unmodifiableList makes any add or remove throw UnsupportedOperationException; keys appear in
     * declaration order.
     */
    public final static List<? extends PropertyField> propertyFields = Collections.unmodifiableList(Arrays.asList(
            infoButton, visual, slideshow, visualType, style));

    public HeaderViewModelMeta(HeaderViewModelImpl object, boolean fieldBackedGetterSetters, boolean autobindWeakReferences) {
        super(object, fieldBackedGetterSetters, autobindWeakReferences, propertyFields);
    }
}
