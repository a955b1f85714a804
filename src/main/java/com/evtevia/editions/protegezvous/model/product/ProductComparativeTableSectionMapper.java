/*
 * Maps a table section to and from the SCRATCH JSON types, reading and writing a "title" string
 * and a "products" array whose elements go through ProductSheetMapper.
 * ProductComparativeTableMapper calls toList and fromList here for its "sections" array. The
 * instance methods and ListMapper offer the same conversions through the bidirectional mapper
 * base. Each static method turns null input into null output.
 */
package com.evtevia.editions.protegezvous.model.product;

import com.dralanor.scratch.SCRATCHConfiguration;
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

@SuppressWarnings({"unused", "ConstantConditions", "WeakerAccess"})
public class ProductComparativeTableSectionMapper extends SCRATCHHttpJsonBidirectionalMapperImpl<ProductComparativeTableSection> {

    @Override
    public ProductComparativeTableSection mapObject(SCRATCHJsonRootNode json) {
        // Expects the root to hold an object; a root that holds an array is handled by ListMapper.
        return toObject(json.getObject());
    }

    @Override
    public String objectToString(ProductComparativeTableSection object) {
        // A null object makes fromObject return null, so calling toString here would throw
        // NullPointerException.
        return fromObject(object).toString();
    }

    public static ProductComparativeTableSection toObject(SCRATCHJsonNode json) {
        if (json == null) {
            return null;
        }
        ProductComparativeTableSectionImpl result = new ProductComparativeTableSectionImpl();
        result.setTitle(json.getNullableString("title"));
        // The products array is passed to ProductSheetMapper.toList exactly as getJsonArray
        // returns it; the sheets are built there.
        result.setProducts(ProductSheetMapper.toList(json.getJsonArray("products")));
        result.applyDefaults();
        return result;
    }

    // The result keeps array order and is unmodifiable, so a caller that must change it has to
    // copy it first, as addProductsElement does.
    public static List<ProductComparativeTableSection> toList(SCRATCHJsonArray json) {
        if (json == null) {
            return null;
        }
        List<ProductComparativeTableSection> result = new ArrayList<ProductComparativeTableSection>();
        for (int i = 0; i < json.size(); i++) {
            result.add(ProductComparativeTableSectionMapper.toObject(json.getNode(i)));
        }
        return Collections.unmodifiableList(result);
    }

    public static SCRATCHJsonNode fromObject(ProductComparativeTableSection object) {
        return fromObject(object, SCRATCHConfiguration.jsonFactory().newMutableJsonNode());
    }

    // Fills the supplied node and returns it. When object is null, it writes nothing and returns
    // null. The one-argument form supplies a fresh node from the configured JSON factory.
    public static SCRATCHJsonNode fromObject(ProductComparativeTableSection object, SCRATCHMutableJsonNode result) {
        Validate.notNull(result);
        if (object == null) {
            return null;
        }
        result.setString("title", object.title());
        result.setJsonArray("products", ProductSheetMapper.fromList(object.products()));
        return result;
    }

    // Adds one new node per section, in list order; a null section adds the null that fromObject
    // returns.
    public static SCRATCHJsonArray fromList(List<ProductComparativeTableSection> list) {
        if (list == null) {
            return null;
        }
        SCRATCHMutableJsonArray result = SCRATCHConfiguration.jsonFactory().newMutableJsonArray();
        for (ProductComparativeTableSection object : list) {
            result.addNode(ProductComparativeTableSectionMapper.fromObject(object));
        }
        return result;
    }

    public static class ListMapper extends SCRATCHHttpJsonBidirectionalMapperImpl<List<ProductComparativeTableSection>> {

        @Override
        public List<ProductComparativeTableSection> mapObject(SCRATCHJsonRootNode json) {
            // Expects the root to hold an array of sections.
            return ProductComparativeTableSectionMapper.toList(json.getArray());
        }

        @Override
        public String objectToString(List<ProductComparativeTableSection> object) {
            return ProductComparativeTableSectionMapper.fromList(object).toString();
        }
    }
}
