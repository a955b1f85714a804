/*
 * Drives a full-screen edition reader: a swipeable pager of pages, a section menu, a page progress
 * indicator and a download progress bar. The constructor wires the child components, subscribes to
 * the edition content's pages and sections, and declares the screen through a transaction that
 * wraps each child in a decorator. Page changes come back through two nested data sources that
 * hold the view model weakly and call setCurrentPageIndex, which keeps the menu, status bar color,
 * reading position and progress indicator in step with the pager. Download progress is observed
 * only once the screen has appeared, and it shows or hides the bar with fade animations and a
 * debounce timer. Closing saves or clears the reading position before the edition manager is
 * closed.
 */
package com.evtevia.kit.viewmodel.editionnavigation;

import androidx.databinding.Observable;

import com.dralanor.scratch.core.SCRATCHCollectionUtils;
import com.dralanor.scratch.core.SCRATCHStringUtils;
import com.dralanor.scratch.core.connectivity.SCRATCHConnectivityService;
import com.dralanor.scratch.core.event.SCRATCHCancelableUtil;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservableImpl;
import com.dralanor.scratch.core.event.SCRATCHOptional;
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;
import com.dralanor.scratch.core.timer.SCRATCHTimer;
import com.dralanor.scratch.core.timer.SCRATCHTimerCallbackWithWeakParent;
import com.dralanor.scratch.core.weak.SCRATCHWeakReference;
import com.dralanor.scratch.model.SCRATCHModelMeta;
import com.dralanor.scratch.viewmodel.FieldInterface;
import com.dralanor.scratch.viewmodel.Fields;
import com.dralanor.scratch.viewmodel.PropertyField;
import com.dralanor.scratch.viewmodel.layout.LayoutHelper;
import com.dralanor.scratch.viewmodel.layout.component.Component;
import com.dralanor.scratch.viewmodel.layout.component.ComponentRGBColor;
import com.dralanor.scratch.viewmodel.layout.component.LabelComponentBase;
import com.dralanor.scratch.viewmodel.layout.component.ProgressBarComponentImpl;
import com.dralanor.scratch.viewmodel.layout.component.ViewComponentImpl;
import com.dralanor.scratch.viewmodel.layout.component.animation.Animations;
import com.dralanor.scratch.viewmodel.layout.component.animation.ViewAnimation;
import com.dralanor.scratch.viewmodel.layout.component.swipeablepage.SwipeablePageComponentImpl;
import com.dralanor.scratch.viewmodel.layout.component.swipeablepage.SwipeablePageDatasource;
import com.evtevia.kit.LocalizedString;
import com.evtevia.kit.layout.KITLayoutFactory;
import com.evtevia.kit.layout.MediaConstProvider;
import com.evtevia.kit.layout.navigation.NavigableComponent;
import com.evtevia.kit.layout.navigation.NavigationDelegate;
import com.evtevia.kit.layout.navigation.NavigationListener;
import com.evtevia.kit.layout.navigation.RootComponent;
import com.evtevia.kit.layout.evtevia.EditionDownloadProgressComponent;
import com.evtevia.kit.layout.evtevia.EditionDownloadProgressComponentDecorator;
import com.evtevia.kit.layout.evtevia.EditionDownloadProgressComponentImpl;
import com.evtevia.kit.layout.evtevia.EditionMenuComponentImpl;
import com.evtevia.kit.layout.evtevia.EditionMenuNavigationDatasource;
import com.evtevia.kit.layout.evtevia.EditionNavigationProgressComponentImpl;
import com.evtevia.kit.layout.evtevia.EvteviaImageComponentImpl;
import com.evtevia.kit.layout.evtevia.EvteviaLabelComponentImpl;
import com.evtevia.kit.layout.evtevia.UncancelableEditionMenuComponent;
import com.evtevia.kit.layout.evtevia.UncancelableEditionNavigationProgressComponent;
import com.evtevia.kit.layout.evtevia.UncancelableSwipeablePageComponent;
import com.evtevia.kit.model.section.SectionExcerpt;
import com.evtevia.kit.service.EditionManager;
import com.evtevia.kit.service.KITReadingPositionService;
import com.evtevia.kit.service.KITSavedEditionProgressService;
import com.evtevia.kit.service.StringService;
import com.evtevia.kit.tomovetoscratch.ActionWithWeakParent;
import com.evtevia.kit.viewmodel.EditionContentViewModel;
import com.evtevia.kit.viewmodel.EditionContentViewModelMeta;
import com.evtevia.kit.viewmodel.NavigationViewModel;
import com.evtevia.kit.viewmodel.PagePresentationStyle;
import com.evtevia.kit.viewmodel.PageViewModel;
import com.evtevia.kit.viewmodel.SectionViewModel;
import com.evtevia.kit.viewmodel.SectionViewModelBase;
import com.evtevia.temp.service.device.DeviceService;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

