/*
 * Builds every view model and UI component the app's screens need, from home and edition lists to
 * pages, chapters, headers, dialogs and settings. The constructor stores a fixed set of services
 * in final fields. Several other services are fetched from KITCoreScope each time a method runs.
 * Most methods pass the factory itself into what they create, so those view models can build
 * nested view models through the same methods. pageViewModel picks a page type by first asking the
 * optional custom page factory and then testing the content type. chapterViewModel fills a chapter
 * view model through a transaction, with private helpers building video components, video ids and
 * media info.
 */
package com.evtevia.kit.viewmodel.impl;

import com.dralanor.itch.core.property.ItchPropertyResolver;
import com.dralanor.scratch.core.SCRATCHCollectionUtils;
import com.dralanor.scratch.core.SCRATCHStringUtils;
import com.dralanor.scratch.core.applicationstate.SCRATCHApplicationState;
import com.dralanor.scratch.core.connectivity.SCRATCHConnectivityService;
import com.dralanor.scratch.core.date.SCRATCHDateProvider;
import com.dralanor.scratch.core.event.SCRATCHFunction;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHStateData;
import com.dralanor.scratch.core.operation.SCRATCHDispatchQueue;
import com.dralanor.scratch.core.storage.SCRATCHKeyValueStorage;
import com.dralanor.scratch.core.timer.SCRATCHTimer;
import com.dralanor.scratch.viewmodel.ImageResource;
import com.dralanor.scratch.viewmodel.ViewModel;
import com.dralanor.scratch.viewmodel.components.control.action.Action;
import com.dralanor.scratch.viewmodel.layout.LayoutHelper;
import com.dralanor.scratch.viewmodel.layout.component.ButtonComponentImpl;
import com.dralanor.scratch.viewmodel.layout.component.Component;
import com.dralanor.scratch.viewmodel.layout.component.ComponentRGBColor;
import com.dralanor.scratch.viewmodel.layout.component.ImageComponent;
import com.evtevia.kit.KITCoreScope;
import com.evtevia.kit.LocalizedString;
import com.evtevia.kit.account.AccountService;
import com.evtevia.kit.api.QuestionService;
import com.evtevia.kit.cache.factory.CacheValidatorFactory;
import com.evtevia.kit.feature.FeatureService;
import com.evtevia.kit.layout.ImageResources;
import com.evtevia.kit.layout.KITLayoutFactory;
import com.evtevia.kit.layout.MediaConstProvider;
import com.evtevia.kit.layout.navigation.FirstHomeButtonHandler;
import com.evtevia.kit.layout.navigation.NavigationDelegate;
import com.evtevia.kit.layout.navigation.NavigationListener;
import com.evtevia.kit.layout.evtevia.EvteviaImageComponentImpl;
import com.evtevia.kit.layout.evtevia.VideoComponent;
import com.evtevia.kit.layout.evtevia.VideoComponentImpl;
import com.evtevia.kit.layout.evtevia.VideoVmapConfigImpl;
import com.evtevia.kit.layout.evtevia.ZoomableImageComponent;
import com.evtevia.kit.layout.evtevia.ZoomableImageComponentImpl;
import com.evtevia.kit.model.ChapterType;
import com.evtevia.kit.model.KITApplicationConfig;
import com.evtevia.kit.model.KITAuthor;
import com.evtevia.kit.model.KITCalendarEvent;
import com.evtevia.kit.model.KITChapter;
import com.evtevia.kit.model.KITMetadata;
import com.evtevia.kit.model.KITPage;
import com.evtevia.kit.model.KITVisual;
import com.evtevia.kit.model.VideoSource;
import com.evtevia.kit.model.cinema.KITMovie;
import com.evtevia.kit.model.content.Content;
import com.evtevia.kit.model.content.ContentType;
import com.evtevia.kit.model.issue.Issue;
import com.evtevia.kit.model.section.SectionExcerpt;
import com.evtevia.kit.preview.PreviewState;
import com.evtevia.kit.provider.KITProviderFactory;
import com.evtevia.kit.purchase.PurchaseService;
import com.evtevia.kit.service.AdConfigService;
import com.evtevia.kit.service.CinemaService;
import com.evtevia.kit.service.DateUtil;
import com.evtevia.kit.service.EditionManager;
import com.evtevia.kit.service.EditionsService;
import com.evtevia.kit.service.IntegralEditionsService;
import com.evtevia.kit.service.KITReadingPositionService;
import com.evtevia.kit.service.KITSavedEditionProgressService;
import com.evtevia.kit.service.LiveNewsService;
import com.evtevia.kit.service.LiveNewsType;
import com.evtevia.kit.service.MessageService;
import com.evtevia.kit.service.EvteviaCleanerService;
import com.evtevia.kit.service.PushNotificationService;
import com.evtevia.kit.service.ReadingSizeService;
import com.evtevia.kit.service.RuntimeConfigService;
import com.evtevia.kit.service.SettingService;
import com.evtevia.kit.service.SingleInAppPurchaseService;
import com.evtevia.kit.service.SpecialEditionsService;
import com.evtevia.kit.service.StringService;
import com.evtevia.kit.service.WeatherForecastService;
import com.evtevia.kit.service.WeatherService;
import com.evtevia.kit.service.telemetry.TelemetryService;
import com.evtevia.kit.storage.FileDescriptorBuilder;
import com.evtevia.kit.subscription.EditionAccessLevel;
import com.evtevia.kit.subscription.EditionAccessLevelProvider;
import com.evtevia.kit.subscription.EditionAccessLevelProviderFactory;
import com.evtevia.kit.subscription.SubscriptionEndDateProvider;
import com.evtevia.kit.util.ApiUrlHelper;
import com.evtevia.kit.util.ArticleNavigationBlocker;
import com.evtevia.kit.util.DebugViewPasswordValidator;
import com.evtevia.kit.viewmodel.ArticleNavigationViewModel;
import com.evtevia.kit.viewmodel.ArticleWithSplashViewModel;
import com.evtevia.kit.viewmodel.ArticleWithSplashViewModelImpl;
import com.evtevia.kit.viewmodel.AuthorDialogViewModel;
import com.evtevia.kit.viewmodel.AuthorViewModel;
import com.evtevia.kit.viewmodel.BreakingNewsViewModel;
import com.evtevia.kit.viewmodel.ChapterViewModel;
import com.evtevia.kit.viewmodel.ChapterViewModelBase;
import com.evtevia.kit.viewmodel.ContentListItemViewModel;
import com.evtevia.kit.viewmodel.CustomPageViewModelFactory;
import com.evtevia.kit.viewmodel.EditionContentViewModel;
import com.evtevia.kit.viewmodel.EditionPurchaseCallToActionViewModel;
import com.evtevia.kit.viewmodel.EditionViewModel;
import com.evtevia.kit.viewmodel.HeaderStyleViewModel;
import com.evtevia.kit.viewmodel.HeaderStyleViewModelImpl;
import com.evtevia.kit.viewmodel.HeaderViewModel;
import com.evtevia.kit.viewmodel.HeaderViewModelImpl;
import com.evtevia.kit.viewmodel.HeadlineViewModel;
import com.evtevia.kit.viewmodel.ImagePageViewModel;
import com.evtevia.kit.viewmodel.KITViewModelFactory;
import com.evtevia.kit.viewmodel.LiveModeViewModel;
import com.evtevia.kit.viewmodel.MediaInfoPageViewModel;
import com.evtevia.kit.viewmodel.MediaInfoViewModel;
import com.evtevia.kit.viewmodel.MediaInfoViewModelImpl;
import com.evtevia.kit.viewmodel.MessageDialogViewModel;
import com.evtevia.kit.viewmodel.MetadataViewModel;
import com.evtevia.kit.viewmodel.MetadataViewModelBase;
import com.evtevia.kit.viewmodel.NoContentViewModel;
import com.evtevia.kit.viewmodel.PageViewModel;
import com.evtevia.kit.viewmodel.SectionViewModel;
import com.evtevia.kit.viewmodel.SelectableArticleViewModel;
import com.evtevia.kit.viewmodel.SlideshowViewModel;
import com.evtevia.kit.viewmodel.SlideshowVisualViewModel;
import com.evtevia.kit.viewmodel.SlideshowVisualViewModelImpl;
import com.evtevia.kit.viewmodel.account.AccountForgotPasswordDialogViewModel;
import com.evtevia.kit.viewmodel.account.AccountForgotPasswordDialogViewModelImpl;
import com.evtevia.kit.viewmodel.account.AccountLoginDialogViewModel;
import com.evtevia.kit.viewmodel.account.AccountLoginDialogViewModelImpl;
import com.evtevia.kit.viewmodel.account.AccountProfileDialogViewModel;
import com.evtevia.kit.viewmodel.account.AccountProfileDialogViewModelImpl;
import com.evtevia.kit.viewmodel.account.AccountRetrieveAccountDialogViewModel;
import com.evtevia.kit.viewmodel.account.AccountRetrieveAccountDialogViewModelImpl;
import com.evtevia.kit.viewmodel.account.AccountSubscriptionDialogViewModel;
import com.evtevia.kit.viewmodel.account.AccountSubscriptionDialogViewModelImpl;
import com.evtevia.kit.viewmodel.account.HomeAccountHeaderViewModel;
import com.evtevia.kit.viewmodel.account.HomeAccountHeaderViewModelImpl;
import com.evtevia.kit.viewmodel.ad.AdPageViewModelImpl;
import com.evtevia.kit.viewmodel.calendar.CalendarEventPageViewModel;
import com.evtevia.kit.viewmodel.calendar.CalendarEventPageViewModelImpl;
import com.evtevia.kit.viewmodel.calendar.CalendarEventViewModel;
import com.evtevia.kit.viewmodel.calendar.CalendarEventViewModelImpl;
import com.evtevia.kit.viewmodel.calendar.CalendarPageViewModelImpl;
import com.evtevia.kit.viewmodel.cinema.CinemaMovieDetailsViewModel;
import com.evtevia.kit.viewmodel.cinema.CinemaMovieDetailsViewModelImpl;
import com.evtevia.kit.viewmodel.cinema.CinemaPageViewModelImpl;
import com.evtevia.kit.viewmodel.cinema.CinemaSelectorDialogViewModel;
import com.evtevia.kit.viewmodel.cinema.CinemaSelectorDialogViewModelImpl;
import com.evtevia.kit.viewmodel.cinema.MovieDetailsHelper;
import com.evtevia.kit.viewmodel.debug.DebugViewModel;
import com.evtevia.kit.viewmodel.debug.DebugViewModelImpl;
import com.evtevia.kit.viewmodel.editionnavigation.EditionNavigationViewModel;
import com.evtevia.kit.viewmodel.editionnavigation.EditionNavigationViewModelImpl;
import com.evtevia.kit.viewmodel.editionnavigation.ResumeEditionNavigationPopup;
import com.evtevia.kit.viewmodel.editionnavigation.ResumeEditionNavigationPopupImpl;
import com.evtevia.kit.viewmodel.editionslist.EditionsListViewModel;
import com.evtevia.kit.viewmodel.editionslist.EditionsListViewModelImpl;
import com.evtevia.kit.viewmodel.home.classic.HomeViewModel;
import com.evtevia.kit.viewmodel.home.classic.impl.HomeViewModelImpl;
import com.evtevia.kit.viewmodel.home.strips.StripsHomeCurrentWeatherDetailsViewModel;
import com.evtevia.kit.viewmodel.home.strips.StripsHomeGamesViewModel;
import com.evtevia.kit.viewmodel.home.strips.StripsHomeViewModel;
import com.evtevia.kit.viewmodel.home.strips.impl.StripsHomeCurrentWeatherDetailsViewModelImpl;
import com.evtevia.kit.viewmodel.home.strips.impl.StripsHomeGamesViewModelImpl;
import com.evtevia.kit.viewmodel.home.strips.impl.StripsHomeViewModelImpl;
import com.evtevia.kit.viewmodel.html.FullScreenHtmlViewModel;
import com.evtevia.kit.viewmodel.html.FullScreenHtmlViewModelImpl;
import com.evtevia.kit.viewmodel.html.HtmlOfflineChapterViewModel;
import com.evtevia.kit.viewmodel.impl.edition.EditionViewModelImpl;
import com.evtevia.kit.viewmodel.productcompare.ProductCompareChapterViewModel;
import com.evtevia.kit.viewmodel.question.impl.QuestionPageViewModelImpl;
import com.evtevia.kit.viewmodel.settings.AutoDeleteEditionsSettingDialogViewModel;
import com.evtevia.kit.viewmodel.settings.AutoDeleteEditionsSettingDialogViewModelImpl;
import com.evtevia.kit.viewmodel.settings.DebugViewPasswordScreenViewModel;
import com.evtevia.kit.viewmodel.settings.DebugViewPasswordScreenViewModelImpl;
import com.evtevia.kit.viewmodel.settings.SettingsViewModel;
import com.evtevia.kit.viewmodel.settings.SettingsViewModelImpl;
import com.evtevia.kit.viewmodel.weather.WeatherPageViewModelImpl;
import com.evtevia.temp.service.device.DeviceService;
import com.evtevia.temp.utils.StringUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * Each public method here builds a new implementation object, or delegates to an overload that
 * does. Nearly all of them hand over this factory instance, so a page created here gets its
 * chapters, headers, slideshows and media info from the methods below. Dependencies come from two
 * places: the final fields set in the constructor, and KITCoreScope lookups made at call time by
 * the private getters near the end.
 */
