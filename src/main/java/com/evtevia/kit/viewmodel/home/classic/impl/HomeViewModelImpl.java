/*
 * Builds the home screen view model and keeps it in step with the edition services. The
 * constructor puts the settings button, account header, four section containers (latest, special,
 * archive, integral), tab bar, first button and preview banner into one transaction. It then
 * subscribes to the services on the dispatch queue. Each non-empty emission fills a section
 * container through the layout factory and rebuilds the root component. Tab bar taps scroll to a
 * section's view id, and scroll events set the tab bar's current section in return. Both handlers
 * reach this object only through weak references, and button taps go through small action classes
 * that open other screens via the shared navigation delegate.
 */
package com.evtevia.kit.viewmodel.home.classic.impl;

import com.dralanor.scratch.core.SCRATCHCollectionUtils;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservableCombinePair;
import com.dralanor.scratch.core.event.SCRATCHOptional;
import com.dralanor.scratch.core.operation.SCRATCHDispatchQueue;
import com.dralanor.scratch.core.weak.SCRATCHWeakReference;
import com.dralanor.scratch.viewmodel.PropertyField;
import com.dralanor.scratch.viewmodel.layout.LayoutHelper;
import com.dralanor.scratch.viewmodel.layout.component.ButtonComponentImpl;
import com.dralanor.scratch.viewmodel.layout.component.Component;
import com.dralanor.scratch.viewmodel.layout.component.ComponentMeta;
import com.dralanor.scratch.viewmodel.layout.component.ComponentRGBColor;
import com.dralanor.scratch.viewmodel.layout.component.LabelComponentImpl;
import com.dralanor.scratch.viewmodel.layout.component.ScrollViewComponent;
import com.dralanor.scratch.viewmodel.layout.component.ScrollViewComponentImpl;
import com.dralanor.scratch.viewmodel.layout.component.ViewComponentImpl;
import com.dralanor.scratch.viewmodel.layout.component.action.ScrollControl;
import com.dralanor.scratch.viewmodel.layout.component.action.ScrollEvent;
import com.evtevia.kit.LocalizedString;
import com.evtevia.kit.analytics.AnalyticsService;
import com.evtevia.kit.analytics.KITAnalyticScreen;
import com.evtevia.kit.analytics.ScreenTrackable;
import com.evtevia.kit.layout.ImageResources;
import com.evtevia.kit.layout.KITLayoutFactory;
import com.evtevia.kit.layout.MediaConstProvider;
import com.evtevia.kit.layout.navigation.FirstHomeButtonHandler;
import com.evtevia.kit.layout.navigation.NavigationDelegate;
import com.evtevia.kit.layout.navigation.NavigationListener;
import com.evtevia.kit.layout.navigation.RootComponent;
import com.evtevia.kit.model.KITApplicationConfig;
import com.evtevia.kit.model.KITPoint;
import com.evtevia.kit.preview.PreviewState;
import com.evtevia.kit.service.EditionManager;
import com.evtevia.kit.service.EditionsService;
import com.evtevia.kit.service.IntegralEditionsService;
import com.evtevia.kit.service.SpecialEditionsService;
import com.evtevia.kit.service.StringService;
import com.evtevia.kit.tomovetoscratch.SingleActionWithWeakParent;
import com.evtevia.kit.viewmodel.EditionViewModel;
import com.evtevia.kit.viewmodel.KITViewModelFactory;
import com.evtevia.kit.viewmodel.NoContentViewModel;
import com.evtevia.kit.viewmodel.TabBarEvent;
import com.evtevia.kit.viewmodel.TabBarViewModelBase;
import com.evtevia.kit.viewmodel.debug.DebugViewModel;
import com.evtevia.kit.viewmodel.editionslist.EditionsListViewModel;
import com.evtevia.kit.viewmodel.home.classic.HomeRowViewModelImpl;
import com.evtevia.kit.viewmodel.home.classic.HomeSectionViewModelBase;
import com.evtevia.kit.viewmodel.home.classic.HomeViewModelBase;
import com.evtevia.kit.viewmodel.home.classic.HomeViewModelMeta;
import com.evtevia.kit.viewmodel.impl.edition.EditionViewModelImpl;
import com.evtevia.kit.viewmodel.settings.SettingsViewModel;
import com.evtevia.temp.service.device.DeviceService;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.annotation.Nonnull;

