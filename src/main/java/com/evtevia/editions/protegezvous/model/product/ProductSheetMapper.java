/*
 * Converts product sheets between JSON nodes and ProductSheetImpl objects in both directions,
 * field by field. Nested lists and the score are handed to the mappers of those types. The
 * instance methods plug into the HTTP JSON mapper base class and call the static toObject and
 * fromObject, and ListMapper does the same for whole arrays through toList and fromList. Every
 * static entry point turns null into null, except the node argument of fromObject.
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
import com.dralanor.scratch.core.json.map.SCRATCHJsonMapperImpl;
import com.evtevia.kit.model.KITVisualMapper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

@SuppressWarnings("PMD")
public class ProductSheetMapper extends SCRATCHHttpJsonBidirectionalMapperImpl<ProductSheet> {
    @Override
    public ProductSheet mapObject(final SCRATCHJsonRootNode rootNode) {
        return toObject(rootNode.getObject());
    }

    @Override
    public String objectToString(final ProductSheet object) {
        // Expects a non-null sheet, since fromObject returns null for null and toString is then
        // called on that result.
        return fromObject(object).toString();
    }

    @Nullable
    public static ProductSheet toObject(final SCRATCHJsonNode node) {
        if (node == null) {
            return null;
        }

        // The JSON keys read here are the same ones fromObject writes, and each key is read
        // independently of the others.
        final ProductSheetImpl object = new ProductSheetImpl();
        object.setTitle(node.getNullableString("title"));
        object.setStrengths(SCRATCHJsonMapperImpl.jsonArrayToStringList(node.getJsonArray("strengths")));
        object.setWeaknesses(SCRATCHJsonMapperImpl.jsonArrayToStringList(node.getJsonArray("weaknesses")));
        object.setPrice(node.getNullableString("price"));
        object.setVisuals(KITVisualMapper.toList(node.getJsonArray("visuals")));
        // The tag travels as a string matched against ProductTag.values(), and fromObject writes
        // it as the constant's name().
        object.setTag(SCRATCHEnumUtils.getEnum(ProductSheet.ProductTag.values(), node.getNullableString("tag")));
        object.setProfiles(ProductProfileMapper.toList(node.getJsonArray("profiles")));
        object.setScore(ProductScoreMapper.toObject(node.getJsonNode("score")));
        object.setDynamicProperties(DynamicPropertyMapper.toList(node.getJsonArray("dynamicProperties")));

        // Ends with applyDefaults, as Builder.build does, so parsed sheets and built sheets share
        // the same final step.
        return object.applyDefaults();
    }

    @Nullable
    public static List<ProductSheet> toList(@Nullable final SCRATCHJsonArray jsonArray) {
        if (jsonArray == null) {
            return null;
        }

        final List<ProductSheet> result = new ArrayList<ProductSheet>();
        for (int i = 0; i < jsonArray.size(); i++) {
            result.add(toObject(jsonArray.getNode(i)));
        }
        // The result keeps JSON order but is unmodifiable, so callers must copy it before changing
        // it.
        return Collections.unmodifiableList(result);
    }

    public static SCRATCHJsonNode fromObject(final ProductSheet object) {
        return fromObject(object, SCRATCHConfiguration.jsonFactory().newMutableJsonNode());
    }

    public static SCRATCHJsonNode fromObject(final ProductSheet object, @Nonnull final SCRATCHMutableJsonNode node) {
        // Checked before the null-object test, so a null node fails even when the object is null.
        Validate.notNull(node);

        if (object == null) {
            return null;
        }

        node.setString("title", object.title());
        node.setJsonArray("strengths", SCRATCHJsonMapperImpl.stringListToJsonArray(object.strengths()));
        node.setJsonArray("weaknesses", SCRATCHJsonMapperImpl.stringListToJsonArray(object.weaknesses()));
        node.setString("price", object.price());
        node.setJsonArray("visuals", KITVisualMapper.fromList(object.visuals()));
        // A null tag reaches setString as null, like any other null field.
        node.setString("tag", object.tag() != null ? object.tag().name() : null);
        node.setJsonArray("profiles", ProductProfileMapper.fromList(object.profiles()));
        node.setJsonNode("score", ProductScoreMapper.fromObject(object.score()));
        node.setJsonArray("dynamicProperties", DynamicPropertyMapper.fromList(object.dynamicProperties()));

        return node;
    }

    public static SCRATCHJsonArray fromList(@Nullable final List<ProductSheet> list) {
        if (list == null) {
            return null;
        }

        final SCRATCHMutableJsonArray result = SCRATCHConfiguration.jsonFactory().newMutableJsonArray();
        for (final ProductSheet object : list) {
            // Adds one new node per sheet, in list order.
            result.addNode(fromObject(object));
        }
        return result;
    }

    public static class ListMapper extends SCRATCHHttpJsonBidirectionalMapperImpl<List<ProductSheet>> {
        @Override
        public List<ProductSheet> mapObject(final SCRATCHJsonRootNode rootNode) {
            // ListMapper expects the root to be a JSON array.
            return ProductSheetMapper.toList(rootNode.getArray());
        }

        @Override
        public String objectToString(final List<ProductSheet> object) {
            return ProductSheetMapper.fromList(object).toString();
        }
    }
}