public class KITViewModelFactoryImpl implements KITViewModelFactory {

    /**
     * The first %s receives the video URL and the second receives the localized watch-on-YouTube
     * title. For example, a URL "u" and a title "Watch" give <a href="u">Watch</a>.
     */
    private static final String VIDEO_EXTERNAL_ANCHOR_FORMAT = "<a href=\"%s\">%s</a>";

    private static final Pattern youtubeIdPattern = Pattern.compile("^.*v=([a-zA-Z0-9_-]+).*$");
    private static final Pattern vimeoIdPattern = Pattern.compile("^.*com/([0-9_-]+).*$");

    /**
     * Passed to every image component built here and to the section, page and slideshow view
     * models that take it.
     */
    private final KITProviderFactory providerFactory;
    /**
     * Shared by most view models created here. The factory itself uses it only to create the
     * no-visual header root component.
     */
    private final KITLayoutFactory layoutFactory;
    /**
     * Default localized string source. Callers of the five-argument pageViewModel can swap it per
     * page through referenceStringSource, but dialogs, headers and the YouTube link title read
     * from this field.
     */
    private final StringService stringService;
    private final ReadingSizeService readingSizeService;
    /**
     * Passed to the question page, edition navigation and settings view models.
     */
    private final SCRATCHTimer.Factory timerFactory;
    private final KITApplicationConfig applicationConfig;
    private final SCRATCHDispatchQueue dispatchQueue;
    private final DeviceService deviceService;
    private final CinemaService cinemaService;
    private final WeatherService weatherService;
    private final WeatherForecastService weatherForecastService;
    private final LiveNewsService liveNewsService;
    /**
     * Shared by the edition navigation and article navigation view models.
     */
    private final KITReadingPositionService readingPositionService;
    private final ItchPropertyResolver propertyResolver;
    private final SettingService settingService;
    private final PurchaseService purchaseService;
    private final PushNotificationService pushNotificationService;
    private final QuestionService questionService;
    /**
     * Passed to the question page, full-screen HTML and subscription dialog view models.
     */
    private final SCRATCHKeyValueStorage keyValueStorage;
    private final SCRATCHConnectivityService connectivityService;
    private final AdConfigService adConfigService;
    private final SCRATCHApplicationState applicationState;
    /**
     * Supplies the "color" fallback for message dialogs and is passed to home, slideshow, headline
     * and account view models.
     */
    private final MediaConstProvider mediaConstProvider;
    private final EvteviaCleanerService evteviaCleanerService;
    private final DateUtil dateUtil;
    private final TelemetryService telemetryService;
    private final ApiUrlHelper apiUrlHelper;
    private final FileDescriptorBuilder fileDescriptorBuilder;
    private final SCRATCHDateProvider dateProvider;
    private final CacheValidatorFactory cacheValidatorFactory;
    private final PreviewState previewState;
    private final DebugViewPasswordValidator debugViewPasswordValidator;
    private final RuntimeConfigService runtimeConfigService;
    private final KITSavedEditionProgressService savedEditionProgressService;
    /**
     * Created once in the constructor and reused for every external_data page whose template is
     * neither "weather" nor "cinema".
     */
    private final SpecializedContentPageViewModelFactory specializedContentPageViewModelFactory;
    /**
     * Optional hook that pageViewModel consults before any built-in page type. While it is null,
     * pageViewModel goes straight to the content-type tests.
     */
    private @Nullable CustomPageViewModelFactory customPageViewModelFactory;

