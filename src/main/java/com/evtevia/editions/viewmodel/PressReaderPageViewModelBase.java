/*
 * Holds the fields of a press-reader page view model (components, text, dates, authors, chapters,
 * ads, actions) in a SimpleViewModel delegate and exposes them through typed getters and setters
 * keyed by the static field descriptors of PressReaderPageViewModelMeta. Reads go through getField
 * and single writes go through updateField. Several writes can be grouped in one FieldsTransaction
 * opened by updateFields, either on an existing instance through startTransaction and
 * TransactionBuilder, or on a new instance through builder() and Builder; both routes stage values
 * with put and commit them with one apply call. Observation, lifecycle (attach, detach, cancel),
 * equality and hashing all defer to the delegate, and an adapter turns the delegate's observeAll
 * stream into Android data-binding property-change callbacks.
 */
package com.evtevia.editions.viewmodel;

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
import com.evtevia.editions.component.PressReaderComponent;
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
 * Wraps a SimpleViewModel rather than extending it. Every member of the model interface is either
 * a one-line forward to the delegate or a typed getField or updateField call on one descriptor
 * from PressReaderPageViewModelMeta.
 */
public class PressReaderPageViewModelBase implements PressReaderPageViewModel {

    /**
     * Owns all field values, subscriptions and attach state. Every getter, setter, observe method,
     * equals and hashCode reads from or forwards to this one object, so a maintainer changing
     * storage or notification behaviour only has the delegate to consider.
     */
    private final SimpleViewModel simpleViewModelDelegate = new SimpleViewModel();

    /**
     * Must stay below the delegate field: Java runs field initialisers in textual order, and
     * observeAll() here reads simpleViewModelDelegate, which would still be null if this
     * declaration moved above it. The adapter is given this instance and the stream of all field
     * changes, and the data-binding callbacks registered later are served from that stream.
     */
    private SCRATCHAndroidGenericObservableAdapter androidObservableAdapter = new SCRATCHAndroidGenericObservableAdapter(this, observeAll());

    /**
     * Created once per instance with the constant arguments this, true and false, and returned
     * unchanged by every meta() call.
     */
    private final PressReaderPageViewModelMeta _meta = new PressReaderPageViewModelMeta(this, true, false);

    /**
     * Validate that nonnull field are populated
     *
     * @return this model
     * @throws SCRATCHModelNullFieldException if a nonnull field is missing
     */
    @Nonnull
    public PressReaderPageViewModel validateNonnull() {
        // Names placed in this list end up in the exception message below; while the list is empty
        // the check falls through and the method returns the instance.
        List<String> nullFields = new ArrayList<>();
        if (!nullFields.isEmpty()) {
            // The names are joined with ", " as separator, so a list holding id and title would
            // give the message "Null nonnull fields: id, title".
            throw new SCRATCHModelNullFieldException("Null nonnull fields: " + SCRATCHStringUtils.join(nullFields, ", "));
        }
        // Returns this so the check can be chained after construction, e.g.
        // builder().id(x).build().validateNonnull(), which yields the interface type rather than
        // the Base type.
        return this;
    }

    @Override
    public PressReaderPageViewModelMeta meta() {
        // Same object on every call; it lives as long as the instance.
        return _meta;
    }

    @Override
    public int hashCode() {
        // Delegating hashCode keeps it consistent with equals, which also compares only the
        // delegates; two models with equal delegates get equal hash codes.
        return simpleViewModelDelegate.hashCode();
    }

    @Override
    public <T> SCRATCHObservable<T> observeOne(FieldInterface<T> field) {
        // Yields values of a single field, typed by the descriptor's type parameter.
        return simpleViewModelDelegate.observeOne(field);
    }

    @Override
    public SCRATCHObservable<Fields> observe(List<? extends FieldInterface> fields) {
        // Yields a Fields snapshot for the listed descriptors only.
        return simpleViewModelDelegate.observe(fields);
    }

    @Override
    public SCRATCHObservable<Fields> observeAll() {
        // Covers every field; the Android adapter built in the field initialiser listens to this
        // same stream.
        return simpleViewModelDelegate.observeAll();
    }

