/*
 * Converts KITUser values to and from SCRATCH JSON nodes, for one user or for a list of users.
 * Reading goes through toObject, which fills a KITUserImpl from four string keys and returns it
 * after applyDefaults. Writing goes through fromObject, which copies the same four accessors into
 * a mutable node from the configured JSON factory. The instance methods and ListMapper only unwrap
 * the root node or turn the result into a string, so all field mapping is in the static methods.
 */
package com.evtevia.kit.model;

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

public class KITUserMapper extends SCRATCHHttpJsonBidirectionalMapperImpl<KITUser> {

    @Override
    public KITUser mapObject(SCRATCHJsonRootNode scratchJsonRootNode) {
        return toObject(scratchJsonRootNode.getObject());
    }

    @Override
    public String objectToString(KITUser kitUser) {
        return fromObject(kitUser).toString();
    }


    /**
     * Works the same way for JSON arrays: the root must hold an array, and each element goes
     * through the single-object static methods.
     */
    public static class ListMapper extends SCRATCHHttpJsonBidirectionalMapperImpl<List<KITUser>> {
        @Override
        public List<KITUser> mapObject(SCRATCHJsonRootNode scratchJsonRootNode) {
            return toList(scratchJsonRootNode.getArray());
        }

        @Override
        public String objectToString(List<KITUser> kitUsers) {
            return fromList(kitUsers).toString();
        }
    }

    /**
     * A null node gives null, and a key that is absent gives a null field because each key is read
     * with getNullableString.
     */
    public static KITUser toObject(SCRATCHJsonNode node) {
        if (node == null) return null;
        KITUserImpl bean = new KITUserImpl();
        bean.setIdentifier(node.getNullableString("identifier"));
        bean.setName(node.getNullableString("name"));
        bean.setEmail(node.getNullableString("email"));
        bean.setAvatarURL(node.getNullableString("avatarURL"));

        return bean.applyDefaults();
    }

    public static List<KITUser> toList(SCRATCHJsonArray array) {
        if (array == null) return null;
        List<KITUser> list = new ArrayList<>();
        for (int i = 0; i < array.size(); i++) {
            list.add(toObject(array.getNode(i)));
        }
        // Callers get a read-only list, so adding to the result throws
        // UnsupportedOperationException.
        return Collections.unmodifiableList(list);
    }


    public static SCRATCHJsonNode fromObject(KITUser bean) {
        return fromObject(bean, SCRATCHConfiguration.jsonFactory().newMutableJsonNode());
    }

    /**
     * The node check runs before the bean check, so Validate.notNull rejects a null node even when
     * bean is null; a null bean then returns null, not the untouched node.
     */
    public static SCRATCHJsonNode fromObject(KITUser bean, SCRATCHMutableJsonNode node) {
        Validate.notNull(node);

        if (bean == null) return null;
        node.setString("identifier", bean.identifier());
        node.setString("name", bean.name());
        node.setString("email", bean.email());
        node.setString("avatarURL", bean.avatarURL());

        return node;
    }

    public static SCRATCHJsonArray fromList(List<KITUser> list) {
        if (list == null) return null;
        SCRATCHMutableJsonArray array = SCRATCHConfiguration.jsonFactory().newMutableJsonArray();
        for (KITUser bean : list) {
            array.addNode(fromObject(bean));
        }
        return array;
    }

}
