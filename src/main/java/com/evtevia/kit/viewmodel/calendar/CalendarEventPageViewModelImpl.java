/*
 * Builds the detail page for one calendar event. The constructor picks one content locale, wraps
 * its description in a text chapter, formats the time slot and sets all display fields in a single
 * transaction. load() later installs the root component built from the template. A callback that
 * holds the page weakly lets the chapter view model open and apply transactions, rebuild the root
 * for page content, add URL taps to text and HTML chapters, or switch to an error page. Sharing
 * and link opening both go through one NavigationDelegate that the host connects with
 * setNavigationListener.
 */
package com.evtevia.kit.viewmodel.calendar;

import com.dralanor.scratch.analytics.event.EventKey;
import com.dralanor.scratch.core.event.SCRATCHOptional;
import com.dralanor.scratch.core.weak.SCRATCHWeakReference;
import com.dralanor.scratch.java.annotation.FieldsAndParametersAreNonnullByDefault;
import com.dralanor.scratch.viewmodel.PropertyField;
import com.dralanor.scratch.viewmodel.components.control.action.Action;
import com.dralanor.scratch.viewmodel.layout.component.Component;
import com.dralanor.scratch.viewmodel.layout.component.ComponentRGBColor;
import com.evtevia.kit.LocalizedString;
import com.evtevia.kit.analytics.AnalyticsService;
import com.evtevia.kit.analytics.KITAnalyticEvent;
import com.evtevia.kit.analytics.ScreenTrackable;
import com.evtevia.kit.layout.KITLayoutFactory;
import com.evtevia.kit.layout.navigation.NavigationDelegate;
import com.evtevia.kit.layout.navigation.NavigationListener;
import com.evtevia.kit.layout.navigation.RootComponent;
import com.evtevia.kit.model.ChapterType;
import com.evtevia.kit.model.KITCalendarEvent;
import com.evtevia.kit.model.KITChapter;
import com.evtevia.kit.model.KITChapterImpl;
import com.evtevia.kit.model.KITPage;
import com.evtevia.kit.model.content.Content;
import com.evtevia.kit.model.content.ContentLocale;
import com.evtevia.kit.service.DateUtil;
import com.evtevia.kit.service.StringService;
import com.evtevia.kit.util.KITAnalyticsHelper;
import com.evtevia.kit.viewmodel.ChapterViewModel;
import com.evtevia.kit.viewmodel.ChapterViewModelBase;
import com.evtevia.kit.viewmodel.ChapterViewModelMeta;
import com.evtevia.kit.viewmodel.KITViewModelFactory;
import com.evtevia.kit.viewmodel.PagePresentationStyle;
import com.evtevia.kit.viewmodel.editionnavigation.BaseAction;
import com.evtevia.kit.viewmodel.impl.PageViewModelHelper;
import com.evtevia.kit.viewmodel.impl.URLActionWithWeakParent;

import java.util.Map;

import javax.annotation.Nullable;

public class CalendarEventPageViewModelImpl extends CalendarEventPageViewModelBase implements RootComponent, ScreenTrackable {
    /**
     * This one delegate is handed to ShareEventAction and is also used by ChapterURLAction, so the
     * listener the host sets through setNavigationListener serves both actions.
     */
    private final NavigationDelegate navigationDelegate = new NavigationDelegate();
    private final KITLayoutFactory layoutFactory;
    private final KITCalendarEvent calendarEvent;
    private final String templateName;
    private final ComponentRGBColor sectionColor;
    private final String sectionKey;
    private final String calendarId;

