/*
 * Stores a menu section's eight values (root component, section index, color, navigation action,
 * background view, name and page count labels, template name) as fields of a SimpleViewModel
 * delegate keyed by MenuSectionViewModelMeta constants. Getters and setters read or write one
 * field at a time, while Builder and TransactionBuilder gather several values in one
 * FieldsTransaction and apply them together. The class and its applyDefaults hook are not final,
 * so subclasses can add defaults that Builder.build() and applyDefaults() apply. Data binding
 * callbacks go through an adapter fed by observeAll(), which needs the delegate already built.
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
import com.dralanor.scratch.viewmodel.layout.component.Component;
import com.dralanor.scratch.viewmodel.layout.component.ComponentRGBColor;
import com.dralanor.scratch.viewmodel.layout.component.LabelComponent;
import com.dralanor.scratch.viewmodel.layout.component.ViewComponent;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nonnull;

public class MenuSectionViewModelBase implements MenuSectionViewModel {
    @Nonnull
    public MenuSectionViewModel validateNonnull() {
        final List<String> nullFields = new ArrayList<>();
        if (!nullFields.isEmpty()) {
            throw new SCRATCHModelNullFieldException("Null nonnull fields: " + SCRATCHStringUtils.join(nullFields, ", "));
        }
        return this;
    }

    /**
     * Created at the end of the constructor, with value tracking enabled and dirty tracking
     * disabled.
     */
    private final MenuSectionViewModelMeta _meta;

    @Override
    public MenuSectionViewModelMeta meta() {
        return _meta;
    }

    /**
     * Holds every field value; observation, updates, reads, attach, detach and cancel all forward
     * here, and equality is decided by it.
     */
    final private SimpleViewModel simpleViewModelDelegate;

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
     * Synchronized on this instance; applyDefaults(), startTransaction() and the Builder
     * constructor each open their transaction through here.
     */
    public synchronized FieldsTransaction updateFields() {
        return simpleViewModelDelegate.updateFields();
    }

    public <T> void cancelAndReplaceField(FieldInterface<T> field, T value) {
        simpleViewModelDelegate.cancelAndReplaceField(field, value);
    }

    @Override
    public <T> void updateField(FieldInterface<T> field, T value) {
        simpleViewModelDelegate.updateField(field, value);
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

    public void setAttachRunnable(Runnable attachRunnable) {
        simpleViewModelDelegate.setAttachRunnable(attachRunnable);
    }

    public void setDetachRunnable(Runnable detachRunnable) {
        simpleViewModelDelegate.setDetachRunnable(detachRunnable);
    }

    public SCRATCHSubscriptionManager subscriptionManager() {
        return simpleViewModelDelegate.subscriptionManager();
    }

    public MenuSectionViewModelBase() {
        // Must come first because observeAll() on the next line forwards to this field; with the
        // order reversed the constructor would throw NullPointerException.
        this.simpleViewModelDelegate = new SimpleViewModel();
        this.androidObservableAdapter = new SCRATCHAndroidGenericObservableAdapter(this, observeAll());
        // Passing this hands the meta an object whose delegate and adapter are both already set.
        this._meta = new MenuSectionViewModelMeta(this, true, false);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // A subclass instance passes this check, so a subclass and a base instance with equal
        // delegates compare equal.
        if (!(obj instanceof MenuSectionViewModelBase)) {
            return false;
        }
        MenuSectionViewModelBase rhs = (MenuSectionViewModelBase) obj;
        return simpleViewModelDelegate.equals(rhs.simpleViewModelDelegate);
    }

    @Override
    public Component getRootComponent() {
        return this.getField(MenuSectionViewModelMeta.rootComponent);
    }

    @Override
    public Integer getSectionIndex() {
        return this.getField(MenuSectionViewModelMeta.sectionIndex);
    }

    @Override
    public ComponentRGBColor getColor() {
        return this.getField(MenuSectionViewModelMeta.color);
    }

    @Override
    public Action getNavigateToSection() {
        return this.getField(MenuSectionViewModelMeta.navigateToSection);
    }

    @Override
    public ViewComponent getBackgroundView() {
        return this.getField(MenuSectionViewModelMeta.backgroundView);
    }

    @Override
    public LabelComponent getNameComponent() {
        return this.getField(MenuSectionViewModelMeta.nameComponent);
    }

    @Override
    public LabelComponent getPageCountComponent() {
        return this.getField(MenuSectionViewModelMeta.pageCountComponent);
    }

    @Override
    public String getTemplateName() {
        return this.getField(MenuSectionViewModelMeta.templateName);
    }

    /**
     * Setters write immediately through updateField, independent of any open Builder or
     * TransactionBuilder transaction.
     */
    public void setRootComponent(Component newValue) {
        this.updateField(MenuSectionViewModelMeta.rootComponent, newValue);
    }

    public void setSectionIndex(Integer newValue) {
        this.updateField(MenuSectionViewModelMeta.sectionIndex, newValue);
    }

    public void setColor(ComponentRGBColor newValue) {
        this.updateField(MenuSectionViewModelMeta.color, newValue);
    }

    public void setNavigateToSection(Action newValue) {
        this.updateField(MenuSectionViewModelMeta.navigateToSection, newValue);
    }

    public void setBackgroundView(ViewComponent newValue) {
        this.updateField(MenuSectionViewModelMeta.backgroundView, newValue);
    }

    public void setNameComponent(LabelComponent newValue) {
        this.updateField(MenuSectionViewModelMeta.nameComponent, newValue);
    }

    public void setPageCountComponent(LabelComponent newValue) {
        this.updateField(MenuSectionViewModelMeta.pageCountComponent, newValue);
    }

    public void setTemplateName(String newValue) {
        this.updateField(MenuSectionViewModelMeta.templateName, newValue);
    }

    /**
     * Set once in the constructor and used only by the two data binding callback methods below.
     */
    private SCRATCHAndroidGenericObservableAdapter androidObservableAdapter;

    @Override
    public void addOnPropertyChangedCallback(Observable.OnPropertyChangedCallback callback) {
        androidObservableAdapter.addOnPropertyChangedCallback(callback);
    }

    @Override
    public void removeOnPropertyChangedCallback(Observable.OnPropertyChangedCallback callback) {
        androidObservableAdapter.removeOnPropertyChangedCallback(callback);
    }

    /**
     * Takes a transaction, lets the hook fill it, applies it and returns this for chaining.
     */
    public MenuSectionViewModelBase applyDefaults() {
        final FieldsTransaction transaction = updateFields();
        applyDefaults(transaction);
        transaction.apply();
        return this;
    }

    /**
     * Empty here, so for this class no default is put; a subclass override runs both from
     * applyDefaults() and from Builder.build().
     */
    public void applyDefaults(FieldsTransaction transaction) {
    }

    /**
     * Nothing changes on this instance until apply() is called on the returned builder.
     */
    public TransactionBuilder startTransaction() {
        return new TransactionBuilder(updateFields());
    }

    @Nonnull
    public static Builder builder() {
        return new Builder();
    }

    /**
     * Creates the instance at construction and gathers all values in a single transaction applied
     * by build().
     */
    public static class Builder {
        private final MenuSectionViewModelBase _instance;

        private final FieldsTransaction _transaction;

        /**
         * Package-private; code outside the package gets a builder through builder().
         */
        Builder() {
            this._instance = new MenuSectionViewModelBase();
            this._transaction = _instance.updateFields();
        }

        public Builder rootComponent(Component newValue) {
            _transaction.put(MenuSectionViewModelMeta.rootComponent, newValue);
            return this;
        }

        public Builder sectionIndex(Integer newValue) {
            _transaction.put(MenuSectionViewModelMeta.sectionIndex, newValue);
            return this;
        }

        public Builder color(ComponentRGBColor newValue) {
            _transaction.put(MenuSectionViewModelMeta.color, newValue);
            return this;
        }

        public Builder navigateToSection(Action newValue) {
            _transaction.put(MenuSectionViewModelMeta.navigateToSection, newValue);
            return this;
        }

        public Builder backgroundView(ViewComponent newValue) {
            _transaction.put(MenuSectionViewModelMeta.backgroundView, newValue);
            return this;
        }

        public Builder nameComponent(LabelComponent newValue) {
            _transaction.put(MenuSectionViewModelMeta.nameComponent, newValue);
            return this;
        }

        public Builder pageCountComponent(LabelComponent newValue) {
            _transaction.put(MenuSectionViewModelMeta.pageCountComponent, newValue);
            return this;
        }

        public Builder templateName(String newValue) {
            _transaction.put(MenuSectionViewModelMeta.templateName, newValue);
            return this;
        }

        @Nonnull
        public MenuSectionViewModelBase build() {
            _instance.applyDefaults(_transaction);
            _transaction.apply();
            return _instance;
        }
    }

    /**
     * Chained puts over a transaction of an existing instance, mirroring Builder but without
     * creating a new view model.
     */
    public static class TransactionBuilder {
        private final FieldsTransaction _transaction;

        /**
         * Package-private, reached through startTransaction().
         */
        TransactionBuilder(FieldsTransaction transaction) {
            this._transaction = transaction;
        }

        public TransactionBuilder rootComponent(Component newValue) {
            _transaction.put(MenuSectionViewModelMeta.rootComponent, newValue);
            return this;
        }

        public TransactionBuilder sectionIndex(Integer newValue) {
            _transaction.put(MenuSectionViewModelMeta.sectionIndex, newValue);
            return this;
        }

        public TransactionBuilder color(ComponentRGBColor newValue) {
            _transaction.put(MenuSectionViewModelMeta.color, newValue);
            return this;
        }

        public TransactionBuilder navigateToSection(Action newValue) {
            _transaction.put(MenuSectionViewModelMeta.navigateToSection, newValue);
            return this;
        }

        public TransactionBuilder backgroundView(ViewComponent newValue) {
            _transaction.put(MenuSectionViewModelMeta.backgroundView, newValue);
            return this;
        }

        public TransactionBuilder nameComponent(LabelComponent newValue) {
            _transaction.put(MenuSectionViewModelMeta.nameComponent, newValue);
            return this;
        }

        public TransactionBuilder pageCountComponent(LabelComponent newValue) {
            _transaction.put(MenuSectionViewModelMeta.pageCountComponent, newValue);
            return this;
        }

        public TransactionBuilder templateName(String newValue) {
            _transaction.put(MenuSectionViewModelMeta.templateName, newValue);
            return this;
        }

        /**
         * Applies all values put so far; skipping it leaves them unapplied.
         */
        public void apply() {
            _transaction.apply();
        }
    }
}
