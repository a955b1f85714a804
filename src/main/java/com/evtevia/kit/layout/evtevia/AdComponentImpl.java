/*
 * Holds the state of an ad layout component as typed fields, each keyed by a constant on
 * AdComponentMeta, and keeps that state in a SimpleViewModel. Storage, observation, attach/detach
 * and equality are all delegated to that view model. Each getter reads one field through getField
 * and each setter writes one through updateField, while Builder and TransactionBuilder stage many
 * puts in one FieldsTransaction and apply them with a single apply() call. Builder.build() runs
 * applyDefaults before applying, so hideWhenContentTooSmall and isHidden get a value built from
 * false when the caller staged none; validateNonnull checks exactly those two fields. Android data
 * binding reaches the same state through an adapter built over observeAll().
 */
package com.evtevia.kit.layout.evtevia;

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
import com.dralanor.scratch.viewmodel.components.control.action.Action;
import com.dralanor.scratch.viewmodel.layout.component.Component;
import com.dralanor.scratch.viewmodel.layout.component.ComponentRGBColor;
import com.dralanor.scratch.viewmodel.layout.component.behavior.Behavior;
import com.dralanor.scratch.viewmodel.layout.component.properties.Alignment;
import com.dralanor.scratch.viewmodel.layout.component.properties.ChildAlignment;
import com.dralanor.scratch.viewmodel.layout.component.properties.VerticalAlignment;
import com.evtevia.kit.model.KITAdTemplate;
import com.evtevia.kit.model.KITSize;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * No field value is kept in a field of this class; all of them live in simpleViewModelDelegate, so
 * getters, setters, both builders, equals and hashCode all go through that one object.
 */
public class AdComponentImpl implements AdComponent {
    // Simple view model delegate
    private final SimpleViewModel simpleViewModelDelegate = new SimpleViewModel();
    /**
     * Must stay below simpleViewModelDelegate: Java runs field initializers from top to bottom,
     * and observeAll() here reads the delegate, which would still be null if this line came first.
     * The adapter is built over the stream for all fields rather than one field, so data-binding
     * callbacks registered later are tied to the whole field set.
     */
    private SCRATCHAndroidGenericObservableAdapter androidObservableAdapter = new SCRATCHAndroidGenericObservableAdapter(this, observeAll());

    // Meta
    private final AdComponentMeta _meta = new AdComponentMeta(this, true, false);

    // Construction
    AdComponentImpl() {
    }

    // Validation
    @Nonnull
    public AdComponent validateNonnull() {
        // Gathers every missing name before throwing, so one exception reports all of them: with
        // both fields null the message reads "Null nonnull fields: hideWhenContentTooSmall,
        // isHidden", in the order of the checks below.
        List<String> missingRequiredFields = new ArrayList<>();
        // Only the two fields marked @Nonnull are checked, and they are the same two that
        // applyDefaults fills. An instance from Builder.build() has had a default put into each
        // when the caller staged none, but one changed later through setIsHidden(null) or a
        // TransactionBuilder can still fail here.
        if (hideWhenContentTooSmall() == null) {
            missingRequiredFields.add("hideWhenContentTooSmall");
        }
        if (isHidden() == null) {
            missingRequiredFields.add("isHidden");
        }

        // An empty list means both checks passed; returning this lets the call end a chain such as
        // builder().build().validateNonnull().
        if (!missingRequiredFields.isEmpty()) {
            throw new SCRATCHModelNullFieldException("Null nonnull fields: " + SCRATCHStringUtils.join(missingRequiredFields, ", "));
        }

        return this;
    }

    // Meta
    @Override
    public AdComponentMeta meta() {
        // Always the same object, since _meta is final and set once when the instance is created.
        return _meta;
    }

    // Simple view model delegation
    @Override
    public int hashCode() {
        // Like equals below, this looks only at the delegate, so whatever SimpleViewModel counts
        // as equal and how it hashes decide both results here.
        return simpleViewModelDelegate.hashCode();
    }

    @Override
    public <T> SCRATCHObservable<T> observeOne(FieldInterface<T> field) {
        // Returns the delegate's observable for one field key, such as AdComponentMeta.isHidden;
        // the type parameter ties the emitted value type to the key's type.
        return simpleViewModelDelegate.observeOne(field);
    }

    @Override
    public SCRATCHObservable<Fields> observe(List<? extends FieldInterface> fields) {
        // Observes a chosen list of field keys and emits Fields rather than a single value,
        // sitting between observeOne and observeAll.
        return simpleViewModelDelegate.observe(fields);
    }

    @Override
    public SCRATCHObservable<Fields> observeAll() {
        // Also called during field initialization to build androidObservableAdapter, which is why
        // the delegate must already exist by then.
        return simpleViewModelDelegate.observeAll();
    }

