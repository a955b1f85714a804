/*
 * Holds the state of a calendar page (its calendar, event list, empty list, placeholder and
 * loading views) together with common page properties such as title, authors, ads and metadata.
 * Every typed getter reads and every setter writes through one SimpleViewModel delegate, keyed by
 * the static field descriptors in CalendarPageViewModelMeta. Observation, attach/detach hooks and
 * subscriptions are forwarded to that same delegate, and Android data-binding callbacks are
 * bridged through an adapter fed by observeAll(). Instances come from Builder, which stages values
 * in one FieldsTransaction and applies it in build(). Later batched changes go through
 * startTransaction(), and validateNonnull() checks the four fields marked nonnull.
 */
package com.evtevia.kit.viewmodel.calendar;

import androidx.databinding.Observable;

import com.dralanor.scratch.core.SCRATCHStringUtils;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;
import com.dralanor.scratch.model.SCRATCHBuilderCheck;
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
import com.dralanor.scratch.viewmodel.layout.component.LinearComponent;
import com.dralanor.scratch.viewmodel.layout.component.ReusableListComponent;
import com.dralanor.scratch.viewmodel.layout.component.ReusableViewModel;
import com.dralanor.scratch.viewmodel.layout.component.ViewComponent;
import com.dralanor.scratch.viewmodel.layout.component.animation.AnimationComponent;
import com.evtevia.kit.layout.evtevia.AdComponent;
import com.evtevia.kit.layout.evtevia.CalendarComponent;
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

@SuppressWarnings("unchecked")
public class CalendarPageViewModelBase implements CalendarPageViewModel {
    /**
     * Single store for every field of this view model. It must stay declared above
     * androidObservableAdapter: Java runs field initializers in textual order, and the adapter's
     * initializer calls observeAll(), which reads this field, so swapping them would throw a
     * NullPointerException during construction.
     */
    private final SimpleViewModel simpleViewModelDelegate = new SimpleViewModel();

    /**
     * Bridges the delegate's all-fields observable to Android data binding. Its source is the
     * observable returned by observeAll() when the object is built, and the two property-changed
     * callback methods below register and remove listeners here.
     */
    private SCRATCHAndroidGenericObservableAdapter androidObservableAdapter = new SCRATCHAndroidGenericObservableAdapter(this, observeAll());

    /**
     * Descriptor object returned by meta(), built with a reference to this instance. One is
     * created per view model, and it is final, so meta() keeps returning the same object for the
     * instance's lifetime.
     */
    private final CalendarPageViewModelMeta _meta = new CalendarPageViewModelMeta(this, true, false);

    /**
     * Package-private, so code outside this package gets instances through builder(). A bare
     * instance has no nonnull fields set, so validateNonnull() on it would list all four names
     * until they are stored.
     */
    CalendarPageViewModelBase() {
    }

    @Nonnull
    public CalendarPageViewModel validateNonnull() {
        // All four nonnull fields are checked before anything is thrown, so one exception names
        // every missing field. If only events and loadingContainer are unset, the message is "Null
        // nonnull fields: events, loadingContainer", in the order of these checks. When nothing is
        // missing it returns this, so it can be chained after build(). build() itself does not
        // call it.
        List<String> nullPropertiesList = new ArrayList<>();
        if (getEvents() == null) {
            nullPropertiesList.add("events");
        }
        if (getPlaceholderVisible() == null) {
            nullPropertiesList.add("placeholderVisible");
        }
        if (getLoadingAnimation() == null) {
            nullPropertiesList.add("loadingAnimation");
        }
        if (getLoadingContainer() == null) {
            nullPropertiesList.add("loadingContainer");
        }
        if (!nullPropertiesList.isEmpty()) {
            throw new SCRATCHModelNullFieldException("Null nonnull fields: " + SCRATCHStringUtils.join(nullPropertiesList, ", "));
        }
        return this;
    }

    @Override
    public CalendarPageViewModelMeta meta() {
        return _meta;
    }

    /**
     * Both hashCode and equals defer to the delegate, which keeps the two consistent: equal
     * instances share a delegate-derived hash.
     */
    @Override
    public int hashCode() {
        return simpleViewModelDelegate.hashCode();
    }

    @Override
    public <T> SCRATCHObservable<T> observeOne(FieldInterface<T> field) {
        // Observes one field, identified by the same descriptor used by getField and updateField.
        return simpleViewModelDelegate.observeOne(field);
    }

