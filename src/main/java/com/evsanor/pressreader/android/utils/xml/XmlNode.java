package com.evsanor.pressreader.android.utils.xml;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashMap;
import java.util.List;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;

/**
 * An element of a parsed XML document: its name, attributes, text and child elements. The node
 * that parse() is called on becomes the document's root element.
 */
public class XmlNode {

    private static final XmlNode EMPTY = new XmlNode();

    private String mName = "";
    private String mValue = "";
    private final HashMap<String, String> mAttributes = new HashMap<>();
    private final List<XmlNode> mChildren = new ArrayList<>();

    public XmlNode() {
    }

    public XmlNode(String name) {
        mName = name;
    }

    /**
     * The root element of the XML document read from the stream.
     */
    public XmlNode(InputStream stream) throws IOException, SAXException {
        parse(stream);
    }

    public void parse(String xml) throws IOException, SAXException {
        parse(new InputSource(new StringReader(xml)));
    }

    public void parse(InputStream stream) throws IOException, SAXException {
        InputSource source = new InputSource(stream);
        source.setEncoding("UTF-8");
        parse(source);
    }

    private void parse(InputSource source) throws IOException, SAXException {
        clear();
        try {
            SAXParserFactory factory = SAXParserFactory.newInstance();
            factory.setNamespaceAware(false);
            factory.newSAXParser().parse(source, new Handler(this));
        } catch (ParserConfigurationException e) {
            throw new SAXException(e);
        }
    }

    public String getName() {
        return mName;
    }

    /**
     * The element's text, trimmed; "" when it has none.
     */
    public String getValue() {
        return mValue;
    }

    public HashMap<String, String> getAttributes() {
        return mAttributes;
    }

    public boolean hasAttribute(String name) {
        return mAttributes.containsKey(name);
    }

    /**
     * The attribute's value, or null when the element doesn't have it (callers test optional
     * attributes against null).
     */
    public String getAttribute(String name) {
        return mAttributes.get(name);
    }

    public List<XmlNode> getChildren() {
        return mChildren;
    }

    public boolean hasChild(String name) {
        for (XmlNode child : mChildren) {
            if (child.mName.equals(name)) {
                return true;
            }
        }
        return false;
    }

    /**
     * The first child of that name, or an empty node (no attributes, no children) when there is
     * none, so that lookups can be chained.
     */
    public XmlNode getChild(String name) {
        for (XmlNode child : mChildren) {
            if (child.mName.equals(name)) {
                return child;
            }
        }
        return EMPTY;
    }

    /**
     * The text of the first child of that name, or "" when there is none.
     */
    public String getChildValue(String name) {
        return getChild(name).getValue();
    }

    /**
     * The first element of that name among the descendants (depth first), or an empty node.
     */
    public XmlNode findNode(String name) {
        for (XmlNode child : mChildren) {
            if (child.mName.equals(name)) {
                return child;
            }
            XmlNode found = child.findNode(name);
            if (found != EMPTY) {
                return found;
            }
        }
        return EMPTY;
    }

    public XmlNode getChild(int index) {
        return index >= 0 && index < mChildren.size() ? mChildren.get(index) : EMPTY;
    }

    public void clear() {
        mName = "";
        mValue = "";
        mAttributes.clear();
        mChildren.clear();
    }

    @Override
    public String toString() {
        return "<" + mName + " " + mAttributes + ">" + mValue + mChildren;
    }

    private static final class Handler extends DefaultHandler {
        private final XmlNode mRoot;
        private final Deque<XmlNode> mStack = new ArrayDeque<>();
        private final Deque<StringBuilder> mText = new ArrayDeque<>();

        Handler(XmlNode root) {
            mRoot = root;
        }

        @Override
        public void startElement(String uri, String localName, String qName, Attributes attributes) {
            String name = qName == null || qName.isEmpty() ? localName : qName;
            XmlNode node;
            if (mStack.isEmpty()) {
                node = mRoot;
                node.mName = name;
            } else {
                node = new XmlNode(name);
                mStack.peek().mChildren.add(node);
            }
            for (int i = 0, n = attributes.getLength(); i < n; i++) {
                String attrName = attributes.getQName(i);
                node.mAttributes.put(attrName == null || attrName.isEmpty() ? attributes.getLocalName(i) : attrName, attributes.getValue(i));
            }
            mStack.push(node);
            mText.push(new StringBuilder());
        }

        @Override
        public void characters(char[] ch, int start, int length) {
            if (!mText.isEmpty()) {
                mText.peek().append(ch, start, length);
            }
        }

        @Override
        public void endElement(String uri, String localName, String qName) {
            XmlNode node = mStack.pop();
            node.mValue = mText.pop().toString().trim();
        }
    }
}
