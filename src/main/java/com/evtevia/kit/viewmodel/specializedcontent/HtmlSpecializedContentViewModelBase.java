/*
 * Holds the state of a view model for HTML-specialized content as a set of keyed fields. Every
 * getter reads one field and every setter writes one, keyed by a constant of
 * HtmlSpecializedContentViewModelMeta, through a SimpleViewModel delegate. The same delegate also
 * handles observation, attach/detach and cancellation. Changes reach the outside in two ways: as
 * SCRATCHObservable streams from observeOne, observe and observeAll, and as Android data-binding
 * property callbacks through an adapter fed by observeAll. Many fields can be written in one
 * FieldsTransaction, either with the static Builder, which fills a new instance and runs the
 * applyDefaults hook before applying, or with startTransaction on an existing instance, whose
 * TransactionBuilder needs a final apply() call.
 */
package com.evtevia.kit.viewmodel.specializedcontent;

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

public class HtmlSpecializedContentViewModelBase implements HtmlSpecializedContentViewModel {
  
  /**
   * Every field value, observer stream, subscription and lifecycle call in this class goes through
   * this delegate, and the class itself stores no field values. It must stay declared before the
   * adapter below, since Java runs field initializers from top to bottom.
   */
  private final SimpleViewModel simpleViewModelDelegate = new SimpleViewModel();
  /**
   * Built during construction from this and the delegate's observeAll() stream, and used to serve
   * Android data-binding callbacks. Because observeAll() reads simpleViewModelDelegate, moving
   * this line above the delegate's declaration would read a null delegate and throw a
   * NullPointerException while the object is being created.
   */
  private SCRATCHAndroidGenericObservableAdapter androidObservableAdapter = new SCRATCHAndroidGenericObservableAdapter(this, observeAll());

  /**
   * Field metadata returned by meta(). The constructor receives this view model and two flags
   * whose meaning is defined inside HtmlSpecializedContentViewModelMeta, so keep them unchanged
   * unless that class has been read.
   */
  private final HtmlSpecializedContentViewModelMeta _meta = new HtmlSpecializedContentViewModelMeta(this, true, false);

  @Nonnull
  public HtmlSpecializedContentViewModel validateNonnull() {
    // Collects the names of fields that must not be null. As written, nothing is added to the
    // list, so the check below passes and the method returns this. Any name placed in the list
    // would make it throw, with the names joined by a comma and a space, e.g. "Null nonnull
    // fields: id, title".
    List<String> nullNonnullFields = new ArrayList<String>();
    
    // The join only runs when the list has entries, so the message always names at least one
    // field.
    if (!nullNonnullFields.isEmpty()) {
      throw new SCRATCHModelNullFieldException("Null nonnull fields: " + SCRATCHStringUtils.join(nullNonnullFields, ", "));
    }

    return this;
  }

  @Override
  public HtmlSpecializedContentViewModelMeta meta() {
    return _meta;
  }

  /**
   * The hash code comes from the delegate alone, matching equals below. Two instances whose
   * delegates are equal therefore also hash alike.
   */
  @Override
  public int hashCode() {
    return simpleViewModelDelegate.hashCode();
  }

  /**
   * Returns the delegate's stream for a single field, keyed by one of the
   * HtmlSpecializedContentViewModelMeta constants that the getters below use.
   */
  @Override
  public <T> SCRATCHObservable<T> observeOne(FieldInterface<T> field) {
    return simpleViewModelDelegate.observeOne(field);
  }

  @Override
  public SCRATCHObservable<Fields> observe(List<? extends FieldInterface> fields) {
    return simpleViewModelDelegate.observe(fields);
  }

  /**
   * The stream of all fields, taken from the delegate. The adapter field was handed this same
   * stream at construction, so Android callbacks and SCRATCH observers share one source.
   */
  @Override
  public SCRATCHObservable<Fields> observeAll() {
    return simpleViewModelDelegate.observeAll();
  }

  /**
   * Opens a transaction on the delegate. It is synchronized on this instance, as is cancel(), so
   * the two never run at the same time on one view model. applyDefaults(), startTransaction() and
   * the Builder all start their batched writes here.
   */
  public synchronized FieldsTransaction updateFields() {
    return simpleViewModelDelegate.updateFields();
  }

  public <T> void cancelAndReplaceField(FieldInterface<T> field, T value) {
    simpleViewModelDelegate.cancelAndReplaceField(field, value);
  }

