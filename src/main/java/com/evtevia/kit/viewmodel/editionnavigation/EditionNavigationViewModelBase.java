/*
 * Abstract field-backed implementation of EditionNavigationViewModel. Every getter reads, and
 * every setter writes, a keyed field on an inner SimpleViewModel, using the keys declared on
 * EditionNavigationViewModelMeta. Observation, transactions, attach and detach, cancellation,
 * equality and hashing are all forwarded to that same delegate, so it is the one store of state.
 * Android data binding callbacks go through an adapter built over the delegate's all-fields
 * observable. Changes to several fields are grouped either through TransactionBuilder or through
 * applyDefaults(), which opens a transaction, lets a subclass fill it via the
 * applyDefaults(FieldsTransaction) hook, and applies it.
 */
package com.evtevia.kit.viewmodel.editionnavigation;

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
import com.dralanor.scratch.viewmodel.layout.component.ViewComponent;
import com.dralanor.scratch.viewmodel.layout.component.swipeablepage.SwipeablePageComponent;
import com.evtevia.kit.layout.evtevia.EditionDownloadProgressComponent;
import com.evtevia.kit.layout.evtevia.EditionMenuComponent;
import com.evtevia.kit.layout.evtevia.EditionNavigationProgressComponent;
import com.evtevia.kit.viewmodel.PageControllerViewModel;
import com.evtevia.kit.viewmodel.PagePresentationStyle;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nonnull;

public abstract class EditionNavigationViewModelBase implements EditionNavigationViewModel {
    /**
     * Holds every field value and the lifecycle calls. It must stay declared above
     * androidObservableAdapter: field initializers run in textual order, and the adapter's
     * initializer calls observeAll(), which reads this delegate. Declared below, the delegate
     * would still be null there and construction would throw NullPointerException.
     */
    private final SimpleViewModel simpleViewModelDelegate = new SimpleViewModel();
    /**
     * Built once, at construction, from this view model and the delegate's observeAll()
     * observable. The two property-change callback methods near the end forward to it.
     */
    private SCRATCHAndroidGenericObservableAdapter androidObservableAdapter = new SCRATCHAndroidGenericObservableAdapter(this, observeAll());

    @Nonnull
    public EditionNavigationViewModel validateNonnull() {
        List<String> allNullFields = new ArrayList<>();
        if (!allNullFields.isEmpty()) {
            throw new SCRATCHModelNullFieldException("Null nonnull fields: " + SCRATCHStringUtils.join(allNullFields, ", "));
        }

        return this;
    }

    /**
     * Created once per instance, so every meta() call returns the same object. The two flags are
     * passed exactly as given.
     */
    private final EditionNavigationViewModelMeta _meta = new EditionNavigationViewModelMeta(this, true, false);

    @Override
    public EditionNavigationViewModelMeta meta() {
        return _meta;
    }

    /**
     * Hashes only the delegate, which matches equals below comparing only delegates. Equal view
     * models therefore hash alike, provided the delegate's own equals and hashCode agree.
     */
    @Override
    public int hashCode() {
        return simpleViewModelDelegate.hashCode();
    }

    /**
     * The observation methods forward straight to the delegate. observeAll() is also what the
     * adapter field was built from.
     */
    @Override
    public <T> SCRATCHObservable<T> observeOne(FieldInterface<T> field) {
        return simpleViewModelDelegate.observeOne(field);
    }

    @Override
    public SCRATCHObservable<Fields> observe(List<? extends FieldInterface> fieldInterfaceList) {
        return simpleViewModelDelegate.observe(fieldInterfaceList);
    }

    @Override
    public SCRATCHObservable<Fields> observeAll() {
        return simpleViewModelDelegate.observeAll();
    }

    /**
     * Opens a transaction on the delegate. Both applyDefaults() and startTransaction() obtain
     * theirs here. It is synchronized on this instance, like cancel(), so the two never run at
     * once on one view model.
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

    /**
     * Synchronized on the same monitor as updateFields(), then forwarded to the delegate.
     */
    @Override
    public synchronized void cancel() {
        simpleViewModelDelegate.cancel();
    }

    /**
     * Final, so subclasses cannot replace the forwarding to the delegate. Extra attach work is
     * registered through setAttachRunnable, which is also forwarded.
     */
    @Override
    public final void attach() {
        simpleViewModelDelegate.attach();
    }

    /**
     * Final for the same reason as attach(). Extra detach work goes through setDetachRunnable.
     */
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

    /**
     * Identity short-circuits first. Otherwise the result is equal when the other object is any
     * EditionNavigationViewModelBase, including a different subclass, whose delegate equals this
     * one's.
     */
    @Override
    public boolean equals(Object object) {
        if (this == object) return true;
        if (!(object instanceof EditionNavigationViewModelBase)) return false;
        EditionNavigationViewModelBase other = (EditionNavigationViewModelBase)object;
        return simpleViewModelDelegate.equals(other.simpleViewModelDelegate);
    }

