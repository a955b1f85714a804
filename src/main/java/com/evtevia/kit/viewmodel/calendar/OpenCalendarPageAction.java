/*
 * Opens the detail page of a single calendar event. The constructor stores everything the page
 * needs. perform() asks the view model factory for the page, built from the event, a fixed
 * "calendar_event" name, the section colour, the section key and the calendar id. It then presents
 * that page through the navigation listener.
 */
package com.evtevia.kit.viewmodel.calendar;

import com.dralanor.scratch.viewmodel.components.control.action.Action;
import com.dralanor.scratch.viewmodel.layout.component.ComponentRGBColor;
import com.evtevia.kit.layout.navigation.NavigationListener;
import com.evtevia.kit.layout.navigation.RootComponent;
import com.evtevia.kit.model.KITCalendarEvent;
import com.evtevia.kit.viewmodel.KITViewModelFactory;

import java.util.ArrayList;

public class OpenCalendarPageAction implements Action {

    private final NavigationListener navigationListener;
    private final KITViewModelFactory viewModelFactory;

    private final KITCalendarEvent calendarEvent;
    private final ComponentRGBColor sectionColor;
    private final String sectionKey;
    private final String calendarId;
    private boolean includeTopBar;

    public OpenCalendarPageAction(NavigationListener navigationListener, KITViewModelFactory viewModelFactory, KITCalendarEvent calendarEvent, ComponentRGBColor sectionColor, String sectionKey, String calendarId, boolean includeTopBar) {
        this.navigationListener = navigationListener;
        this.viewModelFactory = viewModelFactory;
        this.calendarEvent = calendarEvent;
        this.sectionColor = sectionColor;
        this.sectionKey = sectionKey;
        this.calendarId = calendarId;
        this.includeTopBar = includeTopBar;
    }

    @Override
    public void perform() {
        // The cast assumes the factory returns a RootComponent; any other type throws
        // ClassCastException here.
        RootComponent nodeForEvent = (RootComponent) viewModelFactory.calendarEventPage(calendarEvent, "calendar_event", this.sectionColor, sectionKey, calendarId);
        // Presented with a new empty list on each call, together with the stored top-bar flag.
        this.navigationListener.presentView(nodeForEvent, new ArrayList<>(), includeTopBar);
    }
}
