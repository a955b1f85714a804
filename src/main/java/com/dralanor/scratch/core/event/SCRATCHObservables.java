/*
 * Factories for fixed observables and behavior subjects. Just and Error finish inside subscribe:
 * each subscriber gets its own ChainedToken, receives its event or error, and the token is
 * cancelled after the terminal callback. Never only hands out its token. justOptional,
 * justEmptyOptional, justNoContent, justTrue and justFalse all go through just with a fixed value.
 */
package com.dralanor.scratch.core.event;

import com.dralanor.scratch.core.json.SCRATCHMutableJsonNode;
import com.dralanor.scratch.core.operation.SCRATCHNoContent;
import com.dralanor.scratch.core.operation.SCRATCHOperationError;
import com.dralanor.scratch.java.annotation.FieldsAreNonnullByDefault;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;
import javax.annotation.ParametersAreNonnullByDefault;

@FieldsAreNonnullByDefault
@ParametersAreNonnullByDefault
public final class SCRATCHObservables {
    private SCRATCHObservables() {
    }

    /**
     * Sends the value to each subscriber, then completes.
     */
    @Nonnull
    public static <T> SCRATCHObservable.SCRATCHSingle<T> just(T value) {
        return new Just<>(value);
    }

    @Nonnull
    public static <T> SCRATCHObservable.SCRATCHSingle<SCRATCHOptional<T>> justOptional(@Nullable T value) {
        return just(SCRATCHOptional.ofNullable(value));
    }

    @Nonnull
    public static <T> SCRATCHObservable.SCRATCHSingle<SCRATCHOptional<T>> justEmptyOptional() {
        return just(SCRATCHOptional.<T>empty());
    }

    @Nonnull
    public static SCRATCHObservable.SCRATCHSingle<SCRATCHNoContent> justNoContent() {
        return just(SCRATCHNoContent.sharedInstance());
    }

    @Nonnull
    public static SCRATCHObservable.SCRATCHSingle<Boolean> justTrue() {
        return just(Boolean.TRUE);
    }

    @Nonnull
    public static SCRATCHObservable.SCRATCHSingle<Boolean> justFalse() {
        return just(Boolean.FALSE);
    }

    /**
     * Sends the error to each subscriber.
     */
    @Nonnull
    public static <T> SCRATCHObservable.SCRATCHSingle<T> error(SCRATCHOperationError error) {
        return new Error<>(error);
    }

    /**
     * Sends nothing, ever.
     */
    @Nonnull
    public static <T> SCRATCHObservable<T> never() {
        return new Never<>();
    }

    @Nonnull
    public static <T> SCRATCHBehaviorSubject<T> behaviorSubject() {
        return new SCRATCHBehaviorSubject<>();
    }

    @Nonnull
    public static <T> SCRATCHBehaviorSubject<T> behaviorSubject(T initialValue) {
        return new SCRATCHBehaviorSubject<>(initialValue);
    }

    @FieldsAreNonnullByDefault
    private static final class Just<T> extends SCRATCHObservable.SCRATCHSingle<T> {
        private final T value;

        Just(T value) {
            super(null);
            this.value = value;
            this.name = "just";
        }

        @Nonnull
        @Override
        public Token subscribe(Callback<T> callback) {
            CallbackWithLifecycle<T> downstream = asCallbackWithLifecycle(callback);
            ChainedToken token = new ChainedToken();
            // The downstream may cancel in onSubscribe, in which case the value is not sent.
            notifySubscribe(downstream, token);
            if (!token.isCancelled()) {
                downstream.onEvent(token, value);
            }
            // Completion is guarded by markTerminated separately from the event check above, and
            // the finally cancels the token even if onCompleted throws.
            if (token.markTerminated()) {
                try {
                    downstream.onCompleted();
                } finally {
                    token.cancel();
                }
            }
            return token;
        }

        @Override
        protected void doDescribe(SCRATCHMutableJsonNode mutableJsonNode) {
            // The empty-string concatenation shows a null value as "null".
            mutableJsonNode.setString("value", "" + value);
        }
    }

    @FieldsAreNonnullByDefault
    private static final class Error<T> extends SCRATCHObservable.SCRATCHSingle<T> {
        private final SCRATCHOperationError error;

        Error(SCRATCHOperationError error) {
            super(null);
            this.error = error;
            this.name = "error";
        }

        @Nonnull
        @Override
        public Token subscribe(Callback<T> callback) {
            CallbackWithLifecycle<T> downstream = asCallbackWithLifecycle(callback);
            ChainedToken token = new ChainedToken();
            notifySubscribe(downstream, token);
            // Sent only when markTerminated returns true, and the token is cancelled even if
            // onError throws.
            if (token.markTerminated()) {
                try {
                    downstream.onError(error);
                } finally {
                    token.cancel();
                }
            }
            return token;
        }

        @Override
        protected void doDescribe(SCRATCHMutableJsonNode mutableJsonNode) {
            mutableJsonNode.setString("error", "" + error);
        }
    }

    @FieldsAreNonnullByDefault
    private static final class Never<T> extends SCRATCHObservable<T> {
        Never() {
            this.name = "never";
        }

        @Nonnull
        @Override
        public Token subscribe(Callback<T> callback) {
            CallbackWithLifecycle<T> downstream = asCallbackWithLifecycle(callback);
            ChainedToken token = new ChainedToken();
            notifySubscribe(downstream, token);
            // The token is returned, but nothing is ever sent on it.
            return token;
        }
    }
}
