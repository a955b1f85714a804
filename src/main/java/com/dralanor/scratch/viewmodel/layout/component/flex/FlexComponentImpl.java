/*
 * Holds the properties of a flex layout component in a field-keyed view model. Every read, write,
 * observation and lifecycle call is forwarded to one private SimpleViewModel, keyed by static
 * constants of FlexComponentMeta. Values reach that store three ways: single setters that call
 * updateField; the Builder, which puts values into one transaction opened at construction and
 * applies it in build(); and the TransactionBuilder, which batches puts on an existing instance
 * until its apply(). Only build() and the no-argument applyDefaults() run the default step, which
 * supplies isHidden when the transaction has none. validateNonnull() then reports isHidden as the
 * one required field. Data-binding listeners are served by an adapter created from the
 * observeAll() stream.
 */
package com.dralanor.scratch.viewmodel.layout.component.flex;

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
import com.dralanor.scratch.viewmodel.layout.component.properties.VerticalAlignment;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

@SuppressWarnings({"ConstantConditions", "UnnecessaryLocalVariable", "unused", "ArraysAsListWithZeroOrOneArgument", "Convert2Diamond", "unchecked", "DefaultAnnotationParam", "RedundantSuppression"})
public class FlexComponentImpl implements FlexComponent {
	// Single store for every field; each getter, setter, transaction, observation and lifecycle
	// call below ends here. It must stay declared first, because field initializers run top to
	// bottom and the next line already calls observeAll(), which reads this field. Moved lower, it
	// would still be null there and construction would throw a NullPointerException.
	final private SimpleViewModel simpleViewModelDelegate = new SimpleViewModel();
	// Bridges the androidx data-binding callbacks below to the delegate's observeAll() stream,
	// which is obtained once, here, when the instance is created. It receives this while the
	// object is still being constructed, so only the field declared above it is set at that point.
	private SCRATCHAndroidGenericObservableAdapter androidObservableAdapter = new SCRATCHAndroidGenericObservableAdapter(this, observeAll());
	// Metadata handed out by meta(), created with a reference to this instance during
	// construction, after the delegate and adapter exist. The field keys used throughout are
	// static constants of FlexComponentMeta, not members of this object.
	private final FlexComponentMeta _meta = new FlexComponentMeta(this, true, false);
	// Package-private: code outside the package gets instances through builder(), which also
	// applies the isHidden default.
	FlexComponentImpl() {}

	// Checks the fields declared non-null and throws if any of them reads back as null. isHidden
	// is the only one listed, so the message is at most "Null nonnull fields: isHidden". Names are
	// collected first and joined with ", " so that one exception can report several fields.
	// Returns this for chaining, as in builder().build().validateNonnull().
	@Nonnull
	public FlexComponent validateNonnull() {
		// Names of required fields found null, collected so a single exception can name them all.
		final List<String> _fieldsWithNullValueError = new ArrayList<>();
		if (isHidden() == null) {
			_fieldsWithNullValueError.add("isHidden");
		}
		// An empty list means every checked field is set, and nothing is thrown.
		if (!_fieldsWithNullValueError.isEmpty()) {
			throw new SCRATCHModelNullFieldException("Null nonnull fields: " + SCRATCHStringUtils.join(_fieldsWithNullValueError, ", "));
		}
		return this;
	}

	// Returns the same metadata object on every call; it is created once per instance.
	@Override
	public FlexComponentMeta meta() {
		return _meta;
	}

	// Uses the delegate's hash, so it pairs with equals below, which compares delegates.
	@Override
	public int hashCode() {
		return simpleViewModelDelegate.hashCode();
	}

	// Observation is forwarded unchanged for one field, a chosen list of fields or all fields,
	// each returned as the delegate's SCRATCHObservable.
	@Override
	public <T> SCRATCHObservable<T> observeOne(FieldInterface<T> field) {
		return simpleViewModelDelegate.observeOne(field);
	}

	@Override
	public SCRATCHObservable<Fields> observe(List<? extends FieldInterface> fields) {
		return simpleViewModelDelegate.observe(fields);
	}

	// Also called once from the adapter field initializer during construction.
	@Override
	public SCRATCHObservable<Fields> observeAll() {
		return simpleViewModelDelegate.observeAll();
	}

	// Opens a FieldsTransaction on the delegate. This is synchronized on this instance, like
	// cancel(), while the single-field methods are not. Builder, TransactionBuilder and
	// applyDefaults() all get their transaction from here, and each has an apply step that calls
	// apply() on it.
	public synchronized FieldsTransaction updateFields() {
		return simpleViewModelDelegate.updateFields();
	}

	// Forwards straight to the delegate's cancelAndReplaceField, in contrast to updateField below,
	// which every setter uses.
	public <T> void cancelAndReplaceField(FieldInterface<T> field, T value) {
		simpleViewModelDelegate.cancelAndReplaceField(field, value);
	}

