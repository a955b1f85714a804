/*
 * Holds the state of a weather page screen as a set of typed fields stored in a SimpleViewModel
 * delegate. Every read, write, observe, lifecycle and equality call is forwarded to that delegate.
 * Each getter reads one field by its key in WeatherPageViewModelMeta, and each setter writes one
 * field with updateField. Several fields can instead be put into one FieldsTransaction, through
 * Builder when creating an instance or through TransactionBuilder on an existing one; those puts
 * reach the fields when apply() runs. Android data binding callbacks go to an adapter built over
 * the stream of all field changes, so the delegate must exist before that adapter is made.
 */
package com.evtevia.kit.viewmodel.weather;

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
import com.dralanor.scratch.viewmodel.layout.component.LabelComponent;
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
 * Keeps no field values of its own: beyond the delegate it holds only the Android adapter and the
 * meta object, so equality and hashing depend on the delegate alone.
 */
public class WeatherPageViewModelBase implements WeatherPageViewModel {
  /**
   * Owns the field values, subscriptions and attach and detach state. It is declared first because
   * the next initializer calls observeAll() on it, and Java runs field initializers in textual
   * order; moved below the adapter, that call would throw NullPointerException.
   */
  private final SimpleViewModel simpleViewModelDelegate = new SimpleViewModel();

  /**
   * Bridges the observeAll() stream to Android's Observable callbacks. It receives this before the
   * constructor has finished, while _meta further down is still null.
   */
  private SCRATCHAndroidGenericObservableAdapter androidObservableAdapter = new SCRATCHAndroidGenericObservableAdapter(this, this.observeAll());

  /**
   * Collects the names of nonnull fields that hold null and throws SCRATCHModelNullFieldException
   * with them joined by ", " if there are any. No field is added to the list in this class, so the
   * method returns this.
   */
  @Nonnull
  public WeatherPageViewModel validateNonnull() {
    List<String> nullFieldNames = new ArrayList<>();

    if (!nullFieldNames.isEmpty()) {
      throw new SCRATCHModelNullFieldException("Null nonnull fields: " + SCRATCHStringUtils.join(nullFieldNames, ", "));
    }

    // Returns the same instance so the check can be chained after build() or applyDefaults().
    return this;
  }

  /**
   * Returns the meta information about this model.
   * @return the meta information about this model.
   */
  @Override
  public WeatherPageViewModelMeta meta() {
      return _meta;
  }

  /**
   * Ties the meta object to this model; the field keys themselves are statics on
   * WeatherPageViewModelMeta. It is initialized after the adapter, so meta() returns null for any
   * call made while the adapter is being built.
   */
  private final WeatherPageViewModelMeta _meta = new WeatherPageViewModelMeta(this, true, false);

  /**
   * Uses only the delegate's hash, which keeps it consistent with equals below, since equals also
   * compares only the delegates.
   */
  @Override
  public int hashCode() {
    return simpleViewModelDelegate.hashCode();
  }

  /**
   * Typed stream for a single field; the type parameter of the key fixes the element type, e.g.
   * WeatherPageViewModelMeta.title gives String values.
   */
  @Override
  public <T> SCRATCHObservable<T> observeOne(FieldInterface<T> field) {
    return simpleViewModelDelegate.observeOne(field);
  }

  /**
   * Stream of Fields snapshots limited to the listed keys; the wildcard lets callers mix keys of
   * different value types in one list.
   */
  @Override
  public SCRATCHObservable<Fields> observe(List<? extends FieldInterface> fields) {
    return simpleViewModelDelegate.observe(fields);
  }

  /**
   * Covers every field; the Android adapter above is built over this same stream.
   */
  @Override
  public SCRATCHObservable<Fields> observeAll() {
    return simpleViewModelDelegate.observeAll();
  }

  /**
   * Opens a batch whose puts reach the fields only on apply(). It is synchronized on this, like
   * cancel(), so on one instance opening a transaction and cancelling never run at the same time.
   */
  public synchronized FieldsTransaction updateFields() {
    return simpleViewModelDelegate.updateFields();
  }

  public <T> void cancelAndReplaceField(FieldInterface<T> field, T value) {
    simpleViewModelDelegate.cancelAndReplaceField(field, value);
  }

  /**
   * Writes one field outside any transaction; every setter below goes through here.
   */
  @Override
  public <T> void updateField(FieldInterface<T> field, T value) {
    simpleViewModelDelegate.updateField(field, value);
  }