/**
 * Serves as a navigable root screen through RootComponent and reports itself to analytics through
 * ScreenTrackable.
 */
public class HomeViewModelImpl extends HomeViewModelBase implements RootComponent, ScreenTrackable {

    /**
     * Cap on integral editions turned into view models: with 10 managers setIntegralEditions keeps
     * the first 6, with 4 it keeps all 4.
     */
    private static final int MAX_NUMBER_OF_INTEGRAL_EDITIONS = 6;
    /**
     * Tab bar indexes shared by TabBarHandler and ScrollHandler: latest is 0, archive 1 and
     * special 2, and the integral section has no index.
     */
    private static final int LATEST_SECTION_INDEX            = 0;
    private static final int ARCHIVE_SECTION_INDEX           = 1;
    private static final int SPECIAL_SECTION_INDEX           = 2;

    /**
     * Minimum change in vertical offset, compared with the last offset that was evaluated, before
     * ScrollHandler picks a tab again. From 0, an offset of 80 is ignored and 150 is evaluated and
     * becomes the new reference.
     */
    private static final int SCROLL_DELTA_THRESHOLD = 100;

    /**
     * One delegate shared by the first home button handler, account header, every edition view
     * model and the presented screens, so a listener set later through setNavigationListener
     * reaches all of them.
     */
    private final NavigationDelegate navigationDelegate = new NavigationDelegate();

    /**
     * These containers live as long as the view model; the set*Editions methods replace their
     * children rather than rebuilding the section view models.
     */
    private final ScrollViewComponentImpl scrollViewComponent       = ScrollViewComponentImpl.builder().build();
    private final ViewComponentImpl       latestSectionContainer    = ViewComponentImpl.builder().build();
    private final ViewComponentImpl       specialSectionContainer   = ViewComponentImpl.builder().build();
    private final ViewComponentImpl       archivedSectionContainer  = ViewComponentImpl.builder().build();
    private final ViewComponentImpl       integralSectionContainer  = ViewComponentImpl.builder().build();

    /**
     * Ids are generated once per instance and serve both as the sections' view ids and as the
     * targets for scrollTo and position lookups.
     */
    private final int latestSectionId    = LayoutHelper.getUniqueViewId();
    private final int specialSectionId   = LayoutHelper.getUniqueViewId();
    private final int archiveSectionId   = LayoutHelper.getUniqueViewId();
    private final int integralSectionId  = LayoutHelper.getUniqueViewId();

    private final KITViewModelFactory viewModelFactory;
    private final EditionsService editionsService;
    private final SpecialEditionsService specialEditionsService;
    private final IntegralEditionsService integralEditionsService;
    private final KITLayoutFactory       layoutFactory;
    @Nonnull
    private final StringService          stringService;
    private final SCRATCHDispatchQueue   dispatchQueue;
    private final MediaConstProvider     mediaConstProvider;
    private final FirstHomeButtonHandler firstHomeButtonHandler;

    private final NoContentViewModel           noContentViewModel;
    private final TabBarViewModelBase          tabBarViewModel;
    /**
     * View model of the first home edition manager; it stays null until the first non-empty
     * emission, which presentWeather checks.
     */
    private EditionViewModel currentEdition;


