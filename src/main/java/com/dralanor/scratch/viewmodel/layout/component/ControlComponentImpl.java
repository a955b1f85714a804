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
import com.dralanor.scratch.viewmodel.components.control.action.Action;
import com.dralanor.scratch.viewmodel.layout.component.behavior.Behavior;
import com.dralanor.scratch.viewmodel.layout.component.properties.Alignment;
import com.dralanor.scratch.viewmodel.layout.component.properties.ChildAlignment;
import com.dralanor.scratch.viewmodel.layout.component.properties.VerticalAlignment;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/*
    Allow user to react to an event with an action.
 */
public class ControlComponentImpl implements ControlComponent {
    /**
     * All field state and the attach/detach lifecycle live in this delegate, and each field is
     * keyed by a ControlComponentMeta constant. equals and hashCode depend only on it, so two
     * instances holding equal delegates compare equal.
     */
    private final SimpleViewModel simpleViewModelDelegate;
    private SCRATCHAndroidGenericObservableAdapter androidObservableAdapter;
    private final ControlComponentMeta _meta;

    /**
     * meta is constructed with this instance during construction, after the delegate and the
     * adapter exist.
     */
    ControlComponentImpl() {
        this.simpleViewModelDelegate = new SimpleViewModel();
        // This line needs simpleViewModelDelegate to be assigned already, because observeAll()
        // reads it. The adapter subscribes to every field, so any field change reaches the
        // data-binding callbacks registered below.
        this.androidObservableAdapter = new SCRATCHAndroidGenericObservableAdapter(this, observeAll());
        this._meta = new ControlComponentMeta(this, true, false);
    }

    @Nonnull
    public ControlComponent validateNonnull() {
        List<String> nullFields = new ArrayList<>();
        if (this.isHidden() == null) {
            nullFields.add("isHidden");
        }
        if (this.isEnabled() == null) {
            nullFields.add("isEnabled");
        }
        if (nullFields.isEmpty() == false) {
            throw new SCRATCHModelNullFieldException("Null nonnull fields: " + SCRATCHStringUtils.join(nullFields, ", "));
        }
        return this;
    }

    public ControlComponentMeta meta() {
        return _meta;
    }
    
    /**
     * This is derived from the delegate alone, matching equals.
     */
    public int hashCode() {
        return simpleViewModelDelegate.hashCode();
    }

    public <T> SCRATCHObservable<T> observeOne(FieldInterface<T> field) {
        return simpleViewModelDelegate.observeOne(field);
    }

    public SCRATCHObservable<Fields> observe(List<? extends FieldInterface> fields) {
        return simpleViewModelDelegate.observe(fields);
    }

    public SCRATCHObservable<Fields> observeAll() {
        return simpleViewModelDelegate.observeAll();
    }

    /**
     * The method is synchronized on this instance. Every TransactionBuilder and Builder obtains
     * its transaction through it.
     */
    public synchronized FieldsTransaction updateFields() {
        return simpleViewModelDelegate.updateFields();
    }

    /**
     * Unlike updateField, this replaces the value through the delegate's cancel-and-replace path.
     */
    public <T> void cancelAndReplaceField(FieldInterface<T> field, T value) {
        simpleViewModelDelegate.cancelAndReplaceField(field, value);
    }

    public <T> void updateField(FieldInterface<T> field, T value) {
        simpleViewModelDelegate.updateField(field, value);
    }

    public <T> T getField(FieldInterface<T> field) {
        return simpleViewModelDelegate.getField(field);
    }

    /**
     * This is synchronized on the same monitor as updateFields.
     */
    public synchronized void cancel() {
        simpleViewModelDelegate.cancel();
    }

    /**
     * It is final, so subclasses cannot change the lifecycle. Extra work on attach goes through
     * setAttachRunnable instead.
     */
    @Override
    public final void attach() {
        simpleViewModelDelegate.attach();
    }

    /**
     * It is final as well. Extra work on detach goes through setDetachRunnable.
     */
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

    public SCRATCHSubscriptionManager subscriptionManager() {
        return simpleViewModelDelegate.subscriptionManager();
    }

