/*
 * Holds the state of a layout component: a progress bar component, a title label, and the usual
 * layout, colour, touch and visibility properties, all stored as typed fields in one
 * SimpleViewModel delegate. Each getter and setter maps its property to a field descriptor from
 * EditionDownloadProgressComponentMeta, reading through getField and writing through updateField.
 * Bulk writes go through a FieldsTransaction. TransactionBuilder wraps one on an existing
 * instance, while Builder creates a fresh instance, fills a transaction, adds the isHidden default
 * and commits it in build(). Android data-binding callbacks hear changes through an adapter fed by
 * observeAll(), and equality and hashing both come from the delegate.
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
import com.dralanor.scratch.viewmodel.layout.component.LabelComponent;
import com.dralanor.scratch.viewmodel.layout.component.ProgressBarComponent;
import com.dralanor.scratch.viewmodel.layout.component.behavior.Behavior;
import com.dralanor.scratch.viewmodel.layout.component.properties.Alignment;
import com.dralanor.scratch.viewmodel.layout.component.properties.VerticalAlignment;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * Only updateFields() and cancel() are synchronized on this. Every other method delegates without
 * taking a lock in this class, so any thread safety beyond those two calls depends on
 * SimpleViewModel itself.
 */
public class EditionDownloadProgressComponentImpl implements EditionDownloadProgressComponent {
    /**
     * The single store behind every field. It must stay declared above androidObservableAdapter,
     * because Java runs instance field initializers in textual order and the adapter's initializer
     * calls observeAll(), which dereferences this delegate. Moving it below would make
     * construction fail with a NullPointerException.
     */
    private final SimpleViewModel simpleViewModelDelegate=new SimpleViewModel();

    /**
     * Built once per instance from the observeAll() stream rather than from a chosen field list. A
     * data-binding callback registered through this adapter therefore follows changes to every
     * field of the component, not just one property.
     */
    private SCRATCHAndroidGenericObservableAdapter androidObservableAdapter=new SCRATCHAndroidGenericObservableAdapter(this,observeAll());

    /**
     * Package-private, so code outside this package obtains instances through builder(). An
     * instance made with this bare constructor has had no defaults applied, so isHidden stays null
     * until applyDefaults(), a setter or a transaction supplies it.
     */
    EditionDownloadProgressComponentImpl() {
    }

    @Nonnull
    public EditionDownloadProgressComponent validateNonnull() {
                // Gathering names in a list, instead of throwing at the first null, lets one
                // exception report every missing field, joined with ", ".
                List<String> nullFields=new ArrayList<String>();
                if(isHidden()==null) nullFields.add("isHidden");

        if(!nullFields.isEmpty()) {
            throw new SCRATCHModelNullFieldException("Null nonnull fields: " + SCRATCHStringUtils.join(nullFields, ", "));
        }

        return this;
    }

    /**
     * Initialized after the delegate and the adapter because of its textual position. Any getter
     * or setter reached from an earlier field initializer would find meta() returning null. The
     * two boolean arguments are handed to the meta class unchanged.
     */
    private final EditionDownloadProgressComponentMeta _meta=new EditionDownloadProgressComponentMeta(this,true,false);
    @Override
    public EditionDownloadProgressComponentMeta meta() {
        return _meta;
    }
    /**
     * hashCode and equals both defer to the delegate, so the hash agrees with equality exactly as
     * far as SimpleViewModel's own pair does.
     */
    @Override public int hashCode() {
        return simpleViewModelDelegate.hashCode();
    }

    /**
     * Returns the delegate's stream for one field. observe narrows the stream to a list of fields,
     * and observeAll covers every field; all three are plain pass-throughs.
     */
    @Override
    public <T> SCRATCHObservable<T> observeOne(FieldInterface<T> fieldName) {
        return simpleViewModelDelegate.observeOne(fieldName);
    }

    @Override
    public SCRATCHObservable<Fields> observe(List<? extends FieldInterface> props) {
        return simpleViewModelDelegate.observe(props);
    }

    @Override
    public SCRATCHObservable<Fields> observeAll() {
        return simpleViewModelDelegate.observeAll();
    }

    /**
     * Opens a FieldsTransaction on the delegate. Values put into it take effect through its
     * apply(), as applyDefaults(), TransactionBuilder and Builder all do. The method shares the
     * instance lock with cancel(), so the two never run at once on the same object.
     */
    public synchronized FieldsTransaction updateFields() {
        return simpleViewModelDelegate.updateFields();
    }

