/*
 * Converts OnBoardingConfig to and from JSON objects whose "pages" key holds an array of pages
 * handled by OnBoardingPageMapper. Reading builds an OnBoardingConfigImpl, fills a default page
 * list if none came back, and then validates. Writing serialises the current list under the same
 * key. The list methods and ListMapper apply these element by element for JSON arrays.
 */
package com.evtevia.kit.model.onboarding;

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

public class OnBoardingConfigMapper extends SCRATCHHttpJsonBidirectionalMapperImpl<OnBoardingConfig> {

    @Override
    public OnBoardingConfig mapObject(SCRATCHJsonRootNode rootNode) {
        // Expects the root to be a JSON object. A root array goes through ListMapper.
        return toObject(rootNode.getObject());
    }

    @Override
    public String objectToString(OnBoardingConfig onBoardingConfig) {
        // A null config makes fromObject return null, so toString throws NullPointerException.
        return fromObject(onBoardingConfig).toString();
    }
    /******************************************************************************
      From JSON to object
     ******************************************************************************/

    public static OnBoardingConfig toObject(SCRATCHJsonNode jsonNode) {
        if (jsonNode == null) return null;

        OnBoardingConfigImpl impl = new OnBoardingConfigImpl();
        // If OnBoardingPageMapper.toList returns null here, the applyDefaults call below replaces
        // it, so validateNonnull cannot fail on pages in that case.
        impl.setPages(OnBoardingPageMapper.toList(jsonNode.getJsonArray("pages")));

        impl.applyDefaults();

        return impl.validateNonnull();
    }

    /**
     * A null array maps to null. Each element is read through toObject, and the result is
     * read-only.
     */
    public static List<OnBoardingConfig> toList(SCRATCHJsonArray jsonArray) {
        if (jsonArray == null) return null;

        List<OnBoardingConfig> list = new ArrayList<OnBoardingConfig>();
        for (int i = 0; i < jsonArray.size(); i++) {
            list.add(toObject(jsonArray.getNode(i)));
        }

        return Collections.unmodifiableList(list);
    }

    /******************************************************************************
      From object to JSON
     ******************************************************************************/

    public static SCRATCHJsonNode fromObject(OnBoardingConfig onBoardingConfig) {
        // Creates a fresh node on every call.
        return fromObject(onBoardingConfig, SCRATCHConfiguration.jsonFactory().newMutableJsonNode());
    }

    public static SCRATCHJsonNode fromObject(OnBoardingConfig onBoardingConfig,
                                             SCRATCHMutableJsonNode jsonNode) {
        // The node is checked before the config, so a null node fails even when the config is
        // null.
        Validate.notNull(jsonNode);

        if (onBoardingConfig == null) return null;

        // Writes whatever pages() holds, including null on an instance that never had
        // applyDefaults run.
        jsonNode.setJsonArray("pages", OnBoardingPageMapper.fromList(onBoardingConfig.pages()));

        return jsonNode;
    }

    public static SCRATCHJsonArray fromList(List<OnBoardingConfig> onBoardingConfigList) {
        if (onBoardingConfigList == null) return null;

        SCRATCHMutableJsonArray jsonArray = SCRATCHConfiguration.jsonFactory().newMutableJsonArray();
        // A null element makes fromObject return null, and that null is passed straight to
        // addNode.
        for (OnBoardingConfig onBoardingConfig : onBoardingConfigList) {
            jsonArray.addNode(fromObject(onBoardingConfig));
        }

        return jsonArray;
    }

    public static class ListMapper extends SCRATCHHttpJsonBidirectionalMapperImpl<List<OnBoardingConfig>> {

        @Override
        public List<OnBoardingConfig> mapObject(SCRATCHJsonRootNode rootNode) {
            return OnBoardingConfigMapper.toList(rootNode.getArray());
        }

        @Override
        public String objectToString(List<OnBoardingConfig> onBoardingConfigList) {
            // A null list makes fromList return null, so toString throws NullPointerException.
            return OnBoardingConfigMapper.fromList(onBoardingConfigList).toString();
        }
    }
}
