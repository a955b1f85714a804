/*
 * Drives the paywall onboarding flow: two feature flags, the reader user and the login-skipped
 * flag are combined into the current OnBoardingStep, from which a blocking flag and an optional
 * view model are derived. Each watch cycle navigates to the first view model and resolves a
 * promise when that navigation emits, then presents or closes the onboarding view for each later
 * view model. The isReadyToNavigate subject serializes these navigations, so a later view model
 * waits until the previous navigation has emitted. Each cycle's subscriptions belong to a manager
 * held by subscriptionManager, which start replaces and stop cancels.
 */
package com.evtevia.editions.service.onboarding.impl;

import com.dralanor.scratch.core.event.SCRATCHBehaviorSubject;
import com.dralanor.scratch.core.event.SCRATCHCancelableUtil;
import com.dralanor.scratch.core.event.SCRATCHConsumer;
import com.dralanor.scratch.core.event.SCRATCHFunction;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservableCombinePair;
import com.dralanor.scratch.core.event.SCRATCHObservables;
import com.dralanor.scratch.core.event.SCRATCHOptional;
import com.dralanor.scratch.core.event.SCRATCHPromise;
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;
import com.dralanor.scratch.core.event.function.SCRATCHMappers;
import com.dralanor.scratch.core.event.transformer.SCRATCHTransformers;
import com.dralanor.scratch.core.filter.SCRATCHFilters;
import com.dralanor.scratch.core.operation.SCRATCHNoContent;
import com.dralanor.scratch.java.annotation.FieldsAndParametersAreNonnullByDefault;
import com.dralanor.scratch.viewmodel.ViewModel;
import com.evtevia.editions.model.readers.ReadersUser;
import com.evtevia.editions.navigation.OnBoardingNavigationListener;
import com.evtevia.editions.service.onboarding.OnBoardingService;
import com.evtevia.editions.service.onboarding.OnBoardingStep;
import com.evtevia.editions.service.readers.ReadersUserService;
import com.evtevia.editions.viewmodel.onboarding.OnBoardingViewModelFactory;
import com.evtevia.kit.feature.Feature;
import com.evtevia.kit.feature.FeatureService;
import com.evtevia.kit.layout.navigation.NavigationListener;
import com.evtevia.kit.layout.navigation.NavigationObservableFactory;
import com.evtevia.kit.layout.navigation.RootComponent;
import com.evtevia.kit.tomovetoscratch.SCRATCHConsumerWithWeakParent;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;
import javax.annotation.ParametersAreNonnullByDefault;

@FieldsAndParametersAreNonnullByDefault
public class OnBoardingServiceImpl implements OnBoardingService {

    private final NavigationObservableFactory navigationObservableFactory;
    private final SCRATCHObservable<Boolean> isCurrentlyBlocking;
    private final SCRATCHObservable<SCRATCHOptional<ViewModel>> viewModel;
    /**
     * Starts false and is false while a navigation is pending or running; it becomes true once the
     * latest navigation has emitted, which is the signal WaitForReadyToNavigateMapper waits for.
     */
    private final SCRATCHBehaviorSubject<Boolean> isReadyToNavigate = SCRATCHObservables.behaviorSubject(false);

    /**
     * Not final because start swaps in a fresh manager; each watch cycle's manager is added to it,
     * so cancelling it also cancels those cycles.
     */
    private SCRATCHSubscriptionManager subscriptionManager = new SCRATCHSubscriptionManager();

    /**
     * Owns the current watch cycle's subscriptions, both the first-navigation promise and the
     * follow-up navigations; it is cancelled and replaced whenever a new cycle is built.
     */
    @Nullable
    private SCRATCHSubscriptionManager viewModelAndNavigationListenerSubscriptionManager;
    /**
     * Cached promise returned by plain watch calls; it is null only until the first watch call.
     */
    @Nullable
    private SCRATCHPromise<SCRATCHNoContent> firsNavigationCompletePromise;

