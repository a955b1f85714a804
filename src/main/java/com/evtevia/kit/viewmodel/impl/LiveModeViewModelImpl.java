/*
 * Builds a full-screen live page that shows one or more news feeds, with a tab bar to switch
 * between them. load sets the page properties and layout, then subscribes to the list of available
 * feed types. Each list received on the dispatch queue makes setupView build one
 * BreakingNewsViewModelImpl per type. Once every feed has produced a component,
 * replaceContentViews swaps in the feed views and fresh tab buttons, and setSelectedIndex shows
 * only the chosen feed. selectedIndex, liveNewsTypes, tabBarButtons and the content holder's
 * children are shared between these steps and must stay aligned by index.
 */
package com.evtevia.kit.viewmodel.impl;

import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservableCallbackWithWeakParent;
import com.dralanor.scratch.core.event.SCRATCHObservableCombineLatest;
import com.dralanor.scratch.core.event.SCRATCHObservables;
import com.dralanor.scratch.core.operation.SCRATCHDispatchQueue;
import com.dralanor.scratch.viewmodel.ImageResource;
import com.dralanor.scratch.viewmodel.PropertyField;
import com.dralanor.scratch.viewmodel.layout.LayoutHelper;
import com.dralanor.scratch.viewmodel.layout.component.ButtonComponentBase;
import com.dralanor.scratch.viewmodel.layout.component.ButtonComponentImpl;
import com.dralanor.scratch.viewmodel.layout.component.Component;
import com.dralanor.scratch.viewmodel.layout.component.ComponentMeta;
import com.dralanor.scratch.viewmodel.layout.component.ComponentRGBColor;
import com.dralanor.scratch.viewmodel.layout.component.ViewComponentImpl;
import com.dralanor.scratch.viewmodel.layout.component.ViewModelFieldUpdatable;
import com.dralanor.scratch.viewmodel.layout.component.animation.Animations;
import com.dralanor.scratch.viewmodel.layout.component.animation.ViewAnimation;
import com.dralanor.scratch.viewmodel.layout.component.flex.FlexComponentImpl;
import com.evtevia.kit.LocalizedString;
import com.evtevia.kit.analytics.AnalyticsService;
import com.evtevia.kit.analytics.KITAnalyticScreen;
import com.evtevia.kit.analytics.ScreenTrackable;
import com.evtevia.kit.layout.ImageResources;
import com.evtevia.kit.layout.KITLayoutFactory;
import com.evtevia.kit.layout.navigation.NavigationDelegate;
import com.evtevia.kit.layout.navigation.NavigationListener;
import com.evtevia.kit.layout.navigation.RootComponent;
import com.evtevia.kit.service.LiveNewsService;
import com.evtevia.kit.service.LiveNewsType;
import com.evtevia.kit.service.StringService;
import com.evtevia.kit.tomovetoscratch.ActionWithWeakParent;
import com.evtevia.kit.viewmodel.KITViewModelFactory;
import com.evtevia.kit.viewmodel.LiveModeTabBarButtonViewModelImpl;
import com.evtevia.kit.viewmodel.LiveModeViewModelBase;
import com.evtevia.kit.viewmodel.LiveModeViewModelMeta;
import com.evtevia.kit.viewmodel.NoContentViewModel;
import com.evtevia.kit.viewmodel.PageControllerViewModel;
import com.evtevia.kit.viewmodel.PagePresentationStyle;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.annotation.Nonnull;

