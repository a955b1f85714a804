/*
 * Mutable KITBlock implementation that keeps its six values in fields, with setters, field-based
 * equality, a copy constructor that deep-copies contents, locales and sections, and a Builder that
 * fills one instance in place. None of its fields is declared non-null, so validateNonnull never
 * throws and applyDefaults changes nothing. Both still return this, so they can be chained the
 * same way as on the author model.
 */
package com.evtevia.kit.model;

import com.dralanor.scratch.core.SCRATCHStringUtils;
import com.dralanor.scratch.model.SCRATCHModelNullFieldException;
import com.dralanor.scratch.model.SCRATCHMutableCopyable;
import com.evtevia.kit.model.block.BlockLocale;
import com.evtevia.kit.model.block.BlockLocaleImpl;
import com.evtevia.kit.model.content.Content;
import com.evtevia.kit.model.content.ContentImpl;
import com.evtevia.kit.model.section.SectionExcerpt;
import com.evtevia.kit.model.section.SectionExcerptImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Nonnull;

public class KITBlockImpl extends KITBlock implements SCRATCHMutableCopyable<KITBlock> {

  String id;
  List<Content> contents;
  String key;
  BlockType blockType;
  Map<String,BlockLocale> locales;
  List<SectionExcerpt> sections;

  /**
   * Copies through copyFrom, wrapping each content, locale and section excerpt in a new
   * ContentImpl, BlockLocaleImpl or SectionExcerptImpl.
   */
  public KITBlockImpl(KITBlock source) {
    this();
    copyFrom(source);
  }

  /**
   * Public, so other code can create an empty block whose fields all start as null.
   */
  public KITBlockImpl() {
  }

  @Override
  public String id() {
    return id;
  }

  @Override
  public List<Content> contents() {
    return contents;
  }

  @Override
  public String key() {
    return key;
  }

  @Override
  public BlockType blockType() {
    return blockType;
  }

  @Override
  public Map<String,BlockLocale> locales() {
    return locales;
  }

  @Override
  public List<SectionExcerpt> sections() {
    return sections;
  }

  public void setId(java.lang.String id) {
    this.id = id;
  }

  public void setContents(List<Content> contents) {
    this.contents = contents;
  }

  public void setKey(java.lang.String key) {
    this.key = key;
  }

  public void setBlockType(BlockType blockType) {
    this.blockType = blockType;
  }

  public void setLocales(Map<java.lang.String,BlockLocale> locales) {
    this.locales = locales;
  }

  public void setSections(List<SectionExcerpt> sections) {
    this.sections = sections;
  }

  /**
   * Requires the exact same runtime class and compares all six fields null-safely; contents and
   * sections compare in list order, and locales compare by Map.equals regardless of entry order.
   */
  @Override
  public boolean equals(Object other_) {
    if (this == other_) {
      return true;
    }
    if (other_ == null || getClass() != other_.getClass()) {
      return false;
    }

    KITBlock that_ = (KITBlock) other_;
    if (id() != null ? !id().equals(that_.id()) : that_.id() != null) {
      return false;
    }
    if (contents() != null ? !contents().equals(that_.contents()) : that_.contents() != null) {
      return false;
    }
    if (key() != null ? !key().equals(that_.key()) : that_.key() != null) {
      return false;
    }
    if (blockType() != null ? !blockType().equals(that_.blockType()) : that_.blockType() != null) {
      return false;
    }
    if (locales() != null ? !locales().equals(that_.locales()) : that_.locales() != null) {
      return false;
    }
    if (sections() != null ? !sections().equals(that_.sections()) : that_.sections() != null) {
      return false;
    }

    return true;
  }

  /**
   * Combines the six field hashes in equals order with a factor of 31, counting null as 0. With
   * only key set to a value with hash k, the result is k times 31 cubed.
   */
  @Override
  public int hashCode() {
    int result_ = 0;
    result_ = 31 * result_ + (id() != null ? id().hashCode() : 0);
    result_ = 31 * result_ + (contents() != null ? contents().hashCode() : 0);
    result_ = 31 * result_ + (key() != null ? key().hashCode() : 0);
    result_ = 31 * result_ + (blockType() != null ? blockType().hashCode() : 0);
    result_ = 31 * result_ + (locales() != null ? locales().hashCode() : 0);
    result_ = 31 * result_ + (sections() != null ? sections().hashCode() : 0);
    return result_;
  }

  /**
   * Prints the label KITBlock and every field, with null fields printed as null and lists and maps
   * rendered by their own toString.
   */
  @Override
  public String toString() {
    String id_ = id;
    List<Content> contents_ = contents;
    String key_ = key;
    BlockType blockType_ = blockType;
    Map<String,BlockLocale> locales_ = locales;
    List<SectionExcerpt> sections_ = sections;

    StringBuilder sb_ = new StringBuilder();
    sb_.append("KITBlock");
    sb_.append("{");
    sb_.append("id=").append(id_);
    sb_.append(", ");
    sb_.append("contents=").append(contents_);
    sb_.append(", ");
    sb_.append("key=").append(key_);
    sb_.append(", ");
    sb_.append("blockType=").append(blockType_);
    sb_.append(", ");
    sb_.append("locales=").append(locales_);
    sb_.append(", ");
    sb_.append("sections=").append(sections_);
    sb_.append("}");
    return sb_.toString();
  }

