/*
 * Holds the state of an ad page as a set of keyed fields and exposes it through typed getters,
 * setters and two fluent builders. Every value lives in a SimpleViewModel delegate and is
 * addressed by a field key on AdPageViewModelMeta. Getters read a key with getField, and setters
 * write one key per call with updateField. Builder and TransactionBuilder instead stage many puts
 * in one FieldsTransaction that takes effect only on apply. Observers subscribe through the
 * delegate's SCRATCH observables or, for Android data binding, through an adapter fed by
 * observeAll.
 */
package com.evtevia.kit.viewmodel.ad;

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
import com.dralanor.scratch.viewmodel.layout.component.ButtonComponent;
import com.dralanor.scratch.viewmodel.layout.component.Component;
import com.dralanor.scratch.viewmodel.layout.component.ComponentRGBColor;
import com.dralanor.scratch.viewmodel.layout.component.ImageComponent;
import com.evtevia.kit.layout.evtevia.AdComponent;
import com.evtevia.kit.model.content.ContentType;
import com.evtevia.kit.viewmodel.AuthorViewModel;
import com.evtevia.kit.viewmodel.ChapterViewModel;
import com.evtevia.kit.viewmodel.HeaderViewModel;
import com.evtevia.kit.viewmodel.MediaInfoViewModel;
import com.evtevia.kit.viewmodel.MetadataViewModel;
import com.evtevia.kit.viewmodel.SlideshowViewModel;
import com.evtevia.kit.viewmodel.impl.CloseAction;
import com.evtevia.kit.viewmodel.pagetype.PagePanelTopViewModel;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * Owns no field values itself: each accessor forwards to the delegate with the matching meta key.
 * A field added to AdPageViewModelMeta therefore needs a getter, a setter and a method in both
 * builders here to be reachable through this class.
 */
public class AdPageViewModelBase implements AdPageViewModel {
    /**
     * Single store for all field values, observers, attach state and subscriptions. It must be
     * declared before androidObservableAdapter, because that initializer calls observeAll on this
     * delegate while the object is still being constructed.
     */
    private final SimpleViewModel simpleViewModelDelegate = new SimpleViewModel();
    /**
     * Built from the observeAll stream, so any field change on the delegate reaches Android
     * data-binding callbacks registered through addOnPropertyChangedCallback. Moving this line
     * above the delegate's declaration would make observeAll run against a null delegate and fail
     * during construction.
     */
    private SCRATCHAndroidGenericObservableAdapter androidObservableAdapter = new SCRATCHAndroidGenericObservableAdapter(this, observeAll());
    /**
     * Created once per instance with a reference back to this view model and handed out unchanged
     * by meta().
     */
    private final AdPageViewModelMeta _meta = new AdPageViewModelMeta(this, true, false);

    @Nonnull
    public AdPageViewModel validateNonnull() {
        List<String> invalidNonNullFieldsNames = new ArrayList<>();
        if (!invalidNonNullFieldsNames.isEmpty()) {
            throw new SCRATCHModelNullFieldException("Null nonnull fields: " + SCRATCHStringUtils.join(invalidNonNullFieldsNames, ", "));
        }
        return this;
    }

    @Override
    public AdPageViewModelMeta meta() {
        return _meta;
    }

    //<editor-fold desc="SimpleViewModel delegated functions">
    @Override
    public int hashCode() {
        // Hashes the delegate only, which keeps hashCode consistent with equals below, since
        // equals also compares nothing but the delegates.
        return simpleViewModelDelegate.hashCode();
    }

    @Override
    public <T> SCRATCHObservable<T> observeOne(FieldInterface<T> field) {
        // Subscribes to a single key; the returned observable comes straight from the delegate.
        return simpleViewModelDelegate.observeOne(field);
    }

    @Override
    public SCRATCHObservable<Fields> observe(List<? extends FieldInterface> fieldsToObserve) {
        // Lets a caller watch a chosen subset of keys as one Fields stream instead of subscribing
        // per key.
        return simpleViewModelDelegate.observe(fieldsToObserve);
    }

