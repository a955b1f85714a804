/*
 * Holds the fields of a full-screen HTML page as a reactive view model. Each value lives in a
 * SimpleViewModel delegate, keyed by the PropertyField constants of FullScreenHtmlViewModelMeta,
 * and every getter, setter, observe, attach and detach call is forwarded to that delegate. Single
 * setters write one field per call, while Builder and TransactionBuilder collect several puts in
 * one FieldsTransaction and apply them together. An Android data-binding adapter subscribes to
 * observeAll() so that Observable callbacks follow field changes. Equality and hashing come from
 * the delegate, not from object identity.
 */
package com.evtevia.kit.viewmodel.html;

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
import com.evtevia.kit.viewmodel.PageControllerViewModel;
import com.evtevia.kit.viewmodel.PagePresentationStyle;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nonnull;

@SuppressWarnings({"unused,unchecked"})
public class FullScreenHtmlViewModelBase implements FullScreenHtmlViewModel {

    // Owns every field value and subscription, and all accessors, observers and lifecycle calls
    // below forward here. It must stay declared before androidObservableAdapter: Java runs field
    // initializers in textual order, and the adapter's observeAll() call would otherwise reach a
    // null delegate.
    private final SimpleViewModel simpleViewModelDelegate = new SimpleViewModel();
    // Bridges the delegate's all-fields observable to Android data binding, so the callbacks
    // registered through addOnPropertyChangedCallback are driven by field changes.
    private SCRATCHAndroidGenericObservableAdapter androidObservableAdapter = new SCRATCHAndroidGenericObservableAdapter(this, observeAll());
    // Built once per instance with includeValues = true and onlyWithValues = false, flags that are
    // forwarded to SCRATCHBaseModelMeta along with the full propertyFields list.
    private final FullScreenHtmlViewModelMeta _meta = new FullScreenHtmlViewModelMeta(this, true, false);

    @Nonnull
    public FullScreenHtmlViewModel validateNonnull() {
        List<String> nullFields = new ArrayList<String>();
        if (!nullFields.isEmpty()) {
            throw new SCRATCHModelNullFieldException("Null nonnull fields: " + SCRATCHStringUtils.join(nullFields, ", "));
        }
        return this;
    }

    @Override
    public FullScreenHtmlViewModelMeta meta() {
        return _meta;
    }

    // hashCode and equals both defer to the delegate, so two view models compare equal when their
    // delegates do, whatever their identity. Keep the two methods in step.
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

    // Opens a FieldsTransaction on the delegate, and the puts made on it are committed together by
    // its apply(). It is synchronized on this instance, as cancel() is, so these two calls cannot
    // interleave on one view model.
    public synchronized FieldsTransaction updateFields() {
        return simpleViewModelDelegate.updateFields();
    }

    public <T> void cancelAndReplaceField(FieldInterface<T> field, T value) {
        simpleViewModelDelegate.cancelAndReplaceField(field, value);
    }

    // Writes one field straight away through the delegate. Every setter further down goes through
    // here, one field per call.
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

    // attach and detach are final, so subclasses cannot bypass the delegate. Hooks are supplied
    // through setAttachRunnable and setDetachRunnable instead.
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
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // Only another FullScreenHtmlViewModelBase or a subclass can match. A null obj fails this
        // instanceof test and yields false.
        if (!(obj instanceof FullScreenHtmlViewModelBase)) {
            return false;
        }

