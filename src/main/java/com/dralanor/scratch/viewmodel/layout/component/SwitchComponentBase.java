/*
 * A switch component's view model that keeps none of its properties in Java fields; each value
 * lives in a delegated SimpleViewModel and is keyed by a field constant from SwitchComponentMeta.
 * Getters read through getField and setters write one value at a time through updateField. Builder
 * and TransactionBuilder instead stage many values in a FieldsTransaction taken from
 * updateFields() and commit them with a single apply(). Builder.build() also runs applyDefaults
 * first, so isHidden, isOn and isEnabled are filled before the commit. Observation, lifecycle and
 * equality calls are all forwarded to the same delegate, and Android data binding listeners are
 * attached through an adapter built on the observeAll() stream.
 */
package com.dralanor.scratch.viewmodel.layout.component;

import androidx.databinding.Observable;

import com.dralanor.scratch.core.SCRATCHMapBuilder;
import com.dralanor.scratch.core.SCRATCHStringUtils;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;
import com.dralanor.scratch.model.SCRATCHBuilderCheck;
import com.dralanor.scratch.model.SCRATCHModelNullFieldException;
import com.dralanor.scratch.model.impl.SCRATCHAndroidGenericObservableAdapter;
import com.dralanor.scratch.model.init.SCRATCHDefaultProviderBoolean;
import com.dralanor.scratch.viewmodel.FieldInterface;
import com.dralanor.scratch.viewmodel.Fields;
import com.dralanor.scratch.viewmodel.FieldsTransaction;
import com.dralanor.scratch.viewmodel.SimpleViewModel;
import com.dralanor.scratch.viewmodel.color.Color;
import com.dralanor.scratch.viewmodel.components.control.action.Action;
import com.dralanor.scratch.viewmodel.layout.component.behavior.Behavior;
import com.dralanor.scratch.viewmodel.layout.component.font.FontResource;
import com.dralanor.scratch.viewmodel.layout.component.properties.Alignment;
import com.dralanor.scratch.viewmodel.layout.component.properties.TextAlignment;
import com.dralanor.scratch.viewmodel.layout.component.properties.TextTransform;
import com.dralanor.scratch.viewmodel.layout.component.properties.VerticalAlignment;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * Implements SwitchComponent purely by delegation. The only state is the delegate, the binding
 * adapter and the meta object; every property goes through the field map. The constructor is
 * package-private, so code outside the package gets instances through builder().
 */
public class SwitchComponentBase implements SwitchComponent {

    /**
     * Holds every property value and backs observation, transactions and attach/detach. It must
     * stay declared before androidObservableAdapter: field initializers run in textual order, and
     * the adapter's initializer calls observeAll(), which dereferences this delegate. If the order
     * were swapped, construction would fail with a NullPointerException.
     */
    private final SimpleViewModel simpleViewModelDelegate = new SimpleViewModel();
    /**
     * Wraps this object together with the observeAll() stream so that Android data binding
     * callbacks can be registered on it. It is created once per instance, during construction.
     */
    private SCRATCHAndroidGenericObservableAdapter androidObservableAdapter =
            new SCRATCHAndroidGenericObservableAdapter(this, observeAll());

    /**
     * Created per instance and handed this object plus two flags whose meaning is defined in
     * SwitchComponentMeta. The static field constants used throughout this class are read from
     * that same type.
     */
    private final SwitchComponentMeta _meta = new SwitchComponentMeta(this, true, false);

    /* package */ SwitchComponentBase() {}

    @Nonnull
    public SwitchComponent validateNonnull() {
        // Collects every missing name before throwing, so a single failure reports all gaps. For
        // example, with isOn and isEnabled both null the message is "Null nonnull fields: isOn,
        // isEnabled", listed in the order the checks run.
        List<String> nullFields = new ArrayList<>();
        if (isHidden() == null) nullFields.add("isHidden");
        if (isOn() == null) nullFields.add("isOn");
        if (isEnabled() == null) nullFields.add("isEnabled");
        // On success it returns this, which allows chaining, for example
        // builder().build().validateNonnull().
        if (!nullFields.isEmpty()) {
            throw new SCRATCHModelNullFieldException("Null nonnull fields: " + SCRATCHStringUtils.join(nullFields, ", "));
        }
        return this;
    }

    /**
     * Returns the per-instance meta object built at construction. The field keys used below are
     * static members of the same type.
     */
    @Override
    public SwitchComponentMeta meta() { return _meta; }

    /**
     * The hash is taken only from the delegate, matching equals below, so two instances whose
     * delegates are equal also hash alike.
     */
    @Override public int hashCode() { return simpleViewModelDelegate.hashCode(); }

    /**
     * Observes a single field key, with the stream supplied by the delegate. The type parameter T
     * ties the stream's values to the field's type.
     */
    @Override public <T> SCRATCHObservable<T> observeOne(FieldInterface<T> fieldInterface) { return simpleViewModelDelegate.observeOne(fieldInterface); }

    /**
     * Observes a chosen set of field keys and emits Fields snapshots from the delegate.
     */
    @Override public SCRATCHObservable<Fields> observe(List<? extends FieldInterface> list) { return simpleViewModelDelegate.observe(list); }

    /**
     * This is also the stream that androidObservableAdapter was built on during construction.
     */
    @Override public SCRATCHObservable<Fields> observeAll() { return simpleViewModelDelegate.observeAll(); }

