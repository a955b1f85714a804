package com.evsanor.sdk;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.di.ServiceLocator;
import com.evtevia.editions.Launcher;
import com.evtevia.standin.SdkServer;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailabilityLight;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.lang.ref.WeakReference;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

/**
 * The reader SDK as the app joins it, for the tests of its jobs: {@code PressReader.init} on the
 * application with internal storage on (as {@code EditionsApplication} does, without the rest of
 * the app), activated against its stand-in server ({@link SdkServer} on its loopback port, started
 * from a test's {@code @BeforeClass} and stopped in its {@code @AfterClass}: see {@link Job}). The SDK is built once
 * per Robolectric sandbox: a later test class of the sandbox finds it and signs its services out
 * of the stopped server, so that the SDK activates again against the new one. Tests run with
 * {@code @Config(application = Application.class, shadows = {ProvidersFirstInstrumentation, JdkSaxXml})}
 * (the launcher's host shadows: WorkManager's provider, the connectivity broadcast, the XML parser).
 */
public final class ReaderSdk {
    private static SdkServer server;

    private ReaderSdk() {
    }

    /**
     * The base of a test of the SDK's jobs: the stand-in server runs for the class, and each test
     * starts with the SDK activated and ends once the main looper has settled. A test's own
     * {@code @Before} runs after the activation, its own {@code @After} before the settling.
     */
    public abstract static class Job {
        /** The running stand-in server. */
        protected static SdkServer server;

        @BeforeClass
        public static void startServer() throws Exception {
            server = ReaderSdk.startServer();
        }

        @AfterClass
        public static void stopServer() {
            ReaderSdk.stopServer();
        }

        @Before
        public void activate() throws Exception {
            ReaderSdk.activated();
        }

        @After
        public void settle() throws InterruptedException {
            ReaderSdk.settle();
        }
    }

    /** Starts the SDK's stand-in server on its loopback port. */
    public static SdkServer startServer() throws Exception {
        server = SdkServer.start(SdkServer.DEFAULT_PORT, new File(SdkServer.DEFAULT_DATA_DIR));
        return server;
    }

    public static void stopServer() {
        server.stop();
    }

