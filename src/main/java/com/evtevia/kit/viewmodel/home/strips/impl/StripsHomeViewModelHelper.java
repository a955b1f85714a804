/*
 * Turns edition managers into loaded edition view models and builds the weather, games and "more"
 * controls for the strips home screen, choosing phone or tablet placement from DeviceService and
 * feature switches from MediaConstProvider. Every edition view model gets the shared navigation
 * listener and is registered on the caller's subscription manager. The weather and games taps use
 * OnTapEditionViewModelAction, which waits for the first edition view model from an observable
 * list and performs the action that edition supplies. MoreAction builds its target view model only
 * when tapped and presents it through the same navigation listener.
 */
package com.evtevia.kit.viewmodel.home.strips.impl;

import com.dralanor.scratch.core.SCRATCHCollectionUtils;
import com.dralanor.scratch.core.event.SCRATCHFunction;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservables;
import com.dralanor.scratch.core.event.SCRATCHOptional;
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;
import com.dralanor.scratch.core.filter.SCRATCHFilters;
import com.dralanor.scratch.java.annotation.FieldsAndParametersAreNonnullByDefault;
import com.dralanor.scratch.viewmodel.ViewModel;
import com.dralanor.scratch.viewmodel.components.control.action.Action;
import com.evtevia.kit.layout.MediaConstProvider;
import com.evtevia.kit.layout.navigation.NavigationListener;
import com.evtevia.kit.layout.navigation.RootComponent;
import com.evtevia.kit.service.EditionManager;
import com.evtevia.kit.viewmodel.EditionViewModel;
import com.evtevia.kit.viewmodel.KITViewModelFactory;
import com.evtevia.kit.viewmodel.home.strips.StripsHomeCurrentWeatherDetailsViewModel;
import com.evtevia.kit.viewmodel.home.strips.StripsHomeGamesViewModel;
import com.evtevia.kit.viewmodel.impl.edition.EditionViewModelImpl;
import com.evtevia.temp.service.device.DeviceService;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

@FieldsAndParametersAreNonnullByDefault
class StripsHomeViewModelHelper {
    /**
     * Shared by every edition view model this helper creates and by each MoreAction, so all
     * navigation they trigger goes through one listener.
     */
    private final NavigationListener navigationListener;
    private final MediaConstProvider mediaConstProvider;
    private final DeviceService deviceService;
    private final KITViewModelFactory viewModelFactory;

    StripsHomeViewModelHelper(final NavigationListener navigationListener,
                              final MediaConstProvider mediaConstProvider,
                              final DeviceService deviceService,
                              final KITViewModelFactory viewModelFactory) {
        this.navigationListener = navigationListener;
        this.mediaConstProvider = mediaConstProvider;
        this.deviceService = deviceService;
        this.viewModelFactory = viewModelFactory;
    }

    /**
     * Caps how many managers are turned into view models by taking a subList view of the first
     * min(size, limit) entries. For example, 5 managers with limit 3 give 3 view models, and limit
     * 10 gives all 5. A negative limit makes subList throw.
     */
    @Nonnull
    List<EditionViewModel> buildEditionViewModels(final List<EditionManager> managers,
                                                  int limit,
                                                  final SCRATCHSubscriptionManager subscriptionManager) {
        return buildEditionViewModels(managers.subList(0, Math.min(managers.size(), limit)), subscriptionManager);
    }

    /**
     * Keeps the order of the managers, one view model per manager, so the first manager's view
     * model is what currentEditionViewModel later picks. An empty list gives an empty list.
     */
    @Nonnull
    List<EditionViewModel> buildEditionViewModels(final List<EditionManager> managers,
                                                  final SCRATCHSubscriptionManager subscriptionManager) {
        final List<EditionViewModel> editionViewModels = new ArrayList<>();
        for (final EditionManager editionManager : managers) {
            editionViewModels.add(createEditionViewModel(editionManager, subscriptionManager));
        }
        return editionViewModels;
    }