    /**
     * Synchronized on this instance, as is cancel(), so opening a transaction and cancelling
     * cannot run at the same moment on one model. The returned FieldsTransaction is where
     * startTransaction, applyDefaults() and Builder stage their values before apply.
     */
    public synchronized FieldsTransaction updateFields() {
        return simpleViewModelDelegate.updateFields();
    }

    public <T> void cancelAndReplaceField(FieldInterface<T> fieldName, T value) {
        // A separate entry point from updateField, which every setX method in this class uses
        // instead; what gets cancelled is decided inside the delegate.
        simpleViewModelDelegate.cancelAndReplaceField(fieldName, value);
    }

    @Override
    public <T> void updateField(FieldInterface<T> fieldName, T newValue) {
        // The single-field write behind every setter. To change several fields as one step, stage
        // them through startTransaction() and apply once.
        simpleViewModelDelegate.updateField(fieldName, newValue);
    }

    @Override
    public <T> T getField(FieldInterface<T> fieldName) {
        // Typed read: the descriptor's type parameter fixes the return type, so each getter below
        // returns its field without a cast.
        return simpleViewModelDelegate.getField(fieldName);
    }

    @Override
    public synchronized void cancel() {
        // Locks this instance like updateFields(), then forwards to the delegate.
        simpleViewModelDelegate.cancel();
    }

    @Override
    public final void attach() {
        // Final so subclasses cannot replace the delegate's attach handling; the runnable given to
        // setAttachRunnable is stored on the delegate, not here.
        simpleViewModelDelegate.attach();
    }

    @Override
    public final void detach() {
        // Final for the same reason as attach(); the detach runnable is also held by the delegate.
        simpleViewModelDelegate.detach();
    }

    public void setAttachRunnable(Runnable runnable) {
        // Stores the callback on the delegate, which decides when it runs relative to attach().
        simpleViewModelDelegate.setAttachRunnable(runnable);
    }

    public void setDetachRunnable(Runnable runnable) {
        simpleViewModelDelegate.setDetachRunnable(runnable);
    }

    public SCRATCHSubscriptionManager subscriptionManager() {
        // Returns the delegate's own manager rather than a new one, so every caller shares the
        // same subscription state.
        return simpleViewModelDelegate.subscriptionManager();
    }

    @Override
    public boolean equals(Object o) {
        // Identity short-cut before the delegate comparison.
        if (this == o) {
            return true;
        }

        // Uses instanceof rather than a class check, so a subclass instance and a base instance
        // compare equal when their delegates are equal; a null argument also fails this test and
        // returns false.
        if (!(o instanceof PressReaderPageViewModelBase)) {
            return false;
        }

        PressReaderPageViewModelBase other = (PressReaderPageViewModelBase) o;
        // Compares only the delegates; the meta object and the Android adapter play no part in
        // equality.
        return simpleViewModelDelegate.equals(other.simpleViewModelDelegate);
    }

    @Override
    public PressReaderComponent getPressReaderComponent() {
        // Each getter from here on reads one field from the delegate by its descriptor in
        // PressReaderPageViewModelMeta; none caches, copies or transforms the value.
        return getField(PressReaderPageViewModelMeta.pressReaderComponent);
    }

    @Override
    public Component getRootComponent() {
        return getField(PressReaderPageViewModelMeta.rootComponent);
    }

    @Override
    public String getId() {
        return getField(PressReaderPageViewModelMeta.id);
    }

    @Override
    public String getTitle() {
        return getField(PressReaderPageViewModelMeta.title);
    }

    @Override
    public String getLead() {
        return getField(PressReaderPageViewModelMeta.lead);
    }

    @Override
    public String getChannel() {
        return getField(PressReaderPageViewModelMeta.channel);
    }

    @Override
    public String getCreationDate() {
        // Dates are stored and returned as plain strings; no parsing happens in this class.
        return getField(PressReaderPageViewModelMeta.creationDate);
    }

    @Override
    public String getModificationDate() {
        return getField(PressReaderPageViewModelMeta.modificationDate);
    }

    @Override
    public String getPublicationDate() {
        return getField(PressReaderPageViewModelMeta.publicationDate);
    }

    @Override
    public String getTemplateName() {
        return getField(PressReaderPageViewModelMeta.templateName);
    }

    @Override
    public ComponentRGBColor getSectionColor() {
        return getField(PressReaderPageViewModelMeta.sectionColor);
    }

