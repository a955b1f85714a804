/*
 * Holds one edition's view-model state as thirteen fields stored in a SimpleViewModel delegate,
 * each keyed by a PropertyField constant from EditionViewModelMeta. Each getter reads its key with
 * getField, and each setter writes one value with updateField. Builder and TransactionBuilder
 * instead collect several puts into one FieldsTransaction from updateFields() and hand them over
 * in a single apply(). Observation, attach/detach, subscriptions and equality go to the delegate,
 * while Android data-binding callbacks go to an adapter built over the delegate's observeAll()
 * stream. A subclass can override applyDefaults(FieldsTransaction) to add values inside the same
 * transaction before it is applied.
 */
package com.evtevia.kit.viewmodel;

import androidx.databinding.Observable;

import com.dralanor.scratch.core.SCRATCHStringUtils;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;
import com.dralanor.scratch.model.SCRATCHModelNullFieldException;
import com.dralanor.scratch.model.impl.SCRATCHAndroidGenericObservableAdapter;
import com.dralanor.scratch.viewmodel.FieldInterface;
import com.dralanor.scratch.viewmodel.Fields;
import com.dralanor.scratch.viewmodel.FieldsTransaction;
import com.dralanor.scratch.viewmodel.SimpleViewModel;
import com.dralanor.scratch.viewmodel.components.control.action.Action;
import com.dralanor.scratch.viewmodel.layout.component.ButtonComponent;
import com.dralanor.scratch.viewmodel.layout.component.Component;
import com.dralanor.scratch.viewmodel.layout.component.LabelComponent;
import com.dralanor.scratch.viewmodel.layout.component.ViewComponent;
import com.dralanor.scratch.viewmodel.layout.component.animation.AnimationComponent;
import com.evtevia.kit.model.release.KITRelease;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.annotation.Nonnull;

public class EditionViewModelBase implements EditionViewModel
{
    /**
     * Backing store for every field and the target of most methods here. It must stay declared
     * above androidObservableAdapter, because Java runs field initializers in source order and
     * that initializer calls observeAll() on this delegate.
     */
    private final SimpleViewModel simpleViewModelDelegate = new SimpleViewModel();
    /**
     * Bridges the delegate's all-fields stream to Android data binding. It is created once per
     * instance from observeAll() during construction, so every callback added later is served by
     * this one adapter. It receives this before the constructor has finished.
     */
    private SCRATCHAndroidGenericObservableAdapter androidObservableAdapter = new SCRATCHAndroidGenericObservableAdapter(this, observeAll());
    /**
     * Describes this model's fields for the SCRATCH meta layer. By the EditionViewModelMeta
     * constructor's parameter names, the arguments set trackChanges to true and strictSet to
     * false. Like the adapter above, it receives this before construction finishes.
     */
    private final EditionViewModelMeta _meta = new EditionViewModelMeta(this, true, false);

    
    @Nonnull
    public EditionViewModel validateNonnull()
    {
        final List<String> nullFields = new ArrayList<>();
        if (!nullFields.isEmpty())
        {
            throw new SCRATCHModelNullFieldException("Null nonnull fields: " + SCRATCHStringUtils.join(nullFields, ", "));
        }
        return this;
    }

    @Override
    public EditionViewModelMeta meta()
    {
        return _meta;
    }

    /**
     * Hash and equality both come only from the delegate, so instances whose delegates compare
     * equal also hash alike. The meta and adapter fields play no part in either.
     */
    @Override
    public int hashCode()
    {
        return simpleViewModelDelegate.hashCode();
    }


    @Override
    public <T> SCRATCHObservable<T> observeOne(FieldInterface<T> field)
    {
        return simpleViewModelDelegate.observeOne(field);
    }

    @Override
    public SCRATCHObservable<Fields> observe(List<? extends FieldInterface> fields)
    {
        return simpleViewModelDelegate.observe(fields);
    }

    @Override
    public SCRATCHObservable<Fields> observeAll()
    {
        return simpleViewModelDelegate.observeAll();
    }


    /**
     * Opens a transaction on the delegate; Builder, TransactionBuilder and applyDefaults() all
     * start here. It is synchronized on this instance, as is cancel(), while updateField and
     * getField are not.
     */
    public synchronized FieldsTransaction updateFields()
    {
        return simpleViewModelDelegate.updateFields();
    }

    public <T> void cancelAndReplaceField(FieldInterface<T> field, T value)
    {
        simpleViewModelDelegate.cancelAndReplaceField(field, value);
    }

    @Override
    public <T> void updateField(FieldInterface<T> field, T value)
    {
        simpleViewModelDelegate.updateField(field, value);
    }

