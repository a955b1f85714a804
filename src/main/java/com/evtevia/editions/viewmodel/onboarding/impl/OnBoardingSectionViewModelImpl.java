/*
 * Builds an onboarding screen made of swipeable pages with a navigation view model shown beneath
 * them, and subclasses supply the pages through createOnBoardingPageDatasource. load() asks the
 * subclass for a datasource once, wraps it in a swipeable page component and then mounts the
 * layout root. The datasource turns each emitted page list into page view models and string ids,
 * and records swipes in selectedIndex. A separate mapping of the same page list builds a
 * navigation view model that reads selectedIndex and is placed in navigationContainer. Auto-scroll
 * watches the current index and the page count together, and it schedules a timer that advances
 * one page at a time until the last page.
 */
package com.evtevia.editions.viewmodel.onboarding.impl;

import com.dralanor.scratch.core.event.SCRATCHBehaviorSubject;
import com.dralanor.scratch.core.event.SCRATCHConsumer;
import com.dralanor.scratch.core.event.SCRATCHConsumer2;
import com.dralanor.scratch.core.event.SCRATCHFunction;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservableCombinePair;
import com.dralanor.scratch.core.event.SCRATCHObservables;
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;
import com.dralanor.scratch.core.timer.SCRATCHTimer;
import com.dralanor.scratch.core.timer.SCRATCHTimerCallback;
import com.dralanor.scratch.java.annotation.FieldsAndParametersAreNonnullByDefault;
import com.dralanor.scratch.viewmodel.PropertyField;
import com.dralanor.scratch.viewmodel.layout.component.Component;
import com.dralanor.scratch.viewmodel.layout.component.ComponentRGBColor;
import com.dralanor.scratch.viewmodel.layout.component.ViewComponentImpl;
import com.dralanor.scratch.viewmodel.layout.component.swipeablepage.SwipeablePageComponent;
import com.dralanor.scratch.viewmodel.layout.component.swipeablepage.SwipeablePageComponentImpl;
import com.dralanor.scratch.viewmodel.layout.component.swipeablepage.SwipeablePageComponentMeta;
import com.dralanor.scratch.viewmodel.layout.component.swipeablepage.SwipeablePageDatasource;
import com.evtevia.editions.navigation.impl.OnBoardingNavigationDelegate;
import com.evtevia.editions.viewmodel.onboarding.OnBoardingPageViewModel;
import com.evtevia.editions.viewmodel.onboarding.OnBoardingPageViewModelImpl;
import com.evtevia.editions.viewmodel.onboarding.OnBoardingSectionViewModelBase;
import com.evtevia.editions.viewmodel.onboarding.OnBoardingSectionViewModelMeta;
import com.evtevia.kit.layout.KITLayoutFactory;
import com.evtevia.kit.layout.navigation.NavigationListener;
import com.evtevia.kit.layout.navigation.RootComponent;
import com.evtevia.kit.layout.evtevia.UncancelableSwipeablePageComponent;
import com.evtevia.kit.model.onboarding.OnBoardingPage;
import com.evtevia.kit.viewmodel.KITViewModelFactory;
import com.evtevia.kit.viewmodel.account.AccountDialogHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

@FieldsAndParametersAreNonnullByDefault
abstract class OnBoardingSectionViewModelImpl extends OnBoardingSectionViewModelBase implements RootComponent {
    private static final String STYLE_PROPERTY_HEIGHT = "@{style.page_height}";
    private static final String STYLE_PROPERTY_HEIGHT_LARGE = "@{style.page_height_large}";

    /**
     * Five seconds expressed in milliseconds (5000): the wait before each automatic advance to the
     * next page.
     */
    private static final long AUTO_SCROLL_DELAY = TimeUnit.SECONDS.toMillis(5);

    protected final OnBoardingNavigationDelegate navigationDelegate = new OnBoardingNavigationDelegate();
    protected final AccountDialogHelper accountDialogHelper = new AccountDialogHelper();

    protected final KITLayoutFactory layoutFactory;
    private final KITViewModelFactory viewModelFactory;

    private final SCRATCHTimer.Factory timerFactory;

    /**
     * Starts with no children. NavigationViewModelCallback replaces its single child each time a
     * new navigation view model is emitted. It is created here so the transaction below can
     * reference it before any pages exist.
     */
    private final ViewComponentImpl navigationContainer;

