/*
 * Describes the bindable properties of ControlComponentImpl as static PropertyField descriptors.
 * Each descriptor gives a property name, getter and setter method names, and a value class. It
 * carries the same 37 properties as ComponentMeta, declared again here as separate objects, plus
 * childAlignment, cornerRadius and isEnabled, for 40 in all. All 40 go in declaration order into
 * one unmodifiable list. Every ControlComponentMeta hands that list, with its model and its
 * mandatory and read-only flags, to SCRATCHBaseModelMeta.
 */
package com.dralanor.scratch.viewmodel.layout.component;

import com.dralanor.scratch.model.impl.SCRATCHBaseModelMeta;
import com.dralanor.scratch.viewmodel.PropertyField;
import com.dralanor.scratch.viewmodel.components.control.action.Action;
import com.dralanor.scratch.viewmodel.layout.component.behavior.Behavior;
import com.dralanor.scratch.viewmodel.layout.component.properties.Alignment;
import com.dralanor.scratch.viewmodel.layout.component.properties.ChildAlignment;
import com.dralanor.scratch.viewmodel.layout.component.properties.VerticalAlignment;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@SuppressWarnings({"WeakerAccess", "unchecked", "redundant"})
public class ControlComponentMeta extends SCRATCHBaseModelMeta<ControlComponentImpl> {
    // Child alignment and corner radius appear only in this description, not in ComponentMeta, and
    // they lead the list below.
    public static final PropertyField<ChildAlignment> childAlignment = new PropertyField<>("childAlignment", "getChildAlignment", "setChildAlignment", ChildAlignment.class);
    // Corner radius is typed as String, like the other size values here, so it is held as text
    // rather than as a number.
    public static final PropertyField<String> cornerRadius = new PropertyField<>("cornerRadius", "getCornerRadius", "setCornerRadius", String.class);
    // From here to isHidden, each descriptor repeats ComponentMeta's with identical arguments but
    // is a separate object, so editing one file leaves the other unchanged.
    public static final PropertyField<ComponentRGBColor> backgroundColor = new PropertyField<>("backgroundColor", "getBackgroundColor", "setBackgroundColor", ComponentRGBColor.class);
    public static final PropertyField<ComponentRGBColor> selectedBackgroundColor = new PropertyField<>("selectedBackgroundColor", "getSelectedBackgroundColor", "setSelectedBackgroundColor", ComponentRGBColor.class);
    public static final PropertyField<ComponentRGBColor> highlightedColor = new PropertyField<>("highlightedColor", "getHighlightedColor", "setHighlightedColor", ComponentRGBColor.class);
    // The getter string is the is-prefixed property name itself, not a get form.
    public static final PropertyField<Boolean> isHighlightBorderless = new PropertyField<>("isHighlightBorderless", "isHighlightBorderless", "setIsHighlightBorderless", Boolean.class);
    public static final PropertyField<ComponentRGBColor> color = new PropertyField<>("color", "getColor", "setColor", ComponentRGBColor.class);
    public static final PropertyField<ComponentRGBColor> selectedColor = new PropertyField<>("selectedColor", "getSelectedColor", "setSelectedColor", ComponentRGBColor.class);
    public static final PropertyField<String> borderWidth = new PropertyField<>("borderWidth", "getBorderWidth", "setBorderWidth", String.class);
    public static final PropertyField<ComponentRGBColor> borderColor = new PropertyField<>("borderColor", "getBorderColor", "setBorderColor", ComponentRGBColor.class);
    public static final PropertyField<Double> weight = new PropertyField<>("weight", "getWeight", "setWeight", Double.class);
    // Margins and padding through leftPadding use the bare property name as the getter string,
    // while the setters keep the set prefix.
    public static final PropertyField<String> topMargin = new PropertyField<>("topMargin", "topMargin", "setTopMargin", String.class);
    public static final PropertyField<String> rightMargin = new PropertyField<>("rightMargin", "rightMargin", "setRightMargin", String.class);
    public static final PropertyField<String> bottomMargin = new PropertyField<>("bottomMargin", "bottomMargin", "setBottomMargin", String.class);
    public static final PropertyField<String> leftMargin = new PropertyField<>("leftMargin", "leftMargin", "setLeftMargin", String.class);
    public static final PropertyField<String> topPadding = new PropertyField<>("topPadding", "topPadding", "setTopPadding", String.class);
    public static final PropertyField<String> rightPadding = new PropertyField<>("rightPadding", "rightPadding", "setRightPadding", String.class);
    public static final PropertyField<String> bottomPadding = new PropertyField<>("bottomPadding", "bottomPadding", "setBottomPadding", String.class);
    public static final PropertyField<String> leftPadding = new PropertyField<>("leftPadding", "leftPadding", "setLeftPadding", String.class);
    // Height and width, like border width, margins and padding, are String values rather than
    // numbers.
    public static final PropertyField<String> height = new PropertyField<>("height", "getHeight", "setHeight", String.class);
    public static final PropertyField<String> width = new PropertyField<>("width", "getWidth", "setWidth", String.class);
    public static final PropertyField<String> id = new PropertyField<>("id", "getId", "setId", String.class);
    public static final PropertyField<Integer> viewId = new PropertyField<>("viewId", "getViewId", "setViewId", Integer.class);
    public static final PropertyField<Action> onTap = new PropertyField<>("onTap", "getOnTap", "setOnTap", Action.class);
    public static final PropertyField<Action> onLongPress = new PropertyField<>("onLongPress", "getOnLongPress", "setOnLongPress", Action.class);
    // Alpha is a separate Double property, not the alpha byte that a ComponentRGBColor string can
    // hold.
    public static final PropertyField<Double> alpha = new PropertyField<>("alpha", "getAlpha", "setAlpha", Double.class);
    public static final PropertyField<Alignment> alignment = new PropertyField<>("alignment", "getAlignment", "setAlignment", Alignment.class);
    public static final PropertyField<VerticalAlignment> verticalAlignment = new PropertyField<>("verticalAlignment", "getVerticalAlignment", "setVerticalAlignment", VerticalAlignment.class);
    // A raw List.class cannot carry an element type, so the Component element type exists only in
    // this field's declared type and is not checked at runtime.
    public static final PropertyField<List<Component>> childComponents = new PropertyField<>("childComponents", "childComponents", "setChildComponents", List.class);
    public static final PropertyField<Behavior> behavior = new PropertyField<>("behavior", "getBehavior", "setBehavior", Behavior.class);
    public static final PropertyField<String> flexGrow = new PropertyField<>("flexGrow", "getFlexGrow", "setFlexGrow", String.class);
    public static final PropertyField<Boolean> selected = new PropertyField<>("selected", "getSelected", "setSelected", Boolean.class);
    public static final PropertyField<String> reusableIdentifier = new PropertyField<>("reusableIdentifier", "getReusableIdentifier", "setReusableIdentifier", String.class);
    public static final PropertyField<String> shadow = new PropertyField<>("shadow", "getShadow", "setShadow", String.class);
    public static final PropertyField<Boolean> stopTouchEventPropagation = new PropertyField<>("stopTouchEventPropagation", "getStopTouchEventPropagation", "setStopTouchEventPropagation", Boolean.class);
    // These four use the bare property name as the getter string, as the margins and padding do.
    public static final PropertyField<Boolean> androidClipToPadding = new PropertyField<>("androidClipToPadding", "androidClipToPadding", "setAndroidClipToPadding", Boolean.class);
    public static final PropertyField<Boolean> clipsToBounds = new PropertyField<>("clipsToBounds", "clipsToBounds", "setClipsToBounds", Boolean.class);
    public static final PropertyField<Double> rotationDegrees = new PropertyField<>("rotationDegrees", "rotationDegrees", "setRotationDegrees", Double.class);
    public static final PropertyField<Boolean> isHidden = new PropertyField<>("isHidden", "isHidden", "setIsHidden", Boolean.class);
    // isEnabled exists only in this description, and its getter string is the property name with
    // the is prefix included.
    public static final PropertyField<Boolean> isEnabled = new PropertyField<>("isEnabled", "isEnabled", "setIsEnabled", Boolean.class);