    private @Nullable ArticleNavigationBlocker articleNavigationBlocker;

    /**
     * Stores each collaborator exactly as given; no argument is checked here. The services looked
     * up through KITCoreScope in the private getters are not constructor parameters, so the scope
     * must have them registered by the time the matching methods run.
     */
    public KITViewModelFactoryImpl(KITProviderFactory providerFactory, KITLayoutFactory layoutFactory, StringService stringService,
                                   ReadingSizeService readingSizeService, SCRATCHTimer.Factory timerFactory, KITApplicationConfig applicationConfig,
                                   SCRATCHDispatchQueue dispatchQueue, DeviceService deviceService, CinemaService cinemaService,
                                   WeatherService weatherService,
                                   WeatherForecastService weatherForecastService, LiveNewsService liveNewsService,
                                   KITReadingPositionService readingPositionService, ItchPropertyResolver propertyResolver,
                                   SettingService settingService, PurchaseService purchaseService, PushNotificationService pushNotificationService,
                                   QuestionService questionService, SCRATCHKeyValueStorage keyValueStorage,
                                   SCRATCHConnectivityService connectivityService, AdConfigService adConfigService,
                                   SCRATCHApplicationState applicationState, MediaConstProvider mediaConstProvider,
                                   EvteviaCleanerService evteviaCleanerService, DateUtil dateUtil, TelemetryService telemetryService,
                                   ApiUrlHelper apiUrlHelper, FileDescriptorBuilder fileDescriptorBuilder, SCRATCHDateProvider dateProvider,
                                   CacheValidatorFactory cacheValidatorFactory, PreviewState previewState,
                                   DebugViewPasswordValidator debugViewPasswordValidator, RuntimeConfigService runtimeConfigService,
                                   KITSavedEditionProgressService savedEditionProgressService) {
        this.providerFactory = providerFactory;
        this.layoutFactory = layoutFactory;
        this.stringService = stringService;
        this.readingSizeService = readingSizeService;
        this.timerFactory = timerFactory;
        this.applicationConfig = applicationConfig;
        this.dispatchQueue = dispatchQueue;
        this.deviceService = deviceService;
        this.cinemaService = cinemaService;
        this.weatherService = weatherService;
        this.weatherForecastService = weatherForecastService;
        this.liveNewsService = liveNewsService;
        this.readingPositionService = readingPositionService;
        this.propertyResolver = propertyResolver;
        this.settingService = settingService;
        this.purchaseService = purchaseService;
        this.pushNotificationService = pushNotificationService;
        this.questionService = questionService;
        this.keyValueStorage = keyValueStorage;
        this.connectivityService = connectivityService;
        this.adConfigService = adConfigService;
        this.applicationState = applicationState;
        this.mediaConstProvider = mediaConstProvider;
        this.evteviaCleanerService = evteviaCleanerService;
        this.dateUtil = dateUtil;
        this.telemetryService = telemetryService;
        this.apiUrlHelper = apiUrlHelper;
        this.fileDescriptorBuilder = fileDescriptorBuilder;
        this.dateProvider = dateProvider;
        this.cacheValidatorFactory = cacheValidatorFactory;
        this.previewState = previewState;
        this.debugViewPasswordValidator = debugViewPasswordValidator;
        this.runtimeConfigService = runtimeConfigService;
        this.savedEditionProgressService = savedEditionProgressService;
        // Built from the constructor parameters rather than the fields, but they are the same
        // string, connectivity and layout instances the fields hold.
        specializedContentPageViewModelFactory = new SpecializedContentPageViewModelFactory(stringService, connectivityService, layoutFactory);
    }

    /**
     * Only pageViewModel calls made after this setter see the new hook. Passing null switches the
     * hook off again.
     */
    public void setCustomPageViewModelFactory(@Nullable CustomPageViewModelFactory customPageViewModelFactory) {
        this.customPageViewModelFactory = customPageViewModelFactory;
    }

    @Override
    public HomeViewModel homeViewModel() {
        // The three edition services and the first-home-button handler are fetched from
        // KITCoreScope at this call rather than held in fields.
        final HomeViewModelImpl homeViewModel = new HomeViewModelImpl(this, getEditionsService(), getSpecialEditionsService(),
                getIntegralEditionsService(), getFirstHomeButtonHandler(), layoutFactory, stringService, dispatchQueue,
                deviceService, applicationConfig, mediaConstProvider, previewState);
        // load() is invoked here before the object is returned. stripsHomeViewModel below returns
        // its view model as constructed, without such a call.
        homeViewModel.load();
        return homeViewModel;
    }

    @Override
    public StripsHomeViewModel stripsHomeViewModel() {
        // Receives the live news and runtime config services in addition to the three edition
        // services fetched from KITCoreScope.
        return new StripsHomeViewModelImpl(layoutFactory, stringService, getEditionsService(), applicationConfig, liveNewsService,
                runtimeConfigService, getIntegralEditionsService(), getSpecialEditionsService(), deviceService, mediaConstProvider, this);
    }

    @Override
    public EditionsListViewModel archivesViewModel() {
        // The edition-list methods differ in the edition service and title key they pass. The
        // archives and strips-home archives lists read EditionsService, and the two special lists
        // read SpecialEditionsService.
        return new EditionsListViewModelImpl(getEditionsService(), this, LocalizedString.ARCHIVE_SECTION_NAME, stringService, layoutFactory, dispatchQueue);
    }

    @Override
    public EditionsListViewModel stripsHomeArchivesViewModel() {
        return new EditionsListViewModelImpl(getEditionsService(), this, LocalizedString.STRIPS_HOME_EDITIONS_ROW_TITLE, stringService, layoutFactory, dispatchQueue);
    }

    @Override
    public EditionsListViewModel specialEditionsViewModel() {
        return new EditionsListViewModelImpl(getSpecialEditionsService(), this, LocalizedString.SPECIAL_SECTION_NAME, stringService, layoutFactory, dispatchQueue);
    }

    @Override
    public EditionsListViewModel stripsHomeSpecialEditionsViewModel() {
        return new EditionsListViewModelImpl(getSpecialEditionsService(), this, LocalizedString.STRIPS_HOME_SPECIAL_EDITIONS_ROW_TITLE, stringService,
                layoutFactory, dispatchQueue);
    }

    @Override
    public EditionsListViewModel integralEditionsViewModel() {
        // This is the only edition list given an extra identifier string,
        // "integral_editions_archives", placed between the service and the factory.
        return new EditionsListViewModelImpl(getIntegralEditionsService(), "integral_editions_archives", this,
                LocalizedString.STRIPS_HOME_INTEGRAL_EDITIONS_ROW_TITLE, stringService, layoutFactory, dispatchQueue);
    }

