package com.evsanor.pressreader.android.rx;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.Subject;

/**
 * The app-wide event bus: events posted are handed to the observers of their class.
 */
public class RxBus {

    private static final RxBus DEFAULT = new RxBus();

    private final Subject<Object> mBus = PublishSubject.create().toSerialized();

    protected RxBus() {
    }

    public static RxBus getDefault() {
        return DEFAULT;
    }

    public void postEvent(Object event) {
        mBus.onNext(event);
    }

    /**
     * The events of that class (and its subclasses) posted from now on.
     */
    public <T> Flowable<T> observerFor(Class<T> eventClass) {
        return mBus.toFlowable(BackpressureStrategy.BUFFER).ofType(eventClass);
    }

    public boolean hasObservers() {
        return mBus.hasObservers();
    }
}
