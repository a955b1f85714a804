/*
 * Mutable implementation of ChapterViewModel that keeps every field value in a SimpleViewModel
 * delegate, keyed by the PropertyField constants of ChapterViewModelMeta. Getters call getField
 * and setters call updateField one field at a time. startTransaction and the static Builder
 * instead group several puts into one FieldsTransaction, which is finished with its apply call.
 * Observation, attach and detach, cancellation and equality are all forwarded to the same
 * delegate. An Android data-binding adapter built on observeAll() receives the property-changed
 * callbacks.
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
import com.dralanor.scratch.viewmodel.ViewModel;
import com.dralanor.scratch.viewmodel.components.control.action.Action;
import com.dralanor.scratch.viewmodel.layout.component.ComponentRGBColor;
import com.dralanor.scratch.viewmodel.layout.component.ImageComponent;
import com.evtevia.kit.layout.evtevia.AdComponent;
import com.evtevia.kit.layout.evtevia.VideoComponent;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public class ChapterViewModelBase implements ChapterViewModel {
    /**
     * Holds the field values and subscriptions, and must stay declared first. Field initializers
     * run in textual order, and the adapter below calls observeAll(), which reads this delegate;
     * declared later, the delegate would still be null then and construction would throw
     * NullPointerException.
     */
    private final SimpleViewModel simpleViewModelDelegate = new SimpleViewModel();
    /**
     * Built once per instance from observeAll(), the stream covering all fields.
     * addOnPropertyChangedCallback and removeOnPropertyChangedCallback both forward to it.
     */
    private SCRATCHAndroidGenericObservableAdapter androidObservableAdapter = new SCRATCHAndroidGenericObservableAdapter(this, observeAll());
    /**
     * Metadata bound to this instance, built with nonnullChecks set to true and copyDefaultValues
     * set to false, and returned by meta().
     */
    private final ChapterViewModelMeta _meta = new ChapterViewModelMeta(this, true, false);

    @Nonnull
    public ChapterViewModel validateNonnull() {
        List<String> nullFields = new ArrayList<String>();

        if (!nullFields.isEmpty()) {
            throw new SCRATCHModelNullFieldException("Null nonnull fields: " + SCRATCHStringUtils.join(nullFields, ", "));
        }

        return this;
    }

    public ChapterViewModelMeta meta() {
        return _meta;
    }

    /**
     * Delegates to the field store, matching equals below, which also compares only the delegates.
     */
    public int hashCode() {
        return simpleViewModelDelegate.hashCode();
    }

    public <T> SCRATCHObservable<T> observeOne(FieldInterface<T> field) {
        return simpleViewModelDelegate.observeOne(field);
    }

    public SCRATCHObservable<Fields> observe(List<? extends FieldInterface> fields) {
        return simpleViewModelDelegate.observe(fields);
    }

    public SCRATCHObservable<Fields> observeAll() {
        return simpleViewModelDelegate.observeAll();
    }

    /**
     * Synchronized on this instance, as is cancel(), so opening a transaction and cancelling never
     * run at the same time on one model.
     */
    public synchronized FieldsTransaction updateFields() {
        return simpleViewModelDelegate.updateFields();
    }

    public <T> void cancelAndReplaceField(FieldInterface<T> fieldInterface, T t) {
        simpleViewModelDelegate.cancelAndReplaceField(fieldInterface, t);
    }

    public <T> void updateField(FieldInterface<T> field, T value) {
        simpleViewModelDelegate.updateField(field, value);
    }

    public <T> T getField(FieldInterface<T> field) {
        return simpleViewModelDelegate.getField(field);
    }

    public synchronized void cancel() {
        simpleViewModelDelegate.cancel();
    }

    /**
     * Declared final, as is detach(), so a subclass cannot change how attachment reaches the
     * delegate.
     */
    public final void attach() {
        simpleViewModelDelegate.attach();
    }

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

    /**
     * Uses instanceof rather than a class comparison, so a subclass instance can equal a
     * ChapterViewModelBase when their delegates compare equal. The identity check returns true
     * early without touching the delegate.
     */
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }

        if (!(obj instanceof ChapterViewModelBase)) {
            return false;
        }

        ChapterViewModelBase other = (ChapterViewModelBase) obj;
        return simpleViewModelDelegate.equals(other.simpleViewModelDelegate);
    }

    /**
     * Each getter reads its value by the matching ChapterViewModelMeta key and returns whatever
     * the delegate holds for that field, unchanged.
     */
    @Nullable
    public Integer getViewId() {
        return getField(ChapterViewModelMeta.viewId);
    }

    @Nullable
    public String getText() {
        return getField(ChapterViewModelMeta.text);
    }

    @Nullable
    public String getHtml() {
        return getField(ChapterViewModelMeta.html);
    }

    @Nullable
    public String getAuthor() {
        return getField(ChapterViewModelMeta.author);
    }

    @Nullable
    public ComponentRGBColor getColor() {
        return getField(ChapterViewModelMeta.color);
    }

    @Nullable
    public String getTemplateName() {
        return getField(ChapterViewModelMeta.templateName);
    }

    @Nullable
    public String getVideoId() {
        return getField(ChapterViewModelMeta.videoId);
    }

    @Nullable
    public VideoComponent getVideo() {
        return getField(ChapterViewModelMeta.video);
    }

    @Nullable
    public ImageComponent getThumbnail() {
        return getField(ChapterViewModelMeta.thumbnail);
    }

    @Nullable
    public SlideshowViewModel getSlideshow() {
        return getField(ChapterViewModelMeta.slideshow);
    }

    @Nullable
    public AdComponent inlineAdComponent() {
        return getField(ChapterViewModelMeta.inlineAdComponent);
    }

    @Nullable
    public Action onTap() {
        return getField(ChapterViewModelMeta.onTap);
    }

    @Nullable
    public URLAction onTapURL() {
        return getField(ChapterViewModelMeta.onTapURL);
    }

    @Nullable
    public MediaInfoViewModel getMediaInfo() {
        return getField(ChapterViewModelMeta.mediaInfo);
    }

    @Nullable
    public List<ViewModel> getContents() {
        return getField(ChapterViewModelMeta.contents);
    }

    /**
     * Each setter writes a single field through its own updateField call; startTransaction()
     * groups several fields into one transaction instead.
     */
    public void setViewId(@Nullable Integer value) {
        updateField(ChapterViewModelMeta.viewId, value);
    }

    public void setText(@Nullable String value) {
        updateField(ChapterViewModelMeta.text, value);
    }

    public void setHtml(@Nullable String value) {
        updateField(ChapterViewModelMeta.html, value);
    }

    public void setAuthor(@Nullable String value) {
        updateField(ChapterViewModelMeta.author, value);
    }

    public void setColor(@Nullable ComponentRGBColor value) {
        updateField(ChapterViewModelMeta.color, value);
    }

    public void setTemplateName(@Nullable String value) {
        updateField(ChapterViewModelMeta.templateName, value);
    }

    public void setVideoId(@Nullable String value) {
        updateField(ChapterViewModelMeta.videoId, value);
    }

    public void setVideo(@Nullable VideoComponent value) {
        updateField(ChapterViewModelMeta.video, value);
    }

    public void setThumbnail(@Nullable ImageComponent value) {
        updateField(ChapterViewModelMeta.thumbnail, value);
    }

    public void setSlideshow(@Nullable SlideshowViewModel value) {
        updateField(ChapterViewModelMeta.slideshow, value);
    }

    public void setInlineAdComponent(@Nullable AdComponent value) {
        updateField(ChapterViewModelMeta.inlineAdComponent, value);
    }

    public void setOnTap(@Nullable Action value) {
        updateField(ChapterViewModelMeta.onTap, value);
    }

    public void setOnTapURL(@Nullable URLAction value) {
        updateField(ChapterViewModelMeta.onTapURL, value);
    }

    public void setMediaInfo(@Nullable MediaInfoViewModel value) {
        updateField(ChapterViewModelMeta.mediaInfo, value);
    }

    public void setContents(@Nullable List<ViewModel> value) {
        updateField(ChapterViewModelMeta.contents, value);
    }


    /**
     * Part of the androidx Observable contract; the callback is registered on the adapter built
     * from observeAll(), not on the delegate directly.
     */
    public void addOnPropertyChangedCallback(Observable.OnPropertyChangedCallback callback) {
        androidObservableAdapter.addOnPropertyChangedCallback(callback);
    }

    public void removeOnPropertyChangedCallback(Observable.OnPropertyChangedCallback callback) {
        androidObservableAdapter.removeOnPropertyChangedCallback(callback);
    }

    /**
     * Hook for putting default values into a transaction. It is public and not final, so a
     * subclass may override it; here it puts nothing. Both applyDefaults() and Builder.build()
     * call it just before apply.
     */
    public void applyDefaults(FieldsTransaction _transaction) {

    }

    /**
     * Opens a transaction with updateFields(), lets the hook put defaults into it, then applies
     * it. Returns this so the call can be chained after construction.
     */
    public ChapterViewModelBase applyDefaults() {
        FieldsTransaction _transaction = updateFields();
        applyDefaults(_transaction);
        _transaction.apply();
        return this;
    }

    /**
     * Wraps a new transaction from updateFields(). Chain the field methods and finish with
     * apply(); the builder calls the transaction's apply only from there.
     */
    public TransactionBuilder startTransaction() {
        return new TransactionBuilder(updateFields());
    }

    /**
     * Fluent wrapper over one FieldsTransaction on an existing model. Every setter is a put keyed
     * by the ChapterViewModelMeta constant and returns this. Unlike Builder, it does not call
     * applyDefaults before applying.
     */
    public static class TransactionBuilder {
        private final FieldsTransaction _transaction;

        /**
         * Package-private, so code outside this package gets one only through startTransaction().
         */
        TransactionBuilder(FieldsTransaction _transaction) {
            this._transaction = _transaction;
        }

        public TransactionBuilder viewId(@Nullable Integer viewId) {
            _transaction.put(ChapterViewModelMeta.viewId, viewId);
            return this;
        }
        public TransactionBuilder text(@Nullable String text) {
            _transaction.put(ChapterViewModelMeta.text, text);
            return this;
        }
        public TransactionBuilder html(@Nullable String html) {
            _transaction.put(ChapterViewModelMeta.html, html);
            return this;
        }
        public TransactionBuilder author(@Nullable String author) {
            _transaction.put(ChapterViewModelMeta.author, author);
            return this;
        }
        public TransactionBuilder color(@Nullable ComponentRGBColor color) {
            _transaction.put(ChapterViewModelMeta.color, color);
            return this;
        }
        public TransactionBuilder templateName(@Nullable String templateName) {
            _transaction.put(ChapterViewModelMeta.templateName, templateName);
            return this;
        }
        public TransactionBuilder videoId(@Nullable String videoId) {
            _transaction.put(ChapterViewModelMeta.videoId, videoId);
            return this;
        }
        public TransactionBuilder video(@Nullable VideoComponent video) {
            _transaction.put(ChapterViewModelMeta.video, video);
            return this;
        }
        public TransactionBuilder thumbnail(@Nullable ImageComponent thumbnail) {
            _transaction.put(ChapterViewModelMeta.thumbnail, thumbnail);
            return this;
        }
        public TransactionBuilder slideshow(@Nullable SlideshowViewModel slideshow) {
            _transaction.put(ChapterViewModelMeta.slideshow, slideshow);
            return this;
        }
        public TransactionBuilder inlineAdComponent(@Nullable AdComponent inlineAdComponent) {
            _transaction.put(ChapterViewModelMeta.inlineAdComponent, inlineAdComponent);
            return this;
        }
        public TransactionBuilder onTap(@Nullable Action onTap) {
            _transaction.put(ChapterViewModelMeta.onTap, onTap);
            return this;
        }
        public TransactionBuilder onTapURL(@Nullable URLAction onTapURL) {
            _transaction.put(ChapterViewModelMeta.onTapURL, onTapURL);
            return this;
        }
        public TransactionBuilder mediaInfo(@Nullable MediaInfoViewModel mediaInfo) {
            _transaction.put(ChapterViewModelMeta.mediaInfo, mediaInfo);
            return this;
        }
        public TransactionBuilder contents(@Nullable List<ViewModel> contents) {
            _transaction.put(ChapterViewModelMeta.contents, contents);
            return this;
        }
        /**
         * The only place this builder applies its transaction.
         */
        public void apply() {
            _transaction.apply();
        }
    }

    /**
     * Entry point for creating a new model with its initial values set in one transaction.
     */
    @Nonnull
    public static Builder builder() {
        return new Builder();
    }

    /**
     * Builds a fresh ChapterViewModelBase. The instance and its transaction are created together
     * with the Builder, and each setter puts one value. build() runs applyDefaults on that same
     * transaction before applying it, so defaults and the chosen values go out in a single apply
     * call.
     */
    public static class Builder {
        private final ChapterViewModelBase _instance = new ChapterViewModelBase();
        /**
         * Must stay after _instance, since it opens the transaction on that instance.
         */
        private final FieldsTransaction _transaction = _instance.updateFields();

        /**
         * Package-private; callers outside the package use builder().
         */
        Builder() {
        }

        public Builder viewId(@Nullable Integer viewId) {
            _transaction.put(ChapterViewModelMeta.viewId, viewId);
            return this;
        }
        public Builder text(@Nullable String text) {
            _transaction.put(ChapterViewModelMeta.text, text);
            return this;
        }
        public Builder html(@Nullable String html) {
            _transaction.put(ChapterViewModelMeta.html, html);
            return this;
        }
        public Builder author(@Nullable String author) {
            _transaction.put(ChapterViewModelMeta.author, author);
            return this;
        }
        public Builder color(@Nullable ComponentRGBColor color) {
            _transaction.put(ChapterViewModelMeta.color, color);
            return this;
        }
        public Builder templateName(@Nullable String templateName) {
            _transaction.put(ChapterViewModelMeta.templateName, templateName);
            return this;
        }
        public Builder videoId(@Nullable String videoId) {
            _transaction.put(ChapterViewModelMeta.videoId, videoId);
            return this;
        }
        public Builder video(@Nullable VideoComponent video) {
            _transaction.put(ChapterViewModelMeta.video, video);
            return this;
        }
        public Builder thumbnail(@Nullable ImageComponent thumbnail) {
            _transaction.put(ChapterViewModelMeta.thumbnail, thumbnail);
            return this;
        }
        public Builder slideshow(@Nullable SlideshowViewModel slideshow) {
            _transaction.put(ChapterViewModelMeta.slideshow, slideshow);
            return this;
        }
        public Builder inlineAdComponent(@Nullable AdComponent inlineAdComponent) {
            _transaction.put(ChapterViewModelMeta.inlineAdComponent, inlineAdComponent);
            return this;
        }
        public Builder onTap(@Nullable Action onTap) {
            _transaction.put(ChapterViewModelMeta.onTap, onTap);
            return this;
        }
        public Builder onTapURL(@Nullable URLAction onTapURL) {
            _transaction.put(ChapterViewModelMeta.onTapURL, onTapURL);
            return this;
        }
        public Builder mediaInfo(@Nullable MediaInfoViewModel mediaInfo) {
            _transaction.put(ChapterViewModelMeta.mediaInfo, mediaInfo);
            return this;
        }
        public Builder contents(@Nullable List<ViewModel> contents) {
            _transaction.put(ChapterViewModelMeta.contents, contents);
            return this;
        }
        /**
         * Lets the applyDefaults hook put defaults, applies the transaction and returns the same
         * instance. A second build() returns that same instance and calls apply on the same
         * transaction again.
         */
        @Nonnull
        public ChapterViewModelBase build() {
            _instance.applyDefaults(_transaction);
            _transaction.apply();
            return _instance;
        }
    }
}
