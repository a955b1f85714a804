/*
 * Runs the SDK's commands through ReaderSdk.execute and then polls what the front screen shows,
 * with ReaderSdk.idleUntil, until a text appears. Extending ReaderSdk.Job means the server runs
 * for the whole class, each test starts with the SDK activated, and the main looper is settled
 * after each test. The feed test waits for one title, checks that a second is absent, and taps the
 * first. The channel test creates collections for a signed-in reader before it runs the command.
 * The collection test pushes a view onto the feed's dialog router and inspects the controller on
 * top.
 */
package com.evsanor.pressreader.android.viewcontroller;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;

import com.bluelinelabs.conductor.Controller;
import com.bluelinelabs.conductor.Router;
import com.evsanor.pressreader.android.R;
import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.core.net.CollectionsService;
import com.evsanor.pressreader.android.di.ServiceLocator;
import com.evsanor.pressreader.android.navigation.ConductorActivity;
import com.evsanor.pressreader.android.reading.nativeflow.NativeSmartFlow;
import com.evsanor.pressreader.android.reading.nativeflow.flows.BookmarksView;
import com.evsanor.pressreader.android.reading.nativeflow.model.Collection;
import com.evsanor.sdk.ReaderSdk;
import com.evtevia.editions.Launcher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.List;

/**
 * The SDK's feed screen against its stand-in: the {@code news_feed} command lists the articles of the
 * issues the device may read, and one opens; the {@code channel} command shows a reader's public
 * collections; a bookmark collection opens in the text flow.
 */
@RunWith(RobolectricTestRunner.class)
// The sandbox of this package's SDK tests (see SettingsTest).
@Config(application = Application.class, instrumentedPackages = "com.evsanor.pressreader.android.viewcontroller.sandbox",
        shadows = {Launcher.ProvidersFirstInstrumentation.class, Launcher.JdkSaxXml.class})
public class NewsfeedTest extends ReaderSdk.Job {
    @Test
    public void theNewsFeedListsTheArticlesTheDeviceMayReadAndOneOpens() throws Exception {
        // Returns the activity that the command started, already created and resumed; texts(feed)
        // reads the latest dialog that shows, if any, and otherwise this screen.
        Activity feed = ReaderSdk.execute("news_feed");
        // idleUntil sleeps 100 ms and advances the looper 100 ms for each of at most 200 rounds,
        // so it gives up after about 20 seconds.
        assertTrue(ReaderSdk.idleUntil(() -> ReaderSdk.texts(feed).contains("Le budget de la ville adopté")));
        // This runs only after the listed title has appeared, so the list has loaded before its
        // absence counts.
        assertFalse("an issue sold apart is not listed", ReaderSdk.texts(feed).contains("Les fêtes en région"));
        // A card takes no tap in the device's first second, where Robolectric's clock still is.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // tap looks for a visible TextView whose text matches exactly, climbs to its nearest
        // clickable parent, clicks it and idles the looper; it returns false when no view matches.
        assertTrue(ReaderSdk.tap(feed, "Le budget de la ville adopté"));
        // Because texts reads the front, the article's text is found whether it shows in the feed
        // screen or in a dialog over it.
        assertTrue("the article opens at its full text", ReaderSdk.idleUntil(() -> ReaderSdk.texts(feed)
                .contains("La hausse des taxes foncières sera limitée à deux pour cent, a promis la mairesse.")));
    }

    // The reader account is signed in only to create the collections, and activation signs it out
    // again before the channel opens.
    @Test
    public void aReadersChannelShowsTheCollectionsItMadePublic() throws Exception {
        Service marie = ServiceLocator.getInstance().getDeviceAuthorizationManager()
                .authorize(null, "editions", "marie.tremblay@example.com", "Neige-2026", "Phone");
        // blockingGet waits for the server's answer, so both collections exist before the channel
        // loads; going by the assertions below, the boolean decides which collection the channel
        // lists.
        CollectionsService.createCollection(marie, "Mes lectures", true).blockingGet();
        CollectionsService.createCollection(marie, "Secret", false).blockingGet();
        // Activation deauthorizes every service that is not a device account known to the server,
        // including the reader just signed in, and waits until the primary service is activated
        // and its catalog loaded.
        ReaderSdk.activated();
        // Parameters are read in key-value pairs, so this gives profileId=5001; an odd last
        // parameter would be dropped by the i + 1 < length check.
        Activity channel = ReaderSdk.execute("channel", "profileId", "5001");
        // The wait ends only when the profile's name and the public collection both show.
        assertTrue(ReaderSdk.idleUntil(() -> ReaderSdk.texts(channel).containsAll(List.of("mtremblay", "Mes lectures"))));
        assertFalse(ReaderSdk.texts(channel).contains("Secret"));
    }

    @Test
    public void aCollectionOpensInTheTextFlow() throws Exception {
        Activity feed = ReaderSdk.execute("news_feed");
        // The screen that news_feed starts has to be a ConductorActivity for this cast to hold;
        // the collection goes onto its dialog router.
        Router dialogs = ((ConductorActivity) feed).getDialogRouter();
        ServiceLocator.getInstance().getNavigationController().openCollectionView(dialogs, null, Collection.ALL(), null);
        // Idling runs the posted navigation work, so the pushed controller has its view before the
        // backstack is read.
        shadowOf(Looper.getMainLooper()).idle();
        // The last entry of the backstack is the controller that was pushed most recently.
        Controller collection = dialogs.getBackstack().get(dialogs.getBackstackSize() - 1).controller();
        assertTrue(collection instanceof CollectionViewController);
        NativeSmartFlow flow = collection.getView().findViewById(R.id.webview);
        // The last child of the flow is the one checked, meaning the bookmarks view was added
        // after any children that were already there.
        assertTrue(flow.getChildAt(flow.getChildCount() - 1) instanceof BookmarksView);
    }
}
