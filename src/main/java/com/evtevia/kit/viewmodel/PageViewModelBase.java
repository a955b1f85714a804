/*
 * Holds a page view model's state as named fields in a delegated SimpleViewModel, and exposes that
 * state through typed getters, single-field setters and two fluent builders. Every read and write
 * goes to the delegate, keyed by a PageViewModelMeta constant. That makes the delegate the one
 * store shared by getters, setters, transactions, observers, equality and hashing. Builder creates
 * a new instance and gathers values in one transaction, which build() applies after the
 * applyDefaults hook has run. TransactionBuilder does the same for an instance that already exists
 * and commits on apply(). An adapter built over observeAll() in the constructor relays Android
 * data binding callback registration.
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
import com.dralanor.scratch.viewmodel.layout.component.ButtonComponent;
import com.dralanor.scratch.viewmodel.layout.component.Component;
import com.dralanor.scratch.viewmodel.layout.component.ComponentRGBColor;
import com.dralanor.scratch.viewmodel.layout.component.ImageComponent;
import com.evtevia.kit.layout.evtevia.AdComponent;
import com.evtevia.kit.model.content.ContentType;
import com.evtevia.kit.viewmodel.impl.CloseAction;
import com.evtevia.kit.viewmodel.pagetype.PagePanelTopViewModel;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * Subclasses can override applyDefaults(FieldsTransaction) to add defaults. Because attach and
 * detach are final, lifecycle work is supplied through setAttachRunnable and setDetachRunnable.
 */
public class PageViewModelBase implements PageViewModel {

    /**
     * Backing store for every field value and the source of observation, equals and hashCode. It
     * is created by the field initializer, which runs before the constructor body, so observeAll()
     * already works when the constructor calls it.
     */
    private final SimpleViewModel simpleViewModelDelegate = new SimpleViewModel();
    /**
     * Relays data binding callbacks; it is assigned only in the constructor, even though it is not
     * declared final.
     */
    private SCRATCHAndroidGenericObservableAdapter androidObservableAdapter;
    /**
     * Returned by meta(); built once per instance, with this instance as its first argument.
     */
    private final PageViewModelMeta _meta;

    public PageViewModelBase() {
        // The order matters: the adapter is handed the delegate's observeAll() stream, which is
        // available here only because the delegate field was initialized before this body ran.
        androidObservableAdapter = new SCRATCHAndroidGenericObservableAdapter(this, observeAll());
        _meta = new PageViewModelMeta(this, true, false);
    }

    @Nonnull
    public PageViewModel validateNonnull() {
        // The list of missing names starts empty and nothing is added to it here.
        List<String> nullNonnullField = new ArrayList<>();
        if (!nullNonnullField.isEmpty()) {
            throw new SCRATCHModelNullFieldException("Null nonnull fields: " + SCRATCHStringUtils.join(nullNonnullField, ", "));
        }
        // Returns this instance typed as PageViewModel, so the call can end a chain.
        return this;
    }

    /**
     * Each setter only puts a value into the pending transaction opened in the constructor, and
     * the new instance's fields are not written until build() applies it. Every setter returns
     * this, so calls chain and reach the transaction in call order.
     */
    public static class Builder {
        private final PageViewModelBase _instance;
        private final FieldsTransaction _transaction;

        /**
         * Package-private, so code outside this package gets a Builder through builder(). Each
         * Builder owns exactly one fresh instance and one transaction.
         */
        Builder() {
            _instance = new PageViewModelBase();
            // The transaction is opened on the instance just created, so every put below targets
            // that instance's delegate.
            _transaction = _instance.updateFields();
        }

        /**
         * Every setter from here to build() follows the same pattern: one put, keyed by the
         * matching PageViewModelMeta constant, with the argument passed through unchanged.
         */
        public Builder rootComponent(Component rootComponent) {
            _transaction.put(PageViewModelMeta.rootComponent, rootComponent);
            return this;
        }

        public Builder id(String id) {
            _transaction.put(PageViewModelMeta.id, id);
            return this;
        }

        public Builder title(String title) {
            _transaction.put(PageViewModelMeta.title, title);
            return this;
        }

        public Builder lead(String lead) {
            _transaction.put(PageViewModelMeta.lead, lead);
            return this;
        }

        public Builder channel(String channel) {
            _transaction.put(PageViewModelMeta.channel, channel);
            return this;
        }