    @Override
    public String getSectionName() {
        return getField(PressReaderPageViewModelMeta.sectionName);
    }

    @Override
    public ImageComponent getSectionImage() {
        return getField(PressReaderPageViewModelMeta.sectionImage);
    }

    @Override
    public AuthorViewModel getMainAuthor() {
        return getField(PressReaderPageViewModelMeta.mainAuthor);
    }

    @Override
    public List<AuthorViewModel> getOtherAuthors() {
        return getField(PressReaderPageViewModelMeta.otherAuthors);
    }

    @Override
    public HeaderViewModel getVisualHeader() {
        return getField(PressReaderPageViewModelMeta.visualHeader);
    }

    @Override
    public Boolean hasVisualHeader() {
        // Boxed Boolean: assigning the result to a primitive boolean throws NullPointerException
        // when the stored value is null.
        return getField(PressReaderPageViewModelMeta.hasVisualHeader);
    }

    @Override
    public Boolean hasVisualPlaceholder() {
        // Boxed like hasVisualHeader(), with the same unboxing caveat for a null value.
        return getField(PressReaderPageViewModelMeta.hasVisualPlaceholder);
    }

    @Override
    public MediaInfoViewModel getVisualFooter() {
        return getField(PressReaderPageViewModelMeta.visualFooter);
    }

    @Override
    public List<ChapterViewModel> getChapterViewModels() {
        return getField(PressReaderPageViewModelMeta.chapterViewModels);
    }

    @Override
    public List<List<ChapterViewModel>> getSideBySideChapterViewModels() {
        // Nested lists are stored and returned exactly as given, e.g. [[a, b], [c]] comes back as
        // two inner lists.
        return getField(PressReaderPageViewModelMeta.sideBySideChapterViewModels);
    }

    @Override
    public List<ButtonComponent> actions() {
        // Named actions() instead of getActions(), unlike the getters around it, but it reads a
        // field the same way.
        return getField(PressReaderPageViewModelMeta.actions);
    }

    @Override
    public SlideshowViewModel getSlideshow() {
        return getField(PressReaderPageViewModelMeta.slideshow);
    }

    @Override
    public ButtonComponent getSlideshowButton() {
        return getField(PressReaderPageViewModelMeta.slideshowButton);
    }

    @Override
    public String sponsoredMessage() {
        // Also named without the get prefix; reads a plain String field.
        return getField(PressReaderPageViewModelMeta.sponsoredMessage);
    }

    @Override
    public ContentType getContentType() {
        return getField(PressReaderPageViewModelMeta.contentType);
    }

    @Override
    public String getLocale() {
        return getField(PressReaderPageViewModelMeta.locale);
    }

    @Override
    public List<AdComponent> getAdComponents() {
        return getField(PressReaderPageViewModelMeta.adComponents);
    }

    @Override
    public AdComponent getInlineAdComponent() {
        return getField(PressReaderPageViewModelMeta.inlineAdComponent);
    }

    @Override
    public Component getPurchaseCallToAction() {
        return getField(PressReaderPageViewModelMeta.purchaseCallToAction);
    }

    @Override
    public ImageComponent getBadge() {
        return getField(PressReaderPageViewModelMeta.badge);
    }

    @Override
    public MetadataViewModel getMetadata() {
        return getField(PressReaderPageViewModelMeta.metadata);
    }

    @Override
    public CloseAction getCloseAction() {
        return getField(PressReaderPageViewModelMeta.closeAction);
    }

    @Override
    @Nullable
    public PagePanelTopViewModel getPanelTop() {
        // Marked @Nullable, so callers must handle a missing top panel; setPanelTop and both
        // builders accept null for this field too.
        return getField(PressReaderPageViewModelMeta.panelTop);
    }

    public void setPressReaderComponent(PressReaderComponent pressReaderComponent) {
        // Each setter from here on is one updateField call on one descriptor. Calling several
        // setters in a row makes several separate updates, whereas startTransaction() stages them
        // in one transaction before a single apply().
        updateField(PressReaderPageViewModelMeta.pressReaderComponent, pressReaderComponent);
    }

    public void setRootComponent(Component rootComponent) {
        updateField(PressReaderPageViewModelMeta.rootComponent, rootComponent);
    }