import javax.annotation.Nullable;

/**
 * Serves both as the root component created from the "edition_navigation" layout in load() and as
 * the navigation target handed to navigable pages.
 */
public class EditionNavigationViewModelImpl extends EditionNavigationViewModelBase implements RootComponent, NavigationViewModel {
    /**
     * Static, so one lock is shared by every instance; it serializes progress updates against the
     * hide-timer callback, since both read and write isProgressHidden and start animations.
     */
    private static final Object PROGRESS_ANIMATION_LOCK = new Object();
    /**
     * Delay passed to the hide timer when the last event reported progress exactly 1.0.
     */
    private static final int DOWNLOAD_PROGRESS_HIDE_DURATION_WHEN_COMPLETED = 2000;
    /**
     * Delay passed to the hide timer after an event below 1.0, so the bar disappears when updates
     * stop arriving for this long.
     */
    private static final int DOWNLOAD_PROGRESS_HIDE_DURATION_WHEN_IDLE = 5000;
    /**
     * Duration of both the fade-in and fade-out alpha animations of the download bar.
     */
    private static final int DOWNLOAD_PROGRESS_FADE_DURATION = 300;

    private final EditionContentViewModel editionContentViewModel;
    private final KITLayoutFactory layoutFactory;

    private final StringService stringService;

    /**
     * Starts true to match the bar's initial hidden state; cleared when a progress event below 1.0
     * shows the bar and set again by the hide-timer callback.
     */
    private boolean isProgressHidden = true;

    private final ProgressBarComponentImpl progressBarComponent = ProgressBarComponentImpl.builder().build();
    private final LabelComponentBase progressLabel;
    private final KITReadingPositionService readingPositionService;
    private final SCRATCHTimer.Factory timerFactory;
    private final EditionManager editionManager;
    private final SCRATCHConnectivityService connectivityService;
    private final KITSavedEditionProgressService savedEditionProgressService;
    private final EditionDownloadProgressComponentImpl editionDownloadProgress;

    private final EditionNavigationPageDataSource editionNavigationPageDataSource;
    private final SwipeablePageComponentImpl swipeablePageComponent;
    private final EditionMenuComponentImpl editionMenuComponent;
    private final EditionNavigationProgressComponentImpl navigationProgress;

    /**
     * Present only when the media constants define a color name; it then replaces the section used
     * for page index 0 in updateCurrentSection.
     */
    private final SCRATCHOptional<SectionViewModel> firstPageSectionOverride;
    private final NavigationDelegate navigationDelegate = new NavigationDelegate();

    /**
     * Replaced on every dispatched progress event; only the most recently scheduled timer can
     * still fire.
     */
    private SCRATCHTimer hideDownloadProgressBarTimer;

    /**
     * Holds exactly one child, the section-name layout, rebuilt each time the current section
     * changes.
     */
    private final ViewComponentImpl sectionNameContainer = ViewComponentImpl.builder().build();

