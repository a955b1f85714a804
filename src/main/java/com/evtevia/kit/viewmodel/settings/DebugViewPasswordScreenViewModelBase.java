/*
 * Holds the observable state of the debug password screen as twelve typed fields in a
 * SimpleViewModel delegate, and every getter, setter and bulk-update builder reads or writes
 * through that delegate. Each field key comes from DebugViewPasswordScreenViewModelMeta, so a
 * setter and its matching getter meet on the same static key. Single setters write one field per
 * call, while startTransaction() and Builder gather several values into one FieldsTransaction that
 * takes effect on apply(). An adapter subscribed to observeAll() forwards changes to Android data
 * binding callbacks, and equals and hashCode both defer to the delegate.
 */
package com.evtevia.kit.viewmodel.settings;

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
import com.dralanor.scratch.viewmodel.layout.component.TextFieldComponent;
import com.evtevia.kit.viewmodel.PageControllerViewModel;
import com.evtevia.kit.viewmodel.PagePresentationStyle;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nonnull;

/**
 * Subclasses such as the screen implementation extend this class to add behaviour, and
 * applyDefaults(FieldsTransaction) is the hook where a subclass can add starting values to a
 * transaction before it is committed.
 */
public class DebugViewPasswordScreenViewModelBase implements DebugViewPasswordScreenViewModel {

    /**
     * This delegate is the only store of field values and lifecycle state. It must stay declared
     * above androidObservableAdapter: Java runs field initialisers in textual order, and the
     * adapter's initialiser calls observeAll() on this delegate, so swapping the two lines would
     * make that call hit a null field and throw NullPointerException.
     */
    private final SimpleViewModel simpleViewModelDelegate = new SimpleViewModel();

    /**
     * Bridges the delegate's all-fields observable to androidx.databinding.Observable, so
     * listeners registered through addOnPropertyChangedCallback are driven by changes to any
     * field.
     */
    private SCRATCHAndroidGenericObservableAdapter androidObservableAdapter = new SCRATCHAndroidGenericObservableAdapter(this, observeAll());

    /**
     * Each instance gets its own meta object, built from the static field list; the two flags fill
     * its anyThread (true) and handleException (false) parameters.
     */
    private final DebugViewPasswordScreenViewModelMeta _meta = new DebugViewPasswordScreenViewModelMeta(this, true, false);

    /**
     * Returns this instance for chaining. If the list of names of null nonnull fields were not
     * empty, the method would throw SCRATCHModelNullFieldException with those names joined by ",
     * ".
     */
    @Nonnull
    public DebugViewPasswordScreenViewModel validateNonnull() {
        List<String> nullFields = new ArrayList<>();

        if (!nullFields.isEmpty()) {
            throw new SCRATCHModelNullFieldException("Null nonnull fields: " + SCRATCHStringUtils.join(nullFields, ", "));
        }

        return this;
    }

    @Override
    public DebugViewPasswordScreenViewModelMeta meta() {
        return _meta;
    }

    /**
     * Hashing follows the delegate, as equals does below, so the two methods agree on which
     * instances match.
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
    public SCRATCHObservable<Fields> observe(List<? extends FieldInterface> list) {
        return simpleViewModelDelegate.observe(list);
    }

    @Override
    public SCRATCHObservable<Fields> observeAll() {
        return simpleViewModelDelegate.observeAll();
    }

    /**
     * Opens a transaction on the delegate so several fields can change together. It is
     * synchronized on this instance, as cancel() is, so the two never run at the same time for one
     * model.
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

    /**
     * attach and detach are final, so subclasses cannot replace these lifecycle calls; the
     * runnable setters below pass extra code to the delegate instead.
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
     * Any DebugViewPasswordScreenViewModelBase, including a subclass, can compare equal. The
     * result comes only from comparing the two delegates, so fields a subclass adds, such as the
     * services held by the screen implementation, play no part.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }


        if (!(obj instanceof DebugViewPasswordScreenViewModelBase)) {
            return false;
        }

        DebugViewPasswordScreenViewModelBase other = (DebugViewPasswordScreenViewModelBase) obj;

        return simpleViewModelDelegate.equals(other.simpleViewModelDelegate);
    }

    @Override
    public Component getRootComponent() {
        return getField(DebugViewPasswordScreenViewModelMeta.rootComponent);
    }

    /**
     * Unboxes the stored Integer. If the field holds null, the unboxing throws
     * NullPointerException, so viewId must be set before it is read; the screen implementation
     * sets it in its constructor.
     */
    @Override
    public int viewId() {
        return getField(DebugViewPasswordScreenViewModelMeta.viewId);
    }

    @Override
    public String title() {
        return getField(DebugViewPasswordScreenViewModelMeta.title);
    }

    @Override
    public TextFieldComponent passwordInput() {
        return getField(DebugViewPasswordScreenViewModelMeta.passwordInput);
    }

    @Override
    public Action validateAction() {
        return getField(DebugViewPasswordScreenViewModelMeta.validateAction);
    }

    @Override
    public ButtonComponent closeButton() {
        return getField(DebugViewPasswordScreenViewModelMeta.closeButton);
    }

