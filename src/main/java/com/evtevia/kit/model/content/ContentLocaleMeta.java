package com.evtevia.kit.model.content;

import com.dralanor.scratch.model.SCRATCHModelProperty;
import com.dralanor.scratch.model.impl.SCRATCHBaseModelMeta;
import com.evtevia.kit.model.KITAuthor;
import com.evtevia.kit.model.KITChapter;
import com.evtevia.kit.model.KITQuestionAnswer;
import com.evtevia.kit.model.KITVisual;
import com.evtevia.kit.model.Links;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Describes the twelve ContentLocaleImpl properties as SCRATCHModelProperty constants and hands
 * them to SCRATCHBaseModelMeta together with a target instance. Each constant gives the property
 * name twice, the name of the matching setter on ContentLocaleImpl and the value class.
 */
public class ContentLocaleMeta extends SCRATCHBaseModelMeta<ContentLocaleImpl> {
  /**
   * The list properties pass the raw List.class, so the element type is not recorded; the same
   * holds for authors, visuals and answers.
   */
  public static final SCRATCHModelProperty<List<KITChapter>> body = new SCRATCHModelProperty<>("body", "body", "setBody", List.class);
  public static final SCRATCHModelProperty<String> title = new SCRATCHModelProperty<>("title", "title", "setTitle", String.class);
  public static final SCRATCHModelProperty<String> description = new SCRATCHModelProperty<>("description", "description", "setDescription", String.class);
  public static final SCRATCHModelProperty<String> subtitle = new SCRATCHModelProperty<>("subtitle", "subtitle", "setSubtitle", String.class);
  public static final SCRATCHModelProperty<String> lead = new SCRATCHModelProperty<>("lead", "lead", "setLead", String.class);
  public static final SCRATCHModelProperty<String> slug = new SCRATCHModelProperty<>("slug", "slug", "setSlug", String.class);
  public static final SCRATCHModelProperty<String> location = new SCRATCHModelProperty<>("location", "location", "setLocation", String.class);
  public static final SCRATCHModelProperty<Links> links = new SCRATCHModelProperty<>("links", "links", "setLinks", Links.class);
  public static final SCRATCHModelProperty<ContentLocaleData> data = new SCRATCHModelProperty<>("data", "data", "setData", ContentLocaleData.class);
  public static final SCRATCHModelProperty<List<KITAuthor>> authors = new SCRATCHModelProperty<>("authors", "authors", "setAuthors", List.class);
  public static final SCRATCHModelProperty<List<KITVisual>> visuals = new SCRATCHModelProperty<>("visuals", "visuals", "setVisuals", List.class);
  public static final SCRATCHModelProperty<List<KITQuestionAnswer>> answers = new SCRATCHModelProperty<>("answers", "answers", "setAnswers", List.class);
  /**
   * Order follows the field order in ContentLocaleImpl and in the mapper. The setter names are
   * plain strings, so renaming a setter in ContentLocaleImpl without changing its string here
   * leaves the two out of step.
   */
  public static final List<? extends SCRATCHModelProperty> propertyFields =
    Collections.unmodifiableList(Arrays.asList(new SCRATCHModelProperty[]{body, title, description, subtitle, lead, slug, location, links, data, authors, visuals, answers}));

  /**
   * The two flags are passed to the base class unchanged, together with the shared propertyFields
   * list.
   */
  public ContentLocaleMeta(ContentLocaleImpl target, boolean checkForNonnullsOnGet, boolean validateOnSet) {
    super(target, checkForNonnullsOnGet, validateOnSet, propertyFields);
  }
}
