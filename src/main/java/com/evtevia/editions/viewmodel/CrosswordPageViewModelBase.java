/*
 * Holds a crossword page's state as typed observable fields, stored in one SimpleViewModel
 * delegate and keyed by static field constants on CrosswordPageViewModelMeta. Values reach the
 * store in three ways: single-field setters that update at once, a TransactionBuilder from
 * startTransaction() that batches puts until apply(), and a static Builder that fills a
 * transaction on a new instance and applies it in build(), after the applyDefaults hook has run.
 * Getters, observation, lifecycle, equality and hashing all go through the same delegate. Android
 * data-binding callbacks are served by an adapter built on the observeAll() stream, which covers
 * every field.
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
import com.evtevia.editions.component.CrosswordComponent;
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
 * Stores no field values itself. Each getter, setter and builder step turns into a getField,
 * updateField or transaction put on the delegate, using the matching key from
 * CrosswordPageViewModelMeta.
 */
@SuppressWarnings({"unused", "unchecked", "WeakerAccess"})
public class CrosswordPageViewModelBase implements CrosswordPageViewModel {
    // The single backing store for every field, subscription and attach state of this object. It
    // must be initialised before the adapter below, because that initialiser already calls
    // observeAll() on it.
    private final SimpleViewModel simpleViewModelDelegate = new SimpleViewModel();

    // Java runs field initialisers in the order they are written. If this line came before the
    // delegate, observeAll() would reach a null delegate and throw NullPointerException during
    // construction. The adapter is given this object and the all-fields stream, and the
    // data-binding callback methods below forward to it.
    private SCRATCHAndroidGenericObservableAdapter androidObservableAdapter = new SCRATCHAndroidGenericObservableAdapter(this, observeAll());

    // Created once per instance and handed this object. The two boolean arguments are passed
    // through as they stand, and meta() always returns this same object.
    private final CrosswordPageViewModelMeta _meta = new CrosswordPageViewModelMeta(this, true, false);

    // Gathers the names of fields that are required but null. No names are added in this class, so
    // the list stays empty and the call returns this without throwing.
    @Nonnull
    public CrosswordPageViewModel validateNonnull() {
      final List<String> nonnullNullFieldNames = new ArrayList<>();

      // noinspection ConstantConditions
      if (!nonnullNullFieldNames.isEmpty()) {
        // The names are joined with ", ". For example, null fields "title" and "id" would produce
        // the message "Null nonnull fields: title, id".
        throw new SCRATCHModelNullFieldException("Null nonnull fields: " + SCRATCHStringUtils.join(nonnullNullFieldNames, ", "));
      }

      // Returns this so the call can be chained after build(), for example
      // builder().title(t).build().validateNonnull().
      return this;
    }

    @Override
    public CrosswordPageViewModelMeta meta() {
        return _meta;
    }

    // Uses the delegate's hash, which matches equals() below, since that also compares only the
    // delegates.
    @Override
    public int hashCode() {
        return simpleViewModelDelegate.hashCode();
    }

    // The returned observable comes straight from the delegate. This class adds no filtering or
    // threading of its own.
    @Override
    public <T> SCRATCHObservable<T> observeOne(final FieldInterface<T> field) {
        return simpleViewModelDelegate.observeOne(field);
    }

    // Watches only the given field keys and emits a Fields snapshot, in whatever form the delegate
    // produces it.
    @Override
    public SCRATCHObservable<Fields> observe(final List<? extends FieldInterface> fields) {
        return simpleViewModelDelegate.observe(fields);
    }

    // The same stream type feeds the data-binding adapter that is built during construction.
    @Override
    public SCRATCHObservable<Fields> observeAll() {
        return simpleViewModelDelegate.observeAll();
    }

