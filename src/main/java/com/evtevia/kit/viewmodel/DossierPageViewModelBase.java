/*
 * Holds the state of a dossier page as a set of observable fields. Each value lives in a
 * SimpleViewModel delegate under a field descriptor declared on DossierPageViewModelMeta. The
 * getters read through getField, and the setters write one field at a time through updateField.
 * Android data-binding callbacks go to an adapter that listens to observeAll, so binding listeners
 * follow changes to any field. Builder creates a fresh instance, stages values in one
 * FieldsTransaction, runs the applyDefaults hook and commits once. TransactionBuilder does the
 * same staging on an existing instance but skips the defaults hook.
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
import com.dralanor.scratch.viewmodel.layout.component.LinearComponent;
import com.dralanor.scratch.viewmodel.layout.component.swipeablepage.SwipeablePageComponent;
import com.evtevia.kit.layout.evtevia.AdComponent;
import com.evtevia.kit.model.content.ContentType;
import com.evtevia.kit.viewmodel.impl.CloseAction;
import com.evtevia.kit.viewmodel.pagetype.PagePanelTopViewModel;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public class DossierPageViewModelBase implements DossierPageViewModel {
  /**
   * Sole store for every field value and subscription of this view model. equals and hashCode
   * compare only this delegate, so two instances are equal exactly when their delegates are.
   */
  private final SimpleViewModel simpleViewModelDelegate = new SimpleViewModel();

  /**
   * Field initializers run in textual order, so simpleViewModelDelegate already exists when
   * observeAll() is called here. Moving this declaration above the delegate would make observeAll
   * dereference a null delegate during construction and throw NullPointerException.
   */
  private SCRATCHAndroidGenericObservableAdapter androidObservableAdapter = new SCRATCHAndroidGenericObservableAdapter(this, observeAll());

  /**
   * Built once per instance around this object and handed out unchanged by meta(). The two boolean
   * flags are passed as they stand and are not interpreted in this class.
   */
  private final DossierPageViewModelMeta _meta = new DossierPageViewModelMeta(this, true, false);

  /**
   * Returns this for chaining when missingFields is empty. Otherwise it throws
   * SCRATCHModelNullFieldException with the collected names joined by ", ", for example "Null
   * nonnull fields: id, title" for the two names id and title.
   */
  @Nonnull
  public DossierPageViewModel validateNonnull() {
    final List<String> missingFields = new ArrayList<String>();
    if (!missingFields.isEmpty()) {
      throw new SCRATCHModelNullFieldException("Null nonnull fields: " + SCRATCHStringUtils.join(missingFields, ", "));
    }
    return this;
  }

  @Override
  public DossierPageViewModelMeta meta() {
    return _meta;
  }

  @Override
  public int hashCode() {
    // Hashes only the delegate, the same object equals compares, so equal instances always produce
    // equal hash codes.
    return simpleViewModelDelegate.hashCode();
  }

  @Override
  public <T> SCRATCHObservable<T> observeOne(FieldInterface<T> field) {
    // Observes a single field descriptor. The returned observable comes straight from the
    // delegate, so subscription lifetime follows the delegate's rules.
    return simpleViewModelDelegate.observeOne(field);
  }

  @Override
  public SCRATCHObservable<Fields> observe(List<? extends FieldInterface> fields) {
    // Observes a chosen subset of fields and emits them together as a Fields value produced by the
    // delegate.
    return simpleViewModelDelegate.observe(fields);
  }

  @Override
  public SCRATCHObservable<Fields> observeAll() {
    // Observes every field. The constructor also calls this to feed androidObservableAdapter, so
    // it must work before any field has been set.
    return simpleViewModelDelegate.observeAll();
  }

  /**
   * Opens a batch of staged writes on the delegate. It is synchronized on this, the same monitor
   * as cancel, so on one instance a transaction cannot be started while cancel is running and the
   * reverse. Builder, TransactionBuilder and applyDefaults() all obtain their transaction here.
   */
  public synchronized FieldsTransaction updateFields() {
    return simpleViewModelDelegate.updateFields();
  }

  /**
   * Forwards to the delegate's cancelAndReplaceField for one field. Unlike the setters, which call
   * updateField, this routes through a separate delegate operation.
   */
  public <T> void cancelAndReplaceField(FieldInterface<T> field, T newValue) {
    simpleViewModelDelegate.cancelAndReplaceField(field, newValue);
  }

  @Override
  public <T> void updateField(FieldInterface<T> field, T newValue) {
    // Single-field write used by every setX method below. Each call is a separate update with no
    // transaction around it.
    simpleViewModelDelegate.updateField(field, newValue);
  }

  @Override
  public <T> T getField(FieldInterface<T> field) {
    // Typed read shared by all getters. The generic parameter of the descriptor fixes the return
    // type, so a getter cannot return the wrong type for its field.
    return simpleViewModelDelegate.getField(field);
  }

  @Override
  public synchronized void cancel() {
    // Synchronized on this like updateFields, so the two calls are serialized on one instance.
    simpleViewModelDelegate.cancel();
  }

  @Override
  public final void attach() {
    // Declared final so subclasses cannot change attach. To run code on attach they register a
    // Runnable through setAttachRunnable instead.
    simpleViewModelDelegate.attach();
  }

  @Override
  public final void detach() {
    // Final for the same reason as attach. Use setDetachRunnable to hook detach.
    simpleViewModelDelegate.detach();
  }

  public void setAttachRunnable(@Nullable Runnable attachRunnable) {
    // Passes the runnable, or null, to the delegate, which owns when it runs.
    simpleViewModelDelegate.setAttachRunnable(attachRunnable);
  }

  public void setDetachRunnable(@Nullable Runnable detachRunnable) {
    simpleViewModelDelegate.setDetachRunnable(detachRunnable);
  }

  public SCRATCHSubscriptionManager subscriptionManager() {
    // Exposes the delegate's subscription manager so callers can tie their subscriptions to the
    // same lifetime the delegate manages.
    return simpleViewModelDelegate.subscriptionManager();
  }

  @Override
  public boolean equals(Object obj) {
    // Identity short-cut: the same reference is always equal without comparing the delegates.
    if (this == obj)
      return true;


    // instanceof rejects null and unrelated types. Subclass instances pass this test, so a
    // subclass compares equal to a base instance whose delegate is equal.
    if (!(obj instanceof DossierPageViewModelBase))
      return false;


    DossierPageViewModelBase that = (DossierPageViewModelBase) obj;
    // Equality is decided only by the delegates. The meta object and the adapter take no part in
    // it.
    return simpleViewModelDelegate.equals(that.simpleViewModelDelegate);
  }

  @Override
  @Nullable
  public List<SelectableArticleViewModel> getSelectableArticles() {
    // Nullable by annotation. Returns whatever list was last stored, as is.
    return getField(DossierPageViewModelMeta.selectableArticles);
  }

  @Override
  @Nullable
  public LinearComponent getArticleContainer() {
    return getField(DossierPageViewModelMeta.articleContainer);
  }

  @Override
  @Nullable
  public SwipeablePageComponent dossierSlideshow() {
    // Nullable by annotation like selectableArticles and articleContainer. Returns the stored
    // swipeable component unchanged.
    return getField(DossierPageViewModelMeta.dossierSlideshow);
  }

  @Override
  public Component getRootComponent() {
    // All getters from here on add no default of their own and return the stored value exactly as
    // getField yields it.
    return getField(DossierPageViewModelMeta.rootComponent);
  }

  @Override
  public String getId() {
    return getField(DossierPageViewModelMeta.id);
  }

  @Override
  public String getTitle() {
    return getField(DossierPageViewModelMeta.title);
  }

  @Override
  public String getLead() {
    return getField(DossierPageViewModelMeta.lead);
  }

  @Override
  public String getChannel() {
    return getField(DossierPageViewModelMeta.channel);
  }

  @Override
  public String getCreationDate() {
    return getField(DossierPageViewModelMeta.creationDate);
  }

  @Override
  public String getModificationDate() {
    return getField(DossierPageViewModelMeta.modificationDate);
  }

  @Override
  public String getPublicationDate() {
    return getField(DossierPageViewModelMeta.publicationDate);
  }

  @Override
  public String getTemplateName() {
    return getField(DossierPageViewModelMeta.templateName);
  }

  @Override
  public ComponentRGBColor getSectionColor() {
    return getField(DossierPageViewModelMeta.sectionColor);
  }

  @Override
  public String getSectionName() {
    return getField(DossierPageViewModelMeta.sectionName);
  }

  @Override
  public ImageComponent getSectionImage() {
    return getField(DossierPageViewModelMeta.sectionImage);
  }

  @Override
  public AuthorViewModel getMainAuthor() {
    return getField(DossierPageViewModelMeta.mainAuthor);
  }

  @Override
  public List<AuthorViewModel> getOtherAuthors() {
    return getField(DossierPageViewModelMeta.otherAuthors);
  }

  @Override
  public HeaderViewModel getVisualHeader() {
    return getField(DossierPageViewModelMeta.visualHeader);
  }

  @Override
  public Boolean hasVisualHeader() {
    // Returns the boxed Boolean exactly as stored, with no default applied. A caller that unboxes
    // it to boolean must handle a null stored value or it gets NullPointerException.
    return getField(DossierPageViewModelMeta.hasVisualHeader);
  }

  @Override
  public Boolean hasVisualPlaceholder() {
    // Same boxed-Boolean rule as hasVisualHeader: it is not unboxed here, so null passes straight
    // through.
    return getField(DossierPageViewModelMeta.hasVisualPlaceholder);
  }

  @Override
  public MediaInfoViewModel getVisualFooter() {
    return getField(DossierPageViewModelMeta.visualFooter);
  }

  @Override
  public List<ChapterViewModel> getChapterViewModels() {
    return getField(DossierPageViewModelMeta.chapterViewModels);
  }

  @Override
  public List<List<ChapterViewModel>> getSideBySideChapterViewModels() {
    // A list of lists of chapters, kept separate from getChapterViewModels. Each inner list is
    // stored and returned as the caller built it.
    return getField(DossierPageViewModelMeta.sideBySideChapterViewModels);
  }

  @Override
  public List<ButtonComponent> actions() {
    // Named without the get prefix, but it reads the actions field like every other getter.
    return getField(DossierPageViewModelMeta.actions);
  }

  @Override
  public SlideshowViewModel getSlideshow() {
    return getField(DossierPageViewModelMeta.slideshow);
  }

  @Override
  public ButtonComponent getSlideshowButton() {
    return getField(DossierPageViewModelMeta.slideshowButton);
  }

  @Override
  public String sponsoredMessage() {
    // Also named without a get prefix; reads the sponsoredMessage field through getField.
    return getField(DossierPageViewModelMeta.sponsoredMessage);
  }

  @Override
  public ContentType getContentType() {
    return getField(DossierPageViewModelMeta.contentType);
  }

  @Override
  public String getLocale() {
    return getField(DossierPageViewModelMeta.locale);
  }

  @Override
  public List<AdComponent> getAdComponents() {
    return getField(DossierPageViewModelMeta.adComponents);
  }

  @Override
  public AdComponent getInlineAdComponent() {
    return getField(DossierPageViewModelMeta.inlineAdComponent);
  }

  @Override
  public Component getPurchaseCallToAction() {
    return getField(DossierPageViewModelMeta.purchaseCallToAction);
  }

  @Override
  public ImageComponent getBadge() {
    return getField(DossierPageViewModelMeta.badge);
  }

  @Override
  public MetadataViewModel getMetadata() {
    return getField(DossierPageViewModelMeta.metadata);
  }

  @Override
  public CloseAction getCloseAction() {
    return getField(DossierPageViewModelMeta.closeAction);
  }

  @Override
  @Nullable
  public PagePanelTopViewModel getPanelTop() {
    // Nullable by annotation. The matching setter and both builders accept null for this field.
    return getField(DossierPageViewModelMeta.panelTop);
  }

  public void setSelectableArticles(@Nullable List<SelectableArticleViewModel> value) {
    // Each setter writes one field at once through updateField. To change several fields as one
    // batch, use startTransaction instead of a series of setters.
    updateField(DossierPageViewModelMeta.selectableArticles, value);
  }

  public void setArticleContainer(@Nullable LinearComponent value) {
    updateField(DossierPageViewModelMeta.articleContainer, value);
  }

  public void setDossierSlideshow(@Nullable SwipeablePageComponent value) {
    updateField(DossierPageViewModelMeta.dossierSlideshow, value);
  }

  public void setRootComponent(Component value) {
    updateField(DossierPageViewModelMeta.rootComponent, value);
  }

  public void setId(String value) {
    updateField(DossierPageViewModelMeta.id, value);
  }

  public void setTitle(String value) {
    updateField(DossierPageViewModelMeta.title, value);
  }

  public void setLead(String value) {
    updateField(DossierPageViewModelMeta.lead, value);
  }

  public void setChannel(String value) {
    updateField(DossierPageViewModelMeta.channel, value);
  }

  public void setCreationDate(String value) {
    updateField(DossierPageViewModelMeta.creationDate, value);
  }

  public void setModificationDate(String value) {
    updateField(DossierPageViewModelMeta.modificationDate, value);
  }

  public void setPublicationDate(String value) {
    updateField(DossierPageViewModelMeta.publicationDate, value);
  }

  public void setTemplateName(String value) {
    updateField(DossierPageViewModelMeta.templateName, value);
  }

  public void setSectionColor(ComponentRGBColor value) {
    updateField(DossierPageViewModelMeta.sectionColor, value);
  }

  public void setSectionName(String value) {
    updateField(DossierPageViewModelMeta.sectionName, value);
  }

  public void setSectionImage(ImageComponent value) {
    updateField(DossierPageViewModelMeta.sectionImage, value);
  }

  public void setMainAuthor(AuthorViewModel value) {
    updateField(DossierPageViewModelMeta.mainAuthor, value);
  }

  public void setOtherAuthors(List<AuthorViewModel> value) {
    updateField(DossierPageViewModelMeta.otherAuthors, value);
  }

  public void setVisualHeader(HeaderViewModel value) {
    updateField(DossierPageViewModelMeta.visualHeader, value);
  }

  public void setHasVisualHeader(Boolean value) {
    // Accepts a boxed Boolean, so null can be stored here and getters will return it.
    updateField(DossierPageViewModelMeta.hasVisualHeader, value);
  }

  public void setHasVisualPlaceholder(Boolean value) {
    updateField(DossierPageViewModelMeta.hasVisualPlaceholder, value);
  }

  public void setVisualFooter(MediaInfoViewModel value) {
    updateField(DossierPageViewModelMeta.visualFooter, value);
  }

  public void setChapterViewModels(List<ChapterViewModel> value) {
    updateField(DossierPageViewModelMeta.chapterViewModels, value);
  }

  public void setSideBySideChapterViewModels(List<List<ChapterViewModel>> value) {
    // Stores the nested list reference as given.
    updateField(DossierPageViewModelMeta.sideBySideChapterViewModels, value);
  }

  public void setActions(List<ButtonComponent> value) {
    updateField(DossierPageViewModelMeta.actions, value);
  }

  public void setSlideshow(SlideshowViewModel value) {
    updateField(DossierPageViewModelMeta.slideshow, value);
  }

  public void setSlideshowButton(ButtonComponent value) {
    updateField(DossierPageViewModelMeta.slideshowButton, value);
  }

  public void setSponsoredMessage(String value) {
    updateField(DossierPageViewModelMeta.sponsoredMessage, value);
  }

  public void setContentType(ContentType value) {
    updateField(DossierPageViewModelMeta.contentType, value);
  }

  public void setLocale(String value) {
    // Locale is kept as a plain String field. No parsing or validation happens here.
    updateField(DossierPageViewModelMeta.locale, value);
  }

  public void setAdComponents(List<AdComponent> value) {
    updateField(DossierPageViewModelMeta.adComponents, value);
  }

  public void setInlineAdComponent(AdComponent value) {
    updateField(DossierPageViewModelMeta.inlineAdComponent, value);
  }

  public void setPurchaseCallToAction(Component value) {
    updateField(DossierPageViewModelMeta.purchaseCallToAction, value);
  }

  public void setBadge(ImageComponent value) {
    updateField(DossierPageViewModelMeta.badge, value);
  }

  public void setMetadata(MetadataViewModel value) {
    updateField(DossierPageViewModelMeta.metadata, value);
  }

  public void setCloseAction(CloseAction value) {
    updateField(DossierPageViewModelMeta.closeAction, value);
  }

  public void setPanelTop(@Nullable PagePanelTopViewModel value) {
    // Null is an accepted value, as marked on the parameter and on getPanelTop.
    updateField(DossierPageViewModelMeta.panelTop, value);
  }

  @Override
  public void addOnPropertyChangedCallback(
      Observable.OnPropertyChangedCallback callback) {
    // Registration goes to the adapter built from observeAll(), so a data-binding callback added
    // here follows changes to any field of this view model.
    androidObservableAdapter.addOnPropertyChangedCallback(callback);
  }

  @Override
  public void removeOnPropertyChangedCallback(
      Observable.OnPropertyChangedCallback callback) {
    // Removes a callback from the same adapter that addOnPropertyChangedCallback registered it
    // with.
    androidObservableAdapter.removeOnPropertyChangedCallback(callback);
  }

  public DossierPageViewModelBase applyDefaults() {
    // Opens one transaction so all defaults land in a single apply rather than one update per
    // field.
    FieldsTransaction transaction = updateFields();
    // The hook must run before apply below. Values it puts after apply would sit in a transaction
    // that is never committed.
    applyDefaults(transaction);
    transaction.apply();
    // Returns this so a caller can chain it after construction, for example new
    // DossierPageViewModelBase().applyDefaults().
    return this;
  }

  /**
   * Empty hook that subclasses override to put default values into the given transaction. Both
   * applyDefaults() and Builder.build call it before apply. In build it runs after every builder
   * put, so whether a default replaces a builder value depends on how FieldsTransaction treats a
   * repeated put of the same field.
   */
  public void applyDefaults(FieldsTransaction fieldsTransaction) {
  }

  /**
   * Stages field writes on an existing instance, obtained from startTransaction. Nothing is
   * committed until apply is called. Unlike Builder.build, it never calls applyDefaults.
   */
  public static class TransactionBuilder {
    private final FieldsTransaction _transaction;

    /**
     * Package-private, so code outside this package reaches it only through startTransaction,
     * which supplies a transaction opened by updateFields.
     */
    TransactionBuilder(FieldsTransaction transaction) {
      _transaction = transaction;
    }

    public TransactionBuilder selectableArticles(
        @Nullable List<SelectableArticleViewModel> selectableArticles) {
      // Only stages the value. Observers see nothing until apply commits the transaction.
      _transaction.put(DossierPageViewModelMeta.selectableArticles, selectableArticles);
      return this;
    }

    public TransactionBuilder articleContainer(
        @Nullable LinearComponent articleContainer) {
      // Each staging method returns this, so calls chain and end with apply().
      _transaction.put(DossierPageViewModelMeta.articleContainer, articleContainer);
      return this;
    }

    public TransactionBuilder dossierSlideshow(
        @Nullable SwipeablePageComponent dossierSlideshow) {
      _transaction.put(DossierPageViewModelMeta.dossierSlideshow, dossierSlideshow);
      return this;
    }

    public TransactionBuilder rootComponent(
        Component rootComponent) {
      // Stages the same descriptor the setter uses, so after apply getRootComponent returns this
      // value.
      _transaction.put(DossierPageViewModelMeta.rootComponent, rootComponent);
      return this;
    }

    public TransactionBuilder id(
        String id) {
      _transaction.put(DossierPageViewModelMeta.id, id);
      return this;
    }

    public TransactionBuilder title(
        String title) {
      _transaction.put(DossierPageViewModelMeta.title, title);
      return this;
    }

    public TransactionBuilder lead(
        String lead) {
      _transaction.put(DossierPageViewModelMeta.lead, lead);
      return this;
    }

    public TransactionBuilder channel(
        String channel) {
      _transaction.put(DossierPageViewModelMeta.channel, channel);
      return this;
    }

    public TransactionBuilder creationDate(
        String creationDate) {
      _transaction.put(DossierPageViewModelMeta.creationDate, creationDate);
      return this;
    }

    public TransactionBuilder modificationDate(
        String modificationDate) {
      _transaction.put(DossierPageViewModelMeta.modificationDate, modificationDate);
      return this;
    }

    public TransactionBuilder publicationDate(
        String publicationDate) {
      _transaction.put(DossierPageViewModelMeta.publicationDate, publicationDate);
      return this;
    }

    public TransactionBuilder templateName(
        String templateName) {
      _transaction.put(DossierPageViewModelMeta.templateName, templateName);
      return this;
    }

    public TransactionBuilder sectionColor(
        ComponentRGBColor sectionColor) {
      _transaction.put(DossierPageViewModelMeta.sectionColor, sectionColor);
      return this;
    }

    public TransactionBuilder sectionName(
        String sectionName) {
      _transaction.put(DossierPageViewModelMeta.sectionName, sectionName);
      return this;
    }

    public TransactionBuilder sectionImage(
        ImageComponent sectionImage) {
      _transaction.put(DossierPageViewModelMeta.sectionImage, sectionImage);
      return this;
    }

    public TransactionBuilder mainAuthor(
        AuthorViewModel mainAuthor) {
      _transaction.put(DossierPageViewModelMeta.mainAuthor, mainAuthor);
      return this;
    }

    public TransactionBuilder otherAuthors(
        List<AuthorViewModel> otherAuthors) {
      _transaction.put(DossierPageViewModelMeta.otherAuthors, otherAuthors);
      return this;
    }

    public TransactionBuilder visualHeader(
        HeaderViewModel visualHeader) {
      _transaction.put(DossierPageViewModelMeta.visualHeader, visualHeader);
      return this;
    }

    public TransactionBuilder hasVisualHeader(
        Boolean hasVisualHeader) {
      // Stages a boxed Boolean; null is passed through as a value to stage.
      _transaction.put(DossierPageViewModelMeta.hasVisualHeader, hasVisualHeader);
      return this;
    }

    public TransactionBuilder hasVisualPlaceholder(
        Boolean hasVisualPlaceholder) {
      _transaction.put(DossierPageViewModelMeta.hasVisualPlaceholder, hasVisualPlaceholder);
      return this;
    }

    public TransactionBuilder visualFooter(
        MediaInfoViewModel visualFooter) {
      _transaction.put(DossierPageViewModelMeta.visualFooter, visualFooter);
      return this;
    }

    public TransactionBuilder chapterViewModels(
        List<ChapterViewModel> chapterViewModels) {
      _transaction.put(DossierPageViewModelMeta.chapterViewModels, chapterViewModels);
      return this;
    }

    public TransactionBuilder sideBySideChapterViewModels(
        List<List<ChapterViewModel>> sideBySideChapterViewModels) {
      // Stages the nested list under its own descriptor, separate from chapterViewModels.
      _transaction.put(DossierPageViewModelMeta.sideBySideChapterViewModels, sideBySideChapterViewModels);
      return this;
    }

    public TransactionBuilder actions(
        List<ButtonComponent> actions) {
      _transaction.put(DossierPageViewModelMeta.actions, actions);
      return this;
    }

    public TransactionBuilder slideshow(
        SlideshowViewModel slideshow) {
      _transaction.put(DossierPageViewModelMeta.slideshow, slideshow);
      return this;
    }

    public TransactionBuilder slideshowButton(
        ButtonComponent slideshowButton) {
      _transaction.put(DossierPageViewModelMeta.slideshowButton, slideshowButton);
      return this;
    }

    public TransactionBuilder sponsoredMessage(
        String sponsoredMessage) {
      _transaction.put(DossierPageViewModelMeta.sponsoredMessage, sponsoredMessage);
      return this;
    }

    public TransactionBuilder contentType(
        ContentType contentType) {
      _transaction.put(DossierPageViewModelMeta.contentType, contentType);
      return this;
    }

    public TransactionBuilder locale(
        String locale) {
      _transaction.put(DossierPageViewModelMeta.locale, locale);
      return this;
    }

    public TransactionBuilder adComponents(
        List<AdComponent> adComponents) {
      _transaction.put(DossierPageViewModelMeta.adComponents, adComponents);
      return this;
    }

    public TransactionBuilder inlineAdComponent(
        AdComponent inlineAdComponent) {
      _transaction.put(DossierPageViewModelMeta.inlineAdComponent, inlineAdComponent);
      return this;
    }

    public TransactionBuilder purchaseCallToAction(
        Component purchaseCallToAction) {
      _transaction.put(DossierPageViewModelMeta.purchaseCallToAction, purchaseCallToAction);
      return this;
    }

    public TransactionBuilder badge(
        ImageComponent badge) {
      _transaction.put(DossierPageViewModelMeta.badge, badge);
      return this;
    }

    public TransactionBuilder metadata(
        MetadataViewModel metadata) {
      _transaction.put(DossierPageViewModelMeta.metadata, metadata);
      return this;
    }

    public TransactionBuilder closeAction(
        CloseAction closeAction) {
      _transaction.put(DossierPageViewModelMeta.closeAction, closeAction);
      return this;
    }

    public TransactionBuilder panelTop(
        @Nullable PagePanelTopViewModel panelTop) {
      // Last staged field. Any field not staged keeps its current value when apply runs.
      _transaction.put(DossierPageViewModelMeta.panelTop, panelTop);
      return this;
    }

    public void apply() {
      // Commits every value staged on this builder in one apply. Calling it without staging
      // anything still calls apply on an empty transaction.
      _transaction.apply();
    }
  }

  /**
   * Creates a new instance and collects its initial values in one transaction. build commits them
   * after the defaults hook has run.
   */
  public static class Builder {
    private final DossierPageViewModelBase _instance;

    private final FieldsTransaction _transaction;

    /**
     * Package-private. Outside code uses the static builder() method.
     */
    Builder() {
      // The instance is created right away, and build always returns this same object.
      _instance = new DossierPageViewModelBase();
      // The transaction is opened on the new instance at construction, before any value is staged.
      _transaction = _instance.updateFields();
    }

    public Builder selectableArticles(
        @Nullable List<SelectableArticleViewModel> selectableArticles) {
      // Stages on the instance's own transaction. The instance shows nothing until build applies
      // it.
      _transaction.put(DossierPageViewModelMeta.selectableArticles, selectableArticles);
      return this;
    }

    public Builder articleContainer(
        @Nullable LinearComponent articleContainer) {
      _transaction.put(DossierPageViewModelMeta.articleContainer, articleContainer);
      return this;
    }

    public Builder dossierSlideshow(
        @Nullable SwipeablePageComponent dossierSlideshow) {
      _transaction.put(DossierPageViewModelMeta.dossierSlideshow, dossierSlideshow);
      return this;
    }

    public Builder rootComponent(
        Component rootComponent) {
      // Same descriptor as setRootComponent, so after build getRootComponent returns this value.
      _transaction.put(DossierPageViewModelMeta.rootComponent, rootComponent);
      return this;
    }

    public Builder id(
        String id) {
      _transaction.put(DossierPageViewModelMeta.id, id);
      return this;
    }

    public Builder title(
        String title) {
      _transaction.put(DossierPageViewModelMeta.title, title);
      return this;
    }

    public Builder lead(
        String lead) {
      _transaction.put(DossierPageViewModelMeta.lead, lead);
      return this;
    }

    public Builder channel(
        String channel) {
      _transaction.put(DossierPageViewModelMeta.channel, channel);
      return this;
    }

    public Builder creationDate(
        String creationDate) {
      _transaction.put(DossierPageViewModelMeta.creationDate, creationDate);
      return this;
    }

    public Builder modificationDate(
        String modificationDate) {
      _transaction.put(DossierPageViewModelMeta.modificationDate, modificationDate);
      return this;
    }

    public Builder publicationDate(
        String publicationDate) {
      _transaction.put(DossierPageViewModelMeta.publicationDate, publicationDate);
      return this;
    }

    public Builder templateName(
        String templateName) {
      _transaction.put(DossierPageViewModelMeta.templateName, templateName);
      return this;
    }

    public Builder sectionColor(
        ComponentRGBColor sectionColor) {
      _transaction.put(DossierPageViewModelMeta.sectionColor, sectionColor);
      return this;
    }

    public Builder sectionName(
        String sectionName) {
      _transaction.put(DossierPageViewModelMeta.sectionName, sectionName);
      return this;
    }

    public Builder sectionImage(
        ImageComponent sectionImage) {
      _transaction.put(DossierPageViewModelMeta.sectionImage, sectionImage);
      return this;
    }

    public Builder mainAuthor(
        AuthorViewModel mainAuthor) {
      _transaction.put(DossierPageViewModelMeta.mainAuthor, mainAuthor);
      return this;
    }

    public Builder otherAuthors(
        List<AuthorViewModel> otherAuthors) {
      _transaction.put(DossierPageViewModelMeta.otherAuthors, otherAuthors);
      return this;
    }

    public Builder visualHeader(
        HeaderViewModel visualHeader) {
      _transaction.put(DossierPageViewModelMeta.visualHeader, visualHeader);
      return this;
    }

    public Builder hasVisualHeader(
        Boolean hasVisualHeader) {
      // Boxed Boolean, so staging null is allowed here.
      _transaction.put(DossierPageViewModelMeta.hasVisualHeader, hasVisualHeader);
      return this;
    }

    public Builder hasVisualPlaceholder(
        Boolean hasVisualPlaceholder) {
      _transaction.put(DossierPageViewModelMeta.hasVisualPlaceholder, hasVisualPlaceholder);
      return this;
    }

    public Builder visualFooter(
        MediaInfoViewModel visualFooter) {
      _transaction.put(DossierPageViewModelMeta.visualFooter, visualFooter);
      return this;
    }

    public Builder chapterViewModels(
        List<ChapterViewModel> chapterViewModels) {
      _transaction.put(DossierPageViewModelMeta.chapterViewModels, chapterViewModels);
      return this;
    }

    public Builder sideBySideChapterViewModels(
        List<List<ChapterViewModel>> sideBySideChapterViewModels) {
      _transaction.put(DossierPageViewModelMeta.sideBySideChapterViewModels, sideBySideChapterViewModels);
      return this;
    }

    public Builder actions(
        List<ButtonComponent> actions) {
      _transaction.put(DossierPageViewModelMeta.actions, actions);
      return this;
    }

    public Builder slideshow(
        SlideshowViewModel slideshow) {
      _transaction.put(DossierPageViewModelMeta.slideshow, slideshow);
      return this;
    }

    public Builder slideshowButton(
        ButtonComponent slideshowButton) {
      _transaction.put(DossierPageViewModelMeta.slideshowButton, slideshowButton);
      return this;
    }

    public Builder sponsoredMessage(
        String sponsoredMessage) {
      _transaction.put(DossierPageViewModelMeta.sponsoredMessage, sponsoredMessage);
      return this;
    }

    public Builder contentType(
        ContentType contentType) {
      _transaction.put(DossierPageViewModelMeta.contentType, contentType);
      return this;
    }

    public Builder locale(
        String locale) {
      _transaction.put(DossierPageViewModelMeta.locale, locale);
      return this;
    }

    public Builder adComponents(
        List<AdComponent> adComponents) {
      _transaction.put(DossierPageViewModelMeta.adComponents, adComponents);
      return this;
    }

    public Builder inlineAdComponent(
        AdComponent inlineAdComponent) {
      _transaction.put(DossierPageViewModelMeta.inlineAdComponent, inlineAdComponent);
      return this;
    }

    public Builder purchaseCallToAction(
        Component purchaseCallToAction) {
      _transaction.put(DossierPageViewModelMeta.purchaseCallToAction, purchaseCallToAction);
      return this;
    }

    public Builder badge(
        ImageComponent badge) {
      _transaction.put(DossierPageViewModelMeta.badge, badge);
      return this;
    }

    public Builder metadata(
        MetadataViewModel metadata) {
      _transaction.put(DossierPageViewModelMeta.metadata, metadata);
      return this;
    }

    public Builder closeAction(
        CloseAction closeAction) {
      _transaction.put(DossierPageViewModelMeta.closeAction, closeAction);
      return this;
    }

    public Builder panelTop(
        @Nullable PagePanelTopViewModel panelTop) {
      // Last staging method. Fields never staged are left to the defaults hook or stay unset.
      _transaction.put(DossierPageViewModelMeta.panelTop, panelTop);
      return this;
    }

    @Nonnull
    public DossierPageViewModelBase build() {
      // Defaults are put after all builder values and before apply. Reversing these two lines
      // would leave the defaults staged but never applied.
      _instance.applyDefaults(_transaction);
      // One commit for the builder values and the defaults together.
      _transaction.apply();
      // _instance is final, so every call to build returns the same object.
      return _instance;
    }
  }

  @Nonnull
  public static Builder builder() {
    // Each call gives a new Builder with its own new instance and transaction.
    return new Builder();
  }

  public TransactionBuilder startTransaction() {
    // Opens a transaction through the synchronized updateFields and wraps it. The caller must call
    // apply on the result for any staged value to take effect.
    return new TransactionBuilder(updateFields());
  }
}
