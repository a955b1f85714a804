/*
 * Holds the state of an article slideshow screen as typed fields kept in a SimpleViewModel, and
 * forwards observing, field access, lifecycle and equality to that delegate. Getters read a field
 * by its key from ArticleSlideshowViewModelMeta, and setters write one field at a time.
 * TransactionBuilder and Builder instead gather several puts into one FieldsTransaction and apply
 * it at the end. Field changes reach Android data binding through an adapter that is fed by
 * observeAll.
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
import com.dralanor.scratch.viewmodel.layout.component.Component;
import com.dralanor.scratch.viewmodel.layout.component.ComponentRGBColor;
import com.dralanor.scratch.viewmodel.layout.component.LabelComponent;
import com.dralanor.scratch.viewmodel.layout.component.swipeablepage.SwipeablePageComponent;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public class ArticleSlideshowViewModelBase implements ArticleSlideshowViewModel {
    /**
     * Owns the field values, subscriptions and attach state; the field, observing and lifecycle
     * methods below forward here, so two instances share none of this.
     */
    private final SimpleViewModel simpleViewModelDelegate = new SimpleViewModel();
    /**
     * Built during construction from observeAll(), which reads simpleViewModelDelegate. That works
     * only because the delegate is declared, and so initialized, above this field; moving this
     * line above it would hit a null delegate.
     */
    private SCRATCHAndroidGenericObservableAdapter androidObservableAdapter =
            new SCRATCHAndroidGenericObservableAdapter(this, observeAll());

    @Nonnull
    public ArticleSlideshowViewModel validateNonnull() {
        List<String> nonnullFieldErrors = new ArrayList<>();

        if (!nonnullFieldErrors.isEmpty()) {
            // The message joins the collected field names with a comma and a space, so two names a
            // and b give "Null nonnull fields: a, b".
            throw new SCRATCHModelNullFieldException("Null nonnull fields: " + SCRATCHStringUtils.join(nonnullFieldErrors, ", "));
        }

        return this;
    }

    /**
     * Created with this instance while the object is still being constructed, passing trackChanges
     * true and detectChanges false as the Meta constructor names its flags.
     */
    private final ArticleSlideshowViewModelMeta _meta = new ArticleSlideshowViewModelMeta(this, true, false);

    public ArticleSlideshowViewModelMeta meta() {
        return _meta;
    }

    /**
     * Hashes only the delegate, which matches equals below, where only the delegates are compared.
     */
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
     * Opens a FieldsTransaction on the delegate. It is synchronized on this instance, as cancel
     * is, so the two calls never run at the same time on one view model.
     */
    public synchronized FieldsTransaction updateFields() {
        return simpleViewModelDelegate.updateFields();
    }

    public <T> void cancelAndReplaceField(FieldInterface<T> fieldInterface, T newValue) {
        simpleViewModelDelegate.cancelAndReplaceField(fieldInterface, newValue);
    }

    /**
     * Writes one field at once through the delegate. Each setter below calls this, so setting
     * several fields this way makes one separate call per field, unlike startTransaction.
     */
    public <T> void updateField(FieldInterface<T> fieldInterface, T newValue) {
        simpleViewModelDelegate.updateField(fieldInterface, newValue);
    }

    public <T> T getField(FieldInterface<T> fieldInterface) {
        return simpleViewModelDelegate.getField(fieldInterface);
    }

    @Override
    public synchronized void cancel() {
        simpleViewModelDelegate.cancel();
    }

    /**
     * Final, so subclasses cannot override attach or detach; the delegate handles both.
     */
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
     * Uses instanceof, so a subclass instance can equal a base instance when their delegates are
     * equal; the result rests wholly on SimpleViewModel.equals.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof ArticleSlideshowViewModelBase)) return false;

        final ArticleSlideshowViewModelBase other = (ArticleSlideshowViewModelBase)o;
        return simpleViewModelDelegate.equals(other.simpleViewModelDelegate);
    }

    /**
     * Each getter reads the field keyed by the matching ArticleSlideshowViewModelMeta constant;
     * the key's type parameter fixes the return type, so no cast is needed.
     */
    @Nullable
    public LabelComponent getPositionLabel() {
        return getField(ArticleSlideshowViewModelMeta.positionLabel);
    }

    /**
     * Named title() rather than getTitle(); the Meta's title key lists "title" as its getter name
     * to match.
     */
    @Nullable
    public String title() {
        return getField(ArticleSlideshowViewModelMeta.title);
    }

    @Nullable
    public SwipeablePageComponent getSlideshow() {
        return getField(ArticleSlideshowViewModelMeta.slideshow);
    }

    @Nullable
    public ButtonComponent getCloseButton() {
        return getField(ArticleSlideshowViewModelMeta.closeButton);
    }

    @Nullable
    public Component getRootComponent() {
        return getField(ArticleSlideshowViewModelMeta.rootComponent);
    }

    @Nullable
    public ComponentRGBColor getSectionColor() {
        return getField(ArticleSlideshowViewModelMeta.sectionColor);
    }

    public ComponentRGBColor getStatusBarColor() {
        return getField(ArticleSlideshowViewModelMeta.statusBarColor);
    }

    public PageControllerViewModel.StatusBarStyle getStatusBarStyle() {
        return getField(ArticleSlideshowViewModelMeta.statusBarStyle);
    }

    public String getTopBarTitle() {
        return getField(ArticleSlideshowViewModelMeta.topBarTitle);
    }

    public PagePresentationStyle getPresentationStyle() {
        return getField(ArticleSlideshowViewModelMeta.presentationStyle);
    }

    public Action getDidAppearAction() {
        return getField(ArticleSlideshowViewModelMeta.didAppearAction);
    }

    public Action getWillDisappearAction() {
        return getField(ArticleSlideshowViewModelMeta.willDisappearAction);
    }

    /**
     * Each setter writes only its own field through updateField; to change several fields
     * together, use startTransaction.
     */
    public void setPositionLabel(@Nullable LabelComponent newValue) {
        updateField(ArticleSlideshowViewModelMeta.positionLabel, newValue);
    }

    public void setTitle(@Nullable String newValue) {
        updateField(ArticleSlideshowViewModelMeta.title, newValue);
    }

    public void setSlideshow(@Nullable SwipeablePageComponent newValue) {
        updateField(ArticleSlideshowViewModelMeta.slideshow, newValue);
    }

    public void setCloseButton(@Nullable ButtonComponent newValue) {
        updateField(ArticleSlideshowViewModelMeta.closeButton, newValue);
    }

    public void setRootComponent(@Nullable Component newValue) {
        updateField(ArticleSlideshowViewModelMeta.rootComponent, newValue);
    }

    public void setSectionColor(@Nullable ComponentRGBColor newValue) {
        updateField(ArticleSlideshowViewModelMeta.sectionColor, newValue);
    }

    public void setStatusBarColor(ComponentRGBColor newValue) {
        updateField(ArticleSlideshowViewModelMeta.statusBarColor, newValue);
    }

    public void setStatusBarStyle(PageControllerViewModel.StatusBarStyle newValue) {
        updateField(ArticleSlideshowViewModelMeta.statusBarStyle, newValue);
    }

    public void setTopBarTitle(String newValue) {
        updateField(ArticleSlideshowViewModelMeta.topBarTitle, newValue);
    }

    public void setPresentationStyle(PagePresentationStyle newValue) {
        updateField(ArticleSlideshowViewModelMeta.presentationStyle, newValue);
    }

    public void setDidAppearAction(Action newValue) {
        updateField(ArticleSlideshowViewModelMeta.didAppearAction, newValue);
    }

    public void setWillDisappearAction(Action newValue) {
        updateField(ArticleSlideshowViewModelMeta.willDisappearAction, newValue);
    }

    /**
     * Callbacks are registered on the adapter, which is fed by observeAll(), so a change to any
     * field can reach Android data binding listeners.
     */
    public void addOnPropertyChangedCallback(Observable.OnPropertyChangedCallback onPropertyChangedCallback) {
        androidObservableAdapter.addOnPropertyChangedCallback(onPropertyChangedCallback);
    }

    public void removeOnPropertyChangedCallback(Observable.OnPropertyChangedCallback onPropertyChangedCallback) {
        androidObservableAdapter.removeOnPropertyChangedCallback(onPropertyChangedCallback);
    }

    /**
     * Opens a transaction, lets the applyDefaults(FieldsTransaction) hook put values into it, then
     * applies it once and returns this so calls can chain. The hook runs before apply so that its
     * puts are part of this one commit.
     */
    public ArticleSlideshowViewModelBase applyDefaults() {
        final FieldsTransaction transaction = updateFields();

        applyDefaults(transaction);

        transaction.apply();

        return this;
    }

    /**
     * Returns a builder around a fresh transaction; the values it puts are applied only when its
     * apply() is called.
     */
    public TransactionBuilder startTransaction() {
        return new TransactionBuilder(updateFields());
    }

    @Nonnull
    public static Builder builder() {
        return new Builder();
    }

    /**
     * Empty here, but public and not final, so a subclass can override it to put default values.
     * Builder always creates a plain ArticleSlideshowViewModelBase, so an override takes effect
     * only through applyDefaults() on a subclass instance.
     */
    public void applyDefaults(FieldsTransaction transaction) {
    }

    /**
     * Wraps a transaction taken from startTransaction. Each method puts one field and returns this
     * so calls chain, as in startTransaction().title(t).closeButton(b).apply().
     */
    public static class TransactionBuilder {
        private final FieldsTransaction _transaction;

        TransactionBuilder(FieldsTransaction fieldsTransaction) {
            _transaction = fieldsTransaction;
        }

        public TransactionBuilder positionLabel(@Nullable LabelComponent newValue) {
            _transaction.put(ArticleSlideshowViewModelMeta.positionLabel, newValue);

            return this;
        }

        public TransactionBuilder title(@Nullable String newValue) {
            _transaction.put(ArticleSlideshowViewModelMeta.title, newValue);

            return this;
        }

        public TransactionBuilder slideshow(@Nullable SwipeablePageComponent newValue) {
            _transaction.put(ArticleSlideshowViewModelMeta.slideshow, newValue);

            return this;
        }

        public TransactionBuilder closeButton(@Nullable ButtonComponent newValue) {
            _transaction.put(ArticleSlideshowViewModelMeta.closeButton, newValue);

            return this;
        }

        public TransactionBuilder rootComponent(@Nullable Component newValue) {
            _transaction.put(ArticleSlideshowViewModelMeta.rootComponent, newValue);

            return this;
        }

        public TransactionBuilder sectionColor(@Nullable ComponentRGBColor newValue) {
            _transaction.put(ArticleSlideshowViewModelMeta.sectionColor, newValue);

            return this;
        }

        public TransactionBuilder statusBarColor(ComponentRGBColor newValue) {
            _transaction.put(ArticleSlideshowViewModelMeta.statusBarColor, newValue);

            return this;
        }

        public TransactionBuilder statusBarStyle(PageControllerViewModel.StatusBarStyle newValue) {
            _transaction.put(ArticleSlideshowViewModelMeta.statusBarStyle, newValue);

            return this;
        }

        public TransactionBuilder topBarTitle(String newValue) {
            _transaction.put(ArticleSlideshowViewModelMeta.topBarTitle, newValue);

            return this;
        }

        public TransactionBuilder presentationStyle(PagePresentationStyle newValue) {
            _transaction.put(ArticleSlideshowViewModelMeta.presentationStyle, newValue);

            return this;
        }

        public TransactionBuilder didAppearAction(Action newValue) {
            _transaction.put(ArticleSlideshowViewModelMeta.didAppearAction, newValue);

            return this;
        }

        public TransactionBuilder willDisappearAction(Action newValue) {
            _transaction.put(ArticleSlideshowViewModelMeta.willDisappearAction, newValue);

            return this;
        }

        /**
         * The only place this builder applies its transaction; until it runs, the values have only
         * been put into it.
         */
        public void apply() {
            _transaction.apply();
        }
    }

    /**
     * Creates the instance and opens its transaction as soon as the Builder is made, so the
     * setters below all put into that one transaction and nothing is applied before build().
     */
    public static class Builder {
        private final ArticleSlideshowViewModelBase _instance = new ArticleSlideshowViewModelBase();
        /**
         * Relies on _instance above being initialized first, so field order matters here too.
         */
        private final FieldsTransaction _transaction = _instance.updateFields();

        Builder() {
        }

        public Builder positionLabel(@Nullable LabelComponent newValue) {
            _transaction.put(ArticleSlideshowViewModelMeta.positionLabel, newValue);

            return this;
        }

        public Builder title(@Nullable String newValue) {
            _transaction.put(ArticleSlideshowViewModelMeta.title, newValue);

            return this;
        }

        public Builder slideshow(@Nullable SwipeablePageComponent newValue) {
            _transaction.put(ArticleSlideshowViewModelMeta.slideshow, newValue);

            return this;
        }

        public Builder closeButton(@Nullable ButtonComponent newValue) {
            _transaction.put(ArticleSlideshowViewModelMeta.closeButton, newValue);

            return this;
        }

        public Builder rootComponent(@Nullable Component newValue) {
            _transaction.put(ArticleSlideshowViewModelMeta.rootComponent, newValue);

            return this;
        }

        public Builder sectionColor(@Nullable ComponentRGBColor newValue) {
            _transaction.put(ArticleSlideshowViewModelMeta.sectionColor, newValue);

            return this;
        }

        public Builder statusBarColor(ComponentRGBColor newValue) {
            _transaction.put(ArticleSlideshowViewModelMeta.statusBarColor, newValue);

            return this;
        }

        public Builder statusBarStyle(PageControllerViewModel.StatusBarStyle newValue) {
            _transaction.put(ArticleSlideshowViewModelMeta.statusBarStyle, newValue);

            return this;
        }

        public Builder topBarTitle(String newValue) {
            _transaction.put(ArticleSlideshowViewModelMeta.topBarTitle, newValue);

            return this;
        }

        public Builder presentationStyle(PagePresentationStyle newValue) {
            _transaction.put(ArticleSlideshowViewModelMeta.presentationStyle, newValue);

            return this;
        }

        public Builder didAppearAction(Action newValue) {
            _transaction.put(ArticleSlideshowViewModelMeta.didAppearAction, newValue);

            return this;
        }

        public Builder willDisappearAction(Action newValue) {
            _transaction.put(ArticleSlideshowViewModelMeta.willDisappearAction, newValue);

            return this;
        }

        /**
         * Puts defaults into the same transaction after the caller's values, then applies
         * everything in one step. For a field set both ways, FieldsTransaction.put decides which
         * value stays. Every call returns the same instance.
         */
        @Nonnull
        public ArticleSlideshowViewModelBase build() {
            _instance.applyDefaults(_transaction);

            _transaction.apply();

            return _instance;
        }
    }
}
