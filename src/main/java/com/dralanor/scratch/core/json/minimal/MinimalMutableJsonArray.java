/*
 * Keeps its elements as plain values in a list, in the same forms MinimalJson reads and writes,
 * and serialises through MinimalJson.
 */
package com.dralanor.scratch.core.json.minimal;

import com.dralanor.scratch.core.json.SCRATCHJsonNode;
import com.dralanor.scratch.core.json.SCRATCHMutableJsonArray;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nullable;

/**
 * A JSON array of the minimal tree; parsed arrays are instances of this class too.
 */
public class MinimalMutableJsonArray implements SCRATCHMutableJsonArray {

    final List<Object> values = new ArrayList<>();

    @Override
    public int size() {
        return values.size();
    }

    @Nullable
    @Override
    public SCRATCHJsonNode getNode(int index) {
        // An index out of range throws from the list; a string, number, array or null element
        // gives null.
        Object value = values.get(index);
        return value instanceof SCRATCHJsonNode ? (SCRATCHJsonNode) value : null;
    }

    @Nullable
    @Override
    public String getString(int index) {
        return MinimalJson.asString(values.get(index));
    }

    @Override
    public void addNode(@Nullable SCRATCHJsonNode node) {
        // A minimal node is stored as the same instance; another implementation's node is copied
        // through its JSON text.
        values.add(MinimalJson.adopt(node));
    }

    @Override
    public void addString(@Nullable String value) {
        values.add(value);
    }

    @Override
    public String toString() {
        return MinimalJson.toJsonString(this);
    }
}
