/*
 * Holds the state of a text button as values in a SimpleViewModel, one per field key declared in
 * TextButtonViewModelMeta. Each getter reads its key through getField and each setter writes it
 * through updateField, so the delegate holds every value. TransactionBuilder and Builder gather
 * many puts into one FieldsTransaction and commit them together with apply(). Builder.build() and
 * applyDefaults() fill isHidden, isSelected and isEnabled when they are missing, and
 * validateNonnull() checks those same three. Android data-binding callbacks are routed through an
 * adapter that listens to the delegate's observeAll() stream.
 */
package com.evtevia.kit.viewmodel;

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
import com.dralanor.scratch.viewmodel.layout.component.Component;
import com.dralanor.scratch.viewmodel.layout.component.ComponentRGBColor;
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
 * Implements TextButtonViewModel by forwarding to the delegate: lifecycle, observation,
 * transactions, equality and hashing all go to simpleViewModelDelegate, so no property value is
 * stored in this class itself.
 */
public class TextButtonViewModelBase implements TextButtonViewModel {

    /**
     * Owns every field value. It is declared first because the adapter initializer on the next
     * line calls observeAll(), which reads this field; Java runs field initializers in declaration
     * order, so moving this line below the adapter would make observeAll() see null and throw
     * NullPointerException during construction.
     */
    private final SimpleViewModel simpleViewModelDelegate = new SimpleViewModel();
    /**
     * Built during construction from the delegate's observeAll() stream, so data-binding callbacks
     * registered later are tied to changes across all fields rather than to one field.
     */
    private SCRATCHAndroidGenericObservableAdapter androidObservableAdapter = new SCRATCHAndroidGenericObservableAdapter(this, observeAll());
    /**
     * Receives this before the constructor body has run, so it must not rely on the model's fields
     * being set at that point; the two boolean flags are passed through unchanged.
     */
    private final TextButtonViewModelMeta _meta = new TextButtonViewModelMeta(this, true, false);
    /**
     * Package-private, so code outside this package gets instances only through builder(), which
     * also applies defaults before handing the instance out.
     */
    TextButtonViewModelBase() {
    }

    public @Nonnull TextButtonViewModel validateNonnull() {
        List<String> nullNonnullFields = new ArrayList<String>();
        // The checks run in a fixed order, so names appear in the message in this order; for
        // example, with isHidden and isEnabled null but isSelected set, the list is [isHidden,
        // isEnabled] and the message reads "Null nonnull fields: isHidden, isEnabled".
        if ( isHidden() == null ) {
            nullNonnullFields.add("isHidden");
        }
        if ( isSelected() == null ) {
            nullNonnullFields.add("isSelected");
        }
        if ( isEnabled() == null ) {
            nullNonnullFields.add("isEnabled");
        }

        // Throwing only when the list is non-empty means a model with all three fields set passes
        // without side effects and is returned unchanged.
        if ( !nullNonnullFields.isEmpty() ) {
            throw new SCRATCHModelNullFieldException("Null nonnull fields: " + SCRATCHStringUtils.join(nullNonnullFields, ", "));
        }
        return this;
    }

    @Override
    public TextButtonViewModelMeta meta() {
       // Returns the single meta object created with this instance; it is not rebuilt per call.
       return _meta;
    }

    @Override
    public int hashCode() {
        // Hashes only the delegate, matching equals(), which also compares only delegates, so
        // equal models give equal hash codes.
        return simpleViewModelDelegate.hashCode();
    }

    @Override
    public <T> SCRATCHObservable<T> observeOne(FieldInterface<T> field) {
        // Observes a single key; field should be one of the TextButtonViewModelMeta constants this
        // class reads and writes.
        return simpleViewModelDelegate.observeOne(field);
    }

    @Override
    public SCRATCHObservable<Fields> observe(List<? extends FieldInterface> fields) {
        return simpleViewModelDelegate.observe(fields);
    }

    @Override
    public SCRATCHObservable<Fields> observeAll() {
        // The same stream the constructor hands to androidObservableAdapter.
        return simpleViewModelDelegate.observeAll();
    }

    /**
     * Synchronized on this, so two threads opening transactions on the same model do so one at a
     * time; cancel() uses the same lock. Builder, startTransaction() and applyDefaults() all
     * obtain their transactions here.
     */
    public synchronized FieldsTransaction updateFields() {
        return simpleViewModelDelegate.updateFields();
    }

    public <T> void cancelAndReplaceField(FieldInterface<T> field, T newValue) {
        simpleViewModelDelegate.cancelAndReplaceField(field, newValue);
    }

    @Override
    public <T> void updateField(FieldInterface<T> field, T newValue) {
        // Every setX method below funnels into this one call, one field per call; to change
        // several fields in one commit use startTransaction() instead.
        simpleViewModelDelegate.updateField(field, newValue);
    }

    @Override
    public <T> T getField(FieldInterface<T> field) {
        // Every getter below reads through this method, passing its TextButtonViewModelMeta key.
        return simpleViewModelDelegate.getField(field);
    }

    @Override
    public synchronized void cancel() {
        // Holds the same lock as updateFields(), so it cannot interleave with a transaction being
        // opened on this model.
        simpleViewModelDelegate.cancel();
    }

    @Override
    public final void attach() {
        // Final so subclasses cannot bypass the delegate's attach handling; the runnable set
        // through setAttachRunnable is stored in the delegate.
        simpleViewModelDelegate.attach();
    }

    @Override
    public final void detach() {
        // Final for the same reason as attach(); pairs with setDetachRunnable.
        simpleViewModelDelegate.detach();
    }

    public void setAttachRunnable(Runnable attachRunnable) {
        // Stores the runnable in the delegate rather than here, so it is tied to the delegate's
        // attach handling.
        simpleViewModelDelegate.setAttachRunnable(attachRunnable);
    }

    public void setDetachRunnable(Runnable detachRunnable) {
        simpleViewModelDelegate.setDetachRunnable(detachRunnable);
    }

    public SCRATCHSubscriptionManager subscriptionManager() {
        // Exposes the delegate's subscription manager, so subscriptions made by callers share the
        // delegate's lifecycle.
        return simpleViewModelDelegate.subscriptionManager();
    }

    @Override
    public boolean equals(Object other) {
        // Identity is checked first so a model is equal to itself without comparing delegates.
        if (this == other) {
            return true;
        } else if (!(other instanceof  TextButtonViewModelBase)) {
            return false;
        } else {
            // The instanceof test above guarantees this cast succeeds; subclasses of this class
            // also pass it.
            TextButtonViewModelBase otherModel = (TextButtonViewModelBase) other;
            // Two models are equal exactly when their delegates are equal, so two distinct
            // instances holding the same field values may compare equal.
            return simpleViewModelDelegate.equals(otherModel.simpleViewModelDelegate);
        }
    }

