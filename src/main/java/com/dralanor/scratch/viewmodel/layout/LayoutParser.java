/*
 * Builds a Component tree from an XML layout: parse reads the template's document, layers the
 * template's styles over the constructor's ConstProvider, then returns the first component
 * produced by an element under the root. createComponents dispatches on the element name. The
 * names include, includes and add reuse other templates or supplied components, and any other name
 * goes to the component factory. It then assigns matching attributes to each result's property
 * fields and recursively builds children into its childComponents field. Values of the form @{...}
 * resolve against the context map, then the ConstProvider, with dotted paths walked through
 * models, maps, lists and const providers.
 */
package com.dralanor.scratch.viewmodel.layout;

import com.dralanor.scratch.core.SCRATCHCollectionUtils;
import com.dralanor.scratch.core.SCRATCHEnumUtils;
import com.dralanor.scratch.core.xml.SCRATCHXmlUtils;
import com.dralanor.scratch.model.SCRATCHModelProperty;
import com.dralanor.scratch.model.SCRATCHModelWithMeta;
import com.dralanor.scratch.viewmodel.PropertyField;
import com.dralanor.scratch.viewmodel.layout.component.Component;
import com.dralanor.scratch.viewmodel.layout.component.ComponentRGBColor;
import com.dralanor.scratch.viewmodel.layout.component.ViewModelFieldUpdatable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class LayoutParser {
    public static final String LAYOUT_ATTRIBUTE_NAME = "layout";
    public static final String AS_ATTRIBUTE_NAME = "as";
    public static final String COMPONENTS_ATTRIBUTE_NAME = "components";
    public static final String EACH_ATTRIBUTE_NAME = "each";
    public static final String INCLUDE_NODE_NAME = "include";
    public static final String ADD_NODE_NAME = "add";
    public static final String INCLUDES_NODE_NAME = "includes";

    /**
     * Matches one inline binding: "@{", then any characters except "}", then "}"; in "w@{a.b}px"
     * it matches "@{a.b}", so the first "}" always ends a binding.
     */
    private static final Pattern BINDED_PROPERTY_REGEX_PATTERN = Pattern.compile("@\\{[^}]*\\}");

    /**
     * Path segments accepted on List values, compared ignoring case: first is index 0, second
     * index 1, last the final index; any other segment on a list resolves to null.
     */
    private static final String LIST_FIRST_ATTRIBUTE_VALUE = "first";
    private static final String LIST_SECOND_ATTRIBUTE_VALUE = "second";
    private static final String LIST_LAST_ATTRIBUTE_VALUE = "last";

    private final LayoutComponentFactory layoutComponentFactory;
    private final LayoutReader layoutReader;
    private final LayoutFactory layoutFactory;

    /**
     * Replaced by mergeStyles on each parse call, so it holds the latest template's styles; read
     * by getPropertyObject and handed to nested parsers as their base.
     */
    private ConstProvider constProvider;

    /**
     * Kept apart from constProvider so each parse layers its styles over the constructor's
     * provider instead of over a previous template's styles.
     */
    private final ConstProvider baseConstProvider;

    public LayoutParser(LayoutComponentFactory layoutComponentFactory, LayoutReader layoutReader, LayoutFactory layoutFactory, ConstProvider constProvider) {
        this.layoutComponentFactory = layoutComponentFactory;
        this.layoutReader = layoutReader;
        this.layoutFactory = layoutFactory;
        this.constProvider = constProvider;
        this.baseConstProvider = constProvider;
    }

    /**
     * Returns null when the reader yields no document. Styles are merged first because bindings
     * resolved while building fall back to constProvider.
     */
    public Component parse(LayoutTemplateDefinition layoutTemplateDefinition, Map<String, Object> contextAttributesValues) {
        Document document = layoutReader.read(layoutTemplateDefinition.layoutFilePath());

        if (document != null) {
            mergeStyles(layoutTemplateDefinition.styles());
            return getRootComponent(document, contextAttributesValues);
        }

        return null;
    }

    public Component parse(String templateName, Map<String, Object> contextAttributesValues) {
        return parse(layoutFactory.getTemplateDefinition(templateName), contextAttributesValues);
    }

    private void mergeStyles(List<String> styles) {
        if (SCRATCHCollectionUtils.isNotEmpty(styles)) {
            // Wraps the provider given at construction instead of replacing it, so its consts stay
            // reachable under the new styles.
            constProvider = new LayoutConstProvider(baseConstProvider, layoutFactory.getStyles(styles));
        } else {
            // Without styles the base provider is restored, dropping styles left by an earlier
            // parse on this parser.
            constProvider = baseConstProvider;
        }
    }

    private Component getRootComponent(Document document, Map<String, Object> contextAttributesValues) {
        // Takes the document's first child as the root and tries its element children in order,
        // skipping text and comment nodes. The first element yielding any component wins, so later
        // siblings are not built, and when it yields several, as includes can, only the first is
        // returned.
        Node rootNode = document.getFirstChild();
        NodeList nodes = rootNode.getChildNodes();

        if (nodes != null) {
            for (int i = 0; i < nodes.getLength(); i++) {
                Node node = nodes.item(i);
                if (node.getNodeType() == Node.ELEMENT_NODE) {
                    List<Component> components = createComponents(node, contextAttributesValues);
                    if (components.size() > 0) {
                        return components.get(0);
                    }
                }
            }
        }

        return null;
    }

    /**
     * Nodes named include, includes or add take components from other templates or from context
     * values; any other name is a component type for the factory, which may yield null and so an
     * empty list.
     */
    private List<Component> createComponents(Node node, Map<String, Object> contextAttributesValues) {
        List<Component> components = new ArrayList<>();
        String nodeName = node.getNodeName();
        if (nodeName.equals(INCLUDE_NODE_NAME)) {
            Component component = createIncludedComponent(node, contextAttributesValues);
            if (component != null) {
                components.add(component);
            }
        } else if (nodeName.equals(INCLUDES_NODE_NAME)) {
            List<Component> includedComponents = createdManyIncludedComponents(node, contextAttributesValues);
            if (includedComponents.size() > 0) {
                components.addAll(includedComponents);
            }
        } else if (nodeName.equals(ADD_NODE_NAME)) {
            List<Component> addComponents = addComponents(node, contextAttributesValues);
            if (addComponents.size() > 0) {
                components.addAll(addComponents);
            }
        } else {
            Component component = createComponentFromLayoutComponent(node, contextAttributesValues, nodeName);
            if (component != null) {
                components.add(component);
            }
        }

        // Every produced component receives this node's attributes and child elements, so on
        // include, includes or add the wrapping element's matching attributes and children are
        // applied to each included or added component too.
        for (Component component : components) {
            applyNodeAttributesToComponent(node, component, contextAttributesValues);
            processChild(node, component, contextAttributesValues);
        }

        return components;
    }


    /**
     * The components attribute normally holds a binding. A resolved Component becomes a one-item
     * list, a List is copied without element checks, and anything else, such as a plain string or
     * null, yields an empty list.
     */
    private List<Component> addComponents(Node node, Map<String, Object> contextAttributesValues) {
        Map<String, Object> layoutArgs = getChildLayoutArgs(node, contextAttributesValues);
        Object object = layoutArgs.get(COMPONENTS_ATTRIBUTE_NAME);
        List<Component> componentList = new ArrayList<>();

        if (object instanceof Component) {
            componentList.add((Component) object);
        } else if (object instanceof List) {
            try {
                componentList.addAll((List) object);
            } catch (Exception ignored) {
                // ignored
            }
        }

        return componentList;
    }

    /**
     * Repeats one include per item: each is resolved, a non-List value counting as one item, and
     * as, read directly without binding resolution, names the variable bound to each item. With
     * each="@{rows}", as="row" and rows = [a, b] the layout is parsed twice, with row = a, then
     * row = b; without either attribute the result is empty.
     */
    private List<Component> createdManyIncludedComponents(Node node, Map<String, Object> contextAttributesValues) {
        List<Component> components = new ArrayList<>();
        Map<String, Object> layoutArgs = getChildLayoutArgs(node, contextAttributesValues);
        Object object = layoutArgs.get(EACH_ATTRIBUTE_NAME);
        String variableName = SCRATCHXmlUtils.getAttribute(node, AS_ATTRIBUTE_NAME);
        if (object != null && variableName != null) {
            List<Object> values = new ArrayList<>();
            if (object instanceof List) {
                values.addAll((List) object);
            } else {
                values.add(object);
            }

            for (Object value : values) {
                Component component = createIncludedComponent(node, contextAttributesValues, variableName, value);
                if (component != null) {
                    components.add(component);
                }
            }
        }
        return components;
    }

    /**
     * The layout attribute, possibly a binding, must resolve to a String naming a template,
     * otherwise null is returned. The nested context holds only this node's resolved attributes
     * plus the loop variable, not the caller's context, so values reach the nested template only
     * through attributes.
     */
    private Component createIncludedComponent(Node node, Map<String, Object> contextAttributesValues, String variableName, Object object) {
        Node layoutNode = getLayoutAttributeNode(node);
        if (layoutNode != null) {
            Object layoutValue = getAttributeConvertedValue(contextAttributesValues, layoutNode);
            if (layoutValue != null && layoutValue instanceof String) {
                String currentLayoutPath = (String) layoutValue;
                Map<String, Object> finalLayoutArgs = getChildLayoutArgs(node, contextAttributesValues);
                if (variableName != null && object != null) {
                    finalLayoutArgs.put(variableName, object);
                }
                return parseLayout(currentLayoutPath, finalLayoutArgs);
            }
        }

        return null;
    }

    private Node getLayoutAttributeNode(Node node) {
        NamedNodeMap namedNodeMap = node.getAttributes();
        for (int i = 0; i < namedNodeMap.getLength(); i++) {
            Node attributeNode = namedNodeMap.item(i);
            if (LAYOUT_ATTRIBUTE_NAME.equals(attributeNode.getNodeName())) {
                return attributeNode;
            }
        }

        return null;
    }

    private Component createIncludedComponent(Node node, Map<String, Object> contextAttributesValues) {
        return createIncludedComponent(node, contextAttributesValues, null, null);
    }

    /**
     * A fresh parser keeps the nested template's mergeStyles from replacing this parser's
     * constProvider mid-build; the current, possibly styled, provider becomes the nested base, so
     * nested styles layer over the outer ones.
     */
    private Component parseLayout(String templateName, Map<String, Object> contextAttributesValues) {
        return new LayoutParser(layoutComponentFactory, layoutReader, layoutFactory, constProvider).parse(templateName, contextAttributesValues);
    }

    /**
     * Maps each attribute name to its resolved value, with null for a binding missing from the
     * context. For layout="row" and title="@{name}" with name = "Bob" the result is {layout=row,
     * title=Bob}.
     */
    private Map<String, Object> getChildLayoutArgs(Node node, Map<String, Object> contextAttributes) {
        Map<String, Object> attributeValues = new HashMap<>();

        if (node.getAttributes() != null && node.getNodeName() != null) {
            for (int i = 0; i < node.getAttributes().getLength(); i++) {
                Node attributeNode = node.getAttributes().item(i);
                attributeValues.put(attributeNode.getNodeName(), getAttributeConvertedValue(contextAttributes, attributeNode));
            }
        }

        return attributeValues;
    }

    private Component createComponentFromLayoutComponent(Node node, Map<String, Object> contextAttributesValues, String componentLayoutName) {
        return layoutComponentFactory.createComponent(componentLayoutName);
    }

    /**
     * Builds components for every child node in document order with the same context and sets them
     * as the childComponents field; when no child yields a component the field is left as it was.
     */
    private void processChild(Node parentNode, Component component, Map<String, Object> contextAttributesValues) {
        if (parentNode.getChildNodes() != null) {
            List<Component> components = new ArrayList<>();
            for (int i = 0; i < parentNode.getChildNodes().getLength(); i++) {
                if (parentNode.getNodeType() == Node.ELEMENT_NODE) {
                    List<Component> childrenComponents = createComponents(parentNode.getChildNodes().item(i), contextAttributesValues);
                    if (childrenComponents.size() > 0) {
                        components.addAll(childrenComponents);
                    }
                }
            }

            PropertyField propertyField = getPropertyField(component, "childComponents");
            if (components.size() > 0) {
                component.updateField(propertyField, components);
            }
        }
    }

    /**
     * Only attributes whose names match a PropertyField of the component are assigned; a value
     * resolving to null is skipped, leaving the field's current value.
     */
    private void applyNodeAttributesToComponent(Node node, Component component, Map<String, Object> contextAttributesValues) {
        if (node.getAttributes() != null && node.getNodeName() != null) {
            for (int i = 0; i < node.getAttributes().getLength(); i++) {
                Node attributeNode = node.getAttributes().item(i);
                PropertyField propertyField = getPropertyField(component, attributeNode.getNodeName());
                if (propertyField != null) {
                    Object convertedObject = getAttributeConvertedValue(contextAttributesValues, attributeNode);
                    if (convertedObject != null) {
                        assignValue(component, propertyField, convertedObject, contextAttributesValues);
                    }
                }
            }
        }
    }

    // conversions may occur for binded attributes
    private Object getAttributeConvertedValue(Map<String, Object> contextAttributesValues, Node attributeNode) {
        Object object = attributeNode.getNodeValue();
        if (object != null && object instanceof String) {
            String string = (String) object;
            // Only a value that is entirely one binding is resolved here, and it may yield any
            // object type; text around a binding, as in "@{w}px", stays a String and is filled in
            // later by assignValue.
            if (isBindedValue(string)) {
                object = getBindedValue(string, contextAttributesValues);
            }
        }
        return object;
    }

    /**
     * A value whose class fits the field type is stored as is. Otherwise only Strings are handled:
     * inline bindings are filled in, then the text is converted for Double, Integer, Boolean,
     * ComponentRGBColor, enum and List fields. Other field types, non-String mismatches such as an
     * Integer for a Double field, and text that throws while converting leave the field unchanged.
     */
    private void assignValue(Component component, PropertyField field, Object object, Map<String, Object> contextProperties) {
        if (field.type().isAssignableFrom(object.getClass())) {
            component.updateField(field, object);
        } else {
            if (object instanceof String) {
                String value = replaceInlineBindedProperties((String) object, contextProperties);

                try {
                    if (field.type() == Double.class) {
                        component.updateField(field, Double.valueOf(value));
                    } else if (field.type() == Integer.class) {
                        component.updateField(field, Integer.valueOf(value));
                    } else if (field.type() == Boolean.class) {
                        component.updateField(field, Boolean.valueOf(value));
                    } else if (field.type() == ComponentRGBColor.class) {
                        component.updateField(field, new ComponentRGBColor(value));
                    } else if (field.type().isEnum()) {
                        // Enum names are matched upper-cased, so "center" looks up a constant
                        // named CENTER.
                        component.updateField(field, SCRATCHEnumUtils.getEnum((Enum[]) field.type().getEnumConstants(), value.toUpperCase()));
                    } else if (field.type() == List.class) {
                        // List fields get the text split on "|": "a|b|c" becomes [a, b, c].
                        String[] strings = value.split("\\|");
                        List strList = Arrays.asList(strings);
                        if (field.type().isAssignableFrom(strList.getClass())) {
                            component.updateField(field, strList);
                        }
                    }
                } catch (Exception ignored) {
                    // ignored
                }
            }
        }
    }

    /**
     * Each @{...} occurrence is replaced by the toString of its resolved value, or removed when it
     * resolves to null; quoteReplacement keeps $ and \ in values literal. With w = 12, "@{w}px"
     * becomes "12px", and with x unset "@{x}px" becomes "px".
     */
    private String replaceInlineBindedProperties(String bindedValue, Map<String, Object> contextProperties) {
        Matcher matcher = BINDED_PROPERTY_REGEX_PATTERN.matcher(bindedValue);
        StringBuffer finalString = new StringBuffer();
        while (matcher.find()) {
            Object value = getBindedValue(bindedValue.substring(matcher.start(), matcher.end()), contextProperties);
            if (value != null) {
                matcher.appendReplacement(finalString, Matcher.quoteReplacement(value.toString()));
            } else {
                matcher.appendReplacement(finalString, "");
            }
        }
        matcher.appendTail(finalString);

        return finalString.toString();
    }

    /**
     * Returns the first meta property with the given name that is a PropertyField, or null when
     * there is none.
     */
    private PropertyField getPropertyField(SCRATCHModelWithMeta modelWithProperties, String propertyFieldName) {
        for (SCRATCHModelProperty property : modelWithProperties.meta().properties()) {
            if (property.name().equals(propertyFieldName) && property instanceof PropertyField) {
                return (PropertyField) property;
            }
        }
        return null;
    }

    private Object getBindedValue(String bindedValue, Map<String, Object> contextProperties) {
        // Drops the leading "@{" and trailing "}", so the argument must already have that shape. A
        // plain name is looked up in the context map only; the ConstProvider is consulted just for
        // the first segment of a dotted path.
        bindedValue = bindedValue.substring(2, bindedValue.length() - 1);

        Object object;
        if (bindedValue.contains(".")) {
            object = getBindedPropertyValue(bindedValue, contextProperties);
        } else {
            object = contextProperties.get(bindedValue);
        }

        // embedded binded property value
        if (object instanceof String) {
            String value = (String) object;
            // A resolved String that is itself a whole binding is resolved again, so with a =
            // "@{b}" and b = 5, "@{a}" yields 5.
            if (isBindedValue(value)) {
                object = getBindedValue(value, contextProperties);
            }
        }

        return object;
    }

    /**
     * True only when the whole string is one binding: "@{a}" qualifies, "x@{a}" does not.
     */
    private boolean isBindedValue(String value) {
        return value.startsWith("@{") && value.endsWith("}");
    }

    private Object getBindedPropertyValue(String bindedPropertyValue, Map<String, Object> contextProperties) {
        // Splits off the first segment: "user.address.city" gives "user" and "address.city". The
        // first is found through getPropertyObject and the rest is walked one segment at a time; a
        // missing first object yields null.
        String[] splitted = bindedPropertyValue.split("\\.", 2);
        if (splitted.length > 0) {
            String propertyName = splitted[0];
            String leftKeyPath = splitted[1];
            Object object = getPropertyObject(contextProperties, propertyName);

            if (object != null) {
                if (leftKeyPath.contains(".")) {
                    return getNestedPropertyValue(object, leftKeyPath);
                } else {
                    return getValueFromObject(object, leftKeyPath);
                }
            }
        }
        return null;
    }

    /**
     * Recurses one segment per call; a null intermediate carries through as null because
     * getValueFromObject returns null for a null root.
     */
    private Object getNestedPropertyValue(Object rootObject, String path) {
        String splitted[] = path.split("\\.", 2);
        if (splitted.length > 1) {
            String propertyName = splitted[0];
            String leftKeyPath = splitted[1];

            Object object = getValueFromObject(rootObject, propertyName);
            return getNestedPropertyValue(object, leftKeyPath);
        } else {
            return getValueFromObject(rootObject, path);
        }
    }

    /**
     * A model needs a PropertyField of that name and must also implement ViewModelFieldUpdatable;
     * a Map is read by key; a List accepts only first, second and last, giving null when too
     * short; a ConstProvider is read by const name. Any other type yields null.
     */
    private Object getValueFromObject(Object rootObject, String propertyName) {
        Object object = null;

        if (rootObject != null) {
            if (rootObject instanceof SCRATCHModelWithMeta) {
                SCRATCHModelWithMeta modelWithProperties = (SCRATCHModelWithMeta) rootObject;
                PropertyField propertyField = getPropertyField(modelWithProperties, propertyName);

                if (propertyField != null && rootObject instanceof ViewModelFieldUpdatable) {
                    object = ((ViewModelFieldUpdatable) rootObject).getField(propertyField);
                }
            } else if (rootObject instanceof Map) {
                object = ((Map) rootObject).get(propertyName);
            } else if (rootObject instanceof List) {
                List list = (List) rootObject;
                if (LIST_FIRST_ATTRIBUTE_VALUE.equalsIgnoreCase(propertyName)) {
                    object = list.size() > 0 ? list.get(0) : null;
                } else if (LIST_SECOND_ATTRIBUTE_VALUE.equalsIgnoreCase(propertyName)) {
                    object = list.size() > 1 ? list.get(1) : null;
                } else if (LIST_LAST_ATTRIBUTE_VALUE.equalsIgnoreCase(propertyName)) {
                    object = list.size() > 0 ? list.get(list.size() - 1) : null;
                }
            } else if (rootObject instanceof ConstProvider) {
                object = ((ConstProvider) rootObject).valueForConstName(propertyName);
            }
        }
        return object;
    }

    /**
     * A context entry takes precedence over a const of the same name; the const provider is used
     * only when the context is null or holds no non-null value for the name.
     */
    private Object getPropertyObject(Map<String, Object> contextProperties, String propertyName) {
        Object object = null;

        if (contextProperties != null) {
            object = contextProperties.get(propertyName);
        }

        if (object == null && constProvider != null) {
            object = constProvider.valueForConstName(propertyName);
        }

        return object;
    }
}
