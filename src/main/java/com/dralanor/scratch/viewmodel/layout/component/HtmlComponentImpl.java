/*
 * Holds the state of an HTML display component as keyed fields and exposes it through getters,
 * setters and two fluent builders. Every read and write goes through one SimpleViewModel delegate,
 * keyed by the static field constants of HtmlComponentMeta. That delegate also supplies equality,
 * hashing, change streams and attach and detach handling. New instances come from builder(), which
 * stages values on one FieldsTransaction, fills the three defaulted booleans that are still null,
 * then applies them. Later multi-field edits go through startTransaction(), and Android data
 * binding listens through an adapter fed by observeAll().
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
 * Covers every member, both nested builders included, so unchecked generic conversions anywhere in
 * the class compile without warnings.
 */
@SuppressWarnings("unchecked")
public class HtmlComponentImpl implements HtmlComponent {
    /**
     * Backs every field: getters, setters, both builders, observation, lifecycle, equals and
     * hashCode all reach this one delegate. It must stay declared above androidObservableAdapter.
     * Java runs field initializers in textual order, and that initializer calls observeAll(),
     * which dereferences this field; swapping the two declarations would make construction throw a
     * NullPointerException.
     */
    private final SimpleViewModel simpleViewModelDelegate = new SimpleViewModel();

    /**
     * Bridges the delegate's observeAll() stream to Android data binding and is the only target of
     * the two property-callback methods near the end of the class. It is built once per instance
     * during field initialization, before the constructor body runs.
     */
    private SCRATCHAndroidGenericObservableAdapter androidObservableAdapter = new SCRATCHAndroidGenericObservableAdapter(this, observeAll());

    /**
     * Created in the constructor with a reference back to this instance, and final, so meta()
     * returns the same object for the whole life of the component.
     */
    private final HtmlComponentMeta _meta;

    /**
     * Package-private, so code outside this package creates instances through builder(). Only the
     * meta object is built here; no field values are written, and defaults come only from
     * applyDefaults.
     */
    HtmlComponentImpl() {
        _meta = new HtmlComponentMeta(this, true, false);
    }

    @Nonnull
    public HtmlComponent validateNonnull() {
        List<String> errorFields = new ArrayList<>();

        // Reads through the getter, which returns whatever the delegate holds. The @Nonnull on
        // isHidden() is only an annotation and does not stop a null from reaching this check.
        if (isHidden() == null) {
            errorFields.add("isHidden");
        }

        // An empty list means every checked field is present, so the method falls through and
        // returns this unchanged.
        if (!errorFields.isEmpty()) {
            // Names are joined with a comma and a space, so two missing fields would read as one
            // message such as Null nonnull fields: a, b.
            throw new SCRATCHModelNullFieldException("Null nonnull fields: " + SCRATCHStringUtils.join(errorFields, ", "));
        }

        return this;
    }

    @Override
    public HtmlComponentMeta meta() {
        return _meta;
    }

    @Override
    public int hashCode() {
        // Derived from the delegate alone, matching equals, which also compares only delegates.
        // Two components with equal delegates therefore produce the same hash, and this pairing
        // must be kept if either method changes.
        return simpleViewModelDelegate.hashCode();
    }

    @Override
    public <T> SCRATCHObservable<T> observeOne(FieldInterface<T> field) {
        // Returns the delegate's stream for one field key, such as HtmlComponentMeta.html. This
        // class adds no filtering or mapping of its own.
        return simpleViewModelDelegate.observeOne(field);
    }

    @Override
    public SCRATCHObservable<Fields> observe(List<? extends FieldInterface> fields) {
        // Forwards the list of keys unchanged and returns the delegate's combined Fields stream
        // for them.
        return simpleViewModelDelegate.observe(fields);
    }

    @Override
    public SCRATCHObservable<Fields> observeAll() {
        // The same call feeds the Android adapter at construction, so the stream returned here is
        // the one that backs property-changed callbacks.
        return simpleViewModelDelegate.observeAll();
    }

    /**
     * Synchronized on this instance, as cancel() is, so opening a transaction and cancelling
     * cannot run at the same time on one component. The lock is held only while the transaction is
     * obtained, not while it is filled or applied. startTransaction(), applyDefaults() and Builder
     * all get their transaction here.
     */
    public synchronized FieldsTransaction updateFields() {
        return simpleViewModelDelegate.updateFields();
    }

    public <T> void cancelAndReplaceField(
            FieldInterface<T> fieldInterface,
            T field
    ) {
        // Forwards the key and value unchanged to the delegate's cancelAndReplaceField. The set*
        // methods in this class use updateField instead.
        simpleViewModelDelegate.cancelAndReplaceField(fieldInterface, field);
    }

    @Override
    public <T> void updateField(FieldInterface<T> fieldInterface, T field) {
        // Every set* method funnels through here, writing one field per call. To change several
        // fields as one batch, stage them with startTransaction() instead.
        simpleViewModelDelegate.updateField(fieldInterface, field);
    }

    @Override
    public <T> T getField(FieldInterface<T> fieldInterface) {
        // Every getter reads through here by key. The result type follows the key's type
        // parameter, so HtmlComponentMeta.fontSize yields a Double.
        return simpleViewModelDelegate.getField(fieldInterface);
    }

    @Override
    public synchronized void cancel() {
        // Shares this instance's lock with updateFields(), so it waits for any transaction being
        // opened on another thread.
        simpleViewModelDelegate.cancel();
    }

    @Override
    public final void attach() {
        // Final, so subclasses cannot replace the attach path. Extra work belongs in a Runnable
        // passed to setAttachRunnable, which is stored on the same delegate.
        simpleViewModelDelegate.attach();
    }

    @Override
    public final void detach() {
        // Final for the same reason as attach(); custom work goes through setDetachRunnable, which
        // is stored on the delegate.
        simpleViewModelDelegate.detach();
    }

    public void setAttachRunnable(Runnable attachRunnable) {
        simpleViewModelDelegate.setAttachRunnable(attachRunnable);
    }

    public void setDetachRunnable(Runnable detachRunnable) {
        simpleViewModelDelegate.setDetachRunnable(detachRunnable);
    }

    public SCRATCHSubscriptionManager subscriptionManager() {
        // Returns the delegate's own manager rather than one held by this class.
        return simpleViewModelDelegate.subscriptionManager();
    }

