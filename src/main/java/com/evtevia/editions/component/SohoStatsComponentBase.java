/*
 * Keeps the state of a stats layout component as typed fields inside a SimpleViewModel delegate,
 * keyed by constants on SohoStatsComponentMeta. Getters read through getField and setters write
 * one field each through updateField. Builder and TransactionBuilder instead queue several puts in
 * one FieldsTransaction that is written only when it is applied. Builder and applyDefaults fill in
 * isHidden when the transaction holds no value for it, and validateNonnull reports the field if it
 * is still null. Android data binding listeners see changes through an adapter built on
 * observeAll, and equality and hashing come from the delegate.
 */
package com.evtevia.editions.component;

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
import com.evtevia.editions.model.SportConfig;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * Every field value lives in the delegate, not in Java fields of this class, so getters, setters,
 * builders, equals and hashCode all work on one store.
 */
public class SohoStatsComponentBase implements SohoStatsComponent {
	/**
	 * This is the only backing store for field values. equals and hashCode look only at this
	 * object, so two instances are equal exactly when their delegates are.
	 */
	private final SimpleViewModel simpleViewModelDelegate;
	/**
	 * Bridges the delegate's observeAll stream to androidx data binding callbacks. It is created
	 * once in the constructor and is not reassigned anywhere in this class.
	 */
	private SCRATCHAndroidGenericObservableAdapter androidObservableAdapter;
	/**
	 * Built with this instance and the flags true and false, then returned unchanged by meta() for
	 * the life of the instance.
	 */
	private final SohoStatsComponentMeta _meta;

	SohoStatsComponentBase() {
		// The delegate must be assigned first, because observeAll() on the next line reads it;
		// with the lines swapped, construction would throw a NullPointerException.
		simpleViewModelDelegate = new SimpleViewModel();
		// The adapter gets the stream of all field changes, so an update to any field can reach
		// the registered property-changed callbacks.
		androidObservableAdapter = new SCRATCHAndroidGenericObservableAdapter(this, observeAll());

		_meta = new SohoStatsComponentMeta(this, true, false);
	}

	/**
	 * Collects the names of nonnull fields whose current value is null and throws once, naming all
	 * of them; isHidden is the only such field here. Returns this so a call can end a chain such
	 * as builder().build().validateNonnull().
	 */
	@Nonnull
	public SohoStatsComponent validateNonnull()  {
		List<String> nullFields = new ArrayList<>();
		if(isHidden() == null) {
			nullFields.add("isHidden");
		}
		// For example, with isHidden unset, nullFields is [isHidden] and the message reads "Null
		// nonnull fields: isHidden"; the ", " separator appears only when more than one name is
		// listed.
		if(!nullFields.isEmpty()) {
			throw new SCRATCHModelNullFieldException("Null nonnull fields: " + SCRATCHStringUtils.join(nullFields, ", "));
		}
		return this;
	}
	
	public SohoStatsComponentMeta meta() {
		return _meta;
	}

	/**
	 * Hashes the delegate so that hashCode agrees with equals, which also compares only the
	 * delegates.
	 */
	@Override
	public int hashCode() {
		return simpleViewModelDelegate.hashCode();
	}

	/**
	 * The getters and setters key every value by a SohoStatsComponentMeta constant, so those
	 * constants are the fields this stream can report on.
	 */
	public <T> SCRATCHObservable<T> observeOne(final FieldInterface<T> field) {
		return simpleViewModelDelegate.observeOne(field);
	}

	/**
	 * Streams changes of the listed fields together as one Fields value.
	 */
	public SCRATCHObservable<Fields> observe(List<? extends FieldInterface> fields) {
		return simpleViewModelDelegate.observe(fields);
	}

	/**
	 * The constructor also calls this to feed the data binding adapter.
	 */
	public SCRATCHObservable<Fields> observeAll() {
		return simpleViewModelDelegate.observeAll();
	}
		
	/**
	 * Opens a FieldsTransaction on the delegate; queued puts are written by calling apply() on it,
	 * as Builder.build and TransactionBuilder.apply do. This method and cancel() are synchronized
	 * on this instance, while the other delegating methods take no lock here.
	 */
	public synchronized FieldsTransaction updateFields() {
		return simpleViewModelDelegate.updateFields();
	}

	public <T> void cancelAndReplaceField(FieldInterface<T> field, T value) {
		simpleViewModelDelegate.cancelAndReplaceField(field, value);
	}

	/**
	 * Every setter below routes through here, one field per call; to change several fields
	 * together, use startTransaction instead.
	 */
	public <T> void updateField(FieldInterface<T> field, T value) {
		simpleViewModelDelegate.updateField(field, value);
	}
		
	/**
	 * Every getter below routes through here with its SohoStatsComponentMeta key.
	 */
	public <T> T getField(final FieldInterface<T> field) {
		return simpleViewModelDelegate.getField(field);
	}
	
	/**
	 * Locks the same monitor as updateFields, so on one instance the two cannot run at the same
	 * time.
	 */
	public synchronized void cancel() {
		simpleViewModelDelegate.cancel();
	}

