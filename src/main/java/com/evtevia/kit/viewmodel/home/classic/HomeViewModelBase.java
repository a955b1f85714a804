/*
 * Holds the home screen's view model state as sixteen typed fields stored in a SimpleViewModel
 * delegate and keyed by the PropertyField constants of HomeViewModelMeta. Getters read through
 * getField, and setters write through updateField one field at a time. startTransaction and
 * Builder instead collect several puts into one FieldsTransaction that changes the model only when
 * applied. Lifecycle, subscriptions, observation, equality and hashing all go to the same
 * delegate, and an Android data binding adapter built from observeAll lets binding callbacks
 * follow the model. Builder creates a fresh instance, while TransactionBuilder edits an existing
 * one.
 */
package com.evtevia.kit.viewmodel.home.classic;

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
import com.dralanor.scratch.viewmodel.components.image.ImageViewModel;
import com.dralanor.scratch.viewmodel.layout.component.ButtonComponent;
import com.dralanor.scratch.viewmodel.layout.component.Component;
import com.dralanor.scratch.viewmodel.layout.component.LabelComponent;
import com.dralanor.scratch.viewmodel.layout.component.ScrollViewComponent;
import com.evtevia.kit.layout.navigation.FirstHomeButtonViewModel;
import com.evtevia.kit.viewmodel.TabBarViewModel;
import com.evtevia.kit.viewmodel.account.HomeAccountHeaderViewModel;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nonnull;

public class HomeViewModelBase implements HomeViewModel {
    /**
     * Declared first because the next initializer calls observeAll, which reads this delegate;
     * with the two lines swapped the delegate would still be null and construction would fail with
     * NullPointerException.
     */
    private final SimpleViewModel simpleViewModelDelegate = new SimpleViewModel();
    /**
     * Wraps this model together with the observeAll stream of the delegate; the add and remove
     * callback methods further down only forward to this adapter.
     */
    private SCRATCHAndroidGenericObservableAdapter androidObservableAdapter = new SCRATCHAndroidGenericObservableAdapter(this, observeAll());
    /**
     * Receives this while the constructor is still running, plus true for nonMutableAutoclose and
     * false for closableFieldAutoclose; the meta passes these on with its field list to
     * SCRATCHBaseModelMeta.
     */
    private final HomeViewModelMeta _meta = new HomeViewModelMeta(this, true, false);
    
    @Nonnull
    public HomeViewModel validateNonnull() {
        // No field of this model is declared nonnull, so nothing is collected here
        List<String> nonnullFailures = new ArrayList<>();
        // The list is still empty here, so this branch never runs and the method always returns
        // this; a field that had to be nonnull would need its own check adding its name before the
        // join builds the message.
        if (!nonnullFailures.isEmpty()) {
            throw new SCRATCHModelNullFieldException("Null nonnull fields: " + SCRATCHStringUtils.join(nonnullFailures, ", "));
        }
        return this;
    }
    
    @Override
    public HomeViewModelMeta meta() {
        return _meta;
    }
    
    @Override
    public int hashCode() {
        // Uses the delegate's hash, in step with equals below, which also compares only the
        // delegates.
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
     * Synchronized on this model, as is cancel, so opening a transaction and cancelling cannot
     * interleave on one instance; startTransaction, applyDefaults and Builder all obtain their
     * transactions through this method.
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
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // Uses instanceof, so a subclass instance can equal a base instance when their delegates
        // are equal; a null argument fails this test and returns false.
        if (!(o instanceof HomeViewModelBase)) {
            return false;
        }
        HomeViewModelBase that = (HomeViewModelBase)o;
        return simpleViewModelDelegate.equals(that.simpleViewModelDelegate);
    }
    
    
    // Fields
    
    @Override
    public Component getRootComponent() {
        // Each getter reads the delegate by its meta key, so a value written by a setter, a
        // transaction or the builder shows here once it has been applied.
        return getField(HomeViewModelMeta.rootComponent);
    }
    
    @Override
    public Integer viewId() {
        // Named without a get prefix, matching the getter string given to
        // HomeViewModelMeta.viewId; previewBanner and hideIntegralSection follow the same pattern.
        return getField(HomeViewModelMeta.viewId);
    }
    
    @Override
    public ImageViewModel getBackgroundImage() {
        return getField(HomeViewModelMeta.backgroundImage);
    }
    
    @Override
    public ButtonComponent getDebugButton() {
        return getField(HomeViewModelMeta.debugButton);
    }
    