    @Override
    public boolean equals(Object o) {
        // The identity check answers true for o == this without touching the delegate. A null o
        // fails the instanceof test and returns false.
        if (this == o) return true;
        // Accepts any HtmlComponentImpl through instanceof, subclasses included, and then compares
        // only delegates; meta and the adapter play no part in equality.
        if (!(o instanceof HtmlComponentImpl)) return false;
        HtmlComponentImpl other = (HtmlComponentImpl) o;
        return simpleViewModelDelegate.equals(other.simpleViewModelDelegate);
    }

    @Override
    public String getHtml() {
        // Unlike most getters it carries no nullability annotation. The value is whatever was last
        // stored under HtmlComponentMeta.html, and applyDefaults supplies no default for it.
        return getField(HtmlComponentMeta.html);
    }

    @Override
    @Nullable
    public String getHtmlStyles() {
        return getField(HtmlComponentMeta.htmlStyles);
    }

    @Override
    public Boolean getAllowHorizontalScrolling() {
        // applyDefaults fills this with the provider's result for false when it is still null, so
        // after build() it holds that value unless the builder set one.
        return getField(HtmlComponentMeta.allowHorizontalScrolling);
    }

    @Override
    public Boolean getAllowUserInteraction() {
        // applyDefaults fills this with the provider's result for true when it is still null, the
        // only default of the three built from true.
        return getField(HtmlComponentMeta.allowUserInteraction);
    }

    @Override
    @Nullable
    public FontResource getFontFace() {
        return getField(HtmlComponentMeta.fontFace);
    }

    @Override
    @Nullable
    public Double getFontSize() {
        // Returned as a Double with no range check in this class. minimumFontSize and
        // variableFontSize are stored as separate fields and are not reconciled with this one
        // here.
        return getField(HtmlComponentMeta.fontSize);
    }

    @Override
    @Nullable
    public Double getMinimumFontSize() {
        return getField(HtmlComponentMeta.minimumFontSize);
    }

    @Override
    @Nullable
    public Double getVariableFontSize() {
        return getField(HtmlComponentMeta.variableFontSize);
    }

    @Override
    @Nullable
    public Integer getNumberOfLines() {
        // A null passes through as-is and is a different value from any number, zero included.
        return getField(HtmlComponentMeta.numberOfLines);
    }

    @Override
    @Nullable
    public TextAlignment getTextAlignment() {
        return getField(HtmlComponentMeta.textAlignment);
    }

    @Override
    @Nullable
    public TextTransform getTransform() {
        return getField(HtmlComponentMeta.transform);
    }

    @Override
    public Boolean getUnderlined() {
        // No annotation and no default, so this reads null until some caller sets it.
        return getField(HtmlComponentMeta.underlined);
    }

    @Override
    @Nullable
    public Double getLineSpaceMultiplier() {
        // Three line-spacing fields sit side by side: a general one and one each named for iOS and
        // Android. This class stores them independently and never falls back from one to another.
        return getField(HtmlComponentMeta.lineSpaceMultiplier);
    }

    @Override
    @Nullable
    public Double getLineSpaceMultiplieriOS() {
        return getField(HtmlComponentMeta.lineSpaceMultiplieriOS);
    }

    @Override
    @Nullable
    public Double getLineSpaceMultiplierAndroid() {
        return getField(HtmlComponentMeta.lineSpaceMultiplierAndroid);
    }

    @Override
    @Nullable
    public Boolean getHideWhenEmpty() {
        // Not covered by applyDefaults, so null here means never set, not false.
        return getField(HtmlComponentMeta.hideWhenEmpty);
    }

    @Override
    @Nullable
    public ComponentRGBColor getBackgroundColor() {
        return getField(HtmlComponentMeta.backgroundColor);
    }

    @Override
    @Nullable
    public ComponentRGBColor getSelectedBackgroundColor() {
        return getField(HtmlComponentMeta.selectedBackgroundColor);
    }

    @Override
    @Nullable
    public ComponentRGBColor getHighlightedColor() {
        return getField(HtmlComponentMeta.highlightedColor);
    }

    @Override
    @Nullable
    public Boolean isHighlightBorderless() {
        // Named like a predicate but returns a nullable Boolean straight from the field store, so
        // callers must handle null.
        return getField(HtmlComponentMeta.isHighlightBorderless);
    }

    @Override
    @Nullable
    public ComponentRGBColor getColor() {
        // Foreground, selected, background, highlighted and border colors are each stored under
        // their own key as ComponentRGBColor, and no color is derived from another here.
        return getField(HtmlComponentMeta.color);
    }

    @Override
    @Nullable
    public ComponentRGBColor getSelectedColor() {
        return getField(HtmlComponentMeta.selectedColor);
    }

    @Override
    @Nullable
    public String getBorderWidth() {
        // Sizes such as border width, margins, paddings, height, width and flexGrow are kept as
        // Strings, so any unit or format text passes through unparsed.
        return getField(HtmlComponentMeta.borderWidth);
    }

    @Override
    @Nullable
    public ComponentRGBColor getBorderColor() {
        return getField(HtmlComponentMeta.borderColor);
    }

    @Override
    @Nullable
    public Double getWeight() {
        return getField(HtmlComponentMeta.weight);
    }

    @Override
    @Nullable
    public String topMargin() {
        // The margin and padding accessors drop the get prefix but read the field store the same
        // way as the other getters.
        return getField(HtmlComponentMeta.topMargin);
    }

    @Override
    @Nullable
    public String rightMargin() {
        return getField(HtmlComponentMeta.rightMargin);
    }

    @Override
    @Nullable
    public String bottomMargin() {
        return getField(HtmlComponentMeta.bottomMargin);
    }

    @Override
    @Nullable
    public String leftMargin() {
        return getField(HtmlComponentMeta.leftMargin);
    }

    @Override
    @Nullable
    public String topPadding() {
        return getField(HtmlComponentMeta.topPadding);
    }

    @Override
    @Nullable
    public String rightPadding() {
        return getField(HtmlComponentMeta.rightPadding);
    }

    @Override
    @Nullable
    public String bottomPadding() {
        return getField(HtmlComponentMeta.bottomPadding);
    }

    @Override
    @Nullable
    public String leftPadding() {
        return getField(HtmlComponentMeta.leftPadding);
    }

    @Override
    @Nullable
    public String getHeight() {
        return getField(HtmlComponentMeta.height);
    }

    @Override
    @Nullable
    public String getWidth() {
        return getField(HtmlComponentMeta.width);
    }

    @Override
    @Nullable
    public String getId() {
        // Kept apart from the Integer viewId below; both are stored independently and neither is
        // derived from the other.
        return getField(HtmlComponentMeta.id);
    }

    @Override
    @Nullable
    public Integer getViewId() {
        return getField(HtmlComponentMeta.viewId);
    }

