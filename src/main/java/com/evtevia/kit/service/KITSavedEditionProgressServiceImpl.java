package com.evtevia.kit.service;

import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHOptional;
import com.dralanor.scratch.core.event.SCRATCHPromise;
import com.evtevia.kit.model.KITSavedEditionProgress;
import com.evtevia.kit.model.KITSavedEditionProgressImpl;
import com.evtevia.kit.storage.FileDescriptor;
import com.evtevia.kit.storage.FileDescriptorBuilder;
import com.evtevia.kit.storage.StorageSystem;

/**
 * Persists per-edition progress as a KITSavedEditionProgress resource in the storage system, found
 * through a descriptor built from the edition id. All three operations build the descriptor the
 * same way, so for a given id the value written is the one read back and the one deleted.
 */
class KITSavedEditionProgressServiceImpl implements KITSavedEditionProgressService {
    private StorageSystem storageSystem;
    private FileDescriptorBuilder fileDescriptorBuilder;

    public KITSavedEditionProgressServiceImpl(StorageSystem storageSystem, FileDescriptorBuilder fileDescriptorBuilder) {
        this.storageSystem = storageSystem;
        this.fileDescriptorBuilder = fileDescriptorBuilder;
    }

    @Override
    public SCRATCHObservable<SCRATCHOptional<Integer>> savedEditionProgress(String editionId) {
        FileDescriptor fileDescriptor = fileDescriptorBuilder.buildEditionSavedProgressDescriptor(editionId);

        // A stored record with null progress becomes an empty optional through ofNullable. Any
        // lookup error also becomes an empty optional rather than an error, so subscribers cannot
        // tell a missing record from a failed read.
        return storageSystem.findResource(fileDescriptor, KITSavedEditionProgress.class)
                .onSuccessReturn(progress -> SCRATCHPromise.resolved(SCRATCHOptional.ofNullable(progress.getProgress())))
                .onErrorReturn(e -> SCRATCHPromise.resolved(SCRATCHOptional.<Integer>empty()));
    }

    @Override
    public void saveEditionProgress(String editionId, Integer progress) {
        FileDescriptor fileDescriptor = fileDescriptorBuilder.buildEditionSavedProgressDescriptor(editionId);

        // Builds a new model holding only the progress value; the result of write is not observed
        // here.
        storageSystem.write(fileDescriptor, KITSavedEditionProgress.class,KITSavedEditionProgressImpl.builder()
                .progress(progress)
                .build());
    }

    @Override
    public void clearEditionProgress(String editionId) {
        // Deletes by the same descriptor that save and read use for this edition id.
        storageSystem.delete(fileDescriptorBuilder.buildEditionSavedProgressDescriptor(editionId));
    }
}
