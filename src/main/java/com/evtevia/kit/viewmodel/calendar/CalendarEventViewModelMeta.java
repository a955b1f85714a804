/*
 * Declares the ten keys of a calendar event row and passes them to SCRATCHBaseModelMeta as one
 * read-only list.
 */
package com.evtevia.kit.viewmodel.calendar;

import com.dralanor.scratch.model.impl.SCRATCHBaseModelMeta;
import com.dralanor.scratch.viewmodel.PropertyField;
import com.dralanor.scratch.viewmodel.components.control.action.Action;
import com.dralanor.scratch.viewmodel.components.label.LabelViewModel;
import com.dralanor.scratch.viewmodel.layout.component.ComponentRGBColor;
import com.dralanor.scratch.viewmodel.layout.component.ImageComponent;
import com.evtevia.kit.layout.evtevia.HtmlLabelComponent;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Describes the bindable properties of one calendar event row to the base meta class.
 */
public class CalendarEventViewModelMeta extends SCRATCHBaseModelMeta<CalendarEventViewModelBase> {
    /**
     * Each PropertyField gives the key, two accessor name strings that match
     * CalendarEventViewModelBase's getters and setters, and the value class. Title is typed
     * HtmlLabelComponent, while the other text keys use LabelViewModel.
     */
    public static final PropertyField<HtmlLabelComponent> title = new PropertyField<HtmlLabelComponent>("title", "getTitle", "setTitle", HtmlLabelComponent.class);
    public static final PropertyField<LabelViewModel> description = new PropertyField<LabelViewModel>("description", "getDescription", "setDescription", LabelViewModel.class);
    public static final PropertyField<LabelViewModel> location = new PropertyField<LabelViewModel>("location", "getLocation", "setLocation", LabelViewModel.class);
    public static final PropertyField<LabelViewModel> startTime = new PropertyField<LabelViewModel>("startTime", "getStartTime", "setStartTime", LabelViewModel.class);
    public static final PropertyField<LabelViewModel> endTime = new PropertyField<LabelViewModel>("endTime", "getEndTime", "setEndTime", LabelViewModel.class);
    public static final PropertyField<LabelViewModel> fullTime = new PropertyField<LabelViewModel>("fullTime", "getFullTime", "setFullTime", LabelViewModel.class);
    public static final PropertyField<LabelViewModel> timeSlot = new PropertyField<LabelViewModel>("timeSlot", "getTimeSlot", "setTimeSlot", LabelViewModel.class);
    /**
     * image is the one key that CalendarEventViewModelImpl may leave unset.
     */
    public static final PropertyField<ImageComponent> image = new PropertyField<ImageComponent>("image", "getImage", "setImage", ImageComponent.class);
    public static final PropertyField<ComponentRGBColor> sectionColor = new PropertyField<ComponentRGBColor>("sectionColor", "getSectionColor", "setSectionColor", ComponentRGBColor.class);
    public static final PropertyField<Action> tapAction = new PropertyField<Action>("tapAction", "getTapAction", "setTapAction", Action.class);
    /**
     * Must follow the ten fields because static initializers run in textual order. Any key missing
     * from this list is never handed to the base class, and the list itself rejects changes.
     */
    public static final List<? extends PropertyField> propertyFields = Collections.unmodifiableList(Arrays.asList(
            title,
            description,
            location,
            startTime,
            endTime,
            fullTime,
            timeSlot,
            image,
            sectionColor,
            tapAction));

    /**
     * CalendarEventViewModelBase calls this with its own instance, allowsAdding true and
     * allowsSettingFields false.
     */
    public CalendarEventViewModelMeta(CalendarEventViewModelBase baseObject, boolean allowsAdding, boolean allowsSettingFields) {
        super(baseObject, allowsAdding, allowsSettingFields, propertyFields);
    }
}
