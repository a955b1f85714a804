/*
 * Loads a named const file as a map: the LayoutReader fetches the path as a DOM Document, and
 * LayoutConstParser turns that document into name-to-value entries.
 */
package com.evtevia.kit.layout;

import com.dralanor.scratch.viewmodel.layout.LayoutConstParser;
import com.dralanor.scratch.viewmodel.layout.LayoutReader;

import java.util.Map;

import javax.annotation.Nonnull;

import org.w3c.dom.Document;

public class FileConstReader {
    /**
     * Created with the reader and reused for every read call.
     */
    private final LayoutConstParser layoutDeserializer = new LayoutConstParser();
    private final LayoutReader layoutReader;

    public FileConstReader(@Nonnull LayoutReader layoutReader) {
        this.layoutReader = layoutReader;
    }

    @Nonnull
    public Map<String, Object> read(String path) {
        Document document = this.layoutReader.read(path);
        return this.layoutDeserializer.parse(document);
    }
}