    @Override
    public SCRATCHObservable<Fields> observe(List<? extends FieldInterface> fields) {
        return simpleViewModelDelegate.observe(fields);
    }

    @Override
    public SCRATCHObservable<Fields> observeAll() {
        // Observable over all fields. Besides callers, it is also the source given to
        // androidObservableAdapter at construction.
        return simpleViewModelDelegate.observeAll();
    }

    /**
     * Synchronized on this instance, as is cancel(); the other forwarding methods are not. Both
     * applyDefaults() and startTransaction() obtain their transaction here, as does the Builder
     * for its private instance.
     */
    public synchronized FieldsTransaction updateFields() {
        return simpleViewModelDelegate.updateFields();
    }

    public <T> void cancelAndReplaceField(FieldInterface<T> fieldInterface, T newValue) {
        simpleViewModelDelegate.cancelAndReplaceField(fieldInterface, newValue);
    }

    @Override
    public <T> void updateField(FieldInterface<T> field, T value) {
        // Every typed setter below funnels into this call with its CalendarPageViewModelMeta
        // descriptor. Each call is a separate update, unlike a transaction, which stages several
        // puts and commits them in one apply().
        simpleViewModelDelegate.updateField(field, value);
    }

    @Override
    public <T> T getField(FieldInterface<T> field) {
        // Every typed getter funnels into this call. The value stored for a descriptor is returned
        // as-is, with no nullness check.
        return simpleViewModelDelegate.getField(field);
    }

    @Override
    public synchronized void cancel() {
        simpleViewModelDelegate.cancel();
    }

    /**
     * attach and detach are final, so subclasses cannot override them. Behaviour for these moments
     * is supplied through setAttachRunnable and setDetachRunnable, which hand the runnables to the
     * delegate.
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
     * Exposes the delegate's subscription manager, so subscriptions made through it belong to the
     * same delegate that holds the fields.
     */
    public SCRATCHSubscriptionManager subscriptionManager() {
        return simpleViewModelDelegate.subscriptionManager();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // The instanceof test accepts subclasses too, so a subclass instance and a base instance
        // compare equal whenever their delegates do. Any other type, including null, gives false.
        if (!(o instanceof CalendarPageViewModelBase)) return false;

        CalendarPageViewModelBase that = (CalendarPageViewModelBase) o;

        return simpleViewModelDelegate.equals(that.simpleViewModelDelegate);
    }

    /**
     * Nullable getters may return null at any time. The calendar, reusable list and empty list are
     * not among the fields validateNonnull checks.
     */
    @Override
    @Nullable public
    CalendarComponent getCalendar() {
        return getField(CalendarPageViewModelMeta.calendar);
    }

    @Override
    @Nullable public
    ReusableListComponent getReusableList() {
        return getField(CalendarPageViewModelMeta.reusableList);
    }

    @Override
    @Nullable public
    LinearComponent getEmptyList() {
        return getField(CalendarPageViewModelMeta.emptyList);
    }

    @Override
    @Nonnull public
    List<ReusableViewModel> getEvents() {
        return getField(CalendarPageViewModelMeta.events);
    }

    @Override
    @Nonnull public
    Boolean getPlaceholderVisible() {
        // Returns a boxed Boolean, so unboxing it into a primitive before the field is set throws
        // a NullPointerException.
        return getField(CalendarPageViewModelMeta.placeholderVisible);
    }

    @Override
    @Nonnull public
    AnimationComponent getLoadingAnimation() {
        return getField(CalendarPageViewModelMeta.loadingAnimation);
    }

    @Override
    @Nonnull public
    ViewComponent getLoadingContainer() {
        return getField(CalendarPageViewModelMeta.loadingContainer);
    }

    /**
     * Getters from here to getInlineAdComponent carry no nullness annotation in this class and
     * return whatever was last stored for their descriptor, including null.
     */
    @Override public
    Component getRootComponent() {
        return getField(CalendarPageViewModelMeta.rootComponent);
    }

    @Override public
    String getId() {
        return getField(CalendarPageViewModelMeta.id);
    }

    @Override public
    String getTitle() {
        return getField(CalendarPageViewModelMeta.title);
    }

    @Override public
    String getLead() {
        return getField(CalendarPageViewModelMeta.lead);
    }

    @Override public
    String getChannel() {
        return getField(CalendarPageViewModelMeta.channel);
    }