    @Override
    public SCRATCHObservable<Fields> observeAll() {
        // Whole-model stream; it is also the source the Android adapter listens to.
        return simpleViewModelDelegate.observeAll();
    }

    /**
     * Opens a FieldsTransaction on the delegate; puts made on it take effect only when apply is
     * called on it. This is the entry point used by applyDefaults, startTransaction and Builder.
     * It is synchronized on this instance, as is cancel.
     */
    public synchronized FieldsTransaction updateFields() {
        return simpleViewModelDelegate.updateFields();
    }

    public <T> void cancelAndReplaceField(FieldInterface<T> field, T cancelledValue) {
        // Forwards to the delegate's cancelAndReplaceField with the value the caller passes in.
        simpleViewModelDelegate.cancelAndReplaceField(field, cancelledValue);
    }

    @Override
    public <T> void updateField(FieldInterface<T> field, T value) {
        // Single-key write used by every setter below, so each setter call is its own separate
        // update on the delegate.
        simpleViewModelDelegate.updateField(field, value);
    }

    @Override
    public <T> T getField(FieldInterface<T> field) {
        // Single-key read used by every getter below; the value returned is whatever the delegate
        // holds for that key.
        return simpleViewModelDelegate.getField(field);
    }

    @Override
    public synchronized void cancel() {
        // Synchronized on this instance, the same lock as updateFields, so a cancel and the
        // opening of a transaction cannot run at the same time on one object.
        simpleViewModelDelegate.cancel();
    }

    @Override
    public final void attach() {
        // Final, so subclasses cannot change attach behaviour here; custom work goes through
        // setAttachRunnable instead.
        simpleViewModelDelegate.attach();
    }

    @Override
    public final void detach() {
        // Final for the same reason as attach; custom work goes through setDetachRunnable.
        simpleViewModelDelegate.detach();
    }

    public void setAttachRunnable(Runnable attachRunnable) {
        // The runnable is stored by the delegate, which decides when it runs relative to attach.
        simpleViewModelDelegate.setAttachRunnable(attachRunnable);
    }

    public void setDetachRunnable(Runnable detachRunnable) {
        simpleViewModelDelegate.setDetachRunnable(detachRunnable);
    }

    public SCRATCHSubscriptionManager subscriptionManager() {
        // Exposes the delegate's subscription manager so callers can tie their subscriptions to
        // this view model.
        return simpleViewModelDelegate.subscriptionManager();
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // Uses instanceof rather than a class check, so a subclass instance can compare equal to a
        // plain AdPageViewModelBase whenever their delegates are equal.
        if (!(obj instanceof AdPageViewModelBase)) {
            return false;
        }
        AdPageViewModelBase asAdPageViewModelBase = (AdPageViewModelBase) obj;
        // Equality depends on the delegates alone; the adapter and _meta fields play no part.
        return simpleViewModelDelegate.equals(asAdPageViewModelBase.simpleViewModelDelegate);
    }
    //</editor-fold>

    //<editor-fold desc="Getters">
    @Override
    public AdComponent adComponent() {
        // Each getter in this block is a typed read of one meta key through getField.
        return getField(AdPageViewModelMeta.adComponent);
    }

    @Override
    public Component getRootComponent() {
        return getField(AdPageViewModelMeta.rootComponent);
    }

    @Override
    public String getId() {
        return getField(AdPageViewModelMeta.id);
    }

    @Override
    public String getTitle() {
        return getField(AdPageViewModelMeta.title);
    }

    @Override
    public String getLead() {
        return getField(AdPageViewModelMeta.lead);
    }

    @Override
    public String getChannel() {
        return getField(AdPageViewModelMeta.channel);
    }

    @Override
    public String getCreationDate() {
        return getField(AdPageViewModelMeta.creationDate);
    }

    @Override
    public String getModificationDate() {
        return getField(AdPageViewModelMeta.modificationDate);
    }

    @Override
    public String getPublicationDate() {
        return getField(AdPageViewModelMeta.publicationDate);
    }

