/*
 * Stores the values of a view model as typed fields inside a SimpleViewModel delegate, which
 * handles storage, change observation, transactions and the attach/detach lifecycle. Each getter
 * and setter reads or writes one field through the delegate, keyed by a
 * CinemaMovieDetailsViewModelMeta field constant. Builder and TransactionBuilder instead stage
 * many fields in one FieldsTransaction and apply them together. Android data-binding callbacks are
 * served by an adapter built over the delegate's observeAll() stream. The
 * applyDefaults(FieldsTransaction) hook runs inside the batches opened by applyDefaults() and
 * Builder.build(), just before they are applied.
 */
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
import com.dralanor.scratch.viewmodel.layout.component.Component;
import com.dralanor.scratch.viewmodel.layout.component.ComponentRGBColor;
import com.dralanor.scratch.viewmodel.layout.component.ImageComponent;
import com.dralanor.scratch.viewmodel.layout.component.LinearComponent;
import com.dralanor.scratch.viewmodel.layout.component.flex.FlexComponent;
import com.evtevia.kit.layout.evtevia.VideoComponent;
import com.evtevia.kit.viewmodel.PageControllerViewModel;
import com.evtevia.kit.viewmodel.PagePresentationStyle;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nonnull;

@SuppressWarnings("ALL")
public class CinemaMovieDetailsViewModelBase implements CinemaMovieDetailsViewModel {

    /**
     * All field storage, observation and lifecycle calls below go to this delegate. It must stay
     * declared above androidObservableAdapter, because Java runs field initializers in declaration
     * order and that adapter calls observeAll() on this delegate while it is being built.
     */
    private final SimpleViewModel simpleViewModelDelegate = new SimpleViewModel();
    /**
     * Bridges the delegate's observeAll() stream to Android data binding, so the property-changed
     * callbacks added below are fed from that stream. It is created once per instance with the
     * instance itself as the observable source.
     */
    private SCRATCHAndroidGenericObservableAdapter androidObservableAdapter = new SCRATCHAndroidGenericObservableAdapter(this, observeAll());

    /**
     * Built once per instance and returned unchanged by meta(); the field constants used by the
     * getters, setters and builders are static members of the same class.
     */
    private final CinemaMovieDetailsViewModelMeta _meta = new CinemaMovieDetailsViewModelMeta(this, true, false);

    /**
     * Returns this instance after an empty null-field check, so it can be chained after
     * construction or a build.
     */
    @Nonnull
    public CinemaMovieDetailsViewModel validateNonnull() {
        List<String> nullFields = new ArrayList<String>();
        if(!nullFields.isEmpty()) {
            throw new SCRATCHModelNullFieldException("Null nonnull fields: " + SCRATCHStringUtils.join(nullFields, ", "));
        }

        return this;
    }

    /**
     * Returns the same meta object on every call; it is never rebuilt.
     */
    public CinemaMovieDetailsViewModelMeta meta() {
        return _meta;
    }

    /**
     * Hashes by the delegate, which matches equals comparing delegates, so two view models that
     * are equal always share a hash code.
     */
    public int hashCode() {
        return simpleViewModelDelegate.hashCode();
    }

    /**
     * Returns the delegate's observable for one field, for callers that only care about that
     * field's changes.
     */
    public <T> SCRATCHObservable<T> observeOne(FieldInterface<T> field) {
        return simpleViewModelDelegate.observeOne(field);
    }

    /**
     * Like observeOne, but the observable carries a Fields snapshot for the given group of fields.
     */
    public SCRATCHObservable<Fields> observe(List<? extends FieldInterface> fields) {
        return simpleViewModelDelegate.observe(fields);
    }

    /**
     * Observes every field. The Android adapter is built over this stream at construction.
     */
    public SCRATCHObservable<Fields> observeAll() {
        return simpleViewModelDelegate.observeAll();
    }

    /**
     * Opens a new FieldsTransaction on the delegate. It is synchronized on this instance, like
     * cancel(), so opening a transaction and cancelling cannot interleave on one view model.
     * Staged values take effect only when the transaction's apply() runs.
     */
    public synchronized FieldsTransaction updateFields() {
        return simpleViewModelDelegate.updateFields();
    }