    /**
     * The factory result must be an EditionViewModelImpl or the cast throws ClassCastException.
     * The listener is set before load() so navigation started while loading has somewhere to go.
     * Adding the view model to the subscription manager ties its lifetime to the caller's
     * subscriptions.
     */
    private EditionViewModel createEditionViewModel(final EditionManager editionManager,
                                                    final SCRATCHSubscriptionManager subscriptionManager) {
        final EditionViewModelImpl editionViewModel = (EditionViewModelImpl) viewModelFactory.editionViewModel(editionManager);
        editionViewModel.setNavigationListener(navigationListener);
        editionViewModel.load();
        subscriptionManager.add(editionViewModel);
        return editionViewModel;
    }

    /**
     * The supplier is stored rather than called, so the target view model is built again on each
     * tap, not when the action is created.
     */
    @Nonnull
    Action buildMoreAction(final SCRATCHFunction<KITViewModelFactory, ViewModel> supplier) {
        return new MoreAction(viewModelFactory, navigationListener, supplier);
    }

    /**
     * Tablet placement: the weather button sits in a row and is fed a fixed list. On phones this
     * returns null. It can also return null when weather is switched off.
     */
    @Nullable
    StripsHomeCurrentWeatherDetailsViewModel buildRowWeatherButton(final List<EditionViewModel> editionViewModels,
                                                                   final SCRATCHSubscriptionManager subscriptionManager) {
        if (deviceService.isTablet()) {
            return buildWeatherButton(SCRATCHObservables.just(editionViewModels), subscriptionManager);
        }
        return null;
    }

    /**
     * Phone placement: the header weather button follows the live list of editions. It returns
     * null on tablets, and also when weather is switched off.
     */
    @Nullable
    StripsHomeCurrentWeatherDetailsViewModel buildHeaderWeatherButton(final SCRATCHObservable<List<EditionViewModel>> observable,
                                                                      final SCRATCHSubscriptionManager subscriptionManager) {
        if (!deviceService.isTablet()) {
            return buildWeatherButton(observable, subscriptionManager);
        }
        return null;
    }

    /**
     * Offered only on tablets with "games_activated" set; otherwise null. The tap opens the games
     * of the first edition in the given fixed list.
     */
    @Nullable
    StripsHomeGamesViewModel buildGamesViewModelButton(final List<EditionViewModel> editionViewModel,
                                                       final SCRATCHSubscriptionManager subscriptionManager) {
        if (deviceService.isTablet() && mediaConstProvider.booleanForName("games_activated")) {
            return viewModelFactory.stripsHomeGamesViewModel(new OnTapEditionViewModelAction(
                    currentEditionViewModel(SCRATCHObservables.just(editionViewModel)),
                    subscriptionManager,
                    EditionViewModel::getOpenGamesAction
            ));
        }
        return null;
    }

    /**
     * The phone counterpart of the games button: a menu action that follows the live edition list.
     * It is empty on tablets or when games are switched off.
     */
    SCRATCHOptional<Action> buildMenuOpenGamesAction(final SCRATCHObservable<List<EditionViewModel>> editionViewModels,
                                                     final SCRATCHSubscriptionManager subscriptionManager) {
        if (!deviceService.isTablet() && mediaConstProvider.booleanForName("games_activated")) {
            return SCRATCHOptional.ofNullable(new OnTapEditionViewModelAction(
                    currentEditionViewModel(editionViewModels),
                    subscriptionManager,
                    EditionViewModel::getOpenGamesAction
            ));
        }
        return SCRATCHOptional.empty();
    }

    /**
     * The same pattern as the games menu action, but gated by "weather_activated" and opening the
     * edition's weather.
     */
    SCRATCHOptional<Action> buildMenuOpenWeatherAction(final SCRATCHObservable<List<EditionViewModel>> editionViewModels,
                                                       final SCRATCHSubscriptionManager subscriptionManager) {
        if (!deviceService.isTablet() && mediaConstProvider.booleanForName("weather_activated")) {
            return SCRATCHOptional.ofNullable(new OnTapEditionViewModelAction(
                    currentEditionViewModel(editionViewModels),
                    subscriptionManager,
                    EditionViewModel::getOpenWeatherAction
            ));
        }
        return SCRATCHOptional.empty();
    }