    @Override
    public <T> T getField(FieldInterface<T> field)
    {
        return simpleViewModelDelegate.getField(field);
    }

    @Override
    public synchronized void cancel()
    {
        simpleViewModelDelegate.cancel();
    }


    /**
     * attach and detach are final, so a subclass cannot override them. Instead it hooks in by
     * passing runnables to setAttachRunnable and setDetachRunnable, which hand them straight to
     * the delegate.
     */
    @Override
    public final void attach()
    {
        simpleViewModelDelegate.attach();
    }

    @Override
    public final void detach()
    {
        simpleViewModelDelegate.detach();
    }


    public void setAttachRunnable(Runnable runnable)
    {
        simpleViewModelDelegate.setAttachRunnable(runnable);
    }

    public void setDetachRunnable(Runnable runnable)
    {
        simpleViewModelDelegate.setDetachRunnable(runnable);
    }

    public SCRATCHSubscriptionManager subscriptionManager()
    {
        return simpleViewModelDelegate.subscriptionManager();
    }

    /**
     * Hook for default values, empty here. The no-argument applyDefaults() and Builder.build()
     * both call it with an open transaction just before applying it, so whatever it puts lands in
     * the same single apply as the caller's values. Builder always creates a plain
     * EditionViewModelBase, so an override in a subclass is not reached through builder().
     */
    public void applyDefaults(FieldsTransaction transaction)
    {
    }

    /**
     * Accepts any EditionViewModelBase, subclasses included, and then compares only the delegates.
     * A different type, or null, fails the instanceof check and gives false.
     */
    @Override
    public boolean equals(Object other)
    {
        if (this == other) return true;
        if (!(other instanceof EditionViewModelBase)) return false;

        final EditionViewModelBase that = (EditionViewModelBase)other;
        if (!simpleViewModelDelegate.equals(that.simpleViewModelDelegate)) return false;

        return true;
    }

    /**
     * Each getter below reads one field from the delegate by its EditionViewModelMeta key. The
     * key's type parameter fixes the return type, so no cast is needed.
     */
    @Override
    public Integer getThumbnailViewId()
    {
        return getField(EditionViewModelMeta.thumbnailViewId);
    }

    @Override
    public Date getEditionDate()
    {
        return getField(EditionViewModelMeta.editionDate);
    }

    /**
     * Unlike its neighbours, this getter has no get prefix, and the getter name registered for
     * formattedEditionDate in EditionViewModelMeta matches it exactly. Rename both together.
     */
    @Override
    public LabelComponent formattedEditionDate()
    {
        return getField(EditionViewModelMeta.formattedEditionDate);
    }

    @Override
    public ButtonComponent getDownloadButton()
    {
        return getField(EditionViewModelMeta.downloadButton);
    }

    @Override
    public Action getOpenWeatherAction()
    {
        return getField(EditionViewModelMeta.openWeatherAction);
    }

    @Override
    public Action getOpenGamesAction()
    {
        return getField(EditionViewModelMeta.openGamesAction);
    }

    @Override
    public AnimationComponent getLoadingAnimationComponent()
    {
        return getField(EditionViewModelMeta.loadingAnimationComponent);
    }

    @Override
    public ButtonComponent getDeleteButton()
    {
        return getField(EditionViewModelMeta.deleteButton);
    }

    @Override
    public ButtonComponent getSinglePurchaseButton()
    {
        return getField(EditionViewModelMeta.singlePurchaseButton);
    }

    @Override
    public LabelComponent getMediaTitle()
    {
        return getField(EditionViewModelMeta.mediaTitle);
    }

    @Override
    public Component getRootComponent()
    {
        return getField(EditionViewModelMeta.rootComponent);
    }

    @Override
    public ViewComponent getLoadingOverlayView()
    {
        return getField(EditionViewModelMeta.loadingOverlayView);
    }

    @Override
    public KITRelease getRelease()
    {
        return getField(EditionViewModelMeta.release);
    }

    /**
     * Each setter writes a single field through updateField. To change several fields at once, use
     * startTransaction(), which gathers them into one transaction.
     */
    public void setThumbnailViewId(Integer thumbnailViewId)
    {
        updateField(EditionViewModelMeta.thumbnailViewId, thumbnailViewId);
    }

    public void setEditionDate(Date editionDate)
    {
        updateField(EditionViewModelMeta.editionDate, editionDate);
    }

    public void setFormattedEditionDate(LabelComponent formattedEditionDate)
    {
        updateField(EditionViewModelMeta.formattedEditionDate, formattedEditionDate);
    }