public class LiveModeViewModelImpl extends LiveModeViewModelBase implements RootComponent, ScreenTrackable {
    /**
     * Created up front so the close action and the feed view models can hold it, whenever
     * setNavigationListener later supplies the listener.
     */
    private final NavigationDelegate navigationDelegate = new NavigationDelegate();
    private final SCRATCHObservable<List<LiveNewsType>> availableNewsTypes;
    private final KITViewModelFactory viewModelFactory;
    private final StringService stringService;
    /**
     * Parent of the feed views. Its children are replaced on each rebuild and matched to tab
     * buttons by position.
     */
    private final ViewComponentImpl displayedContentHolder = ViewComponentImpl.builder().build();
    private final NoContentViewModel noContentViewModel;
    private final SCRATCHDispatchQueue dispatchQueue;
    /**
     * Kept across rebuilds so the same tab stays selected when the feed list is emitted again,
     * unless it is now out of range.
     */
    private int selectedIndex = 0;
    /**
     * Set in setupView. Position i names the type whose component arrives at data[i] in
     * replaceContentViews.
     */
    private List<LiveNewsType> liveNewsTypes;
    private final List<BreakingNewsViewModelImpl> breakingNewsViewModels = new ArrayList<>();
    private final KITLayoutFactory layoutFactory;
    /**
     * Starts hidden and is shown only when a rebuild finds more than one feed type.
     */
    private final FlexComponentImpl tabBar = FlexComponentImpl.builder().isHidden(true).build();
    private final List<LiveModeTabBarButtonViewModelImpl> tabBarButtons = new ArrayList<>();

    private LiveModeViewModelImpl(SCRATCHObservable<List<LiveNewsType>> availableNewsTypes, KITViewModelFactory viewModelFactory, KITLayoutFactory layoutFactory, StringService stringService, SCRATCHDispatchQueue dispatchQueue) {
        this.availableNewsTypes = availableNewsTypes;
        this.viewModelFactory = viewModelFactory;
        this.layoutFactory = layoutFactory;
        this.stringService = stringService;
        // replaceContentViews hides this view once every feed has a component.
        this.noContentViewModel = viewModelFactory.noContentViewModel(new ComponentRGBColor("#ffffff"), true);
        this.dispatchQueue = dispatchQueue;
    }

    /**
     * Multi-feed mode: the feed list comes from the service and can be emitted more than once, and
     * the logo is shown.
     */
    public LiveModeViewModelImpl(LiveNewsService liveNewsService, KITViewModelFactory viewModelFactory, KITLayoutFactory layoutFactory, StringService stringService, SCRATCHDispatchQueue dispatchQueue) {
        this(liveNewsService.availableLiveNewsType(), viewModelFactory, layoutFactory, stringService, dispatchQueue);
        setIsLogoHidden(false);
    }

    /**
     * Single-feed mode: a one-item list, so the tab bar stays hidden and the page title names that
     * feed instead of showing the logo.
     */
    public LiveModeViewModelImpl(LiveNewsType liveNewsType, KITViewModelFactory viewModelFactory, KITLayoutFactory layoutFactory, StringService stringService, SCRATCHDispatchQueue dispatchQueue) {
        this(SCRATCHObservables.just(Collections.singletonList(liveNewsType)), viewModelFactory, layoutFactory, stringService, dispatchQueue);
        startTransaction()
                .title(titleForNewsType(liveNewsType))
                .isLogoHidden(true)
                .apply();
    }

    /**
     * Each emitted list is handled on dispatchQueue. The callback gets the view model as its
     * parent argument instead of capturing it.
     */
    private void observeAvailableLiveNewsTypes() {
        availableNewsTypes
                .observeOn(dispatchQueue)
                .subscribe(new SCRATCHObservableCallbackWithWeakParent<List<LiveNewsType>, LiveModeViewModelImpl>(subscriptionManager(), this) {
                    @Override
                    protected void onEvent(List<LiveNewsType> result, @Nonnull LiveModeViewModelImpl parent) {
                        parent.setupView(result);
                    }
                });
    }