        FullScreenHtmlViewModelBase other = (FullScreenHtmlViewModelBase) obj;
        return this.simpleViewModelDelegate.equals(other.simpleViewModelDelegate);
    }

    // Each getter reads its value from the delegate by the matching FullScreenHtmlViewModelMeta
    // key. A field never written returns whatever the delegate holds for that key.
    @Override
    public Action getCloseAction() {
        return getField(FullScreenHtmlViewModelMeta.closeAction);
    }

    @Override
    public Component getRootComponent() {
        return getField(FullScreenHtmlViewModelMeta.rootComponent);
    }

    @Override
    public ComponentRGBColor getColor() {
        return getField(FullScreenHtmlViewModelMeta.color);
    }

    @Override
    public Integer getViewId() {
        return getField(FullScreenHtmlViewModelMeta.viewId);
    }

    @Override
    public String getHtml() {
        return getField(FullScreenHtmlViewModelMeta.html);
    }

    @Override
    public Action getOnboardingTapAction() {
        return getField(FullScreenHtmlViewModelMeta.onboardingTapAction);
    }

    @Override
    public ViewComponent getOnboarding() {
        return getField(FullScreenHtmlViewModelMeta.onboarding);
    }

    // The getters from here to getWillDisappearAction serve fields inherited through
    // PageControllerViewModel rather than FullScreenHtmlViewModel. They are stored in the same
    // delegate and listed in the same meta key list.
    @Override
    public ComponentRGBColor getStatusBarColor() {
        return getField(FullScreenHtmlViewModelMeta.statusBarColor);
    }

    @Override
    public PageControllerViewModel.StatusBarStyle getStatusBarStyle() {
        return getField(FullScreenHtmlViewModelMeta.statusBarStyle);
    }

    @Override
    public String getTopBarTitle() {
        return getField(FullScreenHtmlViewModelMeta.topBarTitle);
    }

    @Override
    public PagePresentationStyle getPresentationStyle() {
        return getField(FullScreenHtmlViewModelMeta.presentationStyle);
    }

    @Override
    public Action getDidAppearAction() {
        return getField(FullScreenHtmlViewModelMeta.didAppearAction);
    }

    @Override
    public Action getWillDisappearAction() {
        return getField(FullScreenHtmlViewModelMeta.willDisappearAction);
    }

    // Each setter writes one field through updateField. To change several fields as one step, use
    // startTransaction() instead of calling setters in a row.
    public void setCloseAction(Action closeAction) {
        updateField(FullScreenHtmlViewModelMeta.closeAction, closeAction);
    }

    public void setRootComponent(Component rootComponent) {
        updateField(FullScreenHtmlViewModelMeta.rootComponent, rootComponent);
    }

    public void setColor(ComponentRGBColor color) {
        updateField(FullScreenHtmlViewModelMeta.color, color);
    }

    public void setViewId(Integer viewId) {
        updateField(FullScreenHtmlViewModelMeta.viewId, viewId);
    }

    public void setHtml(String html) {
        updateField(FullScreenHtmlViewModelMeta.html, html);
    }

    public void setOnboardingTapAction(Action onboardingTapAction) {
        updateField(FullScreenHtmlViewModelMeta.onboardingTapAction, onboardingTapAction);
    }

    public void setOnboarding(ViewComponent onboarding) {
        updateField(FullScreenHtmlViewModelMeta.onboarding, onboarding);
    }

    public void setStatusBarColor(ComponentRGBColor statusBarColor) {
        updateField(FullScreenHtmlViewModelMeta.statusBarColor, statusBarColor);
    }

    public void setStatusBarStyle(PageControllerViewModel.StatusBarStyle statusBarStyle) {
        updateField(FullScreenHtmlViewModelMeta.statusBarStyle, statusBarStyle);
    }

    public void setTopBarTitle(String topBarTitle) {
        updateField(FullScreenHtmlViewModelMeta.topBarTitle, topBarTitle);
    }

    public void setPresentationStyle(PagePresentationStyle presentationStyle) {
        updateField(FullScreenHtmlViewModelMeta.presentationStyle, presentationStyle);
    }

    public void setDidAppearAction(Action didAppearAction) {
        updateField(FullScreenHtmlViewModelMeta.didAppearAction, didAppearAction);
    }

    public void setWillDisappearAction(Action willDisappearAction) {
        updateField(FullScreenHtmlViewModelMeta.willDisappearAction, willDisappearAction);
    }

    // Data-binding callbacks are kept by the adapter, which is fed by observeAll() on the
    // delegate.
    @Override
    public void addOnPropertyChangedCallback(Observable.OnPropertyChangedCallback callback) {
        androidObservableAdapter.addOnPropertyChangedCallback(callback);
    }

    @Override
    public void removeOnPropertyChangedCallback(Observable.OnPropertyChangedCallback callback) {
        androidObservableAdapter.removeOnPropertyChangedCallback(callback);
    }

    // Runs the applyDefaults hook inside its own transaction, commits it, and returns this for
    // chaining. With the hook empty in this class, the transaction carries no puts.
    public FullScreenHtmlViewModelBase applyDefaults() {
        FieldsTransaction _transaction = updateFields();
        applyDefaults(_transaction);
        _transaction.apply();
        return this;
    }

    // Hook for subclasses to put default values into the given transaction. Builder.build() calls
    // it after all builder puts and before apply, on that same transaction.
    public void applyDefaults(FieldsTransaction _transaction) {
    }

    // Returns a fluent wrapper over a new transaction on this view model. Its puts are committed
    // by its apply(), as the FullScreenHtmlViewModelImpl constructor does.
    public TransactionBuilder startTransaction() {
        return new TransactionBuilder(updateFields());
    }

    @Nonnull
    public static FullScreenHtmlViewModelBase.Builder builder() {
        return new FullScreenHtmlViewModelBase.Builder();
    }

    // Fluent builder for a fresh FullScreenHtmlViewModelBase: each method puts one value into a
    // transaction opened when the builder is created, and build() applies them all at once. Its
    // constructor is package-private, so callers elsewhere start from builder().
    public static class Builder {

        private final FullScreenHtmlViewModelBase _instance = new FullScreenHtmlViewModelBase();
        /**
         * Initialized after _instance because of declaration order, so the transaction is opened
         * on the very instance this builder returns.
         */
        private final FieldsTransaction _transaction = _instance.updateFields();

        Builder() {
        }

        /**
         * Each method here and below puts one field and returns this so calls chain. The values
         * are committed to the instance only in build().
         */
        public Builder closeAction(Action value) {
            _transaction.put(FullScreenHtmlViewModelMeta.closeAction, value);
            return this;
        }

        public Builder rootComponent(Component value) {
            _transaction.put(FullScreenHtmlViewModelMeta.rootComponent, value);
            return this;
        }

        public Builder color(ComponentRGBColor value) {
            _transaction.put(FullScreenHtmlViewModelMeta.color, value);
            return this;
        }

        public Builder viewId(Integer value) {
            _transaction.put(FullScreenHtmlViewModelMeta.viewId, value);
            return this;
        }

        public Builder html(String value) {
            _transaction.put(FullScreenHtmlViewModelMeta.html, value);
            return this;
        }

        public Builder onboardingTapAction(Action value) {
            _transaction.put(FullScreenHtmlViewModelMeta.onboardingTapAction, value);
            return this;
        }

        public Builder onboarding(ViewComponent value) {
            _transaction.put(FullScreenHtmlViewModelMeta.onboarding, value);
            return this;
        }

        public Builder statusBarColor(ComponentRGBColor value) {
            _transaction.put(FullScreenHtmlViewModelMeta.statusBarColor, value);
            return this;
        }

        public Builder statusBarStyle(PageControllerViewModel.StatusBarStyle value) {
            _transaction.put(FullScreenHtmlViewModelMeta.statusBarStyle, value);
            return this;
        }

        public Builder topBarTitle(String value) {
            _transaction.put(FullScreenHtmlViewModelMeta.topBarTitle, value);
            return this;
        }

        public Builder presentationStyle(PagePresentationStyle value) {
            _transaction.put(FullScreenHtmlViewModelMeta.presentationStyle, value);
            return this;
        }

        public Builder didAppearAction(Action value) {
            _transaction.put(FullScreenHtmlViewModelMeta.didAppearAction, value);
            return this;
        }

        public Builder willDisappearAction(Action value) {
            _transaction.put(FullScreenHtmlViewModelMeta.willDisappearAction, value);
            return this;
        }

        /**
         * Completes the builder: applyDefaults adds defaults on the same transaction, then one
         * apply commits every field. The instance is always a plain FullScreenHtmlViewModelBase,
         * so a subclass's applyDefaults override is not reached from here.
         */
        @Nonnull
        public FullScreenHtmlViewModelBase build() {
            _instance.applyDefaults(_transaction);
            _transaction.apply();
            return _instance;
        }
    }

    // Offers the same fluent puts as Builder, but over a transaction on an existing view model
    // supplied by startTransaction(). The caller ends the chain with apply().
    public static class TransactionBuilder {

        private final FieldsTransaction _transaction;

        TransactionBuilder(FieldsTransaction _transaction) {
            this._transaction = _transaction;
        }

        public TransactionBuilder closeAction(Action value) {
            _transaction.put(FullScreenHtmlViewModelMeta.closeAction, value);
            return this;
        }

        public TransactionBuilder rootComponent(Component value) {
            _transaction.put(FullScreenHtmlViewModelMeta.rootComponent, value);
            return this;
        }

        public TransactionBuilder color(ComponentRGBColor value) {
            _transaction.put(FullScreenHtmlViewModelMeta.color, value);
            return this;
        }

        public TransactionBuilder viewId(Integer value) {
            _transaction.put(FullScreenHtmlViewModelMeta.viewId, value);
            return this;
        }

        public TransactionBuilder html(String value) {
            _transaction.put(FullScreenHtmlViewModelMeta.html, value);
            return this;
        }

        public TransactionBuilder onboardingTapAction(Action value) {
            _transaction.put(FullScreenHtmlViewModelMeta.onboardingTapAction, value);
            return this;
        }

        public TransactionBuilder onboarding(ViewComponent value) {
            _transaction.put(FullScreenHtmlViewModelMeta.onboarding, value);
            return this;
        }

        public TransactionBuilder statusBarColor(ComponentRGBColor value) {
            _transaction.put(FullScreenHtmlViewModelMeta.statusBarColor, value);
            return this;
        }

        public TransactionBuilder statusBarStyle(PageControllerViewModel.StatusBarStyle value) {
            _transaction.put(FullScreenHtmlViewModelMeta.statusBarStyle, value);
            return this;
        }

        public TransactionBuilder topBarTitle(String value) {
            _transaction.put(FullScreenHtmlViewModelMeta.topBarTitle, value);
            return this;
        }

        public TransactionBuilder presentationStyle(PagePresentationStyle value) {
            _transaction.put(FullScreenHtmlViewModelMeta.presentationStyle, value);
            return this;
        }

        public TransactionBuilder didAppearAction(Action value) {
            _transaction.put(FullScreenHtmlViewModelMeta.didAppearAction, value);
            return this;
        }

        public TransactionBuilder willDisappearAction(Action value) {
            _transaction.put(FullScreenHtmlViewModelMeta.willDisappearAction, value);
            return this;
        }

        /**
         * Commits, in one transaction, every put made through this wrapper.
         */
        public void apply() {
            _transaction.apply();
        }
    }
}
