/*
 * Declares one PropertyField per MediaInfoViewModelImpl field, each naming the property, its
 * getter, its setter and its value type, and gathers all nine into propertyFields. The constructor
 * hands that list with the two tracking flags to SCRATCHBaseModelMeta, and MediaInfoViewModelImpl
 * creates one in its own constructor.
 */
package com.evtevia.kit.viewmodel;

import com.dralanor.scratch.model.impl.SCRATCHBaseModelMeta;
import com.dralanor.scratch.viewmodel.PropertyField;
import com.dralanor.scratch.viewmodel.layout.component.ComponentRGBColor;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class MediaInfoViewModelMeta extends SCRATCHBaseModelMeta<MediaInfoViewModelImpl> {
    public final static PropertyField<Integer> viewId = new PropertyField<>("viewId", "getViewId", "setViewId", Integer.class);
    public final static PropertyField<String> type = new PropertyField<>("type", "getType", "setType", String.class);
    public final static PropertyField<String> caption = new PropertyField<>("caption", "getCaption", "setCaption", String.class);
    public final static PropertyField<String> credits = new PropertyField<>("credits", "getCredits", "setCredits", String.class);
    public final static PropertyField<Double> alpha = new PropertyField<>("alpha", "getAlpha", "setAlpha", Double.class);
    public final static PropertyField<ComponentRGBColor> color = new PropertyField<>("color", "getColor", "setColor", ComponentRGBColor.class);
    public final static PropertyField<String> captionAndCredits = new PropertyField<>("captionAndCredits", "getCaptionAndCredits", "setCaptionAndCredits", String.class);
    /**
     * The getter names here lack a get prefix so they match the methods
     * mediaFooterSeparatorIsHidden() and isHidden() in MediaInfoViewModelImpl; renaming either
     * side needs the other changed too.
     */
    public final static PropertyField<Boolean> mediaFooterSeparatorIsHidden = new PropertyField<>("mediaFooterSeparatorIsHidden", "mediaFooterSeparatorIsHidden", "setMediaFooterSeparatorIsHidden", Boolean.class);
    public final static PropertyField<Boolean> isHidden = new PropertyField<>("isHidden", "isHidden", "setIsHidden", Boolean.class);

    /**
     * Fixed order as listed, wrapped unmodifiable so callers cannot add or remove fields.
     */
    public static final List<? extends PropertyField> propertyFields = Collections.unmodifiableList(Arrays.asList(
        viewId,
        type,
        caption,
        credits,
        alpha,
        color,
        captionAndCredits,
        mediaFooterSeparatorIsHidden,
        isHidden
    ));

    /**
     * The flags come straight from the caller; MediaInfoViewModelImpl passes true for value
     * tracking and false for dirty tracking.
     */
    public MediaInfoViewModelMeta(MediaInfoViewModelImpl instance,
            boolean enableValueTracking, boolean enableDirtyTracking) {
        super(instance, enableValueTracking, enableDirtyTracking, propertyFields);
    }
}