    @Override
    public String getTemplateName() {
        return getField(AdPageViewModelMeta.templateName);
    }

    @Override
    public ComponentRGBColor getSectionColor() {
        return getField(AdPageViewModelMeta.sectionColor);
    }

    @Override
    public String getSectionName() {
        return getField(AdPageViewModelMeta.sectionName);
    }

    @Override
    public ImageComponent getSectionImage() {
        return getField(AdPageViewModelMeta.sectionImage);
    }

    @Override
    public AuthorViewModel getMainAuthor() {
        return getField(AdPageViewModelMeta.mainAuthor);
    }

    @Override
    public List<AuthorViewModel> getOtherAuthors() {
        return getField(AdPageViewModelMeta.otherAuthors);
    }

    @Override
    public HeaderViewModel getVisualHeader() {
        return getField(AdPageViewModelMeta.visualHeader);
    }

    @Override
    public Boolean hasVisualHeader() {
        // Returns a boxed Boolean read from the field store, so a caller that unboxes it must
        // handle a null value itself.
        return getField(AdPageViewModelMeta.hasVisualHeader);
    }

    @Override
    public Boolean hasVisualPlaceholder() {
        // Boxed like hasVisualHeader; unboxing a null value would throw NullPointerException.
        return getField(AdPageViewModelMeta.hasVisualPlaceholder);
    }

    @Override
    public MediaInfoViewModel getVisualFooter() {
        return getField(AdPageViewModelMeta.visualFooter);
    }

    @Override
    public List<ChapterViewModel> getChapterViewModels() {
        return getField(AdPageViewModelMeta.chapterViewModels);
    }

    @Override
    public List<List<ChapterViewModel>> getSideBySideChapterViewModels() {
        return getField(AdPageViewModelMeta.sideBySideChapterViewModels);
    }

    @Override
    public List<ButtonComponent> actions() {
        return getField(AdPageViewModelMeta.actions);
    }

    @Override
    public SlideshowViewModel getSlideshow() {
        return getField(AdPageViewModelMeta.slideshow);
    }

    @Override
    public ButtonComponent getSlideshowButton() {
        return getField(AdPageViewModelMeta.slideshowButton);
    }

    @Override
    public String sponsoredMessage() {
        return getField(AdPageViewModelMeta.sponsoredMessage);
    }

    @Override
    public ContentType getContentType() {
        return getField(AdPageViewModelMeta.contentType);
    }

    @Override
    public String getLocale() {
        return getField(AdPageViewModelMeta.locale);
    }

    @Override
    public List<AdComponent> getAdComponents() {
        return getField(AdPageViewModelMeta.adComponents);
    }

    @Override
    public AdComponent getInlineAdComponent() {
        return getField(AdPageViewModelMeta.inlineAdComponent);
    }

    @Override
    public Component getPurchaseCallToAction() {
        return getField(AdPageViewModelMeta.purchaseCallToAction);
    }

    @Override
    public ImageComponent getBadge() {
        return getField(AdPageViewModelMeta.badge);
    }

    @Override
    public MetadataViewModel getMetadata() {
        return getField(AdPageViewModelMeta.metadata);
    }

    @Override
    public CloseAction getCloseAction() {
        return getField(AdPageViewModelMeta.closeAction);
    }

    @Override
    @Nullable
    public PagePanelTopViewModel getPanelTop() {
        // Marked @Nullable, the only getter here that states outright that callers must expect
        // null.
        return getField(AdPageViewModelMeta.panelTop);
    }
    //</editor-fold>

    //<editor-fold desc="Update fields">
    public void setAdComponent(AdComponent adComponent) {
        // Each setter in this block calls updateField for one key, so setting five fields means
        // five separate updates. Use startTransaction to stage several values and apply them
        // together.
        updateField(AdPageViewModelMeta.adComponent, adComponent);
    }

    public void setRootComponent(Component rootComponent) {
        updateField(AdPageViewModelMeta.rootComponent, rootComponent);
    }

    public void setId(String id) {
        updateField(AdPageViewModelMeta.id, id);
    }