    public EditionNavigationViewModelImpl(EditionContentViewModel editionContentViewModel,
                                          int startingPageIndex,
                                          KITLayoutFactory layoutFactory,
                                          StringService stringService,
                                          KITReadingPositionService readingPositionService,
                                          SCRATCHTimer.Factory timerFactory,
                                          EditionManager editionManager,
                                          SCRATCHConnectivityService connectivityService,
                                          DeviceService deviceService,
                                          KITSavedEditionProgressService savedEditionProgressService,
                                          MediaConstProvider mediaConstProvider) {
        //Services
        this.editionContentViewModel = subscriptionManager().add(editionContentViewModel);
        this.layoutFactory = layoutFactory;
        this.stringService = stringService;
        this.readingPositionService = readingPositionService;
        this.timerFactory = timerFactory;
        this.editionManager = editionManager;
        this.connectivityService = connectivityService;
        this.savedEditionProgressService = savedEditionProgressService;
        // Must be built before the download progress component, which takes it as its title label.
        progressLabel = EvteviaLabelComponentImpl.builder().build();

        //Setup ViewComponents
        editionDownloadProgress = subscriptionManager().add(EditionDownloadProgressComponentImpl.builder()
                .viewId(LayoutHelper.getUniqueViewId())
                .titleLabel(progressLabel)
                .progressComponent(progressBarComponent)
                .isHidden(isProgressHidden)
                .build());
        // The data source keeps only a weak reference to this view model, so the pager holding it
        // does not keep the view model alive.
        editionNavigationPageDataSource = new EditionNavigationPageDataSource(this);
        swipeablePageComponent = subscriptionManager().add(new SwipeablePageComponentImpl(
                startingPageIndex,
                editionNavigationPageDataSource,
                layoutFactory.createRootComponent("article_navigation_placeholder", null)
        ));
        // Becomes visible in didAppearAction and is hidden again in willDisappearAction.
        swipeablePageComponent.setAlpha(0.0); //Hide view until it appears
        editionMenuComponent = subscriptionManager().add(new EditionMenuComponentImpl(layoutFactory, new EditionNavigationMenuDatasource(this), editionContentViewModel.editionDate(), deviceService));
        navigationProgress = subscriptionManager().add(EditionNavigationProgressComponentImpl.builder()
                .viewId(LayoutHelper.getUniqueViewId())
                .currentPageIndex(startingPageIndex)
                .currentPageOffset(0.0)
                .build());
        // A missing constant gives null, which yields an empty optional and disables the
        // first-page override.
        String firstPageSectionOverrideColorName = mediaConstProvider.stringForName("first_page_section_color_override");
        firstPageSectionOverride = SCRATCHOptional.ofNullable(firstPageSectionOverrideColorName)
                .map(color -> SectionViewModelBase.builder()
                        .color(new ComponentRGBColor(color))
                        .build());
        // The handler receives the view model as an argument instead of capturing it; sections are
        // applied before page ids so the menu and progress indicator are updated before the pager
        // is told about new pages.
        editionContentViewModel.observe(Arrays.asList(
                EditionContentViewModelMeta.pages,
                EditionContentViewModelMeta.sections
        )).subscribe(subscriptionManager(), this, (fields, model) -> {
            // Either field may still be null; both update methods return early in that case.
            model.updateSections(fields.get(EditionContentViewModelMeta.sections));
            model.updatePages(fields.get(EditionContentViewModelMeta.pages));
        });

        //Start transaction
        startTransaction()
                .presentationStyle(PagePresentationStyle.FULLSCREEN)
                .downloadProgressBar(new UncancelableEditionDownloadProgressComponent(editionDownloadProgress))
                .swipeablePageComponent(new UncancelableSwipeablePageComponent(swipeablePageComponent))
                .editionMenuComponent(new UncancelableEditionMenuComponent(editionMenuComponent))
                .navigationProgress(new UncancelableEditionNavigationProgressComponent(navigationProgress))
                .didAppearAction(new ActionWithWeakParent<EditionNavigationViewModelImpl>(this) {
                    @Override
                    public void perform(EditionNavigationViewModelImpl model) {
                        // Download progress is only observed from the first appearance on, so
                        // events arriving before the screen shows are not subscribed to.
                        model.swipeablePageComponent.setAlpha(1.0);
                        model.observeDownloadProgress();
                    }
                })
                .willDisappearAction(new ActionWithWeakParent<EditionNavigationViewModelImpl>(this) {
                    @Override
                    public void perform(EditionNavigationViewModelImpl model) {
                        model.swipeablePageComponent.setAlpha(0.0);
                    }
                })
                .screenshot(new EvteviaImageComponentImpl(editionContentViewModel.screenshot()))
                .sectionNameContainer(sectionNameContainer)
                .apply();
    }

    /**
     * Forwards every progress value of the edition content to updateDownloadProgress, again
     * passing the view model as a parameter rather than capturing it.
     */
    private void observeDownloadProgress() {
        editionContentViewModel.observeOne(EditionContentViewModelMeta.progress)
                .subscribe(subscriptionManager(), this, (progress, impl) -> impl.updateDownloadProgress(progress));
    }