	// Writes one field through the delegate; each public setter of this class calls this with its
	// FlexComponentMeta key.
	@Override
	public <T> void updateField(FieldInterface<T> field, T value) {
		simpleViewModelDelegate.updateField(field, value);
	}

	// Reads one field through the delegate. Each property getter below is a typed call to this
	// with its key, so the return type follows the key's type parameter.
	@Override
	public <T> T getField(FieldInterface<T> field) {
		return simpleViewModelDelegate.getField(field);
	}

	// Synchronized on this instance, the same lock as updateFields().
	@Override
	public synchronized void cancel() {
		simpleViewModelDelegate.cancel();
	}

	// attach and detach are final, so subclasses cannot change how the lifecycle reaches the
	// delegate. The runnables set below are handed to the same delegate.
	@Override
	public final void attach() {
		simpleViewModelDelegate.attach();
	}

	@Override
	public final void detach() {
		simpleViewModelDelegate.detach();
	}

	// Passed to the delegate as is; this class keeps no reference to the runnable.
	public void setAttachRunnable(Runnable attachRunnable) {
		simpleViewModelDelegate.setAttachRunnable(attachRunnable);
	}

	public void setDetachRunnable(Runnable detachRunnable) {
		simpleViewModelDelegate.setDetachRunnable(detachRunnable);
	}

	// Exposes the delegate's subscription manager.
	public SCRATCHSubscriptionManager subscriptionManager() {
		return simpleViewModelDelegate.subscriptionManager();
	}

	// Two instances are equal when their delegates are equal, so equality depends on the
	// delegate's state, not on object identity; the identity check is only a shortcut.
	@Override
	public boolean equals(Object object) {
		if (this == object) return true;
		// Rejects null and any object that is not a FlexComponentImpl or subclass before the cast
		// below.
		if (!(object instanceof FlexComponentImpl)) return false;
		FlexComponentImpl that = (FlexComponentImpl) object;
		// Compares only the delegates; the adapter and metadata fields play no part in equality.
		return simpleViewModelDelegate.equals(that.simpleViewModelDelegate);
	}