        public Builder creationDate(String creationDate) {
            _transaction.put(PageViewModelMeta.creationDate, creationDate);
            return this;
        }

        public Builder modificationDate(String modificationDate) {
            _transaction.put(PageViewModelMeta.modificationDate, modificationDate);
            return this;
        }

        public Builder publicationDate(String publicationDate) {
            _transaction.put(PageViewModelMeta.publicationDate, publicationDate);
            return this;
        }

        public Builder templateName(String templateName) {
            _transaction.put(PageViewModelMeta.templateName, templateName);
            return this;
        }

        public Builder sectionColor(ComponentRGBColor sectionColor) {
            _transaction.put(PageViewModelMeta.sectionColor, sectionColor);
            return this;
        }

        public Builder sectionName(String sectionName) {
            _transaction.put(PageViewModelMeta.sectionName, sectionName);
            return this;
        }

        public Builder sectionImage(ImageComponent sectionImage) {
            _transaction.put(PageViewModelMeta.sectionImage, sectionImage);
            return this;
        }

        public Builder mainAuthor(AuthorViewModel mainAuthor) {
            _transaction.put(PageViewModelMeta.mainAuthor, mainAuthor);
            return this;
        }

        /**
         * The list reference itself is put as the value; this method does not copy it.
         */
        public Builder otherAuthors(List<AuthorViewModel> otherAuthors) {
            _transaction.put(PageViewModelMeta.otherAuthors, otherAuthors);
            return this;
        }

        public Builder visualHeader(HeaderViewModel visualHeader) {
            _transaction.put(PageViewModelMeta.visualHeader, visualHeader);
            return this;
        }

        /**
         * Takes a boxed Boolean, so null can be passed and is put as given.
         */
        public Builder hasVisualHeader(Boolean hasVisualHeader) {
            _transaction.put(PageViewModelMeta.hasVisualHeader, hasVisualHeader);
            return this;
        }

        public Builder hasVisualPlaceholder(Boolean hasVisualPlaceholder) {
            _transaction.put(PageViewModelMeta.hasVisualPlaceholder, hasVisualPlaceholder);
            return this;
        }

        public Builder visualFooter(MediaInfoViewModel visualFooter) {
            _transaction.put(PageViewModelMeta.visualFooter, visualFooter);
            return this;
        }

        public Builder chapterViewModels(List<ChapterViewModel> chapterViewModels) {
            _transaction.put(PageViewModelMeta.chapterViewModels, chapterViewModels);
            return this;
        }

        /**
         * The inner lists are put as one nested value, not flattened into a single chapter list.
         */
        public Builder sideBySideChapterViewModels(List<List<ChapterViewModel>> sideBySideChapterViewModels) {
            _transaction.put(PageViewModelMeta.sideBySideChapterViewModels, sideBySideChapterViewModels);
            return this;
        }

        public Builder actions(List<ButtonComponent> actions) {
            _transaction.put(PageViewModelMeta.actions, actions);
            return this;
        }

        public Builder slideshow(SlideshowViewModel slideshow) {
            _transaction.put(PageViewModelMeta.slideshow, slideshow);
            return this;
        }

        public Builder slideshowButton(ButtonComponent slideshowButton) {
            _transaction.put(PageViewModelMeta.slideshowButton, slideshowButton);
            return this;
        }

        public Builder sponsoredMessage(String sponsoredMessage) {
            _transaction.put(PageViewModelMeta.sponsoredMessage, sponsoredMessage);
            return this;
        }

        public Builder contentType(ContentType contentType) {
            _transaction.put(PageViewModelMeta.contentType, contentType);
            return this;
        }

        public Builder locale(String locale) {
            _transaction.put(PageViewModelMeta.locale, locale);
            return this;
        }

        public Builder adComponents(List<AdComponent> adComponents) {
            _transaction.put(PageViewModelMeta.adComponents, adComponents);
            return this;
        }

        public Builder inlineAdComponent(AdComponent inlineAdComponent) {
            _transaction.put(PageViewModelMeta.inlineAdComponent, inlineAdComponent);
            return this;
        }

        public Builder purchaseCallToAction(Component purchaseCallToAction) {
            _transaction.put(PageViewModelMeta.purchaseCallToAction, purchaseCallToAction);
            return this;
        }

