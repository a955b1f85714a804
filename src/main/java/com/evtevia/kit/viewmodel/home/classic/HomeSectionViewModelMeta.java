/*
 * Declares the five property-field keys that HomeSectionViewModelBase uses to read and write its
 * values. It passes them to SCRATCHBaseModelMeta as an unmodifiable list, together with the model
 * instance and two flags.
 */
package com.evtevia.kit.viewmodel.home.classic;

import com.dralanor.scratch.model.impl.SCRATCHBaseModelMeta;
import com.dralanor.scratch.viewmodel.ImageResource;
import com.dralanor.scratch.viewmodel.PropertyField;
import com.dralanor.scratch.viewmodel.layout.component.Component;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@SuppressWarnings({"unchecked", "Immutable"})
public class HomeSectionViewModelMeta extends SCRATCHBaseModelMeta<HomeSectionViewModelBase> {
    // The string arguments give the field name and the getter and setter names. For viewId and
    // imageResourceIsHidden the getter string is the unprefixed method that
    // HomeSectionViewModelBase actually declares, so renaming a method there means updating its
    // string here.
    public static final PropertyField<Integer> viewId = new PropertyField<Integer>("viewId", "viewId", "setViewId", Integer.class);
    public static final PropertyField<String> title = new PropertyField<String>("title", "getTitle", "setTitle", String.class);
    public static final PropertyField<ImageResource> imageResource = new PropertyField<ImageResource>("imageResource", "getImageResource", "setImageResource", ImageResource.class);
    public static final PropertyField<Component> container = new PropertyField<Component>("container", "getContainer", "setContainer", Component.class);
    public static final PropertyField<Boolean> imageResourceIsHidden = new PropertyField<Boolean>("imageResourceIsHidden", "imageResourceIsHidden", "setImageResourceIsHidden", Boolean.class);
    public static final List<? extends PropertyField> propertyFields = Collections.unmodifiableList(Arrays.asList(
        viewId, title, imageResource, container, imageResourceIsHidden));

    public HomeSectionViewModelMeta(HomeSectionViewModelBase instance, boolean isObservable, boolean isSelfChangeEventEnabled) {
        super(instance, isObservable, isSelfChangeEventEnabled, propertyFields);
    }
}
