/*
 * Drives the account profile dialog. The constructor sets the fixed dialog properties in one
 * transaction, then subscribes to the current user profile and to the subscription end date. Each
 * emission from those streams rebuilds the name, picture or expiry labels and applies them in a
 * new transaction. load() builds the root layout separately. Navigation goes through one
 * NavigationDelegate, which both the close button and the logout flow use; the logout flow goes
 * back only after a logout succeeds.
 */
package com.evtevia.kit.viewmodel.account;

import com.dralanor.scratch.core.SCRATCHStringUtils;
import com.dralanor.scratch.core.event.SCRATCHOptional;
import com.dralanor.scratch.core.filter.SCRATCHFilters;
import com.dralanor.scratch.java.annotation.FieldsAreNonnullByDefault;
import com.dralanor.scratch.viewmodel.PropertyField;
import com.dralanor.scratch.viewmodel.layout.component.Component;
import com.dralanor.scratch.viewmodel.layout.component.ImageComponent;
import com.dralanor.scratch.viewmodel.layout.component.LabelComponentBase;
import com.evtevia.kit.LocalizedString;
import com.evtevia.kit.account.AccountProfile;
import com.evtevia.kit.account.AccountService;
import com.evtevia.kit.layout.KITLayoutFactory;
import com.evtevia.kit.layout.navigation.NavigationDelegate;
import com.evtevia.kit.layout.navigation.NavigationListener;
import com.evtevia.kit.layout.navigation.RootComponent;
import com.evtevia.kit.layout.evtevia.EvteviaLabelComponentImpl;
import com.evtevia.kit.service.DateUtil;
import com.evtevia.kit.service.StringService;
import com.evtevia.kit.subscription.SubscriptionEndDateProvider;
import com.evtevia.kit.tomovetoscratch.SingleActionWithWeakParent;
import com.evtevia.kit.viewmodel.KITViewModelFactory;
import com.evtevia.kit.viewmodel.TextButtonViewModelBase;
import com.evtevia.kit.viewmodel.impl.CloseAction;

import java.util.Date;

import javax.annotation.ParametersAreNonnullByDefault;

@FieldsAreNonnullByDefault
public class AccountProfileDialogViewModelImpl extends AccountProfileDialogViewModelBase implements RootComponent {
    /**
     * Shared by CloseAction and logoutAndClose so both leave the dialog through the same listener,
     * which reaches it only through setNavigationListener.
     */
    private final NavigationDelegate navigationDelegate = new NavigationDelegate();

    private final AccountService accountService;
    private final SubscriptionEndDateProvider subscriptionEndDateProvider;
    private final KITLayoutFactory layoutFactory;
    private final KITViewModelFactory viewModelFactory;
    private final StringService stringService;
    private final DateUtil dateUtil;

    @ParametersAreNonnullByDefault
    public AccountProfileDialogViewModelImpl(
            AccountService accountService,
            SubscriptionEndDateProvider subscriptionEndDateProvider,
            KITLayoutFactory layoutFactory,
            KITViewModelFactory viewModelFactory,
            StringService stringService,
            DateUtil dateUtil) {
        this.accountService = accountService;
        this.subscriptionEndDateProvider = subscriptionEndDateProvider;
        this.layoutFactory = layoutFactory;
        this.viewModelFactory = viewModelFactory;
        this.stringService = stringService;
        this.dateUtil = dateUtil;

        // The localized title is upper-cased before display; tapping hands this view model to
        // LogoutAction, which calls logoutAndClose on it.
        TextButtonViewModelBase logoutActionButton = TextButtonViewModelBase.builder().title(stringService.source().get(LocalizedString.ACCOUNT_PROFILE_LOGOUT_BUTTON_TITLE).toUpperCase()).onTap(new LogoutAction(this)).build();

        AccountDialogHelper helper = new AccountDialogHelper();

        // All static parts of the dialog (ids, colors, loading and error content, close and logout
        // buttons) are set together and take effect only when apply() runs; the values come from a
        // fresh AccountDialogHelper.
        startTransaction()
                .viewId(helper.getViewId())
                .statusBarColor(helper.getStatusBarColor())
                .loadingContent(helper.getLoadingContent())
                .loadingAnimation(helper.getLoadingAnimation())
                .errorContent(helper.getErrorContent())
                .errorText(helper.getErrorText())
                .hideErrorOnTap(helper.hideErrorAction())
                .closeButtonOnTap(new CloseAction(navigationDelegate))
                .logoutButton(logoutActionButton)
                .apply();
        // Subscriptions start only after the initial transaction, so each callback's transaction
        // adds profile and date fields to an already configured dialog.
        observeCurrentProfile();
        observeSubscriptionEndDate();
    }