  /**
   * The single-field write used by every setX method below. Each call is its own update; use
   * startTransaction() to group several fields into one FieldsTransaction.
   */
  @Override
  public <T> void updateField(FieldInterface<T> field, T value) {
    simpleViewModelDelegate.updateField(field, value);
  }

  /**
   * The single-field read used by every getter below. The return type follows the FieldInterface's
   * type parameter, so the call site needs no cast.
   */
  @Override
  public <T> T getField(FieldInterface<T> field) {
    return simpleViewModelDelegate.getField(field);
  }

  /**
   * Synchronized on this instance like updateFields(), then handed to the delegate.
   */
  @Override
  public synchronized void cancel() {
    simpleViewModelDelegate.cancel();
  }

  /**
   * attach() and detach() are final, so subclasses cannot route around the delegate. Work tied to
   * those points is passed to the delegate through setAttachRunnable and setDetachRunnable
   * instead.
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

  /**
   * Beyond the instanceof check, equality ignores the concrete class, so a subclass instance can
   * equal a base instance when their delegates are equal. Field values are compared only as far as
   * SimpleViewModel.equals compares them.
   */
  @Override
  public boolean equals(Object o) {
    // self check
    if (this == o) return true;
    // type check and cast
    if (!(o instanceof HtmlSpecializedContentViewModelBase)) return false;
    HtmlSpecializedContentViewModelBase that = (HtmlSpecializedContentViewModelBase)o;

    return simpleViewModelDelegate.equals(that.simpleViewModelDelegate);
  }

  /**
   * Each getter from here on reads one field through getField with its matching meta key. None of
   * them computes or caches anything, so the result is whatever the delegate holds for that key.
   */
  @Override
  public Component offlinePlaceholder() {
    return getField(HtmlSpecializedContentViewModelMeta.offlinePlaceholder);
  }

  @Override
  public Component htmlContainer() {
    return getField(HtmlSpecializedContentViewModelMeta.htmlContainer);
  }

  @Override
  public Component getRootComponent() {
    return getField(HtmlSpecializedContentViewModelMeta.rootComponent);
  }

  @Override
  public String getId() {
    return getField(HtmlSpecializedContentViewModelMeta.id);
  }

  @Override
  public String getTitle() {
    return getField(HtmlSpecializedContentViewModelMeta.title);
  }

  @Override
  public String getLead() {
    return getField(HtmlSpecializedContentViewModelMeta.lead);
  }

  @Override
  public String getChannel() {
    return getField(HtmlSpecializedContentViewModelMeta.channel);
  }

  @Override
  public String getCreationDate() {
    return getField(HtmlSpecializedContentViewModelMeta.creationDate);
  }

  @Override
  public String getModificationDate() {
    return getField(HtmlSpecializedContentViewModelMeta.modificationDate);
  }

  @Override
  public String getPublicationDate() {
    return getField(HtmlSpecializedContentViewModelMeta.publicationDate);
  }

  @Override
  public String getTemplateName() {
    return getField(HtmlSpecializedContentViewModelMeta.templateName);
  }

  @Override
  public ComponentRGBColor getSectionColor() {
    return getField(HtmlSpecializedContentViewModelMeta.sectionColor);
  }

  @Override
  public String getSectionName() {
    return getField(HtmlSpecializedContentViewModelMeta.sectionName);
  }

  @Override
  public ImageComponent getSectionImage() {
    return getField(HtmlSpecializedContentViewModelMeta.sectionImage);
  }

  @Override
  public AuthorViewModel getMainAuthor() {
    return getField(HtmlSpecializedContentViewModelMeta.mainAuthor);
  }

  @Override
  public List<AuthorViewModel> getOtherAuthors() {
    return getField(HtmlSpecializedContentViewModelMeta.otherAuthors);
  }

  @Override
  public HeaderViewModel getVisualHeader() {
    return getField(HtmlSpecializedContentViewModelMeta.visualHeader);
  }

  /**
   * Returns a boxed Boolean. setHasVisualHeader accepts null, so a caller that unboxes this value
   * must handle null.
   */
  @Override
  public Boolean hasVisualHeader() {
    return getField(HtmlSpecializedContentViewModelMeta.hasVisualHeader);
  }

