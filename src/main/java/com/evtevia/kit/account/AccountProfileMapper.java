/*
 * Converts AccountProfile objects and lists to and from the SCRATCH JSON node model, using one
 * JSON property per profile field under the same name. Incoming JSON is read with nullable string
 * lookups, so a missing key leaves that field null rather than failing. The outer class maps
 * single objects and ListMapper maps arrays. Both go through the static toObject/fromObject
 * helpers, and objectToString uses the resulting node's string form.
 */
package com.evtevia.kit.account;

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

public class AccountProfileMapper extends SCRATCHHttpJsonBidirectionalMapperImpl<AccountProfile> {

    @Override
    public AccountProfile mapObject(SCRATCHJsonRootNode root) {
        // The root is read as a JSON object, and toObject builds the profile from it.
        return toObject(root.getObject());
    }

    @Override
    public String objectToString(AccountProfile input) {
        return AccountProfileMapper.fromObject(input).toString();
    }

    @SuppressWarnings({"UnnecessaryLocalVariable", "RedundantCast", "CodeBlock2Expr", "ConstantConditions", "Convert2Diamond"})
    @Nullable
    public static AccountProfile toObject(@Nullable SCRATCHJsonNode node) {
        if (node == null) {
            return null;
        }

        AccountProfileImpl result = new AccountProfileImpl();
        // Every key is read with getNullableString, so an absent field maps to null and no field
        // is required.
        result.setUserId(node.getNullableString("userId"));
        result.setFullName(node.getNullableString("fullName"));
        result.setProfilePictureUrl(node.getNullableString("profilePictureUrl"));
        result.setEmail(node.getNullableString("email"));

        // Called to match Builder.build; it returns the same object unchanged.
        result.applyDefaults();
        return result;
    }

    @SuppressWarnings({"UnnecessaryLocalVariable", "RedundantCast", "CodeBlock2Expr", "Convert2Diamond", "Convert2MethodRef"})
    public static List<AccountProfile> toList(@Nullable SCRATCHJsonArray array) {
        if (array == null) {
            return null;
        }

        // Keeps index order; if getNode returns null for an element, toObject turns it into a null
        // entry. The returned list cannot be modified.
        List<AccountProfile> list = new ArrayList<>();
        for (int i = 0; i < array.size(); i++) {
            list.add(toObject(array.getNode(i)));
        }
        return Collections.unmodifiableList(list);
    }

    @SuppressWarnings({"UnnecessaryLocalVariable", "RedundantCast", "CodeBlock2Expr", "ConstantConditions", "Convert2Diamond", "Convert2MethodRef"})
    @Nullable
    public static SCRATCHJsonNode fromObject(@Nullable AccountProfile input) {
        // Each call takes a fresh mutable node from the configured JSON factory, so separate calls
        // do not share nodes.
        SCRATCHMutableJsonNode node = SCRATCHConfiguration.jsonFactory().newMutableJsonNode();
        return fromObject(input, node);
    }

    @SuppressWarnings({"UnnecessaryLocalVariable", "RedundantCast", "CodeBlock2Expr", "ConstantConditions", "Convert2Diamond", "Convert2MethodRef"})
    @Nullable
    public static SCRATCHJsonNode fromObject(@Nullable AccountProfile input, @Nonnull SCRATCHMutableJsonNode node) {
        // The node is validated before the null-input check, so it is checked even when input is
        // null.
        Validate.notNull(node);

        if (input == null) {
            return null;
        }

        // Writes the four fields under the same keys that toObject reads, so a profile round-trips
        // field for field.
        node.setString("userId", input.userId());
        node.setString("fullName", input.fullName());
        node.setString("profilePictureUrl", input.profilePictureUrl());
        node.setString("email", input.email());

        return node;
    }

    @SuppressWarnings({"UnnecessaryLocalVariable", "RedundantCast", "CodeBlock2Expr", "Convert2Diamond", "Convert2MethodRef"})
    @Nullable
    public static SCRATCHJsonArray fromList(@Nullable List<AccountProfile> list) {
        if (list == null) {
            return null;
        }

        SCRATCHMutableJsonArray array = SCRATCHConfiguration.jsonFactory().newMutableJsonArray();
        // Each element gets its own node from fromObject and is appended in list order.
        for (AccountProfile o : list) {
            array.addNode(fromObject(o));
        }
        return array;
    }

    /**
     * Applies the same mapping to a JSON root that is an array of profile objects.
     */
    public static class ListMapper extends SCRATCHHttpJsonBidirectionalMapperImpl<List<AccountProfile>> {
        @Override
        public List<AccountProfile> mapObject(SCRATCHJsonRootNode root) {
            return AccountProfileMapper.toList(root.getArray());
        }

        @Override
        public String objectToString(List<AccountProfile> list) {
            return AccountProfileMapper.fromList(list).toString();
        }
    }
}