    public synchronized FieldsTransaction updateFields() {
        // Opens a FieldsTransaction on the delegate; applyDefaults() and both builders stage puts
        // into such a transaction and finish with one apply(). Synchronized on this instance, as
        // cancel() is, so the two do not run at once on the same object; the other delegating
        // methods take no lock.
        return simpleViewModelDelegate.updateFields();
    }

    public <T> void cancelAndReplaceField(FieldInterface<T> field, T value) {
        // Passes the key and value straight to the delegate; none of the setters in this class
        // call it, they all use updateField.
        simpleViewModelDelegate.cancelAndReplaceField(field, value);
    }

    @Override
    public <T> void updateField(FieldInterface<T> field, T value) {
        // Single-field write behind every setter below; each call is its own update, so changing
        // several fields through setters makes several separate updates rather than one
        // transaction.
        simpleViewModelDelegate.updateField(field, value);
    }

    @Override
    public <T> T getField(FieldInterface<T> field) {
        // Read path behind every getter below; the key fixes the return type, so the getters need
        // no cast.
        return simpleViewModelDelegate.getField(field);
    }

    @Override
    public synchronized void cancel() {
        // Locks on this instance, like updateFields(), while the delegate runs.
        simpleViewModelDelegate.cancel();
    }

    @Override
    public final void attach() {
        // Final, as is detach(), so a subclass cannot change how attach and detach reach the
        // delegate; extra work is attached through setAttachRunnable and setDetachRunnable.
        simpleViewModelDelegate.attach();
    }

    @Override
    public final void detach() {
        simpleViewModelDelegate.detach();
    }

    public void setAttachRunnable(Runnable attachRunnable) {
        // Only stores the runnable on the delegate; when it runs is decided by SimpleViewModel,
        // not by this class.
        simpleViewModelDelegate.setAttachRunnable(attachRunnable);
    }

    public void setDetachRunnable(Runnable detachRunnable) {
        simpleViewModelDelegate.setDetachRunnable(detachRunnable);
    }

