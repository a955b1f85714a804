/*
 * Parses, writes and converts the value tree shared by the minimal nodes: objects are
 * MinimalMutableJsonNode with members in a LinkedHashMap, and arrays are MinimalMutableJsonArray.
 * read builds the tree recursively from a Gson JsonReader, and write walks it back out through a
 * JsonWriter. adopt turns another implementation's node into this tree by a round trip through its
 * JSON text. The as* helpers give the loose typed reads used by the node getters, so a string "42"
 * reads as a number. Dates are written as UTC ISO strings and read back by a small hand-written
 * ISO parser.
 */
package com.dralanor.scratch.core.json.minimal;

import com.dralanor.scratch.core.json.SCRATCHJsonArray;
import com.dralanor.scratch.core.json.SCRATCHJsonNode;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.io.Reader;
import java.io.StringReader;
import java.io.StringWriter;
import java.io.Writer;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import javax.annotation.Nullable;

/**
 * Reads and writes the value tree of the minimal nodes with Gson's streaming reader and writer.
 * Values are String, Long, BigInteger, Double, BigDecimal, Boolean, null, {@link MinimalMutableJsonNode}
 * and {@link MinimalMutableJsonArray}.
 */
final class MinimalJson {

    /**
     * A fixed UTC zone makes formatting and parsing independent of the JVM default zone.
     */
    private static final TimeZone UTC = TimeZone.getTimeZone("UTC");
    /**
     * An instant at epoch millisecond 0 formats as "1970-01-01T00:00:00.000Z".
     */
    private static final String DATE_WRITE_PATTERN = "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'";

    private MinimalJson() {
    }

    /**
     * Parses one complete JSON document; malformed text or trailing content throws IOException.
     */
    @Nullable
    static Object parse(Reader source) throws IOException {
        // A JsonReader is strict unless set lenient, so comments, unquoted names and other
        // non-standard syntax fail.
        JsonReader reader = new JsonReader(source);
        Object value = read(reader);
        // A second value after the first one fails here. For example, "[1] 2" reads [1] and then
        // finds a number instead of the end.
        if (reader.peek() != JsonToken.END_DOCUMENT) {
            throw new IOException("Unexpected content after the JSON document");
        }
        return value;
    }

    @Nullable
    static Object read(JsonReader reader) throws IOException {
        // Called at a value position and recursing for members and elements, so each value it
        // returns is one of the kinds listed in the class comment.
        switch (reader.peek()) {
            case BEGIN_OBJECT: {
                MinimalMutableJsonNode node = new MinimalMutableJsonNode();
                reader.beginObject();
                while (reader.hasNext()) {
                    String name = reader.nextName();
                    // A repeated name replaces the earlier value. The LinkedHashMap keeps the key
                    // at its first position, so for {"a":1,"b":2,"a":3} the result is a=3 followed
                    // by b=2.
                    node.jsonObject.members.put(name, read(reader));
                }
                reader.endObject();
                return node;
            }
            case BEGIN_ARRAY: {
                MinimalMutableJsonArray array = new MinimalMutableJsonArray();
                reader.beginArray();
                while (reader.hasNext()) {
                    array.values.add(read(reader));
                }
                reader.endArray();
                return array;
            }
            case STRING:
                return reader.nextString();
            case NUMBER:
                // nextString on a NUMBER token returns the literal text, so parseNumber sees the
                // digits as written, with no rounding through double first.
                return parseNumber(reader.nextString());
            case BOOLEAN:
                return reader.nextBoolean();
            case NULL:
                reader.nextNull();
                return null;
            // Any other token, such as END_DOCUMENT, means no value where one was required.
            default:
                throw new IOException("Unexpected JSON token " + reader.peek());
        }
    }

    /**
     * Text with no '.', 'e' or 'E' becomes a Long, or a BigInteger when it overflows. For example,
     * "9223372036854775808" is one past Long.MAX_VALUE, so it becomes a BigInteger. Other text
     * becomes a Double, except when the value overflows: "1e400" is infinite as a double, so it is
     * kept exactly as a BigDecimal. Non-numeric text throws NumberFormatException, which asNumber
     * relies on.
     */
    private static Number parseNumber(String text) {
        if (text.indexOf('.') < 0 && text.indexOf('e') < 0 && text.indexOf('E') < 0) {
            try {
                return Long.parseLong(text);
            } catch (NumberFormatException e) {
                return new BigInteger(text);
            }
        }
        double value = Double.parseDouble(text);
        if (Double.isInfinite(value)) {
            return new BigDecimal(text);
        }
        return value;
    }

