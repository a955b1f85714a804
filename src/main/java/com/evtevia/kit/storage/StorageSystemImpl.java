/*
 * Keeps an in-memory set of the files believed to be on local storage, publishes a copy of it to
 * observers after every change, and reads, writes and deletes those files through one serial queue
 * built over the given I/O queue. Typed writes go through a per-class write strategy, and raw
 * streams go through a temp-file-then-move path; each success adds its descriptor to the set.
 * Lookups first take the latest published set, and only descriptors in it are read from disk and
 * mapped from JSON. The constructor queues a full reload from disk, so the set starts from what
 * storage lists.
 */
package com.evtevia.kit.storage;

import com.dralanor.scratch.core.event.SCRATCHFunctionWithWeakParent;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservableImpl;
import com.dralanor.scratch.core.event.SCRATCHObservables;
import com.dralanor.scratch.core.event.SCRATCHOptional;
import com.dralanor.scratch.core.event.SCRATCHPromise;
import com.dralanor.scratch.core.event.SCRATCHPromiseHelpers;
import com.dralanor.scratch.core.event.SCRATCHStateData;
import com.dralanor.scratch.core.http.SCRATCHHttpJsonBidirectionalMapperImpl;
import com.dralanor.scratch.core.json.SCRATCHJsonRootNode;
import com.dralanor.scratch.core.json.minimal.MinimalJsonRootNode;
import com.dralanor.scratch.core.operation.SCRATCHBaseOperation;
import com.dralanor.scratch.core.operation.SCRATCHError;
import com.dralanor.scratch.core.operation.SCRATCHOperationQueue;
import com.dralanor.scratch.core.operation.SCRATCHSerialQueue;
import com.dralanor.scratch.core.storage.descriptor.SCRATCHFileDescriptor;
import com.dralanor.scratch.core.storage.impl.SCRATCHJsonDiskStorage;
import com.dralanor.scratch.core.storage.internal.SCRATCHLocalStorage;
import com.dralanor.scratch.model.mapping.json.SCRATCHJsonMapperRegistry;
import com.evtevia.kit.api.mapper.WrappedArrayMapper;
import com.evtevia.kit.service.IOQueue;
import com.evtevia.kit.service.telemetry.TelemetryConstants;
import com.evtevia.kit.service.telemetry.TelemetryServiceDelegate;
import com.evtevia.kit.tomovetoscratch.KITHardwareLocalStorage;
import com.evtevia.kit.tomovetoscratch.SCRATCHQueueTaskWithWeakParent;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import javax.annotation.Nonnull;
import javax.annotation.ParametersAreNonnullByDefault;

public class StorageSystemImpl implements StorageSystem
{
    private final SCRATCHJsonMapperRegistry mapperRegistry;
    private final KITHardwareLocalStorage localStorage;
    private final BufferedJsonDiskStorage jsonDiskStorage;
    private final FileDescriptorBuilder fileDescriptorBuilder;
    private final StorageWriteStrategyRegistry storageWriteStrategyRegistry;
    /**
     * Each write operation and each delete, reload and root-removal task is added to this queue
     * rather than run on the caller's thread.
     */
    private final SCRATCHSerialQueue serialQueue;

    /**
     * Publishes copies of availableFiles; lookups call first() on it, so they answer from the
     * latest published snapshot rather than probing the disk.
     */
    private final SCRATCHObservableImpl<Set<FileDescriptor>> fileSystemMonitor = SCRATCHObservables.behaviorSubject();
    /**
     * Descriptors believed to exist on disk; it is also the lock, and every read or change of it
     * happens inside synchronized (availableFiles), since both queued tasks and direct calls such
     * as markFileAsAvailable change it.
     */
    @SuppressWarnings("NullableProblems")
    private final Set<FileDescriptor> availableFiles = new HashSet<>();

    /**
     * Error code used when a descriptor is not in the set or its content could not be read and
     * mapped; failures of other kinds use 0.
     */
    public static final int NOT_FOUND_CODE = 404;

