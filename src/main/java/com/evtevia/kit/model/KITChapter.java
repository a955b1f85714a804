/*
 * Abstract chapter model exposing type, text, HTML, quote and embedded contents, and answering the
 * BaseVisualFields video check from its chapter type.
 */
package com.evtevia.kit.model;

import com.evtevia.kit.model.content.Content;

import java.io.Serializable;
import java.util.List;

public abstract class KITChapter extends BaseVisualFields implements Serializable {
    abstract public ChapterType type();
    public abstract String author();
    public abstract String text();
    public abstract String html();
    public abstract String quote();
    public abstract List<Content> contents();

    @Override
    protected Boolean isTypeVideo() {
        // A null type gives false.
        return type() == ChapterType.VIDEO;
    }
}
