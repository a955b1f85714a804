/*
 * Holds the properties of an HTML label layout component as observable fields and lets callers
 * read, change, build and watch them. Each property is stored in an internal SimpleViewModel under
 * a key constant from HtmlLabelComponentMeta. Getters read that store, setters write one field at
 * a time, and the nested Builder and TransactionBuilder gather several writes into one
 * FieldsTransaction that takes effect on apply(). Before a Builder applies its transaction, the
 * only field with a default, isHidden, is filled in. Android data binding listeners are served by
 * an adapter that follows the observeAll() stream of the same store.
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
import com.dralanor.scratch.viewmodel.color.Color;
import com.dralanor.scratch.viewmodel.components.control.action.Action;
import com.dralanor.scratch.viewmodel.layout.component.Component;
import com.dralanor.scratch.viewmodel.layout.component.ComponentRGBColor;
import com.dralanor.scratch.viewmodel.layout.component.behavior.Behavior;
import com.dralanor.scratch.viewmodel.layout.component.font.FontResource;
import com.dralanor.scratch.viewmodel.layout.component.properties.Alignment;
import com.dralanor.scratch.viewmodel.layout.component.properties.TextAlignment;
import com.dralanor.scratch.viewmodel.layout.component.properties.TextTransform;
import com.dralanor.scratch.viewmodel.layout.component.properties.VerticalAlignment;
import com.evtevia.kit.viewmodel.URLAction;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * Keeps no property values of its own; every field, subscription and lifecycle call goes to
 * simpleViewModelDelegate, so two instances are equal exactly when their delegates are. The
 * constructor is package-private, so outside this package instances come from builder().
 */
public class HtmlLabelComponentBase implements HtmlLabelComponent {

    /**
     * The single store for every property value, observer stream, subscription and attach/detach
     * state. It is declared before androidObservableAdapter on purpose: field initializers run in
     * source order, and the adapter's initializer calls observeAll(), which reads this field.
     */
    private final SimpleViewModel simpleViewModelDelegate = new SimpleViewModel();
    /**
     * Turns the delegate's observeAll() stream into Android data binding property-change callbacks
     * for this object. If it were declared above simpleViewModelDelegate, the delegate would still
     * be null during this initializer and observeAll() would throw a NullPointerException.
     */
    private SCRATCHAndroidGenericObservableAdapter androidObservableAdapter = new SCRATCHAndroidGenericObservableAdapter(this, observeAll());

    /**
     * Metadata for this instance, returned by meta(); it is built with a reference to this object
     * and two fixed flags, and it is created once per instance.
     */
    private final HtmlLabelComponentMeta _meta = new HtmlLabelComponentMeta(this, true, false);

    /**
     * No setup happens here; all state comes from the field initializers above, and property
     * values arrive later through a transaction, a setter or the Builder.
     */
    HtmlLabelComponentBase() {
    }

    @Nonnull
    public HtmlLabelComponent validateNonnull() {
        // Names of the missing fields are collected first so that one exception reports all of
        // them together rather than only the first one found.
        List<String> missingNonnullFields = new ArrayList<>();
        // isHidden is the only field checked here, because it is the only getter declared
        // @Nonnull. A component built through Builder.build() gets a default for it, but one whose
        // fields were set without applyDefaults can still fail this check.
        if (isHidden() == null) {
            missingNonnullFields.add("isHidden");
        }

        // The names are joined with ", "; with only isHidden missing the message reads "Null
        // nonnull fields: isHidden".
        if (!missingNonnullFields.isEmpty()) {
            throw new SCRATCHModelNullFieldException("Null nonnull fields: " + SCRATCHStringUtils.join(missingNonnullFields, ", "));
        }
        return this;
    }

    @Override
    public HtmlLabelComponentMeta meta() {
        return _meta;
    }

    /**
     * Uses the delegate's hash so that it agrees with equals below, which also compares only the
     * delegates.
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
    public SCRATCHObservable<Fields> observe(List<? extends FieldInterface> fields) {
        return simpleViewModelDelegate.observe(fields);
    }

    @Override
    public SCRATCHObservable<Fields> observeAll() {
        return simpleViewModelDelegate.observeAll();
    }

    /**
     * Opens a new FieldsTransaction on the delegate. It is synchronized on this instance, as
     * cancel() is, so opening a transaction and cancelling never run at the same time from two
     * threads.
     */
    synchronized public FieldsTransaction updateFields() {
        return simpleViewModelDelegate.updateFields();
    }

    /**
     * Forwards to the delegate's cancelAndReplaceField with the same key and value; no other
     * method here calls it.
     */
    public <T> void cancelAndReplaceField(FieldInterface<T> fieldInterface, T newValue) {
        simpleViewModelDelegate.cancelAndReplaceField(fieldInterface, newValue);
    }

    @Override
    public <T> void updateField(FieldInterface<T> fieldInterface, T newValue) {
        simpleViewModelDelegate.updateField(fieldInterface, newValue);
    }

    @Override
    public <T> T getField(FieldInterface<T> fieldInterface) {
        return simpleViewModelDelegate.getField(fieldInterface);
    }

    @Override
    synchronized public void cancel() {
        simpleViewModelDelegate.cancel();
    }

    @Override
    final public void attach() {
        simpleViewModelDelegate.attach();
    }

    @Override
    final public void detach() {
        simpleViewModelDelegate.detach();
    }

    /**
     * Hands the runnable to the delegate; when it runs is decided by the delegate's attach
     * handling, not by this class.
     */
    public void setAttachRunnable(Runnable attachRunnable) {
        simpleViewModelDelegate.setAttachRunnable(attachRunnable);
    }

    public void setDetachRunnable(Runnable detachRunnable) {
        simpleViewModelDelegate.setDetachRunnable(detachRunnable);
    }

