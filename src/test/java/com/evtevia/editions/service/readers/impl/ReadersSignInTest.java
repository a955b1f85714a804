/*
 * These tests drive the Readers sign-in through the onboarding's view models against the sign-in
 * server. The helpers Screen, accountService, idleUntil, last, text and profileDialog come from
 * SignInScreens. signIn fills the email, then the password, taps login and waits until the screen
 * closes or an error text appears; each test asserts afterwards. Account state is changed on the
 * server with setAccountField, and the user then signs in again with a fresh Screen before the new
 * state is checked.
 */
package com.evtevia.editions.service.readers.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.dralanor.itch.core.ItchScope;
import com.dralanor.scratch.core.SCRATCHStringUtils;
import com.dralanor.scratch.core.storage.SCRATCHKeyValueStorage;
import com.dralanor.scratch.core.storage.SharedPreferencesKeyValueStorage;
import com.dralanor.scratch.core.timer.SCRATCHTimer;
import com.evtevia.editions.CoreScope;
import com.evtevia.editions.account.SignInScreens;
import com.evtevia.editions.service.readers.ReadersSubscriptionType;
import com.evtevia.editions.service.readers.ReadersUserService;
import com.evtevia.editions.viewmodel.onboarding.OnBoardingForgotPasswordViewModel;
import com.evtevia.editions.viewmodel.onboarding.OnBoardingLoginByEmailViewModel;
import com.evtevia.editions.viewmodel.onboarding.OnBoardingLoginOptionsViewModel;
import com.evtevia.editions.viewmodel.onboarding.OnBoardingViewModelFactory;
import com.evtevia.editions.viewmodel.onboarding.impl.OnBoardingViewModelFactoryImpl;
import com.evtevia.kit.LocalizedString;
import com.evtevia.kit.layout.KITLayoutFactory;
import com.evtevia.kit.layout.navigation.RootComponent;
import com.evtevia.kit.model.KITApplicationConfig;
import com.evtevia.kit.service.MessageService;
import com.evtevia.kit.service.RuntimeConfigService;
import com.evtevia.kit.service.StringService;
import com.evtevia.kit.viewmodel.KITViewModelFactory;
import com.evtevia.kit.viewmodel.account.AccountDialogHelper;
import com.evtevia.standin.SignInServer;
import com.google.gson.JsonPrimitive;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/**
 * The Readers sign-in from the onboarding's screens against the sign-in stand-in: the token of the
 * answer's header signs the user in, and the account's subscription status (only the test makes it
 * active) makes the app subscribed.
 */
public class ReadersSignInTest extends SignInScreens {
    private static final String EMAIL = "reader@example.com";
    /**
     * The password the server accepts for EMAIL; any other string is refused.
     */
    private static final String PASSWORD = "Readers-2026";

    @Test
    public void onboardingSignsInWithThePassword_aWrongOneShowsTheMappedError() throws Exception {
        ReadersAccountService accounts = accountService(ReadersAccountService.class);
        Screen screen = new Screen();
        OnBoardingLoginByEmailViewModel login = loginByEmail(accounts, screen);

        // A wrong password leaves the screen open and fills the error text with the unauthorized
        // message.
        signIn(login, screen, "wrong password");
        assertFalse(screen.closed);
        assertEquals(text(LocalizedString.AUTHENTICATION_UNAUTHORIZED_ERROR), login.errorText().getText());

        // The same view model is reused after the error, so a retry must clear the failure and
        // close the screen.
        signIn(login, screen, PASSWORD);
        assertTrue(screen.closed);
        assertTrue(last(accounts.isLoggedIn()));
        assertEquals("Alex Martin", last(accounts.currentUserProfile()).fullName());
    }

