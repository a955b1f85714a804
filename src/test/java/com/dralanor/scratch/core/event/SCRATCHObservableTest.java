/*
 * Tests SCRATCHObservable delivery and operators: plain and replaying subjects, cancellation,
 * combineLatest, map and filter, first, switchMap, share, observeOn, debounce, timeout and
 * promises. Timers come from a FakeTimerFactory installed through SCRATCHConfiguration before each
 * test, so debounce and timeout fire only when the test calls fireAll(). A shared subscription
 * manager holds the subscriptions of most tests; tests that check cancellation use their own.
 */
package com.dralanor.scratch.core.event;

import com.dralanor.scratch.SCRATCHConfiguration;
import com.dralanor.scratch.core.date.SCRATCHDateFormatterFactory;
import com.dralanor.scratch.core.date.SCRATCHDuration;
import com.dralanor.scratch.core.filter.SCRATCHFilters;
import com.dralanor.scratch.core.json.SCRATCHJsonFactory;
import com.dralanor.scratch.core.json.SCRATCHJsonParser;
import com.dralanor.scratch.core.operation.FakeTimerFactory;
import com.dralanor.scratch.core.operation.ManualQueue;
import com.dralanor.scratch.core.operation.SCRATCHError;
import com.dralanor.scratch.core.operation.SCRATCHOperationError;
import com.dralanor.scratch.core.timer.SCRATCHTimer;