        public Builder badge(ImageComponent badge) {
            _transaction.put(PageViewModelMeta.badge, badge);
            return this;
        }

        public Builder metadata(MetadataViewModel metadata) {
            _transaction.put(PageViewModelMeta.metadata, metadata);
            return this;
        }

        public Builder closeAction(CloseAction closeAction) {
            _transaction.put(PageViewModelMeta.closeAction, closeAction);
            return this;
        }

        public Builder panelTop(@Nullable PagePanelTopViewModel panelTop) {
            _transaction.put(PageViewModelMeta.panelTop, panelTop);
            return this;
        }

        /**
         * Runs the applyDefaults hook first, so its puts join the caller's puts in the same
         * transaction, and then applies once so every value reaches the instance in one commit.
         * Example: builder().id(a).title(b).build() puts id and title, lets the hook add its puts
         * after them, then applies all of them together and returns the instance.
         */
        @Nonnull
        public PageViewModelBase build() {
            _instance.applyDefaults(_transaction);
            _transaction.apply();
            return _instance;
        }
    }

    /**
     * Has the same setters as Builder, but is bound to a transaction opened on an existing
     * instance through startTransaction(). It has no build step and never calls applyDefaults, so
     * only the values the caller puts are committed when apply() runs.
     */
    public static class TransactionBuilder {
        private final FieldsTransaction _transaction;

        /**
         * Package-private; it keeps the given transaction and never opens one of its own.
         */
        TransactionBuilder(FieldsTransaction transaction) {
            _transaction = transaction;
        }

        /**
         * As in Builder, each setter puts one value under its PageViewModelMeta key and returns
         * this for chaining.
         */
        public TransactionBuilder rootComponent(Component rootComponent) {
            _transaction.put(PageViewModelMeta.rootComponent, rootComponent);
            return this;
        }

        public TransactionBuilder id(String id) {
            _transaction.put(PageViewModelMeta.id, id);
            return this;
        }

        public TransactionBuilder title(String title) {
            _transaction.put(PageViewModelMeta.title, title);
            return this;
        }

        public TransactionBuilder lead(String lead) {
            _transaction.put(PageViewModelMeta.lead, lead);
            return this;
        }

        public TransactionBuilder channel(String channel) {
            _transaction.put(PageViewModelMeta.channel, channel);
            return this;
        }

        public TransactionBuilder creationDate(String creationDate) {
            _transaction.put(PageViewModelMeta.creationDate, creationDate);
            return this;
        }

        public TransactionBuilder modificationDate(String modificationDate) {
            _transaction.put(PageViewModelMeta.modificationDate, modificationDate);
            return this;
        }

        public TransactionBuilder publicationDate(String publicationDate) {
            _transaction.put(PageViewModelMeta.publicationDate, publicationDate);
            return this;
        }

        public TransactionBuilder templateName(String templateName) {
            _transaction.put(PageViewModelMeta.templateName, templateName);
            return this;
        }

        public TransactionBuilder sectionColor(ComponentRGBColor sectionColor) {
            _transaction.put(PageViewModelMeta.sectionColor, sectionColor);
            return this;
        }

        public TransactionBuilder sectionName(String sectionName) {
            _transaction.put(PageViewModelMeta.sectionName, sectionName);
            return this;
        }

        public TransactionBuilder sectionImage(ImageComponent sectionImage) {
            _transaction.put(PageViewModelMeta.sectionImage, sectionImage);
            return this;
        }

        public TransactionBuilder mainAuthor(AuthorViewModel mainAuthor) {
            _transaction.put(PageViewModelMeta.mainAuthor, mainAuthor);
            return this;
        }

        public TransactionBuilder otherAuthors(List<AuthorViewModel> otherAuthors) {
            _transaction.put(PageViewModelMeta.otherAuthors, otherAuthors);
            return this;
        }

        public TransactionBuilder visualHeader(HeaderViewModel visualHeader) {
            _transaction.put(PageViewModelMeta.visualHeader, visualHeader);
            return this;
        }

        public TransactionBuilder hasVisualHeader(Boolean hasVisualHeader) {
            _transaction.put(PageViewModelMeta.hasVisualHeader, hasVisualHeader);
            return this;
        }