  /**
   * Every getter below reads through here, keyed by a WeatherPageViewModelMeta constant whose type
   * parameter fixes the return type.
   */
  @Override
  public <T> T getField(FieldInterface<T> field) {
    return simpleViewModelDelegate.getField(field);
  }

  @Override
  public synchronized void cancel() {
    simpleViewModelDelegate.cancel();
  }

  /**
   * Final, so a subclass cannot skip the delegate's attach; extra work is passed in through
   * setAttachRunnable, which also goes to the delegate.
   */
  @Override
  public final void attach() {
    simpleViewModelDelegate.attach();
  }

  /**
   * Final for the same reason as attach(); extra detach work is passed through setDetachRunnable.
   */
  @Override
  public final void detach() {
    simpleViewModelDelegate.detach();
  }

  public void setAttachRunnable(Runnable runnable) {
    simpleViewModelDelegate.setAttachRunnable(runnable);
  }

  public void setDetachRunnable(Runnable runnable) {
    simpleViewModelDelegate.setDetachRunnable(runnable);
  }

  public SCRATCHSubscriptionManager subscriptionManager() {
    return simpleViewModelDelegate.subscriptionManager();
  }

  /**
   * The identity check returns early. After it, any WeatherPageViewModelBase, subclasses included,
   * is equal to this exactly when SimpleViewModel.equals says the two delegates are equal.
   */
  @Override
  public boolean equals(Object otherObj) {
    if (this == otherObj) {
      return true;
    }

    // instanceof is false for null, so equals(null) returns false before the cast is reached.
    if (!(otherObj instanceof WeatherPageViewModelBase)) {
      return false;
    }

    WeatherPageViewModelBase other = (WeatherPageViewModelBase)otherObj;

    return simpleViewModelDelegate.equals(other.simpleViewModelDelegate);
  }

  
      /**
       * Each getter from here on is a single getField call keyed by one WeatherPageViewModelMeta
       * constant. Adding a field therefore means adding its key there, plus a getter, a setter, a
       * Builder method and a TransactionBuilder method here.
       */
      @Override
      public String getName() {
        return getField(WeatherPageViewModelMeta.name);
      }
    
      /**
       * cityName and cityLabel are separate fields: nothing here derives the label from the name,
       * so a caller that changes one must set the other itself.
       */
      @Override
      public String cityName() {
        return getField(WeatherPageViewModelMeta.cityName);
      }
    
      @Override
      public LabelComponent cityLabel() {
        return getField(WeatherPageViewModelMeta.cityLabel);
      }
    
      @Override
      public ImageComponent refreshPositionImage() {
        return getField(WeatherPageViewModelMeta.refreshPositionImage);
      }
    
      /**
       * body, noContentView and rootComponent are three independent Component fields; this class
       * never chooses between them or keeps them in step.
       */
      @Override
      public Component getBody() {
        return getField(WeatherPageViewModelMeta.body);
      }
    
      @Override
      public Component getNoContentView() {
        return getField(WeatherPageViewModelMeta.noContentView);
      }
    
      @Override
      public Component getRootComponent() {
        return getField(WeatherPageViewModelMeta.rootComponent);
      }
    
      /**
       * id is a plain String field; nothing here enforces that it is unique or that it is set.
       */
      @Override
      public String getId() {
        return getField(WeatherPageViewModelMeta.id);
      }
    
      @Override
      public String getTitle() {
        return getField(WeatherPageViewModelMeta.title);
      }
    
      @Override
      public String getLead() {
        return getField(WeatherPageViewModelMeta.lead);
      }
    
      @Override
      public String getChannel() {
        return getField(WeatherPageViewModelMeta.channel);
      }
    
      /**
       * The creation, modification and publication dates are kept as plain Strings; no parsing or
       * format check happens here.
       */
      @Override
      public String getCreationDate() {
        return getField(WeatherPageViewModelMeta.creationDate);
      }
    
      @Override
      public String getModificationDate() {
        return getField(WeatherPageViewModelMeta.modificationDate);
      }
    
      @Override
      public String getPublicationDate() {
        return getField(WeatherPageViewModelMeta.publicationDate);
      }
    
      @Override
      public String getTemplateName() {
        return getField(WeatherPageViewModelMeta.templateName);
      }
    
      /**
       * sectionColor, sectionName and sectionImage are stored separately, so a caller may set any
       * subset of them.
       */
      @Override
      public ComponentRGBColor getSectionColor() {
        return getField(WeatherPageViewModelMeta.sectionColor);
      }
    
