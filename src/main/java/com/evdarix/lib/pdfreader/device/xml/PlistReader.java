/*
 * Turns the element tree of an XML property list into plain Java values. parseFile checks that the
 * root value is a dict, parseRoot unwraps the optional plist element, and parseValue picks a
 * conversion by element name. parseValue recurses through parseDict and arrays, so nested dicts
 * and arrays become nested Maps and Lists.
 */
package com.evdarix.lib.pdfreader.device.xml;

import android.util.Base64;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Reads XML property lists (plist): dict becomes a Map, array an ArrayList, string and date a
 * String, integer an Integer (a Long when it does not fit), real a Double, true/false a Boolean and
 * data a byte array.
 */
public final class PlistReader {

    private PlistReader() {
    }

    /**
     * Parses a plist whose root value is a dict.
     */
    public static Map<String, Object> parseFile(String path) throws XmlException, IOException {
        // The root element comes from XmlParser. A file that does not parse fails there, before
        // any plist rule is checked.
        Object root = parseRoot(XmlParser.parseRoot(new File(path)));
        if (!(root instanceof Map)) {
            throw new XmlException("The root of " + path + " is not a dict");
        }
        // Every key comes from parseDict, which fills the map with key texts, so the unchecked
        // cast to String keys holds.
        return (Map<String, Object>) root;
    }

    private static Object parseRoot(XmlElement plist) throws XmlException {
        if (!"plist".equals(plist.getName())) {
            // A bare value without the plist wrapper is accepted as well.
            return parseValue(plist);
        }
        // For example, <plist><dict/><dict/></plist> has size 2 and throws, and an empty <plist/>
        // throws with 0.
        if (plist.size() != 1) {
            throw new XmlException("A plist holds exactly one value, found " + plist.size());
        }
        return parseValue(plist.getFirst());
    }

    static Object parseValue(XmlElement element) throws XmlException {
        String name = element.getName();
        switch (name) {
            case "dict":
                return parseDict(element);
            case "array": {
                List<Object> list = new ArrayList<>(element.size());
                for (XmlElement child : element) list.add(parseValue(child));
                return list;
            }
            case "string":
            case "date":
                return element.getText();
            case "integer":
                try {
                    // "42" comes back as an Integer. "3000000000" is above Integer.MAX_VALUE
                    // (2147483647), so it stays a Long. Surrounding whitespace is trimmed away
                    // first.
                    long value = Long.parseLong(element.getText().trim());
                    if (value >= Integer.MIN_VALUE && value <= Integer.MAX_VALUE) return (int) value;
                    return value;
                } catch (NumberFormatException e) {
                    throw new XmlException("Bad integer: " + element.getText(), e);
                }
            case "real":
                try {
                    return Double.parseDouble(element.getText().trim());
                } catch (NumberFormatException e) {
                    throw new XmlException("Bad real: " + element.getText(), e);
                }
            case "true":
                return Boolean.TRUE;
            case "false":
                return Boolean.FALSE;
            case "data":
                // All whitespace is stripped before decoding, so base64 text that is wrapped
                // across lines or indented still decodes.
                return Base64.decode(element.getText().replaceAll("\\s", ""), Base64.DEFAULT);
            default:
                throw new XmlException("Unknown plist element <" + name + ">");
        }
    }

    /**
     * The children of a dict alternate key and value. The LinkedHashMap keeps document order, and
     * a repeated key keeps the last value at the first key's position.
     */
    private static Map<String, Object> parseDict(XmlElement dict) throws XmlException {
        Map<String, Object> map = new LinkedHashMap<>();
        Iterator<XmlElement> it = dict.iterator();
        while (it.hasNext()) {
            XmlElement key = it.next();
            if (!"key".equals(key.getName())) {
                throw new XmlException("Expected <key> in dict, found <" + key.getName() + ">");
            }
            // An odd number of children ends with a key that has no value.
            if (!it.hasNext()) {
                throw new XmlException("No value for key " + key.getText());
            }
            map.put(key.getText(), parseValue(it.next()));
        }
        return map;
    }
}