    public void setTitle(String title) {
        updateField(AdPageViewModelMeta.title, title);
    }

    public void setLead(String lead) {
        updateField(AdPageViewModelMeta.lead, lead);
    }

    public void setChannel(String channel) {
        updateField(AdPageViewModelMeta.channel, channel);
    }

    public void setCreationDate(String creationDate) {
        updateField(AdPageViewModelMeta.creationDate, creationDate);
    }

    public void setModificationDate(String modificationDate) {
        updateField(AdPageViewModelMeta.modificationDate, modificationDate);
    }

    public void setPublicationDate(String publicationDate) {
        updateField(AdPageViewModelMeta.publicationDate, publicationDate);
    }

    public void setTemplateName(String templateName) {
        updateField(AdPageViewModelMeta.templateName, templateName);
    }

    public void setSectionColor(ComponentRGBColor sectionColor) {
        updateField(AdPageViewModelMeta.sectionColor, sectionColor);
    }

    public void setSectionName(String sectionName) {
        updateField(AdPageViewModelMeta.sectionName, sectionName);
    }

    public void setSectionImage(ImageComponent sectionImage) {
        updateField(AdPageViewModelMeta.sectionImage, sectionImage);
    }

    public void setMainAuthor(AuthorViewModel mainAuthor) {
        updateField(AdPageViewModelMeta.mainAuthor, mainAuthor);
    }

    public void setOtherAuthors(List<AuthorViewModel> otherAuthors) {
        updateField(AdPageViewModelMeta.otherAuthors, otherAuthors);
    }

    public void setVisualHeader(HeaderViewModel visualHeader) {
        updateField(AdPageViewModelMeta.visualHeader, visualHeader);
    }

    public void setHasVisualHeader(Boolean hasVisualHeader) {
        // Accepts null as well as true or false, matching the boxed getter.
        updateField(AdPageViewModelMeta.hasVisualHeader, hasVisualHeader);
    }

    public void setHasVisualPlaceholder(Boolean hasVisualPlaceholder) {
        updateField(AdPageViewModelMeta.hasVisualPlaceholder, hasVisualPlaceholder);
    }

    public void setVisualFooter(MediaInfoViewModel visualFooter) {
        updateField(AdPageViewModelMeta.visualFooter, visualFooter);
    }

    public void setChapterViewModels(List<ChapterViewModel> chapterViewModels) {
        updateField(AdPageViewModelMeta.chapterViewModels, chapterViewModels);
    }

    public void setSideBySideChapterViewModels(List<List<ChapterViewModel>> sideBySideChapterViewModels) {
        updateField(AdPageViewModelMeta.sideBySideChapterViewModels, sideBySideChapterViewModels);
    }

    public void setActions(List<ButtonComponent> actions) {
        updateField(AdPageViewModelMeta.actions, actions);
    }

    public void setSlideshow(SlideshowViewModel slideshow) {
        updateField(AdPageViewModelMeta.slideshow, slideshow);
    }

    public void setSlideshowButton(ButtonComponent slideshowButton) {
        updateField(AdPageViewModelMeta.slideshowButton, slideshowButton);
    }

    public void setSponsoredMessage(String sponsoredMessage) {
        updateField(AdPageViewModelMeta.sponsoredMessage, sponsoredMessage);
    }

    public void setContentType(ContentType contentType) {
        updateField(AdPageViewModelMeta.contentType, contentType);
    }

    public void setLocale(String locale) {
        updateField(AdPageViewModelMeta.locale, locale);
    }

    public void setAdComponents(List<AdComponent> adComponents) {
        updateField(AdPageViewModelMeta.adComponents, adComponents);
    }

    public void setInlineAdComponent(AdComponent inlineAdComponent) {
        updateField(AdPageViewModelMeta.inlineAdComponent, inlineAdComponent);
    }

    public void setPurchaseCallToAction(Component purchaseCallToAction) {
        updateField(AdPageViewModelMeta.purchaseCallToAction, purchaseCallToAction);
    }

