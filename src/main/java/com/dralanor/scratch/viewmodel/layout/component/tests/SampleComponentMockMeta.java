/*
 * Describes each property of SampleComponentMockImpl as a PropertyField constant, which holds the
 * property name, its getter and setter names and its value class, and hands the full set to
 * SCRATCHBaseModelMeta. The constants are static and shared by every meta instance, while each
 * instance is tied to one model through the constructor. The first four entries match the getters
 * that SampleComponentMock declares. The rest follow the same pattern for layout, color, touch and
 * visibility properties. Model code reads and writes values by passing these constants as keys,
 * the way SampleViewModelMockImpl does with its own meta.
 */
package com.dralanor.scratch.viewmodel.layout.component.tests;

import com.dralanor.scratch.model.impl.SCRATCHBaseModelMeta;
import com.dralanor.scratch.viewmodel.PropertyField;
import com.dralanor.scratch.viewmodel.components.control.action.Action;
import com.dralanor.scratch.viewmodel.layout.component.Component;
import com.dralanor.scratch.viewmodel.layout.component.ComponentRGBColor;
import com.dralanor.scratch.viewmodel.layout.component.behavior.Behavior;
import com.dralanor.scratch.viewmodel.layout.component.properties.Alignment;
import com.dralanor.scratch.viewmodel.layout.component.properties.VerticalAlignment;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class SampleComponentMockMeta extends SCRATCHBaseModelMeta<SampleComponentMockImpl> {

    /**
     * The second and third arguments are method names given as text, e.g. "getViewModel" matches
     * SampleComponentMock.getViewModel(), so the compiler does not check them against the model.
     */
    public static final PropertyField<SampleViewModelMock> viewModel = new PropertyField<>("viewModel", "getViewModel",
            "setViewModel", SampleViewModelMock.class);

    public static final PropertyField<SampleComponentMock> component = new PropertyField<>("component", "getComponent",
            "setComponent", SampleComponentMock.class);

    public static final PropertyField<String> string = new PropertyField<>("string", "getString", "setString",
            String.class);

    /**
     * List.class is the erased class, so the value class recorded for this field is plain List;
     * the String element type exists only in the declaration.
     */
    public static final PropertyField<List<String>> list = new PropertyField<>("list", "getList", "setList",
            List.class);

    public static final PropertyField<ComponentRGBColor> backgroundColor = new PropertyField<>("backgroundColor",
            "getBackgroundColor", "setBackgroundColor", ComponentRGBColor.class);

    public static final PropertyField<ComponentRGBColor> selectedBackgroundColor = new PropertyField<>(
            "selectedBackgroundColor", "getSelectedBackgroundColor", "setSelectedBackgroundColor",
            ComponentRGBColor.class);

    public static final PropertyField<ComponentRGBColor> highlightedColor = new PropertyField<>("highlightedColor",
            "getHighlightedColor", "setHighlightedColor", ComponentRGBColor.class);

    /**
     * Here the getter name has no get prefix. The same bare-name form is used for topMargin
     * through leftPadding, childComponents, androidClipToPadding, clipsToBounds, rotationDegrees
     * and isHidden.
     */
    public static final PropertyField<Boolean> isHighlightBorderless = new PropertyField<>("isHighlightBorderless",
            "isHighlightBorderless", "setIsHighlightBorderless", Boolean.class);

    public static final PropertyField<ComponentRGBColor> color = new PropertyField<>("color",
            "getColor", "setColor", ComponentRGBColor.class);

    public static final PropertyField<ComponentRGBColor> selectedColor = new PropertyField<>("selectedColor",
            "getSelectedColor", "setSelectedColor", ComponentRGBColor.class);

    /**
     * borderWidth, the margins, the paddings, height, width, flexGrow and shadow are typed String,
     * so they hold text rather than numbers; weight, alpha and rotationDegrees are the
     * Double-valued entries.
     */
    public static final PropertyField<String> borderWidth = new PropertyField<>("borderWidth",
            "getBorderWidth", "setBorderWidth", String.class);

    public static final PropertyField<ComponentRGBColor> borderColor = new PropertyField<>("borderColor",
            "getBorderColor", "setBorderColor", ComponentRGBColor.class);

    public static final PropertyField<Double> weight = new PropertyField<>("weight",
            "getWeight", "setWeight", Double.class);

    public static final PropertyField<String> topMargin = new PropertyField<>("topMargin",
            "topMargin", "setTopMargin", String.class);

    public static final PropertyField<String> rightMargin = new PropertyField<>("rightMargin",
            "rightMargin", "setRightMargin", String.class);

    public static final PropertyField<String> bottomMargin = new PropertyField<>("bottomMargin",
            "bottomMargin", "setBottomMargin", String.class);

    public static final PropertyField<String> leftMargin = new PropertyField<>("leftMargin",
            "leftMargin", "setLeftMargin", String.class);

    public static final PropertyField<String> topPadding = new PropertyField<>("topPadding",
            "topPadding", "setTopPadding", String.class);

    public static final PropertyField<String> rightPadding = new PropertyField<>("rightPadding",
            "rightPadding", "setRightPadding", String.class);

    public static final PropertyField<String> bottomPadding = new PropertyField<>("bottomPadding",
            "bottomPadding", "setBottomPadding", String.class);

    public static final PropertyField<String> leftPadding = new PropertyField<>("leftPadding",
            "leftPadding", "setLeftPadding", String.class);

    public static final PropertyField<String> height = new PropertyField<>("height",
            "getHeight", "setHeight", String.class);

    public static final PropertyField<String> width = new PropertyField<>("width",
            "getWidth", "setWidth", String.class);

    public static final PropertyField<String> id = new PropertyField<>("id",
            "getId", "setId", String.class);

    public static final PropertyField<Integer> viewId = new PropertyField<>("viewId",
            "getViewId", "setViewId", Integer.class);

    /**
     * Tap and long-press handlers are Action values, so they are read and written as ordinary
     * properties like any other.
     */
    public static final PropertyField<Action> onTap = new PropertyField<>("onTap",
            "getOnTap", "setOnTap", Action.class);

    public static final PropertyField<Action> onLongPress = new PropertyField<>("onLongPress",
            "getOnLongPress", "setOnLongPress", Action.class);

    public static final PropertyField<Double> alpha = new PropertyField<>("alpha",
            "getAlpha", "setAlpha", Double.class);

    public static final PropertyField<Alignment> alignment = new PropertyField<>("alignment",
            "getAlignment", "setAlignment", Alignment.class);

    public static final PropertyField<VerticalAlignment> verticalAlignment = new PropertyField<>(
            "verticalAlignment", "getVerticalAlignment", "setVerticalAlignment", VerticalAlignment.class);

    /**
     * Declared as List<Component> but recorded with the erased List.class, the same way as list
     * above.
     */
    public static final PropertyField<List<Component>> childComponents = new PropertyField<>("childComponents",
            "childComponents", "setChildComponents", List.class);

    public static final PropertyField<Behavior> behavior = new PropertyField<>("behavior",
            "getBehavior", "setBehavior", Behavior.class);

    public static final PropertyField<String> flexGrow = new PropertyField<>("flexGrow",
            "getFlexGrow", "setFlexGrow", String.class);

    public static final PropertyField<Boolean> selected = new PropertyField<>("selected",
            "getSelected", "setSelected", Boolean.class);

    public static final PropertyField<String> reusableIdentifier = new PropertyField<>("reusableIdentifier",
            "getReusableIdentifier", "setReusableIdentifier", String.class);

    public static final PropertyField<String> shadow = new PropertyField<>("shadow",
            "getShadow", "setShadow", String.class);

    public static final PropertyField<Boolean> stopTouchEventPropagation = new PropertyField<>(
            "stopTouchEventPropagation", "getStopTouchEventPropagation", "setStopTouchEventPropagation",
            Boolean.class);

    public static final PropertyField<Boolean> androidClipToPadding = new PropertyField<>("androidClipToPadding",
            "androidClipToPadding", "setAndroidClipToPadding", Boolean.class);

    public static final PropertyField<Boolean> clipsToBounds = new PropertyField<>("clipsToBounds",
            "clipsToBounds", "setClipsToBounds", Boolean.class);

    public static final PropertyField<Double> rotationDegrees = new PropertyField<>("rotationDegrees",
            "rotationDegrees", "setRotationDegrees", Double.class);

    public static final PropertyField<Boolean> isHidden = new PropertyField<>("isHidden",
            "isHidden", "setIsHidden", Boolean.class);

    /**
     * Lists all 41 constants in declaration order, and the wrapper makes add, remove and set throw
     * UnsupportedOperationException. Static initializers run top to bottom, so every constant
     * named here must be declared above this line. A new property needs both its constant and an
     * entry here, because only this list is given to the base meta.
     */
    public static final List<? extends PropertyField> propertyFields = Collections.unmodifiableList(
            Arrays.asList(viewModel, component, string, list, backgroundColor, selectedBackgroundColor, 
                highlightedColor, isHighlightBorderless, color, selectedColor, borderWidth, 
                borderColor, weight, topMargin, rightMargin, bottomMargin, leftMargin, 
                topPadding, rightPadding, bottomPadding, leftPadding, height, 
                width, id, viewId, onTap, onLongPress, 
                alpha, alignment, verticalAlignment, childComponents, behavior, 
                flexGrow, selected, reusableIdentifier, shadow, stopTouchEventPropagation, 
                androidClipToPadding, clipsToBounds, rotationDegrees, isHidden));

    /**
     * Binds this meta to one model instance, forwards both flags unchanged and shares the same
     * static propertyFields list with every instance.
     */
    public SampleComponentMockMeta(final SampleComponentMockImpl nativeModel, final boolean checkReadOnlyFields, final boolean isInitializing) {
        super(nativeModel, checkReadOnlyFields, isInitializing, propertyFields);
    }
}
