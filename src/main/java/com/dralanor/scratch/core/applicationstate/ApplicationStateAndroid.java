package com.dralanor.scratch.core.applicationstate;

import androidx.annotation.NonNull;
import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;

import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservableImpl;

import javax.annotation.Nonnull;

/**
 * The application state from the process lifecycle: it must be added as an observer of
 * ProcessLifecycleOwner's lifecycle. Started means foreground, stopped means background.
 */
public class ApplicationStateAndroid implements SCRATCHApplicationState, DefaultLifecycleObserver {

    private final SCRATCHObservableImpl<State> stateObservable = new SCRATCHObservableImpl<>(true, State.BACKGROUND);

    @Nonnull
    @Override
    public SCRATCHObservable<State> getStateChangedObservable() {
        return stateObservable;
    }

    @Override
    public void onStart(@NonNull LifecycleOwner owner) {
        stateObservable.notifyEventIfChanged(State.FOREGROUND);
    }

    @Override
    public void onStop(@NonNull LifecycleOwner owner) {
        stateObservable.notifyEventIfChanged(State.BACKGROUND);
    }
}