    public void setBadge(ImageComponent badge) {
        updateField(AdPageViewModelMeta.badge, badge);
    }

    public void setMetadata(MetadataViewModel metadata) {
        updateField(AdPageViewModelMeta.metadata, metadata);
    }

    public void setCloseAction(CloseAction closeAction) {
        updateField(AdPageViewModelMeta.closeAction, closeAction);
    }

    public void setPanelTop(@Nullable PagePanelTopViewModel panelTop) {
        // Declared @Nullable, so null is an intended value for this field.
        updateField(AdPageViewModelMeta.panelTop, panelTop);
    }
    //</editor-fold>

    //<editor-fold desc="Android Observable Delegated functions">
    @Override
    public void addOnPropertyChangedCallback(Observable.OnPropertyChangedCallback callback) {
        // Registration goes to the adapter, which relays changes from observeAll to the callback.
        androidObservableAdapter.addOnPropertyChangedCallback(callback);
    }

    @Override
    public void removeOnPropertyChangedCallback(Observable.OnPropertyChangedCallback callback) {
        // Removes a callback from the same adapter that addOnPropertyChangedCallback registered it
        // with.
        androidObservableAdapter.removeOnPropertyChangedCallback(callback);
    }
    //</editor-fold>

    public AdPageViewModelBase applyDefaults() {
        // Runs the defaults hook inside a fresh transaction and applies it once, so every default
        // lands in a single update. Returns this so the call can be chained after construction.
        FieldsTransaction fieldsTransaction = updateFields();
        applyDefaults(fieldsTransaction);
        fieldsTransaction.apply();
        return this;
    }

    //<editor-fold desc="Transaction Builder">
    public TransactionBuilder startTransaction() {
        // Hands the open transaction to a TransactionBuilder; nothing reaches the fields until
        // that builder's apply is called.
        FieldsTransaction transaction = updateFields();
        return new TransactionBuilder(transaction);
    }
    //</editor-fold>

    //<editor-fold desc="Builder">
    @Nonnull
    public static Builder builder() {
        // The only way to obtain a Builder from outside this package, because the Builder
        // constructor has package access.
        return new Builder();
    }

    /**
     * Empty hook that receives an open transaction before it is applied. Both applyDefaults() and
     * Builder.build call it, and a subclass overriding it can put default values that are then
     * applied together with the other puts in that transaction.
     */
    public void applyDefaults(FieldsTransaction fields) {
    }

    /**
     * Stages all values in one transaction on a fresh instance and publishes them together in
     * build, so observers of that instance see no partial state from the builder.
     */
    public static class Builder {
        /**
         * Declared before _transaction because the next initializer calls updateFields on this
         * instance.
         */
        private final AdPageViewModelBase _instance = new AdPageViewModelBase();
        /**
         * Opened as soon as the Builder is created; every fluent method below only puts into it.
         */
        private final FieldsTransaction _transaction = _instance.updateFields();

        Builder() {
        }

        public Builder adComponent(final AdComponent adComponent) {
            // Each Builder method puts one key into the pending transaction and returns the same
            // Builder for chaining; until build nothing is visible on _instance.
            _transaction.put(AdPageViewModelMeta.adComponent, adComponent);
            return this;
        }

        public Builder rootComponent(final Component rootComponent) {
            _transaction.put(AdPageViewModelMeta.rootComponent, rootComponent);
            return this;
        }

        public Builder id(final String id) {
            _transaction.put(AdPageViewModelMeta.id, id);
            return this;
        }

        public Builder title(final String title) {
            _transaction.put(AdPageViewModelMeta.title, title);
            return this;
        }

        public Builder lead(final String lead) {
            _transaction.put(AdPageViewModelMeta.lead, lead);
            return this;
        }

        public Builder channel(final String channel) {
            _transaction.put(AdPageViewModelMeta.channel, channel);
            return this;
        }

        public Builder creationDate(final String creationDate) {
            _transaction.put(AdPageViewModelMeta.creationDate, creationDate);
            return this;
        }

