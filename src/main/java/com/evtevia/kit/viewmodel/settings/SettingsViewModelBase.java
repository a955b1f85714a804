/*
 * Holds the settings screen's state as typed fields inside a SimpleViewModel delegate, and exposes
 * it both to SCRATCH observers and to Android data binding. Every getter reads through getField
 * and every setter writes through updateField, keyed by the static descriptors on
 * SettingsViewModelMeta, so all field state lives in the delegate rather than in this class. Bulk
 * changes go through a FieldsTransaction. Builder fills one for a new instance and applies it in
 * build, while startTransaction wraps one for an existing instance and applies it when asked.
 * Equality, hashing, lifecycle and subscriptions are forwarded to the same delegate.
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

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nonnull;

/**
 * These suppressions only silence inspections. Raw FieldInterface types appear in the observe
 * signature and generic field access is used throughout, and the suppressions do not alter
 * behaviour.
 */
@SuppressWarnings({"Anonymous2MethodRef", "unchecked", "rawtypes"})
public class SettingsViewModelBase implements SettingsViewModel {

    // Owns every field value, subscription and lifecycle hook, and nearly every public method
    // forwards here. It must therefore be assigned before any initializer that calls those
    // methods.
    private final SimpleViewModel simpleViewModelDelegate = new SimpleViewModel();
    // Depends on declaration order. observeAll() reads simpleViewModelDelegate, which is already
    // assigned because field initializers run top to bottom. If this line moved above the
    // delegate, observeAll would dereference a null delegate and construction would throw
    // NullPointerException. The adapter is what turns the all-fields stream into Android data
    // binding property callbacks.
    private SCRATCHAndroidGenericObservableAdapter androidObservableAdapter = new SCRATCHAndroidGenericObservableAdapter(this, observeAll());
    // Created once per instance with a reference back to this, so meta() hands out the same object
    // on every call. The two boolean arguments are passed unchanged to the SettingsViewModelMeta
    // constructor.
    private final SettingsViewModelMeta _meta = new SettingsViewModelMeta(this, true, false);

    // Returns this so it can be chained after construction. If the list of collected field names
    // is non-empty, it throws SCRATCHModelNullFieldException with the names joined by ", ", for
    // example "Null nonnull fields: title, versionString".
    @Nonnull
    @SuppressWarnings("ConstantConditions")
    public SettingsViewModel validateNonnull() {
        List<String> nullFields = new ArrayList<String>();
        if (nullFields.isEmpty() == false) {
            throw new SCRATCHModelNullFieldException("Null nonnull fields: " + SCRATCHStringUtils.join(nullFields, ", "));
        }
        return this;
    }

    // Returns the single meta object built when this instance was created, never a fresh one.
    @Override
    public SettingsViewModelMeta meta() {
        return _meta;
    }

    // The hash comes only from the delegate, which keeps it consistent with equals below, which
    // also compares nothing but the delegates.
    public int hashCode() {
        return simpleViewModelDelegate.hashCode();
    }

    // Returns the delegate's stream for one field. The argument is normally one of the
    // SettingsViewModelMeta descriptors that the getters below read.
    public <T> SCRATCHObservable<T> observeOne(FieldInterface<T> field) {
        return simpleViewModelDelegate.observeOne(field);
    }

    // The raw FieldInterface bound is accepted as-is, and the Fields stream is returned straight
    // from the delegate without filtering here.
    public SCRATCHObservable<Fields> observe(List<? extends FieldInterface> fields) {
        return simpleViewModelDelegate.observe(fields);
    }

    // Also the source stream for androidObservableAdapter, so whatever this emits is what data
    // binding callbacks react to.
    public SCRATCHObservable<Fields> observeAll() {
        return simpleViewModelDelegate.observeAll();
    }

    // Synchronized on this, as is cancel, so those two calls never run at the same time on one
    // instance. The returned FieldsTransaction is applied only by its own apply(); Builder,
    // TransactionBuilder and applyDefaults each make that call themselves.
    public synchronized FieldsTransaction updateFields() {
        return simpleViewModelDelegate.updateFields();
    }

    public <T> void cancelAndReplaceField(FieldInterface<T> field, T value) {
        simpleViewModelDelegate.cancelAndReplaceField(field, value);
    }