    /**
     * This accepts any ControlComponentImpl, including subclasses, and compares only the
     * delegates, consistent with hashCode.
     */
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof ControlComponentImpl)) return false;

        ControlComponentImpl another = (ControlComponentImpl) o;
        return simpleViewModelDelegate.equals(another.simpleViewModelDelegate);
    }

    /**
      Defines the child component alignment.
    */
	public ChildAlignment getChildAlignment() {
        // This getter and its setter carry no nullability annotation, unlike the other optional
        // fields.
        return getField(ControlComponentMeta.childAlignment);
    }			
	
	public String getCornerRadius() {
        return getField(ControlComponentMeta.cornerRadius);
    }			
	

    /**
      Defines the background RGB color of the component. If empty, the component background will be transparent. Applies to the component and its child components.
    */
	@Nullable
    public ComponentRGBColor getBackgroundColor() {
        return getField(ControlComponentMeta.backgroundColor);
    }
    
    /**
      This `ComponentColor` will be applied to the background when the control is in `.selected` state.
    */
	@Nullable
    public ComponentRGBColor getSelectedBackgroundColor() {
        return getField(ControlComponentMeta.selectedBackgroundColor);
    }
    
	@Nullable
    public ComponentRGBColor getHighlightedColor() {
        return getField(ControlComponentMeta.highlightedColor);
    }
    
    /**
      Disables the border for the `highlightedColor`, if there is one.
    */
	@Nullable
    public Boolean isHighlightBorderless() {
        return getField(ControlComponentMeta.isHighlightBorderless);
    }
    
    /**
      This `ComponentColor` will be applied to the contents of the control (e.g. the text of a button).
    */
	@Nullable
    public ComponentRGBColor getColor() {
        return getField(ControlComponentMeta.color);
    }
    
    /**
      This `ComponentColor` will be applied to the contents of the view when the control is in `.selected` state.
    */
	@Nullable
    public ComponentRGBColor getSelectedColor() {
        return getField(ControlComponentMeta.selectedColor);
    }
    
    /**
      Set the thickness of the component border. Same unit as height and margin obviously. Accept `0` as valid value resulting into no border.
    */
	@Nullable
    public String getBorderWidth() {
        return getField(ControlComponentMeta.borderWidth);
    }
    
    /**
      Define the border color of the component. Can be `null` for transparent, which will set the border across the padding area.
    */
	@Nullable
    public ComponentRGBColor getBorderColor() {
        return getField(ControlComponentMeta.borderColor);
    }
    
    /**
      The portion of extra space based on the total weight of the group the child component is in. For example if all child component has a weight of 1, then all components will have a uniform width. To distribute the extra space differently, use a different weight value per component.
    */
	@Nullable
    public Double getWeight() {
        return getField(ControlComponentMeta.weight);
    }
    
    /**
     * Margins and paddings are kept as strings, and nothing here parses or checks their unit.
     */
    @Nullable
    public String topMargin() {
        return getField(ControlComponentMeta.topMargin);
    }
    
    @Nullable
    public String rightMargin() {
        return getField(ControlComponentMeta.rightMargin);
    }
    
    @Nullable
    public String bottomMargin() {
        return getField(ControlComponentMeta.bottomMargin);
    }
    
    @Nullable
    public String leftMargin() {
        return getField(ControlComponentMeta.leftMargin);
    }
    
    @Nullable
    public String topPadding() {
        return getField(ControlComponentMeta.topPadding);
    }
    
    @Nullable
    public String rightPadding() {
        return getField(ControlComponentMeta.rightPadding);
    }
    
    @Nullable
    public String bottomPadding() {
        return getField(ControlComponentMeta.bottomPadding);
    }
    
    @Nullable
    public String leftPadding() {
        return getField(ControlComponentMeta.leftPadding);
    }
    
    /**
      Height of the component.
    */
	@Nullable
    public String getHeight() {
        return getField(ControlComponentMeta.height);
    }
    
    /**
      Width of the component.
    */
	@Nullable
    public String getWidth() {
        return getField(ControlComponentMeta.width);
    }
    
    /**
      Explicit component ID.
    */
	@Nullable
    public String getId() {
        return getField(ControlComponentMeta.id);
    }
    
    /**
      Android view ID.
    */
	@Nullable
    public Integer getViewId() {
        return getField(ControlComponentMeta.viewId);
    }
    
    /**
      Action executed when a tap occurs.
    */
	@Nullable
    public Action getOnTap() {
        return getField(ControlComponentMeta.onTap);
    }
    
    /**
      Action executed when the long press gesture is complete.
    */
	@Nullable
    public Action getOnLongPress() {
        return getField(ControlComponentMeta.onLongPress);
    }
    
	@Nullable
    public Double getAlpha() {
        return getField(ControlComponentMeta.alpha);
    }
    
    /**
      Defines the child component alignment.
    */
	@Nullable
    public Alignment getAlignment() {
        return getField(ControlComponentMeta.alignment);
    }
    
    /**
      Defines the vertical child component alignment.
    */
	@Nullable
    public VerticalAlignment getVerticalAlignment() {
        return getField(ControlComponentMeta.verticalAlignment);
    }
    
    /**
      Defines the children components of the component. If one or more children are present, no "leaf" component attributes - like the text and localizedText - are taken into account.
    */
	@Nullable
    public List<Component> childComponents() {
        // A non-empty list means leaf attributes are ignored, as the documentation states. Null
        // and empty lists are both returned as stored.
        return getField(ControlComponentMeta.childComponents);
    }
    
    /**
      Defines the behavior who must be apply on the component when the container is refresh. (Replace if necessary)
    */
	@Nullable
    public Behavior getBehavior() {
        return getField(ControlComponentMeta.behavior);
    }
    
    /**
      Defines the flex grow value used for layouting.
    */
	@Nullable
    public String getFlexGrow() {
        return getField(ControlComponentMeta.flexGrow);
    }
    
    /**
      Whether this control is currently selected.
    */
	@Nullable
    public Boolean getSelected() {
        return getField(ControlComponentMeta.selected);
    }
    
    /**
      Reusable component identifier.
    */
	@Nullable
    public String getReusableIdentifier() {
        return getField(ControlComponentMeta.reusableIdentifier);
    }
    
	@Nullable
    public String getShadow() {
        return getField(ControlComponentMeta.shadow);
    }
    
    /**
      When a touch event occurs in this component, it will stop the propagation of this event even if a clickable parent component exists.
    */
	@Nullable
    public Boolean getStopTouchEventPropagation() {
        return getField(ControlComponentMeta.stopTouchEventPropagation);
    }
    
    @Nullable
    public Boolean androidClipToPadding() {
        return getField(ControlComponentMeta.androidClipToPadding);
    }
    
	
    @Nullable
    public Boolean clipsToBounds() {
        return getField(ControlComponentMeta.clipsToBounds);
    }
    
	@Nullable
    public Double rotationDegrees() {
        return getField(ControlComponentMeta.rotationDegrees);
    }
    
	

    /**
      If true, the item is removed from all space calculated by the view. This should be used if the visibility property can change at runtime. This allows the `onAttach` and `onDetach` lifecycle methods to be executed when the component is shown and hidden. Setting this to false keeps the component in the view tree, even when it is not visible.
    */
	@Nonnull
    public Boolean isHidden() {
        return getField(ControlComponentMeta.isHidden);
    }
    
    /**
      Note that disabling for example a button won't make the text color lighter. For this to happen, the data need to be properly updated with a `localizedText` also having a disabled font color.
    */
	@Nonnull
    public Boolean isEnabled() {
        return getField(ControlComponentMeta.isEnabled);
    }
    
    /** 
      Defines the child component alignment.
    */
    public void setChildAlignment(ChildAlignment childAlignment) {
        // Each setter writes one field on its own. Use startTransaction to stage several fields
        // and apply them together.
        updateField(ControlComponentMeta.childAlignment, childAlignment);
    }
    
    public void setCornerRadius(String cornerRadius) {
        updateField(ControlComponentMeta.cornerRadius, cornerRadius);
    }
    

    /** 
      Defines the background RGB color of the component. If empty, the component background will be transparent. Applies to the component and its child components.
    */
    public void setBackgroundColor(@Nullable ComponentRGBColor backgroundColor) {
        updateField(ControlComponentMeta.backgroundColor, backgroundColor);
    }
    
    /** 
      This `ComponentColor` will be applied to the background when the control is in `.selected` state.
    */
    public void setSelectedBackgroundColor(@Nullable ComponentRGBColor selectedBackgroundColor) {
        updateField(ControlComponentMeta.selectedBackgroundColor, selectedBackgroundColor);
    }
    
    public void setHighlightedColor(@Nullable ComponentRGBColor highlightedColor) {
        updateField(ControlComponentMeta.highlightedColor, highlightedColor);
    }
    
    /** 
      Disables the border for the `highlightedColor`, if there is one.
    */
    public void setIsHighlightBorderless(@Nullable Boolean isHighlightBorderless) {
        updateField(ControlComponentMeta.isHighlightBorderless, isHighlightBorderless);
    }
    
    /** 
      This `ComponentColor` will be applied to the contents of the control (e.g. the text of a button).
    */
    public void setColor(@Nullable ComponentRGBColor color) {
        updateField(ControlComponentMeta.color, color);
    }
    
    /** 
      This `ComponentColor` will be applied to the contents of the view when the control is in `.selected` state.
    */
    public void setSelectedColor(@Nullable ComponentRGBColor selectedColor) {
        updateField(ControlComponentMeta.selectedColor, selectedColor);
    }
    
    /** 
      Set the thickness of the component border. Same unit as height and margin obviously. Accept `0` as valid value resulting into no border.
    */
    public void setBorderWidth(@Nullable String borderWidth) {
        updateField(ControlComponentMeta.borderWidth, borderWidth);
    }
    
    /** 
      Define the border color of the component. Can be `null` for transparent, which will set the border across the padding area.
    */
    public void setBorderColor(@Nullable ComponentRGBColor borderColor) {
        updateField(ControlComponentMeta.borderColor, borderColor);
    }
    
    /** 
      The portion of extra space based on the total weight of the group the child component is in. For example if all child component has a weight of 1, then all components will have a uniform width. To distribute the extra space differently, use a different weight value per component.
    */
    public void setWeight(@Nullable Double weight) {
        updateField(ControlComponentMeta.weight, weight);
    }
    
    public void setTopMargin(@Nullable String topMargin) {
        updateField(ControlComponentMeta.topMargin, topMargin);
    }
    
    public void setRightMargin(@Nullable String rightMargin) {
        updateField(ControlComponentMeta.rightMargin, rightMargin);
    }
    
    public void setBottomMargin(@Nullable String bottomMargin) {
        updateField(ControlComponentMeta.bottomMargin, bottomMargin);
    }
    
    public void setLeftMargin(@Nullable String leftMargin) {
        updateField(ControlComponentMeta.leftMargin, leftMargin);
    }
    
    public void setTopPadding(@Nullable String topPadding) {
        updateField(ControlComponentMeta.topPadding, topPadding);
    }
    
    public void setRightPadding(@Nullable String rightPadding) {
        updateField(ControlComponentMeta.rightPadding, rightPadding);
    }
    
    public void setBottomPadding(@Nullable String bottomPadding) {
        updateField(ControlComponentMeta.bottomPadding, bottomPadding);
    }
    
    public void setLeftPadding(@Nullable String leftPadding) {
        updateField(ControlComponentMeta.leftPadding, leftPadding);
    }
    
    /** 
      Height of the component.
    */
    public void setHeight(@Nullable String height) {
        updateField(ControlComponentMeta.height, height);
    }
    
    /** 
      Width of the component.
    */
    public void setWidth(@Nullable String width) {
        updateField(ControlComponentMeta.width, width);
    }
    
    /** 
      Explicit component ID.
    */
    public void setId(@Nullable String id) {
        updateField(ControlComponentMeta.id, id);
    }
    
    /** 
      Android view ID.
    */
    public void setViewId(@Nullable Integer viewId) {
        updateField(ControlComponentMeta.viewId, viewId);
    }
    
    /** 
      Action executed when a tap occurs.
    */
    public void setOnTap(@Nullable Action onTap) {
        updateField(ControlComponentMeta.onTap, onTap);
    }
    
    /** 
      Action executed when the long press gesture is complete.
    */
    public void setOnLongPress(@Nullable Action onLongPress) {
        updateField(ControlComponentMeta.onLongPress, onLongPress);
    }
    
    public void setAlpha(@Nullable Double alpha) {
        updateField(ControlComponentMeta.alpha, alpha);
    }
    
    /** 
      Defines the child component alignment.
    */
    public void setAlignment(@Nullable Alignment alignment) {
        updateField(ControlComponentMeta.alignment, alignment);
    }
    
    /** 
      Defines the vertical child component alignment.
    */
    public void setVerticalAlignment(@Nullable VerticalAlignment verticalAlignment) {
        updateField(ControlComponentMeta.verticalAlignment, verticalAlignment);
    }
    
    /** 
      Defines the children components of the component. If one or more children are present, no "leaf" component attributes - like the text and localizedText - are taken into account.
    */
    public void setChildComponents(@Nullable List<Component> childComponents) {
        updateField(ControlComponentMeta.childComponents, childComponents);
    }
    
    /** 
      Defines the behavior who must be apply on the component when the container is refresh. (Replace if necessary)
    */
    public void setBehavior(@Nullable Behavior behavior) {
        updateField(ControlComponentMeta.behavior, behavior);
    }
    
    /** 
      Defines the flex grow value used for layouting.
    */
    public void setFlexGrow(@Nullable String flexGrow) {
        updateField(ControlComponentMeta.flexGrow, flexGrow);
    }
    
    /** 
      Whether this control is currently selected.
    */
    public void setSelected(@Nullable Boolean selected) {
        updateField(ControlComponentMeta.selected, selected);
    }
    
    /** 
      Reusable component identifier.
    */
    public void setReusableIdentifier(@Nullable String reusableIdentifier) {
        updateField(ControlComponentMeta.reusableIdentifier, reusableIdentifier);
    }
    
    public void setShadow(@Nullable String shadow) {
        updateField(ControlComponentMeta.shadow, shadow);
    }
    
    /** 
      When a touch event occurs in this component, it will stop the propagation of this event even if a clickable parent component exists.
    */
    public void setStopTouchEventPropagation(@Nullable Boolean stopTouchEventPropagation) {
        updateField(ControlComponentMeta.stopTouchEventPropagation, stopTouchEventPropagation);
    }
    
    public void setAndroidClipToPadding(@Nullable Boolean androidClipToPadding) {
        updateField(ControlComponentMeta.androidClipToPadding, androidClipToPadding);
    }
    
    public void setClipsToBounds(@Nullable Boolean clipsToBounds) {
        updateField(ControlComponentMeta.clipsToBounds, clipsToBounds);
    }
    
    public void setRotationDegrees(@Nullable Double rotationDegrees) {
        updateField(ControlComponentMeta.rotationDegrees, rotationDegrees);
    }
    
    /** 
      If true, the item is removed from all space calculated by the view. This should be used if the visibility property can change at runtime. This allows the `onAttach` and `onDetach` lifecycle methods to be executed when the component is shown and hidden. Setting this to false keeps the component in the view tree, even when it is not visible.
    */
    public void setIsHidden(@Nonnull Boolean isHidden) {
        // Passing null here would break the nonnull rule that validateNonnull checks.
        updateField(ControlComponentMeta.isHidden, isHidden);
    }
    
    /** 
      Note that disabling for example a button won't make the text color lighter. For this to happen, the data need to be properly updated with a `localizedText` also having a disabled font color.
    */
    public void setIsEnabled(@Nonnull Boolean isEnabled) {
        // The same nonnull rule applies to this value.
        updateField(ControlComponentMeta.isEnabled, isEnabled);
    }

    /**
     * Callbacks are stored in the adapter, which is fed by observeAll(), so they fire for changes
     * to any field.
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
     * This fills isHidden and isEnabled only when the transaction holds no value for them, so a
     * value the caller put is never overwritten. The defaults are false for isHidden and true for
     * isEnabled. Each is built by passing the provider a map whose "value" entry is that constant.
     * Other fields get no default and stay as they are.
     */
    public void applyDefaults(FieldsTransaction transaction) {
        if (transaction.get(ControlComponentMeta.isHidden) == null) {
            Map map = SCRATCHMapBuilder.builder()
                .and("value", false)
                .build();
            // The provider turns the "value" entry into the Boolean stored as the default.
            transaction.put(ControlComponentMeta.isHidden, new SCRATCHDefaultProviderBoolean().provide(Boolean.class, map));
        };
        if (transaction.get(ControlComponentMeta.isEnabled) == null) {
            Map map = SCRATCHMapBuilder.builder()
                .and("value", true)
                .build();
            // This follows the same pattern as isHidden, with the entry set to true.
            transaction.put(ControlComponentMeta.isEnabled, new SCRATCHDefaultProviderBoolean().provide(Boolean.class, map));
        };
    }

    /**
     * This opens its own transaction, adds only the missing defaults and applies it, for instances
     * not created through Builder.
     */
    public ControlComponentImpl applyDefaults() {
        FieldsTransaction transaction = updateFields();
        applyDefaults(transaction);
        transaction.apply();

        return this;
    }

    /**
     * This stages field values on a transaction opened by startTransaction. Nothing reaches the
     * component until apply() is called. Unlike Builder.build, apply() here does not fill
     * defaults.
     */
    public static class TransactionBuilder {
        private final FieldsTransaction _transaction;

        TransactionBuilder(FieldsTransaction transaction) {
            this._transaction = transaction;
        }

        public TransactionBuilder childAlignment(ChildAlignment childAlignment) {
            this._transaction.put(ControlComponentMeta.childAlignment, childAlignment);
            return this;
        }



        public TransactionBuilder cornerRadius(String cornerRadius) {
            this._transaction.put(ControlComponentMeta.cornerRadius, cornerRadius);
            return this;
        }



        public TransactionBuilder backgroundColor(@Nullable ComponentRGBColor backgroundColor) {
            this._transaction.put(ControlComponentMeta.backgroundColor, backgroundColor);
            return this;
        }

        public TransactionBuilder selectedBackgroundColor(@Nullable ComponentRGBColor selectedBackgroundColor) {
            this._transaction.put(ControlComponentMeta.selectedBackgroundColor, selectedBackgroundColor);
            return this;
        }

        public TransactionBuilder highlightedColor(@Nullable ComponentRGBColor highlightedColor) {
            this._transaction.put(ControlComponentMeta.highlightedColor, highlightedColor);
            return this;
        }

        public TransactionBuilder isHighlightBorderless(@Nullable Boolean isHighlightBorderless) {
            this._transaction.put(ControlComponentMeta.isHighlightBorderless, isHighlightBorderless);
            return this;
        }

        public TransactionBuilder color(@Nullable ComponentRGBColor color) {
            this._transaction.put(ControlComponentMeta.color, color);
            return this;
        }

        public TransactionBuilder selectedColor(@Nullable ComponentRGBColor selectedColor) {
            this._transaction.put(ControlComponentMeta.selectedColor, selectedColor);
            return this;
        }

        public TransactionBuilder borderWidth(@Nullable String borderWidth) {
            this._transaction.put(ControlComponentMeta.borderWidth, borderWidth);
            return this;
        }

        public TransactionBuilder borderColor(@Nullable ComponentRGBColor borderColor) {
            this._transaction.put(ControlComponentMeta.borderColor, borderColor);
            return this;
        }

        public TransactionBuilder weight(@Nullable Double weight) {
            this._transaction.put(ControlComponentMeta.weight, weight);
            return this;
        }



        public TransactionBuilder topMargin(@Nullable String topMargin) {
            this._transaction.put(ControlComponentMeta.topMargin, topMargin);
            return this;
        }



        public TransactionBuilder rightMargin(@Nullable String rightMargin) {
            this._transaction.put(ControlComponentMeta.rightMargin, rightMargin);
            return this;
        }



        public TransactionBuilder bottomMargin(@Nullable String bottomMargin) {
            this._transaction.put(ControlComponentMeta.bottomMargin, bottomMargin);
            return this;
        }



        public TransactionBuilder leftMargin(@Nullable String leftMargin) {
            this._transaction.put(ControlComponentMeta.leftMargin, leftMargin);
            return this;
        }



        public TransactionBuilder topPadding(@Nullable String topPadding) {
            this._transaction.put(ControlComponentMeta.topPadding, topPadding);
            return this;
        }



        public TransactionBuilder rightPadding(@Nullable String rightPadding) {
            this._transaction.put(ControlComponentMeta.rightPadding, rightPadding);
            return this;
        }



        public TransactionBuilder bottomPadding(@Nullable String bottomPadding) {
            this._transaction.put(ControlComponentMeta.bottomPadding, bottomPadding);
            return this;
        }



        public TransactionBuilder leftPadding(@Nullable String leftPadding) {
            this._transaction.put(ControlComponentMeta.leftPadding, leftPadding);
            return this;
        }



        public TransactionBuilder height(@Nullable String height) {
            this._transaction.put(ControlComponentMeta.height, height);
            return this;
        }

        public TransactionBuilder width(@Nullable String width) {
            this._transaction.put(ControlComponentMeta.width, width);
            return this;
        }

        public TransactionBuilder id(@Nullable String id) {
            this._transaction.put(ControlComponentMeta.id, id);
            return this;
        }

        public TransactionBuilder viewId(@Nullable Integer viewId) {
            this._transaction.put(ControlComponentMeta.viewId, viewId);
            return this;
        }

        public TransactionBuilder onTap(@Nullable Action onTap) {
            this._transaction.put(ControlComponentMeta.onTap, onTap);
            return this;
        }

        public TransactionBuilder onLongPress(@Nullable Action onLongPress) {
            this._transaction.put(ControlComponentMeta.onLongPress, onLongPress);
            return this;
        }

        public TransactionBuilder alpha(@Nullable Double alpha) {
            this._transaction.put(ControlComponentMeta.alpha, alpha);
            return this;
        }

        public TransactionBuilder alignment(@Nullable Alignment alignment) {
            this._transaction.put(ControlComponentMeta.alignment, alignment);
            return this;
        }

        public TransactionBuilder verticalAlignment(@Nullable VerticalAlignment verticalAlignment) {
            this._transaction.put(ControlComponentMeta.verticalAlignment, verticalAlignment);
            return this;
        }

        public TransactionBuilder childComponents(@Nullable List<Component> childComponents) {
            this._transaction.put(ControlComponentMeta.childComponents, childComponents);
            return this;
        }

        public TransactionBuilder behavior(@Nullable Behavior behavior) {
            this._transaction.put(ControlComponentMeta.behavior, behavior);
            return this;
        }

        public TransactionBuilder flexGrow(@Nullable String flexGrow) {
            this._transaction.put(ControlComponentMeta.flexGrow, flexGrow);
            return this;
        }

        public TransactionBuilder selected(@Nullable Boolean selected) {
            this._transaction.put(ControlComponentMeta.selected, selected);
            return this;
        }

        public TransactionBuilder reusableIdentifier(@Nullable String reusableIdentifier) {
            this._transaction.put(ControlComponentMeta.reusableIdentifier, reusableIdentifier);
            return this;
        }

        public TransactionBuilder shadow(@Nullable String shadow) {
            this._transaction.put(ControlComponentMeta.shadow, shadow);
            return this;
        }

        public TransactionBuilder stopTouchEventPropagation(@Nullable Boolean stopTouchEventPropagation) {
            this._transaction.put(ControlComponentMeta.stopTouchEventPropagation, stopTouchEventPropagation);
            return this;
        }

        public TransactionBuilder androidClipToPadding(@Nullable Boolean androidClipToPadding) {
            this._transaction.put(ControlComponentMeta.androidClipToPadding, androidClipToPadding);
            return this;
        }

        public TransactionBuilder clipsToBounds(@Nullable Boolean clipsToBounds) {
            this._transaction.put(ControlComponentMeta.clipsToBounds, clipsToBounds);
            return this;
        }

        public TransactionBuilder rotationDegrees(@Nullable Double rotationDegrees) {
            this._transaction.put(ControlComponentMeta.rotationDegrees, rotationDegrees);
            return this;
        }

        /**
         * A value put here is kept by Builder-style defaulting, but nothing stops null being
         * staged.
         */
        public TransactionBuilder isHidden(@Nonnull Boolean isHidden) {
            this._transaction.put(ControlComponentMeta.isHidden, isHidden);
            return this;
        }

        public TransactionBuilder isEnabled(@Nonnull Boolean isEnabled) {
            this._transaction.put(ControlComponentMeta.isEnabled, isEnabled);
            return this;
        }

        /**
         * This applies every staged put at once. The builder keeps the transaction afterwards.
         */
        public void apply() {
            this._transaction.apply();
        }
    }

    /**
     * Each call opens a new transaction, so puts made through one builder are applied only by that
     * builder's apply().
     */
    public TransactionBuilder startTransaction() {
        return new TransactionBuilder(updateFields());
    }

    /**
     * This creates its own instance and opens one transaction on it at construction. Every setter
     * below only stages a value in that transaction. Nothing becomes visible on the instance until
     * build().
     */
    @SCRATCHBuilderCheck({})
    public static class Builder {
        private final ControlComponentImpl _instance;
        private final FieldsTransaction _transaction;

        // The transaction is opened once, and every chained call below puts into it.
        Builder() {
            this._instance = new ControlComponentImpl();
            this._transaction = this._instance.updateFields();
        }

        public Builder childAlignment(ChildAlignment childAlignment) {
            this._transaction.put(ControlComponentMeta.childAlignment, childAlignment);
            return this;
        }



        public Builder cornerRadius(String cornerRadius) {
            this._transaction.put(ControlComponentMeta.cornerRadius, cornerRadius);
            return this;
        }



        public Builder backgroundColor(@Nullable ComponentRGBColor backgroundColor) {
            this._transaction.put(ControlComponentMeta.backgroundColor, backgroundColor);
            return this;
        }

        public Builder selectedBackgroundColor(@Nullable ComponentRGBColor selectedBackgroundColor) {
            this._transaction.put(ControlComponentMeta.selectedBackgroundColor, selectedBackgroundColor);
            return this;
        }

        public Builder highlightedColor(@Nullable ComponentRGBColor highlightedColor) {
            this._transaction.put(ControlComponentMeta.highlightedColor, highlightedColor);
            return this;
        }

        public Builder isHighlightBorderless(@Nullable Boolean isHighlightBorderless) {
            this._transaction.put(ControlComponentMeta.isHighlightBorderless, isHighlightBorderless);
            return this;
        }

        public Builder color(@Nullable ComponentRGBColor color) {
            this._transaction.put(ControlComponentMeta.color, color);
            return this;
        }

        public Builder selectedColor(@Nullable ComponentRGBColor selectedColor) {
            this._transaction.put(ControlComponentMeta.selectedColor, selectedColor);
            return this;
        }

        public Builder borderWidth(@Nullable String borderWidth) {
            this._transaction.put(ControlComponentMeta.borderWidth, borderWidth);
            return this;
        }

        public Builder borderColor(@Nullable ComponentRGBColor borderColor) {
            this._transaction.put(ControlComponentMeta.borderColor, borderColor);
            return this;
        }

        public Builder weight(@Nullable Double weight) {
            this._transaction.put(ControlComponentMeta.weight, weight);
            return this;
        }



        public Builder topMargin(@Nullable String topMargin) {
            this._transaction.put(ControlComponentMeta.topMargin, topMargin);
            return this;
        }



        public Builder rightMargin(@Nullable String rightMargin) {
            this._transaction.put(ControlComponentMeta.rightMargin, rightMargin);
            return this;
        }



        public Builder bottomMargin(@Nullable String bottomMargin) {
            this._transaction.put(ControlComponentMeta.bottomMargin, bottomMargin);
            return this;
        }



        public Builder leftMargin(@Nullable String leftMargin) {
            this._transaction.put(ControlComponentMeta.leftMargin, leftMargin);
            return this;
        }



        public Builder topPadding(@Nullable String topPadding) {
            this._transaction.put(ControlComponentMeta.topPadding, topPadding);
            return this;
        }



        public Builder rightPadding(@Nullable String rightPadding) {
            this._transaction.put(ControlComponentMeta.rightPadding, rightPadding);
            return this;
        }



        public Builder bottomPadding(@Nullable String bottomPadding) {
            this._transaction.put(ControlComponentMeta.bottomPadding, bottomPadding);
            return this;
        }



        public Builder leftPadding(@Nullable String leftPadding) {
            this._transaction.put(ControlComponentMeta.leftPadding, leftPadding);
            return this;
        }



        public Builder height(@Nullable String height) {
            this._transaction.put(ControlComponentMeta.height, height);
            return this;
        }

        public Builder width(@Nullable String width) {
            this._transaction.put(ControlComponentMeta.width, width);
            return this;
        }

        public Builder id(@Nullable String id) {
            this._transaction.put(ControlComponentMeta.id, id);
            return this;
        }

        public Builder viewId(@Nullable Integer viewId) {
            this._transaction.put(ControlComponentMeta.viewId, viewId);
            return this;
        }

        public Builder onTap(@Nullable Action onTap) {
            this._transaction.put(ControlComponentMeta.onTap, onTap);
            return this;
        }

        public Builder onLongPress(@Nullable Action onLongPress) {
            this._transaction.put(ControlComponentMeta.onLongPress, onLongPress);
            return this;
        }

        public Builder alpha(@Nullable Double alpha) {
            this._transaction.put(ControlComponentMeta.alpha, alpha);
            return this;
        }

        public Builder alignment(@Nullable Alignment alignment) {
            this._transaction.put(ControlComponentMeta.alignment, alignment);
            return this;
        }

        public Builder verticalAlignment(@Nullable VerticalAlignment verticalAlignment) {
            this._transaction.put(ControlComponentMeta.verticalAlignment, verticalAlignment);
            return this;
        }

        public Builder childComponents(@Nullable List<Component> childComponents) {
            this._transaction.put(ControlComponentMeta.childComponents, childComponents);
            return this;
        }

        public Builder behavior(@Nullable Behavior behavior) {
            this._transaction.put(ControlComponentMeta.behavior, behavior);
            return this;
        }

        public Builder flexGrow(@Nullable String flexGrow) {
            this._transaction.put(ControlComponentMeta.flexGrow, flexGrow);
            return this;
        }

        public Builder selected(@Nullable Boolean selected) {
            this._transaction.put(ControlComponentMeta.selected, selected);
            return this;
        }

        public Builder reusableIdentifier(@Nullable String reusableIdentifier) {
            this._transaction.put(ControlComponentMeta.reusableIdentifier, reusableIdentifier);
            return this;
        }

        public Builder shadow(@Nullable String shadow) {
            this._transaction.put(ControlComponentMeta.shadow, shadow);
            return this;
        }

        public Builder stopTouchEventPropagation(@Nullable Boolean stopTouchEventPropagation) {
            this._transaction.put(ControlComponentMeta.stopTouchEventPropagation, stopTouchEventPropagation);
            return this;
        }

        public Builder androidClipToPadding(@Nullable Boolean androidClipToPadding) {
            this._transaction.put(ControlComponentMeta.androidClipToPadding, androidClipToPadding);
            return this;
        }

        public Builder clipsToBounds(@Nullable Boolean clipsToBounds) {
            this._transaction.put(ControlComponentMeta.clipsToBounds, clipsToBounds);
            return this;
        }

        public Builder rotationDegrees(@Nullable Double rotationDegrees) {
            this._transaction.put(ControlComponentMeta.rotationDegrees, rotationDegrees);
            return this;
        }

        // A value set here takes precedence over the false default filled by build().
        public Builder isHidden(@Nonnull Boolean isHidden) {
            this._transaction.put(ControlComponentMeta.isHidden, isHidden);
            return this;
        }

        // A value set here takes precedence over the true default filled by build().
        public Builder isEnabled(@Nonnull Boolean isEnabled) {
            this._transaction.put(ControlComponentMeta.isEnabled, isEnabled);
            return this;
        }

        // Defaults are merged into the same transaction before it is applied, so isHidden and
        // isEnabled arrive in one apply together with the caller's values. Applying first and
        // filling defaults afterwards would leave those two fields null, and validateNonnull would
        // then throw. Each call to build returns the same instance.
        @Nonnull
        public ControlComponentImpl build() {
            this._instance.applyDefaults(_transaction);
            _transaction.apply();

            return this._instance;
        }
    }



    /**
     * Each call creates a new, separate instance.
     */
    @Nonnull
    public static Builder builder() {
        return new Builder();
    }

}