    @Test
    public void profileDialogSignsOut_onboardingAsksForTheResetMail() throws Exception {
        ReadersAccountService accounts = accountService(ReadersAccountService.class);
        Screen screen = new Screen();
        signIn(loginByEmail(accounts, screen), screen, PASSWORD);

        Screen profile = new Screen();
        // Signing out from the profile dialog closes that dialog; idleUntil's boolean is asserted
        // so a timeout fails here.
        profileDialog(accounts, profile).logoutButton().getOnTap().perform();
        assertTrue(idleUntil(() -> profile.closed));
        assertFalse(last(accounts.isLoggedIn()));

        // Built from a fresh onboarding factory for EMAIL, after sign-out.
        OnBoardingForgotPasswordViewModel forgot = onBoarding(accounts).onBoardingForgotPasswordViewModel(EMAIL);
        forgot.submitButton().getOnTap().perform();
        assertTrue(idleUntil(() -> !forgot.confirmationComponent().isHidden()));
        // The server records a reset as the "readers" key, a space, then the email, the same key
        // used by setAccountField.
        assertTrue(SignInServer.resetMails().contains("readers " + EMAIL));
    }

    @Test
    public void activeSubscriptionMakesTheUserSubscribed_otherStatusesDoNot() throws Exception {
        ReadersAccountService accounts = accountService(ReadersAccountService.class);
        // the app's subscription service over the signed-in user; its own storage leaves the build's variant's alone
        ReadersSubscriptionService subscriptions = new ReadersSubscriptionService(CoreScope.get().get(ReadersUserService.class),
                new SharedPreferencesKeyValueStorage(RuntimeEnvironment.getApplication().getSharedPreferences("readers-subscription", Context.MODE_PRIVATE)));
        // Started before the first sign-in so it follows the user from the start.
        subscriptions.start();
        Screen screen = new Screen();
        signIn(loginByEmail(accounts, screen), screen, PASSWORD);
        // Right after a plain sign-in the account's status is not active, so the app is not
        // subscribed.
        assertFalse(last(subscriptions.isSubscribed()));

        // The server's new status only reaches the app with the user data of the next sign-in, so
        // the test signs in again on a new Screen, the first one being already closed.
        SignInServer.setAccountField("readers", EMAIL, "subscriptionStatus", new JsonPrimitive("active"));
        Screen again = new Screen();
        signIn(loginByEmail(accounts, again), again, PASSWORD);
        assertTrue(last(subscriptions.isSubscribed()));
        assertEquals(ReadersSubscriptionType.SUBSCRIBED, last(subscriptions.subscriptionType()));
        // Stopped so its listener on the user service does not carry into other tests.
        subscriptions.cancel();
    }

    private static void signIn(OnBoardingLoginByEmailViewModel login, Screen screen, String password) throws InterruptedException {
        login.emailTextField().setText(EMAIL);
        // The password field gets focus before its text is set, in the same order as a user moving
        // into the field.
        login.passwordTextField().getFocusGained().perform();
        login.passwordTextField().setText(password);
        login.loginButton().getOnTap().perform();
        // The wait's result is ignored; callers assert on the screen or the error text themselves.
        idleUntil(() -> screen.closed || SCRATCHStringUtils.isNotEmpty(login.errorText().getText()));
    }

    private static OnBoardingLoginByEmailViewModel loginByEmail(ReadersAccountService accounts, Screen screen) {
        // Each call builds new view models, and the given Screen becomes the navigation listener,
        // so its closed flag reports this login only.
        OnBoardingLoginOptionsViewModel options = onBoarding(accounts).onBoardingLoginOptionsViewModel(new AccountDialogHelper());
        ((RootComponent) options).setNavigationListener(screen);
        // The cast relies on the options view model returning the login-by-email type.
        return (OnBoardingLoginByEmailViewModel) options.loginByEmailViewModel();
    }

    /** The onboarding's view models on the Readers account service, whatever variant the build is. */
    private static OnBoardingViewModelFactory onBoarding(ReadersAccountService accounts) {
        // Every dependency comes from the core scope except the account service, which is the
        // Readers one passed in.
        ItchScope scope = CoreScope.get();
        return new OnBoardingViewModelFactoryImpl(scope.get(KITLayoutFactory.class), scope.get(StringService.class), scope.get(MessageService.class),
                accounts, scope.get(ReadersSubscriptionService.class), scope.get(RuntimeConfigService.class), scope.get(SCRATCHTimer.Factory.class),
                scope.get(KITViewModelFactory.class), scope.get(SCRATCHKeyValueStorage.class), scope.get(KITApplicationConfig.class));
    }
}
