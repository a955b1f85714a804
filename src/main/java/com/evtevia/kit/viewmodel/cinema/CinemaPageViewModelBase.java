/*
 * Holds the state of a cinema page as a set of keyed fields, all kept in one SimpleViewModel
 * delegate and addressed by the static keys of CinemaPageViewModelMeta. Each getter reads its key
 * through getField and each setter writes through updateField. Observation, attach and detach,
 * cancellation and subscriptions are forwarded to the same delegate. Two fluent helpers batch
 * writes: Builder creates a new instance and fills one FieldsTransaction until build applies it,
 * while TransactionBuilder fills a transaction on an existing instance until apply. Android
 * data-binding callbacks go through an adapter built over observeAll().
 */
package com.evtevia.kit.viewmodel.cinema;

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
import com.dralanor.scratch.viewmodel.layout.component.ComponentRGBColor;
import com.dralanor.scratch.viewmodel.layout.component.ImageComponent;
import com.dralanor.scratch.viewmodel.layout.component.LabelComponent;
import com.dralanor.scratch.viewmodel.layout.component.ReusableListComponent;
import com.dralanor.scratch.viewmodel.layout.component.ReusableViewModel;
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
 * Implements CinemaPageViewModel by composition. The only state held here is the delegate, the
 * adapter and the meta object, so equality, hashing and every field value come from the delegate.
 */
public class CinemaPageViewModelBase implements CinemaPageViewModel {
    /**
     * Sole store of field values and subscriptions. It is declared before androidObservableAdapter
     * because that field's initializer calls observeAll(), which reads this delegate. Java runs
     * field initializers in textual order, so moving this line below the adapter would make that
     * call hit a null delegate and throw NullPointerException.
     */
    private final SimpleViewModel simpleViewModelDelegate = new SimpleViewModel();

    /**
     * Created during field initialization from this instance and the stream returned by one
     * observeAll() call. Both Android callback methods below forward to it, so the registrations
     * are tied to that one stream, captured at construction.
     */
    private SCRATCHAndroidGenericObservableAdapter androidObservableAdapter = new SCRATCHAndroidGenericObservableAdapter(this, observeAll());

    /**
     * Meta object for this instance, built in the constructor. The static keys used by every
     * accessor live on the CinemaPageViewModelMeta class itself, not on this object.
     */
    private final CinemaPageViewModelMeta _meta;

    public CinemaPageViewModelBase() {
        // This runs after both field initializers above, so the delegate and adapter already exist
        // when the meta object receives this reference. The two boolean flags are forwarded
        // exactly as written.
        _meta = new CinemaPageViewModelMeta(this, true, false);
    }

    @Nonnull
    public CinemaPageViewModel validateNonnull() {
        // Meant to collect the names of nonnull fields found null. The exception message would
        // join them with ", ", for example "Null nonnull fields: a, b". With nothing added to the
        // list here, the call returns this instance for chaining.
        List<String> nullFields = new ArrayList<String>();
        if (!nullFields.isEmpty()) {
            throw new SCRATCHModelNullFieldException("Null nonnull fields: " + SCRATCHStringUtils.join(nullFields, ", "));
        }
        return this;
    }

    public CinemaPageViewModelMeta meta() { return _meta; }

    /**
     * Hash and equals both defer to the delegate, which keeps them consistent: two instances whose
     * delegates are equal also hash alike.
     */
    @Override
    public int hashCode() {
         return simpleViewModelDelegate.hashCode();
    }

    /**
     * Returns the delegate's stream for a single key. The keys this class reads and writes are the
     * CinemaPageViewModelMeta constants, so those are the keys whose changes correspond to the
     * getters below.
     */
    public <T> SCRATCHObservable<T> observeOne(FieldInterface<T> field) {
        return simpleViewModelDelegate.observeOne(field);
    }

    /**
     * Observes a chosen subset of keys and emits Fields objects rather than one typed value. This
     * suits a view that depends on several fields together.
     */
    public SCRATCHObservable<Fields> observe(List<? extends FieldInterface> fields) {
        return simpleViewModelDelegate.observe(fields);
    }

    /**
     * Stream over all fields. The adapter field is built from one call to this method during
     * construction.
     */
    public SCRATCHObservable<Fields> observeAll() {
        return simpleViewModelDelegate.observeAll();
    }