    /**
     * Exposes the delegate's subscription manager, so subscriptions made through it belong to the
     * delegate of this instance.
     */
    public SCRATCHSubscriptionManager subscriptionManager() {
        return simpleViewModelDelegate.subscriptionManager();
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // The instanceof test also accepts subclasses, and it returns false for null, because
        // instanceof is false for a null reference.
        if (!(obj instanceof HtmlLabelComponentBase)) {
            return false;
        }
        HtmlLabelComponentBase other = (HtmlLabelComponentBase) obj;
        return this.simpleViewModelDelegate.equals(other.simpleViewModelDelegate);
    }

    @Override
    public ComponentRGBColor getLinkColor() {
        return getField(HtmlLabelComponentMeta.linkColor);
    }

    @Override
    public URLAction onTapURL() {
        return getField(HtmlLabelComponentMeta.onTapURL);
    }

    @Nullable
    @Override
    public FontResource getFontFace() {
        return getField(HtmlLabelComponentMeta.fontFace);
    }

    @Nullable
    @Override
    public Double getFontSize() {
        return getField(HtmlLabelComponentMeta.fontSize);
    }

    @Nullable
    @Override
    public Double getMinimumFontSize() {
        return getField(HtmlLabelComponentMeta.minimumFontSize);
    }

    @Nullable
    @Override
    public Double getVariableFontSize() {
        return getField(HtmlLabelComponentMeta.variableFontSize);
    }

    @Nullable
    @Override
    public Integer getNumberOfLines() {
        return getField(HtmlLabelComponentMeta.numberOfLines);
    }

    @Nullable
    @Override
    public TextAlignment getTextAlignment() {
        return getField(HtmlLabelComponentMeta.textAlignment);
    }

    @Nullable
    @Override
    public TextTransform getTransform() {
        return getField(HtmlLabelComponentMeta.transform);
    }

    @Override
    public Boolean getUnderlined() {
        return getField(HtmlLabelComponentMeta.underlined);
    }

    @Nullable
    @Override
    public Double getLineSpaceMultiplier() {
        return getField(HtmlLabelComponentMeta.lineSpaceMultiplier);
    }

    @Nullable
    @Override
    public Double getLineSpaceMultiplieriOS() {
        return getField(HtmlLabelComponentMeta.lineSpaceMultiplieriOS);
    }

    @Nullable
    @Override
    public Double getLineSpaceMultiplierAndroid() {
        return getField(HtmlLabelComponentMeta.lineSpaceMultiplierAndroid);
    }

    @Nullable
    @Override
    public Boolean getHideWhenEmpty() {
        return getField(HtmlLabelComponentMeta.hideWhenEmpty);
    }

    @Nullable
    @Override
    public ComponentRGBColor getBackgroundColor() {
        return getField(HtmlLabelComponentMeta.backgroundColor);
    }

    @Nullable
    @Override
    public ComponentRGBColor getSelectedBackgroundColor() {
        return getField(HtmlLabelComponentMeta.selectedBackgroundColor);
    }

    @Nullable
    @Override
    public ComponentRGBColor getHighlightedColor() {
        return getField(HtmlLabelComponentMeta.highlightedColor);
    }

    @Nullable
    @Override
    public Boolean isHighlightBorderless() {
        return getField(HtmlLabelComponentMeta.isHighlightBorderless);
    }

    @Nullable
    @Override
    public ComponentRGBColor getColor() {
        return getField(HtmlLabelComponentMeta.color);
    }

    @Nullable
    @Override
    public ComponentRGBColor getSelectedColor() {
        return getField(HtmlLabelComponentMeta.selectedColor);
    }

    @Nullable
    @Override
    public String getBorderWidth() {
        return getField(HtmlLabelComponentMeta.borderWidth);
    }

    @Nullable
    @Override
    public ComponentRGBColor getBorderColor() {
        return getField(HtmlLabelComponentMeta.borderColor);
    }

    @Nullable
    @Override
    public Double getWeight() {
        return getField(HtmlLabelComponentMeta.weight);
    }

    @Nullable
    @Override
    public String topMargin() {
        return getField(HtmlLabelComponentMeta.topMargin);
    }

    @Nullable
    @Override
    public String rightMargin() {
        return getField(HtmlLabelComponentMeta.rightMargin);
    }

    @Nullable
    @Override
    public String bottomMargin() {
        return getField(HtmlLabelComponentMeta.bottomMargin);
    }

    @Nullable
    @Override
    public String leftMargin() {
        return getField(HtmlLabelComponentMeta.leftMargin);
    }

    @Nullable
    @Override
    public String topPadding() {
        return getField(HtmlLabelComponentMeta.topPadding);
    }

    @Nullable
    @Override
    public String rightPadding() {
        return getField(HtmlLabelComponentMeta.rightPadding);
    }

    @Nullable
    @Override
    public String bottomPadding() {
        return getField(HtmlLabelComponentMeta.bottomPadding);
    }

    @Nullable
    @Override
    public String leftPadding() {
        return getField(HtmlLabelComponentMeta.leftPadding);
    }

    @Nullable
    @Override
    public String getHeight() {
        return getField(HtmlLabelComponentMeta.height);
    }

    @Nullable
    @Override
    public String getWidth() {
        return getField(HtmlLabelComponentMeta.width);
    }

    @Nullable
    @Override
    public String getId() {
        return getField(HtmlLabelComponentMeta.id);
    }

    @Nullable
    @Override
    public Integer getViewId() {
        return getField(HtmlLabelComponentMeta.viewId);
    }

    @Nullable
    @Override
    public Action getOnTap() {
        return getField(HtmlLabelComponentMeta.onTap);
    }

    @Nullable
    @Override
    public Action getOnLongPress() {
        return getField(HtmlLabelComponentMeta.onLongPress);
    }

