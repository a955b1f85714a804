/*
 * These tests feed a ReadersSubscriptionService a user observable and record what isSubscribed and
 * subscriptionType publish after each user change. Each change is asserted right after
 * notifyEvent, so the test relies on the service reacting synchronously. Active and cancelled
 * statuses count as subscribed; expired and a null status do not, and with expired the type is
 * null. The user service answers only user(); every other query throws.
 */
package com.evtevia.editions.service.readers.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.content.Context;

import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservableImpl;
import com.dralanor.scratch.core.event.SCRATCHPromise;
import com.dralanor.scratch.core.event.SCRATCHStateData;
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;
import com.dralanor.scratch.core.storage.SharedPreferencesKeyValueStorage;
import com.evtevia.editions.model.readers.ReadersUser;
import com.evtevia.editions.model.readers.ReadersUserImpl;
import com.evtevia.editions.service.readers.ReadersSubscriptionType;
import com.evtevia.editions.service.readers.ReadersUserService;
import com.evtevia.kit.account.LoginProvider;
import com.evtevia.kit.subscription.SubscriptionType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Collections;

/**
 * Readers variant: the signed-in user's subscription status decides whether the app counts as
 * subscribed; a cancelled subscription still runs to its end.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ReadersSubscriptionServiceTest {

    @Test
    public void activeAndCancelledStatusesAreSubscribed_othersAreNot() {
        SCRATCHObservableImpl<ReadersUser> user = new SCRATCHObservableImpl<>(true);
        // Real shared preferences from Robolectric's application give the service its key-value
        // storage.
        ReadersSubscriptionService service = new ReadersSubscriptionService(new Users(user),
                new SharedPreferencesKeyValueStorage(RuntimeEnvironment.getApplication().getSharedPreferences("GCM_PREFS", Context.MODE_PRIVATE)));
        // Started before subscribing, so the service is already listening to the user observable
        // when the first user is published.
        service.start();

        // One-slot arrays so the lambdas can write the latest value; null means nothing was
        // published yet.
        final Boolean[] subscribed = {null};
        final SubscriptionType[] type = {null};
        SCRATCHSubscriptionManager subscriptions = new SCRATCHSubscriptionManager();
        service.isSubscribed().subscribe(subscriptions, value -> subscribed[0] = value);
        service.subscriptionType().subscribe(subscriptions, value -> type[0] = value);

        user.notifyEvent(user("active"));
        assertEquals(Boolean.TRUE, subscribed[0]);
        assertEquals(ReadersSubscriptionType.SUBSCRIBED, type[0]);

        // Expired turns subscription off and clears the type back to null.
        user.notifyEvent(user("expired"));
        assertEquals(Boolean.FALSE, subscribed[0]);
        assertNull(type[0]);

        // Cancelled still counts as subscribed; the type is not checked for this status.
        user.notifyEvent(user("cancelled"));
        assertEquals(Boolean.TRUE, subscribed[0]);

        // A user with no status at all is not subscribed.
        user.notifyEvent(user(null));
        assertEquals(Boolean.FALSE, subscribed[0]);

        // The listeners are cancelled before the service, so nothing records values while the
        // service shuts down.
        subscriptions.cancel();
        service.cancel();
    }

    /**
     * Every user has the same token, email and empty feature list, so only the status differs
     * between notifications.
     */
    private static ReadersUser user(String subscriptionStatus) {
        ReadersUserImpl user = new ReadersUserImpl();
        user.setAuthenticationToken("token");
        user.setEmail("reader@example.com");
        user.setSubscriptionStatus(subscriptionStatus);
        user.setSubscriptionFeatures(Collections.emptyList());
        return user;
    }

    /** The signed-in user as the test sets it; nothing else is called on this path. */
    private static class Users implements ReadersUserService {
        private final SCRATCHObservable<ReadersUser> user;

        Users(SCRATCHObservable<ReadersUser> user) {
            this.user = user;
        }

        @Override public SCRATCHObservable<ReadersUser> user() { return user; }
        /**
         * Each query other than user() throws, so any call the service makes beyond reading the
         * user fails the test.
         */
        @Override public SCRATCHPromise<ReadersUser> refresh() { throw new UnsupportedOperationException(); }
        @Override public SCRATCHObservable<SCRATCHStateData<Void>> forgotPassword(String email) { throw new UnsupportedOperationException(); }
        @Override public SCRATCHObservable<SCRATCHStateData<String>> login(String email, String password) { throw new UnsupportedOperationException(); }
        @Override public SCRATCHObservable<SCRATCHStateData<String>> providerLogin(LoginProvider provider, String token) { throw new UnsupportedOperationException(); }
        /**
         * The commands do nothing, so the service can call them without side effects.
         */
        @Override public void logout() { }
        @Override public void skipLogin() { }
        @Override public SCRATCHObservable<Boolean> isLoginSkipped() { throw new UnsupportedOperationException(); }
        @Override public void start() { }
        @Override public void stop() { }
        @Override public void cancel() { }
    }
}
