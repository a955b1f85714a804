/*
 * Keeps a headline's display values in a SimpleViewModel delegate, keyed by the field descriptors
 * declared on HeadlineViewModelMeta, and exposes them through typed getters, single-field setters
 * and two fluent builders. Getters read with getField and setters write with updateField, one
 * field per call. Builder and TransactionBuilder instead put several values on one
 * FieldsTransaction and write them all with a single apply. Subscribers can watch one field, a
 * chosen set or all fields, and Android data binding callbacks reach the same state through an
 * adapter fed by the observeAll stream. Equality, hashing, attach, detach and cancel are all
 * forwarded to that one delegate.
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
import com.evtevia.kit.layout.ImageResources;
import com.evtevia.kit.layout.evtevia.AdComponent;
import com.evtevia.kit.model.content.ContentType;
import com.evtevia.kit.viewmodel.impl.CloseAction;
import com.evtevia.kit.viewmodel.pagetype.PagePanelTopViewModel;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * Concrete HeadlineViewModel whose behaviour lives in the delegate below; subclasses can change
 * only the parts left non-final, chiefly applyDefaults(FieldsTransaction), since attach and detach
 * are final.
 */
public class HeadlineViewModelBase implements HeadlineViewModel {
  /**
   * Owns every field value, subscription and lifecycle state of this instance; it must stay the
   * first field declared, because the next initializer already calls observeAll on it.
   */
  private final SimpleViewModel simpleViewModelDelegate = new SimpleViewModel();
  /**
   * Java runs field initializers in declaration order, so observeAll() here reaches a delegate
   * that already exists; moving this line above the delegate would make construction throw
   * NullPointerException.
   */
  private SCRATCHAndroidGenericObservableAdapter androidObservableAdapter = new SCRATCHAndroidGenericObservableAdapter(this, observeAll());
  /**
   * Passes this instance to the meta object at construction time, before the rest of the
   * constructor has run; the two boolean flags are passed as they stand.
   */
  private final HeadlineViewModelMeta _meta = new HeadlineViewModelMeta(this, true, false);

  @Nonnull
  public HeadlineViewModel validateNonnull() {
    // Names of fields that must not be null are gathered here; the method throws only when this
    // list ends up non-empty.
    List<String> nullFields = new ArrayList<String>();
    if (!nullFields.isEmpty()) {
      // The message lists the offending names joined by ", ", so a list holding title and id would
      // read "Null nonnull fields: title, id".
      throw new SCRATCHModelNullFieldException("Null nonnull fields: " + SCRATCHStringUtils.join(nullFields, ", "));
    }
    // Returning this lets the check be chained directly after build().
    return this;
  }

  @Override
  public HeadlineViewModelMeta meta() {
    return _meta;
  }

  @Override
  public int hashCode() {
    // Uses the delegate's hash so that it stays consistent with equals, which also compares only
    // the delegates.
    return simpleViewModelDelegate.hashCode();
  }

  @Override
  public <T> SCRATCHObservable<T> observeOne(FieldInterface<T> field) {
    return simpleViewModelDelegate.observeOne(field);
  }

  @Override
  public SCRATCHObservable<Fields> observe(List<? extends FieldInterface> desiredFields) {
    return simpleViewModelDelegate.observe(desiredFields);
  }

  @Override
  public SCRATCHObservable<Fields> observeAll() {
    return simpleViewModelDelegate.observeAll();
  }

  /**
   * Synchronized on this, like cancel, so opening a transaction and cancelling cannot interleave;
   * the lock covers only the opening, not the later puts or apply on the returned transaction.
   */
  public synchronized FieldsTransaction updateFields() {
    return simpleViewModelDelegate.updateFields();
  }

  /**
   * Not part of the interface, so callers need a HeadlineViewModelBase reference; the replace
   * behaviour itself is the delegate's.
   */
  public <T> void cancelAndReplaceField(FieldInterface<T> field, T value) {
    simpleViewModelDelegate.cancelAndReplaceField(field, value);
  }

  @Override
  public <T> void updateField(FieldInterface<T> field, T value) {
    simpleViewModelDelegate.updateField(field, value);
  }

  @Override
  public <T> T getField(FieldInterface<T> field) {
    return simpleViewModelDelegate.getField(field);
  }

  @Override
  public synchronized void cancel() {
    simpleViewModelDelegate.cancel();
  }