	// Each getter from here on returns the stored value for one FlexComponentMeta key via
	// getField, with no default and no conversion. A field that was never set comes back as
	// whatever the delegate returns for it, which the @Nullable annotations allow to be null.
	@Nullable
	@Override
	public FlexComponentDirection getFlexDirection() {
		return getField(FlexComponentMeta.flexDirection);
	}
	@Nullable
	@Override
	public FlexComponentWrap getFlexWrap() {
		return getField(FlexComponentMeta.flexWrap);
	}
	@Nullable
	@Override
	public FlexComponentJustifyContent getJustifyContent() {
		return getField(FlexComponentMeta.justifyContent);
	}
	@Nullable
	@Override
	public FlexComponentAlignItems getAlignItems() {
		return getField(FlexComponentMeta.alignItems);
	}
	@Nullable
	@Override
	public FlexComponentAlignContent getAlignContent() {
		return getField(FlexComponentMeta.alignContent);
	}
	@Nullable
	@Override
	public ComponentRGBColor getBackgroundColor() {
		return getField(FlexComponentMeta.backgroundColor);
	}
	@Nullable
	@Override
	public ComponentRGBColor getSelectedBackgroundColor() {
		return getField(FlexComponentMeta.selectedBackgroundColor);
	}
	@Nullable
	@Override
	public ComponentRGBColor getHighlightedColor() {
		return getField(FlexComponentMeta.highlightedColor);
	}
	// Boxed Boolean: unboxing the result directly, as in if (isHighlightBorderless()), throws a
	// NullPointerException when the field is null.
	@Nullable
	@Override
	public Boolean isHighlightBorderless() {
		return getField(FlexComponentMeta.isHighlightBorderless);
	}
	@Nullable
	@Override
	public ComponentRGBColor getColor() {
		return getField(FlexComponentMeta.color);
	}
	@Nullable
	@Override
	public ComponentRGBColor getSelectedColor() {
		return getField(FlexComponentMeta.selectedColor);
	}
	// Sizes such as border width, margins, paddings, height, width and flexGrow are carried as
	// plain Strings; nothing here parses or checks their units.
	@Nullable
	@Override
	public String getBorderWidth() {
		return getField(FlexComponentMeta.borderWidth);
	}
	@Nullable
	@Override
	public ComponentRGBColor getBorderColor() {
		return getField(FlexComponentMeta.borderColor);
	}
	// The numeric properties weight, alpha and rotationDegrees are boxed Doubles, so null means
	// unset rather than zero.
	@Nullable
	@Override
	public Double getWeight() {
		return getField(FlexComponentMeta.weight);
	}
	@Nullable
	@Override
	public String topMargin() {
		return getField(FlexComponentMeta.topMargin);
	}
	@Nullable
	@Override
	public String rightMargin() {
		return getField(FlexComponentMeta.rightMargin);
	}
	@Nullable
	@Override
	public String bottomMargin() {
		return getField(FlexComponentMeta.bottomMargin);
	}
	@Nullable
	@Override
	public String leftMargin() {
		return getField(FlexComponentMeta.leftMargin);
	}
	@Nullable
	@Override
	public String topPadding() {
		return getField(FlexComponentMeta.topPadding);
	}
	@Nullable
	@Override
	public String rightPadding() {
		return getField(FlexComponentMeta.rightPadding);
	}
	@Nullable
	@Override
	public String bottomPadding() {
		return getField(FlexComponentMeta.bottomPadding);
	}
	@Nullable
	@Override
	public String leftPadding() {
		return getField(FlexComponentMeta.leftPadding);
	}
	@Nullable
	@Override
	public String getHeight() {
		return getField(FlexComponentMeta.height);
	}
	@Nullable
	@Override
	public String getWidth() {
		return getField(FlexComponentMeta.width);
	}
	@Nullable
	@Override
	public String getId() {
		return getField(FlexComponentMeta.id);
	}
	// viewId is a separate Integer field from the String id above; the two are stored under
	// different keys, and neither is derived from the other here.
	@Nullable
	@Override
	public Integer getViewId() {
		return getField(FlexComponentMeta.viewId);
	}
	// Returns the stored Action object itself; nothing here invokes it.
	@Nullable
	@Override
	public Action getOnTap() {
		return getField(FlexComponentMeta.onTap);
	}
	@Nullable
	@Override
	public Action getOnLongPress() {
		return getField(FlexComponentMeta.onLongPress);
	}
	@Nullable
	@Override
	public Double getAlpha() {
		return getField(FlexComponentMeta.alpha);
	}
	@Nullable
	@Override
	public Alignment getAlignment() {
		return getField(FlexComponentMeta.alignment);
	}
	@Nullable
	@Override
	public VerticalAlignment getVerticalAlignment() {
		return getField(FlexComponentMeta.verticalAlignment);
	}
	// The list is returned as the delegate hands it back; this class makes no copy of its own.
	@Nullable
	@Override
	public List<Component> childComponents() {
		return getField(FlexComponentMeta.childComponents);
	}
	@Nullable
	@Override
	public Behavior getBehavior() {
		return getField(FlexComponentMeta.behavior);
	}
	@Nullable
	@Override
	public String getFlexGrow() {
		return getField(FlexComponentMeta.flexGrow);
	}
	@Nullable
	@Override
	public Boolean getSelected() {
		return getField(FlexComponentMeta.selected);
	}
	@Nullable
	@Override
	public String getReusableIdentifier() {
		return getField(FlexComponentMeta.reusableIdentifier);
	}
	@Nullable
	@Override
	public String getShadow() {
		return getField(FlexComponentMeta.shadow);
	}
	@Nullable
	@Override
	public Boolean getStopTouchEventPropagation() {
		return getField(FlexComponentMeta.stopTouchEventPropagation);
	}
	@Nullable
	@Override
	public Boolean androidClipToPadding() {
		return getField(FlexComponentMeta.androidClipToPadding);
	}
	@Nullable
	@Override
	public Boolean clipsToBounds() {
		return getField(FlexComponentMeta.clipsToBounds);
	}
	@Nullable
	@Override
	public Double rotationDegrees() {
		return getField(FlexComponentMeta.rotationDegrees);
	}
	// The only getter marked @Nonnull and the one field validateNonnull checks. builder() and
	// applyDefaults() fill it when their transaction has no value for it.
	@Nonnull
	@Override
	public Boolean isHidden() {
		return getField(FlexComponentMeta.isHidden);
	}
	// Each setter writes one field immediately through updateField, outside any transaction, so
	// setting several fields this way makes one update call per field; startTransaction() puts
	// them into one transaction instead.
	public void setFlexDirection(@Nullable FlexComponentDirection _flexDirection) {
		updateField(FlexComponentMeta.flexDirection, _flexDirection);
	}

	public void setFlexWrap(@Nullable FlexComponentWrap _flexWrap) {
		updateField(FlexComponentMeta.flexWrap, _flexWrap);
	}

	public void setJustifyContent(@Nullable FlexComponentJustifyContent _justifyContent) {
		updateField(FlexComponentMeta.justifyContent, _justifyContent);
	}

	public void setAlignItems(@Nullable FlexComponentAlignItems _alignItems) {
		updateField(FlexComponentMeta.alignItems, _alignItems);
	}

	public void setAlignContent(@Nullable FlexComponentAlignContent _alignContent) {
		updateField(FlexComponentMeta.alignContent, _alignContent);
	}

	public void setBackgroundColor(@Nullable ComponentRGBColor _backgroundColor) {
		updateField(FlexComponentMeta.backgroundColor, _backgroundColor);
	}

	public void setSelectedBackgroundColor(@Nullable ComponentRGBColor _selectedBackgroundColor) {
		updateField(FlexComponentMeta.selectedBackgroundColor, _selectedBackgroundColor);
	}

