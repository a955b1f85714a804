package com.evdarix.lib.pdfreader.device.xml;

import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The attributes of one element, by name, in document order.
 */
public class XmlAttributes extends LinkedHashMap<String, String> {

    public XmlAttributes(Element element) {
        super();
        NamedNodeMap attributes = element.getAttributes();
        if (attributes == null) return;
        for (int i = 0; i < attributes.getLength(); i++) {
            Node node = attributes.item(i);
            put(node.getNodeName(), node.getNodeValue());
        }
    }

    /**
     * Each attribute as ' name="value"', with the value escaped, e.g. ' a="1" b="x&amp;y"'.
     */
    public String toXmlString() {
        StringBuilder builder = new StringBuilder();
        for (Map.Entry<String, String> entry : entrySet()) {
            builder.append(' ').append(entry.getKey()).append("=\"")
                    .append(XmlParser.escapeXml(entry.getValue())).append('"');
        }
        return builder.toString();
    }
}
