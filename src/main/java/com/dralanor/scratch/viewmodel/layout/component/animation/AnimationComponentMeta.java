/*
 * Declares the property table for AnimationComponentBase models. Each public static PropertyField
 * pairs a property name with two accessor-name strings and a value class. All 44 fields are
 * gathered, in declaration order, into the unmodifiable propertyFields list. The constructor hands
 * that one shared list, with the model and two flags, to SCRATCHBaseModelMeta. The first seven
 * fields match AnimationComponent's getters, and the rest cover colors, borders, margins,
 * paddings, sizing, ids, tap handlers, alignment, children and visibility.
 */
package com.dralanor.scratch.viewmodel.layout.component.animation;

import com.dralanor.scratch.core.weak.SCRATCHWeakReference;
import com.dralanor.scratch.model.impl.SCRATCHBaseModelMeta;
import com.dralanor.scratch.viewmodel.ImageResource;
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

/**
 * The type parameter ties this meta to AnimationComponentBase, which is the only model type the
 * constructor accepts.
 */
public class AnimationComponentMeta extends SCRATCHBaseModelMeta<AnimationComponentBase> {

    /**
     * The first string is the property name and the next two follow a getter and setter pattern.
     * The getter string getAnimationResource equals the AnimationComponent method name, as do
     * those for the other six animation properties.
     */
    public static final PropertyField<AnimationResource> animationResource = new PropertyField<AnimationResource>("animationResource", "getAnimationResource",
            "setAnimationResource", AnimationResource.class);
    public static final PropertyField<Double> duration = new PropertyField<Double>("duration", "getDuration",
            "setDuration", Double.class);
    public static final PropertyField<Integer> repeatCount = new PropertyField<Integer>("repeatCount",
            "getRepeatCount", "setRepeatCount", Integer.class);
    public static final PropertyField<ImageResource> defaultImageResource = new PropertyField<ImageResource>("defaultImageResource", "getDefaultImageResource",
            "setDefaultImageResource", ImageResource.class);
    /**
     * Java has no class literal for SCRATCHWeakReference<AnimationControl>, so the raw
     * SCRATCHWeakReference.class is passed and AnimationControl appears only in the field's static
     * type; childComponents does the same with List.class.
     */
    public static final PropertyField<SCRATCHWeakReference<AnimationControl>> control = new PropertyField<SCRATCHWeakReference<AnimationControl>>("control",
            "getControl", "setControl", SCRATCHWeakReference.class);
    public static final PropertyField<Boolean> autoplay = new PropertyField<Boolean>("autoplay", "getAutoplay",
            "setAutoplay", Boolean.class);
    public static final PropertyField<Double> speed = new PropertyField<Double>("speed", "getSpeed",
            "setSpeed", Double.class);
    public static final PropertyField<ComponentRGBColor> backgroundColor = new PropertyField<ComponentRGBColor>("backgroundColor", "getBackgroundColor",
            "setBackgroundColor", ComponentRGBColor.class);
    public static final PropertyField<ComponentRGBColor> selectedBackgroundColor = new PropertyField<ComponentRGBColor>("selectedBackgroundColor", "getSelectedBackgroundColor",
            "setSelectedBackgroundColor", ComponentRGBColor.class);
    public static final PropertyField<ComponentRGBColor> highlightedColor = new PropertyField<ComponentRGBColor>("highlightedColor", "getHighlightedColor",
            "setHighlightedColor", ComponentRGBColor.class);
    /**
     * The getter string here has no get prefix while the setter string is
     * setIsHighlightBorderless, so neither string can be built from the other by swapping a
     * prefix; both must be copied exactly when edited.
     */
    public static final PropertyField<Boolean> isHighlightBorderless = new PropertyField<Boolean>("isHighlightBorderless", "isHighlightBorderless",
            "setIsHighlightBorderless", Boolean.class);
    public static final PropertyField<ComponentRGBColor> color = new PropertyField<ComponentRGBColor>("color", "getColor",
            "setColor", ComponentRGBColor.class);
    public static final PropertyField<ComponentRGBColor> selectedColor = new PropertyField<ComponentRGBColor>("selectedColor", "getSelectedColor",
            "setSelectedColor", ComponentRGBColor.class);
    /**
     * borderWidth is a String, as are the margins, paddings, height, width, flexGrow and shadow,
     * while weight, alpha and rotationDegrees use Double; a new field's Class argument must match
     * its type parameter.
     */
    public static final PropertyField<String> borderWidth = new PropertyField<String>("borderWidth", "getBorderWidth",
            "setBorderWidth", String.class);
    public static final PropertyField<ComponentRGBColor> borderColor = new PropertyField<ComponentRGBColor>("borderColor", "getBorderColor",
            "setBorderColor", ComponentRGBColor.class);
    /**
     * weight is a Double while width and height are Strings, and this class converts nothing
     * between them.
     */
    public static final PropertyField<Double> weight = new PropertyField<Double>("weight",
            "getWeight", "setWeight", Double.class);
    /**
     * The margin and padding fields use the bare property name as the getter string, unlike the
     * get-prefixed fields above; childComponents, androidClipToPadding, clipsToBounds,
     * rotationDegrees and isHidden do the same.
     */
    public static final PropertyField<String> topMargin = new PropertyField<String>("topMargin", "topMargin",
            "setTopMargin", String.class);
    public static final PropertyField<String> rightMargin = new PropertyField<String>("rightMargin", "rightMargin",
            "setRightMargin", String.class);
    public static final PropertyField<String> bottomMargin = new PropertyField<String>("bottomMargin", "bottomMargin",
            "setBottomMargin", String.class);
    public static final PropertyField<String> leftMargin = new PropertyField<String>("leftMargin", "leftMargin",
            "setLeftMargin", String.class);
    public static final PropertyField<String> topPadding = new PropertyField<String>("topPadding", "topPadding",
            "setTopPadding", String.class);
    public static final PropertyField<String> rightPadding = new PropertyField<String>("rightPadding", "rightPadding",
            "setRightPadding", String.class);
    public static final PropertyField<String> bottomPadding = new PropertyField<String>("bottomPadding", "bottomPadding",
            "setBottomPadding", String.class);
    public static final PropertyField<String> leftPadding = new PropertyField<String>("leftPadding", "leftPadding",
            "setLeftPadding", String.class);
    public static final PropertyField<String> height = new PropertyField<String>("height", "getHeight", "setHeight",
            String.class);
    public static final PropertyField<String> width = new PropertyField<String>("width", "getWidth", "setWidth",
            String.class);
    public static final PropertyField<String> id = new PropertyField<String>("id", "getId", "setId", String.class);
    /**
     * viewId is an Integer, the same type ViewAnimation takes for its view ids, and it is listed
     * separately from the String id.
     */
    public static final PropertyField<Integer> viewId = new PropertyField<Integer>("viewId", "getViewId", "setViewId",
            Integer.class);
    /**
     * Holds an Action, for example a SingleAction subclass, which drops repeat calls made inside
     * its timer window.
     */
    public static final PropertyField<Action> onTap = new PropertyField<Action>("onTap", "getOnTap", "setOnTap",
            Action.class);
    public static final PropertyField<Action> onLongPress = new PropertyField<Action>("onLongPress",
            "getOnLongPress", "setOnLongPress", Action.class);
    /**
     * No range is enforced on alpha in this class.
     */
    public static final PropertyField<Double> alpha = new PropertyField<Double>("alpha", "getAlpha", "setAlpha",
            Double.class);
    public static final PropertyField<Alignment> alignment = new PropertyField<Alignment>("alignment",
            "getAlignment", "setAlignment", Alignment.class);
    public static final PropertyField<VerticalAlignment> verticalAlignment = new PropertyField<VerticalAlignment>("verticalAlignment",
            "getVerticalAlignment", "setVerticalAlignment", VerticalAlignment.class);
    /**
     * Being List<Component>, the children can be any Component, including other AnimationComponent
     * instances, since that interface extends Component.
     */
    public static final PropertyField<List<Component>> childComponents = new PropertyField<List<Component>>("childComponents",
            "childComponents", "setChildComponents", List.class);
    public static final PropertyField<Behavior> behavior = new PropertyField<Behavior>("behavior", "getBehavior",
            "setBehavior", Behavior.class);
    public static final PropertyField<String> flexGrow = new PropertyField<String>("flexGrow", "getFlexGrow",
            "setFlexGrow", String.class);
    public static final PropertyField<Boolean> selected = new PropertyField<Boolean>("selected", "getSelected",
            "setSelected", Boolean.class);
    public static final PropertyField<String> reusableIdentifier = new PropertyField<String>("reusableIdentifier",
            "getReusableIdentifier", "setReusableIdentifier", String.class);
    public static final PropertyField<String> shadow = new PropertyField<String>("shadow", "getShadow", "setShadow",
            String.class);
    public static final PropertyField<Boolean> stopTouchEventPropagation = new PropertyField<Boolean>("stopTouchEventPropagation",
        "getStopTouchEventPropagation", "setStopTouchEventPropagation", Boolean.class);
    /**
     * androidClipToPadding and clipsToBounds are separate Boolean fields with their own strings,
     * and this class does not link them.
     */
    public static final PropertyField<Boolean> androidClipToPadding = new PropertyField<Boolean>("androidClipToPadding", "androidClipToPadding", "setAndroidClipToPadding", Boolean.class);
    public static final PropertyField<Boolean> clipsToBounds = new PropertyField<Boolean>("clipsToBounds", "clipsToBounds", "setClipsToBounds", Boolean.class);
    public static final PropertyField<Double> rotationDegrees = new PropertyField<Double>("rotationDegrees", "rotationDegrees", "setRotationDegrees", Double.class);
    public static final PropertyField<Boolean> isHidden = new PropertyField<Boolean>("isHidden", "isHidden", "setIsHidden", Boolean.class);
    /**
     * Java forbids a simple-name forward reference in a static initializer, so a new field must be
     * declared above this list and also added to it, or it never reaches the superclass.
     * Arrays.asList keeps the order written here, and unmodifiableList makes add and remove throw
     * UnsupportedOperationException.
     */
    public static final List<? extends PropertyField> propertyFields = Collections.unmodifiableList(Arrays.asList(
            animationResource,
            duration,
            repeatCount,
            defaultImageResource,
            control,
            autoplay,
            speed,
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
     * Every instance passes the same static propertyFields list, so the property set never differs
     * between models. allowsLateAttachment and supportsFreezing go to SCRATCHBaseModelMeta
     * unchanged.
     */
    public AnimationComponentMeta(AnimationComponentBase model, boolean allowsLateAttachment, boolean supportsFreezing) {
        super(model, allowsLateAttachment, supportsFreezing, propertyFields);
    }
}