    // Holds all 40 descriptors in declaration order, starting with childAlignment and cornerRadius
    // and ending with isEnabled. A static initializer cannot name a field declared later, so a new
    // descriptor must sit above this line and also be added here. The list is unmodifiable, so any
    // code given it gets UnsupportedOperationException on add or remove.
    public static final List<? extends PropertyField> propertyFields = Collections.unmodifiableList(Arrays.asList(childAlignment, cornerRadius, backgroundColor, selectedBackgroundColor, highlightedColor, isHighlightBorderless, color, selectedColor, borderWidth, borderColor, weight, topMargin, rightMargin, bottomMargin, leftMargin, topPadding, rightPadding, bottomPadding, leftPadding, height, width, id, viewId, onTap, onLongPress, alpha, alignment, verticalAlignment, childComponents, behavior, flexGrow, selected, reusableIdentifier, shadow, stopTouchEventPropagation, androidClipToPadding, clipsToBounds, rotationDegrees, isHidden, isEnabled));

    // The static list is passed on as is, so every instance describes the same 40 properties and
    // differs only in its model and the two flags.
    public ControlComponentMeta(ControlComponentImpl model, boolean isMandatory, boolean isReadOnly) {
        super(model, isMandatory, isReadOnly, propertyFields);
    }
}