      @Override
      public String getSectionName() {
        return getField(WeatherPageViewModelMeta.sectionName);
      }
    
      @Override
      public ImageComponent getSectionImage() {
        return getField(WeatherPageViewModelMeta.sectionImage);
      }
    
      @Override
      public AuthorViewModel getMainAuthor() {
        return getField(WeatherPageViewModelMeta.mainAuthor);
      }
    
      @Override
      public List<AuthorViewModel> getOtherAuthors() {
        return getField(WeatherPageViewModelMeta.otherAuthors);
      }
    
      @Override
      public HeaderViewModel getVisualHeader() {
        return getField(WeatherPageViewModelMeta.visualHeader);
      }
    
      /**
       * Returns a boxed Boolean; auto-unboxing into boolean throws NullPointerException if the
       * stored value is null.
       */
      @Override
      public Boolean hasVisualHeader() {
        return getField(WeatherPageViewModelMeta.hasVisualHeader);
      }
    
      @Override
      public Boolean hasVisualPlaceholder() {
        return getField(WeatherPageViewModelMeta.hasVisualPlaceholder);
      }
    
      @Override
      public MediaInfoViewModel getVisualFooter() {
        return getField(WeatherPageViewModelMeta.visualFooter);
      }
    
      @Override
      public List<ChapterViewModel> getChapterViewModels() {
        return getField(WeatherPageViewModelMeta.chapterViewModels);
      }
    
      /**
       * A list of lists of chapters, stored and returned as given, with no flattening or check on
       * inner list sizes.
       */
      @Override
      public List<List<ChapterViewModel>> getSideBySideChapterViewModels() {
        return getField(WeatherPageViewModelMeta.sideBySideChapterViewModels);
      }
    
      @Override
      public List<ButtonComponent> actions() {
        return getField(WeatherPageViewModelMeta.actions);
      }
    
      @Override
      public SlideshowViewModel getSlideshow() {
        return getField(WeatherPageViewModelMeta.slideshow);
      }
    
      @Override
      public ButtonComponent getSlideshowButton() {
        return getField(WeatherPageViewModelMeta.slideshowButton);
      }
    
      @Override
      public String sponsoredMessage() {
        return getField(WeatherPageViewModelMeta.sponsoredMessage);
      }
    
      /**
       * contentType is stored like any other field; nothing in this class reads it to change how
       * other fields behave.
       */
      @Override
      public ContentType getContentType() {
        return getField(WeatherPageViewModelMeta.contentType);
      }
    
      @Override
      public String getLocale() {
        return getField(WeatherPageViewModelMeta.locale);
      }
    
      /**
       * adComponents and inlineAdComponent are independent fields; the inline component is not
       * taken from the list.
       */
      @Override
      public List<AdComponent> getAdComponents() {
        return getField(WeatherPageViewModelMeta.adComponents);
      }
    
      @Override
      public AdComponent getInlineAdComponent() {
        return getField(WeatherPageViewModelMeta.inlineAdComponent);
      }
    
      @Override
      public Component getPurchaseCallToAction() {
        return getField(WeatherPageViewModelMeta.purchaseCallToAction);
      }
    
      @Override
      public ImageComponent getBadge() {
        return getField(WeatherPageViewModelMeta.badge);
      }
    
      @Override
      public MetadataViewModel getMetadata() {
        return getField(WeatherPageViewModelMeta.metadata);
      }
    
      @Override
      public CloseAction getCloseAction() {
        return getField(WeatherPageViewModelMeta.closeAction);
      }
    
      @Override
      @Nullable
      public PagePanelTopViewModel getPanelTop() {
        return getField(WeatherPageViewModelMeta.panelTop);
      }
    
      /**
       * Each setter is one updateField call, so setting n fields this way makes n separate writes.
       * To put them into one batch, use startTransaction() on an existing instance or builder()
       * for a new one.
       */
      public  void setName(String value) {
        updateField(WeatherPageViewModelMeta.name, value);
      }
    
      public  void setCityName(String value) {
        updateField(WeatherPageViewModelMeta.cityName, value);
      }
    
      public  void setCityLabel(LabelComponent value) {
        updateField(WeatherPageViewModelMeta.cityLabel, value);
      }
    
      public  void setRefreshPositionImage(ImageComponent value) {
        updateField(WeatherPageViewModelMeta.refreshPositionImage, value);
      }
    
