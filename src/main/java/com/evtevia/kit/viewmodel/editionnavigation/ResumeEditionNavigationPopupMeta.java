/*
 * Describes each property of ResumeEditionNavigationPopupBase as a PropertyField that gives the
 * property name, its getter and setter names as strings, and its value type. The static
 * propertyFields list collects all ten descriptors and is the list handed to the base meta class,
 * so a new property needs both a constant and an entry in that list.
 * ResumeEditionNavigationPopupImpl returns the rootComponent descriptor from componentField.
 */
package com.evtevia.kit.viewmodel.editionnavigation;

import com.dralanor.scratch.model.impl.SCRATCHBaseModelMeta;
import com.dralanor.scratch.viewmodel.PropertyField;
import com.dralanor.scratch.viewmodel.components.control.action.Action;
import com.dralanor.scratch.viewmodel.layout.component.Component;
import com.dralanor.scratch.viewmodel.layout.component.ComponentRGBColor;
import com.evtevia.kit.viewmodel.PageControllerViewModel;
import com.evtevia.kit.viewmodel.PagePresentationStyle;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class ResumeEditionNavigationPopupMeta extends SCRATCHBaseModelMeta<ResumeEditionNavigationPopupBase> {

    /**
     * The accessor names are plain strings, so the compiler does not catch a renamed getter or
     * setter here.
     */
    public static final PropertyField<Integer> viewId = new PropertyField<>("viewId",
            "getViewId",
            "setViewId",
            Integer.class
    );
    /**
     * ResumeEditionNavigationPopupImpl.componentField returns this descriptor, which ties the
     * RootComponent contract to this property.
     */
    public static final PropertyField<Component> rootComponent = new PropertyField<>("rootComponent",
            "getRootComponent",
            "setRootComponent",
            Component.class
    );
    /**
     * restartAction and resumeAction hold the two choices that the Impl's constructor installs.
     */
    public static final PropertyField<Action> restartAction = new PropertyField<>("restartAction",
            "getRestartAction",
            "setRestartAction",
            Action.class
    );
    public static final PropertyField<Action> resumeAction = new PropertyField<>("resumeAction",
            "getResumeAction",
            "setResumeAction",
            Action.class
    );
    public static final PropertyField<ComponentRGBColor> statusBarColor = new PropertyField<>("statusBarColor",
            "getStatusBarColor",
            "setStatusBarColor",
            ComponentRGBColor.class
    );
    public static final PropertyField<PageControllerViewModel.StatusBarStyle> statusBarStyle = new PropertyField<>("statusBarStyle",
            "getStatusBarStyle",
            "setStatusBarStyle",
            PageControllerViewModel.StatusBarStyle.class
    );
    public static final PropertyField<String> topBarTitle = new PropertyField<>("topBarTitle",
            "getTopBarTitle",
            "setTopBarTitle",
            String.class
    );
    public static final PropertyField<PagePresentationStyle> presentationStyle = new PropertyField<>("presentationStyle",
            "getPresentationStyle",
            "setPresentationStyle",
            PagePresentationStyle.class
    );
    public static final PropertyField<Action> didAppearAction = new PropertyField<>("didAppearAction",
            "getDidAppearAction",
            "setDidAppearAction",
            Action.class
    );
    public static final PropertyField<Action> willDisappearAction = new PropertyField<>("willDisappearAction",
            "getWillDisappearAction",
            "setWillDisappearAction",
            Action.class
    );

    /**
     * An unmodifiable view over a fixed-size list, so add, remove and set all throw
     * UnsupportedOperationException; the order here is the order passed to the base meta.
     */
    public static final List<? extends PropertyField> propertyFields = Collections.unmodifiableList(Arrays.asList(
            viewId,
            rootComponent,
            restartAction,
            resumeAction,
            statusBarColor,
            statusBarStyle,
            topBarTitle,
            presentationStyle,
            didAppearAction,
            willDisappearAction
    ));

    /**
     * Forwards the model and both flags unchanged, always together with the shared propertyFields
     * list.
     */
    public ResumeEditionNavigationPopupMeta(ResumeEditionNavigationPopupBase base, boolean immutable, boolean shouldNotNull) {
        super(base, immutable, shouldNotNull, propertyFields);
    }
}