  @Override
  public Boolean hasVisualPlaceholder() {
    return getField(HtmlSpecializedContentViewModelMeta.hasVisualPlaceholder);
  }

  @Override
  public MediaInfoViewModel getVisualFooter() {
    return getField(HtmlSpecializedContentViewModelMeta.visualFooter);
  }

  @Override
  public List<ChapterViewModel> getChapterViewModels() {
    return getField(HtmlSpecializedContentViewModelMeta.chapterViewModels);
  }

  /**
   * Holds a list of lists of chapters, kept as a field separate from getChapterViewModels. The two
   * are set independently, and nothing in this class keeps them in step.
   */
  @Override
  public List<List<ChapterViewModel>> getSideBySideChapterViewModels() {
    return getField(HtmlSpecializedContentViewModelMeta.sideBySideChapterViewModels);
  }

  @Override
  public List<ButtonComponent> actions() {
    return getField(HtmlSpecializedContentViewModelMeta.actions);
  }

  @Override
  public SlideshowViewModel getSlideshow() {
    return getField(HtmlSpecializedContentViewModelMeta.slideshow);
  }

  @Override
  public ButtonComponent getSlideshowButton() {
    return getField(HtmlSpecializedContentViewModelMeta.slideshowButton);
  }

  @Override
  public String sponsoredMessage() {
    return getField(HtmlSpecializedContentViewModelMeta.sponsoredMessage);
  }

  @Override
  public ContentType getContentType() {
    return getField(HtmlSpecializedContentViewModelMeta.contentType);
  }

  @Override
  public String getLocale() {
    return getField(HtmlSpecializedContentViewModelMeta.locale);
  }

  @Override
  public List<AdComponent> getAdComponents() {
    return getField(HtmlSpecializedContentViewModelMeta.adComponents);
  }

  @Override
  public AdComponent getInlineAdComponent() {
    return getField(HtmlSpecializedContentViewModelMeta.inlineAdComponent);
  }

  @Override
  public Component getPurchaseCallToAction() {
    return getField(HtmlSpecializedContentViewModelMeta.purchaseCallToAction);
  }

  @Override
  public ImageComponent getBadge() {
    return getField(HtmlSpecializedContentViewModelMeta.badge);
  }

  @Override
  public MetadataViewModel getMetadata() {
    return getField(HtmlSpecializedContentViewModelMeta.metadata);
  }

  @Override
  public CloseAction getCloseAction() {
    return getField(HtmlSpecializedContentViewModelMeta.closeAction);
  }

  @Nullable
  @Override
  public PagePanelTopViewModel getPanelTop() {
    return getField(HtmlSpecializedContentViewModelMeta.panelTop);
  }

  /**
   * Each setter from here on writes one field through updateField with its meta key. The value is
   * passed on as given, with no null check in this class.
   */
  public void setOfflinePlaceholder(Component offlinePlaceholder) {
    updateField(HtmlSpecializedContentViewModelMeta.offlinePlaceholder, offlinePlaceholder);
  }

  public void setHtmlContainer(Component htmlContainer) {
    updateField(HtmlSpecializedContentViewModelMeta.htmlContainer, htmlContainer);
  }

  public void setRootComponent(Component rootComponent) {
    updateField(HtmlSpecializedContentViewModelMeta.rootComponent, rootComponent);
  }

  public void setId(String id) {
    updateField(HtmlSpecializedContentViewModelMeta.id, id);
  }

  public void setTitle(String title) {
    updateField(HtmlSpecializedContentViewModelMeta.title, title);
  }

  public void setLead(String lead) {
    updateField(HtmlSpecializedContentViewModelMeta.lead, lead);
  }

  public void setChannel(String channel) {
    updateField(HtmlSpecializedContentViewModelMeta.channel, channel);
  }

  public void setCreationDate(String creationDate) {
    updateField(HtmlSpecializedContentViewModelMeta.creationDate, creationDate);
  }

  public void setModificationDate(String modificationDate) {
    updateField(HtmlSpecializedContentViewModelMeta.modificationDate, modificationDate);
  }

  public void setPublicationDate(String publicationDate) {
    updateField(HtmlSpecializedContentViewModelMeta.publicationDate, publicationDate);
  }

  public void setTemplateName(String templateName) {
    updateField(HtmlSpecializedContentViewModelMeta.templateName, templateName);
  }