  @Override
  public final void attach() {
    simpleViewModelDelegate.attach();
  }

  @Override
  public final void detach() {
    // Final for the same reason as attach; extra work goes through setDetachRunnable.
    simpleViewModelDelegate.detach();
  }

  public void setAttachRunnable(Runnable runnable) {
    // The runnable is stored by the delegate, which decides when to run it around attach.
    simpleViewModelDelegate.setAttachRunnable(runnable);
  }

  public void setDetachRunnable(Runnable runnable) {
    // The detach counterpart of setAttachRunnable, stored by the same delegate.
    simpleViewModelDelegate.setDetachRunnable(runnable);
  }

  public SCRATCHSubscriptionManager subscriptionManager() {
    // Exposes the delegate's manager so that subscriptions made on behalf of this view model can
    // be tied to its lifecycle.
    return simpleViewModelDelegate.subscriptionManager();
  }

  @Override
  public boolean equals(Object other) {
    // Identity short-circuit avoids comparing the delegates with themselves.
    if (this == other) {
      return true;
    }
    // instanceof is false for null, so equals(null) returns false; it is true for subclasses, so a
    // subclass instance can equal a base instance whose delegate matches.
    if (!(other instanceof HeadlineViewModelBase)) {
      return false;
    }
    HeadlineViewModelBase rhs = (HeadlineViewModelBase) other;
    // Only the delegates are compared; _meta and the data binding adapter play no part in
    // equality.
    return simpleViewModelDelegate.equals(rhs.simpleViewModelDelegate);
  }

  @Override
  public String getTitle() {
    // Each getter reads exactly one descriptor, and its return type is fixed by that descriptor's
    // generic type rather than by a cast here.
    return getField(HeadlineViewModelMeta.title);
  }

  @Override
  public String mediaDate() {
    return getField(HeadlineViewModelMeta.mediaDate);
  }

  @Override
  public String getName() {
    return getField(HeadlineViewModelMeta.name);
  }

  @Override
  public ImageResources mainLogo() {
    return getField(HeadlineViewModelMeta.mainLogo);
  }

  @Override
  public Component mainImage() {
    return getField(HeadlineViewModelMeta.mainImage);
  }

  @Override
  public ImageResources grayscaleLogo() {
    return getField(HeadlineViewModelMeta.grayscaleLogo);
  }

  @Override
  public HeadlinePageViewModel getMainPage() {
    // The main page and the four numbered pages are five independent fields; setting one never
    // touches the others.
    return getField(HeadlineViewModelMeta.mainPage);
  }

  @Override
  public HeadlinePageViewModel getPage1() {
    return getField(HeadlineViewModelMeta.page1);
  }

  @Override
  public HeadlinePageViewModel getPage2() {
    return getField(HeadlineViewModelMeta.page2);
  }

  @Override
  public HeadlinePageViewModel getPage3() {
    return getField(HeadlineViewModelMeta.page3);
  }

  @Override
  public HeadlinePageViewModel getPage4() {
    return getField(HeadlineViewModelMeta.page4);
  }

  @Override
  public Component getRootComponent() {
    return getField(HeadlineViewModelMeta.rootComponent);
  }

  @Override
  public String getId() {
    return getField(HeadlineViewModelMeta.id);
  }

  @Override
  public String getLead() {
    return getField(HeadlineViewModelMeta.lead);
  }

  @Override
  public String getChannel() {
    return getField(HeadlineViewModelMeta.channel);
  }

  @Override
  public String getCreationDate() {
    return getField(HeadlineViewModelMeta.creationDate);
  }

  @Override
  public String getModificationDate() {
    return getField(HeadlineViewModelMeta.modificationDate);
  }

  @Override
  public String getPublicationDate() {
    return getField(HeadlineViewModelMeta.publicationDate);
  }

  @Override
  public String getTemplateName() {
    return getField(HeadlineViewModelMeta.templateName);
  }

  @Override
  public ComponentRGBColor getSectionColor() {
    // Returns the stored color object as it is; nothing here converts or validates it.
    return getField(HeadlineViewModelMeta.sectionColor);
  }

  @Override
  public String getSectionName() {
    return getField(HeadlineViewModelMeta.sectionName);
  }

  @Override
  public ImageComponent getSectionImage() {
    return getField(HeadlineViewModelMeta.sectionImage);
  }

