/*
 * Describes the properties of SwitchComponentBase as data: each static PropertyField pairs a
 * property name with a getter-style string, a setter-style string and the value class. All of them
 * are gathered, in declaration order, into one read-only list. Each SwitchComponentMeta passes
 * that shared list, together with the model it wraps and its comparable and validated flags, to
 * SCRATCHBaseModelMeta. Adding a property means declaring its field and also appending it to the
 * list, because a field left out of the list is not passed to the superclass.
 */
package com.dralanor.scratch.viewmodel.layout.component;

import com.dralanor.scratch.model.impl.SCRATCHBaseModelMeta;
import com.dralanor.scratch.viewmodel.PropertyField;
import com.dralanor.scratch.viewmodel.color.Color;
import com.dralanor.scratch.viewmodel.components.control.action.Action;
import com.dralanor.scratch.viewmodel.layout.component.behavior.Behavior;
import com.dralanor.scratch.viewmodel.layout.component.font.FontResource;
import com.dralanor.scratch.viewmodel.layout.component.properties.Alignment;
import com.dralanor.scratch.viewmodel.layout.component.properties.TextAlignment;
import com.dralanor.scratch.viewmodel.layout.component.properties.TextTransform;
import com.dralanor.scratch.viewmodel.layout.component.properties.VerticalAlignment;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Keeps no state of its own: every descriptor is static, so all instances share the same 56
 * PropertyField objects and differ only in the model and flags given to the constructor.
 */
