/*
 * Builds the strips home screen. Row configurations from RuntimeConfigService are turned into
 * per-row observables, merged in config order, debounced and rendered into rowsContainer. Edition
 * managers from EditionsService are mapped once into shared edition view models, which feed the
 * row factory, the menu and the header weather button. The constructor shows the
 * "strips_home_no_content" layout. load() and retry() both call observeContent, which replaces the
 * row subscription. loadRows switches to the "strips_home" layout once at least one row exists,
 * and only stops the loading indicator when the list is empty. Navigation goes through
 * navigationDelegate, whose listener may be set after construction.
 */
package com.evtevia.kit.viewmodel.home.strips.impl;

import com.dralanor.scratch.core.date.SCRATCHDuration;
import com.dralanor.scratch.core.event.SCRATCHFunction;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservableCombineLatest;
import com.dralanor.scratch.core.event.SCRATCHObservableCombineLatest.LatestValues;
import com.dralanor.scratch.core.event.SCRATCHObservableCombineLatest.TypedValue;
import com.dralanor.scratch.core.event.SCRATCHOptional;
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;
import com.dralanor.scratch.java.annotation.FieldsAndParametersAreNonnullByDefault;
import com.dralanor.scratch.viewmodel.PropertyField;
import com.dralanor.scratch.viewmodel.components.control.action.Action;
import com.dralanor.scratch.viewmodel.layout.LayoutHelper;
import com.dralanor.scratch.viewmodel.layout.component.Component;
import com.dralanor.scratch.viewmodel.layout.component.ComponentRGBColor;
import com.dralanor.scratch.viewmodel.layout.component.LinearComponentImpl;
import com.dralanor.scratch.viewmodel.layout.component.ScrollViewComponentImpl;
import com.evtevia.kit.analytics.AnalyticsService;
import com.evtevia.kit.analytics.KITAnalyticScreen;
import com.evtevia.kit.analytics.ScreenTrackable;
import com.evtevia.kit.layout.ImageResources;
import com.evtevia.kit.layout.KITLayoutFactory;
import com.evtevia.kit.layout.MediaConstProvider;
import com.evtevia.kit.layout.navigation.NavigationDelegate;
import com.evtevia.kit.layout.navigation.NavigationListener;
import com.evtevia.kit.layout.navigation.RootComponent;
import com.evtevia.kit.model.KITApplicationConfig;
import com.evtevia.kit.model.strips.StripsHomeConfigRow;
import com.evtevia.kit.service.EditionManager;
import com.evtevia.kit.service.EditionsService;
import com.evtevia.kit.service.IntegralEditionsService;
import com.evtevia.kit.service.LiveNewsService;
import com.evtevia.kit.service.RuntimeConfigService;
import com.evtevia.kit.service.SpecialEditionsService;
import com.evtevia.kit.service.StringService;
import com.evtevia.kit.service.telemetry.TelemetryServiceDelegate;
import com.evtevia.kit.tomovetoscratch.ActionWithWeakParent;
import com.evtevia.kit.viewmodel.EditionViewModel;
import com.evtevia.kit.viewmodel.KITViewModelFactory;
import com.evtevia.kit.viewmodel.debug.DebugViewModel;
import com.evtevia.kit.viewmodel.home.strips.StripsHomeRowViewModel;
import com.evtevia.kit.viewmodel.home.strips.StripsHomeViewModelBase;
import com.evtevia.kit.viewmodel.home.strips.StripsHomeViewModelMeta;
import com.evtevia.kit.viewmodel.impl.NoContentViewModelImpl;
import com.evtevia.kit.viewmodel.settings.SettingsViewModel;
import com.evtevia.temp.service.device.DeviceService;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

@FieldsAndParametersAreNonnullByDefault
public class StripsHomeViewModelImpl extends StripsHomeViewModelBase implements RootComponent, ScreenTrackable {
    private static final String TAG = "StripsHomeViewModelImpl";
    /**
     * Rows update one at a time as each row's observable emits; this delay collapses a burst of
     * such updates into a single loadRows call.
     */
    private static final SCRATCHDuration ROWS_UPDATE_DEBOUNCE_DELAY = SCRATCHDuration.ofMillis(100);

    private final NavigationDelegate navigationDelegate = new NavigationDelegate();
    private final KITLayoutFactory layoutFactory;
    private final RuntimeConfigService runtimeConfigService;
    private final KITViewModelFactory viewModelFactory;
    /**
     * Built once in the constructor. Nothing is rendered until observeContent subscribes to it.
     */
    private final SCRATCHObservable<List<StripsHomeRowViewModel>> rowViewModels;
    private final StripsHomeMenuComponentImpl menuComponent;
    private final LinearComponentImpl rowsContainer = LinearComponentImpl.builder().build();
    private final NoContentViewModelImpl noContentViewModel;
    /**
     * Replaced on each observeContent call. It starts as a stand-alone manager, so the first
     * cancel() has something to act on.
     */
    private SCRATCHSubscriptionManager rowViewModelsSubscriptionManager = new SCRATCHSubscriptionManager();