    @Override
    @Nullable
    public Action getOnTap() {
        // Returns the stored Action as is; invoking it happens outside this class.
        return getField(HtmlComponentMeta.onTap);
    }

    @Override
    @Nullable
    public Action getOnLongPress() {
        return getField(HtmlComponentMeta.onLongPress);
    }

    @Override
    @Nullable
    public Double getAlpha() {
        // Stored without clamping here, so a value is returned exactly as it was set.
        return getField(HtmlComponentMeta.alpha);
    }

    @Override
    @Nullable
    public Alignment getAlignment() {
        return getField(HtmlComponentMeta.alignment);
    }

    @Override
    @Nullable
    public VerticalAlignment getVerticalAlignment() {
        return getField(HtmlComponentMeta.verticalAlignment);
    }

    @Override
    @Nullable
    public List<Component> childComponents() {
        return getField(HtmlComponentMeta.childComponents);
    }

    @Override
    @Nullable
    public Behavior getBehavior() {
        // Returned exactly as stored; this class never reads into the Behavior object.
        return getField(HtmlComponentMeta.behavior);
    }

    @Override
    @Nullable
    public String getFlexGrow() {
        return getField(HtmlComponentMeta.flexGrow);
    }

    @Override
    @Nullable
    public Boolean getSelected() {
        return getField(HtmlComponentMeta.selected);
    }

    @Override
    @Nullable
    public String getReusableIdentifier() {
        return getField(HtmlComponentMeta.reusableIdentifier);
    }

    @Override
    @Nullable
    public String getShadow() {
        return getField(HtmlComponentMeta.shadow);
    }

    @Override
    @Nullable
    public Boolean getStopTouchEventPropagation() {
        return getField(HtmlComponentMeta.stopTouchEventPropagation);
    }

    @Override
    @Nullable
    public Boolean androidClipToPadding() {
        return getField(HtmlComponentMeta.androidClipToPadding);
    }

    @Override
    @Nullable
    public Boolean clipsToBounds() {
        return getField(HtmlComponentMeta.clipsToBounds);
    }

    @Override
    @Nullable
    public Double rotationDegrees() {
        // Stored as a Double without normalization in this class, so a value of 370 is returned as
        // 370.
        return getField(HtmlComponentMeta.rotationDegrees);
    }

    @Override
    @Nonnull
    public Boolean isHidden() {
        // The only getter marked @Nonnull and the only field checked by validateNonnull.
        // applyDefaults fills it with the provider's result for false when it is null.
        return getField(HtmlComponentMeta.isHidden);
    }

    @Override
    @Nullable
    public String getText() {
        // Stored separately from html; this class never derives one from the other.
        return getField(HtmlComponentMeta.text);
    }

    @Override
    @Nullable
    public Color getTextColor() {
        // Uses the Color type, unlike the other color fields, which use ComponentRGBColor.
        return getField(HtmlComponentMeta.textColor);
    }

    /**
     * Each setter writes one field at once through updateField. Several setters called in a row
     * are several separate updates, whereas startTransaction() stages them for a single apply().
     */
    public void setHtml(String html) {
        updateField(HtmlComponentMeta.html, html);
    }

    public void setHtmlStyles(@Nullable String htmlStyles) {
        updateField(HtmlComponentMeta.htmlStyles, htmlStyles);
    }

    public void setAllowHorizontalScrolling(Boolean allowHorizontalScrolling) {
        // A null passed here is not replaced by a default, because applyDefaults runs only from
        // build() or applyDefaults(), never from the setters.
        updateField(HtmlComponentMeta.allowHorizontalScrolling, allowHorizontalScrolling);
    }

    public void setAllowUserInteraction(Boolean allowUserInteraction) {
        updateField(HtmlComponentMeta.allowUserInteraction, allowUserInteraction);
    }

    public void setFontFace(@Nullable FontResource fontFace) {
        updateField(HtmlComponentMeta.fontFace, fontFace);
    }

    public void setFontSize(@Nullable Double fontSize) {
        updateField(HtmlComponentMeta.fontSize, fontSize);
    }

    public void setMinimumFontSize(@Nullable Double minimumFontSize) {
        updateField(HtmlComponentMeta.minimumFontSize, minimumFontSize);
    }

    public void setVariableFontSize(@Nullable Double variableFontSize) {
        updateField(HtmlComponentMeta.variableFontSize, variableFontSize);
    }

    public void setNumberOfLines(@Nullable Integer numberOfLines) {
        // Accepts null to clear the value, as do all the @Nullable setters below.
        updateField(HtmlComponentMeta.numberOfLines, numberOfLines);
    }

    public void setTextAlignment(@Nullable TextAlignment textAlignment) {
        updateField(HtmlComponentMeta.textAlignment, textAlignment);
    }

    public void setTransform(@Nullable TextTransform transform) {
        updateField(HtmlComponentMeta.transform, transform);
    }

    public void setUnderlined(Boolean underlined) {
        updateField(HtmlComponentMeta.underlined, underlined);
    }

    public void setLineSpaceMultiplier(@Nullable Double lineSpaceMultiplier) {
        updateField(HtmlComponentMeta.lineSpaceMultiplier, lineSpaceMultiplier);
    }

    public void setLineSpaceMultiplieriOS(@Nullable Double lineSpaceMultiplieriOS) {
        updateField(HtmlComponentMeta.lineSpaceMultiplieriOS, lineSpaceMultiplieriOS);
    }

    public void setLineSpaceMultiplierAndroid(@Nullable Double lineSpaceMultiplierAndroid) {
        updateField(HtmlComponentMeta.lineSpaceMultiplierAndroid, lineSpaceMultiplierAndroid);
    }

    public void setHideWhenEmpty(@Nullable Boolean hideWhenEmpty) {
        updateField(HtmlComponentMeta.hideWhenEmpty, hideWhenEmpty);
    }

    public void setBackgroundColor(@Nullable ComponentRGBColor backgroundColor) {
        updateField(HtmlComponentMeta.backgroundColor, backgroundColor);
    }

    public void setSelectedBackgroundColor(@Nullable ComponentRGBColor selectedBackgroundColor) {
        updateField(HtmlComponentMeta.selectedBackgroundColor, selectedBackgroundColor);
    }

    public void setHighlightedColor(@Nullable ComponentRGBColor highlightedColor) {
        updateField(HtmlComponentMeta.highlightedColor, highlightedColor);
    }

    public void setIsHighlightBorderless(@Nullable Boolean isHighlightBorderless) {
        updateField(HtmlComponentMeta.isHighlightBorderless, isHighlightBorderless);
    }

