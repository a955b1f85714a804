/*
 * Describes a crossword component model as a fixed table of typed property descriptors and hands
 * that table to the base meta class for each model it wraps. Each descriptor pairs a property name
 * with a reader name, a writer name and a value type. A static list gathers all thirty-eight
 * descriptors in declaration order. The crossword view data entry comes first, followed by the
 * color, border, margin, padding, size, action, layout and visibility entries. Every instance
 * receives the same static list, so creating a meta does not rebuild the table.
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
import com.evtevia.editions.viewdata.CrosswordViewData;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class CrosswordComponentMeta extends SCRATCHBaseModelMeta<CrosswordComponentBase> {
    /**
     * Its reader name has no get prefix and matches the crosswordViewData() method declared by
     * CrosswordComponent.
     */
    public static final PropertyField<CrosswordViewData> crosswordViewData = new PropertyField<>("crosswordViewData", "crosswordViewData", "setCrosswordViewData", CrosswordViewData.class);
    public static final PropertyField<ComponentRGBColor> backgroundColor = new PropertyField<>("backgroundColor", "getBackgroundColor", "setBackgroundColor", ComponentRGBColor.class);
    public static final PropertyField<ComponentRGBColor> selectedBackgroundColor = new PropertyField<>("selectedBackgroundColor", "getSelectedBackgroundColor", "setSelectedBackgroundColor", ComponentRGBColor.class);
    public static final PropertyField<ComponentRGBColor> highlightedColor = new PropertyField<>("highlightedColor", "getHighlightedColor", "setHighlightedColor", ComponentRGBColor.class);
    /**
     * The value type is the boxed Boolean.class, because the generic argument cannot be a
     * primitive; the reader keeps the is prefix rather than get.
     */
    public static final PropertyField<Boolean> isHighlightBorderless = new PropertyField<>("isHighlightBorderless", "isHighlightBorderless", "setIsHighlightBorderless", Boolean.class);
    public static final PropertyField<ComponentRGBColor> color = new PropertyField<>("color", "getColor", "setColor", ComponentRGBColor.class);
    public static final PropertyField<ComponentRGBColor> selectedColor = new PropertyField<>("selectedColor", "getSelectedColor", "setSelectedColor", ComponentRGBColor.class);
    /**
     * Border width, margins, paddings, height, width, flex grow and shadow are all typed String,
     * so this class does no numeric parsing or range checking; any unit or format is left to
     * whoever reads the value.
     */
    public static final PropertyField<String> borderWidth = new PropertyField<>("borderWidth", "getBorderWidth", "setBorderWidth", String.class);
    public static final PropertyField<ComponentRGBColor> borderColor = new PropertyField<>("borderColor", "getBorderColor", "setBorderColor", ComponentRGBColor.class);
    public static final PropertyField<Double> weight = new PropertyField<>("weight", "getWeight", "setWeight", Double.class);
    /**
     * The margin and padding readers drop the get prefix, unlike the color and size readers above,
     * so a new entry cannot be written by copying either pattern blindly.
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
     * Tap and long-press handlers are stored as Action values; this class only describes them and
     * never invokes them.
     */
    public static final PropertyField<Action> onTap = new PropertyField<>("onTap", "getOnTap", "setOnTap", Action.class);
    public static final PropertyField<Action> onLongPress = new PropertyField<>("onLongPress", "getOnLongPress", "setOnLongPress", Action.class);
    public static final PropertyField<Double> alpha = new PropertyField<>("alpha", "getAlpha", "setAlpha", Double.class);
    public static final PropertyField<Alignment> alignment = new PropertyField<>("alignment", "getAlignment", "setAlignment", Alignment.class);
    public static final PropertyField<VerticalAlignment> verticalAlignment = new PropertyField<>("verticalAlignment", "getVerticalAlignment", "setVerticalAlignment", VerticalAlignment.class);
    /**
     * A class literal cannot carry List<Component>, so the type token is the raw List.class and
     * the explicit type arguments supply the element type; nothing here checks that the elements
     * really are Components.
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
     * Passes the wrapped model, both flags and the shared field table straight to the base class,
     * and stores nothing itself. The table is static, so it is initialized when the class loads
     * and is ready before any constructor runs, even though it is declared below.
     */
    public CrosswordComponentMeta(CrosswordComponentBase model, boolean readOnly, boolean keepRawModel) {
        super(model, readOnly, keepRawModel, propertyFields);
    }

    /**
     * It must stay below the field constants because its initializer reads them, and Java rejects
     * a simple-name forward reference in a static initializer. Arrays.asList fixes the size and
     * unmodifiableList blocks writes, so the table cannot change at runtime. A new property needs
     * both a constant above and an entry here; without the entry it is not in the list passed to
     * the base class.
     */
    public static final List<? extends PropertyField> propertyFields = Collections.unmodifiableList(Arrays.asList(crosswordViewData, backgroundColor, selectedBackgroundColor, highlightedColor, isHighlightBorderless, color, selectedColor, borderWidth, borderColor, weight, topMargin, rightMargin, bottomMargin, leftMargin, topPadding, rightPadding, bottomPadding, leftPadding, height, width, id, viewId, onTap, onLongPress, alpha, alignment, verticalAlignment, childComponents, behavior, flexGrow, selected, reusableIdentifier, shadow, stopTouchEventPropagation, androidClipToPadding, clipsToBounds, rotationDegrees, isHidden));

}