    public StripsHomeViewModelImpl(final KITLayoutFactory layoutFactory,
                                   final StringService stringService,
                                   final EditionsService editionsService,
                                   final KITApplicationConfig kitApplicationConfig,
                                   final LiveNewsService liveNewsService,
                                   final RuntimeConfigService runtimeConfigService,
                                   final IntegralEditionsService integralEditionsService,
                                   final SpecialEditionsService specialEditionsService,
                                   final DeviceService deviceService,
                                   final MediaConstProvider mediaConstProvider,
                                   final KITViewModelFactory viewModelFactory) {
        this.layoutFactory = layoutFactory;
        this.runtimeConfigService = runtimeConfigService;
        this.viewModelFactory = viewModelFactory;

        final StripsHomeViewModelHelper helper = new StripsHomeViewModelHelper(
                navigationDelegate,
                mediaConstProvider,
                deviceService,
                viewModelFactory
        );
        // defaultValueOnSubscription gives subscribers an empty list before any managers arrive,
        // so the rows, menu and weather controls can start. The mapper creates and loads view
        // models registered on this screen's subscription manager. share lets the row factory,
        // menu and header weather button observe one stream.
        final SCRATCHObservable<List<EditionViewModel>> editionViewModels = editionsService.homeEditionManagers()
                .map(new EditionManagersToEditionViewModelsMapper(helper, subscriptionManager()))
                .defaultValueOnSubscription(Collections.emptyList())
                .share();

        this.rowViewModels = rowViewModels(runtimeConfigService, new StripsHomeRowViewModelFactory(
                stringService,
                liveNewsService,
                editionsService,
                integralEditionsService,
                specialEditionsService,
                navigationDelegate,
                layoutFactory,
                helper,
                viewModelFactory,
                deviceService
        ), editionViewModels);

        final ScrollViewComponentImpl scrollView = ScrollViewComponentImpl.builder().build();
        // A null debugMode counts as off, because Boolean.TRUE.equals(null) is false.
        final boolean isDebugMode = Boolean.TRUE.equals(kitApplicationConfig.debugMode());
        this.menuComponent = new StripsHomeMenuComponentImpl(
                rowViewModels,
                scrollView,
                helper,
                editionViewModels,
                deviceService,
                isDebugMode,
                layoutFactory
        );
        // Cast so updateIsLoading can be called later. The retry action reaches this screen
        // through ActionWithWeakParent and calls retry on the reference passed to perform.
        noContentViewModel = (NoContentViewModelImpl) viewModelFactory.noContentViewModel(
                ImageResources.NO_DATA_DEFAULT_ICON,
                new ComponentRGBColor("#ffffff"),
                true,
                new ActionWithWeakParent<StripsHomeViewModelImpl>(this) {
                    @Override
                    protected void perform(final StripsHomeViewModelImpl strongReference) {
                        strongReference.retry();
                    }
                });

        // The weather button is null on tablets, where the row version from the helper is used
        // instead. The back callable is given the menu so that back can close it first.
        this.startTransaction()
                .scrollView(scrollView)
                .debugButtonAction(buildDebugButtonAction())
                .isDebugButtonHidden(!isDebugMode)
                .settingsButtonAction(buildSettingsButtonAction())
                .weatherButton(helper.buildHeaderWeatherButton(editionViewModels, this.subscriptionManager()))
                .rowsContainer(rowsContainer)
                .menu(menuComponent)
                .onPressBack(new OnPressBackCallable(menuComponent))
                .noContentComponent(noContentViewModel.getRootComponent())
                .accountHeader(viewModelFactory.homeAccountHeaderViewModel(navigationDelegate))
                .apply();

        // Shown until loadRows receives a non-empty list and swaps in the "strips_home" layout.
        setRootComponent(this.layoutFactory.createRootComponent("home/strips/strips_home_no_content", this));
    }

    /**
     * Shows the loading state, asks for fresh runtime config, then resubscribes so new rows are
     * picked up.
     */
    private void retry() {
        TelemetryServiceDelegate.log(TAG, "User is retrying to load home");
        noContentViewModel.updateIsLoading(true);
        runtimeConfigService.refresh();
        observeContent();
    }

    @Override
    public PropertyField<Component> componentField() {
        return StripsHomeViewModelMeta.rootComponent;
    }

