/*
 * Keeps the state of a selectable article card as typed fields inside one SimpleViewModel.
 * Getters, setters, observers and lifecycle calls all forward to that delegate, using keys from
 * SelectableArticleViewModelMeta. An adapter built over observeAll() passes the same change stream
 * to Android data binding callbacks. Fields can be written one at a time through the setters, or
 * batched into a FieldsTransaction with startTransaction() or the static Builder. A batch takes
 * effect only when apply() or build() runs. applyDefaults is a hook that fills a transaction
 * before it is applied, and in this class it adds nothing.
 */
package com.evtevia.kit.viewmodel;

import com.dralanor.scratch.core.SCRATCHStringUtils;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;
import com.dralanor.scratch.model.SCRATCHModelNullFieldException;
import com.dralanor.scratch.viewmodel.FieldInterface;
import com.dralanor.scratch.viewmodel.Fields;
import com.dralanor.scratch.viewmodel.FieldsTransaction;
import com.dralanor.scratch.viewmodel.SimpleViewModel;
import com.dralanor.scratch.viewmodel.components.control.action.Action;
import com.dralanor.scratch.viewmodel.layout.component.Component;
import com.dralanor.scratch.viewmodel.layout.component.ComponentRGBColor;
import com.dralanor.scratch.viewmodel.layout.component.ImageComponent;
import com.dralanor.scratch.viewmodel.layout.component.LabelComponent;
import com.dralanor.scratch.viewmodel.layout.component.ViewComponent;
import com.evtevia.kit.layout.evtevia.HtmlLabelComponent;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public class SelectableArticleViewModelBase implements SelectableArticleViewModel {
    /**
     * Holds every field value and the observation and lifecycle state. The methods below forward
     * to it, so equals, hashCode, getters and observers all read the same store.
     */
    private final SimpleViewModel simpleViewModelDelegate = new SimpleViewModel();
    /**
     * Field initializers run in textual order, so simpleViewModelDelegate already exists when
     * observeAll() is called here. Placing this line above the delegate would call observeAll() on
     * null and throw a NullPointerException during construction.
     */
    private com.dralanor.scratch.model.impl.SCRATCHAndroidGenericObservableAdapter androidObservableAdapter = new com.dralanor.scratch.model.impl.SCRATCHAndroidGenericObservableAdapter(SelectableArticleViewModelBase.this, SelectableArticleViewModelBase.this.observeAll());

    /**
     * The meta descriptor for this instance, created in the constructor and returned unchanged by
     * meta().
     */
    private final SelectableArticleViewModelMeta _meta;

    public SelectableArticleViewModelBase() {
        // Runs after the field initializers, so the delegate and adapter are already set when
        // `this` is handed over. The flags go to the base meta class as validateNonnull = true and
        // notify = false, along with the full field list.
        this._meta = new SelectableArticleViewModelMeta(this, true, false);
    }

    public @Nonnull
    SelectableArticleViewModel validateNonnull() {
        // The list starts empty and no names are added to it, so the exception branch below is not
        // reached and the call returns this.
        ArrayList nullFieldsNames = new ArrayList();
        if (!nullFieldsNames.isEmpty()) {
            throw new SCRATCHModelNullFieldException("Null nonnull fields: " + SCRATCHStringUtils.join(nullFieldsNames, ", "));
        }

        return this;
    }
    public SelectableArticleViewModelMeta meta() {
        return this._meta;
    }
    /**
     * Hash code and equality both come from the delegate, so the two stay consistent as long as
     * SimpleViewModel keeps that contract itself.
     */
    public int hashCode() {
        return this.simpleViewModelDelegate.hashCode();
    }
    /**
     * Returns the delegate's observable for one field; the keys to pass are the constants in
     * SelectableArticleViewModelMeta.
     */
    public <T> SCRATCHObservable<T> observeOne(FieldInterface<T> field) {
        return this.simpleViewModelDelegate.observeOne(field);
    }
    public SCRATCHObservable<Fields> observe(List<? extends FieldInterface> field) {
        return this.simpleViewModelDelegate.observe(field);
    }
    /**
     * The stream covering every field; the data binding adapter above is built from this call at
     * construction.
     */
    public SCRATCHObservable<Fields> observeAll() {
        return this.simpleViewModelDelegate.observeAll();
    }
    /**
     * Synchronized on this instance, as cancel() is. Each call asks the delegate for a new
     * transaction, which applyDefaults(), startTransaction() and the Builder rely on.
     */
    public synchronized FieldsTransaction updateFields() {
        return this.simpleViewModelDelegate.updateFields();
    }
    public <T> void cancelAndReplaceField(FieldInterface<T> field, T value) {
        this.simpleViewModelDelegate.cancelAndReplaceField(field, value);
    }
    /**
     * Writes one field directly, outside any transaction. Every setter below goes through here, so
     * setting several fields this way makes one call per field.
     */
    public <T> void updateField(FieldInterface<T> field, @Nullable T value) {
        this.simpleViewModelDelegate.updateField(field, value);
    }
    public <T> T getField(FieldInterface<T> field) {
        return this.simpleViewModelDelegate.getField(field);
    }
    public synchronized void cancel() {
        this.simpleViewModelDelegate.cancel();
    }
    /**
     * Declared final, so subclasses cannot change how attach and detach reach the delegate. Custom
     * behaviour is supplied through the two runnable setters, which pass their hooks to the same
     * delegate.
     */
    public final void attach() {
        this.simpleViewModelDelegate.attach();
    }
    public final void detach() {
        this.simpleViewModelDelegate.detach();
    }
    public void setAttachRunnable(Runnable attachRunnable) {
        this.simpleViewModelDelegate.setAttachRunnable(attachRunnable);
    }
    public void setDetachRunnable(Runnable detachRunnable) {
        this.simpleViewModelDelegate.setDetachRunnable(detachRunnable);
    }
    public SCRATCHSubscriptionManager subscriptionManager() {
        return this.simpleViewModelDelegate.subscriptionManager();
    }
    public boolean equals(Object object) {
        if (this == object) {
            return true;
        } else if (!(object instanceof SelectableArticleViewModelBase)) {
            return false;
        } else {
            SelectableArticleViewModelBase otherSelectableArticleViewModel = (SelectableArticleViewModelBase)object;
            return this.simpleViewModelDelegate.equals(otherSelectableArticleViewModel.simpleViewModelDelegate);
        }
    }
    public @Nullable
    ViewComponent getContainer() {
        return this.getField(SelectableArticleViewModelMeta.container);
    }
    public @Nullable
    ViewComponent getImageBackground() {
        return this.getField(SelectableArticleViewModelMeta.imageBackground);
    }
    public @Nullable
    String getTitleLeftMargin() {
        return this.getField(SelectableArticleViewModelMeta.titleLeftMargin);
    }
    /**
     * Boxed Boolean, so null is a third state distinct from false; unboxing a null result directly
     * would throw a NullPointerException.
     */
    public @Nullable
    Boolean getSelected() {
        return this.getField(SelectableArticleViewModelMeta.selected);
    }
    public @Nullable
    String getTemplateName() {
        return this.getField(SelectableArticleViewModelMeta.templateName);
    }
    public @Nullable
    Component getImage() {
        return this.getField(SelectableArticleViewModelMeta.image);
    }
    public @Nullable
    HtmlLabelComponent getTitle() {
        return this.getField(SelectableArticleViewModelMeta.title);
    }
    public @Nullable
    HtmlLabelComponent getChannel() {
        return this.getField(SelectableArticleViewModelMeta.channel);
    }
    public @Nullable
    HtmlLabelComponent getLead() {
        return this.getField(SelectableArticleViewModelMeta.lead);
    }
    public @Nullable
    HtmlLabelComponent getSectionName() {
        return this.getField(SelectableArticleViewModelMeta.sectionName);
    }
    public @Nullable
    ComponentRGBColor getSectionColor() {
        return this.getField(SelectableArticleViewModelMeta.sectionColor);
    }
    public @Nullable
    LabelComponent getDate() {
        return this.getField(SelectableArticleViewModelMeta.date);
    }
    public @Nullable
    ImageComponent getSectionImage() {
        return this.getField(SelectableArticleViewModelMeta.sectionImage);
    }
    public @Nullable
    Action getTapAction() {
        return this.getField(SelectableArticleViewModelMeta.tapAction);
    }
    public @Nullable
    ImageComponent getVideoPlayImage() {
        return this.getField(SelectableArticleViewModelMeta.videoPlayImage);
    }
    public @Nullable
    String getPhotoCount() {
        return this.getField(SelectableArticleViewModelMeta.photoCount);
    }
    public @Nullable
    String getTitleText() {
        return this.getField(SelectableArticleViewModelMeta.titleText);
    }
    public @Nullable
    ImageComponent getBadge() {
        return this.getField(SelectableArticleViewModelMeta.badge);
    }
    public @Nullable
    MetadataViewModel getMetadata() {
        return this.getField(SelectableArticleViewModelMeta.metadata);
    }
    public @Nullable
    ComponentRGBColor getImageBackgroundColor() {
        return this.getField(SelectableArticleViewModelMeta.imageBackgroundColor);
    }
    /**
     * The only getter without a get prefix; the Meta key for this field records "headerStyle" as
     * its getter name to match.
     */
    public @Nullable
    HeaderStyleViewModel headerStyle() {
        return this.getField(SelectableArticleViewModelMeta.headerStyle);
    }
    /**
     * Each setter writes through updateField with the matching Meta key, so the change is made at
     * once instead of joining a pending transaction.
     */
    public void setContainer(@Nullable ViewComponent container) {
        this.updateField(SelectableArticleViewModelMeta.container, container);
    }
    public void setImageBackground(@Nullable ViewComponent imageBackground) {
        this.updateField(SelectableArticleViewModelMeta.imageBackground, imageBackground);
    }
    public void setTitleLeftMargin(@Nullable String titleLeftMargin) {
        this.updateField(SelectableArticleViewModelMeta.titleLeftMargin, titleLeftMargin);
    }
    public void setSelected(@Nullable Boolean selected) {
        this.updateField(SelectableArticleViewModelMeta.selected, selected);
    }
    public void setTemplateName(@Nullable String templateName) {
        this.updateField(SelectableArticleViewModelMeta.templateName, templateName);
    }
    public void setImage(@Nullable Component image) {
        this.updateField(SelectableArticleViewModelMeta.image, image);
    }
    public void setTitle(@Nullable HtmlLabelComponent title) {
        this.updateField(SelectableArticleViewModelMeta.title, title);
    }
    public void setChannel(@Nullable HtmlLabelComponent channel) {
        this.updateField(SelectableArticleViewModelMeta.channel, channel);
    }
    public void setLead(@Nullable HtmlLabelComponent lead) {
        this.updateField(SelectableArticleViewModelMeta.lead, lead);
    }
    public void setSectionName(@Nullable HtmlLabelComponent sectionName) {
        this.updateField(SelectableArticleViewModelMeta.sectionName, sectionName);
    }
    public void setSectionColor(@Nullable ComponentRGBColor sectionColor) {
        this.updateField(SelectableArticleViewModelMeta.sectionColor, sectionColor);
    }
    public void setDate(@Nullable LabelComponent date) {
        this.updateField(SelectableArticleViewModelMeta.date, date);
    }
    public void setSectionImage(@Nullable ImageComponent sectionImage) {
        this.updateField(SelectableArticleViewModelMeta.sectionImage, sectionImage);
    }
    public void setTapAction(@Nullable Action tapAction) {
        this.updateField(SelectableArticleViewModelMeta.tapAction, tapAction);
    }
    public void setVideoPlayImage(@Nullable ImageComponent videoPlayImage) {
        this.updateField(SelectableArticleViewModelMeta.videoPlayImage, videoPlayImage);
    }
    public void setPhotoCount(@Nullable String photoCount) {
        this.updateField(SelectableArticleViewModelMeta.photoCount, photoCount);
    }
    public void setTitleText(@Nullable String titleText) {
        this.updateField(SelectableArticleViewModelMeta.titleText, titleText);
    }
    public void setBadge(@Nullable ImageComponent badge) {
        this.updateField(SelectableArticleViewModelMeta.badge, badge);
    }
    public void setMetadata(@Nullable MetadataViewModel metadata) {
        this.updateField(SelectableArticleViewModelMeta.metadata, metadata);
    }
    public void setImageBackgroundColor(@Nullable ComponentRGBColor imageBackgroundColor) {
        this.updateField(SelectableArticleViewModelMeta.imageBackgroundColor, imageBackgroundColor);
    }
    public void setHeaderStyle(@Nullable HeaderStyleViewModel headerStyle) {
        this.updateField(SelectableArticleViewModelMeta.headerStyle, headerStyle);
    }


    /**
     * Android data binding listeners are registered on the adapter, which was built from this
     * model and observeAll(), the stream that covers every field.
     */
    @Override
    public void addOnPropertyChangedCallback(
        androidx.databinding.Observable.OnPropertyChangedCallback callback
    ) {
        androidObservableAdapter.addOnPropertyChangedCallback(callback);
    }
    @Override
    public void removeOnPropertyChangedCallback(
        androidx.databinding.Observable.OnPropertyChangedCallback callback
    ) {
        androidObservableAdapter.removeOnPropertyChangedCallback(callback);
    }

    /**
     * Opens a transaction and lets the applyDefaults hook put its values into it. It then applies
     * the transaction, so all defaults land in one apply, and returns this for chaining.
     */
    public SelectableArticleViewModelBase applyDefaults() {
        final FieldsTransaction transaction = this.updateFields();
        applyDefaults(transaction);
        transaction.apply();
        return this;
    }

    /**
     * Wraps a fresh transaction from updateFields(). Puts made through the returned builder reach
     * the model only when its apply() is called.
     */
    public TransactionBuilder startTransaction() {
        return new TransactionBuilder(this.updateFields());
    }

    /**
     * The entry point for the Builder, whose constructor is package-private.
     */
    public static @Nonnull Builder builder() {
        return new Builder();
    }

    /**
     * Creates its model and transaction when the builder itself is made; each setter call adds to
     * that one transaction until build().
     */
    public static class Builder {
        /**
         * Always a plain SelectableArticleViewModelBase, so build() runs this class's empty
         * applyDefaults rather than a subclass override.
         */
        private final SelectableArticleViewModelBase _instance = new SelectableArticleViewModelBase();
        /**
         * Relies on textual field order: _instance is already set here. Swapping these two lines
         * would call updateFields() on null.
         */
        private final FieldsTransaction _transaction = _instance.updateFields();

        Builder() {
        }

        /**
         * put records the value in the pending transaction only; the instance is not changed until
         * build() applies it.
         */
        public Builder container(@Nullable ViewComponent container) {
            this._transaction.put(SelectableArticleViewModelMeta.container, container);
            return this;
        }
        public Builder imageBackground(@Nullable ViewComponent imageBackground) {
            this._transaction.put(SelectableArticleViewModelMeta.imageBackground, imageBackground);
            return this;
        }
        public Builder titleLeftMargin(@Nullable String titleLeftMargin) {
            this._transaction.put(SelectableArticleViewModelMeta.titleLeftMargin, titleLeftMargin);
            return this;
        }
        public Builder selected(@Nullable Boolean selected) {
            this._transaction.put(SelectableArticleViewModelMeta.selected, selected);
            return this;
        }
        public Builder templateName(@Nullable String templateName) {
            this._transaction.put(SelectableArticleViewModelMeta.templateName, templateName);
            return this;
        }
        public Builder image(@Nullable Component image) {
            this._transaction.put(SelectableArticleViewModelMeta.image, image);
            return this;
        }
        public Builder title(@Nullable HtmlLabelComponent title) {
            this._transaction.put(SelectableArticleViewModelMeta.title, title);
            return this;
        }
        public Builder channel(@Nullable HtmlLabelComponent channel) {
            this._transaction.put(SelectableArticleViewModelMeta.channel, channel);
            return this;
        }
        public Builder lead(@Nullable HtmlLabelComponent lead) {
            this._transaction.put(SelectableArticleViewModelMeta.lead, lead);
            return this;
        }
        public Builder sectionName(@Nullable HtmlLabelComponent sectionName) {
            this._transaction.put(SelectableArticleViewModelMeta.sectionName, sectionName);
            return this;
        }
        public Builder sectionColor(@Nullable ComponentRGBColor sectionColor) {
            this._transaction.put(SelectableArticleViewModelMeta.sectionColor, sectionColor);
            return this;
        }
        public Builder date(@Nullable LabelComponent date) {
            this._transaction.put(SelectableArticleViewModelMeta.date, date);
            return this;
        }
        public Builder sectionImage(@Nullable ImageComponent sectionImage) {
            this._transaction.put(SelectableArticleViewModelMeta.sectionImage, sectionImage);
            return this;
        }
        public Builder tapAction(@Nullable Action tapAction) {
            this._transaction.put(SelectableArticleViewModelMeta.tapAction, tapAction);
            return this;
        }
        public Builder videoPlayImage(@Nullable ImageComponent videoPlayImage) {
            this._transaction.put(SelectableArticleViewModelMeta.videoPlayImage, videoPlayImage);
            return this;
        }
        public Builder photoCount(@Nullable String photoCount) {
            this._transaction.put(SelectableArticleViewModelMeta.photoCount, photoCount);
            return this;
        }
        public Builder titleText(@Nullable String titleText) {
            this._transaction.put(SelectableArticleViewModelMeta.titleText, titleText);
            return this;
        }
        public Builder badge(@Nullable ImageComponent badge) {
            this._transaction.put(SelectableArticleViewModelMeta.badge, badge);
            return this;
        }
        public Builder metadata(@Nullable MetadataViewModel metadata) {
            this._transaction.put(SelectableArticleViewModelMeta.metadata, metadata);
            return this;
        }
        public Builder imageBackgroundColor(@Nullable ComponentRGBColor imageBackgroundColor) {
            this._transaction.put(SelectableArticleViewModelMeta.imageBackgroundColor, imageBackgroundColor);
            return this;
        }
        public Builder headerStyle(@Nullable HeaderStyleViewModel headerStyle) {
            this._transaction.put(SelectableArticleViewModelMeta.headerStyle, headerStyle);
            return this;
        }

        /**
         * The defaults hook fills the same transaction after the caller's puts. Everything is then
         * applied in one step and the built instance is returned.
         */
        public @Nonnull SelectableArticleViewModelBase build() {
            _instance.applyDefaults(_transaction);
            this._transaction.apply();
            return this._instance;
        }
    }

    /**
     * Wraps a transaction taken from startTransaction(). Each method puts one field keyed by its
     * Meta constant and returns this, so calls can be chained before apply().
     */
    public static class TransactionBuilder {
        private final FieldsTransaction _transaction;

        /**
         * Package-private, so instances come from startTransaction() on a model.
         */
        TransactionBuilder(FieldsTransaction transaction) {
            this._transaction = transaction;
        }

        public TransactionBuilder container(@Nullable ViewComponent container) {
            this._transaction.put(SelectableArticleViewModelMeta.container, container);
            return this;
        }
        public TransactionBuilder imageBackground(@Nullable ViewComponent imageBackground) {
            this._transaction.put(SelectableArticleViewModelMeta.imageBackground, imageBackground);
            return this;
        }
        public TransactionBuilder titleLeftMargin(@Nullable String titleLeftMargin) {
            this._transaction.put(SelectableArticleViewModelMeta.titleLeftMargin, titleLeftMargin);
            return this;
        }
        public TransactionBuilder selected(@Nullable Boolean selected) {
            this._transaction.put(SelectableArticleViewModelMeta.selected, selected);
            return this;
        }
        public TransactionBuilder templateName(@Nullable String templateName) {
            this._transaction.put(SelectableArticleViewModelMeta.templateName, templateName);
            return this;
        }
        public TransactionBuilder image(@Nullable Component image) {
            this._transaction.put(SelectableArticleViewModelMeta.image, image);
            return this;
        }
        public TransactionBuilder title(@Nullable HtmlLabelComponent title) {
            this._transaction.put(SelectableArticleViewModelMeta.title, title);
            return this;
        }
        public TransactionBuilder channel(@Nullable HtmlLabelComponent channel) {
            this._transaction.put(SelectableArticleViewModelMeta.channel, channel);
            return this;
        }
        public TransactionBuilder lead(@Nullable HtmlLabelComponent lead) {
            this._transaction.put(SelectableArticleViewModelMeta.lead, lead);
            return this;
        }
        public TransactionBuilder sectionName(@Nullable HtmlLabelComponent sectionName) {
            this._transaction.put(SelectableArticleViewModelMeta.sectionName, sectionName);
            return this;
        }
        public TransactionBuilder sectionColor(@Nullable ComponentRGBColor sectionColor) {
            this._transaction.put(SelectableArticleViewModelMeta.sectionColor, sectionColor);
            return this;
        }
        public TransactionBuilder date(@Nullable LabelComponent date) {
            this._transaction.put(SelectableArticleViewModelMeta.date, date);
            return this;
        }
        public TransactionBuilder sectionImage(@Nullable ImageComponent sectionImage) {
            this._transaction.put(SelectableArticleViewModelMeta.sectionImage, sectionImage);
            return this;
        }
        public TransactionBuilder tapAction(@Nullable Action tapAction) {
            this._transaction.put(SelectableArticleViewModelMeta.tapAction, tapAction);
            return this;
        }
        public TransactionBuilder videoPlayImage(@Nullable ImageComponent videoPlayImage) {
            this._transaction.put(SelectableArticleViewModelMeta.videoPlayImage, videoPlayImage);
            return this;
        }
        public TransactionBuilder photoCount(@Nullable String photoCount) {
            this._transaction.put(SelectableArticleViewModelMeta.photoCount, photoCount);
            return this;
        }
        public TransactionBuilder titleText(@Nullable String titleText) {
            this._transaction.put(SelectableArticleViewModelMeta.titleText, titleText);
            return this;
        }
        public TransactionBuilder badge(@Nullable ImageComponent badge) {
            this._transaction.put(SelectableArticleViewModelMeta.badge, badge);
            return this;
        }
        public TransactionBuilder metadata(@Nullable MetadataViewModel metadata) {
            this._transaction.put(SelectableArticleViewModelMeta.metadata, metadata);
            return this;
        }
        public TransactionBuilder imageBackgroundColor(@Nullable ComponentRGBColor imageBackgroundColor) {
            this._transaction.put(SelectableArticleViewModelMeta.imageBackgroundColor, imageBackgroundColor);
            return this;
        }
        public TransactionBuilder headerStyle(@Nullable HeaderStyleViewModel headerStyle) {
            this._transaction.put(SelectableArticleViewModelMeta.headerStyle, headerStyle);
            return this;
        }

        /**
         * The one call that applies this builder's puts to the model.
         */
        public void apply() {
            this._transaction.apply();
        }
    }

    /**
     * A hook for subclasses to put default field values into a transaction before it is applied;
     * applyDefaults() and Builder.build() call it. Empty here, so those calls apply only what the
     * caller put.
     */
    public void applyDefaults(FieldsTransaction transaction) {}
}
