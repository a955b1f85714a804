/*
 * Describes every property of a calendar component model as a PropertyField holding a property
 * key, a getter method name, a setter method name and a value class. The first group covers the
 * calendar view model, its event list and the month, weekday and day fonts, colours and box sizes.
 * The rest repeat the general component properties such as colours, margins, padding, size,
 * actions and visibility. All descriptors are gathered into one static unmodifiable list, which
 * each instance hands to SCRATCHBaseModelMeta along with the wrapped CalendarComponentBase and its
 * read-only and strict flags.
 */
package com.evtevia.kit.layout.evtevia;

import com.dralanor.scratch.model.impl.SCRATCHBaseModelMeta;
import com.dralanor.scratch.viewmodel.PropertyField;
import com.dralanor.scratch.viewmodel.components.control.action.Action;
import com.dralanor.scratch.viewmodel.layout.component.Component;
import com.dralanor.scratch.viewmodel.layout.component.ComponentRGBColor;
import com.dralanor.scratch.viewmodel.layout.component.behavior.Behavior;
import com.dralanor.scratch.viewmodel.layout.component.font.FontResource;
import com.dralanor.scratch.viewmodel.layout.component.properties.Alignment;
import com.dralanor.scratch.viewmodel.layout.component.properties.VerticalAlignment;
import com.evtevia.kit.model.KITCalendarEvent;
import com.evtevia.kit.viewmodel.calendar.CalendarViewModel;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Typed on CalendarComponentBase, whose accessors the getter and setter strings below must name;
 * one instance wraps one model object, while the descriptors themselves are static and shared by
 * every instance.
 */
public class CalendarComponentMeta extends SCRATCHBaseModelMeta<CalendarComponentBase> {