	/**
	 * Final, so subclasses cannot override attach or detach. The runnables given to the setters
	 * below are stored in the same delegate.
	 */
	public final void attach() {
		simpleViewModelDelegate.attach();
	}

	public final void detach() {
		simpleViewModelDelegate.detach();
	}

	public void setAttachRunnable(Runnable attachRunnable) {
		simpleViewModelDelegate.setAttachRunnable(attachRunnable);
	}

	public void setDetachRunnable(Runnable detachRunnable) {
		simpleViewModelDelegate.setDetachRunnable(detachRunnable);
	}

	public SCRATCHSubscriptionManager subscriptionManager() {
		return simpleViewModelDelegate.subscriptionManager();
	}
	
	/**
	 * Uses instanceof, so a subclass instance can equal a base instance when their delegates are
	 * equal; the identity check handles the trivial case first.
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (!(obj instanceof SohoStatsComponentBase)) {
			return false;
		}
		SohoStatsComponentBase other = (SohoStatsComponentBase) obj;
		// Compares the delegates' field state rather than the identity of the wrapper objects.
		return simpleViewModelDelegate.equals(other.simpleViewModelDelegate);
	}
	
	public SportConfig sportConfig() {
		// Returns the value set by setSportConfig, Builder.sportConfig or
		// TransactionBuilder.sportConfig.
		return getField(SohoStatsComponentMeta.sportConfig);
	}

	/**
	 * Die Hintergrundfarbe
	 *
	 * @return Die Hintergrundfarbe
	 */
	@Nullable
	public ComponentRGBColor getBackgroundColor() {
	    // Like every getter here, this only reads the delegate; nothing is defaulted or converted
	    // on read.
	    return getField(SohoStatsComponentMeta.backgroundColor);
	}

	/**
	 * Die Hintergrundfarbe bei selektierter Komponente
	 *
	 * @return Die Hintergrundfarbe bei selektierter Komponente
	 */
	@Nullable
	public ComponentRGBColor getSelectedBackgroundColor() {
	    return getField(SohoStatsComponentMeta.selectedBackgroundColor);
	}

	/**
	 * Die Highlight Farbe.
	 *
	 * @return Die Highlight Farbe.
	 */
	@Nullable
	public ComponentRGBColor getHighlightedColor() {
	    return getField(SohoStatsComponentMeta.highlightedColor);
	}

	/**
	 * Ob das Highlight ohne Border ist.
	 *
	 * @return Ob das Highlight ohne Border ist.
	 */
	@Nullable
	public Boolean isHighlightBorderless() {
	    return getField(SohoStatsComponentMeta.isHighlightBorderless);
	}

	/**
	 * Die Farbe
	 *
	 * @return Die Farbe
	 */
	@Nullable
	public ComponentRGBColor getColor() {
	    return getField(SohoStatsComponentMeta.color);
	}

	/**
	 * Die Farbe bei selektierter Komponente
	 *
	 * @return Die Farbe bei selektierter Komponente
	 */
	@Nullable
	public ComponentRGBColor getSelectedColor() {
	    return getField(SohoStatsComponentMeta.selectedColor);
	}

	/**
	 * Die Breite des Border
	 *
	 * @return Die Breite des Border
	 */
	@Nullable
	public String getBorderWidth() {
	    // Border width, margins, paddings, height and width are kept as Strings. This class never
	    // parses them, so any unit handling is left to whatever reads them.
	    return getField(SohoStatsComponentMeta.borderWidth);
	}

	/**
	 * Die Farbe des Border
	 *
	 * @return Die Farbe des Border
	 */
	@Nullable
	public ComponentRGBColor getBorderColor() {
	    return getField(SohoStatsComponentMeta.borderColor);
	}

	/**
	 * Die Lineare Repräsentation der Grösse dieser Komponente
	 *
	 * @return Die Lineare Repräsentation der Grösse dieser Komponente
	 */
	@Nullable
	public Double getWeight() {
	    // Weight, alpha and rotation are stored as given Doubles; no range is checked anywhere in
	    // this class.
	    return getField(SohoStatsComponentMeta.weight);
	}

	/**
	 * Top margin
	 *
	 * @return Top margin
	 */
	@Nullable
	public String topMargin() {
	    return getField(SohoStatsComponentMeta.topMargin);
	}

	/**
	 * Right margin
	 *
	 * @return Right margin
	 */
	@Nullable
	public String rightMargin() {
	    return getField(SohoStatsComponentMeta.rightMargin);
	}

	/**
	 * Bottom margin
	 *
	 * @return Bottom margin
	 */
	@Nullable
	public String bottomMargin() {
	    return getField(SohoStatsComponentMeta.bottomMargin);
	}

	/**
	 * Left margin
	 *
	 * @return Left margin
	 */
	@Nullable
	public String leftMargin() {
	    return getField(SohoStatsComponentMeta.leftMargin);
	}