    @Override
    public @Nullable String getTitle() {
        // Reads the title key, which is a different key from the text key read by getText().
        return this.getField(TextButtonViewModelMeta.title);
    }

    @Override
    public @Nullable Action getOnTap() {
        // Reads the onTap key; getTap() reads a separate tap key, and each has its own setter and
        // builder method.
        return this.getField(TextButtonViewModelMeta.onTap);
    }

    @Override
    public @Nullable ComponentRGBColor getTintColor() {
        return this.getField(TextButtonViewModelMeta.tintColor);
    }

    @Override
    public @Nullable ComponentRGBColor getSelectedTintColor() {
        return this.getField(TextButtonViewModelMeta.selectedTintColor);
    }

    @Override
    public @Nullable ChildAlignment getTextPosition() {
        return this.getField(TextButtonViewModelMeta.textPosition);
    }

    @Override
    public ChildAlignment getChildAlignment() {
        return this.getField(TextButtonViewModelMeta.childAlignment);
    }

    /**
     * The corner radius is kept as a String rather than a number; no parsing happens in this
     * class.
     */
    @Override
    public String getCornerRadius() {
        return this.getField(TextButtonViewModelMeta.cornerRadius);
    }

    @Override
    public @Nullable ComponentRGBColor getBackgroundColor() {
        return this.getField(TextButtonViewModelMeta.backgroundColor);
    }

    @Override
    public @Nullable ComponentRGBColor getSelectedBackgroundColor() {
        return this.getField(TextButtonViewModelMeta.selectedBackgroundColor);
    }

    @Override
    public @Nullable ComponentRGBColor getHighlightedColor() {
        return this.getField(TextButtonViewModelMeta.highlightedColor);
    }

    @Override
    public @Nullable Boolean isHighlightBorderless() {
        return this.getField(TextButtonViewModelMeta.isHighlightBorderless);
    }

    @Override
    public @Nullable ComponentRGBColor getColor() {
        return this.getField(TextButtonViewModelMeta.color);
    }

    @Override
    public @Nullable ComponentRGBColor getSelectedColor() {
        return this.getField(TextButtonViewModelMeta.selectedColor);
    }

    @Override
    public @Nullable String getBorderWidth() {
        return this.getField(TextButtonViewModelMeta.borderWidth);
    }

    @Override
    public @Nullable ComponentRGBColor getBorderColor() {
        return this.getField(TextButtonViewModelMeta.borderColor);
    }

    @Override
    public @Nullable Double getWeight() {
        // Weight is held as a boxed Double, so an unset field comes back as null rather than 0.0.
        return this.getField(TextButtonViewModelMeta.weight);
    }

    @Override
    public @Nullable String topMargin() {
        // Margins and paddings are Strings, passed through to the delegate unchanged.
        return this.getField(TextButtonViewModelMeta.topMargin);
    }

    @Override
    public @Nullable String rightMargin() {
        return this.getField(TextButtonViewModelMeta.rightMargin);
    }

    @Override
    public @Nullable String bottomMargin() {
        return this.getField(TextButtonViewModelMeta.bottomMargin);
    }

    @Override
    public @Nullable String leftMargin() {
        return this.getField(TextButtonViewModelMeta.leftMargin);
    }

    @Override
    public @Nullable String topPadding() {
        return this.getField(TextButtonViewModelMeta.topPadding);
    }

    @Override
    public @Nullable String rightPadding() {
        return this.getField(TextButtonViewModelMeta.rightPadding);
    }

    @Override
    public @Nullable String bottomPadding() {
        return this.getField(TextButtonViewModelMeta.bottomPadding);
    }

    @Override
    public @Nullable String leftPadding() {
        return this.getField(TextButtonViewModelMeta.leftPadding);
    }

    @Override
    public @Nullable String getHeight() {
        return this.getField(TextButtonViewModelMeta.height);
    }

    @Override
    public @Nullable String getWidth() {
        return this.getField(TextButtonViewModelMeta.width);
    }

    @Override
    public @Nullable String getId() {
        return this.getField(TextButtonViewModelMeta.id);
    }

    @Override
    public @Nullable Integer getViewId() {
        // viewId is an Integer key separate from the String id read by getId().
        return this.getField(TextButtonViewModelMeta.viewId);
    }

    @Override
    public @Nullable Action getOnLongPress() {
        return this.getField(TextButtonViewModelMeta.onLongPress);
    }

    @Override
    public @Nullable Double getAlpha() {
        return this.getField(TextButtonViewModelMeta.alpha);
    }

    @Override
    public @Nullable Alignment getAlignment() {
        return this.getField(TextButtonViewModelMeta.alignment);
    }

    @Override
    public @Nullable VerticalAlignment getVerticalAlignment() {
        return this.getField(TextButtonViewModelMeta.verticalAlignment);
    }

    @Override
    public @Nullable List<Component> childComponents() {
        // Returns the stored list itself as the delegate hands it back; this getter makes no copy.
        return this.getField(TextButtonViewModelMeta.childComponents);
    }

    @Override
    public @Nullable Behavior getBehavior() {
        return this.getField(TextButtonViewModelMeta.behavior);
    }

    @Override
    public @Nullable String getFlexGrow() {
        return this.getField(TextButtonViewModelMeta.flexGrow);
    }

    @Override
    public @Nullable Boolean getSelected() {
        // Reads the selected key, which is separate from the isSelected key read by isSelected();
        // only isSelected gets a default and is checked by validateNonnull().
        return this.getField(TextButtonViewModelMeta.selected);
    }

    @Override
    public @Nullable String getReusableIdentifier() {
        return this.getField(TextButtonViewModelMeta.reusableIdentifier);
    }

    @Override
    public @Nullable String getShadow() {
        return this.getField(TextButtonViewModelMeta.shadow);
    }

    @Override
    public @Nullable Boolean getStopTouchEventPropagation() {
        return this.getField(TextButtonViewModelMeta.stopTouchEventPropagation);
    }

    @Override
    public @Nullable Boolean androidClipToPadding() {
        return this.getField(TextButtonViewModelMeta.androidClipToPadding);
    }

    @Override
    public @Nullable Boolean clipsToBounds() {
        return this.getField(TextButtonViewModelMeta.clipsToBounds);
    }

    @Override
    public @Nullable Double rotationDegrees() {
        return this.getField(TextButtonViewModelMeta.rotationDegrees);
    }

    @Override
    public @Nonnull Boolean isHidden() {
        // Marked @Nonnull, and applyDefaults() fills false when the field is missing; the value
        // can still be null on a model that has neither been built through Builder nor had
        // applyDefaults() run, which is what validateNonnull() catches.
        return this.getField(TextButtonViewModelMeta.isHidden);
    }