    @Override
    public BreakingNewsViewModel breakingNewsViewModel(LiveNewsType liveNewsType) {
        // Each call creates its own Random, so separate breaking-news view models do not share one
        // random sequence.
        return new BreakingNewsViewModelImpl(liveNewsType, this, layoutFactory, liveNewsService, adConfigService, stringService, deviceService,
                new Random());
    }

    @Override
    public EditionViewModel editionViewModel(EditionManager editionManager) {
        // The single in-app purchase service and the access-level provider factory are fetched
        // from KITCoreScope each time, so each edition view model gets the instances registered at
        // that moment.
        return new EditionViewModelImpl(editionManager, this, stringService, deviceService, dateUtil, applicationState, connectivityService,
                inAppPurchaseService(), editionAccessLevelProviderFactory());
    }

    @Override
    public LiveModeViewModel liveModeViewModel() {
        // This overload passes the LiveNewsService itself. The typed overload below passes only a
        // LiveNewsType and no live news service.
        return new LiveModeViewModelImpl(liveNewsService, this, layoutFactory, stringService, dispatchQueue);
    }

    @Override
    public LiveModeViewModel liveModeViewModel(LiveNewsType type) {
        return new LiveModeViewModelImpl(type, this, layoutFactory, stringService, dispatchQueue);
    }

    @Override
    public CalendarEventViewModel calendarEventViewModel(KITCalendarEvent event, ComponentRGBColor color, StringService stringSource,
                                                         Action navigationAction) {
        // Delegates with isCompact set to false.
        return calendarEventViewModel(event, color, stringSource, navigationAction, false);
    }

    @Override
    public CalendarEventViewModel calendarEventViewModel(KITCalendarEvent event, ComponentRGBColor color, StringService stringSource,
                                                         Action navigationAction, boolean isCompact) {
        // Uses the stringSource argument rather than the factory's own stringService.
        return new CalendarEventViewModelImpl(event, color, this, stringSource, dateUtil, navigationAction, isCompact);
    }

    @Override
    public CalendarEventPageViewModel calendarEventPage(KITCalendarEvent event, String sectionKey, ComponentRGBColor color,
                                                        String pageUrl, String sectionTitle) {
        return new CalendarEventPageViewModelImpl(event, sectionKey, color, pageUrl, sectionTitle, this, layoutFactory, stringService, dateUtil);
    }

    @Override
    public SectionViewModel sectionViewModel(Issue issue, SectionExcerpt sectionExcerpt, EditionAccessLevelProvider editionAccessLevelProvider) {
        // The plain section constructor. headlineSectionViewModel below adds a headline-story
        // excerpt and the last track event date.
        return new SectionViewModelImpl(issue, sectionExcerpt, providerFactory, this, stringService, editionAccessLevelProvider);
    }

    @Override
    public SectionViewModel headlineSectionViewModel(Issue issue, SectionExcerpt headlineStorySectionExcerpt,
                                                     SectionExcerpt sectionExcerpt, Date lastTrackEventDate,
                                                     EditionAccessLevelProvider editionAccessLevelProvider) {
        return new SectionViewModelImpl(issue, headlineStorySectionExcerpt, sectionExcerpt, lastTrackEventDate,
                providerFactory, this, stringService, editionAccessLevelProvider);
    }

    @Override
    @Nullable
    public PageViewModel pageViewModel(SectionExcerpt sectionExcerpt, Content content, String templateName) {
        // The template name is forwarded with no edition access level provider.
        return pageViewModel(sectionExcerpt, content, templateName, null);
    }

    @Override
    @Nullable
    public PageViewModel pageViewModel(SectionExcerpt sectionExcerpt, Content content, String templateName,
                                       EditionAccessLevelProvider editionAccessLevelProvider) {
        // Uses the factory-wide stringService as the reference string source. A caller that needs
        // another source calls the five-argument overload directly.
        return pageViewModel(sectionExcerpt, content, templateName, stringService, editionAccessLevelProvider);
    }

    @Override
    @Nullable
    public PageViewModel pageViewModel(SectionExcerpt sectionExcerpt, Content content, String templateName,
                                       StringService referenceStringSource, EditionAccessLevelProvider editionAccessLevelProvider) {
        // The custom factory can decline in two ways: canHandlePage returns false, or
        // pageViewModel returns null. In either case routing falls through to the content-type
        // tests below. The custom factory receives the reference string source but not the edition
        // access level provider.
        if(customPageViewModelFactory != null && customPageViewModelFactory.canHandlePage(sectionExcerpt, content, templateName)) {
            PageViewModel pageViewModel = customPageViewModelFactory.pageViewModel(sectionExcerpt, content, templateName, referenceStringSource);
            if(pageViewModel != null) {
                return pageViewModel;
            }
        }

        // Content types are tested in a fixed order and the first match returns. Any type not
        // tested below falls through to ArticlePageViewModelImpl at the end. Dossier and article
        // pages fetch ArticleNavigationBlocker from KITCoreScope at this call.
        if (content.type() == ContentType.dossier) {
            return new DossierPageViewModelImpl(sectionExcerpt, content, providerFactory,
                    this, layoutFactory, referenceStringSource, readingSizeService,
                    dateUtil, applicationConfig, deviceService, adConfigService, editionAccessLevelProvider, cacheValidatorFactory,
                    KITCoreScope.get().get(ArticleNavigationBlocker.class));
        }

        if (content.type() == ContentType.calendar) {
            // Calendar pages keep the template name but get no edition access level provider.
            return new CalendarPageViewModelImpl(sectionExcerpt, content, templateName,
                    providerFactory, this, layoutFactory, referenceStringSource, dateUtil, cacheValidatorFactory);
        }

        if (content.type() == ContentType.poll) {
            // Poll content becomes a question page. It is the only page type here that receives
            // the question service, property resolver, timer factory and API URL helper.
            return new QuestionPageViewModelImpl(layoutFactory, sectionExcerpt, content, templateName, referenceStringSource,
                    questionService, propertyResolver, keyValueStorage, timerFactory, apiUrlHelper, providerFactory);
        }

        if (content.type() == ContentType.ad) {
            // Ad pages get neither the section excerpt nor the template name, only the content and
            // the device and string services.
            return new AdPageViewModelImpl(content, layoutFactory, deviceService, referenceStringSource);
        }

        // template() is compared with equals, so external_data content must carry a non-null
        // template. For example, "weather" builds a weather page, "cinema" builds a cinema page,
        // and any other value, such as "traffic", goes to specializedContentPageViewModelFactory,
        // whose result is returned directly.
        if (content.type() == ContentType.external_data) {
            if (content.template().equals("weather")) {
                return new WeatherPageViewModelImpl(sectionExcerpt, layoutFactory, this, referenceStringSource, weatherService,
                        weatherForecastService, dateProvider);
            } else if (content.type() == ContentType.external_data && content.template().equals("cinema")) {
                return new CinemaPageViewModelImpl(cinemaService, sectionExcerpt, layoutFactory, this, referenceStringSource);
            } else {
                return specializedContentPageViewModelFactory.viewModel(content);
            }
        }

        // Default page for every remaining content type. It is the only page type here that also
        // receives the telemetry service.
        return new ArticlePageViewModelImpl(sectionExcerpt, content, templateName, providerFactory,
                this, layoutFactory, referenceStringSource, readingSizeService, dateUtil, applicationConfig, deviceService,
                adConfigService, editionAccessLevelProvider, cacheValidatorFactory,
                        KITCoreScope.get().get(ArticleNavigationBlocker.class), telemetryService);
    }

