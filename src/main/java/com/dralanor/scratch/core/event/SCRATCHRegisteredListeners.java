package com.dralanor.scratch.core.event;

import com.dralanor.scratch.core.debug.SCRATCHDebug;
import com.dralanor.scratch.core.event.monitoringStrategy.SCRATCHNoRegisteredListenersMonitoringStrategy;
import com.dralanor.scratch.core.event.monitoringStrategy.SCRATCHRegisteredListenerMonitoringStrategy;
import com.dralanor.scratch.core.operation.SCRATCHDispatchQueue;
import com.dralanor.scratch.core.operation.SCRATCHQueueTask;
import com.dralanor.scratch.core.operation.SCRATCHQueueTaskImpl;
import com.dralanor.scratch.core.operation.SCRATCHSynchronousQueue;
import com.dralanor.scratch.java.annotation.FieldsAreNonnullByDefault;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;
import javax.annotation.ParametersAreNonnullByDefault;

/**
 * Class that facilitates the management of broadcast operations. This class will register listeners and
 * notify them when asked to.
 *
 * Can either be used directly by a class which needs to implement some event broadcasting, or
 * extended to provide a type safe api which can be more flexible in implementing the notification
 * callback depending on the needs of the caller.
 */
@FieldsAreNonnullByDefault
@ParametersAreNonnullByDefault
public class SCRATCHRegisteredListeners<T> implements SCRATCHDebug.Id {

    /**
     * Read once per instance in the constructor, so replacing the factory only affects instances
     * created afterwards.
     */
    @SuppressWarnings("WeakerAccess")
    public static SCRATCHRegisteredListenerMonitoringStrategy.Factory monitoringStrategyFactory = new SCRATCHNoRegisteredListenersMonitoringStrategy.Factory();

    public interface CallbackGenerator<T> {
        void executeCallbackForListener(@Nonnull T listener);
    }

    /**
     * Keyed by listener identity (see ListenerWrapper.equals), so each listener object is held
     * once whatever queue it was registered with.
     */
    final Set<ListenerWrapper<T>> listenerWrappers = new HashSet<>();

    /**
     * Special field that has a different life cycle depending on the implementation
     * of the factory used. This field should not be used/called directly.
     */
    private final SCRATCHRegisteredListenerMonitoringStrategy monitoringStrategy;

    public SCRATCHRegisteredListeners() {
        monitoringStrategy = monitoringStrategyFactory.create();
    }

    public int size() {
        return listenerWrappers.size();
    }

    @SuppressWarnings("WeakerAccess")
    public boolean isEmpty() {
        return listenerWrappers.isEmpty();
    }

    @SuppressWarnings({"WeakerAccess", "UnusedReturnValue"})
    public synchronized boolean add(T listener) {
        return add(listener, null);
    }

    @SuppressWarnings("UnusedReturnValue")
    public synchronized boolean add(T listener, @Nullable SCRATCHDispatchQueue dispatchQueue) {
        //register callback for monitoring (if it's enabled)
        monitoringStrategy.monitor(this);

        // HashSet.add keeps an existing equal entry, so registering a listener again returns false
        // and its original queue stays in effect.
        return listenerWrappers.add(new ListenerWrapper<T>(listener, nullSafeDispatchQueue(dispatchQueue)));
    }

    @Override
    @Nonnull
    public String toString() {
        return "RegisteredListeners{" +
                "listenerWrappers=" + listenerWrappers +
                '}';
    }

    @SuppressWarnings({"UnusedReturnValue", "WeakerAccess"})
    public synchronized boolean remove(@Nullable T listener) {
        // The queue passed here is irrelevant because wrapper equality ignores it; any non-null
        // queue would find the entry.
        return listener != null && listenerWrappers.remove(new ListenerWrapper<T>(listener, SCRATCHSynchronousQueue.getInstance()));
    }


    public synchronized void clear() {
        listenerWrappers.clear();
    }

    /**
     * This method is the main method (normally called from the subclass to do a broadcast operation.
     * It will notify all registered listener of a callback and differ the actual call to the listener
     * using the queue passed at the registration time. If the listener hasn't been registered with a
     * queue, the notification is done synchronously.
     * This implementation uses the CallbackGenerator interface, but the subclasses that implement a
     * type safe notification mechanism normally will either implements this interface or use some
     * kind of proxy.
     * @param callbackGenerator Interface that will be used to notify listeners of the proper callback
     */
    public void notifyAllListeners(CallbackGenerator<T> callbackGenerator) {
        notifyAllListeners(callbackGenerator, false);
    }