    public void setId(String id) {
        // Stores the id as given; no format or uniqueness check is made here.
        updateField(PressReaderPageViewModelMeta.id, id);
    }

    public void setTitle(String title) {
        updateField(PressReaderPageViewModelMeta.title, title);
    }

    public void setLead(String lead) {
        updateField(PressReaderPageViewModelMeta.lead, lead);
    }

    public void setChannel(String channel) {
        updateField(PressReaderPageViewModelMeta.channel, channel);
    }

    public void setCreationDate(String creationDate) {
        updateField(PressReaderPageViewModelMeta.creationDate, creationDate);
    }

    public void setModificationDate(String modificationDate) {
        updateField(PressReaderPageViewModelMeta.modificationDate, modificationDate);
    }

    public void setPublicationDate(String publicationDate) {
        updateField(PressReaderPageViewModelMeta.publicationDate, publicationDate);
    }

    public void setTemplateName(String templateName) {
        updateField(PressReaderPageViewModelMeta.templateName, templateName);
    }

    public void setSectionColor(ComponentRGBColor sectionColor) {
        updateField(PressReaderPageViewModelMeta.sectionColor, sectionColor);
    }

    public void setSectionName(String sectionName) {
        updateField(PressReaderPageViewModelMeta.sectionName, sectionName);
    }

    public void setSectionImage(ImageComponent sectionImage) {
        updateField(PressReaderPageViewModelMeta.sectionImage, sectionImage);
    }

    public void setMainAuthor(AuthorViewModel mainAuthor) {
        updateField(PressReaderPageViewModelMeta.mainAuthor, mainAuthor);
    }

    public void setOtherAuthors(List<AuthorViewModel> otherAuthors) {
        updateField(PressReaderPageViewModelMeta.otherAuthors, otherAuthors);
    }

    public void setVisualHeader(HeaderViewModel visualHeader) {
        updateField(PressReaderPageViewModelMeta.visualHeader, visualHeader);
    }

    public void setHasVisualHeader(Boolean hasVisualHeader) {
        // Accepts a boxed Boolean, so null can be stored and will come back from
        // hasVisualHeader().
        updateField(PressReaderPageViewModelMeta.hasVisualHeader, hasVisualHeader);
    }

    public void setHasVisualPlaceholder(Boolean hasVisualPlaceholder) {
        // Same boxed handling as setHasVisualHeader.
        updateField(PressReaderPageViewModelMeta.hasVisualPlaceholder, hasVisualPlaceholder);
    }

    public void setVisualFooter(MediaInfoViewModel visualFooter) {
        updateField(PressReaderPageViewModelMeta.visualFooter, visualFooter);
    }

    public void setChapterViewModels(List<ChapterViewModel> chapterViewModels) {
        updateField(PressReaderPageViewModelMeta.chapterViewModels, chapterViewModels);
    }

    public void setSideBySideChapterViewModels(List<List<ChapterViewModel>> sideBySideChapterViewModels) {
        // The nested list is stored as passed; its inner lists are not inspected.
        updateField(PressReaderPageViewModelMeta.sideBySideChapterViewModels, sideBySideChapterViewModels);
    }

    public void setActions(List<ButtonComponent> actions) {
        updateField(PressReaderPageViewModelMeta.actions, actions);
    }

    public void setSlideshow(SlideshowViewModel slideshow) {
        updateField(PressReaderPageViewModelMeta.slideshow, slideshow);
    }

    public void setSlideshowButton(ButtonComponent slideshowButton) {
        updateField(PressReaderPageViewModelMeta.slideshowButton, slideshowButton);
    }

    public void setSponsoredMessage(String sponsoredMessage) {
        updateField(PressReaderPageViewModelMeta.sponsoredMessage, sponsoredMessage);
    }

    public void setContentType(ContentType contentType) {
        updateField(PressReaderPageViewModelMeta.contentType, contentType);
    }

    public void setLocale(String locale) {
        updateField(PressReaderPageViewModelMeta.locale, locale);
    }

    public void setAdComponents(List<AdComponent> adComponents) {
        updateField(PressReaderPageViewModelMeta.adComponents, adComponents);
    }

    public void setInlineAdComponent(AdComponent inlineAdComponent) {
        updateField(PressReaderPageViewModelMeta.inlineAdComponent, inlineAdComponent);
    }