    protected OnBoardingSectionViewModelImpl(KITLayoutFactory layoutFactory, KITViewModelFactory viewModelFactory, SCRATCHTimer.Factory timerFactory) {
        this.layoutFactory = layoutFactory;
        this.viewModelFactory = viewModelFactory;
        this.timerFactory = timerFactory;

        navigationContainer = ViewComponentImpl.builder()
                .build();

        // Applied once at construction, so the loading content and animation from
        // accountDialogHelper belong to the section before load() runs. Subclasses toggle their
        // visibility through that same helper.
        startTransaction()
                .statusBarColor(new ComponentRGBColor("#000000"))
                .navigationContainer(navigationContainer)
                .loadingContent(accountDialogHelper.getLoadingContent())
                .loadingAnimation(accountDialogHelper.getLoadingAnimation())
                .apply();
    }


    /**
     * The component starts at index 0, which matches the datasource's initial selectedIndex and
     * the point from which auto-scroll begins. The navigation subscription and the auto-scroll are
     * both registered with the section's subscription manager rather than with the component.
     */
    private SwipeablePageComponent createSwipeablePageComponent(OnBoardingPageDatasource onBoardingPageDatasource) {
        SwipeablePageComponentImpl swipeablePageComponent = new SwipeablePageComponentImpl(0, onBoardingPageDatasource);
        swipeablePageComponent.setIosHideScrollingIndicator(true);
        onBoardingPageDatasource.navigationViewModel().subscribe(subscriptionManager(), new NavigationViewModelCallback(navigationContainer));
        startAutoScroll(swipeablePageComponent, onBoardingPageDatasource.pageIds());
        return swipeablePageComponent;
    }

    @Override
    public PropertyField<Component> componentField() {
        return OnBoardingSectionViewModelMeta.rootComponent;
    }

    @Override
    public void setNavigationListener(@Nullable NavigationListener listener) {
        navigationDelegate.setNavigationListener(listener);
    }

    @Override
    public void load() {
        // The page component is built only on the first call, so repeated loads keep the current
        // page, the timers and the datasource subscriptions instead of stacking new ones. The root
        // component, however, is recreated on every call.
        if (swipeablePageComponent() == null) {
            SwipeablePageComponent swipeablePageComponent = createSwipeablePageComponent(createOnBoardingPageDatasource(layoutFactory, viewModelFactory));
            // Registers the component with the section's subscription manager so its lifetime is
            // bound to the section's subscriptions.
            subscriptionManager().add(swipeablePageComponent);
            // The layout sees the wrapper, not the raw component. The raw
            // SwipeablePageComponentImpl stays referenced by the auto-scroll callback, which needs
            // setCurrentIndex.
            setSwipeablePageComponent(new UncancelableSwipeablePageComponent(swipeablePageComponent));
        }
        setRootComponent(layoutFactory.createRootComponent("on_boarding_section", this));
    }

    /**
     * Pairs the current index with the page count so the callback reruns when either one changes.
     * That happens when pages arrive after the component was created, and when the user swipes to
     * another page.
     */
    private void startAutoScroll(SwipeablePageComponentImpl swipeablePageComponent, SCRATCHObservable<List<String>> pageIds) {
        SCRATCHObservable<Integer> currentIndexObservable = swipeablePageComponent.observeOne(SwipeablePageComponentMeta.currentIndex);

        SCRATCHObservable<Integer> pageCountObservable = pageIds
                .map(List::size);

        new SCRATCHObservableCombinePair<>(currentIndexObservable, pageCountObservable)
                .subscribeWithChildSubscriptionManager(subscriptionManager(), new OnCurrentPageChangeCallback(swipeablePageComponent, timerFactory, AUTO_SCROLL_DELAY));
    }

    @Nonnull
    protected abstract OnBoardingPageDatasource createOnBoardingPageDatasource(KITLayoutFactory layoutFactory, KITViewModelFactory viewModelFactory);

    @FieldsAndParametersAreNonnullByDefault
    private static class OnCurrentPageChangeCallback implements SCRATCHConsumer2<SCRATCHObservableCombinePair.PairValue<Integer, Integer>, SCRATCHSubscriptionManager> {
        private final SwipeablePageComponentImpl swipeablePageComponent;
        private final SCRATCHTimer.Factory timerFactory;
        private final long autoScrollDelay;

        OnCurrentPageChangeCallback(
                SwipeablePageComponentImpl swipeablePageComponent,
                SCRATCHTimer.Factory timerFactory,
                long autoScrollDelay
        ) {
            this.swipeablePageComponent = swipeablePageComponent;
            this.timerFactory = timerFactory;
            this.autoScrollDelay = autoScrollDelay;
        }

