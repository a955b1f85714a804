/*
 * Holds the state of one page view model as a set of typed fields, and exposes it through getters,
 * setters and two fluent builders. Every read and write goes through a single SimpleViewModel
 * delegate, keyed by the static field constants of SohoStatsPageViewModelMeta, so that delegate is
 * the one store all members share. Values arrive one field at a time through the setters, or
 * grouped in a FieldsTransaction that Builder or TransactionBuilder fills before applying it. An
 * adapter built on observeAll() serves the Android data binding callbacks. Lifecycle calls
 * (attach, detach, cancel) are forwarded to the same delegate.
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
import com.evtevia.editions.component.SohoStatsComponent;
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
 * Implements SohoStatsPageViewModel by delegation. Subclasses can override
 * applyDefaults(FieldsTransaction) to seed values, but attach and detach are final and cannot be
 * changed.
 */
public class SohoStatsPageViewModelBase implements SohoStatsPageViewModel {

    /**
     * Must stay declared before androidObservableAdapter. Java runs field initializers in textual
     * order, and the adapter's initializer calls observeAll(), which reads this field. If this
     * field were moved below the adapter, it would still be null at that point and construction
     * would throw a NullPointerException.
     */
    private final SimpleViewModel simpleViewModelDelegate = new SimpleViewModel();
    /**
     * Built once per instance from this and the observeAll() stream, so it is fed by all fields,
     * not a chosen subset. The two Android callback methods near the end only add listeners to it
     * or remove them.
     */
    private SCRATCHAndroidGenericObservableAdapter androidObservableAdapter = new SCRATCHAndroidGenericObservableAdapter(this,
            observeAll());
    /**
     * Returns the metadata object made at construction. Because _meta is initialized after
     * androidObservableAdapter in textual order, any code run while that adapter is being built
     * would see this method return null.
     */
    @Override
    public SohoStatsPageViewModelMeta meta() {
        return _meta;
    }private final SohoStatsPageViewModelMeta _meta = new SohoStatsPageViewModelMeta(this, true, false);

    @Nonnull
    public SohoStatsPageViewModel validateNonnull() {
        // Names of null fields collected in this list would be joined with ", " into the exception
        // text; for example, names a and b give "Null nonnull fields: a, b". No check in this
        // class adds a name, so the test below is false and the method returns this.
        List<String> nullFields = new ArrayList<>();
        
        if (!nullFields.isEmpty()) {
            throw new SCRATCHModelNullFieldException("Null nonnull fields: " + SCRATCHStringUtils.join(nullFields, ", "));
        }
        
        return this;
    }
    
    /**
     * Hash code and equality both come from the delegate alone. Two instances that equals() calls
     * equal therefore also share a hash code, as HashMap and HashSet require.
     */
    @Override
    public int hashCode() {
        return simpleViewModelDelegate.hashCode();
    }

    /**
     * Field constants from SohoStatsPageViewModelMeta are the keys. The type parameter of the
     * constant fixes the type of the values the observable emits.
     */
    @Override
    public <T> SCRATCHObservable<T> observeOne(FieldInterface<T> field) {
        return simpleViewModelDelegate.observeOne(field);
    }

    /**
     * Same as observeOne but over several fields at once, with each emission carried as a Fields
     * value.
     */
    @Override
    public SCRATCHObservable<Fields> observe(List<? extends FieldInterface> fields) {
        return simpleViewModelDelegate.observe(fields);
    }

    /**
     * Called during construction by the androidObservableAdapter initializer. It must therefore
     * rely on nothing in this class that is initialized after that field.
     */
    @Override
    public SCRATCHObservable<Fields> observeAll() {
        return simpleViewModelDelegate.observeAll();
    }
    
    /**
     * Synchronized on this instance, like cancel(). Opening a transaction and cancelling cannot
     * overlap on the same view model, while the other forwarding methods take no lock here.
     */
    public synchronized FieldsTransaction updateFields() {
        return simpleViewModelDelegate.updateFields();
    }
    
    /**
     * The generic T ties newValue to the declared type of the field constant, so a mismatched
     * value fails at compile time rather than at run time.
     */
    public <T> void cancelAndReplaceField(FieldInterface<T> fieldInterface, T newValue) {
        simpleViewModelDelegate.cancelAndReplaceField(fieldInterface, newValue);
    }