    public void setPurchaseCallToAction(Component purchaseCallToAction) {
        updateField(PressReaderPageViewModelMeta.purchaseCallToAction, purchaseCallToAction);
    }

    public void setBadge(ImageComponent badge) {
        updateField(PressReaderPageViewModelMeta.badge, badge);
    }

    public void setMetadata(MetadataViewModel metadata) {
        updateField(PressReaderPageViewModelMeta.metadata, metadata);
    }

    public void setCloseAction(CloseAction closeAction) {
        updateField(PressReaderPageViewModelMeta.closeAction, closeAction);
    }

    public void setPanelTop(@Nullable PagePanelTopViewModel panelTop) {
        // Null is allowed here, matching the @Nullable getter.
        updateField(PressReaderPageViewModelMeta.panelTop, panelTop);
    }

    @Override
    public void addOnPropertyChangedCallback(Observable.OnPropertyChangedCallback onPropertyChangedCallback) {
        // Registers the callback on the adapter built over observeAll(), so it is driven by
        // changes to any field of this model.
        androidObservableAdapter.addOnPropertyChangedCallback(onPropertyChangedCallback);
    }

    @Override
    public void removeOnPropertyChangedCallback(Observable.OnPropertyChangedCallback onPropertyChangedCallback) {
        // Removes a callback added through addOnPropertyChangedCallback; the adapter is the only
        // holder of these callbacks in this class.
        androidObservableAdapter.removeOnPropertyChangedCallback(onPropertyChangedCallback);
    }

    public PressReaderPageViewModelBase applyDefaults() {
        // Opens one transaction so that all default values are staged together.
        FieldsTransaction transaction = updateFields();
        // The hook runs before apply so its puts belong to the same commit; subclasses override
        // the one-argument overload, which is empty here.
        applyDefaults(transaction);
        // Commits whatever the hook staged; with the empty base hook the transaction carries no
        // values.
        transaction.apply();
        // Returns this for chaining right after construction, e.g. new
        // SomeSubclass().applyDefaults().
        return this;
    }

    /* Empty method to be overridden to apply default values to a new instance */
    public void applyDefaults(FieldsTransaction transaction) {
    }

    public TransactionBuilder startTransaction() {
        // Each call opens a fresh transaction, so two builders from one model stage values
        // independently; values reach the model only through the builder's apply().
        return new TransactionBuilder(updateFields());
    }

    /**
     * Fluent wrapper over one FieldsTransaction of an existing model. Unlike Builder it never
     * calls applyDefaults, so only the values given to it are staged.
     */
    public static class TransactionBuilder {

        /**
         * The transaction opened by updateFields() on the model that created this builder.
         */
        private final FieldsTransaction _transaction;

        /**
         * Package-private, so code outside this package gets an instance through
         * startTransaction().
         */
        TransactionBuilder(FieldsTransaction transaction) {
            _transaction = transaction;
        }

        public TransactionBuilder pressReaderComponent(PressReaderComponent pressReaderComponent) {
            // Each method stages one value with put and returns this, so calls chain, e.g.
            // startTransaction().title(t).lead(l).apply() commits both fields together.
            _transaction.put(PressReaderPageViewModelMeta.pressReaderComponent, pressReaderComponent);
            return this;
        }

        public TransactionBuilder rootComponent(Component rootComponent) {
            _transaction.put(PressReaderPageViewModelMeta.rootComponent, rootComponent);
            return this;
        }

        public TransactionBuilder id(String id) {
            _transaction.put(PressReaderPageViewModelMeta.id, id);
            return this;
        }

        public TransactionBuilder title(String title) {
            _transaction.put(PressReaderPageViewModelMeta.title, title);
            return this;
        }

        public TransactionBuilder lead(String lead) {
            _transaction.put(PressReaderPageViewModelMeta.lead, lead);
            return this;
        }

        public TransactionBuilder channel(String channel) {
            _transaction.put(PressReaderPageViewModelMeta.channel, channel);
            return this;
        }

        public TransactionBuilder creationDate(String creationDate) {
            _transaction.put(PressReaderPageViewModelMeta.creationDate, creationDate);
            return this;
        }