	public void setHighlightedColor(@Nullable ComponentRGBColor _highlightedColor) {
		updateField(FlexComponentMeta.highlightedColor, _highlightedColor);
	}

	// Setters take boxed values and pass null straight through, which updateField receives as the
	// new value.
	public void setIsHighlightBorderless(@Nullable Boolean _isHighlightBorderless) {
		updateField(FlexComponentMeta.isHighlightBorderless, _isHighlightBorderless);
	}

	public void setColor(@Nullable ComponentRGBColor _color) {
		updateField(FlexComponentMeta.color, _color);
	}

	public void setSelectedColor(@Nullable ComponentRGBColor _selectedColor) {
		updateField(FlexComponentMeta.selectedColor, _selectedColor);
	}

	public void setBorderWidth(@Nullable String _borderWidth) {
		updateField(FlexComponentMeta.borderWidth, _borderWidth);
	}

	public void setBorderColor(@Nullable ComponentRGBColor _borderColor) {
		updateField(FlexComponentMeta.borderColor, _borderColor);
	}

	public void setWeight(@Nullable Double _weight) {
		updateField(FlexComponentMeta.weight, _weight);
	}

	public void setTopMargin(@Nullable String _topMargin) {
		updateField(FlexComponentMeta.topMargin, _topMargin);
	}

	public void setRightMargin(@Nullable String _rightMargin) {
		updateField(FlexComponentMeta.rightMargin, _rightMargin);
	}

	public void setBottomMargin(@Nullable String _bottomMargin) {
		updateField(FlexComponentMeta.bottomMargin, _bottomMargin);
	}

	public void setLeftMargin(@Nullable String _leftMargin) {
		updateField(FlexComponentMeta.leftMargin, _leftMargin);
	}

	public void setTopPadding(@Nullable String _topPadding) {
		updateField(FlexComponentMeta.topPadding, _topPadding);
	}

	public void setRightPadding(@Nullable String _rightPadding) {
		updateField(FlexComponentMeta.rightPadding, _rightPadding);
	}

	public void setBottomPadding(@Nullable String _bottomPadding) {
		updateField(FlexComponentMeta.bottomPadding, _bottomPadding);
	}

	public void setLeftPadding(@Nullable String _leftPadding) {
		updateField(FlexComponentMeta.leftPadding, _leftPadding);
	}

	public void setHeight(@Nullable String _height) {
		updateField(FlexComponentMeta.height, _height);
	}

	public void setWidth(@Nullable String _width) {
		updateField(FlexComponentMeta.width, _width);
	}

	public void setId(@Nullable String _id) {
		updateField(FlexComponentMeta.id, _id);
	}

	public void setViewId(@Nullable Integer _viewId) {
		updateField(FlexComponentMeta.viewId, _viewId);
	}

	public void setOnTap(@Nullable Action _onTap) {
		updateField(FlexComponentMeta.onTap, _onTap);
	}

	public void setOnLongPress(@Nullable Action _onLongPress) {
		updateField(FlexComponentMeta.onLongPress, _onLongPress);
	}

	public void setAlpha(@Nullable Double _alpha) {
		updateField(FlexComponentMeta.alpha, _alpha);
	}

	public void setAlignment(@Nullable Alignment _alignment) {
		updateField(FlexComponentMeta.alignment, _alignment);
	}

	public void setVerticalAlignment(@Nullable VerticalAlignment _verticalAlignment) {
		updateField(FlexComponentMeta.verticalAlignment, _verticalAlignment);
	}

	// Hands the given list object itself to updateField; this class neither wraps nor blocks later
	// changes the caller makes to it.
	public void setChildComponents(@Nullable List<Component> _childComponents) {
		updateField(FlexComponentMeta.childComponents, _childComponents);
	}

	public void setBehavior(@Nullable Behavior _behavior) {
		updateField(FlexComponentMeta.behavior, _behavior);
	}

	public void setFlexGrow(@Nullable String _flexGrow) {
		updateField(FlexComponentMeta.flexGrow, _flexGrow);
	}

	public void setSelected(@Nullable Boolean _selected) {
		updateField(FlexComponentMeta.selected, _selected);
	}

	public void setReusableIdentifier(@Nullable String _reusableIdentifier) {
		updateField(FlexComponentMeta.reusableIdentifier, _reusableIdentifier);
	}

	public void setShadow(@Nullable String _shadow) {
		updateField(FlexComponentMeta.shadow, _shadow);
	}

	public void setStopTouchEventPropagation(@Nullable Boolean _stopTouchEventPropagation) {
		updateField(FlexComponentMeta.stopTouchEventPropagation, _stopTouchEventPropagation);
	}

	public void setAndroidClipToPadding(@Nullable Boolean _androidClipToPadding) {
		updateField(FlexComponentMeta.androidClipToPadding, _androidClipToPadding);
	}

	public void setClipsToBounds(@Nullable Boolean _clipsToBounds) {
		updateField(FlexComponentMeta.clipsToBounds, _clipsToBounds);
	}