      public  void setBody(Component value) {
        updateField(WeatherPageViewModelMeta.body, value);
      }
    
      public  void setNoContentView(Component value) {
        updateField(WeatherPageViewModelMeta.noContentView, value);
      }
    
      public  void setRootComponent(Component value) {
        updateField(WeatherPageViewModelMeta.rootComponent, value);
      }
    
      /**
       * Like every setter, this goes straight to the delegate with no check on the value, so null
       * or an empty id is passed through as given.
       */
      public  void setId(String value) {
        updateField(WeatherPageViewModelMeta.id, value);
      }
    
      public  void setTitle(String value) {
        updateField(WeatherPageViewModelMeta.title, value);
      }
    
      public  void setLead(String value) {
        updateField(WeatherPageViewModelMeta.lead, value);
      }
    
      public  void setChannel(String value) {
        updateField(WeatherPageViewModelMeta.channel, value);
      }
    
      public  void setCreationDate(String value) {
        updateField(WeatherPageViewModelMeta.creationDate, value);
      }
    
      public  void setModificationDate(String value) {
        updateField(WeatherPageViewModelMeta.modificationDate, value);
      }
    
      public  void setPublicationDate(String value) {
        updateField(WeatherPageViewModelMeta.publicationDate, value);
      }
    
      public  void setTemplateName(String value) {
        updateField(WeatherPageViewModelMeta.templateName, value);
      }
    
      public  void setSectionColor(ComponentRGBColor value) {
        updateField(WeatherPageViewModelMeta.sectionColor, value);
      }
    
      public  void setSectionName(String value) {
        updateField(WeatherPageViewModelMeta.sectionName, value);
      }
    
      public  void setSectionImage(ImageComponent value) {
        updateField(WeatherPageViewModelMeta.sectionImage, value);
      }
    
      public  void setMainAuthor(AuthorViewModel value) {
        updateField(WeatherPageViewModelMeta.mainAuthor, value);
      }
    
      public  void setOtherAuthors(List<AuthorViewModel> value) {
        updateField(WeatherPageViewModelMeta.otherAuthors, value);
      }
    
      public  void setVisualHeader(HeaderViewModel value) {
        updateField(WeatherPageViewModelMeta.visualHeader, value);
      }
    
      /**
       * Stores hasVisualHeader apart from visualHeader; nothing here keeps the flag and the header
       * consistent, so set both, ideally in one transaction.
       */
      public  void setHasVisualHeader(Boolean value) {
        updateField(WeatherPageViewModelMeta.hasVisualHeader, value);
      }
    
      public  void setHasVisualPlaceholder(Boolean value) {
        updateField(WeatherPageViewModelMeta.hasVisualPlaceholder, value);
      }
    
      public  void setVisualFooter(MediaInfoViewModel value) {
        updateField(WeatherPageViewModelMeta.visualFooter, value);
      }
    
      /**
       * The list reference is handed to the delegate as passed; whether later changes to that list
       * are seen depends on SimpleViewModel, not on this class.
       */
      public  void setChapterViewModels(List<ChapterViewModel> value) {
        updateField(WeatherPageViewModelMeta.chapterViewModels, value);
      }
    
      public  void setSideBySideChapterViewModels(List<List<ChapterViewModel>> value) {
        updateField(WeatherPageViewModelMeta.sideBySideChapterViewModels, value);
      }
    
      public  void setActions(List<ButtonComponent> value) {
        updateField(WeatherPageViewModelMeta.actions, value);
      }
    
      public  void setSlideshow(SlideshowViewModel value) {
        updateField(WeatherPageViewModelMeta.slideshow, value);
      }
    
      public  void setSlideshowButton(ButtonComponent value) {
        updateField(WeatherPageViewModelMeta.slideshowButton, value);
      }
    
      public  void setSponsoredMessage(String value) {
        updateField(WeatherPageViewModelMeta.sponsoredMessage, value);
      }
    
      public  void setContentType(ContentType value) {
        updateField(WeatherPageViewModelMeta.contentType, value);
      }
    
      public  void setLocale(String value) {
        updateField(WeatherPageViewModelMeta.locale, value);
      }
    
      public  void setAdComponents(List<AdComponent> value) {
        updateField(WeatherPageViewModelMeta.adComponents, value);
      }
    
      public  void setInlineAdComponent(AdComponent value) {
        updateField(WeatherPageViewModelMeta.inlineAdComponent, value);
      }
    
