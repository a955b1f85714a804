/*
 * Declares one method that maps a JSON root node to T, for wrapped arrays.
 */
package com.evtevia.kit.api.mapper;

import com.dralanor.scratch.core.json.SCRATCHJsonRootNode;

public interface WrappedArrayMapper<T> {
    T mapObjectAsWrappedArray(SCRATCHJsonRootNode rootNode);
}