    // Single-field write used by every setter below. To put several fields into one
    // FieldsTransaction and apply them together, use startTransaction instead of a chain of
    // setters.
    public <T> void updateField(FieldInterface<T> field, T value) {
        simpleViewModelDelegate.updateField(field, value);
    }

    // Generic read used by every getter below. The descriptor's type parameter fixes the return
    // type, so call sites need no cast.
    public <T> T getField(FieldInterface<T> field) {
        return simpleViewModelDelegate.getField(field);
    }

    // Shares the lock on this with updateFields.
    public synchronized void cancel() {
        simpleViewModelDelegate.cancel();
    }

    // Both attach and detach are final, so subclasses cannot change the forwarding to the
    // delegate. Per-instance work goes into the runnables passed to setAttachRunnable and
    // setDetachRunnable.
    public final void attach() {
        simpleViewModelDelegate.attach();
    }

    public final void detach() {
        simpleViewModelDelegate.detach();
    }

    // Only hands the runnable to the delegate, which keeps it; attach() itself stays final, so
    // this is the hook for attach-time work.
    public void setAttachRunnable(Runnable attachRunnable) {
        simpleViewModelDelegate.setAttachRunnable(attachRunnable);
    }

    public void setDetachRunnable(Runnable detachRunnable) {
        simpleViewModelDelegate.setDetachRunnable(detachRunnable);
    }

    // Exposes the delegate's manager rather than one owned by this class, so anything registered
    // there is held by the delegate.
    public SCRATCHSubscriptionManager subscriptionManager() {
        return simpleViewModelDelegate.subscriptionManager();
    }

    // Two instances are equal when their delegates are equal. The meta object and the data binding
    // adapter are not compared.
    public boolean equals(Object o) {
        if (this == o) return true;
        // The instanceof test returns false for null and lets a subclass instance compare equal to
        // this one when the delegates match.
        if (!(o instanceof SettingsViewModelBase)) return false;
        SettingsViewModelBase base = (SettingsViewModelBase) o;
        return simpleViewModelDelegate.equals(base.simpleViewModelDelegate);
    }

    // Every getter from here down has the same shape. It reads one SettingsViewModelMeta
    // descriptor through getField and returns whatever the delegate holds for that descriptor.
    public com.dralanor.scratch.viewmodel.layout.component.Component getRootComponent() {
        return getField(SettingsViewModelMeta.rootComponent);
    }

    public String title() {
        return getField(SettingsViewModelMeta.title);
    }

    public String versionString() {
        return getField(SettingsViewModelMeta.versionString);
    }

    public com.dralanor.scratch.viewmodel.layout.component.SwitchComponent autoDownloadSwitch() {
        return getField(SettingsViewModelMeta.autoDownloadSwitch);
    }

    public com.dralanor.scratch.viewmodel.layout.component.SwitchComponent downloadWifiOnlySwitch() {
        return getField(SettingsViewModelMeta.downloadWifiOnlySwitch);
    }

    public com.dralanor.scratch.viewmodel.layout.component.ViewComponent purchasesRow() {
        return getField(SettingsViewModelMeta.purchasesRow);
    }

    public com.dralanor.scratch.viewmodel.layout.component.ViewComponent accountRow() {
        return getField(SettingsViewModelMeta.accountRow);
    }

    public com.evtevia.kit.viewmodel.TextButtonViewModel managePurchasesButton() {
        return getField(SettingsViewModelMeta.managePurchasesButton);
    }

    public com.evtevia.kit.viewmodel.TextButtonViewModel restorePurchasesButton() {
        return getField(SettingsViewModelMeta.restorePurchasesButton);
    }

    public com.dralanor.scratch.viewmodel.layout.component.LabelComponent accountLabel() {
        return getField(SettingsViewModelMeta.accountLabel);
    }

    public com.dralanor.scratch.viewmodel.layout.component.ButtonComponent accountButton() {
        return getField(SettingsViewModelMeta.accountButton);
    }

    public com.dralanor.scratch.viewmodel.layout.component.KeyValueComponent autoDeleteEditionsKeyValue() {
        return getField(SettingsViewModelMeta.autoDeleteEditionsKeyValue);
    }

    public com.dralanor.scratch.viewmodel.components.control.action.Action contactUsOnTap() {
        return getField(SettingsViewModelMeta.contactUsOnTap);
    }

