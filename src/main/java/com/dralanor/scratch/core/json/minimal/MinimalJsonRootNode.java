package com.dralanor.scratch.core.json.minimal;

import com.dralanor.scratch.core.json.SCRATCHJsonArray;
import com.dralanor.scratch.core.json.SCRATCHJsonNode;
import com.dralanor.scratch.core.json.SCRATCHJsonRootNode;

import java.io.IOException;
import java.io.Reader;
import java.io.StringReader;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * A JSON document parsed into the minimal tree.
 */
public class MinimalJsonRootNode implements SCRATCHJsonRootNode {

    @Nullable
    private final Object root;

    /**
     * Parses the text; malformed JSON throws an IllegalArgumentException.
     */
    public MinimalJsonRootNode(String json) {
        this(new StringReader(json));
    }

    private MinimalJsonRootNode(Reader reader) {
        try {
            this.root = MinimalJson.parse(reader);
        } catch (IOException | RuntimeException e) {
            throw new IllegalArgumentException("Invalid JSON: " + e.getMessage(), e);
        }
    }

    /**
     * Parses the whole content of the reader (which is not closed); malformed JSON throws an
     * IllegalArgumentException.
     */
    @Nonnull
    public static MinimalJsonRootNode obtain(Reader reader) {
        return new MinimalJsonRootNode(reader);
    }

    @Nullable
    @Override
    public SCRATCHJsonNode getObject() {
        return root instanceof SCRATCHJsonNode ? (SCRATCHJsonNode) root : null;
    }

    @Nullable
    @Override
    public SCRATCHJsonArray getArray() {
        return root instanceof SCRATCHJsonArray ? (SCRATCHJsonArray) root : null;
    }

    @Override
    public String toString() {
        return MinimalJson.toJsonString(root);
    }
}