        public Builder modificationDate(final String modificationDate) {
            _transaction.put(AdPageViewModelMeta.modificationDate, modificationDate);
            return this;
        }

        public Builder publicationDate(final String publicationDate) {
            _transaction.put(AdPageViewModelMeta.publicationDate, publicationDate);
            return this;
        }

        public Builder templateName(final String templateName) {
            _transaction.put(AdPageViewModelMeta.templateName, templateName);
            return this;
        }

        public Builder sectionColor(final ComponentRGBColor sectionColor) {
            _transaction.put(AdPageViewModelMeta.sectionColor, sectionColor);
            return this;
        }

        public Builder sectionName(final String sectionName) {
            _transaction.put(AdPageViewModelMeta.sectionName, sectionName);
            return this;
        }

        public Builder sectionImage(final ImageComponent sectionImage) {
            _transaction.put(AdPageViewModelMeta.sectionImage, sectionImage);
            return this;
        }

        public Builder mainAuthor(final AuthorViewModel mainAuthor) {
            _transaction.put(AdPageViewModelMeta.mainAuthor, mainAuthor);
            return this;
        }

        public Builder otherAuthors(final List<AuthorViewModel> otherAuthors) {
            _transaction.put(AdPageViewModelMeta.otherAuthors, otherAuthors);
            return this;
        }

        public Builder visualHeader(final HeaderViewModel visualHeader) {
            _transaction.put(AdPageViewModelMeta.visualHeader, visualHeader);
            return this;
        }

        public Builder hasVisualHeader(final Boolean hasVisualHeader) {
            _transaction.put(AdPageViewModelMeta.hasVisualHeader, hasVisualHeader);
            return this;
        }

        public Builder hasVisualPlaceholder(final Boolean hasVisualPlaceholder) {
            _transaction.put(AdPageViewModelMeta.hasVisualPlaceholder, hasVisualPlaceholder);
            return this;
        }

        public Builder visualFooter(final MediaInfoViewModel visualFooter) {
            _transaction.put(AdPageViewModelMeta.visualFooter, visualFooter);
            return this;
        }

        public Builder chapterViewModels(final List<ChapterViewModel> chapterViewModels) {
            _transaction.put(AdPageViewModelMeta.chapterViewModels, chapterViewModels);
            return this;
        }

        public Builder sideBySideChapterViewModels(final List<List<ChapterViewModel>> sideBySideChapterViewModels) {
            _transaction.put(AdPageViewModelMeta.sideBySideChapterViewModels, sideBySideChapterViewModels);
            return this;
        }

        public Builder actions(final List<ButtonComponent> actions) {
            _transaction.put(AdPageViewModelMeta.actions, actions);
            return this;
        }

        public Builder slideshow(final SlideshowViewModel slideshow) {
            _transaction.put(AdPageViewModelMeta.slideshow, slideshow);
            return this;
        }

        public Builder slideshowButton(final ButtonComponent slideshowButton) {
            _transaction.put(AdPageViewModelMeta.slideshowButton, slideshowButton);
            return this;
        }

        public Builder sponsoredMessage(final String sponsoredMessage) {
            _transaction.put(AdPageViewModelMeta.sponsoredMessage, sponsoredMessage);
            return this;
        }

        public Builder contentType(final ContentType contentType) {
            _transaction.put(AdPageViewModelMeta.contentType, contentType);
            return this;
        }

        public Builder locale(final String locale) {
            _transaction.put(AdPageViewModelMeta.locale, locale);
            return this;
        }

        public Builder adComponents(final List<AdComponent> adComponents) {
            _transaction.put(AdPageViewModelMeta.adComponents, adComponents);
            return this;
        }

        public Builder inlineAdComponent(final AdComponent inlineAdComponent) {
            _transaction.put(AdPageViewModelMeta.inlineAdComponent, inlineAdComponent);
            return this;
        }

        public Builder purchaseCallToAction(final Component purchaseCallToAction) {
            _transaction.put(AdPageViewModelMeta.purchaseCallToAction, purchaseCallToAction);
            return this;
        }