      public  void setPurchaseCallToAction(Component value) {
        updateField(WeatherPageViewModelMeta.purchaseCallToAction, value);
      }
    
      public  void setBadge(ImageComponent value) {
        updateField(WeatherPageViewModelMeta.badge, value);
      }
    
      public  void setMetadata(MetadataViewModel value) {
        updateField(WeatherPageViewModelMeta.metadata, value);
      }
    
      public  void setCloseAction(CloseAction value) {
        updateField(WeatherPageViewModelMeta.closeAction, value);
      }
    
      public  void setPanelTop(@Nullable PagePanelTopViewModel value) {
        updateField(WeatherPageViewModelMeta.panelTop, value);
      }
    
  
  /**
   * Android data binding registers here; the adapter, not the delegate, holds these callbacks, and
   * it was built over observeAll().
   */
  @Override
  public void addOnPropertyChangedCallback(Observable.OnPropertyChangedCallback callback) {
    androidObservableAdapter.addOnPropertyChangedCallback(callback);
  }

  /**
   * Removal is forwarded to the same adapter, so it should receive the same callback object that
   * was added.
   */
  @Override
  public void removeOnPropertyChangedCallback(Observable.OnPropertyChangedCallback callback) {
    androidObservableAdapter.removeOnPropertyChangedCallback(callback);
  }

  
  /**
   * Opens a transaction, lets the applyDefaults(FieldsTransaction) hook put values into it, then
   * applies them together and returns this for chaining. The hook is empty in this class, so only
   * an override adds anything.
   */
  public WeatherPageViewModelBase applyDefaults() {
    FieldsTransaction transaction = updateFields();
    applyDefaults(transaction);
    transaction.apply();

    return this;
  }

  /**
   * Wraps a fresh updateFields() transaction; values chained on the result stay pending until its
   * apply() is called.
   */
  public TransactionBuilder startTransaction() {
    return new TransactionBuilder(updateFields());
  }

  @Nonnull
  public static Builder builder() {
    return new Builder();
  }

  /**
   * Empty hook for default values. Both applyDefaults() and Builder.build() call it with their own
   * open transaction before applying it, so an override only needs to put values; the caller does
   * the apply.
   */
  public void applyDefaults(FieldsTransaction transaction) {
  }

  /**
   * Builds a new instance by putting values into one transaction opened when the Builder is made.
   * The instance exists from the start, but its fields are not written until build() applies the
   * transaction.
   */
  public static class Builder {
    private final WeatherPageViewModelBase _instance = new WeatherPageViewModelBase();
    /**
     * Depends on _instance being initialized on the line above, which textual field order
     * guarantees; swapping the two lines would call updateFields() on null.
     */
    private final FieldsTransaction _transaction = _instance.updateFields();