    /**
     * Opens a transaction on the delegate; nothing staged in it takes effect until its apply()
     * runs. It is synchronized on this instance, as cancel() is, so the two never run at once on
     * the same object. Builder, TransactionBuilder and applyDefaults() each open their transaction
     * through here.
     */
    public synchronized FieldsTransaction updateFields() { return simpleViewModelDelegate.updateFields(); }

    /**
     * Forwards to the delegate's cancelAndReplaceField. This is a separate entry point from
     * updateField, and its exact behaviour is defined by the delegate.
     */
    public <T> void cancelAndReplaceField(FieldInterface<T> field, T value) { simpleViewModelDelegate.cancelAndReplaceField(field, value); }

    /**
     * This is the single write path that every setX method below funnels through, one field per
     * call.
     */
    @Override public <T> void updateField(FieldInterface<T> field, T value) { simpleViewModelDelegate.updateField(field, value); }

    /**
     * This is the single read path behind every getter below. It returns whatever the delegate
     * currently holds for the key, including null.
     */
    @Override public <T> T getField(FieldInterface<T> field) { return simpleViewModelDelegate.getField(field); }

    /**
     * Synchronized on this instance, like updateFields(), and forwarded to the delegate.
     */
    @Override public synchronized void cancel() { simpleViewModelDelegate.cancel(); }

    /**
     * Declared final, as is detach, so subclasses cannot change the lifecycle; both simply forward
     * to the delegate.
     */
    @Override public final void attach() { simpleViewModelDelegate.attach(); }

    @Override public final void detach() { simpleViewModelDelegate.detach(); }

    /**
     * The runnable is passed to the delegate, which is the same object that attach() above calls
     * into.
     */
    public void setAttachRunnable(Runnable runnable) { simpleViewModelDelegate.setAttachRunnable(runnable); }

    public void setDetachRunnable(Runnable runnable) { simpleViewModelDelegate.setDetachRunnable(runnable); }

    /**
     * Exposes the delegate's subscription manager, so callers share its subscriptions rather than
     * creating their own.
     */
    public SCRATCHSubscriptionManager subscriptionManager() { return simpleViewModelDelegate.subscriptionManager(); }

    /**
     * Equality is decided entirely by the delegates. Two distinct instances holding equal
     * delegates are therefore equal.
     */
    @Override public boolean equals(Object obj) {
        if (this == obj) return true;
        // Only SwitchComponentBase and its subclasses can compare equal. Another SwitchComponent
        // implementation returns false even when its values match.
        if (!(obj instanceof SwitchComponentBase)) return false;
        SwitchComponentBase otherClass = (SwitchComponentBase) obj;
        // This is the same object that hashCode uses, so the equals/hashCode contract holds as
        // long as the delegate's own pair is consistent.
        return simpleViewModelDelegate.equals(otherClass.simpleViewModelDelegate);
    }