    @Override public
    String getCreationDate() {
        return getField(CalendarPageViewModelMeta.creationDate);
    }

    @Override public
    String getModificationDate() {
        return getField(CalendarPageViewModelMeta.modificationDate);
    }

    @Override public
    String getPublicationDate() {
        return getField(CalendarPageViewModelMeta.publicationDate);
    }

    @Override public
    String getTemplateName() {
        return getField(CalendarPageViewModelMeta.templateName);
    }

    @Override public
    ComponentRGBColor getSectionColor() {
        return getField(CalendarPageViewModelMeta.sectionColor);
    }

    @Override public
    String getSectionName() {
        return getField(CalendarPageViewModelMeta.sectionName);
    }

    @Override public
    ImageComponent getSectionImage() {
        return getField(CalendarPageViewModelMeta.sectionImage);
    }

    @Override public
    AuthorViewModel getMainAuthor() {
        return getField(CalendarPageViewModelMeta.mainAuthor);
    }

    @Override public
    List<AuthorViewModel> getOtherAuthors() {
        return getField(CalendarPageViewModelMeta.otherAuthors);
    }

    @Override public
    HeaderViewModel getVisualHeader() {
        return getField(CalendarPageViewModelMeta.visualHeader);
    }

    /**
     * Like hasVisualPlaceholder, this returns a boxed Boolean that is null until set, so callers
     * using it in a condition must handle null before unboxing.
     */
    @Override public
    Boolean hasVisualHeader() {
        return getField(CalendarPageViewModelMeta.hasVisualHeader);
    }

    @Override public
    Boolean hasVisualPlaceholder() {
        return getField(CalendarPageViewModelMeta.hasVisualPlaceholder);
    }

    @Override public
    MediaInfoViewModel getVisualFooter() {
        return getField(CalendarPageViewModelMeta.visualFooter);
    }

    @Override public
    List<ChapterViewModel> getChapterViewModels() {
        return getField(CalendarPageViewModelMeta.chapterViewModels);
    }

    /**
     * The nested lists are stored and returned by reference. A change made to them afterwards is
     * not a field update through updateField.
     */
    @Override public
    List<List<ChapterViewModel>> getSideBySideChapterViewModels() {
        return getField(CalendarPageViewModelMeta.sideBySideChapterViewModels);
    }

    @Override public
    List<ButtonComponent> actions() {
        return getField(CalendarPageViewModelMeta.actions);
    }

    @Override public
    SlideshowViewModel getSlideshow() {
        return getField(CalendarPageViewModelMeta.slideshow);
    }

    @Override public
    ButtonComponent getSlideshowButton() {
        return getField(CalendarPageViewModelMeta.slideshowButton);
    }

    @Override public
    String sponsoredMessage() {
        return getField(CalendarPageViewModelMeta.sponsoredMessage);
    }

    @Override public
    ContentType getContentType() {
        return getField(CalendarPageViewModelMeta.contentType);
    }

    @Override public
    String getLocale() {
        return getField(CalendarPageViewModelMeta.locale);
    }

    @Override public
    List<AdComponent> getAdComponents() {
        return getField(CalendarPageViewModelMeta.adComponents);
    }

    @Override public
    AdComponent getInlineAdComponent() {
        return getField(CalendarPageViewModelMeta.inlineAdComponent);
    }

    @Override public
    Component getPurchaseCallToAction() {
        return getField(CalendarPageViewModelMeta.purchaseCallToAction);
    }

    @Override public
    ImageComponent getBadge() {
        return getField(CalendarPageViewModelMeta.badge);
    }

    @Override public
    MetadataViewModel getMetadata() {
        return getField(CalendarPageViewModelMeta.metadata);
    }

    @Override public
    CloseAction getCloseAction() {
        return getField(CalendarPageViewModelMeta.closeAction);
    }

    @Override
    @Nullable public
    PagePanelTopViewModel getPanelTop() {
        return getField(CalendarPageViewModelMeta.panelTop);
    }

    /**
     * Each setter stores one field through updateField. Setting several fields this way produces
     * several updates, while startTransaction() groups them into a single apply().
     */
    public
    void setCalendar(@Nullable final CalendarComponent value) {
        updateField(CalendarPageViewModelMeta.calendar, value);
    }

    public
    void setReusableList(@Nullable final ReusableListComponent value) {
        updateField(CalendarPageViewModelMeta.reusableList, value);
    }

