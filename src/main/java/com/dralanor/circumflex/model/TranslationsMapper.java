/*
 * Converts between JSON nodes and Translations for the scratch HTTP mapper framework, with a
 * nested ListMapper for JSON arrays. Reading goes from mapObject to toObject, which hands the
 * whole node to a shared TranslationsDeserializer and stores the resulting map in a fresh
 * TranslationsImpl. toList applies toObject to each array element. Writing goes from
 * objectToString to fromObject, and fromList feeds each element through fromObject into a new
 * mutable array.
 */
package com.dralanor.circumflex.model;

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

import javax.annotation.Nullable;

public class TranslationsMapper extends SCRATCHHttpJsonBidirectionalMapperImpl<Translations> {

    @Override
    public Translations mapObject(SCRATCHJsonRootNode rootNode) {
        return TranslationsMapper.toObject(rootNode.getObject());
    }

    @Override
    public String objectToString(Translations object) {
        return TranslationsMapper.fromObject(object).toString();
    }

    /**
     * A single stateless deserializer instance is shared by every toObject call.
     */
    private static com.dralanor.circumflex.model.TranslationsDeserializer serializer_com_dralanor_circumflex_model_TranslationsDeserializer = new com.dralanor.circumflex.model.TranslationsDeserializer();

    @Nullable
    public static Translations toObject(@Nullable SCRATCHJsonNode node) {
        if (node == null) {
            return null;
        }
        TranslationsImpl _object = new TranslationsImpl();
        // The "map" key name is passed, but TranslationsDeserializer reads every top-level key of
        // node itself, so the outer keys come straight from the node.
        _object.setMap(serializer_com_dralanor_circumflex_model_TranslationsDeserializer.deserialize(node, "map"));
        return _object.applyDefaults();
    }

    @Nullable
    public static List<Translations> toList(@Nullable SCRATCHJsonArray array) {
        if (array == null) {
            return null;
        }
        List<Translations> list = new ArrayList<Translations>();
        for (int i = 0; i < array.size(); i++) {
            list.add(TranslationsMapper.toObject(array.getNode(i)));
        }
        // Callers get a read-only list; adding or removing elements throws
        // UnsupportedOperationException.
        return Collections.unmodifiableList(list);
    }

    @Nullable
    public static SCRATCHJsonNode fromObject(@Nullable Translations object) {
        // The target is a new mutable node from the configured JSON factory.
        return fromObject(object, SCRATCHConfiguration.jsonFactory().newMutableJsonNode());
    }

    @Nullable
    public static SCRATCHJsonNode fromObject(@Nullable Translations object, SCRATCHMutableJsonNode apiObject) {
        // The target node is validated before the null-object shortcut, so that check happens even
        // when object is null.
        Validate.notNull(apiObject);
        if (object == null) {
            return null;
        }
        return apiObject;
    }

    public static SCRATCHJsonArray fromList(@Nullable List<Translations> list) {
        if (list == null) {
            return null;
        }
        SCRATCHMutableJsonArray array = SCRATCHConfiguration
            .jsonFactory()
            .newMutableJsonArray();
        for (Translations translations : list) {
            array.addNode(TranslationsMapper.fromObject(translations));
        }
        return array;
    }

    public static class ListMapper extends SCRATCHHttpJsonBidirectionalMapperImpl<List<Translations>> {

        @Override
        public List<Translations> mapObject(SCRATCHJsonRootNode rootNode) {
            // The root is read as an array here, while the outer mapper reads it as an object.
            return TranslationsMapper.toList(rootNode.getArray());
        }

        @Override
        public String objectToString(List<Translations> object) {
            return TranslationsMapper.fromList(object).toString();
        }

    }
}