    /**
     * A null list leaves the pager's page ids unchanged.
     */
    private void updatePages(List<PageViewModel> pages) {
        if (pages == null) {
            return;
        }

        // Pages without an id contribute an empty string, so the id list always has one entry per
        // page and indexes stay aligned with the pages list.
        List<String> pageIds = new ArrayList<>();
        for (PageViewModel page : pages) {
            pageIds.add(page.getId() != null ? page.getId() : "");
        }

        // Publishing the ids notifies subscribers of the data source's pageIds observable, such as
        // the swipeable page component.
        editionNavigationPageDataSource.pageIds.notifyEvent(pageIds);
    }

    /**
     * A null list is ignored; otherwise the menu, the progress indicator and the status bar color
     * are all refreshed from the same list.
     */
    private void updateSections(List<SectionViewModel> sections) {
        if (sections == null) {
            return;
        }

        editionMenuComponent.updateSections(sections);
        navigationProgress.setSections(sections);
        updateStatusBarColorWithSelectedSection(sections);
    }

    /**
     * Applies the color only when the menu has a selection inside the list bounds and that section
     * has a non-null color; otherwise the current color stays.
     */
    private void updateStatusBarColorWithSelectedSection(List<SectionViewModel> sections) {
        Integer currentMenuSelectIndex = editionMenuComponent.getSelectedSectionIndex();
        if (sections != null
                && currentMenuSelectIndex != null
                && currentMenuSelectIndex < sections.size()
                && sections.get(currentMenuSelectIndex) != null
                && sections.get(currentMenuSelectIndex).getColor() != null) {
            // The selected section index is passed where a page index is expected, so with section
            // 0 selected and an override present, the override's color and name are used.
            updateCurrentSection(sections.get(currentMenuSelectIndex), currentMenuSelectIndex);
        }
    }

    /**
     * Example: 0.4 while hidden shows the bar, fades it to alpha 1, sets the in-progress text and
     * schedules the idle delay; a later 1.0 sets the completed text and reschedules with the
     * shorter completed delay.
     */
    private void updateDownloadProgress(Double progress) {
        synchronized (PROGRESS_ANIMATION_LOCK) {
            // Null values and events rejected by shouldDispatchProgress change nothing, not even
            // the pending hide timer.
            if (progress == null || !shouldDispatchProgress(progress)) {
                return;
            }

            progressBarComponent.setProgress(progress);
            // Show download progress bar
            if (progress < 1.0 && isProgressHidden) {
                isProgressHidden = false;
                editionDownloadProgress.setIsHidden(false);
                navigationDelegate.animateViews(new ViewAnimation(
                        safeViewId(editionDownloadProgress.getViewId()),
                        Animations.ALPHA,
                        1.0,
                        DOWNLOAD_PROGRESS_FADE_DURATION));
            }

            // Exact equality: a value such as 0.999 still counts as in progress.
            boolean isFinished = progress == 1.0;
            updateDownloadProgressText(stringService.source().get(isFinished ? LocalizedString.DOWNLOAD_COMPLETED : LocalizedString.DOWNLOAD_IN_PROGRESS));
            hideDownloadProgressBar(isFinished);
        }
    }

    /**
     * Example: a 1.0 event arriving while the bar reports no progress yet returns false, so an
     * already finished download never flashes the bar; any event returns false while the
     * connection type is NO_INTERNET.
     */
    private boolean shouldDispatchProgress(Double progress) {
        // Ignore a final progress event (1.0) when no progress was shown yet, and ignore all events while offline
        return (progressBarComponent.getProgress() != null || progress != 1.0) && connectivityService.getConnectionType() != SCRATCHConnectivityService.ConnectionType.NO_INTERNET;
    }

    /**
     * Sets the label only when it is empty or different, avoiding redundant text updates on every
     * progress event.
     */
    private void updateDownloadProgressText(String progressText) {
        String progressLabelText = progressLabel.getText();
        if (SCRATCHStringUtils.isNullOrEmpty(progressLabelText) || !progressLabelText.equals(progressText)) {
            progressLabel.setText(progressText);
        }
    }