    public <T> void cancelAndReplaceField(FieldInterface<T> field, T value) {
        simpleViewModelDelegate.cancelAndReplaceField(field,value);
    }

    /**
     * The single write path that every setX method below uses, one field per call.
     */
    @Override
    public <T> void updateField(FieldInterface<T> field, T value) {
        simpleViewModelDelegate.updateField(field,value);
    }

    @Override
    public <T> T getField(FieldInterface<T> field) {
        return simpleViewModelDelegate.getField(field);
    }

    @Override
    public synchronized void cancel() {
        simpleViewModelDelegate.cancel();
    }

    /**
     * attach and detach are final, so subclasses cannot override them. Extra lifecycle work is
     * instead handed to the delegate through setAttachRunnable and setDetachRunnable.
     */
    @Override
    final public void attach() {
        simpleViewModelDelegate.attach();
    }

    @Override
    final public void detach() {
        simpleViewModelDelegate.detach();
    }

    public void setAttachRunnable(Runnable runnable) {
        simpleViewModelDelegate.setAttachRunnable(runnable);
    }

    public void setDetachRunnable(Runnable runnable) {
        simpleViewModelDelegate.setDetachRunnable(runnable);
    }

    public SCRATCHSubscriptionManager subscriptionManager() {
        return simpleViewModelDelegate.subscriptionManager();
    }

    @Override
    public boolean equals(Object o) {
        if (this==o) return true;
        // instanceof is false for null, so equals(null) returns false without a separate null
        // check. It also accepts subclasses, whose delegates are then compared the same way.
        if(!(o instanceof EditionDownloadProgressComponentImpl)) {
            return false;
        }
        EditionDownloadProgressComponentImpl other=(EditionDownloadProgressComponentImpl)o;
        return simpleViewModelDelegate.equals(other.simpleViewModelDelegate);
    }

    /**
     * Like every getter below, this reads the current value through getField with the descriptor
     * from meta(). Nothing is cached on this class, so each call reflects the delegate's state at
     * that moment.
     */
    @Override
    public ProgressBarComponent getProgressComponent() {
       return getField(meta().progressComponent);

    }

    @Override
    public LabelComponent getTitleLabel() {
       return getField(meta().titleLabel);

    }

    @Nullable
    @Override
    public ComponentRGBColor getBackgroundColor() {
       return getField(meta().backgroundColor);

    }

    @Nullable
    @Override
    public ComponentRGBColor getSelectedBackgroundColor() {
       return getField(meta().selectedBackgroundColor);

    }

    @Nullable
    @Override
    public ComponentRGBColor getHighlightedColor() {
       return getField(meta().highlightedColor);

    }

    @Nullable
    @Override
    public Boolean isHighlightBorderless() {
       return getField(meta().isHighlightBorderless);

    }

    @Nullable
    @Override
    public ComponentRGBColor getColor() {
       return getField(meta().color);

    }

    @Nullable
    @Override
    public ComponentRGBColor getSelectedColor() {
       return getField(meta().selectedColor);

    }

    /**
     * Border width, margins, paddings, sizes, flex grow and shadow are kept as raw strings. This
     * class neither parses nor checks them, so a malformed value only shows up where the value is
     * later interpreted.
     */
    @Nullable
    @Override
    public String getBorderWidth() {
       return getField(meta().borderWidth);

    }

    @Nullable
    @Override
    public ComponentRGBColor getBorderColor() {
       return getField(meta().borderColor);

    }

    @Nullable
    @Override
    public Double getWeight() {
       return getField(meta().weight);

    }

    @Nullable
    @Override
    public String topMargin() {
       return getField(meta().topMargin);

    }

    @Nullable
    @Override
    public String rightMargin() {
       return getField(meta().rightMargin);

    }

    @Nullable
    @Override
    public String bottomMargin() {
       return getField(meta().bottomMargin);

    }

    @Nullable
    @Override
    public String leftMargin() {
       return getField(meta().leftMargin);

    }

    @Nullable
    @Override
    public String topPadding() {
       return getField(meta().topPadding);

    }

    @Nullable
    @Override
    public String rightPadding() {
       return getField(meta().rightPadding);

    }

    @Nullable
    @Override
    public String bottomPadding() {
       return getField(meta().bottomPadding);

    }