    /**
     * Package-private; StorageSystemImpl_ItchProvider builds it.
     */
    StorageSystemImpl(SCRATCHJsonMapperRegistry mapperRegistry, KITHardwareLocalStorage localStorage,
                      FileDescriptorBuilder fileDescriptorBuilder, StorageWriteStrategyRegistry storageWriteStrategyRegistry,
                      IOQueue ioQueue)
    {
        this.mapperRegistry = mapperRegistry;
        this.localStorage = localStorage;
        // The JSON reader is bound to the same local storage that the writes use.
        this.jsonDiskStorage = new BufferedJsonDiskStorage(localStorage);
        this.fileDescriptorBuilder = fileDescriptorBuilder;
        this.storageWriteStrategyRegistry = storageWriteStrategyRegistry;
        this.serialQueue = new SCRATCHSerialQueue(ioQueue);

        // Queued before any caller can add work, so the first reload of the set sits on the queue
        // ahead of every later write or delete.
        refreshStorage();
    }

    @Override
    public <T> SCRATCHPromise<FileDescriptor> write(FileDescriptor fileDescriptor, Class<T> clazz, T resource)
    {
        // For the FileDescriptor class itself nothing is written: the descriptor is the resource,
        // it is marked available at once, and the promise resolves without touching the queue.
        if (shouldSerializeDataToDisk(clazz))
        {
            addToAvailableFilesAndNotify(fileDescriptor);
            return SCRATCHPromise.resolved(fileDescriptor);
        }
        else
        {
            // Any other class uses the registry's strategy, either a registered one or the JSON
            // default; the write runs later on the serial queue, and the promise settles when
            // WriteOperation dispatches success or an error.
            StorageWriteStrategy<T> storageWriteStrategy = storageWriteStrategyRegistry.storageStrategyForClass(clazz);
            WriteOperation<T> writeOperation = new WriteOperation<>(this, serialQueue, storageWriteStrategy, fileDescriptor, resource);
            return SCRATCHPromiseHelpers.startOperationAndGetPromise(writeOperation);
        }
    }

    @Override
    public SCRATCHPromise<FileDescriptor> write(FileDescriptor fileDescriptor, InputStream resource)
    {
        // The stream is read only when the operation runs on the queue, not during this call.
        WriteAndSerializeOperation writeAndSerializeOperation = new WriteAndSerializeOperation(this, serialQueue, fileDescriptor, resource);
        return SCRATCHPromiseHelpers.startOperationAndGetPromise(writeAndSerializeOperation);
    }

    @Override
    public void markFileAsAvailable(FileDescriptor fileDescriptor)
    {
        // Records the descriptor and notifies observers without checking or writing the disk.
        addToAvailableFilesAndNotify(fileDescriptor);
    }

    @Override
    public void delete(FileDescriptor fileDescriptor)
    {
        // Only the deletion is queued; the descriptor leaves the set when the task runs, so until
        // then resourceExists can still report it.
        serialQueue.add(new DeleteFileFromDiskTask(fileDescriptor, this));
    }

    @Override
    public void delete(List<FileDescriptor> fileDescriptors)
    {
        // The list is kept by reference until the task runs, so changing it before then changes
        // what gets deleted.
        serialQueue.add(new DeleteFilesFromDiskTask(fileDescriptors, this));
    }

    @Override
    public void delete(Set<FileDescriptor> fileDescriptors)
    {
        // The set is also held by reference until the task runs.
        serialQueue.add(new DeleteFilesFromDiskTask(fileDescriptors, this));
    }

    @Override
    public void deleteRootFolder()
    {
        // The queued task removes the root folder and then rebuilds the set from a fresh listing.
        serialQueue.add(new DeleteRootFolderTask(this));
    }

    @Override
    public SCRATCHPromise<Boolean> resourceExists(FileDescriptor fileDescriptor)
    {
        // A membership test against the latest snapshot only; the disk is not consulted.
        return SCRATCHPromise.fromSingle(fileSystemMonitor.first()).map(fileDescriptors -> fileDescriptors.contains(fileDescriptor));
    }

    @Override
    public SCRATCHPromise<Boolean> allResourcesExist(Collection<FileDescriptor> fileDescriptors)
    {
        // Returns true for an empty collection. Once one descriptor is missing, && skips the
        // remaining contains checks, but the loop still walks the whole collection. Example: with
        // {a, b} and only a present, the value goes true && true, then true && false = false.
        return SCRATCHPromise.fromSingle(fileSystemMonitor.first()).map(availableFileDescriptors -> {
            boolean allResourcesExist = true;

            for (FileDescriptor fileDescriptor : fileDescriptors)
            {
                allResourcesExist = allResourcesExist && availableFileDescriptors.contains(fileDescriptor);
            }

            return allResourcesExist;
        });
    }