        public TransactionBuilder modificationDate(String modificationDate) {
            _transaction.put(PressReaderPageViewModelMeta.modificationDate, modificationDate);
            return this;
        }

        public TransactionBuilder publicationDate(String publicationDate) {
            _transaction.put(PressReaderPageViewModelMeta.publicationDate, publicationDate);
            return this;
        }

        public TransactionBuilder templateName(String templateName) {
            _transaction.put(PressReaderPageViewModelMeta.templateName, templateName);
            return this;
        }

        public TransactionBuilder sectionColor(ComponentRGBColor sectionColor) {
            _transaction.put(PressReaderPageViewModelMeta.sectionColor, sectionColor);
            return this;
        }

        public TransactionBuilder sectionName(String sectionName) {
            _transaction.put(PressReaderPageViewModelMeta.sectionName, sectionName);
            return this;
        }

        public TransactionBuilder sectionImage(ImageComponent sectionImage) {
            _transaction.put(PressReaderPageViewModelMeta.sectionImage, sectionImage);
            return this;
        }

        public TransactionBuilder mainAuthor(AuthorViewModel mainAuthor) {
            _transaction.put(PressReaderPageViewModelMeta.mainAuthor, mainAuthor);
            return this;
        }

        public TransactionBuilder otherAuthors(List<AuthorViewModel> otherAuthors) {
            _transaction.put(PressReaderPageViewModelMeta.otherAuthors, otherAuthors);
            return this;
        }

        public TransactionBuilder visualHeader(HeaderViewModel visualHeader) {
            _transaction.put(PressReaderPageViewModelMeta.visualHeader, visualHeader);
            return this;
        }

        public TransactionBuilder hasVisualHeader(Boolean hasVisualHeader) {
            // Boxed Boolean, so null can be staged for this field.
            _transaction.put(PressReaderPageViewModelMeta.hasVisualHeader, hasVisualHeader);
            return this;
        }

        public TransactionBuilder hasVisualPlaceholder(Boolean hasVisualPlaceholder) {
            _transaction.put(PressReaderPageViewModelMeta.hasVisualPlaceholder, hasVisualPlaceholder);
            return this;
        }

        public TransactionBuilder visualFooter(MediaInfoViewModel visualFooter) {
            _transaction.put(PressReaderPageViewModelMeta.visualFooter, visualFooter);
            return this;
        }

        public TransactionBuilder chapterViewModels(List<ChapterViewModel> chapterViewModels) {
            _transaction.put(PressReaderPageViewModelMeta.chapterViewModels, chapterViewModels);
            return this;
        }

        public TransactionBuilder sideBySideChapterViewModels(List<List<ChapterViewModel>> sideBySideChapterViewModels) {
            // The nested list is staged as passed, without inspecting its inner lists.
            _transaction.put(PressReaderPageViewModelMeta.sideBySideChapterViewModels, sideBySideChapterViewModels);
            return this;
        }

        public TransactionBuilder actions(List<ButtonComponent> actions) {
            _transaction.put(PressReaderPageViewModelMeta.actions, actions);
            return this;
        }

        public TransactionBuilder slideshow(SlideshowViewModel slideshow) {
            _transaction.put(PressReaderPageViewModelMeta.slideshow, slideshow);
            return this;
        }

        public TransactionBuilder slideshowButton(ButtonComponent slideshowButton) {
            _transaction.put(PressReaderPageViewModelMeta.slideshowButton, slideshowButton);
            return this;
        }

        public TransactionBuilder sponsoredMessage(String sponsoredMessage) {
            _transaction.put(PressReaderPageViewModelMeta.sponsoredMessage, sponsoredMessage);
            return this;
        }

        public TransactionBuilder contentType(ContentType contentType) {
            _transaction.put(PressReaderPageViewModelMeta.contentType, contentType);
            return this;
        }

        public TransactionBuilder locale(String locale) {
            _transaction.put(PressReaderPageViewModelMeta.locale, locale);
            return this;
        }

        public TransactionBuilder adComponents(List<AdComponent> adComponents) {
            _transaction.put(PressReaderPageViewModelMeta.adComponents, adComponents);
            return this;
        }

        public TransactionBuilder inlineAdComponent(AdComponent inlineAdComponent) {
            _transaction.put(PressReaderPageViewModelMeta.inlineAdComponent, inlineAdComponent);
            return this;
        }

