/*
 * Runs the reader SDK's account flows end to end under Robolectric. Each test opens the SDK on its
 * publications screen, drives the UI through ReaderSdk helpers that tap by text, type into views
 * by id and sign in, and waits with idleUntil until an account state or a text appears. Whether a
 * user is signed in is read from the primary service of the ServiceLocator's service manager. Each
 * test names its own instrumentedPackages value so it runs in a sandbox of its own, and some steps
 * talk over HTTP to SdkServer on its default port, as another device or to fetch an uploaded
 * photo.
 */
package com.evsanor.pressreader.android.accounts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;

import com.evsanor.pressreader.android.R;
import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.di.ServiceLocator;
import com.evsanor.pressreader.android.navigation.ConductorActivity;
import com.evsanor.pressreader.android.socialSignIn.OAuthAuthorizationDialog;
import com.evsanor.pressreader.android.view.presenter.AvatarUploadPresenter;
import com.evsanor.pressreader.android.view.presenter.view.AvatarUploadView;
import com.evsanor.sdk.ReaderSdk;
import com.evtevia.editions.Launcher;
import com.evtevia.standin.SdkServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * The reader SDK's accounts, from its "My account" tab against its stand-in: sign-in, registration,
 * the devices of an account, the password and its recovery.
 */
@RunWith(RobolectricTestRunner.class)
// The SDK keeps its graph in statics, once per process; a package of its own gives each test a
// sandbox of its own, as a new process would (a test's signed-in account left the next one's
// activation waiting). The class names none: Robolectric folds a package that starts with another
// listed one into it, so the tests' packages would all become the class's and share its sandbox.
@Config(application = Application.class,
        shadows = {Launcher.ProvidersFirstInstrumentation.class, Launcher.JdkSaxXml.class})
public class AccountsTest extends ReaderSdk.Job {
    // User names shared by several tests.
    private static final String MARIE = "marie.tremblay@example.com";
    private static final String JOHN = "john.smith@example.com";

    private Activity screen;

    @Before
    public void openTheSdk() throws Exception {
        // Each test starts from the SDK's publications screen; screen is the activity every helper
        // acts on.
        screen = ReaderSdk.execute("publications");
    }

    private static Service primary() {
        // Null until the SDK has a primary service, which signedInAs checks for.
        return ServiceLocator.getInstance().getServiceManager().getPrimaryService();
    }

    private static boolean signedInAs(String userName) {
        Service primary = primary();
        // User names compare ignoring case; a missing service or one that is not a registered user
        // counts as not signed in.
        return primary != null && primary.isRegisteredUser() && userName.equalsIgnoreCase(primary.getUserName());
    }

    @Test
    @Config(instrumentedPackages = "com.evsanor.pressreader.android.accounts.sandbox1")
    public void aWrongPasswordIsRefusedThenTheGoodOneSignsIn() throws Exception {
        ReaderSdk.openSignIn(screen);
        ReaderSdk.signIn(screen, MARIE, "Pluie-2026");
        // The error text shows once the sign-in is refused, and the service stays unregistered.
        assertTrue(ReaderSdk.idleUntil(() -> ReaderSdk.texts(screen).contains("Error user authorization")));
        assertFalse(primary().isRegisteredUser());

        // OK dismisses the error so the sign-in form takes input again.
        ReaderSdk.tap(screen, "OK");
        ReaderSdk.signIn(screen, MARIE, "Neige-2026");
        assertTrue(ReaderSdk.idleUntil(() -> signedInAs(MARIE)));
    }

