/*
 * Converts between KITRuntimeConfig objects and JSON nodes in both directions, using a shared
 * BooleanMapSerializer for the features map and the strips, player, onboarding and advertisement
 * mappers for the nested settings. Reading builds an Impl, fills every field, applies defaults and
 * then validates. The instance methods serve as an HTTP mapper over an object root, and ListMapper
 * over an array root, both delegating to the static methods.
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
import com.evtevia.kit.model.deserializer.BooleanMapSerializer;
import com.evtevia.kit.model.onboarding.OnBoardingConfigMapper;
import com.evtevia.kit.model.strips.StripsHomeConfigMapper;
import com.evtevia.kit.model.video.JWPlayerConfigMapper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@SuppressWarnings("ALL")
public class KITRuntimeConfigMapper extends SCRATCHHttpJsonBidirectionalMapperImpl<KITRuntimeConfig> {
    /**
     * One serializer instance is shared by every call, reading and writing the features key.
     */
    private static BooleanMapSerializer booleanMapSerializer = new BooleanMapSerializer();

    @Override
    public KITRuntimeConfig mapObject(SCRATCHJsonRootNode rootNode) {
        return toObject(rootNode.getObject());
    }

    @Override
    public String objectToString(KITRuntimeConfig object) {
        return fromObject(object).toString();
    }

    public static KITRuntimeConfig toObject(SCRATCHJsonNode n) {
        if (n == null) return null;

        KITRuntimeConfigImpl o = new KITRuntimeConfigImpl();
        o.setFeatures(booleanMapSerializer.deserialize(n, "features"));
        o.setPreviewModePassword(n.getNullableString("previewModePassword"));
        // Each nested node goes to its own mapper, whose result is stored as is; no Impl copy is
        // made here.
        o.setStripsHomeConfig(StripsHomeConfigMapper.toObject(n.getJsonNode("stripsHomeConfig")));
        o.setJwPlayerConfig(JWPlayerConfigMapper.toObject(n.getJsonNode("jwPlayerConfig")));
        o.setOnboarding(OnBoardingConfigMapper.toObject(n.getJsonNode("onboarding")));
        o.setAdvertisements(KITAdConfigMapper.toObject(n.getJsonNode("advertisements")));
        o.applyDefaults();
        // Validation comes last, after every field is set, so a document whose features map the
        // serializer yields as null throws SCRATCHModelNullFieldException instead of returning a
        // config.
        return o.validateNonnull();
    }

    public static List<KITRuntimeConfig> toList(SCRATCHJsonArray a) {
        if (a == null) return null;
        List<KITRuntimeConfig> objects = new ArrayList<>();
        for (int i = 0; i < a.size(); i++) {
            // Each element passes through toObject, so one element without features makes the
            // whole list call throw.
            objects.add(toObject(a.getNode(i)));
        }
        return Collections.unmodifiableList(objects);
    }

    public static SCRATCHJsonNode fromObject(KITRuntimeConfig o) {
        return fromObject(o, SCRATCHConfiguration.jsonFactory().newMutableJsonNode());
    }

    public static SCRATCHJsonNode fromObject(KITRuntimeConfig o, SCRATCHMutableJsonNode n) {
        // The target node is checked before the config, so a null target fails even for a null
        // config.
        Validate.notNull(n);
        if (o == null) return null;

        // The map goes through the same serializer and key that toObject reads, so the two
        // directions stay symmetric.
        booleanMapSerializer.serialize(n, "features", o.features());
        n.setString("previewModePassword", o.previewModePassword());
        n.setJsonNode("stripsHomeConfig", StripsHomeConfigMapper.fromObject(o.stripsHomeConfig()));
        n.setJsonNode("jwPlayerConfig", JWPlayerConfigMapper.fromObject(o.jwPlayerConfig()));
        n.setJsonNode("onboarding", OnBoardingConfigMapper.fromObject(o.onboarding()));
        n.setJsonNode("advertisements", KITAdConfigMapper.fromObject(o.advertisements()));
        return n;
    }

    public static SCRATCHJsonArray fromList(List<KITRuntimeConfig> a) {
        if (a == null) return null;

        SCRATCHMutableJsonArray jsonArray = SCRATCHConfiguration.jsonFactory().newMutableJsonArray();
        for (KITRuntimeConfig o : a) {
            jsonArray.addNode(fromObject(o));
        }
        return jsonArray;
    }

    public static class ListMapper extends SCRATCHHttpJsonBidirectionalMapperImpl<List<KITRuntimeConfig>> {
        @Override
        public List<KITRuntimeConfig> mapObject(SCRATCHJsonRootNode rootNode) {
            // Expects an array root; each element is read as one config and the list comes back
            // unmodifiable.
            return toList(rootNode.getArray());
        }

        @Override
        public String objectToString(List<KITRuntimeConfig> object) {
            return fromList(object).toString();
        }
    }

}