    /**
     * The key, getter and setter are plain strings the compiler does not tie to any method, so
     * renaming an accessor on the model has to be mirrored here by hand.
     */
    public static final PropertyField<CalendarViewModel> calendar = new PropertyField<>("calendar", "getCalendar", "setCalendar", CalendarViewModel.class);
    /**
     * Passes the raw List.class because generics are erased, so the KITCalendarEvent element type
     * lives only in the field's declared type and not in the class token.
     */
    public static final PropertyField<List<KITCalendarEvent>> events = new PropertyField<>("events", "getEvents", "setEvents", List.class);
    public static final PropertyField<FontResource> monthFontFace = new PropertyField<>("monthFontFace", "getMonthFontFace", "setMonthFontFace", FontResource.class);
    /**
     * Font sizes are Double, while the margins and box sizes further down are String, so values
     * for the two kinds are not interchangeable when set through these descriptors.
     */
    public static final PropertyField<Double> monthFontSize = new PropertyField<>("monthFontSize", "getMonthFontSize", "setMonthFontSize", Double.class);
    public static final PropertyField<ComponentRGBColor> monthTextColor = new PropertyField<>("monthTextColor", "getMonthTextColor", "setMonthTextColor", ComponentRGBColor.class);
    public static final PropertyField<FontResource> weekdayFontFace = new PropertyField<>("weekdayFontFace", "getWeekdayFontFace", "setWeekdayFontFace", FontResource.class);
    public static final PropertyField<Double> weekdayFontSize = new PropertyField<>("weekdayFontSize", "getWeekdayFontSize", "setWeekdayFontSize", Double.class);
    public static final PropertyField<ComponentRGBColor> weekdayTextColor = new PropertyField<>("weekdayTextColor", "getWeekdayTextColor", "setWeekdayTextColor", ComponentRGBColor.class);
    public static final PropertyField<FontResource> dayFontFace = new PropertyField<>("dayFontFace", "getDayFontFace", "setDayFontFace", FontResource.class);
    public static final PropertyField<Double> dayFontSize = new PropertyField<>("dayFontSize", "getDayFontSize", "setDayFontSize", Double.class);
    public static final PropertyField<ComponentRGBColor> dayTextColor = new PropertyField<>("dayTextColor", "getDayTextColor", "setDayTextColor", ComponentRGBColor.class);
    public static final PropertyField<ComponentRGBColor> dayNextMonthTextColor = new PropertyField<>("dayNextMonthTextColor", "getDayNextMonthTextColor", "setDayNextMonthTextColor", ComponentRGBColor.class);
    public static final PropertyField<ComponentRGBColor> daySelectedTextColor = new PropertyField<>("daySelectedTextColor", "getDaySelectedTextColor", "setDaySelectedTextColor", ComponentRGBColor.class);
    public static final PropertyField<ComponentRGBColor> daySelectedBackgroundColor = new PropertyField<>("daySelectedBackgroundColor", "getDaySelectedBackgroundColor", "setDaySelectedBackgroundColor", ComponentRGBColor.class);
    public static final PropertyField<ComponentRGBColor> dayIndicatorColor = new PropertyField<>("dayIndicatorColor", "getDayIndicatorColor", "setDayIndicatorColor", ComponentRGBColor.class);
    /**
     * The margin under the month and the header and day box dimensions are kept as String, the
     * same way as the generic margins and padding below.
     */
    public static final PropertyField<String> underMonthMargin = new PropertyField<>("underMonthMargin", "getUnderMonthMargin", "setUnderMonthMargin", String.class);
    public static final PropertyField<String> headerBoxWidth = new PropertyField<>("headerBoxWidth", "getHeaderBoxWidth", "setHeaderBoxWidth", String.class);
    public static final PropertyField<String> headerBoxHeight = new PropertyField<>("headerBoxHeight", "getHeaderBoxHeight", "setHeaderBoxHeight", String.class);
    public static final PropertyField<String> dayBoxWidth = new PropertyField<>("dayBoxWidth", "getDayBoxWidth", "setDayBoxWidth", String.class);
    public static final PropertyField<String> dayBoxHeight = new PropertyField<>("dayBoxHeight", "getDayBoxHeight", "setDayBoxHeight", String.class);
    /**
     * From here to isHidden the descriptors match the general component accessors, the same getter
     * names that EditionDownloadProgressComponentDecorator forwards.
     */
    public static final PropertyField<ComponentRGBColor> backgroundColor = new PropertyField<>("backgroundColor", "getBackgroundColor", "setBackgroundColor", ComponentRGBColor.class);
    public static final PropertyField<ComponentRGBColor> selectedBackgroundColor = new PropertyField<>("selectedBackgroundColor", "getSelectedBackgroundColor", "setSelectedBackgroundColor", ComponentRGBColor.class);
    public static final PropertyField<ComponentRGBColor> highlightedColor = new PropertyField<>("highlightedColor", "getHighlightedColor", "setHighlightedColor", ComponentRGBColor.class);
    /**
     * Getter and setter are not symmetric: the getter string is isHighlightBorderless, while the
     * setter carries the Is prefix as setIsHighlightBorderless; isHidden below follows the same
     * pattern, and both strings must equal the real method names.
     */
    public static final PropertyField<Boolean> isHighlightBorderless = new PropertyField<>("isHighlightBorderless", "isHighlightBorderless", "setIsHighlightBorderless", Boolean.class);
    public static final PropertyField<ComponentRGBColor> color = new PropertyField<>("color", "getColor", "setColor", ComponentRGBColor.class);
    public static final PropertyField<ComponentRGBColor> selectedColor = new PropertyField<>("selectedColor", "getSelectedColor", "setSelectedColor", ComponentRGBColor.class);
    public static final PropertyField<String> borderWidth = new PropertyField<>("borderWidth", "getBorderWidth", "setBorderWidth", String.class);
    public static final PropertyField<ComponentRGBColor> borderColor = new PropertyField<>("borderColor", "getBorderColor", "setBorderColor", ComponentRGBColor.class);
    public static final PropertyField<Double> weight = new PropertyField<>("weight", "getWeight", "setWeight", Double.class);
    /**
     * Margin and padding getters have no get prefix, so the getter string equals the key
     * (topMargin, not getTopMargin) while the setter keeps set; childComponents,
     * androidClipToPadding, clipsToBounds and rotationDegrees are named the same way.
     */
    public static final PropertyField<String> topMargin = new PropertyField<>("topMargin", "topMargin", "setTopMargin", String.class);
    public static final PropertyField<String> rightMargin = new PropertyField<>("rightMargin", "rightMargin", "setRightMargin", String.class);
    public static final PropertyField<String> bottomMargin = new PropertyField<>("bottomMargin", "bottomMargin", "setBottomMargin", String.class);
    public static final PropertyField<String> leftMargin = new PropertyField<>("leftMargin", "leftMargin", "setLeftMargin", String.class);
    public static final PropertyField<String> topPadding = new PropertyField<>("topPadding", "topPadding", "setTopPadding", String.class);
    public static final PropertyField<String> rightPadding = new PropertyField<>("rightPadding", "rightPadding", "setRightPadding", String.class);
    public static final PropertyField<String> bottomPadding = new PropertyField<>("bottomPadding", "bottomPadding", "setBottomPadding", String.class);
    public static final PropertyField<String> leftPadding = new PropertyField<>("leftPadding", "leftPadding", "setLeftPadding", String.class);
    public static final PropertyField<String> height = new PropertyField<>("height", "getHeight", "setHeight", String.class);
    public static final PropertyField<String> width = new PropertyField<>("width", "getWidth", "setWidth", String.class);
    public static final PropertyField<String> id = new PropertyField<>("id", "getId", "setId", String.class);
    public static final PropertyField<Integer> viewId = new PropertyField<>("viewId", "getViewId", "setViewId", Integer.class);
    public static final PropertyField<Action> onTap = new PropertyField<>("onTap", "getOnTap", "setOnTap", Action.class);
    public static final PropertyField<Action> onLongPress = new PropertyField<>("onLongPress", "getOnLongPress", "setOnLongPress", Action.class);
    public static final PropertyField<Double> alpha = new PropertyField<>("alpha", "getAlpha", "setAlpha", Double.class);
    public static final PropertyField<Alignment> alignment = new PropertyField<>("alignment", "getAlignment", "setAlignment", Alignment.class);
    public static final PropertyField<VerticalAlignment> verticalAlignment = new PropertyField<>("verticalAlignment", "getVerticalAlignment", "setVerticalAlignment", VerticalAlignment.class);
    /**
     * Raw List.class again, as for events; the Component element type exists only in the generic
     * declaration.
     */
    public static final PropertyField<List<Component>> childComponents = new PropertyField<>("childComponents", "childComponents", "setChildComponents", List.class);
    public static final PropertyField<Behavior> behavior = new PropertyField<>("behavior", "getBehavior", "setBehavior", Behavior.class);
    public static final PropertyField<String> flexGrow = new PropertyField<>("flexGrow", "getFlexGrow", "setFlexGrow", String.class);
    /**
     * A Boolean property whose getter uses the get prefix (getSelected) rather than is, unlike
     * isHighlightBorderless and isHidden.
     */
    public static final PropertyField<Boolean> selected = new PropertyField<>("selected", "getSelected", "setSelected", Boolean.class);
    public static final PropertyField<String> reusableIdentifier = new PropertyField<>("reusableIdentifier", "getReusableIdentifier", "setReusableIdentifier", String.class);
    public static final PropertyField<String> shadow = new PropertyField<>("shadow", "getShadow", "setShadow", String.class);
    public static final PropertyField<Boolean> stopTouchEventPropagation = new PropertyField<>("stopTouchEventPropagation", "getStopTouchEventPropagation", "setStopTouchEventPropagation", Boolean.class);
    public static final PropertyField<Boolean> androidClipToPadding = new PropertyField<>("androidClipToPadding", "androidClipToPadding", "setAndroidClipToPadding", Boolean.class);
    public static final PropertyField<Boolean> clipsToBounds = new PropertyField<>("clipsToBounds", "clipsToBounds", "setClipsToBounds", Boolean.class);
    public static final PropertyField<Double> rotationDegrees = new PropertyField<>("rotationDegrees", "rotationDegrees", "setRotationDegrees", Double.class);
    public static final PropertyField<Boolean> isHidden = new PropertyField<>("isHidden", "isHidden", "setIsHidden", Boolean.class);

