/*
 * Describes the nine properties of CalendarButtonViewModelBase as PropertyField constants and
 * hands them, as one fixed list, to the SCRATCHBaseModelMeta constructor. Each constant pairs a
 * field name with two method-name strings and the value's class, and a meta object is built per
 * model with two checking flags.
 */
package com.evtevia.kit.viewmodel.calendar;

import com.dralanor.scratch.model.impl.SCRATCHBaseModelMeta;
import com.dralanor.scratch.viewmodel.ImageResource;
import com.dralanor.scratch.viewmodel.PropertyField;
import com.dralanor.scratch.viewmodel.components.control.action.Action;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@SuppressWarnings({"UnusedDeclaration", "unchecked", "rawtypes", "SpellCheckingInspection", "DanglingJavadoc"})
public class CalendarButtonViewModelMeta extends SCRATCHBaseModelMeta<CalendarButtonViewModelBase> {
    public static final PropertyField<Boolean> hasEvent = new PropertyField<>("hasEvent", "hasEvent", "setHasEvent", Boolean.class);
    public static final PropertyField<Boolean> isCurrentMonth = new PropertyField<>("isCurrentMonth", "isCurrentMonth", "setIsCurrentMonth", Boolean.class);
    public static final PropertyField<String> title = new PropertyField<>("title", "getTitle", "setTitle", String.class);
    public static final PropertyField<ImageResource> imageResource = new PropertyField<>("imageResource", "getImageResource", "setImageResource", ImageResource.class);
    public static final PropertyField<ImageResource> backgroundImageResource = new PropertyField<>("backgroundImageResource", "getBackgroundImageResource", "setBackgroundImageResource", ImageResource.class);
    public static final PropertyField<Boolean> isSelected = new PropertyField<>("isSelected", "isSelected", "setIsSelected", Boolean.class);
    public static final PropertyField<Action> tap = new PropertyField<>("tap", "getTap", "setTap", Action.class);
    public static final PropertyField<Boolean> isEnabled = new PropertyField<>("isEnabled", "isEnabled", "setIsEnabled", Boolean.class);
    public static final PropertyField<Boolean> isHidden = new PropertyField<>("isHidden", "isHidden", "setIsHidden", Boolean.class);

    // Unmodifiable and in declaration order. A new property needs both a constant above and an
    // entry here; without the entry it is never passed to the base meta.
    public static final List<? extends PropertyField> propertyFields = Collections.unmodifiableList(Arrays.asList(
            hasEvent,
            isCurrentMonth,
            title,
            imageResource,
            backgroundImageResource,
            isSelected,
            tap,
            isEnabled,
            isHidden));

    // Both flags go unchanged to the base constructor together with the shared static list, so
    // every meta instance describes the same nine fields.
    public CalendarButtonViewModelMeta(CalendarButtonViewModelBase model, boolean checkNonnull, boolean checkNullable) {
        super(model, checkNonnull, checkNullable, propertyFields);
    }
}