    @Override
    public @Nullable ImageResource getImageResource() {
        return this.getField(TextButtonViewModelMeta.imageResource);
    }

    @Override
    public @Nullable ImageResource getBackgroundImageResource() {
        return this.getField(TextButtonViewModelMeta.backgroundImageResource);
    }

    @Override
    public @Nonnull Boolean isSelected() {
        // Defaults to false through applyDefaults() and is one of the three keys validateNonnull()
        // checks.
        return this.getField(TextButtonViewModelMeta.isSelected);
    }

    @Override
    public @Nullable Action getTap() {
        // Reads the tap key, distinct from the onTap key read by getOnTap().
        return this.getField(TextButtonViewModelMeta.tap);
    }

    @Override
    public @Nonnull Boolean isEnabled() {
        // The only one of the three defaulted keys whose default is true rather than false, so a
        // built button counts as enabled unless the caller says otherwise.
        return this.getField(TextButtonViewModelMeta.isEnabled);
    }

    @Override
    public @Nullable FontResource getFontFace() {
        return this.getField(TextButtonViewModelMeta.fontFace);
    }

    @Override
    public @Nullable Double getFontSize() {
        return this.getField(TextButtonViewModelMeta.fontSize);
    }

    @Override
    public @Nullable Double getMinimumFontSize() {
        return this.getField(TextButtonViewModelMeta.minimumFontSize);
    }

    @Override
    public @Nullable Double getVariableFontSize() {
        return this.getField(TextButtonViewModelMeta.variableFontSize);
    }

    @Override
    public @Nullable Integer getNumberOfLines() {
        return this.getField(TextButtonViewModelMeta.numberOfLines);
    }

    @Override
    public @Nullable TextAlignment getTextAlignment() {
        return this.getField(TextButtonViewModelMeta.textAlignment);
    }

    @Override
    public @Nullable TextTransform getTransform() {
        return this.getField(TextButtonViewModelMeta.transform);
    }

    @Override
    public Boolean getUnderlined() {
        // Has no nullability annotation, and applyDefaults() gives it no default, so an unset
        // value reads back as null.
        return this.getField(TextButtonViewModelMeta.underlined);
    }

    @Override
    public @Nullable Double getLineSpaceMultiplier() {
        return this.getField(TextButtonViewModelMeta.lineSpaceMultiplier);
    }

    @Override
    public @Nullable Double getLineSpaceMultiplieriOS() {
        // The plain, iOS and Android line-spacing multipliers are three separate keys; this class
        // does not combine or fall back between them.
        return this.getField(TextButtonViewModelMeta.lineSpaceMultiplieriOS);
    }

    @Override
    public @Nullable Double getLineSpaceMultiplierAndroid() {
        return this.getField(TextButtonViewModelMeta.lineSpaceMultiplierAndroid);
    }

    @Override
    public @Nullable Boolean getHideWhenEmpty() {
        return this.getField(TextButtonViewModelMeta.hideWhenEmpty);
    }

    @Override
    public @Nullable String getText() {
        // Reads text; title, read by getTitle(), is a separate key.
        return this.getField(TextButtonViewModelMeta.text);
    }

    @Override
    public @Nullable Color getTextColor() {
        return this.getField(TextButtonViewModelMeta.textColor);
    }

    public void setTitle(@Nullable String newTitle) {
        // Each setter is a single updateField call on one key; null is passed through for the
        // @Nullable fields.
        this.updateField(TextButtonViewModelMeta.title, newTitle);
    }

    public void setOnTap(@Nullable Action newOnTap) {
        // Writes onTap only; setTap() writes the separate tap key.
        this.updateField(TextButtonViewModelMeta.onTap, newOnTap);
    }

    public void setTintColor(@Nullable ComponentRGBColor newTintColor) {
        this.updateField(TextButtonViewModelMeta.tintColor, newTintColor);
    }

    public void setSelectedTintColor(@Nullable ComponentRGBColor newSelectedTintColor) {
        this.updateField(TextButtonViewModelMeta.selectedTintColor, newSelectedTintColor);
    }

    public void setTextPosition(@Nullable ChildAlignment newTextPosition) {
        this.updateField(TextButtonViewModelMeta.textPosition, newTextPosition);
    }

    public void setChildAlignment(ChildAlignment newChildAlignment) {
        // Not annotated, so any value, null included, is forwarded as given.
        this.updateField(TextButtonViewModelMeta.childAlignment, newChildAlignment);
    }

    public void setCornerRadius(String newCornerRadius) {
        this.updateField(TextButtonViewModelMeta.cornerRadius, newCornerRadius);
    }

    public void setBackgroundColor(@Nullable ComponentRGBColor newBackgroundColor) {
        this.updateField(TextButtonViewModelMeta.backgroundColor, newBackgroundColor);
    }

    public void setSelectedBackgroundColor(@Nullable ComponentRGBColor newSelectedBackgroundColor) {
        this.updateField(TextButtonViewModelMeta.selectedBackgroundColor, newSelectedBackgroundColor);
    }

    public void setHighlightedColor(@Nullable ComponentRGBColor newHighlightedColor) {
        this.updateField(TextButtonViewModelMeta.highlightedColor, newHighlightedColor);
    }

    public void setIsHighlightBorderless(@Nullable Boolean newIsHighlightBorderless) {
        this.updateField(TextButtonViewModelMeta.isHighlightBorderless, newIsHighlightBorderless);
    }

    public void setColor(@Nullable ComponentRGBColor newColor) {
        this.updateField(TextButtonViewModelMeta.color, newColor);
    }

    public void setSelectedColor(@Nullable ComponentRGBColor newSelectedColor) {
        this.updateField(TextButtonViewModelMeta.selectedColor, newSelectedColor);
    }

    public void setBorderWidth(@Nullable String newBorderWidth) {
        this.updateField(TextButtonViewModelMeta.borderWidth, newBorderWidth);
    }

    public void setBorderColor(@Nullable ComponentRGBColor newBorderColor) {
        this.updateField(TextButtonViewModelMeta.borderColor, newBorderColor);
    }

    public void setWeight(@Nullable Double newWeight) {
        this.updateField(TextButtonViewModelMeta.weight, newWeight);
    }

    public void setTopMargin(@Nullable String newTopMargin) {
        this.updateField(TextButtonViewModelMeta.topMargin, newTopMargin);
    }

    public void setRightMargin(@Nullable String newRightMargin) {
        this.updateField(TextButtonViewModelMeta.rightMargin, newRightMargin);
    }

    public void setBottomMargin(@Nullable String newBottomMargin) {
        this.updateField(TextButtonViewModelMeta.bottomMargin, newBottomMargin);
    }