  public void setSectionColor(ComponentRGBColor sectionColor) {
    updateField(HtmlSpecializedContentViewModelMeta.sectionColor, sectionColor);
  }

  public void setSectionName(String sectionName) {
    updateField(HtmlSpecializedContentViewModelMeta.sectionName, sectionName);
  }

  public void setSectionImage(ImageComponent sectionImage) {
    updateField(HtmlSpecializedContentViewModelMeta.sectionImage, sectionImage);
  }

  public void setMainAuthor(AuthorViewModel mainAuthor) {
    updateField(HtmlSpecializedContentViewModelMeta.mainAuthor, mainAuthor);
  }

  public void setOtherAuthors(List<AuthorViewModel> otherAuthors) {
    updateField(HtmlSpecializedContentViewModelMeta.otherAuthors, otherAuthors);
  }

  public void setVisualHeader(HeaderViewModel visualHeader) {
    updateField(HtmlSpecializedContentViewModelMeta.visualHeader, visualHeader);
  }

  public void setHasVisualHeader(Boolean hasVisualHeader) {
    updateField(HtmlSpecializedContentViewModelMeta.hasVisualHeader, hasVisualHeader);
  }

  public void setHasVisualPlaceholder(Boolean hasVisualPlaceholder) {
    updateField(HtmlSpecializedContentViewModelMeta.hasVisualPlaceholder, hasVisualPlaceholder);
  }

  public void setVisualFooter(MediaInfoViewModel visualFooter) {
    updateField(HtmlSpecializedContentViewModelMeta.visualFooter, visualFooter);
  }

  public void setChapterViewModels(List<ChapterViewModel> chapterViewModels) {
    updateField(HtmlSpecializedContentViewModelMeta.chapterViewModels, chapterViewModels);
  }

  public void setSideBySideChapterViewModels(List<List<ChapterViewModel>> sideBySideChapterViewModels) {
    updateField(HtmlSpecializedContentViewModelMeta.sideBySideChapterViewModels, sideBySideChapterViewModels);
  }

  public void setActions(List<ButtonComponent> actions) {
    updateField(HtmlSpecializedContentViewModelMeta.actions, actions);
  }

  public void setSlideshow(SlideshowViewModel slideshow) {
    updateField(HtmlSpecializedContentViewModelMeta.slideshow, slideshow);
  }

  public void setSlideshowButton(ButtonComponent slideshowButton) {
    updateField(HtmlSpecializedContentViewModelMeta.slideshowButton, slideshowButton);
  }

  public void setSponsoredMessage(String sponsoredMessage) {
    updateField(HtmlSpecializedContentViewModelMeta.sponsoredMessage, sponsoredMessage);
  }

  public void setContentType(ContentType contentType) {
    updateField(HtmlSpecializedContentViewModelMeta.contentType, contentType);
  }

  public void setLocale(String locale) {
    updateField(HtmlSpecializedContentViewModelMeta.locale, locale);
  }

  public void setAdComponents(List<AdComponent> adComponents) {
    updateField(HtmlSpecializedContentViewModelMeta.adComponents, adComponents);
  }

  public void setInlineAdComponent(AdComponent inlineAdComponent) {
    updateField(HtmlSpecializedContentViewModelMeta.inlineAdComponent, inlineAdComponent);
  }

  public void setPurchaseCallToAction(Component purchaseCallToAction) {
    updateField(HtmlSpecializedContentViewModelMeta.purchaseCallToAction, purchaseCallToAction);
  }

  public void setBadge(ImageComponent badge) {
    updateField(HtmlSpecializedContentViewModelMeta.badge, badge);
  }

  public void setMetadata(MetadataViewModel metadata) {
    updateField(HtmlSpecializedContentViewModelMeta.metadata, metadata);
  }

  public void setCloseAction(CloseAction closeAction) {
    updateField(HtmlSpecializedContentViewModelMeta.closeAction, closeAction);
  }

  /**
   * Mirrors getPanelTop: null is an accepted value here.
   */
  public void setPanelTop(@Nullable PagePanelTopViewModel panelTop) {
    updateField(HtmlSpecializedContentViewModelMeta.panelTop, panelTop);
  }

  /**
   * Android data-binding registration goes to the adapter, which was built from observeAll(),
   * rather than to the delegate directly.
   */
  @Override
  public void addOnPropertyChangedCallback(Observable.OnPropertyChangedCallback callback) {
    androidObservableAdapter.addOnPropertyChangedCallback(callback);
  }