    /**
     * Each getter below is a one-line getField lookup with its matching SwitchComponentMeta key. A
     * property that was never set and has no default returns null.
     */
    @Override @Nullable public ComponentRGBColor getTintColor() { return getField(SwitchComponentMeta.tintColor); }
    @Override @Nullable public String getSwitchPadding() { return getField(SwitchComponentMeta.switchPadding); }
    @Override @Nullable public SwitchComponentCallback getCallback() { return getField(SwitchComponentMeta.callback); }
    @Override @Nullable public ComponentRGBColor getBackgroundColor() { return getField(SwitchComponentMeta.backgroundColor); }
    @Override @Nullable public ComponentRGBColor getSelectedBackgroundColor() { return getField(SwitchComponentMeta.selectedBackgroundColor); }
    @Override @Nullable public ComponentRGBColor getHighlightedColor() { return getField(SwitchComponentMeta.highlightedColor); }
    @Override @Nullable public Boolean isHighlightBorderless() { return getField(SwitchComponentMeta.isHighlightBorderless); }
    @Override @Nullable public ComponentRGBColor getColor() { return getField(SwitchComponentMeta.color); }
    @Override @Nullable public ComponentRGBColor getSelectedColor() { return getField(SwitchComponentMeta.selectedColor); }
    @Override @Nullable public String getBorderWidth() { return getField(SwitchComponentMeta.borderWidth); }
    @Override @Nullable public ComponentRGBColor getBorderColor() { return getField(SwitchComponentMeta.borderColor); }
    @Override @Nullable public Double getWeight() { return getField(SwitchComponentMeta.weight); }
    @Override @Nullable public String topMargin() { return getField(SwitchComponentMeta.topMargin); }
    @Override @Nullable public String rightMargin() { return getField(SwitchComponentMeta.rightMargin); }
    @Override @Nullable public String bottomMargin() { return getField(SwitchComponentMeta.bottomMargin); }
    @Override @Nullable public String leftMargin() { return getField(SwitchComponentMeta.leftMargin); }
    @Override @Nullable public String topPadding() { return getField(SwitchComponentMeta.topPadding); }
    @Override @Nullable public String rightPadding() { return getField(SwitchComponentMeta.rightPadding); }
    @Override @Nullable public String bottomPadding() { return getField(SwitchComponentMeta.bottomPadding); }
    @Override @Nullable public String leftPadding() { return getField(SwitchComponentMeta.leftPadding); }
    @Override @Nullable public String getHeight() { return getField(SwitchComponentMeta.height); }
    @Override @Nullable public String getWidth() { return getField(SwitchComponentMeta.width); }
    @Override @Nullable public String getId() { return getField(SwitchComponentMeta.id); }
    @Override @Nullable public Integer getViewId() { return getField(SwitchComponentMeta.viewId); }
    @Override @Nullable public Action getOnTap() { return getField(SwitchComponentMeta.onTap); }
    @Override @Nullable public Action getOnLongPress() { return getField(SwitchComponentMeta.onLongPress); }
    @Override @Nullable public Double getAlpha() { return getField(SwitchComponentMeta.alpha); }
    @Override @Nullable public Alignment getAlignment() { return getField(SwitchComponentMeta.alignment); }
    @Override @Nullable public VerticalAlignment getVerticalAlignment() { return getField(SwitchComponentMeta.verticalAlignment); }
    @Override @Nullable public List<Component> childComponents() { return getField(SwitchComponentMeta.childComponents); }
    @Override @Nullable public Behavior getBehavior() { return getField(SwitchComponentMeta.behavior); }
    @Override @Nullable public String getFlexGrow() { return getField(SwitchComponentMeta.flexGrow); }
    @Override @Nullable public Boolean getSelected() { return getField(SwitchComponentMeta.selected); }
    @Override @Nullable public String getReusableIdentifier() { return getField(SwitchComponentMeta.reusableIdentifier); }
    @Override @Nullable public String getShadow() { return getField(SwitchComponentMeta.shadow); }
    @Override @Nullable public Boolean getStopTouchEventPropagation() { return getField(SwitchComponentMeta.stopTouchEventPropagation); }
    @Override @Nullable public Boolean androidClipToPadding() { return getField(SwitchComponentMeta.androidClipToPadding); }
    @Override @Nullable public Boolean clipsToBounds() { return getField(SwitchComponentMeta.clipsToBounds); }
    @Override @Nullable public Double rotationDegrees() { return getField(SwitchComponentMeta.rotationDegrees); }
    @Override @Nonnull public Boolean isHidden() { return getField(SwitchComponentMeta.isHidden); }
    @Override @Nonnull public Boolean isOn() { return getField(SwitchComponentMeta.isOn); }
    @Override @Nonnull public Boolean isEnabled() { return getField(SwitchComponentMeta.isEnabled); }
    @Override @Nullable public FontResource getFontFace() { return getField(SwitchComponentMeta.fontFace); }
    @Override @Nullable public Double getFontSize() { return getField(SwitchComponentMeta.fontSize); }
    @Override @Nullable public Double getMinimumFontSize() { return getField(SwitchComponentMeta.minimumFontSize); }
    @Override @Nullable public Double getVariableFontSize() { return getField(SwitchComponentMeta.variableFontSize); }
    @Override @Nullable public Integer getNumberOfLines() { return getField(SwitchComponentMeta.numberOfLines); }
    @Override @Nullable public TextAlignment getTextAlignment() { return getField(SwitchComponentMeta.textAlignment); }
    @Override @Nullable public TextTransform getTransform() { return getField(SwitchComponentMeta.transform); }
    /**
     * Unlike its neighbours, this getter and its setter carry no nullness annotation, and no
     * default is applied for it. It returns null until a value is written.
     */
    @Override public Boolean getUnderlined() { return getField(SwitchComponentMeta.underlined); }
    @Override @Nullable public Double getLineSpaceMultiplier() { return getField(SwitchComponentMeta.lineSpaceMultiplier); }
    @Override @Nullable public Double getLineSpaceMultiplieriOS() { return getField(SwitchComponentMeta.lineSpaceMultiplieriOS); }
    @Override @Nullable public Double getLineSpaceMultiplierAndroid() { return getField(SwitchComponentMeta.lineSpaceMultiplierAndroid); }
    @Override @Nullable public Boolean getHideWhenEmpty() { return getField(SwitchComponentMeta.hideWhenEmpty); }
    @Override @Nullable public String getText() { return getField(SwitchComponentMeta.text); }
    @Override @Nullable public Color getTextColor() { return getField(SwitchComponentMeta.textColor); }