  @Override
  public AuthorViewModel getMainAuthor() {
    return getField(HeadlineViewModelMeta.mainAuthor);
  }

  @Override
  public List<AuthorViewModel> getOtherAuthors() {
    // Returns the list held for the field, not one built on each call.
    return getField(HeadlineViewModelMeta.otherAuthors);
  }

  @Override
  public HeaderViewModel getVisualHeader() {
    return getField(HeadlineViewModelMeta.visualHeader);
  }

  @Override
  public Boolean hasVisualHeader() {
    // Boxed Boolean, so unboxing into a primitive boolean throws NullPointerException whenever the
    // stored value is null.
    return getField(HeadlineViewModelMeta.hasVisualHeader);
  }

  @Override
  public Boolean hasVisualPlaceholder() {
    return getField(HeadlineViewModelMeta.hasVisualPlaceholder);
  }

  @Override
  public MediaInfoViewModel getVisualFooter() {
    return getField(HeadlineViewModelMeta.visualFooter);
  }

  @Override
  public List<ChapterViewModel> getChapterViewModels() {
    return getField(HeadlineViewModelMeta.chapterViewModels);
  }

  @Override
  public List<List<ChapterViewModel>> getSideBySideChapterViewModels() {
    // A list of lists: each inner list is one group of chapters, and the groups keep the order
    // they were stored in.
    return getField(HeadlineViewModelMeta.sideBySideChapterViewModels);
  }

  @Override
  public List<ButtonComponent> actions() {
    return getField(HeadlineViewModelMeta.actions);
  }

  @Override
  public SlideshowViewModel getSlideshow() {
    return getField(HeadlineViewModelMeta.slideshow);
  }

  @Override
  public ButtonComponent getSlideshowButton() {
    return getField(HeadlineViewModelMeta.slideshowButton);
  }

  @Override
  public String sponsoredMessage() {
    return getField(HeadlineViewModelMeta.sponsoredMessage);
  }

  @Override
  public ContentType getContentType() {
    return getField(HeadlineViewModelMeta.contentType);
  }

  @Override
  public String getLocale() {
    return getField(HeadlineViewModelMeta.locale);
  }

  @Override
  public List<AdComponent> getAdComponents() {
    // The list of ad components and the single inline ad component are separate fields, read
    // independently.
    return getField(HeadlineViewModelMeta.adComponents);
  }

  @Override
  public AdComponent getInlineAdComponent() {
    return getField(HeadlineViewModelMeta.inlineAdComponent);
  }

  @Override
  public Component getPurchaseCallToAction() {
    return getField(HeadlineViewModelMeta.purchaseCallToAction);
  }

  @Override
  public ImageComponent getBadge() {
    return getField(HeadlineViewModelMeta.badge);
  }

  @Override
  public MetadataViewModel getMetadata() {
    return getField(HeadlineViewModelMeta.metadata);
  }

  @Override
  public CloseAction getCloseAction() {
    return getField(HeadlineViewModelMeta.closeAction);
  }

  @Override
  @Nullable
  public PagePanelTopViewModel getPanelTop() {
    // The only getter marked @Nullable, so callers must handle a missing panel.
    return getField(HeadlineViewModelMeta.panelTop);
  }

  public void setTitle(String value) {
    // Each setter writes immediately through updateField; to change several fields as one write,
    // use startTransaction and its apply instead.
    updateField(HeadlineViewModelMeta.title, value);
  }

  public void setMediaDate(String value) {
    updateField(HeadlineViewModelMeta.mediaDate, value);
  }

  public void setName(String value) {
    updateField(HeadlineViewModelMeta.name, value);
  }

  public void setMainLogo(ImageResources value) {
    updateField(HeadlineViewModelMeta.mainLogo, value);
  }

  public void setMainImage(Component value) {
    updateField(HeadlineViewModelMeta.mainImage, value);
  }

  public void setGrayscaleLogo(ImageResources value) {
    updateField(HeadlineViewModelMeta.grayscaleLogo, value);
  }

  public void setMainPage(HeadlinePageViewModel value) {
    // Like every setter, replaces the whole field value rather than merging into it.
    updateField(HeadlineViewModelMeta.mainPage, value);
  }

