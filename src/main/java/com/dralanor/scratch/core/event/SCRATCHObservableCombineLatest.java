/*
 * Combines a list of sources into one observable of Object arrays. subscribe first gives the
 * downstream a ChainedToken, then subscribes to each source in list order with a callback that
 * stores that source's value in a shared array under a lock. Once every slot has been filled at
 * least once, the callback sends a copy of the array. Each source token becomes a child of the
 * downstream token, so cancelling it reaches every source, and an error from any source cancels it
 * as well. The Builder gathers sources and hands out index handles, and buildEx maps each array to
 * a LatestValues that reads values back by handle or by source identity.
 */
package com.dralanor.scratch.core.event;

import com.dralanor.scratch.core.json.SCRATCHMutableJsonNode;
import com.dralanor.scratch.core.json.SCRATCHMutableJsonArray;
import com.dralanor.scratch.SCRATCHConfiguration;
import com.dralanor.scratch.core.operation.SCRATCHOperationError;
import com.dralanor.scratch.java.annotation.FieldsAreNonnullByDefault;

import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Nonnull;
import javax.annotation.ParametersAreNonnullByDefault;

/**
 * Sends, once every source has sent at least one event, an array of the latest event of each
 * source (in the order they were added), and again each time any source sends. With no source,
 * an empty array is sent at once. An error from any source ends the subscription with it.
 */
@FieldsAreNonnullByDefault
@ParametersAreNonnullByDefault
public class SCRATCHObservableCombineLatest extends SCRATCHObservable<Object[]> {
    private final List<SCRATCHObservable<?>> observables;

    public SCRATCHObservableCombineLatest(List<? extends SCRATCHObservable<?>> observables) {
        // The list is copied, so later changes to the caller's list do not change the sources of
        // this combination.
        this.observables = Collections.unmodifiableList(new ArrayList<SCRATCHObservable<?>>(observables));
        this.name = "combineLatest";
    }

    @Nonnull
    public static Builder builder() {
        return new Builder();
    }

    @Nonnull
    public static SCRATCHObservableCombineLatest newFromList(List<? extends SCRATCHObservable<?>> observables) {
        return new SCRATCHObservableCombineLatest(observables);
    }

    @Nonnull
    @Override
    public Token subscribe(Callback<Object[]> callback) {
        final CallbackWithLifecycle<Object[]> downstream = asCallbackWithLifecycle(callback);
        final ChainedToken token = new ChainedToken();
        // The downstream gets its token before any source is subscribed; if it cancels in
        // onSubscribe, no source is subscribed at all.
        notifySubscribe(downstream, token);
        if (token.isCancelled()) {
            return token;
        }

        final int count = observables.size();
        // With no sources there is nothing to wait for, so one empty array is sent and the token
        // is returned without onCompleted.
        if (count == 0) {
            downstream.onEvent(token, new Object[0]);
            return token;
        }

        // latest holds each source's last value and received marks the slots that have had at
        // least one. receivedCount counts those marks and sits in a one-element array so the
        // anonymous callback can change it. latest also serves as the lock for all three.
        final Object[] latest = new Object[count];
        final boolean[] received = new boolean[count];
        final int[] receivedCount = new int[1];
        for (int i = 0; i < count; i++) {
            final int index = i;
            Token sourceToken = subscribeSource(observables.get(i), new CallbackWithLifecycle<Object>() {
                @Override
                public void onSubscribe(Token sourceToken) {
                    // Tying the source token to the combined token already in onSubscribe covers a
                    // source that sends, or is cancelled, during its own subscribe.
                    token.addChild(sourceToken);
                }

                @Override
                public void onEvent(Token sourceToken, Object data) {
                    Object[] snapshot = null;
                    synchronized (latest) {
                        // Checked under the lock, so nothing is stored or sent once the
                        // combination is cancelled.
                        if (token.isCancelled()) {
                            return;
                        }
                        latest[index] = data;
                        // Only a slot's first value is counted. With two sources, A sending twice
                        // leaves the count at 1; B's first event brings it to 2, and the first
                        // array sent is [A's second value, B's value].
                        if (!received[index]) {
                            received[index] = true;
                            receivedCount[0]++;
                        }
                        if (receivedCount[0] == count) {
                            // A clone is sent, so later events do not change an array the
                            // downstream still holds. The send happens after the lock is left, so
                            // downstream code runs without holding it.
                            snapshot = latest.clone();
                        }
                    }
                    // Checked again because the combination may have been cancelled between
                    // leaving the lock and sending.
                    if (snapshot != null && !token.isCancelled()) {
                        downstream.onEvent(token, snapshot);
                    }
                }

                @Override
                public void onCompleted() {
                    // A source that completes keeps its latest event in the combination.
                }

                @Override
                public void onError(SCRATCHOperationError error) {
                    // The error is sent only when markTerminated returns true. The finally cancels
                    // the token, and through it the source tokens, even if onError throws.
                    if (token.markTerminated()) {
                        try {
                            downstream.onError(error);
                        } finally {
                            token.cancel();
                        }
                    }
                }
            });
            // The token returned by subscribe is added as well, covering a source that returns a
            // token without passing it to onSubscribe.
            token.addChild(sourceToken);
            // Stops subscribing to the remaining sources once the combination is cancelled, for
            // example by an error from an earlier source during its subscribe.
            if (token.isCancelled()) {
                break;
            }
        }
        return token;
    }