    @Nullable
    @Override
    public String leftPadding() {
       return getField(meta().leftPadding);

    }

    @Nullable
    @Override
    public String getHeight() {
       return getField(meta().height);

    }

    @Nullable
    @Override
    public String getWidth() {
       return getField(meta().width);

    }

    @Nullable
    @Override
    public String getId() {
       return getField(meta().id);

    }

    /**
     * Returns a boxed Integer. Unboxing it straight into an int throws a NullPointerException when
     * no view id was ever set.
     */
    @Nullable
    @Override
    public Integer getViewId() {
       return getField(meta().viewId);

    }

    @Nullable
    @Override
    public Action getOnTap() {
       return getField(meta().onTap);

    }

    @Nullable
    @Override
    public Action getOnLongPress() {
       return getField(meta().onLongPress);

    }

    @Nullable
    @Override
    public Double getAlpha() {
       return getField(meta().alpha);

    }

    @Nullable
    @Override
    public Alignment getAlignment() {
       return getField(meta().alignment);

    }

    @Nullable
    @Override
    public VerticalAlignment getVerticalAlignment() {
       return getField(meta().verticalAlignment);

    }

    /**
     * Returns the list object stored in the field. This class makes no copy of it, and changing
     * that list's contents is not an updateField call.
     */
    @Nullable
    @Override
    public List<Component> childComponents() {
       return getField(meta().childComponents);

    }

    @Nullable
    @Override
    public Behavior getBehavior() {
       return getField(meta().behavior);

    }

    @Nullable
    @Override
    public String getFlexGrow() {
       return getField(meta().flexGrow);

    }

    /**
     * The Boolean getters here return boxed values, so an unset flag is null, not false. Test it
     * with Boolean.TRUE.equals(...) before using it as a condition.
     */
    @Nullable
    @Override
    public Boolean getSelected() {
       return getField(meta().selected);

    }

    @Nullable
    @Override
    public String getReusableIdentifier() {
       return getField(meta().reusableIdentifier);

    }

    @Nullable
    @Override
    public String getShadow() {
       return getField(meta().shadow);

    }

    @Nullable
    @Override
    public Boolean getStopTouchEventPropagation() {
       return getField(meta().stopTouchEventPropagation);

    }

    @Nullable
    @Override
    public Boolean androidClipToPadding() {
       return getField(meta().androidClipToPadding);

    }

    @Nullable
    @Override
    public Boolean clipsToBounds() {
       return getField(meta().clipsToBounds);

    }

    @Nullable
    @Override
    public Double rotationDegrees() {
       return getField(meta().rotationDegrees);

    }

    @Nonnull
    @Override
    public Boolean isHidden() {
       return getField(meta().isHidden);

    }

    /**
     * Each setter writes one field through its own updateField call. To change several fields in
     * one commit, use startTransaction() and call apply() once at the end.
     */
    public void setProgressComponent(ProgressBarComponent progressComponent) {
       updateField(meta().progressComponent,progressComponent);

    }

    public void setTitleLabel(LabelComponent titleLabel) {
       updateField(meta().titleLabel,titleLabel);

    }

    public void setBackgroundColor(@Nullable ComponentRGBColor backgroundColor) {
       updateField(meta().backgroundColor,backgroundColor);

    }

    public void setSelectedBackgroundColor(@Nullable ComponentRGBColor selectedBackgroundColor) {
       updateField(meta().selectedBackgroundColor,selectedBackgroundColor);

    }

    public void setHighlightedColor(@Nullable ComponentRGBColor highlightedColor) {
       updateField(meta().highlightedColor,highlightedColor);

    }

    public void setIsHighlightBorderless(@Nullable Boolean isHighlightBorderless) {
       updateField(meta().isHighlightBorderless,isHighlightBorderless);

    }

    public void setColor(@Nullable ComponentRGBColor color) {
       updateField(meta().color,color);

    }

    public void setSelectedColor(@Nullable ComponentRGBColor selectedColor) {
       updateField(meta().selectedColor,selectedColor);

    }

    public void setBorderWidth(@Nullable String borderWidth) {
       updateField(meta().borderWidth,borderWidth);

    }

    public void setBorderColor(@Nullable ComponentRGBColor borderColor) {
       updateField(meta().borderColor,borderColor);

    }

    public void setWeight(@Nullable Double weight) {
       updateField(meta().weight,weight);

    }

    public void setTopMargin(@Nullable String topMargin) {
       updateField(meta().topMargin,topMargin);

    }

