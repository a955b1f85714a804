/*
 * Holds the state of a button view model as typed fields, each keyed by a constant on
 * ButtonComponentMeta, and stores them in a SimpleViewModel. Storage, change streams, attach and
 * detach, hashing and equality are all handed to that delegate. Values arrive by three routes.
 * Single setters call updateField. A Builder stages puts on one FieldsTransaction of a new
 * instance and applies them in build(). A TransactionBuilder from startTransaction stages puts on
 * an existing instance until its apply() runs. The Builder and both applyDefaults methods give
 * isHidden, isSelected and isEnabled a value when a transaction has none, and validateNonnull
 * reports which of those three still read as null; changes also reach Android data binding through
 * an adapter built on the observeAll stream.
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
import com.dralanor.scratch.viewmodel.ImageResource;
import com.dralanor.scratch.viewmodel.SimpleViewModel;
import com.dralanor.scratch.viewmodel.color.Color;
import com.dralanor.scratch.viewmodel.components.control.action.Action;
import com.dralanor.scratch.viewmodel.layout.component.behavior.Behavior;
import com.dralanor.scratch.viewmodel.layout.component.font.FontResource;
import com.dralanor.scratch.viewmodel.layout.component.properties.Alignment;
import com.dralanor.scratch.viewmodel.layout.component.properties.ChildAlignment;
import com.dralanor.scratch.viewmodel.layout.component.properties.TextAlignment;
import com.dralanor.scratch.viewmodel.layout.component.properties.TextTransform;
import com.dralanor.scratch.viewmodel.layout.component.properties.VerticalAlignment;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * Outside this package instances come from builder(), because the constructor is package-private;
 * every public accessor and mutator ends in the delegate field below, so this class keeps no field
 * values of its own.
 */
public class ButtonComponentBase implements ButtonComponent {
    /**
     * Sole store of every field value and the source of every observation stream. It is declared
     * first because field initializers run in textual order and the adapter's initializer on the
     * next line already calls observeAll(), which reads this field; placed lower, that call would
     * find it still null.
     */
    private final SimpleViewModel simpleViewModelDelegate = new SimpleViewModel();
    /**
     * Bridges the stream of all field changes to androidx data binding callbacks. It is built once
     * per instance from the observeAll() stream, and every add or remove of a property-changed
     * callback goes through it.
     */
    private SCRATCHAndroidGenericObservableAdapter androidObservableAdapter = new SCRATCHAndroidGenericObservableAdapter(this, observeAll());
    /**
     * Metadata object handed out by meta(); final and assigned exactly once, in the initializer
     * block below.
     */
    private final ButtonComponentMeta _meta;
    {
        // Instance initializer blocks run in source order with the field initializers, so by this
        // point the delegate and adapter already exist when this instance is passed to the
        // metadata constructor.
        _meta = new ButtonComponentMeta(this, true, false);
    }

    /**
     * Leaves every field as the delegate starts it; defaults are filled only by Builder.build() or
     * by calling applyDefaults() afterwards.
     */
    ButtonComponentBase() {
    }

    @Nonnull
    public ButtonComponent validateNonnull() {
        List<String> nullNonnullFields = new ArrayList<>();
        if (this.isHidden() == null) nullNonnullFields.add("isHidden");
        if (this.isSelected() == null) nullNonnullFields.add("isSelected");
        if (this.isEnabled() == null) nullNonnullFields.add("isEnabled");
        // An empty list means all three checks passed; otherwise the names keep the order of the
        // checks above.
        if (!nullNonnullFields.isEmpty()) {
            // For example, with isSelected and isEnabled both null the message reads "Null nonnull
            // fields: isSelected, isEnabled".
            throw new SCRATCHModelNullFieldException("Null nonnull fields: " + SCRATCHStringUtils.join(nullNonnullFields, ", "));
        }
        return this;
    }

    /**
     * Returns the same object on every call; it is fixed during construction.
     */
    @Override
    public ButtonComponentMeta meta() {
        return _meta;
    }

    /**
     * Derived from the delegate alone, matching equals below, so two buttons that compare equal
     * give the same hash as long as SimpleViewModel keeps its own equals and hashCode consistent.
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
    public SCRATCHObservable<Fields> observe(List<? extends FieldInterface> fields) {
        return simpleViewModelDelegate.observe(fields);
    }

    @Override
    public SCRATCHObservable<Fields> observeAll() {
        return simpleViewModelDelegate.observeAll();
    }

    /**
     * Synchronized on this instance, as is cancel(), so opening a transaction and cancelling
     * cannot run at the same time on the same button. Both startTransaction() and the Builder
     * constructor get their transaction from here.
     */
    public synchronized FieldsTransaction updateFields() {
        return simpleViewModelDelegate.updateFields();
    }

    public <T> void cancelAndReplaceField(FieldInterface<T> field, T value) {
        simpleViewModelDelegate.cancelAndReplaceField(field, value);
    }

    @Override
    public <T> void updateField(FieldInterface<T> field, T value) {
        // Every setter funnels through this single-field call, so each setter is its own update on
        // the delegate; to change several fields in one batch use startTransaction() instead.
        simpleViewModelDelegate.updateField(field, value);
    }