    /**
     * Each setter is one immediate updateField call. To change several properties together, stage
     * them with startTransaction() and commit them with one apply().
     */
    public void setTintColor(@Nullable ComponentRGBColor value) { updateField(SwitchComponentMeta.tintColor, value); }
    public void setSwitchPadding(@Nullable String value) { updateField(SwitchComponentMeta.switchPadding, value); }
    public void setCallback(@Nullable SwitchComponentCallback value) { updateField(SwitchComponentMeta.callback, value); }
    public void setBackgroundColor(@Nullable ComponentRGBColor value) { updateField(SwitchComponentMeta.backgroundColor, value); }
    public void setSelectedBackgroundColor(@Nullable ComponentRGBColor value) { updateField(SwitchComponentMeta.selectedBackgroundColor, value); }
    public void setHighlightedColor(@Nullable ComponentRGBColor value) { updateField(SwitchComponentMeta.highlightedColor, value); }
    public void setIsHighlightBorderless(@Nullable Boolean value) { updateField(SwitchComponentMeta.isHighlightBorderless, value); }
    public void setColor(@Nullable ComponentRGBColor value) { updateField(SwitchComponentMeta.color, value); }
    public void setSelectedColor(@Nullable ComponentRGBColor value) { updateField(SwitchComponentMeta.selectedColor, value); }
    public void setBorderWidth(@Nullable String value) { updateField(SwitchComponentMeta.borderWidth, value); }
    public void setBorderColor(@Nullable ComponentRGBColor value) { updateField(SwitchComponentMeta.borderColor, value); }
    public void setWeight(@Nullable Double value) { updateField(SwitchComponentMeta.weight, value); }
    public void setTopMargin(@Nullable String value) { updateField(SwitchComponentMeta.topMargin, value); }
    public void setRightMargin(@Nullable String value) { updateField(SwitchComponentMeta.rightMargin, value); }
    public void setBottomMargin(@Nullable String value) { updateField(SwitchComponentMeta.bottomMargin, value); }
    public void setLeftMargin(@Nullable String value) { updateField(SwitchComponentMeta.leftMargin, value); }
    public void setTopPadding(@Nullable String value) { updateField(SwitchComponentMeta.topPadding, value); }
    public void setRightPadding(@Nullable String value) { updateField(SwitchComponentMeta.rightPadding, value); }
    public void setBottomPadding(@Nullable String value) { updateField(SwitchComponentMeta.bottomPadding, value); }
    public void setLeftPadding(@Nullable String value) { updateField(SwitchComponentMeta.leftPadding, value); }
    public void setHeight(@Nullable String value) { updateField(SwitchComponentMeta.height, value); }
    public void setWidth(@Nullable String value) { updateField(SwitchComponentMeta.width, value); }
    public void setId(@Nullable String value) { updateField(SwitchComponentMeta.id, value); }
    public void setViewId(@Nullable Integer value) { updateField(SwitchComponentMeta.viewId, value); }
    public void setOnTap(@Nullable Action value) { updateField(SwitchComponentMeta.onTap, value); }
    public void setOnLongPress(@Nullable Action value) { updateField(SwitchComponentMeta.onLongPress, value); }
    public void setAlpha(@Nullable Double value) { updateField(SwitchComponentMeta.alpha, value); }
    public void setAlignment(@Nullable Alignment value) { updateField(SwitchComponentMeta.alignment, value); }
    public void setVerticalAlignment(@Nullable VerticalAlignment value) { updateField(SwitchComponentMeta.verticalAlignment, value); }
    public void setChildComponents(@Nullable List<Component> value) { updateField(SwitchComponentMeta.childComponents, value); }
    public void setBehavior(@Nullable Behavior value) { updateField(SwitchComponentMeta.behavior, value); }
    public void setFlexGrow(@Nullable String value) { updateField(SwitchComponentMeta.flexGrow, value); }
    public void setSelected(@Nullable Boolean value) { updateField(SwitchComponentMeta.selected, value); }
    public void setReusableIdentifier(@Nullable String value) { updateField(SwitchComponentMeta.reusableIdentifier, value); }
    public void setShadow(@Nullable String value) { updateField(SwitchComponentMeta.shadow, value); }
    public void setStopTouchEventPropagation(@Nullable Boolean value) { updateField(SwitchComponentMeta.stopTouchEventPropagation, value); }
    public void setAndroidClipToPadding(@Nullable Boolean value) { updateField(SwitchComponentMeta.androidClipToPadding, value); }
    public void setClipsToBounds(@Nullable Boolean value) { updateField(SwitchComponentMeta.clipsToBounds, value); }
    public void setRotationDegrees(@Nullable Double value) { updateField(SwitchComponentMeta.rotationDegrees, value); }
    public void setIsHidden(@Nonnull Boolean value) { updateField(SwitchComponentMeta.isHidden, value); }
    @Override public void setIsOn(@Nonnull Boolean value) { updateField(SwitchComponentMeta.isOn, value); }
    public void setIsEnabled(@Nonnull Boolean value) { updateField(SwitchComponentMeta.isEnabled, value); }
    public void setFontFace(@Nullable FontResource value) { updateField(SwitchComponentMeta.fontFace, value); }
    public void setFontSize(@Nullable Double value) { updateField(SwitchComponentMeta.fontSize, value); }
    public void setMinimumFontSize(@Nullable Double value) { updateField(SwitchComponentMeta.minimumFontSize, value); }
    public void setVariableFontSize(@Nullable Double value) { updateField(SwitchComponentMeta.variableFontSize, value); }
    public void setNumberOfLines(@Nullable Integer value) { updateField(SwitchComponentMeta.numberOfLines, value); }
    public void setTextAlignment(@Nullable TextAlignment value) { updateField(SwitchComponentMeta.textAlignment, value); }
    public void setTransform(@Nullable TextTransform value) { updateField(SwitchComponentMeta.transform, value); }
    public void setUnderlined(Boolean value) { updateField(SwitchComponentMeta.underlined, value); }
    public void setLineSpaceMultiplier(@Nullable Double value) { updateField(SwitchComponentMeta.lineSpaceMultiplier, value); }
    public void setLineSpaceMultiplieriOS(@Nullable Double value) { updateField(SwitchComponentMeta.lineSpaceMultiplieriOS, value); }
    public void setLineSpaceMultiplierAndroid(@Nullable Double value) { updateField(SwitchComponentMeta.lineSpaceMultiplierAndroid, value); }
    public void setHideWhenEmpty(@Nullable Boolean value) { updateField(SwitchComponentMeta.hideWhenEmpty, value); }
    public void setText(@Nullable String value) { updateField(SwitchComponentMeta.text, value); }
    public void setTextColor(@Nullable Color value) { updateField(SwitchComponentMeta.textColor, value); }