    @Override
    public <T> SCRATCHObservable<SCRATCHStateData<T>> watchForResource(FileDescriptor fileDescriptor, final Class<T> clazz)
    {
        // The map function runs for every published snapshot, so each change to the set re-reads
        // and re-maps this file from disk.
        return fileSystemMonitor.map(new WatchForResourceMapFunction<>(fileDescriptor, clazz, StorageSystemImpl.this));
    }

    @Override
    public <T> SCRATCHObservable<SCRATCHOptional<FileDescriptor>> watchForResource(FileDescriptor fileDescriptor)
    {
        return fileSystemMonitor.map(fileDescriptors -> {
            // Emits an empty optional while the descriptor is absent and the same descriptor once
            // it is in the snapshot; the content is not read.
            FileDescriptor availableFileDescriptor = fileDescriptors.contains(fileDescriptor) ? fileDescriptor : null;
            return SCRATCHOptional.ofNullable(availableFileDescriptor);
        });
    }

    @Override
    public <T> SCRATCHPromise<T> findResource(FileDescriptor fileDescriptor, final Class<T> clazz)
    {
        // Uses a single snapshot, so a file written after it is taken is not seen by this call.
        return SCRATCHPromise.fromSingle(fileSystemMonitor.first())
            .onSuccessReturn(new SCRATCHFunctionWithWeakParent<Set<FileDescriptor>, SCRATCHPromise<T>, StorageSystemImpl>(StorageSystemImpl.this)
            {
                @Override
                protected SCRATCHPromise<T> apply(Set<FileDescriptor> resourceIdentifiers, @Nonnull StorageSystemImpl storageSystem)
                {
                    // Null covers both a descriptor missing from the snapshot and one that is
                    // present but unreadable or unmappable, so both reject with 404.
                    T resource = storageSystem.getResourceFromDisk(resourceIdentifiers, fileDescriptor, clazz);

                    if (resource != null)
                    {
                        return SCRATCHPromise.resolved(resource);
                    }
                    else
                    {
                        SCRATCHError error = new SCRATCHError(NOT_FOUND_CODE, "Resource not found");
                        return SCRATCHPromise.rejected(error);
                    }
                }

                @Override
                protected SCRATCHPromise<T> defaultValue()
                {
                    // Fallback the weak-parent base class uses instead of apply; code 0 keeps it
                    // distinct from the 404 of a missing file.
                    return SCRATCHPromise.rejected(new SCRATCHError(0, "Detached from parent"));
                }
            });
    }

    private void refreshStorage()
    {
        serialQueue.add(new RefreshStorageTask(this));
    }

    private <T> boolean shouldSerializeDataToDisk(Class<T> clazz)
    {
        // Matches the exact class. A FileDescriptor resource means the descriptor itself, so write
        // and getResourceFromDisk skip disk I/O for it.
        return clazz.equals(FileDescriptor.class);
    }

    private void notifyFileSystemMonitor()
    {
        synchronized (availableFiles)
        {
            // A new HashSet is published so observers hold a snapshot that later adds and removes
            // cannot change. Callers already hold this lock; Java monitors are reentrant, so the
            // nested synchronized does not block.
            fileSystemMonitor.notifyEvent(new HashSet<>(availableFiles));
        }
    }

    private void addToAvailableFilesAndNotify(FileDescriptor fileDescriptor)
    {
        synchronized (availableFiles)
        {
            // Adding a descriptor already in the set leaves the set unchanged but still publishes
            // a snapshot.
            availableFiles.add(fileDescriptor);
            notifyFileSystemMonitor();
        }
    }

    private <T> boolean writeFileToDisk(T resource, FileDescriptor fileDescriptor, StorageWriteStrategy<T> storageWriteStrategy)
    {
        // Only a true result from the strategy marks the file available; a false result leaves the
        // set unchanged, and WriteOperation turns it into an error.
        if (storageWriteStrategy.write(localStorage, fileDescriptor, resource))
        {
            addToAvailableFilesAndNotify(fileDescriptor);
            return true;
        }
        else
        {
            return false;
        }
    }