    /**
     * synchronized locks this instance, so threads opening transactions on the same model do so
     * one at a time. Only the opening is locked, not the later puts or apply on the returned
     * transaction. applyDefaults, startTransaction and the Builder all open their transactions
     * here.
     */
    public synchronized FieldsTransaction updateFields() {
        return simpleViewModelDelegate.updateFields();
    }

    /**
     * Writes one key through a delegate entry point separate from updateField. None of the setters
     * or builders in this class call it.
     */
    public <T> void cancelAndReplaceField(FieldInterface<T> field, T value) {
        simpleViewModelDelegate.cancelAndReplaceField(field, value);
    }

    /**
     * The single write path used by every setter below; each call is one separate update of one
     * key.
     */
    public <T> void updateField(FieldInterface<T> field, T value) {
        simpleViewModelDelegate.updateField(field, value);
    }

    /**
     * Typed read for one key. The key's type parameter fixes the return type, so each getter below
     * returns its key's declared type without a cast.
     */
    public <T> T getField(FieldInterface<T> field) {
        return simpleViewModelDelegate.getField(field);
    }

    /**
     * Also synchronized on this instance, so it cannot overlap with updateFields or another cancel
     * call on the same object.
     */
    public synchronized void cancel() {
        simpleViewModelDelegate.cancel();
    }