        public TransactionBuilder hasVisualPlaceholder(Boolean hasVisualPlaceholder) {
            _transaction.put(PageViewModelMeta.hasVisualPlaceholder, hasVisualPlaceholder);
            return this;
        }

        public TransactionBuilder visualFooter(MediaInfoViewModel visualFooter) {
            _transaction.put(PageViewModelMeta.visualFooter, visualFooter);
            return this;
        }

        public TransactionBuilder chapterViewModels(List<ChapterViewModel> chapterViewModels) {
            _transaction.put(PageViewModelMeta.chapterViewModels, chapterViewModels);
            return this;
        }

        public TransactionBuilder sideBySideChapterViewModels(List<List<ChapterViewModel>> sideBySideChapterViewModels) {
            _transaction.put(PageViewModelMeta.sideBySideChapterViewModels, sideBySideChapterViewModels);
            return this;
        }

        public TransactionBuilder actions(List<ButtonComponent> actions) {
            _transaction.put(PageViewModelMeta.actions, actions);
            return this;
        }

        public TransactionBuilder slideshow(SlideshowViewModel slideshow) {
            _transaction.put(PageViewModelMeta.slideshow, slideshow);
            return this;
        }

        public TransactionBuilder slideshowButton(ButtonComponent slideshowButton) {
            _transaction.put(PageViewModelMeta.slideshowButton, slideshowButton);
            return this;
        }

        public TransactionBuilder sponsoredMessage(String sponsoredMessage) {
            _transaction.put(PageViewModelMeta.sponsoredMessage, sponsoredMessage);
            return this;
        }

        public TransactionBuilder contentType(ContentType contentType) {
            _transaction.put(PageViewModelMeta.contentType, contentType);
            return this;
        }

        public TransactionBuilder locale(String locale) {
            _transaction.put(PageViewModelMeta.locale, locale);
            return this;
        }

        public TransactionBuilder adComponents(List<AdComponent> adComponents) {
            _transaction.put(PageViewModelMeta.adComponents, adComponents);
            return this;
        }

        public TransactionBuilder inlineAdComponent(AdComponent inlineAdComponent) {
            _transaction.put(PageViewModelMeta.inlineAdComponent, inlineAdComponent);
            return this;
        }

        public TransactionBuilder purchaseCallToAction(Component purchaseCallToAction) {
            _transaction.put(PageViewModelMeta.purchaseCallToAction, purchaseCallToAction);
            return this;
        }

        public TransactionBuilder badge(ImageComponent badge) {
            _transaction.put(PageViewModelMeta.badge, badge);
            return this;
        }

        public TransactionBuilder metadata(MetadataViewModel metadata) {
            _transaction.put(PageViewModelMeta.metadata, metadata);
            return this;
        }

        public TransactionBuilder closeAction(CloseAction closeAction) {
            _transaction.put(PageViewModelMeta.closeAction, closeAction);
            return this;
        }

        public TransactionBuilder panelTop(@Nullable PagePanelTopViewModel panelTop) {
            _transaction.put(PageViewModelMeta.panelTop, panelTop);
            return this;
        }

        /**
         * Commits every value put through this builder so far, in a single apply on the wrapped
         * transaction.
         */
        public void apply() {
            _transaction.apply();
        }
    }

    /**
     * Does nothing in this class. build() and applyDefaults() both call it with an open
     * transaction before applying that transaction, so values an override puts here are committed
     * in the same apply as the rest.
     */
    public void applyDefaults(FieldsTransaction transaction) {

    }

    /**
     * Public entry point to Builder, whose constructor is package-private; each call makes a new
     * instance and a new transaction.
     */
    @Nonnull
    public static Builder builder() {
        return new Builder();
    }

    /**
     * Returns the same PageViewModelMeta object created in the constructor on every call.
     */
    @Override
    public PageViewModelMeta meta() {
        return _meta;
    }

    // Generic ViewModel methods

    @Override
    public int hashCode() {
        // Hashes only the delegate, which matches equals, since equals also compares only
        // delegates.
        return simpleViewModelDelegate.hashCode();
    }

    /**
     * All observation belongs to the delegate: observeOne watches a single field, observe a chosen
     * list of fields, and observeAll every field; the constructor builds the data binding adapter
     * from observeAll().
     */
    @Override
    public <T> SCRATCHObservable<T> observeOne(FieldInterface<T> field) {
        return simpleViewModelDelegate.observeOne(field);
    }