    static void write(Writer out, @Nullable Object value) throws IOException {
        JsonWriter writer = new JsonWriter(out);
        // Lenient mode lets the writer accept NaN and infinite doubles, which a strict JsonWriter
        // rejects.
        writer.setLenient(true);
        // Keeps members whose value is null as "key":null; without this, JsonWriter would drop the
        // member.
        writer.setSerializeNulls(true);
        write(writer, value);
        // Flushed so all text reaches the target writer, which is left open.
        writer.flush();
    }

    static String toJsonString(@Nullable Object value) {
        StringWriter out = new StringWriter();
        try {
            write(out, value);
        } catch (IOException e) {
            // A StringWriter does not throw IOException, so the checked exception is only rethrown
            // unchecked.
            throw new IllegalStateException(e);
        }
        return out.toString();
    }

    /**
     * Number covers Long, BigInteger, Double and BigDecimal; JsonWriter writes each from its
     * toString text.
     */
    private static void write(JsonWriter writer, @Nullable Object value) throws IOException {
        if (value == null) {
            writer.nullValue();
        } else if (value instanceof MinimalMutableJsonNode) {
            writer.beginObject();
            for (Map.Entry<String, Object> entry : ((MinimalMutableJsonNode) value).jsonObject.members.entrySet()) {
                writer.name(entry.getKey());
                write(writer, entry.getValue());
            }
            writer.endObject();
        } else if (value instanceof MinimalMutableJsonArray) {
            writer.beginArray();
            for (Object element : ((MinimalMutableJsonArray) value).values) {
                write(writer, element);
            }
            writer.endArray();
        } else if (value instanceof String) {
            writer.value((String) value);
        } else if (value instanceof Boolean) {
            writer.value((Boolean) value);
        } else if (value instanceof Number) {
            writer.value((Number) value);
        } else {
            // Values outside the tree's kinds, such as a Date, are rejected, because setters store
            // dates as strings.
            throw new IllegalArgumentException("Not a JSON value: " + value.getClass().getName());
        }
    }

    /**
     * Our own tree for another implementation's node or array (parsed back from its JSON text).
     */
    @Nullable
    static Object adopt(@Nullable Object value) {
        // A minimal node or array is stored as the same instance, not copied, so later changes to
        // it show in the container that holds it.
        if (value == null || value instanceof MinimalMutableJsonNode || value instanceof MinimalMutableJsonArray) {
            return value;
        }
        if (value instanceof SCRATCHJsonNode || value instanceof SCRATCHJsonArray) {
            try {
                // The interface makes toString the JSON text, so parsing it gives an independent
                // copy in this tree. Text that does not parse becomes an IllegalArgumentException.
                return parse(new StringReader(value.toString()));
            } catch (IOException e) {
                throw new IllegalArgumentException(e);
            }
        }
        return value;
    }

    /**
     * Anything not matched above is reported as NUMBER, which holds only because values are
     * limited to the kinds read and written here.
     */
    static SCRATCHJsonNode.Type typeOf(@Nullable Object value) {
        if (value == null) {
            return SCRATCHJsonNode.Type.NULL;
        } else if (value instanceof MinimalMutableJsonNode) {
            return SCRATCHJsonNode.Type.OBJECT;
        } else if (value instanceof MinimalMutableJsonArray) {
            return SCRATCHJsonNode.Type.ARRAY;
        } else if (value instanceof String) {
            return SCRATCHJsonNode.Type.STRING;
        } else if (value instanceof Boolean) {
            return SCRATCHJsonNode.Type.BOOLEAN;
        }
        return SCRATCHJsonNode.Type.NUMBER;
    }

    /**
     * A string for string, number and boolean values; null otherwise.
     */
    @Nullable
    static String asString(@Nullable Object value) {
        if (value instanceof String) {
            return (String) value;
        } else if (value instanceof Number || value instanceof Boolean) {
            // Long 42 gives "42", Double 1.5 gives "1.5" and Boolean true gives "true" (Java's
            // toString text).
            return value.toString();
        }
        return null;
    }