  public void setPage1(HeadlinePageViewModel value) {
    updateField(HeadlineViewModelMeta.page1, value);
  }

  public void setPage2(HeadlinePageViewModel value) {
    updateField(HeadlineViewModelMeta.page2, value);
  }

  public void setPage3(HeadlinePageViewModel value) {
    updateField(HeadlineViewModelMeta.page3, value);
  }

  public void setPage4(HeadlinePageViewModel value) {
    updateField(HeadlineViewModelMeta.page4, value);
  }

  public void setRootComponent(Component value) {
    updateField(HeadlineViewModelMeta.rootComponent, value);
  }

  public void setId(String value) {
    updateField(HeadlineViewModelMeta.id, value);
  }

  public void setLead(String value) {
    updateField(HeadlineViewModelMeta.lead, value);
  }

  public void setChannel(String value) {
    updateField(HeadlineViewModelMeta.channel, value);
  }

  public void setCreationDate(String value) {
    updateField(HeadlineViewModelMeta.creationDate, value);
  }

  public void setModificationDate(String value) {
    updateField(HeadlineViewModelMeta.modificationDate, value);
  }

  public void setPublicationDate(String value) {
    updateField(HeadlineViewModelMeta.publicationDate, value);
  }

  public void setTemplateName(String value) {
    updateField(HeadlineViewModelMeta.templateName, value);
  }

  public void setSectionColor(ComponentRGBColor value) {
    updateField(HeadlineViewModelMeta.sectionColor, value);
  }

  public void setSectionName(String value) {
    updateField(HeadlineViewModelMeta.sectionName, value);
  }

  public void setSectionImage(ImageComponent value) {
    updateField(HeadlineViewModelMeta.sectionImage, value);
  }

  public void setMainAuthor(AuthorViewModel value) {
    updateField(HeadlineViewModelMeta.mainAuthor, value);
  }

  public void setOtherAuthors(List<AuthorViewModel> value) {
    // The list is handed to the delegate as received.
    updateField(HeadlineViewModelMeta.otherAuthors, value);
  }

  public void setVisualHeader(HeaderViewModel value) {
    updateField(HeadlineViewModelMeta.visualHeader, value);
  }

  public void setHasVisualHeader(Boolean value) {
    // Accepts null as well as true or false, since the field type is the boxed Boolean.
    updateField(HeadlineViewModelMeta.hasVisualHeader, value);
  }

  public void setHasVisualPlaceholder(Boolean value) {
    updateField(HeadlineViewModelMeta.hasVisualPlaceholder, value);
  }

  public void setVisualFooter(MediaInfoViewModel value) {
    updateField(HeadlineViewModelMeta.visualFooter, value);
  }

  public void setChapterViewModels(List<ChapterViewModel> value) {
    updateField(HeadlineViewModelMeta.chapterViewModels, value);
  }

  public void setSideBySideChapterViewModels(List<List<ChapterViewModel>> value) {
    // The outer list passed here is stored as the whole new value of the field.
    updateField(HeadlineViewModelMeta.sideBySideChapterViewModels, value);
  }

  public void setActions(List<ButtonComponent> value) {
    updateField(HeadlineViewModelMeta.actions, value);
  }

  public void setSlideshow(SlideshowViewModel value) {
    updateField(HeadlineViewModelMeta.slideshow, value);
  }

  public void setSlideshowButton(ButtonComponent value) {
    updateField(HeadlineViewModelMeta.slideshowButton, value);
  }

  public void setSponsoredMessage(String value) {
    updateField(HeadlineViewModelMeta.sponsoredMessage, value);
  }

  public void setContentType(ContentType value) {
    updateField(HeadlineViewModelMeta.contentType, value);
  }

  public void setLocale(String value) {
    updateField(HeadlineViewModelMeta.locale, value);
  }

  public void setAdComponents(List<AdComponent> value) {
    updateField(HeadlineViewModelMeta.adComponents, value);
  }

  public void setInlineAdComponent(AdComponent value) {
    updateField(HeadlineViewModelMeta.inlineAdComponent, value);
  }

  public void setPurchaseCallToAction(Component value) {
    updateField(HeadlineViewModelMeta.purchaseCallToAction, value);
  }

  public void setBadge(ImageComponent value) {
    updateField(HeadlineViewModelMeta.badge, value);
  }