    public
    void setEmptyList(@Nullable final LinearComponent value) {
        updateField(CalendarPageViewModelMeta.emptyList, value);
    }

    public
    void setEvents(@Nonnull final List<ReusableViewModel> value) {
        updateField(CalendarPageViewModelMeta.events, value);
    }

    public
    void setPlaceholderVisible(@Nonnull final Boolean value) {
        updateField(CalendarPageViewModelMeta.placeholderVisible, value);
    }

    public
    void setLoadingAnimation(@Nonnull final AnimationComponent value) {
        updateField(CalendarPageViewModelMeta.loadingAnimation, value);
    }

    public
    void setLoadingContainer(@Nonnull final ViewComponent value) {
        updateField(CalendarPageViewModelMeta.loadingContainer, value);
    }

    public
    void setRootComponent(Component value) {
        updateField(CalendarPageViewModelMeta.rootComponent, value);
    }

    public
    void setId(String value) {
        updateField(CalendarPageViewModelMeta.id, value);
    }

    public
    void setTitle(String value) {
        updateField(CalendarPageViewModelMeta.title, value);
    }

    public
    void setLead(String value) {
        updateField(CalendarPageViewModelMeta.lead, value);
    }

    public
    void setChannel(String value) {
        updateField(CalendarPageViewModelMeta.channel, value);
    }

    public
    void setCreationDate(String value) {
        updateField(CalendarPageViewModelMeta.creationDate, value);
    }

    public
    void setModificationDate(String value) {
        updateField(CalendarPageViewModelMeta.modificationDate, value);
    }

    public
    void setPublicationDate(String value) {
        updateField(CalendarPageViewModelMeta.publicationDate, value);
    }

    public
    void setTemplateName(String value) {
        updateField(CalendarPageViewModelMeta.templateName, value);
    }

    public
    void setSectionColor(ComponentRGBColor value) {
        updateField(CalendarPageViewModelMeta.sectionColor, value);
    }

    public
    void setSectionName(String value) {
        updateField(CalendarPageViewModelMeta.sectionName, value);
    }

    public
    void setSectionImage(ImageComponent value) {
        updateField(CalendarPageViewModelMeta.sectionImage, value);
    }

    public
    void setMainAuthor(AuthorViewModel value) {
        updateField(CalendarPageViewModelMeta.mainAuthor, value);
    }

    public
    void setOtherAuthors(List<AuthorViewModel> value) {
        updateField(CalendarPageViewModelMeta.otherAuthors, value);
    }

    public
    void setVisualHeader(HeaderViewModel value) {
        updateField(CalendarPageViewModelMeta.visualHeader, value);
    }

    /**
     * Accepts null, which later reaches callers of hasVisualHeader() as a null Boolean.
     */
    public
    void setHasVisualHeader(Boolean value) {
        updateField(CalendarPageViewModelMeta.hasVisualHeader, value);
    }

    public
    void setHasVisualPlaceholder(Boolean value) {
        updateField(CalendarPageViewModelMeta.hasVisualPlaceholder, value);
    }

    public
    void setVisualFooter(MediaInfoViewModel value) {
        updateField(CalendarPageViewModelMeta.visualFooter, value);
    }

    public
    void setChapterViewModels(List<ChapterViewModel> value) {
        updateField(CalendarPageViewModelMeta.chapterViewModels, value);
    }

    public
    void setSideBySideChapterViewModels(List<List<ChapterViewModel>> value) {
        updateField(CalendarPageViewModelMeta.sideBySideChapterViewModels, value);
    }

    public
    void setActions(List<ButtonComponent> value) {
        updateField(CalendarPageViewModelMeta.actions, value);
    }

    public
    void setSlideshow(SlideshowViewModel value) {
        updateField(CalendarPageViewModelMeta.slideshow, value);
    }

    public
    void setSlideshowButton(ButtonComponent value) {
        updateField(CalendarPageViewModelMeta.slideshowButton, value);
    }

    public
    void setSponsoredMessage(String value) {
        updateField(CalendarPageViewModelMeta.sponsoredMessage, value);
    }

    public
    void setContentType(ContentType value) {
        updateField(CalendarPageViewModelMeta.contentType, value);
    }

    public
    void setLocale(String value) {
        updateField(CalendarPageViewModelMeta.locale, value);
    }

    public
    void setAdComponents(List<AdComponent> value) {
        updateField(CalendarPageViewModelMeta.adComponents, value);
    }