    // Opens a new batch on the delegate. It holds this object's monitor, as cancel() does, so the
    // two calls never run at the same time on one instance. Every batch path in this class
    // (applyDefaults(), startTransaction(), Builder) starts here.
    public synchronized FieldsTransaction updateFields() {
        return simpleViewModelDelegate.updateFields();
    }

    // Passes the call straight to the delegate. Unlike cancel() and updateFields(), it does not
    // take this object's lock.
    public <T> void cancelAndReplaceField(final FieldInterface<T> field, T value)
    {
        simpleViewModelDelegate.cancelAndReplaceField(field, value);
    }

    // Every single-field setter below goes through this method, so each setter call is a separate
    // update, not part of a batch.
    @Override
    public <T> void updateField(FieldInterface<T> field, T value) {
        simpleViewModelDelegate.updateField(field, value);
    }

    // Shared read path for every getter. Each getter passes its own typed key, so the generic T
    // fixes the return type without a cast.
    @Override
    public <T> T getField(FieldInterface<T> field) {
        return simpleViewModelDelegate.getField(field);
    }

    // Synchronized on this object, as updateFields() is, so a cancel cannot overlap the opening of
    // a transaction on the same instance.
    @Override
    public synchronized void cancel() {
        simpleViewModelDelegate.cancel();
    }

    // Declared final so subclasses cannot change attach or detach. To run code at those moments,
    // use setAttachRunnable and setDetachRunnable.
    @Override
    final public void attach() {
        simpleViewModelDelegate.attach();
    }

    @Override
    final public void detach() {
        simpleViewModelDelegate.detach();
    }

    // Stores the runnable on the delegate. This class never runs it directly; it is handled by the
    // delegate's attach().
    public void setAttachRunnable(Runnable runnable){
        simpleViewModelDelegate.setAttachRunnable(runnable);
    }

    public void setDetachRunnable(Runnable runnable){
        simpleViewModelDelegate.setDetachRunnable(runnable);
    }

    // Exposes the delegate's subscription manager, so that subscriptions tied to this object share
    // the delegate's lifecycle.
    public SCRATCHSubscriptionManager subscriptionManager() {
        return simpleViewModelDelegate.subscriptionManager();
    }

    // Two objects are equal when their delegates are equal. Field contents are not compared here,
    // only through whatever the delegate's own equals() does.
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;

        // Any subclass instance also passes this check, so a subclass and a base instance can
        // compare equal when their delegates do.
        if (!(o instanceof CrosswordPageViewModelBase)) return false;

        final CrosswordPageViewModelBase i = (CrosswordPageViewModelBase) o;