    /**
     * Single-field write used by every setX method below. Each call is its own update, so changes
     * that belong together are better grouped through startTransaction().
     */
    @Override
    public <T> void updateField(FieldInterface<T> fieldInterface, T value) {
        simpleViewModelDelegate.updateField(fieldInterface, value);
    }
    
    /**
     * Generic read used by every getter below. The field constant's type parameter sets the return
     * type, so callers need no cast.
     */
    @Override
    public <T> T getField(FieldInterface<T> fieldInterface) {
        return simpleViewModelDelegate.getField(fieldInterface);
    }

    /**
     * Shares the monitor of updateFields(), so a cancel waits until a running updateFields() call
     * on this instance has returned.
     */
    @Override
    public synchronized void cancel() {
        simpleViewModelDelegate.cancel();
    }

    /**
     * Final, so a subclass cannot alter attach or detach. Per-instance behavior goes in through
     * setAttachRunnable and setDetachRunnable, which hand their runnables to the same delegate.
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

    public SCRATCHSubscriptionManager subscriptionManager() {
        return simpleViewModelDelegate.subscriptionManager();
    }
    
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // instanceof, rather than a getClass() comparison, lets a subclass instance equal a base
        // instance when their delegates are equal. A null obj fails this test and yields false.
        if (!(obj instanceof SohoStatsPageViewModelBase)) {
            return false;
        }
        
        SohoStatsPageViewModelBase other = (SohoStatsPageViewModelBase) obj;
        // Only the delegates are compared; _meta and the adapter are ignored, which matches
        // hashCode().
        return this.simpleViewModelDelegate.equals(other.simpleViewModelDelegate);
    }
    
    /**
     * Each getter from here on calls getField with its Meta constant. Nothing in these methods
     * substitutes a value, so the result depends only on what a setter, a builder or applyDefaults
     * last stored.
     */
    @Override
    public SohoStatsComponent sohoStatsComponent() {
        return getField(SohoStatsPageViewModelMeta.sohoStatsComponent);
    }

    
    @Override
    public Component getRootComponent() {
        return getField(SohoStatsPageViewModelMeta.rootComponent);
    }

    
    @Override
    public String getId() {
        return getField(SohoStatsPageViewModelMeta.id);
    }

    
    @Override
    public String getTitle() {
        return getField(SohoStatsPageViewModelMeta.title);
    }

    
    @Override
    public String getLead() {
        return getField(SohoStatsPageViewModelMeta.lead);
    }

    
    @Override
    public String getChannel() {
        return getField(SohoStatsPageViewModelMeta.channel);
    }

    
    @Override
    public String getCreationDate() {
        return getField(SohoStatsPageViewModelMeta.creationDate);
    }

    
    @Override
    public String getModificationDate() {
        return getField(SohoStatsPageViewModelMeta.modificationDate);
    }

    
    @Override
    public String getPublicationDate() {
        return getField(SohoStatsPageViewModelMeta.publicationDate);
    }

    
    @Override
    public String getTemplateName() {
        return getField(SohoStatsPageViewModelMeta.templateName);
    }

    
    @Override
    public ComponentRGBColor getSectionColor() {
        return getField(SohoStatsPageViewModelMeta.sectionColor);
    }

    
    @Override
    public String getSectionName() {
        return getField(SohoStatsPageViewModelMeta.sectionName);
    }

    
    @Override
    public ImageComponent getSectionImage() {
        return getField(SohoStatsPageViewModelMeta.sectionImage);
    }

    
    @Override
    public AuthorViewModel getMainAuthor() {
        return getField(SohoStatsPageViewModelMeta.mainAuthor);
    }

    
    @Override
    public List<AuthorViewModel> getOtherAuthors() {
        return getField(SohoStatsPageViewModelMeta.otherAuthors);
    }

    
    @Override
    public HeaderViewModel getVisualHeader() {
        return getField(SohoStatsPageViewModelMeta.visualHeader);
    }

    
    /**
     * Returns the Boolean wrapper, not a primitive. A caller writing if (vm.hasVisualHeader())
     * unboxes the result and throws a NullPointerException when the field holds null.
     */
    @Override
    public Boolean hasVisualHeader() {
        return getField(SohoStatsPageViewModelMeta.hasVisualHeader);
    }

    
    @Override
    public Boolean hasVisualPlaceholder() {
        return getField(SohoStatsPageViewModelMeta.hasVisualPlaceholder);
    }

    
    @Override
    public MediaInfoViewModel getVisualFooter() {
        return getField(SohoStatsPageViewModelMeta.visualFooter);
    }

    
    @Override
    public List<ChapterViewModel> getChapterViewModels() {
        return getField(SohoStatsPageViewModelMeta.chapterViewModels);
    }

    
    /**
     * A list of lists, where each inner list is one group of chapter view models. The type sets no
     * rule on how many groups there are or how large each group is.
     */
    @Override
    public List<List<ChapterViewModel>> getSideBySideChapterViewModels() {
        return getField(SohoStatsPageViewModelMeta.sideBySideChapterViewModels);
    }

    
    /**
     * Named without the get prefix, like sohoStatsComponent() and sponsoredMessage(), yet it is
     * the same plain field read as the getters.
     */
    @Override
    public List<ButtonComponent> actions() {
        return getField(SohoStatsPageViewModelMeta.actions);
    }

    
    @Override
    public SlideshowViewModel getSlideshow() {
        return getField(SohoStatsPageViewModelMeta.slideshow);
    }

    
    @Override
    public ButtonComponent getSlideshowButton() {
        return getField(SohoStatsPageViewModelMeta.slideshowButton);
    }

    
    @Override
    public String sponsoredMessage() {
        return getField(SohoStatsPageViewModelMeta.sponsoredMessage);
    }

    
    @Override
    public ContentType getContentType() {
        return getField(SohoStatsPageViewModelMeta.contentType);
    }

    
    @Override
    public String getLocale() {
        return getField(SohoStatsPageViewModelMeta.locale);
    }

    
    @Override
    public List<AdComponent> getAdComponents() {
        // The list of ads and the single inline ad below are separate fields, so each one is set
        // and read on its own.
        return getField(SohoStatsPageViewModelMeta.adComponents);
    }

    
    @Override
    public AdComponent getInlineAdComponent() {
        return getField(SohoStatsPageViewModelMeta.inlineAdComponent);
    }

    
    @Override
    public Component getPurchaseCallToAction() {
        return getField(SohoStatsPageViewModelMeta.purchaseCallToAction);
    }

    
    @Override
    public ImageComponent getBadge() {
        return getField(SohoStatsPageViewModelMeta.badge);
    }

    
    @Override
    public MetadataViewModel getMetadata() {
        return getField(SohoStatsPageViewModelMeta.metadata);
    }

    
    @Override
    public CloseAction getCloseAction() {
        return getField(SohoStatsPageViewModelMeta.closeAction);
    }

    
    @Override
    @Nullable
    public PagePanelTopViewModel getPanelTop() {
        return getField(SohoStatsPageViewModelMeta.panelTop);
    }

    
    /**
     * Each setter writes exactly one field through updateField. Calling three setters therefore
     * makes three separate updates, not one grouped transaction.
     */
    public void setSohoStatsComponent(SohoStatsComponent sohoStatsComponent) {
        updateField(SohoStatsPageViewModelMeta.sohoStatsComponent, sohoStatsComponent);
    }

    
    public void setRootComponent(Component rootComponent) {
        updateField(SohoStatsPageViewModelMeta.rootComponent, rootComponent);
    }

    
    public void setId(String id) {
        updateField(SohoStatsPageViewModelMeta.id, id);
    }

    
    public void setTitle(String title) {
        updateField(SohoStatsPageViewModelMeta.title, title);
    }

    
    public void setLead(String lead) {
        updateField(SohoStatsPageViewModelMeta.lead, lead);
    }

    
    public void setChannel(String channel) {
        updateField(SohoStatsPageViewModelMeta.channel, channel);
    }

    
    public void setCreationDate(String creationDate) {
        updateField(SohoStatsPageViewModelMeta.creationDate, creationDate);
    }

    
    public void setModificationDate(String modificationDate) {
        updateField(SohoStatsPageViewModelMeta.modificationDate, modificationDate);
    }

    
    public void setPublicationDate(String publicationDate) {
        updateField(SohoStatsPageViewModelMeta.publicationDate, publicationDate);
    }

    
    public void setTemplateName(String templateName) {
        updateField(SohoStatsPageViewModelMeta.templateName, templateName);
    }

    
    public void setSectionColor(ComponentRGBColor sectionColor) {
        updateField(SohoStatsPageViewModelMeta.sectionColor, sectionColor);
    }

    
    public void setSectionName(String sectionName) {
        updateField(SohoStatsPageViewModelMeta.sectionName, sectionName);
    }

    
    public void setSectionImage(ImageComponent sectionImage) {
        updateField(SohoStatsPageViewModelMeta.sectionImage, sectionImage);
    }

    
    public void setMainAuthor(AuthorViewModel mainAuthor) {
        updateField(SohoStatsPageViewModelMeta.mainAuthor, mainAuthor);
    }

    
    public void setOtherAuthors(List<AuthorViewModel> otherAuthors) {
        updateField(SohoStatsPageViewModelMeta.otherAuthors, otherAuthors);
    }

    
    public void setVisualHeader(HeaderViewModel visualHeader) {
        updateField(SohoStatsPageViewModelMeta.visualHeader, visualHeader);
    }

    
    /**
     * The Boolean parameter admits null as well as true and false.
     */
    public void setHasVisualHeader(Boolean hasVisualHeader) {
        updateField(SohoStatsPageViewModelMeta.hasVisualHeader, hasVisualHeader);
    }

    
    public void setHasVisualPlaceholder(Boolean hasVisualPlaceholder) {
        updateField(SohoStatsPageViewModelMeta.hasVisualPlaceholder, hasVisualPlaceholder);
    }

    
    public void setVisualFooter(MediaInfoViewModel visualFooter) {
        updateField(SohoStatsPageViewModelMeta.visualFooter, visualFooter);
    }

    
    public void setChapterViewModels(List<ChapterViewModel> chapterViewModels) {
        updateField(SohoStatsPageViewModelMeta.chapterViewModels, chapterViewModels);
    }

    
    public void setSideBySideChapterViewModels(List<List<ChapterViewModel>> sideBySideChapterViewModels) {
        updateField(SohoStatsPageViewModelMeta.sideBySideChapterViewModels, sideBySideChapterViewModels);
    }

    
    public void setActions(List<ButtonComponent> actions) {
        updateField(SohoStatsPageViewModelMeta.actions, actions);
    }

    
    public void setSlideshow(SlideshowViewModel slideshow) {
        updateField(SohoStatsPageViewModelMeta.slideshow, slideshow);
    }

    
    public void setSlideshowButton(ButtonComponent slideshowButton) {
        updateField(SohoStatsPageViewModelMeta.slideshowButton, slideshowButton);
    }

    
    public void setSponsoredMessage(String sponsoredMessage) {
        updateField(SohoStatsPageViewModelMeta.sponsoredMessage, sponsoredMessage);
    }

    
    public void setContentType(ContentType contentType) {
        updateField(SohoStatsPageViewModelMeta.contentType, contentType);
    }

    
    public void setLocale(String locale) {
        updateField(SohoStatsPageViewModelMeta.locale, locale);
    }

    
    public void setAdComponents(List<AdComponent> adComponents) {
        updateField(SohoStatsPageViewModelMeta.adComponents, adComponents);
    }

    
    public void setInlineAdComponent(AdComponent inlineAdComponent) {
        updateField(SohoStatsPageViewModelMeta.inlineAdComponent, inlineAdComponent);
    }

    
    public void setPurchaseCallToAction(Component purchaseCallToAction) {
        updateField(SohoStatsPageViewModelMeta.purchaseCallToAction, purchaseCallToAction);
    }

    
    public void setBadge(ImageComponent badge) {
        updateField(SohoStatsPageViewModelMeta.badge, badge);
    }

    
    public void setMetadata(MetadataViewModel metadata) {
        updateField(SohoStatsPageViewModelMeta.metadata, metadata);
    }

    
    public void setCloseAction(CloseAction closeAction) {
        updateField(SohoStatsPageViewModelMeta.closeAction, closeAction);
    }

    
    public void setPanelTop(@Nullable PagePanelTopViewModel panelTop) {
        updateField(SohoStatsPageViewModelMeta.panelTop, panelTop);
    }

    
    /**
     * Part of Android data binding's Observable interface. Callbacks go to the adapter, which was
     * built on observeAll(), so a binding registered here is tied to every field of this view
     * model.
     */
    @Override
    public void addOnPropertyChangedCallback(Observable.OnPropertyChangedCallback callback) {
        androidObservableAdapter.addOnPropertyChangedCallback(callback);
    }