    @Nullable
    @Override
    public Double getAlpha() {
        return getField(HtmlLabelComponentMeta.alpha);
    }

    @Nullable
    @Override
    public Alignment getAlignment() {
        return getField(HtmlLabelComponentMeta.alignment);
    }

    @Nullable
    @Override
    public VerticalAlignment getVerticalAlignment() {
        return getField(HtmlLabelComponentMeta.verticalAlignment);
    }

    @Nullable
    @Override
    public List<Component> childComponents() {
        return getField(HtmlLabelComponentMeta.childComponents);
    }

    @Nullable
    @Override
    public Behavior getBehavior() {
        return getField(HtmlLabelComponentMeta.behavior);
    }

    @Nullable
    @Override
    public String getFlexGrow() {
        return getField(HtmlLabelComponentMeta.flexGrow);
    }

    @Nullable
    @Override
    public Boolean getSelected() {
        return getField(HtmlLabelComponentMeta.selected);
    }

    @Nullable
    @Override
    public String getReusableIdentifier() {
        return getField(HtmlLabelComponentMeta.reusableIdentifier);
    }

    @Nullable
    @Override
    public String getShadow() {
        return getField(HtmlLabelComponentMeta.shadow);
    }

    @Nullable
    @Override
    public Boolean getStopTouchEventPropagation() {
        return getField(HtmlLabelComponentMeta.stopTouchEventPropagation);
    }

    @Nullable
    @Override
    public Boolean androidClipToPadding() {
        return getField(HtmlLabelComponentMeta.androidClipToPadding);
    }

    @Nullable
    @Override
    public Boolean clipsToBounds() {
        return getField(HtmlLabelComponentMeta.clipsToBounds);
    }

    @Nullable
    @Override
    public Double rotationDegrees() {
        return getField(HtmlLabelComponentMeta.rotationDegrees);
    }

    @Nonnull
    @Override
    public Boolean isHidden() {
        return getField(HtmlLabelComponentMeta.isHidden);
    }

    @Nullable
    @Override
    public String getText() {
        return getField(HtmlLabelComponentMeta.text);
    }

    @Nullable
    @Override
    public Color getTextColor() {
        return getField(HtmlLabelComponentMeta.textColor);
    }

    /**
     * Each setter from here on writes one field through updateField, so each call is an update of
     * its own; changing several properties this way makes several separate updates rather than one
     * transaction.
     */
    public void setLinkColor(ComponentRGBColor linkColor) {
        updateField(HtmlLabelComponentMeta.linkColor, linkColor);
    }

    public void setOnTapURL(URLAction onTapURL) {
        updateField(HtmlLabelComponentMeta.onTapURL, onTapURL);
    }

    public void setFontFace(@Nullable FontResource fontFace) {
        updateField(HtmlLabelComponentMeta.fontFace, fontFace);
    }

    public void setFontSize(@Nullable Double fontSize) {
        updateField(HtmlLabelComponentMeta.fontSize, fontSize);
    }

    public void setMinimumFontSize(@Nullable Double minimumFontSize) {
        updateField(HtmlLabelComponentMeta.minimumFontSize, minimumFontSize);
    }

    public void setVariableFontSize(@Nullable Double variableFontSize) {
        updateField(HtmlLabelComponentMeta.variableFontSize, variableFontSize);
    }

    public void setNumberOfLines(@Nullable Integer numberOfLines) {
        updateField(HtmlLabelComponentMeta.numberOfLines, numberOfLines);
    }

    public void setTextAlignment(@Nullable TextAlignment textAlignment) {
        updateField(HtmlLabelComponentMeta.textAlignment, textAlignment);
    }

    public void setTransform(@Nullable TextTransform transform) {
        updateField(HtmlLabelComponentMeta.transform, transform);
    }

    public void setUnderlined(Boolean underlined) {
        updateField(HtmlLabelComponentMeta.underlined, underlined);
    }

    public void setLineSpaceMultiplier(@Nullable Double lineSpaceMultiplier) {
        updateField(HtmlLabelComponentMeta.lineSpaceMultiplier, lineSpaceMultiplier);
    }

    public void setLineSpaceMultiplieriOS(@Nullable Double lineSpaceMultiplieriOS) {
        updateField(HtmlLabelComponentMeta.lineSpaceMultiplieriOS, lineSpaceMultiplieriOS);
    }

    public void setLineSpaceMultiplierAndroid(@Nullable Double lineSpaceMultiplierAndroid) {
        updateField(HtmlLabelComponentMeta.lineSpaceMultiplierAndroid, lineSpaceMultiplierAndroid);
    }

    public void setHideWhenEmpty(@Nullable Boolean hideWhenEmpty) {
        updateField(HtmlLabelComponentMeta.hideWhenEmpty, hideWhenEmpty);
    }

    public void setBackgroundColor(@Nullable ComponentRGBColor backgroundColor) {
        updateField(HtmlLabelComponentMeta.backgroundColor, backgroundColor);
    }

    public void setSelectedBackgroundColor(@Nullable ComponentRGBColor selectedBackgroundColor) {
        updateField(HtmlLabelComponentMeta.selectedBackgroundColor, selectedBackgroundColor);
    }

    public void setHighlightedColor(@Nullable ComponentRGBColor highlightedColor) {
        updateField(HtmlLabelComponentMeta.highlightedColor, highlightedColor);
    }

    public void setIsHighlightBorderless(@Nullable Boolean isHighlightBorderless) {
        updateField(HtmlLabelComponentMeta.isHighlightBorderless, isHighlightBorderless);
    }

    public void setColor(@Nullable ComponentRGBColor color) {
        updateField(HtmlLabelComponentMeta.color, color);
    }

    public void setSelectedColor(@Nullable ComponentRGBColor selectedColor) {
        updateField(HtmlLabelComponentMeta.selectedColor, selectedColor);
    }