  /**
   * Removal also goes through the adapter, the same object that received the add.
   */
  @Override
  public void removeOnPropertyChangedCallback(Observable.OnPropertyChangedCallback callback) {
    androidObservableAdapter.removeOnPropertyChangedCallback(callback);
  }

  /**
   * Runs the defaults hook inside one transaction on this instance: it opens the transaction, lets
   * applyDefaults(FieldsTransaction) put values, then applies it. It returns this so it can be
   * chained after construction.
   */
  public HtmlSpecializedContentViewModelBase applyDefaults() {
    FieldsTransaction transaction = updateFields();
    applyDefaults(transaction);
    // apply() comes after the hook so that every default the hook puts is already in the
    // transaction when it is applied.
    transaction.apply();
    return this;
  }

  /**
   * Start a transaction and return a TransactionBuilder to quickly set many fields
   */
  public TransactionBuilder startTransaction() {
    // Unlike builder(), this works on the existing instance and does not run applyDefaults. The
    // returned TransactionBuilder holds the open transaction until its apply() is called.
    return new TransactionBuilder(updateFields());
  }

  /**
   * Entry point for the Builder, whose constructor is package-private. Each call makes a new
   * Builder, and with it a new view model instance.
   */
  @Nonnull
  public static Builder builder() {
    return new Builder();
  }
  /**
   * Hook for default values, empty in this class. applyDefaults() and Builder.build() both call it
   * with their open transaction just before applying it. A subclass can override it, but the
   * Builder always creates a plain HtmlSpecializedContentViewModelBase, so build() always runs
   * this empty body.
   */
  public void applyDefaults(FieldsTransaction updates) {}

  /**
   * Fills a new view model through one transaction that is opened when the Builder is created.
   * Values put by the chained methods are applied together in build().
   */
  public static class Builder {

    /**
     * Created together with the Builder and returned by build(). Every build() call on one Builder
     * returns this same object.
     */
    private final HtmlSpecializedContentViewModelBase _instance = new HtmlSpecializedContentViewModelBase();
    /**
     * Opened on _instance as the Builder is constructed, so it must be declared after _instance.
     * If the two lines were swapped, _instance would still be null when updateFields() is called,
     * and construction would fail with a NullPointerException.
     */
    private final FieldsTransaction _transaction = _instance.updateFields();

    /**
     * Package-private, so code outside this package goes through builder().
     */
    Builder() { }

    /**
     * Each Builder method puts one field into the pending transaction and returns this for
     * chaining. Calling the same method twice puts the same key twice, and which value is kept
     * depends on FieldsTransaction.put.
     */
    public Builder offlinePlaceholder(Component offlinePlaceholder) {
      _transaction.put(HtmlSpecializedContentViewModelMeta.offlinePlaceholder, offlinePlaceholder);
      return this;
    }

    public Builder htmlContainer(Component htmlContainer) {
      _transaction.put(HtmlSpecializedContentViewModelMeta.htmlContainer, htmlContainer);
      return this;
    }

    public Builder rootComponent(Component rootComponent) {
      _transaction.put(HtmlSpecializedContentViewModelMeta.rootComponent, rootComponent);
      return this;
    }

    public Builder id(String id) {
      _transaction.put(HtmlSpecializedContentViewModelMeta.id, id);
      return this;
    }

    public Builder title(String title) {
      _transaction.put(HtmlSpecializedContentViewModelMeta.title, title);
      return this;
    }

    public Builder lead(String lead) {
      _transaction.put(HtmlSpecializedContentViewModelMeta.lead, lead);
      return this;
    }

    public Builder channel(String channel) {
      _transaction.put(HtmlSpecializedContentViewModelMeta.channel, channel);
      return this;
    }

    public Builder creationDate(String creationDate) {
      _transaction.put(HtmlSpecializedContentViewModelMeta.creationDate, creationDate);
      return this;
    }

    public Builder modificationDate(String modificationDate) {
      _transaction.put(HtmlSpecializedContentViewModelMeta.modificationDate, modificationDate);
      return this;
    }

    public Builder publicationDate(String publicationDate) {
      _transaction.put(HtmlSpecializedContentViewModelMeta.publicationDate, publicationDate);
      return this;
    }