    @Override
    public SCRATCHObservable<Fields> observe(List<? extends FieldInterface> fieldsToObserve) {
        return simpleViewModelDelegate.observe(fieldsToObserve);
    }

    @Override
    public SCRATCHObservable<Fields> observeAll() {
        return simpleViewModelDelegate.observeAll();
    }

    /**
     * Synchronized on this instance, as cancel() is, so opening a transaction and cancelling never
     * run at the same time. The other delegating methods are not synchronized.
     */
    public synchronized FieldsTransaction updateFields() {
        return simpleViewModelDelegate.updateFields();
    }

    public <T> void cancelAndReplaceField(FieldInterface<T> field, T value) {
        simpleViewModelDelegate.cancelAndReplaceField(field, value);
    }

    /**
     * Writes one field straight through the delegate, outside any transaction from updateFields();
     * each single-field setter below takes this path.
     */
    @Override
    public <T> void updateField(FieldInterface<T> field, T value) {
        simpleViewModelDelegate.updateField(field, value);
    }

    /**
     * Every getter below reads through this method, using its PageViewModelMeta key, so the
     * field's declared type fixes the return type without a cast.
     */
    @Override
    public <T> T getField(FieldInterface<T> field) {
        return simpleViewModelDelegate.getField(field);
    }

    /**
     * Shares this instance's monitor with updateFields() before passing cancellation on to the
     * delegate.
     */
    @Override
    public synchronized void cancel() {
        simpleViewModelDelegate.cancel();
    }

    /**
     * Final, so subclasses cannot replace attach or detach. Work that should run then is handed to
     * the delegate through setAttachRunnable and setDetachRunnable.
     */
    @Override
    public final void attach() {
        simpleViewModelDelegate.attach();
    }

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

    /**
     * Returns the delegate's subscription manager; this class keeps no subscription manager of its
     * own.
     */
    public SCRATCHSubscriptionManager subscriptionManager() {
        return simpleViewModelDelegate.subscriptionManager();
    }

    /**
     * Instances are equal when their delegates are equal, whatever their meta or adapter objects
     * are. Because the check uses instanceof, a subclass instance can equal a plain
     * PageViewModelBase.
     */
    @Override
    public boolean equals(Object otherObject) {
        if (this == otherObject) return true;
        if (!(otherObject instanceof PageViewModelBase)) return false;
        final PageViewModelBase otherViewModel = (PageViewModelBase) otherObject;
        return simpleViewModelDelegate.equals(otherViewModel.simpleViewModelDelegate);
    }

    // ViewModel-specific methods

    @Override
    public Component getRootComponent() {
        // Each getter from here on returns the value stored under its own PageViewModelMeta key
        // and does no other work.
        return getField(PageViewModelMeta.rootComponent);
    }

    @Override
    public String getId() {
        return getField(PageViewModelMeta.id);
    }

    @Override
    public String getTitle() {
        return getField(PageViewModelMeta.title);
    }

    @Override
    public String getLead() {
        return getField(PageViewModelMeta.lead);
    }

    @Override
    public String getChannel() {
        return getField(PageViewModelMeta.channel);
    }

    @Override
    public String getCreationDate() {
        return getField(PageViewModelMeta.creationDate);
    }

    @Override
    public String getModificationDate() {
        return getField(PageViewModelMeta.modificationDate);
    }

    @Override
    public String getPublicationDate() {
        return getField(PageViewModelMeta.publicationDate);
    }

    @Override
    public String getTemplateName() {
        return getField(PageViewModelMeta.templateName);
    }

    @Override
    public ComponentRGBColor getSectionColor() {
        return getField(PageViewModelMeta.sectionColor);
    }

    @Override
    public String getSectionName() {
        return getField(PageViewModelMeta.sectionName);
    }

    @Override
    public ImageComponent getSectionImage() {
        return getField(PageViewModelMeta.sectionImage);
    }

    @Override
    public AuthorViewModel getMainAuthor() {
        return getField(PageViewModelMeta.mainAuthor);
    }

    @Override
    public List<AuthorViewModel> getOtherAuthors() {
        return getField(PageViewModelMeta.otherAuthors);
    }

    @Override
    public HeaderViewModel getVisualHeader() {
        return getField(PageViewModelMeta.visualHeader);
    }

