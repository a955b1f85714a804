/*
 * Declares the asynchronous storage operations the kit runs on files addressed by descriptors. It
 * covers deleting one file, a batch or the whole root folder, reading a file as an object of a
 * given class, and writing from a stream or an object. It also covers existence checks for one or
 * many files and observables that follow a resource as it changes.
 */
package com.evtevia.kit.storage;

import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHOptional;
import com.dralanor.scratch.core.event.SCRATCHPromise;
import com.dralanor.scratch.core.event.SCRATCHStateData;

import java.io.InputStream;
import java.util.Collection;
import java.util.List;
import java.util.Set;

public interface StorageSystem {
    void delete(FileDescriptor fileDescriptor);

    void delete(List<FileDescriptor> fileDescriptors);

    void delete(Set<FileDescriptor> fileDescriptors);

    void deleteRootFolder();

    <T> SCRATCHPromise<T> findResource(FileDescriptor fileDescriptor, final Class<T> objectClass);

    void markFileAsAvailable(FileDescriptor fileDescriptor);

    <T> SCRATCHObservable<SCRATCHStateData<T>> watchForResource(final FileDescriptor fileDescriptor, final Class<T> objectClass);

    <T> SCRATCHObservable<SCRATCHOptional<FileDescriptor>> watchForResource(final FileDescriptor fileDescriptor);

    SCRATCHPromise<FileDescriptor> write(final FileDescriptor fileDescriptor, InputStream inputStream);

    <T> SCRATCHPromise<FileDescriptor> write(final FileDescriptor fileDescriptor, final Class<T> objectClass, final T data);

    SCRATCHPromise<Boolean> resourceExists(FileDescriptor fileDescriptor);

    SCRATCHPromise<Boolean> allResourcesExist(Collection<FileDescriptor> fileDescriptors);
}
