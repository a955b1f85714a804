/*
 * Holds the state of a text field component as typed fields stored in a SimpleViewModel delegate,
 * each keyed by a constant of TextFieldComponentMeta. Each getter reads its field through getField
 * and each setter writes it through updateField. Observation, attach and detach, equality and
 * hashing are all forwarded to that same delegate, and an adapter turns the delegate's all-fields
 * observable into Android data-binding property callbacks. Two nested helpers collect writes into
 * one FieldsTransaction. Builder stages values on a fresh instance and, in build, fills the four
 * @Nonnull fields with defaults before applying; TransactionBuilder stages values on an existing
 * instance and applies them only when its apply is called, adding no defaults.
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
import com.dralanor.scratch.model.init.SCRATCHDefaultProviderEnum;
import com.dralanor.scratch.viewmodel.FieldInterface;
import com.dralanor.scratch.viewmodel.Fields;
import com.dralanor.scratch.viewmodel.FieldsTransaction;
import com.dralanor.scratch.viewmodel.ImageResource;
import com.dralanor.scratch.viewmodel.SimpleViewModel;
import com.dralanor.scratch.viewmodel.color.Color;
import com.dralanor.scratch.viewmodel.components.control.action.Action;
import com.dralanor.scratch.viewmodel.components.control.textfield.ReturnKeyType;
import com.dralanor.scratch.viewmodel.components.control.textfield.TextFieldInputType;
import com.dralanor.scratch.viewmodel.layout.component.action.TextFieldFocus;
import com.dralanor.scratch.viewmodel.layout.component.action.UserInput;
import com.dralanor.scratch.viewmodel.layout.component.behavior.Behavior;
import com.dralanor.scratch.viewmodel.layout.component.properties.Alignment;
import com.dralanor.scratch.viewmodel.layout.component.properties.VerticalAlignment;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

@SuppressWarnings({"all", "ConstantConditions"})
public class TextFieldComponentImpl implements TextFieldComponent {

    // Single store behind every public member: field values, observables, transactions, cancel and
    // attach state all live here. It is declared first because the initializer on the next field
    // already calls into it.
    private final SimpleViewModel simpleViewModelDelegate = new SimpleViewModel();
    // Field initializers run in declaration order, so observeAll() here reaches the delegate
    // created on the line above. Moving this field above the delegate would make the call fail
    // with a NullPointerException during construction. The adapter is built over the observable of
    // all fields, and the data-binding callbacks registered below are attached to this adapter.
    private SCRATCHAndroidGenericObservableAdapter androidObservableAdapter = new SCRATCHAndroidGenericObservableAdapter(this, observeAll());
    // Object returned by meta(). It receives this instance while construction is still under way,
    // along with the two flags exactly as written, and the same object is returned on every call.
    private final TextFieldComponentMeta _meta = new TextFieldComponentMeta(this, true, false);

    // Package-private, so code outside this package gets instances through builder(). A freshly
    // constructed instance has had no defaults applied, so the @Nonnull getters return whatever
    // the delegate holds for unset fields until applyDefaults or the setters fill them.
    TextFieldComponentImpl() {
    }

    // Checks the four fields whose getters are marked @Nonnull and fails if any of them reads as
    // null. All four are checked before throwing, so one exception names every missing field, not
    // just the first. Names are gathered in check order: an instance missing only inputType and
    // isEnabled lists inputType before isEnabled. Returns this so the call can be chained, as in
    // builder().build().validateNonnull().
    @Nonnull
    public TextFieldComponent validateNonnull() {
        List<String> nullFields = new ArrayList<>();
        // Reads go through the same public getters callers use, so this sees exactly what those
        // getters would return.
        if (isHidden() == null) {
            nullFields.add("isHidden");
        }
        if (getInputType() == null) {
            nullFields.add("inputType");
        }
        if (getReturnKeyType() == null) {
            nullFields.add("returnKeyType");
        }
        if (isEnabled() == null) {
            nullFields.add("isEnabled");
        }
        // Throws only when at least one name was collected; an instance with all four fields set
        // passes through unchanged.
        if (!nullFields.isEmpty()) {
            throw new SCRATCHModelNullFieldException("Null nonnull fields: " + SCRATCHStringUtils.join(nullFields, ", "));
        }
        return this;
    }

    @Override
    public TextFieldComponentMeta meta() {
        return _meta;
    }

    // Hash comes from the delegate, in step with equals below, which also compares only the
    // delegates. Two instances with equal delegates therefore give the same hash.
    @Override
    public int hashCode() {
        return simpleViewModelDelegate.hashCode();
    }

    // Observable for one field key, such as one of the TextFieldComponentMeta constants used by
    // the getters below; the delegate supplies it.
    @Override
    public <T> SCRATCHObservable<T> observeOne(FieldInterface<T> field) {
        return simpleViewModelDelegate.observeOne(field);
    }

    // Same as observeOne but for a list of keys, emitting Fields values supplied by the delegate.
    @Override
    public SCRATCHObservable<Fields> observe(List<? extends FieldInterface> fields) {
        return simpleViewModelDelegate.observe(fields);
    }

    // Observable over all fields; the adapter field is built from this during construction.
    @Override
    public SCRATCHObservable<Fields> observeAll() {
        return simpleViewModelDelegate.observeAll();
    }

    // Opens a FieldsTransaction on the delegate. Synchronized on this instance, the same lock
    // cancel takes, so the two never run at once on one component. applyDefaults(),
    // startTransaction and the Builder all start their transactions here.
    public synchronized FieldsTransaction updateFields() {
        return simpleViewModelDelegate.updateFields();
    }

    // Forwarded to the delegate as it stands; none of the setters in this class use it.
    public <T> void cancelAndReplaceField(FieldInterface<T> field, T value) {
        simpleViewModelDelegate.cancelAndReplaceField(field, value);
    }

    // Single write path for every setX method below. Each setter is one call here with its own
    // TextFieldComponentMeta key, so each setter writes one field on its own rather than as part
    // of a batch.
    @Override
    public <T> void updateField(FieldInterface<T> field, T value) {
        simpleViewModelDelegate.updateField(field, value);
    }

    // Single read path for every getter below; the getters add nothing beyond picking the key and
    // the return type.
    @Override
    public <T> T getField(FieldInterface<T> field) {
        return simpleViewModelDelegate.getField(field);
    }

    // Synchronized on this instance like updateFields, then handed to the delegate.
    @Override
    public synchronized void cancel() {
        simpleViewModelDelegate.cancel();
    }

    // Final, so subclasses cannot change attach or detach. Both forward to the delegate, which
    // also receives the runnables set below.
    @Override
    final public void attach() {
        simpleViewModelDelegate.attach();
    }

    @Override
    final public void detach() {
        simpleViewModelDelegate.detach();
    }

    // Handed to the delegate, the same object attach and detach forward to; this class never runs
    // the runnable itself.
    public void setAttachRunnable(Runnable attachRunnable) {
        simpleViewModelDelegate.setAttachRunnable(attachRunnable);
    }

    public void setDetachRunnable(Runnable detachRunnable) {
        simpleViewModelDelegate.setDetachRunnable(detachRunnable);
    }

    // Returned straight from the delegate, so subscriptions added through it belong to the
    // delegate's manager.
    public SCRATCHSubscriptionManager subscriptionManager() {
        return simpleViewModelDelegate.subscriptionManager();
    }

    // Equality is decided by the delegates alone, in step with hashCode.
    @Override
    public boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        // Also returns false for null, since instanceof is false for null; subclasses of this
        // class pass the check.
        if (!(object instanceof TextFieldComponentImpl)) {
            return false;
        }
        TextFieldComponentImpl other = (TextFieldComponentImpl) object;
        // Compares the other instance's delegate directly; the _meta and adapter fields take no
        // part in equality.
        return simpleViewModelDelegate.equals(other.simpleViewModelDelegate);
    }

    // Each getter from here on reads one field through getField with the matching
    // TextFieldComponentMeta key. Those marked @Nullable may return null whenever the field was
    // never set.
    @Nullable
    @Override
    public UserInput<String> userInput() {
        return getField(TextFieldComponentMeta.userInput);
    }

    @Nullable
    @Override
    public TextFieldFocus textFieldFocus() {
        return getField(TextFieldComponentMeta.textFieldFocus);
    }

    @Nullable
    @Override
    public ComponentRGBColor hintTextColor() {
        // hintTextColor, textRGBColor and the background, highlight, selection and border colors
        // all use ComponentRGBColor. getTextColor further down uses the separate Color type under
        // its own key.
        return getField(TextFieldComponentMeta.hintTextColor);
    }

    @Nullable
    @Override
    public ComponentRGBColor textRGBColor() {
        return getField(TextFieldComponentMeta.textRGBColor);
    }

    @Nullable
    @Override
    public ComponentRGBColor getBackgroundColor() {
        // Background and selected background are separate keys, so reading one never falls back to
        // the other.
        return getField(TextFieldComponentMeta.backgroundColor);
    }

    @Nullable
    @Override
    public ComponentRGBColor getSelectedBackgroundColor() {
        return getField(TextFieldComponentMeta.selectedBackgroundColor);
    }

    @Nullable
    @Override
    public ComponentRGBColor getHighlightedColor() {
        return getField(TextFieldComponentMeta.highlightedColor);
    }

    @Nullable
    @Override
    public Boolean isHighlightBorderless() {
        // Boxed Boolean, so null here means unset, which is distinct from false.
        return getField(TextFieldComponentMeta.isHighlightBorderless);
    }

    @Nullable
    @Override
    public ComponentRGBColor getColor() {
        return getField(TextFieldComponentMeta.color);
    }

    @Nullable
    @Override
    public ComponentRGBColor getSelectedColor() {
        return getField(TextFieldComponentMeta.selectedColor);
    }

    // Border width, like the margins, paddings, height, width, flexGrow and shadow below, is kept
    // as a String and returned without any parsing or unit conversion in this class.
    @Nullable
    @Override
    public String getBorderWidth() {
        return getField(TextFieldComponentMeta.borderWidth);
    }

    @Nullable
    @Override
    public ComponentRGBColor getBorderColor() {
        return getField(TextFieldComponentMeta.borderColor);
    }

    @Nullable
    @Override
    public Double getWeight() {
        // Weight, alpha and rotationDegrees are boxed Doubles and come back exactly as stored;
        // this class enforces no range on them.
        return getField(TextFieldComponentMeta.weight);
    }

    // The four margins are independent keys; setting one leaves the other three as they were.
    @Nullable
    @Override
    public String topMargin() {
        return getField(TextFieldComponentMeta.topMargin);
    }

    @Nullable
    @Override
    public String rightMargin() {
        return getField(TextFieldComponentMeta.rightMargin);
    }

    @Nullable
    @Override
    public String bottomMargin() {
        return getField(TextFieldComponentMeta.bottomMargin);
    }

    @Nullable
    @Override
    public String leftMargin() {
        return getField(TextFieldComponentMeta.leftMargin);
    }

    // Paddings follow the same per-side pattern as the margins above, with each side under its own
    // key.
    @Nullable
    @Override
    public String topPadding() {
        return getField(TextFieldComponentMeta.topPadding);
    }

    @Nullable
    @Override
    public String rightPadding() {
        return getField(TextFieldComponentMeta.rightPadding);
    }

    @Nullable
    @Override
    public String bottomPadding() {
        return getField(TextFieldComponentMeta.bottomPadding);
    }

    @Nullable
    @Override
    public String leftPadding() {
        return getField(TextFieldComponentMeta.leftPadding);
    }

    @Nullable
    @Override
    public String getHeight() {
        return getField(TextFieldComponentMeta.height);
    }

    @Nullable
    @Override
    public String getWidth() {
        return getField(TextFieldComponentMeta.width);
    }

    // id is a String, while getViewId below reads a separate Integer field. The two are stored
    // under different keys and this class never keeps them in sync.
    @Nullable
    @Override
    public String getId() {
        return getField(TextFieldComponentMeta.id);
    }

    @Nullable
    @Override
    public Integer getViewId() {
        return getField(TextFieldComponentMeta.viewId);
    }

    // onTap, onLongPress, returnKeyTapped, focusGained and focusLost each hold an Action value.
    // This class only stores and returns them and never runs one.
    @Nullable
    @Override
    public Action getOnTap() {
        return getField(TextFieldComponentMeta.onTap);
    }

    @Nullable
    @Override
    public Action getOnLongPress() {
        return getField(TextFieldComponentMeta.onLongPress);
    }

    @Nullable
    @Override
    public Double getAlpha() {
        return getField(TextFieldComponentMeta.alpha);
    }

    @Nullable
    @Override
    public Alignment getAlignment() {
        return getField(TextFieldComponentMeta.alignment);
    }

    @Nullable
    @Override
    public VerticalAlignment getVerticalAlignment() {
        return getField(TextFieldComponentMeta.verticalAlignment);
    }

    @Nullable
    @Override
    public List<Component> childComponents() {
        // Child list under its own key. Null means no list was set, which is distinct from an
        // empty list.
        return getField(TextFieldComponentMeta.childComponents);
    }

    @Nullable
    @Override
    public Behavior getBehavior() {
        // Behavior is returned as stored; this class neither reads it nor acts on it.
        return getField(TextFieldComponentMeta.behavior);
    }

    @Nullable
    @Override
    public String getFlexGrow() {
        return getField(TextFieldComponentMeta.flexGrow);
    }

    @Nullable
    @Override
    public Boolean getSelected() {
        // Boxed Boolean like the other flags, so unset reads as null rather than false.
        return getField(TextFieldComponentMeta.selected);
    }

    @Nullable
    @Override
    public String getReusableIdentifier() {
        return getField(TextFieldComponentMeta.reusableIdentifier);
    }

    @Nullable
    @Override
    public String getShadow() {
        return getField(TextFieldComponentMeta.shadow);
    }

    @Nullable
    @Override
    public Boolean getStopTouchEventPropagation() {
        return getField(TextFieldComponentMeta.stopTouchEventPropagation);
    }

    @Nullable
    @Override
    public Boolean androidClipToPadding() {
        // androidClipToPadding and clipsToBounds are two separate keys and are stored
        // independently.
        return getField(TextFieldComponentMeta.androidClipToPadding);
    }

    @Nullable
    @Override
    public Boolean clipsToBounds() {
        return getField(TextFieldComponentMeta.clipsToBounds);
    }

    @Nullable
    @Override
    public Double rotationDegrees() {
        return getField(TextFieldComponentMeta.rotationDegrees);
    }

    // First of the four @Nonnull fields that validateNonnull checks and applyDefaults fills. The
    // annotation holds only once one of those has run or a value was set.
    @Nonnull
    @Override
    public Boolean isHidden() {
        return getField(TextFieldComponentMeta.isHidden);
    }

    @Nullable
    @Override
    public String getText() {
        return getField(TextFieldComponentMeta.text);
    }

    @Nullable
    @Override
    public Color getTextColor() {
        // Uses Color rather than ComponentRGBColor, under a key separate from textRGBColor;
        // setting one does not change the other.
        return getField(TextFieldComponentMeta.textColor);
    }

    @Nullable
    @Override
    public String getPlaceholderText() {
        return getField(TextFieldComponentMeta.placeholderText);
    }

    @Nullable
    @Override
    public ImageResource getEndImage() {
        // Start and end images are separate ImageResource fields, each null when unset.
        return getField(TextFieldComponentMeta.endImage);
    }

    @Nullable
    @Override
    public ImageResource getStartImage() {
        return getField(TextFieldComponentMeta.startImage);
    }

    @Nullable
    @Override
    public Integer getMaximumLength() {
        // Boxed Integer; null means no value was stored. This class only stores the number and
        // applies no limit to the text itself.
        return getField(TextFieldComponentMeta.maximumLength);
    }

    @Nonnull
    @Override
    public TextFieldInputType getInputType() {
        // Marked @Nonnull; Builder.build fills it through applyDefaults when no value was staged.
        return getField(TextFieldComponentMeta.inputType);
    }

    @Nonnull
    @Override
    public ReturnKeyType getReturnKeyType() {
        return getField(TextFieldComponentMeta.returnKeyType);
    }

    @Nullable
    @Override
    public Action getReturnKeyTapped() {
        return getField(TextFieldComponentMeta.returnKeyTapped);
    }

    @Nullable
    @Override
    public Action getFocusGained() {
        // Focus gained and focus lost are separate Action fields, read independently of
        // textFieldFocus above.
        return getField(TextFieldComponentMeta.focusGained);
    }

    @Nullable
    @Override
    public Action getFocusLost() {
        return getField(TextFieldComponentMeta.focusLost);
    }

    @Nonnull
    @Override
    public Boolean isEnabled() {
        // Last of the four @Nonnull fields. Its default request passes true, while the request for
        // isHidden passes false.
        return getField(TextFieldComponentMeta.isEnabled);
    }

    // Each setter from here on writes one field through updateField, outside any transaction. To
    // stage several fields and commit them with one apply, use startTransaction instead.
    public void setUserInput(@Nullable UserInput<String> userInput) {
        updateField(TextFieldComponentMeta.userInput, userInput);
    }

    @Override
    public void setTextFieldFocus(@Nullable TextFieldFocus textFieldFocus) {
        updateField(TextFieldComponentMeta.textFieldFocus, textFieldFocus);
    }

    public void setHintTextColor(@Nullable ComponentRGBColor hintTextColor) {
        updateField(TextFieldComponentMeta.hintTextColor, hintTextColor);
    }

    public void setTextRGBColor(@Nullable ComponentRGBColor textRGBColor) {
        updateField(TextFieldComponentMeta.textRGBColor, textRGBColor);
    }

    public void setBackgroundColor(@Nullable ComponentRGBColor backgroundColor) {
        updateField(TextFieldComponentMeta.backgroundColor, backgroundColor);
    }

    public void setSelectedBackgroundColor(@Nullable ComponentRGBColor selectedBackgroundColor) {
        updateField(TextFieldComponentMeta.selectedBackgroundColor, selectedBackgroundColor);
    }

    public void setHighlightedColor(@Nullable ComponentRGBColor highlightedColor) {
        updateField(TextFieldComponentMeta.highlightedColor, highlightedColor);
    }

    public void setIsHighlightBorderless(@Nullable Boolean isHighlightBorderless) {
        updateField(TextFieldComponentMeta.isHighlightBorderless, isHighlightBorderless);
    }

    public void setColor(@Nullable ComponentRGBColor color) {
        updateField(TextFieldComponentMeta.color, color);
    }

    public void setSelectedColor(@Nullable ComponentRGBColor selectedColor) {
        updateField(TextFieldComponentMeta.selectedColor, selectedColor);
    }

    public void setBorderWidth(@Nullable String borderWidth) {
        updateField(TextFieldComponentMeta.borderWidth, borderWidth);
    }

    public void setBorderColor(@Nullable ComponentRGBColor borderColor) {
        updateField(TextFieldComponentMeta.borderColor, borderColor);
    }

    // Stored as given; no bounds check is made on the weight.
    public void setWeight(@Nullable Double weight) {
        updateField(TextFieldComponentMeta.weight, weight);
    }

    public void setTopMargin(@Nullable String topMargin) {
        updateField(TextFieldComponentMeta.topMargin, topMargin);
    }

    public void setRightMargin(@Nullable String rightMargin) {
        updateField(TextFieldComponentMeta.rightMargin, rightMargin);
    }

    public void setBottomMargin(@Nullable String bottomMargin) {
        updateField(TextFieldComponentMeta.bottomMargin, bottomMargin);
    }

    public void setLeftMargin(@Nullable String leftMargin) {
        updateField(TextFieldComponentMeta.leftMargin, leftMargin);
    }

    public void setTopPadding(@Nullable String topPadding) {
        updateField(TextFieldComponentMeta.topPadding, topPadding);
    }

    public void setRightPadding(@Nullable String rightPadding) {
        updateField(TextFieldComponentMeta.rightPadding, rightPadding);
    }

    public void setBottomPadding(@Nullable String bottomPadding) {
        updateField(TextFieldComponentMeta.bottomPadding, bottomPadding);
    }

    public void setLeftPadding(@Nullable String leftPadding) {
        updateField(TextFieldComponentMeta.leftPadding, leftPadding);
    }

    public void setHeight(@Nullable String height) {
        updateField(TextFieldComponentMeta.height, height);
    }

    public void setWidth(@Nullable String width) {
        updateField(TextFieldComponentMeta.width, width);
    }

    public void setId(@Nullable String id) {
        updateField(TextFieldComponentMeta.id, id);
    }

    // Writes only the Integer view id; the String id set by setId is left alone.
    public void setViewId(@Nullable Integer viewId) {
        updateField(TextFieldComponentMeta.viewId, viewId);
    }

    public void setOnTap(@Nullable Action onTap) {
        updateField(TextFieldComponentMeta.onTap, onTap);
    }

    public void setOnLongPress(@Nullable Action onLongPress) {
        updateField(TextFieldComponentMeta.onLongPress, onLongPress);
    }

    public void setAlpha(@Nullable Double alpha) {
        updateField(TextFieldComponentMeta.alpha, alpha);
    }

    public void setAlignment(@Nullable Alignment alignment) {
        updateField(TextFieldComponentMeta.alignment, alignment);
    }

    public void setVerticalAlignment(@Nullable VerticalAlignment verticalAlignment) {
        updateField(TextFieldComponentMeta.verticalAlignment, verticalAlignment);
    }

    // Takes the caller's list as the value to store; null is passed through as it stands.
    public void setChildComponents(@Nullable List<Component> childComponents) {
        updateField(TextFieldComponentMeta.childComponents, childComponents);
    }

    public void setBehavior(@Nullable Behavior behavior) {
        updateField(TextFieldComponentMeta.behavior, behavior);
    }

    public void setFlexGrow(@Nullable String flexGrow) {
        updateField(TextFieldComponentMeta.flexGrow, flexGrow);
    }

    public void setSelected(@Nullable Boolean selected) {
        updateField(TextFieldComponentMeta.selected, selected);
    }

    public void setReusableIdentifier(@Nullable String reusableIdentifier) {
        updateField(TextFieldComponentMeta.reusableIdentifier, reusableIdentifier);
    }

    public void setShadow(@Nullable String shadow) {
        updateField(TextFieldComponentMeta.shadow, shadow);
    }

    public void setStopTouchEventPropagation(@Nullable Boolean stopTouchEventPropagation) {
        updateField(TextFieldComponentMeta.stopTouchEventPropagation, stopTouchEventPropagation);
    }

    public void setAndroidClipToPadding(@Nullable Boolean androidClipToPadding) {
        updateField(TextFieldComponentMeta.androidClipToPadding, androidClipToPadding);
    }

    public void setClipsToBounds(@Nullable Boolean clipsToBounds) {
        updateField(TextFieldComponentMeta.clipsToBounds, clipsToBounds);
    }

    public void setRotationDegrees(@Nullable Double rotationDegrees) {
        updateField(TextFieldComponentMeta.rotationDegrees, rotationDegrees);
    }

    // The @Nonnull annotation is not checked here; the value goes straight to updateField, and
    // validateNonnull is the method that reports this field if it reads as null.
    public void setIsHidden(@Nonnull Boolean isHidden) {
        updateField(TextFieldComponentMeta.isHidden, isHidden);
    }

    // @Override, like setTextFieldFocus; writes the text with a single updateField call.
    @Override
    public void setText(@Nullable String text) {
        updateField(TextFieldComponentMeta.text, text);
    }

    public void setTextColor(@Nullable Color textColor) {
        updateField(TextFieldComponentMeta.textColor, textColor);
    }

    public void setPlaceholderText(@Nullable String placeholderText) {
        updateField(TextFieldComponentMeta.placeholderText, placeholderText);
    }

    public void setEndImage(@Nullable ImageResource endImage) {
        updateField(TextFieldComponentMeta.endImage, endImage);
    }

    public void setStartImage(@Nullable ImageResource startImage) {
        updateField(TextFieldComponentMeta.startImage, startImage);
    }

    public void setMaximumLength(@Nullable Integer maximumLength) {
        updateField(TextFieldComponentMeta.maximumLength, maximumLength);
    }

    // inputType, returnKeyType and isEnabled follow the same pattern. applyDefaults only fills
    // them when they read as null in a transaction, so calling these setters afterwards replaces a
    // default.
    public void setInputType(@Nonnull TextFieldInputType inputType) {
        updateField(TextFieldComponentMeta.inputType, inputType);
    }

    public void setReturnKeyType(@Nonnull ReturnKeyType returnKeyType) {
        updateField(TextFieldComponentMeta.returnKeyType, returnKeyType);
    }

    public void setReturnKeyTapped(@Nullable Action returnKeyTapped) {
        updateField(TextFieldComponentMeta.returnKeyTapped, returnKeyTapped);
    }

    public void setFocusGained(@Nullable Action focusGained) {
        updateField(TextFieldComponentMeta.focusGained, focusGained);
    }

    public void setFocusLost(@Nullable Action focusLost) {
        updateField(TextFieldComponentMeta.focusLost, focusLost);
    }

    public void setIsEnabled(@Nonnull Boolean isEnabled) {
        updateField(TextFieldComponentMeta.isEnabled, isEnabled);
    }

    @Override
    public void addOnPropertyChangedCallback(Observable.OnPropertyChangedCallback onPropertyChangedCallback) {
        androidObservableAdapter.addOnPropertyChangedCallback(onPropertyChangedCallback);
    }

    @Override
    public void removeOnPropertyChangedCallback(Observable.OnPropertyChangedCallback onPropertyChangedCallback) {
        androidObservableAdapter.removeOnPropertyChangedCallback(onPropertyChangedCallback);
    }

    // Fills each of the four @Nonnull fields in the given transaction only when the transaction
    // reports null for it, so values already staged are kept. For example, a Builder given
    // isEnabled(false) keeps false, while an unset isHidden gets the boolean provider's result for
    // a value entry of false. This method does not apply the transaction; its callers do that.
    public void applyDefaults(FieldsTransaction transaction) {
        if (transaction.get(TextFieldComponentMeta.isHidden) == null) {
            // A fresh parameter map and provider are built for each missing field, with the
            // default carried under the key value.
            Map params = SCRATCHMapBuilder.builder()
                .and("value", false)
                .build();
            transaction.put(TextFieldComponentMeta.isHidden, new SCRATCHDefaultProviderBoolean().provide(Boolean.class, params));
        }
        // Enum fields pass their enum class plus the name DEFAULT to the enum provider, so
        // TextFieldInputType and ReturnKeyType are each asked for their own value named DEFAULT.
        if (transaction.get(TextFieldComponentMeta.inputType) == null) {
            Map params = SCRATCHMapBuilder.builder()
                .and("value", "DEFAULT")
                .build();
            transaction.put(TextFieldComponentMeta.inputType, new SCRATCHDefaultProviderEnum().provide(TextFieldInputType.class, params));
        }
        if (transaction.get(TextFieldComponentMeta.returnKeyType) == null) {
            Map params = SCRATCHMapBuilder.builder()
                .and("value", "DEFAULT")
                .build();
            transaction.put(TextFieldComponentMeta.returnKeyType, new SCRATCHDefaultProviderEnum().provide(ReturnKeyType.class, params));
        }
        // Same check as isHidden, but the value entry is true.
        if (transaction.get(TextFieldComponentMeta.isEnabled) == null) {
            Map params = SCRATCHMapBuilder.builder()
                .and("value", true)
                .build();
            transaction.put(TextFieldComponentMeta.isEnabled, new SCRATCHDefaultProviderBoolean().provide(Boolean.class, params));
        }
    }

    // Opens a transaction through updateFields, stages the defaults with the overload above,
    // applies them, and returns this for chaining.
    public TextFieldComponentImpl applyDefaults() {
        final FieldsTransaction transaction = updateFields();
        applyDefaults(transaction);
        // Without this apply, the staged defaults would stay in the transaction and never reach
        // the delegate.
        transaction.apply();
        return this;
    }

    // Wraps a new transaction from updateFields in a TransactionBuilder. Nothing written through
    // it is committed until its apply() is called, and no defaults are added.
    public TransactionBuilder startTransaction() {
        return new TransactionBuilder(updateFields());
    }

    // Entry point for creating instances from outside this package, since the constructor is
    // package-private.
    @Nonnull
    public static Builder builder() {
        return new Builder();
    }

    // Stages every value in one transaction on a new instance and commits it in build. The
    // annotation receives an empty list as it stands.
    @SCRATCHBuilderCheck({})
    public static class Builder {

        // The instance exists as soon as the Builder is created, but its fields are only committed
        // when build applies the transaction.
        private final TextFieldComponentImpl _instance = new TextFieldComponentImpl();
        // Declared after _instance so that field is already set when updateFields is called on it;
        // swapping the two lines would dereference null.
        private final FieldsTransaction _transaction = _instance.updateFields();

        Builder() {
        }

        // Each method stages one value in the transaction and returns this for chaining; the value
        // reaches the instance only when build applies the transaction.
        public Builder userInput(@Nullable UserInput<String> userInput) {
            _transaction.put(TextFieldComponentMeta.userInput, userInput);
            return this;
        }

        public Builder textFieldFocus(@Nullable TextFieldFocus textFieldFocus) {
            _transaction.put(TextFieldComponentMeta.textFieldFocus, textFieldFocus);
            return this;
        }

        public Builder hintTextColor(@Nullable ComponentRGBColor hintTextColor) {
            _transaction.put(TextFieldComponentMeta.hintTextColor, hintTextColor);
            return this;
        }

        public Builder textRGBColor(@Nullable ComponentRGBColor textRGBColor) {
            _transaction.put(TextFieldComponentMeta.textRGBColor, textRGBColor);
            return this;
        }

        public Builder backgroundColor(@Nullable ComponentRGBColor backgroundColor) {
            _transaction.put(TextFieldComponentMeta.backgroundColor, backgroundColor);
            return this;
        }

        public Builder selectedBackgroundColor(@Nullable ComponentRGBColor selectedBackgroundColor) {
            _transaction.put(TextFieldComponentMeta.selectedBackgroundColor, selectedBackgroundColor);
            return this;
        }

        public Builder highlightedColor(@Nullable ComponentRGBColor highlightedColor) {
            _transaction.put(TextFieldComponentMeta.highlightedColor, highlightedColor);
            return this;
        }

        public Builder isHighlightBorderless(@Nullable Boolean isHighlightBorderless) {
            _transaction.put(TextFieldComponentMeta.isHighlightBorderless, isHighlightBorderless);
            return this;
        }

        public Builder color(@Nullable ComponentRGBColor color) {
            _transaction.put(TextFieldComponentMeta.color, color);
            return this;
        }

        public Builder selectedColor(@Nullable ComponentRGBColor selectedColor) {
            _transaction.put(TextFieldComponentMeta.selectedColor, selectedColor);
            return this;
        }

        public Builder borderWidth(@Nullable String borderWidth) {
            _transaction.put(TextFieldComponentMeta.borderWidth, borderWidth);
            return this;
        }

        public Builder borderColor(@Nullable ComponentRGBColor borderColor) {
            _transaction.put(TextFieldComponentMeta.borderColor, borderColor);
            return this;
        }

        public Builder weight(@Nullable Double weight) {
            _transaction.put(TextFieldComponentMeta.weight, weight);
            return this;
        }

        public Builder topMargin(@Nullable String topMargin) {
            _transaction.put(TextFieldComponentMeta.topMargin, topMargin);
            return this;
        }

        public Builder rightMargin(@Nullable String rightMargin) {
            _transaction.put(TextFieldComponentMeta.rightMargin, rightMargin);
            return this;
        }

        public Builder bottomMargin(@Nullable String bottomMargin) {
            _transaction.put(TextFieldComponentMeta.bottomMargin, bottomMargin);
            return this;
        }

        public Builder leftMargin(@Nullable String leftMargin) {
            _transaction.put(TextFieldComponentMeta.leftMargin, leftMargin);
            return this;
        }

        public Builder topPadding(@Nullable String topPadding) {
            _transaction.put(TextFieldComponentMeta.topPadding, topPadding);
            return this;
        }

        public Builder rightPadding(@Nullable String rightPadding) {
            _transaction.put(TextFieldComponentMeta.rightPadding, rightPadding);
            return this;
        }

        public Builder bottomPadding(@Nullable String bottomPadding) {
            _transaction.put(TextFieldComponentMeta.bottomPadding, bottomPadding);
            return this;
        }

        public Builder leftPadding(@Nullable String leftPadding) {
            _transaction.put(TextFieldComponentMeta.leftPadding, leftPadding);
            return this;
        }

        public Builder height(@Nullable String height) {
            _transaction.put(TextFieldComponentMeta.height, height);
            return this;
        }

        public Builder width(@Nullable String width) {
            _transaction.put(TextFieldComponentMeta.width, width);
            return this;
        }

        public Builder id(@Nullable String id) {
            _transaction.put(TextFieldComponentMeta.id, id);
            return this;
        }

        public Builder viewId(@Nullable Integer viewId) {
            _transaction.put(TextFieldComponentMeta.viewId, viewId);
            return this;
        }

        public Builder onTap(@Nullable Action onTap) {
            _transaction.put(TextFieldComponentMeta.onTap, onTap);
            return this;
        }

        public Builder onLongPress(@Nullable Action onLongPress) {
            _transaction.put(TextFieldComponentMeta.onLongPress, onLongPress);
            return this;
        }

        public Builder alpha(@Nullable Double alpha) {
            _transaction.put(TextFieldComponentMeta.alpha, alpha);
            return this;
        }

        public Builder alignment(@Nullable Alignment alignment) {
            _transaction.put(TextFieldComponentMeta.alignment, alignment);
            return this;
        }

        public Builder verticalAlignment(@Nullable VerticalAlignment verticalAlignment) {
            _transaction.put(TextFieldComponentMeta.verticalAlignment, verticalAlignment);
            return this;
        }

        // Stages the list object itself as the value for this key.
        public Builder childComponents(@Nullable List<Component> childComponents) {
            _transaction.put(TextFieldComponentMeta.childComponents, childComponents);
            return this;
        }

        public Builder behavior(@Nullable Behavior behavior) {
            _transaction.put(TextFieldComponentMeta.behavior, behavior);
            return this;
        }

        public Builder flexGrow(@Nullable String flexGrow) {
            _transaction.put(TextFieldComponentMeta.flexGrow, flexGrow);
            return this;
        }

        public Builder selected(@Nullable Boolean selected) {
            _transaction.put(TextFieldComponentMeta.selected, selected);
            return this;
        }

        public Builder reusableIdentifier(@Nullable String reusableIdentifier) {
            _transaction.put(TextFieldComponentMeta.reusableIdentifier, reusableIdentifier);
            return this;
        }

        public Builder shadow(@Nullable String shadow) {
            _transaction.put(TextFieldComponentMeta.shadow, shadow);
            return this;
        }

        public Builder stopTouchEventPropagation(@Nullable Boolean stopTouchEventPropagation) {
            _transaction.put(TextFieldComponentMeta.stopTouchEventPropagation, stopTouchEventPropagation);
            return this;
        }

        public Builder androidClipToPadding(@Nullable Boolean androidClipToPadding) {
            _transaction.put(TextFieldComponentMeta.androidClipToPadding, androidClipToPadding);
            return this;
        }

        public Builder clipsToBounds(@Nullable Boolean clipsToBounds) {
            _transaction.put(TextFieldComponentMeta.clipsToBounds, clipsToBounds);
            return this;
        }

        public Builder rotationDegrees(@Nullable Double rotationDegrees) {
            _transaction.put(TextFieldComponentMeta.rotationDegrees, rotationDegrees);
            return this;
        }

        // Staging a value for one of the four @Nonnull fields means applyDefaults in build finds
        // it non-null and leaves it as given.
        public Builder isHidden(@Nonnull Boolean isHidden) {
            _transaction.put(TextFieldComponentMeta.isHidden, isHidden);
            return this;
        }

        public Builder text(@Nullable String text) {
            _transaction.put(TextFieldComponentMeta.text, text);
            return this;
        }

        public Builder textColor(@Nullable Color textColor) {
            _transaction.put(TextFieldComponentMeta.textColor, textColor);
            return this;
        }

        public Builder placeholderText(@Nullable String placeholderText) {
            _transaction.put(TextFieldComponentMeta.placeholderText, placeholderText);
            return this;
        }

        public Builder endImage(@Nullable ImageResource endImage) {
            _transaction.put(TextFieldComponentMeta.endImage, endImage);
            return this;
        }

        public Builder startImage(@Nullable ImageResource startImage) {
            _transaction.put(TextFieldComponentMeta.startImage, startImage);
            return this;
        }

        public Builder maximumLength(@Nullable Integer maximumLength) {
            _transaction.put(TextFieldComponentMeta.maximumLength, maximumLength);
            return this;
        }

        // Same for inputType: if it is never staged, build supplies the value named DEFAULT
        // instead.
        public Builder inputType(@Nonnull TextFieldInputType inputType) {
            _transaction.put(TextFieldComponentMeta.inputType, inputType);
            return this;
        }

        public Builder returnKeyType(@Nonnull ReturnKeyType returnKeyType) {
            _transaction.put(TextFieldComponentMeta.returnKeyType, returnKeyType);
            return this;
        }

        public Builder returnKeyTapped(@Nullable Action returnKeyTapped) {
            _transaction.put(TextFieldComponentMeta.returnKeyTapped, returnKeyTapped);
            return this;
        }

        public Builder focusGained(@Nullable Action focusGained) {
            _transaction.put(TextFieldComponentMeta.focusGained, focusGained);
            return this;
        }

        public Builder focusLost(@Nullable Action focusLost) {
            _transaction.put(TextFieldComponentMeta.focusLost, focusLost);
            return this;
        }

        public Builder isEnabled(@Nonnull Boolean isEnabled) {
            _transaction.put(TextFieldComponentMeta.isEnabled, isEnabled);
            return this;
        }

        // Order matters here. Defaults are staged into the same transaction first, then apply
        // commits staged and default values together, then the instance is returned. For example,
        // builder().text("a").build() on a fresh Builder commits the text plus all four defaulted
        // fields in one apply.
        @Nonnull
        public TextFieldComponentImpl build() {
            _instance.applyDefaults(_transaction);
            _transaction.apply();
            return _instance;
        }
    }

    // Stages writes against an existing instance. Only startTransaction creates it from outside
    // the nested classes, since its constructor is package-private. Unlike Builder, it adds no
    // defaults, so a null staged for a @Nonnull field is not replaced here.
    public static class TransactionBuilder {
        /**
         * The transaction opened by startTransaction; every method below writes into it, and apply
         * commits it.
         */
        private final FieldsTransaction _transaction;

        TransactionBuilder(FieldsTransaction transaction) {
            this._transaction = transaction;
        }

        /**
         * Methods mirror Builder's one for one, each staging a single key and returning this;
         * values stay in the transaction until apply.
         */
        public TransactionBuilder userInput(@Nullable UserInput<String> userInput) {
            _transaction.put(TextFieldComponentMeta.userInput, userInput);
            return this;
        }

        public TransactionBuilder textFieldFocus(@Nullable TextFieldFocus textFieldFocus) {
            _transaction.put(TextFieldComponentMeta.textFieldFocus, textFieldFocus);
            return this;
        }

        public TransactionBuilder hintTextColor(@Nullable ComponentRGBColor hintTextColor) {
            _transaction.put(TextFieldComponentMeta.hintTextColor, hintTextColor);
            return this;
        }

        public TransactionBuilder textRGBColor(@Nullable ComponentRGBColor textRGBColor) {
            _transaction.put(TextFieldComponentMeta.textRGBColor, textRGBColor);
            return this;
        }

        public TransactionBuilder backgroundColor(@Nullable ComponentRGBColor backgroundColor) {
            _transaction.put(TextFieldComponentMeta.backgroundColor, backgroundColor);
            return this;
        }

        public TransactionBuilder selectedBackgroundColor(@Nullable ComponentRGBColor selectedBackgroundColor) {
            _transaction.put(TextFieldComponentMeta.selectedBackgroundColor, selectedBackgroundColor);
            return this;
        }

        public TransactionBuilder highlightedColor(@Nullable ComponentRGBColor highlightedColor) {
            _transaction.put(TextFieldComponentMeta.highlightedColor, highlightedColor);
            return this;
        }

        public TransactionBuilder isHighlightBorderless(@Nullable Boolean isHighlightBorderless) {
            _transaction.put(TextFieldComponentMeta.isHighlightBorderless, isHighlightBorderless);
            return this;
        }

        public TransactionBuilder color(@Nullable ComponentRGBColor color) {
            _transaction.put(TextFieldComponentMeta.color, color);
            return this;
        }

        public TransactionBuilder selectedColor(@Nullable ComponentRGBColor selectedColor) {
            _transaction.put(TextFieldComponentMeta.selectedColor, selectedColor);
            return this;
        }

        public TransactionBuilder borderWidth(@Nullable String borderWidth) {
            _transaction.put(TextFieldComponentMeta.borderWidth, borderWidth);
            return this;
        }

        public TransactionBuilder borderColor(@Nullable ComponentRGBColor borderColor) {
            _transaction.put(TextFieldComponentMeta.borderColor, borderColor);
            return this;
        }

        public TransactionBuilder weight(@Nullable Double weight) {
            _transaction.put(TextFieldComponentMeta.weight, weight);
            return this;
        }

        public TransactionBuilder topMargin(@Nullable String topMargin) {
            _transaction.put(TextFieldComponentMeta.topMargin, topMargin);
            return this;
        }

        public TransactionBuilder rightMargin(@Nullable String rightMargin) {
            _transaction.put(TextFieldComponentMeta.rightMargin, rightMargin);
            return this;
        }

        public TransactionBuilder bottomMargin(@Nullable String bottomMargin) {
            _transaction.put(TextFieldComponentMeta.bottomMargin, bottomMargin);
            return this;
        }

        public TransactionBuilder leftMargin(@Nullable String leftMargin) {
            _transaction.put(TextFieldComponentMeta.leftMargin, leftMargin);
            return this;
        }

        public TransactionBuilder topPadding(@Nullable String topPadding) {
            _transaction.put(TextFieldComponentMeta.topPadding, topPadding);
            return this;
        }

        public TransactionBuilder rightPadding(@Nullable String rightPadding) {
            _transaction.put(TextFieldComponentMeta.rightPadding, rightPadding);
            return this;
        }

        public TransactionBuilder bottomPadding(@Nullable String bottomPadding) {
            _transaction.put(TextFieldComponentMeta.bottomPadding, bottomPadding);
            return this;
        }

        public TransactionBuilder leftPadding(@Nullable String leftPadding) {
            _transaction.put(TextFieldComponentMeta.leftPadding, leftPadding);
            return this;
        }

        public TransactionBuilder height(@Nullable String height) {
            _transaction.put(TextFieldComponentMeta.height, height);
            return this;
        }

        public TransactionBuilder width(@Nullable String width) {
            _transaction.put(TextFieldComponentMeta.width, width);
            return this;
        }

        public TransactionBuilder id(@Nullable String id) {
            _transaction.put(TextFieldComponentMeta.id, id);
            return this;
        }

        public TransactionBuilder viewId(@Nullable Integer viewId) {
            _transaction.put(TextFieldComponentMeta.viewId, viewId);
            return this;
        }

        public TransactionBuilder onTap(@Nullable Action onTap) {
            _transaction.put(TextFieldComponentMeta.onTap, onTap);
            return this;
        }

        public TransactionBuilder onLongPress(@Nullable Action onLongPress) {
            _transaction.put(TextFieldComponentMeta.onLongPress, onLongPress);
            return this;
        }

        public TransactionBuilder alpha(@Nullable Double alpha) {
            _transaction.put(TextFieldComponentMeta.alpha, alpha);
            return this;
        }

        public TransactionBuilder alignment(@Nullable Alignment alignment) {
            _transaction.put(TextFieldComponentMeta.alignment, alignment);
            return this;
        }

        public TransactionBuilder verticalAlignment(@Nullable VerticalAlignment verticalAlignment) {
            _transaction.put(TextFieldComponentMeta.verticalAlignment, verticalAlignment);
            return this;
        }

        public TransactionBuilder childComponents(@Nullable List<Component> childComponents) {
            _transaction.put(TextFieldComponentMeta.childComponents, childComponents);
            return this;
        }

        public TransactionBuilder behavior(@Nullable Behavior behavior) {
            _transaction.put(TextFieldComponentMeta.behavior, behavior);
            return this;
        }

        public TransactionBuilder flexGrow(@Nullable String flexGrow) {
            _transaction.put(TextFieldComponentMeta.flexGrow, flexGrow);
            return this;
        }

        public TransactionBuilder selected(@Nullable Boolean selected) {
            _transaction.put(TextFieldComponentMeta.selected, selected);
            return this;
        }

        public TransactionBuilder reusableIdentifier(@Nullable String reusableIdentifier) {
            _transaction.put(TextFieldComponentMeta.reusableIdentifier, reusableIdentifier);
            return this;
        }

        public TransactionBuilder shadow(@Nullable String shadow) {
            _transaction.put(TextFieldComponentMeta.shadow, shadow);
            return this;
        }

        public TransactionBuilder stopTouchEventPropagation(@Nullable Boolean stopTouchEventPropagation) {
            _transaction.put(TextFieldComponentMeta.stopTouchEventPropagation, stopTouchEventPropagation);
            return this;
        }

        public TransactionBuilder androidClipToPadding(@Nullable Boolean androidClipToPadding) {
            _transaction.put(TextFieldComponentMeta.androidClipToPadding, androidClipToPadding);
            return this;
        }

        public TransactionBuilder clipsToBounds(@Nullable Boolean clipsToBounds) {
            _transaction.put(TextFieldComponentMeta.clipsToBounds, clipsToBounds);
            return this;
        }

        public TransactionBuilder rotationDegrees(@Nullable Double rotationDegrees) {
            _transaction.put(TextFieldComponentMeta.rotationDegrees, rotationDegrees);
            return this;
        }

        /**
         * Unlike Builder.build, this path has no default fallback for isHidden, inputType,
         * returnKeyType or isEnabled.
         */
        public TransactionBuilder isHidden(@Nonnull Boolean isHidden) {
            _transaction.put(TextFieldComponentMeta.isHidden, isHidden);
            return this;
        }

        public TransactionBuilder text(@Nullable String text) {
            _transaction.put(TextFieldComponentMeta.text, text);
            return this;
        }

        public TransactionBuilder textColor(@Nullable Color textColor) {
            _transaction.put(TextFieldComponentMeta.textColor, textColor);
            return this;
        }

        public TransactionBuilder placeholderText(@Nullable String placeholderText) {
            _transaction.put(TextFieldComponentMeta.placeholderText, placeholderText);
            return this;
        }

        public TransactionBuilder endImage(@Nullable ImageResource endImage) {
            _transaction.put(TextFieldComponentMeta.endImage, endImage);
            return this;
        }

        public TransactionBuilder startImage(@Nullable ImageResource startImage) {
            _transaction.put(TextFieldComponentMeta.startImage, startImage);
            return this;
        }

        public TransactionBuilder maximumLength(@Nullable Integer maximumLength) {
            _transaction.put(TextFieldComponentMeta.maximumLength, maximumLength);
            return this;
        }

        /**
         * Stages the enum value directly; the DEFAULT-named fallback from applyDefaults is not
         * used on this path.
         */
        public TransactionBuilder inputType(@Nonnull TextFieldInputType inputType) {
            _transaction.put(TextFieldComponentMeta.inputType, inputType);
            return this;
        }

        public TransactionBuilder returnKeyType(@Nonnull ReturnKeyType returnKeyType) {
            _transaction.put(TextFieldComponentMeta.returnKeyType, returnKeyType);
            return this;
        }

        public TransactionBuilder returnKeyTapped(@Nullable Action returnKeyTapped) {
            _transaction.put(TextFieldComponentMeta.returnKeyTapped, returnKeyTapped);
            return this;
        }

        public TransactionBuilder focusGained(@Nullable Action focusGained) {
            _transaction.put(TextFieldComponentMeta.focusGained, focusGained);
            return this;
        }

        public TransactionBuilder focusLost(@Nullable Action focusLost) {
            _transaction.put(TextFieldComponentMeta.focusLost, focusLost);
            return this;
        }

        public TransactionBuilder isEnabled(@Nonnull Boolean isEnabled) {
            _transaction.put(TextFieldComponentMeta.isEnabled, isEnabled);
            return this;
        }

        /**
         * Only this call hands the staged values to the transaction's apply; the methods above
         * never commit on their own.
         */
        public void apply() {
            _transaction.apply();
        }
    }
}