	public void setRotationDegrees(@Nullable Double _rotationDegrees) {
		updateField(FlexComponentMeta.rotationDegrees, _rotationDegrees);
	}

	// Marked @Nonnull like the getter, but the value goes to updateField as given;
	// validateNonnull() is where a null isHidden is reported.
	public void setIsHidden(@Nonnull Boolean _isHidden) {
		updateField(FlexComponentMeta.isHidden, _isHidden);
	}

	// Data-binding listeners go to the adapter, which was created from observeAll(); this class
	// keeps no listener list of its own.
	@Override
	public void addOnPropertyChangedCallback(Observable.OnPropertyChangedCallback callback) {
		androidObservableAdapter.addOnPropertyChangedCallback(callback);
	}

	// Removal is forwarded to the same adapter that took the callback in
	// addOnPropertyChangedCallback.
	@Override
	public void removeOnPropertyChangedCallback(Observable.OnPropertyChangedCallback callback) {
		androidObservableAdapter.removeOnPropertyChangedCallback(callback);
	}

	// Fills defaults into a transaction that the caller owns; this method only puts and never
	// applies. Only isHidden has a default. Example: a Builder with no isHidden call reaches
	// build(), the get below returns null, and the provider's value is put. A Builder that called
	// isHidden(true) keeps true, because the branch is skipped.
	public void applyDefaults(final FieldsTransaction _transaction) {
		{
			// Reads through the transaction's get rather than getField, and supplies a value only
			// when that returns null; a non-null result is left untouched.
			if (_transaction.get(FlexComponentMeta.isHidden) == null) {
				// Context for the default provider: the map pairs the key "value" with false, the
				// configured default for isHidden.
				final Map<String, Object> _initProviderContext = SCRATCHMapBuilder.builder()
					.and("value", false)
					.build();
				// The provider is asked for a Boolean using that context, and its result is put as
				// is.
				final Boolean _value = new SCRATCHDefaultProviderBoolean().provide(Boolean.class, _initProviderContext);
				_transaction.put(FlexComponentMeta.isHidden, _value);
			}
		}
	}

	// Applies defaults to an existing instance: it opens its own transaction, fills missing
	// defaults into it, applies it and returns this for chaining.
	public FlexComponentImpl applyDefaults() {
		final FieldsTransaction _transaction = updateFields();
		applyDefaults(_transaction);
		// apply() comes after applyDefaults, so the default is put before the transaction is
		// applied; the reverse order would put it into a transaction that has already been
		// applied.
		_transaction.apply();
		return this;
	}

	// Starts a batch on this instance: the returned builder puts into one transaction from
	// updateFields() until its apply() is called. Unlike build(), this path runs no defaults.
	public TransactionBuilder startTransaction() {
		return new TransactionBuilder(updateFields());
	}

	// Entry point for new instances; each call creates a fresh instance and opens its transaction
	// at once.
	@Nonnull
	public static Builder builder() {
		return new Builder();
	}

	// Collects field values into a transaction of a new instance and finishes in build(). Every
	// setter only puts into _transaction and returns this, so calls chain; the instance itself is
	// touched only by build().
	@SCRATCHBuilderCheck({})
	public static class Builder {
		// Created as the builder is constructed; the transaction on the next line depends on it,
		// so the two must stay in this order.
		private final FlexComponentImpl _instance = new FlexComponentImpl();
		private final FieldsTransaction _transaction = _instance.updateFields();
		// Package-private; use FlexComponentImpl.builder().
		Builder() {}

		// Setters from here to build() only put into the pending transaction; a value passed as
		// null is put as null.
		public Builder flexDirection(@Nullable FlexComponentDirection _flexDirection) {
			_transaction.put(FlexComponentMeta.flexDirection, _flexDirection);
			return this;
		}

		public Builder flexWrap(@Nullable FlexComponentWrap _flexWrap) {
			_transaction.put(FlexComponentMeta.flexWrap, _flexWrap);
			return this;
		}

		public Builder justifyContent(@Nullable FlexComponentJustifyContent _justifyContent) {
			_transaction.put(FlexComponentMeta.justifyContent, _justifyContent);
			return this;
		}

		public Builder alignItems(@Nullable FlexComponentAlignItems _alignItems) {
			_transaction.put(FlexComponentMeta.alignItems, _alignItems);
			return this;
		}

		public Builder alignContent(@Nullable FlexComponentAlignContent _alignContent) {
			_transaction.put(FlexComponentMeta.alignContent, _alignContent);
			return this;
		}

		public Builder backgroundColor(@Nullable ComponentRGBColor _backgroundColor) {
			_transaction.put(FlexComponentMeta.backgroundColor, _backgroundColor);
			return this;
		}

		public Builder selectedBackgroundColor(@Nullable ComponentRGBColor _selectedBackgroundColor) {
			_transaction.put(FlexComponentMeta.selectedBackgroundColor, _selectedBackgroundColor);
			return this;
		}