    public HomeViewModelImpl(KITViewModelFactory viewModelFactory,
                             EditionsService editionsService,
                             SpecialEditionsService specialEditionsService,
                             IntegralEditionsService integralEditionsService,
                             FirstHomeButtonHandler firstHomeButtonHandler,
                             KITLayoutFactory layoutFactory,
                             StringService stringService,
                             SCRATCHDispatchQueue dispatchQueue,
                             DeviceService deviceService,
                             KITApplicationConfig appConfig,
                             MediaConstProvider mediaConstProvider,
                             PreviewState previewState) {

        this.editionsService        = editionsService;
        this.specialEditionsService = specialEditionsService;
        this.integralEditionsService = integralEditionsService;
        this.layoutFactory          = layoutFactory;
        this.stringService          = stringService;
        this.dispatchQueue          = dispatchQueue;
        this.viewModelFactory       = viewModelFactory;
        this.mediaConstProvider     = mediaConstProvider;
        this.firstHomeButtonHandler = firstHomeButtonHandler;
        // Shown by load until edition data arrives, on a white background.
        this.noContentViewModel     = viewModelFactory.noContentViewModel(new ComponentRGBColor("#ffffff"), false);

        // Navigation requested by the first home button is routed through the shared delegate.
        this.firstHomeButtonHandler.setNavigationListener(navigationDelegate);
        // The handler keeps only a weak reference to this view model plus the device service it
        // needs for the screen height.
        scrollViewComponent.setScrollEvent(new ScrollHandler(this, deviceService));
        // The tab bar starts on the latest section, and its selection handler refers back weakly.
        this.tabBarViewModel = TabBarViewModelBase.builder()
                                                  .didSelectSection(new TabBarHandler(this))
                                                  .currentSection(LATEST_SECTION_INDEX)
                                                  .build();

            // The fixed parts of the screen are gathered here; the integral section starts hidden
            // and without an icon until the availability subscription reveals it.
            TransactionBuilder transactionBuilder = startTransaction()
                    .scrollViewComponent(scrollViewComponent)
                    .settingsButton(ButtonComponentImpl.builder()
                            .imageResource(ImageResources.SETTINGS_BUTTON)
                            .onTap(new OnTapSettingsAction(this))
                            .build())

                    .accountHeader(viewModelFactory.homeAccountHeaderViewModel(navigationDelegate))

                    // Latest section
                    .latestSection(HomeSectionViewModelBase.builder()
                            .viewId(latestSectionId)
                            .title(stringService.source().get(LocalizedString.LATEST_SECTION_NAME))
                            .imageResource(ImageResources.LATEST_SECTION_ICON)
                            .container(latestSectionContainer)
                            .build())

                    // Special section
                    .specialSection(HomeSectionViewModelBase.builder()
                            .viewId(specialSectionId)
                            .title(stringService.source().get(LocalizedString.SPECIAL_SECTION_NAME))
                            .imageResource(ImageResources.SPECIAL_SECTION_ICON)
                            .container(specialSectionContainer)
                            .build())

                    // Archive section
                    .archiveSection(HomeSectionViewModelBase.builder()
                            .viewId(archiveSectionId)
                            .title(stringService.source().get(LocalizedString.ARCHIVE_SECTION_NAME))
                            .imageResource(ImageResources.ARCHIVE_SECTION_ICON)
                            .container(archivedSectionContainer)
                            .build())

                    // Integral section
                    .integralSection(HomeSectionViewModelBase.builder()
                            .viewId(integralSectionId)
                            .title(stringService.source().get(LocalizedString.INTEGRAL_SECTION_NAME))
                            .imageResourceIsHidden(true)
                            .container(integralSectionContainer)
                            .build())
                    .hideIntegralSection(true)

                    .tabBar(tabBarViewModel)

                    .firstButton(firstHomeButtonHandler.defaultButton())
                    .previewBanner(LabelComponentImpl.builder().isHidden(true).build());

        // The weather button exists only when the media constant enables it, and its tap reaches
        // the current edition.
        if (isWeatherActivated()) {
            transactionBuilder.weatherButton(ButtonComponentImpl.builder().onTap(new OnTapWeatherAction(this)).build());
        }
        // Boolean.TRUE.equals treats a null debugMode the same as false, so no debug button is
        // added in that case.
        if (Boolean.TRUE.equals(appConfig.debugMode())) {
            transactionBuilder.debugButton(ButtonComponentImpl.builder()
                    .imageResource(ImageResources.DEBUG_ICON)
                    .onTap(new OnTapDebugAction(this))
                    .build());
        }
        // The optional buttons are added to the builder before this single commit, so they appear
        // with the rest of the initial state.
        transactionBuilder.apply();

            // Each subscription passes this as an argument, so the callbacks receive the view
            // model as a parameter instead of capturing it, and is registered with
            // subscriptionManager().
            observeIntegralEditionAvailability();
            observeEditionManagers();
            observeFirstHomeButton();
        observeIsPreview(previewState.isInPreview());

    }