	/**
	 * Top padding
	 *
	 * @return Top padding
	 */
	@Nullable
	public String topPadding() {
	    return getField(SohoStatsComponentMeta.topPadding);
	}

	/**
	 * Right padding
	 *
	 * @return Right padding
	 */
	@Nullable
	public String rightPadding() {
	    return getField(SohoStatsComponentMeta.rightPadding);
	}

	/**
	 * Bottom padding
	 *
	 * @return Bottom padding
	 */
	@Nullable
	public String bottomPadding() {
	    return getField(SohoStatsComponentMeta.bottomPadding);
	}

	/**
	 * Left padding
	 *
	 * @return Left padding
	 */
	@Nullable
	public String leftPadding() {
	    return getField(SohoStatsComponentMeta.leftPadding);
	}

	/**
	 * Die Höhe der Komponente
	 *
	 * @return Die Höhe der Komponente
	 */
	@Nullable
	public String getHeight() {
	    return getField(SohoStatsComponentMeta.height);
	}

	/**
	 * Die Breite der Komponente
	 *
	 * @return Die Breite der Komponente
	 */
	@Nullable
	public String getWidth() {
	    return getField(SohoStatsComponentMeta.width);
	}

	/**
	 * Der Identifikator der Komponente
	 *
	 * @return Der Identifikator der Komponente
	 */
	@Nullable
	public String getId() {
	    return getField(SohoStatsComponentMeta.id);
	}

	/**
	 * Android view id for this component
	 *
	 * @return Android view id for this component
	 */
	@Nullable
	public Integer getViewId() {
	    // Unlike the String id above, the view id is held as an Integer.
	    return getField(SohoStatsComponentMeta.viewId);
	}

	/**
	 * Aktion die bei Klick auf die Komponente ausgeführt werden soll
	 *
	 * @return Aktion die bei Klick auf die Komponente ausgeführt werden soll
	 */
	@Nullable
	public Action getOnTap() {
	    return getField(SohoStatsComponentMeta.onTap);
	}

	/**
	 * Aktion die bei Long Press auf die Komponente ausgeführt werden soll
	 *
	 * @return Aktion die bei Long Press auf die Komponente ausgeführt werden soll
	 */
	@Nullable
	public Action getOnLongPress() {
	    return getField(SohoStatsComponentMeta.onLongPress);
	}

	/**
	 * Transparent alpha value for this component
	 *
	 * @return Transparent alpha value for this component
	 */
	@Nullable
	public Double getAlpha() {
	    return getField(SohoStatsComponentMeta.alpha);
	}

	/**
	 * Horizontal Ausrichtung der Komponente.
	 *
	 * @return Horizontal Ausrichtung der Komponente.
	 */
	@Nullable
	public Alignment getAlignment() {
	    return getField(SohoStatsComponentMeta.alignment);
	}

	/**
	 * Vertikale Ausrichtung der Komponente.
	 *
	 * @return Vertikale Ausrichtung der Komponente.
	 */
	@Nullable
	public VerticalAlignment getVerticalAlignment() {
	    return getField(SohoStatsComponentMeta.verticalAlignment);
	}

	/**
	 * Die Liste an Kinder-Komponenten
	 *
	 * @return Die Liste an Kinder-Komponenten
	 */
	@Nullable
	public List<Component> childComponents() {
	    // The child list is one field value, so replacing children goes through setChildComponents
	    // or a builder.
	    return getField(SohoStatsComponentMeta.childComponents);
	}

	/**
	 * Spezifisches Verhalten der Komponente
	 *
	 * @return Spezifisches Verhalten der Komponente
	 */
	@Nullable
	public Behavior getBehavior() {
	    return getField(SohoStatsComponentMeta.behavior);
	}

	/**
	 * Flex grow
	 *
	 * @return Flex grow
	 */
	@Nullable
	public String getFlexGrow() {
	    return getField(SohoStatsComponentMeta.flexGrow);
	}

	/**
	 * Determines whether this view is currently selected
	 *
	 * @return Determines whether this view is currently selected
	 */
	@Nullable
	public Boolean getSelected() {
	    return getField(SohoStatsComponentMeta.selected);
	}

	/**
	 * Reusable view identifier postfix.
	 *
	 * @return Reusable view identifier postfix.
	 */
	@Nullable
	public String getReusableIdentifier() {
	    return getField(SohoStatsComponentMeta.reusableIdentifier);
	}

	/**
	 * Shadow.
	 *
	 * @return Shadow.
	 */
	@Nullable
	public String getShadow() {
	    return getField(SohoStatsComponentMeta.shadow);
	}

	/**
	 * Indique si l'on doit informer les view parent du toucher
	 *
	 * @return Indique si l'on doit informer les view parent du toucher
	 */
	@Nullable
	public Boolean getStopTouchEventPropagation() {
	    // Boolean fields here are nullable, so a reader can tell null apart from false.
	    return getField(SohoStatsComponentMeta.stopTouchEventPropagation);
	}

