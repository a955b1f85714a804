/*
 * Works out which stored EvdaRix files to keep during cleanup, and drops saved edition paths past
 * a given count. Each public method first reads the catalog from the storage system at the catalog
 * descriptor. filesToKeep turns that catalog into a set holding the catalog descriptor plus the
 * descriptors of the first saved edition paths found in catalog order. cleanSavedTickets clears
 * the saved paths of issues past a count. cleanEdition deletes one issue's stored file and then
 * forgets its path. The edition path provider is the shared record of which issues have a saved
 * file.
 */
package com.evtevia.kit.service.evdarix.impl;

import com.dralanor.scratch.core.event.SCRATCHConsumer;
import com.dralanor.scratch.core.event.SCRATCHFunction;
import com.dralanor.scratch.core.event.SCRATCHOptional;
import com.dralanor.scratch.core.event.SCRATCHPromise;
import com.dralanor.scratch.java.annotation.FieldsAndParametersAreNonnullByDefault;
import com.evtevia.kit.model.evdarix.EvdaRixCatalog;
import com.evtevia.kit.model.evdarix.EvdaRixCatalogImpl;
import com.evtevia.kit.model.evdarix.EvdaRixIssue;
import com.evtevia.kit.service.evdarix.EvdaRixEditionPathProvider;
import com.evtevia.kit.storage.FileDescriptor;
import com.evtevia.kit.storage.FileDescriptorBuilder;
import com.evtevia.kit.storage.StorageSystem;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * Decides which stored EvdaRix files survive a cleanup, and forgets saved edition paths for
 * issues that are dropped.
 */
@FieldsAndParametersAreNonnullByDefault
public class EvdaRixCleaner {

    private final FileDescriptorBuilder fileDescriptorBuilder;
    private final StorageSystem storageSystem;
    private final EvdaRixEditionPathProvider evdaRixEditionPathProvider;

    public EvdaRixCleaner(FileDescriptorBuilder fileDescriptorBuilder, StorageSystem storageSystem, EvdaRixEditionPathProvider evdaRixEditionPathProvider) {
        this.fileDescriptorBuilder = fileDescriptorBuilder;
        this.storageSystem = storageSystem;
        this.evdaRixEditionPathProvider = evdaRixEditionPathProvider;
    }

    @Nonnull
    public SCRATCHPromise<Set<FileDescriptor>> filesToKeep(@Nullable Integer numberOfEditionsToKeep) {
        // The same descriptor is both looked up and placed in the result, so the catalog file
        // itself is part of every set this promise resolves with.
        FileDescriptor catalogDescriptor = fileDescriptorBuilder.buildEvdaRixCatalogFileDescriptor();
        // A failed lookup becomes an empty catalog, so the promise still resolves, holding at
        // least the catalog descriptor, instead of failing.
        return storageSystem.findResource(catalogDescriptor, EvdaRixCatalog.class)
                .onErrorReturn(error -> SCRATCHPromise.resolved(EvdaRixCatalogImpl.builder().build()))
                .map(new CatalogFilesToKeepMapper(catalogDescriptor, numberOfEditionsToKeep, evdaRixEditionPathProvider, fileDescriptorBuilder));
    }

    /**
     * Nothing is returned and nothing runs if the catalog lookup fails, since only onSuccess is
     * attached. A null count becomes 0, which makes the callback clear the saved path of every
     * issue in the catalog.
     */
    public void cleanSavedTickets(@Nullable Integer numberOfEditionsToKeep) {
        storageSystem.findResource(fileDescriptorBuilder.buildEvdaRixCatalogFileDescriptor(), EvdaRixCatalog.class)
                .onSuccess(new CleanSavedTicketsCallback(numberOfEditionsToKeep != null ? numberOfEditionsToKeep : 0, evdaRixEditionPathProvider));
    }