    public
    void setInlineAdComponent(AdComponent value) {
        updateField(CalendarPageViewModelMeta.inlineAdComponent, value);
    }

    public
    void setPurchaseCallToAction(Component value) {
        updateField(CalendarPageViewModelMeta.purchaseCallToAction, value);
    }

    public
    void setBadge(ImageComponent value) {
        updateField(CalendarPageViewModelMeta.badge, value);
    }

    public
    void setMetadata(MetadataViewModel value) {
        updateField(CalendarPageViewModelMeta.metadata, value);
    }

    public
    void setCloseAction(CloseAction value) {
        updateField(CalendarPageViewModelMeta.closeAction, value);
    }

    public
    void setPanelTop(@Nullable final PagePanelTopViewModel value) {
        updateField(CalendarPageViewModelMeta.panelTop, value);
    }

    @Override
    public void addOnPropertyChangedCallback(Observable.OnPropertyChangedCallback callback) {
        // Callbacks go to the adapter, which follows the observable captured from observeAll()
        // when this instance was created.
        androidObservableAdapter.addOnPropertyChangedCallback(callback);
    }

    @Override
    public void removeOnPropertyChangedCallback(Observable.OnPropertyChangedCallback callback) {
        androidObservableAdapter.removeOnPropertyChangedCallback(callback);
    }

    /**
     * Opens a transaction, lets the overload below put default values into it, then applies it and
     * returns this for chaining. With the base overload empty, the transaction applied here
     * carries no puts.
     */
    public CalendarPageViewModelBase applyDefaults() {
        FieldsTransaction transaction = updateFields();
        applyDefaults(transaction);
        transaction.apply();
        return this;
    }

    /**
     * Nothing put through the returned builder is committed until its apply() is called. No
     * defaults are added, unlike build().
     */
    public TransactionBuilder startTransaction() {
        return new TransactionBuilder(updateFields());
    }

    @Nonnull
    public static Builder builder() {
        return new Builder();
    }



    /**
     * Hook for default values, empty in this class; a subclass may override it to put fields into
     * the given transaction. build() calls it after all Builder setters have put their values and
     * before apply(), and applyDefaults() calls it on a fresh transaction.
     */
    public void applyDefaults(FieldsTransaction _transaction) {

    }



    /**
     * The annotation lists the same four fields that validateNonnull() checks. Each Builder owns
     * one instance and one transaction, created when the Builder is constructed.
     */
    @SCRATCHBuilderCheck({"events","placeholderVisible","loadingAnimation","loadingContainer"})
    public static class Builder {
        private final CalendarPageViewModelBase _instance = new CalendarPageViewModelBase();
        // Must come after _instance, since field initializers run top to bottom and this one calls
        // _instance.updateFields(). Every Builder method puts into this transaction rather than
        // calling the instance's setters.
        private final FieldsTransaction _transaction = _instance.updateFields();


        // Package-private, so outside code obtains a Builder only through
        // CalendarPageViewModelBase.builder().
        Builder() {

        }

        // Each Builder method puts one value under its descriptor and returns this, so calls
        // chain. The order of calls between the Builder's setters does not change which descriptor
        // a value goes to.
        public
        Builder calendar(@Nullable CalendarComponent value) {
            _transaction.put(CalendarPageViewModelMeta.calendar, value);
            return this;
        }

        public
        Builder reusableList(@Nullable ReusableListComponent value) {
            _transaction.put(CalendarPageViewModelMeta.reusableList, value);
            return this;
        }

        public
        Builder emptyList(@Nullable LinearComponent value) {
            _transaction.put(CalendarPageViewModelMeta.emptyList, value);
            return this;
        }

        // Null is not checked here. A null events list is staged, applied by build(), and reported
        // only if validateNonnull() is called afterwards.
        public
        Builder events(@Nonnull List<ReusableViewModel> value) {
            _transaction.put(CalendarPageViewModelMeta.events, value);
            return this;
        }

        public
        Builder placeholderVisible(@Nonnull Boolean value) {
            _transaction.put(CalendarPageViewModelMeta.placeholderVisible, value);
            return this;
        }

        public
        Builder loadingAnimation(@Nonnull AnimationComponent value) {
            _transaction.put(CalendarPageViewModelMeta.loadingAnimation, value);
            return this;
        }

        public
        Builder loadingContainer(@Nonnull ViewComponent value) {
            _transaction.put(CalendarPageViewModelMeta.loadingContainer, value);
            return this;
        }

