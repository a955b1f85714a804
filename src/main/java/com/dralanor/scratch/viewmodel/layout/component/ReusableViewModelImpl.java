/*
 * Holds three nullable fields (a template name, a reusable identifier and a nested ViewModel) by
 * forwarding storage, observation, transactions and attach/detach to one SimpleViewModel delegate,
 * keyed by the PropertyField constants of ReusableViewModelMeta. The typed getters and setters go
 * through getField and updateField. Builder and TransactionBuilder instead gather several puts
 * into one FieldsTransaction and apply it with a single call. An adapter over the observeAll()
 * stream serves Android data binding callbacks, and equality and hash code come only from the
 * delegate.
 */
package com.dralanor.scratch.viewmodel.layout.component;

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

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public class ReusableViewModelImpl implements ReusableViewModel {

	/**
	 * Owns all field values and subscriptions; the model operations below forward to it, and
	 * equals and hashCode compare it too.
	 */
	private final SimpleViewModel simpleViewModelDelegate = new SimpleViewModel();
	/**
	 * Must stay below the delegate field: instance fields initialize in declaration order, and
	 * observeAll() reads the delegate, so moving this line up would call observeAll() on a null
	 * delegate.
	 */
	private  SCRATCHAndroidGenericObservableAdapter androidObservableAdapter = new SCRATCHAndroidGenericObservableAdapter(this, observeAll());

	/**
	 * Hook that applyDefaults() and Builder.build() call with the open transaction just before
	 * apply(); it puts nothing here, so both apply only what callers put.
	 */
	public void applyDefaults(FieldsTransaction _tx) {
		
	}
	
	/**
	 * Passes this instance with true for observable and false for validateNextField; the meta
	 * constructor adds the three property fields.
	 */
	private final ReusableViewModelMeta _meta = new ReusableViewModelMeta(this, true, false);

	@Nonnull
	public ReusableViewModel validateNonnull() {
		List<String> nullFieldNames = new ArrayList<>();
		if (!nullFieldNames.isEmpty()) {
			throw new SCRATCHModelNullFieldException("Null nonnull fields: " + SCRATCHStringUtils.join(nullFieldNames, ", "));
		}
		return this;
	}
	
	@Override
	public ReusableViewModelMeta meta() {
		return _meta;
	}

    /**
     * Matches equals: both use only the delegate, so instances with equal delegates also hash
     * alike.
     */
    @Override
    public int hashCode() {
        return simpleViewModelDelegate.hashCode();
    }
    
	@Override
	public <T> SCRATCHObservable<T> observeOne(FieldInterface<T> field) {
		return simpleViewModelDelegate.observeOne(field);
	}
	
	@Override
	@SuppressWarnings("rawtypes")
	public SCRATCHObservable<Fields> observe(List<? extends FieldInterface> fields) {
		return simpleViewModelDelegate.observe(fields);
	}

	@Override
	public SCRATCHObservable<Fields> observeAll() {
		return simpleViewModelDelegate.observeAll();
	}

	/**
	 * Holds this instance's lock while opening the transaction, the same lock cancel() takes.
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
	final public void attach() {
		simpleViewModelDelegate.attach();
	}

	@Override
	final public void detach() {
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
    public boolean equals(Object obj) {
        if (this == obj) return true;
        // Only another ReusableViewModelImpl can be equal; the meta and the adapter take no part
        // in the comparison.
        if (!(obj instanceof ReusableViewModelImpl)) return false;
        ReusableViewModelImpl that = (ReusableViewModelImpl) obj;
        return this.simpleViewModelDelegate.equals(that.simpleViewModelDelegate);
    }

	@Override
	@Nullable
	public String getTemplateName() {
		return getField(ReusableViewModelMeta.templateName);
	}

	@Override
	@Nullable
	public String getReusableIdentifier() {
		return getField(ReusableViewModelMeta.reusableIdentifier);
	}

	@Override
	@Nullable
	public ViewModel getViewModel() {
		return getField(ReusableViewModelMeta.viewModel);
	}

	/**
	 * Each setter updates one field through its own updateField call; to set several together, use
	 * startTransaction() or the Builder.
	 */
	public void setTemplateName(@Nullable String value) {
		updateField(ReusableViewModelMeta.templateName, value);
	}

	public void setReusableIdentifier(@Nullable String value) {
		updateField(ReusableViewModelMeta.reusableIdentifier, value);
	}

	public void setViewModel(@Nullable ViewModel value) {
		updateField(ReusableViewModelMeta.viewModel, value);
	}

	@Override
	public void addOnPropertyChangedCallback(Observable.OnPropertyChangedCallback onPropertyChangedCallback) {
		// The adapter was built over observeAll(), so these callbacks are driven by that
		// all-fields observable.
		androidObservableAdapter.addOnPropertyChangedCallback(onPropertyChangedCallback);
	}

	@Override
	public void removeOnPropertyChangedCallback(Observable.OnPropertyChangedCallback onPropertyChangedCallback) {
		androidObservableAdapter.removeOnPropertyChangedCallback(onPropertyChangedCallback);
	}

	
	/**
	 * Opens a fresh transaction, runs the hook on it, applies it, and returns this for chaining.
	 */
	public ReusableViewModelImpl applyDefaults() {
		FieldsTransaction tx = updateFields();
		applyDefaults(tx);
		tx.apply();
		
		return this;
	}
	
	
	
	/**
	 * Nothing here applies the transaction, so the caller ends the chain with apply().
	 */
	public TransactionBuilder startTransaction() {
		return new TransactionBuilder(updateFields());
	}
	
	@Nonnull
	public static Builder builder() {
		return new Builder();
	}
	
	public static class Builder {
		/**
		 * Each Builder creates its own instance and opens that instance's transaction right away;
		 * the setter-style methods below only put into it.
		 */
		private final ReusableViewModelImpl _instance = new ReusableViewModelImpl();
		private final FieldsTransaction _transaction = _instance.updateFields();

		Builder() {
		}
		
			

		public Builder templateName(@Nullable String value) {
			_transaction.put(ReusableViewModelMeta.templateName, value);
			return this;
		}		

		public Builder reusableIdentifier(@Nullable String value) {
			_transaction.put(ReusableViewModelMeta.reusableIdentifier, value);
			return this;
		}		

		public Builder viewModel(@Nullable ViewModel value) {
			_transaction.put(ReusableViewModelMeta.viewModel, value);
			return this;
		}		
		
		
		@Nonnull
		public ReusableViewModelImpl build() {
			// The hook runs after the caller's puts and before the single apply; the same instance
			// is then returned.
			_instance.applyDefaults(_transaction);
			_transaction.apply();
			return _instance;
		}
	}

	/**
	 * Unlike Builder, works on the transaction of an existing instance, handed in by
	 * startTransaction().
	 */
	public static class TransactionBuilder {
		private final FieldsTransaction _transaction;
		
		TransactionBuilder(FieldsTransaction transaction) {
			this._transaction = transaction;
		}

	
			
		public TransactionBuilder templateName(@Nullable String value) {
			_transaction.put(ReusableViewModelMeta.templateName, value);
			return this;
		}		

		public TransactionBuilder reusableIdentifier(@Nullable String value) {
			_transaction.put(ReusableViewModelMeta.reusableIdentifier, value);
			return this;
		}		

		public TransactionBuilder viewModel(@Nullable ViewModel value) {
			_transaction.put(ReusableViewModelMeta.viewModel, value);
			return this;
		}		
		
		
        public void apply() {
            _transaction.apply();
        }
	}
}
