/*
 * Holds the state of a media info page as typed fields kept in a SimpleViewModel delegate, which
 * every getter, setter, observer, lifecycle and equality call here forwards to. Each getter and
 * setter finds its field through the matching PropertyField constant in
 * MediaInfoPageViewModelMeta. Values can be set one at a time through the setters, or staged
 * together in one FieldsTransaction and committed with a single apply: through Builder for a new
 * instance, or through TransactionBuilder for an existing one. Android data binding callbacks go
 * to an adapter built over observeAll(), so they use the same field stream as the other observers.
 */
package com.evtevia.kit.viewmodel;

import androidx.databinding.Observable;

import com.dralanor.scratch.core.SCRATCHStringUtils;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;
import com.dralanor.scratch.model.SCRATCHModelNullFieldException;
import com.dralanor.scratch.model.impl.SCRATCHAndroidGenericObservableAdapter;
import com.dralanor.scratch.viewmodel.FieldInterface;
import com.dralanor.scratch.viewmodel.Fields;
import com.dralanor.scratch.viewmodel.FieldsTransaction;
import com.dralanor.scratch.viewmodel.SimpleViewModel;
import com.dralanor.scratch.viewmodel.components.control.action.Action;
import com.dralanor.scratch.viewmodel.layout.component.ButtonComponent;
import com.dralanor.scratch.viewmodel.layout.component.Component;
import com.dralanor.scratch.viewmodel.layout.component.ComponentRGBColor;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nonnull;

public class MediaInfoPageViewModelBase implements MediaInfoPageViewModel {
    /**
     * Must stay the first field: the initializer of androidObservableAdapter calls observeAll(),
     * which reads this field, so placed below it the call would throw a NullPointerException
     * during construction.
     */
    private final SimpleViewModel simpleViewModelDelegate = new SimpleViewModel();
    /**
     * Gets the observable from observeAll(), the stream that covers every field, and both data
     * binding callback methods below forward to it.
     */
    private SCRATCHAndroidGenericObservableAdapter androidObservableAdapter = new SCRATCHAndroidGenericObservableAdapter(this, observeAll());
    /**
     * Metadata for this instance, built with atomic true and readOnly false over the field list in
     * MediaInfoPageViewModelMeta. It receives this before the constructor has finished.
     */
    private final MediaInfoPageViewModelMeta _meta = new MediaInfoPageViewModelMeta(this, true, false);
    @Nonnull
    public MediaInfoPageViewModel validateNonnull() {
        // Nothing is added to this list, so the exception below is never thrown and the call
        // returns this unchanged.
        List<String> nullNonnullFields = new ArrayList<String>();
        if (!nullNonnullFields.isEmpty()) {
            // When the list is not empty, the offending field names are joined with ", " into one
            // message.
            throw new SCRATCHModelNullFieldException("Null nonnull fields: " + SCRATCHStringUtils.join(nullNonnullFields, ", "));
        }
        return this;
    }

    @Override
    public MediaInfoPageViewModelMeta meta() {
        return _meta;
    }