    public SCRATCHSubscriptionManager subscriptionManager() {
        // Returns the delegate's subscription manager; this class owns none of its own.
        return simpleViewModelDelegate.subscriptionManager();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o)  return true;
        // Uses instanceof, so an instance of any subclass can also compare equal; the test below
        // still looks only at the two delegates.
        if (!(o instanceof AdComponentImpl)) return false;
        AdComponentImpl other = (AdComponentImpl)o;
        // Ignores _meta and androidObservableAdapter, which differ per object; only the delegates,
        // which hold the field state, decide equality.
        return simpleViewModelDelegate.equals(other.simpleViewModelDelegate);
    }

    // Fields getters
    @Override
    public KITAdTemplate adTemplate() {
        // Like every getter below, reads one field by its AdComponentMeta key. Getters without a
        // nullability annotation, such as this one and sizes, carry no null contract of their own.
        return getField(AdComponentMeta.adTemplate);
    }
    @Override
    public List<KITSize> sizes() {
        // This method adds no copy or wrapper; the list comes back exactly as getField returns it.
        return getField(AdComponentMeta.sizes);
    }
    @Override
    @Nullable
    public Component getLoadingPlaceholder() {
        // applyDefaults touches only two fields, so this one stays null until a caller sets it.
        return getField(AdComponentMeta.loadingPlaceholder);
    }
    @Override
    @Nullable
    public Component getNoContentPlaceholder() {
        return getField(AdComponentMeta.noContentPlaceholder);
    }
    @Override
    @Nonnull
    public Boolean hideWhenContentTooSmall() {
        // @Nonnull adds no runtime check; validateNonnull is where a null here is caught, and
        // Builder.build() puts a default built from false when none was staged.
        return getField(AdComponentMeta.hideWhenContentTooSmall);
    }
    @Override
    public ChildAlignment getChildAlignment() {
        // This getter and getCornerRadius carry no nullability annotation, unlike the other layout
        // getters below.
        return getField(AdComponentMeta.childAlignment);
    }
    @Override
    public String getCornerRadius() {
        // The radius is held as a String, not a number, so any parsing into a size happens outside
        // this class.
        return getField(AdComponentMeta.cornerRadius);
    }
    @Override
    @Nullable
    public ComponentRGBColor getBackgroundColor() {
        return getField(AdComponentMeta.backgroundColor);
    }
    @Override
    @Nullable
    public ComponentRGBColor getSelectedBackgroundColor() {
        return getField(AdComponentMeta.selectedBackgroundColor);
    }
    @Override
    @Nullable
    public ComponentRGBColor getHighlightedColor() {
        return getField(AdComponentMeta.highlightedColor);
    }
    @Override
    @Nullable
    public Boolean isHighlightBorderless() {
        // A Boolean object, not a primitive, so it has three states: true, false, and null when
        // never set.
        return getField(AdComponentMeta.isHighlightBorderless);
    }
    @Override
    @Nullable
    public ComponentRGBColor getColor() {
        return getField(AdComponentMeta.color);
    }
    @Override
    @Nullable
    public ComponentRGBColor getSelectedColor() {
        return getField(AdComponentMeta.selectedColor);
    }
    @Override
    @Nullable
    public String getBorderWidth() {
        // Border width, margins, padding, height and width are all stored as Strings and passed
        // through unparsed.
        return getField(AdComponentMeta.borderWidth);
    }
    @Override
    @Nullable
    public ComponentRGBColor getBorderColor() {
        return getField(AdComponentMeta.borderColor);
    }
    @Override
    @Nullable
    public Double getWeight() {
        // An unset weight reads as null, not 0.0, so unboxing the result into a double without a
        // null check throws NullPointerException.
        return getField(AdComponentMeta.weight);
    }
    @Override
    @Nullable
    public String topMargin() {
        return getField(AdComponentMeta.topMargin);
    }
    @Override
    @Nullable
    public String rightMargin() {
        return getField(AdComponentMeta.rightMargin);
    }
    @Override
    @Nullable
    public String bottomMargin() {
        return getField(AdComponentMeta.bottomMargin);
    }
    @Override
    @Nullable
    public String leftMargin() {
        return getField(AdComponentMeta.leftMargin);
    }
    @Override
    @Nullable
    public String topPadding() {
        return getField(AdComponentMeta.topPadding);
    }
    @Override
    @Nullable
    public String rightPadding() {
        return getField(AdComponentMeta.rightPadding);
    }
    @Override
    @Nullable
    public String bottomPadding() {
        return getField(AdComponentMeta.bottomPadding);
    }
    @Override
    @Nullable
    public String leftPadding() {
        return getField(AdComponentMeta.leftPadding);
    }
    @Override
    @Nullable
    public String getHeight() {
        return getField(AdComponentMeta.height);
    }
    @Override
    @Nullable
    public String getWidth() {
        return getField(AdComponentMeta.width);
    }
    @Override
    @Nullable
    public String getId() {
        return getField(AdComponentMeta.id);
    }
    @Override
    @Nullable
    public Integer getViewId() {
        // Integer rather than int, so unboxing a null viewId throws NullPointerException.
        return getField(AdComponentMeta.viewId);
    }
    @Override
    @Nullable
    public Action getOnTap() {
        // Actions are only stored and returned; nothing in this class invokes onTap or
        // onLongPress.
        return getField(AdComponentMeta.onTap);
    }
    @Override
    @Nullable
    public Action getOnLongPress() {
        return getField(AdComponentMeta.onLongPress);
    }
    @Override
    @Nullable
    public Double getAlpha() {
        // This class puts no range on alpha, so any Double stored, even one outside 0.0 to 1.0, is
        // returned unchanged.
        return getField(AdComponentMeta.alpha);
    }
    @Override
    @Nullable
    public Alignment getAlignment() {
        return getField(AdComponentMeta.alignment);
    }
    @Override
    @Nullable
    public VerticalAlignment getVerticalAlignment() {
        return getField(AdComponentMeta.verticalAlignment);
    }
    @Override
    @Nullable
    public List<Component> childComponents() {
        // Null and an empty list stay distinct stored values, since nothing here turns one into
        // the other.
        return getField(AdComponentMeta.childComponents);
    }
    @Override
    @Nullable
    public Behavior getBehavior() {
        return getField(AdComponentMeta.behavior);
    }
    @Override
    @Nullable
    public String getFlexGrow() {
        return getField(AdComponentMeta.flexGrow);
    }
    @Override
    @Nullable
    public Boolean getSelected() {
        return getField(AdComponentMeta.selected);
    }
    @Override
    @Nullable
    public String getReusableIdentifier() {
        return getField(AdComponentMeta.reusableIdentifier);
    }
    @Override
    @Nullable
    public String getShadow() {
        return getField(AdComponentMeta.shadow);
    }
    @Override
    @Nullable
    public Boolean getStopTouchEventPropagation() {
        return getField(AdComponentMeta.stopTouchEventPropagation);
    }
    @Override
    @Nullable
    public Boolean androidClipToPadding() {
        return getField(AdComponentMeta.androidClipToPadding);
    }
    @Override
    @Nullable
    public Boolean clipsToBounds() {
        return getField(AdComponentMeta.clipsToBounds);
    }
    @Override
    @Nullable
    public Double rotationDegrees() {
        // The angle is not normalized: a stored 450.0 comes back as 450.0, not 90.0.
        return getField(AdComponentMeta.rotationDegrees);
    }
    @Override
    @Nonnull
    public Boolean isHidden() {
        // Second of the two fields that validateNonnull checks and applyDefaults fills;
        // Builder.build() puts a value built from false into it when none was staged.
        return getField(AdComponentMeta.isHidden);
    }

    // Fields setters
    public void setAdTemplate(KITAdTemplate value) {
        // Each setter writes one field through updateField and applies no default, even when given
        // null.
        updateField(AdComponentMeta.adTemplate, value);
    }
    public void setSizes(List<KITSize> value) {
        updateField(AdComponentMeta.sizes, value);
    }
    public void setLoadingPlaceholder(@Nullable Component value) {
        updateField(AdComponentMeta.loadingPlaceholder, value);
    }
    public void setNoContentPlaceholder(@Nullable Component value) {
        updateField(AdComponentMeta.noContentPlaceholder, value);
    }
    public void setHideWhenContentTooSmall(@Nonnull Boolean value) {
        // Passing null despite @Nonnull goes straight to updateField, because setters never call
        // applyDefaults; validateNonnull would then report hideWhenContentTooSmall.
        updateField(AdComponentMeta.hideWhenContentTooSmall, value);
    }
    public void setChildAlignment(ChildAlignment value) {
        updateField(AdComponentMeta.childAlignment, value);
    }
    public void setCornerRadius(String value) {
        updateField(AdComponentMeta.cornerRadius, value);
    }
    public void setBackgroundColor(@Nullable ComponentRGBColor value) {
        updateField(AdComponentMeta.backgroundColor, value);
    }
    public void setSelectedBackgroundColor(@Nullable ComponentRGBColor value) {
        updateField(AdComponentMeta.selectedBackgroundColor, value);
    }
    public void setHighlightedColor(@Nullable ComponentRGBColor value) {
        updateField(AdComponentMeta.highlightedColor, value);
    }
    public void setIsHighlightBorderless(@Nullable Boolean value) {
        updateField(AdComponentMeta.isHighlightBorderless, value);
    }
    public void setColor(@Nullable ComponentRGBColor value) {
        updateField(AdComponentMeta.color, value);
    }
    public void setSelectedColor(@Nullable ComponentRGBColor value) {
        updateField(AdComponentMeta.selectedColor, value);
    }
    public void setBorderWidth(@Nullable String value) {
        updateField(AdComponentMeta.borderWidth, value);
    }
    public void setBorderColor(@Nullable ComponentRGBColor value) {
        updateField(AdComponentMeta.borderColor, value);
    }
    public void setWeight(@Nullable Double value) {
        updateField(AdComponentMeta.weight, value);
    }
    public void setTopMargin(@Nullable String value) {
        updateField(AdComponentMeta.topMargin, value);
    }
    public void setRightMargin(@Nullable String value) {
        updateField(AdComponentMeta.rightMargin, value);
    }
    public void setBottomMargin(@Nullable String value) {
        updateField(AdComponentMeta.bottomMargin, value);
    }
    public void setLeftMargin(@Nullable String value) {
        updateField(AdComponentMeta.leftMargin, value);
    }
    public void setTopPadding(@Nullable String value) {
        updateField(AdComponentMeta.topPadding, value);
    }
    public void setRightPadding(@Nullable String value) {
        updateField(AdComponentMeta.rightPadding, value);
    }
    public void setBottomPadding(@Nullable String value) {
        updateField(AdComponentMeta.bottomPadding, value);
    }
    public void setLeftPadding(@Nullable String value) {
        updateField(AdComponentMeta.leftPadding, value);
    }
    public void setHeight(@Nullable String value) {
        updateField(AdComponentMeta.height, value);
    }
    public void setWidth(@Nullable String value) {
        updateField(AdComponentMeta.width, value);
    }
    public void setId(@Nullable String value) {
        updateField(AdComponentMeta.id, value);
    }
    public void setViewId(@Nullable Integer value) {
        updateField(AdComponentMeta.viewId, value);
    }
    public void setOnTap(@Nullable Action value) {
        updateField(AdComponentMeta.onTap, value);
    }
    public void setOnLongPress(@Nullable Action value) {
        updateField(AdComponentMeta.onLongPress, value);
    }
    public void setAlpha(@Nullable Double value) {
        updateField(AdComponentMeta.alpha, value);
    }
    public void setAlignment(@Nullable Alignment value) {
        updateField(AdComponentMeta.alignment, value);
    }
    public void setVerticalAlignment(@Nullable VerticalAlignment value) {
        updateField(AdComponentMeta.verticalAlignment, value);
    }
    public void setChildComponents(@Nullable List<Component> value) {
        // The list reference is handed on without a copy in this class.
        updateField(AdComponentMeta.childComponents, value);
    }
    public void setBehavior(@Nullable Behavior value) {
        updateField(AdComponentMeta.behavior, value);
    }
    public void setFlexGrow(@Nullable String value) {
        updateField(AdComponentMeta.flexGrow, value);
    }
    public void setSelected(@Nullable Boolean value) {
        updateField(AdComponentMeta.selected, value);
    }
    public void setReusableIdentifier(@Nullable String value) {
        updateField(AdComponentMeta.reusableIdentifier, value);
    }
    public void setShadow(@Nullable String value) {
        updateField(AdComponentMeta.shadow, value);
    }
    public void setStopTouchEventPropagation(@Nullable Boolean value) {
        updateField(AdComponentMeta.stopTouchEventPropagation, value);
    }
    public void setAndroidClipToPadding(@Nullable Boolean value) {
        updateField(AdComponentMeta.androidClipToPadding, value);
    }
    public void setClipsToBounds(@Nullable Boolean value) {
        updateField(AdComponentMeta.clipsToBounds, value);
    }
    public void setRotationDegrees(@Nullable Double value) {
        updateField(AdComponentMeta.rotationDegrees, value);
    }
    public void setIsHidden(@Nonnull Boolean value) {
        // As with setHideWhenContentTooSmall, a null here reaches updateField unchanged and no
        // default replaces it; validateNonnull would then report isHidden.
        updateField(AdComponentMeta.isHidden, value);
    }

    // Observable
    @Override
    public void addOnPropertyChangedCallback(
            Observable.OnPropertyChangedCallback onPropertyChangedRegistry) {
        // Registration goes to the adapter, not to the delegate; the adapter was built over
        // observeAll(), so a callback added here is tied to the whole field set.
        androidObservableAdapter.addOnPropertyChangedCallback(onPropertyChangedRegistry);
    }

    @Override
    public void removeOnPropertyChangedCallback(
            Observable.OnPropertyChangedCallback onPropertyChangedRegistry) {
        // Passes the same callback to the adapter; pairing each add with a remove is left to the
        // caller.
        androidObservableAdapter.removeOnPropertyChangedCallback(onPropertyChangedRegistry);
    }

    // Apply defaults
    public void applyDefaults(FieldsTransaction transaction) {
        // Reads the value staged in the given transaction, not a getter, so it works before
        // anything is applied, as in Builder.build(). Because the test is for null, an explicit
        // null put by the caller is replaced as well: builder().isHidden(null).build() ends with
        // the default, while builder().isHidden(true).build() keeps true.
        if (transaction.get(AdComponentMeta.hideWhenContentTooSmall) == null) {
            // The default input is false, held as an Object so it fits the untyped map handed to
            // the provider.
            Object inputValue = false;
            // Builds a one-entry map under the key "value"; the provider takes its input through
            // this map rather than as a plain argument.
            Map map = SCRATCHMapBuilder.builder()
                .and("value", inputValue).build();
            // A new SCRATCHDefaultProviderBoolean is made for each default and asked for a Boolean
            // from that map; its result, not the literal false, is what goes into the transaction.
            transaction.put(AdComponentMeta.hideWhenContentTooSmall, new SCRATCHDefaultProviderBoolean().provide(Boolean.class, map));
        }
        // Checked apart from the block above, so each field is filled on its own: with only
        // hideWhenContentTooSmall(true) staged, this block alone puts a default.
        if (transaction.get(AdComponentMeta.isHidden) == null) {
            Object inputValue = false;
            Map map = SCRATCHMapBuilder.builder()
                .and("value", inputValue).build();
            transaction.put(AdComponentMeta.isHidden, new SCRATCHDefaultProviderBoolean().provide(Boolean.class, map));
        }
    }
    
    public AdComponentImpl applyDefaults() {
        // Opens its own transaction, puts the defaults into it and applies it, so it can be run on
        // an instance made without Builder; returning this allows chaining.
        FieldsTransaction transaction = updateFields();
        applyDefaults(transaction);
        transaction.apply();
        return this;
    }

    public TransactionBuilder startTransaction() {
        // Wraps a fresh transaction from updateFields() in a TransactionBuilder; nothing here
        // calls apply(), so the caller must end the chain with TransactionBuilder.apply(), and no
        // defaults are added along the way.
        return new TransactionBuilder(updateFields());
    }

    @Nonnull
    public static Builder builder() {
        // Entry point for building from outside the package, since the constructors of this class
        // and of Builder are both package-private.
        return new Builder();
    }

    @SCRATCHBuilderCheck({})
    public static class Builder {
        // Each Builder creates exactly one instance and opens one transaction on it; _transaction
        // must be declared after _instance because its initializer calls updateFields() on that
        // instance.
        private final AdComponentImpl _instance = new AdComponentImpl();
        private final FieldsTransaction _transaction = _instance.updateFields();

        Builder() {
        }

        public Builder adTemplate(KITAdTemplate value) {
            // Like each method below, only stages the value in _transaction and returns this for
            // chaining; build() is what calls apply().
            _transaction.put(AdComponentMeta.adTemplate, value);
            return this;
        }

        public Builder sizes(List<KITSize> value) {
            _transaction.put(AdComponentMeta.sizes, value);
            return this;
        }

        public Builder loadingPlaceholder(@Nullable Component value) {
            _transaction.put(AdComponentMeta.loadingPlaceholder, value);
            return this;
        }

        public Builder noContentPlaceholder(@Nullable Component value) {
            _transaction.put(AdComponentMeta.noContentPlaceholder, value);
            return this;
        }

        public Builder hideWhenContentTooSmall(@Nonnull Boolean value) {
            // Null may be passed despite @Nonnull: applyDefaults in build() treats a null staged
            // value as missing, so hideWhenContentTooSmall(null).build() ends with the default
            // built from false.
            _transaction.put(AdComponentMeta.hideWhenContentTooSmall, value);
            return this;
        }

        public Builder childAlignment(ChildAlignment value) {
            _transaction.put(AdComponentMeta.childAlignment, value);
            return this;
        }

        public Builder cornerRadius(String value) {
            _transaction.put(AdComponentMeta.cornerRadius, value);
            return this;
        }

        public Builder backgroundColor(@Nullable ComponentRGBColor value) {
            _transaction.put(AdComponentMeta.backgroundColor, value);
            return this;
        }

        public Builder selectedBackgroundColor(@Nullable ComponentRGBColor value) {
            _transaction.put(AdComponentMeta.selectedBackgroundColor, value);
            return this;
        }

        public Builder highlightedColor(@Nullable ComponentRGBColor value) {
            _transaction.put(AdComponentMeta.highlightedColor, value);
            return this;
        }

        public Builder isHighlightBorderless(@Nullable Boolean value) {
            _transaction.put(AdComponentMeta.isHighlightBorderless, value);
            return this;
        }

        public Builder color(@Nullable ComponentRGBColor value) {
            _transaction.put(AdComponentMeta.color, value);
            return this;
        }

        public Builder selectedColor(@Nullable ComponentRGBColor value) {
            _transaction.put(AdComponentMeta.selectedColor, value);
            return this;
        }

        public Builder borderWidth(@Nullable String value) {
            _transaction.put(AdComponentMeta.borderWidth, value);
            return this;
        }

        public Builder borderColor(@Nullable ComponentRGBColor value) {
            _transaction.put(AdComponentMeta.borderColor, value);
            return this;
        }

        public Builder weight(@Nullable Double value) {
            // No default fills weight, so leaving this call out means build() applies nothing for
            // it.
            _transaction.put(AdComponentMeta.weight, value);
            return this;
        }

        public Builder topMargin(@Nullable String value) {
            _transaction.put(AdComponentMeta.topMargin, value);
            return this;
        }

        public Builder rightMargin(@Nullable String value) {
            _transaction.put(AdComponentMeta.rightMargin, value);
            return this;
        }

        public Builder bottomMargin(@Nullable String value) {
            _transaction.put(AdComponentMeta.bottomMargin, value);
            return this;
        }

        public Builder leftMargin(@Nullable String value) {
            _transaction.put(AdComponentMeta.leftMargin, value);
            return this;
        }

        public Builder topPadding(@Nullable String value) {
            _transaction.put(AdComponentMeta.topPadding, value);
            return this;
        }

        public Builder rightPadding(@Nullable String value) {
            _transaction.put(AdComponentMeta.rightPadding, value);
            return this;
        }

        public Builder bottomPadding(@Nullable String value) {
            _transaction.put(AdComponentMeta.bottomPadding, value);
            return this;
        }

        public Builder leftPadding(@Nullable String value) {
            _transaction.put(AdComponentMeta.leftPadding, value);
            return this;
        }

        public Builder height(@Nullable String value) {
            _transaction.put(AdComponentMeta.height, value);
            return this;
        }

        public Builder width(@Nullable String value) {
            _transaction.put(AdComponentMeta.width, value);
            return this;
        }

        public Builder id(@Nullable String value) {
            _transaction.put(AdComponentMeta.id, value);
            return this;
        }

        public Builder viewId(@Nullable Integer value) {
            _transaction.put(AdComponentMeta.viewId, value);
            return this;
        }

        public Builder onTap(@Nullable Action value) {
            _transaction.put(AdComponentMeta.onTap, value);
            return this;
        }

        public Builder onLongPress(@Nullable Action value) {
            _transaction.put(AdComponentMeta.onLongPress, value);
            return this;
        }

        public Builder alpha(@Nullable Double value) {
            _transaction.put(AdComponentMeta.alpha, value);
            return this;
        }

        public Builder alignment(@Nullable Alignment value) {
            _transaction.put(AdComponentMeta.alignment, value);
            return this;
        }

        public Builder verticalAlignment(@Nullable VerticalAlignment value) {
            _transaction.put(AdComponentMeta.verticalAlignment, value);
            return this;
        }

        public Builder childComponents(@Nullable List<Component> value) {
            // The list is staged as given; this builder makes no copy of it.
            _transaction.put(AdComponentMeta.childComponents, value);
            return this;
        }

        public Builder behavior(@Nullable Behavior value) {
            _transaction.put(AdComponentMeta.behavior, value);
            return this;
        }

        public Builder flexGrow(@Nullable String value) {
            _transaction.put(AdComponentMeta.flexGrow, value);
            return this;
        }

        public Builder selected(@Nullable Boolean value) {
            _transaction.put(AdComponentMeta.selected, value);
            return this;
        }

        public Builder reusableIdentifier(@Nullable String value) {
            _transaction.put(AdComponentMeta.reusableIdentifier, value);
            return this;
        }

        public Builder shadow(@Nullable String value) {
            _transaction.put(AdComponentMeta.shadow, value);
            return this;
        }

        public Builder stopTouchEventPropagation(@Nullable Boolean value) {
            _transaction.put(AdComponentMeta.stopTouchEventPropagation, value);
            return this;
        }

        public Builder androidClipToPadding(@Nullable Boolean value) {
            _transaction.put(AdComponentMeta.androidClipToPadding, value);
            return this;
        }

        public Builder clipsToBounds(@Nullable Boolean value) {
            _transaction.put(AdComponentMeta.clipsToBounds, value);
            return this;
        }

        public Builder rotationDegrees(@Nullable Double value) {
            _transaction.put(AdComponentMeta.rotationDegrees, value);
            return this;
        }

        public Builder isHidden(@Nonnull Boolean value) {
            // Same rule as hideWhenContentTooSmall: a null staged here is replaced by the default
            // in build().
            _transaction.put(AdComponentMeta.isHidden, value);
            return this;
        }

        @Nonnull
        public AdComponentImpl build() {
            // Defaults go into the same transaction before apply(), so they are applied together
            // with the caller's values in one call, and a non-null value the caller staged is
            // never overwritten.
            _instance.applyDefaults(_transaction);
            _transaction.apply();

            // Returns the one instance this Builder owns; calling build() again returns that same
            // object after running applyDefaults and apply() on the same transaction once more.
            return _instance;
        }
    }

    /**
     * Batches field changes on an existing instance through a transaction from startTransaction();
     * unlike Builder, it never runs applyDefaults.
     */
    public static class TransactionBuilder {
        private final FieldsTransaction _transaction;

        TransactionBuilder(FieldsTransaction transaction) {
            // The transaction comes from the caller; with this constructor package-private,
            // outside code gets a TransactionBuilder only through startTransaction().
            _transaction = transaction;
        }

        public TransactionBuilder adTemplate(KITAdTemplate value) {
            // Same staging pattern as Builder: each method puts one value and returns this so
            // calls can be chained before apply().
            _transaction.put(AdComponentMeta.adTemplate, value);
            return this;
        }

        public TransactionBuilder sizes(List<KITSize> value) {
            _transaction.put(AdComponentMeta.sizes, value);
            return this;
        }

        public TransactionBuilder loadingPlaceholder(@Nullable Component value) {
            _transaction.put(AdComponentMeta.loadingPlaceholder, value);
            return this;
        }

        public TransactionBuilder noContentPlaceholder(@Nullable Component value) {
            _transaction.put(AdComponentMeta.noContentPlaceholder, value);
            return this;
        }

        public TransactionBuilder hideWhenContentTooSmall(@Nonnull Boolean value) {
            // A null staged here is applied as null, because apply() below does not call
            // applyDefaults; validateNonnull would then report hideWhenContentTooSmall.
            _transaction.put(AdComponentMeta.hideWhenContentTooSmall, value);
            return this;
        }

        public TransactionBuilder childAlignment(ChildAlignment value) {
            _transaction.put(AdComponentMeta.childAlignment, value);
            return this;
        }

        public TransactionBuilder cornerRadius(String value) {
            _transaction.put(AdComponentMeta.cornerRadius, value);
            return this;
        }

        public TransactionBuilder backgroundColor(@Nullable ComponentRGBColor value) {
            _transaction.put(AdComponentMeta.backgroundColor, value);
            return this;
        }

        public TransactionBuilder selectedBackgroundColor(@Nullable ComponentRGBColor value) {
            _transaction.put(AdComponentMeta.selectedBackgroundColor, value);
            return this;
        }

        public TransactionBuilder highlightedColor(@Nullable ComponentRGBColor value) {
            _transaction.put(AdComponentMeta.highlightedColor, value);
            return this;
        }

        public TransactionBuilder isHighlightBorderless(@Nullable Boolean value) {
            _transaction.put(AdComponentMeta.isHighlightBorderless, value);
            return this;
        }

        public TransactionBuilder color(@Nullable ComponentRGBColor value) {
            _transaction.put(AdComponentMeta.color, value);
            return this;
        }

        public TransactionBuilder selectedColor(@Nullable ComponentRGBColor value) {
            _transaction.put(AdComponentMeta.selectedColor, value);
            return this;
        }

        public TransactionBuilder borderWidth(@Nullable String value) {
            _transaction.put(AdComponentMeta.borderWidth, value);
            return this;
        }

        public TransactionBuilder borderColor(@Nullable ComponentRGBColor value) {
            _transaction.put(AdComponentMeta.borderColor, value);
            return this;
        }

        public TransactionBuilder weight(@Nullable Double value) {
            _transaction.put(AdComponentMeta.weight, value);
            return this;
        }

        public TransactionBuilder topMargin(@Nullable String value) {
            _transaction.put(AdComponentMeta.topMargin, value);
            return this;
        }

        public TransactionBuilder rightMargin(@Nullable String value) {
            _transaction.put(AdComponentMeta.rightMargin, value);
            return this;
        }

        public TransactionBuilder bottomMargin(@Nullable String value) {
            _transaction.put(AdComponentMeta.bottomMargin, value);
            return this;
        }

        public TransactionBuilder leftMargin(@Nullable String value) {
            _transaction.put(AdComponentMeta.leftMargin, value);
            return this;
        }

        public TransactionBuilder topPadding(@Nullable String value) {
            _transaction.put(AdComponentMeta.topPadding, value);
            return this;
        }

        public TransactionBuilder rightPadding(@Nullable String value) {
            _transaction.put(AdComponentMeta.rightPadding, value);
            return this;
        }

        public TransactionBuilder bottomPadding(@Nullable String value) {
            _transaction.put(AdComponentMeta.bottomPadding, value);
            return this;
        }

        public TransactionBuilder leftPadding(@Nullable String value) {
            _transaction.put(AdComponentMeta.leftPadding, value);
            return this;
        }

        public TransactionBuilder height(@Nullable String value) {
            _transaction.put(AdComponentMeta.height, value);
            return this;
        }

        public TransactionBuilder width(@Nullable String value) {
            _transaction.put(AdComponentMeta.width, value);
            return this;
        }

        public TransactionBuilder id(@Nullable String value) {
            _transaction.put(AdComponentMeta.id, value);
            return this;
        }

        public TransactionBuilder viewId(@Nullable Integer value) {
            _transaction.put(AdComponentMeta.viewId, value);
            return this;
        }

        public TransactionBuilder onTap(@Nullable Action value) {
            _transaction.put(AdComponentMeta.onTap, value);
            return this;
        }

        public TransactionBuilder onLongPress(@Nullable Action value) {
            _transaction.put(AdComponentMeta.onLongPress, value);
            return this;
        }

        public TransactionBuilder alpha(@Nullable Double value) {
            _transaction.put(AdComponentMeta.alpha, value);
            return this;
        }

        public TransactionBuilder alignment(@Nullable Alignment value) {
            _transaction.put(AdComponentMeta.alignment, value);
            return this;
        }

        public TransactionBuilder verticalAlignment(@Nullable VerticalAlignment value) {
            _transaction.put(AdComponentMeta.verticalAlignment, value);
            return this;
        }

        public TransactionBuilder childComponents(@Nullable List<Component> value) {
            _transaction.put(AdComponentMeta.childComponents, value);
            return this;
        }

        public TransactionBuilder behavior(@Nullable Behavior value) {
            _transaction.put(AdComponentMeta.behavior, value);
            return this;
        }

        public TransactionBuilder flexGrow(@Nullable String value) {
            _transaction.put(AdComponentMeta.flexGrow, value);
            return this;
        }

        public TransactionBuilder selected(@Nullable Boolean value) {
            _transaction.put(AdComponentMeta.selected, value);
            return this;
        }

        public TransactionBuilder reusableIdentifier(@Nullable String value) {
            _transaction.put(AdComponentMeta.reusableIdentifier, value);
            return this;
        }

        public TransactionBuilder shadow(@Nullable String value) {
            _transaction.put(AdComponentMeta.shadow, value);
            return this;
        }

        public TransactionBuilder stopTouchEventPropagation(@Nullable Boolean value) {
            _transaction.put(AdComponentMeta.stopTouchEventPropagation, value);
            return this;
        }

        public TransactionBuilder androidClipToPadding(@Nullable Boolean value) {
            _transaction.put(AdComponentMeta.androidClipToPadding, value);
            return this;
        }

        public TransactionBuilder clipsToBounds(@Nullable Boolean value) {
            _transaction.put(AdComponentMeta.clipsToBounds, value);
            return this;
        }

        public TransactionBuilder rotationDegrees(@Nullable Double value) {
            _transaction.put(AdComponentMeta.rotationDegrees, value);
            return this;
        }

        public TransactionBuilder isHidden(@Nonnull Boolean value) {
            // Same as hideWhenContentTooSmall: a null staged here is not replaced by a default,
            // and validateNonnull would then report isHidden.
            _transaction.put(AdComponentMeta.isHidden, value);
            return this;
        }

        public void apply() {
            // Applies every value staged since startTransaction() in one call, with no defaults
            // added first.
            _transaction.apply();
        }
    }
}
