/*
 * Abstract, serializable content block: subclasses supply the id, contents, key, declared block
 * type, per-locale data and section excerpts, and the concrete methods here derive display choices
 * from them. type refines the declared type using the key, the headline helpers pick which key and
 * contents to show, and mainVisualUrl resolves an image URL from the locale entry that the string
 * service selects.
 */
package com.evtevia.kit.model;

import com.dralanor.scratch.core.event.SCRATCHOptional;
import com.evtevia.kit.model.block.BlockLocale;
import com.evtevia.kit.model.content.Content;
import com.evtevia.kit.model.section.SectionExcerpt;
import com.evtevia.kit.service.StringService;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import javax.annotation.Nullable;

public abstract class KITBlock implements Serializable {

  public abstract String id();

  public abstract List<Content> contents();

  public abstract String key();

  public abstract BlockType blockType();

  public abstract Map<String,BlockLocale> locales();

  public abstract List<SectionExcerpt> sections();

  /**
   * Key checks ignore case. A key equal to calendar wins over everything, and a key containing
   * headline or collaboration turns only content or section blocks into headline. For example, key
   * "Top-Headline" gives headline on a content block, but on a section_recursive block it gives
   * the declared type.
   */
  public BlockType type() {
    if (key() == null) {
      return blockType();
    }
    
    if (key().toLowerCase().equals("calendar")) {
      return BlockType.calendar;
    } else if ((key().toLowerCase().contains("headline") || key().toLowerCase().contains("collaboration")) &&
            (blockType() == BlockType.content || blockType() == BlockType.section)) {
      return BlockType.headline;
    } else {
      return blockType();
    }
  }

  /**
   * Both section and section_recursive blocks report the fixed key section; other types report
   * their own key.
   */
  public String keyForHeadline() {
    if (blockType() == BlockType.section || blockType() == BlockType.section_recursive) {
      return "section";
    } else {
      return key();
    }
  }

  /**
   * Only section blocks, not section_recursive ones, are flattened from their excerpts; a null
   * section list gives an empty list.
   */
  public List<Content> contentsForHeadline() {
    if (blockType() == BlockType.section) {
      if (sections() != null) {
        // Flatten the contents of every section excerpt
        ArrayList<Content> list = new ArrayList<>();
        for (SectionExcerpt excerpt : sections()) {
          list.addAll(excerpt.contents());
        }
        return list;
      }
      return Collections.emptyList();
    } else {
      return contents();
    }
  }
  
  /**
   * Returns null when there is no visual, or when neither the visual nor its slideshow provides a
   * URL.
   */
  @Nullable
  public String mainVisualUrl(StringService stringService) {
    KITVisual visual = stringService.blockLocaleFromLocalizedEntry(locales()).visual();
    String mainUrl = SCRATCHOptional.ofNullable(visual).map(v -> v.mainUrl()).orElse(null);
    // Fall back to the slideshow's visual when the visual has no main URL of its own
    return visual != null && mainUrl == null && visual.slideshow() != null ? visual.slideshow().mainVisualUrl(stringService) : mainUrl;
  }

}
