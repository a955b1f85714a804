/*
 * Holds a label's display, layout and interaction properties as fields in one delegated
 * SimpleViewModel, with no Java field per property. Getters read a LabelComponentMeta key through
 * getField, and setters write one key through updateField. Observation, lifecycle and cancellation
 * calls are forwarded unchanged to the same delegate. Two routes batch writes: Builder fills a
 * transaction on a fresh instance, adds the isHidden default and applies it; TransactionBuilder
 * fills a transaction on an existing instance and applies it without defaults. Android
 * data-binding callbacks go through an adapter built from the observeAll() stream.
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
 * Implements LabelComponent by delegation: every property value lives inside
 * simpleViewModelDelegate, keyed by the static field keys of LabelComponentMeta, so adding a
 * property means adding a key, a getter, a setter and a method in each builder.
 */
public class LabelComponentBase implements LabelComponent {
    /**
     * Single store for all field values; equals and hashCode both rest on it, so two labels
     * compare equal exactly when their delegates do.
     */
    @SuppressWarnings("rawtypes")
    private final SimpleViewModel simpleViewModelDelegate = new SimpleViewModel();

    /**
     * Built from observeAll() during field initialization; Java runs field initializers in
     * declaration order, so simpleViewModelDelegate above is already assigned here, and moving
     * this line above it would make observeAll() dereference null.
     */
    private SCRATCHAndroidGenericObservableAdapter androidObservableAdapter = new SCRATCHAndroidGenericObservableAdapter(this, observeAll());
    /**
     * Metadata object returned by meta(); it receives this instance while the constructor is still
     * running.
     */
    private final LabelComponentMeta _meta = new LabelComponentMeta(this, true, false);

    /**
     * Package-private, so outside code gets instances through builder(); a bare instance has had
     * no defaults applied, so isHidden may not yet satisfy validateNonnull.
     */
    LabelComponentBase() {
    }

    /**
     * Checks the fields declared nonnull and returns this for chaining when all hold values;
     * isHidden is the only field it checks.
     */
    @Nonnull
    public LabelComponent validateNonnull() {
        // Names are gathered first so that a single exception can report every missing field at
        // once rather than stopping at the first.
        List<String> nullFields = new ArrayList<>();

        if(isHidden() == null) {
            nullFields.add("isHidden");
        }
        // With isHidden unset the message is "Null nonnull fields: isHidden"; with more checked
        // fields their names would be joined by a comma and space.
        if (!nullFields.isEmpty()) {
            throw new SCRATCHModelNullFieldException("Null nonnull fields: " + SCRATCHStringUtils.join(nullFields, ", "));
        }

        return this;
    }

    @Override
    public LabelComponentMeta meta() {
        return _meta;
    }

    /**
     * Hashes the delegate only, which matches equals comparing delegates, so equal labels hash
     * alike.
     */
    @SuppressWarnings("unchecked")
    @Override
    public int hashCode() {
        return simpleViewModelDelegate.hashCode();
    }

    /**
     * Returns a stream for one field key, produced by the delegate.
     */
    @SuppressWarnings("unchecked")
    @Override
    public <T> SCRATCHObservable<T> observeOne(FieldInterface<T> field) {
        return simpleViewModelDelegate.observeOne(field);
    }

    /**
     * Returns a stream over the listed field keys, emitting Fields values, as produced by the
     * delegate.
     */
    @SuppressWarnings("unchecked")
    @Override
    public SCRATCHObservable<Fields> observe(List<? extends FieldInterface> fields) {
        return simpleViewModelDelegate.observe(fields);
    }

    /**
     * Same stream kind as observe but over every field; the Android adapter is constructed with
     * it.
     */
    @SuppressWarnings("unchecked")
    @Override
    public SCRATCHObservable<Fields> observeAll() {
        return simpleViewModelDelegate.observeAll();
    }

    /**
     * Opens a transaction on the delegate; Builder, TransactionBuilder and applyDefaults() each
     * put values into it and then call apply(). The method locks this instance's monitor, as
     * cancel() does.
     */
    @SuppressWarnings("unchecked")
    public synchronized FieldsTransaction updateFields() {
        return simpleViewModelDelegate.updateFields();
    }

    /**
     * Forwarded as-is to the delegate with the field key and value.
     */
    @SuppressWarnings("unchecked")
    public <T> void cancelAndReplaceField(FieldInterface<T> field, T newValue) {
        simpleViewModelDelegate.cancelAndReplaceField(field, newValue);
    }

    /**
     * Single-field write used by every setter below; each call is a separate write, so several
     * related changes are better grouped with startTransaction.
     */
    @SuppressWarnings("unchecked")
    @Override
    public <T> void updateField(FieldInterface<T> field, T newValue) {
        simpleViewModelDelegate.updateField(field, newValue);
    }

    /**
     * Single-field read used by every getter below, returning the delegate's value for the given
     * key typed by the key's parameter.
     */
    @SuppressWarnings("unchecked")
    @Override
    public <T> T getField(FieldInterface<T> field) {
        return simpleViewModelDelegate.getField(field);
    }

    /**
     * Synchronized on this instance, the same monitor as updateFields.
     */
    @Override
    public synchronized void cancel() {
        simpleViewModelDelegate.cancel();
    }

    /**
     * Final so subclasses cannot change how attach reaches the delegate.
     */
    @SuppressWarnings("unchecked")
    @Override
    public final void attach() {
        simpleViewModelDelegate.attach();
    }

    /**
     * Final for the same reason as attach.
     */
    @SuppressWarnings("unchecked")
    @Override
    public final void detach() {
        simpleViewModelDelegate.detach();
    }

