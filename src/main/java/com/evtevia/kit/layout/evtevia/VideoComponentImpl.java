/*
 * Backs a video layout component with a SimpleViewModel delegate that holds every property as a
 * field, so reading, writing, observing, equality and lifecycle all go through that one object.
 * Getters call getField and setters call updateField one field at a time. Builder and
 * TransactionBuilder instead collect many puts in one FieldsTransaction and commit them with a
 * single apply. isHidden is the only field given a default, through applyDefaults, and the only
 * one validateNonnull checks. Android data binding callbacks are handed to an adapter built over
 * observeAll() of this instance.
 */
package com.evtevia.kit.layout.evtevia;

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
import com.dralanor.scratch.viewmodel.layout.component.ImageComponent;
import com.dralanor.scratch.viewmodel.layout.component.behavior.Behavior;
import com.dralanor.scratch.viewmodel.layout.component.properties.Alignment;
import com.dralanor.scratch.viewmodel.layout.component.properties.VerticalAlignment;
import com.evtevia.kit.model.VideoSource;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * All state lives in simpleViewModelDelegate. The class keeps no property fields of its own, so
 * copying or comparing an instance means working through the delegate.
 */
public class VideoComponentImpl implements VideoComponent {

    /**
     * Owns every field value of this component. hashCode and equals both defer to it, so two
     * instances with equal delegates hash and compare alike.
     */
    private final SimpleViewModel simpleViewModelDelegate = new SimpleViewModel();
    private  SCRATCHAndroidGenericObservableAdapter androidObservableAdapter;
    {
        // Instance initializers and field initializers run in the order they appear in the source.
        // Because the delegate is declared above this block, it already exists when observeAll()
        // is called here. If the block were moved above the delegate's declaration, observeAll()
        // would read a null delegate and construction would throw.
        androidObservableAdapter = new SCRATCHAndroidGenericObservableAdapter(this, observeAll());
    }

    
    /**
     * Built once per instance with a reference to this component, and meta() hands out this same
     * object on every call.
     */
    private final VideoComponentMeta _meta = new VideoComponentMeta(this, true, false);

    /**
     * Package-private, so code outside this package obtains instances through builder(). A bare
     * constructor applies no defaults, and isHidden stays null until applyDefaults(), a setter or
     * a transaction sets it.
     */
    VideoComponentImpl() {
    }

    /**
     * Fails fast when a field declared non-null has no value. Only isHidden is checked, so a fresh
     * constructor-made instance throws with the message "Null nonnull fields: isHidden". A built
     * instance passes, because build() fills the default. The method returns this so the call can
     * be chained.
     */
    @Nonnull
    public VideoComponent validateNonnull() {
        // Collects the name of every missing field first, so one exception can report all of them,
        // joined with ", ".
        List<String> missingFields = new ArrayList<>();
        if (isHidden() == null) {
            missingFields.add("isHidden");
        }
        if (!missingFields.isEmpty()) {
            throw new SCRATCHModelNullFieldException("Null nonnull fields: " + SCRATCHStringUtils.join(missingFields, ", "));
        }
        return this;
    }

    
    /**
     * Returns the shared metadata object created at construction, never a new one.
     */
    @Override
    public VideoComponentMeta meta() {
        return _meta;
    }

    
    /**
     * Hashes by field content through the delegate rather than by identity, which keeps it
     * consistent with equals below.
     */
    @Override
    public int hashCode() {
        return simpleViewModelDelegate.hashCode();
    }

    /**
     * Gives an observable for a single field, obtained from the delegate.
     */
    @Override
    public <T> SCRATCHObservable<T> observeOne(FieldInterface<T> field) {
        return simpleViewModelDelegate.observeOne(field);
    }

    /**
     * Gives one observable covering the listed fields, with emissions of type Fields, taken from
     * the delegate.
     */
    @Override
    public SCRATCHObservable<Fields> observe(List<? extends FieldInterface> fields) {
        return simpleViewModelDelegate.observe(fields);
    }

    /**
     * Observes every field. The Android adapter created at construction is built on this
     * observable.
     */
    @Override
    public SCRATCHObservable<Fields> observeAll() {
        return simpleViewModelDelegate.observeAll();
    }

    /**
     * Opens a transaction on the delegate. Puts made into it are committed by its apply(), as
     * applyDefaults(), Builder.build() and TransactionBuilder.apply() do. The method is
     * synchronized on this instance, as cancel() is.
     */
    public synchronized FieldsTransaction updateFields() {
        return simpleViewModelDelegate.updateFields();
    }

    /**
     * Forwards to the delegate. Unlike updateFields() and cancel(), this method is not
     * synchronized here.
     */
    public <T> void cancelAndReplaceField(FieldInterface<T> field, T value) {
        simpleViewModelDelegate.cancelAndReplaceField(field, value);
    }