	/**
	 * Whether to apply the view's padding as insets to the subviews of the view specified by clipToPadding.
	 *
	 * @return Whether to apply the view's padding as insets to the subviews of the view specified by clipToPadding.
	 */
	@Nullable
	public Boolean androidClipToPadding() {
	    return getField(SohoStatsComponentMeta.androidClipToPadding);
	}

	/**
	 * Whether to clip subviews to the view
	 *
	 * @return Whether to clip subviews to the view
	 */
	@Nullable
	public Boolean clipsToBounds() {
	    return getField(SohoStatsComponentMeta.clipsToBounds);
	}

	/**
	 * Rotation degrees.
	 *
	 * @return Rotation degrees.
	 */
	@Nullable
	public Double rotationDegrees() {
	    return getField(SohoStatsComponentMeta.rotationDegrees);
	}

	/**
	 * Is component hidden?
	 *
	 * @return Is component hidden?
	 */
	@Nonnull
	public Boolean isHidden() {
		// Although annotated nonnull, this reads the field like any other getter. applyDefaults
		// and Builder.build supply a value when none is present, and validateNonnull reports the
		// field if it is still null.
		return getField(SohoStatsComponentMeta.isHidden);
	}

	/**
	 * Each setter writes its field at once through updateField. Calling several setters in a row
	 * makes that many separate updates, whereas startTransaction groups them into one apply.
	 */
	public void setSportConfig(SportConfig sportConfig) {
		updateField(SohoStatsComponentMeta.sportConfig, sportConfig);
	}

	public void setBackgroundColor(@Nullable ComponentRGBColor backgroundColor) {
		updateField(SohoStatsComponentMeta.backgroundColor, backgroundColor);
	}

	public void setSelectedBackgroundColor(@Nullable ComponentRGBColor selectedBackgroundColor) {
		updateField(SohoStatsComponentMeta.selectedBackgroundColor, selectedBackgroundColor);
	}

	public void setHighlightedColor(@Nullable ComponentRGBColor highlightedColor) {
		updateField(SohoStatsComponentMeta.highlightedColor, highlightedColor);
	}

	public void setIsHighlightBorderless(@Nullable Boolean isHighlightBorderless) {
		updateField(SohoStatsComponentMeta.isHighlightBorderless, isHighlightBorderless);
	}

	public void setColor(@Nullable ComponentRGBColor color) {
		updateField(SohoStatsComponentMeta.color, color);
	}

	public void setSelectedColor(@Nullable ComponentRGBColor selectedColor) {
		updateField(SohoStatsComponentMeta.selectedColor, selectedColor);
	}

	public void setBorderWidth(@Nullable String borderWidth) {
		updateField(SohoStatsComponentMeta.borderWidth, borderWidth);
	}

	public void setBorderColor(@Nullable ComponentRGBColor borderColor) {
		updateField(SohoStatsComponentMeta.borderColor, borderColor);
	}

	public void setWeight(@Nullable Double weight) {
		updateField(SohoStatsComponentMeta.weight, weight);
	}

	public void setTopMargin(@Nullable String topMargin) {
		updateField(SohoStatsComponentMeta.topMargin, topMargin);
	}

	public void setRightMargin(@Nullable String rightMargin) {
		updateField(SohoStatsComponentMeta.rightMargin, rightMargin);
	}

	public void setBottomMargin(@Nullable String bottomMargin) {
		updateField(SohoStatsComponentMeta.bottomMargin, bottomMargin);
	}

	public void setLeftMargin(@Nullable String leftMargin) {
		updateField(SohoStatsComponentMeta.leftMargin, leftMargin);
	}

	public void setTopPadding(@Nullable String topPadding) {
		updateField(SohoStatsComponentMeta.topPadding, topPadding);
	}

	public void setRightPadding(@Nullable String rightPadding) {
		updateField(SohoStatsComponentMeta.rightPadding, rightPadding);
	}

	public void setBottomPadding(@Nullable String bottomPadding) {
		updateField(SohoStatsComponentMeta.bottomPadding, bottomPadding);
	}

	public void setLeftPadding(@Nullable String leftPadding) {
		updateField(SohoStatsComponentMeta.leftPadding, leftPadding);
	}

	public void setHeight(@Nullable String height) {
		updateField(SohoStatsComponentMeta.height, height);
	}

	public void setWidth(@Nullable String width) {
		updateField(SohoStatsComponentMeta.width, width);
	}

	public void setId(@Nullable String id) {
		updateField(SohoStatsComponentMeta.id, id);
	}

	public void setViewId(@Nullable Integer viewId) {
		updateField(SohoStatsComponentMeta.viewId, viewId);
	}

	/**
	 * The Action is only stored as a field value; nothing in this class runs it.
	 */
	public void setOnTap(@Nullable Action onTap) {
		updateField(SohoStatsComponentMeta.onTap, onTap);
	}

	public void setOnLongPress(@Nullable Action onLongPress) {
		updateField(SohoStatsComponentMeta.onLongPress, onLongPress);
	}

	public void setAlpha(@Nullable Double alpha) {
		updateField(SohoStatsComponentMeta.alpha, alpha);
	}

