/*
 * Builds the SDK's MainActivity in a sandbox of its own, with the launcher's servers running for
 * the class, and opens one screen per test. Each test goes through the NavigationController from
 * the ServiceLocator, onto either the main router or the dialog router. It then advances the main
 * looper by one simulated second and checks the types of the views it finds by id. The setup
 * registers the download service's binder before the activity is built, so screens that bind
 * during setup receive it. Both shadows come from Launcher: one creates the manifest's providers
 * and services as Android would, and the other lets precomputed label text fit its views.
 */
package com.evsanor.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.os.IBinder;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bluelinelabs.conductor.Router;
import com.evsanor.pressreader.android.R;
import com.evsanor.pressreader.android.core.downloading.DownloadService;
import com.evsanor.pressreader.android.di.ServiceLocator;
import com.evsanor.pressreader.android.mylibrary.DownloadedView;
import com.evsanor.pressreader.android.mylibrary.ToolbarActionsView;
import com.evsanor.pressreader.android.navigation.NavigationController;
import com.evsanor.pressreader.android.publications.view.PublicationsFilterView;
import com.evsanor.pressreader.android.publications.view.PublicationsToolbar;
import com.evsanor.pressreader.android.reading.nativeflow.NativeSmartFlow;
import com.evsanor.pressreader.android.reading.nativeflow.flows.HomeFeedView;
import com.evsanor.pressreader.android.view.CalendarView;
import com.evsanor.pressreader.android.viewcontroller.NewOrderViewController;
import com.evtevia.editions.Launcher;
import com.google.android.material.textfield.TextInputLayout;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/**
 * The reader SDK's screens, opened as its activity and navigation open them: each inflates and binds
 * its layout (empty while no SDK server answers).
 */
@RunWith(RobolectricTestRunner.class)
// The reader SDK keeps its graph in statics, once per process; a package of its own gives these
// screens a sandbox of their own, as a new process would.
@Config(instrumentedPackages = "com.evsanor.sdk.screens", shadows = {Launcher.ProvidersFirstInstrumentation.class, Launcher.PrecomputedParamsWithoutNativePaint.class})
public class SdkScreensTest {
    // Built again in each @Before, so every test starts from a newly created activity.
    private MainActivity activity;
    // Taken from the locator only after the activity has been set up.
    private NavigationController navigation;

    @BeforeClass
    public static void startStandIns() throws Exception {
        // Runs before Robolectric creates the app, so the app finds its servers already listening
        // when it starts.
        Launcher.startStandIns();
    }

    @AfterClass
    public static void stopStandIns() {
        // Stops every server that was started and clears the list, so a later class can start them
        // again.
        Launcher.stopStandIns();
    }

    @Before
    public void openTheSdk() {
        // Android hands a bound service's own binder to the screens that bind the download service;
        // Robolectric hands none unless one is registered.
        Application app = RuntimeEnvironment.getApplication();
        // Builds the real service and calls onBind with an intent that names it, so the screens
        // receive that service's own binder.
        IBinder binder = Robolectric.buildService(DownloadService.class).create().get().onBind(new Intent(app, DownloadService.class));
        // This has to come before the activity is built on the next line; otherwise screens that
        // bind during setup would get no binder.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, DownloadService.class), binder);
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        navigation = ServiceLocator.getInstance().getNavigationController();
        // Lets the work posted during setup run before any test inspects the views.
        idle();
    }

    private static void idle() {
        // idleFor moves the clock forward one second, so tasks delayed by up to a second run, and
        // not only the tasks queued now.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @Test
    public void catalogOpensAtTheStart() {
        // The catalog is the screen MainActivity shows when it starts, so no navigation is needed
        // before these checks.
        PublicationsToolbar toolbar = activity.findViewById(R.id.publications_toolbar);
        assertNotNull("the catalog's toolbar", toolbar);
        assertTrue(toolbar.findViewById(R.id.regions).findViewById(R.id.title) instanceof TextView);
        assertTrue(activity.findViewById(R.id.publications_sections) instanceof RecyclerView);
        assertTrue(activity.findViewById(R.id.filter_view) instanceof PublicationsFilterView);
    }

    @Test
    public void libraryOpens() {
        navigation.openMyLibrary(activity.getMainRouter());
        idle();
        assertTrue(activity.findViewById(R.id.downloads_view) instanceof DownloadedView);
        assertTrue(activity.findViewById(R.id.actions_toolbar) instanceof ToolbarActionsView);
    }

    @Test
    public void signInShowsItsForm() {
        // The sign-in form opens in a dialog, so it is looked up in the latest dialog's decor view
        // rather than in the activity.
        navigation.openAuthorization(activity.getDialogRouter());
        idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue("the sign-in dialog shows", dialog != null && dialog.isShowing());
        View form = dialog.getWindow().getDecorView();
        assertTrue(form.findViewById(R.id.authorization_user_name) instanceof TextInputLayout);
        // The authorize button has to be VISIBLE, not just inflated.
        assertEquals(View.VISIBLE, form.findViewById(R.id.authorization_btn_authorize).getVisibility());
    }

    @Test
    public void devicesOpen() {
        navigation.openDeviceManagement(activity.getDialogRouter(), null);
        idle();
        assertTrue(activity.findViewById(R.id.recycler_view) instanceof RecyclerView);
    }

    @Test
    public void orderBuildsItsScreen() {
        Router dialogs = activity.getDialogRouter();
        // The cast to String picks the overload of openNewOrder that takes a String.
        navigation.openNewOrder(dialogs, "cid", (String) null);
        // The order closes itself once it finds no such publication in the (empty) catalog.
        View order = dialogs.getBackstack().get(dialogs.getBackstackSize() - 1).controller().getView();
        // The type and the view are both read before the idle at the end, while the order is still
        // on top of the backstack.
        assertTrue(dialogs.getBackstack().get(dialogs.getBackstackSize() - 1).controller() instanceof NewOrderViewController);
        assertTrue(order.findViewById(R.id.calendarView) instanceof CalendarView);
        // Idling after the checks lets the order close itself without affecting what was asserted.
        idle();
    }

    @Test
    public void newsFeedOpens() {
        navigation.openHome(activity.getMainRouter());
        idle();
        NativeSmartFlow flow = activity.findViewById(R.id.webview);
        assertNotNull("the news feed", flow);
        // The feed is looked up inside the flow's own views.
        ViewGroup feed = flow.findViewById(R.id.home_feed_view);
        assertTrue(feed instanceof HomeFeedView);
        assertNotNull(feed.findViewById(R.id.list));
    }
}
