/*
 * Exercises the SCRATCH JSON layer obtained from the global configuration. It covers parsing into
 * a SCRATCHJsonRootNode, typed reads on nodes and arrays, building a tree from the factory's
 * mutable types, and writing it out through toString. configure() installs the Android
 * configurator once for the class, which has to happen before createNewJsonParser or jsonFactory
 * is used. The write test checks the exact text and then parses it back, so writer and parser are
 * held to one format, date strings included.
 */
package com.dralanor.scratch.core.json;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.dralanor.scratch.SCRATCHConfiguration;
import com.dralanor.scratch.android.SCRATCHConfiguratorAndroid;

import org.junit.BeforeClass;
import org.junit.Test;

import java.util.Arrays;
import java.util.Date;

/**
 * The JSON tree as the mappers use it: parse, read, build, write and parse back.
 */
public class MinimalJsonTest {

    /**
     * Holds an escaped quote inside a string, a number past int range, a fraction, a null value, a
     * mixed array and nested objects, one of them empty.
     */
    private static final String DOCUMENT = "{\"id\":\"a\\\"1\",\"count\":3,\"big\":12345678901234,\"ratio\":0.25,"
            + "\"flag\":true,\"missing\":null,\"tags\":[\"x\",null,7],"
            + "\"child\":{\"items\":[{\"n\":1},{\"n\":2}],\"empty\":{}}}";

    @BeforeClass
    public static void configure() {
        SCRATCHConfiguration.configure(new SCRATCHConfiguratorAndroid());
    }

    @Test
    public void parsedDocumentReadsNestedObjectsArraysNullsAndNumbers() {
        SCRATCHJsonNode node = SCRATCHConfiguration.createNewJsonParser().parse(DOCUMENT).getObject();

        // Keys come back in document order, so the parsed object keeps insertion order.
        assertEquals(Arrays.asList("id", "count", "big", "ratio", "flag", "missing", "tags", "child"), Arrays.asList(node.keySet().toArray()));
        assertEquals("a\"1", node.getString("id"));
        assertEquals(3, node.getInt("count"));
        assertEquals(12345678901234L, node.getLong("big"));
        assertEquals(0.25, node.getDouble("ratio"), 0);
        assertTrue(node.getBoolean("flag"));
        assertTrue(node.hasProperty("missing"));
        assertEquals(SCRATCHJsonNode.Type.NULL, node.getType("missing"));
        assertNull(node.getNullableString("missing"));
        assertNull(node.getNullableInt("missing"));
        // An absent key has no type at all (null), unlike "missing", which exists with type NULL.
        // getInt on an absent key falls back to 0 instead of throwing.
        assertNull(node.getType("absent"));
        assertEquals(0, node.getInt("absent"));

        SCRATCHJsonArray tags = node.getJsonArray("tags");
        assertEquals(3, tags.size());
        assertEquals("x", tags.getString(0));
        // Array reads are lenient too: a JSON null gives null, and the number 7 reads as the
        // string "7".
        assertNull(tags.getString(1));
        assertEquals("7", tags.getString(2));

        SCRATCHJsonNode child = node.getJsonNode("child");
        assertEquals(SCRATCHJsonNode.Type.OBJECT, node.getType("child"));
        assertEquals(2, child.getJsonArray("items").getNode(1).getInt("n"));
        assertEquals(0, child.getJsonNode("empty").size());
        // Reading an array member as an object gives null rather than an exception.
        assertNull(child.getJsonNode("items"));
    }

    @Test
    public void writtenTreeParsesBackToTheSameDocument() {
        SCRATCHJsonFactory factory = SCRATCHConfiguration.jsonFactory();
        SCRATCHMutableJsonNode root = factory.newMutableJsonNode();
        root.setString("name", "é\n\"q\"");
        root.setInt("count", 2);
        root.setLong("big", Long.MAX_VALUE);
        root.setDouble("ratio", 1.5);
        root.setBoolean("flag", false);
        root.setString("none", null);
        // 1600000000123 ms after the epoch is 2020-09-13T12:26:40.123Z, the UTC text with
        // milliseconds expected below.
        root.setDate("at", new Date(1600000000123L));
        SCRATCHMutableJsonArray array = factory.newMutableJsonArray();
        SCRATCHMutableJsonNode element = factory.newMutableJsonNode();
        element.setInt("n", 1);
        array.addNode(element);
        array.addNode(null);
        array.addString("s");
        root.setJsonArray("list", array);
        root.setJsonNode("child", factory.newMutableJsonNode());

        String text = root.toString();
        // A null string is written as JSON null. The é stays unescaped while the newline and
        // quotes are escaped, and Long.MAX_VALUE is written in full.
        assertEquals("{\"name\":\"é\\n\\\"q\\\"\",\"count\":2,\"big\":9223372036854775807,\"ratio\":1.5,\"flag\":false,"
                + "\"none\":null,\"at\":\"2020-09-13T12:26:40.123Z\",\"list\":[{\"n\":1},null,\"s\"],\"child\":{}}", text);

        SCRATCHJsonRootNode parsed = SCRATCHConfiguration.createNewJsonParser().parse(text);
        // Parsing and writing again must give identical text, so key order and number formatting
        // survive the round trip.
        assertEquals(text, parsed.getObject().toString());
        assertEquals(new Date(1600000000123L), parsed.getObject().getDate("at"));
        assertEquals(Long.MAX_VALUE, parsed.getObject().getLong("big"));
        assertFalse(parsed.getObject().getNullableBoolean("flag"));
    }

    @Test
    public void rootArraysAndInvalidText() {
        SCRATCHJsonParser parser = SCRATCHConfiguration.createNewJsonParser();
        SCRATCHJsonRootNode root = parser.parse("[{\"a\":1},{\"a\":2}]");
        // When the root is an array, getObject() is null and getArray() holds the elements.
        assertNull(root.getObject());
        assertEquals(2, root.getArray().getNode(1).getInt("a"));

        // Truncated input, text after the value and null input all make parse return null instead
        // of throwing.
        assertNull(parser.parse("{\"a\":"));
        assertNull(parser.parse("{\"a\":1} trailing"));
        assertNull(parser.parse(null));
    }

    @Test
    public void datesReadWithOrWithoutMillisAndOffsets() {
        SCRATCHJsonNode node = SCRATCHConfiguration.createNewJsonParser()
                .parse("{\"a\":\"2020-09-13T12:26:40Z\",\"b\":\"2020-09-13T14:26:40+02:00\",\"c\":\"2020-09-13\",\"d\":\"soon\"}")
                .getObject();
        assertEquals(new Date(1600000000000L), node.getDate("a"));
        // 14:26:40 at +02:00 is 12:26:40 UTC, the same instant as "a".
        assertEquals(new Date(1600000000000L), node.getDate("b"));
        // A date without a time reads as midnight UTC: 1600000000000 minus 12h26m40s (44,800,000
        // ms) is 1599955200000.
        assertEquals(new Date(1599955200000L), node.getDate("c"));
        // Text that is not a date reads as null.
        assertNull(node.getDate("d"));
    }
}