        public TransactionBuilder purchaseCallToAction(Component purchaseCallToAction) {
            _transaction.put(PressReaderPageViewModelMeta.purchaseCallToAction, purchaseCallToAction);
            return this;
        }

        public TransactionBuilder badge(ImageComponent badge) {
            _transaction.put(PressReaderPageViewModelMeta.badge, badge);
            return this;
        }

        public TransactionBuilder metadata(MetadataViewModel metadata) {
            _transaction.put(PressReaderPageViewModelMeta.metadata, metadata);
            return this;
        }

        public TransactionBuilder closeAction(CloseAction closeAction) {
            _transaction.put(PressReaderPageViewModelMeta.closeAction, closeAction);
            return this;
        }

        public TransactionBuilder panelTop(@Nullable PagePanelTopViewModel panelTop) {
            // Null may be staged here, matching the @Nullable getter.
            _transaction.put(PressReaderPageViewModelMeta.panelTop, panelTop);
            return this;
        }

        public void apply() {
            // Commits the staged values by calling the transaction's apply; without this call the
            // puts above stay in the transaction and the model's fields are left as they were.
            _transaction.apply();
        }
    }

    @Nonnull
    public static Builder builder() {
        // A new Builder, and so a new instance and transaction, on every call; builders never
        // share state.
        return new Builder();
    }

    /**
     * Creates its model up front, but the model's fields are set only when build() applies the
     * transaction.
     */
    public static class Builder {

        /**
         * Always the base class, whose applyDefaults hook is empty, so build() commits only the
         * values given to this builder.
         */
        private final PressReaderPageViewModelBase _instance = new PressReaderPageViewModelBase();
        /**
         * Must be declared after _instance because its initialiser calls _instance.updateFields();
         * field initialisers run in textual order, so moving it up would dereference null.
         */
        private final FieldsTransaction _transaction = _instance.updateFields();

        /**
         * Package-private: obtain a Builder through builder().
         */
        Builder() {
        }

        public Builder pressReaderComponent(PressReaderComponent pressReaderComponent) {
            // Each method stages one value on _transaction and returns this; nothing reaches
            // _instance until build() applies.
            _transaction.put(PressReaderPageViewModelMeta.pressReaderComponent, pressReaderComponent);
            return this;
        }

        public Builder rootComponent(Component rootComponent) {
            _transaction.put(PressReaderPageViewModelMeta.rootComponent, rootComponent);
            return this;
        }

        public Builder id(String id) {
            _transaction.put(PressReaderPageViewModelMeta.id, id);
            return this;
        }

        public Builder title(String title) {
            _transaction.put(PressReaderPageViewModelMeta.title, title);
            return this;
        }

        public Builder lead(String lead) {
            _transaction.put(PressReaderPageViewModelMeta.lead, lead);
            return this;
        }

        public Builder channel(String channel) {
            _transaction.put(PressReaderPageViewModelMeta.channel, channel);
            return this;
        }

        public Builder creationDate(String creationDate) {
            _transaction.put(PressReaderPageViewModelMeta.creationDate, creationDate);
            return this;
        }

        public Builder modificationDate(String modificationDate) {
            _transaction.put(PressReaderPageViewModelMeta.modificationDate, modificationDate);
            return this;
        }

        public Builder publicationDate(String publicationDate) {
            _transaction.put(PressReaderPageViewModelMeta.publicationDate, publicationDate);
            return this;
        }

        public Builder templateName(String templateName) {
            _transaction.put(PressReaderPageViewModelMeta.templateName, templateName);
            return this;
        }

        public Builder sectionColor(ComponentRGBColor sectionColor) {
            _transaction.put(PressReaderPageViewModelMeta.sectionColor, sectionColor);
            return this;
        }

        public Builder sectionName(String sectionName) {
            _transaction.put(PressReaderPageViewModelMeta.sectionName, sectionName);
            return this;
        }

        public Builder sectionImage(ImageComponent sectionImage) {
            _transaction.put(PressReaderPageViewModelMeta.sectionImage, sectionImage);
            return this;
        }

        public Builder mainAuthor(AuthorViewModel mainAuthor) {
            _transaction.put(PressReaderPageViewModelMeta.mainAuthor, mainAuthor);
            return this;
        }