    private boolean writeAndSerializeToDisk(FileDescriptor fileDescriptor, InputStream resource)
    {
        // The data first goes to a descriptor built from the target with only the filename
        // replaced by a random UUID, so a partial write never overwrites the target.
        FileDescriptor temporaryFileDescriptor = new FileDescriptor(fileDescriptor);
        temporaryFileDescriptor.setFilename(UUID.randomUUID().toString());

        if (localStorage.writeFile(temporaryFileDescriptor, resource))
        {
            // The old target is removed from the set and from disk before the move, so between
            // this step and a successful move the descriptor is reported as absent.
            deleteFileFromDisk(fileDescriptor);

            if (localStorage.moveFile(temporaryFileDescriptor, fileDescriptor))
            {
                addToAvailableFilesAndNotify(fileDescriptor);
                return true;
            }

            // The move failed, so the temporary file is removed too; the earlier target was
            // already deleted above, so neither file remains on this path.
            deleteFileFromDisk(temporaryFileDescriptor);
        }
        // Also reached when the temporary write itself fails, in which case nothing was deleted.
        return false;
    }

    private void removeFromAvailableFiles(FileDescriptor fileDescriptor)
    {
        synchronized (availableFiles)
        {
            availableFiles.remove(fileDescriptor);
            notifyFileSystemMonitor();
        }
    }

    private void removeFromAvailableFiles(Collection<FileDescriptor> fileDescriptors)
    {
        synchronized (availableFiles)
        {
            availableFiles.removeAll(fileDescriptors);
            notifyFileSystemMonitor();
        }
    }

    private void deleteFileFromDisk(FileDescriptor fileDescriptor)
    {
        // The set is updated before the disk delete, so observers see the removal even if
        // deleteFile then fails and only logs.
        removeFromAvailableFiles(fileDescriptor);
        deleteFile(fileDescriptor);
    }

    private void deleteFilesFromDisk(Collection<FileDescriptor> fileDescriptors)
    {
        // One removal and one notification cover the whole collection, and then each file is
        // deleted separately; a failure on one is logged and the rest are still attempted.
        removeFromAvailableFiles(fileDescriptors);

        for (FileDescriptor fileDescriptor : fileDescriptors)
        {
            deleteFile(fileDescriptor);
        }
    }

    private void deleteFile(FileDescriptor fileDescriptor)
    {
        try
        {
            // Any exception is caught and logged as non-fatal, so a failed delete never fails the
            // queued task.
            localStorage.deleteFile(fileDescriptor);
        }
        catch (Exception e)
        {
            String errorMessage = "Failed to delete file " + fileDescriptor.getGeneratedFilePath();
            TelemetryServiceDelegate.logNonFatalError(TelemetryConstants.DELETE_FILE_FROM_DISK_ERROR_TITLE, errorMessage, e);
        }
    }

    private void reloadFilesFromDisk()
    {
        synchronized (availableFiles)
        {
            // The clear and the refill happen under one lock with one notification, so observers
            // never see the empty set in between.
            availableFiles.clear();
            // Anything not in the listing, such as a descriptor that was only marked available, is
            // dropped here.
            availableFiles.addAll(localStorage.listRecursiveDirectoryFiles(fileDescriptorBuilder));
            notifyFileSystemMonitor();
        }
    }

    private <T> T getResourceFromDisk(Set<FileDescriptor> resourceIdentifiers, FileDescriptor fileDescriptor,
                                      Class<T> clazz)
    {
        // Returns null without reading the disk when the descriptor is not in the given snapshot.
        if (resourceIdentifiers.contains(fileDescriptor))
        {
            if (shouldSerializeDataToDisk(clazz))
            {
                // noinspection unchecked
                return (T) fileDescriptor;
            }

            SCRATCHHttpJsonBidirectionalMapperImpl<T> mapper = mapperRegistry.mapperForClass(clazz);

            try
            {
                // Parses the file as UTF-8 JSON through BufferedJsonDiskStorage.
                SCRATCHJsonRootNode jsonRootNode = jsonDiskStorage.readContent(fileDescriptor);

                // Mappers of this type read the root as a wrapped array, and their result is cast
                // to T unchecked, so the registered mapper must produce the requested class.
                if (mapper instanceof WrappedArrayMapper)
                {
                    //noinspection unchecked
                    return (T) ((WrappedArrayMapper) mapper).mapObjectAsWrappedArray(jsonRootNode);
                }
                else
                {
                    return mapper.mapObject(jsonRootNode);
                }
            }
            catch (Exception e)
            {
                // Read or mapping failures are logged and fall through to null, which callers
                // report as 404.
                String errorMessage = "Failed to load " + fileDescriptor.getGeneratedFilePath() + " from disk";
                TelemetryServiceDelegate.logNonFatalError(TelemetryConstants.LOAD_FILE_FROM_DISK_ERROR_TITLE, errorMessage, e);
            }
        }
        return null;
    }

