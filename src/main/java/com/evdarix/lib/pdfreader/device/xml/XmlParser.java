/*
 * Parses XML files into DOM documents or XmlElement trees with the JDK DocumentBuilder, and
 * escapes text when markup is written back out. I/O errors pass through as IOException, while
 * every other parse or configuration failure is wrapped in XmlException.
 */
package com.evdarix.lib.pdfreader.device.xml;

import java.io.File;
import java.io.IOException;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;

public class XmlParser {
    public static Document parseDocument(File file) throws IOException, XmlException {
        // Uses a non-validating parser that ignores namespaces.
        return parseDocument(file, false, false);
    }

    /**
     * The XmlElement built from the root element copies the whole tree below it.
     */
    public static XmlElement parseRoot(File file) throws XmlException, IOException {
        return new XmlElement(parseDocument(file).getDocumentElement());
    }

    public static Document parseDocument(File file, boolean isValidating, boolean isNamespaceAware) throws IOException, XmlException {
        try {
            // A new factory is made on each call, so settings never carry over between calls.
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            factory.setValidating(isValidating);
            factory.setNamespaceAware(isNamespaceAware);
            DocumentBuilder builder = factory.newDocumentBuilder();
            return builder.parse(file);
        } catch (IOException e) {
            throw e;
        } catch (Exception e) {
            throw new XmlException(e);
        }
    }

    /**
     * Escapes the five XML special characters, e.g. "a<b & 'c'" becomes "a&lt;b &amp;
     * &apos;c&apos;". All other characters pass through unchanged.
     */
    public static String escapeXml(String text) {
        int length = text.length();
        // Empty input returns early; null input throws NullPointerException from length().
        if (length == 0) {
            return "";
        }
        StringBuilder builder = new StringBuilder(length);
        for (int i = 0; i < length; i++) {
            char ch = text.charAt(i);
            switch (ch) {
                case '<':
                    builder.append("&lt;");
                    break;
                case '>':
                    builder.append("&gt;");
                    break;
                case '\'':
                    builder.append("&apos;");
                    break;
                case '"':
                    builder.append("&quot;");
                    break;
                case '&':
                    builder.append("&amp;");
                    break;
                default:
                    builder.append(ch);
                    break;
            }
        }
        return builder.toString();
    }
}
