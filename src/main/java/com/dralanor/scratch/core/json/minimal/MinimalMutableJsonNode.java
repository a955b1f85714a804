/*
 * Keeps its members in the LinkedHashMap of its MinimalJsonObject and reads them through the loose
 * converters of MinimalJson. A getter therefore accepts a value stored as another JSON type when
 * it can convert it; for example, getInt on the string "42" gives 42. Setters store the forms
 * MinimalJson writes: ints are widened to Long, dates become UTC ISO strings, and other
 * implementations' nodes and arrays are copied in by adopt.
 */
package com.dralanor.scratch.core.json.minimal;

import com.dralanor.scratch.core.json.SCRATCHJsonArray;
import com.dralanor.scratch.core.json.SCRATCHJsonNode;
import com.dralanor.scratch.core.json.SCRATCHMutableJsonNode;

import java.util.Collections;
import java.util.Date;
import java.util.Set;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * A JSON object of the minimal tree; parsed objects are instances of this class too.
 */
public class MinimalMutableJsonNode implements SCRATCHMutableJsonNode {

    /**
     * Created with this node as its owner, so writeTo and toString on the object serialise this
     * node.
     */
    protected final MinimalJsonObject jsonObject = new MinimalJsonObject(this);

    public MinimalMutableJsonNode() {
    }

    @Nullable
    private Object value(String key) {
        // get returns null for both an absent key and a JSON null, which is why getters cannot
        // tell them apart; getType and hasProperty use containsKey instead.
        return jsonObject.members.get(key);
    }

    private void put(String key, @Nullable Object value) {
        jsonObject.members.put(key, value);
    }

    @Nullable
    @Override
    public Type getType(String key) {
        if (!jsonObject.members.containsKey(key)) {
            return null;
        }
        return MinimalJson.typeOf(value(key));
    }

    @Override
    public boolean hasProperty(String key) {
        return jsonObject.members.containsKey(key);
    }

    @Nonnull
    @Override
    public Set<String> keySet() {
        // A read-only live view in insertion order, so later setters show in it; a key set again
        // keeps its first position.
        return Collections.unmodifiableSet(jsonObject.members.keySet());
    }

    @Override
    public int size() {
        return jsonObject.members.size();
    }

    @Nullable
    @Override
    public String getString(String key) {
        // Numbers and booleans come back as their text, and objects and arrays as null;
        // getNullableString reads the same way.
        return MinimalJson.asString(value(key));
    }

    @Nullable
    @Override
    public String getNullableString(String key) {
        return MinimalJson.asString(value(key));
    }

    @Override
    public int getInt(String key) {
        Integer value = getNullableInt(key);
        // An absent key, a JSON null and a non-numeric value all give 0.
        return value == null ? 0 : value;
    }

    @Nullable
    @Override
    public Integer getNullableInt(String key) {
        Number number = MinimalJson.asNumber(value(key));
        // intValue narrows without a check: Long 4294967297 (2^32 + 1) gives 1, and Double 2.9
        // gives 2.
        return number == null ? null : number.intValue();
    }

    @Override
    public long getLong(String key) {
        Long value = getNullableLong(key);
        return value == null ? 0L : value;
    }

    @Nullable
    @Override
    public Long getNullableLong(String key) {
        Number number = MinimalJson.asNumber(value(key));
        // A Double is truncated (2.9 gives 2), and a BigInteger beyond the long range keeps only
        // its low 64 bits.
        return number == null ? null : number.longValue();
    }

    @Override
    public double getDouble(String key) {
        Double value = getNullableDouble(key);
        return value == null ? 0d : value;
    }

    @Nullable
    @Override
    public Double getNullableDouble(String key) {
        Number number = MinimalJson.asNumber(value(key));
        return number == null ? null : number.doubleValue();
    }

    @Override
    public boolean getBoolean(String key) {
        Boolean value = getNullableBoolean(key);
        // Only a stored true, or a "true" string in any case, returns true.
        return value != null && value;
    }

    @Nullable
    @Override
    public Boolean getNullableBoolean(String key) {
        return MinimalJson.asBoolean(value(key));
    }

    @Nullable
    @Override
    public Date getDate(String key) {
        return MinimalJson.asDate(value(key));
    }

    @Nullable
    @Override
    public SCRATCHJsonNode getJsonNode(String key) {
        Object value = value(key);
        // Returns the stored instance, so changes made through it show in this node.
        return value instanceof SCRATCHJsonNode ? (SCRATCHJsonNode) value : null;
    }

    @Nullable
    @Override
    public SCRATCHJsonArray getJsonArray(String key) {
        Object value = value(key);
        return value instanceof SCRATCHJsonArray ? (SCRATCHJsonArray) value : null;
    }

    @Override
    public void setString(String key, @Nullable String value) {
        put(key, value);
    }

    @Override
    public void setInt(String key, @Nullable Integer value) {
        // Widened to Long, the type a parsed integer has, so set and parsed values read and write
        // the same way.
        put(key, value == null ? null : Long.valueOf(value));
    }

    @Override
    public void setLong(String key, @Nullable Long value) {
        put(key, value);
    }

    @Override
    public void setDouble(String key, @Nullable Double value) {
        put(key, value);
    }

    @Override
    public void setBoolean(String key, @Nullable Boolean value) {
        put(key, value);
    }

    @Override
    public void setDate(String key, @Nullable Date value) {
        // Stored as a string, so getType reports STRING and getDate parses it back with
        // milliseconds kept.
        put(key, value == null ? null : MinimalJson.formatDate(value));
    }

    @Override
    public void setJsonNode(String key, @Nullable SCRATCHJsonNode value) {
        // Through adopt, a minimal node is stored by reference and another implementation's node
        // as a copy of its JSON text.
        put(key, MinimalJson.adopt(value));
    }

    @Override
    public void setJsonArray(String key, @Nullable SCRATCHJsonArray value) {
        put(key, MinimalJson.adopt(value));
    }

    @Override
    public String toString() {
        return MinimalJson.toJsonString(this);
    }
}
