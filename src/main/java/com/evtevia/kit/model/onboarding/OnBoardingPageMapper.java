/*
 * Converts onboarding pages between the SCRATCH JSON tree and OnBoardingPageImpl objects, either
 * one page or a whole array at a time. Reading goes node by node through toObject, which copies
 * the four string fields header, body, footer and imageUrl and then runs applyDefaults. Writing
 * goes through fromObject, which puts the same four keys on a mutable node. The instance methods
 * adapt these static helpers to the HTTP mapper base class, and ListMapper does the same for a
 * JSON array at the root by reusing toList and fromList.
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

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public class OnBoardingPageMapper extends SCRATCHHttpJsonBidirectionalMapperImpl<OnBoardingPage> {

    @Override
    public OnBoardingPage mapObject(SCRATCHJsonRootNode rootNode) {
        // Unwraps the root to its object node and hands it to toObject, so the parsing rules live
        // in one place.
        return toObject(rootNode.getObject());
    }

    @Override
    public String objectToString(OnBoardingPage objectToMap) {
        return fromObject(objectToMap).toString();
    }

    @Nullable
    public static OnBoardingPage toObject(@Nullable SCRATCHJsonNode jsonNode) {
        if (jsonNode == null) {
            return null;
        }
        OnBoardingPageImpl instance = new OnBoardingPageImpl();
        // Missing keys read as null through getNullableString, so a page with no footer is still
        // built. applyDefaults runs only after all four fields are set, so it sees their final
        // values.
        instance.setHeader(jsonNode.getNullableString("header"));
        instance.setBody(jsonNode.getNullableString("body"));
        instance.setFooter(jsonNode.getNullableString("footer"));
        instance.setImageUrl(jsonNode.getNullableString("imageUrl"));
        instance.applyDefaults();
        return instance;
    }

    @Nullable
    public static List<OnBoardingPage> toList(@Nullable SCRATCHJsonArray jsonArray) {
        if (jsonArray == null) {
            return null;
        }
        List<OnBoardingPage> list = new ArrayList<OnBoardingPage>();
        for (int i = 0; i < jsonArray.size(); ++i) {
            list.add(toObject(jsonArray.getNode(i)));
        }
        // Pages keep the array's index order, and the result is an unmodifiable view, so callers
        // cannot add or remove pages.
        return Collections.unmodifiableList(list);
    }

    @Nullable
    public static SCRATCHJsonNode fromObject(@Nullable OnBoardingPage object) {
        // Writes into a fresh node from the configured JSON factory; the two-argument form lets a
        // caller fill an existing node instead.
        return fromObject(object, SCRATCHConfiguration.jsonFactory().newMutableJsonNode());
    }

    @Nullable
    public static SCRATCHJsonNode fromObject(@Nullable OnBoardingPage object, @Nonnull SCRATCHMutableJsonNode destinationNode) {
        // The destination is checked before the null-object test, so a null destination fails even
        // when object is null.
        Validate.notNull(destinationNode);
        if (object == null) {
            return null;
        }
        destinationNode.setString("header", object.header());
        destinationNode.setString("body", object.body());
        destinationNode.setString("footer", object.footer());
        destinationNode.setString("imageUrl", object.imageUrl());
        return destinationNode;
    }

    @Nullable
    public static SCRATCHJsonArray fromList(@Nullable List<OnBoardingPage> list) {
        if (list == null) {
            return null;
        }
        SCRATCHMutableJsonArray jsonArray = SCRATCHConfiguration.jsonFactory().newMutableJsonArray();
        for (OnBoardingPage item : list) {
            // Each page becomes its own node through the one-argument fromObject and is appended
            // in list order.
            jsonArray.addNode(fromObject(item));
        }
        return jsonArray;
    }
    
    public static class ListMapper extends SCRATCHHttpJsonBidirectionalMapperImpl<List<OnBoardingPage>> {
        @Override
        public List<OnBoardingPage> mapObject(SCRATCHJsonRootNode rootNode) {
            return toList(rootNode.getArray());
        }

        @Override
        public String objectToString(List<OnBoardingPage> list) {
            return fromList(list).toString();
        }
    }

}
