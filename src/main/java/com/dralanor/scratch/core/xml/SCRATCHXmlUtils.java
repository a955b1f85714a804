package com.dralanor.scratch.core.xml;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

import javax.annotation.Nullable;

public final class SCRATCHXmlUtils {

    private SCRATCHXmlUtils() {
    }

    /**
     * The value of the node's attribute, or null when the node has no such attribute.
     */
    @Nullable
    public static String getAttribute(Node node, String name) {
        NamedNodeMap attributes = node.getAttributes();
        if (attributes == null) {
            return null;
        }
        Node attribute = attributes.getNamedItem(name);
        return attribute == null ? null : attribute.getNodeValue();
    }
}