    /**
     * Returns a boxed Boolean; unboxing it to boolean throws NullPointerException if the stored
     * value is null.
     */
    @Override
    public Boolean hasVisualHeader() {
        return getField(PageViewModelMeta.hasVisualHeader);
    }

    /**
     * Like hasVisualHeader(), this is a boxed Boolean, so callers that unbox it need a null check.
     */
    @Override
    public Boolean hasVisualPlaceholder() {
        return getField(PageViewModelMeta.hasVisualPlaceholder);
    }

    @Override
    public MediaInfoViewModel getVisualFooter() {
        return getField(PageViewModelMeta.visualFooter);
    }

    @Override
    public List<ChapterViewModel> getChapterViewModels() {
        return getField(PageViewModelMeta.chapterViewModels);
    }

    @Override
    public List<List<ChapterViewModel>> getSideBySideChapterViewModels() {
        return getField(PageViewModelMeta.sideBySideChapterViewModels);
    }

    /**
     * Named without a get prefix, like sponsoredMessage(), but it reads its field the same way as
     * the other getters.
     */
    @Override
    public List<ButtonComponent> actions() {
        return getField(PageViewModelMeta.actions);
    }

    @Override
    public SlideshowViewModel getSlideshow() {
        return getField(PageViewModelMeta.slideshow);
    }

    @Override
    public ButtonComponent getSlideshowButton() {
        return getField(PageViewModelMeta.slideshowButton);
    }

    @Override
    public String sponsoredMessage() {
        return getField(PageViewModelMeta.sponsoredMessage);
    }

    @Override
    public ContentType getContentType() {
        return getField(PageViewModelMeta.contentType);
    }

    @Override
    public String getLocale() {
        return getField(PageViewModelMeta.locale);
    }

    @Override
    public List<AdComponent> getAdComponents() {
        return getField(PageViewModelMeta.adComponents);
    }

    @Override
    public AdComponent getInlineAdComponent() {
        return getField(PageViewModelMeta.inlineAdComponent);
    }

    @Override
    public Component getPurchaseCallToAction() {
        return getField(PageViewModelMeta.purchaseCallToAction);
    }

    @Override
    public ImageComponent getBadge() {
        return getField(PageViewModelMeta.badge);
    }

    @Override
    public MetadataViewModel getMetadata() {
        return getField(PageViewModelMeta.metadata);
    }

    @Override
    public CloseAction getCloseAction() {
        return getField(PageViewModelMeta.closeAction);
    }

    @Nullable
    @Override
    public PagePanelTopViewModel getPanelTop() {
        return getField(PageViewModelMeta.panelTop);
    }

    /**
     * Each setter writes one field at once through updateField. To change several fields together,
     * use startTransaction() and apply once instead of calling several setters.
     */
    public void setRootComponent(Component rootComponent) {
        updateField(PageViewModelMeta.rootComponent, rootComponent);
    }

    public void setId(String id) {
        updateField(PageViewModelMeta.id, id);
    }

    public void setTitle(String title) {
        updateField(PageViewModelMeta.title, title);
    }

    public void setLead(String lead) {
        updateField(PageViewModelMeta.lead, lead);
    }

    public void setChannel(String channel) {
        updateField(PageViewModelMeta.channel, channel);
    }

    public void setCreationDate(String creationDate) {
        updateField(PageViewModelMeta.creationDate, creationDate);
    }

    public void setModificationDate(String modificationDate) {
        updateField(PageViewModelMeta.modificationDate, modificationDate);
    }

    public void setPublicationDate(String publicationDate) {
        updateField(PageViewModelMeta.publicationDate, publicationDate);
    }

    public void setTemplateName(String templateName) {
        updateField(PageViewModelMeta.templateName, templateName);
    }

    public void setSectionColor(ComponentRGBColor sectionColor) {
        updateField(PageViewModelMeta.sectionColor, sectionColor);
    }

    public void setSectionName(String sectionName) {
        updateField(PageViewModelMeta.sectionName, sectionName);
    }

    public void setSectionImage(ImageComponent sectionImage) {
        updateField(PageViewModelMeta.sectionImage, sectionImage);
    }

    public void setMainAuthor(AuthorViewModel mainAuthor) {
        updateField(PageViewModelMeta.mainAuthor, mainAuthor);
    }

