/*
 * Holds an author card's fields in a SimpleViewModel delegate and forwards its view-model calls to
 * it. Each getter and setter reads or writes one AuthorViewModelMeta key right away. Builder and
 * TransactionBuilder instead put several keys into one FieldsTransaction, which takes effect only
 * when applied. Observers follow changes through observeOne, observe or observeAll, and Android
 * data binding follows them through an adapter built over observeAll at construction. Equality and
 * hashing are both left to the delegate.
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
import com.dralanor.scratch.viewmodel.layout.component.ImageComponent;
import com.dralanor.scratch.viewmodel.layout.component.LabelComponent;
import com.dralanor.scratch.viewmodel.layout.component.ViewComponent;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nonnull;

/**
 * Author card state held in a SimpleViewModel delegate; every getter and setter reads or writes one key of AuthorViewModelMeta.
 */
@SuppressWarnings({"ConstantConditions", "unused"})
public class AuthorViewModelBase implements AuthorViewModel {
    // Every field value lives here; the rest of the class reads, writes or observes it through
    // this object.
    private final SimpleViewModel simpleViewModelDelegate = new SimpleViewModel();
    // Must stay below the delegate's declaration: observeAll() reads it.
    private SCRATCHAndroidGenericObservableAdapter androidObservableAdapter = new SCRATCHAndroidGenericObservableAdapter(this, observeAll());
    // One per instance, returned by meta().
    private final AuthorViewModelMeta _meta = new AuthorViewModelMeta(this, true, false);

    @Nonnull
    public AuthorViewModel validateNonnull() {
        final List<String> nullFields = new ArrayList<>();
        if (!nullFields.isEmpty()) {
            throw new SCRATCHModelNullFieldException("Null nonnull fields: " + SCRATCHStringUtils.join(nullFields, ", "));
        }
        // Returns this so the check can sit inside a chain of calls.
        return this;
    }

    @Override
    public AuthorViewModelMeta meta() {
        return _meta;
    }

    @Override
    public int hashCode() {
        // Uses the delegate, as equals does, so both depend on the same state.
        return simpleViewModelDelegate.hashCode();
    }

    @Override
    public <T> SCRATCHObservable<T> observeOne(final FieldInterface<T> field) {
        // Observable of a single field, as opposed to observe for a list of fields and observeAll
        // for every field.
        return simpleViewModelDelegate.observeOne(field);
    }

    @Override
    public SCRATCHObservable<Fields> observe(final List<? extends FieldInterface> fields) {
        // Observes only the listed fields, delivered together as one Fields value.
        return simpleViewModelDelegate.observe(fields);
    }

    @Override
    public SCRATCHObservable<Fields> observeAll() {
        // The data-binding adapter was built on what this returned when the instance was created.
        return simpleViewModelDelegate.observeAll();
    }

    // Synchronized on this instance, as is cancel, so the two do not run at once through this
    // object.
    synchronized public FieldsTransaction updateFields() {
        // Puts into the returned transaction take effect only when it is applied; Builder,
        // TransactionBuilder and applyDefaults all start from here.
        return simpleViewModelDelegate.updateFields();
    }

    public <T> void cancelAndReplaceField(FieldInterface<T> field, T fieldValue) {
        // Passed straight to the delegate; no transaction is opened here.
        simpleViewModelDelegate.cancelAndReplaceField(field, fieldValue);
    }

    @Override
    public <T> void updateField(final FieldInterface<T> field, final T fieldValue) {
        // Writes one field at once, outside any transaction; every setter below calls this.
        simpleViewModelDelegate.updateField(field, fieldValue);
    }

    @Override
    public <T> T getField(final FieldInterface<T> field) {
        // Reads the delegate's current value; every getter below calls this.
        return simpleViewModelDelegate.getField(field);
    }

    @Override
    synchronized public void cancel() {
        simpleViewModelDelegate.cancel();
    }

    // Final, like detach, so subclasses keep the delegate's attach and detach; code to run at
    // those points goes in through setAttachRunnable and setDetachRunnable.
    @Override
    final public void attach() {
        simpleViewModelDelegate.attach();
    }

    @Override
    final public void detach() {
        simpleViewModelDelegate.detach();
    }

    // The runnable is handed to the delegate, which decides when attach runs it.
    public void setAttachRunnable(final Runnable onAttach) {
        simpleViewModelDelegate.setAttachRunnable(onAttach);
    }

    public void setDetachRunnable(final Runnable onDetach) {
        simpleViewModelDelegate.setDetachRunnable(onDetach);
    }

    public SCRATCHSubscriptionManager subscriptionManager() {
        return simpleViewModelDelegate.subscriptionManager();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Only another AuthorViewModelBase, or a subclass, can be equal; the delegates then
        // decide.
        if (!(o instanceof AuthorViewModelBase)) return false;
        AuthorViewModelBase that = (AuthorViewModelBase) o;
        return simpleViewModelDelegate.equals(that.simpleViewModelDelegate);
    }