    @Override
    public ComponentRGBColor getStatusBarColor() {
        return getField(DebugViewPasswordScreenViewModelMeta.statusBarColor);
    }

    @Override
    public PageControllerViewModel.StatusBarStyle getStatusBarStyle() {
        return getField(DebugViewPasswordScreenViewModelMeta.statusBarStyle);
    }

    @Override
    public String getTopBarTitle() {
        return getField(DebugViewPasswordScreenViewModelMeta.topBarTitle);
    }

    @Override
    public PagePresentationStyle getPresentationStyle() {
        return getField(DebugViewPasswordScreenViewModelMeta.presentationStyle);
    }

    @Override
    public Action getDidAppearAction() {
        return getField(DebugViewPasswordScreenViewModelMeta.didAppearAction);
    }

    @Override
    public Action getWillDisappearAction() {
        return getField(DebugViewPasswordScreenViewModelMeta.willDisappearAction);
    }

    /**
     * Each setter writes one field through updateField, so setting several fields this way makes
     * one separate update per call. startTransaction() groups several fields into one commit.
     */
    public void setRootComponent(Component rootComponent) {
        updateField(DebugViewPasswordScreenViewModelMeta.rootComponent, rootComponent);
    }

    /**
     * The int is boxed to Integer to match the field key's type.
     */
    public void setViewId(int viewId) {
        updateField(DebugViewPasswordScreenViewModelMeta.viewId, viewId);
    }

    public void setTitle(String title) {
        updateField(DebugViewPasswordScreenViewModelMeta.title, title);
    }

    public void setPasswordInput(TextFieldComponent passwordInput) {
        updateField(DebugViewPasswordScreenViewModelMeta.passwordInput, passwordInput);
    }

    public void setValidateAction(Action validateAction) {
        updateField(DebugViewPasswordScreenViewModelMeta.validateAction, validateAction);
    }

    public void setCloseButton(ButtonComponent closeButton) {
        updateField(DebugViewPasswordScreenViewModelMeta.closeButton, closeButton);
    }

    public void setStatusBarColor(ComponentRGBColor statusBarColor) {
        updateField(DebugViewPasswordScreenViewModelMeta.statusBarColor, statusBarColor);
    }

    public void setStatusBarStyle(PageControllerViewModel.StatusBarStyle statusBarStyle) {
        updateField(DebugViewPasswordScreenViewModelMeta.statusBarStyle, statusBarStyle);
    }

    public void setTopBarTitle(String topBarTitle) {
        updateField(DebugViewPasswordScreenViewModelMeta.topBarTitle, topBarTitle);
    }

    public void setPresentationStyle(PagePresentationStyle presentationStyle) {
        updateField(DebugViewPasswordScreenViewModelMeta.presentationStyle, presentationStyle);
    }

    public void setDidAppearAction(Action didAppearAction) {
        updateField(DebugViewPasswordScreenViewModelMeta.didAppearAction, didAppearAction);
    }

    public void setWillDisappearAction(Action willDisappearAction) {
        updateField(DebugViewPasswordScreenViewModelMeta.willDisappearAction, willDisappearAction);
    }

    /**
     * Data binding registration goes to the adapter, which raises these callbacks from the
     * delegate's observeAll() stream.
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
     * This hook is empty here. Builder.build() and applyDefaults() both call it before apply(), so
     * any values an overriding subclass puts land in the same commit as the caller's values.
     */
    public void applyDefaults(FieldsTransaction transaction) {
    }

    /**
     * Opens a transaction, lets the hook fill it, commits it and returns this for chaining. With
     * this class's empty hook, the commit carries no values unless a subclass overrides the hook.
     */
    public DebugViewPasswordScreenViewModelBase applyDefaults() {
        FieldsTransaction transaction = updateFields();

        applyDefaults(transaction);

        transaction.apply();

        return this;
    }

    /**
     * Fluent wrapper around one FieldsTransaction: each method puts one field value and returns
     * the builder, and apply() commits them. The constructor is package-private, so code outside
     * this package gets a builder through startTransaction().
     */
    public static class TransactionBuilder {
        private final FieldsTransaction _transaction;

        TransactionBuilder(FieldsTransaction transaction) {
            _transaction = transaction;
        }

        public TransactionBuilder rootComponent(Component rootComponent) {
            _transaction.put(DebugViewPasswordScreenViewModelMeta.rootComponent, rootComponent);
            return this;
        }

        public TransactionBuilder viewId(int viewId) {
            _transaction.put(DebugViewPasswordScreenViewModelMeta.viewId, viewId);
            return this;
        }

        public TransactionBuilder title(String title) {
            _transaction.put(DebugViewPasswordScreenViewModelMeta.title, title);
            return this;
        }

        public TransactionBuilder passwordInput(TextFieldComponent passwordInput) {
            _transaction.put(DebugViewPasswordScreenViewModelMeta.passwordInput, passwordInput);
            return this;
        }

        public TransactionBuilder validateAction(Action validateAction) {
            _transaction.put(DebugViewPasswordScreenViewModelMeta.validateAction, validateAction);
            return this;
        }

