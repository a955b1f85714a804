package com.evsanor.pressreader.android.mylibrary;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.view.View;

import com.evsanor.pressreader.android.R;
import com.evsanor.sdk.ReaderSdk;
import com.evtevia.editions.Launcher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/**
 * My library, from the SDK's own commands against its stand-in: an issue ordered from its order
 * screen is listed in the library, which deletes it.
 */
@RunWith(RobolectricTestRunner.class)
// The SDK keeps its graph in statics, once per process; a package of its own gives this test a
// sandbox of its own, as a new process would.
@Config(application = Application.class, instrumentedPackages = "com.evsanor.pressreader.android.mylibrary.sandbox",
        shadows = {Launcher.ProvidersFirstInstrumentation.class, Launcher.JdkSaxXml.class})
public class MyLibraryTest extends ReaderSdk.Job {
    static final String ISSUE_DATE = "Saturday, December 12, 2026";

    /** What the screen itself shows (the library's list), dialogs aside. */
    static List<String> shown(Activity screen) {
        List<String> texts = new ArrayList<>();
        Launcher.collectTexts(screen.getWindow().getDecorView(), texts);
        return texts;
    }

    @Test
    public void anOrderedIssueIsListedInTheLibraryThatDeletesIt() throws Exception {
        ReaderSdk.order("2940", "2026-12-12");

        Activity library = ReaderSdk.execute("download");
        assertTrue("the library lists the issue", ReaderSdk.idleUntil(() -> shown(library).contains(ISSUE_DATE)));
        View item = library.findViewById(R.id.downloads_recycler_view);
        View row = ((android.view.ViewGroup) item).getChildAt(0);
        row.performLongClick();
        ReaderSdk.idleUntil(() -> library.findViewById(R.id.actions_toolbar).getVisibility() == View.VISIBLE);
        library.findViewById(R.id.delete).performClick();
        assertTrue(ReaderSdk.tap(library, "Yes"));
        assertTrue("the library no longer lists it", ReaderSdk.idleUntil(() -> !shown(library).contains(ISSUE_DATE)));
    }
}