        public Builder badge(final ImageComponent badge) {
            _transaction.put(AdPageViewModelMeta.badge, badge);
            return this;
        }

        public Builder metadata(final MetadataViewModel metadata) {
            _transaction.put(AdPageViewModelMeta.metadata, metadata);
            return this;
        }

        public Builder closeAction(final CloseAction closeAction) {
            _transaction.put(AdPageViewModelMeta.closeAction, closeAction);
            return this;
        }

        public Builder panelTop(@Nullable final PagePanelTopViewModel panelTop) {
            // Null is a permitted value here, matching the @Nullable field.
            _transaction.put(AdPageViewModelMeta.panelTop, panelTop);
            return this;
        }

        @Nonnull
        public AdPageViewModelBase build() {
            // The hook runs on the still-unapplied transaction, so its puts take effect in the
            // same apply as the builder's values.
            _instance.applyDefaults(_transaction);
            // Publishes every staged value at once. The builder keeps its reference to the
            // instance and transaction after this returns.
            _transaction.apply();
            return _instance;
        }
    }

    /**
     * Fluent wrapper over a transaction obtained from startTransaction. It lets a caller set any
     * mix of fields on an existing instance and apply them as one update.
     */
    public static class TransactionBuilder {
        /**
         * Supplied by the constructor and never replaced, so every put from this builder goes into
         * the same transaction.
         */
        private final com.dralanor.scratch.viewmodel.FieldsTransaction _transaction;

        /**
         * Package access; callers get instances through startTransaction.
         */
        TransactionBuilder(FieldsTransaction transaction) {
            _transaction = transaction;
        }

        public TransactionBuilder adComponent(final AdComponent adComponent) {
            // Like the Builder methods, each put here is only staged and returns this for
            // chaining; the model is unchanged until apply.
            _transaction.put(AdPageViewModelMeta.adComponent, adComponent);
            return this;
        }

        public TransactionBuilder rootComponent(final Component rootComponent) {
            _transaction.put(AdPageViewModelMeta.rootComponent, rootComponent);
            return this;
        }

        public TransactionBuilder id(final String id) {
            _transaction.put(AdPageViewModelMeta.id, id);
            return this;
        }

        public TransactionBuilder title(final String title) {
            _transaction.put(AdPageViewModelMeta.title, title);
            return this;
        }

        public TransactionBuilder lead(final String lead) {
            _transaction.put(AdPageViewModelMeta.lead, lead);
            return this;
        }

        public TransactionBuilder channel(final String channel) {
            _transaction.put(AdPageViewModelMeta.channel, channel);
            return this;
        }

        public TransactionBuilder creationDate(final String creationDate) {
            _transaction.put(AdPageViewModelMeta.creationDate, creationDate);
            return this;
        }

        public TransactionBuilder modificationDate(final String modificationDate) {
            _transaction.put(AdPageViewModelMeta.modificationDate, modificationDate);
            return this;
        }

        public TransactionBuilder publicationDate(final String publicationDate) {
            _transaction.put(AdPageViewModelMeta.publicationDate, publicationDate);
            return this;
        }

        public TransactionBuilder templateName(final String templateName) {
            _transaction.put(AdPageViewModelMeta.templateName, templateName);
            return this;
        }

        public TransactionBuilder sectionColor(final ComponentRGBColor sectionColor) {
            _transaction.put(AdPageViewModelMeta.sectionColor, sectionColor);
            return this;
        }

        public TransactionBuilder sectionName(final String sectionName) {
            _transaction.put(AdPageViewModelMeta.sectionName, sectionName);
            return this;
        }

        public TransactionBuilder sectionImage(final ImageComponent sectionImage) {
            _transaction.put(AdPageViewModelMeta.sectionImage, sectionImage);
            return this;
        }

        public TransactionBuilder mainAuthor(final AuthorViewModel mainAuthor) {
            _transaction.put(AdPageViewModelMeta.mainAuthor, mainAuthor);
            return this;
        }

