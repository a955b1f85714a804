/*
 * Converts catalogs to and from SCRATCH JSON nodes and hands each issue to EvdaRixIssueMapper.
 * Reading creates an EvdaRixCatalogImpl, sets issues from the "issues" array, applies defaults and
 * then validates, so a null issues list gets the default instead of failing. Writing puts the
 * issues list back under the same key. The static methods do the work, and the instance methods
 * and ListMapper adapt them to the HTTP mapper base class for single objects and for arrays.
 */
package com.evtevia.kit.model.evdarix;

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

public class EvdaRixCatalogMapper extends SCRATCHHttpJsonBidirectionalMapperImpl<EvdaRixCatalog> {
        
    @Override
    public EvdaRixCatalog mapObject(SCRATCHJsonRootNode object) {
        return EvdaRixCatalogMapper.toObject(object.getObject());
    }
    
    @Override
    public String objectToString(EvdaRixCatalog object) {
        return EvdaRixCatalogMapper.fromObject(object).toString();
    }
 
    static public EvdaRixCatalog toObject(SCRATCHJsonNode node) {
        if (node == null) {
            return null;
        }

        EvdaRixCatalogImpl object = new EvdaRixCatalogImpl();
        object.setIssues(EvdaRixIssueMapper.toList(node.getJsonArray("issues")));
        // applyDefaults has to run before validateNonnull; in the reverse order, a null issues
        // list would throw instead of receiving the default.
        object.applyDefaults();
        return object.validateNonnull();
    }

    public static List<EvdaRixCatalog> toList(SCRATCHJsonArray array) {
        if (array == null) {
            return null;
        }

        List<EvdaRixCatalog> list = new ArrayList<EvdaRixCatalog>();
        for (int i = 0; i < array.size(); i++) {
            list.add(EvdaRixCatalogMapper.toObject(array.getNode(i)));
        }

        // Elements are mapped in index order, and the returned list is unmodifiable, so callers
        // that need to add items must copy it first.
        return Collections.unmodifiableList(list);
    }

    public static SCRATCHJsonNode fromObject(EvdaRixCatalog object) {
        return fromObject(object, SCRATCHConfiguration.jsonFactory().newMutableJsonNode());
    }

    public static SCRATCHJsonNode fromObject(EvdaRixCatalog object, SCRATCHMutableJsonNode node) {
        // The node is validated before the object is examined; for a null object the method
        // returns null and leaves the given node untouched.
        Validate.notNull(node);

        if (object == null) {
            return null;
        }

        node.setJsonArray("issues", EvdaRixIssueMapper.fromList(object.issues()));
    
        return node;
    }

    public static SCRATCHJsonArray fromList(List<EvdaRixCatalog> toMap) {
        if (toMap == null) {
           return null;
        }

        // Builds a fresh array and appends one newly created node per catalog, in list order.
        SCRATCHMutableJsonArray jsonArray = SCRATCHConfiguration.jsonFactory().newMutableJsonArray();
        for (EvdaRixCatalog item : toMap) {
           jsonArray.addNode(fromObject(item));
        }

        return jsonArray;
    }

    public static class ListMapper extends SCRATCHHttpJsonBidirectionalMapperImpl<List<EvdaRixCatalog>> {

        @Override
        public List<EvdaRixCatalog> mapObject(SCRATCHJsonRootNode object) {
            return EvdaRixCatalogMapper.toList(object.getArray());
        }

        @Override
        public String objectToString(List<EvdaRixCatalog> object) {
            return EvdaRixCatalogMapper.fromList(object).toString();
        }
    }
}