		public Builder highlightedColor(@Nullable ComponentRGBColor _highlightedColor) {
			_transaction.put(FlexComponentMeta.highlightedColor, _highlightedColor);
			return this;
		}

		public Builder isHighlightBorderless(@Nullable Boolean _isHighlightBorderless) {
			_transaction.put(FlexComponentMeta.isHighlightBorderless, _isHighlightBorderless);
			return this;
		}

		public Builder color(@Nullable ComponentRGBColor _color) {
			_transaction.put(FlexComponentMeta.color, _color);
			return this;
		}

		public Builder selectedColor(@Nullable ComponentRGBColor _selectedColor) {
			_transaction.put(FlexComponentMeta.selectedColor, _selectedColor);
			return this;
		}

		public Builder borderWidth(@Nullable String _borderWidth) {
			_transaction.put(FlexComponentMeta.borderWidth, _borderWidth);
			return this;
		}

		public Builder borderColor(@Nullable ComponentRGBColor _borderColor) {
			_transaction.put(FlexComponentMeta.borderColor, _borderColor);
			return this;
		}

		public Builder weight(@Nullable Double _weight) {
			_transaction.put(FlexComponentMeta.weight, _weight);
			return this;
		}

		public Builder topMargin(@Nullable String _topMargin) {
			_transaction.put(FlexComponentMeta.topMargin, _topMargin);
			return this;
		}

		public Builder rightMargin(@Nullable String _rightMargin) {
			_transaction.put(FlexComponentMeta.rightMargin, _rightMargin);
			return this;
		}

		public Builder bottomMargin(@Nullable String _bottomMargin) {
			_transaction.put(FlexComponentMeta.bottomMargin, _bottomMargin);
			return this;
		}

		public Builder leftMargin(@Nullable String _leftMargin) {
			_transaction.put(FlexComponentMeta.leftMargin, _leftMargin);
			return this;
		}

		public Builder topPadding(@Nullable String _topPadding) {
			_transaction.put(FlexComponentMeta.topPadding, _topPadding);
			return this;
		}

		public Builder rightPadding(@Nullable String _rightPadding) {
			_transaction.put(FlexComponentMeta.rightPadding, _rightPadding);
			return this;
		}

		public Builder bottomPadding(@Nullable String _bottomPadding) {
			_transaction.put(FlexComponentMeta.bottomPadding, _bottomPadding);
			return this;
		}

		public Builder leftPadding(@Nullable String _leftPadding) {
			_transaction.put(FlexComponentMeta.leftPadding, _leftPadding);
			return this;
		}

		public Builder height(@Nullable String _height) {
			_transaction.put(FlexComponentMeta.height, _height);
			return this;
		}

		public Builder width(@Nullable String _width) {
			_transaction.put(FlexComponentMeta.width, _width);
			return this;
		}

		public Builder id(@Nullable String _id) {
			_transaction.put(FlexComponentMeta.id, _id);
			return this;
		}

		public Builder viewId(@Nullable Integer _viewId) {
			_transaction.put(FlexComponentMeta.viewId, _viewId);
			return this;
		}

		public Builder onTap(@Nullable Action _onTap) {
			_transaction.put(FlexComponentMeta.onTap, _onTap);
			return this;
		}

		public Builder onLongPress(@Nullable Action _onLongPress) {
			_transaction.put(FlexComponentMeta.onLongPress, _onLongPress);
			return this;
		}

		public Builder alpha(@Nullable Double _alpha) {
			_transaction.put(FlexComponentMeta.alpha, _alpha);
			return this;
		}

		public Builder alignment(@Nullable Alignment _alignment) {
			_transaction.put(FlexComponentMeta.alignment, _alignment);
			return this;
		}

		public Builder verticalAlignment(@Nullable VerticalAlignment _verticalAlignment) {
			_transaction.put(FlexComponentMeta.verticalAlignment, _verticalAlignment);
			return this;
		}

		public Builder childComponents(@Nullable List<Component> _childComponents) {
			_transaction.put(FlexComponentMeta.childComponents, _childComponents);
			return this;
		}

		public Builder behavior(@Nullable Behavior _behavior) {
			_transaction.put(FlexComponentMeta.behavior, _behavior);
			return this;
		}

		public Builder flexGrow(@Nullable String _flexGrow) {
			_transaction.put(FlexComponentMeta.flexGrow, _flexGrow);
			return this;
		}

		public Builder selected(@Nullable Boolean _selected) {
			_transaction.put(FlexComponentMeta.selected, _selected);
			return this;
		}

		public Builder reusableIdentifier(@Nullable String _reusableIdentifier) {
			_transaction.put(FlexComponentMeta.reusableIdentifier, _reusableIdentifier);
			return this;
		}

		public Builder shadow(@Nullable String _shadow) {
			_transaction.put(FlexComponentMeta.shadow, _shadow);
			return this;
		}

		public Builder stopTouchEventPropagation(@Nullable Boolean _stopTouchEventPropagation) {
			_transaction.put(FlexComponentMeta.stopTouchEventPropagation, _stopTouchEventPropagation);
			return this;
		}

