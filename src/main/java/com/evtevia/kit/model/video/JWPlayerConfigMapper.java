/*
 * Converts JWPlayerConfig between JSON nodes and objects, both singly and as lists. Parsing reads
 * four keys into a fresh JWPlayerConfigImpl, applies defaults and then runs the nonnull check.
 * Writing puts the same four keys onto a mutable node from the configured JSON factory. The
 * overridden instance methods connect these static helpers to the HTTP mapper base class, and
 * ListMapper does the same for arrays.
 */
package com.evtevia.kit.model.video;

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

public class JWPlayerConfigMapper extends SCRATCHHttpJsonBidirectionalMapperImpl<JWPlayerConfig>
{
    @Override
    public JWPlayerConfig mapObject(final SCRATCHJsonRootNode node)
    {
        return toObject(node.getObject());
    }

    @Override
    public String objectToString(final JWPlayerConfig jwPlayerConfig)
    {
        return fromObject(jwPlayerConfig).toString();
    }

    public static JWPlayerConfig toObject(final SCRATCHJsonNode node)
    {
        if (node == null)
        {
            return null;
        }
        JWPlayerConfigImpl obj = new JWPlayerConfigImpl();
        obj.setAndroidLicenseKey(node.getNullableString("androidLicenseKey"));
        obj.setIOSLicenseKey(node.getNullableString("iOSLicenseKey"));
        obj.setVmapIma(node.getNullableBoolean("vmapIma"));
        obj.setVmapUrl(node.getNullableString("vmapUrl"));
        obj.applyDefaults();
        // Order matters here: validating before applyDefaults would throw whenever vmapIma was
        // read as null.
        return obj.validateNonnull();
    }

    public static List<JWPlayerConfig> toList(final SCRATCHJsonArray array)
    {
        if (array == null)
        {
            return null;
        }
        List<JWPlayerConfig> list = new ArrayList<JWPlayerConfig>();
        for (int i = 0; i < array.size(); i++)
        {
            list.add(toObject(array.getNode(i)));
        }
        // Elements keep the array's order, and the result is read-only.
        return Collections.unmodifiableList(list);
    }


    public static SCRATCHJsonNode fromObject(final JWPlayerConfig obj)
    {
        return fromObject(obj, SCRATCHConfiguration.jsonFactory().newMutableJsonNode());
    }

    public static SCRATCHJsonNode fromObject(final JWPlayerConfig obj, final SCRATCHMutableJsonNode node)
    {
        // The target node is required even when obj is null; in that case it is left untouched and
        // null is returned.
        Validate.notNull(node);
        if (obj == null)
        {
            return null;
        }

        // These keys must match the ones read by toObject for a written node to parse back.
        node.setString("androidLicenseKey", obj.androidLicenseKey());
        node.setString("iOSLicenseKey", obj.iOSLicenseKey());
        node.setBoolean("vmapIma", obj.vmapIma());
        node.setString("vmapUrl", obj.vmapUrl());
        return node;
    }


    public static SCRATCHJsonArray fromList(final List<JWPlayerConfig> list)
    {
        if (list == null)
        {
            return null;
        }
        SCRATCHMutableJsonArray jsonArray = SCRATCHConfiguration.jsonFactory().newMutableJsonArray();
        // Each element is written to its own fresh node, in list order.
        for (JWPlayerConfig obj : list)
        {
            jsonArray.addNode(fromObject(obj));
        }
        return jsonArray;
    }

    public static class ListMapper extends SCRATCHHttpJsonBidirectionalMapperImpl<List<JWPlayerConfig>>
    {
        @Override
        public List<JWPlayerConfig> mapObject(final SCRATCHJsonRootNode node)
        {
            // Expects the root to be a JSON array, and each entry is parsed as one config.
            return toList(node.getArray());
        }

        @Override
        public String objectToString(final List<JWPlayerConfig> objs)
        {
            return fromList(objs).toString();
        }
    }
}