    public void setRightMargin(@Nullable String rightMargin) {
       updateField(meta().rightMargin,rightMargin);

    }

    public void setBottomMargin(@Nullable String bottomMargin) {
       updateField(meta().bottomMargin,bottomMargin);

    }

    public void setLeftMargin(@Nullable String leftMargin) {
       updateField(meta().leftMargin,leftMargin);

    }

    public void setTopPadding(@Nullable String topPadding) {
       updateField(meta().topPadding,topPadding);

    }

    public void setRightPadding(@Nullable String rightPadding) {
       updateField(meta().rightPadding,rightPadding);

    }

    public void setBottomPadding(@Nullable String bottomPadding) {
       updateField(meta().bottomPadding,bottomPadding);

    }

    public void setLeftPadding(@Nullable String leftPadding) {
       updateField(meta().leftPadding,leftPadding);

    }

    public void setHeight(@Nullable String height) {
       updateField(meta().height,height);

    }

    public void setWidth(@Nullable String width) {
       updateField(meta().width,width);

    }

    public void setId(@Nullable String id) {
       updateField(meta().id,id);

    }

    public void setViewId(@Nullable Integer viewId) {
       updateField(meta().viewId,viewId);

    }

    public void setOnTap(@Nullable Action onTap) {
       updateField(meta().onTap,onTap);

    }

    public void setOnLongPress(@Nullable Action onLongPress) {
       updateField(meta().onLongPress,onLongPress);

    }

    public void setAlpha(@Nullable Double alpha) {
       updateField(meta().alpha,alpha);

    }

    public void setAlignment(@Nullable Alignment alignment) {
       updateField(meta().alignment,alignment);

    }

    public void setVerticalAlignment(@Nullable VerticalAlignment verticalAlignment) {
       updateField(meta().verticalAlignment,verticalAlignment);

    }

    public void setChildComponents(@Nullable List<Component> childComponents) {
       updateField(meta().childComponents,childComponents);

    }

    public void setBehavior(@Nullable Behavior behavior) {
       updateField(meta().behavior,behavior);

    }

    public void setFlexGrow(@Nullable String flexGrow) {
       updateField(meta().flexGrow,flexGrow);

    }

    public void setSelected(@Nullable Boolean selected) {
       updateField(meta().selected,selected);

    }

    public void setReusableIdentifier(@Nullable String reusableIdentifier) {
       updateField(meta().reusableIdentifier,reusableIdentifier);

    }

    public void setShadow(@Nullable String shadow) {
       updateField(meta().shadow,shadow);

    }

    public void setStopTouchEventPropagation(@Nullable Boolean stopTouchEventPropagation) {
       updateField(meta().stopTouchEventPropagation,stopTouchEventPropagation);

    }

    public void setAndroidClipToPadding(@Nullable Boolean androidClipToPadding) {
       updateField(meta().androidClipToPadding,androidClipToPadding);

    }

    public void setClipsToBounds(@Nullable Boolean clipsToBounds) {
       updateField(meta().clipsToBounds,clipsToBounds);

    }

    public void setRotationDegrees(@Nullable Double rotationDegrees) {
       updateField(meta().rotationDegrees,rotationDegrees);

    }

    /**
     * This method makes no null check despite the annotation. It passes the value straight to
     * updateField, and only validateNonnull() reports a null isHidden afterwards.
     */
    public void setIsHidden(@Nonnull Boolean isHidden) {
       updateField(meta().isHidden,isHidden);

    }

    /**
     * Both callback methods go through androidObservableAdapter, so a registered callback follows
     * changes to any field. Remove a callback with removeOnPropertyChangedCallback on the same
     * instance it was added to.
     */
    @Override
    public void addOnPropertyChangedCallback(Observable.OnPropertyChangedCallback callback) {
        androidObservableAdapter.addOnPropertyChangedCallback(callback);
    }

    @Override
    public void removeOnPropertyChangedCallback(Observable.OnPropertyChangedCallback callback) {
        androidObservableAdapter.removeOnPropertyChangedCallback(callback);
    }

