/*
 * Mutable model of an author holding a name, source, location, a list of contacts, a
 * string-to-string description map and two image URLs, read through the accessors it overrides
 * from KITAuthor. Instances are filled by the setters, by copyFrom (which deep-copies the contacts
 * list and description map from any KITAuthor), or through the nested Builder, which writes
 * straight into one held instance and returns it from build after applyDefaults. Contacts is the
 * only field declared non-null: applyDefaults fills it with an empty list from the default
 * provider when missing, and validateNonnull throws while it is still null, so code that parses
 * data runs applyDefaults before validateNonnull. Equality and hashing cover all seven fields.
 */
package com.evtevia.kit.model;

import com.dralanor.scratch.core.SCRATCHMapBuilder;
import com.dralanor.scratch.core.SCRATCHStringUtils;
import com.dralanor.scratch.model.SCRATCHBuilderCheck;
import com.dralanor.scratch.model.SCRATCHModelNullFieldException;
import com.dralanor.scratch.model.SCRATCHMutableCopyable;
import com.dralanor.scratch.model.init.SCRATCHDefaultProviderEmptyList;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Nonnull;

public class KITAuthorImpl extends KITAuthor implements SCRATCHMutableCopyable<KITAuthor> {

  String name;
  String source;
  String location;
  /**
   * The setters store whatever they receive, so this non-null rule holds only once applyDefaults
   * has filled the field or validateNonnull has checked it.
   */
  @Nonnull
  List<KITAuthorContact> contacts;
  Map<String,String> description;
  String imageUrl;
  String coverUrl;

  /**
   * Produces an independent copy of any KITAuthor through copyFrom; the contacts list and
   * description map become new containers, and each contact is wrapped in a new
   * KITAuthorContactImpl.
   */
  public KITAuthorImpl(KITAuthor source) {
    this();
    copyFrom(source);
  }

  /**
   * Leaves every field null, contacts included; the Builder and the mapper fill the fields
   * afterwards.
   */
  KITAuthorImpl() {
  }

  @Override
  public String name() {
    return name;
  }

  @Override
  public String source() {
    return source;
  }

  @Override
  public String location() {
    return location;
  }

  @Override
  @Nonnull
  public List<KITAuthorContact> contacts() {
    return contacts;
  }

  @Override
  public Map<String,String> description() {
    return description;
  }

  @Override
  public String imageUrl() {
    return imageUrl;
  }

  @Override
  public String coverUrl() {
    return coverUrl;
  }

  public void setName(java.lang.String name) {
    this.name = name;
  }

  public void setSource(java.lang.String source) {
    this.source = source;
  }

  public void setLocation(java.lang.String location) {
    this.location = location;
  }

  public void setContacts(@Nonnull List<KITAuthorContact> contacts) {
    this.contacts = contacts;
  }

  public void setDescription(Map<java.lang.String,java.lang.String> description) {
    this.description = description;
  }

  public void setImageUrl(java.lang.String imageUrl) {
    this.imageUrl = imageUrl;
  }

  public void setCoverUrl(java.lang.String coverUrl) {
    this.coverUrl = coverUrl;
  }

  /**
   * Requires the exact same runtime class, so this never equals a different KITAuthor subclass
   * holding identical values; each field is compared null-safely, with contacts compared element
   * by element in list order.
   */
  @Override
  public boolean equals(Object other_) {
    if (this == other_) {
      return true;
    }
    if (other_ == null || getClass() != other_.getClass()) {
      return false;
    }

    KITAuthor that_ = (KITAuthor) other_;
    if (name() != null ? !name().equals(that_.name()) : that_.name() != null) {
      return false;
    }
    if (source() != null ? !source().equals(that_.source()) : that_.source() != null) {
      return false;
    }
    if (location() != null ? !location().equals(that_.location()) : that_.location() != null) {
      return false;
    }
    if (contacts() != null ? !contacts().equals(that_.contacts()) : that_.contacts() != null) {
      return false;
    }
    if (description() != null ? !description().equals(that_.description()) : that_.description() != null) {
      return false;
    }
    if (imageUrl() != null ? !imageUrl().equals(that_.imageUrl()) : that_.imageUrl() != null) {
      return false;
    }
    if (coverUrl() != null ? !coverUrl().equals(that_.coverUrl()) : that_.coverUrl() != null) {
      return false;
    }

    return true;
  }