    public void setBorderWidth(@Nullable String borderWidth) {
        updateField(HtmlLabelComponentMeta.borderWidth, borderWidth);
    }

    public void setBorderColor(@Nullable ComponentRGBColor borderColor) {
        updateField(HtmlLabelComponentMeta.borderColor, borderColor);
    }

    public void setWeight(@Nullable Double weight) {
        updateField(HtmlLabelComponentMeta.weight, weight);
    }

    public void setTopMargin(@Nullable String topMargin) {
        updateField(HtmlLabelComponentMeta.topMargin, topMargin);
    }

    public void setRightMargin(@Nullable String rightMargin) {
        updateField(HtmlLabelComponentMeta.rightMargin, rightMargin);
    }

    public void setBottomMargin(@Nullable String bottomMargin) {
        updateField(HtmlLabelComponentMeta.bottomMargin, bottomMargin);
    }

    public void setLeftMargin(@Nullable String leftMargin) {
        updateField(HtmlLabelComponentMeta.leftMargin, leftMargin);
    }

    public void setTopPadding(@Nullable String topPadding) {
        updateField(HtmlLabelComponentMeta.topPadding, topPadding);
    }

    public void setRightPadding(@Nullable String rightPadding) {
        updateField(HtmlLabelComponentMeta.rightPadding, rightPadding);
    }

    public void setBottomPadding(@Nullable String bottomPadding) {
        updateField(HtmlLabelComponentMeta.bottomPadding, bottomPadding);
    }

    public void setLeftPadding(@Nullable String leftPadding) {
        updateField(HtmlLabelComponentMeta.leftPadding, leftPadding);
    }

    public void setHeight(@Nullable String height) {
        updateField(HtmlLabelComponentMeta.height, height);
    }

    public void setWidth(@Nullable String width) {
        updateField(HtmlLabelComponentMeta.width, width);
    }

    public void setId(@Nullable String id) {
        updateField(HtmlLabelComponentMeta.id, id);
    }

    public void setViewId(@Nullable Integer viewId) {
        updateField(HtmlLabelComponentMeta.viewId, viewId);
    }

    public void setOnTap(@Nullable Action onTap) {
        updateField(HtmlLabelComponentMeta.onTap, onTap);
    }

    public void setOnLongPress(@Nullable Action onLongPress) {
        updateField(HtmlLabelComponentMeta.onLongPress, onLongPress);
    }

    public void setAlpha(@Nullable Double alpha) {
        updateField(HtmlLabelComponentMeta.alpha, alpha);
    }

    public void setAlignment(@Nullable Alignment alignment) {
        updateField(HtmlLabelComponentMeta.alignment, alignment);
    }

    public void setVerticalAlignment(@Nullable VerticalAlignment verticalAlignment) {
        updateField(HtmlLabelComponentMeta.verticalAlignment, verticalAlignment);
    }

    public void setChildComponents(@Nullable List<Component> childComponents) {
        updateField(HtmlLabelComponentMeta.childComponents, childComponents);
    }

    public void setBehavior(@Nullable Behavior behavior) {
        updateField(HtmlLabelComponentMeta.behavior, behavior);
    }

    public void setFlexGrow(@Nullable String flexGrow) {
        updateField(HtmlLabelComponentMeta.flexGrow, flexGrow);
    }

    public void setSelected(@Nullable Boolean isSelected) {
        updateField(HtmlLabelComponentMeta.selected, isSelected);
    }

    public void setReusableIdentifier(@Nullable String reusableIdentifier) {
        updateField(HtmlLabelComponentMeta.reusableIdentifier, reusableIdentifier);
    }

    public void setShadow(@Nullable String shadow) {
        updateField(HtmlLabelComponentMeta.shadow, shadow);
    }

    public void setStopTouchEventPropagation(@Nullable Boolean stopTouchEventPropagation) {
        updateField(HtmlLabelComponentMeta.stopTouchEventPropagation, stopTouchEventPropagation);
    }

    public void setAndroidClipToPadding(@Nullable Boolean androidClipToPadding) {
        updateField(HtmlLabelComponentMeta.androidClipToPadding, androidClipToPadding);
    }

    public void setClipsToBounds(@Nullable Boolean clipsToBounds) {
        updateField(HtmlLabelComponentMeta.clipsToBounds, clipsToBounds);
    }

    public void setRotationDegrees(@Nullable Double rotationDegrees) {
        updateField(HtmlLabelComponentMeta.rotationDegrees, rotationDegrees);
    }

    public void setIsHidden(@Nonnull Boolean isHidden) {
        updateField(HtmlLabelComponentMeta.isHidden, isHidden);
    }

    public void setText(@Nullable String text) {
        updateField(HtmlLabelComponentMeta.text, text);
    }

    /**
     * Last of the single-field setters; like the others it writes at once and does not use a
     * transaction.
     */
    public void setTextColor(@Nullable Color textColor) {
        updateField(HtmlLabelComponentMeta.textColor, textColor);
    }

    //region ObservableCallbacks
    @Override
    public void addOnPropertyChangedCallback(Observable.OnPropertyChangedCallback listener) {
        androidObservableAdapter.addOnPropertyChangedCallback(listener);
    }

    @Override
    public void removeOnPropertyChangedCallback(Observable.OnPropertyChangedCallback listener) {
        androidObservableAdapter.removeOnPropertyChangedCallback(listener);
    }

    //endregion