    public void setColor(@Nullable ComponentRGBColor color) {
        updateField(HtmlComponentMeta.color, color);
    }

    public void setSelectedColor(@Nullable ComponentRGBColor selectedColor) {
        updateField(HtmlComponentMeta.selectedColor, selectedColor);
    }

    public void setBorderWidth(@Nullable String borderWidth) {
        updateField(HtmlComponentMeta.borderWidth, borderWidth);
    }

    public void setBorderColor(@Nullable ComponentRGBColor borderColor) {
        updateField(HtmlComponentMeta.borderColor, borderColor);
    }

    public void setWeight(@Nullable Double weight) {
        // Like the other numeric setters, it does no validation, so any Double, including a
        // negative one, is stored as given.
        updateField(HtmlComponentMeta.weight, weight);
    }

    public void setTopMargin(@Nullable String topMargin) {
        updateField(HtmlComponentMeta.topMargin, topMargin);
    }

    public void setRightMargin(@Nullable String rightMargin) {
        updateField(HtmlComponentMeta.rightMargin, rightMargin);
    }

    public void setBottomMargin(@Nullable String bottomMargin) {
        updateField(HtmlComponentMeta.bottomMargin, bottomMargin);
    }

    public void setLeftMargin(@Nullable String leftMargin) {
        updateField(HtmlComponentMeta.leftMargin, leftMargin);
    }

    public void setTopPadding(@Nullable String topPadding) {
        updateField(HtmlComponentMeta.topPadding, topPadding);
    }

    public void setRightPadding(@Nullable String rightPadding) {
        updateField(HtmlComponentMeta.rightPadding, rightPadding);
    }

    public void setBottomPadding(@Nullable String bottomPadding) {
        updateField(HtmlComponentMeta.bottomPadding, bottomPadding);
    }

    public void setLeftPadding(@Nullable String leftPadding) {
        updateField(HtmlComponentMeta.leftPadding, leftPadding);
    }

    public void setHeight(@Nullable String height) {
        updateField(HtmlComponentMeta.height, height);
    }

    public void setWidth(@Nullable String width) {
        updateField(HtmlComponentMeta.width, width);
    }

    public void setId(@Nullable String id) {
        updateField(HtmlComponentMeta.id, id);
    }

    public void setViewId(@Nullable Integer viewId) {
        updateField(HtmlComponentMeta.viewId, viewId);
    }

    public void setOnTap(@Nullable Action onTap) {
        // Stores the Action reference under the onTap key; replacing it later overwrites that one
        // field.
        updateField(HtmlComponentMeta.onTap, onTap);
    }

    public void setOnLongPress(@Nullable Action onLongPress) {
        updateField(HtmlComponentMeta.onLongPress, onLongPress);
    }

    public void setAlpha(@Nullable Double alpha) {
        updateField(HtmlComponentMeta.alpha, alpha);
    }

    public void setAlignment(@Nullable Alignment alignment) {
        updateField(HtmlComponentMeta.alignment, alignment);
    }

    public void setVerticalAlignment(@Nullable VerticalAlignment verticalAlignment) {
        updateField(HtmlComponentMeta.verticalAlignment, verticalAlignment);
    }

    public void setChildComponents(@Nullable List<Component> childComponents) {
        // The whole list is stored under one key; this class does not touch individual children.
        updateField(HtmlComponentMeta.childComponents, childComponents);
    }

    public void setBehavior(@Nullable Behavior behavior) {
        updateField(HtmlComponentMeta.behavior, behavior);
    }

    public void setFlexGrow(@Nullable String flexGrow) {
        updateField(HtmlComponentMeta.flexGrow, flexGrow);
    }

    public void setSelected(@Nullable Boolean selected) {
        updateField(HtmlComponentMeta.selected, selected);
    }

    public void setReusableIdentifier(@Nullable String reusableIdentifier) {
        updateField(HtmlComponentMeta.reusableIdentifier, reusableIdentifier);
    }

    public void setShadow(@Nullable String shadow) {
        updateField(HtmlComponentMeta.shadow, shadow);
    }

    public void setStopTouchEventPropagation(@Nullable Boolean stopTouchEventPropagation) {
        updateField(HtmlComponentMeta.stopTouchEventPropagation, stopTouchEventPropagation);
    }

    public void setAndroidClipToPadding(@Nullable Boolean androidClipToPadding) {
        updateField(HtmlComponentMeta.androidClipToPadding, androidClipToPadding);
    }

    public void setClipsToBounds(@Nullable Boolean clipsToBounds) {
        updateField(HtmlComponentMeta.clipsToBounds, clipsToBounds);
    }

    public void setRotationDegrees(@Nullable Double rotationDegrees) {
        updateField(HtmlComponentMeta.rotationDegrees, rotationDegrees);
    }

    public void setIsHidden(@Nonnull Boolean isHidden) {
        // @Nonnull is not enforced at this point; a null goes to updateField, and
        // validateNonnull() is the check that would report it.
        updateField(HtmlComponentMeta.isHidden, isHidden);
    }

    public void setText(@Nullable String text) {
        updateField(HtmlComponentMeta.text, text);
    }

    public void setTextColor(@Nullable Color textColor) {
        // Takes a Color, matching getTextColor rather than the ComponentRGBColor setters.
        updateField(HtmlComponentMeta.textColor, textColor);
    }

    @Override
    public void addOnPropertyChangedCallback(Observable.OnPropertyChangedCallback callback) {
        // Implements the androidx.databinding Observable contract by handing the callback to the
        // adapter, which is driven by observeAll(). This class keeps no callback list of its own.
        androidObservableAdapter.addOnPropertyChangedCallback(callback);
    }

    @Override
    public void removeOnPropertyChangedCallback(Observable.OnPropertyChangedCallback callback) {
        // Removal is delegated to the same adapter that received the callback in
        // addOnPropertyChangedCallback, so callers pass the same callback object they added.
        androidObservableAdapter.removeOnPropertyChangedCallback(callback);
    }

