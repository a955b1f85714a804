package com.evsanor.pressreader.android.core.layout;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.evsanor.pressreader.android.core.layout.article.LoaderFromJson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The paywall of the text view and the radio's demo cut both rest on Article.accessGranted(): an
 * article the server sends without full access stays locked.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ArticleAccessTest {

    private static Article parse(String json) {
        JsonObject object = JsonParser.parseString(json).getAsJsonObject();
        return LoaderFromJson.parse(object);
    }

    @Test
    public void articleWithoutFullAccessIsLocked() {
        assertFalse(parse("{\"id\":\"a1\",\"title\":\"T\",\"access\":0}").accessGranted());
        assertFalse(parse("{\"id\":\"a1\",\"title\":\"T\",\"access\":1}").accessGranted());
    }

    @Test
    public void articleWithFullAccessIsOpen() {
        assertTrue(parse("{\"id\":\"a1\",\"title\":\"T\",\"access\":2}").accessGranted());
        // The server omits the flag for open articles.
        assertTrue(parse("{\"id\":\"a1\",\"title\":\"T\"}").accessGranted());
    }
}