        public Builder otherAuthors(List<AuthorViewModel> otherAuthors) {
            _transaction.put(PressReaderPageViewModelMeta.otherAuthors, otherAuthors);
            return this;
        }

        public Builder visualHeader(HeaderViewModel visualHeader) {
            _transaction.put(PressReaderPageViewModelMeta.visualHeader, visualHeader);
            return this;
        }

        public Builder hasVisualHeader(Boolean hasVisualHeader) {
            // Boxed Boolean, so null can be staged.
            _transaction.put(PressReaderPageViewModelMeta.hasVisualHeader, hasVisualHeader);
            return this;
        }

        public Builder hasVisualPlaceholder(Boolean hasVisualPlaceholder) {
            _transaction.put(PressReaderPageViewModelMeta.hasVisualPlaceholder, hasVisualPlaceholder);
            return this;
        }

        public Builder visualFooter(MediaInfoViewModel visualFooter) {
            _transaction.put(PressReaderPageViewModelMeta.visualFooter, visualFooter);
            return this;
        }

        public Builder chapterViewModels(List<ChapterViewModel> chapterViewModels) {
            _transaction.put(PressReaderPageViewModelMeta.chapterViewModels, chapterViewModels);
            return this;
        }

        public Builder sideBySideChapterViewModels(List<List<ChapterViewModel>> sideBySideChapterViewModels) {
            // The nested list is staged as passed.
            _transaction.put(PressReaderPageViewModelMeta.sideBySideChapterViewModels, sideBySideChapterViewModels);
            return this;
        }

        public Builder actions(List<ButtonComponent> actions) {
            _transaction.put(PressReaderPageViewModelMeta.actions, actions);
            return this;
        }

        public Builder slideshow(SlideshowViewModel slideshow) {
            _transaction.put(PressReaderPageViewModelMeta.slideshow, slideshow);
            return this;
        }

        public Builder slideshowButton(ButtonComponent slideshowButton) {
            _transaction.put(PressReaderPageViewModelMeta.slideshowButton, slideshowButton);
            return this;
        }

        public Builder sponsoredMessage(String sponsoredMessage) {
            _transaction.put(PressReaderPageViewModelMeta.sponsoredMessage, sponsoredMessage);
            return this;
        }

        public Builder contentType(ContentType contentType) {
            _transaction.put(PressReaderPageViewModelMeta.contentType, contentType);
            return this;
        }

        public Builder locale(String locale) {
            _transaction.put(PressReaderPageViewModelMeta.locale, locale);
            return this;
        }

        public Builder adComponents(List<AdComponent> adComponents) {
            _transaction.put(PressReaderPageViewModelMeta.adComponents, adComponents);
            return this;
        }

        public Builder inlineAdComponent(AdComponent inlineAdComponent) {
            _transaction.put(PressReaderPageViewModelMeta.inlineAdComponent, inlineAdComponent);
            return this;
        }

        public Builder purchaseCallToAction(Component purchaseCallToAction) {
            _transaction.put(PressReaderPageViewModelMeta.purchaseCallToAction, purchaseCallToAction);
            return this;
        }

        public Builder badge(ImageComponent badge) {
            _transaction.put(PressReaderPageViewModelMeta.badge, badge);
            return this;
        }

        public Builder metadata(MetadataViewModel metadata) {
            _transaction.put(PressReaderPageViewModelMeta.metadata, metadata);
            return this;
        }

        public Builder closeAction(CloseAction closeAction) {
            _transaction.put(PressReaderPageViewModelMeta.closeAction, closeAction);
            return this;
        }

        public Builder panelTop(@Nullable PagePanelTopViewModel panelTop) {
            // Null may be staged, matching the @Nullable getter.
            _transaction.put(PressReaderPageViewModelMeta.panelTop, panelTop);
            return this;
        }

        @Nonnull
        public PressReaderPageViewModelBase build() {
            // The default hook runs on the same transaction after all caller puts, so its values
            // join the same commit as the caller's values.
            _instance.applyDefaults(_transaction);
            // A single apply commits the caller's values and the defaults together.
            _transaction.apply();
            // Returns the same instance on every call; calling build() again runs the hook and
            // apply on the same transaction once more.
            return _instance;
        }
    }
}
