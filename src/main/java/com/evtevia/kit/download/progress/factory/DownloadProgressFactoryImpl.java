/*
 * Builds each download-progress observable by passing three shared collaborators (a file
 * descriptor builder, the storage system and the IO queue) to the matching progress class,
 * together with the item to track. Every method creates a new object per call, so nothing is
 * cached or shared between the results. Four of the five products also receive this factory itself
 * as an argument; only the instant-readiness one does not.
 */
package com.evtevia.kit.download.progress.factory;

import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservableImpl;
import com.evtevia.kit.download.progress.EditionReadyToOpenInstantProgress;
import com.evtevia.kit.download.progress.EditionReadyToOpenProgress;
import com.evtevia.kit.download.progress.MediaDownloadProgress;
import com.evtevia.kit.download.progress.PageDownloadProgress;
import com.evtevia.kit.download.progress.SectionDownloadProgress;
import com.evtevia.kit.model.content.Content;
import com.evtevia.kit.model.section.SectionExcerpt;
import com.evtevia.kit.service.IOQueue;
import com.evtevia.kit.storage.FileDescriptorBuilder;
import com.evtevia.kit.storage.StorageSystem;

public class DownloadProgressFactoryImpl implements DownloadProgressFactory
{
    /**
     * Set once in the constructor and passed unchanged into every progress object this factory
     * creates, together with the two fields below.
     */
    private final FileDescriptorBuilder fileDescriptorBuilder;
    private final StorageSystem storageSystem;
    private final IOQueue ioQueue;

    public DownloadProgressFactoryImpl(FileDescriptorBuilder fileDescriptorBuilder,
                                       StorageSystem storageSystem,
                                       IOQueue ioQueue)
    {
        this.fileDescriptorBuilder = fileDescriptorBuilder;
        this.storageSystem = storageSystem;
        this.ioQueue = ioQueue;
    }


    /**
     * The boolean observable is passed straight through to the readiness object; a caller can get
     * one from editionReadyToOpenInstantProgress for the same release id.
     */
    @Override
    public SCRATCHObservableImpl<Integer>
    editionReadyToOpenProgress(final String releaseId, final SCRATCHObservable<Boolean> instantProgress)
    {
        return new EditionReadyToOpenProgress(
                this,
                fileDescriptorBuilder,
                storageSystem,
                releaseId,
                instantProgress,
                ioQueue);
    }
    @Override
    public SCRATCHObservable<Boolean> editionReadyToOpenInstantProgress(String releaseId)
    {
        return new EditionReadyToOpenInstantProgress(fileDescriptorBuilder, storageSystem, releaseId, ioQueue);
    }

    /**
     * previousDownloadedPercent is the first constructor argument here, ahead of the factory,
     * unlike the order the other progress classes take.
     */
    @Override
    public SCRATCHObservableImpl<Integer> sectionDownloadProgress(SectionExcerpt sectionExcerpt, int previousDownloadedPercent)
    {
        return new SectionDownloadProgress(
                previousDownloadedPercent,
                this,
                fileDescriptorBuilder,
                storageSystem,
                sectionExcerpt,
                ioQueue);
    }
    @Override
    public SCRATCHObservableImpl<Integer> pageDownloadProgress(Content content)
    {
        return new PageDownloadProgress(
                this,
                fileDescriptorBuilder,
                storageSystem,
                content,
                ioQueue);
    }
    /**
     * The string the interface calls folder arrives here as destinationFileName and is passed
     * unchanged to MediaDownloadProgress.
     */
    @Override
    public SCRATCHObservableImpl<Integer> mediaDownloadProgress(String destinationFileName)
    {
        return new MediaDownloadProgress(
                this,
                fileDescriptorBuilder,
                storageSystem,
                destinationFileName,
                ioQueue);
    }
}