    public void setLeftMargin(@Nullable String newLeftMargin) {
        this.updateField(TextButtonViewModelMeta.leftMargin, newLeftMargin);
    }

    public void setTopPadding(@Nullable String newTopPadding) {
        this.updateField(TextButtonViewModelMeta.topPadding, newTopPadding);
    }

    public void setRightPadding(@Nullable String newRightPadding) {
        this.updateField(TextButtonViewModelMeta.rightPadding, newRightPadding);
    }

    public void setBottomPadding(@Nullable String newBottomPadding) {
        this.updateField(TextButtonViewModelMeta.bottomPadding, newBottomPadding);
    }

    public void setLeftPadding(@Nullable String newLeftPadding) {
        this.updateField(TextButtonViewModelMeta.leftPadding, newLeftPadding);
    }

    public void setHeight(@Nullable String newHeight) {
        // Sizes are Strings and are stored without validation.
        this.updateField(TextButtonViewModelMeta.height, newHeight);
    }

    public void setWidth(@Nullable String newWidth) {
        this.updateField(TextButtonViewModelMeta.width, newWidth);
    }

    public void setId(@Nullable String newId) {
        this.updateField(TextButtonViewModelMeta.id, newId);
    }

    public void setViewId(@Nullable Integer newViewId) {
        this.updateField(TextButtonViewModelMeta.viewId, newViewId);
    }

    public void setOnLongPress(@Nullable Action newOnLongPress) {
        this.updateField(TextButtonViewModelMeta.onLongPress, newOnLongPress);
    }

    public void setAlpha(@Nullable Double newAlpha) {
        this.updateField(TextButtonViewModelMeta.alpha, newAlpha);
    }

    public void setAlignment(@Nullable Alignment newAlignment) {
        this.updateField(TextButtonViewModelMeta.alignment, newAlignment);
    }

    public void setVerticalAlignment(@Nullable VerticalAlignment newVerticalAlignment) {
        this.updateField(TextButtonViewModelMeta.verticalAlignment, newVerticalAlignment);
    }

    public void setChildComponents(@Nullable List<Component> newChildComponents) {
        // Stores the list reference that was passed in; this setter makes no copy, so later
        // changes to the caller's list are not guarded against here.
        this.updateField(TextButtonViewModelMeta.childComponents, newChildComponents);
    }

    public void setBehavior(@Nullable Behavior newBehavior) {
        this.updateField(TextButtonViewModelMeta.behavior, newBehavior);
    }

    public void setFlexGrow(@Nullable String newFlexGrow) {
        this.updateField(TextButtonViewModelMeta.flexGrow, newFlexGrow);
    }

    public void setSelected(@Nullable Boolean newSelected) {
        // Writes selected, not isSelected; use setIsSelected() for the defaulted, validated key.
        this.updateField(TextButtonViewModelMeta.selected, newSelected);
    }

    public void setReusableIdentifier(@Nullable String newReusableIdentifier) {
        this.updateField(TextButtonViewModelMeta.reusableIdentifier, newReusableIdentifier);
    }

    public void setShadow(@Nullable String newShadow) {
        this.updateField(TextButtonViewModelMeta.shadow, newShadow);
    }

    public void setStopTouchEventPropagation(@Nullable Boolean newStopTouchEventPropagation) {
        this.updateField(TextButtonViewModelMeta.stopTouchEventPropagation, newStopTouchEventPropagation);
    }

    public void setAndroidClipToPadding(@Nullable Boolean newAndroidClipToPadding) {
        this.updateField(TextButtonViewModelMeta.androidClipToPadding, newAndroidClipToPadding);
    }

    public void setClipsToBounds(@Nullable Boolean newClipsToBounds) {
        this.updateField(TextButtonViewModelMeta.clipsToBounds, newClipsToBounds);
    }

    public void setRotationDegrees(@Nullable Double newRotationDegrees) {
        this.updateField(TextButtonViewModelMeta.rotationDegrees, newRotationDegrees);
    }

    public void setIsHidden(@Nonnull Boolean newIsHidden) {
        // @Nonnull is an annotation only; nothing here rejects null at runtime, and a null stored
        // this way is reported by validateNonnull().
        this.updateField(TextButtonViewModelMeta.isHidden, newIsHidden);
    }

    public void setImageResource(@Nullable ImageResource newImageResource) {
        this.updateField(TextButtonViewModelMeta.imageResource, newImageResource);
    }

    public void setBackgroundImageResource(@Nullable ImageResource newBackgroundImageResource) {
        this.updateField(TextButtonViewModelMeta.backgroundImageResource, newBackgroundImageResource);
    }

    public void setIsSelected(@Nonnull Boolean newIsSelected) {
        // Writes isSelected, the key that validateNonnull() checks, and that applyDefaults() fills
        // only when it is null.
        this.updateField(TextButtonViewModelMeta.isSelected, newIsSelected);
    }

    public void setTap(@Nullable Action newTap) {
        this.updateField(TextButtonViewModelMeta.tap, newTap);
    }

    public void setIsEnabled(@Nonnull Boolean newIsEnabled) {
        // Overrides the true default that applyDefaults() supplies, once the value is set.
        this.updateField(TextButtonViewModelMeta.isEnabled, newIsEnabled);
    }

    public void setFontFace(@Nullable FontResource newFontFace) {
        this.updateField(TextButtonViewModelMeta.fontFace, newFontFace);
    }

    public void setFontSize(@Nullable Double newFontSize) {
        this.updateField(TextButtonViewModelMeta.fontSize, newFontSize);
    }

    public void setMinimumFontSize(@Nullable Double newMinimumFontSize) {
        this.updateField(TextButtonViewModelMeta.minimumFontSize, newMinimumFontSize);
    }

    public void setVariableFontSize(@Nullable Double newVariableFontSize) {
        this.updateField(TextButtonViewModelMeta.variableFontSize, newVariableFontSize);
    }

    public void setNumberOfLines(@Nullable Integer newNumberOfLines) {
        this.updateField(TextButtonViewModelMeta.numberOfLines, newNumberOfLines);
    }

    public void setTextAlignment(@Nullable TextAlignment newTextAlignment) {
        this.updateField(TextButtonViewModelMeta.textAlignment, newTextAlignment);
    }

    public void setTransform(@Nullable TextTransform newTransform) {
        this.updateField(TextButtonViewModelMeta.transform, newTransform);
    }

    public void setUnderlined(Boolean newUnderlined) {
        // Unannotated like getUnderlined(); no default is applied.
        this.updateField(TextButtonViewModelMeta.underlined, newUnderlined);
    }