    /**
     * Reduces each emitted list to its first element by way of firstOrNull, then wraps the result
     * in an optional, so an empty list yields an empty optional rather than a null value.
     */
    private SCRATCHObservable<SCRATCHOptional<EditionViewModel>> currentEditionViewModel(final SCRATCHObservable<List<EditionViewModel>> editionViewModels) {
        return editionViewModels
                .map(SCRATCHCollectionUtils::firstOrNull)
                .map(SCRATCHOptional::ofNullable);
    }

    /**
     * Shared by the row and header variants. The device check is made by the callers, so this only
     * applies the "weather_activated" switch.
     */
    @Nullable
    private StripsHomeCurrentWeatherDetailsViewModel buildWeatherButton(final SCRATCHObservable<List<EditionViewModel>> editionViewModels,
                                                                        final SCRATCHSubscriptionManager subscriptionManager) {
        if (mediaConstProvider.booleanForName("weather_activated")) {
            return viewModelFactory.stripsHomeCurrentWeatherDetailsViewModel(
                    new OnTapEditionViewModelAction(
                            currentEditionViewModel(editionViewModels),
                            subscriptionManager,
                            EditionViewModel::getOpenWeatherAction
                    )
            );
        }
        return null;
    }

    /**
     * An action that resolves its target when tapped: it reads the current edition and asks
     * actionSupplier for that edition's games or weather action.
     */
    @FieldsAndParametersAreNonnullByDefault
    private static class OnTapEditionViewModelAction implements Action {
        private final SCRATCHObservable<SCRATCHOptional<EditionViewModel>> currentEditionViewModel;
        private final SCRATCHSubscriptionManager subscriptionManager;
        private final SCRATCHFunction<EditionViewModel, Action> actionSupplier;

        OnTapEditionViewModelAction(final SCRATCHObservable<SCRATCHOptional<EditionViewModel>> currentEditionViewModel,
                                    final SCRATCHSubscriptionManager subscriptionManager,
                                    final SCRATCHFunction<EditionViewModel, Action> actionSupplier) {
            this.currentEditionViewModel = currentEditionViewModel;
            this.subscriptionManager = subscriptionManager;
            this.actionSupplier = actionSupplier;
        }

        @Override
        public void perform() {
            // Takes only the first current value, skips the tap when there is no edition, and also
            // skips it when the supplier returns null. Each tap adds one short subscription to
            // subscriptionManager, so nothing runs if that manager was cancelled before the value
            // arrives.
            currentEditionViewModel
                    .first()
                    .filter(SCRATCHOptional::isPresent)
                    .map(SCRATCHOptional::get)
                    .map(actionSupplier)
                    .filter(SCRATCHFilters.isNotNull())
                    .subscribe(subscriptionManager, Action::perform);
        }
    }

    /**
     * Navigates to a screen built on demand from the factory; the built view model must be a
     * RootComponent or the cast in perform throws.
     */
    @FieldsAndParametersAreNonnullByDefault
    private static class MoreAction implements Action {
        private final KITViewModelFactory viewModelFactory;
        private final NavigationListener navigationListener;
        private final SCRATCHFunction<KITViewModelFactory, ViewModel> moreViewModelBuilder;

        MoreAction(final KITViewModelFactory viewModelFactory,
                   final NavigationListener navigationListener,
                   final SCRATCHFunction<KITViewModelFactory, ViewModel> moreViewModelBuilder) {
            this.viewModelFactory = viewModelFactory;
            this.navigationListener = navigationListener;
            this.moreViewModelBuilder = moreViewModelBuilder;
        }

        @Override
        public void perform() {
            // Calling the builder here rather than in the constructor gives a fresh view model on
            // each tap.
            final ViewModel viewModel = moreViewModelBuilder.apply(viewModelFactory);
            navigationListener.presentView((RootComponent) viewModel, Collections.emptyList());
        }
    }
}