    /**
     * The listener is registered on the adapter, which was built from observeAll(). Changes to the
     * delegate's fields are therefore what drive these data binding callbacks.
     */
    @Override public void addOnPropertyChangedCallback(Observable.OnPropertyChangedCallback callback) { androidObservableAdapter.addOnPropertyChangedCallback(callback); }
    /**
     * This must be passed the same callback instance that was added; it is removed from the same
     * adapter.
     */
    @Override public void removeOnPropertyChangedCallback(Observable.OnPropertyChangedCallback callback) { androidObservableAdapter.removeOnPropertyChangedCallback(callback); }

    public void applyDefaults(FieldsTransaction transaction) {

        // For each default, a fresh parameter map is built and passed to
        // SCRATCHDefaultProviderBoolean.provide with Boolean.class. The result of that call is
        // what gets put into the transaction.
        if (transaction.get(SwitchComponentMeta.isHidden) == null) {
            // isHidden defaults to false, passed as the "value" entry of the map.
            Map<String, Object> __params = SCRATCHMapBuilder.builder().and("value", false).build();
            transaction.put(SwitchComponentMeta.isHidden, new SCRATCHDefaultProviderBoolean().provide(Boolean.class, __params));
        }

        // isOn also defaults to false, so a switch built without an explicit state starts off.
        if (transaction.get(SwitchComponentMeta.isOn) == null) {
            Map<String, Object> __params = SCRATCHMapBuilder.builder().and("value", false).build();
            transaction.put(SwitchComponentMeta.isOn, new SCRATCHDefaultProviderBoolean().provide(Boolean.class, __params));
        }

        // isEnabled is the only one of the three that defaults to true. For example,
        // builder().isOn(true).build() ends with isOn true, isHidden false and isEnabled true.
        if (transaction.get(SwitchComponentMeta.isEnabled) == null) {
            Map<String, Object> __params = SCRATCHMapBuilder.builder().and("value", true).build();
            transaction.put(SwitchComponentMeta.isEnabled, new SCRATCHDefaultProviderBoolean().provide(Boolean.class, __params));
        }
    }

    /**
     * This variant opens its own transaction, fills the defaults and commits them in one apply().
     * It returns this so it can be chained.
     */
    public SwitchComponentBase applyDefaults() {
        FieldsTransaction transaction = updateFields();
        applyDefaults(transaction);
        // Without this apply() the defaults would stay staged and never reach the model.
        transaction.apply();
        return this;
    }

    /**
     * Starts a staged batch of property changes. Nothing is visible until
     * TransactionBuilder.apply() runs, and no defaults are filled on this path.
     */
    public TransactionBuilder startTransaction() {
        return new TransactionBuilder(updateFields());
    }

    /**
     * This is the public way to create an instance, since the constructor is package-private.
     */
    @Nonnull
    public static Builder builder() {
        return new Builder();
    }

    /**
     * The annotation is given an empty list. No builder method is enforced by anything shown here.
     */
    @SCRATCHBuilderCheck({})
    public static class Builder {

        // The instance exists from the moment the Builder is created, but it holds no values until
        // build() commits the transaction.
        private final SwitchComponentBase _instance = new SwitchComponentBase();
        // Declared after _instance so the instance is already initialised when updateFields()
        // runs. Every builder method writes into this one transaction.
        private final FieldsTransaction _transaction = _instance.updateFields();

