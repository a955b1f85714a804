/*
 * Drives the SDK's own commands through ReaderSdk.execute, which returns the activity a command
 * opened or null, and checks each screen by its view ids and visible texts. Most checks poll with
 * ReaderSdk.idleUntil, which reports whether its condition came true, so assertTrue fails if a
 * view never appears. The last test blocks the hub's filter reload on a second thread at one
 * Timber message, then holds a database transaction while it reads the hub's countries. The helper
 * hub finds the hub's controller through nested routers, and openFirstListed counts a narrowed
 * list and opens its first row.
 */
package com.evsanor.pressreader.android.deeplinking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.database.sqlite.SQLiteDatabase;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.bluelinelabs.conductor.Router;
import com.bluelinelabs.conductor.RouterTransaction;
import com.evsanor.pressreader.android.R;
import com.evsanor.pressreader.android.core.catalog.CatalogManager;
import com.evsanor.pressreader.android.core.catalog.Country;
import com.evsanor.pressreader.android.core.events.CatalogReady;
import com.evsanor.pressreader.android.di.ServiceLocator;
import com.evsanor.pressreader.android.mylibrary.DownloadedView;
import com.evsanor.pressreader.android.navigation.ConductorActivity;
import com.evsanor.pressreader.android.publications.viewcontroller.PublicationsHubViewController;
import com.evsanor.pressreader.android.rx.RxBus;
import com.evsanor.pressreader.android.view.CalendarView;
import com.evsanor.sdk.ReaderSdk;
import com.evtevia.editions.Launcher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import timber.log.Timber;

/**
 * The SDK's own commands ({@code PressReader.execute}), as the app would call them, against its
 * stand-in: each opens its screen; a command the SDK doesn't know opens nothing; the catalog's
 * filters (a command's, the hub's category row) narrow its list, and the hub keeps its filters'
 * countries while a new catalog loads.
 */
@RunWith(RobolectricTestRunner.class)
// The SDK keeps its graph in statics, once per process; a package of its own gives this test a
// sandbox of its own, as a new process would.
@Config(application = Application.class, instrumentedPackages = "com.evsanor.pressreader.android.deeplinking.sandbox",
        shadows = {Launcher.ProvidersFirstInstrumentation.class, Launcher.JdkSaxXml.class})
public class SdkCommandsTest extends ReaderSdk.Job {
    // Each command is checked by the view its screen shows, so a command that opens the wrong
    // screen fails even when an activity is returned.
    @Test
    public void eachCommandOpensItsScreenAndAnUnknownOneNothing() throws Exception {
        Activity catalog = ReaderSdk.execute("publications");
        assertTrue("the catalog lists the stand-in's titles", ReaderSdk.idleUntil(() -> ReaderSdk.texts(catalog).contains("Le Quotidien")));
        // The downloads view is looked up as soon as execute returns, with no polling, so it must
        // already be inflated by then.
        assertTrue(ReaderSdk.execute("download").findViewById(R.id.downloads_view) instanceof DownloadedView);
        // Arguments after the command name go in key and value pairs, here cid and date; the order
        // screen's view is found through ReaderSdk.front(order), not on the returned activity
        // itself.
        Activity order = ReaderSdk.execute("open", "cid", "2940", "date", "2026-12-12");
        assertTrue(ReaderSdk.idleUntil(() -> ReaderSdk.front(order).findViewById(R.id.calendarView) instanceof CalendarView));
        Activity signIn = ReaderSdk.execute("sign-in");
        assertTrue(ReaderSdk.idleUntil(() -> ReaderSdk.front(signIn).findViewById(R.id.authorization_btn_authorize) != null));

        // Unlike each command above, a name the SDK does not know makes execute return null.
        assertNull("an unknown command opens nothing", ReaderSdk.execute("no-such-command"));
    }

    @Test
    public void aCountryOrTheHubsCategoryNarrowsTheCatalogToItsTitles() throws Exception {
        // openFirstListed clicks the first row before it returns the adapter's count, so the next
        // check waits for the opened title's own text.
        Activity catalog = ReaderSdk.execute("publications", "country", "gb");
        assertEquals("the one British title", 1, openFirstListed(catalog));
        assertTrue(ReaderSdk.idleUntil(() -> ReaderSdk.texts(catalog).contains("The Evening Courier")));

        Activity hub = ReaderSdk.execute("publications");
        // The && short-circuits, so tap is tried only once the category text is shown; tap itself
        // returns whether it found and tapped that text.
        assertTrue("the hub shows its categories", ReaderSdk.idleUntil(() -> ReaderSdk.texts(hub).contains("Business")) && ReaderSdk.tap(hub, "Business"));
        assertEquals("the one business title", 1, openFirstListed(hub));
        assertTrue(ReaderSdk.idleUntil(() -> ReaderSdk.texts(hub).contains("The Morning Ledger")));
    }

