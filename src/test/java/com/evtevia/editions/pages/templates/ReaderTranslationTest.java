package com.evtevia.editions.pages.templates;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;

import com.evsanor.pressreader.android.R;
import com.evtevia.editions.Launcher;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

/**
 * An article of the downloaded issue, translated: in the reader's text view, an article's menu
 * offers Translate (for an account with unlimited access, which the test's own call gives), and
 * English shows the article as the SDK's stand-in has it in English.
 */
@RunWith(RobolectricTestRunner.class)
// The reader SDK keeps its graph (activation, account, library) in statics, once per process; a
// package of its own gives this test a sandbox of its own, as a new process would.
@Config(instrumentedPackages = "com.evtevia.editions.pages.templates.translation", shadows = {Launcher.ProvidersFirstInstrumentation.class, Launcher.PrecomputedParamsWithoutNativePaint.class, Launcher.JdkSaxXml.class})
public class ReaderTranslationTest {
    @BeforeClass
    public static void startStandIns() throws Exception {
        Launcher.startStandIns();
        Launcher.sdkServer().paidAccounts = true;
    }

    @AfterClass
    public static void stopStandIns() {
        Launcher.stopStandIns();
    }

    @Test
    public void anArticleIsShownInEnglish() throws Exception {
        Activity reader = PressReaderTileTest.openReader(PressReaderTileTest.openHome());
        reader.findViewById(com.evsanor.pressreader.android.newspaperview.R.id.tools_switch_to_sf).performClick();
        Launcher.waitFor(reader, shown -> shown.contains("Le budget de la ville adopté"));

        reader.findViewById(R.id.image_contextMenu).performClick();
        Launcher.waitFor(reader, shown -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null
                && ((ViewGroup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()).getChildCount() > 0);
        ListView actions = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        withText(actions, "Translate").performClick();
        Launcher.waitFor(reader, shown -> ShadowDialog.getLatestDialog() != null
                && ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().getChildCount() > 0);
        ListView languages = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        View english = withText(languages, "English");
        languages.performItemClick(english, languages.indexOfChild(english), 0);

        List<String> texts = Launcher.waitFor(reader, shown -> shown.contains("The city's budget is adopted"));
        assertTrue("the article shows " + texts, texts.contains("The city's budget is adopted"));
    }

    /** The child of the list that shows {@code text}. */
    private static View withText(ViewGroup list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            List<String> texts = new java.util.ArrayList<>();
            Launcher.collectTexts(list.getChildAt(i), texts);
            if (texts.contains(text)) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no " + text);
    }
}