  /**
   * No field is checked here, so missing_ always stays empty and the method returns this.
   */
  @Nonnull
  public KITBlock validateNonnull() {
    List<String> missing_ = new ArrayList<String>();
    if (!missing_.isEmpty()) {
      throw new SCRATCHModelNullFieldException("Null nonnull fields: " + SCRATCHStringUtils.join(missing_, ", "));
    }

    return this;
  }

  /**
   * Blocks have no defaults, so a null contents or sections list is still null after build.
   */
  public KITBlockImpl applyDefaults() {
    return this;
  }

  /**
   * Goes through the copy constructor, so the copy shares no list or map container with this
   * block.
   */
  @Override
  @Nonnull
  public KITBlockImpl newCopy() {
    return new KITBlockImpl(this);
  }

  /**
   * A null list stays null; null elements keep their place, and the order is preserved.
   */
  private List<Content> deepCopyContents(List<Content> source_) {
    if (source_ == null) {
      return null;
    }

    List<Content> target_ = new ArrayList<Content>();
    for (Content item_ : source_) {
      target_.add(item_ == null ? null : new ContentImpl(item_));
    }

    return target_;
  }

  /**
   * Keeps every key, including keys mapped to null, and copies each non-null BlockLocale into a
   * new BlockLocaleImpl inside a fresh HashMap.
   */
  private Map<String,BlockLocale> deepCopyLocales(Map<String,BlockLocale> source_) {
    if (source_ == null) {
      return null;
    }

    Map<String,BlockLocale> target_ = new HashMap<String,BlockLocale>();
    for (Map.Entry<String,BlockLocale> entry_ : source_.entrySet()) {
      target_.put(entry_.getKey(), entry_.getValue() == null ? null : new BlockLocaleImpl(entry_.getValue()));
    }
    return target_;
  }

  /**
   * Same rules as the contents copy: null stays null, and null elements and order are kept.
   */
  private List<SectionExcerpt> deepCopySections(List<SectionExcerpt> source_) {
    if (source_ == null) {
      return null;
    }

    List<SectionExcerpt> target_ = new ArrayList<SectionExcerpt>();
    for (SectionExcerpt item_ : source_) {
      target_.add(item_ == null ? null : new SectionExcerptImpl(item_));
    }

    return target_;
  }

  /**
   * Replaces all six fields; id, key and blockType are taken as they are, while the three
   * containers are rebuilt.
   */
  @Override
  public void copyFrom(@Nonnull KITBlock source) {
    id = source.id();
    contents = deepCopyContents(source.contents());
    key = source.key();
    blockType = source.blockType();
    locales = deepCopyLocales(source.locales());
    sections = deepCopySections(source.sections());
  }

  @Nonnull
  public static Builder builder() {
    return new Builder();
  }

  @Nonnull
  public static Builder builder(@Nonnull KITBlock from_) {
    return new Builder(from_);
  }

  /**
   * build returns the held instance itself, so setter calls made on the builder afterwards still
   * change the block already returned.
   */
  public static class Builder {

    private final KITBlockImpl instance;

    public Builder() {
      this.instance = new KITBlockImpl();
    }

    public Builder(@Nonnull KITBlock from_) {
      this.instance = new KITBlockImpl(from_);
    }

    public Builder id(String id_) {
      this.instance.setId(id_);
      return this;
    }

    public Builder contents(List<Content> contents_) {
      this.instance.setContents(contents_);
      return this;
    }

    /**
     * Copies the current contents into a new list before appending, so any list passed to
     * contents(...) is left unchanged; with no contents yet, the result is a one-element list.
     */
    public Builder addContentsElement(@Nonnull Content contentsElement_) {
      List<Content> list_ = new ArrayList<Content>();
      if (this.instance.contents() != null) {
        list_.addAll(this.instance.contents());
      }
      list_.add(contentsElement_);
      this.instance.setContents(list_);
      return this;
    }

    public Builder key(String key_) {
      this.instance.setKey(key_);
      return this;
    }

    public Builder blockType(BlockType blockType_) {
      this.instance.setBlockType(blockType_);
      return this;
    }

    public Builder locales(Map<String,BlockLocale> locales_) {
      this.instance.setLocales(locales_);
      return this;
    }

    public Builder sections(List<SectionExcerpt> sections_) {
      this.instance.setSections(sections_);
      return this;
    }

    /**
     * Same copy-then-append rule as addContentsElement, applied to the section excerpts.
     */
    public Builder addSectionsElement(@Nonnull SectionExcerpt sectionsElement_) {
      List<SectionExcerpt> list_ = new ArrayList<SectionExcerpt>();
      if (this.instance.sections() != null) {
        list_.addAll(this.instance.sections());
      }
      list_.add(sectionsElement_);
      this.instance.setSections(list_);
      return this;
    }

    /**
     * Returns the instance unchanged, because applyDefaults does nothing here, and does not call
     * validateNonnull.
     */
    @Nonnull
    public KITBlockImpl build() {
      return instance.applyDefaults();
    }

  }

}