    /**
     * Notify all listeners, and optionally clear the listeners afterward.
     * @param callbackGenerator Interface that will be used to notify listeners of the proper callback
     * @param clearListenersAfter whether the registered listeners are removed once copied for notification
     */
    public void notifyAllListeners(CallbackGenerator<T> callbackGenerator, boolean clearListenersAfter) {
        List<ListenerWrapper<T>> listenersWrapper;
        synchronized (this) {
            // Callbacks run outside the lock, so listeners added or removed during this
            // notification do not change this round. A listener removed after the copy may still
            // be notified once.
            listenersWrapper = new ArrayList<ListenerWrapper<T>>(listenerWrappers); //copy all observers so we don't hold the lock
            if (clearListenersAfter) {
                // Runs on the same thread that already holds the monitor, so the synchronized
                // clear() re-enters the lock without blocking.
                clear();
            }
        }
        for (ListenerWrapper<T> wrapper : listenersWrapper) {
            // The task captures the listener, not the wrapper, so a later remove() does not cancel
            // a task that is already queued.
            wrapper.dispatchQueue.add(new CallExecuteCallbackForListenerQueueTask<T>(callbackGenerator, wrapper.delegate));
        }
    }

    @Nonnull
    private SCRATCHDispatchQueue nullSafeDispatchQueue(@Nullable SCRATCHDispatchQueue dispatchQueue) {
        return dispatchQueue != null ? dispatchQueue : SCRATCHSynchronousQueue.getInstance();
    }

    @FieldsAreNonnullByDefault
    @ParametersAreNonnullByDefault
    private static class CallExecuteCallbackForListenerQueueTask<T> extends SCRATCHQueueTaskImpl {
        private final CallbackGenerator<T> notifyListenerCallback;
        private final T listener;

        CallExecuteCallbackForListenerQueueTask(CallbackGenerator<T> notifyListenerCallback, T listener) {
            super(SCRATCHQueueTask.Priority.NORMAL);
            this.notifyListenerCallback = notifyListenerCallback;
            this.listener = listener;
        }

        @Override
        public void run() {
            notifyListenerCallback.executeCallbackForListener(listener);
        }

        @Override
        public String getDebugId() {
            return "CallExecuteCallbackForListenerQueueTask@" + SCRATCHDebug.getDebugId(listener);
        }
    }

    @FieldsAreNonnullByDefault
    @ParametersAreNonnullByDefault
    private static class ListenerWrapper<T> {
        public final T delegate;
        public final SCRATCHDispatchQueue dispatchQueue;

        private ListenerWrapper(T listener, SCRATCHDispatchQueue dispatchQueue) {
            delegate = listener;
            this.dispatchQueue = dispatchQueue;
        }

        @Override
        @Nonnull
        public String toString() {
            return "ListenerWrapper{" + "delegate=" + delegate + '}';
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            if (o == null || getClass() != o.getClass()) {
                return false;
            }
            ListenerWrapper<?> that = (ListenerWrapper<?>) o;
            // Identity rather than equals(): two distinct listeners that compare equal are both
            // kept. This stays consistent with hashCode because the same object always has the
            // same hash.
            return delegate == that.delegate;
        }

        @Override
        public int hashCode() {
            return delegate.hashCode();
        }
    }

    @Override
    public String getDebugId() {
        // Copy existing listeners to avoid concurrency issues
        List<ListenerWrapper<T>> listenersWrapper;
        synchronized (this) {
            listenersWrapper = new ArrayList<>(listenerWrappers);
        }

        // 2000 is only the initial capacity. Each id is followed by a comma, so two listeners give
        // "[a,b,]".
        StringBuilder implementations = new StringBuilder(2000).append("[");
        for (ListenerWrapper<T> wrapper : listenersWrapper) {
            implementations.append(SCRATCHDebug.getDebugId(wrapper.delegate)).append(",");
        }
        return implementations.append("]").toString();
    }
}
