/*
 * Implements the answer view model by forwarding field storage, observation, transactions and
 * attach/detach to one SimpleViewModel. Fields are keyed by the PropertyField constants declared
 * in QuestionAnswerViewModelMeta. Getters read one field, and setters write one field through
 * updateField. Builder and TransactionBuilder instead queue several puts into a FieldsTransaction
 * that is applied in a single call. An adapter built from observeAll relays changes to Android
 * data-binding callbacks, and equals and hashCode follow the delegate's.
 */
package com.evtevia.kit.viewmodel.question;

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

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nonnull;

public class QuestionAnswerViewModelBase implements QuestionAnswerViewModel {
    /**
     * Holds the field values, subscriptions and attach state; each view-model method below
     * forwards to it.
     */
    private final SimpleViewModel simpleViewModelDelegate = new SimpleViewModel();

    /**
     * Built during field initialization from observeAll(), which reads simpleViewModelDelegate.
     * Field initializers run in declaration order, so this declaration must stay below the
     * delegate's, or the delegate would still be null here.
     */
    private SCRATCHAndroidGenericObservableAdapter<QuestionAnswerViewModel> androidObservableAdapter = new SCRATCHAndroidGenericObservableAdapter<>(this, observeAll());
    /**
     * Hook for subclasses to queue default values into a pending transaction. It is empty here, so
     * build() and applyDefaults() add no values unless a subclass overrides it.
     */
    public void applyDefaults(FieldsTransaction transaction) {
        
    }

    /**
     * Opens its own transaction, lets the hook fill it and then applies it, so the defaults are
     * written in one apply() call.
     */
    public QuestionAnswerViewModelBase applyDefaults() {
        FieldsTransaction transaction = updateFields();
        applyDefaults(transaction);
        transaction.apply();
        return this;
    }

    @Nonnull
    public static Builder builder() {
        return new Builder();
    }

    @Nonnull
    public QuestionAnswerViewModel validateNonnull() {
        List<FieldInterface> nullFields = new ArrayList<>();
        if (!nullFields.isEmpty()) {
            throw new SCRATCHModelNullFieldException("Null nonnull fields: " + SCRATCHStringUtils.join(nullFields, ", "));
        }
        return this;
    }

    /**
     * Created with the observable flag true and the validatable flag false; it passes this
     * instance together with the property list shared by all metas.
     */
    private final QuestionAnswerViewModelMeta _meta = new QuestionAnswerViewModelMeta(this, true, false);

    @Override
    public QuestionAnswerViewModelMeta meta() {
        return _meta;
    }



    /**
     * Creates a fresh instance and opens that instance's transaction at once. Each setter only
     * queues a put, and build() applies the queued values.
     */
    public static class Builder {
        private final QuestionAnswerViewModelBase _instance = new QuestionAnswerViewModelBase();
        /**
         * Relies on _instance being initialized by the line above, since this initializer calls
         * its updateFields().
         */
        private final FieldsTransaction _transaction = _instance.updateFields();

        Builder() {
        }

        public Builder percentage(String percentage) {
            _transaction.put(QuestionAnswerViewModelMeta.percentage, percentage);
            return this;
        }

        public Builder title(String title) {
            _transaction.put(QuestionAnswerViewModelMeta.title, title);
            return this;
        }

        public Builder answeredByUser(Boolean answeredByUser) {
            _transaction.put(QuestionAnswerViewModelMeta.answeredByUser, answeredByUser);
            return this;
        }

        public Builder rawPercentage(Integer rawPercentage) {
            _transaction.put(QuestionAnswerViewModelMeta.rawPercentage, rawPercentage);
            return this;
        }

        @Nonnull
        public QuestionAnswerViewModelBase build() {
            // Defaults are queued after the caller's values, into the same transaction, before the
            // single apply.
            _instance.applyDefaults(_transaction);
            _transaction.apply();
            return _instance;
        }


    }