    /**
     * Every setter in this class funnels through here, one field per call.
     */
    @Override
    public <T> void updateField(FieldInterface<T> field, T value) {
        simpleViewModelDelegate.updateField(field, value);
    }

    /**
     * Every getter in this class reads through here. A field that was never given a value comes
     * back as whatever the delegate holds for it.
     */
    @Override
    public <T> T getField(FieldInterface<T> field) {
        return simpleViewModelDelegate.getField(field);
    }

    /**
     * Synchronized on this instance, the same lock updateFields() takes.
     */
    @Override
    public synchronized void cancel() {
        simpleViewModelDelegate.cancel();
    }

    /**
     * Declared final, so subclasses cannot change how attaching reaches the delegate.
     */
    @Override
    public final void attach() {
        simpleViewModelDelegate.attach();
    }

    /**
     * Declared final, like attach(), and forwards straight to the delegate.
     */
    @Override
    public final void detach() {
        simpleViewModelDelegate.detach();
    }

    
    /**
     * Stores the runnable on the delegate rather than here, so it is tied to the delegate's attach
     * handling.
     */
    public void setAttachRunnable(Runnable attachRunnable) {
        simpleViewModelDelegate.setAttachRunnable(attachRunnable);
    }

    /**
     * Stored on the delegate, alongside the attach runnable.
     */
    public void setDetachRunnable(Runnable detachRunnable) {
        simpleViewModelDelegate.setDetachRunnable(detachRunnable);
    }

    
    /**
     * Exposes the delegate's subscription manager rather than keeping one here.
     */
    public SCRATCHSubscriptionManager subscriptionManager() {
        return simpleViewModelDelegate.subscriptionManager();
    }