    @Override
    public ButtonComponent getSettingsButton() {
        return getField(HomeViewModelMeta.settingsButton);
    }
    
    @Override
    public HomeAccountHeaderViewModel getAccountHeader() {
        return getField(HomeViewModelMeta.accountHeader);
    }
    
    @Override
    public HomeSectionViewModel getLatestSection() {
        return getField(HomeViewModelMeta.latestSection);
    }
    
    @Override
    public HomeSectionViewModel getSpecialSection() {
        return getField(HomeViewModelMeta.specialSection);
    }
    
    @Override
    public HomeSectionViewModel getArchiveSection() {
        return getField(HomeViewModelMeta.archiveSection);
    }
    
    @Override
    public HomeSectionViewModel getIntegralSection() {
        return getField(HomeViewModelMeta.integralSection);
    }
    
    @Override
    public TabBarViewModel getTabBar() {
        return getField(HomeViewModelMeta.tabBar);
    }
    
    @Override
    public ScrollViewComponent getScrollViewComponent() {
        return getField(HomeViewModelMeta.scrollViewComponent);
    }
    
    @Override
    public ButtonComponent getWeatherButton() {
        return getField(HomeViewModelMeta.weatherButton);
    }
    
    @Override
    public FirstHomeButtonViewModel getFirstButton() {
        return getField(HomeViewModelMeta.firstButton);
    }
    
    @Override
    public LabelComponent previewBanner() {
        return getField(HomeViewModelMeta.previewBanner);
    }
    
    @Override
    public boolean hideIntegralSection() {
        // The field holds a Boolean that is unboxed on return, so reading it while it holds null
        // throws NullPointerException; set it through the setter, a transaction or the builder
        // before reading.
        return getField(HomeViewModelMeta.hideIntegralSection);
    }
    
    
    // Setters
    
    public void setRootComponent(Component rootComponent) {
        // Each setter is a separate update of a single field; to change several fields in one
        // step, use startTransaction, or builder for a new model.
        updateField(HomeViewModelMeta.rootComponent, rootComponent);
    }
    
    public void setViewId(Integer viewId) {
        updateField(HomeViewModelMeta.viewId, viewId);
    }
    
    public void setBackgroundImage(ImageViewModel backgroundImage) {
        updateField(HomeViewModelMeta.backgroundImage, backgroundImage);
    }
    
    public void setDebugButton(ButtonComponent debugButton) {
        updateField(HomeViewModelMeta.debugButton, debugButton);
    }
    
    public void setSettingsButton(ButtonComponent settingsButton) {
        updateField(HomeViewModelMeta.settingsButton, settingsButton);
    }
    
    public void setAccountHeader(HomeAccountHeaderViewModel accountHeader) {
        updateField(HomeViewModelMeta.accountHeader, accountHeader);
    }
    
    public void setLatestSection(HomeSectionViewModel latestSection) {
        updateField(HomeViewModelMeta.latestSection, latestSection);
    }
    
    public void setSpecialSection(HomeSectionViewModel specialSection) {
        updateField(HomeViewModelMeta.specialSection, specialSection);
    }
    
    public void setArchiveSection(HomeSectionViewModel archiveSection) {
        updateField(HomeViewModelMeta.archiveSection, archiveSection);
    }
    
    public void setIntegralSection(HomeSectionViewModel integralSection) {
        updateField(HomeViewModelMeta.integralSection, integralSection);
    }
    
    public void setTabBar(TabBarViewModel tabBar) {
        updateField(HomeViewModelMeta.tabBar, tabBar);
    }
    
    public void setScrollViewComponent(ScrollViewComponent scrollViewComponent) {
        updateField(HomeViewModelMeta.scrollViewComponent, scrollViewComponent);
    }
    
    public void setWeatherButton(ButtonComponent weatherButtonClick) {
        updateField(HomeViewModelMeta.weatherButton, weatherButtonClick);
    }
    
    public void setFirstButton(FirstHomeButtonViewModel firstButtonViewModel) {
        updateField(HomeViewModelMeta.firstButton, firstButtonViewModel);
    }
    
    public void setPreviewBanner(LabelComponent previewBannerButton) {
        updateField(HomeViewModelMeta.previewBanner, previewBannerButton);
    }
    
    public void setHideIntegralSection(boolean hideIntegralSection) {
        // Boxes the primitive to Boolean, so the typed setters and builder methods here can never
        // put null into this field.
        updateField(HomeViewModelMeta.hideIntegralSection, hideIntegralSection);
    }
    
    
    // Binding Observable
    
