/*
 * Runs OnBoardingStatusMigration against a local HTTP server that answers 500 to any request
 * carrying the old account's token and records the body of each PUT it gets. With the read of the
 * old account failing, the migration must still complete and write nothing to the new one.
 */
package com.evsanor.pressreader.android.onboarding.model;

import static org.junit.Assert.assertEquals;

import com.evsanor.pressreader.android.LocalServer;
import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.core.auth.migration.Strategy;
import com.evsanor.pressreader.android.core.net.PRRequestCache;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** The onboarding status carried from the account used before to the new one. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class OnBoardingStatusMigrationTest {
    /**
     * A copy-on-write list, since the server's handler adds to it and the test thread reads it.
     */
    private final List<String> saved = new CopyOnWriteArrayList<>();

    /** The old account's token is refused; the new account has completed its onboarding. */
    @Rule
    public final LocalServer server = new LocalServer(exchange -> {
        if ("PUT".equals(exchange.getRequestMethod())) {
            saved.add(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
        }
        // String.valueOf turns a missing query into the text "null", which lacks the token, so
        // such a request is answered 200.
        boolean old = String.valueOf(exchange.getRequestURI().getQuery()).contains("accessToken=old-token");
        LocalServer.send(exchange, old ? 500 : 200, old ? "{}" : "{\"status\":1}");
    });

    @After
    public void tearDown() {
        // The cache is static, so the token added by the test would otherwise stay for later
        // tests.
        PRRequestCache.clearCache();
    }

    @Test
    public void aFailedReadOfTheOldAccountWritesNothing() {
        Service service = new Service();
        service.setId(3);
        service.setActivationNumber("ACT-3");
        service.setOnlineViewUrl(server.url("/"));
        // Puts a token for ACT-3, expiring a minute from now, in the request cache under that
        // activation number.
        PRRequestCache.CACHE.add("ACT-3", System.currentTimeMillis() + 60_000, "token-3");

        // blockingAwait throws if the completable ends in error, so the test also requires the
        // failed read to end the migration normally.
        new OnBoardingStatusMigration(Strategy.Overwrite).migrate("old-token", service).blockingAwait();

        // An empty list means no PUT reached the server.
        assertEquals(Collections.emptyList(), saved);
    }
}