    @Override
    public <T> T getField(FieldInterface<T> field) {
        // Every getter reads through here and gets back whatever the delegate holds for that key;
        // the @Nonnull and @Nullable marks on the getters are not checked on this path.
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

    /**
     * Returns the delegate's manager, so any subscriptions registered with it live with the
     * delegate and not with a separate object in this class.
     */
    public SCRATCHSubscriptionManager subscriptionManager() {
        return simpleViewModelDelegate.subscriptionManager();
    }

    /**
     * Accepts any ButtonComponentBase, including subclasses, through instanceof, then compares
     * only the delegates. Any other ButtonComponent implementation never compares equal, even with
     * identical field values.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (!(obj instanceof ButtonComponentBase)) return false;
        ButtonComponentBase that = (ButtonComponentBase) obj;
        return simpleViewModelDelegate.equals(that.simpleViewModelDelegate);
    }

    @Override
    @Nullable
    public ComponentRGBColor getTintColor() {
        // Each getter from here on reads one field by its ButtonComponentMeta key through getField
        // and applies no conversion or fallback of its own.
        return getField(ButtonComponentMeta.tintColor);
    }

    @Override
    @Nullable
    public ComponentRGBColor getSelectedTintColor() {
        return getField(ButtonComponentMeta.selectedTintColor);
    }

    @Override
    @Nullable
    public ChildAlignment getTextPosition() {
        return getField(ButtonComponentMeta.textPosition);
    }

    @Override
    public ChildAlignment getChildAlignment() {
        return getField(ButtonComponentMeta.childAlignment);
    }

    /**
     * Sizes such as corner radius, border width, margins, paddings, height and width are held as
     * strings exactly as stored and are not parsed or validated in this class.
     */
    @Override
    public String getCornerRadius() {
        return getField(ButtonComponentMeta.cornerRadius);
    }

    @Override
    @Nullable
    public ComponentRGBColor getBackgroundColor() {
        return getField(ButtonComponentMeta.backgroundColor);
    }

    @Override
    @Nullable
    public ComponentRGBColor getSelectedBackgroundColor() {
        return getField(ButtonComponentMeta.selectedBackgroundColor);
    }

    @Override
    @Nullable
    public ComponentRGBColor getHighlightedColor() {
        return getField(ButtonComponentMeta.highlightedColor);
    }

    @Override
    @Nullable
    public Boolean isHighlightBorderless() {
        return getField(ButtonComponentMeta.isHighlightBorderless);
    }

    @Override
    @Nullable
    public ComponentRGBColor getColor() {
        return getField(ButtonComponentMeta.color);
    }

    @Override
    @Nullable
    public ComponentRGBColor getSelectedColor() {
        return getField(ButtonComponentMeta.selectedColor);
    }

    @Override
    @Nullable
    public String getBorderWidth() {
        return getField(ButtonComponentMeta.borderWidth);
    }

    @Override
    @Nullable
    public ComponentRGBColor getBorderColor() {
        return getField(ButtonComponentMeta.borderColor);
    }

    @Override
    @Nullable
    public Double getWeight() {
        return getField(ButtonComponentMeta.weight);
    }

    /**
     * The four margins and four paddings are eight independent fields with no combined value; each
     * side must be read and set on its own.
     */
    @Override
    @Nullable
    public String topMargin() {
        return getField(ButtonComponentMeta.topMargin);
    }

    @Override
    @Nullable
    public String rightMargin() {
        return getField(ButtonComponentMeta.rightMargin);
    }

    @Override
    @Nullable
    public String bottomMargin() {
        return getField(ButtonComponentMeta.bottomMargin);
    }

    @Override
    @Nullable
    public String leftMargin() {
        return getField(ButtonComponentMeta.leftMargin);
    }

    @Override
    @Nullable
    public String topPadding() {
        return getField(ButtonComponentMeta.topPadding);
    }

    @Override
    @Nullable
    public String rightPadding() {
        return getField(ButtonComponentMeta.rightPadding);
    }

    @Override
    @Nullable
    public String bottomPadding() {
        return getField(ButtonComponentMeta.bottomPadding);
    }

    @Override
    @Nullable
    public String leftPadding() {
        return getField(ButtonComponentMeta.leftPadding);
    }

    @Override
    @Nullable
    public String getHeight() {
        return getField(ButtonComponentMeta.height);
    }

    @Override
    @Nullable
    public String getWidth() {
        return getField(ButtonComponentMeta.width);
    }

    @Override
    @Nullable
    public String getId() {
        return getField(ButtonComponentMeta.id);
    }

    /**
     * Kept as a nullable Integer separate from the string id above; the two are different keys,
     * and neither is derived from the other here.
     */
    @Override
    @Nullable
    public Integer getViewId() {
        return getField(ButtonComponentMeta.viewId);
    }

    /**
     * onTap and onLongPress are separate keys; storing one leaves the other untouched.
     */
    @Override
    @Nullable
    public Action getOnTap() {
        return getField(ButtonComponentMeta.onTap);
    }

    @Override
    @Nullable
    public Action getOnLongPress() {
        return getField(ButtonComponentMeta.onLongPress);
    }

    @Override
    @Nullable
    public Double getAlpha() {
        return getField(ButtonComponentMeta.alpha);
    }

    @Override
    @Nullable
    public Alignment getAlignment() {
        return getField(ButtonComponentMeta.alignment);
    }

    @Override
    @Nullable
    public VerticalAlignment getVerticalAlignment() {
        return getField(ButtonComponentMeta.verticalAlignment);
    }

    /**
     * Returns the list held by the delegate for this key; this getter does not copy or wrap it.
     */
    @Override
    @Nullable
    public List<Component> childComponents() {
        return getField(ButtonComponentMeta.childComponents);
    }

    @Override
    @Nullable
    public Behavior getBehavior() {
        return getField(ButtonComponentMeta.behavior);
    }

    @Override
    @Nullable
    public String getFlexGrow() {
        return getField(ButtonComponentMeta.flexGrow);
    }

    /**
     * selected and isSelected are different fields. This one is nullable and never defaulted,
     * while isSelected is one of the three that applyDefaults fills.
     */
    @Override
    @Nullable
    public Boolean getSelected() {
        return getField(ButtonComponentMeta.selected);
    }

    @Override
    @Nullable
    public String getReusableIdentifier() {
        return getField(ButtonComponentMeta.reusableIdentifier);
    }

    @Override
    @Nullable
    public String getShadow() {
        return getField(ButtonComponentMeta.shadow);
    }

    @Override
    @Nullable
    public Boolean getStopTouchEventPropagation() {
        return getField(ButtonComponentMeta.stopTouchEventPropagation);
    }

    @Override
    @Nullable
    public Boolean androidClipToPadding() {
        return getField(ButtonComponentMeta.androidClipToPadding);
    }

    @Override
    @Nullable
    public Boolean clipsToBounds() {
        return getField(ButtonComponentMeta.clipsToBounds);
    }

    @Override
    @Nullable
    public Double rotationDegrees() {
        return getField(ButtonComponentMeta.rotationDegrees);
    }

    @Override
    @Nonnull
    public Boolean isHidden() {
        return getField(ButtonComponentMeta.isHidden);
    }

    @Override
    @Nullable
    public String getTitle() {
        return getField(ButtonComponentMeta.title);
    }

    @Override
    @Nullable
    public ImageResource getImageResource() {
        return getField(ButtonComponentMeta.imageResource);
    }

    @Override
    @Nullable
    public ImageResource getBackgroundImageResource() {
        return getField(ButtonComponentMeta.backgroundImageResource);
    }

    /**
     * When applyDefaults fills this field, the provider receives false under the key "value".
     */
    @Override
    @Nonnull
    public Boolean isSelected() {
        return getField(ButtonComponentMeta.isSelected);
    }

    /**
     * tap is a different key from onTap above, so each must be set separately.
     */
    @Override
    @Nullable
    public Action getTap() {
        return getField(ButtonComponentMeta.tap);
    }

    /**
     * The only one of the three required fields whose filled-in default is built from true rather
     * than false.
     */
    @Override
    @Nonnull
    public Boolean isEnabled() {
        return getField(ButtonComponentMeta.isEnabled);
    }

    @Override
    @Nullable
    public FontResource getFontFace() {
        return getField(ButtonComponentMeta.fontFace);
    }

    @Override
    @Nullable
    public Double getFontSize() {
        return getField(ButtonComponentMeta.fontSize);
    }

    @Override
    @Nullable
    public Double getMinimumFontSize() {
        return getField(ButtonComponentMeta.minimumFontSize);
    }

    @Override
    @Nullable
    public Double getVariableFontSize() {
        return getField(ButtonComponentMeta.variableFontSize);
    }

    @Override
    @Nullable
    public Integer getNumberOfLines() {
        return getField(ButtonComponentMeta.numberOfLines);
    }

    @Override
    @Nullable
    public TextAlignment getTextAlignment() {
        return getField(ButtonComponentMeta.textAlignment);
    }

    @Override
    @Nullable
    public TextTransform getTransform() {
        return getField(ButtonComponentMeta.transform);
    }

    /**
     * Has no nullability mark and does not appear in applyDefaults, so it gets no default and can
     * read as null like the optional fields.
     */
    @Override
    public Boolean getUnderlined() {
        return getField(ButtonComponentMeta.underlined);
    }

    /**
     * The general multiplier and the iOS and Android ones below are three independent fields;
     * nothing in this class chooses between them.
     */
    @Override
    @Nullable
    public Double getLineSpaceMultiplier() {
        return getField(ButtonComponentMeta.lineSpaceMultiplier);
    }

    @Override
    @Nullable
    public Double getLineSpaceMultiplieriOS() {
        return getField(ButtonComponentMeta.lineSpaceMultiplieriOS);
    }

    @Override
    @Nullable
    public Double getLineSpaceMultiplierAndroid() {
        return getField(ButtonComponentMeta.lineSpaceMultiplierAndroid);
    }

    @Override
    @Nullable
    public Boolean getHideWhenEmpty() {
        return getField(ButtonComponentMeta.hideWhenEmpty);
    }

    /**
     * text and title are stored under different keys; setting one leaves the other unchanged.
     */
    @Override
    @Nullable
    public String getText() {
        return getField(ButtonComponentMeta.text);
    }

    @Override
    @Nullable
    public Color getTextColor() {
        return getField(ButtonComponentMeta.textColor);
    }

    /**
     * Each setter from here on writes one field through updateField as its own update; a null
     * argument is passed on to updateField as given.
     */
    public void setTintColor(@Nullable ComponentRGBColor tintColor) {
        updateField(ButtonComponentMeta.tintColor, tintColor);
    }

    public void setSelectedTintColor(@Nullable ComponentRGBColor selectedTintColor) {
        updateField(ButtonComponentMeta.selectedTintColor, selectedTintColor);
    }

    public void setTextPosition(@Nullable ChildAlignment textPosition) {
        updateField(ButtonComponentMeta.textPosition, textPosition);
    }

    public void setChildAlignment(ChildAlignment childAlignment) {
        updateField(ButtonComponentMeta.childAlignment, childAlignment);
    }

    public void setCornerRadius(String cornerRadius) {
        updateField(ButtonComponentMeta.cornerRadius, cornerRadius);
    }

    public void setBackgroundColor(@Nullable ComponentRGBColor backgroundColor) {
        updateField(ButtonComponentMeta.backgroundColor, backgroundColor);
    }

    public void setSelectedBackgroundColor(@Nullable ComponentRGBColor selectedBackgroundColor) {
        updateField(ButtonComponentMeta.selectedBackgroundColor, selectedBackgroundColor);
    }

    public void setHighlightedColor(@Nullable ComponentRGBColor highlightedColor) {
        updateField(ButtonComponentMeta.highlightedColor, highlightedColor);
    }

    public void setIsHighlightBorderless(@Nullable Boolean isHighlightBorderless) {
        updateField(ButtonComponentMeta.isHighlightBorderless, isHighlightBorderless);
    }

    public void setColor(@Nullable ComponentRGBColor color) {
        updateField(ButtonComponentMeta.color, color);
    }

    public void setSelectedColor(@Nullable ComponentRGBColor selectedColor) {
        updateField(ButtonComponentMeta.selectedColor, selectedColor);
    }

    public void setBorderWidth(@Nullable String borderWidth) {
        updateField(ButtonComponentMeta.borderWidth, borderWidth);
    }

    public void setBorderColor(@Nullable ComponentRGBColor borderColor) {
        updateField(ButtonComponentMeta.borderColor, borderColor);
    }

    public void setWeight(@Nullable Double weight) {
        updateField(ButtonComponentMeta.weight, weight);
    }

    public void setTopMargin(@Nullable String topMargin) {
        updateField(ButtonComponentMeta.topMargin, topMargin);
    }

    public void setRightMargin(@Nullable String rightMargin) {
        updateField(ButtonComponentMeta.rightMargin, rightMargin);
    }

    public void setBottomMargin(@Nullable String bottomMargin) {
        updateField(ButtonComponentMeta.bottomMargin, bottomMargin);
    }

    public void setLeftMargin(@Nullable String leftMargin) {
        updateField(ButtonComponentMeta.leftMargin, leftMargin);
    }

    public void setTopPadding(@Nullable String topPadding) {
        updateField(ButtonComponentMeta.topPadding, topPadding);
    }

    public void setRightPadding(@Nullable String rightPadding) {
        updateField(ButtonComponentMeta.rightPadding, rightPadding);
    }

    public void setBottomPadding(@Nullable String bottomPadding) {
        updateField(ButtonComponentMeta.bottomPadding, bottomPadding);
    }

    public void setLeftPadding(@Nullable String leftPadding) {
        updateField(ButtonComponentMeta.leftPadding, leftPadding);
    }

    public void setHeight(@Nullable String height) {
        updateField(ButtonComponentMeta.height, height);
    }

    public void setWidth(@Nullable String width) {
        updateField(ButtonComponentMeta.width, width);
    }

    public void setId(@Nullable String id) {
        updateField(ButtonComponentMeta.id, id);
    }

    public void setViewId(@Nullable Integer viewId) {
        updateField(ButtonComponentMeta.viewId, viewId);
    }

    public void setOnTap(@Nullable Action onTap) {
        updateField(ButtonComponentMeta.onTap, onTap);
    }

    public void setOnLongPress(@Nullable Action onLongPress) {
        updateField(ButtonComponentMeta.onLongPress, onLongPress);
    }

    public void setAlpha(@Nullable Double alpha) {
        updateField(ButtonComponentMeta.alpha, alpha);
    }

    public void setAlignment(@Nullable Alignment alignment) {
        updateField(ButtonComponentMeta.alignment, alignment);
    }

    public void setVerticalAlignment(@Nullable VerticalAlignment verticalAlignment) {
        updateField(ButtonComponentMeta.verticalAlignment, verticalAlignment);
    }

    /**
     * The list is passed to updateField as given; callers that change it later should check what
     * the delegate does with the reference.
     */
    public void setChildComponents(@Nullable List<Component> childComponents) {
        updateField(ButtonComponentMeta.childComponents, childComponents);
    }

    public void setBehavior(@Nullable Behavior behavior) {
        updateField(ButtonComponentMeta.behavior, behavior);
    }

    public void setFlexGrow(@Nullable String flexGrow) {
        updateField(ButtonComponentMeta.flexGrow, flexGrow);
    }

    public void setSelected(@Nullable Boolean selected) {
        updateField(ButtonComponentMeta.selected, selected);
    }

    public void setReusableIdentifier(@Nullable String reusableIdentifier) {
        updateField(ButtonComponentMeta.reusableIdentifier, reusableIdentifier);
    }

    public void setShadow(@Nullable String shadow) {
        updateField(ButtonComponentMeta.shadow, shadow);
    }

    public void setStopTouchEventPropagation(@Nullable Boolean stopTouchEventPropagation) {
        updateField(ButtonComponentMeta.stopTouchEventPropagation, stopTouchEventPropagation);
    }

    public void setAndroidClipToPadding(@Nullable Boolean androidClipToPadding) {
        updateField(ButtonComponentMeta.androidClipToPadding, androidClipToPadding);
    }

    public void setClipsToBounds(@Nullable Boolean clipsToBounds) {
        updateField(ButtonComponentMeta.clipsToBounds, clipsToBounds);
    }

    public void setRotationDegrees(@Nullable Double rotationDegrees) {
        updateField(ButtonComponentMeta.rotationDegrees, rotationDegrees);
    }

    public void setIsHidden(@Nonnull Boolean isHidden) {
        updateField(ButtonComponentMeta.isHidden, isHidden);
    }

    public void setTitle(@Nullable String title) {
        updateField(ButtonComponentMeta.title, title);
    }

    public void setImageResource(@Nullable ImageResource imageResource) {
        updateField(ButtonComponentMeta.imageResource, imageResource);
    }

    public void setBackgroundImageResource(@Nullable ImageResource backgroundImageResource) {
        updateField(ButtonComponentMeta.backgroundImageResource, backgroundImageResource);
    }

    /**
     * Setting this to false does not make applyDefaults fill it again later, since a defaults pass
     * acts only on fields the transaction reports as null.
     */
    public void setIsSelected(@Nonnull Boolean isSelected) {
        updateField(ButtonComponentMeta.isSelected, isSelected);
    }

    public void setTap(@Nullable Action tap) {
        updateField(ButtonComponentMeta.tap, tap);
    }

    /**
     * Writing false here disables the button until a later write; no default overrides it
     * afterwards.
     */
    public void setIsEnabled(@Nonnull Boolean isEnabled) {
        updateField(ButtonComponentMeta.isEnabled, isEnabled);
    }

    public void setFontFace(@Nullable FontResource fontFace) {
        updateField(ButtonComponentMeta.fontFace, fontFace);
    }

    public void setFontSize(@Nullable Double fontSize) {
        updateField(ButtonComponentMeta.fontSize, fontSize);
    }

    public void setMinimumFontSize(@Nullable Double minimumFontSize) {
        updateField(ButtonComponentMeta.minimumFontSize, minimumFontSize);
    }

    public void setVariableFontSize(@Nullable Double variableFontSize) {
        updateField(ButtonComponentMeta.variableFontSize, variableFontSize);
    }

    public void setNumberOfLines(@Nullable Integer numberOfLines) {
        updateField(ButtonComponentMeta.numberOfLines, numberOfLines);
    }

    public void setTextAlignment(@Nullable TextAlignment textAlignment) {
        updateField(ButtonComponentMeta.textAlignment, textAlignment);
    }

    public void setTransform(@Nullable TextTransform transform) {
        updateField(ButtonComponentMeta.transform, transform);
    }

    /**
     * No nullability mark and no default, matching the getter above.
     */
    public void setUnderlined(Boolean underlined) {
        updateField(ButtonComponentMeta.underlined, underlined);
    }

    public void setLineSpaceMultiplier(@Nullable Double lineSpaceMultiplier) {
        updateField(ButtonComponentMeta.lineSpaceMultiplier, lineSpaceMultiplier);
    }

    public void setLineSpaceMultiplieriOS(@Nullable Double lineSpaceMultiplieriOS) {
        updateField(ButtonComponentMeta.lineSpaceMultiplieriOS, lineSpaceMultiplieriOS);
    }

    public void setLineSpaceMultiplierAndroid(@Nullable Double lineSpaceMultiplierAndroid) {
        updateField(ButtonComponentMeta.lineSpaceMultiplierAndroid, lineSpaceMultiplierAndroid);
    }

    public void setHideWhenEmpty(@Nullable Boolean hideWhenEmpty) {
        updateField(ButtonComponentMeta.hideWhenEmpty, hideWhenEmpty);
    }

    public void setText(@Nullable String text) {
        updateField(ButtonComponentMeta.text, text);
    }

    public void setTextColor(@Nullable Color textColor) {
        updateField(ButtonComponentMeta.textColor, textColor);
    }

    /**
     * Callbacks are registered on the adapter, not on the delegate; the adapter was built from
     * observeAll(), so changes to any field feed it.
     */
    @Override
    public void addOnPropertyChangedCallback(Observable.OnPropertyChangedCallback onPropertyChangedCallback) {
        androidObservableAdapter.addOnPropertyChangedCallback(onPropertyChangedCallback);
    }

    /**
     * Removal must go through this same adapter to undo an add made through
     * addOnPropertyChangedCallback.
     */
    @Override
    public void removeOnPropertyChangedCallback(Observable.OnPropertyChangedCallback onPropertyChangedCallback) {
        androidObservableAdapter.removeOnPropertyChangedCallback(onPropertyChangedCallback);
    }

    /**
     * Fills each of the three required Boolean fields only when the given transaction reports null
     * for it, so values a caller already put are kept. Each default comes from
     * SCRATCHDefaultProviderBoolean given a map with the value under "value": false for isHidden
     * and isSelected, true for isEnabled. For example, a Builder that only called isEnabled(false)
     * ends with isHidden and isSelected filled from false while isEnabled stays false. It only
     * puts; applying the transaction is left to the caller.
     */
    public void applyDefaults(FieldsTransaction transaction) {
        if (transaction.get(ButtonComponentMeta.isHidden) == null) {
            // A new argument map and provider are made for each missing field; the map is a raw
            // type, so the compiler does not check its contents.
            Map args = SCRATCHMapBuilder.builder()
                    .and("value", false)
                    .build();
            transaction.put(ButtonComponentMeta.isHidden, new SCRATCHDefaultProviderBoolean().provide(Boolean.class, args));
        }
        if (transaction.get(ButtonComponentMeta.isSelected) == null) {
            Map args = SCRATCHMapBuilder.builder()
                    .and("value", false)
                    .build();
            transaction.put(ButtonComponentMeta.isSelected, new SCRATCHDefaultProviderBoolean().provide(Boolean.class, args));
        }
        if (transaction.get(ButtonComponentMeta.isEnabled) == null) {
            // Same pattern as above, but the value passed is true, so an unset isEnabled gets its
            // default from true.
            Map args = SCRATCHMapBuilder.builder()
                    .and("value", true)
                    .build();
            transaction.put(ButtonComponentMeta.isEnabled, new SCRATCHDefaultProviderBoolean().provide(Boolean.class, args));
        }
    }

    /**
     * Opens its own transaction, fills only the missing defaults and applies at once, leaving
     * fields that already hold a value alone; returns this for chaining. Needed for instances made
     * without the Builder, whose build() already does this.
     */
    public ButtonComponentBase applyDefaults() {
        // updateFields() is synchronized, so opening this transaction waits for any cancel()
        // already running on the same button.
        FieldsTransaction transaction = updateFields();
        applyDefaults(transaction);
        transaction.apply();
        return this;
    }

    /**
     * Wraps a new transaction on this instance so several fields can be staged with chained calls.
     * No defaults are filled, and the staged puts are committed by the returned builder's apply().
     */
    public TransactionBuilder startTransaction() {
        return new TransactionBuilder(updateFields());
    }

    @Nonnull
    public static Builder builder() {
        return new Builder();
    }

    /**
     * Stages every value on one transaction of a new ButtonComponentBase. build() fills missing
     * defaults, applies everything in one commit and returns the instance; each setter returns
     * this builder, so calls chain.
     */
    @SCRATCHBuilderCheck({})
    public static class Builder {
        // The instance being assembled; until build() returns it, only this Builder refers to it.
        private final ButtonComponentBase _instance;
        // Comes from _instance.updateFields(), so every put below targets that one instance.
        private final FieldsTransaction _transaction;

        Builder() {
            // The instance must exist first, because the transaction on the next line is obtained
            // from its updateFields().
            _instance = new ButtonComponentBase();
            _transaction = _instance.updateFields();
        }

        // Each method from here on puts one value on the staged transaction and returns this
        // builder; a null argument is put as given.
        public Builder tintColor(@Nullable ComponentRGBColor tintColor) {
            _transaction.put(ButtonComponentMeta.tintColor, tintColor);
            return this;
        }

        public Builder selectedTintColor(@Nullable ComponentRGBColor selectedTintColor) {
            _transaction.put(ButtonComponentMeta.selectedTintColor, selectedTintColor);
            return this;
        }

        public Builder textPosition(@Nullable ChildAlignment textPosition) {
            _transaction.put(ButtonComponentMeta.textPosition, textPosition);
            return this;
        }

        public Builder childAlignment(ChildAlignment childAlignment) {
            _transaction.put(ButtonComponentMeta.childAlignment, childAlignment);
            return this;
        }

        public Builder cornerRadius(String cornerRadius) {
            _transaction.put(ButtonComponentMeta.cornerRadius, cornerRadius);
            return this;
        }

        public Builder backgroundColor(@Nullable ComponentRGBColor backgroundColor) {
            _transaction.put(ButtonComponentMeta.backgroundColor, backgroundColor);
            return this;
        }

        public Builder selectedBackgroundColor(@Nullable ComponentRGBColor selectedBackgroundColor) {
            _transaction.put(ButtonComponentMeta.selectedBackgroundColor, selectedBackgroundColor);
            return this;
        }

        public Builder highlightedColor(@Nullable ComponentRGBColor highlightedColor) {
            _transaction.put(ButtonComponentMeta.highlightedColor, highlightedColor);
            return this;
        }

        public Builder isHighlightBorderless(@Nullable Boolean isHighlightBorderless) {
            _transaction.put(ButtonComponentMeta.isHighlightBorderless, isHighlightBorderless);
            return this;
        }

        public Builder color(@Nullable ComponentRGBColor color) {
            _transaction.put(ButtonComponentMeta.color, color);
            return this;
        }

        public Builder selectedColor(@Nullable ComponentRGBColor selectedColor) {
            _transaction.put(ButtonComponentMeta.selectedColor, selectedColor);
            return this;
        }

        public Builder borderWidth(@Nullable String borderWidth) {
            _transaction.put(ButtonComponentMeta.borderWidth, borderWidth);
            return this;
        }

        public Builder borderColor(@Nullable ComponentRGBColor borderColor) {
            _transaction.put(ButtonComponentMeta.borderColor, borderColor);
            return this;
        }

        public Builder weight(@Nullable Double weight) {
            _transaction.put(ButtonComponentMeta.weight, weight);
            return this;
        }

        public Builder topMargin(@Nullable String topMargin) {
            _transaction.put(ButtonComponentMeta.topMargin, topMargin);
            return this;
        }

        public Builder rightMargin(@Nullable String rightMargin) {
            _transaction.put(ButtonComponentMeta.rightMargin, rightMargin);
            return this;
        }

        public Builder bottomMargin(@Nullable String bottomMargin) {
            _transaction.put(ButtonComponentMeta.bottomMargin, bottomMargin);
            return this;
        }

        public Builder leftMargin(@Nullable String leftMargin) {
            _transaction.put(ButtonComponentMeta.leftMargin, leftMargin);
            return this;
        }

        public Builder topPadding(@Nullable String topPadding) {
            _transaction.put(ButtonComponentMeta.topPadding, topPadding);
            return this;
        }

        public Builder rightPadding(@Nullable String rightPadding) {
            _transaction.put(ButtonComponentMeta.rightPadding, rightPadding);
            return this;
        }

        public Builder bottomPadding(@Nullable String bottomPadding) {
            _transaction.put(ButtonComponentMeta.bottomPadding, bottomPadding);
            return this;
        }

        public Builder leftPadding(@Nullable String leftPadding) {
            _transaction.put(ButtonComponentMeta.leftPadding, leftPadding);
            return this;
        }

        public Builder height(@Nullable String height) {
            _transaction.put(ButtonComponentMeta.height, height);
            return this;
        }

        public Builder width(@Nullable String width) {
            _transaction.put(ButtonComponentMeta.width, width);
            return this;
        }

        // Staged like every other field; nothing here checks it for uniqueness or format.
        public Builder id(@Nullable String id) {
            _transaction.put(ButtonComponentMeta.id, id);
            return this;
        }

        public Builder viewId(@Nullable Integer viewId) {
            _transaction.put(ButtonComponentMeta.viewId, viewId);
            return this;
        }

        public Builder onTap(@Nullable Action onTap) {
            _transaction.put(ButtonComponentMeta.onTap, onTap);
            return this;
        }

        public Builder onLongPress(@Nullable Action onLongPress) {
            _transaction.put(ButtonComponentMeta.onLongPress, onLongPress);
            return this;
        }

        public Builder alpha(@Nullable Double alpha) {
            _transaction.put(ButtonComponentMeta.alpha, alpha);
            return this;
        }

        public Builder alignment(@Nullable Alignment alignment) {
            _transaction.put(ButtonComponentMeta.alignment, alignment);
            return this;
        }

        public Builder verticalAlignment(@Nullable VerticalAlignment verticalAlignment) {
            _transaction.put(ButtonComponentMeta.verticalAlignment, verticalAlignment);
            return this;
        }

        // Puts the list reference onto the transaction as given.
        public Builder childComponents(@Nullable List<Component> childComponents) {
            _transaction.put(ButtonComponentMeta.childComponents, childComponents);
            return this;
        }

        public Builder behavior(@Nullable Behavior behavior) {
            _transaction.put(ButtonComponentMeta.behavior, behavior);
            return this;
        }

        public Builder flexGrow(@Nullable String flexGrow) {
            _transaction.put(ButtonComponentMeta.flexGrow, flexGrow);
            return this;
        }

        public Builder selected(@Nullable Boolean selected) {
            _transaction.put(ButtonComponentMeta.selected, selected);
            return this;
        }

        public Builder reusableIdentifier(@Nullable String reusableIdentifier) {
            _transaction.put(ButtonComponentMeta.reusableIdentifier, reusableIdentifier);
            return this;
        }

        public Builder shadow(@Nullable String shadow) {
            _transaction.put(ButtonComponentMeta.shadow, shadow);
            return this;
        }

        public Builder stopTouchEventPropagation(@Nullable Boolean stopTouchEventPropagation) {
            _transaction.put(ButtonComponentMeta.stopTouchEventPropagation, stopTouchEventPropagation);
            return this;
        }

        public Builder androidClipToPadding(@Nullable Boolean androidClipToPadding) {
            _transaction.put(ButtonComponentMeta.androidClipToPadding, androidClipToPadding);
            return this;
        }

        public Builder clipsToBounds(@Nullable Boolean clipsToBounds) {
            _transaction.put(ButtonComponentMeta.clipsToBounds, clipsToBounds);
            return this;
        }

        public Builder rotationDegrees(@Nullable Double rotationDegrees) {
            _transaction.put(ButtonComponentMeta.rotationDegrees, rotationDegrees);
            return this;
        }

        // An explicit value here, false included, survives build(), because applyDefaults only
        // fills a field the transaction reports as null.
        public Builder isHidden(@Nonnull Boolean isHidden) {
            _transaction.put(ButtonComponentMeta.isHidden, isHidden);
            return this;
        }

        public Builder title(@Nullable String title) {
            _transaction.put(ButtonComponentMeta.title, title);
            return this;
        }

        public Builder imageResource(@Nullable ImageResource imageResource) {
            _transaction.put(ButtonComponentMeta.imageResource, imageResource);
            return this;
        }

        public Builder backgroundImageResource(@Nullable ImageResource backgroundImageResource) {
            _transaction.put(ButtonComponentMeta.backgroundImageResource, backgroundImageResource);
            return this;
        }

        // Kept as given when non-null; left unset, build() fills it from false.
        public Builder isSelected(@Nonnull Boolean isSelected) {
            _transaction.put(ButtonComponentMeta.isSelected, isSelected);
            return this;
        }

        public Builder tap(@Nullable Action tap) {
            _transaction.put(ButtonComponentMeta.tap, tap);
            return this;
        }

        // Left unset, build() fills this from true; passing false is how a button is built
        // disabled.
        public Builder isEnabled(@Nonnull Boolean isEnabled) {
            _transaction.put(ButtonComponentMeta.isEnabled, isEnabled);
            return this;
        }

        public Builder fontFace(@Nullable FontResource fontFace) {
            _transaction.put(ButtonComponentMeta.fontFace, fontFace);
            return this;
        }

        public Builder fontSize(@Nullable Double fontSize) {
            _transaction.put(ButtonComponentMeta.fontSize, fontSize);
            return this;
        }

        public Builder minimumFontSize(@Nullable Double minimumFontSize) {
            _transaction.put(ButtonComponentMeta.minimumFontSize, minimumFontSize);
            return this;
        }

        public Builder variableFontSize(@Nullable Double variableFontSize) {
            _transaction.put(ButtonComponentMeta.variableFontSize, variableFontSize);
            return this;
        }

        public Builder numberOfLines(@Nullable Integer numberOfLines) {
            _transaction.put(ButtonComponentMeta.numberOfLines, numberOfLines);
            return this;
        }

        public Builder textAlignment(@Nullable TextAlignment textAlignment) {
            _transaction.put(ButtonComponentMeta.textAlignment, textAlignment);
            return this;
        }

        public Builder transform(@Nullable TextTransform transform) {
            _transaction.put(ButtonComponentMeta.transform, transform);
            return this;
        }

        // Not one of the defaulted fields, so if never set here it stays unset after build().
        public Builder underlined(Boolean underlined) {
            _transaction.put(ButtonComponentMeta.underlined, underlined);
            return this;
        }

        public Builder lineSpaceMultiplier(@Nullable Double lineSpaceMultiplier) {
            _transaction.put(ButtonComponentMeta.lineSpaceMultiplier, lineSpaceMultiplier);
            return this;
        }

        public Builder lineSpaceMultiplieriOS(@Nullable Double lineSpaceMultiplieriOS) {
            _transaction.put(ButtonComponentMeta.lineSpaceMultiplieriOS, lineSpaceMultiplieriOS);
            return this;
        }

        public Builder lineSpaceMultiplierAndroid(@Nullable Double lineSpaceMultiplierAndroid) {
            _transaction.put(ButtonComponentMeta.lineSpaceMultiplierAndroid, lineSpaceMultiplierAndroid);
            return this;
        }

        public Builder hideWhenEmpty(@Nullable Boolean hideWhenEmpty) {
            _transaction.put(ButtonComponentMeta.hideWhenEmpty, hideWhenEmpty);
            return this;
        }

        public Builder text(@Nullable String text) {
            _transaction.put(ButtonComponentMeta.text, text);
            return this;
        }

        public Builder textColor(@Nullable Color textColor) {
            _transaction.put(ButtonComponentMeta.textColor, textColor);
            return this;
        }

        // Defaults are filled before apply() so that the three required fields land in the same
        // single commit as everything else. Calling apply() first would leave the defaults on a
        // transaction that has already been applied.
        @Nonnull
        public ButtonComponentBase build() {
            _instance.applyDefaults(_transaction);
            _transaction.apply();
            return _instance;
        }
    }

    /**
     * Stages changes to an existing button on a transaction from startTransaction(). Unlike
     * Builder it never fills defaults, and apply() returns nothing because the caller already
     * holds the instance.
     */
    public static class TransactionBuilder {
        /**
         * The one transaction this builder writes to; every chained call below puts on it.
         */
        private final FieldsTransaction _transaction;

        /**
         * Package-private, so outside code gets one only through startTransaction().
         */
        TransactionBuilder(FieldsTransaction transaction) {
            _transaction = transaction;
        }

        /**
         * Each method from here on stages one field on the wrapped transaction and returns this
         * builder; the button's fields take the value when apply() commits the batch.
         */
        public TransactionBuilder tintColor(@Nullable ComponentRGBColor tintColor) {
            _transaction.put(ButtonComponentMeta.tintColor, tintColor);
            return this;
        }

        public TransactionBuilder selectedTintColor(@Nullable ComponentRGBColor selectedTintColor) {
            _transaction.put(ButtonComponentMeta.selectedTintColor, selectedTintColor);
            return this;
        }

        public TransactionBuilder textPosition(@Nullable ChildAlignment textPosition) {
            _transaction.put(ButtonComponentMeta.textPosition, textPosition);
            return this;
        }

        public TransactionBuilder childAlignment(ChildAlignment childAlignment) {
            _transaction.put(ButtonComponentMeta.childAlignment, childAlignment);
            return this;
        }

        public TransactionBuilder cornerRadius(String cornerRadius) {
            _transaction.put(ButtonComponentMeta.cornerRadius, cornerRadius);
            return this;
        }

        public TransactionBuilder backgroundColor(@Nullable ComponentRGBColor backgroundColor) {
            _transaction.put(ButtonComponentMeta.backgroundColor, backgroundColor);
            return this;
        }

        public TransactionBuilder selectedBackgroundColor(@Nullable ComponentRGBColor selectedBackgroundColor) {
            _transaction.put(ButtonComponentMeta.selectedBackgroundColor, selectedBackgroundColor);
            return this;
        }

        public TransactionBuilder highlightedColor(@Nullable ComponentRGBColor highlightedColor) {
            _transaction.put(ButtonComponentMeta.highlightedColor, highlightedColor);
            return this;
        }

        public TransactionBuilder isHighlightBorderless(@Nullable Boolean isHighlightBorderless) {
            _transaction.put(ButtonComponentMeta.isHighlightBorderless, isHighlightBorderless);
            return this;
        }

        public TransactionBuilder color(@Nullable ComponentRGBColor color) {
            _transaction.put(ButtonComponentMeta.color, color);
            return this;
        }

        public TransactionBuilder selectedColor(@Nullable ComponentRGBColor selectedColor) {
            _transaction.put(ButtonComponentMeta.selectedColor, selectedColor);
            return this;
        }

        public TransactionBuilder borderWidth(@Nullable String borderWidth) {
            _transaction.put(ButtonComponentMeta.borderWidth, borderWidth);
            return this;
        }

        public TransactionBuilder borderColor(@Nullable ComponentRGBColor borderColor) {
            _transaction.put(ButtonComponentMeta.borderColor, borderColor);
            return this;
        }

        public TransactionBuilder weight(@Nullable Double weight) {
            _transaction.put(ButtonComponentMeta.weight, weight);
            return this;
        }

        public TransactionBuilder topMargin(@Nullable String topMargin) {
            _transaction.put(ButtonComponentMeta.topMargin, topMargin);
            return this;
        }

        public TransactionBuilder rightMargin(@Nullable String rightMargin) {
            _transaction.put(ButtonComponentMeta.rightMargin, rightMargin);
            return this;
        }

        public TransactionBuilder bottomMargin(@Nullable String bottomMargin) {
            _transaction.put(ButtonComponentMeta.bottomMargin, bottomMargin);
            return this;
        }

        public TransactionBuilder leftMargin(@Nullable String leftMargin) {
            _transaction.put(ButtonComponentMeta.leftMargin, leftMargin);
            return this;
        }

        public TransactionBuilder topPadding(@Nullable String topPadding) {
            _transaction.put(ButtonComponentMeta.topPadding, topPadding);
            return this;
        }

        public TransactionBuilder rightPadding(@Nullable String rightPadding) {
            _transaction.put(ButtonComponentMeta.rightPadding, rightPadding);
            return this;
        }

        public TransactionBuilder bottomPadding(@Nullable String bottomPadding) {
            _transaction.put(ButtonComponentMeta.bottomPadding, bottomPadding);
            return this;
        }

        public TransactionBuilder leftPadding(@Nullable String leftPadding) {
            _transaction.put(ButtonComponentMeta.leftPadding, leftPadding);
            return this;
        }

        public TransactionBuilder height(@Nullable String height) {
            _transaction.put(ButtonComponentMeta.height, height);
            return this;
        }

        public TransactionBuilder width(@Nullable String width) {
            _transaction.put(ButtonComponentMeta.width, width);
            return this;
        }

        public TransactionBuilder id(@Nullable String id) {
            _transaction.put(ButtonComponentMeta.id, id);
            return this;
        }

        /**
         * Staged alongside the other values and committed with them in the same apply().
         */
        public TransactionBuilder viewId(@Nullable Integer viewId) {
            _transaction.put(ButtonComponentMeta.viewId, viewId);
            return this;
        }

        public TransactionBuilder onTap(@Nullable Action onTap) {
            _transaction.put(ButtonComponentMeta.onTap, onTap);
            return this;
        }

        public TransactionBuilder onLongPress(@Nullable Action onLongPress) {
            _transaction.put(ButtonComponentMeta.onLongPress, onLongPress);
            return this;
        }

        public TransactionBuilder alpha(@Nullable Double alpha) {
            _transaction.put(ButtonComponentMeta.alpha, alpha);
            return this;
        }

        public TransactionBuilder alignment(@Nullable Alignment alignment) {
            _transaction.put(ButtonComponentMeta.alignment, alignment);
            return this;
        }

        public TransactionBuilder verticalAlignment(@Nullable VerticalAlignment verticalAlignment) {
            _transaction.put(ButtonComponentMeta.verticalAlignment, verticalAlignment);
            return this;
        }

        /**
         * Puts the list reference as given, like the Builder counterpart.
         */
        public TransactionBuilder childComponents(@Nullable List<Component> childComponents) {
            _transaction.put(ButtonComponentMeta.childComponents, childComponents);
            return this;
        }

        public TransactionBuilder behavior(@Nullable Behavior behavior) {
            _transaction.put(ButtonComponentMeta.behavior, behavior);
            return this;
        }

        public TransactionBuilder flexGrow(@Nullable String flexGrow) {
            _transaction.put(ButtonComponentMeta.flexGrow, flexGrow);
            return this;
        }

        public TransactionBuilder selected(@Nullable Boolean selected) {
            _transaction.put(ButtonComponentMeta.selected, selected);
            return this;
        }

        public TransactionBuilder reusableIdentifier(@Nullable String reusableIdentifier) {
            _transaction.put(ButtonComponentMeta.reusableIdentifier, reusableIdentifier);
            return this;
        }

        public TransactionBuilder shadow(@Nullable String shadow) {
            _transaction.put(ButtonComponentMeta.shadow, shadow);
            return this;
        }

        public TransactionBuilder stopTouchEventPropagation(@Nullable Boolean stopTouchEventPropagation) {
            _transaction.put(ButtonComponentMeta.stopTouchEventPropagation, stopTouchEventPropagation);
            return this;
        }

        public TransactionBuilder androidClipToPadding(@Nullable Boolean androidClipToPadding) {
            _transaction.put(ButtonComponentMeta.androidClipToPadding, androidClipToPadding);
            return this;
        }

        public TransactionBuilder clipsToBounds(@Nullable Boolean clipsToBounds) {
            _transaction.put(ButtonComponentMeta.clipsToBounds, clipsToBounds);
            return this;
        }

        public TransactionBuilder rotationDegrees(@Nullable Double rotationDegrees) {
            _transaction.put(ButtonComponentMeta.rotationDegrees, rotationDegrees);
            return this;
        }

        /**
         * A null put here is not replaced by a default, since this builder never calls
         * applyDefaults; validateNonnull would name the field after apply().
         */
        public TransactionBuilder isHidden(@Nonnull Boolean isHidden) {
            _transaction.put(ButtonComponentMeta.isHidden, isHidden);
            return this;
        }

        public TransactionBuilder title(@Nullable String title) {
            _transaction.put(ButtonComponentMeta.title, title);
            return this;
        }

        public TransactionBuilder imageResource(@Nullable ImageResource imageResource) {
            _transaction.put(ButtonComponentMeta.imageResource, imageResource);
            return this;
        }

        public TransactionBuilder backgroundImageResource(@Nullable ImageResource backgroundImageResource) {
            _transaction.put(ButtonComponentMeta.backgroundImageResource, backgroundImageResource);
            return this;
        }

        public TransactionBuilder isSelected(@Nonnull Boolean isSelected) {
            _transaction.put(ButtonComponentMeta.isSelected, isSelected);
            return this;
        }

        public TransactionBuilder tap(@Nullable Action tap) {
            _transaction.put(ButtonComponentMeta.tap, tap);
            return this;
        }

        /**
         * Staging false here disables the button once apply() runs; there is no default pass to
         * override it.
         */
        public TransactionBuilder isEnabled(@Nonnull Boolean isEnabled) {
            _transaction.put(ButtonComponentMeta.isEnabled, isEnabled);
            return this;
        }

        public TransactionBuilder fontFace(@Nullable FontResource fontFace) {
            _transaction.put(ButtonComponentMeta.fontFace, fontFace);
            return this;
        }

        public TransactionBuilder fontSize(@Nullable Double fontSize) {
            _transaction.put(ButtonComponentMeta.fontSize, fontSize);
            return this;
        }

        public TransactionBuilder minimumFontSize(@Nullable Double minimumFontSize) {
            _transaction.put(ButtonComponentMeta.minimumFontSize, minimumFontSize);
            return this;
        }

        public TransactionBuilder variableFontSize(@Nullable Double variableFontSize) {
            _transaction.put(ButtonComponentMeta.variableFontSize, variableFontSize);
            return this;
        }

        public TransactionBuilder numberOfLines(@Nullable Integer numberOfLines) {
            _transaction.put(ButtonComponentMeta.numberOfLines, numberOfLines);
            return this;
        }

        public TransactionBuilder textAlignment(@Nullable TextAlignment textAlignment) {
            _transaction.put(ButtonComponentMeta.textAlignment, textAlignment);
            return this;
        }

        public TransactionBuilder transform(@Nullable TextTransform transform) {
            _transaction.put(ButtonComponentMeta.transform, transform);
            return this;
        }

        /**
         * No nullability mark and no default, as on the getter and setter.
         */
        public TransactionBuilder underlined(Boolean underlined) {
            _transaction.put(ButtonComponentMeta.underlined, underlined);
            return this;
        }

        public TransactionBuilder lineSpaceMultiplier(@Nullable Double lineSpaceMultiplier) {
            _transaction.put(ButtonComponentMeta.lineSpaceMultiplier, lineSpaceMultiplier);
            return this;
        }

        public TransactionBuilder lineSpaceMultiplieriOS(@Nullable Double lineSpaceMultiplieriOS) {
            _transaction.put(ButtonComponentMeta.lineSpaceMultiplieriOS, lineSpaceMultiplieriOS);
            return this;
        }

        public TransactionBuilder lineSpaceMultiplierAndroid(@Nullable Double lineSpaceMultiplierAndroid) {
            _transaction.put(ButtonComponentMeta.lineSpaceMultiplierAndroid, lineSpaceMultiplierAndroid);
            return this;
        }

        public TransactionBuilder hideWhenEmpty(@Nullable Boolean hideWhenEmpty) {
            _transaction.put(ButtonComponentMeta.hideWhenEmpty, hideWhenEmpty);
            return this;
        }

        public TransactionBuilder text(@Nullable String text) {
            _transaction.put(ButtonComponentMeta.text, text);
            return this;
        }

        public TransactionBuilder textColor(@Nullable Color textColor) {
            _transaction.put(ButtonComponentMeta.textColor, textColor);
            return this;
        }

        /**
         * Commits every staged put through the wrapped transaction in one call; nothing in this
         * class reopens or cancels that transaction afterwards.
         */
        public void apply() {
            _transaction.apply();
        }
    }
}