    /**
     * Debounce: each call cancels the pending timer and starts a new one, so the bar fades out
     * only after the chosen delay passes with no further dispatched event.
     */
    private void hideDownloadProgressBar(boolean isFinished) {
        // We are waiting for N seconds without additional events
        SCRATCHCancelableUtil.safeCancel(hideDownloadProgressBarTimer);
        hideDownloadProgressBarTimer = timerFactory.createNew();
        // Registering the timer with the subscription manager ties it to this view model's
        // lifetime.
        subscriptionManager().add(hideDownloadProgressBarTimer);
        // The callback holds the view model weakly and runs under the shared lock; it only fades
        // the view to alpha 0 and sets the flag, leaving the component's hidden property as it is.
        hideDownloadProgressBarTimer.schedule(new SCRATCHTimerCallbackWithWeakParent<EditionNavigationViewModelImpl>(this) {
            @Override
            protected void onTimeCompletion(EditionNavigationViewModelImpl model) {
                synchronized (PROGRESS_ANIMATION_LOCK) {
                    model.isProgressHidden = true;
                    // A missing view id falls back to 0 through safeViewId.
                    Integer viewId = model.safeViewId(model.editionDownloadProgress.getViewId());
                    model.navigationDelegate.animateViews(new ViewAnimation(
                            viewId,
                            Animations.ALPHA,
                            0.0,
                            DOWNLOAD_PROGRESS_FADE_DURATION));
                }
            }
        }, (isFinished ? DOWNLOAD_PROGRESS_HIDE_DURATION_WHEN_COMPLETED : DOWNLOAD_PROGRESS_HIDE_DURATION_WHEN_IDLE));
    }


    @Override
    public PropertyField<Component> componentField() {
        // Tells the page container which field of this view model carries the root component set
        // in load().
        return EditionNavigationViewModelMeta.rootComponent;
    }

    @Override
    public void setNavigationListener(NavigationListener navigationListener) {
        // The delegate is also passed to page root components, so their navigation requests reach
        // the same listener.
        navigationDelegate.setNavigationListener(navigationListener);
    }

    @Override
    public void load() {
        // Passing this binds the layout to this view model; until load runs, the root component
        // field is not set here.
        setRootComponent(layoutFactory.createRootComponent("edition_navigation", this));
    }

    /**
     * Walks the sections, adding their page counts, to find the section containing the global page
     * index. Example with sections of 3, 5 and 2 pages and pageIndex 4: section 0 covers 0..2, so
     * startingPage becomes 3 and pageToFind 1; section 1 covers 3..7 and matches, giving page 1
     * inside section 1.
     */
    private void setCurrentPageIndex(int pageIndex, double offset) {
        List<SectionViewModel> sections = editionContentViewModel.getSections();
        if (sections != null) {
            int startingPage = 0;
            int pageToFind = pageIndex;
            for (SectionViewModel sectionViewModel : sections) {
                // indexOf uses equals, so if two sections are equal the first one's index is used
                // for the menu selection.
                int currentSectionIndex = sections.indexOf(sectionViewModel);
                int currentPageCount = sectionViewModel.getPageCount();
                // An index past the last section matches nothing, so the menu, status bar and
                // reading position stay as they were, while the pager and progress are still moved
                // below.
                if (pageIndex >= startingPage && pageIndex <= ( (startingPage + currentPageCount) - 1)) { //Found the section that corresponds to the index
                    editionMenuComponent.updateSelectedIndex(currentSectionIndex);
                    updateCurrentSection(sectionViewModel, pageIndex);

                    // Passed to the helper so page conversion can treat the first section
                    // differently.
                    boolean isFirstSection = sections.get(0).equals(sectionViewModel);
                    SectionExcerpt section = sectionViewModel.getSection();
                    readingPositionService.updateSection(section);
                    readingPositionService.updatePage(EditionNavigationHelper.getPageFromIndex(pageToFind, section, isFirstSection));
                    break;
                } else { //Keep looking for the target section
                    startingPage += currentPageCount;
                    pageToFind -= currentPageCount;
                }
            }
        }

        // Runs even when sections are null or no section matched.
        swipeablePageComponent.setCurrentIndex(pageIndex);
        navigationProgress.setCurrentPageIndex(pageIndex);
        navigationProgress.setCurrentPageOffset(offset);
    }