    public void setLineSpaceMultiplier(@Nullable Double newLineSpaceMultiplier) {
        this.updateField(TextButtonViewModelMeta.lineSpaceMultiplier, newLineSpaceMultiplier);
    }

    public void setLineSpaceMultiplieriOS(@Nullable Double newLineSpaceMultiplieriOS) {
        this.updateField(TextButtonViewModelMeta.lineSpaceMultiplieriOS, newLineSpaceMultiplieriOS);
    }

    public void setLineSpaceMultiplierAndroid(@Nullable Double newLineSpaceMultiplierAndroid) {
        this.updateField(TextButtonViewModelMeta.lineSpaceMultiplierAndroid, newLineSpaceMultiplierAndroid);
    }

    public void setHideWhenEmpty(@Nullable Boolean newHideWhenEmpty) {
        this.updateField(TextButtonViewModelMeta.hideWhenEmpty, newHideWhenEmpty);
    }

    public void setText(@Nullable String newText) {
        // Sets text; setTitle() writes a separate key.
        this.updateField(TextButtonViewModelMeta.text, newText);
    }

    public void setTextColor(@Nullable Color newTextColor) {
        this.updateField(TextButtonViewModelMeta.textColor, newTextColor);
    }

    @Override
    public void addOnPropertyChangedCallback(Observable.OnPropertyChangedCallback onPropertyChangedCallback) {
       // Registration goes to the adapter, which was built over observeAll(), so callbacks are
       // tied to changes on any field of this model.
       androidObservableAdapter.addOnPropertyChangedCallback(onPropertyChangedCallback);
    }

    @Override
    public void removeOnPropertyChangedCallback(Observable.OnPropertyChangedCallback onPropertyChangedCallback) {
        // Must receive the same callback object that was added for the adapter to find it.
        androidObservableAdapter.removeOnPropertyChangedCallback(onPropertyChangedCallback);
    }

    public void applyDefaults(FieldsTransaction transaction) {

        if ( transaction.get(TextButtonViewModelMeta.isHidden) == null ) {
            // Asks SCRATCHDefaultProviderBoolean for a Boolean, passing a map whose "value" entry
            // is false; a new provider and map are created for each key.
            transaction.put(TextButtonViewModelMeta.isHidden, new SCRATCHDefaultProviderBoolean().provide(Boolean.class, SCRATCHMapBuilder.builder().and("value", false).build()));
        }
        if ( transaction.get(TextButtonViewModelMeta.isSelected) == null ) {
            // Same pattern as isHidden, with a "value" of false for the isSelected key.
            transaction.put(TextButtonViewModelMeta.isSelected, new SCRATCHDefaultProviderBoolean().provide(Boolean.class, SCRATCHMapBuilder.builder().and("value", false).build()));
        }
        if ( transaction.get(TextButtonViewModelMeta.isEnabled) == null ) {
            // Unlike the two keys above, the "value" passed here is true.
            transaction.put(TextButtonViewModelMeta.isEnabled, new SCRATCHDefaultProviderBoolean().provide(Boolean.class, SCRATCHMapBuilder.builder().and("value", true).build()));
        }
    }

    /**
     * Opens its own transaction, fills only the missing defaults, and commits with apply(); the
     * defaults do not take effect until apply() runs. Returns this so the call can be chained.
     */
    public TextButtonViewModelBase applyDefaults() {
        FieldsTransaction transaction = updateFields();
        applyDefaults(transaction);
        transaction.apply();
        return this;
    }

    public TransactionBuilder startTransaction() {
        // Hands the caller a fluent wrapper around a fresh transaction; values put through it are
        // committed only when the wrapper's apply() is called. No defaults are filled on this
        // path.
        return new TransactionBuilder(updateFields());
    }

    /**
     * Chains puts onto one FieldsTransaction for an existing model. Each method records one key
     * and returns this, and apply() at the end commits them in a single step.
     */
    public static class TransactionBuilder {

        /**
         * The one transaction all chained calls write into, obtained from updateFields() on the
         * model that created this builder.
         */
        private final FieldsTransaction _transaction;

        /**
         * Package-private, so a TransactionBuilder is created through startTransaction() rather
         * than directly by code outside this package.
         */
        TransactionBuilder(FieldsTransaction transaction) {
            _transaction = transaction;
        }

        /**
         * Puts title into the pending transaction only; the model sees it after apply().
         */
        public TransactionBuilder title(@Nullable String newValue) {
            _transaction.put(TextButtonViewModelMeta.title, newValue);
            return this;
        }

        public TransactionBuilder onTap(@Nullable Action newValue) {
            _transaction.put(TextButtonViewModelMeta.onTap, newValue);
            return this;
        }

        public TransactionBuilder tintColor(@Nullable ComponentRGBColor newValue) {
            _transaction.put(TextButtonViewModelMeta.tintColor, newValue);
            return this;
        }

        public TransactionBuilder selectedTintColor(@Nullable ComponentRGBColor newValue) {
            _transaction.put(TextButtonViewModelMeta.selectedTintColor, newValue);
            return this;
        }

        public TransactionBuilder textPosition(@Nullable ChildAlignment newValue) {
            _transaction.put(TextButtonViewModelMeta.textPosition, newValue);
            return this;
        }

        public TransactionBuilder childAlignment(ChildAlignment newValue) {
            _transaction.put(TextButtonViewModelMeta.childAlignment, newValue);
            return this;
        }

        /**
         * Not annotated, so the value is put as given, null included.
         */
        public TransactionBuilder cornerRadius(String newValue) {
            _transaction.put(TextButtonViewModelMeta.cornerRadius, newValue);
            return this;
        }

        public TransactionBuilder backgroundColor(@Nullable ComponentRGBColor newValue) {
            _transaction.put(TextButtonViewModelMeta.backgroundColor, newValue);
            return this;
        }

        public TransactionBuilder selectedBackgroundColor(@Nullable ComponentRGBColor newValue) {
            _transaction.put(TextButtonViewModelMeta.selectedBackgroundColor, newValue);
            return this;
        }

        public TransactionBuilder highlightedColor(@Nullable ComponentRGBColor newValue) {
            _transaction.put(TextButtonViewModelMeta.highlightedColor, newValue);
            return this;
        }

        public TransactionBuilder isHighlightBorderless(@Nullable Boolean newValue) {
            _transaction.put(TextButtonViewModelMeta.isHighlightBorderless, newValue);
            return this;
        }

        public TransactionBuilder color(@Nullable ComponentRGBColor newValue) {
            _transaction.put(TextButtonViewModelMeta.color, newValue);
            return this;
        }

        public TransactionBuilder selectedColor(@Nullable ComponentRGBColor newValue) {
            _transaction.put(TextButtonViewModelMeta.selectedColor, newValue);
            return this;
        }

