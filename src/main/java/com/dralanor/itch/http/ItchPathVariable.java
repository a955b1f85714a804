package com.dralanor.itch.http;

import java.nio.charset.StandardCharsets;

/**
 * A "{name}" placeholder of a request path and the value that replaces it.
 */
public class ItchPathVariable {

    /**
     * How the value is escaped before it goes into the path.
     */
    public enum Encoding {
        /**
         * The value is one path segment: everything but unreserved characters, sub-delimiters, ':'
         * and '@' is percent-encoded, '/' included.
         */
        PATH_SEGMENT("!$&'()*+,;=:@"),
        /**
         * The value may hold a sub-path or a query: '/' and '?' are kept as well, as are escapes
         * already present.
         */
        QUERY("!$&'()*+,;=:@/?");

        private final String allowedDelimiters;

        Encoding(String allowedDelimiters) {
            this.allowedDelimiters = allowedDelimiters;
        }

        public String encode(String value) {
            StringBuilder encoded = new StringBuilder();
            byte[] bytes = value.getBytes(StandardCharsets.UTF_8);
            for (int i = 0; i < bytes.length; i++) {
                int b = bytes[i] & 0xff;
                if (isUnreserved(b) || allowedDelimiters.indexOf(b) >= 0
                        || (this == QUERY && b == '%' && isEscape(bytes, i))) {
                    encoded.append((char) b);
                } else {
                    encoded.append('%').append(Character.toUpperCase(Character.forDigit(b >> 4, 16)))
                            .append(Character.toUpperCase(Character.forDigit(b & 0xf, 16)));
                }
            }
            return encoded.toString();
        }

        private static boolean isUnreserved(int b) {
            return (b >= 'a' && b <= 'z') || (b >= 'A' && b <= 'Z') || (b >= '0' && b <= '9')
                    || b == '-' || b == '.' || b == '_' || b == '~';
        }

        private static boolean isEscape(byte[] bytes, int i) {
            return i + 2 < bytes.length && Character.digit(bytes[i + 1], 16) >= 0 && Character.digit(bytes[i + 2], 16) >= 0;
        }
    }

    private final String name;
    private final String value;
    private final Encoding encoding;

    public ItchPathVariable(String name, String value, Encoding encoding) {
        this.name = name;
        this.value = value;
        this.encoding = encoding;
    }

    public String getName() {
        return name;
    }

    /**
     * The encoded value; a null value gives an empty string.
     */
    public String getEncodedValue() {
        return value == null ? "" : encoding.encode(value);
    }
}