    @Test
    @Config(instrumentedPackages = "com.evsanor.pressreader.android.accounts.sandbox2")
    public void registrationRefusesAnEmptyFieldThenSignsTheNewAccountIn() throws Exception {
        ReaderSdk.openSignIn(screen);
        assertTrue(ReaderSdk.tap(screen, "Sign up"));
        // Waits for the registration form, recognized by its create button on the front view.
        assertTrue(ReaderSdk.idleUntil(() -> ReaderSdk.front(screen).findViewById(R.id.create_account_process_button) != null));
        ReaderSdk.type(screen, R.id.user_email, "luc.roy@example.com");
        ReaderSdk.type(screen, R.id.user_pwd, "Verglas-7");
        ReaderSdk.type(screen, R.id.user_first_name, "Luc");
        ReaderSdk.front(screen).findViewById(R.id.create_account_process_button).performClick();
        // The condition never holds; the call only lets pending work run before the field's error
        // is read.
        ReaderSdk.idleUntil(() -> false);
        // The last name was left empty, so its field carries an error and no account is made.
        assertNotNull("the empty last name is marked", ((android.widget.TextView) ReaderSdk.front(screen).findViewById(R.id.user_last_name)).getError());

        ReaderSdk.type(screen, R.id.user_last_name, "Roy");
        ReaderSdk.front(screen).findViewById(R.id.create_account_process_button).performClick();
        assertTrue(ReaderSdk.idleUntil(() -> signedInAs("luc.roy@example.com")));
    }

    @Test
    @Config(instrumentedPackages = "com.evsanor.pressreader.android.accounts.sandbox3")
    public void anAccountAtItsDeviceLimitUnregistersTheOtherDeviceFromItsList() throws Exception {
        // Another device signs in first, so the account is at its device limit when this one signs
        // in.
        anotherPhoneSignsIn(JOHN, "Courier-1");
        ReaderSdk.openSignIn(screen);
        ReaderSdk.signIn(screen, JOHN, "Courier-1");
        // At the limit, sign-in offers Manage devices instead of completing.
        assertTrue(ReaderSdk.idleUntil(() -> ReaderSdk.texts(screen).contains("Manage devices")));
        ReaderSdk.tap(screen, "Manage devices");
        assertTrue("the other phone is listed", ReaderSdk.idleUntil(() -> ReaderSdk.texts(screen).contains("Other phone")));

        // The same text is tapped twice: first the button beside the listed device, then the
        // confirmation's button, which carries the same label.
        assertTrue("its button", ReaderSdk.tap(screen, "Device management deauthorize"));
        assertTrue("the confirmation", ReaderSdk.tap(screen, "Device management deauthorize"));
        // Reads the whole window's texts until the other device's name is gone.
        assertTrue(ReaderSdk.idleUntil(() -> !screenTexts().contains("Other phone")));

        // Back returns to the sign-in form; with a device slot freed, the same sign-in now
        // completes.
        screen.onBackPressed();
        ReaderSdk.signIn(screen, JOHN, "Courier-1");
        assertTrue(ReaderSdk.idleUntil(() -> signedInAs(JOHN)));
    }