    /**
     * Every helper, row factory and action was built with navigationDelegate, so setting the
     * listener here reaches them even though it comes after construction.
     */
    @Override
    public void setNavigationListener(final NavigationListener navigationListener) {
        this.navigationDelegate.setNavigationListener(navigationListener);
    }

    @Override
    public void load() {
        observeContent();
    }

    /**
     * Cancelling first and then registering a new manager under subscriptionManager() means
     * repeated load() or retry() calls never stack row subscriptions. Everything is still
     * cancelled with the screen. The menu is reloaded alongside.
     */
    private void observeContent() {
        rowViewModelsSubscriptionManager.cancel();
        this.rowViewModelsSubscriptionManager = subscriptionManager().add(new SCRATCHSubscriptionManager());
        this.rowViewModels.subscribe(this.rowViewModelsSubscriptionManager,
                this,
                (rowViewModels, strongReference) -> strongReference.loadRows(rowViewModels));
        this.menuComponent.load();
    }

    @Override
    public void trackScreen(final AnalyticsService analyticsService) {
        analyticsService.trackScreen(KITAnalyticScreen.HOME);
    }

    /**
     * Each config list becomes a list of per-row observables. switchMap drops the previous
     * combination when the config changes, and the debounced result is shared.
     */
    private SCRATCHObservable<List<StripsHomeRowViewModel>> rowViewModels(final RuntimeConfigService runtimeConfigService,
                                                                          final StripsHomeRowViewModelFactory rowViewModelFactory,
                                                                          final SCRATCHObservable<List<EditionViewModel>> editionViewModels) {
        return runtimeConfigService.stripsHomeRows()
                .map(new ConfigRowsToRowViewModelObservablesMapper(rowViewModelFactory, editionViewModels))
                .switchMap(rows -> {
                    // Each row observable starts with an empty optional (see
                    // ConfigRowsToRowViewModelObservablesMapper), so the combined result can emit
                    // as soon as any row changes. With 3 rows where only row 2 has produced a view
                    // model, the latest values are empty, vm2, empty, and the mapper gives a list
                    // containing only vm2.
                    SCRATCHObservableCombineLatest.Builder builder = SCRATCHObservableCombineLatest.builder();
                    final List<TypedValue<SCRATCHOptional<StripsHomeRowViewModel>>> rowsTypedValues = new ArrayList<>();
                    for (final SCRATCHObservable<SCRATCHOptional<StripsHomeRowViewModel>> row : rows) {
                        rowsTypedValues.add(builder.addObservable(row));
                    }
                    return builder.buildEx()
                            .map(new MergedRowViewModelsMapper(rowsTypedValues));
                })
                .debounce(ROWS_UPDATE_DEBOUNCE_DELAY)
                .share();
    }

    /**
     * Reads the latest value of every row in the order of the config list and drops rows that are
     * still empty, so the output order follows the config rows, not the order in which they
     * arrived.
     */
    @FieldsAndParametersAreNonnullByDefault
    private static class MergedRowViewModelsMapper  implements SCRATCHFunction<SCRATCHObservableCombineLatest.LatestValues, List<StripsHomeRowViewModel>> {
        private final List<TypedValue<SCRATCHOptional<StripsHomeRowViewModel>>> typedValues;

        MergedRowViewModelsMapper(final List<TypedValue<SCRATCHOptional<StripsHomeRowViewModel>>> typedValues) {
            this.typedValues = typedValues;
        }

        @Override
        public List<StripsHomeRowViewModel> apply(final LatestValues latestValues) {
            final List<StripsHomeRowViewModel> rows = new ArrayList<>();
            for (final TypedValue<SCRATCHOptional<StripsHomeRowViewModel>> rowTypedValue : typedValues) {
                final SCRATCHOptional<StripsHomeRowViewModel> rowOptionalViewModel = latestValues.from(rowTypedValue);
                if (rowOptionalViewModel.isPresent()) {
                    rows.add(rowOptionalViewModel.get());
                }
            }
            return rows;
        }
    }

    /**
     * One observable per config row, in config order. Rows for which the factory yields nothing
     * stay empty and are left out by MergedRowViewModelsMapper.
     */
    @FieldsAndParametersAreNonnullByDefault
    private static class ConfigRowsToRowViewModelObservablesMapper implements SCRATCHFunction<List<StripsHomeConfigRow>, List<SCRATCHObservable<SCRATCHOptional<StripsHomeRowViewModel>>>> {
        private final StripsHomeRowViewModelFactory rowViewModelFactory;
        private final SCRATCHObservable<List<EditionViewModel>> editionViewModels;

