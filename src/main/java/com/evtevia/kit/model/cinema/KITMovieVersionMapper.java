/*
 * Converts movie versions between the JSON node tree and KITMovieVersion objects, either one at a
 * time or as lists. The static toObject, toList, fromObject and fromList methods do all the field
 * mapping. The mapper and its nested ListMapper only unwrap a root node or turn the built node
 * into a string. The JSON key for threeD is "3d", while every other key matches its property name.
 */
package com.evtevia.kit.model.cinema;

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

public class KITMovieVersionMapper extends SCRATCHHttpJsonBidirectionalMapperImpl<KITMovieVersion> {

    @Override
    public KITMovieVersion mapObject(SCRATCHJsonRootNode rootNode) {
        return toObject(rootNode.getObject());
    }

    @Override
    public String objectToString(KITMovieVersion kitMovieVersion) {
        return fromObject(kitMovieVersion).toString();
    }

    /**
     * Returns null for a null node; otherwise builds a fresh instance field by field, reading the
     * three strings as nullable.
     */
    public static KITMovieVersion toObject(SCRATCHJsonNode element) {
        if (element == null) {
            return null;
        }
        KITMovieVersionImpl base = new KITMovieVersionImpl();
        base.setId(element.getInt("id"));
        base.setThreeD(element.getBoolean("3d"));
        base.setImax(element.getBoolean("imax"));
        base.setOriginal(element.getBoolean("original"));
        base.setLang(element.getNullableString("lang"));
        base.setSubtitle(element.getNullableString("subtitle"));
        base.setShortVersionName(element.getNullableString("shortVersionName"));
        return base.applyDefaults();
    }

    /**
     * A null array gives null; otherwise each element is mapped in index order and the result is
     * read-only, so callers must copy it before adding or removing entries.
     */
    public static List<KITMovieVersion> toList(SCRATCHJsonArray element) {
        if (element == null) {
            return null;
        }
        List<KITMovieVersion> list = new ArrayList<>();
        for (int i = 0; i < element.size(); i++) {
            list.add(toObject(element.getNode(i)));
        }
        return Collections.unmodifiableList(list);
    }

    public static SCRATCHJsonNode fromObject(KITMovieVersion base) {
        return fromObject(base, SCRATCHConfiguration.jsonFactory().newMutableJsonNode());
    }

    /**
     * The node is checked before base, so a null node fails even when base is null. A null base
     * returns null and leaves the node unwritten; otherwise the fields are written into the given
     * node, which is also returned.
     */
    public static SCRATCHJsonNode fromObject(KITMovieVersion base, SCRATCHMutableJsonNode mutableNode) {
        Validate.notNull(mutableNode);

        if (base == null) {
            return null;
        }
        mutableNode.setInt("id", base.id());
        mutableNode.setBoolean("3d", base.threeD());
        mutableNode.setBoolean("imax", base.imax());
        mutableNode.setBoolean("original", base.original());
        mutableNode.setString("lang", base.lang());
        mutableNode.setString("subtitle", base.subtitle());
        mutableNode.setString("shortVersionName", base.shortVersionName());
        return mutableNode;
    }

    public static SCRATCHJsonArray fromList(List<KITMovieVersion> list) {
        if (list == null) {
            return null;
        }
        // Each element gets its own fresh node through the one-argument fromObject.
        SCRATCHMutableJsonArray element = SCRATCHConfiguration.jsonFactory().newMutableJsonArray();
        for (KITMovieVersion base : list) {
            //noinspection ConstantConditions
            element.addNode(fromObject(base));
        }
        return element;
    }

    public static class ListMapper extends SCRATCHHttpJsonBidirectionalMapperImpl<List<KITMovieVersion>> {

        @Override
        public List<KITMovieVersion> mapObject(SCRATCHJsonRootNode rootNode) {
            // Expects the root to be a JSON array, not an object.
            return KITMovieVersionMapper.toList(rootNode.getArray());
        }

        @Override
        public String objectToString(List<KITMovieVersion> list) {
            return KITMovieVersionMapper.fromList(list).toString();
        }
    }
}