    /**
     * Fills only the three fields that have defaults, and only when the transaction reports null
     * for them, so an explicit true or false from the caller is kept. Each default comes from a
     * new SCRATCHDefaultProviderBoolean given a map whose value entry is the literal written here.
     * The method only puts values; the caller still applies the transaction, as build() and
     * applyDefaults() both do.
     */
    public void applyDefaults(FieldsTransaction _updateFields) {
        // Example: a builder that never called allowHorizontalScrolling reaches here with null, so
        // a map with value=false goes to the provider and its result is put. A builder that called
        // allowHorizontalScrolling(true) skips this block.
        if (_updateFields.get(HtmlComponentMeta.allowHorizontalScrolling) == null) {
            Map<String, Object> parameters = SCRATCHMapBuilder
                    .builder()
                    .and("value", false)
                    .build();
            // A fresh provider and a fresh map are made for each field, and Boolean.class is
            // passed as the requested result type.
            Boolean allowHorizontalScrollingDefaultValue = new SCRATCHDefaultProviderBoolean().provide(Boolean.class, parameters);
            _updateFields.put(HtmlComponentMeta.allowHorizontalScrolling, allowHorizontalScrollingDefaultValue);
        }
        if (_updateFields.get(HtmlComponentMeta.allowUserInteraction) == null) {
            Map<String, Object> parameters = SCRATCHMapBuilder
                    .builder()
                    .and("value", true)
                    .build();
            Boolean allowUserInteractionDefaultValue = new SCRATCHDefaultProviderBoolean().provide(Boolean.class, parameters);
            // Puts the provider's result for the true literal, so allowUserInteraction differs
            // from the other two defaults.
            _updateFields.put(HtmlComponentMeta.allowUserInteraction, allowUserInteractionDefaultValue);
        }
        // Filling isHidden here is what lets a built component pass validateNonnull, as long as
        // the provider returns a non-null Boolean.
        if (_updateFields.get(HtmlComponentMeta.isHidden) == null) {
            Map<String, Object> parameters = SCRATCHMapBuilder
                    .builder()
                    .and("value", false)
                    .build();
            Boolean isHiddenDefaultValue = new SCRATCHDefaultProviderBoolean().provide(Boolean.class, parameters);
            _updateFields.put(HtmlComponentMeta.isHidden, isHiddenDefaultValue);
        }
    }

    /**
     * Opens its own transaction, fills the defaults and applies it right away, then returns this
     * for chaining. Meant for an instance that did not come through build(). On a built instance
     * the three fields are already non-null if the provider returned values, so each block is
     * skipped.
     */
    public HtmlComponentImpl applyDefaults() {
        FieldsTransaction _updateFields = updateFields();
        applyDefaults(_updateFields);
        _updateFields.apply();
        return this;
    }

    public HtmlComponentImpl.TransactionBuilder startTransaction() {
        // Wraps a new transaction from updateFields() in a TransactionBuilder. On this path,
        // apply() on the TransactionBuilder is the only call that applies the transaction, and no
        // defaults are added.
        return new TransactionBuilder(updateFields());
    }

    @Nonnull
    public static Builder builder() {
        // The public way to create an instance, since the constructors of both Builder and
        // HtmlComponentImpl are package-private.
        return new Builder();
    }

    /**
     * Stages every value on one transaction opened when the Builder is created; build() then adds
     * defaults and applies. Each Builder owns exactly one instance, and build() returns that same
     * object.
     */
    @SCRATCHBuilderCheck({})
    public static class Builder {

        // Created along with the Builder through the package-private constructor; field
        // initializers run before the Builder constructor body.
        private final HtmlComponentImpl _instance = new HtmlComponentImpl();

        // Relies on _instance being initialized first. Textual order puts it above, so the
        // transaction is opened on that same instance.
        private final FieldsTransaction _transaction = _instance.updateFields();

        Builder() {
        }

        @Nonnull
        public Builder html(String html) {
            // Each builder method puts one value and returns this, so calls chain. A second call
            // for the same key, such as html(a).html(b), puts on the same transaction again.
            _transaction.put(HtmlComponentMeta.html, html);
            return this;
        }

        @Nonnull
        public Builder htmlStyles(@Nullable String htmlStyles) {
            _transaction.put(HtmlComponentMeta.htmlStyles, htmlStyles);
            return this;
        }

        @Nonnull
        public Builder allowHorizontalScrolling(Boolean allowHorizontalScrolling) {
            // A non-null value set here survives build(), because applyDefaults only fills keys
            // that the transaction reports as null.
            _transaction.put(HtmlComponentMeta.allowHorizontalScrolling, allowHorizontalScrolling);
            return this;
        }

        @Nonnull
        public Builder allowUserInteraction(Boolean allowUserInteraction) {
            _transaction.put(HtmlComponentMeta.allowUserInteraction, allowUserInteraction);
            return this;
        }

        @Nonnull
        public Builder fontFace(@Nullable com.dralanor.scratch.viewmodel.layout.component.font.FontResource fontFace) {
            // Spells out the same FontResource class as the import, so the parameter type matches
            // the setter and getter.
            _transaction.put(HtmlComponentMeta.fontFace, fontFace);
            return this;
        }

        @Nonnull
        public Builder fontSize(@Nullable Double fontSize) {
            _transaction.put(HtmlComponentMeta.fontSize, fontSize);
            return this;
        }

        @Nonnull
        public Builder minimumFontSize(@Nullable Double minimumFontSize) {
            _transaction.put(HtmlComponentMeta.minimumFontSize, minimumFontSize);
            return this;
        }

        @Nonnull
        public Builder variableFontSize(@Nullable Double variableFontSize) {
            _transaction.put(HtmlComponentMeta.variableFontSize, variableFontSize);
            return this;
        }

        @Nonnull
        public Builder numberOfLines(@Nullable Integer numberOfLines) {
            _transaction.put(HtmlComponentMeta.numberOfLines, numberOfLines);
            return this;
        }

        @Nonnull
        public Builder textAlignment(@Nullable TextAlignment textAlignment) {
            _transaction.put(HtmlComponentMeta.textAlignment, textAlignment);
            return this;
        }

        @Nonnull
        public Builder transform(@Nullable TextTransform transform) {
            _transaction.put(HtmlComponentMeta.transform, transform);
            return this;
        }

        @Nonnull
        public Builder underlined(Boolean underlined) {
            // Underlined has no default, so if it is never set here, build() leaves it however the
            // transaction has it.
            _transaction.put(HtmlComponentMeta.underlined, underlined);
            return this;
        }

        @Nonnull
        public Builder lineSpaceMultiplier(@Nullable Double lineSpaceMultiplier) {
            _transaction.put(HtmlComponentMeta.lineSpaceMultiplier, lineSpaceMultiplier);
            return this;
        }

        @Nonnull
        public Builder lineSpaceMultiplieriOS(@Nullable Double lineSpaceMultiplieriOS) {
            _transaction.put(HtmlComponentMeta.lineSpaceMultiplieriOS, lineSpaceMultiplieriOS);
            return this;
        }

