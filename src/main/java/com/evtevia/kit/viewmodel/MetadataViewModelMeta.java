/*
 * Declares the five typed property keys that MetadataViewModelBase reads and writes through its
 * delegate, and hands them in a fixed order to the SCRATCH meta base class. Each PropertyField
 * records the property name, its getter and setter method names on the model, and the value class.
 */
package com.evtevia.kit.viewmodel;

import com.dralanor.scratch.model.impl.SCRATCHBaseModelMeta;
import com.dralanor.scratch.viewmodel.PropertyField;
import com.dralanor.scratch.viewmodel.layout.component.ImageComponent;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@SuppressWarnings({"unchecked", "squid:ClassVariableVisibilityCheck", "squid:S1845", "squid:S1700", "squid:ClassNamePrefixCheck"})
public class MetadataViewModelMeta extends SCRATCHBaseModelMeta<MetadataViewModelBase> {
    public static final PropertyField<Integer> viewId = new PropertyField<Integer>("viewId", "getViewId", "setViewId", Integer.class);
    // Getter name has no get prefix because the model's accessor is isScorePercentageHidden().
    public static final PropertyField<Boolean> isScorePercentageHidden = new PropertyField<Boolean>("isScorePercentageHidden", "isScorePercentageHidden", "setIsScorePercentageHidden", Boolean.class);
    public static final PropertyField<String> scorePercentage = new PropertyField<String>("scorePercentage", "getScorePercentage", "setScorePercentage", String.class);
    public static final PropertyField<ImageComponent> scoreImage = new PropertyField<ImageComponent>("scoreImage", "getScoreImage", "setScoreImage", ImageComponent.class);
    public static final PropertyField<String> price = new PropertyField<String>("price", "getPrice", "setPrice", String.class);
    // Unmodifiable list in declaration order; a new field must be added here as well as declared,
    // or the constructor does not pass it to the base class.
    public static final List<? extends PropertyField> propertyFields = Collections.unmodifiableList(
            Arrays.asList(
                    viewId,
                    isScorePercentageHidden,
                    scorePercentage,
                    scoreImage,
                    price
            )
    );
    // Binds the shared field list to one model instance with the attach and detach flags chosen by
    // the caller.
    public MetadataViewModelMeta(MetadataViewModelBase source, boolean hasAttach, boolean hasDetach) {
        super(source, hasAttach, hasDetach, propertyFields);
    }
}