    /**
     * Forwards to the same adapter that addOnPropertyChangedCallback registered with.
     */
    @Override
    public void removeOnPropertyChangedCallback(Observable.OnPropertyChangedCallback callback) {
        androidObservableAdapter.removeOnPropertyChangedCallback(callback);
    }

    
    /**
     * Runs the applyDefaults(FieldsTransaction) hook inside a new transaction, applies it, and
     * returns this for chaining. For example, new Sub().applyDefaults().getTitle() reads a title
     * only after Sub's defaults were applied.
     */
    public SohoStatsPageViewModelBase applyDefaults() {
        FieldsTransaction transaction = updateFields();
        // The hook runs between opening and applying the transaction, so any values it puts are
        // applied together in the single apply() call that follows.
        applyDefaults(transaction);
        transaction.apply();
        return this;
    }

    /**
     * Wraps a transaction from updateFields() in a TransactionBuilder. Its fluent methods only put
     * values, and the view model is written when the builder's apply() is called.
     */
    public TransactionBuilder startTransaction() {
        return new TransactionBuilder(updateFields());
    }

    /**
     * Creates a builder for {@link SohoStatsPageViewModelBase}
     */
    @Nonnull
    public static Builder builder() {
        return new Builder();
    }

    /**
     * Builder to construct {@link SohoStatsPageViewModelBase}
     */
    public static class Builder {
        private final SohoStatsPageViewModelBase _instance = new SohoStatsPageViewModelBase();
        /**
         * Must follow _instance, because this initializer calls updateFields() on it; in the
         * reverse order, that call would be made on null.
         */
        private final FieldsTransaction _transaction = _instance.updateFields();


