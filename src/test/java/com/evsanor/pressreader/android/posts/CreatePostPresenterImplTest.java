/*
 * Checks that the post editor's presenter reports a failed load to its view and then sends no save
 * over the draft. The local server answers every request with a 500 and logs its method and path.
 * The anonymous view records which of its callbacks fired. setUp gives the server's service the
 * name of the primary service from the general info, so that name now maps to the local server.
 * tearDown removes the service under the same name and clears the token cache.
 */
package com.evsanor.pressreader.android.posts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.evsanor.pressreader.android.LocalServer;
import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.core.net.PRRequestCache;
import com.evsanor.pressreader.android.di.ServiceLocator;
import com.evsanor.pressreader.android.posts.model.Post;
import com.evsanor.pressreader.android.posts.model.PostModel;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** Editing a post of the user's: the post is loaded from the service's server (a local one). */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CreatePostPresenterImplTest {
    /**
     * Method and path of each request the server received; written by the handler and read by the
     * test, hence synchronized.
     */
    private final List<String> requested = Collections.synchronizedList(new ArrayList<>());
    /**
     * Callbacks of the view in arrival order; only showError and bindModel add to it.
     */
    private final List<String> shown = new ArrayList<>();

    @Rule
    public final LocalServer server = new LocalServer(exchange -> {
        requested.add(exchange.getRequestMethod() + " " + exchange.getRequestURI().getPath());
        LocalServer.send(exchange, 500, "{\"Message\":\"down\"}");
    });

    /**
     * Read in setUp and reused in tearDown, so the entry removed is the one that was put.
     */
    private String primaryName;

    @Before
    public void setUp() {
        // Taken before the put, while the name still belongs to the app's own primary service.
        primaryName = ServiceLocator.getInstance().getGeneralInfo().getServiceName();
        Service service = server.service(5, "ACT-5");
        service.setName(primaryName);
        service.setOnlineViewUrl(server.url("/"));
        PRRequestCache.CACHE.add("ACT-5", System.currentTimeMillis() + 60_000, "token-5");
        ServiceLocator.getInstance().getServiceManager().put(service);
    }

    @After
    public void tearDown() {
        ServiceLocator.getInstance().getServiceManager().remove(primaryName, false);
        PRRequestCache.clearCache();
    }

    @Test
    public void aPostThatFailsToLoadShowsTheErrorAndSavesNothingOverTheDraft() throws Exception {
        CreatePostPresenterImpl presenter = new CreatePostPresenterImpl(new CreatePostView() {
            @Override
            public void showProgress() {
            }

            @Override
            public void hideProgress() {
            }

            @Override
            public void showError(String message) {
                shown.add("error");
            }

            @Override
            public void finish() {
            }

            @Override
            public void published() {
            }

            @Override
            public void bindModel(Post post) {
                shown.add("post");
            }
        });

        presenter.loadPost("p-1");
        // Waits up to about five seconds, draining the main looper each round, for the first
        // callback; the exact-list assert then also proves bindModel never ran.
        for (int i = 0; i < 500 && shown.isEmpty(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(Collections.singletonList("error"), shown);
        // The failure message lists every request seen, to show what was asked for instead.
        assertTrue(requested.toString(), requested.contains("GET /v1/posts/p-1/"));

        // Leaving the editor saves what it holds: nothing, since nothing was loaded.
        presenter.savePost(new PostModel.Title(), new ArrayList<>());
        // Nothing signals that a save was skipped, so the test waits a fixed half second before
        // checking that no PUT reached the draft path.
        Thread.sleep(500);
        assertFalse(requested.toString(), requested.contains("PUT /v1/posts/draft/"));
    }
}
