/*
 * Implements an image page view model that keeps every property value in a SimpleViewModel
 * delegate, keyed by ImagePageViewModelMeta descriptors: getters read through getField and setters
 * write through updateField. Bulk changes go through a FieldsTransaction. Builder fills a
 * transaction on a fresh instance and applies it in build(). TransactionBuilder wraps a
 * transaction taken from updateFields() on an existing instance until apply() is called.
 * Observation, attach and detach, equality and hash code all defer to the delegate, and an adapter
 * built over observeAll() serves Android data-binding callbacks.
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
import com.dralanor.scratch.viewmodel.layout.component.ImageComponent;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nonnull;

public class ImagePageViewModelBase implements ImagePageViewModel {

    /**
     * Sole holder of field values and lifecycle state; equals and hashCode both read it, so two
     * instances compare by its contents alone.
     */
    private final SimpleViewModel simpleViewModelDelegate = new SimpleViewModel();
    /**
     * Field initializers run in textual order, and observeAll() reads simpleViewModelDelegate. The
     * delegate must therefore stay declared above this line, or construction would throw a
     * NullPointerException.
     */
    private SCRATCHAndroidGenericObservableAdapter androidObservableAdapter = new com.dralanor.scratch.model.impl.SCRATCHAndroidGenericObservableAdapter(this, observeAll());
    /**
     * Passes this while the object is still being constructed; by then the delegate and adapter
     * are already set, because they are declared above.
     */
    private final ImagePageViewModelMeta _meta = new ImagePageViewModelMeta(this, true, false);

    @Nonnull
    public static Builder builder() {
        return new Builder();
    }

    /**
     * Opens one transaction, lets the overridable hook add its values, and applies them in a
     * single step, returning this so the call can be chained after construction.
     */
    public ImagePageViewModelBase applyDefaults() {
        FieldsTransaction transaction = updateFields();
        applyDefaults(transaction);
        transaction.apply();
        return this;
    }

    /**
     * Empty here, so defaults add nothing unless a subclass overrides it. In build() it runs after
     * the builder's own puts and before apply, so both sets of values reach the model in the same
     * apply.
     */
    public void applyDefaults(FieldsTransaction transaction) {
    }

    /**
     * Nothing set through the returned builder takes effect until its apply() is called.
     */
    public TransactionBuilder startTransaction() {
        return new TransactionBuilder(updateFields());
    }

    @Nonnull
    public ImagePageViewModel validateNonnull() {
        List<String> nullFields = new ArrayList<>();
        if (!nullFields.isEmpty()) {
            throw new SCRATCHModelNullFieldException("Null nonnull fields: " + SCRATCHStringUtils.join(nullFields, ", "));
        }
        return this;
    }

    @Override
    public ImagePageViewModelMeta meta() {
        return _meta;
    }

    @Override
    public int hashCode() {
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
     * Synchronized on this, sharing the monitor with cancel(); the other delegating methods take
     * no lock here.
     */
    public synchronized FieldsTransaction updateFields() {
        return simpleViewModelDelegate.updateFields();
    }

    public <T> void cancelAndReplaceField(FieldInterface<T> field, T newValue) {
        simpleViewModelDelegate.cancelAndReplaceField(field, newValue);
    }

    @Override
    public <T> void updateField(FieldInterface<T> field, T newValue) {
        simpleViewModelDelegate.updateField(field, newValue);
    }

    @Override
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

    public void setAttachRunnable(Runnable runnable) {
        simpleViewModelDelegate.setAttachRunnable(runnable);
    }

    public void setDetachRunnable(Runnable runnable) {
        simpleViewModelDelegate.setDetachRunnable(runnable);
    }

    public SCRATCHSubscriptionManager subscriptionManager() {
        return simpleViewModelDelegate.subscriptionManager();
    }

    @Override
    public boolean equals(Object other) {
        // The identity check returns early. instanceof rejects null and other types but accepts
        // subclasses. The final step compares only the delegates, so the meta and adapter fields
        // play no part.
        if (this == other) {
            return true;
        }
        if (!(other instanceof ImagePageViewModelBase)) {
            return false;
        }
        ImagePageViewModelBase otherObject = (ImagePageViewModelBase) other;
        return simpleViewModelDelegate.equals(otherObject.simpleViewModelDelegate);
    }

    public ImagePageViewModelBase() {
    }

    @Override
    public ImageComponent getThumbnail() {
        return getField(ImagePageViewModelMeta.thumbnail);
    }

    @Override
    public ButtonComponent getCloseButton() {
        return getField(ImagePageViewModelMeta.closeButton);
    }

    @Override
    public MediaInfoViewModel getMediaInfo() {
        return getField(ImagePageViewModelMeta.mediaInfo);
    }

    @Override
    public Component getRootComponent() {
        return getField(ImagePageViewModelMeta.rootComponent);
    }

    @Override
    public Integer getFooterViewId() {
        return getField(ImagePageViewModelMeta.footerViewId);
    }

    @Override
    public ComponentRGBColor getStatusBarColor() {
        return getField(ImagePageViewModelMeta.statusBarColor);
    }

    @Override
    public StatusBarStyle getStatusBarStyle() {
        return getField(ImagePageViewModelMeta.statusBarStyle);
    }

    @Override
    public String getTopBarTitle() {
        return getField(ImagePageViewModelMeta.topBarTitle);
    }

    @Override
    public PagePresentationStyle getPresentationStyle() {
        return getField(ImagePageViewModelMeta.presentationStyle);
    }

    @Override
    public Action getDidAppearAction() {
        return getField(ImagePageViewModelMeta.didAppearAction);
    }

    @Override
    public Action getWillDisappearAction() {
        return getField(ImagePageViewModelMeta.willDisappearAction);
    }

    /**
     * Each setter writes one field straight to the delegate through updateField, outside any
     * transaction, so a change made through one setter is separate from a change made through
     * another.
     */
    public void setThumbnail(ImageComponent thumbnail) {
        updateField(ImagePageViewModelMeta.thumbnail, thumbnail);
    }

    public void setCloseButton(ButtonComponent closeButton) {
        updateField(ImagePageViewModelMeta.closeButton, closeButton);
    }

    public void setMediaInfo(MediaInfoViewModel mediaInfo) {
        updateField(ImagePageViewModelMeta.mediaInfo, mediaInfo);
    }

    public void setRootComponent(Component rootComponent) {
        updateField(ImagePageViewModelMeta.rootComponent, rootComponent);
    }

    public void setFooterViewId(Integer footerViewId) {
        updateField(ImagePageViewModelMeta.footerViewId, footerViewId);
    }

    public void setStatusBarColor(ComponentRGBColor statusBarColor) {
        updateField(ImagePageViewModelMeta.statusBarColor, statusBarColor);
    }

    public void setStatusBarStyle(StatusBarStyle statusBarStyle) {
        updateField(ImagePageViewModelMeta.statusBarStyle, statusBarStyle);
    }

    public void setTopBarTitle(String topBarTitle) {
        updateField(ImagePageViewModelMeta.topBarTitle, topBarTitle);
    }

    public void setPresentationStyle(PagePresentationStyle presentationStyle) {
        updateField(ImagePageViewModelMeta.presentationStyle, presentationStyle);
    }

    public void setDidAppearAction(Action didAppearAction) {
        updateField(ImagePageViewModelMeta.didAppearAction, didAppearAction);
    }

    public void setWillDisappearAction(Action willDisappearAction) {
        updateField(ImagePageViewModelMeta.willDisappearAction, willDisappearAction);
    }

    @Override
    public void addOnPropertyChangedCallback(Observable.OnPropertyChangedCallback callback) {
        androidObservableAdapter.addOnPropertyChangedCallback(callback);
    }

    @Override
    public void removeOnPropertyChangedCallback(Observable.OnPropertyChangedCallback callback) {
        androidObservableAdapter.removeOnPropertyChangedCallback(callback);
    }

    /**
     * Creates a fresh instance and opens its transaction as soon as the Builder exists. The
     * constructor is package-private, so outside this package a Builder is obtained only through
     * builder(). Each setter method puts a value and returns the same Builder for chaining.
     */
    public static class Builder {
        private final ImagePageViewModelBase _instance = new ImagePageViewModelBase();
        /**
         * Must stay below _instance, because its initializer calls updateFields() on that
         * instance.
         */
        private final FieldsTransaction _transaction = _instance.updateFields();

        Builder() {
        }

        public Builder thumbnail(ImageComponent thumbnail) {
            _transaction.put(ImagePageViewModelMeta.thumbnail, thumbnail);
            return this;
        }

        public Builder closeButton(ButtonComponent closeButton) {
            _transaction.put(ImagePageViewModelMeta.closeButton, closeButton);
            return this;
        }

        public Builder mediaInfo(MediaInfoViewModel mediaInfo) {
            _transaction.put(ImagePageViewModelMeta.mediaInfo, mediaInfo);
            return this;
        }

        public Builder rootComponent(Component rootComponent) {
            _transaction.put(ImagePageViewModelMeta.rootComponent, rootComponent);
            return this;
        }

        public Builder footerViewId(Integer footerViewId) {
            _transaction.put(ImagePageViewModelMeta.footerViewId, footerViewId);
            return this;
        }

        public Builder statusBarColor(ComponentRGBColor statusBarColor) {
            _transaction.put(ImagePageViewModelMeta.statusBarColor, statusBarColor);
            return this;
        }

        public Builder statusBarStyle(StatusBarStyle statusBarStyle) {
            _transaction.put(ImagePageViewModelMeta.statusBarStyle, statusBarStyle);
            return this;
        }

        public Builder topBarTitle(String topBarTitle) {
            _transaction.put(ImagePageViewModelMeta.topBarTitle, topBarTitle);
            return this;
        }

        public Builder presentationStyle(PagePresentationStyle presentationStyle) {
            _transaction.put(ImagePageViewModelMeta.presentationStyle, presentationStyle);
            return this;
        }

        public Builder didAppearAction(Action didAppearAction) {
            _transaction.put(ImagePageViewModelMeta.didAppearAction, didAppearAction);
            return this;
        }

        public Builder willDisappearAction(Action willDisappearAction) {
            _transaction.put(ImagePageViewModelMeta.willDisappearAction, willDisappearAction);
            return this;
        }

        @Nonnull
        public ImagePageViewModelBase build() {
            // The defaults hook adds its values to the same transaction, so builder values and
            // defaults land together in this one apply.
            _instance.applyDefaults(_transaction);
            _transaction.apply();
            return _instance;
        }

    }

    /**
     * Wraps a transaction from an existing instance; it is obtained through startTransaction(),
     * since the constructor is package-private. Its methods only put values until apply() is
     * called.
     */
    public static class TransactionBuilder {
        private final FieldsTransaction _transaction;

        TransactionBuilder(FieldsTransaction transaction) {
            this._transaction = transaction;
        }

        public ImagePageViewModelBase.TransactionBuilder thumbnail(ImageComponent thumbnail) {
            _transaction.put(ImagePageViewModelMeta.thumbnail, thumbnail);
            return this;
        }

        public ImagePageViewModelBase.TransactionBuilder closeButton(ButtonComponent closeButton) {
            _transaction.put(ImagePageViewModelMeta.closeButton, closeButton);
            return this;
        }

        public ImagePageViewModelBase.TransactionBuilder mediaInfo(MediaInfoViewModel mediaInfo) {
            _transaction.put(ImagePageViewModelMeta.mediaInfo, mediaInfo);
            return this;
        }

        public ImagePageViewModelBase.TransactionBuilder rootComponent(Component rootComponent) {
            _transaction.put(ImagePageViewModelMeta.rootComponent, rootComponent);
            return this;
        }

        public ImagePageViewModelBase.TransactionBuilder footerViewId(Integer footerViewId) {
            _transaction.put(ImagePageViewModelMeta.footerViewId, footerViewId);
            return this;
        }

        public ImagePageViewModelBase.TransactionBuilder statusBarColor(ComponentRGBColor statusBarColor) {
            _transaction.put(ImagePageViewModelMeta.statusBarColor, statusBarColor);
            return this;
        }

        public ImagePageViewModelBase.TransactionBuilder statusBarStyle(StatusBarStyle statusBarStyle) {
            _transaction.put(ImagePageViewModelMeta.statusBarStyle, statusBarStyle);
            return this;
        }

        public ImagePageViewModelBase.TransactionBuilder topBarTitle(String topBarTitle) {
            _transaction.put(ImagePageViewModelMeta.topBarTitle, topBarTitle);
            return this;
        }

        public ImagePageViewModelBase.TransactionBuilder presentationStyle(PagePresentationStyle presentationStyle) {
            _transaction.put(ImagePageViewModelMeta.presentationStyle, presentationStyle);
            return this;
        }

        public ImagePageViewModelBase.TransactionBuilder didAppearAction(Action didAppearAction) {
            _transaction.put(ImagePageViewModelMeta.didAppearAction, didAppearAction);
            return this;
        }

        public ImagePageViewModelBase.TransactionBuilder willDisappearAction(Action willDisappearAction) {
            _transaction.put(ImagePageViewModelMeta.willDisappearAction, willDisappearAction);
            return this;
        }

        /**
         * Commits every value put through this builder in one step.
         */
        public void apply() {
            this._transaction.apply();
        }

    }

}
