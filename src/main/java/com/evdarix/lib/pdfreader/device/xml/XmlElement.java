/*
 * Wraps a DOM element as a tree that is its own list of child elements, keeping its name,
 * attributes and the text directly inside it. The constructor walks the DOM recursively once, so
 * later lookups and toXml work only on this copy. getChild enforces one-of-a-kind children, and
 * toXml writes the tree back as markup.
 */
package com.evdarix.lib.pdfreader.device.xml;

import java.util.LinkedList;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class XmlElement extends LinkedList<XmlElement> {
    private final XmlAttributes attributes;
    private final String name;
    private final String text;

    public XmlElement(Element element) {
        super();
        this.attributes = new XmlAttributes(element);
        NodeList nodeList = element.getChildNodes();
        this.name = element.getNodeName();
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < nodeList.getLength(); i++) {
            Node node = nodeList.item(i);
            // Only element and plain text nodes are kept; comments, CDATA sections and processing
            // instructions are dropped.
            if (node.getNodeType() == Node.ELEMENT_NODE) {
                Element childElement = (Element) node;
                this.add(new XmlElement(childElement));
            }

            // Text pieces are joined with their whitespace kept, so <a>x<b/>y</a> gives the text
            // "xy" and one child b.
            if (node.getNodeType() == Node.TEXT_NODE) {
                text.append(node.getNodeValue());
            }
        }
        this.text = text.toString();
    }

    // Returns the child elements with the given name
    public LinkedList<XmlElement> getChildren(String name) {
        LinkedList<XmlElement> res = new LinkedList<>();
        for (XmlElement child : this) {
            // Names are compared exactly as the DOM node name, including any prefix.
            if (child.getName().equals(name)) {
                res.add(child);
            }
        }
        return res;
    }

    // Returns the single child element with the given name
    // throws XmlException unless exactly one child has that name
    public XmlElement getChild(String name) throws XmlException {
        LinkedList<XmlElement> children = getChildren(name);
        if (children.size() != 1) {
            throw new XmlException("Unexpected number of elements of type " + name + " in element <" + this.getName() + ">");
        }
        return children.getFirst();
    }

    public String toXml() {
        StringBuilder builder = new StringBuilder();
        builder.append('<').append(name);
        if (attributes.size() > 0) {
            builder.append(attributes.toXmlString());
        }
        // The element closes itself only when it has neither children nor text. Otherwise the text
        // is written before all children, so <a>x<b/>y</a> comes back as <a>xy<b/></a>.
        if (this.isEmpty() && text.length() == 0) {
            builder.append("/>");
        } else {
            builder.append('>');
            builder.append(XmlParser.escapeXml(text));
            for (XmlElement element : this) {
                builder.append(element.toXml());
            }
            builder.append("</").append(name).append('>');
        }
        return builder.toString();
    }

    public String getName() {
        return name;
    }

    public String getText() {
        return text;
    }
}
