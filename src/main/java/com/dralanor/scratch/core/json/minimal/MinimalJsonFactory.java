/*
 * Hands out minimal-tree objects and arrays, a new instance on each call. When they are set into
 * other minimal nodes or arrays, adopt stores them as they are, with no conversion.
 */
package com.dralanor.scratch.core.json.minimal;

import com.dralanor.scratch.core.json.SCRATCHJsonFactory;
import com.dralanor.scratch.core.json.SCRATCHMutableJsonArray;
import com.dralanor.scratch.core.json.SCRATCHMutableJsonNode;

import javax.annotation.Nonnull;

public class MinimalJsonFactory implements SCRATCHJsonFactory {

    @Nonnull
    @Override
    public SCRATCHMutableJsonNode newMutableJsonNode() {
        return new MinimalMutableJsonNode();
    }

    @Nonnull
    @Override
    public SCRATCHMutableJsonArray newMutableJsonArray() {
        return new MinimalMutableJsonArray();
    }
}