    @Override
    public HeadlineViewModel headlineViewModel(Issue issue, SectionExcerpt sectionExcerpt, List<Content> pageCoverContents,
                                               String templateName, String mainVisualUrl, Date mediaDate) {
        // Passes mainVisualUrl through. The overload below passes null in that position and is
        // otherwise identical.
        return new HeadlineViewModelImpl(layoutFactory, this, stringService, issue, sectionExcerpt, pageCoverContents,
                templateName, mediaDate, mediaConstProvider, mainVisualUrl, dateUtil);
    }

    @Override
    public HeadlineViewModel headlineViewModel(Issue issue, SectionExcerpt sectionExcerpt, List<Content> pageCoverContents,
                                               String templateName, Date mediaDate) {
        return new HeadlineViewModelImpl(layoutFactory, this, stringService, issue, sectionExcerpt, pageCoverContents,
                templateName, mediaDate, mediaConstProvider, null, dateUtil);
    }

    @Override
    public EditionNavigationViewModel editionNavigationViewModel(EditionContentViewModel contentViewModel, int editionPageItemIndex,
                                                                 EditionManager editionManager) {
        // The page item index selects where navigation starts. Reading-position and saved-progress
        // services are both handed over with the edition manager.
        return new EditionNavigationViewModelImpl(contentViewModel, editionPageItemIndex, layoutFactory, stringService, readingPositionService,
                timerFactory, editionManager, connectivityService, deviceService, savedEditionProgressService, mediaConstProvider);
    }

    @Override
    public ArticleNavigationViewModel articleNavigationViewModel(Content content) {
        // Wraps the single content in a one-element list with index 0 selected.
        return articleNavigationViewModel(Collections.singletonList(content), 0);
    }

    @Override
    public ArticleNavigationViewModel articleNavigationViewModel(List<Content> contents, int selectedContent) {
        return new ArticleNavigationViewModelImpl(contents, selectedContent, this, layoutFactory, readingPositionService);
    }

    @Override
    public ArticleNavigationViewModel articleNavigationViewModel(List<Content> contents, int selectedContent, String localizedStripProductName) {
        // Same as the two-argument overload, plus the localized strip product name.
        return new ArticleNavigationViewModelImpl(contents, selectedContent, this, layoutFactory, localizedStripProductName, readingPositionService);
    }

    @Override
    public ArticleWithSplashViewModel articleWithSplashViewModel(SCRATCHObservable<SCRATCHStateData<KITPage>> observable) {
        return new ArticleWithSplashViewModelImpl(observable, this);
    }

    @Override
    public ResumeEditionNavigationPopup resumeEditionNavigationPopup(SCRATCHFunction<Boolean, Boolean> actionButtonFunction) {
        // The caller's function is handed straight to the popup together with the layout factory.
        return new ResumeEditionNavigationPopupImpl(layoutFactory, actionButtonFunction);
    }

    @Override
    public AuthorViewModel authorViewModel(KITAuthor author, NavigationDelegate navigationDelegate, ComponentRGBColor sectionColor) {
        // Short form. The five-argument overload below also takes isAuthorContext and
        // showCaretIndicator.
        return new AuthorViewModelImpl(author, navigationDelegate, sectionColor, this, stringService);
    }

    @Override
    public AuthorViewModel authorViewModel(KITAuthor author, boolean isAuthorContext, boolean showCaretIndicator,
                                           NavigationDelegate navigationDelegate, ComponentRGBColor sectionColor) {
        return new AuthorViewModelImpl(author, isAuthorContext, showCaretIndicator, navigationDelegate, sectionColor, this, stringService);
    }

    @Override
    public AuthorDialogViewModel authorDialogViewModel(KITAuthor author, ComponentRGBColor sectionColor) {
        return new AuthorDialogViewModelImpl(author, sectionColor, layoutFactory, this);
    }

    @Override
    public ChapterViewModel chapterViewModel(KITChapter chapter, ComponentRGBColor sectionColor, String pageSectionKey,
                                             KITPage page, boolean isPageAccessible,
                                             PageViewModelHelper.PageViewModelHelperCallback pageViewModelHelperCallback) {
        // isProductCompare is false whenever page is null, so a null page never reaches the
        // product-compare branch.
        boolean isProductCompare = page != null && page.template().equals("article_product_compare");

        if (isPageAccessible && !isProductCompare) {
            return null;
        }

        // Whether a chapter is rendered as offline HTML depends on both the page template and the
        // chapter, through ChapterType.isHtmlOfflineTemplate. In this branch no transaction is
        // used, and the callback receives the offline view model directly.
        if (page != null && ChapterType.isHtmlOfflineTemplate(page.template(), chapter)) {
            HtmlOfflineChapterViewModel viewModel;
            if (isProductCompare) {
                // The product-compare view model also receives the page, its accessibility flag
                // and the string service, which the plain offline view model does not.
                viewModel = new ProductCompareChapterViewModel(chapter, sectionColor, page, isPageAccessible, stringService,
                        fileDescriptorBuilder, connectivityService);
            } else {
                viewModel = new HtmlOfflineChapterViewModel(chapter, fileDescriptorBuilder, connectivityService);
            }
            // The callback is optional. In both branches it is called once with the finished
            // chapter view model and the source chapter.
            if (pageViewModelHelperCallback != null) {
                pageViewModelHelperCallback.updateChapter(viewModel, chapter);
            }
            return viewModel;
        } else {
            // Every other chapter is described through a transaction on a fresh
            // ChapterViewModelBase. The values below are set on the builder, and a single
            // transaction.apply() follows the type switch.
            ChapterViewModelBase context = new ChapterViewModelBase();
            ChapterViewModelBase.TransactionBuilder transaction = context.startTransaction();

            // Author, HTML and section color are set on the transaction for every chapter before
            // its type is examined.
            transaction.author(chapter.author()).html(chapter.html()).color(sectionColor);

            // Only the exact two-character sequence newline then carriage return becomes "<br/>".
            // For example, "a\n\rb" gives "a<br/>b", while "a\r\nb" and a lone "\n" stay
            // unchanged. Null text stays null. The converted text is used only by the TEXT case.
            String text = chapter.text() != null ? chapter.text().replace("\n\r", "<br/>") : null;
            ChapterType chapterType = chapter.type();
            // A chapter without a type is returned as is, without applying the transaction
            if (chapterType == null) {
                return context;
            }
            // Each case sets the chapter template path. Types without a case fall to default and
            // set no template name, but still get media info below.
            switch (chapterType) {
                case TEXT:
                    transaction.templateName("chapters/chapter_paragraph").text(text);
                    break;
                case HTML:
                    transaction.templateName("chapters/chapter_html");
                    break;
                case SLIDESHOW:
                    // A SLIDESHOW chapter with a null slideshow gets neither a template name nor a
                    // slideshow, yet still continues to media info and apply().
                    if (chapter.slideshow() != null) {
                        SlideshowViewModelImpl slideshowViewModel = new SlideshowContentViewModelImpl(chapter.slideshow(), sectionColor,
                                mediaConstProvider, this, layoutFactory, providerFactory, stringService);
                        // load() is called on the content slideshow before it is attached to the
                        // chapter.
                        slideshowViewModel.load();
                        transaction.templateName("chapters/chapter_slideshow").slideshow(slideshowViewModel);
                    }
                    break;
                case IMAGE:
                    // Image chapters use chapter.url() as the thumbnail source, with the default
                    // placeholder image.
                    transaction.templateName("chapters/chapter_image").thumbnail(imageComponentWithDefaultPlaceholder(chapter.url()));
                    break;
                case VIDEO:
                    // This case calls page.id(), so VIDEO chapters require a non-null page here.
                    // The page id, the section key and the monetized flag end up in the video's
                    // VMAP configuration.
                    transaction.templateName("chapters/chapter_video")
                            .video(videoComponent(chapter.thumbnailUrl(), chapter.url(), chapter.source(),
                                    sectionColor, chapter.monetized(), page.id(), pageSectionKey));
                    break;
                case RELATED:
                    List<ViewModel> contents = getContents(chapter, sectionColor);
                    // getContents returns one entry per listed content, including null entries
                    // when no list template exists. For example, three contents select
                    // "chapters/chapter_content_block", while one or none select
                    // "chapters/chapter_content_block_single".
                    transaction.templateName(contents.size() > 1 ? "chapters/chapter_content_block" : "chapters/chapter_content_block_single")
                            .contents(contents);
                    break;
                case QUOTE:
                    // The quote is passed through StringUtil.stripTags and then wrapped in
                    // guillemets with a no-break space inside each mark, giving « text ».
                    transaction.templateName("chapters/chapter_quote").text("\u00ab\u00a0" + StringUtil.stripTags(chapter.quote()) + "\u00a0\u00bb");
                    break;
                default:
                    break;
            }

            // Every typed chapter gets a media info view model, built with the section color. It
            // is hidden when caption and credit are both blank.
            MediaInfoViewModel mediaInfoViewModel = mediaInfoViewModel(chapter.caption(), chapter.credit(), sectionColor);
            transaction.mediaInfo(mediaInfoViewModel);

            transaction.apply();

            // This callback runs only after apply(), so it sees the chapter with its transaction
            // applied.
            if (pageViewModelHelperCallback != null) {
                pageViewModelHelperCallback.updateChapter(context, chapter);
            }

            return context;
        }
    }

