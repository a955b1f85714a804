/*
 * Builds a mutable JSON node from the configured factory and picks a setter for each value by its
 * run-time type; the first matching branch wins, so the order of the checks matters. Nested maps
 * and iterables recurse through serializeMap and serializeIterable, and the keys of nested maps
 * are turned into strings first.
 */
package com.dralanor.scratch.model.mapping.json;

import com.dralanor.scratch.SCRATCHConfiguration;
import com.dralanor.scratch.core.json.SCRATCHJsonArray;
import com.dralanor.scratch.core.json.SCRATCHJsonNode;
import com.dralanor.scratch.core.json.SCRATCHMutableJsonArray;
import com.dralanor.scratch.core.json.SCRATCHMutableJsonNode;

import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Writes a map of plain values as a JSON object: strings, numbers, booleans, dates, nested maps,
 * collections and JSON nodes keep their JSON form; any other value is written as its toString().
 */
public class SCRATCHJsonMapSerializer {

    public SCRATCHMutableJsonNode serializeMap(Map<? extends CharSequence, ?> map) {
        SCRATCHMutableJsonNode node = SCRATCHConfiguration.jsonFactory().newMutableJsonNode();
        for (Map.Entry<? extends CharSequence, ?> entry : map.entrySet()) {
            // Keys may be any CharSequence, such as a StringBuilder; toString gives the property
            // name.
            setValue(node, entry.getKey().toString(), entry.getValue());
        }
        return node;
    }

    private void setValue(SCRATCHMutableJsonNode node, String key, Object value) {
        // A null value is written as a null string property instead of being left out.
        if (value == null || value instanceof CharSequence) {
            node.setString(key, value == null ? null : value.toString());
        } else if (value instanceof Integer || value instanceof Short || value instanceof Byte) {
            node.setInt(key, ((Number) value).intValue());
        } else if (value instanceof Long) {
            node.setLong(key, (Long) value);
        } else if (value instanceof Number) {
            node.setDouble(key, ((Number) value).doubleValue());
        } else if (value instanceof Boolean) {
            node.setBoolean(key, (Boolean) value);
        } else if (value instanceof Date) {
            node.setDate(key, (Date) value);
        } else if (value instanceof Map) {
            // stringKeys turns nested keys of any type into strings, so a key 1 becomes "1" and a
            // null key becomes "null".
            node.setJsonNode(key, serializeMap(stringKeys((Map<?, ?>) value)));
        } else if (value instanceof Iterable) {
            // A JSON node or array type that is also Iterable is taken by this branch, since it is
            // checked first.
            node.setJsonArray(key, serializeIterable((Iterable<?>) value));
        } else if (value instanceof SCRATCHJsonNode) {
            node.setJsonNode(key, (SCRATCHJsonNode) value);
        } else if (value instanceof SCRATCHJsonArray) {
            node.setJsonArray(key, (SCRATCHJsonArray) value);
        } else {
            // Any remaining type, an enum for example, is written as its toString().
            node.setString(key, value.toString());
        }
    }

    /**
     * Maps become objects and JSON nodes stay nodes; every other element is written as a string.
     */
    private SCRATCHMutableJsonArray serializeIterable(Iterable<?> values) {
        SCRATCHMutableJsonArray array = SCRATCHConfiguration.jsonFactory().newMutableJsonArray();
        for (Object value : values) {
            if (value instanceof Map) {
                array.addNode(serializeMap(stringKeys((Map<?, ?>) value)));
            } else if (value instanceof SCRATCHJsonNode) {
                array.addNode((SCRATCHJsonNode) value);
            } else {
                // Unlike map values, numbers and booleans inside a collection become strings: a
                // list [1, true] is written as ["1", "true"].
                array.addString(value == null ? null : value.toString());
            }
        }
        return array;
    }

    private static Map<String, Object> stringKeys(Map<?, ?> map) {
        // LinkedHashMap keeps the source map's order; keys that collide after conversion, such as
        // 1 and "1", keep the later value.
        Map<String, Object> result = new LinkedHashMap<>();
        for (Map.Entry<?, ?> entry : map.entrySet()) {
            result.put(String.valueOf(entry.getKey()), entry.getValue());
        }
        return result;
    }
}