  public void setMetadata(MetadataViewModel value) {
    updateField(HeadlineViewModelMeta.metadata, value);
  }

  public void setCloseAction(CloseAction value) {
    updateField(HeadlineViewModelMeta.closeAction, value);
  }

  public void setPanelTop(@Nullable PagePanelTopViewModel value) {
    // Marked @Nullable, matching getPanelTop, so passing null is an expected way to clear the
    // panel.
    updateField(HeadlineViewModelMeta.panelTop, value);
  }

  @Override
  public void addOnPropertyChangedCallback(Observable.OnPropertyChangedCallback callback) {
    // Data binding callbacks are registered on the adapter, which was built over observeAll(), so
    // changes to any field reach them.
    androidObservableAdapter.addOnPropertyChangedCallback(callback);
  }

  @Override
  public void removeOnPropertyChangedCallback(Observable.OnPropertyChangedCallback callback) {
    // Must receive the same callback object that was added for the removal to match it.
    androidObservableAdapter.removeOnPropertyChangedCallback(callback);
  }

  public HeadlineViewModelBase applyDefaults()
  {
    // Opens one transaction so that every default the hook puts is written together.
    FieldsTransaction transaction = updateFields();
    // Runs the overridable hook on the open transaction; in this class the hook puts nothing, so
    // the apply below writes nothing.
    applyDefaults(transaction);
    // Without this apply, the defaults put by the hook would never reach the stored fields.
    transaction.apply();
    return this;
  }

  public TransactionBuilder startTransaction()
  {
    return new TransactionBuilder(updateFields());
  }

  @Nonnull
  public static Builder builder()
  {
    // A new Builder also creates a new instance and opens its transaction, so each call starts
    // from an empty view model.
    return new Builder();
  }

  /**
   * Overridable hook that receives an open transaction; it is called by applyDefaults() and by
   * Builder.build just before apply, and is left empty here.
   */
  public void applyDefaults(FieldsTransaction transaction)
  {
  }

  /**
   * Each Builder owns exactly one instance and one transaction opened on it, both created when the
   * Builder is.
   */
  public static class Builder {
    /**
     * Always a plain HeadlineViewModelBase, so an override of applyDefaults in a subclass does not
     * take part in build.
     */
    private final HeadlineViewModelBase _instance = new HeadlineViewModelBase();
    /**
     * Initialized after the instance field, so updateFields is called on an instance that already
     * exists.
     */
    private final FieldsTransaction _transaction = _instance.updateFields();
    /**
     * Package-private, so code outside this package reaches a Builder only through builder().
     */
    Builder() {}
    public Builder title(String value) {
      // Puts into the pending transaction only; the instance's fields stay unchanged until build
      // applies it.
      _transaction.put(HeadlineViewModelMeta.title, value);
      return this;
    }

    public Builder mediaDate(String value) {
      _transaction.put(HeadlineViewModelMeta.mediaDate, value);
      return this;
    }

    public Builder name(String value) {
      _transaction.put(HeadlineViewModelMeta.name, value);
      return this;
    }

    public Builder mainLogo(ImageResources value) {
      _transaction.put(HeadlineViewModelMeta.mainLogo, value);
      return this;
    }

    public Builder mainImage(Component value) {
      _transaction.put(HeadlineViewModelMeta.mainImage, value);
      return this;
    }

    public Builder grayscaleLogo(ImageResources value) {
      _transaction.put(HeadlineViewModelMeta.grayscaleLogo, value);
      return this;
    }

    public Builder mainPage(HeadlinePageViewModel value) {
      _transaction.put(HeadlineViewModelMeta.mainPage, value);
      return this;
    }

    public Builder page1(HeadlinePageViewModel value) {
      _transaction.put(HeadlineViewModelMeta.page1, value);
      return this;
    }

    public Builder page2(HeadlinePageViewModel value) {
      _transaction.put(HeadlineViewModelMeta.page2, value);
      return this;
    }

    public Builder page3(HeadlinePageViewModel value) {
      _transaction.put(HeadlineViewModelMeta.page3, value);
      return this;
    }

    public Builder page4(HeadlinePageViewModel value) {
      _transaction.put(HeadlineViewModelMeta.page4, value);
      return this;
    }

    public Builder rootComponent(Component value) {
      _transaction.put(HeadlineViewModelMeta.rootComponent, value);
      return this;
    }