    /**
     * Offers the same typed setters as Builder, but over a transaction of an existing instance
     * obtained from startTransaction(). The queued puts are applied only when apply() is called.
     */
    public static class TransactionBuilder {
        private final FieldsTransaction _transaction;
        
        TransactionBuilder(FieldsTransaction transaction) {
            _transaction = transaction;
        }

        public TransactionBuilder percentage(String percentage) {
            _transaction.put(QuestionAnswerViewModelMeta.percentage, percentage);
            return this;
        }

        public TransactionBuilder title(String title) {
            _transaction.put(QuestionAnswerViewModelMeta.title, title);
            return this;
        }

        public TransactionBuilder answeredByUser(Boolean answeredByUser) {
            _transaction.put(QuestionAnswerViewModelMeta.answeredByUser, answeredByUser);
            return this;
        }

        public TransactionBuilder rawPercentage(Integer rawPercentage) {
            _transaction.put(QuestionAnswerViewModelMeta.rawPercentage, rawPercentage);
            return this;
        }


        public void apply() {
            _transaction.apply();
        }
    }

    /**
     * Each call opens a new transaction through updateFields(), so two builders from separate
     * calls do not share queued values.
     */
    public TransactionBuilder startTransaction() {
        return new TransactionBuilder(updateFields());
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
     * Synchronized on this instance, like cancel(), so opening a transaction and cancelling never
     * run at the same time on the same object.
     */
    synchronized public FieldsTransaction updateFields() {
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
    synchronized public void cancel() {
        simpleViewModelDelegate.cancel();
    }

    /**
     * attach and detach are final, so subclasses cannot bypass the delegate; the runnables set
     * below are handed to the delegate instead.
     */
    @Override
    final public void attach() {
        simpleViewModelDelegate.attach();
    }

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

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // instanceof also admits subclasses, so a subclass instance can equal a base instance when
        // their delegates are equal.
        if (!(o instanceof QuestionAnswerViewModelBase)) return false;
        
        final QuestionAnswerViewModelBase _that = (QuestionAnswerViewModelBase) o;
        return simpleViewModelDelegate.equals(_that.simpleViewModelDelegate);

    }

    /**
     * Each getter reads its value through getField with the matching meta constant, the same
     * constant that the setters and builders write.
     */
    @Override
    public String getPercentage() {
        return getField(QuestionAnswerViewModelMeta.percentage);
    }

    @Override
    public String getTitle() {
        return getField(QuestionAnswerViewModelMeta.title);
    }

    @Override
    public Boolean answeredByUser() {
        return getField(QuestionAnswerViewModelMeta.answeredByUser);
    }

    @Override
    public Integer rawPercentage() {
        return getField(QuestionAnswerViewModelMeta.rawPercentage);
    }

    /**
     * Each setter writes one field immediately through updateField. Use startTransaction() to
     * change several fields in one apply.
     */
    public void setPercentage(String percentage) {
        updateField(QuestionAnswerViewModelMeta.percentage, percentage);
    }

    public void setTitle(String title) {
        updateField(QuestionAnswerViewModelMeta.title, title);
    }

    public void setAnsweredByUser(Boolean answeredByUser) {
        updateField(QuestionAnswerViewModelMeta.answeredByUser, answeredByUser);
    }

    public void setRawPercentage(Integer rawPercentage) {
        updateField(QuestionAnswerViewModelMeta.rawPercentage, rawPercentage);
    }

    // Observable implementation
    @Override
    public void addOnPropertyChangedCallback(Observable.OnPropertyChangedCallback callback) {
        // Callbacks are registered on the adapter, which was built from observeAll(), so a change
        // to any field is routed to them.
        androidObservableAdapter.addOnPropertyChangedCallback(callback);
    }

    @Override
    public void removeOnPropertyChangedCallback(Observable.OnPropertyChangedCallback callback) {
        androidObservableAdapter.removeOnPropertyChangedCallback(callback);
    }
}