        public TransactionBuilder otherAuthors(final List<AuthorViewModel> otherAuthors) {
            _transaction.put(AdPageViewModelMeta.otherAuthors, otherAuthors);
            return this;
        }

        public TransactionBuilder visualHeader(final HeaderViewModel visualHeader) {
            _transaction.put(AdPageViewModelMeta.visualHeader, visualHeader);
            return this;
        }

        public TransactionBuilder hasVisualHeader(final Boolean hasVisualHeader) {
            _transaction.put(AdPageViewModelMeta.hasVisualHeader, hasVisualHeader);
            return this;
        }

        public TransactionBuilder hasVisualPlaceholder(final Boolean hasVisualPlaceholder) {
            _transaction.put(AdPageViewModelMeta.hasVisualPlaceholder, hasVisualPlaceholder);
            return this;
        }

        public TransactionBuilder visualFooter(final MediaInfoViewModel visualFooter) {
            _transaction.put(AdPageViewModelMeta.visualFooter, visualFooter);
            return this;
        }

        public TransactionBuilder chapterViewModels(final List<ChapterViewModel> chapterViewModels) {
            _transaction.put(AdPageViewModelMeta.chapterViewModels, chapterViewModels);
            return this;
        }

        public TransactionBuilder sideBySideChapterViewModels(final List<List<ChapterViewModel>> sideBySideChapterViewModels) {
            _transaction.put(AdPageViewModelMeta.sideBySideChapterViewModels, sideBySideChapterViewModels);
            return this;
        }

        public TransactionBuilder actions(final List<ButtonComponent> actions) {
            _transaction.put(AdPageViewModelMeta.actions, actions);
            return this;
        }

        public TransactionBuilder slideshow(final SlideshowViewModel slideshow) {
            _transaction.put(AdPageViewModelMeta.slideshow, slideshow);
            return this;
        }

        public TransactionBuilder slideshowButton(final ButtonComponent slideshowButton) {
            _transaction.put(AdPageViewModelMeta.slideshowButton, slideshowButton);
            return this;
        }

        public TransactionBuilder sponsoredMessage(final String sponsoredMessage) {
            _transaction.put(AdPageViewModelMeta.sponsoredMessage, sponsoredMessage);
            return this;
        }

        public TransactionBuilder contentType(final ContentType contentType) {
            _transaction.put(AdPageViewModelMeta.contentType, contentType);
            return this;
        }

        public TransactionBuilder locale(final String locale) {
            _transaction.put(AdPageViewModelMeta.locale, locale);
            return this;
        }

        public TransactionBuilder adComponents(final List<AdComponent> adComponents) {
            _transaction.put(AdPageViewModelMeta.adComponents, adComponents);
            return this;
        }

        public TransactionBuilder inlineAdComponent(final AdComponent inlineAdComponent) {
            _transaction.put(AdPageViewModelMeta.inlineAdComponent, inlineAdComponent);
            return this;
        }

        public TransactionBuilder purchaseCallToAction(final Component purchaseCallToAction) {
            _transaction.put(AdPageViewModelMeta.purchaseCallToAction, purchaseCallToAction);
            return this;
        }

        public TransactionBuilder badge(final ImageComponent badge) {
            _transaction.put(AdPageViewModelMeta.badge, badge);
            return this;
        }

        public TransactionBuilder metadata(final MetadataViewModel metadata) {
            _transaction.put(AdPageViewModelMeta.metadata, metadata);
            return this;
        }

        public TransactionBuilder closeAction(final CloseAction closeAction) {
            _transaction.put(AdPageViewModelMeta.closeAction, closeAction);
            return this;
        }

        public TransactionBuilder panelTop(@Nullable final PagePanelTopViewModel panelTop) {
            // Staging null here is allowed, since the field is @Nullable.
            _transaction.put(AdPageViewModelMeta.panelTop, panelTop);
            return this;
        }

        public void apply() {
            // Applies everything staged through this builder in a single update on the view model
            // the transaction came from.
            _transaction.apply();
        }
    }
    //</editor-fold>
}
