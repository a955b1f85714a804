/*
 * Holds the state of one home-screen section (view id, title, image, hidden-image flag and a
 * container component) as fields of a SimpleViewModel, and most methods forward to it. Getters and
 * setters read and write single fields through the keys declared in HomeSectionViewModelMeta.
 * TransactionBuilder and Builder instead queue several puts on one FieldsTransaction and publish
 * them with a single apply. The empty applyDefaults(FieldsTransaction) hook is called by
 * applyDefaults() and Builder.build() before they apply, so subclasses can add default values to
 * the same transaction.
 */
package com.evtevia.kit.viewmodel.home.classic;

import androidx.databinding.Observable;

import com.dralanor.scratch.core.SCRATCHStringUtils;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;
import com.dralanor.scratch.model.SCRATCHModelNullFieldException;
import com.dralanor.scratch.model.impl.SCRATCHAndroidGenericObservableAdapter;
import com.dralanor.scratch.viewmodel.FieldInterface;
import com.dralanor.scratch.viewmodel.Fields;
import com.dralanor.scratch.viewmodel.FieldsTransaction;
import com.dralanor.scratch.viewmodel.ImageResource;
import com.dralanor.scratch.viewmodel.SimpleViewModel;
import com.dralanor.scratch.viewmodel.layout.component.Component;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nonnull;

@SuppressWarnings({"Immutable"})
public class HomeSectionViewModelBase implements HomeSectionViewModel {
    // Backs every field read, write, observation, cancel and attach/detach call below; equals and
    // hashCode look only at this delegate.
    private final SimpleViewModel simpleViewModelDelegate = new SimpleViewModel();
    // Must stay declared after simpleViewModelDelegate: field initializers run top to bottom, and
    // observeAll() reads the delegate, which would still be null here if the two were swapped.
    private SCRATCHAndroidGenericObservableAdapter androidObservableAdapter = new SCRATCHAndroidGenericObservableAdapter(this, observeAll());

    // Built with isObservable true and isSelfChangeEventEnabled false, passing this instance along
    // with the five property fields from HomeSectionViewModelMeta.
    private final HomeSectionViewModelMeta _meta = new HomeSectionViewModelMeta(this, true, false);

    @Nonnull
    public HomeSectionViewModel validateNonnull() {
        List<String> nullFields = new ArrayList<>();
        if (!nullFields.isEmpty()) {
            throw new SCRATCHModelNullFieldException("Null nonnull fields: " + SCRATCHStringUtils.join(nullFields, ", "));
        }
        return this;
    }

    public HomeSectionViewModelMeta meta() {
        return _meta;
    }

    // Matches equals below: both defer to the delegate, so equal instances get the same hash code.
    @Override
    public int hashCode() {
        return simpleViewModelDelegate.hashCode();
    }

