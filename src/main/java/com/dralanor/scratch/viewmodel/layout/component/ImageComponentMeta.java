/*
 * Describes the properties of an image component as static PropertyField descriptors and hands
 * them, as one unmodifiable list, to SCRATCHBaseModelMeta from each instance's constructor. The
 * first seven descriptors match the getters declared in ImageComponent. The middle block repeats
 * the general component properties of HtmlComponentMeta, and imageResource closes the list.
 * Because the owner type is ImageComponentBase, one meta class serves ImageComponentImpl and any
 * other subclass of that base.
 */
package com.dralanor.scratch.viewmodel.layout.component;

import com.dralanor.scratch.core.storage.descriptor.SCRATCHFileDescriptor;
import com.dralanor.scratch.model.impl.SCRATCHBaseModelMeta;
import com.dralanor.scratch.viewmodel.ImageResource;
import com.dralanor.scratch.viewmodel.PropertyField;
import com.dralanor.scratch.viewmodel.components.control.action.Action;
import com.dralanor.scratch.viewmodel.layout.component.behavior.Behavior;
import com.dralanor.scratch.viewmodel.layout.component.properties.Alignment;
import com.dralanor.scratch.viewmodel.layout.component.properties.VerticalAlignment;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Bound to ImageComponentBase rather than to a concrete class, unlike HtmlComponentMeta, which
 * binds HtmlComponentImpl; the constructor accepts any instance of that base.
 */
public class ImageComponentMeta extends SCRATCHBaseModelMeta<ImageComponentBase> {
    public static final PropertyField<SCRATCHFileDescriptor> file = new PropertyField<>("file", "getFile", "setFile", SCRATCHFileDescriptor.class);
    public static final PropertyField<ComponentRGBColor> tintColor = new PropertyField<>("tintColor", "getTintColor", "setTintColor", ComponentRGBColor.class);
    /**
     * The value class is the nested enum ImageComponent.Style, so values are its constants
     * IDENTITY, ROUNDED, CROPPED or BOTTOM_CROPPED, and the interface getter may also return null.
     */
    public static final PropertyField<ImageComponent.Style> style = new PropertyField<>("style", "getStyle", "setStyle", ImageComponent.Style.class);
    /**
     * Passes raw List.class because a class literal cannot name List<String>; the String element
     * type is checked only at compile time, against the field's declared generic type.
     */
    public static final PropertyField<List<String>> effects = new PropertyField<>("effects", "getEffects", "setEffects", List.class);
    public static final PropertyField<Boolean> cachingEnabled = new PropertyField<>("cachingEnabled", "getCachingEnabled", "setCachingEnabled", Boolean.class);
    public static final PropertyField<ImageResource> placeholder = new PropertyField<>("placeholder", "getPlaceholder", "setPlaceholder", ImageResource.class);
    /**
     * Typed with the nested ImageComponent.ContentAlignment enum, whose constants are START, END
     * and CENTER. It is distinct from the Alignment type used by the alignment descriptor below.
     */
    public static final PropertyField<ImageComponent.ContentAlignment> contentAlignment = new PropertyField<>("contentAlignment", "getContentAlignment", "setContentAlignment", ImageComponent.ContentAlignment.class);
    /**
     * From here through isHidden, each declaration repeats HtmlComponentMeta's entry of the same
     * name with identical key, accessor strings and value class, so keeping the two components
     * consistent means editing both files.
     */
    public static final PropertyField<ComponentRGBColor> backgroundColor = new PropertyField<>("backgroundColor", "getBackgroundColor", "setBackgroundColor", ComponentRGBColor.class);
    public static final PropertyField<ComponentRGBColor> selectedBackgroundColor = new PropertyField<>("selectedBackgroundColor", "getSelectedBackgroundColor", "setSelectedBackgroundColor", ComponentRGBColor.class);
    public static final PropertyField<ComponentRGBColor> highlightedColor = new PropertyField<>("highlightedColor", "getHighlightedColor", "setHighlightedColor", ComponentRGBColor.class);
    public static final PropertyField<Boolean> isHighlightBorderless = new PropertyField<>("isHighlightBorderless", "isHighlightBorderless", "setIsHighlightBorderless", Boolean.class);
    public static final PropertyField<ComponentRGBColor> color = new PropertyField<>("color", "getColor", "setColor", ComponentRGBColor.class);
    public static final PropertyField<ComponentRGBColor> selectedColor = new PropertyField<>("selectedColor", "getSelectedColor", "setSelectedColor", ComponentRGBColor.class);
    public static final PropertyField<String> borderWidth = new PropertyField<>("borderWidth", "getBorderWidth", "setBorderWidth", String.class);
    public static final PropertyField<ComponentRGBColor> borderColor = new PropertyField<>("borderColor", "getBorderColor", "setBorderColor", ComponentRGBColor.class);
    public static final PropertyField<Double> weight = new PropertyField<>("weight", "getWeight", "setWeight", Double.class);
    /**
     * As in HtmlComponentMeta, the margin and padding getter strings are the bare property names
     * with no get prefix, while the setter strings keep the set prefix.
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
     * childComponents also uses the raw List.class, so the Component element type is not recorded
     * in the descriptor's class argument.
     */
    public static final PropertyField<List<com.dralanor.scratch.viewmodel.layout.component.Component>> childComponents = new PropertyField<>("childComponents", "childComponents", "setChildComponents", List.class);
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
     * imageResource is the only descriptor here with no match either in HtmlComponentMeta or among
     * the getters ImageComponent declares itself; getImageResource is not one of that interface's
     * own declarations.
     */
    public static final PropertyField<ImageResource> imageResource = new PropertyField<>("imageResource", "getImageResource", "setImageResource", ImageResource.class);

    /**
     * Listed in declaration order, with each descriptor once. Like any static initializer, it must
     * follow the fields it names, otherwise Arrays.asList would hold nulls. The unmodifiable
     * wrapper lets every instance share the list, since attempts to mutate it throw
     * UnsupportedOperationException.
     */
    public static final List<? extends PropertyField> propertyFields = Collections.unmodifiableList(Arrays.asList(
            file,
            tintColor,
            style,
            effects,
            cachingEnabled,
            placeholder,
            contentAlignment,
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
            isHidden,
            imageResource));

    /**
     * Every instance forwards the one shared static list, so the property set is fixed per class,
     * not per instance; owner, isPrototype and isRoot pass through as given.
     */
    public ImageComponentMeta(ImageComponentBase owner, boolean isPrototype, boolean isRoot) {
        super(owner, isPrototype, isRoot, propertyFields);
    }
}
