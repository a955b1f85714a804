/*
 * Wraps an EditionMenuComponent so that it can be handed to code that cancels the components it
 * holds without ending the wrapped one. Property callbacks, observation, attach, detach and field
 * reads and writes all reach the delegate, so wrapper and delegate share one state, and the
 * delegate's own subscriptions stay active until the delegate itself is cancelled.
 */
package com.evtevia.kit.layout.evtevia;

import androidx.databinding.Observable;

import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.model.SCRATCHModelMeta;
import com.dralanor.scratch.viewmodel.FieldInterface;
import com.dralanor.scratch.viewmodel.Fields;

import java.util.List;

/**
 * Decorator which provides an uncancelable edition menu component:
 * every call is forwarded to the delegate except cancel(), which is ignored.
 */
public class UncancelableEditionMenuComponent extends EditionMenuComponentDecorator {
    /**
     * The delegate is the only state; this class adds no fields of its own.
     */
    public UncancelableEditionMenuComponent(EditionMenuComponent delegate) {
        super(delegate);
    }

    @Override
    public void addOnPropertyChangedCallback(Observable.OnPropertyChangedCallback callback) {
        // Callbacks are registered on the delegate itself, so its changes notify them directly.
        delegate.addOnPropertyChangedCallback(callback);
    }

    @Override
    public void removeOnPropertyChangedCallback(Observable.OnPropertyChangedCallback callback) {
        delegate.removeOnPropertyChangedCallback(callback);
    }

    @Override
    public SCRATCHModelMeta meta() {
        return delegate.meta();
    }

    @Override
    public <T> SCRATCHObservable<T> observeOne(FieldInterface<T> field) {
        return delegate.observeOne(field);
    }

    @Override
    public SCRATCHObservable<Fields> observe(List<? extends FieldInterface> fields) {
        return delegate.observe(fields);
    }

    @Override
    public SCRATCHObservable<Fields> observeAll() {
        return delegate.observeAll();
    }

    @Override
    public void attach() {
        delegate.attach();
    }

    /**
     * Unlike cancel, detach is passed on, so detaching through the wrapper still affects the
     * delegate.
     */
    @Override
    public void detach() {
        delegate.detach();
    }

    @Override
    public <T> void updateField(FieldInterface<T> field, T value) {
        delegate.updateField(field, value);
    }

    @Override
    public <T> T getField(FieldInterface<T> field) {
        return delegate.getField(field);
    }

    @Override
    public void cancel() {
        // Do nothing, this is uncancellable
    }
}