    public void applyDefaults(FieldsTransaction _transaction) {
        // Only a null value in the transaction is replaced, so a value the caller has already put
        // there is kept as it is.
        if (_transaction.get(HtmlLabelComponentMeta.isHidden) == null) {
            // The provider gets its input as a map with one "value" entry, here false.
            Map<String, Boolean> AutoValueVar = SCRATCHMapBuilder.<String, Boolean>builder().and("value", false).build();
            // The default value comes from SCRATCHDefaultProviderBoolean, asked for a Boolean with
            // that map, and is put into the transaction under the isHidden key.
            _transaction.put(HtmlLabelComponentMeta.isHidden, new SCRATCHDefaultProviderBoolean().provide(
                Boolean.class, AutoValueVar));
        }
    }

    /**
     * Opens its own transaction, fills in the defaults and applies it at once; it returns this
     * instance so calls can be chained.
     */
    public HtmlLabelComponentBase applyDefaults() {
        FieldsTransaction transaction = updateFields();
        // Defaults must go in before apply(), because once the transaction has been applied these
        // puts would not be part of that change.
        applyDefaults(transaction);
        transaction.apply();
        return this;
    }

    /**
     * Wraps a fresh transaction in a TransactionBuilder; values put through it take effect only
     * when its apply() is called. Unlike Builder.build(), this path does not fill in defaults.
     */
    public TransactionBuilder startTransaction() {
        return new TransactionBuilder(updateFields());
    }

    @Nonnull
    public static Builder builder() {
        return new Builder();
    }

    /**
     * Builds a new component by collecting property values in one transaction and applying them
     * all at once in build(). The builder keeps a reference to its instance and its transaction
     * after build() returns.
     */
    @SCRATCHBuilderCheck({
    })
    static public class Builder {

        // Created when the Builder is created; build() returns this same object rather than a
        // copy.
        private final HtmlLabelComponentBase _instance = new HtmlLabelComponentBase();
        // Opened as soon as the Builder exists, so every builder method below only puts into this
        // transaction and nothing reaches the component until build() applies it.
        private final FieldsTransaction _transaction = _instance.updateFields();

        Builder() {
        }

        // Each builder method from here on puts one value into the transaction under its
        // HtmlLabelComponentMeta key and returns this Builder for chaining; putting the same key
        // twice before build() uses the same call for both values.
        public Builder linkColor(ComponentRGBColor linkColor) {
            _transaction.put(HtmlLabelComponentMeta.linkColor, linkColor);
            return this;
        }

        public Builder onTapURL(URLAction onTapURL) {
            _transaction.put(HtmlLabelComponentMeta.onTapURL, onTapURL);
            return this;
        }

        public Builder fontFace(@Nullable FontResource fontFace) {
            _transaction.put(HtmlLabelComponentMeta.fontFace, fontFace);
            return this;
        }

        public Builder fontSize(@Nullable Double fontSize) {
            _transaction.put(HtmlLabelComponentMeta.fontSize, fontSize);
            return this;
        }

        public Builder minimumFontSize(@Nullable Double minimumFontSize) {
            _transaction.put(HtmlLabelComponentMeta.minimumFontSize, minimumFontSize);
            return this;
        }

        public Builder variableFontSize(@Nullable Double variableFontSize) {
            _transaction.put(HtmlLabelComponentMeta.variableFontSize, variableFontSize);
            return this;
        }

        public Builder numberOfLines(@Nullable Integer numberOfLines) {
            _transaction.put(HtmlLabelComponentMeta.numberOfLines, numberOfLines);
            return this;
        }

        public Builder textAlignment(@Nullable TextAlignment textAlignment) {
            _transaction.put(HtmlLabelComponentMeta.textAlignment, textAlignment);
            return this;
        }

        public Builder transform(@Nullable TextTransform transform) {
            _transaction.put(HtmlLabelComponentMeta.transform, transform);
            return this;
        }

        public Builder underlined(Boolean underlined) {
            _transaction.put(HtmlLabelComponentMeta.underlined, underlined);
            return this;
        }

        public Builder lineSpaceMultiplier(@Nullable Double lineSpaceMultiplier) {
            _transaction.put(HtmlLabelComponentMeta.lineSpaceMultiplier, lineSpaceMultiplier);
            return this;
        }

        public Builder lineSpaceMultiplieriOS(@Nullable Double lineSpaceMultiplieriOS) {
            _transaction.put(HtmlLabelComponentMeta.lineSpaceMultiplieriOS, lineSpaceMultiplieriOS);
            return this;
        }

        public Builder lineSpaceMultiplierAndroid(
            @Nullable Double lineSpaceMultiplierAndroid) {
            _transaction.put(HtmlLabelComponentMeta.lineSpaceMultiplierAndroid, lineSpaceMultiplierAndroid);
            return this;
        }

        public Builder hideWhenEmpty(@Nullable Boolean hideWhenEmpty) {
            _transaction.put(HtmlLabelComponentMeta.hideWhenEmpty, hideWhenEmpty);
            return this;
        }

        public Builder backgroundColor(@Nullable ComponentRGBColor backgroundColor) {
            _transaction.put(HtmlLabelComponentMeta.backgroundColor, backgroundColor);
            return this;
        }

        public Builder selectedBackgroundColor(
            @Nullable ComponentRGBColor selectedBackgroundColor) {
            _transaction.put(HtmlLabelComponentMeta.selectedBackgroundColor, selectedBackgroundColor);
            return this;
        }

        public Builder highlightedColor(@Nullable ComponentRGBColor highlightedColor) {
            _transaction.put(HtmlLabelComponentMeta.highlightedColor, highlightedColor);
            return this;
        }

        public Builder isHighlightBorderless(@Nullable Boolean isHighlightBorderless) {
            _transaction.put(HtmlLabelComponentMeta.isHighlightBorderless, isHighlightBorderless);
            return this;
        }

        public Builder color(@Nullable ComponentRGBColor color) {
            _transaction.put(HtmlLabelComponentMeta.color, color);
            return this;
        }

        public Builder selectedColor(@Nullable ComponentRGBColor selectedColor) {
            _transaction.put(HtmlLabelComponentMeta.selectedColor, selectedColor);
            return this;
        }

