/*
 * Chapter kinds with lowercase keys returned by getKey.
 */
package com.evtevia.kit.model;

import com.dralanor.scratch.core.entity.SCRATCHKeyType;

import javax.annotation.Nullable;

public enum ChapterType implements SCRATCHKeyType {

    IMAGE("image"), VIDEO("video"), SLIDESHOW("slideshow"), TEXT("text"), HTML("html"), RELATED("related"), QUOTE("quote");

    ChapterType(String key){
        this.key = key;
    }

    private final String key;

    @Override
    public String getKey(){
        return key;
    }

    /**
     * True only when the chapter is HTML and the template is one of two product templates; a null
     * template returns false without reading chapter.
     */
    public static Boolean isHtmlOfflineTemplate(@Nullable String template, KITChapter chapter) {
        return (template != null) && (chapter.type() == HTML) &&
                (template.equals("article_product_compare") || template.equals("article_product_sheet"));
    }
}
