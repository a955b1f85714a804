/*
 * Describes the thirteen properties of the onboarding section view model as typed PropertyField
 * descriptors. It hands them, as one fixed list, to the SCRATCHBaseModelMeta base for each
 * OnBoardingSectionViewModelBase it wraps. The descriptors cover layout containers, loading
 * content, status bar and top bar settings, presentation style and two lifecycle actions. Being
 * static, the descriptors and the list are shared by every meta instance.
 */
package com.evtevia.editions.viewmodel.onboarding;

import com.dralanor.scratch.model.impl.SCRATCHBaseModelMeta;
import com.dralanor.scratch.viewmodel.PropertyField;
import com.dralanor.scratch.viewmodel.components.control.action.Action;
import com.dralanor.scratch.viewmodel.layout.component.Component;
import com.dralanor.scratch.viewmodel.layout.component.ComponentRGBColor;
import com.dralanor.scratch.viewmodel.layout.component.ViewComponent;
import com.dralanor.scratch.viewmodel.layout.component.animation.AnimationComponent;
import com.dralanor.scratch.viewmodel.layout.component.swipeablepage.SwipeablePageComponent;
import com.evtevia.kit.viewmodel.PageControllerViewModel;
import com.evtevia.kit.viewmodel.PagePresentationStyle;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class OnBoardingSectionViewModelMeta extends SCRATCHBaseModelMeta<OnBoardingSectionViewModelBase> {
    /**
     * Each descriptor holds a property key, a getter name, a setter name and the value class.
     * rootComponent and the fields from statusBarColor onward use get-prefixed getter names, while
     * the six fields from bodyContainer to loadingAnimation name the getter after the property
     * itself.
     */
    public static final PropertyField<Component> rootComponent = new PropertyField<>("rootComponent", "getRootComponent", "setRootComponent", Component.class);
    public static final PropertyField<Component> bodyContainer = new PropertyField<>("bodyContainer", "bodyContainer", "setBodyContainer", Component.class);
    public static final PropertyField<SwipeablePageComponent> swipeablePageComponent = new PropertyField<>("swipeablePageComponent", "swipeablePageComponent", "setSwipeablePageComponent", SwipeablePageComponent.class);
    public static final PropertyField<Component> navigationContainer = new PropertyField<>("navigationContainer", "navigationContainer", "setNavigationContainer", Component.class);
    public static final PropertyField<Component> actionsComponent = new PropertyField<>("actionsComponent", "actionsComponent", "setActionsComponent", Component.class);
    public static final PropertyField<ViewComponent> loadingContent = new PropertyField<>("loadingContent", "loadingContent", "setLoadingContent", ViewComponent.class);
    public static final PropertyField<AnimationComponent> loadingAnimation = new PropertyField<>("loadingAnimation", "loadingAnimation", "setLoadingAnimation", AnimationComponent.class);
    public static final PropertyField<ComponentRGBColor> statusBarColor = new PropertyField<>("statusBarColor", "getStatusBarColor", "setStatusBarColor", ComponentRGBColor.class);
    public static final PropertyField<PageControllerViewModel.StatusBarStyle> statusBarStyle = new PropertyField<>("statusBarStyle", "getStatusBarStyle", "setStatusBarStyle", PageControllerViewModel.StatusBarStyle.class);
    public static final PropertyField<String> topBarTitle = new PropertyField<>("topBarTitle", "getTopBarTitle", "setTopBarTitle", String.class);
    public static final PropertyField<PagePresentationStyle> presentationStyle = new PropertyField<>("presentationStyle", "getPresentationStyle", "setPresentationStyle", PagePresentationStyle.class);
    public static final PropertyField<Action> didAppearAction = new PropertyField<>("didAppearAction", "getDidAppearAction", "setDidAppearAction", Action.class);
    public static final PropertyField<Action> willDisappearAction = new PropertyField<>("willDisappearAction", "getWillDisappearAction", "setWillDisappearAction", Action.class);

    /**
     * Lists every descriptor declared above, in declaration order, and wraps Arrays.asList in an
     * unmodifiable view so neither its length nor its entries can change. A property added above
     * but left out of this list is not passed to the base meta.
     */
    public static final List<? extends PropertyField> propertyFields = Collections.unmodifiableList(
        Arrays.asList(
            rootComponent, bodyContainer, swipeablePageComponent, navigationContainer, actionsComponent, loadingContent, loadingAnimation, statusBarColor, statusBarStyle, topBarTitle, presentationStyle, didAppearAction, willDisappearAction
        )
    );

    /**
     * Forwards the wrapped model and both flags unchanged, together with the shared propertyFields
     * list, so every meta built for this type sees the same thirteen properties.
     */
    public OnBoardingSectionViewModelMeta(OnBoardingSectionViewModelBase obj, boolean transactional, boolean mutableModel) {
        super(obj, transactional, mutableModel, propertyFields);
    }
}