        public Builder borderWidth(@Nullable String borderWidth) {
            _transaction.put(HtmlLabelComponentMeta.borderWidth, borderWidth);
            return this;
        }

        public Builder borderColor(@Nullable ComponentRGBColor borderColor) {
            _transaction.put(HtmlLabelComponentMeta.borderColor, borderColor);
            return this;
        }

        public Builder weight(@Nullable Double weight) {
            _transaction.put(HtmlLabelComponentMeta.weight, weight);
            return this;
        }

        public Builder topMargin(@Nullable String topMargin) {
            _transaction.put(HtmlLabelComponentMeta.topMargin, topMargin);
            return this;
        }

        public Builder rightMargin(@Nullable String rightMargin) {
            _transaction.put(HtmlLabelComponentMeta.rightMargin, rightMargin);
            return this;
        }

        public Builder bottomMargin(@Nullable String bottomMargin) {
            _transaction.put(HtmlLabelComponentMeta.bottomMargin, bottomMargin);
            return this;
        }

        public Builder leftMargin(@Nullable String leftMargin) {
            _transaction.put(HtmlLabelComponentMeta.leftMargin, leftMargin);
            return this;
        }

        public Builder topPadding(@Nullable String topPadding) {
            _transaction.put(HtmlLabelComponentMeta.topPadding, topPadding);
            return this;
        }

        public Builder rightPadding(@Nullable String rightPadding) {
            _transaction.put(HtmlLabelComponentMeta.rightPadding, rightPadding);
            return this;
        }

        public Builder bottomPadding(@Nullable String bottomPadding) {
            _transaction.put(HtmlLabelComponentMeta.bottomPadding, bottomPadding);
            return this;
        }

        public Builder leftPadding(@Nullable String leftPadding) {
            _transaction.put(HtmlLabelComponentMeta.leftPadding, leftPadding);
            return this;
        }

        public Builder height(@Nullable String height) {
            _transaction.put(HtmlLabelComponentMeta.height, height);
            return this;
        }

        public Builder width(@Nullable String width) {
            _transaction.put(HtmlLabelComponentMeta.width, width);
            return this;
        }

        public Builder id(@Nullable String id) {
            _transaction.put(HtmlLabelComponentMeta.id, id);
            return this;
        }

        public Builder viewId(@Nullable Integer viewId) {
            _transaction.put(HtmlLabelComponentMeta.viewId, viewId);
            return this;
        }

        public Builder onTap(@Nullable Action onTap) {
            _transaction.put(HtmlLabelComponentMeta.onTap, onTap);
            return this;
        }

        public Builder onLongPress(@Nullable Action onLongPress) {
            _transaction.put(HtmlLabelComponentMeta.onLongPress, onLongPress);
            return this;
        }

        public Builder alpha(@Nullable Double alpha) {
            _transaction.put(HtmlLabelComponentMeta.alpha, alpha);
            return this;
        }

        public Builder alignment(@Nullable Alignment alignment) {
            _transaction.put(HtmlLabelComponentMeta.alignment, alignment);
            return this;
        }

        public Builder verticalAlignment(
            @Nullable VerticalAlignment verticalAlignment) {
            _transaction.put(HtmlLabelComponentMeta.verticalAlignment, verticalAlignment);
            return this;
        }

        public Builder childComponents(
            @Nullable List<Component> childComponents) {
            _transaction.put(HtmlLabelComponentMeta.childComponents, childComponents);
            return this;
        }

        public Builder behavior(@Nullable Behavior behavior) {
            _transaction.put(HtmlLabelComponentMeta.behavior, behavior);
            return this;
        }

        public Builder flexGrow(@Nullable String flexGrow) {
            _transaction.put(HtmlLabelComponentMeta.flexGrow, flexGrow);
            return this;
        }

        public Builder selected(@Nullable Boolean isSelected) {
            _transaction.put(HtmlLabelComponentMeta.selected, isSelected);
            return this;
        }

        public Builder reusableIdentifier(@Nullable String reusableIdentifier) {
            _transaction.put(HtmlLabelComponentMeta.reusableIdentifier, reusableIdentifier);
            return this;
        }

        public Builder shadow(@Nullable String shadow) {
            _transaction.put(HtmlLabelComponentMeta.shadow, shadow);
            return this;
        }

        public Builder stopTouchEventPropagation(
            @Nullable Boolean stopTouchEventPropagation) {
            _transaction.put(HtmlLabelComponentMeta.stopTouchEventPropagation, stopTouchEventPropagation);
            return this;
        }

        public Builder androidClipToPadding(
            @Nullable Boolean androidClipToPadding) {
            _transaction.put(HtmlLabelComponentMeta.androidClipToPadding, androidClipToPadding);
            return this;
        }

        public Builder clipsToBounds(@Nullable Boolean clipsToBounds) {
            _transaction.put(HtmlLabelComponentMeta.clipsToBounds, clipsToBounds);
            return this;
        }

        public Builder rotationDegrees(@Nullable Double rotationDegrees) {
            _transaction.put(HtmlLabelComponentMeta.rotationDegrees, rotationDegrees);
            return this;
        }

        // If this is never called, or called with null, build() fills isHidden with the default
        // from applyDefaults before it applies the transaction.
        public Builder isHidden(@Nonnull Boolean isHidden) {
            _transaction.put(HtmlLabelComponentMeta.isHidden, isHidden);
            return this;
        }

        public Builder text(@Nullable String text) {
            _transaction.put(HtmlLabelComponentMeta.text, text);
            return this;
        }

        // Last of the builder's property methods; like the others it only puts into the pending
        // transaction.
        public Builder textColor(@Nullable Color textColor) {
            _transaction.put(HtmlLabelComponentMeta.textColor, textColor);
            return this;
        }

