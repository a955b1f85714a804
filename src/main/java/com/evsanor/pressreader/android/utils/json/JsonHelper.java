/*
 * Reads typed values out of Gson trees by dot-separated member paths, and builds JSON objects and
 * arrays from Java values. Every typed getter goes through getJsonElement, which yields null when
 * anything along the path is missing or JSON null. The *Impl methods swap that null for the
 * caller's default, and the FromKeys variants try several paths in order. The IgnoreCase readers
 * only lowercase the requested path, so they depend on keysToLowerCase having run on the tree
 * first. Both builders turn iterables into arrays through buildArray and addInternal.
 */
package com.evsanor.pressreader.android.utils.json;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

public class JsonHelper {

    public static boolean get(JsonElement element, String path, boolean defaultValue) {
        return getAsBooleanImpl(element, path, defaultValue);
    }

    public static String get(JsonElement element, String path, String defaultValue) {
        return getAsStringImpl(element, path, defaultValue);
    }

    /**
     * Tries each path in order and returns the first one that is present and not JSON null; with
     * no paths, or none found, the result is defValue.
     */
    public static String getFromKeys(JsonElement elem, String defValue, String... props) {
        String value = null;

        for (String prop : props) {
            if ((value = getAsStringImpl(elem, prop, null)) != null) {
                break;
            }
        }

        return (value != null) ? value : defValue;
    }

    public static int get(JsonElement element, String path, int defaultValue) {
        return getAsIntImpl(element, path, defaultValue);
    }

    /**
     * notFound is a sentinel, so a stored value equal to it counts as missing. For example, with
     * notFound -1 and paths "a","b" on {"a":-1,"b":3}, "a" is skipped and 3 is returned.
     */
    public static int getFromKeys(JsonElement elem, int defValue, int notFound, String... props) {
        int value = notFound;

        for (String prop : props) {
            if ((value = getAsIntImpl(elem, prop, notFound)) != notFound) {
                break;
            }
        }

        return (value != notFound) ? value : defValue;
    }

    public static double get(JsonElement element, String path, double defaultValue) {
        return getAsDoubleImpl(element, path, defaultValue);
    }

    public static double getFromKeys(JsonElement elem, double defValue, double notFound, String... props) {
        double value = notFound;

        for (String prop : props) {
            if ((value = getAsDoubleImpl(elem, prop, notFound)) != notFound) {
                break;
            }
        }

        return (value != notFound) ? value : defValue;
    }

    public static long get(JsonElement element, String path, long defaultValue) {
        return getAsLongImpl(element, path, defaultValue);
    }

    public static long getFromKeys(JsonElement elem, long defValue, long notFound, String... props) {
        long value = notFound;

        for (String prop : props) {
            if ((value = getAsLongImpl(elem, prop, notFound)) != notFound) {
                break;
            }
        }

        return (value != notFound) ? value : defValue;
    }

    /**
     * These getters fall back to 0, "", false or 0.0 only when the path is missing or null; a
     * present value of the wrong kind still makes Gson throw.
     */
    public static long getAsLong(JsonElement elem, String path) {
        return getAsLongImpl(elem, path, 0);
    }


    public static int getAsInt(JsonElement elem, String path) {
        return getAsIntImpl(elem, path, 0);
    }


    public static String getAsString(JsonElement elem, String path) {
        return getAsStringImpl(elem, path, "");
    }


    public static boolean getAsBoolean(JsonElement elem, String path) {
        return getAsBooleanImpl(elem, path, false);
    }


    public static double getAsDouble(JsonElement elem, String path) {
        return getAsDoubleImpl(elem, path, 0.0);
    }

    /**
     * Unlike getAsJsonArray, this does not check the kind, so a present value that is not an
     * object makes Gson throw IllegalStateException instead of returning null.
     */
    public static JsonObject getAsJsonObject(JsonElement elem, String path) {
        elem = getJsonElement(elem, path);
        if (elem != null) {
            return elem.getAsJsonObject();
        }
        return null;
    }

    /**
     * The first path holding an object wins; a path that holds a non-object throws rather than
     * being skipped.
     */
    public static JsonObject getAsJsonObjectFromKeys(JsonElement elem, String... props) {
        for (String prop : props) {
            JsonObject jsonObject = getAsJsonObject(elem, prop);
            if (jsonObject != null) {
                return jsonObject;
            }
        }

        return null;
    }

