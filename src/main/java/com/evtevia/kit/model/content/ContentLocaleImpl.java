package com.evtevia.kit.model.content;

import com.dralanor.scratch.core.SCRATCHMapBuilder;
import com.dralanor.scratch.core.SCRATCHStringUtils;
import com.dralanor.scratch.model.SCRATCHBuilderCheck;
import com.dralanor.scratch.model.SCRATCHModelNullFieldException;
import com.dralanor.scratch.model.SCRATCHMutableCopyable;
import com.dralanor.scratch.model.init.SCRATCHDefaultProviderEmptyList;
import com.evtevia.kit.model.KITAuthor;
import com.evtevia.kit.model.KITAuthorImpl;
import com.evtevia.kit.model.KITChapter;
import com.evtevia.kit.model.KITChapterImpl;
import com.evtevia.kit.model.KITQuestionAnswer;
import com.evtevia.kit.model.KITQuestionAnswerImpl;
import com.evtevia.kit.model.KITVisual;
import com.evtevia.kit.model.Links;
import com.evtevia.kit.model.LinksImpl;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public class ContentLocaleImpl extends ContentLocale
        implements SCRATCHMutableCopyable<ContentLocale> {
  @Nonnull
  List<KITChapter> body;
  @Nullable
  String title;
  @Nullable
  String description;
  @Nullable
  String subtitle;
  @Nullable
  String lead;
  @Nullable
  String slug;
  @Nullable
  String location;
  @Nullable
  Links links;
  @Nullable
  ContentLocaleData data;
  @Nonnull
  List<KITAuthor> authors;
  @Nonnull
  List<KITVisual> visuals;
  @Nonnull
  List<KITQuestionAnswer> answers;

  /**
   * Leaves every field null. Callers must set the lists or call applyDefaults before
   * validateNonnull can pass.
   */
  ContentLocaleImpl() {
    super();
  }

  /**
   * Starts empty, then copyFrom replaces every field with a copy of the source's values.
   */
  public ContentLocaleImpl(ContentLocale instance) {
    this();
    copyFrom(instance);
  }

  /**
   * Getter for the {@code body} property
   * @return the {@code body} property
   */
  @Override
  @Nonnull
  public List<KITChapter> body() {
    return body;
  }

  /**
   * Getter for the {@code title} property
   * @return the {@code title} property
   */
  @Override
  @Nullable
  public String title() {
    return title;
  }

  /**
   * Getter for the {@code description} property
   * @return the {@code description} property
   */
  @Override
  @Nullable
  public String description() {
    return description;
  }

  /**
   * Getter for the {@code subtitle} property
   * @return the {@code subtitle} property
   */
  @Override
  @Nullable
  public String subtitle() {
    return subtitle;
  }

  /**
   * Getter for the {@code lead} property
   * @return the {@code lead} property
   */
  @Override
  @Nullable
  public String lead() {
    return lead;
  }

  /**
   * Getter for the {@code slug} property
   * @return the {@code slug} property
   */
  @Override
  @Nullable
  public String slug() {
    return slug;
  }

  /**
   * Getter for the {@code location} property
   * @return the {@code location} property
   */
  @Override
  @Nullable
  public String location() {
    return location;
  }

  /**
   * Getter for the {@code links} property
   * @return the {@code links} property
   */
  @Override
  @Nullable
  public Links links() {
    return links;
  }

  /**
   * Getter for the {@code data} property
   * @return the {@code data} property
   */
  @Override
  @Nullable
  public ContentLocaleData data() {
    return data;
  }

  /**
   * Getter for the {@code authors} property
   * @return the {@code authors} property
   */
  @Override
  @Nonnull
  public List<KITAuthor> authors() {
    return authors;
  }

  /**
   * Getter for the {@code visuals} property
   * @return the {@code visuals} property
   */
  @Override
  @Nonnull
  public List<KITVisual> visuals() {
    return visuals;
  }

  /**
   * Getter for the {@code answers} property
   * @return the {@code answers} property
   */
  @Override
  @Nonnull
  public List<KITQuestionAnswer> answers() {
    return answers;
  }

  /**
   * Setter for the {@code body} property
   *
   * @param body the {@code body} property
   */
  public void setBody(@Nonnull List<KITChapter> body) {
    this.body = body;
  }

  /**
   * Setter for the {@code title} property
   *
   * @param title the {@code title} property
   */
  public void setTitle(@Nullable String title) {
    this.title = title;
  }

  /**
   * Setter for the {@code description} property
   *
   * @param description the {@code description} property
   */
  public void setDescription(@Nullable String description) {
    this.description = description;
  }

  /**
   * Setter for the {@code subtitle} property
   *
   * @param subtitle the {@code subtitle} property
   */
  public void setSubtitle(@Nullable String subtitle) {
    this.subtitle = subtitle;
  }

  /**
   * Setter for the {@code lead} property
   *
   * @param lead the {@code lead} property
   */
  public void setLead(@Nullable String lead) {
    this.lead = lead;
  }

  /**
   * Setter for the {@code slug} property
   *
   * @param slug the {@code slug} property
   */
  public void setSlug(@Nullable String slug) {
    this.slug = slug;
  }

  /**
   * Setter for the {@code location} property
   *
   * @param location the {@code location} property
   */
  public void setLocation(@Nullable String location) {
    this.location = location;
  }

  /**
   * Setter for the {@code links} property
   *
   * @param links the {@code links} property
   */
  public void setLinks(@Nullable Links links) {
    this.links = links;
  }

  /**
   * Setter for the {@code data} property
   *
   * @param data the {@code data} property
   */
  public void setData(@Nullable ContentLocaleData data) {
    this.data = data;
  }

  /**
   * Setter for the {@code authors} property
   *
   * @param authors the {@code authors} property
   */
  public void setAuthors(@Nonnull List<KITAuthor> authors) {
    this.authors = authors;
  }

  /**
   * Setter for the {@code visuals} property
   *
   * @param visuals the {@code visuals} property
   */
  public void setVisuals(@Nonnull List<KITVisual> visuals) {
    this.visuals = visuals;
  }

  /**
   * Setter for the {@code answers} property
   *
   * @param answers the {@code answers} property
   */
  public void setAnswers(@Nonnull List<KITQuestionAnswer> answers) {
    this.answers = answers;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    // Comparing exact classes means this never equals a different ContentLocale subtype, even one
    // with the same values. That keeps equals symmetric.
    if (o == null || getClass() != o.getClass()) {
      return false;
    }

    ContentLocale that = (ContentLocale) o;

    // Each property is compared through its getter. Two nulls count as equal, and one null against
    // a non-null value does not.
    if (body() != null ? !body().equals(that.body()) : that.body() != null) {
      return false;
    }
    if (title() != null ? !title().equals(that.title()) : that.title() != null) {
      return false;
    }
    if (description() != null ? !description().equals(that.description()) : that.description() != null) {
      return false;
    }
    if (subtitle() != null ? !subtitle().equals(that.subtitle()) : that.subtitle() != null) {
      return false;
    }
    if (lead() != null ? !lead().equals(that.lead()) : that.lead() != null) {
      return false;
    }
    if (slug() != null ? !slug().equals(that.slug()) : that.slug() != null) {
      return false;
    }
    if (location() != null ? !location().equals(that.location()) : that.location() != null) {
      return false;
    }
    if (links() != null ? !links().equals(that.links()) : that.links() != null) {
      return false;
    }
    if (data() != null ? !data().equals(that.data()) : that.data() != null) {
      return false;
    }
    if (authors() != null ? !authors().equals(that.authors()) : that.authors() != null) {
      return false;
    }
    if (visuals() != null ? !visuals().equals(that.visuals()) : that.visuals() != null) {
      return false;
    }
    return answers() != null ? answers().equals(that.answers()) : that.answers() == null;
  }

  @Override
  public int hashCode() {
      // This must use the same twelve properties as equals. A null property adds 0, so an instance
      // with every field null hashes to 0.
      int result = body() != null ? body().hashCode() : 0;
      result = 31 * result + (title() != null ? title().hashCode() : 0);
      result = 31 * result + (description() != null ? description().hashCode() : 0);
      result = 31 * result + (subtitle() != null ? subtitle().hashCode() : 0);
      result = 31 * result + (lead() != null ? lead().hashCode() : 0);
      result = 31 * result + (slug() != null ? slug().hashCode() : 0);
      result = 31 * result + (location() != null ? location().hashCode() : 0);
      result = 31 * result + (links() != null ? links().hashCode() : 0);
      result = 31 * result + (data() != null ? data().hashCode() : 0);
      result = 31 * result + (authors() != null ? authors().hashCode() : 0);
      result = 31 * result + (visuals() != null ? visuals().hashCode() : 0);
      result = 31 * result + (answers() != null ? answers().hashCode() : 0);
      return result;
  }

  @Override
  public String toString() {
    // Reads the fields directly and prints null for unset ones.
    return "ContentLocale{" +
      "body=" + this.body + 
      ", title=" + this.title + 
      ", description=" + this.description + 
      ", subtitle=" + this.subtitle + 
      ", lead=" + this.lead + 
      ", slug=" + this.slug + 
      ", location=" + this.location + 
      ", links=" + this.links + 
      ", data=" + this.data + 
      ", authors=" + this.authors + 
      ", visuals=" + this.visuals + 
      ", answers=" + this.answers + 
      "}";
  }

  /**
   * Validates that all required non-optional properties are present
   * @return {@code this}
   * @throws SCRATCHModelNullFieldException when a required property is missing
   */
  @Nonnull
  public ContentLocale validateNonnull() {
    // All missing names are collected before throwing, so one exception lists them all, e.g. "Null
    // nonnull fields: body, answers".
    List<String> missingFields = new ArrayList<>();
    if (body() == null) {
      missingFields.add("body");
    }
    if (authors() == null) {
      missingFields.add("authors");
    }
    if (visuals() == null) {
      missingFields.add("visuals");
    }
    if (answers() == null) {
      missingFields.add("answers");
    }
    if (!missingFields.isEmpty()) {
      throw new SCRATCHModelNullFieldException("Null nonnull fields: " + SCRATCHStringUtils.join(missingFields, ", "));
    }
    return this;
  }

  /**
   * Applies defaults to null non-null properties
   * @return {@code this}
   */
  public ContentLocaleImpl applyDefaults() {
    // Only null lists are replaced. A list that is already set, even an empty one, is kept, and
    // the nullable string, links and data fields stay null.
    if (body() == null) {
      Map context = SCRATCHMapBuilder.builder().build();
      setBody(new SCRATCHDefaultProviderEmptyList().provide(List.class, context));
    }
    if (authors() == null) {
      Map context = SCRATCHMapBuilder.builder().build();
      setAuthors(new SCRATCHDefaultProviderEmptyList().provide(List.class, context));
    }
    if (visuals() == null) {
      Map context = SCRATCHMapBuilder.builder().build();
      setVisuals(new SCRATCHDefaultProviderEmptyList().provide(List.class, context));
    }
    if (answers() == null) {
      Map context = SCRATCHMapBuilder.builder().build();
      setAnswers(new SCRATCHDefaultProviderEmptyList().provide(List.class, context));
    }
    return this;
  }

  @Override
  @Nonnull
  public ContentLocaleImpl newCopy() {
    // Returns a copy built through copyFrom, so nested chapters, authors, visuals, answers, links
    // and data are new objects.
    return new ContentLocaleImpl(this);
  }

  /**
   * A null list stays null. Order is kept, null elements stay null, and every other element is a
   * new KITChapterImpl, so the copy shares no chapter objects with the source.
   */
  private List<KITChapter> deepCopyBody(List<KITChapter> bodyInstance) {
    if (bodyInstance == null) {
      return null;
    }

    List<KITChapter> copy = new ArrayList<>();
    for (KITChapter value : bodyInstance) {
      copy.add(value == null ? null : new KITChapterImpl(value));
    }
    return copy;
  }

  private List<KITAuthor> deepCopyAuthors(List<KITAuthor> authorsInstance) {
    if (authorsInstance == null) {
      return null;
    }

    List<KITAuthor> copy = new ArrayList<>();
    for (KITAuthor value : authorsInstance) {
      copy.add(value == null ? null : new KITAuthorImpl(value));
    }
    return copy;
  }

  private List<KITVisual> deepCopyVisuals(List<KITVisual> visualsInstance) {
    if (visualsInstance == null) {
      return null;
    }

    List<KITVisual> copy = new ArrayList<>();
    for (KITVisual value : visualsInstance) {
      // Visuals are copied through the element's own newCopy rather than a fixed implementation
      // class.
      copy.add(value == null ? null : value.newCopy());
    }
    return copy;
  }

  private List<KITQuestionAnswer> deepCopyAnswers(List<KITQuestionAnswer> answersInstance) {
    if (answersInstance == null) {
      return null;
    }

    List<KITQuestionAnswer> copy = new ArrayList<>();
    for (KITQuestionAnswer value : answersInstance) {
      copy.add(value == null ? null : new KITQuestionAnswerImpl(value));
    }
    return copy;
  }

  /**
   * Overwrites all twelve fields. Strings are shared because they are immutable, while links, data
   * and the lists are rebuilt. applyDefaults is not called, so a null list in the source stays
   * null here.
   */
  @Override
  public void copyFrom(@Nonnull ContentLocale instance) {
    body = deepCopyBody(instance.body());
    title = instance.title();
    description = instance.description();
    subtitle = instance.subtitle();
    lead = instance.lead();
    slug = instance.slug();
    location = instance.location();
    links = instance.links() == null ? null : new LinksImpl(instance.links());
    data = instance.data() != null ? new ContentLocaleDataImpl(instance.data()) : null;
    authors = deepCopyAuthors(instance.authors());
    visuals = deepCopyVisuals(instance.visuals());
    answers = deepCopyAnswers(instance.answers());
  }

  @Nonnull
  public static Builder builder() {
    return new Builder();
  }

  @Nonnull
  public static Builder builder(@Nonnull ContentLocale instance) {
    return new Builder(instance);
  }

  /**
   * Wraps a single instance. build returns that same object, so builder calls made after build
   * also change the returned ContentLocaleImpl.
   */
  @SCRATCHBuilderCheck({})
  public static class Builder {
    private final ContentLocaleImpl instance;

    public Builder() {
      instance = new ContentLocaleImpl();
    }

    // Starts from a copy, so calls on this builder never change the source.
    public Builder(@Nonnull ContentLocale source) {
      instance = new ContentLocaleImpl(source);
    }

    public Builder body(@Nonnull List<KITChapter> value) {
      instance.setBody(value);
      return this;
    }

    // Builds a new list from the current one plus the value. The list previously given to body()
    // is never modified, and a null body counts as empty.
    public Builder addBodyElement(@Nonnull KITChapter value) {
      List<KITChapter> list = new ArrayList<>();
      if (instance.body() != null) {
        list.addAll(instance.body());
      }
      list.add(value);
      instance.setBody(list);
      return this;
    }

    public Builder title(@Nullable String value) {
      instance.setTitle(value);
      return this;
    }

    public Builder description(@Nullable String value) {
      instance.setDescription(value);
      return this;
    }

    public Builder subtitle(@Nullable String value) {
      instance.setSubtitle(value);
      return this;
    }

    public Builder lead(@Nullable String value) {
      instance.setLead(value);
      return this;
    }

    public Builder slug(@Nullable String value) {
      instance.setSlug(value);
      return this;
    }

    public Builder location(@Nullable String value) {
      instance.setLocation(value);
      return this;
    }

    public Builder links(@Nullable Links value) {
      instance.setLinks(value);
      return this;
    }

    public Builder data(@Nullable ContentLocaleData value) {
      instance.setData(value);
      return this;
    }

    public Builder authors(@Nonnull List<KITAuthor> value) {
      instance.setAuthors(value);
      return this;
    }

    // Same copy-then-append rule as addBodyElement.
    public Builder addAuthorsElement(@Nonnull KITAuthor value) {
      List<KITAuthor> list = new ArrayList<>();
      if (instance.authors() != null) {
        list.addAll(instance.authors());
      }
      list.add(value);
      instance.setAuthors(list);
      return this;
    }

    public Builder visuals(@Nonnull List<KITVisual> value) {
      instance.setVisuals(value);
      return this;
    }

    // Same copy-then-append rule as addBodyElement.
    public Builder addVisualsElement(@Nonnull KITVisual value) {
      List<KITVisual> list = new ArrayList<>();
      if (instance.visuals() != null) {
        list.addAll(instance.visuals());
      }
      list.add(value);
      instance.setVisuals(list);
      return this;
    }

    public Builder answers(@Nonnull List<KITQuestionAnswer> value) {
      instance.setAnswers(value);
      return this;
    }

    // Same copy-then-append rule as addBodyElement.
    public Builder addAnswersElement(@Nonnull KITQuestionAnswer value) {
      List<KITQuestionAnswer> list = new ArrayList<>();
      if (instance.answers() != null) {
        list.addAll(instance.answers());
      }
      list.add(value);
      instance.setAnswers(list);
      return this;
    }

    @Nonnull
    public ContentLocaleImpl build() {
      // Fills any null list with an empty one but does not run validateNonnull.
      return instance.applyDefaults();
    }
  }
}