    /**
     * Declared after every field because static initializers run in textual order; moving it
     * higher would fill the list with nulls. Every field above appears here exactly once and in
     * declaration order, and the list is unmodifiable, so all instances share it and none can
     * change it. A new property needs both a field and an entry here.
     */
    public static final List<? extends PropertyField> propertyFields = Collections.unmodifiableList(Arrays.asList(
            calendar,
            events,
            monthFontFace,
            monthFontSize,
            monthTextColor,
            weekdayFontFace,
            weekdayFontSize,
            weekdayTextColor,
            dayFontFace,
            dayFontSize,
            dayTextColor,
            dayNextMonthTextColor,
            daySelectedTextColor,
            daySelectedBackgroundColor,
            dayIndicatorColor,
            underMonthMargin,
            headerBoxWidth,
            headerBoxHeight,
            dayBoxWidth,
            dayBoxHeight,
            backgroundColor,
            selectedBackgroundColor,
            highlightedColor,
            isHighlightBorderless,
            color,
            selectedColor,
            borderWidth,
            borderColor,
            weight,
            topMargin,
            rightMargin,
            bottomMargin,
            leftMargin,
            topPadding,
            rightPadding,
            bottomPadding,
            leftPadding,
            height,
            width,
            id,
            viewId,
            onTap,
            onLongPress,
            alpha,
            alignment,
            verticalAlignment,
            childComponents,
            behavior,
            flexGrow,
            selected,
            reusableIdentifier,
            shadow,
            stopTouchEventPropagation,
            androidClipToPadding,
            clipsToBounds,
            rotationDegrees,
            isHidden
    ));

    /**
     * Forwards the model and both flags unchanged and always supplies the shared static
     * propertyFields list, so every instance describes the same property set whatever model it
     * wraps.
     */
    public CalendarComponentMeta(CalendarComponentBase model, boolean isReadOnly, boolean isStrict) {
        super(model, isReadOnly, isStrict, propertyFields);
    }
}