    public com.dralanor.scratch.viewmodel.components.control.action.Action otherAppsOnTap() {
        return getField(SettingsViewModelMeta.otherAppsOnTap);
    }

    public com.dralanor.scratch.viewmodel.components.control.action.Action dralanorLogoOnTap() {
        return getField(SettingsViewModelMeta.dralanorLogoOnTap);
    }

    public com.dralanor.scratch.viewmodel.components.control.action.Action evteviaLogoOnTap() {
        return getField(SettingsViewModelMeta.evteviaLogoOnTap);
    }

    public com.dralanor.scratch.viewmodel.components.control.action.Action termsAndConditionsAction() {
        return getField(SettingsViewModelMeta.termsAndConditionsAction);
    }

    public com.dralanor.scratch.viewmodel.components.control.action.Action privacyPolicyAction() {
        return getField(SettingsViewModelMeta.privacyPolicyAction);
    }

    public com.dralanor.scratch.viewmodel.layout.component.LinearComponent otherAppsContent() {
        return getField(SettingsViewModelMeta.otherAppsContent);
    }

    public com.dralanor.scratch.viewmodel.components.control.action.Action notificationsSettingOnTap() {
        return getField(SettingsViewModelMeta.notificationsSettingOnTap);
    }

    // The result is a boxed Boolean, and the setter and both builders accept null. Unboxing the
    // result directly into a boolean can therefore throw NullPointerException.
    public Boolean notificationSettingsIsHidden() {
        return getField(SettingsViewModelMeta.notificationSettingsIsHidden);
    }

    public com.dralanor.scratch.viewmodel.components.control.action.Action versionOnTap() {
        return getField(SettingsViewModelMeta.versionOnTap);
    }

    // Every setter from here down mirrors a getter by writing one descriptor through updateField.
    // A getter/setter pair must use the same SettingsViewModelMeta constant, or the value written
    // is not the one read back.
    public void setRootComponent(com.dralanor.scratch.viewmodel.layout.component.Component rootComponent) {
        updateField(SettingsViewModelMeta.rootComponent, rootComponent);
    }

    public void setTitle(String title) {
        updateField(SettingsViewModelMeta.title, title);
    }

    public void setVersionString(String versionString) {
        updateField(SettingsViewModelMeta.versionString, versionString);
    }

    public void setAutoDownloadSwitch(com.dralanor.scratch.viewmodel.layout.component.SwitchComponent autoDownloadSwitch) {
        updateField(SettingsViewModelMeta.autoDownloadSwitch, autoDownloadSwitch);
    }

    public void setDownloadWifiOnlySwitch(com.dralanor.scratch.viewmodel.layout.component.SwitchComponent downloadWifiOnlySwitch) {
        updateField(SettingsViewModelMeta.downloadWifiOnlySwitch, downloadWifiOnlySwitch);
    }

    public void setPurchasesRow(com.dralanor.scratch.viewmodel.layout.component.ViewComponent purchasesRow) {
        updateField(SettingsViewModelMeta.purchasesRow, purchasesRow);
    }

    public void setAccountRow(com.dralanor.scratch.viewmodel.layout.component.ViewComponent accountRow) {
        updateField(SettingsViewModelMeta.accountRow, accountRow);
    }

    public void setManagePurchasesButton(com.evtevia.kit.viewmodel.TextButtonViewModel managePurchasesButton) {
        updateField(SettingsViewModelMeta.managePurchasesButton, managePurchasesButton);
    }

    public void setRestorePurchasesButton(com.evtevia.kit.viewmodel.TextButtonViewModel restorePurchasesButton) {
        updateField(SettingsViewModelMeta.restorePurchasesButton, restorePurchasesButton);
    }

    public void setAccountLabel(com.dralanor.scratch.viewmodel.layout.component.LabelComponent accountLabel) {
        updateField(SettingsViewModelMeta.accountLabel, accountLabel);
    }

    public void setAccountButton(com.dralanor.scratch.viewmodel.layout.component.ButtonComponent accountButton) {
        updateField(SettingsViewModelMeta.accountButton, accountButton);
    }

    public void setAutoDeleteEditionsKeyValue(com.dralanor.scratch.viewmodel.layout.component.KeyValueComponent autoDeleteEditionsKeyValue) {
        updateField(SettingsViewModelMeta.autoDeleteEditionsKeyValue, autoDeleteEditionsKeyValue);
    }