        /* package */ Builder() { }
        // Each builder method only stages a value and returns this for chaining. Calling one twice
        // for the same property stages the later value into the same transaction.
        public Builder tintColor(@Nullable ComponentRGBColor value) { _transaction.put(SwitchComponentMeta.tintColor, value); return this; }
        public Builder switchPadding(@Nullable String value) { _transaction.put(SwitchComponentMeta.switchPadding, value); return this; }
        public Builder callback(@Nullable SwitchComponentCallback value) { _transaction.put(SwitchComponentMeta.callback, value); return this; }
        public Builder backgroundColor(@Nullable ComponentRGBColor value) { _transaction.put(SwitchComponentMeta.backgroundColor, value); return this; }
        public Builder selectedBackgroundColor(@Nullable ComponentRGBColor value) { _transaction.put(SwitchComponentMeta.selectedBackgroundColor, value); return this; }
        public Builder highlightedColor(@Nullable ComponentRGBColor value) { _transaction.put(SwitchComponentMeta.highlightedColor, value); return this; }
        public Builder isHighlightBorderless(@Nullable Boolean value) { _transaction.put(SwitchComponentMeta.isHighlightBorderless, value); return this; }
        public Builder color(@Nullable ComponentRGBColor value) { _transaction.put(SwitchComponentMeta.color, value); return this; }
        public Builder selectedColor(@Nullable ComponentRGBColor value) { _transaction.put(SwitchComponentMeta.selectedColor, value); return this; }
        public Builder borderWidth(@Nullable String value) { _transaction.put(SwitchComponentMeta.borderWidth, value); return this; }
        public Builder borderColor(@Nullable ComponentRGBColor value) { _transaction.put(SwitchComponentMeta.borderColor, value); return this; }
        public Builder weight(@Nullable Double value) { _transaction.put(SwitchComponentMeta.weight, value); return this; }
        public Builder topMargin(@Nullable String value) { _transaction.put(SwitchComponentMeta.topMargin, value); return this; }
        public Builder rightMargin(@Nullable String value) { _transaction.put(SwitchComponentMeta.rightMargin, value); return this; }
        public Builder bottomMargin(@Nullable String value) { _transaction.put(SwitchComponentMeta.bottomMargin, value); return this; }
        public Builder leftMargin(@Nullable String value) { _transaction.put(SwitchComponentMeta.leftMargin, value); return this; }
        public Builder topPadding(@Nullable String value) { _transaction.put(SwitchComponentMeta.topPadding, value); return this; }
        public Builder rightPadding(@Nullable String value) { _transaction.put(SwitchComponentMeta.rightPadding, value); return this; }
        public Builder bottomPadding(@Nullable String value) { _transaction.put(SwitchComponentMeta.bottomPadding, value); return this; }
        public Builder leftPadding(@Nullable String value) { _transaction.put(SwitchComponentMeta.leftPadding, value); return this; }
        public Builder height(@Nullable String value) { _transaction.put(SwitchComponentMeta.height, value); return this; }
        public Builder width(@Nullable String value) { _transaction.put(SwitchComponentMeta.width, value); return this; }
        public Builder id(@Nullable String value) { _transaction.put(SwitchComponentMeta.id, value); return this; }
        public Builder viewId(@Nullable Integer value) { _transaction.put(SwitchComponentMeta.viewId, value); return this; }
        public Builder onTap(@Nullable Action value) { _transaction.put(SwitchComponentMeta.onTap, value); return this; }
        public Builder onLongPress(@Nullable Action value) { _transaction.put(SwitchComponentMeta.onLongPress, value); return this; }
        public Builder alpha(@Nullable Double value) { _transaction.put(SwitchComponentMeta.alpha, value); return this; }
        public Builder alignment(@Nullable Alignment value) { _transaction.put(SwitchComponentMeta.alignment, value); return this; }
        public Builder verticalAlignment(@Nullable VerticalAlignment value) { _transaction.put(SwitchComponentMeta.verticalAlignment, value); return this; }
        public Builder childComponents(@Nullable List<Component> value) { _transaction.put(SwitchComponentMeta.childComponents, value); return this; }
        public Builder behavior(@Nullable Behavior value) { _transaction.put(SwitchComponentMeta.behavior, value); return this; }
        public Builder flexGrow(@Nullable String value) { _transaction.put(SwitchComponentMeta.flexGrow, value); return this; }
        public Builder selected(@Nullable Boolean value) { _transaction.put(SwitchComponentMeta.selected, value); return this; }
        public Builder reusableIdentifier(@Nullable String value) { _transaction.put(SwitchComponentMeta.reusableIdentifier, value); return this; }
        public Builder shadow(@Nullable String value) { _transaction.put(SwitchComponentMeta.shadow, value); return this; }
        public Builder stopTouchEventPropagation(@Nullable Boolean value) { _transaction.put(SwitchComponentMeta.stopTouchEventPropagation, value); return this; }
        public Builder androidClipToPadding(@Nullable Boolean value) { _transaction.put(SwitchComponentMeta.androidClipToPadding, value); return this; }
        public Builder clipsToBounds(@Nullable Boolean value) { _transaction.put(SwitchComponentMeta.clipsToBounds, value); return this; }
        public Builder rotationDegrees(@Nullable Double value) { _transaction.put(SwitchComponentMeta.rotationDegrees, value); return this; }
        // Passing null here leaves the field null in the transaction. build() then replaces it
        // with the default false, because applyDefaults only checks for null.
        public Builder isHidden(@Nonnull Boolean value) { _transaction.put(SwitchComponentMeta.isHidden, value); return this; }
        public Builder isOn(@Nonnull Boolean value) { _transaction.put(SwitchComponentMeta.isOn, value); return this; }
        public Builder isEnabled(@Nonnull Boolean value) { _transaction.put(SwitchComponentMeta.isEnabled, value); return this; }
        public Builder fontFace(@Nullable FontResource value) { _transaction.put(SwitchComponentMeta.fontFace, value); return this; }
        public Builder fontSize(@Nullable Double value) { _transaction.put(SwitchComponentMeta.fontSize, value); return this; }
        public Builder minimumFontSize(@Nullable Double value) { _transaction.put(SwitchComponentMeta.minimumFontSize, value); return this; }
        public Builder variableFontSize(@Nullable Double value) { _transaction.put(SwitchComponentMeta.variableFontSize, value); return this; }
        public Builder numberOfLines(@Nullable Integer value) { _transaction.put(SwitchComponentMeta.numberOfLines, value); return this; }
        public Builder textAlignment(@Nullable TextAlignment value) { _transaction.put(SwitchComponentMeta.textAlignment, value); return this; }
        public Builder transform(@Nullable TextTransform value) { _transaction.put(SwitchComponentMeta.transform, value); return this; }
        public Builder underlined(Boolean value) { _transaction.put(SwitchComponentMeta.underlined, value); return this; }
        public Builder lineSpaceMultiplier(@Nullable Double value) { _transaction.put(SwitchComponentMeta.lineSpaceMultiplier, value); return this; }
        public Builder lineSpaceMultiplieriOS(@Nullable Double value) { _transaction.put(SwitchComponentMeta.lineSpaceMultiplieriOS, value); return this; }
        public Builder lineSpaceMultiplierAndroid(@Nullable Double value) { _transaction.put(SwitchComponentMeta.lineSpaceMultiplierAndroid, value); return this; }
        public Builder hideWhenEmpty(@Nullable Boolean value) { _transaction.put(SwitchComponentMeta.hideWhenEmpty, value); return this; }
        public Builder text(@Nullable String value) { _transaction.put(SwitchComponentMeta.text, value); return this; }
        public Builder textColor(@Nullable Color value) { _transaction.put(SwitchComponentMeta.textColor, value); return this; }
        // Fills the missing @Nonnull defaults and then commits everything staged in one apply().
        // The same instance is returned, so the builder should not be reused after this call.
        @Nonnull
        public SwitchComponentBase build() {
            // This runs before apply() so the defaults land in the same commit as the caller's
            // values, and only the fields the caller left null are filled.
            _instance.applyDefaults(_transaction);
            // Only this commit makes the staged values readable through the instance's getters.
            _transaction.apply();
            return _instance;
        }
    }

