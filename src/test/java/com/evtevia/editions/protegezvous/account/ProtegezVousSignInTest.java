package com.evtevia.editions.protegezvous.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.dralanor.itch.core.property.ItchDynamicPropertyResolver;
import com.evtevia.editions.CoreScope;
import com.evtevia.editions.account.SignInScreens;
import com.evtevia.editions.protegezvous.subscription.ProtegezVousEditionAccessLevelProviderFactory;
import com.evtevia.kit.LocalizedString;
import com.evtevia.kit.bootstrap.config.KITCustomConfigFetcher;
import com.evtevia.kit.model.issue.IssueImpl;
import com.evtevia.kit.model.issue.IssueType;
import com.evtevia.kit.model.release.KITRelease;
import com.evtevia.kit.model.release.KITReleaseImpl;
import com.evtevia.kit.subscription.EditionAccessLevel;
import com.evtevia.kit.viewmodel.account.AccountForgotPasswordDialogViewModelImpl;
import com.evtevia.kit.viewmodel.account.AccountLoginDialogViewModelImpl;
import com.evtevia.standin.SignInServer;
import com.evtevia.temp.service.device.Platform;
import com.google.gson.JsonParser;

import org.junit.Test;

import java.util.Calendar;
import java.util.Collections;

/**
 * Protégez-Vous' sign-in from the account dialogs against the sign-in stand-in (service token first,
 * the password sent encrypted): the profile shows the account, and its web purchases (only the test
 * gives any) open the editions their dates cover.
 */
public class ProtegezVousSignInTest extends SignInScreens {
    /**
     * The account every test signs in with; the first test shows that any other password is
     * refused.
     */
    private static final String EMAIL = "abonne@example.com";
    private static final String PASSWORD = "Protege-2026";

    @Test
    public void loginDialogSignsInWithThePassword_aWrongOneShowsTheMappedError() throws Exception {
        ProtegezVousAccountService accounts = accountService();
        Screen screen = new Screen();
        AccountLoginDialogViewModelImpl dialog = loginDialog(accounts, screen);

        // A wrong password leaves the dialog open and shows the generic authentication error from
        // the localized strings.
        signIn(dialog, screen, EMAIL, "wrong password");
        assertFalse(screen.closed);
        assertEquals(text(LocalizedString.AUTHENTICATION_GENERIC_ERROR), dialog.getErrorText().getText());

        // The same dialog is reused for the right password. A new profile dialog on the same
        // service then reads the full name, so the signed-in state belongs to the service, not to
        // the dialog.
        signIn(dialog, screen, EMAIL, PASSWORD);
        assertTrue(screen.closed);
        assertEquals("Camille Tremblay", profileDialog(accounts, new Screen()).getFullName().getText());
    }

    @Test
    public void profileDialogSignsOut_forgotPasswordDialogAsksForTheResetMail() throws Exception {
        ProtegezVousAccountService accounts = accountService();
        Screen login = new Screen();
        signIn(loginDialog(accounts, login), login, EMAIL, PASSWORD);

        Screen profile = new Screen();
        // The logout tap is awaited through the profile screen closing, and only then is the
        // service's latest logged-in value read as false.
        profileDialog(accounts, profile).logoutButton().getOnTap().perform();
        assertTrue(idleUntil(() -> profile.closed));
        assertFalse(last(accounts.isLoggedIn()));

        Screen unknown = new Screen();
        // For an address with no account, the dialog shows the invalid-email error and does not
        // close.
        AccountForgotPasswordDialogViewModelImpl noAccount = forgotPasswordDialog(accounts, "nobody@example.com", unknown);
        noAccount.getRetrieveAccountButtonOnTap().perform();
        assertTrue(idleUntil(() -> text(LocalizedString.ACCOUNT_FORGOT_PASSWORD_INVALID_EMAIL_ERROR).equals(noAccount.getErrorText().getText())));

        Screen forgot = new Screen();
        forgotPasswordDialog(accounts, EMAIL, forgot).getRetrieveAccountButtonOnTap().perform();
        assertTrue(idleUntil(() -> forgot.closed));
        assertTrue(SignInServer.resetMails().contains("pv " + EMAIL));
    }

    @Test
    public void webSubscriptionOpensTheEditionsItsDatesCover() throws Exception {
        ProtegezVousAccountService accounts = accountService();
        ProtegezVousEditionAccessLevelProviderFactory access = CoreScope.get().get(ProtegezVousEditionAccessLevelProviderFactory.class);
        KITRelease june = release();

        // With an empty purchases list, signing in does not give the June release FULL scope.
        SignInServer.setAccountField("pv", EMAIL, "purchases", JsonParser.parseString("[]"));
        Screen screen = new Screen();
        signIn(loginDialog(accounts, screen), screen, EMAIL, PASSWORD);
        assertNotEquals(EditionAccessLevel.Scope.FULL, last(access.makeEditionAccessLevelProvider(june).editionAccessLevel()).scope());

        // This purchase runs from 2026-01-01 to 2026-12-31, and the release starts on 2026-06-10,
        // inside that range. After a second sign-in, a new provider therefore reports FULL scope
        // with the SUBSCRIBED reason.
        SignInServer.setAccountField("pv", EMAIL, "purchases",
                JsonParser.parseString("[{\"ProductCode\":\"pv.abonnement.annuel\",\"StartDate\":\"2026-01-01\",\"EndDate\":\"2026-12-31\"}]"));
        Screen again = new Screen();
        signIn(loginDialog(accounts, again), again, EMAIL, PASSWORD);
        EditionAccessLevel covered = last(access.makeEditionAccessLevelProvider(june).editionAccessLevel());
        assertEquals(EditionAccessLevel.Scope.FULL, covered.scope());
        assertEquals(EditionAccessLevel.Reason.SUBSCRIBED, covered.reason());
    }

    /** The pv account service, its key and forgot-password server set as the bootstrap sets them for pv. */
    private static ProtegezVousAccountService accountService() {
        // Both properties are set before the service is built, with the values the custom config
        // holds for those keys.
        ItchDynamicPropertyResolver properties = CoreScope.get().get(ItchDynamicPropertyResolver.class);
        KITCustomConfigFetcher config = CoreScope.get().get(KITCustomConfigFetcher.class);
        properties.put("authentication_encryption_key", config.fetchStringValue("authentication_encryption_key"));
        properties.put("secondary_authentication_base_url", config.fetchStringValue("secondary_authentication_base_url"));
        return accountService(ProtegezVousAccountService.class);
    }

    private static KITRelease release() {
        Calendar calendar = Calendar.getInstance();
        // clear() zeroes the seconds and milliseconds, so the start is exactly noon on 10 June
        // 2026 in the default time zone.
        calendar.clear();
        calendar.set(2026, Calendar.JUNE, 10, 12, 0);
        // A release with one regular issue, no locales, and a single price keyed by the Android
        // platform's key.
        return KITReleaseImpl.builder()
                .id("release-2026-06")
                .startsAt(calendar.getTime())
                .issue(IssueImpl.builder()
                        .id("issue-2026-06")
                        .type(IssueType.REGULAR)
                        .locales(Collections.emptyMap())
                        .prices(Collections.singletonMap(Platform.ANDROID.getKey(), "pv.edition.2026.06"))
                        .build())
                .build();
    }
}