    /**
     * Package-private, so code outside this package gets a Builder only through builder().
     */
    Builder() {
    }

    
      /**
       * Each builder method puts one value and returns this for chaining. Calling the same method
       * twice puts the same key twice, and which value wins is decided by FieldsTransaction.
       */
      public Builder name(String value) {
        _transaction.put(WeatherPageViewModelMeta.name, value);
      
        return this;
      }

    
      /**
       * As with setCityName, putting the name does not fill cityLabel; chain cityLabel(...) as
       * well if the label is needed.
       */
      public Builder cityName(String value) {
        _transaction.put(WeatherPageViewModelMeta.cityName, value);
      
        return this;
      }

    
      public Builder cityLabel(LabelComponent value) {
        _transaction.put(WeatherPageViewModelMeta.cityLabel, value);
      
        return this;
      }

    
      public Builder refreshPositionImage(ImageComponent value) {
        _transaction.put(WeatherPageViewModelMeta.refreshPositionImage, value);
      
        return this;
      }

    
      public Builder body(Component value) {
        _transaction.put(WeatherPageViewModelMeta.body, value);
      
        return this;
      }

    
      public Builder noContentView(Component value) {
        _transaction.put(WeatherPageViewModelMeta.noContentView, value);
      
        return this;
      }

    
      public Builder rootComponent(Component value) {
        _transaction.put(WeatherPageViewModelMeta.rootComponent, value);
      
        return this;
      }

    
      public Builder id(String value) {
        _transaction.put(WeatherPageViewModelMeta.id, value);
      
        return this;
      }

    
      public Builder title(String value) {
        _transaction.put(WeatherPageViewModelMeta.title, value);
      
        return this;
      }

    
      public Builder lead(String value) {
        _transaction.put(WeatherPageViewModelMeta.lead, value);
      
        return this;
      }

    
      public Builder channel(String value) {
        _transaction.put(WeatherPageViewModelMeta.channel, value);
      
        return this;
      }

    
      public Builder creationDate(String value) {
        _transaction.put(WeatherPageViewModelMeta.creationDate, value);
      
        return this;
      }

    
      public Builder modificationDate(String value) {
        _transaction.put(WeatherPageViewModelMeta.modificationDate, value);
      
        return this;
      }

    
      public Builder publicationDate(String value) {
        _transaction.put(WeatherPageViewModelMeta.publicationDate, value);
      
        return this;
      }

    
      public Builder templateName(String value) {
        _transaction.put(WeatherPageViewModelMeta.templateName, value);
      
        return this;
      }

    
      public Builder sectionColor(ComponentRGBColor value) {
        _transaction.put(WeatherPageViewModelMeta.sectionColor, value);
      
        return this;
      }

    
      public Builder sectionName(String value) {
        _transaction.put(WeatherPageViewModelMeta.sectionName, value);
      
        return this;
      }

    
      public Builder sectionImage(ImageComponent value) {
        _transaction.put(WeatherPageViewModelMeta.sectionImage, value);
      
        return this;
      }

    
      public Builder mainAuthor(AuthorViewModel value) {
        _transaction.put(WeatherPageViewModelMeta.mainAuthor, value);
      
        return this;
      }

    
      public Builder otherAuthors(List<AuthorViewModel> value) {
        _transaction.put(WeatherPageViewModelMeta.otherAuthors, value);
      
        return this;
      }

    
      public Builder visualHeader(HeaderViewModel value) {
        _transaction.put(WeatherPageViewModelMeta.visualHeader, value);
      
        return this;
      }

    
      /**
       * Put independently of visualHeader(...); the builder does not check that the flag matches
       * whether a header was given.
       */
      public Builder hasVisualHeader(Boolean value) {
        _transaction.put(WeatherPageViewModelMeta.hasVisualHeader, value);
      
        return this;
      }

    
      public Builder hasVisualPlaceholder(Boolean value) {
        _transaction.put(WeatherPageViewModelMeta.hasVisualPlaceholder, value);
      
        return this;
      }

    
      public Builder visualFooter(MediaInfoViewModel value) {
        _transaction.put(WeatherPageViewModelMeta.visualFooter, value);
      
        return this;
      }

    
      public Builder chapterViewModels(List<ChapterViewModel> value) {
        _transaction.put(WeatherPageViewModelMeta.chapterViewModels, value);
      
        return this;
      }

    
      public Builder sideBySideChapterViewModels(List<List<ChapterViewModel>> value) {
        _transaction.put(WeatherPageViewModelMeta.sideBySideChapterViewModels, value);
      
        return this;
      }

    
      public Builder actions(List<ButtonComponent> value) {
        _transaction.put(WeatherPageViewModelMeta.actions, value);
      
        return this;
      }

    
      public Builder slideshow(SlideshowViewModel value) {
        _transaction.put(WeatherPageViewModelMeta.slideshow, value);
      
        return this;
      }

    
      public Builder slideshowButton(ButtonComponent value) {
        _transaction.put(WeatherPageViewModelMeta.slideshowButton, value);
      
        return this;
      }

    
      public Builder sponsoredMessage(String value) {
        _transaction.put(WeatherPageViewModelMeta.sponsoredMessage, value);
      
        return this;
      }

    
      public Builder contentType(ContentType value) {
        _transaction.put(WeatherPageViewModelMeta.contentType, value);
      
        return this;
      }

    
      public Builder locale(String value) {
        _transaction.put(WeatherPageViewModelMeta.locale, value);
      
        return this;
      }

    
      /**
       * The list is put as passed and is not copied here; inlineAdComponent(...) is a separate
       * key.
       */
      public Builder adComponents(List<AdComponent> value) {
        _transaction.put(WeatherPageViewModelMeta.adComponents, value);
      
        return this;
      }

    
      public Builder inlineAdComponent(AdComponent value) {
        _transaction.put(WeatherPageViewModelMeta.inlineAdComponent, value);
      
        return this;
      }

    
      public Builder purchaseCallToAction(Component value) {
        _transaction.put(WeatherPageViewModelMeta.purchaseCallToAction, value);
      
        return this;
      }

    
      public Builder badge(ImageComponent value) {
        _transaction.put(WeatherPageViewModelMeta.badge, value);
      
        return this;
      }

    
      public Builder metadata(MetadataViewModel value) {
        _transaction.put(WeatherPageViewModelMeta.metadata, value);
      
        return this;
      }

    
      public Builder closeAction(CloseAction value) {
        _transaction.put(WeatherPageViewModelMeta.closeAction, value);
      
        return this;
      }

    
      public Builder panelTop(@Nullable PagePanelTopViewModel value) {
        _transaction.put(WeatherPageViewModelMeta.panelTop, value);
      
        return this;
      }

    
    @Nonnull
    public WeatherPageViewModelBase build() {
      // Runs the defaults hook after all chained puts, into the same transaction. Because
      // _instance is always a plain WeatherPageViewModelBase, the hook reached here is the empty
      // base one, so build() adds no defaults.
      _instance.applyDefaults(_transaction);
      // Nothing the builder put is visible through getters or observers before this line.
      _transaction.apply();

      // Returns the one instance made with this Builder, so calling build() again gives the same
      // object, not a new one.
      return _instance;
    }
  }