    public CalendarEventPageViewModelImpl(KITCalendarEvent calendarEvent, String templateName, ComponentRGBColor sectionColor, String sectionKey, String calendarId, KITViewModelFactory viewModelFactory, KITLayoutFactory layoutFactory, StringService stringService, DateUtil dateUtil) {
        this.layoutFactory = layoutFactory;
        this.calendarEvent = calendarEvent;
        this.templateName = templateName;
        this.sectionColor = sectionColor;
        this.sectionKey = sectionKey;
        this.calendarId = calendarId;

        // Name, location, description and visual below all come from this single locale, chosen
        // from the event's localized entries.
        ContentLocale contentLocale = stringService.contentLocaleFromLocalizedEntry(calendarEvent.locales());

        // The plain description is wrapped as a TEXT chapter so the shared chapter view model can
        // render it, and that view model reports back through CalendarPageCallback.
        KITChapter chapter = KITChapterImpl.builder().text(contentLocale.description()).type(ChapterType.TEXT).build();
        // The callback gets this page before the constructor finishes, but it only holds it
        // through a weak reference.
        ChapterViewModel chapterViewModel = viewModelFactory.chapterViewModel(chapter, sectionColor, sectionKey, null, false, new CalendarPageCallback(this));
        String timeSlot = dateUtil.formatEventTimeslot(calendarEvent.startDate(), calendarEvent.endDate(), false);
        // Every field is set inside one transaction and applied together; the visual header stays
        // null when the locale has no visual, and the top bar title is null when the template
        // matches no localized string.
        startTransaction()
                .topBarTitle(getEventTypeTitle(stringService))
                .presentationStyle(PagePresentationStyle.FORM_SHEET)
                .visualHeader((contentLocale.visual() != null) ? viewModelFactory.visualHeaderViewModel(contentLocale.visual(), sectionColor, calendarId, sectionKey) : null)
                .name(contentLocale.title())
                .location(contentLocale.location())
                .description(chapterViewModel)
                .timeslot(timeSlot)
                .sectionColor(sectionColor)
                .shareAction(shareEventAction())
                .apply();
    }

    @Override
    public PropertyField<Component> componentField() {
        return CalendarEventPageViewModelMeta.rootComponent;
    }

    @Override
    public void setNavigationListener(NavigationListener navigationListener) {
        navigationDelegate.setNavigationListener(navigationListener);
    }

    @Override
    public void load() {
        // The root component is built here rather than in the constructor, from the template name
        // with this page as its view model.
        setRootComponent(layoutFactory.createRootComponent(templateName, this));
    }

    @Override
    public void trackScreen(AnalyticsService analyticsService) {
        // The section property map is extended in place with the event template before the view is
        // reported.
        Map<EventKey, Object> metadata = KITAnalyticsHelper.buildSectionProperties(sectionKey);
        metadata.put(KITAnalyticsHelper.CALENDAR_KEY, KITAnalyticsHelper.toAnalyticsString(calendarEvent.template()));
        // The tracking id combines the calendar id with the event's start date.
        analyticsService.startViewing(KITAnalyticEvent.CALENDAR, KITAnalyticsHelper.buildEventTrackingId(calendarId, calendarEvent.startDate()), metadata);
    }

    // Uses the first localized string whose key contains the uppercased event template.
    @Nullable
    private String getEventTypeTitle(StringService stringService) {
        // A null template yields an empty optional, so the page gets no top bar title.
        SCRATCHOptional<String> eventTemplate = SCRATCHOptional.ofNullable(calendarEvent.template()).map(String::toUpperCase);
        if (!eventTemplate.isPresent()) {
            return null;
        }

        // Constants are scanned in declaration order and matched by substring, so the first one
        // wins; for example, template "meeting" becomes "MEETING" and matches the first constant
        // whose name contains MEETING.
        for (LocalizedString value : LocalizedString.values()) {
            if (value.name().contains(eventTemplate.get())) {
                return stringService.source().get(value);
            }
        }

        // If no constant name contains the template, the title is null.
        return null;

    }

    private Action shareEventAction() {
        // A new action is created on every call; the constructor calls this once, for shareAction.
        return new ShareEventAction(calendarEvent, navigationDelegate);
    }

    /**
     * Captures the event and the page's delegate; perform passes the event to that delegate, which
     * the BaseAction constructor stores as navigationListener.
     */
    @FieldsAndParametersAreNonnullByDefault
    static class ShareEventAction extends BaseAction {
        private final KITCalendarEvent calendarEvent;