    @SuppressWarnings("unchecked")
    private static Token subscribeSource(SCRATCHObservable<?> source, CallbackWithLifecycle<Object> callback) {
        // The unchecked cast lets one Object callback serve sources of any element type; the
        // callback only stores the values and never reads them as a specific type.
        return ((SCRATCHObservable<Object>) source).subscribe(callback);
    }

    @Override
    protected void doDescribe(SCRATCHMutableJsonNode mutableJsonNode) {
        SCRATCHMutableJsonArray sources = SCRATCHConfiguration.jsonFactory().newMutableJsonArray();
        for (SCRATCHObservable<?> observable : observables) {
            sources.addNode(observable.describe());
        }
        mutableJsonNode.setJsonArray("sources", sources);
    }

    /**
     * Collects the sources. Each added source gets a handle to read its value back.
     */
    @FieldsAreNonnullByDefault
    @ParametersAreNonnullByDefault
    public static class Builder {
        /**
         * observables keeps duplicates; indexes maps each distinct instance, by identity, to the
         * first position it was added at.
         */
        private final List<SCRATCHObservable<?>> observables = new ArrayList<>();
        private final Map<SCRATCHObservable<?>, Integer> indexes = new IdentityHashMap<>();

        @Nonnull
        public <T> TypedValue<T> addObservable(SCRATCHObservable<T> observable) {
            // Each add takes the next position, even for a source already added. Adding X, Y, X
            // gives handles 0, 1 and 2, while source X maps to 0.
            int index = observables.size();
            observables.add(observable);
            if (!indexes.containsKey(observable)) {
                indexes.put(observable, index);
            }
            return new TypedValue<>(index);
        }

        @Nonnull
        public SCRATCHObservableCombineLatest build() {
            return new SCRATCHObservableCombineLatest(observables);
        }

        /**
         * Like build(), but each event is a {@link LatestValues} read by handle or by source.
         */
        @Nonnull
        public SCRATCHObservable<LatestValues> buildEx() {
            // Copied, so sources added to the builder after buildEx do not appear in the map used
            // by the built observable.
            final Map<SCRATCHObservable<?>, Integer> indexesCopy = new IdentityHashMap<>(indexes);
            return build().map(new SCRATCHFunction<Object[], LatestValues>() {
                @Override
                public LatestValues apply(Object[] values) {
                    return new LatestValues(values, indexesCopy);
                }
            });
        }
    }

    /**
     * The position of one source in the combined array.
     */
    public static class TypedValue<T> {
        private final int index;

        TypedValue(int index) {
            this.index = index;
        }

        @SuppressWarnings("unchecked")
        public T getFromArray(Object[] values) {
            return (T) values[index];
        }
    }

    @FieldsAreNonnullByDefault
    @ParametersAreNonnullByDefault
    public static class LatestValues {
        private final Object[] values;
        private final Map<SCRATCHObservable<?>, Integer> indexes;

        LatestValues(Object[] values, Map<SCRATCHObservable<?>, Integer> indexes) {
            this.values = values;
            this.indexes = indexes;
        }

        public <T> T from(TypedValue<T> typedValue) {
            return typedValue.getFromArray(values);
        }

        /**
         * The value of a source, found by identity: it must be the instance that was added.
         */
        @SuppressWarnings("unchecked")
        public <T> T from(SCRATCHObservable<T> observable) {
            // A source added more than once is read from its first position.
            Integer index = indexes.get(observable);
            if (index == null) {
                throw new IllegalArgumentException("Observable was not added to this combineLatest");
            }
            return (T) values[index];
        }
    }
}
