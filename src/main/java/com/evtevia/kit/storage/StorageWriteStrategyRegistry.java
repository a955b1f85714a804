/*
 * Chooses how an object of a given class is written to local storage. Strategies registered
 * through the static add go into one map shared by all registry instances. storageStrategyForClass
 * looks up the exact class and, on a miss, builds a default strategy that serializes the object
 * with the class's JSON mapper and writes the UTF-8 text through a file disk storage bound to the
 * constructor's local storage.
 */
package com.evtevia.kit.storage;

import com.dralanor.scratch.core.http.SCRATCHHttpJsonBidirectionalMapperImpl;
import com.dralanor.scratch.core.io.SCRATCHByteArrayStreamWrapper;
import com.dralanor.scratch.core.io.SCRATCHStreamWrapper;
import com.dralanor.scratch.core.storage.impl.SCRATCHFileDiskStorage;
import com.dralanor.scratch.core.storage.internal.SCRATCHLocalStorage;
import com.dralanor.scratch.java.annotation.FieldsAndParametersAreNonnullByDefault;
import com.dralanor.scratch.model.mapping.json.SCRATCHJsonMapperRegistry;
import com.evtevia.kit.tomovetoscratch.KITHardwareLocalStorage;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import javax.annotation.Nonnull;

@FieldsAndParametersAreNonnullByDefault
public class StorageWriteStrategyRegistry
{
    /**
     * Static, so add affects every registry. Keys match by exact class, and adding the same class
     * again replaces the earlier strategy.
     */
    private static final Map<Class, StorageWriteStrategy> classStorageWriteStrategyMap = new HashMap<>();

    private final SCRATCHJsonMapperRegistry mapperRegistry;
    private final SCRATCHFileDiskStorage fileDiskStorage;

    public StorageWriteStrategyRegistry(SCRATCHJsonMapperRegistry mapperRegistry, KITHardwareLocalStorage localStorage)
    {
        this.mapperRegistry = mapperRegistry;
        this.fileDiskStorage = new SCRATCHFileDiskStorage(localStorage);
    }

    @Nonnull
    public <T> StorageWriteStrategy<T> storageStrategyForClass(Class<T> clazz)
    {
        //noinspection unchecked
        StorageWriteStrategy<T> strategy = classStorageWriteStrategyMap.get(clazz);
        // A new default is built on every miss and is not cached; a subclass of a registered class
        // also gets the default.
        return strategy == null ? new DefaultStorageWriteStrategy<>(mapperRegistry.mapperForClass(clazz),fileDiskStorage) : strategy;
    }

    public static <T> void add(Class<T> clazz, StorageWriteStrategy<T> writeStrategy)
    {
        classStorageWriteStrategyMap.put(clazz, writeStrategy);
    }

    @FieldsAndParametersAreNonnullByDefault
    private static class DefaultStorageWriteStrategy<T> implements StorageWriteStrategy<T>
    {
        final SCRATCHHttpJsonBidirectionalMapperImpl<T> mapper;
        private final SCRATCHFileDiskStorage fileDiskStorage;

        DefaultStorageWriteStrategy(SCRATCHHttpJsonBidirectionalMapperImpl<T> mapper,
                                           SCRATCHFileDiskStorage fileDiskStorage)
        {
            this.mapper = mapper;
            this.fileDiskStorage = fileDiskStorage;
        }

        @Override
        public boolean write(SCRATCHLocalStorage localStorage, FileDescriptor fileDescriptor, T data)
        {
            // The whole object becomes one string in memory before writing. The localStorage
            // argument is not used; writes go through the fileDiskStorage given at construction.
            SCRATCHStreamWrapper streamWrapper = new SCRATCHByteArrayStreamWrapper(mapper.objectToString(data), StandardCharsets.UTF_8);
            return fileDiskStorage.writeContent(streamWrapper.createInputStream(), fileDescriptor);
        }
    }
}
