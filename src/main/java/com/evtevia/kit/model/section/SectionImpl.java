/*
 * Holds a mutable Section in twelve fields, which are filled through setters, a Builder or
 * copyFrom, and supplies equality, hashing and a text form over all twelve. The copy constructor,
 * newCopy and Builder(source) all copy through copyFrom. copyFrom rebuilds links, metadata and
 * every element of the locale map and the three lists through their Impl constructors, while
 * strings and position are taken by value. Builder applies its changes to one instance and build
 * finishes that instance with applyDefaults. validateNonnull is a separate call that rejects a
 * null locales map.
 */
package com.evtevia.kit.model.section;

import com.dralanor.scratch.core.SCRATCHMapBuilder;
import com.dralanor.scratch.core.SCRATCHStringUtils;
import com.dralanor.scratch.model.SCRATCHBuilderCheck;
import com.dralanor.scratch.model.SCRATCHModelNullFieldException;
import com.dralanor.scratch.model.SCRATCHMutableCopyable;
import com.dralanor.scratch.model.init.SCRATCHDefaultProviderEmptyList;
import com.evtevia.kit.model.KITBlock;
import com.evtevia.kit.model.KITBlockImpl;
import com.evtevia.kit.model.KITMetadata;
import com.evtevia.kit.model.KITMetadataImpl;
import com.evtevia.kit.model.Links;
import com.evtevia.kit.model.LinksImpl;
import com.evtevia.kit.model.content.Content;
import com.evtevia.kit.model.content.ContentImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public class SectionImpl extends Section implements SCRATCHMutableCopyable<Section> {
  
  /**
   * Package-private, so outside code obtains instances through builder() or the copy constructor;
   * every field starts null, or 0 for position.
   */
  SectionImpl() {
  }
  
  /**
   * Takes a snapshot of object through copyFrom; a null object throws NullPointerException at the
   * first accessor call.
   */
  public SectionImpl(Section object) {
    this();
    copyFrom(object);
  }

  String etag;
  String id;
  String color;
  @Nullable Links links;
  /**
   * Starts null until it is set, and validateNonnull is the only code here that enforces a value.
   */
  @Nonnull Map<String, SectionLocale> locales;
  int position;
  String template;
  List<Content> contents;
  List<KITBlock> blocks;
  List<SectionExcerpt> sections;
  String advertisingKey;
  @Nullable KITMetadata metadata;

  @Override
  public String etag() {
    return etag;
  }

  @Override
  public String id() {
    return id;
  }

  @Override
  public String color() {
    return color;
  }

  @Nullable
  @Override
  public Links links() {
    return links;
  }

  @Nonnull
  @Override
  public Map<String, SectionLocale> locales() {
    return locales;
  }

  @Override
  public int position() {
    return position;
  }

  @Override
  public String template() {
    return template;
  }

  @Override
  public List<Content> contents() {
    return contents;
  }

  @Override
  public List<KITBlock> blocks() {
    return blocks;
  }

  @Override
  public List<SectionExcerpt> sections() {
    return sections;
  }

  @Override
  public String advertisingKey() {
    return advertisingKey;
  }

  @Nullable
  @Override
  public KITMetadata metadata() {
    return metadata;
  }

  public void setEtag(String value) {
    etag = value;
  }

  public void setId(String value) {
    id = value;
  }

  public void setColor(String value) {
    color = value;
  }

  public void setLinks(@Nullable Links value) {
    links = value;
  }

  public void setLocales(@Nonnull Map<String, SectionLocale> value) {
    locales = value;
  }

  public void setPosition(int value) {
    position = value;
  }

  public void setTemplate(String value) {
    template = value;
  }

  public void setContents(List<Content> value) {
    contents = value;
  }

  public void setBlocks(List<KITBlock> value) {
    blocks = value;
  }

  public void setSections(List<SectionExcerpt> value) {
    sections = value;
  }

  public void setAdvertisingKey(String value) {
    advertisingKey = value;
  }

  public void setMetadata(@Nullable KITMetadata value) {
    metadata = value;
  }

  @Override
  public boolean equals(Object obj) {
    // Uses getClass rather than instanceof, so a SectionImpl equals only an object of the exact
    // same runtime class, never another Section implementation with the same values. Each field is
    // compared null-safely: two nulls match, but a single null does not.
    if (obj == this) {
      return true;
    } else if (obj == null || getClass() != obj.getClass()) {
      return false;
    }
    Section instance = (Section) obj;
    // etag
    if (etag() != null ? !etag().equals(instance.etag()) : instance.etag() != null) {
      return false;
    }
    // id
    if (id() != null ? !id().equals(instance.id()) : instance.id() != null) {
      return false;
    }
    // color
    if (color() != null ? !color().equals(instance.color()) : instance.color() != null) {
      return false;
    }
    // links
    if (links() != null ? !links().equals(instance.links()) : instance.links() != null) {
      return false;
    }
    // locales
    if (locales() != null ? !locales().equals(instance.locales()) : instance.locales() != null) {
      return false;
    }
    // position
    if (position() != instance.position()) {
      return false;
    }
    // template
    if (template() != null ? !template().equals(instance.template()) : instance.template() != null) {
      return false;
    }
    // contents
    if (contents() != null ? !contents().equals(instance.contents()) : instance.contents() != null) {
      return false;
    }
    // blocks
    if (blocks() != null ? !blocks().equals(instance.blocks()) : instance.blocks() != null) {
      return false;
    }
    // sections
    if (sections() != null ? !sections().equals(instance.sections()) : instance.sections() != null) {
      return false;
    }
    // advertisingKey
    if (advertisingKey() != null ? !advertisingKey().equals(instance.advertisingKey()) : instance.advertisingKey() != null) {
      return false;
    }
    // metadata
    if (metadata() != null ? !metadata().equals(instance.metadata()) : instance.metadata() != null) {
      return false;
    }
    return true;
  }

  @Override
  public int hashCode() {
    // Folds each field's hash as result = 31 * result + h, counting null as 0, over the same
    // fields that equals compares, so equal objects hash alike. Example: with every field null and
    // position 5, result is 0 up to locales, becomes 5 at position, and is then multiplied by 31
    // six more times, 5 × 31^6 = 4,437,518,405, which wraps in int arithmetic to 142,551,109.
    int result = 0;
    result = 31 * result + (etag() != null ? etag().hashCode() : 0);
    result = 31 * result + (id() != null ? id().hashCode() : 0);
    result = 31 * result + (color() != null ? color().hashCode() : 0);
    result = 31 * result + (links() != null ? links().hashCode() : 0);
    result = 31 * result + (locales() != null ? locales().hashCode() : 0);
    result = 31 * result + (int) position();
    result = 31 * result + (template() != null ? template().hashCode() : 0);
    result = 31 * result + (contents() != null ? contents().hashCode() : 0);
    result = 31 * result + (blocks() != null ? blocks().hashCode() : 0);
    result = 31 * result + (sections() != null ? sections().hashCode() : 0);
    result = 31 * result + (advertisingKey() != null ? advertisingKey().hashCode() : 0);
    result = 31 * result + (metadata() != null ? metadata().hashCode() : 0);
    return result;
  }

  @Override
  public String toString() {
    return "Section{"
        + "etag=" + etag
        + ", " + "id=" + id
        + ", " + "color=" + color
        + ", " + "links=" + links
        + ", " + "locales=" + locales
        + ", " + "position=" + position
        + ", " + "template=" + template
        + ", " + "contents=" + contents
        + ", " + "blocks=" + blocks
        + ", " + "sections=" + sections
        + ", " + "advertisingKey=" + advertisingKey
        + ", " + "metadata=" + metadata
        + "}";
  }

  @Nonnull
  public Section validateNonnull() {
    // Collects the names of @Nonnull fields that are null (here only locales) and throws
    // SCRATCHModelNullFieldException listing them joined by commas. Otherwise it returns this
    // unchanged, so the call can be chained. An empty locales map passes.
    List<String> nullNonNullableFieldStrings = new ArrayList<>();
    if (locales() == null) {
      nullNonNullableFieldStrings.add("locales");
    }
    if (!nullNonNullableFieldStrings.isEmpty()) {
      throw new SCRATCHModelNullFieldException("Null nonnull fields: " + SCRATCHStringUtils.join(nullNonNullableFieldStrings, ", "));
    }
    return this;
  }

  public SectionImpl applyDefaults() {
    // Only a null contents list is replaced, using the List that SCRATCHDefaultProviderEmptyList
    // provides for an empty parameter map. A list that is already set, even an empty one, is kept,
    // and blocks and sections stay null if never set. Returns this so that build can return the
    // result directly.
    if (contents() == null) {
      Map<String, Object> initParameters = SCRATCHMapBuilder.<String, Object>builder()
          .build();
      setContents(new SCRATCHDefaultProviderEmptyList().provide(List.class, initParameters));
    }
    return this;
  }

  @Nonnull
  @Override
  public SectionImpl newCopy() {
    return new SectionImpl(this);
  }
  
  private Map<String, SectionLocale> deepCopyLocales(Map<String, SectionLocale> locales) {
    // A null map stays null, so copying a Section that has no locales yields one that still fails
    // validateNonnull.
    if (locales == null) {
      return null;
    }
    // Copies into a new HashMap under the same keys, so the iteration order of the source map is
    // not guaranteed to carry over. Null values stay null, and every other value becomes a new
    // SectionLocaleImpl built from it.
    Map<String, SectionLocale> locales1 = new HashMap<>();
    for (Map.Entry<String, SectionLocale> entry : locales.entrySet()) {
      locales1.put(entry.getKey(), entry.getValue() == null ? null : new SectionLocaleImpl(entry.getValue()));
    }
    return locales1;
  }
  
  private List<Content> deepCopyContents(List<Content> list) {
    if (list == null) {
      return null;
    }
    // The copy is a plain ArrayList, so it is mutable even when the source list was unmodifiable,
    // and null elements keep their positions. The blocks and sections helpers below follow the
    // same shape.
    List<Content> list1 = new ArrayList<>();
    for (Content object : list) {
      list1.add(object == null ? null : new ContentImpl(object));
    }
    return list1;
  }
  
  private List<KITBlock> deepCopyBlocks(List<KITBlock> list) {
    if (list == null) {
      return null;
    }
    List<KITBlock> list1 = new ArrayList<>();
    for (KITBlock object : list) {
      list1.add(object == null ? null : new KITBlockImpl(object));
    }
    return list1;
  }
  
  private List<SectionExcerpt> deepCopySections(List<SectionExcerpt> list) {
    if (list == null) {
      return null;
    }
    List<SectionExcerpt> list1 = new ArrayList<>();
    for (SectionExcerpt object : list) {
      list1.add(object == null ? null : new SectionExcerptImpl(object));
    }
    return list1;
  }
  
  @Override
  public void copyFrom(@Nonnull Section source) {
    // Overwrites every field, so calling it on an existing instance discards all of its old
    // values. A null nested value in source gives null here rather than a new object.
    this.etag = source.etag();
    this.id = source.id();
    this.color = source.color();
    this.links = source.links() == null ? null : new LinksImpl(source.links());
    this.locales = deepCopyLocales(source.locales());
    this.position = source.position();
    this.template = source.template();
    this.contents = deepCopyContents(source.contents());
    this.blocks = deepCopyBlocks(source.blocks());
    this.sections = deepCopySections(source.sections());
    this.advertisingKey = source.advertisingKey();
    this.metadata = source.metadata() != null ? new KITMetadataImpl(source.metadata()) : null;
  }
  
  @Nonnull
  public static Builder builder() {
    return new Builder();
  }

  @Nonnull
  public static Builder builder(@Nonnull Section source) {
    return new Builder(source);
  }

  /**
   * Every call mutates one SectionImpl created up front, either empty or a copy of the source.
   * build returns that same instance, so setter calls made after build still change the built
   * object, and a second build returns it again.
   */
  @SCRATCHBuilderCheck("locales")
  public static class Builder {
    private final SectionImpl instance;

    public Builder() {
      instance = new SectionImpl();
    }

    public Builder(@Nonnull Section source) {
      instance = new SectionImpl(source);
    }

    public Builder etag(String value) {
      instance.setEtag(value);
      return this;
    }

    public Builder id(String value) {
      instance.setId(value);
      return this;
    }

    public Builder color(String value) {
      instance.setColor(value);
      return this;
    }

    public Builder links(@Nullable Links value) {
      instance.setLinks(value);
      return this;
    }

    /**
     * Stores the given map itself rather than a copy, so later changes to that map show through in
     * the built object.
     */
    public Builder locales(@Nonnull Map<String, SectionLocale> value) {
      instance.setLocales(value);
      return this;
    }

    public Builder position(int value) {
      instance.setPosition(value);
      return this;
    }

    public Builder template(String value) {
      instance.setTemplate(value);
      return this;
    }

    public Builder contents(List<Content> value) {
      instance.setContents(value);
      return this;
    }

    public Builder addContentsElement(@Nonnull Content element) {
      // Builds a fresh ArrayList from the current list plus element and swaps it in, so a list
      // passed earlier through contents(...) is never mutated, even an unmodifiable one; each call
      // copies the whole list. Example: if contents holds [a, b], adding c installs a new list [a,
      // b, c] and leaves the old [a, b] untouched. addBlocksElement and addSectionsElement work
      // the same way.
      List<Content> list = new ArrayList<>();
      if (instance.contents() != null) {
        list.addAll(instance.contents());
      }
      list.add(element);
      instance.setContents(list);
      return this;
    }

    public Builder blocks(List<KITBlock> value) {
      instance.setBlocks(value);
      return this;
    }

    public Builder addBlocksElement(@Nonnull KITBlock element) {
      List<KITBlock> list = new ArrayList<>();
      if (instance.blocks() != null) {
        list.addAll(instance.blocks());
      }
      list.add(element);
      instance.setBlocks(list);
      return this;
    }

    public Builder sections(List<SectionExcerpt> value) {
      instance.setSections(value);
      return this;
    }

    public Builder addSectionsElement(@Nonnull SectionExcerpt element) {
      List<SectionExcerpt> list = new ArrayList<>();
      if (instance.sections() != null) {
        list.addAll(instance.sections());
      }
      list.add(element);
      instance.setSections(list);
      return this;
    }

    public Builder advertisingKey(String value) {
      instance.setAdvertisingKey(value);
      return this;
    }

    public Builder metadata(@Nullable KITMetadata value) {
      instance.setMetadata(value);
      return this;
    }

    @Nonnull
    public SectionImpl build() {
      // Applies defaults but does not call validateNonnull, so a Builder that never set locales
      // yields an object whose locales stays null until a caller validates it.
      return instance.applyDefaults();
    }
  }
}