    /**
     * Replaces the first button every time the handler's observable emits, with the update
     * delivered on the dispatch queue.
     */
    private void observeFirstHomeButton() {
        firstHomeButtonHandler.button()
                            .observeOn(dispatchQueue)
                            .subscribe(subscriptionManager(), this, (button, viewModel) -> viewModel.setFirstButton(button));
    }


    /**
     * Shows the banner only while in preview: true yields isHidden false.
     */
    private void observeIsPreview(SCRATCHObservable<Boolean> isPreviewObservable) {
        isPreviewObservable
                .observeOn(dispatchQueue)
                .subscribe(subscriptionManager(), this, (isPreview, viewModel) ->
                viewModel.previewBanner().updateField(ComponentMeta.isHidden, !isPreview)
        );
    }


    /**
     * Visibility of the integral section is part of the generated layout, so each change is
     * followed by a full root rebuild.
     */
    private void observeIntegralEditionAvailability() {
        integralEditionsService.availableForCurrentUser()
                .observeOn(dispatchQueue)
                .subscribe(subscriptionManager(), this, (isAvailable, viewModel) -> {
                    viewModel.setHideIntegralSection(!isAvailable);
                    viewModel.updateRootComponent();
                });
    }

    /**
     * Read from media constants under the key "weather_activated"; checked once, in the
     * constructor.
     */
    private boolean isWeatherActivated() {
        return mediaConstProvider.booleanForName("weather_activated");
    }

    /**
     * Three independent streams feed the latest and archive sections, the special section, and the
     * integral section, and each rebuilds the root after filling its container.
     */
    private void observeEditionManagers() {

        // Each emission pairs the home edition list with the overall edition count. The first
        // manager becomes the latest section and current edition, and the whole list plus count go
        // to the archive row. An empty list is ignored, leaving earlier content in place.
        new SCRATCHObservableCombinePair<>(editionsService.homeEditionManagers(),editionsService.totalNumberOfEditions())
                .observeOn(dispatchQueue)
                .subscribe(subscriptionManager(), this, (pair, viewModel) -> {

                    List<EditionManager> editionManagers = pair.first();
                    if (SCRATCHCollectionUtils.isNotEmpty(editionManagers)) {
                        EditionManager editionManager = editionManagers.get(0);
                        viewModel.currentEdition = viewModel.createEditionViewModel(editionManager);
                        viewModel.setCurrentEdition(viewModel.currentEdition);

                        viewModel.setArchivedEditions(editionManagers, pair.second());
                        viewModel.updateRootComponent();
                    }
                });

        // Special editions are paired with their own total for the more button, and an empty list
        // leaves the section unchanged.
        new SCRATCHObservableCombinePair<>(specialEditionsService.homeSpecialEditionManagers(), specialEditionsService.totalNumberOfEditions())
                .observeOn(dispatchQueue)
                .subscribe(subscriptionManager(), this, (pair, viewModel) -> {

                    List<EditionManager> specialEditionManagers = pair.first();
                    if (SCRATCHCollectionUtils.isNotEmpty(specialEditionManagers)) {
                        viewModel.setSpecialEditions(specialEditionManagers, pair.second());
                        viewModel.updateRootComponent();
                    }
                });

        // Only non-empty lists are applied; setIntegralEditions itself does no empty check.
        integralEditionsService.editions()
                .observeOn(dispatchQueue)
                .subscribe(subscriptionManager(), this, (integralEditions, viewModel) -> {

                    if (SCRATCHCollectionUtils.isNotEmpty(integralEditions)) {
                        viewModel.setIntegralEditions(integralEditions);
                        viewModel.updateRootComponent();
                    }
                });
    }

    /**
     * Casts the factory result to EditionViewModelImpl, so the factory must return that class. It
     * wires navigation, starts loading and adds the model to subscriptionManager() so its lifetime
     * follows this view model's subscriptions. Every call makes a new instance, even for a manager
     * seen in an earlier emission.
     */
    private EditionViewModelImpl createEditionViewModel(EditionManager editionManager) {
        EditionViewModelImpl editionViewModel = (EditionViewModelImpl)viewModelFactory.editionViewModel(editionManager);
        editionViewModel.setNavigationListener(navigationDelegate);
        editionViewModel.load();
        subscriptionManager().add(editionViewModel);

        return editionViewModel;
    }