    public void setDownloadButton(ButtonComponent downloadButton)
    {
        updateField(EditionViewModelMeta.downloadButton, downloadButton);
    }

    public void setOpenWeatherAction(Action openWeatherAction)
    {
        updateField(EditionViewModelMeta.openWeatherAction, openWeatherAction);
    }

    public void setOpenGamesAction(Action openGamesAction)
    {
        updateField(EditionViewModelMeta.openGamesAction, openGamesAction);
    }

    public void setLoadingAnimationComponent(AnimationComponent loadingAnimationComponent)
    {
        updateField(EditionViewModelMeta.loadingAnimationComponent, loadingAnimationComponent);
    }

    public void setDeleteButton(ButtonComponent deleteButton)
    {
        updateField(EditionViewModelMeta.deleteButton, deleteButton);
    }

    public void setSinglePurchaseButton(ButtonComponent singlePurchaseButton)
    {
        updateField(EditionViewModelMeta.singlePurchaseButton, singlePurchaseButton);
    }

    public void setMediaTitle(LabelComponent mediaTitle)
    {
        updateField(EditionViewModelMeta.mediaTitle, mediaTitle);
    }

    public void setRootComponent(Component rootComponent)
    {
        updateField(EditionViewModelMeta.rootComponent, rootComponent);
    }

    public void setLoadingOverlayView(ViewComponent loadingOverlayView)
    {
        updateField(EditionViewModelMeta.loadingOverlayView, loadingOverlayView);
    }

    public void setRelease(KITRelease release)
    {
        updateField(EditionViewModelMeta.release, release);
    }
    
    /**
     * Data-binding listeners are kept by the adapter, not the delegate, and are fed from the
     * observeAll() stream the adapter was built with. Removal goes through the same adapter.
     */
    @Override
    public void addOnPropertyChangedCallback(Observable.OnPropertyChangedCallback onPropertyChangedCallback)
    {
        androidObservableAdapter.addOnPropertyChangedCallback(onPropertyChangedCallback);
    }

    @Override
    public void removeOnPropertyChangedCallback(Observable.OnPropertyChangedCallback onPropertyChangedCallback)
    {
        androidObservableAdapter.removeOnPropertyChangedCallback(onPropertyChangedCallback);
    }

    /**
     * Runs the defaults hook in its own transaction and applies it at once. It returns this so it
     * can be chained, e.g. new EditionViewModelBase().applyDefaults().
     */
    public EditionViewModelBase applyDefaults()
    {
        final FieldsTransaction transaction = updateFields();
        applyDefaults(transaction);
        transaction.apply();
        return this;
    }

    /**
     * Returns a builder over a fresh transaction from updateFields(). Its setters only put values;
     * apply is called on that transaction only when the builder's apply() runs.
     */
    public TransactionBuilder startTransaction()
    {
        return new TransactionBuilder(updateFields());
    }

    /**
     * The only way to get a Builder from outside this package, since the Builder constructor is
     * package-private.
     */
    @Nonnull
    public static Builder builder()
    {
        return new Builder();
    }

    /**
     * Fills one new instance in one transaction. Each method puts a value and returns the builder
     * for chaining, and build() runs the defaults hook and then applies. The instance exists as
     * soon as the builder does, but nothing in Builder calls apply except build().
     */
    public static class Builder
    {
        private final EditionViewModelBase _instance = new EditionViewModelBase();
        /**
         * Must come after _instance, whose updateFields() it calls. Field initializers run top to
         * bottom, so swapping these two would call through a null reference.
         */
        private final FieldsTransaction _transaction = _instance.updateFields();

        Builder()
        {
        }

        public Builder thumbnailViewId(Integer thumbnailViewId)
        {
            _transaction.put(EditionViewModelMeta.thumbnailViewId, thumbnailViewId);
            return this;
        }

        public Builder editionDate(Date editionDate)
        {
            _transaction.put(EditionViewModelMeta.editionDate, editionDate);
            return this;
        }

        public Builder formattedEditionDate(LabelComponent formattedEditionDate)
        {
            _transaction.put(EditionViewModelMeta.formattedEditionDate, formattedEditionDate);
            return this;
        }

        public Builder downloadButton(ButtonComponent downloadButton)
        {
            _transaction.put(EditionViewModelMeta.downloadButton, downloadButton);
            return this;
        }

        public Builder openWeatherAction(Action openWeatherAction)
        {
            _transaction.put(EditionViewModelMeta.openWeatherAction, openWeatherAction);
            return this;
        }

        public Builder openGamesAction(Action openGamesAction)
        {
            _transaction.put(EditionViewModelMeta.openGamesAction, openGamesAction);
            return this;
        }