		public Builder androidClipToPadding(@Nullable Boolean _androidClipToPadding) {
			_transaction.put(FlexComponentMeta.androidClipToPadding, _androidClipToPadding);
			return this;
		}

		public Builder clipsToBounds(@Nullable Boolean _clipsToBounds) {
			_transaction.put(FlexComponentMeta.clipsToBounds, _clipsToBounds);
			return this;
		}

		public Builder rotationDegrees(@Nullable Double _rotationDegrees) {
			_transaction.put(FlexComponentMeta.rotationDegrees, _rotationDegrees);
			return this;
		}

		// isHidden may be left out: build() supplies the default when the transaction has no value
		// for it.
		public Builder isHidden(@Nonnull Boolean _isHidden) {
			_transaction.put(FlexComponentMeta.isHidden, _isHidden);
			return this;
		}

		// Defaults come first, then apply, so a missing isHidden is put into the same transaction
		// before it is applied. The builder keeps its instance and transaction, so calling build()
		// twice returns the same object and calls apply() on the same transaction again.
		@Nonnull
		public FlexComponentImpl build() {
			_instance.applyDefaults(_transaction);
			_transaction.apply();
			return _instance;
		}
	}

	// Batches writes on an instance that already exists, using the transaction passed in by
	// startTransaction(). Each setter only puts and returns this. The transaction is applied only
	// in apply(), and unlike Builder no defaults are filled in.
	public static class TransactionBuilder {
		private final FieldsTransaction _transaction;
		/**
		 * Package-private; obtained through startTransaction().
		 */
		TransactionBuilder(final FieldsTransaction transaction) {
			_transaction = transaction;
		}

		/**
		 * Same put-and-return pattern as Builder, but aimed at an instance that may already hold
		 * values.
		 */
		public TransactionBuilder flexDirection(@Nullable FlexComponentDirection _flexDirection) {
			_transaction.put(FlexComponentMeta.flexDirection, _flexDirection);
			return this;
		}

		public TransactionBuilder flexWrap(@Nullable FlexComponentWrap _flexWrap) {
			_transaction.put(FlexComponentMeta.flexWrap, _flexWrap);
			return this;
		}

		public TransactionBuilder justifyContent(@Nullable FlexComponentJustifyContent _justifyContent) {
			_transaction.put(FlexComponentMeta.justifyContent, _justifyContent);
			return this;
		}

		public TransactionBuilder alignItems(@Nullable FlexComponentAlignItems _alignItems) {
			_transaction.put(FlexComponentMeta.alignItems, _alignItems);
			return this;
		}

		public TransactionBuilder alignContent(@Nullable FlexComponentAlignContent _alignContent) {
			_transaction.put(FlexComponentMeta.alignContent, _alignContent);
			return this;
		}

		public TransactionBuilder backgroundColor(@Nullable ComponentRGBColor _backgroundColor) {
			_transaction.put(FlexComponentMeta.backgroundColor, _backgroundColor);
			return this;
		}

		public TransactionBuilder selectedBackgroundColor(@Nullable ComponentRGBColor _selectedBackgroundColor) {
			_transaction.put(FlexComponentMeta.selectedBackgroundColor, _selectedBackgroundColor);
			return this;
		}

		public TransactionBuilder highlightedColor(@Nullable ComponentRGBColor _highlightedColor) {
			_transaction.put(FlexComponentMeta.highlightedColor, _highlightedColor);
			return this;
		}

		public TransactionBuilder isHighlightBorderless(@Nullable Boolean _isHighlightBorderless) {
			_transaction.put(FlexComponentMeta.isHighlightBorderless, _isHighlightBorderless);
			return this;
		}

		public TransactionBuilder color(@Nullable ComponentRGBColor _color) {
			_transaction.put(FlexComponentMeta.color, _color);
			return this;
		}

		public TransactionBuilder selectedColor(@Nullable ComponentRGBColor _selectedColor) {
			_transaction.put(FlexComponentMeta.selectedColor, _selectedColor);
			return this;
		}

		public TransactionBuilder borderWidth(@Nullable String _borderWidth) {
			_transaction.put(FlexComponentMeta.borderWidth, _borderWidth);
			return this;
		}

		public TransactionBuilder borderColor(@Nullable ComponentRGBColor _borderColor) {
			_transaction.put(FlexComponentMeta.borderColor, _borderColor);
			return this;
		}

		public TransactionBuilder weight(@Nullable Double _weight) {
			_transaction.put(FlexComponentMeta.weight, _weight);
			return this;
		}

		public TransactionBuilder topMargin(@Nullable String _topMargin) {
			_transaction.put(FlexComponentMeta.topMargin, _topMargin);
			return this;
		}

		public TransactionBuilder rightMargin(@Nullable String _rightMargin) {
			_transaction.put(FlexComponentMeta.rightMargin, _rightMargin);
			return this;
		}