    /**
     * Fills defaults into a caller's open transaction without applying it, leaving the commit to
     * the caller. Only isHidden has a default, and it is put only when the transaction reports
     * null for it. A value already put, such as isHidden(true) on a Builder, is kept. Otherwise
     * SCRATCHDefaultProviderBoolean is asked for a Boolean, given a map holding false under the
     * key "value", and its result is put.
     */
    public void applyDefaults(FieldsTransaction _transaction) {
        if(_transaction.get(meta().isHidden)==null) { Map _parameters=SCRATCHMapBuilder.builder().and("value",false).build(); _transaction.put(meta().isHidden,new SCRATCHDefaultProviderBoolean().provide(Boolean.class,_parameters)); }
    }
    /**
     * Opens a transaction, fills the default and applies it at once, then returns this for
     * chaining. It is meant for instances that did not come through Builder.build(), which already
     * runs the same step.
     */
    public EditionDownloadProgressComponentImpl applyDefaults() {
        FieldsTransaction _transaction=updateFields();
        applyDefaults(_transaction);
        _transaction.apply();
        return this;
    }

    /**
     * The returned builder writes into a transaction on this existing instance, and nothing is
     * committed until its apply() runs. Unlike Builder.build(), this path never calls
     * applyDefaults.
     */
    public TransactionBuilder startTransaction() {
        return new TransactionBuilder(updateFields());
    }

    public static class TransactionBuilder {
        /**
         * The one transaction this builder writes into. apply() is the only method here that
         * commits it.
         */
        private final FieldsTransaction _transaction;

