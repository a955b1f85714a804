/*
 * Drives a calendar page: it seeds its bindable properties in the constructor, lets
 * CalendarPageViewModelHelper fetch the content, and gets either setCalendar or displayError back
 * through the Callback interface. setCalendar records the calendar's metadata, then
 * configureCalendar filters and sorts the events, builds one reusable list item per event, gives
 * the same sorted events to the calendar component and stops the loading animation. Picking in the
 * calendar reports event indexes to selectedEventChanged, which fills the list with the matching
 * prebuilt components or shows the empty state and placeholder. Subclasses hook in through
 * postInit, filterEvents and doEventsUpdated.
 */
package com.evtevia.kit.viewmodel.calendar;

import com.dralanor.scratch.core.SCRATCHCollectionUtils;
import com.dralanor.scratch.core.event.SCRATCHOptional;
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;
import com.dralanor.scratch.core.weak.SCRATCHWeakReference;
import com.dralanor.scratch.viewmodel.PropertyField;
import com.dralanor.scratch.viewmodel.components.control.action.InputActionImpl;
import com.dralanor.scratch.viewmodel.layout.LayoutHelper;
import com.dralanor.scratch.viewmodel.layout.component.Component;
import com.dralanor.scratch.viewmodel.layout.component.ComponentRGBColor;
import com.dralanor.scratch.viewmodel.layout.component.LinearComponentImpl;
import com.dralanor.scratch.viewmodel.layout.component.ReusableListComponent;
import com.dralanor.scratch.viewmodel.layout.component.ReusableListComponentImpl;
import com.dralanor.scratch.viewmodel.layout.component.ReusableViewModel;
import com.dralanor.scratch.viewmodel.layout.component.ReusableViewModelImpl;
import com.dralanor.scratch.viewmodel.layout.component.ViewComponentImpl;
import com.dralanor.scratch.viewmodel.layout.component.animation.AnimationComponentBase;
import com.dralanor.scratch.viewmodel.layout.component.animation.AnimationControl;
import com.evtevia.kit.cache.factory.CacheValidatorFactory;
import com.evtevia.kit.layout.AnimationResources;
import com.evtevia.kit.layout.KITLayoutFactory;
import com.evtevia.kit.layout.navigation.NavigationDelegate;
import com.evtevia.kit.layout.navigation.NavigationListener;
import com.evtevia.kit.layout.navigation.RootComponent;
import com.evtevia.kit.layout.evtevia.CalendarComponentImpl;
import com.evtevia.kit.model.KITCalendar;
import com.evtevia.kit.model.KITCalendarEvent;
import com.evtevia.kit.model.content.Content;
import com.evtevia.kit.model.section.SectionExcerpt;
import com.evtevia.kit.provider.KITProviderFactory;
import com.evtevia.kit.service.DateUtil;
import com.evtevia.kit.service.StringService;
import com.evtevia.kit.viewmodel.KITViewModelFactory;
import com.evtevia.kit.viewmodel.Refreshable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public class CalendarPageViewModelImpl extends CalendarPageViewModelBase implements RootComponent, Refreshable, CalendarPageViewModelHelper.Callback {
    protected final KITViewModelFactory viewModelFactory;
    protected final ComponentRGBColor sectionColor;
    protected final String sectionKey;
    protected final NavigationDelegate navigationDelegate = new NavigationDelegate();

    /**
     * Holds only the components of the currently selected events; selectedEventChanged replaces
     * its children on each selection.
     */
    protected final ReusableListComponentImpl reusableListComponent = ReusableListComponentImpl.builder().build();
    /**
     * Starts hidden; configureCalendar shows it when no events remain, and selectedEventChanged
     * shows it when the selection is empty.
     */
    private final LinearComponentImpl emptyListComponent =  LinearComponentImpl.builder().isHidden(true).build();

    private final SCRATCHSubscriptionManager subscriptionManager = new SCRATCHSubscriptionManager();
    private final AnimationComponentBase loadingAnimation;
    private final ViewComponentImpl loadingContainer;
    private final KITLayoutFactory layoutFactory;
    private final String templateName;
    private final StringService stringService;
    private final CalendarComponentImpl calendarComponent;
    private final CalendarPageViewModelHelper pageViewModelHelper;
    private final DateUtil dateUtil;

    /**
     * Null until configureCalendar has built the list items, and selectedEventChanged skips list
     * updates while it is null; positions follow the sorted event order.
     */
    private List<Component> eventComponents;
    /**
     * Replaced wholesale, never mutated here, by selectedEventChanged, and becomes null if a null
     * selection is reported.
     */
    private List<Integer> selectedEventIndexes = new ArrayList<>();

    public CalendarPageViewModelImpl(SectionExcerpt excerpt,
                                     Content content,
                                     final String templateName,
                                     KITProviderFactory providerFactory,
                                     KITViewModelFactory viewModelFactory,
                                     KITLayoutFactory layoutFactory,
                                     StringService stringService,
                                     DateUtil dateUtil,
                                     CacheValidatorFactory cacheValidatorFactory) {
        // Starts playing on its own; configureCalendar hides its container and stops it once
        // events arrive.
        loadingAnimation = AnimationComponentBase.builder()
                .autoplay(true)
                .animationResource(AnimationResources.HOME_EDITION_LOADING).repeatCount(-1).build();
        loadingContainer = ViewComponentImpl.builder().build();

        this.layoutFactory = layoutFactory;

        this.templateName = templateName;
        this.viewModelFactory = viewModelFactory;
        // A missing excerpt color leaves sectionColor null, and that null is passed on to every
        // event view model and open action.
        this.sectionColor = excerpt.color() != null ? new ComponentRGBColor(excerpt.color()) : null;
        this.sectionKey = excerpt.id();
        this.stringService = stringService;

        calendarComponent = new CalendarComponentImpl(dateUtil);
        this.dateUtil = dateUtil;

        // Initial state before any data: no events, placeholder shown, and the fixed
        // sub-components bound as properties so templates can reach them.
        startTransaction()
                .id(content.id())
                .contentType(content.type())
                .events(new ArrayList<>())
                .placeholderVisible(true)
                .calendar(calendarComponent)
                .emptyList(emptyListComponent)
                .reusableList(reusableListComponent)
                .loadingAnimation(loadingAnimation)
                .loadingContainer(loadingContainer)
                .apply();

        // Runs before pageViewModelHelper is assigned, so an override must not touch the helper,
        // which is still null at this point.
        postInit();

        pageViewModelHelper = new CalendarPageViewModelHelper(content, providerFactory, cacheValidatorFactory, this);
    }

    /**
     * Empty hook called once from the constructor, after the initial properties are applied.
     */
    protected void postInit() {}

    @Override
    public void load() {
        // Builds the layout from the page template with this view model as its data; the data
        // itself arrives separately through refresh and the helper's callbacks.
        setRootComponent(layoutFactory.createRootComponent(templateName, this));
    }

    @Override
    public void refresh() {
        pageViewModelHelper.refresh();
    }

    @Override
    public void setCalendar(KITCalendar calendar) {
        // Either date stays null when the calendar lacks it, so a null is never formatted. The id
        // set here is what getId later passes to each open action, so this transaction must come
        // before configureCalendar.
        startTransaction()
                .id(calendar.id())
                .templateName(calendar.template())
                .sectionColor(sectionColor)
                .sectionName(sectionKey)
                .creationDate(calendar.createdAt() != null ? dateUtil.formatDate(calendar.createdAt(), DateUtil.Format.ARTICLE_PUBLICATION_DATE) : null)
                .modificationDate(calendar.updatedAt() != null ? dateUtil.formatDate(calendar.updatedAt(), DateUtil.Format.ARTICLE_MODIFICATION_DATE) : null)
                .apply();

        configureCalendar(calendar);
    }

    @Override
    public void displayError() {
        // Swaps the whole page for the error layout, with no view model bound to it.
        setRootComponent(layoutFactory.createRootComponent("error_page", null));
    }

    protected List<ReusableViewModel> createCalendarEventViewModels(final List<KITCalendarEvent> events) {
        // Fetched once so every event item built in this call shares one reusable identifier.
        final String reusableIdentifier = LayoutHelper.getReusableIdentifier();
        final List<ReusableViewModel> reusableViewModels = new ArrayList<>();

        // One item per event in input order, so the result lines up by index with the events list
        // configureCalendar gives the calendar component.
        for (final KITCalendarEvent kitCalendarEvent : events) {
            final CalendarEventViewModel calendarEventViewModel =
                    viewModelFactory.calendarEventViewModel(kitCalendarEvent, sectionColor, stringService, createOpenAction(kitCalendarEvent, getId()), true);
            final ReusableViewModel reusableViewModel = ReusableViewModelImpl.builder()
                    .viewModel(calendarEventViewModel)
                    .reusableIdentifier(reusableIdentifier)
                    .templateName(eventListItemTemplateName(kitCalendarEvent))
                    .build();

            reusableViewModels.add(reusableViewModel);
        }

        return reusableViewModels;
    }

    protected OpenCalendarPageAction createOpenAction(KITCalendarEvent kitCalendarEvent, String eventId) {
        return new OpenCalendarPageAction(navigationDelegate, viewModelFactory, kitCalendarEvent, sectionColor, sectionKey, eventId, false);
    }

    private List<KITCalendarEvent> sortEvents(final List<KITCalendarEvent> events) {
        // Sorts a copy, so the list from the calendar or filterEvents is never reordered in place.
        // Order is ascending by start date, and a null startDate can make the sort throw
        // NullPointerException. Collections.sort is stable, so equal start times keep input order:
        // A 10:00, B 09:00, C 10:00 becomes B, A, C.
        final List<KITCalendarEvent> sortedEvents = new ArrayList<>(events);
        Collections.sort(sortedEvents, (e1, e2) -> e1.startDate().compareTo(e2.startDate()));

        return sortedEvents;
    }

    private String eventListItemTemplateName(@Nullable KITCalendarEvent calendarEvent) {
        // A null event takes the orElse default; otherwise the mapper returns the movie template
        // when CalendarViewModelHelper.isEventMovie accepts the event and null when it does not.
        return SCRATCHOptional.ofNullable(calendarEvent)
                .map(e -> {
                    if (CalendarViewModelHelper.isEventMovie(e)) {
                        return "calendar_movie_list_item";
                    }

                    return null;
                })
                .orElse("calendar_event_list_item");
    }

    @Override
    public void cancel() {
        // Cancels the base first, then the local subscriptions, then the helper that delivers
        // setCalendar and displayError.
        super.cancel();

        subscriptionManager.cancel();
        pageViewModelHelper.cancel();
    }

    @Override
    public PropertyField<Component> componentField() {
        // Names the property that holds the root component set by load and displayError.
        return CalendarPageViewModelMeta.rootComponent;
    }

    @Override
    public void setNavigationListener(final NavigationListener navigationListener) {
        navigationDelegate.setNavigationListener(navigationListener);
    }

    public List<Integer> getSelectedEventIndexes() {
        // Returns the stored list itself, not a copy.
        return selectedEventIndexes;
    }

    protected void selectedEventChanged(final List<Integer> selectedEventIndexes) {
        this.selectedEventIndexes = selectedEventIndexes;

        // Null is treated the same as an empty selection.
        final boolean isEmpty = SCRATCHCollectionUtils.isNullOrEmpty(selectedEventIndexes);

        // Before the first configureCalendar there are no components to pick from, so only the
        // placeholder is updated.
        if (eventComponents != null) {
            final List<Component> selectedEventComponents = new ArrayList<>();
            if (!isEmpty) {
                // Indexes are used in the order given and are not checked: [2, 0] shows the third
                // then the first component, a repeated index shows the same component twice, and
                // an index at or past eventComponents.size() throws IndexOutOfBoundsException.
                for (final int selectedEventIndex : selectedEventIndexes) {
                    selectedEventComponents.add(eventComponents.get(selectedEventIndex));
                }
            }

            reusableListComponent.setChildComponents(selectedEventComponents);
            // The empty-state view is shown exactly when nothing is selected.
            emptyListComponent.setIsHidden(!isEmpty);
        }

        setPlaceholderVisible(isEmpty);
    }

    protected void configureCalendar(final KITCalendar calendar) {
        // Filtering happens before sorting, so a subclass filter sees the calendar's original
        // order.
        final List<KITCalendarEvent> events = sortEvents(filterEvents(calendar.events()));

        final List<ReusableViewModel> reusableViewModels = createCalendarEventViewModels(events);
        setEvents(reusableViewModels);

        // Shown only when no events remain after filtering; 0 items gives setIsHidden(false).
        emptyListComponent.setIsHidden(!(reusableViewModels.size() <= 0));
        loadingContainer.setIsHidden(true);

        // getControl may return null, so the stop is chained through SCRATCHOptional and skipped
        // when no control is available.
        SCRATCHOptional.ofNullable(loadingAnimation.getControl()).map(SCRATCHWeakReference::get).ifPresent(AnimationControl::stopAnimating);

        // Gets the same sorted list used for the view models, so the indexes it reports to the
        // selection action address the matching entries of eventComponents.
        calendarComponent.setEvents(events);

        final Map<String, Object> parameters = new HashMap<>();
        parameters.put("reusableViewModels", reusableViewModels);
        // The content_list template must produce a ReusableListComponent or this cast throws
        // ClassCastException; its children become the pool selectedEventChanged picks from.
        final ReusableListComponent component = (ReusableListComponent) layoutFactory.createRootComponent("content_list", parameters);
        eventComponents = component.childComponents();

        // Replaced on every configureCalendar; each selection forwards the calendar's index list
        // to selectedEventChanged on this page.
        calendarComponent.setSelectionChangedAction(new InputActionImpl<CalendarPageViewModelImpl, List<Integer>>(this) {
            @Override
            protected void perform(@Nonnull final CalendarPageViewModelImpl target, @Nonnull final List<Integer> selectedEventIndexes) {
                target.selectedEventChanged(selectedEventIndexes);
            }
        });

        // Subclass hook, called after eventComponents is set; childComponents is read a second
        // time here instead of reusing eventComponents.
        doEventsUpdated(component.childComponents());
    }

    protected List<KITCalendarEvent> filterEvents(final List<KITCalendarEvent> events) {
        // Default keeps every event; an override may return a subset, and the result is copied
        // before sorting.
        return events;
    }

    /**
     * Empty by default; subclasses react here to the freshly built event components.
     */
    protected void doEventsUpdated(final List<Component> eventComponents) {
    }
}
