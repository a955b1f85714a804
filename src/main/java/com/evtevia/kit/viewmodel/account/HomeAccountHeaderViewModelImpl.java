/*
 * Account header that shows its content only while the user is not currently subscribed, and opens
 * the subscription or login dialog when the matching button is tapped. The constructor fills all
 * three fields in one transaction, then subscribes to the subscription state so each emitted value
 * toggles the content's hidden flag. Dialogs come from the view-model factory and are presented
 * through the navigation delegate.
 */
package com.evtevia.kit.viewmodel.account;

import com.dralanor.scratch.viewmodel.layout.component.LinearComponentImpl;
import com.evtevia.kit.layout.navigation.NavigationDelegate;
import com.evtevia.kit.layout.navigation.RootComponent;
import com.evtevia.kit.subscription.SubscriptionEndDateProvider;
import com.evtevia.kit.tomovetoscratch.ActionWithWeakParent;
import com.evtevia.kit.viewmodel.KITViewModelFactory;

import java.util.Collections;

import javax.annotation.ParametersAreNonnullByDefault;

@ParametersAreNonnullByDefault
public class HomeAccountHeaderViewModelImpl extends HomeAccountHeaderViewModelBase {
    /**
     * Starts hidden, so nothing shows until the first subscription value arrives; this same object
     * is put into the content field, so toggling it changes what that field holds.
     */
    private final LinearComponentImpl content = LinearComponentImpl.builder().isHidden(true).build();
    private final KITViewModelFactory viewModelFactory;
    private final NavigationDelegate navigationDelegate;

    public HomeAccountHeaderViewModelImpl(SubscriptionEndDateProvider subscriptionEndDateProvider,
                                          KITViewModelFactory viewModelFactory,
                                          NavigationDelegate navigationDelegate) {
        this.viewModelFactory = viewModelFactory;
        this.navigationDelegate = navigationDelegate;
        // Fields are set before the subscription starts, so a value emitted at once already finds
        // the content and both actions in place.
        startTransaction()
                .content(content)
                .subscriptionButtonOnTap(new SubscriptionButtonAction(this))
                .loginButtonOnTap(new LoginButtonAction(this))
                .apply();

        observeLoggedInAndSubscribedIfNeeded(subscriptionEndDateProvider);
    }

    private void observeLoggedInAndSubscribedIfNeeded(SubscriptionEndDateProvider subscriptionEndDateProvider) {
        // The subscription is tied to subscriptionManager(), and the callback gets the view model
        // as an argument instead of capturing this.
        subscriptionEndDateProvider.isCurrentlySubscribed().subscribe(
                subscriptionManager(),
                this,
                (isSubscribed, homeAccountHeaderViewModel) -> homeAccountHeaderViewModel.updateLayout(isSubscribed));
    }

    private void updateLayout(boolean isCurrentlySubscribed) {
        // Subscribed hides the header and not subscribed shows it: isCurrentlySubscribed false
        // gives setIsHidden(false).
        content.setIsHidden(isCurrentlySubscribed);
    }

    private void showSubscriptionDialog() {
        AccountSubscriptionDialogViewModel subscriptionDialogViewModel = viewModelFactory.accountSubscriptionDialogViewModel();
        // The cast requires the factory's result to also be a RootComponent, or it throws
        // ClassCastException; the dialog is presented with an empty list.
        navigationDelegate.presentView((RootComponent) subscriptionDialogViewModel, Collections.emptyList());
    }

    private void showLoginDialog() {
        AccountLoginDialogViewModel loginDialogViewModel = viewModelFactory.accountLoginDialogViewModel();
        navigationDelegate.presentView((RootComponent) loginDialogViewModel, Collections.emptyList());
    }

    /**
     * Static nested classes hold no implicit reference to the outer view model; perform gets the
     * parent only through ActionWithWeakParent.
     */
    private static class SubscriptionButtonAction extends ActionWithWeakParent<HomeAccountHeaderViewModelImpl> {
        SubscriptionButtonAction(HomeAccountHeaderViewModelImpl parent) {
            super(parent);
        }

        @Override
        public void perform(HomeAccountHeaderViewModelImpl homeAccountHeaderViewModel) {
            homeAccountHeaderViewModel.showSubscriptionDialog();
        }
    }

    private static class LoginButtonAction extends ActionWithWeakParent<HomeAccountHeaderViewModelImpl> {
        LoginButtonAction(HomeAccountHeaderViewModelImpl parent) {
            super(parent);
        }

        @Override
        public void perform(HomeAccountHeaderViewModelImpl homeAccountHeaderViewModel) {
            homeAccountHeaderViewModel.showLoginDialog();
        }
    }
}