        /**
         * Package-private, so code outside this package gets a Builder only through
         * SohoStatsPageViewModelBase.builder().
         */
        Builder() {}

        
        /**
         * Like every builder method, this puts one value into the pending transaction and returns
         * the same Builder, so calls chain, e.g. builder().id("a").title("b").build().
         */
        public Builder sohoStatsComponent(SohoStatsComponent sohoStatsComponent) {
            _transaction.put(SohoStatsPageViewModelMeta.sohoStatsComponent, sohoStatsComponent);
            return this;
        }

        
        public Builder rootComponent(Component rootComponent) {
            _transaction.put(SohoStatsPageViewModelMeta.rootComponent, rootComponent);
            return this;
        }

        
        public Builder id(String id) {
            _transaction.put(SohoStatsPageViewModelMeta.id, id);
            return this;
        }

        
        public Builder title(String title) {
            _transaction.put(SohoStatsPageViewModelMeta.title, title);
            return this;
        }

        
        public Builder lead(String lead) {
            _transaction.put(SohoStatsPageViewModelMeta.lead, lead);
            return this;
        }

        
        public Builder channel(String channel) {
            _transaction.put(SohoStatsPageViewModelMeta.channel, channel);
            return this;
        }

        
        public Builder creationDate(String creationDate) {
            _transaction.put(SohoStatsPageViewModelMeta.creationDate, creationDate);
            return this;
        }

        
        public Builder modificationDate(String modificationDate) {
            _transaction.put(SohoStatsPageViewModelMeta.modificationDate, modificationDate);
            return this;
        }

        
        public Builder publicationDate(String publicationDate) {
            _transaction.put(SohoStatsPageViewModelMeta.publicationDate, publicationDate);
            return this;
        }

        
        public Builder templateName(String templateName) {
            _transaction.put(SohoStatsPageViewModelMeta.templateName, templateName);
            return this;
        }

        
        public Builder sectionColor(ComponentRGBColor sectionColor) {
            _transaction.put(SohoStatsPageViewModelMeta.sectionColor, sectionColor);
            return this;
        }

        
        public Builder sectionName(String sectionName) {
            _transaction.put(SohoStatsPageViewModelMeta.sectionName, sectionName);
            return this;
        }

        
        public Builder sectionImage(ImageComponent sectionImage) {
            _transaction.put(SohoStatsPageViewModelMeta.sectionImage, sectionImage);
            return this;
        }

        
        public Builder mainAuthor(AuthorViewModel mainAuthor) {
            _transaction.put(SohoStatsPageViewModelMeta.mainAuthor, mainAuthor);
            return this;
        }

        
        public Builder otherAuthors(List<AuthorViewModel> otherAuthors) {
            _transaction.put(SohoStatsPageViewModelMeta.otherAuthors, otherAuthors);
            return this;
        }

        
        public Builder visualHeader(HeaderViewModel visualHeader) {
            _transaction.put(SohoStatsPageViewModelMeta.visualHeader, visualHeader);
            return this;
        }

        
        /**
         * Takes the Boolean wrapper, so null is accepted here as well as true and false.
         */
        public Builder hasVisualHeader(Boolean hasVisualHeader) {
            _transaction.put(SohoStatsPageViewModelMeta.hasVisualHeader, hasVisualHeader);
            return this;
        }

        
        public Builder hasVisualPlaceholder(Boolean hasVisualPlaceholder) {
            _transaction.put(SohoStatsPageViewModelMeta.hasVisualPlaceholder, hasVisualPlaceholder);
            return this;
        }

        
        public Builder visualFooter(MediaInfoViewModel visualFooter) {
            _transaction.put(SohoStatsPageViewModelMeta.visualFooter, visualFooter);
            return this;
        }

        
        public Builder chapterViewModels(List<ChapterViewModel> chapterViewModels) {
            _transaction.put(SohoStatsPageViewModelMeta.chapterViewModels, chapterViewModels);
            return this;
        }

        
        /**
         * Expects the grouped form that getSideBySideChapterViewModels() returns: one inner list
         * per group.
         */
        public Builder sideBySideChapterViewModels(List<List<ChapterViewModel>> sideBySideChapterViewModels) {
            _transaction.put(SohoStatsPageViewModelMeta.sideBySideChapterViewModels, sideBySideChapterViewModels);
            return this;
        }

        
        public Builder actions(List<ButtonComponent> actions) {
            _transaction.put(SohoStatsPageViewModelMeta.actions, actions);
            return this;
        }

        
        public Builder slideshow(SlideshowViewModel slideshow) {
            _transaction.put(SohoStatsPageViewModelMeta.slideshow, slideshow);
            return this;
        }

        
        public Builder slideshowButton(ButtonComponent slideshowButton) {
            _transaction.put(SohoStatsPageViewModelMeta.slideshowButton, slideshowButton);
            return this;
        }

        
        public Builder sponsoredMessage(String sponsoredMessage) {
            _transaction.put(SohoStatsPageViewModelMeta.sponsoredMessage, sponsoredMessage);
            return this;
        }

        
        public Builder contentType(ContentType contentType) {
            _transaction.put(SohoStatsPageViewModelMeta.contentType, contentType);
            return this;
        }

        
        public Builder locale(String locale) {
            _transaction.put(SohoStatsPageViewModelMeta.locale, locale);
            return this;
        }

        
        public Builder adComponents(List<AdComponent> adComponents) {
            _transaction.put(SohoStatsPageViewModelMeta.adComponents, adComponents);
            return this;
        }

        
        public Builder inlineAdComponent(AdComponent inlineAdComponent) {
            _transaction.put(SohoStatsPageViewModelMeta.inlineAdComponent, inlineAdComponent);
            return this;
        }

        
        public Builder purchaseCallToAction(Component purchaseCallToAction) {
            _transaction.put(SohoStatsPageViewModelMeta.purchaseCallToAction, purchaseCallToAction);
            return this;
        }

        
        public Builder badge(ImageComponent badge) {
            _transaction.put(SohoStatsPageViewModelMeta.badge, badge);
            return this;
        }

        
        public Builder metadata(MetadataViewModel metadata) {
            _transaction.put(SohoStatsPageViewModelMeta.metadata, metadata);
            return this;
        }

        
        public Builder closeAction(CloseAction closeAction) {
            _transaction.put(SohoStatsPageViewModelMeta.closeAction, closeAction);
            return this;
        }

        
        public Builder panelTop(@Nullable PagePanelTopViewModel panelTop) {
            _transaction.put(SohoStatsPageViewModelMeta.panelTop, panelTop);
            return this;
        }

