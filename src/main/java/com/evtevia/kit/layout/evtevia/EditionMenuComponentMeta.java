/*
 * Describes each property of an EditionMenuComponentBase for the SCRATCH model machinery: every
 * PropertyField pairs a property name with the names of its getter and setter and the class of its
 * value. The fields cover menu-specific properties (root, views, sections, ids, command,
 * datasource, selection) and general view properties (colours, borders, margins, padding, size,
 * handlers, layout flags). All of them are gathered in propertyFields, which the constructor
 * passes to SCRATCHBaseModelMeta together with the model and the offline and recordTransactions
 * flags.
 */
package com.evtevia.kit.layout.evtevia;

import com.dralanor.scratch.model.impl.SCRATCHBaseModelMeta;
import com.dralanor.scratch.viewmodel.PropertyField;
import com.dralanor.scratch.viewmodel.components.control.action.Action;
import com.dralanor.scratch.viewmodel.layout.component.Component;
import com.dralanor.scratch.viewmodel.layout.component.ComponentRGBColor;
import com.dralanor.scratch.viewmodel.layout.component.ViewComponent;
import com.dralanor.scratch.viewmodel.layout.component.animation.AnimationComponent;
import com.dralanor.scratch.viewmodel.layout.component.behavior.Behavior;
import com.dralanor.scratch.viewmodel.layout.component.properties.Alignment;
import com.dralanor.scratch.viewmodel.layout.component.properties.VerticalAlignment;
import com.evtevia.kit.layout.ImageResources;
import com.evtevia.kit.viewmodel.MenuSectionViewModel;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class EditionMenuComponentMeta extends SCRATCHBaseModelMeta<EditionMenuComponentBase> {

    /**
     * EditionMenuComponentImpl.load sets this to the component built from the "edition_menu"
     * layout.
     */
    public static final PropertyField<Component> rootComponent = new PropertyField<>(
        "rootComponent", "getRootComponent", "setRootComponent", Component.class);

    /**
     * View behind the menu, whose tap closes the menu in the impl.
     */
    public static final PropertyField<ViewComponent> backgroundView = new PropertyField<>(
        "backgroundView", "getBackgroundView", "setBackgroundView", ViewComponent.class);

    /**
     * Header whose shadow the impl switches between "0" and "2".
     */
    public static final PropertyField<ViewComponent> menuHeaderView = new PropertyField<>(
        "menuHeaderView", "getMenuHeaderView", "setMenuHeaderView", ViewComponent.class);

    /**
     * Burger button view, whose tap toggles the menu.
     */
    public static final PropertyField<ViewComponent> menuAnimatedButton = new PropertyField<>(
        "menuAnimatedButton", "getMenuAnimatedButton", "setMenuAnimatedButton", ViewComponent.class);

    /**
     * List.class is raw, so the class token carries only List and not the element type; the impl
     * publishes its row view models here.
     */
    public static final PropertyField<List<MenuSectionViewModel>> sections = new PropertyField<>(
        "sections", "getSections", "setSections", List.class);

    public static final PropertyField<ImageResources> mainLogo = new PropertyField<>(
        "mainLogo", "getMainLogo", "setMainLogo", ImageResources.class);

    /**
     * The impl constructor fills headerViewId, contentViewId and backgroundViewId with
     * LayoutHelper.getUniqueViewId().
     */
    public static final PropertyField<Integer> headerViewId = new PropertyField<>(
        "headerViewId", "getHeaderViewId", "setHeaderViewId", Integer.class);

    public static final PropertyField<Integer> contentViewId = new PropertyField<>(
        "contentViewId", "getContentViewId", "setContentViewId", Integer.class);

    public static final PropertyField<Integer> backgroundViewId = new PropertyField<>(
        "backgroundViewId", "getBackgroundViewId", "setBackgroundViewId", Integer.class);

    public static final PropertyField<Integer> buttonViewId = new PropertyField<>(
        "buttonViewId", "getButtonViewId", "setButtonViewId", Integer.class);

    /**
     * Holds either "content" or the screen-height expression chosen by calculateMenuHeight.
     */
    public static final PropertyField<String> menuScrollHeight = new PropertyField<>(
        "menuScrollHeight", "getMenuScrollHeight", "setMenuScrollHeight", String.class);

    /**
     * Last command published by openMenu or closeMenu; resetInitialState sets it to null.
     */
    public static final PropertyField<EditionMenuComponent.MenuCommand> menuCommand = new PropertyField<>(
        "menuCommand", "getMenuCommand", "setMenuCommand", EditionMenuComponent.MenuCommand.class);

    /**
     * Burger animation component; the impl changes its speed and resource directly.
     */
    public static final PropertyField<AnimationComponent> animationComponent = new PropertyField<>(
        "animationComponent", "getAnimationComponent", "setAnimationComponent", AnimationComponent.class);

    /**
     * Callback object through which the layout reports resetInitialState and animationFinished.
     */
    public static final PropertyField<EditionMenuDatasource> menuDatasource = new PropertyField<>(
        "menuDatasource", "getMenuDatasource", "setMenuDatasource", EditionMenuDatasource.class);

    /**
     * Set to 0 at construction; navigation after a row tap reads this index.
     */
    public static final PropertyField<Integer> selectedSectionIndex = new PropertyField<>(
        "selectedSectionIndex", "getSelectedSectionIndex", "setSelectedSectionIndex", Integer.class);

    /**
     * Action that closes the menu and then, once its animation finishes, the edition.
     */
    public static final PropertyField<Action> closeEdition = new PropertyField<>(
        "closeEdition", "getCloseEdition", "setCloseEdition", Action.class);

    /**
     * The fields from here on are general view properties, listed beside the menu ones.
     */
    public static final PropertyField<ComponentRGBColor> backgroundColor = new PropertyField<>(
        "backgroundColor", "getBackgroundColor", "setBackgroundColor", ComponentRGBColor.class);

    public static final PropertyField<ComponentRGBColor> selectedBackgroundColor = new PropertyField<>(
        "selectedBackgroundColor", "getSelectedBackgroundColor", "setSelectedBackgroundColor", ComponentRGBColor.class);

    public static final PropertyField<ComponentRGBColor> highlightedColor = new PropertyField<>(
        "highlightedColor", "getHighlightedColor", "setHighlightedColor", ComponentRGBColor.class);

    /**
     * Unlike most fields, this getter name has no get prefix.
     */
    public static final PropertyField<Boolean> isHighlightBorderless = new PropertyField<>(
        "isHighlightBorderless", "isHighlightBorderless", "setIsHighlightBorderless", Boolean.class);

    public static final PropertyField<ComponentRGBColor> color = new PropertyField<>(
        "color", "getColor", "setColor", ComponentRGBColor.class);

    public static final PropertyField<ComponentRGBColor> selectedColor = new PropertyField<>(
        "selectedColor", "getSelectedColor", "setSelectedColor", ComponentRGBColor.class);

    public static final PropertyField<String> borderWidth = new PropertyField<>(
        "borderWidth", "getBorderWidth", "setBorderWidth", String.class);

    public static final PropertyField<ComponentRGBColor> borderColor = new PropertyField<>(
        "borderColor", "getBorderColor", "setBorderColor", ComponentRGBColor.class);

    public static final PropertyField<Double> weight = new PropertyField<>(
        "weight", "getWeight", "setWeight", Double.class);

    /**
     * Margin and padding fields take String values and use the bare property name as their getter
     * name.
     */
    public static final PropertyField<String> topMargin = new PropertyField<>(
        "topMargin", "topMargin", "setTopMargin", String.class);

    public static final PropertyField<String> rightMargin = new PropertyField<>(
        "rightMargin", "rightMargin", "setRightMargin", String.class);

    public static final PropertyField<String> bottomMargin = new PropertyField<>(
        "bottomMargin", "bottomMargin", "setBottomMargin", String.class);

    public static final PropertyField<String> leftMargin = new PropertyField<>(
        "leftMargin", "leftMargin", "setLeftMargin", String.class);

    public static final PropertyField<String> topPadding = new PropertyField<>(
        "topPadding", "topPadding", "setTopPadding", String.class);

    public static final PropertyField<String> rightPadding = new PropertyField<>(
        "rightPadding", "rightPadding", "setRightPadding", String.class);

    public static final PropertyField<String> bottomPadding = new PropertyField<>(
        "bottomPadding", "bottomPadding", "setBottomPadding", String.class);

    public static final PropertyField<String> leftPadding = new PropertyField<>(
        "leftPadding", "leftPadding", "setLeftPadding", String.class);

    /**
     * Sizes are String values, like menuScrollHeight.
     */
    public static final PropertyField<String> height = new PropertyField<>(
        "height", "getHeight", "setHeight", String.class);

    public static final PropertyField<String> width = new PropertyField<>(
        "width", "getWidth", "setWidth", String.class);

    public static final PropertyField<String> id = new PropertyField<>(
        "id", "getId", "setId", String.class);

    /**
     * An Integer, like the ids the impl takes from LayoutHelper.getUniqueViewId().
     */
    public static final PropertyField<Integer> viewId = new PropertyField<>(
        "viewId", "getViewId", "setViewId", Integer.class);

    /**
     * Tap and long-press handlers are Actions, the same type as closeEdition.
     */
    public static final PropertyField<Action> onTap = new PropertyField<>(
        "onTap", "getOnTap", "setOnTap", Action.class);

    public static final PropertyField<Action> onLongPress = new PropertyField<>(
        "onLongPress", "getOnLongPress", "setOnLongPress", Action.class);

    public static final PropertyField<Double> alpha = new PropertyField<>(
        "alpha", "getAlpha", "setAlpha", Double.class);

    public static final PropertyField<Alignment> alignment = new PropertyField<>(
        "alignment", "getAlignment", "setAlignment", Alignment.class);

    public static final PropertyField<VerticalAlignment> verticalAlignment = new PropertyField<>(
        "verticalAlignment", "getVerticalAlignment", "setVerticalAlignment", VerticalAlignment.class);

    /**
     * Raw List.class again, and a getter name without the get prefix.
     */
    public static final PropertyField<List<Component>> childComponents = new PropertyField<>(
        "childComponents", "childComponents", "setChildComponents", List.class);

    public static final PropertyField<Behavior> behavior = new PropertyField<>(
        "behavior", "getBehavior", "setBehavior", Behavior.class);

    public static final PropertyField<String> flexGrow = new PropertyField<>(
        "flexGrow", "getFlexGrow", "setFlexGrow", String.class);

    public static final PropertyField<Boolean> selected = new PropertyField<>(
        "selected", "getSelected", "setSelected", Boolean.class);

    public static final PropertyField<String> reusableIdentifier = new PropertyField<>(
        "reusableIdentifier", "getReusableIdentifier", "setReusableIdentifier", String.class);

    /**
     * Holds strings such as the "0" and "2" the impl sets on its header view.
     */
    public static final PropertyField<String> shadow = new PropertyField<>(
        "shadow", "getShadow", "setShadow", String.class);

    public static final PropertyField<Boolean> stopTouchEventPropagation = new PropertyField<>(
        "stopTouchEventPropagation", "getStopTouchEventPropagation", "setStopTouchEventPropagation", Boolean.class);

    /**
     * From here to isHidden the getter names have no get prefix.
     */
    public static final PropertyField<Boolean> androidClipToPadding = new PropertyField<>(
        "androidClipToPadding", "androidClipToPadding", "setAndroidClipToPadding", Boolean.class);

    public static final PropertyField<Boolean> clipsToBounds = new PropertyField<>(
        "clipsToBounds", "clipsToBounds", "setClipsToBounds", Boolean.class);

    public static final PropertyField<Double> rotationDegrees = new PropertyField<>(
        "rotationDegrees", "rotationDegrees", "setRotationDegrees", Double.class);

    public static final PropertyField<Boolean> isHidden = new PropertyField<>(
        "isHidden", "isHidden", "setIsHidden", Boolean.class);

    /**
     * Lists all 53 fields in declaration order and cannot be modified. It must stay below the
     * field declarations: static fields initialise in textual order, so a field declared after it
     * would enter the list as null.
     */
    public static final List<? extends PropertyField> propertyFields = Collections
        .unmodifiableList(Arrays.asList(rootComponent, backgroundView, menuHeaderView, menuAnimatedButton, sections,
            mainLogo, headerViewId, contentViewId, backgroundViewId, buttonViewId, menuScrollHeight, menuCommand, animationComponent, menuDatasource, selectedSectionIndex,
            closeEdition, backgroundColor, selectedBackgroundColor, highlightedColor, isHighlightBorderless, color,
            selectedColor, borderWidth, borderColor, weight, topMargin, rightMargin, bottomMargin, leftMargin,
            topPadding, rightPadding, bottomPadding, leftPadding, height, width, id, viewId, onTap, onLongPress, alpha,
            alignment, verticalAlignment, childComponents, behavior, flexGrow, selected, reusableIdentifier, shadow,
            stopTouchEventPropagation, androidClipToPadding, clipsToBounds, rotationDegrees, isHidden));

    /**
     * offline and recordTransactions pass unchanged to SCRATCHBaseModelMeta, together with the
     * full field list.
     */
    public EditionMenuComponentMeta(EditionMenuComponentBase model, boolean offline, boolean recordTransactions) {
        super(model, offline, recordTransactions, propertyFields);
    }
}