    /**
     * Forwards to the delegate, which replaces the field's value in place of any pending change to
     * it.
     */
    public <T> void cancelAndReplaceField(FieldInterface<T> field, T newValue) {
        simpleViewModelDelegate.cancelAndReplaceField(field, newValue);
    }

    /**
     * Writes one field at once through the delegate. Each typed setter below goes through here, so
     * calling several setters makes several separate updates rather than one batch.
     */
    public <T> void updateField(FieldInterface<T> field, T newValue) {
        simpleViewModelDelegate.updateField(field, newValue);
    }

    /**
     * Reads the field's current value from the delegate. All typed getters go through here.
     */
    public <T> T getField(FieldInterface<T> field) {
        return simpleViewModelDelegate.getField(field);
    }

    /**
     * Synchronized with updateFields() on this instance before handing the cancel to the delegate.
     */
    public synchronized void cancel() {
        simpleViewModelDelegate.cancel();
    }

    /**
     * Final so subclasses cannot change the lifecycle; work that must run on attach or detach is
     * registered through setAttachRunnable and setDetachRunnable.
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

    /**
     * Exposes the delegate's subscription manager, so subscriptions made by this view model can
     * share its lifecycle.
     */
    public SCRATCHSubscriptionManager subscriptionManager() {
        return simpleViewModelDelegate.subscriptionManager();
    }

