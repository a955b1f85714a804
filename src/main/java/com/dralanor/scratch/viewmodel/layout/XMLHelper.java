/*
 * Parses a layout XML string into a DOM Document: newlines are removed, and a
 * DocumentBuilderFactory is set up with external entities and external DTD loading turned off
 * where the parser allows it. The result is then normalized. Null input or any exception while
 * building, parsing or normalizing gives null.
 */
package com.dralanor.scratch.viewmodel.layout;

import java.io.ByteArrayInputStream;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;

public class XMLHelper {

    public static Document xmlStringToDocument(String layout) {
        Document document = null;

        if (layout != null) {
            // newlines are stripped before parsing
            String stringWithoutNewLine = layout.replace("\n", "");
            document = getDocument(stringWithoutNewLine);
        }

        return document;
    }

    private static Document getDocument(String xml) {
        Document document = null;

        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            setFeatureIfSupported(factory, "http://xml.org/sax/features/external-general-entities", false);
            setFeatureIfSupported(factory, "http://xml.org/sax/features/external-parameter-entities", false);
            setFeatureIfSupported(factory, "http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
            DocumentBuilder builder = factory.newDocumentBuilder();
            // getBytes encodes with the platform default charset.
            document = builder.parse(new ByteArrayInputStream(xml.getBytes()));

            if (document != null) {
                document.normalizeDocument();
                document.getDocumentElement().normalize();
            }
        } catch (Exception e) {

        }

        return document;
    }

    // not every parser supports every feature
    private static void setFeatureIfSupported(DocumentBuilderFactory factory, String feature, boolean value) {
        try {
            factory.setFeature(feature, value);
        } catch (Exception ignored) {
            // ignored
        }
    }
}