        @Nonnull
        public Builder lineSpaceMultiplierAndroid(@Nullable Double lineSpaceMultiplierAndroid) {
            _transaction.put(HtmlComponentMeta.lineSpaceMultiplierAndroid, lineSpaceMultiplierAndroid);
            return this;
        }

        @Nonnull
        public Builder hideWhenEmpty(@Nullable Boolean hideWhenEmpty) {
            _transaction.put(HtmlComponentMeta.hideWhenEmpty, hideWhenEmpty);
            return this;
        }

        @Nonnull
        public Builder backgroundColor(@Nullable ComponentRGBColor backgroundColor) {
            // Colors put here are staged only; nothing reaches the component until build() applies
            // the transaction.
            _transaction.put(HtmlComponentMeta.backgroundColor, backgroundColor);
            return this;
        }

        @Nonnull
        public Builder selectedBackgroundColor(@Nullable ComponentRGBColor selectedBackgroundColor) {
            _transaction.put(HtmlComponentMeta.selectedBackgroundColor, selectedBackgroundColor);
            return this;
        }

        @Nonnull
        public Builder highlightedColor(@Nullable ComponentRGBColor highlightedColor) {
            _transaction.put(HtmlComponentMeta.highlightedColor, highlightedColor);
            return this;
        }

        @Nonnull
        public Builder isHighlightBorderless(@Nullable Boolean isHighlightBorderless) {
            _transaction.put(HtmlComponentMeta.isHighlightBorderless, isHighlightBorderless);
            return this;
        }

        @Nonnull
        public Builder color(@Nullable ComponentRGBColor color) {
            _transaction.put(HtmlComponentMeta.color, color);
            return this;
        }

        @Nonnull
        public Builder selectedColor(@Nullable ComponentRGBColor selectedColor) {
            _transaction.put(HtmlComponentMeta.selectedColor, selectedColor);
            return this;
        }

        @Nonnull
        public Builder borderWidth(@Nullable String borderWidth) {
            _transaction.put(HtmlComponentMeta.borderWidth, borderWidth);
            return this;
        }

        @Nonnull
        public Builder borderColor(@Nullable ComponentRGBColor borderColor) {
            _transaction.put(HtmlComponentMeta.borderColor, borderColor);
            return this;
        }

        @Nonnull
        public Builder weight(@Nullable Double weight) {
            _transaction.put(HtmlComponentMeta.weight, weight);
            return this;
        }

        @Nonnull
        public Builder topMargin(@Nullable String topMargin) {
            // Margins, like the other size fields, are staged as raw Strings with no parsing or
            // unit check.
            _transaction.put(HtmlComponentMeta.topMargin, topMargin);
            return this;
        }

        @Nonnull
        public Builder rightMargin(@Nullable String rightMargin) {
            _transaction.put(HtmlComponentMeta.rightMargin, rightMargin);
            return this;
        }

        @Nonnull
        public Builder bottomMargin(@Nullable String bottomMargin) {
            _transaction.put(HtmlComponentMeta.bottomMargin, bottomMargin);
            return this;
        }

        @Nonnull
        public Builder leftMargin(@Nullable String leftMargin) {
            _transaction.put(HtmlComponentMeta.leftMargin, leftMargin);
            return this;
        }

        @Nonnull
        public Builder topPadding(@Nullable String topPadding) {
            _transaction.put(HtmlComponentMeta.topPadding, topPadding);
            return this;
        }

        @Nonnull
        public Builder rightPadding(@Nullable String rightPadding) {
            _transaction.put(HtmlComponentMeta.rightPadding, rightPadding);
            return this;
        }

        @Nonnull
        public Builder bottomPadding(@Nullable String bottomPadding) {
            _transaction.put(HtmlComponentMeta.bottomPadding, bottomPadding);
            return this;
        }

        @Nonnull
        public Builder leftPadding(@Nullable String leftPadding) {
            _transaction.put(HtmlComponentMeta.leftPadding, leftPadding);
            return this;
        }

        @Nonnull
        public Builder height(@Nullable String height) {
            _transaction.put(HtmlComponentMeta.height, height);
            return this;
        }

        @Nonnull
        public Builder width(@Nullable String width) {
            _transaction.put(HtmlComponentMeta.width, width);
            return this;
        }

        @Nonnull
        public Builder id(@Nullable String id) {
            _transaction.put(HtmlComponentMeta.id, id);
            return this;
        }

        @Nonnull
        public Builder viewId(@Nullable Integer viewId) {
            _transaction.put(HtmlComponentMeta.viewId, viewId);
            return this;
        }

        @Nonnull
        public Builder onTap(@Nullable Action onTap) {
            _transaction.put(HtmlComponentMeta.onTap, onTap);
            return this;
        }

        @Nonnull
        public Builder onLongPress(@Nullable Action onLongPress) {
            _transaction.put(HtmlComponentMeta.onLongPress, onLongPress);
            return this;
        }

        @Nonnull
        public Builder alpha(@Nullable Double alpha) {
            // No clamping is done, so whatever Double is passed is staged as is.
            _transaction.put(HtmlComponentMeta.alpha, alpha);
            return this;
        }

        @Nonnull
        public Builder alignment(@Nullable Alignment alignment) {
            _transaction.put(HtmlComponentMeta.alignment, alignment);
            return this;
        }

        @Nonnull
        public Builder verticalAlignment(@Nullable VerticalAlignment verticalAlignment) {
            _transaction.put(HtmlComponentMeta.verticalAlignment, verticalAlignment);
            return this;
        }

        @Nonnull
        public Builder childComponents(@Nullable List<Component> childComponents) {
            // Puts the caller's list reference on the transaction under the childComponents key.
            _transaction.put(HtmlComponentMeta.childComponents, childComponents);
            return this;
        }

        @Nonnull
        public Builder behavior(@Nullable Behavior behavior) {
            _transaction.put(HtmlComponentMeta.behavior, behavior);
            return this;
        }

        @Nonnull
        public Builder flexGrow(@Nullable String flexGrow) {
            _transaction.put(HtmlComponentMeta.flexGrow, flexGrow);
            return this;
        }

        @Nonnull
        public Builder selected(@Nullable Boolean selected) {
            _transaction.put(HtmlComponentMeta.selected, selected);
            return this;
        }

        @Nonnull
        public Builder reusableIdentifier(@Nullable String reusableIdentifier) {
            _transaction.put(HtmlComponentMeta.reusableIdentifier, reusableIdentifier);
            return this;
        }

        @Nonnull
        public Builder shadow(@Nullable String shadow) {
            _transaction.put(HtmlComponentMeta.shadow, shadow);
            return this;
        }