    @Test
    public void theHubKeepsItsCountriesWhileANewCatalogLoads() throws Exception {
        // hub returns null when no controller of that type is on the main router or any child
        // router, and the next line then throws instead of failing an assertion.
        PublicationsHubViewController hub = hub(((ConductorActivity) ReaderSdk.execute("publications")).getMainRouter());
        // The filter LiveData is null until the hub's first load, so the countries are copied only
        // after it holds a value; the copy keeps the list as it was before the reload.
        assertTrue(ReaderSdk.idleUntil(() -> hub.getViewModel().getFilterLiveData().getValue() != null));
        List<Country> shown = new ArrayList<>(hub.getViewModel().getFilterLiveData().getValue().getCountries());

        // The catalog's loader thread posts it ready; the hub reloads its filters there. The reload
        // is held on the database while it queries the countries, and the screen reads its filters.
        CountDownLatch reloading = new CountDownLatch(1);
        // reloading is released by the loader thread when it reaches the message; held keeps that
        // thread blocked inside the tree's log call until the test lets it go.
        CountDownLatch held = new CountDownLatch(1);
        Timber.Tree reload = new Timber.Tree() {
            @Override
            protected void log(int priority, String tag, String message, Throwable t) {
                // Only this exact message stops the logging thread; every other message passes
                // straight through, and an interrupt just lets the thread go on.
                if ("loadCategories 3".equals(message)) {
                    reloading.countDown();
                    try {
                        held.await();
                    } catch (InterruptedException ignored) {
                    }
                }
            }
        };
        // A planted tree gets the Timber logs of every thread, so it is uprooted in the finally
        // below; otherwise a later reload in the same process would block on a latch nobody counts
        // down.
        Timber.plant(reload);
        // Posting from a thread of its own keeps the test thread free to take the transaction and
        // read the view model while the reload is stopped.
        Thread loader = new Thread(() -> RxBus.getDefault().postEvent(new CatalogReady(
                CatalogManager.get(ServiceLocator.getInstance().getServiceManager().getPrimaryService(), true), Collections.emptyList())));
        loader.start();
        SQLiteDatabase database = ServiceLocator.getInstance().getDatabaseHelper().getDatabase();
        List<Country> during;
        try {
            // The transaction may start only once the reload has reached the message; started
            // earlier, it could block the first query instead of the one after the latch.
            assertTrue("the hub reloads its filters", ReaderSdk.idleUntil(() -> reloading.getCount() == 0));
            // held is released only after the transaction has begun, so the reload cannot get past
            // the database before the test holds it.
            database.beginTransaction();
            try {
                held.countDown();
                // held.await has no timeout, so a thread blocked there is WAITING; TIMED_WAITING
                // shows the loader has passed the latch and waits with a timeout, as the code's
                // own comment has it, on the database.
                assertTrue(ReaderSdk.idleUntil(() -> loader.getState() == Thread.State.TIMED_WAITING));
                during = new ArrayList<>(hub.getViewModel().getFilterLiveData().getValue().getCountries());
            } finally {
                // Ending the transaction in finally lets the loader go on even when an assertion
                // above failed.
                database.endTransaction();
            }
        } finally {
            // A second countDown does nothing once the count is zero, and it frees the loader when
            // the check at the top failed before held was released.
            held.countDown();
            Timber.uproot(reload);
            // The join is bounded at ten seconds so a loader that never finishes cannot hang the
            // run.
            loader.join(10000);
        }
        assertEquals(shown, during);
    }

    /** The catalog hub's screen among the router's screens and theirs. */
    private static PublicationsHubViewController hub(Router router) {
        // Depth first: each back-stack controller is checked before its child routers are
        // searched, and the first match anywhere wins.
        for (RouterTransaction transaction : router.getBackstack()) {
            if (transaction.controller() instanceof PublicationsHubViewController) {
                return (PublicationsHubViewController) transaction.controller();
            }
            for (Router child : transaction.controller().getChildRouters()) {
                PublicationsHubViewController found = hub(child);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** How many titles a narrowed list holds once it shows; its first is then opened. */
    private static int openFirstListed(Activity screen) throws InterruptedException {
        // The view can exist with no rows yet, so the condition needs both the view and at least
        // one child before the row is clicked.
        assertTrue("the narrowed list shows", ReaderSdk.idleUntil(() -> screen.findViewById(R.id.publications_detailed_items_view) != null
                && ((ViewGroup) screen.findViewById(R.id.publications_detailed_items_view)).getChildCount() > 0));
        RecyclerView list = screen.findViewById(R.id.publications_detailed_items_view);
        // The count is the adapter's item count, not the number of rows laid out, and it is read
        // after the click.
        list.getChildAt(0).performClick();
        return list.getAdapter().getItemCount();
    }
}