        @Override
        public void accept(SCRATCHObservableCombinePair.PairValue<Integer, Integer> pair, SCRATCHSubscriptionManager subscriptionManager) {
            // With 3 pages maxIndex is 2. Index 0 schedules a move to 1 after 5 s, index 1
            // schedules a move to 2, and index 2 schedules nothing, so scrolling stops on the last
            // page. An empty list gives maxIndex -1 and a single page gives 0, so neither case
            // ever schedules a timer.
            int currentIndex = pair.first();
            int maxIndex = pair.second() - 1;

            if (currentIndex < maxIndex) {
                SCRATCHTimer timer = timerFactory.createNew();
                // The timer is added to the manager handed in with this pair by
                // subscribeWithChildSubscriptionManager, not to the section's own manager.
                subscriptionManager.add(timer);
                timer.schedule(new TimerCallback(swipeablePageComponent, currentIndex + 1), autoScrollDelay);
            }
        }

        /**
         * Carries the target index computed when the timer was scheduled; the index is not re-read
         * when the timer fires.
         */
        @FieldsAndParametersAreNonnullByDefault
        private static class TimerCallback implements SCRATCHTimerCallback {
            private final SwipeablePageComponentImpl swipeablePageComponent;
            private final int nextIndex;

            TimerCallback(SwipeablePageComponentImpl swipeablePageComponent, int nextIndex) {
                this.swipeablePageComponent = swipeablePageComponent;
                this.nextIndex = nextIndex;
            }

            @Override
            public void onTimeCompletion() {
                swipeablePageComponent.setCurrentIndex(nextIndex);
            }
        }
    }

    /**
     * load() runs before the component field is read, because that field is what goes into the
     * container. Each emission replaces the container's children with a list holding only the
     * latest navigation component.
     */
    @FieldsAndParametersAreNonnullByDefault
    private static class NavigationViewModelCallback implements SCRATCHConsumer<RootComponent> {
        private final ViewComponentImpl container;

        NavigationViewModelCallback(ViewComponentImpl container) {
            this.container = container;
        }

        @Override
        public void accept(RootComponent navigationViewModel) {
            navigationViewModel.load();
            container.setChildComponents(Collections.singletonList(navigationViewModel.getField(navigationViewModel.componentField())));
        }
    }

    /**
     * Feeds pages to the swipeable component and publishes the page ids and the selected index as
     * observables. Subclasses may override pageCountFunction, isNavigationVisible and hasActions;
     * the defaults are identity, always true and true.
     */
    @FieldsAndParametersAreNonnullByDefault
    protected static class OnBoardingPageDatasource implements SwipeablePageDatasource {
        private final SCRATCHBehaviorSubject<Integer> selectedIndex = SCRATCHObservables.behaviorSubject(0);
        /**
         * Starts empty, so auto-scroll sees a page count of 0 and schedules nothing until the
         * first page list arrives.
         */
        private final SCRATCHBehaviorSubject<List<String>> pageIds = SCRATCHObservables.behaviorSubject(Collections.emptyList());
        private final SCRATCHSubscriptionManager subscriptionManager = new SCRATCHSubscriptionManager();

        protected List<OnBoardingPageViewModel> pages = Collections.emptyList();
        protected final SCRATCHObservable<List<OnBoardingPage>> pagesObservable;
        private final KITLayoutFactory layoutFactory;
        private final KITViewModelFactory viewModelFactory;

        OnBoardingPageDatasource(
                SCRATCHObservable<List<OnBoardingPage>> pagesObservable,
                KITLayoutFactory layoutFactory,
                KITViewModelFactory viewModelFactory,
                SCRATCHSubscriptionManager subscriptionManager
        ) {
            this.pagesObservable = pagesObservable;
            this.layoutFactory = layoutFactory;
            this.viewModelFactory = viewModelFactory;
            observePages(pagesObservable, subscriptionManager);
        }

        private void observePages(SCRATCHObservable<List<OnBoardingPage>> pagesObservable, SCRATCHSubscriptionManager subscriptionManager) {
            // The datasource's own manager is registered with the caller's manager, which ties the
            // page subscription to whoever owns the caller's manager.
            subscriptionManager.add(this.subscriptionManager);

            pagesObservable.subscribe(this.subscriptionManager, this, (onBoardingPages, datasource) -> datasource.updatePages(onBoardingPages));
        }

        private void updatePages(List<OnBoardingPage> onBoardingPages) {
            pages = pageViewModelsFromPages(onBoardingPages);
            // Ids are positions written as strings, so 3 pages give "0", "1", "2". The count goes
            // through pageCountFunction, which lets a subclass report a different number of pages
            // than it received.
            List<String> pageIds = new ArrayList<>();

            for (int i = 0; i < nullSafePageCount(); i++) {
                pageIds.add(String.valueOf(i));
            }

            // Emits only when the list differs. A new page list of the same length therefore does
            // not re-trigger auto-scroll through pageIds.
            this.pageIds.notifyEventIfChanged(pageIds);
        }