        public
        Builder rootComponent(Component value) {
            _transaction.put(CalendarPageViewModelMeta.rootComponent, value);
            return this;
        }

        public
        Builder id(String value) {
            _transaction.put(CalendarPageViewModelMeta.id, value);
            return this;
        }

        public
        Builder title(String value) {
            _transaction.put(CalendarPageViewModelMeta.title, value);
            return this;
        }

        public
        Builder lead(String value) {
            _transaction.put(CalendarPageViewModelMeta.lead, value);
            return this;
        }

        public
        Builder channel(String value) {
            _transaction.put(CalendarPageViewModelMeta.channel, value);
            return this;
        }

        public
        Builder creationDate(String value) {
            _transaction.put(CalendarPageViewModelMeta.creationDate, value);
            return this;
        }

        public
        Builder modificationDate(String value) {
            _transaction.put(CalendarPageViewModelMeta.modificationDate, value);
            return this;
        }

        public
        Builder publicationDate(String value) {
            _transaction.put(CalendarPageViewModelMeta.publicationDate, value);
            return this;
        }

        public
        Builder templateName(String value) {
            _transaction.put(CalendarPageViewModelMeta.templateName, value);
            return this;
        }

        public
        Builder sectionColor(ComponentRGBColor value) {
            _transaction.put(CalendarPageViewModelMeta.sectionColor, value);
            return this;
        }

        public
        Builder sectionName(String value) {
            _transaction.put(CalendarPageViewModelMeta.sectionName, value);
            return this;
        }

        public
        Builder sectionImage(ImageComponent value) {
            _transaction.put(CalendarPageViewModelMeta.sectionImage, value);
            return this;
        }

        public
        Builder mainAuthor(AuthorViewModel value) {
            _transaction.put(CalendarPageViewModelMeta.mainAuthor, value);
            return this;
        }

        public
        Builder otherAuthors(List<AuthorViewModel> value) {
            _transaction.put(CalendarPageViewModelMeta.otherAuthors, value);
            return this;
        }

        public
        Builder visualHeader(HeaderViewModel value) {
            _transaction.put(CalendarPageViewModelMeta.visualHeader, value);
            return this;
        }

        public
        Builder hasVisualHeader(Boolean value) {
            _transaction.put(CalendarPageViewModelMeta.hasVisualHeader, value);
            return this;
        }

        public
        Builder hasVisualPlaceholder(Boolean value) {
            _transaction.put(CalendarPageViewModelMeta.hasVisualPlaceholder, value);
            return this;
        }

        public
        Builder visualFooter(MediaInfoViewModel value) {
            _transaction.put(CalendarPageViewModelMeta.visualFooter, value);
            return this;
        }

        public
        Builder chapterViewModels(List<ChapterViewModel> value) {
            _transaction.put(CalendarPageViewModelMeta.chapterViewModels, value);
            return this;
        }

        public
        Builder sideBySideChapterViewModels(List<List<ChapterViewModel>> value) {
            _transaction.put(CalendarPageViewModelMeta.sideBySideChapterViewModels, value);
            return this;
        }

        public
        Builder actions(List<ButtonComponent> value) {
            _transaction.put(CalendarPageViewModelMeta.actions, value);
            return this;
        }

        public
        Builder slideshow(SlideshowViewModel value) {
            _transaction.put(CalendarPageViewModelMeta.slideshow, value);
            return this;
        }

        public
        Builder slideshowButton(ButtonComponent value) {
            _transaction.put(CalendarPageViewModelMeta.slideshowButton, value);
            return this;
        }

        public
        Builder sponsoredMessage(String value) {
            _transaction.put(CalendarPageViewModelMeta.sponsoredMessage, value);
            return this;
        }

        public
        Builder contentType(ContentType value) {
            _transaction.put(CalendarPageViewModelMeta.contentType, value);
            return this;
        }

        public
        Builder locale(String value) {
            _transaction.put(CalendarPageViewModelMeta.locale, value);
            return this;
        }

        public
        Builder adComponents(List<AdComponent> value) {
            _transaction.put(CalendarPageViewModelMeta.adComponents, value);
            return this;
        }

        public
        Builder inlineAdComponent(AdComponent value) {
            _transaction.put(CalendarPageViewModelMeta.inlineAdComponent, value);
            return this;
        }

        public
        Builder purchaseCallToAction(Component value) {
            _transaction.put(CalendarPageViewModelMeta.purchaseCallToAction, value);
            return this;
        }