    /** The SDK, activated with a device account (an account signed in is signed out) and its catalog loaded. */
    public static PressReader activated() throws InterruptedException {
        // Android names the app's process after its package when the manifest names none; Robolectric
        // leaves it unset, and WorkManager then takes this for another process and runs no work.
        ApplicationInfo info = RuntimeEnvironment.getApplication().getApplicationInfo();
        info.processName = info.processName == null ? info.packageName : info.processName;
        PressReader sdk = PressReader.init(RuntimeEnvironment.getApplication());
        sdk.setInternalStorageAvailable(true);
        ServiceLocator locator = ServiceLocator.getInstance();
        for (Service service : new ArrayList<>(locator.getServiceManager().getServices())) {
            if (!service.isDeviceAccount() || server.device(service.getActivationNumber()) == null) {
                locator.getDeviceAuthorizationManager().deauthorize(service);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
        if (locator.getServiceManager().getPrimaryService() == null) {
            sdk.requestActivation();
        }
        BooleanSupplier ready = () -> {
            Service primary = locator.getServiceManager().getPrimaryService();
            return primary != null && server.device(primary.getActivationNumber()) != null && sdk.isActivated() && sdk.isCatalogLoaded();
        };
        assertTrue("the SDK activates and loads its catalog", idleUntil(ready));
        return sdk;
    }

    /**
     * Runs the main looper until it has stayed idle for half a second (at most 10 s), for a test's
     * {@code @After}: Robolectric drops what is left queued on it when a test ends, and the SDK's
     * event streams that hand over to the main thread would then wait for it in the next test.
     */
    public static void settle() throws InterruptedException {
        int quiet = 0;
        for (int i = 0; i < 100 && quiet < 5; i++) {
            Thread.sleep(100);
            quiet = shadowOf(Looper.getMainLooper()).isIdle() ? quiet + 1 : 0;
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Runs the main looper (and the server's answers) until {@code done} holds, at most 20 s. */
    public static boolean idleUntil(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        return done.getAsBoolean();
    }

    /**
     * Runs one of the SDK's commands as {@code PressReader.execute} does from the app (from a resumed
     * activity of the app) and returns the screen it starts, created and resumed, or null.
     */
    public static Activity execute(String command, String... parameters) throws Exception {
        // Screens that an earlier step started (a downloaded issue's reader) are not the command's.
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            continue;
        }
        Activity app = Robolectric.buildActivity(Activity.class).setup().get();
        // The SDK keeps the resumed activity through callbacks registered on the application it was
        // built with, an earlier test's when this sandbox built it before.
        PressReader.Companion.setActivityContext(new WeakReference<>(app));
        Map<String, String> params = new HashMap<>();
        for (int i = 0; i + 1 < parameters.length; i += 2) {
            params.put(parameters[i], parameters[i + 1]);
        }
        List<Throwable> completed = new ArrayList<>();
        PressReader.getInstance().execute(command, params, error -> completed.add(error == null ? new Throwable("done") : error));
        idleUntil(() -> !completed.isEmpty());
        assertNotNull("the command completes", completed.isEmpty() ? null : completed.get(0));
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (started == null || started.getComponent() == null) {
            return null;
        }
        Activity screen = Robolectric.buildActivity(Class.forName(started.getComponent().getClassName()).asSubclass(Activity.class), started)
                .setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return screen;
    }

    /**
     * Taps the view that shows {@code text} (its nearest clickable parent) in the latest dialog when
     * one shows, else in the screen, as a user does; false when nothing shows it.
     */
    public static boolean tap(Activity screen, String text) throws InterruptedException {
        return tap(front(screen), text);
    }

    /** Taps the view under {@code root} (a popup's, say) that shows {@code text}, as {@link #tap(Activity, String)} does. */
    public static boolean tap(View root, String text) {
        View view = find(root, text);
        while (view != null && !view.isClickable()) {
            view = view.getParent() instanceof View ? (View) view.getParent() : null;
        }
        if (view == null) {
            return false;
        }
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return true;
    }

    /** What the user sees in front: the latest dialog that shows, else the screen. */
    public static View front(Activity screen) {
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            if (dialogs.get(i).isShowing()) {
                return dialogs.get(i).getWindow().getDecorView();
            }
        }
        return screen.getWindow().getDecorView();
    }

    /** Types {@code text} into the field {@code id} (or the field it holds) of what shows in front. */
    public static void type(Activity screen, int id, String text) {
        View field = front(screen).findViewById(id);
        while (!(field instanceof TextView)) {
            field = ((ViewGroup) field).getChildAt(0);
        }
        ((TextView) field).setText(text);
    }

    /** Orders the issue from its order screen (Read, then Proceed past the download's size) and waits until it has downloaded and opened. */
    public static void order(String cid, String date) throws Exception {
        Activity order = execute("open", "cid", cid, "date", date);
        assertTrue(idleUntil(() -> texts(order).contains("Menu issue read")));
        tap(order, "Menu issue read");
        assertTrue("a large download asks first", idleUntil(() -> texts(order).contains("Proceed")));
        tap(order, "Proceed");
        assertTrue("the ordered issue downloads and opens", idleUntil(
                () -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null));
    }

    /** More, My account, Sign in: the SDK's sign-in form, opened from its screen as a user does. */
    public static void openSignIn(Activity screen) throws InterruptedException {
        tab(screen, R.id.tab_more);
        assertTrue(tap(screen, "My account"));
        idleUntil(() -> texts(screen).contains("Sign in"));
        assertTrue(tap(screen, "Sign in"));
        assertTrue(idleUntil(() -> front(screen).findViewById(com.evsanor.pressreader.android.R.id.authorization_btn_authorize) != null));
    }

    /** Fills the sign-in form in front and submits it. */
    public static void signIn(Activity screen, String userName, String password) {
        type(screen, com.evsanor.pressreader.android.R.id.authorization_user_name_edit, userName);
        type(screen, com.evsanor.pressreader.android.R.id.authorization_password_edit, password);
        front(screen).findViewById(com.evsanor.pressreader.android.R.id.authorization_btn_authorize).performClick();
    }

    /** Taps a tab of the SDK's navigation bar. */
    public static void tab(Activity screen, int id) {
        screen.findViewById(id).findViewById(com.evsanor.pressreader.android.R.id.root_view).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static View find(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The texts shown in front now (as the launcher's tests read them). */
    public static List<String> texts(Activity screen) {
        List<String> texts = new ArrayList<>();
        Launcher.collectTexts(front(screen), texts);
        return texts;
    }

    /** A device with Google Play services (Robolectric's has none): the SDK then takes its payments through the store. */
    @Implements(GoogleApiAvailabilityLight.class)
    public static class PlayServices {
        @Implementation
        protected int isGooglePlayServicesAvailable(Context context) {
            return ConnectionResult.SUCCESS;
        }

        @Implementation
        protected int isGooglePlayServicesAvailable(Context context, int minApkVersion) {
            return ConnectionResult.SUCCESS;
        }
    }
}