    @Override
    public void addOnPropertyChangedCallback(Observable.OnPropertyChangedCallback onPropertyChangedCallback) {
        // Only forwards to the adapter created with this model, so callbacks are registered there
        // and not on the delegate.
        androidObservableAdapter.addOnPropertyChangedCallback(onPropertyChangedCallback);
    }
    
    @Override
    public void removeOnPropertyChangedCallback(Observable.OnPropertyChangedCallback onPropertyChangedCallback) {
        androidObservableAdapter.removeOnPropertyChangedCallback(onPropertyChangedCallback);
    }
    
    
    // Default values
    
    public HomeViewModelBase applyDefaults() {
        // Opens one transaction, lets the overload below put defaults into it, then applies it
        // once so every default arrives together; returns this so the call can be chained.
        FieldsTransaction transaction = updateFields();
        applyDefaults(transaction);
        transaction.apply();
        return this;
    }
    
    /**
     * Empty here, so defaults add nothing unless a subclass overrides it; Builder.build also calls
     * it, but only on the plain HomeViewModelBase it creates itself, so a subclass override never
     * runs on that path.
     */
    public void applyDefaults(FieldsTransaction transaction) {
    }
    
    
    /**
     * Modifiable
     *
     * TransactionBuilder can be used to apply field modifications. The object is
     * modified when the transaction is applied.
     */
    public TransactionBuilder startTransaction() {
        // Each call opens a new transaction through updateFields, and this model stays as it is
        // until apply is called on the returned builder.
        return new TransactionBuilder(updateFields());
    }
    
    /**
     * Chains puts onto a transaction of an existing model; its constructor is package-private, so
     * code outside this package gets one only from startTransaction.
     */
    public static class TransactionBuilder {
        /**
         * Belongs to the model that opened it and receives every put made through this builder.
         */
        private final FieldsTransaction _transaction;
        
        TransactionBuilder(FieldsTransaction transaction) {
            _transaction = transaction;
        }
        
        public TransactionBuilder rootComponent(Component rootComponent) {
            _transaction.put(HomeViewModelMeta.rootComponent, rootComponent);
            return this;
        }
        
        public TransactionBuilder viewId(Integer viewId) {
            _transaction.put(HomeViewModelMeta.viewId, viewId);
            return this;
        }
        
        public TransactionBuilder backgroundImage(ImageViewModel backgroundImage) {
            _transaction.put(HomeViewModelMeta.backgroundImage, backgroundImage);
            return this;
        }
        
        public TransactionBuilder debugButton(ButtonComponent debugButton) {
            _transaction.put(HomeViewModelMeta.debugButton, debugButton);
            return this;
        }
        
        public TransactionBuilder settingsButton(ButtonComponent settingsButton) {
            _transaction.put(HomeViewModelMeta.settingsButton, settingsButton);
            return this;
        }
        
        public TransactionBuilder accountHeader(HomeAccountHeaderViewModel accountHeader) {
            _transaction.put(HomeViewModelMeta.accountHeader, accountHeader);
            return this;
        }
        
        public TransactionBuilder latestSection(HomeSectionViewModel latestSection) {
            _transaction.put(HomeViewModelMeta.latestSection, latestSection);
            return this;
        }
        
        public TransactionBuilder specialSection(HomeSectionViewModel specialSection) {
            _transaction.put(HomeViewModelMeta.specialSection, specialSection);
            return this;
        }
        
        public TransactionBuilder archiveSection(HomeSectionViewModel archiveSection) {
            _transaction.put(HomeViewModelMeta.archiveSection, archiveSection);
            return this;
        }
        
        public TransactionBuilder integralSection(HomeSectionViewModel integralSection) {
            _transaction.put(HomeViewModelMeta.integralSection, integralSection);
            return this;
        }
        
        public TransactionBuilder tabBar(TabBarViewModel tabBar) {
            _transaction.put(HomeViewModelMeta.tabBar, tabBar);
            return this;
        }
        
        public TransactionBuilder scrollViewComponent(ScrollViewComponent scrollViewComponent) {
            _transaction.put(HomeViewModelMeta.scrollViewComponent, scrollViewComponent);
            return this;
        }
        
        public TransactionBuilder weatherButton(ButtonComponent weatherButtonClick) {
            _transaction.put(HomeViewModelMeta.weatherButton, weatherButtonClick);
            return this;
        }
        