  /**
   * Folds the seven field hashes in the same order as equals, using a factor of 31 and counting
   * null as 0. If only name is set to a value with hash h, the result is h times 31 to the sixth
   * power, which int arithmetic may wrap.
   */
  @Override
  public int hashCode() {
    int result_ = 0;
    result_ = 31 * result_ + (name() != null ? name().hashCode() : 0);
    result_ = 31 * result_ + (source() != null ? source().hashCode() : 0);
    result_ = 31 * result_ + (location() != null ? location().hashCode() : 0);
    result_ = 31 * result_ + (contacts() != null ? contacts().hashCode() : 0);
    result_ = 31 * result_ + (description() != null ? description().hashCode() : 0);
    result_ = 31 * result_ + (imageUrl() != null ? imageUrl().hashCode() : 0);
    result_ = 31 * result_ + (coverUrl() != null ? coverUrl().hashCode() : 0);
    return result_;
  }

  /**
   * Reads the fields directly rather than through the accessors, prints null fields as the text
   * null, and labels the output KITAuthor rather than the implementation class.
   */
  @Override
  public String toString() {
    String name_ = name;
    String source_ = source;
    String location_ = location;
    List<KITAuthorContact> contacts_ = contacts;
    Map<String,String> description_ = description;
    String imageUrl_ = imageUrl;
    String coverUrl_ = coverUrl;

    StringBuilder sb_ = new StringBuilder();
    sb_.append("KITAuthor");
    sb_.append("{");
    sb_.append("name=").append(name_);
    sb_.append(", ");
    sb_.append("source=").append(source_);
    sb_.append(", ");
    sb_.append("location=").append(location_);
    sb_.append(", ");
    sb_.append("contacts=").append(contacts_);
    sb_.append(", ");
    sb_.append("description=").append(description_);
    sb_.append(", ");
    sb_.append("imageUrl=").append(imageUrl_);
    sb_.append(", ");
    sb_.append("coverUrl=").append(coverUrl_);
    sb_.append("}");
    return sb_.toString();
  }

  /**
   * Collects the name of each null non-null field (only contacts here) and throws with the joined
   * names, for example "Null nonnull fields: contacts". Otherwise it returns this unchanged, so it
   * can end a call chain.
   */
  @Nonnull
  public KITAuthor validateNonnull() {
    List<String> missing_ = new ArrayList<String>();
    if (contacts() == null) {
      missing_.add("contacts");
    }

    if (!missing_.isEmpty()) {
      throw new SCRATCHModelNullFieldException("Null nonnull fields: " + SCRATCHStringUtils.join(missing_, ", "));
    }

    return this;
  }

  /**
   * Fills contacts only when it is null, so a list that was already set, even an empty one, is
   * left as it is; returns this so build and the mapper can chain it.
   */
  public KITAuthorImpl applyDefaults() {
    if (contacts() == null) {
      // No context overrides are supplied, so the provider is given an empty map.
      Map<String,Object> defaultProviderContextOverrides = SCRATCHMapBuilder.<String,Object>builder().build();
      // Asked for a List, the empty-list provider supplies the default value for contacts.
      List<KITAuthorContact> defaultField_ = new SCRATCHDefaultProviderEmptyList().provide(List.class, defaultProviderContextOverrides);
      setContacts(defaultField_);
    }
    return this;
  }

  /**
   * Goes through the copy constructor, so the copy shares no list or map container with this
   * instance.
   */
  @Override
  @Nonnull
  public KITAuthorImpl newCopy() {
    return new KITAuthorImpl(this);
  }