        @Nonnull
        public HtmlLabelComponentBase build() {
            // Runs before apply() so that a missing isHidden is added to the pending transaction
            // instead of needing a second update.
            _instance.applyDefaults(_transaction);
            _transaction.apply();
            // Returns the object created with the Builder, now holding every value put through it
            // plus the default.
            return _instance;
        }

    }

    /**
     * Chains writes to an existing component into the one transaction that startTransaction()
     * opened, and commits them with apply(). It adds no defaults, so the fields change exactly as
     * they were put.
     */
    static public class TransactionBuilder {

        /**
         * Comes from updateFields() on the component, so apply() commits to that component's
         * delegate.
         */
        private final FieldsTransaction _transaction;

        /**
         * Package-private; within this class only startTransaction() creates one, passing a
         * transaction it has just opened.
         */
        TransactionBuilder(FieldsTransaction fieldsTransaction) {
            _transaction = fieldsTransaction;
        }

        /**
         * Each method from here on puts one value under its HtmlLabelComponentMeta key and returns
         * this builder; nothing changes on the component until apply().
         */
        public TransactionBuilder linkColor(ComponentRGBColor linkColor) {
            _transaction.put(HtmlLabelComponentMeta.linkColor, linkColor);
            return this;
        }

        public TransactionBuilder onTapURL(URLAction onTapURL) {
            _transaction.put(HtmlLabelComponentMeta.onTapURL, onTapURL);
            return this;
        }

        public TransactionBuilder fontFace(@Nullable FontResource fontFace) {
            _transaction.put(HtmlLabelComponentMeta.fontFace, fontFace);
            return this;
        }

        public TransactionBuilder fontSize(@Nullable Double fontSize) {
            _transaction.put(HtmlLabelComponentMeta.fontSize, fontSize);
            return this;
        }

        public TransactionBuilder minimumFontSize(@Nullable Double minimumFontSize) {
            _transaction.put(HtmlLabelComponentMeta.minimumFontSize, minimumFontSize);
            return this;
        }

        public TransactionBuilder variableFontSize(@Nullable Double variableFontSize) {
            _transaction.put(HtmlLabelComponentMeta.variableFontSize, variableFontSize);
            return this;
        }

        public TransactionBuilder numberOfLines(@Nullable Integer numberOfLines) {
            _transaction.put(HtmlLabelComponentMeta.numberOfLines, numberOfLines);
            return this;
        }

        public TransactionBuilder textAlignment(@Nullable TextAlignment textAlignment) {
            _transaction.put(HtmlLabelComponentMeta.textAlignment, textAlignment);
            return this;
        }

        public TransactionBuilder transform(@Nullable TextTransform transform) {
            _transaction.put(HtmlLabelComponentMeta.transform, transform);
            return this;
        }

        public TransactionBuilder underlined(Boolean underlined) {
            _transaction.put(HtmlLabelComponentMeta.underlined, underlined);
            return this;
        }

        public TransactionBuilder lineSpaceMultiplier(@Nullable Double lineSpaceMultiplier) {
            _transaction.put(HtmlLabelComponentMeta.lineSpaceMultiplier, lineSpaceMultiplier);
            return this;
        }

        public TransactionBuilder lineSpaceMultiplieriOS(
            @Nullable Double lineSpaceMultiplieriOS) {
            _transaction.put(HtmlLabelComponentMeta.lineSpaceMultiplieriOS, lineSpaceMultiplieriOS);
            return this;
        }

        public TransactionBuilder lineSpaceMultiplierAndroid(
            @Nullable Double lineSpaceMultiplierAndroid) {
            _transaction.put(HtmlLabelComponentMeta.lineSpaceMultiplierAndroid, lineSpaceMultiplierAndroid);
            return this;
        }

        public TransactionBuilder hideWhenEmpty(@Nullable Boolean hideWhenEmpty) {
            _transaction.put(HtmlLabelComponentMeta.hideWhenEmpty, hideWhenEmpty);
            return this;
        }

        public TransactionBuilder backgroundColor(
            @Nullable ComponentRGBColor backgroundColor) {
            _transaction.put(HtmlLabelComponentMeta.backgroundColor, backgroundColor);
            return this;
        }

        public TransactionBuilder selectedBackgroundColor(
            @Nullable ComponentRGBColor selectedBackgroundColor) {
            _transaction.put(HtmlLabelComponentMeta.selectedBackgroundColor, selectedBackgroundColor);
            return this;
        }

        public TransactionBuilder highlightedColor(
            @Nullable ComponentRGBColor highlightedColor) {
            _transaction.put(HtmlLabelComponentMeta.highlightedColor, highlightedColor);
            return this;
        }

        public TransactionBuilder isHighlightBorderless(
            @Nullable Boolean isHighlightBorderless) {
            _transaction.put(HtmlLabelComponentMeta.isHighlightBorderless, isHighlightBorderless);
            return this;
        }

        public TransactionBuilder color(@Nullable ComponentRGBColor color) {
            _transaction.put(HtmlLabelComponentMeta.color, color);
            return this;
        }

        public TransactionBuilder selectedColor(@Nullable ComponentRGBColor selectedColor) {
            _transaction.put(HtmlLabelComponentMeta.selectedColor, selectedColor);
            return this;
        }

        public TransactionBuilder borderWidth(@Nullable String borderWidth) {
            _transaction.put(HtmlLabelComponentMeta.borderWidth, borderWidth);
            return this;
        }

        public TransactionBuilder borderColor(@Nullable ComponentRGBColor borderColor) {
            _transaction.put(HtmlLabelComponentMeta.borderColor, borderColor);
            return this;
        }

        public TransactionBuilder weight(@Nullable Double weight) {
            _transaction.put(HtmlLabelComponentMeta.weight, weight);
            return this;
        }