        public TransactionBuilder firstButton(FirstHomeButtonViewModel firstButtonViewModel) {
            _transaction.put(HomeViewModelMeta.firstButton, firstButtonViewModel);
            return this;
        }
        
        public TransactionBuilder previewBanner(LabelComponent previewBannerButton) {
            _transaction.put(HomeViewModelMeta.previewBanner, previewBannerButton);
            return this;
        }
        
        public TransactionBuilder hideIntegralSection(boolean hideIntegralSection) {
            // Boxed to Boolean on the put, the same as in setHideIntegralSection.
            _transaction.put(HomeViewModelMeta.hideIntegralSection, hideIntegralSection);
            return this;
        }
        
        public void apply() {
            // The puts above reach the model only through this call; a builder dropped without it
            // leaves every field unchanged.
            _transaction.apply();
        }
    }
    
    
    /**
     * A builder can be used to set fields and build the ViewModel.
     */
    @Nonnull
    public static Builder builder() {
        // Each call returns a Builder with its own new model and its own open transaction.
        return new Builder();
    }
    
    
    
    public static class Builder {
        /**
         * Declared before _transaction because field initializers run in source order and the next
         * line opens the transaction on this instance.
         */
        private final HomeViewModelBase _instance = new HomeViewModelBase();
        private final FieldsTransaction _transaction = _instance.updateFields();
        
        Builder() {
        }
        
        public Builder rootComponent(Component rootComponent) {
            // Puts go only into the open transaction; the model under construction keeps its
            // initial state until build.
            _transaction.put(HomeViewModelMeta.rootComponent, rootComponent);
            return this;
        }
        
        public Builder viewId(Integer viewId) {
            _transaction.put(HomeViewModelMeta.viewId, viewId);
            return this;
        }
        
        public Builder backgroundImage(ImageViewModel backgroundImage) {
            _transaction.put(HomeViewModelMeta.backgroundImage, backgroundImage);
            return this;
        }
        
        public Builder debugButton(ButtonComponent debugButton) {
            _transaction.put(HomeViewModelMeta.debugButton, debugButton);
            return this;
        }
        
        public Builder settingsButton(ButtonComponent settingsButton) {
            _transaction.put(HomeViewModelMeta.settingsButton, settingsButton);
            return this;
        }
        
        public Builder accountHeader(HomeAccountHeaderViewModel accountHeader) {
            _transaction.put(HomeViewModelMeta.accountHeader, accountHeader);
            return this;
        }
        
        public Builder latestSection(HomeSectionViewModel latestSection) {
            _transaction.put(HomeViewModelMeta.latestSection, latestSection);
            return this;
        }
        
        public Builder specialSection(HomeSectionViewModel specialSection) {
            _transaction.put(HomeViewModelMeta.specialSection, specialSection);
            return this;
        }
        
        public Builder archiveSection(HomeSectionViewModel archiveSection) {
            _transaction.put(HomeViewModelMeta.archiveSection, archiveSection);
            return this;
        }
        
        public Builder integralSection(HomeSectionViewModel integralSection) {
            _transaction.put(HomeViewModelMeta.integralSection, integralSection);
            return this;
        }
        
        public Builder tabBar(TabBarViewModel tabBar) {
            _transaction.put(HomeViewModelMeta.tabBar, tabBar);
            return this;
        }
        
        public Builder scrollViewComponent(ScrollViewComponent scrollViewComponent) {
            _transaction.put(HomeViewModelMeta.scrollViewComponent, scrollViewComponent);
            return this;
        }
        
        public Builder weatherButton(ButtonComponent weatherButtonClick) {
            _transaction.put(HomeViewModelMeta.weatherButton, weatherButtonClick);
            return this;
        }
        
        public Builder firstButton(FirstHomeButtonViewModel firstButtonViewModel) {
            _transaction.put(HomeViewModelMeta.firstButton, firstButtonViewModel);
            return this;
        }
        
        public Builder previewBanner(LabelComponent previewBannerButton) {
            _transaction.put(HomeViewModelMeta.previewBanner, previewBannerButton);
            return this;
        }
        
        public Builder hideIntegralSection(boolean hideIntegralSection) {
            _transaction.put(HomeViewModelMeta.hideIntegralSection, hideIntegralSection);
            return this;
        }
        
        @Nonnull
        public HomeViewModelBase build() {
            // Defaults are put into the same transaction after the values given to this builder,
            // then everything is applied in one step, and the model is returned only after that
            // apply.
            _instance.applyDefaults(_transaction);
            _transaction.apply();
            return _instance;
        }
    }
    
}