  /**
   * A null list stays null, and null elements keep their place in the same order, so [a, null]
   * becomes [copy of a, null].
   */
  private List<KITAuthorContact> deepCopyContacts(List<KITAuthorContact> source_) {
    if (source_ == null) {
      return null;
    }

    List<KITAuthorContact> target_ = new ArrayList<KITAuthorContact>();
    for (KITAuthorContact item_ : source_) {
      target_.add(item_ == null ? null : new KITAuthorContactImpl(item_));
    }

    return target_;
  }

  /**
   * Copies the entries into a fresh HashMap. Keys and values are strings, so sharing them is
   * enough, but the result iterates in HashMap order rather than the source's order.
   */
  private Map<String,String> deepCopyDescription(Map<String,String> source_) {
    if (source_ == null) {
      return null;
    }

    Map<String,String> target_ = new HashMap<String,String>();
    for (Map.Entry<String,String> entry_ : source_.entrySet()) {
      target_.put(entry_.getKey(), entry_.getValue());
    }
    return target_;
  }

  /**
   * Overwrites every field, so any values set earlier on this instance are lost. A null contacts
   * list in the source stays null here, because applyDefaults is not called.
   */
  @Override
  public void copyFrom(@Nonnull KITAuthor source) {
    name = source.name();
    // The this. prefix is needed because the parameter named source hides the field.
    this.source = source.source();
    location = source.location();
    contacts = deepCopyContacts(source.contacts());
    description = deepCopyDescription(source.description());
    imageUrl = source.imageUrl();
    coverUrl = source.coverUrl();
  }

  /**
   * Starts from an empty instance; fields left unset stay null, except contacts, which build
   * defaults.
   */
  @Nonnull
  public static Builder builder() {
    return new Builder();
  }

  /**
   * Starts from a deep copy of from_, so later builder calls leave from_ untouched.
   */
  @Nonnull
  public static Builder builder(@Nonnull KITAuthor from_) {
    return new Builder(from_);
  }

  /**
   * Every setter writes straight into the single held instance and returns the builder for
   * chaining. Because build returns that same instance rather than a copy, setter calls made after
   * build still change the returned object.
   */
  @SCRATCHBuilderCheck({  })
  public static class Builder {

    private final KITAuthorImpl instance;

    public Builder() {
      this.instance = new KITAuthorImpl();
    }

    public Builder(@Nonnull KITAuthor from_) {
      this.instance = new KITAuthorImpl(from_);
    }

    public Builder name(String name_) {
      this.instance.setName(name_);
      return this;
    }

    public Builder source(String source_) {
      this.instance.setSource(source_);
      return this;
    }

    public Builder location(String location_) {
      this.instance.setLocation(location_);
      return this;
    }

    public Builder contacts(@Nonnull List<KITAuthorContact> contacts_) {
      this.instance.setContacts(contacts_);
      return this;
    }

    // Builds a new ArrayList from the current contacts plus the new element instead of appending
    // in place, so a list passed earlier to contacts(...) is never modified. For example, current
    // [a] with element b gives a new list [a, b].
    public Builder addContactsElement(@Nonnull KITAuthorContact contactsElement_) {
      List<KITAuthorContact> list_ = new ArrayList<KITAuthorContact>();
      if (this.instance.contacts() != null) {
        list_.addAll(this.instance.contacts());
      }
      list_.add(contactsElement_);
      this.instance.setContacts(list_);
      return this;
    }

    public Builder description(Map<String,String> description_) {
      this.instance.setDescription(description_);
      return this;
    }

    public Builder imageUrl(String imageUrl_) {
      this.instance.setImageUrl(imageUrl_);
      return this;
    }

    public Builder coverUrl(String coverUrl_) {
      this.instance.setCoverUrl(coverUrl_);
      return this;
    }

    // Applies defaults so contacts is at least an empty list, but does not call validateNonnull.
    @Nonnull
    public KITAuthorImpl build() {
      return instance.applyDefaults();
    }

  }

}
