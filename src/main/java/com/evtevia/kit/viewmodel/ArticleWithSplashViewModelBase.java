/*
 * Holds an article-with-splash view model as a single rootComponent field in a SimpleViewModel,
 * and forwards observing, field access, lifecycle and equality to that delegate. The field is read
 * by rootComponent() and written by setRootComponent. It can also be written through a
 * TransactionBuilder from startTransaction, or by a Builder that puts the value and applies it in
 * build(). Unlike the slideshow model, it keeps no meta object and no Android data binding
 * adapter.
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
import com.dralanor.scratch.viewmodel.layout.component.Component;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nonnull;

public class ArticleWithSplashViewModelBase implements ArticleWithSplashViewModel {
    /**
     * The only store of state; every method that touches fields or lifecycle goes through it.
     */
    private final SimpleViewModel simpleViewModelDelegate = new SimpleViewModel();

    @Nonnull
    public ArticleWithSplashViewModel validateNonnull() {
        List<String> nonnullFieldErrors = new ArrayList<>();

        if (!nonnullFieldErrors.isEmpty()) {
            throw new SCRATCHModelNullFieldException("Null nonnull fields: " + SCRATCHStringUtils.join(nonnullFieldErrors, ", "));
        }

        return this;
    }

    @Override
    public int hashCode() {
        return simpleViewModelDelegate.hashCode();
    }

    @Override
    public <T> SCRATCHObservable<T> observeOne(FieldInterface<T> fieldInterface) {
        return simpleViewModelDelegate.observeOne(fieldInterface);
    }

    @Override
    public SCRATCHObservable<Fields> observe(List<? extends FieldInterface> list) {
        return simpleViewModelDelegate.observe(list);
    }

    @Override
    public SCRATCHObservable<Fields> observeAll() {
        return simpleViewModelDelegate.observeAll();
    }

    /**
     * Synchronized on this instance along with cancel, so the two never overlap on one object.
     */
    public synchronized FieldsTransaction updateFields() {
        return simpleViewModelDelegate.updateFields();
    }

    public <T> void cancelAndReplaceField(FieldInterface<T> fieldInterface, T newValue) {
        simpleViewModelDelegate.cancelAndReplaceField(fieldInterface, newValue);
    }

    public <T> void updateField(FieldInterface<T> fieldInterface, T newValue) {
        // Writes one field at once through the delegate; setRootComponent relies on it.
        simpleViewModelDelegate.updateField(fieldInterface, newValue);
    }

    public <T> T getField(FieldInterface<T> fieldInterface) {
        return simpleViewModelDelegate.getField(fieldInterface);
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

    /**
     * Uses instanceof, so a subclass instance can equal a base one when their delegates are equal.
     * hashCode above likewise hashes only the delegate, which keeps the pair consistent.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof ArticleWithSplashViewModelBase)) return false;

        final ArticleWithSplashViewModelBase other = (ArticleWithSplashViewModelBase)o;
        return simpleViewModelDelegate.equals(other.simpleViewModelDelegate);
    }

    /**
     * Implements the interface's rootComponent() by reading the field keyed by
     * ArticleWithSplashViewModelMeta.rootComponent.
     */
    public Component rootComponent() {
        return getField(ArticleWithSplashViewModelMeta.rootComponent);
    }

    public void setRootComponent(Component newValue) {
        updateField(ArticleWithSplashViewModelMeta.rootComponent, newValue);
    }

    /**
     * Opens a transaction, lets the hook put defaults into it, applies it once and returns this,
     * so the defaults land in a single commit.
     */
    public ArticleWithSplashViewModelBase applyDefaults() {
        final FieldsTransaction transaction = updateFields();

        applyDefaults(transaction);

        transaction.apply();

        return this;
    }

    public TransactionBuilder startTransaction() {
        return new TransactionBuilder(updateFields());
    }

    @Nonnull
    public static Builder builder() {
        return new Builder();
    }

    /**
     * An empty hook that can be overridden. Builder always creates a plain
     * ArticleWithSplashViewModelBase, so only this empty version runs in build().
     */
    public void applyDefaults(FieldsTransaction transaction) {
    }

    /**
     * Holds a transaction from startTransaction; rootComponent only puts into it, and apply() is
     * the only place the transaction is applied.
     */
    public static class TransactionBuilder {
        private final FieldsTransaction _transaction;

        TransactionBuilder(FieldsTransaction fieldsTransaction) {
            _transaction = fieldsTransaction;
        }

        public TransactionBuilder rootComponent(Component newValue) {
            _transaction.put(ArticleWithSplashViewModelMeta.rootComponent, newValue);

            return this;
        }

        public void apply() {
            _transaction.apply();
        }
    }

    /**
     * The instance and its transaction are made when the Builder is made, in field order, so
     * _instance exists before updateFields is called on it.
     */
    public static class Builder {
        private final ArticleWithSplashViewModelBase _instance = new ArticleWithSplashViewModelBase();
        private final FieldsTransaction _transaction = _instance.updateFields();

        Builder() {
        }

        public Builder rootComponent(Component newValue) {
            _transaction.put(ArticleWithSplashViewModelMeta.rootComponent, newValue);

            return this;
        }

        /**
         * Puts defaults after the caller's rootComponent, then applies both in one transaction and
         * returns the same instance on every call.
         */
        @Nonnull
        public ArticleWithSplashViewModelBase build() {
            _instance.applyDefaults(_transaction);

            _transaction.apply();

            return _instance;
        }
    }
}