    /**
     * This is a fluent wrapper over a transaction opened by startTransaction(). It stages values
     * the same way Builder does, but it neither fills defaults nor returns an instance.
     */
    public static class TransactionBuilder {

        /**
         * The wrapper does not own the instance; it holds only the transaction it was given.
         */
        private final FieldsTransaction _transaction;

        /* package */ TransactionBuilder(FieldsTransaction transaction) {
            this._transaction = transaction;
        }
        /**
         * Each method stages one field and returns this for chaining. Nothing is written to the
         * model until apply().
         */
        public TransactionBuilder tintColor(@Nullable ComponentRGBColor value) { _transaction.put(SwitchComponentMeta.tintColor, value); return this; }
        public TransactionBuilder switchPadding(@Nullable String value) { _transaction.put(SwitchComponentMeta.switchPadding, value); return this; }
        public TransactionBuilder callback(@Nullable SwitchComponentCallback value) { _transaction.put(SwitchComponentMeta.callback, value); return this; }
        public TransactionBuilder backgroundColor(@Nullable ComponentRGBColor value) { _transaction.put(SwitchComponentMeta.backgroundColor, value); return this; }
        public TransactionBuilder selectedBackgroundColor(@Nullable ComponentRGBColor value) { _transaction.put(SwitchComponentMeta.selectedBackgroundColor, value); return this; }
        public TransactionBuilder highlightedColor(@Nullable ComponentRGBColor value) { _transaction.put(SwitchComponentMeta.highlightedColor, value); return this; }
        public TransactionBuilder isHighlightBorderless(@Nullable Boolean value) { _transaction.put(SwitchComponentMeta.isHighlightBorderless, value); return this; }
        public TransactionBuilder color(@Nullable ComponentRGBColor value) { _transaction.put(SwitchComponentMeta.color, value); return this; }
        public TransactionBuilder selectedColor(@Nullable ComponentRGBColor value) { _transaction.put(SwitchComponentMeta.selectedColor, value); return this; }
        public TransactionBuilder borderWidth(@Nullable String value) { _transaction.put(SwitchComponentMeta.borderWidth, value); return this; }
        public TransactionBuilder borderColor(@Nullable ComponentRGBColor value) { _transaction.put(SwitchComponentMeta.borderColor, value); return this; }
        public TransactionBuilder weight(@Nullable Double value) { _transaction.put(SwitchComponentMeta.weight, value); return this; }
        public TransactionBuilder topMargin(@Nullable String value) { _transaction.put(SwitchComponentMeta.topMargin, value); return this; }
        public TransactionBuilder rightMargin(@Nullable String value) { _transaction.put(SwitchComponentMeta.rightMargin, value); return this; }
        public TransactionBuilder bottomMargin(@Nullable String value) { _transaction.put(SwitchComponentMeta.bottomMargin, value); return this; }
        public TransactionBuilder leftMargin(@Nullable String value) { _transaction.put(SwitchComponentMeta.leftMargin, value); return this; }
        public TransactionBuilder topPadding(@Nullable String value) { _transaction.put(SwitchComponentMeta.topPadding, value); return this; }
        public TransactionBuilder rightPadding(@Nullable String value) { _transaction.put(SwitchComponentMeta.rightPadding, value); return this; }
        public TransactionBuilder bottomPadding(@Nullable String value) { _transaction.put(SwitchComponentMeta.bottomPadding, value); return this; }
        public TransactionBuilder leftPadding(@Nullable String value) { _transaction.put(SwitchComponentMeta.leftPadding, value); return this; }
        public TransactionBuilder height(@Nullable String value) { _transaction.put(SwitchComponentMeta.height, value); return this; }
        public TransactionBuilder width(@Nullable String value) { _transaction.put(SwitchComponentMeta.width, value); return this; }
        public TransactionBuilder id(@Nullable String value) { _transaction.put(SwitchComponentMeta.id, value); return this; }
        public TransactionBuilder viewId(@Nullable Integer value) { _transaction.put(SwitchComponentMeta.viewId, value); return this; }
        public TransactionBuilder onTap(@Nullable Action value) { _transaction.put(SwitchComponentMeta.onTap, value); return this; }
        public TransactionBuilder onLongPress(@Nullable Action value) { _transaction.put(SwitchComponentMeta.onLongPress, value); return this; }
        public TransactionBuilder alpha(@Nullable Double value) { _transaction.put(SwitchComponentMeta.alpha, value); return this; }
        public TransactionBuilder alignment(@Nullable Alignment value) { _transaction.put(SwitchComponentMeta.alignment, value); return this; }
        public TransactionBuilder verticalAlignment(@Nullable VerticalAlignment value) { _transaction.put(SwitchComponentMeta.verticalAlignment, value); return this; }
        public TransactionBuilder childComponents(@Nullable List<Component> value) { _transaction.put(SwitchComponentMeta.childComponents, value); return this; }
        public TransactionBuilder behavior(@Nullable Behavior value) { _transaction.put(SwitchComponentMeta.behavior, value); return this; }
        public TransactionBuilder flexGrow(@Nullable String value) { _transaction.put(SwitchComponentMeta.flexGrow, value); return this; }
        public TransactionBuilder selected(@Nullable Boolean value) { _transaction.put(SwitchComponentMeta.selected, value); return this; }
        public TransactionBuilder reusableIdentifier(@Nullable String value) { _transaction.put(SwitchComponentMeta.reusableIdentifier, value); return this; }
        public TransactionBuilder shadow(@Nullable String value) { _transaction.put(SwitchComponentMeta.shadow, value); return this; }
        public TransactionBuilder stopTouchEventPropagation(@Nullable Boolean value) { _transaction.put(SwitchComponentMeta.stopTouchEventPropagation, value); return this; }
        public TransactionBuilder androidClipToPadding(@Nullable Boolean value) { _transaction.put(SwitchComponentMeta.androidClipToPadding, value); return this; }
        public TransactionBuilder clipsToBounds(@Nullable Boolean value) { _transaction.put(SwitchComponentMeta.clipsToBounds, value); return this; }
        public TransactionBuilder rotationDegrees(@Nullable Double value) { _transaction.put(SwitchComponentMeta.rotationDegrees, value); return this; }
        /**
         * Unlike Builder.build(), apply() here does not run applyDefaults. A null staged for
         * isHidden, isOn or isEnabled is therefore committed as null, and validateNonnull will
         * then throw.
         */
        public TransactionBuilder isHidden(@Nonnull Boolean value) { _transaction.put(SwitchComponentMeta.isHidden, value); return this; }
        public TransactionBuilder isOn(@Nonnull Boolean value) { _transaction.put(SwitchComponentMeta.isOn, value); return this; }
        public TransactionBuilder isEnabled(@Nonnull Boolean value) { _transaction.put(SwitchComponentMeta.isEnabled, value); return this; }
        public TransactionBuilder fontFace(@Nullable FontResource value) { _transaction.put(SwitchComponentMeta.fontFace, value); return this; }
        public TransactionBuilder fontSize(@Nullable Double value) { _transaction.put(SwitchComponentMeta.fontSize, value); return this; }
        public TransactionBuilder minimumFontSize(@Nullable Double value) { _transaction.put(SwitchComponentMeta.minimumFontSize, value); return this; }
        public TransactionBuilder variableFontSize(@Nullable Double value) { _transaction.put(SwitchComponentMeta.variableFontSize, value); return this; }
        public TransactionBuilder numberOfLines(@Nullable Integer value) { _transaction.put(SwitchComponentMeta.numberOfLines, value); return this; }
        public TransactionBuilder textAlignment(@Nullable TextAlignment value) { _transaction.put(SwitchComponentMeta.textAlignment, value); return this; }
        public TransactionBuilder transform(@Nullable TextTransform value) { _transaction.put(SwitchComponentMeta.transform, value); return this; }
        public TransactionBuilder underlined(Boolean value) { _transaction.put(SwitchComponentMeta.underlined, value); return this; }
        public TransactionBuilder lineSpaceMultiplier(@Nullable Double value) { _transaction.put(SwitchComponentMeta.lineSpaceMultiplier, value); return this; }
        public TransactionBuilder lineSpaceMultiplieriOS(@Nullable Double value) { _transaction.put(SwitchComponentMeta.lineSpaceMultiplieriOS, value); return this; }
        public TransactionBuilder lineSpaceMultiplierAndroid(@Nullable Double value) { _transaction.put(SwitchComponentMeta.lineSpaceMultiplierAndroid, value); return this; }
        public TransactionBuilder hideWhenEmpty(@Nullable Boolean value) { _transaction.put(SwitchComponentMeta.hideWhenEmpty, value); return this; }
        public TransactionBuilder text(@Nullable String value) { _transaction.put(SwitchComponentMeta.text, value); return this; }
        public TransactionBuilder textColor(@Nullable Color value) { _transaction.put(SwitchComponentMeta.textColor, value); return this; }
        /**
         * Commits every value staged through this builder in a single apply() on the wrapped
         * transaction.
         */
        public void apply() { _transaction.apply(); }
    }

}