    @Override
    public PropertyField<Component> componentField() {
        // Points the RootComponent contract at the rootComponent field that updateRootComponent
        // fills.
        return HomeViewModelMeta.rootComponent;
    }

    @Override
    public void setNavigationListener(NavigationListener navigationListener) {
        navigationDelegate.setNavigationListener(navigationListener);
    }

    @Override
    public void load() {
        // Starts with the no-content layout; the first subscription that rebuilds the root
        // replaces it.
        setRootComponent(noContentViewModel.getRootComponent());
    }

    /**
     * Regenerates the entire home layout from this view model's current fields, giving each
     * rebuild a new unique view id, so consecutive roots never share one.
     */
    private void updateRootComponent() {
        startTransaction()
                .viewId(LayoutHelper.getUniqueViewId())
                .rootComponent(layoutFactory.createRootComponent("home", this))
                .apply();
    }

    private void setCurrentEdition(EditionViewModel editionViewModel) {
        // The latest section holds exactly one thumbnail, built from the given edition view model.
        latestSectionContainer.setChildComponents(Collections.singletonList(layoutFactory.createRootComponent("home_content_latest_thumbnail", editionViewModel)));
    }

    /**
     * The archive row skips index 0, which is already in the latest section. With 6 managers and a
     * total of 30, the row has 5 editions and shows the more button, because 30 <= 5 is false. A
     * total of 5 hides it. A single manager gives an empty row.
     */
    private void setArchivedEditions(List<EditionManager> editionManagers, int total) {
        if (SCRATCHCollectionUtils.isNotEmpty(editionManagers)) {
            List<EditionManager> moreEditions = editionManagers.subList(1, editionManagers.size());
            List<EditionViewModel> archivedEditionList = new ArrayList<>();
            for(EditionManager editionManager : moreEditions) {
                archivedEditionList.add(createEditionViewModel(editionManager));
            }
            HomeRowViewModelImpl archivedSectionViewModel = HomeRowViewModelImpl.builder()
                    .editions(archivedEditionList)
                    .shouldHideMoreButton(total <= archivedEditionList.size())
                    .moreAction(new OpenArchiveSectionAction(this))
                    .viewMoreLabel(stringService.source().get(LocalizedString.ARCHIVES_SECTION_SEE_MORE))
                    .build();
            archivedSectionContainer.setChildComponents(Collections.singletonList(layoutFactory.createRootComponent("home_editions_list", archivedSectionViewModel)));
        }
    }

    /**
     * Unlike the archive, every manager is shown here. With 4 editions and a total of 4 the more
     * button is hidden, and with a total of 9 it is shown. An empty list instead installs the
     * no-content layout, which takes a null model.
     */
    private void setSpecialEditions(List<EditionManager> editionManagers, int total) {
        if (SCRATCHCollectionUtils.isNotEmpty(editionManagers)) {
            List<EditionViewModel> specialEditionList = new ArrayList<>();
            for(EditionManager editionManager : editionManagers) {
                specialEditionList.add(createEditionViewModel(editionManager));
            }
            HomeRowViewModelImpl archivedSectionViewModel = HomeRowViewModelImpl.builder()
                    .editions(specialEditionList)
                    .shouldHideMoreButton(total <= specialEditionList.size())
                    .moreAction(new OpenAllSpecialEditionsSectionAction(this))
                    .viewMoreLabel(stringService.source().get(LocalizedString.SPECIAL_SECTION_SEE_MORE))
                    .build();
            specialSectionContainer.setChildComponents(Collections.singletonList(layoutFactory.createRootComponent("home_editions_list", archivedSectionViewModel)));

        } else {
            specialSectionContainer.setChildComponents(Collections.singletonList(layoutFactory.createRootComponent("home_content_special_no_content", null)));
        }
    }

