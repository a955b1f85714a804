package com.evtevia.editions.ledevoir.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.evtevia.editions.CoreScope;
import com.evtevia.editions.account.SignInScreens;
import com.evtevia.editions.ledevoir.subscription.LeDevoirEditionAccessLevelProviderFactory;
import com.evtevia.editions.ledevoir.subscription.LeDevoirSubscriptionType;
import com.evtevia.kit.LocalizedString;
import com.evtevia.kit.model.issue.IssueImpl;
import com.evtevia.kit.model.issue.IssueType;
import com.evtevia.kit.model.release.KITRelease;
import com.evtevia.kit.model.release.KITReleaseImpl;
import com.evtevia.kit.subscription.EditionAccessLevel;
import com.evtevia.kit.viewmodel.account.AccountLoginDialogViewModelImpl;
import com.evtevia.standin.SignInServer;
import com.evtevia.temp.service.device.Platform;
import com.google.gson.JsonParser;

import org.junit.Test;

import java.util.Calendar;
import java.util.Collections;

/**
 * ledevoir's sign-in from the account dialogs against the sign-in stand-in: the account's membership
 * (only the test gives one) names the weekdays whose editions open; an account without one is signed
 * out again by the check that follows the sign-in.
 */
public class LeDevoirSignInTest extends SignInScreens {
    private static final String EMAIL = "lecteur@example.com";
    private static final String PASSWORD = "Devoir-2026";

    @Test
    public void loginDialogSignsInWithThePassword_aWrongOneShowsTheMappedError() throws Exception {
        // With membership "6", the subscription type at the end of this test is
        // Monday-to-Saturday.
        membership("[\"6\"]");
        LeDevoirAccountService accounts = accountService(LeDevoirAccountService.class);
        Screen screen = new Screen();
        AccountLoginDialogViewModelImpl dialog = loginDialog(accounts, screen);

        // With the wrong password, the dialog stays open and shows the generic authentication
        // error text.
        signIn(dialog, screen, EMAIL, "wrong password");
        assertFalse(screen.closed);
        assertEquals(text(LocalizedString.AUTHENTICATION_GENERIC_ERROR), dialog.getErrorText().getText());

        signIn(dialog, screen, EMAIL, PASSWORD);
        assertTrue(screen.closed);
        // The login flag is already set when the dialog closes, but the subscription type comes
        // later, so the test waits for it with idleUntil.
        assertTrue(last(accounts.isLoggedIn()));
        assertTrue(idleUntil(() -> last(accounts.subscriptionType()) == LeDevoirSubscriptionType.MONDAY_TO_SATURDAY));
    }

    @Test
    public void profileDialogSignsOut_forgotPasswordDialogAsksForTheResetMail() throws Exception {
        membership("[\"6\"]");
        LeDevoirAccountService accounts = accountService(LeDevoirAccountService.class);
        Screen login = new Screen();
        signIn(loginDialog(accounts, login), login, EMAIL, PASSWORD);
        // The test waits for the type first, so that the sign-out below starts from a settled
        // account.
        idleUntil(() -> last(accounts.subscriptionType()) != null);

        Screen profile = new Screen();
        profileDialog(accounts, profile).logoutButton().getOnTap().perform();
        // The sign-out clears both the login flag and the subscription type.
        assertTrue(idleUntil(() -> profile.closed));
        assertFalse(last(accounts.isLoggedIn()));
        assertNull(last(accounts.subscriptionType()));

        Screen forgot = new Screen();
        forgotPasswordDialog(accounts, EMAIL, forgot).getRetrieveAccountButtonOnTap().perform();
        assertTrue(idleUntil(() -> SignInServer.resetMails().contains("ledevoir " + EMAIL)));
        assertTrue(forgot.closed);
    }

    @Test
    public void membershipOpensItsWeekdays_withoutOneTheAccountIsSignedOut() throws Exception {
        LeDevoirAccountService accounts = accountService(LeDevoirAccountService.class);
        LeDevoirEditionAccessLevelProviderFactory access = CoreScope.get().get(LeDevoirEditionAccessLevelProviderFactory.class);
        // Two releases on the weekdays their names give, both with the same paid product id.
        KITRelease saturday = release(Calendar.DECEMBER, 12);
        KITRelease monday = release(Calendar.DECEMBER, 14);

        membership("[]");
        Screen screen = new Screen();
        signIn(loginDialog(accounts, screen), screen, EMAIL, PASSWORD);
        // An empty membership list still lets the sign-in through, and the check that follows
        // signs the account out again, so the wait is for the login flag to turn false.
        assertTrue(idleUntil(() -> !last(accounts.isLoggedIn())));
        EditionAccessLevel none = last(access.makeEditionAccessLevelProvider(saturday).editionAccessLevel());
        // Once signed out, the Saturday release reports no access because there is no
        // subscription.
        assertEquals(EditionAccessLevel.Scope.NO_ACCESS, none.scope());
        assertEquals(EditionAccessLevel.Reason.NOT_SUBSCRIBED, none.reason());

        // Membership "1" gives the Saturday-only type: the Saturday release opens fully, and the
        // Monday release is refused as not included in the subscription.
        membership("[\"1\"]");
        Screen again = new Screen();
        signIn(loginDialog(accounts, again), again, EMAIL, PASSWORD);
        assertTrue(idleUntil(() -> last(accounts.subscriptionType()) == LeDevoirSubscriptionType.SATURDAY_ONLY));
        assertEquals(EditionAccessLevel.Scope.FULL, last(access.makeEditionAccessLevelProvider(saturday).editionAccessLevel()).scope());
        assertEquals(EditionAccessLevel.Reason.NOT_INCLUDED_IN_SUBSCRIPTION, last(access.makeEditionAccessLevelProvider(monday).editionAccessLevel()).reason());
    }

    private static void membership(String memberships) {
        SignInServer.setAccountField("ledevoir", EMAIL, "memberships", JsonParser.parseString(memberships));
    }

    private static KITRelease release(int month, int day) {
        Calendar calendar = Calendar.getInstance();
        // clear() drops the fields of the current time, so the release starts at exactly noon, in
        // the default time zone, on the given day.
        calendar.clear();
        calendar.set(2026, month, day, 12, 0);
        return KITReleaseImpl.builder()
                .id("release-" + month + "-" + day)
                .startsAt(calendar.getTime())
                .issue(IssueImpl.builder()
                        .id("issue-" + month + "-" + day)
                        .type(IssueType.REGULAR)
                        .locales(Collections.emptyMap())
                        .prices(Collections.singletonMap(Platform.ANDROID.getKey(), "ledevoir.edition"))
                        .build())
                .build();
    }
}