import org.junit.Before;
import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javax.annotation.Nonnull;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class SCRATCHObservableTest {

    /**
     * Timers created by operators land here, where the test can inspect and fire them.
     */
    private final FakeTimerFactory timerFactory = new FakeTimerFactory();
    private final SCRATCHSubscriptionManager subscriptionManager = new SCRATCHSubscriptionManager();

    @Before
    public void setUp() {
        // Only the timer factory is needed; the other factories throw, so any JSON or date use
        // would fail the test.
        SCRATCHConfiguration.configure(new SCRATCHConfiguration.Configurator() {
            @Nonnull
            @Override
            public SCRATCHJsonFactory jsonFactory() {
                throw new UnsupportedOperationException();
            }

            @Nonnull
            @Override
            public SCRATCHJsonParser createNewJsonParser() {
                throw new UnsupportedOperationException();
            }

            @Nonnull
            @Override
            public SCRATCHTimer.Factory timerFactory() {
                return timerFactory;
            }

            @Nonnull
            @Override
            public SCRATCHDateFormatterFactory createDateFormatterFactory() {
                throw new UnsupportedOperationException();
            }
        });
    }

    /**
     * Adapts a list into a consumer that appends each event it receives.
     */
    private static <T> SCRATCHConsumer<T> into(final List<T> received) {
        return new SCRATCHConsumer<T>() {
            @Override
            public void accept(T data) {
                received.add(data);
            }
        };
    }

    @Test
    public void anEventReachesOnlyTheSubscribersLiveWhenItIsSent() {
        // false means no replay: the late subscriber does not get 1.
        SCRATCHObservableImpl<Integer> subject = new SCRATCHObservableImpl<>(false);
        List<Integer> early = new ArrayList<>();
        List<Integer> late = new ArrayList<>();
        SCRATCHObservable.Token earlyToken = subject.subscribe(subscriptionManager, into(early));

        subject.notifyEvent(1);
        subject.subscribe(subscriptionManager, into(late));
        // Cancelling the token stops further events to early, so early sees only 1.
        earlyToken.cancel();
        subject.notifyEvent(2);

        assertEquals(Collections.singletonList(1), early);
        assertEquals(Collections.singletonList(2), late);
    }

    @Test
    public void aBehaviorSubjectReplaysItsLastValueToANewSubscriber() {
        // Starts at "a", but "b" replaces it before anyone subscribes, so only "b" is replayed.
        SCRATCHBehaviorSubject<String> subject = SCRATCHObservables.behaviorSubject("a");
        subject.notifyEvent("b");
        List<String> received = new ArrayList<>();

        subject.subscribe(subscriptionManager, into(received));
        subject.notifyEvent("c");

        assertEquals(Arrays.asList("b", "c"), received);
    }

    @Test
    public void aNewSubscriberOfAReplayingSubjectEndsOnTheEventAnotherThreadSendsDuringTheReplay() throws Exception {
        final SCRATCHObservableImpl<String> subject = new SCRATCHObservableImpl<>(true);
        // The replaying subject keeps "old" and hands it to the next subscriber on subscribe.
        subject.notifyEvent("old");
        final List<String> received = Collections.synchronizedList(new ArrayList<String>());
        final Thread sender = new Thread(new Runnable() {
            @Override
            public void run() {
                subject.notifyEvent("new");
            }
        });

        subject.subscribe(subscriptionManager, new SCRATCHConsumer<String>() {
            @Override
            public void accept(String data) {
                // Only during the replayed first event does this start the sender, then spin until
                // the sender is blocked or has finished. That forces its notifyEvent to overlap
                // the replay. The expected result is that "new" still arrives, after "old".
                if (sender.getState() == Thread.State.NEW) {
                    // The other thread sends while the replayed event is still being handled.
                    sender.start();
                    while (sender.isAlive() && sender.getState() != Thread.State.BLOCKED) {
                        Thread.yield();
                    }
                }
                received.add(data);
            }
        });
        // Waits for the sender so that "new" has been delivered before the assertion.
        sender.join();

        assertEquals(Arrays.asList("old", "new"), received);
    }

    @Test
    public void aCancelledSubscriptionGetsNothingMoreThroughAnOperatorChain() {
        SCRATCHObservableImpl<Integer> subject = new SCRATCHObservableImpl<>(true);
        List<Integer> received = new ArrayList<>();
        SCRATCHSubscriptionManager manager = new SCRATCHSubscriptionManager();
        subject.map(new SCRATCHFunction<Integer, Integer>() {
            @Override
            public Integer apply(Integer input) {
                return input * 10;
            }
        }).subscribe(manager, into(received));

        subject.notifyEvent(1);
        // Cancelling the manager tears down the whole map chain, so 2 never arrives and the
        // subject ends with no subscribers.
        manager.cancel();
        subject.notifyEvent(2);

        assertEquals(Collections.singletonList(10), received);
        assertEquals(0, subject.getSubscriptionCount());
    }

    @Test
    public void combineLatestWaitsForEverySourceThenSendsTheLatestOfEach() {
        SCRATCHObservableImpl<String> names = new SCRATCHObservableImpl<>(true);
        SCRATCHObservableImpl<Integer> counts = new SCRATCHObservableImpl<>(true);
        SCRATCHObservableCombineLatest.Builder builder = SCRATCHObservableCombineLatest.builder();
        // Each source gets a typed handle used to read its latest value out of LatestValues.
        final SCRATCHObservableCombineLatest.TypedValue<String> name = builder.addObservable(names);
        final SCRATCHObservableCombineLatest.TypedValue<Integer> count = builder.addObservable(counts);
        final List<String> received = new ArrayList<>();
        builder.buildEx().subscribe(subscriptionManager, new SCRATCHConsumer<SCRATCHObservableCombineLatest.LatestValues>() {
            @Override
            public void accept(SCRATCHObservableCombineLatest.LatestValues values) {
                received.add(values.from(name) + values.from(count));
            }
        });

        names.notifyEvent("a");
        // Nothing is sent until every source has produced at least one value.
        assertTrue(received.isEmpty());
        counts.notifyEvent(1);
        // The count has not changed, so "b" pairs with the latest count: b1.
        names.notifyEvent("b");

        assertEquals(Arrays.asList("a1", "b1"), received);
    }

    @Test
    public void mapAndFilterTransformAndDropEvents() {
        SCRATCHObservableImpl<Integer> subject = new SCRATCHObservableImpl<>(false);
        List<String> received = new ArrayList<>();
        // The filter runs before map, so 2 is dropped before it is turned into text.
        subject.filter(SCRATCHFilters.isNotEqualTo(2)).map(new SCRATCHFunction<Integer, String>() {
            @Override
            public String apply(Integer input) {
                return "#" + input;
            }
        }).subscribe(subscriptionManager, into(received));

        subject.notifyEvent(1);
        subject.notifyEvent(2);
        subject.notifyEvent(3);

        assertEquals(Arrays.asList("#1", "#3"), received);
    }

    @Test
    public void firstSendsOneEventCompletesAndLeavesTheUpstream() {
        SCRATCHObservableImpl<Integer> subject = new SCRATCHObservableImpl<>(false);
        final List<Object> received = new ArrayList<>();
        subject.first().subscribe(new SCRATCHObservable.CallbackWithLifecycle<Integer>() {
            @Override
            public void onSubscribe(SCRATCHObservable.Token token) {
            }

            @Override
            public void onEvent(SCRATCHObservable.Token token, Integer data) {
                received.add(data);
            }

            @Override
            public void onCompleted() {
                received.add("completed");
            }

            @Override
            public void onError(SCRATCHOperationError error) {
                received.add(error);
            }
        });

        subject.notifyEvent(1);
        subject.notifyEvent(2);

        // Only the first event is sent, followed by completion; the later 2 is never delivered.
        assertEquals(Arrays.<Object>asList(1, "completed"), received);
        // After completing, first() drops its upstream subscription.
        assertEquals(0, subject.getSubscriptionCount());
    }

    @Test
    public void switchMapFollowsOnlyTheLatestInnerObservable() {
        final SCRATCHObservableImpl<String> innerA = new SCRATCHObservableImpl<>(false);
        final SCRATCHObservableImpl<String> innerB = new SCRATCHObservableImpl<>(false);
        SCRATCHObservableImpl<Boolean> selector = new SCRATCHObservableImpl<>(false);
        List<String> received = new ArrayList<>();
        selector.switchMap(new SCRATCHFunction<Boolean, SCRATCHObservable<String>>() {
            @Override
            public SCRATCHObservable<String> apply(Boolean useA) {
                // Each selector event switches to the chosen inner observable and unsubscribes
                // from the previous one.
                return useA ? innerA : innerB;
            }
        }).subscribe(subscriptionManager, into(received));

        selector.notifyEvent(true);
        innerA.notifyEvent("a1");
        selector.notifyEvent(false);
        // innerA was switched away from, so a2 is lost.
        innerA.notifyEvent("a2");
        innerB.notifyEvent("b1");

        assertEquals(Arrays.asList("a1", "b1"), received);
        assertEquals(0, innerA.getSubscriptionCount());
    }

    @Test
    public void shareConnectsTheUpstreamOnceAndReleasesItWithTheLastSubscriber() {
        final int[] connections = new int[1];
        final SCRATCHSubscriptionManager[] connection = new SCRATCHSubscriptionManager[1];
        SCRATCHColdObservable<Integer> cold = new SCRATCHColdObservable<Integer>() {
            @Override
            protected void connect(SCRATCHSubscriptionManager subscriptionManager) {
                connections[0]++;
                connection[0] = subscriptionManager;
                // Sends 7 while connecting; both subscribers of the shared observable still
                // receive it.
                notifyEvent(7);
            }
        };
        SCRATCHObservable<Integer> shared = cold.share();
        List<Integer> first = new ArrayList<>();
        List<Integer> second = new ArrayList<>();
        SCRATCHSubscriptionManager firstManager = new SCRATCHSubscriptionManager();
        SCRATCHSubscriptionManager secondManager = new SCRATCHSubscriptionManager();

        shared.subscribe(firstManager, into(first));
        shared.subscribe(secondManager, into(second));
        firstManager.cancel();
        // One subscriber remains, so the upstream connection is kept.
        assertFalse(connection[0].isReadyToClean());
        secondManager.cancel();

        assertEquals(1, connections[0]);
        assertEquals(Collections.singletonList(7), first);
        assertEquals(Collections.singletonList(7), second);
        // The last cancel releases the single upstream connection.
        assertTrue(connection[0].isReadyToClean());
    }

    @Test
    public void observeOnDeliversEventsInOrderThroughTheQueue() {
        SCRATCHObservableImpl<Integer> subject = new SCRATCHObservableImpl<>(false);
        ManualQueue queue = new ManualQueue();
        List<Integer> received = new ArrayList<>();
        // Events are queued instead of delivered, then run in arrival order when the queue is
        // drained.
        subject.observeOn(queue).subscribe(subscriptionManager, into(received));

        subject.notifyEvent(1);
        subject.notifyEvent(2);
        assertTrue(received.isEmpty());
        queue.runAll();

        assertEquals(Arrays.asList(1, 2), received);
    }

    @Test
    public void debounceSendsOnlyTheLastEventOnceTheDelayHasPassed() {
        SCRATCHObservableImpl<Integer> subject = new SCRATCHObservableImpl<>(false);
        List<Integer> received = new ArrayList<>();
        subject.debounce(SCRATCHDuration.ofMillis(100)).subscribe(subscriptionManager, into(received));

        subject.notifyEvent(1);
        subject.notifyEvent(2);
        assertTrue(received.isEmpty());
        // Fires every pending timer, so only the last event, 2, is delivered.
        timerFactory.fireAll();

        assertEquals(Collections.singletonList(2), received);
        // Two events start two timers here, and index 1 is the one started by the second event;
        // its delay is the 100 ms debounce.
        assertEquals(100, timerFactory.timers.get(1).delayInMs);
    }

    @Test
    public void timeoutSendsAnErrorWhenNoEventArrivesInTime() {
        SCRATCHObservableImpl<Integer> subject = new SCRATCHObservableImpl<>(false);
        List<Integer> received = new ArrayList<>();
        List<SCRATCHOperationError> errors = new ArrayList<>();
        subject.timeout(SCRATCHDuration.ofSeconds(1)).subscribe(subscriptionManager, into(received), into(errors));

        // The timer fires before any event arrives, so an error with the timeout code is sent, and
        // the later 1 is not delivered.
        timerFactory.fireAll();
        subject.notifyEvent(1);

        assertTrue(received.isEmpty());
        assertEquals(SCRATCHObservable.TIMEOUT_ERROR_CODE, errors.get(0).getCode());
    }

    @Test
    public void aPromiseSettlesWithTheFirstValueOrTheError() {
        SCRATCHObservableImpl<Integer> subject = new SCRATCHObservableImpl<>(false);
        final List<Object> received = new ArrayList<>();
        // The promise settles with the first value, 3; 4 arrives after it has settled and is
        // ignored.
        SCRATCHPromise.fromSingle(subject.first()).onSuccess(new SCRATCHConsumer<Integer>() {
            @Override
            public void accept(Integer data) {
                received.add(data);
            }
        });
        // An already-rejected promise; its error code, 5, is recorded before the subject sends 3,
        // which is why 5 comes first in the expected list.
        SCRATCHPromise.<Integer>rejected(new SCRATCHError(5, "no")).onError(new SCRATCHConsumer<SCRATCHOperationError>() {
            @Override
            public void accept(SCRATCHOperationError error) {
                received.add(error.getCode());
            }
        });

        subject.notifyEvent(3);
        subject.notifyEvent(4);

        assertEquals(Arrays.<Object>asList(5, 3), received);
    }
}