        public
        Builder badge(ImageComponent value) {
            _transaction.put(CalendarPageViewModelMeta.badge, value);
            return this;
        }

        public
        Builder metadata(MetadataViewModel value) {
            _transaction.put(CalendarPageViewModelMeta.metadata, value);
            return this;
        }

        public
        Builder closeAction(CloseAction value) {
            _transaction.put(CalendarPageViewModelMeta.closeAction, value);
            return this;
        }

        // Last setter, following the same put-and-return pattern. Null is allowed, as on the
        // instance's own setPanelTop.
        public
        Builder panelTop(@Nullable final PagePanelTopViewModel value) {
            _transaction.put(CalendarPageViewModelMeta.panelTop, value);
            return this;
        }

        @Nonnull
        public CalendarPageViewModelBase build() {
            // Defaults are added to the same transaction that holds the builder values, then the
            // whole transaction is applied at once. The builder's single instance is returned, and
            // no nonnull validation is run, so callers needing that check call validateNonnull()
            // on the result.
            _instance.applyDefaults(_transaction);
            _transaction.apply();
            return _instance;
        }
    }

    /**
     * Same setters as Builder, but over a transaction taken from an existing instance via
     * startTransaction(). It does not run applyDefaults, and it returns no instance: apply() is
     * the only way to commit.
     */
    public static class TransactionBuilder {
        private final FieldsTransaction _transaction;

        /**
         * Package-private. The wrapped transaction comes from the owning instance's
         * updateFields(), so puts here target that instance.
         */
        TransactionBuilder(FieldsTransaction transaction) {
            _transaction = transaction;
        }

        /**
         * Each method stages one put on the wrapped transaction and returns this for chaining.
         */
        public
        TransactionBuilder calendar(@Nullable CalendarComponent value) {
            _transaction.put(CalendarPageViewModelMeta.calendar, value);
            return this;
        }

        public
        TransactionBuilder reusableList(@Nullable ReusableListComponent value) {
            _transaction.put(CalendarPageViewModelMeta.reusableList, value);
            return this;
        }

        public
        TransactionBuilder emptyList(@Nullable LinearComponent value) {
            _transaction.put(CalendarPageViewModelMeta.emptyList, value);
            return this;
        }

        public
        TransactionBuilder events(@Nonnull List<ReusableViewModel> value) {
            _transaction.put(CalendarPageViewModelMeta.events, value);
            return this;
        }

        public
        TransactionBuilder placeholderVisible(@Nonnull Boolean value) {
            _transaction.put(CalendarPageViewModelMeta.placeholderVisible, value);
            return this;
        }

        public
        TransactionBuilder loadingAnimation(@Nonnull AnimationComponent value) {
            _transaction.put(CalendarPageViewModelMeta.loadingAnimation, value);
            return this;
        }

        public
        TransactionBuilder loadingContainer(@Nonnull ViewComponent value) {
            _transaction.put(CalendarPageViewModelMeta.loadingContainer, value);
            return this;
        }

        public
        TransactionBuilder rootComponent(Component value) {
            _transaction.put(CalendarPageViewModelMeta.rootComponent, value);
            return this;
        }

        public
        TransactionBuilder id(String value) {
            _transaction.put(CalendarPageViewModelMeta.id, value);
            return this;
        }

        public
        TransactionBuilder title(String value) {
            _transaction.put(CalendarPageViewModelMeta.title, value);
            return this;
        }

        public
        TransactionBuilder lead(String value) {
            _transaction.put(CalendarPageViewModelMeta.lead, value);
            return this;
        }

        public
        TransactionBuilder channel(String value) {
            _transaction.put(CalendarPageViewModelMeta.channel, value);
            return this;
        }

        public
        TransactionBuilder creationDate(String value) {
            _transaction.put(CalendarPageViewModelMeta.creationDate, value);
            return this;
        }

        public
        TransactionBuilder modificationDate(String value) {
            _transaction.put(CalendarPageViewModelMeta.modificationDate, value);
            return this;
        }

        public
        TransactionBuilder publicationDate(String value) {
            _transaction.put(CalendarPageViewModelMeta.publicationDate, value);
            return this;
        }

        public
        TransactionBuilder templateName(String value) {
            _transaction.put(CalendarPageViewModelMeta.templateName, value);
            return this;
        }