    /**
     * subList with Math.min never goes past the list end, so short lists are taken whole. The
     * models are copied into a new list that becomes the layout model.
     */
    private void setIntegralEditions(List<EditionManager> editionManagers) {
        List<EditionViewModel> integralEditions = new ArrayList<>();
        for(EditionManager editionManager : editionManagers.subList(0, Math.min(editionManagers.size(), MAX_NUMBER_OF_INTEGRAL_EDITIONS))) {
            integralEditions.add(createEditionViewModel(editionManager));
        }
        integralSectionContainer.setChildComponents(Collections.singletonList(layoutFactory.createRootComponent("home_integral_editions_list", new ArrayList<>(integralEditions))));
    }

    /**
     * Each present method builds a fresh screen view model and casts it to RootComponent, so the
     * factory's result must implement it or the cast throws.
     */
    private void presentDebug() {
        DebugViewModel debugViewModel = viewModelFactory.debugViewModel(navigationDelegate);
        navigationDelegate.presentView((RootComponent) debugViewModel, Collections.emptyList());
    }

    /**
     * Settings open through the delegate's dedicated presentSettings path rather than presentView.
     */
    private void presentSettings() {
        SettingsViewModel presentedViewModel = viewModelFactory.settingsViewModel(navigationDelegate);
        navigationDelegate.presentSettings((RootComponent) presentedViewModel);
    }

    /**
     * Both the more button of the archive row and the archive screen come from the view model
     * factory.
     */
    private void presentArchives() {
        EditionsListViewModel archivesViewModel = viewModelFactory.archivesViewModel();
        navigationDelegate.presentView((RootComponent) archivesViewModel, Collections.emptyList());
    }

    /**
     * Opened by the more button of the special row.
     */
    private void presentAllSpecialEditions() {
        EditionsListViewModel archivesViewModel = viewModelFactory.specialEditionsViewModel();
        navigationDelegate.presentView((RootComponent) archivesViewModel, Collections.emptyList());
    }

    /**
     * Weather is handled by the current edition's own action, so taps before the first edition
     * arrives do nothing.
     */
    private void presentWeather() {
        if (currentEdition != null) {
            currentEdition.getOpenWeatherAction().perform();
        }

    }

    @Override
    public ScrollViewComponent getScrollViewComponent() {
        // Returns the same scroll view that the tab bar and scroll handlers work with.
        return scrollViewComponent;
    }

    /**
     * Maps tab bar selections to scroll positions, and returns early once the home view model is
     * gone.
     */
    private static class TabBarHandler implements TabBarEvent {

        private final SCRATCHWeakReference<HomeViewModelImpl> weakHomeViewModel;

        TabBarHandler(HomeViewModelImpl homeViewModel) {
            weakHomeViewModel = new SCRATCHWeakReference<>(homeViewModel);
        }

        @Override
        public void selectItem(int index) {
            HomeViewModelImpl homeViewModel = weakHomeViewModel.get();
            if (homeViewModel == null) {
                return;
            }
            // The control arrives as an optional weak reference, so it may be absent or already
            // released; either way nothing scrolls.
            ScrollControl scrollControl = SCRATCHOptional.ofNullable(homeViewModel.scrollViewComponent.getControl())
                    .map(SCRATCHWeakReference::get)
                    .orElse(null);
            if (scrollControl == null) {
                return;
            }

            // Only indexes 0, 1 and 2 scroll; any other index, such as one for the integral
            // section, is ignored.
            if (index == LATEST_SECTION_INDEX) {
                scrollControl.scrollTo(homeViewModel.latestSectionId);
            } else  if (index == SPECIAL_SECTION_INDEX) {
                scrollControl.scrollTo(homeViewModel.specialSectionId);
            } else if (index == ARCHIVE_SECTION_INDEX) {
                scrollControl.scrollTo(homeViewModel.archiveSectionId);
            }
        }
    }

    /**
     * Chooses the tab bar's current section from the scroll offset, caching section positions and
     * the screen height between calls.
     */
    private static class ScrollHandler implements ScrollEvent {

        private final SCRATCHWeakReference<HomeViewModelImpl> weakHomeViewModel;
        private Double lastOffsetY = 0.0;
        private int screenHeight = 0;
        private KITPoint specialSectionYPosition = new KITPoint();
        private final DeviceService deviceService;
        private KITPoint archiveSectionYPosition = new KITPoint();

