/*
 * Declares one typed PropertyField key per slideshow value, each carrying the field name, the
 * matching getter and setter names, and the value class. SlideshowViewModelBase uses these
 * constants as the keys for every getField, updateField and transaction put. propertyFields
 * gathers all fourteen keys in declaration order, and the constructor hands that list to
 * SCRATCHBaseModelMeta together with the view model and its two flags.
 */
package com.evtevia.kit.viewmodel;

import com.dralanor.scratch.model.impl.SCRATCHBaseModelMeta;
import com.dralanor.scratch.viewmodel.PropertyField;
import com.dralanor.scratch.viewmodel.components.control.action.Action;
import com.dralanor.scratch.viewmodel.layout.component.ButtonComponent;
import com.dralanor.scratch.viewmodel.layout.component.Component;
import com.dralanor.scratch.viewmodel.layout.component.ComponentRGBColor;
import com.dralanor.scratch.viewmodel.layout.component.ImageComponent;
import com.dralanor.scratch.viewmodel.layout.component.LabelComponent;
import com.dralanor.scratch.viewmodel.layout.component.swipeablepage.SwipeablePageComponent;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class SlideshowViewModelMeta extends SCRATCHBaseModelMeta<SlideshowViewModelBase> {
    /**
     * Holds three strings: the field name, then the getter and setter names used in
     * SlideshowViewModelBase. The strings match those methods by hand, so renaming either side
     * needs the same change on the other; the class argument types the stored value.
     */
    public static final PropertyField <ImageComponent> thumbnail = new PropertyField <ImageComponent> (
            "thumbnail",
            "getThumbnail",
            "setThumbnail",
            ImageComponent.class
    );

    /**
     * A boxed Integer, so the key can hold null as well as a view id.
     */
    public static final PropertyField <Integer> positionLabelViewId = new PropertyField <Integer> (
            "positionLabelViewId",
            "getPositionLabelViewId",
            "setPositionLabelViewId",
            Integer.class
    );

    public static final PropertyField <LabelComponent> slideshowPositionLabel = new PropertyField <LabelComponent> (
            "slideshowPositionLabel",
            "getSlideshowPositionLabel",
            "setSlideshowPositionLabel",
            LabelComponent.class
    );

    public static final PropertyField <LabelComponent> thumbnailPositionLabel = new PropertyField <LabelComponent> (
            "thumbnailPositionLabel",
            "getThumbnailPositionLabel",
            "setThumbnailPositionLabel",
            LabelComponent.class
    );

    /**
     * Keyed separately from the two LabelComponent keys above even though the labels sit beside
     * the slideshow.
     */
    public static final PropertyField <SwipeablePageComponent> slideshow = new PropertyField <SwipeablePageComponent> (
            "slideshow",
            "getSlideshow",
            "setSlideshow",
            SwipeablePageComponent.class
    );

    public static final PropertyField <ButtonComponent> closeButton = new PropertyField <ButtonComponent> (
            "closeButton",
            "getCloseButton",
            "setCloseButton",
            ButtonComponent.class
    );

    public static final PropertyField <Component> rootComponent = new PropertyField <Component> (
            "rootComponent",
            "getRootComponent",
            "setRootComponent",
            Component.class
    );

    public static final PropertyField <ComponentRGBColor> sectionColor = new PropertyField <ComponentRGBColor> (
            "sectionColor",
            "getSectionColor",
            "setSectionColor",
            ComponentRGBColor.class
    );

    /**
     * This key and the five after it back the getters that SlideshowViewModelBase implements for
     * PageControllerViewModel rather than for SlideshowViewModel.
     */
    public static final PropertyField <ComponentRGBColor> statusBarColor = new PropertyField <ComponentRGBColor> (
            "statusBarColor",
            "getStatusBarColor",
            "setStatusBarColor",
            ComponentRGBColor.class
    );

    /**
     * Typed to the nested StatusBarStyle of PageControllerViewModel; the setter and both builders
     * pass values of that same type.
     */
    public static final PropertyField <PageControllerViewModel.StatusBarStyle> statusBarStyle = new PropertyField <PageControllerViewModel.StatusBarStyle> (
            "statusBarStyle",
            "getStatusBarStyle",
            "setStatusBarStyle",
            PageControllerViewModel.StatusBarStyle.class
    );

    public static final PropertyField <String> topBarTitle = new PropertyField <String> (
            "topBarTitle",
            "getTopBarTitle",
            "setTopBarTitle",
            String.class
    );

    public static final PropertyField <PagePresentationStyle> presentationStyle = new PropertyField <PagePresentationStyle> (
            "presentationStyle",
            "getPresentationStyle",
            "setPresentationStyle",
            PagePresentationStyle.class
    );

    public static final PropertyField <Action> didAppearAction = new PropertyField <Action> (
            "didAppearAction",
            "getDidAppearAction",
            "setDidAppearAction",
            Action.class
    );

    public static final PropertyField <Action> willDisappearAction = new PropertyField <Action> (
            "willDisappearAction",
            "getWillDisappearAction",
            "setWillDisappearAction",
            Action.class
    );

    /**
     * Unmodifiable, so the set of keys is fixed at class load. A new PropertyField declared above
     * but not listed here is not among the fields passed to the base meta.
     */
    public static final List <? extends PropertyField> propertyFields = Collections.unmodifiableList(Arrays.asList(
            thumbnail,
            positionLabelViewId,
            slideshowPositionLabel,
            thumbnailPositionLabel,
            slideshow,
            closeButton,
            rootComponent,
            sectionColor,
            statusBarColor,
            statusBarStyle,
            topBarTitle,
            presentationStyle,
            didAppearAction,
            willDisappearAction
    ));

    /**
     * The static keys and propertyFields are initialized when the class loads, before any
     * constructor runs, so the list passed to super is always fully populated.
     */
    public SlideshowViewModelMeta(final SlideshowViewModelBase viewModel, final boolean useObservables, final boolean notifyOnChange) {
        super(viewModel, useObservables, notifyOnChange, propertyFields);
    }
}