    public void setContactUsOnTap(com.dralanor.scratch.viewmodel.components.control.action.Action contactUsOnTap) {
        updateField(SettingsViewModelMeta.contactUsOnTap, contactUsOnTap);
    }

    public void setOtherAppsOnTap(com.dralanor.scratch.viewmodel.components.control.action.Action otherAppsOnTap) {
        updateField(SettingsViewModelMeta.otherAppsOnTap, otherAppsOnTap);
    }

    public void setDralanorLogoOnTap(com.dralanor.scratch.viewmodel.components.control.action.Action dralanorLogoOnTap) {
        updateField(SettingsViewModelMeta.dralanorLogoOnTap, dralanorLogoOnTap);
    }

    public void setEvteviaLogoOnTap(com.dralanor.scratch.viewmodel.components.control.action.Action evteviaLogoOnTap) {
        updateField(SettingsViewModelMeta.evteviaLogoOnTap, evteviaLogoOnTap);
    }

    public void setTermsAndConditionsAction(com.dralanor.scratch.viewmodel.components.control.action.Action termsAndConditionsAction) {
        updateField(SettingsViewModelMeta.termsAndConditionsAction, termsAndConditionsAction);
    }

    public void setPrivacyPolicyAction(com.dralanor.scratch.viewmodel.components.control.action.Action privacyPolicyAction) {
        updateField(SettingsViewModelMeta.privacyPolicyAction, privacyPolicyAction);
    }

    public void setOtherAppsContent(com.dralanor.scratch.viewmodel.layout.component.LinearComponent otherAppsContent) {
        updateField(SettingsViewModelMeta.otherAppsContent, otherAppsContent);
    }

    public void setNotificationsSettingOnTap(com.dralanor.scratch.viewmodel.components.control.action.Action notificationsSettingOnTap) {
        updateField(SettingsViewModelMeta.notificationsSettingOnTap, notificationsSettingOnTap);
    }

    // Takes a boxed Boolean, so a null argument is passed on to updateField as-is.
    public void setNotificationSettingsIsHidden(Boolean notificationSettingsIsHidden) {
        updateField(SettingsViewModelMeta.notificationSettingsIsHidden, notificationSettingsIsHidden);
    }

    public void setVersionOnTap(com.dralanor.scratch.viewmodel.components.control.action.Action versionOnTap) {
        updateField(SettingsViewModelMeta.versionOnTap, versionOnTap);
    }


    // Registration goes to the adapter built on the observeAll() stream, so data binding callbacks
    // are driven by the same emissions as observeAll subscribers.
    @Override
    public void addOnPropertyChangedCallback(Observable.OnPropertyChangedCallback callback) {
        androidObservableAdapter.addOnPropertyChangedCallback(callback);
    }

    // Pass the same callback object that was given to addOnPropertyChangedCallback; the call is
    // forwarded to the adapter unchanged.
    @Override
    public void removeOnPropertyChangedCallback(Observable.OnPropertyChangedCallback callback) {
        androidObservableAdapter.removeOnPropertyChangedCallback(callback);
    }

    // Applies defaults to an existing instance. It opens a transaction, lets the applyDefaults
    // hook put values into it, then applies them together and returns this for chaining.
    public SettingsViewModelBase applyDefaults() {
        FieldsTransaction transaction = updateFields();
        // Runs the hook before apply, so everything it puts lands in the same commit.
        applyDefaults(transaction);
        // Without this call, the hook's puts would stay in an unapplied transaction and no field
        // would change.
        transaction.apply();
        return this;
    }

    // Opens the transaction immediately. Puts made through the returned TransactionBuilder reach
    // the fields only when its apply() is called.
    public TransactionBuilder startTransaction() {
        return new TransactionBuilder(updateFields());
    }

    // Static entry point to Builder, needed outside this package because the Builder constructor
    // is package-private.
    @Nonnull
    public static Builder builder() {
        return new Builder();
    }

    // Defaults
    @SuppressWarnings("MethodMayBeStatic")
    public void applyDefaults(FieldsTransaction transaction) { }

