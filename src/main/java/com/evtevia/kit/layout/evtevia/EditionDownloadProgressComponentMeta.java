/*
 * Describes the bindable properties of EditionDownloadProgressComponentImpl to the SCRATCH model
 * base class. Each public constant is a PropertyField built from a property name, the name of its
 * getter, the name of its setter and the value class. The constructor hands the base class the
 * model instance, two flags and the shared propertyFields list, which gathers the constants in
 * declaration order. The first two constants hold the child progress bar and title label. The rest
 * cover the general Component properties such as colours, spacing, size, actions and visibility.
 */
package com.evtevia.kit.layout.evtevia;

import com.dralanor.scratch.model.impl.SCRATCHBaseModelMeta;
import com.dralanor.scratch.viewmodel.PropertyField;
import com.dralanor.scratch.viewmodel.components.control.action.Action;
import com.dralanor.scratch.viewmodel.layout.component.Component;
import com.dralanor.scratch.viewmodel.layout.component.ComponentRGBColor;
import com.dralanor.scratch.viewmodel.layout.component.LabelComponent;
import com.dralanor.scratch.viewmodel.layout.component.ProgressBarComponent;
import com.dralanor.scratch.viewmodel.layout.component.behavior.Behavior;
import com.dralanor.scratch.viewmodel.layout.component.properties.Alignment;
import com.dralanor.scratch.viewmodel.layout.component.properties.VerticalAlignment;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class EditionDownloadProgressComponentMeta extends SCRATCHBaseModelMeta<EditionDownloadProgressComponentImpl> {
    /**
     * The second and third arguments are getter and setter names held as plain strings, so the
     * compiler does not tie them to real methods; renaming an accessor on the model leaves these
     * strings stale.
     */
    public static final PropertyField<ProgressBarComponent> progressComponent =
            new PropertyField<>("progressComponent", "getProgressComponent", "setProgressComponent", ProgressBarComponent.class);
    public static final PropertyField<LabelComponent> titleLabel =
            new PropertyField<>("titleLabel", "getTitleLabel", "setTitleLabel", LabelComponent.class);

    /**
     * Border width is held as a String rather than a number, matching the String return of
     * getBorderWidth among the Component accessors.
     */
    public static final PropertyField<ComponentRGBColor> backgroundColor =
            new PropertyField<>("backgroundColor", "getBackgroundColor", "setBackgroundColor", ComponentRGBColor.class);
    public static final PropertyField<ComponentRGBColor> selectedBackgroundColor =
            new PropertyField<>("selectedBackgroundColor", "getSelectedBackgroundColor", "setSelectedBackgroundColor", ComponentRGBColor.class);
    public static final PropertyField<ComponentRGBColor> highlightedColor =
            new PropertyField<>("highlightedColor", "getHighlightedColor", "setHighlightedColor", ComponentRGBColor.class);
    /**
     * The getter string keeps the is prefix, isHighlightBorderless, as the Component accessor of
     * that name does, while the setter is spelled setIsHighlightBorderless.
     */
    public static final PropertyField<Boolean> isHighlightBorderless =
            new PropertyField<>("isHighlightBorderless", "isHighlightBorderless", "setIsHighlightBorderless", Boolean.class);
    public static final PropertyField<ComponentRGBColor> color =
            new PropertyField<>("color", "getColor", "setColor", ComponentRGBColor.class);
    public static final PropertyField<ComponentRGBColor> selectedColor =
            new PropertyField<>("selectedColor", "getSelectedColor", "setSelectedColor", ComponentRGBColor.class);
    public static final PropertyField<String> borderWidth =
            new PropertyField<>("borderWidth", "getBorderWidth", "setBorderWidth", String.class);
    public static final PropertyField<ComponentRGBColor> borderColor =
            new PropertyField<>("borderColor", "getBorderColor", "setBorderColor", ComponentRGBColor.class);
    /**
     * weight is held as a Double, whereas margins, padding, height, width and flexGrow below are
     * held as Strings.
     */
    public static final PropertyField<Double> weight =
            new PropertyField<>("weight", "getWeight", "setWeight", Double.class);

    /**
     * Margin and padding getters have no get prefix (topMargin, not getTopMargin), matching the
     * Component accessors topMargin() through leftPadding(); only the setter strings carry the set
     * prefix.
     */
    public static final PropertyField<String> topMargin =
            new PropertyField<>("topMargin", "topMargin", "setTopMargin", String.class);
    public static final PropertyField<String> rightMargin =
            new PropertyField<>("rightMargin", "rightMargin", "setRightMargin", String.class);
    public static final PropertyField<String> bottomMargin =
            new PropertyField<>("bottomMargin", "bottomMargin", "setBottomMargin", String.class);
    public static final PropertyField<String> leftMargin =
            new PropertyField<>("leftMargin", "leftMargin", "setLeftMargin", String.class);
    public static final PropertyField<String> topPadding =
            new PropertyField<>("topPadding", "topPadding", "setTopPadding", String.class);
    public static final PropertyField<String> rightPadding =
            new PropertyField<>("rightPadding", "rightPadding", "setRightPadding", String.class);
    public static final PropertyField<String> bottomPadding =
            new PropertyField<>("bottomPadding", "bottomPadding", "setBottomPadding", String.class);
    public static final PropertyField<String> leftPadding =
            new PropertyField<>("leftPadding", "leftPadding", "setLeftPadding", String.class);
    public static final PropertyField<String> height =
            new PropertyField<>("height", "getHeight", "setHeight", String.class);
    public static final PropertyField<String> width =
            new PropertyField<>("width", "getWidth", "setWidth", String.class);

    /**
     * id is a String and viewId an Integer, so the two identifiers are separate properties; the
     * tap and long-press handlers are Action values.
     */
    public static final PropertyField<String> id =
            new PropertyField<>("id", "getId", "setId", String.class);
    public static final PropertyField<Integer> viewId =
            new PropertyField<>("viewId", "getViewId", "setViewId", Integer.class);
    public static final PropertyField<Action> onTap =
            new PropertyField<>("onTap", "getOnTap", "setOnTap", Action.class);
    public static final PropertyField<Action> onLongPress =
            new PropertyField<>("onLongPress", "getOnLongPress", "setOnLongPress", Action.class);
    public static final PropertyField<Double> alpha =
            new PropertyField<>("alpha", "getAlpha", "setAlpha", Double.class);
    public static final PropertyField<Alignment> alignment =
            new PropertyField<>("alignment", "getAlignment", "setAlignment", Alignment.class);
    public static final PropertyField<VerticalAlignment> verticalAlignment =
            new PropertyField<>("verticalAlignment", "getVerticalAlignment", "setVerticalAlignment", VerticalAlignment.class);

    /**
     * A class literal cannot carry a type argument, so List.class is passed for a field typed
     * List<Component>; the element type is not recorded here, and the getter string is the bare
     * childComponents.
     */
    public static final PropertyField<List<Component>> childComponents =
            new PropertyField<>("childComponents", "childComponents", "setChildComponents", List.class);

    public static final PropertyField<Behavior> behavior =
            new PropertyField<>("behavior", "getBehavior", "setBehavior", Behavior.class);
    public static final PropertyField<String> flexGrow =
            new PropertyField<>("flexGrow", "getFlexGrow", "setFlexGrow", String.class);
    public static final PropertyField<Boolean> selected =
            new PropertyField<>("selected", "getSelected", "setSelected", Boolean.class);
    public static final PropertyField<String> reusableIdentifier =
            new PropertyField<>("reusableIdentifier", "getReusableIdentifier", "setReusableIdentifier", String.class);
    public static final PropertyField<String> shadow =
            new PropertyField<>("shadow", "getShadow", "setShadow", String.class);
    public static final PropertyField<Boolean> stopTouchEventPropagation =
            new PropertyField<>("stopTouchEventPropagation", "getStopTouchEventPropagation", "setStopTouchEventPropagation", Boolean.class);
    /**
     * Like the margins, androidClipToPadding, clipsToBounds, rotationDegrees and isHidden use the
     * bare accessor name as the getter string.
     */
    public static final PropertyField<Boolean> androidClipToPadding =
            new PropertyField<>("androidClipToPadding", "androidClipToPadding", "setAndroidClipToPadding", Boolean.class);
    public static final PropertyField<Boolean> clipsToBounds =
            new PropertyField<>("clipsToBounds", "clipsToBounds", "setClipsToBounds", Boolean.class);
    public static final PropertyField<Double> rotationDegrees =
            new PropertyField<>("rotationDegrees", "rotationDegrees", "setRotationDegrees", Double.class);
    public static final PropertyField<Boolean> isHidden =
            new PropertyField<>("isHidden", "isHidden", "setIsHidden", Boolean.class);

    /**
     * Static fields initialise in textual order, so this list must stay after every constant it
     * names; moved above one, it would hold null for that entry. The list is read-only and
     * fixed-size and is shared by every instance, and a constant declared above but left out of it
     * is never passed to the base class.
     */
    public static final List<? extends PropertyField> propertyFields = Collections.unmodifiableList(Arrays.asList(
            progressComponent,
            titleLabel,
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
     * Builds a meta object for one model instance; the instance and both flags go unchanged to the
     * base class, along with the same static propertyFields list on every call.
     */
    public EditionDownloadProgressComponentMeta(EditionDownloadProgressComponentImpl instance, boolean updateQueuingEnabled,
                                                        boolean valueComparingEnabled) {
        super(instance, updateQueuingEnabled, valueComparingEnabled, propertyFields);
    }
}