    public Builder templateName(String templateName) {
      _transaction.put(HtmlSpecializedContentViewModelMeta.templateName, templateName);
      return this;
    }

    public Builder sectionColor(ComponentRGBColor sectionColor) {
      _transaction.put(HtmlSpecializedContentViewModelMeta.sectionColor, sectionColor);
      return this;
    }

    public Builder sectionName(String sectionName) {
      _transaction.put(HtmlSpecializedContentViewModelMeta.sectionName, sectionName);
      return this;
    }

    public Builder sectionImage(ImageComponent sectionImage) {
      _transaction.put(HtmlSpecializedContentViewModelMeta.sectionImage, sectionImage);
      return this;
    }

    public Builder mainAuthor(AuthorViewModel mainAuthor) {
      _transaction.put(HtmlSpecializedContentViewModelMeta.mainAuthor, mainAuthor);
      return this;
    }

    public Builder otherAuthors(List<AuthorViewModel> otherAuthors) {
      _transaction.put(HtmlSpecializedContentViewModelMeta.otherAuthors, otherAuthors);
      return this;
    }

    public Builder visualHeader(HeaderViewModel visualHeader) {
      _transaction.put(HtmlSpecializedContentViewModelMeta.visualHeader, visualHeader);
      return this;
    }

    /**
     * Takes a boxed Boolean, so null can be put here as well as true or false.
     */
    public Builder hasVisualHeader(Boolean hasVisualHeader) {
      _transaction.put(HtmlSpecializedContentViewModelMeta.hasVisualHeader, hasVisualHeader);
      return this;
    }

    public Builder hasVisualPlaceholder(Boolean hasVisualPlaceholder) {
      _transaction.put(HtmlSpecializedContentViewModelMeta.hasVisualPlaceholder, hasVisualPlaceholder);
      return this;
    }

    public Builder visualFooter(MediaInfoViewModel visualFooter) {
      _transaction.put(HtmlSpecializedContentViewModelMeta.visualFooter, visualFooter);
      return this;
    }

    public Builder chapterViewModels(List<ChapterViewModel> chapterViewModels) {
      _transaction.put(HtmlSpecializedContentViewModelMeta.chapterViewModels, chapterViewModels);
      return this;
    }

    public Builder sideBySideChapterViewModels(List<List<ChapterViewModel>> sideBySideChapterViewModels) {
      _transaction.put(HtmlSpecializedContentViewModelMeta.sideBySideChapterViewModels, sideBySideChapterViewModels);
      return this;
    }

    public Builder actions(List<ButtonComponent> actions) {
      _transaction.put(HtmlSpecializedContentViewModelMeta.actions, actions);
      return this;
    }

    public Builder slideshow(SlideshowViewModel slideshow) {
      _transaction.put(HtmlSpecializedContentViewModelMeta.slideshow, slideshow);
      return this;
    }

    public Builder slideshowButton(ButtonComponent slideshowButton) {
      _transaction.put(HtmlSpecializedContentViewModelMeta.slideshowButton, slideshowButton);
      return this;
    }

    public Builder sponsoredMessage(String sponsoredMessage) {
      _transaction.put(HtmlSpecializedContentViewModelMeta.sponsoredMessage, sponsoredMessage);
      return this;
    }

    public Builder contentType(ContentType contentType) {
      _transaction.put(HtmlSpecializedContentViewModelMeta.contentType, contentType);
      return this;
    }

    public Builder locale(String locale) {
      _transaction.put(HtmlSpecializedContentViewModelMeta.locale, locale);
      return this;
    }

    public Builder adComponents(List<AdComponent> adComponents) {
      _transaction.put(HtmlSpecializedContentViewModelMeta.adComponents, adComponents);
      return this;
    }

    public Builder inlineAdComponent(AdComponent inlineAdComponent) {
      _transaction.put(HtmlSpecializedContentViewModelMeta.inlineAdComponent, inlineAdComponent);
      return this;
    }

    public Builder purchaseCallToAction(Component purchaseCallToAction) {
      _transaction.put(HtmlSpecializedContentViewModelMeta.purchaseCallToAction, purchaseCallToAction);
      return this;
    }

    public Builder badge(ImageComponent badge) {
      _transaction.put(HtmlSpecializedContentViewModelMeta.badge, badge);
      return this;
    }

    public Builder metadata(MetadataViewModel metadata) {
      _transaction.put(HtmlSpecializedContentViewModelMeta.metadata, metadata);
      return this;
    }