        public TransactionBuilder borderWidth(@Nullable String newValue) {
            _transaction.put(TextButtonViewModelMeta.borderWidth, newValue);
            return this;
        }

        public TransactionBuilder borderColor(@Nullable ComponentRGBColor newValue) {
            _transaction.put(TextButtonViewModelMeta.borderColor, newValue);
            return this;
        }

        public TransactionBuilder weight(@Nullable Double newValue) {
            _transaction.put(TextButtonViewModelMeta.weight, newValue);
            return this;
        }

        public TransactionBuilder topMargin(@Nullable String newValue) {
            _transaction.put(TextButtonViewModelMeta.topMargin, newValue);
            return this;
        }

        public TransactionBuilder rightMargin(@Nullable String newValue) {
            _transaction.put(TextButtonViewModelMeta.rightMargin, newValue);
            return this;
        }

        public TransactionBuilder bottomMargin(@Nullable String newValue) {
            _transaction.put(TextButtonViewModelMeta.bottomMargin, newValue);
            return this;
        }

        public TransactionBuilder leftMargin(@Nullable String newValue) {
            _transaction.put(TextButtonViewModelMeta.leftMargin, newValue);
            return this;
        }

        public TransactionBuilder topPadding(@Nullable String newValue) {
            _transaction.put(TextButtonViewModelMeta.topPadding, newValue);
            return this;
        }

        public TransactionBuilder rightPadding(@Nullable String newValue) {
            _transaction.put(TextButtonViewModelMeta.rightPadding, newValue);
            return this;
        }

        public TransactionBuilder bottomPadding(@Nullable String newValue) {
            _transaction.put(TextButtonViewModelMeta.bottomPadding, newValue);
            return this;
        }

        public TransactionBuilder leftPadding(@Nullable String newValue) {
            _transaction.put(TextButtonViewModelMeta.leftPadding, newValue);
            return this;
        }

        public TransactionBuilder height(@Nullable String newValue) {
            _transaction.put(TextButtonViewModelMeta.height, newValue);
            return this;
        }

        public TransactionBuilder width(@Nullable String newValue) {
            _transaction.put(TextButtonViewModelMeta.width, newValue);
            return this;
        }

        public TransactionBuilder id(@Nullable String newValue) {
            _transaction.put(TextButtonViewModelMeta.id, newValue);
            return this;
        }

        public TransactionBuilder viewId(@Nullable Integer newValue) {
            _transaction.put(TextButtonViewModelMeta.viewId, newValue);
            return this;
        }

        public TransactionBuilder onLongPress(@Nullable Action newValue) {
            _transaction.put(TextButtonViewModelMeta.onLongPress, newValue);
            return this;
        }

        public TransactionBuilder alpha(@Nullable Double newValue) {
            _transaction.put(TextButtonViewModelMeta.alpha, newValue);
            return this;
        }

        public TransactionBuilder alignment(@Nullable Alignment newValue) {
            _transaction.put(TextButtonViewModelMeta.alignment, newValue);
            return this;
        }

        public TransactionBuilder verticalAlignment(@Nullable VerticalAlignment newValue) {
            _transaction.put(TextButtonViewModelMeta.verticalAlignment, newValue);
            return this;
        }

        /**
         * Puts the list reference itself into the transaction, without copying it.
         */
        public TransactionBuilder childComponents(@Nullable List<Component> newValue) {
            _transaction.put(TextButtonViewModelMeta.childComponents, newValue);
            return this;
        }

        public TransactionBuilder behavior(@Nullable Behavior newValue) {
            _transaction.put(TextButtonViewModelMeta.behavior, newValue);
            return this;
        }

        public TransactionBuilder flexGrow(@Nullable String newValue) {
            _transaction.put(TextButtonViewModelMeta.flexGrow, newValue);
            return this;
        }

        public TransactionBuilder selected(@Nullable Boolean newValue) {
            _transaction.put(TextButtonViewModelMeta.selected, newValue);
            return this;
        }

        public TransactionBuilder reusableIdentifier(@Nullable String newValue) {
            _transaction.put(TextButtonViewModelMeta.reusableIdentifier, newValue);
            return this;
        }

        public TransactionBuilder shadow(@Nullable String newValue) {
            _transaction.put(TextButtonViewModelMeta.shadow, newValue);
            return this;
        }

        public TransactionBuilder stopTouchEventPropagation(@Nullable Boolean newValue) {
            _transaction.put(TextButtonViewModelMeta.stopTouchEventPropagation, newValue);
            return this;
        }

        public TransactionBuilder androidClipToPadding(@Nullable Boolean newValue) {
            _transaction.put(TextButtonViewModelMeta.androidClipToPadding, newValue);
            return this;
        }

        public TransactionBuilder clipsToBounds(@Nullable Boolean newValue) {
            _transaction.put(TextButtonViewModelMeta.clipsToBounds, newValue);
            return this;
        }

        public TransactionBuilder rotationDegrees(@Nullable Double newValue) {
            _transaction.put(TextButtonViewModelMeta.rotationDegrees, newValue);
            return this;
        }

        /**
         * No runtime null check here; a null put for this key stays null after apply(), because
         * this builder never runs applyDefaults().
         */
        public TransactionBuilder isHidden(@Nonnull Boolean newValue) {
            _transaction.put(TextButtonViewModelMeta.isHidden, newValue);
            return this;
        }

        public TransactionBuilder imageResource(@Nullable ImageResource newValue) {
            _transaction.put(TextButtonViewModelMeta.imageResource, newValue);
            return this;
        }

        public TransactionBuilder backgroundImageResource(@Nullable ImageResource newValue) {
            _transaction.put(TextButtonViewModelMeta.backgroundImageResource, newValue);
            return this;
        }

        public TransactionBuilder isSelected(@Nonnull Boolean newValue) {
            _transaction.put(TextButtonViewModelMeta.isSelected, newValue);
            return this;
        }

        public TransactionBuilder tap(@Nullable Action newValue) {
            _transaction.put(TextButtonViewModelMeta.tap, newValue);
            return this;
        }

        /**
         * Like isHidden, no null check and no default on this path.
         */
        public TransactionBuilder isEnabled(@Nonnull Boolean newValue) {
            _transaction.put(TextButtonViewModelMeta.isEnabled, newValue);
            return this;
        }

        public TransactionBuilder fontFace(@Nullable FontResource newValue) {
            _transaction.put(TextButtonViewModelMeta.fontFace, newValue);
            return this;
        }

        public TransactionBuilder fontSize(@Nullable Double newValue) {
            _transaction.put(TextButtonViewModelMeta.fontSize, newValue);
            return this;
        }