    public OnBoardingServiceImpl(NavigationObservableFactory navigationObservableFactory,
                                 ReadersUserService readersUserService,
                                 OnBoardingViewModelFactory onBoardingViewModelFactory,
                                 FeatureService featureService) {
        this.navigationObservableFactory = navigationObservableFactory;

        // Switching on the flag pair re-subscribes to the user whenever a flag changes. With
        // onboarding active and bypass off, a user with a token but no subscription gives
        // SUBSCRIPTION. distinctUntilChanged keeps a repeated step from producing a new view model
        // and navigation, and the transformer is given "login not skipped" as its condition with
        // NONE as the fallback. The shared result feeds both derived streams below.
        SCRATCHObservable<OnBoardingStep> currentStep = new SCRATCHObservableCombinePair<>(featureService.isFeatureActive(Feature.PAYWALL_ON_BOARDING), featureService.isFeatureActive(Feature.PAYWALL_BYPASS_SUBSCRIPTION))
                .switchMap(new FeaturesToCurrentStepMapper(readersUserService.user()))
                .distinctUntilChanged()
                .compose(SCRATCHTransformers.onlyWhenWithFallback(readersUserService.isLoginSkipped().map(SCRATCHMappers.isFalse()), OnBoardingStep.NONE))
                .share();

        // Any step other than NONE blocks: CONNECTION or SUBSCRIPTION give true, NONE gives false.
        isCurrentlyBlocking = currentStep.map(SCRATCHMappers.isNotEqualTo(OnBoardingStep.NONE)).share();
        viewModel = currentStep.map(new CurrentStepToViewModelMapper(onBoardingViewModelFactory)).share();
    }

    @Override
    public void start() {
        // The old manager and every cycle it holds are cancelled before being replaced, so calling
        // start twice does not leave two sets of navigation subscriptions running.
        SCRATCHCancelableUtil.safeCancel(subscriptionManager);
        subscriptionManager = new SCRATCHSubscriptionManager();
        // Always builds a new cycle, replacing any cached promise.
        restartAndWatchForOnBoardingNavigationComplete();
    }

    @Override
    public void stop() {
        SCRATCHCancelableUtil.safeCancel(subscriptionManager);
    }

    @Nonnull
    @Override
    public SCRATCHPromise<SCRATCHNoContent> watchForOnBoardingNavigationComplete() {
        return watchForOnBoardingNavigationComplete(false);
    }

    @Nonnull
    @Override
    public SCRATCHPromise<SCRATCHNoContent> restartAndWatchForOnBoardingNavigationComplete() {
        return watchForOnBoardingNavigationComplete(true);
    }

    private SCRATCHPromise<SCRATCHNoContent> watchForOnBoardingNavigationComplete(boolean shouldReplacePreviousPromise) {
        // Plain watch calls after the first share the cached promise and the navigation behind it;
        // a restart, or the first call, builds a new cycle.
        if (shouldReplacePreviousPromise || firsNavigationCompletePromise == null) {
            // We cancel any existing subscription to avoid navigating again.
            SCRATCHCancelableUtil.safeCancel(viewModelAndNavigationListenerSubscriptionManager);

            viewModelAndNavigationListenerSubscriptionManager = new SCRATCHSubscriptionManager();
            // Adding the cycle to subscriptionManager lets stop or the next start cancel it as
            // well.
            subscriptionManager.add(viewModelAndNavigationListenerSubscriptionManager);
            // Reset before subscribing so that follow-up view models queue until the first
            // navigation's promise succeeds.
            isReadyToNavigate.notifyEventIfChanged(false);
            // Follow-ups are wired before the promise is built because observeNextViewModel skips
            // the first view model, which the promise alone handles.
            observeNextViewModel(viewModelAndNavigationListenerSubscriptionManager);

            firsNavigationCompletePromise = buildFirstViewModelNavigationPromise(viewModelAndNavigationListenerSubscriptionManager);
        }

        return firsNavigationCompletePromise;
    }

    /**
     * Each view model after the first waits for isReadyToNavigate to be true, sets it back to
     * false when released, navigates, and sets it to true when the navigation emits. Both steps
     * are switchMaps, so a newer view model replaces one that is still waiting or navigating.
     */
    private void observeNextViewModel(SCRATCHSubscriptionManager viewModelAndNavigationListenerSubscriptionManager) {
        viewModel
                .skip(1)
                .switchMap(new WaitForReadyToNavigateMapper(isReadyToNavigate))
                .doOnEvent(updateIsReadyToNavigate(false))
                .switchMap(new NavigateToViewModelMapper(navigationObservableFactory))
                .subscribe(viewModelAndNavigationListenerSubscriptionManager, updateIsReadyToNavigate(true));
    }

