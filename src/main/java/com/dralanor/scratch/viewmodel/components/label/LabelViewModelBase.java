/*
 * Label view model whose getters and setters read and write a SimpleViewModel delegate by
 * PropertyField key, with observation, lifecycle calls and equality all forwarded to that
 * delegate. Outside this package, instances come from Builder. It opens one transaction on the new
 * label's delegate, collects values in it, and applies them in build() after filling in the hidden
 * flag.
 */
package com.dralanor.scratch.viewmodel.components.label;

import androidx.databinding.Observable;

import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.model.impl.SCRATCHAndroidGenericObservableAdapter;
import com.dralanor.scratch.viewmodel.FieldInterface;
import com.dralanor.scratch.viewmodel.Fields;
import com.dralanor.scratch.viewmodel.FieldsTransaction;
import com.dralanor.scratch.viewmodel.PropertyField;
import com.dralanor.scratch.viewmodel.SimpleViewModel;
import com.dralanor.scratch.viewmodel.color.Color;

import java.util.List;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * A plain label view model: its fields live in a SimpleViewModel delegate, and data-binding
 * callbacks go through an adapter on observeAll(), so a bound view refreshes on every change.
 */
public class LabelViewModelBase implements LabelViewModel {
    /**
     * Keys into the delegate's storage; each carries a field name, accessor names and a value
     * class. These static instances are what the getters, setText and the builder pass in.
     */
    public static final PropertyField<String> text = new PropertyField<>("text", "getText", "setText", String.class);
    public static final PropertyField<Color> textColor = new PropertyField<>("textColor", "getTextColor", "setTextColor", Color.class);
    /**
     * Built with the same arguments as ComponentViewModelMeta.isHidden.
     */
    public static final PropertyField<Boolean> isHidden = new PropertyField<>("isHidden", "isHidden", "setIsHidden", Boolean.class);

    private final SimpleViewModel simpleViewModelDelegate = new SimpleViewModel();
    /**
     * Must stay below the delegate field: Java runs field initialisers in textual order, and
     * observeAll() reads simpleViewModelDelegate, which would still be null above this line.
     */
    private final SCRATCHAndroidGenericObservableAdapter androidObservableAdapter = new SCRATCHAndroidGenericObservableAdapter(this, observeAll());

    /**
     * Package-private, so code outside this package goes through builder().
     */
    LabelViewModelBase() {
    }

    @Override
    public <T> SCRATCHObservable<T> observeOne(FieldInterface<T> field) {
        return simpleViewModelDelegate.observeOne(field);
    }

    @Override
    public SCRATCHObservable<Fields> observe(List<? extends FieldInterface> fields) {
        return simpleViewModelDelegate.observe(fields);
    }

    @Override
    public SCRATCHObservable<Fields> observeAll() {
        return simpleViewModelDelegate.observeAll();
    }

    /**
     * This is the way to set textColor and isHidden, which have no setters of their own here.
     */
    public <T> void updateField(FieldInterface<T> field, T value) {
        simpleViewModelDelegate.updateField(field, value);
    }

    public <T> T getField(FieldInterface<T> field) {
        return simpleViewModelDelegate.getField(field);
    }

    @Override
    public synchronized void cancel() {
        simpleViewModelDelegate.cancel();
    }

    @Override
    public final void attach() {
        simpleViewModelDelegate.attach();
    }

    @Override
    public final void detach() {
        simpleViewModelDelegate.detach();
    }

    @Override
    @Nullable
    public String getText() {
        return getField(text);
    }

    public void setText(@Nullable String value) {
        updateField(text, value);
    }

    @Override
    @Nullable
    public Color getTextColor() {
        return getField(textColor);
    }

    /**
     * Non-null for builder-made labels, because build() stores false when no isHidden value was
     * put.
     */
    @Override
    @Nonnull
    public Boolean isHidden() {
        return getField(isHidden);
    }

    @Override
    public void addOnPropertyChangedCallback(Observable.OnPropertyChangedCallback callback) {
        androidObservableAdapter.addOnPropertyChangedCallback(callback);
    }

    @Override
    public void removeOnPropertyChangedCallback(Observable.OnPropertyChangedCallback callback) {
        androidObservableAdapter.removeOnPropertyChangedCallback(callback);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof LabelViewModelBase)) return false;
        // hashCode defers to the same delegate, keeping the two consistent; the instanceof check
        // also admits subclasses.
        return simpleViewModelDelegate.equals(((LabelViewModelBase) o).simpleViewModelDelegate);
    }

    @Override
    public int hashCode() {
        return simpleViewModelDelegate.hashCode();
    }

    @Nonnull
    public static Builder builder() {
        return new Builder();
    }

    /**
     * Collects the values in one transaction; build() fills isHidden with false when it was not
     * given and applies them together.
     */
    public static class Builder {
        private final LabelViewModelBase _instance = new LabelViewModelBase();
        /**
         * Opened on the label's own delegate; put() calls collect here and reach the label when
         * build() calls apply().
         */
        private final FieldsTransaction _transaction = _instance.simpleViewModelDelegate.updateFields();

        public Builder text(@Nullable String value) {
            _transaction.put(text, value);
            return this;
        }

        @Nonnull
        public LabelViewModelBase build() {
            // Reads the pending transaction, since nothing has been applied to the label yet.
            if (_transaction.get(isHidden) == null) {
                _transaction.put(isHidden, false);
            }
            _transaction.apply();
            return _instance;
        }
    }
}
