/*
 * Declares one PropertyField per view model field, each carrying the field name, its getter and
 * setter method names and its value type. The full list goes to the base meta class together with
 * a model and two flags.
 */
package com.evtevia.kit.layout.navigation;

import com.dralanor.scratch.model.impl.SCRATCHBaseModelMeta;
import com.dralanor.scratch.viewmodel.ImageResource;
import com.dralanor.scratch.viewmodel.PropertyField;
import com.dralanor.scratch.viewmodel.components.control.action.Action;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class FirstHomeButtonViewModelMeta extends SCRATCHBaseModelMeta<FirstHomeButtonViewModelBase> {

    public static final PropertyField<FirstHomeButtonType> buttonType = new PropertyField<>("buttonType", "getButtonType", "setButtonType", FirstHomeButtonType.class);

    public static final PropertyField<String> remoteImageUrl = new PropertyField<>("remoteImageUrl", "getRemoteImageUrl", "setRemoteImageUrl", String.class);

    public static final PropertyField<String> title = new PropertyField<>("title", "getTitle", "setTitle", String.class);

    public static final PropertyField<ImageResource> imageResource = new PropertyField<>("imageResource", "getImageResource", "setImageResource", ImageResource.class);

    public static final PropertyField<ImageResource> backgroundImageResource = new PropertyField<>("backgroundImageResource", "getBackgroundImageResource", "setBackgroundImageResource", ImageResource.class);

    /**
     * Getter names follow the methods as declared on FirstHomeButtonViewModelBase, so the Boolean
     * fields use isSelected, isEnabled and isHidden with no get prefix.
     */
    public static final PropertyField<Boolean> isSelected = new PropertyField<>("isSelected", "isSelected", "setIsSelected", Boolean.class);

    public static final PropertyField<Action> tap = new PropertyField<>("tap", "getTap", "setTap", Action.class);

    public static final PropertyField<Boolean> isEnabled = new PropertyField<>("isEnabled", "isEnabled", "setIsEnabled", Boolean.class);

    public static final PropertyField<Boolean> isHidden = new PropertyField<>("isHidden", "isHidden", "setIsHidden", Boolean.class);

    /**
     * Holds all nine fields in declaration order, wrapped so callers cannot add or remove entries.
     * A field left out of this list would not reach the base class through the constructor.
     */
    public static final List<? extends PropertyField> propertyFields = Collections.unmodifiableList(Arrays.asList(buttonType, remoteImageUrl, title, imageResource, backgroundImageResource, isSelected, tap, isEnabled, isHidden));

    /**
     * Passes the model, both flags and the shared field list to the base class unchanged.
     */
    public FirstHomeButtonViewModelMeta(FirstHomeButtonViewModelBase model, boolean nullable, boolean validate) {
        super(model, nullable, validate, propertyFields);
    }
}