    // Getters have mixed names (getName, emailButton, coverImagePlaceholder), but each one only
    // reads the key its name points to.
    public LabelComponent getName() {
        return getField(AuthorViewModelMeta.name);
    }

    public ButtonComponent emailButton() {
        return getField(AuthorViewModelMeta.emailButton);
    }

    public ButtonComponent twitterButton() {
        return getField(AuthorViewModelMeta.twitterButton);
    }

    // The location is a plain String, while the other text fields are LabelComponents.
    public String getLocation() {
        return getField(AuthorViewModelMeta.location);
    }

    public LabelComponent getDescription() {
        return getField(AuthorViewModelMeta.description);
    }

    public LabelComponent getSource() {
        return getField(AuthorViewModelMeta.source);
    }

    public ImageComponent getImage() {
        return getField(AuthorViewModelMeta.image);
    }

    public ImageComponent getCoverImage() {
        return getField(AuthorViewModelMeta.coverImage);
    }

    // Placeholders are plain ViewComponents, one beside each image field.
    public ViewComponent coverImagePlaceholder() {
        return getField(AuthorViewModelMeta.coverImagePlaceholder);
    }

    public ViewComponent imagePlaceholder() {
        return getField(AuthorViewModelMeta.imagePlaceholder);
    }

    // The tap action is stored like any other field and read back here.
    public Action getTapAction() {
        return getField(AuthorViewModelMeta.tapAction);
    }

    // Each setter makes its own updateField call; to change several fields together, use
    // startTransaction or, for a new instance, builder().
    public void setName(LabelComponent nameParam) {
        updateField(AuthorViewModelMeta.name, nameParam);
    }

    public void setEmailButton(ButtonComponent emailButtonParam) {
        updateField(AuthorViewModelMeta.emailButton, emailButtonParam);
    }

    public void setTwitterButton(ButtonComponent twitterButtonParam) {
        updateField(AuthorViewModelMeta.twitterButton, twitterButtonParam);
    }

    // Takes a String, matching getLocation.
    public void setLocation(String locationParam) {
        updateField(AuthorViewModelMeta.location, locationParam);
    }

    public void setDescription(LabelComponent descriptionParam) {
        updateField(AuthorViewModelMeta.description, descriptionParam);
    }

    public void setSource(LabelComponent sourceParam) {
        updateField(AuthorViewModelMeta.source, sourceParam);
    }

    public void setImage(ImageComponent imageParam) {
        updateField(AuthorViewModelMeta.image, imageParam);
    }

    public void setCoverImage(ImageComponent coverImageParam) {
        updateField(AuthorViewModelMeta.coverImage, coverImageParam);
    }

    public void setCoverImagePlaceholder(ViewComponent coverImagePlaceholderParam) {
        updateField(AuthorViewModelMeta.coverImagePlaceholder, coverImagePlaceholderParam);
    }

    public void setImagePlaceholder(ViewComponent imagePlaceholderParam) {
        updateField(AuthorViewModelMeta.imagePlaceholder, imagePlaceholderParam);
    }

    public void setTapAction(Action tapActionParam) {
        updateField(AuthorViewModelMeta.tapAction, tapActionParam);
    }

    @Override
    public void addOnPropertyChangedCallback(Observable.OnPropertyChangedCallback onPropertyChangedCallback) {
        // Callbacks are registered with the adapter built over observeAll, not with the delegate.
        androidObservableAdapter.addOnPropertyChangedCallback(onPropertyChangedCallback);
    }

    @Override
    public void removeOnPropertyChangedCallback(Observable.OnPropertyChangedCallback onPropertyChangedCallback) {
        androidObservableAdapter.removeOnPropertyChangedCallback(onPropertyChangedCallback);
    }

    public AuthorViewModelBase applyDefaults() {
        // Defaults are put into one transaction and applied together.
        FieldsTransaction _transaction = updateFields();
        applyDefaults(_transaction);
        _transaction.apply();
        // Returns this so defaults can be applied as part of a chain.
        return this;
    }

    public TransactionBuilder startTransaction() {
        // Changes made through the returned builder stay pending until its apply() is called.
        return new TransactionBuilder(updateFields());
    }

    /// Called by applyDefaults and builder so Builder applies defaults on the transaction that will be applied
    public void applyDefaults(FieldsTransaction transaction) {
    }

    @Nonnull
    public static Builder builder() {
        // Each call gives a fresh Builder that owns a new instance.
        return new Builder();
    }

    static public class Builder {
        /**
         * The builder keeps this instance, and one open transaction on it, for its whole life.
         */
        private final AuthorViewModelBase _instance = new AuthorViewModelBase();
        /**
         * Opened at construction on the new instance, so every Builder method writes into it.
         */
        private final FieldsTransaction _transaction = _instance.updateFields();

