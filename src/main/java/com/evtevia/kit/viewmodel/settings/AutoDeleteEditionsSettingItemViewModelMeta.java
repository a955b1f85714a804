/*
 * Registers the three properties of a setting row, title, checkmarkImage and onTap, each as a
 * PropertyField that names its getter, setter and value type.
 * AutoDeleteEditionsSettingItemViewModelBase uses these static fields as keys for getField,
 * updateField and transaction puts, and builds this meta with observable true and notifiable
 * false.
 */
package com.evtevia.kit.viewmodel.settings;

import com.dralanor.scratch.model.impl.SCRATCHBaseModelMeta;
import com.dralanor.scratch.viewmodel.PropertyField;
import com.dralanor.scratch.viewmodel.layout.component.ImageComponent;
import com.dralanor.scratch.viewmodel.layout.component.action.SingleAction;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class AutoDeleteEditionsSettingItemViewModelMeta extends SCRATCHBaseModelMeta<AutoDeleteEditionsSettingItemViewModelBase> {

    public static final PropertyField<String> title = new PropertyField<>("title", "getTitle", "setTitle", String.class);
    public static final PropertyField<ImageComponent> checkmarkImage = new PropertyField<>("checkmarkImage", "getCheckmarkImage", "setCheckmarkImage", ImageComponent.class);
    public static final PropertyField<SingleAction> onTap = new PropertyField<>("onTap", "getOnTap", "setOnTap", SingleAction.class);
    /**
     * The list is kept in a fixed, unmodifiable order and passed to the superclass by the
     * constructor.
     */
    public static final List<? extends PropertyField> propertyFields = Collections.unmodifiableList(Arrays.asList(
            title,
            checkmarkImage,
            onTap
    ));

    public AutoDeleteEditionsSettingItemViewModelMeta(AutoDeleteEditionsSettingItemViewModelBase model, boolean observable, boolean notifiable) {
        super(model, observable, notifiable, propertyFields);
    }

}