    /**
     * A number for number values and for strings that hold a number; null otherwise.
     */
    @Nullable
    static Number asNumber(@Nullable Object value) {
        if (value instanceof Number) {
            return (Number) value;
        } else if (value instanceof String) {
            try {
                // The text is trimmed first, so " 42 " gives Long 42, while "abc" fails both
                // integer parses and gives null.
                return parseNumber(((String) value).trim());
            } catch (NumberFormatException e) {
                return null;
            }
        }
        return null;
    }

    @Nullable
    static Boolean asBoolean(@Nullable Object value) {
        if (value instanceof Boolean) {
            return (Boolean) value;
        } else if (value instanceof String) {
            // The match ignores case, so "TRUE" and "False" both work; any other string, and any
            // number such as 1, gives null.
            if ("true".equalsIgnoreCase((String) value)) {
                return Boolean.TRUE;
            } else if ("false".equalsIgnoreCase((String) value)) {
                return Boolean.FALSE;
            }
        }
        return null;
    }

    @Nullable
    static Date asDate(@Nullable Object value) {
        if (value instanceof Number) {
            // A number is read as milliseconds since the epoch; a Double loses its fraction
            // through longValue.
            return new Date(((Number) value).longValue());
        } else if (value instanceof String) {
            return parseIsoDate((String) value);
        }
        return null;
    }

    static String formatDate(Date date) {
        // A new format on each call, because SimpleDateFormat is not thread-safe.
        SimpleDateFormat format = new SimpleDateFormat(DATE_WRITE_PATTERN, Locale.US);
        format.setTimeZone(UTC);
        return format.format(date);
    }

    /**
     * Reads "yyyy-MM-dd", "yyyy-MM-ddTHH:mm[:ss[.fraction]]" with an optional "Z" or "+hh[:]mm"
     * offset (UTC when none is given).
     */
    @Nullable
    static Date parseIsoDate(String text) {
        String value = text.trim();
        // Text shorter than the 10 characters of "yyyy-MM-dd" cannot hold a full date.
        if (value.length() < 10) {
            return null;
        }
        try {
            if (value.length() == 10) {
                // A date-only value is midnight UTC of that day.
                return newFormat("yyyy-MM-dd").parse(value);
            }
            String dateTime = value;
            String offset = "+0000";
            // A trailing Z means UTC, so the default "+0000" offset is kept.
            if (dateTime.endsWith("Z") || dateTime.endsWith("z")) {
                dateTime = dateTime.substring(0, dateTime.length() - 1);
            } else {
                // Only a sign past index 10 counts as an offset, because the date's own hyphens
                // sit at indexes 4 and 7. A value with no offset finds its last '-' at 7 and stays
                // in UTC.
                int sign = Math.max(dateTime.lastIndexOf('+'), dateTime.lastIndexOf('-'));
                if (sign > 10) {
                    // Colons are removed, so "+05:30" becomes "+0530", and an hour-only "+05" (3
                    // characters) is padded to "+0500".
                    offset = dateTime.substring(sign).replace(":", "");
                    if (offset.length() == 3) {
                        offset = offset + "00";
                    }
                    dateTime = dateTime.substring(0, sign);
                }
            }
            String millis = "000";
            int dot = dateTime.indexOf('.');
            if (dot >= 0) {
                // The fraction is cut or padded to 3 digits with no rounding: ".5" gives "500",
                // and ".123456" gives "123".
                millis = (dateTime.substring(dot + 1) + "000").substring(0, 3);
                dateTime = dateTime.substring(0, dot);
            }
            // Sixteen characters is "yyyy-MM-ddTHH:mm" with no seconds, so ":00" is added.
            if (dateTime.length() == 16) {
                dateTime = dateTime + ":00";
            }
            // A space between date and time is accepted by turning it into 'T'. The rebuilt text
            // always has the full pattern, and Z reads the "+hhmm" offset. A ParseException gives
            // null.
            return newFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ").parse(dateTime.replace(' ', 'T') + "." + millis + offset);
        } catch (ParseException e) {
            return null;
        }
    }

    private static SimpleDateFormat newFormat(String pattern) {
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
        format.setTimeZone(UTC);
        // Not lenient, so out-of-range fields such as month 13 or hour 25 fail instead of rolling
        // over into the next unit.
        format.setLenient(false);
        return format;
    }
}