        @Nonnull
        public Builder stopTouchEventPropagation(@Nullable Boolean stopTouchEventPropagation) {
            _transaction.put(HtmlComponentMeta.stopTouchEventPropagation, stopTouchEventPropagation);
            return this;
        }

        @Nonnull
        public Builder androidClipToPadding(@Nullable Boolean androidClipToPadding) {
            _transaction.put(HtmlComponentMeta.androidClipToPadding, androidClipToPadding);
            return this;
        }

        @Nonnull
        public Builder clipsToBounds(@Nullable Boolean clipsToBounds) {
            _transaction.put(HtmlComponentMeta.clipsToBounds, clipsToBounds);
            return this;
        }

        @Nonnull
        public Builder rotationDegrees(@Nullable Double rotationDegrees) {
            _transaction.put(HtmlComponentMeta.rotationDegrees, rotationDegrees);
            return this;
        }

        @Nonnull
        public Builder isHidden(@Nonnull Boolean isHidden) {
            // Optional despite @Nonnull: if skipped, build() fills isHidden with the provider's
            // result for false.
            _transaction.put(HtmlComponentMeta.isHidden, isHidden);
            return this;
        }

        @Nonnull
        public Builder text(@Nullable String text) {
            _transaction.put(HtmlComponentMeta.text, text);
            return this;
        }

        @Nonnull
        public Builder textColor(@Nullable Color textColor) {
            _transaction.put(HtmlComponentMeta.textColor, textColor);
            return this;
        }

        @Nonnull
        public HtmlComponentImpl build() {
            // Defaults are put on the same transaction before apply(), so the builder's values and
            // the defaults are applied together in one call. Values set by the builder methods
            // take priority, because defaults only fill keys still reported as null.
            _instance.applyDefaults(_transaction);
            _transaction.apply();
            return _instance;
        }

    }

    /**
     * Stages edits for an existing component on a transaction opened by startTransaction(). Its
     * methods mirror Builder's but never add defaults, and apply() is its only method that applies
     * the staged values.
     */
    public static class TransactionBuilder {
        /**
         * Set once in the constructor; every method writes to this one transaction.
         */
        private final FieldsTransaction _transaction;

        /**
         * Package-private, so instances come from startTransaction(), which passes in the result
         * of updateFields().
         */
        TransactionBuilder(FieldsTransaction updateFields) {
            this._transaction = updateFields;
        }

        public TransactionBuilder html(String html) {
            // Each method puts one value and returns this for chaining; none of them calls the
            // component's setters.
            _transaction.put(HtmlComponentMeta.html, html);
            return this;
        }

        public TransactionBuilder htmlStyles(@Nullable String htmlStyles) {
            _transaction.put(HtmlComponentMeta.htmlStyles, htmlStyles);
            return this;
        }

        public TransactionBuilder allowHorizontalScrolling(Boolean allowHorizontalScrolling) {
            // Unlike in Builder, a null put here is not replaced by the default, since this path
            // never calls applyDefaults.
            _transaction.put(HtmlComponentMeta.allowHorizontalScrolling, allowHorizontalScrolling);
            return this;
        }

        public TransactionBuilder allowUserInteraction(Boolean allowUserInteraction) {
            _transaction.put(HtmlComponentMeta.allowUserInteraction, allowUserInteraction);
            return this;
        }

        public TransactionBuilder fontFace(@Nullable com.dralanor.scratch.viewmodel.layout.component.font.FontResource fontFace) {
            _transaction.put(HtmlComponentMeta.fontFace, fontFace);
            return this;
        }

        public TransactionBuilder fontSize(@Nullable Double fontSize) {
            _transaction.put(HtmlComponentMeta.fontSize, fontSize);
            return this;
        }

        public TransactionBuilder minimumFontSize(@Nullable Double minimumFontSize) {
            _transaction.put(HtmlComponentMeta.minimumFontSize, minimumFontSize);
            return this;
        }

        public TransactionBuilder variableFontSize(@Nullable Double variableFontSize) {
            _transaction.put(HtmlComponentMeta.variableFontSize, variableFontSize);
            return this;
        }

        public TransactionBuilder numberOfLines(@Nullable Integer numberOfLines) {
            _transaction.put(HtmlComponentMeta.numberOfLines, numberOfLines);
            return this;
        }

        public TransactionBuilder textAlignment(@Nullable TextAlignment textAlignment) {
            _transaction.put(HtmlComponentMeta.textAlignment, textAlignment);
            return this;
        }

        public TransactionBuilder transform(@Nullable TextTransform transform) {
            _transaction.put(HtmlComponentMeta.transform, transform);
            return this;
        }

        public TransactionBuilder underlined(Boolean underlined) {
            _transaction.put(HtmlComponentMeta.underlined, underlined);
            return this;
        }

        public TransactionBuilder lineSpaceMultiplier(@Nullable Double lineSpaceMultiplier) {
            // The general, iOS and Android line-spacing values are staged independently here, just
            // as they are stored.
            _transaction.put(HtmlComponentMeta.lineSpaceMultiplier, lineSpaceMultiplier);
            return this;
        }

        public TransactionBuilder lineSpaceMultiplieriOS(@Nullable Double lineSpaceMultiplieriOS) {
            _transaction.put(HtmlComponentMeta.lineSpaceMultiplieriOS, lineSpaceMultiplieriOS);
            return this;
        }

        public TransactionBuilder lineSpaceMultiplierAndroid(@Nullable Double lineSpaceMultiplierAndroid) {
            _transaction.put(HtmlComponentMeta.lineSpaceMultiplierAndroid, lineSpaceMultiplierAndroid);
            return this;
        }

        public TransactionBuilder hideWhenEmpty(@Nullable Boolean hideWhenEmpty) {
            _transaction.put(HtmlComponentMeta.hideWhenEmpty, hideWhenEmpty);
            return this;
        }

        public TransactionBuilder backgroundColor(@Nullable ComponentRGBColor backgroundColor) {
            _transaction.put(HtmlComponentMeta.backgroundColor, backgroundColor);
            return this;
        }

        public TransactionBuilder selectedBackgroundColor(@Nullable ComponentRGBColor selectedBackgroundColor) {
            _transaction.put(HtmlComponentMeta.selectedBackgroundColor, selectedBackgroundColor);
            return this;
        }

        public TransactionBuilder highlightedColor(@Nullable ComponentRGBColor highlightedColor) {
            _transaction.put(HtmlComponentMeta.highlightedColor, highlightedColor);
            return this;
        }