        public Builder loadingAnimationComponent(AnimationComponent loadingAnimationComponent)
        {
            _transaction.put(EditionViewModelMeta.loadingAnimationComponent, loadingAnimationComponent);
            return this;
        }

        public Builder deleteButton(ButtonComponent deleteButton)
        {
            _transaction.put(EditionViewModelMeta.deleteButton, deleteButton);
            return this;
        }

        public Builder singlePurchaseButton(ButtonComponent singlePurchaseButton)
        {
            _transaction.put(EditionViewModelMeta.singlePurchaseButton, singlePurchaseButton);
            return this;
        }

        public Builder mediaTitle(LabelComponent mediaTitle)
        {
            _transaction.put(EditionViewModelMeta.mediaTitle, mediaTitle);
            return this;
        }

        public Builder rootComponent(Component rootComponent)
        {
            _transaction.put(EditionViewModelMeta.rootComponent, rootComponent);
            return this;
        }

        public Builder loadingOverlayView(ViewComponent loadingOverlayView)
        {
            _transaction.put(EditionViewModelMeta.loadingOverlayView, loadingOverlayView);
            return this;
        }

        public Builder release(KITRelease release)
        {
            _transaction.put(EditionViewModelMeta.release, release);
            return this;
        }

        @Nonnull
        public EditionViewModelBase build()
        {
            // The hook runs before apply so that its puts join the builder's values in the same
            // transaction. Calling build() again returns the same instance rather than a new one.
            _instance.applyDefaults(_transaction);
            _transaction.apply();
            return _instance;
        }
    }

    /**
     * Batches field writes against an existing instance and is opened through startTransaction().
     * It mirrors Builder's setters one for one, but holds no instance and has no defaults step.
     */
    public static class TransactionBuilder
    {
        private final FieldsTransaction _transaction;

        TransactionBuilder(FieldsTransaction transaction)
        {
            _transaction = transaction;
        }

        public TransactionBuilder thumbnailViewId(Integer thumbnailViewId)
        {
            _transaction.put(EditionViewModelMeta.thumbnailViewId, thumbnailViewId);
            return this;
        }

        public TransactionBuilder editionDate(Date editionDate)
        {
            _transaction.put(EditionViewModelMeta.editionDate, editionDate);
            return this;
        }

        public TransactionBuilder formattedEditionDate(LabelComponent formattedEditionDate)
        {
            _transaction.put(EditionViewModelMeta.formattedEditionDate, formattedEditionDate);
            return this;
        }

        public TransactionBuilder downloadButton(ButtonComponent downloadButton)
        {
            _transaction.put(EditionViewModelMeta.downloadButton, downloadButton);
            return this;
        }

        public TransactionBuilder openWeatherAction(Action openWeatherAction)
        {
            _transaction.put(EditionViewModelMeta.openWeatherAction, openWeatherAction);
            return this;
        }

        public TransactionBuilder openGamesAction(Action openGamesAction)
        {
            _transaction.put(EditionViewModelMeta.openGamesAction, openGamesAction);
            return this;
        }

        public TransactionBuilder loadingAnimationComponent(AnimationComponent loadingAnimationComponent)
        {
            _transaction.put(EditionViewModelMeta.loadingAnimationComponent, loadingAnimationComponent);
            return this;
        }

        public TransactionBuilder deleteButton(ButtonComponent deleteButton)
        {
            _transaction.put(EditionViewModelMeta.deleteButton, deleteButton);
            return this;
        }

        public TransactionBuilder singlePurchaseButton(ButtonComponent singlePurchaseButton)
        {
            _transaction.put(EditionViewModelMeta.singlePurchaseButton, singlePurchaseButton);
            return this;
        }

        public TransactionBuilder mediaTitle(LabelComponent mediaTitle)
        {
            _transaction.put(EditionViewModelMeta.mediaTitle, mediaTitle);
            return this;
        }

        public TransactionBuilder rootComponent(Component rootComponent)
        {
            _transaction.put(EditionViewModelMeta.rootComponent, rootComponent);
            return this;
        }

        public TransactionBuilder loadingOverlayView(ViewComponent loadingOverlayView)
        {
            _transaction.put(EditionViewModelMeta.loadingOverlayView, loadingOverlayView);
            return this;
        }

        public TransactionBuilder release(KITRelease release)
        {
            _transaction.put(EditionViewModelMeta.release, release);
            return this;
        }

        /**
         * The only member here that calls apply on the collected transaction; the setters above
         * only put into it.
         */
        public void apply()
        {
            _transaction.apply();
        }
    }

}