    @Test
    @Config(instrumentedPackages = "com.evsanor.pressreader.android.accounts.sandbox4")
    public void aPasswordChangedInTheAccountIsTheOneThatSignsIn() throws Exception {
        ReaderSdk.openSignIn(screen);
        ReaderSdk.signIn(screen, "sophie.roy@example.com", "Theatre-3");
        assertTrue(ReaderSdk.idleUntil(() -> signedInAs("sophie.roy@example.com")));
        // The account's "Change password" row opens this once the account's details show them.
        Service sophie = primary();
        // Opens the change-password dialog through the navigation controller on the activity's
        // dialog router, with the signed-in service and its user info.
        ServiceLocator.getInstance().getNavigationController().openChangePassword(((ConductorActivity) screen).getDialogRouter(), sophie, sophie.getUserInfo(), -1);
        assertTrue(ReaderSdk.idleUntil(() -> ReaderSdk.front(screen).findViewById(R.id.user_pwd) != null));
        // The dialog's edit texts in layout order: the first takes the current password, the
        // second the new one.
        List<EditText> fields = editTexts(ReaderSdk.front(screen));
        fields.get(0).setText("Theatre-3");
        fields.get(1).setText("Comedie-4");
        ReaderSdk.tap(screen, "OK");
        // user_pwd leaving the front view marks the dialog as closed.
        assertTrue("the dialog closes once saved", ReaderSdk.idleUntil(() -> ReaderSdk.front(screen).findViewById(R.id.user_pwd) == null));

        // Moves to the More tab and its My account screen to sign out.
        ReaderSdk.tab(screen, com.evsanor.sdk.R.id.tab_more);
        ReaderSdk.tap(screen, "My account");
        assertTrue(ReaderSdk.tap(screen, "Sign out"));
        ReaderSdk.tap(screen, "Yes");
        // Signing out leaves a device account as the primary service.
        assertTrue(ReaderSdk.idleUntil(() -> primary() != null && primary().isDeviceAccount()));
        // The account screen closes its progress and moves on once the sign-out has ended.
        ReaderSdk.settle();
        ReaderSdk.openSignIn(screen);
        ReaderSdk.signIn(screen, "sophie.roy@example.com", "Theatre-3");
        // The old password is now refused and, after OK, the new one signs in.
        assertTrue(ReaderSdk.idleUntil(() -> ReaderSdk.texts(screen).contains("Error user authorization")));
        ReaderSdk.tap(screen, "OK");
        ReaderSdk.signIn(screen, "sophie.roy@example.com", "Comedie-4");
        assertTrue(ReaderSdk.idleUntil(() -> signedInAs("sophie.roy@example.com")));
    }

    @Test
    @Config(instrumentedPackages = "com.evsanor.pressreader.android.accounts.sandbox5")
    public void passwordRecoveryIsSentForAnAccountItHolds() throws Exception {
        ReaderSdk.openSignIn(screen);
        ReaderSdk.tap(screen, "Password recovery");
        ReaderSdk.type(screen, R.id.recovery_user_name, "nobody@example.com");
        ReaderSdk.front(screen).findViewById(R.id.recovery_btn_recovery).performClick();
        // An unknown user name gets the no-account message.
        assertTrue(ReaderSdk.idleUntil(() -> ReaderSdk.texts(screen).contains("No account has this user name")));

        ReaderSdk.tap(screen, "OK");
        ReaderSdk.type(screen, R.id.recovery_user_name, MARIE);
        ReaderSdk.front(screen).findViewById(R.id.recovery_btn_recovery).performClick();
        // An account that exists gets the success message naming its user name.
        assertTrue(ReaderSdk.idleUntil(() -> ReaderSdk.texts(screen).contains("Password recovery success " + MARIE)));
    }