        public
        TransactionBuilder sectionColor(ComponentRGBColor value) {
            _transaction.put(CalendarPageViewModelMeta.sectionColor, value);
            return this;
        }

        public
        TransactionBuilder sectionName(String value) {
            _transaction.put(CalendarPageViewModelMeta.sectionName, value);
            return this;
        }

        public
        TransactionBuilder sectionImage(ImageComponent value) {
            _transaction.put(CalendarPageViewModelMeta.sectionImage, value);
            return this;
        }

        public
        TransactionBuilder mainAuthor(AuthorViewModel value) {
            _transaction.put(CalendarPageViewModelMeta.mainAuthor, value);
            return this;
        }

        public
        TransactionBuilder otherAuthors(List<AuthorViewModel> value) {
            _transaction.put(CalendarPageViewModelMeta.otherAuthors, value);
            return this;
        }

        public
        TransactionBuilder visualHeader(HeaderViewModel value) {
            _transaction.put(CalendarPageViewModelMeta.visualHeader, value);
            return this;
        }

        public
        TransactionBuilder hasVisualHeader(Boolean value) {
            _transaction.put(CalendarPageViewModelMeta.hasVisualHeader, value);
            return this;
        }

        public
        TransactionBuilder hasVisualPlaceholder(Boolean value) {
            _transaction.put(CalendarPageViewModelMeta.hasVisualPlaceholder, value);
            return this;
        }

        public
        TransactionBuilder visualFooter(MediaInfoViewModel value) {
            _transaction.put(CalendarPageViewModelMeta.visualFooter, value);
            return this;
        }

        public
        TransactionBuilder chapterViewModels(List<ChapterViewModel> value) {
            _transaction.put(CalendarPageViewModelMeta.chapterViewModels, value);
            return this;
        }

        public
        TransactionBuilder sideBySideChapterViewModels(List<List<ChapterViewModel>> value) {
            _transaction.put(CalendarPageViewModelMeta.sideBySideChapterViewModels, value);
            return this;
        }

        public
        TransactionBuilder actions(List<ButtonComponent> value) {
            _transaction.put(CalendarPageViewModelMeta.actions, value);
            return this;
        }

        public
        TransactionBuilder slideshow(SlideshowViewModel value) {
            _transaction.put(CalendarPageViewModelMeta.slideshow, value);
            return this;
        }

        public
        TransactionBuilder slideshowButton(ButtonComponent value) {
            _transaction.put(CalendarPageViewModelMeta.slideshowButton, value);
            return this;
        }

        public
        TransactionBuilder sponsoredMessage(String value) {
            _transaction.put(CalendarPageViewModelMeta.sponsoredMessage, value);
            return this;
        }

        public
        TransactionBuilder contentType(ContentType value) {
            _transaction.put(CalendarPageViewModelMeta.contentType, value);
            return this;
        }

        public
        TransactionBuilder locale(String value) {
            _transaction.put(CalendarPageViewModelMeta.locale, value);
            return this;
        }

        public
        TransactionBuilder adComponents(List<AdComponent> value) {
            _transaction.put(CalendarPageViewModelMeta.adComponents, value);
            return this;
        }

        public
        TransactionBuilder inlineAdComponent(AdComponent value) {
            _transaction.put(CalendarPageViewModelMeta.inlineAdComponent, value);
            return this;
        }

        public
        TransactionBuilder purchaseCallToAction(Component value) {
            _transaction.put(CalendarPageViewModelMeta.purchaseCallToAction, value);
            return this;
        }

        public
        TransactionBuilder badge(ImageComponent value) {
            _transaction.put(CalendarPageViewModelMeta.badge, value);
            return this;
        }

        public
        TransactionBuilder metadata(MetadataViewModel value) {
            _transaction.put(CalendarPageViewModelMeta.metadata, value);
            return this;
        }

        public
        TransactionBuilder closeAction(CloseAction value) {
            _transaction.put(CalendarPageViewModelMeta.closeAction, value);
            return this;
        }

        public
        TransactionBuilder panelTop(@Nullable final PagePanelTopViewModel value) {
            // Null is staged like any other value. It reaches the instance only when apply() runs.
            _transaction.put(CalendarPageViewModelMeta.panelTop, value);
            return this;
        }

        public void apply() {
            // Commits every put staged through this builder by calling apply() on the wrapped
            // FieldsTransaction. Until this runs, the instance's getters are not changed by this
            // builder.
            _transaction.apply();
        }
    }
}