    /**
     * Deletes the stored file first and only then clears the saved path. With no saved path for
     * the issue, neither storage nor the provider is touched.
     */
    public void cleanEdition(EvdaRixIssue issue) {
        SCRATCHOptional<String> editionPath = evdaRixEditionPathProvider.savedEditionPath(issue);
        if (editionPath.isPresent()) {
            storageSystem.delete(fileDescriptorBuilder.build(editionPath.get()));
            evdaRixEditionPathProvider.clearEditionPath(issue);
        }
    }

    @FieldsAndParametersAreNonnullByDefault
    private static class CleanSavedTicketsCallback implements SCRATCHConsumer<EvdaRixCatalog> {

        /**
         * Index into catalog.issues() from which saved paths are cleared; issues before it keep
         * their paths. For example, with 3 and a catalog of 5 issues, indexes 3 and 4 are cleared;
         * with an offset at or past the size, nothing is cleared.
         */
        private final int ticketsToSaveOffset;
        private final EvdaRixEditionPathProvider evdaRixEditionPathProvider;

        CleanSavedTicketsCallback(int ticketsToSaveOffset, EvdaRixEditionPathProvider evdaRixEditionPathProvider) {
            this.ticketsToSaveOffset = ticketsToSaveOffset;
            this.evdaRixEditionPathProvider = evdaRixEditionPathProvider;
        }

        @Override
        public void accept(EvdaRixCatalog catalog) {
            List<EvdaRixIssue> issues = catalog.issues();
            for (int i = ticketsToSaveOffset; i < issues.size(); i++) {
                evdaRixEditionPathProvider.clearEditionPath(issues.get(i));
            }
        }
    }

    @FieldsAndParametersAreNonnullByDefault
    private static class CatalogFilesToKeepMapper implements SCRATCHFunction<EvdaRixCatalog, Set<FileDescriptor>> {

        private final FileDescriptor catalogDescriptor;
        /**
         * Null means only the catalog file is kept and no edition files are added.
         */
        @Nullable
        private final Integer numberOfEditionsToKeep;
        private final EvdaRixEditionPathProvider evdaRixEditionPathProvider;
        private final FileDescriptorBuilder fileDescriptorBuilder;

        CatalogFilesToKeepMapper(FileDescriptor catalogDescriptor, @Nullable Integer numberOfEditionsToKeep, EvdaRixEditionPathProvider evdaRixEditionPathProvider, FileDescriptorBuilder fileDescriptorBuilder) {
            this.catalogDescriptor = catalogDescriptor;
            this.numberOfEditionsToKeep = numberOfEditionsToKeep;
            this.evdaRixEditionPathProvider = evdaRixEditionPathProvider;
            this.fileDescriptorBuilder = fileDescriptorBuilder;
        }

        @Override
        public Set<FileDescriptor> apply(EvdaRixCatalog catalog) {
            Set<FileDescriptor> filesToKeep = new HashSet<>();
            filesToKeep.add(catalogDescriptor);
            if (catalog != null && numberOfEditionsToKeep != null) {
                filesToKeep.addAll(editionFilesToKeep(catalog, numberOfEditionsToKeep));
            }
            return filesToKeep;
        }

        /**
         * Walks the issues in catalog order, skips those with no saved path, and stops once the
         * set reaches the count. For example, with a count of 2 and issues A (no path), B, C and D
         * (each with a path), the result holds the files for B and C.
         */
        private Set<FileDescriptor> editionFilesToKeep(EvdaRixCatalog catalog, int numberOfEditionsToKeep) {
            Set<FileDescriptor> editionFilesToKeep = new HashSet<>();
            for (EvdaRixIssue issue : catalog.issues()) {
                SCRATCHOptional<String> editionPath = evdaRixEditionPathProvider.savedEditionPath(issue);
                if (!editionPath.isPresent()) {
                    continue;
                }
                editionFilesToKeep.add(fileDescriptorBuilder.build(editionPath.get()));
                if (editionFilesToKeep.size() >= numberOfEditionsToKeep) {
                    break;
                }
            }
            return editionFilesToKeep;
        }
    }
}
