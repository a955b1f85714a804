package com.evtevia.kit.viewmodel.cinema;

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
import com.dralanor.scratch.viewmodel.layout.component.ComponentRGBColor;
import com.dralanor.scratch.viewmodel.layout.component.LinearComponent;
import com.evtevia.kit.model.cinema.KITCinema;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nonnull;

/**
 * All field storage, observation, equality and hashing go through simpleViewModelDelegate.
 */
public class CinemaSelectorListItemViewModelBase implements CinemaSelectorListItemViewModel {

  private final SimpleViewModel simpleViewModelDelegate = new SimpleViewModel();

  /**
   * Field initializers run in declaration order. simpleViewModelDelegate must be declared above
   * this line, or observeAll() would run on null.
   */
  private SCRATCHAndroidGenericObservableAdapter androidObservableAdapter = new SCRATCHAndroidGenericObservableAdapter(this, observeAll());

  /**
   * Meta built with cloneDate true and validateLazy false.
   */
  private final CinemaSelectorListItemViewModelMeta _meta = new CinemaSelectorListItemViewModelMeta(this, true, false);

    @Nonnull
    public CinemaSelectorListItemViewModel validateNonnull() {

      // No field is declared nonnull, so this list stays empty and the method never throws.
      final List<String> _nullNonnullFieldNames = new ArrayList();

      if (!_nullNonnullFieldNames.isEmpty()) {
          throw new SCRATCHModelNullFieldException("Null nonnull fields: " + SCRATCHStringUtils.join(_nullNonnullFieldNames, ", "));
      }

      return this;
    }


    @Override
    public CinemaSelectorListItemViewModelMeta meta() {
        return _meta;
    }

  /**
   * Delegates like equals, so two models with equal delegates have equal hashes.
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
  public SCRATCHObservable<Fields> observe(List<? extends FieldInterface> fields) {
    return simpleViewModelDelegate.observe(fields);
  }

  @Override
  public SCRATCHObservable<Fields> observeAll() {
    return simpleViewModelDelegate.observeAll();
  }

  /**
   * Values put into the returned transaction only take effect once it is applied.
   */
  public synchronized FieldsTransaction updateFields() {
    return simpleViewModelDelegate.updateFields();
  }

  /**
   * Any pending change to this field is dropped in favour of newValue.
   */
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
  public boolean equals(final Object other) {
    if (this == other) {
      return true;
    } else if (!(other instanceof CinemaSelectorListItemViewModelBase)) {
      return false;
    }

    final CinemaSelectorListItemViewModelBase objTyped = (CinemaSelectorListItemViewModelBase) other;

                if (!(simpleViewModelDelegate.equals(objTyped.simpleViewModelDelegate))) {
                return false;
            }

return true;
  }

  public KITCinema getCinema() {
    return getField(CinemaSelectorListItemViewModelMeta.cinema);
  }

  public String getName() {
    return getField(CinemaSelectorListItemViewModelMeta.name);
  }

  public ComponentRGBColor getSectionColorDarker() {
    return getField(CinemaSelectorListItemViewModelMeta.sectionColorDarker);
  }

  public Action getTapAction() {
    return getField(CinemaSelectorListItemViewModelMeta.tapAction);
  }

  public LinearComponent getContainer() {
    return getField(CinemaSelectorListItemViewModelMeta.container);
  }

  public void setCinema(final KITCinema cinema) {
    updateField(CinemaSelectorListItemViewModelMeta.cinema, cinema);
  }

  public void setName(final String name) {
    updateField(CinemaSelectorListItemViewModelMeta.name, name);
  }

  public void setSectionColorDarker(final ComponentRGBColor sectionColorDarker) {
    updateField(CinemaSelectorListItemViewModelMeta.sectionColorDarker, sectionColorDarker);
  }

  public void setTapAction(final Action tapAction) {
    updateField(CinemaSelectorListItemViewModelMeta.tapAction, tapAction);
  }

  public void setContainer(final LinearComponent container) {
    updateField(CinemaSelectorListItemViewModelMeta.container, container);
  }

  @Override
  public void addOnPropertyChangedCallback(final Observable.OnPropertyChangedCallback callback) {
    androidObservableAdapter.addOnPropertyChangedCallback(callback);
  }

  @Override
  public void removeOnPropertyChangedCallback(final Observable.OnPropertyChangedCallback callback) {
    androidObservableAdapter.removeOnPropertyChangedCallback(callback);
  }

    /**
     * Apply model default values to the model in a new transaction that is applied right away.
     * Use this method instead of {@link #applyDefaults(FieldsTransaction)} to apply defaults outside of a transaction.
     *
     * @return this
     */
    public CinemaSelectorListItemViewModelBase applyDefaults() {
        // Opens a transaction, lets applyDefaults(transaction) fill it, then applies it at once.
        final FieldsTransaction transaction = updateFields();
        applyDefaults(transaction);
        transaction.apply();
        return this;
    }


