package com.evtevia.kit.storage;

import com.dralanor.scratch.core.storage.internal.SCRATCHLocalStorage;

import javax.annotation.ParametersAreNonnullByDefault;

/**
 * Called on the storage system's serial queue. Returning false makes the write reject with error
 * code 0.
 */
@ParametersAreNonnullByDefault
public interface StorageWriteStrategy<T>
{
    /**
     * Write the data to the local storage using the fileDescriptor.
     * @param localStorage The {@link SCRATCHLocalStorage} that requires the data to be written.
     * @param fileDescriptor The {@link FileDescriptor}.
     * @param data The data to write.
     * @return {@code True} if the write is successful, {@code false} otherwise.
     */
    boolean write(SCRATCHLocalStorage localStorage, FileDescriptor fileDescriptor, T data);
}