	public void setAlignment(@Nullable Alignment alignment) {
		updateField(SohoStatsComponentMeta.alignment, alignment);
	}

	public void setVerticalAlignment(@Nullable VerticalAlignment verticalAlignment) {
		updateField(SohoStatsComponentMeta.verticalAlignment, verticalAlignment);
	}

	public void setChildComponents(@Nullable List<Component> childComponents) {
		updateField(SohoStatsComponentMeta.childComponents, childComponents);
	}

	public void setBehavior(@Nullable Behavior behavior) {
		updateField(SohoStatsComponentMeta.behavior, behavior);
	}

	public void setFlexGrow(@Nullable String flexGrow) {
		updateField(SohoStatsComponentMeta.flexGrow, flexGrow);
	}

	public void setSelected(@Nullable Boolean selected) {
		updateField(SohoStatsComponentMeta.selected, selected);
	}

	public void setReusableIdentifier(@Nullable String reusableIdentifier) {
		updateField(SohoStatsComponentMeta.reusableIdentifier, reusableIdentifier);
	}

	public void setShadow(@Nullable String shadow) {
		updateField(SohoStatsComponentMeta.shadow, shadow);
	}

	public void setStopTouchEventPropagation(@Nullable Boolean stopTouchEventPropagation) {
		updateField(SohoStatsComponentMeta.stopTouchEventPropagation, stopTouchEventPropagation);
	}

	public void setAndroidClipToPadding(@Nullable Boolean androidClipToPadding) {
		updateField(SohoStatsComponentMeta.androidClipToPadding, androidClipToPadding);
	}

	public void setClipsToBounds(@Nullable Boolean clipsToBounds) {
		updateField(SohoStatsComponentMeta.clipsToBounds, clipsToBounds);
	}

	public void setRotationDegrees(@Nullable Double rotationDegrees) {
		updateField(SohoStatsComponentMeta.rotationDegrees, rotationDegrees);
	}

	/**
	 * Unlike the other setters, this parameter is marked nonnull, matching the isHidden getter and
	 * the check in validateNonnull.
	 */
	public void setIsHidden(@Nonnull Boolean isHidden) {
		updateField(SohoStatsComponentMeta.isHidden, isHidden);
	}

	/**
	 * Callbacks are registered on the adapter made in the constructor, which listens to
	 * observeAll, so a change to any field may reach them.
	 */
	public void addOnPropertyChangedCallback(Observable.OnPropertyChangedCallback onPropertyChangedCallback) {
		androidObservableAdapter.addOnPropertyChangedCallback(onPropertyChangedCallback);
	}
	
	public void removeOnPropertyChangedCallback(Observable.OnPropertyChangedCallback onPropertyChangedCallback) {
		androidObservableAdapter.removeOnPropertyChangedCallback(onPropertyChangedCallback);
	}

	/**
	 * Puts a default isHidden into the given transaction only when the transaction yields null for
	 * it, so an explicit value put earlier, such as Builder.isHidden(true), is kept. It does not
	 * apply the transaction; callers do that, as applyDefaults() and Builder.build show.
	 */
	public void applyDefaults(FieldsTransaction transaction) {
		if(transaction.get(SohoStatsComponentMeta.isHidden) == null) {
			// The default comes from SCRATCHDefaultProviderBoolean, asked for a Boolean with an
			// argument map holding value=false.
			Map<String, Object> args = SCRATCHMapBuilder.<String, Object>builder().and("value", false).build();
			transaction.put(SohoStatsComponentMeta.isHidden, new SCRATCHDefaultProviderBoolean().provide(Boolean.class, args));
		}
	}
	
	/**
	 * Opens a fresh transaction, lets applyDefaults fill it, applies it and returns this for
	 * chaining. The null check in applyDefaults reads this new transaction, not the stored field
	 * directly.
	 */
	public SohoStatsComponentBase applyDefaults() {
		FieldsTransaction _transaction = updateFields();
		
		applyDefaults(_transaction);
		// Without apply(), the default would stay in the transaction and never reach the delegate.
		_transaction.apply();
		
		return this;
	}

	/**
	 * Wraps a fresh updateFields() transaction. Nothing is written until
	 * TransactionBuilder.apply(), and no defaults are added on this path.
	 */
	public TransactionBuilder startTransaction() {
		return new TransactionBuilder(updateFields());
	}

	/**
	 * The only way to get a Builder from outside the package, since its constructor is
	 * package-private.
	 */
	@Nonnull
	public static Builder builder() {
		return new Builder();
	}

	/**
	 * Each Builder owns one new instance and one open transaction on it. Its methods queue puts,
	 * and build() adds defaults and applies everything at once.
	 */
	@SCRATCHBuilderCheck({})
	public static class Builder {
		// Declared before _transaction because the next initializer calls updateFields() on it;
		// with the two lines swapped, that initializer would read a null _instance.
		private final SohoStatsComponentBase _instance = new SohoStatsComponentBase();
		// Opened once per Builder, so every value queued through this builder lands in a single
		// apply.
		private final FieldsTransaction _transaction = _instance.updateFields();

