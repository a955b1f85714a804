/*
 * Converts VideoVmapConfig to and from SCRATCH JSON nodes using three keys: isMonetizationEnabled,
 * contentId and sectionKey. The static toObject and fromObject do the per-object work, toList and
 * fromList loop over them, and the two mapper classes wrap these for a root object or a root
 * array. Each static entry point maps null input to null.
 */
package com.evtevia.kit.layout.evtevia;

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

public class VideoVmapConfigMapper extends SCRATCHHttpJsonBidirectionalMapperImpl<VideoVmapConfig> {
    @Override
    public VideoVmapConfig mapObject(SCRATCHJsonRootNode rootNode) {
        return toObject(rootNode.getObject());
    }

    @Override
    public String objectToString(VideoVmapConfig object) {
        // object must be non-null: for null, fromObject returns null and the toString call then
        // throws NullPointerException.
        SCRATCHJsonNode node = fromObject(object);

        return node.toString();
    }

    @Nullable
    public static VideoVmapConfig toObject(@Nullable SCRATCHJsonNode node) {
        if (node == null) {
            return null;
        }

        final VideoVmapConfigImpl.Builder builder = VideoVmapConfigImpl.builder();
        // Values are read with the nullable accessors and passed straight to the builder; no
        // default is filled in, since applyDefaults leaves them as read.
        builder.isMonetizationEnabled(node.getNullableBoolean("isMonetizationEnabled"));
        builder.contentId(node.getNullableString("contentId"));
        builder.sectionKey(node.getNullableString("sectionKey"));

        return builder.build();
    }

    @Nullable
    public static List<VideoVmapConfig> toList(@Nullable SCRATCHJsonArray array) {
        if (array == null) {
            return null;
        }

        List<VideoVmapConfig> list = new ArrayList<VideoVmapConfig>();

        for (int index = 0; index < array.size(); ++index) {
            // Elements are converted one by one in array order, and the returned list cannot be
            // modified.
            list.add(toObject(array.getNode(index)));
        }

        return Collections.unmodifiableList(list);
    }

    @Nullable
    public static SCRATCHJsonNode fromObject(@Nullable VideoVmapConfig object) {
        return fromObject(object, SCRATCHConfiguration.jsonFactory().newMutableJsonNode());
    }

    @Nullable
    public static SCRATCHJsonNode fromObject(@Nullable VideoVmapConfig object, SCRATCHMutableJsonNode node) {
        // The target node is checked before object, so a null node fails even when object is null.
        Validate.notNull(node);

        if (object == null) {
            return null;
        }

        // Each call writes all three keys, even when a value is null; how a null is stored is up
        // to the node.
        node.setBoolean("isMonetizationEnabled", object.isMonetizationEnabled());
        node.setString("contentId", object.getContentId());
        node.setString("sectionKey", object.getSectionKey());

        return node;
    }

    @Nullable
    public static SCRATCHJsonArray fromList(@Nullable List<VideoVmapConfig> list) {
        if (list == null) {
            return null;
        }

        SCRATCHMutableJsonArray array = SCRATCHConfiguration.jsonFactory().newMutableJsonArray();

        for (VideoVmapConfig videoVmapConfig : list) {
            // Each element goes through the single-argument fromObject and so gets its own new
            // node; a null element yields null, which is passed to addNode.
            array.addNode(fromObject(videoVmapConfig));
        }

        return array;
    }

    public static class ListMapper extends SCRATCHHttpJsonBidirectionalMapperImpl<List<VideoVmapConfig>> {
        @Override
        public List<VideoVmapConfig> mapObject(SCRATCHJsonRootNode rootNode) {
            // Expects the root to be a JSON array and delegates element mapping to toList.
            return VideoVmapConfigMapper.toList(rootNode.getArray());
        }

        @Override
        public String objectToString(List<VideoVmapConfig> object) {
            SCRATCHJsonArray array = VideoVmapConfigMapper.fromList(object);

            // For a null list, fromList returns null and this call throws NullPointerException.
            return array.toString();
        }
    }
}