    @Override
    public PropertyField<Component> componentField() {
        return AccountProfileDialogViewModelMeta.rootComponent;
    }

    @Override
    public void setNavigationListener(NavigationListener listener) {
        navigationDelegate.setNavigationListener(listener);
    }

    @Override
    public void load() {
        // The layout is looked up by the fixed key "account_profile_dialog" with this view model
        // passed in; the result fills the rootComponent property that componentField() exposes.
        setRootComponent(layoutFactory.createRootComponent("account_profile_dialog", this));
    }

    private void observeCurrentProfile() {
        // The subscription is owned by subscriptionManager(), and the lambda reaches the view
        // model through its impl argument instead of capturing this.
        accountService.currentUserProfile().subscribe(
                subscriptionManager(),
                this,
                (profile, impl) -> impl.updateProfile(profile));
    }

    private void observeSubscriptionEndDate() {
        subscriptionEndDateProvider.currentSubscriptionEndDate().subscribe(subscriptionManager(), this, (subscriptionEndDate, viewModel) -> {
            viewModel.updateSubscriptionEndDate(subscriptionEndDate);
        });
    }

    /**
     * An empty optional sets both labels to null, so a previously shown expiry line is cleared
     * rather than left stale; when present, the date is formatted as YEAR_MONTH_DAY.
     */
    private void updateSubscriptionEndDate(SCRATCHOptional<Date> subscriptionEndDate) {
        LabelComponentBase subscriptionExpirationText = null;
        LabelComponentBase formattedSubscriptionEndDate = null;

        if (subscriptionEndDate.isPresent()) {
            subscriptionExpirationText =
                    EvteviaLabelComponentImpl.builder().text(stringService.source().get(
                            LocalizedString.ACCOUNT_SUBSCRIPTION_EXPIRATION
                    )).build();
            formattedSubscriptionEndDate =
                    EvteviaLabelComponentImpl.builder().text(dateUtil.formatDate(
                            subscriptionEndDate.get(),
                            DateUtil.Format.YEAR_MONTH_DAY
                    )).build();
        }
        startTransaction()
                .subscriptionExpirationText(subscriptionExpirationText)
                .subscriptionEndDate(formattedSubscriptionEndDate)
                .apply();
    }

    /**
     * A null profile clears both the name and the picture in one transaction; a profile with no
     * picture URL still shows its name but gets a null picture.
     */
    private void updateProfile(AccountProfile profile) {
        ImageComponent picture = null;
        LabelComponentBase fullname = null;

        if (profile != null) {
            picture = getImageComponentFromCurrentProfile(profile);
            fullname = EvteviaLabelComponentImpl.builder().text(profile.fullName()).build();
        }
        startTransaction().fullName(fullname).picture(picture).apply();
    }

    private ImageComponent getImageComponentFromCurrentProfile(AccountProfile profile) {
        // A null or empty URL yields no image component at all, not the factory's default
        // placeholder.
        if (SCRATCHStringUtils.isNullOrEmpty(profile.profilePictureUrl())) {
            return null;
        }
        return viewModelFactory.imageComponentWithDefaultPlaceholder(profile.profilePictureUrl());
    }

    private void logoutAndClose() {
        // filter drops pending states and first() takes the first settled result, so the callback
        // runs once per tap; on failure nothing happens and the dialog stays open.
        accountService.logout().filter(SCRATCHFilters.isNotPending()).first().subscribe(subscriptionManager(), this, (data, viewModel) -> {
            if (data.isSuccess()) {
                viewModel.navigationDelegate.back();
            }
        });
    }

    /**
     * Adapts a button tap into logoutAndClose on the view model passed to its constructor.
     */
    private static class LogoutAction extends SingleActionWithWeakParent<AccountProfileDialogViewModelImpl> {
        LogoutAction(AccountProfileDialogViewModelImpl accountProfileDialogViewModelImpl) {
            super(accountProfileDialogViewModelImpl);
        }

        @Override
        protected void startAction(AccountProfileDialogViewModelImpl parent) {
            parent.logoutAndClose();
        }
    }
}
