/*
 * Describes the text field component as a fixed table of typed property descriptors and hands that
 * table to the shared base-model machinery. Each public constant pairs a property name with two
 * accessor-name strings and the value's class. The constants are then gathered, in declaration
 * order, into one unmodifiable list. The constructor does nothing but forward the wrapped
 * implementation, two flags and that list to SCRATCHBaseModelMeta, so the list is the only route
 * by which a descriptor reaches the superclass. Every instance shares the same static constants
 * and list.
 */
package com.dralanor.scratch.viewmodel.layout.component;

import com.dralanor.scratch.model.impl.SCRATCHBaseModelMeta;
import com.dralanor.scratch.viewmodel.ImageResource;
import com.dralanor.scratch.viewmodel.PropertyField;
import com.dralanor.scratch.viewmodel.color.Color;
import com.dralanor.scratch.viewmodel.components.control.action.Action;
import com.dralanor.scratch.viewmodel.components.control.textfield.ReturnKeyType;
import com.dralanor.scratch.viewmodel.components.control.textfield.TextFieldInputType;
import com.dralanor.scratch.viewmodel.layout.component.action.TextFieldFocus;
import com.dralanor.scratch.viewmodel.layout.component.action.UserInput;
import com.dralanor.scratch.viewmodel.layout.component.behavior.Behavior;
import com.dralanor.scratch.viewmodel.layout.component.properties.Alignment;
import com.dralanor.scratch.viewmodel.layout.component.properties.VerticalAlignment;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Typed on TextFieldComponentImpl, so this metadata is built around an implementation object of
 * that class, passed in through the constructor. Its 53 descriptors include ViewComponentMeta's
 * shared block. The 37 from backgroundColor through isHidden repeat the same strings and classes
 * there, but they are separate objects, so editing one class does not change the other.
 */
