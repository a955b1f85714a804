/*
 * Holds the data for one content list item as seventeen nullable, typed fields stored in a
 * SimpleViewModel delegate. The delegate also provides observation, batch transactions,
 * attach/detach and cancellation. Each getter and setter reads or writes one field through
 * getField or updateField, keyed by a static PropertyField from ContentListItemViewModelMeta. An
 * adapter relays the delegate's observeAll stream to Android data-binding callbacks. Several
 * values can be written as one batch through a FieldsTransaction: on a live instance via
 * startTransaction or applyDefaults, or while creating one via Builder, whose build runs the
 * applyDefaults hook before applying.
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
import com.dralanor.scratch.viewmodel.components.control.action.Action;
import com.dralanor.scratch.viewmodel.layout.component.Component;
import com.dralanor.scratch.viewmodel.layout.component.ComponentRGBColor;
import com.dralanor.scratch.viewmodel.layout.component.ImageComponent;
import com.dralanor.scratch.viewmodel.layout.component.LabelComponent;
import com.evtevia.kit.layout.evtevia.HtmlLabelComponent;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

@SuppressWarnings("all")
public class ContentListItemViewModelBase implements ContentListItemViewModel {
  /**
   * Backing store for every field and the source of all observation and lifecycle behavior. It
   * must stay declared before the adapter field below, because that initializer calls observeAll
   * on it and Java runs instance initializers in textual order.
   */
  private final SimpleViewModel simpleViewModelDelegate = new SimpleViewModel();

  /**
   * Built once per instance from the delegate's observeAll stream. The add and remove callback
   * methods near the end forward to it, so data-binding listeners hear about changes to any field.
   */
  private SCRATCHAndroidGenericObservableAdapter androidObservableAdapter = new SCRATCHAndroidGenericObservableAdapter(this, observeAll());

  /**
   * Metadata for this instance, built with tracked set to true and nonnull validation mode set to
   * false. The Meta constructor hands it the full list of property fields. meta() returns this
   * same object on every call.
   */
  private final ContentListItemViewModelMeta _meta = new ContentListItemViewModelMeta(this, true, false);

  /**
   * Gathers the names of fields that must not be null and, if any are found, throws
   * SCRATCHModelNullFieldException listing them joined by ", ". Every field of this model is
   * nullable, so nothing is added and the call returns this for chaining.
   */
  @Nonnull
  public ContentListItemViewModel validateNonnull() {
    List<String> nullNonnullFields = new ArrayList<>();
    if (!nullNonnullFields.isEmpty()) {
      throw new SCRATCHModelNullFieldException("Null nonnull fields: " + SCRATCHStringUtils.join(nullNonnullFields, ", "));
    }

    return this;
  }

  @Override
  public ContentListItemViewModelMeta meta() {
    return this._meta;
  }

  /**
   * Hash and equality both come only from the delegate, so two instances with equal delegates
   * behave the same as map or set keys. Keep the two methods in step if either changes.
   */
  @Override
  public int hashCode() {
    return this.simpleViewModelDelegate.hashCode();
  }

  /**
   * observeOne, observe and observeAll hand back the delegate's streams for one field, a chosen
   * list of fields, or every field respectively.
   */
  @Override
  public <T> SCRATCHObservable<T> observeOne(FieldInterface<T> field) {
    return this.simpleViewModelDelegate.observeOne(field);
  }

  @Override
  public SCRATCHObservable<Fields> observe(List<? extends FieldInterface> fields) {
    return this.simpleViewModelDelegate.observe(fields);
  }

  @Override
  public SCRATCHObservable<Fields> observeAll() {
    return this.simpleViewModelDelegate.observeAll();
  }

  /**
   * Opens a FieldsTransaction on the delegate; values put into it take effect only when apply is
   * called. This method is synchronized on this instance, as is cancel.
   */
  public synchronized FieldsTransaction updateFields() {
    return this.simpleViewModelDelegate.updateFields();
  }

  public <T> void cancelAndReplaceField(FieldInterface<T> field, T value) {
    this.simpleViewModelDelegate.cancelAndReplaceField(field, value);
  }

  @Override
  public <T> void updateField(FieldInterface<T> field, T value) {
    this.simpleViewModelDelegate.updateField(field, value);
  }

  @Override
  public <T> T getField(FieldInterface<T> field) {
    return this.simpleViewModelDelegate.getField(field);
  }

  @Override
  public synchronized void cancel() {
    this.simpleViewModelDelegate.cancel();
  }

  /**
   * Final, so a subclass cannot intercept attach or detach by overriding. Such work is registered
   * instead through setAttachRunnable and setDetachRunnable, which hand the runnable to the
   * delegate.
   */
  @Override
  public final void attach() {
    this.simpleViewModelDelegate.attach();
  }

  @Override
  public final void detach() {
    this.simpleViewModelDelegate.detach();
  }

  public void setAttachRunnable(Runnable attachRunnable) {
    this.simpleViewModelDelegate.setAttachRunnable(attachRunnable);
  }

  public void setDetachRunnable(Runnable detachRunnable) {
    this.simpleViewModelDelegate.setDetachRunnable(detachRunnable);
  }

  public SCRATCHSubscriptionManager subscriptionManager() {
    return this.simpleViewModelDelegate.subscriptionManager();
  }

  @Override
  public boolean equals(Object other) {
    // Identity short-circuit, taken before comparing delegates.
    if (this == other) {
      return true;
    }

    // The instanceof test also accepts subclasses, so a subclass instance can equal a base
    // instance whose delegate matches.
    if (!(other instanceof ContentListItemViewModelBase)) {
      return false;
    }

    ContentListItemViewModelBase that = (ContentListItemViewModelBase) other;

    return this.simpleViewModelDelegate.equals(that.simpleViewModelDelegate);
  }

  /**
   * Each getter below returns the delegate's current value for one field, keyed by the matching
   * static field of ContentListItemViewModelMeta.
   */
  @Override
  @Nullable
  public Component getImage() {
    return getField(ContentListItemViewModelMeta.image);
  }

  @Override
  @Nullable
  public HtmlLabelComponent getTitle() {
    return getField(ContentListItemViewModelMeta.title);
  }

  @Override
  @Nullable
  public HtmlLabelComponent getChannel() {
    return getField(ContentListItemViewModelMeta.channel);
  }

  @Override
  @Nullable
  public HtmlLabelComponent getLead() {
    return getField(ContentListItemViewModelMeta.lead);
  }

  @Override
  @Nullable
  public HtmlLabelComponent getSectionName() {
    return getField(ContentListItemViewModelMeta.sectionName);
  }

  @Override
  @Nullable
  public ComponentRGBColor getSectionColor() {
    return getField(ContentListItemViewModelMeta.sectionColor);
  }

  @Override
  @Nullable
  public LabelComponent getDate() {
    return getField(ContentListItemViewModelMeta.date);
  }

  @Override
  @Nullable
  public ImageComponent getSectionImage() {
    return getField(ContentListItemViewModelMeta.sectionImage);
  }

  @Override
  @Nullable
  public Action getTapAction() {
    return getField(ContentListItemViewModelMeta.tapAction);
  }

  @Override
  @Nullable
  public ImageComponent getVideoPlayImage() {
    return getField(ContentListItemViewModelMeta.videoPlayImage);
  }

  @Override
  @Nullable
  public String getPhotoCount() {
    return getField(ContentListItemViewModelMeta.photoCount);
  }

  @Override
  @Nullable
  public String getTemplateName() {
    return getField(ContentListItemViewModelMeta.templateName);
  }

  @Override
  @Nullable
  public String getTitleText() {
    return getField(ContentListItemViewModelMeta.titleText);
  }

  @Override
  @Nullable
  public ImageComponent getBadge() {
    return getField(ContentListItemViewModelMeta.badge);
  }

  @Override
  @Nullable
  public MetadataViewModel getMetadata() {
    return getField(ContentListItemViewModelMeta.metadata);
  }

  @Override
  @Nullable
  public ComponentRGBColor getImageBackgroundColor() {
    return getField(ContentListItemViewModelMeta.imageBackgroundColor);
  }

  /**
   * The only getter without a get prefix. ContentListItemViewModelMeta.headerStyle records its
   * getter name as "headerStyle", so renaming this method means changing that string too.
   */
  @Override
  @Nullable
  public HeaderStyleViewModel headerStyle() {
    return getField(ContentListItemViewModelMeta.headerStyle);
  }

  /**
   * Each setter writes one field at once through updateField, outside any transaction. To change
   * several fields together, use startTransaction instead.
   */
  public void setImage(@Nullable Component field) {
    updateField(ContentListItemViewModelMeta.image, field);
  }

  public void setTitle(@Nullable HtmlLabelComponent field) {
    updateField(ContentListItemViewModelMeta.title, field);
  }

  public void setChannel(@Nullable HtmlLabelComponent field) {
    updateField(ContentListItemViewModelMeta.channel, field);
  }

  public void setLead(@Nullable HtmlLabelComponent field) {
    updateField(ContentListItemViewModelMeta.lead, field);
  }

  public void setSectionName(@Nullable HtmlLabelComponent field) {
    updateField(ContentListItemViewModelMeta.sectionName, field);
  }

  public void setSectionColor(@Nullable ComponentRGBColor field) {
    updateField(ContentListItemViewModelMeta.sectionColor, field);
  }

  public void setDate(@Nullable LabelComponent field) {
    updateField(ContentListItemViewModelMeta.date, field);
  }

  public void setSectionImage(@Nullable ImageComponent field) {
    updateField(ContentListItemViewModelMeta.sectionImage, field);
  }

  public void setTapAction(@Nullable Action field) {
    updateField(ContentListItemViewModelMeta.tapAction, field);
  }

  public void setVideoPlayImage(@Nullable ImageComponent field) {
    updateField(ContentListItemViewModelMeta.videoPlayImage, field);
  }

  public void setPhotoCount(@Nullable String field) {
    updateField(ContentListItemViewModelMeta.photoCount, field);
  }

  public void setTemplateName(@Nullable String field) {
    updateField(ContentListItemViewModelMeta.templateName, field);
  }

  public void setTitleText(@Nullable String field) {
    updateField(ContentListItemViewModelMeta.titleText, field);
  }

  public void setBadge(@Nullable ImageComponent field) {
    updateField(ContentListItemViewModelMeta.badge, field);
  }

  public void setMetadata(@Nullable MetadataViewModel field) {
    updateField(ContentListItemViewModelMeta.metadata, field);
  }

  public void setImageBackgroundColor(@Nullable ComponentRGBColor field) {
    updateField(ContentListItemViewModelMeta.imageBackgroundColor, field);
  }

  public void setHeaderStyle(@Nullable HeaderStyleViewModel field) {
    updateField(ContentListItemViewModelMeta.headerStyle, field);
  }

  /**
   * Data-binding listeners are registered on the adapter, not on the delegate; they are driven by
   * the observeAll stream the adapter was built with.
   */
  @Override
  public void addOnPropertyChangedCallback(@Nonnull Observable.OnPropertyChangedCallback callback) {
    androidObservableAdapter.addOnPropertyChangedCallback(callback);
  }

  @Override
  public void removeOnPropertyChangedCallback(@Nonnull Observable.OnPropertyChangedCallback callback) {
    androidObservableAdapter.removeOnPropertyChangedCallback(callback);
  }

  /**
   * Hook for subclasses to put default field values into the given transaction; it is empty here.
   * It must not apply the transaction itself, because both callers, applyDefaults() and
   * Builder.build, call apply afterwards.
   */
  public void applyDefaults(FieldsTransaction fields) {
  }

  /**
   * Opens a transaction, lets the hook fill it, then applies it, so all defaults land in one
   * update. Returns this for chaining.
   */
  public ContentListItemViewModelBase applyDefaults() {
    FieldsTransaction transaction = updateFields();
        
    applyDefaults(transaction);
    transaction.apply();
    return this;
  }

  /**
   * Fluent wrapper over a FieldsTransaction opened on an existing instance. Each setter only puts
   * a value into the transaction and returns this builder; nothing reaches the model until apply
   * is called. The constructor is package-private, so callers obtain one from startTransaction.
   */
  public static class TransactionBuilder {
    private final FieldsTransaction _transaction;

    TransactionBuilder(FieldsTransaction transaction) {
      _transaction = transaction;
    }

    public TransactionBuilder image(@Nullable Component field) {
      _transaction.put(ContentListItemViewModelMeta.image, field);
      return this;
    }

    public TransactionBuilder title(@Nullable HtmlLabelComponent field) {
      _transaction.put(ContentListItemViewModelMeta.title, field);
      return this;
    }

    public TransactionBuilder channel(@Nullable HtmlLabelComponent field) {
      _transaction.put(ContentListItemViewModelMeta.channel, field);
      return this;
    }

    public TransactionBuilder lead(@Nullable HtmlLabelComponent field) {
      _transaction.put(ContentListItemViewModelMeta.lead, field);
      return this;
    }

    public TransactionBuilder sectionName(@Nullable HtmlLabelComponent field) {
      _transaction.put(ContentListItemViewModelMeta.sectionName, field);
      return this;
    }

    public TransactionBuilder sectionColor(@Nullable ComponentRGBColor field) {
      _transaction.put(ContentListItemViewModelMeta.sectionColor, field);
      return this;
    }

    public TransactionBuilder date(@Nullable LabelComponent field) {
      _transaction.put(ContentListItemViewModelMeta.date, field);
      return this;
    }

    public TransactionBuilder sectionImage(@Nullable ImageComponent field) {
      _transaction.put(ContentListItemViewModelMeta.sectionImage, field);
      return this;
    }

    public TransactionBuilder tapAction(@Nullable Action field) {
      _transaction.put(ContentListItemViewModelMeta.tapAction, field);
      return this;
    }

    public TransactionBuilder videoPlayImage(@Nullable ImageComponent field) {
      _transaction.put(ContentListItemViewModelMeta.videoPlayImage, field);
      return this;
    }

    public TransactionBuilder photoCount(@Nullable String field) {
      _transaction.put(ContentListItemViewModelMeta.photoCount, field);
      return this;
    }

    public TransactionBuilder templateName(@Nullable String field) {
      _transaction.put(ContentListItemViewModelMeta.templateName, field);
      return this;
    }

    public TransactionBuilder titleText(@Nullable String field) {
      _transaction.put(ContentListItemViewModelMeta.titleText, field);
      return this;
    }

    public TransactionBuilder badge(@Nullable ImageComponent field) {
      _transaction.put(ContentListItemViewModelMeta.badge, field);
      return this;
    }

    public TransactionBuilder metadata(@Nullable MetadataViewModel field) {
      _transaction.put(ContentListItemViewModelMeta.metadata, field);
      return this;
    }

    public TransactionBuilder imageBackgroundColor(@Nullable ComponentRGBColor field) {
      _transaction.put(ContentListItemViewModelMeta.imageBackgroundColor, field);
      return this;
    }

    public TransactionBuilder headerStyle(@Nullable HeaderStyleViewModel field) {
      _transaction.put(ContentListItemViewModelMeta.headerStyle, field);
      return this;
    }

    /**
     * Commits every value put so far with a single apply on the wrapped transaction.
     */
    public void apply() {
      _transaction.apply();
    }
  }

  /**
   * Starts a batch update on this live instance. Unlike Builder.build, it does not run
   * applyDefaults.
   */
  public TransactionBuilder startTransaction() {
    return new TransactionBuilder(updateFields());
  }

  @Nonnull
  public static Builder builder() {
    return new Builder();
  }

  /**
   * Creates a fresh ContentListItemViewModelBase and opens its transaction as soon as the builder
   * is constructed; the setters only put values, and build applies them. Because _instance is
   * always the base class, the applyDefaults hook that build runs is the empty base version.
   */
  public static class Builder {
    private final ContentListItemViewModelBase _instance = new ContentListItemViewModelBase();
    /**
     * Relies on _instance being set on the line above, which Java guarantees through textual
     * initializer order.
     */
    private final FieldsTransaction _transaction = _instance.updateFields();

    Builder() {
    }

    public Builder image(@Nullable Component field) {
      _transaction.put(ContentListItemViewModelMeta.image, field);
      return this;
    }

    public Builder title(@Nullable HtmlLabelComponent field) {
      _transaction.put(ContentListItemViewModelMeta.title, field);
      return this;
    }

    public Builder channel(@Nullable HtmlLabelComponent field) {
      _transaction.put(ContentListItemViewModelMeta.channel, field);
      return this;
    }

    public Builder lead(@Nullable HtmlLabelComponent field) {
      _transaction.put(ContentListItemViewModelMeta.lead, field);
      return this;
    }

    public Builder sectionName(@Nullable HtmlLabelComponent field) {
      _transaction.put(ContentListItemViewModelMeta.sectionName, field);
      return this;
    }

    public Builder sectionColor(@Nullable ComponentRGBColor field) {
      _transaction.put(ContentListItemViewModelMeta.sectionColor, field);
      return this;
    }

    public Builder date(@Nullable LabelComponent field) {
      _transaction.put(ContentListItemViewModelMeta.date, field);
      return this;
    }

    public Builder sectionImage(@Nullable ImageComponent field) {
      _transaction.put(ContentListItemViewModelMeta.sectionImage, field);
      return this;
    }

    public Builder tapAction(@Nullable Action field) {
      _transaction.put(ContentListItemViewModelMeta.tapAction, field);
      return this;
    }

    public Builder videoPlayImage(@Nullable ImageComponent field) {
      _transaction.put(ContentListItemViewModelMeta.videoPlayImage, field);
      return this;
    }

    public Builder photoCount(@Nullable String field) {
      _transaction.put(ContentListItemViewModelMeta.photoCount, field);
      return this;
    }

    public Builder templateName(@Nullable String field) {
      _transaction.put(ContentListItemViewModelMeta.templateName, field);
      return this;
    }

    public Builder titleText(@Nullable String field) {
      _transaction.put(ContentListItemViewModelMeta.titleText, field);
      return this;
    }

    public Builder badge(@Nullable ImageComponent field) {
      _transaction.put(ContentListItemViewModelMeta.badge, field);
      return this;
    }

    public Builder metadata(@Nullable MetadataViewModel field) {
      _transaction.put(ContentListItemViewModelMeta.metadata, field);
      return this;
    }

    public Builder imageBackgroundColor(@Nullable ComponentRGBColor field) {
      _transaction.put(ContentListItemViewModelMeta.imageBackgroundColor, field);
      return this;
    }

    public Builder headerStyle(@Nullable HeaderStyleViewModel field) {
      _transaction.put(ContentListItemViewModelMeta.headerStyle, field);
      return this;
    }

    @Nonnull
    public ContentListItemViewModelBase build() {
      // The defaults hook sees the same transaction after all of the caller's puts, then one apply
      // commits defaults and caller values together. For example, builder().title(t).build() puts
      // title, runs the hook, then applies once and returns the instance.
      _instance.applyDefaults(_transaction);
      _transaction.apply();

      return _instance;
    }
  }
}