    @Override
    public MetadataViewModel metadataViewModel(KITMetadata metadata) {
        // Null metadata yields a null view model rather than an empty one.
        if (metadata == null) {
            return null;
        }
        MetadataViewModelBase context = new MetadataViewModelBase();
        MetadataViewModelBase.TransactionBuilder transaction = context.startTransaction();
        // The score percentage is marked hidden when it is null or empty. The score image
        // component is built from the metadata's scoreImage either way.
        transaction.price(metadata.price())
                .scoreImage(imageComponent(metadata.scoreImage()))
                .scorePercentage(metadata.scorePercentage())
                .isScorePercentageHidden(SCRATCHStringUtils.isNullOrEmpty(metadata.scorePercentage()));

        transaction.apply();

        return context;
    }

    @Override
    @Nonnull
    public FullScreenHtmlViewModel fullScreenHtmlViewModel(@Nonnull String html, ComponentRGBColor colorBackground) {
        // Unlike most view models here, the full-screen HTML view model gets the key-value storage
        // directly.
        return new FullScreenHtmlViewModelImpl(html, colorBackground, layoutFactory, keyValueStorage);
    }

    @Override
    @Nonnull
    public DebugViewPasswordScreenViewModel debugViewPasswordScreenViewModel() {
        // The message service is fetched from KITCoreScope for this view model and for
        // debugViewModel.
        return new DebugViewPasswordScreenViewModelImpl(layoutFactory, this, debugViewPasswordValidator, stringService, messageService());
    }

    @Override
    @Nonnull
    public StripsHomeCurrentWeatherDetailsViewModel stripsHomeCurrentWeatherDetailsViewModel(Action action) {
        // Uses the action as given, together with the weather service.
        return new StripsHomeCurrentWeatherDetailsViewModelImpl(weatherService, stringService, layoutFactory, action);
    }

    @Override
    public StripsHomeGamesViewModel stripsHomeGamesViewModel(Action action) {
        return new StripsHomeGamesViewModelImpl(layoutFactory, action);
    }

    @Override
    public ImageComponent imageComponentWithDefaultPlaceholder(String imageUrl) {
        // The only difference from imageComponent below is the placeholder,
        // ImageResources.IMAGE_PLACEHOLDER. Chapters, visual headers and video thumbnails use this
        // placeholder variant.
        EvteviaImageComponentImpl imageComponent = new EvteviaImageComponentImpl(imageUrl, providerFactory);
        imageComponent.setPlaceholder(ImageResources.IMAGE_PLACEHOLDER);

        return imageComponent;
    }

    @Override
    public ImageComponent imageComponent(String imageUrl) {
        return new EvteviaImageComponentImpl(imageUrl, providerFactory);
    }

    @Override
    public HeaderViewModel visualHeaderViewModel(KITVisual visual, ComponentRGBColor sectionColor, String pageSectionKey, String pageId) {
        // A null visual yields a null header. noVisualHeaderViewModel is the separate way to get a
        // header without a visual.
        if (visual == null) {
            return null;
        }

        // Every visual header uses the empty style suffix, while the no-visual header uses
        // "NoVisual", so the two header kinds read different style names.
        HeaderViewModelImpl.Builder builder = HeaderViewModelImpl.builder().visualType(visual.type()).style(buildHeaderStyle(""));

        // Each case adds a visual only when its source is present. An IMAGE or VIDEO with an empty
        // URL, a SLIDESHOW with no photos, or any other type yields a header carrying only the
        // visual type and style.
        switch (visual.type()) {
            case IMAGE:
                if (SCRATCHStringUtils.isNotEmpty(visual.url())) {
                    builder.visual(imageComponentWithDefaultPlaceholder(visual.url()));
                }
                break;
            case SLIDESHOW:
                // photos(stringService) is called twice: once to test for emptiness and once to
                // build the slideshow.
                if (SCRATCHCollectionUtils.isNotEmpty(visual.photos(stringService))) {
                    SlideshowViewModel slideshowViewModel = slideshowViewModel(visual.photos(stringService), sectionColor);
                    // The slideshow's own thumbnail also serves as the header visual.
                    builder.slideshow(slideshowViewModel).visual(slideshowViewModel.getThumbnail());
                }
                break;
            case VIDEO:
                if (SCRATCHStringUtils.isNotEmpty(visual.url())) {
                    builder.visual(videoComponent(visual.thumbnailUrl(), visual.url(), visual.source(), sectionColor,
                            visual.monetized(), pageId, pageSectionKey));
                    // The info button is added only for videos with a caption or credits. It
                    // carries only the VIDEO_INFO_BUTTON image, with no action set here.
                    if (visual.hasCaption() || visual.hasCredits()) {
                        builder.infoButton(ButtonComponentImpl.builder()
                                .imageResource(ImageResources.VIDEO_INFO_BUTTON)
                                .build());
                    }
                }
                break;
            default:
                break;
        }

        return builder.build();
    }

    @Override
    public HeaderViewModel noVisualHeaderViewModel() {
        return HeaderViewModelImpl.builder()
                .visual(noVisualHeaderComponent())
                .style(buildHeaderStyle("NoVisual"))
                .build();
    }

    /**
     * Builds the height, floating-box offset and behavior styles from three base names. The same
     * suffix is passed to each, so all three follow one header kind.
     */
    private HeaderStyleViewModel buildHeaderStyle(String suffix) {
        return HeaderStyleViewModelImpl.builder()
                .height(StyleHelper.buildStyle("visualHeaderHeight", suffix))
                .floatingBoxOffset(StyleHelper.buildStyle("visualHeaderFloatingBoxOffset", suffix))
                .behavior(StyleHelper.buildStyle("visualHeaderVisualBehavior",suffix))
                .build();
    }

    @Override
    public Component noVisualHeaderComponent() {
        // Creates the root component from the "widgets/no_visual_header" layout with a null second
        // argument.
        return layoutFactory.createRootComponent("widgets/no_visual_header", null);
    }

    @Override
    public SelectableArticleViewModel selectableArticle(PageViewModel pageViewModel) {
        return new SelectableArticleViewModelImpl(pageViewModel);
    }

    @Override
    public SlideshowVisualViewModel slideshowVisualViewModel(KITVisual visual) {
        // Slideshow visuals use a zoomable image built from the visual URL. Their media info comes
        // from the three-string overload, so it carries no section color and also considers
        // captionAndCredits.
        return SlideshowVisualViewModelImpl.builder().image(zoomableImageComponent(visual.url()))
                .mediaInfo(mediaInfoViewModel(visual.caption(), visual.credit(), visual.captionAndCredits())).build();
    }