        private ShareEventAction(KITCalendarEvent calendarEvent, NavigationListener navigationListener) {
            super(navigationListener);

            this.calendarEvent = calendarEvent;
        }

        @Override
        public void perform() {
            navigationListener.shareEvent(calendarEvent);
        }
    }

    /**
     * Handles link taps in chapters: the base class receives the page at construction and passes
     * it back to openURL, which opens the link through the page's delegate, tinted with the
     * section colour.
     */
    private static class ChapterURLAction extends URLActionWithWeakParent<CalendarEventPageViewModelImpl> {
        ChapterURLAction(CalendarEventPageViewModelImpl calendarEventPageViewModel) {
            super(calendarEventPageViewModel);
        }

        @Override
        public void openURL(String url, CalendarEventPageViewModelImpl parentViewModel) {
            parentViewModel.navigationDelegate.openURL(url, parentViewModel.sectionColor);
        }
    }

    /**
     * Receives chapter view model events for the page; because it holds the page only through a
     * weak reference, each method returns without doing anything once the page has been collected.
     */
    private static class CalendarPageCallback extends PageViewModelHelper.PageViewModelHelperCallback {
        /**
         * startTransaction stores this builder and applyTransaction applies it, so
         * applyTransaction depends on startTransaction having run first for the same page.
         */
        private TransactionBuilder transactionBuilder;
        private final SCRATCHWeakReference<CalendarEventPageViewModelImpl> weakCalendarPageViewModel;

        CalendarPageCallback(CalendarEventPageViewModelImpl calendarEventPageViewModel) {
            this.weakCalendarPageViewModel = new SCRATCHWeakReference<>(calendarEventPageViewModel);
        }

        @Override
        public void startTransaction(Content content) {
            CalendarEventPageViewModelImpl calendarEventPageViewModel = weakCalendarPageViewModel.get();
            if (calendarEventPageViewModel == null) {
                return;
            }

            transactionBuilder = calendarEventPageViewModel.startTransaction();
        }

        @Override
        public void applyTransaction(Content content) {
            CalendarEventPageViewModelImpl weakCalendarEventPageViewModel = weakCalendarPageViewModel.get();
            if (weakCalendarEventPageViewModel == null) {
                return;
            }

            // Pending field changes are applied before any root rebuild, so the new root component
            // sees them.
            transactionBuilder.apply();

            // Only KITPage content causes the root component to be rebuilt from the template;
            // other content only applies the transaction.
            if (content instanceof KITPage) {
                weakCalendarEventPageViewModel.setRootComponent(weakCalendarEventPageViewModel.layoutFactory.createRootComponent(weakCalendarEventPageViewModel.templateName, weakCalendarEventPageViewModel));
            }
        }

        @Override
        public void updateChapter(ChapterViewModelBase chapterViewModel, KITChapter kitChapter) {
            CalendarEventPageViewModelImpl weakCalendarEventPageViewModel = weakCalendarPageViewModel.get();
            if (weakCalendarEventPageViewModel == null) {
                return;
            }

            ChapterType chapterType = kitChapter.type();
            // Only TEXT and HTML chapters get a tap-URL action, and a new ChapterURLAction is
            // created on each update; chapters of other types are left unchanged.
            if (chapterType == ChapterType.TEXT || chapterType == ChapterType.HTML) {
                chapterViewModel.updateField(ChapterViewModelMeta.onTapURL, new ChapterURLAction(weakCalendarEventPageViewModel));
            }
        }

        @Override
        public void displayError() {
            CalendarEventPageViewModelImpl weakCalendarEventPageViewModel = weakCalendarPageViewModel.get();
            if (weakCalendarEventPageViewModel == null) {
                return;
            }

            // The error page replaces whatever root component was shown and is built with no view
            // model.
            weakCalendarEventPageViewModel.setRootComponent(weakCalendarEventPageViewModel.layoutFactory.createRootComponent("error_page", null));
        }
    }
}