    /**
     * final, so subclasses cannot change attach or detach. Extra work at those moments goes
     * through setAttachRunnable and setDetachRunnable instead.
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

    /**
     * Exposes the delegate's own subscription manager, so owners and subclasses register against
     * the same manager the delegate uses rather than a separate one.
     */
    public SCRATCHSubscriptionManager subscriptionManager() {
        return simpleViewModelDelegate.subscriptionManager();
    }

    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof CinemaPageViewModelBase)) {
            return false;
        }
        CinemaPageViewModelBase other = (CinemaPageViewModelBase)o;
        return simpleViewModelDelegate.equals(other.simpleViewModelDelegate);
    }

    /**
     * From here on, each getter reads one CinemaPageViewModelMeta key from the delegate. None of
     * them computes, defaults or null-checks anything, so a key that was never set yields whatever
     * the delegate returns for it.
     */
    @Override
    public String getName() {
        return getField(CinemaPageViewModelMeta.name);
    }
    @Override
    public LabelComponent getSelectedCinemaNameLabel() {
        return getField(CinemaPageViewModelMeta.selectedCinemaNameLabel);
    }
    @Override
    public Action getCinemaSelectorAction() {
        return getField(CinemaPageViewModelMeta.cinemaSelectorAction);
    }
    @Override
    public Component getNoContentView() {
        return getField(CinemaPageViewModelMeta.noContentView);
    }
    @Override
    public ReusableListComponent getReusableList() {
        return getField(CinemaPageViewModelMeta.reusableList);
    }
    @Override
    public List<ReusableViewModel> getReusableViewModels() {
        // Returns the list object stored under the key. This class makes no copy, so mutating the
        // returned list does not pass through updateField.
        return getField(CinemaPageViewModelMeta.reusableViewModels);
    }
    @Override
    public Component getRootComponent() {
        return getField(CinemaPageViewModelMeta.rootComponent);
    }
    @Override
    public String getId() {
        return getField(CinemaPageViewModelMeta.id);
    }
    @Override
    public String getTitle() {
        return getField(CinemaPageViewModelMeta.title);
    }
    @Override
    public String getLead() {
        return getField(CinemaPageViewModelMeta.lead);
    }
    @Override
    public String getChannel() {
        return getField(CinemaPageViewModelMeta.channel);
    }
    @Override
    public String getCreationDate() {
        return getField(CinemaPageViewModelMeta.creationDate);
    }
    @Override
    public String getModificationDate() {
        return getField(CinemaPageViewModelMeta.modificationDate);
    }
    @Override
    public String getPublicationDate() {
        return getField(CinemaPageViewModelMeta.publicationDate);
    }
    @Override
    public String getTemplateName() {
        return getField(CinemaPageViewModelMeta.templateName);
    }
    @Override
    public ComponentRGBColor getSectionColor() {
        return getField(CinemaPageViewModelMeta.sectionColor);
    }
    @Override
    public String getSectionName() {
        return getField(CinemaPageViewModelMeta.sectionName);
    }
    @Override
    public ImageComponent getSectionImage() {
        return getField(CinemaPageViewModelMeta.sectionImage);
    }
    /**
     * mainAuthor and otherAuthors are separate keys. Nothing here keeps the main author out of the
     * other list or derives one from the other.
     */
    @Override
    public AuthorViewModel getMainAuthor() {
        return getField(CinemaPageViewModelMeta.mainAuthor);
    }
    @Override
    public List<AuthorViewModel> getOtherAuthors() {
        return getField(CinemaPageViewModelMeta.otherAuthors);
    }
    @Override
    public HeaderViewModel getVisualHeader() {
        return getField(CinemaPageViewModelMeta.visualHeader);
    }
    /**
     * hasVisualHeader is its own key and is not derived from getVisualHeader. Because it returns a
     * boxed Boolean, a caller unboxing it to boolean throws NullPointerException if the field
     * holds null.
     */
    @Override
    public Boolean hasVisualHeader() {
        return getField(CinemaPageViewModelMeta.hasVisualHeader);
    }
    /**
     * Same boxed Boolean rule as hasVisualHeader. The value is stored independently of any other
     * field.
     */
    @Override
    public Boolean hasVisualPlaceholder() {
        return getField(CinemaPageViewModelMeta.hasVisualPlaceholder);
    }
    @Override
    public MediaInfoViewModel getVisualFooter() {
        return getField(CinemaPageViewModelMeta.visualFooter);
    }
    @Override
    public List<ChapterViewModel> getChapterViewModels() {
        return getField(CinemaPageViewModelMeta.chapterViewModels);
    }
    /**
     * A list of lists stored under a single key. Its grouping is exactly what the setter or
     * builder passed in; nothing here builds it from getChapterViewModels.
     */
    @Override
    public List<List<ChapterViewModel>> getSideBySideChapterViewModels() {
        return getField(CinemaPageViewModelMeta.sideBySideChapterViewModels);
    }
    /**
     * Named without the get prefix, as is sponsoredMessage, but it reads its key like every other
     * getter.
     */
    @Override
    public List<ButtonComponent> actions() {
        return getField(CinemaPageViewModelMeta.actions);
    }
    @Override
    public SlideshowViewModel getSlideshow() {
        return getField(CinemaPageViewModelMeta.slideshow);
    }
    @Override
    public ButtonComponent getSlideshowButton() {
        return getField(CinemaPageViewModelMeta.slideshowButton);
    }
    @Override
    public String sponsoredMessage() {
        return getField(CinemaPageViewModelMeta.sponsoredMessage);
    }
    @Override
    public ContentType getContentType() {
        return getField(CinemaPageViewModelMeta.contentType);
    }
    @Override
    public String getLocale() {
        return getField(CinemaPageViewModelMeta.locale);
    }
    /**
     * adComponents and inlineAdComponent are independent keys. The inline component is not picked
     * out of this list by any code here.
     */
    @Override
    public List<AdComponent> getAdComponents() {
        return getField(CinemaPageViewModelMeta.adComponents);
    }
    @Override
    public AdComponent getInlineAdComponent() {
        return getField(CinemaPageViewModelMeta.inlineAdComponent);
    }
    @Override
    public Component getPurchaseCallToAction() {
        return getField(CinemaPageViewModelMeta.purchaseCallToAction);
    }
    @Override
    public ImageComponent getBadge() {
        return getField(CinemaPageViewModelMeta.badge);
    }
    @Override
    public MetadataViewModel getMetadata() {
        return getField(CinemaPageViewModelMeta.metadata);
    }
    @Override
    public CloseAction getCloseAction() {
        return getField(CinemaPageViewModelMeta.closeAction);
    }
    @Override
    @Nullable
    public PagePanelTopViewModel getPanelTop() {
        return getField(CinemaPageViewModelMeta.panelTop);
    }

    /**
     * From here on, each setter issues one updateField call for one key. Setting several fields
     * this way therefore performs several separate updates; to group them, use startTransaction or
     * the Builder.
     */
    public void setName(String name) {
        updateField(CinemaPageViewModelMeta.name, name);
    }
    public void setSelectedCinemaNameLabel(LabelComponent selectedCinemaNameLabel) {
        updateField(CinemaPageViewModelMeta.selectedCinemaNameLabel, selectedCinemaNameLabel);
    }
    public void setCinemaSelectorAction(Action cinemaSelectorAction) {
        updateField(CinemaPageViewModelMeta.cinemaSelectorAction, cinemaSelectorAction);
    }
    public void setNoContentView(Component noContentView) {
        updateField(CinemaPageViewModelMeta.noContentView, noContentView);
    }
    public void setReusableList(ReusableListComponent reusableList) {
        updateField(CinemaPageViewModelMeta.reusableList, reusableList);
    }
    /**
     * Stores the reference that is passed in. Later changes made directly to that list bypass
     * updateField.
     */
    public void setReusableViewModels(List<ReusableViewModel> reusableViewModels) {
        updateField(CinemaPageViewModelMeta.reusableViewModels, reusableViewModels);
    }
    public void setRootComponent(Component rootComponent) {
        updateField(CinemaPageViewModelMeta.rootComponent, rootComponent);
    }
    public void setId(String id) {
        updateField(CinemaPageViewModelMeta.id, id);
    }
    public void setTitle(String title) {
        updateField(CinemaPageViewModelMeta.title, title);
    }
    public void setLead(String lead) {
        updateField(CinemaPageViewModelMeta.lead, lead);
    }
    public void setChannel(String channel) {
        updateField(CinemaPageViewModelMeta.channel, channel);
    }
    public void setCreationDate(String creationDate) {
        updateField(CinemaPageViewModelMeta.creationDate, creationDate);
    }
    public void setModificationDate(String modificationDate) {
        updateField(CinemaPageViewModelMeta.modificationDate, modificationDate);
    }
    public void setPublicationDate(String publicationDate) {
        updateField(CinemaPageViewModelMeta.publicationDate, publicationDate);
    }
    public void setTemplateName(String templateName) {
        updateField(CinemaPageViewModelMeta.templateName, templateName);
    }
    public void setSectionColor(ComponentRGBColor sectionColor) {
        updateField(CinemaPageViewModelMeta.sectionColor, sectionColor);
    }
    public void setSectionName(String sectionName) {
        updateField(CinemaPageViewModelMeta.sectionName, sectionName);
    }
    public void setSectionImage(ImageComponent sectionImage) {
        updateField(CinemaPageViewModelMeta.sectionImage, sectionImage);
    }
    public void setMainAuthor(AuthorViewModel mainAuthor) {
        updateField(CinemaPageViewModelMeta.mainAuthor, mainAuthor);
    }
    public void setOtherAuthors(List<AuthorViewModel> otherAuthors) {
        updateField(CinemaPageViewModelMeta.otherAuthors, otherAuthors);
    }
    public void setVisualHeader(HeaderViewModel visualHeader) {
        updateField(CinemaPageViewModelMeta.visualHeader, visualHeader);
    }
    /**
     * The parameter is boxed, so null is accepted alongside true and false and is stored as given.
     */
    public void setHasVisualHeader(Boolean hasVisualHeader) {
        updateField(CinemaPageViewModelMeta.hasVisualHeader, hasVisualHeader);
    }
    public void setHasVisualPlaceholder(Boolean hasVisualPlaceholder) {
        updateField(CinemaPageViewModelMeta.hasVisualPlaceholder, hasVisualPlaceholder);
    }
    public void setVisualFooter(MediaInfoViewModel visualFooter) {
        updateField(CinemaPageViewModelMeta.visualFooter, visualFooter);
    }
    public void setChapterViewModels(List<ChapterViewModel> chapterViewModels) {
        updateField(CinemaPageViewModelMeta.chapterViewModels, chapterViewModels);
    }
    public void setSideBySideChapterViewModels(List<List<ChapterViewModel>> sideBySideChapterViewModels) {
        updateField(CinemaPageViewModelMeta.sideBySideChapterViewModels, sideBySideChapterViewModels);
    }
    public void setActions(List<ButtonComponent> actions) {
        updateField(CinemaPageViewModelMeta.actions, actions);
    }
    public void setSlideshow(SlideshowViewModel slideshow) {
        updateField(CinemaPageViewModelMeta.slideshow, slideshow);
    }
    public void setSlideshowButton(ButtonComponent slideshowButton) {
        updateField(CinemaPageViewModelMeta.slideshowButton, slideshowButton);
    }
    public void setSponsoredMessage(String sponsoredMessage) {
        updateField(CinemaPageViewModelMeta.sponsoredMessage, sponsoredMessage);
    }
    public void setContentType(ContentType contentType) {
        updateField(CinemaPageViewModelMeta.contentType, contentType);
    }
    public void setLocale(String locale) {
        updateField(CinemaPageViewModelMeta.locale, locale);
    }
    public void setAdComponents(List<AdComponent> adComponents) {
        updateField(CinemaPageViewModelMeta.adComponents, adComponents);
    }
    public void setInlineAdComponent(AdComponent inlineAdComponent) {
        updateField(CinemaPageViewModelMeta.inlineAdComponent, inlineAdComponent);
    }
    public void setPurchaseCallToAction(Component purchaseCallToAction) {
        updateField(CinemaPageViewModelMeta.purchaseCallToAction, purchaseCallToAction);
    }
    public void setBadge(ImageComponent badge) {
        updateField(CinemaPageViewModelMeta.badge, badge);
    }
    public void setMetadata(MetadataViewModel metadata) {
        updateField(CinemaPageViewModelMeta.metadata, metadata);
    }
    public void setCloseAction(CloseAction closeAction) {
        updateField(CinemaPageViewModelMeta.closeAction, closeAction);
    }
    public void setPanelTop(@Nullable PagePanelTopViewModel panelTop) {
        updateField(CinemaPageViewModelMeta.panelTop, panelTop);
    }


    /**
     * Android data binding registers here. Registration is handed to the adapter created over
     * observeAll(), so this class keeps no callback list of its own.
     */
    @Override
    public void addOnPropertyChangedCallback(Observable.OnPropertyChangedCallback callback) {
        androidObservableAdapter.addOnPropertyChangedCallback(callback);
    }

    /**
     * Removal goes to the same adapter that holds the registrations made through
     * addOnPropertyChangedCallback.
     */
    @Override
    public void removeOnPropertyChangedCallback(Observable.OnPropertyChangedCallback callback) {
         androidObservableAdapter.removeOnPropertyChangedCallback(callback);
    }

    /**
     * Opens one transaction, lets the overridable hook put values into it, then applies it once
     * and returns this for chaining. With the hook empty in this class, the transaction carries no
     * puts unless a subclass overrides the hook.
     */
    public CinemaPageViewModelBase applyDefaults() {
        FieldsTransaction fieldsTransaction = updateFields();
        applyDefaults(fieldsTransaction);
        fieldsTransaction.apply();
        return this;
    }

    /**
     * Wraps a new transaction on this instance in a fluent TransactionBuilder. The caller commits
     * the collected puts by calling apply on the returned object.
     */
    public TransactionBuilder startTransaction() {
        return new TransactionBuilder(this.updateFields());
    }

    /**
     * Static entry point, needed because the Builder constructor is package-private.
     */
    @Nonnull
    public static CinemaPageViewModelBase.Builder builder() {
        return new CinemaPageViewModelBase.Builder();
    }

    /**
     * Hook that receives an open transaction; it is empty here. applyDefaults() calls it, and so
     * does Builder.build after the builder's own puts. A key put both by the builder and by an
     * override therefore reaches the same transaction twice.
     */
    public void applyDefaults(FieldsTransaction fieldsTransaction) {
    }

    /**
     * Builds a new instance in one batch. The constructor creates the instance and its transaction
     * together, each fluent method only puts into that transaction, and build runs the hook and
     * applies.
     */
    public static class Builder {
        /**
         * The instance being filled; it is returned unchanged by build after the apply.
         */
        private final CinemaPageViewModelBase _instance;
        /**
         * Opened on _instance at construction; every fluent method writes into this one
         * transaction.
         */
        private final FieldsTransaction _transaction;

        /**
         * Package-private, so it is reached through builder(). Opening the transaction here ties
         * every put below to this single instance.
         */
        Builder() {
            _instance = new CinemaPageViewModelBase();
            _transaction = _instance.updateFields();
        }

        
        /**
         * Each method puts one key and returns the same Builder, so calls chain. Calling the same
         * method twice puts that key twice into the one transaction.
         */
        public Builder name(String value) {
            _transaction.put(CinemaPageViewModelMeta.name, value);
            return this;
        }
        
        public Builder selectedCinemaNameLabel(LabelComponent value) {
            _transaction.put(CinemaPageViewModelMeta.selectedCinemaNameLabel, value);
            return this;
        }
        
        public Builder cinemaSelectorAction(Action value) {
            _transaction.put(CinemaPageViewModelMeta.cinemaSelectorAction, value);
            return this;
        }
        
        public Builder noContentView(Component value) {
            _transaction.put(CinemaPageViewModelMeta.noContentView, value);
            return this;
        }
        
        public Builder reusableList(ReusableListComponent value) {
            _transaction.put(CinemaPageViewModelMeta.reusableList, value);
            return this;
        }
        
        public Builder reusableViewModels(List<ReusableViewModel> value) {
            _transaction.put(CinemaPageViewModelMeta.reusableViewModels, value);
            return this;
        }
        
        public Builder rootComponent(Component value) {
            _transaction.put(CinemaPageViewModelMeta.rootComponent, value);
            return this;
        }
        
        public Builder id(String value) {
            _transaction.put(CinemaPageViewModelMeta.id, value);
            return this;
        }
        
        public Builder title(String value) {
            _transaction.put(CinemaPageViewModelMeta.title, value);
            return this;
        }
        
        public Builder lead(String value) {
            _transaction.put(CinemaPageViewModelMeta.lead, value);
            return this;
        }
        
        public Builder channel(String value) {
            _transaction.put(CinemaPageViewModelMeta.channel, value);
            return this;
        }
        
        public Builder creationDate(String value) {
            _transaction.put(CinemaPageViewModelMeta.creationDate, value);
            return this;
        }
        
        public Builder modificationDate(String value) {
            _transaction.put(CinemaPageViewModelMeta.modificationDate, value);
            return this;
        }
        
        public Builder publicationDate(String value) {
            _transaction.put(CinemaPageViewModelMeta.publicationDate, value);
            return this;
        }
        
        public Builder templateName(String value) {
            _transaction.put(CinemaPageViewModelMeta.templateName, value);
            return this;
        }
        
        public Builder sectionColor(ComponentRGBColor value) {
            _transaction.put(CinemaPageViewModelMeta.sectionColor, value);
            return this;
        }
        
        public Builder sectionName(String value) {
            _transaction.put(CinemaPageViewModelMeta.sectionName, value);
            return this;
        }
        
        public Builder sectionImage(ImageComponent value) {
            _transaction.put(CinemaPageViewModelMeta.sectionImage, value);
            return this;
        }
        
        public Builder mainAuthor(AuthorViewModel value) {
            _transaction.put(CinemaPageViewModelMeta.mainAuthor, value);
            return this;
        }
        
        public Builder otherAuthors(List<AuthorViewModel> value) {
            _transaction.put(CinemaPageViewModelMeta.otherAuthors, value);
            return this;
        }
        
        public Builder visualHeader(HeaderViewModel value) {
            _transaction.put(CinemaPageViewModelMeta.visualHeader, value);
            return this;
        }
        
        public Builder hasVisualHeader(Boolean value) {
            _transaction.put(CinemaPageViewModelMeta.hasVisualHeader, value);
            return this;
        }
        
        public Builder hasVisualPlaceholder(Boolean value) {
            _transaction.put(CinemaPageViewModelMeta.hasVisualPlaceholder, value);
            return this;
        }
        
        public Builder visualFooter(MediaInfoViewModel value) {
            _transaction.put(CinemaPageViewModelMeta.visualFooter, value);
            return this;
        }
        
        public Builder chapterViewModels(List<ChapterViewModel> value) {
            _transaction.put(CinemaPageViewModelMeta.chapterViewModels, value);
            return this;
        }
        
        public Builder sideBySideChapterViewModels(List<List<ChapterViewModel>> value) {
            _transaction.put(CinemaPageViewModelMeta.sideBySideChapterViewModels, value);
            return this;
        }
        
        public Builder actions(List<ButtonComponent> value) {
            _transaction.put(CinemaPageViewModelMeta.actions, value);
            return this;
        }
        
        public Builder slideshow(SlideshowViewModel value) {
            _transaction.put(CinemaPageViewModelMeta.slideshow, value);
            return this;
        }
        
        public Builder slideshowButton(ButtonComponent value) {
            _transaction.put(CinemaPageViewModelMeta.slideshowButton, value);
            return this;
        }
        
        public Builder sponsoredMessage(String value) {
            _transaction.put(CinemaPageViewModelMeta.sponsoredMessage, value);
            return this;
        }
        
        public Builder contentType(ContentType value) {
            _transaction.put(CinemaPageViewModelMeta.contentType, value);
            return this;
        }
        
        public Builder locale(String value) {
            _transaction.put(CinemaPageViewModelMeta.locale, value);
            return this;
        }
        
        public Builder adComponents(List<AdComponent> value) {
            _transaction.put(CinemaPageViewModelMeta.adComponents, value);
            return this;
        }
        
        public Builder inlineAdComponent(AdComponent value) {
            _transaction.put(CinemaPageViewModelMeta.inlineAdComponent, value);
            return this;
        }
        
        public Builder purchaseCallToAction(Component value) {
            _transaction.put(CinemaPageViewModelMeta.purchaseCallToAction, value);
            return this;
        }
        
        public Builder badge(ImageComponent value) {
            _transaction.put(CinemaPageViewModelMeta.badge, value);
            return this;
        }
        
        public Builder metadata(MetadataViewModel value) {
            _transaction.put(CinemaPageViewModelMeta.metadata, value);
            return this;
        }
        
        public Builder closeAction(CloseAction value) {
            _transaction.put(CinemaPageViewModelMeta.closeAction, value);
            return this;
        }
        
        public Builder panelTop(@Nullable PagePanelTopViewModel value) {
            _transaction.put(CinemaPageViewModelMeta.panelTop, value);
            return this;
        }
        

        @Nonnull
        public CinemaPageViewModelBase build() {
            // The hook runs before apply, so any defaults join the same commit as the builder's
            // values. _instance is a plain CinemaPageViewModelBase created in the constructor, so
            // the call always reaches this class's empty hook and never a subclass override.
            _instance.applyDefaults(_transaction);
            _transaction.apply();
            return _instance;
        }
    }

    /**
     * Offers the same fluent put methods as Builder, but over a transaction opened on an existing
     * instance by startTransaction, and it never calls the applyDefaults hook.
     */
    public static class TransactionBuilder {
         /**
          * The transaction received from startTransaction; every method below writes into it.
          */
         private final FieldsTransaction _transaction;

         /**
          * Package-private; in this class only startTransaction creates it, passing the
          * transaction returned by updateFields.
          */
         TransactionBuilder(FieldsTransaction transaction) {
            _transaction = transaction;
         }

        /**
         * Puts one key and returns this wrapper for chaining, as every method below does.
         */
        public TransactionBuilder name(String value) {
            _transaction.put(CinemaPageViewModelMeta.name, value);
            return this;
        }
        
        public TransactionBuilder selectedCinemaNameLabel(LabelComponent value) {
            _transaction.put(CinemaPageViewModelMeta.selectedCinemaNameLabel, value);
            return this;
        }
        
        public TransactionBuilder cinemaSelectorAction(Action value) {
            _transaction.put(CinemaPageViewModelMeta.cinemaSelectorAction, value);
            return this;
        }
        
        public TransactionBuilder noContentView(Component value) {
            _transaction.put(CinemaPageViewModelMeta.noContentView, value);
            return this;
        }
        
        public TransactionBuilder reusableList(ReusableListComponent value) {
            _transaction.put(CinemaPageViewModelMeta.reusableList, value);
            return this;
        }
        
        public TransactionBuilder reusableViewModels(List<ReusableViewModel> value) {
            _transaction.put(CinemaPageViewModelMeta.reusableViewModels, value);
            return this;
        }
        
        public TransactionBuilder rootComponent(Component value) {
            _transaction.put(CinemaPageViewModelMeta.rootComponent, value);
            return this;
        }
        
        public TransactionBuilder id(String value) {
            _transaction.put(CinemaPageViewModelMeta.id, value);
            return this;
        }
        
        public TransactionBuilder title(String value) {
            _transaction.put(CinemaPageViewModelMeta.title, value);
            return this;
        }
        
        public TransactionBuilder lead(String value) {
            _transaction.put(CinemaPageViewModelMeta.lead, value);
            return this;
        }
        
        public TransactionBuilder channel(String value) {
            _transaction.put(CinemaPageViewModelMeta.channel, value);
            return this;
        }
        
        public TransactionBuilder creationDate(String value) {
            _transaction.put(CinemaPageViewModelMeta.creationDate, value);
            return this;
        }
        
        public TransactionBuilder modificationDate(String value) {
            _transaction.put(CinemaPageViewModelMeta.modificationDate, value);
            return this;
        }
        
        public TransactionBuilder publicationDate(String value) {
            _transaction.put(CinemaPageViewModelMeta.publicationDate, value);
            return this;
        }
        
        public TransactionBuilder templateName(String value) {
            _transaction.put(CinemaPageViewModelMeta.templateName, value);
            return this;
        }
        
        public TransactionBuilder sectionColor(ComponentRGBColor value) {
            _transaction.put(CinemaPageViewModelMeta.sectionColor, value);
            return this;
        }
        
        public TransactionBuilder sectionName(String value) {
            _transaction.put(CinemaPageViewModelMeta.sectionName, value);
            return this;
        }
        
        public TransactionBuilder sectionImage(ImageComponent value) {
            _transaction.put(CinemaPageViewModelMeta.sectionImage, value);
            return this;
        }
        
        public TransactionBuilder mainAuthor(AuthorViewModel value) {
            _transaction.put(CinemaPageViewModelMeta.mainAuthor, value);
            return this;
        }
        
        public TransactionBuilder otherAuthors(List<AuthorViewModel> value) {
            _transaction.put(CinemaPageViewModelMeta.otherAuthors, value);
            return this;
        }
        
        public TransactionBuilder visualHeader(HeaderViewModel value) {
            _transaction.put(CinemaPageViewModelMeta.visualHeader, value);
            return this;
        }
        
        public TransactionBuilder hasVisualHeader(Boolean value) {
            _transaction.put(CinemaPageViewModelMeta.hasVisualHeader, value);
            return this;
        }
        
        public TransactionBuilder hasVisualPlaceholder(Boolean value) {
            _transaction.put(CinemaPageViewModelMeta.hasVisualPlaceholder, value);
            return this;
        }
        
        public TransactionBuilder visualFooter(MediaInfoViewModel value) {
            _transaction.put(CinemaPageViewModelMeta.visualFooter, value);
            return this;
        }
        
        public TransactionBuilder chapterViewModels(List<ChapterViewModel> value) {
            _transaction.put(CinemaPageViewModelMeta.chapterViewModels, value);
            return this;
        }
        
        public TransactionBuilder sideBySideChapterViewModels(List<List<ChapterViewModel>> value) {
            _transaction.put(CinemaPageViewModelMeta.sideBySideChapterViewModels, value);
            return this;
        }
        
        public TransactionBuilder actions(List<ButtonComponent> value) {
            _transaction.put(CinemaPageViewModelMeta.actions, value);
            return this;
        }
        
        public TransactionBuilder slideshow(SlideshowViewModel value) {
            _transaction.put(CinemaPageViewModelMeta.slideshow, value);
            return this;
        }
        
        public TransactionBuilder slideshowButton(ButtonComponent value) {
            _transaction.put(CinemaPageViewModelMeta.slideshowButton, value);
            return this;
        }
        
        public TransactionBuilder sponsoredMessage(String value) {
            _transaction.put(CinemaPageViewModelMeta.sponsoredMessage, value);
            return this;
        }
        
        public TransactionBuilder contentType(ContentType value) {
            _transaction.put(CinemaPageViewModelMeta.contentType, value);
            return this;
        }
        
        public TransactionBuilder locale(String value) {
            _transaction.put(CinemaPageViewModelMeta.locale, value);
            return this;
        }
        
        public TransactionBuilder adComponents(List<AdComponent> value) {
            _transaction.put(CinemaPageViewModelMeta.adComponents, value);
            return this;
        }
        
        public TransactionBuilder inlineAdComponent(AdComponent value) {
            _transaction.put(CinemaPageViewModelMeta.inlineAdComponent, value);
            return this;
        }
        
        public TransactionBuilder purchaseCallToAction(Component value) {
            _transaction.put(CinemaPageViewModelMeta.purchaseCallToAction, value);
            return this;
        }
        
        public TransactionBuilder badge(ImageComponent value) {
            _transaction.put(CinemaPageViewModelMeta.badge, value);
            return this;
        }
        
        public TransactionBuilder metadata(MetadataViewModel value) {
            _transaction.put(CinemaPageViewModelMeta.metadata, value);
            return this;
        }
        
        public TransactionBuilder closeAction(CloseAction value) {
            _transaction.put(CinemaPageViewModelMeta.closeAction, value);
            return this;
        }
        
        /**
         * Accepts null, like the other panelTop entry points.
         */
        public TransactionBuilder panelTop(@Nullable PagePanelTopViewModel value) {
            _transaction.put(CinemaPageViewModelMeta.panelTop, value);
            return this;
        }
        
        public void apply() {
            // The only commit step for this wrapper. Unlike Builder.build, it returns nothing and
            // runs no defaults hook.
            _transaction.apply();
        }
    }
}