    @Override
    public DebugViewModel debugViewModel(NavigationListener navigationListener) {
        // FeatureService is fetched from KITCoreScope. Unlike settings, this view model is not
        // given the navigation listener.
        final DebugViewModelImpl debugViewModel = new DebugViewModelImpl(layoutFactory, stringService, providerFactory, this, settingService,
                deviceService, evteviaCleanerService, telemetryService, purchaseService, messageService(), dateUtil,
                KITCoreScope.get().get(FeatureService.class), previewState, applicationConfig, pushNotificationService);
        // load() runs here before the object is returned, as in homeViewModel and
        // settingsViewModel.
        debugViewModel.load();
        return debugViewModel;
    }

    @Override
    public SettingsViewModel settingsViewModel(NavigationListener navigationListener) {
        // The account service is fetched from KITCoreScope, and the navigation listener is passed
        // through.
        final SettingsViewModelImpl settingsViewModel = new SettingsViewModelImpl(navigationListener, stringService, layoutFactory,
                deviceService, settingService, pushNotificationService, accountService(), purchaseService, applicationConfig, timerFactory, this);
        settingsViewModel.load();
        return settingsViewModel;
    }

    @Override
    public ContentListItemViewModel contentListItemViewModel(Content content, Action navigationAction) {
        // Defaults are a null template name, which leaves the implementation's own template in
        // place, a black section color "#000000", and isRelated false.
        return contentListItemViewModel(content, null, navigationAction, new ComponentRGBColor("#000000"), false);
    }

    @Override
    public ContentListItemViewModel contentListItemViewModel(Content content, String templateName, Action navigationAction,
                                                             ComponentRGBColor sectionColor, boolean isRelated) {

        final ContentListItemViewModelImpl viewModel = new ContentListItemViewModelImpl(
                content,
                sectionColor,
                navigationAction,
                isRelated,
                this,
                stringService,
                dateUtil);

        // A null or empty templateName leaves the view model's template untouched; only a
        // non-empty name replaces it.
        if (SCRATCHStringUtils.isNotEmpty(templateName)) {
            viewModel.setTemplateName(templateName);
        }

        return viewModel;
    }

    @Override
    public MessageDialogViewModel noConnectionViewModel(ComponentRGBColor sectionColor) {
        // Title and message are read from the string source on each call, so a change of the
        // source's strings applies to later dialogs.
        String title = stringService.source().get(LocalizedString.NO_INTERNET_CONNECTION_TITLE);
        String message = stringService.source().get(LocalizedString.NO_INTERNET_CONNECTION_MESSAGE);
        return new MessageDialogViewModelImpl(title, message, sectionColor, layoutFactory);
    }

    @Override
    public MessageDialogViewModel messageDialogViewModel(String title, String message) {
        // The dialog color is looked up from mediaConstProvider under the name "color".
        ComponentRGBColor color = mediaConstProvider.colorForName("color");
        return messageDialogViewModel(title, message, color);
    }

    @Override
    public MessageDialogViewModel messageDialogViewModel(String title, String message, ComponentRGBColor color) {
        return new MessageDialogViewModelImpl(title, message, color, layoutFactory);
    }

    @Override
    public AutoDeleteEditionsSettingDialogViewModel autoDeleteEditionsSettingViewModel(SettingService settingService) {
        // Uses the settingService argument, not the factory's own field.
        return new AutoDeleteEditionsSettingDialogViewModelImpl(settingService, layoutFactory, stringService);
    }

    @Override
    public CinemaSelectorDialogViewModel cinemaSelectorDialogViewModel(ComponentRGBColor sectionColor) {
        return new CinemaSelectorDialogViewModelImpl(cinemaService, sectionColor, layoutFactory, stringService);
    }

    @Override
    public CinemaMovieDetailsViewModel cinemaMovieDetailsViewModel(KITMovie movie, MovieDetailsHelper movieDetailsHelper,
                                                                   ComponentRGBColor sectionForegroundColor) {
        return new CinemaMovieDetailsViewModelImpl(movie, movieDetailsHelper, sectionForegroundColor, layoutFactory,
                this, stringService, deviceService);
    }

    @Override
    public NoContentViewModel noContentViewModel(ComponentRGBColor foreground, boolean isLoading) {
        // Falls back to ImageResources.NO_DATA_DEFAULT_ICON.
        return noContentViewModel(ImageResources.NO_DATA_DEFAULT_ICON, foreground, isLoading);
    }

    @Override
    public NoContentViewModel noContentViewModel(ImageResource imageResource, ComponentRGBColor foreground, boolean isLoading) {
        return new NoContentViewModelImpl(imageResource, foreground, isLoading, layoutFactory, stringService, connectivityService);
    }

    @Override
    public NoContentViewModel noContentViewModel(ImageResource imageResource, ComponentRGBColor color, boolean isLoading,
                                                 Action subscribeAction) {
        // Same as the three-argument overload, plus a subscribe action.
        return new NoContentViewModelImpl(imageResource, color, isLoading, subscribeAction, layoutFactory, stringService,
                connectivityService);
    }

    @Override
    public HomeAccountHeaderViewModel homeAccountHeaderViewModel(NavigationDelegate navigationDelegate) {
        // The subscription end date provider is fetched from KITCoreScope, as in
        // accountProfileDialogViewModel.
        return new HomeAccountHeaderViewModelImpl(subscriptionEndDateProvider(), this, navigationDelegate);
    }

    @Override
    public AccountLoginDialogViewModel accountLoginDialogViewModel() {
        return new AccountLoginDialogViewModelImpl(accountService(), purchaseService, deviceService, layoutFactory, this, stringService,
                mediaConstProvider, applicationConfig);
    }

    @Override
    public AccountProfileDialogViewModel accountProfileDialogViewModel() {
        return new AccountProfileDialogViewModelImpl(accountService(), subscriptionEndDateProvider(), layoutFactory, this, stringService, dateUtil);
    }

    @Override
    public AccountSubscriptionDialogViewModel accountSubscriptionDialogViewModel() {
        // A null special access level is passed through to the dialog.
        return accountSubscriptionDialogViewModel(null);
    }

    @Override
    public AccountSubscriptionDialogViewModel accountSubscriptionDialogViewModel(EditionAccessLevel specialAccessLevel) {
        return new AccountSubscriptionDialogViewModelImpl(purchaseService, mediaConstProvider, stringService, deviceService, keyValueStorage,
                applicationConfig, layoutFactory, specialAccessLevel);
    }

    @Override
    public AccountForgotPasswordDialogViewModel accountForgotPasswordDialogViewModel(String originatingEmail) {
        return new AccountForgotPasswordDialogViewModelImpl(accountService(), layoutFactory, originatingEmail);
    }

    @Override
    public AccountRetrieveAccountDialogViewModel accountRetrieveAccountDialogViewModel() {
        return new AccountRetrieveAccountDialogViewModelImpl(applicationConfig, purchaseService, deviceService, stringService,
                mediaConstProvider, layoutFactory, this);
    }

    @Override
    public SlideshowViewModel slideshowViewModel(List<KITVisual> visuals, ComponentRGBColor sectionColor) {
        // This variant builds a slideshow from a list of visuals. The Content variant below builds
        // it from a page and also receives the provider factory and string service.
        return new SlideshowViewModelImpl(visuals, sectionColor, mediaConstProvider, this, layoutFactory);
    }

    @Override
    public SlideshowViewModel slideshowViewModel(Content content, ComponentRGBColor sectionColor) {
        return new SlideshowFromPageViewModelImpl(content, sectionColor, mediaConstProvider, this, providerFactory, layoutFactory, stringService);
    }

