package com.dralanor.scratch.model.mapping.json;

import com.dralanor.scratch.core.http.SCRATCHHttpJsonBidirectionalMapperImpl;

import javax.annotation.Nullable;

/**
 * The JSON mapper of each model class, for code that reads and writes models of a class it only
 * knows at run time.
 */
public interface SCRATCHJsonMapperRegistry {
    /**
     * The mapper added for exactly this class, or null.
     */
    @Nullable
    <T> SCRATCHHttpJsonBidirectionalMapperImpl<T> mapperForClass(Class<T> clazz);
}