        TransactionBuilder(FieldsTransaction transaction) {
            _transaction=transaction;
        }

        
/**
 * Reaches the descriptor as a static member of the meta class, since the builder holds no
 * instance. It is the same static field the instance getters reach through meta(). Like each
 * method below, it puts one value and returns this for chaining.
 */
public TransactionBuilder progressComponent(ProgressBarComponent progressComponent) {
    _transaction.put(EditionDownloadProgressComponentMeta.progressComponent,progressComponent);
    return this;
}

public TransactionBuilder titleLabel(LabelComponent titleLabel) {
    _transaction.put(EditionDownloadProgressComponentMeta.titleLabel,titleLabel);
    return this;
}

public TransactionBuilder backgroundColor(@Nullable ComponentRGBColor backgroundColor) {
    _transaction.put(EditionDownloadProgressComponentMeta.backgroundColor,backgroundColor);
    return this;
}

public TransactionBuilder selectedBackgroundColor(@Nullable ComponentRGBColor selectedBackgroundColor) {
    _transaction.put(EditionDownloadProgressComponentMeta.selectedBackgroundColor,selectedBackgroundColor);
    return this;
}

public TransactionBuilder highlightedColor(@Nullable ComponentRGBColor highlightedColor) {
    _transaction.put(EditionDownloadProgressComponentMeta.highlightedColor,highlightedColor);
    return this;
}

public TransactionBuilder isHighlightBorderless(@Nullable Boolean isHighlightBorderless) {
    _transaction.put(EditionDownloadProgressComponentMeta.isHighlightBorderless,isHighlightBorderless);
    return this;
}

public TransactionBuilder color(@Nullable ComponentRGBColor color) {
    _transaction.put(EditionDownloadProgressComponentMeta.color,color);
    return this;
}

public TransactionBuilder selectedColor(@Nullable ComponentRGBColor selectedColor) {
    _transaction.put(EditionDownloadProgressComponentMeta.selectedColor,selectedColor);
    return this;
}

public TransactionBuilder borderWidth(@Nullable String borderWidth) {
    _transaction.put(EditionDownloadProgressComponentMeta.borderWidth,borderWidth);
    return this;
}

public TransactionBuilder borderColor(@Nullable ComponentRGBColor borderColor) {
    _transaction.put(EditionDownloadProgressComponentMeta.borderColor,borderColor);
    return this;
}

public TransactionBuilder weight(@Nullable Double weight) {
    _transaction.put(EditionDownloadProgressComponentMeta.weight,weight);
    return this;
}

public TransactionBuilder topMargin(@Nullable String topMargin) {
    _transaction.put(EditionDownloadProgressComponentMeta.topMargin,topMargin);
    return this;
}

public TransactionBuilder rightMargin(@Nullable String rightMargin) {
    _transaction.put(EditionDownloadProgressComponentMeta.rightMargin,rightMargin);
    return this;
}

public TransactionBuilder bottomMargin(@Nullable String bottomMargin) {
    _transaction.put(EditionDownloadProgressComponentMeta.bottomMargin,bottomMargin);
    return this;
}

public TransactionBuilder leftMargin(@Nullable String leftMargin) {
    _transaction.put(EditionDownloadProgressComponentMeta.leftMargin,leftMargin);
    return this;
}

public TransactionBuilder topPadding(@Nullable String topPadding) {
    _transaction.put(EditionDownloadProgressComponentMeta.topPadding,topPadding);
    return this;
}

public TransactionBuilder rightPadding(@Nullable String rightPadding) {
    _transaction.put(EditionDownloadProgressComponentMeta.rightPadding,rightPadding);
    return this;
}

public TransactionBuilder bottomPadding(@Nullable String bottomPadding) {
    _transaction.put(EditionDownloadProgressComponentMeta.bottomPadding,bottomPadding);
    return this;
}

public TransactionBuilder leftPadding(@Nullable String leftPadding) {
    _transaction.put(EditionDownloadProgressComponentMeta.leftPadding,leftPadding);
    return this;
}

public TransactionBuilder height(@Nullable String height) {
    _transaction.put(EditionDownloadProgressComponentMeta.height,height);
    return this;
}

public TransactionBuilder width(@Nullable String width) {
    _transaction.put(EditionDownloadProgressComponentMeta.width,width);
    return this;
}

public TransactionBuilder id(@Nullable String id) {
    _transaction.put(EditionDownloadProgressComponentMeta.id,id);
    return this;
}

public TransactionBuilder viewId(@Nullable Integer viewId) {
    _transaction.put(EditionDownloadProgressComponentMeta.viewId,viewId);
    return this;
}

public TransactionBuilder onTap(@Nullable Action onTap) {
    _transaction.put(EditionDownloadProgressComponentMeta.onTap,onTap);
    return this;
}

public TransactionBuilder onLongPress(@Nullable Action onLongPress) {
    _transaction.put(EditionDownloadProgressComponentMeta.onLongPress,onLongPress);
    return this;
}

public TransactionBuilder alpha(@Nullable Double alpha) {
    _transaction.put(EditionDownloadProgressComponentMeta.alpha,alpha);
    return this;
}

public TransactionBuilder alignment(@Nullable Alignment alignment) {
    _transaction.put(EditionDownloadProgressComponentMeta.alignment,alignment);
    return this;
}

public TransactionBuilder verticalAlignment(@Nullable VerticalAlignment verticalAlignment) {
    _transaction.put(EditionDownloadProgressComponentMeta.verticalAlignment,verticalAlignment);
    return this;
}

public TransactionBuilder childComponents(@Nullable List<Component> childComponents) {
    _transaction.put(EditionDownloadProgressComponentMeta.childComponents,childComponents);
    return this;
}

public TransactionBuilder behavior(@Nullable Behavior behavior) {
    _transaction.put(EditionDownloadProgressComponentMeta.behavior,behavior);
    return this;
}

public TransactionBuilder flexGrow(@Nullable String flexGrow) {
    _transaction.put(EditionDownloadProgressComponentMeta.flexGrow,flexGrow);
    return this;
}

public TransactionBuilder selected(@Nullable Boolean selected) {
    _transaction.put(EditionDownloadProgressComponentMeta.selected,selected);
    return this;
}

public TransactionBuilder reusableIdentifier(@Nullable String reusableIdentifier) {
    _transaction.put(EditionDownloadProgressComponentMeta.reusableIdentifier,reusableIdentifier);
    return this;
}

public TransactionBuilder shadow(@Nullable String shadow) {
    _transaction.put(EditionDownloadProgressComponentMeta.shadow,shadow);
    return this;
}

public TransactionBuilder stopTouchEventPropagation(@Nullable Boolean stopTouchEventPropagation) {
    _transaction.put(EditionDownloadProgressComponentMeta.stopTouchEventPropagation,stopTouchEventPropagation);
    return this;
}

public TransactionBuilder androidClipToPadding(@Nullable Boolean androidClipToPadding) {
    _transaction.put(EditionDownloadProgressComponentMeta.androidClipToPadding,androidClipToPadding);
    return this;
}

public TransactionBuilder clipsToBounds(@Nullable Boolean clipsToBounds) {
    _transaction.put(EditionDownloadProgressComponentMeta.clipsToBounds,clipsToBounds);
    return this;
}

public TransactionBuilder rotationDegrees(@Nullable Double rotationDegrees) {
    _transaction.put(EditionDownloadProgressComponentMeta.rotationDegrees,rotationDegrees);
    return this;
}

/**
 * No null check is made here, and this builder applies no default, so a null put for isHidden is
 * not replaced before apply().
 */
public TransactionBuilder isHidden(@Nonnull Boolean isHidden) {
    _transaction.put(EditionDownloadProgressComponentMeta.isHidden,isHidden);
    return this;
}