    public Builder id(String value) {
      _transaction.put(HeadlineViewModelMeta.id, value);
      return this;
    }

    public Builder lead(String value) {
      _transaction.put(HeadlineViewModelMeta.lead, value);
      return this;
    }

    public Builder channel(String value) {
      _transaction.put(HeadlineViewModelMeta.channel, value);
      return this;
    }

    public Builder creationDate(String value) {
      _transaction.put(HeadlineViewModelMeta.creationDate, value);
      return this;
    }

    public Builder modificationDate(String value) {
      _transaction.put(HeadlineViewModelMeta.modificationDate, value);
      return this;
    }

    public Builder publicationDate(String value) {
      _transaction.put(HeadlineViewModelMeta.publicationDate, value);
      return this;
    }

    public Builder templateName(String value) {
      _transaction.put(HeadlineViewModelMeta.templateName, value);
      return this;
    }

    public Builder sectionColor(ComponentRGBColor value) {
      _transaction.put(HeadlineViewModelMeta.sectionColor, value);
      return this;
    }

    public Builder sectionName(String value) {
      _transaction.put(HeadlineViewModelMeta.sectionName, value);
      return this;
    }

    public Builder sectionImage(ImageComponent value) {
      _transaction.put(HeadlineViewModelMeta.sectionImage, value);
      return this;
    }

    public Builder mainAuthor(AuthorViewModel value) {
      _transaction.put(HeadlineViewModelMeta.mainAuthor, value);
      return this;
    }

    public Builder otherAuthors(List<AuthorViewModel> value) {
      _transaction.put(HeadlineViewModelMeta.otherAuthors, value);
      return this;
    }

    public Builder visualHeader(HeaderViewModel value) {
      _transaction.put(HeadlineViewModelMeta.visualHeader, value);
      return this;
    }

    public Builder hasVisualHeader(Boolean value) {
      _transaction.put(HeadlineViewModelMeta.hasVisualHeader, value);
      return this;
    }

    public Builder hasVisualPlaceholder(Boolean value) {
      // Each Builder method records one field and returns the same Builder, so calls can be
      // chained in any order.
      _transaction.put(HeadlineViewModelMeta.hasVisualPlaceholder, value);
      return this;
    }

    public Builder visualFooter(MediaInfoViewModel value) {
      _transaction.put(HeadlineViewModelMeta.visualFooter, value);
      return this;
    }

    public Builder chapterViewModels(List<ChapterViewModel> value) {
      _transaction.put(HeadlineViewModelMeta.chapterViewModels, value);
      return this;
    }

    public Builder sideBySideChapterViewModels(List<List<ChapterViewModel>> value) {
      _transaction.put(HeadlineViewModelMeta.sideBySideChapterViewModels, value);
      return this;
    }

    public Builder actions(List<ButtonComponent> value) {
      _transaction.put(HeadlineViewModelMeta.actions, value);
      return this;
    }

    public Builder slideshow(SlideshowViewModel value) {
      _transaction.put(HeadlineViewModelMeta.slideshow, value);
      return this;
    }

    public Builder slideshowButton(ButtonComponent value) {
      _transaction.put(HeadlineViewModelMeta.slideshowButton, value);
      return this;
    }

    public Builder sponsoredMessage(String value) {
      _transaction.put(HeadlineViewModelMeta.sponsoredMessage, value);
      return this;
    }

    public Builder contentType(ContentType value) {
      // Stored as given; the builder checks no field values, so consistency between fields is the
      // caller's concern.
      _transaction.put(HeadlineViewModelMeta.contentType, value);
      return this;
    }

    public Builder locale(String value) {
      _transaction.put(HeadlineViewModelMeta.locale, value);
      return this;
    }

    public Builder adComponents(List<AdComponent> value) {
      _transaction.put(HeadlineViewModelMeta.adComponents, value);
      return this;
    }

    public Builder inlineAdComponent(AdComponent value) {
      _transaction.put(HeadlineViewModelMeta.inlineAdComponent, value);
      return this;
    }

    public Builder purchaseCallToAction(Component value) {
      _transaction.put(HeadlineViewModelMeta.purchaseCallToAction, value);
      return this;
    }

    public Builder badge(ImageComponent value) {
      _transaction.put(HeadlineViewModelMeta.badge, value);
      return this;
    }

