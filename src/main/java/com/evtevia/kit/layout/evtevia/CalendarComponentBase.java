/*
 * Holds every property of a calendar layout component in one field store and exposes them as typed
 * getters and setters, observable streams and Android data-binding callbacks. Each accessor passes
 * its own CalendarComponentMeta key to getField or updateField. Those calls, and observation,
 * transactions and attach/detach, all forward to one SimpleViewModel delegate, which is the only
 * state besides the meta object and the binding adapter. Instances are made through builder(),
 * which opens one FieldsTransaction, collects values, fills the isHidden default and applies the
 * transaction in build(). Later batched edits go through startTransaction() and end with apply(),
 * and validateNonnull checks the five fields declared @Nonnull.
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
import com.dralanor.scratch.viewmodel.layout.component.font.FontResource;
import com.dralanor.scratch.viewmodel.layout.component.properties.Alignment;
import com.dralanor.scratch.viewmodel.layout.component.properties.VerticalAlignment;
import com.evtevia.kit.model.KITCalendarEvent;
import com.evtevia.kit.viewmodel.calendar.CalendarViewModel;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public class CalendarComponentBase extends CalendarComponent {
    /**
     * Single backing store for field values, streams, subscriptions and lifecycle hooks. equals
     * and hashCode are computed from it alone.
     */
    private final SimpleViewModel simpleViewModelDelegate = new SimpleViewModel();

    /**
     * Instance fields initialize in declaration order, so observeAll() here reads the delegate
     * declared just above. Moving this line above simpleViewModelDelegate would make observeAll()
     * dereference a null field during construction and throw a NullPointerException. The adapter
     * is built over the delegate's all-fields stream and serves the Android callback methods
     * further down.
     */
    private SCRATCHAndroidGenericObservableAdapter androidObservableAdapter = new SCRATCHAndroidGenericObservableAdapter(this, observeAll());

    /**
     * Created once with this instance and two flags whose meaning is defined by
     * CalendarComponentMeta; meta() returns this same object every time.
     */
    private final CalendarComponentMeta _meta = new CalendarComponentMeta(this, true, false);

    /**
     * Package-private, so code outside this package gets instances through builder(), which is
     * also where the isHidden default is filled.
     */
    CalendarComponentBase() {
    }

    @Nonnull
    public CalendarComponent validateNonnull() {
        // Names are collected first so that one exception reports every missing field, rather than
        // stopping at the first null.
        List<String> nullFields = new ArrayList<>();
        if (getCalendar() == null) nullFields.add("calendar");
        if (getEvents() == null) nullFields.add("events");
        if (getHeaderBoxWidth() == null) nullFields.add("headerBoxWidth");
        if (getHeaderBoxHeight() == null) nullFields.add("headerBoxHeight");
        // isHidden is checked here even though the Builder's check annotation leaves it out;
        // build() puts a provided default for it whenever the transaction has none.
        if (isHidden() == null) nullFields.add("isHidden");
        // An empty list means all five getters returned non-null values, and the instance is
        // returned unchanged.
        if (!nullFields.isEmpty())
            throw new SCRATCHModelNullFieldException("Null nonnull fields: " + SCRATCHStringUtils.join(nullFields, ", "));
        return this;
    }

    @Override
    public CalendarComponentMeta meta() {
        return _meta;
    }

    /**
     * The hash comes from the delegate, which keeps it consistent with equals, since equals also
     * compares only delegates.
     */
    @Override
    public int hashCode() {
        return simpleViewModelDelegate.hashCode();
    }

    /**
     * All three observe methods return the delegate's streams directly; this class adds no
     * filtering or mapping of its own.
     */
    @Override
    public <T> SCRATCHObservable<T> observeOne(FieldInterface<T> meta) {
        return simpleViewModelDelegate.observeOne(meta);
    }

    /**
     * Takes any list of keys, for example CalendarComponentMeta.calendar and
     * CalendarComponentMeta.events, and returns one Fields stream for them from the delegate.
     */
    @Override
    public SCRATCHObservable<Fields> observe(List<? extends FieldInterface> metas) {
        return simpleViewModelDelegate.observe(metas);
    }

    /**
     * The same call is made once during construction to build the Android binding adapter, so
     * registered property callbacks sit on top of this stream.
     */
    @Override
    public SCRATCHObservable<Fields> observeAll() {
        return simpleViewModelDelegate.observeAll();
    }

    /**
     * Synchronized on this instance, as cancel() is. Each call opens a new delegate transaction;
     * every caller in this class finishes it with apply() (applyDefaults(), Builder.build() and
     * TransactionBuilder.apply()).
     */
    public synchronized FieldsTransaction updateFields() {
        return simpleViewModelDelegate.updateFields();
    }

    public <T> void cancelAndReplaceField(FieldInterface<T> meta, T value) {
        simpleViewModelDelegate.cancelAndReplaceField(meta, value);
    }

    @Override
    public <T> void updateField(FieldInterface<T> fieldInterface, T value) {
        simpleViewModelDelegate.updateField(fieldInterface, value);
    }

    /**
     * Every getter reads through this method with its own key, so the result type T comes from the
     * key's type parameter and needs no cast here.
     */
    @Override
    public <T> T getField(FieldInterface<T> fieldInterface) {
        return simpleViewModelDelegate.getField(fieldInterface);
    }

    /**
     * Synchronized like updateFields, so on one instance a cancel and the opening of a transaction
     * never overlap.
     */
    @Override
    public synchronized void cancel() {
        simpleViewModelDelegate.cancel();
    }

    /**
     * Final, so subclasses cannot replace the lifecycle calls. Extra attach or detach work is
     * registered through setAttachRunnable and setDetachRunnable, which hand the runnables to the
     * same delegate.
     */
    @Override
    public final void attach() {
        simpleViewModelDelegate.attach();
    }

    @Override
    public final void detach() {
        simpleViewModelDelegate.detach();
    }

    public void setAttachRunnable(Runnable runnable) {
        simpleViewModelDelegate.setAttachRunnable(runnable);
    }

    public void setDetachRunnable(Runnable runnable) {
        simpleViewModelDelegate.setDetachRunnable(runnable);
    }

    /**
     * Returns the delegate's subscription manager; this class keeps none of its own.
     */
    public SCRATCHSubscriptionManager subscriptionManager() {
        return simpleViewModelDelegate.subscriptionManager();
    }

    /**
     * Identity returns true at once. Otherwise any CalendarComponentBase, including a subclass
     * instance, is compared only by its delegate, so the meta object and adapter play no part in
     * equality.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof CalendarComponentBase)) return false;
        CalendarComponentBase base = (CalendarComponentBase) o;
        return simpleViewModelDelegate.equals(base.simpleViewModelDelegate);
    }

    @Override
    @Nonnull
    public CalendarViewModel getCalendar() {
        return getField(CalendarComponentMeta.calendar);
    }

    /**
     * Returns the list object as the field store hands it back; this getter makes no copy of its
     * own.
     */
    @Override
    @Nonnull
    public List<KITCalendarEvent> getEvents() {
        return getField(CalendarComponentMeta.events);
    }

    /**
     * Nullable getters from here on add no fallback of their own; the only default this class
     * supplies is isHidden's, in applyDefaults.
     */
    @Override
    @Nullable
    public FontResource getMonthFontFace() {
        return getField(CalendarComponentMeta.monthFontFace);
    }

    /**
     * Returned as a boxed Double, so callers must null-check before unboxing to avoid a
     * NullPointerException; the same holds for every Double, Integer and Boolean getter here.
     */
    @Override
    @Nullable
    public Double getMonthFontSize() {
        return getField(CalendarComponentMeta.monthFontSize);
    }

    @Override
    @Nullable
    public ComponentRGBColor getMonthTextColor() {
        return getField(CalendarComponentMeta.monthTextColor);
    }

    @Override
    @Nullable
    public FontResource getWeekdayFontFace() {
        return getField(CalendarComponentMeta.weekdayFontFace);
    }

    @Override
    @Nullable
    public Double getWeekdayFontSize() {
        return getField(CalendarComponentMeta.weekdayFontSize);
    }

    @Override
    @Nullable
    public ComponentRGBColor getWeekdayTextColor() {
        return getField(CalendarComponentMeta.weekdayTextColor);
    }

    @Override
    @Nullable
    public FontResource getDayFontFace() {
        return getField(CalendarComponentMeta.dayFontFace);
    }

    @Override
    @Nullable
    public Double getDayFontSize() {
        return getField(CalendarComponentMeta.dayFontSize);
    }

    @Override
    @Nullable
    public ComponentRGBColor getDayTextColor() {
        return getField(CalendarComponentMeta.dayTextColor);
    }

    /**
     * Kept as a separate key from dayTextColor, so setting one color never changes the other.
     */
    @Override
    @Nullable
    public ComponentRGBColor getDayNextMonthTextColor() {
        return getField(CalendarComponentMeta.dayNextMonthTextColor);
    }

    @Override
    @Nullable
    public ComponentRGBColor getDaySelectedTextColor() {
        return getField(CalendarComponentMeta.daySelectedTextColor);
    }

    @Override
    @Nullable
    public ComponentRGBColor getDaySelectedBackgroundColor() {
        return getField(CalendarComponentMeta.daySelectedBackgroundColor);
    }

    @Override
    @Nullable
    public ComponentRGBColor getDayIndicatorColor() {
        return getField(CalendarComponentMeta.dayIndicatorColor);
    }

    /**
     * Sizes, margins and paddings in this class are plain strings; nothing here parses or
     * validates their format.
     */
    @Override
    @Nullable
    public String getUnderMonthMargin() {
        return getField(CalendarComponentMeta.underMonthMargin);
    }

    /**
     * One of the four fields the Builder's check annotation requires, along with headerBoxHeight,
     * calendar and events.
     */
    @Override
    @Nonnull
    public String getHeaderBoxWidth() {
        return getField(CalendarComponentMeta.headerBoxWidth);
    }

    @Override
    @Nonnull
    public String getHeaderBoxHeight() {
        return getField(CalendarComponentMeta.headerBoxHeight);
    }

    @Override
    @Nullable
    public String getDayBoxWidth() {
        return getField(CalendarComponentMeta.dayBoxWidth);
    }

    @Override
    @Nullable
    public String getDayBoxHeight() {
        return getField(CalendarComponentMeta.dayBoxHeight);
    }

    @Override
    @Nullable
    public ComponentRGBColor getBackgroundColor() {
        return getField(CalendarComponentMeta.backgroundColor);
    }

    @Override
    @Nullable
    public ComponentRGBColor getSelectedBackgroundColor() {
        return getField(CalendarComponentMeta.selectedBackgroundColor);
    }

    @Override
    @Nullable
    public ComponentRGBColor getHighlightedColor() {
        return getField(CalendarComponentMeta.highlightedColor);
    }

    /**
     * A Boolean wrapper has three states and null is not false, so test it with
     * Boolean.TRUE.equals rather than by unboxing.
     */
    @Override
    @Nullable
    public Boolean isHighlightBorderless() {
        return getField(CalendarComponentMeta.isHighlightBorderless);
    }

    @Override
    @Nullable
    public ComponentRGBColor getColor() {
        return getField(CalendarComponentMeta.color);
    }

    @Override
    @Nullable
    public ComponentRGBColor getSelectedColor() {
        return getField(CalendarComponentMeta.selectedColor);
    }

    @Override
    @Nullable
    public String getBorderWidth() {
        return getField(CalendarComponentMeta.borderWidth);
    }

    @Override
    @Nullable
    public ComponentRGBColor getBorderColor() {
        return getField(CalendarComponentMeta.borderColor);
    }

    @Override
    @Nullable
    public Double getWeight() {
        return getField(CalendarComponentMeta.weight);
    }

    /**
     * The margin and padding accessors have no get prefix, unlike most getters here, but they read
     * the field store the same way, with one key each.
     */
    @Override
    @Nullable
    public String topMargin() {
        return getField(CalendarComponentMeta.topMargin);
    }

    @Override
    @Nullable
    public String rightMargin() {
        return getField(CalendarComponentMeta.rightMargin);
    }

    @Override
    @Nullable
    public String bottomMargin() {
        return getField(CalendarComponentMeta.bottomMargin);
    }

    @Override
    @Nullable
    public String leftMargin() {
        return getField(CalendarComponentMeta.leftMargin);
    }

    @Override
    @Nullable
    public String topPadding() {
        return getField(CalendarComponentMeta.topPadding);
    }

    @Override
    @Nullable
    public String rightPadding() {
        return getField(CalendarComponentMeta.rightPadding);
    }

    @Override
    @Nullable
    public String bottomPadding() {
        return getField(CalendarComponentMeta.bottomPadding);
    }

    @Override
    @Nullable
    public String leftPadding() {
        return getField(CalendarComponentMeta.leftPadding);
    }

    @Override
    @Nullable
    public String getHeight() {
        return getField(CalendarComponentMeta.height);
    }

    @Override
    @Nullable
    public String getWidth() {
        return getField(CalendarComponentMeta.width);
    }

    @Override
    @Nullable
    public String getId() {
        return getField(CalendarComponentMeta.id);
    }

    /**
     * Boxed Integer: a null means no value is stored, which is different from an id of zero.
     */
    @Override
    @Nullable
    public Integer getViewId() {
        return getField(CalendarComponentMeta.viewId);
    }

    /**
     * Only stores and returns the Action object; no code in this class invokes it.
     */
    @Override
    @Nullable
    public Action getOnTap() {
        return getField(CalendarComponentMeta.onTap);
    }

    @Override
    @Nullable
    public Action getOnLongPress() {
        return getField(CalendarComponentMeta.onLongPress);
    }

    @Override
    @Nullable
    public Double getAlpha() {
        return getField(CalendarComponentMeta.alpha);
    }

    @Override
    @Nullable
    public Alignment getAlignment() {
        return getField(CalendarComponentMeta.alignment);
    }

    @Override
    @Nullable
    public VerticalAlignment getVerticalAlignment() {
        return getField(CalendarComponentMeta.verticalAlignment);
    }

    /**
     * The child list is one more field value here; nothing in this class walks it, validates it or
     * sets up its entries.
     */
    @Override
    @Nullable
    public List<Component> childComponents() {
        return getField(CalendarComponentMeta.childComponents);
    }

    @Override
    @Nullable
    public Behavior getBehavior() {
        return getField(CalendarComponentMeta.behavior);
    }

    @Override
    @Nullable
    public String getFlexGrow() {
        return getField(CalendarComponentMeta.flexGrow);
    }

    @Override
    @Nullable
    public Boolean getSelected() {
        return getField(CalendarComponentMeta.selected);
    }

    @Override
    @Nullable
    public String getReusableIdentifier() {
        return getField(CalendarComponentMeta.reusableIdentifier);
    }

    @Override
    @Nullable
    public String getShadow() {
        return getField(CalendarComponentMeta.shadow);
    }

    @Override
    @Nullable
    public Boolean getStopTouchEventPropagation() {
        return getField(CalendarComponentMeta.stopTouchEventPropagation);
    }

    @Override
    @Nullable
    public Boolean androidClipToPadding() {
        return getField(CalendarComponentMeta.androidClipToPadding);
    }

    @Override
    @Nullable
    public Boolean clipsToBounds() {
        return getField(CalendarComponentMeta.clipsToBounds);
    }

    @Override
    @Nullable
    public Double rotationDegrees() {
        return getField(CalendarComponentMeta.rotationDegrees);
    }

    @Override
    @Nonnull
    public Boolean isHidden() {
        return getField(CalendarComponentMeta.isHidden);
    }

    /**
     * Each setter writes one key through updateField at once, outside any transaction; to change
     * several fields together, use startTransaction() and call apply() once.
     */
    public void setCalendar(@Nonnull CalendarViewModel value) {
        updateField(CalendarComponentMeta.calendar, value);
    }

    /**
     * Stores the given list reference. Later changes the caller makes to that same list do not
     * pass through updateField.
     */
    public void setEvents(@Nonnull List<KITCalendarEvent> value) {
        updateField(CalendarComponentMeta.events, value);
    }

    public void setMonthFontFace(@Nullable FontResource value) {
        updateField(CalendarComponentMeta.monthFontFace, value);
    }

    public void setMonthFontSize(@Nullable Double value) {
        updateField(CalendarComponentMeta.monthFontSize, value);
    }

    public void setMonthTextColor(@Nullable ComponentRGBColor value) {
        updateField(CalendarComponentMeta.monthTextColor, value);
    }

    public void setWeekdayFontFace(@Nullable FontResource value) {
        updateField(CalendarComponentMeta.weekdayFontFace, value);
    }

    public void setWeekdayFontSize(@Nullable Double value) {
        updateField(CalendarComponentMeta.weekdayFontSize, value);
    }

    public void setWeekdayTextColor(@Nullable ComponentRGBColor value) {
        updateField(CalendarComponentMeta.weekdayTextColor, value);
    }

    public void setDayFontFace(@Nullable FontResource value) {
        updateField(CalendarComponentMeta.dayFontFace, value);
    }

    public void setDayFontSize(@Nullable Double value) {
        updateField(CalendarComponentMeta.dayFontSize, value);
    }

    public void setDayTextColor(@Nullable ComponentRGBColor value) {
        updateField(CalendarComponentMeta.dayTextColor, value);
    }

    public void setDayNextMonthTextColor(@Nullable ComponentRGBColor value) {
        updateField(CalendarComponentMeta.dayNextMonthTextColor, value);
    }

    public void setDaySelectedTextColor(@Nullable ComponentRGBColor value) {
        updateField(CalendarComponentMeta.daySelectedTextColor, value);
    }

    public void setDaySelectedBackgroundColor(@Nullable ComponentRGBColor value) {
        updateField(CalendarComponentMeta.daySelectedBackgroundColor, value);
    }

    public void setDayIndicatorColor(@Nullable ComponentRGBColor value) {
        updateField(CalendarComponentMeta.dayIndicatorColor, value);
    }

    public void setUnderMonthMargin(@Nullable String value) {
        updateField(CalendarComponentMeta.underMonthMargin, value);
    }

    public void setHeaderBoxWidth(@Nonnull String value) {
        updateField(CalendarComponentMeta.headerBoxWidth, value);
    }

    public void setHeaderBoxHeight(@Nonnull String value) {
        updateField(CalendarComponentMeta.headerBoxHeight, value);
    }

    public void setDayBoxWidth(@Nullable String value) {
        updateField(CalendarComponentMeta.dayBoxWidth, value);
    }

    public void setDayBoxHeight(@Nullable String value) {
        updateField(CalendarComponentMeta.dayBoxHeight, value);
    }

    public void setBackgroundColor(@Nullable ComponentRGBColor value) {
        updateField(CalendarComponentMeta.backgroundColor, value);
    }

    public void setSelectedBackgroundColor(@Nullable ComponentRGBColor value) {
        updateField(CalendarComponentMeta.selectedBackgroundColor, value);
    }

    public void setHighlightedColor(@Nullable ComponentRGBColor value) {
        updateField(CalendarComponentMeta.highlightedColor, value);
    }

    public void setIsHighlightBorderless(@Nullable Boolean value) {
        updateField(CalendarComponentMeta.isHighlightBorderless, value);
    }

    public void setColor(@Nullable ComponentRGBColor value) {
        updateField(CalendarComponentMeta.color, value);
    }

    public void setSelectedColor(@Nullable ComponentRGBColor value) {
        updateField(CalendarComponentMeta.selectedColor, value);
    }

    public void setBorderWidth(@Nullable String value) {
        updateField(CalendarComponentMeta.borderWidth, value);
    }

    public void setBorderColor(@Nullable ComponentRGBColor value) {
        updateField(CalendarComponentMeta.borderColor, value);
    }

    public void setWeight(@Nullable Double value) {
        updateField(CalendarComponentMeta.weight, value);
    }

    public void setTopMargin(@Nullable String value) {
        updateField(CalendarComponentMeta.topMargin, value);
    }

    public void setRightMargin(@Nullable String value) {
        updateField(CalendarComponentMeta.rightMargin, value);
    }

    public void setBottomMargin(@Nullable String value) {
        updateField(CalendarComponentMeta.bottomMargin, value);
    }

    public void setLeftMargin(@Nullable String value) {
        updateField(CalendarComponentMeta.leftMargin, value);
    }

    public void setTopPadding(@Nullable String value) {
        updateField(CalendarComponentMeta.topPadding, value);
    }

    public void setRightPadding(@Nullable String value) {
        updateField(CalendarComponentMeta.rightPadding, value);
    }

    public void setBottomPadding(@Nullable String value) {
        updateField(CalendarComponentMeta.bottomPadding, value);
    }

    public void setLeftPadding(@Nullable String value) {
        updateField(CalendarComponentMeta.leftPadding, value);
    }

    public void setHeight(@Nullable String value) {
        updateField(CalendarComponentMeta.height, value);
    }

    public void setWidth(@Nullable String value) {
        updateField(CalendarComponentMeta.width, value);
    }

    public void setId(@Nullable String value) {
        updateField(CalendarComponentMeta.id, value);
    }

    public void setViewId(@Nullable Integer value) {
        updateField(CalendarComponentMeta.viewId, value);
    }

    public void setOnTap(@Nullable Action value) {
        updateField(CalendarComponentMeta.onTap, value);
    }

    public void setOnLongPress(@Nullable Action value) {
        updateField(CalendarComponentMeta.onLongPress, value);
    }

    public void setAlpha(@Nullable Double value) {
        updateField(CalendarComponentMeta.alpha, value);
    }

    public void setAlignment(@Nullable Alignment value) {
        updateField(CalendarComponentMeta.alignment, value);
    }

    public void setVerticalAlignment(@Nullable VerticalAlignment value) {
        updateField(CalendarComponentMeta.verticalAlignment, value);
    }

    public void setChildComponents(@Nullable List<Component> value) {
        updateField(CalendarComponentMeta.childComponents, value);
    }

    public void setBehavior(@Nullable Behavior value) {
        updateField(CalendarComponentMeta.behavior, value);
    }

    public void setFlexGrow(@Nullable String value) {
        updateField(CalendarComponentMeta.flexGrow, value);
    }

    public void setSelected(@Nullable Boolean value) {
        updateField(CalendarComponentMeta.selected, value);
    }

    public void setReusableIdentifier(@Nullable String value) {
        updateField(CalendarComponentMeta.reusableIdentifier, value);
    }

    public void setShadow(@Nullable String value) {
        updateField(CalendarComponentMeta.shadow, value);
    }

    public void setStopTouchEventPropagation(@Nullable Boolean value) {
        updateField(CalendarComponentMeta.stopTouchEventPropagation, value);
    }

    public void setAndroidClipToPadding(@Nullable Boolean value) {
        updateField(CalendarComponentMeta.androidClipToPadding, value);
    }

    public void setClipsToBounds(@Nullable Boolean value) {
        updateField(CalendarComponentMeta.clipsToBounds, value);
    }

    public void setRotationDegrees(@Nullable Double value) {
        updateField(CalendarComponentMeta.rotationDegrees, value);
    }

    /**
     * A null here is forwarded unchecked. A later applyDefaults() call writes isHidden again only
     * when its new transaction's get returns null for that key.
     */
    public void setIsHidden(@Nonnull Boolean value) {
        updateField(CalendarComponentMeta.isHidden, value);
    }

    /**
     * Android data binding registers here. The callback goes to the adapter built over
     * observeAll(), not to the delegate directly.
     */
    @Override
    public void addOnPropertyChangedCallback(Observable.OnPropertyChangedCallback callback) {
        androidObservableAdapter.addOnPropertyChangedCallback(callback);
    }

    /**
     * Removal goes to the same adapter that holds the registrations, so callbacks added through
     * this instance are removed through it as well.
     */
    @Override
    public void removeOnPropertyChangedCallback(Observable.OnPropertyChangedCallback callback) {
        androidObservableAdapter.removeOnPropertyChangedCallback(callback);
    }

    /**
     * Fills defaults into an open transaction without applying it; the caller applies it, as
     * build() and applyDefaults() do. Only isHidden has a default, and it is written only when
     * transaction.get returns null for that key, so a value the caller put first is left in place.
     */
    public void applyDefaults(FieldsTransaction transaction) {
        {
            if (transaction.get(CalendarComponentMeta.isHidden) == null) {
                // The provider gets its setting through a params map whose "value" entry is false,
                // and whatever provide returns is what goes into the transaction.
                Map params = SCRATCHMapBuilder.builder().and("value", false).build();
                transaction.put(CalendarComponentMeta.isHidden, new SCRATCHDefaultProviderBoolean().provide(Boolean.class, params));
            }
        }
    }

    /**
     * Standalone form: opens its own transaction, fills defaults, applies and returns this for
     * chaining. The order matters, because applying before applyDefaults(transaction) would leave
     * the default out of this commit.
     */
    public CalendarComponentBase applyDefaults() {
        FieldsTransaction transaction = updateFields();
        applyDefaults(transaction);
        transaction.apply();
        return this;
    }

    /**
     * Each call opens a fresh transaction through updateFields. Nothing takes effect until the
     * returned builder's apply(), and that apply runs transaction.apply() only, with no defaults
     * filled.
     */
    public TransactionBuilder startTransaction() {
        return new TransactionBuilder(updateFields());
    }

    /**
     * Static entry point. Each call creates a new instance with its own open transaction, so two
     * builders never write into the same component.
     */
    @Nonnull
    public static Builder builder() {
        return new Builder();
    }

    @SCRATCHBuilderCheck(value = {"calendar", "events", "headerBoxWidth", "headerBoxHeight"})
    public static class Builder {
        // Created in the constructor before any setter runs, so every Builder method writes into a
        // transaction already bound to this instance's delegate.
        private final CalendarComponentBase _instance;
        // Opened once and shared by every setter and by build(), so all the values land in a
        // single apply.
        private final FieldsTransaction _transaction;

        // Package-private; outside this package, callers obtain a Builder through builder().
        Builder() {
            _instance = new CalendarComponentBase();
            _transaction = _instance.updateFields();
        }

        // Builder setters only put into the open transaction and return this for chaining; nothing
        // is applied until build().
        public Builder calendar(@Nonnull CalendarViewModel value) {
            _transaction.put(CalendarComponentMeta.calendar, value);
            return this;
        }

        // Required by the check annotation, but a null passed here is not refused by this method.
        public Builder events(@Nonnull List<KITCalendarEvent> value) {
            _transaction.put(CalendarComponentMeta.events, value);
            return this;
        }

        public Builder monthFontFace(@Nullable FontResource value) {
            _transaction.put(CalendarComponentMeta.monthFontFace, value);
            return this;
        }

        public Builder monthFontSize(@Nullable Double value) {
            _transaction.put(CalendarComponentMeta.monthFontSize, value);
            return this;
        }

        public Builder monthTextColor(@Nullable ComponentRGBColor value) {
            _transaction.put(CalendarComponentMeta.monthTextColor, value);
            return this;
        }

        public Builder weekdayFontFace(@Nullable FontResource value) {
            _transaction.put(CalendarComponentMeta.weekdayFontFace, value);
            return this;
        }

        public Builder weekdayFontSize(@Nullable Double value) {
            _transaction.put(CalendarComponentMeta.weekdayFontSize, value);
            return this;
        }

        public Builder weekdayTextColor(@Nullable ComponentRGBColor value) {
            _transaction.put(CalendarComponentMeta.weekdayTextColor, value);
            return this;
        }

        public Builder dayFontFace(@Nullable FontResource value) {
            _transaction.put(CalendarComponentMeta.dayFontFace, value);
            return this;
        }

        public Builder dayFontSize(@Nullable Double value) {
            _transaction.put(CalendarComponentMeta.dayFontSize, value);
            return this;
        }

        public Builder dayTextColor(@Nullable ComponentRGBColor value) {
            _transaction.put(CalendarComponentMeta.dayTextColor, value);
            return this;
        }

        public Builder dayNextMonthTextColor(@Nullable ComponentRGBColor value) {
            _transaction.put(CalendarComponentMeta.dayNextMonthTextColor, value);
            return this;
        }

        public Builder daySelectedTextColor(@Nullable ComponentRGBColor value) {
            _transaction.put(CalendarComponentMeta.daySelectedTextColor, value);
            return this;
        }

        public Builder daySelectedBackgroundColor(@Nullable ComponentRGBColor value) {
            _transaction.put(CalendarComponentMeta.daySelectedBackgroundColor, value);
            return this;
        }

        public Builder dayIndicatorColor(@Nullable ComponentRGBColor value) {
            _transaction.put(CalendarComponentMeta.dayIndicatorColor, value);
            return this;
        }

        public Builder underMonthMargin(@Nullable String value) {
            _transaction.put(CalendarComponentMeta.underMonthMargin, value);
            return this;
        }

        // Required like headerBoxHeight below. Values are plain strings, and no format is checked.
        public Builder headerBoxWidth(@Nonnull String value) {
            _transaction.put(CalendarComponentMeta.headerBoxWidth, value);
            return this;
        }

        public Builder headerBoxHeight(@Nonnull String value) {
            _transaction.put(CalendarComponentMeta.headerBoxHeight, value);
            return this;
        }

        public Builder dayBoxWidth(@Nullable String value) {
            _transaction.put(CalendarComponentMeta.dayBoxWidth, value);
            return this;
        }

        public Builder dayBoxHeight(@Nullable String value) {
            _transaction.put(CalendarComponentMeta.dayBoxHeight, value);
            return this;
        }

        public Builder backgroundColor(@Nullable ComponentRGBColor value) {
            _transaction.put(CalendarComponentMeta.backgroundColor, value);
            return this;
        }

        public Builder selectedBackgroundColor(@Nullable ComponentRGBColor value) {
            _transaction.put(CalendarComponentMeta.selectedBackgroundColor, value);
            return this;
        }

        public Builder highlightedColor(@Nullable ComponentRGBColor value) {
            _transaction.put(CalendarComponentMeta.highlightedColor, value);
            return this;
        }

        public Builder isHighlightBorderless(@Nullable Boolean value) {
            _transaction.put(CalendarComponentMeta.isHighlightBorderless, value);
            return this;
        }

        public Builder color(@Nullable ComponentRGBColor value) {
            _transaction.put(CalendarComponentMeta.color, value);
            return this;
        }

        public Builder selectedColor(@Nullable ComponentRGBColor value) {
            _transaction.put(CalendarComponentMeta.selectedColor, value);
            return this;
        }

        public Builder borderWidth(@Nullable String value) {
            _transaction.put(CalendarComponentMeta.borderWidth, value);
            return this;
        }

        public Builder borderColor(@Nullable ComponentRGBColor value) {
            _transaction.put(CalendarComponentMeta.borderColor, value);
            return this;
        }

        // A null put here is passed to the transaction as is; no numeric range is checked for
        // weight, alpha or rotationDegrees.
        public Builder weight(@Nullable Double value) {
            _transaction.put(CalendarComponentMeta.weight, value);
            return this;
        }

        public Builder topMargin(@Nullable String value) {
            _transaction.put(CalendarComponentMeta.topMargin, value);
            return this;
        }

        public Builder rightMargin(@Nullable String value) {
            _transaction.put(CalendarComponentMeta.rightMargin, value);
            return this;
        }

        public Builder bottomMargin(@Nullable String value) {
            _transaction.put(CalendarComponentMeta.bottomMargin, value);
            return this;
        }

        public Builder leftMargin(@Nullable String value) {
            _transaction.put(CalendarComponentMeta.leftMargin, value);
            return this;
        }

        public Builder topPadding(@Nullable String value) {
            _transaction.put(CalendarComponentMeta.topPadding, value);
            return this;
        }

        public Builder rightPadding(@Nullable String value) {
            _transaction.put(CalendarComponentMeta.rightPadding, value);
            return this;
        }

        public Builder bottomPadding(@Nullable String value) {
            _transaction.put(CalendarComponentMeta.bottomPadding, value);
            return this;
        }

        public Builder leftPadding(@Nullable String value) {
            _transaction.put(CalendarComponentMeta.leftPadding, value);
            return this;
        }

        public Builder height(@Nullable String value) {
            _transaction.put(CalendarComponentMeta.height, value);
            return this;
        }

        public Builder width(@Nullable String value) {
            _transaction.put(CalendarComponentMeta.width, value);
            return this;
        }

        public Builder id(@Nullable String value) {
            _transaction.put(CalendarComponentMeta.id, value);
            return this;
        }

        public Builder viewId(@Nullable Integer value) {
            _transaction.put(CalendarComponentMeta.viewId, value);
            return this;
        }

        // Only the Action object is recorded; wiring it to touch input happens outside this class.
        public Builder onTap(@Nullable Action value) {
            _transaction.put(CalendarComponentMeta.onTap, value);
            return this;
        }

        public Builder onLongPress(@Nullable Action value) {
            _transaction.put(CalendarComponentMeta.onLongPress, value);
            return this;
        }

        public Builder alpha(@Nullable Double value) {
            _transaction.put(CalendarComponentMeta.alpha, value);
            return this;
        }

        public Builder alignment(@Nullable Alignment value) {
            _transaction.put(CalendarComponentMeta.alignment, value);
            return this;
        }

        public Builder verticalAlignment(@Nullable VerticalAlignment value) {
            _transaction.put(CalendarComponentMeta.verticalAlignment, value);
            return this;
        }

        public Builder childComponents(@Nullable List<Component> value) {
            _transaction.put(CalendarComponentMeta.childComponents, value);
            return this;
        }

        public Builder behavior(@Nullable Behavior value) {
            _transaction.put(CalendarComponentMeta.behavior, value);
            return this;
        }

        public Builder flexGrow(@Nullable String value) {
            _transaction.put(CalendarComponentMeta.flexGrow, value);
            return this;
        }

        public Builder selected(@Nullable Boolean value) {
            _transaction.put(CalendarComponentMeta.selected, value);
            return this;
        }

        public Builder reusableIdentifier(@Nullable String value) {
            _transaction.put(CalendarComponentMeta.reusableIdentifier, value);
            return this;
        }

        public Builder shadow(@Nullable String value) {
            _transaction.put(CalendarComponentMeta.shadow, value);
            return this;
        }

        public Builder stopTouchEventPropagation(@Nullable Boolean value) {
            _transaction.put(CalendarComponentMeta.stopTouchEventPropagation, value);
            return this;
        }

        public Builder androidClipToPadding(@Nullable Boolean value) {
            _transaction.put(CalendarComponentMeta.androidClipToPadding, value);
            return this;
        }

        public Builder clipsToBounds(@Nullable Boolean value) {
            _transaction.put(CalendarComponentMeta.clipsToBounds, value);
            return this;
        }

        public Builder rotationDegrees(@Nullable Double value) {
            _transaction.put(CalendarComponentMeta.rotationDegrees, value);
            return this;
        }

        // Optional in practice: if this is not called, build() asks applyDefaults to put the
        // provided default.
        public Builder isHidden(@Nonnull Boolean value) {
            _transaction.put(CalendarComponentMeta.isHidden, value);
            return this;
        }

        // Order matters: defaults go into the same transaction before apply(), so the given values
        // and the defaults land in one commit. No validation runs here; call validateNonnull on
        // the result to check the required fields. Returns the instance created in the
        // constructor.
        @Nonnull
        public CalendarComponentBase build() {
            _instance.applyDefaults(_transaction);
            _transaction.apply();
            return _instance;
        }
    }

    /**
     * Batch editor over an open transaction of an existing instance. Unlike Builder, it holds no
     * instance reference, and its apply() fills no defaults.
     */
    public static class TransactionBuilder {
        private final FieldsTransaction _transaction;

        /**
         * Package-private; callers get one from startTransaction(), already bound to a fresh
         * transaction.
         */
        TransactionBuilder(FieldsTransaction transaction) {
            _transaction = transaction;
        }

        /**
         * Same put-and-return-this pattern as Builder. A null for a required field such as
         * calendar is not refused here.
         */
        public TransactionBuilder calendar(@Nonnull CalendarViewModel value) {
            _transaction.put(CalendarComponentMeta.calendar, value);
            return this;
        }

        public TransactionBuilder events(@Nonnull List<KITCalendarEvent> value) {
            _transaction.put(CalendarComponentMeta.events, value);
            return this;
        }

        public TransactionBuilder monthFontFace(@Nullable FontResource value) {
            _transaction.put(CalendarComponentMeta.monthFontFace, value);
            return this;
        }

        public TransactionBuilder monthFontSize(@Nullable Double value) {
            _transaction.put(CalendarComponentMeta.monthFontSize, value);
            return this;
        }

        public TransactionBuilder monthTextColor(@Nullable ComponentRGBColor value) {
            _transaction.put(CalendarComponentMeta.monthTextColor, value);
            return this;
        }

        public TransactionBuilder weekdayFontFace(@Nullable FontResource value) {
            _transaction.put(CalendarComponentMeta.weekdayFontFace, value);
            return this;
        }

        public TransactionBuilder weekdayFontSize(@Nullable Double value) {
            _transaction.put(CalendarComponentMeta.weekdayFontSize, value);
            return this;
        }

        public TransactionBuilder weekdayTextColor(@Nullable ComponentRGBColor value) {
            _transaction.put(CalendarComponentMeta.weekdayTextColor, value);
            return this;
        }

        public TransactionBuilder dayFontFace(@Nullable FontResource value) {
            _transaction.put(CalendarComponentMeta.dayFontFace, value);
            return this;
        }

        public TransactionBuilder dayFontSize(@Nullable Double value) {
            _transaction.put(CalendarComponentMeta.dayFontSize, value);
            return this;
        }

        public TransactionBuilder dayTextColor(@Nullable ComponentRGBColor value) {
            _transaction.put(CalendarComponentMeta.dayTextColor, value);
            return this;
        }

        public TransactionBuilder dayNextMonthTextColor(@Nullable ComponentRGBColor value) {
            _transaction.put(CalendarComponentMeta.dayNextMonthTextColor, value);
            return this;
        }

        public TransactionBuilder daySelectedTextColor(@Nullable ComponentRGBColor value) {
            _transaction.put(CalendarComponentMeta.daySelectedTextColor, value);
            return this;
        }

        public TransactionBuilder daySelectedBackgroundColor(@Nullable ComponentRGBColor value) {
            _transaction.put(CalendarComponentMeta.daySelectedBackgroundColor, value);
            return this;
        }

        public TransactionBuilder dayIndicatorColor(@Nullable ComponentRGBColor value) {
            _transaction.put(CalendarComponentMeta.dayIndicatorColor, value);
            return this;
        }

        public TransactionBuilder underMonthMargin(@Nullable String value) {
            _transaction.put(CalendarComponentMeta.underMonthMargin, value);
            return this;
        }

        /**
         * Required field in Builder, but here it is optional, since the instance being edited may
         * already hold a value.
         */
        public TransactionBuilder headerBoxWidth(@Nonnull String value) {
            _transaction.put(CalendarComponentMeta.headerBoxWidth, value);
            return this;
        }

        public TransactionBuilder headerBoxHeight(@Nonnull String value) {
            _transaction.put(CalendarComponentMeta.headerBoxHeight, value);
            return this;
        }

        public TransactionBuilder dayBoxWidth(@Nullable String value) {
            _transaction.put(CalendarComponentMeta.dayBoxWidth, value);
            return this;
        }

        public TransactionBuilder dayBoxHeight(@Nullable String value) {
            _transaction.put(CalendarComponentMeta.dayBoxHeight, value);
            return this;
        }

        public TransactionBuilder backgroundColor(@Nullable ComponentRGBColor value) {
            _transaction.put(CalendarComponentMeta.backgroundColor, value);
            return this;
        }

        public TransactionBuilder selectedBackgroundColor(@Nullable ComponentRGBColor value) {
            _transaction.put(CalendarComponentMeta.selectedBackgroundColor, value);
            return this;
        }

        public TransactionBuilder highlightedColor(@Nullable ComponentRGBColor value) {
            _transaction.put(CalendarComponentMeta.highlightedColor, value);
            return this;
        }

        public TransactionBuilder isHighlightBorderless(@Nullable Boolean value) {
            _transaction.put(CalendarComponentMeta.isHighlightBorderless, value);
            return this;
        }

        public TransactionBuilder color(@Nullable ComponentRGBColor value) {
            _transaction.put(CalendarComponentMeta.color, value);
            return this;
        }

        public TransactionBuilder selectedColor(@Nullable ComponentRGBColor value) {
            _transaction.put(CalendarComponentMeta.selectedColor, value);
            return this;
        }

        public TransactionBuilder borderWidth(@Nullable String value) {
            _transaction.put(CalendarComponentMeta.borderWidth, value);
            return this;
        }

        public TransactionBuilder borderColor(@Nullable ComponentRGBColor value) {
            _transaction.put(CalendarComponentMeta.borderColor, value);
            return this;
        }

        public TransactionBuilder weight(@Nullable Double value) {
            _transaction.put(CalendarComponentMeta.weight, value);
            return this;
        }

        public TransactionBuilder topMargin(@Nullable String value) {
            _transaction.put(CalendarComponentMeta.topMargin, value);
            return this;
        }

        public TransactionBuilder rightMargin(@Nullable String value) {
            _transaction.put(CalendarComponentMeta.rightMargin, value);
            return this;
        }

        public TransactionBuilder bottomMargin(@Nullable String value) {
            _transaction.put(CalendarComponentMeta.bottomMargin, value);
            return this;
        }

        public TransactionBuilder leftMargin(@Nullable String value) {
            _transaction.put(CalendarComponentMeta.leftMargin, value);
            return this;
        }

        public TransactionBuilder topPadding(@Nullable String value) {
            _transaction.put(CalendarComponentMeta.topPadding, value);
            return this;
        }

        public TransactionBuilder rightPadding(@Nullable String value) {
            _transaction.put(CalendarComponentMeta.rightPadding, value);
            return this;
        }

        public TransactionBuilder bottomPadding(@Nullable String value) {
            _transaction.put(CalendarComponentMeta.bottomPadding, value);
            return this;
        }

        public TransactionBuilder leftPadding(@Nullable String value) {
            _transaction.put(CalendarComponentMeta.leftPadding, value);
            return this;
        }

        public TransactionBuilder height(@Nullable String value) {
            _transaction.put(CalendarComponentMeta.height, value);
            return this;
        }

        public TransactionBuilder width(@Nullable String value) {
            _transaction.put(CalendarComponentMeta.width, value);
            return this;
        }

        public TransactionBuilder id(@Nullable String value) {
            _transaction.put(CalendarComponentMeta.id, value);
            return this;
        }

        public TransactionBuilder viewId(@Nullable Integer value) {
            _transaction.put(CalendarComponentMeta.viewId, value);
            return this;
        }

        public TransactionBuilder onTap(@Nullable Action value) {
            _transaction.put(CalendarComponentMeta.onTap, value);
            return this;
        }

        public TransactionBuilder onLongPress(@Nullable Action value) {
            _transaction.put(CalendarComponentMeta.onLongPress, value);
            return this;
        }

        public TransactionBuilder alpha(@Nullable Double value) {
            _transaction.put(CalendarComponentMeta.alpha, value);
            return this;
        }

        public TransactionBuilder alignment(@Nullable Alignment value) {
            _transaction.put(CalendarComponentMeta.alignment, value);
            return this;
        }

        public TransactionBuilder verticalAlignment(@Nullable VerticalAlignment value) {
            _transaction.put(CalendarComponentMeta.verticalAlignment, value);
            return this;
        }

        public TransactionBuilder childComponents(@Nullable List<Component> value) {
            _transaction.put(CalendarComponentMeta.childComponents, value);
            return this;
        }

        public TransactionBuilder behavior(@Nullable Behavior value) {
            _transaction.put(CalendarComponentMeta.behavior, value);
            return this;
        }

        public TransactionBuilder flexGrow(@Nullable String value) {
            _transaction.put(CalendarComponentMeta.flexGrow, value);
            return this;
        }

        public TransactionBuilder selected(@Nullable Boolean value) {
            _transaction.put(CalendarComponentMeta.selected, value);
            return this;
        }

        public TransactionBuilder reusableIdentifier(@Nullable String value) {
            _transaction.put(CalendarComponentMeta.reusableIdentifier, value);
            return this;
        }

        public TransactionBuilder shadow(@Nullable String value) {
            _transaction.put(CalendarComponentMeta.shadow, value);
            return this;
        }

        public TransactionBuilder stopTouchEventPropagation(@Nullable Boolean value) {
            _transaction.put(CalendarComponentMeta.stopTouchEventPropagation, value);
            return this;
        }

        public TransactionBuilder androidClipToPadding(@Nullable Boolean value) {
            _transaction.put(CalendarComponentMeta.androidClipToPadding, value);
            return this;
        }

        public TransactionBuilder clipsToBounds(@Nullable Boolean value) {
            _transaction.put(CalendarComponentMeta.clipsToBounds, value);
            return this;
        }

        public TransactionBuilder rotationDegrees(@Nullable Double value) {
            _transaction.put(CalendarComponentMeta.rotationDegrees, value);
            return this;
        }

        /**
         * A null put here is forwarded unchecked, and apply() does not run applyDefaults, so the
         * isHidden default is not put back.
         */
        public TransactionBuilder isHidden(@Nonnull Boolean value) {
            _transaction.put(CalendarComponentMeta.isHidden, value);
            return this;
        }

        /**
         * Commits everything put since startTransaction() with a single apply call on the
         * transaction. It returns nothing, so chains end here.
         */
        public void apply() {
            _transaction.apply();
        }
    }
}