        /**
         * Commits every value put so far on the wrapped transaction in a single apply() call.
         */
        public void apply()  {
            _transaction.apply();
        }
    }

    /**
     * Each call returns a new Builder that owns its own fresh instance and transaction.
     */
    @Nonnull
    public static Builder builder() {
        return new Builder();
    }

    /**
     * The instance is created and its transaction opened when the Builder is made. Every value put
     * before build() therefore goes into one transaction, which build() commits after adding the
     * default.
     */
    @SCRATCHBuilderCheck(value = {})
    public static class Builder {
        private final EditionDownloadProgressComponentImpl _instance=new EditionDownloadProgressComponentImpl();
        // Declared after _instance because its initializer calls _instance.updateFields(). Java's
        // textual initializer order guarantees the instance already exists at that point.
        private final com.dralanor.scratch.viewmodel.FieldsTransaction _transaction=_instance.updateFields();

        Builder() {
        }

        
// Like each Builder method below, this only puts the value into the pending transaction and
// returns this. build() is what commits it to the instance.
public Builder progressComponent(ProgressBarComponent progressComponent) {
    _transaction.put(EditionDownloadProgressComponentMeta.progressComponent,progressComponent);
    return this;
}

public Builder titleLabel(LabelComponent titleLabel) {
    _transaction.put(EditionDownloadProgressComponentMeta.titleLabel,titleLabel);
    return this;
}

public Builder backgroundColor(@Nullable ComponentRGBColor backgroundColor) {
    _transaction.put(EditionDownloadProgressComponentMeta.backgroundColor,backgroundColor);
    return this;
}

public Builder selectedBackgroundColor(@Nullable ComponentRGBColor selectedBackgroundColor) {
    _transaction.put(EditionDownloadProgressComponentMeta.selectedBackgroundColor,selectedBackgroundColor);
    return this;
}

public Builder highlightedColor(@Nullable ComponentRGBColor highlightedColor) {
    _transaction.put(EditionDownloadProgressComponentMeta.highlightedColor,highlightedColor);
    return this;
}

public Builder isHighlightBorderless(@Nullable Boolean isHighlightBorderless) {
    _transaction.put(EditionDownloadProgressComponentMeta.isHighlightBorderless,isHighlightBorderless);
    return this;
}

public Builder color(@Nullable ComponentRGBColor color) {
    _transaction.put(EditionDownloadProgressComponentMeta.color,color);
    return this;
}

public Builder selectedColor(@Nullable ComponentRGBColor selectedColor) {
    _transaction.put(EditionDownloadProgressComponentMeta.selectedColor,selectedColor);
    return this;
}

public Builder borderWidth(@Nullable String borderWidth) {
    _transaction.put(EditionDownloadProgressComponentMeta.borderWidth,borderWidth);
    return this;
}

public Builder borderColor(@Nullable ComponentRGBColor borderColor) {
    _transaction.put(EditionDownloadProgressComponentMeta.borderColor,borderColor);
    return this;
}

public Builder weight(@Nullable Double weight) {
    _transaction.put(EditionDownloadProgressComponentMeta.weight,weight);
    return this;
}

public Builder topMargin(@Nullable String topMargin) {
    _transaction.put(EditionDownloadProgressComponentMeta.topMargin,topMargin);
    return this;
}

public Builder rightMargin(@Nullable String rightMargin) {
    _transaction.put(EditionDownloadProgressComponentMeta.rightMargin,rightMargin);
    return this;
}

public Builder bottomMargin(@Nullable String bottomMargin) {
    _transaction.put(EditionDownloadProgressComponentMeta.bottomMargin,bottomMargin);
    return this;
}

public Builder leftMargin(@Nullable String leftMargin) {
    _transaction.put(EditionDownloadProgressComponentMeta.leftMargin,leftMargin);
    return this;
}

public Builder topPadding(@Nullable String topPadding) {
    _transaction.put(EditionDownloadProgressComponentMeta.topPadding,topPadding);
    return this;
}

public Builder rightPadding(@Nullable String rightPadding) {
    _transaction.put(EditionDownloadProgressComponentMeta.rightPadding,rightPadding);
    return this;
}

public Builder bottomPadding(@Nullable String bottomPadding) {
    _transaction.put(EditionDownloadProgressComponentMeta.bottomPadding,bottomPadding);
    return this;
}

public Builder leftPadding(@Nullable String leftPadding) {
    _transaction.put(EditionDownloadProgressComponentMeta.leftPadding,leftPadding);
    return this;
}

public Builder height(@Nullable String height) {
    _transaction.put(EditionDownloadProgressComponentMeta.height,height);
    return this;
}

public Builder width(@Nullable String width) {
    _transaction.put(EditionDownloadProgressComponentMeta.width,width);
    return this;
}

public Builder id(@Nullable String id) {
    _transaction.put(EditionDownloadProgressComponentMeta.id,id);
    return this;
}

public Builder viewId(@Nullable Integer viewId) {
    _transaction.put(EditionDownloadProgressComponentMeta.viewId,viewId);
    return this;
}

public Builder onTap(@Nullable Action onTap) {
    _transaction.put(EditionDownloadProgressComponentMeta.onTap,onTap);
    return this;
}

public Builder onLongPress(@Nullable Action onLongPress) {
    _transaction.put(EditionDownloadProgressComponentMeta.onLongPress,onLongPress);
    return this;
}

public Builder alpha(@Nullable Double alpha) {
    _transaction.put(EditionDownloadProgressComponentMeta.alpha,alpha);
    return this;
}

public Builder alignment(@Nullable Alignment alignment) {
    _transaction.put(EditionDownloadProgressComponentMeta.alignment,alignment);
    return this;
}

public Builder verticalAlignment(@Nullable VerticalAlignment verticalAlignment) {
    _transaction.put(EditionDownloadProgressComponentMeta.verticalAlignment,verticalAlignment);
    return this;
}

public Builder childComponents(@Nullable List<Component> childComponents) {
    _transaction.put(EditionDownloadProgressComponentMeta.childComponents,childComponents);
    return this;
}

public Builder behavior(@Nullable Behavior behavior) {
    _transaction.put(EditionDownloadProgressComponentMeta.behavior,behavior);
    return this;
}

public Builder flexGrow(@Nullable String flexGrow) {
    _transaction.put(EditionDownloadProgressComponentMeta.flexGrow,flexGrow);
    return this;
}

public Builder selected(@Nullable Boolean selected) {
    _transaction.put(EditionDownloadProgressComponentMeta.selected,selected);
    return this;
}

public Builder reusableIdentifier(@Nullable String reusableIdentifier) {
    _transaction.put(EditionDownloadProgressComponentMeta.reusableIdentifier,reusableIdentifier);
    return this;
}

public Builder shadow(@Nullable String shadow) {
    _transaction.put(EditionDownloadProgressComponentMeta.shadow,shadow);
    return this;
}

public Builder stopTouchEventPropagation(@Nullable Boolean stopTouchEventPropagation) {
    _transaction.put(EditionDownloadProgressComponentMeta.stopTouchEventPropagation,stopTouchEventPropagation);
    return this;
}

public Builder androidClipToPadding(@Nullable Boolean androidClipToPadding) {
    _transaction.put(EditionDownloadProgressComponentMeta.androidClipToPadding,androidClipToPadding);
    return this;
}

public Builder clipsToBounds(@Nullable Boolean clipsToBounds) {
    _transaction.put(EditionDownloadProgressComponentMeta.clipsToBounds,clipsToBounds);
    return this;
}

public Builder rotationDegrees(@Nullable Double rotationDegrees) {
    _transaction.put(EditionDownloadProgressComponentMeta.rotationDegrees,rotationDegrees);
    return this;
}

// When the transaction reports a value put here, build()'s default step skips isHidden, so
// isHidden(true) survives build(). Leaving it unset, or putting null, is what lets the default be
// filled in.
public Builder isHidden(@Nonnull Boolean isHidden) {
    _transaction.put(EditionDownloadProgressComponentMeta.isHidden,isHidden);
    return this;
}

        // Defaults are put before apply(), so they land in the same commit as the caller's values.
        // The method returns the instance created with this Builder, and values put into
        // _transaction after this call are not part of that commit.
        @Nonnull
        public EditionDownloadProgressComponentImpl build() {
            _instance.applyDefaults(_transaction);
            _transaction.apply();
            return _instance;
        }
    }

}