    public Builder closeAction(CloseAction closeAction) {
      _transaction.put(HtmlSpecializedContentViewModelMeta.closeAction, closeAction);
      return this;
    }

    /**
     * The last field method; panelTop may be null, as on the getter.
     */
    public Builder panelTop(@Nullable PagePanelTopViewModel panelTop) {
      _transaction.put(HtmlSpecializedContentViewModelMeta.panelTop, panelTop);
      return this;
    }

    /**
     * Puts defaults after all the values the caller chained, then applies the transaction once and
     * returns the filled instance. For example, builder().id("a").title("b").build() puts id, then
     * title, then runs the hook, then applies.
     */
    @Nonnull
    public HtmlSpecializedContentViewModelBase build() {
      _instance.applyDefaults(_transaction);
      _transaction.apply();
      return _instance;
    }
  }

  /**
   * Batches writes to an existing view model: startTransaction() passes in a transaction from
   * updateFields(), each method puts one field, and apply() applies them together. Unlike the
   * Builder, it runs no defaults hook and never returns the view model.
   */
  public static class TransactionBuilder {
    private final FieldsTransaction _transaction;

    /**
     * Package-private; instances come from startTransaction(), which supplies the transaction.
     */
    TransactionBuilder(FieldsTransaction transaction) {
      _transaction = transaction;
    }

    /**
     * Same put-and-return-this pattern as the Builder methods, but on the transaction of the view
     * model that called startTransaction().
     */
    public TransactionBuilder offlinePlaceholder(Component offlinePlaceholder) {
      _transaction.put(HtmlSpecializedContentViewModelMeta.offlinePlaceholder, offlinePlaceholder);
      return this;
    }

    public TransactionBuilder htmlContainer(Component htmlContainer) {
      _transaction.put(HtmlSpecializedContentViewModelMeta.htmlContainer, htmlContainer);
      return this;
    }

    public TransactionBuilder rootComponent(Component rootComponent) {
      _transaction.put(HtmlSpecializedContentViewModelMeta.rootComponent, rootComponent);
      return this;
    }

    public TransactionBuilder id(String id) {
      _transaction.put(HtmlSpecializedContentViewModelMeta.id, id);
      return this;
    }

    public TransactionBuilder title(String title) {
      _transaction.put(HtmlSpecializedContentViewModelMeta.title, title);
      return this;
    }

    public TransactionBuilder lead(String lead) {
      _transaction.put(HtmlSpecializedContentViewModelMeta.lead, lead);
      return this;
    }

    public TransactionBuilder channel(String channel) {
      _transaction.put(HtmlSpecializedContentViewModelMeta.channel, channel);
      return this;
    }

    public TransactionBuilder creationDate(String creationDate) {
      _transaction.put(HtmlSpecializedContentViewModelMeta.creationDate, creationDate);
      return this;
    }

    public TransactionBuilder modificationDate(String modificationDate) {
      _transaction.put(HtmlSpecializedContentViewModelMeta.modificationDate, modificationDate);
      return this;
    }

    public TransactionBuilder publicationDate(String publicationDate) {
      _transaction.put(HtmlSpecializedContentViewModelMeta.publicationDate, publicationDate);
      return this;
    }

    public TransactionBuilder templateName(String templateName) {
      _transaction.put(HtmlSpecializedContentViewModelMeta.templateName, templateName);
      return this;
    }

    public TransactionBuilder sectionColor(ComponentRGBColor sectionColor) {
      _transaction.put(HtmlSpecializedContentViewModelMeta.sectionColor, sectionColor);
      return this;
    }

    public TransactionBuilder sectionName(String sectionName) {
      _transaction.put(HtmlSpecializedContentViewModelMeta.sectionName, sectionName);
      return this;
    }

    public TransactionBuilder sectionImage(ImageComponent sectionImage) {
      _transaction.put(HtmlSpecializedContentViewModelMeta.sectionImage, sectionImage);
      return this;
    }

    public TransactionBuilder mainAuthor(AuthorViewModel mainAuthor) {
      _transaction.put(HtmlSpecializedContentViewModelMeta.mainAuthor, mainAuthor);
      return this;
    }

    public TransactionBuilder otherAuthors(List<AuthorViewModel> otherAuthors) {
      _transaction.put(HtmlSpecializedContentViewModelMeta.otherAuthors, otherAuthors);
      return this;
    }

