package com.dralanor.scratch.model.impl;

import androidx.databinding.Observable;

import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.viewmodel.Fields;

import java.util.ArrayList;
import java.util.List;

/**
 * Lets Android data binding observe a view model: every change of the view model's fields is
 * reported to the registered callbacks as a change of all its properties (property id 0), sent by
 * the view model when it is itself an Observable. The fields are observed only while at least one
 * callback is registered.
 */
public class SCRATCHAndroidGenericObservableAdapter<T> implements Observable {
    private static final int ALL_PROPERTIES = 0;

    private final T owner;
    private final SCRATCHObservable<Fields> fieldsObservable;
    private final List<OnPropertyChangedCallback> callbacks = new ArrayList<>();
    private SCRATCHObservable.Token token;

    public SCRATCHAndroidGenericObservableAdapter(T owner, SCRATCHObservable<Fields> fieldsObservable) {
        this.owner = owner;
        this.fieldsObservable = fieldsObservable;
    }

    @Override
    public void addOnPropertyChangedCallback(OnPropertyChangedCallback callback) {
        synchronized (callbacks) {
            callbacks.add(callback);
            if (token == null) {
                token = fieldsObservable.subscribe(new SCRATCHObservable.Callback<Fields>() {
                    @Override
                    public void onEvent(SCRATCHObservable.Token token, Fields fields) {
                        notifyCallbacks();
                    }
                });
            }
        }
    }

    @Override
    public void removeOnPropertyChangedCallback(OnPropertyChangedCallback callback) {
        SCRATCHObservable.Token tokenToCancel = null;
        synchronized (callbacks) {
            callbacks.remove(callback);
            if (callbacks.isEmpty() && token != null) {
                tokenToCancel = token;
                token = null;
            }
        }
        if (tokenToCancel != null) {
            tokenToCancel.cancel();
        }
    }

    private void notifyCallbacks() {
        List<OnPropertyChangedCallback> toNotify;
        synchronized (callbacks) {
            toNotify = new ArrayList<>(callbacks);
        }
        Observable sender = owner instanceof Observable ? (Observable) owner : this;
        for (OnPropertyChangedCallback callback : toNotify) {
            callback.onPropertyChanged(sender, ALL_PROPERTIES);
        }
    }
}