public class SwitchComponentMeta extends SCRATCHBaseModelMeta<SwitchComponentBase> {
	/**
	 * Each descriptor takes four arguments in one fixed order: the property name, the getter
	 * string, the setter string and the class of the value. The class argument is the runtime form
	 * of the type argument, which erasure would otherwise drop.
	 */
	public static final PropertyField<ComponentRGBColor> tintColor = new PropertyField<ComponentRGBColor>("tintColor", "getTintColor", "setTintColor", ComponentRGBColor.class);
	/**
	 * Sizes such as this padding, the margins, paddings, width, height and borderWidth are typed
	 * as String rather than as a number, so their values are held as text and no numeric range
	 * follows from the type.
	 */
	public static final PropertyField<String> switchPadding = new PropertyField<String>("switchPadding", "getSwitchPadding", "setSwitchPadding", String.class);
	public static final PropertyField<SwitchComponentCallback> callback = new PropertyField<SwitchComponentCallback>("callback", "getCallback", "setCallback", SwitchComponentCallback.class);
	public static final PropertyField<ComponentRGBColor> backgroundColor = new PropertyField<ComponentRGBColor>("backgroundColor", "getBackgroundColor", "setBackgroundColor", ComponentRGBColor.class);
	public static final PropertyField<ComponentRGBColor> selectedBackgroundColor = new PropertyField<ComponentRGBColor>("selectedBackgroundColor", "getSelectedBackgroundColor", "setSelectedBackgroundColor", ComponentRGBColor.class);
	public static final PropertyField<ComponentRGBColor> highlightedColor = new PropertyField<ComponentRGBColor>("highlightedColor", "getHighlightedColor", "setHighlightedColor", ComponentRGBColor.class);
	/**
	 * This getter string has no get prefix, like isOn, isEnabled, isHidden and clipsToBounds
	 * below, while the setter string keeps the set prefix. Keep both strings spelled exactly like
	 * the accessors they name.
	 */
	public static final PropertyField<Boolean> isHighlightBorderless = new PropertyField<Boolean>("isHighlightBorderless", "isHighlightBorderless", "setIsHighlightBorderless", Boolean.class);
	public static final PropertyField<ComponentRGBColor> color = new PropertyField<ComponentRGBColor>("color", "getColor", "setColor", ComponentRGBColor.class);
	public static final PropertyField<ComponentRGBColor> selectedColor = new PropertyField<ComponentRGBColor>("selectedColor", "getSelectedColor", "setSelectedColor", ComponentRGBColor.class);
	public static final PropertyField<String> borderWidth = new PropertyField<String>("borderWidth", "getBorderWidth", "setBorderWidth", String.class);
	public static final PropertyField<ComponentRGBColor> borderColor = new PropertyField<ComponentRGBColor>("borderColor", "getBorderColor", "setBorderColor", ComponentRGBColor.class);
	public static final PropertyField<Double> weight = new PropertyField<Double>("weight", "getWeight", "setWeight", Double.class);
	/**
	 * The margin and padding getter strings are likewise the bare property name, whereas weight
	 * above and height below use the get form. No getter string is derived from the property name,
	 * so each one must be written out in full when a field is added.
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
	public static final PropertyField<String> id = new PropertyField<String>("id", "getId", "setId", String.class);
	/**
	 * viewId is a boxed Integer kept apart from the String id above, so a component carries two
	 * separate identifiers, and the boxed type admits null.
	 */
	public static final PropertyField<Integer> viewId = new PropertyField<Integer>("viewId", "getViewId", "setViewId", Integer.class);
	public static final PropertyField<Action> onTap = new PropertyField<Action>("onTap", "getOnTap", "setOnTap", Action.class);
	public static final PropertyField<Action> onLongPress = new PropertyField<Action>("onLongPress", "getOnLongPress", "setOnLongPress", Action.class);
	public static final PropertyField<Double> alpha = new PropertyField<Double>("alpha", "getAlpha", "setAlpha", Double.class);
	public static final PropertyField<Alignment> alignment = new PropertyField<Alignment>("alignment", "getAlignment", "setAlignment", Alignment.class);
	public static final PropertyField<VerticalAlignment> verticalAlignment = new PropertyField<VerticalAlignment>("verticalAlignment", "getVerticalAlignment", "setVerticalAlignment", VerticalAlignment.class);
	/**
	 * Generic types are erased, so the class argument here can only be the raw List.class. The
	 * Component element type appears in the type argument but is not carried by the class object.
	 */
	public static final PropertyField<List<Component>> childComponents = new PropertyField<List<Component>>("childComponents", "childComponents", "setChildComponents", List.class);
	public static final PropertyField<Behavior> behavior = new PropertyField<Behavior>("behavior", "getBehavior", "setBehavior", Behavior.class);
	/**
	 * flexGrow is a String while weight above is a Double, so these two layout values do not share
	 * a value type.
	 */
	public static final PropertyField<String> flexGrow = new PropertyField<String>("flexGrow", "getFlexGrow", "setFlexGrow", String.class);
	public static final PropertyField<Boolean> selected = new PropertyField<Boolean>("selected", "getSelected", "setSelected", Boolean.class);
	public static final PropertyField<String> reusableIdentifier = new PropertyField<String>("reusableIdentifier", "getReusableIdentifier", "setReusableIdentifier", String.class);
	public static final PropertyField<String> shadow = new PropertyField<String>("shadow", "getShadow", "setShadow", String.class);
	public static final PropertyField<Boolean> stopTouchEventPropagation = new PropertyField<Boolean>("stopTouchEventPropagation", "getStopTouchEventPropagation", "setStopTouchEventPropagation", Boolean.class);
	public static final PropertyField<Boolean> androidClipToPadding = new PropertyField<Boolean>("androidClipToPadding", "androidClipToPadding", "setAndroidClipToPadding", Boolean.class);
	public static final PropertyField<Boolean> clipsToBounds = new PropertyField<Boolean>("clipsToBounds", "clipsToBounds", "setClipsToBounds", Boolean.class);
	public static final PropertyField<Double> rotationDegrees = new PropertyField<Double>("rotationDegrees", "rotationDegrees", "setRotationDegrees", Double.class);
	public static final PropertyField<Boolean> isHidden = new PropertyField<Boolean>("isHidden", "isHidden", "setIsHidden", Boolean.class);
	public static final PropertyField<Boolean> isOn = new PropertyField<Boolean>("isOn", "isOn", "setIsOn", Boolean.class);
	public static final PropertyField<Boolean> isEnabled = new PropertyField<Boolean>("isEnabled", "isEnabled", "setIsEnabled", Boolean.class);
	public static final PropertyField<FontResource> fontFace = new PropertyField<FontResource>("fontFace", "getFontFace", "setFontFace", FontResource.class);
	public static final PropertyField<Double> fontSize = new PropertyField<Double>("fontSize", "getFontSize", "setFontSize", Double.class);
	public static final PropertyField<Double> minimumFontSize = new PropertyField<Double>("minimumFontSize", "getMinimumFontSize", "setMinimumFontSize", Double.class);
	public static final PropertyField<Double> variableFontSize = new PropertyField<Double>("variableFontSize", "getVariableFontSize", "setVariableFontSize", Double.class);
	public static final PropertyField<Integer> numberOfLines = new PropertyField<Integer>("numberOfLines", "getNumberOfLines", "setNumberOfLines", Integer.class);
	public static final PropertyField<TextAlignment> textAlignment = new PropertyField<TextAlignment>("textAlignment", "getTextAlignment", "setTextAlignment", TextAlignment.class);
	public static final PropertyField<TextTransform> transform = new PropertyField<TextTransform>("transform", "getTransform", "setTransform", TextTransform.class);
	public static final PropertyField<Boolean> underlined = new PropertyField<Boolean>("underlined", "getUnderlined", "setUnderlined", Boolean.class);
	public static final PropertyField<Double> lineSpaceMultiplier = new PropertyField<Double>("lineSpaceMultiplier", "getLineSpaceMultiplier", "setLineSpaceMultiplier", Double.class);
	/**
	 * Platform-specific line spacing is modelled as two extra Double properties beside the shared
	 * lineSpaceMultiplier. All three are independent descriptors, and no fallback between them is
	 * expressed in this class.
	 */
	public static final PropertyField<Double> lineSpaceMultiplieriOS = new PropertyField<Double>("lineSpaceMultiplieriOS", "getLineSpaceMultiplieriOS", "setLineSpaceMultiplieriOS", Double.class);
	public static final PropertyField<Double> lineSpaceMultiplierAndroid = new PropertyField<Double>("lineSpaceMultiplierAndroid", "getLineSpaceMultiplierAndroid", "setLineSpaceMultiplierAndroid", Double.class);
	public static final PropertyField<Boolean> hideWhenEmpty = new PropertyField<Boolean>("hideWhenEmpty", "getHideWhenEmpty", "setHideWhenEmpty", Boolean.class);
	public static final PropertyField<String> text = new PropertyField<String>("text", "getText", "setText", String.class);
	/**
	 * textColor is the only color here typed as Color rather than ComponentRGBColor, so code that
	 * reads colors generically from the list must handle both classes.
	 */
	public static final PropertyField<Color> textColor = new PropertyField<Color>("textColor", "getTextColor", "setTextColor", Color.class);

	/**
	 * This list must stay after every field: Java runs static initializers top to bottom, so
	 * moving it above the fields would fill it with nulls. Arrays.asList keeps the written order,
	 * with 56 entries matching the 56 fields above. The unmodifiable wrapper makes add, remove and
	 * set throw UnsupportedOperationException. The raw PropertyField bound lets descriptors of
	 * different value types share one list.
	 */
	public static final List<? extends PropertyField> propertyFields = Collections.unmodifiableList(Arrays.asList(
                tintColor,
                switchPadding,
                callback,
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
                isOn,
                isEnabled,
                fontFace,
                fontSize,
                minimumFontSize,
                variableFontSize,
                numberOfLines,
                textAlignment,
                transform,
                underlined,
                lineSpaceMultiplier,
                lineSpaceMultiplieriOS,
                lineSpaceMultiplierAndroid,
                hideWhenEmpty,
                text,
                textColor));

	/**
	 * Every instance passes the same static list, so no per-instance copy is made here. The
	 * baseModel and the two flags are forwarded unchanged, with no checks in this class.
	 */
	public SwitchComponentMeta(final SwitchComponentBase baseModel, final boolean isComparable, final boolean isValidated) {
		super(baseModel, isComparable, isValidated, propertyFields);
	}
}