        public TransactionBuilder minimumFontSize(@Nullable Double newValue) {
            _transaction.put(TextButtonViewModelMeta.minimumFontSize, newValue);
            return this;
        }

        public TransactionBuilder variableFontSize(@Nullable Double newValue) {
            _transaction.put(TextButtonViewModelMeta.variableFontSize, newValue);
            return this;
        }

        public TransactionBuilder numberOfLines(@Nullable Integer newValue) {
            _transaction.put(TextButtonViewModelMeta.numberOfLines, newValue);
            return this;
        }

        public TransactionBuilder textAlignment(@Nullable TextAlignment newValue) {
            _transaction.put(TextButtonViewModelMeta.textAlignment, newValue);
            return this;
        }

        public TransactionBuilder transform(@Nullable TextTransform newValue) {
            _transaction.put(TextButtonViewModelMeta.transform, newValue);
            return this;
        }

        /**
         * Unannotated, so any Boolean including null is put.
         */
        public TransactionBuilder underlined(Boolean newValue) {
            _transaction.put(TextButtonViewModelMeta.underlined, newValue);
            return this;
        }

        public TransactionBuilder lineSpaceMultiplier(@Nullable Double newValue) {
            _transaction.put(TextButtonViewModelMeta.lineSpaceMultiplier, newValue);
            return this;
        }

        public TransactionBuilder lineSpaceMultiplieriOS(@Nullable Double newValue) {
            _transaction.put(TextButtonViewModelMeta.lineSpaceMultiplieriOS, newValue);
            return this;
        }

        public TransactionBuilder lineSpaceMultiplierAndroid(@Nullable Double newValue) {
            _transaction.put(TextButtonViewModelMeta.lineSpaceMultiplierAndroid, newValue);
            return this;
        }

        public TransactionBuilder hideWhenEmpty(@Nullable Boolean newValue) {
            _transaction.put(TextButtonViewModelMeta.hideWhenEmpty, newValue);
            return this;
        }

        public TransactionBuilder text(@Nullable String newValue) {
            _transaction.put(TextButtonViewModelMeta.text, newValue);
            return this;
        }

        public TransactionBuilder textColor(@Nullable Color newValue) {
            _transaction.put(TextButtonViewModelMeta.textColor, newValue);
            return this;
        }

        /**
         * Commits every value put through this builder; skipping this call leaves none of those
         * values applied.
         */
        public void apply() {
            _transaction.apply();
        }
    }

    /**
     * The public way to create a model from outside this package, since the constructor is
     * package-private.
     */
    public static @Nonnull Builder builder() {
        return new Builder();
    }

    /**
     * The annotation lists no entries; build() itself does not reject missing fields, it only
     * fills the three defaulted ones.
     */
    @SCRATCHBuilderCheck({})
    public static class Builder {

        // Each Builder creates its own fresh model instance, which build() returns.
        private final TextButtonViewModelBase _instance = new TextButtonViewModelBase();
        // Opened on _instance, so _instance must be declared before this line; Java runs field
        // initializers in declaration order, and reversing them would call updateFields() on null.
        private final FieldsTransaction _transaction = _instance.updateFields();

        // Package-private; callers start from builder().
        Builder() {
        }

        // Builder methods put values into the pending transaction; the model itself sees them only
        // when build() commits.
        public Builder title(@Nullable String value) {
            _transaction.put(TextButtonViewModelMeta.title, value);
            return this;
        }

        public Builder onTap(@Nullable Action value) {
            _transaction.put(TextButtonViewModelMeta.onTap, value);
            return this;
        }

        public Builder tintColor(@Nullable ComponentRGBColor value) {
            _transaction.put(TextButtonViewModelMeta.tintColor, value);
            return this;
        }

        public Builder selectedTintColor(@Nullable ComponentRGBColor value) {
            _transaction.put(TextButtonViewModelMeta.selectedTintColor, value);
            return this;
        }

        public Builder textPosition(@Nullable ChildAlignment value) {
            _transaction.put(TextButtonViewModelMeta.textPosition, value);
            return this;
        }

        public Builder childAlignment(ChildAlignment value) {
            _transaction.put(TextButtonViewModelMeta.childAlignment, value);
            return this;
        }

        public Builder cornerRadius(String value) {
            _transaction.put(TextButtonViewModelMeta.cornerRadius, value);
            return this;
        }

        public Builder backgroundColor(@Nullable ComponentRGBColor value) {
            _transaction.put(TextButtonViewModelMeta.backgroundColor, value);
            return this;
        }

        public Builder selectedBackgroundColor(@Nullable ComponentRGBColor value) {
            _transaction.put(TextButtonViewModelMeta.selectedBackgroundColor, value);
            return this;
        }

        public Builder highlightedColor(@Nullable ComponentRGBColor value) {
            _transaction.put(TextButtonViewModelMeta.highlightedColor, value);
            return this;
        }

        public Builder isHighlightBorderless(@Nullable Boolean value) {
            _transaction.put(TextButtonViewModelMeta.isHighlightBorderless, value);
            return this;
        }

        public Builder color(@Nullable ComponentRGBColor value) {
            _transaction.put(TextButtonViewModelMeta.color, value);
            return this;
        }

        public Builder selectedColor(@Nullable ComponentRGBColor value) {
            _transaction.put(TextButtonViewModelMeta.selectedColor, value);
            return this;
        }

        public Builder borderWidth(@Nullable String value) {
            _transaction.put(TextButtonViewModelMeta.borderWidth, value);
            return this;
        }

        public Builder borderColor(@Nullable ComponentRGBColor value) {
            _transaction.put(TextButtonViewModelMeta.borderColor, value);
            return this;
        }

        public Builder weight(@Nullable Double value) {
            _transaction.put(TextButtonViewModelMeta.weight, value);
            return this;
        }

        public Builder topMargin(@Nullable String value) {
            _transaction.put(TextButtonViewModelMeta.topMargin, value);
            return this;
        }

        public Builder rightMargin(@Nullable String value) {
            _transaction.put(TextButtonViewModelMeta.rightMargin, value);
            return this;
        }

        public Builder bottomMargin(@Nullable String value) {
            _transaction.put(TextButtonViewModelMeta.bottomMargin, value);
            return this;
        }

        public Builder leftMargin(@Nullable String value) {
            _transaction.put(TextButtonViewModelMeta.leftMargin, value);
            return this;
        }

        public Builder topPadding(@Nullable String value) {
            _transaction.put(TextButtonViewModelMeta.topPadding, value);
            return this;
        }

        public Builder rightPadding(@Nullable String value) {
            _transaction.put(TextButtonViewModelMeta.rightPadding, value);
            return this;
        }

        public Builder bottomPadding(@Nullable String value) {
            _transaction.put(TextButtonViewModelMeta.bottomPadding, value);
            return this;
        }