    public void setOtherAuthors(List<AuthorViewModel> otherAuthors) {
        updateField(PageViewModelMeta.otherAuthors, otherAuthors);
    }

    public void setVisualHeader(HeaderViewModel visualHeader) {
        updateField(PageViewModelMeta.visualHeader, visualHeader);
    }

    /**
     * Stores the boxed value as given, including null.
     */
    public void setHasVisualHeader(Boolean hasVisualHeader) {
        updateField(PageViewModelMeta.hasVisualHeader, hasVisualHeader);
    }

    public void setHasVisualPlaceholder(Boolean hasVisualPlaceholder) {
        updateField(PageViewModelMeta.hasVisualPlaceholder, hasVisualPlaceholder);
    }

    public void setVisualFooter(MediaInfoViewModel visualFooter) {
        updateField(PageViewModelMeta.visualFooter, visualFooter);
    }

    /**
     * The list reference is stored as passed; this method does not copy it.
     */
    public void setChapterViewModels(List<ChapterViewModel> chapterViewModels) {
        updateField(PageViewModelMeta.chapterViewModels, chapterViewModels);
    }

    public void setSideBySideChapterViewModels(List<List<ChapterViewModel>> sideBySideChapterViewModels) {
        updateField(PageViewModelMeta.sideBySideChapterViewModels, sideBySideChapterViewModels);
    }

    public void setActions(List<ButtonComponent> actions) {
        updateField(PageViewModelMeta.actions, actions);
    }

    public void setSlideshow(SlideshowViewModel slideshow) {
        updateField(PageViewModelMeta.slideshow, slideshow);
    }

    public void setSlideshowButton(ButtonComponent slideshowButton) {
        updateField(PageViewModelMeta.slideshowButton, slideshowButton);
    }

    public void setSponsoredMessage(String sponsoredMessage) {
        updateField(PageViewModelMeta.sponsoredMessage, sponsoredMessage);
    }

    public void setContentType(ContentType contentType) {
        updateField(PageViewModelMeta.contentType, contentType);
    }

    public void setLocale(String locale) {
        updateField(PageViewModelMeta.locale, locale);
    }

    public void setAdComponents(List<AdComponent> adComponents) {
        updateField(PageViewModelMeta.adComponents, adComponents);
    }

    public void setInlineAdComponent(AdComponent inlineAdComponent) {
        updateField(PageViewModelMeta.inlineAdComponent, inlineAdComponent);
    }

    public void setPurchaseCallToAction(Component purchaseCallToAction) {
        updateField(PageViewModelMeta.purchaseCallToAction, purchaseCallToAction);
    }

    public void setBadge(ImageComponent badge) {
        updateField(PageViewModelMeta.badge, badge);
    }

    public void setMetadata(MetadataViewModel metadata) {
        updateField(PageViewModelMeta.metadata, metadata);
    }

    public void setCloseAction(CloseAction closeAction) {
        updateField(PageViewModelMeta.closeAction, closeAction);
    }

    public void setPanelTop(@Nullable PagePanelTopViewModel panelTop) {
        updateField(PageViewModelMeta.panelTop, panelTop);
    }

    // Android-specific methods
    @Override
    public void addOnPropertyChangedCallback(Observable.OnPropertyChangedCallback callback) {
        // Registers a data binding callback with the adapter that the constructor built over the
        // delegate's observeAll() stream.
        androidObservableAdapter.addOnPropertyChangedCallback(callback);
    }

    @Override
    public void removeOnPropertyChangedCallback(Observable.OnPropertyChangedCallback callback) {
        // Removes a callback from the same adapter that addOnPropertyChangedCallback registered it
        // with.
        androidObservableAdapter.removeOnPropertyChangedCallback(callback);
    }

    /**
     * Gives an instance made without the Builder the same defaults: it opens a transaction, lets
     * the hook put into it, applies it and returns this for chaining. Each call opens a new
     * transaction, so calling it twice runs the hook twice.
     */
    public PageViewModelBase applyDefaults() {
        FieldsTransaction transaction = updateFields();
        applyDefaults(transaction);
        transaction.apply();
        return this;
    }

    /**
     * Opens a fresh transaction on this instance and wraps it. The caller commits the puts by
     * calling apply() on the returned builder.
     */
    public TransactionBuilder startTransaction() {
        return new TransactionBuilder(updateFields());
    }
}