public class TextFieldComponentMeta extends SCRATCHBaseModelMeta<TextFieldComponentImpl> {
    /**
     * A class literal cannot carry type arguments, so UserInput.class records only the raw type,
     * and the String in the declared type exists for the compiler alone. Like several entries
     * below, the second string is the bare property name rather than a get-prefixed one. The
     * strings do not follow one naming rule, so each must be copied exactly.
     */
    public static final PropertyField<UserInput<String>> userInput = new PropertyField<UserInput<String>>("userInput", "userInput", "setUserInput", UserInput.class);
public static final PropertyField<TextFieldFocus> textFieldFocus = new PropertyField<TextFieldFocus>("textFieldFocus", "textFieldFocus", "setTextFieldFocus", TextFieldFocus.class);
/**
 * textColor further down is declared with Color rather than ComponentRGBColor, so the three
 * text-related colors do not share one value class.
 */
public static final PropertyField<ComponentRGBColor> hintTextColor = new PropertyField<ComponentRGBColor>("hintTextColor", "hintTextColor", "setHintTextColor", ComponentRGBColor.class);
public static final PropertyField<ComponentRGBColor> textRGBColor = new PropertyField<ComponentRGBColor>("textRGBColor", "textRGBColor", "setTextRGBColor", ComponentRGBColor.class);
/**
 * Start of the block of 37 descriptors, running to isHidden, whose names, strings and classes
 * match ViewComponentMeta entry for entry; a change meant for both classes has to be made in each.
 */
public static final PropertyField<ComponentRGBColor> backgroundColor = new PropertyField<ComponentRGBColor>("backgroundColor", "getBackgroundColor", "setBackgroundColor", ComponentRGBColor.class);
public static final PropertyField<ComponentRGBColor> selectedBackgroundColor = new PropertyField<ComponentRGBColor>("selectedBackgroundColor", "getSelectedBackgroundColor", "setSelectedBackgroundColor", ComponentRGBColor.class);
public static final PropertyField<ComponentRGBColor> highlightedColor = new PropertyField<ComponentRGBColor>("highlightedColor", "getHighlightedColor", "setHighlightedColor", ComponentRGBColor.class);
public static final PropertyField<Boolean> isHighlightBorderless = new PropertyField<Boolean>("isHighlightBorderless", "isHighlightBorderless", "setIsHighlightBorderless", Boolean.class);
public static final PropertyField<ComponentRGBColor> color = new PropertyField<ComponentRGBColor>("color", "getColor", "setColor", ComponentRGBColor.class);
public static final PropertyField<ComponentRGBColor> selectedColor = new PropertyField<ComponentRGBColor>("selectedColor", "getSelectedColor", "setSelectedColor", ComponentRGBColor.class);
/**
 * Border width, margins, paddings, height, width and flexGrow are typed as String, not as a
 * number, while weight, alpha and rotationDegrees are Double. Any arithmetic on the String ones
 * needs parsing first.
 */
public static final PropertyField<String> borderWidth = new PropertyField<String>("borderWidth", "getBorderWidth", "setBorderWidth", String.class);
public static final PropertyField<ComponentRGBColor> borderColor = new PropertyField<ComponentRGBColor>("borderColor", "getBorderColor", "setBorderColor", ComponentRGBColor.class);
public static final PropertyField<Double> weight = new PropertyField<Double>("weight", "getWeight", "setWeight", Double.class);
/**
 * Margins and paddings use the bare name as the second string, unlike the get-prefixed height and
 * width further down.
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
public static final PropertyField<Integer> viewId = new PropertyField<Integer>("viewId", "getViewId", "setViewId", Integer.class);
public static final PropertyField<Action> onTap = new PropertyField<Action>("onTap", "getOnTap", "setOnTap", Action.class);
public static final PropertyField<Action> onLongPress = new PropertyField<Action>("onLongPress", "getOnLongPress", "setOnLongPress", Action.class);
public static final PropertyField<Double> alpha = new PropertyField<Double>("alpha", "getAlpha", "setAlpha", Double.class);
public static final PropertyField<Alignment> alignment = new PropertyField<Alignment>("alignment", "getAlignment", "setAlignment", Alignment.class);
public static final PropertyField<VerticalAlignment> verticalAlignment = new PropertyField<VerticalAlignment>("verticalAlignment", "getVerticalAlignment", "setVerticalAlignment", VerticalAlignment.class);
/**
 * As with userInput, List.class is raw, so the Component element type is not in the class
 * argument; only the declared type says the list holds components.
 */
public static final PropertyField<List<Component>> childComponents = new PropertyField<List<Component>>("childComponents", "childComponents", "setChildComponents", List.class);
public static final PropertyField<Behavior> behavior = new PropertyField<Behavior>("behavior", "getBehavior", "setBehavior", Behavior.class);
public static final PropertyField<String> flexGrow = new PropertyField<String>("flexGrow", "getFlexGrow", "setFlexGrow", String.class);
public static final PropertyField<Boolean> selected = new PropertyField<Boolean>("selected", "getSelected", "setSelected", Boolean.class);
public static final PropertyField<String> reusableIdentifier = new PropertyField<String>("reusableIdentifier", "getReusableIdentifier", "setReusableIdentifier", String.class);
public static final PropertyField<String> shadow = new PropertyField<String>("shadow", "getShadow", "setShadow", String.class);
public static final PropertyField<Boolean> stopTouchEventPropagation = new PropertyField<Boolean>("stopTouchEventPropagation", "getStopTouchEventPropagation", "setStopTouchEventPropagation", Boolean.class);
public static final PropertyField<Boolean> androidClipToPadding = new PropertyField<Boolean>("androidClipToPadding", "androidClipToPadding", "setAndroidClipToPadding", Boolean.class);
public static final PropertyField<Boolean> clipsToBounds = new PropertyField<Boolean>("clipsToBounds", "clipsToBounds", "setClipsToBounds", Boolean.class);
public static final PropertyField<Double> rotationDegrees = new PropertyField<Double>("rotationDegrees", "rotationDegrees", "setRotationDegrees", Double.class);
public static final PropertyField<Boolean> isHidden = new PropertyField<Boolean>("isHidden", "isHidden", "setIsHidden", Boolean.class);
/**
 * First of the 12 descriptors, through isEnabled, that are specific to the text field and absent
 * from ViewComponentMeta.
 */
public static final PropertyField<String> text = new PropertyField<String>("text", "getText", "setText", String.class);
public static final PropertyField<Color> textColor = new PropertyField<Color>("textColor", "getTextColor", "setTextColor", Color.class);
public static final PropertyField<String> placeholderText = new PropertyField<String>("placeholderText", "getPlaceholderText", "setPlaceholderText", String.class);
public static final PropertyField<ImageResource> endImage = new PropertyField<ImageResource>("endImage", "getEndImage", "setEndImage", ImageResource.class);
public static final PropertyField<ImageResource> startImage = new PropertyField<ImageResource>("startImage", "getStartImage", "setStartImage", ImageResource.class);
public static final PropertyField<Integer> maximumLength = new PropertyField<Integer>("maximumLength", "getMaximumLength", "setMaximumLength", Integer.class);
public static final PropertyField<TextFieldInputType> inputType = new PropertyField<TextFieldInputType>("inputType", "getInputType", "setInputType", TextFieldInputType.class);
public static final PropertyField<ReturnKeyType> returnKeyType = new PropertyField<ReturnKeyType>("returnKeyType", "getReturnKeyType", "setReturnKeyType", ReturnKeyType.class);
public static final PropertyField<Action> returnKeyTapped = new PropertyField<Action>("returnKeyTapped", "getReturnKeyTapped", "setReturnKeyTapped", Action.class);
public static final PropertyField<Action> focusGained = new PropertyField<Action>("focusGained", "getFocusGained", "setFocusGained", Action.class);
public static final PropertyField<Action> focusLost = new PropertyField<Action>("focusLost", "getFocusLost", "setFocusLost", Action.class);
public static final PropertyField<Boolean> isEnabled = new PropertyField<Boolean>("isEnabled", "isEnabled", "setIsEnabled", Boolean.class);
/**
 * Arrays.asList keeps the argument order, so the list holds all 53 constants in declaration order.
 * The unmodifiable wrapper makes add, remove and set throw UnsupportedOperationException. A new
 * constant has to be appended here as well, or it never reaches the superclass. The wildcard
 * element type lets descriptors with different value types share one list.
 */
public static final List<? extends PropertyField> propertyFields = Collections.unmodifiableList(Arrays.asList(userInput,textFieldFocus,hintTextColor,textRGBColor,backgroundColor,selectedBackgroundColor,highlightedColor,isHighlightBorderless,color,selectedColor,borderWidth,borderColor,weight,topMargin,rightMargin,bottomMargin,leftMargin,topPadding,rightPadding,bottomPadding,leftPadding,height,width,id,viewId,onTap,onLongPress,alpha,alignment,verticalAlignment,childComponents,behavior,flexGrow,selected,reusableIdentifier,shadow,stopTouchEventPropagation,androidClipToPadding,clipsToBounds,rotationDegrees,isHidden,text,textColor,placeholderText,endImage,startImage,maximumLength,inputType,returnKeyType,returnKeyTapped,focusGained,focusLost,isEnabled));
/**
 * Forwards its three arguments together with the static list and keeps no state of its own; the
 * two flags are passed only to SCRATCHBaseModelMeta.
 */
public TextFieldComponentMeta(final TextFieldComponentImpl impl, final boolean trackChanges, final boolean indexOpenTypeFields) {
    super(impl, trackChanges, indexOpenTypeFields, propertyFields);
}
}