    private void setupView(List<LiveNewsType> liveNewsTypes) {
        // Cancels the feed view models from the previous list before building new ones for the new
        // list.
        breakingNewsViewModels.forEach(BreakingNewsViewModelImpl::cancel);
        breakingNewsViewModels.clear();
        this.liveNewsTypes = liveNewsTypes;

        for (LiveNewsType liveNewsType : liveNewsTypes) {
            // The factory's result is cast to BreakingNewsViewModelImpl, so the factory must
            // return that class for every type, including non-breaking ones.
            BreakingNewsViewModelImpl breakingNewsViewModel = (BreakingNewsViewModelImpl) viewModelFactory.breakingNewsViewModel(liveNewsType);
            breakingNewsViewModel.load();
            breakingNewsViewModel.setNavigationListener(navigationDelegate);
            // Registered with this view model's subscription manager, alongside the callbacks it
            // creates.
            subscriptionManager().add(breakingNewsViewModel);
            breakingNewsViewModels.add(breakingNewsViewModel);
        }

        // Combines the component field of every feed in list order, so data[i] in the callback
        // belongs to liveNewsTypes.get(i).
        SCRATCHObservableCombineLatest.Builder builder = new SCRATCHObservableCombineLatest.Builder();
        for (BreakingNewsViewModelImpl breakingNewsViewModel : breakingNewsViewModels) {
            builder.addObservable(breakingNewsViewModel.observeOne(breakingNewsViewModel.componentField()));
        }
        builder
                .build()
                .subscribe(new SCRATCHObservableCallbackWithWeakParent<Object[], LiveModeViewModelImpl>(subscriptionManager(), this) {
                    @Override
                    protected void onEvent(Object[] data, @Nonnull LiveModeViewModelImpl parent) {
                        // Waits until every feed has produced a component. With two feeds where
                        // only the first has loaded, data is [view, null] and nothing is replaced.
                        for (Object item: data) {
                            if (item == null) {
                                return;
                            }
                        }
                        parent.replaceContentViews(data);
                    }
                });
    }

    /**
     * Rebuilds tab buttons and content children from scratch each time. Index i of data,
     * liveNewsTypes, tabBarButtons and both child lists all refer to the same feed.
     */
    private synchronized void replaceContentViews(Object[] data) {
        List<Component> viewComponents = new ArrayList<>();
        List<Component> buttons = new ArrayList<>();

        tabBarButtons.forEach(LiveModeTabBarButtonViewModelImpl::cancel);
        tabBarButtons.clear();
        // Example: with tab 2 selected and a new list of two feeds, data.length is 2, so the
        // selection falls back to the first tab.
        if (selectedIndex >= data.length) {
            selectedIndex = 0;
        }

        for (int i = 0; i < data.length; i++) {
            Component viewComponent = (Component) data[i];
            LiveNewsType liveNewsType = liveNewsTypes.get(i);

            // Hidden state is set before the views are attached, so only the selected feed shows
            // when the holder's children change.
            viewComponent.updateField(ComponentMeta.isHidden, i != selectedIndex);
            viewComponents.add(viewComponent);
            LiveModeTabBarButtonViewModelImpl tabBarButtonViewModel = createTabBarButton(i, liveNewsType);
            tabBarButtons.add(tabBarButtonViewModel);
            buttons.add(layoutFactory.createRootComponent("widgets/tab_bar_button", tabBarButtonViewModel));
        }

        noContentViewModel.getRootComponent().updateField(ComponentMeta.isHidden, true);

        tabBar.setChildComponents(buttons);
        displayedContentHolder.setChildComponents(viewComponents);
        // Applies the selection again to the newly built buttons and children, which also animates
        // the underlines.
        setSelectedIndex(selectedIndex);
        // With one feed, or none, the tab bar stays hidden. With two or more it is shown.
        tabBar.updateField(ComponentMeta.isHidden, liveNewsTypes.size() <= 1);
    }

    private LiveModeTabBarButtonViewModelImpl createTabBarButton(int index, LiveNewsType liveNewsType) {
        ButtonComponentBase button = ButtonComponentImpl
                .builder()
                .onTap(new SelectFeedAction(this, index))
                .imageResource(resourceForNewsType(liveNewsType))
                .text(stringForNewsType(liveNewsType))
                .build();

        ViewComponentImpl underlineView = ViewComponentImpl.builder()
                .alpha(index == selectedIndex ? 1.0d : 0.0d)
                .viewId(LayoutHelper.getUniqueViewId())
                .build();

        return LiveModeTabBarButtonViewModelImpl.builder()
                .button(button)
                .underlineView(underlineView)
                .build();
    }

