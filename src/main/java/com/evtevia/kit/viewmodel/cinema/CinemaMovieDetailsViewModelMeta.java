/*
 * Describes the properties of the movie details view model to the SCRATCH model framework. Each
 * static PropertyField pairs a property name with its getter and setter names and the value's
 * type, and all of them are gathered in propertyFields, which the constructor passes to the base
 * meta together with the wrapped view model and its read-only and validation flags. The details
 * view model sets eleven of these in its constructor transaction and rootComponent in load();
 * statusBarStyle, topBarTitle, presentationStyle, didAppearAction and willDisappearAction are not
 * set there.
 */
package com.evtevia.kit.viewmodel.cinema;

import com.dralanor.scratch.model.impl.SCRATCHBaseModelMeta;
import com.dralanor.scratch.viewmodel.PropertyField;
import com.dralanor.scratch.viewmodel.components.control.action.Action;
import com.dralanor.scratch.viewmodel.layout.component.Component;
import com.dralanor.scratch.viewmodel.layout.component.ComponentRGBColor;
import com.dralanor.scratch.viewmodel.layout.component.ImageComponent;
import com.dralanor.scratch.viewmodel.layout.component.LinearComponent;
import com.dralanor.scratch.viewmodel.layout.component.flex.FlexComponent;
import com.evtevia.kit.layout.evtevia.VideoComponent;
import com.evtevia.kit.viewmodel.PageControllerViewModel;
import com.evtevia.kit.viewmodel.PagePresentationStyle;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class CinemaMovieDetailsViewModelMeta extends SCRATCHBaseModelMeta<CinemaMovieDetailsViewModelBase> {
    /**
     * Returned by the details view model's componentField(), making this the property that holds
     * the page's root layout.
     */
    public static final PropertyField<Component> rootComponent = new PropertyField<>("rootComponent", "getRootComponent", "setRootComponent", Component.class);
    public static final PropertyField<ComponentRGBColor> sectionColor = new PropertyField<>("sectionColor", "getSectionColor", "setSectionColor", ComponentRGBColor.class);
    public static final PropertyField<Action> closeButtonAction = new PropertyField<>("closeButtonAction", "getCloseButtonAction", "setCloseButtonAction", Action.class);
    public static final PropertyField<ImageComponent> image = new PropertyField<>("image", "getImage", "setImage", ImageComponent.class);
    public static final PropertyField<String> title = new PropertyField<>("title", "getTitle", "setTitle", String.class);
    public static final PropertyField<VideoComponent> video = new PropertyField<>("video", "getVideo", "setVideo", VideoComponent.class);
    /**
     * The two content properties typed as LinearComponent receive the days row and the cinema
     * list, while the two typed as FlexComponent receive the movie info and cast and crew grids.
     */
    public static final PropertyField<LinearComponent> availableDaysContent = new PropertyField<>("availableDaysContent", "getAvailableDaysContent", "setAvailableDaysContent", LinearComponent.class);
    public static final PropertyField<LinearComponent> cinemaRepresentationsContent = new PropertyField<>("cinemaRepresentationsContent", "getCinemaRepresentationsContent", "setCinemaRepresentationsContent", LinearComponent.class);
    public static final PropertyField<FlexComponent> movieInfoContent = new PropertyField<>("movieInfoContent", "getMovieInfoContent", "setMovieInfoContent", FlexComponent.class);
    public static final PropertyField<String> synopsis = new PropertyField<>("synopsis", "getSynopsis", "setSynopsis", String.class);
    public static final PropertyField<FlexComponent> castAndCrewContent = new PropertyField<>("castAndCrewContent", "getCastAndCrewContent", "setCastAndCrewContent", FlexComponent.class);
    public static final PropertyField<ComponentRGBColor> statusBarColor = new PropertyField<>("statusBarColor", "getStatusBarColor", "setStatusBarColor", ComponentRGBColor.class);
    public static final PropertyField<PageControllerViewModel.StatusBarStyle> statusBarStyle = new PropertyField<>("statusBarStyle", "getStatusBarStyle", "setStatusBarStyle", PageControllerViewModel.StatusBarStyle.class);
    public static final PropertyField<String> topBarTitle = new PropertyField<>("topBarTitle", "getTopBarTitle", "setTopBarTitle", String.class);
    public static final PropertyField<PagePresentationStyle> presentationStyle = new PropertyField<>("presentationStyle", "getPresentationStyle", "setPresentationStyle", PagePresentationStyle.class);
    public static final PropertyField<Action> didAppearAction = new PropertyField<>("didAppearAction", "getDidAppearAction", "setDidAppearAction", Action.class);
    public static final PropertyField<Action> willDisappearAction = new PropertyField<>("willDisappearAction", "getWillDisappearAction", "setWillDisappearAction", Action.class);
    /**
     * Holds all seventeen fields above in declaration order; wrapping it with
     * Collections.unmodifiableList means callers cannot add or remove entries.
     */
    public static final List<? extends PropertyField> propertyFields = Collections.unmodifiableList(Arrays.asList(
            rootComponent,
            sectionColor,
            closeButtonAction,
            image,
            title,
            video,
            availableDaysContent,
            cinemaRepresentationsContent,
            movieInfoContent,
            synopsis,
            castAndCrewContent,
            statusBarColor,
            statusBarStyle,
            topBarTitle,
            presentationStyle,
            didAppearAction,
            willDisappearAction
    ));

    /**
     * The two flags are passed to the base meta unchanged, together with the fixed field list, so
     * every instance describes the same seventeen properties.
     */
    public CinemaMovieDetailsViewModelMeta(CinemaMovieDetailsViewModelBase wrappedClass, boolean readOnly, boolean validationEnabled) {
        super(wrappedClass, readOnly, validationEnabled, propertyFields);
    }
}