    public Builder metadata(MetadataViewModel value) {
      _transaction.put(HeadlineViewModelMeta.metadata, value);
      return this;
    }

    public Builder closeAction(CloseAction value) {
      _transaction.put(HeadlineViewModelMeta.closeAction, value);
      return this;
    }

    public Builder panelTop(@Nullable PagePanelTopViewModel value) {
      // Putting null here records null for panelTop in the pending transaction.
      _transaction.put(HeadlineViewModelMeta.panelTop, value);
      return this;
    }

    @Nonnull
    public HeadlineViewModelBase build() {
      // Defaults are put after every value the builder recorded and before apply, so they land in
      // the same single write.
      _instance.applyDefaults(_transaction);
      // The one point where the recorded values reach the instance; build returns the same
      // instance each time it is called on one Builder.
      _transaction.apply();
      return _instance;
    }
  }

  /**
   * Wraps a transaction opened by startTransaction on an existing instance, so values put through
   * it reach that instance only when apply is called.
   */
  public static class TransactionBuilder {
    private final FieldsTransaction _transaction;
    /**
     * Package-private; instances come from startTransaction, which supplies the open transaction.
     */
    TransactionBuilder(FieldsTransaction _transaction) {
      this._transaction = _transaction;
    }
    public TransactionBuilder title(String value) {
      // Like the Builder methods, each call records one field on the pending transaction and
      // returns this for chaining.
      _transaction.put(HeadlineViewModelMeta.title, value);
      return this;
    }

    public TransactionBuilder mediaDate(String value) {
      _transaction.put(HeadlineViewModelMeta.mediaDate, value);
      return this;
    }

    public TransactionBuilder name(String value) {
      _transaction.put(HeadlineViewModelMeta.name, value);
      return this;
    }

    public TransactionBuilder mainLogo(ImageResources value) {
      _transaction.put(HeadlineViewModelMeta.mainLogo, value);
      return this;
    }

    public TransactionBuilder mainImage(Component value) {
      _transaction.put(HeadlineViewModelMeta.mainImage, value);
      return this;
    }

    public TransactionBuilder grayscaleLogo(ImageResources value) {
      _transaction.put(HeadlineViewModelMeta.grayscaleLogo, value);
      return this;
    }

    public TransactionBuilder mainPage(HeadlinePageViewModel value) {
      // Puts made here stay invisible to getMainPage until apply runs.
      _transaction.put(HeadlineViewModelMeta.mainPage, value);
      return this;
    }

    public TransactionBuilder page1(HeadlinePageViewModel value) {
      _transaction.put(HeadlineViewModelMeta.page1, value);
      return this;
    }

    public TransactionBuilder page2(HeadlinePageViewModel value) {
      _transaction.put(HeadlineViewModelMeta.page2, value);
      return this;
    }

    public TransactionBuilder page3(HeadlinePageViewModel value) {
      _transaction.put(HeadlineViewModelMeta.page3, value);
      return this;
    }

    public TransactionBuilder page4(HeadlinePageViewModel value) {
      _transaction.put(HeadlineViewModelMeta.page4, value);
      return this;
    }

    public TransactionBuilder rootComponent(Component value) {
      _transaction.put(HeadlineViewModelMeta.rootComponent, value);
      return this;
    }

    public TransactionBuilder id(String value) {
      _transaction.put(HeadlineViewModelMeta.id, value);
      return this;
    }

    public TransactionBuilder lead(String value) {
      _transaction.put(HeadlineViewModelMeta.lead, value);
      return this;
    }

    public TransactionBuilder channel(String value) {
      _transaction.put(HeadlineViewModelMeta.channel, value);
      return this;
    }

    public TransactionBuilder creationDate(String value) {
      _transaction.put(HeadlineViewModelMeta.creationDate, value);
      return this;
    }

    public TransactionBuilder modificationDate(String value) {
      _transaction.put(HeadlineViewModelMeta.modificationDate, value);
      return this;
    }

    public TransactionBuilder publicationDate(String value) {
      _transaction.put(HeadlineViewModelMeta.publicationDate, value);
      return this;
    }

    public TransactionBuilder templateName(String value) {
      _transaction.put(HeadlineViewModelMeta.templateName, value);
      return this;
    }

    public TransactionBuilder sectionColor(ComponentRGBColor value) {
      _transaction.put(HeadlineViewModelMeta.sectionColor, value);
      return this;
    }

