/*
 * Lists the thirteen KITChapterImpl properties for the SCRATCH model base class, each with its
 * name, setter name and runtime type, and hands one shared list to every KITChapterMeta instance.
 * The set and order of these properties match the fields that KITChapterImpl copies, compares and
 * hashes.
 */
package com.evtevia.kit.model;

import com.dralanor.scratch.model.SCRATCHModelProperty;
import com.dralanor.scratch.model.impl.SCRATCHBaseModelMeta;
import com.evtevia.kit.model.content.Content;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class KITChapterMeta extends SCRATCHBaseModelMeta<KITChapterImpl> {
    public static final SCRATCHModelProperty<String> author = new SCRATCHModelProperty<>("author", "author", "setAuthor", String.class);
    public static final SCRATCHModelProperty<String> text = new SCRATCHModelProperty<>("text", "text", "setText", String.class);
    public static final SCRATCHModelProperty<String> quote = new SCRATCHModelProperty<>("quote", "quote", "setQuote", String.class);
    public static final SCRATCHModelProperty<String> html = new SCRATCHModelProperty<>("html", "html", "setHtml", String.class);
    public static final SCRATCHModelProperty<ChapterType> type = new SCRATCHModelProperty<>("type", "type", "setType", ChapterType.class);
    /**
     * Passes the raw List.class, since class literals carry no type arguments.
     */
    public static final SCRATCHModelProperty<List<Content>> contents = new SCRATCHModelProperty<>("contents", "contents", "setContents", List.class);
    public static final SCRATCHModelProperty<VideoSource> source = new SCRATCHModelProperty<>("source", "source", "setSource", VideoSource.class);
    public static final SCRATCHModelProperty<String> credit = new SCRATCHModelProperty<>("credit", "credit", "setCredit", String.class);
    public static final SCRATCHModelProperty<String> caption = new SCRATCHModelProperty<>("caption", "caption", "setCaption", String.class);
    public static final SCRATCHModelProperty<String> url = new SCRATCHModelProperty<>("url", "url", "setUrl", String.class);
    public static final SCRATCHModelProperty<Content> slideshow = new SCRATCHModelProperty<>("slideshow", "slideshow", "setSlideshow", Content.class);
    public static final SCRATCHModelProperty<String> thumbnailUrl = new SCRATCHModelProperty<>("thumbnailUrl", "thumbnailUrl", "setThumbnailUrl", String.class);
    /**
     * Boolean.class stands in the boxed form for the primitive monetized field, whose setter takes
     * a boolean.
     */
    public static final SCRATCHModelProperty<Boolean> monetized = new SCRATCHModelProperty<>("monetized", "monetized", "setMonetized", Boolean.class);
    /**
     * Assigned in the static block below, after the properties above have been initialized in
     * textual order.
     */
    public static final List<? extends SCRATCHModelProperty> propertyFields;

    public KITChapterMeta(KITChapterImpl target, boolean validateNonnull, boolean disableModificationTracking) {
        super(target, validateNonnull, disableModificationTracking, propertyFields);
    }

    static {
        // Unmodifiable, so no caller can change the list that every instance shares.
        propertyFields = Collections.unmodifiableList(Arrays.asList(new SCRATCHModelProperty[]{author, text, quote, html, type, contents, source, credit, caption, url, slideshow, thumbnailUrl, monetized}));
    }
}