    /**
     * Updates the menu button color, the status bar color and the section-name view from the same
     * section, or from the override for page index 0.
     */
    private void updateCurrentSection(SectionViewModel sectionViewModel, int pageIndex) {
        SectionViewModel updatedSection = sectionViewModel;
        if (pageIndex == 0 && firstPageSectionOverride.isPresent()) {
            updatedSection = firstPageSectionOverride.get();
        }
        editionMenuComponent.setMenuButtonColor(updatedSection.getColor());
        setStatusBarColor(updatedSection.getColor());
        // A fresh section-name layout replaces the previous one each time, bound to the chosen
        // section.
        sectionNameContainer.setChildComponents(Collections.singletonList(layoutFactory.createRootComponent("edition_navigation_section_name", updatedSection)));
    }

    /**
     * Maps a null view id to 0 so animations always receive a non-null id.
     */
    private Integer safeViewId(Integer viewId) {
        return viewId != null ? viewId : 0;
    }

    @Override
    public void navigateToPageId(String pageId) {
        List<PageViewModel> pages = editionContentViewModel.getPages();

        for (int i = 0; i < pages.size(); i++) {
            if (Objects.equals(pages.get(i).getId(), pageId)) {
                swipeablePageComponent.setCurrentIndex(i);
                navigationProgress.setCurrentPageIndex(i);
                return;
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back always closes the edition rather than navigating within it.
        closeEdition();
    }

    /**
     * Progress is read and saved before the edition manager is closed, then navigation goes back
     * and the reading service's edition is cleared.
     */
    private void closeEdition() {
        saveEditionReadingProgress();
        editionManager.close();
        navigationDelegate.back();
        readingPositionService.updateEdition(null);
    }

    /**
     * Example with 10 pages: index 0 or 9 clears the saved progress, index 4 saves 4. The index
     * and count are read up front, and a new subscription manager is used, so the save is not tied
     * to this view model's subscriptions; a null index saves nothing.
     */
    private void saveEditionReadingProgress() {
        Integer currentIndex = swipeablePageComponent.getCurrentIndex();
        Integer pageCount = swipeablePageComponent.getDatasource().pageCount();
        if (currentIndex != null) {
            editionManager.edition().first().subscribe(new SCRATCHSubscriptionManager(), this, (release, model) -> {
                if (currentIndex == 0 || currentIndex == pageCount - 1) {
                    model.savedEditionProgressService.clearEditionProgress(release.id());
                } else {
                    model.savedEditionProgressService.saveEditionProgress(release.id(), currentIndex);
                }
            });
        }
    }

    /**
     * Feeds the pager from the edition content through a weak reference; once the view model is
     * collected every method turns into a no-op or empty result.
     */
    private static class EditionNavigationPageDataSource implements SwipeablePageDatasource {

        private final SCRATCHObservableImpl<List<String>> pageIds = new SCRATCHObservableImpl<List<String>>(true);
        private final SCRATCHWeakReference<EditionNavigationViewModelImpl> weakEditionNavigationViewModel;

        EditionNavigationPageDataSource(EditionNavigationViewModelImpl editionNavigationViewModel) {
            this.weakEditionNavigationViewModel = new SCRATCHWeakReference<>(editionNavigationViewModel);
        }

        @Override
        public void didSwipeToPageAtIndex(int index, double offset) {
            EditionNavigationViewModelImpl viewModel = weakEditionNavigationViewModel.get();

            if (viewModel == null) { return; }

            // Pager swipes go through the same path as menu navigation, updating the menu, section
            // color and reading position.
            viewModel.setCurrentPageIndex(index, offset);
        }

        @Override
        public Integer pageCount() {
            EditionNavigationViewModelImpl viewModel = weakEditionNavigationViewModel.get();

            // Reports no pages when the view model is gone.
            if (viewModel == null) { return 0; }

            return viewModel.editionContentViewModel.getPageCount();
        }

        @Nullable
        @Override
        public Component pageAtIndex(int index) {
            EditionNavigationViewModelImpl viewModel = weakEditionNavigationViewModel.get();

            if (viewModel == null) { return null; }

            if (!SCRATCHCollectionUtils.isNullOrEmpty(viewModel.editionContentViewModel.getPages())) {
                PageViewModel pageViewModel = viewModel.editionContentViewModel.getPages().get(index);
                if (pageViewModel instanceof NavigableComponent) {
                    ((NavigableComponent) pageViewModel).setNavigation(viewModel);
                }

                if (pageViewModel instanceof RootComponent) {
                    RootComponent rootComponent = (RootComponent) pageViewModel;
                    rootComponent.load();
                    // Routes the page's navigation requests through the parent's delegate.
                    rootComponent.setNavigationListener(viewModel.navigationDelegate);

                    ViewComponentImpl pageContainerViewComponent = ViewComponentImpl.builder().build();
                    // The subscription belongs to the container, so it lasts as long as the
                    // container's subscription manager.
                    pageViewModel.observeOne(rootComponent.componentField())
                            .map(Collections::singletonList)
                            .subscribe(pageContainerViewComponent.subscriptionManager(), pageContainerViewComponent::setChildComponents);

                    return pageContainerViewComponent;
                }
            }

            return null;
        }

        @Override
        public SCRATCHObservable<List<String>> pageIds() {
            return pageIds;
        }
    }

    /**
     * Forwards every call to the wrapped component except cancel, so cancelling what the
     * transaction holds never cancels the real component, which is cancelled through the view
     * model's subscription manager instead.
     */
    private static class UncancelableEditionDownloadProgressComponent extends EditionDownloadProgressComponentDecorator {

        UncancelableEditionDownloadProgressComponent(EditionDownloadProgressComponent delegate) {
            super(delegate);
        }

        @Override
        public void addOnPropertyChangedCallback(Observable.OnPropertyChangedCallback callback) {
            delegate.addOnPropertyChangedCallback(callback);
        }

        @Override
        public void removeOnPropertyChangedCallback(Observable.OnPropertyChangedCallback callback) {
            delegate.removeOnPropertyChangedCallback(callback);
        }

        @Override
        public SCRATCHModelMeta meta() {
            return delegate.meta();
        }

        @Override
        public <T> SCRATCHObservable<T> observeOne(FieldInterface<T> field) {
            return delegate.observeOne(field);
        }

        @Override
        public SCRATCHObservable<Fields> observe(List<? extends FieldInterface> fields) {
            return delegate.observe(fields);
        }

        @Override
        public SCRATCHObservable<Fields> observeAll() {
            return delegate.observeAll();
        }

        @Override
        public void attach() {
            delegate.attach();
        }

        @Override
        public void detach() {
            delegate.detach();
        }

        @Override
        public <T> void updateField(FieldInterface<T> field, T value) {
            delegate.updateField(field, value);
        }

        @Override
        public <T> T getField(FieldInterface<T> field) {
            return delegate.getField(field);
        }

        @Override
        public void cancel() {
            //Uncancelable
        }

    }

    /**
     * Menu actions reach the view model through a weak reference and do nothing once it is
     * collected.
     */
    private static class EditionNavigationMenuDatasource implements EditionMenuNavigationDatasource {

        private final SCRATCHWeakReference<EditionNavigationViewModelImpl> weakEditionNavigationViewModel;

        EditionNavigationMenuDatasource(EditionNavigationViewModelImpl editionNavigationViewModel) {
            this.weakEditionNavigationViewModel = new SCRATCHWeakReference<>(editionNavigationViewModel);
        }

        @Override
        public void goToSectionAtIndex(Integer index) {
            EditionNavigationViewModelImpl viewModel = weakEditionNavigationViewModel.get();
            if (viewModel == null) {
                return;
            }
            List<SectionViewModel> sections = viewModel.editionContentViewModel.getSections();
            if (sections != null) {
                int startingPage = 0;
                for (SectionViewModel section : sections) {
                    int sectionIndex = sections.indexOf(section);
                    int sectionSize = section.getPageCount();
                    if (sectionIndex == index) {
                        int sectionPageOffset = startingPage;
                        viewModel.setCurrentPageIndex(sectionPageOffset, 0.0);
                        // Skips adding the matched section's size; the loop still runs to the end,
                        // but only the matching section triggers navigation.
                        continue;
                    } else {
                        startingPage += sectionSize;
                    }
                }
            }
        }

        @Override
        public void closeEdition() {
            EditionNavigationViewModelImpl viewModel = weakEditionNavigationViewModel.get();
            if (viewModel == null) {
                return;
            }
            viewModel.closeEdition();
        }
    }
}