    private void deleteRootFolderFromDisk()
    {
        synchronized (availableFiles)
        {
            // The lock is held across the removal and the reload, so no add or remove can land
            // between them; reloadFilesFromDisk re-enters the same monitor.
            FileDescriptor rootFolder = fileDescriptorBuilder.buildRootFolder();
            localStorage.removeDirectory(rootFolder);
            reloadFilesFromDisk();
        }
    }

    /**
     * Queue operation for the InputStream write; its promise resolves with the target descriptor
     * or rejects with code 0.
     */
    private static class WriteAndSerializeOperation extends SCRATCHBaseOperation<FileDescriptor>
    {
        private final StorageSystemImpl storageSystem;
        private final FileDescriptor fileDescriptor;
        private final InputStream data;

        WriteAndSerializeOperation(StorageSystemImpl storageSystem, SCRATCHOperationQueue queue,
                                   FileDescriptor fileDescriptor, InputStream data)
        {
            super(queue, null);
            this.storageSystem = storageSystem;
            this.data = data;
            this.fileDescriptor = fileDescriptor;
        }

        @Override
        protected void internalRun()
        {
            try
            {
                // A false result, from either the temporary write or the move, becomes a logged
                // non-fatal error and a rejection with code 0.
                if (storageSystem.writeAndSerializeToDisk(fileDescriptor, data))
                {
                    dispatchSuccess(fileDescriptor);
                }
                else
                {
                    String errorMessage = "Failed to write file " + fileDescriptor.getGeneratedFilePath() + " because directory does not exist and could not be created";
                    TelemetryServiceDelegate.logNonFatalError(TelemetryConstants.ADD_TO_STORAGE_ERROR_TITLE, errorMessage);
                    dispatchOperationResultWithError(new SCRATCHError(0, errorMessage));
                }
            }
            catch (Exception e)
            {
                // Exceptions from the storage calls are caught so the operation still dispatches a
                // result.
                String errorMessage = "Failed to write file " + fileDescriptor.getGeneratedFilePath();
                TelemetryServiceDelegate.logNonFatalError(TelemetryConstants.ADD_TO_STORAGE_ERROR_TITLE, errorMessage, e);
                dispatchOperationResultWithError(new SCRATCHError(0, errorMessage));
            }
        }
    }

    /**
     * Queue operation for typed writes through a StorageWriteStrategy; its results follow the same
     * pattern as WriteAndSerializeOperation.
     */
    private static class WriteOperation<T> extends SCRATCHBaseOperation<FileDescriptor>
    {
        private final StorageSystemImpl storageSystem;
        private final T data;
        private final FileDescriptor fileDescriptor;
        private final StorageWriteStrategy<T> storageWriteStrategy;

        WriteOperation(StorageSystemImpl storageSystem, SCRATCHOperationQueue operationQueue,
                       StorageWriteStrategy<T> storageWriteStrategy, FileDescriptor fileDescriptor, T data)
        {
            super(operationQueue, null);
            this.storageSystem = storageSystem;
            this.storageWriteStrategy = storageWriteStrategy;
            this.data = data;
            this.fileDescriptor = fileDescriptor;
        }

        @Override
        protected void internalRun()
        {
            try
            {
                // Exceptions thrown by the strategy itself are caught below and turned into a code
                // 0 rejection.
                if (storageSystem.writeFileToDisk(data, fileDescriptor, storageWriteStrategy))
                {
                    dispatchSuccess(fileDescriptor);
                }
                else
                {
                    String errorMessage = "Failed to write file " + fileDescriptor.getGeneratedFilePath() + " because directory does not exist and could not be created";
                    TelemetryServiceDelegate.logNonFatalError(TelemetryConstants.ADD_TO_STORAGE_ERROR_TITLE, errorMessage);
                    dispatchOperationResultWithError(new SCRATCHError(0, errorMessage));
                }
            }
            catch (Exception e)
            {
                String errorMessage = "Failed to write file " + fileDescriptor.getGeneratedFilePath();
                TelemetryServiceDelegate.logNonFatalError(TelemetryConstants.ADD_TO_STORAGE_ERROR_TITLE, errorMessage, e);
                dispatchOperationResultWithError(new SCRATCHError(0, errorMessage));
            }
        }
    }