    /**
     * Each getter from here down reads the delegate under its EditionNavigationViewModelMeta key.
     * The setters, TransactionBuilder and applyDefaults() all write to that same delegate.
     */
    @Override
    public SwipeablePageComponent getSwipeablePageComponent() {
        return getField(EditionNavigationViewModelMeta.swipeablePageComponent);
    }

    @Override
    public EditionMenuComponent getEditionMenuComponent() {
        return getField(EditionNavigationViewModelMeta.editionMenuComponent);
    }

    @Override
    public EditionDownloadProgressComponent getDownloadProgressBar() {
        return getField(EditionNavigationViewModelMeta.downloadProgressBar);
    }

    @Override
    public String getDownloadProgressString() {
        return getField(EditionNavigationViewModelMeta.downloadProgressString);
    }

    @Override
    public EditionNavigationProgressComponent getNavigationProgress() {
        return getField(EditionNavigationViewModelMeta.navigationProgress);
    }

    @Override
    public Component rootComponent() {
        return getField(EditionNavigationViewModelMeta.rootComponent);
    }

    @Override
    public Component getScreenshot() {
        return getField(EditionNavigationViewModelMeta.screenshot);
    }

    @Override
    public ViewComponent getSectionNameContainer() {
        return getField(EditionNavigationViewModelMeta.sectionNameContainer);
    }

    /**
     * This getter and the five after it implement the inherited page controller contract rather
     * than EditionNavigationViewModel. They are stored the same way as the edition fields.
     */
    @Override
    public ComponentRGBColor getStatusBarColor() {
        return getField(EditionNavigationViewModelMeta.statusBarColor);
    }

    @Override
    public PageControllerViewModel.StatusBarStyle getStatusBarStyle() {
        return getField(EditionNavigationViewModelMeta.statusBarStyle);
    }

    @Override
    public String getTopBarTitle() {
        return getField(EditionNavigationViewModelMeta.topBarTitle);
    }

    @Override
    public PagePresentationStyle getPresentationStyle() {
        return getField(EditionNavigationViewModelMeta.presentationStyle);
    }

    @Override
    public Action getDidAppearAction() {
        return getField(EditionNavigationViewModelMeta.didAppearAction);
    }

    @Override
    public Action getWillDisappearAction() {
        return getField(EditionNavigationViewModelMeta.willDisappearAction);
    }

    /**
     * Each setter writes one field through updateField. To set several fields in one transaction,
     * use startTransaction() instead.
     */
    public void setSwipeablePageComponent(SwipeablePageComponent swipeablePageComponent) {
        updateField(EditionNavigationViewModelMeta.swipeablePageComponent, swipeablePageComponent);
    }

    public void setEditionMenuComponent(EditionMenuComponent editionMenuComponent) {
        updateField(EditionNavigationViewModelMeta.editionMenuComponent, editionMenuComponent);
    }

    public void setDownloadProgressBar(EditionDownloadProgressComponent downloadProgressBar) {
        updateField(EditionNavigationViewModelMeta.downloadProgressBar, downloadProgressBar);
    }

    public void setDownloadProgressString(String downloadProgressString) {
        updateField(EditionNavigationViewModelMeta.downloadProgressString, downloadProgressString);
    }

    public void setNavigationProgress(EditionNavigationProgressComponent navigationProgress) {
        updateField(EditionNavigationViewModelMeta.navigationProgress, navigationProgress);
    }

    public void setRootComponent(Component rootComponent) {
        updateField(EditionNavigationViewModelMeta.rootComponent, rootComponent);
    }

    public void setScreenshot(Component screenshot) {
        updateField(EditionNavigationViewModelMeta.screenshot, screenshot);
    }

    public void setSectionNameContainer(ViewComponent sectionNameContainer) {
        updateField(EditionNavigationViewModelMeta.sectionNameContainer, sectionNameContainer);
    }

    public void setStatusBarColor(ComponentRGBColor statusBarColor) {
        updateField(EditionNavigationViewModelMeta.statusBarColor, statusBarColor);
    }

    public void setStatusBarStyle(PageControllerViewModel.StatusBarStyle statusBarStyle) {
        updateField(EditionNavigationViewModelMeta.statusBarStyle, statusBarStyle);
    }

    public void setTopBarTitle(String topBarTitle) {
        updateField(EditionNavigationViewModelMeta.topBarTitle, topBarTitle);
    }

    public void setPresentationStyle(PagePresentationStyle presentationStyle) {
        updateField(EditionNavigationViewModelMeta.presentationStyle, presentationStyle);
    }