        public TransactionBuilder closeButton(ButtonComponent closeButton) {
            _transaction.put(DebugViewPasswordScreenViewModelMeta.closeButton, closeButton);
            return this;
        }

        public TransactionBuilder statusBarColor(ComponentRGBColor statusBarColor) {
            _transaction.put(DebugViewPasswordScreenViewModelMeta.statusBarColor, statusBarColor);
            return this;
        }

        public TransactionBuilder statusBarStyle(PageControllerViewModel.StatusBarStyle statusBarStyle) {
            _transaction.put(DebugViewPasswordScreenViewModelMeta.statusBarStyle, statusBarStyle);
            return this;
        }

        public TransactionBuilder topBarTitle(String topBarTitle) {
            _transaction.put(DebugViewPasswordScreenViewModelMeta.topBarTitle, topBarTitle);
            return this;
        }

        public TransactionBuilder presentationStyle(PagePresentationStyle presentationStyle) {
            _transaction.put(DebugViewPasswordScreenViewModelMeta.presentationStyle, presentationStyle);
            return this;
        }

        public TransactionBuilder didAppearAction(Action didAppearAction) {
            _transaction.put(DebugViewPasswordScreenViewModelMeta.didAppearAction, didAppearAction);
            return this;
        }

        public TransactionBuilder willDisappearAction(Action willDisappearAction) {
            _transaction.put(DebugViewPasswordScreenViewModelMeta.willDisappearAction, willDisappearAction);
            return this;
        }

        /**
         * Nothing else in this builder calls apply(), so a chain that never reaches this call
         * never commits its transaction.
         */
        public void apply() {
            _transaction.apply();
        }
    }

    /**
     * Each call opens a fresh transaction through updateFields(), so builders from separate calls
     * commit independently of each other.
     */
    public TransactionBuilder startTransaction() {
        return new TransactionBuilder(updateFields());
    }

    @Nonnull
    public static Builder builder() {
        return new Builder();
    }

    /**
     * Creates a plain DebugViewPasswordScreenViewModelBase and opens a transaction on it when the
     * builder itself is constructed. _instance is declared before _transaction so it already
     * exists when that initialiser calls updateFields(). No subclass is created here, so the
     * screen implementation's constructor wiring does not run for models made this way.
     */
    public static class Builder {
        private final DebugViewPasswordScreenViewModelBase _instance = new DebugViewPasswordScreenViewModelBase();
        private final FieldsTransaction _transaction = _instance.updateFields();

        Builder() {
        }

        public Builder rootComponent(Component rootComponent) {
            _transaction.put(DebugViewPasswordScreenViewModelMeta.rootComponent, rootComponent);
            return this;
        }

        public Builder viewId(int viewId) {
            _transaction.put(DebugViewPasswordScreenViewModelMeta.viewId, viewId);
            return this;
        }

        public Builder title(String title) {
            _transaction.put(DebugViewPasswordScreenViewModelMeta.title, title);
            return this;
        }

        public Builder passwordInput(TextFieldComponent passwordInput) {
            _transaction.put(DebugViewPasswordScreenViewModelMeta.passwordInput, passwordInput);
            return this;
        }

        public Builder validateAction(Action validateAction) {
            _transaction.put(DebugViewPasswordScreenViewModelMeta.validateAction, validateAction);
            return this;
        }

        public Builder closeButton(ButtonComponent closeButton) {
            _transaction.put(DebugViewPasswordScreenViewModelMeta.closeButton, closeButton);
            return this;
        }

        public Builder statusBarColor(ComponentRGBColor statusBarColor) {
            _transaction.put(DebugViewPasswordScreenViewModelMeta.statusBarColor, statusBarColor);
            return this;
        }

        public Builder statusBarStyle(PageControllerViewModel.StatusBarStyle statusBarStyle) {
            _transaction.put(DebugViewPasswordScreenViewModelMeta.statusBarStyle, statusBarStyle);
            return this;
        }

        public Builder topBarTitle(String topBarTitle) {
            _transaction.put(DebugViewPasswordScreenViewModelMeta.topBarTitle, topBarTitle);
            return this;
        }

        public Builder presentationStyle(PagePresentationStyle presentationStyle) {
            _transaction.put(DebugViewPasswordScreenViewModelMeta.presentationStyle, presentationStyle);
            return this;
        }

        public Builder didAppearAction(Action didAppearAction) {
            _transaction.put(DebugViewPasswordScreenViewModelMeta.didAppearAction, didAppearAction);
            return this;
        }

        public Builder willDisappearAction(Action willDisappearAction) {
            _transaction.put(DebugViewPasswordScreenViewModelMeta.willDisappearAction, willDisappearAction);
            return this;
        }

        /**
         * Runs the instance's applyDefaults hook on the open transaction and then commits it.
         * Because the instance is always this base class, the hook adds nothing and only the
         * builder's values are committed.
         */
        @Nonnull
        public DebugViewPasswordScreenViewModelBase build() {
            _instance.applyDefaults(_transaction);
            _transaction.apply();
            return _instance;
        }
    }
}
