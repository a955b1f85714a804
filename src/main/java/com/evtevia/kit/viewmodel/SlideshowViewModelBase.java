/*
 * Stores every slideshow value in one SimpleViewModel delegate, each value keyed by a
 * PropertyField constant from SlideshowViewModelMeta. Each getter reads its key through getField,
 * and each setter writes it through updateField. Several values can be staged on a
 * FieldsTransaction and applied together. Builder does this for a new instance, startTransaction
 * does it for an existing one, and applyDefaults lets the overload put values before apply.
 * Android data-binding callbacks are served by an adapter built over observeAll(), and equality,
 * hashing, attach and detach all go to the same delegate.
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
import com.dralanor.scratch.viewmodel.PropertyField;
import com.dralanor.scratch.viewmodel.SimpleViewModel;
import com.dralanor.scratch.viewmodel.components.control.action.Action;
import com.dralanor.scratch.viewmodel.layout.component.ButtonComponent;
import com.dralanor.scratch.viewmodel.layout.component.Component;
import com.dralanor.scratch.viewmodel.layout.component.ComponentRGBColor;
import com.dralanor.scratch.viewmodel.layout.component.ImageComponent;
import com.dralanor.scratch.viewmodel.layout.component.LabelComponent;
import com.dralanor.scratch.viewmodel.layout.component.swipeablepage.SwipeablePageComponent;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nonnull;

public class SlideshowViewModelBase implements com.evtevia.kit.viewmodel.SlideshowViewModel {
    /**
     * Holds every field value and the subscriptions; equals and hashCode compare only this object,
     * so two instances with equal delegates count as equal.
     */
    private final SimpleViewModel simpleViewModelDelegate = new SimpleViewModel();

    /**
     * Created once in the constructor and never replaced; both data-binding callback methods
     * depend on it being set.
     */
    private SCRATCHAndroidGenericObservableAdapter androidObservableAdapter;

    /**
     * Descriptor built over this instance and the full propertyFields list, with useObservables
     * true and notifyOnChange false.
     */
    private final SlideshowViewModelMeta _meta;

    public SlideshowViewModelBase() {
        super();
        {
            // The delegate field initializer has already run after super(), so observeAll() is
            // called on a live delegate here; moving the delegate's creation below this line would
            // break the adapter.
            androidObservableAdapter = new SCRATCHAndroidGenericObservableAdapter(this, observeAll());
            // Passes this before construction finishes; the meta only receives the reference and
            // the static propertyFields list at this point.
            _meta = new SlideshowViewModelMeta(this, true, false);
        }
    }

    @Nonnull
    public SlideshowViewModel validateNonnull() {
        List<? extends PropertyField> nullNonNullFields = new ArrayList<PropertyField>();
        if (!nullNonNullFields.isEmpty()) {
            throw new SCRATCHModelNullFieldException("Null nonnull fields: " + SCRATCHStringUtils.join(nullNonNullFields, ", "));
        }
        return this;
    }

    /**
     * Returns the same descriptor object on every call, built once in the constructor.
     */
    @Override
    public SlideshowViewModelMeta meta() {
        return _meta;
    }

    /**
     * Kept in step with equals, which also compares only the delegate, so equal instances produce
     * equal hash codes.
     */
    @Override
    public int hashCode() {
        return simpleViewModelDelegate.hashCode();
    }

    /**
     * Observes a single field. Pass one of the SlideshowViewModelMeta constants so the key matches
     * what the setters write.
     */
    @Override
    public <T> SCRATCHObservable<T> observeOne(final FieldInterface<T> field) {
        return simpleViewModelDelegate.observeOne(field);
    }

    @Override
    public SCRATCHObservable<Fields> observe(final List<? extends FieldInterface> fieldKeys) {
        return simpleViewModelDelegate.observe(fieldKeys);
    }

    /**
     * The same stream the Android adapter was built on, so data-binding listeners and direct
     * subscribers see the same changes.
     */
    @Override
    public SCRATCHObservable<Fields> observeAll() {
        return simpleViewModelDelegate.observeAll();
    }

    /**
     * Synchronized on this instance so concurrent callers get their transactions one at a time;
     * values put into the returned transaction are committed by calling apply, as applyDefaults
     * and both builders do.
     */
    public synchronized FieldsTransaction updateFields() {
        return simpleViewModelDelegate.updateFields();
    }

    public <T> void cancelAndReplaceField(final FieldInterface<T> fieldKey, final T value) {
        simpleViewModelDelegate.cancelAndReplaceField(fieldKey, value);
    }

    @Override
    public <T> void updateField(final FieldInterface<T> fieldKey, final T value) {
        simpleViewModelDelegate.updateField(fieldKey, value);
    }

    @Override
    public <T> T getField(final FieldInterface<T> key) {
        return simpleViewModelDelegate.getField(key);
    }

    /**
     * Synchronized on the same monitor as updateFields, so a cancel cannot run while another
     * thread is obtaining a transaction.
     */
    @Override
    public synchronized void cancel() {
        simpleViewModelDelegate.cancel();
    }

    /**
     * Final so subclasses cannot skip the delegate's attach logic; to run extra work on attach,
     * pass a Runnable to setAttachRunnable instead.
     */
    @Override
    final public void attach() {
        simpleViewModelDelegate.attach();
    }

    /**
     * Final for the same reason as attach; extra work belongs in setDetachRunnable.
     */
    @Override
    final public void detach() {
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

    /**
     * Uses instanceof rather than a class comparison, so a subclass instance can equal a base
     * instance when their delegates match.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof SlideshowViewModelBase)) {
            return false;
        }

        final SlideshowViewModelBase other = (SlideshowViewModelBase) obj;

        return simpleViewModelDelegate.equals(other.simpleViewModelDelegate);
    }

    /**
     * Each getter below reads one key from the delegate. No default is supplied here, so a field
     * that was never set returns whatever getField yields for an unset key.
     */
    @Override
    public ImageComponent getThumbnail() {
        return getField(SlideshowViewModelMeta.thumbnail);
    }

    @Override
    public Integer getPositionLabelViewId() {
        return getField(SlideshowViewModelMeta.positionLabelViewId);
    }

    @Override
    public LabelComponent getSlideshowPositionLabel() {
        return getField(SlideshowViewModelMeta.slideshowPositionLabel);
    }

    @Override
    public LabelComponent getThumbnailPositionLabel() {
        return getField(SlideshowViewModelMeta.thumbnailPositionLabel);
    }

    @Override
    public SwipeablePageComponent getSlideshow() {
        return getField(SlideshowViewModelMeta.slideshow);
    }

    @Override
    public ButtonComponent getCloseButton() {
        return getField(SlideshowViewModelMeta.closeButton);
    }

    @Override
    public Component getRootComponent() {
        return getField(SlideshowViewModelMeta.rootComponent);
    }

    @Override
    public ComponentRGBColor getSectionColor() {
        return getField(SlideshowViewModelMeta.sectionColor);
    }

    /**
     * This getter and the five after it have no counterpart in SlideshowViewModel, so their
     * contract comes from PageControllerViewModel; they are stored and read exactly like the
     * slideshow-specific fields.
     */
    @Override
    public ComponentRGBColor getStatusBarColor() {
        return getField(SlideshowViewModelMeta.statusBarColor);
    }

    @Override
    public PageControllerViewModel.StatusBarStyle getStatusBarStyle() {
        return getField(SlideshowViewModelMeta.statusBarStyle);
    }

    @Override
    public String getTopBarTitle() {
        return getField(SlideshowViewModelMeta.topBarTitle);
    }

    @Override
    public PagePresentationStyle getPresentationStyle() {
        return getField(SlideshowViewModelMeta.presentationStyle);
    }

    @Override
    public Action getDidAppearAction() {
        return getField(SlideshowViewModelMeta.didAppearAction);
    }

    @Override
    public Action getWillDisappearAction() {
        return getField(SlideshowViewModelMeta.willDisappearAction);
    }

    /**
     * Each setter writes one field by itself through updateField. To change several fields
     * together, use startTransaction and apply once.
     */
    public void setThumbnail(ImageComponent thumbnail) {
        updateField(SlideshowViewModelMeta.thumbnail, thumbnail);
    }

    public void setPositionLabelViewId(Integer positionLabelViewId) {
        updateField(SlideshowViewModelMeta.positionLabelViewId, positionLabelViewId);
    }

    public void setSlideshowPositionLabel(LabelComponent slideshowPositionLabel) {
        updateField(SlideshowViewModelMeta.slideshowPositionLabel, slideshowPositionLabel);
    }

    public void setThumbnailPositionLabel(LabelComponent thumbnailPositionLabel) {
        updateField(SlideshowViewModelMeta.thumbnailPositionLabel, thumbnailPositionLabel);
    }

    public void setSlideshow(SwipeablePageComponent slideshow) {
        updateField(SlideshowViewModelMeta.slideshow, slideshow);
    }

    public void setCloseButton(ButtonComponent closeButton) {
        updateField(SlideshowViewModelMeta.closeButton, closeButton);
    }

    public void setRootComponent(Component rootComponent) {
        updateField(SlideshowViewModelMeta.rootComponent, rootComponent);
    }

    public void setSectionColor(ComponentRGBColor sectionColor) {
        updateField(SlideshowViewModelMeta.sectionColor, sectionColor);
    }

    public void setStatusBarColor(ComponentRGBColor statusBarColor) {
        updateField(SlideshowViewModelMeta.statusBarColor, statusBarColor);
    }

    public void setStatusBarStyle(PageControllerViewModel.StatusBarStyle statusBarStyle) {
        updateField(SlideshowViewModelMeta.statusBarStyle, statusBarStyle);
    }

    public void setTopBarTitle(String topBarTitle) {
        updateField(SlideshowViewModelMeta.topBarTitle, topBarTitle);
    }

    public void setPresentationStyle(PagePresentationStyle presentationStyle) {
        updateField(SlideshowViewModelMeta.presentationStyle, presentationStyle);
    }

    public void setDidAppearAction(Action didAppearAction) {
        updateField(SlideshowViewModelMeta.didAppearAction, didAppearAction);
    }

    public void setWillDisappearAction(Action willDisappearAction) {
        updateField(SlideshowViewModelMeta.willDisappearAction, willDisappearAction);
    }

    /**
     * Data-binding listeners register on the adapter, not on the delegate; the adapter relays
     * changes from observeAll.
     */
    @Override
    public void addOnPropertyChangedCallback(Observable.OnPropertyChangedCallback callback) {
        androidObservableAdapter.addOnPropertyChangedCallback(callback);
    }

    @Override
    public void removeOnPropertyChangedCallback(Observable.OnPropertyChangedCallback callback) {
        androidObservableAdapter.removeOnPropertyChangedCallback(callback);
    }

    /**
     * Called by build and by applyDefaults(), in both cases before the transaction is applied.
     * Anything put into the transaction here is committed in the same apply as the caller's own
     * values.
     */
    public void applyDefaults(final FieldsTransaction transaction) {
    }

    /**
     * Opens a transaction, lets the overload above fill it, then applies it; returns this so the
     * call can be chained after construction.
     */
    public SlideshowViewModelBase applyDefaults() {
        final FieldsTransaction transaction = updateFields();
        applyDefaults(transaction);
        transaction.apply();
        return this;
    }

    /**
     * Creates both the instance and its transaction as soon as the Builder is constructed. Each
     * setter only stages a value; nothing reaches the instance's fields until build calls apply.
     * The constructor is package-private, so outside callers obtain one through builder().
     */
    public static class Builder {
        /**
         * Built with the public no-argument constructor, so the adapter and meta already exist
         * before any value is staged.
         */
        private final SlideshowViewModelBase _instance = new SlideshowViewModelBase();
        /**
         * One transaction for the builder's whole life; every setter below stages into it.
         */
        private final FieldsTransaction _transaction = _instance.updateFields();

        Builder() {
        }

        /**
         * Each method stages one value for its key and returns the same Builder for chaining;
         * calling one twice stages the same key twice on one transaction.
         */
        public Builder thumbnail(ImageComponent thumbnail) {
            _transaction.put(SlideshowViewModelMeta.thumbnail, thumbnail);
            return this;
        }

        public Builder positionLabelViewId(Integer positionLabelViewId) {
            _transaction.put(SlideshowViewModelMeta.positionLabelViewId, positionLabelViewId);
            return this;
        }

        public Builder slideshowPositionLabel(LabelComponent slideshowPositionLabel) {
            _transaction.put(SlideshowViewModelMeta.slideshowPositionLabel, slideshowPositionLabel);
            return this;
        }

        public Builder thumbnailPositionLabel(LabelComponent thumbnailPositionLabel) {
            _transaction.put(SlideshowViewModelMeta.thumbnailPositionLabel, thumbnailPositionLabel);
            return this;
        }

        public Builder slideshow(SwipeablePageComponent slideshow) {
            _transaction.put(SlideshowViewModelMeta.slideshow, slideshow);
            return this;
        }

        public Builder closeButton(ButtonComponent closeButton) {
            _transaction.put(SlideshowViewModelMeta.closeButton, closeButton);
            return this;
        }

        public Builder rootComponent(Component rootComponent) {
            _transaction.put(SlideshowViewModelMeta.rootComponent, rootComponent);
            return this;
        }

        public Builder sectionColor(ComponentRGBColor sectionColor) {
            _transaction.put(SlideshowViewModelMeta.sectionColor, sectionColor);
            return this;
        }

        public Builder statusBarColor(ComponentRGBColor statusBarColor) {
            _transaction.put(SlideshowViewModelMeta.statusBarColor, statusBarColor);
            return this;
        }

        public Builder statusBarStyle(PageControllerViewModel.StatusBarStyle statusBarStyle) {
            _transaction.put(SlideshowViewModelMeta.statusBarStyle, statusBarStyle);
            return this;
        }

        public Builder topBarTitle(String topBarTitle) {
            _transaction.put(SlideshowViewModelMeta.topBarTitle, topBarTitle);
            return this;
        }

        public Builder presentationStyle(PagePresentationStyle presentationStyle) {
            _transaction.put(SlideshowViewModelMeta.presentationStyle, presentationStyle);
            return this;
        }

        public Builder didAppearAction(Action didAppearAction) {
            _transaction.put(SlideshowViewModelMeta.didAppearAction, didAppearAction);
            return this;
        }

        public Builder willDisappearAction(Action willDisappearAction) {
            _transaction.put(SlideshowViewModelMeta.willDisappearAction, willDisappearAction);
            return this;
        }

        /**
         * The defaults hook runs on the staged transaction before apply, so defaults and builder
         * values are committed in one step; the same instance is returned rather than a copy.
         */
        @Nonnull
        public SlideshowViewModelBase build() {
            _instance.applyDefaults(_transaction);
            _transaction.apply();
            return _instance;
        }
    }

    /**
     * Wraps a transaction obtained from an existing view model's updateFields. Values are only
     * staged until apply is called; if the caller never calls apply, the field values remain
     * unchanged.
     */
    public static class TransactionBuilder {
        private final FieldsTransaction _transaction;

        /**
         * Package-private; startTransaction is the way to get one, so the transaction always
         * belongs to a live SlideshowViewModelBase.
         */
        TransactionBuilder(final FieldsTransaction transaction) {
            _transaction = transaction;
        }

        /**
         * The methods below mirror Builder's, but stage on a transaction for an already-built
         * instance instead of a new one.
         */
        public TransactionBuilder thumbnail(ImageComponent thumbnail) {
            _transaction.put(SlideshowViewModelMeta.thumbnail, thumbnail);
            return this;
        }

        public TransactionBuilder positionLabelViewId(Integer positionLabelViewId) {
            _transaction.put(SlideshowViewModelMeta.positionLabelViewId, positionLabelViewId);
            return this;
        }

        public TransactionBuilder slideshowPositionLabel(LabelComponent slideshowPositionLabel) {
            _transaction.put(SlideshowViewModelMeta.slideshowPositionLabel, slideshowPositionLabel);
            return this;
        }

        public TransactionBuilder thumbnailPositionLabel(LabelComponent thumbnailPositionLabel) {
            _transaction.put(SlideshowViewModelMeta.thumbnailPositionLabel, thumbnailPositionLabel);
            return this;
        }

        public TransactionBuilder slideshow(SwipeablePageComponent slideshow) {
            _transaction.put(SlideshowViewModelMeta.slideshow, slideshow);
            return this;
        }

        public TransactionBuilder closeButton(ButtonComponent closeButton) {
            _transaction.put(SlideshowViewModelMeta.closeButton, closeButton);
            return this;
        }

        public TransactionBuilder rootComponent(Component rootComponent) {
            _transaction.put(SlideshowViewModelMeta.rootComponent, rootComponent);
            return this;
        }

        public TransactionBuilder sectionColor(ComponentRGBColor sectionColor) {
            _transaction.put(SlideshowViewModelMeta.sectionColor, sectionColor);
            return this;
        }

        public TransactionBuilder statusBarColor(ComponentRGBColor statusBarColor) {
            _transaction.put(SlideshowViewModelMeta.statusBarColor, statusBarColor);
            return this;
        }

        public TransactionBuilder statusBarStyle(PageControllerViewModel.StatusBarStyle statusBarStyle) {
            _transaction.put(SlideshowViewModelMeta.statusBarStyle, statusBarStyle);
            return this;
        }

        public TransactionBuilder topBarTitle(String topBarTitle) {
            _transaction.put(SlideshowViewModelMeta.topBarTitle, topBarTitle);
            return this;
        }

        public TransactionBuilder presentationStyle(PagePresentationStyle presentationStyle) {
            _transaction.put(SlideshowViewModelMeta.presentationStyle, presentationStyle);
            return this;
        }

        public TransactionBuilder didAppearAction(Action didAppearAction) {
            _transaction.put(SlideshowViewModelMeta.didAppearAction, didAppearAction);
            return this;
        }

        public TransactionBuilder willDisappearAction(Action willDisappearAction) {
            _transaction.put(SlideshowViewModelMeta.willDisappearAction, willDisappearAction);
            return this;
        }

        /**
         * Commits every value staged since startTransaction in a single apply on the wrapped
         * transaction.
         */
        public void apply() {
            _transaction.apply();
        }
    }

    /**
     * Each call opens a fresh transaction through the synchronized updateFields, so separate
     * TransactionBuilders do not share staged values.
     */
    public SlideshowViewModelBase.TransactionBuilder startTransaction() {
        return new SlideshowViewModelBase.TransactionBuilder(updateFields());
    }

    /**
     * Returns a new Builder, and thus a new SlideshowViewModelBase, on every call.
     */
    @Nonnull
    public static Builder builder() {
        return new Builder();
    }
}