    /**
     * The runnable is stored on the delegate; when it runs is decided there.
     */
    @SuppressWarnings("unchecked")
    public void setAttachRunnable(Runnable runnable) {
        simpleViewModelDelegate.setAttachRunnable(runnable);
    }

    @SuppressWarnings("unchecked")
    public void setDetachRunnable(Runnable runnable) {
        simpleViewModelDelegate.setDetachRunnable(runnable);
    }

    /**
     * Exposes the delegate's subscription manager.
     */
    @SuppressWarnings("unchecked")
    public SCRATCHSubscriptionManager subscriptionManager() {
        return simpleViewModelDelegate.subscriptionManager();
    }

    /**
     * Identity short-circuits first; otherwise the other object must be a LabelComponentBase,
     * subclasses included by instanceof, and the two delegates decide.
     */
    @SuppressWarnings("unchecked")
    @Override
    public boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof LabelComponentBase)) return false;

        LabelComponentBase that = (LabelComponentBase) other;

        return this.simpleViewModelDelegate.equals(that.simpleViewModelDelegate);
    }

    @Nullable
    @Override
    public FontResource getFontFace() {
        return this.getField(LabelComponentMeta.fontFace);
    }

    @Nullable
    @Override
    public Double getFontSize() {
        return this.getField(LabelComponentMeta.fontSize);
    }

    @Nullable
    @Override
    public Double getMinimumFontSize() {
        return this.getField(LabelComponentMeta.minimumFontSize);
    }

    @Nullable
    @Override
    public Double getVariableFontSize() {
        return this.getField(LabelComponentMeta.variableFontSize);
    }

    @Nullable
    @Override
    public Integer getNumberOfLines() {
        return this.getField(LabelComponentMeta.numberOfLines);
    }

    @Nullable
    @Override
    public TextAlignment getTextAlignment() {
        return this.getField(LabelComponentMeta.textAlignment);
    }

    @Nullable
    @Override
    public TextTransform getTransform() {
        return this.getField(LabelComponentMeta.transform);
    }

    /**
     * Reads the underlined key the same way as the other getters.
     */
    @Override
    public Boolean getUnderlined() {
        return this.getField(LabelComponentMeta.underlined);
    }

    @Nullable
    @Override
    public Double getLineSpaceMultiplier() {
        return this.getField(LabelComponentMeta.lineSpaceMultiplier);
    }

    /**
     * Platform-specific multiplier stored under its own key, separate from the general
     * lineSpaceMultiplier; this class does not combine them.
     */
    @Nullable
    @Override
    public Double getLineSpaceMultiplieriOS() {
        return this.getField(LabelComponentMeta.lineSpaceMultiplieriOS);
    }

    @Nullable
    @Override
    public Double getLineSpaceMultiplierAndroid() {
        return this.getField(LabelComponentMeta.lineSpaceMultiplierAndroid);
    }

    @Nullable
    @Override
    public Boolean getHideWhenEmpty() {
        return this.getField(LabelComponentMeta.hideWhenEmpty);
    }

    @Nullable
    @Override
    public ComponentRGBColor getBackgroundColor() {
        return this.getField(LabelComponentMeta.backgroundColor);
    }

    @Nullable
    @Override
    public ComponentRGBColor getSelectedBackgroundColor() {
        return this.getField(LabelComponentMeta.selectedBackgroundColor);
    }

    @Nullable
    @Override
    public ComponentRGBColor getHighlightedColor() {
        return this.getField(LabelComponentMeta.highlightedColor);
    }

    @Nullable
    @Override
    public Boolean isHighlightBorderless() {
        return this.getField(LabelComponentMeta.isHighlightBorderless);
    }

    @Nullable
    @Override
    public ComponentRGBColor getColor() {
        return this.getField(LabelComponentMeta.color);
    }

    @Nullable
    @Override
    public ComponentRGBColor getSelectedColor() {
        return this.getField(LabelComponentMeta.selectedColor);
    }

    /**
     * Dimension-like properties such as border width, margins, paddings, height, width and
     * flexGrow are stored as strings, and nothing in this class parses them.
     */
    @Nullable
    @Override
    public String getBorderWidth() {
        return this.getField(LabelComponentMeta.borderWidth);
    }

    @Nullable
    @Override
    public ComponentRGBColor getBorderColor() {
        return this.getField(LabelComponentMeta.borderColor);
    }

    @Nullable
    @Override
    public Double getWeight() {
        return this.getField(LabelComponentMeta.weight);
    }

    @Nullable
    @Override
    public String topMargin() {
        return this.getField(LabelComponentMeta.topMargin);
    }

    @Nullable
    @Override
    public String rightMargin() {
        return this.getField(LabelComponentMeta.rightMargin);
    }

    @Nullable
    @Override
    public String bottomMargin() {
        return this.getField(LabelComponentMeta.bottomMargin);
    }

    @Nullable
    @Override
    public String leftMargin() {
        return this.getField(LabelComponentMeta.leftMargin);
    }

    @Nullable
    @Override
    public String topPadding() {
        return this.getField(LabelComponentMeta.topPadding);
    }

    @Nullable
    @Override
    public String rightPadding() {
        return this.getField(LabelComponentMeta.rightPadding);
    }

    @Nullable
    @Override
    public String bottomPadding() {
        return this.getField(LabelComponentMeta.bottomPadding);
    }

    @Nullable
    @Override
    public String leftPadding() {
        return this.getField(LabelComponentMeta.leftPadding);
    }

    @Nullable
    @Override
    public String getHeight() {
        return this.getField(LabelComponentMeta.height);
    }

    @Nullable
    @Override
    public String getWidth() {
        return this.getField(LabelComponentMeta.width);
    }

    /**
     * The string id and the integer viewId are separate keys; this class does not link them.
     */
    @Nullable
    @Override
    public String getId() {
        return this.getField(LabelComponentMeta.id);
    }

    @Nullable
    @Override
    public Integer getViewId() {
        return this.getField(LabelComponentMeta.viewId);
    }

    @Nullable
    @Override
    public Action getOnTap() {
        return this.getField(LabelComponentMeta.onTap);
    }

    @Nullable
    @Override
    public Action getOnLongPress() {
        return this.getField(LabelComponentMeta.onLongPress);
    }

    @Nullable
    @Override
    public Double getAlpha() {
        return this.getField(LabelComponentMeta.alpha);
    }

    @Nullable
    @Override
    public Alignment getAlignment() {
        return this.getField(LabelComponentMeta.alignment);
    }

    @Nullable
    @Override
    public VerticalAlignment getVerticalAlignment() {
        return this.getField(LabelComponentMeta.verticalAlignment);
    }

    /**
     * Returns whatever list was stored under the childComponents key.
     */
    @Nullable
    @Override
    public List<Component> childComponents() {
        return this.getField(LabelComponentMeta.childComponents);
    }

    @Nullable
    @Override
    public Behavior getBehavior() {
        return this.getField(LabelComponentMeta.behavior);
    }

    @Nullable
    @Override
    public String getFlexGrow() {
        return this.getField(LabelComponentMeta.flexGrow);
    }

    @Nullable
    @Override
    public Boolean getSelected() {
        return this.getField(LabelComponentMeta.selected);
    }

    @Nullable
    @Override
    public String getReusableIdentifier() {
        return this.getField(LabelComponentMeta.reusableIdentifier);
    }

    @Nullable
    @Override
    public String getShadow() {
        return this.getField(LabelComponentMeta.shadow);
    }

    @Nullable
    @Override
    public Boolean getStopTouchEventPropagation() {
        return this.getField(LabelComponentMeta.stopTouchEventPropagation);
    }

    @Nullable
    @Override
    public Boolean androidClipToPadding() {
        return this.getField(LabelComponentMeta.androidClipToPadding);
    }

    @Nullable
    @Override
    public Boolean clipsToBounds() {
        return this.getField(LabelComponentMeta.clipsToBounds);
    }

    @Nullable
    @Override
    public Double rotationDegrees() {
        return this.getField(LabelComponentMeta.rotationDegrees);
    }

    @Nonnull
    @Override
    public Boolean isHidden() {
        return this.getField(LabelComponentMeta.isHidden);
    }

    @Nullable
    @Override
    public String getText() {
        return this.getField(LabelComponentMeta.text);
    }

    /**
     * Text color uses the Color type, while the other color properties use ComponentRGBColor.
     */
    @Nullable
    @Override
    public Color getTextColor() {
        return this.getField(LabelComponentMeta.textColor);
    }

    /**
     * Each setter from here on writes one key through updateField and returns nothing; for chained
     * or grouped writes use startTransaction instead.
     */
    public void setFontFace(@Nullable FontResource fontFace) {
        this.updateField(LabelComponentMeta.fontFace, fontFace);
    }

    public void setFontSize(@Nullable Double fontSize) {
        this.updateField(LabelComponentMeta.fontSize, fontSize);
    }

    public void setMinimumFontSize(@Nullable Double minimumFontSize) {
        this.updateField(LabelComponentMeta.minimumFontSize, minimumFontSize);
    }

    public void setVariableFontSize(@Nullable Double variableFontSize) {
        this.updateField(LabelComponentMeta.variableFontSize, variableFontSize);
    }

    public void setNumberOfLines(@Nullable Integer numberOfLines) {
        this.updateField(LabelComponentMeta.numberOfLines, numberOfLines);
    }

    public void setTextAlignment(@Nullable TextAlignment textAlignment) {
        this.updateField(LabelComponentMeta.textAlignment, textAlignment);
    }

    public void setTransform(@Nullable TextTransform transform) {
        this.updateField(LabelComponentMeta.transform, transform);
    }

    /**
     * Same single-key write as the other setters, for the underlined key.
     */
    public void setUnderlined(Boolean underlined) {
        this.updateField(LabelComponentMeta.underlined, underlined);
    }

    public void setLineSpaceMultiplier(@Nullable Double lineSpaceMultiplier) {
        this.updateField(LabelComponentMeta.lineSpaceMultiplier, lineSpaceMultiplier);
    }

    public void setLineSpaceMultiplieriOS(@Nullable Double lineSpaceMultiplieriOS) {
        this.updateField(LabelComponentMeta.lineSpaceMultiplieriOS, lineSpaceMultiplieriOS);
    }

    public void setLineSpaceMultiplierAndroid(@Nullable Double lineSpaceMultiplierAndroid) {
        this.updateField(LabelComponentMeta.lineSpaceMultiplierAndroid, lineSpaceMultiplierAndroid);
    }

    public void setHideWhenEmpty(@Nullable Boolean hideWhenEmpty) {
        this.updateField(LabelComponentMeta.hideWhenEmpty, hideWhenEmpty);
    }

    public void setBackgroundColor(@Nullable ComponentRGBColor backgroundColor) {
        this.updateField(LabelComponentMeta.backgroundColor, backgroundColor);
    }

    public void setSelectedBackgroundColor(@Nullable ComponentRGBColor selectedBackgroundColor) {
        this.updateField(LabelComponentMeta.selectedBackgroundColor, selectedBackgroundColor);
    }

    public void setHighlightedColor(@Nullable ComponentRGBColor highlightedColor) {
        this.updateField(LabelComponentMeta.highlightedColor, highlightedColor);
    }

    public void setIsHighlightBorderless(@Nullable Boolean isHighlightBorderless) {
        this.updateField(LabelComponentMeta.isHighlightBorderless, isHighlightBorderless);
    }

    public void setColor(@Nullable ComponentRGBColor color) {
        this.updateField(LabelComponentMeta.color, color);
    }

    public void setSelectedColor(@Nullable ComponentRGBColor selectedColor) {
        this.updateField(LabelComponentMeta.selectedColor, selectedColor);
    }

    public void setBorderWidth(@Nullable String borderWidth) {
        this.updateField(LabelComponentMeta.borderWidth, borderWidth);
    }

    public void setBorderColor(@Nullable ComponentRGBColor borderColor) {
        this.updateField(LabelComponentMeta.borderColor, borderColor);
    }

    public void setWeight(@Nullable Double weight) {
        this.updateField(LabelComponentMeta.weight, weight);
    }

    public void setTopMargin(@Nullable String topMargin) {
        this.updateField(LabelComponentMeta.topMargin, topMargin);
    }

    public void setRightMargin(@Nullable String rightMargin) {
        this.updateField(LabelComponentMeta.rightMargin, rightMargin);
    }

    public void setBottomMargin(@Nullable String bottomMargin) {
        this.updateField(LabelComponentMeta.bottomMargin, bottomMargin);
    }

    public void setLeftMargin(@Nullable String leftMargin) {
        this.updateField(LabelComponentMeta.leftMargin, leftMargin);
    }

    public void setTopPadding(@Nullable String topPadding) {
        this.updateField(LabelComponentMeta.topPadding, topPadding);
    }

    public void setRightPadding(@Nullable String rightPadding) {
        this.updateField(LabelComponentMeta.rightPadding, rightPadding);
    }

    public void setBottomPadding(@Nullable String bottomPadding) {
        this.updateField(LabelComponentMeta.bottomPadding, bottomPadding);
    }

    public void setLeftPadding(@Nullable String leftPadding) {
        this.updateField(LabelComponentMeta.leftPadding, leftPadding);
    }

    public void setHeight(@Nullable String height) {
        this.updateField(LabelComponentMeta.height, height);
    }

    public void setWidth(@Nullable String width) {
        this.updateField(LabelComponentMeta.width, width);
    }

    public void setId(@Nullable String id) {
        this.updateField(LabelComponentMeta.id, id);
    }

    public void setViewId(@Nullable Integer viewId) {
        this.updateField(LabelComponentMeta.viewId, viewId);
    }

    public void setOnTap(@Nullable Action onTap) {
        this.updateField(LabelComponentMeta.onTap, onTap);
    }

    public void setOnLongPress(@Nullable Action onLongPress) {
        this.updateField(LabelComponentMeta.onLongPress, onLongPress);
    }

    public void setAlpha(@Nullable Double alpha) {
        this.updateField(LabelComponentMeta.alpha, alpha);
    }

    public void setAlignment(@Nullable Alignment alignment) {
        this.updateField(LabelComponentMeta.alignment, alignment);
    }

    public void setVerticalAlignment(@Nullable VerticalAlignment verticalAlignment) {
        this.updateField(LabelComponentMeta.verticalAlignment, verticalAlignment);
    }

    /**
     * Stores the given list under the childComponents key.
     */
    public void setChildComponents(@Nullable List<Component> childComponents) {
        this.updateField(LabelComponentMeta.childComponents, childComponents);
    }

    public void setBehavior(@Nullable Behavior behavior) {
        this.updateField(LabelComponentMeta.behavior, behavior);
    }

    public void setFlexGrow(@Nullable String flexGrow) {
        this.updateField(LabelComponentMeta.flexGrow, flexGrow);
    }

    public void setSelected(@Nullable Boolean selected) {
        this.updateField(LabelComponentMeta.selected, selected);
    }

    public void setReusableIdentifier(@Nullable String reusableIdentifier) {
        this.updateField(LabelComponentMeta.reusableIdentifier, reusableIdentifier);
    }

    public void setShadow(@Nullable String shadow) {
        this.updateField(LabelComponentMeta.shadow, shadow);
    }

    public void setStopTouchEventPropagation(@Nullable Boolean stopTouchEventPropagation) {
        this.updateField(LabelComponentMeta.stopTouchEventPropagation, stopTouchEventPropagation);
    }

    public void setAndroidClipToPadding(@Nullable Boolean androidClipToPadding) {
        this.updateField(LabelComponentMeta.androidClipToPadding, androidClipToPadding);
    }

    public void setClipsToBounds(@Nullable Boolean clipsToBounds) {
        this.updateField(LabelComponentMeta.clipsToBounds, clipsToBounds);
    }

    public void setRotationDegrees(@Nullable Double rotationDegrees) {
        this.updateField(LabelComponentMeta.rotationDegrees, rotationDegrees);
    }

    /**
     * This method does not check its argument; a null isHidden is reported only by
     * validateNonnull.
     */
    public void setIsHidden(@Nonnull Boolean isHidden) {
        this.updateField(LabelComponentMeta.isHidden, isHidden);
    }

    /**
     * Writes the label text key.
     */
    public void setText(@Nullable String text) {
        this.updateField(LabelComponentMeta.text, text);
    }

    /**
     * Takes a Color, matching getTextColor.
     */
    public void setTextColor(@Nullable Color textColor) {
        this.updateField(LabelComponentMeta.textColor, textColor);
    }

    /**
     * Data-binding callbacks are registered on the adapter, which was constructed with the
     * observeAll() stream, rather than on the delegate directly.
     */
    @SuppressWarnings("unchecked")
    @Override
    public void addOnPropertyChangedCallback(Observable.OnPropertyChangedCallback callback) {
        androidObservableAdapter.addOnPropertyChangedCallback(callback);
    }

    /**
     * Removal goes to the same adapter that registration used.
     */
    @SuppressWarnings("unchecked")
    @Override
    public void removeOnPropertyChangedCallback(Observable.OnPropertyChangedCallback callback) {
        androidObservableAdapter.removeOnPropertyChangedCallback(callback);
    }

    /**
     * Fills isHidden in the given transaction only when the transaction holds no value for it;
     * other fields get no default. For example, a Builder that never called isHidden reaches this
     * with null and gets the provider's value, while one that called isHidden(true) keeps true.
     */
    public void applyDefaults(@Nonnull FieldsTransaction transaction) {
        if(transaction.get(LabelComponentMeta.isHidden) == null) {
            // The parameter map carries a single "value" entry of false, which the default
            // provider receives along with the Boolean class.
            Map params = SCRATCHMapBuilder.builder().and("value", false).build();
            Boolean defaultValue = new SCRATCHDefaultProviderBoolean().provide(Boolean.class, params);
            transaction.put(LabelComponentMeta.isHidden, defaultValue);
        }
    }

    /**
     * Opens its own transaction, fills defaults into it, and applies it, so the default lands in
     * one commit; returns this for chaining.
     */
    public LabelComponentBase applyDefaults() {
        FieldsTransaction transaction = updateFields();

        // Must come before apply() below, or the default would miss this transaction.
        applyDefaults(transaction);

        transaction.apply();

        return this;
    }

    /**
     * Wraps a fresh transaction from updateFields; values chained onto the returned builder go to
     * this instance only through TransactionBuilder.apply().
     */
    @Nonnull
    public TransactionBuilder startTransaction() {
        return new TransactionBuilder(updateFields());
    }

    /**
     * Each call creates a new Builder with its own new instance.
     */
    @Nonnull
    public static Builder builder() {
        return new Builder();
    }

    /**
     * Owns one fresh LabelComponentBase and the transaction opened on it at construction; setters
     * queue values in that transaction and build() commits them.
     */
    @SCRATCHBuilderCheck({})
    public static class Builder {
        // The instance is created before the transaction line below because that line calls
        // updateFields on it.
        private final LabelComponentBase _instance = new LabelComponentBase();
        // Opened once per Builder; every chained call below puts into this same transaction.
        private final FieldsTransaction _transaction = _instance.updateFields();

        Builder() {
        }

        // Each builder method from here on puts one key into the shared transaction and returns
        // this for chaining; calling one twice puts into the same transaction twice.
        public Builder fontFace(@Nullable FontResource fontFace) {
            _transaction.put(LabelComponentMeta.fontFace, fontFace);
            return this;
        }
        public Builder fontSize(@Nullable Double fontSize) {
            _transaction.put(LabelComponentMeta.fontSize, fontSize);
            return this;
        }
        public Builder minimumFontSize(@Nullable Double minimumFontSize) {
            _transaction.put(LabelComponentMeta.minimumFontSize, minimumFontSize);
            return this;
        }
        public Builder variableFontSize(@Nullable Double variableFontSize) {
            _transaction.put(LabelComponentMeta.variableFontSize, variableFontSize);
            return this;
        }
        public Builder numberOfLines(@Nullable Integer numberOfLines) {
            _transaction.put(LabelComponentMeta.numberOfLines, numberOfLines);
            return this;
        }
        public Builder textAlignment(@Nullable TextAlignment textAlignment) {
            _transaction.put(LabelComponentMeta.textAlignment, textAlignment);
            return this;
        }
        public Builder transform(@Nullable TextTransform transform) {
            _transaction.put(LabelComponentMeta.transform, transform);
            return this;
        }
        // Puts the underlined key the same way as the other builder methods.
        public Builder underlined(Boolean underlined) {
            _transaction.put(LabelComponentMeta.underlined, underlined);
            return this;
        }
        public Builder lineSpaceMultiplier(@Nullable Double lineSpaceMultiplier) {
            _transaction.put(LabelComponentMeta.lineSpaceMultiplier, lineSpaceMultiplier);
            return this;
        }
        public Builder lineSpaceMultiplieriOS(@Nullable Double lineSpaceMultiplieriOS) {
            _transaction.put(LabelComponentMeta.lineSpaceMultiplieriOS, lineSpaceMultiplieriOS);
            return this;
        }
        public Builder lineSpaceMultiplierAndroid(@Nullable Double lineSpaceMultiplierAndroid) {
            _transaction.put(LabelComponentMeta.lineSpaceMultiplierAndroid, lineSpaceMultiplierAndroid);
            return this;
        }
        public Builder hideWhenEmpty(@Nullable Boolean hideWhenEmpty) {
            _transaction.put(LabelComponentMeta.hideWhenEmpty, hideWhenEmpty);
            return this;
        }
        public Builder backgroundColor(@Nullable ComponentRGBColor backgroundColor) {
            _transaction.put(LabelComponentMeta.backgroundColor, backgroundColor);
            return this;
        }
        public Builder selectedBackgroundColor(@Nullable ComponentRGBColor selectedBackgroundColor) {
            _transaction.put(LabelComponentMeta.selectedBackgroundColor, selectedBackgroundColor);
            return this;
        }
        public Builder highlightedColor(@Nullable ComponentRGBColor highlightedColor) {
            _transaction.put(LabelComponentMeta.highlightedColor, highlightedColor);
            return this;
        }
        public Builder isHighlightBorderless(@Nullable Boolean isHighlightBorderless) {
            _transaction.put(LabelComponentMeta.isHighlightBorderless, isHighlightBorderless);
            return this;
        }
        public Builder color(@Nullable ComponentRGBColor color) {
            _transaction.put(LabelComponentMeta.color, color);
            return this;
        }
        public Builder selectedColor(@Nullable ComponentRGBColor selectedColor) {
            _transaction.put(LabelComponentMeta.selectedColor, selectedColor);
            return this;
        }
        public Builder borderWidth(@Nullable String borderWidth) {
            _transaction.put(LabelComponentMeta.borderWidth, borderWidth);
            return this;
        }
        public Builder borderColor(@Nullable ComponentRGBColor borderColor) {
            _transaction.put(LabelComponentMeta.borderColor, borderColor);
            return this;
        }
        public Builder weight(@Nullable Double weight) {
            _transaction.put(LabelComponentMeta.weight, weight);
            return this;
        }
        public Builder topMargin(@Nullable String topMargin) {
            _transaction.put(LabelComponentMeta.topMargin, topMargin);
            return this;
        }
        public Builder rightMargin(@Nullable String rightMargin) {
            _transaction.put(LabelComponentMeta.rightMargin, rightMargin);
            return this;
        }
        public Builder bottomMargin(@Nullable String bottomMargin) {
            _transaction.put(LabelComponentMeta.bottomMargin, bottomMargin);
            return this;
        }
        public Builder leftMargin(@Nullable String leftMargin) {
            _transaction.put(LabelComponentMeta.leftMargin, leftMargin);
            return this;
        }
        public Builder topPadding(@Nullable String topPadding) {
            _transaction.put(LabelComponentMeta.topPadding, topPadding);
            return this;
        }
        public Builder rightPadding(@Nullable String rightPadding) {
            _transaction.put(LabelComponentMeta.rightPadding, rightPadding);
            return this;
        }
        public Builder bottomPadding(@Nullable String bottomPadding) {
            _transaction.put(LabelComponentMeta.bottomPadding, bottomPadding);
            return this;
        }
        public Builder leftPadding(@Nullable String leftPadding) {
            _transaction.put(LabelComponentMeta.leftPadding, leftPadding);
            return this;
        }
        public Builder height(@Nullable String height) {
            _transaction.put(LabelComponentMeta.height, height);
            return this;
        }
        public Builder width(@Nullable String width) {
            _transaction.put(LabelComponentMeta.width, width);
            return this;
        }
        public Builder id(@Nullable String id) {
            _transaction.put(LabelComponentMeta.id, id);
            return this;
        }
        public Builder viewId(@Nullable Integer viewId) {
            _transaction.put(LabelComponentMeta.viewId, viewId);
            return this;
        }
        public Builder onTap(@Nullable Action onTap) {
            _transaction.put(LabelComponentMeta.onTap, onTap);
            return this;
        }
        public Builder onLongPress(@Nullable Action onLongPress) {
            _transaction.put(LabelComponentMeta.onLongPress, onLongPress);
            return this;
        }
        public Builder alpha(@Nullable Double alpha) {
            _transaction.put(LabelComponentMeta.alpha, alpha);
            return this;
        }
        public Builder alignment(@Nullable Alignment alignment) {
            _transaction.put(LabelComponentMeta.alignment, alignment);
            return this;
        }
        public Builder verticalAlignment(@Nullable VerticalAlignment verticalAlignment) {
            _transaction.put(LabelComponentMeta.verticalAlignment, verticalAlignment);
            return this;
        }
        // Puts the given list under the childComponents key.
        public Builder childComponents(@Nullable List<Component> childComponents) {
            _transaction.put(LabelComponentMeta.childComponents, childComponents);
            return this;
        }
        public Builder behavior(@Nullable Behavior behavior) {
            _transaction.put(LabelComponentMeta.behavior, behavior);
            return this;
        }
        public Builder flexGrow(@Nullable String flexGrow) {
            _transaction.put(LabelComponentMeta.flexGrow, flexGrow);
            return this;
        }
        public Builder selected(@Nullable Boolean selected) {
            _transaction.put(LabelComponentMeta.selected, selected);
            return this;
        }
        public Builder reusableIdentifier(@Nullable String reusableIdentifier) {
            _transaction.put(LabelComponentMeta.reusableIdentifier, reusableIdentifier);
            return this;
        }
        public Builder shadow(@Nullable String shadow) {
            _transaction.put(LabelComponentMeta.shadow, shadow);
            return this;
        }
        public Builder stopTouchEventPropagation(@Nullable Boolean stopTouchEventPropagation) {
            _transaction.put(LabelComponentMeta.stopTouchEventPropagation, stopTouchEventPropagation);
            return this;
        }
        public Builder androidClipToPadding(@Nullable Boolean androidClipToPadding) {
            _transaction.put(LabelComponentMeta.androidClipToPadding, androidClipToPadding);
            return this;
        }
        public Builder clipsToBounds(@Nullable Boolean clipsToBounds) {
            _transaction.put(LabelComponentMeta.clipsToBounds, clipsToBounds);
            return this;
        }
        public Builder rotationDegrees(@Nullable Double rotationDegrees) {
            _transaction.put(LabelComponentMeta.rotationDegrees, rotationDegrees);
            return this;
        }
        // When this is never called, build() fills isHidden through applyDefaults before applying.
        public Builder isHidden(@Nonnull Boolean isHidden) {
            _transaction.put(LabelComponentMeta.isHidden, isHidden);
            return this;
        }
        // Puts the label text key.
        public Builder text(@Nullable String text) {
            _transaction.put(LabelComponentMeta.text, text);
            return this;
        }
        // Puts the text color, typed as Color.
        public Builder textColor(@Nullable Color textColor) {
            _transaction.put(LabelComponentMeta.textColor, textColor);
            return this;
        }

        // Fills defaults, then applies the transaction, then returns the instance it has held
        // since construction; defaults go first so they are part of the same apply.
        @Nonnull
        public LabelComponentBase build() {
            _instance.applyDefaults(_transaction);

            _transaction.apply();

            return _instance;
        }
    }

    /**
     * Chained, batched writes onto an existing label; unlike Builder it applies no defaults, so
     * isHidden changes only if set explicitly.
     */
    public static class TransactionBuilder {
        /**
         * Transaction supplied by startTransaction; it belongs to the label that opened it.
         */
        private final FieldsTransaction _transaction;

        /**
         * Package-private, so instances come from startTransaction.
         */
        TransactionBuilder(FieldsTransaction transaction) {
            this._transaction = transaction;
        }

        /**
         * Each method from here on puts one key into the held transaction and returns this for
         * chaining.
         */
        public TransactionBuilder fontFace(@Nullable FontResource fontFace) {
            _transaction.put(LabelComponentMeta.fontFace, fontFace);
            return this;
        }
        public TransactionBuilder fontSize(@Nullable Double fontSize) {
            _transaction.put(LabelComponentMeta.fontSize, fontSize);
            return this;
        }
        public TransactionBuilder minimumFontSize(@Nullable Double minimumFontSize) {
            _transaction.put(LabelComponentMeta.minimumFontSize, minimumFontSize);
            return this;
        }
        public TransactionBuilder variableFontSize(@Nullable Double variableFontSize) {
            _transaction.put(LabelComponentMeta.variableFontSize, variableFontSize);
            return this;
        }
        public TransactionBuilder numberOfLines(@Nullable Integer numberOfLines) {
            _transaction.put(LabelComponentMeta.numberOfLines, numberOfLines);
            return this;
        }
        public TransactionBuilder textAlignment(@Nullable TextAlignment textAlignment) {
            _transaction.put(LabelComponentMeta.textAlignment, textAlignment);
            return this;
        }
        public TransactionBuilder transform(@Nullable TextTransform transform) {
            _transaction.put(LabelComponentMeta.transform, transform);
            return this;
        }
        /**
         * Puts the underlined key into the held transaction.
         */
        public TransactionBuilder underlined(Boolean underlined) {
            _transaction.put(LabelComponentMeta.underlined, underlined);
            return this;
        }
        public TransactionBuilder lineSpaceMultiplier(@Nullable Double lineSpaceMultiplier) {
            _transaction.put(LabelComponentMeta.lineSpaceMultiplier, lineSpaceMultiplier);
            return this;
        }
        public TransactionBuilder lineSpaceMultiplieriOS(@Nullable Double lineSpaceMultiplieriOS) {
            _transaction.put(LabelComponentMeta.lineSpaceMultiplieriOS, lineSpaceMultiplieriOS);
            return this;
        }
        public TransactionBuilder lineSpaceMultiplierAndroid(@Nullable Double lineSpaceMultiplierAndroid) {
            _transaction.put(LabelComponentMeta.lineSpaceMultiplierAndroid, lineSpaceMultiplierAndroid);
            return this;
        }
        public TransactionBuilder hideWhenEmpty(@Nullable Boolean hideWhenEmpty) {
            _transaction.put(LabelComponentMeta.hideWhenEmpty, hideWhenEmpty);
            return this;
        }
        public TransactionBuilder backgroundColor(@Nullable ComponentRGBColor backgroundColor) {
            _transaction.put(LabelComponentMeta.backgroundColor, backgroundColor);
            return this;
        }
        public TransactionBuilder selectedBackgroundColor(@Nullable ComponentRGBColor selectedBackgroundColor) {
            _transaction.put(LabelComponentMeta.selectedBackgroundColor, selectedBackgroundColor);
            return this;
        }
        public TransactionBuilder highlightedColor(@Nullable ComponentRGBColor highlightedColor) {
            _transaction.put(LabelComponentMeta.highlightedColor, highlightedColor);
            return this;
        }
        public TransactionBuilder isHighlightBorderless(@Nullable Boolean isHighlightBorderless) {
            _transaction.put(LabelComponentMeta.isHighlightBorderless, isHighlightBorderless);
            return this;
        }
        public TransactionBuilder color(@Nullable ComponentRGBColor color) {
            _transaction.put(LabelComponentMeta.color, color);
            return this;
        }
        public TransactionBuilder selectedColor(@Nullable ComponentRGBColor selectedColor) {
            _transaction.put(LabelComponentMeta.selectedColor, selectedColor);
            return this;
        }
        public TransactionBuilder borderWidth(@Nullable String borderWidth) {
            _transaction.put(LabelComponentMeta.borderWidth, borderWidth);
            return this;
        }
        public TransactionBuilder borderColor(@Nullable ComponentRGBColor borderColor) {
            _transaction.put(LabelComponentMeta.borderColor, borderColor);
            return this;
        }
        public TransactionBuilder weight(@Nullable Double weight) {
            _transaction.put(LabelComponentMeta.weight, weight);
            return this;
        }
        public TransactionBuilder topMargin(@Nullable String topMargin) {
            _transaction.put(LabelComponentMeta.topMargin, topMargin);
            return this;
        }
        public TransactionBuilder rightMargin(@Nullable String rightMargin) {
            _transaction.put(LabelComponentMeta.rightMargin, rightMargin);
            return this;
        }
        public TransactionBuilder bottomMargin(@Nullable String bottomMargin) {
            _transaction.put(LabelComponentMeta.bottomMargin, bottomMargin);
            return this;
        }
        public TransactionBuilder leftMargin(@Nullable String leftMargin) {
            _transaction.put(LabelComponentMeta.leftMargin, leftMargin);
            return this;
        }
        public TransactionBuilder topPadding(@Nullable String topPadding) {
            _transaction.put(LabelComponentMeta.topPadding, topPadding);
            return this;
        }
        public TransactionBuilder rightPadding(@Nullable String rightPadding) {
            _transaction.put(LabelComponentMeta.rightPadding, rightPadding);
            return this;
        }
        public TransactionBuilder bottomPadding(@Nullable String bottomPadding) {
            _transaction.put(LabelComponentMeta.bottomPadding, bottomPadding);
            return this;
        }
        public TransactionBuilder leftPadding(@Nullable String leftPadding) {
            _transaction.put(LabelComponentMeta.leftPadding, leftPadding);
            return this;
        }
        public TransactionBuilder height(@Nullable String height) {
            _transaction.put(LabelComponentMeta.height, height);
            return this;
        }
        public TransactionBuilder width(@Nullable String width) {
            _transaction.put(LabelComponentMeta.width, width);
            return this;
        }
        public TransactionBuilder id(@Nullable String id) {
            _transaction.put(LabelComponentMeta.id, id);
            return this;
        }
        public TransactionBuilder viewId(@Nullable Integer viewId) {
            _transaction.put(LabelComponentMeta.viewId, viewId);
            return this;
        }
        public TransactionBuilder onTap(@Nullable Action onTap) {
            _transaction.put(LabelComponentMeta.onTap, onTap);
            return this;
        }
        public TransactionBuilder onLongPress(@Nullable Action onLongPress) {
            _transaction.put(LabelComponentMeta.onLongPress, onLongPress);
            return this;
        }
        public TransactionBuilder alpha(@Nullable Double alpha) {
            _transaction.put(LabelComponentMeta.alpha, alpha);
            return this;
        }
        public TransactionBuilder alignment(@Nullable Alignment alignment) {
            _transaction.put(LabelComponentMeta.alignment, alignment);
            return this;
        }
        public TransactionBuilder verticalAlignment(@Nullable VerticalAlignment verticalAlignment) {
            _transaction.put(LabelComponentMeta.verticalAlignment, verticalAlignment);
            return this;
        }
        /**
         * Puts the given list under the childComponents key in the held transaction.
         */
        public TransactionBuilder childComponents(@Nullable List<Component> childComponents) {
            _transaction.put(LabelComponentMeta.childComponents, childComponents);
            return this;
        }
        public TransactionBuilder behavior(@Nullable Behavior behavior) {
            _transaction.put(LabelComponentMeta.behavior, behavior);
            return this;
        }
        public TransactionBuilder flexGrow(@Nullable String flexGrow) {
            _transaction.put(LabelComponentMeta.flexGrow, flexGrow);
            return this;
        }
        public TransactionBuilder selected(@Nullable Boolean selected) {
            _transaction.put(LabelComponentMeta.selected, selected);
            return this;
        }
        public TransactionBuilder reusableIdentifier(@Nullable String reusableIdentifier) {
            _transaction.put(LabelComponentMeta.reusableIdentifier, reusableIdentifier);
            return this;
        }
        public TransactionBuilder shadow(@Nullable String shadow) {
            _transaction.put(LabelComponentMeta.shadow, shadow);
            return this;
        }
        public TransactionBuilder stopTouchEventPropagation(@Nullable Boolean stopTouchEventPropagation) {
            _transaction.put(LabelComponentMeta.stopTouchEventPropagation, stopTouchEventPropagation);
            return this;
        }
        public TransactionBuilder androidClipToPadding(@Nullable Boolean androidClipToPadding) {
            _transaction.put(LabelComponentMeta.androidClipToPadding, androidClipToPadding);
            return this;
        }
        public TransactionBuilder clipsToBounds(@Nullable Boolean clipsToBounds) {
            _transaction.put(LabelComponentMeta.clipsToBounds, clipsToBounds);
            return this;
        }
        public TransactionBuilder rotationDegrees(@Nullable Double rotationDegrees) {
            _transaction.put(LabelComponentMeta.rotationDegrees, rotationDegrees);
            return this;
        }
        /**
         * Puts isHidden into the held transaction; the method does not check the argument.
         */
        public TransactionBuilder isHidden(@Nonnull Boolean isHidden) {
            _transaction.put(LabelComponentMeta.isHidden, isHidden);
            return this;
        }
        public TransactionBuilder text(@Nullable String text) {
            _transaction.put(LabelComponentMeta.text, text);
            return this;
        }
        /**
         * Puts the text color, typed as Color, into the held transaction.
         */
        public TransactionBuilder textColor(@Nullable Color textColor) {
            _transaction.put(LabelComponentMeta.textColor, textColor);
            return this;
        }

        /**
         * Ends the chain by calling apply() on the held transaction; no defaults are added first,
         * unlike Builder.build().
         */
        public void apply() {
            _transaction.apply();
        }
    }

}