        public TransactionBuilder topMargin(@Nullable String topMargin) {
            _transaction.put(HtmlLabelComponentMeta.topMargin, topMargin);
            return this;
        }

        public TransactionBuilder rightMargin(@Nullable String rightMargin) {
            _transaction.put(HtmlLabelComponentMeta.rightMargin, rightMargin);
            return this;
        }

        public TransactionBuilder bottomMargin(@Nullable String bottomMargin) {
            _transaction.put(HtmlLabelComponentMeta.bottomMargin, bottomMargin);
            return this;
        }

        public TransactionBuilder leftMargin(@Nullable String leftMargin) {
            _transaction.put(HtmlLabelComponentMeta.leftMargin, leftMargin);
            return this;
        }

        public TransactionBuilder topPadding(@Nullable String topPadding) {
            _transaction.put(HtmlLabelComponentMeta.topPadding, topPadding);
            return this;
        }

        public TransactionBuilder rightPadding(@Nullable String rightPadding) {
            _transaction.put(HtmlLabelComponentMeta.rightPadding, rightPadding);
            return this;
        }

        public TransactionBuilder bottomPadding(@Nullable String bottomPadding) {
            _transaction.put(HtmlLabelComponentMeta.bottomPadding, bottomPadding);
            return this;
        }

        public TransactionBuilder leftPadding(@Nullable String leftPadding) {
            _transaction.put(HtmlLabelComponentMeta.leftPadding, leftPadding);
            return this;
        }

        public TransactionBuilder height(@Nullable String height) {
            _transaction.put(HtmlLabelComponentMeta.height, height);
            return this;
        }

        public TransactionBuilder width(@Nullable String width) {
            _transaction.put(HtmlLabelComponentMeta.width, width);
            return this;
        }

        public TransactionBuilder id(@Nullable String id) {
            _transaction.put(HtmlLabelComponentMeta.id, id);
            return this;
        }

        public TransactionBuilder viewId(@Nullable Integer viewId) {
            _transaction.put(HtmlLabelComponentMeta.viewId, viewId);
            return this;
        }

        public TransactionBuilder onTap(@Nullable Action onTap) {
            _transaction.put(HtmlLabelComponentMeta.onTap, onTap);
            return this;
        }

        public TransactionBuilder onLongPress(@Nullable Action onLongPress) {
            _transaction.put(HtmlLabelComponentMeta.onLongPress, onLongPress);
            return this;
        }

        public TransactionBuilder alpha(@Nullable Double alpha) {
            _transaction.put(HtmlLabelComponentMeta.alpha, alpha);
            return this;
        }

        public TransactionBuilder alignment(@Nullable Alignment alignment) {
            _transaction.put(HtmlLabelComponentMeta.alignment, alignment);
            return this;
        }

        public TransactionBuilder verticalAlignment(
            @Nullable VerticalAlignment verticalAlignment) {
            _transaction.put(HtmlLabelComponentMeta.verticalAlignment, verticalAlignment);
            return this;
        }

        public TransactionBuilder childComponents(
            @Nullable List<Component> childComponents) {
            _transaction.put(HtmlLabelComponentMeta.childComponents, childComponents);
            return this;
        }

        public TransactionBuilder behavior(@Nullable Behavior behavior) {
            _transaction.put(HtmlLabelComponentMeta.behavior, behavior);
            return this;
        }

        public TransactionBuilder flexGrow(@Nullable String flexGrow) {
            _transaction.put(HtmlLabelComponentMeta.flexGrow, flexGrow);
            return this;
        }

        public TransactionBuilder selected(@Nullable Boolean isSelected) {
            _transaction.put(HtmlLabelComponentMeta.selected, isSelected);
            return this;
        }

        public TransactionBuilder reusableIdentifier(@Nullable String reusableIdentifier) {
            _transaction.put(HtmlLabelComponentMeta.reusableIdentifier, reusableIdentifier);
            return this;
        }

        public TransactionBuilder shadow(@Nullable String shadow) {
            _transaction.put(HtmlLabelComponentMeta.shadow, shadow);
            return this;
        }

        public TransactionBuilder stopTouchEventPropagation(
            @Nullable Boolean stopTouchEventPropagation) {
            _transaction.put(HtmlLabelComponentMeta.stopTouchEventPropagation, stopTouchEventPropagation);
            return this;
        }

        public TransactionBuilder androidClipToPadding(
            @Nullable Boolean androidClipToPadding) {
            _transaction.put(HtmlLabelComponentMeta.androidClipToPadding, androidClipToPadding);
            return this;
        }

        public TransactionBuilder clipsToBounds(@Nullable Boolean clipsToBounds) {
            _transaction.put(HtmlLabelComponentMeta.clipsToBounds, clipsToBounds);
            return this;
        }

        public TransactionBuilder rotationDegrees(@Nullable Double rotationDegrees) {
            _transaction.put(HtmlLabelComponentMeta.rotationDegrees, rotationDegrees);
            return this;
        }

        /**
         * No default is put in on this path, so a null given here is stored as given, which
         * differs from Builder.build().
         */
        public TransactionBuilder isHidden(@Nonnull Boolean isHidden) {
            _transaction.put(HtmlLabelComponentMeta.isHidden, isHidden);
            return this;
        }

        public TransactionBuilder text(@Nullable String text) {
            _transaction.put(HtmlLabelComponentMeta.text, text);
            return this;
        }

        /**
         * Last of the property methods; it only adds to the pending transaction.
         */
        public TransactionBuilder textColor(@Nullable Color textColor) {
            _transaction.put(HtmlLabelComponentMeta.textColor, textColor);
            return this;
        }

        /**
         * Commits every value put through this builder in one step by applying the underlying
         * transaction.
         */
        public void apply() {
            _transaction.apply();
        }

    }
}