    /**
     * Two view models are equal when their delegates are equal, whatever their object identity.
     */
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }

        // An instanceof check rather than a class comparison, so a subclass instance can equal a
        // base instance when their delegates match.
        if (!(other instanceof CinemaMovieDetailsViewModelBase)) {
            return false;
        }

        CinemaMovieDetailsViewModelBase otherViewModel = (CinemaMovieDetailsViewModelBase)other;
        return simpleViewModelDelegate.equals(otherViewModel.simpleViewModelDelegate);
    }

    
    /**
     * The typed getters in this run each map one-to-one onto a meta field constant. They return
     * whatever the delegate holds, which may be null if the field was never set.
     */
    public Component getRootComponent() {
        return getField(CinemaMovieDetailsViewModelMeta.rootComponent);
    }
    
    public ComponentRGBColor getSectionColor() {
        return getField(CinemaMovieDetailsViewModelMeta.sectionColor);
    }
    
    public Action getCloseButtonAction() {
        return getField(CinemaMovieDetailsViewModelMeta.closeButtonAction);
    }
    
    public ImageComponent getImage() {
        return getField(CinemaMovieDetailsViewModelMeta.image);
    }
    
    public String getTitle() {
        return getField(CinemaMovieDetailsViewModelMeta.title);
    }
    
    public VideoComponent getVideo() {
        return getField(CinemaMovieDetailsViewModelMeta.video);
    }
    
    public LinearComponent getAvailableDaysContent() {
        return getField(CinemaMovieDetailsViewModelMeta.availableDaysContent);
    }
    
    public LinearComponent getCinemaRepresentationsContent() {
        return getField(CinemaMovieDetailsViewModelMeta.cinemaRepresentationsContent);
    }
    
    public FlexComponent getMovieInfoContent() {
        return getField(CinemaMovieDetailsViewModelMeta.movieInfoContent);
    }
    
    public String getSynopsis() {
        return getField(CinemaMovieDetailsViewModelMeta.synopsis);
    }
    
    public FlexComponent getCastAndCrewContent() {
        return getField(CinemaMovieDetailsViewModelMeta.castAndCrewContent);
    }
    
    public ComponentRGBColor getStatusBarColor() {
        return getField(CinemaMovieDetailsViewModelMeta.statusBarColor);
    }
    
    public PageControllerViewModel.StatusBarStyle getStatusBarStyle() {
        return getField(CinemaMovieDetailsViewModelMeta.statusBarStyle);
    }
    
    public String getTopBarTitle() {
        return getField(CinemaMovieDetailsViewModelMeta.topBarTitle);
    }
    
    public PagePresentationStyle getPresentationStyle() {
        return getField(CinemaMovieDetailsViewModelMeta.presentationStyle);
    }
    
    public Action getDidAppearAction() {
        return getField(CinemaMovieDetailsViewModelMeta.didAppearAction);
    }
    
    public Action getWillDisappearAction() {
        return getField(CinemaMovieDetailsViewModelMeta.willDisappearAction);
    }
    
    /**
     * The typed setters in this run each write a single field right away through updateField. To
     * change several fields together, use startTransaction() instead.
     */
    public void setRootComponent(Component value) {
        updateField(CinemaMovieDetailsViewModelMeta.rootComponent, value);
    }
    
    public void setSectionColor(ComponentRGBColor value) {
        updateField(CinemaMovieDetailsViewModelMeta.sectionColor, value);
    }
    
    public void setCloseButtonAction(Action value) {
        updateField(CinemaMovieDetailsViewModelMeta.closeButtonAction, value);
    }
    
    public void setImage(ImageComponent value) {
        updateField(CinemaMovieDetailsViewModelMeta.image, value);
    }
    
    public void setTitle(String value) {
        updateField(CinemaMovieDetailsViewModelMeta.title, value);
    }
    
    public void setVideo(VideoComponent value) {
        updateField(CinemaMovieDetailsViewModelMeta.video, value);
    }
    
    public void setAvailableDaysContent(LinearComponent value) {
        updateField(CinemaMovieDetailsViewModelMeta.availableDaysContent, value);
    }
    
    public void setCinemaRepresentationsContent(LinearComponent value) {
        updateField(CinemaMovieDetailsViewModelMeta.cinemaRepresentationsContent, value);
    }
    
    public void setMovieInfoContent(FlexComponent value) {
        updateField(CinemaMovieDetailsViewModelMeta.movieInfoContent, value);
    }
    
    public void setSynopsis(String value) {
        updateField(CinemaMovieDetailsViewModelMeta.synopsis, value);
    }
    
    public void setCastAndCrewContent(FlexComponent value) {
        updateField(CinemaMovieDetailsViewModelMeta.castAndCrewContent, value);
    }
    
    public void setStatusBarColor(ComponentRGBColor value) {
        updateField(CinemaMovieDetailsViewModelMeta.statusBarColor, value);
    }
    
    public void setStatusBarStyle(PageControllerViewModel.StatusBarStyle value) {
        updateField(CinemaMovieDetailsViewModelMeta.statusBarStyle, value);
    }
    
    public void setTopBarTitle(String value) {
        updateField(CinemaMovieDetailsViewModelMeta.topBarTitle, value);
    }
    
    public void setPresentationStyle(PagePresentationStyle value) {
        updateField(CinemaMovieDetailsViewModelMeta.presentationStyle, value);
    }
    
    public void setDidAppearAction(Action value) {
        updateField(CinemaMovieDetailsViewModelMeta.didAppearAction, value);
    }
    
    public void setWillDisappearAction(Action value) {
        updateField(CinemaMovieDetailsViewModelMeta.willDisappearAction, value);
    }

    /**
     * Registers a data-binding callback on the adapter, not on the delegate. Remove it with
     * removeOnPropertyChangedCallback using the same callback object.
     */
    public void addOnPropertyChangedCallback(Observable.OnPropertyChangedCallback callback) {
        androidObservableAdapter.addOnPropertyChangedCallback(callback);
    }

    public void removeOnPropertyChangedCallback(Observable.OnPropertyChangedCallback callback) {
        androidObservableAdapter.removeOnPropertyChangedCallback(callback);
    }

    /**
     * Puts the defaults into one new transaction and applies it, so they land as a single update.
     * Returns this for chaining.
     */
    public CinemaMovieDetailsViewModelBase applyDefaults() {
        FieldsTransaction fieldsTransaction = updateFields();
        applyDefaults(fieldsTransaction);
        // Without this apply, values put by the hook would stay staged in the transaction and
        // never reach the fields.
        fieldsTransaction.apply();

        return this;
    }

    /**
     * Wraps a fresh transaction from updateFields(). Nothing staged on the returned builder takes
     * effect until its apply() is called.
     */
    public TransactionBuilder startTransaction() {
        return new TransactionBuilder(updateFields());
    }

    /**
     * The only way to get a Builder from outside this package, since the Builder constructor is
     * package-private.
     */
    @Nonnull
    public static Builder builder() {
        return new Builder();
    }

    /**
     * A hook that puts default values into the given transaction. It is empty here and public, so
     * subclasses can override it. It is called by applyDefaults() and by Builder.build() before
     * the transaction is applied.
     */
    public void applyDefaults(FieldsTransaction t) {
    }

    /**
     * Stages values for a new instance in one transaction that is opened when the builder is
     * created. The instance's fields stay unset until build() applies that transaction.
     */
    public static class Builder {

        /**
         * Always a plain CinemaMovieDetailsViewModelBase, so build() runs this class's
         * applyDefaults hook and not one from a subclass.
         */
        private final CinemaMovieDetailsViewModelBase _instance = new CinemaMovieDetailsViewModelBase();
        /**
         * Opened on the instance as the builder is created. Every setter on the builder puts into
         * this one transaction.
         */
        private final FieldsTransaction _transaction = _instance.updateFields();

        Builder() {
        }
        
        
        /**
         * Each Builder setter in this run only stages a value with put and returns the builder, so
         * calls can be chained in any order.
         */
        public Builder rootComponent(Component value) {
            _transaction.put(CinemaMovieDetailsViewModelMeta.rootComponent, value);
            return this;
        }
        
        
        public Builder sectionColor(ComponentRGBColor value) {
            _transaction.put(CinemaMovieDetailsViewModelMeta.sectionColor, value);
            return this;
        }
        
        
        public Builder closeButtonAction(Action value) {
            _transaction.put(CinemaMovieDetailsViewModelMeta.closeButtonAction, value);
            return this;
        }
        
        
        public Builder image(ImageComponent value) {
            _transaction.put(CinemaMovieDetailsViewModelMeta.image, value);
            return this;
        }
        
        
        public Builder title(String value) {
            _transaction.put(CinemaMovieDetailsViewModelMeta.title, value);
            return this;
        }
        
        
        public Builder video(VideoComponent value) {
            _transaction.put(CinemaMovieDetailsViewModelMeta.video, value);
            return this;
        }
        
        
        public Builder availableDaysContent(LinearComponent value) {
            _transaction.put(CinemaMovieDetailsViewModelMeta.availableDaysContent, value);
            return this;
        }
        
        
        public Builder cinemaRepresentationsContent(LinearComponent value) {
            _transaction.put(CinemaMovieDetailsViewModelMeta.cinemaRepresentationsContent, value);
            return this;
        }
        
        
        public Builder movieInfoContent(FlexComponent value) {
            _transaction.put(CinemaMovieDetailsViewModelMeta.movieInfoContent, value);
            return this;
        }
        
        
        public Builder synopsis(String value) {
            _transaction.put(CinemaMovieDetailsViewModelMeta.synopsis, value);
            return this;
        }
        
        
        public Builder castAndCrewContent(FlexComponent value) {
            _transaction.put(CinemaMovieDetailsViewModelMeta.castAndCrewContent, value);
            return this;
        }
        
        
        public Builder statusBarColor(ComponentRGBColor value) {
            _transaction.put(CinemaMovieDetailsViewModelMeta.statusBarColor, value);
            return this;
        }
        
        
        public Builder statusBarStyle(PageControllerViewModel.StatusBarStyle value) {
            _transaction.put(CinemaMovieDetailsViewModelMeta.statusBarStyle, value);
            return this;
        }
        
        
        public Builder topBarTitle(String value) {
            _transaction.put(CinemaMovieDetailsViewModelMeta.topBarTitle, value);
            return this;
        }
        
        
        public Builder presentationStyle(PagePresentationStyle value) {
            _transaction.put(CinemaMovieDetailsViewModelMeta.presentationStyle, value);
            return this;
        }
        
        
        public Builder didAppearAction(Action value) {
            _transaction.put(CinemaMovieDetailsViewModelMeta.didAppearAction, value);
            return this;
        }
        
        
        public Builder willDisappearAction(Action value) {
            _transaction.put(CinemaMovieDetailsViewModelMeta.willDisappearAction, value);
            return this;
        }
        

        /**
         * Returns the single instance this builder created; the same object comes back on every
         * call.
         */
        @Nonnull
        public CinemaMovieDetailsViewModelBase build() {
            // The defaults are put after any values already staged by the builder setters, into
            // the same transaction.
            _instance.applyDefaults(_transaction);
            // Applies every staged value and default in one step, so observers see one update
            // rather than one per field.
            _transaction.apply();
            return _instance;
        }
    }

    /**
     * Stages changes to an existing view model in a transaction that startTransaction() opened.
     * Its package-private constructor means callers get one only through startTransaction().
     */
    public static class TransactionBuilder {
        private final FieldsTransaction _transaction;
        
        TransactionBuilder(FieldsTransaction transaction) {
            _transaction = transaction;
        }

        
        /**
         * Each setter in this run only puts a value into the wrapped transaction and returns this
         * builder for chaining.
         */
        public TransactionBuilder rootComponent(Component value) {
            _transaction.put(CinemaMovieDetailsViewModelMeta.rootComponent, value);
            return this;
        }
        
        public TransactionBuilder sectionColor(ComponentRGBColor value) {
            _transaction.put(CinemaMovieDetailsViewModelMeta.sectionColor, value);
            return this;
        }
        
        public TransactionBuilder closeButtonAction(Action value) {
            _transaction.put(CinemaMovieDetailsViewModelMeta.closeButtonAction, value);
            return this;
        }
        
        public TransactionBuilder image(ImageComponent value) {
            _transaction.put(CinemaMovieDetailsViewModelMeta.image, value);
            return this;
        }
        
        public TransactionBuilder title(String value) {
            _transaction.put(CinemaMovieDetailsViewModelMeta.title, value);
            return this;
        }
        
        public TransactionBuilder video(VideoComponent value) {
            _transaction.put(CinemaMovieDetailsViewModelMeta.video, value);
            return this;
        }
        
        public TransactionBuilder availableDaysContent(LinearComponent value) {
            _transaction.put(CinemaMovieDetailsViewModelMeta.availableDaysContent, value);
            return this;
        }
        
        public TransactionBuilder cinemaRepresentationsContent(LinearComponent value) {
            _transaction.put(CinemaMovieDetailsViewModelMeta.cinemaRepresentationsContent, value);
            return this;
        }
        
        public TransactionBuilder movieInfoContent(FlexComponent value) {
            _transaction.put(CinemaMovieDetailsViewModelMeta.movieInfoContent, value);
            return this;
        }
        
        public TransactionBuilder synopsis(String value) {
            _transaction.put(CinemaMovieDetailsViewModelMeta.synopsis, value);
            return this;
        }
        
        public TransactionBuilder castAndCrewContent(FlexComponent value) {
            _transaction.put(CinemaMovieDetailsViewModelMeta.castAndCrewContent, value);
            return this;
        }
        
        public TransactionBuilder statusBarColor(ComponentRGBColor value) {
            _transaction.put(CinemaMovieDetailsViewModelMeta.statusBarColor, value);
            return this;
        }
        
        public TransactionBuilder statusBarStyle(PageControllerViewModel.StatusBarStyle value) {
            _transaction.put(CinemaMovieDetailsViewModelMeta.statusBarStyle, value);
            return this;
        }
        
        public TransactionBuilder topBarTitle(String value) {
            _transaction.put(CinemaMovieDetailsViewModelMeta.topBarTitle, value);
            return this;
        }
        
        public TransactionBuilder presentationStyle(PagePresentationStyle value) {
            _transaction.put(CinemaMovieDetailsViewModelMeta.presentationStyle, value);
            return this;
        }
        
        public TransactionBuilder didAppearAction(Action value) {
            _transaction.put(CinemaMovieDetailsViewModelMeta.didAppearAction, value);
            return this;
        }
        
        public TransactionBuilder willDisappearAction(Action value) {
            _transaction.put(CinemaMovieDetailsViewModelMeta.willDisappearAction, value);
            return this;
        }
        

        /**
         * Commits every value put since startTransaction(). Until this runs, getters still return
         * the old values.
         */
        public void apply() {
            _transaction.apply();
        }
    }

}
