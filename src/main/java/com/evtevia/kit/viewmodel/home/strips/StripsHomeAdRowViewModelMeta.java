/*
 * Describes the ad-row model's fields for the SCRATCH base meta class: one PropertyField per
 * property, each carrying strings that match the property's getter and setter names on
 * StripsHomeAdRowViewModelBase plus its value type, gathered into a fixed list handed to the
 * superclass.
 */
package com.evtevia.kit.viewmodel.home.strips;

import com.dralanor.scratch.model.impl.SCRATCHBaseModelMeta;
import com.dralanor.scratch.viewmodel.PropertyField;
import com.evtevia.kit.layout.evtevia.AdComponent;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class StripsHomeAdRowViewModelMeta extends SCRATCHBaseModelMeta<StripsHomeAdRowViewModelBase> {

    public static final PropertyField<AdComponent> adComponent = new PropertyField<>("adComponent", "adComponent", "setAdComponent", AdComponent.class);
    /**
     * Declared with Integer because the field holds boxed values; the int getter and setter box
     * and unbox around it.
     */
    public static final PropertyField<Integer> viewId = new PropertyField<>("viewId", "viewId", "setViewId", Integer.class);
    public static final PropertyField<Boolean> isExcludedFromMenu = new PropertyField<>("isExcludedFromMenu", "isExcludedFromMenu", "setIsExcludedFromMenu", Boolean.class);
    public static final PropertyField<String> title = new PropertyField<>("title", "title", "setTitle", String.class);
    public static final PropertyField<String> templateName = new PropertyField<>("templateName", "templateName", "setTemplateName", String.class);

    /**
     * Unmodifiable, so the field set the superclass receives cannot be changed through this list.
     */
    public static final List<? extends PropertyField> propertyFields = Collections.unmodifiableList(Arrays.asList(
            adComponent,
            viewId,
            isExcludedFromMenu,
            title,
            templateName
    ));

    public StripsHomeAdRowViewModelMeta(StripsHomeAdRowViewModelBase model, boolean mutable, boolean optimized) {
        super(model, mutable, optimized, propertyFields);
    }
}