        /**
         * Builds the {@link SohoStatsPageViewModelBase} object with the values set.
         */
        @Nonnull
        public SohoStatsPageViewModelBase build() {
            // The hook runs after every value the caller put and before apply(), so the caller's
            // values and any defaults reach the instance in the same apply step.
            _instance.applyDefaults(_transaction);
            _transaction.apply();
            // Returns the instance fixed when this Builder was created, so repeated build() calls
            // return the same object.
            return _instance;
        }
    }

    /**
     * Fluent front for a transaction on a view model that already exists. Unlike Builder, it never
     * calls the applyDefaults hook, so only the fields the caller names are put.
     */
    public static class TransactionBuilder {
        private final FieldsTransaction _transaction;

        /**
         * Package-private; callers elsewhere obtain one through startTransaction(), which passes
         * in a transaction from updateFields().
         */
        TransactionBuilder(FieldsTransaction transaction) {
            _transaction = transaction;
        }

        
        /**
         * Puts into the wrapped transaction and returns this for chaining, e.g.
         * vm.startTransaction().title("t").lead("l").apply().
         */
        public TransactionBuilder sohoStatsComponent(SohoStatsComponent sohoStatsComponent) {
            _transaction.put(SohoStatsPageViewModelMeta.sohoStatsComponent, sohoStatsComponent);
            return this;
        }

        
        public TransactionBuilder rootComponent(Component rootComponent) {
            _transaction.put(SohoStatsPageViewModelMeta.rootComponent, rootComponent);
            return this;
        }

        
        public TransactionBuilder id(String id) {
            _transaction.put(SohoStatsPageViewModelMeta.id, id);
            return this;
        }

        
        public TransactionBuilder title(String title) {
            _transaction.put(SohoStatsPageViewModelMeta.title, title);
            return this;
        }

        
        public TransactionBuilder lead(String lead) {
            _transaction.put(SohoStatsPageViewModelMeta.lead, lead);
            return this;
        }

        
        public TransactionBuilder channel(String channel) {
            _transaction.put(SohoStatsPageViewModelMeta.channel, channel);
            return this;
        }

        
        public TransactionBuilder creationDate(String creationDate) {
            _transaction.put(SohoStatsPageViewModelMeta.creationDate, creationDate);
            return this;
        }

        
        public TransactionBuilder modificationDate(String modificationDate) {
            _transaction.put(SohoStatsPageViewModelMeta.modificationDate, modificationDate);
            return this;
        }

        
        public TransactionBuilder publicationDate(String publicationDate) {
            _transaction.put(SohoStatsPageViewModelMeta.publicationDate, publicationDate);
            return this;
        }

        
        public TransactionBuilder templateName(String templateName) {
            _transaction.put(SohoStatsPageViewModelMeta.templateName, templateName);
            return this;
        }

        
        public TransactionBuilder sectionColor(ComponentRGBColor sectionColor) {
            _transaction.put(SohoStatsPageViewModelMeta.sectionColor, sectionColor);
            return this;
        }

        
        public TransactionBuilder sectionName(String sectionName) {
            _transaction.put(SohoStatsPageViewModelMeta.sectionName, sectionName);
            return this;
        }

        
        public TransactionBuilder sectionImage(ImageComponent sectionImage) {
            _transaction.put(SohoStatsPageViewModelMeta.sectionImage, sectionImage);
            return this;
        }

        
        public TransactionBuilder mainAuthor(AuthorViewModel mainAuthor) {
            _transaction.put(SohoStatsPageViewModelMeta.mainAuthor, mainAuthor);
            return this;
        }

        
        public TransactionBuilder otherAuthors(List<AuthorViewModel> otherAuthors) {
            _transaction.put(SohoStatsPageViewModelMeta.otherAuthors, otherAuthors);
            return this;
        }

        
        public TransactionBuilder visualHeader(HeaderViewModel visualHeader) {
            _transaction.put(SohoStatsPageViewModelMeta.visualHeader, visualHeader);
            return this;
        }

        
        public TransactionBuilder hasVisualHeader(Boolean hasVisualHeader) {
            _transaction.put(SohoStatsPageViewModelMeta.hasVisualHeader, hasVisualHeader);
            return this;
        }

        
        public TransactionBuilder hasVisualPlaceholder(Boolean hasVisualPlaceholder) {
            _transaction.put(SohoStatsPageViewModelMeta.hasVisualPlaceholder, hasVisualPlaceholder);
            return this;
        }

        
        public TransactionBuilder visualFooter(MediaInfoViewModel visualFooter) {
            _transaction.put(SohoStatsPageViewModelMeta.visualFooter, visualFooter);
            return this;
        }

        
        /**
         * Puts the flat chapter list. The grouped form is a separate field, set through
         * sideBySideChapterViewModels.
         */
        public TransactionBuilder chapterViewModels(List<ChapterViewModel> chapterViewModels) {
            _transaction.put(SohoStatsPageViewModelMeta.chapterViewModels, chapterViewModels);
            return this;
        }

        
        public TransactionBuilder sideBySideChapterViewModels(List<List<ChapterViewModel>> sideBySideChapterViewModels) {
            _transaction.put(SohoStatsPageViewModelMeta.sideBySideChapterViewModels, sideBySideChapterViewModels);
            return this;
        }

        
        public TransactionBuilder actions(List<ButtonComponent> actions) {
            _transaction.put(SohoStatsPageViewModelMeta.actions, actions);
            return this;
        }

        
        public TransactionBuilder slideshow(SlideshowViewModel slideshow) {
            _transaction.put(SohoStatsPageViewModelMeta.slideshow, slideshow);
            return this;
        }

        
        public TransactionBuilder slideshowButton(ButtonComponent slideshowButton) {
            _transaction.put(SohoStatsPageViewModelMeta.slideshowButton, slideshowButton);
            return this;
        }

        
        public TransactionBuilder sponsoredMessage(String sponsoredMessage) {
            _transaction.put(SohoStatsPageViewModelMeta.sponsoredMessage, sponsoredMessage);
            return this;
        }

        
        public TransactionBuilder contentType(ContentType contentType) {
            _transaction.put(SohoStatsPageViewModelMeta.contentType, contentType);
            return this;
        }

        
        public TransactionBuilder locale(String locale) {
            _transaction.put(SohoStatsPageViewModelMeta.locale, locale);
            return this;
        }

        
        public TransactionBuilder adComponents(List<AdComponent> adComponents) {
            _transaction.put(SohoStatsPageViewModelMeta.adComponents, adComponents);
            return this;
        }

        
        public TransactionBuilder inlineAdComponent(AdComponent inlineAdComponent) {
            _transaction.put(SohoStatsPageViewModelMeta.inlineAdComponent, inlineAdComponent);
            return this;
        }

        
        public TransactionBuilder purchaseCallToAction(Component purchaseCallToAction) {
            _transaction.put(SohoStatsPageViewModelMeta.purchaseCallToAction, purchaseCallToAction);
            return this;
        }

        
        public TransactionBuilder badge(ImageComponent badge) {
            _transaction.put(SohoStatsPageViewModelMeta.badge, badge);
            return this;
        }

        
        public TransactionBuilder metadata(MetadataViewModel metadata) {
            _transaction.put(SohoStatsPageViewModelMeta.metadata, metadata);
            return this;
        }

        
        public TransactionBuilder closeAction(CloseAction closeAction) {
            _transaction.put(SohoStatsPageViewModelMeta.closeAction, closeAction);
            return this;
        }

        
        public TransactionBuilder panelTop(@Nullable PagePanelTopViewModel panelTop) {
            _transaction.put(SohoStatsPageViewModelMeta.panelTop, panelTop);
            return this;
        }

        /**
         * Applies the values to the view model
         */
        public void apply() {
            // The values put through the methods above take effect on the view model only through
            // this call.
            _transaction.apply();
        }
    }

    /**
     * Hook with an empty body here; override it to put default values into the given transaction.
     * Both applyDefaults() and Builder.build() call it and then apply the transaction themselves,
     * so an override needs only to put values.
     */
    public void applyDefaults(FieldsTransaction transaction) {}
}