    public <T> SCRATCHObservable<T> observeOne(FieldInterface<T> field) { return simpleViewModelDelegate.observeOne(field); }
    public SCRATCHObservable<Fields> observe(List<? extends FieldInterface> fields) { return simpleViewModelDelegate.observe(fields); }
    public SCRATCHObservable<Fields> observeAll() { return simpleViewModelDelegate.observeAll(); }
    // Synchronized on this instance, like cancel(), so opening a transaction and cancelling cannot
    // run at the same time on one model.
    public synchronized FieldsTransaction updateFields() { return simpleViewModelDelegate.updateFields(); }
    public <T> void cancelAndReplaceField(FieldInterface<T> field, T value) { simpleViewModelDelegate.cancelAndReplaceField(field, value); }
    public <T> void updateField(FieldInterface<T> field, T value) { simpleViewModelDelegate.updateField(field, value); }
    public <T>  T getField(FieldInterface<T> field) { return simpleViewModelDelegate.getField(field); }
    public synchronized void cancel() { simpleViewModelDelegate.cancel(); }
    public final void attach() { simpleViewModelDelegate.attach(); }
    public final void detach() { simpleViewModelDelegate.detach(); }
    public void setAttachRunnable(Runnable attachRunnable) { simpleViewModelDelegate.setAttachRunnable(attachRunnable); }
    public void setDetachRunnable(Runnable detachRunnable) { simpleViewModelDelegate.setDetachRunnable(detachRunnable); }
    public SCRATCHSubscriptionManager subscriptionManager() { return simpleViewModelDelegate.subscriptionManager(); }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        // instanceof also accepts subclasses, so a subclass instance can equal a base instance
        // whose delegate is equal.
        if (!(other instanceof HomeSectionViewModelBase)) {
            return false;
        }
        HomeSectionViewModelBase that = (HomeSectionViewModelBase) other;
        return this.simpleViewModelDelegate.equals(that.simpleViewModelDelegate);
    }

    // The stored Integer is unboxed to int, so a null viewId value throws NullPointerException;
    // imageResourceIsHidden() unboxes a Boolean the same way.
    public int viewId() {
        return getField(HomeSectionViewModelMeta.viewId);
    }
    public String getTitle() {
        return getField(HomeSectionViewModelMeta.title);
    }
    public ImageResource getImageResource() {
        return getField(HomeSectionViewModelMeta.imageResource);
    }
    public Component getContainer() {
        return getField(HomeSectionViewModelMeta.container);
    }
    public boolean imageResourceIsHidden() {
        return getField(HomeSectionViewModelMeta.imageResourceIsHidden);
    }
    public void setViewId(int newValue) {
        updateField(HomeSectionViewModelMeta.viewId, newValue);
    }
    public void setTitle(String newValue) {
        updateField(HomeSectionViewModelMeta.title, newValue);
    }
    public void setImageResource(ImageResource newValue) {
        updateField(HomeSectionViewModelMeta.imageResource, newValue);
    }
    public void setContainer(Component newValue) {
        updateField(HomeSectionViewModelMeta.container, newValue);
    }
    public void setImageResourceIsHidden(boolean newValue) {
        updateField(HomeSectionViewModelMeta.imageResourceIsHidden, newValue);
    }

    // Listeners go to the adapter, which was built over observeAll(), so data binding is driven by
    // that stream of field changes.
    @Override
    public void addOnPropertyChangedCallback(Observable.OnPropertyChangedCallback callback) {
        androidObservableAdapter.addOnPropertyChangedCallback(callback);
    }

    @Override
    public void removeOnPropertyChangedCallback(Observable.OnPropertyChangedCallback callback) {
        androidObservableAdapter.removeOnPropertyChangedCallback(callback);
    }

    // Opens one transaction, lets the hook put defaults into it, then applies it, so all defaults
    // arrive in a single update; returns this for chaining.
    public HomeSectionViewModelBase applyDefaults() {
        FieldsTransaction transaction = updateFields();
        applyDefaults(transaction);
        transaction.apply();
        return this;
    }

    // Nothing reaches the model until the returned builder's apply() is called.
    public TransactionBuilder startTransaction() {
        return new TransactionBuilder(updateFields());
    }

    // Chains puts on one transaction for an existing instance; unlike Builder, it never runs
    // applyDefaults.
    public static class TransactionBuilder {
        private final FieldsTransaction _transaction;
        TransactionBuilder(FieldsTransaction transaction) {
            _transaction = transaction;
        }

        public TransactionBuilder viewId(int viewId) {
            _transaction.put(HomeSectionViewModelMeta.viewId, viewId);
            return this;
        }
        public TransactionBuilder title(String title) {
            _transaction.put(HomeSectionViewModelMeta.title, title);
            return this;
        }
        public TransactionBuilder imageResource(ImageResource imageResource) {
            _transaction.put(HomeSectionViewModelMeta.imageResource, imageResource);
            return this;
        }
        public TransactionBuilder container(Component container) {
            _transaction.put(HomeSectionViewModelMeta.container, container);
            return this;
        }
        public TransactionBuilder imageResourceIsHidden(boolean imageResourceIsHidden) {
            _transaction.put(HomeSectionViewModelMeta.imageResourceIsHidden, imageResourceIsHidden);
            return this;
        }

        public void apply() {
            _transaction.apply();
        }
    }

    @Nonnull
    public static Builder builder() {
        return new Builder();
    }

    public static class Builder {
        /**
         * The instance and its transaction are created as soon as the builder is constructed;
         * these two initializers must keep this order, because the transaction comes from
         * _instance.
         */
        private final HomeSectionViewModelBase _instance = new HomeSectionViewModelBase();
        private final FieldsTransaction _transaction = _instance.updateFields();
        Builder() {
        }

        public Builder viewId(int viewId) {
            _transaction.put(HomeSectionViewModelMeta.viewId, viewId);
            return this;
        }
        public Builder title(String title) {
            _transaction.put(HomeSectionViewModelMeta.title, title);
            return this;
        }
        public Builder imageResource(ImageResource imageResource) {
            _transaction.put(HomeSectionViewModelMeta.imageResource, imageResource);
            return this;
        }
        public Builder container(Component container) {
            _transaction.put(HomeSectionViewModelMeta.container, container);
            return this;
        }
        public Builder imageResourceIsHidden(boolean imageResourceIsHidden) {
            _transaction.put(HomeSectionViewModelMeta.imageResourceIsHidden, imageResourceIsHidden);
            return this;
        }

        @Nonnull
        public HomeSectionViewModelBase build() {
            // Defaults from the hook are put after the caller's values, and then everything is
            // applied at once.
            _instance.applyDefaults(_transaction);
            _transaction.apply();
            return _instance;
        }
    }

    // Empty hook that receives an open transaction from applyDefaults() and Builder.build();
    // subclasses override it to put default field values, and the callers apply the transaction
    // afterward.
    public void applyDefaults(FieldsTransaction transaction) {}
}
