/*
 * Describes each bindable property of an edition navigation view model to the model base class.
 * Fourteen PropertyField constants each pair a property name with its getter and setter method
 * names and its value type. The constants are gathered once into a fixed read-only list. Every
 * instance of the meta hands that same list to the base class, together with the model it
 * describes and two flags. The same constant objects therefore identify a property wherever they
 * are used.
 */
package com.evtevia.kit.viewmodel.editionnavigation;

import com.dralanor.scratch.model.impl.SCRATCHBaseModelMeta;
import com.dralanor.scratch.viewmodel.PropertyField;
import com.dralanor.scratch.viewmodel.components.control.action.Action;
import com.dralanor.scratch.viewmodel.layout.component.Component;
import com.dralanor.scratch.viewmodel.layout.component.ComponentRGBColor;
import com.dralanor.scratch.viewmodel.layout.component.ViewComponent;
import com.dralanor.scratch.viewmodel.layout.component.swipeablepage.SwipeablePageComponent;
import com.evtevia.kit.layout.evtevia.EditionDownloadProgressComponent;
import com.evtevia.kit.layout.evtevia.EditionMenuComponent;
import com.evtevia.kit.layout.evtevia.EditionNavigationProgressComponent;
import com.evtevia.kit.viewmodel.PageControllerViewModel;
import com.evtevia.kit.viewmodel.PagePresentationStyle;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class EditionNavigationViewModelMeta extends SCRATCHBaseModelMeta<EditionNavigationViewModelBase> {
    /**
     * Arguments are, in order, the property name, the getter and setter method names, and the
     * value class. The method names are plain strings, so the compiler does not check them against
     * the model, and renaming an accessor means changing the matching string here too.
     */
    public static final PropertyField<SwipeablePageComponent> swipeablePageComponent = new PropertyField<SwipeablePageComponent>("swipeablePageComponent", "getSwipeablePageComponent", "setSwipeablePageComponent", SwipeablePageComponent.class);
    public static final PropertyField<EditionMenuComponent> editionMenuComponent = new PropertyField<EditionMenuComponent>("editionMenuComponent", "getEditionMenuComponent", "setEditionMenuComponent", EditionMenuComponent.class);
    public static final PropertyField<EditionDownloadProgressComponent> downloadProgressBar = new PropertyField<EditionDownloadProgressComponent>("downloadProgressBar", "getDownloadProgressBar", "setDownloadProgressBar", EditionDownloadProgressComponent.class);
    public static final PropertyField<String> downloadProgressString = new PropertyField<String>("downloadProgressString", "getDownloadProgressString", "setDownloadProgressString", String.class);
    public static final PropertyField<EditionNavigationProgressComponent> navigationProgress = new PropertyField<EditionNavigationProgressComponent>("navigationProgress", "getNavigationProgress", "setNavigationProgress", EditionNavigationProgressComponent.class);
    public static final PropertyField<Component> rootComponent = new PropertyField<Component>("rootComponent", "rootComponent", "setRootComponent", Component.class);
    public static final PropertyField<Component> screenshot = new PropertyField<Component>("screenshot", "getScreenshot", "setScreenshot", Component.class);
    public static final PropertyField<ViewComponent> sectionNameContainer = new PropertyField<ViewComponent>("sectionNameContainer", "getSectionNameContainer", "setSectionNameContainer", ViewComponent.class);
    public static final PropertyField<ComponentRGBColor> statusBarColor = new PropertyField<ComponentRGBColor>("statusBarColor", "getStatusBarColor", "setStatusBarColor", ComponentRGBColor.class);
    public static final PropertyField<PageControllerViewModel.StatusBarStyle> statusBarStyle = new PropertyField<PageControllerViewModel.StatusBarStyle>("statusBarStyle", "getStatusBarStyle", "setStatusBarStyle", PageControllerViewModel.StatusBarStyle.class);
    public static final PropertyField<String> topBarTitle = new PropertyField<String>("topBarTitle", "getTopBarTitle", "setTopBarTitle", String.class);
    public static final PropertyField<PagePresentationStyle> presentationStyle = new PropertyField<PagePresentationStyle>("presentationStyle", "getPresentationStyle", "setPresentationStyle", PagePresentationStyle.class);
    public static final PropertyField<Action> didAppearAction = new PropertyField<Action>("didAppearAction", "getDidAppearAction", "setDidAppearAction", Action.class);
    public static final PropertyField<Action> willDisappearAction = new PropertyField<Action>("willDisappearAction", "getWillDisappearAction", "setWillDisappearAction", Action.class);

    /**
     * The list keeps declaration order and is wrapped read-only, so it is built once when the
     * class loads and no meta instance can alter it. A new property needs both a constant above
     * and an entry here, or the base class is never given it.
     */
    public static final List<? extends PropertyField> propertyFields = Collections.unmodifiableList(Arrays.asList(swipeablePageComponent, editionMenuComponent, downloadProgressBar, downloadProgressString, navigationProgress, rootComponent, screenshot, sectionNameContainer, statusBarColor, statusBarStyle, topBarTitle, presentationStyle, didAppearAction, willDisappearAction));

    /**
     * Passes the model and both flags through unchanged and adds only the shared propertyFields
     * list, so all instances describe the same set of properties.
     */
    public EditionNavigationViewModelMeta(EditionNavigationViewModelBase model, boolean initialState, boolean observeNested) {
        super(model, initialState, observeNested, propertyFields);
    }


}
