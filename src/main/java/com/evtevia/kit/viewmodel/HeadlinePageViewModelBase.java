/*
 * Holds the observable state of one headline page: thirteen typed fields (section colors, labels,
 * texts, image, icon, tap action) kept in a SimpleViewModel delegate, which also serves
 * observation, lifecycle and equality. Getters read a field with getField and setters write one
 * field with updateField. The two builder classes stage several values in one FieldsTransaction
 * through put and hand them over with apply. Field keys come from HeadlinePageViewModelMeta, and
 * Android data binding listens through an adapter fed by observeAll.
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
import com.dralanor.scratch.viewmodel.layout.component.Component;
import com.dralanor.scratch.viewmodel.layout.component.ComponentRGBColor;
import com.dralanor.scratch.viewmodel.layout.component.ImageComponent;
import com.dralanor.scratch.viewmodel.layout.component.LabelComponent;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public class HeadlinePageViewModelBase implements HeadlinePageViewModel {

    /**
     * Every field value, observer and lifecycle call below goes to this delegate; it is declared
     * first so that it already exists when the instance initializer below calls observeAll.
     */
    private final SimpleViewModel simpleViewModelDelegate = new SimpleViewModel();

    private SCRATCHAndroidGenericObservableAdapter androidObservableAdapter;
    {
        androidObservableAdapter = new SCRATCHAndroidGenericObservableAdapter(this, observeAll());
    }


    /**
     * Built with observation enabled and cancel-and-replace off, going by the parameter names of
     * the HeadlinePageViewModelMeta constructor; it is handed this while the object is still being
     * constructed.
     */
    private final HeadlinePageViewModelMeta _meta = new HeadlinePageViewModelMeta(this, true, false);

    /**
     * Stages values for an existing model: each setter only puts into the transaction from
     * startTransaction and returns the builder for chaining. Unlike Builder.build, apply here does
     * not run applyDefaults.
     */
    public static class TransactionBuilder {
        private final FieldsTransaction _transaction;

        /**
         * Package-private, so outside callers get an instance through startTransaction.
         */
        TransactionBuilder(FieldsTransaction transaction) {
            _transaction = transaction;
        }

        public TransactionBuilder sectionColor(ComponentRGBColor sectionColor) {
            _transaction.put(HeadlinePageViewModelMeta.sectionColor, sectionColor);
            return this;
        }

        public TransactionBuilder sectionDarkColor(ComponentRGBColor sectionDarkColor) {
            _transaction.put(HeadlinePageViewModelMeta.sectionDarkColor, sectionDarkColor);
            return this;
        }

        public TransactionBuilder sectionLightColor(ComponentRGBColor sectionLightColor) {
            _transaction.put(HeadlinePageViewModelMeta.sectionLightColor, sectionLightColor);
            return this;
        }

        public TransactionBuilder channelTitle(LabelComponent channelTitle) {
            _transaction.put(HeadlinePageViewModelMeta.channelTitle, channelTitle);
            return this;
        }

        public TransactionBuilder sectionTitle(LabelComponent sectionTitle) {
            _transaction.put(HeadlinePageViewModelMeta.sectionTitle, sectionTitle);
            return this;
        }

        public TransactionBuilder title(String title) {
            _transaction.put(HeadlinePageViewModelMeta.title, title);
            return this;
        }

        public TransactionBuilder lead(String lead) {
            _transaction.put(HeadlinePageViewModelMeta.lead, lead);
            return this;
        }

        public TransactionBuilder image(Component image) {
            _transaction.put(HeadlinePageViewModelMeta.image, image);
            return this;
        }

        public TransactionBuilder contentTypeIcon(ImageComponent contentTypeIcon) {
            _transaction.put(HeadlinePageViewModelMeta.contentTypeIcon, contentTypeIcon);
            return this;
        }

        public TransactionBuilder imageWidth(String imageWidth) {
            _transaction.put(HeadlinePageViewModelMeta.imageWidth, imageWidth);
            return this;
        }

        public TransactionBuilder imageStyle(String imageStyle) {
            _transaction.put(HeadlinePageViewModelMeta.imageStyle, imageStyle);
            return this;
        }

        public TransactionBuilder imageBackgroundColor(String imageBackgroundColor) {
            _transaction.put(HeadlinePageViewModelMeta.imageBackgroundColor, imageBackgroundColor);
            return this;
        }

        public TransactionBuilder onTap(Action action) {
            _transaction.put(HeadlinePageViewModelMeta.onTap, action);
            return this;
        }

        /**
         * Hands the staged values over through the transaction's own apply.
         */
        public void apply() {
            _transaction.apply();
        }
    }

    /**
     * Creates a new model and stages its first values: the transaction is opened on the instance
     * when the builder is made, setters put into it, and build finishes it. The instance is always
     * a plain HeadlinePageViewModelBase, so a subclass override of applyDefaults is not used here.
     */
    public static class Builder {
        private final HeadlinePageViewModelBase _instance = new HeadlinePageViewModelBase();
        /**
         * Declared after _instance because its initializer calls updateFields on it; swapping the
         * two declarations would dereference null.
         */
        private final FieldsTransaction _transaction = _instance.updateFields();

        Builder() {}

        public Builder sectionColor(ComponentRGBColor sectionColor) {
            _transaction.put(HeadlinePageViewModelMeta.sectionColor, sectionColor);
            return this;
        }

        public Builder sectionDarkColor(ComponentRGBColor sectionDarkColor) {
            _transaction.put(HeadlinePageViewModelMeta.sectionDarkColor, sectionDarkColor);
            return this;
        }

        public Builder sectionLightColor(ComponentRGBColor sectionLightColor) {
            _transaction.put(HeadlinePageViewModelMeta.sectionLightColor, sectionLightColor);
            return this;
        }

        public Builder channelTitle(LabelComponent channelTitle) {
            _transaction.put(HeadlinePageViewModelMeta.channelTitle, channelTitle);
            return this;
        }

        public Builder sectionTitle(LabelComponent sectionTitle) {
            _transaction.put(HeadlinePageViewModelMeta.sectionTitle, sectionTitle);
            return this;
        }

        public Builder title(String title) {
            _transaction.put(HeadlinePageViewModelMeta.title, title);
            return this;
        }

        public Builder lead(String lead) {
            _transaction.put(HeadlinePageViewModelMeta.lead, lead);
            return this;
        }

        public Builder image(Component image) {
            _transaction.put(HeadlinePageViewModelMeta.image, image);
            return this;
        }

        public Builder contentTypeIcon(ImageComponent contentTypeIcon) {
            _transaction.put(HeadlinePageViewModelMeta.contentTypeIcon, contentTypeIcon);
            return this;
        }

        public Builder imageWidth(String imageWidth) {
            _transaction.put(HeadlinePageViewModelMeta.imageWidth, imageWidth);
            return this;
        }

        public Builder imageStyle(String imageStyle) {
            _transaction.put(HeadlinePageViewModelMeta.imageStyle, imageStyle);
            return this;
        }

        public Builder imageBackgroundColor(String imageBackgroundColor) {
            _transaction.put(HeadlinePageViewModelMeta.imageBackgroundColor, imageBackgroundColor);
            return this;
        }

        public Builder onTap(Action onTap) {
            _transaction.put(HeadlinePageViewModelMeta.onTap, onTap);
            return this;
        }

        @Nonnull
        public HeadlinePageViewModelBase build() {
            // applyDefaults receives the transaction after every setter has put its value, then
            // one apply hands everything over and the same instance is returned.
            _instance.applyDefaults(_transaction);
            _transaction.apply();
            return _instance;
        }
    }

    @Nonnull
    public HeadlinePageViewModel validateNonnull() {
        // No field is checked, since every getter of this class is @Nullable, so the list stays
        // empty, the throw is not reached and the method returns this.
        final List<PropertyField> nullFields = new ArrayList<PropertyField>(0);

        if (!nullFields.isEmpty()) {
            throw new SCRATCHModelNullFieldException("Null nonnull fields: " + SCRATCHStringUtils.join(nullFields, ", "));
        }
        return this;
    }

    @Override
    public com.evtevia.kit.viewmodel.HeadlinePageViewModelMeta meta() {
        return _meta;
    }

    /**
     * hashCode and equals both defer to the delegate, so the two stay consistent with each other.
     */
    @Override
    public int hashCode() {
        return simpleViewModelDelegate.hashCode();
    }

    @Override
    public <T> SCRATCHObservable<T> observeOne(@Nonnull FieldInterface<T> field) {
        return simpleViewModelDelegate.observeOne(field);
    }

    @Override
    public SCRATCHObservable<Fields> observe(@Nonnull List<? extends FieldInterface> fields) {
        return simpleViewModelDelegate.observe(fields);
    }

    @Override
    public SCRATCHObservable<Fields> observeAll() {
        return simpleViewModelDelegate.observeAll();
    }

    /**
     * Synchronized on this, as is cancel; the other delegate calls are not. Builder,
     * startTransaction and applyDefaults all obtain their transaction here.
     */
    public synchronized FieldsTransaction updateFields() {
        return simpleViewModelDelegate.updateFields();
    }

    public <T> void cancelAndReplaceField(@Nonnull FieldInterface<T> field, T value) {
        simpleViewModelDelegate.cancelAndReplaceField(field, value);
    }

    @Override
    public <T> void updateField(@Nonnull FieldInterface<T> field, T value) {
        simpleViewModelDelegate.updateField(field, value);
    }

    @Override
    public <T> T getField(@Nonnull FieldInterface<T> field) {
        return simpleViewModelDelegate.getField(field);
    }

    @Override
    public synchronized void cancel() {
        simpleViewModelDelegate.cancel();
    }

    /**
     * Final, so a subclass cannot override attach or detach; both go straight to the delegate.
     */
    @Override
    public final void attach() {
        simpleViewModelDelegate.attach();
    }

    @Override
    public final void detach() {
        simpleViewModelDelegate.detach();
    }

    public void setAttachRunnable(@Nonnull Runnable attachRunnable) {
        simpleViewModelDelegate.setAttachRunnable(attachRunnable);
    }

    public void setDetachRunnable(@Nonnull Runnable detachRunnable) {
        simpleViewModelDelegate.setDetachRunnable(detachRunnable);
    }

    public SCRATCHSubscriptionManager subscriptionManager() {
        return simpleViewModelDelegate.subscriptionManager();
    }

    /**
     * Matches only HeadlinePageViewModelBase instances, subclasses included, and then compares
     * their delegates; null and any other type give false because instanceof fails for them.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        } else if (obj instanceof HeadlinePageViewModelBase) {
            final HeadlinePageViewModelBase genericModelBase = (HeadlinePageViewModelBase)obj;
            return simpleViewModelDelegate.equals(genericModelBase.simpleViewModelDelegate);
        }
        return false;
    }


    /**
     * Each getter below passes its meta key to getField and returns what the delegate holds for
     * that key, so the key and the method name must stay paired.
     */
    @Nullable
    @Override
    public ComponentRGBColor getSectionColor() {
        return getField(HeadlinePageViewModelMeta.sectionColor);
    }

    @Nullable
    @Override
    public ComponentRGBColor getSectionDarkColor() {
        return getField(HeadlinePageViewModelMeta.sectionDarkColor);
    }

    @Nullable
    @Override
    public ComponentRGBColor getSectionLightColor() {
        return getField(HeadlinePageViewModelMeta.sectionLightColor);
    }

    @Nullable
    @Override
    public LabelComponent getChannelTitle() {
        return getField(HeadlinePageViewModelMeta.channelTitle);
    }

    @Nullable
    @Override
    public LabelComponent getSectionTitle() {
        return getField(HeadlinePageViewModelMeta.sectionTitle);
    }

    @Nullable
    @Override
    public String getTitle() {
        return getField(HeadlinePageViewModelMeta.title);
    }

    @Nullable
    @Override
    public String getLead() {
        return getField(HeadlinePageViewModelMeta.lead);
    }

    @Nullable
    @Override
    public Component getImage() {
        return getField(HeadlinePageViewModelMeta.image);
    }

    @Nullable
    @Override
    public ImageComponent getContentTypeIcon() {
        return getField(HeadlinePageViewModelMeta.contentTypeIcon);
    }

    @Nullable
    @Override
    public String getImageWidth() {
        return getField(HeadlinePageViewModelMeta.imageWidth);
    }

    @Nullable
    @Override
    public String getImageStyle() {
        return getField(HeadlinePageViewModelMeta.imageStyle);
    }

    @Nullable
    @Override
    public String getImageBackgroundColor() {
        return getField(HeadlinePageViewModelMeta.imageBackgroundColor);
    }

    /**
     * Named without a get prefix, matching the getter name "onTap" registered for this field in
     * HeadlinePageViewModelMeta.
     */
    @Nullable
    @Override
    public Action onTap() {
        return getField(HeadlinePageViewModelMeta.onTap);
    }

    public void setSectionColor(@Nonnull ComponentRGBColor sectionColor) {
        updateField(HeadlinePageViewModelMeta.sectionColor, sectionColor);
    }

    public void setSectionDarkColor(@Nonnull ComponentRGBColor sectionDarkColor) {
        updateField(HeadlinePageViewModelMeta.sectionDarkColor, sectionDarkColor);
    }

    public void setSectionLightColor(@Nonnull ComponentRGBColor sectionLightColor) {
        updateField(HeadlinePageViewModelMeta.sectionLightColor, sectionLightColor);
    }

    public void setChannelTitle(@Nonnull LabelComponent channelTitle) {
        updateField(HeadlinePageViewModelMeta.channelTitle, channelTitle);
    }

    public void setSectionTitle(@Nonnull LabelComponent sectionTitle) {
        updateField(HeadlinePageViewModelMeta.sectionTitle, sectionTitle);
    }

    public void setTitle(@Nonnull String title) {
        updateField(HeadlinePageViewModelMeta.title, title);
    }

    public void setLead(@Nonnull String lead) {
        updateField(HeadlinePageViewModelMeta.lead, lead);
    }

    public void setImage(@Nonnull Component image) {
        updateField(HeadlinePageViewModelMeta.image, image);
    }

    public void setContentTypeIcon(@Nonnull ImageComponent contentTypeIcon) {
        updateField(HeadlinePageViewModelMeta.contentTypeIcon, contentTypeIcon);
    }

    /**
     * Width, style and background color are plain strings; nothing in this class parses or checks
     * them.
     */
    public void setImageWidth(@Nonnull String imageWidth) {
        updateField(HeadlinePageViewModelMeta.imageWidth, imageWidth);
    }

    public void setImageStyle(@Nonnull String imageStyle) {
        updateField(HeadlinePageViewModelMeta.imageStyle, imageStyle);
    }

    public void setImageBackgroundColor(@Nonnull String imageBackgroundColor) {
        updateField(HeadlinePageViewModelMeta.imageBackgroundColor, imageBackgroundColor);
    }

    public void setOnTap(@Nonnull Action onTap) {
        updateField(HeadlinePageViewModelMeta.onTap, onTap);
    }

    /**
     * Callbacks go to the adapter built in the instance initializer, which is fed by observeAll.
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
     * Opens a transaction, lets the hook below put values into it, applies it and returns this so
     * the call can be chained.
     */
    public HeadlinePageViewModelBase applyDefaults() {
        final FieldsTransaction transaction = updateFields();
        applyDefaults(transaction);
        transaction.apply();
        return this;
    }

    /**
     * Empty here; a subclass can override it to put default values. Both callers apply the
     * transaction themselves afterwards, so an override only needs to put values.
     */
    public void applyDefaults(FieldsTransaction transaction) {
        
    }

    /**
     * Returns a builder over a new transaction from updateFields; call apply once all values are
     * staged.
     */
    public TransactionBuilder startTransaction() {
        return new TransactionBuilder(updateFields());
    }

    /**
     * The public way to create a model with initial values, since the Builder constructor is
     * package-private.
     */
    @Nonnull
    public static HeadlinePageViewModelBase.Builder builder() {
        return new HeadlinePageViewModelBase.Builder();
    }
}
