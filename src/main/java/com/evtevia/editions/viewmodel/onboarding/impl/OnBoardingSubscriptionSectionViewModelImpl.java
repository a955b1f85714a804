/*
 * Supplies the subscription onboarding section: one page headed by the signed-in user's email,
 * plus an actions view with a retry button and a logout action. The page list comes from the first
 * current user profile, is mapped through PagesMapper and is handed to the base datasource. With a
 * single page, the base auto-scroll never schedules a timer. Tapping retry shows the loading
 * content and disables the button, then asks the subscription service to validate. Both are
 * restored once a non-pending result has arrived and the one-second debounce has passed.
 */
package com.evtevia.editions.viewmodel.onboarding.impl;

import com.dralanor.scratch.core.date.SCRATCHDuration;
import com.dralanor.scratch.core.event.SCRATCHFunction;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.filter.SCRATCHFilters;
import com.dralanor.scratch.core.timer.SCRATCHTimer;
import com.dralanor.scratch.java.annotation.FieldsAndParametersAreNonnullByDefault;
import com.dralanor.scratch.viewmodel.ViewModel;
import com.dralanor.scratch.viewmodel.components.control.action.Action;
import com.dralanor.scratch.viewmodel.layout.component.ButtonComponent;
import com.dralanor.scratch.viewmodel.layout.component.ButtonComponentImpl;
import com.dralanor.scratch.viewmodel.layout.component.ButtonComponentMeta;
import com.evtevia.editions.viewmodel.onboarding.OnBoardingSubscriptionActionsViewModelImpl;
import com.evtevia.kit.LocalizedString;
import com.evtevia.kit.account.AccountProfile;
import com.evtevia.kit.account.AccountService;
import com.evtevia.kit.layout.KITLayoutFactory;
import com.evtevia.kit.model.onboarding.OnBoardingPage;
import com.evtevia.kit.model.onboarding.OnBoardingPageImpl;
import com.evtevia.kit.service.StringService;
import com.evtevia.kit.subscription.SubscriptionService;
import com.evtevia.kit.tomovetoscratch.ActionWithWeakParent;
import com.evtevia.kit.viewmodel.KITViewModelFactory;

import java.util.Collections;
import java.util.List;

import javax.annotation.Nonnull;

@FieldsAndParametersAreNonnullByDefault
public class OnBoardingSubscriptionSectionViewModelImpl extends OnBoardingSectionViewModelImpl {
    /**
     * Debounce interval applied to the validation result before the waiting state ends.
     */
    private static final SCRATCHDuration RETRY_DELAY = SCRATCHDuration.ofSeconds(1);

    private final StringService stringService;
    private final SubscriptionService subscriptionService;
    private final AccountService accountService;

    private final ButtonComponent retryButton;

    public OnBoardingSubscriptionSectionViewModelImpl(
            KITLayoutFactory layoutFactory,
            SCRATCHTimer.Factory timerFactory,
            StringService stringService,
            SubscriptionService subscriptionService,
            AccountService accountService,
            KITViewModelFactory viewModelFactory
    ) {
        super(layoutFactory, viewModelFactory, timerFactory);
        this.stringService = stringService;
        this.subscriptionService = subscriptionService;
        this.accountService = accountService;

        // setIsWaiting is the only code here that changes this button's enabled state after it is
        // built.
        retryButton = ButtonComponentImpl.builder()
                .onTap(new ActionWithWeakParent<OnBoardingSubscriptionSectionViewModelImpl>(this) {
                    @Override
                    protected void perform(OnBoardingSubscriptionSectionViewModelImpl parent) {
                        parent.retry();
                    }
                })
                .build();

        // The actions component is set during construction, independently of load(), so it exists
        // before any pages are loaded.
        setActionsComponent(layoutFactory.createRootComponent(
                "on_boarding_subscription", buildActionsViewModel(subscriptionService, accountService)
        ));
    }

    @Nonnull
    @Override
    protected OnBoardingSectionViewModelImpl.OnBoardingPageDatasource createOnBoardingPageDatasource(
            KITLayoutFactory layoutFactory, KITViewModelFactory viewModelFactory
    ) {
        // This runs only from load(), after this constructor has assigned accountService and
        // stringService. first() takes one profile, so later profile changes do not rebuild the
        // page.
        SCRATCHObservable<List<OnBoardingPage>> pagesObservable = accountService.currentUserProfile()
                .first()
                .map(AccountProfile::email)
                .map(new PagesMapper(stringService));

        return new OnBoardingSectionViewModelImpl.OnBoardingPageDatasource(pagesObservable, layoutFactory, viewModelFactory, subscriptionManager());
    }

    private ViewModel buildActionsViewModel(SubscriptionService subscriptionService, AccountService accountService) {
        return OnBoardingSubscriptionActionsViewModelImpl.builder()
                .retryButton(retryButton)
                .logoutAction(new LogoutAction(accountService))
                .build();
    }

    private void retry() {
        setIsWaiting(true);
        // The emitted status value is ignored, and any non-pending result ends the wait. The
        // debounce delays that end by the retry interval.
        subscriptionService.validateSubscription()
                .filter(SCRATCHFilters.isNotPending())
                .first()
                .debounce(RETRY_DELAY)
                .subscribe(subscriptionManager(), this, (status, parent) -> parent.setIsWaiting(false));
    }

    private void setIsWaiting(boolean isWaiting) {
        // Both effects invert isWaiting: waiting shows the loading content and disables retry, and
        // the end of waiting hides the content and re-enables retry.
        accountDialogHelper.updateLoadingContentIsHidden(!isWaiting);
        retryButton.updateField(ButtonComponentMeta.isEnabled, !isWaiting);
    }

    @FieldsAndParametersAreNonnullByDefault
    private static class PagesMapper implements SCRATCHFunction<String, List<OnBoardingPage>> {
        private final StringService stringService;

        PagesMapper(StringService stringService) {
            this.stringService = stringService;
        }

        @Override
        public List<OnBoardingPage> apply(String email) {
            // Builds exactly one page, with the email as header and the localized body and footer.
            // The page count of one means auto-scroll stays on it.
            return Collections.<OnBoardingPage>singletonList(OnBoardingPageImpl.builder()
                    .header(email)
                    .body(stringService.source().get(LocalizedString.ON_BOARDING_SUBSCRIPTION_PAGE_1_BODY))
                    .footer(stringService.source().get(LocalizedString.ON_BOARDING_SUBSCRIPTION_PAGE_1_FOOTER))
                    .build()
            );
        }
    }

    @FieldsAndParametersAreNonnullByDefault
    private static class LogoutAction implements Action {
        private final AccountService accountService;

        LogoutAction(AccountService accountService) {
            this.accountService = accountService;
        }

        @Override
        public void perform() {
            // Logs out through the account service; tapping does nothing else here.
            accountService.logout();
        }
    }
}
