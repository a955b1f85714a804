/*
 * Keeps one mapper per exact class in a concurrent map, so add and mapperForClass may run on
 * different threads; lookups ignore superclasses and interfaces.
 */
package com.dralanor.scratch.model.mapping.json.impl;

import com.dralanor.scratch.core.http.SCRATCHHttpJsonBidirectionalMapperImpl;
import com.dralanor.scratch.model.mapping.json.SCRATCHJsonMapperRegistry;

import java.util.concurrent.ConcurrentHashMap;

import javax.annotation.Nullable;

/**
 * Mappers by class. Adding a mapper for a class replaces the earlier one.
 */
public class SCRATCHJsonMapperRegistryImpl implements SCRATCHJsonMapperRegistry {
    private final ConcurrentHashMap<Class<?>, SCRATCHHttpJsonBidirectionalMapperImpl<?>> mappers = new ConcurrentHashMap<>();

    public <T> void add(Class<T> clazz, SCRATCHHttpJsonBidirectionalMapperImpl<T> mapper) {
        // ConcurrentHashMap rejects a null class or mapper with a NullPointerException.
        mappers.put(clazz, mapper);
    }

    @Nullable
    @Override
    @SuppressWarnings("unchecked")
    public <T> SCRATCHHttpJsonBidirectionalMapperImpl<T> mapperForClass(Class<T> clazz) {
        // The unchecked cast holds because add ties each mapper's type argument to its key class.
        return (SCRATCHHttpJsonBidirectionalMapperImpl<T>) mappers.get(clazz);
    }
}