        ConfigRowsToRowViewModelObservablesMapper(final StripsHomeRowViewModelFactory rowViewModelFactory,
                                                  final SCRATCHObservable<List<EditionViewModel>> editionViewModels) {
            this.rowViewModelFactory = rowViewModelFactory;
            this.editionViewModels = editionViewModels;
        }

        @Override
        public List<SCRATCHObservable<SCRATCHOptional<StripsHomeRowViewModel>>> apply(final List<StripsHomeConfigRow> configRows) {
            final List<SCRATCHObservable<SCRATCHOptional<StripsHomeRowViewModel>>> rows = new ArrayList<>();
            for (final StripsHomeConfigRow rowConfig : configRows) {
                // startWith(empty) gives each row a value from the start, so one slow row does not
                // hold back the combined row list.
                rows.add(rowViewModelFactory
                        .rowViewModel(rowConfig, editionViewModels)
                        .startWith(SCRATCHOptional.empty()));
            }
            return rows;
        }
    }

    /**
     * A named function wrapping the helper, so each new manager list rebuilds all edition view
     * models and registers them on the screen's subscription manager.
     */
    @FieldsAndParametersAreNonnullByDefault
    private static class EditionManagersToEditionViewModelsMapper implements SCRATCHFunction<List<EditionManager>, List<EditionViewModel>> {
        private final StripsHomeViewModelHelper stripsHomeViewModelHelper;
        private final SCRATCHSubscriptionManager subscriptionManager;

        EditionManagersToEditionViewModelsMapper(final StripsHomeViewModelHelper stripsHomeViewModelHelper,
                                                        final SCRATCHSubscriptionManager subscriptionManager) {
            this.stripsHomeViewModelHelper = stripsHomeViewModelHelper;
            this.subscriptionManager = subscriptionManager;
        }

        @Override
        public List<EditionViewModel> apply(final List<EditionManager> editionManagers) {
            return stripsHomeViewModelHelper.buildEditionViewModels(editionManagers, subscriptionManager);
        }
    }

    /**
     * Builds a new debug view model on each tap, presents it with no extra arguments, and reaches
     * this screen through ActionWithWeakParent.
     */
    private Action buildDebugButtonAction() {
        return new ActionWithWeakParent<StripsHomeViewModelImpl>(this) {
            @Override
            protected void perform(final StripsHomeViewModelImpl strongReference) {
                final DebugViewModel debugViewModel = strongReference.viewModelFactory.debugViewModel(strongReference.navigationDelegate);
                strongReference.navigationDelegate.presentView((RootComponent) debugViewModel, Collections.emptyList());
            }
        };
    }

    /**
     * Like the debug action, but it builds a settings view model and presents it through
     * presentSettings.
     */
    private Action buildSettingsButtonAction() {
        return new ActionWithWeakParent<StripsHomeViewModelImpl>(this) {
            @Override
            protected void perform(final StripsHomeViewModelImpl strongReference) {
                final SettingsViewModel settingsViewModel = strongReference.viewModelFactory.settingsViewModel(strongReference.navigationDelegate);
                strongReference.navigationDelegate.presentSettings((RootComponent) settingsViewModel);
            }
        };
    }

    /**
     * Returns false after closing an expanded menu, which consumes the back press. It returns true
     * when the menu is closed, leaving the press to the caller.
     */
    @FieldsAndParametersAreNonnullByDefault
    private static class OnPressBackCallable implements Callable<Boolean> {
        private final StripsHomeMenuComponent menuComponent;

        OnPressBackCallable(final StripsHomeMenuComponent menuComponent) {
            this.menuComponent = menuComponent;
        }

        @Override
        public Boolean call() {
            if (menuComponent.isExpanded()) {
                menuComponent.closeAction().perform();
                return false;
            } else {
                return true;
            }
        }
    }

    /**
     * Called on each debounced row list. Each call rebuilds every row component.
     */
    private void loadRows(final List<StripsHomeRowViewModel> rowViewModels) {
        final List<Component> rowsChildren = new ArrayList<>();
        // An empty list only ends the loading indicator, so the current layout stays in place,
        // which is the no-content layout before any rows have loaded.
        if (rowViewModels.isEmpty()){
            noContentViewModel.updateIsLoading(false);
        }
        else {
            for (final StripsHomeRowViewModel rowViewModel : rowViewModels) {
                rowsChildren.add(this.layoutFactory.createRootComponent("home/strips/strips_home_row", rowViewModel));
            }
            // After filling the container, a new view id and a fresh "strips_home" root component
            // are applied, replacing the no-content layout.
            rowsContainer.setChildComponents(rowsChildren);
            this.startTransaction()
                    .viewId(LayoutHelper.getUniqueViewId())
                    .rootComponent(this.layoutFactory.createRootComponent("strips_home", this))
                    .apply();
        }
    }
}
