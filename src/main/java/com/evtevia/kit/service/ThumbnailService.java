/*
 * Contract for edition thumbnails. It covers producing one for a release, checking for or watching
 * the stored file by release id, and a shared default thumbnail that
 * createDefaultThumbnailIfNecessary makes available through defaultThumbnail(). Being cancelable,
 * implementations can stop pending work.
 */
package com.evtevia.kit.service;

import com.dralanor.scratch.core.event.SCRATCHCancelable;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHOptional;
import com.dralanor.scratch.core.event.SCRATCHPromise;
import com.dralanor.scratch.core.operation.SCRATCHOperation;
import com.dralanor.scratch.viewmodel.layout.component.Component;
import com.evtevia.kit.model.release.KITRelease;
import com.evtevia.kit.storage.FileDescriptor;

public interface ThumbnailService extends SCRATCHCancelable {

    SCRATCHOperation<FileDescriptor> getEditionThumbnailOperation(Component rootComponent, KITRelease release);

    SCRATCHPromise<SCRATCHOptional<FileDescriptor>> getExistingThumbnailFileDescriptor(String releaseId);

    SCRATCHObservable<SCRATCHOptional<FileDescriptor>> watchEditionThumbnailFileDescriptor(String releaseId);

    SCRATCHObservable<FileDescriptor> defaultThumbnail();

    void createDefaultThumbnailIfNecessary();
}