    @Test
    @Config(instrumentedPackages = "com.evsanor.pressreader.android.accounts.sandbox6")
    public void anAvatarPickedForTheAccountIsUploadedAndBecomesItsPhoto() throws Exception {
        ReaderSdk.openSignIn(screen);
        ReaderSdk.signIn(screen, MARIE, "Neige-2026");
        assertTrue(ReaderSdk.idleUntil(() -> signedInAs(MARIE)));
        File picked = new File(screen.getCacheDir(), "picked.png");
        // A 64 by 64 red bitmap, written as PNG into the cache folder, is the picked photo.
        Bitmap photo = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(picked)) {
            photo.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ImageView avatar = new ImageView(screen);
        // The view's hooks do nothing but hand over the avatar ImageView; the presenter also takes
        // the profile repository and the primary service.
        AvatarUploadPresenter presenter = new AvatarUploadPresenter(new AvatarUploadView() {
            @Override
            public void startActivityForResult(Intent intent, int requestCode) {
            }

            @Override
            public void updateAvatarView(Service service) {
            }

            @Override
            public ImageView getAvatarView() {
                return avatar;
            }
        }, ServiceLocator.getInstance().getUserProfileRepository(), primary(), screen);

        // Feeds the presenter a PICK_PHOTO result carrying the file's URI, as a photo picker
        // returns it.
        presenter.handleActivityResult(AvatarUploadPresenter.PICK_PHOTO, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        // The upload has finished once the primary service has a profile photo URL.
        assertTrue(ReaderSdk.idleUntil(() -> primary().getProfilePhotoUrl() != null));
        HttpURLConnection connection = (HttpURLConnection) new URL(primary().getProfilePhotoUrl()).openConnection();
        byte[] image = connection.getInputStream().readAllBytes();
        // The photo fetched from that URL starts with the bytes FF D8 of a JPEG, though a PNG was
        // picked.
        assertEquals("a JPEG", (byte) 0xFF, image[0]);
        assertEquals((byte) 0xD8, image[1]);
    }

    @Test
    @Config(instrumentedPackages = "com.evsanor.pressreader.android.accounts.sandbox7")
    public void aSignInPageThatClosesAtItsProcessingStepIsNoCancel() {
        List<String> calls = new ArrayList<>();
        // Opens the OAuth dialog directly on the processauthorization URL at SdkServer's default
        // port.
        OAuthAuthorizationDialog dialog = new OAuthAuthorizationDialog(screen, "http://localhost:" + SdkServer.DEFAULT_PORT + "/externalauth/processauthorization",
                new OAuthAuthorizationDialog.Listener() {
                    @Override
                    public void onSuccess(Bundle values) {
                    }

                    @Override
                    public void onCloseClicked() {
                    }

                    @Override
                    public void onCancel() {
                        calls.add("cancel");
                    }

                    @Override
                    public void onError(String errorMsg) {
                    }
                });
        dialog.show();
        WebView page = dialog.findViewById(R.id.web_view);
        // Calls the page's chrome client as if the page had closed its own window.
        shadowOf(page).getWebChromeClient().onCloseWindow(page);
        // Closing at that step must not call onCancel, so the list stays empty.
        assertEquals(List.of(), calls);
    }

    private static List<EditText> editTexts(View view) {
        // Collects EditTexts depth-first, in child order, so the result follows the layout's
        // order.
        List<EditText> fields = new ArrayList<>();
        if (view instanceof EditText) {
            fields.add((EditText) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                fields.addAll(editTexts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return fields;
    }

    private List<String> screenTexts() {
        List<String> texts = new ArrayList<>();
        // Launcher.collectTexts fills the list from the activity's decor view.
        Launcher.collectTexts(screen.getWindow().getDecorView(), texts);
        return texts;
    }

    /** Another phone signs in to the account, as its own app would. */
    private static void anotherPhoneSignsIn(String userName, String password) throws Exception {
        // A universal-register request in the server's XML form, sent as client number 2 with its
        // own device user name; its client name, Other phone, is what the devices list shows
        // later.
        String body = "<nd version='1.0'><request id='0' type='universal-register'><service-name>editions</service-name>"
                + "<authentication><user-name>" + userName + "</user-name><user-password>" + password + "</user-password>"
                + "<client-number>2</client-number><device-username>other-phone</device-username></authentication>"
                + "<client-name>Other phone</client-name></request></nd>";
        // Posts to SdkServer's DQ path; setDoOutput makes HttpURLConnection send the body as a
        // POST.
        HttpURLConnection connection = (HttpURLConnection) new URL("http://localhost:" + SdkServer.DEFAULT_PORT + SdkServer.DQ_PATH).openConnection();
        connection.setDoOutput(true);
        try (OutputStream out = connection.getOutputStream()) {
            out.write(body.getBytes(StandardCharsets.UTF_8));
        }
        assertEquals(200, connection.getResponseCode());
        // A successful registration answer carries an activation-number element.
        assertTrue(new String(connection.getInputStream().readAllBytes(), StandardCharsets.UTF_8).contains("activation-number"));
    }
}