        Builder() {
        }

        public Builder name(LabelComponent nameParam) {
            // Builder methods only put into the transaction; the instance is unchanged until
            // build().
            _transaction.put(AuthorViewModelMeta.name, nameParam);
            return this;
        }

        public Builder emailButton(ButtonComponent emailButtonParam) {
            _transaction.put(AuthorViewModelMeta.emailButton, emailButtonParam);
            return this;
        }

        public Builder twitterButton(ButtonComponent twitterButtonParam) {
            _transaction.put(AuthorViewModelMeta.twitterButton, twitterButtonParam);
            return this;
        }

        public Builder location(String locationParam) {
            _transaction.put(AuthorViewModelMeta.location, locationParam);
            return this;
        }

        public Builder description(LabelComponent descriptionParam) {
            _transaction.put(AuthorViewModelMeta.description, descriptionParam);
            return this;
        }

        public Builder source(LabelComponent sourceParam) {
            _transaction.put(AuthorViewModelMeta.source, sourceParam);
            return this;
        }

        public Builder image(ImageComponent imageParam) {
            _transaction.put(AuthorViewModelMeta.image, imageParam);
            return this;
        }

        public Builder coverImage(ImageComponent coverImageParam) {
            _transaction.put(AuthorViewModelMeta.coverImage, coverImageParam);
            return this;
        }

        public Builder coverImagePlaceholder(ViewComponent coverImagePlaceholderParam) {
            _transaction.put(AuthorViewModelMeta.coverImagePlaceholder, coverImagePlaceholderParam);
            return this;
        }

        public Builder imagePlaceholder(ViewComponent imagePlaceholderParam) {
            _transaction.put(AuthorViewModelMeta.imagePlaceholder, imagePlaceholderParam);
            return this;
        }

        public Builder tapAction(Action tapActionParam) {
            _transaction.put(AuthorViewModelMeta.tapAction, tapActionParam);
            return this;
        }

        @Nonnull
        public AuthorViewModelBase build() {
            // Defaults go into the same transaction as the values put above, so one apply sets
            // them all.
            _instance.applyDefaults(_transaction);
            _transaction.apply();
            // The instance is returned only after the transaction is applied.
            return _instance;
        }
    }

    // Wraps a transaction opened by startTransaction on an existing instance and, unlike Builder,
    // adds no defaults.
    public static class TransactionBuilder {
        private final FieldsTransaction _transaction;

        TransactionBuilder(FieldsTransaction transaction) {
            // The transaction is kept as given; this builder never opens or cancels one.
            _transaction = transaction;
        }

        public TransactionBuilder name(LabelComponent nameParam) {
            // Each method here only puts into the transaction; nothing changes until apply().
            _transaction.put(AuthorViewModelMeta.name, nameParam);
            return this;
        }

        public TransactionBuilder emailButton(ButtonComponent emailButtonParam) {
            _transaction.put(AuthorViewModelMeta.emailButton, emailButtonParam);
            return this;
        }

        public TransactionBuilder twitterButton(ButtonComponent twitterButtonParam) {
            _transaction.put(AuthorViewModelMeta.twitterButton, twitterButtonParam);
            return this;
        }

        public TransactionBuilder location(String locationParam) {
            _transaction.put(AuthorViewModelMeta.location, locationParam);
            return this;
        }

        public TransactionBuilder description(LabelComponent descriptionParam) {
            _transaction.put(AuthorViewModelMeta.description, descriptionParam);
            return this;
        }

        public TransactionBuilder source(LabelComponent sourceParam) {
            _transaction.put(AuthorViewModelMeta.source, sourceParam);
            return this;
        }

        public TransactionBuilder image(ImageComponent imageParam) {
            _transaction.put(AuthorViewModelMeta.image, imageParam);
            return this;
        }

        public TransactionBuilder coverImage(ImageComponent coverImageParam) {
            _transaction.put(AuthorViewModelMeta.coverImage, coverImageParam);
            return this;
        }

        public TransactionBuilder coverImagePlaceholder(ViewComponent coverImagePlaceholderParam) {
            _transaction.put(AuthorViewModelMeta.coverImagePlaceholder, coverImagePlaceholderParam);
            return this;
        }

        public TransactionBuilder imagePlaceholder(ViewComponent imagePlaceholderParam) {
            _transaction.put(AuthorViewModelMeta.imagePlaceholder, imagePlaceholderParam);
            return this;
        }

        public TransactionBuilder tapAction(Action tapActionParam) {
            _transaction.put(AuthorViewModelMeta.tapAction, tapActionParam);
            return this;
        }

        public void apply() {
            // Applies every put made through this builder in one step.
            _transaction.apply();
        }
    }
}