    public TransactionBuilder visualHeader(HeaderViewModel visualHeader) {
      _transaction.put(HtmlSpecializedContentViewModelMeta.visualHeader, visualHeader);
      return this;
    }

    /**
     * A boxed Boolean, as in the Builder, so null is accepted.
     */
    public TransactionBuilder hasVisualHeader(Boolean hasVisualHeader) {
      _transaction.put(HtmlSpecializedContentViewModelMeta.hasVisualHeader, hasVisualHeader);
      return this;
    }

    public TransactionBuilder hasVisualPlaceholder(Boolean hasVisualPlaceholder) {
      _transaction.put(HtmlSpecializedContentViewModelMeta.hasVisualPlaceholder, hasVisualPlaceholder);
      return this;
    }

    public TransactionBuilder visualFooter(MediaInfoViewModel visualFooter) {
      _transaction.put(HtmlSpecializedContentViewModelMeta.visualFooter, visualFooter);
      return this;
    }

    public TransactionBuilder chapterViewModels(List<ChapterViewModel> chapterViewModels) {
      _transaction.put(HtmlSpecializedContentViewModelMeta.chapterViewModels, chapterViewModels);
      return this;
    }

    public TransactionBuilder sideBySideChapterViewModels(List<List<ChapterViewModel>> sideBySideChapterViewModels) {
      _transaction.put(HtmlSpecializedContentViewModelMeta.sideBySideChapterViewModels, sideBySideChapterViewModels);
      return this;
    }

    public TransactionBuilder actions(List<ButtonComponent> actions) {
      _transaction.put(HtmlSpecializedContentViewModelMeta.actions, actions);
      return this;
    }

    public TransactionBuilder slideshow(SlideshowViewModel slideshow) {
      _transaction.put(HtmlSpecializedContentViewModelMeta.slideshow, slideshow);
      return this;
    }

    public TransactionBuilder slideshowButton(ButtonComponent slideshowButton) {
      _transaction.put(HtmlSpecializedContentViewModelMeta.slideshowButton, slideshowButton);
      return this;
    }

    public TransactionBuilder sponsoredMessage(String sponsoredMessage) {
      _transaction.put(HtmlSpecializedContentViewModelMeta.sponsoredMessage, sponsoredMessage);
      return this;
    }

    public TransactionBuilder contentType(ContentType contentType) {
      _transaction.put(HtmlSpecializedContentViewModelMeta.contentType, contentType);
      return this;
    }

    public TransactionBuilder locale(String locale) {
      _transaction.put(HtmlSpecializedContentViewModelMeta.locale, locale);
      return this;
    }

    public TransactionBuilder adComponents(List<AdComponent> adComponents) {
      _transaction.put(HtmlSpecializedContentViewModelMeta.adComponents, adComponents);
      return this;
    }

    public TransactionBuilder inlineAdComponent(AdComponent inlineAdComponent) {
      _transaction.put(HtmlSpecializedContentViewModelMeta.inlineAdComponent, inlineAdComponent);
      return this;
    }

    public TransactionBuilder purchaseCallToAction(Component purchaseCallToAction) {
      _transaction.put(HtmlSpecializedContentViewModelMeta.purchaseCallToAction, purchaseCallToAction);
      return this;
    }

    public TransactionBuilder badge(ImageComponent badge) {
      _transaction.put(HtmlSpecializedContentViewModelMeta.badge, badge);
      return this;
    }

    public TransactionBuilder metadata(MetadataViewModel metadata) {
      _transaction.put(HtmlSpecializedContentViewModelMeta.metadata, metadata);
      return this;
    }

    public TransactionBuilder closeAction(CloseAction closeAction) {
      _transaction.put(HtmlSpecializedContentViewModelMeta.closeAction, closeAction);
      return this;
    }

    public TransactionBuilder panelTop(@Nullable PagePanelTopViewModel panelTop) {
      _transaction.put(HtmlSpecializedContentViewModelMeta.panelTop, panelTop);
      return this;
    }

    /**
     * Ends the batch by applying the wrapped transaction. It returns nothing, so callers keep
     * their own reference to the view model. The builder still holds the same transaction object
     * after apply(), so any later puts go into it.
     */
    public void apply() {
      _transaction.apply();
    }
  }
}
