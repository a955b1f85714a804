/*
 * Describes the 43 properties of ScrollViewComponentImpl as PropertyField constants and passes
 * them, in declaration order, to the base meta together with the model instance and two flags.
 * Each constant pairs a property name with getter and setter name strings and a value class. The
 * first four match the methods ScrollViewComponent declares; the rest cover appearance, layout,
 * identity, touch actions and child components. Sizes such as margins, paddings, width, height,
 * corner radius and border width are kept as strings, colors as ComponentRGBColor, and weight,
 * alpha and rotation as Double.
 */
package com.dralanor.scratch.viewmodel.layout.component;

import com.dralanor.scratch.core.weak.SCRATCHWeakReference;
import com.dralanor.scratch.model.impl.SCRATCHBaseModelMeta;
import com.dralanor.scratch.viewmodel.PropertyField;
import com.dralanor.scratch.viewmodel.components.control.action.Action;
import com.dralanor.scratch.viewmodel.layout.component.action.ScrollControl;
import com.dralanor.scratch.viewmodel.layout.component.action.ScrollEvent;
import com.dralanor.scratch.viewmodel.layout.component.behavior.Behavior;
import com.dralanor.scratch.viewmodel.layout.component.properties.Alignment;
import com.dralanor.scratch.viewmodel.layout.component.properties.ChildAlignment;
import com.dralanor.scratch.viewmodel.layout.component.properties.VerticalAlignment;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class ScrollViewComponentMeta extends SCRATCHBaseModelMeta<ScrollViewComponentImpl> {
		
	/**
	 * Arguments in order are property name, getter name, setter name and value class; the getter
	 * string matches getScrollEvent() in ScrollViewComponent.
	 */
	public static final PropertyField<ScrollEvent> scrollEvent = new PropertyField<>("scrollEvent", "getScrollEvent", "setScrollEvent", ScrollEvent.class);
	/**
	 * SCRATCHWeakReference.class is a raw class, since Java has no class literal for
	 * SCRATCHWeakReference<ScrollControl>; the ScrollControl type argument exists only in the
	 * declared field type.
	 */
	public static final PropertyField<SCRATCHWeakReference<ScrollControl>> control = new PropertyField<>("control", "getControl", "setControl", SCRATCHWeakReference.class);
	/**
	 * The getter string has no get prefix here, matching androidAccessibilityTopInset() in
	 * ScrollViewComponent, while the setter still uses set.
	 */
	public static final PropertyField<Integer> androidAccessibilityTopInset = new PropertyField<>("androidAccessibilityTopInset", "androidAccessibilityTopInset", "setAndroidAccessibilityTopInset", Integer.class);
	public static final PropertyField<Boolean> hideScrollIndicator = new PropertyField<>("hideScrollIndicator", "hideScrollIndicator", "setHideScrollIndicator", Boolean.class);
	public static final PropertyField<ChildAlignment> childAlignment = new PropertyField<>("childAlignment", "getChildAlignment", "setChildAlignment", ChildAlignment.class);
	public static final PropertyField<String> cornerRadius = new PropertyField<>("cornerRadius", "getCornerRadius", "setCornerRadius", String.class);
	public static final PropertyField<ComponentRGBColor> backgroundColor = new PropertyField<>("backgroundColor", "getBackgroundColor", "setBackgroundColor", ComponentRGBColor.class);
	public static final PropertyField<ComponentRGBColor> selectedBackgroundColor = new PropertyField<>("selectedBackgroundColor", "getSelectedBackgroundColor", "setSelectedBackgroundColor", ComponentRGBColor.class);
	public static final PropertyField<ComponentRGBColor> highlightedColor = new PropertyField<>("highlightedColor", "getHighlightedColor", "setHighlightedColor", ComponentRGBColor.class);
	/**
	 * The getter string starts with is rather than get, and the setter keeps the full
	 * isHighlightBorderless name after set.
	 */
	public static final PropertyField<Boolean> isHighlightBorderless = new PropertyField<>("isHighlightBorderless", "isHighlightBorderless", "setIsHighlightBorderless", Boolean.class);
	public static final PropertyField<ComponentRGBColor> color = new PropertyField<>("color", "getColor", "setColor", ComponentRGBColor.class);
	public static final PropertyField<ComponentRGBColor> selectedColor = new PropertyField<>("selectedColor", "getSelectedColor", "setSelectedColor", ComponentRGBColor.class);
	public static final PropertyField<String> borderWidth = new PropertyField<>("borderWidth", "getBorderWidth", "setBorderWidth", String.class);
	public static final PropertyField<ComponentRGBColor> borderColor = new PropertyField<>("borderColor", "getBorderColor", "setBorderColor", ComponentRGBColor.class);
	/**
	 * weight is held as a Double, while flexGrow further down is held as a String.
	 */
	public static final PropertyField<Double> weight = new PropertyField<>("weight", "getWeight", "setWeight", Double.class);
	/**
	 * The four margins and four paddings all use the bare property name as their getter string,
	 * unlike height and width, which use get.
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
	/**
	 * id is a String and viewId below is an Integer; they are two separate properties.
	 */
	public static final PropertyField<String> id = new PropertyField<>("id", "getId", "setId", String.class);
	public static final PropertyField<Integer> viewId = new PropertyField<>("viewId", "getViewId", "setViewId", Integer.class);
	public static final PropertyField<Action> onTap = new PropertyField<>("onTap", "getOnTap", "setOnTap", Action.class);
	public static final PropertyField<Action> onLongPress = new PropertyField<>("onLongPress", "getOnLongPress", "setOnLongPress", Action.class);
	public static final PropertyField<Double> alpha = new PropertyField<>("alpha", "getAlpha", "setAlpha", Double.class);
	public static final PropertyField<Alignment> alignment = new PropertyField<>("alignment", "getAlignment", "setAlignment", Alignment.class);
	public static final PropertyField<VerticalAlignment> verticalAlignment = new PropertyField<>("verticalAlignment", "getVerticalAlignment", "setVerticalAlignment", VerticalAlignment.class);
	/**
	 * As with control, List.class is raw; the Component element type lives only in the field's
	 * declared type.
	 */
	public static final PropertyField<List<Component>> childComponents = new PropertyField<>("childComponents", "childComponents", "setChildComponents", List.class);
	public static final PropertyField<Behavior> behavior = new PropertyField<>("behavior", "getBehavior", "setBehavior", Behavior.class);
	public static final PropertyField<String> flexGrow = new PropertyField<>("flexGrow", "getFlexGrow", "setFlexGrow", String.class);
	public static final PropertyField<Boolean> selected = new PropertyField<>("selected", "getSelected", "setSelected", Boolean.class);
	/**
	 * Uses the same name strings as reusableIdentifier in ReusableViewModelMeta, but it is a
	 * separate constant with its own identity.
	 */
	public static final PropertyField<String> reusableIdentifier = new PropertyField<>("reusableIdentifier", "getReusableIdentifier", "setReusableIdentifier", String.class);
	public static final PropertyField<String> shadow = new PropertyField<>("shadow", "getShadow", "setShadow", String.class);
	public static final PropertyField<Boolean> stopTouchEventPropagation = new PropertyField<>("stopTouchEventPropagation", "getStopTouchEventPropagation", "setStopTouchEventPropagation", Boolean.class);
	/**
	 * androidClipToPadding, clipsToBounds, rotationDegrees and isHidden use bare getter names,
	 * while stopTouchEventPropagation above keeps get.
	 */
	public static final PropertyField<Boolean> androidClipToPadding = new PropertyField<>("androidClipToPadding", "androidClipToPadding", "setAndroidClipToPadding", Boolean.class);
	public static final PropertyField<Boolean> clipsToBounds = new PropertyField<>("clipsToBounds", "clipsToBounds", "setClipsToBounds", Boolean.class);
	public static final PropertyField<Double> rotationDegrees = new PropertyField<>("rotationDegrees", "rotationDegrees", "setRotationDegrees", Double.class);
	public static final PropertyField<Boolean> isHidden = new PropertyField<>("isHidden", "isHidden", "setIsHidden", Boolean.class);
	

	/**
	 * Must stay below all 43 constants. Static fields initialize in text order, and the qualified
	 * names compile even as forward references, so a list moved higher would silently hold nulls.
	 * The order matches declaration order, and the unmodifiable wrapper makes add or set throw
	 * UnsupportedOperationException.
	 */
	public static final List<? extends PropertyField> propertyFields = Collections.unmodifiableList(Arrays.asList(
		ScrollViewComponentMeta.scrollEvent,
		ScrollViewComponentMeta.control,
		ScrollViewComponentMeta.androidAccessibilityTopInset,
		ScrollViewComponentMeta.hideScrollIndicator,
		ScrollViewComponentMeta.childAlignment,
		ScrollViewComponentMeta.cornerRadius,
		ScrollViewComponentMeta.backgroundColor,
		ScrollViewComponentMeta.selectedBackgroundColor,
		ScrollViewComponentMeta.highlightedColor,
		ScrollViewComponentMeta.isHighlightBorderless,
		ScrollViewComponentMeta.color,
		ScrollViewComponentMeta.selectedColor,
		ScrollViewComponentMeta.borderWidth,
		ScrollViewComponentMeta.borderColor,
		ScrollViewComponentMeta.weight,
		ScrollViewComponentMeta.topMargin,
		ScrollViewComponentMeta.rightMargin,
		ScrollViewComponentMeta.bottomMargin,
		ScrollViewComponentMeta.leftMargin,
		ScrollViewComponentMeta.topPadding,
		ScrollViewComponentMeta.rightPadding,
		ScrollViewComponentMeta.bottomPadding,
		ScrollViewComponentMeta.leftPadding,
		ScrollViewComponentMeta.height,
		ScrollViewComponentMeta.width,
		ScrollViewComponentMeta.id,
		ScrollViewComponentMeta.viewId,
		ScrollViewComponentMeta.onTap,
		ScrollViewComponentMeta.onLongPress,
		ScrollViewComponentMeta.alpha,
		ScrollViewComponentMeta.alignment,
		ScrollViewComponentMeta.verticalAlignment,
		ScrollViewComponentMeta.childComponents,
		ScrollViewComponentMeta.behavior,
		ScrollViewComponentMeta.flexGrow,
		ScrollViewComponentMeta.selected,
		ScrollViewComponentMeta.reusableIdentifier,
		ScrollViewComponentMeta.shadow,
		ScrollViewComponentMeta.stopTouchEventPropagation,
		ScrollViewComponentMeta.androidClipToPadding,
		ScrollViewComponentMeta.clipsToBounds,
		ScrollViewComponentMeta.rotationDegrees,
		ScrollViewComponentMeta.isHidden
	));
	
	/**
	 * Hands the one shared static list to the base meta, so every instance describes the same 43
	 * properties; both flags pass through unchanged.
	 */
	public ScrollViewComponentMeta(ScrollViewComponentImpl model, boolean observable, boolean validateNextField) {
		super(model, observable, validateNextField, propertyFields);
	}
}
