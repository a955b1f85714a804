package com.evsanor.pressreader.android.publications.books;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.bluelinelabs.conductor.Controller;
import com.bluelinelabs.conductor.Router;
import com.evsanor.pressreader.android.core.catalog.books.model.Book;
import com.evsanor.pressreader.android.di.ServiceLocator;
import com.evsanor.pressreader.android.publications.books.viewcontroller.BookReaderViewController;
import com.evsanor.sdk.PressReader;

import androidx.work.Configuration;
import androidx.work.WorkManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * A book opens as the SDK's navigation opens it: the reader activity pushes the reader controller,
 * which the SDK's started books component injects.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BookReaderActivityTest {

    @Test
    public void bookOpensInTheInjectedReader() {
        Application app = RuntimeEnvironment.getApplication();
        try {
            WorkManager.getInstance(app);
        } catch (IllegalStateException notYet) {
            // What the manifest's start-up provider does on a device (Robolectric runs no providers).
            WorkManager.initialize(app, new Configuration.Builder().build());
        }
        PressReader.init(app);
        Intent intent = ServiceLocator.getInstance().getNavigationController().getBookReaderView(
                new Book("A Book", 42, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null), false);

        BookReaderActivity activity = Robolectric.buildActivity(BookReaderActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        Router router = activity.getMainRouter();
        Controller top = router.getBackstack().get(router.getBackstackSize() - 1).controller();
        assertTrue(top instanceof BookReaderViewController);
        BookReaderViewController reader = (BookReaderViewController) top;
        assertNotNull("the reader's view is created", reader.getView());
        assertEquals("A Book", ((TextView) reader.getView().findViewById(R.id.toolbar_title_text_view)).getText().toString());
        assertNotNull(reader.getViewModel());
        assertNotNull(reader.getBookReaderLocationCalculator());
    }
}
