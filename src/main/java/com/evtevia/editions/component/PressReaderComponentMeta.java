/*
 * Describes a PressReader component model as a fixed table of typed property descriptors that is
 * handed to the base meta class along with each wrapped model. Each descriptor gives a property
 * name, a reader name, a writer name and the value's class. All thirty-eight descriptors are
 * collected, in declaration order, into one static unmodifiable list. The pressReaderViewData
 * entry leads, and the remaining entries cover colors, borders, spacing, size, identifiers, touch
 * actions, layout and visibility. That one list is shared by every instance.
 */
package com.evtevia.editions.component;

import com.dralanor.scratch.model.impl.SCRATCHBaseModelMeta;
import com.dralanor.scratch.viewmodel.PropertyField;
import com.dralanor.scratch.viewmodel.components.control.action.Action;
import com.dralanor.scratch.viewmodel.layout.component.Component;
import com.dralanor.scratch.viewmodel.layout.component.ComponentRGBColor;
import com.dralanor.scratch.viewmodel.layout.component.behavior.Behavior;
import com.dralanor.scratch.viewmodel.layout.component.properties.Alignment;
import com.dralanor.scratch.viewmodel.layout.component.properties.VerticalAlignment;
import com.evtevia.editions.viewdata.PressReaderViewData;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class PressReaderComponentMeta extends SCRATCHBaseModelMeta<PressReaderComponentBase> {
    /**
     * The reader name is pressReaderViewData with no get prefix, the same name as the method on
     * PressReaderComponent.
     */
    public static final PropertyField<PressReaderViewData> pressReaderViewData = new PropertyField<>("pressReaderViewData", "pressReaderViewData", "setPressReaderViewData", PressReaderViewData.class);
    public static final PropertyField<ComponentRGBColor> backgroundColor = new PropertyField<>("backgroundColor", "getBackgroundColor", "setBackgroundColor", ComponentRGBColor.class);
    public static final PropertyField<ComponentRGBColor> selectedBackgroundColor = new PropertyField<>("selectedBackgroundColor", "getSelectedBackgroundColor", "setSelectedBackgroundColor", ComponentRGBColor.class);
    public static final PropertyField<ComponentRGBColor> highlightedColor = new PropertyField<>("highlightedColor", "getHighlightedColor", "setHighlightedColor", ComponentRGBColor.class);
    /**
     * Boolean.class is used because a generic argument cannot be a primitive; unlike most readers
     * here, this one starts with is rather than get.
     */
    public static final PropertyField<Boolean> isHighlightBorderless = new PropertyField<>("isHighlightBorderless", "isHighlightBorderless", "setIsHighlightBorderless", Boolean.class);
    public static final PropertyField<ComponentRGBColor> color = new PropertyField<>("color", "getColor", "setColor", ComponentRGBColor.class);
    public static final PropertyField<ComponentRGBColor> selectedColor = new PropertyField<>("selectedColor", "getSelectedColor", "setSelectedColor", ComponentRGBColor.class);
    /**
     * Widths, margins, paddings, height, width, flex grow and shadow are plain strings, so no
     * parsing, unit handling or bounds checking happens in this class.
     */
    public static final PropertyField<String> borderWidth = new PropertyField<>("borderWidth", "getBorderWidth", "setBorderWidth", String.class);
    public static final PropertyField<ComponentRGBColor> borderColor = new PropertyField<>("borderColor", "getBorderColor", "setBorderColor", ComponentRGBColor.class);
    public static final PropertyField<Double> weight = new PropertyField<>("weight", "getWeight", "setWeight", Double.class);
    /**
     * Margin and padding readers carry no get prefix while most color and size readers do; copy
     * the exact spelling from a neighbouring entry of the same group when adding one.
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
    /**
     * The onTap and onLongPress entries only describe Action-typed values; nothing in this class
     * triggers them.
     */
    public static final PropertyField<Action> onTap = new PropertyField<>("onTap", "getOnTap", "setOnTap", Action.class);
    public static final PropertyField<Action> onLongPress = new PropertyField<>("onLongPress", "getOnLongPress", "setOnLongPress", Action.class);
    public static final PropertyField<Double> alpha = new PropertyField<>("alpha", "getAlpha", "setAlpha", Double.class);
    public static final PropertyField<Alignment> alignment = new PropertyField<>("alignment", "getAlignment", "setAlignment", Alignment.class);
    public static final PropertyField<VerticalAlignment> verticalAlignment = new PropertyField<>("verticalAlignment", "getVerticalAlignment", "setVerticalAlignment", VerticalAlignment.class);
    /**
     * Java has no class literal for List<Component>, so the raw List.class is passed and the
     * explicit type arguments state the element type; the element type is not checked here.
     */
    public static final PropertyField<List<Component>> childComponents = new PropertyField<List<Component>>("childComponents", "childComponents", "setChildComponents", List.class);
    public static final PropertyField<Behavior> behavior = new PropertyField<>("behavior", "getBehavior", "setBehavior", Behavior.class);
    public static final PropertyField<String> flexGrow = new PropertyField<>("flexGrow", "getFlexGrow", "setFlexGrow", String.class);
    public static final PropertyField<Boolean> selected = new PropertyField<>("selected", "getSelected", "setSelected", Boolean.class);
    public static final PropertyField<String> reusableIdentifier = new PropertyField<>("reusableIdentifier", "getReusableIdentifier", "setReusableIdentifier", String.class);
    public static final PropertyField<String> shadow = new PropertyField<>("shadow", "getShadow", "setShadow", String.class);
    public static final PropertyField<Boolean> stopTouchEventPropagation = new PropertyField<>("stopTouchEventPropagation", "getStopTouchEventPropagation", "setStopTouchEventPropagation", Boolean.class);
    public static final PropertyField<Boolean> androidClipToPadding = new PropertyField<>("androidClipToPadding", "androidClipToPadding", "setAndroidClipToPadding", Boolean.class);
    public static final PropertyField<Boolean> clipsToBounds = new PropertyField<>("clipsToBounds", "clipsToBounds", "setClipsToBounds", Boolean.class);
    public static final PropertyField<Double> rotationDegrees = new PropertyField<>("rotationDegrees", "rotationDegrees", "setRotationDegrees", Double.class);
    public static final PropertyField<Boolean> isHidden = new PropertyField<>("isHidden", "isHidden", "setIsHidden", Boolean.class);

    /**
     * Forwards the model, the readOnly and keepRawModel flags and the static field table to the
     * base class without keeping any state of its own. Static initialization finishes at class
     * load, so the table below is already built when this runs.
     */
    public PressReaderComponentMeta(PressReaderComponentBase model, boolean readOnly, boolean keepRawModel) {
        super(model, readOnly, keepRawModel, propertyFields);
    }

    /**
     * Keep this below the constants it lists: Java forbids reading a static field by simple name
     * before its declaration, so moving it up fails to compile. Arrays.asList gives a fixed size
     * and unmodifiableList rejects writes, so the table cannot be changed after load. A property
     * added above but not listed here is left out of the list given to the base class.
     */
    public static final List<? extends PropertyField> propertyFields = Collections.unmodifiableList(Arrays.asList(pressReaderViewData, backgroundColor, selectedBackgroundColor, highlightedColor, isHighlightBorderless, color, selectedColor, borderWidth, borderColor, weight, topMargin, rightMargin, bottomMargin, leftMargin, topPadding, rightPadding, bottomPadding, leftPadding, height, width, id, viewId, onTap, onLongPress, alpha, alignment, verticalAlignment, childComponents, behavior, flexGrow, selected, reusableIdentifier, shadow, stopTouchEventPropagation, androidClipToPadding, clipsToBounds, rotationDegrees, isHidden));

}