		Builder() {

		}

		// Each builder method only puts into the transaction and returns this; the instance holds
		// no value until build().
		public Builder sportConfig(SportConfig sportConfig) {
			_transaction.put(SohoStatsComponentMeta.sportConfig, sportConfig);
			return this;
		}

		public Builder backgroundColor(@Nullable ComponentRGBColor backgroundColor) {
			_transaction.put(SohoStatsComponentMeta.backgroundColor, backgroundColor);
			return this;
		}

		public Builder selectedBackgroundColor(@Nullable ComponentRGBColor selectedBackgroundColor) {
			_transaction.put(SohoStatsComponentMeta.selectedBackgroundColor, selectedBackgroundColor);
			return this;
		}

		public Builder highlightedColor(@Nullable ComponentRGBColor highlightedColor) {
			_transaction.put(SohoStatsComponentMeta.highlightedColor, highlightedColor);
			return this;
		}

		public Builder isHighlightBorderless(@Nullable Boolean isHighlightBorderless) {
			_transaction.put(SohoStatsComponentMeta.isHighlightBorderless, isHighlightBorderless);
			return this;
		}

		public Builder color(@Nullable ComponentRGBColor color) {
			_transaction.put(SohoStatsComponentMeta.color, color);
			return this;
		}

		public Builder selectedColor(@Nullable ComponentRGBColor selectedColor) {
			_transaction.put(SohoStatsComponentMeta.selectedColor, selectedColor);
			return this;
		}

		public Builder borderWidth(@Nullable String borderWidth) {
			_transaction.put(SohoStatsComponentMeta.borderWidth, borderWidth);
			return this;
		}

		public Builder borderColor(@Nullable ComponentRGBColor borderColor) {
			_transaction.put(SohoStatsComponentMeta.borderColor, borderColor);
			return this;
		}

		public Builder weight(@Nullable Double weight) {
			_transaction.put(SohoStatsComponentMeta.weight, weight);
			return this;
		}

		public Builder topMargin(@Nullable String topMargin) {
			_transaction.put(SohoStatsComponentMeta.topMargin, topMargin);
			return this;
		}

		public Builder rightMargin(@Nullable String rightMargin) {
			_transaction.put(SohoStatsComponentMeta.rightMargin, rightMargin);
			return this;
		}

		public Builder bottomMargin(@Nullable String bottomMargin) {
			_transaction.put(SohoStatsComponentMeta.bottomMargin, bottomMargin);
			return this;
		}

		public Builder leftMargin(@Nullable String leftMargin) {
			_transaction.put(SohoStatsComponentMeta.leftMargin, leftMargin);
			return this;
		}

		public Builder topPadding(@Nullable String topPadding) {
			_transaction.put(SohoStatsComponentMeta.topPadding, topPadding);
			return this;
		}

		public Builder rightPadding(@Nullable String rightPadding) {
			_transaction.put(SohoStatsComponentMeta.rightPadding, rightPadding);
			return this;
		}

		public Builder bottomPadding(@Nullable String bottomPadding) {
			_transaction.put(SohoStatsComponentMeta.bottomPadding, bottomPadding);
			return this;
		}

		public Builder leftPadding(@Nullable String leftPadding) {
			_transaction.put(SohoStatsComponentMeta.leftPadding, leftPadding);
			return this;
		}

		public Builder height(@Nullable String height) {
			_transaction.put(SohoStatsComponentMeta.height, height);
			return this;
		}

		public Builder width(@Nullable String width) {
			_transaction.put(SohoStatsComponentMeta.width, width);
			return this;
		}

		public Builder id(@Nullable String id) {
			_transaction.put(SohoStatsComponentMeta.id, id);
			return this;
		}

		public Builder viewId(@Nullable Integer viewId) {
			_transaction.put(SohoStatsComponentMeta.viewId, viewId);
			return this;
		}

		public Builder onTap(@Nullable Action onTap) {
			_transaction.put(SohoStatsComponentMeta.onTap, onTap);
			return this;
		}

		public Builder onLongPress(@Nullable Action onLongPress) {
			_transaction.put(SohoStatsComponentMeta.onLongPress, onLongPress);
			return this;
		}

		public Builder alpha(@Nullable Double alpha) {
			_transaction.put(SohoStatsComponentMeta.alpha, alpha);
			return this;
		}

		public Builder alignment(@Nullable Alignment alignment) {
			_transaction.put(SohoStatsComponentMeta.alignment, alignment);
			return this;
		}

		public Builder verticalAlignment(@Nullable VerticalAlignment verticalAlignment) {
			_transaction.put(SohoStatsComponentMeta.verticalAlignment, verticalAlignment);
			return this;
		}

		public Builder childComponents(@Nullable List<Component> childComponents) {
			_transaction.put(SohoStatsComponentMeta.childComponents, childComponents);
			return this;
		}

