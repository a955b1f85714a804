package com.evtevia.editions.pages.templates;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.ViewPager;

import com.evsanor.pressreader.android.NewspaperView;
import com.evsanor.sdk.PressReader;
import com.evtevia.editions.Launcher;
import com.evtevia.editions.R;
import com.evtevia.editions.component.PressReaderComponentBase;
import com.evtevia.editions.viewdata.impl.PressReaderViewDataImpl;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.GregorianCalendar;
import java.util.List;

/**
 * The edition page's reader tile, against the SDK's stand-in: a tap orders the SDK's issue of the
 * edition's day; an issue sold apart is refused, a free one (the free edition's, from the home) downloads
 * and opens the SDK's reader on its first page.
 */
@RunWith(RobolectricTestRunner.class)
// The reader SDK keeps its graph (activation, account, library) in statics, once per process; a
// package of its own gives this test a sandbox of its own, as a new process would.
@Config(instrumentedPackages = "com.evtevia.editions.pages.templates.tile", shadows = {Launcher.ProvidersFirstInstrumentation.class, Launcher.PrecomputedParamsWithoutNativePaint.class, Launcher.JdkSaxXml.class})
public class PressReaderTileTest {
    @BeforeClass
    public static void startStandIns() throws Exception {
        Launcher.startStandIns();
    }

    @AfterClass
    public static void stopStandIns() {
        Launcher.stopStandIns();
    }

    /** Opens the home once the reader SDK has its catalog. */
    public static Activity openHome() throws Exception {
        Activity home = Launcher.openHome(texts -> texts.contains("Édition du 12 décembre 2026") && !texts.contains("Loading"));
        Launcher.waitFor(home, texts -> PressReader.getInstance().isCatalogLoaded());
        return home;
    }

    /** Taps the tile as an edition page shows it, for the edition of that December day (the stand-in has no edition of the 5th). */
    static Activity tapTile(Activity home, int day) {
        PressReaderView tile = new PressReaderView(home);
        PressReaderComponentBase component = PressReaderComponentBase.builder().build();
        component.startTransaction().pressReaderViewData(new PressReaderViewDataImpl(new GregorianCalendar(2026, 11, day, 6, 0).getTime())).apply();
        tile.setComponent(component);
        ((ViewGroup) home.findViewById(android.R.id.content)).addView(tile);
        tile.findViewById(R.id.press_reader_thumbnail).performClick();
        return home;
    }

    /**
     * The SDK's reader, opened as a user opens it: the home's free 12 December edition, its reader SDK
     * page, a tap on the tile, which orders and downloads the SDK's issue of that day.
     */
    public static Activity openReader(Activity home) throws Exception {
        View title = Launcher.waitForText(home.findViewById(android.R.id.content), "Édition du 12 décembre 2026");
        Launcher.find((View) title.getParent(), View.class, View::hasOnClickListeners).performClick();
        Activity edition = Launcher.nextStartedActivity();
        Launcher.waitFor(edition, shown -> Launcher.find(edition.getWindow().getDecorView(), ViewPager.class, v -> true) != null);
        ViewPager pager = Launcher.find(edition.getWindow().getDecorView(), ViewPager.class, v -> true);
        // A second per page, then two and three when the tile's page took longer to show.
        for (int pass = 1; Launcher.find(pager, PressReaderView.class, v -> true) == null && pass <= 3; pass++) {
            for (int page = 0; Launcher.find(pager, PressReaderView.class, v -> true) == null && page < pager.getAdapter().getCount(); page++) {
                pager.setCurrentItem(page, false);
                int[] ticks = {10 * pass};
                Launcher.waitFor(edition, shown -> Launcher.find(pager, PressReaderView.class, v -> true) != null || --ticks[0] < 0);
            }
        }
        Launcher.find(pager, PressReaderView.class, v -> true).findViewById(R.id.press_reader_thumbnail).performClick();
        Activity reader = Launcher.nextStartedActivity();
        Launcher.waitFor(reader, texts -> texts.contains("Le Quotidien"));
        return reader;
    }

    @Test
    public void anIssueSoldApartIsRefusedAndAFreeOneOpensOnItsFirstPage() throws Exception {
        Activity home = tapTile(openHome(), 5);
        Launcher.waitFor(home, texts -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Une erreur est survenue, veuillez rééssayer plus tard.", ShadowToast.getTextOfLatestToast());
        for (Intent started; (started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            assertNull("no reader opens", started.getComponent());
        }

        Activity reader = openReader(home);
        assertEquals(NewspaperView.class, reader.getClass());
        List<String> texts = Launcher.waitFor(reader, shown -> shown.contains("Saturday, December 12, 2026 · 1 of 2"));
        assertTrue("the reader shows " + texts, texts.contains("Saturday, December 12, 2026 · 1 of 2"));
    }
}