    @Override
    public int hashCode() {
        // Hashes only the delegate, the same state that equals compares, so two models that are
        // equal always get the same hash code.
        return simpleViewModelDelegate.hashCode();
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
     * Synchronized on this model, as cancel() is, so opening a transaction and cancelling cannot
     * run at the same time; the other forwarding methods take no lock.
     */
    public synchronized FieldsTransaction updateFields() {
        return simpleViewModelDelegate.updateFields();
    }

    public <T> void cancelAndReplaceField(FieldInterface<T> field, T value) {
        simpleViewModelDelegate.cancelAndReplaceField(field, value);
    }

    @Override
    public <T> void updateField(FieldInterface<T> field, T value) {
        // Every setter below routes through this call, one field per call, whereas
        // startTransaction() and Builder group several fields into one FieldsTransaction.
        simpleViewModelDelegate.updateField(field, value);
    }

    @Override
    public <T> T getField(FieldInterface<T> field) {
        // Every getter below reads through this call, passing the Meta constant for its field.
        return simpleViewModelDelegate.getField(field);
    }

    @Override
    public synchronized void cancel() {
        simpleViewModelDelegate.cancel();
    }

    @Override
    public final void attach() {
        // Final, so a subclass cannot change how the lifecycle is forwarded. Work to run at this
        // point is registered through setAttachRunnable, which hands it to the delegate.
        simpleViewModelDelegate.attach();
    }

    @Override
    public final void detach() {
        simpleViewModelDelegate.detach();
    }

    public void setAttachRunnable(Runnable attachRunnable) {
        simpleViewModelDelegate.setAttachRunnable(attachRunnable);
    }

    public void setDetachRunnable(Runnable detachRunnable) {
        simpleViewModelDelegate.setDetachRunnable(detachRunnable);
    }

    public SCRATCHSubscriptionManager subscriptionManager() {
        return simpleViewModelDelegate.subscriptionManager();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Uses instanceof rather than an exact class check, so an instance of a subclass with an
        // equal delegate compares equal to this one.
        if (!(o instanceof MediaInfoPageViewModelBase)) return false;
        MediaInfoPageViewModelBase _target = (MediaInfoPageViewModelBase) o;
        return simpleViewModelDelegate.equals(_target.simpleViewModelDelegate);
    }

    @Override
    public ButtonComponent getCloseButton() {
        // Each getter passes its own Meta constant. The setter for the same field uses the same
        // constant, so reads and writes reach the same field.
        return getField(MediaInfoPageViewModelMeta.closeButton);
    }

    @Override
    public MediaInfoViewModel getMediaInfo() {
        return getField(MediaInfoPageViewModelMeta.mediaInfo);
    }

    @Override
    public Component getRootComponent() {
        return getField(MediaInfoPageViewModelMeta.rootComponent);
    }

    @Override
    public Integer getViewId() {
        return getField(MediaInfoPageViewModelMeta.viewId);
    }

    @Override
    public ComponentRGBColor getStatusBarColor() {
        return getField(MediaInfoPageViewModelMeta.statusBarColor);
    }

    @Override
    public PageControllerViewModel.StatusBarStyle getStatusBarStyle() {
        return getField(MediaInfoPageViewModelMeta.statusBarStyle);
    }

    @Override
    public String getTopBarTitle() {
        return getField(MediaInfoPageViewModelMeta.topBarTitle);
    }

    @Override
    public PagePresentationStyle getPresentationStyle() {
        return getField(MediaInfoPageViewModelMeta.presentationStyle);
    }

    @Override
    public Action getDidAppearAction() {
        return getField(MediaInfoPageViewModelMeta.didAppearAction);
    }

    @Override
    public Action getWillDisappearAction() {
        return getField(MediaInfoPageViewModelMeta.willDisappearAction);
    }

    public void setCloseButton(ButtonComponent value) {
        // Each setter makes one updateField call for its field, so setting several fields this way
        // gives one update per field instead of one grouped commit.
        updateField(MediaInfoPageViewModelMeta.closeButton, value);
    }

    public void setMediaInfo(MediaInfoViewModel value) {
        updateField(MediaInfoPageViewModelMeta.mediaInfo, value);
    }

    public void setRootComponent(Component value) {
        updateField(MediaInfoPageViewModelMeta.rootComponent, value);
    }

    public void setViewId(Integer value) {
        updateField(MediaInfoPageViewModelMeta.viewId, value);
    }

    public void setStatusBarColor(ComponentRGBColor value) {
        updateField(MediaInfoPageViewModelMeta.statusBarColor, value);
    }

    public void setStatusBarStyle(PageControllerViewModel.StatusBarStyle value) {
        updateField(MediaInfoPageViewModelMeta.statusBarStyle, value);
    }

    public void setTopBarTitle(String value) {
        updateField(MediaInfoPageViewModelMeta.topBarTitle, value);
    }

    public void setPresentationStyle(PagePresentationStyle value) {
        updateField(MediaInfoPageViewModelMeta.presentationStyle, value);
    }

    public void setDidAppearAction(Action value) {
        updateField(MediaInfoPageViewModelMeta.didAppearAction, value);
    }

    public void setWillDisappearAction(Action value) {
        updateField(MediaInfoPageViewModelMeta.willDisappearAction, value);
    }

    @Override
    public void addOnPropertyChangedCallback(Observable.OnPropertyChangedCallback callback) {
        // Callbacks are registered on the adapter, not on the delegate; removal goes through the
        // same adapter.
        androidObservableAdapter.addOnPropertyChangedCallback(callback);
    }

    @Override
    public void removeOnPropertyChangedCallback(Observable.OnPropertyChangedCallback callback) {
        androidObservableAdapter.removeOnPropertyChangedCallback(callback);
    }

    /**
     * Opens a transaction, lets the hook below put values into it, then commits it once and
     * returns this for chaining.
     */
    public MediaInfoPageViewModelBase applyDefaults() {
        FieldsTransaction defaultsTransaction = updateFields();
        applyDefaults(defaultsTransaction);
        defaultsTransaction.apply();
        return this;
    }

    /**
     * Empty here. An override can put default values into the given transaction; both callers,
     * this class's applyDefaults() and Builder.build(), commit it themselves right after this
     * returns.
     */
    public void applyDefaults(FieldsTransaction transaction) {
    }

    @Nonnull
    public static MediaInfoPageViewModelBase.Builder builder() {
        return new MediaInfoPageViewModelBase.Builder();
    }

    /**
     * Wraps a new transaction opened on this existing model; values set through the returned
     * builder are committed by its apply().
     */
    public TransactionBuilder startTransaction() {
        return new TransactionBuilder(updateFields());
    }

    /**
     * Builds a new model by staging values in one transaction opened on a fresh instance, which
     * only build() hands out.
     */
    public static class Builder {
        private final MediaInfoPageViewModelBase _instance = new MediaInfoPageViewModelBase();
        /**
         * Declared after _instance because this initializer opens the transaction on that
         * instance; in the other order updateFields() would be called on null.
         */
        private final FieldsTransaction _transaction = _instance.updateFields();

        /**
         * Package-private, so code outside the package gets a Builder only through
         * MediaInfoPageViewModelBase.builder().
         */
        Builder() {
        }

        public MediaInfoPageViewModelBase.Builder closeButton(ButtonComponent value) {
            // Each builder method puts one value into the shared transaction and returns this
            // builder, so calls can be chained in any order before build().
            _transaction.put(MediaInfoPageViewModelMeta.closeButton, value);
            return this;
        }

        public MediaInfoPageViewModelBase.Builder mediaInfo(MediaInfoViewModel value) {
            _transaction.put(MediaInfoPageViewModelMeta.mediaInfo, value);
            return this;
        }

        public MediaInfoPageViewModelBase.Builder rootComponent(Component value) {
            _transaction.put(MediaInfoPageViewModelMeta.rootComponent, value);
            return this;
        }

        public MediaInfoPageViewModelBase.Builder viewId(Integer value) {
            _transaction.put(MediaInfoPageViewModelMeta.viewId, value);
            return this;
        }

        public MediaInfoPageViewModelBase.Builder statusBarColor(ComponentRGBColor value) {
            _transaction.put(MediaInfoPageViewModelMeta.statusBarColor, value);
            return this;
        }

        public MediaInfoPageViewModelBase.Builder statusBarStyle(PageControllerViewModel.StatusBarStyle value) {
            _transaction.put(MediaInfoPageViewModelMeta.statusBarStyle, value);
            return this;
        }

        public MediaInfoPageViewModelBase.Builder topBarTitle(String value) {
            _transaction.put(MediaInfoPageViewModelMeta.topBarTitle, value);
            return this;
        }

        public MediaInfoPageViewModelBase.Builder presentationStyle(PagePresentationStyle value) {
            _transaction.put(MediaInfoPageViewModelMeta.presentationStyle, value);
            return this;
        }

        public MediaInfoPageViewModelBase.Builder didAppearAction(Action value) {
            _transaction.put(MediaInfoPageViewModelMeta.didAppearAction, value);
            return this;
        }

        public MediaInfoPageViewModelBase.Builder willDisappearAction(Action value) {
            _transaction.put(MediaInfoPageViewModelMeta.willDisappearAction, value);
            return this;
        }

        @Nonnull
        public MediaInfoPageViewModelBase build() {

            // Go through all properties fields and apply default transformations
            _instance.applyDefaults(_transaction);

            // Commit the final values of the transaction
            _transaction.apply();
            return _instance;
        }
    }

    /**
     * Has the same chained setters as Builder, but works on a transaction taken from an existing
     * model by startTransaction(), and applies no defaults.
     */
    public static class TransactionBuilder {
        private final FieldsTransaction _transaction;

        /**
         * Package-private, so it is created only through startTransaction(), which passes a
         * transaction from updateFields().
         */
        TransactionBuilder(FieldsTransaction transaction) {
            _transaction = transaction;
        }

        public MediaInfoPageViewModelBase.TransactionBuilder closeButton(ButtonComponent value) {
            // Each method only puts its value into the wrapped transaction and returns this, so
            // several fields can be set before one commit.
            _transaction.put(MediaInfoPageViewModelMeta.closeButton, value);
            return this;
        }

        public MediaInfoPageViewModelBase.TransactionBuilder mediaInfo(MediaInfoViewModel value) {
            _transaction.put(MediaInfoPageViewModelMeta.mediaInfo, value);
            return this;
        }

        public MediaInfoPageViewModelBase.TransactionBuilder rootComponent(Component value) {
            _transaction.put(MediaInfoPageViewModelMeta.rootComponent, value);
            return this;
        }

        public MediaInfoPageViewModelBase.TransactionBuilder viewId(Integer value) {
            _transaction.put(MediaInfoPageViewModelMeta.viewId, value);
            return this;
        }

        public MediaInfoPageViewModelBase.TransactionBuilder statusBarColor(ComponentRGBColor value) {
            _transaction.put(MediaInfoPageViewModelMeta.statusBarColor, value);
            return this;
        }

        public MediaInfoPageViewModelBase.TransactionBuilder statusBarStyle(PageControllerViewModel.StatusBarStyle value) {
            _transaction.put(MediaInfoPageViewModelMeta.statusBarStyle, value);
            return this;
        }

        public MediaInfoPageViewModelBase.TransactionBuilder topBarTitle(String value) {
            _transaction.put(MediaInfoPageViewModelMeta.topBarTitle, value);
            return this;
        }

        public MediaInfoPageViewModelBase.TransactionBuilder presentationStyle(PagePresentationStyle value) {
            _transaction.put(MediaInfoPageViewModelMeta.presentationStyle, value);
            return this;
        }

        public MediaInfoPageViewModelBase.TransactionBuilder didAppearAction(Action value) {
            _transaction.put(MediaInfoPageViewModelMeta.didAppearAction, value);
            return this;
        }

        public MediaInfoPageViewModelBase.TransactionBuilder willDisappearAction(Action value) {
            _transaction.put(MediaInfoPageViewModelMeta.willDisappearAction, value);
            return this;
        }

        public void apply() {
            // Commits the values put by the methods above in one step, the same commit
            // Builder.build() makes.
            _transaction.apply();
        }
    }
}
