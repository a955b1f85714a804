/*
 * Declares one typed PropertyField key for each of the twelve article slideshow fields and a fixed
 * list of all twelve, and hands that list to SCRATCHBaseModelMeta for the instance it is built
 * with. Each key records the field name, the getter and setter method names on
 * ArticleSlideshowViewModelBase, and the value class. These keys are what that class's getters,
 * setters and builders pass to its delegate.
 */
package com.evtevia.kit.viewmodel;

import com.dralanor.scratch.model.impl.SCRATCHBaseModelMeta;
import com.dralanor.scratch.viewmodel.PropertyField;
import com.dralanor.scratch.viewmodel.components.control.action.Action;
import com.dralanor.scratch.viewmodel.layout.component.ButtonComponent;
import com.dralanor.scratch.viewmodel.layout.component.Component;
import com.dralanor.scratch.viewmodel.layout.component.ComponentRGBColor;
import com.dralanor.scratch.viewmodel.layout.component.LabelComponent;
import com.dralanor.scratch.viewmodel.layout.component.swipeablepage.SwipeablePageComponent;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class ArticleSlideshowViewModelMeta extends SCRATCHBaseModelMeta<ArticleSlideshowViewModelBase> {
    /**
     * The arguments are the field name, the getter name, the setter name and the value class; the
     * two method names match methods on ArticleSlideshowViewModelBase.
     */
    public static final PropertyField<LabelComponent> positionLabel = new PropertyField<>("positionLabel", "getPositionLabel", "setPositionLabel", LabelComponent.class);

    /**
     * The getter name here is "title", matching the base class's title() method rather than a
     * getTitle form.
     */
    public static final PropertyField<String> title = new PropertyField<>("title", "title", "setTitle", String.class);

    public static final PropertyField<SwipeablePageComponent> slideshow = new PropertyField<>("slideshow", "getSlideshow", "setSlideshow", SwipeablePageComponent.class);

    public static final PropertyField<ButtonComponent> closeButton = new PropertyField<>("closeButton", "getCloseButton", "setCloseButton", ButtonComponent.class);

    public static final PropertyField<Component> rootComponent = new PropertyField<>("rootComponent", "getRootComponent", "setRootComponent", Component.class);

    public static final PropertyField<ComponentRGBColor> sectionColor = new PropertyField<>("sectionColor", "getSectionColor", "setSectionColor", ComponentRGBColor.class);

    /**
     * Has the same value class as sectionColor, so the two fields are told apart only by their key
     * objects, not by type.
     */
    public static final PropertyField<ComponentRGBColor> statusBarColor = new PropertyField<>("statusBarColor", "getStatusBarColor", "setStatusBarColor", ComponentRGBColor.class);

    public static final PropertyField<PageControllerViewModel.StatusBarStyle> statusBarStyle = new PropertyField<>("statusBarStyle", "getStatusBarStyle", "setStatusBarStyle", PageControllerViewModel.StatusBarStyle.class);

    public static final PropertyField<String> topBarTitle = new PropertyField<>("topBarTitle", "getTopBarTitle", "setTopBarTitle", String.class);

    public static final PropertyField<PagePresentationStyle> presentationStyle = new PropertyField<>("presentationStyle", "getPresentationStyle", "setPresentationStyle", PagePresentationStyle.class);

    public static final PropertyField<Action> didAppearAction = new PropertyField<>("didAppearAction", "getDidAppearAction", "setDidAppearAction", Action.class);

    public static final PropertyField<Action> willDisappearAction = new PropertyField<>("willDisappearAction", "getWillDisappearAction", "setWillDisappearAction", Action.class);

    /**
     * Declared after the twelve keys because static fields initialize in order; moved above them,
     * the list would hold nulls. It cannot be modified, and its order follows the declarations.
     */
    public static final List<? extends PropertyField> propertyFields = Collections.unmodifiableList(Arrays.asList(positionLabel, title, slideshow, closeButton, rootComponent, sectionColor, statusBarColor, statusBarStyle, topBarTitle, presentationStyle, didAppearAction, willDisappearAction));

    /**
     * Passes this model's field list to the base meta with both flags;
     * ArticleSlideshowViewModelBase calls it with trackChanges true and detectChanges false.
     */
    public ArticleSlideshowViewModelMeta(final ArticleSlideshowViewModelBase thisInstance, final boolean trackChanges, final boolean detectChanges) {
        super(thisInstance, trackChanges, detectChanges, propertyFields);
    }
}