        public TransactionBuilder isHighlightBorderless(@Nullable Boolean isHighlightBorderless) {
            _transaction.put(HtmlComponentMeta.isHighlightBorderless, isHighlightBorderless);
            return this;
        }

        public TransactionBuilder color(@Nullable ComponentRGBColor color) {
            _transaction.put(HtmlComponentMeta.color, color);
            return this;
        }

        public TransactionBuilder selectedColor(@Nullable ComponentRGBColor selectedColor) {
            _transaction.put(HtmlComponentMeta.selectedColor, selectedColor);
            return this;
        }

        public TransactionBuilder borderWidth(@Nullable String borderWidth) {
            _transaction.put(HtmlComponentMeta.borderWidth, borderWidth);
            return this;
        }

        public TransactionBuilder borderColor(@Nullable ComponentRGBColor borderColor) {
            _transaction.put(HtmlComponentMeta.borderColor, borderColor);
            return this;
        }

        public TransactionBuilder weight(@Nullable Double weight) {
            // Staged without validation; the value goes out as given when apply() runs.
            _transaction.put(HtmlComponentMeta.weight, weight);
            return this;
        }

        public TransactionBuilder topMargin(@Nullable String topMargin) {
            _transaction.put(HtmlComponentMeta.topMargin, topMargin);
            return this;
        }

        public TransactionBuilder rightMargin(@Nullable String rightMargin) {
            _transaction.put(HtmlComponentMeta.rightMargin, rightMargin);
            return this;
        }

        public TransactionBuilder bottomMargin(@Nullable String bottomMargin) {
            _transaction.put(HtmlComponentMeta.bottomMargin, bottomMargin);
            return this;
        }

        public TransactionBuilder leftMargin(@Nullable String leftMargin) {
            _transaction.put(HtmlComponentMeta.leftMargin, leftMargin);
            return this;
        }

        public TransactionBuilder topPadding(@Nullable String topPadding) {
            _transaction.put(HtmlComponentMeta.topPadding, topPadding);
            return this;
        }

        public TransactionBuilder rightPadding(@Nullable String rightPadding) {
            _transaction.put(HtmlComponentMeta.rightPadding, rightPadding);
            return this;
        }

        public TransactionBuilder bottomPadding(@Nullable String bottomPadding) {
            _transaction.put(HtmlComponentMeta.bottomPadding, bottomPadding);
            return this;
        }

        public TransactionBuilder leftPadding(@Nullable String leftPadding) {
            _transaction.put(HtmlComponentMeta.leftPadding, leftPadding);
            return this;
        }

        public TransactionBuilder height(@Nullable String height) {
            _transaction.put(HtmlComponentMeta.height, height);
            return this;
        }

        public TransactionBuilder width(@Nullable String width) {
            _transaction.put(HtmlComponentMeta.width, width);
            return this;
        }

        public TransactionBuilder id(@Nullable String id) {
            _transaction.put(HtmlComponentMeta.id, id);
            return this;
        }

        public TransactionBuilder viewId(@Nullable Integer viewId) {
            _transaction.put(HtmlComponentMeta.viewId, viewId);
            return this;
        }

        public TransactionBuilder onTap(@Nullable Action onTap) {
            _transaction.put(HtmlComponentMeta.onTap, onTap);
            return this;
        }

        public TransactionBuilder onLongPress(@Nullable Action onLongPress) {
            _transaction.put(HtmlComponentMeta.onLongPress, onLongPress);
            return this;
        }

        public TransactionBuilder alpha(@Nullable Double alpha) {
            _transaction.put(HtmlComponentMeta.alpha, alpha);
            return this;
        }

        public TransactionBuilder alignment(@Nullable Alignment alignment) {
            _transaction.put(HtmlComponentMeta.alignment, alignment);
            return this;
        }

        public TransactionBuilder verticalAlignment(@Nullable VerticalAlignment verticalAlignment) {
            _transaction.put(HtmlComponentMeta.verticalAlignment, verticalAlignment);
            return this;
        }

        public TransactionBuilder childComponents(@Nullable List<Component> childComponents) {
            // The whole list is staged as one value for the childComponents key.
            _transaction.put(HtmlComponentMeta.childComponents, childComponents);
            return this;
        }

        public TransactionBuilder behavior(@Nullable Behavior behavior) {
            _transaction.put(HtmlComponentMeta.behavior, behavior);
            return this;
        }

        public TransactionBuilder flexGrow(@Nullable String flexGrow) {
            _transaction.put(HtmlComponentMeta.flexGrow, flexGrow);
            return this;
        }

        public TransactionBuilder selected(@Nullable Boolean selected) {
            _transaction.put(HtmlComponentMeta.selected, selected);
            return this;
        }

        public TransactionBuilder reusableIdentifier(@Nullable String reusableIdentifier) {
            _transaction.put(HtmlComponentMeta.reusableIdentifier, reusableIdentifier);
            return this;
        }

        public TransactionBuilder shadow(@Nullable String shadow) {
            _transaction.put(HtmlComponentMeta.shadow, shadow);
            return this;
        }

        public TransactionBuilder stopTouchEventPropagation(@Nullable Boolean stopTouchEventPropagation) {
            _transaction.put(HtmlComponentMeta.stopTouchEventPropagation, stopTouchEventPropagation);
            return this;
        }

        public TransactionBuilder androidClipToPadding(@Nullable Boolean androidClipToPadding) {
            _transaction.put(HtmlComponentMeta.androidClipToPadding, androidClipToPadding);
            return this;
        }

        public TransactionBuilder clipsToBounds(@Nullable Boolean clipsToBounds) {
            _transaction.put(HtmlComponentMeta.clipsToBounds, clipsToBounds);
            return this;
        }

        public TransactionBuilder rotationDegrees(@Nullable Double rotationDegrees) {
            // Staged as given with no normalization, matching the setter.
            _transaction.put(HtmlComponentMeta.rotationDegrees, rotationDegrees);
            return this;
        }

        public TransactionBuilder isHidden(@Nonnull Boolean isHidden) {
            // Unlike in Builder, no default fills this key later, so whatever is put here is what
            // apply() sends, null included.
            _transaction.put(HtmlComponentMeta.isHidden, isHidden);
            return this;
        }

        public TransactionBuilder text(@Nullable String text) {
            _transaction.put(HtmlComponentMeta.text, text);
            return this;
        }

        public TransactionBuilder textColor(@Nullable Color textColor) {
            _transaction.put(HtmlComponentMeta.textColor, textColor);
            return this;
        }

        public void apply() {
            // Applies the staged values. Call it once after the last chained put, since none of
            // the chained methods applies anything.
            this._transaction.apply();
        }
    }
}