    public static JsonArray getAsJsonArrayFromKeys(JsonObject json, String... props) {
        for (String prop : props) {
            JsonArray array = getAsJsonArray(json, prop);
            if (array != null) {
                return array;
            }
        }

        return null;
    }

    public static JsonPrimitive getAsJsonPrimitive(JsonElement elem, String path) {
        elem = getJsonElement(elem, path);
        if (elem != null) {
            return elem.getAsJsonPrimitive();
        }
        return null;
    }

    public static JsonPrimitive getAsJsonPrimitiveFromKeys(JsonElement json, String... props) {
        for (String prop : props) {
            JsonPrimitive primitive = getAsJsonPrimitive(json, prop);
            if (primitive != null) {
                return primitive;
            }
        }

        return null;
    }

    /**
     * Returns null both when the path is missing and when it holds something other than an array.
     */
    public static JsonArray getAsJsonArray(JsonElement elem, String path) {
        elem = getJsonElement(elem, path);
        if (elem != null && elem.isJsonArray()) {
            return elem.getAsJsonArray();
        }
        return null;
    }

    /**
     * Only the requested name is lowercased, with the default locale; stored keys are still
     * compared exactly, so a key such as "Title" matches only after keysToLowerCase.
     */
    public static JsonElement getIgnoreCase(JsonElement elem, String propName) {
        return getJsonElement(elem, propName.toLowerCase());
    }


    public static int getAsIntIgnoreCase(JsonElement elem, String propName) {
        return get(elem, propName.toLowerCase(), 0);
    }


    public static String getAsStringIgnoreCase(JsonElement elem, String propName) {
        return get(elem, propName.toLowerCase(), "");
    }


    public static String getAsStringIgnoreCase(JsonElement elem, String propName, String defaultValue) {
        return get(elem, propName.toLowerCase(), defaultValue);
    }


    public static boolean getAsBooleanIgnoreCase(JsonElement elem, String propName) {
        return get(elem, propName.toLowerCase(), false);
    }


    public static long getAsLongIgnoreCase(JsonElement elem, String propName) {
        return get(elem, propName.toLowerCase(), 0L);
    }

    public static JsonObject getAsObjectIgnoreCase(JsonElement elem, String propName) {
        return getAsJsonObject(elem, propName.toLowerCase());
    }


    /**
     * The default applies only to a missing or null value; Gson throws for objects and for strings
     * that do not parse as numbers.
     */
    private static double getAsDoubleImpl(JsonElement elem, String path, double defaultValue) {
        elem = getJsonElement(elem, path);
        if (elem != null) {
            return elem.getAsDouble();
        }
        return defaultValue;
    }


    private static int getAsIntImpl(JsonElement elem, String path, int defaultValue) {
        elem = getJsonElement(elem, path);
        if (elem != null) {
            return elem.getAsInt();
        }
        return defaultValue;
    }


    private static boolean getAsBooleanImpl(JsonElement elem, String path, boolean defaultValue) {
        elem = getJsonElement(elem, path);
        if (elem != null) {
            return elem.getAsBoolean();
        }
        return defaultValue;
    }


    private static String getAsStringImpl(JsonElement elem, String path, String defaultValue) {
        elem = getJsonElement(elem, path);
        if (elem != null) {
            return elem.getAsString();
        }
        return defaultValue;
    }


    private static long getAsLongImpl(JsonElement elem, String path, long defaultValue) {
        elem = getJsonElement(elem, path);
        if (elem != null) {
            return elem.getAsLong();
        }
        return defaultValue;
    }

    /**
     * Each element goes through Gson's getAsString, so [1,true] gives "1" and "true", while an
     * object or JSON null element throws. An empty array gives a new empty list.
     */
    public static List<String> getAsStringList(JsonArray jsonArray) {
        if (jsonArray.isJsonNull() || jsonArray.size() == 0) {
            return new ArrayList<>(0);
        }

        List<String> outputList =
                new ArrayList<>(jsonArray.size());

        for (int i = 0; i < jsonArray.size(); i++) {
            outputList.add(jsonArray.get(i)
                            .getAsString()
            );
        }

        return outputList;
    }