  /**
   * Batches changes to an existing instance. Code outside this package gets one only from
   * startTransaction(), which passes in an open transaction from updateFields().
   */
  public static class TransactionBuilder {
    /**
     * The only state; every chained method writes to it, and apply() hands it back to the
     * framework.
     */
    private final FieldsTransaction _transaction;

    TransactionBuilder(FieldsTransaction transaction) {
      _transaction = transaction;
    }

    
      /**
       * Mirrors Builder.name but targets an instance that already exists; observers see the new
       * value only after apply().
       */
      public TransactionBuilder name(String value) {
        _transaction.put(WeatherPageViewModelMeta.name, value);
      
        return this;
      }

    
      /**
       * Does not touch cityLabel; chain cityLabel(...) in the same transaction to change both in
       * one apply().
       */
      public TransactionBuilder cityName(String value) {
        _transaction.put(WeatherPageViewModelMeta.cityName, value);
      
        return this;
      }

    
      public TransactionBuilder cityLabel(LabelComponent value) {
        _transaction.put(WeatherPageViewModelMeta.cityLabel, value);
      
        return this;
      }

    
      public TransactionBuilder refreshPositionImage(ImageComponent value) {
        _transaction.put(WeatherPageViewModelMeta.refreshPositionImage, value);
      
        return this;
      }

    
      public TransactionBuilder body(Component value) {
        _transaction.put(WeatherPageViewModelMeta.body, value);
      
        return this;
      }

    
      public TransactionBuilder noContentView(Component value) {
        _transaction.put(WeatherPageViewModelMeta.noContentView, value);
      
        return this;
      }

    
      public TransactionBuilder rootComponent(Component value) {
        _transaction.put(WeatherPageViewModelMeta.rootComponent, value);
      
        return this;
      }

    
      public TransactionBuilder id(String value) {
        _transaction.put(WeatherPageViewModelMeta.id, value);
      
        return this;
      }

    
      public TransactionBuilder title(String value) {
        _transaction.put(WeatherPageViewModelMeta.title, value);
      
        return this;
      }

    
      public TransactionBuilder lead(String value) {
        _transaction.put(WeatherPageViewModelMeta.lead, value);
      
        return this;
      }

    
      public TransactionBuilder channel(String value) {
        _transaction.put(WeatherPageViewModelMeta.channel, value);
      
        return this;
      }

    
      public TransactionBuilder creationDate(String value) {
        _transaction.put(WeatherPageViewModelMeta.creationDate, value);
      
        return this;
      }

    
      public TransactionBuilder modificationDate(String value) {
        _transaction.put(WeatherPageViewModelMeta.modificationDate, value);
      
        return this;
      }

    
      public TransactionBuilder publicationDate(String value) {
        _transaction.put(WeatherPageViewModelMeta.publicationDate, value);
      
        return this;
      }

    
      public TransactionBuilder templateName(String value) {
        _transaction.put(WeatherPageViewModelMeta.templateName, value);
      
        return this;
      }

    
      public TransactionBuilder sectionColor(ComponentRGBColor value) {
        _transaction.put(WeatherPageViewModelMeta.sectionColor, value);
      
        return this;
      }

    
      public TransactionBuilder sectionName(String value) {
        _transaction.put(WeatherPageViewModelMeta.sectionName, value);
      
        return this;
      }

    
      public TransactionBuilder sectionImage(ImageComponent value) {
        _transaction.put(WeatherPageViewModelMeta.sectionImage, value);
      
        return this;
      }

    
      public TransactionBuilder mainAuthor(AuthorViewModel value) {
        _transaction.put(WeatherPageViewModelMeta.mainAuthor, value);
      
        return this;
      }

    
      public TransactionBuilder otherAuthors(List<AuthorViewModel> value) {
        _transaction.put(WeatherPageViewModelMeta.otherAuthors, value);
      
        return this;
      }

    
      public TransactionBuilder visualHeader(HeaderViewModel value) {
        _transaction.put(WeatherPageViewModelMeta.visualHeader, value);
      
        return this;
      }

    
      /**
       * Put apart from visualHeader(...); chaining both here lets one apply() change the flag and
       * the header together.
       */
      public TransactionBuilder hasVisualHeader(Boolean value) {
        _transaction.put(WeatherPageViewModelMeta.hasVisualHeader, value);
      
        return this;
      }

    
      public TransactionBuilder hasVisualPlaceholder(Boolean value) {
        _transaction.put(WeatherPageViewModelMeta.hasVisualPlaceholder, value);
      
        return this;
      }

    
      public TransactionBuilder visualFooter(MediaInfoViewModel value) {
        _transaction.put(WeatherPageViewModelMeta.visualFooter, value);
      
        return this;
      }

    
      public TransactionBuilder chapterViewModels(List<ChapterViewModel> value) {
        _transaction.put(WeatherPageViewModelMeta.chapterViewModels, value);
      
        return this;
      }

    
      public TransactionBuilder sideBySideChapterViewModels(List<List<ChapterViewModel>> value) {
        _transaction.put(WeatherPageViewModelMeta.sideBySideChapterViewModels, value);
      
        return this;
      }

    
      public TransactionBuilder actions(List<ButtonComponent> value) {
        _transaction.put(WeatherPageViewModelMeta.actions, value);
      
        return this;
      }

    
      public TransactionBuilder slideshow(SlideshowViewModel value) {
        _transaction.put(WeatherPageViewModelMeta.slideshow, value);
      
        return this;
      }

    
      public TransactionBuilder slideshowButton(ButtonComponent value) {
        _transaction.put(WeatherPageViewModelMeta.slideshowButton, value);
      
        return this;
      }

    
      public TransactionBuilder sponsoredMessage(String value) {
        _transaction.put(WeatherPageViewModelMeta.sponsoredMessage, value);
      
        return this;
      }

    
      public TransactionBuilder contentType(ContentType value) {
        _transaction.put(WeatherPageViewModelMeta.contentType, value);
      
        return this;
      }

    
      public TransactionBuilder locale(String value) {
        _transaction.put(WeatherPageViewModelMeta.locale, value);
      
        return this;
      }

    
      /**
       * The list is put as passed; replacing it here does not change inlineAdComponent.
       */
      public TransactionBuilder adComponents(List<AdComponent> value) {
        _transaction.put(WeatherPageViewModelMeta.adComponents, value);
      
        return this;
      }

    
      public TransactionBuilder inlineAdComponent(AdComponent value) {
        _transaction.put(WeatherPageViewModelMeta.inlineAdComponent, value);
      
        return this;
      }

    
      public TransactionBuilder purchaseCallToAction(Component value) {
        _transaction.put(WeatherPageViewModelMeta.purchaseCallToAction, value);
      
        return this;
      }

    
      public TransactionBuilder badge(ImageComponent value) {
        _transaction.put(WeatherPageViewModelMeta.badge, value);
      
        return this;
      }

    
      public TransactionBuilder metadata(MetadataViewModel value) {
        _transaction.put(WeatherPageViewModelMeta.metadata, value);
      
        return this;
      }

    
      public TransactionBuilder closeAction(CloseAction value) {
        _transaction.put(WeatherPageViewModelMeta.closeAction, value);
      
        return this;
      }

    
      /**
       * Null is accepted, which is how the panel top is cleared in a batch.
       */
      public TransactionBuilder panelTop(@Nullable PagePanelTopViewModel value) {
        _transaction.put(WeatherPageViewModelMeta.panelTop, value);
      
        return this;
      }

    
    /**
     * Ends the batch by applying every value put since startTransaction(); until this is called,
     * getters still return the old values.
     */
    public void apply() {
      _transaction.apply();
    }
  }

}