		public Builder behavior(@Nullable Behavior behavior) {
			_transaction.put(SohoStatsComponentMeta.behavior, behavior);
			return this;
		}

		public Builder flexGrow(@Nullable String flexGrow) {
			_transaction.put(SohoStatsComponentMeta.flexGrow, flexGrow);
			return this;
		}

		public Builder selected(@Nullable Boolean selected) {
			_transaction.put(SohoStatsComponentMeta.selected, selected);
			return this;
		}

		public Builder reusableIdentifier(@Nullable String reusableIdentifier) {
			_transaction.put(SohoStatsComponentMeta.reusableIdentifier, reusableIdentifier);
			return this;
		}

		public Builder shadow(@Nullable String shadow) {
			_transaction.put(SohoStatsComponentMeta.shadow, shadow);
			return this;
		}

		public Builder stopTouchEventPropagation(@Nullable Boolean stopTouchEventPropagation) {
			_transaction.put(SohoStatsComponentMeta.stopTouchEventPropagation, stopTouchEventPropagation);
			return this;
		}

		public Builder androidClipToPadding(@Nullable Boolean androidClipToPadding) {
			_transaction.put(SohoStatsComponentMeta.androidClipToPadding, androidClipToPadding);
			return this;
		}

		public Builder clipsToBounds(@Nullable Boolean clipsToBounds) {
			_transaction.put(SohoStatsComponentMeta.clipsToBounds, clipsToBounds);
			return this;
		}

		public Builder rotationDegrees(@Nullable Double rotationDegrees) {
			_transaction.put(SohoStatsComponentMeta.rotationDegrees, rotationDegrees);
			return this;
		}

		// A value put here stops build() from replacing it. When the transaction holds no value
		// for isHidden, build() supplies the default.
		public Builder isHidden(@Nonnull Boolean isHidden) {
			_transaction.put(SohoStatsComponentMeta.isHidden, isHidden);
			return this;
		}

		// Defaults must be added before apply(); adding them afterwards would leave isHidden out
		// of the applied transaction. Calling build() more than once on the same builder returns
		// the same instance.
		@Nonnull
		public SohoStatsComponentBase build() {
			_instance.applyDefaults(_transaction);
			_transaction.apply();
			return _instance;
		}

	}

	/**
	 * Batches field changes for an existing instance. It is obtained from startTransaction(),
	 * since its constructor is package-private.
	 */
	public static class TransactionBuilder {
		/**
		 * The transaction opened by the instance's updateFields(); every method below writes into
		 * it.
		 */
		private final FieldsTransaction _transaction;

		TransactionBuilder(FieldsTransaction transaction) {
			this._transaction = transaction;
		}

		/**
		 * Makes the same puts as Builder, but on a live instance; the values stay pending until
		 * apply().
		 */
		public TransactionBuilder sportConfig(SportConfig sportConfig) {
			_transaction.put(SohoStatsComponentMeta.sportConfig, sportConfig);
			return this;
		}

		public TransactionBuilder backgroundColor(@Nullable ComponentRGBColor backgroundColor) {
			_transaction.put(SohoStatsComponentMeta.backgroundColor, backgroundColor);
			return this;
		}

		public TransactionBuilder selectedBackgroundColor(@Nullable ComponentRGBColor selectedBackgroundColor) {
			_transaction.put(SohoStatsComponentMeta.selectedBackgroundColor, selectedBackgroundColor);
			return this;
		}

		public TransactionBuilder highlightedColor(@Nullable ComponentRGBColor highlightedColor) {
			_transaction.put(SohoStatsComponentMeta.highlightedColor, highlightedColor);
			return this;
		}

		public TransactionBuilder isHighlightBorderless(@Nullable Boolean isHighlightBorderless) {
			_transaction.put(SohoStatsComponentMeta.isHighlightBorderless, isHighlightBorderless);
			return this;
		}

		public TransactionBuilder color(@Nullable ComponentRGBColor color) {
			_transaction.put(SohoStatsComponentMeta.color, color);
			return this;
		}

		public TransactionBuilder selectedColor(@Nullable ComponentRGBColor selectedColor) {
			_transaction.put(SohoStatsComponentMeta.selectedColor, selectedColor);
			return this;
		}

		public TransactionBuilder borderWidth(@Nullable String borderWidth) {
			_transaction.put(SohoStatsComponentMeta.borderWidth, borderWidth);
			return this;
		}

		public TransactionBuilder borderColor(@Nullable ComponentRGBColor borderColor) {
			_transaction.put(SohoStatsComponentMeta.borderColor, borderColor);
			return this;
		}

		public TransactionBuilder weight(@Nullable Double weight) {
			_transaction.put(SohoStatsComponentMeta.weight, weight);
			return this;
		}

		public TransactionBuilder topMargin(@Nullable String topMargin) {
			_transaction.put(SohoStatsComponentMeta.topMargin, topMargin);
			return this;
		}

		public TransactionBuilder rightMargin(@Nullable String rightMargin) {
			_transaction.put(SohoStatsComponentMeta.rightMargin, rightMargin);
			return this;
		}