    /**
     * Nothing is written, so the no-argument applyDefaults only applies an empty transaction.
     */
    public void applyDefaults(@SuppressWarnings("unused") final FieldsTransaction _transaction) {
        // This model has no default values
    }

    @Nonnull
    public static Builder builder() {
        return new Builder();
    }

    /**
     * Create a transaction builder to update the model.
     *
     * The returned transaction MUST BE {@linkplain TransactionBuilder#apply() applied} to apply all changes otherwise changes may not be made to the model instance.
     *
     * @return A model transaction
     */
    public TransactionBuilder startTransaction() {
        return new TransactionBuilder(updateFields());
    }

  /**
   * Creates the instance up front and keeps one open transaction until build applies it.
   */
  public static class Builder {
    private final CinemaSelectorListItemViewModelBase _instance;

    private final FieldsTransaction _transaction;

                Builder() {
                    // Create the model instance. This will be returned on build().
                   _instance = new CinemaSelectorListItemViewModelBase();
                    // Start a transaction with no initial values and hold the transaction for the lifetime
                    // of the builder.
                    _transaction = _instance.updateFields();
                }

  /**
   * Returns builder with cinema set
   *
   *
    * @param cinema value to set

*/
  public Builder cinema(final KITCinema cinema) {
    _transaction.put(CinemaSelectorListItemViewModelMeta.cinema, cinema);
    return this;
  }

  /**
   * Returns builder with name set
   *
   *
    * @param name value to set

*/
  public Builder name(final String name) {
    _transaction.put(CinemaSelectorListItemViewModelMeta.name, name);
    return this;
  }

  /**
   * Returns builder with sectionColorDarker set
   *
   *
    * @param sectionColorDarker value to set

*/
  public Builder sectionColorDarker(final ComponentRGBColor sectionColorDarker) {
    _transaction.put(CinemaSelectorListItemViewModelMeta.sectionColorDarker, sectionColorDarker);
    return this;
  }

  /**
   * Returns builder with tapAction set
   *
   *
    * @param tapAction value to set

*/
  public Builder tapAction(final Action tapAction) {
    _transaction.put(CinemaSelectorListItemViewModelMeta.tapAction, tapAction);
    return this;
  }

  /**
   * Returns builder with container set
   *
   *
    * @param container value to set

*/
  public Builder container(final LinearComponent container) {
    _transaction.put(CinemaSelectorListItemViewModelMeta.container, container);
    return this;
  }

                /**
                 * Create a new {@link CinemaSelectorListItemViewModelBase} instance with the values specified.
                 *
                 * @return A new {@link CinemaSelectorListItemViewModelBase} with values of the current builder instance
                 */
                @Nonnull
                public CinemaSelectorListItemViewModelBase build() {
                    // Apply defaults values, for non nullable fields that have not had a value
                    // set and have a default value
                    _instance.applyDefaults(_transaction);
                    // Field values set on the builder become visible on the instance only at this
                    // point.
                    _transaction.apply();
                    return _instance;
                }
  }

    /**
     * Fluent methods integrated with a {@link FieldsTransaction} that can be used to create a transaction to update a model.
     */
    public static class TransactionBuilder {

        private final FieldsTransaction _transaction;

        TransactionBuilder(final FieldsTransaction transaction) {
            _transaction = transaction;
        }

  /**
   * Returns builder with cinema set
   *
   *
    * @param cinema value to set

*/
  public TransactionBuilder cinema(final KITCinema cinema) {
    _transaction.put(CinemaSelectorListItemViewModelMeta.cinema, cinema);
    return this;
  }

  /**
   * Returns builder with name set
   *
   *
    * @param name value to set

*/
  public TransactionBuilder name(final String name) {
    _transaction.put(CinemaSelectorListItemViewModelMeta.name, name);
    return this;
  }

  /**
   * Returns builder with sectionColorDarker set
   *
   *
    * @param sectionColorDarker value to set

*/
  public TransactionBuilder sectionColorDarker(final ComponentRGBColor sectionColorDarker) {
    _transaction.put(CinemaSelectorListItemViewModelMeta.sectionColorDarker, sectionColorDarker);
    return this;
  }

  /**
   * Returns builder with tapAction set
   *
   *
    * @param tapAction value to set

*/
  public TransactionBuilder tapAction(final Action tapAction) {
    _transaction.put(CinemaSelectorListItemViewModelMeta.tapAction, tapAction);
    return this;
  }

  /**
   * Returns builder with container set
   *
   *
    * @param container value to set

*/
  public TransactionBuilder container(final LinearComponent container) {
    _transaction.put(CinemaSelectorListItemViewModelMeta.container, container);
    return this;
  }

  /**
   * Apply transaction and mutate model.
   */
  public void apply() {
   _transaction.apply();
  }

}
}
