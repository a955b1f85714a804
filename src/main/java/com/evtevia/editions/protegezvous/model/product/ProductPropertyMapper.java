/*
 * Converts ProductProperty to and from SCRATCH JSON nodes using the keys type and value. toObject
 * and toList read, and fromObject and fromList write. The two HTTP mapper entry points delegate to
 * those static helpers, one for a single object and ListMapper for a list. In the static helpers a
 * null input node, list or object maps to null.
 */
package com.evtevia.editions.protegezvous.model.product;

import com.dralanor.scratch.SCRATCHConfiguration;
import com.dralanor.scratch.core.SCRATCHEnumUtils;
import com.dralanor.scratch.core.Validate;
import com.dralanor.scratch.core.http.SCRATCHHttpJsonBidirectionalMapperImpl;
import com.dralanor.scratch.core.json.SCRATCHJsonArray;
import com.dralanor.scratch.core.json.SCRATCHJsonNode;
import com.dralanor.scratch.core.json.SCRATCHJsonRootNode;
import com.dralanor.scratch.core.json.SCRATCHMutableJsonArray;
import com.dralanor.scratch.core.json.SCRATCHMutableJsonNode;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ProductPropertyMapper extends SCRATCHHttpJsonBidirectionalMapperImpl<ProductProperty> {
    @Override
    public ProductProperty mapObject(final SCRATCHJsonRootNode rootNode) {
        return toObject(rootNode.getObject());
    }

    @Override
    public String objectToString(final ProductProperty object) {
        return fromObject(object).toString();
    }

    public static ProductProperty toObject(final SCRATCHJsonNode node) {
        if (node == null) {
            return null;
        }

        final ProductPropertyImpl object = new ProductPropertyImpl();
        // The type is written as the enum constant name and read back through SCRATCHEnumUtils
        // over ProductPropertyType.values(). The value is read with getNullableString.
        object.setType(SCRATCHEnumUtils.getEnum(ProductProperty.ProductPropertyType.values(), node.getString("type")));
        object.setValue(node.getNullableString("value"));
        object.applyDefaults();

        return object;
    }

    public static List<ProductProperty> toList(final SCRATCHJsonArray node) {
        if (node == null) {
            return null;
        }

        final List<ProductProperty> list = new ArrayList<>();
        // Each array element is mapped in order, so list positions match array positions, and the
        // result is wrapped as unmodifiable.
        for (int i = 0; i < node.size(); ++i) {
            list.add(toObject(node.getNode(i)));
        }
        return Collections.unmodifiableList(list);
    }

    public static SCRATCHJsonNode fromObject(final ProductProperty model) {
        return fromObject(model, SCRATCHConfiguration.jsonFactory().newMutableJsonNode());
    }

    public static SCRATCHJsonNode fromObject(final ProductProperty object, final SCRATCHMutableJsonNode node) {
        // The target node is checked before the null object test, so a null node is rejected even
        // when there is nothing to write.
        Validate.notNull(node);

        if (object == null) {
            return null;
        }
        // A null type is passed to setString as null rather than as a name.
        node.setString("type", object.type() == null ? null : String.valueOf(object.type().name()));
        node.setString("value", object.value());
        return node;
    }

    public static SCRATCHJsonArray fromList(final List<ProductProperty> list) {
        if (list == null) {
            return null;
        }

        final SCRATCHMutableJsonArray node = SCRATCHConfiguration.jsonFactory().newMutableJsonArray();
        for (final ProductProperty object : list) {
            node.addNode(fromObject(object));
        }
        return node;
    }

    public static class ListMapper extends SCRATCHHttpJsonBidirectionalMapperImpl<List<ProductProperty>> {
        @Override
        public List<ProductProperty> mapObject(final SCRATCHJsonRootNode rootNode) {
            return ProductPropertyMapper.toList(rootNode.getArray());
        }

        @Override
        public String objectToString(final List<ProductProperty> object) {
            return ProductPropertyMapper.fromList(object).toString();
        }
    }

}
