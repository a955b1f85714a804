/*
 * Describes each property of a swipeable page component as a typed field carrying its name, the
 * names of its getter and setter, and its value class. The fields are listed again, in declaration
 * order, in an unmodifiable list passed to the base meta class with the object being described.
 * SwipeablePageComponentImpl observes currentIndex and datasource through these fields, while
 * button state is written through ButtonComponentMeta fields.
 */
package com.dralanor.scratch.viewmodel.layout.component.swipeablepage;

import com.dralanor.scratch.model.impl.SCRATCHBaseModelMeta;
import com.dralanor.scratch.viewmodel.PropertyField;
import com.dralanor.scratch.viewmodel.components.control.action.Action;
import com.dralanor.scratch.viewmodel.layout.component.ButtonComponent;
import com.dralanor.scratch.viewmodel.layout.component.Component;
import com.dralanor.scratch.viewmodel.layout.component.ComponentRGBColor;
import com.dralanor.scratch.viewmodel.layout.component.behavior.Behavior;
import com.dralanor.scratch.viewmodel.layout.component.properties.Alignment;
import com.dralanor.scratch.viewmodel.layout.component.properties.VerticalAlignment;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class SwipeablePageComponentMeta extends SCRATCHBaseModelMeta<SwipeablePageComponentBase> {
    /**
     * The second and third strings name real methods: getCurrentIndex is declared on
     * SwipeablePageComponent, and setCurrentIndex is called by the navigation button actions in
     * SwipeablePageComponentImpl.
     */
    public static final PropertyField<Integer> currentIndex = new PropertyField<Integer>("currentIndex", "getCurrentIndex", "setCurrentIndex", Integer.class);
    /**
     * A change to this field makes SwipeablePageComponentImpl resubscribe to the new datasource's
     * page ids.
     */
    public static final PropertyField<SwipeablePageDatasource> datasource = new PropertyField<SwipeablePageDatasource>("datasource", "getDatasource", "setDatasource", SwipeablePageDatasource.class);
    /**
     * Boolean values here are objects, so null stands for unset, matching the nullable getters.
     */
    public static final PropertyField<Boolean> iosAdjustContentInset = new PropertyField<Boolean>("iosAdjustContentInset", "getIosAdjustContentInset", "setIosAdjustContentInset", Boolean.class);
    public static final PropertyField<Boolean> iosHideScrollingIndicator = new PropertyField<Boolean>("iosHideScrollingIndicator", "getIosHideScrollingIndicator", "setIosHideScrollingIndicator", Boolean.class);
    /**
     * Typed as the base Component, so a component of any kind can serve as the placeholder.
     */
    public static final PropertyField<Component> placeholder = new PropertyField<Component>("placeholder", "getPlaceholder", "setPlaceholder", Component.class);
    /**
     * SwipeablePageComponentImpl fills both button fields at construction and afterwards changes
     * only fields inside the buttons.
     */
    public static final PropertyField<ButtonComponent> previousButton = new PropertyField<ButtonComponent>("previousButton", "getPreviousButton", "setPreviousButton", ButtonComponent.class);
    public static final PropertyField<ButtonComponent> nextButton = new PropertyField<ButtonComponent>("nextButton", "getNextButton", "setNextButton", ButtonComponent.class);
    /**
     * From here the fields mirror the general Component getters, in the same order as the
     * forwarding methods of SwipeablePageComponentDecorator.
     */
    public static final PropertyField<ComponentRGBColor> backgroundColor = new PropertyField<ComponentRGBColor>("backgroundColor", "getBackgroundColor", "setBackgroundColor", ComponentRGBColor.class);
    public static final PropertyField<ComponentRGBColor> selectedBackgroundColor = new PropertyField<ComponentRGBColor>("selectedBackgroundColor", "getSelectedBackgroundColor", "setSelectedBackgroundColor", ComponentRGBColor.class);
    public static final PropertyField<ComponentRGBColor> highlightedColor = new PropertyField<ComponentRGBColor>("highlightedColor", "getHighlightedColor", "setHighlightedColor", ComponentRGBColor.class);
    /**
     * The getter is isHighlightBorderless with no get prefix, as on the interface, while the
     * setter string is still setIsHighlightBorderless.
     */
    public static final PropertyField<Boolean> isHighlightBorderless = new PropertyField<Boolean>("isHighlightBorderless", "isHighlightBorderless", "setIsHighlightBorderless", Boolean.class);
    public static final PropertyField<ComponentRGBColor> color = new PropertyField<ComponentRGBColor>("color", "getColor", "setColor", ComponentRGBColor.class);
    public static final PropertyField<ComponentRGBColor> selectedColor = new PropertyField<ComponentRGBColor>("selectedColor", "getSelectedColor", "setSelectedColor", ComponentRGBColor.class);
    /**
     * Sizes such as border width, margins, paddings, height, width and flex grow are carried as
     * Strings, with no unit handling or parsing here.
     */
    public static final PropertyField<String> borderWidth = new PropertyField<String>("borderWidth", "getBorderWidth", "setBorderWidth", String.class);
    public static final PropertyField<ComponentRGBColor> borderColor = new PropertyField<ComponentRGBColor>("borderColor", "getBorderColor", "setBorderColor", ComponentRGBColor.class);
    public static final PropertyField<Double> weight = new PropertyField<Double>("weight", "getWeight", "setWeight", Double.class);
    /**
     * Margin and padding getters are named after the property itself, so the name and getter
     * strings are identical for these eight fields.
     */
    public static final PropertyField<String> topMargin = new PropertyField<String>("topMargin", "topMargin", "setTopMargin", String.class);
    public static final PropertyField<String> rightMargin = new PropertyField<String>("rightMargin", "rightMargin", "setRightMargin", String.class);
    public static final PropertyField<String> bottomMargin = new PropertyField<String>("bottomMargin", "bottomMargin", "setBottomMargin", String.class);
    public static final PropertyField<String> leftMargin = new PropertyField<String>("leftMargin", "leftMargin", "setLeftMargin", String.class);
    public static final PropertyField<String> topPadding = new PropertyField<String>("topPadding", "topPadding", "setTopPadding", String.class);
    public static final PropertyField<String> rightPadding = new PropertyField<String>("rightPadding", "rightPadding", "setRightPadding", String.class);
    public static final PropertyField<String> bottomPadding = new PropertyField<String>("bottomPadding", "bottomPadding", "setBottomPadding", String.class);
    public static final PropertyField<String> leftPadding = new PropertyField<String>("leftPadding", "leftPadding", "setLeftPadding", String.class);
    public static final PropertyField<String> height = new PropertyField<String>("height", "getHeight", "setHeight", String.class);
    public static final PropertyField<String> width = new PropertyField<String>("width", "getWidth", "setWidth", String.class);
    /**
     * id is a String supplied by callers, separate from the numeric viewId below.
     */
    public static final PropertyField<String> id = new PropertyField<String>("id", "getId", "setId", String.class);
    /**
     * SwipeablePageComponentImpl assigns this at construction from LayoutHelper.getUniqueViewId.
     */
    public static final PropertyField<Integer> viewId = new PropertyField<Integer>("viewId", "getViewId", "setViewId", Integer.class);
    /**
     * Tap and long-press handlers are stored as Action values like any other property.
     */
    public static final PropertyField<Action> onTap = new PropertyField<Action>("onTap", "getOnTap", "setOnTap", Action.class);
    public static final PropertyField<Action> onLongPress = new PropertyField<Action>("onLongPress", "getOnLongPress", "setOnLongPress", Action.class);
    public static final PropertyField<Double> alpha = new PropertyField<Double>("alpha", "getAlpha", "setAlpha", Double.class);
    public static final PropertyField<Alignment> alignment = new PropertyField<Alignment>("alignment", "getAlignment", "setAlignment", Alignment.class);
    public static final PropertyField<VerticalAlignment> verticalAlignment = new PropertyField<VerticalAlignment>("verticalAlignment", "getVerticalAlignment", "setVerticalAlignment", VerticalAlignment.class);
    /**
     * Generic types are erased at run time, so the value class is the raw List.class while the
     * field keeps List<Component> at compile time.
     */
    public static final PropertyField<List<Component>> childComponents = new PropertyField<List<Component>>("childComponents", "childComponents", "setChildComponents", List.class);
    public static final PropertyField<Behavior> behavior = new PropertyField<Behavior>("behavior", "getBehavior", "setBehavior", Behavior.class);
    public static final PropertyField<String> flexGrow = new PropertyField<String>("flexGrow", "getFlexGrow", "setFlexGrow", String.class);
    public static final PropertyField<Boolean> selected = new PropertyField<Boolean>("selected", "getSelected", "setSelected", Boolean.class);
    public static final PropertyField<String> reusableIdentifier = new PropertyField<String>("reusableIdentifier", "getReusableIdentifier", "setReusableIdentifier", String.class);
    public static final PropertyField<String> shadow = new PropertyField<String>("shadow", "getShadow", "setShadow", String.class);
    public static final PropertyField<Boolean> stopTouchEventPropagation = new PropertyField<Boolean>("stopTouchEventPropagation", "getStopTouchEventPropagation", "setStopTouchEventPropagation", Boolean.class);
    /**
     * androidClipToPadding, clipsToBounds and rotationDegrees also use their bare property name as
     * the getter.
     */
    public static final PropertyField<Boolean> androidClipToPadding = new PropertyField<Boolean>("androidClipToPadding", "androidClipToPadding", "setAndroidClipToPadding", Boolean.class);
    public static final PropertyField<Boolean> clipsToBounds = new PropertyField<Boolean>("clipsToBounds", "clipsToBounds", "setClipsToBounds", Boolean.class);
    public static final PropertyField<Double> rotationDegrees = new PropertyField<Double>("rotationDegrees", "rotationDegrees", "setRotationDegrees", Double.class);
    /**
     * The getter here is isHidden itself, declared non-null on the decorator, and the setter is
     * setIsHidden.
     */
    public static final PropertyField<Boolean> isHidden = new PropertyField<Boolean>("isHidden", "isHidden", "setIsHidden", Boolean.class);
    /**
     * Holds all 44 fields in declaration order; a new property needs both a field above and an
     * entry here, since only this list reaches the base meta class. The list is unmodifiable, so
     * callers cannot add entries at run time.
     */
    public static final List<? extends PropertyField> propertyFields = Collections.unmodifiableList(Arrays.asList(currentIndex, datasource, iosAdjustContentInset, iosHideScrollingIndicator, placeholder, previousButton, nextButton, backgroundColor, selectedBackgroundColor, highlightedColor, isHighlightBorderless, color, selectedColor, borderWidth, borderColor, weight, topMargin, rightMargin, bottomMargin, leftMargin, topPadding, rightPadding, bottomPadding, leftPadding, height, width, id, viewId, onTap, onLongPress, alpha, alignment, verticalAlignment, childComponents, behavior, flexGrow, selected, reusableIdentifier, shadow, stopTouchEventPropagation, androidClipToPadding, clipsToBounds, rotationDegrees, isHidden));

    /**
     * Forwards the component, both flags and the shared static field list to SCRATCHBaseModelMeta;
     * every instance uses that same list.
     */
    public SwipeablePageComponentMeta(SwipeablePageComponentBase object, boolean isImmutable, boolean hasAccessors) {
        super(object, isImmutable, hasAccessors, propertyFields);
    }
}