        private List<OnBoardingPageViewModel> pageViewModelsFromPages(List<OnBoardingPage> onBoardingPages) {
            List<OnBoardingPageViewModel> pageViewModels = new ArrayList<>();

            for (OnBoardingPage page : onBoardingPages) {
                pageViewModels.add(pageViewModelFromPage(page));
            }
            return pageViewModels;
        }

        private OnBoardingPageViewModel pageViewModelFromPage(OnBoardingPage page) {
            OnBoardingPageViewModelImpl.Builder builder = OnBoardingPageViewModelImpl.builder()
                    .header(page.header())
                    .body(page.body())
                    .footer(page.footer());

            String imageUrl = page.imageUrl();
            boolean hasImage = imageUrl != null;
            if (hasImage) {
                builder.imageComponent(viewModelFactory.imageComponent(imageUrl));
            }

            // A page is small only when the datasource has actions and the page has no image; any
            // image, or no actions, gives the large height. With the default hasActions() of true,
            // a page without an image gets the page_height style.
            boolean isSmall = hasActions() && !hasImage;

            String height = isSmall ? STYLE_PROPERTY_HEIGHT : STYLE_PROPERTY_HEIGHT_LARGE;
            builder.height(height);

            return builder.build();
        }

        @Override
        public void didSwipeToPageAtIndex(int index, double pageOffset) {
            // The page offset is ignored and only the settled index is recorded. Only changed
            // values are emitted to the navigation view model that observes selectedIndex.
            selectedIndex.notifyEventIfChanged(index);
        }

        @Nullable
        @Override
        public Integer pageCount() {
            return nullSafePageCount();
        }

        @Nullable
        @Override
        public Component pageAtIndex(int index) {
            // An index at or past the count returns null instead of a page. A valid index builds a
            // new root component on each call.
            if (index >= nullSafePageCount()) {
                return null;
            }
            return layoutFactory.createRootComponent("on_boarding_page", pages.get(index));
        }

        @Override
        public SCRATCHObservable<List<String>> pageIds() {
            return pageIds;
        }

        private int nullSafePageCount() {
            return pageCountFunction().apply(pages.size());
        }

        /**
         * Identity by default, so the reported count equals the number of page view models.
         */
        protected SCRATCHFunction<Integer, Integer> pageCountFunction() {
            return integer -> integer;
        }

        @Nonnull
        protected SCRATCHObservable<Boolean> isNavigationVisible() {
            return SCRATCHObservables.justTrue();
        }

        @Nonnull
        SCRATCHObservable<RootComponent> navigationViewModel() {
            // Each new page list produces a fresh navigation view model. Every one of them shares
            // the same selectedIndex subject, so the selection carries over when the navigation
            // view model is replaced.
            return pagesObservable.map(new PagesToNavigationViewModelMapper(
                    selectedIndex,
                    isNavigationVisible(),
                    hasActions(),
                    pageCountFunction(),
                    layoutFactory
            ));
        }

        protected boolean hasActions() {
            return true;
        }

        @FieldsAndParametersAreNonnullByDefault
        private static class PagesToNavigationViewModelMapper implements SCRATCHFunction<List<OnBoardingPage>, RootComponent> {
            private final SCRATCHObservable<Integer> selectedIndex;
            private final SCRATCHObservable<Boolean> isNavigationVisible;
            private final boolean hasActions;
            private final SCRATCHFunction<Integer, Integer> pageCountFunction;
            private final KITLayoutFactory layoutFactory;

            PagesToNavigationViewModelMapper(
                    SCRATCHObservable<Integer> selectedIndex,
                    SCRATCHObservable<Boolean> isNavigationVisible,
                    boolean hasActions,
                    SCRATCHFunction<Integer, Integer> pageCountFunction,
                    KITLayoutFactory layoutFactory
            ) {
                this.selectedIndex = selectedIndex;
                this.isNavigationVisible = isNavigationVisible;
                this.hasActions = hasActions;
                this.pageCountFunction = pageCountFunction;
                this.layoutFactory = layoutFactory;
            }

            @Override
            public RootComponent apply(List<OnBoardingPage> pages) {
                return new OnBoardingNavigationViewModelImpl(
                        pageCountFunction.apply(pages.size()),
                        selectedIndex,
                        isNavigationVisible,
                        isLarge(pages),
                        layoutFactory
                );
            }

            /**
             * Navigation is large when there are no actions or when at least one page has an
             * image. It mirrors the per-page height rule but applies it to the whole list. With
             * actions and pages [no image, image], the first page is small while the navigation is
             * large.
             */
            private boolean isLarge(List<OnBoardingPage> pages) {
                if (!hasActions) {
                    return true;
                }

                for (OnBoardingPage page : pages) {
                    if (page.imageUrl() != null) {
                        return true;
                    }
                }

                return false;
            }
        }
    }
}