    /**
     * Maps each published snapshot to the current content of one file, holding the storage system
     * through the weak-parent base class.
     */
    private static class WatchForResourceMapFunction<T> extends
            SCRATCHFunctionWithWeakParent<Set<FileDescriptor>, SCRATCHStateData<T>, StorageSystemImpl>
    {
        private final FileDescriptor fileDescriptor;
        private final Class<T> clazz;

        WatchForResourceMapFunction(FileDescriptor fileDescriptor, Class<T> clazz,
                                    StorageSystemImpl storageSystem)
        {
            super(storageSystem);
            this.fileDescriptor = fileDescriptor;
            this.clazz = clazz;
        }

        @Override
        protected SCRATCHStateData<T> apply(Set<FileDescriptor> resourceIdentifiers,
                                            StorageSystemImpl storageSystem)
        {
            // Returns success with the mapped object, or an error state with 404 and null data
            // when the file is absent or unreadable.
            T resource = storageSystem.getResourceFromDisk(resourceIdentifiers, fileDescriptor, clazz);

            if (resource != null)
            {
                return SCRATCHStateData.createSuccess(resource);
            }
            else
            {
                SCRATCHError error = new SCRATCHError(NOT_FOUND_CODE, "Resource not found");
                return SCRATCHStateData.createWithError(error, null);
            }
        }

        @Override
        protected SCRATCHStateData<T> defaultValue()
        {
            // Code 0 distinguishes losing the parent from a missing file.
            return SCRATCHStateData
                .createWithError(new SCRATCHError(0, "WatchResourceMapFunction disconnected from its parent"), null);
        }
    }

    /**
     * This task and the three below receive the storage system from the base class in run and
     * forward to one private method.
     */
    private static class RefreshStorageTask extends SCRATCHQueueTaskWithWeakParent<StorageSystemImpl>
    {
        RefreshStorageTask(StorageSystemImpl storageSystem)
        {
            super(storageSystem);
        }

        @Override
        protected void run(StorageSystemImpl storageSystem)
        {
            storageSystem.reloadFilesFromDisk();
        }
    }

    private static class DeleteRootFolderTask extends SCRATCHQueueTaskWithWeakParent<StorageSystemImpl>
    {
        DeleteRootFolderTask(StorageSystemImpl storageSystem)
        {
            super(storageSystem);
        }

        @Override
        protected void run(StorageSystemImpl storageSystem)
        {
            storageSystem.deleteRootFolderFromDisk();
        }
    }

    private static class DeleteFilesFromDiskTask extends SCRATCHQueueTaskWithWeakParent<StorageSystemImpl>
    {
        /**
         * The caller's collection is held as given, without a copy.
         */
        private final Collection<FileDescriptor> fileDescriptors;

        DeleteFilesFromDiskTask(Collection<FileDescriptor> fileDescriptors, StorageSystemImpl storageSystem)
        {
            super(storageSystem);
            this.fileDescriptors = fileDescriptors;
        }

        @Override
        protected void run(StorageSystemImpl storageSystem)
        {
            storageSystem.deleteFilesFromDisk(fileDescriptors);
        }
    }

    private static class DeleteFileFromDiskTask extends SCRATCHQueueTaskWithWeakParent<StorageSystemImpl>
    {
        private final FileDescriptor fileDescriptor;

        DeleteFileFromDiskTask(FileDescriptor fileDescriptor, StorageSystemImpl storageSystem)
        {
            super(storageSystem);
            this.fileDescriptor = fileDescriptor;
        }

        @Override
        protected void run(StorageSystemImpl storageSystem)
        {
            storageSystem.deleteFileFromDisk(fileDescriptor);
        }
    }

    /**
     * Reads stored JSON through a BufferedReader that decodes UTF-8 and parses it with
     * MinimalJsonRootNode.
     */
    @ParametersAreNonnullByDefault
    private static class BufferedJsonDiskStorage extends SCRATCHJsonDiskStorage
    {
        public BufferedJsonDiskStorage(SCRATCHLocalStorage localStorage)
        {
            super(localStorage);
        }

        @Override
        public SCRATCHJsonRootNode readContent(SCRATCHFileDescriptor fileDescriptor) throws IOException
        {
            // This is the superclass field set through super(localStorage); a static nested class
            // cannot see the outer instance's field.
            InputStream inputStream = localStorage.readFile(fileDescriptor);

            if (inputStream == null)
            {
                // Null when storage returns no stream; getResourceFromDisk then passes null on to
                // the mapper.
                return null;
            }

            // try-with-resources closes the reader, and with it the underlying stream, even when
            // parsing throws.
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream, StandardCharsets.UTF_8)))
            {
                return MinimalJsonRootNode.obtain(reader);
            }
        }
    }
}