    /**
     * Navigates to the first view model only and resolves when that navigation emits; success sets
     * isReadyToNavigate to true, releasing follow-up view models. The field passed here holds the
     * same manager as the parameter, since the caller assigns it just before.
     */
    private SCRATCHPromise<SCRATCHNoContent> buildFirstViewModelNavigationPromise(SCRATCHSubscriptionManager viewModelAndNavigationListenerSubscriptionManager) {
        return SCRATCHPromise.fromSingle(
                        viewModel.switchMap(new NavigateToViewModelMapper(navigationObservableFactory)).first(),
                        this.viewModelAndNavigationListenerSubscriptionManager
                )
                .onSuccess(updateIsReadyToNavigate(true));
    }

    /**
     * The returned consumer ignores its value and sets isReadyToNavigate on the service that
     * SCRATCHConsumerWithWeakParent passes to accept.
     */
    private <T> SCRATCHConsumer<T> updateIsReadyToNavigate(boolean isReady) {
        return new SCRATCHConsumerWithWeakParent<T, OnBoardingServiceImpl>(this) {
            @Override
            protected void accept(T value, @Nonnull OnBoardingServiceImpl onBoardingService) {
                onBoardingService.isReadyToNavigate.notifyEventIfChanged(isReady);
            }
        };
    }

    @Nonnull
    @Override
    public SCRATCHObservable<Boolean> isCurrentlyBlocking() {
        return isCurrentlyBlocking;
    }

    /**
     * A user without an authentication token always gets CONNECTION first. Otherwise the result is
     * SUBSCRIPTION only when a subscription is required and the user is not subscribed, else NONE;
     * for example, a token holder with the bypass flag active gets NONE even when unsubscribed.
     */
    @ParametersAreNonnullByDefault
    private static class CurrentStepMapper implements SCRATCHFunction<ReadersUser, OnBoardingStep> {

        private final boolean isSubscriptionRequired;

        CurrentStepMapper(boolean isSubscriptionRequired) {
            this.isSubscriptionRequired = isSubscriptionRequired;
        }

        @Override
        public OnBoardingStep apply(ReadersUser readersUser) {
            if (readersUser.authenticationToken() == null) {
                return OnBoardingStep.CONNECTION;
            }

            boolean isSubscribed = readersUser.isSubscribed();

            if (isSubscriptionRequired && !isSubscribed) {
                return OnBoardingStep.SUBSCRIPTION;
            } else {
                return OnBoardingStep.NONE;
            }
        }
    }

    @FieldsAndParametersAreNonnullByDefault
    private static class CurrentStepToViewModelMapper implements SCRATCHFunction<OnBoardingStep, SCRATCHOptional<ViewModel>> {

        private final OnBoardingViewModelFactory viewModelFactory;

        CurrentStepToViewModelMapper(OnBoardingViewModelFactory viewModelFactory) {
            this.viewModelFactory = viewModelFactory;
        }

        @Override
        public SCRATCHOptional<ViewModel> apply(OnBoardingStep onBoardingStep) {
            // NONE maps to an empty optional, which the navigation step turns into closing the
            // onboarding view.
            switch (onBoardingStep) {
                case CONNECTION:
                    return SCRATCHOptional.ofNullable(viewModelFactory.onBoardingConnectionSectionViewModel());
                case SUBSCRIPTION:
                    return SCRATCHOptional.ofNullable(viewModelFactory.onBoardingSubscriptionSectionViewModel());
                case NONE:
                default:
                    return SCRATCHOptional.empty();
            }
        }
    }

    @FieldsAndParametersAreNonnullByDefault
    private static class FeaturesToCurrentStepMapper implements SCRATCHFunction<SCRATCHObservableCombinePair.PairValue<Boolean, Boolean>, SCRATCHObservable<OnBoardingStep>> {