		public TransactionBuilder bottomMargin(@Nullable String bottomMargin) {
			_transaction.put(SohoStatsComponentMeta.bottomMargin, bottomMargin);
			return this;
		}

		public TransactionBuilder leftMargin(@Nullable String leftMargin) {
			_transaction.put(SohoStatsComponentMeta.leftMargin, leftMargin);
			return this;
		}

		public TransactionBuilder topPadding(@Nullable String topPadding) {
			_transaction.put(SohoStatsComponentMeta.topPadding, topPadding);
			return this;
		}

		public TransactionBuilder rightPadding(@Nullable String rightPadding) {
			_transaction.put(SohoStatsComponentMeta.rightPadding, rightPadding);
			return this;
		}

		public TransactionBuilder bottomPadding(@Nullable String bottomPadding) {
			_transaction.put(SohoStatsComponentMeta.bottomPadding, bottomPadding);
			return this;
		}

		public TransactionBuilder leftPadding(@Nullable String leftPadding) {
			_transaction.put(SohoStatsComponentMeta.leftPadding, leftPadding);
			return this;
		}

		public TransactionBuilder height(@Nullable String height) {
			_transaction.put(SohoStatsComponentMeta.height, height);
			return this;
		}

		public TransactionBuilder width(@Nullable String width) {
			_transaction.put(SohoStatsComponentMeta.width, width);
			return this;
		}

		public TransactionBuilder id(@Nullable String id) {
			_transaction.put(SohoStatsComponentMeta.id, id);
			return this;
		}

		public TransactionBuilder viewId(@Nullable Integer viewId) {
			_transaction.put(SohoStatsComponentMeta.viewId, viewId);
			return this;
		}

		public TransactionBuilder onTap(@Nullable Action onTap) {
			_transaction.put(SohoStatsComponentMeta.onTap, onTap);
			return this;
		}

		public TransactionBuilder onLongPress(@Nullable Action onLongPress) {
			_transaction.put(SohoStatsComponentMeta.onLongPress, onLongPress);
			return this;
		}

		public TransactionBuilder alpha(@Nullable Double alpha) {
			_transaction.put(SohoStatsComponentMeta.alpha, alpha);
			return this;
		}

		public TransactionBuilder alignment(@Nullable Alignment alignment) {
			_transaction.put(SohoStatsComponentMeta.alignment, alignment);
			return this;
		}

		public TransactionBuilder verticalAlignment(@Nullable VerticalAlignment verticalAlignment) {
			_transaction.put(SohoStatsComponentMeta.verticalAlignment, verticalAlignment);
			return this;
		}

		public TransactionBuilder childComponents(@Nullable List<Component> childComponents) {
			_transaction.put(SohoStatsComponentMeta.childComponents, childComponents);
			return this;
		}

		public TransactionBuilder behavior(@Nullable Behavior behavior) {
			_transaction.put(SohoStatsComponentMeta.behavior, behavior);
			return this;
		}

		public TransactionBuilder flexGrow(@Nullable String flexGrow) {
			_transaction.put(SohoStatsComponentMeta.flexGrow, flexGrow);
			return this;
		}

		public TransactionBuilder selected(@Nullable Boolean selected) {
			_transaction.put(SohoStatsComponentMeta.selected, selected);
			return this;
		}

		public TransactionBuilder reusableIdentifier(@Nullable String reusableIdentifier) {
			_transaction.put(SohoStatsComponentMeta.reusableIdentifier, reusableIdentifier);
			return this;
		}

		public TransactionBuilder shadow(@Nullable String shadow) {
			_transaction.put(SohoStatsComponentMeta.shadow, shadow);
			return this;
		}

		public TransactionBuilder stopTouchEventPropagation(@Nullable Boolean stopTouchEventPropagation) {
			_transaction.put(SohoStatsComponentMeta.stopTouchEventPropagation, stopTouchEventPropagation);
			return this;
		}

		public TransactionBuilder androidClipToPadding(@Nullable Boolean androidClipToPadding) {
			_transaction.put(SohoStatsComponentMeta.androidClipToPadding, androidClipToPadding);
			return this;
		}

		public TransactionBuilder clipsToBounds(@Nullable Boolean clipsToBounds) {
			_transaction.put(SohoStatsComponentMeta.clipsToBounds, clipsToBounds);
			return this;
		}

		public TransactionBuilder rotationDegrees(@Nullable Double rotationDegrees) {
			_transaction.put(SohoStatsComponentMeta.rotationDegrees, rotationDegrees);
			return this;
		}

		/**
		 * Unlike Builder, nothing on this path adds a default for isHidden; validateNonnull can
		 * check the field after apply().
		 */
		public TransactionBuilder isHidden(@Nonnull Boolean isHidden) {
			_transaction.put(SohoStatsComponentMeta.isHidden, isHidden);
			return this;
		}

		/**
		 * Writes all queued values through the transaction; until this call, the puts above do not
		 * reach the instance.
		 */
		public void apply() {
			_transaction.apply();
		}
	}

}