    // Gathers values for a new SettingsViewModelBase in one transaction, so the instance receives
    // them all through a single apply() in build.
    public static class Builder {
        /**
         * Always a plain SettingsViewModelBase, so build() runs the base applyDefaults hook, which
         * puts nothing.
         */
        private final SettingsViewModelBase _instance = new SettingsViewModelBase();
        /**
         * Opened as soon as the builder is created, from the new instance itself; the setters
         * below only put into it.
         */
        private final FieldsTransaction _transaction = _instance.updateFields();

        /**
         * Package-private; code outside the package starts with SettingsViewModelBase.builder().
         */
        Builder() {
        }

        /**
         * Every builder setter from here down puts one descriptor into the pending transaction and
         * returns this. Nothing shows on the instance until build(). Calling the same setter twice
         * puts the same descriptor twice, and FieldsTransaction.put decides which value is kept.
         */
        public Builder rootComponent(com.dralanor.scratch.viewmodel.layout.component.Component rootComponent) {
            _transaction.put(SettingsViewModelMeta.rootComponent, rootComponent);
            return this;
        }
        public Builder title(String title) {
            _transaction.put(SettingsViewModelMeta.title, title);
            return this;
        }
        public Builder versionString(String versionString) {
            _transaction.put(SettingsViewModelMeta.versionString, versionString);
            return this;
        }
        public Builder autoDownloadSwitch(com.dralanor.scratch.viewmodel.layout.component.SwitchComponent autoDownloadSwitch) {
            _transaction.put(SettingsViewModelMeta.autoDownloadSwitch, autoDownloadSwitch);
            return this;
        }
        public Builder downloadWifiOnlySwitch(com.dralanor.scratch.viewmodel.layout.component.SwitchComponent downloadWifiOnlySwitch) {
            _transaction.put(SettingsViewModelMeta.downloadWifiOnlySwitch, downloadWifiOnlySwitch);
            return this;
        }
        public Builder purchasesRow(com.dralanor.scratch.viewmodel.layout.component.ViewComponent purchasesRow) {
            _transaction.put(SettingsViewModelMeta.purchasesRow, purchasesRow);
            return this;
        }
        public Builder accountRow(com.dralanor.scratch.viewmodel.layout.component.ViewComponent accountRow) {
            _transaction.put(SettingsViewModelMeta.accountRow, accountRow);
            return this;
        }
        public Builder managePurchasesButton(com.evtevia.kit.viewmodel.TextButtonViewModel managePurchasesButton) {
            _transaction.put(SettingsViewModelMeta.managePurchasesButton, managePurchasesButton);
            return this;
        }
        public Builder restorePurchasesButton(com.evtevia.kit.viewmodel.TextButtonViewModel restorePurchasesButton) {
            _transaction.put(SettingsViewModelMeta.restorePurchasesButton, restorePurchasesButton);
            return this;
        }
        public Builder accountLabel(com.dralanor.scratch.viewmodel.layout.component.LabelComponent accountLabel) {
            _transaction.put(SettingsViewModelMeta.accountLabel, accountLabel);
            return this;
        }
        public Builder accountButton(com.dralanor.scratch.viewmodel.layout.component.ButtonComponent accountButton) {
            _transaction.put(SettingsViewModelMeta.accountButton, accountButton);
            return this;
        }
        public Builder autoDeleteEditionsKeyValue(com.dralanor.scratch.viewmodel.layout.component.KeyValueComponent autoDeleteEditionsKeyValue) {
            _transaction.put(SettingsViewModelMeta.autoDeleteEditionsKeyValue, autoDeleteEditionsKeyValue);
            return this;
        }
        public Builder contactUsOnTap(com.dralanor.scratch.viewmodel.components.control.action.Action contactUsOnTap) {
            _transaction.put(SettingsViewModelMeta.contactUsOnTap, contactUsOnTap);
            return this;
        }
        public Builder otherAppsOnTap(com.dralanor.scratch.viewmodel.components.control.action.Action otherAppsOnTap) {
            _transaction.put(SettingsViewModelMeta.otherAppsOnTap, otherAppsOnTap);
            return this;
        }
        public Builder dralanorLogoOnTap(com.dralanor.scratch.viewmodel.components.control.action.Action dralanorLogoOnTap) {
            _transaction.put(SettingsViewModelMeta.dralanorLogoOnTap, dralanorLogoOnTap);
            return this;
        }
        public Builder evteviaLogoOnTap(com.dralanor.scratch.viewmodel.components.control.action.Action evteviaLogoOnTap) {
            _transaction.put(SettingsViewModelMeta.evteviaLogoOnTap, evteviaLogoOnTap);
            return this;
        }
        public Builder termsAndConditionsAction(com.dralanor.scratch.viewmodel.components.control.action.Action termsAndConditionsAction) {
            _transaction.put(SettingsViewModelMeta.termsAndConditionsAction, termsAndConditionsAction);
            return this;
        }
        public Builder privacyPolicyAction(com.dralanor.scratch.viewmodel.components.control.action.Action privacyPolicyAction) {
            _transaction.put(SettingsViewModelMeta.privacyPolicyAction, privacyPolicyAction);
            return this;
        }
        public Builder otherAppsContent(com.dralanor.scratch.viewmodel.layout.component.LinearComponent otherAppsContent) {
            _transaction.put(SettingsViewModelMeta.otherAppsContent, otherAppsContent);
            return this;
        }
        public Builder notificationsSettingOnTap(com.dralanor.scratch.viewmodel.components.control.action.Action notificationsSettingOnTap) {
            _transaction.put(SettingsViewModelMeta.notificationsSettingOnTap, notificationsSettingOnTap);
            return this;
        }
        /**
         * A null Boolean is put as given, with no conversion to false.
         */
        public Builder notificationSettingsIsHidden(Boolean notificationSettingsIsHidden) {
            _transaction.put(SettingsViewModelMeta.notificationSettingsIsHidden, notificationSettingsIsHidden);
            return this;
        }
        public Builder versionOnTap(com.dralanor.scratch.viewmodel.components.control.action.Action versionOnTap) {
            _transaction.put(SettingsViewModelMeta.versionOnTap, versionOnTap);
            return this;
        }