    public void setDidAppearAction(Action didAppearAction) {
        updateField(EditionNavigationViewModelMeta.didAppearAction, didAppearAction);
    }

    public void setWillDisappearAction(Action willDisappearAction) {
        updateField(EditionNavigationViewModelMeta.willDisappearAction, willDisappearAction);
    }

    /**
     * Callbacks are registered on the adapter, not on the delegate. They follow the observeAll()
     * observable the adapter was built with.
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
     * Opens one transaction, hands it to the applyDefaults(FieldsTransaction) hook, then applies
     * it, so all defaults a subclass puts go through a single apply. It returns this for chaining.
     * With the empty hook in this class, the transaction applied carries no values.
     */
    public EditionNavigationViewModelBase applyDefaults() {
        FieldsTransaction transaction = updateFields();
        applyDefaults(transaction);
        transaction.apply();
        return this;
    }

    /**
     * Wraps a new delegate transaction in a builder. The builder methods only put values, so the
     * caller must end with TransactionBuilder.apply().
     */
    public TransactionBuilder startTransaction() {
        return new TransactionBuilder(updateFields());
    }

    /**
     * Chained writer over one FieldsTransaction. Each method puts its field under the
     * EditionNavigationViewModelMeta key and returns this builder. apply() ends the chain and
     * returns nothing. The constructor is package-private, so code outside this package gets a
     * builder only from startTransaction().
     */
    public static class TransactionBuilder {
        private final FieldsTransaction _transaction;

        TransactionBuilder(FieldsTransaction transaction) {
            this._transaction = transaction;
        }

        public TransactionBuilder swipeablePageComponent(SwipeablePageComponent swipeablePageComponent) {
            _transaction.put(EditionNavigationViewModelMeta.swipeablePageComponent, swipeablePageComponent);
            return this;
        }

        public TransactionBuilder editionMenuComponent(EditionMenuComponent editionMenuComponent) {
            _transaction.put(EditionNavigationViewModelMeta.editionMenuComponent, editionMenuComponent);
            return this;
        }

        public TransactionBuilder downloadProgressBar(EditionDownloadProgressComponent downloadProgressBar) {
            _transaction.put(EditionNavigationViewModelMeta.downloadProgressBar, downloadProgressBar);
            return this;
        }

        public TransactionBuilder downloadProgressString(String downloadProgressString) {
            _transaction.put(EditionNavigationViewModelMeta.downloadProgressString, downloadProgressString);
            return this;
        }

        public TransactionBuilder navigationProgress(EditionNavigationProgressComponent navigationProgress) {
            _transaction.put(EditionNavigationViewModelMeta.navigationProgress, navigationProgress);
            return this;
        }

        public TransactionBuilder rootComponent(Component rootComponent) {
            _transaction.put(EditionNavigationViewModelMeta.rootComponent, rootComponent);
            return this;
        }

        public TransactionBuilder screenshot(Component screenshot) {
            _transaction.put(EditionNavigationViewModelMeta.screenshot, screenshot);
            return this;
        }

        public TransactionBuilder sectionNameContainer(ViewComponent sectionNameContainer) {
            _transaction.put(EditionNavigationViewModelMeta.sectionNameContainer, sectionNameContainer);
            return this;
        }

        public TransactionBuilder statusBarColor(ComponentRGBColor statusBarColor) {
            _transaction.put(EditionNavigationViewModelMeta.statusBarColor, statusBarColor);
            return this;
        }

        public TransactionBuilder statusBarStyle(PageControllerViewModel.StatusBarStyle statusBarStyle) {
            _transaction.put(EditionNavigationViewModelMeta.statusBarStyle, statusBarStyle);
            return this;
        }

        public TransactionBuilder topBarTitle(String topBarTitle) {
            _transaction.put(EditionNavigationViewModelMeta.topBarTitle, topBarTitle);
            return this;
        }

        public TransactionBuilder presentationStyle(PagePresentationStyle presentationStyle) {
            _transaction.put(EditionNavigationViewModelMeta.presentationStyle, presentationStyle);
            return this;
        }

        public TransactionBuilder didAppearAction(Action didAppearAction) {
            _transaction.put(EditionNavigationViewModelMeta.didAppearAction, didAppearAction);
            return this;
        }

        public TransactionBuilder willDisappearAction(Action willDisappearAction) {
            _transaction.put(EditionNavigationViewModelMeta.willDisappearAction, willDisappearAction);
            return this;
        }

        /**
         * Passes every value put so far to the wrapped transaction in one apply call.
         */
        public void apply() {
            _transaction.apply();
        }
    }

    /**
     * Hook for subclasses, and this base version puts nothing. applyDefaults() calls it with an
     * open transaction and applies that transaction right after, so overrides need only put
     * values.
     */
    public void applyDefaults(FieldsTransaction transaction) {}
}