        ScrollHandler(HomeViewModelImpl homeViewModel,
                      DeviceService deviceService) {
            weakHomeViewModel = new SCRATCHWeakReference<>(homeViewModel);
            this.deviceService = deviceService;
        }

        @Override
        public void onScroll(Component sender, Double offsetX, Double offsetY) {
            HomeViewModelImpl homeViewModel = weakHomeViewModel.get();
            if (homeViewModel == null) {
                return;
            }
            // Positions are looked up lazily, since they are not known before layout. While the
            // special section's Y is still 0 the lookup is repeated on the next scroll, together
            // with the screen height.
            if (specialSectionYPosition.getY() == 0) {
                specialSectionYPosition = homeViewModel.navigationDelegate.getPointForViewId(homeViewModel.specialSectionId);
                archiveSectionYPosition = homeViewModel.navigationDelegate.getPointForViewId(homeViewModel.archiveSectionId);
                screenHeight = deviceService.getDeviceHeightInPixels();
            }

            // Small moves are ignored, and lastOffsetY advances only when a move passes the
            // threshold.
            if (Math.abs(lastOffsetY - offsetY) > SCROLL_DELTA_THRESHOLD) {
                lastOffsetY = offsetY;
                // The test point is the vertical middle of the screen. With offset 1200 and height
                // 800, y is 1600: a special Y of 1500 selects special, otherwise an archive Y of
                // 900 selects archive. Special is checked first, so archive wins only while
                // special starts below that point.
                double y = offsetY + (screenHeight / 2.0);
                if (specialSectionYPosition.getY() <= y){
                    homeViewModel.tabBarViewModel.setCurrentSection(SPECIAL_SECTION_INDEX);
                } else if (archiveSectionYPosition.getY() <= y) {
                    homeViewModel.tabBarViewModel.setCurrentSection(ARCHIVE_SECTION_INDEX);
                } else {
                    homeViewModel.tabBarViewModel.setCurrentSection(LATEST_SECTION_INDEX);
                }
            }
        }
    }

    /**
     * Opens the full archive list when the archive row's more button is tapped, passing the parent
     * held by the base class.
     */
    private static class OpenArchiveSectionAction extends SingleActionWithWeakParent<HomeViewModelImpl> {

        OpenArchiveSectionAction(HomeViewModelImpl parent) {
            super(parent);
        }

        @Override
        public void startAction(HomeViewModelImpl parent) {
            parent.presentArchives();
        }
    }

    /**
     * Opens the full special editions list from the special row's more button.
     */
    private static class OpenAllSpecialEditionsSectionAction extends SingleActionWithWeakParent<HomeViewModelImpl> {

        OpenAllSpecialEditionsSectionAction(HomeViewModelImpl parent) {
            super(parent);
        }

        @Override
        public void startAction(HomeViewModelImpl parent) {
            parent.presentAllSpecialEditions();
        }
    }

    /**
     * Forwards the weather button tap to presentWeather.
     */
    private static class OnTapWeatherAction extends SingleActionWithWeakParent<HomeViewModelImpl> {

        OnTapWeatherAction(HomeViewModelImpl parent) {
            super(parent);
        }

        @Override
        public void startAction(HomeViewModelImpl parent) {
            parent.presentWeather();
        }
    }


    /**
     * Forwards the settings button tap to presentSettings.
     */
    private static class OnTapSettingsAction extends SingleActionWithWeakParent<HomeViewModelImpl> {

        OnTapSettingsAction(HomeViewModelImpl parent) {
            super(parent);
        }

        @Override
        public void startAction(HomeViewModelImpl parent) {
            parent.presentSettings();
        }
    }

    /**
     * Forwards the debug button tap, which exists only in debug mode.
     */
    private static class OnTapDebugAction extends SingleActionWithWeakParent<HomeViewModelImpl> {

        OnTapDebugAction(HomeViewModelImpl parent) {
            super(parent);
        }

        @Override
        public void startAction(HomeViewModelImpl parent) {
            parent.presentDebug();
        }
    }

    @Override
    public void trackScreen(AnalyticsService service) {
        // Reports the home screen to whichever analytics service the caller supplies.
        service.trackScreen(KITAnalyticScreen.HOME);
    }
}