    /**
     * Each name selects a member of the current object, and the walk returns null once the current
     * element is not an object, so arrays cannot be indexed and keys containing a dot cannot be
     * reached. For example "a.b" on {"a":{"b":5}} yields 5, but on {"a":[1]} yields null.
     */
    private static JsonElement getJsonElement(JsonElement elem, String path) {
        if (elem == null || elem.isJsonNull()) {
            return null;
        }
        String[] names = path.split("\\.");

        JsonElement prevElement = elem;
        // find element using object member names
        for (String name : names) {

            if (!prevElement.isJsonObject()) {
                return null;
            }

            prevElement = prevElement.getAsJsonObject().get(name);
            if (prevElement == null || prevElement.isJsonNull()) {
                return null;
            }
        }

        return prevElement;
    }

    /**
     * Recursively change keys in json element to lower case
     *
     * @param json input json element
     */
    public static <T extends JsonElement> T keysToLowerCase(T json) {
        // Changes the tree in place and returns the same instance; array elements are visited one
        // by one and primitives are left as they are.
        if (json.isJsonArray()) {
            for (JsonElement jsonElement : json.getAsJsonArray()) {
                keysToLowerCase(jsonElement);
            }
        } else if (json.isJsonObject()) {
            JsonObject jsonObject = json.getAsJsonObject();
            // Looping over a copy of the key set lets members be removed and re-added without
            // changing the set being iterated. Each renamed member moves to the end, so member
            // order follows the copy's hash order. If two keys differ only in case, such as "Id"
            // and "id", the later add replaces the earlier one and only one value survives.
            for (String key : new HashSet<>(jsonObject.keySet())) {
                JsonElement element = jsonObject.remove(key);
                jsonObject.add(key.toLowerCase(), element);
                if (element.isJsonObject() || element.isJsonArray()) {
                    keysToLowerCase(element);
                }
            }
        }
        return json;
    }

    /**
     * The array is filled once, at construction; build returns that same array each time, so
     * changes made to it show up in later results.
     */
    public static class JsonArrayBuilder {

        private JsonArray mJsonArray;

        public <T> JsonArrayBuilder(Iterable<T> array) {
            mJsonArray = new JsonArray();
            JsonArray array_ = buildArray(array);
            mJsonArray.addAll(array_);
        }

        public JsonArray build() {
            return mJsonArray;
        }
    }

    /**
     * Fluent builder over a single JsonObject; adding an existing key replaces its value, and
     * build returns that object itself, not a copy.
     */
    public static class JsonBuilder {

        private JsonObject mObject;

        public JsonBuilder() {
            mObject = new JsonObject();
        }

        /**
         * Gson stores a null String, Number or Boolean as JSON null.
         */
        public JsonBuilder add(String key, String value) {
            mObject.addProperty(key, value);
            return this;
        }

        public JsonBuilder add(String key, Number value) {
            mObject.addProperty(key, value);
            return this;
        }

        public JsonBuilder add(String key, Boolean value) {
            mObject.addProperty(key, value);
            return this;
        }

        public JsonBuilder add(String key, JsonElement value) {
            mObject.add(key, value);
            return this;
        }

        public <T> JsonBuilder add(String key, Iterable<T> array) {
            JsonArray array_ = buildArray(array);
            mObject.add(key, array_);
            return this;
        }

        public JsonObject build() {
            return mObject;
        }
    }

    /**
     * Appends elements in iteration order through addInternal; an empty iterable gives an empty
     * array.
     */
    static <T> JsonArray buildArray(Iterable<T> array) {
        JsonArray jsonArray = new JsonArray();
        Iterator<T> iter = array.iterator();

        if (iter.hasNext()) {
            addInternal(jsonArray, iter);
        }

        while (iter.hasNext()) {
            addInternal(jsonArray, iter);
        }
        return jsonArray;
    }

    /**
     * Takes exactly one element from the iterator. Anything other than the listed types, including
     * null, Long or Double, throws RuntimeException, so a List<Long> cannot be turned into an
     * array.
     */
    static <T> void addInternal(JsonArray array, Iterator<T> iter) {
        T element = iter.next();
        if (element instanceof Integer) {
            array.add((Integer) element);
        } else if (element instanceof String) {
            array.add((String) element);
        } else if (element instanceof Character) {
            array.add((Character) element);
        } else if (element instanceof Boolean) {
            array.add((Boolean) element);
        } else if (element instanceof JsonElement) {
            array.add((JsonElement) element);
        } else {
            throw new RuntimeException("Invalid json array type");
        }
    }
}