		public TransactionBuilder bottomMargin(@Nullable String _bottomMargin) {
			_transaction.put(FlexComponentMeta.bottomMargin, _bottomMargin);
			return this;
		}

		public TransactionBuilder leftMargin(@Nullable String _leftMargin) {
			_transaction.put(FlexComponentMeta.leftMargin, _leftMargin);
			return this;
		}

		public TransactionBuilder topPadding(@Nullable String _topPadding) {
			_transaction.put(FlexComponentMeta.topPadding, _topPadding);
			return this;
		}

		public TransactionBuilder rightPadding(@Nullable String _rightPadding) {
			_transaction.put(FlexComponentMeta.rightPadding, _rightPadding);
			return this;
		}

		public TransactionBuilder bottomPadding(@Nullable String _bottomPadding) {
			_transaction.put(FlexComponentMeta.bottomPadding, _bottomPadding);
			return this;
		}

		public TransactionBuilder leftPadding(@Nullable String _leftPadding) {
			_transaction.put(FlexComponentMeta.leftPadding, _leftPadding);
			return this;
		}

		public TransactionBuilder height(@Nullable String _height) {
			_transaction.put(FlexComponentMeta.height, _height);
			return this;
		}

		public TransactionBuilder width(@Nullable String _width) {
			_transaction.put(FlexComponentMeta.width, _width);
			return this;
		}

		public TransactionBuilder id(@Nullable String _id) {
			_transaction.put(FlexComponentMeta.id, _id);
			return this;
		}

		public TransactionBuilder viewId(@Nullable Integer _viewId) {
			_transaction.put(FlexComponentMeta.viewId, _viewId);
			return this;
		}

		public TransactionBuilder onTap(@Nullable Action _onTap) {
			_transaction.put(FlexComponentMeta.onTap, _onTap);
			return this;
		}

		public TransactionBuilder onLongPress(@Nullable Action _onLongPress) {
			_transaction.put(FlexComponentMeta.onLongPress, _onLongPress);
			return this;
		}

		public TransactionBuilder alpha(@Nullable Double _alpha) {
			_transaction.put(FlexComponentMeta.alpha, _alpha);
			return this;
		}

		public TransactionBuilder alignment(@Nullable Alignment _alignment) {
			_transaction.put(FlexComponentMeta.alignment, _alignment);
			return this;
		}

		public TransactionBuilder verticalAlignment(@Nullable VerticalAlignment _verticalAlignment) {
			_transaction.put(FlexComponentMeta.verticalAlignment, _verticalAlignment);
			return this;
		}

		public TransactionBuilder childComponents(@Nullable List<Component> _childComponents) {
			_transaction.put(FlexComponentMeta.childComponents, _childComponents);
			return this;
		}

		public TransactionBuilder behavior(@Nullable Behavior _behavior) {
			_transaction.put(FlexComponentMeta.behavior, _behavior);
			return this;
		}

		public TransactionBuilder flexGrow(@Nullable String _flexGrow) {
			_transaction.put(FlexComponentMeta.flexGrow, _flexGrow);
			return this;
		}

		public TransactionBuilder selected(@Nullable Boolean _selected) {
			_transaction.put(FlexComponentMeta.selected, _selected);
			return this;
		}

		public TransactionBuilder reusableIdentifier(@Nullable String _reusableIdentifier) {
			_transaction.put(FlexComponentMeta.reusableIdentifier, _reusableIdentifier);
			return this;
		}

		public TransactionBuilder shadow(@Nullable String _shadow) {
			_transaction.put(FlexComponentMeta.shadow, _shadow);
			return this;
		}

		public TransactionBuilder stopTouchEventPropagation(@Nullable Boolean _stopTouchEventPropagation) {
			_transaction.put(FlexComponentMeta.stopTouchEventPropagation, _stopTouchEventPropagation);
			return this;
		}

		public TransactionBuilder androidClipToPadding(@Nullable Boolean _androidClipToPadding) {
			_transaction.put(FlexComponentMeta.androidClipToPadding, _androidClipToPadding);
			return this;
		}

		public TransactionBuilder clipsToBounds(@Nullable Boolean _clipsToBounds) {
			_transaction.put(FlexComponentMeta.clipsToBounds, _clipsToBounds);
			return this;
		}

		public TransactionBuilder rotationDegrees(@Nullable Double _rotationDegrees) {
			_transaction.put(FlexComponentMeta.rotationDegrees, _rotationDegrees);
			return this;
		}

		/**
		 * No default step runs here, so a null put for isHidden is passed on as is;
		 * validateNonnull() reports it if isHidden then reads back null.
		 */
		public TransactionBuilder isHidden(@Nonnull Boolean _isHidden) {
			_transaction.put(FlexComponentMeta.isHidden, _isHidden);
			return this;
		}

		/**
		 * Applies every value put through this builder in one call on the shared transaction. The
		 * builder keeps the transaction, so puts made after apply() go into the same object.
		 */
		public void apply() {
			_transaction.apply();
		}
	}
}