        return simpleViewModelDelegate.equals(i.simpleViewModelDelegate);
    }

    // Each getter from here on is a single getField call with its own key. None of them caches,
    // converts or applies defaults.
    @Override
    public String getName() {
        return getField(CrosswordPageViewModelMeta.name);
    }

    @Override
    public CrosswordComponent getCrosswordComponent() {
        return getField(CrosswordPageViewModelMeta.crosswordComponent);
    }

    @Override
    public Component getRootComponent() {
        return getField(CrosswordPageViewModelMeta.rootComponent);
    }

    @Override
    public String getId() {
        return getField(CrosswordPageViewModelMeta.id);
    }

    @Override
    public String getTitle() {
        return getField(CrosswordPageViewModelMeta.title);
    }

    @Override
    public String getLead() {
        return getField(CrosswordPageViewModelMeta.lead);
    }

    @Override
    public String getChannel() {
        return getField(CrosswordPageViewModelMeta.channel);
    }

    @Override
    public String getCreationDate() {
        return getField(CrosswordPageViewModelMeta.creationDate);
    }

    @Override
    public String getModificationDate() {
        return getField(CrosswordPageViewModelMeta.modificationDate);
    }

    @Override
    public String getPublicationDate() {
        return getField(CrosswordPageViewModelMeta.publicationDate);
    }

    @Override
    public String getTemplateName() {
        return getField(CrosswordPageViewModelMeta.templateName);
    }

    @Override
    public ComponentRGBColor getSectionColor() {
        return getField(CrosswordPageViewModelMeta.sectionColor);
    }

    @Override
    public String getSectionName() {
        return getField(CrosswordPageViewModelMeta.sectionName);
    }

    @Override
    public ImageComponent getSectionImage() {
        return getField(CrosswordPageViewModelMeta.sectionImage);
    }

    @Override
    public AuthorViewModel getMainAuthor() {
        return getField(CrosswordPageViewModelMeta.mainAuthor);
    }

    @Override
    public List<AuthorViewModel> getOtherAuthors() {
        return getField(CrosswordPageViewModelMeta.otherAuthors);
    }

    @Override
    public HeaderViewModel getVisualHeader() {
        return getField(CrosswordPageViewModelMeta.visualHeader);
    }

    // Returns the boxed Boolean as stored. Unboxing the result into a primitive boolean throws
    // NullPointerException if the value is null.
    @Override
    public Boolean hasVisualHeader() {
        return getField(CrosswordPageViewModelMeta.hasVisualHeader);
    }

    @Override
    public Boolean hasVisualPlaceholder() {
        return getField(CrosswordPageViewModelMeta.hasVisualPlaceholder);
    }

    @Override
    public MediaInfoViewModel getVisualFooter() {
        return getField(CrosswordPageViewModelMeta.visualFooter);
    }

    @Override
    public List<ChapterViewModel> getChapterViewModels() {
        return getField(CrosswordPageViewModelMeta.chapterViewModels);
    }

    @Override
    public List<List<ChapterViewModel>> getSideBySideChapterViewModels() {
        return getField(CrosswordPageViewModelMeta.sideBySideChapterViewModels);
    }

    @Override
    public List<ButtonComponent> actions() {
        return getField(CrosswordPageViewModelMeta.actions);
    }

    @Override
    public SlideshowViewModel getSlideshow() {
        return getField(CrosswordPageViewModelMeta.slideshow);
    }

    @Override
    public ButtonComponent getSlideshowButton() {
        return getField(CrosswordPageViewModelMeta.slideshowButton);
    }

    @Override
    public String sponsoredMessage() {
        return getField(CrosswordPageViewModelMeta.sponsoredMessage);
    }

    @Override
    public ContentType getContentType() {
        return getField(CrosswordPageViewModelMeta.contentType);
    }

    @Override
    public String getLocale() {
        return getField(CrosswordPageViewModelMeta.locale);
    }

    @Override
    public List<AdComponent> getAdComponents() {
        return getField(CrosswordPageViewModelMeta.adComponents);
    }

    @Override
    public AdComponent getInlineAdComponent() {
        return getField(CrosswordPageViewModelMeta.inlineAdComponent);
    }

    @Override
    public Component getPurchaseCallToAction() {
        return getField(CrosswordPageViewModelMeta.purchaseCallToAction);
    }

    @Override
    public ImageComponent getBadge() {
        return getField(CrosswordPageViewModelMeta.badge);
    }

    @Override
    public MetadataViewModel getMetadata() {
        return getField(CrosswordPageViewModelMeta.metadata);
    }

    @Override
    public CloseAction getCloseAction() {
        return getField(CrosswordPageViewModelMeta.closeAction);
    }

    // The only getter marked @Nullable. Callers must handle a missing panel, and setPanelTop and
    // both builders accept null for it.
    @Override
    @Nullable
    public PagePanelTopViewModel getPanelTop() {
        return getField(CrosswordPageViewModelMeta.panelTop);
    }

    // Each setter from here on writes one field at once through updateField. To change several
    // fields in one batch, use startTransaction() or the Builder.
    public void setName(String value) {
        updateField(CrosswordPageViewModelMeta.name, value);
    }

    public void setCrosswordComponent(CrosswordComponent value) {
        updateField(CrosswordPageViewModelMeta.crosswordComponent, value);
    }

    public void setRootComponent(Component value) {
        updateField(CrosswordPageViewModelMeta.rootComponent, value);
    }

    public void setId(String value) {
        updateField(CrosswordPageViewModelMeta.id, value);
    }

    public void setTitle(String value) {
        updateField(CrosswordPageViewModelMeta.title, value);
    }

    public void setLead(String value) {
        updateField(CrosswordPageViewModelMeta.lead, value);
    }

    public void setChannel(String value) {
        updateField(CrosswordPageViewModelMeta.channel, value);
    }

    public void setCreationDate(String value) {
        updateField(CrosswordPageViewModelMeta.creationDate, value);
    }

    public void setModificationDate(String value) {
        updateField(CrosswordPageViewModelMeta.modificationDate, value);
    }

    public void setPublicationDate(String value) {
        updateField(CrosswordPageViewModelMeta.publicationDate, value);
    }

    public void setTemplateName(String value) {
        updateField(CrosswordPageViewModelMeta.templateName, value);
    }

    public void setSectionColor(ComponentRGBColor value) {
        updateField(CrosswordPageViewModelMeta.sectionColor, value);
    }

    public void setSectionName(String value) {
        updateField(CrosswordPageViewModelMeta.sectionName, value);
    }

    public void setSectionImage(ImageComponent value) {
        updateField(CrosswordPageViewModelMeta.sectionImage, value);
    }

    public void setMainAuthor(AuthorViewModel value) {
        updateField(CrosswordPageViewModelMeta.mainAuthor, value);
    }

    public void setOtherAuthors(List<AuthorViewModel> value) {
        updateField(CrosswordPageViewModelMeta.otherAuthors, value);
    }

    public void setVisualHeader(HeaderViewModel value) {
        updateField(CrosswordPageViewModelMeta.visualHeader, value);
    }

    // Takes a boxed Boolean, so null can be passed as well as true or false.
    public void setHasVisualHeader(Boolean value) {
        updateField(CrosswordPageViewModelMeta.hasVisualHeader, value);
    }

    public void setHasVisualPlaceholder(Boolean value) {
        updateField(CrosswordPageViewModelMeta.hasVisualPlaceholder, value);
    }

    public void setVisualFooter(MediaInfoViewModel value) {
        updateField(CrosswordPageViewModelMeta.visualFooter, value);
    }

    public void setChapterViewModels(List<ChapterViewModel> value) {
        updateField(CrosswordPageViewModelMeta.chapterViewModels, value);
    }

    public void setSideBySideChapterViewModels(List<List<ChapterViewModel>> value) {
        updateField(CrosswordPageViewModelMeta.sideBySideChapterViewModels, value);
    }

    public void setActions(List<ButtonComponent> value) {
        updateField(CrosswordPageViewModelMeta.actions, value);
    }

    public void setSlideshow(SlideshowViewModel value) {
        updateField(CrosswordPageViewModelMeta.slideshow, value);
    }

    public void setSlideshowButton(ButtonComponent value) {
        updateField(CrosswordPageViewModelMeta.slideshowButton, value);
    }

    public void setSponsoredMessage(String value) {
        updateField(CrosswordPageViewModelMeta.sponsoredMessage, value);
    }

    public void setContentType(ContentType value) {
        updateField(CrosswordPageViewModelMeta.contentType, value);
    }

    public void setLocale(String value) {
        updateField(CrosswordPageViewModelMeta.locale, value);
    }

    public void setAdComponents(List<AdComponent> value) {
        updateField(CrosswordPageViewModelMeta.adComponents, value);
    }

    public void setInlineAdComponent(AdComponent value) {
        updateField(CrosswordPageViewModelMeta.inlineAdComponent, value);
    }

    public void setPurchaseCallToAction(Component value) {
        updateField(CrosswordPageViewModelMeta.purchaseCallToAction, value);
    }

    public void setBadge(ImageComponent value) {
        updateField(CrosswordPageViewModelMeta.badge, value);
    }

    public void setMetadata(MetadataViewModel value) {
        updateField(CrosswordPageViewModelMeta.metadata, value);
    }

    public void setCloseAction(CloseAction value) {
        updateField(CrosswordPageViewModelMeta.closeAction, value);
    }

    // Marked @Nullable, matching getPanelTop(), so passing null is allowed.
    public void setPanelTop(@Nullable PagePanelTopViewModel value) {
        updateField(CrosswordPageViewModelMeta.panelTop, value);
    }

    // Registers a data-binding callback with the adapter, which is fed by the observeAll() stream
    // created at construction.
    @Override
    public void addOnPropertyChangedCallback(Observable.OnPropertyChangedCallback callback) {
        androidObservableAdapter.addOnPropertyChangedCallback(callback);
    }

    // Removes a callback from the same adapter it was added to; the delegate is not touched.
    @Override
    public void removeOnPropertyChangedCallback(Observable.OnPropertyChangedCallback callback) {
        androidObservableAdapter.removeOnPropertyChangedCallback(callback);
    }

    /**
     * Method that will apply default values to the view model
     */
    public CrosswordPageViewModelBase applyDefaults() {
        // Opens a batch on this existing instance, so the defaults are written together and not
        // field by field.
        final FieldsTransaction transaction = updateFields();
        // Calls the overridable hook. In this class the hook is empty, so the transaction is
        // applied with no puts.
        applyDefaults(transaction);
        // Only this apply() makes the defaults visible. Without it the puts made by the hook would
        // stay in the transaction.
        transaction.apply();

        return this;
    }

    /**
     * Start a transaction to update the view model values
     */
    public TransactionBuilder startTransaction() {
        // The transaction is opened now, under this object's lock, but nothing reaches the fields
        // until apply() is called on the returned builder.
        return new TransactionBuilder(updateFields());
    }

    // Each call returns a new Builder, and so a new, separate view model instance.
    @Nonnull
    public static Builder builder() {
        return new Builder();
    }

    // Hook for subclasses to put default values into a transaction that is still open.
    // Builder.build() calls it after all builder puts and before apply(); applyDefaults() calls it
    // on a batch that holds nothing else.
    public void applyDefaults(final FieldsTransaction transaction) {
        // Override if default values are needed
    }

    // Fluent wrapper over one open FieldsTransaction on an existing view model. Each method puts
    // one key and returns the same builder, and apply() commits the batch.
    public static class TransactionBuilder {
        private final FieldsTransaction _transaction;

        /**
         * Package-private, so outside code gets an instance only through startTransaction(), which
         * supplies a transaction already opened on the view model.
         */
        TransactionBuilder(FieldsTransaction transaction) {
            super();
            _transaction = transaction;
        }

        /**
         * Each method from here on is a put on the shared transaction under the matching key, then
         * returns this to allow chaining.
         */
        public TransactionBuilder name(String value) {
            _transaction.put(CrosswordPageViewModelMeta.name, value);
            return this;
        }

        public TransactionBuilder crosswordComponent(CrosswordComponent value) {
            _transaction.put(CrosswordPageViewModelMeta.crosswordComponent, value);
            return this;
        }

        public TransactionBuilder rootComponent(Component value) {
            _transaction.put(CrosswordPageViewModelMeta.rootComponent, value);
            return this;
        }

        public TransactionBuilder id(String value) {
            _transaction.put(CrosswordPageViewModelMeta.id, value);
            return this;
        }

        public TransactionBuilder title(String value) {
            _transaction.put(CrosswordPageViewModelMeta.title, value);
            return this;
        }

        public TransactionBuilder lead(String value) {
            _transaction.put(CrosswordPageViewModelMeta.lead, value);
            return this;
        }

        public TransactionBuilder channel(String value) {
            _transaction.put(CrosswordPageViewModelMeta.channel, value);
            return this;
        }

        public TransactionBuilder creationDate(String value) {
            _transaction.put(CrosswordPageViewModelMeta.creationDate, value);
            return this;
        }

        public TransactionBuilder modificationDate(String value) {
            _transaction.put(CrosswordPageViewModelMeta.modificationDate, value);
            return this;
        }

        public TransactionBuilder publicationDate(String value) {
            _transaction.put(CrosswordPageViewModelMeta.publicationDate, value);
            return this;
        }

        public TransactionBuilder templateName(String value) {
            _transaction.put(CrosswordPageViewModelMeta.templateName, value);
            return this;
        }

        public TransactionBuilder sectionColor(ComponentRGBColor value) {
            _transaction.put(CrosswordPageViewModelMeta.sectionColor, value);
            return this;
        }

        public TransactionBuilder sectionName(String value) {
            _transaction.put(CrosswordPageViewModelMeta.sectionName, value);
            return this;
        }

        public TransactionBuilder sectionImage(ImageComponent value) {
            _transaction.put(CrosswordPageViewModelMeta.sectionImage, value);
            return this;
        }

        public TransactionBuilder mainAuthor(AuthorViewModel value) {
            _transaction.put(CrosswordPageViewModelMeta.mainAuthor, value);
            return this;
        }

        public TransactionBuilder otherAuthors(List<AuthorViewModel> value) {
            _transaction.put(CrosswordPageViewModelMeta.otherAuthors, value);
            return this;
        }

        public TransactionBuilder visualHeader(HeaderViewModel value) {
            _transaction.put(CrosswordPageViewModelMeta.visualHeader, value);
            return this;
        }

        public TransactionBuilder hasVisualHeader(Boolean value) {
            _transaction.put(CrosswordPageViewModelMeta.hasVisualHeader, value);
            return this;
        }

        public TransactionBuilder hasVisualPlaceholder(Boolean value) {
            _transaction.put(CrosswordPageViewModelMeta.hasVisualPlaceholder, value);
            return this;
        }

        public TransactionBuilder visualFooter(MediaInfoViewModel value) {
            _transaction.put(CrosswordPageViewModelMeta.visualFooter, value);
            return this;
        }

        public TransactionBuilder chapterViewModels(List<ChapterViewModel> value) {
            _transaction.put(CrosswordPageViewModelMeta.chapterViewModels, value);
            return this;
        }

        public TransactionBuilder sideBySideChapterViewModels(List<List<ChapterViewModel>> value) {
            _transaction.put(CrosswordPageViewModelMeta.sideBySideChapterViewModels, value);
            return this;
        }

        public TransactionBuilder actions(List<ButtonComponent> value) {
            _transaction.put(CrosswordPageViewModelMeta.actions, value);
            return this;
        }

        public TransactionBuilder slideshow(SlideshowViewModel value) {
            _transaction.put(CrosswordPageViewModelMeta.slideshow, value);
            return this;
        }

        public TransactionBuilder slideshowButton(ButtonComponent value) {
            _transaction.put(CrosswordPageViewModelMeta.slideshowButton, value);
            return this;
        }

        public TransactionBuilder sponsoredMessage(String value) {
            _transaction.put(CrosswordPageViewModelMeta.sponsoredMessage, value);
            return this;
        }

        public TransactionBuilder contentType(ContentType value) {
            _transaction.put(CrosswordPageViewModelMeta.contentType, value);
            return this;
        }

        public TransactionBuilder locale(String value) {
            _transaction.put(CrosswordPageViewModelMeta.locale, value);
            return this;
        }

        public TransactionBuilder adComponents(List<AdComponent> value) {
            _transaction.put(CrosswordPageViewModelMeta.adComponents, value);
            return this;
        }

        public TransactionBuilder inlineAdComponent(AdComponent value) {
            _transaction.put(CrosswordPageViewModelMeta.inlineAdComponent, value);
            return this;
        }

        public TransactionBuilder purchaseCallToAction(Component value) {
            _transaction.put(CrosswordPageViewModelMeta.purchaseCallToAction, value);
            return this;
        }

        public TransactionBuilder badge(ImageComponent value) {
            _transaction.put(CrosswordPageViewModelMeta.badge, value);
            return this;
        }

        public TransactionBuilder metadata(MetadataViewModel value) {
            _transaction.put(CrosswordPageViewModelMeta.metadata, value);
            return this;
        }

        public TransactionBuilder closeAction(CloseAction value) {
            _transaction.put(CrosswordPageViewModelMeta.closeAction, value);
            return this;
        }

        /**
         * Accepts null, as the nullable getter and setter do for this field.
         */
        public TransactionBuilder panelTop(@Nullable PagePanelTopViewModel value) {
            _transaction.put(CrosswordPageViewModelMeta.panelTop, value);
            return this;
        }

        /**
         * Commits every value put through this builder as one batch. If apply() is never called,
         * none of the puts take effect.
         */
        public void apply() {
            _transaction.apply();
        }
    }

    // Builds a new view model. The instance and its transaction are created together when the
    // Builder is constructed, so every chained call fills the same pending batch.
    public static class Builder {
        /**
         * Created directly with new, so build() returns this exact base-class object and never a
         * subclass.
         */
        private final CrosswordPageViewModelBase _instance = new CrosswordPageViewModelBase();
        /**
         * Must come after _instance: Java runs field initialisers in order, and updateFields() is
         * called on the instance created just above.
         */
        private final FieldsTransaction _transaction = _instance.updateFields();

        /**
         * Package-private. Use the static builder() method to get one.
         */
        Builder() {}

        /**
         * Each method from here on only adds a put to the pending transaction. The instance stays
         * empty until build().
         */
        public Builder name(String value) {
            _transaction.put(CrosswordPageViewModelMeta.name, value);
            return this;
        }

        public Builder crosswordComponent(CrosswordComponent value) {
            _transaction.put(CrosswordPageViewModelMeta.crosswordComponent, value);
            return this;
        }

        public Builder rootComponent(Component value) {
            _transaction.put(CrosswordPageViewModelMeta.rootComponent, value);
            return this;
        }

        public Builder id(String value) {
            _transaction.put(CrosswordPageViewModelMeta.id, value);
            return this;
        }

        public Builder title(String value) {
            _transaction.put(CrosswordPageViewModelMeta.title, value);
            return this;
        }

        public Builder lead(String value) {
            _transaction.put(CrosswordPageViewModelMeta.lead, value);
            return this;
        }

        public Builder channel(String value) {
            _transaction.put(CrosswordPageViewModelMeta.channel, value);
            return this;
        }

        public Builder creationDate(String value) {
            _transaction.put(CrosswordPageViewModelMeta.creationDate, value);
            return this;
        }

        public Builder modificationDate(String value) {
            _transaction.put(CrosswordPageViewModelMeta.modificationDate, value);
            return this;
        }

        public Builder publicationDate(String value) {
            _transaction.put(CrosswordPageViewModelMeta.publicationDate, value);
            return this;
        }

        public Builder templateName(String value) {
            _transaction.put(CrosswordPageViewModelMeta.templateName, value);
            return this;
        }

        public Builder sectionColor(ComponentRGBColor value) {
            _transaction.put(CrosswordPageViewModelMeta.sectionColor, value);
            return this;
        }

        public Builder sectionName(String value) {
            _transaction.put(CrosswordPageViewModelMeta.sectionName, value);
            return this;
        }

        public Builder sectionImage(ImageComponent value) {
            _transaction.put(CrosswordPageViewModelMeta.sectionImage, value);
            return this;
        }

        public Builder mainAuthor(AuthorViewModel value) {
            _transaction.put(CrosswordPageViewModelMeta.mainAuthor, value);
            return this;
        }

        public Builder otherAuthors(List<AuthorViewModel> value) {
            _transaction.put(CrosswordPageViewModelMeta.otherAuthors, value);
            return this;
        }

        public Builder visualHeader(HeaderViewModel value) {
            _transaction.put(CrosswordPageViewModelMeta.visualHeader, value);
            return this;
        }

        public Builder hasVisualHeader(Boolean value) {
            _transaction.put(CrosswordPageViewModelMeta.hasVisualHeader, value);
            return this;
        }

        public Builder hasVisualPlaceholder(Boolean value) {
            _transaction.put(CrosswordPageViewModelMeta.hasVisualPlaceholder, value);
            return this;
        }

        public Builder visualFooter(MediaInfoViewModel value) {
            _transaction.put(CrosswordPageViewModelMeta.visualFooter, value);
            return this;
        }

        public Builder chapterViewModels(List<ChapterViewModel> value) {
            _transaction.put(CrosswordPageViewModelMeta.chapterViewModels, value);
            return this;
        }

        public Builder sideBySideChapterViewModels(List<List<ChapterViewModel>> value) {
            _transaction.put(CrosswordPageViewModelMeta.sideBySideChapterViewModels, value);
            return this;
        }

        public Builder actions(List<ButtonComponent> value) {
            _transaction.put(CrosswordPageViewModelMeta.actions, value);
            return this;
        }

        public Builder slideshow(SlideshowViewModel value) {
            _transaction.put(CrosswordPageViewModelMeta.slideshow, value);
            return this;
        }

        public Builder slideshowButton(ButtonComponent value) {
            _transaction.put(CrosswordPageViewModelMeta.slideshowButton, value);
            return this;
        }

        public Builder sponsoredMessage(String value) {
            _transaction.put(CrosswordPageViewModelMeta.sponsoredMessage, value);
            return this;
        }

        public Builder contentType(ContentType value) {
            _transaction.put(CrosswordPageViewModelMeta.contentType, value);
            return this;
        }

        public Builder locale(String value) {
            _transaction.put(CrosswordPageViewModelMeta.locale, value);
            return this;
        }

        public Builder adComponents(List<AdComponent> value) {
            _transaction.put(CrosswordPageViewModelMeta.adComponents, value);
            return this;
        }

        public Builder inlineAdComponent(AdComponent value) {
            _transaction.put(CrosswordPageViewModelMeta.inlineAdComponent, value);
            return this;
        }

        public Builder purchaseCallToAction(Component value) {
            _transaction.put(CrosswordPageViewModelMeta.purchaseCallToAction, value);
            return this;
        }

        public Builder badge(ImageComponent value) {
            _transaction.put(CrosswordPageViewModelMeta.badge, value);
            return this;
        }

        public Builder metadata(MetadataViewModel value) {
            _transaction.put(CrosswordPageViewModelMeta.metadata, value);
            return this;
        }

        public Builder closeAction(CloseAction value) {
            _transaction.put(CrosswordPageViewModelMeta.closeAction, value);
            return this;
        }

        /**
         * Accepts null, as the nullable getter does.
         */
        public Builder panelTop(@Nullable PagePanelTopViewModel value) {
            _transaction.put(CrosswordPageViewModelMeta.panelTop, value);
            return this;
        }

        /**
         * Gives the hook the same transaction that holds the builder's values, then applies it and
         * returns the instance.
         */
        @Nonnull
        public CrosswordPageViewModelBase build() {
            // Runs after all builder puts, so any default put here is added to the transaction
            // after them.
            _instance.applyDefaults(_transaction);

            // The fields are written only here. Before this call the instance returned by build()
            // would hold none of the values.
            _transaction.apply();
            // Returns the same instance that was created with the Builder, not a copy.
            return _instance;
        }
    }
}
