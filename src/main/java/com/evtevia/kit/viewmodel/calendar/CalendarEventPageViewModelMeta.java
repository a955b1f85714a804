/*
 * Declares the property schema of the calendar event page view model. Each static PropertyField
 * pairs a property name with its getter name, setter name and value type. propertyFields lists all
 * fourteen fields in a fixed order, and the constructor hands that list to the base meta class
 * together with the entity and the mutable and validation flags. The page implementation returns
 * rootComponent from componentField and sets several of these fields in its constructor
 * transaction.
 */
package com.evtevia.kit.viewmodel.calendar;

import com.dralanor.scratch.model.impl.SCRATCHBaseModelMeta;
import com.dralanor.scratch.viewmodel.PropertyField;
import com.dralanor.scratch.viewmodel.components.control.action.Action;
import com.dralanor.scratch.viewmodel.layout.component.Component;
import com.dralanor.scratch.viewmodel.layout.component.ComponentRGBColor;
import com.evtevia.kit.viewmodel.ChapterViewModel;
import com.evtevia.kit.viewmodel.HeaderViewModel;
import com.evtevia.kit.viewmodel.PageControllerViewModel;
import com.evtevia.kit.viewmodel.PagePresentationStyle;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class CalendarEventPageViewModelMeta extends SCRATCHBaseModelMeta<CalendarEventPageViewModelBase> {
    /**
     * rootComponent holds the layout that the page replaces in load, after a page-content
     * transaction, and when it shows the error page.
     */
    public static final PropertyField<Component> rootComponent = new PropertyField<>("rootComponent", "getRootComponent", "setRootComponent", Component.class);
    public static final PropertyField<ComponentRGBColor> sectionColor = new PropertyField<>("sectionColor", "getSectionColor", "setSectionColor", ComponentRGBColor.class);
    /**
     * visualHeader is left null when the chosen locale has no visual.
     */
    public static final PropertyField<HeaderViewModel> visualHeader = new PropertyField<>("visualHeader", "getVisualHeader", "setVisualHeader", HeaderViewModel.class);
    public static final PropertyField<String> name = new PropertyField<>("name", "getName", "setName", String.class);
    public static final PropertyField<String> location = new PropertyField<>("location", "getLocation", "setLocation", String.class);
    public static final PropertyField<String> timeslot = new PropertyField<>("timeslot", "getTimeslot", "setTimeslot", String.class);
    public static final PropertyField<ChapterViewModel> description = new PropertyField<>("description", "getDescription", "setDescription", ChapterViewModel.class);
    public static final PropertyField<Action> shareAction = new PropertyField<>("shareAction", "getShareAction", "setShareAction", Action.class);
    public static final PropertyField<ComponentRGBColor> statusBarColor = new PropertyField<>("statusBarColor", "getStatusBarColor", "setStatusBarColor", ComponentRGBColor.class);
    public static final PropertyField<PageControllerViewModel.StatusBarStyle> statusBarStyle = new PropertyField<>("statusBarStyle", "getStatusBarStyle", "setStatusBarStyle", PageControllerViewModel.StatusBarStyle.class);
    /**
     * topBarTitle may be null when the event template matches no localized string.
     */
    public static final PropertyField<String> topBarTitle = new PropertyField<>("topBarTitle", "getTopBarTitle", "setTopBarTitle", String.class);
    public static final PropertyField<PagePresentationStyle> presentationStyle = new PropertyField<>("presentationStyle", "getPresentationStyle", "setPresentationStyle", PagePresentationStyle.class);
    public static final PropertyField<Action> didAppearAction = new PropertyField<>("didAppearAction", "getDidAppearAction", "setDidAppearAction", Action.class);
    public static final PropertyField<Action> willDisappearAction = new PropertyField<>("willDisappearAction", "getWillDisappearAction", "setWillDisappearAction", Action.class);
    /**
     * Only this list reaches the base constructor, so a new field must be added here as well as
     * declared above, or the base class will not see it.
     */
    public static final List<? extends PropertyField> propertyFields = Collections.unmodifiableList(Arrays.asList(rootComponent, sectionColor, visualHeader, name, location, timeslot, description, shareAction, statusBarColor, statusBarStyle, topBarTitle, presentationStyle, didAppearAction, willDisappearAction));

    /**
     * The entity and both flags are passed through unchanged, together with the shared static
     * list, so every instance uses the same field set.
     */
    public CalendarEventPageViewModelMeta(CalendarEventPageViewModelBase entity, boolean mutable, boolean validation) {
        super(entity, mutable, validation, propertyFields);
    }
}