    public TransactionBuilder sectionName(String value) {
      _transaction.put(HeadlineViewModelMeta.sectionName, value);
      return this;
    }

    public TransactionBuilder sectionImage(ImageComponent value) {
      _transaction.put(HeadlineViewModelMeta.sectionImage, value);
      return this;
    }

    public TransactionBuilder mainAuthor(AuthorViewModel value) {
      _transaction.put(HeadlineViewModelMeta.mainAuthor, value);
      return this;
    }

    public TransactionBuilder otherAuthors(List<AuthorViewModel> value) {
      _transaction.put(HeadlineViewModelMeta.otherAuthors, value);
      return this;
    }

    public TransactionBuilder visualHeader(HeaderViewModel value) {
      _transaction.put(HeadlineViewModelMeta.visualHeader, value);
      return this;
    }

    public TransactionBuilder hasVisualHeader(Boolean value) {
      _transaction.put(HeadlineViewModelMeta.hasVisualHeader, value);
      return this;
    }

    public TransactionBuilder hasVisualPlaceholder(Boolean value) {
      _transaction.put(HeadlineViewModelMeta.hasVisualPlaceholder, value);
      return this;
    }

    public TransactionBuilder visualFooter(MediaInfoViewModel value) {
      _transaction.put(HeadlineViewModelMeta.visualFooter, value);
      return this;
    }

    public TransactionBuilder chapterViewModels(List<ChapterViewModel> value) {
      _transaction.put(HeadlineViewModelMeta.chapterViewModels, value);
      return this;
    }

    public TransactionBuilder sideBySideChapterViewModels(List<List<ChapterViewModel>> value) {
      // The value recorded here replaces the whole side-by-side structure once the transaction is
      // applied.
      _transaction.put(HeadlineViewModelMeta.sideBySideChapterViewModels, value);
      return this;
    }

    public TransactionBuilder actions(List<ButtonComponent> value) {
      _transaction.put(HeadlineViewModelMeta.actions, value);
      return this;
    }

    public TransactionBuilder slideshow(SlideshowViewModel value) {
      _transaction.put(HeadlineViewModelMeta.slideshow, value);
      return this;
    }

    public TransactionBuilder slideshowButton(ButtonComponent value) {
      _transaction.put(HeadlineViewModelMeta.slideshowButton, value);
      return this;
    }

    public TransactionBuilder sponsoredMessage(String value) {
      _transaction.put(HeadlineViewModelMeta.sponsoredMessage, value);
      return this;
    }

    public TransactionBuilder contentType(ContentType value) {
      // Recording the same field twice before apply puts it twice on the one transaction, and the
      // transaction decides which value is written.
      _transaction.put(HeadlineViewModelMeta.contentType, value);
      return this;
    }

    public TransactionBuilder locale(String value) {
      _transaction.put(HeadlineViewModelMeta.locale, value);
      return this;
    }

    public TransactionBuilder adComponents(List<AdComponent> value) {
      _transaction.put(HeadlineViewModelMeta.adComponents, value);
      return this;
    }

    public TransactionBuilder inlineAdComponent(AdComponent value) {
      _transaction.put(HeadlineViewModelMeta.inlineAdComponent, value);
      return this;
    }

    public TransactionBuilder purchaseCallToAction(Component value) {
      _transaction.put(HeadlineViewModelMeta.purchaseCallToAction, value);
      return this;
    }

    public TransactionBuilder badge(ImageComponent value) {
      _transaction.put(HeadlineViewModelMeta.badge, value);
      return this;
    }

    public TransactionBuilder metadata(MetadataViewModel value) {
      _transaction.put(HeadlineViewModelMeta.metadata, value);
      return this;
    }

    public TransactionBuilder closeAction(CloseAction value) {
      _transaction.put(HeadlineViewModelMeta.closeAction, value);
      return this;
    }

    public TransactionBuilder panelTop(@Nullable PagePanelTopViewModel value) {
      // Accepts null, matching the @Nullable getter and setter for this field.
      _transaction.put(HeadlineViewModelMeta.panelTop, value);
      return this;
    }

    public void apply() {
      // Writes every recorded value in one apply; unlike Builder.build, it runs no applyDefaults
      // hook first.
      _transaction.apply();
    }
  }
}