        /**
         * Returns the same instance that every setter has been filling, after committing the
         * transaction.
         */
        @Nonnull
        public SettingsViewModelBase build() {
            // The hook receives the transaction after all of the caller's puts and before apply,
            // so any defaults it adds are committed with the builder's values.
            _instance.applyDefaults(_transaction);
            // This is the only place the builder's transaction is applied; until here, the
            // instance's fields have received none of the builder's values.
            _transaction.apply();
            return _instance;
        }

    }

    // Offers the same setters as Builder but over a transaction opened on an existing instance by
    // startTransaction. It never runs the applyDefaults hook.
    public static class TransactionBuilder {
        private final FieldsTransaction _transaction;

        /**
         * Package-private; instances come from startTransaction, which passes in a fresh
         * updateFields() transaction.
         */
        TransactionBuilder(FieldsTransaction transaction) {
            this._transaction = transaction;
        }

        /**
         * Every setter from here down only puts into the held transaction and returns this for
         * chaining.
         */
        public TransactionBuilder rootComponent(com.dralanor.scratch.viewmodel.layout.component.Component rootComponent) {
            _transaction.put(SettingsViewModelMeta.rootComponent, rootComponent);
            return this;
        }
        public TransactionBuilder title(String title) {
            _transaction.put(SettingsViewModelMeta.title, title);
            return this;
        }
        public TransactionBuilder versionString(String versionString) {
            _transaction.put(SettingsViewModelMeta.versionString, versionString);
            return this;
        }
        public TransactionBuilder autoDownloadSwitch(com.dralanor.scratch.viewmodel.layout.component.SwitchComponent autoDownloadSwitch) {
            _transaction.put(SettingsViewModelMeta.autoDownloadSwitch, autoDownloadSwitch);
            return this;
        }
        public TransactionBuilder downloadWifiOnlySwitch(com.dralanor.scratch.viewmodel.layout.component.SwitchComponent downloadWifiOnlySwitch) {
            _transaction.put(SettingsViewModelMeta.downloadWifiOnlySwitch, downloadWifiOnlySwitch);
            return this;
        }
        public TransactionBuilder purchasesRow(com.dralanor.scratch.viewmodel.layout.component.ViewComponent purchasesRow) {
            _transaction.put(SettingsViewModelMeta.purchasesRow, purchasesRow);
            return this;
        }
        public TransactionBuilder accountRow(com.dralanor.scratch.viewmodel.layout.component.ViewComponent accountRow) {
            _transaction.put(SettingsViewModelMeta.accountRow, accountRow);
            return this;
        }
        public TransactionBuilder managePurchasesButton(com.evtevia.kit.viewmodel.TextButtonViewModel managePurchasesButton) {
            _transaction.put(SettingsViewModelMeta.managePurchasesButton, managePurchasesButton);
            return this;
        }
        public TransactionBuilder restorePurchasesButton(com.evtevia.kit.viewmodel.TextButtonViewModel restorePurchasesButton) {
            _transaction.put(SettingsViewModelMeta.restorePurchasesButton, restorePurchasesButton);
            return this;
        }
        public TransactionBuilder accountLabel(com.dralanor.scratch.viewmodel.layout.component.LabelComponent accountLabel) {
            _transaction.put(SettingsViewModelMeta.accountLabel, accountLabel);
            return this;
        }
        public TransactionBuilder accountButton(com.dralanor.scratch.viewmodel.layout.component.ButtonComponent accountButton) {
            _transaction.put(SettingsViewModelMeta.accountButton, accountButton);
            return this;
        }
        public TransactionBuilder autoDeleteEditionsKeyValue(com.dralanor.scratch.viewmodel.layout.component.KeyValueComponent autoDeleteEditionsKeyValue) {
            _transaction.put(SettingsViewModelMeta.autoDeleteEditionsKeyValue, autoDeleteEditionsKeyValue);
            return this;
        }
        public TransactionBuilder contactUsOnTap(com.dralanor.scratch.viewmodel.components.control.action.Action contactUsOnTap) {
            _transaction.put(SettingsViewModelMeta.contactUsOnTap, contactUsOnTap);
            return this;
        }
        public TransactionBuilder otherAppsOnTap(com.dralanor.scratch.viewmodel.components.control.action.Action otherAppsOnTap) {
            _transaction.put(SettingsViewModelMeta.otherAppsOnTap, otherAppsOnTap);
            return this;
        }
        public TransactionBuilder dralanorLogoOnTap(com.dralanor.scratch.viewmodel.components.control.action.Action dralanorLogoOnTap) {
            _transaction.put(SettingsViewModelMeta.dralanorLogoOnTap, dralanorLogoOnTap);
            return this;
        }
        public TransactionBuilder evteviaLogoOnTap(com.dralanor.scratch.viewmodel.components.control.action.Action evteviaLogoOnTap) {
            _transaction.put(SettingsViewModelMeta.evteviaLogoOnTap, evteviaLogoOnTap);
            return this;
        }
        public TransactionBuilder termsAndConditionsAction(com.dralanor.scratch.viewmodel.components.control.action.Action termsAndConditionsAction) {
            _transaction.put(SettingsViewModelMeta.termsAndConditionsAction, termsAndConditionsAction);
            return this;
        }
        public TransactionBuilder privacyPolicyAction(com.dralanor.scratch.viewmodel.components.control.action.Action privacyPolicyAction) {
            _transaction.put(SettingsViewModelMeta.privacyPolicyAction, privacyPolicyAction);
            return this;
        }
        public TransactionBuilder otherAppsContent(com.dralanor.scratch.viewmodel.layout.component.LinearComponent otherAppsContent) {
            _transaction.put(SettingsViewModelMeta.otherAppsContent, otherAppsContent);
            return this;
        }
        public TransactionBuilder notificationsSettingOnTap(com.dralanor.scratch.viewmodel.components.control.action.Action notificationsSettingOnTap) {
            _transaction.put(SettingsViewModelMeta.notificationsSettingOnTap, notificationsSettingOnTap);
            return this;
        }
        public TransactionBuilder notificationSettingsIsHidden(Boolean notificationSettingsIsHidden) {
            _transaction.put(SettingsViewModelMeta.notificationSettingsIsHidden, notificationSettingsIsHidden);
            return this;
        }
        public TransactionBuilder versionOnTap(com.dralanor.scratch.viewmodel.components.control.action.Action versionOnTap) {
            _transaction.put(SettingsViewModelMeta.versionOnTap, versionOnTap);
            return this;
        }

        /**
         * Commits the puts made through this builder in a single apply() call; nothing else in
         * this class applies this transaction.
         */
        public void apply() {
            _transaction.apply();
        }
    }
}