        public Builder leftPadding(@Nullable String value) {
            _transaction.put(TextButtonViewModelMeta.leftPadding, value);
            return this;
        }

        public Builder height(@Nullable String value) {
            _transaction.put(TextButtonViewModelMeta.height, value);
            return this;
        }

        public Builder width(@Nullable String value) {
            _transaction.put(TextButtonViewModelMeta.width, value);
            return this;
        }

        public Builder id(@Nullable String value) {
            _transaction.put(TextButtonViewModelMeta.id, value);
            return this;
        }

        public Builder viewId(@Nullable Integer value) {
            _transaction.put(TextButtonViewModelMeta.viewId, value);
            return this;
        }

        public Builder onLongPress(@Nullable Action value) {
            _transaction.put(TextButtonViewModelMeta.onLongPress, value);
            return this;
        }

        public Builder alpha(@Nullable Double value) {
            _transaction.put(TextButtonViewModelMeta.alpha, value);
            return this;
        }

        public Builder alignment(@Nullable Alignment value) {
            _transaction.put(TextButtonViewModelMeta.alignment, value);
            return this;
        }

        public Builder verticalAlignment(@Nullable VerticalAlignment value) {
            _transaction.put(TextButtonViewModelMeta.verticalAlignment, value);
            return this;
        }

        public Builder childComponents(@Nullable List<Component> value) {
            _transaction.put(TextButtonViewModelMeta.childComponents, value);
            return this;
        }

        public Builder behavior(@Nullable Behavior value) {
            _transaction.put(TextButtonViewModelMeta.behavior, value);
            return this;
        }

        public Builder flexGrow(@Nullable String value) {
            _transaction.put(TextButtonViewModelMeta.flexGrow, value);
            return this;
        }

        public Builder selected(@Nullable Boolean value) {
            _transaction.put(TextButtonViewModelMeta.selected, value);
            return this;
        }

        public Builder reusableIdentifier(@Nullable String value) {
            _transaction.put(TextButtonViewModelMeta.reusableIdentifier, value);
            return this;
        }

        public Builder shadow(@Nullable String value) {
            _transaction.put(TextButtonViewModelMeta.shadow, value);
            return this;
        }

        public Builder stopTouchEventPropagation(@Nullable Boolean value) {
            _transaction.put(TextButtonViewModelMeta.stopTouchEventPropagation, value);
            return this;
        }

        public Builder androidClipToPadding(@Nullable Boolean value) {
            _transaction.put(TextButtonViewModelMeta.androidClipToPadding, value);
            return this;
        }

        public Builder clipsToBounds(@Nullable Boolean value) {
            _transaction.put(TextButtonViewModelMeta.clipsToBounds, value);
            return this;
        }

        public Builder rotationDegrees(@Nullable Double value) {
            _transaction.put(TextButtonViewModelMeta.rotationDegrees, value);
            return this;
        }

        // A value put here takes precedence over the false default, because applyDefaults() fills
        // isHidden only when the transaction reports null.
        public Builder isHidden(@Nonnull Boolean value) {
            _transaction.put(TextButtonViewModelMeta.isHidden, value);
            return this;
        }

        public Builder imageResource(@Nullable ImageResource value) {
            _transaction.put(TextButtonViewModelMeta.imageResource, value);
            return this;
        }

        public Builder backgroundImageResource(@Nullable ImageResource value) {
            _transaction.put(TextButtonViewModelMeta.backgroundImageResource, value);
            return this;
        }

        public Builder isSelected(@Nonnull Boolean value) {
            _transaction.put(TextButtonViewModelMeta.isSelected, value);
            return this;
        }

        public Builder tap(@Nullable Action value) {
            _transaction.put(TextButtonViewModelMeta.tap, value);
            return this;
        }

        // Putting false here keeps the button disabled after build(); leaving it unset lets
        // build() fill true.
        public Builder isEnabled(@Nonnull Boolean value) {
            _transaction.put(TextButtonViewModelMeta.isEnabled, value);
            return this;
        }

        public Builder fontFace(@Nullable FontResource value) {
            _transaction.put(TextButtonViewModelMeta.fontFace, value);
            return this;
        }

        public Builder fontSize(@Nullable Double value) {
            _transaction.put(TextButtonViewModelMeta.fontSize, value);
            return this;
        }

        public Builder minimumFontSize(@Nullable Double value) {
            _transaction.put(TextButtonViewModelMeta.minimumFontSize, value);
            return this;
        }

        public Builder variableFontSize(@Nullable Double value) {
            _transaction.put(TextButtonViewModelMeta.variableFontSize, value);
            return this;
        }

        public Builder numberOfLines(@Nullable Integer value) {
            _transaction.put(TextButtonViewModelMeta.numberOfLines, value);
            return this;
        }

        public Builder textAlignment(@Nullable TextAlignment value) {
            _transaction.put(TextButtonViewModelMeta.textAlignment, value);
            return this;
        }

        public Builder transform(@Nullable TextTransform value) {
            _transaction.put(TextButtonViewModelMeta.transform, value);
            return this;
        }

        // Unannotated and not defaulted, so it stays unset unless supplied.
        public Builder underlined(Boolean value) {
            _transaction.put(TextButtonViewModelMeta.underlined, value);
            return this;
        }

        public Builder lineSpaceMultiplier(@Nullable Double value) {
            _transaction.put(TextButtonViewModelMeta.lineSpaceMultiplier, value);
            return this;
        }

        public Builder lineSpaceMultiplieriOS(@Nullable Double value) {
            _transaction.put(TextButtonViewModelMeta.lineSpaceMultiplieriOS, value);
            return this;
        }

        public Builder lineSpaceMultiplierAndroid(@Nullable Double value) {
            _transaction.put(TextButtonViewModelMeta.lineSpaceMultiplierAndroid, value);
            return this;
        }

        public Builder hideWhenEmpty(@Nullable Boolean value) {
            _transaction.put(TextButtonViewModelMeta.hideWhenEmpty, value);
            return this;
        }

        public Builder text(@Nullable String value) {
            _transaction.put(TextButtonViewModelMeta.text, value);
            return this;
        }

        public Builder textColor(@Nullable Color value) {
            _transaction.put(TextButtonViewModelMeta.textColor, value);
            return this;
        }

        // Fills missing defaults into the same transaction before applying it, so one apply()
        // commits the caller's values and the defaults together.
        public @Nonnull TextButtonViewModelBase build() {
            // Must run before apply(): applying first would commit the transaction before the
            // three defaults had been put into it.
            _instance.applyDefaults(_transaction);
            _transaction.apply();
            // Returns the instance created when this Builder was made; calling build() again
            // returns that same object.
            return _instance;
        }

    }
}