    /**
     * Two instances are equal when their delegates are equal. An object that is not a
     * VideoComponentImpl is never equal, even if it implements VideoComponent.
     */
    @Override
    
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof VideoComponentImpl)) {
            return false;
        };
        // The instanceof test above guarantees this cast cannot fail.
        VideoComponentImpl compared = (VideoComponentImpl)obj;
        return simpleViewModelDelegate.equals(compared.simpleViewModelDelegate);
    }

    
    /**
     * This getter and the ones below each read one field keyed by its VideoComponentMeta constant.
     * Changing a key here without changing the matching setter and builder methods would split
     * reads from writes.
     */
    @Override
    public ImageComponent getThumbnail() {
        return getField(VideoComponentMeta.thumbnail);
    }

    @Override
    public VideoSource getVideoType() {
        return getField(VideoComponentMeta.videoType);
    }

    @Override
    public String getVideoId() {
        return getField(VideoComponentMeta.videoId);
    }

    @Override
    public String getVideoUrl() {
        return getField(VideoComponentMeta.videoUrl);
    }

    @Override
    public String getVideoExternalLink() {
        return getField(VideoComponentMeta.videoExternalLink);
    }

    @Override
    public String getThumbnailRemoteUrl() {
        return getField(VideoComponentMeta.thumbnailRemoteUrl);
    }

    @Override
    public ImageComponent.Style getStyle() {
        return getField(VideoComponentMeta.style);
    }

    @Override
    public ComponentRGBColor getSectionColor() {
        return getField(VideoComponentMeta.sectionColor);
    }

    @Override
    public VideoVmapConfig getVmapConfig() {
        return getField(VideoComponentMeta.vmapConfig);
    }

    @Override
    @Nullable
    public ComponentRGBColor getBackgroundColor() {
        return getField(VideoComponentMeta.backgroundColor);
    }

    @Override
    @Nullable
    public ComponentRGBColor getSelectedBackgroundColor() {
        return getField(VideoComponentMeta.selectedBackgroundColor);
    }

    @Override
    @Nullable
    public ComponentRGBColor getHighlightedColor() {
        return getField(VideoComponentMeta.highlightedColor);
    }

    /**
     * Returns a boxed Boolean, so three states are possible: true, false, or null when unset.
     */
    @Override
    @Nullable
    public Boolean isHighlightBorderless() {
        return getField(VideoComponentMeta.isHighlightBorderless);
    }

    @Override
    @Nullable
    public ComponentRGBColor getColor() {
        return getField(VideoComponentMeta.color);
    }

    @Override
    @Nullable
    public ComponentRGBColor getSelectedColor() {
        return getField(VideoComponentMeta.selectedColor);
    }

    @Override
    @Nullable
    public String getBorderWidth() {
        return getField(VideoComponentMeta.borderWidth);
    }

    @Override
    @Nullable
    public ComponentRGBColor getBorderColor() {
        return getField(VideoComponentMeta.borderColor);
    }

    /**
     * Boxed, so an unset weight is null rather than 0.
     */
    @Override
    @Nullable
    public Double getWeight() {
        return getField(VideoComponentMeta.weight);
    }

    /**
     * Margins and paddings are kept as strings here. This class neither parses nor checks them.
     */
    @Override
    @Nullable
    public String topMargin() {
        return getField(VideoComponentMeta.topMargin);
    }

    @Override
    @Nullable
    public String rightMargin() {
        return getField(VideoComponentMeta.rightMargin);
    }

    @Override
    @Nullable
    public String bottomMargin() {
        return getField(VideoComponentMeta.bottomMargin);
    }

    @Override
    @Nullable
    public String leftMargin() {
        return getField(VideoComponentMeta.leftMargin);
    }

    @Override
    @Nullable
    public String topPadding() {
        return getField(VideoComponentMeta.topPadding);
    }

    @Override
    @Nullable
    public String rightPadding() {
        return getField(VideoComponentMeta.rightPadding);
    }

    @Override
    @Nullable
    public String bottomPadding() {
        return getField(VideoComponentMeta.bottomPadding);
    }

    @Override
    @Nullable
    public String leftPadding() {
        return getField(VideoComponentMeta.leftPadding);
    }

    @Override
    @Nullable
    public String getHeight() {
        return getField(VideoComponentMeta.height);
    }

    @Override
    @Nullable
    public String getWidth() {
        return getField(VideoComponentMeta.width);
    }

    @Override
    @Nullable
    public String getId() {
        return getField(VideoComponentMeta.id);
    }

    /**
     * Boxed Integer, so null means no view id was set.
     */
    @Override
    @Nullable
    public Integer getViewId() {
        return getField(VideoComponentMeta.viewId);
    }

    @Override
    @Nullable
    public Action getOnTap() {
        return getField(VideoComponentMeta.onTap);
    }

    @Override
    @Nullable
    public Action getOnLongPress() {
        return getField(VideoComponentMeta.onLongPress);
    }

    @Override
    @Nullable
    public Double getAlpha() {
        return getField(VideoComponentMeta.alpha);
    }

    @Override
    @Nullable
    public Alignment getAlignment() {
        return getField(VideoComponentMeta.alignment);
    }

    @Override
    @Nullable
    public VerticalAlignment getVerticalAlignment() {
        return getField(VideoComponentMeta.verticalAlignment);
    }

    /**
     * Returns the list held in the field as the delegate gives it back. This class makes no copy
     * of its own.
     */
    @Override
    @Nullable
    public List<Component> childComponents() {
        return getField(VideoComponentMeta.childComponents);
    }

    @Override
    @Nullable
    public Behavior getBehavior() {
        return getField(VideoComponentMeta.behavior);
    }

    @Override
    @Nullable
    public String getFlexGrow() {
        return getField(VideoComponentMeta.flexGrow);
    }

    @Override
    @Nullable
    public Boolean getSelected() {
        return getField(VideoComponentMeta.selected);
    }

    @Override
    @Nullable
    public String getReusableIdentifier() {
        return getField(VideoComponentMeta.reusableIdentifier);
    }

    @Override
    @Nullable
    public String getShadow() {
        return getField(VideoComponentMeta.shadow);
    }

    @Override
    @Nullable
    public Boolean getStopTouchEventPropagation() {
        return getField(VideoComponentMeta.stopTouchEventPropagation);
    }

    @Override
    @Nullable
    public Boolean androidClipToPadding() {
        return getField(VideoComponentMeta.androidClipToPadding);
    }

    @Override
    @Nullable
    public Boolean clipsToBounds() {
        return getField(VideoComponentMeta.clipsToBounds);
    }

    /**
     * Boxed Double, so an unset rotation is null rather than 0.0.
     */
    @Override
    @Nullable
    public Double rotationDegrees() {
        return getField(VideoComponentMeta.rotationDegrees);
    }

    /**
     * Non-null only after applyDefaults(), build(), setIsHidden or a transaction has supplied a
     * value. On a bare constructor-made instance this still returns null, which is the case
     * validateNonnull() reports.
     */
    @Override
    @Nonnull
    public Boolean isHidden() {
        return getField(VideoComponentMeta.isHidden);
    }

    /**
     * This setter and the ones below each write a single field at once through updateField. To
     * change several fields together, use startTransaction() and TransactionBuilder.apply()
     * instead.
     */
    public void setThumbnail(ImageComponent value) {
        updateField(VideoComponentMeta.thumbnail, value);
    }

    public void setVideoType(VideoSource value) {
        updateField(VideoComponentMeta.videoType, value);
    }

    public void setVideoId(String value) {
        updateField(VideoComponentMeta.videoId, value);
    }

    public void setVideoUrl(String value) {
        updateField(VideoComponentMeta.videoUrl, value);
    }

    public void setVideoExternalLink(String value) {
        updateField(VideoComponentMeta.videoExternalLink, value);
    }

    public void setThumbnailRemoteUrl(String value) {
        updateField(VideoComponentMeta.thumbnailRemoteUrl, value);
    }

    public void setStyle(ImageComponent.Style value) {
        updateField(VideoComponentMeta.style, value);
    }

    public void setSectionColor(ComponentRGBColor value) {
        updateField(VideoComponentMeta.sectionColor, value);
    }

    public void setVmapConfig(VideoVmapConfig value) {
        updateField(VideoComponentMeta.vmapConfig, value);
    }

    public void setBackgroundColor(@Nullable ComponentRGBColor value) {
        updateField(VideoComponentMeta.backgroundColor, value);
    }

    public void setSelectedBackgroundColor(@Nullable ComponentRGBColor value) {
        updateField(VideoComponentMeta.selectedBackgroundColor, value);
    }

    public void setHighlightedColor(@Nullable ComponentRGBColor value) {
        updateField(VideoComponentMeta.highlightedColor, value);
    }

    public void setIsHighlightBorderless(@Nullable Boolean value) {
        updateField(VideoComponentMeta.isHighlightBorderless, value);
    }

    public void setColor(@Nullable ComponentRGBColor value) {
        updateField(VideoComponentMeta.color, value);
    }

    public void setSelectedColor(@Nullable ComponentRGBColor value) {
        updateField(VideoComponentMeta.selectedColor, value);
    }

    public void setBorderWidth(@Nullable String value) {
        updateField(VideoComponentMeta.borderWidth, value);
    }

    public void setBorderColor(@Nullable ComponentRGBColor value) {
        updateField(VideoComponentMeta.borderColor, value);
    }

    public void setWeight(@Nullable Double value) {
        updateField(VideoComponentMeta.weight, value);
    }

    public void setTopMargin(@Nullable String value) {
        updateField(VideoComponentMeta.topMargin, value);
    }

    public void setRightMargin(@Nullable String value) {
        updateField(VideoComponentMeta.rightMargin, value);
    }

    public void setBottomMargin(@Nullable String value) {
        updateField(VideoComponentMeta.bottomMargin, value);
    }

    public void setLeftMargin(@Nullable String value) {
        updateField(VideoComponentMeta.leftMargin, value);
    }

    public void setTopPadding(@Nullable String value) {
        updateField(VideoComponentMeta.topPadding, value);
    }

    public void setRightPadding(@Nullable String value) {
        updateField(VideoComponentMeta.rightPadding, value);
    }

    public void setBottomPadding(@Nullable String value) {
        updateField(VideoComponentMeta.bottomPadding, value);
    }

    public void setLeftPadding(@Nullable String value) {
        updateField(VideoComponentMeta.leftPadding, value);
    }

    public void setHeight(@Nullable String value) {
        updateField(VideoComponentMeta.height, value);
    }

    public void setWidth(@Nullable String value) {
        updateField(VideoComponentMeta.width, value);
    }

    public void setId(@Nullable String value) {
        updateField(VideoComponentMeta.id, value);
    }

    public void setViewId(@Nullable Integer value) {
        updateField(VideoComponentMeta.viewId, value);
    }

    public void setOnTap(@Nullable Action value) {
        updateField(VideoComponentMeta.onTap, value);
    }

    public void setOnLongPress(@Nullable Action value) {
        updateField(VideoComponentMeta.onLongPress, value);
    }

    public void setAlpha(@Nullable Double value) {
        updateField(VideoComponentMeta.alpha, value);
    }

    public void setAlignment(@Nullable Alignment value) {
        updateField(VideoComponentMeta.alignment, value);
    }

    public void setVerticalAlignment(@Nullable VerticalAlignment value) {
        updateField(VideoComponentMeta.verticalAlignment, value);
    }

    /**
     * Stores the given list in the field. Changing that list afterwards from outside is not routed
     * through updateField.
     */
    public void setChildComponents(@Nullable List<Component> value) {
        updateField(VideoComponentMeta.childComponents, value);
    }

    public void setBehavior(@Nullable Behavior value) {
        updateField(VideoComponentMeta.behavior, value);
    }

    public void setFlexGrow(@Nullable String value) {
        updateField(VideoComponentMeta.flexGrow, value);
    }

    public void setSelected(@Nullable Boolean value) {
        updateField(VideoComponentMeta.selected, value);
    }

    public void setReusableIdentifier(@Nullable String value) {
        updateField(VideoComponentMeta.reusableIdentifier, value);
    }

    public void setShadow(@Nullable String value) {
        updateField(VideoComponentMeta.shadow, value);
    }

    public void setStopTouchEventPropagation(@Nullable Boolean value) {
        updateField(VideoComponentMeta.stopTouchEventPropagation, value);
    }

    public void setAndroidClipToPadding(@Nullable Boolean value) {
        updateField(VideoComponentMeta.androidClipToPadding, value);
    }

    public void setClipsToBounds(@Nullable Boolean value) {
        updateField(VideoComponentMeta.clipsToBounds, value);
    }

    public void setRotationDegrees(@Nullable Double value) {
        updateField(VideoComponentMeta.rotationDegrees, value);
    }

    public void setIsHidden(@Nonnull Boolean value) {
        updateField(VideoComponentMeta.isHidden, value);
    }

    
    
    /**
     * Registration goes to the adapter built over observeAll() in the instance initializer, not to
     * the delegate directly.
     */
    @Override
    public void addOnPropertyChangedCallback(final androidx.databinding.Observable.OnPropertyChangedCallback callback) {
        androidObservableAdapter.addOnPropertyChangedCallback(callback);
    }

    
    /**
     * Removal goes to the same adapter that received the registration.
     */
    @Override
    public void removeOnPropertyChangedCallback(final androidx.databinding.Observable.OnPropertyChangedCallback callback) {
        androidObservableAdapter.removeOnPropertyChangedCallback(callback);
    }

    /**
     * Fills isHidden inside the given transaction only when the transaction reports no value for
     * it. A value already put earlier in the same transaction, such as isHidden(true) on a
     * Builder, is kept untouched.
     */
    public void applyDefaults(FieldsTransaction builder) {
        if (builder.get(VideoComponentMeta.isHidden) == null) {
            // The attribute map holds one entry, "value" set to false, and it is passed to the
            // Boolean default provider.
            Map<String, Object> attributes = SCRATCHMapBuilder.<String,Object>builder()
                .and("value", false) 
                .build();
            // The default comes from SCRATCHDefaultProviderBoolean given that attribute map, not
            // from a literal written in this method.
            Boolean defaultValue = new SCRATCHDefaultProviderBoolean().provide(Boolean.class, attributes);
            // Only the transaction receives the default here. The value reaches the component when
            // the caller applies that transaction.
            builder.put(VideoComponentMeta.isHidden, defaultValue);
        }
    }

    public VideoComponentImpl applyDefaults() {
        FieldsTransaction builder = updateFields();
        applyDefaults(builder);
        builder.apply();
        return this;
    }

    /**
     * Wraps a new transaction on this instance. Nothing becomes visible until the returned
     * builder's apply() runs, and no defaults are added along the way.
     */
    public TransactionBuilder startTransaction() {
        return new TransactionBuilder(updateFields());
    }

    
    /**
     * The public way to create an instance from outside this package. Each call returns a builder
     * holding its own fresh instance.
     */
    @Nonnull
    public static Builder builder() {
        return new Builder();
    }

    
    /**
     * The check annotation lists no fields, and build() depends on nothing but applyDefaults() for
     * isHidden.
     */
    @SCRATCHBuilderCheck({ })
    public static class Builder {
        // The instance under construction, created as the Builder is made and returned by build().
        private final VideoComponentImpl _instance;

        // One transaction opened on _instance at creation. Every builder method puts into it, and
        // it is applied only in build().
        private final FieldsTransaction _transaction;

        {
            // Runs before the constructor body, so both final fields are set by the time any
            // builder method can be called.
            _instance = new VideoComponentImpl();
            _transaction = _instance.updateFields();
        }

        
        // Package-private, so callers outside the package must go through
        // VideoComponentImpl.builder().
        Builder() {
        }

        
        // This method and the ones below only put into the pending transaction and return this for
        // chaining. Until build() runs, the instance's getters do not reflect these puts. Putting
        // the same field twice leaves whatever the transaction does with the repeated key.
        public Builder thumbnail(ImageComponent value) {
            _transaction.put(VideoComponentMeta.thumbnail, value);
            return this;
        }
        public Builder videoType(VideoSource value) {
            _transaction.put(VideoComponentMeta.videoType, value);
            return this;
        }
        public Builder videoId(String value) {
            _transaction.put(VideoComponentMeta.videoId, value);
            return this;
        }
        public Builder videoUrl(String value) {
            _transaction.put(VideoComponentMeta.videoUrl, value);
            return this;
        }
        public Builder videoExternalLink(String value) {
            _transaction.put(VideoComponentMeta.videoExternalLink, value);
            return this;
        }
        public Builder thumbnailRemoteUrl(String value) {
            _transaction.put(VideoComponentMeta.thumbnailRemoteUrl, value);
            return this;
        }
        public Builder style(ImageComponent.Style value) {
            _transaction.put(VideoComponentMeta.style, value);
            return this;
        }
        public Builder sectionColor(ComponentRGBColor value) {
            _transaction.put(VideoComponentMeta.sectionColor, value);
            return this;
        }
        public Builder vmapConfig(VideoVmapConfig value) {
            _transaction.put(VideoComponentMeta.vmapConfig, value);
            return this;
        }
        // From here down the parameters are @Nullable, so putting null into the transaction is
        // allowed.
        public Builder backgroundColor(@Nullable ComponentRGBColor value) {
            _transaction.put(VideoComponentMeta.backgroundColor, value);
            return this;
        }
        public Builder selectedBackgroundColor(@Nullable ComponentRGBColor value) {
            _transaction.put(VideoComponentMeta.selectedBackgroundColor, value);
            return this;
        }
        public Builder highlightedColor(@Nullable ComponentRGBColor value) {
            _transaction.put(VideoComponentMeta.highlightedColor, value);
            return this;
        }
        public Builder isHighlightBorderless(@Nullable Boolean value) {
            _transaction.put(VideoComponentMeta.isHighlightBorderless, value);
            return this;
        }
        public Builder color(@Nullable ComponentRGBColor value) {
            _transaction.put(VideoComponentMeta.color, value);
            return this;
        }
        public Builder selectedColor(@Nullable ComponentRGBColor value) {
            _transaction.put(VideoComponentMeta.selectedColor, value);
            return this;
        }
        public Builder borderWidth(@Nullable String value) {
            _transaction.put(VideoComponentMeta.borderWidth, value);
            return this;
        }
        public Builder borderColor(@Nullable ComponentRGBColor value) {
            _transaction.put(VideoComponentMeta.borderColor, value);
            return this;
        }
        public Builder weight(@Nullable Double value) {
            _transaction.put(VideoComponentMeta.weight, value);
            return this;
        }
        public Builder topMargin(@Nullable String value) {
            _transaction.put(VideoComponentMeta.topMargin, value);
            return this;
        }
        public Builder rightMargin(@Nullable String value) {
            _transaction.put(VideoComponentMeta.rightMargin, value);
            return this;
        }
        public Builder bottomMargin(@Nullable String value) {
            _transaction.put(VideoComponentMeta.bottomMargin, value);
            return this;
        }
        public Builder leftMargin(@Nullable String value) {
            _transaction.put(VideoComponentMeta.leftMargin, value);
            return this;
        }
        public Builder topPadding(@Nullable String value) {
            _transaction.put(VideoComponentMeta.topPadding, value);
            return this;
        }
        public Builder rightPadding(@Nullable String value) {
            _transaction.put(VideoComponentMeta.rightPadding, value);
            return this;
        }
        public Builder bottomPadding(@Nullable String value) {
            _transaction.put(VideoComponentMeta.bottomPadding, value);
            return this;
        }
        public Builder leftPadding(@Nullable String value) {
            _transaction.put(VideoComponentMeta.leftPadding, value);
            return this;
        }
        public Builder height(@Nullable String value) {
            _transaction.put(VideoComponentMeta.height, value);
            return this;
        }
        public Builder width(@Nullable String value) {
            _transaction.put(VideoComponentMeta.width, value);
            return this;
        }
        public Builder id(@Nullable String value) {
            _transaction.put(VideoComponentMeta.id, value);
            return this;
        }
        public Builder viewId(@Nullable Integer value) {
            _transaction.put(VideoComponentMeta.viewId, value);
            return this;
        }
        public Builder onTap(@Nullable Action value) {
            _transaction.put(VideoComponentMeta.onTap, value);
            return this;
        }
        public Builder onLongPress(@Nullable Action value) {
            _transaction.put(VideoComponentMeta.onLongPress, value);
            return this;
        }
        public Builder alpha(@Nullable Double value) {
            _transaction.put(VideoComponentMeta.alpha, value);
            return this;
        }
        public Builder alignment(@Nullable Alignment value) {
            _transaction.put(VideoComponentMeta.alignment, value);
            return this;
        }
        public Builder verticalAlignment(@Nullable VerticalAlignment value) {
            _transaction.put(VideoComponentMeta.verticalAlignment, value);
            return this;
        }
        // The list object is put into the transaction as passed, without any copy made in this
        // class.
        public Builder childComponents(@Nullable List<Component> value) {
            _transaction.put(VideoComponentMeta.childComponents, value);
            return this;
        }
        public Builder behavior(@Nullable Behavior value) {
            _transaction.put(VideoComponentMeta.behavior, value);
            return this;
        }
        public Builder flexGrow(@Nullable String value) {
            _transaction.put(VideoComponentMeta.flexGrow, value);
            return this;
        }
        public Builder selected(@Nullable Boolean value) {
            _transaction.put(VideoComponentMeta.selected, value);
            return this;
        }
        public Builder reusableIdentifier(@Nullable String value) {
            _transaction.put(VideoComponentMeta.reusableIdentifier, value);
            return this;
        }
        public Builder shadow(@Nullable String value) {
            _transaction.put(VideoComponentMeta.shadow, value);
            return this;
        }
        public Builder stopTouchEventPropagation(@Nullable Boolean value) {
            _transaction.put(VideoComponentMeta.stopTouchEventPropagation, value);
            return this;
        }
        public Builder androidClipToPadding(@Nullable Boolean value) {
            _transaction.put(VideoComponentMeta.androidClipToPadding, value);
            return this;
        }
        public Builder clipsToBounds(@Nullable Boolean value) {
            _transaction.put(VideoComponentMeta.clipsToBounds, value);
            return this;
        }
        public Builder rotationDegrees(@Nullable Double value) {
            _transaction.put(VideoComponentMeta.rotationDegrees, value);
            return this;
        }
        // Setting this explicitly stops build() from replacing it with the default. For example,
        // isHidden(true) then build() leaves isHidden true.
        public Builder isHidden(@Nonnull Boolean value) {
            _transaction.put(VideoComponentMeta.isHidden, value);
            return this;
        }

        // Defaults are put into the same transaction as the caller's values, so one apply commits
        // them all together. Because _instance is final, calling build() again returns the same
        // object.
        @Nonnull 
        public VideoComponentImpl build() {
            _instance.applyDefaults(_transaction);
            _transaction.apply();
            return _instance;
        }

    }

    
    /**
     * Batches changes to an existing instance, started by startTransaction(). Unlike Builder, it
     * never calls applyDefaults, so it only writes the fields it is given.
     */
    public static class TransactionBuilder {

        /**
         * Supplied by updateFields() on the target instance. This class never opens a transaction
         * itself.
         */
        private final FieldsTransaction _transaction;

        /**
         * Package-private, so outside code obtains one only through startTransaction().
         */
        TransactionBuilder(FieldsTransaction fieldsTransaction) {
            _transaction = fieldsTransaction;
        }

        /**
         * Each method from here down puts one value into the pending transaction and returns this
         * for chaining. Nothing changes on the component until apply().
         */
        public TransactionBuilder thumbnail(ImageComponent value) {
            _transaction.put(VideoComponentMeta.thumbnail, value);
            return this;
        }
        public TransactionBuilder videoType(VideoSource value) {
            _transaction.put(VideoComponentMeta.videoType, value);
            return this;
        }
        public TransactionBuilder videoId(String value) {
            _transaction.put(VideoComponentMeta.videoId, value);
            return this;
        }
        public TransactionBuilder videoUrl(String value) {
            _transaction.put(VideoComponentMeta.videoUrl, value);
            return this;
        }
        public TransactionBuilder videoExternalLink(String value) {
            _transaction.put(VideoComponentMeta.videoExternalLink, value);
            return this;
        }
        public TransactionBuilder thumbnailRemoteUrl(String value) {
            _transaction.put(VideoComponentMeta.thumbnailRemoteUrl, value);
            return this;
        }
        public TransactionBuilder style(ImageComponent.Style value) {
            _transaction.put(VideoComponentMeta.style, value);
            return this;
        }
        public TransactionBuilder sectionColor(ComponentRGBColor value) {
            _transaction.put(VideoComponentMeta.sectionColor, value);
            return this;
        }
        public TransactionBuilder vmapConfig(VideoVmapConfig value) {
            _transaction.put(VideoComponentMeta.vmapConfig, value);
            return this;
        }
        public TransactionBuilder backgroundColor(@Nullable ComponentRGBColor value) {
            _transaction.put(VideoComponentMeta.backgroundColor, value);
            return this;
        }
        public TransactionBuilder selectedBackgroundColor(@Nullable ComponentRGBColor value) {
            _transaction.put(VideoComponentMeta.selectedBackgroundColor, value);
            return this;
        }
        public TransactionBuilder highlightedColor(@Nullable ComponentRGBColor value) {
            _transaction.put(VideoComponentMeta.highlightedColor, value);
            return this;
        }
        public TransactionBuilder isHighlightBorderless(@Nullable Boolean value) {
            _transaction.put(VideoComponentMeta.isHighlightBorderless, value);
            return this;
        }
        public TransactionBuilder color(@Nullable ComponentRGBColor value) {
            _transaction.put(VideoComponentMeta.color, value);
            return this;
        }
        public TransactionBuilder selectedColor(@Nullable ComponentRGBColor value) {
            _transaction.put(VideoComponentMeta.selectedColor, value);
            return this;
        }
        public TransactionBuilder borderWidth(@Nullable String value) {
            _transaction.put(VideoComponentMeta.borderWidth, value);
            return this;
        }
        public TransactionBuilder borderColor(@Nullable ComponentRGBColor value) {
            _transaction.put(VideoComponentMeta.borderColor, value);
            return this;
        }
        public TransactionBuilder weight(@Nullable Double value) {
            _transaction.put(VideoComponentMeta.weight, value);
            return this;
        }
        public TransactionBuilder topMargin(@Nullable String value) {
            _transaction.put(VideoComponentMeta.topMargin, value);
            return this;
        }
        public TransactionBuilder rightMargin(@Nullable String value) {
            _transaction.put(VideoComponentMeta.rightMargin, value);
            return this;
        }
        public TransactionBuilder bottomMargin(@Nullable String value) {
            _transaction.put(VideoComponentMeta.bottomMargin, value);
            return this;
        }
        public TransactionBuilder leftMargin(@Nullable String value) {
            _transaction.put(VideoComponentMeta.leftMargin, value);
            return this;
        }
        public TransactionBuilder topPadding(@Nullable String value) {
            _transaction.put(VideoComponentMeta.topPadding, value);
            return this;
        }
        public TransactionBuilder rightPadding(@Nullable String value) {
            _transaction.put(VideoComponentMeta.rightPadding, value);
            return this;
        }
        public TransactionBuilder bottomPadding(@Nullable String value) {
            _transaction.put(VideoComponentMeta.bottomPadding, value);
            return this;
        }
        public TransactionBuilder leftPadding(@Nullable String value) {
            _transaction.put(VideoComponentMeta.leftPadding, value);
            return this;
        }
        public TransactionBuilder height(@Nullable String value) {
            _transaction.put(VideoComponentMeta.height, value);
            return this;
        }
        public TransactionBuilder width(@Nullable String value) {
            _transaction.put(VideoComponentMeta.width, value);
            return this;
        }
        public TransactionBuilder id(@Nullable String value) {
            _transaction.put(VideoComponentMeta.id, value);
            return this;
        }
        public TransactionBuilder viewId(@Nullable Integer value) {
            _transaction.put(VideoComponentMeta.viewId, value);
            return this;
        }
        public TransactionBuilder onTap(@Nullable Action value) {
            _transaction.put(VideoComponentMeta.onTap, value);
            return this;
        }
        public TransactionBuilder onLongPress(@Nullable Action value) {
            _transaction.put(VideoComponentMeta.onLongPress, value);
            return this;
        }
        public TransactionBuilder alpha(@Nullable Double value) {
            _transaction.put(VideoComponentMeta.alpha, value);
            return this;
        }
        public TransactionBuilder alignment(@Nullable Alignment value) {
            _transaction.put(VideoComponentMeta.alignment, value);
            return this;
        }
        public TransactionBuilder verticalAlignment(@Nullable VerticalAlignment value) {
            _transaction.put(VideoComponentMeta.verticalAlignment, value);
            return this;
        }
        /**
         * The list object is put as given, with no copy made here.
         */
        public TransactionBuilder childComponents(@Nullable List<Component> value) {
            _transaction.put(VideoComponentMeta.childComponents, value);
            return this;
        }
        public TransactionBuilder behavior(@Nullable Behavior value) {
            _transaction.put(VideoComponentMeta.behavior, value);
            return this;
        }
        public TransactionBuilder flexGrow(@Nullable String value) {
            _transaction.put(VideoComponentMeta.flexGrow, value);
            return this;
        }
        public TransactionBuilder selected(@Nullable Boolean value) {
            _transaction.put(VideoComponentMeta.selected, value);
            return this;
        }
        public TransactionBuilder reusableIdentifier(@Nullable String value) {
            _transaction.put(VideoComponentMeta.reusableIdentifier, value);
            return this;
        }
        public TransactionBuilder shadow(@Nullable String value) {
            _transaction.put(VideoComponentMeta.shadow, value);
            return this;
        }
        public TransactionBuilder stopTouchEventPropagation(@Nullable Boolean value) {
            _transaction.put(VideoComponentMeta.stopTouchEventPropagation, value);
            return this;
        }
        public TransactionBuilder androidClipToPadding(@Nullable Boolean value) {
            _transaction.put(VideoComponentMeta.androidClipToPadding, value);
            return this;
        }
        public TransactionBuilder clipsToBounds(@Nullable Boolean value) {
            _transaction.put(VideoComponentMeta.clipsToBounds, value);
            return this;
        }
        public TransactionBuilder rotationDegrees(@Nullable Double value) {
            _transaction.put(VideoComponentMeta.rotationDegrees, value);
            return this;
        }
        /**
         * Setting this inside a transaction is the only way this class writes isHidden. No default
         * is filled in if it is left out.
         */
        public TransactionBuilder isHidden(@Nonnull Boolean value) {
            _transaction.put(VideoComponentMeta.isHidden, value);
            return this;
        }

        /**
         * Commits every put made on this builder in one step. If it is never called, none of them
         * take effect.
         */
        public void apply() {
            _transaction.apply();
        }

    }
}