    @Override
    public ImagePageViewModel imagePageViewModel(ImageComponent imageComponent, MediaInfoViewModel mediaInfoViewModel, ComponentRGBColor sectionColor) {
        return new ImagePageViewModelImpl(imageComponent, mediaInfoViewModel, layoutFactory, sectionColor);
    }

    @Override
    public MediaInfoPageViewModel mediaInfoPageViewModel(MediaInfoViewModel mediaInfoViewModel, ComponentRGBColor sectionColor) {
        return new MediaInfoPageViewModelImpl(mediaInfoViewModel, sectionColor, layoutFactory);
    }

    @Override
    public MediaInfoViewModel mediaInfoViewModel(String caption, String credits, ComponentRGBColor sectionColor) {
        // Hidden when both caption and credits are blank. For example, caption "  " and credits
        // null give a hidden view model, with its footer separator hidden too.
        return createMediaInfoViewModelBuilder(caption, credits, sectionColor)
                .isHidden(SCRATCHStringUtils.isBlank(caption) && SCRATCHStringUtils.isBlank(credits)).build();
    }

    @Override
    public MediaInfoViewModel mediaInfoViewModel(String caption, String credits, String captionAndCredits) {
        // Hidden only when all three strings are blank, and the color is null. For example, blank
        // caption and credits with captionAndCredits "Photo: A" give a visible view model, yet its
        // footer separator stays hidden because the builder decides that from caption and credits
        // alone.
        return createMediaInfoViewModelBuilder(caption, credits, null)
                .captionAndCredits(captionAndCredits)
                .isHidden(SCRATCHStringUtils.isBlank(caption) && SCRATCHStringUtils.isBlank(credits)
                        && SCRATCHStringUtils.isBlank(captionAndCredits))
                .build();
    }

    @Override
    @Nonnull
    public EditionPurchaseCallToActionViewModel editionPurchaseCallToActionViewModel(EditionAccessLevel editionAccessLevel,
                                                                                      NavigationDelegate navigationDelegate) {
        // The account service is fetched from KITCoreScope at this call.
        return new EditionPurchaseCallToActionViewModelImpl(editionAccessLevel, navigationDelegate, layoutFactory, this, stringService, accountService());
    }

    private ZoomableImageComponent zoomableImageComponent(String url) {
        // Used only for slideshow visuals; other images use the placeholder or plain image
        // components.
        return new ZoomableImageComponentImpl(url, providerFactory);
    }

    private VideoComponent videoComponent(String thumbnailUrl, String videoUrl, VideoSource videoType, ComponentRGBColor sectionColor,
                                          boolean monetized, String contentId, String sectionKey) {
        // The thumbnail is set twice: once as a placeholder image component and once as the raw
        // URL. The id and external link are derived from the URL and source by the helpers below,
        // and each call obtains a new unique view id from LayoutHelper.
        return VideoComponentImpl.builder()
                .thumbnail(imageComponentWithDefaultPlaceholder(thumbnailUrl))
                .thumbnailRemoteUrl(thumbnailUrl)
                .videoUrl(videoUrl)
                .videoType(videoType)
                .videoId(videoId(videoType, videoUrl))
                .viewId(LayoutHelper.getUniqueViewId())
                .videoExternalLink(videoExternalLink(videoType, videoUrl))
                .sectionColor(sectionColor)
                .vmapConfig(VideoVmapConfigImpl.builder()
                        .contentId(contentId)
                        .sectionKey(sectionKey)
                        .isMonetizationEnabled(monetized)
                        .build())
                .build();
    }

    /**
     * These getters ask KITCoreScope on every call and keep no reference, so each call sees
     * whatever instance is registered at that moment.
     */
    private SpecialEditionsService getSpecialEditionsService() {
        return KITCoreScope.get().get(SpecialEditionsService.class);
    }

    private EditionsService getEditionsService() {
        return KITCoreScope.get().get(EditionsService.class);
    }

    private IntegralEditionsService getIntegralEditionsService() {
        return KITCoreScope.get().get(IntegralEditionsService.class);
    }

    private FirstHomeButtonHandler getFirstHomeButtonHandler() {
        return KITCoreScope.get().get(FirstHomeButtonHandler.class);
    }

    /**
     * A null contents list yields an empty list. Entries for which createContentItem returns null
     * are still added.
     */
    private List<ViewModel> getContents(KITChapter chapter, ComponentRGBColor sectionColor) {
        List<ViewModel> viewModels = new ArrayList<>();
        if (chapter.contents() != null) {
            for (Content content : chapter.contents()) {
                // isRelated is true only when the chapter holds exactly one content. With two
                // contents, both items get false.
                boolean isRelated = chapter.contents().size() == 1;
                viewModels.add(createContentItem(content, sectionColor, isRelated));
            }
        }
        return viewModels;
    }

    private ViewModel createContentItem(Content content, ComponentRGBColor sectionColor, boolean isRelated) {
        // The list template comes from the content type, given the content template and whether
        // the localized entry picked by the string service has a visual.
        String templateName = content.type().listItemTemplateName(content.template(),
                stringService.contentLocaleFromLocalizedEntry(content.locales()).visual() != null);

        // Without a list template name, no item is built and null is returned.
        if (SCRATCHStringUtils.isNotEmpty(templateName)) {
            return contentListItemViewModel(content, templateName, null, sectionColor, isRelated);
        }

        return null;
    }

    private AccountService accountService() {
        return KITCoreScope.get().get(AccountService.class);
    }

    private MessageService messageService() {
        return KITCoreScope.get().get(MessageService.class);
    }

    private SubscriptionEndDateProvider subscriptionEndDateProvider() {
        return KITCoreScope.get().get(SubscriptionEndDateProvider.class);
    }

    private SingleInAppPurchaseService inAppPurchaseService() {
        return KITCoreScope.get().get(SingleInAppPurchaseService.class);
    }

    private EditionAccessLevelProviderFactory editionAccessLevelProviderFactory() {
        return KITCoreScope.get().get(EditionAccessLevelProviderFactory.class);
    }

    /**
     * Returns the captured id, or an empty string when the URL is null, the source is neither
     * youtube nor vimeo, or the pattern fails.
     */
    private String videoId(VideoSource type, String url) {
        Matcher matcher = null;
        if (url != null) {
            // A switch on a null enum throws NullPointerException, so the source type must be
            // non-null whenever the URL is.
            switch (type) {
                case youtube:
                    matcher = youtubeIdPattern.matcher(url);
                    break;
                case vimeo:
                    matcher = vimeoIdPattern.matcher(url);
                    break;
                default:
                    break;
            }
            // matches() requires the whole URL to fit the pattern, and group 1 is the captured id.
            if (matcher != null && matcher.matches()) {
                return matcher.group(1);
            }
        }
        return "";
    }

    private MediaInfoViewModelImpl.Builder createMediaInfoViewModelBuilder(String caption, String credits, ComponentRGBColor sectionColor) {
        // Only caption and credits decide whether the footer separator is hidden;
        // captionAndCredits is not considered here.
        boolean isEmpty = SCRATCHStringUtils.isBlank(caption) && SCRATCHStringUtils.isBlank(credits);
        return MediaInfoViewModelImpl.builder()
                .viewId(LayoutHelper.getUniqueViewId())
                .caption(caption)
                .credits(credits)
                .color(sectionColor)
                .mediaFooterSeparatorIsHidden(isEmpty);
    }

    private String videoExternalLink(VideoSource videoType, String videoUrl) {
        // Only YouTube videos with a non-empty URL get an external link. Every other source, and
        // an empty URL, yields null.
        if (videoType == VideoSource.youtube && !SCRATCHStringUtils.isNullOrEmpty(videoUrl)) {
            return String.format(VIDEO_EXTERNAL_ANCHOR_FORMAT, videoUrl, stringService.source().get(LocalizedString.WATCH_ON_YOUTUBE_TITLE));
        } else {
            return null;
        }
    }
}