        private final SCRATCHObservable<ReadersUser> user;

        FeaturesToCurrentStepMapper(SCRATCHObservable<ReadersUser> user) {
            this.user = user;
        }

        @Override
        public SCRATCHObservable<OnBoardingStep> apply(SCRATCHObservableCombinePair.PairValue<Boolean, Boolean> features) {
            boolean onboardingIsActive = features.first();
            boolean isBypassingSubscription = features.second();

            boolean isSubscriptionRequired = !isBypassingSubscription;

            if (!onboardingIsActive) {
                return SCRATCHObservables.just(OnBoardingStep.NONE);
            }

            return user.map(new CurrentStepMapper(isSubscriptionRequired));
        }
    }

    @FieldsAndParametersAreNonnullByDefault
    private static class NavigateToViewModelMapper implements SCRATCHFunction<SCRATCHOptional<ViewModel>, SCRATCHObservable<SCRATCHNoContent>> {

        private final NavigationObservableFactory navigationObservableFactory;

        NavigateToViewModelMapper(NavigationObservableFactory navigationObservableFactory) {
            this.navigationObservableFactory = navigationObservableFactory;
        }

        @Override
        public SCRATCHObservable<SCRATCHNoContent> apply(SCRATCHOptional<ViewModel> viewModel) {
            SCRATCHObservable<NavigationListener> currentNavigationListenerObservable = navigationObservableFactory.currentScreenNavigationListenerObservable();

            // Without a listener observable, no content is emitted right away, so the navigation
            // counts as done and readiness is restored.
            if (currentNavigationListenerObservable == null) {
                return SCRATCHObservables.justNoContent();
            }

            // Only the first emitted listener is used, so a later screen change does not repeat
            // this navigation.
            return currentNavigationListenerObservable.first().switchMap(new NavigationListenerCallback(viewModel));
        }
    }

    @FieldsAndParametersAreNonnullByDefault
    private static class NavigationListenerCallback implements SCRATCHConsumer<NavigationListener>, SCRATCHFunction<NavigationListener, SCRATCHObservable<SCRATCHNoContent>> {

        private final SCRATCHOptional<ViewModel> viewModel;

        NavigationListenerCallback(SCRATCHOptional<ViewModel> viewModel) {
            this.viewModel = viewModel;
        }

        @Override
        public void accept(NavigationListener navigationListener) {
            // The navigation stream returned by apply is discarded here.
            apply(navigationListener);
        }

        @Override
        public SCRATCHObservable<SCRATCHNoContent> apply(NavigationListener navigationListener) {
            // A screen whose listener cannot handle onboarding completes at once without
            // navigating.
            if (!(navigationListener instanceof OnBoardingNavigationListener)) {
                return SCRATCHObservables.justNoContent();
            }

            OnBoardingNavigationListener onBoardingNavigationListener = (OnBoardingNavigationListener) navigationListener;

            if (viewModel.isPresent()) {
                // View models from the factory must implement RootComponent for this cast to
                // succeed.
                return onBoardingNavigationListener.presentOnBoardingView((RootComponent) viewModel.get());
            } else {
                return onBoardingNavigationListener.closeOnBoardingView();
            }
        }
    }

    @FieldsAndParametersAreNonnullByDefault
    private static class WaitForReadyToNavigateMapper implements SCRATCHFunction<SCRATCHOptional<ViewModel>, SCRATCHObservable<SCRATCHOptional<ViewModel>>> {
        private final SCRATCHObservable<Boolean> isReadyToNavigate;

        WaitForReadyToNavigateMapper(SCRATCHObservable<Boolean> isReadyToNavigate) {
            this.isReadyToNavigate = isReadyToNavigate;
        }

        @Override
        public SCRATCHObservable<SCRATCHOptional<ViewModel>> apply(SCRATCHOptional<ViewModel> viewModelOptional) {
            // Emits the given view model once isReadyToNavigate is true, immediately if it already
            // is; first limits each view model to a single emission.
            return isReadyToNavigate
                    .filter(SCRATCHFilters.isTrue())
                    .first()
                    .map(ready -> viewModelOptional);
        }
    }
}