    private String stringForNewsType(LiveNewsType liveNewsType) {
        // BREAKING_NEWS gets its own label, and every other type uses the most-popular label.
        return switch (liveNewsType) {
            case BREAKING_NEWS -> stringService.source().get(LocalizedString.LIVE_MODE_BREAKING_NEWS);
            default -> stringService.source().get(LocalizedString.LIVE_MODE_MOST_POPULAR);
        };
    }

    private ImageResource resourceForNewsType(LiveNewsType liveNewsType) {
        // Same split as the labels: any type other than BREAKING_NEWS gets the most-popular icon.
        return switch (liveNewsType) {
            case BREAKING_NEWS -> ImageResources.BREAKING_NEWS_ICON;
            default -> ImageResources.MOST_POPULAR_ICON;
        };
    }

    private String titleForNewsType(LiveNewsType liveNewsType) {
        // Used as the page title in single-feed mode. Non-breaking types get the long most-popular
        // string rather than the tab label.
        return switch (liveNewsType) {
            case BREAKING_NEWS -> stringService.source().get(LocalizedString.LIVE_MODE_BREAKING_NEWS);
            default -> stringService.source().get(LocalizedString.LIVE_MODE_MOST_POPULAR_LONG);
        };
    }

    private void setSelectedIndex(int index) {
        // Loops over the tab bar's children and reads tabBarButtons and the holder's children at
        // the same index, so all three need one entry per feed. Example: index 1 of 2 deselects
        // button 0, fades its underline to 0 and hides feed 0, then selects button 1, fades its
        // underline to 1 and shows feed 1.
        for (int i = 0; i < tabBar.childComponents().size(); i++) {
            LiveModeTabBarButtonViewModelImpl viewModel = tabBarButtons.get(i);

            viewModel.getButton().updateField(ComponentMeta.selected, i == index);
            navigationDelegate.animateViews(new ViewAnimation(Collections.singletonList(viewModel.getUnderlineView().getViewId()), Animations.ALPHA, Double.valueOf(i == index ? 1.0d : 0.0d), 300));

            ViewModelFieldUpdatable viewModelFieldUpdatable = displayedContentHolder.childComponents().get(i);
            viewModelFieldUpdatable.updateField(ComponentMeta.isHidden, i != index);
        }

        // Stored last so later rebuilds keep this tab selected.
        this.selectedIndex = index;
    }

    @Override
    public PropertyField<Component> componentField() {
        return LiveModeViewModelMeta.rootComponent;
    }

    @Override
    public void setNavigationListener(NavigationListener navigationListener) {
        navigationDelegate.setNavigationListener(navigationListener);
    }

    @Override
    public void load() {
        // Attaches the content holder, tab bar and no-content view to the page before any feed
        // arrives. Later rebuilds change only their children and hidden state.
        startTransaction()
                .presentationStyle(PagePresentationStyle.FULLSCREEN)
                .content(displayedContentHolder)
                .noContentView(noContentViewModel.getRootComponent())
                .closeAction(new CloseAction(navigationDelegate))
                .statusBarColor(new ComponentRGBColor("#ffffff"))
                .statusBarStyle(PageControllerViewModel.StatusBarStyle.DARK_CONTENT)
                .tabBar(tabBar)
                .apply();
        updateLayout();

        // Observation starts last, after the layout exists, so the first feed list updates
        // components that are already part of the page.
        observeAvailableLiveNewsTypes();
    }

    private void updateLayout() {
        setRootComponent(layoutFactory.createRootComponent("live", this));
    }

    @Override
    public void trackScreen(AnalyticsService analyticsService) {
        analyticsService.trackScreen(KITAnalyticScreen.LIVE);
    }

    /**
     * Bound to one tab index when created. perform receives the view model as parent and selects
     * that tab.
     */
    static class SelectFeedAction extends ActionWithWeakParent<LiveModeViewModelImpl> {
        private final int index;

        SelectFeedAction(LiveModeViewModelImpl parent, int index) {
            super(parent);
            this.index = index;
        }

        @Override
        public void perform(LiveModeViewModelImpl parent) {
            parent.setSelectedIndex(index);
        }
    }
}
